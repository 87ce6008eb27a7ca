package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Static qualifier. For TYPE => PROPERTY. A static property belongs to the class, so it can not identify an instance.
 */
final class QC_Static extends QC
{
	static QC SINGLETON = new QC_Static();

	private QC_Static()
	{
		super(SLDElementNames.Q_Static);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		if (state.isClass && CIM_Util.isTrue(value) && CIM_Util.isQualifierTrue(SLDElementNames.Q_Key, state.checkedBaseProp))
			throw newException(state,
				1, 1021,
				"Key {0} {1}.{2} must not be qualified as {3}",
				state.checkedBaseProp.getKind(),
				state.checkedObject.getElementName(),
				state.checkedBaseProp.getElementName(),
				qualifierName);
	}
}
