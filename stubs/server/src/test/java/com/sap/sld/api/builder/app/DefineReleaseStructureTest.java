package com.sap.sld.api.builder.app;

import static com.sap.sld.api.builder.BuilderServers.create;
import static com.sap.sld.api.builder.BuilderServers.runMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sld.api.builder.BuilderServers;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class DefineReleaseStructureTest {

	@Rule
	public BuilderServers servers = new BuilderServers();

	@Before
	public void seed() throws Exception {
		WBEMClient client = servers.targetClient;
		CIMReference component = BuilderServers.catalog(client)[1];
		create(client, "SAP_SoftwareComponent", "ElementTypeID", "01200615320200002222", "Vendor", "sap.com", "Name", "MYSC",
				"Version", "2.0", "Caption", "MYSC 2.0");
		CIMReference dc = create(client, "SAP_DevelopmentComponent", "ElementTypeID", "01200615320200003333", "Vendor", "sap.com",
				"Name", "mydc", "Version", "1.0", "SpecificationName", "my/dc", "SpecificationVersion", "7.0");
		create(client, "SAP_PrimarySoftwareComponentDevComp", "GroupComponent", component, "PartComponent", dc);
		CIMReference line = create(client, "SAP_DevelopmentComponentLine", "Vendor", "sap.com", "Name", "mydc");
		create(client, "SAP_MemberOfDevCompLine", "Collection", line, "Member", dc);
	}

	private String run(String mode) throws Exception {
		return runMain(DefineReleaseStructure.class, "", "localhost", String.valueOf(servers.target.getPort()), "admin", "secret", "01200615320200001111", "sap.com", "MYSC", "1.0", "01200615320200002222", "sap.com", "MYSC", "2.0", mode);
	}

	@Test
	public void testsThenCopiesTheDevelopmentComponents() throws Exception {
		WBEMClient client = servers.targetClient;
		String printed = run("test");
		assertTrue(printed, printed.contains("Name = mydc, Version = 2.0, Operation = insert"));
		assertEquals(1, client.enumerateInstanceNames(new ElementName("SAP_DevelopmentComponent")).size());

		run("copy");
		CIMReference copy = new CIMReference(
				"SAP_DevelopmentComponent.ElementTypeID=\"01200615320200003333\",Name=\"mydc\",Vendor=\"sap.com\",Version=\"2.0\"");
		assertEquals("my/dc 7.0, Release 2.0", client.getInstance(copy, false, false, false, null).getValue(new ElementName("Caption")));
		assertEquals(1, client.associatorNames(copy, new ElementName("SAP_PrimarySoftwareComponentDevComp"), null, null, null).size());
		assertEquals(1, client.associatorNames(copy, new ElementName("SAP_MemberOfDevCompLine"), null, null, null).size());
		assertEquals(1, client.associatorNames(copy, new ElementName("SAP_PatchedDevComp"), new ElementName("SAP_DevCompPatch"), null, null).size());
	}
}
