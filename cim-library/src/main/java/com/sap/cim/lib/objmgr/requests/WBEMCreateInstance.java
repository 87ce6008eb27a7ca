/*
 * Handles createInstance. The input is character-validated. execute works on the result of
 * cloneWriterInput, trims its values, locks the instance through acquireInstanceLock and creates
 * it with createInstanceImpl, stamped with the current VM time and the requesting user.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.transform.CIMXmlCharacterValidator;

/**
 * Creates an instance and returns its name. An instance of the same name must not exist (error
 * code 11).
 */
public final class WBEMCreateInstance extends WBEM_WriteRequest<CIMReference> {
	private final CIMInstance newInstance;

	public WBEMCreateInstance(CIMNamespace namespace, CIMInstance newInstance, ICIMUser user) {
		super("createInstance()", namespace, user);
		this.newInstance = newInstance;
	}

	@Override
	public void validateCharacters(CIMDomainContext domainContext) throws CIMException {
		CIMXmlCharacterValidator.validate(newInstance);
	}

	@Override
	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "NewInstance", newInstance, false);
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
		// The keys are trimmed before the name is built from them.
		CIMInstance instance = (CIMInstance) cloneWriterInput(newInstance);
		trimValuesInInstance(instance);
		// acquireInstanceLock yields both the instance name and its class. The same name is used
		// for the existence check, the create and the return value.
		InstanceLockResult lock = acquireInstanceLock(instance);
		if (instanceExists(lock.instanceRef, lock.cls)) {
			throw OMError.newException(this, 11, 0, "Instance already exists: {0}", lock.instanceRef);
		}
		// The creation time is read from the VM clock at this point, and the requesting user is
		// passed along with it.
		createInstanceImpl(lock.instanceRef, instance, lock.cls, user, OMUtil.currentCIMDateTimeOfVM());
		return lock.instanceRef;
	}
}
