package com.sap.sld.api.wbem.client;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMBatchRollbackException;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMErrorCodes;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.transform.CIMXmlCharacterValidator;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;
import com.sap.sld.api.wbem.transform.ICIMWriter;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A WBEM request sender is a request/response client, that
 * sends WBEM requests and receives the corresponding responses.
 */
public abstract class WBEMRequestSender implements Cloneable {

    private static final Logger logger = Logger.getLogger(WBEMRequestSender.class
        .getName());

    /**
     * Matches a bracketed decimal number only at the very start of the text, such as "[34]". The
     * callers strip the brackets by cutting one character from each end of the match.
     */
    private static final Pattern DEC = Pattern.compile("^\\[\\d+\\]");

    /**
     * Converts error response to appropriate <code>CIMException</code>
     *
     * @param cimResponse a simple response as returned by the WBEM server
     *
     * @return exception
     */
    static CIMException convertErrorResponse(CIMMessage.CIMSimpleResponse cimResponse) {
        // With the flag false and no batch, this never yields a CIMBatchRollbackException.
        return convertErrorResponse(cimResponse, false, null);
    }

    /**
     * Converts error response to appropriate <code>CIMException</code>
     *
     * @param cimResponse a simple response as returned by the WBEM server
     * @param isTransactionErrorResponse a transaction error flag
     * @param batchRequests a batch of requests as send to the WBEM server
     *
     * @return exception
     */
    static CIMException convertErrorResponse(CIMMessage.CIMSimpleResponse cimResponse,
            boolean isTransactionErrorResponse, CIMElementList<CIMMessage.CIMRequest> batchRequests) {
        int rc = cimResponse.getErrorCode();
        int detailErrorCode = 0;
        int requestIndex = -1;
        CIMMessage.CIMRequest cimRequest = null;
        String msg = cimResponse.getErrorDescription();
        String errorName = CIMErrorCodes.getErrorName(rc);

        // the description may start with the name of the error, optionally
        // followed by a colon; otherwise it may carry bracketed numbers
        if (msg == null) {
            // A missing description yields an empty message and detail code 0.
            msg = ""; //$NON-NLS-1$
        } else if (msg.startsWith(errorName)) {
            int pos = errorName.length();
            if (pos < msg.length() && msg.charAt(pos) == ':') {
                pos++;
            }
            msg = msg.substring(pos).trim();
        } else {

            // In a transaction error the first bracketed number is the index of the failing
            // request in batchRequests. Any bracketed number after it is the detail code. For
            // example, "[2] [34] Lock not available" gives requestIndex 2, detailErrorCode 34 and
            // the message "Lock not available". With the flag set and an index present,
            // batchRequests must be non-null and hold that index.
            if (isTransactionErrorResponse) {
                Matcher m = DEC.matcher(msg);
                if (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    String offsetStr = msg.substring(start + 1, end - 1);
                    requestIndex = Integer.parseInt(offsetStr);

                    msg = msg.substring(end).trim();
                    cimRequest = batchRequests.get(requestIndex);
                }
            }
            // the description may start with a detail error code like "[34] Lock
            // not available"
            Matcher m = DEC.matcher(msg);
            if (m.find()) {
                int start = m.start();
                int end = m.end();
                String offsetStr = msg.substring(start + 1, end - 1);
                detailErrorCode = Integer.parseInt(offsetStr);

                msg = msg.substring(end).trim();
            }
        }

        // A rollback exception is built only when a request index was found. A transaction error
        // without a leading index becomes a plain CIMException.
        if (isTransactionErrorResponse && requestIndex != -1) {
            return new CIMBatchRollbackException(rc, detailErrorCode, msg,
                    requestIndex, cimRequest);
        } else {
            return new CIMException(rc, detailErrorCode, null, msg);
        }
    }

    /**
     * Factory method to create a communication exception indicating an illegal return value.
     *
     * @param actual the type that actually was received
     * @param expected the type that would have been expected
     * @param cause an optional cause
     */
    public static CIMCommunicationException newIllegalReturnTypeError(Object actual, Class<?> expected, Throwable cause) {
        // actual must not be null, because its class name is put into the message.
        return new CIMCommunicationException(
            "Illegal return type {0}, expected {1}", //$NON-NLS-1$
            new Object[] { actual.getClass().getName(), expected.getName() }, cause);
    }

    // the initial namespace; may be null
    private final CIMNamespace initialNamespace;

    // a writer for writing the XML message to the log
    private ICIMWriter logCIMWriter;

    // a random number generator
    private Random random;

    // a tracer that traces sessions (may be null)
    private WBEMRequestSenderTracer tracer;

    /**
     * Creates a new WBEM request sender with an optional initial namespace.
     * @param initialNamespace an initial namespace (may be null)
     */
    /*package*/ WBEMRequestSender(CIMNamespace initialNamespace) {
        this.initialNamespace = initialNamespace;
        random = new Random();
    }

    /**
     * Provides the CIM namespace set as the initial namespace for this sender or
     * <code>null</code> if no namespace is set.
     *
     * @return the namespace provided as initial parameter or <code>null</code> if no namespace was provided
     */
    public final CIMNamespace getInitialNamespace() {
        return initialNamespace;
    }

    /**
     * Sends a CIM message to the WBEM server.
     *
     * @param cimMessage the CIM message to send
     *
     * @return the WBEM response
     *
     * @throws CIMCommunicationException if a communication failure occurs.
     */
    public final CIMMessage send(CIMMessage cimMessage)
        throws CIMException {
        return send(cimMessage, false);
    }

    /**
     * Sends a CIM message to the WBEM server with a transaction marker.
     *
     * @param cimMessage the CIM message to send
     * @param isTransaction a transaction marker
     *
     * @return the response message
     *
     * @throws CIMException if a communication or invalid WBEM response occurs.
     */
    final CIMMessage send(CIMMessage cimMessage, boolean isTransaction)
        throws CIMException {
        long runtime = 0;

        // Validation runs before logging, tracing and sending, so a failure here happens before
        // anything is written or sent.
        CIMXmlCharacterValidator.validate(cimMessage);

        // log the sent request
        if (logger.isLogging(Level.FINE)) {
            // The log writer is created only when FINE logging is enabled.
            logger.fine("Sending request:{0}{1}", new Object[] {MiscUtil.NEWLINE, getLogCIMWriter().toString(cimMessage)}); //$NON-NLS-1$
        }

        // call the tracer if set
        if (tracer != null) {
            tracer.traceMessage(cimMessage);
            // The timer starts after the request trace is written, so the measured runtime covers
            // only sendImpl and not the file write.
            runtime = System.currentTimeMillis();
        }

        // send
        cimMessage = sendImpl(cimMessage, isTransaction);

        // call the tracer if set
        if (tracer != null) {
            runtime = System.currentTimeMillis() - runtime;
            tracer.traceRuntime(runtime);
            tracer.traceMessage(cimMessage);
        }

        // log the received response
        if (logger.isLogging(Level.FINE)) {
            logger.fine("Receiving response:{0}{1}", new Object[] { MiscUtil.NEWLINE, getLogCIMWriter().toString(cimMessage) }); //$NON-NLS-1$
        }

        return cimMessage;
    }

    /**
     * Sends a simple CIM request to the WBEM server.
     *
     * @param request the simple CIM request to send
     * @param language the protocol version or <code>null</code> for the default
     *
     * @return the WBEM response
     *
     * @throws CIMCommunicationException if a communication or invalid WBEM response occurs.
     */
    /* package */
    final CIMMessage.CIMSimpleResponse sendRequest(CIMMessage.CIMSimpleRequest request,
        String language) throws CIMException {

        if (language == null) {
            // Without an explicit protocol version, messages are sent as "1.0".
            language = "1.0"; //$NON-NLS-1$
        }

        CIMMessage cimMessage = new CIMMessage(generateMessageID(), language);
        cimMessage.addSimpleRequest(request);

        // send the simple CIM message to the WBEM server
        cimMessage = send(cimMessage);

        CIMElementList<CIMMessage.CIMSimpleResponse> cimResponses = cimMessage.getSimpleResponses();

        // check the response and return the simple CIM response
        if (cimResponses != null && cimResponses.size() == 1) {
            return cimResponses.get(0);
        } else {
            throw new CIMCommunicationException(
                "Corrupt response for SIMPLEREQ: response is not a SIMPLERSP.", //$NON-NLS-1$
                null
            );
        }
    }

    /**
     * Sends an intrinsic CIM request to the WBEM server.
     *
     * @param request the intrinsic CIM request to send
     * @param language the protocol version or <code>null</code> for the default
     *
     * @return the WBEM response
     *
     * @throws CIMCommunicationException if a communication or invalid WBEM response occurs.
     */
    public final CIMMessage.CIMResponse send(CIMMessage.CIMRequest request,
        String language) throws CIMException {
        CIMMessage.CIMSimpleResponse cimResponse = sendRequest(request, language);

        if (cimResponse instanceof CIMMessage.CIMResponse) {
            // response is an IMETHODRSP
            return (CIMMessage.CIMResponse) cimResponse;
        } else {
            throw new CIMCommunicationException(
                "Corrupt response for intrinsic request: response is not an intrinsic response.", //$NON-NLS-1$
                null
            );
        }
    }

    /**
     * Sends an intrinsic CIM request to the WBEM server.
     *
     * @param request the intrinsic CIM request to send
     * @param language the protocol version or <code>null</code> for the default
     * @param singleReturnValue indicates if single return value is expected
     *
     * @return the WBEM response
     *
     * @throws CIMException if a communication or invalid WBEM response occurs.
     */
    public final CIMElementList<?> send(CIMMessage.CIMRequest request, String language,
        boolean singleReturnValue) throws CIMException {
        CIMMessage.CIMResponse cimResponse = send(request, language);

        // check error response
        if (cimResponse.isErrorResponse()) {
            // Error responses are converted without batch context, so they never become rollback
            // exceptions.
            throw convertErrorResponse(cimResponse);
        }

        // get the return values of the response
        CIMElementList<Object> returnValues = cimResponse.getReturnValues();

        if (returnValues == null) {
            // A missing return value list counts as empty, so a single-value request then fails
            // with "0 found".
            returnValues = CIMElementList.emptyList();
        }

        if (singleReturnValue && returnValues.size() != 1) {
            throw new CIMCommunicationException(
                "Corrupt response for {0}: one return value expected, {1} found.", //$NON-NLS-1$
                new Object[] { request.getName(), new Integer(returnValues.size()) }
            );
        }

        // convert class name return values to ElementNames
        if (CIMMessage.CIMReturnValueType.CLASSNAME.equals(cimResponse.getReturnValueType())) {
            // For class name results, String entries are replaced by ElementNames in place. All
            // other entries are left as they are.
            for (int i = 0; i < returnValues.size(); i++) {
                Object obj = returnValues.get(i);
                if (obj instanceof String) {
                    returnValues.set(i, new ElementName(obj.toString()));
                }
            }
        }
        return returnValues;
    }

    /**
     * Generates and returns a new random, non-negative numeric message ID for a CIM message.
     *
     * @return the message ID
     */
    /* package */
    final String generateMessageID() {
        // nextInt(Integer.MAX_VALUE) returns 0 to 2147483646, so the ID is a non-negative decimal
        // string without a sign.
        return Integer.toString(this.random.nextInt(Integer.MAX_VALUE));
    }

    //
    // Object
    //

    public final Object clone() {
        try {
            // shallow clone of the fields
            WBEMRequestSender clone = (WBEMRequestSender) super.clone();

            // don't share the below fields
            clone.logCIMWriter = null;
            clone.random = new Random();
            // Runs after the base fields are reset, so subclasses deep-copy only their own
            // members.
            clone.cloneMembers();
            return clone;

        } catch (CloneNotSupportedException ex) {
            // The class implements Cloneable, so super.clone() does not throw here.
            throw MiscUtil.newRuntimeException(ex); // will not happen
        }
    }

    /**
     * Provides the implementation information for the server connected with this sender.
     *
     * @return the implementation information for the server
     */
    abstract ImplementationInfo getServerInfo();

    /**
     * Creates deep copies of all members of this object that need to be cloned (deep).
     */
    abstract void cloneMembers();

    /**
     * Final, so all senders compare through equalsImpl. hashCodeImpl must stay consistent with it.
     */
    public final boolean equals(Object obj) {

        // identical objects are always equal
        if (this == obj) {
            return true;
        }

        // equality requires a request sender
        if (obj instanceof WBEMRequestSender) {
            return equalsImpl((WBEMRequestSender) obj);
        }
        // not comparable
        else {
            return false;
        }
    }

    /**
     * Verifies the equality of two request senders.
     *
     * @param other the object to compare
     */
    abstract boolean equalsImpl(WBEMRequestSender other);

    public final int hashCode() {
        return hashCodeImpl();
    }

    abstract int hashCodeImpl();

    /**
     * Generates a string describing this sender.
     * <p>
     * Note: this method should be used for informational purposes only - the format of
     * the string returned by this method is subject to change.
     */
    public abstract String toString();

    /**
     * Disconnects this sender.
     * <p>
     * Should be called to release all the resources of this sender.
     */
    public abstract void disconnect();

    abstract CIMMessage sendImpl(CIMMessage cimMessage, boolean isTransaction) throws CIMException;

    public abstract ElementName getObjectServer(boolean clearValue) ;

    abstract CIMNamespace getDefaultNamespace();

    private ICIMWriter getLogCIMWriter() {
        if (logCIMWriter == null) {
            logCIMWriter = new CIMXmlWriter(true);
        }
        return logCIMWriter;
    }

    /*package*/ void setTracer(WBEMRequestSenderTracer tracer) {
        // Passing null turns off session tracing for later sends.
        this.tracer = tracer;
    }
}
