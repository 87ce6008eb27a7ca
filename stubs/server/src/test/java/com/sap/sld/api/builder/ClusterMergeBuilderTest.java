package com.sap.sld.api.builder;

import static com.sap.sld.api.builder.BuilderServers.create;
import static com.sap.sld.api.builder.BuilderServers.system;
import static org.junit.Assert.assertEquals;

import com.sap.sld.api.builder.app.ts.TechSysClusterDefinition;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;

import org.junit.Rule;
import org.junit.Test;

public class ClusterMergeBuilderTest {

	@Rule
	public BuilderServers servers = new BuilderServers();

	@Test
	public void mergesAClusterUnderItsReplacedNames() throws Exception {
		WBEMClient client = servers.targetClient;
		CIMReference abap = system(client, "SAP_BCSystem", "ABC on host1", "ABC on host1");
		CIMReference server = system(client, "SAP_BCApplicationServer", "host1_ABC_00", "host1_ABC_00");
		create(client, "SAP_BCSystemApplicationServer", "GroupComponent", abap, "PartComponent", server);
		CIMReference host = system(client, "SAP_ComputerSystem", "host1", "host1");
		create(client, "SAP_BCApplicationServerHost", "Antecedent", host, "Dependent", server);

		SynchronousDirector director = new SynchronousDirector();
		director.addCIMClient(client);
		director.addBuilders(new ClusterMergeBuilderFactory());
		ClusterMergeData data = new ClusterMergeData(new TechSysClusterDefinition());
		data.setMyStartReference(abap);
		data.setMySearchString("ABC");
		data.setMyReplaceString("XYZ");
		director.getDataQueue().add(data);
		director.distributeData();

		assertEquals("[XYZ on host1]", names(client, "SAP_BCSystem"));
		assertEquals("[host1_XYZ_00]", names(client, "SAP_BCApplicationServer"));
		CIMReference merged = client.enumerateInstanceNames(new ElementName("SAP_BCApplicationServer")).get(0);
		assertEquals("host1", client.associatorNames(merged, new ElementName("SAP_BCApplicationServerHost"), null, null, null).get(0)
				.getValue(new ElementName("Name")));
	}

	private static String names(WBEMClient client, String className) throws Exception {
		StringBuilder result = new StringBuilder();
		for (CIMReference name : client.enumerateInstanceNames(new ElementName(className))) {
			result.append(result.length() == 0 ? "[" : ", ").append(name.getValue(new ElementName("Name")));
		}
		return result.append("]").toString();
	}
}
