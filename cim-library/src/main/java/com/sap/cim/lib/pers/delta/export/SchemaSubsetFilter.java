/*
 * Picks the classes to export once per run: init scans every class and stores the names whose
 * schema subset qualifier equals the filter ID. getFilteredInstances checks each class against
 * that set, and finish drops the set. getFilteredInstances works only between init and finish,
 * because the set is null outside that window.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.HashSet;

/**
 * Exports the instances of the classes whose SAP_SchemaSubset qualifier equals the filter ID;
 * their associations only where they refer to exported instances.
 */
class SchemaSubsetFilter extends ExportFilterNoPP {

    private final String schemaSubset;
    private HashSet<ElementName> subsetClassNames;

    SchemaSubsetFilter(String filterId) {
        super(true);
        this.schemaSubset = filterId;
    }

    @Override
    protected void init(WBEMClient client) throws CIMException {
        subsetClassNames = new HashSet<ElementName>();
        CIMElementList<CIMClass> classes = WBEMClientUtil.enumerateClassesComplete(client, null, true);
        for (int c = 0; c < classes.size(); c++) {
            CIMClass cls = classes.get(c);
            // Calling equals on the filter ID means a class without the qualifier, whose value is
            // null, just fails to match.
            if (schemaSubset.equals(cls.getQualifierValue(SLDElementNames.Q_SAP_SchemaSubset))) {
                subsetClassNames.add(cls.getElementName());
            }
        }
    }

    @Override
    protected void finish() {
        subsetClassNames = null;
    }

    @Override
    protected CIMElementList<CIMReference> getFilteredInstances(WBEMClient client, CIMClass cls) throws CIMException {
        // Null for a class outside the subset; for a subset class, the base class's association
        // filtering decides which instances are returned.
        if (!subsetClassNames.contains(cls.getElementName())) {
            return null;
        }
        return filterAssociations(client, cls);
    }
}
