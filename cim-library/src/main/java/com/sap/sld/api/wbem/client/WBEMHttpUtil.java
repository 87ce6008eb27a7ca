package com.sap.sld.api.wbem.client;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.tssap.dtr.client.lib.protocol.Connection;
import com.tssap.dtr.client.lib.protocol.HTTPException;
import com.tssap.dtr.client.lib.protocol.URL;
import com.tssap.dtr.client.lib.protocol.requests.RequestBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.StringTokenizer;

/**
 * Constants for the HTTP related stuff.
 *
 */
public final class WBEMHttpUtil {

    /**
     * Only static members are used, so instances are never created.
     */
    private WBEMHttpUtil() {
    }


    /**
     * Escapes non-ASCII chars manually since they are <b>not</b> allowed in headers
     * according to RFC 2616 HTTP/1.1.
     *
     * @param arg
     */
    public static String escapeUnicodeHeader(final String arg) {
        // Reserved characters stay as they are and every other byte outside the unreserved set
        // becomes "%xx" in lowercase hex. Each UTF-8 byte of a non-ASCII char is escaped
        // separately, e.g. "ä" gives bytes C3 A4 and so "%c3%a4", and a space gives "%20". '%'
        // itself becomes "%25", so unescapeUnicodeHeader restores the input.
        byte[] bytes = encodeURLElement(arg, false);
        // Every byte written by encodeURLElement is printable ASCII, so each byte maps to exactly
        // one char.
        return MiscUtil.fromLatin1(bytes);
    }


    /**
     * Unescapes non-ASCII chars manually since they are <b>not</b> allowed in headers
     * according to RFC 2616 HTTP/1.1.
     *
     * @param arg
     */
    public static String unescapeUnicodeHeader(final String arg) {
        // A null header value passes through as null.
        if (arg == null) {
            return null;
        }

        // The output is never longer than the input, because each plain char yields one byte and
        // each "%xx" triple yields one byte.
        ByteArrayOutputStream buf = new ByteArrayOutputStream(arg.length());

        for (int index = 0; index < arg.length();) {
            char c = arg.charAt(index);

            if (c != '%') {
                // Non escaped characters are copied unchanged
                index++;
                // Only the low 8 bits of the char are kept, so the input is expected to be ASCII
                // as produced by escapeUnicodeHeader.
                buf.write(c & 0xff);
            } else {
                // Skips the '%' and its two hex digits in one step.
                index += 3;

                // Fewer than two chars follow the '%'. The index is moved back to just after it
                // and the '%' is kept literally, e.g. "a%4" decodes to "a%4".
                if (index > arg.length()) {
                    // That's not a valid escaped sequence
                    index -= 2;
                    buf.write(c & 0xff);
                } else {
                    String hex = arg.substring(index - 2, index);
                    // Upper- and lowercase hex digits are both accepted. Non-hex chars after '%',
                    // e.g. "%zz", make parseInt throw NumberFormatException.
                    buf.write(Integer.parseInt(hex, 16));
                }
            }
        }

        // The collected bytes are decoded as UTF-8, so "%c3%a4" becomes "ä" again.
        return MiscUtil.fromUTF8(buf.toByteArray());
    }


    /**
     * Converts a string to a byte array
     *    - escaping unsafe characters and using UTF-8
     *    - but let reserved characters unchanged
     *
     * According to:
     *   http://www.w3.org/Addressing/rfc1738.txt
     *   http://www.w3.org/Addressing/rfc1630.txt
     *   http://www.w3.org/Addressing/rfc2396.txt
     *
     * @param arg            the string to encode
     * @param escapeReserved true if reserved characters should be encoded
     * @return byte array
     */
    public static byte[] encodeURLElement(final String arg, final boolean escapeReserved) {

        byte[] utf8 = MiscUtil.toUTF8(arg);
        // Worst case, every byte expands to the three bytes "%xx".
        ByteArrayOutputStream buf = new ByteArrayOutputStream(3 * utf8.length);

        for (int i = 0; i < utf8.length; i++) {
            // The byte is masked to 0..255 because Java bytes are signed. Without the mask, 0xC3
            // would become char 0xFFC3 and never match the lists below.
            char c = (char) (0xff & utf8[i]);

            // Calculate escaped string
            // http://www.w3.org/Addressing/rfc2396.txt
            if (('a' <= c && c <= 'z') ||          // Alphanumeric characters;
                ('A' <= c && c <= 'Z') ||
                ('0' <= c && c <= '9') ||
                (c == '-') ||                      // Unreserved marks
                (c == '_') ||
                (c == '.') ||
                (c == '!') ||
                (c == '~') ||
                (c == '*') ||
                (c == '\'') ||
                (c == '(') ||
                (c == ')')) {
                // Letters, digits and these marks are always written unescaped, whatever
                // escapeReserved is.
                buf.write(c);
            } else if (!escapeReserved &&          // Reserved characters ...
                       ((c == ';') ||
                        (c == '/') ||
                        (c == '?') ||
                        (c == ':') ||
                        (c == '@') ||
                        (c == '&') ||
                        (c == '=') ||
                        (c == '+') ||
                        (c == '$') ||
                        (c == ','))) {
                // Reserved chars are kept only when escapeReserved is false. Otherwise they fall
                // through to the "%xx" branch.
                buf.write(c);
            } else {                                 // Unsafe characters
                // c is at most 0xff, so this yields one or two lowercase hex digits.
                String hex = Integer.toHexString(c);
                buf.write('%');

                // One-digit values are padded to two digits, e.g. '\n' (0x0a) gives "%0a". Bytes
                // of 0x10 and above, such as 0xc3, give "%c3" directly.
                if (hex.length() == 1) {
                    buf.write('0');
                    buf.write(hex.charAt(0));
                } else {
                    buf.write(hex.charAt(0));
                    buf.write(hex.charAt(1));
                }
            }
        }

        return buf.toByteArray();
    }


    //----------------------------------------------------------------------


    /**
     * SLD common context root.
     */
    public static final String SLD_CONTEXT_ROOT = "sld";

    /**
     * SLD servlet path.
     */
    public static final String SLD_CIMOM_SERVLET_PATH = "/" + SLD_CONTEXT_ROOT + "/cimom";

    /**
     * SLD servlet path for real-time client.
     */
    private static final String SLD_RTC_SERVLET_PATH = "/" + SLD_CONTEXT_ROOT + "/rtc";


    //----------------------------------------------------------------------


    /**
     * Default socket read timeout in ms.
     */
    public static final int DEFAULT_READ_TIMEOUT_MS = 90000;


    //----------------------------------------------------------------------


    /**
     * M-POST HTTP method.
     */
    public static final String METHOD_M_POST = "M-POST";


    /**
     * POST HTTP method.
     */
    public static final String METHOD_POST = "POST";


    /**
     * LOGOUT HTTP method.
     */
    public static final String METHOD_LOGOUT = "LogOut";


    /**
     * PING HTTP method.
     */
    public static final String METHOD_PING = "PING";


    //----------------------------------------------------------------------


    /**
     * HTTP identity accept encoding.
     */
    public static final String IDENTITY = "identity";

    /**
     * HTTP deflate accept encoding.
     */
    public static final String DEFLATE = "deflate";

    /**
     * HTTP gzip accept encoding.
     */
    public static final String GZIP = "gzip";


    //----------------------------------------------------------------------


    /**
     * HTTP content type text/xml.
     */
    public static final String TEXT_XML = "text/xml";


    /**
     * HTTP content type application/xml.
     */
    public static final String APPL_XML = "application/xml";


    /**
     * HTTP content type application/octet-stream
     */
    public static final String APPL_OCTET_STREAM = "application/octet-stream";


    /**
     * HTTP content type text/xml UTF-8.
     */
    public static final String TEXT_XML_UTF8 = "text/xml; charset=utf-8";


    /**
     * HTTP content type application/xml UTF-8.
     */
    public static final String APPL_XML_UTF8 = "application/xml; charset=utf-8";


    //----------------------------------------------------------------------


    /**
     * HTTP header name for the accepted content types.
     */
    public static final String HDR_ACCEPT = "Accept";


    /**
     * HTTP header name for character sets that an HTTP client can accept.
     */
    public static final String HDR_ACCEPT_CS = "Accept-Charset";


    /**
     * HTTP header name for the HTTP accept encoding.
     */
    public static final String HDR_ACCEPT_ENC = "Accept-Encoding";


    /**
     * HTTP header name for the HTTP content encoding.
     */
    public static final String HDR_CONTENT_ENC = "Content-Encoding";


    /**
     * HTTP header name for the HTTP content type.
     */
    public static final String HDR_CONTENT_TYPE = "Content-Type";


    /**
     * CIM-XML client type header name.
     */
    public static final String HDR_SAP_CIM_CLIENT = "SAP-CIM-Client";


    /**
     * CIM-XML server type header name.
     */
    public static final String HDR_SAP_CIM_SERVER = "SAP-CIM-Server";


    /**
     * CIM-XML client type header name.
     */
    public static final String HDR_SAP_CIM_CLIENT2 = "SAP-CIM-Client2";


    /**
     * CIM-XML server type header name.
     */
    public static final String HDR_SAP_CIM_SERVER2 = "SAP-CIM-Server2";


    /**
     * SLD CIM-XML server type header name.
     */
    public static final String HDR_SAP_OBJECT_SERVER = "SAP-ObjectServer";


    /**
     * SLD internal CIM-XML server type header name: The internal data model,
     * production or bootstrap.
     */
    public static final String HDR_SAP_OBJECT_SERVER_INTERNAL = "SAP-InternalObjectServer";


    /**
     * An additional CIM-XML server type as part of HDR_SAP_OBJECT_SERVER.
     */
    public static final String HDR_SAP_CIM_DEFAULT_NAMESPACE = "SAP-CIM-DefaultNamespace";


    /**
     * Value of the CIM-XML server type part denoting an ABAP.
     */
    public static final String TYPE_SAP_CIM_ABAP = "SAP-CIM-ABAP";


    /**
     * Value of the CIM-XML server type part denoting a Java.
     */
    public static final String TYPE_SAP_CIM_JAVA = "SAP-CIM-Java";


    //----------------------------------------------------------------------


    /**
     * CIM-XML operation header name.
     */
    public static final String HDR_CIMOperation = "CIMOperation";


    /**
     * CIM-XML method header name.
     */
    public static final String HDR_CIMMethod = "CIMMethod";


    /**
     * CIM-XML object header name.
     */
    public static final String HDR_CIMObject = "CIMObject";


    /**
     * CIM-XML batch request/response header name.
     */
    public static final String HDR_CIMBatch = "CIMBatch";


    /**
     * CIM-XML error request/response header name.
     */
    public static final String HDR_CIMError = "CIMError";


    /**
     * CIM-XML protocol version header name.
     */
    public static final String HDR_CIMProtocolVersion = "CIMProtocolVersion";


    /**
     * SAP batch transaction header name.
     */
    public static final String HDR_SAPBatchTransaction = "SAPBatchTransaction";


    /**
     * Method call.
     */
    public static final String CIMOP_CALL = "MethodCall";


    /**
     * Method response.
     */
    public static final String CIMOP_RESPONSE = "MethodResponse";


    //----------------------------------------------------------------------


    /**
     * Error codes
     * <br>
     * 501 Not Implemented - "unsupported-protocol-version" or
     * 400 Bad Request" - "request-not-valid"              or
     * "request-not-well-formed"                           or
     * "request-not-loosely-valid"                         or     <br>
     * 501 Not Implemented - "unsupported-dtd-version"     or     <br>
     * 501 Not Implemented - "unsupported-cim-version"
     */
    public static final String ERR_PROT_VERSION = "unsupported-protocol-version";

    public static final String ERR_MULTIREQ_NOT_SUPPORTED = "multiple-requests-unsupported";

    public static final String ERR_CIM_VERSION = "unsupported-cim-version";

    public static final String ERR_DTD_VERSION = "unsupported-dtd-version";

    public static final String ERR_INVALID_REQ = "request-not-valid";

    public static final String ERR_WELL_FORMEDNESS = "request-not-well-formed";

    public static final String ERR_NOT_LOOSELY_VALID = "request-not-loosely-valid";

    public static final String ERR_HEADER_MISMATCH = "header-mismatch";

    public static final String ERR_UNSUPPORTED_OP = "unsupported-operation";


    /**
     * Login exception message indicating that the password is expired and
     * must be changed by the user.
     */
    public static final String ERR_SAP_PASSWORD_CHANGE_REQUIRED = "password change required";


    //----------------------------------------------------------------------


    /**
     * Default CIM protocol version.
     */
    public static final String CIM_PROTOCOL_VERSION_DEFAULT = "1.0";


    /**
     * CIM protocol version "1.1".
     */
    public static final String CIM_PROTOCOL_VERSION_11 = "1.1";


    //----------------------------------------------------------------------


    /**
     * The name of the namespace query paramater.
     */
    private static final String CIM_NAMESPACE_QUERY_PARAM_NAME = "CIMNameSpace";


    /**
     * Accept identity and deflate.
     */
    public static final String ACCEPT_WITH_COMPRESSION = IDENTITY + ", " + DEFLATE;


    //----------------------------------------------------------------------


    /**
     * Extracts the namespace from the query parameter and returns it unescaped.
     *
     * @param url
     * @return the namespace
     */
    public static String getNamespaceQueryParameter(final URL url) {
        // Returns null when the URL has no CIMNameSpace parameter. A present value has its "%xx"
        // sequences decoded as UTF-8.
        String paramValue = url.getQueryParameter(CIM_NAMESPACE_QUERY_PARAM_NAME);
        return (paramValue == null) ? null : unescapeUnicodeHeader(paramValue);
    }


    //----------------------------------------------------------------------


    /**
     * Sets the namespace in the query parameter.
     *
     * @param url
     * @param namespace
     * @return The modified URL.
     * @throws MalformedURLException
     */
    public static URL setNamespaceQueryParameter(final URL url,
                                                 final String namespace) throws MalformedURLException {
        StringBuilder newUrlBuffer = new StringBuilder();
        newUrlBuffer.append(url.getWebLocator());

        String path = url.getPath();
        // An empty path is replaced by "/", so the query string always follows a path.
        if ((path == null) || (path.length() == 0)) {
            path = "/";
        }
        newUrlBuffer.append(path);

        // The namespace becomes the first query parameter. With a null namespace, no CIMNameSpace
        // parameter is written, and the loop below drops any old one, so null removes it.
        if (namespace != null) {
            // This might be (still) a URL where the query string is set twice
            // but this is not filtered here.
            newUrlBuffer
                    .append('?')
                    .append(CIM_NAMESPACE_QUERY_PARAM_NAME)
                    .append('=')
                    .append(MiscUtil.fromLatin1(encodeURLElement(namespace, true)));
        }

        // Append old query parameters, if there are other ones
        String orgQuery = url.getQuery();
        if ((orgQuery != null) && (orgQuery.length() > 0)) {
            String queryParam = CIM_NAMESPACE_QUERY_PARAM_NAME + '=';
            // A '?' is needed only if the namespace has not already opened the query.
            boolean appendQuestionMark = (namespace == null);

            // StringTokenizer skips empty parts, so "a&&b" yields only "a" and "b".
            StringTokenizer paramTokenizer = new StringTokenizer(orgQuery, "&");
            while (paramTokenizer.hasMoreTokens()) {
                String nextQueryPart = paramTokenizer.nextToken();
                // Every old CIMNameSpace parameter is dropped, including duplicates. The match is
                // a case-sensitive prefix on "CIMNameSpace=". Example:
                // "/sld/cimom?x=1&CIMNameSpace=a" with namespace "b" gives
                // "/sld/cimom?CIMNameSpace=b&x=1".
                if (!nextQueryPart.startsWith(queryParam)) {
                    newUrlBuffer
                            .append((appendQuestionMark) ? '?' : '&')
                            .append(nextQueryPart);
                    appendQuestionMark = false;
                }
            }
        }

        // Append old fragment part
        String orgFragment = url.getFragment();
        // The fragment is appended last because it has to follow the query.
        if ((orgFragment != null) && (orgFragment.length() != 0)) {
            newUrlBuffer
                    .append('#')
                    .append(orgFragment);
        }

        // Return the new URL
        return new URL(newUrlBuffer.toString());
    }


    //----------------------------------------------------------------------


    /**
     * Adds the SLD location to the URL if that is missing.
     *
     * @param url
     * @return The given URL with the missing SLD location.
     */
    public static URL addMissingSLDLocation(final URL url) {
        String pathPart = url.getPath();
        // A null, empty or "/" path is replaced by the CIMOM servlet path. The new URL is built
        // from protocol, host and port only, so any query or fragment of the given URL is not
        // carried over. Any other path returns the same instance unchanged.
        if ((pathPart == null) || (pathPart.length() == 0) || pathPart.equals("/")) {
            return new URL(url.getProtocol(), url.getHost(), url.getPort(), SLD_CIMOM_SERVLET_PATH);
        }

        return url;
    }


    //----------------------------------------------------------------------


    /**
     * Sends a ping to the HTTP server. The response is ignored; IO and HTTP
     * errors are thrown as CIMCommunicationException.
     *
     * @param connection
     * @param forRealTime
     */
    public static void pingHttp(final Connection connection,
                                final boolean forRealTime) throws CIMCommunicationException {
        try {
            // The real-time client is pinged on "/sld/rtc", every other client on "/sld/cimom".
            RequestBase request = new RequestBase(METHOD_PING,
                                                  (forRealTime) ? SLD_RTC_SERVLET_PATH : SLD_CIMOM_SERVLET_PATH);
            // The response is not inspected. Only IOException and HTTPException are converted, and
            // other exceptions pass through unchanged.
            request.perform(connection);
        } catch (IOException e) {
            throw new CIMCommunicationException("IO error during ping", null, e);
        } catch (HTTPException e) {
            throw new CIMCommunicationException("HTTP error during ping", null, e);
        }
    }


    //----------------------------------------------------------------------


    /**
     * Returns the socket read timeout for HTTP based actions.
     *
     * @param wbemClient
     * @return The socket read timeout for HTTP based actions, or -1.
     */
    public static int getSocketReadTimeout(final WBEMClient wbemClient) {
        Connection connection = getConnection(wbemClient);
        // -1 means the client has no HTTP connection.
        return (connection == null) ? -1 : connection.getSocketReadTimeout();
    }


    /**
     * Sets the socket read timeout for HTTP based actions.
     *
     * @param wbemClient
     * @param timeoutInMillis
     */
    public static void setSocketReadTimeout(final WBEMClient wbemClient,
                                            final int timeoutInMillis) {
        Connection connection = getConnection(wbemClient);
        // For clients without an HTTP connection the timeout is silently ignored.
        if (connection != null) {
            connection.setSocketReadTimeout(timeoutInMillis);
        }
    }


    /**
     * Returns the connection of a HTTP based proxy.
     *
     * @param wbemClient
     * @return The HTTP based connection of the given WBEMClient,
     *     or null.
     */
    private static Connection getConnection(final WBEMClient wbemClient) {
        // Only a remote client with an HTTP request sender has a connection. Any other client,
        // including null, yields null.
        if (wbemClient instanceof WBEMRemoteClient) {
            WBEMRemoteClient remoteClient = (WBEMRemoteClient) wbemClient;
            WBEMRequestSender requestSender = remoteClient.getRequestSender();
            if (requestSender instanceof WBEMHttpRequestSender) {
                WBEMHttpRequestSender httpRequestSender = (WBEMHttpRequestSender) requestSender;
                return httpRequestSender.getConnection();
            }
        }

        return null;
    }


    //----------------------------------------------------------------------


}
