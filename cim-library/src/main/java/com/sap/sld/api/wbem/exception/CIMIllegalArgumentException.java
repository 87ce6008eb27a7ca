package com.sap.sld.api.wbem.exception;

/**
 * An exception that indicates an argument that is not valid.
 */
public class CIMIllegalArgumentException extends CIMRuntimeException {
  static final long serialVersionUID = 1L;

  public CIMIllegalArgumentException(String pattern, Object[] arguments) {
    super(pattern, arguments);
  }

  public CIMIllegalArgumentException(String pattern, Object[] arguments, Throwable cause) {
    super(pattern, arguments, cause);
  }
}
