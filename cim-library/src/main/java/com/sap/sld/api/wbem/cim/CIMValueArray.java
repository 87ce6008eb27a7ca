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
 * Represents a value array with convenience methods. The values are represented as Strings.
 * Convenience methods for querying values (e.g. containsValue, indexOfValue) expect a CIMType
 * argument which is assumed to be the type of all values in the array.
 */
public final class CIMValueArray extends CIMElement
{
    private static final long serialVersionUID = -2543147103368731630L;

    /**
     * Orders parsed ranges by lower bound; a null lower bound sorts before every non-null one.
     */
    private static final Comparator<BigInteger[]> BigIntegerRangeLowerBoundComparator = new Comparator<BigInteger[]>()
    {
        public int
        compare(BigInteger[] o1, BigInteger[] o2)
        {
            BigInteger one = o1[0];
            BigInteger two = o2[0];
            if (one == null)
                return two == null ? 0 : -1;
            if (two == null)
                return 1;
            return one.compareTo(two);
        }
    };

    /**
     * Never contains null: addValue and setValue reject it, and the varargs constructor goes
     * through addValue.
     */
    private ArrayList<String> values;

    public CIMValueArray()
    {
        values = new ArrayList<String>();
    }

    public CIMValueArray(int initialCapacity)
    {
        values = new ArrayList<String>(initialCapacity);
    }

    public CIMValueArray(String... valueArray)
    {
        values = new ArrayList<String>(valueArray.length);
        // Routed through addValue so each element gets the null and writability checks.
        for (int i = 0; i < valueArray.length; i++) {
            addValue(valueArray[i]);
        }
    }

    /** {@inheritDoc} */
    @Override
    final boolean requiresShallowMemberCloning()
    {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    void cloneMembers(CloneMode cloneMode)
    {
        // Gives the clone its own list so later changes to either array don't affect the other;
        // the strings themselves are shared.
        values = (ArrayList<String>) Generics.cast(values.clone());
    }

    @Override
    void
    acceptVisitor(CIMElementVisitor visitor)
        throws CIMException
    {
        if (visitor.visitValueArray(this)) {
            for (int i = 0; i < values.size(); i++) {
                visitor.processValue(values.get(i).toString());
            }
            visitor.endValueArray(this);
        }
    }

    /** {@inheritDoc} */
    @Override
    void
    addSubelement(CIMElement subelement)
    {
        addSubelementNotSupported();
    }

    private int
    indexOfIgnoreCase(String value)
    {
        for (int i = 0; i < values.size(); i++) {
            // Only called from indexOfValue after its null check; a null argument here would
            // throw.
            if (value.equalsIgnoreCase(values.get(i).toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Return true if <code>this</code> value array is equivalent to the argument <code>other</code>.
     * In contrast to invoking <code>equals(Object)</code>, this method applies the CIMType's semantics for
     * equality to the values at each position.
     * @param other the value array to compare
     * @param type the CIMType of which to assume that all values in this array have that type
     * @return true if and only if both arrays have the same size and the values at each position are equal;
     * false otherwise
     */
    public boolean
    equals(CIMValueArray other, CIMType type)
    {
        if (this == other)
            return true;

        // A size mismatch decides the result before any value is compared.
        if (other == null || values.size() != other.values.size())
            return false;

        for (int i = 0; i < values.size(); i++) {
            String thisValue = values.get(i);
            String otherValue = other.values.get(i);
            if (!CIM_Util.valuesAreEqual(thisValue, otherValue, type))
                return false;
        }

        return true;
    }

    /**
     * Return true if this array contains a value equal to the input value wrt its CIMType semantics
     * as applied by {@link #indexOfValue(String, CIMType)}.
     * @param value the value to test
     * @param type the type of <code>value</code> but also of all values in this array
     * @return true if this array contains a value semantically equal to <code>value</code>
     */
    public boolean
    containsValue(String value, CIMType type)
    {
        return indexOfValue(value, type) != -1;
    }

    /**
     * Return the index of the first occurrence of a value semantically equal to the input <code>value</code>. For all
     * value array elements as well as the argument <code>value</code>, we assume that the type is the same.
     * In case of Integers, range-based CIMValues are supported: the lower and upper bound are inclusive, e.g. the
     * index of 1..5 if searching for value 5. If <code>type</code> is Boolean, comparison will be case insensitive.
     * Other types are compared by exact string equality.
     * @param value the value to test
     * @param type the type of <code>value</code> but also of all values in this array
     * @return the index, or -1 is this array does not contain a value semantically equal to <code>value</code>
     */
    public int
    indexOfValue(String value, CIMType type)
    {
        // A null value is never found, whatever the array holds.
        if (value == null)
            return -1;

        if (type.equals(CIMType.BOOLEAN)) {
            return indexOfIgnoreCase(value);
        }

        // Types other than Boolean and integers use exact String equality.
        if (!type.isInteger()) {
            return values.indexOf(value);
        }

        // Parse failures end the search with -1; this covers the search value and also any listed
        // entry reached before a match.
        try {
            BigInteger bigInt = CIM_Util.parseCIMBigInteger(value, null);
            for (int j = 0; j < values.size(); j++) {
                String listedValue = values.get(j).toString();
                // An exact textual match is accepted before the entry is parsed as a range.
                if (listedValue.equals(value)) {
                    return j;
                }
                BigInteger[] bounds = CIM_Util.parseCIMBigIntegerRange(listedValue);
                // Both bounds are inclusive, e.g. 5 matches the entry 1..5.
                if (MiscUtil.isLowerOrEqual(bounds[0], bigInt, CIM_Util.getMinValue(type)) &&
                    MiscUtil.isLowerOrEqual(bigInt, bounds[1], CIM_Util.getMaxValue(type))) {
                    return j;
                }
            }
            return -1;
        } catch (CIMIllegalArgumentException e) {
            return -1;
        }
    }

    /**
     * @param other the array to inspect
     * @param type the value array's type
     * @return true if this array contains all values of the other array with the same CIMType semantics applied
     */
    public boolean
    containsAll(CIMValueArray other, CIMType type)
    {
        if (this == other)
            return true;

        // Integer arrays are compared as merged ranges, so 1..3 and 4..6 together cover 2..5
        // although neither covers it alone.
        if (type.isInteger()) {
            List<BigInteger[]> otherRanges = other.determineIntegerRanges();
            if (otherRanges == null)
                return false;

            List<BigInteger[]> thisRanges = determineIntegerRanges();
            if (thisRanges == null)
                return false;

            for (int i = 0; i < otherRanges.size(); i++) {
                BigInteger[] otherRange = otherRanges.get(i);
                if (!containsRange(thisRanges, otherRange[0], otherRange[1], type))
                    return false;
            }

            return true;
        }

        // Every value of the other array must be found here; an empty other array yields true.
        for (int i = 0; i < other.size(); i++) {
            String otherValue = other.values.get(i).toString();
            if (!containsValue(otherValue, type))
                return false;
        }

        return true;
    }

    private boolean
    containsRange(List<BigInteger[]> rangeList, BigInteger lower, BigInteger upper, CIMType type)
    {
        for (int i = 0; i < rangeList.size(); i++) {
            BigInteger[] range = rangeList.get(i);
            // The whole given range must fit inside one single range of the list.
            if (MiscUtil.isLowerOrEqual(range[0], lower, CIM_Util.getMinValue(type)) &&
                MiscUtil.isLowerOrEqual(upper, range[1], CIM_Util.getMaxValue(type))) {
                return true;
            }
        }
        return false;
    }

    public void
    addValue(String value)
    {
        checkWritable();
        InternalUtil.checkNonNull(value, "Value", this);
        values.add(value);
    }

    public String
    getValue(int idx)
    {
        return values.get(idx).toString();
    }

    public void
    setValue(int idx, String value)
    {
        checkWritable();
        InternalUtil.checkNonNull(value, "Value", this);
        values.set(idx, value);
    }

    public String
    removeValue(int idx)
    {
        checkWritable();
        Object removed = values.remove(idx);
        return removed == null ? null : removed.toString();
    }

    public Iterator<String>
    iterateValues()
    {
        // Wrapped so that remove() through the iterator fails while this array is read-only.
        return new ReadOnlyIterator<String>(values.iterator(), this);
    }

    public int
    size()
    {
        return values.size();
    }

    /**
     * Determine the ranges in the array of Integer-based values. The list stores BigInteger arrays of size 2,
     * each containing the lower and upper range limit. Sorts ascending by the lower limit.
     * @return a list of BigInteger arrays, each of size 2, each containing the lower and upper range limit
     */
    public List<BigInteger[]>
    determineIntegerRanges()
    {
        ArrayList<BigInteger[]> result = new ArrayList<BigInteger[]>(values.size());

        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i).toString();
            result.add(CIM_Util.parseCIMBigIntegerRange(value));
        }

        // Sorting by lower bound first means only neighbouring ranges need to be checked for
        // merging.
        Collections.sort(result, BigIntegerRangeLowerBoundComparator);

        // Walks forwards and merges each range into its predecessor when they touch or overlap, so
        // a merged range can keep absorbing the ranges that follow it. Example: 1..3, 4..6, 7..9
        // becomes 1..6 at i = 1, then 1..9 again at i = 1; 1..5 and 3..8 become 1..8.
        for (int i = 1; i < result.size(); ) {
            BigInteger[] thisRange = result.get(i);
            BigInteger thisLower = thisRange[0];
            BigInteger thisUpper = thisRange[1];

            BigInteger[] prevRange = result.get(i - 1);
            BigInteger prevUpper = prevRange[1];

            if (thisLower == null || prevUpper == null
                || thisLower.subtract(BigInteger.ONE).compareTo(prevUpper) <= 0) {
                // this range touches or overlaps the previous one: merge them
                // Widens the previous range in place; these arrays are built from parsing and
                // are not the stored strings.
                if (prevUpper != null && (thisUpper == null || thisUpper.compareTo(prevUpper) > 0))
                    prevRange[1] = thisUpper;
                result.remove(i);
            } else {
                i++;
            }
        }

        return result;
    }

    public void
    clear()
    {
        checkWritable();
        values.clear();
    }

    /**
     * Add the contents of this value array to a Collection.
     */
    public void
    addTo(Collection<? super String> collection)
    {
        collection.addAll(values);
    }

    public String[]
    toStringArray()
    {
        String[] array = new String[values.size()];
        return values.toArray(array);
    }

    @Override
    public String toString()
    {
        // Initial capacity assumes about eight characters per element.
        StringBuilder buf = new StringBuilder(8 * values.size());
        buf.append('[');
        for (int i = 0; i < values.size(); i++) {
            if (i != 0)
                buf.append(", ");
            buf.append(values.get(i));
        }
        buf.append(']');
        return buf.toString();
    }
}
