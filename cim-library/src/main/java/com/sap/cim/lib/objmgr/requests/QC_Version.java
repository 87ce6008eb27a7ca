package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Version qualifier. For TYPE => CLASS. A version is a dotted list of numbers such as 1.6.37.
 */
final class QC_Version extends QC
{
	static QC SINGLETON = new QC_Version();

	private QC_Version()
	{
		super(SLDElementNames.Q_Version);
	}

	@Override void checkClass(CheckStateQualDefinition state, String value) throws CIMException
	{
		if (value != null && !value.matches("[0-9]+(\\.[0-9]+)*"))
			throw newException(state,
				1, 1029,
				"Invalid {0} qualifier for class {1}: {2}",
				qualifierName,
				state.checkedObject.getElementName(),
				value);
	}
}
