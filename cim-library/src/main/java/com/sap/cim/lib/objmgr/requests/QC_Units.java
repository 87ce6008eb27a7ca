package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Units qualifier. For TYPE => PROPERTY. Stored values keep their meaning only as long as the unit does not change.
 */
final class QC_Units extends QC
{
	static QC SINGLETON = new QC_Units();

	private QC_Units()
	{
		super(SLDElementNames.Q_Units);
	}

	@Override boolean reportIncompatibilityOfBaseProperty(CheckStateQualCompatibility state)
	{
		if (state.modValue != null && state.orgValue != null && !state.modValue.equals(state.orgValue))
			return state.reportIncompatibility(1, 1023,
				"Can not change {0} qualifier of {1} {2}.{3} from {4} to {5}",
				qualifierName,
				state.modBaseProp.getKind(),
				state.modifiedClass.getElementName(),
				state.modBaseProp.getElementName(),
				state.orgValue,
				state.modValue);
		return false;
	}
}
