/*
 * Adapts a change log iterator to the export's IndicationIterator, turning each change log entry
 * into an ExportIndication that carries the event type and the new and old objects with their
 * references. A null underlying iterator acts as an empty one for hasNext and close.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.changelog.CLIterator;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.exception.CIMException;

class ChangeLogIterator implements IndicationIterator {

    private final CLIterator changelogIterator;
    /**
     * The count supplied by the caller is returned as is and is not checked against the entries.
     */
    private final int count;

    ChangeLogIterator(CLIterator changelogIterator, int count) {
        this.changelogIterator = changelogIterator;
        this.count = count;

    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean hasNext() throws CIMException {
        return changelogIterator == null ? false : changelogIterator.hasNext();
    }

    @Override
    public ExportIndication next() throws CIMException {
        CLEntry entry = changelogIterator.next();
        // Both elements are cast to CIMObjectWithReference; either may be null, which getRef turns
        // into a null reference.
        CIMObjectWithReference newObjWRef = (CIMObjectWithReference) entry.getElement();
        CIMObjectWithReference oldObjWRef = (CIMObjectWithReference) entry.getOldElement();
        return new ExportIndication(ExportIndicationType.fromEventType(entry.getEventType()),
                getRef(newObjWRef), getRef(oldObjWRef), newObjWRef, oldObjWRef);
    }

    private CIMReference getRef(CIMObjectWithReference objWRef) {
        return objWRef == null ? null : objWRef.getReference();
    }

    /**
     * Does nothing, so entries cannot be removed through this iterator.
     */
    @Override
    public void remove() {
    }

    public void close() {
        if (changelogIterator != null) {
            changelogIterator.close();
        }
    }

}
