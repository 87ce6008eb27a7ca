package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.Generics;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.HashMap;

// $JL-MULTI_THREAD$

/**
 * Is used for pooling the names required for general parsing operations of the {@link CIMElement} subclasses.
 * <p>
 * The size of pools is limited by clearing the pool upon detection of its size being reached.
 */
public final class NamePool implements Cloneable {

    /**
     * Pools are not evicted entry by entry. Once a pool holds its limit, it is emptied entirely
     * before the next insert. Element names and strings allow 10000 entries, namespaces 10000 / 20
     * = 500.
     */
    private static final int LIMIT_STRINGS = 10000;
    private static final int LIMIT_ELEMENT_NAMES = LIMIT_STRINGS;
    private static final int LIMIT_NAMESPACES = LIMIT_STRINGS / 20;

    /**
     * Keys are case-sensitive, so C_Server and c_server get separate ElementName instances that
     * are still equal to each other.
     */
    private HashMap<String, ElementName> elementNamePool = new HashMap<String, ElementName>();
    private HashMap<String, CIMNamespace> namespacePool = new HashMap<String, CIMNamespace>();
    private HashMap<String, String> stringPool = new HashMap<String, String>();

    /**
     * Checks whether an {@link ElementName} instance with the given & case-sensitive name exists, in which case the
     * existing instance is returned. Otherwise, a new instance is created and added.
     * 
     * @param string
     *            the name of the {@link ElementName} to create
     * @return the created or existing {@link ElementName} instance
     */
    public ElementName toElementName(final String string) {
        // Null is returned unpooled.
        if (string == null) {
            return null;
        }

        // =============================
        // check pool
        // =============================

        ElementName name = elementNamePool.get(string);
        if (name != null) {
            return name;
        }

        // =============================
        // construct instance
        // =============================

        // ensure no overflow, before adding
        ensureLimit(elementNamePool, LIMIT_ELEMENT_NAMES);

        // Instances returned before a clear stay valid, and later lookups simply create new ones.
        // Callers can rely on equality but not on identity.
        name = new ElementName(string);
        elementNamePool.put(string, name);

        return name;
    }

    /**
     * Checks whether an {@link CIMNamespace} instance with the given & case-sensitive name exists, in which case the
     * existing instance is returned. Otherwise, a new instance is created and added.
     * 
     * @param string
     *            the name of the {@link CIMNamespace} to create
     * @return the created or existing {@link CIMNamespace} instance
     * @throws CIMException
     *             if the given string doesn't specify a correct CIM namespace
     */
    public CIMNamespace toNamespace(String string) throws CIMException {
        if (string == null) {
            return null;
        }

        // =============================
        // check pool
        // =============================

        CIMNamespace namespace = namespacePool.get(string);
        if (namespace != null) {
            return namespace;
        }

        // =============================
        // construct instance
        // =============================

        // ensure no overflow, before adding
        ensureLimit(namespacePool, LIMIT_NAMESPACES);

        namespace = new CIMNamespace(string);
        namespacePool.put(string, namespace);

        return namespace;
    }

    /**
     * Checks whether a {@link String} instance like the given one exists, in which case the existing instance is
     * returned. Otherwise, the given instance is added and returned.
     * 
     * @param string
     *            the {@link String} to pool
     * @return the pooled {@link String} instance
     */
    public String toString(final String string) {
        if (string == null) {
            return null;
        }

        // =============================
        // check pool
        // =============================

        final String pooled = stringPool.get(string);
        if (pooled != null) {
            return pooled;
        }

        // =============================
        // add to pool
        // =============================

        // ensure no overflow, before adding
        ensureLimit(stringPool, LIMIT_STRINGS);

        // The given instance itself becomes the pooled one.
        stringPool.put(string, string);

        return string;
    }

    /**
     * Makes shallow clones of the internal pools.
     * 
     * @see Object#clone()
     */
    @Override
    public Object clone() {
        try {
            final NamePool clone = (NamePool) super.clone();
            // The maps are copied but the pooled values are shared. Afterwards the two pools add
            // and clear independently.
            clone.elementNamePool = Generics.cast(elementNamePool.clone());
            clone.namespacePool = Generics.cast(namespacePool.clone());
            clone.stringPool = Generics.cast(stringPool.clone());
            return clone;
        } catch (final CloneNotSupportedException ex) {
            // Cannot occur, because this class implements Cloneable.
            throw MiscUtil.newRuntimeException(ex);
        }
    }

    private void ensureLimit(final HashMap<?, ?> map, final int limit) {
        if (map.size() >= limit) {
            map.clear();
        }
    }
}
