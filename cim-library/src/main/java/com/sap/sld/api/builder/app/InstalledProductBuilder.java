/*
 * Turns one InstalledProductSystemData record into CIM changes: an installed product, its
 * installed features, their system links, links into the software catalog, software component
 * links and support package stack links. Each change is computed as a delta and executed step by
 * step through the inherited delta methods. buildDelta runs the phases in order: an optional name
 * and stack refinement for two fixed product names, prerequisite checks that fill the per-record
 * state, renaming or deleting replaced installed products, and the build steps of
 * buildNewInstalledProduct. featureStateMap, replacedInstalledProducts and
 * installedProductAlreadyExists carry results from the checks to the later phases, and refresh
 * resets them between records. Failures set failureCode to one of the class's error codes and
 * throw CIMException, while the superclass acceptance settings decide which catalog gaps are only
 * logged.
 */
package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.AssociatorsDeltaAnalyzer;
import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.IData;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.MappingUtility;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A builder for installed products.
 */
public class InstalledProductBuilder extends AbstractInstalledSoftwareBuilder {

    private static final Logger logger = Logger.getLogger(InstalledProductBuilder.class.getName());

    /**
     * Key property names of a catalog product, kept in the same order as the key values that
     * createProductFromInstalledProduct passes alongside them; changing the order of one array
     * without the other pairs the wrong values with the keys.
     */
    private static final ElementName[] PRODUCT_KEY_PROPS = { SLDElementNames.P_IdentifyingNumber,
            SLDElementNames.P_Vendor, SLDElementNames.P_Name, SLDElementNames.P_Version };

    /**
     * Key property names of a catalog feature: the four product keys followed by the feature name,
     * in the same order as the values in createFeatureFromInstalledFeature; both the software
     * feature class and the coherent software unit class use these keys.
     */
    private static final ElementName[] FEATURE_KEY_PROPS = { SLDElementNames.P_IdentifyingNumber,
            SLDElementNames.P_Vendor, SLDElementNames.P_ProductName, SLDElementNames.P_Version, SLDElementNames.P_Name };

    /**
     * Key property names of an installed product: the product keys plus SystemID and CollectionID,
     * matching ipKeyValues in createInstalledProductElement. An existing instance that shares the
     * first four keys but differs in SystemID or CollectionID counts as equivalent but not equal
     * in checkInstalledProductState.
     */
    private static final ElementName[] INSTALLED_PRODUCT_KEY_PROPS = { SLDElementNames.P_ProductIdentifyingNumber,
            SLDElementNames.P_ProductVendor, SLDElementNames.P_ProductName, SLDElementNames.P_ProductVersion,
            SLDElementNames.P_SystemID, SLDElementNames.P_CollectionID };

    /**
     * Key property names of an installed feature. createInstalledFeatureElement fills the Version
     * key with the owning product's version, not with a version of the feature.
     */
    private static final ElementName[] INSTALLED_FEATURE_KEY_PROPS = { SLDElementNames.P_SoftwareElementID,
            SLDElementNames.P_Name, SLDElementNames.P_Version, SLDElementNames.P_SoftwareElementState,
            SLDElementNames.P_TargetOperatingSystem };

    /**
     * CIM types for INSTALLED_FEATURE_KEY_PROPS, position by position. The state and target
     * operating system keys are UINT16 and arrive as decimal strings, e.g. a state of 2 is passed
     * as "2".
     */
    private static final CIMType[] INSTALLED_FEATURE_KEY_TYPES = { CIMType.STRING, CIMType.STRING, CIMType.STRING,
            CIMType.UINT16, CIMType.UINT16 };

    /**
     * The only key of both the support package stack class and the support package feature stack
     * class; createSPSElement and createSPFSElement both build their keys with it.
     */
    private static final ElementName[] SUPPORT_PACKAGE_STACK_KEY_PROPS = { SLDElementNames.P_CollectionID };
    
    /**
     * Depth below which collectInstalledSCforSystemCluster still lists sub-systems. The start
     * system is depth 0, so sub-systems are followed down to depth 8 and no further.
     */
    private static final int MAX_CLUSTER_DEPTH = 8;

    /**
     * Supplier name that the constructor writes into the inherited mySupplierName field.
     */
    protected static final String DEFAULT_SUPPLIER_NAME = "InstalledProductBuilder";

    /**
     * Existing installed products that buildDelta renames to the new key or deletes.
     * checkInstalledProductState and collectOtherVersionsOfInstalledProductsToBeReplaced fill it,
     * moveReplacedInstalledProducts consumes it, and refresh clears it.
     */
    private final HashSet<DeltaElement> replacedInstalledProducts;

    /**
     * References added by callers through addNotMovedProductReference. An installed product whose
     * product keys match one of them is never queued for replacement by
     * collectOtherVersionsOfInstalledProductsToBeReplaced. refresh keeps these entries; only
     * clearNotMovedProductReferences removes them.
     */
    private final HashSet<CIMReference> notReplacedInstalledProductRefs;

    /**
     * One entry per reported feature, keyed by the reported InstalledFeatureInstance. The value
     * holds the locally built installed feature element, the system element from the server and,
     * once checkSoftwareCatalog finds it, the matching catalog feature. Later build steps iterate
     * these values rather than the feature list.
     */
    private final HashMap<InstalledFeatureInstance, InstalledFeatureMapMember> featureStateMap;
    
    /**
     * Installed product element built at the end of checkInstalledProductState and returned by
     * getTheProductResult; it is null before that check and after refresh.
     */
    private DeltaElement theProductResult;
    
    /**
     * Set when the system already holds an installed product with the same product identifying
     * number, vendor, name and version. When it is set,
     * collectOtherVersionsOfInstalledProductsToBeReplaced looks at no other product versions.
     */
    private boolean installedProductAlreadyExists;
    
    /**
     * When true, buildInstalledSPStackLinks synchronizes support package stack links. buildDelta
     * sets it after a successful refineBusinessByDesignProductData, and refresh does not reset it.
     */
    private boolean syncSupportPackageStackData;

    /**
     * Codes written to failureCode just before the matching CIMException is thrown, so a caller
     * can tell which input failed: 101 product key data, 102 product system check, 103 product
     * system not found, 104 feature key data, 105 feature system check, 106 feature system not
     * found.
     */
    public static final int ERROR_INVALID_PRODUCT_DATA = 101;

    public static final int ERROR_INVALID_PRODUCT_SYSTEM_DATA = 102;

    public static final int ERROR_PRODUCT_SYSTEM_NOT_FOUND = 103;

    public static final int ERROR_INVALID_FEATURE_DATA = 104;

    public static final int ERROR_INVALID_FEATURE_SYSTEM_DATA = 105;

    public static final int ERROR_FEATURE_SYSTEM_NOT_FOUND = 106;

    /**
     * Constructs a new installed product builder with the supplied WBEM client.
     * 
     * @param aCIMClient a WBEM client
     * @throws CIMException to indicate that an error occurred
     */
    public InstalledProductBuilder(WBEMClient aCIMClient) throws CIMException {

        // The superclass constructor runs first. The per-record collections start empty and the
        // flags start false, so a new builder is in the same state as one after refresh, except
        // that it has no not-moved references yet.
        super(aCIMClient);

        replacedInstalledProducts = new HashSet<DeltaElement>();
        notReplacedInstalledProductRefs = new HashSet<CIMReference>();
        featureStateMap = new HashMap<InstalledFeatureInstance, InstalledFeatureMapMember>();

        theProductResult = null;
        installedProductAlreadyExists = false;
        syncSupportPackageStackData = false;

        mySupplierName = DEFAULT_SUPPLIER_NAME;

    }

    /**
     * @throws CIMException if any CIM error occurs
     */
    protected void buildDelta() throws CIMException {

        // The cast holds only for data that accept admits; any other IData type fails here with
        // ClassCastException.
        InstalledProductSystemData inData = (InstalledProductSystemData)getCurrentData();
        
        // Runs first because it may pass an alternative installed product to the data through
        // exchangeEquivalentInstalledProduct and may set a stack ID, and every later step reads
        // getMyInstalledProduct. The following calls depend on each other too: checkPrerequisites
        // fills featureStateMap and replacedInstalledProducts, and moveReplacedInstalledProducts
        // renames old instances before buildNewInstalledProduct writes the new ones.
        if (refineBusinessByDesignProductData(inData)) {
            // Only switches the flag on. Nothing in buildDelta turns it off, so a true value set
            // by a caller or by an earlier record stays in force.
            setSyncSupportPackageStackData(true);
        }

        // check state and collect other state-dependent modifications if needed
        checkPrerequisites(inData);

        // move or delete installed instances of other versions of the same product
        moveReplacedInstalledProducts(inData);

        // build a product instance from scratch (work is done in follow-up methods)
        buildNewInstalledProduct(inData);

    }

    /**
     * Minimum model version this builder requests: 1.6.37.
     */
    public Version getRequiredModelVersion() {

        return new Version(1, 6, 37);

    }

    /**
     * @throws CIMException if any CIM error occurs
     */
    public void refresh() throws CIMException {

        // Resets the state that the check phase collects for one record.
        // notReplacedInstalledProductRefs and syncSupportPackageStackData keep their values, so
        // caller settings carry over to the next record.
        replacedInstalledProducts.clear();
        featureStateMap.clear();

        failureCode = ERROR_UNSPECIFIC_OR_SUCCESS;

        theProductResult = null;
        installedProductAlreadyExists = false;

    }

    /**
     * Admits InstalledProductSystemData and its subclasses; a null argument fails the instanceof
     * test and is refused.
     */
    public boolean accept(IData dataObj) {

        if (dataObj instanceof InstalledProductSystemData) {
            return true;
        }

        return false;

    }

    /**
     * Runs four checks in a fixed order. The feature check must come before the catalog check,
     * because checkSoftwareCatalog looks up featureStateMap entries that only
     * checkInstalledFeatureState creates. The replacement search comes last because it reads
     * installedProductAlreadyExists, which the product check sets. Invalid data in the first two
     * checks is fatal, with code 102 or 105.
     */
    private void checkPrerequisites(InstalledProductSystemData ipData) throws CIMException {

        // check installed product instance state
        try {
            checkInstalledProductState(ipData);

        }
        catch (InvalidDataException ivde) {
            logger.debug("Invalid data detected during prerequisite check for installed product \"{0}\", \"{1}\".", 
                new Object[] { ipData.getMyInstalledProduct().getProductName(), 
                ipData.getMyInstalledProduct().getProductVersion() }, ivde);
            failureCode = ERROR_INVALID_PRODUCT_SYSTEM_DATA;
            throw new CIMException(ivde);
        }

        // check feature instance states
        try {
            checkInstalledFeatureState(ipData);

        }
        catch (InvalidDataException ivde) {
            logger.debug("Invalid data detected during prerequisite check for installed features of product \"{0}\", \"{1}\".", 
                new Object[] { ipData.getMyInstalledProduct().getProductName(), 
                ipData.getMyInstalledProduct().getProductVersion() }, ivde);
            failureCode = ERROR_INVALID_FEATURE_SYSTEM_DATA;
            throw new CIMException(ivde);
        }

        // check other software catalog instances: product, feature;
        // note: a failure is only fatal if an incomplete software catalog is not acceptable;
        // in addition, the corresponding CR features are collected for the feature links
        try {
            checkSoftwareCatalog(ipData);

        }
        catch (InvalidDataException ivde) {
            logger.debug("Incomplete software catalog detected during prerequisite check for installed product \"{0}\", \"{1}\".", 
                new Object[] { ipData.getMyInstalledProduct().getProductName(), 
                ipData.getMyInstalledProduct().getProductVersion() }, ivde);
            // A missing catalog product or feature stops the run only when the superclass does not
            // accept an incomplete catalog. Otherwise the run goes on, and features without a
            // catalog match keep a null crElement, which the later link steps skip.
            if (!isIncompleteSoftwareCatalogAcceptable()) {
                // incomplete software catalog
                failureCode = ERROR_NEW_DATA_MISSING_CR_LINK;
                throw new CIMException(ivde);
            }
        }

        // check, if there are any other versions of the same product installed on this
        // application system which are to be replaced
        collectOtherVersionsOfInstalledProductsToBeReplaced(ipData);

    }

    /**
     * Finds the product's system or, if allowed, creates a basic one, then sorts the system's
     * installed products. Equivalent products with other IDs are queued for replacement, and an
     * equal product may hand over its LastUpdate value. At the end the new installed product
     * element is built and kept in theProductResult.
     */
    private void checkInstalledProductState(InstalledProductSystemData ipData) throws CIMException, InvalidDataException {

        InstalledProductInstance ipInstanceData = ipData.getMyInstalledProduct();

        String ipSystemName = ipInstanceData.getSystemID();
        String ipSystemClassName = ipInstanceData.getSystemCreationClassName();

        // get system server instance
        DeltaElement ipSystemServerElem = retrieveSystemInstance(ipSystemClassName, ipSystemName);

        // When the system has no server instance, the run either fails with code 103 or, if basic
        // system creation is allowed, builds a minimal system instance and continues.
        if (!ipSystemServerElem.hasInstance()) {
            logger.debug("System not found with class = \"{0}\", name = \"{1}\" for installed product \"{2}\", \"{3}\".", 
                new Object[] { ipSystemClassName, ipSystemName, ipInstanceData.getProductName(), 
                ipInstanceData.getProductVersion() });

            if (!isCreateBasicSystemInstance()) {
                failureCode = ERROR_PRODUCT_SYSTEM_NOT_FOUND;
                throw new CIMException("System not found with class = \"{0}\", name = \"{1}\"",
                    new Object[] { ipSystemClassName, ipSystemName });
            }

            // create a basic system instance
            buildNewBasicSystemInstance(ipSystemClassName, ipSystemName);

        }

        // list existing installed products and filter for relevant ones
        List<DeltaElement> ipCurrentList = listSystemInstalledProducts(ipSystemServerElem);

        // Each installed product already on the system is sorted here. Products that are not
        // equivalent are left for collectOtherVersionsOfInstalledProductsToBeReplaced.
        for (DeltaElement element : ipCurrentList) {

            // filter for instances with identical vendor, name, version number
            if (!isEquivalentInstalledProduct(element, ipInstanceData)) {
                continue;
            }

            // Set for an equal product and for a merely equivalent one alike, so either case stops
            // the search for other versions to replace.
            installedProductAlreadyExists = true;

            // Equivalent but with a different CollectionID or SystemID, so the old instance is
            // renamed to the new key later. Example: same four product keys, stored CollectionID
            // "A", new CollectionID "B", so the stored one is queued for replacement.
            if (!hasEqualInstalledProductIDs(element, ipInstanceData)) {
                logger.debug("Found another equivalent installed product to be replaced: \"{0}\".", 
                    new Object[] { element.toDisplayString() });
                replacedInstalledProducts.add(element);

            }
            else {
                logger.debug("Found equal installed product to be updated: \"{0}\".", 
                    new Object[] { element.toDisplayString() });
                // keep the existing last update timestamp if nothing else changed
                if (hasEqualInstalledProductOtherProperties(element, ipInstanceData)) {
                    // Copying the stored timestamp into the new data makes
                    // createInstalledProductElement write the same LastUpdate, so an otherwise
                    // unchanged product yields no property change. A stored value that cannot be
                    // parsed is only logged, and the new time is kept.
                    CIMProperty nextProductLastUpdate =
                        element.getMyInstance().getProperty(SLDElementNames.P_LastUpdate);
                    if (nextProductLastUpdate != null) {
                        try {
                            Date nextProductLUDate = CIM_Util.parseCIMDateTime(nextProductLastUpdate.getValue());
                            ipInstanceData.setLastUpdate(nextProductLUDate);
                            logger.debug("All other properties equal; last update time \"{0}\" kept.", 
                                new Object[] { nextProductLastUpdate.getValue() });
                        }
                        catch (CIMIllegalArgumentException ciae) {
                            logger.debug("Invalid last update value in existing instance found: \"{0}\".", 
                                new Object[] { nextProductLastUpdate.getValue() }); 
                        }
                    }
                }
            }

        }

        // Built after the scan so that a LastUpdate copied above is part of the element.
        DeltaElement ipElem = createInstalledProductElement(ipInstanceData);
        logger.debug("State check finished with status OK for installed product \"{0}\".",
            new Object[] { ipElem.toDisplayString() }); 
        
        theProductResult = ipElem;
        
    }

    /**
     * Package-private. Lists the installed products linked to the given system through the
     * installed-product-on-system association, with no class or role filter.
     */
    List<DeltaElement> listSystemInstalledProducts(DeltaElement systemElem) throws CIMException {

        return listAssociators(systemElem, SLDElementNames.C_SAP_InstalledProductOnApplicationSystem, null, null, null);

    }

    /**
     * Compares the four product key properties of a stored instance with the new data, using the
     * CIM type of each stored property; the first mismatch returns false. SystemID and
     * CollectionID play no part here; hasEqualInstalledProductIDs checks them.
     */
    private boolean isEquivalentInstalledProduct(DeltaElement ipElem, InstalledProductInstance ipData) {

        CIMInstance ipInstance = ipElem.getMyInstance();

        CIMProperty theProductIdentifyingNumber = ipInstance.getProperty(SLDElementNames.P_ProductIdentifyingNumber);
        if (!CIM_Util.valuesAreEqual(theProductIdentifyingNumber.getValue(), 
            ipData.getProductIdentifyingNumber(), theProductIdentifyingNumber.getType())) {
            return false;
        }

        CIMProperty theProductVendor = ipInstance.getProperty(SLDElementNames.P_ProductVendor);
        if (!CIM_Util.valuesAreEqual(theProductVendor.getValue(), ipData.getProductVendor(), theProductVendor.getType())) {
            return false;
        }

        CIMProperty theProductName = ipInstance.getProperty(SLDElementNames.P_ProductName);
        if (!CIM_Util.valuesAreEqual(theProductName.getValue(), ipData.getProductName(), theProductName.getType())) {
            return false;
        }

        CIMProperty theProductVersion = ipInstance.getProperty(SLDElementNames.P_ProductVersion);
        if (!CIM_Util.valuesAreEqual(theProductVersion.getValue(), ipData.getProductVersion(), theProductVersion.getType())) {
            return false;
        }

        return true;

    }

    /**
     * Second half of the equality test, on CollectionID and SystemID. An equivalent instance that
     * also passes this check is the same installed product and is updated in place rather than
     * replaced.
     */
    private boolean hasEqualInstalledProductIDs(DeltaElement ipElem, InstalledProductInstance ipData) {

        CIMInstance ipInstance = ipElem.getMyInstance();

        CIMProperty theProductCollectionID = ipInstance.getProperty(SLDElementNames.P_CollectionID);
        if (!CIM_Util.valuesAreEqual(theProductCollectionID.getValue(), ipData.getCollectionID(), 
            theProductCollectionID.getType())) {
            return false;
        }

        CIMProperty theProductSystemID = ipInstance.getProperty(SLDElementNames.P_SystemID);
        if (!CIM_Util.valuesAreEqual(theProductSystemID.getValue(), ipData.getSystemID(), theProductSystemID.getType())) {
            return false;
        }

        return true;

    }

    /**
     * Checks Caption, Description, InstallType, UpdateType and Name. A property missing from the
     * stored instance matches only a null new value, so a caption supplied for the first time
     * counts as a change. Install and update types are compared in their toString form, the same
     * form that createInstalledProductElement writes.
     */
    private boolean hasEqualInstalledProductOtherProperties(DeltaElement ipElem, InstalledProductInstance ipData) {
    
        CIMInstance ipInstance = ipElem.getMyInstance();
    
        CIMProperty ocap = ipInstance.getProperty(SLDElementNames.P_Caption);
        if (ocap != null) {
            if (!CIM_Util.valuesAreEqual(ocap.getValue(), ipData.getCaption(), ocap.getType())) {
                return false;
            }
        }
        else {
            if (ipData.getCaption() != null) {
                return false;
            }
        }
    
        CIMProperty odesc = ipInstance.getProperty(SLDElementNames.P_Description);
        if (odesc != null) {
            if (!CIM_Util.valuesAreEqual(odesc.getValue(), ipData.getDescription(), odesc.getType())) {
                return false;
            }
        }
        else {
            if (ipData.getDescription() != null) {
                return false;
            }
        }
    
        InstalledProductInstance.SLTools nityp = ipData.getInstallType();
        String nitypval = (nityp != null ? nityp.toString() : null);

        CIMProperty oityp = ipInstance.getProperty(SLDElementNames.P_InstallType);
        if (oityp != null) {
            if (!CIM_Util.valuesAreEqual(oityp.getValue(), nitypval, oityp.getType())) {
                return false;
            }
        }
        else {
            if (nitypval != null) {
                return false;
            }
        }
    
        InstalledProductInstance.SLTools nutyp = ipData.getUpdateType();
        String nutypval = (nutyp != null ? nutyp.toString() : null);

        CIMProperty outyp = ipInstance.getProperty(SLDElementNames.P_UpdateType);
        if (outyp != null) {
            if (!CIM_Util.valuesAreEqual(outyp.getValue(), nutypval, outyp.getType())) {
                return false;
            }
        }
        else {
            if (nutypval != null) {
                return false;
            }
        }
    
        CIMProperty onam = ipInstance.getProperty(SLDElementNames.P_Name);
        if (onam != null) {
            if (!CIM_Util.valuesAreEqual(onam.getValue(), ipData.getName(), onam.getType())) {
                return false;
            }
        }
        else {
            if (ipData.getName() != null) {
                return false;
            }
        }
    
        return true;
    
    }

    /**
     * Resolves the system of each reported feature, either failing with code 106 or creating a
     * basic system as is done for the product, and records a featureStateMap entry without a
     * catalog element.
     */
    private void checkInstalledFeatureState(InstalledProductSystemData ipData) throws CIMException, InvalidDataException {

        List<InstalledFeatureInstance> ipFeatureList = ipData.getFeatureList();

        for (InstalledFeatureInstance featureInstance : ipFeatureList) {

            String ipfSystemName = featureInstance.getSystemName();
            String ipfSystemClassName = featureInstance.getSystemCreationClassName();

            // get system server instance
            DeltaElement ipfSystemServerElem = retrieveSystemInstance(ipfSystemClassName, ipfSystemName);
            
            if (!ipfSystemServerElem.hasInstance()) {
                logger.debug("System not found with class = \"{0}\", name = \"{1}\" for installed feature \"{2}\".", 
                    new Object[] { ipfSystemClassName, ipfSystemName, featureInstance.getName() });

                // The same rule as for the product's system, but with the feature error code, so a
                // caller can tell which system was missing.
                if (!isCreateBasicSystemInstance()) {
                    failureCode = ERROR_FEATURE_SYSTEM_NOT_FOUND;
                    throw new CIMException("System not found with class = \"{0}\", name = \"{1}\"",
                        new Object[] { ipfSystemClassName, ipfSystemName });
                }

                // create a basic system instance
                buildNewBasicSystemInstance(ipfSystemClassName, ipfSystemName);

            }

            // Built from the reported data alone; checkSoftwareCatalog and the later build steps
            // use this element as the feature's identity.
            DeltaElement ipfElem = createInstalledFeatureElement(featureInstance);

            // The stored system element is the server retrieval result, even when
            // buildNewBasicSystemInstance has just created the system. Reported features that are
            // equal as map keys collapse into one entry, and buildNewInstalledProduct then stops
            // on its size check.
            featureStateMap.put(featureInstance, 
                new InstalledFeatureMapMember(featureInstance, ipfElem, ipfSystemServerElem, null));
            logger.debug("State check finished with status OK for installed feature \"{0}\".",
                new Object[] { ipfElem.toDisplayString() }); 

        }

    }

    /**
     * Looks up the catalog product of the installed product, lists its catalog features and
     * matches each reported feature against them by instance name; a match becomes the crElement
     * of that feature's map entry. Every feature is checked before the method fails, so all gaps
     * are logged, and the exception names the last missing feature.
     */
    private void checkSoftwareCatalog(InstalledProductSystemData ipData) throws CIMException, InvalidDataException {

        InstalledProductInstance theProductInstance = ipData.getMyInstalledProduct();
        DeltaElement productElem = createProductFromInstalledProduct(theProductInstance);
        // The key-only element is fetched from the server; a result without an instance means the
        // catalog has no such product.
        DeltaElement serverProductElem = retrieveObject(productElem);
        
        if (!serverProductElem.hasInstance()) {
            logger.debug("Product not found in software catalog: \"{0}\".", 
                new Object[] { productElem.toDisplayString() });
            throw new InvalidDataException("Product not found in software catalog: \"{0}\"", 
                new Object[] { productElem.toDisplayString() });

        }

        logger.debug("Corresponding product found in software catalog: \"{0}\".",
            new Object[] { serverProductElem.toDisplayString() }); 
        
        List<DeltaElement> crFeatureList = listAssociators(
            serverProductElem, SLDElementNames.C_SAP_ProductSoftwareFeatures, null, null, null);
        
        List<InstalledFeatureInstance> ipFeatureList = ipData.getFeatureList();
        DeltaElement missingFeature = null;
        
        for (InstalledFeatureInstance featureInstance : ipFeatureList) {
            
            DeltaElement featureElem = createFeatureFromInstalledFeature(featureInstance, false);
        
            boolean found = false;
            
            for (DeltaElement crElement : crFeatureList) {
                
                // Instance names are compared with the five-flag equals variant. The reported
                // feature is built for the software feature class, never the coherent unit class,
                // for this comparison.
                if (crElement.getMyInstanceName().equals(
                    featureElem.getMyInstanceName(), false, false, false, true, true)) {
                    
                    InstalledFeatureMapMember feaMapMember = featureStateMap.get(featureInstance);
                    if (feaMapMember == null) {
                        // A reported feature with no map entry means the feature check did not
                        // record it. This is fatal whatever the catalog acceptance setting.
                        throw new CIMException("Internal error: object not collected in feature state map: full name = \"{0}\"", 
                            new Object[] { featureInstance.getName() });
                        
                    }
                    
                    logger.debug("Corresponding feature found in software catalog: \"{0}\".",
                        new Object[] { crElement.toDisplayString() }); 
      
                    feaMapMember.setCrElement(crElement);

                    found = true;
                    
                    break;
                }
            }
        
            if (!found) {
                logger.debug("Software feature not found in software catalog: name = \"{0}\", caption = \"{1}\", product = \"{2}\"", 
                    new Object[] { featureInstance.getFeatureName(), featureInstance.getCaption(), productElem.toDisplayString() });
                for (DeltaElement crElement : crFeatureList) {
                    logger.debug("Existing software feature in software catalog: {0}.", new Object[] { crElement.toDisplayString() });
                }
                // Only the most recent missing feature is kept for the exception; earlier ones
                // appear only in the debug log.
                missingFeature = featureElem;
            }
        }
        
        if (missingFeature != null) {
            throw new InvalidDataException("Software feature not found in software catalog: \"{0}\"",
                new Object[] { missingFeature.toDisplayString() });

        }

    }

    /**
     * Builds the catalog product element whose keys are the installed product's product
     * identifying number, vendor, name and version. Invalid key data sets code 101 and is rethrown
     * as CIMException, so callers never receive InvalidDataException from this method.
     */
    private DeltaElement createProductFromInstalledProduct(InstalledProductInstance anInstalledProduct) 
        throws CIMException {
        
        String[] keyValues = { 
            anInstalledProduct.getProductIdentifyingNumber(), 
            anInstalledProduct.getProductVendor(), 
            anInstalledProduct.getProductName(), 
            anInstalledProduct.getProductVersion() };
        try {
            DeltaElement result = MappingUtility.createDeltaElement(
                getMyObjectServer(), getMyNamespace(), SLDElementNames.C_SAP_Product, 
                PRODUCT_KEY_PROPS, keyValues, null, null);
            return result;  
        }
        catch (InvalidDataException ivde) {
            logger.debug("Invalid data provided for installed product ~ product relation (\"{0}\").", 
                new Object[] { MappingUtility.printValues(keyValues) });
            failureCode = ERROR_INVALID_PRODUCT_DATA;
            throw new CIMException(ivde);
        }

    }

    /**
     * Builds a catalog feature key from the owning product's four keys plus the feature name.
     * sapCRData selects the coherent software unit class instead of the software feature class,
     * with the same keys. Invalid data sets code 104.
     */
    private DeltaElement createFeatureFromInstalledFeature(InstalledFeatureInstance anInstalledFeature, 
        boolean sapCRData) throws CIMException {
        
        String[] keyValues = { 
            anInstalledFeature.getMyInstalledProductInstance().getProductIdentifyingNumber(), 
            anInstalledFeature.getMyInstalledProductInstance().getProductVendor(), 
            anInstalledFeature.getMyInstalledProductInstance().getProductName(), 
            anInstalledFeature.getMyInstalledProductInstance().getProductVersion(), 
            anInstalledFeature.getFeatureName() };
        try {
            ElementName feaClassName = ( sapCRData ? 
                SLDElementNames.C_SAP_CoherentSoftwareUnit : SLDElementNames.C_SAP_SoftwareFeature);
            DeltaElement result = MappingUtility.createDeltaElement(
                getMyObjectServer(), getMyNamespace(), feaClassName, 
                FEATURE_KEY_PROPS, keyValues, null, null);
            return result;  
        }
        catch (InvalidDataException ivde) {
            logger.debug("Invalid data provided for installed feature ~ feature relation (\"{0}\").", 
                new Object[] { MappingUtility.printValues(keyValues) });
            failureCode = ERROR_INVALID_FEATURE_DATA;
            throw new CIMException(ivde);
        }

    }

    /**
     * Looks for installed products of other product versions on the same system that the new
     * product replaces; it is skipped when the same product is already installed. It needs the
     * catalog product and its product line. Without them it stops quietly when an incomplete
     * catalog is acceptable, and throws otherwise.
     */
    private void collectOtherVersionsOfInstalledProductsToBeReplaced(InstalledProductSystemData ipData) throws CIMException {

        if (installedProductAlreadyExists) {
            logger.debug("Builder does not move any product versions because \"{0}\" is already installed.", 
                new Object[] { ipData.getMyInstalledProduct().toString() });
            return;
        }

        InstalledProductInstance ipInstanceData = ipData.getMyInstalledProduct();
        
        String ipSystemName = ipInstanceData.getSystemID();
        String ipSystemClassName = ipInstanceData.getSystemCreationClassName();

        // get CR product instance
        DeltaElement productElem = createProductFromInstalledProduct(ipInstanceData);
        DeltaElement serverProductElem = retrieveObject(productElem);
        if (!serverProductElem.hasInstance()) {
            logger.debug("Product not found in software catalog: \"{0}\".", 
                new Object[] { productElem.toDisplayString() });
            if (!isIncompleteSoftwareCatalogAcceptable()) {
                throw new CIMException("Product not found in software catalog: \"{0}\"", 
                    new Object[] { productElem.toDisplayString() });
            }
            logger.debug("Builder is not able to decide about replacement of other product versions.", null);
            return;
        }

        // find associated product line
        List<DeltaElement> pList = listAssociators(
            serverProductElem, SLDElementNames.C_SAP_MemberOfProductLine, null, null, null);
        // A catalog product without a product line gives nothing to compare other versions
        // against, so the same acceptance rule as above decides between throwing and returning.
        if (pList.size() <= 0) {
            logger.debug("Product version not associated with product line: \"{0}\".", 
                new Object[] { serverProductElem.toDisplayString() });
            if (!isIncompleteSoftwareCatalogAcceptable()) {
                throw new CIMException("Product version not associated with product line: \"{0}\"",
                    new Object[] { serverProductElem.toDisplayString() });
            }
            logger.debug("Builder is not able to decide about replacement of other product versions.", null);
            return;
        }
        
        // When the product belongs to several product lines, only the first one listed is used.
        DeltaElement ipProductLineElem = pList.get(0);

        // create the system element
        DeltaElement ipSystemElem;
        try {
            // A locally built system element is enough here because it only serves as the source
            // of the association listing.
            ipSystemElem = createSystemElement(ipSystemClassName, ipSystemName);
        }
        catch (InvalidDataException ivde) {
            throw new CIMException(
                "Failed to create the system element for class = \"{0}\", name = \"{1}\"", 
                new Object[] { ipSystemClassName, ipSystemName }, ivde);
        }

        // list existing installed products and filter for relevant ones
        List<DeltaElement> ipCurrentList = listSystemInstalledProducts(ipSystemElem);

        boolean invalidExistingDataFound = false;

        // Equivalent entries were already handled in checkInstalledProductState, so only installed
        // products of other product versions are considered.
        for (DeltaElement element : ipCurrentList) {
            // filter for installed product of other versions of the same product
            if (isEquivalentInstalledProduct(element, ipInstanceData)) {
                continue;
            }

            // make sure that a product in the protection list is not moved
            String ipIdNum = element.getMyInstanceName().getValue(SLDElementNames.P_ProductIdentifyingNumber);
            String ipVendor = element.getMyInstanceName().getValue(SLDElementNames.P_ProductVendor);
            String ipName = element.getMyInstanceName().getValue(SLDElementNames.P_ProductName);
            String ipVersion = element.getMyInstanceName().getValue(SLDElementNames.P_ProductVersion);
            // The installed product keys use Product-prefixed names, while the protecting
            // references carry plain IdentifyingNumber, Vendor, Name and Version keys. All four
            // must match before the installed product is skipped.
            boolean inProtectionList = false;
            for (CIMReference protProRef : notReplacedInstalledProductRefs) {
                String protIdNum = protProRef.getValue(SLDElementNames.P_IdentifyingNumber);
                String protVendor = protProRef.getValue(SLDElementNames.P_Vendor);
                String protName = protProRef.getValue(SLDElementNames.P_Name);
                String protVersion = protProRef.getValue(SLDElementNames.P_Version);
                if (ipIdNum.equals(protIdNum) && ipVendor.equals(protVendor) 
                    && ipName.equals(protName) && ipVersion.equals(protVersion)) {
                    inProtectionList = true;
                    break;
                }
            }
            if (inProtectionList) {
                continue;
            }

            // apply the replacement rules
            try {
                // Either replacement rule in inReplacedProductLineAndNoSuccessor is enough;
                // products that match neither stay untouched on the system.
                if (inReplacedProductLineAndNoSuccessor(element, ipData, serverProductElem, ipProductLineElem)) {
                    logger.debug("Found the existing installed product to be replaced: \"{0}\".", 
                        new Object[] { element.toDisplayString() });
                    replacedInstalledProducts.add(element);
                    
                } else {
                    logger.debug("Found the existing installed product to be not touched: \"{0}\".", 
                        new Object[] { element.toDisplayString() });
                }
            } 
            catch (InvalidDataException ivde) {
                logger.debug("Incomplete CR link detected for existing installed product \"{0}\".", 
                    new Object[] { element.toDisplayString() }, ivde);
                // A broken catalog link of one stored product does not stop the loop, so the
                // remaining products are still examined and logged.
                invalidExistingDataFound = true;
            }

        }

        // Fails only after all stored products were examined, with the code for missing links in
        // old data. The exception leaves buildDelta before moveReplacedInstalledProducts runs, so
        // nothing queued so far is renamed.
        if (invalidExistingDataFound) {
            failureCode = ERROR_OLD_DATA_MISSING_CR_LINK;
            throw new CIMException("Failed to check the replacement list for product \"{0}\", \"{1}\"", 
                new Object[] { ipData.getMyInstalledProduct().getProductName(), 
                ipData.getMyInstalledProduct().getProductVersion() });
        }
        
    }

    /**
     * Decides whether a stored installed product is replaced. It needs the stored product's
     * catalog version and that version's product line; when a link is missing, the acceptance
     * settings decide between returning false and throwing InvalidDataException. Two rules follow,
     * and either one returns true.
     */
    private boolean inReplacedProductLineAndNoSuccessor(DeltaElement ipElem, InstalledProductSystemData ipData, 
        DeltaElement newPVElem, DeltaElement newPLElem) throws CIMException, InvalidDataException {

        // find associated product version for existing instance of installed product
        List<DeltaElement> pvList = listAssociators(
            ipElem, SLDElementNames.C_SAP_InstalledProductImage, null, null, null);
        
        if (pvList.size() <= 0) {
            logger.debug("Existing installed product not associated with product version: \"{0}\".", 
                new Object[] { ipElem.toDisplayString() });
            // A stored installed product without a catalog version is kept when missing links are
            // acceptable, and is reported as invalid otherwise.
            if (isMissingSoftwareCatalogLinkAcceptable()) { 
                logger.debug("Unable to decide about replacement of the existing installed product.", null);
                return false;
            }
            else {
                throw new InvalidDataException("Installed product not linked with software catalog: \"{0}\"",
                    new Object[] { ipElem.toDisplayString() });
                
            }
        }

        // Only the first linked catalog version is used.
        DeltaElement existingPVElem = pvList.get(0);

        // find associated product line for existing product version
        List<DeltaElement> pList = listAssociators(
            existingPVElem, SLDElementNames.C_SAP_MemberOfProductLine, null, null, null);

        if (pList.size() <= 0) {
            logger.debug("Existing installed product not associated with product line: \"{0}\".", 
                new Object[] { ipElem.toDisplayString() });
            // This check uses the corrupted-catalog setting, unlike the missing-link setting used
            // for the catalog version above.
            if (isCorruptedSoftwareCatalogAcceptable()) {
                logger.debug("Unable to decide about replacement of the existing installed product.", null);
                return false;
            }
            else {
                throw new InvalidDataException("Installed product not linked with product line: \"{0}\"",
                    new Object[] { ipElem.toDisplayString() });
            }
        }

        DeltaElement existingPLElem = pList.get(0);

        // 1. own product versions are replaced and the product line is the same
        if (ipData.isOwnProductVersionsReplaced() 
            && MappingUtility.haveEqualKeyValues(existingPLElem, newPLElem)) {

            // replace only if the existing version is not a successor of the new one
            if (!inSuccessorList(newPVElem, existingPVElem, 0)) {
                // Reached when own versions are replaced, both product lines have equal keys and
                // the stored version is not in the successor list of the new version, searched
                // from depth 0. A stored successor falls through to rule 2.
                return true;
            }
            else {
                logger.debug("Existing installed product {0} is a successor of the new data {1}.", 
                    new Object[] { existingPVElem, newPVElem });
            }
        }

        // 2. product line vendor and name match an entry of the replacement list
        List<String[]> replaceList = ipData.getProductsToBeReplaced();
        // Rule 2: each replacement entry holds the product line vendor at index 0 and its name at
        // index 1, and both are compared with the stored product line's Vendor and Name. With an
        // empty replacement list the loop body never runs and the result is false.
        for (String[] strings : replaceList) {
            logger.debug("Checking product line in replacement list: vendor = \"{0}\", name = \"{1}\".", 
                strings);

            CIMProperty existingPLVendor = existingPLElem.getMyInstance().getProperty(SLDElementNames.P_Vendor);
            if ((existingPLVendor == null) || (existingPLVendor.getValue() == null)) {

                // When a corrupted catalog is accepted, a missing vendor or name ends the whole
                // list scan and the product is kept.
                if (isCorruptedSoftwareCatalogAcceptable()) {
                    break;
                }
                throw new InvalidDataException("Vendor property for product line not set: \"{0}\"", 
                    new Object[] { existingPLElem.toDisplayString() });
            }
            
            CIMProperty existingPLName = existingPLElem.getMyInstance().getProperty(SLDElementNames.P_Name);
            if ((existingPLName == null) || (existingPLName.getValue() == null)) {
                if (isCorruptedSoftwareCatalogAcceptable()) {
                    break;
                }
                throw new InvalidDataException("Name property for product line not set: \"{0}\"", 
                    new Object[] { existingPLElem.toDisplayString() });
            }

            // The stored property's CIM type governs both comparisons; the first entry that
            // matches vendor and name returns true.
            if (CIM_Util.valuesAreEqual(strings[0], existingPLVendor.getValue(), 
                existingPLVendor.getType()) && CIM_Util.valuesAreEqual(strings[1], 
                existingPLName.getValue(), existingPLName.getType())) {
                logger.debug("Replacement product line matches the new one.", null);
                return true;
            }
            logger.debug("Replacement product line does not match the new one.", null);
            // check next
        }

        return false;

    }

    /**
     * Handles each queued old installed product. Its features are renamed to keys under the new
     * product, keeping their software element ID and caption; its links to catalog products are
     * deleted; and the product itself is renamed to the new installed product key. When a rename
     * cannot be built, the old instance is deleted instead.
     */
    private void moveReplacedInstalledProducts(InstalledProductSystemData ipData) throws CIMException {

        InstalledProductInstance ipInstance = ipData.getMyInstalledProduct();

        for (DeltaElement ripElem : replacedInstalledProducts) {

            // move installed products features
            List<DeltaElement> ripFeatureList = listAssociators(ripElem, 
                SLDElementNames.C_SAP_CollectedSoftwareFeatures, null, null, null);
            for (DeltaElement ripFeaElem : ripFeatureList) {

                // IdentificationCode holds the feature name that createInstalledFeatureElement
                // writes, so it can rebuild a feature instance for the new product.
                String ripFeaName = ripFeaElem.getMyInstance().getValue(SLDElementNames.P_IdentificationCode);
                String ripFeaSeId = ripFeaElem.getMyInstance().getValue(SLDElementNames.P_SoftwareElementID);
                String ripFeaCapt = ripFeaElem.getMyInstance().getValue(SLDElementNames.P_Caption);
                
                // The rebuilt feature is placed on the new product's system. Its SoftwareElementID
                // key and caption are then overwritten with the old values, so the renamed
                // instance keeps its element identity.
                try {
                    // create renamed feature instance by modifying key and caption values
                    InstalledFeatureInstance renamedFeatureInstance = new InstalledFeatureInstance(
                        ipInstance, ripFeaName, ipInstance.getSystemCreationClassName(), ipInstance.getSystemID());
                    DeltaElement renamedFeatureElem = createInstalledFeatureElement(renamedFeatureInstance);
                    MappingUtility.changeKeyValue(renamedFeatureElem, SLDElementNames.P_SoftwareElementID, ripFeaSeId, null, null);
                    MappingUtility.changeValue(renamedFeatureElem, SLDElementNames.P_Caption, ripFeaCapt, null, null);
                    
                    // now rename this old feature instance
                    evaluateRenameDelta(renamedFeatureElem, ripFeaElem, true, getCurrentDelta());
                    
                }
                catch (InvalidDataException ivde) {
                    logger.debug("Invalid data to rename the existing installed software feature {0}, key: {1}, product: {2}", 
                        new Object[] {ripFeaName, ripFeaElem.toDisplayString(), ipInstance.toString()}, ivde);
                    // do simple "only delete" fallback
                    evaluateDeleteDelta(ripFeaElem, getCurrentDelta());
                }
                
            }

            // collect links to CR products to be deleted
            List<DeltaElement> ripCrLinkList = listReferences(ripElem, 
                SLDElementNames.C_SAP_InstalledProductImage, SLDElementNames.ROLE_Collection, 
                SLDElementNames.C_SAP_Product, SLDElementNames.ROLE_Product);
            // Catalog links of the old product are deleted rather than moved;
            // buildComponentRepositoryLinks later links the new key to its own catalog product.
            for (DeltaElement ripCrLinkElem : ripCrLinkList) {
                evaluateDeleteDelta(ripCrLinkElem, getCurrentDelta());
            }

            // rename the installed product instance; delete it if that is not possible
            try {
                // Same key as the new installed product, so the old instance is renamed into the
                // instance that buildNewInstalledProduct then updates.
                DeltaElement renamedProdElem = createInstalledProductElement(ipInstance);
                evaluateRenameDelta(renamedProdElem, ripElem, true, getCurrentDelta());
            }
            catch (InvalidDataException ivde) {
                logger.debug("Invalid data to rename the existing installed product {0}, product: {1}", 
                    new Object[] {ripElem.toDisplayString(), ipInstance.toString()}, ivde);
                // do simple "only delete" fallback
                evaluateDeleteDelta(ripElem, getCurrentDelta());
                
            }
            
        }

        // All renames and deletes for every replaced product run as one delta. If it fails, the
        // faulty delta is processed and cleared and the build goes on, so a partial replacement
        // does not stop the new product from being written.
        try {
            executeDelta();
        }
        catch (CIMException ce) {
            logger.debug("Replacement of existing installed products for {0} partially failed, see log for details.", 
                new Object[] { ipInstance.toString() }, ce);
            // keep processing
            getCurrentDelta().processFaultyDelta();
            getCurrentDelta().clear();
        }

    }

    /**
     * Writes the new data in seven steps. Each step runs its own executeDelta, so existence checks
     * in a later step see what earlier steps wrote.
     */
    private void buildNewInstalledProduct(InstalledProductSystemData ipData) throws CIMException {

        InstalledProductInstance ipInstance = ipData.getMyInstalledProduct();
        DeltaElement prodElem;
        
        // create skeletons for installed product and all features that are currently active
        try {
            prodElem = createInstalledProductElement(ipInstance);
        }
        catch (InvalidDataException ivde) {
            // Invalid key data is fatal here, with no failure code of its own; for the same data
            // checkInstalledProductState already succeeded.
            throw new CIMException(ivde);
        }

        // Both sizes come from the same feature list after checkInstalledFeatureState. A
        // difference means duplicate map keys, e.g. two equal features give a list size of 2 but a
        // map size of 1.
        if (ipData.getFeatureList().size() != featureStateMap.size()) {
            throw new CIMException("Internal error: feature state map size = {0} but feature list size = {1}", 
                new Object[] { new Integer(ipData.getFeatureList().size()), new Integer(featureStateMap.size()) });
        }
        
        // Order matters: product and feature skeleton first, then system links, then indirectly
        // included features, then catalog and component links. buildIncludedFeatureLinks calls
        // existsObject on included features, so it has to follow buildIncludedFeatureSkeleton.
        buildInstanceSkeleton(ipData, prodElem);
            
        // check for system changes and sync via assoc for non-indirect features only
        buildSystemLinks(ipData, prodElem);
        
        // build skeleton for indirectly activated features
        buildIncludedFeatureSkeleton(ipData);
        
        // build collection links to software catalog
        buildComponentRepositoryLinks(ipData, prodElem);
        
        // build links to software catalog for indirectly activated features
        buildIncludedFeatureLinks(ipData);
        
        // build (cumulative) links to software components if any
        buildSoftwareComponentLinks(ipData, prodElem);
        
        // build links between installed product and SP stacks if configured
        buildInstalledSPStackLinks(ipData, prodElem);

    }

    /**
     * First removes stale features, then links the product to every reported non-indirect feature
     * through the collected-features association, with the root synchronized and roots not merged,
     * and executes the result.
     */
    private void buildInstanceSkeleton(InstalledProductSystemData ipData, DeltaElement rootElem) throws CIMException {
        
        // sync non-indirect features with the features already existing for the product if any
        syncWithExistingFeatures(rootElem);
        
        // build collection links from the new product to all newly reported non-indirect features
        AssociatorsDeltaAnalyzer myAnalyzer = 
            new AssociatorsDeltaAnalyzer(this, rootElem, 
                SLDElementNames.C_SAP_CollectedSoftwareFeatures, SLDElementNames.ROLE_Collection, 
                SLDElementNames.ROLE_Member);
        myAnalyzer.setSynchronizeRoot(true);
        myAnalyzer.setMergeRoots(false);

        // Only the locally built feature elements are passed; included features are handled
        // separately and never appear in this list.
        ArrayList<DeltaElement> feaElemList = new ArrayList<DeltaElement>();
        for (InstalledFeatureMapMember feaMapMember : featureStateMap.values()) {
            feaElemList.add(feaMapMember.ldElement);
        }

        myAnalyzer.evaluateAssociatorsDelta(feaElemList, getCurrentDelta());

        // Executed before buildSystemLinks, so the product and its features are written before the
        // systems are linked to them.
        executeDelta();
        
    }
    
    /**
     * Handles features linked to the stored product that the new data no longer reports. Such a
     * feature is changed only on systems that appear in the new data: on several systems only its
     * association to that system is deleted, and on one system the feature itself is deleted.
     * Example: a feature on systems A and B, with new data on A, loses only its link to A; a
     * feature on A alone is deleted.
     */
    private void syncWithExistingFeatures(DeltaElement rootElem) throws CIMException {
        
        DeltaElement existingRootElem = retrieveObject(rootElem);
        // A product that is not stored yet has no old features to clean up.
        if (!existingRootElem.hasInstance()) {
            logger.debug("Installed product {0} not existing yet.", new Object[] { rootElem.toDisplayString() }); 
            return;
        }
        
        // list all features already linked to the product
        List<DeltaElement> existingFeatureList = listAssociators(rootElem, 
            SLDElementNames.C_SAP_CollectedSoftwareFeatures, SLDElementNames.C_SAP_InstalledSoftwareFeature, 
            SLDElementNames.ROLE_Collection, SLDElementNames.ROLE_Member);

        if (existingFeatureList.size() == 0) {
            logger.debug("Installed features for product {0} not existing yet.", new Object[] { rootElem.toDisplayString() }); 
            return;
        }
        
        // collect existing features that are not part of the new data
        ArrayList<DeltaElement> outOfDataFeatures = new ArrayList<DeltaElement>();
        for (DeltaElement existingFeatureElem : existingFeatureList) {
            
            boolean featureInData = false;
            for (InstalledFeatureMapMember feaMapMember : featureStateMap.values()) {
                // The comparison ignores the absolute path, so a server element and a locally
                // built element with the same keys count as equal.
                if (existingFeatureElem.equalsIgnoreAbsolutePath(feaMapMember.ldElement)) {
                    featureInData = true;
                    break;
                }
            }
            if (!featureInData) {
                logger.debug("Installed feature {0} not in new data.", 
                    new Object[] { existingFeatureElem.toDisplayString() }); 
                outOfDataFeatures.add(existingFeatureElem);
            }

        }
    
        // collect the systems involved in the new data
        HashSet<DeltaElement> involvedSystems = new HashSet<DeltaElement>();
        // Systems come from the server elements in the map; the set drops duplicates under
        // DeltaElement equality.
        for (InstalledFeatureMapMember feaMapMember : featureStateMap.values()) {
            involvedSystems.add(feaMapMember.sysElement);
        }

        // check every existing feature not in the new data for a deletion or just the
        // removal from a system
        for (DeltaElement outOfDataElem : outOfDataFeatures) {
        
            // All systems of the outdated feature are listed, including systems that the new data
            // does not mention.
            List<DeltaElement> linkedSysList = listAssociators(outOfDataElem, 
                SLDElementNames.C_SAP_InstalledSWFeatureOnApplicationSystem, null, 
                SLDElementNames.ROLE_Software, SLDElementNames.ROLE_System);
        
            // any system contained in the new data is checked for deletion
            for (DeltaElement linkedSysElem : linkedSysList) {
        
                for (DeltaElement dataSysElem : involvedSystems) {
        
                    if (linkedSysElem.equalsIgnoreAbsolutePath(dataSysElem)) {
                        // there are multiple links to systems ==> keep the instance but delete the
                        // link
                        if (linkedSysList.size() > 1) {
                            // linkedSysList.size() counts every system of the feature, so a
                            // feature whose second system lies outside the new data still only
                            // loses its association.
                            try {
                                DeltaElement outOfDataAssoc = MappingUtility.createDeltaElement(
                                    getMyObjectServer(), getMyNamespace(), 
                                    SLDElementNames.C_SAP_InstalledSWFeatureOnApplicationSystem, 
                                    outOfDataElem, SLDElementNames.ROLE_Software, 
                                    linkedSysElem, SLDElementNames.ROLE_System);
                                evaluateDeleteDelta(outOfDataAssoc, getCurrentDelta());
                                 logger.debug("Installed feature association {0} to be deleted.", 
                                     new Object[] { outOfDataAssoc.toDisplayString() });
                            }
                            catch (InvalidDataException ivde) {
                                logger.debug("Invalid data to create a feature ~ system association: {0}, {1}",
                                    new Object[] { outOfDataElem.toDisplayString(), linkedSysElem.toDisplayString() }, ivde);
                            }
                        }
                        // delete outdated instance
                        else {
                            logger.debug("Installed feature {0} to be deleted.", new Object[] { outOfDataElem.toDisplayString() });
                            evaluateDeleteDelta(outOfDataElem, getCurrentDelta());
                        }
                    }
                }
            }
            // Runs after each outdated feature, so its deletions are written before the next
            // feature's associations are listed.
            executeDelta();
        }
    }

    /**
     * Links the main system to the product and each reported feature's system to its feature, with
     * member synchronization turned off in both analyzers. Invalid system data is fatal and comes
     * out as CIMException.
     */
    private void buildSystemLinks(InstalledProductSystemData ipData, DeltaElement rootElem) throws CIMException {
        
        InstalledProductInstance ipInstance = ipData.getMyInstalledProduct();
        
        // first handle main system
        try {
            DeltaElement ipSysElem = createSystemElement(ipInstance.getSystemCreationClassName(), ipInstance.getSystemID());
            ArrayList<DeltaElement> sysMemberList = new ArrayList<DeltaElement>(1);
            sysMemberList.add(rootElem);
            
            AssociatorsDeltaAnalyzer myAnalyzer = 
                new AssociatorsDeltaAnalyzer(this, ipSysElem, 
                    SLDElementNames.C_SAP_InstalledProductOnApplicationSystem, 
                    SLDElementNames.ROLE_System, SLDElementNames.ROLE_Product);
            myAnalyzer.setSynchronizeMembers(false);
            myAnalyzer.evaluateAssociatorsDelta(sysMemberList, getCurrentDelta());
            
        }
        catch (InvalidDataException ivde) {
            throw new CIMException(ivde);
        }
        
        // ... then any feature systems
        for (InstalledFeatureMapMember feaMapMember : featureStateMap.values()) {
            
            // A feature may sit on a different system from the product, so each feature gets its
            // own analyzer for its own system.
            try {
                InstalledFeatureInstance feaInstance = feaMapMember.instance;
                DeltaElement ipfSysElem = createSystemElement(
                    feaInstance.getSystemCreationClassName(), feaInstance.getSystemName());
                ArrayList<DeltaElement> sysMemberList = new ArrayList<DeltaElement>(1);
                sysMemberList.add(feaMapMember.ldElement);
                
                AssociatorsDeltaAnalyzer myAnalyzer = 
                    new AssociatorsDeltaAnalyzer(this, ipfSysElem, 
                        SLDElementNames.C_SAP_InstalledSWFeatureOnApplicationSystem, 
                        SLDElementNames.ROLE_System, SLDElementNames.ROLE_Software);
                myAnalyzer.setSynchronizeMembers(false);
                myAnalyzer.evaluateAssociatorsDelta(sysMemberList, getCurrentDelta());
                    
            } catch (InvalidDataException ivde) {
                throw new CIMException(ivde);
            }
        }

        // solve (cumulative) non-indirect feature / system changes
        executeDelta();
        
    }

    /**
     * Handles features reported as indirectly included. Nothing happens when the list was never
     * filled. A filled but empty list removes the unowned features of the main system. Otherwise
     * features are grouped by system, unowned features that are no longer reported are deleted,
     * and each system is linked to its reported features.
     */
    private void buildIncludedFeatureSkeleton(InstalledProductSystemData ipData) throws CIMException {
       
        // Cleared by any invalid system or feature entry, which turns deletion off for every
        // system handled after that point.
        boolean deleteNonReportedFeatures = true;
        
        if (!ipData.isIncludedFeatureListFilled()) {
            return;
        }

        if (ipData.getIncludedFeatureList().size() == 0) {
            ArrayList<DeltaElement> emptyElemList = new ArrayList<DeltaElement>();
            InstalledProductInstance ipInstance = ipData.getMyInstalledProduct();
            try {
                DeltaElement ipSysElem = createSystemElement(
                    ipInstance.getSystemCreationClassName(), ipInstance.getSystemID());
                // Deletion runs only on a stored system. With the empty list,
                // checkForIncludedFeatureDeletions deletes every feature on that system that no
                // installed product collects.
                if (existsObject(ipSysElem)) {
                    checkForIncludedFeatureDeletions(ipSysElem, emptyElemList);
                    executeDelta();
                }
                return;
            }
            catch (InvalidDataException ivde) {
                throw new CIMException(ivde);
            }
        }

        HashMap<DeltaElement, List<InstalledFeatureInstance>> sysFeaMap = 
            new HashMap<DeltaElement, List<InstalledFeatureInstance>>();
        
        for (InstalledFeatureInstance incFea : ipData.getIncludedFeatureList()) {
            try {
                DeltaElement sysElem = createSystemElement(incFea.getSystemCreationClassName(), incFea.getSystemName());
                // The caption is the class and the name joined by a colon and a space, e.g. "C:
                // S1", passed through cutValue with a limit of 64.
                String sysCaption = MappingUtility.cutValue(String.format("%s: %s", 
                    incFea.getSystemCreationClassName(), incFea.getSystemName()), 64);
                MappingUtility.changeValue(sysElem, SLDElementNames.P_Caption, sysCaption, null, null);
                // Groups included features by system element, so each system is analyzed once with
                // all its features.
                List<InstalledFeatureInstance> collFeaList = sysFeaMap.get(sysElem);
                if (collFeaList == null) {
                    ArrayList<InstalledFeatureInstance> feaList = new ArrayList<InstalledFeatureInstance>();
                    feaList.add(incFea);
                    sysFeaMap.put(sysElem, feaList);
                }
                else {
                    collFeaList.add(incFea);
                }
            }
            catch (InvalidDataException ivde) {
                logger.debug("Invalid system data for indirectly included {0}", new Object[] { incFea.toString() }, ivde);
                deleteNonReportedFeatures = false;
            }
        }
        
        // HashMap iteration order decides which systems are handled before an invalid feature
        // entry clears deleteNonReportedFeatures.
        for (Map.Entry<DeltaElement, List<InstalledFeatureInstance>> nextSysFeaEntry : sysFeaMap.entrySet()) {
            DeltaElement nextSysElem = nextSysFeaEntry.getKey();
            List<InstalledFeatureInstance> nextNewFeaList = nextSysFeaEntry.getValue();
            
            ArrayList<DeltaElement> nextNewFeaElemList = new ArrayList<DeltaElement>();
            for (InstalledFeatureInstance incNewFea : nextNewFeaList) {
                try {
                    // An invalid feature is left out of the member list and also turns deletion
                    // off for this system and every later one.
                    nextNewFeaElemList.add(createInstalledFeatureElement(incNewFea));
                }
                catch (InvalidDataException ivde) {
                    logger.debug("Invalid feature data for indirectly included {0}", new Object[] { incNewFea.toString() }, ivde);
                    deleteNonReportedFeatures = false;
                }
            }

            boolean systemExists = existsObject(nextSysElem);
            
            // Deletions need a stored system. For a system that is not stored yet, the analyzer is
            // told to synchronize the root element as well.
            if (deleteNonReportedFeatures && systemExists) {
                checkForIncludedFeatureDeletions(nextSysElem, nextNewFeaElemList);
            }

            AssociatorsDeltaAnalyzer myAnalyzer = 
                new AssociatorsDeltaAnalyzer(this, nextSysElem,
                    SLDElementNames.C_SAP_InstalledSWFeatureOnApplicationSystem, 
                    SLDElementNames.ROLE_System, SLDElementNames.ROLE_Software);

            if (!systemExists) {
                myAnalyzer.setSynchronizeRoot(true);
            }

            myAnalyzer.evaluateAssociatorsDelta(nextNewFeaElemList, getCurrentDelta());
            
            // Each system's delta runs before the next system is analyzed.
            executeDelta();
            
        }

    }

    /**
     * Deletes features on the system that no installed product collects (a reference count of 0 on
     * the collected-features association) and whose keys match none of the new elements. Features
     * collected by some product are left alone here.
     */
    private void checkForIncludedFeatureDeletions(DeltaElement sysElem, ArrayList<DeltaElement> feaElemList) 
        throws CIMException {
        
        List<DeltaElement> nextExistingFeaList = listAssociators(
            sysElem, SLDElementNames.C_SAP_InstalledSWFeatureOnApplicationSystem, 
            SLDElementNames.C_SAP_InstalledSoftwareFeature, 
            SLDElementNames.ROLE_System, SLDElementNames.ROLE_Software);
        
        for (DeltaElement nextExistingFeaElem : nextExistingFeaList) {

            int ipvCount = getReferenceCount(
                nextExistingFeaElem, SLDElementNames.C_SAP_CollectedSoftwareFeatures, 
                SLDElementNames.C_SAP_InstalledProduct, SLDElementNames.ROLE_Member, 
                SLDElementNames.ROLE_Collection);
            
            if (ipvCount == 0) {
                boolean found = false;
                for (DeltaElement incNewFeaElem : feaElemList) {
                    // Key values alone decide the match, so a reported feature with changed
                    // non-key properties still protects the stored one.
                    if (MappingUtility.haveEqualKeyValues(nextExistingFeaElem, incNewFeaElem)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    evaluateDeleteDelta(nextExistingFeaElem, getCurrentDelta());
                }

            }
        }

    }

    /**
     * Links the installed product to its catalog product if that product exists, and each reported
     * feature to the catalog feature found by checkSoftwareCatalog. Missing catalog entries are
     * only logged, in line with the catalog gaps the check phase tolerates.
     */
    private void buildComponentRepositoryLinks(InstalledProductSystemData ipData, DeltaElement rootElem) throws CIMException {

        InstalledProductInstance ipInstance = ipData.getMyInstalledProduct();
        
        DeltaElement ipcrElem = createProductFromInstalledProduct(ipInstance);
        if (existsObject(ipcrElem)) {

            ArrayList<DeltaElement> crMemberList = new ArrayList<DeltaElement>(1);
            crMemberList.add(ipcrElem);
            
            AssociatorsDeltaAnalyzer myAnalyzer = 
                new AssociatorsDeltaAnalyzer(this, rootElem,
                    SLDElementNames.C_SAP_InstalledProductImage, SLDElementNames.ROLE_Collection, 
                    SLDElementNames.ROLE_Product);
            // Member synchronization and merging are turned off for the catalog link, and the same
            // pair of settings is used for the feature links below.
            myAnalyzer.setSynchronizeMembers(false);
            myAnalyzer.setMergeMembers(false);
            myAnalyzer.evaluateAssociatorsDelta(crMemberList, getCurrentDelta());            

        }
        else {
            logger.debug("Missing product link to software catalog for \"{0}\".", 
                new Object[] { ipcrElem.toDisplayString() });
        }

        for (InstalledFeatureMapMember feaMapMember : featureStateMap.values()) {
            DeltaElement ipfcrElem = feaMapMember.crElement;
            
            if (ipfcrElem != null) {
                ArrayList<DeltaElement> crMemberList = new ArrayList<DeltaElement>(1);
                crMemberList.add(ipfcrElem);
                
                AssociatorsDeltaAnalyzer myAnalyzer = 
                    new AssociatorsDeltaAnalyzer(this, feaMapMember.ldElement,
                        SLDElementNames.C_SAP_SoftwareFeatureType, SLDElementNames.ROLE_Dependent, 
                        SLDElementNames.ROLE_Antecedent);
                myAnalyzer.setSynchronizeMembers(false);
                myAnalyzer.setMergeMembers(false);
                myAnalyzer.evaluateAssociatorsDelta(crMemberList, getCurrentDelta());            

            }
            else {
                logger.debug("Missing feature link to software catalog for \"{0}\".", 
                    new Object[] { feaMapMember.ldElement.toDisplayString() });
            }
        }
        
        // One delta covers the product link and every feature link.
        executeDelta();

    }

    /**
     * For included features that are already stored, adds a catalog link, trying the coherent
     * software unit class first and the software feature class second, and links to installed
     * software components on the feature's system. Features missing from the store or from the
     * catalog are skipped.
     */
    private void buildIncludedFeatureLinks(InstalledProductSystemData ipData) throws CIMException {
        
        if (!ipData.isIncludedFeatureListFilled()) {
            return;
        }

        for (InstalledFeatureInstance incFea : ipData.getIncludedFeatureList()) {
            DeltaElement nextFeaElem = null;
            try {
                nextFeaElem = createInstalledFeatureElement(incFea);
                if (!existsObject(nextFeaElem)) {
                    continue;
                }
            }
            catch (InvalidDataException ivde) {
                logger.debug("No CR link created for invalid, indirectly included feature data {0}", 
                    new Object[] { incFea.toString() }, ivde);
                continue;
            }
            
            // Building this element can throw CIMException with code 104 for invalid feature data;
            // unlike the step above, that is not caught.
            DeltaElement crMemberElem = createFeatureFromInstalledFeature(incFea, true);
            if (!existsObject(crMemberElem)) {
                crMemberElem = createFeatureFromInstalledFeature(incFea, false);
                if (!existsObject(crMemberElem)) {
                    continue;
                }
            }

            ArrayList<DeltaElement> crMemberList = new ArrayList<DeltaElement>(1);
            crMemberList.add(crMemberElem);
            
            AssociatorsDeltaAnalyzer myAnalyzer = 
                new AssociatorsDeltaAnalyzer(this, nextFeaElem,
                    SLDElementNames.C_SAP_SoftwareFeatureType, SLDElementNames.ROLE_Dependent, 
                    SLDElementNames.ROLE_Antecedent);
            myAnalyzer.setSynchronizeMembers(false);
            myAnalyzer.setMergeMembers(false);
            myAnalyzer.evaluateAssociatorsDelta(crMemberList, getCurrentDelta());            

            DeltaElement nextSysElem = null;
            try {
                nextSysElem = createSystemElement(incFea.getSystemCreationClassName(), incFea.getSystemName());
            }
            catch (InvalidDataException ivde) {
                logger.debug("No feature ~ ISC link created for invalid, indirectly included feature data {0}", 
                    new Object[] { incFea.toString() }, ivde);
                continue;
            }
            
            // A new set is passed each time and then dropped, so components found here are linked
            // only to the feature, never to the installed product as in
            // buildSoftwareComponentLinks.
            HashSet<DeltaElement> iscPosElements = new HashSet<DeltaElement>();
            evaluateSCLinksForSingleFeature(nextFeaElem, crMemberElem, nextSysElem, iscPosElements);
            
        }

        // One delta covers the links of every included feature.
        executeDelta();
        
    }

    /**
     * For each reported feature with a catalog element, links it to the matching installed
     * software components of its system cluster and collects every match in one set. The installed
     * product is then linked to that whole set in a single analysis.
     */
    private void buildSoftwareComponentLinks(InstalledProductSystemData ipData, DeltaElement rootElem) throws CIMException {

        // needed to build up a cumulative delta to the LD for all software components
        HashSet<DeltaElement> iscPosElements = new HashSet<DeltaElement>();
        
        // collect potential software component data for every feature
        for (InstalledFeatureMapMember feaMapMember : featureStateMap.values()) {
            logger.debug("Collecting software component links for feature \"{0}\".", 
                new Object[] { feaMapMember.ldElement.toDisplayString() });

            // Features without a catalog element have no component list to match, so they get no
            // component links.
            DeltaElement ipfcrElem = feaMapMember.crElement;
            if (ipfcrElem == null) {
                logger.debug("Nothing collected due to missing software catalog link for \"{0}\".", 
                    new Object[] { feaMapMember.ldElement.toDisplayString() });
                continue;
            }
            
            evaluateSCLinksForSingleFeature(feaMapMember.ldElement, 
                ipfcrElem, feaMapMember.sysElement, iscPosElements);
            
        }

        // after all is done, build one delta to the LD for the collected software components
        if (iscPosElements.size() > 0) {
            // Runs only when some component matched. With an empty set no product-to-component
            // analysis is made, and the product's component links stay as they are.
            AssociatorsDeltaAnalyzer myAnalyzer = 
                new AssociatorsDeltaAnalyzer(this, rootElem, 
                    SLDElementNames.C_SAP_CollectedSoftwareComponents, SLDElementNames.ROLE_Collection, 
                    SLDElementNames.ROLE_Member);
            myAnalyzer.setSynchronizeMembers(false);
            myAnalyzer.evaluateAssociatorsDelta(iscPosElements, getCurrentDelta());            
        }
        
        executeDelta();
        
    }

    /**
     * Gathers the software components of a catalog feature, both directly and through its
     * component alternatives, into a set, so a component reached both ways counts once. It then
     * links the installed feature to matching installed components of the system cluster and adds
     * those components to iscPosElements.
     */
    private void evaluateSCLinksForSingleFeature(
        DeltaElement instFeaElem, DeltaElement feaElem, DeltaElement sysElem, 
        HashSet<DeltaElement> iscPosElements) throws CIMException {

        // collect software components from component repository
        List<DeltaElement> scFeaElements = listAssociators(
            feaElem, SLDElementNames.C_SAP_SoftwareFeatureSoftwareComponent, null, null, null);
        Set<DeltaElement> scFeaElementsSet = new HashSet<DeltaElement>(scFeaElements);

        // find software components of SC alternatives as well
        List<DeltaElement> scaFeaElements = listAssociators(
            feaElem, SLDElementNames.C_SAP_SoftwareFeatureSoftCompPartAlternatives, null, null, null);
        
        // Each alternative group is expanded into its member components, which join the directly
        // linked ones.
        for (DeltaElement nextScaElem : scaFeaElements) {
            List<DeltaElement> scElements = listAssociators(
                nextScaElem, SLDElementNames.C_SAP_MemberOfSoftCompAlternatives, null, null, null);
            scFeaElementsSet.addAll(scElements);
        }
        
        if (scFeaElementsSet.size() <= 0) {
            logger.debug("No software components collected due to empty component list for \"{0}\".", 
                new Object[] { feaElem.toDisplayString() });
            return;
        }
    
        // select matching installed SC of the system and its sub-system cluster
        ArrayList<DeltaElement> iscMemberList = 
            collectMatchingInstalledSoftwareComponents(sysElem, scFeaElementsSet, iscPosElements);

        // The analyzer for the installed feature is created only when a component matched.
        if (iscMemberList.size() > 0) {
            AssociatorsDeltaAnalyzer myAnalyzer = 
                new AssociatorsDeltaAnalyzer(this, instFeaElem,
                    SLDElementNames.C_SAP_InstalledSoftwareFeatureComponent, 
                    SLDElementNames.ROLE_GroupComponent, SLDElementNames.ROLE_PartComponent);
            myAnalyzer.setSynchronizeMembers(false);
            myAnalyzer.evaluateAssociatorsDelta(iscMemberList, getCurrentDelta());            
        }

    }

    /**
     * Returns the installed components of sysElem and its sub-systems whose first catalog
     * component is among scFeaElements. Each match is also added to iscPosElements, for the
     * caller's cumulative product link.
     */
    private ArrayList<DeltaElement> collectMatchingInstalledSoftwareComponents(
        DeltaElement sysElem, Set<DeltaElement> scFeaElements, 
        HashSet<DeltaElement> iscPosElements) 
        throws CIMException {
        
        ArrayList<DeltaElement> result = new ArrayList<DeltaElement>();

        // Copied into a HashSet so the test for each candidate is a hash lookup.
        HashSet<DeltaElement> scPosElements = new HashSet<DeltaElement>();
        scPosElements.addAll(scFeaElements);
            
        logger.debug("Collecting software component links for system \"{0}\".", 
            new Object[] { sysElem.toDisplayString() });
        
        // collect the installed SC of the system and its sub-systems
        HashSet<DeltaElement> collSysClusterElements = new HashSet<DeltaElement>();
        HashSet<DeltaElement> iscSysClusterElements = new HashSet<DeltaElement>();
        
        // Starts at depth 0 with empty visited and result sets.
        collectInstalledSCforSystemCluster(
            sysElem, 0, collSysClusterElements, iscSysClusterElements);

        // finally filter all collected ISC to match the collected possible SC
        for (DeltaElement iscElement : iscSysClusterElements) {
            
            // collect software component for the candidate
            List<DeltaElement> scSysElements = listAssociators(
                iscElement, SLDElementNames.C_SAP_SoftwareComponentType, null, 
                SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent);

            // Candidates without a catalog component are skipped. For the rest only the first
            // listed catalog component decides, so a match that appears only as a later entry is
            // missed.
            if (scSysElements.size() <= 0) {
                // nothing collected due to missing SC in component repository
                logger.debug("Not collected due to missing software catalog link for \"{0}\".", 
                    new Object[] { iscElement.toDisplayString() });
                continue;
            }
            
            // only the first linked software component is taken into account
            if (scPosElements.contains(scSysElements.get(0))) {
                logger.debug("Software component link collected: \"{0}\".", 
                    new Object[] { iscElement.toDisplayString() });

                iscPosElements.add(iscElement);

                result.add(iscElement);

            }
            else {
                logger.debug("Not collected because software component is not part of feature: \"{0}\".", 
                    new Object[] { iscElement.toDisplayString() });
            }
        }

        return result;
        
    }

    /**
     * Depth-first walk over a system and its sub-systems through the system component association.
     * The visited set stops cycles and repeated systems. Sub-systems are listed only below
     * MAX_CLUSTER_DEPTH, so a system at depth 8 still adds its installed components, but its own
     * sub-systems are not followed.
     */
    private void collectInstalledSCforSystemCluster(
        DeltaElement sysElem, int clusterDepth, 
        Set<DeltaElement> sysClusterElements, Set<DeltaElement> iscClusterElements) 
        throws CIMException {

        if (sysClusterElements.contains(sysElem)) {
            return;
        }
        
        // Marked as visited before recursing, so a sub-system that links back to an ancestor
        // returns at once.
        sysClusterElements.add(sysElem);

        List<DeltaElement> iscSysElements = listAssociators(sysElem, 
            SLDElementNames.C_SAP_InstalledSWComponentOnApplicationSystem, null, null, null);
        iscClusterElements.addAll(iscSysElements);

        if (clusterDepth < MAX_CLUSTER_DEPTH) {
            List<DeltaElement> subSysList = listAssociators(sysElem, 
                SLDElementNames.C_CIM_SystemComponent, SLDElementNames.C_SAP_ApplicationSystem, 
                SLDElementNames.ROLE_GroupComponent, SLDElementNames.ROLE_PartComponent);
            
            for (DeltaElement subElement : subSysList) {
                collectInstalledSCforSystemCluster(subElement, clusterDepth + 1, 
                    sysClusterElements, iscClusterElements);
            }
        }

    }

    /**
     * Runs only when stack synchronization is on. Links the installed product to its support
     * package stack and each reported feature to its support package feature stack. When an ID is
     * null, an empty member list is analyzed, which the log describes as removing any link. A
     * stack missing from the catalog is fatal unless an incomplete catalog is acceptable.
     */
    private void buildInstalledSPStackLinks(InstalledProductSystemData ipData, DeltaElement rootElem) throws CIMException {

        InstalledProductInstance ipInstance = ipData.getMyInstalledProduct();

        if (!isSyncSupportPackageStackData()) {
            logger.debug("Support Package Stack data synchronization not configured for {0}.", 
                new Object[] { ipInstance.toString() });
            return;
        }
        
        // create links to SC support package stack 
        ArrayList<DeltaElement> iPvSpsMemberList = new ArrayList<DeltaElement>(1);

        // An empty but non-null ID reaches createSPSElement, which rejects it with
        // InvalidDataException, and the method then returns before any analysis or executeDelta,
        // so feature stack links are not processed either.
        if (ipInstance.getSupportPackageStackId() != null) {
            try {
                DeltaElement spsElem = createSPSElement(ipInstance);
                if (existsObject(spsElem)) {
                    logger.debug("Updating SPS link for {0}.", new Object[] { ipInstance.toString() });
                    iPvSpsMemberList.add(spsElem);
                }
                else if (!isIncompleteSoftwareCatalogAcceptable()) {
                    throw new CIMException("Support Package Stack not found: CollectionID = \"{0}\"",
                        new Object[] { ipInstance.getSupportPackageStackId() });
                }
                else {
                    logger.debug("Support Package Stack data not synchronized, no CR SPS object for {0}", 
                        new Object[] { ipInstance.toString() });
                }
            }
            catch (InvalidDataException ivde) {
                logger.debug("Support Package Stack data not synchronized, invalid SPS data for {0}", 
                    new Object[] { ipInstance.toString() }, ivde);
                return;
            }
        }
        else {
            logger.debug("Removing any SPS link for {0}.", new Object[] { ipInstance.toString() });
        }

        AssociatorsDeltaAnalyzer myIPSpsAnalyzer = 
            new AssociatorsDeltaAnalyzer(this, rootElem,
                SLDElementNames.C_SAP_InstalledProductSPStackType, SLDElementNames.ROLE_Dependent, 
                SLDElementNames.ROLE_Antecedent);
        myIPSpsAnalyzer.setSynchronizeMembers(false);
        myIPSpsAnalyzer.setMergeMembers(false);
        myIPSpsAnalyzer.evaluateAssociatorsDelta(iPvSpsMemberList, getCurrentDelta());            

        // create SPFS links where SPS is referenced
        for (InstalledFeatureMapMember feaMapMember : featureStateMap.values()) {

            InstalledFeatureInstance feaInstance = feaMapMember.instance;
            ArrayList<DeltaElement> iFvSpsMemberList = new ArrayList<DeltaElement>(1);

            // Same rules as for the product, but invalid data skips only this feature.
            if (feaInstance.getSupportPackageStackId() != null) {
                try {
                    DeltaElement spfsElem = createSPFSElement(feaInstance);
                    if (existsObject(spfsElem)) {
                        logger.debug("Updating SPFS link for {0}.", new Object[] { feaInstance.toString() });
                        iFvSpsMemberList.add(spfsElem);
                    }
                    else if (!isIncompleteSoftwareCatalogAcceptable()) {
                        // The exception names the combined collection ID that createSPFSElement
                        // built, not the bare stack ID.
                        throw new CIMException("Support Package Feature Stack not found: CollectionID = \"{0}\"",
                            new Object[] { spfsElem.getMyInstanceName().getValue(SLDElementNames.P_CollectionID) });
                    }
                    else {
                        logger.debug("Support Package Stack data not synchronized, no CR SPFS object for {0}", 
                            new Object[] { feaInstance.toString() });
                    }
                }
                catch (InvalidDataException ivde) {
                    logger.debug("Support Package Feature Stack data partially not synchronized, invalid SPS data for {0}", 
                        new Object[] { feaInstance.toString() }, ivde);
                    continue;
                }
            }
            else {
                logger.debug("Removing any SPFS link for {0}.", new Object[] { feaInstance.toString() });
            }

            AssociatorsDeltaAnalyzer myIFSpsAnalyzer = 
                new AssociatorsDeltaAnalyzer(this, feaMapMember.ldElement,
                    SLDElementNames.C_SAP_SoftwareFeatureSPStackType, SLDElementNames.ROLE_Dependent, 
                    SLDElementNames.ROLE_Antecedent);
            myIFSpsAnalyzer.setSynchronizeMembers(false);
            myIFSpsAnalyzer.setMergeMembers(false);
            myIFSpsAnalyzer.evaluateAssociatorsDelta(iFvSpsMemberList, getCurrentDelta());            
        }

        // One delta covers the product link and every feature link.
        executeDelta();

    }

    /**
     * Builds the installed product element from the six keys. Caption and LastUpdate are set
     * unconditionally, with LastUpdate converted to a CIM datetime; Name, InstallType, UpdateType
     * and Description are set only when they are not null.
     */
    private DeltaElement createInstalledProductElement(InstalledProductInstance ipInstance) 
        throws CIMException, InvalidDataException {

        String[] ipKeyValues = {
                ipInstance.getProductIdentifyingNumber(), 
                ipInstance.getProductVendor(), 
                ipInstance.getProductName(), 
                ipInstance.getProductVersion(), 
                ipInstance.getSystemID(), 
                ipInstance.getCollectionID()
        };

        DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(),
            getMyNamespace(), SLDElementNames.C_SAP_InstalledProduct, 
            INSTALLED_PRODUCT_KEY_PROPS, ipKeyValues, null, null);
        
        MappingUtility.changeValue(result, SLDElementNames.P_Caption, 
            ipInstance.getCaption(), null, null);
        
        MappingUtility.changeValue(result, SLDElementNames.P_LastUpdate, 
            CIM_Util.toCIMDateTime(ipInstance.getLastUpdate()), CIMType.DATETIME, null);
        
        // Leaving null values unset matches hasEqualInstalledProductOtherProperties, which treats
        // a missing stored property as equal to a null new value.
        if (ipInstance.getName() != null) {
            MappingUtility.changeValue(result, SLDElementNames.P_Name, 
                ipInstance.getName(), null, null);
        }

        if (ipInstance.getInstallType() != null) {
            MappingUtility.changeValue(result, SLDElementNames.P_InstallType, 
                ipInstance.getInstallType().toString(), null, null);
        }

        if (ipInstance.getUpdateType() != null) {
            MappingUtility.changeValue(result, SLDElementNames.P_UpdateType, 
                ipInstance.getUpdateType().toString(), null, null);
        }
        
        if (ipInstance.getDescription() != null) {
            MappingUtility.changeValue(result, SLDElementNames.P_Description, 
                ipInstance.getDescription(), null, null);
        }

        return result;
        
    }

    /**
     * Keys are the software element ID, the name, the owning product's version, and the state and
     * target operating system as decimal strings typed by INSTALLED_FEATURE_KEY_TYPES. Caption,
     * IdentificationCode (the feature name), ProductPartType as UINT32 and Vendor from the owning
     * product are set unconditionally; Description is set only when present.
     */
    private DeltaElement createInstalledFeatureElement(InstalledFeatureInstance ipfInstance) 
        throws CIMException, InvalidDataException {

        String[] ipfKeyValues = {
                ipfInstance.getSoftwareElementID(), 
                ipfInstance.getName(), 
                ipfInstance.getMyInstalledProductInstance().getProductVersion(),
                Integer.toString(ipfInstance.getSoftwareElementState()),
                Integer.toString(ipfInstance.getTargetOperatingSystem())
        };

        DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(), 
            SLDElementNames.C_SAP_InstalledSoftwareFeature, INSTALLED_FEATURE_KEY_PROPS, 
            ipfKeyValues, INSTALLED_FEATURE_KEY_TYPES, null);
        
        MappingUtility.changeValue(result, SLDElementNames.P_Caption, 
            ipfInstance.getCaption(), null, null);
        
        // moveReplacedInstalledProducts reads this value back to rebuild a feature under a new
        // product.
        MappingUtility.changeValue(result, SLDElementNames.P_IdentificationCode, 
            ipfInstance.getFeatureName(), null, null);
        
        if (ipfInstance.getDescription() != null) {
            MappingUtility.changeValue(result, SLDElementNames.P_Description, 
                ipfInstance.getDescription(), null, null);
        }

        MappingUtility.changeValue(result, SLDElementNames.P_ProductPartType, 
            ipfInstance.getProductPartType().getValue(), CIMType.UINT32, null);

        MappingUtility.changeValue(result, SLDElementNames.P_Vendor, 
            ipfInstance.getMyInstalledProductInstance().getProductVendor(), null, null);

        return result;
        
    }
    
    /**
     * Null or empty stack IDs are rejected with InvalidDataException before any key is built.
     */
    private DeltaElement createSPSElement(InstalledProductInstance ipInstance) 
        throws CIMException, InvalidDataException {

        String spsCollId = ipInstance.getSupportPackageStackId();
        if (spsCollId == null || spsCollId.length() == 0) {
            throw new InvalidDataException(
                "Support Package Stack not set for product {0}", new Object[] { ipInstance.toString() });
        }

        String[] spsKeyValues = { ipInstance.getSupportPackageStackId() };
        DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(), 
            SLDElementNames.C_SAP_SupportPackageStack, SUPPORT_PACKAGE_STACK_KEY_PROPS, 
            spsKeyValues, null, null);
        
        return result;

    }
    
    private DeltaElement createSPFSElement(InstalledFeatureInstance ipfInstance) 
        throws CIMException, InvalidDataException {

        String spsCollId = ipfInstance.getSupportPackageStackId();
        // Both the stack ID and the feature name must be non-empty, because the key below joins
        // them.
        if (spsCollId == null || spsCollId.length() == 0) {
            throw new InvalidDataException(
                "Support Package Stack not set for feature {0}", new Object[] { ipfInstance.toString() });
        }

        String ipfFeaNam = ipfInstance.getFeatureName();
        if (ipfFeaNam == null || ipfFeaNam.length() == 0) {
            throw new InvalidDataException(
                "Feature name not set for feature {0}", new Object[] { ipfInstance.toString() });
        }

        // The feature stack key is the stack ID directly followed by the feature name, with no
        // separator, e.g. "S1" and "F" give "S1F".
        String[] spfsKeyValues = { 
                String.format("%s%s", 
                    ipfInstance.getSupportPackageStackId(), 
                    ipfInstance.getFeatureName()) };
        DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(), 
            SLDElementNames.C_SAP_SupportPackageFeatureStack, SUPPORT_PACKAGE_STACK_KEY_PROPS, 
            spfsKeyValues, null, null);
        
        return result;

    }
    
    public boolean isSyncSupportPackageStackData() {
        return syncSupportPackageStackData;
    }

    public void setSyncSupportPackageStackData(boolean syncSupportPackageStackData) {
        this.syncSupportPackageStackData = syncSupportPackageStackData;
    }
    
    /**
     * Locally built element from the product state check, not the stored instance; it is null
     * until a record has been checked.
     */
    public DeltaElement getTheProductResult() {
        return theProductResult;
    }

    /**
     * Adds a reference whose IdentifyingNumber, Vendor, Name and Version keys protect matching
     * installed products from replacement; it stays across refresh.
     */
    public void addNotMovedProductReference(CIMReference pRef) {
        notReplacedInstalledProductRefs.add(pRef);
    }

    public void clearNotMovedProductReferences() {
        notReplacedInstalledProductRefs.clear();
    }
    
    /**
     * Per-feature record held in featureStateMap. instance is the reported data, ldElement the
     * locally built installed feature, sysElement the system element from the server, and
     * crElement the catalog feature, or null when none matched.
     */
    class InstalledFeatureMapMember {
        InstalledFeatureInstance instance;
        DeltaElement ldElement;
        DeltaElement sysElement;
        DeltaElement crElement;

        InstalledFeatureMapMember(InstalledFeatureInstance anInstance, 
            DeltaElement anLdElement, DeltaElement anSysElement, DeltaElement anCrElement) {

            instance = anInstance;
            ldElement = anLdElement;
            sysElement = anSysElement;
            crElement = anCrElement;
            
        }

        /**
         * The only field changed after construction; checkSoftwareCatalog calls it when a catalog
         * match is found.
         */
        void setCrElement(DeltaElement anCrElement) {
            crElement = anCrElement;
        }
    }

	/**
	 * The two product names between which checkForByDesignProductNameToggling switches;
	 * A1S_SOFTCOMP_SYSTEM is a system creation class compared without regard to case, and
	 * A1S_SOFTCOMP_NAME is an installed software component name compared exactly.
	 */
	private static final String A1S_PRODUCT_NAME = "SAP A1S";
	private static final String BYD_PRODUCT_NAME = "SAP BUSINESS BYDESIGN";
	private static final String A1S_SOFTCOMP_SYSTEM = "SAP_BCSystem";
	private static final String A1S_SOFTCOMP_NAME = "A1S_ABAP";
	
	/**
	 * Applies only to the two product names. If the catalog lacks the reported product, the other
	 * name is tried. Then, feature by feature, stored systems of class A1S_SOFTCOMP_SYSTEM are
	 * searched for an installed component named A1S_SOFTCOMP_NAME. The first component whose
	 * support packages lead to a stack sets the stack ID and makes the method return true.
	 */
	private boolean refineBusinessByDesignProductData(InstalledProductSystemData ipData) throws CIMException {

		InstalledProductInstance ipInst = ipData.getMyInstalledProduct();
		
        String ipName = ipInst.getProductName();
        if (!A1S_PRODUCT_NAME.equals(ipName) && !BYD_PRODUCT_NAME.equals(ipName)) {
        	return false;
        }
        
		DeltaElement pvElem = createProductFromInstalledProduct(ipInst);
		// The reported name is tried first; only when it has no catalog product is the other name
		// considered.
		if (!existsObject(pvElem)) {
        	checkForByDesignProductNameToggling(ipData, ipInst, ipName);
		}
        
        // find the ABAP software component one by one in the feature systems until the right CR product is found 
		for (InstalledFeatureInstance nextFeaInst : ipData.getFeatureList()) {
			if (!A1S_SOFTCOMP_SYSTEM.equalsIgnoreCase(nextFeaInst.getSystemCreationClassName())) {
				continue;
			}
			
			DeltaElement feaSysElem = null;
			try {
				// A feature whose system data is invalid or whose system is not stored is skipped,
				// and the search moves on to the next feature.
				feaSysElem = createSystemElement(nextFeaInst.getSystemCreationClassName(), nextFeaInst.getSystemName());
			} catch (InvalidDataException ivde) {
				logger.debug("Invalid ABAP system properties for Business ByDesign.", null, ivde);
				continue;
			}
			if (!existsObject(feaSysElem)) {
				logger.debug("ABAP system for Business ByDesign not found in LD.", null);
				continue;
			}
			
	        List<DeltaElement> iscList = listAssociators(
	               feaSysElem, SLDElementNames.C_SAP_InstalledSWComponentOnApplicationSystem, 
	               SLDElementNames.C_SAP_InstalledSoftwareComponent, 
			       SLDElementNames.ROLE_System, SLDElementNames.ROLE_Software); 
	        
			// Each matching component is tried in turn, and the first success ends the whole
			// search.
			for (DeltaElement nextIscElem : iscList) {
				String nextIscName = nextIscElem.getMyInstanceName().getValue(SLDElementNames.P_Name);
				if (!A1S_SOFTCOMP_NAME.equals(nextIscName)) {
					continue;
				}
				
				// try to find a matching SPS collection ID via the installed SP of the ISC
				boolean spsIdFound = evaluateByDesignProductViaSps(ipData, nextIscElem);
				if (spsIdFound) {
					logger.debug("SPS collection ID {0} found for system {1}.", 
						new Object[] { ipData.getMyInstalledProduct().getSupportPackageStackId(),
						feaSysElem.toDisplayString() });
					return true;
				}
				logger.debug("No SPS collection ID found for system {0}.", new Object[] { feaSysElem.toDisplayString() });
				
			}
			
		}
        
		// No stack found: stack synchronization keeps whatever value it had before.
		return false;

	}

	/**
	 * Builds a copy of the product with the other of the two names and the same identifying
	 * number, vendor, version and system. Only when that product exists in the catalog is it
	 * passed to ipData through exchangeEquivalentInstalledProduct. Invalid data is only logged.
	 */
	private void checkForByDesignProductNameToggling(InstalledProductSystemData ipData,
			InstalledProductInstance ipInst, String ipName) throws CIMException {
		
		// toggle product name between A1S and Business ByDesign
		String altPvName = null;
		InstalledProductInstance altIpInst = null;
		if (BYD_PRODUCT_NAME.equals(ipName)) {
			altPvName = A1S_PRODUCT_NAME;
		}
		else {
			altPvName = BYD_PRODUCT_NAME;
		}
		
		try {
			altIpInst = new InstalledProductInstance(ipInst.getProductIdentifyingNumber(),
					ipInst.getProductVendor(), altPvName, ipInst.getProductVersion(), 
					ipInst.getSystemCreationClassName(),
					ipInst.getSystemID());

			DeltaElement altPvElem = createProductFromInstalledProduct(altIpInst);

			// use the alternative product name if it exists in the CR
			if (existsObject(altPvElem)) {
				ipData.exchangeEquivalentInstalledProduct(altIpInst);
			}
			else {
				logger.debug("No product instance for Business ByDesign found in CR.", null);
			}
		} catch (InvalidDataException ivde) {
			logger.debug("Failed to create alternative product description for {0}.", 
				new Object[] { ipInst.toString() }, ivde);
		}
	}

	/**
	 * Follows the chain from installed component to installed support package, support package,
	 * support package feature stacks, support package stacks and finally catalog products. Exactly
	 * one installed support package and exactly one support package are required, or the method
	 * returns false. The first stack linked to a product with either of the two names and holding
	 * a non-empty CollectionID is stored as the stack ID.
	 */
	private boolean evaluateByDesignProductViaSps(InstalledProductSystemData ipData, DeltaElement iscElement) 
			throws CIMException {
		
        List<DeltaElement> ispList = listAssociators(
            iscElement, SLDElementNames.C_SAP_InstalledSupportPackageSoftwareComponent, 
            SLDElementNames.C_SAP_InstalledSupportPackage, 
   		    SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent); 

        // With zero or several installed support packages, no single stack can be derived, so the
        // search ends here.
        if (ispList.size() != 1) {
            logger.debug("Installed SP count = {0}, unable to evaluate SPS.", 
        		new Object[] { Integer.valueOf(ispList.size()) });
            return false;
        }
        for (DeltaElement nextIspElem : ispList) {
            List<DeltaElement> spList = listAssociators(
                nextIspElem, SLDElementNames.C_SAP_SupportPackageType, 
                SLDElementNames.C_SAP_SupportPackage, 
      		    SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent); 
            
        	if (spList.size() != 1) {
        		logger.debug("SP type count = {0}, unable to evaluate SPS.", new Object[] { Integer.valueOf(spList.size()) });
        		return false;
        	}
            for (DeltaElement nextSpElem : spList) {
                List<DeltaElement> spfsList = listAssociators(
                    nextSpElem, SLDElementNames.C_SAP_MemberOfSPFeatureStack, 
                    SLDElementNames.C_SAP_SupportPackageFeatureStack, 
          		    SLDElementNames.ROLE_Member, SLDElementNames.ROLE_Collection); 
            	
                // Every feature stack and every stack it belongs to is tried until one qualifies.
                for (DeltaElement nextSpfsElem : spfsList) {
                    List<DeltaElement> spsList = listAssociators(
                        nextSpfsElem, SLDElementNames.C_SAP_CollectedSPFeatureStack, 
                        SLDElementNames.C_SAP_SupportPackageStack, 
              		    SLDElementNames.ROLE_CollectionInCollection, SLDElementNames.ROLE_Collection); 
                	
                    for (DeltaElement nextSpsElem : spsList) {
                        List<DeltaElement> pvList = listAssociators(
                                nextSpsElem, SLDElementNames.C_SAP_SupportPackageStackProduct, 
                                SLDElementNames.C_SAP_Product, 
                      		    SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent); 
                        
                        // Set when any product of this stack carries one of the two names. A stack
                        // with an empty CollectionID is passed over, and the search goes on with
                        // the next stack.
                        boolean heureka = false;
                        
                        for (DeltaElement nextPvElem : pvList) {
                        	String nextPvName = nextPvElem.getMyInstanceName().getValue(SLDElementNames.P_Name);
                        	if (A1S_PRODUCT_NAME.equals(nextPvName) || BYD_PRODUCT_NAME.equals(nextPvName)) {
                        		heureka = true;
                        		break;
                        	}
                        }
                        
                        if (heureka) {
                        	String nextCollID = nextSpsElem.getMyInstanceName().getValue(SLDElementNames.P_CollectionID);
                        	if (nextCollID != null && nextCollID.length() > 0) {
                        		ipData.setSupportPackageStackId(nextCollID);
                        		return true;
                        	}
                        }
                    }
                }
            }
        }
        
        return false;
	}

}
