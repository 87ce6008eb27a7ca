package com.sap.sld.api.wbem.exception;

import com.sap.sld.api.wbem.cim.CIMMessage;

/**
 * Exception that is thrown when a batch transaction had to be rolled back.
 */
public class CIMBatchRollbackException extends CIMException {
  private static final long serialVersionUID = 6464291846344004772L;

  private final int requestIndex;
  private final CIMMessage.CIMRequest request;

  /**
   * Creates a new exception.
   * 
   * @param errorCode The error code.
   * @param detailErrorCode Extended information about the reason for the error.
   * @param message The description of the exception.
   * @param requestIndex Index of the request that caused the failure.
   * @param request Type of the request that caused the failure.
   */
  public CIMBatchRollbackException(final int errorCode, final int detailErrorCode, final String message, final int requestIndex, final CIMMessage.CIMRequest request) {
    // request.getName() runs while the super constructor is building the message, so a null
    // request throws NullPointerException. MessageFormat formats the index as a number using the
    // locale, so 1234 may appear as "1,234".
    super(errorCode, detailErrorCode, "Batch transaction failed at index {0} for request type {1}: {2}", new Object[]{Integer.valueOf(requestIndex), request.getName(), message});
    this.requestIndex = requestIndex;
    this.request = request;
  }

  /**
   * Returns the index of the request that caused the exception.
   * 
   * @return the index of the request that caused the exception.
   */
  public int getFailedRequestIndex() {
    return requestIndex;
  }

  /**
   * Returns the type of request that caused the exception.
   * 
   * @return the type of request that caused the exception.
   */
  public CIMMessage.CIMRequest getFailedRequest() {
    return request;
  }
}
