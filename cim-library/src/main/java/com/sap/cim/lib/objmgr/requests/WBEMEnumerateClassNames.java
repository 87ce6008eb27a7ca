/*
 * Read request for enumerateClassNames. It stores the class name and the deepInheritance flag,
 * traces both, and execute returns getSubclassNames for them.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Returns the names of the subclasses of a class, or of the root classes if no class is given.
 */
public final class WBEMEnumerateClassNames extends WBEM_ReadRequest<CIMElementList<ElementName>> {
	private final ElementName className;
	private final boolean deepInheritance;

	public WBEMEnumerateClassNames(CIMNamespace namespace, ElementName className, boolean deepInheritance, ICIMUser user) {
		super("enumerateClassNames()", namespace, user);
		this.className = className;
		this.deepInheritance = deepInheritance;
	}

	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "ClassName", className, true);
		appendParamTrace(sb, "DeepInheritance", deepInheritance, false);
	}

	protected CIMElementList<ElementName> execute() throws CIMException {
		// Both arguments are passed straight to getSubclassNames, a null className included; this
		// request makes no existence check on the class itself.
		return getSubclassNames(className, deepInheritance);
	}
}
