package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.Generics;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

// $JL-SERIALIZATION$

/**
 * Blueprint for sets of classes, properties, and qualifiers.
 */
final class NamedElementSet<T extends CIMNamedElement> implements Cloneable, Serializable {

    private static final long serialVersionUID = -6506579201985305649L;

    /**
     * Whether the elements are kept sorted by name.
     */
    private boolean sorted;
    private ArrayList<T> list = new ArrayList<T>();

    /**
     * Returns null for a null or empty set, which equals treats the same as an empty set.
     */
    static <T extends CIMNamedElement> NamedElementSet<T> clone(final NamedElementSet<T> set, final CIMElement.CloneMode cloneMode, final CIMElement parent) {
        if (set == null || set.isEmpty())
            return null;
        else
            return set.clone(cloneMode, parent);
    }

    static <T extends CIMNamedElement> boolean equals(final CIMElement parent, final NamedElementSet<T> set1, final NamedElementSet<T> set2) {
        // new instances have null sets --> null set =eq => empty set
        final int count1 = set1 == null ? 0 : set1.size();
        final int count2 = set2 == null ? 0 : set2.size();
        if (count1 != count2) {
            return false;
        }

        // Sizes are equal, so it is enough that every element of set1 has an equal element under
        // the same name in set2. Names match case-insensitively.
        if (count1 != 0) {
            final Iterator<T> iter = set1.iterator(parent);
            while (iter.hasNext()) {
                final T elem1 = iter.next();

                T elem2 = set2.get(elem1.getElementName());
                if (!elem1.equals(elem2)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * An unsorted set keeps insertion order until sort is called.
     */
    NamedElementSet(final boolean sorted) {
        this.sorted = sorted;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Only the mode-aware clone is usable, because copying must follow the clone mode and
        // parent.
        throw new CloneNotSupportedException("Simple cloning not supported");
    }

    @SuppressWarnings("unchecked")
    private final NamedElementSet<T> clone(final CIMElement.CloneMode cloneMode, final CIMElement parent) {
        try {
            final NamedElementSet<T> clone;
            // When the mode needs no new set, this set is reused. A deep mode then replaces its
            // own elements with their clones in place.
            if (cloneMode.needsCloning(parent)) {
                clone = (NamedElementSet<T>) super.clone();
                clone.list = (ArrayList<T>) clone.list.clone();
            } else {
                clone = this;
            }

            if (cloneMode.isDeep()) {
                final ArrayList<T> cloneList = clone.list;
                for (int i = 0; i < cloneList.size(); i++) {
                    final T element = cloneList.get(i);
                    Generics.set(cloneList, i, element.clone(cloneMode));
                }
            }

            return clone;
        } catch (final CloneNotSupportedException e) {
            throw MiscUtil.newRuntimeException(e);
        }
    }

    /**
     * Sorts the this set if it is not sorted.
     */
    void sort() {
        if (!sorted) {
            Collections.sort(list, CIM_Comparators.CIMNamedElementComparator);
            sorted = true;
        }
    }

    /**
     * Sets an element with the given name into the set, replacing one already in the set with the same name if existing.
     * If this is a sorted set and the element was appended, the set is sorted afterwards to keep it sorted by names.
     * 
     * @param element
     *            the element with which to replace an element of equal name, in case there is already one such in the
     *            set.
     * @param parent
     *            the parent element (possibly) holding the set
     * @throws ReadOnlyException
     *             if the parent element is read-only
     */
    void set(final T element, final CIMElement parent) {
        // Checked first, so a read-only parent fails before anything changes.
        parent.checkWritable();
        final ElementName name = element.getElementName();
        for (int i = 0; i < list.size(); i++) {
            final T nextElement = list.get(i);
            // Replacing keeps the element's position in the list.
            if (name.equals(nextElement.getElementName())) {
                list.set(i, element);
                return;
            }
        }
        list.add(element);
        // A single element needs no sorting.
        if (sorted && list.size() > 1) {
            Collections.sort(list, CIM_Comparators.CIMNamedElementComparator);
        }
    }

    /**
     * Removes the first element with the given name from the set.
     * 
     * @param name
     *            the name of first element to remove from this set, which was found to be equal to the given one
     * @param parent
     *            the parent element (possibly) holding the set
     * @return the element removed, or <code>null</code>, if there was none with the given name
     * @throws ReadOnlyException
     *             if the parent element is read-only
     */
    T remove(final ElementName name, final CIMElement parent) {
        parent.checkWritable();
        for (int i = 0; i < list.size(); i++) {
            final T element = list.get(i);
            if (element.getElementName().equals(name)) {
                // the element is the first one found to be equal to the given name
                list.remove(i);
                return element;
            }
        }

        return null;
    }

    T get(final ElementName name) {
        for (int i = 0; i < list.size(); i++) {
            final T element = list.get(i);
            if (element.getElementName().equals(name)) {
                // the element is the first one found to be equal to
                // the given name
                return element;
            }
        }

        return null;
    }

    Iterator<T> iterator(final CIMElement parent) {
        // The iterator refuses remove when the parent is read-only.
        return new ReadOnlyIterator<T>(list.iterator(), parent);
    }

    int size() {
        return list.size();
    }

    boolean isEmpty() {
        return list.isEmpty();
    }

    final void acceptVisitor(final CIMElementVisitor visitor, final ElementName[] prependNames, final CIMElement parent) throws CIMException {
        if (prependNames != null) {
            // Prepend Names
            for (int i = 0; i < prependNames.length; i++) {
                // Prepended names are visited first, in array order. Names without an element in
                // the set are skipped.
                final CIMNamedElement element = get(prependNames[i]);
                if (element != null) {
                    element.acceptVisitor(visitor);
                }
            }
        }

        // Remaining Names
        final Iterator<T> iter = this.iterator(parent);
        while (iter.hasNext()) {
            final T element = iter.next();
            // Elements whose name was prepended are skipped here, since they were visited above.
            if (prependNames != null && this.containsName(prependNames, element.getElementName())) {
                continue;
            }
            element.acceptVisitor(visitor);
        }
    }

    private boolean containsName(final ElementName[] prependNames, final ElementName name) {
        for (int i = 0; i < prependNames.length; i++) {
            if (prependNames[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return list.toString();
    }

}
