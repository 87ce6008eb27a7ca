package com.sap.cim.lib.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A set that can be frozen and then shared: a frozen set refuses changes, and
 * {@link #getWritable()} gives a copy to change instead.
 */
public final class ReadOnlySet<E> implements Iterable<E> {

	private final Set<E> set;
	private boolean readOnly;

	/**
	 * @param set the content, taken over without a copy
	 */
	public ReadOnlySet(Set<E> set) {
		this.set = set;
	}

	/**
	 * @return this set if it can be changed, else a changeable copy
	 */
	public ReadOnlySet<E> getWritable() {
		return readOnly ? new ReadOnlySet<E>(new HashSet<E>(set)) : this;
	}

	/**
	 * Freezes this set.
	 *
	 * @return this set
	 */
	public ReadOnlySet<E> setReadOnly() {
		readOnly = true;
		return this;
	}

	public boolean add(E element) {
		checkWritable();
		return set.add(element);
	}

	public boolean addAll(ReadOnlySet<? extends E> other) {
		checkWritable();
		return set.addAll(other.set);
	}

	public boolean isEmpty() {
		return set.isEmpty();
	}

	/**
	 * The iterator of a frozen set refuses remove.
	 */
	@Override
	public Iterator<E> iterator() {
		return readOnly ? Collections.unmodifiableSet(set).iterator() : set.iterator();
	}

	private void checkWritable() {
		if (readOnly) {
			throw new UnsupportedOperationException("The set is read-only");
		}
	}
}
