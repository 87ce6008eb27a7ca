/*
 * Validates the Override qualifier on a class property. Its value names the overridden property,
 * optionally prefixed by a class as "Class.Prop". The class must have a superclass. The named
 * property must match the checked one, since renaming is rejected. The named class must be the
 * direct superclass or, by a class reader lookup in the namespace, one of its ancestors. That
 * class must declare a property of the same kind under the name.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Override qualifier.
 * For TYPE => PROPERTY.
 */
final class QC_Override extends QC
{
	static QC SINGLETON = new QC_Override();

	private QC_Override()
	{
		super(SLDElementNames.Q_Override);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		// Instances carry no override definition, so only class checks continue.
		if (!state.isClass)
			return;

		// Superclass must exist
		if (state.superClass == null)
			throw newException(state,
				1, 1025, 
				"Can not add {0} qualifier to {1} {2} of root class {3}",
				SLDElementNames.Q_Override,
				state.checkedBaseProp.getKind(),
				state.checkedBaseProp.getElementName(),
				state.checkedObject.getElementName());

		ElementName propName = state.checkedBaseProp.getElementName();
		// The value is split at the first dot. For example, "Base.Name" gives class Base and
		// property Name, while "Name" gives property Name and no class.
		int p = value.indexOf('.');
		ElementName overridePropertyName;
		ElementName overrideClassName;
		if (p == -1)
		{
			// No class is specified
			overridePropertyName = new ElementName(value);
			overrideClassName = null;
		}
		else
		{
			// A class is specified
			overrideClassName = new ElementName(value.substring(0,p));
			overridePropertyName = new ElementName(value.substring(p+1));
		}
		// Renaming properties using Override is not supported
		if (!overridePropertyName.equals(propName))
			throw newException(state,
				1, 1026, 
				"Invalid property override in class {0}: Can not rename property from {1} to {2}",
				state.checkedObject.getElementName(),
				overridePropertyName,
				propName);
		
		// Get override class. It must be a superclass
		CIMClass overrideClass;
		// Without a class prefix, the direct superclass is used.
		if (overrideClassName != null)
		{
			// The override class has to be one of the superclasses
			if (overrideClassName.equals(state.superClass.getElementName()))
				overrideClass = state.superClass;
			else
			{
				// The check starts from the direct superclass's name, so the named class has to
				// sit above it in the hierarchy.
				boolean isSuperclass = state.context.getClassReader().hasSuperclass(
					state.namespace,
					state.superClass.getElementName(),
					overrideClassName);
				if (!isSuperclass)
					throw newException(state,
						1, 1027,
						"No such override superclass (for {0}.{1}): {2}",
						state.checkedObject.getElementName(),
						overridePropertyName,
						overrideClassName);
				// The class is read only after hasSuperclass confirmed the ancestor, so the lookup
				// follows a successful check.
				overrideClass = state.context.getClassReader().getClass(state.namespace, overrideClassName);
			}
		}
		else
			overrideClass = state.superClass;

		// Ensure overriding property exists
		CIMBaseProperty superPropElem = null;
        // The lookup matches the checked element's kind: a scalar is looked up as a property, a
        // reference as a property reference, and anything else as a property array. The same name
        // under another kind is not found.
        if (state.checkedBaseProp instanceof CIMProperty)
            superPropElem = overrideClass.getProperty(overridePropertyName);
        else if (state.checkedBaseProp instanceof CIMPropertyReference)
            superPropElem = overrideClass.getPropertyReference(overridePropertyName);
        else
            superPropElem = overrideClass.getPropertyArray(overridePropertyName);
		if (superPropElem == null)
			throw newException(state,
				1, 1028,
				"No such override {0} in superclass {1}: {2}",
				state.checkedBaseProp.getKind(),
				overrideClass.getElementName(),
				overridePropertyName);
	}
}
