package com.sap.sld.api.changelog;

import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;

/**
 * The type of a changelog entry
 */
public enum CLEntryType implements ICharType
{
	/**
	 * Changelog entry represent a transaction done to an instance or class
	 */
	CHANGE,
	
	/**
	 * Changelog entry represents a synchronization message (start or stop)
	 */
	SYNC_MESSAGE;
	
	/** Character used for {@link #CHANGE} */
	private static final char CHAR_CHANGE = 'C';
	
	/** Character used for {@link #SYNC_MESSAGE} */
	private static final char CHAR_SYNC_MESSAGE = 'S';
	
	/**
	 * Each type owns one distinct bit so types can be combined by OR. For example, both types
	 * together give 0x01 | 0x02 = 0x03.
	 */
	private static final int BIT_CHANGE = 0x01;
	
	private static final int BIT_SYNC_MESSAGE = 0x02;

	/**
	 * Converts a changelog entry into a corresponding integer bit mask value.
	 * @return A bit mask value corresponding to the changelog entry.
	 */
	public int toBitMask()
	{
		switch(this)
		{
		case CHANGE:
			return BIT_CHANGE;

		case SYNC_MESSAGE:
			return BIT_SYNC_MESSAGE;
			
		// Reached only if a constant is added without a mapping here.
		default:
			throw new RuntimeException("Unsupported entry type: " + this);
		}
	}
	
	
	@Override
	public char toChar()
	{
		switch(this)
		{
		case CHANGE:
			return CHAR_CHANGE;

		case SYNC_MESSAGE:
			return CHAR_SYNC_MESSAGE;
			
		default:
			throw new RuntimeException("Unsupported entry type: " + this);
		}
	}

	
	/**
	 * Inverse of toChar. Any other character, including lowercase 'c' or 's', throws instead of
	 * returning null.
	 */
	public static CLEntryType fromChar(char c) throws CIMIllegalArgumentException
	{
		switch(c)
		{
		case CHAR_CHANGE:
			return CHANGE;

		case CHAR_SYNC_MESSAGE:
			return SYNC_MESSAGE;
			
		default:
			throw new CIMIllegalArgumentException(
				"Unsupported entry type character: {0}", 
				new Object[] { c }
			);
		}
	}
}
