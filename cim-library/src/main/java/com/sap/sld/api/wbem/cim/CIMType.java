/*
 * Represents the closed set of fourteen CIM data types as shared constants, each wrapping an int
 * ID, and maps those types to and from their names. parseType and toString are inverse mappings
 * over the NAME_ strings. isInteger and toKeyType classify a type by switching on its ID. Because
 * equals and hashCode use only the ID, a copy created by deserialization still equals the matching
 * constant, even though it is a different object.
 */
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.exception.CIMIllegalStateException;

import java.io.Serializable;

/**
 * Class CIMType represents all possible data types of CIM elements (properties, qualifiers, etc.). 
 * CIMType is an immutable class with only 14 different static representations, 
 * one instance for each CIM type. 
 */
public final class CIMType 
implements Serializable
{
	private static final long serialVersionUID = -4568876018628208664L;


	/** numeric constant for type "boolean" */     
	public static final int ID_BOOLEAN  = 0x0000001;
	
	/** numeric constant for type "string" */    
	public static final int ID_STRING   = 12345678;

	
	/** numeric constant for type "char16" */    
	public static final int ID_CHAR16   = 1234;

	/** numeric constant for type "uint8" */    
	public static final int ID_UINT8    = +0x8;
	/** numeric constant for type "sint8" */    
	public static final int ID_SINT8    = -0x8;

	/** numeric constant for type "uint16" */    
	public static final int ID_UINT16   = +0x10;
	/** numeric constant for type "sint16" */    
	public static final int ID_SINT16   = -0x10;

	/** numeric constant for type "uint32" */    
	public static final int ID_UINT32   = +0x20;
	/** numeric constant for type "sint32" */    
	public static final int ID_SINT32   = -0x20;

	/** numeric constant for type "uint64" */    
	public static final int ID_UINT64   = +0x40;
	/** numeric constant for type "sint64" */    
	public static final int ID_SINT64   = -0x40;

	
	/** numeric constant for type "datetime" */    
	public static final int ID_DATETIME = 1974;

	/** numeric constant for type "real32" */    
	public static final int ID_REAL32   = 32000;
	/** numeric constant for type "real64" */    
	public static final int ID_REAL64   = 64000;


	// --------------------------------------------------------------------------------
	// De-facto constants
	// --------------------------------------------------------------------------------

	public static final CIMType BOOLEAN  = new CIMType(ID_BOOLEAN);

	/**
	 * Each name parsed by parseType returns one of these shared instances, so parsed types can be
	 * compared with == against the constants.
	 */
	public static final CIMType STRING   = new CIMType(ID_STRING);

	public static final CIMType CHAR16   = new CIMType(ID_CHAR16);

	/**
	 * The integer IDs encode width and sign: uint8 is +0x8 (8) and sint8 is -0x8 (-8), and in the
	 * same way uint64 is +0x40 (64) and sint64 is -0x40 (-64).
	 */
	public static final CIMType UINT8    = new CIMType(ID_UINT8);
	public static final CIMType SINT8    = new CIMType(ID_SINT8);

	public static final CIMType UINT16   = new CIMType(ID_UINT16);
	public static final CIMType SINT16   = new CIMType(ID_SINT16);

	public static final CIMType UINT32   = new CIMType(ID_UINT32);
	public static final CIMType SINT32   = new CIMType(ID_SINT32);

	public static final CIMType UINT64   = new CIMType(ID_UINT64);
	public static final CIMType SINT64   = new CIMType(ID_SINT64);

	public static final CIMType DATETIME = new CIMType(ID_DATETIME);

	public static final CIMType REAL32   = new CIMType(ID_REAL32);
	public static final CIMType REAL64   = new CIMType(ID_REAL64);


	
	// --------------------------------------------------------------------------------
	// Type name constants
	// --------------------------------------------------------------------------------
	
	public static final String NAME_BOOLEAN  = "boolean";
	public static final String NAME_STRING   = "string";
	public static final String NAME_CHAR16   = "char16";

	public static final String NAME_UINT8    = "uint8";
	public static final String NAME_SINT8    = "sint8";

	public static final String NAME_UINT16   = "uint16";
	public static final String NAME_SINT16   = "sint16";

	public static final String NAME_UINT32   = "uint32";
	public static final String NAME_SINT32   = "sint32";

	public static final String NAME_UINT64   = "uint64";
	public static final String NAME_SINT64   = "sint64";

	public static final String NAME_DATETIME = "datetime";

	public static final String NAME_REAL32   = "real32";
	public static final String NAME_REAL64   = "real64";



	// --------------------------------------------------------------------------------
	// Some public static utility methods
	// --------------------------------------------------------------------------------

	public static CIMType parseType(String typeString) 
	throws CIMIllegalArgumentException
	{		
		// Matching is exact and case-sensitive, so "String" or " string" throws
		// CIMIllegalArgumentException. A null typeString fails here with a NullPointerException.
		if( typeString.equals(NAME_STRING) )
			return STRING;

		if( typeString.equals(NAME_BOOLEAN) )
			return BOOLEAN;
		
		if( typeString.equals(NAME_CHAR16) )
			return CHAR16;

		if( typeString.equals(NAME_UINT8) )
			return UINT8;
		if( typeString.equals(NAME_SINT8) )
			return SINT8;
		
		if( typeString.equals(NAME_UINT16) )
			return UINT16;
		if( typeString.equals(NAME_SINT16) )
			return SINT16;

		if( typeString.equals(NAME_UINT32) )
			return UINT32;
		if( typeString.equals(NAME_SINT32) )
			return SINT32;
		
		if( typeString.equals(NAME_UINT64) )
			return UINT64;
		if( typeString.equals(NAME_SINT64) )
			return SINT64;
		
		if( typeString.equals(NAME_DATETIME) )
			return DATETIME;
		
		if( typeString.equals(NAME_REAL32) )
			return REAL32;
		if( typeString.equals(NAME_REAL64) )
			return REAL64;
		
		throw new CIMIllegalArgumentException("Invalid CIM type: {0}", new Object[]{typeString});		
	}


	
	// --------------------------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------------------------

	private final int typeID;
	
	/**
	 * The constructor is private, so only the fourteen constants are built in this class.
	 */
	private CIMType(int typeID)
	{
		this.typeID = typeID;
	}



	// --------------------------------------------------------------------------------
	// Methods overriding Object methods
	// --------------------------------------------------------------------------------


	public boolean equals(Object obj) 
	{		
		if( this == obj )
			return true;
		
		if( obj instanceof CIMType )
		{			
			CIMType other = (CIMType) obj;
			// Comparing by ID rather than identity keeps a deserialized instance equal to the
			// constant with the same ID.
			return this.typeID == other.typeID;
		}
		
		return false;
	}


	public int hashCode() 
	{		
		// Returning the ID keeps hashCode consistent with equals, since equal types share an ID.
		return typeID;
	}


	
	// --------------------------------------------------------------------------------
	// Ordinary methods
	// --------------------------------------------------------------------------------
	
	public int getID()
	{
		return typeID;
	}

	
	/**
	 * Only the eight signed and unsigned integer widths count as integer. Boolean, string, char16,
	 * datetime, real32 and real64 return false.
	 */
	public boolean isInteger()
	{
		switch( typeID )	        
		{
		case ID_UINT8:
		case ID_SINT8:
		case ID_UINT16:
		case ID_SINT16:
		case ID_UINT32:
		case ID_SINT32:
		case ID_UINT64:
		case ID_SINT64:
			return true;
		default:
			return false;
		}
	}

	
	
	/**
	 * String, char16 and datetime map to STRING, boolean maps to BOOLEAN, and all integer and real
	 * types map to NUMERIC. The default branch is reached only by an ID outside the fourteen
	 * constants and throws CIMIllegalStateException.
	 */
	public CIMKeyType toKeyType()
	{
		switch( typeID )
		{			
		
		case ID_STRING:
		case ID_CHAR16:
		case ID_DATETIME:
			return CIMKeyType.STRING;

		case ID_BOOLEAN:
			return CIMKeyType.BOOLEAN;
			
		case ID_UINT8:
		case ID_SINT8:
		case ID_UINT16:
		case ID_SINT16:
		case ID_UINT32:
		case ID_SINT32:
		case ID_UINT64:
		case ID_SINT64:
		case ID_REAL32:
		case ID_REAL64:
			return CIMKeyType.NUMERIC;			
		
		default:			
			throw new CIMIllegalStateException(
					"Undefined CIM type ID: {0}", new Object[]{new Integer(typeID)});				
		}		
	}

	
	/**
	 * This is the inverse of parseType: for each constant t, parseType(t.toString()) returns an
	 * equal type.
	 */
	public String toString()
	{
		switch( typeID )
		{
		case ID_STRING:
			return NAME_STRING;
		case ID_BOOLEAN:
			return NAME_BOOLEAN;
		case ID_CHAR16:
			return NAME_CHAR16;
		case ID_UINT8:
			return NAME_UINT8;
		case ID_SINT8:
			return NAME_SINT8;
		case ID_UINT16:
			return NAME_UINT16;
		case ID_SINT16:
			return NAME_SINT16;
		case ID_UINT32:
			return NAME_UINT32;
		case ID_SINT32:
			return NAME_SINT32;
		case ID_UINT64:
			return NAME_UINT64;
		case ID_SINT64:
			return NAME_SINT64;
		case ID_DATETIME:
			return NAME_DATETIME;
		case ID_REAL32:
			return NAME_REAL32;
		case ID_REAL64:
			return NAME_REAL64;
		
		default:			
			throw new CIMIllegalStateException(
					"Undefined CIM type ID: {0}", new Object[]{new Integer(typeID)});				
		
		}
	}

	
	
	/**
	 * This is the null-tolerant form of toString: a null type yields "void" instead of throwing.
	 */
	public static String toString(CIMType type)
	{
		return type == null ? "void" : type.toString();
	}
	
}
