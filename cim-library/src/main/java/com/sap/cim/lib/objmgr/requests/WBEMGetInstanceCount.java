/*
 * Read request for getInstanceCount. execute looks up the class, with error code 5 if it is
 * unknown. It then adds getInstanceCount for the class to the count of every class returned by
 * getSubclasses(className, true).
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Counts the instances of a class and of all its subclasses.
 */
public final class WBEMGetInstanceCount extends WBEM_ReadRequest<Integer> {
	private final ElementName className;

	public WBEMGetInstanceCount(CIMNamespace namespace, ElementName className, ICIMUser user) {
		super("getInstanceCount()", namespace, user);
		this.className = className;
	}

	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "ClassName", className, false);
	}

	protected Integer execute() throws CIMException {
		CIMClass cls = getClass(className, 5);
		// Indications and exceptions have no instances, and neither have their subclasses.
		if (cls.isIndication() || cls.isException()) {
			return Integer.valueOf(0);
		}
		int count = getInstanceCount(cls);
		// Each subclass count is added to the class's own. For example, 4 own instances plus 2 and
		// 3 in two subclasses return 9.
		CIMElementList<CIMClass> subclasses = getSubclasses(className, true);
		for (int i = 0; i < subclasses.size(); i++) {
			count += getInstanceCount(subclasses.get(i));
		}
		return Integer.valueOf(count);
	}
}
