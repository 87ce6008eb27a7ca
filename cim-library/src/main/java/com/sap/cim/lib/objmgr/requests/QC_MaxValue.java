/*
 * Enforces the MaxValue qualifier on a property or property array. The parsed bound is stored in
 * the shared check state as maxValue. For class definitions the bound is checked against the
 * property type and against the stored minValue. Any current value above the bound is then
 * rejected. The override and compatibility checks delegate to QC helpers.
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
 * MaxValue qualifier.
 * For TYPE => PROPERTY.
 */
final class QC_MaxValue extends QC
{
	static QC SINGLETON = new QC_MaxValue();

	private QC_MaxValue()
	{
		super(SLDElementNames.Q_MaxValue);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		// Check range
		state.maxValue = CIM_Util.parseCIMLong(value, Long.MAX_VALUE);
		// The bound is stored in state before this branch, so a MinValue check that runs later on
		// the same state compares against it. Long.MAX_VALUE is the fallback given to the parser.
		if (state.isClass)
		{
			ensureIntegerType(state);
			// Compares with whatever minValue the MinValue check has already stored in the shared
			// state.
			ensureConsistency(state,
				SLDElementNames.Q_MinValue, state.minValue,
				SLDElementNames.Q_MaxValue, state.maxValue);
		}
		
		// Check contained values
		if (state.checkedBaseProp instanceof CIMProperty)
		{
			CIMProperty prop = (CIMProperty) state.checkedBaseProp;
			// When parsing yields null, the value is not compared and passes.
			BigInteger bigInt = CIM_Util.parseCIMBigInteger(prop.getValue(), null);
			if (bigInt != null)
			{
				// compareTo returns 1 only for a value above the bound. With MaxValue 10, a value
				// of 12 throws while 10 passes.
				if (bigInt.compareTo(BigInteger.valueOf(state.maxValue)) == 1)
					throw newMinMaxViolation(state, state.maxValue);
			}
		}
		else
		{
			CIMPropertyArray propArray = (CIMPropertyArray) state.checkedBaseProp;
			CIMValueArray valArray = propArray.getValueArray();
			if (valArray != null)
			{
				// The bound is converted once outside the loop. The first element above it ends
				// the check with an error.
				BigInteger maxValue = BigInteger.valueOf(state.maxValue);
				int size = valArray.size();
				for (int i = 0; i < size; i++)
				{
					String next = valArray.getValue(i);
					BigInteger bigInt = CIM_Util.parseCIMBigInteger(next, null);
					if (bigInt != null && bigInt.compareTo(maxValue) == 1)
						throw newMinMaxViolation(state, state.maxValue);
				}
			}
		}
	}

	@Override void checkOverriding(CheckState state,
		String subValue, CIMValueArray subValueArray, CIMNamedElementWQ subItem,
		String superValue, CIMValueArray superValueArray) throws CIMException
	{
		// Only the scalar sub- and superclass values are passed on. The value arrays play no part
		// for this qualifier.
		ensureNotIncreased(state,
				subValue, subItem,
				superValue); 
	}

	@Override boolean reportIncompatibilityOfBaseProperty(CheckStateQualCompatibility state)
	{
		return reportIncompatibilityIfDecreased(state);
	}
}
