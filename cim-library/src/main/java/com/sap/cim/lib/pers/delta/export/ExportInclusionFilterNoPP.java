/*
 * Base for export inclusion filters whose pre-export step hands back each instance exactly as
 * given, with no copy; subclasses cannot override that step.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.wbem.cim.CIMObjectWithReference;

/**
 * An export inclusion filter that exports instances unchanged.
 */
public abstract class ExportInclusionFilterNoPP extends ExportInclusionFilter {

    protected ExportInclusionFilterNoPP(boolean advancedFilteringSupport) {
        super(advancedFilteringSupport);
    }

    @Override
    protected final CIMObjectWithReference processBeforeExportImpl(CIMObjectWithReference instanceWRef) {
        return instanceWRef;
    }
}
