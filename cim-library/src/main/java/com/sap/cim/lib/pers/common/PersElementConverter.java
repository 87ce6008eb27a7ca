package com.sap.cim.lib.pers.common;

/**
 * Storage formats in which a persistence keeps CIM elements (setting Persistence.StorageFormat).
 */
public final class PersElementConverter {

	/**
	 * CIM binary format, compressed.
	 */
	public static final Integer BINARY_COMPRESSED = Integer.valueOf(3);

	private PersElementConverter ( ) {
	}

}
