/*
 * Holds named elements such as properties, methods or qualifiers; newInstance supplies the
 * list-backed implementation. The static clone helpers turn a null or empty set into null. A
 * visitor walk passes named elements first and then the rest from the iterator.
 */
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.Serializable;
import java.util.Iterator;

/**
 * A container which manages named elements.
 * <p>
 * To be used for properties, methods or qualifiers.
 * 
 */
abstract class AbstractNamedElementSet implements Cloneable, Serializable {
	private static final long serialVersionUID = 8714252102704663252L;

	static AbstractNamedElementSet newInstance(boolean sorted) {
		return new NamedElemSetWithList(sorted);
	}

	/**
	 * Callers get null rather than an empty copy, so the result must be null-checked.
	 */
	static AbstractNamedElementSet clone(final AbstractNamedElementSet it) {
		return (it != null && !it.isEmpty() ? (AbstractNamedElementSet) it.clone() : null);
	}

	static AbstractNamedElementSet cloneShallow(AbstractNamedElementSet it) {
		return (it != null && !it.isEmpty() ? (AbstractNamedElementSet) it.clone(false) : null);
	}

	protected final Object clone() {
		return clone(true);
	}

	private final Object clone(boolean deep) {
		try {
			// super.clone copies only the field references, so cloneMembers must then replace the
			// shared members with deep or shallow copies.
			AbstractNamedElementSet clone = (AbstractNamedElementSet) super.clone();
			clone.cloneMembers(deep);
			return clone;
		}
		catch (CloneNotSupportedException e) {
			throw MiscUtil.newRuntimeException(e);
		}
	}

	abstract void cloneMembers(boolean deep);

	abstract void set(final CIMNamedElement element, final CIMElement mergeRef);

	abstract CIMNamedElement remove(final ElementName name, final CIMElement mergeRef);

	abstract CIMNamedElement get(final ElementName name);

	abstract Iterator iterator(final CIMElement mergeRef);

	abstract int size();

	abstract boolean isEmpty();

	abstract void sort();

	/**
	 * Elements named in prependNames are visited first in array order, and names absent from the
	 * set are skipped. The iterator pass then skips those names so nothing is visited twice. For a
	 * set A, B, C with prependNames {B}, the order is B, A, C.
	 */
	final void acceptVisitor(CIMElementVisitor visitor, final ElementName[] prependNames, final CIMElement mergeRef) throws CIMException {
		if (prependNames != null) {
			for (int i = 0; i < prependNames.length; i++) {
				CIMNamedElement element = get(prependNames[i]);
				if (element != null) {
					element.acceptVisitor(visitor);
				}
			}
		}
		Iterator iter = iterator(mergeRef);
		while (iter.hasNext()) {
			CIMNamedElement element = (CIMNamedElement) iter.next();
			if (prependNames != null && containsName(prependNames, element.getElementName())) {
				continue;
			}
			element.acceptVisitor(visitor);
		}
	}

	private boolean containsName(ElementName[] prependNames, ElementName name) {
		for (int i = 0; i < prependNames.length; i++) {
			// Entries of prependNames must be non-null, since equals is called on each one.
			if (prependNames[i].equals(name)) {
				return true;
			}
		}
		return false;
	}

}
