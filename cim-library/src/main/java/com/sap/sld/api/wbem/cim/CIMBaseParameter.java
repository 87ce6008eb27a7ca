package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.wbem.exception.CIMException;

// Common superclass for CIMParameter and CIMParameterReference.
public abstract class CIMBaseParameter extends CIMNamedElementWQ
{
	private static final long serialVersionUID = 4326724492304393516L;

	
	/**
	 * Package-private, so only classes in this package can subclass it.
	 */
	CIMBaseParameter(ElementName name)
	{
		super(name);
	}


	@Override
	final void addSubelement(CIMElement subelement) throws CIMException
	{
		// A parameter accepts only qualifiers as subelements; any other element, a value included,
		// is rejected with an exception.
		if (subelement instanceof CIMQualifier) {
			addSubelementQualifier((CIMQualifier) subelement);
		}
		else {
			throw newInvalidSubelementException(subelement);
		}
	}


	public abstract Kind getKind();

	
	/**
	 * This class has only a number of static members. Only one object per member can exist.
	 * Use '==' to compare instances of Kind.
	 */
	public static class Kind
	{
		public static final int ID_PARAMETER = 1;
		public static final int ID_ARRAY = 2;
		public static final int ID_REFERENCE = 3;
		public static final int ID_REFARRAY = 4;

		/** Parameter (CIM-XML: "PARAMETER".) */
		public static final Kind PARAMETER = new Kind(ID_PARAMETER);
		
		/** Parameter array (CIM-XML: "PARAMETER.ARRAY".) */
		public static final Kind ARRAY = new Kind(ID_ARRAY);
		
		/** Parameter reference (CIM-XML: "PARAMETER.REFERENCE".) */
		public static final Kind REFERENCE = new Kind(ID_REFERENCE);
		
		/** Parameter reference array (CIM-XML: "PARAMETER.REFARRAY".) */
		public static final Kind REFARRAY = new Kind(ID_REFARRAY);


		private final int kindID;


		/**
		 * The constructor is private, so the four constants are the only instances and '==' is
		 * enough to compare them.
		 */
		private Kind(int kindID)
		{
			this.kindID = kindID;
		}


		public boolean equals(Object obj)
		{
			if (this == obj) {
				return true;
			}
			else if (obj instanceof Kind) {
				final Kind other = (Kind) obj;
				// Equality uses only the numeric ID, which matches hashCode returning that same
				// ID.
				return kindID == other.kindID;
			}
			else {
				return false;
			}
		}


		public int hashCode()
		{
			return kindID;
		}


		public int getID()
		{
			return kindID;
		}


		public String toString()
		{
			switch (kindID) {
			case ID_PARAMETER:  return "parameter";
			case ID_ARRAY:      return "parameter array";
			case ID_REFERENCE:  return "parameter reference";
			case ID_REFARRAY:   return "parameter reference array";
			default:            return "<unknown kind of parameter>";
			}			
		}
	}
}
