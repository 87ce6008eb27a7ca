package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Iterator;

/**
 * Filters the instances of the export catalog classes that a full export passes on: the history of
 * imports (SAP_CIMData in state "2" import or "1" implicit import) of the kept lines with their
 * lines and links stay; own exports ("0") and unfinished imports ("3") are filtered. What stays
 * reaches the target as an implicit import, so state "2" is written as "1".
 */
abstract class ImplicitCatalogFilter {

    protected abstract boolean isKeptLine(String exportLine);

    CIMElementList<CIMReference> getFilteredInstances(WBEMClient client, CIMClass cls) throws CIMException {
        CIMElementList<CIMReference> names = client.enumerateInstanceNamesNoSubclasses(cls.getElementName());
        CIMElementList<CIMReference> filtered = new CIMElementList<CIMReference>(names.size());
        for (int i = 0; i < names.size(); i++) {
            CIMReference name = names.get(i);
            if (!isKept(name)) {
                filtered.add(name);
            }
        }
        return filtered;
    }

    CIMObjectWithReference processBeforeExport(CIMObjectWithReference instanceWRef) {
        CIMReference implicitName = toImplicit(instanceWRef.getReference());
        if (implicitName == instanceWRef.getReference()) {
            return instanceWRef;
        }
        CIMObjectWithReference result = (CIMObjectWithReference) instanceWRef.clone();
        result.setReference(implicitName);
        try {
            CIM_Util.adaptInstanceToNewReference(result.getInstance(), implicitName);
        } catch (CIMException ex) {
            throw MiscUtil.newRuntimeException(ex);
        }
        return result;
    }

    private boolean isKept(CIMReference name) {
        ElementName className = name.getClassName();
        if (SLDElementNames.C_SAP_CIMData.equals(className)) {
            String state = name.getValue(SLDElementNames.P_SoftwareElementState);
            return ("1".equals(state) || "2".equals(state)) && isKeptLine(ExportUtil.getExportLineFromCIMDataName(name));
        }
        if (SLDElementNames.C_SAP_CIMExportLine.equals(className)) {
            return isKeptLine(name.getValue(SLDElementNames.P_Name));
        }
        // links are kept when all the catalog instances they refer to are kept
        for (Iterator<CIMReference.CIMKey> keyIter = name.iterateKeys(); keyIter.hasNext(); ) {
            CIMReference keyRef = keyIter.next().getReference();
            if (keyRef != null && !isKept(keyRef)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The name with every SAP_CIMData in state "2" turned to "1"; the same object if there is none.
     */
    private CIMReference toImplicit(CIMReference name) {
        CIMReference result = name;
        if (SLDElementNames.C_SAP_CIMData.equals(name.getClassName())) {
            if ("2".equals(name.getValue(SLDElementNames.P_SoftwareElementState))) {
                result = (CIMReference) name.clone();
                result.setValue(SLDElementNames.P_SoftwareElementState, "1");
            }
            return result;
        }
        for (Iterator<CIMReference.CIMKey> keyIter = name.iterateKeys(); keyIter.hasNext(); ) {
            CIMReference.CIMKey key = keyIter.next();
            CIMReference keyRef = key.getReference();
            CIMReference implicitKeyRef = keyRef == null ? null : toImplicit(keyRef);
            if (implicitKeyRef != keyRef) {
                if (result == name) {
                    result = (CIMReference) name.clone();
                }
                result.setReference(key.getElementName(), implicitKeyRef);
            }
        }
        return result;
    }
}
