package com.sap.sld.api.wbem.cim;

import java.util.Iterator;

// $JL-EXC$ // exceptions are passed through

// $JL-MULTI_THREAD$

/**
 * An {@link Iterator} over {@link CIMElement}s supporting read-only protection through
 * {@link CIMElement#isReadOnly()}.
 */
final class ReadOnlyIterator<E> implements Iterator<E> {

    private final Iterator<E> wrappedIterator;
    private final CIMElement readOnlyItem;

    public ReadOnlyIterator(final Iterator<E> wrappedIterator, final CIMElement readOnlyItem) {
        // Rejected up front, so remove can always consult the item.
        if (readOnlyItem == null) {
            throw new NullPointerException("Read-only protection impossible with null reference to read-only item");
        }

        this.wrappedIterator = wrappedIterator;
        this.readOnlyItem = readOnlyItem;
    }

    /**
     * Returns {@code true} if the underlying iterator has more elements; {@code false} otherwise.
     * 
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext() {
        return wrappedIterator.hasNext();
    }

    /**
     * Returns the next element in the underlying iterator.
     * 
     * @see java.util.Iterator#next()
     */
    public E next() {
        return wrappedIterator.next();
    }

    /**
     * Removes from the underlying collection the last element returned by the iterator, if the underlying item is not
     * {@link CIMElement#isReadOnly() read-only}.
     * 
     * @see java.util.Iterator#remove()
     * @throws ReadOnlyException
     *             if the {@link #readOnlyItem} is read-only.
     */
    public void remove() {
        // The read-only state is checked at each remove rather than at construction, so an item
        // made read-only later is still protected. hasNext and next pass through unchecked.
        if (readOnlyItem.isReadOnly()) {
            // a read-only item must not be changed through manipulation of the set
            throw new ReadOnlyException(readOnlyItem);
        }

        wrappedIterator.remove();
    }
}
