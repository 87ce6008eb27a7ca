/*
 * Holds the client's fixed version number and patch counter as shared, non-instantiable constants.
 */
package com.sap.sld.api.wbem.sap;

import com.sap.sld.api.util.Version;

public final class SLDClientVersion
{
	public static final Version VERSION = new Version(7, 30, 81);
	public static final int PATCH_COUNTER = 0; 

	private SLDClientVersion()
	{
	}

}
