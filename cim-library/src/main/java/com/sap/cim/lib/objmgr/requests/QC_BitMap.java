/*
 * Checks the BitMap qualifier on class properties only: the property must have an integer type,
 * and each entry must be a non-negative decimal bit position.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * BitMap qualifier. For TYPE => PROPERTY. Lists the bit positions of an integer property that have a meaning.
 */
final class QC_BitMap extends QC
{
	static QC SINGLETON = new QC_BitMap();

	private QC_BitMap()
	{
		super(SLDElementNames.Q_BitMap);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		if (!state.isClass)
			return;
		ensureIntegerType(state);
		// A null array passes, because the loop condition stops before any entry is read.
		for (int i = 0; valueArray != null && i < valueArray.size(); i++)
		{
			String position = valueArray.getValue(i);
			// Only unsigned decimal digits pass, so "3" and "07" are accepted, while "-1", "0x8",
			// an empty string or a null entry fail with detail code 1015.
			if (position == null || !position.matches("[0-9]+"))
				throw newException(state,
					1, 1015,
					"{0} in {1} qualifier for {2} {3}.{4} is not a valid bit position",
					position,
					qualifierName,
					state.checkedBaseProp.getKind(),
					state.checkedObject.getElementName(),
					state.checkedBaseProp.getElementName());
		}
	}
}
