package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Values qualifier. For TYPE => PROPERTY. Names the values of a property, one entry per ValueMap entry.
 */
final class QC_Values extends QC
{
	static QC SINGLETON = new QC_Values();

	private QC_Values()
	{
		super(SLDElementNames.Q_Values);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		if (state.isClass)
			ensureSameSize(state, valueArray, SLDElementNames.Q_ValueMap);
	}
}
