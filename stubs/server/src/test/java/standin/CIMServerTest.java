package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sld.api.builder.BuilderServers;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMBatchClient;
import com.sap.sld.api.wbem.client.WBEMBatchResult;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.client.WBEMHttpRequestSender;
import com.sap.sld.api.wbem.client.WBEMRemoteClient;

import org.junit.Rule;
import org.junit.Test;

/**
 * End-to-end test of the stand-in CIM server through the library's remote client.
 */
public class CIMServerTest {

	private static final ElementName SYSTEM = new ElementName("SAP_BCSystem");
	private static final ElementName CLIENT = new ElementName("SAP_BCClient");
	private static final ElementName SYSTEM_CLIENT = new ElementName("SAP_BCSystemClient");

	@Rule
	public BuilderServers servers = new BuilderServers();

	private static CIMInstance newInstance(ElementName className, String name) {
		CIMInstance instance = new CIMInstance(className);
		instance.setBaseProperty(new CIMProperty(new ElementName("CreationClassName"), CIMType.STRING, className.toString()));
		instance.setBaseProperty(new CIMProperty(new ElementName("Name"), CIMType.STRING, name));
		return instance;
	}

	@Test
	public void operationsReachTheObjectManagerAndComeBack() throws Exception {
		WBEMRemoteClient client = (WBEMRemoteClient) servers.targetClient;
		WBEMClientUtil.checkServer(client, 5);
		assertEquals(new CIMNamespace("sld/active"), client.getTargetNamespace());

		CIMReference system = client.createInstance(newInstance(SYSTEM, "ABC"));
		CIMReference bcClient = client.createInstance(newInstance(CLIENT, "100.ABC"));
		CIMReference association = client.createInstance(CIM_Util.buildAssociationInstance(SYSTEM_CLIENT,
				new ElementName("GroupComponent"), system, new ElementName("PartComponent"), bcClient));

		assertEquals("ABC", client.getInstance(system, false, false, false, null).getValue(new ElementName("Name")));
		assertEquals(1, client.enumerateInstances(SYSTEM, false, true, false, false, null).size());
		CIMElementList<CIMObjectWithReference> associators = client.associators(system, SYSTEM_CLIENT, CLIENT, null, null, false, false, null);
		assertEquals(1, associators.size());
		assertEquals("100.ABC", associators.get(0).getInstance().getValue(new ElementName("Name")));

		// a batch; the server answers it in one message
		WBEMBatchClient batch = new WBEMBatchClient(client);
		int references = batch.referenceNames(bcClient, null, null);
		int count = batch.getInstanceCount(CLIENT);
		WBEMBatchResult result = batch.execute();
		assertEquals(1, ((CIMElementList<?>) result.getResult(references)).size());
		assertEquals(1, ((Integer) result.getResult(count)).intValue());

		client.deleteInstance(association);
		client.deleteInstance(bcClient);
		assertFalse(client.exists(bcClient));
		assertTrue(client.exists(system));

		// every request went out in the binary format, which the server has read and answered
		WBEMHttpRequestSender sender = (WBEMHttpRequestSender) client.getRequestSender();
		assertEquals(Boolean.TRUE, sender.getConfigAndCapabilities().serverSupportsBinaryFormat());
		// and a client that sends CIM-XML is served too
		sender.getConfigAndCapabilities().setUseBinaryFormat(false);
		assertTrue(client.exists(system));
	}
}
