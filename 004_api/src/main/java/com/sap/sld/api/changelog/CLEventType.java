package com.sap.sld.api.changelog;

import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;

/**
 * The Change Log event type (operation).
 * 
 */
public enum CLEventType implements ICharType {

	/**
	 * Each constant needs a case in both toChar and fromChar, and the two switches must stay
	 * inverse, so that fromChar(e.toChar()) returns e.
	 */
	CREATE,
	MODIFY,
	DELETE,
	DELETE_WITH_REFERENCES,
	RENAME,
	RENAME_WITH_OVERWRITE,
	RENAME_WEAK,
	RENAME_WEAK_WITH_OVERWRITE,
	SYNCHRONIZE;
	
	
	/**
	 * Codes must be distinct within this enum, because duplicate case labels in fromChar would not
	 * compile. They are compile-time constants so that fromChar can switch on them.
	 */
	private static final char CHAR_CREATE = 'C';
	private static final char CHAR_MODIFY = 'M';
	private static final char CHAR_DELETE = 'D';
	private static final char CHAR_DELETE_WITH_REFERENCES = 'X';
	private static final char CHAR_RENAME = 'R';
	private static final char CHAR_RENAME_WITH_OVERWRITE = 'O';
	private static final char CHAR_RENAME_WEAK = 'W';
	private static final char CHAR_RENAME_WEAK_WITH_OVERWRITE = 'S';
	private static final char CHAR_SYNCHRONIZE = 'Y';

	
	/**
	 * Gets the character representation of this event type.
	 * 
	 * @return the character representation of this event type
	 */
	@Override
	public char toChar() {
		switch(this) {
		
		case CREATE: return CHAR_CREATE;
		case MODIFY: return CHAR_MODIFY;
		case DELETE: return CHAR_DELETE;
		case DELETE_WITH_REFERENCES: return CHAR_DELETE_WITH_REFERENCES;
		case RENAME: return CHAR_RENAME;
		case RENAME_WITH_OVERWRITE: return CHAR_RENAME_WITH_OVERWRITE;
		case RENAME_WEAK: return CHAR_RENAME_WEAK;
		case RENAME_WEAK_WITH_OVERWRITE: return CHAR_RENAME_WEAK_WITH_OVERWRITE;
		case SYNCHRONIZE: return CHAR_SYNCHRONIZE;
		// Reached only by a constant that lacks a case above.
		default: throw new RuntimeException("Unsupported event type: " + this);
		
		}
	}

	/**
	 * Converts the character representation to the corresponding
	 * {@link CLEventType}.
	 * 
	 * @param ch The character representation of the event type to convert
	 * 
	 * @return the specified event type
	 * 
	 * @throws CIMIllegalArgumentException if the specified character is not
	 * 	recognized as a valid event type identifier
	 */
	public static CLEventType fromChar(final char ch) throws CIMIllegalArgumentException {
		switch(ch) {
		
		case CHAR_CREATE: return CREATE;
		case CHAR_MODIFY: return MODIFY;
		case CHAR_DELETE: return DELETE;
		case CHAR_DELETE_WITH_REFERENCES: return DELETE_WITH_REFERENCES;
		case CHAR_RENAME: return RENAME;
		case CHAR_RENAME_WITH_OVERWRITE: return RENAME_WITH_OVERWRITE;
		case CHAR_RENAME_WEAK: return RENAME_WEAK;
		case CHAR_RENAME_WEAK_WITH_OVERWRITE: return RENAME_WEAK_WITH_OVERWRITE;
		case CHAR_SYNCHRONIZE: return SYNCHRONIZE;
		// Any other character, including lowercase forms of the codes, is rejected.
		default: throw new CIMIllegalArgumentException(
			"Unsupported event type character: {0}", new Object[] { Character.valueOf(ch) });
		
		}
	}
	
}
