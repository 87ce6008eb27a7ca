package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMNamedElementWQ;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Min qualifier. For TYPE => REFERENCE. The minimum number of associations of this class that reference an object in the other role.
 */
final class QC_Min extends QC
{
	static QC SINGLETON = new QC_Min();

	private QC_Min()
	{
		super(SLDElementNames.Q_Min);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		if (state.isClass && value != null)
			ensureReference(state);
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
