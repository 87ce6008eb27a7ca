package com.sap.cim.lib.objmgr.core;

import com.sap.cim.lib.cluster.CIMClusterMessageType;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;

/**
 * Cache notifier of a single process: there are no other nodes to tell.
 */
public final class NullCacheNotifier implements TCCacheNotifier {

    public static final NullCacheNotifier SINGLETON = new NullCacheNotifier();

    private NullCacheNotifier() {
    }

    @Override
    public void send(CIMClusterMessageType type, CIMNamespace namespace, ElementName name) {
        // no other node
    }

    @Override
    public void addInstance(CIMReference instanceRef) {
        // no other node
    }

    @Override
    public void sendInstances() {
        // no other node
    }

    @Override
    public void close() {
        // nothing held
    }
}
