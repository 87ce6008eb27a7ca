package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Iterates the indications handed to an export; remove drops the one returned last.
 */
interface IndicationIterator {

    int getCount();

    boolean hasNext() throws CIMException;

    ExportIndication next() throws CIMException;

    void remove();
}
