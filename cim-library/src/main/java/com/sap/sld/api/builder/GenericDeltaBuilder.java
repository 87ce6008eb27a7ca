/*
 * Builds change sets (deltas) of CIM instances against a WBEM server and can tie every instance it
 * touches to a per-supplier group collection. setKeyElement stores a key element merged with its
 * server copy. openSyncGrouping then derives the supplier and the group collection from that key
 * element and, when asked, writes the collection, the supplier association, the key element and
 * its association in one executed delta. After that, the evaluate*Delta methods queue elements
 * into an IDelta, and groupElement adds a membership association for each one while
 * syncGroupingActive is set. The retrieval and listing helpers wrap WBEMClient calls into
 * DeltaElement objects, and a missing server instance shows up as a null instance rather than an
 * exception.
 */
package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.SAPModelUtil;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Generic Delta Builder for CIM classes
 */

public abstract class GenericDeltaBuilder extends GenericBuilder {
  
  /**
   * Logs only at debug and fine level: retry failures in openSyncGrouping and server call failures
   * in the retrieve and list helpers.
   */
  private final static Logger logger = Logger
    .getLogger(GenericDeltaBuilder.class.getName());

  /**
   * getSupplierGroupElement cuts the group collection caption to this many characters with
   * MappingUtility.cutValue.
   */
  protected final static int MAXLEN_CAPTION = 64;
  
  /* ----- class and property variables for synchronization grouping ----- */
  // the grouping information for synchronization grouping is kept in
  // instances of C_SAP_Supplier, C_SAP_SuppliedElements
  // and the association classes C_SAP_SuppliedElementsSupplier,
  // C_SAP_SuppliedKeyElement, C_SAP_CollectedSuppliedElements.
  private final static ElementName SUPPLIER_CLASS_NAME =
    SLDElementNames.C_SAP_Supplier;
  /**
   * Order must match the keyValues array in getSupplierElement: vendor first, then supplier name.
   */
  private final static ElementName[] SUPPLIER_KEYS =
    new ElementName[] {SLDElementNames.P_Vendor, SLDElementNames.P_Name};
  
  /**
   * One collection exists per supplier and key element, because its keys below combine the
   * supplier identity with the key element fingerprint.
   */
  private final static ElementName GROUP_COLLECTION_CLASS_NAME =
    SLDElementNames.C_SAP_SuppliedElements;
  /**
   * The third key is SAPModelUtil.instanceKeyFingerprint of the key element, so changing the key
   * element's key values leads to a different collection instance.
   */
  private final static ElementName[] GROUP_COLLECTION_KEYS =
    new ElementName[] {SLDElementNames.P_SupplierVendor,
      SLDElementNames.P_SupplierName, SLDElementNames.P_KeyElementFingerprint};
  /**
   * GROUP_COLLECTION_PROPS, GROUP_COLLECTION_PROP_TYPES and GROUP_COLLECTION_SOURCE_TYPES are
   * parallel arrays, and index i of each describes the same property; they must keep the same
   * length and order as propValues in getSupplierGroupElement.
   */
  private final static ElementName[] GROUP_COLLECTION_PROPS =
    new ElementName[] {SLDElementNames.P_Caption,
      SLDElementNames.P_SupplierVersion, SLDElementNames.P_ModelVersion,
      SLDElementNames.P_SyncTime};
  /**
   * SyncTime is the only DATETIME entry, and it receives MappingUtility.currentCIMDatetime() in
   * getSupplierGroupElement.
   */
  private final static CIMType[] GROUP_COLLECTION_PROP_TYPES =
    new CIMType[] {
      CIMType.STRING, CIMType.STRING, CIMType.STRING, CIMType.DATETIME};
  /**
   * One null per property in GROUP_COLLECTION_PROPS, passed to MappingUtility.changeValues as is.
   */
  private final static String[] GROUP_COLLECTION_SOURCE_TYPES =
    new String[] {null, null, null, null};
  
  /**
   * Links a supplier to each of its group collections; syncGroupSkeleton creates it only when the
   * supplier instance exists on the server.
   */
  private final static ElementName SUPPLIER_COLL_ASSOC_NAME =
    SLDElementNames.C_SAP_SuppliedElementsSupplier;
  /**
   * The supplier takes the Antecedent end and the collection the Dependent end of the supplier
   * association.
   */
  private final static ElementName SUPPLIER_COLL_ASSOC_SUPPLIER_ROLE =
    SLDElementNames.ROLE_Antecedent;
  private final static ElementName SUPPLIER_COLL_ASSOC_COLL_ROLE =
  SLDElementNames.ROLE_Dependent;
  /**
   * Fallback written as the collection's ModelVersion when getRequiredModelVersion returns null.
   */
  private final static Version SUPPLIER_DEFAULT_VERSION =
    new Version(1, 0);
  
  /**
   * Links a group collection to the key element it was derived from.
   */
  private final static ElementName GROUP_KEYELEM_ASSOC_NAME =
    SLDElementNames.C_SAP_SuppliedKeyElement;
  /**
   * The collection is again the Dependent end and the key element the Antecedent end;
   * deletePotentiallyInconsistentKeyElemRef relies on these roles to find the associations to
   * delete.
   */
  private final static ElementName GROUP_KEYELEM_ASSOC_GROUP_ROLE =
    SLDElementNames.ROLE_Dependent;
  private final static ElementName GROUP_KEYELEM_ASSOC_KEYELEM_ROLE =
    SLDElementNames.ROLE_Antecedent;
  
  /**
   * Membership association between a collection and each grouped element, used by groupElement,
   * isElementGrouped and evaluateUngroupDelta.
   */
  private final static ElementName GROUP_ELEMENT_ASSOC_NAME =
    SLDElementNames.C_SAP_CollectedSuppliedElements;
  private final static ElementName GROUP_ELEMENT_ASSOC_GROUP_ROLE =
    SLDElementNames.ROLE_Collection;
  private final static ElementName GROUP_ELEMENT_ASSOC_ELEMENT_ROLE =
    SLDElementNames.ROLE_Member;
  /* ----- end of sync grouping properties ----- */

  /**
   * ----- general Object Client properties -----
   */

  protected boolean propertiesLocalOnly = false;

  /**
   * Used only by listObjects when enumerating instances.
   */
  protected boolean deepInheritance = true;

  /**
   * Passed to retrieveObject, listReferences and listAssociators; getModificationDate bypasses it
   * and always asks for qualifiers on its second lookup.
   */
  protected boolean withInstanceQualifiers = true;

  /**
   * Class origin flag passed to every retrieve and list call of this class.
   */
  protected boolean withClassOrigin = false;
  
  /**
   * First key of both the supplier and the group collection, so changing it after openSyncGrouping
   * makes later lookups address a different collection.
   */
  protected String mySupplierVendor = "sap.com";

  /**
   * Written into the collection's SupplierVersion property on each getSupplierGroupElement call.
   */
  protected String mySupplierVersion = "1.0";

  /**
   * current key element for sync grouping
   */
  private DeltaElement myKeyElement = null;
  /**
   * current collection element for sync grouping
   */
  private DeltaElement myGroupCollection = null;
  /**
   * current sync grouping status
   */
  private boolean syncGroupingActive = false;

  protected GenericDeltaBuilder(WBEMClient aCIMClient) throws CIMException {
    super(aCIMClient);
  }


  /**
   * Returns the vendor used as the first supplier and collection key.
   */
  @Override
  public String getSupplierVendor() {
    return mySupplierVendor;
  }

  protected void setSupplierVendor(String supplierVendor) {
    mySupplierVendor = supplierVendor;
  }

  @Override
  public String getSupplierVersion() {
    return mySupplierVersion;
  }

  protected void setSupplierVersion(String supplierVersion) {
    mySupplierVersion = supplierVersion;
  }
  
  @Override
  public DeltaElement getKeyElement() {
    return myKeyElement;
  }
  
  /**
   * Closes any active grouping first, since the group collection depends on the key element. A key
   * element whose instance is null is rejected, and null clears the key element. Otherwise the
   * clone becomes the stored key element, and the server instance (looked up by the caller's
   * element name) is merged into it when one exists. The clone is stored before the server lookup,
   * so if retrieveObject throws, the unmerged clone stays in place.
   */
  @Override
  public void setKeyElement(DeltaElement keyElement) throws CIMException {
    closeSyncGrouping();
    if (keyElement != null && keyElement.getMyInstance() == null) {
      throw new CIMException("Instance of key element {0} not defined",
        new Object[] {keyElement.toDisplayString()});
    }
    if (keyElement == null) {
      myKeyElement = null;
    } else {
      myKeyElement = (DeltaElement)keyElement.clone();
      DeltaElement serverKeyElement = retrieveObject(keyElement);
      if (serverKeyElement.getMyInstance() != null) {
        myKeyElement.getMyInstance().merge(serverKeyElement.getMyInstance());
      }
    }
  }

  /**
   * Precondition: setKeyElement was called with a key element that has an instance; otherwise this
   * throws instead of returning null.
   */
  public Date getKeyElementSyncDate() throws CIMException {
    if (myKeyElement == null || myKeyElement.getMyInstance() == null) {
      throw new CIMException("Key element not defined, provider sync time undefined",
        null);
    }
    return myKeyElement.getMyProviderSyncTime();
  }

  /**
   * Requires a key element; an active grouping is closed first. The supplier is read from the
   * server, while the collection is built locally with the current time as SyncTime. With sync
   * false, nothing is written and grouping is simply switched on. When the skeleton write fails,
   * stale key element associations of the collection are deleted; if any were found, the current
   * delta is dropped and the write is tried exactly once more, otherwise the first error is
   * rethrown.
   */
  @Override
  public void openSyncGrouping(boolean sync, boolean merge)
    throws CIMException, InvalidDataException {
    if (syncGroupingActive) {
      closeSyncGrouping();
    }
    if (myKeyElement == null || myKeyElement.getMyInstance() == null) {
      throw new CIMException("Grouping not activated due to missing key element",
        null);
    }
    DeltaElement supplierElem = getSupplierElement();
    myGroupCollection = getSupplierGroupElement();
    if (sync) {
      try {
        // Any CIMException from the queued steps or from executeDelta lands in the catch below.
        syncGroupSkeleton(merge, supplierElem);
      } catch (CIMException ce) {
        // remove existing key element associations and retry once
        boolean refsFound = deletePotentiallyInconsistentKeyElemRef(myGroupCollection);
        // No deleted associations means a retry would meet the same server state, so the failure
        // is final.
        if (!refsFound) {
          logger.debug("Open sync grouping for {0} failed in first try.",
            new Object[] {myGroupCollection.toDisplayString()}, ce);
          syncGroupingActive = false;
          throw ce;
        }
        // quit failing current delta
        quitCurrentDelta();
        // try again with a clean slate
        try {
          // The first attempt may already have set the flag before failing; resetting it makes the
          // retry queue the collection and supplier association with grouping off, as the first
          // try did.
          syncGroupingActive = false;
          syncGroupSkeleton(merge, supplierElem);
        } catch (CIMException ce2) {
          logger.debug("Open sync grouping for {0} failed in second try.",
            new Object[] {myGroupCollection.toDisplayString()}, ce2);
          syncGroupingActive = false;
          throw ce2;
        }
      }
    }
    // Reached after a successful write, or at once when sync is false.
    syncGroupingActive = true;
  }
  
  /**
   * Queues the collection, the supplier association, the key element and the key element
   * association into the current delta, then executes it. The collection must be handled before
   * grouping is switched on, and the key element after, so that only the key element becomes a
   * group member.
   */
  private void syncGroupSkeleton(boolean merge,
    DeltaElement supplierElem)
    throws CIMException, InvalidDataException {
    // set key element SyncTime to collection sync time
    String syncTime = myGroupCollection.getMyInstance()
      .getValue(SLDElementNames.P_SyncTime);
    // Copies the collection's SyncTime into the key element's provider sync time qualifier, so
    // both carry the same timestamp after the write.
    myKeyElement.getMyInstance().setQualifier(
      new CIMQualifier(SLDElementNames.Q_SAP_ProviderSyncTime, CIMType.DATETIME,
        syncTime));
    myKeyElement.setSyncTimeSetMode(2);
    // sync the collection element
    DeltaElement serverCollElem = retrieveObject(myGroupCollection);
    // Built up front, because both branches below may need it.
    DeltaElement supplierCollAssocElem =
      MappingUtility.createDeltaElement(getMyObjectServer(),
        getMyNamespace(), SUPPLIER_COLL_ASSOC_NAME, supplierElem,
        SUPPLIER_COLL_ASSOC_SUPPLIER_ROLE, myGroupCollection,
        SUPPLIER_COLL_ASSOC_COLL_ROLE);
    // supplierElem comes from the server, so a null instance means no supplier exists and no
    // supplier association can be created.
    if (serverCollElem.getMyInstance() == null) {
      // insert collection
      evaluateCreateDelta(myGroupCollection, getCurrentDelta());
      if (supplierElem.getMyInstance() != null) {
        // insert supplier association
        evaluateCreateDelta(supplierCollAssocElem,
          getCurrentDelta());
      }
    } else {
      // update collection
      evaluateModifyDelta(myGroupCollection, serverCollElem, merge,
        getCurrentDelta());
      // On an existing collection, the supplier association is only created when it is missing on
      // the server, to avoid a duplicate create.
      if (supplierElem.getMyInstance() != null
        && !existsObject(supplierCollAssocElem)) {
        // insert supplier association
        evaluateCreateDelta(supplierCollAssocElem,
          getCurrentDelta());
      }
    }
    // Turned on only here, so the evaluate calls above skipped groupElement for the collection and
    // its supplier association, while the key element below is grouped.
    syncGroupingActive = true;
    // sync key element association and key element
    DeltaElement serverKeyElement = retrieveObject(myKeyElement);
    DeltaElement groupKeyElemAssocElem =
      MappingUtility.createDeltaElement(getMyObjectServer(),
        getMyNamespace(), GROUP_KEYELEM_ASSOC_NAME, myGroupCollection,
        GROUP_KEYELEM_ASSOC_GROUP_ROLE, myKeyElement,
        GROUP_KEYELEM_ASSOC_KEYELEM_ROLE);
    // A new key element gets both a create and its association; evaluateCreateDelta also queues
    // its group membership.
    if (serverKeyElement.getMyInstance() == null) {
      evaluateCreateDelta(myKeyElement, getCurrentDelta());
      evaluateCreateDelta(groupKeyElemAssocElem, getCurrentDelta());
    } else {
      // An existing key element is queued with operation code 2 directly instead of through
      // evaluateModifyDelta, so no hasNoChanges check can drop the new sync time qualifier set
      // above.
      setWorkingElement(myKeyElement);
      myKeyElement.setMyOperation(2);
      myKeyElement.setMergeProperties(merge);
      getCurrentDelta().add(myKeyElement);
      groupElement(myKeyElement, getCurrentDelta());
      // The key element association is created only when it is missing on the server.
      if (!existsObject(groupKeyElemAssocElem)) {
        evaluateCreateDelta(groupKeyElemAssocElem, getCurrentDelta());
      }
    }
    // Executing inside this method lets any write failure reach the retry logic in
    // openSyncGrouping.
    executeDelta();
  }

  /**
   * Deletes, straight through the client and outside any delta, each key element association in
   * which collectionElem plays the group role. Returns true if at least one deletion succeeded. A
   * CIMException from listing or deleting ends the loop silently, and the result then counts only
   * the deletions done before it.
   */
  private boolean deletePotentiallyInconsistentKeyElemRef(
    DeltaElement collectionElem) {
    boolean result = false;
    try {
      List<DeltaElement> keyRefs =
        listReferences(collectionElem, GROUP_KEYELEM_ASSOC_NAME, GROUP_KEYELEM_ASSOC_GROUP_ROLE, null,
          GROUP_KEYELEM_ASSOC_KEYELEM_ROLE);
      for (DeltaElement refElem : keyRefs) {
        logger.debug(
          "Removing potentially inconsistent key element association {0}",
          new Object[] {refElem.toDisplayString()});
        getCIMClient().deleteInstance(refElem.getMyInstanceName());
        result = true;
      }
    } catch (CIMException ce) {
      // ignore
    }
    return result;
  }
  
  /**
   * Clears only the flag; the key element and collection stay set, so openSyncGrouping can be
   * called again without a new setKeyElement.
   */
  @Override
  public void closeSyncGrouping() {
    syncGroupingActive = false;
  }

  public boolean isSyncGroupingActive() {
    return syncGroupingActive;
  }

  /**
   * Throws unless grouping is active. Association instances always report false, matching
   * groupElement, which never groups them. Otherwise this asks the server whether the membership
   * association between the current collection and elem exists.
   */
  public boolean isElementGrouped(DeltaElement elem) throws CIMException {
    if (!syncGroupingActive) {
      throw new CIMException(
        "Grouping feature has to be activated before calling isElementGrouped.",
        null);
    }
    if (elem.getMyInstanceName().isAssociationInstance()) {
      return false;
    }
    DeltaElement serverAssocElem;
    try {
      DeltaElement groupElemAssocElem =
        MappingUtility.createDeltaElement(getMyObjectServer(),
          getMyNamespace(), GROUP_ELEMENT_ASSOC_NAME, myGroupCollection,
          GROUP_ELEMENT_ASSOC_GROUP_ROLE, elem, GROUP_ELEMENT_ASSOC_ELEMENT_ROLE);
      serverAssocElem = retrieveObject(groupElemAssocElem);
    } catch (InvalidDataException ivde) {
      throw new CIMException(ivde);
    }
    if (serverAssocElem.getMyInstance() != null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * A grouped element carries one extra reference from its membership association, so the limit
   * rises from 1 to 2. For example, a grouped element with 2 references gives false and one with 3
   * gives true, while an ungrouped element with 2 references gives true. The && keeps
   * isElementGrouped from running, and throwing, when grouping is off.
   */
  public boolean isElementMultipleReferenced(DeltaElement elem)
    throws CIMException {
    int multiRefLimit = 1;
    if (syncGroupingActive && isElementGrouped(elem)) {
      multiRefLimit = 2;
    }
    int refCount = getReferenceCount(elem);
    if (refCount > multiRefLimit) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Returns the server state of the supplier keyed by vendor and supplier name; its instance is
   * null when the supplier does not exist yet.
   */
  public DeltaElement getSupplierElement() throws
    CIMException, InvalidDataException {
    String[] keyValues = new String[] {
      getSupplierVendor(), getSupplierName()};
    DeltaElement supplierElem =
      MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
        SUPPLIER_CLASS_NAME, SUPPLIER_KEYS, keyValues, null, null);
    return retrieveObject(supplierElem);
  }

  /**
   * Builds the collection locally and never reads it from the server, so each call sets a fresh
   * SyncTime. The caption is the supplier name, a space and the key element caption, cut to
   * MAXLEN_CAPTION; for example, supplier "S" and caption "Host1" give "S Host1". An empty or
   * missing caption falls back to the key element's instance name as text.
   */
  public DeltaElement getSupplierGroupElement() throws
    CIMException, InvalidDataException {
    if (myKeyElement == null || myKeyElement.getMyInstance() == null) {
      throw new CIMException("Supplier group collection not defined due to missing key element",
        null);
    }
    String keyElemFingerprint = SAPModelUtil.
      instanceKeyFingerprint(
        myKeyElement.getMyInstanceName(), myKeyElement.getMyInstance());
    String[] keyValues = new String[] {
      getSupplierVendor(), getSupplierName(), keyElemFingerprint};
    DeltaElement groupCollElem =
      MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
        GROUP_COLLECTION_CLASS_NAME, GROUP_COLLECTION_KEYS, keyValues, null, null);
    String keyElemCaption =
      myKeyElement.getMyInstance().getValue(SLDElementNames.P_Caption);
    if (keyElemCaption == null || keyElemCaption.length() == 0) {
      keyElemCaption =
        myKeyElement.getMyInstanceName().toString(false, false, true, true);
    }
    String groupCollCaption = MappingUtility.cutValue(
      String.format("%s %s", getSupplierName(), keyElemCaption),
      MAXLEN_CAPTION);
    // A null required model version is replaced by SUPPLIER_DEFAULT_VERSION before it is formatted
    // into ModelVersion.
    Version reqModelVersion = getRequiredModelVersion();
    if (reqModelVersion == null) {
      reqModelVersion = SUPPLIER_DEFAULT_VERSION;
    }
    String[] propValues =
      new String[] {groupCollCaption,
        getSupplierVersion(), reqModelVersion.toString(), MappingUtility.currentCIMDatetime()};
    MappingUtility.changeValues(groupCollElem, GROUP_COLLECTION_PROPS,
      propValues, GROUP_COLLECTION_PROP_TYPES, GROUP_COLLECTION_SOURCE_TYPES);
    return groupCollElem;
  }

  /**
   * While grouping is active, queues the membership association for a non-association element with
   * operation code 3, but only when the server does not already hold it. In every other case
   * nothing is added.
   */
  private void groupElement(DeltaElement elem, IDelta delta)
    throws CIMException {
    if (!syncGroupingActive || elem.getMyInstanceName().isAssociationInstance()) {
      return;
    }
    DeltaElement serverGroupElem;
    try {
      DeltaElement groupElemAssocElem =
        MappingUtility.createDeltaElement(getMyObjectServer(),
          getMyNamespace(), GROUP_ELEMENT_ASSOC_NAME, myGroupCollection,
          GROUP_ELEMENT_ASSOC_GROUP_ROLE, elem, GROUP_ELEMENT_ASSOC_ELEMENT_ROLE);
      serverGroupElem = retrieveObject(groupElemAssocElem);
      if (!serverGroupElem.hasInstance()) {
        groupElemAssocElem.setMyOperation(3);
        delta.add(groupElemAssocElem);
      }
    } catch (InvalidDataException ivde) {
      throw new CIMException(ivde);
    }
  }

  /**
   * Chooses create or modify based on whether the server holds obj's instance; both paths also
   * queue group membership.
   */
  protected void evaluateSyncDelta(DeltaElement obj, boolean merge,
    IDelta delta) throws CIMException {
    setWorkingElement(obj);
    DeltaElement serverObj = retrieveObject(obj);
    if (!serverObj.hasInstance()) {
      evaluateCreateDelta(obj, delta);
    } else {
      evaluateModifyDelta(obj, serverObj, merge, delta);
    }
  }

  /**
   * Queues obj with operation code 1, then its membership association, so the element always comes
   * before its group link in the delta.
   */
  protected void evaluateCreateDelta(DeltaElement obj, IDelta delta)
    throws CIMException {
    setWorkingElement(obj);
    obj.setMyOperation(1);
    delta.add(obj);
    groupElement(obj, delta);
  }

  /**
   * Queues obj with code 3 without any server lookup, the same code groupElement uses for
   * membership associations.
   */
  protected void evaluateCreateOrModifyDelta(DeltaElement obj, IDelta delta)
    throws CIMException {
    setWorkingElement(obj);
    obj.setMyOperation(3);
    delta.add(obj);
    groupElement(obj, delta);
  }

  /**
   * Unchanged elements still go into the delta with code 0 and are grouped, so a sync run attaches
   * existing unchanged instances to the group too. Only when changes exist is the merge flag
   * recorded.
   */
  protected void evaluateModifyDelta(DeltaElement resultObj,
    DeltaElement serverObj, boolean merge, IDelta delta) throws CIMException {
    setWorkingElement(resultObj);
    if (MappingUtility.hasNoChanges(resultObj, serverObj, merge)) {
      resultObj.setMyOperation(0);
    } else {
      resultObj.setMyOperation(2);
      resultObj.setMergeProperties(merge);
    }
    delta.add(resultObj);
    groupElement(resultObj, delta);
  }

  /**
   * Queues the server copy rather than obj, and only when one exists; nothing is done for an
   * absent instance, and no group membership is touched here.
   */
  protected void evaluateDeleteDelta(DeltaElement obj, IDelta delta)
    throws CIMException {
    setWorkingElement(obj);
    DeltaElement serverObj = retrieveObject(obj);
    if (serverObj.getMyInstance() == null) {
      return;
    }
    serverObj.setMyOperation(4);
    // The working element switches to the server copy, because that is what gets queued.
    setWorkingElement(serverObj);
    delta.add(serverObj);
  }

  /**
   * Queues resultObj with code 5 and records originalObj's instance name and instance as the old
   * state, then groups the result.
   */
  protected void evaluateRenameDelta(DeltaElement resultObj,
    DeltaElement originalObj, boolean merge, IDelta delta) throws CIMException {
    setWorkingElement(resultObj);
    resultObj.setMyOperation(5);
    resultObj.setMyOldInstanceName(getMyObjectServer(), getMyNamespace(),
      originalObj.getMyInstanceName());
    resultObj.setMyOldInstance(originalObj.getMyInstance());
    resultObj.setMergeProperties(merge);
    delta.add(resultObj);
    groupElement(resultObj, delta);
  }

  /**
   * Same as evaluateRenameDelta except that code 7 is set.
   */
  protected void evaluateMoveDelta(DeltaElement resultObj,
    DeltaElement originalObj, boolean merge, IDelta delta)
    throws CIMException {
    setWorkingElement(resultObj);
    resultObj.setMyOperation(7);
    resultObj.setMyOldInstanceName(getMyObjectServer(), getMyNamespace(),
      originalObj.getMyInstanceName());
    resultObj.setMyOldInstance(originalObj.getMyInstance());
    resultObj.setMergeProperties(merge);
    delta.add(resultObj);
    groupElement(resultObj, delta);
  }

  /**
   * Example: when serverElem and resultElem differ in any key value, resultElem is queued as a
   * rename with serverElem as its old state.
   */
  protected void evaluateUpdateDelta(DeltaElement resultElem,
    DeltaElement serverElem, boolean merge, IDelta delta) throws CIMException {
    setWorkingElement(resultElem);
    // in case of changed key properties issue renamedelta instead of modify
    if (MappingUtility.haveEqualKeyValues(serverElem, resultElem)) {
      evaluateModifyDelta(resultElem, serverElem, merge, delta);
    } else {
      evaluateRenameDelta(resultElem, serverElem, merge, delta);
    }
  }

  /**
   * Queues obj with code 0 only to give it a membership association through groupElement.
   */
  protected void evaluateGroupDelta(DeltaElement obj, IDelta delta)
    throws CIMException {
    setWorkingElement(obj);
    obj.setMyOperation(0);
    delta.add(obj);
    groupElement(obj, delta);
  }

  /**
   * Does nothing unless grouping is active and obj is not an association. Queues code 4 on the
   * membership association without checking that it exists on the server, and does not change the
   * working element.
   */
  protected void evaluateUngroupDelta(DeltaElement obj, IDelta delta)
    throws CIMException {
    if (!syncGroupingActive || obj.getMyInstanceName().isAssociationInstance()) {
      return;
    }
    try {
      DeltaElement groupElemAssocElem =
        MappingUtility.createDeltaElement(getMyObjectServer(),
          getMyNamespace(), GROUP_ELEMENT_ASSOC_NAME, myGroupCollection,
          GROUP_ELEMENT_ASSOC_GROUP_ROLE, obj, GROUP_ELEMENT_ASSOC_ELEMENT_ROLE);
      groupElemAssocElem.setMyOperation(4);
      delta.add(groupElemAssocElem);
    } catch (InvalidDataException ivde) {
      throw new CIMException(ivde);
    }
  }
  
  /**
   * Prefers the last modification time qualifier already on obj's instance. Otherwise it fetches
   * the instance again with qualifiers forced on. Throws when neither copy has the qualifier, and
   * parses the value as a CIM datetime.
   */
  public Date getModificationDate(DeltaElement obj) throws CIMException {
    String qlfValue = null;
    CIMInstance inst = obj.getMyInstance();
    if (inst != null) {
      qlfValue =
        inst.getQualifierValue(SLDElementNames.Q_SAP_LastModificationTime);
    }
    if (qlfValue == null) {
      DeltaElement obj2 =
        retrieveObjectImpl(getCIMClient(), obj, propertiesLocalOnly, true,
          withClassOrigin);
      CIMInstance inst2 = obj2.getMyInstance();
      if (inst2 != null) {
        qlfValue =
          inst2.getQualifierValue(SLDElementNames.Q_SAP_LastModificationTime);
      }
    }
    if (qlfValue == null) {
      throw new CIMException(
        "Modification time qualifier not found in {0}",
        new Object[] {obj.getMyInstanceName()});
    }
    return CIM_Util.parseCIMDateTime(qlfValue);
  }

  /**
   * Uses the class-wide flags; the result always carries obj's instance name, with a null instance
   * when the server has none.
   */
  public DeltaElement retrieveObject(DeltaElement obj) throws CIMException {
    return retrieveObjectImpl(getCIMClient(), obj, propertiesLocalOnly,
      withInstanceQualifiers, withClassOrigin);
  }

  /**
   * Requires an instance name. Communication failures are logged at fine level and rethrown. Other
   * CIMExceptions are rethrown unless their error code is 6, in which case serverInstance stays
   * null and a DeltaElement without an instance is returned.
   */
  protected DeltaElement retrieveObjectImpl(WBEMClient client, DeltaElement obj,
    boolean localonly, boolean withqlf, boolean withclorg)
    throws CIMException {
    if (obj == null || obj.getMyInstanceName() == null) {
      throw new CIMException("Instance name not defined, unable to retrieve object.",
        null);
    }
    CIMInstance serverInstance = null;
    try {
      serverInstance =
        client.getInstance(obj.getMyInstanceName(), localonly, withqlf,
          withclorg, null);
    } catch (CIMCommunicationException cce) {
      if (logger.isLogging(Level.FINE)) {
        logger.fine(
          "Communication exception during retrieve object "
            + obj.getMyInstanceName().toString(), null, cce);
      }
      throw cce;
    } catch (CIMException lce) {
      // error code 6: instance not found, result has no instance
      if (lce.getErrorCode() != 6) {
        if (logger.isLogging(Level.FINE)) {
          logger.fine(
            "CIM exception during retrieve object "
              + obj.getMyInstanceName().toString(), null, lce);
        }
        throw lce;
      }
    }
    return new DeltaElement(getMyObjectServer(), getMyNamespace(), obj
      .getMyInstanceName(), serverInstance);
  }

  /**
   * True exactly when retrieveObject finds a server instance; server errors other than a missing
   * instance propagate.
   */
  public boolean existsObject(DeltaElement obj) throws CIMException {
    DeltaElement serverObj = retrieveObject(obj);
    if (serverObj.getMyInstance() == null) {
      return false;
    }
    return true;
  }
  
  /**
   * List instances of the given class found in the object store.
   * 
   * @return List<DeltaElement> List with all regular CIM instances found
   * @throws CIMException
   */
  public List<DeltaElement> listObjects(String objClass) throws CIMException {
    // Rejects null and empty class names before building an ElementName.
    if (objClass == null || objClass.length() == 0) {
      throw new CIMException("Invalid class name submitted to listObjects",
        null);
    }
    ElementName classElemName = new ElementName(objClass);
    return listObjectsImpl(getCIMClient(), classElemName,
      propertiesLocalOnly, deepInheritance, withInstanceQualifiers,
      withClassOrigin);
  }

  /**
   * List instances of the given class found in the object store.
   * 
   * @return List<DeltaElement> List with all regular CIM instances found
   * @throws CIMException
   */
  public List<DeltaElement> listObjects(ElementName objClass) throws CIMException {
    // Null is rejected here; the ElementName itself is not checked further.
    if (objClass == null) {
      throw new CIMException("Invalid class name submitted to listObjects",
        null);
    }
    return listObjectsImpl(getCIMClient(), objClass, propertiesLocalOnly,
      deepInheritance, withInstanceQualifiers, withClassOrigin);
  }
  
  /**
   * Wraps each enumerated instance in a DeltaElement and skips entries that lack either a
   * reference or an object. Only communication exceptions are logged; other CIMExceptions pass
   * through unlogged.
   */
  protected List<DeltaElement> listObjectsImpl(WBEMClient client,
    ElementName objClass, boolean localonly, boolean deepinherit,
    boolean withqlf, boolean withclorg) throws CIMException {
    ArrayList<DeltaElement> result = new ArrayList<DeltaElement>();
    try {
      CIMElementList<CIMObjectWithReference> allObjVNI =
        client.enumerateInstances(objClass, localonly,
          deepinherit, withqlf, withclorg, null);
      for (int i = 0; i < allObjVNI.size(); i++) {
        CIMObjectWithReference nextOwR = allObjVNI.get(i);
        CIMReference nextInstanceName = nextOwR.getReference();
        CIMInstance nextInstance = (CIMInstance)nextOwR.getObject();
        if (nextInstanceName == null || nextInstance == null) {
          continue;
        }
        result.add(new DeltaElement(getMyObjectServer(), getMyNamespace(),
          nextInstanceName, nextInstance));
      }
      return result;
    } catch (CIMCommunicationException cce) {
      if (logger.isLogging(Level.FINE)) {
        logger.fine(
          "Communication exception in enumerate instances of class "
            + objClass, null, cce);
      }
      throw cce;
    }
  }
  
  /**
   * Each string filter may be null, meaning no filter, but an empty string is rejected. Non-null
   * values become ElementNames for listReferencesImpl.
   */
  public List<DeltaElement> listReferences(DeltaElement obj,
    String assocClass, String objRole, String associatorClass,
    String associatorRole) throws CIMException {
    ElementName assocClassName;
    if (assocClass == null) {
      assocClassName = null;
    } else if (assocClass.length() == 0) {
      throw new CIMException(
        "Invalid association class name submitted to listReferences", null);
    } else {
      assocClassName = new ElementName(assocClass);
    }
    ElementName objRoleName;
    if (objRole == null) {
      objRoleName = null;
    } else if (objRole.length() == 0) {
      throw new CIMException(
        "Invalid object role name submitted to listReferences", null);
    } else {
      objRoleName = new ElementName(objRole);
    }
    ElementName associatorClassName;
    if (associatorClass == null) {
      associatorClassName = null;
    } else if (associatorClass.length() == 0) {
      throw new CIMException(
        "Invalid associator class name submitted to listReferences", null);
    } else {
      associatorClassName = new ElementName(associatorClass);
    }
    ElementName associatorRoleName;
    if (associatorRole == null) {
      associatorRoleName = null;
    } else if (associatorRole.length() == 0) {
      throw new CIMException(
        "Invalid associator role name submitted to listReferences",
        null);
    } else {
      associatorRoleName = new ElementName(associatorRole);
    }
    return listReferencesImpl(getCIMClient(), obj, assocClassName,
      objRoleName, associatorClassName, associatorRoleName, withInstanceQualifiers, withClassOrigin);
  }
  
  public List<DeltaElement> listReferences(DeltaElement obj,
    ElementName assocClass, ElementName objRole, ElementName associatorClass,
    ElementName associatorRole) throws CIMException {
    return listReferencesImpl(getCIMClient(), obj, assocClass,
      objRole, associatorClass, associatorRole, withInstanceQualifiers, withClassOrigin);
  }

  /**
   * The plain references call is used only when both associator filters are null; if either is
   * given, the associator-filtered call is used. Entries without a reference or an object are
   * skipped.
   */
  protected List<DeltaElement> listReferencesImpl(WBEMClient client, DeltaElement obj,
    ElementName assocClass, ElementName rootRole,
    ElementName associatorClass, ElementName associatorRole, boolean withqlf, boolean withclorg) throws CIMException {
    ArrayList<DeltaElement> result = new ArrayList<DeltaElement>();
    if (obj == null || obj.getMyInstanceName() == null) {
      throw new CIMException("Root instance undefined in list references.",
        null);
    }
    try {
      CIMElementList<CIMObjectWithReference> refVOWPs;
      if (associatorClass == null && associatorRole == null) {
        refVOWPs =
          client.references(obj.getMyInstanceName(),
            assocClass, rootRole, withqlf, withclorg, null);
      } else {
        refVOWPs =
          client.referencesFilteredByAssociators(obj.getMyInstanceName(),
            assocClass, associatorClass, rootRole,
            associatorRole, withqlf, withclorg, null);
      }
      for (int i = 0; i < refVOWPs.size(); i++) {
        CIMObjectWithReference nextOwR = refVOWPs.get(i);
        CIMReference nextInstanceName = nextOwR.getReference();
        CIMInstance nextInstance = (CIMInstance)nextOwR.getObject();
        if (nextInstanceName == null || nextInstance == null) {
          continue;
        }
        result.add(new DeltaElement(getMyObjectServer(),
          getMyNamespace(), nextInstanceName, nextInstance));
      }
      return result;
    } catch (CIMCommunicationException cce) {
      if (logger.isLogging(Level.FINE)) {
        logger.fine(
          "Communication exception in list references of "
            + obj.getMyInstanceName().toString(), null, cce);
      }
      throw cce;
    }
  }  
  
  /**
   * Same null-or-non-empty rule as listReferences, for the association class, target class and
   * both roles.
   */
  public List<DeltaElement> listAssociators(DeltaElement obj,
    String assocClass, String targetClass, String objRole, String targetRole)
    throws CIMException {
    ElementName assocElemName;
    if (assocClass == null) {
      assocElemName = null;
    } else if (assocClass.length() == 0) {
      throw new CIMException(
        "Invalid association class name submitted to listAssociators", null);
    } else {
      assocElemName = new ElementName(assocClass);
    }
    ElementName targetElemName;
    if (targetClass == null) {
      targetElemName = null;
    } else if (targetClass.length() == 0) {
      throw new CIMException(
        "Invalid target class name submitted to listAssociators", null);
    } else {
      targetElemName = new ElementName(targetClass);
    }
    ElementName objRoleName;
    if (objRole == null) {
      objRoleName = null;
    } else if (objRole.length() == 0) {
      throw new CIMException(
        "Invalid object role name submitted to listAssociators", null);
    } else {
      objRoleName = new ElementName(objRole);
    }
    ElementName targetRoleName;
    if (targetRole == null) {
      targetRoleName = null;
    } else if (targetRole.length() == 0) {
      throw new CIMException(
        "Invalid target role name submitted to listAssociators", null);
    } else {
      targetRoleName = new ElementName(targetRole);
    }
    return listAssociatorsImpl(getCIMClient(), obj, assocElemName,
      targetElemName, objRoleName, targetRoleName, withInstanceQualifiers, withClassOrigin);
  }
  
  public List<DeltaElement> listAssociators(DeltaElement obj,
    ElementName assocClass, ElementName targetClass, ElementName objRole,
    ElementName targetRole) throws CIMException {
    return listAssociatorsImpl(getCIMClient(), obj, assocClass,
      targetClass, objRole, targetRole, withInstanceQualifiers, withClassOrigin);
  }

  /**
   * Uses the associators call and returns the associated objects, not the association instances;
   * incomplete entries are skipped.
   */
  protected List<DeltaElement> listAssociatorsImpl(WBEMClient client,
    DeltaElement obj, ElementName assocClass, ElementName memberClass,
    ElementName rootRole, ElementName memberRole, boolean withqlf,
    boolean withclorg) throws CIMException {
    ArrayList<DeltaElement> result = new ArrayList<DeltaElement>();
    if (obj == null || obj.getMyInstanceName() == null) {
      throw new CIMException("Root instance undefined in list associators.",
        null);
    }
    try {
      CIMElementList<CIMObjectWithReference> assocVOWPs =
        client.associators(obj.getMyInstanceName(),
          assocClass, memberClass, rootRole, memberRole, withqlf, withclorg,
          null);
      for (int i = 0; i < assocVOWPs.size(); i++) {
        CIMObjectWithReference nextOwR = assocVOWPs.get(i);
        CIMReference nextInstanceName = nextOwR.getReference();
        CIMInstance nextInstance = (CIMInstance)nextOwR.getObject();
        if (nextInstanceName == null || nextInstance == null) {
          continue;
        }
        result.add(new DeltaElement(getMyObjectServer(),
          getMyNamespace(), nextInstanceName, nextInstance));
      }
      return result;
    } catch (CIMCommunicationException cce) {
      if (logger.isLogging(Level.FINE)) {
        logger.fine(
          "Communication exception in list associators of "
            + obj.getMyInstanceName().toString(), null, cce);
      }
      throw cce;
    }
  }  

  /**
   * Returns the server's total reference count for obj across all association classes;
   * isElementMultipleReferenced compares it with its limit.
   */
  public int getReferenceCount(DeltaElement obj) throws CIMException {
    if (obj == null || obj.getMyInstanceName() == null) {
      throw new CIMException(
        "Root instance undefined in get reference count.", null);
    }
    try {
      int result = getCIMClient().referenceCount(obj.getMyInstanceName());
      return result;
    } catch (CIMCommunicationException cce) {
      if (logger.isLogging(Level.FINE)) {
        logger.fine(
          "Communication exception in get reference count of "
            + obj.getMyInstanceName().toString(), null, cce);
      }
      throw cce;
    }
  }

  /**
   * Counts associator names matching the filters, so the result is the number of associated
   * objects found, not a count of association instances.
   */
  public int getReferenceCount(DeltaElement obj, ElementName assocClass,
    ElementName memberClass, ElementName rootRole, ElementName memberRole)
    throws CIMException {
    if (obj == null || obj.getMyInstanceName() == null) {
      throw new CIMException(
        "Root instance undefined in get specific reference count.", null);
    }
    try {
      CIMElementList<CIMReference> aList =
        getCIMClient().associatorNames(obj.getMyInstanceName(),
          assocClass, memberClass, rootRole, memberRole);
      int result = aList.size();
      return result;
    } catch (CIMCommunicationException cce) {
      if (logger.isLogging(Level.FINE)) {
        logger
          .fine(
            "Communication exception in get specific reference count of "
              + obj.getMyInstanceName().toString(), null, cce);
      }
      throw cce;
    }
  }
  
}
