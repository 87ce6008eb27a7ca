package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.Generics;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Collection;
import java.util.Iterator;

/**
 * Objects representing the XML element VALUE.REFARRAY.
 */
public final class CIMValueRefArray 

extends CIMElement
{
	/**
	 * Changing this value makes previously serialized arrays unreadable.
	 */
	private static final long serialVersionUID = -5013384415219135405L;
	
	
	private CIMElementList<CIMReference> refValues;


	public CIMValueRefArray()
	{				
		refValues = new CIMElementList<CIMReference>();
	}

	public CIMValueRefArray(int initialCapacity)
	{		
		refValues = new CIMElementList<CIMReference>(initialCapacity);
	}

	/**
	 * Each element goes through addReference, so null entries are rejected and checkWritable
	 * applies. A null array throws NullPointerException.
	 */
	public CIMValueRefArray(CIMReference ... values)
	{		
		refValues = new CIMElementList<CIMReference>(values.length);
		
		for( int i = 0; i < values.length; ++i )		
			addReference( values[i] );		
	}


	
	final boolean requiresShallowMemberCloning()
	{
		return true;
	}

	
	void cloneMembers(CloneMode cloneMode)
	{
		// Replaces the list with refValues.clone(cloneMode), so the copy does not keep this
		// array's list object.
		refValues = (CIMElementList<CIMReference>) Generics.cast(refValues.clone(cloneMode));
	}

	
	void acceptVisitor(CIMElementVisitor visitor) 
	throws CIMException
	{
		if( visitor.visitValueRefArray(this) )
		{
			// The references are visited first, and endValueRefArray runs only when
			// visitValueRefArray returned true.
			refValues.acceptVisitor(visitor);
			visitor.endValueRefArray(this);
		}
	}
	
	
	void addSubelement(CIMElement subelement) 
	throws CIMException
	{
		// Unlike addReference, this path calls neither checkWritable nor checkNonNull. Any
		// subelement that is not a CIMReference is rejected with an exception.
		if( subelement instanceof CIMReference )
		{
			refValues.add((CIMReference) subelement);
		}
		else
		{
			throw newInvalidSubelementException(subelement);
		}
	}


	
	/** 
	 * Adds an entry (reference) to this array.
	 * @param value the reference
	 */
	public void addReference(CIMReference value) 
	{        
		checkWritable();
		InternalUtil.checkNonNull(value, "Reference", this);
		
		refValues.add(value);
	}
	
	/**
	 * Returns the specified reference value.
	 * @param idx the index of the value
	 * @return the reference value
	 * @exception IndexOutOfBoundsException if the index is out of range (index < 0 || index >= size())
	 */
	public CIMReference getReference( int idx )
	{		
		return refValues.get(idx);
	}

	
	/**
	 * Sets the specified reference value.
	 * @param idx the index of the value
	 * @param value the new reference value
	 * @exception IndexOutOfBoundsException if the index is out of range (index < 0 || index >= size())
	 */
	public void setValue( int idx, CIMReference value )
	{
		checkWritable();
		InternalUtil.checkNonNull(value, "Reference", this);
		
		refValues.set(idx, value);
	}


	
	/** 
	 * Removes a reference value. 
	 * @param idx the index of the value
	 * @return the removed reference value
	 * @exception IndexOutOfBoundsException if the index is out of range (index < 0 || index >= size())
	 */
	public CIMReference removeValue(int idx)
	{				
		checkWritable();
		return refValues.remove(idx);		
	}
	
	
	/**
	 * Returns an iterator for iterating through all values (references) of this array.
	 */
	public Iterator<CIMReference> iterateReferences()
	{
		// The returned iterator is wrapped in ReadOnlyIterator together with this array.
		return new ReadOnlyIterator<CIMReference>(refValues.iterator(), this);
	}


	/** 
	 * Returns the number of values (references).
	 * @return the number of values (references)  
	 */
	public int size()
	{
		return refValues.size();
	}
	
	
	/**
	 *  Removes all values (references)
	 */
	public void clear()
	{
		checkWritable();
		refValues.clear();
	}


	/**
	 * Adds all references to the specified Collection.
	 * 
	 * @param collection
	 *        The Collection to which the objects are added.
	 */
	public void addTo(Collection<? super CIMReference> collection)
	{
		collection.addAll( refValues );
	}


	/** 
	 * Returns an array with a copy of all reference entries 
	 * @return the array with a copy of all reference entries   
	 */        
	public CIMReference[] toArray()
	{
		CIMReference[] array = new CIMReference[ refValues.size() ];
		return refValues.toArray(array);		
	}
	
	public String toString()
	{
		// The capacity is only a size estimate; the builder grows as needed.
		StringBuilder buf = new StringBuilder(16*refValues.size());
		buf.append('[');

		for( int i = 0; i < refValues.size(); ++i )		
		{
			if( i != 0 )
			{
				buf.append(", ");
			}
			buf.append(refValues.get(i));
		}

		buf.append(']');
		return buf.toString();
	}
	
	
}//class CIMValueRefArray
