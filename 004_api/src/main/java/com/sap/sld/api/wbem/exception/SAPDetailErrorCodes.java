package com.sap.sld.api.wbem.exception;

/**
 * Constants describing SAP-specific error-codes that can be provided as {@linkplain CIMException#getDetailErrorCode() detail error
 * codes} for {@link CIMException}. Note, though, that these error codes are specific to SAP's WBEM-implementations.
 */
public final class SAPDetailErrorCodes {
  /**
   * No error code provided
   */
  public static final int ERR_UNDEFINED                              = 0;

  /**
   * Indicates that the WBEM-server is no longer available because the object-manager is stopped
   */
  public static final int ERR_OM_STOPPED                             = 1000;

  /**
   * Indicates that a cardinality constraint, such as MAX, had been violated
   */
  public static final int ERR_MAX_VIOLATION                          = 1001;

  /**
   * Indicates that the reference-instance associated with the operation's CIMReference could not
   * be found
   */
  public static final int ERR_REF_INST_NOT_FOUND                     = 1002;

  /**
   * Indicates that a weak rename failed
   */
  public static final int ERR_WEAK_RENAME                            = 1003;

  /**
   * Indicates that the instance is a target of references
   */
  public static final int ERR_HAS_REFERENCES                         = 1004;

  /**
   * Indicates a lack of configuration data, requiring components such as the object-manager to be reconfigured in order
   * to bring up the server.
   */
  public static final int ERR_NO_CL_ENTRIES                          = 1005;

  /**
   * Indicates that a dependency between classes could not be resolved
   */
  public static final int ERR_UNRESOLVABLE_CLASS_DEPENDENCY          = 1006;

  /**
   * Indicates that the class has static properties in its instances
   */
  public static final int ERR_STATIC_PROPERTY_IN_INSTANCE            = 1007;

  // ============================================================================

  private SAPDetailErrorCodes() {
  }
}
