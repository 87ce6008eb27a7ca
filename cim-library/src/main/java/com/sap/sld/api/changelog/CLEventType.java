package com.sap.sld.api.changelog;

import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;

/**
 * The type of a change that occurred in the repository.
 */
public enum CLEventType implements ICharType
{
	/**
	 * Each constant maps to a one-character code. Codes must stay unique because fromChar switches
	 * on them. Note that 'S' is RENAME_WEAK_WITH_OVERWRITE, while SYNCHRONIZE uses 'Y'.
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
	
	/** Character used for {@link #CREATE} */
	private static final char CHAR_CREATE = 'C';
	
	/** Character used for {@link #MODIFY} */
	private static final char CHAR_MODIFY = 'M';
	
	/** Character used for {@link #DELETE} */
	private static final char CHAR_DELETE = 'D';
	
	/** Character used for {@link #DELETE_WITH_REFERENCES} */
	private static final char CHAR_DELETE_WITH_REFERENCES = 'X';
	
	/** Character used for {@link #RENAME} */
	private static final char CHAR_RENAME = 'R';

	/** Character used for {@link #RENAME_WITH_OVERWRITE} */
	private static final char CHAR_RENAME_WITH_OVERWRITE = 'O';
	
	/** Character used for {@link #RENAME_WEAK} */
	private static final char CHAR_RENAME_WEAK = 'W';

	/** Character used for {@link #RENAME_WEAK_WITH_OVERWRITE} */
	private static final char CHAR_RENAME_WEAK_WITH_OVERWRITE = 'S';
	
	/** Character used for {@link #SYNCHRONIZE} */
	private static final char CHAR_SYNCHRONIZE = 'Y';
	
	
	
	@Override
	public char toChar()
	{
		switch(this)
		{
		case CREATE:
			return CHAR_CREATE;

		case MODIFY:
			return CHAR_MODIFY;
			
		case DELETE:
			return CHAR_DELETE;
			
		case DELETE_WITH_REFERENCES: 
			return CHAR_DELETE_WITH_REFERENCES;

		case RENAME:
			return CHAR_RENAME;
			
		case RENAME_WITH_OVERWRITE:
			return CHAR_RENAME_WITH_OVERWRITE;

		case RENAME_WEAK:
			return CHAR_RENAME_WEAK;

		case RENAME_WEAK_WITH_OVERWRITE:
			return CHAR_RENAME_WEAK_WITH_OVERWRITE;

		case SYNCHRONIZE:
			return CHAR_SYNCHRONIZE;

		// Reached only if a constant is added without being mapped to a character.
		default:
			throw new RuntimeException("Unsupported event type: " + this);
		}
	}

	
	/**
	 * Inverse of toChar. An unknown character throws CIMIllegalArgumentException rather than
	 * returning null, so a stored code that is no longer mapped fails loudly.
	 */
	public static CLEventType fromChar(char c) throws CIMIllegalArgumentException
	{
		switch(c)
		{
		case CHAR_CREATE:
			return CREATE;

		case CHAR_MODIFY:
			return MODIFY;
			
		case CHAR_DELETE:
			return DELETE;

		case CHAR_DELETE_WITH_REFERENCES: 
			return DELETE_WITH_REFERENCES;		
			
		case CHAR_RENAME:
			return RENAME;

		case CHAR_RENAME_WITH_OVERWRITE:
			return RENAME_WITH_OVERWRITE;
			
		case CHAR_RENAME_WEAK:
			return RENAME_WEAK;

		case CHAR_RENAME_WEAK_WITH_OVERWRITE:
			return RENAME_WEAK_WITH_OVERWRITE;
			
		case CHAR_SYNCHRONIZE:
			return SYNCHRONIZE;

		default:
			throw new CIMIllegalArgumentException(
				"Unsupported event type character: {0}", 
				new Object[] { c }
			);
		}
	}
}
