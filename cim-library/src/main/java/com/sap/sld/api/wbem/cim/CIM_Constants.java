package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

import java.math.BigInteger;

/**
 * Constants used by the CIM API
 */
public final class CIM_Constants
{	
	// --------------------------------------------------------------------------------
    // Default constants for the CIM API
	// --------------------------------------------------------------------------------

	/** The default namespace */	
	public static final CIMNamespace DEFAULT_NAMESPACE;
	/**
	 * The CIMNamespace constructor declares a checked CIMException, which a static field
	 * initializer cannot propagate, so it is wrapped here.
	 */
	static
	{
		try 
		{
			DEFAULT_NAMESPACE = new CIMNamespace("sld/active");
		}
		catch (CIMException ex)
		{
			// A failure here surfaces as an ExceptionInInitializerError, and CIM_Constants then
			// stays unusable for the lifetime of the class loader.
			throw MiscUtil.newRuntimeException(ex);
		}
	}
	/** The CIM version supported by the API */
	public static final String CURRENT_CIM_VERSION = "2.3";
	/** The DTD version supported by the API */
	public static final String CURRENT_DTD_VERSION = "2.2";
    
	/** The String representing a "true" boolean */
	public static final String TRUE = "true";
	/** The String representing a "false" boolean */
	public static final String FALSE = "false";

	/** The String representing "ascending order" */
	public static final String ASC = "ASC";
	/** The String representing "descending order" */
	public static final String DESC = "DESC";
	/**
	 * Schema subset identifier
	 */
	public static final String SCHEMA_SUBSET_CR = "CR";
	/**
	 * Schema subset identifier
	 */
	public static final String SCHEMA_SUBSET_LD = "LD";
	/**
	 * Schema subset identifier
	 */
	public static final String SCHEMA_SUBSET_NR = "NR";
	/**
	 * Schema subset identifier
	 */
	public static final String SCHEMA_SUBSET_ALL = "ALL";
	
	/**
	 * Default display name for CIM instances.
	 */
	public static final String DEFAULT_INSTANCE_DISPLAY_NAME = "(caption not set)";
	
	/**
	 * Prefix for ref type characters
	 */
	public static final String REF_PREFIX = "ref";
	/**
	 * Prefix for the host inside namespaces
	 */
	public static final String HOST_PREFIX = "//";
	
	/**
	 * Separator char between namespace components
	 */
	public static final char NAMESPACE_SEPARATOR_CHAR = '/';
	
	/**
	 * Separator as string between namespace components
	 */
	public static final String NAMESPACE_SEPARATOR_STRING 
	  = "" + CIM_Constants.NAMESPACE_SEPARATOR_CHAR;
	
	/**
	 * A CIM string attribute may not contain this character.
	 */
	public static final char DISALLOWED_CIM_CHAR = 7;  // BEL control character


	/**
	 * Maximum value of CIM type uint8 as BigInteger.
	 */
	public static final BigInteger MAXUINT8 =  new BigInteger("FF", 16);
	/**
	 * Maximum value of CIM type uint16 as BigInteger.
	 */
	public static final BigInteger MAXUINT16 = new BigInteger("FFff", 16);
	/**
	 * Maximum value of CIM type uint32 as BigInteger.
	 */
	public static final BigInteger MAXUINT32 = new BigInteger("FFffFFff", 16);
	/**
	 * Maximum value of CIM type uint64 as BigInteger.
	 */
	public static final BigInteger MAXUINT64 = new BigInteger("FFffFFffFFffFFff", 16);
	
	/**
	 * Maximum value of CIM type sint8 as BigInteger.
	 */
	public static final BigInteger MAXSINT8   = BigInteger.valueOf((long) Byte.MAX_VALUE);
	/**
	 * Maximum value of CIM type sint16 as BigInteger.
	 */
	public static final BigInteger MAXSINT16  = BigInteger.valueOf((long) Short.MAX_VALUE);
	/**
	 * Maximum value of CIM type sint32 as BigInteger.
	 */
	public static final BigInteger MAXSINT32  = BigInteger.valueOf((long) Integer.MAX_VALUE);
	/**
	 * Maximum value of CIM type sint64 as BigInteger.
	 */
	public static final BigInteger MAXSINT64  = BigInteger.valueOf((long) Long.MAX_VALUE);

	/**
	 * Minimum value of CIM type sint8 as BigInteger.
	 */
	public static final BigInteger MINSINT8   = BigInteger.valueOf((long) Byte.MIN_VALUE);
	/**
	 * Minimum value of CIM type sint16 as BigInteger.
	 */
	public static final BigInteger MINSINT16  = BigInteger.valueOf((long) Short.MIN_VALUE);
	/**
	 * Minimum value of CIM type sint32 as BigInteger.
	 */
	public static final BigInteger MINSINT32  = BigInteger.valueOf((long) Integer.MIN_VALUE);
	/**
	 * Minimum value of CIM type sint64 as BigInteger.
	 */
	public static final BigInteger MINSINT64  = BigInteger.valueOf((long) Long.MIN_VALUE);

	/**
	 * Signalizes that an array size is not set (arrays are not allowed to have this length)
	 */
	public static final int ARRAYSIZE_NOT_SET = -1;
	
	/** Empty array of ElementName */
	public static final ElementName[] NO_NAMES = new ElementName[0];
	
	/**
	 * Hide the utility class constructor
	 */
	private CIM_Constants()
	{		
	}		
}
