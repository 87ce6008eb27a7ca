package com.sap.sld.api.util;

import java.util.ArrayList;
import java.util.EmptyStackException;

/**
 * An unsynchronized stack backed by an {@link ArrayList}.
 */
public final class ArrayStack<E> {
  private final ArrayList<E> elements = new ArrayList<E>();

  /** Pushes an element and returns it. */
  public E push(E element) {
    elements.add(element);
    return element;
  }

  /** Removes and returns the top element; throws {@link EmptyStackException} if the stack is empty. */
  public E pop() {
    if (elements.isEmpty()) {
      throw new EmptyStackException();
    }
    return elements.remove(elements.size() - 1);
  }

  /** Returns the top element; throws {@link EmptyStackException} if the stack is empty. */
  public E peek() {
    if (elements.isEmpty()) {
      throw new EmptyStackException();
    }
    return elements.get(elements.size() - 1);
  }

  public boolean isEmpty() {
    return elements.isEmpty();
  }
}
