package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Creates the export filter of a filter ID.
 */
public interface IExportFilterFactory {

    ExportFilter newFilter(String filterId) throws CIMException;
}
