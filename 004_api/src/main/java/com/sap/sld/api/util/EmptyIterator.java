package com.sap.sld.api.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The <code>EmptyIterator</code> class simply provides no data. Domain
 * specific data are accessed via the <code>hasNext()</code> and
 * <code>next()</code> methods. When called, they behave accordingly.
 * 
 */
public class EmptyIterator<T> implements Iterator<T> {

    /**
     * The iterator holds no state, so one shared instance serves every element type. The unchecked
     * cast in singleton() cannot fail, because next never returns an element.
     */
    public final static EmptyIterator SINGLETON = new EmptyIterator<Object>();

    /**
     * Call this to get an empty iterator.
     * 
     * @return an <code>Iterator</code> that returns no elements.
     */
    @SuppressWarnings("unchecked")
    public final static <T> Iterator<T> singleton() {
        return SINGLETON;
    }

    /**
     * Constructor for <code>EmptyIterator</code>.
     */
    private EmptyIterator() {
        // Private, so SINGLETON is the only instance.
        super();
    }

    /**
     * Always <code>false</code> to indicate an empty iterator.
     * 
     * @return <code>false</code> (indicating an empty iterator).
     */
    public boolean hasNext() {
        return false;
    }

    /**
     * Throw a <code>NoSuchElementException</code>.
     * 
     * @throws NoSuchElementException always
     */
    public T next() {
        throw new NoSuchElementException("Empty iterator has no next element");
    }

    /**
     * Throw an <code>IllegalStateException</code>.
     * 
     * @throws IllegalStateException always
     */
    public void remove() {
        // IllegalStateException matches the Iterator.remove contract for a call with no preceding
        // next.
        throw new IllegalStateException(
                "Can remove no element from an empty iterator");
    }

}
