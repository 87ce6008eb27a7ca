package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Aggregate qualifier. For TYPE => REFERENCE. Marks the aggregating end of an aggregation; QualifierChecker then requires the class to be qualified as Aggregation.
 */
final class QC_Aggregate extends QC
{
	static QC SINGLETON = new QC_Aggregate();

	private QC_Aggregate()
	{
		super(SLDElementNames.Q_Aggregate);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		if (!state.isClass || !CIM_Util.isTrue(value))
			return;
		ensureReference(state);
		state.aggregateSeen = true;
	}
}
