package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.EmptyIterator;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalStateException;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
   Abstract base class for classes and instances.
 */
public abstract class CIMObject extends CIMNamedElementWQ {

    /**
       Calculated with serialver.
     */
    private static final long serialVersionUID = -1326284395559689740L;

    private NamedElementSet<CIMBaseProperty> properties;

    CIMObject(final ElementName name) {
	super(name);
    }

    /**
     * An empty property set found during the visit is dropped to null, so an empty set and no set
     * look the same afterwards.
     */
    final void acceptVisitorForProperties(final CIMElementVisitor visitor)
	throws CIMException {
	if (properties != null) {
	    if (properties.isEmpty()) {
		properties = null;
	    } else {
		properties.acceptVisitor
		    (visitor, null, this);
	    }
	}
    }

    /**
     * The duplicate check ignores the kind, so a property cannot share its name with an existing
     * property of any kind.
     */
    final void addSubelementBaseProperty
	(final CIMBaseProperty baseProperty) throws CIMException {

	checkDuplicateSubelement
	    (getPropertyImpl(baseProperty.getElementName(),
			     null));
	setBaseProperty(baseProperty);
    }

    /**
       Merges properties and qualifiers. <code>sourceObject</code>
       can be a CIM class or an instance.
     */
    final void mergeWritable(final CIMObject sourceObject) {
	// A property present in both objects is merged in place. A property only in the source is
	// added as a clone, so the source's property objects are never shared. Unlike CIMMethod.merge,
	// this method does no writable check itself.
	mergeQualifiers(sourceObject);
	Iterator<CIMBaseProperty> iter =
	    sourceObject.iterateProperties(null);
	while (iter.hasNext()) {
	    final CIMBaseProperty sourceProp = iter.next();
	    final ElementName name =
		sourceProp.getElementName();
	    final CIMBaseProperty targetProp = getBaseProperty(name);
	    if (targetProp != null) {
		targetProp.merge(sourceProp);
	    } else {
		setBaseProperty((CIMBaseProperty) sourceProp.clone());
	    }
	}
    }

    /**
       Returns a copy of the object.

       @param localOnly if true, propagated properties are left out.
       @param includeQualifiers if false, all qualifiers are excluded
       from the returned object's members that have qualifiers.
       @param includeClassOrigin if false, all class origin values are
       excluded from the properties.
       @param propertyNames if non-null, only the properties whose
       names are contained in <code>propertyNames</code> are copied.
       @return the copy.
    */
    public final Object clone(final boolean localOnly,
			      final boolean includeQualifiers,
			      final boolean includeClassOrigin,
			      final Set<ElementName> propertyNames) {
	// The object is copied shallowly and then its members are deep-cloned, applying the filters to
	// the copy only.
	final CIMObject clone =
	    (CIMObject) super.clone(CloneMode.SHALLOW);
	clone.cloneMembers(CloneMode.DEEP, localOnly,
			   includeQualifiers, includeClassOrigin,
			   propertyNames);
	return clone;
    }

    /**
     * A copy with no filters: all properties, all qualifiers and class origins kept.
     */
    final void cloneMembersWQ(final CloneMode cloneMode,
			      final boolean includeQualifiers) {
	cloneMembers(cloneMode, false, includeQualifiers,
		     true, null);
    }
    void cloneMembers(final CloneMode cloneMode,
		      final boolean localOnly,
		      final boolean includeQualifiers,
		      final boolean includeClassOrigin,
		      final Set<ElementName> propertyNames) {

	super.cloneMembersWQ(cloneMode, includeQualifiers);

	// The whole set is copied in one step only when no filter applies. Otherwise each property is
	// cloned one by one, always with its own clone call, whatever the clone mode.
	if (!localOnly && includeQualifiers && propertyNames == null) {
	    properties =
		NamedElementSet.clone(properties, cloneMode, this);
	    // This runs after the field has been replaced by the copied set, so class origins are
	    // cleared on the copy's members.
	    if (!includeClassOrigin) {
		final Iterator<CIMBaseProperty> iter = iterateProperties(null);
		while (iter.hasNext()) {
		    CIMBaseProperty property = iter.next();
		    property.setClassOrigin(null);
		}
	    }
	} else if (properties != null) {
	    final NamedElementSet<CIMBaseProperty> clonedProperties =
		new NamedElementSet<CIMBaseProperty>(false);
	    final Iterator<CIMBaseProperty> iter = iterateProperties(null);
	    while (iter.hasNext()) {
		final CIMBaseProperty property = iter.next();
		// localOnly drops propagated properties. propertyNames, when given, keeps only the listed
		// names; both filters must pass.
		if (!localOnly || !property.isPropagated()) {
		    if (propertyNames != null) {
			final ElementName name = property.getElementName();
			if (!propertyNames.contains(name)) {
			    continue;
			}
		    }

		    final CIMBaseProperty clonedProperty =
			(CIMBaseProperty) property.clone(includeQualifiers);
		    if (!includeClassOrigin) {
			clonedProperty.setClassOrigin(null);
		    }
		    clonedProperties.set(clonedProperty, this);
		} else {
		    continue;
		}
	    }
	    // Space optimized: set to null map field if it is empty
	    this.properties = clonedProperties.isEmpty() ? null : clonedProperties;
	}
    }

    final boolean equalsProperties(final CIMObject other) {
	return NamedElementSet.equals
	    (this, properties, other.properties);
    }

    /**
       Returns true if this object is an association.
     */
    public abstract boolean isAssociation();

    /**
       @throws NullPointerException
       if the argument is null.
     */
    public final void setBaseProperty(final CIMBaseProperty property) {
	// The set is created on first use. What is stored is the result of getWritable, which is not
	// necessarily the argument object. A null argument fails on that call.
	if (properties == null) {
	    properties = new NamedElementSet<CIMBaseProperty>(false);
	}
	properties.set((CIMBaseProperty)
	    property.getWritable(), this);
    }

    /**
       Sets a CIM property in the object to the specified value. The
       property is identified by its name.

       @throws CIMIllegalStateException
       if the object does not contain a CIM property with the
       specified name.
     */
    public final void setValue(final ElementName name, final String value)
	throws CIMIllegalStateException {
	// Throws also when the name exists but belongs to a property array or reference; only a plain
	// property of that name is set.
	final CIMProperty property = (CIMProperty)
	    getPropertyImpl(name, CIMBaseProperty.Kind.PROPERTY);
	if (property != null) {
	    property.setValue(value);
	} else {
	    throw new CIMIllegalStateException
		("No property named {0} found in {1}", new Object[]
		 { name, this });
	}
    }
    /**
       Sets a property array in the object to the specified set of
       values. The property is identified by its name.

       @throws CIMIllegalStateException
       if the object does not contain a property array with the
       specified name.
     */
    public final void setValueArray
	(final ElementName name, final CIMValueArray valueArray)
	throws CIMIllegalStateException {
	// Throws also when the name exists but belongs to a plain property or reference; only a
	// property array of that name is set.
	final CIMPropertyArray propertyArray = (CIMPropertyArray)
	    getPropertyImpl(name, CIMBaseProperty.Kind.ARRAY);
	if (propertyArray != null) {
	    propertyArray.setValueArray(valueArray);
	} else {
	    throw new CIMIllegalStateException
		("No property array named {0} found in {1}",
		 new Object[] { name, this });
	}
    }
    /**
       Sets a CIM reference in the object to the specified value. The
       property is identified by its name.

       @throws CIMIllegalStateException
       if the object does not contain a reference with the
       specified name.
     */
    public final void setReference(final ElementName name,
				   final CIMReference reference)
	throws CIMIllegalStateException {
	// Throws also when the name exists but belongs to a plain property or property array; only a
	// reference of that name is set.
	final CIMPropertyReference propertyReference = (CIMPropertyReference)
	    getPropertyImpl(name, CIMBaseProperty.Kind.REFERENCE);
	if (propertyReference != null) {
	    propertyReference.setReference(reference);
	} else {
	    throw new CIMIllegalStateException
		("No property reference named {0} found in {1}",
		 new Object[] { name, this });
	}
    }

    /**
       Removes a base property from this object.

       @return the property that was removed, or
       <code>null</code> if it was not found.
       @see #getBaseProperty
     */
    public final CIMBaseProperty removeBaseProperty(final ElementName name) {
	return removePropertyImpl(name, null);
    }
    /**
       Removes the CIM property with the specified name from this
       object.

       @return the property object that was removed, or
       <code>null</code> if no CIM property with the specified
       name was found, or the property is of a different kind.
       @see #removeBaseProperty
     */
    public final CIMProperty removeProperty(final ElementName name) {
	return (CIMProperty) removePropertyImpl
	    (name, CIMBaseProperty.Kind.PROPERTY);
    }
    /**
       Removes the CIM property array with the specified name from this
       object.

       @return the property object that was removed, or
       <code>null</code> if no CIM property array with the specified
       name was found, or the property is of a different kind.
       @see #removeBaseProperty
     */
    public final CIMPropertyArray removePropertyArray
	(final ElementName name) {
	return (CIMPropertyArray) removePropertyImpl
	    (name, CIMBaseProperty.Kind.ARRAY);
    }
    /**
       Removes the CIM property reference with the specified name from this
       object.

       @return the property object that was removed, or
       <code>null</code> if no CIM property reference with the specified
       name was found, or the property is of a different kind.
       @see #removeBaseProperty
     */
    public final CIMPropertyReference removePropertyReference(final ElementName name) {
	return (CIMPropertyReference) removePropertyImpl
	    (name, CIMBaseProperty.Kind.REFERENCE);
    }
    private CIMBaseProperty removePropertyImpl(final ElementName name,
					       final CIMBaseProperty.Kind kind) {
	// Nothing to remove.
	if (this.properties == null) {
	    return null;
	}

	final CIMBaseProperty baseProperty;
	if (kind != null) {
	    // With a kind given, the entry is removed first and put back if its kind differs. A
	    // property of another kind therefore stays in the set and the caller gets null. This is
	    // what makes the casts in the typed remove methods hold.
	    baseProperty =
		properties.remove(name, this);
	    if (baseProperty != null) {
		if (baseProperty.getKind().equals(kind)) {
		    return baseProperty;
		} else {
		    properties.set(baseProperty, this);
		    return null;
		}
	    } else {
		return null;
	    }
	} else {
	    baseProperty =
		properties.remove(name, this);
	    return baseProperty;
	}
    }

    /**
       Looks up a property object with the specified name in this
       object.

       @return the property object with the specified name (which may
       be a CIM property, a CIM property array, or a CIM property
       reference), or <code>null</code>
       if not found.
       @see #getProperty
       @see #getPropertyArray
       @see #getPropertyReference
     */
    public final CIMBaseProperty getBaseProperty(final ElementName name) {
	return getPropertyImpl(name, null);
    }
    /**
       Looks up a CIM property with the specified name in this
       object.

       @return the property object with the specified name, or
       <code>null</code> if not found or the property is of a different kind.
       @see #getBaseProperty
     */
    public final CIMProperty getProperty(final ElementName name) {
	return (CIMProperty) getPropertyImpl(name, CIMBaseProperty.Kind.PROPERTY);
    }
    /**
       Looks up a CIM property array with the specified name in this
       object.

       @return the property object with the specified name, or
       <code>null</code> if not found or the property is of a different kind.
       @see #getBaseProperty
     */
    public final CIMPropertyArray getPropertyArray(final ElementName name) {
	return (CIMPropertyArray) getPropertyImpl(name, CIMBaseProperty.Kind.ARRAY);
    }
    /**
       Looks up a CIM property reference with the specified name in
       this object.

       @return the property object with the specified name, or
       <code>null</code> if not found or the property is of a different kind.
       @see #getBaseProperty
     */
    public final CIMPropertyReference getPropertyReference(final ElementName name) {
	return (CIMPropertyReference) getPropertyImpl(name, CIMBaseProperty.Kind.REFERENCE);
    }
    /**
       Looks up the value of a CIM property with the specified name in
       this object.

       @return the property value with the specified name, or
       <code>null</code> if not found or the property object is not a CIM
       property.
       @see #getProperty
     */
    public final String getValue(final ElementName name) {
	final CIMProperty property = (CIMProperty)
	    getPropertyImpl(name, CIMBaseProperty.Kind.PROPERTY);
	return property == null ? null : property.getValue();
    }
    /**
       Looks up the value of a CIM property array with the specified name in
       this object.

       @return the property value with the specified name, or
       <code>null</code> if not found or the property object is not a CIM
       property array.
       @see #getPropertyArray
     */
    public final CIMValueArray getValueArray(final ElementName name) {
	final CIMPropertyArray propertyArray = (CIMPropertyArray)
	    getPropertyImpl(name, CIMBaseProperty.Kind.ARRAY);
	return propertyArray == null ? null : propertyArray.getValueArray();
    }
    /**
       Looks up the value of a CIM reference with the specified name in
       this object.

       @return the reference with the specified name, or
       <code>null</code> if not found or the property object is not a CIM
       reference.
       @see #getPropertyReference
     */
    public final CIMReference getReference(final ElementName name) {
	final CIMPropertyReference propertyReference = (CIMPropertyReference)
	    getPropertyImpl(name, CIMBaseProperty.Kind.REFERENCE);
	return propertyReference == null ? null : propertyReference.getReference();
    }
    /**
     * A null kind matches any kind. A name held by a property of another kind gives null, so the
     * casts in the typed getters and value accessors cannot fail.
     */
    private CIMBaseProperty getPropertyImpl
	(final ElementName name, final CIMBaseProperty.Kind kind) {

	// Quick return: no properties.
	if (this.properties == null) {
	    return null;
	}

	final CIMBaseProperty baseProperty =
	    properties.get(name);
	if (kind != null) {
	    if (baseProperty != null &&
		baseProperty.getKind().equals(kind)) {
		return baseProperty;
	    } else {
		return null;
	    }
	} else {
	    return baseProperty;
	}
    }

    /**
       Iterates through the properties. <strong>This iterator
       supports the <code>remove</code> method</strong>.
       @param kind if <code>null</code>, all properties are iterated.
       Otherwise the result will be filtered such as to contain only
       properties of the specified kind. By using filtering, a loop
       such as

       <blockquote><code>
       Iterator iter = iterateProperties(null);<br/>
       while (iter.hasNext()) {<br/>
       CIMBaseProperty prop = (CIMBaseProperty) iter.next();<br/>
       if (prop.getKind().equals(CIMBaseProperty.Kind.REFERENCE)) {<br/>
       CIMPropertyReference reference = (CIMPropertyReference) prop;<br/>
       // Do something with references<br/>
       }<br/>
       }
       </code></blockquote>
   
       can be replaced with
   
       <blockquote><code>
       Iterator iter = iterateProperties(CIMBaseProperty.Kind.REFERENCE);<br/>
       while (iter.hasNext()) {<br/>
       CIMPropertyReference reference = (CIMPropertyReference) iter.next();<br/>
       // Do something with references<br/>
       }
       </code></blockquote>

       @return an iterator through the properties.
     */
    public final Iterator<CIMBaseProperty> iterateProperties
	(final CIMBaseProperty.Kind kind) {
	// Without a property set the shared empty iterator is returned. With a kind, the set's own
	// iterator is wrapped so remove still reaches the set.
	if (properties == null) {
	    return EmptyIterator.singleton();
	} else if (kind == null) {
	    return properties.iterator(this);
	} else {
	    return new KindIterator<CIMBaseProperty>
		(properties.iterator(this), kind);
	}
    }

    /**
       Sorts the properties.
     */
    public final void sortProperties() {
	if (properties != null) {
	    properties.sort();
	}
    }

    public abstract void sort();

    /**
       Counts the property objects of the specified kind, or all of
       them if the kind is <code>null</code>.
     */
    public final int countProperties(final CIMBaseProperty.Kind kind) {
	if (properties == null) {
	    return 0;
	} else if (kind == null) {
	    return properties.size();
	} else {
	    // Counting one kind walks every property, so it costs time linear in the total count.
	    int count = 0;
	    final Iterator<?> iter = iterateProperties(kind);
	    while (iter.hasNext()) {
		iter.next();
		count++;
	    }
	    return count;
	}
    }

    /**
       Removes all properties.

       @throws CIMIllegalStateException
       if the object is read-only.
       @see #removeBaseProperty
     */
    public final void clearProperties() {
	checkWritable();
	properties = null;
    }

    /**
       Returns this object with all references normalized; if any
       reference changes, a copy holding the normalized references
       is returned instead. See {@link CIMReference#getNormalized}
       for details.
       @param aHost the normalization host.
       @param aNamespace the normalization namespace.
       @param add passed on to {@link CIMReference#getNormalized}.
       @param recursive passed on to {@link CIMReference#getNormalized}.
       @param forceCloneOnChange passed on to
       {@link CIMReference#getNormalized}.
     */
    public final CIMObject normalizeReferences(final ElementName aHost,
					       final CIMNamespace aNamespace,
					       final boolean add,
					       final boolean recursive,
					       final boolean forceCloneOnChange) {
	// Copy on write. Nothing is cloned until the first reference actually changes, and when none
	// changes this same object is returned. The loop reads this object's properties while writing
	// only to the clone, so the iterator is not disturbed.
	CIMObject clone = null;
	Iterator<CIMBaseProperty> iter = iterateProperties
	    (CIMBaseProperty.Kind.REFERENCE);
	while (iter.hasNext()) {
	    final CIMPropertyReference propRef =
		(CIMPropertyReference) iter.next();
	    final CIMReference original = propRef.getReference();
	    if (original != null) {
		final CIMReference normalized = original.getNormalized
		    (aHost, aNamespace, add, recursive, forceCloneOnChange);
		// An identity comparison: a reference left unchanged is expected to come back as the same
		// instance.
		if (normalized != original) {
		    if (clone == null) {
			clone = (CIMObject) clone();
		    }
		    clone.setReference
			(propRef.getElementName(), normalized);
		}
	    }
	}
	return clone == null ? this : clone;
    }

    /**
     * Filtering iterator with one element of lookahead. next holds a match found by hasNext but
     * not yet returned; last holds the element most recently returned by next.
     */
    private static final class KindIterator<T extends CIMBaseProperty>
	implements Iterator<T> {

	private final Iterator<T> iterator;
	private final CIMBaseProperty.Kind kind;
	private T next, last;

	KindIterator(final Iterator<T> iterator,
		     final CIMBaseProperty.Kind kind) {

	    this.iterator = iterator;
	    this.kind = kind;
	}
	private void findNext() {
	    while (iterator.hasNext()) {
		final T candidate = iterator.next();
		// Any advance of the underlying iterator clears last. After hasNext has moved past the
		// returned element, remove would delete the wrong entry, so it is refused instead.
		last = null;
		if (candidate.getKind().equals(kind)) {
		    next = candidate;
		    break;
		}
	    }
	}
	public boolean hasNext() {
	    if (next == null) findNext();
	    return next != null;
	}
	public T next() {
	    if (!hasNext()) {
		throw new NoSuchElementException
		    ("No more elements of kind '" + kind.toString() + "'");
	    } else {
		last = next;
		// Clearing next makes the following hasNext search again rather than return the same
		// element twice.
		next = null;
		return last;
	    }
	}
	public void remove() {
	    // Removal is allowed only for the element just returned, and only while the underlying
	    // iterator still stands on it.
	    if (last == null) {
		throw new IllegalStateException
		    ("No element to remove");
	    } else {
		iterator.remove();
	    }
	}
    }
}
