package com.sap.cim.lib.core;

import com.sap.cim.api.core.CIMDomain;

/**
 * An in-memory domain registered with the domain manager under its name.
 */
public final class CIMPublicVirtualDomain extends CIMDomain {

	public CIMPublicVirtualDomain(String name) {
		super(name);
	}

	@Override
	public boolean isVirtual() {
		return true;
	}
}
