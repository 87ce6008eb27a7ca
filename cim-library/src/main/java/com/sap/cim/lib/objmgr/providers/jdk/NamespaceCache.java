package com.sap.cim.lib.objmgr.providers.jdk;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.core.CIMObjectManager;
import com.sap.cim.lib.objmgr.providers.common.NormalizingPersistence;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceProvider;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Generics;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.HashSet;

/**
 * This class provides a cache for the CIM namespaces contained in a CIM domain.
 * It is read from persistent storage on startup and updated after namespace
 * manipulation has been performed through the OM.
 */
public final class NamespaceCache implements ICIMNamespaceProvider {

    private static final Logger logger = Logger.getLogger(NamespaceCache.class.getName());

    private final CIMDomainContext domainContext;
    private CIMObjectManager objmgr;

    /**
     * Cache buffer for namespace storage.
     */
    private volatile HashSet<CIMNamespace> namespaces = new HashSet<CIMNamespace>();

    /**
     * Instantiates a new namespace cache for the specified domain.
     *
     * @param domainContext the domain context
     * @param persistence   the persistence access
     * @throws CIMException if the namespace cache could not be initialized
     */
    public NamespaceCache(CIMDomainContext domainContext, NormalizingPersistence persistence) throws CIMException {
        // Starts with the namespaces read from persistence.
        this.domainContext = domainContext;
        CIMElementList<CIMNamespace> persistentNamespaces = persistence.getNamespaces();
        namespaces.addAll(persistentNamespaces);
    }

    /**
     * Initializes the namespace cache - just saves the objmgr reference.
     *
     * @param objmgr the object manager reference
     */
    public void init(CIMObjectManager objmgr) {
        this.objmgr = objmgr;
    }

    /**
     * Terminates the namespace cache. This does not do anything.
     */
    public void terminate() {
        // does nothing
    }

    /**
     * Checks whether the specified namespace exists.
     *
     * @param namespace the namespace to check
     * @return whether the namespace exists
     */
    public boolean namespaceExists(CIMNamespace namespace) {
        return namespaces.contains(namespace);
    }

    /**
     * Returns the list of all namespaces in the domain.
     *
     * @return the list of namespaces
     */
    public CIMElementList<CIMNamespace> getNamespaces() {
        // Returns a fresh list on each call, so callers may change it without touching the cache.
        CIMElementList<CIMNamespace> result = new CIMElementList<CIMNamespace>(namespaces.size());
        result.addAll(namespaces);
        return result;
    }

    /**
     * Creates the specified namespace.
     *
     * @param namespace the namespace to create
     */
    public void createNamespace(CIMNamespace namespace) {
        createDeleteImpl(namespace, false);
    }

    /**
     * Deletes the specified namespace.
     *
     * @param namespace the namespace to delete
     */
    public void deleteNamespace(CIMNamespace namespace) {
        createDeleteImpl(namespace, true);
    }

    /**
     * Creates or deletes the specified namespace.
     *
     * @param namespace the namespace to create or delete
     * @param delete    whether the namespace should be deleted
     */
    @SuppressWarnings("unchecked")
    private synchronized void createDeleteImpl(CIMNamespace namespace, boolean delete) {
        // Copy-on-write: readers of the volatile set see either the old or the new set, never one
        // being changed.
        HashSet<CIMNamespace> newSet = (HashSet<CIMNamespace>) Generics.cast(namespaces.clone());
        boolean changed;
        if (delete) {
            changed = newSet.remove(namespace);
        } else {
            changed = newSet.add(namespace);
        }
        namespaces = newSet;

        // Listeners are told only when the set really changed and init has been called. A repeated
        // create, or deleting an unknown namespace, sends no event.
        if (changed && objmgr != null) {
            domainContext.getListenerRegistry().notifyNamespaceListeners(namespace, delete);
        }
    }

    /**
     * Processes a change notification on the namespace level.
     *
     * @param namespace the affected namespace
     * @param deleted   whether the namespace has been deleted (as opposed to created)
     */
    public void processNamespaceNotification(CIMNamespace namespace, boolean deleted) {
        logger.debug("Processing namespace notification for {0}", new Object[]{namespace});
        // Uses the same path as local changes, so a notification for a change already applied here
        // produces no second listener event.
        createDeleteImpl(namespace, deleted);
    }
}
