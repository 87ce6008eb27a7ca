package com.sap.sld.api.builder.app;

import static com.sap.sld.api.builder.BuilderServers.runMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sld.api.builder.BuilderServers;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * ProductVersionCopy and SoftCompVersionCopy, answers piped to their prompts.
 */
public class VersionCopyTest {

	@Rule
	public BuilderServers servers = new BuilderServers();

	@Before
	public void seed() throws Exception {
		BuilderServers.catalog(servers.targetClient);
	}

	private int associated(CIMReference reference, String association) throws Exception {
		return servers.targetClient.associatorNames(reference, new ElementName(association), null, null, null).size();
	}

	@Test
	public void copiesAProductVersionWithItsComponents() throws Exception {
		// product name, list index, target version, vendor, predecessor; for the component version: target, copy, predecessor
		String printed = runMain(ProductVersionCopy.class, "MYPROD\n0\n2.0\n\nyes\n2.0\nyes\nyes\n", servers.targetArguments());
		assertTrue(printed, printed.contains("Successfully finished the copy task."));
		CIMReference copy = new CIMReference("SAP_Product.IdentifyingNumber=\"0\",Name=\"MYPROD\",Vendor=\"sap.com\",Version=\"2.0\"");
		WBEMClient client = servers.targetClient;
		assertEquals("MY PRODUCT 2.0", client.getInstance(copy, false, false, false, null).getValue(new ElementName("Caption")));
		assertEquals(1, associated(copy, "SAP_MemberOfProductLine"));
		assertEquals(1, associated(copy, "SAP_SuccessorPredecessor"));
		assertEquals(1, associated(copy, "SAP_ProductSoftwareFeatures"));
		CIMReference component = new CIMReference(
				"SAP_SoftwareComponent.ElementTypeID=\"0\",Name=\"MYSC\",Vendor=\"sap.com\",Version=\"2.0\"");
		assertEquals(1, associated(component, "SAP_SoftwareComponentGuid"));
		assertEquals(1, associated(component, "SAP_SoftwareFeatureSoftwareComponent"));
	}

	@Test
	public void copiesASoftwareComponentVersionWithANewGuid() throws Exception {
		// component name, list index, target version, target vendor, predecessor
		String printed = runMain(SoftCompVersionCopy.class, "MYSC\n0\n3.0\nexample.com\nno\n", servers.targetArguments());
		assertTrue(printed, printed.contains("Successfully finished the copy task."));
		CIMReference copy = new CIMReference(
				"SAP_SoftwareComponent.ElementTypeID=\"0\",Name=\"MYSC\",Vendor=\"example.com\",Version=\"3.0\"");
		WBEMClient client = servers.targetClient;
		String guid = client.getInstance(copy, false, false, false, null).getValue(new ElementName("GUID"));
		assertNotEquals("6a0b4e6f-0f4b-4c8e-9b3e-3d2f1a0c9e11", guid);
		assertEquals(guid, client.associators(copy, new ElementName("SAP_SoftwareComponentGuid"), null, null, null, false, false, null)
				.get(0).getInstance().getValue(new ElementName("Name")));
		assertEquals(1, associated(copy, "SAP_MemberOfComponentLine"));
		assertEquals(0, associated(copy, "SAP_SuccessorPredecessor"));
	}
}
