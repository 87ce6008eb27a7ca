/*
 * Enforces the Required qualifier on instances. When the qualifier value is true, a scalar
 * property needs a non-null value and a property array needs a non-null value array. Other element
 * kinds are reported as not applicable. For class compatibility, adding Required to a property
 * that did not have it is reported as incompatible.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Required qualifier.
 * For TYPE => PROPERTY.
 */
final class QC_Required extends QC
{
	static QC SINGLETON = new QC_Required();

	private QC_Required()
	{
		super(SLDElementNames.Q_Required);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		// Class definitions are not checked here. Only instances must carry a value.
		if (state.isClass)
			return;
		
		boolean isRequired = CIM_Util.isTrue(value);
		// A qualifier value that isTrue does not accept leaves the property unchecked.
		if (isRequired)
		{
			boolean hasValue;
			if (state.checkedBaseProp instanceof CIMProperty)
			{
				CIMProperty prop = (CIMProperty) state.checkedBaseProp;
				hasValue = (prop.getValue() != null);
			}
			else
			{
				if (state.checkedBaseProp instanceof CIMPropertyArray)
				{
					CIMPropertyArray propArray = (CIMPropertyArray) state.checkedBaseProp;
					// Only the presence of the array is tested. An empty but non-null value array
					// passes.
					hasValue = (propArray.getValueArray() != null);
				}
				else
					throw newNotApplicableError(state, null);
			}
			if (!hasValue)
				throw newException(state,
					1, 1035, 
					"A value is required for {0} {1}.{2}",
					state.checkedBaseProp.getKind(),
					state.checkedObject.getElementName(),
					state.checkedBaseProp.getElementName());
		}
	}

	@Override boolean reportIncompatibilityOfBaseProperty(CheckStateQualCompatibility state)
	{
		// Reported only when the qualifier goes from not true to true. Removing Required, or
		// keeping it, returns false.
		if (   CIM_Util.isTrue(state.modValue)
			&& !CIM_Util.isTrue(state.orgValue))
		{
			return state.reportIncompatibility(1, 1036, 
				"Can not add {0} qualifier to {1} {2}.{3}",
				qualifierName,
				state.modBaseProp.getKind(),
				state.modifiedClass.getElementName(),
				state.modBaseProp.getElementName());
		}
		return false;
	}
}
