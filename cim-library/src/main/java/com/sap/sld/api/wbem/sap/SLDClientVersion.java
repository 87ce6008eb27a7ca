package com.sap.sld.api.wbem.sap;

import com.sap.sld.api.util.Version;

/**
 * Current version of SLD client library for Java
 */
public final class SLDClientVersion {
	
	private SLDClientVersion() {
		
	}
	
	/**
	 * VERSION is an object, so unlike PATCH_COUNTER it is not copied into callers at compile time.
	 */
	public static final Version VERSION = new Version(7, 30, 90);

	public final static int PATCH_COUNTER = 0;

}
