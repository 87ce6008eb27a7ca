package com.sap.sld.api.wbem.exception;

/**
 * An exception that indicates a required attribute that has not been given.
 */
public class CIMMissingAttributeException extends CIMRuntimeException {
  static final long serialVersionUID = 1L;

  public CIMMissingAttributeException(String pattern, Object[] arguments) {
    super(pattern, arguments);
  }

  public CIMMissingAttributeException(String pattern, Object[] arguments, Throwable cause) {
    super(pattern, arguments, cause);
  }
}
