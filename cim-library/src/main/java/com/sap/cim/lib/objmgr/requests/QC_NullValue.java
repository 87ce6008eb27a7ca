/*
 * Validates the NullValue qualifier, but only for class definitions that give it a value. The
 * property must be a scalar or an array of an integer or string type. The qualifier value must be
 * valid for that type, or an exception with code 1127 reports the type, qualifier, element kind,
 * class, property and value.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * NullValue qualifier.
 * For TYPE => PROPERTY.
 */
final class QC_NullValue extends QC
{
	static QC SINGLETON = new QC_NullValue();

	private QC_NullValue()
	{
		super(SLDElementNames.Q_NullValue);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		// Instances and an absent qualifier value need no check, so both return at once.
		if (!state.isClass)
			return;

		if (value == null)
			return;

		// Check applicable
		CIMType type;
		// Any base property that is neither a scalar nor an array, such as a reference, is
		// reported as not applicable without a type.
		if (state.checkedBaseProp instanceof CIMProperty)
			type = ((CIMProperty) state.checkedBaseProp).getType();
		else if (state.checkedBaseProp instanceof CIMPropertyArray)
			type = ((CIMPropertyArray) state.checkedBaseProp).getType();
		else
			throw newNotApplicableError(state, null);
		// Only integer and string types are accepted. Any other type is reported together with the
		// offending type.
		if (!type.isInteger() && !type.equals(CIMType.STRING))
			throw newNotApplicableError(state, type);
	
		// Check value
		if (!CIM_Util.isValidValueForType(value, type))
			throw newException(state,
				1, 1127,
				"Invalid {0} value for qualifier {1} in {2} {3}.{4}: {5}",
				type,
				qualifierName,
				state.checkedBaseProp.getKind(),
				state.checkedObject.getElementName(),
				state.checkedBaseProp.getElementName(),
				value);
	}
}
