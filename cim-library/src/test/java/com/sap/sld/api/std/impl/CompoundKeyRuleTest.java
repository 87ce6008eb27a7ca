/*
 * Tests a rule that joins several part properties into one compound key value and then reads
 * single parts back out of an instance name's key. The rule is given the key property and an
 * ordered list of parts. Building the value and parsing it both follow that order, and a value
 * count that differs from the part count is refused.
 */
package com.sap.sld.api.std.impl;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

public class CompoundKeyRuleTest {

    private static final ElementName NAME = new ElementName("Name");
    private static final ElementName SID = new ElementName("SAPSystemName");
    private static final ElementName NUMBER = new ElementName("SystemNumber");
    private static final ElementName HOME = new ElementName("SystemHome");

    /**
     * The order of the parts fixes the layout of the key: the first value appears bare, and each
     * later one is preceded by its property name.
     */
    private static CompoundKeyRule abapSystemRule() {
        CompoundKeyRule rule = new CompoundKeyRule(NAME);
        rule.addPartPropertyName(SID);
        rule.addPartPropertyName(NUMBER);
        rule.addPartPropertyName(HOME);
        return rule;
    }

    @Test
    public void keyBuiltFromTheInstanceIsParsedBackFromTheInstanceName() throws CIMException {
        CompoundKeyRule rule = abapSystemRule();
        CIMInstance system = new CIMInstance(new ElementName("SAP_BCSystem"));
        system.setBaseProperty(new CIMProperty(SID, CIMType.STRING, "C99"));
        system.setBaseProperty(new CIMProperty(HOME, CIMType.STRING, "sldhost01"));
        // the system number is taken from the parent
        CIMInstance parent = new CIMInstance(new ElementName("SAP_ComputerSystem"));
        parent.setBaseProperty(new CIMProperty(NUMBER, CIMType.STRING, "INITIAL"));

        // Values are looked up on the instance, then on the parent, and joined with dots. Each
        // part after the first carries its property name as a prefix, giving
        // C99.SystemNumber.INITIAL.SystemHome.sldhost01.
        String key = rule.buildCompoundPropertyValue(system, parent);
        assertEquals("C99.SystemNumber.INITIAL.SystemHome.sldhost01", key);
        // Building from a plain list takes the values in part order and yields the same key as
        // building from the instances.
        assertEquals(key, rule.buildCompoundPropertyValue(Arrays.asList("C99", "INITIAL", "sldhost01")));

        CIMReference name = new CIMReference(null, null, new ElementName("SAP_BCSystem"));
        name.setKey(new CIMReference.CIMKey(NAME, CIMType.STRING, key));
        // Each part is found again by splitting the Name key of the reference, without any
        // instance at hand.
        assertEquals("C99", rule.getPartPropertyFromInstancename(name, null, SID));
        assertEquals("INITIAL", rule.getPartPropertyFromInstancename(name, null, NUMBER));
        assertEquals("sldhost01", rule.getPartPropertyFromInstancename(name, null, HOME));
        // A property that is not one of the parts yields an empty string, neither null nor an
        // exception.
        assertEquals("", rule.getPartPropertyFromInstancename(name, null, new ElementName("Other")));
    }

    @Test
    public void aValueCountThatDiffersFromThePartsIsRefused() {
        try {
            // Two values for three parts is refused with a CIMException whose message states both
            // counts.
            abapSystemRule().buildCompoundPropertyValue(Arrays.asList("C99", "INITIAL"));
            fail();
        } catch (CIMException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("values (2) does not match the size of keys (3)"));
        }
    }
}
