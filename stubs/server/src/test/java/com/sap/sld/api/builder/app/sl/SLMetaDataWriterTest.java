package com.sap.sld.api.builder.app.sl;

import static com.sap.sld.api.builder.BuilderServers.count;
import static com.sap.sld.api.builder.BuilderServers.runMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sld.api.builder.BuilderServers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SLMetaDataWriterTest {

	@Rule
	public BuilderServers servers = new BuilderServers();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesTheInstalledSoftwareOfAZip() throws Exception {
		BuilderServers.catalog(servers.targetClient);
		File zip = new File(folder.getRoot(), "ld-content.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
				InputStream xml = getClass().getResourceAsStream("/com/sap/sld/api/builder/ld-content.xml")) {
			out.putNextEntry(new ZipEntry("readme.txt"));
			out.write("not parsed".getBytes("UTF-8"));
			out.putNextEntry(new ZipEntry("LD-CONTENT.XML"));
			byte[] buffer = new byte[4096];
			for (int n; (n = xml.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		}
		String printed = runMain(SLMetaDataWriter.class, "", servers.targetArguments(zip.getPath()));
		assertTrue(printed, printed.contains("Writing installed software meta data finished successfully."));
		for (String className : new String[] {"SAP_J2EEEngineCluster", "SAP_InstalledProduct", "SAP_InstalledProductOnApplicationSystem",
				"SAP_InstalledSoftwareComponent", "SAP_InstalledSWComponentOnApplicationSystem"}) {
			assertEquals(className, 1, count(servers.targetClient, className));
		}
	}
}
