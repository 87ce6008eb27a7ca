/*
 * Rejects a class that sets Composition to true but is not also qualified as Aggregation; a false
 * or missing Composition value passes.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Composition qualifier. For TYPE => CLASS. A composition is a special aggregation.
 */
final class QC_Composition extends QC
{
	static QC SINGLETON = new QC_Composition();

	private QC_Composition()
	{
		super(SLDElementNames.Q_Composition);
	}

	@Override void checkClass(CheckStateQualDefinition state, String value) throws CIMException
	{
		// Aggregation is read from the checked class itself, so a class carrying only Composition
		// fails with detail code 1017.
		if (CIM_Util.isTrue(value) && !CIM_Util.isQualifierTrue(SLDElementNames.Q_Aggregation, state.checkedObject))
			throw newException(state,
				1, 1017,
				"Composition class {0} must be qualified as {1}",
				state.checkedObject.getElementName(),
				SLDElementNames.Q_Aggregation);
	}
}
