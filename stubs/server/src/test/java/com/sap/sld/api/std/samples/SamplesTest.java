package com.sap.sld.api.std.samples;

import static com.sap.sld.api.builder.BuilderServers.runMain;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import com.sap.sld.api.builder.BuilderServers;
import com.sap.sld.api.std.soft.SLD_Product;
import com.sap.sld.api.std.soft.SLD_ProductVersion;
import com.sap.sld.api.std.soft.SLD_SoftwareComponent;
import com.sap.sld.api.std.soft.SLD_SoftwareComponentVersion;
import com.sap.sld.api.std.soft.SLD_SoftwareUnit;
import com.sap.sld.api.wbem.client.WBEMClient;

import standin.CIMServer;

/**
 * Runs each sample's main against a stand-in server on the port its code names; its host is
 * pointed at this machine by the test JVM's hosts file (src/test/resources/hosts).
 */
public class SamplesTest {

    private CIMServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void technicalSystemsRecreatesC99WithItsClients() throws Exception {
        server = new CIMServer(50100, "sld/active");
        runMain(TechnicalSystems.class, "");
        String second = runMain(TechnicalSystems.class, "");
        assertTrue(second, second.startsWith("SLD ping to http://sldhost01.example:50100/ OK.\nRemoving old C99 on sldhost01\n"
                + "Created new C99 on sldhost01\nCreated new 000 of C99\nCreated new 001 of C99\nRetrieved all 1 ABAP systems\n"));
        assertTrue(second, second.matches("(?s).*C99 on sldhost01 Version null: 00[01] 00[01] \n"
                + "No system found with SID B3Q and hostname apphost04\n"));
    }

    @Test
    public void softwareListsTheComponentVersionsOfNetWeaver04() throws Exception {
        server = new CIMServer(53000, "sld/active");
        WBEMClient client = BuilderServers.client(server);
        SLD_Product product = SLD_Product.createProduct(client, "SAP NETWEAVER", "sap");
        product.save();
        SLD_ProductVersion version = product.addProductVersion("SAP NETWEAVER", "sap", "04");
        version.save();
        SLD_SoftwareUnit unit = version.addSoftwareUnit("Application Server ABAP");
        unit.save();
        SLD_SoftwareComponent component = SLD_SoftwareComponent.createSoftwareComponent(client, "SAP_BASIS", "sap");
        component.save();
        SLD_SoftwareComponentVersion componentVersion = component.addSoftwareComponentVersion("SAP_BASIS", "sap", "6.40", unit);
        componentVersion.setDescription("SAP Basis Component");
        componentVersion.save();

        String out = runMain(Software.class, "");
        assertTrue(out, out.endsWith("\nSAP NETWEAVER 04 Application Server ABAP\n SAP_BASIS, 6.40 of sap (SAP Basis Component)\n"));
    }

    @Test
    public void productComponentVersionCopyCopiesTestcompTo20() throws Exception {
        server = new CIMServer(56000, "sld/active");
        String out = runMain(ProductComponentVersionCopy.class, "");
        assertEquals("SLD ping to http://sldhost02.example:56000/ OK.\nSCtestcomp, 2.0 of test.com copied.\n", out);
        WBEMClient client = BuilderServers.client(server);
        assertEquals(2, SLD_SoftwareComponent.getSoftwareComponent(client, "testcomp", "test.com").getSoftwareComponentVersions().size());
    }
}
