/*
 * Read request for getInstance. execute resolves the class named in the instance name, checks that
 * the class can have instances, and normalizes the name. It then reads the instance through the
 * instance reader for that class, passing the output flags and the property list along.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Set;

/**
 * Returns an instance, reduced by the flags and the property list. An unknown class is reported
 * with error code 5, an unknown instance of a known class with error code 6.
 */
public final class WBEMGetInstance extends WBEM_ReadRequest<CIMInstance> {
	/**
	 * Not final, because execute replaces the caller's name with the normalized one, which both
	 * the read and the not-found error then use.
	 */
	private CIMReference instanceRef;
	private final boolean localOnly;
	private final boolean includeQualifiers;
	private final boolean includeClassOrigin;
	private final Set<ElementName> propertyNames;

	public WBEMGetInstance(CIMNamespace namespace, CIMReference instanceName, boolean localOnly,
			boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, ICIMUser user) {
		super("getInstance()", namespace, user);
		this.instanceRef = instanceName;
		this.localOnly = localOnly;
		this.includeQualifiers = includeQualifiers;
		this.includeClassOrigin = includeClassOrigin;
		this.propertyNames = propertyNames;
	}

	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "InstanceName", instanceRef, true);
		appendParamTrace(sb, "LocalOnly", localOnly, true);
		appendParamTrace(sb, "IncludeQualifiers", includeQualifiers, true);
		appendParamTrace(sb, "IncludeClassOrigin", includeClassOrigin, true);
		appendParamTrace(sb, "PropertyList", propertyNames, false);
	}

	protected CIMInstance execute() throws CIMException {
		// Error code 5 is what checkNonIndication receives for this lookup, and it runs before any
		// instance is touched.
		CIMClass cls = checkNonIndication(instanceRef.getClassName(), 5);
		checkClassCanBeInstantiated(cls, instanceRef);
		// From here on the reader and any not-found error see the normalized reference, not the
		// caller's.
		instanceRef = getUniqueNormalizedReference(instanceRef, cls, false, true);
		CIMInstance instance = context.getInstanceReader(namespace, cls.getElementName(), cls)
				.getInstance(instanceRef, localOnly, includeQualifiers, includeClassOrigin, propertyNames, cls, context);
		// A null from the reader means the instance does not exist, and noSuchInstance turns that
		// into the error.
		if (instance == null) {
			throw OMError.noSuchInstance(context.getDomainContext(), instanceRef, true);
		}
		return instance;
	}
}
