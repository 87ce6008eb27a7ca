package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMValueArray;

/**
 * State of the qualifier compatibility check of a modified class against its original: the
 * values of the qualifier pair being compared, and where incompatibilities are reported.
 */
final class CheckStateQualCompatibility {

    private final CompatibilityChecker checker;

    final CIMClass modifiedClass;
    final CIMClass originalClass;
    /** Error code for incompatible class qualifiers, keys and references. */
    final int classQualifierErrorCode;
    /** True if instances exist, so that changes affecting them can not be tolerated. */
    final boolean effectOnInstancesIsIntolerable;

    /** The modified property whose qualifiers are compared; null for class qualifiers. */
    CIMBaseProperty modBaseProp;
    String modValue;
    CIMValueArray modValueArray;
    String orgValue;
    CIMValueArray orgValueArray;

    CheckStateQualCompatibility(CompatibilityChecker checker, CIMClass modifiedClass, CIMClass originalClass,
            int classQualifierErrorCode, boolean hasInstances) {
        this.checker = checker;
        this.modifiedClass = modifiedClass;
        this.originalClass = originalClass;
        this.classQualifierErrorCode = classQualifierErrorCode;
        this.effectOnInstancesIsIntolerable = hasInstances;
    }

    void setValues(String modValue, CIMValueArray modValueArray, String orgValue, CIMValueArray orgValueArray) {
        this.modValue = modValue;
        this.modValueArray = modValueArray;
        this.orgValue = orgValue;
        this.orgValueArray = orgValueArray;
    }

    /**
     * @return true if the incompatibility can not be tolerated, which ends the check
     */
    boolean reportIncompatibility(boolean intolerable, int errorCode, int detailErrorCode, String message,
            Object... arguments) {
        return checker.reportIncompatibility(intolerable, errorCode, detailErrorCode, message, arguments);
    }

    boolean reportIncompatibility(int errorCode, int detailErrorCode, String message, Object... arguments) {
        return checker.reportIncompatibility(errorCode, detailErrorCode, message, arguments);
    }
}
