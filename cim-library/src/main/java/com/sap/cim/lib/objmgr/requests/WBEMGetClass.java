/*
 * Read request for getClass. It stores the class name, three flags and the property list. execute
 * fetches the class with getClass and then reduces it through OMUtil.filterObject.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Set;

/**
 * Returns a class, reduced by the flags and the property list. An unknown class is reported with
 * error code 6.
 */
public final class WBEMGetClass extends WBEM_ReadRequest<CIMClass> {
	private final ElementName className;
	private final boolean localOnly;
	private final boolean includeQualifiers;
	private final boolean includeClassOrigin;
	private final Set<ElementName> propertyNames;

	public WBEMGetClass(CIMNamespace namespace, ElementName className, boolean localOnly, boolean includeQualifiers,
			boolean includeClassOrigin, Set<ElementName> propertyNames, ICIMUser user) {
		super("getClass()", namespace, user);
		this.className = className;
		this.localOnly = localOnly;
		this.includeQualifiers = includeQualifiers;
		this.includeClassOrigin = includeClassOrigin;
		this.propertyNames = propertyNames;
	}

	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "ClassName", className, true);
		appendParamTrace(sb, "LocalOnly", localOnly, true);
		appendParamTrace(sb, "IncludeQualifiers", includeQualifiers, true);
		appendParamTrace(sb, "IncludeClassOrigin", includeClassOrigin, true);
		appendParamTrace(sb, "PropertyList", propertyNames, false);
	}

	protected CIMClass execute() throws CIMException {
		// The 6 is the error code raised when the class is missing, so an unknown name fails
		// before any filtering.
		CIMClass cls = getClass(className, 6);
		// localOnly, includeQualifiers, includeClassOrigin and the property list are all applied
		// by filterObject; its filtered result is what the caller receives.
		return OMUtil.filterObject(cls, localOnly, includeQualifiers, includeClassOrigin, propertyNames);
	}
}
