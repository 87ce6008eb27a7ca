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
import com.sap.sld.api.wbem.exception.SAPDetailErrorCodes;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * The <code>GenericDelta</code> realization of the <code>IDelta</code>
 * interface. This delta implementation uses an <code>ArrayList</code> as its
 * internal collection.
 */
public class GenericDelta implements IDelta {
    /**
     * Tracing and logging.
     */
    private static final Logger logger = Logger.getLogger(GenericDelta.class
	    .getName());

    /**
     * There are eight operation slots for plain instances followed by eight for association
     * instances. printCountsMsgFormat, count and countElement all depend on this layout.
     */
    private static final int NUMBER_OF_ELEM_COUNTS = 16;

    /**
     * Argument 0 is the line separator, and arguments 1 to 16 map to elemCounts[0] to [15] plus
     * the live counts. The "#" pattern prints numbers without grouping separators.
     */
    private static final String printCountsMsgFormat = "{0}{1,number,########} instances to be inserted,"
	    + "{0}{2,number,########} instances to be updated,"
	    + "{0}{3,number,########} instances to be inserted or updated,"
	    + "{0}{4,number,########} instances to be deleted,"
	    + "{0}{5,number,########} instances to be renamed,"
	    + "{0}{6,number,########} instances to be renamed or deleted + inserted (or updated),"
	    + "{0}{7,number,########} instances to be untouched,"
	    + "{0}{8,number,########} other instances."
	    + "{0}{9,number,########} association instances to be inserted,"
	    + "{0}{10,number,########} association instances to be updated,"
	    + "{0}{11,number,########} association instances to be modified/created,"
	    + "{0}{12,number,########} association instances to be deleted,"
	    + "{0}{13,number,########} association instances to be renamed,"
	    + "{0}{14,number,########} association instances to be renamed or deleted + inserted (or updated),"
	    + "{0}{15,number,########} association instances to be untouched,"
	    + "{0}{16,number,########} other association instances.";

    /**
     * Count array for the different categories:
     * insert, update, update or insert, delete, rename, rename must / rename fallback,
     * untouched, others,
     * insert, update, update / insert, delete, rename, rename must / rename fallback,
     * untouched, others
     */
    private final int[] elemCounts = new int[NUMBER_OF_ELEM_COUNTS];

    /**
     * The internal collection for this delta.
     */
    private final ArrayList<DeltaElement> myChanges = new ArrayList<DeltaElement>();

    /**
     * A WBEMClient connecting to the CIM server, which this delta is working on.
     */
    private WBEMClient myCIMClient = null;

    /**
     * The expected builder-supplier association name used for the setting of this property
     * in all transferred delta elements, unless they have their own property value set.
     */
    private String mySupplierName = null;
    
    /**
     * The flag indicating whether the synchronization time was updated for at
     * least one system in the log. It determines whether all systems should be
     * updated by the actual release run.
     */
    private boolean syncTimeUpdated = false;

    /**
     * The flag indicating whether old synchronization time was cleaned for
     * at least one system in the log. It determines whether the provider
     * synchronization time qualifier should be removed from the instances by the actual release run.
     */
    private boolean syncTimeCleaned = false;

    /**
     * Flag to indicate the silent mode.
     * Defaults to false.
     */
    private boolean silentMode = false;
    
    /**
     * List of CIM exceptions issued in silent mode.
     */
    private final ArrayList<CIMException> silentExceptions = new ArrayList<CIMException>();
    
    /**
     * List of other CIM exceptions issued in processing.
     */
    private final ArrayList<CIMException> faultyExceptions = new ArrayList<CIMException>();
    
    /**
     * List of rename exceptions issued during a move operation.
     */
    private final ArrayList<CIMException> renameExceptions = new ArrayList<CIMException>();

    /**
     * Indicator flag whether the delta elements have been processed.
     * Move of elements requires processing.
     */
    private boolean elementsProcessed = false;
    
    /**
     * This delta's builder instance.
     */
    private GenericBuilder myBuilder = null;
    
    /**
     * Constructor.
     */
    public GenericDelta(WBEMClient aCIMClient) {
	myCIMClient = aCIMClient;
    }
    
    /**
     * An accessor for the WBEMClient client instance.
     * 
     * @return -WBEMClient client instance for this delta.
     */
    public WBEMClient getMyCIMClient() {
	return myCIMClient;
    }
    
    /**
     * Add operation with merging.
     * Add the next <code>DeltaElement</code>,
     * by analyzing the existing delta and merging the new element into the
     * pending elements found with the same instance name.
     * If no such element was found, then no merging is required.
     * 
     * @param anElem the <code>DeltaElement</code> to be merged
     *               into the existing delta elements.
     */
    public void add(DeltaElement anElem) {
	// Once processed, adding starts a fresh delta. clear empties all elements and the three
	// exception lists after adding their counts to elemCounts.
	if (elementsProcessed) {
	    clear();
	}
	// The analysis will be done on a clone,
	// such that the given parameter element remains unchanged.
	DeltaElement listElem = (DeltaElement) anElem.clone();
	// In case the processed delta is a temporary one used for single-CR processing,
	// it may be possible that the previously set property Q_SAP_MasterBuilder is missing as the 
	// master build is not in the current delta, but only in the originating persistent delta.
	if (mySupplierName != null) {
	    String currQval = listElem.getMySupplierName();
	    // The supplier name is filled in only when the element has none, so an explicit value
	    // always wins.
	    if (currQval == null) {
		// The supplier name is set only if it had been missing.
		// This way a person editing the csv-file or the "checked-out" xml-file is able 
		// to overwrite the master builder value, which will be incorporated into the new delta 
		// at the first delta import.
		listElem.setMySupplierName(mySupplierName);
	    }
	}
	// Get the positions for all elements in the delta with the same instance.
	int[] currPositions = indexesOf(listElem);
	if (currPositions.length == 0) {
	    // This is a completely new instance (in the delta).
	    // No merging required, just add it.
	    myChanges.add(listElem);
	} else {
	    // The element is already present in the delta.
	    // Merge it with the previous version.
	    mergeElement(listElem, currPositions);
	}	
    }

    /**
     * Automatic element operation handling for cases in the incremental
     * import when an instance which was to be inserted or updated in
     * a previous builds is now to be deleted, or the other way round. 
     *  
     * @param anElem - the element to be added.
     * @param positions - the positions of matching elements.
     */
    private void mergeElement(DeltaElement anElem, int[] positions) {
	boolean addFinally = true;
	int newOp = anElem.getMyOperation();
	// Keep (0) and replace (6) are never appended when the instance is already pending; they only
	// act through the matrix on the pending elements.
	if ((newOp == 0) || (newOp == 6)) {
	    addFinally = false;
	}
	// newOp is read once before this loop, so later positions are still judged by the element's
	// original operation even after an earlier position has switched the element to modify (3).
	// When several pending elements match, the same clone can end up stored at more than one
	// index.
	for (int i = 0; i < positions.length; i++) {
	    int nextPosition = positions[i];
	    DeltaElement presentElem = myChanges.get(nextPosition);
	    int presentOp = presentElem.getMyOperation();
	    addFinally = adaptElementOperation(anElem, addFinally, newOp,
		    nextPosition, presentElem, presentOp);
	}
	if (addFinally) {
	    myChanges.add(anElem);
	}
    }

    /**
     * The actual element operation adaptation according to the delta matrix, which implements
     * the logical decision making.
     * 
     * @param anElem
     * 	 Element to be merged.
     * @param addFinally
     *   The "final-add" decision flag.
     * @param newOp
     *   The operation of the element to be merged.
     * @param nextPosition
     *   Position of the element to be merged.
     * @param presentElem
     *   The partner element.
     * @param presentOp
     *   Operation of the partner element.
     * @return
     *   The adapted addFinally flag.
     */
    private boolean adaptElementOperation(DeltaElement anElem,
	    boolean addFinally, int newOp, int nextPosition,
	    DeltaElement presentElem, int presentOp) {
	// Operation codes: 0 keep, 1 insert, 2 update, 3 modify, 4 delete, 5 rename, 6 replace, 7 move.
	switch (presentOp) {
	// A pending insert takes the new element's place for insert or modify, and for update too,
	// which then becomes modify (3). A new delete, rename or move turns the insert into replace
	// (6), and the new element is still appended after it.
	case 1:
	    switch (newOp) {
	    case 1:
	    case 3:
		myChanges.set(nextPosition, anElem);
		addFinally = false;
		break;
	    case 2:
		anElem.setMyOperation(3);
		myChanges.set(nextPosition, anElem);
		addFinally = false;
		break;
	    case 4:
	    case 5:
	    case 7:
		presentElem.setMyOperation(6);
		break;
	    default:
		// Do nothing
	    }
	    break;
	// A pending update is overwritten by a new update or modify; a new insert overwrites it as
	// modify (3). A new delete, rename or move turns the update into replace (6) and is appended.
	case 2:
	    switch (newOp) {
	    case 1:
		anElem.setMyOperation(3);
		myChanges.set(nextPosition, anElem);
		addFinally = false;
		break;

	    case 2:
	    case 3:
		myChanges.set(nextPosition, anElem);
		addFinally = false;
		break;
	    case 4:
	    case 5:
	    case 7:
		presentElem.setMyOperation(6);
		break;
	    default:
		// Do nothing
	    }
	    break;

	// A pending modify stays a modify whatever insert, update or modify follows. A delete, rename
	// or move turns it into replace (6) and is appended.
	case 3:
	    switch (newOp) {
	    case 1:
	    case 2:
		anElem.setMyOperation(3);
		myChanges.set(nextPosition, anElem);
		addFinally = false;
		break;
	    case 3:
		myChanges.set(nextPosition, anElem);
		addFinally = false;
		break;
	    case 4:
	    case 5:
	    case 7:
		presentElem.setMyOperation(6);
		break;
	    default:
		// Do nothing
	    }
	    break;

	// A pending delete is never overwritten; it becomes replace (6). A new insert or update is
	// appended as modify (3), so the delete record stays ahead of the re-creation in list order.
	case 4:
	    switch (newOp) {
	    case 1:
	    case 2:
		anElem.setMyOperation(3);
		presentElem.setMyOperation(6);
		break;
	    case 3:
	    case 5:
	    case 4:
	    case 7:
		presentElem.setMyOperation(6);
		break;
	    default:
		// Do nothing
	    }
	    break;

	// A pending rename or move is left as is. A new insert or update is appended as modify (3), so
	// it runs after the rename in list order.
	case 5:
	case 7:
	    switch (newOp) {
	    case 1:
	    case 2:
		anElem.setMyOperation(3);
		break;
	    default:
		// Do nothing
	    }
	    break;
	default:
	    // Do nothing
	}
	return addFinally;
    }

    /**
     * Contain operation.
     * Check whether the next given <code>DeltaElement</code>
     * is already contained in this delta. The analysis is per
     * CIM instance name, but <B>NOT</B> per element operation,
     * such that the elements are considered to be the same
     * also if their operations are different.
     * Only positive answer is postponed as long as there is
     * no confirmation of an actual processing.
     * 
     * @param anElem the <code>DeltaElement</code> to be searched.
     * @return <code>boolean</code> indicator
     *         whether the element is contained in this delta
     *         (<b>still</b> without a processing confirmation).
     */
    public boolean contains(DeltaElement anElem) {
	for (int i = 0; i < myChanges.size(); i++) {
	    DeltaElement nextElem = myChanges.get(i);
	    // Matches use DeltaElement.equals and skip executed elements, so an executed element for
	    // the same instance never merges with a new one.
	    if ((!nextElem.isExecuted()) && (nextElem.equals(anElem))) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Index of operation.
     * Find the index within this delta of the first found pending
     * <code>DeltaElement</code> for the given CIM instance name.
     * The analysis is per CIM instance name, but <B>NOT</B> per element
     * operation, such that the elements are considered to be the same
     * also if their operations are different.
     * 
     * @param anElem the <code>DeltaElement</code> to be searched.
     * @return the index of the first found <code>DeltaElement</code>
     *         in this delta for the same CIM instance name.
     *         If this element is missing, the value <code>-1</code>
     *         is returned as an "impossible index".
     */
    public int indexOf(DeltaElement anElem) {
	for (int i = 0; i < myChanges.size(); i++) {
	    DeltaElement nextElem = myChanges.get(i);
	    if ((!nextElem.isExecuted()) && (nextElem.equals(anElem))) {
		return i;
	    }
	}
	return -1;
    }
    
    /**
     * All indices operation.
     * Determine the indices of all pending
     * <code>DeltaElement</code> for the given CIM instance name.
     * The analysis is per CIM instance name, but <B>NOT</B> per element
     * operation, such that the elements are considered to be the same
     * also if their operations are different.
     * 
     * @param anElem the <code>DeltaElement</code> to be searched.
     * @return the indices of all pending <code>DeltaElement</code>
     *         in this delta for the same CIM instance name.
     *         If this element is missing, the returned array
     *         will have size <B>0</B>.
     */
    public int[] indexesOf(DeltaElement anElem) {
	ArrayList<Integer> indexList = new ArrayList<Integer>();
	for (int i = 0; i < myChanges.size(); i++) {
	    DeltaElement nextElem = myChanges.get(i);
	    if ((!nextElem.isExecuted()) && (nextElem.equals(anElem))) {
		indexList.add(new Integer(i));
	    }
	}
	// Transform the list into an array as type int.
	int[] result = new int[indexList.size()];
	for (int j = 0; j < indexList.size(); j++) {
	    result[j] = indexList.get(j).intValue();
	}
	return result;
    }

    /**
     * Get operation.
     * Get the <code>DeltaElement</code>
     * from the given index of the delta.
     * The indexes start from <code>zero</code>.
     * 
     * @param index the index of the requested <code>DeltaElement</code>.
     * @return the <code>DeltaElement</code> element with
     *         the required index in this delta.
     */
    public DeltaElement getObject(int index) {
	return myChanges.get(index);
    }
    
    /**
     * Iterate over the elements,
     * from the start to the end.
     * 
     * @return the <code>Iterator</code> over
     *         the <code>DeltaElement</code> elements of this delta.
     */
    public Iterator<DeltaElement> iterator() {
	return myChanges.iterator();
    }

    /**
     * Remove operation.
     * Remove the <code>DeltaElement</code>
     * from the given index of the delta.
     * The indexes start from <code>zero</code>.
     * 
     * @param index the index of the requested <code>DeltaElement</code>.
     */
    public void remove(int index) {
	myChanges.remove(index);
    }
    
    /**
     * Remove all committed operations.
     * Remove only the <code>DeltaElement</code>
     * elements which have their <code>executed</code>
     * attribute set to <code>true</code>, which means that
     * they have been committed.
     * If the delta has been processed, all elements and collected exceptions are removed.
     */
    public void clear() {
	// After processing, every remaining element, executed or not, is added to elemCounts before
	// the list is emptied, so printCounts and count keep reporting it.
	if (elementsProcessed) {
	    countElements(elemCounts);
	    myChanges.clear();
	    silentExceptions.clear();
	    faultyExceptions.clear();
	    renameExceptions.clear();
	    elementsProcessed = false;
	    return;
	}
	// This is a regular clear.
	Iterator<DeltaElement> iter = myChanges.iterator();
	// A regular clear keeps pending elements and all exceptions. Only executed elements move from
	// the list into elemCounts, so each element is counted there exactly once, when it leaves the
	// list.
	while(iter.hasNext()){
	    DeltaElement nextElem = iter.next();
	    if (nextElem.isExecuted()) {
		countElement(nextElem, elemCounts);
		iter.remove();
	    }
	}
    }

    /**
     * Set element at index.
     * Set the next given <code>DeltaElement</code>
     * at the given index of the delta.
     * The indexes start from <code>zero</code>.
     * 
     * @param index the index of the <code>DeltaElement</code> to be replaced.
     * @param anElem the replacing <code>DeltaElement</code> to be set at the given index.
     */
    public void setObject(int index, DeltaElement anElem) {
	// The analysis will be done on a clone,
	// such that the given parameter element remains unchanged.
	DeltaElement listElem = (DeltaElement) anElem.clone();
	// In case the processed delta is a temporary one used for single-CR processing,
	// it may be possible that the previously set property MasterBuilder is missing as the 
	// master build is not in the current delta, but only in the originating persistent delta.
	if (mySupplierName != null) {
	    String currQval = listElem.getMySupplierName();
	    if (currQval == null) {
		// The supplier name is set only if it had been missing.
		// This way a person editing the csv-file or the "checked-out" xml-file is able 
		// to overwrite the master builder value, which will be incorporated into the new delta 
		// at the first delta import.
		listElem.setMySupplierName(mySupplierName);
	    }
	}
	// Unlike add, this neither merges nor clears a processed delta; it overwrites the slot
	// directly.
	myChanges.set(index, listElem);
    }

    /**
     * Set operation at index.
     * Set the operation type for the 
     * <code>DeltaElement</code> at the given index of the delta.
     * The indexes start from <code>zero</code>.
     * 
     * @param index the index of the <code>DeltaElement</code>.
     * @param operationType the new operation type.
     */
    public void setOperation(int index, int operationType) {
	DeltaElement target = myChanges.get(index);
	target.setMyOperation(operationType);
    }

    /**
     * Mark the execution of an operation at index.
     * Set the <code>executed</code> attribute to true
     * for the <code>DeltaElement</code>
     * at the given index of the delta.
     * The indexes start from <code>zero</code>.
     * 
     * @param index the index of the <code>DeltaElement</code>.
     */
    public void setExecuted(int index) {
	DeltaElement target = myChanges.get(index);
	target.setExecuted(true);
    }

    /**
     * Get size.
     * Get the count of <code>DeltaElement</code> elements in this delta.
     * 
     * @return current number of <code>DeltaElement</code> elements.
     */
    public int size() {
	return myChanges.size();
    }
    
    /**
     * An accessor for the master supplier name.
     * 
     * @return
     * 	- the master supplier name.
     * 
     */
    public String getMySupplierName() {
        return mySupplierName;
    }
    
    /**
     * An accessor for the synchronization time updated flag, 
     * which indicates whether the system-specific synchronization times were
     * updated. In such case, this feature is going to be initiated for all
     * systems in the log, since the synchronization times must be consistent for all instances.
     * @return 
     * 	- boolean
     * flag, which indicates whether the synchronization must be set for all systems
     * which were not cleaned up in the log.
     */
    public boolean isSyncTimeUpdated() {
        return syncTimeUpdated;
    }
    
    /**
     * An accessor for the synchronization time cleaned flag, 
     * which indicates whether the system-specific synchronization time was
     * removed. In such case, this feature is going to be initiated for all
     * systems in the log, since the synchronization time representation for the instances 
     * must be consistent for all systems.
     * @return 
     * 	- boolean
     * flag, which indicates whether the provider synchronization time must be removed for all systems
     * which were not synchronized in the log.
     */
    public boolean isSyncTimeCleaned() {
        return syncTimeCleaned;
    }

    /**
     * A setter for the work flag which indicates that the synchronization times were
     * updated for at least one system in the log.
     * 
     * @param b
     *            - the boolean value of the updated flag.
     */
    public void setSyncTimeUpdated(boolean b) {
        syncTimeUpdated = b;
    }
    
    /**
     * A setter for the work flag which indicates that the synchronization times were
     * removed for at least one system in the log.
     * 
     * @param b
     *            - the boolean value of the cleaned up flag.
     */
    public void setSyncTimeCleaned(boolean b) {
        syncTimeCleaned = b;
    }

    /**
     * A setter for the builder-supplier name, which will be set in delta
     * elements if such supplier name is missing in the current primary delta element.
     * 
     * @param name
     *            - the expected name of the builder-supplier association.
     */
    public void setMySupplierName(String name) {
        mySupplierName = name;
    }
    
    /**
     * An accessor for the builder instance refering this delta.
     * 
     * @return this delta's GenericBuilder instance.
     */
    public GenericBuilder getMyBuilder() {
        return myBuilder;
    }

    /**
     * A setter for the builder instance refering this delta.
     * 
     * @param builder this delta's GenericBuilder instance.
     */
    public void setMyBuilder(GenericBuilder builder) {
        myBuilder = builder;
    }

    /**
     * Set the silent mode flag.
     * 
     * @param silentMode
     *            The flag value to set.
     */
    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

    /**
     * Get the silent mode flag.
     * @return
     * 	  The silent mode flag.
     */
    public boolean isSilentMode() {
        return silentMode;
    }

    /**
     * Get the list of silent exceptions.
     * 
     * @return
     * 	  The silent exceptions.
     */
    public ArrayList<CIMException> getSilentExceptions() {
        // The live list is returned, so a clear after processing also empties what the caller
        // holds.
        return silentExceptions;
    }

    /**
     * @return the list of non-silent exceptions.
     */
    public ArrayList<CIMException> getFaultyExceptions() {
	return faultyExceptions;
    }

    /**
     * @return the list of exceptions issued during the processing of rename operations.
     */
    public ArrayList<CIMException> getRenameExceptions() {
	return renameExceptions;
    }

    /**
     * Log all accumulated silent exceptions with the given log level.
     * @param logLevel the logging level for exceptions.
     *
     */
    public void logSilentExceptions(Level logLevel) {
	// These codes mirror isCIMExceptionCausedByExistingInstances. A code added there gets only the
	// unclassified text here unless it is also added.
	for (CIMException nextExc : silentExceptions) {
	    int nextDetailedErrorCode = nextExc.getDetailErrorCode();
	    switch (nextDetailedErrorCode) {
	    case 6:
		logger.log(logLevel,
			"Missing instance, message = {0}",
			new Object[] { nextExc.getLocalizedMessage() }, null
		);
		break;
	    case 11:
		logger.log(logLevel,
			"Instance does unexpectedly exist, message = {0}",
			new Object[] { nextExc.getLocalizedMessage() }, null
		);
		break;
	    case SAPDetailErrorCodes.ERR_MAX_VIOLATION:
		logger.log(logLevel,
			"Cardinality violation, message = {0}",
			new Object[] { nextExc.getLocalizedMessage() }, null
		);
		break;
	    case SAPDetailErrorCodes.ERR_REF_INST_NOT_FOUND:
		logger.log(logLevel,
			"Missing association end, message = {0}",
			new Object[] { nextExc.getLocalizedMessage() }, null
		);
		break;
	    case SAPDetailErrorCodes.ERR_WEAK_RENAME:
		logger.log(logLevel,
			"Weak association blocks rename, message = {0}",
			new Object[] { nextExc.getLocalizedMessage() }, null
		);
		break;
	    case SAPDetailErrorCodes.ERR_HAS_REFERENCES:
		logger.log(logLevel,
			"Instance is unexpectedly associated, message = {0}",
			new Object[] { nextExc.getLocalizedMessage() }, null
		);
		break;
	    default:
		logger.log(logLevel,
			"Unclassified issue, message = {0}",
			new Object[] { nextExc.getLocalizedMessage() }, null
		);
		break;
	    }
	}
	
    }

    /**
     * Process the whole delta setting all the uncommited element
     * as committed.
     * 
     * @throws CIMException 
     */
    public void processDelta() throws CIMException {
	processDeltaImpl(true);
    }

    /**
     * Process the whole delta ignoring all encountered execution errors.
     * 
     * @throws CIMException 
     */
    public void processFaultyDelta() throws CIMException {
	processDeltaImpl(false);
    }

    /**
     * Process the whole delta setting all the uncommited element
     * as committed.
     * 
     * @throws CIMException 
     */
    private void processDeltaImpl(boolean errorStop) throws CIMException {
	// Elements run in list order, so the merge order in add decides the execution order. Executed
	// elements are skipped, so after a thrown exception a later call resumes with the first
	// unexecuted element.
	for (int i = 0; i < myChanges.size(); i++) {
	    DeltaElement nextElem = myChanges.get(i);
	    if (! nextElem.isExecuted()) {
		if (myBuilder != null) {
		    myBuilder.setWorkingElement(nextElem);
		}
		String elemOp = "unknown";
		try {
		    // Replace (6) and any unknown code have no case: nothing is sent to the server, yet
		    // the element is still marked executed.
		    switch (nextElem.getMyOperation()) {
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
		    case 7:
			elemOp = "move";
			moveObject(nextElem, nextElem.isMergeProperties());
			break;
		    case 0:
			elemOp = "keep";
			// Because && binds tighter than ||, the time is set when the element's mode is update,
			// or when its mode is undefined and at least one system had its sync time updated.
			if (nextElem.isSyncTimeModeUpdate() || 
			    nextElem.isSyncTimeModeUndefined() && syncTimeUpdated) {
			    setSyncTime(nextElem);
			}
			if (syncTimeCleaned && !syncTimeUpdated && nextElem.isSyncTimeModeUndefined()) {
			    // The PROVIDER_SYNC_TIME is no longer set, because there is no
			    // supporting delta, but the element exists in the CIM Repository.
			    removeSyncTime(nextElem);
			}
			break;
		    }
		} catch(CIMException ce){
		    // On every error path the element stays unexecuted, because continue and throw both
		    // skip setExecuted.
		    if (errorStop) {
			if (silentMode) {
			    // In silent mode only the detail codes accepted by
			    // isCIMExceptionCausedByExistingInstances are collected. Any other error aborts
			    // the run, and elementsProcessed stays false.
			    if (isCIMExceptionCausedByExistingInstances(ce)) {
				silentExceptions.add(ce);
				continue;
			    } else {
				// Delta is more damaged than expected, not just with missing instances.
				throw ce;
			    }
			} else {
			    // Stop immediately, as requested.
			    throw ce;
			}
		    } else {
			// Just log and continue the processing.
			if (logger.isLogging(Level.DEBUG)) {
			    logger.debug("Failed to process the {0} operation on delta element {1}.", 
				    new Object[] { elemOp, nextElem.toDisplayString() }
			    );
			    logger.debug("Ignoring the failure to process the {0} operation.", 
				    new Object[] { elemOp }, ce
			    );
			}
			// With errorStop false every CIMException is collected here. The element stays
			// unexecuted, so getFirstNonProcessedElement can still return it.
			faultyExceptions.add(ce);
			continue;
		    }
		}
		nextElem.setExecuted(true);
	    }
	}
	// This is reached only when no exception escaped. The next add then clears the whole delta.
	elementsProcessed = true;
    }
    
    
    /**
     * Possible problems issued in silent mode.
     * @param ce the occurred CIM exception.
     * @return true if the exception can be silenced.
     */
    private boolean isCIMExceptionCausedByExistingInstances(CIMException ce){
    	boolean result = false;
    	int detailedErrorCode = ce.getDetailErrorCode();
	// Only these detail codes are silenced. Any other code makes processDeltaImpl rethrow in
	// silent mode.
	switch (detailedErrorCode) {
	case 6:
	case 11:
	case SAPDetailErrorCodes.ERR_MAX_VIOLATION:
	case SAPDetailErrorCodes.ERR_REF_INST_NOT_FOUND:
	case SAPDetailErrorCodes.ERR_WEAK_RENAME:
	case SAPDetailErrorCodes.ERR_HAS_REFERENCES:
	    result = true;
	    break;
	default:
	    result = false;
	    break;
	}
	return result;
    }
    
    /**
     * @return the processing state of the delta elements, which is 
     * true if more delta elements are not to be expected.
     */
    public boolean isProcessed() {
	return elementsProcessed;
    }

    /**
     * This method returns the first not processed delta element, in order to
     * give the caller an option to substitute it by a new delta element.
     * 
     * @return the first not processed element,
     * 	 or <code>null</code> if all the elements are already processed.
     */
    public DeltaElement getFirstNonProcessedElement() {
	// result is never reassigned, so null is returned for an empty delta or when all elements are
	// executed.
	DeltaElement result = null;
	for (int i = 0; i < myChanges.size(); i++) {
	    DeltaElement nextElem = myChanges.get(i);
	    if (! nextElem.isExecuted()) {
		return nextElem;
	    }
	}
	return result;
    }

    /**
     * Counting operation.
     * Retrieve the number of instances with the specified operation.
     * 
     * @param operationType   the delta operation to be counted.
     * @return the number of instances with the specified operation.
     */
    public int count(int operationType) {
	// The live list is counted whether executed or not. The archived counts from the matching
	// non-association and association slots are then added; for example, operation 1 adds
	// elemCounts[0] and elemCounts[8].
	int count = 0;
	for (int i = 0; i < myChanges.size(); i++) {
	    DeltaElement nextElem = myChanges.get(i);
	    if (nextElem.getMyOperation() == operationType) {
		count++;
	    }
	}
	
	switch (operationType) {
	case 0:
	    count = count 
	    + elemCounts[6]
	    + elemCounts[14];
	    break;
	case 1:
	    count = count 
	    + elemCounts[0]
	    + elemCounts[8];
	    break;
	case 2:
	    count = count 
	    + elemCounts[1]
	    + elemCounts[9];
	    break;
	case 3:
	    count = count 
	    + elemCounts[2]
	    + elemCounts[10];
	    break;
	case 4:
	    count = count 
	    + elemCounts[3]
	    + elemCounts[11];
	    break;
	case 5:
	    count = count 
	    + elemCounts[4]
	    + elemCounts[12];
	    break;
	case 7:
	    count = count 
	    + elemCounts[5]
	    + elemCounts[13];
	    break;
	// Replace (6) and any unlisted code share the others slots 7 and 15, so count(6) also includes
	// archived elements of any other unlisted code.
	default:
	    count = count 
	    + elemCounts[7]
	    + elemCounts[15];
	    break;
	}	
	return count;
    }

    /**
     * Helper method for contained elements counting, both archived and still in the delta.
     * 
     * @param counts - the counter array for the different categories:
     * insert, update, update or insert, delete, rename, rename must / rename fallback,
     * untouched, others,
     * insert, update, update / insert, delete, rename, rename must / rename fallback,
     * untouched, others
     */
    private void countElements(int[] counts) {
	for (int i = 0; i < myChanges.size(); i++) {
	    DeltaElement nextElem = myChanges.get(i);
	    countElement(nextElem, counts);
	}
    }
    
    /**
     * Helper method for indiviual elements counting, both archived and still in the delta.
     * @param elem the delta element.
     * @param counts - the counter array for the different categories:
     * insert, update, update or insert, delete, rename, rename must / rename fallback,
     * untouched, others,
     * insert, update, update / insert, delete, rename, rename must / rename fallback,
     * untouched, others
     */
    private void countElement(DeltaElement elem, int[] counts) {
	// Slots 0 to 7 hold plain instances and 8 to 15 association instances, in the order insert,
	// update, modify, delete, rename, move, keep, others. Keep has code 0 but sits in slot 6 or
	// 14.
	boolean isAssoc = elem.getMyInstanceName().isAssociationInstance();
	if (isAssoc) {
	    switch(elem.getMyOperation()){
	    case 0:
		counts[14]++;
		break;
	    case 1:
		counts[8]++;
		break;
	    case 2:
		counts[9]++;
		break;
	    case 3:
		counts[10]++;
		break;
	    case 4:
		counts[11]++;
		break;
	    case 5:
		counts[12]++;
		break;
	    case 7:
		counts[13]++;
		break;
	    default:
		counts[15]++;
		break;
	    }
	} else {
	    switch(elem.getMyOperation()){
	    case 0:
		counts[6]++;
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
	    case 7:
		counts[5]++;
		break;
	    default:
		counts[7]++;
		break;
	    }
	}
    }

    /**
     * Print operation.
     * Print the number of instances present in this delta 
     * for each operation.
     * 
     * @return string with the separate statistics for 
     * 	   various operations
     * 	   with the format 
     *     "newline"
     *     "number of insertions"
     *     "newline"
     *     "number of updates"
     *     "newline"
     *     "number of modifications" etc.
     * @see MiscUtil#NEWLINE   
     */
    public String printCounts() {
	// Note: The parameter needs to be a fresh object.
	int[] currCounts = new int[NUMBER_OF_ELEM_COUNTS];
	// A fresh array is needed because countElements only increments. Passing elemCounts would fold
	// the live elements into the archive and count them again on the next call.
	countElements(currCounts);
	return MessageFormat.format(
		printCountsMsgFormat, 
		//    "{0}"
		MiscUtil.NEWLINE, 
		// {1,number}
		new Integer(elemCounts[0] + currCounts[0]),
		// {2,number}
		new Integer(elemCounts[1] + currCounts[1]),
		// {3,number}
		new Integer(elemCounts[2] + currCounts[2]),
		// {4,number}
		new Integer(elemCounts[3] + currCounts[3]),
		// {5,number}
		new Integer(elemCounts[4] + currCounts[4]),
		//{6,number}
		new Integer(elemCounts[5] + currCounts[5]),
		//{7,number}
		new Integer(elemCounts[6] + currCounts[6]),
		//{8,number}
		new Integer(elemCounts[7] + currCounts[7]),
		//{9,number}
		new Integer(elemCounts[8] + currCounts[8]),
		//{10,number}
		new Integer(elemCounts[9] + currCounts[9]),
		//{11,number}
		new Integer(elemCounts[10] + currCounts[10]),
		//{12,number}
		new Integer(elemCounts[11] + currCounts[11]),
		//{13,number}
		new Integer(elemCounts[12] + currCounts[12]),
		//{14,number}
		new Integer(elemCounts[13] + currCounts[13]),
		//{15,number}
		new Integer(elemCounts[14] + currCounts[14]),
		//{16,number}
		new Integer(elemCounts[15] + currCounts[15]));
    }

    /**
     * Stamps the server instance with the current time. Failures are logged at debug level and
     * rethrown unchanged.
     */
    public void setSyncTime(DeltaElement obj) throws CIMException {
        CIMReference objInstanceName = obj.getMyInstanceName();
        try {
	    myCIMClient.setProviderSyncTime(objInstanceName, new Date());
	    if (logger.isLogging(Level.FINE)) {
		logger.fine("Provider synchronization time updated for {0}.", new Object[] { obj.toDisplayString() });
	    }
	} catch (CIMCommunicationException cce) {
	    if (logger.isLogging(Level.DEBUG)) {
		logger.debug("Communication exception in delta method setSyncTime for "+objInstanceName.toString(), null, cce);
	    }
	    throw cce;
	} catch (CIMException lce) {
	    if (logger.isLogging(Level.DEBUG)) {
		logger.debug("CIM exception in delta method setSyncTime "+objInstanceName.toString(), null, lce);
	    }
	    throw lce;
	}
    }

    /**
     * Reads the instance from the server and drops the provider sync time qualifier if present. A
     * missing instance (code 6) is ignored.
     */
    public void removeSyncTime(DeltaElement obj) throws CIMException {
        CIMReference objInstanceName = obj.getMyInstanceName();
        try {
	    CIMInstance serverInstance = myCIMClient.getInstance(objInstanceName, 
		    				    			      false, true, false, null);
	    CIMQualifier qualifier = serverInstance.getQualifier(SLDElementNames.Q_SAP_ProviderSyncTime);
	    if (qualifier != null){
	        // The qualifier is removed on a writable copy of the server instance, which is then
	        // written back. Nothing is sent when the qualifier is absent.
	        CIMInstance modInstance = (CIMInstance) serverInstance.getWritable();
	        modInstance.removeQualifier(SLDElementNames.Q_SAP_ProviderSyncTime);
	        myCIMClient.modifyInstance(objInstanceName, modInstance, true, null);
		if (logger.isLogging(Level.FINE)) {
		    logger.fine("Provider synchronization time removed for {0}.", new Object[] { obj.toDisplayString() });
		}
	    }
	} catch (CIMCommunicationException cce) {
	    if (logger.isLogging(Level.DEBUG)) {
		logger.debug("Communication exception in delta method removeSyncTime for "+objInstanceName.toString(), null, cce);
	    }
	    throw cce;
	} catch (CIMException lce) {
	    // Error code 6: instance not found.
	    if (lce.getErrorCode() == 6){
		// Do nothing. The instances has probably been removed in the processed delta.
	    } else {
		// Reached for every code except 6. Code 6 is swallowed so a keep or a merge does not fail
		// when the instance is already gone. This check uses getErrorCode, while the silent-mode
		// filter uses getDetailErrorCode.
		if (logger.isLogging(Level.DEBUG)) {
		    logger.debug("CIM exception in delta method removeSyncTime "+objInstanceName.toString(), null, lce);
		}
		throw lce;
	    }
	}
    }

    /**
     * An element without an instance returns without error and is still marked executed by
     * processDeltaImpl.
     */
    public void createObject(DeltaElement obj) throws CIMException {
        CIMReference newInstanceName = obj.getMyInstanceName();
        CIMInstance newInstance = obj.getMyInstance();
        if (newInstance == null){
            return;
        }
        // This is the same sync-time condition as the keep case. Here the element's own provider
        // sync time is reset to null before the instance is sent.
        if (obj.isSyncTimeModeUpdate() || 
            obj.isSyncTimeModeUndefined() && syncTimeUpdated) {
            obj.setMyProviderSyncTime(null);      
        }
        try {
	    myCIMClient.createInstance(newInstance);
	    if (logger.isLogging(Level.DEBUG)) {
		logger.debug("Delta element processed: create {0}.", new Object[] { obj.toDisplayString() });
	    }
	} catch (CIMCommunicationException cce) {
	    if (logger.isLogging(Level.DEBUG)) {
		logger.debug("Communication exception in delta method createObject "+newInstanceName.toString(), null, cce);
	    }
	    throw cce;
	} catch (CIMException lce) {
	    // Error code 11: instance already exists.
	    if (lce.getErrorCode() == 11){
		// Both branches rethrow and only the debug text differs, so an existing instance still
		// fails the insert.
		if (logger.isLogging(Level.DEBUG)) {
		    logger.debug("Existing object found in delta method createObject "+newInstanceName.toString(), null, lce);
		}
		throw lce;
	    } else {
		if (logger.isLogging(Level.DEBUG)) {
		    logger.debug("CIM exception in delta method createObject "+newInstanceName.toString(), null, lce);
		}
		throw lce;
	    }
	}
    }
    
    /**
     * Merge sends only the given properties through mergeInstance; otherwise modifyInstance is
     * used. A missing name or instance returns silently.
     */
    public void modifyObject(DeltaElement obj, boolean merge) throws CIMException {
        CIMReference modInstanceName = obj.getMyInstanceName();
        CIMInstance modInstance = obj.getMyInstance();
        if (modInstanceName == null || modInstance == null){
            return;
        }
        if (obj.isSyncTimeModeUpdate() || 
            obj.isSyncTimeModeUndefined() && syncTimeUpdated) {
            obj.setMyProviderSyncTime(null);      
        }
        try {
	    if (merge) {
		myCIMClient.mergeInstance(modInstanceName, modInstance, true, null);
		// Sync time removal runs only after a merge. A full modify never calls removeSyncTime.
		if (syncTimeCleaned && !syncTimeUpdated && obj.isSyncTimeModeUndefined()) {
		    // The PROVIDER_SYNC_TIME is no longer set, because there is no
		    // supporting delta, but the element exists in the CIM Repository.
		    removeSyncTime(obj);
		}
	    } else {
		myCIMClient.modifyInstance(modInstanceName, modInstance, true, null);
	    }
	    if (logger.isLogging(Level.DEBUG)) {
		logger.debug("Delta element processed: modify {0} {1} merge.", new Object[] { obj.toDisplayString(), (merge ? "with" : "without") });
	    }
	} catch (CIMCommunicationException cce) {
	    if (logger.isLogging(Level.DEBUG)) {
		logger.debug("Communication exception in delta method modifyObject "+modInstanceName.toString(), null, cce);
	    }
	    throw cce;
	} catch (CIMException lce) {
	    if (logger.isLogging(Level.DEBUG)) {
		logger.debug("CIM exception in delta method modifyObject "+modInstanceName.toString(), null, lce);
	    }
	    throw lce;
	}
    }
    
    /**
     * The server decides between creating and modifying, so an already existing instance does not
     * fail here as it does in createObject.
     */
    public void createOrModifyObject(DeltaElement obj, boolean merge) throws CIMException {
        CIMReference newInstanceName = obj.getMyInstanceName();
        CIMInstance newInstance = obj.getMyInstance();
        if (newInstance == null){
            return;            
        }
        if (obj.isSyncTimeModeUpdate() || 
           obj.isSyncTimeModeUndefined() && syncTimeUpdated) {
                obj.setMyProviderSyncTime(null);      
        }
        try {
	    myCIMClient.createOrModifyInstance(newInstance, merge);
	    if (logger.isLogging(Level.DEBUG)) {
		logger.debug("Delta element processed: create or modify {0}.", new Object[] { obj.toDisplayString() });
	    }
	} catch (CIMCommunicationException cce) {
	    if (logger.isLogging(Level.DEBUG)) {
		logger.debug("Communication exception in delta method createOrModifyObject "+newInstanceName.toString(), null, cce);
	    }
	    throw cce;
	} catch (CIMException lce) {
	    if (logger.isLogging(Level.DEBUG)) {
		logger.debug("CIM exception in delta method createOrModifyObject " +
			newInstanceName.toString(), null, lce);
	    }
	    throw lce;
	}
    }
    
    /**
     * Deletes the instance together with its references. A missing name returns silently.
     */
    public void deleteObject(DeltaElement obj) throws CIMException {
        CIMReference delInstanceName = obj.getMyInstanceName();
        if (delInstanceName == null){
            return;
        }
	try {
	    myCIMClient.deleteInstanceWithReferences(delInstanceName);
	    if (logger.isLogging(Level.DEBUG)) {
		logger.debug("Delta element processed: delete {0} with references.", new Object[] { obj.toDisplayString() });
	    }
	} catch (CIMCommunicationException cce) {
	    if (logger.isLogging(Level.DEBUG)) {
		logger.debug("Communication exception in delta method deleteObject " +
			delInstanceName.toString(), null, cce);
	    }
	    throw cce;
	} catch (CIMException lce) {
	    // Error code 6: instance not found.
	    if (lce.getErrorCode() == 6){
		// Do nothing. The instances has probably been deleted on deletion of another instance with references being deleted.
	    } else {
		// Reached for codes other than 6. Code 6 is ignored so the element still counts as
		// executed when the instance already vanished.
		if (logger.isLogging(Level.DEBUG)) {
		    logger.debug("CIM exception in delta method deleteObject " +
			    delInstanceName.toString(), null, lce);
		}
		throw lce;
	    }
	}
    }
    
    /**
     * Renames on the server from the old instance name to the new instance.
     */
    public void renameObject(DeltaElement renameObj, boolean merge) throws CIMException {
        CIMReference oldInstanceName = renameObj.getMyOldInstanceName();
        CIMReference newInstanceName = renameObj.getMyInstanceName();
        CIMInstance newInstance = renameObj.getMyInstance();
        // If either name or the new instance is missing, the method returns silently, and
        // processDeltaImpl then marks the element executed.
        if (oldInstanceName == null || newInstanceName == null || newInstance == null){
            return;
        }
        if (renameObj.isSyncTimeModeUpdate() || 
           renameObj.isSyncTimeModeUndefined() && syncTimeUpdated) {
                renameObj.setMyProviderSyncTime(null);      
        }
        try {
	    myCIMClient.renameInstance(oldInstanceName, newInstance, 
		    true, true, true, merge);
	    // As in modifyObject, the sync time is removed only after the server call has succeeded.
	    if (syncTimeCleaned && !syncTimeUpdated && renameObj.isSyncTimeModeUndefined()) {
		// The PROVIDER_SYNC_TIME is no longer set, because there is no
		// supporting delta, but the element exists in the CIM Repository.
		removeSyncTime(renameObj);
	    }
	    if (logger.isLogging(Level.DEBUG)) {
		logger.debug("Delta element processed: rename {0} to {1}.", new Object[] { oldInstanceName.toString(), newInstanceName.toString() });
	    }
	} catch (CIMCommunicationException cce) {
	    if (logger.isLogging(Level.DEBUG)) {
		logger.debug("Communication exception in delta method renameObject "+oldInstanceName.toString()+" -> "+newInstanceName.toString(), null, cce);
	    }
	    throw cce;
	} catch (CIMException lce) {
	    if (logger.isLogging(Level.DEBUG)) {
		logger.debug("CIM exception in delta method renameObject "+oldInstanceName.toString()+" -> "+newInstanceName.toString(), null, lce);
	    }
	    throw lce;
	}
    }

    /**
     * Tries a rename first. If the rename fails, the old instance is deleted with its references
     * and the new one is created or modified.
     */
    public void moveObject(DeltaElement moveObj, boolean merge) throws CIMException {
	try {
	    // A failed rename is recorded in renameExceptions even when the fallback later succeeds.
	    renameObject(moveObj, merge);
	} catch(CIMException ce) {
	    // Fallback
	    renameExceptions.add(ce);
	    if (logger.isLogging(Level.DEBUG)) {
		logger.debug("Falling back to delete + modify in delta method moveObject ({0} -> {1})", 
			new Object[] { moveObj.getMyOldInstanceName(), moveObj.getMyInstanceName() }, ce
		);
	    }
	    CIMReference moveSourceRef = moveObj.getMyOldInstanceName();
	    try {
		// A failure to delete the old instance is only logged, so createOrModifyObject still runs.
		// An exception from createOrModifyObject propagates to processDeltaImpl.
		myCIMClient.deleteInstanceWithReferences(moveSourceRef);
	    } catch (CIMException ced) {
		if (logger.isLogging(Level.DEBUG)) {
		    logger.debug("CIM exception for delete fallback in delta method moveObject ({0})", 
			    new Object[] { moveSourceRef }, ced
		    );
		}
	    }
	    createOrModifyObject(moveObj, merge);
	}
    }
    
    String toInspectionString() {
	StringBuffer result = new StringBuffer();
	// Each element is followed by " | ", including the last one; an empty delta gives an empty
	// string.
	for (DeltaElement change: myChanges) {
	    result.append(change.toInspectionString());
	    result.append(" | ");
	}
	return result.toString();
    }
}
