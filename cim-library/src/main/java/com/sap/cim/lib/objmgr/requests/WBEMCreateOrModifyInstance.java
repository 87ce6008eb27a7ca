/*
 * Creates an instance or updates an existing one in a single request. execute works on the cloned,
 * trimmed input, locks it by name, and then looks up the stored instance. It then either creates
 * the instance or hands it to modifyMergeInstanceImpl together with the stored original. The merge
 * flag picks the traced request name and otherwise matters only on the modify path.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.transform.CIMXmlCharacterValidator;

/**
 * Creates an instance, or modifies (or merges into) the instance of the same name if it exists.
 */
public final class WBEMCreateOrModifyInstance extends WBEM_WriteRequest<CIMReference> {
	private final CIMInstance instance;
	/**
	 * Takes effect only when an instance of the name already exists; a new instance is created the
	 * same way whatever its value.
	 */
	private final boolean merge;

	public WBEMCreateOrModifyInstance(CIMNamespace namespace, CIMInstance instance, boolean merge, ICIMUser user) {
		super(merge ? "createOrMergeInstance()" : "createOrModifyInstance()", namespace, user);
		this.instance = instance;
		this.merge = merge;
	}

	@Override
	public void validateCharacters(CIMDomainContext domainContext) throws CIMException {
		CIMXmlCharacterValidator.validate(instance);
	}

	@Override
	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "Instance", instance, true);
		appendParamTrace(sb, "Merge", merge, false);
	}

	@Override
	public void checkPermission() {
		// checked when the class is known
	}

	@Override
	public boolean requiresNestedTransaction() {
		return false;
	}

	@Override
	public boolean areNestedChangesLowLevel() {
		return false;
	}

	@Override
	protected CIMReference execute() throws CIMException {
		CIMInstance newInstance = (CIMInstance) cloneWriterInput(instance);
		trimValuesInInstance(newInstance);
		InstanceLockResult lock = acquireInstanceLock(newInstance);
		// The lookup runs after the lock is taken. A null result means no instance of that name
		// exists yet, which selects the create branch.
		CIMInstance original = getInstanceComplete(lock.instanceRef, lock.cls);
		// One timestamp serves whichever branch runs.
		String time = OMUtil.currentCIMDateTimeOfVM();
		if (original == null) {
			createInstanceImpl(lock.instanceRef, newInstance, lock.cls, user, time);
		} else {
			modifyMergeInstanceImpl(lock.instanceRef, newInstance, merge, original, lock.cls, false, false, user, time);
		}
		return lock.instanceRef;
	}
}
