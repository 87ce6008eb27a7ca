package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * EmbeddedObject qualifier. For TYPE => PROPERTY. A string property holding an embedded class or instance.
 */
final class QC_EmbeddedObject extends QC
{
	static QC SINGLETON = new QC_EmbeddedObject();

	private QC_EmbeddedObject()
	{
		super(SLDElementNames.Q_EmbeddedObject);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		if (state.isClass && CIM_Util.isTrue(value))
			ensureStringType(state);
	}
}
