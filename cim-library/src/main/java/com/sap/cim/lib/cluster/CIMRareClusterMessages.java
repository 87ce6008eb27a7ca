package com.sap.cim.lib.cluster;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.factories.resources.IClusterMessageSender;
import com.sap.sld.api.wbem.cim.CIMNamespace;

/**
 * Sends the cluster messages that are not tied to a transaction.
 */
public final class CIMRareClusterMessages {

	private CIMRareClusterMessages() {
	}

	/**
	 * Tells the other nodes that the rank of the namespace changed; they read it from the store.
	 */
	public static void sendRankUpdate(CIMDomainContext domainContext, CIMNamespace namespace) {
		if (domainContext.getSettings().getValueBoolean(SettingsConstants.USE_CLUSTER_NOTIFICATION)) {
			IClusterMessageSender sender = domainContext.getFactoryManager().createClusterMessageSender(ClusterMessageHook.Type.CIM);
			try {
				sender.send(CIMClusterMessageType.RANK, namespace.toString(), true);
			} finally {
				sender.close();
			}
		}
	}
}
