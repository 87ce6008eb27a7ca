package com.sap.sld.api.builder;

import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Iterator;

/**
 * Manages an ordered list of DeltaElement objects.
 */
public interface IDelta {

  /**
   * Adds a new delta object. The object is placed at the end of the delta list.
   */
  public void add(DeltaElement aDeltaObject);

  /**
   * The lookup methods take the element to search for. The positions they report are the same list
   * indexes that getObject, setObject, setOperation, setExecuted and remove accept.
   */
  public boolean contains(DeltaElement searchWhat);

  public int indexOf(DeltaElement searchWhat);

  public int[] indexesOf(DeltaElement searchWhat);

  public DeltaElement getObject(int idx);

  /**
   * Provides an iterator to scan the delta list in sequential order.
   */
  public Iterator<DeltaElement> iterator();

  /**
   * Removes the delta element at the specified position.
   */
  public void remove(int index);

  /**
   * Removes all elements from the delta list.
   */
  public void clear();

  public void setObject(int idx, DeltaElement aNewObject);

  /**
   * The operation is an int code. count(int) takes the same kind of code to tally elements per
   * operation.
   */
  public void setOperation(int idx, int anOperation);

  public void setExecuted(int idx);

  /**
   * Returns the number of elements that are stored in the delta list.
   */
  public int size();

  /**
   * Sequentially processes data within the delta list.
   */
  public void processDelta() throws CIMException;

  /**
   * Processes delta elements that have been marked as 'faulty', i.e. the processing of the delta result has failed.
   */
  public void processFaultyDelta() throws CIMException;

  /**
   * Indicates whether the delta list has been processed and no adjustments are possible.
   */
  public boolean isProcessed();

  /**
   * Returns the first delta element that has not been processed (yet).
   */
  public DeltaElement getFirstNonProcessedElement();

  /**
   * Count number of operations in specified category.
   */
  public int count(int operation);

  /**
   * Returns operation counts as a readable string.
   */
  public String printCounts();

}
