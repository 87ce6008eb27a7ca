/*
 * Returns the superclasses of a class after confirming that the class exists. The list from the
 * class reader is returned as it is unless the qualifier, class-origin or property-list options
 * call for trimmed copies. In that case each entry is replaced by a clone built with those
 * options.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Set;

public final class WBEMGetSuperclasses extends WBEM_ReadRequest<CIMElementList<CIMClass>> {
	private final ElementName className;
	private final boolean includeQualifiers;
	private final boolean includeClassOrigin;
	private final Set<ElementName> propertyNames;

	public WBEMGetSuperclasses(CIMNamespace namespace, ElementName className, boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, ICIMUser user) {
		super("getSuperclasses()", namespace, user);
		this.className = className;
		this.includeQualifiers = includeQualifiers;
		this.includeClassOrigin = includeClassOrigin;
		this.propertyNames = propertyNames;
	}

	protected void appendParameterTrace(StringBuilder sb) { 
		appendParamTrace(sb, "ClassName", className, true);
		appendParamTrace(sb, "IncludeQualifiers", includeQualifiers, true);
		appendParamTrace(sb, "IncludeClassOrigin", includeClassOrigin, false); appendParamTrace(sb, "PropertyList", propertyNames, false);
	}
	
	protected CIMElementList<CIMClass> execute() throws CIMException {
		getClass(className, 5);  // enforce that it exists!
		CIMElementList<CIMClass>superclasses = context.getClassReader().getSuperclasses(namespace, className);
		// An empty list needs no copies, and OMUtil.cloneRequired decides whether the given
		// options change anything.
		boolean cloneRequired = !superclasses.isEmpty() && OMUtil.cloneRequired(false, includeQualifiers, includeClassOrigin, propertyNames);
		if (cloneRequired) { 
			// A writable shallow copy is taken so that replacing entries leaves the reader's list
			// unchanged.
			superclasses = superclasses.getShallowWritable();
			for (int i = 0; i < superclasses.size(); i++) { 
				CIMClass cls = superclasses.get(i);
				// The clone gets the trimmed content, so the class object from the reader stays as
				// it was.
				cls = (CIMClass) cls.clone(false, includeQualifiers, includeClassOrigin, propertyNames);
				superclasses.set(i, cls);
			} 
		} 
		return superclasses;
	}
}
