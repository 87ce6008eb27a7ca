/*
 * Applies a setProperty() request that changes one property value of an existing CIM instance.
 * execute locks the instance, then uses the class and reference returned by the lock. It checks
 * the writer permission and loads the complete stored instance. It then validates the new value
 * against the kind and type of the class property. If the value differs from the stored one, it
 * writes a modified clone of the instance through the transaction container. Every successful path
 * returns null.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.objmgr.core.TCChangeType;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sld.api.wbem.transform.CIMXmlCharacterValidator;

/**
 * Models the WBEM setProperty() request.
 */
public final class WBEMSetProperty extends WBEM_WriteRequest<Object> {

	/**
	 * Not final because execute replaces it with the reference returned by the lock step, and all
	 * later reads and the write use that reference.
	 */
	private CIMReference instanceRef;
	private final ElementName propertyName;
	/**
	 * Expected to be a String for a scalar property, a CIMValueArray for an array property, or
	 * null; execute only checks this against the class property.
	 */
	private final Object newValue;

	public WBEMSetProperty(CIMNamespace namespace, CIMReference instanceName, ElementName propertyName, Object newValue, ICIMUser user) {
		super("setProperty()", namespace, user);
		this.instanceRef = instanceName;
		this.propertyName = propertyName;
		this.newValue = newValue;
	}

	@Override
    public void validateCharacters(CIMDomainContext domainContext) throws CIMException {
		// Only CIMElement values are checked here, so a plain String scalar passes without
		// character validation at this point.
		if (newValue instanceof CIMElement) {
			CIMXmlCharacterValidator.validate((CIMElement) newValue);
		}
	}
	
	@Override
	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "InstanceName", instanceRef, true);
		appendParamTrace(sb, "PropertyName", propertyName, true);
		// The cast makes the compiler pick the overload for the array's static type instead of the
		// Object overload, which only appends String.valueOf(value).
		if (newValue instanceof CIMValueArray) {
			appendParamTrace(sb, "NewValue", (CIMValueArray) newValue, false);
		} else {
			appendParamTrace(sb, "NewValue", newValue, false);
		}
	}

	@Override
	public void checkPermission() {
		// No specific permission requirement for this function
	}

	@Override
	public boolean requiresNestedTransaction() {
		return false;
	}

	@Override
	public boolean areNestedChangesLowLevel() {
		return false;
	}

	@Override
	protected Object execute() throws CIMException {
		// Check for existing lock and/or acquire new lock
		InstanceLockResult instanceLockResult = acquireInstanceLock(instanceRef);
		CIMClass cls = instanceLockResult.cls;
		// Must be replaced before the instance is loaded, so the read, the qualifier check and the
		// write all use the reference the lock returned.
		instanceRef = instanceLockResult.instanceRef;
		checkInstanceWriterPermission(cls);

		// Passing true makes a missing instance fail with the standard not-found error instead of
		// returning null.
		CIMInstance orgInstance = getInstanceComplete(instanceRef, cls, true);

		// setProperty() data:
		CIMBaseProperty modifiedPropElem = null;
		CIMInstance modInstance = null;

		// The property is looked up on the class, so a name the class does not declare fails here
		// before the instance is touched.
		CIMBaseProperty classBaseProp = cls.getBaseProperty(propertyName);
		if (classBaseProp == null) {
			throw OMError.newException(this, 12, 0, "Property element {0} not found in class {1}", propertyName, cls.getElementName());
		}
		switch (classBaseProp.getKind().getID()) {
		case CIMBaseProperty.Kind.ID_PROPERTY:
			CIMProperty classProp = (CIMProperty) classBaseProp;
			// Null is accepted, which clears the value; any non-String object is rejected.
			if (newValue != null && !(newValue instanceof String)) {
				throw OMError.newException(this, 13, 0, "Value element of type {0} not applicable for {1}: {2}",
						MiscUtil.getClassName(newValue), classBaseProp.getKind(), instanceRef);
			}
			if (CIM_Util.isQualifierTrue(SLDElementNames.Q_Key, classProp)) {
				throw OMError.newException(this, 1, 1144, "Can not change key property {0}: {1}", classProp.getElementName(),
						instanceRef);
			}
			String value = (String) newValue;
            if (value != null) {
                // For example, " 42 " becomes "42" before the type check and the comparison with
                // the stored value.
                value = value.trim();
            }
			if (!CIM_Util.isValidValueForType(value, classProp.getType())) {
				throw OMError.newException(this, 13, 0, "{0} is not a valid value for type {1}: {2}", value, classProp.getType(),
						instanceRef);
			}
			String orgValue = orgInstance.getValue(propertyName);
			// Equality is decided by the property type. An unchanged value returns before any
			// clone, so no modification reaches the transaction container.
			if (CIM_Util.valuesAreEqual(value, orgValue, classProp.getType())) {
				// No modification needed
				return null;
			}
			// The stored instance is cloned so that it stays unmodified and can be passed as the
			// original next to the modified copy.
			modInstance = (CIMInstance) orgInstance.clone();
			CIMProperty prop = modInstance.getProperty(propertyName);
			prop.setValue(value);
			modifiedPropElem = prop;
			break;
		case CIMBaseProperty.Kind.ID_ARRAY:
			CIMPropertyArray classPropArray = (CIMPropertyArray) classBaseProp;
			if (newValue != null && !(newValue instanceof CIMValueArray)) {
				throw OMError.newException(this, 13, 0, "Value element of type {0} not applicable for {1}: {2}",
						MiscUtil.getClassName(newValue), classBaseProp.getKind(), instanceRef);
			}
			CIMValueArray valueArray = (CIMValueArray) newValue;
            if (valueArray != null) {
                // In contrast to single value properties, we need to clone
                // in order to avoid side effects on the parameter.
                valueArray = (CIMValueArray) valueArray.clone();
                trimValuesInValueArray(valueArray);
            }
			// Returns the first offending value, or null when all values fit the type.
			String invalidValue = CIM_Util.findInvalidValueForType(valueArray, classPropArray.getType());
			if (invalidValue != null) {
				throw OMError.newException(this, 13, 0, "{0} is not a valid value for type {1}: {2}", invalidValue, classPropArray.getType(),
						instanceRef);
			}
			CIMValueArray orgValueArray = orgInstance.getValueArray(propertyName);
			if (CIM_Util.valueArraysAreEqual(valueArray, orgValueArray, classPropArray.getType())) {
				// No modification needed
				return null;
			}
			modInstance = (CIMInstance) orgInstance.clone();
			CIMPropertyArray propArray = modInstance.getPropertyArray(propertyName);
			propArray.setValueArray(valueArray);
			modifiedPropElem = propArray;
			break;
		// Reference properties can never be changed through this request, whatever the value is.
		case CIMBaseProperty.Kind.ID_REFERENCE:
			throw OMError.newException(this, 1, 1145, "Can not change property reference {0}: {1}",
					classBaseProp.getElementName(), instanceRef);
		default:
			throw new RuntimeException("Unknown kind of property: " + classBaseProp.getKind());
		}

		// Perform a qualifier definition check:
		QualifierChecker.checkDefinition(
			transactionContext,
			namespace,
			instanceRef,
			modInstance,
			cls,
			modifiedPropElem,
			classBaseProp);

		// Remove 'LastModificationTime':
		modInstance.removeQualifier(SLDElementNames.Q_SAP_LastModificationTime);

		// Both the modified and the original instance are handed over, so the container receives
		// the before and after state of the change.
		transactionContainer.modifyInstance(instanceRef, modInstance, orgInstance, null, TCChangeType.MODIFY, user);
		return null;
	}
}
