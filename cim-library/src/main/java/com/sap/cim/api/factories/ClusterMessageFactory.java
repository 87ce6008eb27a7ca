package com.sap.cim.api.factories;

import com.sap.cim.lib.cluster.ClusterMessageHook;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.factories.resources.IClusterMessageSender;

/**
 * Creates the senders of messages to the other nodes of a cluster.
 */
public abstract class ClusterMessageFactory {

  public abstract IClusterMessageSender createClusterMessageSender(CIMDomainContext domainContext, ClusterMessageHook.Type type);
}
