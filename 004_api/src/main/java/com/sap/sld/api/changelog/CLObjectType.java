package com.sap.sld.api.changelog;

import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;

/**
 * The Change Log object type.
 * 
 */
public enum CLObjectType implements ICharType {

	/**
	 * Each constant needs a case in toBasicType, toChar and fromChar, and toChar and fromChar must
	 * stay inverse.
	 */
	QUALIFIER_DECLARATION,
	CLASS,
	INSTANCE,
	ASSOC_CLASS,
	ASSOC_INSTANCE;


	/**
	 * Codes need only be distinct within this enum. 'C' also appears in CLEventType, so a
	 * character alone does not tell which enum it belongs to.
	 */
	private static final char CHAR_CLASS = 'C';
	private static final char CHAR_ASSOC_CLASS = 'A';
	private static final char CHAR_INSTANCE = 'I';
	private static final char CHAR_ASSOC_INSTANCE = 'L';
	private static final char CHAR_QUALIFIER_DECLARATION = 'Q';


	/**
	 * Gets the "basic" type corresponding to this {@link CLObjectType}
	 *  (that is, a class, instance, or qualifier declaration type).
	 * <p/>
	 *  For example, {@code CLObjectType.ASSOC_CLASS.toBasicType()} returns
	 *  {@code CLObjectType.CLASS}.
	 * 
	 * @return this type's corresponding basic object type
	 */
	public CLObjectType toBasicType() {
		switch(this) {

		case QUALIFIER_DECLARATION:
		case CLASS:
		case INSTANCE:
			return this;

		// Association types reduce to their plain counterpart; for example, ASSOC_INSTANCE gives
		// INSTANCE.
		case ASSOC_CLASS: return CLASS;
		case ASSOC_INSTANCE: return INSTANCE;
		default: throw new RuntimeException("Unsupported object type: " + this);

		}
	}

	
	/**
	 * Gets the character representation of this object type.
	 * 
	 * @return the character representation of this object type
	 */
	@Override
	public char toChar() {
		switch(this) {

		case QUALIFIER_DECLARATION: return CHAR_QUALIFIER_DECLARATION;
		case CLASS: return CHAR_CLASS;
		case INSTANCE: return CHAR_INSTANCE;
		case ASSOC_CLASS: return CHAR_ASSOC_CLASS;
		case ASSOC_INSTANCE: return CHAR_ASSOC_INSTANCE;
		default: throw new RuntimeException("Unsupported object type: " + this);

		}
	}

	/**
	 * Converts the character representation to the corresponding
	 * {@link CLObjectType}.
	 * 
	 * @param ch the character representation of the object type to convert
	 * 
	 * @return the specified object type
	 * 
	 * @throws CIMIllegalArgumentException if the specified character is not
	 * 	recognized as a valid object type identifier
	 */
	public static CLObjectType fromChar(final char ch) throws CIMIllegalArgumentException {
		switch(ch) {

		case CHAR_CLASS: return CLASS;
		case CHAR_ASSOC_CLASS: return ASSOC_CLASS;
		case CHAR_INSTANCE: return INSTANCE;
		case CHAR_ASSOC_INSTANCE: return ASSOC_INSTANCE;
		case CHAR_QUALIFIER_DECLARATION: return QUALIFIER_DECLARATION;
		// Lowercase and unknown characters are rejected.
		default: throw new CIMIllegalArgumentException(
			"Unsupported object type character: {0}", new Object[] { Character.valueOf(ch) });

		}

	}

}
