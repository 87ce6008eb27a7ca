package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * BitValues qualifier. For TYPE => PROPERTY. Names the bits of an integer property, one entry per BitMap entry.
 */
final class QC_BitValues extends QC
{
	static QC SINGLETON = new QC_BitValues();

	private QC_BitValues()
	{
		super(SLDElementNames.Q_BitValues);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		if (!state.isClass)
			return;
		ensureIntegerType(state);
		ensureSameSize(state, valueArray, SLDElementNames.Q_BitMap);
	}
}
