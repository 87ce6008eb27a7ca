/*
 * Serves read requests either from the shared caches of the cache registry or from a
 * NormalizingPersistence created once per context. Namespace reads use the namespace cache until
 * enableNamespaceTransaction switches them to persistence. Instance and association reads ask
 * getInstanceProvider for a provider and fall back to the persistence when it returns null. The
 * same provider lookup, always in cache mode, also yields the provider ID and decides whether
 * instance writers are supported.
 */
package com.sap.cim.lib.objmgr.core;

import com.sap.cim.api.security.AlmightyUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.providers.common.INormalizingPersistenceReader;
import com.sap.cim.lib.objmgr.providers.common.NamespaceInstanceProvider;
import com.sap.cim.lib.objmgr.providers.common.NormalizingPersistence;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMAssociationReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceProviderReadOnly;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMQualifierReader;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Reader context used either within a running database transaction or outside of one for cache
 * reading operations.<br/>
 */
public final class ReaderContext implements IRequestContext {

    private final CIMDomainContext domainContext;

    private final OMCacheRegistry cacheRegistry;

    private final NormalizingPersistence persistence;

    private final boolean partOfTransaction;

    /**
     * If set, namespace reading uses the persistence reader instead of the namespace cache. Can
     * only be enabled for contexts that are part of a transaction.
     */
    private boolean partOfNamespaceTransaction;

    public ReaderContext(CIMDomainContext domainContext, OMCacheRegistry cacheRegistry,
            boolean partOfTransaction, boolean keepConnection) throws CIMException {
        super();
        this.domainContext = domainContext;
        this.cacheRegistry = cacheRegistry;
        // The third argument is the negation of partOfTransaction, so it depends on whether the
        // context runs inside a transaction; the persistence acts as an AlmightyUser named after
        // this class's simple name.
        this.persistence =
                NormalizingPersistence.get(domainContext, keepConnection, !partOfTransaction,
                        new AlmightyUser(getClass().getSimpleName()), true);
        this.partOfTransaction = partOfTransaction;
    }

    /**
     * Only takes effect for transactional contexts; for others the call is silently ignored. Once
     * set, the flag is never cleared for the life of this context.
     */
    void enableNamespaceTransaction() {
        if (partOfTransaction) {
            partOfNamespaceTransaction = true;
        }
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#getNamespaceReader()
     */
    @Override
    public ICIMNamespaceReader getNamespaceReader() {
        return partOfNamespaceTransaction ? persistence : cacheRegistry.getNamespaceCache();
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#getQualifierReader()
     */
    @Override
    public ICIMQualifierReader getQualifierReader() {
        return cacheRegistry.getQualifierCache();
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#getClassReader()
     */
    @Override
    public ICIMClassReader getClassReader() {
        return cacheRegistry.getClassCache();
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#getInstanceReader()
     */
    @Override
    public ICIMInstanceReader getInstanceReader(CIMNamespace namespace, ElementName classname,
            CIMClass cls) {
        // Persistence mode is requested only when inside a transaction and the persistence is not
        // virtual. For example, a transactional context over a virtual persistence still gets the
        // instance cache, while a non-virtual one gets null for ordinary classes and reads from
        // persistence.
        ICIMInstanceReader reader =
                getInstanceProvider(classname, partOfTransaction && !persistence.isVirtual());
        return reader != null ? reader : persistence;
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#getAssociationReader()
     */
    @Override
    public ICIMAssociationReader getAssociationReader(CIMNamespace namespace,
            CIMReference instanceName, ElementName assocClassName, CIMClass assocClass) {
        ElementName providerClassName;
        // Associations starting from a namespace instance are routed to the namespace provider
        // whatever association class was requested; all other lookups use the association class
        // name.
        if (instanceName.getClassName().equals(SLDElementNames.C_CIM_Namespace)) {
            providerClassName = SLDElementNames.C_CIM_Namespace;
        } else {
            // otherwise use the assoc class name
            providerClassName = assocClassName;
        }
        ICIMAssociationReader reader =
                getInstanceProvider(providerClassName, partOfTransaction && !persistence.isVirtual());
        return reader != null ? reader : persistence;
    }

    /**
     * For the namespace class a new NamespaceInstanceProvider is built on each call, over
     * persistence or the namespace cache. Other classes get the instance cache only outside
     * transaction mode and only if the registry has one; otherwise null signals callers to fall
     * back to persistence.
     */
    ICIMInstanceProviderReadOnly getInstanceProvider(ElementName classname, boolean forTransaction) {
        if (SLDElementNames.C_CIM_Namespace.equals(classname)) {
            ICIMNamespaceReader namespaceReader = forTransaction ? persistence : cacheRegistry.getNamespaceCache();
            return new NamespaceInstanceProvider(namespaceReader);
        }
        if (!forTransaction) {
            ICIMInstanceProvider cache = cacheRegistry.getInstanceCache();
            if (cache != null) {
                return cache;
            }
        }
        return null;
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#getInstanceProviderID(ElementName)
     */
    @Override
    public int getInstanceProviderID(ElementName classname, CIMClass cls) {
        // Always looks up in cache mode, even for transactional contexts; when no provider exists,
        // identityHashCode(null) yields 0.
        ICIMInstanceProviderReadOnly provider = getInstanceProvider(classname, false);
        return System.identityHashCode(provider);
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#getPersistenceReader()
     */
    @Override
    public INormalizingPersistenceReader getPersistenceReader() {
        return persistence;
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#getDomainContext
     */
    @Override
    public CIMDomainContext getDomainContext() {
        return domainContext;
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#supportsInstanceWriters
     */
    @Override
    public boolean supportsInstanceWriters(ElementName className) {

        ICIMInstanceProviderReadOnly provider = getInstanceProvider(className, false);
        // A null provider means reads fall back to the persistence, which is treated as writable;
        // a provider is writable only if it implements the full ICIMInstanceProvider, not just the
        // read-only interface.
        if (provider == null || provider instanceof ICIMInstanceProvider) {
            return true;
        }
        return false;
    }

    /**
     * @return the persistence
     */
    NormalizingPersistence getPersistence() {
        return persistence;
    }
}
