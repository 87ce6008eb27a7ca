package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Indication qualifier. For TYPE => CLASS. The class kind must not change while instances exist.
 */
final class QC_Indication extends QC
{
	static QC SINGLETON = new QC_Indication();

	private QC_Indication()
	{
		super(SLDElementNames.Q_INDICATION);
	}

	@Override boolean reportIncompatibilityOfClass(CheckStateQualCompatibility state)
	{
		return reportIncompatibilityIfFlagChanged(state);
	}
}
