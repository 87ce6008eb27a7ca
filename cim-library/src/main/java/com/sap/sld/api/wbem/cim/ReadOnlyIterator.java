/*
 * Wraps an iterator so that reading passes straight through, while remove throws ReadOnlyException
 * whenever the owning element is read-only; CIMValueArray.iterateValues hands out its values this
 * way.
 */
package com.sap.sld.api.wbem.cim;

import java.util.Iterator;

final class ReadOnlyIterator<E>
implements Iterator<E>
{
    private final Iterator<E> wrappedIterator;
    private final CIMElement readOnlyItem;

    public ReadOnlyIterator(Iterator<E> wrappedIterator, CIMElement readOnlyItem)
    {
        // The owner is required up front because remove consults it on every call.
        if (readOnlyItem == null) {
            throw new NullPointerException("Read-only protection impossible with null reference to read-only item");
        }
        this.wrappedIterator = wrappedIterator;
        this.readOnlyItem = readOnlyItem;
    }

    public boolean
    hasNext()
    {
        return wrappedIterator.hasNext();
    }

    public E
    next()
    {
        return wrappedIterator.next();
    }

    public void
    remove()
    {
        if (readOnlyItem.isReadOnly())
            throw new ReadOnlyException(readOnlyItem);
        wrappedIterator.remove();
    }
}
