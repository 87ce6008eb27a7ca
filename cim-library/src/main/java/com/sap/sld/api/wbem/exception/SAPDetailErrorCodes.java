package com.sap.sld.api.wbem.exception;

/**
 * All codes are int compile-time constants, so they are copied into the classes that read them;
 * changing a value needs those classes recompiled.
 */
public final class SAPDetailErrorCodes {
	

	
	/**
	 * Only static constants live here, so this class is never instantiated.
	 */
	private SAPDetailErrorCodes() {
		
	}
	
	/**
	 * Error code when no specific {@link CIMException} detail error code has been provided
	 */
	public static final int ERR_UNDEFINED = 0x0000;

	/**
	 * Indicates that SLD CIMOM has stopped, so is unable to process current CIMOM request
	 */
	public static final int ERR_OM_STOPPED = 0x3E8;
	/**
	 * Indicates that desired SAP_MaxProperty instance value is higher than allowed by SAP_PropertyConstraint
	 */
	public static final int ERR_MAX_VIOLATION = 0x3E9;
	/**
	 * Indicates that target instance that is the subject of currently processed reference or association does not currently exist
	 */
	public static final int ERR_REF_INST_NOT_FOUND = 0x3EA;
	/**
	 * Indicates that rename of the current instance could not be done since instance with new name already exists
	 */
	public static final int ERR_WEAK_RENAME = 0x3EB;
	/**
	 * Indicates that the processed instance still has references
	 */
	public static final int ERR_HAS_REFERENCES = 0x3EC;
	/**
	 * Indicates that processed <code>ObjectPath</code> has no object entries in enhanced actions XML
	 */
	public static final int ERR_NO_CL_ENTRIES = 0x3ED;
	/**
	 * Indicates that a class dependency could not be resolved
	 */
	public static final int ERR_UNRESOLVABLE_CLASS_DEPENDENCY = 0x3EE;
	/**
	 * Indicates that the current CIMInstance contains a property that is declared as static
	 */
	public static final int ERR_STATIC_PROPERTY_IN_INSTANCE = 0x03EF;
    /**
     * Indicates that the user account credentials have expired, so password change is required
     */
    public static final int ERR_PasswordChangeRequired = 0x0BB7;
	
}
