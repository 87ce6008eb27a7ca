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
 * Builder for the creation/update of InstalledSoftwareComponent instances
 * and related Catalog <-> RuntimeSystem correlation links.
 */
public class InstalledSoftCompBuilder extends AbstractInstalledSoftwareBuilder {

    private static final Logger logger = Logger.getLogger(InstalledSoftCompBuilder.class.getName());
    private DeltaElement        systemElem;             // Current system to be processed.

    /**
     * Constant for the default supplier name.
     */
    private static final String DEFAULT_SUPPLIER_NAME      = "InstalledSoftCompBuilder";
    // 201 Invalid installed software component data.
    static final int            ERROR_INVALID_SOFTCOMP_DATA        = 201;
    // 204 Invalid installed support package data.
    static final int            ERROR_INVALID_SUPPORT_PACKAGE_DATA = 204;

    /**
     * Sole constructor for this class.
     *
     * @param aCIMClient
     *            SLD connection client object
     */
    public InstalledSoftCompBuilder(WBEMClient aCIMClient) throws CIMException {
        super(aCIMClient);
        mySupplierName = DEFAULT_SUPPLIER_NAME;
    }

    /**
     * Check mandatory System and evaluate deltas for a model containing InstalledSoftwareComponent instances
     * and related correlation instances.
     *
     * @throws CIMException
     *             unspecific processing/communication error
     */
    @Override
    protected void buildDelta() throws CIMException {
        // Relies on accept() having admitted only InstalledSoftCompSystemData. Any other type
        // fails with ClassCastException.
        InstalledSoftCompSystemData iSCVData = (InstalledSoftCompSystemData) getCurrentData();

        // Make sure the reported system exists, creating a basic one if allowed
        checkSystemSync(iSCVData);

        // Must run before buildNewInstalledSoftCompData. Only one CR link may point at a given
        // software component version, so existing installed versions on the same software
        // component line are renamed to the new keys, and their old CR link is dissolved, before
        // the group sync or any new CR link can produce the conflict described above the move
        // method.
        moveReplacedInstalledSoftComps(iSCVData);

        buildNewInstalledSoftCompData(iSCVData);
    }

    /**
     * Check if existence of the system (e.g. created by this builder) is acceptable.
     * @param iSCVData
     * @throws CIMException
     */
    private void checkSystemSync(InstalledSoftCompSystemData iSCVData) throws CIMException {
        String iSCVSystemName = iSCVData.getSystemName();
        String iSCVSystemClassName = iSCVData.getSystemCreationClassName();
        try {
            // Stored in a field, because the move and group-sync steps use this system. refresh()
            // clears it.
            systemElem = retrieveSystemInstance(iSCVSystemClassName, iSCVSystemName);
            // Check if the system really exists, otherwise see if builder is allowed to create basic system
            if (!systemElem.hasInstance()) {
                if (!isCreateBasicSystemInstance()) {
                    // Failure code 1 marks a missing system, apart from the data errors 201 and
                    // 204.
                    failureCode = 1;
                    throw new CIMException("System not found with class = \"{0}\", name = \"{1}\"", new Object[] {
                            iSCVSystemClassName, iSCVSystemName });
                } else {
                    // Runs only when the builder is configured to create a basic system.
                    buildNewBasicSystemInstance(iSCVSystemClassName, iSCVSystemName);
                }
            }
        } catch (InvalidDataException ex) {
            // Invalid system class or name is reported as invalid installed software component
            // data.
            failureCode = ERROR_INVALID_SOFTCOMP_DATA;
            throw new CIMException("Invalid reported data found while checking existence of needed system, class = \"{0}\", name = \"{1}\"", new Object[] {
                    iSCVSystemClassName, iSCVSystemName }, ex);
        }
    }

    /**
     * Returns the required model version for this builder to work. This is the minimum version number required for using
     * the builder, no upper bound is calculated.
     *
     * @return version number for the minimum required model of this builder.
     */
    public Version getRequiredModelVersion() {
        // Minimum model version 1.5.15. Newer models are not rejected here.
        return new Version(1, 5, 15);
    }

    /**
     * Release all the cached data and queued next action definitions.
     */
    public void refresh() throws CIMException {
        // Clears per-run state so a new run starts with no failure code and no system.
        failureCode = 0;
        systemElem = null;
    }

    /**
     * Returns true for all InstalledSoftCompSystemData objects.
     *
     * @return Returns true for instances of {@link InstalledSoftCompSystemData}.
     * @see com.sap.sld.api.builder.IBuilder#accept(com.sap.sld.api.builder.IData)
     */
    public boolean accept(IData dataObj) {
        if (dataObj instanceof InstalledSoftCompSystemData) {
            return true;
        } else {
            return false;
        }
    }

// Square of Hell:
//
// InstSoftCompVersion1 --- SoftCompLine ---- SoftCompVersion1
//          |                    |                    |
// InstSoftCompVersion2    InstSoftCompVersion2.1  SoftCompVersion2
//
// Moving of InstSoftCompVersion1 hidden in the existing model:
//   A) from SoftCompVersion1 to SoftCompVersion2   OR
//   B) from SoftCompVersion2.1 to SoftCompVersion1
//
// Underlying conflict:
//   - OTHER existing installed software component version (Version2) relates via CR to the SAME target SoftCompVersion (Version1)
// OR
//   - OTHER new installed software component version (Version2.1) relates via CR to the SAME target SoftCompVersion (Version1)
//
// Preventive Solution:
//   - Avoid the conflict by dissolution of the link BEFORE all other actions
//     which might create new conflicts.

    /**
     * Detect and prepare removing of Installed Software Component Version instances which would cause
     * conflicting SoftwareComponentVersion <-> SoftwareComponentLine links. These links can conflict in case
     * 2 different installed software components link to the same target software component. Only one such link
     * is possible, so we have to take care of that.
     * @param iSCVData
     * @throws CIMException
     */
    private void moveReplacedInstalledSoftComps(InstalledSoftCompSystemData iSCVData) throws CIMException {
        HashMap<DeltaElement, DeltaElement> correspondingLineMap = new HashMap<DeltaElement, DeltaElement>();

        // First extract the Installed Software Component Line implicitly contained in the existing installed software component versions
        // (via their related software component version)
        List<DeltaElement> existingInstalledSoftCompVersionList = listSystemInstalledSoftComps(systemElem);

        for (DeltaElement existingInstalledSoftCompVersion : existingInstalledSoftCompVersionList) {
            // Existing installed versions without a CR link, or whose software component version
            // has no line, are skipped and never moved.
            DeltaElement existingSoftCompVersionElemFromSLD = evaluateSoftwareComponentVersion(existingInstalledSoftCompVersion);
            if (existingSoftCompVersionElemFromSLD == null) {
                continue;
            }
            DeltaElement softwareComponentLineElem = evaluateSoftwareComponentLine(existingSoftCompVersionElemFromSLD);
            if (softwareComponentLineElem == null) {
                continue;
            }
            // Keyed by line. If several existing installed versions share one line, the one listed
            // last wins, and only it can become a move candidate.
            correspondingLineMap.put(softwareComponentLineElem, existingInstalledSoftCompVersion);
        }

        // Then extract the Installed Software Component Line implicitly contained in the new installed software component versions
        // (via their related software component version)
        List<InstalledSoftCompInstance> newInstalledSoftCompInstances = iSCVData.getInstalledSoftComps();
        for (InstalledSoftCompInstance newInstalledSoftCompVersionInstance : newInstalledSoftCompInstances) {
            // New instances whose software component version is not in the catalog are skipped
            // here. They also get no CR link later.
            DeltaElement newSoftCompVersionElemFromSLD = evaluateSoftwareComponentVersion(newInstalledSoftCompVersionInstance);
            if (newSoftCompVersionElemFromSLD == null) {
                continue;
            }
            DeltaElement softwareComponentLineElem = evaluateSoftwareComponentLine(newSoftCompVersionElemFromSLD);
            if (softwareComponentLineElem == null) {
                continue;
            }

            // Now compare the new extracted 'old' and new 'new' Software Component lines and gather data for a possible CR move.
            DeltaElement correspondingExistingInstalledSoftwareComponentVersion = correspondingLineMap.get(softwareComponentLineElem);
            if (correspondingExistingInstalledSoftwareComponentVersion != null) {
                DeltaElement newInstalledSoftCompElem = createInstalledSoftCompVersionElement(newInstalledSoftCompVersionInstance);
                // Same key as the existing installed version, so there is nothing to move.
                if (correspondingExistingInstalledSoftwareComponentVersion.equals(newInstalledSoftCompElem)) {
                    continue;
                }
                // correspondingLineMap is not updated after a move, so a second new instance on
                // the same line is compared with the same existing element again.
                moveInstSoftCompVersion(newInstalledSoftCompVersionInstance, correspondingExistingInstalledSoftwareComponentVersion, newSoftCompVersionElemFromSLD, iSCVData);
            }
        }

    }

    private DeltaElement evaluateSoftwareComponentVersion(InstalledSoftCompInstance installedSoftCompVersionInstance) throws CIMException {
        DeltaElement newSoftCompVersionElem = createSoftCompVersionFromInstalledSoftComp(installedSoftCompVersionInstance);
        // Returns null when the catalog has no such version. Callers skip that instance.
        DeltaElement newSoftCompVersionElemFromSLD = retrieveObject(newSoftCompVersionElem);
        if (!newSoftCompVersionElemFromSLD.hasInstance()) {
            logger.debug("Software Component not found in Software Catalog: \"{0}\".", new Object[] { newSoftCompVersionElem.toDisplayString() });
            return null;
        }
        return newSoftCompVersionElemFromSLD;
    }

    private DeltaElement evaluateSoftwareComponentVersion(DeltaElement installedSoftCompVersion) throws CIMException {
        // Follows SoftwareComponentType to the catalog software component version. When there are
        // several, only the first is used.
        List<DeltaElement> softwareComponentLineList = listAssociators(installedSoftCompVersion, SLDElementNames.C_SAP_SoftwareComponentType, null, null, null);
        if (softwareComponentLineList.size() <= 0) {
            logger.debug("Installed Software Component Version not associated with Software Catalog: \"{0}\".",
                    new Object[] { installedSoftCompVersion.toDisplayString() });
            return null;
        }
        return softwareComponentLineList.get(0);
    }

    // Queues deletion of the CR links from the installed software component version to its software component version.
    private void evaluateRemoveOfLinkToCR(DeltaElement installedSoftCompVersion) throws CIMException {
        // Only references where the installed version is Dependent and the SoftwareComponent is
        // Antecedent.
        List<DeltaElement> softwareComponentLineList = listReferences(installedSoftCompVersion, SLDElementNames.C_SAP_SoftwareComponentType, SLDElementNames.ROLE_Dependent,
            SLDElementNames.C_SAP_SoftwareComponent, SLDElementNames.ROLE_Antecedent);
        for (DeltaElement softwareComponentType : softwareComponentLineList) {
            // Only queued. The caller's executeDelta commits it.
            evaluateDeleteDelta(softwareComponentType, getCurrentDelta());
        }
    }

    private DeltaElement evaluateSoftwareComponentLine(DeltaElement softCompVersion) throws CIMException {
        // Only the first line is used when a version is a member of several.
        List<DeltaElement> softwareComponentLineList = listAssociators(softCompVersion, SLDElementNames.C_SAP_MemberOfComponentLine, null, null, null);
        if (softwareComponentLineList.size() <= 0) {
            logger.debug("Software Component Version not associated with Software Component Line: \"{0}\".", new Object[] { softCompVersion.toDisplayString() });
            return null;
        }
        return softwareComponentLineList.get(0);
    }

    private void moveInstSoftCompVersion(InstalledSoftCompInstance newInstSoftCompVersionInstance, DeltaElement existingInstSoftCompVersionElem, DeltaElement newSoftCompVersionElem, InstalledSoftCompSystemData iSCVData) {
        try {
            // The old CR link is queued for deletion before the rename, so the renamed element
            // does not keep a link to its previous software component version that could collide
            // with the one built later by buildInstSoftCompCRLink.
            evaluateRemoveOfLinkToCR(existingInstSoftCompVersionElem);
            DeltaElement newInstSoftCompVersionElem = createInstalledSoftCompVersionElement(newInstSoftCompVersionInstance);
            evaluateRenameDelta(newInstSoftCompVersionElem, existingInstSoftCompVersionElem, true, getCurrentDelta());
            // Commits the removal and rename at once. A failure here is only logged as a warning,
            // and buildDelta goes on with the group sync.
            executeDelta();
        } catch (CIMException ex) {
            logger.warning("Error while moving existing installed software component {0}, System {1}:{2}", new Object[] {
                    existingInstSoftCompVersionElem.toDisplayString(), iSCVData.getSystemCreationClassName(), iSCVData.getSystemName() }, ex);
        }
    }


    private void buildInstSoftCompCRLink(DeltaElement newSoftCompVersionElem, DeltaElement newInstSoftCompVersionElem) throws CIMException {
        // A one-element list makes this software component version the only CR target of the
        // installed version.
        ArrayList<DeltaElement> softCompVersionList = new ArrayList<DeltaElement>(1);
        softCompVersionList.add(newSoftCompVersionElem);
        AssociatorsDeltaAnalyzer myCRAnalyzer = new AssociatorsDeltaAnalyzer(this, newInstSoftCompVersionElem,
                SLDElementNames.C_SAP_SoftwareComponentType /* SoftwareComponent */,
                SLDElementNames.ROLE_Dependent /* InstalledSoftwareComponent */,
                SLDElementNames.ROLE_Antecedent /* SoftwareComponent */ );
        myCRAnalyzer.setSynchronizeMembers(false);
        // Merging is off, as with the system group when data is complete, so the given list is
        // taken as the full set of targets.
        myCRAnalyzer.setMergeMembers(false);
        myCRAnalyzer.evaluateAssociatorsDelta(softCompVersionList, getCurrentDelta());
        executeDelta();
    }

    private void removeInstSuppPackages(DeltaElement existingInstSoftCompVersionElem) throws CIMException {
        List<DeltaElement> existingInstalledSupportPackageList = listAssociators(existingInstSoftCompVersionElem, SLDElementNames.C_SAP_InstalledSupportPackageSoftwareComponent,
                SLDElementNames.C_SAP_InstalledSupportPackage, SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
        for (DeltaElement existingInstSuppPackElem : existingInstalledSupportPackageList) {
            // Queued per package and committed once after the loop.
            evaluateDeleteDelta(existingInstSuppPackElem, getCurrentDelta());
            logger.debug("Removed existing installed support package while moving\nInstalled software component version {0}\nInstalled support package {1}",
                    new Object[] {
                        existingInstSoftCompVersionElem.toDisplayString(), existingInstSuppPackElem.toDisplayString() });
        }
        executeDelta();
    }

    private void createAndAssociateInstSuppPackage(InstalledSoftCompInstance newInstSoftCompVersionInstance, DeltaElement newInstSoftCompVersionElem) throws CIMException {
        InstalledSupportPackageInstance newISPInstance = newInstSoftCompVersionInstance.getInstalledSupportPackage();

        // Create new Installed Support Package

        ArrayList<DeltaElement> installedSupportPackageList = new ArrayList<DeltaElement>(1);
        DeltaElement newInstSuppPackElem = null;
        // A null support package still goes through the analyzer with an empty list, so the
        // cleanup below can drop packages that are no longer reported for this component.
        if (newISPInstance != null) {
            newInstSuppPackElem = createInstalledSupportPackageElement(newISPInstance);
            installedSupportPackageList.add(newInstSuppPackElem);
        }
        AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(this, newInstSoftCompVersionElem, SLDElementNames.C_SAP_InstalledSupportPackageSoftwareComponent,
                SLDElementNames.ROLE_Antecedent /* InstalledSoftwareComponent */, SLDElementNames.ROLE_Dependent /* SupportPackage */ );
        myAnalyzer.setSynchronizeRoot(false);
        myAnalyzer.setSynchronizeMembers(true);
        myAnalyzer.setMergeMembers(false);
        myAnalyzer.evaluateAssociatorsDelta(installedSupportPackageList, getCurrentDelta());
        myAnalyzer.evaluateMembersCleanup(true, getCurrentDelta());
        // Commits before building the CR link, so the installed support package element exists
        // when the link to its SupportPackage is evaluated.
        executeDelta();

        // Without a reported support package there is no CR link to build.
        if (newISPInstance == null) {
            return; // Nothing further to do here...
        }

        // Build correlation to SupportPackage for the new Installed Support Package instance.

        ArrayList<DeltaElement> supportPackageList = new ArrayList<DeltaElement>(1);
        DeltaElement supportPackageElem = createSupportPackageFromInstalledSupportPackage(newISPInstance);
        supportPackageList.add(supportPackageElem);
        AssociatorsDeltaAnalyzer myCRAnalyzer = new AssociatorsDeltaAnalyzer(this, newInstSuppPackElem,
                SLDElementNames.C_SAP_SupportPackageType /* SupportPackage */,
                SLDElementNames.ROLE_Dependent /* InstalledSupportPackage */,
                SLDElementNames.ROLE_Antecedent /* SupportPackage */ );
        myCRAnalyzer.setSynchronizeRoot(false);
        myCRAnalyzer.setSynchronizeMembers(false);
        myCRAnalyzer.setMergeMembers(false);
        // Only the CR link from this installed support package is evaluated. The given
        // SupportPackage is its only target.
        myCRAnalyzer.setMergeRoots(false);
        myCRAnalyzer.evaluateAssociatorsDelta(supportPackageList, getCurrentDelta());
        executeDelta();
    }

    /**
     * Convenience construct a software component version element reference from its core 4 keys.
     *
     * @param anInstalledSoftwareComponent model instance
     * @return Software component version element reference
     * @throws CIMException
     */
    private DeltaElement createSoftCompVersionFromInstalledSoftComp(InstalledSoftCompInstance anInstalledSoftwareComponent) throws CIMException {
        // Order must match SOFT_COMP_VERSION_KEY_PROPS: element type id, vendor, name, version.
        String[] keyValues = new String[] {
            anInstalledSoftwareComponent.getElementTypeId(), anInstalledSoftwareComponent.getVendor(),
            anInstalledSoftwareComponent.getName(), anInstalledSoftwareComponent.getVersion() };
        try {
            DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
                SLDElementNames.C_SAP_SoftwareComponent, InstalledSoftCompInstance.SOFT_COMP_VERSION_KEY_PROPS, keyValues, null, null);
            return result;
        } catch (InvalidDataException ivde) {
            logger.debug("Invalid data provided for installed software component version to software component version relation (\"{0}\").",
                new Object[] { MappingUtility.printValues(keyValues) });
            // Sets the code before rethrowing, so the caller can tell invalid data from
            // communication errors.
            failureCode = ERROR_INVALID_SOFTCOMP_DATA;
            throw new CIMException(ivde);
        }
    }

    private DeltaElement createSupportPackageFromInstalledSupportPackage(InstalledSupportPackageInstance anInstalledSupportPackage) throws CIMException {
        String[] keyValues = new String[] {
            anInstalledSupportPackage.getElementTypeId(), anInstalledSupportPackage.getVendor(),
            anInstalledSupportPackage.getName(), anInstalledSupportPackage.getVersion() };
        try {
            DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
                    SLDElementNames.C_SAP_SupportPackage, InstalledSupportPackageInstance.SUPPORT_PACKAGE_KEY_PROPS, keyValues, null, null);
            return result;
        } catch (InvalidDataException ivde) {
            logger.debug("Invalid data provided for installed support package to support package relation (\"{0}\").",
                new Object[] { MappingUtility.printValues(keyValues) });
            failureCode = ERROR_INVALID_SUPPORT_PACKAGE_DATA;
            throw new CIMException(ivde);
        }
    }

    /**
     * Convenience construct a InstalledSoftwareComponent remote element reference from its
     * core properties. Optional properties will also be set if available in the supplied instance.
     *
     * @param iSCVInstance
     *            source reported installed software model instance
     * @return installed software component element reference
     * @throws CIMException
     */
    private DeltaElement createInstalledSoftCompVersionElement(InstalledSoftCompInstance iSCVInstance) throws CIMException {
        // Order must match INSTALLED_SOFT_COMP_VERSION_KEY_PROPS and KEY_TYPES. State and
        // operating system are ints passed as decimal strings, e.g. state 3 becomes "3", and are
        // typed UINT16.
        String[] iSCVKeyValues = new String[] {
            iSCVInstance.getName(), iSCVInstance.getVersion(),
            Integer.toString(iSCVInstance.getSoftwareElementState()),
            Integer.toString(iSCVInstance.getTargetOperatingSystem()),
            iSCVInstance.getSoftwareElementID() };
        try {
            DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
                    SLDElementNames.C_SAP_InstalledSoftwareComponent, InstalledSoftCompInstance.INSTALLED_SOFT_COMP_VERSION_KEY_PROPS,
                    iSCVKeyValues, InstalledSoftCompInstance.INSTALLED_SOFT_COMP_VERSION_KEY_TYPES, null);
            // Optional properties.
            MappingUtility.changeValue(result, SLDElementNames.P_Caption, iSCVInstance.getCaption(), null, null);
            if (iSCVInstance.getDescription() != null) {
                MappingUtility.changeValue(result, SLDElementNames.P_Description, iSCVInstance.getDescription(), null, null);
            }
            return result;
        } catch (InvalidDataException ex) {
            logger.debug("Invalid data provided for installed software component (\"{0}\").", new Object[] { MappingUtility.printValues(iSCVKeyValues) });
            failureCode = ERROR_INVALID_SOFTCOMP_DATA;
            throw new CIMException(ex);
        }
    }

    /**
     * Convenience construct a InstalledSupportPackage remote element reference from its
     * core properties. Optional properties will also be set if available in the supplied instance.
     *
     * @param instSuppPackInstance
     *            source reported installed support package model instance
     * @return installed support package element reference
     * @throws CIMException
     */
    private DeltaElement createInstalledSupportPackageElement(InstalledSupportPackageInstance instSuppPackInstance) throws CIMException {
        // Order must match INSTALLED_SUPPORT_PACKAGE_KEY_PROPS and KEY_TYPES.
        String[] ipfKeyValues = new String[] {
            instSuppPackInstance.name, instSuppPackInstance.version,
            String.valueOf(instSuppPackInstance.getSoftwareElementState()),
            String.valueOf(instSuppPackInstance.getTargetOperatingSystem()),
            instSuppPackInstance.softwareElementID };
        try {
            DeltaElement result = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
                    SLDElementNames.C_SAP_InstalledSupportPackage, InstalledSupportPackageInstance.INSTALLED_SUPPORT_PACKAGE_KEY_PROPS,
                    ipfKeyValues, InstalledSupportPackageInstance.INSTALLED_SUPPORT_PACKAGE_KEY_TYPES, null);
            // Now set optional attributes.
            MappingUtility.changeValue(result, SLDElementNames.P_Caption, instSuppPackInstance.getCaption(), null, null);
            if (instSuppPackInstance.getDescription() != null) {
                MappingUtility.changeValue(result, SLDElementNames.P_Description, instSuppPackInstance.getDescription(), null, null);
            }
            return result;
        } catch (InvalidDataException ex) {
            logger.debug("Invalid data provided for installed support package (\"{0}\").", new Object[] { MappingUtility.printValues(ipfKeyValues) });
            // Support package data errors use their own code, 204.
            failureCode = ERROR_INVALID_SUPPORT_PACKAGE_DATA;
            throw new CIMException(ex);
        }
    }

    /**
     * Get SoftCompInstances associated to the System.
     *
     * @param systemElem System element to get SoftCompInstances for.
     * @throws CIMException Error related to communication with the object server.
     */
    private List<DeltaElement> listSystemInstalledSoftComps(DeltaElement systemElem) throws CIMException {
        // Installed versions linked to the system through InstalledSWComponentOnApplicationSystem,
        // used as the existing side of the move check.
        return listAssociators(systemElem, SLDElementNames.C_SAP_InstalledSWComponentOnApplicationSystem, null, null, null);
    }
    /**
     * Create delta elements from the supplied installed software component and install support package model instances,
     * see if existing elements should be updated and create the delta.
     *
     * @param inData input data structure
     * @throws CIMException delta creation error
     */
    private void buildNewInstalledSoftCompData(InstalledSoftCompSystemData inData) throws CIMException {
        List<InstalledSoftCompInstance> installedSoftCompInstances = inData.getInstalledSoftComps();
        // Filled in the same order as installedSoftCompInstances, so index i in the loop below
        // pairs each instance with its own element.
        ArrayList<DeltaElement> installedSoftCompElemList = new ArrayList<DeltaElement>(installedSoftCompInstances.size());
        try {
            // Create a list of delta elements from the given input instances.
            for (InstalledSoftCompInstance newISCInstance : installedSoftCompInstances) {
                // One invalid instance throws here, after failureCode is set, and aborts the whole
                // group before any delta is built.
                DeltaElement newInstSoftCompVersionElem = createInstalledSoftCompVersionElement(newISCInstance);
                installedSoftCompElemList.add(newInstSoftCompVersionElem);
            }

            // Prepare the AssociatorsDeltaAnalyzer to create the delta for the system group.
            AssociatorsDeltaAnalyzer mySkeletonAnalyzer = new AssociatorsDeltaAnalyzer(this, systemElem,
                    SLDElementNames.C_SAP_InstalledSWComponentOnApplicationSystem,
                    SLDElementNames.ROLE_System /* System */ ,
                    SLDElementNames.ROLE_Software /* InstalledSoftwareElement */);
            // Incomplete data merges, so installed versions on the system that were not reported
            // are kept. Complete data makes them dispensable, and they are handled by the cleanup
            // below.
            mySkeletonAnalyzer.setMergeMembers(!inData.isInstalledSoftCompInstancesComplete());
            mySkeletonAnalyzer.setMergeRoots(false);
            mySkeletonAnalyzer.evaluateAssociatorsDelta(installedSoftCompElemList, getCurrentDelta());

            // See if the discovered data is complete and if we have to do occasions like cleanup. If yes:
            // Cleanup InstalledSupportPackage instances which are no longer used and/or their associations, using two-step cleanup.
            // For the system group: Do standard cleanup for all associations recognized by the WBEM server.
            if (inData.isInstalledSoftCompInstancesComplete()) {
                List<DeltaElement> outdatedInstalledSoftCompVersions = mySkeletonAnalyzer.getDispensableButUsedMembers();
                // Support packages of outdated installed versions are deleted and committed first,
                // so their CR links cannot conflict with the following modify delta of the
                // installed version.
                for (DeltaElement deltaElement : outdatedInstalledSoftCompVersions) {
                    // Explicitly remove associated Installed Support Package instances first to have no conflicting CR links
                    // for the following Installed Software Component Version Modify delta.
                    removeInstSuppPackages(deltaElement);
                }
                // Cleanup runs only for complete data. With incomplete data nothing is removed
                // from the system group.
                mySkeletonAnalyzer.evaluateMembersCleanup(true, getCurrentDelta());
            }
            // Commits the system group before the per-component loop, because support package and
            // CR link deltas refer to these installed version elements.
            executeDelta();
        } catch (CIMException ce) {
            logger.error("Updating system group of installed software component versions failed for system: {0}:{1}", new Object[] {
                inData.getSystemCreationClassName(), inData.getSystemName() }, ce);
            throw ce;
        }

        // Each step commits its own delta. A failure is logged and rethrown, and components
        // handled earlier in the loop stay committed.
        for (int i = 0; i < installedSoftCompInstances.size(); i++) {
            InstalledSoftCompInstance newISCInstance = installedSoftCompInstances.get(i);
            DeltaElement newISCElem = installedSoftCompElemList.get(i);

            try {
                createAndAssociateInstSuppPackage(newISCInstance, newISCElem);
            } catch (CIMException ce) {
                logger.error("Updating installed Support Package for installed software component version {0} failed; associated system is {1}:{2}", new Object[] {
                        newISCElem.toDisplayString(), inData.getSystemCreationClassName(), inData.getSystemName() }, ce);
                throw ce;
            }

            // Build correlation to SoftwareComponent for the new Installed Software Component instances.
            try {
                DeltaElement newSoftCompVersionElemFromSLD = evaluateSoftwareComponentVersion(newISCInstance);
                if (newSoftCompVersionElemFromSLD != null) {
                    buildInstSoftCompCRLink(newSoftCompVersionElemFromSLD, newISCElem);
                }
            } catch (CIMException ce) {
                logger.error("Updating CR link for installed software component version {0} failed; associated system is {1}:{2}", new Object[] {
                        newISCElem.toDisplayString(), inData.getSystemCreationClassName(), inData.getSystemName() }, ce);
                throw ce;
            }
        }

        // Commits anything still queued in the current delta.
        executeDelta();
    }

}
