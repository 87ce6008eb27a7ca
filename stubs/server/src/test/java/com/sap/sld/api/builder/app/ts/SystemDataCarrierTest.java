package com.sap.sld.api.builder.app.ts;

import static com.sap.sld.api.builder.BuilderServers.count;
import static com.sap.sld.api.builder.BuilderServers.create;
import static com.sap.sld.api.builder.BuilderServers.runMain;
import static com.sap.sld.api.builder.BuilderServers.system;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sap.sld.api.builder.BuilderServers;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.client.WBEMClient;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class SystemDataCarrierTest {

	@Rule
	public BuilderServers servers = new BuilderServers();

	@Before
	public void seed() throws Exception {
		WBEMClient source = servers.sourceClient;
		CIMReference abap = system(source, "SAP_BCSystem", "ABC on host1", "ABC on host1");
		CIMReference server = system(source, "SAP_BCApplicationServer", "host1_ABC_00.SystemHome.host1", "host1_ABC_00");
		create(source, "SAP_BCSystemApplicationServer", "GroupComponent", abap, "PartComponent", server);
		CIMReference host = system(source, "SAP_ComputerSystem", "host1", "host1");
		create(source, "SAP_BCApplicationServerHost", "Antecedent", host, "Dependent", server);
	}

	@Test
	public void transfersExportsAndDeletesSystems() throws Exception {
		String properties = servers.writeCarrierProperties();
		WBEMClient target = servers.targetClient;
		String printed = runMain(SystemDataCarrier.class, "", "-select", "ABC", "-systype", "ABAP", "-transfer", properties,
				"-export", properties, "-printsource", properties);
		assertTrue(printed, printed.contains("ABC on host1 :SAP_BCSystem"));
		assertTrue(printed, printed.contains("System data export finished successfully"));
		assertEquals(1, count(target, "SAP_BCSystemApplicationServer"));
		assertEquals(0, count(target, "SAP_ComputerSystem"));
		File export = new File("ABConhost1.zip");
		try (ZipFile zip = new ZipFile(export)) {
			assertNotNull(zip.getEntry("manifest"));
			assertNotNull(zip.getEntry("export01.xml"));
		} finally {
			export.delete();
		}

		runMain(SystemDataCarrier.class, "", "-select", "host1", "-systype", "COMPSYSTEM", "-transfer", properties);
		assertEquals(1, count(target, "SAP_BCApplicationServerHost"));

		printed = runMain(SystemDataCarrier.class, "", "-select", "ABC", "-systype", "ABAP", "-delete", properties);
		assertTrue(printed, printed.contains("System data deletion finished successfully"));
		assertEquals(0, count(target, "SAP_BCSystem"));
		assertEquals(0, count(target, "SAP_BCApplicationServerHost"));
		assertEquals(1, count(target, "SAP_ComputerSystem"));
	}

	@Test
	public void refusesAMissingSelect() throws Exception {
		String properties = servers.writeCarrierProperties();
		String printed = runMain(SystemDataCarrier.class, "", "-systype", "ABAP", "-transfer", properties, "-export", properties);
		assertTrue(printed, printed.contains("ERROR: Option -select <search string> not found."));
		assertTrue(printed, printed.contains("Usage: " + SystemDataCarrier.class.getName()));
		assertEquals(0, count(servers.targetClient, "SAP_BCSystem"));
	}
}
