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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Delta builder for installed product and its installed features.
 * The default supplier name for this class is "InstalledProductBuilder".
 */

public class InstalledProductBuilder extends AbstractInstalledSoftwareBuilder {

  // Logger for this class:
  private static final Logger logger = Logger.getLogger(InstalledProductBuilder.class.getName());

  // Commodity for commit of product registration:
  private static final ElementName[] PRODUCT_KEY_PROPS =
      { SLDElementNames.P_IdentifyingNumber, SLDElementNames.P_Vendor, SLDElementNames.P_Name,
        SLDElementNames.P_Version
      };

  // Commodity for commit of feature registration:
  private static final ElementName[] FEATURE_KEY_PROPS =
      { SLDElementNames.P_IdentifyingNumber, SLDElementNames.P_Vendor, SLDElementNames.P_ProductName,
        SLDElementNames.P_Version, SLDElementNames.P_Name
      };

  // Keys for the installed product instances:
  private static final ElementName[] INSTALLED_PRODUCT_KEY_PROPS =
      { SLDElementNames.P_ProductIdentifyingNumber, SLDElementNames.P_ProductVendor,
        SLDElementNames.P_ProductName, SLDElementNames.P_ProductVersion,
        SLDElementNames.P_SystemID, SLDElementNames.P_CollectionID
      };

  // Keys for installed instances of software features:
  private static final ElementName[] INSTALLED_FEATURE_KEY_PROPS =
      { SLDElementNames.P_SoftwareElementID, SLDElementNames.P_Name, SLDElementNames.P_Version,
        SLDElementNames.P_SoftwareElementState, SLDElementNames.P_TargetOperatingSystem
      };

  // Key types for instances of software features:
  private static final CIMType[] INSTALLED_FEATURE_KEY_TYPES =
      {
        CIMType.STRING, // P_SoftwareElementID
        CIMType.STRING, // P_Name
        CIMType.STRING, // P_Version
        CIMType.UINT16, // P_SoftwareElementState
        CIMType.UINT16, // P_TargetOperatingSystem
      };

  // Key properties for Support Package Stack instances:
  private static final ElementName[] SUPPORT_PACKAGE_STACK_KEY_PROPS =
      { SLDElementNames.P_CollectionID
      };

  // Maximum number of nesting levels when building up system clusters:
  private static final int MAX_CLUSTER_DEPTH = 8;

  // Default supplier name:
  protected final static String DEFAULT_SUPPLIER_NAME = "InstalledProductBuilder";

  // The set of installed product instances representing other product versions
  // from the same product line.  Those instances are to be replaced by the
  // new product instance controlled by this builder object.
  private final HashSet replacedInstalledProducts = new HashSet();

  // References to products whose installed instances shall not be replaced.
  private final HashSet notReplacedInstalledProductRefs = new HashSet();

  // A map holding the installed and SAP CR feature instances:
  private final HashMap featureStateMap = new HashMap();

  // The installed product element evaluated by this builder:
  private DeltaElement theProductResult = null;

  // An equivalent installed product already exists on the system:
  private boolean installedProductAlreadyExists = false;

  /**
   * Enables full or partial update of Support Package Stack data.
   */
  private boolean syncSupportPackageStackData = false;

  // Specific failure codes:

  /**
   * Invalid installed product instance.
   */
  public final static int ERROR_INVALID_PRODUCT_DATA = 101;

  /**
   * Invalid data for the system hosting the installed product.
   */
  public final static int ERROR_INVALID_PRODUCT_SYSTEM_DATA = 102;

  /**
   * System instance of the installed product's host not found,
   * and system object creation not configured.
   */
  public final static int ERROR_PRODUCT_SYSTEM_NOT_FOUND = 103;

  /**
   * Invalid installed feature instance.
   */
  public final static int ERROR_INVALID_FEATURE_DATA = 104;

  /**
   * Invalid data for the system hosting the installed feature.
   */
  public final static int ERROR_INVALID_FEATURE_SYSTEM_DATA = 105;

  /**
   * System instance of the installed feature's host not found,
   * and system object creation not configured.
   */
  public final static int ERROR_FEATURE_SYSTEM_NOT_FOUND = 106;

  /**
   * Product names for the Business ByDesign system.
   */
  private final static String A1S_PRODUCT_NAME = "SAP A1S";
  /**
   * Both names denote the same product; checkForByDesignProductNameToggling switches between them
   * when the catalog knows only the other one.
   */
  private final static String BYD_PRODUCT_NAME = "SAP BUSINESS BYDESIGN";

  /**
   * System class and software component name for Business ByDesign.
   */
  private final static String A1S_SOFTCOMP_SYSTEM = "SAP_BCSystem";
  /**
   * Compared case-sensitively, while A1S_SOFTCOMP_SYSTEM is compared ignoring case.
   */
  private final static String A1S_SOFTCOMP_NAME = "A1S_ABAP";


  /**
   * The constructor.
   *
   * @param aCIMClient The WBEM interface.
   * @throws CIMException
   */
  public InstalledProductBuilder(WBEMClient aCIMClient) throws CIMException {

    super(aCIMClient);

    // Set after super() returns, so this is the supplier name in effect.
    mySupplierName = DEFAULT_SUPPLIER_NAME;

  }

  /**
   * Calculates the differences between CR data and LD data for the
   * InstalledProduct and the included InstalledFeature and InstalledSoftwareComponent instances.
   * LD data is taken from the current data object.
   *
   */
  protected void buildDelta() throws CIMException {

    // The cast relies on accept, which admits only InstalledProductSystemData.
    InstalledProductSystemData inData = (InstalledProductSystemData)getCurrentData();

    /* If this is a ByD product, check the database for its variation and update the data record. */
    if ( refineBusinessByDesignProductData(inData) ) {
      // Only a successful lookup turns stack sync on; a false result leaves the flag as it was.
      // This runs before the checks because it may exchange the installed product for one under
      // the alternative name and set its stack ID, and the checks and the build must see that
      // data.
      setSyncSupportPackageStackData(true);
    }

    // Now do pre-checks and consistency tests:
    checkPrerequisites(inData);

    // Replace installed products as needed.
    moveReplacedInstalledProducts(inData);

    // Build up the new (or now updated) installed product instance.
    buildNewInstalledProduct(inData);

  }

  /*
   * @see com.sap.sld.api.builder.IDeltaBuilder#getRequiredModelVersion()
   */
  public Version getRequiredModelVersion() {

    return new Version(1, 5, 15);

  }

  /*
   * @see com.sap.sld.api.builder.IDeltaBuilder#refresh()
   */
  public void refresh() throws CIMException {
    // Resets per-run state. The protection list from addNotMovedProductReference is kept;
    // clearNotMovedProductReferences resets it.
    replacedInstalledProducts.clear();
    featureStateMap.clear();
    failureCode = 0;
    theProductResult = null;
    installedProductAlreadyExists = false;
  }

  /*
   * @see com.sap.sld.api.builder.IDeltaBuilder#accept(IData)
   */
  public boolean accept(IData dataObj) {
    if ( dataObj instanceof InstalledProductSystemData ) {
      return true;
    }
    return false;
  }

  /**
   * Checks the current state of the installed product and its features.
   * Detects other versions in the same product line to be replaced.
   *
   * @param ipData Input data for the installed product and its installed features.
   * @throws CIMException
   */
  private void checkPrerequisites(InstalledProductSystemData ipData) throws CIMException {

    // Each check maps its InvalidDataException to its own failure code and rethrows it as a
    // CIMException. The order matters because checkSoftwareCatalog fills in catalog elements on
    // the map members that checkInstalledFeatureState creates.
    try {

      checkInstalledProductState(ipData);

    } catch ( InvalidDataException ivde ) {
      logger.debug("Invalid data detected during prerequisite check " +
          "for installed product \"{0}\", \"{1}\".", new Object[] {
          ipData.getMyInstalledProduct().getProductName(),
          ipData.getMyInstalledProduct().getProductVersion() }, ivde);
      failureCode = ERROR_INVALID_PRODUCT_SYSTEM_DATA;
      throw new CIMException(ivde);
    }

    try {

      checkInstalledFeatureState(ipData);

    } catch ( InvalidDataException ivde ) {
      logger.debug("Invalid data detected during prerequisite check " +
          "for installed features of product \"{0}\", \"{1}\".", new Object[] {
          ipData.getMyInstalledProduct().getProductName(),
          ipData.getMyInstalledProduct().getProductVersion() }, ivde);
      failureCode = ERROR_INVALID_FEATURE_SYSTEM_DATA;
      throw new CIMException(ivde);
    }

    try {

      checkSoftwareCatalog(ipData);

    } catch ( InvalidDataException ivde ) {
      logger.debug("Incomplete software catalog detected during prerequisite check " +
          "for installed product \"{0}\", \"{1}\".", new Object[] {
          ipData.getMyInstalledProduct().getProductName(),
          ipData.getMyInstalledProduct().getProductVersion() }, ivde);
      // A catalog gap is tolerated when configured. The build then goes on, and features left
      // without a catalog element get no catalog or component links later.
      if ( !isIncompleteSoftwareCatalogAcceptable() ) {
        failureCode = 7;
        throw new CIMException(ivde);
      }
    }

    // Runs last because it depends on installedProductAlreadyExists, which
    // checkInstalledProductState sets.
    collectOtherVersionsOfInstalledProductsToBeReplaced(ipData);

  }

  /**
   * Checks the current state of the CR installed product against the LD one.
   * Also creates the resulting product object of the CR and stores it into theProductResult.
   *
   * @param ipData Input data for an installed product and its installed features.
   *               
   * @throws CIMException
   * @throws InvalidDataException
   */
  private void checkInstalledProductState(InstalledProductSystemData ipData)
          throws CIMException, InvalidDataException {

    InstalledProductInstance ipInstanceData = ipData.getMyInstalledProduct();

    String ipSystemName = ipInstanceData.getSystemID();
    String ipSystemClassName = ipInstanceData.getSystemCreationClassName();

    DeltaElement ipSystemServerElem = retrieveSystemInstance(ipSystemClassName, ipSystemName);
    if ( !ipSystemServerElem.hasInstance() ) {
      logger.debug("System not found with class = \"{0}\", name = \"{1}\" " +
          "for installed product \"{2}\", \"{3}\".", new Object[] {
          ipSystemClassName, ipSystemName, ipInstanceData.getProductName(),
          ipInstanceData.getProductVersion() });
      // Without permission to create a basic system, the build stops here with
      // ERROR_PRODUCT_SYSTEM_NOT_FOUND.
      if ( !isCreateBasicSystemInstance() ) {
        failureCode = ERROR_PRODUCT_SYSTEM_NOT_FOUND;
        throw new CIMException("System not found with class = \"{0}\", name = \"{1}\"",
            new Object[] { ipSystemClassName, ipSystemName });
      }
      buildNewBasicSystemInstance(ipSystemClassName, ipSystemName);
    }

    // Collect all product representing other versions
    // that are via IPonASys associations listed for that system element.

    // First list all installed products linked with the system element:
    List ipCurrentList = listSystemInstalledProducts(ipSystemServerElem);

    // Then collect all equivalent products found:
    Iterator iter = ipCurrentList.iterator();
    while ( iter.hasNext() ) {

      DeltaElement element = (DeltaElement)iter.next();

      // Equivalent means equal product number, vendor, name and version. Other products on the
      // system are left to collectOtherVersionsOfInstalledProductsToBeReplaced.
      if ( !isEquivalentInstalledProduct(element, ipInstanceData) ) {
        continue;
      }

      // Set for any equivalent product, whether it is replaced or updated. This makes
      // collectOtherVersionsOfInstalledProductsToBeReplaced return without looking for other
      // versions.
      installedProductAlreadyExists = true;

      // Check ID properties:
      if ( !hasEqualInstalledProductIDs(element, ipInstanceData) ) {
        logger.debug("Found another equivalent installed product to be replaced: \"{0}\".",
            new Object[] { element.toDisplayString() });
        // This is the same product under another collection or system ID;
        // moveReplacedInstalledProducts renames it to the new instance.
        replacedInstalledProducts.add(element);
      } else {
        logger.debug("Found equal installed product to be updated: \"{0}\".",
            new Object[] { element.toDisplayString() });
        // Equal entry found - check further properties:
        if ( hasEqualInstalledProductOtherProperties(element, ipInstanceData) ) {
          CIMProperty nextProductLastUpdate =
              element.getMyInstance().getProperty(SLDElementNames.P_LastUpdate);
          if ( nextProductLastUpdate != null ) {
            try {
              Date nextProductLUDate = CIM_Util.parseCIMDateTime(nextProductLastUpdate.getValue());
              // When nothing but the timestamp would change, the stored LastUpdate is copied into
              // the input so the rewritten instance keeps it. An unparsable stored value is only
              // logged, and the input time stays.
              ipInstanceData.setLastUpdate(nextProductLUDate);
              logger.debug("All other properties equal; last update time \"{0}\" kept.",
                  new Object[] { nextProductLastUpdate.getValue() });
            }
            catch ( CIMIllegalArgumentException ciae ) {
              logger.debug("Invalid last update value in existing instance found: \"{0}\".",
                  new Object[] { nextProductLastUpdate.getValue() });
            }
          }
        }
      }
    }

    // Update state properties of the current product:

    DeltaElement ipElem = createInstalledProductElement(ipInstanceData);

    logger.debug("State check finished with status OK for installed product \"{0}\".",
        new Object[] { ipElem.toDisplayString() });
    // Built after the loop, so it carries any LastUpdate taken over above; getTheProductResult
    // returns this element.
    theProductResult = ipElem;

  }

  /**
   * Lists all IPonASys associators linked with the given system.
   *
   * @param systemElem DeltaElement instance representing a system, or template.
   * @return A list of DeltaElement instances visualizing the product instances associated with the system.
   */
  List listSystemInstalledProducts(DeltaElement systemElem) throws CIMException {

    return listAssociators(systemElem, SLDElementNames.C_SAP_InstalledProductOnApplicationSystem,
        null, null, null);

  }

  /**
   * Decides whether two installed product elements are equivalent.
   * A positive result is delivered for two product instances
   * if their identifying properties are equal:
   * ProductIdentifyingNumber, ProductVendor, ProductName, and ProductVersion.
   *
   * @param ipElem Instance in LD.
   * @param ipData Product data evaluated from the input CD.
   * @return True only if both objects describe the same product.
   */
  private boolean isEquivalentInstalledProduct(DeltaElement ipElem, InstalledProductInstance ipData) {

    // Each value is compared using the type of the stored property. The four properties are the
    // catalog product keys under their installed-product names.
    CIMInstance ipInstance = ipElem.getMyInstance();

    CIMProperty theProductIdentifyingNumber = ipInstance
        .getProperty(SLDElementNames.P_ProductIdentifyingNumber);
    if ( !CIM_Util.valuesAreEqual(theProductIdentifyingNumber.getValue(), ipData
        .getProductIdentifyingNumber(), theProductIdentifyingNumber.getType()) ) {
      return false;
    }

    CIMProperty theProductVendor = ipInstance.getProperty(SLDElementNames.P_ProductVendor);
    if ( !CIM_Util.valuesAreEqual(theProductVendor.getValue(), ipData.getProductVendor(),
        theProductVendor.getType()) ) {
      return false;
    }

    CIMProperty theProductName = ipInstance.getProperty(SLDElementNames.P_ProductName);
    if ( !CIM_Util.valuesAreEqual(theProductName.getValue(), ipData.getProductName(),
        theProductName.getType()) ) {
      return false;
    }

    CIMProperty theProductVersion = ipInstance.getProperty(SLDElementNames.P_ProductVersion);
    if ( !CIM_Util.valuesAreEqual(theProductVersion.getValue(), ipData.getProductVersion(),
        theProductVersion.getType()) ) {
      return false;
    }

    // Equality in proof:
    return true;

  }

  /**
   * Checks equality in the ID properties of product instances (namely, the collection ID and system ID).
   *
   * @param ipElem An element representing a CIM instance to be compared.
   * @param ipData The local InstalledProduct instance to be compared.
   * @return True only if the two objects are equal in ID properties.
   */
  private boolean hasEqualInstalledProductIDs(DeltaElement ipElem,
      InstalledProductInstance ipData) {

    // Only collection ID and system ID are compared; callers test the product keys first with
    // isEquivalentInstalledProduct.
    CIMInstance ipInstance = ipElem.getMyInstance();

    CIMProperty theProductCollectionID = ipInstance.getProperty(SLDElementNames.P_CollectionID);
    if ( !CIM_Util.valuesAreEqual(theProductCollectionID.getValue(), ipData.getCollectionID(),
        theProductCollectionID.getType()) ) {
      return false;
    }

    CIMProperty theProductSystemID = ipInstance.getProperty(SLDElementNames.P_SystemID);
    if ( !CIM_Util.valuesAreEqual(theProductSystemID.getValue(), ipData.getSystemID(),
        theProductSystemID.getType()) ) {
      return false;
    }

    // Equality in proof:
    return true;

  }

  /**
   * Checks whether non-defining properties are equal.
   *
   * @param ipElem An element representing a product CIM instance,
   * namely representing its existing LD object.
   * @param ipData The local new InstalledProduct instance to be compared.
   * @return True if non-defining properties are equal.
   */
  private boolean hasEqualInstalledProductOtherProperties(DeltaElement ipElem,
      InstalledProductInstance ipData) {

    CIMInstance ipInstance = ipElem.getMyInstance();

    // CIM_ManagedElement.Caption
    CIMProperty ocap = ipInstance.getProperty(SLDElementNames.P_Caption);
    // For each property, absent on the stored instance and null in the input count as equal, while
    // a value on only one side counts as a difference. This matches createInstalledProductElement,
    // which writes Name, InstallType, UpdateType and Description only when they are not null.
    if ( ocap != null ) {
      if ( !CIM_Util.valuesAreEqual(ocap.getValue(), ipData.getCaption(), ocap.getType()) ) {
        return false;
      }
    } else if ( ipData.getCaption() != null ) {
      return false;
    }

    // CIM_ManagedElement.Description
    CIMProperty odesc = ipInstance.getProperty(SLDElementNames.P_Description);
    if ( odesc != null ) {
      if ( !CIM_Util.valuesAreEqual(odesc.getValue(), ipData.getDescription(), odesc.getType()) ) {
        return false;
      }
    } else if ( ipData.getDescription() != null ) {
      return false;
    }

    // Installation type:
    String nitypval = ipData.getInstallType();
    CIMProperty oityp = ipInstance.getProperty(SLDElementNames.P_InstallType);
    if ( oityp != null ) {
      if ( !CIM_Util.valuesAreEqual(oityp.getValue(), nitypval, oityp.getType()) ) {
        return false;
      }
    } else if ( nitypval != null ) {
      return false;
    }

    // Update type:
    String nutypval = ipData.getUpdateType();
    CIMProperty outyp = ipInstance.getProperty(SLDElementNames.P_UpdateType);
    if ( outyp != null ) {
      if ( !CIM_Util.valuesAreEqual(outyp.getValue(), nutypval, outyp.getType()) ) {
        return false;
      }
    } else if ( nutypval != null ) {
      return false;
    }

    // Product name:
    CIMProperty onam = ipInstance.getProperty(SLDElementNames.P_Name);
    if ( onam != null ) {
      if ( !CIM_Util.valuesAreEqual(onam.getValue(), ipData.getName(), onam.getType()) ) {
        return false;
      }
    } else if ( ipData.getName() != null ) {
      return false;
    }

    // Equality in proof:
    return true;

  }

  /**
   * Checks the current state of the CR installed features against the LD ones.
   * Also creates the resulting feature objects of the CR and stores them into featureStateMap.
   *
   * @param ipData Input data for an installed product and its installed features.
   * @throws CIMException
   * @throws InvalidDataException
   */
  private void checkInstalledFeatureState(InstalledProductSystemData ipData)
          throws CIMException, InvalidDataException {

    // Every entry of the feature list gets a map member here, with no catalog element yet.
    // checkSoftwareCatalog fills that in and raises an internal error if a member is missing.
    List ipFeatureList = ipData.getFeatureList();
    Iterator iterator = ipFeatureList.iterator();
    while ( iterator.hasNext() ) {

      InstalledFeatureInstance featureInstance = (InstalledFeatureInstance)iterator.next();

      String ipfSystemName = featureInstance.getSystemName();
      String ipfSystemClassName = featureInstance.getSystemCreationClassName();

      DeltaElement ipfSystemServerElem = retrieveSystemInstance(ipfSystemClassName, ipfSystemName);
      if ( !ipfSystemServerElem.hasInstance() ) {
        logger.debug("System not found with class = \"{0}\", name = \"{1}\" " +
            "for installed feature \"{2}\".", new Object[] {
            ipfSystemClassName, ipfSystemName, featureInstance.getName() });
        // Same host rule as for the product, but with ERROR_FEATURE_SYSTEM_NOT_FOUND.
        if ( !isCreateBasicSystemInstance() ) {
          failureCode = ERROR_FEATURE_SYSTEM_NOT_FOUND;
          throw new CIMException("System not found with class = \"{0}\", name = \"{1}\"",
              new Object[] { ipfSystemClassName, ipfSystemName });
        }
        buildNewBasicSystemInstance(ipfSystemClassName, ipfSystemName);
      }

      // The stored host system element is used later to limit feature deletions to involved
      // systems and as the start of the component cluster walk.
      DeltaElement ipfElem = createInstalledFeatureElement(featureInstance);

      // Update feature map:
      featureStateMap.put(featureInstance, new InstalledFeatureMapMember(featureInstance,
          ipfElem, ipfSystemServerElem, null));

      logger.debug("State check finished with status OK for installed feature \"{0}\".",
          new Object[] { ipfElem.toDisplayString() });

    }

  }

  /**
   * Checks whether the software catalog contains corresponding objects for the installed product and its features.
   * Also collects SAP CR features for the installed features.
   *
   * @param ipData Input data for an installed product and its installed features.
   * @throws CIMException
   * @throws InvalidDataException
   */
  private void checkSoftwareCatalog(InstalledProductSystemData ipData)
          throws CIMException, InvalidDataException {

    InstalledProductInstance theProductInstance = ipData.getMyInstalledProduct();

    DeltaElement productElem = createProductFromInstalledProduct(theProductInstance);

    // Check for existence in software catalog:
    DeltaElement serverProductElem = retrieveObject(productElem);
    // A missing catalog product ends the check before any feature is matched. When that is
    // tolerated, no map member gets a catalog element.
    if ( !serverProductElem.hasInstance() ) {
      logger.debug("Product not found in software catalog: \"{0}\".",
          new Object[] { productElem.toDisplayString() });
      throw new InvalidDataException("Product not found in software catalog: \"{0}\"",
          new Object[] { productElem.toDisplayString() });
    }
    logger.debug("Corresponding product found in software catalog: \"{0}\".",
        new Object[] { serverProductElem.toDisplayString() });

    // Check for existence of product features in software catalog:

    List crFeatureList = listAssociators(serverProductElem, SLDElementNames.C_SAP_ProductSoftwareFeatures, null, null, null);
    List ipFeatureList = ipData.getFeatureList();
    // Holds only the last unmatched feature. The loop continues past misses, so every match is
    // recorded and every miss is logged, and the exception names the last miss.
    DeltaElement missingFeature = null;

    Iterator iterator = ipFeatureList.iterator();
    while ( iterator.hasNext() ) {

      InstalledFeatureInstance featureInstance = (InstalledFeatureInstance)iterator.next();

      DeltaElement featureElem = createFeatureFromInstalledFeature(featureInstance, false);

      boolean found = false;

      Iterator crIter = crFeatureList.iterator();
      while ( crIter.hasNext() ) {
        DeltaElement crElement = (DeltaElement)crIter.next();

        // Ignore absolute path:
        if ( !crElement.getMyInstanceName().equals(featureElem.getMyInstanceName(), false, false,
            false, true, true) ) {
          continue;
        }

        // Update previously built feature map:
        InstalledFeatureMapMember feaMapMember =
            (InstalledFeatureMapMember)featureStateMap.get(featureInstance);
        // checkInstalledFeatureState ran over the same feature list and put a member for each
        // entry, so a miss means the list and the map no longer agree.
        if ( feaMapMember == null ) {
          // This cannot happen:
          throw new CIMException("Internal error: object not collected in feature state map: " +
              "full name = \"{0}\"", new Object[] { featureInstance.getName() });
        }
        logger.debug("Corresponding feature found in software catalog: \"{0}\".",
            new Object[] { crElement.toDisplayString() });
        feaMapMember.setCrElement(crElement);

        found = true;
        break;
      }

      if ( !found ) {
        logger.debug("Software feature not found in software catalog: " +
            "name = \"{0}\", caption = \"{1}\", product = \"{2}\"", new Object[] {
            featureInstance.getFeatureName(), featureInstance.getCaption(),
            productElem.toDisplayString() });
        Iterator crIter1 = crFeatureList.iterator();
        while ( crIter1.hasNext() ) {
          DeltaElement crElement = (DeltaElement)crIter1.next();
          logger.debug("Existing software feature in software catalog: {0}.",
              new Object[] { crElement.toDisplayString() });
        }
        missingFeature = featureElem;
      }

    }

    if ( missingFeature != null ) {
      throw new InvalidDataException("Software feature not found in software catalog: \"{0}\"",
          new Object[] { missingFeature.toDisplayString() });
    }

  }

  /**
   * Creates a software product from the given installed product data.
   *
   * @param anInstalledProduct Installed product data.
   * @return A DeltaElement instance visualizing the software product instance name containing its key data.
   * @throws CIMException
   */
  private DeltaElement createProductFromInstalledProduct(InstalledProductInstance anInstalledProduct)
          throws CIMException {

    // Values must follow PRODUCT_KEY_PROPS position by position: number, vendor, name, version.
    // Invalid key data sets ERROR_INVALID_PRODUCT_DATA before it is rethrown, whichever step
    // called this method.
    String[] keyValues = { anInstalledProduct.getProductIdentifyingNumber(),
                           anInstalledProduct.getProductVendor(),
                           anInstalledProduct.getProductName(),
                           anInstalledProduct.getProductVersion() };

    try {
      DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(),
          getMyNamespace(), SLDElementNames.C_SAP_Product, PRODUCT_KEY_PROPS, keyValues, null, null);
      return result;
    } catch ( InvalidDataException ivde ) {
      logger.debug("Invalid data provided for installed product ~ product relation (\"{0}\").",
          new Object[] { MappingUtility.printValues(keyValues) });
      failureCode = ERROR_INVALID_PRODUCT_DATA;
      throw new CIMException(ivde);
    }

  }

  /**
   * Creates a software feature from the given installed feature data.
   *
   * @param anInstalledFeature Installed feature data.
   * @param sapCRData If true, a coherent software unit is created instead of a software feature.
   * @return A DeltaElement instance visualizing the software feature instance name containing its key data.
   * @throws CIMException
   */
  private DeltaElement createFeatureFromInstalledFeature(InstalledFeatureInstance anInstalledFeature,
                                                         boolean sapCRData)
          throws CIMException {

    // Values follow FEATURE_KEY_PROPS: the four product keys of the owning product, then the
    // feature name as P_Name. The same keys serve both catalog classes, since sapCRData only
    // selects the class. Invalid key data sets ERROR_INVALID_FEATURE_DATA.
    String[] keyValues =
        { anInstalledFeature.getMyInstalledProductInstance().getProductIdentifyingNumber(),
          anInstalledFeature.getMyInstalledProductInstance().getProductVendor(),
          anInstalledFeature.getMyInstalledProductInstance().getProductName(),
          anInstalledFeature.getMyInstalledProductInstance().getProductVersion(),
          anInstalledFeature.getFeatureName()
        };

    try {
      ElementName feaClassName =
          sapCRData ? SLDElementNames.C_SAP_CoherentSoftwareUnit : SLDElementNames.C_SAP_SoftwareFeature;
      DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(),
          getMyNamespace(), feaClassName, FEATURE_KEY_PROPS, keyValues, null, null);
      return result;
    } catch ( InvalidDataException ivde ) {
      logger.debug("Invalid data provided for installed feature ~ feature relation (\"{0}\").",
          new Object[] { MappingUtility.printValues(keyValues) });
      failureCode = ERROR_INVALID_FEATURE_DATA;
      throw new CIMException(ivde);
    }

  }

  /**
   * Lists all IPonASys associations with the system hosting the current installed product
   * to find out whether there is another version of the same product to be replaced.
   * If there are such, detect them and store them into replacedInstalledProducts.
   *
   * @param ipData Input data for an installed product and its installed features.
   * @throws CIMException
   */
  private void collectOtherVersionsOfInstalledProductsToBeReplaced(InstalledProductSystemData ipData)
          throws CIMException {

    // Do nothing if the product already exists, independent of its version:
    if ( installedProductAlreadyExists ) {
      // Skipped entirely once an equivalent product was found on the system, whatever its IDs.
      logger.debug("Builder does not move any product versions because \"{0}\" is already installed.",
          new Object[] { ipData.getMyInstalledProduct().toString() });
      return;
    }

    InstalledProductInstance ipInstanceData = ipData.getMyInstalledProduct();

    String ipSystemName = ipInstanceData.getSystemID();
    String ipSystemClassName = ipInstanceData.getSystemCreationClassName();

    // Check software product:

    DeltaElement productElem = createProductFromInstalledProduct(ipInstanceData);
    DeltaElement serverProductElem = retrieveObject(productElem);

    if ( !serverProductElem.hasInstance() ) {
      logger.debug("Product not found in software catalog: \"{0}\".",
          new Object[] { productElem.toDisplayString() });
      // Without a catalog product there is no product line to compare with. When this is
      // tolerated, all other installed products stay as they are.
      if ( !isIncompleteSoftwareCatalogAcceptable() ) {
        throw new CIMException("Product not found in software catalog: \"{0}\"",
            new Object[] { productElem.toDisplayString() });
      }
      logger.debug("Builder is not able to decide about replacement of other product versions.", null);
      return;
    }

    List pList = listAssociators( serverProductElem, SLDElementNames.C_SAP_MemberOfProductLine,
        null, null, null );

    if ( pList.size() <= 0 ) {
      logger.debug("Product version not associated with product line: \"{0}\".",
          new Object[] { serverProductElem.toDisplayString() });
      // Same rule for a product version without a product line. When several lines are listed,
      // only the first one is used below.
      if ( !isIncompleteSoftwareCatalogAcceptable() ) {
        throw new CIMException("Product version not associated with product line: \"{0}\"",
            new Object[] { serverProductElem.toDisplayString() });
      }
      logger.debug("Builder is not able to decide about replacement of other product versions.", null);
      return;
    }

    // We take only one product line and guess that this is the expected one:
    DeltaElement ipProductLineElem = (DeltaElement)pList.get(0);

    // Build the system DeltaElement temporarily:

    DeltaElement ipSystemElem;
    try {
      ipSystemElem = createSystemElement(ipSystemClassName, ipSystemName);
    } catch ( InvalidDataException ivde ) {
      throw new CIMException("Failed to create the system element for class = \"{0}\", name = \"{1}\"", new Object[] { ipSystemClassName, ipSystemName }, ivde);
    }

    // Collect all product representing other versions
    // that are via IPonASys associations listed for that system element.

    // First list all installed products linked with the system element:
    List ipCurrentList = listSystemInstalledProducts(ipSystemElem);

    // Then collect all equivalent products found:
    Iterator ipIter = ipCurrentList.iterator();
    boolean invalidExistingDataFound = false;

    while ( ipIter.hasNext() ) {

      DeltaElement element = (DeltaElement)ipIter.next();

      if ( isEquivalentInstalledProduct(element, ipInstanceData) ) {
        continue;
      }

      // Check for other versions of the current product found in LD with the same product line as the new product instance:
      // Extract product data:
      String ipIdNum = element.getMyInstanceName().getValue(SLDElementNames.P_ProductIdentifyingNumber);
      String ipVendor = element.getMyInstanceName().getValue(SLDElementNames.P_ProductVendor);
      String ipName = element.getMyInstanceName().getValue(SLDElementNames.P_ProductName);
      String ipVersion = element.getMyInstanceName().getValue(SLDElementNames.P_ProductVersion);

      // Check against product instances in the protection list:
      boolean inProtectionList = false;
      // Protected references carry the catalog product key names and are compared with the
      // installed product's Product* keys. Entries come from addNotMovedProductReference and
      // survive refresh.
      Iterator notReplIter = notReplacedInstalledProductRefs.iterator();
      while ( notReplIter.hasNext() ) {
        CIMReference protProRef = (CIMReference)notReplIter.next();
        String protIdNum = protProRef.getValue(SLDElementNames.P_IdentifyingNumber);
        String protVendor = protProRef.getValue(SLDElementNames.P_Vendor);
        String protName = protProRef.getValue(SLDElementNames.P_Name);
        String protVersion = protProRef.getValue(SLDElementNames.P_Version);
        // Exact string equality on all four values, unlike the typed comparisons used elsewhere.
        if ( ipIdNum.equals(protIdNum) && ipVendor.equals(protVendor) && ipName.equals(protName) && ipVersion.equals(protVersion) ) {
          inProtectionList = true;
          break;
        }
      }
      if ( inProtectionList ) {
        // The product instance protected shall not be moved.
        continue;
      }


      try {

        if ( inReplacedProductLineAndNoSuccessor(element, ipData, serverProductElem, ipProductLineElem) ) {
          logger.debug("Found the existing installed product to be replaced: \"{0}\".",
              new Object[] { element.toDisplayString() });
          replacedInstalledProducts.add(element);
        } else {
          logger.debug("Found the existing installed product to be not touched: \"{0}\".",
              new Object[] { element.toDisplayString() });
        }

      } catch ( InvalidDataException ivde ) {
        logger.debug("Incomplete CR link detected for existing installed product \"{0}\".",
            new Object[] { element.toDisplayString() }, ivde);
        // Invalid catalog links of one product do not stop the scan. All products are checked and
        // logged before the single failure below.
        invalidExistingDataFound = true;
      }

    }

    if ( invalidExistingDataFound ) {
      // Any incomplete link fails the whole replacement check; failureCode is set before the
      // exception is thrown.
      failureCode = 8;
      throw new CIMException("Failed to check the replacement list for product \"{0}\", \"{1}\"",
          new Object[] { ipData.getMyInstalledProduct().getProductName(),
                         ipData.getMyInstalledProduct().getProductVersion() });
    }

  }

  /**
   * Decides whether an existing installed product on the same system, not equivalent to the new
   * one, is to be replaced. It follows the first InstalledProductImage link to a product version
   * and that version's first MemberOfProductLine link to a product line. The result is true if the
   * input allows replacing own versions, both lines have equal keys and the existing version is
   * not a successor of the new one. It is also true if the existing line's vendor and name match
   * an entry of the replacement list. A missing version link is tolerated under
   * isMissingSoftwareCatalogLinkAcceptable, and a missing line link or unset line properties under
   * isCorruptedSoftwareCatalogAcceptable. Tolerated gaps give false; untolerated ones throw
   * InvalidDataException.
   */
  private boolean inReplacedProductLineAndNoSuccessor(DeltaElement ipElem, InstalledProductSystemData ipData, DeltaElement newPVElem, DeltaElement newPLElem)
          throws CIMException, InvalidDataException {

    // Get the product line of the existing installed product:

    List pvList = listAssociators( ipElem, SLDElementNames.C_SAP_InstalledProductImage, null, null, null );

    if ( pvList.size() <= 0 ) {
      logger.debug("Existing installed product not associated with product version: \"{0}\".",
          new Object[] { ipElem.toDisplayString() });
      if ( isMissingSoftwareCatalogLinkAcceptable() ) {
        logger.debug("Unable to decide about replacement of the existing installed product.", null);
        return false;
      }
      throw new InvalidDataException("Installed product not linked with software catalog: \"{0}\"",
          new Object[] { ipElem.toDisplayString() });
    }

    // We take only one product version and guess that this is the expected one:
    DeltaElement existingPVElem = (DeltaElement)pvList.get(0);

    List pList = listAssociators( existingPVElem, SLDElementNames.C_SAP_MemberOfProductLine,
        null, null, null );

    if ( pList.size() <= 0 ) {
      logger.debug("Existing installed product not associated with product line: \"{0}\".",
          new Object[] { ipElem.toDisplayString() });
      if ( isCorruptedSoftwareCatalogAcceptable() ) {
        logger.debug("Unable to decide about replacement of the existing installed product.", null);
        return false;
      }
      throw new InvalidDataException("Installed product not linked with product line: \"{0}\"",
          new Object[] { ipElem.toDisplayString() });
    }

    // We take only one product line and guess that this is the expected one:
    DeltaElement existingPLElem = (DeltaElement)pList.get(0);


    if ( ipData.isOwnProductVersionsReplaced() ) {

      // Simple line check:
      if ( MappingUtility.haveEqualKeyValues(existingPLElem, newPLElem) ) {
        // An installed version that inSuccessorList finds among the successors of the new version
        // is kept, so reporting an older version does not replace a newer one. Control then falls
        // through to the replacement list, which can still return true.
        if ( !inSuccessorList(newPVElem, existingPVElem, 0) ) {
          return true;
        } else {
          logger.debug("Existing installed product {0} is a successor of the new data {1}.", new Object[] { existingPVElem, newPVElem });
        }
      }

    }


    // Check the replacement list:


    List replaceList = ipData.getProductsToBeReplaced();
    // Each entry is a String array with the line vendor at index 0 and the line name at index 1.
    // With an empty list no line property is read, so missing vendor or name data only matters
    // when there is at least one entry.
    Iterator iterator = replaceList.iterator();
    while ( iterator.hasNext() ) {

      String[] strings = (String[])iterator.next();
      logger.debug("Checking product line in replacement list: vendor = \"{0}\", name = \"{1}\".", strings);

      CIMProperty existingPLVendor = existingPLElem.getMyInstance().getProperty(SLDElementNames.P_Vendor);
      if ( existingPLVendor == null || existingPLVendor.getValue() == null ) {
        if ( !isCorruptedSoftwareCatalogAcceptable() ) {
          throw new InvalidDataException("Vendor property for product line not set: \"{0}\"",
              new Object[] { existingPLElem.toDisplayString() });
        }
        // Leaving the loop makes the result false for all remaining entries, since the same
        // existing line would be checked each time.
        break;
      }
      CIMProperty existingPLName = existingPLElem.getMyInstance().getProperty(SLDElementNames.P_Name);
      if ( existingPLName == null || existingPLName.getValue() == null ) {
        if ( !isCorruptedSoftwareCatalogAcceptable() ) {
          throw new InvalidDataException("Name property for product line not set: \"{0}\"",
              new Object[] { existingPLElem.toDisplayString() });
        }
        break;
      }


      // Values are compared using the types of the catalog properties. A match here returns true
      // without the successor check above.
      if ( CIM_Util.valuesAreEqual(strings[0], existingPLVendor.getValue(), existingPLVendor.getType()) &&
           CIM_Util.valuesAreEqual(strings[1], existingPLName.getValue(), existingPLName.getType())
         ) {
        logger.debug("Replacement product line matches the new one.", null);

        return true;
      } else {
        logger.debug("Replacement product line does not match the new one.", null);
      }
    }

    return false;
  }

  /**
   * Renames the installed products in replacedInstalledProducts, together with their
   * installed features, to the new installed product; their links to the software catalog are deleted.
   * Objects that cannot be renamed due to invalid data are deleted.
   *
   * @param ipData Input data for an installed product and its installed features.
   * @throws CIMException
   */
  private void moveReplacedInstalledProducts(InstalledProductSystemData ipData) throws CIMException {

    // For each product queued for replacement, its features are renamed first, then its
    // InstalledProductImage links to the catalog are deleted, and the product itself is renamed
    // last. Every rename targets the new product, and renamed features take the new product's
    // system, not their old one.
    InstalledProductInstance ipInstance = ipData.getMyInstalledProduct();

    Iterator ripIter = replacedInstalledProducts.iterator();
    while ( ripIter.hasNext() ) {

      DeltaElement ripElem = (DeltaElement)ripIter.next();

      // First move all associated features:
      List ripFeatureList = listAssociators(ripElem, SLDElementNames.C_SAP_CollectedSoftwareFeatures, null, null, null);
      Iterator ripFeaIter = ripFeatureList.iterator();
      while ( ripFeaIter.hasNext() ) {

        DeltaElement ripFeaElem = (DeltaElement)ripFeaIter.next();
        // Get the feature name manually from the linked feature
        // rather than from the installed feature (in case we have a SAP CR feature).
        String ripFeaName = ripFeaElem.getMyInstance().getValue(SLDElementNames.P_IdentificationCode);
        String ripFeaSeId = ripFeaElem.getMyInstance().getValue(SLDElementNames.P_SoftwareElementID);
        String ripFeaCapt = ripFeaElem.getMyInstance().getValue(SLDElementNames.P_Caption);

        try {

          // We may have a SAP CR feature as source but here, we need a basic
          // code-specific installed feature instance as target to be renamed:
          InstalledFeatureInstance renamedFeatureInstance =
              new InstalledFeatureInstance(ipInstance, ripFeaName, ipInstance.getSystemCreationClassName(), ipInstance.getSystemID());
          DeltaElement renamedFeatureElem = createInstalledFeatureElement(renamedFeatureInstance);

          // Transport the previous software element ID and the caption to the new feature instance:

          MappingUtility.changeKeyValue(renamedFeatureElem, SLDElementNames.P_SoftwareElementID, ripFeaSeId, null, null);
          // The old software element ID and caption are carried over, so the renamed feature keeps
          // them instead of the values createInstalledFeatureElement derived from the new input.
          MappingUtility.changeValue(renamedFeatureElem, SLDElementNames.P_Caption, ripFeaCapt, null, null);

          evaluateRenameDelta(renamedFeatureElem, ripFeaElem, true, getCurrentDelta());

        } catch ( InvalidDataException ivde ) {
          logger.debug("Invalid data to rename the existing installed software feature {0}, key: {1}, product: {2}", new Object[] { ripFeaName, ripFeaElem.toDisplayString(), ipInstance.toString() }, ivde);
          // A feature whose data cannot form the new key is deleted rather than renamed.
          evaluateDeleteDelta(ripFeaElem, getCurrentDelta());
        }

      }

      // Now remove the CR links of older product versions:
      List ripCrLinkList = listReferences( ripElem, SLDElementNames.C_SAP_InstalledProductImage,
          SLDElementNames.ROLE_Collection, SLDElementNames.C_SAP_Product, SLDElementNames.ROLE_Product );
      Iterator ripCrLinkIter = ripCrLinkList.iterator();
      while ( ripCrLinkIter.hasNext() ) {
        DeltaElement ripCrLinkElem = (DeltaElement)ripCrLinkIter.next();
        evaluateDeleteDelta(ripCrLinkElem, getCurrentDelta());
      }

      // Move the product itself at the end!
      try {

        // Queued after the feature renames and link deletions of this product, all of which were
        // listed from the old element ripElem.
        DeltaElement renamedProdElem = createInstalledProductElement(ipInstance);
        evaluateRenameDelta(renamedProdElem, ripElem, true, getCurrentDelta());

      } catch ( InvalidDataException ivde ) {
        logger.debug("Invalid data to rename the existing installed product {0}, product: {1}", new Object[] { ripElem.toDisplayString(), ipInstance.toString() }, ivde);
        evaluateDeleteDelta(ripElem, getCurrentDelta());
      }

    }

    try {
      // All replacement deltas run as one batch. A failure here does not stop the build: the
      // faulty delta goes to processFaultyDelta and is cleared, so buildNewInstalledProduct starts
      // with an empty delta.
      executeDelta();
    } catch ( CIMException ce ) {
      logger.debug("Replacement of existing installed products for {0} partially failed, see log for details.", new Object[] { ipInstance.toString() }, ce);
      getCurrentDelta().processFaultyDelta();
      getCurrentDelta().clear();
    }

  }

  /**
   * Builds the final state in a fixed order, and each step ends in executeDelta, so later steps
   * see what earlier ones wrote. For example, buildIncludedFeatureLinks only links included
   * features that existsObject already finds, which holds for those written by
   * buildIncludedFeatureSkeleton just before it. Reordering these calls changes which links get
   * created.
   */
  private void buildNewInstalledProduct(InstalledProductSystemData ipData)
      throws CIMException {

    InstalledProductInstance ipInstance = ipData.getMyInstalledProduct();

    DeltaElement prodElem;
    try {
      prodElem = createInstalledProductElement(ipInstance);
    } catch ( InvalidDataException ivde ) {
      throw new CIMException(ivde);
    }

    // Check feature map:

    if ( ipData.getFeatureList().size() != featureStateMap.size() ) {
      // featureStateMap is keyed by InstalledFeatureInstance, so two feature list entries that are
      // equal as map keys share one map member and make the sizes differ. Such input is rejected
      // here rather than built with a feature missing.
      throw new CIMException("Internal error: feature state map size = {0} but feature list size = {1}",
          new Object[] { new Integer(featureStateMap.size()), new Integer(ipData.getFeatureList().size()) });
    }

    // Features are synced under the product first. The system, catalog, component and stack links
    // below all take their feature elements from featureStateMap, whose installed features this
    // call writes.
    buildInstanceSkeleton(ipData, prodElem);
    buildSystemLinks(ipData, prodElem);
    buildIncludedFeatureSkeleton(ipData);
    buildComponentRepositoryLinks(ipData, prodElem);
    buildIncludedFeatureLinks(ipData);
    buildSoftwareComponentLinks(ipData, prodElem);
    buildInstalledSPStackLinks(ipData, prodElem);

  }

  private void buildInstanceSkeleton(InstalledProductSystemData ipData, DeltaElement rootElem) throws CIMException {

    // Runs first and executes its own deltas, so stale features are gone before the
    // CollectedSoftwareFeatures association is evaluated.
    syncWithExistingFeatures(rootElem);

    // An association to the newly built features does not yet exist, sync it too:
    AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(this, rootElem,
        SLDElementNames.C_SAP_CollectedSoftwareFeatures, SLDElementNames.ROLE_Collection,
        SLDElementNames.ROLE_Member);
    myAnalyzer.setSynchronizeRoot(true);
    myAnalyzer.setMergeRoots(false);

    // One member per map member: the installed feature elements built from the input.
    ArrayList feaElemList = new ArrayList();
    Iterator iter = featureStateMap.values().iterator();
    while ( iter.hasNext() ) {
      InstalledFeatureMapMember feaMapMember = (InstalledFeatureMapMember)iter.next();
      feaElemList.add(feaMapMember.ldElement);
    }

    myAnalyzer.evaluateAssociatorsDelta(feaElemList, getCurrentDelta());

    executeDelta();

  }

  /**
   * Removes installed features that are linked to the existing product but are not in the new
   * feature set. Nothing happens if the product or its feature links do not exist yet. Deletion is
   * limited to systems hosting a reported feature: a feature linked to several systems only loses
   * its link to such a system, and a feature linked to just one is deleted. Features on other
   * systems are not touched, and with an empty feature list no system is involved, so nothing is
   * removed.
   */
  private void syncWithExistingFeatures(DeltaElement rootElem) throws CIMException {

    // Check against existing version:

    DeltaElement existingRootElem = retrieveObject(rootElem);
    if ( !existingRootElem.hasInstance() ) {
      logger.debug("Installed product {0} not existing yet.", new Object[] { rootElem.toDisplayString() });
      return;
    }

    List existingFeatureList = listAssociators(rootElem, SLDElementNames.C_SAP_CollectedSoftwareFeatures, SLDElementNames.C_SAP_InstalledSoftwareFeature, SLDElementNames.ROLE_Collection, SLDElementNames.ROLE_Member);
    if ( existingFeatureList.size() == 0 ) {
      logger.debug("Installed features for product {0} not existing yet.", new Object[] { rootElem.toDisplayString() });
      return;
    }

    // Delete all features that are not in the new set:

    ArrayList outOfDataFeatures = new ArrayList();
    Iterator exFeaIter = existingFeatureList.iterator();
    while ( exFeaIter.hasNext() ) {
      DeltaElement existingFeatureElem = (DeltaElement)exFeaIter.next();

      boolean featureInData = false;
      Iterator feaMapIter = featureStateMap.values().iterator();
      while ( feaMapIter.hasNext() ) {
        InstalledFeatureMapMember feaMapMember = (InstalledFeatureMapMember)feaMapIter.next();
        if ( existingFeatureElem.equalsIgnoreAbsolutePath(feaMapMember.ldElement) ) {
          featureInData = true;
          break;
        }
      }

      if ( !featureInData ) {
        logger.debug("Installed feature {0} not in new data.", new Object[] { existingFeatureElem.toDisplayString() });
        outOfDataFeatures.add(existingFeatureElem);
      }
    }

    HashSet involvedSystems = new HashSet();
    Iterator feaMapIter = featureStateMap.values().iterator();
    while ( feaMapIter.hasNext() ) {
      InstalledFeatureMapMember feaMapMember = (InstalledFeatureMapMember)feaMapIter.next();
      involvedSystems.add(feaMapMember.sysElement);
    }

    Iterator oodIter = outOfDataFeatures.iterator();
    while ( oodIter.hasNext() ) {
      DeltaElement outOfDataElem = (DeltaElement)oodIter.next();

      // For all involved systems, associations to the out-of-date installed features shall be deleted in any case:

      List linkedSysList = listAssociators(outOfDataElem, SLDElementNames.C_SAP_InstalledSWFeatureOnApplicationSystem, null, SLDElementNames.ROLE_Software, SLDElementNames.ROLE_System);
      Iterator lsIter = linkedSysList.iterator();
      while ( lsIter.hasNext() ) {
        DeltaElement linkedSysElem = (DeltaElement)lsIter.next();

        Iterator involvedSysIter = involvedSystems.iterator();
        while ( involvedSysIter.hasNext() ) {
          DeltaElement dataSysElem = (DeltaElement)involvedSysIter.next();

          if ( linkedSysElem.equalsIgnoreAbsolutePath(dataSysElem) ) {

            // If more than one system is linked, only delete the IFonASys link:

            if ( linkedSysList.size() > 1 ) {
              try {
                DeltaElement outOfDataAssoc = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(), SLDElementNames.C_SAP_InstalledSWFeatureOnApplicationSystem, outOfDataElem, SLDElementNames.ROLE_Software, linkedSysElem, SLDElementNames.ROLE_System);
                evaluateDeleteDelta(outOfDataAssoc, getCurrentDelta());
                logger.debug("Installed feature association {0} to be deleted.", new Object[] { outOfDataAssoc.toDisplayString() });
              } catch ( InvalidDataException ivde ) {
                logger.debug("Invalid data to create a feature ~ system association: {0}, {1}", new Object[] { outOfDataElem.toDisplayString(), linkedSysElem.toDisplayString() }, ivde);
              }
            } else {
              logger.debug("Installed feature {0} to be deleted.", new Object[] { outOfDataElem.toDisplayString() });
              evaluateDeleteDelta(outOfDataElem, getCurrentDelta());
            }

          } // involved system found

        } // next involved system

      } // next linked system

      // The deltas of each out-of-date feature are executed before the next feature is handled.
      executeDelta();

    }

  }

  /**
   * Links the product and each reported feature to their own host systems, as a feature may sit on
   * another system than its product. The system elements are rebuilt from key data here.
   */
  private void buildSystemLinks(InstalledProductSystemData ipData, DeltaElement rootElem) throws CIMException {

    InstalledProductInstance ipInstance = ipData.getMyInstalledProduct();

    try {

      // Now take care about newly added systems:

      DeltaElement ipSysElem = createSystemElement(ipInstance.getSystemCreationClassName(),
          ipInstance.getSystemID());

      ArrayList sysMemberList = new ArrayList(1);
      sysMemberList.add(rootElem);

      AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(this, ipSysElem,
          SLDElementNames.C_SAP_InstalledProductOnApplicationSystem, SLDElementNames.ROLE_System,
          SLDElementNames.ROLE_Product);
      myAnalyzer.setSynchronizeMembers(false);
      myAnalyzer.evaluateAssociatorsDelta(sysMemberList, getCurrentDelta());

    } catch ( InvalidDataException ivde ) {
      // Cannot happen due to prior prerequisite check:
      throw new CIMException(ivde);
    }

    // And again for contained features:

    Iterator feaMapIter = featureStateMap.values().iterator();
    while ( feaMapIter.hasNext() ) {
      InstalledFeatureMapMember feaMapMember = (InstalledFeatureMapMember)feaMapIter.next();

      try {

        InstalledFeatureInstance feaInstance = feaMapMember.instance;

        // Link the feature with its hosting system:
        DeltaElement ipfSysElem = createSystemElement(feaInstance.getSystemCreationClassName(),
            feaInstance.getSystemName());

        ArrayList sysMemberList = new ArrayList(1);
        sysMemberList.add(feaMapMember.ldElement);

        AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(this, ipfSysElem,
            SLDElementNames.C_SAP_InstalledSWFeatureOnApplicationSystem,
            SLDElementNames.ROLE_System, SLDElementNames.ROLE_Software);
        myAnalyzer.setSynchronizeMembers(false);
        myAnalyzer.evaluateAssociatorsDelta(sysMemberList, getCurrentDelta());

      } catch ( InvalidDataException ivde ) {
        // Cannot happen due to prior prerequisite check:
        throw new CIMException(ivde);
      }

    }

    executeDelta();

  }

  /**
   * Handles features reported as included in systems rather than owned by the product. They are
   * grouped by host system and synced one system at a time. Existing features are deleted only if
   * no installed product collects them and they are absent from the reported list; see
   * checkForIncludedFeatureDeletions.
   */
  private void buildIncludedFeatureSkeleton(InstalledProductSystemData ipData) throws CIMException {

    // Evaluate all features that have been indirectly included.
    // If re-sync is configured, nevertheless don't touch other installed features in the system,
    // but only the ones representing included features.

    boolean deleteNonReportedFeatures = true;

    // If a full repository view of installed features is not configured,
    // return without any action.
    if ( !ipData.isIncludedFeatureListFilled() ) {
      return;
    }

    // If we have an empty list of included features, delete all existing included features, if so configured.
    if ( ipData.getIncludedFeatureList().size() == 0 ) {

      // An empty but filled list means no included features. Every feature on the product's system
      // that no installed product collects is then deleted, provided the system exists.
      ArrayList emptyElemList = new ArrayList();

      InstalledProductInstance ipInstance = ipData.getMyInstalledProduct();
      try {

        DeltaElement ipSysElem = createSystemElement(ipInstance.getSystemCreationClassName(),
            ipInstance.getSystemID());

        if ( existsObject(ipSysElem) ) {
          checkForIncludedFeatureDeletions(ipSysElem, emptyElemList);
          executeDelta();
        }

      } catch ( InvalidDataException ivde ) {
        throw new CIMException(ivde);
      }

      return;
    }

    // The following code works with a non-empty list.

    HashMap sysFeaMap = new HashMap();
    Iterator iter = ipData.getIncludedFeatureList().iterator();
    while ( iter.hasNext() ) {

      InstalledFeatureInstance incFea = (InstalledFeatureInstance)iter.next();

      try {
        DeltaElement sysElem =
            createSystemElement(incFea.getSystemCreationClassName(), incFea.getSystemName());
        // The caption has the form class, colon, name: class "Sys" and name "X1" give "Sys: X1".
        // It is limited to 64 characters by MappingUtility.cutValue.
        String sysCaption = MessageFormat.format("{0}: {1}", incFea.getSystemCreationClassName(), incFea.getSystemName());
        sysCaption = MappingUtility.cutValue(sysCaption, 64);
        MappingUtility.changeValue(sysElem, SLDElementNames.P_Caption, sysCaption, null, null);

        // Grouping uses the DeltaElement as map key, so features on the same system share one
        // list.
        List collFeaList = (List)sysFeaMap.get(sysElem);
        if ( collFeaList == null ) {
          ArrayList feaList = new ArrayList();
          feaList.add(incFea);
          sysFeaMap.put(sysElem, feaList);
        } else {
          collFeaList.add(incFea);
        }

      } catch ( InvalidDataException ivde ) {
        logger.debug("Invalid system data for indirectly included {0}",
            new Object[] { incFea.toString() }, ivde);
        // The flag is shared by all systems and never set back. Since grouping finishes before any
        // sync, invalid system data here disables deletions for every system.
        deleteNonReportedFeatures = false;
      }

    }

    // Sync each system with its included features:

    Iterator sysFeaIter = sysFeaMap.entrySet().iterator();
    while ( sysFeaIter.hasNext() ) {
      Map.Entry nextSysFeaEntry = (Map.Entry)sysFeaIter.next();
      DeltaElement nextSysElem = (DeltaElement)nextSysFeaEntry.getKey();
      List nextNewFeaList = (List)nextSysFeaEntry.getValue();

      // Evaluate the list of new features for the current system:

      ArrayList nextNewFeaElemList = new ArrayList();
      Iterator incNewFeaIter = nextNewFeaList.iterator();
      while ( incNewFeaIter.hasNext() ) {
        InstalledFeatureInstance incNewFea = (InstalledFeatureInstance)incNewFeaIter.next();
        try {
          nextNewFeaElemList.add(createInstalledFeatureElement(incNewFea));
        } catch ( InvalidDataException ivde ) {
          logger.debug("Invalid feature data for indirectly included {0}",
              new Object[] { incNewFea.toString() }, ivde);
          // Invalid feature data disables deletions for this system and for all systems handled
          // after it in the map's iteration order. The feature itself is just left out.
          deleteNonReportedFeatures = false;
        }
      }

      boolean systemExists = existsObject(nextSysElem);

      // Deletions are only checked for systems that already exist.
      if ( deleteNonReportedFeatures && systemExists ) {
        // Delete all non-involved installed features that are not in the given list,
        // as long as their system element already exists.
        checkForIncludedFeatureDeletions(nextSysElem, nextNewFeaElemList);
      }

      // Sync InstalledSWFeatureOnApplicationSystem:
      AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(this, nextSysElem,
          SLDElementNames.C_SAP_InstalledSWFeatureOnApplicationSystem, SLDElementNames.ROLE_System,
          SLDElementNames.ROLE_Software);
      // Root sync is turned on only for a system that does not exist yet.
      if ( !systemExists ) {
        myAnalyzer.setSynchronizeRoot(true);
      }
      myAnalyzer.evaluateAssociatorsDelta(nextNewFeaElemList, getCurrentDelta());

      // Process the collected changes of this single system only:
      executeDelta();

    }

  }

  /**
   * Queues deletion of installed features on the system that belong to no installed product and
   * whose keys match none of feaElemList. Features collected by an installed product are never
   * deleted here. The caller executes the delta.
   */
  private void checkForIncludedFeatureDeletions(DeltaElement sysElem, ArrayList feaElemList) throws CIMException {

    List nextExistingFeaList = listAssociators(sysElem,
        SLDElementNames.C_SAP_InstalledSWFeatureOnApplicationSystem,
        SLDElementNames.C_SAP_InstalledSoftwareFeature,
        SLDElementNames.ROLE_System, SLDElementNames.ROLE_Software);

    Iterator iter = nextExistingFeaList.iterator();
    while ( iter.hasNext() ) {
      DeltaElement nextExistingFeaElem = (DeltaElement)iter.next();

      // Check for association to a product within this installed feature:
      int ipvCount = getReferenceCount(nextExistingFeaElem, SLDElementNames.C_SAP_CollectedSoftwareFeatures, SLDElementNames.C_SAP_InstalledProduct, SLDElementNames.ROLE_Member, SLDElementNames.ROLE_Collection);
      if ( ipvCount == 0 ) {

        // Check for participation in the list of new features:

        boolean found = false;
        Iterator incNewFeaIter = feaElemList.iterator();
        while ( incNewFeaIter.hasNext() ) {
          DeltaElement incNewFeaElem = (DeltaElement)incNewFeaIter.next();
          // Matched by key values only, so changed non-key properties alone never cause a
          // deletion.
          if ( MappingUtility.haveEqualKeyValues(nextExistingFeaElem, incNewFeaElem) ) {
            found = true;
            break;
          }
        }

        if ( !found ) {
          // The installed feature found above is not in the list of those to be re-added:
          evaluateDeleteDelta(nextExistingFeaElem, getCurrentDelta());
        }

      }
    }

  }

  /**
   * Links the product to its catalog product via InstalledProductImage and each feature to its
   * catalog feature via SoftwareFeatureType. A missing catalog product or feature is logged and
   * skipped.
   */
  private void buildComponentRepositoryLinks(InstalledProductSystemData ipData, DeltaElement rootElem) throws CIMException {

    InstalledProductInstance ipInstance = ipData.getMyInstalledProduct();
    DeltaElement ipcrElem = createProductFromInstalledProduct(ipInstance);

    // Existence check:

    if ( existsObject(ipcrElem) ) {
      // Build IPImage:

      ArrayList crMemberList = new ArrayList(1);
      crMemberList.add(ipcrElem);

      AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(this, rootElem,
          SLDElementNames.C_SAP_InstalledProductImage, SLDElementNames.ROLE_Collection,
          SLDElementNames.ROLE_Product);
      // Image links of replaced products were already deleted in moveReplacedInstalledProducts
      // before their rename.
      myAnalyzer.setSynchronizeMembers(false);
      myAnalyzer.setMergeMembers(false);

      // Generate the new product image link:
      myAnalyzer.evaluateAssociatorsDelta(crMemberList, getCurrentDelta());
    } else {
      logger.debug("Missing product link to software catalog for \"{0}\".",
          new Object[] { ipcrElem.toDisplayString() });
    }

    // Again for the included features:

    Iterator feaMapIter = featureStateMap.values().iterator();
    while ( feaMapIter.hasNext() ) {
      InstalledFeatureMapMember feaMapMember = (InstalledFeatureMapMember)feaMapIter.next();

      DeltaElement ipfcrElem = feaMapMember.crElement;

      if ( ipfcrElem != null ) {
        // Build SoftwareFeatureType:

        ArrayList crMemberList = new ArrayList(1);
        crMemberList.add(ipfcrElem);

        AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(this,
            feaMapMember.ldElement, SLDElementNames.C_SAP_SoftwareFeatureType,
            SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent);
        myAnalyzer.setSynchronizeMembers(false);
        myAnalyzer.setMergeMembers(false);

        // Generate the new feature type link:
        myAnalyzer.evaluateAssociatorsDelta(crMemberList, getCurrentDelta());
      } else {
        logger.debug("Missing feature link to software catalog for \"{0}\".",
            new Object[] { feaMapMember.ldElement.toDisplayString() });
      }

    }

    executeDelta();

  }

  /**
   * Adds catalog and component links for included features. A feature gets them only if it exists
   * in the store by now. It links to a coherent software unit if the catalog has one with the
   * feature keys, otherwise to the software feature, and otherwise gets no link.
   */
  private void buildIncludedFeatureLinks(InstalledProductSystemData ipData) throws CIMException {

    // If a full repository view of installed features is not configured,
    // return without any action.
    if ( !ipData.isIncludedFeatureListFilled() ) {
      return;
    }

    Iterator iter = ipData.getIncludedFeatureList().iterator();
    while ( iter.hasNext() ) {

      InstalledFeatureInstance incFea = (InstalledFeatureInstance)iter.next();

      DeltaElement nextFeaElem = null;
      try {
        nextFeaElem = createInstalledFeatureElement(incFea);
        if ( !existsObject(nextFeaElem) ) {
          // If the feature does not exist in LD, no link needs to be added:
          continue;
        }
      } catch ( InvalidDataException ivde ) {
        logger.debug("No CR link created for invalid, indirectly included feature data {0}",
            new Object[] { incFea.toString() }, ivde);
        continue;
      }

      // Invalid key data here throws a CIMException with ERROR_INVALID_FEATURE_DATA. Only the
      // failures above and below are tolerated per feature.
      DeltaElement crMemberElem = createFeatureFromInstalledFeature(incFea, true);

      // If a SAP CR feature link is not possible, fall back to a SW feature:
      if ( !existsObject(crMemberElem) ) {
        crMemberElem = createFeatureFromInstalledFeature(incFea, false);
        // Check whether a basic link is possible:
        if ( !existsObject(crMemberElem) ) {
          continue;
        }
      }

      // Create a basic feature ~ feature association:

      ArrayList crMemberList = new ArrayList(1);
      crMemberList.add(crMemberElem);

      AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(this, nextFeaElem,
          SLDElementNames.C_SAP_SoftwareFeatureType,
          SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent);
      myAnalyzer.setSynchronizeMembers(false);
      myAnalyzer.setMergeMembers(false);
      myAnalyzer.evaluateAssociatorsDelta(crMemberList, getCurrentDelta());

      // Again for the CR ISC links:

      DeltaElement nextSysElem = null;
      try {
        nextSysElem =
            createSystemElement(incFea.getSystemCreationClassName(), incFea.getSystemName());
      } catch ( InvalidDataException ivde ) {
        logger.debug("No feature ~ ISC link created for invalid, indirectly included feature data {0}",
            new Object[] { incFea.toString() }, ivde);
        continue;
      }

      // A fresh set for each feature: included features get component links of their own, but
      // those components are not added to the product's CollectedSoftwareComponents.
      HashSet iscPosElements = new HashSet();

      evaluateSCLinksForSingleFeature(nextFeaElem, crMemberElem, nextSysElem, iscPosElements);

    }

    executeDelta();

  }

  private void buildSoftwareComponentLinks(InstalledProductSystemData ipData,
      DeltaElement rootElem) throws CIMException {

    // Shared by all reported features. Whatever evaluateSCLinksForSingleFeature matches collects
    // here and is linked to the product once, after the loop.
    HashSet iscPosElements = new HashSet();

    // Create ISC links:

    Iterator feaMapIter = featureStateMap.values().iterator();
    while ( feaMapIter.hasNext() ) {
      InstalledFeatureMapMember feaMapMember = (InstalledFeatureMapMember)feaMapIter.next();

      logger.debug("Collecting software component links for feature \"{0}\".",
          new Object[] { feaMapMember.ldElement.toDisplayString() });

      DeltaElement ipfcrElem = feaMapMember.crElement;
      if ( ipfcrElem == null ) {
        // Already handled above.
        logger.debug("Nothing collected due to missing software catalog link for \"{0}\".",
            new Object[] { feaMapMember.ldElement.toDisplayString() });
        continue;
      }

      evaluateSCLinksForSingleFeature(feaMapMember.ldElement, ipfcrElem, feaMapMember.sysElement,
          iscPosElements);

    }

    // Add the collected ISCs as summarized on the resource level:

    if ( iscPosElements.size() > 0 ) {
      AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer( this, rootElem, SLDElementNames.C_SAP_CollectedSoftwareComponents, SLDElementNames.ROLE_Collection, SLDElementNames.ROLE_Member );
      myAnalyzer.setSynchronizeMembers(false);
      myAnalyzer.evaluateAssociatorsDelta(iscPosElements, getCurrentDelta());
    }

    executeDelta();

  }

  /**
   * Links one installed feature to those installed software components in the cluster of sysElem
   * whose catalog component belongs to the catalog feature feaElem. Matches are also added to
   * iscPosElements.
   */
  private void evaluateSCLinksForSingleFeature(DeltaElement instFeaElem, DeltaElement feaElem, DeltaElement sysElem, HashSet iscPosElements) throws CIMException {

    List scFeaElements = listAssociators(feaElem, SLDElementNames.C_SAP_SoftwareFeatureSoftwareComponent, null, null, null);
    if ( scFeaElements.size() <= 0 ) {
      // No software components for this feature:
      logger.debug("No software components collected due to empty component list for \"{0}\".",
          new Object[] { feaElem.toDisplayString() });
      return;
    }

    // This is used as a final filter to accept an ISC:
    ArrayList iscMemberList = collectMatchingInstalledSoftwareComponents(sysElem, scFeaElements, iscPosElements);

    if ( iscMemberList.size() > 0 ) {

      // Create the ISC ~ Feature association from scratch:

      AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(this, instFeaElem,
          SLDElementNames.C_SAP_InstalledSoftwareFeatureComponent,
          SLDElementNames.ROLE_GroupComponent, SLDElementNames.ROLE_PartComponent);
      myAnalyzer.setSynchronizeMembers(false);

      // Generate the new ISC feature link:
      myAnalyzer.evaluateAssociatorsDelta(iscMemberList, getCurrentDelta());

    }

  }

  /**
   * Collects all installed software components associated with the given system cluster
   * that have a corresponding software catalog link leading to the given software component,
   * which is a part of the given feature element.
   *
   * @param sysElem The element representing a system.
   * @param scFeaElements The set of SC~Feature relations DeltaElement instances.
   * @param iscPosElements The set of ISC DeltaElement instances collected up to now.
   * @return A list of matching InstalledSoftwareComponent DeltaElement instances to be associated with the feature list.
   * @throws CIMException
   */
  private ArrayList collectMatchingInstalledSoftwareComponents(DeltaElement sysElem, List scFeaElements, HashSet iscPosElements) throws CIMException {

    ArrayList result = new ArrayList();

    HashSet scPosElements = new HashSet();
    scPosElements.addAll(scFeaElements);

    logger.debug("Collecting software component links for system \"{0}\".",
        new Object[] { sysElem.toDisplayString() });

    HashSet collSysClusterElements = new HashSet();
    HashSet iscSysClusterElements = new HashSet();
    // Both sets start empty on every call, so the cluster walk is repeated for every feature, even
    // for features on the same system.
    collectInstalledSCforSystemCluster(sysElem, 0, collSysClusterElements, iscSysClusterElements);

    Iterator iter = iscSysClusterElements.iterator();
    while ( iter.hasNext() ) {
      DeltaElement iscElement = (DeltaElement)iter.next();

      List scSysElements = listAssociators(iscElement, SLDElementNames.C_SAP_SoftwareComponentType, null, SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent);
      if ( scSysElements.size() <= 0 ) {
        logger.debug("Not collected due to missing software catalog link for \"{0}\".",
            new Object[] { iscElement.toDisplayString() });
        continue;
      }

      // Only the first SoftwareComponentType antecedent of an installed component is compared;
      // further catalog links of the same component are not considered. Membership relies on
      // DeltaElement equality against the elements listed from the catalog feature.
      if ( scPosElements.contains(scSysElements.get(0)) ) {
        logger.debug("Software component link collected: \"{0}\".",
            new Object[] { iscElement.toDisplayString() });
        // Added to the caller's shared set as well as to this feature's result, so
        // buildSoftwareComponentLinks can link every matched component to the product once.
        iscPosElements.add(iscElement);
        result.add(iscElement);
      } else {
        logger.debug("Not collected because software component is not part of feature: \"{0}\".",
            new Object[] { iscElement.toDisplayString() });
      }

    }

    return result;

  }

  /**
   * Collects all systems (as a DeltaElement set) of the given system cluster,
   * recursively beginning at the given system object with the given nesting depth.
   * Recursion stops for those systems already contained in sysClusterElements.
   *
   * @param sysElem The actually processed system.
   * @param clusterDepth The current recursion depth.
   * @param sysClusterElements The system cluster as a set of DeltaElement instances.
   *                           All systems processed up to now are contained in this set.
   * @param iscClusterElements All software components assigned to a system in sysClusterElements.
   * @throws CIMException
   */
  private void collectInstalledSCforSystemCluster(DeltaElement sysElem, int clusterDepth, Set sysClusterElements, Set iscClusterElements) throws CIMException {

    // The visited set stops cycles in CIM_SystemComponent links and keeps a subsystem reached by
    // two paths from being listed twice. The first visit wins even if a later path would reach the
    // system at a smaller depth, so its subtree is cut off according to the depth of that first
    // visit.
    if ( sysClusterElements.contains(sysElem) ) {
      // System already in cluster, abort recursion.
      return;
    }

    // Added before recursing, so a link back to this system returns at once.
    sysClusterElements.add(sysElem);

    // Collect installed SC for the current system element:
    List iscSysElements = listAssociators(sysElem, SLDElementNames.C_SAP_InstalledSWComponentOnApplicationSystem, null, null, null);
    iscClusterElements.addAll(iscSysElements);

    // Recursion descends only while clusterDepth is below MAX_CLUSTER_DEPTH (8). The start system
    // has depth 0, so systems down to depth 8 still contribute their installed components, but
    // subsystems of a depth-8 system are never listed: nine levels in all.
    if ( clusterDepth < MAX_CLUSTER_DEPTH ) {

      // Not yet at maximum depth, thus recursively list all included subsystems
      // via CIM_SystemComponent and iterate the InstalledSoftwareComponent collection as well:
      List subSysList = listAssociators(sysElem, SLDElementNames.C_CIM_SystemComponent, SLDElementNames.C_SAP_ApplicationSystem, SLDElementNames.ROLE_GroupComponent, SLDElementNames.ROLE_PartComponent);
      Iterator iterator = subSysList.iterator();
      while ( iterator.hasNext() ) {
        DeltaElement subElement = (DeltaElement)iterator.next();
        collectInstalledSCforSystemCluster(subElement, clusterDepth + 1, sysClusterElements, iscClusterElements);
      }

    }

  }

  private void buildInstalledSPStackLinks(InstalledProductSystemData ipData, DeltaElement rootElem) throws CIMException {

    InstalledProductInstance ipInstance = ipData.getMyInstalledProduct();

    // Off unless setSyncSupportPackageStackData(true) was called or buildDelta found a stack ID
    // through refineBusinessByDesignProductData.
    if ( !isSyncSupportPackageStackData() ) {
      logger.debug("Support Package Stack data synchronization not configured for {0}.",
          new Object[] { ipInstance.toString() });
      return;
    }


    // 1.) Installed Product levels:

    ArrayList iPvSpsMemberList = new ArrayList(1);

    // Either update the SPS link or remove it:
    try {
      // With a null stack ID the member list stays empty, and the analyzer gets no members; the
      // log records this as removing any link.
      if ( ipInstance.getSupportPackageStackId() == null ) {
        logger.debug("Removing any SPS link for {0}.", new Object[] { ipInstance.toString() });
      } else {
        DeltaElement spsElem = createSPSElement(ipInstance);
        if ( existsObject(spsElem) ) {
          logger.debug("Updating SPS link for {0}.", new Object[] { ipInstance.toString() });
          iPvSpsMemberList.add(spsElem);
        } else {
          // A tolerated missing stack also leaves the list empty, the same as a null ID.
          if ( isIncompleteSoftwareCatalogAcceptable() ) {
            logger.debug("Support Package Stack data not synchronized, no CR SPS object for {0}",
                new Object[] { ipInstance.toString() });
          } else {
            // An untolerated missing stack ends the build with a CIMException, which the
            // InvalidDataException handler below does not catch.
            throw new CIMException("Support Package Stack not found: CollectionID = \"{0}\"",
                new Object[] { ipInstance.getSupportPackageStackId() });
          }
        }
      }

    } catch ( InvalidDataException ivde ) {
      logger.debug("Support Package Stack data not synchronized, invalid SPS data for {0}",
          new Object[] { ipInstance.toString() }, ivde);
      // An empty, non-null stack ID fails in createSPSElement and ends the method here, so
      // feature-level stacks are not handled either.
      return;
    }

    AssociatorsDeltaAnalyzer myIPSpsAnalyzer = new AssociatorsDeltaAnalyzer(this, rootElem,
        SLDElementNames.C_SAP_InstalledProductSPStackType,
        SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent);
    myIPSpsAnalyzer.setSynchronizeMembers(false);
    myIPSpsAnalyzer.setMergeMembers(false);
    myIPSpsAnalyzer.evaluateAssociatorsDelta(iPvSpsMemberList, getCurrentDelta());


    // 2.) Installed Feature levels:

    Iterator feaMapIter = featureStateMap.values().iterator();
    while ( feaMapIter.hasNext() ) {
      InstalledFeatureMapMember feaMapMember = (InstalledFeatureMapMember)feaMapIter.next();
      InstalledFeatureInstance feaInstance = feaMapMember.instance;

      ArrayList iFvSpsMemberList = new ArrayList(1);

      // Either update the SPFS link or remove it:
      try {
        if ( feaInstance.getSupportPackageStackId() == null ) {
          logger.debug("Removing any SPFS link for {0}.", new Object[] { feaInstance.toString() });
        } else {
          DeltaElement spfsElem = createSPFSElement(feaInstance);
          if ( existsObject(spfsElem) ) {
            logger.debug("Updating SPFS link for {0}.", new Object[] { feaInstance.toString() });
            iFvSpsMemberList.add(spfsElem);
          } else {
            if ( isIncompleteSoftwareCatalogAcceptable() ) {
              logger.debug("Support Package Stack data not synchronized, no CR SPFS object for {0}",
                  new Object[] { feaInstance.toString() });
            } else {
              throw new CIMException("Support Package Feature Stack not found: CollectionID = \"{0}\"",
                  new Object[] { spfsElem.getMyInstanceName().getValue(SLDElementNames.P_CollectionID) });
            }
          }
        }

      } catch ( InvalidDataException ivde ) {
        logger.debug("Support Package Feature Stack data partially not synchronized, invalid SPS data for {0}",
            new Object[] { feaInstance.toString() }, ivde);
        // At feature level, invalid stack data only skips that feature.
        continue;
      }

      AssociatorsDeltaAnalyzer myIFSpsAnalyzer = new AssociatorsDeltaAnalyzer(this, feaMapMember.ldElement,
          SLDElementNames.C_SAP_SoftwareFeatureSPStackType,
          SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent);
      myIFSpsAnalyzer.setSynchronizeMembers(false);
      myIFSpsAnalyzer.setMergeMembers(false);
      myIFSpsAnalyzer.evaluateAssociatorsDelta(iFvSpsMemberList, getCurrentDelta());

    }



    // Spread all created deltas out:
    executeDelta();

  }


  private DeltaElement createInstalledProductElement(InstalledProductInstance ipInstance)
      throws CIMException, InvalidDataException {

    // Attention! The pathname must be created in the correct order:
    String[] ipKeyValues =
        { ipInstance.getProductIdentifyingNumber(), ipInstance.getProductVendor(),
          ipInstance.getProductName(), ipInstance.getProductVersion(), ipInstance.getSystemID(),
          ipInstance.getCollectionID()
        };

    DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
        SLDElementNames.C_SAP_InstalledProduct, INSTALLED_PRODUCT_KEY_PROPS, ipKeyValues, null, null);

    // Caption and LastUpdate are always passed on; LastUpdate is converted to the CIM datetime
    // format with type DATETIME.
    MappingUtility.changeValue(result, SLDElementNames.P_Caption, ipInstance.getCaption(), null, null);
    MappingUtility.changeValue(result, SLDElementNames.P_LastUpdate, CIM_Util.toCIMDateTime(ipInstance.getLastUpdate()), CIMType.DATETIME, null);

    // The remaining properties are only set when present, which is how
    // hasEqualInstalledProductOtherProperties treats absent values.
    if ( ipInstance.getName() != null ) {
      MappingUtility.changeValue(result, SLDElementNames.P_Name, ipInstance.getName(), null, null);
    }

    if ( ipInstance.getInstallType() != null ) {
      MappingUtility.changeValue(result, SLDElementNames.P_InstallType, ipInstance.getInstallType().toString(), null, null);
    }
    if ( ipInstance.getUpdateType() != null ) {
      MappingUtility.changeValue(result, SLDElementNames.P_UpdateType, ipInstance.getUpdateType().toString(), null, null);
    }

    if ( ipInstance.getDescription() != null ) {
      MappingUtility.changeValue(result, SLDElementNames.P_Description, ipInstance.getDescription(), null, null);
    }

    return result;

  }

  private DeltaElement createInstalledFeatureElement(InstalledFeatureInstance ipfInstance) throws CIMException, InvalidDataException {

    // Values follow INSTALLED_FEATURE_KEY_PROPS and are typed by INSTALLED_FEATURE_KEY_TYPES
    // position by position. The Version key holds the owning product's version. State and target
    // OS are written as decimal strings for the two UINT16 keys: a state of 2 becomes "2".
    String[] ipfKeyValues =
        { ipfInstance.getSoftwareElementID(), ipfInstance.getName(),
          ipfInstance.getMyInstalledProductInstance().getProductVersion(),
          Integer.toString(ipfInstance.getSoftwareElementState()),
          Integer.toString(ipfInstance.getTargetOperatingSystem())
        };

    DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
        SLDElementNames.C_SAP_InstalledSoftwareFeature, INSTALLED_FEATURE_KEY_PROPS, ipfKeyValues,
        INSTALLED_FEATURE_KEY_TYPES, null);

    MappingUtility.changeValue(result, SLDElementNames.P_Caption, ipfInstance.getCaption(), null, null);
    // The feature name goes into IdentificationCode, which moveReplacedInstalledProducts reads
    // back when renaming features.
    MappingUtility.changeValue(result, SLDElementNames.P_IdentificationCode, ipfInstance.getFeatureName(), null, null);

    if ( ipfInstance.getDescription() != null ) {
      MappingUtility.changeValue(result, SLDElementNames.P_Description, ipfInstance.getDescription(), null, null);
    }

    MappingUtility.changeValue(result, SLDElementNames.P_ProductPartType, ipfInstance.getProductPartType(), CIMType.UINT32, null);

    return result;

  }

  private DeltaElement createSPSElement(InstalledProductInstance ipInstance)
          throws CIMException, InvalidDataException {

    String spsCollId = ipInstance.getSupportPackageStackId();

    // Callers handle a null ID before calling, so in practice this rejects the empty ID.
    if ( spsCollId == null || spsCollId.length() == 0 ) {
      throw new InvalidDataException("Support Package Stack not set for product {0}",
          new Object[] { ipInstance.toString() });
    }

    String[] spsKeyValues =
        { ipInstance.getSupportPackageStackId()
        };

    DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
        SLDElementNames.C_SAP_SupportPackageStack, SUPPORT_PACKAGE_STACK_KEY_PROPS,
        spsKeyValues, null, null);

    return result;

  }

  private DeltaElement createSPFSElement(InstalledFeatureInstance ipfInstance)
          throws CIMException, InvalidDataException {

    String spsCollId = ipfInstance.getSupportPackageStackId();
    String ipfFeaNam = ipfInstance.getFeatureName();

    if ( spsCollId == null || spsCollId.length() == 0 ) {
      throw new InvalidDataException("Support Package Stack not set for feature {0}",
          new Object[] { ipfInstance.toString() });
    }

    if ( ipfFeaNam == null || ipfFeaNam.length() == 0 ) {
      throw new InvalidDataException("Feature name not set for feature {0}",
          new Object[] { ipfInstance.toString() });
    }

    // The key is the stack ID followed directly by the feature name, with no separator: stack ID
    // "S1" and feature "F" give "S1F". Both parts were checked to be non-empty above.
    String[] spfsKeyValues =
        { MessageFormat.format("{0}{1}",
            new Object[] { ipfInstance.getSupportPackageStackId(), ipfInstance.getFeatureName() })
        };

    DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
        SLDElementNames.C_SAP_SupportPackageFeatureStack, SUPPORT_PACKAGE_STACK_KEY_PROPS,
        spfsKeyValues, null, null);

    return result;

  }

  /**
   * Information about the build state of the current existing delta builder.
   * 
   * @return If true, the Support Package Stack data should be synchronized.
   */
  public boolean isSyncSupportPackageStackData() {
    return syncSupportPackageStackData;
  }

  /**
   * Enable synchronization of the Support Package Stack data.
   * 
   * If this method is not applied, the Support Package Stack data will be ignored by this builder.
   *
   * @param syncSupportPackageStackData The new synchronization state.
   */
  public void setSyncSupportPackageStackData(boolean syncSupportPackageStackData) {
    this.syncSupportPackageStackData = syncSupportPackageStackData;
  }

  /**
   * The product instance after its evaluation by this object.
   * 
   * @return The after state of the current product instance.
   */
  public DeltaElement getTheProductResult() {
    return theProductResult;
  }

  /**
   * Products referenced here are never replaced by
   * collectOtherVersionsOfInstalledProductsToBeReplaced. The reference is matched by its catalog
   * keys IdentifyingNumber, Vendor, Name and Version. Equivalent products replaced in
   * checkInstalledProductState are not affected.
   */
  public void addNotMovedProductReference(CIMReference pRef) {
    notReplacedInstalledProductRefs.add(pRef);
  }

  public void clearNotMovedProductReferences() {
    notReplacedInstalledProductRefs.clear();
  }

  /**
   * Returns true only if a stack ID was found and set for a product named A1S_PRODUCT_NAME or
   * BYD_PRODUCT_NAME; any other product returns false at once. A feature is examined only if its
   * system class equals A1S_SOFTCOMP_SYSTEM, ignoring case, and that system already exists. The
   * first installed component named exactly A1S_SOFTCOMP_NAME that yields a stack ID ends the
   * search.
   */
  private boolean refineBusinessByDesignProductData(InstalledProductSystemData ipData) throws CIMException {

    InstalledProductInstance ipInst = ipData.getMyInstalledProduct();
    String ipName = ipInst.getProductName();

    // Check if this is a ByD product:
    if ( !A1S_PRODUCT_NAME.equals(ipName) && !BYD_PRODUCT_NAME.equals(ipName) ) {
      return false;
    }

    // Check if the ByD product is available as current product:

    DeltaElement pvElem = createProductFromInstalledProduct(ipInst);
    // If the catalog lacks the product under the reported name, the input may be switched to the
    // other name.
    if ( !existsObject(pvElem) ) {
      checkForByDesignProductNameToggling(ipData, ipInst, ipName);
    }

    // Check if we have a known ABAP system available:

    Iterator iter = ipData.getFeatureList().iterator();
    while ( iter.hasNext() ) {

      InstalledFeatureInstance nextFeaInst = (InstalledFeatureInstance)iter.next();
      if ( !A1S_SOFTCOMP_SYSTEM.equalsIgnoreCase(nextFeaInst.getSystemCreationClassName()) ) {
        // The current feature is not on the expected system class.
        continue;
      }

      DeltaElement feaSysElem = null;
      try {
        feaSysElem = createSystemElement(
            nextFeaInst.getSystemCreationClassName(),
            nextFeaInst.getSystemName());
      } catch ( InvalidDataException ivde ) {
        logger.debug("Invalid ABAP system properties for Business ByDesign.", null, ivde);
        continue;
      }

      if ( !existsObject(feaSysElem) ) {
        logger.debug("ABAP system for Business ByDesign not found in LD.", null);
        continue;
      }

      List iscList = listAssociators(feaSysElem, SLDElementNames.C_SAP_InstalledSWComponentOnApplicationSystem, SLDElementNames.C_SAP_InstalledSoftwareComponent, SLDElementNames.ROLE_System, SLDElementNames.ROLE_Software);
      Iterator iscIter = iscList.iterator();
      while ( iscIter.hasNext() ) {
        DeltaElement nextIscElem = (DeltaElement)iscIter.next();
        String nextIscName = nextIscElem.getMyInstanceName().getValue(SLDElementNames.P_Name);

        if ( !A1S_SOFTCOMP_NAME.equals(nextIscName) ) {
          // Not the software component expected to be part of Business ByDesign.
          continue;
        }

        // Heureka: find the SPS configured in the CR for this product:

        boolean spsIdFound = evaluateByDesignProductViaSps(ipData, nextIscElem);

        if ( spsIdFound ) {
          // All relevant data has been updated.
          logger.debug("SPS collection ID {0} found for system {1}.", new Object[] { ipData.getMyInstalledProduct().getSupportPackageStackId(), feaSysElem.toDisplayString() });
          return true;
        } else {
          logger.debug("No SPS collection ID found for system {0}.", new Object[] { feaSysElem.toDisplayString() });
        }

      }

    }

    // Not configured for Synchronizing SPS data after all:
    return false;

  }

  /**
   * Builds the same installed product under the other of the two names. It is exchanged into
   * ipData only if the catalog has that product.
   */
  private void checkForByDesignProductNameToggling(InstalledProductSystemData ipData, InstalledProductInstance ipInst, String ipName) throws CIMException {

    // A possible toggling of product naming has to be evaluated.
    String altPvName = null;
    InstalledProductInstance altIpInst = null;
    if ( BYD_PRODUCT_NAME.equals(ipName) ) {
      altPvName = A1S_PRODUCT_NAME;
    } else {
      altPvName = BYD_PRODUCT_NAME;
    }

    try {

      altIpInst = new InstalledProductInstance(
          ipInst.getProductIdentifyingNumber(),
          ipInst.getProductVendor(),
          altPvName,
          ipInst.getProductVersion(),
          ipInst.getSystemCreationClassName(),
          ipInst.getSystemID());

      // For the alternative installed product, do the same checks
      // as if this one is evaluated from CD:
      DeltaElement altPvElem = createProductFromInstalledProduct(altIpInst);
      if ( existsObject(altPvElem) ) {

        // Switch data to use only the alternative installed product
        // for further processing.
        // Old data according to ipInst is thus skipped.
        ipData.exchangeEquivalentInstalledProduct(altIpInst);

      } else {
        logger.debug("No product instance for Business ByDesign found in CR.", null);
      }

    } catch ( InvalidDataException ivde ) {
      logger.debug("Failed to create alternative product description for {0}.",
          new Object[] { ipInst.toString() }, ivde);
    }

  }

  /**
   * Goes from the installed component to its single installed support package, then to that
   * package's single type, then through feature stacks to stacks. The first stack that lists a
   * product named A1S_PRODUCT_NAME or BYD_PRODUCT_NAME and has a non-empty collection ID sets
   * ipData's stack ID. Zero or several installed packages or package types give false.
   */
  private boolean evaluateByDesignProductViaSps(InstalledProductSystemData ipData, DeltaElement iscElement) throws CIMException {

    List ispList = listAssociators( iscElement, SLDElementNames.C_SAP_InstalledSupportPackageSoftwareComponent,
        SLDElementNames.C_SAP_InstalledSupportPackage, SLDElementNames.ROLE_Antecedent,
        SLDElementNames.ROLE_Dependent );
    if ( ispList.size() != 1 ) {
      logger.debug("Installed SP count = {0}, unable to evaluate SPS.", new Object[] { new Integer(ispList.size()) });
      return false;
    }

    // Runs at most once, given the size check above.
    Iterator ispIter = ispList.iterator();
    while ( ispIter.hasNext() ) {
      DeltaElement nextIspElem = (DeltaElement)ispIter.next();

      List spList = listAssociators( nextIspElem, SLDElementNames.C_SAP_SupportPackageType,
          SLDElementNames.C_SAP_SupportPackage, SLDElementNames.ROLE_Dependent,
          SLDElementNames.ROLE_Antecedent );
      if ( spList.size() != 1 ) {
        logger.debug("SP type count = {0}, unable to evaluate SPS.", new Object[] { new Integer(spList.size()) });
        return false;
      }

      Iterator spIter = spList.iterator();
      while ( spIter.hasNext() ) {
        DeltaElement nextSpElem = (DeltaElement)spIter.next();

        List spfsList = listAssociators( nextSpElem, SLDElementNames.C_SAP_MemberOfSPFeatureStack,
            SLDElementNames.C_SAP_SupportPackageFeatureStack, SLDElementNames.ROLE_Member,
            SLDElementNames.ROLE_Collection );
        Iterator spfsIter = spfsList.iterator();
        while ( spfsIter.hasNext() ) {
          DeltaElement nextSpfsElem = (DeltaElement)spfsIter.next();

          List spsList = listAssociators( nextSpfsElem, SLDElementNames.C_SAP_CollectedSPFeatureStack,
              SLDElementNames.C_SAP_SupportPackageStack, SLDElementNames.ROLE_CollectionInCollection,
              SLDElementNames.ROLE_Collection );
          Iterator spsIter = spsList.iterator();
          while ( spsIter.hasNext() ) {
            DeltaElement nextSpsElem = (DeltaElement)spsIter.next();

            List pvList = listAssociators( nextSpsElem, SLDElementNames.C_SAP_SupportPackageStackProduct,
                SLDElementNames.C_SAP_Product, SLDElementNames.ROLE_Dependent,
                SLDElementNames.ROLE_Antecedent );
            boolean heureka = false;
            Iterator pvIter = pvList.iterator();
            while ( pvIter.hasNext() ) {
              DeltaElement nextPvElem = (DeltaElement)pvIter.next();
              String nextPvName = nextPvElem.getMyInstanceName().getValue(SLDElementNames.P_Name);

              if ( A1S_PRODUCT_NAME.equals(nextPvName) || BYD_PRODUCT_NAME.equals(nextPvName) ) {
                heureka = true;
                break;
              }
            }

            // If found, return the SPS collection ID:
            if ( heureka ) {
              String nextCollID = nextSpsElem.getMyInstanceName().getValue(SLDElementNames.P_CollectionID);
              if ( nextCollID != null && nextCollID.length() > 0 ) {
                ipData.setSupportPackageStackId(nextCollID);
                return true;
              }
            }

          }
        }
      }
    }

    // SPS not found to synchronize:
    return false;

  }


  /**
   * The map member of the installed feature instances containing all relevant DeltaElements for updating.
   */
  class InstalledFeatureMapMember {

    InstalledFeatureInstance instance;
    DeltaElement ldElement;
    DeltaElement sysElement;
    /**
     * Stays null for a feature not found in the catalog; later steps skip catalog and component
     * links for such members.
     */
    DeltaElement crElement;

    InstalledFeatureMapMember(InstalledFeatureInstance anInstance,
                              DeltaElement anLdElement,
                              DeltaElement anSysElement,
                              DeltaElement anCrElement) {
      instance = anInstance;
      ldElement = anLdElement;
      sysElement = anSysElement;
      crElement = anCrElement;
    }

    void setCrElement(DeltaElement anCrElement) {
      crElement = anCrElement;
    }
  }

}
