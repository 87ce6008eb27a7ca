/*
 * Read request for enumerateQualifiers that takes no parameters. execute asks the qualifier reader
 * of the request context for the declarations of the request namespace and returns that list
 * directly.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Returns all qualifier declarations of the namespace.
 */
public final class WBEMEnumerateQualifiers extends WBEM_ReadRequest<CIMElementList<CIMQualifierDeclaration>> {

	public WBEMEnumerateQualifiers(CIMNamespace namespace, ICIMUser user) {
		super("enumerateQualifiers()", namespace, user);
	}

	protected void appendParameterTrace(StringBuilder sb) {
		// no parameters
	}

	protected CIMElementList<CIMQualifierDeclaration> execute() throws CIMException {
		// Nothing is filtered or checked on the way out.
		return context.getQualifierReader().enumerateQualifiers(namespace);
	}
}
