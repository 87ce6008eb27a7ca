package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.util.WorkerRegistry;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMNamedElementWQ;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Checker of one qualifier, registered in {@link QualifierChecker} under the qualifier's name. A
 * checker overrides only the checks its qualifier needs; the others accept everything.
 */
abstract class QC implements WorkerRegistry.KeySource<ElementName> {

    final ElementName qualifierName;

    QC(ElementName qualifierName) {
        this.qualifierName = qualifierName;
    }

    @Override
    public final ElementName getKey() {
        return qualifierName;
    }

    /**
     * Checks the qualifier on a class.
     */
    void checkClass(CheckStateQualDefinition state, String value) throws CIMException {
        // accepted
    }

    /**
     * Checks the qualifier of a class property, on the class property itself or on the value of
     * an instance (state.isClass tells which).
     */
    void checkBaseProperty(CheckStateQualDefinition state, String value, CIMValueArray valueArray) throws CIMException {
        // accepted
    }

    /**
     * Checks a subclass value of the qualifier that differs from the superclass value.
     */
    void checkOverriding(CheckState state, String subValue, CIMValueArray subValueArray, CIMNamedElementWQ subItem,
            String superValue, CIMValueArray superValueArray) throws CIMException {
        // accepted
    }

    /**
     * @return true if an intolerable change of the class qualifier was reported
     */
    boolean reportIncompatibilityOfClass(CheckStateQualCompatibility state) {
        return false;
    }

    /**
     * @return true if an intolerable change of the property qualifier was reported
     */
    boolean reportIncompatibilityOfBaseProperty(CheckStateQualCompatibility state) {
        return false;
    }

    final CIMException newException(CheckState state, int errorCode, int detailErrorCode, String message,
            Object... arguments) {
        return OMError.newException(state.domainContext, state.namespace, errorCode, detailErrorCode, message, arguments);
    }

    /**
     * @param type the type of the property, or null if the qualifier does not fit the kind of
     *            property at all
     */
    final CIMException newNotApplicableError(CheckStateQualDefinition state, CIMType type) {
        CIMBaseProperty prop = state.checkedBaseProp;
        if (type == null) {
            return newException(state, 1, 1008, "Qualifier {0} is not applicable for {1} {2}.{3}", qualifierName,
                    prop.getKind(), state.checkedObject.getElementName(), prop.getElementName());
        }
        return newException(state, 1, 1008, "Qualifier {0} is not applicable for {1} {2}.{3} with type {4}",
                qualifierName, prop.getKind(), state.checkedObject.getElementName(), prop.getElementName(), type);
    }

    /**
     * @return the type of the checked property or property array, or null for a reference
     */
    static CIMType getType(CIMBaseProperty prop) {
        if (prop instanceof CIMProperty) {
            return ((CIMProperty) prop).getType();
        }
        if (prop instanceof CIMPropertyArray) {
            return ((CIMPropertyArray) prop).getType();
        }
        return null;
    }

    final void ensureIntegerType(CheckStateQualDefinition state) throws CIMException {
        CIMType type = getType(state.checkedBaseProp);
        if (type == null || !type.isInteger()) {
            throw newNotApplicableError(state, type);
        }
    }

    final void ensureStringType(CheckStateQualDefinition state) throws CIMException {
        CIMType type = getType(state.checkedBaseProp);
        if (!CIMType.STRING.equals(type)) {
            throw newNotApplicableError(state, type);
        }
    }

    final void ensureReference(CheckStateQualDefinition state) throws CIMException {
        if (state.checkedBaseProp.getKind().getID() != CIMBaseProperty.Kind.ID_REFERENCE) {
            throw newNotApplicableError(state, getType(state.checkedBaseProp));
        }
    }

    /**
     * The lower limit must not be above the upper limit.
     */
    final void ensureConsistency(CheckStateQualDefinition state, ElementName minName, long min, ElementName maxName,
            long max) throws CIMException {
        if (min > max) {
            throw newException(state, 1, 1009, "Qualifier {0} ({1}) is greater than qualifier {2} ({3}) in {4} {5}.{6}",
                    minName, Long.toString(min), maxName, Long.toString(max), state.checkedBaseProp.getKind(),
                    state.checkedObject.getElementName(), state.checkedBaseProp.getElementName());
        }
    }

    /**
     * The error for a value beyond the limit that the qualifier sets.
     */
    final CIMException newMinMaxViolation(CheckStateQualDefinition state, long limit) {
        return newException(state, 1, 1010, "Value of {0} {1}.{2} violates qualifier {3}({4}): {5}",
                state.checkedBaseProp.getKind(), state.checkedObject.getElementName(),
                state.checkedBaseProp.getElementName(), qualifierName, Long.toString(limit),
                state.checkedInstanceRef);
    }

    /**
     * An overriding limit may narrow, but not widen, the limit of the superclass.
     */
    final void ensureNotIncreased(CheckState state, String subValue, CIMNamedElementWQ subItem, String superValue)
            throws CIMException {
        if (compare(subValue, superValue, Long.MAX_VALUE) > 0) {
            throw state.newExceptionWithState(subItem, false, 1011, "Can not increase qualifier {0} from {1} to {2}",
                    qualifierName, superValue, subValue);
        }
    }

    final void ensureNotDecreased(CheckState state, String subValue, CIMNamedElementWQ subItem, String superValue)
            throws CIMException {
        if (compare(subValue, superValue, Long.MIN_VALUE) < 0) {
            throw state.newExceptionWithState(subItem, false, 1011, "Can not decrease qualifier {0} from {1} to {2}",
                    qualifierName, superValue, subValue);
        }
    }

    /**
     * Lowering an upper limit may exclude existing values. A limit added where there was none
     * counts as lowered.
     */
    final boolean reportIncompatibilityIfDecreased(CheckStateQualCompatibility state) {
        if (compare(state.modValue, state.orgValue, Long.MAX_VALUE) < 0) {
            return reportNarrowing(state, "decrease");
        }
        return false;
    }

    /**
     * Raising a lower limit may exclude existing values. A limit added where there was none counts
     * as raised.
     */
    final boolean reportIncompatibilityIfIncreased(CheckStateQualCompatibility state) {
        if (compare(state.modValue, state.orgValue, Long.MIN_VALUE) > 0) {
            return reportNarrowing(state, "increase");
        }
        return false;
    }

    private boolean reportNarrowing(CheckStateQualCompatibility state, String change) {
        return state.reportIncompatibility(1, 1012, "Can not " + change + " qualifier {0} of {1} {2}.{3} from {4} to {5}",
                qualifierName, state.modBaseProp.getKind(), state.modifiedClass.getElementName(),
                state.modBaseProp.getElementName(), state.orgValue, state.modValue);
    }

    /**
     * A class qualifier that decides the kind of class (association, indication, exception) must
     * not change while the class has instances.
     */
    final boolean reportIncompatibilityIfFlagChanged(CheckStateQualCompatibility state) {
        if (CIM_Util.isTrue(state.modValue) != CIM_Util.isTrue(state.orgValue)) {
            return state.reportIncompatibility(state.effectOnInstancesIsIntolerable, state.classQualifierErrorCode, 1014,
                    "Can not change qualifier {0} of class {1} from {2} to {3}", qualifierName,
                    state.modifiedClass.getElementName(), Boolean.valueOf(CIM_Util.isTrue(state.orgValue)),
                    Boolean.valueOf(CIM_Util.isTrue(state.modValue)));
        }
        return false;
    }

    /**
     * Two qualifiers whose entries belong together by index must have the same number of entries.
     */
    final void ensureSameSize(CheckStateQualDefinition state, CIMValueArray valueArray, ElementName otherQualifierName)
            throws CIMException {
        CIMQualifier other = state.clsBaseProp.getQualifier(otherQualifierName);
        CIMValueArray otherArray = other == null ? null : other.getValueArray();
        if (otherArray != null && valueArray != null && otherArray.size() != valueArray.size()) {
            throw newException(state, 1, 1016, "Qualifiers {0} and {1} of {2} {3}.{4} must have the same number of entries",
                    qualifierName, otherQualifierName, state.checkedBaseProp.getKind(),
                    state.checkedObject.getElementName(), state.checkedBaseProp.getElementName());
        }
    }

    /**
     * Checks the length of the string values of the checked property against a limit.
     *
     * @param isMaximum true if the limit is the maximum length, false if it is the minimum
     */
    final void checkLengths(CheckStateQualDefinition state, int limit, boolean isMaximum) throws CIMException {
        String[] values;
        if (state.checkedBaseProp instanceof CIMProperty) {
            values = new String[] { ((CIMProperty) state.checkedBaseProp).getValue() };
        } else {
            CIMValueArray valueArray = ((CIMPropertyArray) state.checkedBaseProp).getValueArray();
            values = new String[valueArray == null ? 0 : valueArray.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = valueArray.getValue(i);
            }
        }
        for (String value : values) {
            if (value != null && (isMaximum ? value.length() > limit : value.length() < limit)) {
                throw newException(state, 1, 1019, "Value of {0} {1}.{2} is {3} than {4} characters: {5}",
                        state.checkedBaseProp.getKind(), state.checkedObject.getElementName(),
                        state.checkedBaseProp.getElementName(), isMaximum ? "longer" : "shorter",
                        Integer.toString(limit), value);
            }
        }
    }

    /**
     * Compares two limits; a missing limit stands for the given unlimited value.
     */
    private static int compare(String value1, String value2, long unlimited) {
        long long1 = CIM_Util.parseCIMLong(value1, unlimited);
        long long2 = CIM_Util.parseCIMLong(value2, unlimited);
        return long1 < long2 ? -1 : (long1 == long2 ? 0 : 1);
    }
}
