/*
 * Handles createClass as a write request. The input class is character-validated, and the caller
 * needs class-writer permission. execute locks the name, rejects an existing class with error code
 * 11, then runs buildClass and hands the result to the transaction container.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.transform.CIMXmlCharacterValidator;

/**
 * Creates a class. The class is completed with what it inherits from its superclass and checked
 * before it is stored.
 */
public final class WBEMCreateClass extends WBEM_WriteRequest<Object> {
	/**
	 * Not final, because execute reassigns it to the result of cloneWriterInput; buildClass and
	 * createClass then work on that result.
	 */
	private CIMClass newClass;

	public WBEMCreateClass(CIMNamespace namespace, CIMClass newClass, ICIMUser user) {
		super("createClass()", namespace, user);
		this.newClass = newClass;
	}

	@Override
	public void validateCharacters(CIMDomainContext domainContext) throws CIMException {
		CIMXmlCharacterValidator.validate(newClass);
	}

	@Override
	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "NewClass", newClass, false);
	}

	@Override
	public void checkPermission() throws CIMException {
		checkClassWriterPermission();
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
	protected Object execute() throws CIMException {
		// The name is locked before the existence check, so the check and the create run under the
		// same lock.
		lockClass(newClass.getElementName(), true);
		if (classExists(newClass.getElementName())) {
			throw OMError.newException(this, 11, 0, "Class already exists: {0}", newClass.getElementName());
		}
		newClass = (CIMClass) cloneWriterInput(newClass);
		buildClass(newClass, false, false);
		transactionContainer.createClass(namespace, newClass);
		return null;
	}
}
