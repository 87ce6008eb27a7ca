package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Gauge qualifier. For TYPE => PROPERTY. A gauge is an integer that may rise and fall.
 */
final class QC_Gauge extends QC
{
	static QC SINGLETON = new QC_Gauge();

	private QC_Gauge()
	{
		super(SLDElementNames.Q_Gauge);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		if (state.isClass && CIM_Util.isTrue(value))
			ensureIntegerType(state);
	}
}
