/*
 * An iterator that yields nothing, shared as one instance; next and remove always throw.
 */
package com.sap.sld.api.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class EmptyIterator<T> implements Iterator<T> {
  public static final EmptyIterator SINGLETON = new EmptyIterator<Object>();
  /**
   * The unchecked cast is sound because this iterator never hands out an element, so one instance
   * serves every element type.
   */
  @SuppressWarnings("unchecked")
  public static final <T> Iterator<T> singleton() { return (Iterator<T>) SINGLETON; }

  private EmptyIterator() { }

  public boolean hasNext() { return false; }

  public T next() throws NoSuchElementException {
    throw new NoSuchElementException("Empty iterator has no next element");
  }

  public void remove() {
    throw new IllegalStateException("Can remove no element from an empty iterator");
  }
}
