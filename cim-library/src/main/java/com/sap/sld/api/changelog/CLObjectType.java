package com.sap.sld.api.changelog;

import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;

/**
 * The type of a CIM object for which a changelog entry should be filtered.
 */
public enum CLObjectType implements ICharType
{
	/**
	 * The character codes for these constants must stay distinct, since fromChar switches on them.
	 */
	QUALIFIER_DECLARATION,
	
	CLASS,
	
	INSTANCE,
	
	ASSOC_CLASS,
	
	ASSOC_INSTANCE;
	
	/** Character used for {@link #CLASS} */
	private static final char CHAR_CLASS = 'C';
	
	/** Character used for {@link #ASSOC_CLASS} */
	private static final char CHAR_ASSOC_CLASS = 'A';
	
	/** Character used for {@link #INSTANCE} */
	private static final char CHAR_INSTANCE = 'I';
	
	/** Character used for {@link #ASSOC_INSTANCE} */
	private static final char CHAR_ASSOC_INSTANCE = 'L';

	/** Character used for {@link #QUALIFIER_DECLARATION} */
	private static final char CHAR_QUALIFIER_DECLARATION = 'Q';

	
	/**
	 * Converts a changelog entry object type into the corresponding basic object type.
	 * 
	 * The following conversion is applied:
	 * <ul>
	 * <li>QUALIFIER_DECLARATION -> QUALIFIER_DECLARATION
	 * <li>CLASS -> CLASS  
	 * <li>INSTANCE -> INSTANCE 
	 * <li>ASSOC_CLASS -> CLASS 
	 * <li>ASSOC_INSTANCE -> INSTANCE 
	 * </ul>
	 * @return The basic object type
	 */
	public CLObjectType toBasicType()
	{
		// Association types collapse to their plain counterpart, so a caller comparing basic types
		// treats an association class as CLASS and an association instance as INSTANCE.
		switch(this)
		{
		case QUALIFIER_DECLARATION:
		case CLASS:
		case INSTANCE:
			return this;

		case ASSOC_CLASS:
			return CLASS;
			
		case ASSOC_INSTANCE:
			return INSTANCE;
			
		default:
			throw new RuntimeException("Unsupported object type: " + this);
		}
	}
	
	
	@Override
	public char toChar()
	{
		switch(this)
		{
		case QUALIFIER_DECLARATION:
			return CHAR_QUALIFIER_DECLARATION;

		case CLASS:
			return CHAR_CLASS;
			
		case INSTANCE:
			return CHAR_INSTANCE;

		case ASSOC_CLASS:
			return CHAR_ASSOC_CLASS;
			
		case ASSOC_INSTANCE:
			return CHAR_ASSOC_INSTANCE;
			
		default:
			throw new RuntimeException("Unsupported object type: " + this);
		}
	}

	
	/**
	 * Inverse of toChar over the codes Q, C, I, A and L. Any other character throws.
	 */
	public static CLObjectType fromChar(char c) throws CIMIllegalArgumentException
	{
		switch(c)
		{
		case CHAR_CLASS:
			return CLASS;

		case CHAR_INSTANCE:
			return INSTANCE;
			
		case CHAR_ASSOC_CLASS:
			return ASSOC_CLASS;

		case CHAR_ASSOC_INSTANCE:
			return ASSOC_INSTANCE;

		case CHAR_QUALIFIER_DECLARATION:
			return QUALIFIER_DECLARATION;
			
		default:
			throw new CIMIllegalArgumentException(
				"Unsupported object type character: {0}", 
				new Object[] { c }
			);
		}
	}
}
