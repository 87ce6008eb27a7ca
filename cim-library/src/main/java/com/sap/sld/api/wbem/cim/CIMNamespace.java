/*
 * Holds a namespace path of slash-separated segments that is checked once at construction and then
 * compared and hashed through MiscUtil.toLowerCase or equalsIgnoreCase. The constructor runs
 * validate, which rejects malformed paths and drops one leading slash; getTokens later splits the
 * stored string into ElementName segments.
 */
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
   Represents a CIM namespace name.
 */
public final class CIMNamespace
    implements Comparable<CIMNamespace>, Serializable,
	       IInvariantHashProvider {

    /**
       Calculated with serialver.
     */
    private static final long serialVersionUID = -3438364338070658303L;

    private final String namespace;
    private int hash;

    public CIMNamespace(final String namespace)
	throws CIMException {
	this.namespace = validate(namespace);
    }

    public ElementName[] getTokens() {
	final ArrayList<ElementName> list = new ArrayList<ElementName>();
	final StringTokenizer st =
	    new StringTokenizer(namespace, "/");
	while (st.hasMoreTokens()) {
	    list.add(new ElementName(st.nextToken()));
	}
	return list.toArray(new ElementName[list.size()]);
    }

    public int compareTo(final CIMNamespace other) {
	return MiscUtil.toLowerCase(namespace).compareTo
	    (MiscUtil.toLowerCase(other.namespace));
    }

    public boolean equals(final Object obj) {
	if (this == obj) {
	    return true;
	} else if (obj instanceof CIMNamespace) {
	    // Differing cached hashes reject early before the case-insensitive string comparison.
	    if (hashCode() != obj.hashCode()) {
		return false;
	    } else {
		final CIMNamespace other = (CIMNamespace) obj;
		return namespace.equalsIgnoreCase(other.namespace);
	    }
	} else {
	    return false;
	}
    }
    /**
       Compares this namespace name to the specified string,
       ignoring case.
     */
    public boolean equalsString(final String s) {
	return namespace.equalsIgnoreCase(s);
    }
    public int hashCode() {
	// Zero marks the hash as not yet computed, so a string whose hash really is zero is recomputed
	// on each call.
	if (hash == 0) {
	    hash = MiscUtil.toLowerCase(namespace).hashCode();
	}
	return hash;
    }

    public int invariantHashCode() {
	return hashCode();
    }

    /**
	Lowercase name useful for comparison.
    */
    public String toComparableString() {
	return namespace.toLowerCase();
    }

    public String toString() {
	return namespace;
    }

    /**
       Validates a namespace string. Any valid namespace name is
       accepted &lt;i&gt;as is&lt;/i&gt;, with the exception that a
       leading slash is removed
     */
    private static String validate(final String namespace)
	throws CIMException {
	// A null argument fails here with NullPointerException.
	if (namespace.length() == 0) {
	    throw new CIMException
		("Invalid namespace name (empty string)", (Object[]) null);
	}
	// Validate.
	boolean delimWasLast = false;
	final StringTokenizer st =
	    new StringTokenizer(namespace, "/", true);
	while (st.hasMoreTokens()) {
	    final String token = st.nextToken();
	    if (token.equals("/")) {
		if (delimWasLast) {
		    throw new CIMException
			("Invalid namespace name: {0}", new Object[] { namespace });
		}
		delimWasLast = true;
	    } else {
		delimWasLast = false;
	    }
	}
	// Rejects a trailing slash, including the path "/" alone.
	if (delimWasLast) {
	    throw new CIMException
		("Namespace must not end with ''/'': {0}", new Object[] { namespace });
	}
	// For example, "/a/b" passes validation and is stored as "a/b".
	if (namespace.startsWith("/")) {
	    return namespace.substring(1);
	} else {
	    return namespace;
	}
    }
}
