/*
 * Checks Max on class references, where it must not lie below Min; a subclass may only lower it,
 * and lowering it on a modified class is reported as an incompatibility.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMNamedElementWQ;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Max qualifier. For TYPE => REFERENCE. The maximum number of associations of this class that may reference an object in the other role.
 */
final class QC_Max extends QC
{
	static QC SINGLETON = new QC_Max();

	private QC_Max()
	{
		super(SLDElementNames.Q_Max);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		if (!state.isClass || value == null)
			return;
		ensureReference(state);
		// A missing Min counts as 0 and a missing Max as unlimited, so Min 2 with Max 1 fails with
		// detail code 1009.
		ensureConsistency(state,
			SLDElementNames.Q_Min, CIM_Util.parseCIMLong(state.clsBaseProp.getQualifierValue(SLDElementNames.Q_Min), 0),
			SLDElementNames.Q_Max, CIM_Util.parseCIMLong(value, Long.MAX_VALUE));
	}

	@Override void checkOverriding(CheckState state,
		String subValue, CIMValueArray subValueArray, CIMNamedElementWQ subItem,
		String superValue, CIMValueArray superValueArray) throws CIMException
	{
		// A missing subclass value counts as unlimited, so dropping an inherited Max of 1 is
		// refused as an increase.
		ensureNotIncreased(state, subValue, subItem, superValue);
	}

	@Override boolean reportIncompatibilityOfBaseProperty(CheckStateQualCompatibility state)
	{
		return reportIncompatibilityIfDecreased(state);
	}
}
