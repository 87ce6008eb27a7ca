package com.sap.sld.api.builder;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * The base class for each builder implementation.
 *
 * Builder implements set of rules how to transform the SLD CIM model instances based on the data coming from the
 * caller. Builder keeps both current and last data. The delta of instances is collected in a dedicated
 * {@link IDelta} instance.
 *
 * The CIM client is shared among builder and delta instances. The client passed from the constructor is set for
 * deltas.
 *
 * Each {@link #syncData(IData)} resets the builder to a new state with a new delta instance, which is processed
 * by {@link #executeDelta()}.
 */
public abstract class GenericBuilder implements IBuilder {

  /**
   * Shared with every delta this builder creates; createNewDelta passes it on.
   */
  protected final WBEMClient myCIMClient;

  /**
   * Taken from the client once in the constructor, so a later change of the client's target is not
   * seen here.
   */
  private final ElementName myObjectServer;
  private final CIMNamespace myNamespace;

  protected GenericDelta lastDelta;
  protected GenericDelta currentDelta;

  protected IData lastData;
  protected IData currentData;
  protected DeltaElement workingElement;

  /**
   * Supplier name is set by default; the two sync-time modes are off until enabled.
   */
  protected boolean supplierNameSet = true;
  protected boolean syncTimeUpdated = false;
  protected boolean syncTimeCleaned = false;

  private boolean stopOnFirstError = true;
  private boolean silentMode = false;


  /**
   * Constructs the builder implementation.
   *
   * @param aCIMClient         the CIM client used for the delta processing to access the proper object server
   * @throws CIMException      in case the CIM client does not retrieve fully qualified references
   * @throws IllegalArgumentException in case the CIM client is null
   */
  protected GenericBuilder(WBEMClient aCIMClient) throws CIMException {
    // Check precondition
    if (aCIMClient == null) {
      throw new IllegalArgumentException("WBEM target client not set in the builder constructor");
    }
    myCIMClient = aCIMClient;
    // The client must retrieve fully qualified references
    if (!myCIMClient.getReferenceNormalization().equals(WBEMClient.ReferenceNormalization.FULLY_QUALIFIED)) {
      throw new CIMException("SLD Builder API can be used only with a WBEM client retrieving fully qualified references", null);
    }
    myObjectServer = myCIMClient.getObjectServer();
    myNamespace = myCIMClient.getTargetNamespace();
  }

  @Override
  public WBEMClient getCIMClient() {
    return myCIMClient;
  }

  /**
   * Builder's sequence of steps to perform the delta computation.
   *
   * @throws CIMException in case some exception occurred while building the delta
   */
  protected abstract void buildDelta() throws CIMException;
  
  /**
   * Sets the supplied data as the current data, checks the required model version against the server,
   * starts a new delta, refreshes the builder and builds the delta.
   *
   * @param syncData the data to sync with the builder        
   * @throws CIMException in case the model version of the server is insufficient or some exception occurred
   *                      while building the delta
   */
  @Override
  public void syncData(IData syncData) throws CIMException {
    // The data is shifted before the version check, so a failing check leaves the new data current
    // but the old delta in place.
    lastData = currentData; // set the current data to be the last one
    currentData = syncData; // set the data to be the current data
    // Check the model version
    Version reqVersion = getRequiredModelVersion();
    if (reqVersion != null) {
      Version serverVersion = WBEMClientUtil.getSAPModelVersion(myCIMClient);
      if (serverVersion == null || serverVersion.isLowerThan(reqVersion)) {
        throw new CIMException("CIM model version insufficient, version in {0} is {1}, but should be greater or equal to {2}", 
                               new Object[] {myCIMClient, serverVersion, reqVersion});
      }
    }

    // Quit the current delta and make a refresh before building the new delta.
    quitCurrentDelta();
    refresh();
    
    buildDelta();
  }

  @Override
  public void executeDelta() throws CIMException {
    // Does nothing when no delta exists yet. The stopOnFirstError flag selects between
    // processDelta and processFaultyDelta.
    if (currentDelta != null) {
      if (stopOnFirstError) {
        currentDelta.processDelta();
      } else {
        currentDelta.processFaultyDelta();
      }
    }
  }

  public IData getCurrentData() {
    return currentData;
  }

  public IData getLastData() {
    return lastData;
  }

  public IDelta getCurrentDelta() {
    // Created lazily so that subclasses can add elements before the first syncData.
    if (currentDelta == null) {
      currentDelta = createNewDelta();
    }
    return currentDelta;
  }

  /**
   * The operation breaks the computation of the current delta list elements and forces the builder object to start
   * the computation of a new list. The processing of the previous delta list must be performed separately
   * by calling {@linkplain IDelta#processDelta()}.
   */
  public void quitCurrentDelta() {
    lastDelta = currentDelta;
    currentDelta = createNewDelta();
  }
  
  private GenericDelta createNewDelta() {
    // The builder's flags are copied into the new delta at creation. Later changes to
    // supplierNameSet or silentMode only affect deltas created afterwards.
    GenericDelta result = new GenericDelta(myCIMClient);
    if (supplierNameSet) {
      result.setMySupplierName(getSupplierName());      
    }
    result.setSyncTimeUpdated(syncTimeUpdated);
    result.setSyncTimeCleaned(syncTimeCleaned);
    result.setMyBuilder(this);
    result.setSilentMode(silentMode);
    return result;
  }

  public IDelta getLastDelta() {
    return lastDelta;
  }

  public boolean isSupplierNameSet() {
    return supplierNameSet;
  }
  public boolean isSyncTimeUpdated() {
    return syncTimeUpdated;
  }
  public boolean isSyncTimeCleaned() {
    return syncTimeCleaned;
  }
  public void setSupplierNameSet(boolean b) {
    supplierNameSet = b;
  }
  public void setSyncTimeUpdated(boolean b) {
    syncTimeUpdated = b;
    // Unlike the other flags, the sync-time flags are also pushed to the existing current delta.
    if (currentDelta != null) {
      currentDelta.setSyncTimeUpdated(b);
    }
  }
  public void setSyncTimeCleaned(boolean b) {
    syncTimeCleaned = b;
    if (currentDelta != null) {
      currentDelta.setSyncTimeCleaned(b);
    }
  }

  public DeltaElement getWorkingElement() {
    return workingElement;
  }

  protected void setWorkingElement(final DeltaElement element) {
    workingElement = element;
  }

  public CIMNamespace getMyNamespace() {
    return myNamespace;
  }

  public ElementName getMyObjectServer() {
    return myObjectServer;
  }

  public boolean isStopOnFirstError() {
    return stopOnFirstError;
  }

  public void setStopOnFirstError(boolean stopOnFirstError) {
    this.stopOnFirstError = stopOnFirstError;
  }

  public boolean isSilentMode() {
    return silentMode;
  }

  public void setSilentMode(boolean silentMode) {
    this.silentMode = silentMode;
  }
}
