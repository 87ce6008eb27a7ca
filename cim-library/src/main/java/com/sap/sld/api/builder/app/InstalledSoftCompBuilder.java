package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.AssociatorsDeltaAnalyzer;
import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.IData;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.MappingUtility;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Evaluates and builds installed software components together with their software components and support packages.
 * <p>
 * The installed software component versions and installed support packages of a system are connected with their
 * counterparts in the software catalog (C_SAP_SoftwareComponent, C_SAP_SupportPackage).
 * Installed software component versions may be replaced by successors of the same software component line.
 * <p>
 * This builder assures that the reported installed software component versions with their associated
 * installed support packages and CR links are defined for the system. Outdated installed software
 * component versions are removed if the reported data is complete.
 */
public class InstalledSoftCompBuilder extends AbstractInstalledSoftwareBuilder {

  /** Standard logger for this class. */
  private static final Logger logger =
      Logger.getLogger(InstalledSoftCompBuilder.class.getName());

  /** Holds the base system element which will be the basis for the installed software components. */
  private DeltaElement systemElem;

  /** The default supplier name. */
  private static final String DEFAULT_SUPPLIER_NAME = "InstalledSoftCompBuilder";

  /** Failure code returned in case of invalid installed software component. */
  static final int ERROR_INVALID_SOFTCOMP_DATA = 201;
  /** Failure code returned in case of invalid installed support package. */
  static final int ERROR_INVALID_SUPPORT_PACKAGE_DATA = 204;

  /**
   * Creates installed software component version builder.
   * @param aCIMClient CIM client to use in this builder
   * @throws CIMException if the builder cannot be initialized
   */
  public InstalledSoftCompBuilder(WBEMClient aCIMClient) throws CIMException {
    super(aCIMClient);
    mySupplierName = DEFAULT_SUPPLIER_NAME;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void buildDelta() throws CIMException {
    // The cast relies on accept() admitting only InstalledSoftCompSystemData; any other data
    // object fails here with a ClassCastException. The three steps must keep this order: the later
    // two both read systemElem, which checkSystemSync assigns.
    InstalledSoftCompSystemData iSCVData = (InstalledSoftCompSystemData) getCurrentData();

    // check existence of needed basic system instance or create one
    checkSystemSync(iSCVData);

    // move replaced installed software component versions to their successors
    moveReplacedInstalledSoftComps(iSCVData);

    // calculates difference necessary to update system group
    buildNewInstalledSoftCompData(iSCVData);
  }

  /**
   * Before the changes are executed, the base system must be synchronized.
   * Based on current data object, it is checked if the system with given name and class name exists. If
   * system exists, its system element is kept (see {@link #systemElem}), otherwise new basic system
   * instance is created (if build of new basic system instances is allowed).
   * @param iSCVData the current data object
   * @throws CIMException if something goes wrong during system instance retrieval or creation, or
   *    if the instance doesn't exist and creation of basic system instances is not allowed
   */
  private void checkSystemSync(InstalledSoftCompSystemData iSCVData) throws CIMException {
    String iSCVSystemName = iSCVData.getSystemName();
    String iSCVSystemClassName = iSCVData.getSystemCreationClassName();
    try {
      // retrieve or create needed basic system instance
      systemElem = retrieveSystemInstance(iSCVSystemClassName, iSCVSystemName);
      if (!systemElem.hasInstance()) {
        if (!isCreateBasicSystemInstance()) {
          // A missing system that may not be created gets its own failure code, distinct from the
          // invalid-data codes.
          failureCode = ERROR_SYSTEM_NOT_FOUND;
          throw new CIMException("System not found with class = \"{0}\", name = \"{1}\"",
              new Object[] {iSCVSystemClassName, iSCVSystemName});
        }
        buildNewBasicSystemInstance(iSCVSystemClassName, iSCVSystemName);
      }
    } catch (InvalidDataException ex) {
      // Invalid system name or class data is reported under the software component data code.
      failureCode = ERROR_INVALID_SOFTCOMP_DATA;
      throw new CIMException(
              "Invalid reported data found while checking existence of needed system, class = \"{0}\", name = \"{1}\"",
              new Object[] {iSCVSystemClassName, iSCVSystemName}, ex);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Version getRequiredModelVersion() {
    return new Version(1, 5, 15);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void refresh() throws CIMException {
    // Resets per-run state; systemElem stays null until checkSystemSync runs in the next
    // buildDelta.
    failureCode = ERROR_UNSPECIFIC_OR_SUCCESS;
    systemElem = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean accept(IData dataObj) {
    // Only this data type is accepted; buildDelta relies on that for its cast.
    if (dataObj instanceof InstalledSoftCompSystemData) {
      return true;
    }
    return false;
  }

  /**
   * Checks if an existing installed software component version exist, which must be replaced with a newer one.<br>
   * For this purpose a map maps from a given software component line DeltaElement
   * on its currently installed software component version.<br>
   * Then it is looked for each installed software component version from the input data, which corresponding
   * software component line already has an entry in the map.<br>
   * If so, then this newInstSoftCompVersion is compared with that existingInstalledSoftCompVersion which is mapped,
   * to find out if a change must be made.<br>
   * If true, the mapped existingInstalledSoftCompVersion is moved to the newer version (from the new data).
   *
   * @param iSCVData all data for the update of the system group of installed software components
   * @throws CIMException if listing or creating the elements fails
   */
  private void moveReplacedInstalledSoftComps(InstalledSoftCompSystemData iSCVData) throws CIMException {
    // Keyed by software component line, so one existing installed version is remembered per line.
    // If several existing versions share a line, the last one listed wins. Existing versions whose
    // catalog version or line cannot be found are skipped and never moved.
    HashMap<DeltaElement, DeltaElement> correspondingLineMap = new HashMap<DeltaElement, DeltaElement>();
    List<DeltaElement> existingInstalledSoftCompVersionList = listSystemInstalledSoftComps(systemElem);
    // which softwareComponentLine has which installedSoftCompVersion correspondingly
    for (DeltaElement existingInstalledSoftCompVersion : existingInstalledSoftCompVersionList) {
      // This overload follows the existing CR link of the installed element. The
      // InstalledSoftCompInstance overload below instead looks the reported keys up in the
      // catalog.
      DeltaElement existingSoftCompVersionElemFromSLD = evaluateSoftwareComponentVersion(existingInstalledSoftCompVersion);
      if (existingSoftCompVersionElemFromSLD == null) {
        continue;
      }
      DeltaElement softwareComponentLineElem = evaluateSoftwareComponentLine(existingSoftCompVersionElemFromSLD);
      if (softwareComponentLineElem == null) {
        continue;
      }
      correspondingLineMap.put(softwareComponentLineElem, existingInstalledSoftCompVersion);
    }

    List<InstalledSoftCompInstance> newInstalledSoftCompInstances = iSCVData.getInstalledSoftComps();
    for (InstalledSoftCompInstance newInstalledSoftCompVersionInstance : newInstalledSoftCompInstances) {
      DeltaElement newSoftCompVersionElemFromSLD = evaluateSoftwareComponentVersion(newInstalledSoftCompVersionInstance);
      if (newSoftCompVersionElemFromSLD == null) {
        continue;
      }
      DeltaElement softwareComponentLineElem = evaluateSoftwareComponentLine(newSoftCompVersionElemFromSLD);
      if (softwareComponentLineElem == null) {
        continue;
      }
      DeltaElement correspondingExistingInstalledSoftwareComponentVersion = correspondingLineMap.get(softwareComponentLineElem);
      if (correspondingExistingInstalledSoftwareComponentVersion != null) {
        // check if the existing entries are different, if not - no move needed
        DeltaElement newInstalledSoftCompElem = createInstalledSoftCompVersionElement(newInstalledSoftCompVersionInstance);
        // An existing element equal to the one built from the report is already current, so no
        // rename is issued.
        if (correspondingExistingInstalledSoftwareComponentVersion.equals(newInstalledSoftCompElem)) {
          continue;
        }

        // replace the existing installed software component version by the new one
        moveInstSoftCompVersion(newInstalledSoftCompVersionInstance, correspondingExistingInstalledSoftwareComponentVersion,
                                newSoftCompVersionElemFromSLD, iSCVData);
      }
    }
  }

  /**
   * Finds for the given installedSoftCompVersionInstance, the equal counterpart in SLD
   * and returns this counterpart as a DeltaElement.
   * @param installedSoftCompVersionInstance which will be compared to the counterpart in SLD
   * @return newSoftCompVersionElemFromSLD (if found instance in SLD) otherwise null
   * @throws CIMException which will be passed from creation or retrieval of the software component version
   */
  private DeltaElement evaluateSoftwareComponentVersion(InstalledSoftCompInstance installedSoftCompVersionInstance)
      throws CIMException {
    DeltaElement newSoftCompVersionElem = createSoftCompVersionFromInstalledSoftComp(installedSoftCompVersionInstance);
    DeltaElement newSoftCompVersionElemFromSLD = retrieveObject(newSoftCompVersionElem);
    if (!newSoftCompVersionElemFromSLD.hasInstance()) {
      logger.debug("Software Component not found in Software Catalog: \"{0}\".", new Object[] {
          newSoftCompVersionElem.toDisplayString()});
      return null;
    }
    return newSoftCompVersionElemFromSLD;
  }

  /**
   * Searches the software component versions associated via C_SAP_SoftwareComponentType with the given
   * installedSoftCompVersion instance and returns the first found element.
   * @param installedSoftCompVersion the installed software component version to evaluate
   * @return software component version element if anything was found, otherwise null
   * @throws CIMException which will be passed from listAssociators
   */
  private DeltaElement evaluateSoftwareComponentVersion(DeltaElement installedSoftCompVersion) throws CIMException {
    // Only the first associator is used; any further ones are ignored.
    List<DeltaElement> softwareComponentLineList = listAssociators(installedSoftCompVersion,
        SLDElementNames.C_SAP_SoftwareComponentType, null, null, null);
    if (softwareComponentLineList.size() <= 0) {
      logger.debug("Installed Software Component Version not associated with Software Catalog: \"{0}\".", new Object[] {
          installedSoftCompVersion.toDisplayString()});
      return null;
    }
    return softwareComponentLineList.get(0);
  }

  /**
   * Lists the C_SAP_SoftwareComponentType references of the given installed software component version
   * (in dependent role, with the software component in antecedent role) and
   * passes each of them to the delta container for deletion.
   *
   * @param installedSoftCompVersion the installed software component version whose CR link is removed
   * @throws CIMException from listReferences or delete evaluation
   */
  private void evaluateRemoveOfLinkToCR(DeltaElement installedSoftCompVersion) throws CIMException {
    // Only the association references are deleted; the software component they point to is left in
    // place.
    List<DeltaElement> softwareComponentLineList = listReferences(installedSoftCompVersion,
            SLDElementNames.C_SAP_SoftwareComponentType, SLDElementNames.ROLE_Dependent,
            SLDElementNames.C_SAP_SoftwareComponent, SLDElementNames.ROLE_Antecedent);
    for (DeltaElement softwareComponentType : softwareComponentLineList) {
      evaluateDeleteDelta(softwareComponentType, getCurrentDelta());
    }
  }

  /**
   * Searches C_SAP_MemberOfComponentLine for given softCompVersion
   * and returns the found software component line element
   * @param softCompVersion the software component version to evaluate
   * @return softwareComponentLine or null if nothing found
   * @throws CIMException which will be passed from listAssociators
   */
  private DeltaElement evaluateSoftwareComponentLine(DeltaElement softCompVersion) throws CIMException {
    // As above, only the first line found is used when a version belongs to several.
    List<DeltaElement> softwareComponentLineList = listAssociators(softCompVersion,
        SLDElementNames.C_SAP_MemberOfComponentLine, null, null, null);
    if (softwareComponentLineList.size() <= 0) {
      logger.debug("Software Component Version not associated with Software Component Line: \"{0}\".",
          new Object[] {softCompVersion.toDisplayString()});
      return null;
    }
    return softwareComponentLineList.get(0);
  }

  /**
   * Removes the CR link of the given existingInstSoftCompVersionElem and renames it to the element
   * created for the given newInstSoftCompVersionInstance, then executes the delta.
   * Errors are logged and not passed on.
   * @param newInstSoftCompVersionInstance new InstSoftCompVersion Instance which replaces the existing one
   * @param existingInstSoftCompVersionElem existing element which will be renamed
   * @param newSoftCompVersionElem found counterpart of the new instance in SLD
   * @param iSCVData all data for the update of the system group of installed software components
   *        which will be used for the log message
   */
  private void moveInstSoftCompVersion(InstalledSoftCompInstance newInstSoftCompVersionInstance,
      DeltaElement existingInstSoftCompVersionElem, DeltaElement newSoftCompVersionElem,
      InstalledSoftCompSystemData iSCVData) {
    // The old CR link is queued for deletion before the rename, because it points to the catalog
    // version of the replaced element. The new link is built later in
    // buildNewInstalledSoftCompData. executeDelta commits both changes at once, so later lookups
    // see the renamed element.
    try {
      // remove the CR link of the existing installed software component version
      evaluateRemoveOfLinkToCR(existingInstSoftCompVersionElem);
      // rename the existing installed software component version to the new one
      DeltaElement newInstSoftCompVersionElem = createInstalledSoftCompVersionElement(newInstSoftCompVersionInstance);
      evaluateRenameDelta(newInstSoftCompVersionElem, existingInstSoftCompVersionElem, true, getCurrentDelta());

      executeDelta();
    } catch (CIMException ex) {
      logger.warning("Error while moving existing installed software component {0}, System {1}:{2}", new Object[] {
          existingInstSoftCompVersionElem.toDisplayString(),
          iSCVData.getSystemCreationClassName(), iSCVData.getSystemName()}, ex);
    }
  }

  /**
   * Builds up the CR link of the given newInstSoftCompVersionElem.
   * @param newInstSoftCompVersionElem element which will get the CR link
   * @param newSoftCompVersionElem found counterpart of the installed software component version in SLD
   *        ({@link #evaluateSoftwareComponentVersion(InstalledSoftCompInstance)})
   * @throws CIMException which will be passed from creation of the CR link on the new installed
   *         software component element or when executing of delta is not successful
   */
  private void buildInstSoftCompCRLink(DeltaElement newSoftCompVersionElem,
      DeltaElement newInstSoftCompVersionElem) throws CIMException {
    // create CR link for new Installed Software Component in SLD
    ArrayList<DeltaElement> softCompVersionList = new ArrayList<DeltaElement>(1);
    // A one-element list: the CR link is evaluated against exactly the catalog version found for
    // this component.
    softCompVersionList.add(newSoftCompVersionElem);
    AssociatorsDeltaAnalyzer myCRAnalyzer = new AssociatorsDeltaAnalyzer(this,
        newInstSoftCompVersionElem, SLDElementNames.C_SAP_SoftwareComponentType, SLDElementNames.ROLE_Dependent,
        SLDElementNames.ROLE_Antecedent);
    myCRAnalyzer.setSynchronizeMembers(false);
    myCRAnalyzer.setMergeMembers(false);

    myCRAnalyzer.evaluateAssociatorsDelta(softCompVersionList, getCurrentDelta());

    executeDelta();
  }

  /**
   * For the given existingInstSoftCompVersionElem, all existing installed support packages
   * are removed.
   * @param existingInstSoftCompVersionElem for which the removal is necessary
   * @throws CIMException which will be passed from listing of associated instances and when
   *         executing of removal of installed support package instance is not successful
   */
  private void removeInstSuppPackages(DeltaElement existingInstSoftCompVersionElem) throws CIMException {
    // get associated instance for old instSoftComp Version
    List<DeltaElement> existingInstalledSupportPackageList =
        listAssociators(existingInstSoftCompVersionElem,
            SLDElementNames.C_SAP_InstalledSupportPackageSoftwareComponent,
            SLDElementNames.C_SAP_InstalledSupportPackage, SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
    // remove them all
    for (DeltaElement existingInstSuppPackElem : existingInstalledSupportPackageList) {
      // Deletes are only queued in the current delta; the single executeDelta after the loop
      // applies all of them, and it runs even when the list is empty.
      evaluateDeleteDelta(existingInstSuppPackElem, getCurrentDelta());
      logger.debug("Removed existing installed support package while moving"
                       + "\nInstalled software component version {0}"
                       + "\nInstalled support package {1}",
                   new Object[] {existingInstSoftCompVersionElem.toDisplayString(),
                                 existingInstSuppPackElem.toDisplayString()});
    }
    executeDelta();
  }

  /**
   * Builds installed support package element (if the given instance has an associated installed support
   * package) and associates it to the new instSoftCompVersion element, removing other associated installed
   * support packages. Then builds the CR link of the installed support package to its support package.
   * @param newInstSoftCompVersionInstance instSoftCompVersion Instance whose installed support package
   *        will be built
   * @param newInstSoftCompVersionElem instSoftCompVersion element which will be associated with the
   *        installed support package
   * @throws CIMException which will be passed from creation of the elements or associations or when
   *        executing of delta is not successful
   */
  private void createAndAssociateInstSuppPackage(InstalledSoftCompInstance newInstSoftCompVersionInstance,
      DeltaElement newInstSoftCompVersionElem) throws CIMException {
    InstalledSupportPackageInstance newISPInstance = newInstSoftCompVersionInstance.getInstalledSupportPackage();
    ArrayList<DeltaElement> installedSupportPackageList = new ArrayList<DeltaElement>(1);
    DeltaElement newInstSuppPackElem = null;
    // Without a reported support package the list stays empty. The cleanup below then removes
    // every support package currently associated with this installed version.
    if (newISPInstance != null) {
      newInstSuppPackElem = createInstalledSupportPackageElement(newISPInstance);
      installedSupportPackageList.add(newInstSuppPackElem);
    }

    AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(this,
        newInstSoftCompVersionElem, SLDElementNames.C_SAP_InstalledSupportPackageSoftwareComponent,
        SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
    myAnalyzer.setSynchronizeRoot(false);
    myAnalyzer.setSynchronizeMembers(true);
    myAnalyzer.setMergeMembers(false);

    myAnalyzer.evaluateAssociatorsDelta(installedSupportPackageList, getCurrentDelta());
    myAnalyzer.evaluateMembersCleanup(true, getCurrentDelta());

    // The installed support package must exist before its CR link to the catalog support package
    // can be built in the second block.
    executeDelta();

    // Same condition as above, so newInstSuppPackElem is non-null inside this block.
    if (newISPInstance != null) {
      ArrayList<DeltaElement> supportPackageList = new ArrayList<DeltaElement>(1);
      DeltaElement supportPackageElem = createSupportPackageFromInstalledSupportPackage(newISPInstance);
      supportPackageList.add(supportPackageElem);

      AssociatorsDeltaAnalyzer myCRAnalyzer = new AssociatorsDeltaAnalyzer(this,
              newInstSuppPackElem, SLDElementNames.C_SAP_SupportPackageType, SLDElementNames.ROLE_Dependent,
              SLDElementNames.ROLE_Antecedent);

      myCRAnalyzer.setSynchronizeRoot(false);
      myCRAnalyzer.setSynchronizeMembers(false);
      myCRAnalyzer.setMergeMembers(false);
      myCRAnalyzer.setMergeRoots(true);

      myCRAnalyzer.evaluateAssociatorsDelta(supportPackageList, getCurrentDelta());
      executeDelta();
    }
  }

  /**
   * Creates a software component version element for given installed software component instance.
   *
   * @param anInstalledSoftwareComponent instance for which the counterpart in SLD
   *        has to be searched
   * @return the created software component version element
   * @throws CIMException if the key values are invalid
   */
  private DeltaElement createSoftCompVersionFromInstalledSoftComp(
      InstalledSoftCompInstance anInstalledSoftwareComponent) throws CIMException {

    // Values are positional and must follow the order of SOFT_COMP_VERSION_KEY_PROPS.
    String[] keyValues = new String[] {
        anInstalledSoftwareComponent.getElementTypeId(), anInstalledSoftwareComponent.getVendor(),
        anInstalledSoftwareComponent.getName(), anInstalledSoftwareComponent.getVersion()
    };
    try {
      DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
          SLDElementNames.C_SAP_SoftwareComponent, InstalledSoftCompInstance.SOFT_COMP_VERSION_KEY_PROPS, keyValues,
          null, null);
      return result;
    } catch (InvalidDataException ivde) {
      logger.debug("Invalid data provided for installed software component version to software component version relation (\"{0}\").",
          new Object[] {MappingUtility.printValues(keyValues)});
      // The failure code is set before wrapping and rethrowing, so the caller can tell invalid
      // software component data apart from other failures.
      failureCode = ERROR_INVALID_SOFTCOMP_DATA;
      throw new CIMException(ivde);
    }
  }

  /**
   * Creates a support package element for given installed support package instance.
   * @param anInstalledSupportPackage instance for which the counterpart in SLD
   *        has to be searched
   * @return the created support package element
   * @throws CIMException if the key values are invalid
   */
  private DeltaElement createSupportPackageFromInstalledSupportPackage(
      InstalledSupportPackageInstance anInstalledSupportPackage) throws CIMException {

    // Values are positional and must follow the order of SUPPORT_PACKAGE_KEY_PROPS.
    String[] keyValues = new String[] {
        anInstalledSupportPackage.getElementTypeId(), anInstalledSupportPackage.getVendor(),
        anInstalledSupportPackage.getName(), anInstalledSupportPackage.getVersion()
    };
    try {
      DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
          SLDElementNames.C_SAP_SupportPackage, InstalledSupportPackageInstance.SUPPORT_PACKAGE_KEY_PROPS,
          keyValues, null, null);
      return result;
    } catch (InvalidDataException ivde) {
      logger.debug("Invalid data provided for installed support package to support package relation (\"{0}\").",
              new Object[] {MappingUtility.printValues(keyValues)});
      failureCode = ERROR_INVALID_SUPPORT_PACKAGE_DATA;
      throw new CIMException(ivde);
    }
  }

  /**
   * Creates a C_SAP_InstalledSoftwareComponent element for given InstalledSoftCompInstance.
   * @param iSCVInstance InstalledSoftCompInstance for which the C_SAP_InstalledSoftwareComponent
   *        element has to be created
   * @return new C_SAP_InstalledSoftwareComponent element with caption and description set
   * @throws CIMException if the reported data is invalid
   */
  private DeltaElement createInstalledSoftCompVersionElement(InstalledSoftCompInstance iSCVInstance)
      throws CIMException {
    // Positional keys in the order of INSTALLED_SOFT_COMP_VERSION_KEY_PROPS. State and operating
    // system are passed as decimal strings and typed through
    // INSTALLED_SOFT_COMP_VERSION_KEY_TYPES.
    String[] iSCVKeyValues = new String[] {iSCVInstance.getName(), iSCVInstance.getVersion(),
        Integer.toString(iSCVInstance.getSoftwareElementState()),
        Integer.toString(iSCVInstance.getTargetOperatingSystem()),
        iSCVInstance.getSoftwareElementID()};
    try {
      DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
          SLDElementNames.C_SAP_InstalledSoftwareComponent,
          InstalledSoftCompInstance.INSTALLED_SOFT_COMP_VERSION_KEY_PROPS, iSCVKeyValues,
          InstalledSoftCompInstance.INSTALLED_SOFT_COMP_VERSION_KEY_TYPES, null);
      // Caption is always written, while description is written only when reported.
      MappingUtility.changeValue(result, SLDElementNames.P_Caption, iSCVInstance.getCaption(), null, null);
      if (iSCVInstance.getDescription() != null) {
        MappingUtility.changeValue(result, SLDElementNames.P_Description, iSCVInstance.getDescription(), null, null);
      }
      return result;
    } catch (InvalidDataException ex) {
      logger.debug("Invalid data provided for installed software component (\"{0}\").",
              new Object[] {MappingUtility.printValues(iSCVKeyValues)});
      failureCode = ERROR_INVALID_SOFTCOMP_DATA;
      throw new CIMException(ex);
    }
  }

  /**
   * Creates a C_SAP_InstalledSupportPackage element for given InstalledSupportPackageInstance.
   * @param instSuppPackInstance InstalledSupportPackageInstance for which the C_SAP_InstalledSupportPackage
   *        element has to be created
   * @return new C_SAP_InstalledSupportPackage element with caption and description set
   * @throws CIMException if the reported data is invalid
   */
  private DeltaElement createInstalledSupportPackageElement(InstalledSupportPackageInstance instSuppPackInstance)
      throws CIMException {
    // Positional keys in the order of INSTALLED_SUPPORT_PACKAGE_KEY_PROPS, with state and
    // operating system as decimal strings.
    String[] ipfKeyValues = new String[] {instSuppPackInstance.name, instSuppPackInstance.version,
        String.valueOf(instSuppPackInstance.getSoftwareElementState()),
        String.valueOf(instSuppPackInstance.getTargetOperatingSystem()),
        instSuppPackInstance.softwareElementID};
    try {
      DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
          SLDElementNames.C_SAP_InstalledSupportPackage, InstalledSupportPackageInstance.INSTALLED_SUPPORT_PACKAGE_KEY_PROPS,
          ipfKeyValues, InstalledSupportPackageInstance.INSTALLED_SUPPORT_PACKAGE_KEY_TYPES, null);
      // Caption is always written, while description is written only when reported.
      MappingUtility.changeValue(result, SLDElementNames.P_Caption, instSuppPackInstance.getCaption(), null, null);
      if (instSuppPackInstance.getDescription() != null) {
        MappingUtility.changeValue(result, SLDElementNames.P_Description, instSuppPackInstance.getDescription(), null, null);
      }
      return result;
    } catch (InvalidDataException ex) {
      logger.debug("Invalid data provided for installed support package (\"{0}\").",
              new Object[] {MappingUtility.printValues(ipfKeyValues)});
      failureCode = ERROR_INVALID_SUPPORT_PACKAGE_DATA;
      throw new CIMException(ex);
    }
  }

  /**
   * List all installed software components associated with given system.
   *
   * @param systemElem an existing system instance
   * @return list of DeltaElements, corresponding to found instances
   * @throws CIMException from listAssociators
   */
  private List<DeltaElement> listSystemInstalledSoftComps(DeltaElement systemElem) throws CIMException {
    // Returns only installed components linked to the system through
    // C_SAP_InstalledSWComponentOnApplicationSystem.
    return listAssociators(systemElem, SLDElementNames.C_SAP_InstalledSWComponentOnApplicationSystem, null, null, null);
  }

  /**
   * For the input data, the installed software component instances are prepared in form of DeltaElements
   * and an analyzer evaluates the changes between those new elements and the existing ones associated
   * to the system. If the reported data is complete, outdated installed software component versions and
   * their installed support packages are removed.
   * Afterwards the installed support packages and the CR links are built for each installed software
   * component version.
   *
   * @param inData the current data object
   * @throws CIMException if updating the system group, the installed support packages or the CR links fails
   */
  private void buildNewInstalledSoftCompData(InstalledSoftCompSystemData inData) throws CIMException {
    List<InstalledSoftCompInstance> installedSoftCompInstances = inData.getInstalledSoftComps();
    // Pre-sized and filled in input order, so index i here matches index i of
    // installedSoftCompInstances. The loop after the analysis depends on that pairing.
    ArrayList<DeltaElement> installedSoftCompElemList = new ArrayList<DeltaElement>(installedSoftCompInstances.size());
    try {
      for (InstalledSoftCompInstance newISCInstance : installedSoftCompInstances) {
        // prepare a list of instSoftComp version DeltaElements
        DeltaElement newInstSoftCompVersionElem = createInstalledSoftCompVersionElement(newISCInstance);
        installedSoftCompElemList.add(newInstSoftCompVersionElem);
      }
      // analyze the installed Software Components of the physical system
      AssociatorsDeltaAnalyzer mySkeletonAnalyzer =
          new AssociatorsDeltaAnalyzer(this, systemElem,
                  SLDElementNames.C_SAP_InstalledSWComponentOnApplicationSystem,
                  SLDElementNames.ROLE_System, SLDElementNames.ROLE_Software);
      // With incomplete data the reported elements are only merged in, so unreported installed
      // versions stay associated. With complete data, unreported ones become candidates for
      // removal below.
      mySkeletonAnalyzer.setMergeMembers(!inData.isInstalledSoftCompInstancesComplete());
      mySkeletonAnalyzer.setMergeRoots(false);
      mySkeletonAnalyzer.evaluateAssociatorsDelta(installedSoftCompElemList, getCurrentDelta());
      // remove left outdated installed software component versions,
      // cascade the removal to installed support packages
      if (inData.isInstalledSoftCompInstancesComplete()) {
        // Support packages of each outdated version are removed before the members cleanup, while
        // the version they hang on is still associated with the system.
        List<DeltaElement> outdatedInstalledSoftCompVersions = mySkeletonAnalyzer.getDispensableButUsedMembers();
        for (DeltaElement deltaElement : outdatedInstalledSoftCompVersions) {
          removeInstSuppPackages(deltaElement);
        }
        mySkeletonAnalyzer.evaluateMembersCleanup(true, getCurrentDelta());
      }
      executeDelta();
    } catch (CIMException ce) {
      logger.error("Updating system group of installed software component versions failed for system: {0}:{1}",
          new Object[] {
          inData.getSystemCreationClassName(), inData.getSystemName()}, ce);
      // Rethrown after logging, so neither support packages nor CR links are built when the system
      // group update fails.
      throw ce;
    }
    // for each now existing installedSoftCompElem
    //  1. build the InstSoftCompCRLink and
    //  2. create the InstalledSupportPackage with InstSuppPack-Link (if an
    //     associated installed support package is reported)
    for (int i = 0; i < installedSoftCompInstances.size(); i++) {
      InstalledSoftCompInstance newISCInstance = installedSoftCompInstances.get(i);
      DeltaElement newISCElem = installedSoftCompElemList.get(i);
      // 2.
      try {
        createAndAssociateInstSuppPackage(newISCInstance, newISCElem);
      } catch (CIMException ce) {
        logger.error("Updating installed Support Package for installed software component version {0} failed;"
                + " associated system is {1}:{2}", new Object[] {
            newISCElem.toDisplayString(),
            inData.getSystemCreationClassName(), inData.getSystemName()}, ce);
        throw ce;
      }
      // 1.
      try {
        DeltaElement newSoftCompVersionElemFromSLD = evaluateSoftwareComponentVersion(newISCInstance);
        if (newSoftCompVersionElemFromSLD != null) {
          buildInstSoftCompCRLink(newSoftCompVersionElemFromSLD, newISCElem);
        }
      } catch (CIMException ce) {
        logger.error("Updating CR link for installed software component version {0} failed; associated system is {1}:{2}",
            new Object[] {
            newISCElem.toDisplayString(), inData.getSystemCreationClassName(), inData.getSystemName()}, ce);
        throw ce;
      }
    }
    // Applies anything still pending in the current delta after the per-component steps.
    executeDelta();
  }

}
