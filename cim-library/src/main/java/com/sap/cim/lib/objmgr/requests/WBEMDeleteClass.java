/*
 * Deletes a CIM class from a namespace, and can also delete its subclasses and the association
 * classes that reference it. execute locks and reads the target class, then hands it to the
 * recursive deleteClassImpl. At each level deleteClassImpl rejects a class that still has
 * instances, recurses into or refuses on subclasses and references depending on the flags, and
 * then removes the class through the transaction container. A single list of deleted class
 * references is passed through every recursive call and returned; it is created only when a
 * cascading flag is set, otherwise the result is null.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Request implementation for method "deleteClass".
 */
public final class WBEMDeleteClass extends WBEM_WriteRequest<CIMElementList<CIMReference>>
{
	private final ElementName className;

	/**
	 * When true, association classes that reference a deleted class are deleted recursively; when
	 * false, any such reference makes the request fail.
	 */
	private final boolean withReferences;
	/**
	 * When true, subclasses are deleted before their parent; when false, a requested class that
	 * has subclasses is rejected.
	 */
	private final boolean withSubclasses;

	public WBEMDeleteClass(CIMNamespace namespace, ElementName className, boolean withReferences, boolean withSubclasses, ICIMUser user)
	{
		super("deleteClass()", namespace, user);

		this.className = className;
		this.withReferences = withReferences;
		this.withSubclasses = withSubclasses;
	}

	@Override
	public void validateCharacters(CIMDomainContext domainContext)
	{
	}

	@Override
	protected void appendParameterTrace(StringBuilder paraTrace)
	{
		appendParamTrace(paraTrace, "ClassName", className, true);
		appendParamTrace(paraTrace, "withReferences", withReferences, true);
		appendParamTrace(paraTrace, "withSubclasses", withSubclasses, false);
	}

	@Override
	public void checkPermission() throws CIMException
	{
		checkClassWriterPermission();
	}

	@Override
	public boolean requiresNestedTransaction()
	{
		// Only cascading deletes, which can touch several classes, ask for a nested transaction.
		return withReferences || withSubclasses;
	}

	@Override
	public boolean areNestedChangesLowLevel()
	{
		return false;
	}

	@Override
	protected CIMElementList<CIMReference> execute() throws CIMException
	{
		// acquire all required locks
		lockClass(className, true);
		CIMClass cls = getClass(className, 6);

		CIMElementList<CIMReference> deleted = null;
		// The list exists only for cascading deletes, so a plain delete returns null and
		// deleteClassImpl skips recording references.
		if (withReferences || withSubclasses)
		{
			deleted = new CIMElementList<CIMReference>();
		}

		// The requested class is the source of the recursion and not an association; a null clsRef
		// makes deleteClassImpl build its reference itself.
		deleted = deleteClassImpl(cls, null, true, false, deleted);

		return deleted;
	}

	private CIMElementList<CIMReference> deleteClassImpl(CIMClass cls, CIMReference clsRef, boolean isSource, boolean isAssoc, CIMElementList<CIMReference> deleted)
			throws CIMException
	{
		// Checked before anything is deleted at this level, so a class that still holds instances
		// stops the request at this point.
		if (getInstanceCount(cls) > 0)
		{
			throw OMError.newException(this, 9, 0, "Can not delete class with instances: {0}", cls.getElementName());
		}

		ElementName className = cls.getElementName();
		// Association classes reached through references always take their subclasses with them,
		// even when withSubclasses is false, and passing isAssoc on keeps that rule for the whole
		// subtree; each subclass is locked before its recursive call.
		if (withSubclasses || isAssoc)
		{
			CIMElementList<CIMClass> subclasses = getSubclasses(className, false);

			for (int i = 0; i < subclasses.size(); i++)
			{
				CIMClass subclass = subclasses.get(i);
				lockClass(subclass.getElementName(), true);
				deleteClassImpl(subclass, null, false, isAssoc, deleted);
			}
		}
		else if (isSource)
		{
			// Without cascading, the requested class is refused if it has subclasses.
			if (!getSubclassNames(className, false).isEmpty())
			{
				throw OMError.newException(this, 8, 0, "Can not delete class with subclasses: {0}", className);
			}
		}
		// collect references to other class, if required do recursion, if not check if empty
		CIMElementList<CIMObjectWithReference> directRefClasses = context.getClassReader().references(
				namespace, className, null, null, null, null, true, true, null, true, true);

		// Example: when deleting A, which association class B references, B is locked and deleted
		// (with its subclasses) before A, so B's reference precedes A's in the list. The contains
		// check skips an association that was already deleted through another path.
		if (withReferences)
		{
			for (int i = 0; i < directRefClasses.size(); i++)
			{
				CIMObjectWithReference assocClsWRef = directRefClasses.get(i);
				CIMReference assocClsRef = assocClsWRef.getReference();
				if (!deleted.contains(assocClsRef))
				{
					try
					{
						lockClass(assocClsRef.getClassName(), true);
						deleteClassImpl((CIMClass)assocClsWRef.getObject(), assocClsRef, false, true, deleted);
					}
					catch (CIMException ex)
					{
						// Only at the requested class is the failure rewrapped as a references
						// error that carries the inner cause; deeper levels rethrow it unchanged.
						if (isSource)
						{
							throw OMError.newException(this, 1, 1135, ex, "Can not delete class with references: {0}. Cause: {1}", className,
									ex.getMessageWithoutErrorCode());
						}
						throw ex;
					}
				}
			}
		}
		else if (!directRefClasses.isEmpty())
		{
			// Without withReferences, a single referencing class is enough to block the delete.
			throw OMError.newException(this, 1, 1135, "Can not delete class with references: {0}", className);
		}

		// do deletion
		transactionContainer.deleteClass(namespace, cls);

		// build deletion info
		if (deleted != null)
		{
			// Classes reached through references arrive with their reference already known; the
			// requested class and its subclasses get one built from the object server's internal
			// name, the namespace and the class name.
			if (clsRef == null)
			{
				clsRef = new CIMReference(context.getDomainContext().getObjectServer().getInternalName(), namespace, className);
			}
			// Each reference is added after its own class is deleted, so children come before
			// their parents in the result.
			deleted.add(clsRef);
		}

		return deleted;
	}
}
