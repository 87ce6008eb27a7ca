package com.sap.sld.api.wbem.exception;

import com.sap.sld.api.util.MiscUtil;

import java.text.MessageFormat;

/**
 * The exception type for CIM (Common Information Model) operations.
 * 
 * @see CIMErrorCodes
 */
public class CIMException extends Exception {
  static final long serialVersionUID = -613185304445149801L;

  private final int errorCode;
  private final int detailErrorCode;

  /**
   * The message always has the form "<error name>: <text>". getMessageWithoutErrorCode relies on
   * this exact layout to strip the prefix.
   */
  private static String createMessage(int code, String pattern, Object[] arguments) {
    String err = CIMErrorCodes.getErrorName(code);
    // When arguments are null or empty the pattern is used verbatim, so its quotes and braces are
    // not interpreted.
    String msg = arguments == null || arguments.length == 0 ? pattern : MessageFormat.format(pattern, arguments);
    return new StringBuilder(err.length() + 2 + msg.length()).append(err).append(": ").append(msg).toString();
  }

  /**
   * Creates a new exception.
   * 
   * @param code The error code.
   * @param detailCode Extended information about the reason for the error.
   * @param cause The causing exception.
   * @param pattern A {@link MessageFormat} pattern describing the message.
   * @param arguments The message pattern's arguments.
   * @see MessageFormat
   */
  public CIMException(int code, int detailCode, Throwable cause, String pattern, Object... arguments) {
    // The message prefix uses the name of the code as passed in, while errorCode stores the result
    // of CIMErrorCodes.mapErrorCode.
    super(createMessage(code, pattern, arguments), cause);
    errorCode = CIMErrorCodes.mapErrorCode(code);
    detailErrorCode = detailCode;
  }

  protected CIMException(int code, int detailCode, String pattern, Object[] arguments) {
    super(createMessage(code, pattern, arguments));
    errorCode = CIMErrorCodes.mapErrorCode(code);
    detailErrorCode = detailCode;
  }

  /**
   * Creates a new exception.
   * 
   * @param code The error code.
   * @param pattern A {@link MessageFormat} pattern describing the message.
   * @param arguments The message pattern's arguments.
   * @see MessageFormat
   */
  public CIMException(int code, String pattern, Object[] arguments) {
    this(code, 0, null, pattern, arguments);
  }

  /**
   * Creates a new exception.
   * 
   * @param code The error code.
   * @param pattern A {@link MessageFormat} pattern describing the message.
   * @param arguments The message pattern's arguments.
   * @param cause The causing exception.
   * @see MessageFormat
   */
  public CIMException(int code, String pattern, Object[] arguments, Throwable cause) {
    this(code, 0, cause, pattern, arguments);
  }

  /**
   * Creates a new exception with {@linkplain CIMErrorCodes#CIM_ERR_FAILED CIM_ERR_FAILED} as the error code.
   * 
   * @param pattern A {@link MessageFormat} pattern describing the message.
   * @param arguments The message pattern's arguments.
   * @see MessageFormat
   * @see CIMErrorCodes#CIM_ERR_FAILED
   */
  public CIMException(String pattern, Object[] arguments) {
    // Error code 1 is CIM_ERR_FAILED.
    this(1, 0, null, pattern, arguments);
  }

  /**
   * Creates a new exception with {@linkplain CIMErrorCodes#CIM_ERR_FAILED CIM_ERR_FAILED} as the error code.
   * 
   * @param pattern A {@link MessageFormat} pattern describing the message.
   * @param arguments The message pattern's arguments.
   * @see MessageFormat
   * @see CIMErrorCodes#CIM_ERR_FAILED
   */
  public CIMException(String pattern, Object[] arguments, Throwable cause) {
    this(1, 0, cause, pattern, arguments);
  }

  /**
   * Creates a new exception with {@linkplain CIMErrorCodes#CIM_ERR_FAILED CIM_ERR_FAILED} as the error code.
   * 
   * @param cause The cause of this exception.
   * @see CIMErrorCodes#CIM_ERR_FAILED
   */
  public CIMException(Throwable cause) {
    // A CIMException cause has its prefix stripped, so the new message does not carry two
    // prefixes. No arguments are passed, so the cause's text is taken verbatim and never run
    // through MessageFormat.
    this(1, 0, cause,
        cause instanceof CIMException ? ((CIMException) cause).getMessageWithoutErrorCode() : MiscUtil.getMessage(cause));
  }

  /**
   * Returns the CIM-server specific error code more precisely specifying the error. If this exception had been created without such a code, this
   * method will return the value of {@link #getErrorCode()}.
   * 
   * @return a more precise error code, defined by the server where the exception occurred.
   */
  public int getDetailErrorCode() {
    // A detail code of 0 means none was given, so this falls back to the main code.
    return detailErrorCode == 0 ? errorCode : detailErrorCode;
  }

  /**
   * Returns the CIM error code of the error.
   * 
   * @return CIM error code of the error.
   */
  public int getErrorCode() {
    return errorCode;
  }

  /**
   * Returns the name of the error code with which this exception had been created.
   * 
   * @return The name of the error code.
   * @see CIMErrorCodes#getErrorName(int)
   */
  public String getErrorName() {
    return CIMErrorCodes.getErrorName(errorCode);
  }

  /**
   * Returns the message of the exception without the error code prefix that had been added to the message.
   * 
   * @return The message of the exception without the error code prefix that had been added to the message.
   */
  public String getMessageWithoutErrorCode() {
    // Skips the error name plus the two characters ": ". For CIM_ERR_FAILED (14 characters), the
    // cut is 16.
    int cut = 2 + getErrorName().length();
    return getMessage().substring(cut);
  }

  /**
   * Returns the WBEM-message as it had been reported by the CIM-Server.
   * 
   * @return The WBEM-message as it had been reported by the CIM-Server.
   */
  public String getWBEMMessage() {
    // With detail code 1002 and text "x", the result is "[1002] x". Without a detail code, only
    // the text is returned.
    return detailErrorCode == 0 ? getMessageWithoutErrorCode() : new StringBuilder().append('[').append(detailErrorCode).append("] ").append(getMessageWithoutErrorCode()).toString();
  }
}
