package com.sap.sld.api.wbem.cim;

import java.io.Serializable;
import java.util.Locale;

/**
 * The name of a CIMNamedElement (e.g. CIMPropertyElement, CIMClass, CIMInstance), represented
 * as a class in order to ensure that names types cannot be mixed up. Case-insensitive comparisons
 * and hashing is applied.
 */
public final class ElementName implements Comparable<ElementName>, Serializable, IInvariantHashProvider
{
    private static final long serialVersionUID = 3205029731588521601L;

    private final String name;
    /**
     * Lazily cached hash; 0 means not yet computed, so a name whose lower-case hash is 0 is
     * rehashed on every call.
     */
    private int hash;

    public ElementName(String name)
    {
        InternalUtil.checkNonNull(name, "Name", this);
        this.name = name;
    }

    /**
     * Case-insensitive string comparison which allows for sorting by name.
     */
    public int
    compareTo(ElementName other)
    {
        // Orders names case-insensitively, consistent with equals.
        return name.compareToIgnoreCase(other.name);
    }

    @Override
    public boolean
    equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;

        // Requires the exact class, not just an instance of ElementName.
        if (ElementName.class == obj.getClass()) {
            // The cached hashes give a cheap early rejection before the case-insensitive string
            // comparison.
            if (hashCode() != obj.hashCode())
                return false;
            ElementName other = (ElementName) obj;
            return name.equalsIgnoreCase(other.name);
        }
        return false;
    }

    /**
     * Convenience method which compares this element name with another string as if the other string
     * were an ElementName itself.
     *
     * @param s the string to compare
     * @return true if and only if the two strings are identical after ignoring the case
     */
    public boolean
    equalsString(String s)
    {
        return name.equalsIgnoreCase(s);
    }

    @Override
    public int
    hashCode()
    {
        if (hash == 0)
            hash = name.toLowerCase(Locale.ROOT).hashCode();
        return hash;
    }

    /**
     * Simply invokes <code>hashCode()</code>, wrapped inside a method implementing the interface
     * <code>IInvariantHashProvider</code>.
     */
    public int
    invariantHashCode()
    {
        return hashCode();
    }

    /**
     * Returns the name in a format which allows for comparison in single lexicographical
     * order or equality comparison (e.g. for hashing), where the case is removed from
     * comparison relevance.
     */
    public String
    toComparableString()
    {
        // Lower-case form, e.g. "Name" and "NAME" both give "name", matching the basis of
        // hashCode.
        return name.toLowerCase();
    }

    @Override
    public String
    toString()
    {
        return name;
    }

    public int
    length()
    {
        return name.length();
    }
}
