/*
 * Read request for getQualifier. It stores the qualifier name, traces it, and execute fetches the
 * declaration with getQualifier from the request namespace.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Returns a qualifier declaration; an unknown one is reported with error code 6.
 */
public final class WBEMGetQualifier extends WBEM_ReadRequest<CIMQualifierDeclaration> {
	private final ElementName qualifierName;

	public WBEMGetQualifier(CIMNamespace namespace, ElementName qualifierName, ICIMUser user) {
		super("getQualifier()", namespace, user);
		this.qualifierName = qualifierName;
	}

	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "QualifierName", qualifierName, false);
	}

	protected CIMQualifierDeclaration execute() throws CIMException {
		CIMQualifierDeclaration qualifier = getQualifier(qualifierName);
		// getQualifier returns null for an unknown name, and noSuchQualifier builds the error from
		// the domain context, the namespace and the name.
		if (qualifier == null) {
			throw OMError.noSuchQualifier(context.getDomainContext(), namespace, 6, qualifierName);
		}
		return qualifier;
	}
}
