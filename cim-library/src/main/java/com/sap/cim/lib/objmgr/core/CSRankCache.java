package com.sap.cim.lib.objmgr.core;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.listeners.CIMListenerRegistry;
import com.sap.cim.lib.listeners.ICIMNamespaceListener;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches the control rank of the namespaces relevant for Change-Sync.
 * This cache is based on ConcurrentHashMap.
 *
 */
public final class CSRankCache implements ICIMNamespaceListener {

	private final CIMDomainContext domainContext;

	/**
	 * <p>Maps each known namespace to its Change-Sync message info.
	 * Entries are added and removed as namespace changes are notified.
	 * 
	 * <p>If the rank of a namespace is undefined, {@link CSMessageInfo#undefinedRank()}
	 * is stored in the map.
	 */
	private final ConcurrentHashMap<CIMNamespace, CSMessageInfo> map;

	/**
	 * Registering in the constructor means the cache starts empty and fills only through namespace
	 * notifications; lookups before the first notification for a namespace throw noSuchNamespace.
	 */
	public CSRankCache(CIMDomainContext domainContext, CIMListenerRegistry listenerRegistry) {
		this.domainContext = domainContext;
		this.map = new ConcurrentHashMap<CIMNamespace, CSMessageInfo>();
		listenerRegistry.register(this);
	}

	/**
	 * Returns the message info stored for the namespace.
	 */
	public CSMessageInfo getDefaultMessageInfo(CIMNamespace namespace) throws CIMException {
		final CSMessageInfo	info = map.get(namespace);
		if (info == null) throw OMError.noSuchNamespace(domainContext, namespace, 3);
		return info;
	}

	/**
	 * Returns the rank of namespace (change sync relevant).
	 */
	public int getRank(CIMNamespace namespace) throws CIMException {
		final CSMessageInfo	info = map.get(namespace);
		if (info == null) throw OMError.noSuchNamespace(domainContext, namespace, 3);
		return info.getRank();
	}

	/**
	 * Updates the rank value for namespace.
	 */
	public void setRank(CIMNamespace namespace, int rank) throws CIMException {
		// Only a namespace already present keeps the new rank. For an unknown namespace nothing
		// is inserted and the call fails, so setRank never adds namespaces.
		final CSMessageInfo old = map.replace(namespace, CSMessageInfo.localContentSync(rank));
		if (old == null) { // there was no entry for the namespace
			throw OMError.noSuchNamespace(domainContext, namespace, 3);
		}
	}

	@Override
	public void onNamespaceChange(CIMNamespace namespace, boolean deleted) {
		// A deleted namespace loses its entry, so later lookups for it throw.
		if (deleted) {
			map.remove(namespace);
		} else {
			// keep an already stored rank
			map.putIfAbsent(namespace, CSMessageInfo.undefinedRank());
		}
	}

    @Override
    public void terminate() {
        // After terminate every lookup throws until namespaces are notified again.
        map.clear();
    }

}
