package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.AssociatorsDeltaAnalyzer;
import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.GenericDeltaBuilder;
import com.sap.sld.api.builder.IData;
import com.sap.sld.api.builder.IDelta;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.MappingUtility;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.GUID;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Delta builder to support copying SAP software components from source
 * version to target version. The transformed software component is added
 * to the software component line of the source software component, and the
 * relationships to other software components (dependencies to predecessors,
 * requisites) are copied as well.
 */
public class SoftCompVersionCopyBuilder extends GenericDeltaBuilder {
    /**
     * Logger of this class.
     */
    private static final Logger logger = Logger.getLogger(SoftCompVersionCopyBuilder.class
            .getName());

    /**
     * Mapping table to store the copy assignment for each software component.
     */
    private final HashMap<DeltaElement, VersionCopyAssignment> componentAssignmentMap 
        = new HashMap<DeltaElement, VersionCopyAssignment>();

    /**
     * Mapping table to store the reference to the software component line
     * a particular software component belongs to.
     */
    private final HashMap<DeltaElement, DeltaElement> componentLineMap 
        = new HashMap<DeltaElement, DeltaElement>();

    /**
     * Mapping table to store the references to the requisites
     * of each software component.
     */
    private final HashMap<DeltaElement, List<DeltaElement>> componentRequisiteMap 
        = new HashMap<DeltaElement, List<DeltaElement>>();
    
    /**
     * Mapping table to store the result of the transformation
     * for each source software component.
     */
    private final HashMap<DeltaElement, DeltaElement> componentTransformationMap 
        = new HashMap<DeltaElement, DeltaElement>();

    /**
     * Builds a "copy software component version" builder.
     * 
     * @param aCIMClient the CIMClient object to be used for server communication
     * @throws CIMException if the superclass initialization fails
     */
    public SoftCompVersionCopyBuilder(WBEMClient aCIMClient) throws CIMException {
        super(aCIMClient);
    }

    /**
     * @see com.sap.sld.api.builder.GenericDeltaBuilder#buildDelta()
     */
    @Override
    protected void buildDelta() throws CIMException {
        // The cast holds because accept admits only VersionCopyData. The steps below must run in
        // this order. readSourceGroups fills the maps, calculateTransformation reads them, and the
        // target components have to exist on the server before the predecessor and requisite
        // associations refer to them.
        VersionCopyData copyData = (VersionCopyData)getCurrentData();
        //test for equality of source and target version string
        copyData.checkVersions();
        try {
            //ensure, that PPMS number is set to 0
            MappingUtility.changeKeyValue(copyData.getTargetElem(), 
                    SLDElementNames.P_ElementTypeID, "0", null, null);
        }
        catch (InvalidDataException ivde) {
            throw new CIMException("Failed to set PPMS number to 0 for copy target {0}",
                    new Object[]{copyData.getTargetElem().toDisplayString()}, ivde);
        }
        //collect the data about the software component version to be copied
        readSourceGroups(copyData, false);
        //calculate the target components for the collected source components
        calculateTransformation(copyData);
        //add the newly created components to the software component lines they are to be 
        //added according to the results of the calculation
        createTargetSCLineGroups();
        //create the "direct" predecessor dependencies to the new components
        createSuccessorDependencies();
        //and create the requisite dependencies of the new components
        createRequisiteDependencies();
    }

    /**
     * @see com.sap.sld.api.builder.IDeltaBuilder#getSupplierName()
     */
    @Override
    public String getSupplierName() {
        return "SoftCompVersionCopyBuilder";
    }

    /**
     * @see com.sap.sld.api.builder.IDeltaBuilder#getRequiredModelVersion()
     */
    @Override
    public Version getRequiredModelVersion() {
        return new Version(1, 4, 15);
    }

    /**
     * @see com.sap.sld.api.builder.GenericDeltaBuilder#refresh()
     */
    @Override
    public void refresh() throws CIMException {
        //cleanup the temporary data objects used during delta build; they are refilled by the
        //buildDelta method.
        componentAssignmentMap.clear();
        // All four maps act as caches: readSourceGroups fills an entry only if it is missing.
        // Without clearing them, a later build would reuse the lines, assignments and requisites
        // found for the previous data object.
        componentLineMap.clear();
        componentRequisiteMap.clear();
        componentTransformationMap.clear();
    }
    
    /**
     * Accepts data objects of type <code>VersionCopyData</code>.
     * @param dataObj a data objects submitted to the current supplier
     * @return true, if the object is of type <code>VersionCopyData</code>
     */
    @Override
    public boolean accept(IData dataObj) {
        // buildDelta casts the current data to VersionCopyData without checking, so this filter is
        // what keeps that cast from failing.
        if(dataObj instanceof VersionCopyData)
            return true;
        else
            return false;
    }

    //helper methods
    /**
     * Reads the information for the software component which is the source
     * of the software component version copying: its software component line,
     * its copy assignment, its requisites and the lines of the requisites.
     * @param copyData data object which contains the rules for copying software 
     *  component versions
     * @param indirectCopy if true the indirect copy assignment is used, otherwise
     *  the direct one
     * @throws CIMException if the data structure of software components not fulfills
     *  the basic requirements
     */
    void readSourceGroups(VersionCopyData copyData, boolean indirectCopy) throws CIMException {
        DeltaElement sourceComponentElem = copyData.getSourceElem();
        if (sourceComponentElem == null)
            throw new CIMException("Source software component to be copied is not defined", null);
        if (!sourceComponentElem.hasInstance())
            throw new CIMException("Source software component element {0} submitted without instance",
                    new Object[]{sourceComponentElem.toDisplayString()});
        // Each map is filled only if it has no entry for the source yet, so a repeated call keeps
        // the values found first.
        if (!componentLineMap.containsKey(sourceComponentElem)) {
            List<DeltaElement> nextScLineList = listAssociators(sourceComponentElem,
                    SLDElementNames.C_SAP_MemberOfComponentLine, null, null, null);
            // Only the first line returned is kept. A source without a line gets no entry, and
            // createTargetSCLineGroups then creates its target stand-alone.
            if (nextScLineList.size() > 0) {
                componentLineMap.put(sourceComponentElem, nextScLineList.get(0));
            }
        }
        if (!componentAssignmentMap.containsKey(sourceComponentElem)) {
            VersionCopyAssignment scAssignment;
            // The rule is chosen by the source's Version key. buildDelta passes false, so the
            // source itself is always copied by its direct rule.
            if (!indirectCopy) {
                scAssignment = copyData.getDirectCopyAssignment(
                        sourceComponentElem.getMyInstanceName()
                        .getValue(SLDElementNames.P_Version));
            }
            else {
                scAssignment = copyData.getIndirectCopyAssignment(
                        sourceComponentElem.getMyInstanceName()
                        .getValue(SLDElementNames.P_Version));
            }
            componentAssignmentMap.put(sourceComponentElem, scAssignment);
        }
        if (!componentRequisiteMap.containsKey(sourceComponentElem)) {
            List<DeltaElement> nextScReqList = listAssociators(sourceComponentElem,
                    SLDElementNames.C_SAP_ComponentComponentRequisite, 
                    SLDElementNames.C_SAP_SoftwareComponent, 
                    SLDElementNames.ROLE_Dependent, 
                    SLDElementNames.ROLE_Antecedent);
            // Requisites get no entry in componentAssignmentMap; calculateTransformation maps them
            // with the indirect rule instead. Their lines are stored because mapNonCopiedSC
            // searches the members of that line for the existing target version.
            componentRequisiteMap.put(sourceComponentElem, nextScReqList);
            //remember the lines where all requisites are involved
            for (int i = 0; i < nextScReqList.size(); i++) {
                DeltaElement nextReqElem = nextScReqList.get(i);
                List<DeltaElement> nextReqScLineList = listAssociators(nextReqElem, 
                        SLDElementNames.C_SAP_MemberOfComponentLine, null, null, null);
                if (nextReqScLineList.size() > 0) {
                    // A requisite without a line gets no line entry, so mapNonCopiedSC finds no
                    // target for it and it is dropped from the copied requisites.
                    componentLineMap.put(nextReqElem, nextReqScLineList.get(0));
                }
            }
        }
    }
    
    /**
     * Calculates the target software components that should be added to the
     * lines of source software components according to the rules specified 
     * in <code>copyData</code>.
     * Note: no dependencies to predecessors or dependencies to requisites
     * are created within this method - this is the job of the next two
     * steps.
     * @param copyData data object which contains the rules for copying software 
     *  component versions
     * @throws CIMException in case of errors during software component version
     *  transformation
     */
    void calculateTransformation(VersionCopyData copyData) throws CIMException {
        //calculate the transformation for all possible software components
        Iterator<Map.Entry<DeltaElement, VersionCopyAssignment>> compIter = 
            componentAssignmentMap.entrySet().iterator();
        // Copied components must be mapped before the requisite loop runs. mapNonCopiedSC returns
        // early for anything already mapped, so an element mapped here keeps its computed target.
        while (compIter.hasNext()) {
            Map.Entry<DeltaElement, VersionCopyAssignment> nextCompEntry = compIter.next();
            DeltaElement nextSourceCompElem = nextCompEntry.getKey();
            VersionCopyAssignment nextAssignment = nextCompEntry.getValue();
            if (nextAssignment.isToBeCopied()) {
                mapCopiedSC(copyData, nextSourceCompElem, nextAssignment);
            }
            else {
                mapNonCopiedSC(nextSourceCompElem, nextAssignment);
            }
        }
        Iterator<List<DeltaElement>> reqIter = componentRequisiteMap.values().iterator();
        while (reqIter.hasNext()) {
            List<DeltaElement> nextReqList = reqIter.next();
            for (int i = 0; i < nextReqList.size(); i++) {
                DeltaElement nextReqElem = nextReqList.get(i);
                // Requisites always use the indirect rule, whatever flag was passed to
                // readSourceGroups.
                VersionCopyAssignment nextReqAssignment = copyData.getIndirectCopyAssignment(
                        nextReqElem.getMyInstanceName().getValue(SLDElementNames.P_Version));
                // If no line member matches, no mapping is stored, and buildTransformedRequisites
                // later skips this requisite.
                mapNonCopiedSC(nextReqElem, nextReqAssignment);
            }
        }
    }

    /**
     * Helper method to build transformed software component instance for
     * the source software component in this iteration step. 
     * This method calculates the correct versions (and vendors) depending on
     * the assignment specified; the calculated instances
     * are added to the component transformation map.
     * @param copyData the data object to be processed
     * @param nextSourceCompElem the source software component instance
     * @param nextAssignment the assignment object to describe which 
     *  transformation should be executed for this software component
     * @throws CIMException if the instance for the software component is not set
     *  or the instance retrieval for the target software component cannot be 
     *  finished
     */
    private void mapCopiedSC(VersionCopyData copyData,
            DeltaElement nextSourceCompElem, VersionCopyAssignment nextAssignment)
            throws CIMException {
        DeltaElement copyTarget = copyData.getTargetElem();
        if (copyTarget == null)
            throw new CIMException("Failed to calculate the transformation of software components (no copy target)", null);
        if (!nextSourceCompElem.hasInstance())
            throw new CIMException("Copy source instance of {0} not set", 
                    new Object[]{nextSourceCompElem.toDisplayString()});
        String oldVersion = nextAssignment.getSourceVersion();
        String newVersion = nextAssignment.getTargetVersion();
        String newVendor = null;
        String oldVendor = null;
        // The work is done on a clone so the source element keeps its key values. The source is
        // still needed unchanged as the map key and as Antecedent of the successor association.
        DeltaElement nextTargetCompElem = (DeltaElement)nextSourceCompElem.clone();
        try {
            MappingUtility.changeKeyValue(nextTargetCompElem, 
                    SLDElementNames.P_ElementTypeID, "0", null, null);
            // oldVendor is read before the vendor key of the clone is changed, so it still holds
            // the source's vendor.
            oldVendor = nextTargetCompElem.getMyInstanceName().getValue(SLDElementNames.P_Vendor);
            newVendor = copyTarget.getMyInstanceName().getValue(SLDElementNames.P_Vendor);
            // A null target vendor keeps the source vendor, and an equal one needs no change.
            // setNewTargetProperties applies the same test to the text properties.
            if (newVendor != null && !newVendor.equals(oldVendor)) {
                MappingUtility.changeKeyValue(nextTargetCompElem, 
                        SLDElementNames.P_Vendor, newVendor, null, null);
            }
            MappingUtility.changeKeyValue(nextTargetCompElem, 
                    SLDElementNames.P_Version, newVersion, null, null);
        }
        catch (InvalidDataException ivde) {
            throw new CIMException("Failed to build target sofware component for {0}",
                    new Object[] {nextSourceCompElem.toDisplayString()}, ivde);
        } 
        // If a component with the computed keys already exists on the server, it is reused as it
        // is. Its properties are not rewritten and it gets no new GUID.
        DeltaElement existingCompElem = retrieveObject(nextTargetCompElem);
        if (existingCompElem.getMyInstance() != null) {
            //use this instance as the transformation result
            componentTransformationMap.put(nextSourceCompElem, existingCompElem);
        }
        else {
            //build a new target software component by replacing the version
            //strings in the existing source software component instance
            setNewTargetProperties(nextSourceCompElem, oldVersion, newVersion,
                    oldVendor, newVendor, nextTargetCompElem);
            componentTransformationMap.put(nextSourceCompElem, nextTargetCompElem);
        }
    }

    /**
     * Helper method to map non-copied components to target instances (if corresponding
     * ones already exist).
     * @param nextSourceCompElem the current source component
     * @param nextAssignment the assignment to describe the current component's 
     *  predecessor rule
     * @throws CIMException if errors occur during object retrieval
     */
    private void mapNonCopiedSC(DeltaElement nextSourceCompElem, VersionCopyAssignment nextAssignment)
            throws CIMException {
        // A component mapped by the copied-component loop already has its new target. Replacing it
        // here with an existing line member would lose the copy.
        if (componentTransformationMap.containsKey(nextSourceCompElem)) {
            //this may happen in case of direct component assignments
            return;
        }
        DeltaElement existingCompElem = null;
        String searchName = nextSourceCompElem.getMyInstanceName().getValue(SLDElementNames.P_Name);
        String searchVersion = nextAssignment.getTargetVersion();
        DeltaElement nextLineElem = componentLineMap.get(nextSourceCompElem);
        // Without a known line there is nothing to search, so the element stays unmapped.
        if (nextLineElem != null) {
            List<DeltaElement> scCandidateList = listAssociators(nextLineElem, 
                    SLDElementNames.C_SAP_MemberOfComponentLine, null, null, null);
            for (int i = 0; i < scCandidateList.size(); i++) {
                DeltaElement nextCandidate = scCandidateList.get(i);
                String nextName = nextCandidate.getMyInstanceName().getValue(SLDElementNames.P_Name);
                String nextVersion = nextCandidate.getMyInstanceName().getValue(SLDElementNames.P_Version);
                // A match needs the same Name key and the target version. For example, a requisite
                // at 1.0 whose indirect rule yields 2.0 maps to the line member with that name at
                // 2.0. Only the first match is taken.
                if (searchName.equals(nextName) && searchVersion.equals(nextVersion)) {
                    existingCompElem = nextCandidate;
                    break;
                }
            }
        }
        if (existingCompElem != null) {
            componentTransformationMap.put(nextSourceCompElem, existingCompElem);
        }
    }
    
    /**
     * Helper method to set the new target properties for the transformed
     * software component instance. This method replaces the old version (and
     * vendor) by the new one in the text properties, sets the install date,
     * resets the end dates and the PPMS number and creates a new GUID for
     * the new instance.
     * @param nextSourceCompElem the source software component instance
     * @param oldVersion the old source version to be replaced
     * @param newVersion the new target version to be set
     * @param oldVendor the old source vendor to be replaced
     * @param newVendor the new target vendor to be set
     * @param nextTargetCompElem the target instance to be modified
     * @throws CIMException in case of errors during target instance modification
     */
    private void setNewTargetProperties(
            DeltaElement nextSourceCompElem, String oldVersion, String newVersion,
            String oldVendor, String newVendor, DeltaElement nextTargetCompElem)
            throws CIMException {
        try {
            final CIMInstance sourceCompInstance = nextSourceCompElem.getMyInstance();
            if (sourceCompInstance == null) {
                throw new CIMException("Source component {0} not found", 
                        new Object[]{nextSourceCompElem.toDisplayString()});
            }
            // The version text is replaced first. The vendor text is replaced only when the vendor
            // key was changed in mapCopiedSC, so keys and texts stay consistent.
            VersionCopyAssignment.replaceStringInTextProperties(
                nextTargetCompElem, oldVersion, newVersion);
            if (newVendor != null && !newVendor.equals(oldVendor)) {
                VersionCopyAssignment.replaceStringInTextProperties(
                        nextTargetCompElem, oldVendor, newVendor);
            }
            //set install date to current date
            MappingUtility.changeValue(nextTargetCompElem, SLDElementNames.P_InstallDate, 
                    CIM_Util.toCIMDateTime(new Date()), CIMType.DATETIME, null);
            //set warranty end date to null
            MappingUtility.changeValue(nextTargetCompElem, SLDElementNames.P_WarrantyEndDate, null, 
                    CIMType.DATETIME, null);
            //set patch end date to null
            MappingUtility.changeValue(nextTargetCompElem, SLDElementNames.P_PatchEndDate, null,
                    CIMType.DATETIME, null);
            //set PPMS number to null
            MappingUtility.changeValue(nextTargetCompElem, SLDElementNames.P_PPMSNumber,
                    null, null, null);
            //generate a new GUID for the new component
            String newGUID = new GUID().toString();
            // A fresh GUID keeps the copy from sharing the source's GUID. checkTargetComponentGUID
            // later links this value to a GlobalUniqueID instance.
            MappingUtility.changeValue(nextTargetCompElem, SLDElementNames.P_GUID,
                    newGUID, null, null);
        }
        catch (InvalidDataException ivde) {
            throw new CIMException("Failed to build target sofware component for {0}",
                new Object[] {nextSourceCompElem.toDisplayString()}, ivde);
        } 
    }

    /**
     * Helper method to retrieve a mapped instance (for the source instance
     * this method is called).
     * @param nextSourceCompElem the current source component
     * @return the instance which has been mapped to the source component
     * @throws CIMException if no mapping entry exists for this source component
     */
    DeltaElement getTransformedComponent(DeltaElement nextSourceCompElem) throws CIMException {
        // Callers rely on an exception here rather than null. In createTargetSCLineGroups it
        // aborts the build; in buildTransformedRequisites it only drops that requisite.
        DeltaElement nextTargetCompElem = componentTransformationMap.get(nextSourceCompElem);
        if (nextTargetCompElem == null)
            throw new CIMException("Transformation not defined for software component {0}",
                    new Object[]{nextSourceCompElem.toDisplayString()});
        return nextTargetCompElem;
    }
    
    /**
     * Helper method to verify the GUID property of the target component against
     * the associated GUID instance. If no GUID instance is associated, one is
     * created from the property value.
     * @param sourceComponent the source software component which has been
     *  transformed to the target system
     * @param targetComponent the target system software component used to 
     *  verify the assigned GUID
     * @throws CIMException if the target component or its copy rule is not found,
     *  or if the GUID is missing or mismatching for a component to be copied
     */
    private void checkTargetComponentGUID(DeltaElement sourceComponent, 
            DeltaElement targetComponent) throws CIMException {
        // This reads the server state, so it must run after the delta that creates the target has
        // been processed.
        final DeltaElement existingCompElem = retrieveObject(targetComponent);
        if (!existingCompElem.hasInstance())
            throw new CIMException("Target software component {0} not found",
                    new Object[]{targetComponent.toDisplayString()});
        final VersionCopyAssignment copyAssignment = componentAssignmentMap.get(
                sourceComponent);
        if (copyAssignment == null)
            throw new CIMException("Copy rule for software component {0} not found",
                    new Object[]{sourceComponent.toDisplayString()});
        String currentGUIDPropValue = existingCompElem.getMyInstance().getValue(SLDElementNames.P_GUID);
        String currentAssociatedGUID = null;
        List<DeltaElement> currentGUIDList = listAssociators(existingCompElem, 
                SLDElementNames.C_SAP_SoftwareComponentGuid, SLDElementNames.C_SAP_GlobalUniqueID, 
                SLDElementNames.ROLE_SystemElement, SLDElementNames.ROLE_SameElement);
        // Only the first associated GUID instance is compared with the property.
        if (currentGUIDList.size() > 0) {
            currentAssociatedGUID = currentGUIDList.get(0)
                    .getMyInstance().getValue(SLDElementNames.P_GUID);
        }
        // There are three outcomes. No association and no property fails for copied components. A
        // property without an association gets an association created from the property. An
        // association that differs from the property fails for copied components.
        if (currentAssociatedGUID == null) {
            if (currentGUIDPropValue == null) {
                if (copyAssignment.isToBeCopied()) {
                    throw new CIMException("No GUID set for software component {0}",
                            new Object[]{existingCompElem.toDisplayString()});
                }
                //otherwise accept this case, but inform about it
                else {
                    logger.info("No GUID set for software component {0}.", 
                            new Object[]{existingCompElem.toDisplayString()});
                }
            }
            else {
                //create the association between the GUID and the component (GUID 
                //value is still referenced in the SC P_GUID property)
                createNewComponentGUID(existingCompElem, currentGUIDPropValue);
            }
        }
        else if (!currentAssociatedGUID.equals(currentGUIDPropValue)) {
            if (copyAssignment.isToBeCopied()) {
                throw new CIMException("GUID mismatch for software component {0}",
                    new Object[]{existingCompElem.toDisplayString()});
            }
            //otherwise accept this case, but inform about it
            else {
                logger.info("GUID mismatch for software component {0}.", 
                    new Object[]{existingCompElem.toDisplayString()});
            }
        }
    }

    /**
     * Helper method to create a new GUID object in the GUID store
     * and connect it to the software component.
     * @param existingCompElem the target software component that needs the new GUID
     * @param currentGUIDPropValue the value that should be used for the GUID
     * @throws CIMException if creation (or delta processing/updating) of the
     *  GUID instance fails
     */
    private void createNewComponentGUID(DeltaElement existingCompElem,
            String currentGUIDPropValue) throws CIMException {
        // The delta is processed at the end of this method, so the GUID instance and its
        // association exist before the next component is handled.
        final IDelta currDelta = getCurrentDelta();
        final DeltaElement newGUIDElem;
        try {
            newGUIDElem = MappingUtility.createDeltaElement(getMyObjectServer(), 
                    getMyNamespace(), SLDElementNames.C_SAP_GlobalUniqueID,
                    new ElementName[]{SLDElementNames.P_Name}, 
                    new String[]{currentGUIDPropValue}, null, null);
            //build a caption out of the component name/version strings
            String guidCaption = "GUID for SC " + existingCompElem.getMyInstance().getValue(SLDElementNames.P_Name)
                    + " " + existingCompElem.getMyInstance().getValue(SLDElementNames.P_Version);
            //caption is limited to 64 characters
            if (guidCaption.length() > 64)
                guidCaption = guidCaption.substring(0, 64);
            // "GUID for SC " takes 12 characters, leaving 52 for name, space and version. For
            // example, a 50-character name with version "7.10" gives 67 characters; cutting to 64
            // keeps only "7".
            MappingUtility.changeValue(newGUIDElem, SLDElementNames.P_Caption, 
                    guidCaption, null, null);
        }
        catch (InvalidDataException ivde) {
            throw new CIMException("Failed to create GUID instance \"{0}\"",
                    new Object[]{currentGUIDPropValue}, ivde);
        }
        // The collection holds just this one GUID instance, which the analyzer relates to the
        // component through the SystemElement and SameElement roles.
        ArrayList<DeltaElement> memberCollection = new ArrayList<DeltaElement>();
        memberCollection.add(newGUIDElem);
        AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(
            this, existingCompElem, 
            SLDElementNames.C_SAP_SoftwareComponentGuid, 
            SLDElementNames.ROLE_SystemElement, SLDElementNames.ROLE_SameElement);
        myAnalyzer.evaluateAssociatorsDelta(memberCollection, currDelta);
        currDelta.processDelta();
    }
    
    /**
     * Method to add each transformed software component that is to be copied
     * to the software component line of its source software component. If the
     * source software component has no line, the target component is created
     * stand-alone. Afterwards the GUID of the target component is verified.
     * @throws CIMException exception for errors in the calculated
     *  software component entries or if creation of the component line
     *  group entries fails
     */
    void createTargetSCLineGroups() throws CIMException {
        final IDelta currDelta = getCurrentDelta();
        Iterator<Map.Entry<DeltaElement, VersionCopyAssignment>> componentIter = 
            componentAssignmentMap.entrySet().iterator();
        while (componentIter.hasNext()) {
            Map.Entry<DeltaElement, VersionCopyAssignment> nextEntry = componentIter.next();
            DeltaElement nextSourceCompElem = nextEntry.getKey();
            VersionCopyAssignment nextCompAssignment = nextEntry.getValue();
            // Components that are not copied get nothing created; they only serve as targets found
            // among existing line members.
            if (!nextCompAssignment.isToBeCopied())
                continue;
            // This throws if calculateTransformation produced no target for a copied component,
            // which aborts the remaining components.
            DeltaElement nextTargetCompElem = getTransformedComponent(nextSourceCompElem);
            DeltaElement nextComponentLine = componentLineMap.get(nextSourceCompElem);
            if (nextComponentLine == null) {
                logger.debug("Software component line not defined for SC {0}.", 
                        new Object[]{nextSourceCompElem.toDisplayString()});
                //no component line found: only create a stand-alone component
                evaluateSyncDelta(nextTargetCompElem, true, currDelta);
            }
            else {
                ArrayList<DeltaElement> memberCollection = new ArrayList<DeltaElement>();
                memberCollection.add(nextTargetCompElem);
                AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(
                        this, nextComponentLine, 
                        SLDElementNames.C_SAP_MemberOfComponentLine, 
                        SLDElementNames.ROLE_Collection, SLDElementNames.ROLE_Member);
                myAnalyzer.setMergeRoots(false);
                myAnalyzer.evaluateAssociatorsDelta(memberCollection, currDelta);
            }
            // The delta is processed per component because checkTargetComponentGUID below reads
            // the created component back from the server.
            currDelta.processDelta();
            //after having created the software component in the target system, 
            //perform the evaluation of its GUID entry
            checkTargetComponentGUID(nextSourceCompElem, nextTargetCompElem);
        }
    }
    
    /**
     * Method to create the successor dependencies from the source components
     * with the assignment "direct" to the related transformed instances.
     * @throws CIMException exception if the dependency transfer fails (e.g. 
     *  elements do not exist in the target system)
     */
    void createSuccessorDependencies() throws CIMException {
        final IDelta currDelta = getCurrentDelta();
        Iterator<Map.Entry<DeltaElement, VersionCopyAssignment>> componentIter = 
            componentAssignmentMap.entrySet().iterator();
        while (componentIter.hasNext()) {
            Map.Entry<DeltaElement, VersionCopyAssignment> nextEntry = componentIter.next();
            DeltaElement nextSourceCompElem = nextEntry.getKey();
            VersionCopyAssignment nextCompAssignment = nextEntry.getValue();
            // Only copied components with a direct predecessor rule get a successor association.
            // The source becomes Antecedent and its copy the Dependent.
            if (!nextCompAssignment.isToBeCopied() || !nextCompAssignment.isDirectPredecessor())
                continue;
            DeltaElement nextTargetCompElem = getTransformedComponent(nextSourceCompElem);
            ArrayList<DeltaElement> successorList = new ArrayList<DeltaElement>();
            successorList.add(nextTargetCompElem);
            AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(
                    this, nextSourceCompElem, 
                    SLDElementNames.C_SAP_SuccessorPredecessor, 
                    SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
            myAnalyzer.setSynchronizeMembers(false);
            myAnalyzer.setMergeRoots(false);
            myAnalyzer.evaluateAssociatorsDelta(successorList, currDelta);
        }
        // A single processDelta covers all successors, since their targets were already created in
        // createTargetSCLineGroups.
        currDelta.processDelta();
    }
    
    /**
     * Method to add the requisite dependencies of all transformed
     * source software components to the target system.
     * @throws CIMException exception if the requisite dependency transfer fails (e.g. 
     *  elements do not exist in the target system)
     */
    void createRequisiteDependencies() throws CIMException {
        final IDelta currDelta = getCurrentDelta();
        Iterator<Map.Entry<DeltaElement, VersionCopyAssignment>> componentIter = 
            componentAssignmentMap.entrySet().iterator();
        while (componentIter.hasNext()) {
            Map.Entry<DeltaElement, VersionCopyAssignment> nextEntry = componentIter.next();
            DeltaElement nextSourceCompElem = nextEntry.getKey();
            VersionCopyAssignment nextCompAssignment = nextEntry.getValue();
            if (!nextCompAssignment.isToBeCopied())
                continue;
            DeltaElement nextTargetCompElem = getTransformedComponent(nextSourceCompElem);
            List<DeltaElement> nextRequisites = componentRequisiteMap.get(nextSourceCompElem);
            // A component with no requisites in the source system needs no requisite associations.
            if (nextRequisites == null || nextRequisites.size() <= 0)
                continue;
            //create a map containing for each transformed required component a reference to the
            //properties of the requisite dependency in the source system
            HashMap<DeltaElement, ReqDepAttr> nextTransformedRequisiteAttributeMap 
                = buildTransformedRequisites(nextSourceCompElem, nextTargetCompElem, nextRequisites);
            // The map is keyed by transformed requisite, so two source requisites mapping to the
            // same target leave only the later one. reqComps and depProps are filled in step, so
            // entry i of depProps holds the properties for requisite i.
            ArrayList<DeltaElement> reqComps = new ArrayList<DeltaElement>();
            ArrayList<CIMProperty[]> depProps = new ArrayList<CIMProperty[]>();
            ArrayList<List<DeltaElement>> contextAssocs = new ArrayList<List<DeltaElement>>();
            Iterator<Map.Entry<DeltaElement, ReqDepAttr>> reqDepIter 
                = nextTransformedRequisiteAttributeMap.entrySet().iterator();
            while (reqDepIter.hasNext()) {
                Map.Entry<DeltaElement, ReqDepAttr> nextReqDepEntry = reqDepIter.next();
                reqComps.add(nextReqDepEntry.getKey());
                ReqDepAttr nextAttr = nextReqDepEntry.getValue();
                depProps.add(nextAttr.reqProps);
                contextAssocs.add(nextAttr.reqContextAssocs);
            }
            // The list is empty when no requisite could be transformed or its source association
            // was not found.
            if (reqComps.size() == 0)
                continue;
            AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(
                this, nextTargetCompElem, 
                SLDElementNames.C_SAP_ComponentComponentRequisite, 
                SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent);
            myAnalyzer.setSynchronizeMembers(false);
            myAnalyzer.evaluateAssociatorsComplexDelta(reqComps, depProps, 
                    null, currDelta);
            // This runs before the context loop because the context associations refer to the new
            // requisite association, which must exist first.
            currDelta.processDelta();
            //the last step is to make sure, that the associated context instances exist
            //at the target system of the delta processing
            for (int i = 0; i < contextAssocs.size(); i++) {
                List<DeltaElement> nextElemList = contextAssocs.get(i);
                for (int j = 0; j < nextElemList.size(); j++) {
                    DeltaElement nextElem = nextElemList.get(j);
                    // Each context association is created on its own, after the requisite
                    // associations it points to.
                    evaluateSyncDelta(nextElem, true, currDelta);
                }
            }
            currDelta.processDelta();
        }
    }
    
    /**
     * Helper method to build transformed references to the source software component
     * requisites and map each to their requisite properties (in the source system).
     * Requisites that cannot be transformed are skipped.
     * @param sourceCompElem the source software component
     * @param targetCompElem the target software component
     * @param nextRequisites the list of requisite components
     * @return a map which maps for each required component (target system) the 
     *  properties and context associations of the requisite (source system) 
     */
    private HashMap<DeltaElement, ReqDepAttr> buildTransformedRequisites(
            DeltaElement sourceCompElem, DeltaElement targetCompElem,
            List<DeltaElement> nextRequisites) {
        HashMap<DeltaElement, ReqDepAttr> result = new HashMap<DeltaElement, ReqDepAttr>();
        for (int i = 0; i < nextRequisites.size(); i++) {
            DeltaElement nextReqCompElem = nextRequisites.get(i);
            // Any CIMException or InvalidDataException drops only this requisite; the remaining
            // requisites are still returned.
            try {
                // This throws for a requisite without a transformation before any server lookup,
                // so such a requisite is skipped.
                DeltaElement nextTransReqElem = getTransformedComponent(nextReqCompElem);
                DeltaElement nextReqAssoc = MappingUtility.createDeltaElement(getMyObjectServer(), 
                        getMyNamespace(), SLDElementNames.C_SAP_ComponentComponentRequisite, 
                        sourceCompElem, SLDElementNames.ROLE_Dependent, 
                        nextReqCompElem, SLDElementNames.ROLE_Antecedent);
                // The association is read from the source pair (source component, source
                // requisite) to take over its properties and contexts.
                DeltaElement serverReqAssoc = retrieveObject(nextReqAssoc);
                CIMProperty sourceTypeOfUsage = null;
                if (serverReqAssoc.hasInstance()) {
                    sourceTypeOfUsage = serverReqAssoc.getMyInstance().getProperty(SLDElementNames.P_TypeOfUsage);
                    CIMProperty[] nextAssocProps;
                    // Only TypeOfUsage is carried over. If it is missing, an empty array is used
                    // and the new association gets no extra properties.
                    if (sourceTypeOfUsage != null)
                        nextAssocProps = new CIMProperty[]{sourceTypeOfUsage};
                    else
                        nextAssocProps = new CIMProperty[0];
                    DeltaElement nextTransReqAssoc = MappingUtility.createDeltaElement(getMyObjectServer(), 
                            getMyNamespace(), SLDElementNames.C_SAP_ComponentComponentRequisite, 
                            targetCompElem, SLDElementNames.ROLE_Dependent, 
                            nextTransReqElem, SLDElementNames.ROLE_Antecedent);
                    List<DeltaElement> contextAssocs = listReferences(serverReqAssoc, 
                            SLDElementNames.C_SAP_AssociatedContext, SLDElementNames.ROLE_Dependency, 
                            SLDElementNames.C_SAP_DependencyContext, SLDElementNames.ROLE_Context);
                    ArrayList<DeltaElement> transContextAssocList = new ArrayList<DeltaElement>();
                    for (int k = 0; k < contextAssocs.size(); k++) {
                        DeltaElement nextContextAssoc = contextAssocs.get(k);
                        // Each retrieved context association is changed in place so its Dependency
                        // end points to the new target association. The Context end is kept, so
                        // the copy shares the source's context instances.
                        MappingUtility.changeReference(nextContextAssoc, 
                            SLDElementNames.ROLE_Dependency, nextTransReqAssoc);
                        //remember the (modified) contextAssoc for later association creation
                        transContextAssocList.add(nextContextAssoc);
                    }
                    // A later requisite that maps to the same transformed component replaces this
                    // entry.
                    result.put(nextTransReqElem, 
                        new ReqDepAttr(nextAssocProps, transContextAssocList));
                }
                else {
                    logger.debug("Expected software component requirement not found: {0}", 
                            new Object[]{serverReqAssoc.toDisplayString()});
                }
            }
            catch (CIMException | InvalidDataException ex) {
                logger.info("Requisite {0} of software component {1} not copied: {2}", 
                        new Object[]{nextReqCompElem.toDisplayString(), 
                        sourceCompElem.toDisplayString(), ex.getMessage()});
            }
        }
        return result;
    }
    
    /**
     * This holds the properties and context associations of one source requisite association for
     * the transformed requisite it maps to.
     */
    private static final class ReqDepAttr {
        CIMProperty[] reqProps;
        List<DeltaElement> reqContextAssocs;
        
        ReqDepAttr(CIMProperty[] props, List<DeltaElement> contextAssocs) {
            reqProps = props;
            reqContextAssocs = contextAssocs;
        }
    }
}
