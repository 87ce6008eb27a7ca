/*
 * Validates the MinLen qualifier of a property. On a class declaration the property must be of
 * string type, and the parsed length goes to checkLengths. An override may not lower the value,
 * and raising it in a modified class is reported through reportIncompatibilityIfIncreased.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMNamedElementWQ;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * MinLen qualifier. For TYPE => PROPERTY. The minimum length of the string values of a property.
 */
final class QC_MinLen extends QC
{
	static QC SINGLETON = new QC_MinLen();

	private QC_MinLen()
	{
		super(SLDElementNames.Q_MinLen);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		// With no qualifier value there is nothing to check. ensureStringType runs only for class
		// declarations, while the length check runs for every declaration that has a value.
		if (value == null)
			return;
		if (state.isClass)
			ensureStringType(state);
		checkLengths(state, CIM_Util.parseCIMInteger(value, 0), false);
	}

	@Override void checkOverriding(CheckState state,
		String subValue, CIMValueArray subValueArray, CIMNamedElementWQ subItem,
		String superValue, CIMValueArray superValueArray) throws CIMException
	{
		ensureNotDecreased(state, subValue, subItem, superValue);
	}

	@Override boolean reportIncompatibilityOfBaseProperty(CheckStateQualCompatibility state)
	{
		return reportIncompatibilityIfIncreased(state);
	}
}
