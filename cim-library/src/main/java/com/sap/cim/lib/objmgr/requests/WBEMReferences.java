/*
 * Answers a read request for the association objects, not just their names, that reference an
 * instance or a class. Besides the four filters, the caller chooses whether qualifiers and class
 * origins are included and which properties are returned. execute first validates the source with
 * checkAssociationSource. Class names are answered by the class reader from the model. Instance
 * names go to AssociationTraversal, which receives the same seven options in the same order.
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
 * Returns the associations referencing an instance or a class.
 */
public final class WBEMReferences extends WBEM_ReadRequest<CIMElementList<CIMObjectWithReference>> {
	/**
	 * Not final: execute overwrites it with the normalized instance name, so later uses see that
	 * form.
	 */
	private CIMReference objectName;
	private final ElementName assocClass;
	private final ElementName associatorClass;
	private final ElementName role;
	private final ElementName associatorRole;
	private final boolean includeQualifiers;
	private final boolean includeClassOrigin;
	/**
	 * Stored as given and passed unchanged to whichever branch runs.
	 */
	private final Set<ElementName> propertyNames;

	public WBEMReferences(CIMNamespace namespace, CIMReference objectName, ElementName assocClass, ElementName associatorClass,
			ElementName role, ElementName associatorRole, boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, ICIMUser user) {
		super("references()", namespace, user);
		this.objectName = objectName;
		this.assocClass = assocClass;
		this.associatorClass = associatorClass;
		this.role = role;
		this.associatorRole = associatorRole;
		this.includeQualifiers = includeQualifiers;
		this.includeClassOrigin = includeClassOrigin;
		this.propertyNames = propertyNames;
	}

	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "ObjectName", objectName, true);
		appendParamTrace(sb, "AssocClass", assocClass, true);
		appendParamTrace(sb, "AssociatorClass", associatorClass, true);
		appendParamTrace(sb, "Role", role, true);
		appendParamTrace(sb, "AssociatorRole", associatorRole, true);
		appendParamTrace(sb, "IncludeQualifiers", includeQualifiers, true);
		appendParamTrace(sb, "IncludeClassOrigin", includeClassOrigin, true);
		// Only the final entry passes false, matching the pattern of the other requests' parameter
		// traces.
		appendParamTrace(sb, "PropertyList", propertyNames, false);
	}

	/**
	 * An instance name is traversed through its instances; a class name through the model.
	 */
	protected CIMElementList<CIMObjectWithReference> execute() throws CIMException {
		// Passing false means a missing instance gives error code 1, as the association traversal
		// does. A missing class gives code 6.
		objectName = checkAssociationSource(objectName, false);
		if (objectName.isClass()) {
			return context.getClassReader().references(namespace, objectName.getClassName(), assocClass, associatorClass, role,
					associatorRole, includeQualifiers, includeClassOrigin, propertyNames, false, true);
		}
		// Only instance names reach this line. They have been normalized, and the instance is
		// known to exist.
		return AssociationTraversal.collectReferences(objectName, assocClass, associatorClass, role, associatorRole, includeQualifiers, includeClassOrigin, propertyNames, context);
	}
}
