/*
 * Tests the read-only model of CIM elements. getReadOnly returns a separate frozen copy, while
 * clone and getWritable return independent writable copies. A frozen element stored into a
 * writable one is kept as a writable copy. For lists, a deep writable copy makes every element
 * writable, while a shallow one shares the elements. Any change to a frozen element throws
 * ReadOnlyException.
 */
package com.sap.sld.api.wbem.cim;

import static org.junit.Assert.*;

import org.junit.Test;

public class CIMElementReadOnlyTest {

    private static final ElementName NAME = new ElementName("Name");

    private static CIMInstance newInstance(String name) {
        CIMInstance inst = new CIMInstance(new ElementName("SAP_Sample"));
        inst.setBaseProperty(new CIMProperty(NAME, CIMType.STRING, name));
        inst.setQualifier(new CIMQualifier(new ElementName("Description"), CIMType.STRING, "d"));
        return inst;
    }

    /**
     * Two changes are checked: one through a nested property and one directly on the instance, so
     * freezing must reach down to the properties.
     */
    private static void assertFrozen(CIMInstance inst) {
        try {
            inst.getProperty(NAME).setValue("changed");
            fail("read-only property changed");
        } catch (ReadOnlyException expected) {
        }
        try {
            inst.setBaseProperty(new CIMProperty(new ElementName("Other"), CIMType.STRING, "x"));
            fail("read-only instance changed");
        } catch (ReadOnlyException expected) {
        }
    }

    @Test
    public void freezeCloneAndWritableCopies() {
        CIMInstance inst = newInstance("a");
        // getWritable on an element that is already writable returns the element itself.
        // getReadOnly on a frozen element does the same.
        assertSame(inst, inst.getWritable());
        // Called on a writable instance, getReadOnly returns a new frozen copy and leaves the
        // original writable.
        CIMInstance frozen = (CIMInstance) inst.getReadOnly();
        assertNotSame(inst, frozen);
        assertFalse(inst.isReadOnly());
        assertTrue(frozen.isReadOnly() && frozen.getProperty(NAME).isReadOnly());
        assertFrozen(frozen);
        assertSame(frozen, frozen.getReadOnly());

        CIMInstance clone = (CIMInstance) frozen.clone();
        assertFalse(clone.isReadOnly());
        // Equality ignores the read-only flag, so the writable clone equals its frozen source.
        assertEquals(frozen, clone);
        clone.getProperty(NAME).setValue("b");
        assertEquals("a", frozen.getValue(NAME));

        CIMInstance writable = (CIMInstance) frozen.getWritable();
        assertNotSame(frozen, writable);
        writable.setBaseProperty(new CIMProperty(NAME, CIMType.STRING, "c"));
        // Replacing a property on the writable copy does not reach the frozen source.
        assertEquals("a", frozen.getValue(NAME));

        // a read-only element set into a writable one is stored as a writable copy
        CIMInstance holder = newInstance("h");
        holder.setBaseProperty(frozen.getProperty(NAME));
        // This setValue succeeds only because the stored property is writable.
        holder.getProperty(NAME).setValue("d");
    }

    @Test
    public void writableCopiesOfListsOfReadOnlyObjects() {
        CIMElementList<CIMInstance> list = new CIMElementList<CIMInstance>();
        // setReadOnly returns the element it froze, so a cast is needed to add it to the typed
        // list.
        list.add((CIMInstance) newInstance("a").setReadOnly());
        list.add(newInstance("b"));

        // The deep copy is a new list whose elements are all writable, so the loop below can
        // change each one without touching list.
        CIMElementList<CIMInstance> deep = list.getDeepWritable();
        assertNotSame(list, deep);
        assertEquals(list, deep);
        for (CIMInstance inst : deep) {
            inst.getProperty(NAME).setValue("x");
        }
        assertTrue(list.get(0).isReadOnly());
        assertEquals("a", list.get(0).getValue(NAME));
        assertEquals("b", list.get(1).getValue(NAME));
        // Once every element is writable, the deep call returns the list itself. A list that is
        // not read-only is also its own shallow writable copy.
        assertSame(deep, deep.getDeepWritable());
        assertSame(list, list.getShallowWritable());

        // Freezing the list freezes its elements too, including the one that was added while
        // writable.
        list.setReadOnly();
        assertFrozen(list.get(1));
        // The shallow copy is a new writable list holding the same, still frozen, elements.
        // Removing an entry from it leaves the frozen list at two entries.
        CIMElementList<CIMInstance> shallow = list.getShallowWritable();
        assertFalse(shallow.isReadOnly());
        assertSame(list.get(1), shallow.get(1));
        shallow.remove(0);
        assertEquals(2, list.size());
    }

    @Test
    public void immutableKeysAreNotCopied() throws Exception {
        CIMReference target = new CIMReference("sld/active:SAP_Owner.Name=\"o\"");
        target.setReadOnly();
        CIMReference ref = new CIMReference(null, new CIMNamespace("sld/active"), new ElementName("SAP_Sample"));
        ref.setKey(new CIMReference.CIMKey(new ElementName("Owner"), target));
        // A key that points to a frozen reference counts as immutable, so getWritable copies
        // neither the reference nor its key.
        assertSame(ref, ref.getWritable());
        assertSame(ref.getKey(new ElementName("Owner")), ref.getKey(new ElementName("Owner")).getWritable());
    }
}
