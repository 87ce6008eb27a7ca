/*
 * Builds CIM requests for the SLD change log operations, sends them through one shared
 * WBEMRequestSender, and turns the replies into lists of ChangeLogEntry objects or integer counts.
 * Each query method creates a CIMRequest named by one of the MSG_ constants and appends the class
 * or qualifier names and the filter parameters; entry queries also append page info. It then calls
 * send(request, boolean), which wraps the request in a one-request CIMMessage, validates its
 * characters, logs it on FINE, sends it, requires exactly one response and turns error responses
 * into exceptions. The log writer and the XML parser are created on first use and reused
 * afterwards. getServerTime takes the same path, sending the unique-ID message to the default
 * namespace.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMParamValue;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMRequest;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMResponse;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMReturnValueType;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIM_Constants;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.transform.CIMXmlCharacterValidator;
import com.sap.sld.api.wbem.transform.CIMXmlParser;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;
import com.sap.sld.api.wbem.transform.ICIMWriter;
import com.tssap.dtr.client.lib.protocol.Connection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Client implementation of the change log that sends requests to the change log provider of the SLD. It supports
 * queries for change log entries and for change log entry counts on instances, classes and qualifiers. A query is
 * restricted by a <em>filter</em>. Entry queries are paged: a page starts at the optional previous time/ID pair, runs
 * in the given direction and holds the requested count of entries.
 */
public class ChangeLogRemoteClient extends ChangeLogClient {
  /**
   * Used only to log whole request and response messages on level FINE.
   */
  private static final Logger logger = Logger.getLogger(ChangeLogRemoteClient.class.getName());

  /**
   * 5 * 60 * 1000 = 300000 ms, five minutes; the constructor uses it only as a lower bound.
   */
  private static final int READ_TIMEOUT = 5 * 60 * 1000;

  /**
   * Request names sent to the provider, one per operation; entry, count and unique-ID queries each
   * use their own name.
   */
  public static final String MSG_GetEntriesForInstances = "SAPExt_CL_GetEntriesForInstances";
  public static final String MSG_GetEntryCountForInstances = "SAPExt_CL_GetEntryCountForInstances";
  public static final String MSG_GetEntriesForClasses = "SAPExt_CL_GetEntriesForClasses";
  public static final String MSG_GetEntryCountForClasses = "SAPExt_CL_GetEntryCountForClasses";
  public static final String MSG_GetEntriesForQualifiers = "SAPExt_CL_GetEntriesForQualifiers";
  public static final String MSG_GetEntryCountForQualifiers = "SAPExt_CL_GetEntryCountForQualifiers";
  public static final String MSG_GetUniqueID = "SAPExt_GetUniqueID";

  // filter params
  public final static String PARAM_ClassNames = "ClassNames";
  /**
   * Sent only by instance and class queries; qualifier queries have no subclass notion here.
   */
  public final static String PARAM_Subclasses = "Subclasses";
  public final static String PARAM_QualifierNames = "QualifierNames";
  /**
   * Filter times travel as epoch milliseconds in string form, e.g. a Date at 1500 ms becomes
   * "1500".
   */
  public final static String PARAM_FilterStartTime = "FilterStartTime";
  public final static String PARAM_FilterEndTime = "FilterEndTime";
  public final static String PARAM_FilterOperationTypes = "FilterOperationTypes";
  public final static String PARAM_FilterAscending = "FilterAscending";

  // page info params
  public final static String PARAM_PreviousTime = "PreviousTime";
  /**
   * Sent only as a pair with PreviousTime; see addPageInfoToRequest.
   */
  public final static String PARAM_PreviousID = "PreviousID";
  public final static String PARAM_GoForward = "GoForward";
  /**
   * The page size travels as a decimal string, e.g. 50 becomes "50".
   */
  public final static String PARAM_Count = "Count";

  /**
   * Shared by every request of this client; disconnect() closes it for all of them.
   */
  private WBEMRequestSender requestSender;
  private Random random;
  /**
   * Null until the first FINE log, so no writer is built while FINE logging is off.
   */
  private ICIMWriter logCIMWriter;
  /**
   * Null until the first entry extraction; count queries never create it.
   */
  private CIMXmlParser cimXmlParser;

  // package private construction
  ChangeLogRemoteClient(WBEMRequestSender requestSender) {
    this.requestSender = requestSender;
    random = new Random();
    logCIMWriter = null; // lazy-create if necc.
    cimXmlParser = null; // lazy-create if necc.

    // raise the socket read timeout of HTTP connections to at least READ_TIMEOUT
    if (requestSender instanceof WBEMHttpRequestSender) {
      WBEMHttpRequestSender httpSender = (WBEMHttpRequestSender) requestSender;
      Connection connection = httpSender.getConnection();
      if (connection.getSocketReadTimeout() < READ_TIMEOUT) {
        connection.setSocketReadTimeout(READ_TIMEOUT);
      }
    }
  }

  /**
   * Disconnects the underlying request sender from the server.
   */
  public void disconnect() {
    requestSender.disconnect();
  }

  /**
   * Lazily creates the writer used to log messages.
   */
  private ICIMWriter getLogCIMWriter() {
    if (logCIMWriter == null) {
      logCIMWriter = new CIMXmlWriter(true);
    }
    return logCIMWriter;
  }

  /**
   * Lazily creates the parser used to build change log entries.
   */
  private CIMXmlParser getCIMXmlParser() throws CIMException {
    if (cimXmlParser == null) {
      cimXmlParser = new CIMXmlParser();
    }
    return cimXmlParser;
  }

  private String generateMessageID() {
    // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, so the ID is always a non-negative
    // decimal string; two messages may draw the same ID.
    return Integer.toString(random.nextInt(Integer.MAX_VALUE));
  }

  /**
   * Sends a simple request (i.e., one containing no batch). The response must contain exactly one sub-response,
   * otherwise a communication error is thrown.
   * 
   * @return the single response
   */
  private CIMMessage.CIMResponse send(CIMMessage.CIMRequest request) throws CIMException {
    CIMMessage message = new CIMMessage(generateMessageID(), "1.0");
    message.addRequest(request);
    // The response replaces the local variable; the request message is not needed afterwards.
    message = send(message);

    CIMElementList responses = message.getResponses();
    // A null list, an empty list and a list of several responses all end in the same exception.
    if ((responses != null) && (responses.size() == 1)) {
      return (CIMResponse) responses.get(0);
    } else {
      throw new CIMCommunicationException("Corrupt response for simple request: " + "single simple response not found",
          null);
    }
  }

  /**
   * Validates and sends the given message and waits for the response message. Both are logged on level FINE.
   * 
   * @return the response message received
   * @throws CIMException
   *           on <em>communication errors</em>
   */
  private CIMMessage send(CIMMessage message) throws CIMException {
    // Runs before the message is logged or sent.
    CIMXmlCharacterValidator.validate(message);

    // The check avoids turning the whole message into XML text when FINE is off.
    if (logger.isLogging(Level.FINE)) {
      logger.fine("Sending request:{0}{1}", new Object[] { MiscUtil.NEWLINE, getLogCIMWriter().toString(message) });
    }

    message = requestSender.send(message);

    if (logger.isLogging(Level.FINE)) {
      logger
          .fine("Receiving response:{0}{1}", new Object[] { MiscUtil.NEWLINE, getLogCIMWriter().toString(message) });
    }

    return message;
  }

  /**
   * Returns the return values of one request, never null. An error response is thrown as the
   * exception built by convertErrorResponse. With singleResultExpected, any count other than one
   * throws, so count callers may read get(0) without a bounds check.
   */
  private CIMElementList send(CIMRequest request, boolean singleResultExpected) throws CIMException {
    CIMResponse response = send(request);
    if (response.isErrorResponse()) {
      throw WBEMRequestSender.convertErrorResponse(response);
    } else {
      CIMElementList returnValues = response.getReturnValues();
      // A response without return values counts as empty, so an entry query then yields an empty
      // list instead of failing.
      if (returnValues == null) {
        returnValues = CIMElementList.EMPTY;
      }
      // For example, a count query that gets no value back fails with "one return value expected,
      // 0 found."
      if (singleResultExpected && (returnValues.size() != 1)) {
        throw new CIMCommunicationException("Corrupt response for {0}: one return value expected, {1} found.",
            new Object[] { request.getName(), new Integer(returnValues.size()) });
      } else if (CIMReturnValueType.CLASSNAME.equals(response.getReturnValueType())) {

        // convert string return values of "classname" return types into element names
        for (int i = 0; i < returnValues.size(); ++i) {
          // Strings are replaced in place in the returned list; elements of other types are left
          // unchanged.
          Object next = returnValues.get(i);

          if (next instanceof String) {
            returnValues.set(i, new ElementName(next.toString()));
          }
        }
        return returnValues;

      } else {
        return returnValues;
      }
    }
  }

  /**
   * Reports the runtime class of the received value, so received must not be null.
   */
  private CIMException newIllegalReturnTypeError(Object received, Class expected, Throwable cause) {
    return new CIMCommunicationException("Illegal return type {0}, expected {1}",
        new Object[] { received.getClass().getName(), expected.getName() }, cause);
  }

  /**
   * Start and end time are optional and omitted when null, while operation types and the ascending
   * flag are always sent; filter itself must not be null.
   */
  private void addFilterToRequest(CIMRequest request, ChangeLogFilter filter) {
    if (filter.getStartTime() != null) {
      request.add(new CIMParamValue(PARAM_FilterStartTime, String.valueOf(filter.getStartTime().getTime())));
    }
    if (filter.getEndTime() != null) {
      request.add(new CIMParamValue(PARAM_FilterEndTime, String.valueOf(filter.getEndTime().getTime())));
    }
    // The operation types array is sent as a single string.
    request.add(new CIMParamValue(PARAM_FilterOperationTypes, new String(filter.getOperationTypes())));
    request.add(new CIMParamValue(PARAM_FilterAscending, filter.getAscending()));
  }

  private void addPageInfoToRequest(CIMRequest request, Date previousTime, Long previousID, boolean goForward,
      int count) {
    // If only one of the two is given, both are left out and the request carries no previous
    // position.
    if (previousTime != null && previousID != null) { // time + ID pair needed, no single one
      request.add(new CIMParamValue(PARAM_PreviousTime, String.valueOf(previousTime.getTime())));
      request.add(new CIMParamValue(PARAM_PreviousID, String.valueOf(previousID)));
    }
    // Direction and page size are always sent, even on the first page.
    request.add(new CIMParamValue(PARAM_GoForward, goForward));
    request.add(new CIMParamValue(PARAM_Count, String.valueOf(count)));
  }

  /**
   * Each return value is cast to CIMInstance and built into an entry with the shared parser,
   * keeping the server's order; an empty result gives an empty list.
   */
  private List extractChangeLogEntries(CIMElementList result) throws CIMException {
    CIMXmlParser parser = getCIMXmlParser();
    List entries = new ArrayList();

    for (int i = 0; i < result.size(); i++) {
      CIMInstance inst = (CIMInstance) result.get(i);
      ChangeLogEntry entry = ChangeLogClient.buildChangeLogEntry(inst, parser);

      entries.add(entry);
    }

    return entries;
  }

  /**
   * Relies on send(request, true) having checked that exactly one value exists. A non-String value
   * becomes an illegal return type error; "42" yields 42, while "4.2" fails parsing and becomes a
   * corrupt response error.
   */
  private int extractChangeLogEntryCount(CIMElementList result) throws CIMException {
    try {
      String count = (String) result.get(0);
      return Integer.parseInt(count);
    } catch (ClassCastException cce) {
      throw newIllegalReturnTypeError(result.get(0), String.class, cce);
    } catch (NumberFormatException nfe) {
      throw new CIMCommunicationException("Corrupt response: {0} is not a valid integer", new Object[] { result
          .get(0) }, nfe);
    }
  }

  /**
   * Parameters go in the order names, subclasses, filter, page info; null classNames leaves the
   * ClassNames parameter out entirely.
   */
  protected List getEntriesForInstances(CIMNamespace namespace, ElementName[] classNames, boolean subclasses,
      ChangeLogFilter filter, Date previousTime, Long previousID, boolean goForward, int count) throws CIMException {
    CIMRequest request = new CIMRequest(MSG_GetEntriesForInstances, namespace);

    if (classNames != null) {
      request.add(new CIMParamValue(PARAM_ClassNames, classNames));
    }
    request.add(new CIMParamValue(PARAM_Subclasses, subclasses));
    addFilterToRequest(request, filter);
    addPageInfoToRequest(request, previousTime, previousID, goForward, count);

    // Entry queries accept any number of return values, including none.
    CIMElementList result = send(request, false);
    List changeLogEntries = extractChangeLogEntries(result);

    return changeLogEntries;
  }

  /**
   * Counts take no page info, so only names, subclasses and filter are sent, and a single return
   * value is required.
   */
  protected int getEntryCountForInstances(CIMNamespace namespace, ElementName[] classNames, boolean subclasses,
      ChangeLogFilter filter) throws CIMException {
    CIMRequest request = new CIMRequest(MSG_GetEntryCountForInstances, namespace);

    if (classNames != null) {
      request.add(new CIMParamValue(PARAM_ClassNames, classNames));
    }
    request.add(new CIMParamValue(PARAM_Subclasses, subclasses));
    addFilterToRequest(request, filter);

    CIMElementList result = send(request, true);
    int count = extractChangeLogEntryCount(result);

    return count;
  }

  /**
   * Same request layout as the instance entry query, sent under the class entry message name.
   */
  protected List getEntriesForClasses(CIMNamespace namespace, ElementName[] classNames, boolean subclasses,
      ChangeLogFilter filter, Date previousTime, Long previousID, boolean goForward, int count) throws CIMException {
    CIMRequest request = new CIMRequest(MSG_GetEntriesForClasses, namespace);

    if (classNames != null) {
      request.add(new CIMParamValue(PARAM_ClassNames, classNames));
    }
    request.add(new CIMParamValue(PARAM_Subclasses, subclasses));
    addFilterToRequest(request, filter);
    addPageInfoToRequest(request, previousTime, previousID, goForward, count);

    CIMElementList result = send(request, false);
    List changeLogEntries = extractChangeLogEntries(result);

    return changeLogEntries;
  }

  /**
   * Same request layout as the instance count query, sent under the class count message name.
   */
  protected int getEntryCountForClasses(CIMNamespace namespace, ElementName[] classNames, boolean subclasses,
      ChangeLogFilter filter) throws CIMException {
    CIMRequest request = new CIMRequest(MSG_GetEntryCountForClasses, namespace);

    if (classNames != null) {
      request.add(new CIMParamValue(PARAM_ClassNames, classNames));
    }
    request.add(new CIMParamValue(PARAM_Subclasses, subclasses));
    addFilterToRequest(request, filter);

    CIMElementList result = send(request, true);
    int count = extractChangeLogEntryCount(result);

    return count;
  }

  /**
   * Qualifier queries send no Subclasses parameter; null qualifierNames leaves QualifierNames out.
   */
  protected List getEntriesForQualifiers(CIMNamespace namespace, ElementName[] qualifierNames,
      ChangeLogFilter filter, Date previousTime, Long previousID, boolean goForward, int count) throws CIMException {
    CIMRequest request = new CIMRequest(MSG_GetEntriesForQualifiers, namespace);

    if (qualifierNames != null) {
      request.add(new CIMParamValue(PARAM_QualifierNames, qualifierNames));
    }
    addFilterToRequest(request, filter);
    addPageInfoToRequest(request, previousTime, previousID, goForward, count);

    CIMElementList result = send(request, false);
    List changeLogEntries = extractChangeLogEntries(result);

    return changeLogEntries;
  }

  /**
   * Same layout as the qualifier entry query without page info, and it requires a single return
   * value.
   */
  protected int getEntryCountForQualifiers(CIMNamespace namespace, ElementName[] qualifierNames,
      ChangeLogFilter filter) throws CIMException {
    CIMRequest request = new CIMRequest(MSG_GetEntryCountForQualifiers, namespace);

    if (qualifierNames != null) {
      request.add(new CIMParamValue(PARAM_QualifierNames, qualifierNames));
    }
    addFilterToRequest(request, filter);

    CIMElementList result = send(request, true);
    int count = extractChangeLogEntryCount(result);

    return count;
  }

  /**
   * Returns the server time, derived from a unique ID generated by the server (ID divided by 1,000,000).
   */
  public Date getServerTime() throws CIMException {
    // The unique-ID request carries no parameters and is sent to the default namespace; exactly
    // one value is required.
    CIMElementList result = send(new CIMRequest(MSG_GetUniqueID, CIM_Constants.DEFAULT_NAMESPACE), true);
    try {
      String s = (String) result.get(0);
      long id = Long.parseLong(s);
      // The ID is divided by 1,000,000 to get epoch milliseconds, e.g. 1234567890123456789 gives
      // 1234567890123 ms; integer division drops the remainder.
      return new Date(id / 1000000);
    } catch (ClassCastException cce) {
      throw newIllegalReturnTypeError(result.get(0), String.class, cce);
    } catch (NumberFormatException nfe) {
      throw new CIMCommunicationException("Corrupt response: {0} is not a valid long", new Object[] { result.get(0) },
          nfe);
    }
  }
}
