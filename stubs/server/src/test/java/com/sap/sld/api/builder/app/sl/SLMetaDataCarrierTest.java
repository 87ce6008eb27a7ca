package com.sap.sld.api.builder.app.sl;

import static com.sap.sld.api.builder.BuilderServers.count;
import static com.sap.sld.api.builder.BuilderServers.runMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sld.api.builder.BuilderServers;

import org.junit.Rule;
import org.junit.Test;

public class SLMetaDataCarrierTest {

	@Rule
	public BuilderServers servers = new BuilderServers();

	@Test
	public void transfersTheSoftwareCatalog() throws Exception {
		BuilderServers.catalog(servers.sourceClient);
		String printed = runMain(SLMetaDataCarrier.class, "", "localhost", String.valueOf(servers.source.getPort()), "admin", "secret",
				"sld/active", "localhost", String.valueOf(servers.target.getPort()), "admin", "secret", "sld/active");
		assertTrue(printed, printed.contains("SL meta data transfer finished successfully."));
		for (String className : new String[] {"SAP_Product", "SAP_MemberOfProductLine", "SAP_ProductSoftwareFeatures",
				"SAP_SoftwareFeatureSoftwareComponent", "SAP_MemberOfComponentLine", "SAP_SoftwareComponentGuid"}) {
			assertEquals(className, 1, count(servers.targetClient, className));
		}
	}
}
