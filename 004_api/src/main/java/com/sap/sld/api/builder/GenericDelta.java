package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * GenericDelta.java - generic implementation of a delta.
 * A delta is an ordered list of deltaelements like CreateObject, DeleteObject
 * etc.
 * The order of the delta elements represents the order in which the changes
 * will be executed.
 * The delta can be executed against a CIM broker.
 *
 */

public class GenericDelta implements IDelta {

  private static final Logger logger = Logger.getLogger(GenericDelta.class.getName());
  /**
   * Fourteen buckets: seven operation classes (insert, update, modify, delete, rename, keep,
   * other) for plain instances at indexes 0 to 6, and the same seven for association instances at
   * indexes 7 to 13.
   */
  private static final int NUMBER_OF_ELEM_COUNTS = 14;
  /**
   * Argument {0} is the line separator and {1} to {14} map to count indexes 0 to 13. The pattern
   * has no grouping, so 12345 prints as "12345".
   */
  private static final String printCountsMsgFormat = "{0}{1,number,########} instances to be inserted,"
      + "{0}{2,number,########} instances to be updated,"
      + "{0}{3,number,########} instances to be modified,"
      + "{0}{4,number,########} instances to be deleted,"
      + "{0}{5,number,########} instances to be renamed,"
      + "{0}{6,number,########} instances to be untouched,"
      + "{0}{7,number,########} other instances."
      + "{0}{8,number,########} association instances to be inserted,"
      + "{0}{9,number,########} association instances to be updated,"
      + "{0}{10,number,########} association instances to be modified,"
      + "{0}{11,number,########} association instances to be deleted,"
      + "{0}{12,number,########} association instances to be renamed,"
      + "{0}{13,number,########} association instances to be untouched,"
      + "{0}{14,number,########} other association instances.";

  // CIM error codes evaluated by this delta.
  private static final int CIM_ERR_NOT_FOUND = 6;
  private static final int CIM_ERR_ALREADY_EXISTS = 11;

  /**
   * Holds counts only for elements already removed from the list by clear(). Each element is added
   * here once, when it leaves the list, so adding the live list on top never counts an element
   * twice.
   */
  private final int elemCounts[] = new int[NUMBER_OF_ELEM_COUNTS];

  private final ArrayList myChanges = new ArrayList();
  private WBEMClient myCIMClient = null;
  private GenericBuilder myBuilder = null;
  private String mySupplierName = null;
  private boolean syncTimeUpdated = false;
  private boolean syncTimeCleaned = false;

  // Indicates whether the elements were processed, so that the next add
  // method call clears the list before adding the first new change.
  // This flag is set to false on creation of the delta and on clearing a
  // processed delta (which also happens on add after processing).
  // On clearing, the processed elements are added to the count field
  // (single counts, since total counts can be calculated when necessary).
  private boolean elementsProcessed = false;

  /**
   * Creates a delta object.
   * 
   * @param aCIMClient
   *          is a WBEMClient object, used for requests to the CIM broker.
   */
  public GenericDelta(WBEMClient aCIMClient) {
    myCIMClient = aCIMClient;
  }

  /**
   * Returns the WBEMClient object used for communication with the CIM broker.
   * 
   * @return The CIMClient object.
   */
  public WBEMClient getMyCIMClient() {
    return myCIMClient;
  }

  /**
   * Adds a delta element to the end of the list of delta elements.
   * 
   * @param anElem
   *          is the delta element which processes a command to the CIM broker.
   */
  // Operations on different objects are always added to the end of the list.
  // Operations on an object already present in the list are merged with the
  // present operations (i = insert, u = update, m = modify, d = delete,
  // r = rename):
  // . i + i --> i, i + m --> m, i + u --> m
  // . u + i --> m, u + u --> u, u + m --> m
  // . m + i --> m, m + u --> m, m + m --> m
  // . i/u/m + d/r --> previous operation set to NoOp, new operation added
  // . d/r + i/u --> previous operation set to NoOp, new operation added as m
  // . d/r + m/d/r --> previous operation set to NoOp, new operation added
  public void add(DeltaElement anElem) {
    // After processDelta or processFaultyDelta, the first add starts a new delta. The old
    // elements, including failed and unexecuted ones, are moved into elemCounts and dropped.
    if (elementsProcessed) {
      clear();
    }

    // The list stores the clone, not the caller's element, so the supplier name below and later
    // merge rewrites act on the clone.
    DeltaElement listElem = (DeltaElement) anElem.clone();

    // Set the current supplier name, if not already set (do not override
    // already given qualifier values).
    if (mySupplierName != null) {
      String currQval = listElem.getMySupplierName();
      if (currQval == null) {
        listElem.setMySupplierName(mySupplierName);
      }
    }

    // Only unexecuted entries are returned, so executed entries are never merged with or
    // overwritten.
    int[] currPositions = indexesOf(listElem);

    if (currPositions.length == 0) {
      // This is a delta element to be added for an unknown object. Simply add
      // this element at the end of the list.
      myChanges.add(listElem);
    } else {
      // This is an existing object with existing operations in our list.
      // We now try to find merges and substitutes.
      mergeElement(listElem, currPositions);
    }
  }

  // Auxiliary method to merge a given delta element, according to the already
  // given positions
  // in this base delta.
  private void mergeElement(DeltaElement anElem, int[] positions) {

    // The flag is cleared as soon as the element replaces an existing entry. Cases that only turn
    // an older entry into a NoOp leave it set, so the new element is still appended.
    boolean addFinally = true; // Start with pessimistic expectation that the
    // current change will be
    // added at the end (if we do not find an element
    // to merge with).

    int newOp = anElem.getMyOperation();
    // A keep (0) or NoOp (6) for an object that already has entries is dropped. No inner case
    // matches 0 or 6, so the present entries stay unchanged too.
    if (newOp == 0 || newOp == 6) {
      addFinally = false;
    }

    // Every unexecuted entry for the object is visited, so one add can rewrite or neutralise
    // several older entries.
    for (int i = 0; i < positions.length; i++) {
      int nextPosition = positions[i];
      DeltaElement presentElem = (DeltaElement) myChanges.get(nextPosition);

      int presentOp = presentElem.getMyOperation();

      // Ok, we have an old object. The following cases with operations can
      // happen and the
      // given reactions are implemented:

      switch (presentOp) {

      // Previous operation is Insert.
      case 1:
        switch (newOp) {

        // New operation is Insert as well, or it is a Modify.
        // Both replace the existing element.
        case 1:
        case 3:
          // Remove the previous element by substitution with the current one.
          // No need to add the current change to the Delta, since it was added
          // previously.
          myChanges.set(nextPosition, anElem);
          addFinally = false;
          break;
        // New operation is Update: the existing element is replaced by a
        // modify.
        case 2:
          anElem.setMyOperation(3); // Set to modify.
          myChanges.set(nextPosition, anElem);
          addFinally = false;
          break;
        // New operation is Delete
        case 4:
          // --> NoOp, so best we can do is to set a NoOp operation (operation =
          // 6) on the current element.
        case 5:
          // Delta element is not changed (still an insert), but is instead
          // overridden by the delete.
          // In other words, there is no lifetime at all for this object.
          // We therefore set the operation to 6 (NoOp).
          presentElem.setMyOperation(6);
          break;
        case 0:
        default:
          break;
        }
        break;
      // Previous operation is Update
      case 2:
        switch (newOp) {

        // New operation is Insert.
        case 1:

          // An update combined with an insert on the same object is
          // interpreted as a modify.
          anElem.setMyOperation(3); // Set to modify.
          myChanges.set(nextPosition, anElem);
          addFinally = false;
          break;

        // New operation is Update or Modify.
        // Both replace the existing element, remove the previous and set the
        // new one.
        // This holds only because in the given order of operations this is the
        // youngest
        // element for this object.
        case 2:
        case 3:
          myChanges.set(nextPosition, anElem);
          addFinally = false;
          break;

        // New operation is Delete
        case 4:
        case 5:
          // Delta element is not changed (still an update), but is instead
          // overridden by the delete.
          // In other words, there is no lifetime at all for this object.
          // We therefore set the operation to 6 (NoOp).
          presentElem.setMyOperation(6);
          break;
        case 0:
        default:
          break;
        }
        break;
      // Previous operation is Modify
      case 3:
        switch (newOp) {
        // New operation is Insert or Update
        case 1:
        case 2:
          // A modify combined with an insert or update is still a modify.
          anElem.setMyOperation(3); // Set to modify.
          myChanges.set(nextPosition, anElem);
          addFinally = false;
          break;
        // New operation is Modify
        case 3:
          // Modifications replace each other if more than one occurs in the
          // list.
          // This is the youngest modification request.
          myChanges.set(nextPosition, anElem);
          addFinally = false;
          break;

        // New operation is Delete (or Rename)
        case 4:
        case 5:
          // Delta element is not changed (still a modify), but is instead
          // overridden by the delete.
          // In other words, there is no lifetime at all for this object.
          // We therefore set the operation to 6 (NoOp).
          presentElem.setMyOperation(6);
          break;
        case 0:
        default:
          break;
        }
        break;
      // Previous operation is Delete or Rename
      case 5:
      // Rename (5) is grouped with delete (4): either way the object under its old identity is
      // gone, so the following operation starts fresh at the end of the list.
      case 4:
        switch (newOp) {
        // New operation is Insert or Update
        case 1:
        case 2:
          // The new element becomes a modify.
          anElem.setMyOperation(3); // Set to modify.
        // Insert and update fall through on purpose. After being rewritten to modify, they share
        // the NoOp handling below and are still appended.
        case 3: // already a modify
        case 4: // another delete
        case 5: // another rename
          // The previous delete/rename is set to 6 (NoOp); the new element
          // is added at the end.
          presentElem.setMyOperation(6);
          break;
        case 0:
        default:
          break;
        }
        break;
      // An entry already neutralised is ignored. Because addFinally stays true, the new element is
      // appended.
      case 6:
        break;
      case 0:
      default:
        break;
      }
    }

    // Add the new change unless it has been merged into an existing element.
    if (addFinally) {
      myChanges.add(anElem);
    }
  }

  /**
   * Gets the information whether an equal, not yet executed delta entry
   * already exists in this delta.
   * 
   * @param anElem
   *          the delta element to search for.
   * @return <code>true</code> if the element is found, <code>false</code>
   *         otherwise.
   */
  public boolean contains(DeltaElement anElem) {
    for (int i = 0; i < myChanges.size(); i++) {
      // Matching uses DeltaElement.equals. Executed entries are skipped, so an entry that was
      // already processed never counts as present.
      DeltaElement nextElem = (DeltaElement) myChanges.get(i);
      if (!nextElem.isExecuted()) {
        if (nextElem.equals(anElem)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Gets the first index where an equal, not yet executed delta entry is
   * found.
   * 
   * @param anElem
   *          the object delta element to search for.
   * @return the index of the object, or <code>-1</code> if not found.
   */
  public int indexOf(DeltaElement anElem) {
    for (int i = 0; i < myChanges.size(); i++) {
      DeltaElement nextElem = (DeltaElement) myChanges.get(i);
      if (!nextElem.isExecuted()) {
        if (nextElem.equals(anElem)) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Gets all the indexes where an equal, not yet executed entry for this
   * object is found.
   * 
   * @param anElem
   *          the object delta element to search for.
   * @return The array of indexes (possibly of length 0).
   */
  public int[] indexesOf(DeltaElement anElem) {
    ArrayList indexList = new ArrayList();
    for (int i = 0; i < myChanges.size(); i++) {
      DeltaElement nextElem = (DeltaElement) myChanges.get(i);
      if (!nextElem.isExecuted()) {
        if (nextElem.equals(anElem)) {
          indexList.add(new Integer(i));
        }
      }
    }

    int[] result = new int[indexList.size()];
    for (int j = 0; j < indexList.size(); j++) {
      result[j] = ((Integer) indexList.get(j)).intValue();
    }

    return result;
  }

  /**
   * Returns the delta element of the specified index in this delta.
   * 
   * @param index
   *          the index accessing the delta element.
   * @return The delta element at this index.
   */
  public DeltaElement getObject(int index) {
    return (DeltaElement) myChanges.get(index);
  }

  /**
   * Returns an iterator over the delta elements of this delta.
   * 
   * @return An Iterator instance providing access to the delta elements of this
   *         delta.
   */
  public Iterator iterator() {
    return myChanges.iterator();
  }

  /**
   * Removes the delta element at the given index from this delta.
   * 
   * @param index
   *          the index of the delta element to be removed.
   */
  public void remove(int index) {
    // Removal bypasses the counters. A removed element appears neither in elemCounts nor in
    // printCounts.
    myChanges.remove(index);
  }

  /**
   * Clears the list of already processed delta elements of this delta.
   */
  public void clear() {
    // After a full run the whole list is counted and dropped, whether or not each element
    // executed. Otherwise only executed entries are counted and removed, and pending ones stay in
    // place.
    if (elementsProcessed) {
      // Entire elements list is processed. Swift clearing without check of
      // executed elements.
      countElements(elemCounts);
      myChanges.clear();
      elementsProcessed = false;
      return;
    } else {
      for (Iterator iter = myChanges.iterator(); iter.hasNext();) {
        DeltaElement nextElem = (DeltaElement) iter.next();
        if (nextElem.isExecuted()) {
          countElement(nextElem, elemCounts);
          iter.remove();
        }
      }
    }
  }

  /**
   * Sets a new delta element at a given index in this delta.
   * 
   * @param index
   *          the index accessing the delta element.
   * @param anElem
   *          the delta element to be stored at this index.
   */
  public void setObject(int index, DeltaElement anElem) {

    // Unlike add, this replaces the entry directly without the merge rules, so duplicate entries
    // for one object can result.
    DeltaElement listElem = (DeltaElement) anElem.clone();

    // Set the current supplier name, if not already set (do not override
    // already given qualifier values).
    if (mySupplierName != null) {
      String currQval = listElem.getMySupplierName();
      if (currQval == null) {
        listElem.setMySupplierName(mySupplierName);
      }
    }

    myChanges.set(index, listElem);
  }

  /**
   * Sets a new type of operation at a given index in this delta.
   * 
   * @param index
   *          the index accessing the delta element.
   * @param operationType
   *          the delta element type that is to be set at this index.
   */
  public void setOperation(int index, int operationType) {
    DeltaElement target = (DeltaElement) myChanges.get(index);
    // Changing the operation of an entry that is already counted is not possible; counts are taken
    // only when the entry is removed by clear().
    target.setMyOperation(operationType);
  }

  /**
   * Sets the delta element at this index as executed.
   * 
   * @param index
   *          the index accessing the delta element.
   */
  public void setExecuted(int index) {
    DeltaElement target = (DeltaElement) myChanges.get(index);
    target.setExecuted(true);
  }

  /**
   * <pre>
   * size() is used to get the number of delta elements of this delta.
   * @return The number of delta elements of this delta.
   * </pre>
   */
  public int size() {
    return myChanges.size();
  }

  /**
   * Gets the name of the supplier (creator) of this delta.
   * 
   * @return The supplier name of this delta, if specified, otherwise
   *         <code>null</code>.
   */
  public String getMySupplierName() {
    return mySupplierName;
  }

  /**
   * Gets the information whether the delta updates provider synchronization
   * times to the current time.
   * 
   * @return <code>true</code>, if the delta updates provider synchronization
   *         times, <code>false</code>, otherwise.
   */
  public boolean isSyncTimeUpdated() {
    return syncTimeUpdated;
  }

  /**
   * Gets the information whether the delta removes the provider
   * synchronization time qualifier of processed elements ("clean").
   * 
   * @return <code>true</code>, if the delta removes provider synchronization
   *         times, <code>false</code>, otherwise.
   */
  public boolean isSyncTimeCleaned() {
    return syncTimeCleaned;
  }

  /**
   * Sets the supplier name of this delta.
   * 
   * @param supplierName
   *          the supplier name, or <code>null</code> if not specified.
   */
  public void setMySupplierName(String supplierName) {
    mySupplierName = supplierName;
  }

  /**
   * Sets the flag for the execution for this delta regarding the provider
   * synchronization time update. If this flag is <code>true</code>, the
   * synchronization time is set to the current time for elements with update
   * or undefined synchronization time mode.
   * 
   * @param updated
   *          the update flag for provider synchronization time.
   */
  public void setSyncTimeUpdated(boolean updated) {
    syncTimeUpdated = updated;
  }

  /**
   * Sets a flag for the execution of deletion of provider synchronization
   * times. If this flag is <code>true</code> and the update flag is
   * <code>false</code>, the synchronization time is removed from processed
   * elements with undefined synchronization time mode. If it is
   * <code>false</code>, then nothing happens to the synchronization time
   * properties.
   * 
   * @param cleaned
   *          the clean flag for provider synchronization time.
   */
  public void setSyncTimeCleaned(boolean cleaned) {
    syncTimeCleaned = cleaned;
  }

  /**
   * The GenericBuilder object currently assigned to this delta object. It
   * gets each element as working element during the processing.
   * 
   * @return the GenericBuilder to be used for execution of the delta, or
   *         <code>null</code> if not specified.
   */
  public GenericBuilder getMyBuilder() {
    return myBuilder;
  }

  /**
   * Sets the GenericBuilder object that shall be used for the execution of this
   * delta.
   * If it was set, each element is set as its working element before it is
   * processed.
   * 
   * @param builderObj
   *          the GenericBuilder to be used or <code>null</code> if it shall not
   *          be used.
   */
  public void setMyBuilder(GenericBuilder builderObj) {
    myBuilder = builderObj;
  }

  /**
   * Processes the changes that are defined in the delta object on the broker.
   * If the Builder object is specified, each element is set as its working
   * element before the element is processed.
   * Processing stops at the first error.
   * 
   * @see com.sap.sld.api.builder.GenericBuilder#setWorkingElement(com.sap.sld.api.builder.DeltaElement)
   * @see #getMyBuilder
   * 
   * @throws CIMException
   *           on a processing error.
   */
  public void processDelta() throws CIMException {
    processDeltaImpl(true);
  }

  /**
   * Processes the changes that are defined in the delta object on the broker,
   * ignoring failed elements. Failed elements stay unexecuted.
   * 
   * @throws CIMException
   *           on a processing error.
   */
  public void processFaultyDelta() throws CIMException {
    processDeltaImpl(false);
  }

  /**
   * Each call starts at index 0 and skips executed entries. Calling again after a failure
   * therefore retries only what has not yet succeeded.
   */
  private void processDeltaImpl(boolean errorStop) throws CIMException {
    // Execute always starts at beginning (=0).

    for (int i = 0; i < myChanges.size(); i++) {
      DeltaElement nextElem = (DeltaElement) myChanges.get(i);
      if (!nextElem.isExecuted()) {

        if (myBuilder != null) {
          // The builder sees the element before any broker call, so it also sees elements whose
          // operation then fails.
          myBuilder.setWorkingElement(nextElem);
        }

        String elemOp = "unknown";

        try {
          // Use the generic processing implemented in the methods
          // of the Delta.
          switch (nextElem.getMyOperation()) {

          // A "keep" operation where the sync time shall be added or updated.
          case 0:
            elemOp = "keep";
            // The sync time is set for a keep entry when the element itself asks for update mode,
            // or when its mode is undefined and the delta-wide update flag is on.
            if (nextElem.isSyncTimeModeUpdate()
                || (nextElem.isSyncTimeModeUndefined() && syncTimeUpdated)) {
              setSyncTime(nextElem);
            }
            // A "keep" operation were the sync time shall be cleaned.
            if (syncTimeCleaned && !syncTimeUpdated
                && nextElem.isSyncTimeModeUndefined()) {
              removeSyncTime(nextElem);
            }
            break;
          case 1:
            elemOp = "insert";
            createObject(nextElem);
            break;
          case 2:
            elemOp = "update";
            modifyObject(nextElem, nextElem.isMergeProperties());
            break;
          case 3:
            elemOp = "modify";
            createOrModifyObject(nextElem, nextElem.isMergeProperties());
            break;
          case 4:
            elemOp = "delete";
            deleteObject(nextElem);
            break;
          case 5:
            elemOp = "rename";
            renameObject(nextElem, nextElem.isMergeProperties());
            break;
          // NoOp (6) and unknown operations do nothing but are still marked executed below.
          default:
            break;
          }
        } catch (CIMException ce) {
          // In stop mode the exception leaves the loop before elementsProcessed is set, so the
          // next add does not clear the list.
          if (errorStop) {
            throw ce;
          }
          logger.debug("Failed to process the {0} operation on delta element {1}.",
              new Object[] { elemOp, nextElem.toDisplayString() });
          logger.debug("Ignoring the failure to process the {0} operation.",
              new Object[] { elemOp }, ce);
          // Skips setExecuted, so the failed element stays pending for a later run or until the
          // next add clears the processed delta.
          continue;
        }

        // Set this element as executed (taking care of repeatable adds and
        // areExecuted flag in elements).
        nextElem.setExecuted(true);
      }
    }

    // Set the flag to be checked for poss. resets in add method.
    elementsProcessed = true;

  }

  /**
   * Tells whether the elements of the delta have already been processed.
   * @return <code>true</code>, if the elements have been processed,
   *         <code>false</code> otherwise.
   */
  public boolean isProcessed() {
    return elementsProcessed;
  }

  /**
   * Gets the first element that may be processed in this delta.
   * @return The first unprocessed element of this delta (or <code>null</code>,
   *         if all elements have been executed already).
   */
  public DeltaElement getFirstNonProcessedElement() {
    DeltaElement result = null;
    for (int i = 0; i < myChanges.size(); i++) {
      DeltaElement nextElem = (DeltaElement) myChanges.get(i);
      if (!nextElem.isExecuted()) {
        return nextElem;
      }
    }
    return result;
  }

  /**
   * Gets the number of object delta elements with a specified type of
   * operation.
   * 
   * @param operationType
   *          the delta element type whose occurences are to be processed.
   * @return The number of delta elements with the specified type of operation,
   *         including the already processed delta elements.
   */
  public int count(int operationType) {
    // The live list is counted first, then the totals of already cleared elements are added.
    // Example: 2 inserts in the list, elemCounts[0] = 3 and elemCounts[7] = 1 give count(1) = 6.
    int count = 0;
    for (int i = 0; i < myChanges.size(); i++) {
      DeltaElement nextElem = (DeltaElement) myChanges.get(i);
      if (nextElem.getMyOperation() == operationType) {
        count++;
      }
    }

    switch (operationType) {
    case 0:
      count += (elemCounts[5] + elemCounts[12]);
      break;
    case 1:
      count += (elemCounts[0] + elemCounts[7]);
      break;
    case 2:
      count += (elemCounts[1] + elemCounts[8]);
      break;
    case 3:
      count += (elemCounts[2] + elemCounts[9]);
      break;
    case 4:
      count += (elemCounts[3] + elemCounts[10]);
      break;
    case 5:
      count += (elemCounts[4] + elemCounts[11]);
      break;
    default:
      // Any other operation type, including NoOp (6), reads the "other" buckets. count(6) and
      // count(99) therefore return the same accumulated part.
      count += (elemCounts[6] + elemCounts[13]);
      break;
    }

    return count;
  }

  private void countElements(int[] counts) {
    for (int i = 0; i < myChanges.size(); i++) {
      DeltaElement nextElem = (DeltaElement) myChanges.get(i);
      countElement(nextElem, counts);
    }
  }

  private void countElement(DeltaElement elem, int[] counts) {
    // Each element goes to the association half (7 to 13) or the plain half (0 to 6). Keep (0)
    // maps to "untouched" and unknown operations to "other".
    boolean isAssoc = elem.getMyInstanceName().isAssociationInstance();
    if (isAssoc) {
      switch (elem.getMyOperation()) {
      case 0:
        counts[12]++;
        break;
      case 1:
        counts[7]++;
        break;
      case 2:
        counts[8]++;
        break;
      case 3:
        counts[9]++;
        break;
      case 4:
        counts[10]++;
        break;
      case 5:
        counts[11]++;
        break;
      default:
        counts[13]++;
        break;
      }
    } else {
      switch (elem.getMyOperation()) {
      case 0:
        counts[5]++;
        break;
      case 1:
        counts[0]++;
        break;
      case 2:
        counts[1]++;
        break;
      case 3:
        counts[2]++;
        break;
      case 4:
        counts[3]++;
        break;
      case 5:
        counts[4]++;
        break;
      default:
        counts[6]++;
        break;
      }
    }
  }

  /**
   * Prints the number of objects for each type of operation, separately for
   * plain and association instances.
   * 
   * @return string with a short summary of the number of elements by type of
   *         operation.
   */
  public String printCounts() {

    // Live elements are counted into a fresh array so that printing does not change elemCounts.
    int[] currCounts = new int[NUMBER_OF_ELEM_COUNTS];
    countElements(currCounts);

    return MessageFormat.format(printCountsMsgFormat, new Object[] {
        MiscUtil.NEWLINE, new Integer(elemCounts[0] + currCounts[0]),
        new Integer(elemCounts[1] + currCounts[1]),
        new Integer(elemCounts[2] + currCounts[2]),
        new Integer(elemCounts[3] + currCounts[3]),
        new Integer(elemCounts[4] + currCounts[4]),
        new Integer(elemCounts[5] + currCounts[5]),
        new Integer(elemCounts[6] + currCounts[6]),
        new Integer(elemCounts[7] + currCounts[7]),
        new Integer(elemCounts[8] + currCounts[8]),
        new Integer(elemCounts[9] + currCounts[9]),
        new Integer(elemCounts[10] + currCounts[10]),
        new Integer(elemCounts[11] + currCounts[11]),
        new Integer(elemCounts[12] + currCounts[12]),
        new Integer(elemCounts[13] + currCounts[13]) });
  }

  /**
   * Processes the update of provider synchronization time for a delta element.
   * This is only necessary if the delta element has operation "keep", but the
   * property
   * synchronization time must still be updated.
   * 
   * @param obj
   *          is the delta element in which the change occurs.
   * @throws CIMException
   *           on a processing error.
   */
  public void setSyncTime(DeltaElement obj) throws CIMException {

    CIMReference objInstanceName = obj.getMyInstanceName();

    try {
      myCIMClient.setProviderSyncTime(objInstanceName, new Date());
      if (logger.isLogging(Level.FINE)) {
        logger.fine("Provider synchronization time updated for {0}.",
            new Object[] { obj.toDisplayString() });
      }
    } catch (CIMCommunicationException cce) {
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("Communication exception in delta method setSyncTime for "
            + objInstanceName.toString(), null, cce);
      }
      throw cce;
    } catch (CIMException lce) {
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("CIM exception in delta method setSyncTime "
            + objInstanceName.toString(), null, lce);
      }
      throw lce;
    }
  }

  /**
   * Removes the provider synchronization time qualifier for a delta element.
   * 
   * @param obj
   *          is the delta element in which the change occurs.
   * @throws CIMException
   *           on a processing error.
   */
  public void removeSyncTime(DeltaElement obj) throws CIMException {

    CIMReference objInstanceName = obj.getMyInstanceName();

    try {
      CIMInstance serverInstance = myCIMClient.getInstance(objInstanceName,
          false, true, false, null);
      // The write below is done only when the qualifier is present, so an instance without it is
      // left unmodified.
      CIMQualifier qualifier = serverInstance.getQualifier(SLDElementNames.Q_SAP_ProviderSyncTime);

      if (qualifier != null) {
        // The qualifier is removed from the writable instance and sent with modifyInstance, not
        // changed on the fetched instance.
        CIMInstance modInstance = (CIMInstance) serverInstance.getWritable();

        modInstance.removeQualifier(SLDElementNames.Q_SAP_ProviderSyncTime);
        myCIMClient.modifyInstance(objInstanceName, modInstance, true, null);

        if (logger.isLogging(Level.FINE)) {
          logger.fine("Provider synchronization time removed for {0}.",
              new Object[] { obj.toDisplayString() });
        }
      }
    } catch (CIMCommunicationException cce) {
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug(
            "Communication exception in delta method removeSyncTime for "
                + objInstanceName.toString(), null, cce);
      }
      throw cce;
    } catch (CIMException lce) {
      // A missing instance is ignored.
      if (lce.getErrorCode() != CIM_ERR_NOT_FOUND) {
        if (logger.isLogging(Level.DEBUG)) {
          logger.debug("CIM exception in delta method removeSyncTime "
              + objInstanceName.toString(), null, lce);
        }
        throw lce;
      }
    }
  }

  /**
   * Processes a create for a delta element.
   * 
   * @param obj
   *          is the delta element in which the change occurs.
   * @throws CIMException
   *           on a processing error.
   */
  public void createObject(DeltaElement obj) throws CIMException {

    CIMReference newInstanceName = obj.getMyInstanceName();
    CIMInstance newInstance = obj.getMyInstance();
    // nothing
    if (newInstance == null) {
      return;
    }

    // UPDATE mode, force setting sync time to null as default
    if (obj.isSyncTimeModeUpdate()
        || (obj.isSyncTimeModeUndefined() && syncTimeUpdated)) {
      obj.setMyProviderSyncTime(null);
    }

    try {
      myCIMClient.createInstance(newInstance);
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("Delta element processed: create {0}.",
            new Object[] { obj.toDisplayString() });
      }
    } catch (CIMCommunicationException cce) {
      if (logger.isLogging(Level.DEBUG)) {
        logger
            .debug("Communication exception in delta method createObject "
                + newInstanceName.toString(), null, cce);
      }
      throw cce;
    } catch (CIMException lce) {
      // Both branches rethrow. ALREADY_EXISTS is only logged differently, so a plain insert of an
      // existing object fails the element, unlike modify (3).
      if (lce.getErrorCode() != CIM_ERR_ALREADY_EXISTS) {
        if (logger.isLogging(Level.DEBUG)) {
          logger.debug("CIM exception in delta method createObject "
              + newInstanceName.toString(), null, lce);
        }
        throw lce;
      }
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("Existing object found in delta method createObject "
            + newInstanceName.toString(), null, lce);
      }
      throw lce;
    }
  }

  /**
   * Processes a modification of a delta element.
   * 
   * @param obj
   *          is the delta element in which the change occurs.
   * @param merge
   *          <code>true</code> means that certain parts of the object shall be
   *          accumulated within this operation, <code>false</code> otherwise.
   * @throws CIMException
   *           on a processing error.
   */
  public void modifyObject(DeltaElement obj, boolean merge)
      throws CIMException {

    CIMReference modInstanceName = obj.getMyInstanceName();
    CIMInstance modInstance = obj.getMyInstance();
    // Nothing to do without instance name and instance.
    if (modInstanceName == null || modInstance == null) {
      return;
    }

    // UPDATE mode, force setting sync time to null as default
    if (obj.isSyncTimeModeUpdate()
        || (obj.isSyncTimeModeUndefined() && syncTimeUpdated)) {
      obj.setMyProviderSyncTime(null);
    }

    try {
      if (merge) {
        // With merge, the sync time is cleaned after the merge has reached the broker. Without
        // merge, no cleaning step runs here.
        myCIMClient.mergeInstance(modInstanceName, modInstance, true, null);
        if (syncTimeCleaned && !syncTimeUpdated
            && obj.isSyncTimeModeUndefined()) {
          removeSyncTime(obj);
        }
      } else {
        myCIMClient.modifyInstance(modInstanceName, modInstance, true, null);
      }
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("Delta element processed: modify {0} {1} merge.",
            new Object[] { obj.toDisplayString(), merge ? "with" : "without" });
      }
    } catch (CIMCommunicationException cce) {
      if (logger.isLogging(Level.DEBUG)) {
        logger
            .debug("Communication exception in delta method modifyObject "
                + modInstanceName.toString(), null, cce);
      }
      throw cce;
    } catch (CIMException lce) {
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("CIM exception in delta method modifyObject "
            + modInstanceName.toString(), null, lce);
      }
      throw lce;
    }
  }

  /**
   * Processes a create-or-modify of a delta element.
   * The create is tried first, then the modify in case the
   * object already exists.
   * 
   * @param obj
   *          is the delta element in which the change occurs.
   * @param merge
   *          <code>true</code> means that the modify merges the properties,
   *          <code>false</code> otherwise.
   * @throws CIMException
   *           on a processing error.
   */
  public void createOrModifyObject(DeltaElement obj, boolean merge)
      throws CIMException {

    CIMReference newInstanceName = obj.getMyInstanceName();
    CIMInstance newInstance = obj.getMyInstance();
    // nothing
    if (newInstance == null) {
      return;
    }

    // UPDATE mode, force setting sync time to null as default
    if (obj.isSyncTimeModeUpdate()
        || (obj.isSyncTimeModeUndefined() && syncTimeUpdated)) {
      obj.setMyProviderSyncTime(null);
    }

    try {
      // Create is tried first. Only ALREADY_EXISTS falls back to modifyObject, so a modify works
      // whether or not the object exists.
      myCIMClient.createInstance(newInstance);
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("Delta element processed: create or modify {0}.",
            new Object[] { obj.toDisplayString() });
      }
    } catch (CIMCommunicationException cce) {
      if (logger.isLogging(Level.DEBUG)) {
        logger
            .debug(
                "Communication exception in delta method createOrModifyObject "
                    + newInstanceName.toString(), null, cce);
      }
      throw cce;
    } catch (CIMException lce) {
      if (lce.getErrorCode() != CIM_ERR_ALREADY_EXISTS) {
        if (logger.isLogging(Level.DEBUG)) {
          logger.debug(
              "CIM exception in delta method createOrModifyObject "
                  + newInstanceName.toString(), null, lce);
        }
        throw lce;
      } else {
        // Errors from the fallback modify propagate directly from modifyObject.
        modifyObject(obj, merge);
      }
    }
  }

  /**
   * Processes a deletion of a delta element, including its references.
   * 
   * @param obj
   *          is the delta element in which the change occurs.
   * @throws CIMException
   *           on a processing error.
   */
  public void deleteObject(DeltaElement obj) throws CIMException {

    CIMReference delInstanceName = obj.getMyInstanceName();
    // Do nothing if no instance name specified.
    if (delInstanceName == null) {
      return;
    }

    try {
      // References are deleted with the instance, so association instances pointing at it
      // disappear as well.
      myCIMClient.deleteInstanceWithReferences(delInstanceName);
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("Delta element processed: delete {0} with references.",
            new Object[] { obj.toDisplayString() });
      }
    } catch (CIMCommunicationException cce) {
      if (logger.isLogging(Level.DEBUG)) {
        logger
            .debug("Communication exception in delta method deleteObject "
                + delInstanceName.toString(), null, cce);
      }
      throw cce;
    } catch (CIMException lce) {
      // Deleting an object that is already gone counts as success and the element is marked
      // executed.
      if (lce.getErrorCode() != CIM_ERR_NOT_FOUND) {
        if (logger.isLogging(Level.DEBUG)) {
          logger.debug("CIM exception in delta method deleteObject "
              + delInstanceName.toString(), null, lce);
        }
        throw lce;
      }
    }
  }

  /**
   * Processes a rename of a delta element from its old instance name to its
   * new instance.
   * 
   * @param renameObj
   *          is the delta element in which the change occurs.
   * @param merge
   *          <code>true</code> means that certain parts of the object shall be
   *          accumulated within this operation, <code>false</code> otherwise.
   * @throws CIMException
   *           on a processing error.
   */
  public void renameObject(DeltaElement renameObj, boolean merge)
      throws CIMException {

    CIMReference oldInstanceName = renameObj.getMyOldInstanceName();
    CIMReference newInstanceName = renameObj.getMyInstanceName();
    CIMInstance newInstance = renameObj.getMyInstance();

    // Nothing to do without old name, new name and instance.
    if (oldInstanceName == null || newInstanceName == null
        || newInstance == null) {
      return;
    }

    // UPDATE mode, force setting sync time to null as default
    if (renameObj.isSyncTimeModeUpdate()
        || (renameObj.isSyncTimeModeUndefined() && syncTimeUpdated)) {
      renameObj.setMyProviderSyncTime(null);
    }

    try {
      myCIMClient.renameInstance(oldInstanceName, newInstance, true, true,
          true, merge);
      // Cleaning happens only after a successful rename, so a failed rename leaves the sync time
      // untouched.
      if (syncTimeCleaned && !syncTimeUpdated && renameObj.isSyncTimeModeUndefined()) {
        removeSyncTime(renameObj);
      }
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("Delta element processed: rename {0} to {1}.",
            new Object[] { oldInstanceName.toString(),
                newInstanceName.toString() });
      }
    } catch (CIMCommunicationException cce) {
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("Communication exception in delta method renameObject "
            + oldInstanceName.toString() + " -> "
            + newInstanceName.toString(), null, cce);
      }
      throw cce;
    } catch (CIMException lce) {
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("CIM exception in delta method renameObject "
            + oldInstanceName.toString() + " -> "
            + newInstanceName.toString(), null, lce);
      }
      throw lce;
    }
  }

}
