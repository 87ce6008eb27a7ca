package com.sap.sld.api.builder.app;

import static com.sap.sld.api.builder.BuilderServers.runMain;
import static org.junit.Assert.assertEquals;

import com.sap.sld.api.builder.BuilderServers;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;

import org.junit.Rule;
import org.junit.Test;

public class DefineHostedSystemTest {

	@Rule
	public BuilderServers servers = new BuilderServers();

	@Test
	public void registersTheHostedSystemInItsSupplierGroup() throws Exception {
		WBEMClient client = servers.targetClient;
		CIMReference hosting = BuilderServers.system(client, "SAP_J2EEEngineCluster", "J2E on host3", "J2E on host3");
		runMain(DefineHostedSystem.class, "", "localhost", String.valueOf(servers.target.getPort()), "admin", "secret",
				"SAP_SystemLandscapeDirectory", "sld.host3", "SAP_J2EEEngineCluster", "J2E on host3");
		CIMReference hosted = client.associatorNames(hosting, new ElementName("SAP_HostedApplicationSystem"), null, null, null).get(0);
		assertEquals("SLD on J2E on host3", client.getInstance(hosted, false, false, false, null).getValue(new ElementName("Caption")));
		CIMReference group = client.associatorNames(hosting, new ElementName("SAP_SuppliedKeyElement"), null, null, null).get(0);
		assertEquals("HostedSystemBuilder", group.getValue(new ElementName("SupplierName")));
		assertEquals(2, client.associatorNames(group, new ElementName("SAP_CollectedSuppliedElements"), null, null, null).size());
	}
}
