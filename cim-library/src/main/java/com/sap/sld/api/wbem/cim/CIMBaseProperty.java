/*
 * Holds the state shared by every property kind: an optional class-origin name and a propagated
 * flag, whose setters call checkWritable before changing the field. The final hashCode fixes the
 * hash formula for all subclasses, and each subclass supplies only its value part through
 * valueHashCode. The nested Kind class has one fixed instance for each ID, so kinds can be
 * compared with ==.
 */
package com.sap.sld.api.wbem.cim;

public abstract class CIMBaseProperty extends CIMNamedElementWQ
{
	private static final long serialVersionUID = -7095255392038238287L;
	
	private ElementName classOrigin;
	private boolean isPropagated;
	
	
	CIMBaseProperty(ElementName name)
	{
		super(name);
	}

	
	public final int hashCode()
	{
		// Example: hash = name hash + 31 * Boolean.hashCode(isPropagated) + 31 * valueHashCode().
		// Class origin and qualifiers are not part of the hash.
		return getElementName().hashCode()
			+ 31 * Boolean.valueOf(isPropagated).hashCode()
			+ 31 * valueHashCode();
	}


	/** See {@link Object#hashCode()} of corresponding property object. */
	abstract int valueHashCode();
	
	
	public abstract CIMBaseProperty.Kind getKind();


	/**
	 * This class has only a number of static members. Only one object per member can exist.
	 * Use '==' to compare instances.
	 */
	public static class Kind
	{
		/**
		 * These IDs drive equals, hashCode and the toString switch; an ID outside 1 to 3 prints
		 * the unknown-kind text.
		 */
		public static final int ID_PROPERTY = 1;
		public static final int ID_ARRAY = 2;
		public static final int ID_REFERENCE = 3;

		/** Property. */
		public static final Kind PROPERTY = new Kind(ID_PROPERTY);
		
		/** Property array. */
		public static final Kind ARRAY = new Kind(ID_ARRAY);
		
		/** Property reference. */
		public static final Kind REFERENCE = new Kind(ID_REFERENCE);


		private final int kindID;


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
			case ID_PROPERTY:   return "property";
			case ID_ARRAY:      return "property array";
			case ID_REFERENCE:  return "property reference";
			default:            return "<unknown kind of property>";
			}			
		}
	}
	

	public void setClassOrigin(ElementName classOrigin)
	{
		checkWritable();
		this.classOrigin = classOrigin;
	}

	
	public ElementName getClassOrigin()
	{
		return this.classOrigin;
	}

	
	public void setPropagated(boolean propagated)
	{
		checkWritable();
		this.isPropagated = propagated;
	}

	
	public boolean isPropagated()
	{
		return this.isPropagated;
	}
}
