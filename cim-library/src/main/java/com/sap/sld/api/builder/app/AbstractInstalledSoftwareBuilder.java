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

import java.util.Iterator;
import java.util.List;

/**
 * Generic class for building installed software instances
 */
abstract class AbstractInstalledSoftwareBuilder extends GenericDeltaBuilder {

	/** Logger */
	private static final Logger logger = Logger.getLogger(AbstractInstalledSoftwareBuilder.class.getName());


	/** Maximum depth of the walk through predecessors in {@link #inSuccessorList} */
	protected static final int MAX_SUCCESSOR_DEPTH = 21;

	/** Generic key properties for a system */
	static final ElementName[] SYSTEM_KEY_PROPS = {SLDElementNames.P_CreationClassName, SLDElementNames.P_Name};

	/** Zero means: no failure or unspecific failure */
	public static final int ERROR_UNSPECIFIC_OR_SUCCESS = 0;
	
	/** Failure: System not found in CIM provider */
	public static final int ERROR_SYSTEM_NOT_FOUND = 1;
	
	/** New SoftwareElement link to SoftwareCatalog contains incomplete data */
	public static final int ERROR_NEW_DATA_MISSING_CR_LINK = 7;
	
	/** Old SoftwareElement link to SoftwareCatalog contains incomplete data */
	public static final int ERROR_OLD_DATA_MISSING_CR_LINK = 8;


	/** Carries the failure code of the last operation */
	protected int failureCode = ERROR_UNSPECIFIC_OR_SUCCESS;
	
	/** If YES, allow SoftwareCatalogs with instances missing all links to installed software. Default is NO.
	 */
	private boolean incompleteSoftwareCatalogAcceptable = false;
	
    /** If YES, allow messages with catalogs missing the link to SoftwareCatalog to avoid data loss. */
	private boolean missingSoftwareCatalogLinkAcceptable = true; 
    
	/** If YES, allow catalogs with incomplete addresses to avoid data loss. */
	private boolean corruptedSoftwareCatalogAcceptable = true; 
	
	/** 
     * If true, create a basic system instance if localizing an indirect installation fails.
     */
	private boolean createBasicSystemInstance = false;

	/** Gives the supplier name of installed data */
	String mySupplierName;

	/**
	 * @param client
	 * @throws CIMException 
	 */
	protected AbstractInstalledSoftwareBuilder(WBEMClient client) throws CIMException {
		super(client);
	}

	/**
	 * Retrieves a system. May directly use the returned data to update the model.
	 * @param className System class
	 * @param name System name
	 */
	protected DeltaElement retrieveSystemInstance( String className, String name ) throws CIMException, InvalidDataException {

		// Missing keys raise InvalidDataException in createSystemElement before retrieveObject is
		// reached.
		return retrieveObject( createSystemElement(className, name ) );
	}

	/**
	 * Creates a generic system element.
	 * @param className full name of a system class
	 * @param name regular checked for length and existence.
	 * @return DeltaElement
	 * @throws CIMException The call to MappingUtility.createDeltaElement failed.
	 */
	protected DeltaElement createSystemElement( String className, String name ) throws CIMException, InvalidDataException {
		DeltaElement systemElem = null;
		// Class name and system name must both be non-null and non-empty. Otherwise an
		// InvalidDataException reports both values and no element is built.
		if ( className != null && className.length() != 0 && name != null && name.length() != 0 ) {
			ElementName systemClassElemName = new ElementName( className );
			// Key values follow the order of SYSTEM_KEY_PROPS: CreationClassName takes className
			// and Name takes name. The class name serves both as the element class and as a key
			// value.
			systemElem = MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(), systemClassElemName, SYSTEM_KEY_PROPS, new String[]{className, name }, null, null );
		} else {
			throw new InvalidDataException( "System key not defined: \"{0}\", \"{1}\"", new Object[]{ className, name });
		}
		return systemElem;
	}
	
	/**
     * Builds a basic system instance carrying only its key and a caption.
     * @param systemCreationClassName System class name.
     * @param systemName System name
     */
    protected void buildNewBasicSystemInstance( String systemCreationClassName, String systemName ) throws CIMException, InvalidDataException {
        
        DeltaElement sysElem = createSystemElement( systemCreationClassName, systemName );
        // The caption is "class: name" passed through cutValue with a limit of 64. For example,
        // "CIM_System" and "host1" give "CIM_System: host1", which is 17 characters.
        String sysCaption = MappingUtility.cutValue( String.format( "%s: %s", systemCreationClassName, systemName ), 64 );
        MappingUtility.changeValue(sysElem, SLDElementNames.P_Caption, sysCaption, null, null);
        this.evaluateCreateDelta( sysElem, getCurrentDelta() );
        // The delta is executed at once, so the basic system exists before the caller goes on.
        this.executeDelta();
        logger.debug( "Basic System is created class = \"{0}\", name = \"{1}\"", new Object[] { systemCreationClassName, systemName });
    }


    /**
	 * @return Returns the incompleteSoftwareCatalogAcceptable.
	 */
	public boolean isIncompleteSoftwareCatalogAcceptable() {
		return incompleteSoftwareCatalogAcceptable;
	}

	/**
     * Allows messages with incomplete software catalogs. Default is false.
	 * @param incompleteSoftwareCatalogAcceptable The incompleteSoftwareCatalogAcceptable to set.
	 */
	public void setIncompleteSoftwareCatalogAcceptable(
			boolean incompleteSoftwareCatalogAcceptable) {
		this.incompleteSoftwareCatalogAcceptable = incompleteSoftwareCatalogAcceptable;
	}

	/**
	 * @return Returns the corruptedSoftwareCatalogAcceptable.
	 */
	public boolean isCorruptedSoftwareCatalogAcceptable() {
		return corruptedSoftwareCatalogAcceptable;
	}

	/**
	 * @param corruptedSoftwareCatalogAcceptable The corruptedSoftwareCatalogAcceptable to set.
	 */
	public void setCorruptedSoftwareCatalogAcceptable(
			boolean corruptedSoftwareCatalogAcceptable) {
		this.corruptedSoftwareCatalogAcceptable = corruptedSoftwareCatalogAcceptable;
	}

	/**
	 * @return Returns the missingSoftwareCatalogLinkAcceptable.
	 */
	public boolean isMissingSoftwareCatalogLinkAcceptable() {
		return missingSoftwareCatalogLinkAcceptable;
	}

	/**
	 * @param missingSoftwareCatalogLinkAcceptable The missingSoftwareCatalogLinkAcceptable to set.
	 */
	public void setMissingSoftwareCatalogLinkAcceptable(
			boolean missingSoftwareCatalogLinkAcceptable) {
		this.missingSoftwareCatalogLinkAcceptable = missingSoftwareCatalogLinkAcceptable;
	}

	/**
	 * @return the "create basic system" flag
	 */
	public boolean isCreateBasicSystemInstance() {
		return createBasicSystemInstance;
	}

	/**
	 * Sets the "Create Basic System" flag. If true, a basic System instance is created if no original 
	 * System instance is available. This prevents from losing information. If false, the element is rejected. 
	 * Default is false.   
	 * @param createBasicSystemInstance
	 */
	public void setCreateBasicSystemInstance(boolean createBasicSystemInstance) {
		this.createBasicSystemInstance = createBasicSystemInstance;
	}

	/**
	 * @return Returns the failureCode.
	 */
	public int getFailureCode() {
		// Holds one of the ERROR_* codes. 0 cannot tell success from an unspecific failure.
		return failureCode;
	}

	/**
     * Checks whether a given elem is contained in the list of successors of a target elem.
     * Works only in single branches.
     * @param sourceElem The element to be located.
     * @param targetElem The element to search in. The start point of the treewalk through successors.
     * @param depth
     * @return boolean result.
     */
    protected boolean inSuccessorList( DeltaElement sourceElem, DeltaElement targetElem, int depth ) throws CIMException {
        
        // This stops the walk after MAX_SUCCESSOR_DEPTH levels. Starting at depth 0, at most 21
        // predecessor lists are fetched. A match deeper than that, or a cycle, is reported as not
        // found instead of recursing without end.
        if ( depth >= MAX_SUCCESSOR_DEPTH ) {
            return false;
        }
        boolean result = false;
        List<DeltaElement> predecList = 
            listAssociators( targetElem, SLDElementNames.C_SAP_SuccessorPredecessor, null, SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent ); 
        Iterator iterator = predecList.iterator();
        // Only the first predecessor is followed. Other predecessors of the same element are never
        // searched, which is why this works only in single branches.
        if ( iterator.hasNext() ) {
            DeltaElement predecElem = (DeltaElement) iterator.next();
            // The match uses equalsIgnoreAbsolutePath, not equals, so the absolute paths of the
            // two elements play no part in the result.
            if ( predecElem.equalsIgnoreAbsolutePath( sourceElem ) ) {
                result = true;
            } else {
                result = inSuccessorList( sourceElem, predecElem, depth + 1 );
            } 
        }
        return result; 
    }  
	
	/**
	 * @see com.sap.sld.api.builder.IBuilder#getSupplierName()
	 */
	public String getSupplierName() {
		return mySupplierName;
	}

	/**
	 * @param supplierName The supplierName to set.
	 */
	public void setSupplierName(String supplierName) {
		mySupplierName = supplierName;
	}
	

}
