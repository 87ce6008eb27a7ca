/*
 * Forwards change notifications for namespaces, qualifiers, classes and instances to the matching
 * cache of the active object manager, so that cached data can be dropped or refreshed. Each call
 * first looks up the cache registry through the domain context and does nothing when no object
 * manager is active. A cache is told only when the registered provider is the concrete cache class
 * (NamespaceCache, QualifierCache, ClassCache or InstanceCache); any other provider is skipped.
 * Created, deleted and modified events for qualifiers and classes all take the same path, so the
 * cache never learns which kind of change happened.
 */
package com.sap.cim.lib.objmgr.core;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMQualifierProvider;
import com.sap.cim.lib.objmgr.providers.jdk.ClassCache;
import com.sap.cim.lib.objmgr.providers.jdk.InstanceCache;
import com.sap.cim.lib.objmgr.providers.jdk.NamespaceCache;
import com.sap.cim.lib.objmgr.providers.jdk.QualifierCache;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * This class invalidates the object cache in order to keep the cache synchronized in relation to the database.
 * The class must be used to ensure that cached data will not be out-dated.
 */
public final class CacheInvalidation {

    private final CIMDomainContext domainContext;

    public CacheInvalidation(CIMDomainContext domainContext) {
        this.domainContext = domainContext;
    }

    /**
     * Returns null when the domain context has no active object manager; every caller checks for
     * null and then skips the notification.
     */
    private OMCacheRegistry getCacheRegistry() {
        CIMObjectManager objectManager = domainContext.tryGetActiveObjectManager();
        return objectManager != null ? objectManager.getCacheRegistry() : null;
    }

    public CIMDomainContext getDomainContext() {
        return domainContext;
    }

    /**
     * The deleted flag is handed to the namespace cache unchanged; no exception is declared, so
     * this path does not report failures to the caller.
     */
    public void onNamespaceChange(CIMNamespace namespace, boolean deleted) {
        OMCacheRegistry cacheRegistry = getCacheRegistry();
        if (cacheRegistry != null) {
            ICIMNamespaceProvider namespaceProvider = cacheRegistry.getNamespaceCache();
            if (namespaceProvider instanceof NamespaceCache) {
                NamespaceCache namespaceCache = (NamespaceCache) namespaceProvider;
                namespaceCache.processNamespaceNotification(namespace, deleted);
            }
        }
    }

    /**
     * Creation, deletion and modification of a qualifier all end in the same call, so the cache
     * has to decide on its own what changed.
     */
    public void qualifierCreated(CIMNamespace namespace, ElementName qualifierName) throws CIMException {
        processQualifierNotification(namespace, qualifierName);
    }

    public void qualifierDeleted(CIMNamespace namespace, ElementName qualifierName) throws CIMException {
        processQualifierNotification(namespace, qualifierName);
    }

    public void qualifierModified(CIMNamespace namespace, ElementName qualifierName) throws CIMException {
        processQualifierNotification(namespace, qualifierName);
    }

    /**
     * As with qualifiers, the three class events share one path and differ only in the method
     * name.
     */
    public void classCreated(CIMNamespace namespace, ElementName className) throws CIMException {
        processClassNotification(namespace, className);
    }

    public void classDeleted(CIMNamespace namespace, ElementName className) throws CIMException {
        processClassNotification(namespace, className);
    }

    public void classModified(CIMNamespace namespace, ElementName className) throws CIMException {
        processClassNotification(namespace, className);
    }

    /**
     * A CIMException thrown by the qualifier cache passes through to the caller of the public
     * qualifier method.
     */
    private void processQualifierNotification(CIMNamespace namespace, ElementName qualifierName) throws CIMException {
        OMCacheRegistry cacheRegistry = getCacheRegistry();
        if (cacheRegistry != null) {
            ICIMQualifierProvider qualifierProvider = cacheRegistry.getQualifierCache();
            if (qualifierProvider instanceof QualifierCache) {
                QualifierCache qualifierCache = (QualifierCache) qualifierProvider;
                qualifierCache.processQualifierNotification(namespace, qualifierName);
            }
        }
    }

    /**
     * A CIMException thrown by the class cache passes through to the caller of the public class
     * method.
     */
    private void processClassNotification(CIMNamespace namespace, ElementName className) throws CIMException {
        OMCacheRegistry cacheRegistry = getCacheRegistry();
        if (cacheRegistry != null) {
            ICIMClassProvider classProvider = cacheRegistry.getClassCache();
            if (classProvider instanceof ClassCache) {
                ClassCache classCache = (ClassCache) classProvider;
                classCache.processClassNotification(namespace, className);
            }
        }
    }

    /**
     * The instance cache is told about each reference one at a time, in list order; an empty list
     * leads to no calls.
     */
    public void processInstanceNotifications(CIMElementList<CIMReference> references) {
        OMCacheRegistry cacheRegistry = getCacheRegistry();
        if (cacheRegistry != null) {
            ICIMInstanceProvider instanceProvider = cacheRegistry.getInstanceCache();
            if (instanceProvider instanceof InstanceCache) {
                InstanceCache instanceCache = (InstanceCache) instanceProvider;
                // An indexed loop over the list, so the list must not change in size while this
                // runs.
                for (int i = 0; i < references.size(); i++) {
                    CIMReference next = references.get(i);
                    instanceCache.processInstanceNotification(next);
                }
            }
        }
    }

}
