/*
 * Reads the value of one property of a named instance. execute checks that the class is neither an
 * indication nor uninstantiable, normalizes the reference and loads the complete instance. It then
 * returns the bare value according to the property kind: a scalar value, a value array or a
 * reference.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

public final class WBEMGetProperty extends WBEM_ReadRequest<Object> {
	/**
	 * The field is not final because execute replaces it with the normalized reference, which
	 * later error messages then show.
	 */
	private CIMReference instanceRef;
	private final ElementName propertyName;

	public WBEMGetProperty(CIMNamespace namespace, CIMReference instanceName, ElementName propertyName, ICIMUser user) {
		super("getProperty()", namespace, user);
		this.instanceRef = instanceName;
		this.propertyName = propertyName;
	}
	
	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "InstanceName", instanceRef, true);
		appendParamTrace(sb, "PropertyName", propertyName, false);
	}
	
	protected Object execute() throws CIMException {
		CIMClass cls = checkNonIndication(instanceRef.getClassName(), 5);
		checkClassCanBeInstantiated(cls, instanceRef);
		instanceRef = getUniqueNormalizedReference(instanceRef, cls, false, true);
		CIMInstance instance = getInstanceComplete(instanceRef, cls, true);
		CIMBaseProperty baseProperty = instance.getBaseProperty(propertyName);
		// A missing property raises error code 12 rather than returning null, so a null result
		// means the property exists with no value.
		if (baseProperty == null)
			throw OMError.newException(this, 12, 0, "Property {0} not found in {1}", propertyName, instanceRef);
		switch (baseProperty.getKind().getID()) {
		case CIMBaseProperty.Kind.ID_PROPERTY:
			return ((CIMProperty) baseProperty).getValue();
		case CIMBaseProperty.Kind.ID_ARRAY:
			return ((CIMPropertyArray) baseProperty).getValueArray();
		case CIMBaseProperty.Kind.ID_REFERENCE:
			return ((CIMPropertyReference) baseProperty).getReference();
		default:
			// A property kind other than the three handled is reported as an unchecked exception,
			// not a CIMException.
			throw new RuntimeException("Unknown kind of property: " + baseProperty.getKind());
		}
	}

}
