package com.sap.sld.api.builder;

import java.text.MessageFormat;

/**
 * Checked exception related to data processing.
 */
public class InvalidDataException extends Exception {

  private static final long serialVersionUID = 7884863940248412543L;

  private static String createMessage(String pattern, Object[] arguments) {
    // Without arguments the pattern is used verbatim, so braces and quotes are not interpreted.
    // With arguments, "Class {0}" and {"X"} give "Class X".
    String msg = (arguments == null ? pattern : MessageFormat.format(pattern, arguments));
    return msg;
  }

  /**
   * Constructs an InvalidDataException object with the specified message.
   *
   * @param msg
   *          exception message
   */
  public InvalidDataException(String msg) {
    super(msg);
  }

  /**
   * Constructs an InvalidDataException object with the specified message and arguments.
   *
   * @param pat
   *          exception message pattern
   * @param args
   *          exception message arguments
   */
  public InvalidDataException(String pat, Object[] args) {
    super(createMessage(pat, args));
  }

  /**
   * Constructs an InvalidDataException object with a given cause
   * 
   * @param cause
   *          underlying provoker
   */
  public InvalidDataException(Throwable cause) {
    // The message is taken from the cause, so a null cause throws NullPointerException.
    super(cause.getMessage(), cause);
  }

  /**
   * Constructs an InvalidDataException object with a given cause
   * 
   * @param msg
   *          exception message
   * @param cause
   *          underlying provoker
   */
  public InvalidDataException(String msg, Throwable cause) {
    super(msg, cause);
  }

  /**
   * Constructs an InvalidDataException object with a given cause
   * 
   * @param pat
   *          exception message pattern
   * @param args
   *          exception message arguments
   * @param cause
   *          underlying provoker
   */
  public InvalidDataException(String pat, Object[] args, Throwable cause) {
    // The message is formatted first and then handed to the message-and-cause constructor.
    this(createMessage(pat, args), cause);
  }

}
