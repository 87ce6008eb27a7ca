package com.sap.sld.api.builder.app;

import static com.sap.sld.api.builder.BuilderServers.runMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sld.api.builder.BuilderServers;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;

public class InstalledProductWriterTest {

	@Rule
	public BuilderServers servers = new BuilderServers();

	private String run() throws Exception {
		File properties = new File(getClass().getResource("/com/sap/sld/api/builder/installed-product.properties").toURI());
		return runMain(InstalledProductWriter.class, "", servers.targetArguments(properties.getPath()));
	}

	@Test
	public void installsAProductWithItsFeatureOnAnExistingSystem() throws Exception {
		WBEMClient client = servers.targetClient;
		BuilderServers.catalog(client);
		String printed = run();
		assertTrue(printed, printed.contains("Installed product builder failed with return code 103"));

		CIMReference system = BuilderServers.system(client, "SAP_BCSystem", "XYZ on host2", "XYZ");
		printed = run();
		assertTrue(printed, printed.contains("Successfully finished the installed product writer call."));
		assertEquals(1, client.associatorNames(system, new ElementName("SAP_InstalledProductOnApplicationSystem"), null, null, null).size());
		assertEquals(1, client.associatorNames(system, new ElementName("SAP_InstalledSWFeatureOnApplicationSystem"), null, null, null).size());
		assertEquals(1, BuilderServers.count(client, "SAP_CollectedSoftwareFeatures"));

		printed = run();
		assertTrue(printed, printed.contains("0 instances created,"));
	}
}
