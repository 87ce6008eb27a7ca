package com.sap.sld.api.wbem.exception;

/**
 * An exception that indicates an operation called in a state that does not allow it.
 */
public class CIMIllegalStateException extends CIMRuntimeException {
  static final long serialVersionUID = 1L;

  public CIMIllegalStateException(String pattern, Object[] arguments) {
    super(pattern, arguments);
  }

  public CIMIllegalStateException(String pattern, Object[] arguments, Throwable cause) {
    super(pattern, arguments, cause);
  }
}
