/*
 * Stand-in: the real explorer reads the application server cluster that the code runs in. No such
 * server hosts this library, so every call reports that with a CIMException, which all callers expect.
 */
package com.sap.sld.api.util;

import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.tssap.dtr.client.lib.protocol.URL;

/**
 * Explores the J2EE cluster the code runs in.
 */
public final class SystemExplorer {

	private SystemExplorer() {
	}

	private static CIMException notInCluster() {
		return new CIMException("Not running inside a J2EE cluster", null);
	}

	public static CIMReference getJ2EEClusterReference() throws CIMException {
		throw notInCluster();
	}

	public static String getJ2EEClusterEngineName() throws CIMException {
		throw notInCluster();
	}

	public static String getJ2EEClusterSID() throws CIMException {
		throw notInCluster();
	}

	public static String getJ2EEClusterDBHost() throws CIMException {
		throw notInCluster();
	}

	public static URL getJ2EEClusterHttpURL(WBEMClient client) throws CIMException {
		throw notInCluster();
	}
}
