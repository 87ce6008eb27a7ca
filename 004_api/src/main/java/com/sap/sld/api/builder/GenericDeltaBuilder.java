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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Builds deltas of create, modify, delete, rename and ignore operations against the SLD server.
 * While a sync grouping is open, every non-association element added to a delta is also linked to
 * a group collection. The collection is keyed by supplier vendor, supplier name and the
 * fingerprint of the key element.
 */
public abstract class GenericDeltaBuilder extends GenericBuilder {
	/**
	 * logger for logging
	 */
	private static final Logger logger = Logger.getLogger(GenericDeltaBuilder.class.getName());

	/**
	 * maximum length of values in property "Caption" of the supplier group synchronization instance.
	 */
	protected static final int MAXLEN_CAPTION = 64;

	private static final ElementName SUPPLIER_CLASS_NAME = SLDElementNames.C_SAP_Supplier;
	/**
	 * The order of key names must match the order of key values in getSupplierElement: vendor,
	 * then name.
	 */
	private static final ElementName[] SUPPLIER_KEYS = new ElementName[] { SLDElementNames.P_Vendor,
			SLDElementNames.P_Name };
	private static final ElementName GROUP_COLLECTION_CLASS_NAME = SLDElementNames.C_SAP_SuppliedElements;
	/**
	 * The order must match keyValues in getSupplierGroupElement: vendor, name, fingerprint.
	 */
	private static final ElementName[] GROUP_COLLECTION_KEYS = new ElementName[] { SLDElementNames.P_SupplierVendor,
			SLDElementNames.P_SupplierName, SLDElementNames.P_KeyElementFingerprint };
	/**
	 * GROUP_COLLECTION_PROPS, GROUP_COLLECTION_PROP_TYPES and GROUP_COLLECTION_SOURCE_TYPES are
	 * parallel arrays: index i of each describes the same property. Keep all three the same length
	 * and order.
	 */
	private static final ElementName[] GROUP_COLLECTION_PROPS = new ElementName[] { SLDElementNames.P_Caption,
			SLDElementNames.P_SupplierVersion, SLDElementNames.P_ModelVersion, SLDElementNames.P_SyncTime };
	private static final CIMType[] GROUP_COLLECTION_PROP_TYPES = new CIMType[] { CIMType.STRING, CIMType.STRING,
			CIMType.STRING, CIMType.DATETIME };
	/**
	 * One entry per group collection property, all null.
	 */
	private static final String[] GROUP_COLLECTION_SOURCE_TYPES = new String[] { null, null, null, null };

	/**
	 * The supplier plays the Antecedent role, the group collection the Dependent role.
	 */
	private static final ElementName SUPPLIER_COLL_ASSOC_NAME = SLDElementNames.C_SAP_SuppliedElementsSupplier;
	private static final ElementName SUPPLIER_COLL_ASSOC_SUPPLIER_ROLE = SLDElementNames.ROLE_Antecedent;
	private static final ElementName SUPPLIER_COLL_ASSOC_COLL_ROLE = SLDElementNames.ROLE_Dependent;

	private static final Version SUPPLIER_DEFAULT_VERSION = new Version(1, 0);

	/**
	 * Here the group collection is the Dependent and the key element the Antecedent.
	 */
	private static final ElementName GROUP_KEYELEM_ASSOC_NAME = SLDElementNames.C_SAP_SuppliedKeyElement;
	private static final ElementName GROUP_KEYELEM_ASSOC_GROUP_ROLE = SLDElementNames.ROLE_Dependent;
	private static final ElementName GROUP_KEYELEM_ASSOC_KEYELEM_ROLE = SLDElementNames.ROLE_Antecedent;

	/**
	 * The membership association that groupElement creates and evaluateUngroupDelta deletes.
	 */
	private static final ElementName GROUP_ELEMENT_ASSOC_NAME = SLDElementNames.C_SAP_CollectedSuppliedElements;
	private static final ElementName GROUP_ELEMENT_ASSOC_GROUP_ROLE = SLDElementNames.ROLE_Collection;
	private static final ElementName GROUP_ELEMENT_ASSOC_ELEMENT_ROLE = SLDElementNames.ROLE_Member;

	/**
	 * These flags are used by retrieveObject, listObjects, listReferences and listAssociators.
	 */
	protected boolean propertiesLocalOnly = false;
	protected boolean deepInheritance = true;
	protected boolean withInstanceQualifiers = true;
	protected boolean withClassOrigin = false;

	protected String mySupplierVendor = "sap.com";
	protected String mySupplierVersion = "1.0";

	private DeltaElement myKeyElement = null;
	private DeltaElement myGroupCollection = null;
	/**
	 * True between a successful openSyncGrouping and the next closeSyncGrouping or setKeyElement.
	 */
	private boolean syncGroupingActive = false;

	protected GenericDeltaBuilder(WBEMClient aCIMClient) throws CIMException {
		super(aCIMClient);
	}

	/**
	 * Gets the vendor id of the supplier of this model instance delivery.
	 * @return String containing the supplier vendor name
	 */
	public String getSupplierVendor() {
		return mySupplierVendor;
	}

	/**
	 * Sets the vendor id of the supplier of this model instance delivery.
	 * @param supplierVendor String containing the supplier vendor name
	 */
	protected void setSupplierVendor(final String supplierVendor) {
		this.mySupplierVendor = supplierVendor;
	}

	/**
	 * Gets the version of the supplier of this model instance delivery.
	 * @return String containing the supplier version
	 */
	public String getSupplierVersion() {
		return mySupplierVersion;
	}

	/**
	 * Sets the version of the supplier of this model instance delivery.
	 * @param supplierVersion String containing the supplier version
	 */
	protected void setSupplierVersion(String supplierVersion) {
		this.mySupplierVersion = supplierVersion;
	}

	/**
	 * Gets the key element used for grouping.
	 * @return DeltaElement; returns null if no key element was set
	 */
	public DeltaElement getKeyElement() {
		return myKeyElement;
	}

	/**
	 * Specifies a key element for grouping. A copy of the given element is stored; if the element already exists on
	 * the server, the server instance is merged into this copy. Any active grouping is closed.
	 * @param keyElement DeltaElement; null removes the key element
	 * @throws CIMException if instance is not specified within the key element
	 */
	public void setKeyElement(final DeltaElement keyElement) throws CIMException {
		closeSyncGrouping(); // properly close a potential active grouping, since the group collection will change
		if (keyElement != null && keyElement.getMyInstance() == null) {
			throw new CIMException("Instance of key element {0} not defined",
					new Object[] { keyElement.toDisplayString() });
		}
		if (keyElement == null) {
			myKeyElement = null;
		} else {
			// The server instance is merged into the element returned by clone(), which is what is
			// stored.
			myKeyElement = (DeltaElement) keyElement.clone();
			DeltaElement serverKeyElement = retrieveObject(keyElement);
			// retrieveObject returns an element without an instance when the object does not
			// exist, so this check tells a new key element from an existing one.
			if (serverKeyElement.getMyInstance() != null) { // existing key element on server
				myKeyElement.getMyInstance().merge(serverKeyElement.getMyInstance());
			} // if
		}
	}

	/**
	 * Gets the provider sync time of the key element.
	 * @return Date
	 * @throws CIMException if no key element with an instance is defined
	 */
	public Date getKeyElementSyncDate() throws CIMException {
		if (myKeyElement == null || myKeyElement.getMyInstance() == null) {
			throw new CIMException("Key element not defined, provider sync time undefined", null);
		}
		return myKeyElement.getMyProviderSyncTime();
	}

	/**
	 * Opens a grouping session which groups all delta activities into one collection of elements. The group collection
	 * is derived from the supplier and the current key element.
	 * @param sync boolean synchronize the group collection and the key element with the server
	 * @param merge boolean merge properties if key element needs to be updated
	 * @throws CIMException if no key element is defined or the synchronization fails
	 * @throws InvalidDataException
	 */
	public void openSyncGrouping(boolean sync, boolean merge) throws CIMException, InvalidDataException {
		DeltaElement supplierElem;

		// Re-opening first closes the current grouping, because the group collection may differ.
		if (syncGroupingActive) {
			closeSyncGrouping(); // properly close a potential active grouping, since the group collection will change
		}

		// Grouping needs a key element with an instance, since the group collection is keyed by
		// its fingerprint.
		if (myKeyElement == null || myKeyElement.getMyInstance() == null) {
			throw new CIMException("Grouping not activated due to missing key element", null);
		}

		supplierElem = getSupplierElement();
		myGroupCollection = getSupplierGroupElement();

		// prepare (and execute) delta for synchronization
		if (sync) {
			// On failure, key element associations of the group collection are deleted directly on
			// the server, the delta is cleared and the skeleton is synced once more. If no such
			// association was found, the first exception is rethrown unchanged.
			try {
				syncGroupSkeleton(merge, supplierElem);
			} catch (CIMException ce) {
				// try to delete previous associations to the key element and retry once
				boolean refsFound = deletePotentiallyInconsistentKeyElemRef(myGroupCollection);
				if (refsFound) {
					quitCurrentDelta(); // clear delta
					try {
						// The flag must be false before the retry, because syncGroupSkeleton sets
						// it to true midway. If it stayed true, the group collection would be
						// recorded as a member of itself.
						syncGroupingActive = false;
						syncGroupSkeleton(merge, supplierElem);
					} catch (CIMException ce2) {
						logger.debug("Open sync grouping for {0} failed in second try.",
								new Object[] { myGroupCollection.toDisplayString() }, ce2);
						syncGroupingActive = false;
						throw ce2;
					}
				} else {
					logger.debug("Open sync grouping for {0} failed in first try.",
							new Object[] { myGroupCollection.toDisplayString() }, ce);
					syncGroupingActive = false;
					throw ce;
				}
			}
		}
		// With sync false, grouping becomes active without contacting the server.
		syncGroupingActive = true;
	}

	private void syncGroupSkeleton(boolean merge, DeltaElement supplierElem) throws CIMException, InvalidDataException {
		DeltaElement serverCollElem;
		DeltaElement supplierCollAssocElem;
		DeltaElement serverKeyElement;
		DeltaElement groupKeyElemAssocElem;
		// The key element gets the group collection's SyncTime as its provider sync time
		// qualifier, so both carry the same time stamp.
		String syncTime = myGroupCollection.getMyInstance().getValue(SLDElementNames.P_SyncTime);
		myKeyElement.getMyInstance().setQualifier(
				new CIMQualifier(SLDElementNames.Q_SAP_ProviderSyncTime, CIMType.DATETIME, syncTime));
		myKeyElement.setSyncTimeSetMode(2);
		serverCollElem = retrieveObject(myGroupCollection);
		supplierCollAssocElem = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
				SUPPLIER_COLL_ASSOC_NAME, supplierElem, SUPPLIER_COLL_ASSOC_SUPPLIER_ROLE, myGroupCollection,
				SUPPLIER_COLL_ASSOC_COLL_ROLE);
		if (serverCollElem.getMyInstance() == null) {
			evaluateCreateDelta(myGroupCollection, getCurrentDelta());
			if (supplierElem.getMyInstance() != null) {
				evaluateCreateDelta(supplierCollAssocElem, getCurrentDelta());
			}
		} else {
			evaluateModifyDelta(myGroupCollection, serverCollElem, merge, getCurrentDelta());
			if (supplierElem.getMyInstance() != null) {
				if (!existsObject(supplierCollAssocElem)) {
					evaluateCreateDelta(supplierCollAssocElem, getCurrentDelta());
				}
			}
		}
		// The flag is set only after the group collection and its supplier association are in the
		// delta, so groupElement skips them. The key element added below is grouped.
		syncGroupingActive = true; // activate, since no exception occurred
		serverKeyElement = retrieveObject(myKeyElement);
		groupKeyElemAssocElem = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
				GROUP_KEYELEM_ASSOC_NAME, myGroupCollection, GROUP_KEYELEM_ASSOC_GROUP_ROLE, myKeyElement,
				GROUP_KEYELEM_ASSOC_KEYELEM_ROLE);
		if (serverKeyElement.getMyInstance() == null) {
			evaluateCreateDelta(myKeyElement, getCurrentDelta());
			evaluateCreateDelta(groupKeyElemAssocElem, getCurrentDelta());
		} else {
			// An existing key element is always added as a modify (operation 2), even when no
			// property differs. evaluateModifyDelta would mark it 0 instead.
			setWorkingElement(myKeyElement);
			myKeyElement.setMyOperation(2);
			myKeyElement.setMergeProperties(merge);
			getCurrentDelta().add(myKeyElement);
			groupElement(myKeyElement, getCurrentDelta());
			if (!existsObject(groupKeyElemAssocElem)) {
				evaluateCreateDelta(groupKeyElemAssocElem, getCurrentDelta());
			} // if
		}

		// Everything collected above is executed here. An exception from execution goes to the
		// retry path in openSyncGrouping.
		executeDelta();
	}

	/**
	 * Deletes through the client right away, not through the delta. A CIMException during listing
	 * or deletion is swallowed. The result is true if at least one association was deleted before
	 * any failure, and false otherwise.
	 */
	private boolean deletePotentiallyInconsistentKeyElemRef(DeltaElement collectionElem) {
		List keyRefs;
		boolean result = false;
		try {
			keyRefs = listReferences(collectionElem, GROUP_KEYELEM_ASSOC_NAME, GROUP_KEYELEM_ASSOC_GROUP_ROLE, null,
					GROUP_KEYELEM_ASSOC_KEYELEM_ROLE);
			Iterator iter = keyRefs.iterator();
			while (iter.hasNext()) {
				DeltaElement refElem = (DeltaElement) iter.next();
				// delete all reference to key element
				logger.debug("Removing potentially inconsistent key element association {0}",
						new Object[] { refElem.toDisplayString() });
				getCIMClient().deleteInstance(refElem.getMyInstanceName());
				result = true;
			}
		} catch (CIMException ce) {
			// do not propagate more exceptions, no further attempt to fix inconsistencies
		}
		return result;
	}

	/**
	 * Closes an open grouping session.
	 */
	public void closeSyncGrouping() {
		// Only the flag is cleared. Entries already in the delta and the group collection stay as
		// they are.
		syncGroupingActive = false;
	}

	/**
	 * Status information about the grouping feature.
	 * @return boolean true if grouping is currently activated
	 */
	public boolean isSyncGroupingActive() {
		return syncGroupingActive;
	}

	/**
	 * Returns an indication whether the input parameter is associated to the current group collection.
	 * @param elem DeltaElement
	 * @return boolean true if this element is referenced by the group collection, false if either the association does
	 *         not yet exist or the association instance itself is input parameter
	 * @throws CIMException if grouping is not active
	 */
	public boolean isElementGrouped(DeltaElement elem) throws CIMException {
		// A grouping must be open, since membership is resolved against the current group
		// collection.
		if (!syncGroupingActive) {
			throw new CIMException("Grouping feature has to be activated before calling isElementGrouped.", null);
		}
		// Association instances are never grouped, so this is always false for them.
		if (elem.getMyInstanceName().isAssociationInstance()) {
			return false;
		}
		try {
			DeltaElement groupElemAssocElem = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
					GROUP_ELEMENT_ASSOC_NAME, myGroupCollection, GROUP_ELEMENT_ASSOC_GROUP_ROLE, elem,
					GROUP_ELEMENT_ASSOC_ELEMENT_ROLE);
			DeltaElement serverAssocElem = retrieveObject(groupElemAssocElem);
			if (serverAssocElem.getMyInstance() == null) {
				return false;
			}
			return true;
		} catch (InvalidDataException ivde) {
			throw new CIMException(ivde);
		}
	}

	/**
	 * Checks whether the object has more than one reference to it on the server side. If synchronization with grouping
	 * is activated, the membership in the current grouping is not counted in.
	 * @param elem DeltaElement
	 * @return boolean true if more than one reference exists
	 * @throws CIMException
	 */
	public boolean isElementMultipleReferenced(DeltaElement elem) throws CIMException {
		// When grouping is active, the element's membership association in the group collection is
		// itself one reference, so it is not counted. Example: a grouped element with reference
		// count 2 gives false, and count 3 gives true. An ungrouped element with count 2 gives
		// true.
		int multiRefLimit = 1;
		// Grouping is checked first because isElementGrouped throws when grouping is inactive.
		if (syncGroupingActive && isElementGrouped(elem)) {
			multiRefLimit = 2;
		} // if
		int refCount = getReferenceCount(elem);
		if (refCount > multiRefLimit) {
			return true;
		}
		return false;
	}

	/**
	 * Calculates the supplier definition derived from getSupplierVendor and getSupplierName and returns it as retrieved
	 * from the server.
	 * @return DeltaElement
	 * @throws CIMException
	 * @throws InvalidDataException
	 */
	public DeltaElement getSupplierElement() throws CIMException, InvalidDataException {
		DeltaElement supplierElem;
		// The order must match SUPPLIER_KEYS.
		String[] keyValues = { getSupplierVendor(), getSupplierName() };
		supplierElem = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(), SUPPLIER_CLASS_NAME,
				SUPPLIER_KEYS, keyValues, null, null);
		return retrieveObject(supplierElem);
	}

	/**
	 * Calculates and returns the group collection derived from getSupplierVendor, getSupplierName and the fingerprint
	 * of the key element.
	 * @return DeltaElement with the keys supplier vendor, supplier name and key element fingerprint
	 * @throws CIMException if no key element has been defined.
	 * @throws InvalidDataException
	 */
	public DeltaElement getSupplierGroupElement() throws CIMException, InvalidDataException {
		DeltaElement groupCollElem;
		String keyElemFingerprint, keyElemCaption, groupCollCaption;
		String[] keyValues;
		String[] propValues;
		Version reqModelVersion;

		if (myKeyElement == null || myKeyElement.getMyInstance() == null) {
			throw new CIMException("Supplier group collection not defined due to missing key element", null);
		}

		// The fingerprint of the key element's keys is the third key, so each key element of a
		// supplier gets its own group collection.
		keyElemFingerprint = SAPModelUtil.instanceKeyFingerprint(myKeyElement.getMyInstanceName(), myKeyElement
				.getMyInstance());

		keyValues = new String[] { getSupplierVendor(), getSupplierName(), keyElemFingerprint };

		groupCollElem = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
				GROUP_COLLECTION_CLASS_NAME, GROUP_COLLECTION_KEYS, keyValues, null, null);

		// prepare and map properties, so that they are in canonical form when compared with server-side variants
		keyElemCaption = myKeyElement.getMyInstance().getValue(SLDElementNames.P_Caption);
		// A null or empty caption falls back to the instance name as text.
		if (keyElemCaption == null || keyElemCaption.length() == 0) {
			keyElemCaption = myKeyElement.getMyInstanceName().toString(false, false, true, true);
		}
		// The caption is "<supplier name> <key caption>", limited by cutValue to MAXLEN_CAPTION
		// (64).
		groupCollCaption = MappingUtility.cutValue(MessageFormat.format("{0} {1}", new Object[] { getSupplierName(),
				keyElemCaption }), MAXLEN_CAPTION);

		reqModelVersion = getRequiredModelVersion();
		// A null required model version falls back to 1.0.
		if (reqModelVersion == null) {
			reqModelVersion = SUPPLIER_DEFAULT_VERSION;
		}

		// Values must follow the order of GROUP_COLLECTION_PROPS. Each call stamps the current
		// time as SyncTime.
		propValues = new String[] { groupCollCaption, getSupplierVersion(), reqModelVersion.toString(),
				MappingUtility.currentCIMDatetime() };

		MappingUtility.changeValues(groupCollElem, GROUP_COLLECTION_PROPS, propValues, GROUP_COLLECTION_PROP_TYPES,
				GROUP_COLLECTION_SOURCE_TYPES);

		return groupCollElem;
	}

	private void groupElement(DeltaElement elem, IDelta delta) throws CIMException {
		DeltaElement groupElemAssocElem, serverGroupElem;

		if (!syncGroupingActive) {
			return;
		}
		// Association instances are never grouped. isElementGrouped and evaluateUngroupDelta
		// follow the same rule.
		if (elem.getMyInstanceName().isAssociationInstance()) {
			return;
		}
		try {
			groupElemAssocElem = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
					GROUP_ELEMENT_ASSOC_NAME, myGroupCollection, GROUP_ELEMENT_ASSOC_GROUP_ROLE, elem,
					GROUP_ELEMENT_ASSOC_ELEMENT_ROLE);
			serverGroupElem = retrieveObject(groupElemAssocElem);
			// The membership association is added with operation 3 only if the server does not
			// have it yet. It is not checked against entries already in the delta.
			if (!serverGroupElem.hasInstance()) {
				groupElemAssocElem.setMyOperation(3);
				delta.add(groupElemAssocElem);
			}
		} catch (InvalidDataException ivde) {
			throw new CIMException(ivde);
		}
	}

	// build model methods begin

	// ***************************
	// *** basic build methods ***
	// ***************************

	/**
	 * Adds a synchronization operation for the provided object to the delta: a create if the object does not exist on
	 * the server, a modify otherwise. The object is grouped if the grouping feature is on.
	 * @param obj DeltaElement; must not be null and must contain an instance name
	 * @param merge merge the properties with the server instance on modify
	 * @param delta instance of IDelta
	 * @throws CIMException
	 */
	protected void evaluateSyncDelta(DeltaElement obj, boolean merge, IDelta delta) throws CIMException {
		DeltaElement serverObj = null;

		setWorkingElement(obj);

		serverObj = retrieveObject(obj);
		// A missing server object gives a create, an existing one a modify or ignore.
		if (!serverObj.hasInstance()) {
			evaluateCreateDelta(obj, delta);
		} else {
			evaluateModifyDelta(obj, serverObj, merge, delta);
		}
	}

	/**
	 * Adds a create operation for the object to the delta and groups it.
	 * @param obj DeltaElement
	 * @param delta IDelta
	 * @throws CIMException
	 */
	protected void evaluateCreateDelta(DeltaElement obj, IDelta delta) throws CIMException {

		setWorkingElement(obj);
		obj.setMyOperation(1);
		delta.add(obj);
		groupElement(obj, delta);
	}

	/**
	 * Adds a modify operation for the object to the delta, or an ignore operation if it has no changes compared to the
	 * server side object, and groups it.
	 * @param resultObj the target version of the object
	 * @param serverObj the object currently present on the server side
	 * @param merge whether the properties are merged with the original instance
	 * @param delta IDelta
	 * @throws CIMException
	 */
	protected void evaluateModifyDelta(DeltaElement resultObj, DeltaElement serverObj, boolean merge, IDelta delta)
			throws CIMException {
		setWorkingElement(resultObj);
		// An unchanged element is still added, with operation 0, and grouped, so it becomes a
		// member of the group collection without being written.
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
	 * Adds a delete operation to the delta, if the object is found on the server side.
	 * @param obj that has to be removed; must not be null and must contain an instance name
	 * @param delta IDelta
	 * @throws CIMException
	 */
	protected void evaluateDeleteDelta(DeltaElement obj, IDelta delta) throws CIMException {
		DeltaElement serverObj = null;

		setWorkingElement(obj);
		serverObj = retrieveObject(obj);
		// Nothing is added when the object is absent on the server. The retrieved server copy, not
		// the given object, is what goes into the delta.
		if (serverObj.getMyInstance() == null) {
			return;
		}
		serverObj.setMyOperation(4);
		setWorkingElement(serverObj);
		delta.add(serverObj);

		// Note: no groupElement() as the element is deleted
	}

	/**
	 * Adds a rename operation for the object to the delta and groups it.
	 * @param resultObj of type DeltaElement; the new version with the new keys
	 * @param originalObj the original version of the DeltaElement
	 * @param merge boolean
	 * @param delta IDelta
	 * @throws CIMException
	 */
	protected void evaluateRenameDelta(DeltaElement resultObj, DeltaElement originalObj, boolean merge, IDelta delta)
			throws CIMException {

		setWorkingElement(resultObj);

		resultObj.setMyOperation(5);
		// A rename keeps the original name and instance so the old object can be found.
		resultObj.setMyOldInstanceName(getMyObjectServer(), getMyNamespace(), originalObj.getMyInstanceName());
		resultObj.setMyOldInstance(originalObj.getMyInstance());
		resultObj.setMergeProperties(merge);

		delta.add(resultObj);
		groupElement(resultObj, delta);
	}

	/**
	 * Adds a modify operation if the key values are equal, otherwise a rename operation.
	 * @param resultElem DeltaElement
	 * @param serverElem DeltaElement
	 * @param merge boolean
	 * @param delta IDelta
	 * @throws CIMException
	 */
	protected void evaluateUpdateDelta(DeltaElement resultElem, DeltaElement serverElem, boolean merge, IDelta delta)
			throws CIMException {

		setWorkingElement(resultElem);

		// Equal key values give a modify, different key values a rename.
		if (MappingUtility.haveEqualKeyValues(serverElem, resultElem)) {
			evaluateModifyDelta(resultElem, serverElem, merge, delta);
		} else {
			evaluateRenameDelta(resultElem, serverElem, merge, delta);
		}
	}

	/**
	 * Adds the object as an ignore operation to the delta and groups it.
	 * @param obj DeltaElement
	 * @param delta IDelta
	 * @throws CIMException
	 */
	protected void evaluateGroupDelta(DeltaElement obj, IDelta delta) throws CIMException {
		setWorkingElement(obj);
		obj.setMyOperation(0);
		delta.add(obj);
		groupElement(obj, delta);
	}

	/**
	 * Adds the deletion of the grouping association of the object to the delta, if grouping is active.
	 * @param obj DeltaElement
	 * @param delta IDelta
	 * @throws CIMException
	 */
	protected void evaluateUngroupDelta(DeltaElement obj, IDelta delta) throws CIMException {
		DeltaElement groupElemAssocElem;

		if (!syncGroupingActive) {
			return;
		}
		// Association instances are never grouped, so there is nothing to ungroup.
		if (obj.getMyInstanceName().isAssociationInstance()) {
			return;
		}
		try {
			groupElemAssocElem = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
					GROUP_ELEMENT_ASSOC_NAME, myGroupCollection, GROUP_ELEMENT_ASSOC_GROUP_ROLE, obj,
					GROUP_ELEMENT_ASSOC_ELEMENT_ROLE);
			// The deletion of the membership is added without checking that it exists on the
			// server.
			groupElemAssocElem.setMyOperation(4);
			delta.add(groupElemAssocElem);
		} catch (InvalidDataException ivde) {
			throw new CIMException(ivde);
		}
	}

	/**
	 * @param obj DeltaElement
	 * @return Date
	 * @throws CIMException
	 */
	public Date getModificationDate(DeltaElement obj) throws CIMException {
		// get qualifier value from instance; as a fallback, retrieve instance again with qualifiers and get it.
		String qlfValue = null;
		CIMInstance inst = obj.getMyInstance();
		if (inst != null) {
			qlfValue = inst.getQualifierValue(SLDElementNames.Q_SAP_LastModificationTime);
		}
		if (qlfValue == null) {
			// The fallback retrieval always asks for qualifiers, whatever withInstanceQualifiers
			// is set to.
			DeltaElement obj2 = retrieveObjectImpl(getCIMClient(), obj, propertiesLocalOnly, true, withClassOrigin);
			CIMInstance inst2 = obj2.getMyInstance();
			if (inst2 != null) {
				qlfValue = inst2.getQualifierValue(SLDElementNames.Q_SAP_LastModificationTime);
			}
		}
		// Thrown when neither the given instance nor a fresh retrieval carries the qualifier.
		if (qlfValue == null) {
			throw new CIMException("Modification time qualifier not found in {0}",
					new Object[] { obj.getMyInstanceName() });
		}
		return CIM_Util.parseCIMDateTime(qlfValue);
	}

	/**
	 * @param obj DeltaElement; the key values used for retrieval
	 * @return DeltaElement; the server object, without instance if it does not exist
	 * @throws CIMException Thrown on communication problems or errors other than not found
	 */
	public DeltaElement retrieveObject(DeltaElement obj) throws CIMException {

		return retrieveObjectImpl(getCIMClient(), obj, propertiesLocalOnly, withInstanceQualifiers, withClassOrigin);
	}

	protected DeltaElement retrieveObjectImpl(WBEMClient client, DeltaElement obj, boolean localonly, boolean withqlf,
			boolean withclorg) throws CIMException {
		CIMInstance serverInstance = null;

		// A null object or missing instance name is rejected before any server call.
		if (obj == null || obj.getMyInstanceName() == null) {
			throw new CIMException("Instance name not defined, unable to retrieve object.", null);
		}
		try {
			serverInstance = client.getInstance(obj.getMyInstanceName(), localonly, withqlf, withclorg, null);
		} catch (CIMCommunicationException cce) {
			if (logger.isLogging(Level.FINE)) {
				logger.fine("Communication exception during retrieve object "
						+ obj.getMyInstanceName().toString(), null, cce);
			}
			throw cce;
		} catch (CIMException lce) {
			// error code 6: instance not found, the result has no instance
			if (lce.getErrorCode() != 6) {
				if (logger.isLogging(Level.FINE)) {
					logger.fine("CIM exception during retrieve object " + obj.getMyInstanceName().toString(), null, lce);
				}
				throw lce;
			} // if
		}
		// The result is never null. Its instance is null when the server reported error code 6.
		return new DeltaElement(getMyObjectServer(), getMyNamespace(), obj.getMyInstanceName(), serverInstance);
	}

	/**
	 * Convenience method to determine if an object is already present on the SLD server.
	 * @param obj DeltaElement
	 * @return boolean true if it exists
	 * @throws CIMException
	 */
	public boolean existsObject(DeltaElement obj) throws CIMException {
		DeltaElement serverObj = retrieveObject(obj);
		if (serverObj.getMyInstance() == null) {
			return false;
		} else {
			return true;
		}
	}

	public List listObjects(String objClass) throws CIMException {
		// A null or empty class name is rejected.
		if (objClass == null || objClass.length() == 0) {
			throw new CIMException("Invalid class name submitted to listObjects", null);
		}
		ElementName classElemName = new ElementName(objClass);
		return listObjectsImpl(getCIMClient(), classElemName, propertiesLocalOnly, deepInheritance,
				withInstanceQualifiers, withClassOrigin);
	}

	public List listObjects(ElementName objClass) throws CIMException {
		if (objClass == null) {
			throw new CIMException("Invalid class name submitted to listObjects", null);
		}
		return listObjectsImpl(getCIMClient(), objClass, propertiesLocalOnly, deepInheritance, withInstanceQualifiers,
				withClassOrigin);
	}

	/**
	 * @param client
	 * @param objClass ElementName of the class
	 * @return List of DeltaElement; the list of objects retrieved with the keys properly set. Empty if no objects are
	 *         there
	 * @throws CIMException
	 */
	protected List listObjectsImpl(WBEMClient client, ElementName objClass, boolean localonly, boolean deepinherit,
			boolean withqlf, boolean withclorg) throws CIMException {
		CIMReference nextInstanceName;
		CIMInstance nextInstance;
		ArrayList result;

		result = new ArrayList();

		try {
			CIMElementList allObjVNI = client.enumerateInstances(objClass, localonly, deepinherit, withqlf, withclorg,
					null);
			for (int i = 0; i < allObjVNI.size(); i++) {
				CIMObjectWithReference nextOwR = (CIMObjectWithReference) allObjVNI.get(i);
				nextInstanceName = nextOwR.getReference();
				nextInstance = (CIMInstance) nextOwR.getObject();
				// Entries without both a name and an instance are skipped, so the list holds only
				// complete elements.
				if (nextInstanceName != null && nextInstance != null) {
					result.add(new DeltaElement(getMyObjectServer(), getMyNamespace(), nextInstanceName, nextInstance));
				}
			}
		} catch (CIMCommunicationException cce) {
			if (logger.isLogging(Level.FINE)) {
				logger.fine("Communication exception in enumerate instances of class " + objClass, null, cce);
			}
			throw cce;
		}

		return result;
	}

	public List listReferences(DeltaElement obj, String assocClass, String objRole, String associatorClass,
			String associatorRole) throws CIMException {
		ElementName assocClassName, objRoleName, associatorClassName, associatorRoleName;
		// For each filter, null means no filter, and an empty string is rejected.
		if (assocClass == null) {
			assocClassName = null;
		} else {
			if (assocClass.length() == 0) {
				throw new CIMException("Invalid association class name submitted to listReferences", null);
			}
			assocClassName = new ElementName(assocClass);
		}
		if (objRole == null) {
			objRoleName = null;
		} else {
			if (objRole.length() == 0) {
				throw new CIMException("Invalid object role name submitted to listReferences", null);
			}
			objRoleName = new ElementName(objRole);
		}
		if (associatorClass == null) {
			associatorClassName = null;
		} else {
			if (associatorClass.length() == 0) {
				throw new CIMException("Invalid associator class name submitted to listReferences", null);
			}
			associatorClassName = new ElementName(associatorClass);
		}
		if (associatorRole == null) {
			associatorRoleName = null;
		} else {
			if (associatorRole.length() == 0) {
				throw new CIMException("Invalid associator role name submitted to listReferences", null);
			}
			associatorRoleName = new ElementName(associatorRole);
		}
		return listReferencesImpl(getCIMClient(), obj, assocClassName, objRoleName, associatorClassName,
				associatorRoleName, withInstanceQualifiers, withClassOrigin);
	}

	public List listReferences(DeltaElement obj, ElementName assocClass, ElementName objRole,
			ElementName associatorClass, ElementName associatorRole) throws CIMException {
		return listReferencesImpl(getCIMClient(), obj, assocClass, objRole, associatorClass, associatorRole,
				withInstanceQualifiers, withClassOrigin);
	}

	/**
	 * @param obj
	 * @param withqlf boolean
	 * @param withclorg boolean
	 * @return List of DeltaElement with fully retrieved association instances. Empty if there are no objects there
	 * @throws CIMException
	 */
	protected List listReferencesImpl(WBEMClient client, DeltaElement obj, ElementName assocClass, ElementName rootRole,
			ElementName associatorClass, ElementName associatorRole, boolean withqlf, boolean withclorg)
			throws CIMException {
		CIMReference nextInstanceName;
		CIMInstance nextInstance;
		ArrayList result;

		result = new ArrayList();

		if (obj == null || obj.getMyInstanceName() == null) {
			throw new CIMException("Root instance undefined in list references.", null);
		}

		try {
			CIMElementList refVOWPs;
			// A plain references call is used only when both associator filters are null.
			if (associatorClass == null && associatorRole == null) {
				refVOWPs = client.references(obj.getMyInstanceName(), assocClass, rootRole, withqlf, withclorg, null);
			} else {
				refVOWPs = client.referencesFilteredByAssociators(obj.getMyInstanceName(), assocClass, associatorClass,
						rootRole, associatorRole, withqlf, withclorg, null);
			}
			for (int i = 0; i < refVOWPs.size(); i++) {
				CIMObjectWithReference nextOwR = (CIMObjectWithReference) refVOWPs.get(i);
				nextInstanceName = nextOwR.getReference();
				nextInstance = (CIMInstance) nextOwR.getObject();
				if (nextInstanceName != null && nextInstance != null) {
					result
							.add(new DeltaElement(getMyObjectServer(), getMyNamespace(), nextInstanceName,
									nextInstance));
				}
			}
		} catch (CIMCommunicationException cce) {
			if (logger.isLogging(Level.FINE)) {
				logger.fine("Communication exception in list references of "
						+ obj.getMyInstanceName().toString(), null, cce);
			}
			throw cce;
		}

		return result;
	}

	public List listAssociators(DeltaElement obj, String assocClass, String targetClass, String objRole,
			String targetRole) throws CIMException {
		ElementName assocElemName, targetElemName, objRoleName, targetRoleName;
		if (assocClass == null) {
			assocElemName = null;
		} else {
			if (assocClass.length() == 0) {
				throw new CIMException("Invalid association class name submitted to listAssociators", null);
			}
			assocElemName = new ElementName(assocClass);
		}
		if (targetClass == null) {
			targetElemName = null;
		} else {
			if (targetClass.length() == 0) {
				throw new CIMException("Invalid target class name submitted to listAssociators", null);
			}
			targetElemName = new ElementName(targetClass);
		}
		if (objRole == null) {
			objRoleName = null;
		} else {
			if (objRole.length() == 0) {
				throw new CIMException("Invalid object role name submitted to listAssociators", null);
			}
			objRoleName = new ElementName(objRole);
		}
		if (targetRole == null) {
			targetRoleName = null;
		} else {
			if (targetRole.length() == 0) {
				throw new CIMException("Invalid target role name submitted to listAssociators", null);
			}
			targetRoleName = new ElementName(targetRole);
		}
		return listAssociatorsImpl(getCIMClient(), obj, assocElemName, targetElemName, objRoleName, targetRoleName,
				withInstanceQualifiers, withClassOrigin);
	}

	public List listAssociators(DeltaElement obj, ElementName assocClass, ElementName targetClass, ElementName objRole,
			ElementName targetRole) throws CIMException {
		return listAssociatorsImpl(getCIMClient(), obj, assocClass, targetClass, objRole, targetRole,
				withInstanceQualifiers, withClassOrigin);
	}

	/**
	 * @param obj DeltaElement
	 * @param withqlf boolean
	 * @param withclorg boolean
	 * @return List of DeltaElement with fully retrieved associators. Empty if there are no objects there
	 * @throws CIMException
	 */
	protected List listAssociatorsImpl(WBEMClient client, DeltaElement obj, ElementName assocClass,
			ElementName memberClass, ElementName rootRole, ElementName memberRole, boolean withqlf, boolean withclorg)
			throws CIMException {
		CIMReference nextInstanceName;
		CIMInstance nextInstance;
		ArrayList result;

		result = new ArrayList();

		if (obj == null || obj.getMyInstanceName() == null) {
			throw new CIMException("Root instance undefined in list associators.", null);
		}

		try {
			CIMElementList assocVOWPs = client.associators(obj.getMyInstanceName(), assocClass, memberClass, rootRole,
					memberRole, withqlf, withclorg, null);
			for (int i = 0; i < assocVOWPs.size(); i++) {
				CIMObjectWithReference nextOwR = (CIMObjectWithReference) assocVOWPs.get(i);
				nextInstanceName = nextOwR.getReference();
				nextInstance = (CIMInstance) nextOwR.getObject();
				if (nextInstanceName != null && nextInstance != null) {
					result
							.add(new DeltaElement(getMyObjectServer(), getMyNamespace(), nextInstanceName,
									nextInstance));
				}
			}
		} catch (CIMCommunicationException cce) {
			if (logger.isLogging(Level.FINE)) {
				logger.fine("Communication exception in list associators of "
						+ obj.getMyInstanceName().toString(), null, cce);
			}
			throw cce;
		}

		return result;
	}

	public int getReferenceCount(DeltaElement obj) throws CIMException {

		if (obj == null || obj.getMyInstanceName() == null) {
			throw new CIMException("Root instance undefined in get reference count.", null);
		}

		try {
			// Counts references of every association class.
			int result = getCIMClient().referenceCount(obj.getMyInstanceName());
			return result;
		} catch (CIMCommunicationException cce) {
			if (logger.isLogging(Level.FINE)) {
				logger.fine("Communication exception in get reference count of "
						+ obj.getMyInstanceName().toString(), null, cce);
			}
			throw cce;
		}
	}

	public int getReferenceCount(DeltaElement obj, ElementName assocClass, ElementName memberClass,
			ElementName rootRole, ElementName memberRole) throws CIMException {

		if (obj == null || obj.getMyInstanceName() == null) {
			throw new CIMException("Root instance undefined in get specific reference count.", null);
		}

		try {
			CIMElementList aList = getCIMClient().associatorNames(obj.getMyInstanceName(), assocClass, memberClass,
					rootRole, memberRole);
			// The count is the number of associator names that match the filters.
			int result = aList.size();
			return result;
		} catch (CIMCommunicationException cce) {
			if (logger.isLogging(Level.FINE)) {
				logger.fine("Communication exception in get specific reference count of "
						+ obj.getMyInstanceName().toString(), null, cce);
			}
			throw cce;
		}
	}

	// build model methods end
}
