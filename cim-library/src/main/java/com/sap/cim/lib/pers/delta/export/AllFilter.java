/*
 * An export filter that filters out no instance: getFilteredInstances returns an empty list for
 * every class. init and finish do nothing, so it keeps no state.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.client.WBEMClient;

/**
 * Filter ID "ALL": filters no instance.
 */
class AllFilter extends ExportFilterNoPP {

    AllFilter() {
        super(false);
    }

    @Override
    protected CIMElementList<CIMReference> getFilteredInstances(WBEMClient client, CIMClass cls) {
        return CIMElementList.emptyList();
    }

    @Override
    protected void init(WBEMClient client) {
    }

    @Override
    protected void finish() {
    }
}
