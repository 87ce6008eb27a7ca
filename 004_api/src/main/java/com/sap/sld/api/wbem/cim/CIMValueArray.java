package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.Generics;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Objects representing the XML element VALUE.ARRAY.
 */
public final class CIMValueArray

extends CIMElement    
{
	/**
	 * Changing this value makes previously serialized arrays unreadable.
	 */
	private static final long serialVersionUID = -2543147103368731630L;


	/**
	 * Compares the lower bounds BigIntegerRanges in ascending order.
	 */
	private static final Comparator<BigInteger[]> BigIntegerRangeLowerBoundComparator =
		new Comparator<BigInteger[]>()
	{
		// Only the lower bound at index 0 is compared. A null lower bound sorts before every
		// number, and two nulls compare equal. Because Collections.sort is stable, ranges with
		// equal lower bounds keep their list order.
		public int compare(
				BigInteger[] o1,
				BigInteger[] o2)
		{
			BigInteger one = o1[0];
			BigInteger two = o2[0];
			if (one == null)
			{
				return two == null ? 0 : -1;
			}
			else
			{
				if (two == null)
				{
					return 1;
				}
				else
				{
					return one.compareTo(two);
				}
			}
		}
	};


	// --------------------------------------------------------------------------------
	// Private fields
	// --------------------------------------------------------------------------------

	private ArrayList<String> values;

	// --------------------------------------------------------------------------------
	// Constructors
	// --------------------------------------------------------------------------------

	
	public CIMValueArray()
	{		
		values = new ArrayList<String>();
	}

	
	public CIMValueArray(int initialCapacity)
	{		
		values = new ArrayList<String>(initialCapacity);
	}
	
	/**
	 * Each element goes through addValue, so a null element is rejected and checkWritable applies.
	 * A null array throws NullPointerException when its length is read.
	 */
	public CIMValueArray(String ... valueArray)
	{
		values = new ArrayList<String>(valueArray.length);
		for( int i = 0; i < valueArray.length; ++i )
			addValue(valueArray[i]);
	}

	
	
	// --------------------------------------------------------------------------------
	// Implementation of abstract methods of CIMElement
	// --------------------------------------------------------------------------------

	final boolean requiresShallowMemberCloning()
	{
		return true;
	}

	
	void cloneMembers(CloneMode cloneMode)
	{	
		// Only the list is copied. The String entries are immutable, so sharing them between
		// original and clone is harmless, while adding or removing on one no longer affects the
		// other.
		values = (ArrayList<String>) Generics.cast( values.clone() );
	}


	void acceptVisitor(CIMElementVisitor visitor) 
	throws CIMException
	{
		if( visitor.visitValueArray(this) )
		{			
			for( int i = 0; i < values.size(); ++i )			
				visitor.processValue( values.get(i).toString() );

			visitor.endValueArray(this);
		}
	}

	
	void addSubelement(CIMElement subelement) 	
	{
		addSubelementNotSupported();
	}



	// --------------------------------------------------------------------------------
	// Other public methods
	// --------------------------------------------------------------------------------


	private int indexOfIgnoreCase(String value)
	{
		for( int i = 0; i < values.size(); ++i )
		{			
			// value must be non-null; indexOfValue returns before reaching this point when it is
			// null.
			if( value.equalsIgnoreCase(values.get(i).toString()) )
				return i;
		}
		return -1;
	}
	
	
	/** 
	 * Returns true if and only if the specified object is also a value array and if all its contained values are equal to the
	 * corresponding values of this array (according to CIMType.type).
	 */
	public boolean equals(CIMValueArray other, CIMType type)
	{
		// This overloads rather than overrides Object.equals. Order matters: entries are compared
		// pairwise by position using the type-aware CIM_Util.valuesAreEqual.
		if( this == other )
			return true;
		
		if( other == null ||
		    this.values.size() != other.values.size() )			
			return false;
		
		for( int i = 0; i < values.size(); ++i )
		{
			String thisValue  = values.get(i);
			String otherValue = other.values.get(i);			
			
			if( !CIM_Util.valuesAreEqual(thisValue, otherValue, type) )				
				return false;
		}
			
		return true;
	}

	
	/**
	 * Checks if this array contains the specified value. For integer types the value is
	 * also found if it lies within one of the listed ranges.
	 * @param value the value to search for
	 * @param type the type of the values of this array
	 * @return true, if this array contains value, false otherwise
	 */
	public boolean containsValue(String value, CIMType type)
	{
		return indexOfValue(value, type) != -1;
	}

	
	/**
	 * Returns the index of the value contained in this array. This is trivial for values of boolean, real or string type.
	 * For integer types, the index of the first entry that equals the value or whose range contains the value is returned.
	 * @param value the value to be searched
	 * @param type the type of the values of this array
	 * @return the index of the value within this array. -1 is returned if the value
	 * does not exist.
	 */
	public int indexOfValue(String value, CIMType type)
	{
		if( value == null )
		{
			return -1;
		}
		// Case-insensitive handling for boolean
		else if( type.equals(CIMType.BOOLEAN) )
		{
			return indexOfIgnoreCase(value);
		}
		else if( !type.isInteger() )
		{
			// Plain String.equals match, so the comparison is textual and case-sensitive for
			// string, char16, datetime and real values.
			return values.indexOf(value);
		}
		else
		{
			try
			{
				// A value that fails to parse, or any listed entry that fails to parse as a range,
				// ends the whole search with -1 via the catch below, even if a later entry would
				// have matched.
				BigInteger bigInt = CIM_Util.parseCIMBigInteger(value, null);							

				for( int j = 0; j < values.size(); ++j )
				{			
					String listedValue = values.get(j).toString();				

					// An exact textual match is taken first, before the entry is parsed as a
					// range.
					if( listedValue.equals(value) )
					{
						return j;
					}
					else
					{
						BigInteger[] bounds = CIM_Util.parseCIMBigIntegerRange(listedValue);						

						if( MiscUtil.isLowerOrEqual(bounds[0], bigInt, CIM_Util.getMinValue(type)) && 
							MiscUtil.isLowerOrEqual(bigInt, bounds[1], CIM_Util.getMaxValue(type))	)
						{
							return j;
						}
					}
				}
				
				return -1;
			}
			catch(CIMIllegalArgumentException ex)
			{
				return -1;
			}
		}
	}
	
	
	
	// returns true if other <= this
	
	/** 
	 * Checks if this value array contains all other values (even if this array has a different order, 
	 * more or less elements). This is trivial for values of boolean, real or string type.
	 * Integer values are generally evaluated. The algorithm first calculates the value ranges of this and other. 
	 * Each range of other array must then be contained in a range of this array. The calculation of the range checks
	 * multiple entries of smaller ranges (e.g. 3,4 5,6) and thus supports different arrangements 
	 * (e.g 0,1,2,3,4,5,6 and 0,3,6,1,4,2,5 both consist of a single range with the same min and max value and are thus considered to be equal). 
	 * @param other an array potentially being a subset of this array
	 * @param type the type of the values of this array
	 * @return true, if other array is a subset of this array, false otherwise
	 */
	public boolean containsAll(CIMValueArray other, CIMType type)
	{
		// A null other throws NullPointerException in both branches.
		if( this == other )
		{
			return true;
		}
		else
		{						
			if( type.isInteger() ) 
			{
				List<BigInteger[]> otherRanges = other.determineIntegerRanges();			
				
				if( otherRanges == null )
					return false;
				
				List<BigInteger[]> thisRanges  = determineIntegerRanges();
				
				if( thisRanges == null )
					return false;
								
				// Every range of other must fit entirely inside a single merged range of this
				// array. Because adjacent entries are merged first, 1,2,3,4,5,6 covers a range
				// from 2 to 5.
				for( int i = 0; i < otherRanges.size(); ++i )				
				{			
					BigInteger [] otherRange = otherRanges.get(i);
					
					if( containsRange(thisRanges, otherRange[0], otherRange[1], type) == false )					
					{
						return false; 
					}
				}
				
				return true;						
			}
			else
			{			
				// Each value is looked up on its own, so order and duplicates in either array do
				// not matter.
				for( int i = 0; i < other.size(); ++i )
				{
					String otherValue = other.values.get(i).toString();

					if( containsValue(otherValue, type) == false )
					{
						return false;
					}
				}
				
				return true;
			}
		}		
	}
	


	/** 
	 * Determines whether a range is contained in a specified bigIntegerRanges array.
	 */
	private boolean containsRange(
			List<BigInteger[]> rangeList, 
			BigInteger lower, 
			BigInteger upper, 
			CIMType type)
	{
		for(int i = 0; i < rangeList.size(); ++i)
		{
			BigInteger[] range = rangeList.get(i);
			if( MiscUtil.isLowerOrEqual(range[0], lower, CIM_Util.getMinValue(type)) &&
			    MiscUtil.isLowerOrEqual(upper,    range[1], CIM_Util.getMaxValue(type)))
			{
				return true; 
			}
		}
		return false;
	}

	
	/** 
	 * Adds a value (string or range) to this array.
	 * @param value the value to be added
	 */
	public void addValue(String value) 
	{
		// checkWritable runs before the null check, so a read-only array rejects even a null value
		// through checkWritable.
		checkWritable();	
		InternalUtil.checkNonNull(value, "Value", this);		
		
		values.add(value);
	}
	
	/** 
	 * Returns the specified value.
	 * @param idx the index of the value
	 * @return the value
	 */
	public String getValue( int idx )
	{		
		return values.get(idx).toString(); 
	}
	
	/** 
	 * Sets the specified value.
	 * @param idx the index of the value
	 * @param value the new value 
	 */
	public void setValue(int idx, String value)
	{
		checkWritable();
		InternalUtil.checkNonNull(value, "Value", this);		
		
		values.set(idx, value);			
	}
	
	/** 
	 * Removes a single value (range or string).
	 * @param idx the index of the value to be removed
	 * @return the removed value
	 */
	public String removeValue(int idx)
	{
		checkWritable();
		Object removed = values.remove(idx);
		return removed == null ? null : removed.toString();
	}
	
	/** 
	 * Returns an iterator for iterating over the values (ranges or strings).
	 * @return the new value Iterator  
	 */
	public Iterator<String> iterateValues()
	{   
		// The returned iterator is wrapped in ReadOnlyIterator together with this array.
		return new ReadOnlyIterator<String>(values.iterator(), this);
	}
		

	/** 
	 * Returns the number of values (strings or ranges, but not single integer values).
	 * @return the number of values
	 */
	public int size()
	{
		return values.size();
	}
	
	/**
	 * Sums up the single values and value ranges of an array. The simplest example for a range is [1-20]. This is used internally to determine subset arrays. 
	 * @return a list of all value ranges. Example: 1,2,3,4,5,6,7 is converted to the range [1,7]
	 */
	public List<BigInteger[]> determineIntegerRanges()
	{
		ArrayList<BigInteger[]> result 
		  = new ArrayList<BigInteger[]>(values.size());				
		
		for( int i = 0; i < values.size(); ++i )
		{
			String value = values.get(i).toString(); 
			result.add( CIM_Util.parseCIMBigIntegerRange(value) );
		}					
		
		// Sorting by lower bound places ranges that can be merged next to each other.
		Collections.sort(result, BigIntegerRangeLowerBoundComparator);
		
		// successively merge ranges without gaps
		// (the lower bound of a range is at most 1 greater than the upper bound of the previous range)		
		
		for( int i = 1; i < result.size(); )
		{
			// The walk runs forwards and stays at i after a merge, so the merged range at i-1 is
			// then checked against the next one. Example: 1,2,3 start as [1,1],[2,2],[3,3]; i=1
			// gives [1,2], and i=1 again gives [1,3].
			BigInteger[] thisRange  = result.get(i);
			final BigInteger thisLower = thisRange[0];
			final BigInteger thisUpper = thisRange[1];
			
			BigInteger[] prevRange  = result.get(i-1);
			BigInteger prevUpper = prevRange[1];
			
			// A range with an open lower bound, or after a predecessor with an open upper bound,
			// lies within its predecessor's span; touching or overlapping ranges such as [1,5] and
			// [3,8] are merged too.
			if( thisLower == null || prevUpper == null
				|| thisLower.subtract(BigInteger.ONE).compareTo(prevUpper) <= 0 )
			{
				// merge, keeping the wider upper bound
				if( prevUpper != null && (thisUpper == null || thisUpper.compareTo(prevUpper) > 0) )
					prevRange[1] = thisUpper;
				result.remove(i);
			}
			else
				++i;
		}
		
		return result;		
	}

	/** 
	 * Removes all values (ranges or strings). 
	 */
	public void clear()
	{
		checkWritable();

		values.clear();
	}


	/**
	 * Adds all values to the specified Collection.
	 * 
	 * @param collection
	 *        The Collection to which the values are added.
	 */
	public void addTo(Collection<? super String> collection)
	{
		// All entries are added, including duplicates, as the raw strings or range texts.
		collection.addAll(values);
	}


	/** 
	 * Returns an array of string objects with a copy of all values (strings or ranges). 
	 * @return an array of string objects with a copy of all values    
	 */
	public String[] toStringArray()
	{
		String[] array = new String[values.size()];
		return values.toArray(array);
	}
	
	public String toString()
	{
		// The capacity is only a size estimate; the builder grows as needed.
		StringBuilder buf = new StringBuilder(8*values.size());
		buf.append('[');

		for( int i = 0; i < values.size(); ++i )		
		{
			if( i != 0 )
			{
				buf.append(", ");
			}
			buf.append(values.get(i));
		}

		buf.append(']');
		return buf.toString();
	}


}//class CIMValueArray
