package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Terminal qualifier. For TYPE => CLASS. A terminal class has no subclasses, so it must be instantiable.
 */
final class QC_Terminal extends QC
{
	static QC SINGLETON = new QC_Terminal();

	private QC_Terminal()
	{
		super(SLDElementNames.Q_Terminal);
	}

	@Override void checkClass(CheckStateQualDefinition state, String value) throws CIMException
	{
		if (CIM_Util.isTrue(value) && CIM_Util.isQualifierTrue(SLDElementNames.Q_Abstract, state.checkedObject))
			throw newException(state,
				1, 1022,
				"Class {0} can not be qualified both as {1} and {2}",
				state.checkedObject.getElementName(),
				SLDElementNames.Q_Abstract,
				qualifierName);
	}
}
