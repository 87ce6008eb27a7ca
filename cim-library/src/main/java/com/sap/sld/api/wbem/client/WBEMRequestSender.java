package com.sap.sld.api.wbem.client;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMRequest;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMResponse;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMReturnValueType;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMSimpleRequest;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMSimpleResponse;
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
 * Sends requests to the server. This is the real engine of a WBEMClient. There
 * are several implementations depending on the stack, e.g. HTTP.
 */
public abstract class WBEMRequestSender implements Cloneable {

    /** Logger. */
    private static final Logger logger = Logger.getLogger(WBEMRequestSender.class.getName());

    /** Decimal value in brackets. */
    private static final Pattern DEC = Pattern.compile("^\\[\\d+\\]");

    /**
     * Converts a simple response into an exception using the error details of the
     * given response for a non-transaction case.
     *
     * @param response
     * @return The given response as an instance of CIMException.
     */
    static CIMException convertErrorResponse(final CIMSimpleResponse response) {
        // Not a transaction, so no leading batch request index is parsed from the description.
        return convertErrorResponse(response, false, null);
    }


    /**
     * Converts a simple response into an exception using the error details of the
     * given response.
     *
     * @param response
     * @param isTransactionErrorResponse
     * @param batchRequests
     * @return The given response as an instance of CIMException.
     */
    static CIMException convertErrorResponse(final CIMSimpleResponse response,
                                                      final boolean isTransactionErrorResponse,
                                                      final CIMElementList<CIMRequest> batchRequests) {

        int errorCode = response.getErrorCode();
        int detailErrorCode = 0;
        int requestIndex = -1;
        CIMRequest request = null;

        String description = response.getErrorDescription();
        String errorName = CIMErrorCodes.getErrorName(errorCode);

        // A missing description is treated as empty. The detail code then stays 0.
        if (description == null) {
            description = "";
        } else if (description.startsWith(errorName)) {
            int start = errorName.length();
            if ((start < description.length()) && (description.charAt(start) == ':')) {
                ++start;
            }

            description = description.substring(start).trim();
        } else {
            // In a transaction error, a leading "[n]" names the failed batch request. "[2] [17]
            // msg" gives index 2, detail code 17 and description "msg". batchRequests must be
            // non-null here. A digit run too long for an int makes parseInt throw
            // NumberFormatException.
            if (isTransactionErrorResponse) {
                Matcher matcher = DEC.matcher(description);
                if (matcher.find()) {
                    int s = matcher.start();
                    int e = matcher.end();
                    String number = description.substring(s + 1, e - 1);

                    requestIndex = Integer.parseInt(number);
                    // An index outside the batch is discarded and the description is left as is.
                    // The same "[n]" is then read below as the detail error code.
                    if (requestIndex < batchRequests.size()) {
                        description = description.substring(e).trim();
                        request = batchRequests.get(requestIndex);
                    } else {
                        requestIndex = -1;
                    }
                }
            }

            // The next leading "[n]" is the detail error code. Without one, the detail code stays
            // 0.
            Matcher matcher = DEC.matcher(description);
            if (matcher.find()) {
                int s = matcher.start();
                int e = matcher.end();
                String number = description.substring(s + 1, e - 1);

                detailErrorCode = Integer.parseInt(number);

                description = description.substring(e).trim();
            }
        }

        // A batch rollback exception is raised only when a valid request index was found.
        // Otherwise a plain CIMException is returned.
        if (isTransactionErrorResponse && (requestIndex != -1)) {
            return new CIMBatchRollbackException(errorCode, detailErrorCode, description, requestIndex, request);
        }

        return new CIMException(errorCode, detailErrorCode, null, description);
    }


    //----------------------------------------------------------------------


    /**
     * Creates a CIM exception for an illegal return type.
     *
     * @param returnObject
     * @param expectedReturnClass
     * @param cause
     * @return The CIM exception for an illegal return type.
     */
    public static CIMCommunicationException newIllegalReturnTypeError(final Object returnObject,
                                                                      final Class<?> expectedReturnClass,
                                                                      final Throwable cause) {

        // returnObject must not be null, because its class name is read here.
        return new CIMCommunicationException("Illegal return type {0}, expected {1}",
                                             new Object[] { returnObject.getClass().getName(), expectedReturnClass.getName() },
                                             cause);
    }


    //----------------------------------------------------------------------


    /** The namespace with which this request sender was initialized. */
    private final CIMNamespace initialNamespace;

    /** The logging CIM XML writer. */
    private ICIMWriter logCIMWriter;

    /** Random generator for CIM message IDs. */
    private Random random;

    /** Dump module. */
    private WBEMRequestSenderTracer tracer;


    WBEMRequestSender(final CIMNamespace initialNamespace) {
        this.initialNamespace = initialNamespace;
        // Each sender gets its own generator for message IDs.
        this.random = new Random();
    }


    //----------------------------------------------------------------------


    /**
     * Returns the namespace with which this request sender was initialized.
     *
     * @return The namespace with which this request sender was initialized,
     *     or null, if this is none.
     */
    public final CIMNamespace getInitialNamespace() {
        return initialNamespace;
    }


    //----------------------------------------------------------------------


    /**
     * Sends the given CIM message.
     *
     * @param message
     * @return The response CIM message of the given request CIM message.
     * @throws CIMException
     */
    public final CIMMessage send(final CIMMessage message) throws CIMException {
        return send(message, false);
    }


    /**
     * Sends the given CIM message.
     *
     * @param message
     * @param isTransactionRequest
     * @return The response CIM message of the given request CIM message.
     * @throws CIMException
     */
    final CIMMessage send(final CIMMessage message,
                          final boolean isTransactionRequest) throws CIMException {

        // After sendImpl this variable holds the response, so the later trace and log calls show
        // the response.
        CIMMessage requestMessage = message;
        long time = 0;

        // Validate message
        CIMXmlCharacterValidator.validate(requestMessage);

        // Log message
        if (logger.isLogging(Level.FINE)) {
            logger.fine("Sending request:{0}{1}",
                        new Object[] { MiscUtil.NEWLINE, getLogCIMWriter().toString(requestMessage) });
        }

        // Trace message
        if (tracer != null) {
            tracer.traceMessage(requestMessage);
            // Timing starts after the request is traced, so the elapsed time covers only sendImpl.
            time = System.currentTimeMillis();
        }

        // Send message
        requestMessage = sendImpl(requestMessage, isTransactionRequest);

        if (tracer != null) {
            // Requires the tracer to still be set, because time holds the start only when it was
            // set before sending.
            time = System.currentTimeMillis() - time;
            tracer.traceRuntime(time);
            tracer.traceMessage(requestMessage);
        }

        // Log message
        if (logger.isLogging(Level.FINE)) {
            logger.fine("Receiving response:{0}{1}",
                        new Object[] { MiscUtil.NEWLINE, getLogCIMWriter().toString(requestMessage) });
        }

        return requestMessage;
    }


    /**
     * Sends the given request.
     *
     * @param request
     * @param cimProtocolVersion
     * @return The response to the given CIM request.
     * @throws CIMException
     */
    final CIMSimpleResponse sendRequest(final CIMSimpleRequest request,
                                        final String cimProtocolVersion) throws CIMException {
        // A null protocol version falls back to "1.0".
        String protocolVersion = (cimProtocolVersion != null) ?
                                 cimProtocolVersion :
                                 WBEMHttpUtil.CIM_PROTOCOL_VERSION_DEFAULT;

        CIMMessage message = new CIMMessage(generateMessageID(), protocolVersion);
        message.addSimpleRequest(request);
        // Error responses are not converted here. Callers have to check isErrorResponse
        // themselves.
        message = send(message);

        CIMElementList<CIMSimpleResponse> responses = message.getSimpleResponses();
        // Exactly one simple response is required. Zero, several or none at all are treated as a
        // corrupt reply.
        if ((responses == null) || (responses.size() != 1)) {
            throw new CIMCommunicationException("Corrupt response for SIMPLEREQ: response is not a SIMPLERSP.", null);
        }

        return responses.get(0);
    }


    /**
     * Sends the given request.
     *
     * @param request
     * @param cimProtocolVersion
     * @return The response to the given CIM request.
     * @throws CIMException
     */
    public final CIMResponse send(final CIMRequest request,
                                  final String cimProtocolVersion) throws CIMException {
        CIMSimpleResponse response = sendRequest(request, cimProtocolVersion);
        // Only an intrinsic response is accepted for an intrinsic request.
        if (!(response instanceof CIMResponse)) {
            throw new CIMCommunicationException("Corrupt response for intrinsic request: response is not an intrinsic response.", null);
        }

        return (CIMResponse) response;
    }


    /**
     * Sends the given request.
     *
     * @param request
     * @param cimProtocolVersion
     * @param singleResultExpected
     * @return The response to the given CIM request.
     * @throws CIMException
     */
    public final CIMElementList<?> send(final CIMRequest request,
                                        final String cimProtocolVersion,
                                        final boolean singleResultExpected) throws CIMException {
        CIMResponse response = send(request, cimProtocolVersion);

        // An error response is turned into an exception before any return values are read.
        if (response.isErrorResponse()) {
            throw convertErrorResponse(response);
        }

        CIMElementList<Object> returnValues = response.getReturnValues();
        // Missing return values count as an empty list, so a single expected result then fails
        // with "0 found".
        if (returnValues == null) {
            returnValues = CIMElementList.emptyList();
        }

        if (singleResultExpected && (returnValues.size() != 1)) {
            throw new CIMCommunicationException("Corrupt response for {0}: one return value expected, {1} found.",
                                                new Object[] { request.getName(), new Integer(returnValues.size()) });
        }

        // For CLASSNAME results, plain strings are replaced in place by ElementName. Other entries
        // and other result types are left as they are.
        if (CIMReturnValueType.CLASSNAME.equals(response.getReturnValueType())) {
            for (int i = 0; i < returnValues.size(); ++i) {
                Object next = returnValues.get(i);
                if (next instanceof String) {
                    returnValues.set(i, new ElementName(next.toString()));
                }
            }
        }

        return returnValues;
    }


    //----------------------------------------------------------------------


    /**
     * Generates a new message ID for a CIM message.
     *
     * @return The new message ID.
     */
    final String generateMessageID() {
        // Yields a non-negative decimal in 0..Integer.MAX_VALUE-1. IDs are random, not guaranteed
        // unique.
        return Integer.toString(random.nextInt(Integer.MAX_VALUE));
    }


    //----------------------------------------------------------------------


    /**
     * Creates a clone.
     *
     * @return A clone.
     */
    public final Object clone() {
        try {
            // The copy is shallow. initialNamespace and the tracer stay shared with the original,
            // while the log writer is rebuilt lazily and the generator is replaced, so neither is
            // shared.
            WBEMRequestSender cloned = (WBEMRequestSender) super.clone();
            cloned.logCIMWriter = null;
            cloned.random = new Random();
            // Subclasses reset their own members here, after the base fields are prepared.
            cloned.cloneMembers();
            return cloned;
        } catch (CloneNotSupportedException ex) {
            // Cannot occur normally because this class implements Cloneable, so it is rethrown
            // unchecked.
            throw MiscUtil.newRuntimeException(ex);
        }
    }


    /**
     * Returns information about the server.
     *
     * @return Information about the server, or null.
     */
    abstract ImplementationInfo getServerInfo();


    /**
     * Clones member of derived instances for a new setup.
     */
    abstract void cloneMembers();


    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        // equalsImpl receives any WBEMRequestSender, not necessarily one of the same subclass.
        if (obj instanceof WBEMRequestSender) {
            WBEMRequestSender bobj = (WBEMRequestSender) obj;
            return equalsImpl(bobj);
        }

        return false;
    }


    /**
     * Derived from equals.
     *
     * @param bobj
     * @return true, if this instance is equal to the given second one, or else false.
     */
    abstract boolean equalsImpl(final WBEMRequestSender bobj);


    /**
     * @see java.lang.Object#hashCode()
     */
    public final int hashCode() {
        // Subclasses must keep hashCodeImpl consistent with equalsImpl.
        return hashCodeImpl();
    }


    /**
     * @return The hash code of this object.
     */
    abstract int hashCodeImpl();


    /**
     * @see java.lang.Object#toString()
     */
    public abstract String toString();


    //----------------------------------------------------------------------


    /**
     * Disconnects the WBEM client from its server.
     */
    public abstract void disconnect();


    /**
     * Sends the given CIM message.
     *
     * @param message
     * @param isTransactionRequest
     * @return The response CIM message of the given request CIM message.
     * @throws CIMException
     */
    abstract CIMMessage sendImpl(final CIMMessage message,
                                 final boolean isTransactionRequest) throws CIMException;


    /**
     * The object server part of the value of the HDR_SAP_OBJECT_SERVER HTTP header.
     *
     * @param realTime
     * @return The object server part of the value of the HDR_SAP_OBJECT_SERVER HTTP header.
     */
    public abstract ElementName getObjectServer(final boolean realTime);


    /**
     * The default namespace part of the value of the HDR_SAP_OBJECT_SERVER HTTP header.
     *
     * @return The default namespace part of the value of the HDR_SAP_OBJECT_SERVER HTTP header.
     */
    abstract CIMNamespace getDefaultNamespace();


    //----------------------------------------------------------------------


    /**
     * Creates the CIM XML writer for logging.
     *
     * @return The CIM XML writer for logging.
     */
    private ICIMWriter getLogCIMWriter() {
        // The writer is created only the first time FINE logging actually needs it.
        if (logCIMWriter == null) {
            logCIMWriter = new CIMXmlWriter(true);
        }

        return logCIMWriter;
    }


    /**
     * Sets the dump module.
     *
     * @param tracer
     */
    void setTracer(final WBEMRequestSenderTracer tracer) {
        // A null tracer switches tracing off.
        this.tracer = tracer;
    }


    //----------------------------------------------------------------------


}
