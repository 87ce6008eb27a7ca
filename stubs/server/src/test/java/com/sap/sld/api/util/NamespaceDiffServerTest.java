package com.sap.sld.api.util;

import static org.junit.Assert.*;

import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import standin.CIMServer;

public class NamespaceDiffServerTest {

    private static final ElementName SYSTEM = new ElementName("SAP_BCSystem");

    private static void create(CIMServer server, String name, String caption) throws Exception {
        WBEMClient client = WBEMClientFactory.newInstance().createClient(
            WBEMClientFactory.newHttpURL("127.0.0.1", server.getPort()), "user", "pwd");
        CIMInstance instance = new CIMInstance(SYSTEM);
        instance.setBaseProperty(new CIMProperty(new ElementName("CreationClassName"), CIMType.STRING, SYSTEM.toString()));
        instance.setBaseProperty(new CIMProperty(new ElementName("Name"), CIMType.STRING, name));
        instance.setBaseProperty(new CIMProperty(new ElementName("Caption"), CIMType.STRING, caption));
        client.createInstance(instance);
    }

    @Test
    public void comparesTwoNamespaces() throws Exception {
        CIMServer left = new CIMServer(0, "sld/active");
        CIMServer right = new CIMServer(0, "sld/active");
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try {
            create(left, "A1", "same");
            create(right, "A1", "same");
            create(left, "B2", "left");
            create(right, "B2", "right");
            create(left, "C3", "only left");
            System.setOut(new PrintStream(text, true, "UTF-8"));
            NamespaceDiff.main(new String[] { "url1=http://127.0.0.1:" + left.getPort(), "user1=user", "pwd1=pwd",
                "url2=http://127.0.0.1:" + right.getPort(), "classlist=SAP_BCSystem" });
        } finally {
            System.setOut(out);
            left.stop();
            right.stop();
        }
        String report = text.toString("UTF-8");
        assertTrue(report, report.contains("Qualifier differences: 0") && report.contains("Class differences: 0"));
        assertTrue(report, report.contains("Instance differences: 2"));
        assertTrue(report, report.matches("(?s).*Missing: .*SAP_BCSystem\\..*Name=\"C3\".*"));
        assertTrue(report, report.matches("(?s).*Differing: .*SAP_BCSystem\\..*Name=\"B2\".*"));
        assertFalse(report, report.contains("A1"));
    }
}
