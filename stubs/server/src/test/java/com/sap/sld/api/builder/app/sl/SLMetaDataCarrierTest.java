package com.sap.sld.api.builder.app.sl;

import static com.sap.sld.api.builder.BuilderServers.count;
import static com.sap.sld.api.builder.BuilderServers.create;
import static com.sap.sld.api.builder.BuilderServers.runMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sld.api.builder.BuilderServers;
import com.sap.sld.api.builder.TransferData;
import com.sap.sld.api.builder.TransferDirector;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.sap.SLDElementNames;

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

	@Test
	public void leavesTheSapComponentOfAnotherVendorsFeatureMemberInPlace() throws Exception {
		CIMReference product = BuilderServers.catalog(servers.sourceClient)[0];
		CIMReference feature = create(servers.sourceClient, "SAP_SoftwareFeature", "IdentifyingNumber", "01200615320900001234",
				"Vendor", "sap.com", "ProductName", "MYPROD", "Version", "1.0", "Name", "Addon", "Caption", "Addon 1.0");
		create(servers.sourceClient, "SAP_ProductSoftwareFeatures", "Product", product, "Component", feature);
		CIMReference component = create(servers.sourceClient, "SAP_SoftwareComponent", "ElementTypeID", "01200615320200002222",
				"Vendor", "example.com", "Name", "ADDON", "Version", "1.0", "Caption", "ADDON 1.0");
		create(servers.sourceClient, "SAP_SoftwareFeatureSoftwareComponent", "GroupComponent", feature, "PartComponent", component);
		CIMReference sapComponent = create(servers.targetClient, "SAP_SoftwareComponent", "ElementTypeID", "01200615320200002222",
				"Vendor", "sap.com", "Name", "SAPADDON", "Version", "7.0", "Caption", "SAPADDON 7.0");
		String printed = runMain(SLMetaDataCarrier.class, "", "localhost", String.valueOf(servers.source.getPort()), "admin", "secret",
				"sld/active", "localhost", String.valueOf(servers.target.getPort()), "admin", "secret", "sld/active");
		assertTrue(printed, printed.contains("SL meta data transfer finished successfully."));
		assertEquals("SAPADDON 7.0", servers.targetClient.getInstance(sapComponent, false, false, false, null)
				.getValue(new ElementName("Caption")));
	}

	@Test
	public void linksOnlyTheMembersThatExistInTheTarget() throws Exception {
		CIMReference line = create(servers.sourceClient, "SAP_ProductLine", "Vendor", "sap.com", "Name", "MYPROD", "Caption", "MY PRODUCT");
		for (String version : new String[] {"1.0", "2.0", "3.0"}) {
			create(servers.sourceClient, "SAP_MemberOfProductLine", "Collection", line, "Member", product(servers.sourceClient, version));
		}
		product(servers.targetClient, "2.0");
		TransferData data = new TransferData(SLDElementNames.C_SAP_ProductLine, SLDElementNames.ROLE_Collection,
				SLDElementNames.C_SAP_MemberOfProductLine, SLDElementNames.C_SAP_Product, SLDElementNames.ROLE_Member);
		data.setSynchronizeRoot(true);
		data.setSynchronizeMembers(false);
		TransferDirector director = new TransferDirector(servers.sourceClient, servers.targetClient);
		director.addTransferData(data);
		director.distributeData();

		assertEquals(1, count(servers.targetClient, "SAP_MemberOfProductLine"));
		CIMReference link = servers.targetClient.enumerateInstanceNames(SLDElementNames.C_SAP_MemberOfProductLine).get(0);
		assertEquals("2.0", link.getReference(new ElementName("Member")).getValue(new ElementName("Version")));
	}

	private static CIMReference product(WBEMClient client, String version) throws Exception {
		return create(client, "SAP_Product", "IdentifyingNumber", "0120061532090000123" + version.charAt(0), "Vendor", "sap.com",
				"Name", "MYPROD", "Version", version, "Caption", "MY PRODUCT " + version);
	}
}
