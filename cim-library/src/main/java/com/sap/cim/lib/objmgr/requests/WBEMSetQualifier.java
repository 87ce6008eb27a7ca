/*
 * Handles a write request that creates or updates a single qualifier declaration in a namespace.
 * validateCharacters checks the declaration's characters, checkPermission requires class-writer
 * rights, and no nested transaction is requested. execute validates the name, locks it, then
 * replaces the field with a clone and trims it. It checks the value against the declared type,
 * then creates the declaration if none exists, or modifies it only if it differs. All writes go
 * through transactionContainer.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.transform.CIMXmlCharacterValidator;

/**
 * Creates a qualifier declaration, or modifies the existing one of the same name. In strict mode
 * a qualifier used by classes keeps its type and flavors, since the classes were checked against
 * them.
 */
public final class WBEMSetQualifier extends WBEM_WriteRequest<Object> {
	/**
	 * Not final: execute swaps in the clone produced by cloneWriterInput, and all later steps work
	 * on that clone.
	 */
	private CIMQualifierDeclaration qualifier;
	private final boolean strictMode;

	public WBEMSetQualifier(CIMNamespace namespace, CIMQualifierDeclaration qualifier, boolean strictMode, ICIMUser user) {
		super("setQualifier()", namespace, user);
		this.qualifier = qualifier;
		this.strictMode = strictMode;
	}

	@Override
	public void validateCharacters(CIMDomainContext domainContext) throws CIMException {
		CIMXmlCharacterValidator.validate(qualifier);
	}

	@Override
	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "QualifierDeclaration", qualifier, false);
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
		ElementName name = qualifier.getElementName();
		// The name is checked before the lock is taken, so an invalid name fails early with code
		// 1128.
		if (!CIM_Util.isValidCIMName(name.toString())) {
			throw OMError.newException(this, 1, 1128, "Invalid qualifier name: \"{0}\"", name);
		}
		// Locking precedes reading the existing declaration with getQualifier below, so the
		// create-or-modify decision is made while the name is locked.
		lockQualifier(name);
		qualifier = (CIMQualifierDeclaration) cloneWriterInput(qualifier);
		trimValuesInBaseQualifier(qualifier);
		// A scalar value is tested whole and reported as is when invalid. Without a scalar value,
		// the array is searched, and the invalid value found there is reported.
		String invalidValue = qualifier.getValue() != null
				? (CIM_Util.isValidValueForType(qualifier.getValue(), qualifier.getType()) ? null : qualifier.getValue())
				: CIM_Util.findInvalidValueForType(qualifier.getValueArray(), qualifier.getType());
		if (invalidValue != null) {
			throw OMError.newException(this, 1, 1127, "Invalid qualifier {0} (type: {1}, value: {2})", name,
					qualifier.getType(), invalidValue);
		}
		CIMQualifierDeclaration original = getQualifier(name);
		// No existing declaration of this name: a plain create, with no strict-mode check.
		if (original == null) {
			transactionContainer.createQualifier(namespace, qualifier);
		} else if (!qualifier.equals(original)) {
			// The class-usage lookup runs only when strict mode is on and the type or flavors
			// changed. Example: changing only the default value passes even in strict mode.
			if (strictMode && !equalsTypeAndFlavors(qualifier, original) && isQualifierUsedByClasses(name)) {
				throw OMError.newException(this, 1, 1030,
						"Can not change type, array size or flavors of qualifier {0}, it is used by classes", name);
			}
			transactionContainer.modifyQualifier(namespace, qualifier, original);
		}
		return null;
	}

	/**
	 * Compares the type, array-ness, array size and the overridable, toSubclass and toInstance
	 * flavors; the value is not compared.
	 */
	private static boolean equalsTypeAndFlavors(CIMQualifierDeclaration q1, CIMQualifierDeclaration q2) {
		return q1.getType().equals(q2.getType()) && MiscUtil.equals(q1.isArrayQualifier(), q2.isArrayQualifier())
				&& q1.getArraySize() == q2.getArraySize() && q1.isOverridable() == q2.isOverridable()
				&& q1.isToSubclass() == q2.isToSubclass() && q1.isToInstance() == q2.isToInstance();
	}
}
