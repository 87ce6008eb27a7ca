package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.GenericDeltaBuilder;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.MappingUtility;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

/**
 * This is an abstract of superclass for all InstalledSoftware delta builder classes.
 */

abstract class AbstractInstalledSoftwareBuilder extends GenericDeltaBuilder {
    private static final Logger logger = Logger.getLogger(AbstractInstalledSoftwareBuilder.class.getName());
    
    /**
     * Bounds the recursion depth in inSuccessorList.
     */
    protected static final int MAX_SUCCESSOR_DEPTH = 21;

	/**
	 * The order must match the key values passed to createDeltaElement: creation class name first,
	 * then name.
	 */
	static final ElementName[] SYSTEM_KEY_PROPS =
	    new ElementName[] { SLDElementNames.P_CreationClassName, SLDElementNames.P_Name };
	
    /**
     * Failure Code constant for error that is not specified or build operation successfully finished  */
    public static final int ERROR_UNSPECIFIC_OR_SUCCESS = 0;
    
    /**
     * Failure Code constant for error that required system instance is not found  */
    public static final int ERROR_SYSTEM_NOT_FOUND = 1;

    
    /**
     * Failure Code constant for error new data does not have reference on software catalog */
    public static final int ERROR_NEW_DATA_MISSING_CR_LINK = 7;
    
    /**
     * Failure Code constant for error old data does not have reference on software catalog */
    public static final int ERROR_OLD_DATA_MISSING_CR_LINK = 8;


    /**
     * Code for the exception that caused build operation failure.
     */
    protected int failureCode = ERROR_UNSPECIFIC_OR_SUCCESS;
    

	/**
	 * Policy defaults: incomplete catalog data aborts the build, while missing links and corrupted
	 * catalog data are tolerated.
	 */
	private boolean incompleteSoftwareCatalogAcceptable = false;

	private boolean missingSoftwareCatalogLinkAcceptable = true;

	private boolean corruptedSoftwareCatalogAcceptable = true;

	private boolean createBasicSystemInstance = false;
	
    String mySupplierName;


	protected  AbstractInstalledSoftwareBuilder(WBEMClient client) throws CIMException {
		super(client);
	}

    protected DeltaElement retrieveSystemInstance(String className, String name) throws CIMException, InvalidDataException {
        // Key validation in createSystemElement happens before the lookup, so invalid keys raise
        // InvalidDataException instead of a failed lookup.
        return retrieveObject(createSystemElement(className, name));
    }
    
    protected DeltaElement createSystemElement(String className, String name) throws CIMException, InvalidDataException {
        // Both key parts are required. A null or empty value is rejected before any server access.
        if (className == null || className.length() == 0
            || name == null || name.length() == 0) {
            throw new InvalidDataException("System key not defined: \"{0}\", \"{1}\"", new Object[] { className, name });
        }
        else {
            ElementName systemClassElemName = new ElementName(className);
            // The class name is used both as the element's class and as its CreationClassName key
            // value.
            DeltaElement systemElem = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
                systemClassElemName, SYSTEM_KEY_PROPS, new String[] { className, name }, null, null);
            return systemElem;
        }
    }
    
    protected void buildNewBasicSystemInstance(String systemCreationClassName, String systemName) throws CIMException, InvalidDataException {
        DeltaElement sysElem = createSystemElement(systemCreationClassName, systemName);
        // The caption is capped at 64 characters. For example, "MyClass: host01" is kept whole,
        // while a longer class and name pair is truncated.
        String sysCaption = MappingUtility.cutValue(MessageFormat.format("{0}: {1}", new Object[] { systemCreationClassName, systemName }), 64);
        MappingUtility.changeValue(sysElem, SLDElementNames.P_Caption, sysCaption, null, null);
        // The element must be added to the current delta before executeDelta, or nothing would be
        // written.
        evaluateCreateDelta(sysElem, getCurrentDelta());
        // The delta is applied immediately, so the system exists before any later processing
        // refers to it.
        executeDelta();
        logger.debug("Basic System is created class = \"{0}\", name = \"{1}\"",
            new Object[] { systemCreationClassName, systemName });
    }

	/**
	 * Is the build process aborted when a software catalog assignment within current data set is not complete.
     * @return true if incomplete software catalog records are acceptable. False means abortion. 
     */
    public boolean isIncompleteSoftwareCatalogAcceptable() {
        return incompleteSoftwareCatalogAcceptable;
    }

	/**
	 * Set policy that defines, if data that has incomplete software catalog assignments is acceptable or not.
	 * Default value is false, meaning that incomplete software catalog assignments are not acceptable.
     * @param incompleteSoftwareCatalogAcceptable - true to accept current data sets with incomplete software catalog data.
     */
    public void setIncompleteSoftwareCatalogAcceptable(boolean incompleteSoftwareCatalogAcceptable) {
        this.incompleteSoftwareCatalogAcceptable = incompleteSoftwareCatalogAcceptable;
    }

	/**
	 * Is the build process aborted when a software catalog assignment refers catalog entries which are erroneous.
     * @return true if corrupted software catalog records are acceptable. False means abortion. 
     */
    public boolean isCorruptedSoftwareCatalogAcceptable() {
        return corruptedSoftwareCatalogAcceptable;
    }

	/**
	 * Set policy that defines, if data that has corrupted software catalog assignments is acceptable or not.
	 * Default value is true, meaning that corrupted software catalog assignments are acceptable.
     * @param corruptedSoftwareCatalogAcceptable - true to accept data that has incorrect software catalog assignments
     */
    public void setCorruptedSoftwareCatalogAcceptable(boolean corruptedSoftwareCatalogAcceptable) {
        this.corruptedSoftwareCatalogAcceptable = corruptedSoftwareCatalogAcceptable;
    }

	/**
	 * Is the build process aborted when system has no assginment to software catalog.
     * @return true if software catalog link could be missing. False means abortion. 
     */
    public boolean isMissingSoftwareCatalogLinkAcceptable() {
        return missingSoftwareCatalogLinkAcceptable;
    }

	/**
	 * Set policy that defines if missing link to software catalog assignment is acceptable or not.
     * Default value is true, meaning that missing software catalog assignments are acceptable.
     * @param missingSoftwareCatalogLinkAcceptable
     */
    public void setMissingSoftwareCatalogLinkAcceptable(boolean missingSoftwareCatalogLinkAcceptable) {
        this.missingSoftwareCatalogLinkAcceptable = missingSoftwareCatalogLinkAcceptable;
    }

    /**
     * Defines if basic system data should be created, in case this system data are not available in the SLD
     * @return true - system basic data are created, if they does not exist in the SLD
     */
    public boolean isCreateBasicSystemInstance() {
        return createBasicSystemInstance;
    }

    /**
     * Change flag to implicitly create basic CIM_ComputerSystem data. This is not default.
     * @param createBasicSystemInstance true if basic CIM_ComputerSystem must be created
     */
    public void setCreateBasicSystemInstance(boolean createBasicSystemInstance) {
        this.createBasicSystemInstance = createBasicSystemInstance;
    }

    /**
     * The method provides a code for exception that caused build operation failure.
     * @return error code implied from exception
     */
    public int getFailureCode() {
        return failureCode;
    }

    /**
     * Checks whether sourceElem appears in the predecessor chain of targetElem,
     * following at most MAX_SUCCESSOR_DEPTH links.
     */
    protected boolean inSuccessorList(DeltaElement sourceElem, DeltaElement targetElem, int depth) throws CIMException {
        // Recursion stops after MAX_SUCCESSOR_DEPTH calls, so a predecessor cycle cannot recurse
        // forever. A chain longer than the limit counts as "not found". Starting at depth 0, links
        // are followed up to 21 times (depth 0 to 20).
        if (depth >= MAX_SUCCESSOR_DEPTH) return false;
        // Asks for the associators where targetElem plays the Dependent role, which gives its
        // predecessors as Antecedents.
        List predecList = listAssociators(targetElem, SLDElementNames.C_SAP_SuccessorPredecessor, 
                null, SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent);
        Iterator iter = predecList.iterator();
        // An element with no predecessor ends the chain, so sourceElem is not in it.
        if (!iter.hasNext())
            return false;
        // Only the first predecessor returned is followed. Any further predecessors of the same
        // element are never checked.
        DeltaElement predecElem = (DeltaElement) iter.next();
        // The match ignores the absolute path, so the same instance reached through a different
        // object server path still counts.
        if (predecElem.equalsIgnoreAbsolutePath(sourceElem))
            return true;
        return inSuccessorList(sourceElem, predecElem, depth + 1);
    }

    /**
     * Returns the default supplier name.
     * @return the default supplier name
     */
    public String getSupplierName() {
        return mySupplierName;
    }

    /**
     * Sets the default supplier name.
     * @param supplierName - the default supplier name
     */
    public void setSupplierName(String supplierName) {
        mySupplierName = supplierName;
    }
		
}
