/*
 * Enforces the MinValue qualifier on a property or property array, mirroring the MaxValue check.
 * The parsed bound is stored in the shared check state as minValue, with 0 as the parser fallback.
 * Class definitions must use an integer type and stay consistent with the stored maxValue. Any
 * current value below the bound is rejected. The override and compatibility checks delegate to QC
 * helpers.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMNamedElementWQ;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.math.BigInteger;

/**
 * MinValue qualifier.
 * For TYPE => PROPERTY.
 */
final class QC_MinValue extends QC
{
	static QC SINGLETON = new QC_MinValue();

	private QC_MinValue()
	{
		super(SLDElementNames.Q_MinValue);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		// Check range
		state.minValue = CIM_Util.parseCIMLong(value, 0);
		// minValue is already in state at this point, so a MaxValue check that runs later compares
		// against it.
		if (state.isClass)
		{
			ensureIntegerType(state);
			ensureConsistency(state,
				SLDElementNames.Q_MinValue, state.minValue,
				SLDElementNames.Q_MaxValue, state.maxValue);
		}

		// Check contained values
		if (state.checkedBaseProp instanceof CIMProperty)
		{
			CIMProperty prop = (CIMProperty) state.checkedBaseProp;
			// When parsing yields null, no comparison is made and the property passes.
			BigInteger bigInt = CIM_Util.parseCIMBigInteger(prop.getValue(), null);
			if (bigInt != null)
			{
				// compareTo returns -1 only below the bound. With MinValue 5, a value of 3 throws
				// while 5 passes.
				if (bigInt.compareTo(BigInteger.valueOf(state.minValue)) == -1)
					throw newMinMaxViolation(state, state.minValue);
			}
		}
		else
		{
			CIMPropertyArray propArray = (CIMPropertyArray) state.checkedBaseProp;
			CIMValueArray valArray = propArray.getValueArray();
			if (valArray != null)
			{
				// Each parsed element is compared with the bound converted once here. Elements
				// that parse to null are skipped.
				BigInteger minValue = BigInteger.valueOf(state.minValue);
				int size = valArray.size();
				for (int i = 0; i < size; i++)
				{
					String next = valArray.getValue(i);
					BigInteger bigInt = CIM_Util.parseCIMBigInteger(next, null);
					if (bigInt != null && bigInt.compareTo(minValue) == -1)
						throw newMinMaxViolation(state, state.minValue);
				}
			}
		}
	}

	@Override void checkOverriding(CheckState state,
		String subValue, CIMValueArray subValueArray, CIMNamedElementWQ subItem,
		String superValue, CIMValueArray superValueArray) throws CIMException
	{
		// Only the scalar values are passed to the helper. The value arrays are not used.
		ensureNotDecreased(state,
				subValue, subItem,
				superValue); 
	}

	@Override boolean reportIncompatibilityOfBaseProperty(CheckStateQualCompatibility state)
	{
		return reportIncompatibilityIfIncreased(state);
	}
}
