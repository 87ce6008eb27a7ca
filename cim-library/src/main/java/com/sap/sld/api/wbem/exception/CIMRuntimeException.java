package com.sap.sld.api.wbem.exception;

import java.text.MessageFormat;

/**
 * An exception that indicates a failure that is unrelated to any CIM-Server request.
 */
public class CIMRuntimeException extends RuntimeException {
  static final long serialVersionUID = 6923823423507636682L;

  /**
   * Creates a new runtime-exception.
   * 
   * @param pattern A {@link MessageFormat} pattern describing the message.
   * @param arguments The message pattern's arguments.
   * @see MessageFormat
   */
  public CIMRuntimeException(String pattern, Object[] arguments) {
    // The pattern is always passed through MessageFormat, even with no arguments, so single quotes
    // and braces are interpreted. Unlike CIMException, no error-name prefix is added.
    super(MessageFormat.format(pattern, arguments));
  }

  /**
   * Creates a new runtime-exception.
   * 
   * @param pattern A {@link MessageFormat} pattern describing the message.
   * @param arguments The message pattern's arguments.
   * @param cause The cause of this exception.
   * @see MessageFormat
   */
  public CIMRuntimeException(String pattern, Object[] arguments, final Throwable cause) {
    super(MessageFormat.format(pattern, arguments), cause);
  }
}
