/*
 * Read request for getSuperclassNames. execute first calls getClass so that an unknown class fails
 * with error code 5, then returns the superclass names the class reader gives.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Returns the names of the superclasses of a class.
 */
public final class WBEMGetSuperclassNames extends WBEM_ReadRequest<CIMElementList<ElementName>> {
	private final ElementName className;

	public WBEMGetSuperclassNames(CIMNamespace namespace, ElementName className, ICIMUser user) {
		super("getSuperclassNames()", namespace, user);
		this.className = className;
	}

	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "ClassName", className, false);
	}

	protected CIMElementList<ElementName> execute() throws CIMException {
		getClass(className, 5);  // enforce that it exists
		// The names come from the class reader, looked up by the original className rather than
		// from the class object fetched above.
		return context.getClassReader().getSuperclassNames(namespace, className);
	}
}
