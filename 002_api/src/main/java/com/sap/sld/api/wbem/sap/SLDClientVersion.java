package com.sap.sld.api.wbem.sap;

import com.sap.sld.api.util.Version;

/**
 * Version of the SLD client library.
 */
public final class SLDClientVersion
{

	/**
	 * Private so the class only holds constants and is never instantiated.
	 */
	private SLDClientVersion()
	{
	}

	/** Version of the SLD client library */
	public static final Version VERSION = new Version(7, 30, 89);

	/** Patch counter */
	public static final int PATCH_COUNTER = 0;

}
