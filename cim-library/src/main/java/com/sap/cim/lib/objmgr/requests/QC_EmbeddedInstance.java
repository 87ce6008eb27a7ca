/*
 * Checks EmbeddedInstance on class properties: the property must be a string, and the qualifier
 * value must name a class that the transaction's class reader finds in the target namespace.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * EmbeddedInstance qualifier. For TYPE => PROPERTY. A string property holding an instance of the named class.
 */
final class QC_EmbeddedInstance extends QC
{
	static QC SINGLETON = new QC_EmbeddedInstance();

	private QC_EmbeddedInstance()
	{
		super(SLDElementNames.Q_EmbeddedInstance);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		// Instance values and a qualifier without a value are not checked.
		if (!state.isClass || value == null)
			return;
		ensureStringType(state);
		// A class name that is not found fails with detail code 1018, and the message quotes the
		// qualifier value.
		if (!state.context.getClassReader().exists(state.namespace, new ElementName(value)))
			throw newException(state,
				1, 1018,
				"No such class for qualifier {0} in {1} {2}.{3}: {4}",
				qualifierName,
				state.checkedBaseProp.getKind(),
				state.checkedObject.getElementName(),
				state.checkedBaseProp.getElementName(),
				value);
	}
}
