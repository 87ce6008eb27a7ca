package com.sap.cim.lib.core;

import com.sap.sld.api.wbem.cim.ElementName;

/**
 * The names under which a domain's object server is known: the internal one, used in the
 * references stored by the object manager, and an optional external one.
 */
public final class ObjectServer {

	private final ElementName internalName;
	private final ElementName externalName;

	public ObjectServer(ElementName internalName, ElementName externalName) {
		this.internalName = internalName;
		this.externalName = externalName;
	}

	public ElementName getInternalName() {
		return internalName;
	}

	/**
	 * @return the internal name, or the external one, which may be null
	 */
	public ElementName getName(boolean internal) {
		return internal ? internalName : externalName;
	}
}
