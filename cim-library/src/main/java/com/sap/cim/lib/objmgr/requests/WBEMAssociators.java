/*
 * Serves the associators request, which returns whole associated objects rather than names. The
 * constructor stores the source name, four filters and three output options. execute checks the
 * source with checkAssociationSource, then asks the class reader when the name denotes a class and
 * AssociationTraversal otherwise. Both branches receive the same filters and options, so they
 * differ only in where the associations are read from.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.objmgr.core.AssociationTraversal;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Set;

/**
 * Returns the objects associated with an instance or a class.
 */
public final class WBEMAssociators extends WBEM_ReadRequest<CIMElementList<CIMObjectWithReference>> {
	/**
	 * Reassigned by execute to the checked reference returned by checkAssociationSource, which is
	 * why it is not final.
	 */
	private CIMReference objectName;
	private final ElementName assocClass;
	private final ElementName resultClass;
	private final ElementName role;
	private final ElementName resultRole;
	/**
	 * includeQualifiers, includeClassOrigin and propertyNames shape each returned object. They are
	 * passed on unchanged to either branch and are also written by appendParameterTrace.
	 */
	private final boolean includeQualifiers;
	private final boolean includeClassOrigin;
	private final Set<ElementName> propertyNames;

	public WBEMAssociators(CIMNamespace namespace, CIMReference objectName, ElementName assocClass, ElementName resultClass,
			ElementName role, ElementName resultRole, boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, ICIMUser user) {
		super("associators()", namespace, user);
		this.objectName = objectName;
		this.assocClass = assocClass;
		this.resultClass = resultClass;
		this.role = role;
		this.resultRole = resultRole;
		this.includeQualifiers = includeQualifiers;
		this.includeClassOrigin = includeClassOrigin;
		this.propertyNames = propertyNames;
	}

	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "ObjectName", objectName, true);
		appendParamTrace(sb, "AssocClass", assocClass, true);
		appendParamTrace(sb, "ResultClass", resultClass, true);
		appendParamTrace(sb, "Role", role, true);
		appendParamTrace(sb, "ResultRole", resultRole, true);
		appendParamTrace(sb, "IncludeQualifiers", includeQualifiers, true);
		appendParamTrace(sb, "IncludeClassOrigin", includeClassOrigin, true);
		appendParamTrace(sb, "PropertyList", propertyNames, false);
	}

	/**
	 * An instance name is traversed through its instances; a class name through the model.
	 */
	protected CIMElementList<CIMObjectWithReference> execute() throws CIMException {
		objectName = checkAssociationSource(objectName, false);
		// A class name is answered from the class reader in the same namespace; an instance name
		// falls through to the traversal below.
		if (objectName.isClass()) {
			return context.getClassReader().associators(namespace, objectName.getClassName(), assocClass, resultClass, role,
					resultRole, includeQualifiers, includeClassOrigin, propertyNames);
		}
		return AssociationTraversal.collectAssociators(objectName, assocClass, resultClass, role, resultRole, includeQualifiers, includeClassOrigin, propertyNames, context);
	}
}
