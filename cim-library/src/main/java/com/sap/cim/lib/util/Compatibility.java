package com.sap.cim.lib.util;

import com.sap.sld.api.wbem.cim.ElementName;

/**
 * Names kept from older versions of the CIM model.
 */
public final class Compatibility {

	/**
	 * The class of the namespace instances in older models, now CIM_Namespace.
	 */
	public static final ElementName __NAMESPACE = new ElementName("__Namespace");

	private Compatibility() {
	}
}
