package com.sap.sld.api.wbem.client;

import static org.junit.Assert.*;

import com.sap.sld.api.builder.BuilderServers;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamedElement;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;

import org.junit.Rule;
import org.junit.Test;

/** The older change log client, made by ChangeLogClientFactory, reading the change log of the stand-in server. */
public class ChangeLogClientFactoryTest {

    private static final ElementName BOOK = new ElementName("ZZ_Book");
    private static final ElementName NAME = new ElementName("Name");
    private static final ElementName TITLE = new ElementName("Title");

    @Rule
    public BuilderServers servers = new BuilderServers();

    private static CIMInstance book(String name, String title) {
        CIMInstance book = new CIMInstance(BOOK);
        book.setBaseProperty(new CIMProperty(NAME, CIMType.STRING, name));
        book.setBaseProperty(new CIMProperty(TITLE, CIMType.STRING, title));
        return book;
    }

    private static String operations(ChangeLogReader reader, boolean forward) throws Exception {
        StringBuilder operations = new StringBuilder();
        for (ChangeLogEntry entry; (entry = forward ? reader.getNextEntry() : reader.getPreviousEntry()) != null;) {
            operations.append(entry.operationType);
        }
        return operations.toString();
    }

    @Test
    public void readsInstanceAndClassChanges() throws Exception {
        WBEMClient wbem = servers.targetClient;
        CIMClass bookClass = new CIMClass(BOOK, null);
        CIMProperty name = new CIMProperty(NAME, CIMType.STRING, null);
        name.setQualifier(new CIMQualifier(new ElementName("Key"), true));
        bookClass.setBaseProperty(name);
        bookClass.setBaseProperty(new CIMProperty(TITLE, CIMType.STRING, null));
        wbem.createClass(bookClass);
        CIMReference first = wbem.createInstance(book("1", "One"));
        CIMReference second = wbem.createInstance(book("2", "Two"));
        wbem.setProperty(first, TITLE, "First");
        BuilderServers.system(wbem, "SAP_BCSystem", "ABC", "not a book");
        wbem.deleteInstance(second);
        wbem.createInstance(book("3", "Three"));

        ChangeLogClient client = ChangeLogClientFactory.newInstance().createClient(
                WBEMClientFactory.newHttpURL("localhost", servers.target.getPort()), "admin", "secret");
        CIMNamespace namespace = new CIMNamespace("sld/active");
        ChangeLogReader reader = client.createReaderForInstances(namespace, new ElementName[] {BOOK}, new ChangeLogFilter());
        reader.setFetchSize(2);
        assertEquals("CCMDC", operations(reader, true));
        assertEquals("DMCC", operations(reader, false));
        assertEquals(5, reader.getTotalCount());

        ChangeLogEntry created = client.createReaderForInstances(namespace, new ElementName[] {BOOK}, new ChangeLogFilter()).getNextEntry();
        assertEquals("1", ((CIMObjectWithReference) created.element).getInstance().getValue(NAME));
        assertFalse(created.time.after(client.getServerTime()));
        ChangeLogReader newestCreations = client.createReaderForInstances(namespace, new ElementName[] {BOOK},
                new ChangeLogFilter(created.time, null, new char[] {ChangeLogEntry.OP_TYPE_CREATE}, false));
        assertEquals("3", ((CIMObjectWithReference) newestCreations.getNextEntry().element).getInstance().getValue(NAME));
        assertEquals("CC", operations(newestCreations, true));
        assertEquals(3, newestCreations.getTotalCount());

        ChangeLogReader classes = client.createReaderForClasses(namespace, new ElementName[] {BOOK}, false, new ChangeLogFilter());
        ChangeLogEntry classCreation = classes.getNextEntry();
        assertEquals(ChangeLogEntry.OP_TYPE_CREATE, classCreation.operationType);
        assertEquals(BOOK, ((CIMNamedElement) classCreation.element).getElementName());
        assertNull(classes.getNextEntry());
    }
}
