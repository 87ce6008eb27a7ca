/*
 * Builds one element of each kind: a class, an instance, a reference whose key is another
 * reference, a declaration group, a request message and a table. Each is written with a given
 * writer and parsed back, then compared by the text a CIMXmlWriter(false) prints for both, and
 * also by equals for classes, instances and references. The XML writer and parser are tried with
 * no compression. The binary ones are tried with none, gzip and deflate, then at version 1.3 with
 * name ids, and at version 1.0 they must refuse a table.
 */
package com.sap.sld.api.wbem.transform;

import static org.junit.Assert.*;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMMethod;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMParameter;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMTable;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import org.junit.Test;

public class CIMWriterParserRoundTripTest {

    private static final ElementName NAME = new ElementName("Name");
    private static final ElementName OWNER = new ElementName("Owner");
    /**
     * Assigned only in newReference, so newElements adds the group's reference before it builds
     * the request that uses NS as its namespace.
     */
    private static CIMNamespace NS;

    private static CIMClass newClass() throws Exception {
        CIMClass cls = new CIMClass(new ElementName("SAP_Sample"), new ElementName("CIM_ManagedElement"));
        // Angle brackets, CR LF, an ampersand and quotes in one value test that writers and
        // parsers escape and restore each of them.
        cls.setQualifier(new CIMQualifier(new ElementName("Description"), CIMType.STRING, "A <sample>\r\n& \"more\""));
        // A null value, so the round trip must keep a property that has none.
        CIMProperty name = new CIMProperty(NAME, CIMType.STRING, null);
        name.setQualifier(new CIMQualifier(new ElementName("Key"), true));
        cls.setBaseProperty(name);
        cls.setBaseProperty(new CIMProperty(new ElementName("Count"), CIMType.UINT32, "3"));
        CIMValueArray tags = new CIMValueArray();
        tags.addValue("a");
        tags.addValue("b");
        cls.setBaseProperty(new CIMPropertyArray(new ElementName("Tags"), CIMType.STRING, tags));
        // The reference property has no value and gets its type only from the reference class set
        // next.
        CIMPropertyReference owner = new CIMPropertyReference(OWNER, null);
        owner.setReferenceClass(new ElementName("SAP_Owner"));
        owner.setQualifier(new CIMQualifier(new ElementName("Key"), true));
        cls.setBaseProperty(owner);
        CIMMethod run = new CIMMethod(new ElementName("Run"), CIMType.UINT32);
        run.setBaseParameter(new CIMParameter(new ElementName("Times"), CIMType.UINT16));
        cls.setMethod(run);
        return cls;
    }

    /** An instance reference whose key Owner is itself a reference. */
    private static CIMReference newReference() throws Exception {
        NS = new CIMNamespace("sld/active");
        // The inner reference has no host while the outer one names "host", so both forms are
        // written.
        CIMReference owner = new CIMReference(null, NS, new ElementName("SAP_Owner"));
        owner.setKey(new CIMReference.CIMKey(NAME, CIMType.STRING, "o1"));
        CIMReference ref = new CIMReference(new ElementName("host"), NS, new ElementName("SAP_Sample"));
        ref.setKey(new CIMReference.CIMKey(NAME, CIMType.STRING, "s1"));
        // Owner's key value is the inner reference itself, so writers must nest one reference
        // inside a key of another.
        ref.setKey(new CIMReference.CIMKey(OWNER, owner));
        return ref;
    }

    private static CIMInstance newInstance() throws Exception {
        CIMInstance inst = new CIMInstance(new ElementName("SAP_Sample"));
        inst.setBaseProperty(new CIMProperty(NAME, CIMType.STRING, "s1"));
        inst.setBaseProperty(new CIMProperty(new ElementName("Count"), CIMType.UINT32, "7"));
        // The instance's Owner is the inner SAP_Owner reference taken from a fresh reference's
        // key, so it matches the key newReference builds.
        inst.setBaseProperty(new CIMPropertyReference(OWNER, newReference().getReference(OWNER)));
        return inst;
    }

    /** A table whose array cell is declared through the 3-argument form. */
    private static CIMTable newTable() throws Exception {
        CIMTable.RowDeclaration rowDecl = new CIMTable.RowDeclaration();
        rowDecl.addCellDeclaration(NAME, CIMType.STRING, false);
        // The third argument true declares Tags an array column, matching the CIMValueArray set
        // into the row below.
        rowDecl.addCellDeclaration(new ElementName("Tags"), CIMType.STRING, true);
        CIMTable table = new CIMTable(rowDecl);
        CIMTable.Row row = table.newRow();
        row.setValue(NAME, "r1");
        CIMValueArray tags = new CIMValueArray();
        tags.addValue("a");
        tags.addValue("b");
        row.setValue(new ElementName("Tags"), tags);
        table.addRow(row);
        return table;
    }

    private static CIMElement[] newElements() throws Exception {
        CIMDeclaration declaration = new CIMDeclaration();
        CIMDeclaration.CIMGroup group = declaration.newGroup();
        group.add(newClass());
        group.add(new CIMObjectWithReference(newReference(), newInstance()));

        CIMMessage message = new CIMMessage("42", "1.0");
        CIMMessage.CIMRequest request = new CIMMessage.CIMRequest("ModifyInstance", NS);
        // The parameters cover a reference, an instance with its reference, a plain instance, an
        // array of names, a class name and a boolean, so each value form passes through the
        // message round trip.
        request.add(new CIMMessage.CIMParamValue("InstanceName", newReference()));
        request.add(new CIMMessage.CIMParamValue("ModifiedInstance", new CIMObjectWithReference(newReference(), newInstance())));
        request.add(new CIMMessage.CIMParamValue("NewInstance", newInstance()));
        request.add(new CIMMessage.CIMParamValue("PropertyList", new ElementName[] { NAME, OWNER }));
        request.add(new CIMMessage.CIMParamValue("ClassName", new ElementName("SAP_Sample"), true));
        request.add(new CIMMessage.CIMParamValue("LocalOnly", false));
        message.addRequest(request);
        // Class, instance and reference are built anew here, apart from the copies inside the
        // declaration and the message.
        return new CIMElement[] { newClass(), newInstance(), newReference(), declaration, message, newTable() };
    }

    private static void assertRoundTrip(ICIMWriter writer, ICIMParser parser, CompressionMode mode) throws Exception {
        // The parser takes the same mode that toCompressed gets below for every element.
        parser.setCompressionMode(mode);
        // Its printed text serves as one common form for comparing what any writer and parser
        // produce.
        CIMXmlWriter xml = new CIMXmlWriter(false);
        for (CIMElement element : newElements()) {
            CIMElement parsed = parser.parse(writer.toCompressed(element, mode));
            assertEquals(xml.toString(element), xml.toString(parsed));
            // Declarations, messages and tables are compared by printed text only.
            if (!(element instanceof CIMDeclaration || element instanceof CIMMessage || element instanceof CIMTable)) {
                assertEquals(element, parsed);
            }
        }
    }

    @Test
    public void cimXmlRoundTrip() throws Exception {
        // XML uses no compression; the writer made with true is the one under test.
        assertRoundTrip(new CIMXmlWriter(true), new CIMXmlParser(), CompressionMode.NONE);
        String text = new CIMXmlWriter(false).toString(newClass());
        // The text of CIMXmlWriter(false) must parse back to an equal class as well.
        assertEquals(newClass(), new CIMXmlParser().parse(text));
    }

    @Test
    public void binaryRoundTripCompressedAndNot() throws Exception {
        for (CompressionMode mode : new CompressionMode[] { CompressionMode.NONE, CompressionMode.GZIP, CompressionMode.DEFLATE }) {
            assertRoundTrip(new CIMBinaryWriter(), new CIMBinaryParser(), mode);
        }
        CIMBinaryWriter writer = new CIMBinaryWriter();
        // Version 1.3 with name ids is a separate binary form and gets its own round trip.
        writer.setVersion(new Version(1, 3));
        writer.setUseNameIds(true);
        assertRoundTrip(writer, new CIMBinaryParser(), CompressionMode.NONE);
        // At version 1.0 writing a table must throw CIMException; any other outcome fails the
        // test.
        writer.setVersion(new Version(1, 0));
        try {
            writer.toCompressed(newTable(), CompressionMode.NONE);
            fail("binary 1.0 has no tables");
        } catch (CIMException expected) {
        }
    }
}
