package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.AssociatorsDeltaAnalyzer;
import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.GenericDeltaBuilder;
import com.sap.sld.api.builder.IData;
import com.sap.sld.api.builder.IDelta;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.MappingUtility;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This builder generates a delta that copies a product version and all its
 * constituent elements to a different product.
 */
public class ProductVersionCopyBuilder extends GenericDeltaBuilder {
   private final static Logger logger =
      Logger.getLogger(ProductVersionCopyBuilder.class.getName());
   private final SoftCompVersionCopyBuilder mySoftCompBuilder;

   // The following fields are filled with information about the source
   // product version tree.
   
   private DeltaElement productLine;                // SAP_ProductLine -- source
   private List<DeltaElement> featureList;         // SAP_SoftwareFeature -- source
   private final HashMap<DeltaElement, List<DeltaElement>> featureComponentMap =
                                 new HashMap<DeltaElement, List<DeltaElement>>();
                                 
   // software feature -> SAP_FeatureLine -- source
   private final HashMap<DeltaElement, DeltaElement> featureLineMap =
                                 new HashMap<DeltaElement, DeltaElement>();
                                 
   //software feature -> SAP_SoftwareFeature -- source
   private final HashMap<DeltaElement, List<DeltaElement>> featureRequisiteMap =
                                 new HashMap<DeltaElement, List<DeltaElement>>();


   // The following map defines transformation from source elements to target ones.
   // Only target software features are defined in the map, target software components
   // are provided by the software component builder. The map is populated
   // while building target collection of software features.
   
   private final HashMap<DeltaElement, DeltaElement> featureTransformationMap =
                                 new HashMap<DeltaElement, DeltaElement>();

   /**
    * Standard constructor for builder classes.
    * Also creates the builder used for copying the software components.
    * @param aCIMClient      The connection to the SLD server to be used
    * @throws CIMException   If any errors occur during the creation of the instance
    */
    public ProductVersionCopyBuilder(WBEMClient aCIMClient)
      throws CIMException {
      super(aCIMClient);
      mySoftCompBuilder = new SoftCompVersionCopyBuilder(aCIMClient);
   }
   
   /**
    *  Builds the delta that copies the source product version to the target.
    *  
    *  The source groups are read first. Then the skeleton of the copy is created:
    *  All group objects (parent-child), i.e. all
    *  <CODE>AssociatorsDeltaAnalyzers</CODE> have their roots set.
    *  Finally the required dependencies (Successor and Requisite) are created.
    * @throws CIMException   If any error occur during the building process
    */
    @Override
    protected void buildDelta() throws CIMException {
      VersionCopyData copyData = (VersionCopyData) getCurrentData();
      copyData.checkVersions();
      // Clear identifying number of the copy target
      try {
         // Each copied feature takes its identifying number from the target in transformFeature,
         // so clearing it here first means every copied feature also gets "0".
         MappingUtility.changeKeyValue(copyData.getTargetElem(), 
            SLDElementNames.P_IdentifyingNumber, "0", null, null);
      }
      catch(InvalidDataException ivde) {
         throw new CIMException(
            "Failed to set PPMS number to 0 for copy target {0}",
            new Object[] {copyData.getTargetElem().toDisplayString()}, ivde);
      }
      
      // All objects from the source product tree have to be read.
      // Although classes of main interest are Product, SoftwareFeature,
      // SoftwarePerpareationGroup (SC container), SoftwareComponent and
      // PrerequsiteComponent, all associated elements have to be read into
      // memory, so that foreign key references can be resolved.
      readSourceGroups(copyData);
      // Order matters: the skeleton fills featureTransformationMap and the component
      // transformation, and both dependency steps look up copies in them.
      createTargetSkeleton(copyData);
      createSuccessorDependencies(copyData);
      createRequisiteDependencies(copyData);
      
   }

   /** 
    * Report the name of this builder
    * @return  The builder's name "ProductVersionCopyBuilder"
    */
   @Override
   public String getSupplierName() {
      return "ProductVersionCopyBuilder";
   }

   /**
    * Report the minimum version of the SLD required for this builder.
    * @return   Minimum CIM model version required by this builder.
    */
   @Override
   public Version getRequiredModelVersion() {
      // Builders need an SLD model of at least version 1.4.15.
      return new Version(1, 4, 15);
   }
   
   /**
    * Clean up the cached data for this builder.
    */
   @Override
   public void refresh() throws CIMException {
      // clear references to objects in memory
      productLine        = null;
      // The maps are final and cleared rather than replaced, so a reused builder starts the next
      // copy with no entries left from the last one.
      featureList        = null;
      featureComponentMap.clear();
      featureLineMap.clear();
      featureRequisiteMap.clear();
      featureTransformationMap.clear();
   }
   
   /**
    * Decide whether we can support a copy of the submitted data, i.e.
    * we support the VersionCopyData interface.
    * @param dataObj  The data objects we will find source and target elements in.
    * @return   <CODE>true</CODE> if we support building the copy of this
    *           object, <CODE>false</CODE> otherwise.
    */
   @Override
   public boolean accept(IData dataObj) {
      // Any VersionCopyData is accepted, whatever the versions or elements it holds.
      if(dataObj instanceof VersionCopyData)
         return true;
         
      return false;
   }
   
   /**
    * Functions to read the source elements of the copy process from SLD to memory
    * In order to avoid losing any information during the copy process, the product
    * object instance, all related software feature instances, all related
    * software component instances and related prerequisite components and their
    * instances are read into memory, as well as the product's product line instance.
    * @param copyData         The copy data, i.e. source and target elements with
    *                         a defined version transformation.
    * @throws CIMException    If any errors occur while reading in the data.
    */
    private void readSourceGroups(VersionCopyData copyData) throws CIMException {
       DeltaElement sourceProductElem = copyData.getSourceElem();
       if(sourceProductElem == null)
          throw new CIMException(
             "Source product version to be copied is not defined", null);
       if(!sourceProductElem.hasInstance())
          throw new CIMException(
             "Source product version element {0} submitted without instance",
             new Object[] {sourceProductElem.toDisplayString()});

       // A product version must belong to a product line. If several are found, only the first is
       // used; if none are found, the copy fails before anything is built.
       List<DeltaElement> lineList = listAssociators(sourceProductElem, 
          SLDElementNames.C_SAP_MemberOfProductLine, null, null, null);
       if(lineList.size() > 0) {
          productLine = lineList.get(0);
       }
       else {
       throw new CIMException(
          "Source product version {0} is not associated with a product line",
          new Object[] {sourceProductElem.toDisplayString()});
       }
       featureList = listAssociators(sourceProductElem, 
          SLDElementNames.C_SAP_ProductSoftwareFeatures, null, null, null);
       // The clone is rewritten for each component below, so the source and target of copyData
       // itself stay unchanged.
       VersionCopyData scCopyData = (VersionCopyData) copyData.clone();
       for(int i = 0; i < featureList.size(); i++) {
          DeltaElement nextFeature = featureList.get(i);
          List<DeltaElement> nextCompList = 
             listAssociators(nextFeature, 
             SLDElementNames.C_SAP_SoftwareFeatureSoftwareComponent,
             null, null, null);
          // Every feature becomes a key here, even with an empty component list. Later loops over
          // this key set therefore cover every feature, and a feature listed twice appears once.
          featureComponentMap.put(nextFeature, nextCompList);
          List<DeltaElement> nextFeaLineList =
             listAssociators(nextFeature,
             SLDElementNames.C_SAP_MemberOfFeatureLine, null, null, null);
          // A feature line is optional, and only the first one found is kept. Features without one
          // are skipped in createTargetSFLineGroups.
          if(nextFeaLineList.size() > 0)
             featureLineMap.put(nextFeature, nextFeaLineList.get(0));
             
          // Now read all software components required to build
          // each software feature into the software component builder.
          Iterator<DeltaElement> scIter = nextCompList.iterator();
          while(scIter.hasNext()) {
             DeltaElement nextScElem = scIter.next();
             scCopyData.setSourceElem(nextScElem);
             // The target is cleared so that no target from the previous component carries over.
             scCopyData.setTargetElem(null);
             mySoftCompBuilder.readSourceGroups(scCopyData, true);
          }
       }
       // Inter-element dependencies are needed to copy the networks between
       // software features. These are read after the above lists have been built.
       Iterator<DeltaElement> iter = featureComponentMap.keySet().iterator();
       while(iter.hasNext()) {
          DeltaElement nextFeaElem = iter.next();
          // Each list holds the features this feature depends on, with this feature in the
          // Dependent role and the required ones in the Antecedent role.
          List<DeltaElement> nextFeaReqList = 
             listAssociators(nextFeaElem, SLDElementNames.C_SAP_FeatureFeatureRequisite,
                SLDElementNames.C_SAP_SoftwareFeature, SLDElementNames.ROLE_Dependent,
                SLDElementNames.ROLE_Antecedent);
          featureRequisiteMap.put(nextFeaElem,  nextFeaReqList);
       }
    }

   /**
    * First pass over target data, creating the parent-child relations and
    * the required hierarchy tree of elements. Contained in this pass is
    * <UL><LI>associate the target product with the source product line</LI>
    * <LI>create software feature tree, linking source and target feature</LI>
    * <LI>create software feature -> feature line relations for all defined feature lines</LI>
    * <LI>create software feature -> software component relations</LI>
    * <LI>create the software component line relations</LI></UL>
    * @param copyData   The defined transformation from source to target elements.
    * @throws CIMException If any errors occur while building the delta.
    */
    private void createTargetSkeleton(VersionCopyData copyData) throws CIMException {
       // createTargetPVSFGroup must come before the feature-line and component steps, which throw
       // when a source feature has no entry in featureTransformationMap.
       createTargetPVLineGroup(copyData.getTargetElem());
       createTargetPVSFGroup(copyData);
       createTargetSFLineGroups();
       createTargetSFSCGroups(copyData);
       // This runs after createTargetSFSCGroups, which has the component builder calculate its
       // transformation first.
       mySoftCompBuilder.createTargetSCLineGroups();
    }
    
    /**
     * A product should be in the same Product Line as the source.
     * @param targetProduct  The target product to be associated with the source product line.
     * @throws CIMException  If target data cannot be sychronized.
     */
    private void createTargetPVLineGroup(DeltaElement targetProduct) throws CIMException {
       IDelta currDelta = getCurrentDelta();
       ArrayList<DeltaElement> memberCollection = new ArrayList<DeltaElement>();
       // The only member is the target product, which joins the source product line.
       memberCollection.add(targetProduct);
       AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(this,
          productLine, SLDElementNames.C_SAP_MemberOfProductLine,
          SLDElementNames.ROLE_Collection, SLDElementNames.ROLE_Member);
       myAnalyzer.setMergeRoots(false);
       myAnalyzer.evaluateAssociatorsDelta(memberCollection, currDelta);
       currDelta.processDelta();
    }
    
    /**
     * Copy the software feature list of the source product to the target product
     * @param copyData  The source and target elements and their version transformation.
     * @throws CIMException If target data cannot be determined or synchronized.
     */
    private void createTargetPVSFGroup(VersionCopyData copyData) throws CIMException {
       IDelta currDelta = getCurrentDelta();
       DeltaElement targetProduct = copyData.getTargetElem();
       ArrayList<DeltaElement> targetFeatures = new ArrayList<DeltaElement>();
       Iterator<DeltaElement> featureIter = featureList.iterator();
       while(featureIter.hasNext()) {
          DeltaElement nextSourceFeatureElem = featureIter.next();
          // Only the clone is transformed. The source feature stays unchanged and still works as a
          // key in the source maps.
          DeltaElement nextTargetFeatureElem = 
             (DeltaElement) nextSourceFeatureElem.clone();
          transformFeature(nextTargetFeatureElem, copyData);
          targetFeatures.add(nextTargetFeatureElem);
          // This entry is the only one that getTransformedFeature can return for this source
          // feature.
          featureTransformationMap.put(
             nextSourceFeatureElem, nextTargetFeatureElem);
       }
       AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(this, 
          targetProduct, SLDElementNames.C_SAP_ProductSoftwareFeatures,
          SLDElementNames.ROLE_Product, SLDElementNames.ROLE_Component);
       myAnalyzer.setMergeRoots(false);
       myAnalyzer.evaluateAssociatorsDelta(targetFeatures, currDelta);
       currDelta.processDelta();
    }
    
    /**
     * Apply the defined version transformation to a software feature
     * @param featureElem    The software feature that is being transformed
     * @param copyData       The source, target and version transformation definition
     * @throws CIMException  If data conflict prevents the transformation.
     */
    private void transformFeature(DeltaElement featureElem, VersionCopyData copyData) 
          throws CIMException {
       DeltaElement targetProduct = copyData.getTargetElem();
       String sourceProductVersion = copyData.getSourceVersion();
       String targetProductVersion = copyData.getTargetVersion();
       try {
          // This uses the target product's identifying number, which buildDelta has already set to
          // "0".
          MappingUtility.changeKeyValue(featureElem, SLDElementNames.P_IdentifyingNumber,
             targetProduct.getMyInstanceName().getValue(SLDElementNames.P_IdentifyingNumber), null, null);
          String oldVendor = featureElem.getMyInstanceName().getValue(SLDElementNames.P_Vendor);
          String newVendor = targetProduct.getMyInstanceName().getValue(SLDElementNames.P_Vendor);
          // The vendor and its occurrences in text properties change only if the target has a
          // vendor that differs from the feature's own.
          if(newVendor != null && !newVendor.equals(oldVendor)) {
             MappingUtility.changeKeyValue(featureElem, SLDElementNames.P_Vendor, newVendor, null, null);
             VersionCopyAssignment.replaceStringInTextProperties(featureElem, oldVendor, newVendor);
          }
          MappingUtility.changeKeyValue(featureElem, SLDElementNames.P_Version,
             targetProduct.getMyInstanceName().getValue(SLDElementNames.P_Version), null, null);
          // The version text is replaced on every feature, unlike the vendor and product name,
          // which are replaced only when they differ.
          VersionCopyAssignment.replaceStringInTextProperties(
             featureElem, sourceProductVersion, targetProductVersion);
          String oldProductName = featureElem.getMyInstanceName().getValue(SLDElementNames.P_ProductName);
          String newProductName = targetProduct.getMyInstanceName().getValue(SLDElementNames.P_ProductName);
          // The key and text are changed only when the target product name is present and differs
          // from the feature's own.
          if(newProductName != null && !newProductName.equals(oldProductName)) {
             MappingUtility.changeKeyValue(featureElem, SLDElementNames.P_ProductName,
                targetProduct.getMyInstanceName().getValue(SLDElementNames.P_Name), null, null);
             VersionCopyAssignment.replaceStringInTextProperties(
                featureElem, oldProductName, newProductName);
          }
       }
       catch(InvalidDataException ivde) {
          throw new CIMException("Failed to build target software feature for {0}",
             new Object[] {featureElem.toDisplayString()}, ivde);
       }
    
    }
    
    /**
      * Copy all defined feature lines for this product's software feature list.
      * @throws CIMException   If the data model is inconsistent
      */
    private void createTargetSFLineGroups() throws CIMException {
       IDelta currDelta = getCurrentDelta();
       Iterator<DeltaElement> featureIter = featureList.iterator();
       while(featureIter.hasNext()) {
          DeltaElement nextSourceFeatureElem = featureIter.next();
          DeltaElement nextFeatureLine = featureLineMap.get(nextSourceFeatureElem);
          if(nextFeatureLine == null) {
             // No further error processing here - if feature line is missing, just skip it
             logger.debug("Feature line not defined for software feature {0}, copy process continued.",
                new Object[] {nextSourceFeatureElem.toDisplayString()});
             // A missing feature line is logged and skipped, and the copy goes on.
             continue;
          }
          // The target copy joins the source feature line, next to the source feature.
          DeltaElement nextTargetFeatureElem = getTransformedFeature(nextSourceFeatureElem);
          ArrayList<DeltaElement> memberCollection = new ArrayList<DeltaElement>();
          memberCollection.add(nextTargetFeatureElem);
          AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(this, nextFeatureLine,
             SLDElementNames.C_SAP_MemberOfFeatureLine, SLDElementNames.ROLE_Collection,
             SLDElementNames.ROLE_Member);
          myAnalyzer.setMergeRoots(false);
          myAnalyzer.setSynchronizeMembers(false);
          myAnalyzer.evaluateAssociatorsDelta(memberCollection, currDelta);
       }
       // This is processed once, after all feature lines have been evaluated.
       currDelta.processDelta();
    }
    /**
     * Get a software feature transformation that has already been calculated.
     * This function throws an exception if no transformation is defined for the
     * source feature.
     * @param nextSourceFeatureElem The source feature to be transformed.
     * @return  The corresponding target feature
     * @throws CIMException     If no transformation in the map is defined.
     */
    private DeltaElement getTransformedFeature(DeltaElement nextSourceFeatureElem) 
            throws CIMException {
       DeltaElement nextTargetFeatureElem = 
          featureTransformationMap.get(nextSourceFeatureElem);
       // A null from the map means this source feature was never copied by createTargetPVSFGroup.
       if(nextTargetFeatureElem == null) {
          throw new CIMException(
             "Transformation not defined for software feature {0}",
             new Object[] {nextSourceFeatureElem.toDisplayString()});
       }
       return nextTargetFeatureElem;
    }

   /**
    * Create SoftwareFeature -> SoftwareComponent relations
    * @param copyData  The defined transformation from source to target elements
    * @throws CIMException   If source or target data cannot be accessed or the
    *          target elements be synchronized
    */
    private void createTargetSFSCGroups(VersionCopyData copyData) throws CIMException {
       IDelta currDelta = getCurrentDelta();
       // This must run before getTransformedComponent, which is used below and also by
       // createTargetSCLineGroups.
       mySoftCompBuilder.calculateTransformation(copyData);
       // Get the lists of feature components, transform all elements
       Iterator<Map.Entry<DeltaElement, List<DeltaElement>>> feaIter =
          featureComponentMap.entrySet().iterator();
       while(feaIter.hasNext()){
          Map.Entry<DeltaElement, List<DeltaElement>> nextFeaEntry = feaIter.next();
          DeltaElement nextSourceFeaElem = nextFeaEntry.getKey();
          DeltaElement nextTargetFeaElem = getTransformedFeature(nextSourceFeaElem);
          List<DeltaElement> nextSourceCompList = nextFeaEntry.getValue();
          ArrayList<DeltaElement> nextTargetCompList = new ArrayList<DeltaElement>();
          for(int i = 0; i < nextSourceCompList.size(); i++) {
             DeltaElement nextSourceCompElem = nextSourceCompList.get(i);
             try {
                DeltaElement nextTargetCompElem = 
                   mySoftCompBuilder.getTransformedComponent(nextSourceCompElem);
                nextTargetCompList.add(nextTargetCompElem);
             }
             catch(CIMException ce) {
                logger.debug("No transformation defined for software component {0}, data not copied.",
                   new Object[] {nextSourceCompElem.toDisplayString()}, ce);
             }
          }  // for
          // Transfers for one feature are complete
          AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(this,
             nextTargetFeaElem, SLDElementNames.C_SAP_SoftwareFeatureSoftwareComponent,
             SLDElementNames.ROLE_GroupComponent, SLDElementNames.ROLE_PartComponent);
          // This is processed once, after every feature's component list has been evaluated.
          myAnalyzer.evaluateAssociatorsDelta(nextTargetCompList, currDelta);
       }  //While feature component entries
       currDelta.processDelta();
    }
    
    /**
      * Create Successor Dependencies - If the copy assignment of the source
      * product version maps to the target version and is marked as direct
      * predecessor, the target product is linked as successor of the source
      * product. Afterwards the succession links of the software components
      * are created.
      * @param copyData   The defined transformation from source to target elements
      * @throws CIMException   If any data problem occurs
      */
     private void createSuccessorDependencies(VersionCopyData copyData) 
           throws CIMException {
        IDelta currDelta = getCurrentDelta();
        DeltaElement sourceProduct = copyData.getSourceElem();
        DeltaElement targetProduct = copyData.getTargetElem();
        String sourceProductVersion = copyData.getSourceVersion();
        String targetProductVersion = copyData.getTargetVersion();
        VersionCopyAssignment productAssignment = copyData.getDirectCopyAssignment(
              sourceProductVersion);
        // The target product becomes the successor only if the direct copy assignment for the
        // source version leads to this target version and is marked as the direct predecessor.
        // Component successors are created either way.
        if(targetProductVersion.equals(productAssignment.getTargetVersion())
           && productAssignment.isDirectPredecessor()) {
           ArrayList<DeltaElement> successorList = new ArrayList<DeltaElement>();
           successorList.add(targetProduct);
           AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(this,
              sourceProduct, SLDElementNames.C_SAP_SuccessorPredecessor,
              SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
           myAnalyzer.setSynchronizeMembers(false);
           myAnalyzer.setMergeRoots(false);
           myAnalyzer.evaluateAssociatorsDelta(successorList, currDelta);
           currDelta.processDelta();
        }
        // Now add successors for software components
        mySoftCompBuilder.createSuccessorDependencies();
     }
     
     /**
      * Create Requsite Dependencies between the target software features and
      * their required software features. Dependencies between software
      * components are created by the separate builder.
      * @param copyData      The defined transformation from source to target elements
      * @throws CIMException If any errors occur during this phase
     */
     private void createRequisiteDependencies(VersionCopyData copyData)
           throws CIMException {
        IDelta currDelta = getCurrentDelta();
        DeltaElement nextSourceFeature;
        DeltaElement nextTargetFeature;
        List<DeltaElement> nextRequisites;
        Iterator<Map.Entry<DeltaElement, List<DeltaElement>>> featureIter =
           featureRequisiteMap.entrySet().iterator();
        while(featureIter.hasNext()) {
           Map.Entry<DeltaElement, List<DeltaElement>> nextEntry = featureIter.next();
           nextSourceFeature = nextEntry.getKey();
           nextRequisites = nextEntry.getValue();
           // Features without any required features produce no evaluation.
           if(nextRequisites.size() <= 0)
              continue;
           try {
              nextTargetFeature = getTransformedFeature(nextSourceFeature);
           }
           catch(CIMException ce) {
              // The only failure here comes from a missing entry in featureTransformationMap.
              continue;    // feature has not been copied, requisite is irrelevant.
           }
           // The required features passed in are the source features as read. Only the dependent
           // side is the copy.
           AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(this,
              nextTargetFeature,
              SLDElementNames.C_SAP_FeatureFeatureRequisite, SLDElementNames.ROLE_Dependent,
              SLDElementNames.ROLE_Antecedent);
           myAnalyzer.setSynchronizeMembers(false);
           myAnalyzer.evaluateAssociatorsDelta(nextRequisites, currDelta);
           // Each feature's requisites are processed right after they are evaluated.
           currDelta.processDelta();
        }
        // Now add requisite dependencies for software components
        mySoftCompBuilder.createRequisiteDependencies();
     }
     
   
}
