/*
 * Answers a read request for the number of associations that reference one instance. The
 * constructor stores the instance name. execute validates and normalizes that name through
 * checkAssociationSource, then AssociationTraversal counts the referencing associations, and the
 * int is boxed as the result.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.objmgr.core.AssociationTraversal;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Counts the associations referencing an instance.
 */
public final class WBEMReferenceCount extends WBEM_ReadRequest<Integer> {
	private CIMReference instanceRef;

	public WBEMReferenceCount(CIMNamespace namespace, CIMReference instanceName, ICIMUser user) {
		super("referenceCount()", namespace, user);
		this.instanceRef = instanceName;
	}

	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "InstanceName", instanceRef, false);
	}

	protected Integer execute() throws CIMException {
		// Passing true makes a missing instance fail with error code 6, not 1. The normalized name
		// is stored back into the field before counting.
		instanceRef = checkAssociationSource(instanceRef, true);
		return Integer.valueOf(AssociationTraversal.collectReferenceCount(instanceRef, context));
	}
}
