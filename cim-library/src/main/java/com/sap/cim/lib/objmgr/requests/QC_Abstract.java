package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Abstract qualifier. For TYPE => CLASS. A class that has instances must not become abstract.
 */
final class QC_Abstract extends QC
{
	static QC SINGLETON = new QC_Abstract();

	private QC_Abstract()
	{
		super(SLDElementNames.Q_Abstract);
	}

	@Override boolean reportIncompatibilityOfClass(CheckStateQualCompatibility state)
	{
		// Only making a class abstract is reported; a class may always become concrete.
		if (CIM_Util.isTrue(state.modValue) && !CIM_Util.isTrue(state.orgValue))
			return state.reportIncompatibility(state.effectOnInstancesIsIntolerable, state.classQualifierErrorCode, 1013,
				"Can not make class {0} abstract", state.modifiedClass.getElementName());
		return false;
	}
}
