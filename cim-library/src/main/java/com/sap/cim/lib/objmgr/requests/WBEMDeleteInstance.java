/*
 * Deletes one CIM instance, either on its own or together with the instances that reference it,
 * and can tolerate a missing instance. execute locks the instance, takes over the class and
 * reference returned by the lock, and reads the complete instance. For a plain delete it checks
 * the writer permission and refuses while any reference to the instance remains. With references,
 * deleteInstanceWithReferencesImpl performs the cascade; its references become the returned list,
 * and one change-log entry is written for the root instance.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.core.AssociationTraversal;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.changelog.CLEventType;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.SAPDetailErrorCodes;

public final class WBEMDeleteInstance extends WBEM_WriteRequest<CIMElementList<CIMReference>>
{
	/**
	 * Not final because execute replaces it with the reference returned by the lock, and that
	 * reference is used for the comparisons and errors that follow.
	 */
	private CIMReference instanceRef;
	private final boolean withReferences;
	private final boolean mustExist;

	/**
	 * Chooses the request name from the two flags; for example, withReferences true and mustExist
	 * false give "deleteInstanceWithReferencesIfFound()".
	 */
	private static String getMethodName(boolean withReferences, boolean mustExist)
	{
		if (mustExist)
		{
			return withReferences ? "deleteInstanceWithReferences()" : "deleteInstance()";
		}
		return withReferences ? "deleteInstanceWithReferencesIfFound()" : "deleteInstanceIfFound()";
	}

	public WBEMDeleteInstance(CIMNamespace namespace, CIMReference instanceName, boolean withReferences, boolean mustExist, ICIMUser user)
	{
		super(getMethodName(withReferences, mustExist), namespace, user);

		instanceRef = instanceName;
		this.withReferences = withReferences;
		this.mustExist = mustExist;
	}

	@Override
	public void validateCharacters(CIMDomainContext domainContext)
	{
	}

	@Override
	protected void appendParameterTrace(StringBuilder paraTrace)
	{
		appendParamTrace(paraTrace, "InstanceName", instanceRef, false);
	}

	@Override
	public void checkPermission()
	{
		// No preconditions --> check is done when actual objects are known
	}

	@Override
	public boolean requiresNestedTransaction()
	{
		return withReferences;
	}

	@Override
	public boolean areNestedChangesLowLevel()
	{
		// Nested changes are marked low-level only for the cascading delete.
		return withReferences;
	}

	@Override
	protected CIMElementList<CIMReference> execute() throws CIMException
	{
		// acquire all required locks
		InstanceLockResult instanceLockResult = acquireInstanceLock(instanceRef);

		CIMClass cls = instanceLockResult.cls;
		instanceRef = instanceLockResult.instanceRef;

		// Only the plain delete checks permission here; the cascading path passes the user on to
		// deleteInstanceWithReferencesImpl.
		if (!withReferences)
		{
			checkInstanceWriterPermission(cls);
		}

		CIMInstance instance2Delete = getInstanceComplete(instanceRef, cls);
		if (instance2Delete == null)
		{
			// instance not found
			if (mustExist)
			{
				throw OMError.noSuchInstance(context.getDomainContext(), instanceRef, true);
			}
			else
			{
				// With mustExist false, a missing instance yields the normal success result of
				// each path: an empty list for the cascade, null for the plain delete.
				return withReferences ? CIMElementList.<CIMReference>emptyList() : null;
			}
		}
		if (withReferences)
		{
			CIMElementList<CIMObjectWithReference> deletedInstances = deleteInstanceWithReferencesImpl(instanceRef, cls, user);
			int delSize = deletedInstances.size();
			CIMElementList<CIMReference> resultList = new CIMElementList<CIMReference>(delSize);
			for (int i = 0; i < delSize; i++)
			{
				CIMObjectWithReference objWRef = deletedInstances.get(i);
				CIMReference reference = objWRef.getReference();
				resultList.add(reference);
			}

			// Only the deleted entry whose reference equals the root gets a DELETE_WITH_REFERENCES
			// change-log entry; the other deleted instances get none here.
			for (int d = 0; d < deletedInstances.size(); d++)
			{
				CIMObjectWithReference next = deletedInstances.get(d);
				CIMReference nextRef = next.getReference();
				if (nextRef.equals(instanceRef))
				{
					// entry for root
					CLEntry entry = buildCLEntry(CLEventType.DELETE_WITH_REFERENCES, next, null);
					transactionContainer.addChangeLogEntry(namespace, entry, user);
				}
			}
			return resultList;
		}
		else
		{
			// check whether any existing instances refer to this instance -> may not delete
			int refCount = AssociationTraversal.collectReferenceCount(instanceRef, context);
			// A single referencing instance is enough to block the plain delete.
			if (refCount > 0)
			{
				Object[] arguments = new Object[]{instanceRef};
				throw OMError.newException(getDomainContext(), getTargetNamespace(), 1, SAPDetailErrorCodes.ERR_HAS_REFERENCES, null,
						"Can not delete instance with references: {0}", arguments);
			}

			transactionContainer.deleteInstance(instanceRef, instance2Delete);
			// A plain delete always returns null rather than a list.
			return null;
		}
	}
}
