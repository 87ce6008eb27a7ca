package com.sap.sld.api.wbem.cim;

import java.io.Serializable;
import java.util.Locale;

/**
 * Represents the name of a CIM element within a namespace like a class, a property, a method, or a qualifier. Names of
 * CIM elements are case-insensitive. E.g. C_Server is the same name as c_server.
 * <p>
 * As designated by DSP0004 names of CIM elements can be up to 256 characters in length and must start with an alphabetic
 * character (a-z,A_Z) or an under score (_) followed by either an alphabetic character, an under score, a digit
 * (0,1,...,9), or no character at all.
 * <p>
 * <b>Attention:</b> Users must ensure that element names only of correct length and/or syntax are constructed and passed
 * to this class, because no checking or validation is done.
 */
public final class ElementName implements Comparable<ElementName>, Serializable, IInvariantHashProvider {

    private static final long serialVersionUID = 3205029731588521601L;

    private final String name;
    /**
     * Lazily cached. 0 means not yet computed, so a name whose lower-case hash is 0 is recomputed
     * on every call.
     */
    private int hash;

    public ElementName(final String name) {
        InternalUtil.checkNonNull(name, InternalUtil.ParamName, this);
        this.name = name;
    }

    public int compareTo(final ElementName other) {
        // Ignores case, consistent with equals.
        return name.compareToIgnoreCase(other.name);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        } else if (ElementName.class == obj.getClass()) {

            // fast check
            if (hashCode() != obj.hashCode()) {
                return false;
            }

            final ElementName other = (ElementName) obj;
            return name.equalsIgnoreCase(other.name);
        } else {
            return false;
        }
    }

    public boolean equalsString(final String s) {
        return name.equalsIgnoreCase(s);
    }

    @Override
    public int hashCode() {
        if (hash == 0) {
            // The hash is taken from the lower-case form, so names differing only in case share a
            // hash. This keeps the fast hash check in equals consistent with the case-insensitive
            // comparison.
            hash = name.toLowerCase(Locale.ROOT).hashCode();
        }

        return hash;
    }

    public int invariantHashCode() {
        return hashCode();
    }

    public String toComparableString() {
        return name.toLowerCase();
    }

    @Override
    public String toString() {
        return name;
    }

    public int length() {
        return name.length();
    }
}
