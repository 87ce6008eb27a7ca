package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMNamedElementWQ;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * MaxLen qualifier. For TYPE => PROPERTY. The maximum length of the string values of a property.
 */
final class QC_MaxLen extends QC
{
	static QC SINGLETON = new QC_MaxLen();

	private QC_MaxLen()
	{
		super(SLDElementNames.Q_MaxLen);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		if (value == null)
			return;
		int maxLen = CIM_Util.parseCIMInteger(value, Integer.MAX_VALUE);
		if (state.isClass)
		{
			ensureStringType(state);
			ensureConsistency(state,
				SLDElementNames.Q_MinLen, CIM_Util.parseCIMLong(state.clsBaseProp.getQualifierValue(SLDElementNames.Q_MinLen), 0),
				SLDElementNames.Q_MaxLen, maxLen);
		}
		// The default value of a class is checked as well as the value of an instance.
		checkLengths(state, maxLen, true);
	}

	@Override void checkOverriding(CheckState state,
		String subValue, CIMValueArray subValueArray, CIMNamedElementWQ subItem,
		String superValue, CIMValueArray superValueArray) throws CIMException
	{
		ensureNotIncreased(state, subValue, subItem, superValue);
	}

	@Override boolean reportIncompatibilityOfBaseProperty(CheckStateQualCompatibility state)
	{
		return reportIncompatibilityIfDecreased(state);
	}
}
