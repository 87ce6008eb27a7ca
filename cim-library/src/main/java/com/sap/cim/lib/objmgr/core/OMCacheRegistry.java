/*
 * Holds the namespace, qualifier, class and instance caches of one object manager together with
 * its domain context. Every field is final, so the getters hand out the same caches for the
 * registry's whole life. The domain context is used only to reach the factory manager when a
 * transaction needs a cache notifier.
 */
package com.sap.cim.lib.objmgr.core;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMQualifierProvider;

/**
 * The caches of one object manager.
 */
public final class OMCacheRegistry {

    private final CIMDomainContext domainContext;
    private final ICIMNamespaceProvider namespaceCache;
    private final ICIMQualifierProvider qualifierCache;
    private final ICIMClassProvider classCache;
    /**
     * May be null when instances are not buffered; it is stored and passed on as it is.
     */
    private final ICIMInstanceProvider instanceCache;

    /**
     * Package-private, so only code of the core package builds a registry; no argument is checked
     * for null here.
     */
    OMCacheRegistry(CIMDomainContext domainContext, ICIMNamespaceProvider namespaceCache,
            ICIMQualifierProvider qualifierCache, ICIMClassProvider classCache, ICIMInstanceProvider instanceCache) {
        this.domainContext = domainContext;
        this.namespaceCache = namespaceCache;
        this.qualifierCache = qualifierCache;
        this.classCache = classCache;
        this.instanceCache = instanceCache;
    }

    public ICIMNamespaceProvider getNamespaceCache() {
        return namespaceCache;
    }

    public ICIMQualifierProvider getQualifierCache() {
        return qualifierCache;
    }

    public ICIMClassProvider getClassCache() {
        return classCache;
    }

    /**
     * @return the instance cache, or null if instances are not buffered
     */
    public ICIMInstanceProvider getInstanceCache() {
        return instanceCache;
    }

    /**
     * A new notifier for the changes of one transaction.
     */
    public TCCacheNotifier createNotifier() {
        // Each call goes to the factory manager again and hands it the instance cache as stored,
        // which may be null, so the factory has to cope with a registry without one.
        return domainContext.getFactoryManager().createCacheNotifier(instanceCache);
    }
}
