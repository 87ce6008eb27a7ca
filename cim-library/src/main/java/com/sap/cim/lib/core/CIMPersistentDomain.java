package com.sap.cim.lib.core;

import com.sap.cim.api.core.CIMDomain;

/**
 * A domain whose data lives in the store of its persistence factory. Its id is its name.
 */
public final class CIMPersistentDomain extends CIMDomain {

	private CIMPersistentDomain(String domainId) {
		super(domainId);
	}

	/**
	 * Returns the persistent domain of the given id; domains of the same id are equal.
	 */
	public static CIMPersistentDomain fromDomainId(String domainId) {
		return new CIMPersistentDomain(domainId);
	}

	public String getPersistentId() {
		return toString();
	}

	@Override
	public boolean isVirtual() {
		return false;
	}
}
