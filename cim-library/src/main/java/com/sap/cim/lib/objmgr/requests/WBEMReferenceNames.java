/*
 * Answers a read request for the names of associations that reference either an instance or a
 * class. The constructor stores the source object and four optional filters. execute validates the
 * source, then branches. A class name goes to the class reader, which answers from the model with
 * the fixed flags false and true. An instance name is walked through AssociationTraversal. Both
 * branches pass the four filters in the same order: association class, associator class, role,
 * associator role.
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
 * Returns the names of the associations referencing an instance or a class.
 */
public final class WBEMReferenceNames extends WBEM_ReadRequest<CIMElementList<CIMReference>> {
	/**
	 * Not final, because execute replaces it with the normalized instance name before traversal.
	 */
	private CIMReference objectName;
	private final ElementName assocClass;
	private final ElementName associatorClass;
	private final ElementName role;
	private final ElementName associatorRole;

	public WBEMReferenceNames(CIMNamespace namespace, CIMReference objectName, ElementName assocClass, ElementName associatorClass,
			ElementName role, ElementName associatorRole, ICIMUser user) {
		super("referenceNames()", namespace, user);
		this.objectName = objectName;
		this.assocClass = assocClass;
		this.associatorClass = associatorClass;
		this.role = role;
		this.associatorRole = associatorRole;
	}

	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "ObjectName", objectName, true);
		appendParamTrace(sb, "AssocClass", assocClass, true);
		appendParamTrace(sb, "AssociatorClass", associatorClass, true);
		appendParamTrace(sb, "Role", role, true);
		// Only this last trace entry passes false; every earlier entry passes true.
		appendParamTrace(sb, "AssociatorRole", associatorRole, false);
	}

	/**
	 * An instance name is traversed through its instances; a class name through the model.
	 */
	protected CIMElementList<CIMReference> execute() throws CIMException {
		// Passing false keeps error code 1 for a missing instance. A class name comes back
		// unchanged, after its existence has been checked with code 6.
		objectName = checkAssociationSource(objectName, false);
		if (objectName.isClass()) {
			return context.getClassReader().referenceNames(namespace, objectName.getClassName(), assocClass, associatorClass, role,
					associatorRole, false, true);
		}
		// Reached only for instance names, which checkAssociationSource has already normalized and
		// proved to exist.
		return AssociationTraversal.collectReferenceNames(objectName, assocClass, associatorClass, role, associatorRole, context);
	}
}
