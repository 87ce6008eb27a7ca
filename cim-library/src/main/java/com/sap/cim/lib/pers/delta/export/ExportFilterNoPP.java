/*
 * A base class for export filters that need no processing before export. processBeforeExportImpl
 * is final and returns its argument unchanged, so subclasses only supply the filtering itself.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.wbem.cim.CIMObjectWithReference;

/**
 * An export filter that exports instances unchanged.
 */
public abstract class ExportFilterNoPP extends ExportFilter {

    protected ExportFilterNoPP(boolean advancedFilteringSupport) {
        super(advancedFilteringSupport);
    }

    @Override
    protected final CIMObjectWithReference processBeforeExportImpl(CIMObjectWithReference instanceWRef) {
        return instanceWRef;
    }
}
