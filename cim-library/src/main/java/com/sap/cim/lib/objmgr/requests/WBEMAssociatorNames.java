/*
 * Serves the associatorNames request. The constructor stores the source object name and four
 * filters, and appendParameterTrace writes them for tracing. execute validates the source with
 * checkAssociationSource and then delegates: to the class reader when the name denotes a class,
 * otherwise to AssociationTraversal for an instance name. Both paths receive the same filters
 * unchanged.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.objmgr.core.AssociationTraversal;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Returns the names of the objects associated with an instance or a class.
 */
public final class WBEMAssociatorNames extends WBEM_ReadRequest<CIMElementList<CIMReference>> {
	/**
	 * Not final, because execute replaces it with the reference returned by
	 * checkAssociationSource, so both traversal paths receive the checked name.
	 */
	private CIMReference objectName;
	private final ElementName assocClass;
	private final ElementName resultClass;
	private final ElementName role;
	private final ElementName resultRole;

	public WBEMAssociatorNames(CIMNamespace namespace, CIMReference objectName, ElementName assocClass, ElementName resultClass,
			ElementName role, ElementName resultRole, ICIMUser user) {
		super("associatorNames()", namespace, user);
		this.objectName = objectName;
		this.assocClass = assocClass;
		this.resultClass = resultClass;
		this.role = role;
		this.resultRole = resultRole;
	}

	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "ObjectName", objectName, true);
		appendParamTrace(sb, "AssocClass", assocClass, true);
		appendParamTrace(sb, "ResultClass", resultClass, true);
		appendParamTrace(sb, "Role", role, true);
		appendParamTrace(sb, "ResultRole", resultRole, false);
	}

	/**
	 * An instance name is traversed through its instances; a class name through the model.
	 */
	protected CIMElementList<CIMReference> execute() throws CIMException {
		objectName = checkAssociationSource(objectName, false);
		// A class name is answered from the class reader of the request namespace, and only an
		// instance name falls through to AssociationTraversal below.
		if (objectName.isClass()) {
			return context.getClassReader().associatorNames(namespace, objectName.getClassName(), assocClass, resultClass, role,
					resultRole);
		}
		return AssociationTraversal.collectAssociatorNames(objectName, assocClass, resultClass, role, resultRole, context);
	}
}
