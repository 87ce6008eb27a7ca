package com.sap.sld.api.builder;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * This class is an abstract exemplary implementation 
 * for a generic builder. Sets the common flags and defines 
 * the abstract methods. Functionality depends on concrete 
 * builder implementations and its data structures.   
 */
public abstract class GenericBuilder implements IBuilder {

	/**
	 * The CIM client to retrieve the current data from repository 
	 * and perform the replication. 
	 */
	protected WBEMClient myCIMClient;

    /**
     * Default host name for normalised objects, this is the name of the host 
     * or the empty string for local CIM server. 
     */
    private final ElementName myObjectServer;

	/**
	 * Default namespace for normalised objects. Should generally be 
     * <code>\\localhost\sap\CIMv2</code> or another target namespace. 
	 */
	private final CIMNamespace myNamespace;

	/**
	 * Last delta set by the builder with the current state being represented 
	 * by the current delta. Imlements all update logic between delta objects 
	 * and, therefore, is not visible for the client application that uses it
	 * to build its replication logic only. 
	 */
	protected GenericDelta lastDelta;

	/**
	 * Current delta set by the builder. Imlements all update logic between 
	 * delta objects and,therefore, is not visible for the client application 
	 * that uses it to build its replication logic only. 
	 */
	protected GenericDelta currentDelta;

	/**
	 * Last data contients the data current for the last builder run.
	 */
	protected IData lastData;

	/**
	 * Current data contients the data current for the current builder run.
	 */
	protected IData currentData;

    /**
     * Used to temporary store the reference to the delta element which is 
     * always to be processed to make software code more readable in methods. 
     */
	protected DeltaElement workingElement;

	/**
	 * Flag set in case externally enforced set of the supplier name 
	 * qualifier is desired in the current delta. 
	 */
	protected boolean supplierNameSet = true;

	/**
	 * Flag to be set under client's control in case externally enforced set
	 * of the provider sync time is desired in the delta. 
	 */
	protected boolean syncTimeUpdated = true;

	/**
	 * Flag to be set under client's control in case an external clean up of the 
	 * provider sync time is needed in the delta. 
	 */
	protected boolean syncTimeCleaned = false;

	/**
	 * Flag which can be set by the client application to indicate 
	 * whether or not the builder has to stop processing when 
	 * faulty operations occur. This is the only condition that
	 * would cause an automatic stop for the processing.
	 * Defaults to true (stop on error).
	 */
	private boolean stopOnFirstError = true;

	/**
	 * Constructor of a new instance of the common generic builder class 
	 * which initialises the current data and current delta with null. The 
	 * real data object an the delta shall be initialised by a derived class.
	 * @param aCIMClient the WBEM client used to read the data
     * @throws CIMException in case the WBEM client does not retrieve
     *         fully qualified references
	 */
	protected GenericBuilder(WBEMClient aCIMClient) throws CIMException {  
		// The client is mandatory, because every delta and the host and namespace defaults are
		// derived from it.
		if ( aCIMClient == null )
			throw new IllegalArgumentException("WBEM target client not set in the builder constructor");
		myCIMClient = aCIMClient;
		// Reference paths are compared as fully qualified throughout the builder, so any other
		// normalisation is rejected here. It is checked before host and namespace are read.
		if ( !myCIMClient.getReferenceNormalization().equals(WBEMClient.ReferenceNormalization.FULLY_QUALIFIED) )
			throw new CIMException("SLD Builder API can be used only with a WBEM client retrieving fully qualified references", null);
        // Host and namespace are read once into final fields. Later changes on the client do not
        // reach this builder.
        myObjectServer = myCIMClient.getObjectServer();
		myNamespace = myCIMClient.getTargetNamespace();
	}

	/**
	 * Returns the current CIM client (the same which has been set
	 * in constructor).
	 * @return the current CIM client
	 */
	public WBEMClient getCIMClient() {
		return myCIMClient;
	}

	/**
	 * Method for the delta builders which retrieve their data from repository again 
	 * and compares their current state with the last one to build a delta out of this 
	 * information. Depending on the used WBEM client the data can be retrieved every
	 * time again or could be cached in the client memory. This is internal immplementation
	 * for the interface method.
	 * @throws CIMException if object paths for data which has been already retrieved from 
	 *         repository were wrong or if delta cannot be updated since requested 
	 *         objects cannot be found or class is not found by the client.
	 */
	protected abstract void buildDelta() throws CIMException;

	/**
	 * Method to take the data set for the next delta building operation.
	 * In contrast to the refresh() method this method always compares
	 * the lastData with the current and refreshes the current data only.
	 * @throws CIMException in case of WBEM client problems
	 */
	public void syncData(IData syncData) throws CIMException {
		// The data is shifted before the version check. If that check throws, the previous current
		// data is already lastData and syncData is current.
		lastData = currentData;
		currentData = syncData;
		Version reqVersion = getRequiredModelVersion(); 
		if (reqVersion != null) {
			// A server that reports no model version is treated as too old whenever a version is
			// required.
			Version serverVersion = WBEMClientUtil.getSAPModelVersion(myCIMClient);
			if (serverVersion == null || serverVersion.isLowerThan(reqVersion)) {
				throw new CIMException(
					"CIM model version insufficient, version in {0} is {1}, but should be greater or equal to {2}",
					new Object[] {myCIMClient, serverVersion, reqVersion});
			}
		}
		// The old delta moves to lastDelta and a fresh one is created first. refresh() and
		// buildDelta() then fill a new delta instead of adding to the previous one.
		quitCurrentDelta();
		refresh();
		buildDelta();
	}

	/**
	 * Method to process the current delta, i.e. to do the replication. 
	 * The operation is initiated externally (by the replication 
	 * logic and not the builder). This ensures a correct delta 
	 * processing be executed within the expected (syncGroup) context. 
	 * @throws CIMException in case of CIM client problems occured
	 *         during the replication
	 */
	public void executeDelta() throws CIMException {
		// Without a delta nothing is executed. The flag alone chooses between the stopping and the
		// tolerant processing path.
		if ( currentDelta != null ) {
			if ( stopOnFirstError ) {
				currentDelta.processDelta();
			}
			else {
				currentDelta.processFaultyDelta();	
			}
		}
	}

	/**
	 * Returns the current data, may be null if no data
	 * has been set.
	 */
	public IData getCurrentData() {
		return currentData;
	}

	/**
	 * Returns the last data, may be null if no data
	 * has been set before.
	 */
	public IData getLastData() {
		return lastData;
	}

	/**
	 * Returns the (last known) current delta. Is never
	 * returned as null, because a new delta is always 
	 * created if it has not been created yet or method
	 * quitCurrentDelta() has been called.
	 */
	public IDelta getCurrentDelta() {
		// The delta is created lazily, so this never returns null even before the first
		// syncData().
		if ( currentDelta == null ) {
			currentDelta = createNewDelta();
		}
		return currentDelta;
	}

	/**
	 * Release the current delta and create a new one.
	 * This method is usually called if the delta has
	 * been process and is not needed anymore. 
	 */
	public void quitCurrentDelta() {
		// Only one previous delta is kept. Calling this twice discards the delta from before the
		// first call.
		lastDelta = currentDelta;
		currentDelta = createNewDelta();
	}

	/**
	 * Create a new delta and set in its the class variables
	 * (supplier name and sync time flags). 
	 */
	private GenericDelta createNewDelta() {
		// The supplier name and the sync flags are copied at creation time. A later
		// setSupplierNameSet call does not affect a delta that already exists, while the two sync
		// setters also update currentDelta.
		GenericDelta result = new GenericDelta(myCIMClient);
		// getSupplierName() is abstract and may return null. The delta receives whatever the
		// concrete builder returns.
		if (supplierNameSet) {
			result.setMySupplierName(getSupplierName());
		}
		result.setSyncTimeUpdated(syncTimeUpdated);
		result.setSyncTimeCleaned(syncTimeCleaned);
		result.setMyBuilder(this);
		// further set properties are to be initialised in this method!
		return result;
	}

	/**
	 * Returns the (last known) last delta, may be null
	 * if no previous delta has been created. 
	 */
	public IDelta getLastDelta() {
		return lastDelta;
	}

	/**
	 * Returns flag whether the supplier name is already set.
	 */
	public boolean isSupplierNameSet() {
		return supplierNameSet;
	}

	/**
	 * Returns flag whether the sync time is already set.
	 */
	public boolean isSyncTimeUpdated() {
		return syncTimeUpdated;
	}

	/**
	 * Returns flag whether the sync time is already cleaned.
	 */
	public boolean isSyncTimeCleaned() {
		return syncTimeCleaned;
	}

	/**
	 * Sets the supplier name flag for the delta run.
	 * The flag can be reset by the builder after 
	 * the supplier name is already set.
	 */
	public void setSupplierNameSet(boolean b) {
		supplierNameSet = b;
	}

	/**
	 * Sets the sync time update flag for the delta run.
	 * The flag can be reset by the builder after 
	 * the date has been set.
	 * The flag is immediately set in the current delta 
	 * (if the delta exists already). The value is then 
	 * cumulated in the delta for consistency checks. 
	 */
	public void setSyncTimeUpdated(boolean b) {
		syncTimeUpdated = b;
		// The flag is pushed into the existing delta at once, so it also applies to the delta
		// currently being built, not only to the next one.
		if ( currentDelta != null ) {
			currentDelta.setSyncTimeUpdated(b);
		}
	}

	/**
	 * Sets the sync time clean up flag for the delta run.
	 * The flag can be reset by the builder after 
	 * the date has been removed.
	 * The flag is immediately set in the current delta 
	 * (if the delta exists already). The value is then 
	 * cumulated in the delta for consistency checks. 
	 */
	public void setSyncTimeCleaned(boolean b) {
		syncTimeCleaned = b;
		// The flag is pushed into the existing delta at once, so it also applies to the delta
		// currently being built.
		if ( currentDelta != null ) {
			currentDelta.setSyncTimeCleaned(b);
		}
	}

	/**
	 * Returns the current delta element being processed by 
	 * the builder, may be null if no elements have been set
	 * or been already processed since iterator has finished.
	 * This method is not available for all builders, may
	 * return null there. In case several objects are put into
	 * a single delta element, only the first one is available
	 * via this method.
	 */
	public DeltaElement getWorkingElement() {
		return workingElement;
	}

	/**
	 * Sets the current delta element being processed by 
	 * the builder, may be null.
	 * This method is available only for internal use, to set
	 * the working element with the delta object returned by 
	 * the concrete builders getKey(aKey) method, then set up its
	 * additional settings from outside like rename old name.
	 */
	protected void setWorkingElement(DeltaElement element) {
		// No check or copy is made here. The caller keeps sharing the element, and changes made
		// through getWorkingElement() act on that same object.
		workingElement = element;
	}

	/**
	 * Returns the namespace defined for this builder. see constructor.
	 */
	public CIMNamespace getMyNamespace() {
		return myNamespace;
	}

	/**
	 * Returns the host name defined for this builder. see constructor.
	 */
	public ElementName getMyObjectServer() {
		return myObjectServer;
	}

	/**
	 * Returns true if the builder must stop processing if is has 
	 * detected the first problematic delta operation or false if 
	 * it can continue in this case. see documentation of the 
	 * corresponding flag above.
	 */
	public boolean isStopOnFirstError() {
		return stopOnFirstError;
	}

	/**
	 * Set the flag which can be set by the client application to 
	 * indicate whether or not the builder has to stop processing 
	 * when faulty operations occur. The flag can have effect only 
	 * if delta processing is initiated by the builder. In case 
	 * of error the builder feels itself no more responsible for 
	 * the processing and quits it. 
	 */
	public void setStopOnFirstError(boolean stopOnFirstError) {
		this.stopOnFirstError = stopOnFirstError;
	}

	/**
	 * Returns true if the builder contains data which can be 
	 * replicated to central repository. This event 
	 * can be used to ensure whether this builder currently contains 
	 * new data for replication and the delta is ready for processing
	 * or it is still waiting for the data or events from initial
	 * builder.
	 */
	public abstract boolean accept(IData data);

	/**
	 * Refresh the current data with new data retrieved 
	 * from repository of the source system. Uses the 
	 * client and internal properties of the builder. 
	 */
	public abstract void refresh() throws CIMException;

	/**
	 * Attempt to establish a sync execGroup by opening it. 
	 * In case the newExecInstance flag is set to the builder 
	 * itself, the internal execGroup instance is reset with 
	 * a new one.
	 * Please note: in case you call openExecGroup() from inside 
	 * processing a CIM instance, e.g. at triggering a replication 
	 * process, pay attention to finally close the execution group
	 * to ensure that providers do not wait forever for it to close. 
	 * @param newExecInstance whether a new execGroup instance is to be used
	 * @param forceClosing whether an open execGroup is to be closed first
	 * @throws CIMException in case the key instance is invalid or the
	 *         execGroup cannot be set on repository 
	 */
	public abstract void openSyncGrouping(boolean newExecInstance, boolean forceClosing) throws CIMException, InvalidDataException;

	/**
	 * Attempt to close a sync execGroup.
	 * Does nothing in case the execGroup is not open.  
	 */
	public abstract void closeSyncGrouping();

	/**
	 * Set the key in the current delta element containing an instance.
	 * Pass in the key in the from of a delta element containing an 
	 * instance for the execGroup. The key with all its parameters is 
	 * to be got from the data below. The process is initiated here by 
	 * the client who decides for delta style synchronisation vs. real 
	 * discrete time synchronisation. Include data keys if they where 
	 * set but nothing has been changed in data to result in creating 
	 * a new delta element with correctly set SAP_ProviderSyncTime 
	 * qualifier.
	 * @throws CIMException if key is not valid
	 */
	public abstract void setKeyElement(DeltaElement keyElement) throws CIMException;

	/**
	 * Get the delta containing the key containing an instance.
	 * Returns the key which has been passed to the builder.
	 * @return key element or null
	 */
	public abstract DeltaElement getKeyElement();

	/**
	 * Returns the version required for the model to be catalogued.
	 * May be null in case no specific model version is needed.
	 */
	public abstract Version getRequiredModelVersion();

	/**
	 * Returns the process version (complete version string)
	 * of concrete builder at runtime, may be null 
	 * (but should be more considerable).
	 */
	public abstract String getSupplierVersion();

	/**
	 * Returns the string (complete supplier name) of 
	 * concrete builder at runtime,
	 * may be null (but should be more considerable).
	 */
	public abstract String getSupplierName();

	/**
	 * Returns the string (complete supplier vendor) of 
	 * concrete builder at runtime,
	 * may be null, optional.
	 */
	public abstract String getSupplierVendor();

}
