package com.sap.cim.lib.objmgr.core;

import com.sap.cim.lib.cluster.CIMClusterMessageType;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;

/**
 * Tells the other nodes of a cluster which cached objects a committed transaction changed.
 */
public interface TCCacheNotifier {

    /**
     * @param name the changed qualifier or class, or null for a namespace change
     */
    void send(CIMClusterMessageType type, CIMNamespace namespace, ElementName name);

    /**
     * Collects a changed instance; the collected instances go out with {@link #sendInstances()}.
     */
    void addInstance(CIMReference instanceRef);

    void sendInstances();

    void close();
}
