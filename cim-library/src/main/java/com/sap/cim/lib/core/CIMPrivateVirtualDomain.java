package com.sap.cim.lib.core;

import com.sap.cim.api.core.CIMDomain;

/**
 * An in-memory domain known only to whoever initialized it: its context is kept on this object,
 * not in the domain manager.
 */
public final class CIMPrivateVirtualDomain extends CIMDomain {

	private volatile CIMDomainContext domainContext;

	public CIMPrivateVirtualDomain(String name) {
		super(name);
	}

	@Override
	public boolean isVirtual() {
		return true;
	}

	CIMDomainContext getDomainContext() {
		return domainContext;
	}

	void setDomainContext(CIMDomainContext domainContext) {
		this.domainContext = domainContext;
	}
}
