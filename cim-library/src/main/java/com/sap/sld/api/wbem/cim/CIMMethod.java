package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.EmptyIterator;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
   Represents a CIM method.
 */
public final class CIMMethod extends CIMNamedElementWQ {

    /**
       Calculated with serialver.
     */
    private static final long serialVersionUID = 8420685795550705724L;

    private NamedElementSet<CIMBaseParameter> parameters;
    private CIMType type;
    private ElementName classOrigin;
    private boolean propagated;

    /**
       Creates a method.
     */
    public CIMMethod(final ElementName name, final CIMType type) {
	super(name);
	this.type = type;
    }

    /**
     * When visitMethod returns false, qualifiers, parameters and endMethod are all skipped for
     * this method. An empty parameter set found during the visit is dropped to null, so an empty
     * set and no set look the same afterwards.
     */
    void acceptVisitor(final CIMElementVisitor visitor) throws CIMException {
	if (visitor.visitMethod(this)) {
	    acceptVisitorForQualifiers(visitor, null);
	    if (parameters != null) {
		if (parameters.isEmpty()) {
		    parameters = null;
		} else {
		    parameters.acceptVisitor(visitor, null, this);
		}
	    }
	    visitor.endMethod(this);
	}
    }

    /**
     * Only parameters and qualifiers are accepted; anything else raises an exception. The
     * duplicate check looks the name up with no kind, so a second parameter with an existing name
     * is refused even when its kind differs.
     */
    void addSubelement(final CIMElement subelement) throws CIMException {
	if (subelement instanceof CIMBaseParameter) {
	    final CIMBaseParameter baseParameter = (CIMBaseParameter)
		subelement;
	    checkDuplicateSubelement
		(getParameterImpl(baseParameter.getElementName(), null));
	    setBaseParameter(baseParameter);
	} else if (subelement instanceof CIMQualifier) {
	    addSubelementQualifier((CIMQualifier) subelement);
	} else {
	    throw newInvalidSubelementException(subelement);
	}
    }

    void cloneMembersWQ(final CloneMode cloneMode,
		      final boolean includeQualifiers) {
	super.cloneMembersWQ(cloneMode, includeQualifiers);
	// The qualifiers are cloned by the superclass first; the parameter set is then cloned in the
	// same mode and attached to this method as owner.
	parameters = NamedElementSet.clone(parameters, cloneMode, this);
    }

    /**
       Merges an overriding CIM method into this method.

       @throws ClassCastException
       if the argument is not a CIMMethod.
     */
    public void merge(final ICIMMergeableElement source) {
	// The read-only check comes before any change, so a read-only method throws without being
	// partly merged. The cast throws ClassCastException for a non-method argument.
	checkWritable();
	final CIMMethod sourceMethod = (CIMMethod) source;
	mergeQualifiers(sourceMethod);
	// A parameter present in both methods is merged in place. A parameter only in the source is
	// added as a clone, so the two methods never share a parameter object.
	Iterator<CIMBaseParameter> iter =
	    sourceMethod.iterateParameters(null);
	while (iter.hasNext()) {
	    final CIMBaseParameter sourceParam = iter.next();
	    final ElementName name = sourceParam.getElementName();
	    final CIMBaseParameter targetParam = getBaseParameter(name);
	    if (targetParam != null) {
		targetParam.merge(sourceParam);
	    } else {
		setBaseParameter((CIMBaseParameter) sourceParam.clone());
	    }
	}
    }

    /**
     * Two methods are equal when their name, parameter set and qualifiers match; the type and
     * class origin play no part.
     */
    public boolean equals(final Object obj) {
	if (this == obj) {
	    return true;
	} else if (obj instanceof CIMMethod) {
	    final CIMMethod other = (CIMMethod) obj;
	    return getElementName().equals(other.getElementName())
		&& NamedElementSet.equals(this, parameters,
					  other.parameters)
		&& equalsQualifiers(other);
	} else {
	    return false;
	}
    }
    public int hashCode() {
	return getElementName().hashCode()
	    + 31 * countParameters(null);
    }

    /**
       @throws CIMIllegalStateException
       if the method is read-only.
     */
    public void setType(final CIMType type) {
	checkWritable();
	this.type = type;
    }
    /**
       Returns the <code>type</code> property.
     */
    public CIMType getType() {
	return type;
    }

    /**
       @throws CIMIllegalStateException
       if the method is read-only.
     */
    public void setClassOrigin(final ElementName classOrigin) {
	checkWritable();
	this.classOrigin = classOrigin;
    }
    /**
       Returns the <code>classOrigin</code> property.
     */
    public ElementName getClassOrigin() {
	return classOrigin;
    }

    /**
       @throws CIMIllegalStateException
       if the method is read-only.
     */
    public void setPropagated(final boolean propagated) {
	checkWritable();
	this.propagated = propagated;
    }
    /**
       Returns the <code>propagated</code> property.
     */
    public boolean isPropagated() {
	return propagated;
    }

    /**
       @throws NullPointerException
       if the argument is null.
     */
    public void setBaseParameter(final CIMBaseParameter parameter) {
	// The set is created on first use. What is stored is the result of getWritable, which is not
	// necessarily the argument object. A null argument fails on that call.
	if (parameters == null) {
	    parameters = new NamedElementSet<CIMBaseParameter>(false);
	}
	parameters.set((CIMBaseParameter)
	    parameter.getWritable(), this);
    }

    /**
       Removes a parameter with the specified name from the
       parameter list.

       @return the parameter object that was removed, or
       <code>null</code> if it was not found.
       @see #removeParameter
     */
    public CIMBaseParameter removeBaseParameter(final ElementName name) {
	return removeParameterImpl(name, null);
    }

    /**
       Removes a CIM parameter with the specified name from the
       parameter list.

       @return the parameter object that was removed, or
       <code>null</code> if no CIM parameter with the specified name
       was found, or a CIM parameter of a different kind.
       @see #removeBaseParameter
     */
    public CIMParameter removeParameter(final ElementName name) {
	return (CIMParameter)
	    removeParameterImpl(name, CIMBaseParameter.Kind.PARAMETER);
    }
    /**
       Removes a CIM parameter array with the specified name from the
       parameter list.

       @return the parameter object that was removed, or
       <code>null</code> if no CIM parameter array with the specified
       name was found, or a CIM parameter of a different kind.
       @see #removeBaseParameter
     */
    public CIMParameterArray removeParameterArray(final ElementName name) {
	return (CIMParameterArray)
	    removeParameterImpl(name, CIMBaseParameter.Kind.ARRAY);
    }
    /**
       Removes a CIM parameter reference with the specified name from
       the parameter list.

       @return the parameter object that was removed, or
       <code>null</code> if no CIM parameter reference with the
       specified name was found, or a CIM parameter of a different
       kind.
       @see #removeBaseParameter
     */
    public CIMParameterReference removeParameterReference
	(final ElementName name) {
	return (CIMParameterReference)
	    removeParameterImpl(name, CIMBaseParameter.Kind.REFERENCE);
    }
    /**
       Removes a CIM parameter reference array with the specified name
       from the parameter list.

       @return the parameter object that was removed, or
       <code>null</code> if no CIM parameter reference array with the
       specified name was found, or a CIM parameter of a different
       kind.
       @see #removeBaseParameter
     */
    public CIMParameterReferenceArray removeParameterReferenceArray
	(final ElementName name) {
	return (CIMParameterReferenceArray)
	    removeParameterImpl(name, CIMBaseParameter.Kind.REFARRAY);
    }

    /**
       Removes the named parameter; a parameter of a different kind
       is put back and <code>null</code> is returned.

       @see #getBaseParameter
     */
    private CIMBaseParameter removeParameterImpl
	(final ElementName name, final CIMBaseParameter.Kind kind) {

	// Nothing to remove.
	if (parameters == null) {
	    return null;
	}

	// With a kind given, the entry is removed first and put back if its kind differs. A parameter
	// of another kind therefore stays in the set and the caller gets null. This is what makes the
	// casts in the typed remove methods hold.
	final CIMBaseParameter baseParameter;
	if (kind != null) {
	    baseParameter = parameters.remove(name, this);
	    if (baseParameter != null) {
		if (baseParameter.getKind().equals(kind)) {
		    return baseParameter;
		} else {
		    parameters.set(baseParameter, this);
		    return null;
		}
	    } else {
		return null;
	    }
	} else {
	    baseParameter = parameters.remove(name, this);
	    return baseParameter;
	}
    }

    /**
       Looks up a parameter object with the specified name in the
       parameter list.

       @return the parameter object with the specified name (of any
       kind), or <code>null</code> if not found.
       @see #getParameter
       @see #getParameterArray
       @see #getParameterReference
       @see #getParameterReferenceArray
     */
    public CIMBaseParameter getBaseParameter(final ElementName name) {
	return getParameterImpl(name, null);
    }

    /**
       Looks up a CIM parameter object with the specified name in the
       parameter list.

       @return the parameter object with the specified name, or
       <code>null</code> if not found, or a CIM parameter of a
       different kind.
       @see #getBaseParameter
     */
    public CIMParameter getParameter(final ElementName name) {
	return (CIMParameter)
	    getParameterImpl(name, CIMBaseParameter.Kind.PARAMETER);
    }

    /**
       Looks up a CIM parameter array with the specified name in the
       parameter list.

       @return the parameter object with the specified name, or
       <code>null</code> if not found, or a CIM parameter of a
       different kind.
       @see #getBaseParameter
     */
    public CIMParameterArray getParameterArray(final ElementName name) {
	return (CIMParameterArray)
	    getParameterImpl(name, CIMBaseParameter.Kind.ARRAY);
    }

    /**
       Looks up a CIM parameter reference with the specified name in
       the parameter list.

       @return the parameter object with the specified name, or
       <code>null</code> if not found, or a CIM parameter of a
       different kind.
       @see #getBaseParameter
     */
    public CIMParameterReference getParameterReference
	(final ElementName name) {
	return (CIMParameterReference)
	    getParameterImpl(name, CIMBaseParameter.Kind.REFERENCE);
    }

    /**
       Looks up a CIM parameter reference array with the specified
       name in the parameter list.

       @return the parameter object with the specified name, or
       <code>null</code> if not found, or a CIM parameter of a
       different kind.
       @see #getBaseParameter
     */
    public CIMParameterReferenceArray getParameterReferenceArray
	(final ElementName name) {
	return (CIMParameterReferenceArray)
	    getParameterImpl(name, CIMBaseParameter.Kind.REFARRAY);
    }

    /**
     * A null kind matches any kind. A name held by a parameter of another kind gives null, never a
     * wrongly typed object, so the casts in the typed getters cannot fail.
     */
    private CIMBaseParameter getParameterImpl
	(final ElementName name, final CIMBaseParameter.Kind kind) {

	// Quick return: no parameters.
	if (parameters == null) {
	    return null;
	}

	final CIMBaseParameter baseParameter =
	    parameters.get(name);
	if (kind != null) {
	    if (baseParameter != null &&
		baseParameter.getKind().equals(kind)) {
		return baseParameter;
	    } else {
		return null;
	    }
	} else {
	    return baseParameter;
	}
    }

    /**
       Iterates through the parameters. <strong>This iterator
       supports the <code>remove</code> method</strong>.

       @param kind if
       <code>null</code>, all parameters are iterated. Otherwise the
       result will be filtered such as to contain only parameters of
       the specified kind. By using filtering, a loop such as
       <blockquote><code>
       Iterator iter = iterateParameters(null);<br/>
       while (iter.hasNext()) {<br/>
       CIMBaseParameter param = (CIMBaseParameter) iter.next();<br/>
       if
       (param.getKind().equals(CIMBaseParameter.Kind.PARAMETER)) {<br/>
       CIMParameter advancedParameter = (CIMParameter) param;<br/>
       // Do something with CIM parameters<br/>
       }<br/>
       }
       </code></blockquote>
   
       can be replaced with
   
       <blockquote><code>
       Iterator iter = iterateParameters(CIMBaseParameter.Kind.PARAMETER);<br/>
       while (iter.hasNext()) {<br/>
       CIMParameter param = (CIMParameter) iter.next();<br/>
       // Do something with CIM parameters<br/>
       }
       </code></blockquote>

       @return an iterator through the parameters.
     */
    public Iterator<CIMBaseParameter> iterateParameters
	(final CIMBaseParameter.Kind kind) {
	// Without a parameter set the shared empty iterator is returned. With a kind, the set's own
	// iterator is wrapped so remove still reaches the set.
	if (parameters == null) {
	    return EmptyIterator.singleton();
	} else if (kind == null) {
	    return parameters.iterator(this);
	} else {
	    return new KindIterator<CIMBaseParameter>
		(parameters.iterator(this), kind);
	}
    }

    /**
       Sorts the parameters.
     */
    public final void sortParameters() {
	if (parameters != null) {
	    parameters.sort();
	}
    }

    /**
       Counts the parameter objects of the specified kind, or all of
       them if the kind is <code>null</code>.
     */
    public int countParameters(final CIMBaseParameter.Kind kind) {
	if (parameters == null) {
	    return 0;
	} else if (kind == null) {
	    return parameters.size();
	} else {
	    // Counting one kind walks every parameter, so it costs time linear in the total count;
	    // only the unfiltered count comes straight from the set.
	    int count = 0;
	    final Iterator<?> iterator = iterateParameters(kind);
	    while (iterator.hasNext()) {
		iterator.next();
		count++;
	    }
	    return count;
	}
    }

    /**
       Removes all parameters.

       @throws CIMIllegalStateException
       if the method is read-only.
       @see #removeBaseParameter
     */
    public void clearParameters() {
	checkWritable();
	parameters = null;
    }

    /**
     * The type part is left out when no type is set, giving "method name" instead of "method name
     * : type".
     */
    public String toString() {
	final StringBuilder buf = new StringBuilder()
	    .append("method ").append(getElementName());
	if (type != null) {
	    buf.append(" : ")
		.append(type);
	}
	return buf.toString();
    }

    /**
     * Filtering iterator with one element of lookahead. next holds a match found by hasNext but
     * not yet returned; last holds the element most recently returned by next.
     */
    private static final class KindIterator<T extends CIMBaseParameter>
	implements Iterator<T> {

	private final Iterator<T> iterator;
	private final CIMBaseParameter.Kind kind;
	private T next, last;

	KindIterator(final Iterator<T> iterator,
		     final CIMBaseParameter.Kind kind) {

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
