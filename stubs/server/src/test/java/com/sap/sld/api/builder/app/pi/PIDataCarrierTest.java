package com.sap.sld.api.builder.app.pi;

import static com.sap.sld.api.builder.BuilderServers.count;
import static com.sap.sld.api.builder.BuilderServers.create;
import static com.sap.sld.api.builder.BuilderServers.runMain;
import static com.sap.sld.api.builder.BuilderServers.system;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sld.api.builder.BuilderServers;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.client.WBEMClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class PIDataCarrierTest {

	@Rule
	public BuilderServers servers = new BuilderServers();

	@Before
	public void seed() throws Exception {
		WBEMClient source = servers.sourceClient;
		CIMReference domain = system(source, "SAP_XIDomain", "domain.00.pihost", "Domain of pihost");
		CIMReference server = system(source, "SAP_XIIntegrationServer", "is.00.pihost", "Integration Server on pihost");
		create(source, "SAP_XIContainedIntegrationServer", "GroupComponent", domain, "PartComponent", server);
		CIMReference businessSystem = system(source, "SAP_BusinessSystem", "PI_BS_100", "Business system PI_BS_100");
		CIMReference guid = create(source, "SAP_GlobalUniqueID", "Name", "0a1b2c3d");
		create(source, "SAP_BusinessSystemGuid", "SystemElement", businessSystem, "SameElement", guid);
		system(source, "SAP_SystemLandscapeDirectory", "sld.pihost", "SLD on pihost");
	}

	@Test
	public void transfersPrintsAndDeletesClusters() throws Exception {
		String properties = servers.writeCarrierProperties();
		WBEMClient target = servers.targetClient;
		String printed = runMain(PIDataCarrier.class, "", "-transfer", properties, "-select", "%");
		assertTrue(printed, printed.contains("PI data carrier finished successfully"));
		assertEquals(1, count(target, "SAP_XIContainedIntegrationServer"));
		assertEquals(1, count(target, "SAP_BusinessSystemGuid"));
		assertEquals(1, count(target, "SAP_SystemLandscapeDirectory"));

		printed = runMain(PIDataCarrier.class, "", "-printtarget", properties, "-select", "PI_BS");
		assertTrue(printed, printed.contains("Business system PI_BS_100 :SAP_BusinessSystem"));
		assertFalse(printed, printed.contains("SAP_XIDomain"));

		printed = runMain(PIDataCarrier.class, "", "-delete", properties, "-select", "PI_BS");
		assertTrue(printed, printed.contains("PI data deletion finished successfully"));
		assertEquals(0, count(target, "SAP_BusinessSystem"));
		assertEquals(0, count(target, "SAP_BusinessSystemGuid"));
		assertEquals(1, count(target, "SAP_XIContainedIntegrationServer"));
	}

	@Test
	public void refusesAMissingSelect() throws Exception {
		String properties = servers.writeCarrierProperties();
		String printed = runMain(PIDataCarrier.class, "", "-transfer", properties, "-delete", properties);
		assertTrue(printed, printed.contains("ERROR: Option -select <search string> not found."));
		assertTrue(printed, printed.contains("Usage: " + PIDataCarrier.class.getName()));
		assertEquals(0, count(servers.targetClient, "SAP_XIDomain"));
	}
}
