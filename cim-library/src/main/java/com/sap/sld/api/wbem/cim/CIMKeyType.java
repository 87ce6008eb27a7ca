package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.exception.CIMIllegalStateException;

import java.io.Serializable;

/**
 * Type of values that occur in key bindings.
 */
public final class CIMKeyType implements Serializable {

	private static final long serialVersionUID = 2329344958373143051L;

	/**
	 * IDs must stay distinct. Equality, hashing and toString all rely on them alone.
	 */
	public static final int ID_BOOLEAN = 1;
	public static final int ID_STRING = 12345678;
	public static final int ID_NUMERIC = 1234;

	public static final CIMKeyType BOOLEAN = new CIMKeyType(ID_BOOLEAN);
	public static final CIMKeyType STRING = new CIMKeyType(ID_STRING);
	public static final CIMKeyType NUMERIC = new CIMKeyType(ID_NUMERIC);

	public static final String NAME_BOOLEAN = "boolean";
	public static final String NAME_STRING = "string";
	public static final String NAME_NUMERIC = "numeric";


	/**
	 * Matching is exact and case-sensitive. A null argument throws a NullPointerException.
	 */
	public static CIMKeyType parseType(String typeString) throws CIMIllegalArgumentException {
		if (typeString.equals(NAME_STRING))
			return STRING;
		if (typeString.equals(NAME_BOOLEAN))
			return BOOLEAN;
		if (typeString.equals(NAME_NUMERIC))
			return NUMERIC;
		throw new CIMIllegalArgumentException("Invalid CIM type: {0}", new Object[]{typeString});
	}


	/**
	 * The type of this kind (as static enumeration value).
	 */
	private final int typeID;


	/**
	 * Create a new key type with a specific type ID.
	 * 
	 * @param typeID        the new type ID (used for <code>switch</code> statements)
	 */
	private CIMKeyType(int typeID) {
		super();
		this.typeID = typeID;
	}


	/**
	 * Test two CIM value types for equality. Two value types are considered equal if they have the
	 * same type ID.
	 * 
	 * @param obj Object other key type to check for equality
	 * @return <code>true</code> if our and the other key types equal
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj instanceof CIMKeyType) {
			CIMKeyType other = (CIMKeyType) obj;
			return typeID == other.typeID;
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Uses the ID as the hash, consistent with equals.
		return typeID;
	}

	public int getID() {
		return typeID;
	}

	@Override
	public String toString() {
		switch (typeID) {
			case ID_NUMERIC:
				return NAME_NUMERIC;
			case ID_STRING:
				return NAME_STRING;
			case ID_BOOLEAN:
				return NAME_BOOLEAN;
		}
		// Cannot be reached through the three constants, because the constructor is private.
		throw new CIMIllegalStateException("Undefined CIM value type ID: {0}", new Object[]{Integer.valueOf(typeID)});
	}

}
