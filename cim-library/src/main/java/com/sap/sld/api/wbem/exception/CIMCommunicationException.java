package com.sap.sld.api.wbem.exception;

/**
 * Exception that indicates a communication error with the SLD CIMOM
 */
public class CIMCommunicationException extends CIMException {

	/**
	 * Fixed serial version keeps serialized instances readable across builds while the fields stay
	 * compatible.
	 */
	static final long serialVersionUID = -2894548703559412707L;

	/**
	 * No constructor sets this, so it stays 0 until setHttpStatusCode is called.
	 */
	private int httpStatusCode;

	/**
	 * Creates new <code>CIMCommunicationException</code> with given error message pattern and parameter values
	 * 
	 * @param pattern
	 *            message text pattern
	 * @param arguments
	 *            message parameter values
	 */
	public CIMCommunicationException(String pattern, Object[] arguments) {
		// All three constructors pass the same first argument 1 to the superclass, so every
		// instance carries that value.
		super(1, pattern, arguments);
	}

	/**
	 * Creates new <code>CIMCommunicationException</code> with causing <code>Throwable</code>and given error message pattern and parameter values
	 * 
	 * @param pattern
	 *            message text pattern
	 * @param arguments
	 *            message parameter values
	 * @param cause
	 * 			  a <code>Throwable</code> that is used as CIMCommunicationException parent
	 */
	public CIMCommunicationException(String pattern, Object[] arguments, Throwable cause) {
		super(1, pattern, arguments, cause);
	}
	
	
	/**
	 * Creates new <code>CIMCommunicationException</code> with <code>detailErrorCode</code> and causing {@link Throwable}
	 * together with given <code>pattern</code> and <code>arguments</code>
	 * @param detailErrorCode non-standard, SAP-specific error code
	 * @param cause <code>Throwable</code> instance that caused current <code>CIMCommunicationException</code>
	 * @param pattern message text pattern for this exception instance
	 * @param arguments message parameter values
	 */
	public CIMCommunicationException(int detailErrorCode, Throwable cause, String pattern, Object... arguments) {
		// Varargs form: arguments may be left out and then arrive as an empty array. The cause
		// comes before the pattern here.
		super(1, detailErrorCode, cause, pattern, arguments);
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}
	
}
