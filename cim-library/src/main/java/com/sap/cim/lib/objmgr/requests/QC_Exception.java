package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Exception qualifier. For TYPE => CLASS. The class kind must not change while instances exist.
 */
final class QC_Exception extends QC
{
	static QC SINGLETON = new QC_Exception();

	private QC_Exception()
	{
		super(SLDElementNames.Q_Exception);
	}

	@Override boolean reportIncompatibilityOfClass(CheckStateQualCompatibility state)
	{
		return reportIncompatibilityIfFlagChanged(state);
	}
}
