/*
 * Reports whether any class in the client's namespace has instances that prohibit fast mode. It
 * walks every class name returned by enumerateClassNames and skips the namespace, export-line and
 * export-incompatibility classes. When ignoreCatalog is set it also skips the two catalog data
 * classes. It returns true at the first remaining class that has instances, unless ignoreLD is set
 * and that class belongs to the LD schema subset; otherwise it returns false.
 */
package com.sap.cim.lib.core;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

public final class FastModeChecker {

    private FastModeChecker() {
    }

    public static boolean hasInstancesProhibitingFastMode(WBEMClient cimClient, final boolean ignoreCatalog, final boolean ignoreLD) throws CIMException {
        CIMElementList<ElementName> classNames = cimClient.enumerateClassNames(null, true);
        for (int i = 0; i < classNames.size(); i++) {
            ElementName className = classNames.get(i);
            if (!(className.equals(SLDElementNames.C_CIM_Namespace) || className.equals(SLDElementNames.C_SAP_CIMExportLine) || className
                    .equals(SLDElementNames.C_SAP_CIMExportIncompatibility))) {
                if (!(ignoreCatalog && (className.equals(SLDElementNames.C_SAP_CIMData) || className.equals(SLDElementNames.C_SAP_CIMDataPrerequisite)))) {
                    // The LD lookup runs only when the count is nonzero and ignoreLD is set, so
                    // the full class is fetched only for classes that actually hold instances.
                    if (!(cimClient.getInstanceCount(className) == 0 || ignoreLD && isLD(cimClient, className))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Loads the complete class and compares its schema-subset qualifier with "LD"; calling equals
     * on the literal makes a missing (null) qualifier give false.
     */
    private static boolean isLD(WBEMClient cimClient, ElementName className) throws CIMException {
        CIMClass cls = WBEMClientUtil.getClassComplete(cimClient, className);
        String schema = cls.getQualifierValue(SLDElementNames.Q_SAP_SchemaSubset);
        return "LD".equals(schema);
    }

}
