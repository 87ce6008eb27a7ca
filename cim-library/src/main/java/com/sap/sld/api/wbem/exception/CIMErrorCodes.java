package com.sap.sld.api.wbem.exception;

/**
 * The standard CIM error codes and their names.
 */
public final class CIMErrorCodes {
  public static final int CIM_ERR_FAILED = 1;
  public static final int CIM_ERR_INVALID_PARAMETER = 4;

  private static final String[] NAMES = { null, "CIM_ERR_FAILED", "CIM_ERR_ACCESS_DENIED", "CIM_ERR_INVALID_NAMESPACE",
      "CIM_ERR_INVALID_PARAMETER", "CIM_ERR_INVALID_CLASS", "CIM_ERR_NOT_FOUND", "CIM_ERR_NOT_SUPPORTED",
      "CIM_ERR_CLASS_HAS_CHILDREN", "CIM_ERR_CLASS_HAS_INSTANCES", "CIM_ERR_INVALID_SUPERCLASS", "CIM_ERR_ALREADY_EXISTS",
      "CIM_ERR_NO_SUCH_PROPERTY", "CIM_ERR_TYPE_MISMATCH", "CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED", "CIM_ERR_INVALID_QUERY",
      "CIM_ERR_METHOD_NOT_AVAILABLE", "CIM_ERR_METHOD_NOT_FOUND" };

  private CIMErrorCodes() {
  }

  /**
   * Maps a code to a known CIM error code; unknown codes become {@link #CIM_ERR_FAILED}.
   */
  public static int mapErrorCode(int code) {
    return code > 0 && code < NAMES.length ? code : CIM_ERR_FAILED;
  }

  /**
   * Returns the name of an error code, such as "CIM_ERR_NOT_FOUND"; that of {@link #CIM_ERR_FAILED} for unknown codes.
   */
  public static String getErrorName(int code) {
    return NAMES[mapErrorCode(code)];
  }
}
