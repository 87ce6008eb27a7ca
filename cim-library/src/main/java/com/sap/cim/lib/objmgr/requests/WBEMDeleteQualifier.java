/*
 * Handles deleteQualifier and needs class-writer permission. execute locks the namespace and the
 * qualifier, then checks in turn that the declaration exists (error code 6), that it is not
 * internal (1/1032) and that no class uses it (1/1031). Only then does the transaction container
 * delete it.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.objmgr.providers.common.InternalQualifierDeclarations;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Deletes a qualifier declaration that no class uses. The object manager's own declarations can
 * not be deleted.
 */
public final class WBEMDeleteQualifier extends WBEM_WriteRequest<Object> {
	private final ElementName qualifierName;

	public WBEMDeleteQualifier(CIMNamespace namespace, ElementName qualifierName, ICIMUser user) {
		super("deleteQualifier()", namespace, user);
		this.qualifierName = qualifierName;
	}

	/**
	 * The request carries only a name, so no characters are validated.
	 */
	@Override
	public void validateCharacters(CIMDomainContext domainContext) {
	}

	@Override
	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "QualifierName", qualifierName, false);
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
		// The namespace content is locked, so no class can start to use the qualifier meanwhile.
		lockNamespace(true);
		lockQualifier(qualifierName);
		CIMQualifierDeclaration qualifier = getQualifier(qualifierName);
		if (qualifier == null) {
			// Existence is tested first, so an unknown name is reported as missing before the
			// internal and usage checks run.
			throw OMError.noSuchQualifier(getDomainContext(), namespace, 6, qualifierName);
		}
		if (InternalQualifierDeclarations.isInternalQualifier(qualifierName)) {
			throw OMError.newException(this, 1, 1032, "Can not delete internal qualifier {0}", qualifierName);
		}
		// This check relies on the namespace lock taken above still being held when the delete
		// follows.
		if (isQualifierUsedByClasses(qualifierName)) {
			throw OMError.newException(this, 1, 1031, "Can not delete qualifier {0}, it is used by classes", qualifierName);
		}
		transactionContainer.deleteQualifier(namespace, qualifier);
		return null;
	}
}
