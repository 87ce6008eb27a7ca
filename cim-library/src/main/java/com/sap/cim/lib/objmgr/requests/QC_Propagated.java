package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Propagated qualifier. For TYPE => PROPERTY. Names the key property, as [Class.]Property, whose value a key of a weak class takes over.
 */
final class QC_Propagated extends QC
{
	static QC SINGLETON = new QC_Propagated();

	private QC_Propagated()
	{
		super(SLDElementNames.Q_Propagated);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		if (!state.isClass || value == null)
			return;
		// The value is [Class.]Property. Without a class, the property belongs to the other end of
		// the weak association and is resolved there.
		int p = value.lastIndexOf('.');
		boolean valid = CIM_Util.isQualifierTrue(SLDElementNames.Q_Key, state.checkedBaseProp);
		if (valid && p != -1)
		{
			CIMClass sourceClass = state.context.getClassReader().getClass(state.namespace, new ElementName(value.substring(0, p)));
			CIMBaseProperty sourceProp = sourceClass == null ? null
				: sourceClass.getBaseProperty(new ElementName(value.substring(p + 1)));
			valid = sourceProp != null && CIM_Util.isQualifierTrue(SLDElementNames.Q_Key, sourceProp);
		}
		if (!valid)
			throw newException(state,
				1, 1020,
				"Invalid {0} qualifier in {1} {2}.{3}: the property must be a key, and {4} must name a key property of an existing class",
				qualifierName,
				state.checkedBaseProp.getKind(),
				state.checkedObject.getElementName(),
				state.checkedBaseProp.getElementName(),
				value);
	}
}
