package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Association qualifier. For TYPE => CLASS. The class kind must not change while instances exist.
 */
final class QC_Association extends QC
{
	static QC SINGLETON = new QC_Association();

	private QC_Association()
	{
		super(SLDElementNames.Q_ASSOCIATION);
	}

	@Override boolean reportIncompatibilityOfClass(CheckStateQualCompatibility state)
	{
		return reportIncompatibilityIfFlagChanged(state);
	}
}
