/*
 * Sends CIM messages to a CIM object manager over HTTP and turns the replies back into CIM
 * messages. sendImpl builds a POST with createHttpRequest, sends it on the shared Connection and
 * hands the reply to processResponse, which records server headers, checks the status and parses
 * the body. Format and compression settings live in ConfigAndCapabilities. They steer how requests
 * are written, and replies fill in what is learned about the server. On a 415, or on a 400 while
 * binary support is still unknown, retryOnUnsupportedMediaType drops to a simpler format or
 * encoding and sends again through sendImpl.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.SAPDetailErrorCodes;
import com.sap.sld.api.wbem.sap.SLDClientVersion;
import com.sap.sld.api.wbem.transform.CIMBinaryParser;
import com.sap.sld.api.wbem.transform.CIMBinaryWriter;
import com.sap.sld.api.wbem.transform.CIMXmlParser;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;
import com.sap.sld.api.wbem.transform.CompressionMode;
import com.sap.sld.api.wbem.transform.ICIMParser;
import com.sap.sld.api.wbem.transform.ICIMWriter;
import com.tssap.dtr.client.lib.protocol.Connection;
import com.tssap.dtr.client.lib.protocol.HTTPException;
import com.tssap.dtr.client.lib.protocol.IRequest;
import com.tssap.dtr.client.lib.protocol.IResponse;
import com.tssap.dtr.client.lib.protocol.ISessionContext;
import com.tssap.dtr.client.lib.protocol.entities.ByteArrayEntity;
import com.tssap.dtr.client.lib.protocol.requests.RequestBase;

import java.io.IOException;
import java.io.InputStream;

public class WBEMHttpRequestSender extends WBEMRequestSender
{
    /**
     * Sent as the SAP-CIM-Client2 header on every request.
     */
    private static final String CLIENT_VERSION = "SAP-CIM-Java/" + SLDClientVersion.VERSION;

    /**
     * Servers of type SAP_CIM_JAVA below this version, and servers of unknown type, get the
     * SAP-Accepted-Cookie header.
     */
    private static final Version VERSION_30 = new Version(3, 0);

    /**
     * Accept values; the binary media type is offered only while useBinaryFormat is set.
     */
    private static final String ACCEPT_XML_AND_BINARY = "application/octet-stream, application/xml, text/xml";
    private static final String ACCEPT_XML_ONLY = "application/xml, text/xml";

    /**
     * Accept-Encoding values; identity stays listed so an uncompressed reply is also acceptable.
     */
    private static final String ACCEPT_WITH_DEFLATE = "identity, deflate";
    private static final String ACCEPT_WITH_GZIP = "identity, gzip";

    /**
     * Cached writer and parser, created lazily by getCIMWriter and getCIMParser and replaced when
     * the needed format changes; cloneMembers clears them.
     */
    private ICIMWriter cimWriter;
    private ICIMParser cimParser;
    /**
     * Holds both client settings and learned server capabilities; requests are built from it and
     * successful responses update it.
     */
    private ConfigAndCapabilities configAndCapabilities;
    /**
     * Base path of the connection without its trailing slash, computed once by
     * getCIMOMServletPath.
     */
    private String cimomServletPath;
    private Connection connection;
    /**
     * Object server names taken from response headers; see updateObjectServer.
     */
    private ElementName externalObjectServer;
    private ElementName internalObjectServer;
    /**
     * Set from the first response carrying a valid SAP-CIM-DefaultNamespace header and not changed
     * afterwards.
     */
    private CIMNamespace defaultNamespace;

    /**
     * Takes over the given connection and starts with DEFLATE compression and binary format
     * requested; the read timeout is only set when asked, otherwise the connection keeps its own.
     */
    WBEMHttpRequestSender(Connection connection, boolean setDefaultReadTimeout, CIMNamespace initialNamespace) {
        super(initialNamespace);
        this.connection = connection;
        if (setDefaultReadTimeout) {
            connection.setSocketReadTimeout(WBEMHttpUtil.DEFAULT_READ_TIMEOUT_MS);
        }
        this.configAndCapabilities = new ConfigAndCapabilities();
    }

    /**
     * Gives this sender its own mutable members. ConfigAndCapabilities is an inner class, so a
     * fresh instance is made here to bind to this sender, letting its validation setters reach
     * this sender's parser, and every setting is then copied over. The connection is copied
     * through its copy constructor, and the writer and parser are cleared so they are rebuilt on
     * first use. Object servers, default namespace and servlet path are kept as they are.
     */
    @Override
    void cloneMembers() {
        ConfigAndCapabilities source = configAndCapabilities;
        configAndCapabilities = new ConfigAndCapabilities();
        configAndCapabilities.compressionMode = source.compressionMode;
        configAndCapabilities.useBinaryFormat = source.useBinaryFormat;
        configAndCapabilities.strictlyValidatingXml = source.strictlyValidatingXml;
        configAndCapabilities.strictlyValidatingBinary = source.strictlyValidatingBinary;
        configAndCapabilities.useInternalObjectServer = source.useInternalObjectServer;
        configAndCapabilities.serverSupportsBinaryFormat = source.serverSupportsBinaryFormat;
        configAndCapabilities.serverSupportedCompressionMode = source.serverSupportedCompressionMode;
        configAndCapabilities.serverInfo = source.serverInfo;
        configAndCapabilities.allServerCapabilitiesKnown = source.allServerCapabilitiesKnown;
        connection = new Connection(connection);
        cimWriter = null;
        cimParser = null;
    }

    /**
     * Two senders are equal when protocol, host, port, servlet path and session user all match;
     * any other sender type is never equal.
     */
    @Override
    boolean equalsImpl(WBEMRequestSender sender) {
        boolean result;
        if (sender instanceof WBEMHttpRequestSender) {
            WBEMHttpRequestSender other = (WBEMHttpRequestSender) sender;
            String user = getUser(connection);
            String otherUser = getUser(other.connection);
            ((Object) connection).equals(clone());
            result = connection.getProtocol().equals(other.connection.getProtocol().toString())
                    && connection.getHost().equals(other.connection.getHost())
                    && connection.getPort() == other.connection.getPort()
                    && getCIMOMServletPath().equals(other.getCIMOMServletPath())
                    && MiscUtil.equals(user, otherUser);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Uses only servlet path and user, both of which equalsImpl compares, so equal senders get
     * equal hashes; a missing user counts as the empty string.
     */
    @Override
    int hashCodeImpl() {
        String user = getUser(connection);
        if (user == null) {
            user = "";
        }
        return 31*getCIMOMServletPath().hashCode() + user.hashCode();
    }

    /**
     * Returns null when the connection has no session context.
     */
    private static String getUser(Connection connection) {
        ISessionContext ctx = connection.getSessionContext();
        return ctx == null ? null : ctx.getUser();
    }

    @Override
    ImplementationInfo getServerInfo() {
        return configAndCapabilities.getServerInfo();
    }

    /**
     * A LogOut request is sent only to servers known to be SAP CIM Java. I/O and HTTP errors from
     * it are ignored so that the finally block closes the connection in every case.
     */
    @Override
    public void disconnect() {
        try {
            ImplementationInfo serverInfo = getServerInfo();
            ImplementationType serverType = serverInfo == null ? null : serverInfo.getType();
            if (ImplementationType.SAP_CIM_JAVA.equals(serverType)) {
                IRequest request = new RequestBase("LogOut", getCIMOMServletPath());
                request.perform(connection, true);
            }
        } catch (IOException e) {
            // At least try to close the connection
        } catch (HTTPException e) {
            // At least try to close the connection
        } finally {
            connection.close();
        }
    }

    @Override
    CIMMessage sendImpl(CIMMessage message, boolean asTransaction) throws CIMException {
        int originalReadTimeout = 0;
        int requestCount = message.countRequests();
        // Batches get a longer read timeout, scaled by the square root of the request count: 4
        // requests with a 60000 ms timeout wait up to 120000 ms. The old value is restored in the
        // finally block.
        if (requestCount > 1) {
            originalReadTimeout = connection.getSocketReadTimeout();
            connection.setSocketReadTimeout((int) Math.round(Math.sqrt(requestCount)*originalReadTimeout));
        }
        try {
            IRequest request = createHttpRequest(message, asTransaction);
            IResponse response = connection.send(request);
            return processResponse(response, message, asTransaction);
        } catch (IllegalArgumentException ex) {
            throw new CIMCommunicationException("Illegal connection arguments: {0}", new Object[] { ex.getMessage() }, ex);
        } catch (IOException ex) {
            throw new CIMCommunicationException("IO error: {0}", new Object[] { ex.getMessage() }, ex);
        } catch (HTTPException ex) {
            throw new CIMCommunicationException("HTTP error: {0}", new Object[] { ex.getMessage() }, ex);
        } finally {
            if (requestCount > 1) {
                connection.setSocketReadTimeout(originalReadTimeout);
            }
        }
    }

    /**
     * The external server comes from SAP-ObjectServer. The internal one starts as a copy of it and
     * is replaced by SAP-InternalObjectServer when that header is present.
     */
    private void updateObjectServer(IResponse response) {
        externalObjectServer = getUpdatedObjectServer(response, "SAP-ObjectServer", externalObjectServer);
        if (internalObjectServer == null) {
            internalObjectServer = externalObjectServer;
        }
        internalObjectServer = getUpdatedObjectServer(response, "SAP-InternalObjectServer", internalObjectServer);
    }

    /**
     * Keeps the current instance when the header is absent or names the same server, and builds a
     * new ElementName only when the value differs.
     */
    private ElementName getUpdatedObjectServer(IResponse response, String headerName, ElementName currentValue) {
        ElementName result = currentValue;
        String value = response.getHeaderValue(headerName);
        if (value != null && (currentValue == null || !currentValue.equalsString(value))) {
            result = new ElementName(value);
        }
        return result;
    }

    /**
     * Only the first parseable header value counts; an invalid namespace string leaves the field
     * null so a later response can try again.
     */
    private void updateDefaultNamespace(IResponse response) {
        if (defaultNamespace == null) {
            String value = response.getHeaderValue("SAP-CIM-DefaultNamespace");
            if (value != null) {
                try {
                    defaultNamespace = new CIMNamespace(value);
                } catch (CIMException ex) {
                    // Ignored, the default namespace stays unknown
                }
            }
        }
    }

    /**
     * true picks the SAP-InternalObjectServer value, false the SAP-ObjectServer value; both stay
     * null until a response names them.
     */
    @Override
    public ElementName getObjectServer(boolean internal) {
        return internal ? internalObjectServer : externalObjectServer;
    }

    @Override
    final CIMNamespace getDefaultNamespace() {
        return defaultNamespace;
    }

    public Connection getConnection() {
        return connection;
    }

    public ConfigAndCapabilities getConfigAndCapabilities() {
        return configAndCapabilities;
    }

    /**
     * Builds the CIM-over-HTTP POST in order: operation headers, content negotiation, SAP
     * extension headers, then the body written with the current format and compression. An unknown
     * compression mode throws IllegalArgumentException, which sendImpl wraps.
     */
    private IRequest createHttpRequest(CIMMessage message, boolean asTransaction) throws CIMException {
        final IRequest request = new RequestBase("POST", getCIMOMServletPath());
        request.setHeader("CIMProtocolVersion", message.getProtocolVersion());
        request.setHeader("CIMOperation", "MethodCall");
        // A single request names its method and target object in headers; batches send only a
        // marker header instead.
        if (message.countRequests() == 1) {
            CIMMessage.CIMSimpleRequest simpleRequest = message.getSimpleRequests().get(0);
            request.setHeader("CIMMethod", WBEMHttpUtil.escapeUnicodeHeader(simpleRequest.getName()));
            String objHdrValue;
            if (simpleRequest instanceof CIMMessage.CIMRequest) {
                CIMMessage.CIMRequest intrinsicRequest = (CIMMessage.CIMRequest) simpleRequest;
                objHdrValue = intrinsicRequest.getNamespace().toString();
            } else {
                CIMMessage.CIMExtrinsicRequest extrinsicRequest = (CIMMessage.CIMExtrinsicRequest) simpleRequest;
                // The CIMObject header carries the object path without its host. A writable form
                // of the reference has its host cleared while the string is built, and the host is
                // set back afterwards.
                CIMReference objectRef = extrinsicRequest.getObjectReference();
                ElementName host = objectRef.getHost();
                if (host != null) {
                    objectRef = (CIMReference) objectRef.getWritable();
                    objectRef.setHost(null);
                    objHdrValue = objectRef.toWBEMString();
                    objectRef.setHost(host);
                } else {
                    objHdrValue = objectRef.toWBEMString();
                }
            }
            request.setHeader("CIMObject", WBEMHttpUtil.escapeUnicodeHeader(objHdrValue));
        } else {
            // Empty-valued marker header; the name depends on whether the batch was sent as a
            // transaction.
            String name = asTransaction ? "SAPBatchTransaction" : "CIMBatch";
            request.setHeader(name, "");
        }
        request.setHeader("Accept", configAndCapabilities.useBinaryFormat ? ACCEPT_XML_AND_BINARY : ACCEPT_XML_ONLY);
        request.setHeader("Accept-Charset", "UTF-8");
        final String acceptEncoding;
        switch (configAndCapabilities.compressionMode) {
        case DEFLATE:
            acceptEncoding = ACCEPT_WITH_DEFLATE;
            break;
        case GZIP:
            acceptEncoding = ACCEPT_WITH_GZIP;
            break;
        case NONE:
            acceptEncoding = "identity";
            break;
        default:
            throw new IllegalArgumentException("Unkown compression mode: " + configAndCapabilities.compressionMode);
        }
        request.setHeader("Accept-Encoding", acceptEncoding);
        // Content-Encoding is sent only when compressing, matching the body below, which the
        // writer compresses with the same mode.
        if (configAndCapabilities.compressionMode != CompressionMode.NONE) {
            request.setHeader("Content-Encoding", configAndCapabilities.compressionMode.toContentEncoding());
        }
        request.setHeader("SAP-CIM-Client2", CLIENT_VERSION);
        // While the server type is unknown, or it is SAP CIM Java older than 3.0, the client
        // states that it accepts the JSESSIONID cookie.
        ImplementationInfo info = configAndCapabilities.getServerInfo();
        if (info == null || (info.getType() == ImplementationType.SAP_CIM_JAVA && info.getVersion().isLowerThan(VERSION_30))) {
            request.setHeader("SAP-Accepted-Cookie", "JSESSIONID");
        }
        // Empty marker header, sent only when the internal object server is configured.
        if (configAndCapabilities.useInternalObjectServer) {
            request.setHeader("SAP-InternalObjectServer", "");
        }
        // The writer and content type follow useBinaryFormat, the same flag that chose the Accept
        // header above.
        final ICIMWriter writer;
        final String contentType;
        if (configAndCapabilities.useBinaryFormat) {
            writer = getCIMWriter(true);
            contentType = "application/octet-stream";
        } else {
            writer = getCIMWriter(false);
            contentType = "application/xml; charset=utf-8";
        }
        byte[] bytes = writer.toCompressed(message, configAndCapabilities.compressionMode);
        request.setRequestEntity(new ByteArrayEntity(bytes, contentType));
        return request;
    }

    /**
     * Server headers are recorded first, even for error statuses. Then the status is mapped: 200
     * and 207 parse the body, 400 and 415 may retry with simpler settings, and 401 and all other
     * codes become a CIMCommunicationException carrying the HTTP status.
     */
    private CIMMessage processResponse(IResponse response, CIMMessage message, boolean asTransaction) throws CIMException {
        updateObjectServer(response);
        updateDefaultNamespace(response);
        updateServerImplementationInfo(response);
        final int responseCode = response.getStatus();

        switch (responseCode) {
        case 200:
        case 207:
            {
                // A success status without CIMOperation MethodResponse means the URL reached
                // something other than a CIM object manager. The error names the URL tried, the
                // default /sld/cimom URL, the user and the protocol.
                final String hdrCimOp = response.getHeaderValue("CIMOperation");
                if (!"MethodResponse".equals(hdrCimOp)) {
                    String user = null;
                    ISessionContext sessionContext = connection.getSessionContext();
                    if (sessionContext != null) {
                        user = sessionContext.getUser();
                    }
                    if (user == null) {
                        user = "the corresponding user";
                    } else {
                        user = "user \"" + user + "\"";
                    }
                    throw new CIMCommunicationException("Received response is not a CIM Operation Response!"
                            + " Check \"{0}\" is the correct URL for the SLD CIM Object Manager"
                            + " (default is \"{1}\") and that {2} has access to the SLD via {3} and is not required"
                            + " to change his/her password.",
                            new Object[] { connection.getUrl(connection.getBasePath()),
                            connection.getUrl("/sld/cimom"), user, connection.getProtocol() });
                }
                // Capabilities are learned only from successful CIM responses, and updating stops
                // once all of them are known.
                if (!configAndCapabilities.allServerCapabilitiesKnown()) {
                    updateServerCapabilities(response);
                }
                CIMMessage responseMessage;
                InputStream in = response.getStream();
                try {
                    if (in == null) {
                        throw new CIMCommunicationException("Unable to obtain http response input stream.", null);
                    }
                    // The parser follows the reply's content type, not what was requested, because
                    // the server may answer in XML when binary was offered.
                    ICIMParser parser = this.getCIMParser("application/octet-stream".equalsIgnoreCase(response.getContentType()));
                    Object result = parser.parse(in);
                    // A parse result that is not a CIMMessage is reported with the class actually
                    // received.
                    try {
                        responseMessage = (CIMMessage) result;
                    } catch (ClassCastException cce) {
                        throw new CIMCommunicationException("Invalid server response ({0} received instead of CIMMessage", new Object[] { result.getClass().getName() }, cce);
                    }
                } finally {
                    // The stream is released whether or not parsing succeeds.
                    try {
                        response.releaseStream();
                    } catch (IOException e) {
                        throw new CIMCommunicationException("IO error on releasing response stream", null, e);
                    }
                }
                return responseMessage;
            }
        case 400:
            // A 400 counts as a media-type refusal only while binary was requested and the
            // server's binary support is still unknown; otherwise it is a plain HTTP error.
            if (configAndCapabilities.serverSupportsBinaryFormat != null || !configAndCapabilities.useBinaryFormat) {
                throw newCommunicationException(response);
            }
            // else:
            // some WBEM servers respond with status code 400 if the media type is not supported
            return retryOnUnsupportedMediaType(message, asTransaction);
        case 401:
            {
                // Without a CIMError header the message is generic. With one, the header value is
                // appended, and the exact value password change required marks the exception with
                // ERR_PasswordChangeRequired.
                String cimErrorMsg = response.getHeaderValue("CIMError");
                if (cimErrorMsg == null) {
                    throw newCommunicationException("User credentials are invalid or user is denied access",
                            null, responseCode, false);
                }
                // else:
                throw newCommunicationException( "User credentials are invalid or user is denied access ({0})",
                        new Object[] { cimErrorMsg }, responseCode, "password change required".equals(cimErrorMsg));
            }
        // See retryOnUnsupportedMediaType for the order in which settings are dropped.
        case 415:
            // Retry with a simpler format or content encoding
            return retryOnUnsupportedMediaType(message, asTransaction);
        default:
            throw newCommunicationException(response);
        }
    }

    /**
     * Builds an exception for a status handled here; the password-change flag selects the
     * constructor that takes the SAP detail code.
     */
    private CIMCommunicationException newCommunicationException(String pattern, Object[] arguments, int responseCode, boolean passwordChangeRequired) {
        CIMCommunicationException exception;
        if (passwordChangeRequired) {
            exception = new CIMCommunicationException(SAPDetailErrorCodes.ERR_PasswordChangeRequired, null, pattern, arguments);
        } else {
            exception = new CIMCommunicationException(pattern, arguments);
        }
        exception.setHttpStatusCode(responseCode);
        return exception;
    }

    /**
     * The message holds the status and its description, plus the CIMError header in parentheses
     * when present; a missing description becomes empty.
     */
    private CIMCommunicationException newCommunicationException(IResponse response) {
        final int status = response.getStatus();
        String statusDescription = response.getStatusDescription();
        if (statusDescription == null) {
            statusDescription = "";
        }
        String cimErrorMsg = response.getHeaderValue("CIMError");
        CIMCommunicationException result;
        if (cimErrorMsg == null) {
            result = new CIMCommunicationException("HTTP response code: {0} {1}",
                    new Object[] { new Integer(status), statusDescription });
        } else {
            result = new CIMCommunicationException("HTTP response code: {0} {1} ({2})",
                    new Object[] { new Integer(status), statusDescription, cimErrorMsg });
        }
        result.setHttpStatusCode(status);
        return result;
    }

    /**
     * Computed once from the connection's base path with one trailing slash removed, so
     * /sld/cimom/ becomes /sld/cimom. Later changes to the base path are not picked up.
     */
    private String getCIMOMServletPath() {
        if (cimomServletPath == null) {
            cimomServletPath = connection.getBasePath();
            if (cimomServletPath.endsWith("/")) {
                cimomServletPath = cimomServletPath.substring(0, cimomServletPath.length() - 1);
            }
        }
        return cimomServletPath;
    }

    /**
     * Sets server info only once. SAP-CIM-Server2 is preferred and SAP-CIM-Server is the fallback.
     * A successful response with neither header is taken as an OTHER server of version zero, while
     * an error response without them leaves the info null so a later response can decide.
     */
    private void updateServerImplementationInfo(IResponse response) {
        if (this.configAndCapabilities.serverInfo == null) {
            ImplementationInfo info = evaluateServerHeader2(response);
            if (info == null) {
                info = evaluateServerHeader(response);
            }
            if (info == null) {
                int status = response.getStatus();
                if (status == 200 || status == 207) {
                    info = new ImplementationInfo(ImplementationType.OTHER, Version.ZERO);
                }
            }
            this.configAndCapabilities.serverInfo = info;
        }
    }

    /**
     * A successful reply to a compressed request confirms the current compression mode. When
     * binary was requested, binary support is read from the reply's content type, so an XML answer
     * records FALSE.
     */
    private void updateServerCapabilities(IResponse response) {
        if (configAndCapabilities.serverSupportedCompressionMode == null
                && configAndCapabilities.compressionMode != CompressionMode.NONE) {
            configAndCapabilities.serverSupportedCompressionMode = configAndCapabilities.compressionMode;
        }
        if (configAndCapabilities.serverSupportsBinaryFormat == null && configAndCapabilities.useBinaryFormat) {
            boolean binary = "application/octet-stream".equalsIgnoreCase(response.getContentType());
            configAndCapabilities.serverSupportsBinaryFormat = binary ? Boolean.TRUE : Boolean.FALSE;
        }
    }

    /**
     * Splits the header at the first slash only: SAP-CIM-ABAP/7.5 gives type SAP-CIM-ABAP and
     * version 7.5, while a value without a slash yields null. Unrecognised type names map to
     * OTHER.
     */
    private ImplementationInfo evaluateServerHeader2(IResponse response) {
        String value = response.getHeaderValue("SAP-CIM-Server2");
        if (value == null) {
            return null;
        }
        String[] tokens = value.split("/", 2);
        if (tokens.length != 2) {
            return null;
        }
        String type = tokens[0];
        String version = tokens[1];
        final ImplementationType serverType;
        if ("SAP-CIM-Java".equals(type)) {
            serverType = ImplementationType.SAP_CIM_JAVA;
        } else if ("SAP-CIM-ABAP".equals(type)) {
            serverType = ImplementationType.SAP_CIM_ABAP;
        } else {
            serverType = ImplementationType.OTHER;
        }
        return new ImplementationInfo(serverType, new Version(version, Version.ZERO));
    }

    /**
     * The older header holds just a version and is always read as a SAP CIM Java server.
     */
    private ImplementationInfo evaluateServerHeader(IResponse response) {
        String value = response.getHeaderValue("SAP-CIM-Server");
        return value == null ? null :
                new ImplementationInfo(ImplementationType.SAP_CIM_JAVA, new Version(value, Version.ZERO));
    }

    /**
     * Drops one setting per call, then resends through sendImpl, whose reply may lead back here.
     * With the defaults the sequence is: binary off, then DEFLATE to GZIP, then compression off
     * with NONE recorded as the server's mode. The next refusal finds both capabilities known and
     * throws a 415 error.
     */
    private CIMMessage retryOnUnsupportedMediaType(CIMMessage message, boolean asTransaction) throws CIMException {
        boolean retry = false;
        if (configAndCapabilities.serverSupportsBinaryFormat == null) {
            configAndCapabilities.serverSupportsBinaryFormat = Boolean.FALSE;
            configAndCapabilities.useBinaryFormat = false;
            retry = true;
        } else if (this.configAndCapabilities.serverSupportedCompressionMode == null) {
            if (this.configAndCapabilities.compressionMode == CompressionMode.DEFLATE) {
                this.configAndCapabilities.compressionMode = CompressionMode.GZIP;
                retry = true;
            } else {
                // The chained assignment sets both the current and the recorded mode to NONE.
                this.configAndCapabilities.serverSupportedCompressionMode =
                this.configAndCapabilities.compressionMode = CompressionMode.NONE;
                retry = true;
            }
        }
        if (retry) {
            return sendImpl(message, asTransaction);
        } else {
            throw newCommunicationException("Unsupported media type", null, 415, false);
        }
    }

    /**
     * Reuses the cached parser when it already has the needed format. Otherwise it builds one with
     * the matching strictness flag and caches it, replacing the parser of the other kind.
     */
    private ICIMParser getCIMParser(boolean binary) throws CIMException {
        if (cimParser != null) {
            boolean isBinary = cimParser instanceof CIMBinaryParser;
            if (isBinary == binary) {
                return cimParser;
            }
        }
        if (binary) {
            CIMBinaryParser binaryParser = new CIMBinaryParser();
            binaryParser.setStrictValidating(configAndCapabilities.strictlyValidatingBinary);
            cimParser = binaryParser;
        } else {
            CIMXmlParser xmlParser = new CIMXmlParser();
            xmlParser.setStrictValidating(configAndCapabilities.strictlyValidatingXml);
            cimParser = xmlParser;
        }
        return cimParser;
    }

    /**
     * Same caching as getCIMParser, keyed on binary versus XML.
     */
    private ICIMWriter getCIMWriter(boolean binary) {
        if (cimWriter != null) {
            boolean isBinary = cimWriter instanceof CIMBinaryWriter;
            if (isBinary == binary) {
                return cimWriter;
            }
        }
        if (binary) {
            cimWriter = new CIMBinaryWriter();
        } else {
            cimWriter = new CIMXmlWriter(false);
        }
        return cimWriter;
    }

    /**
     * The connection URL without one trailing slash.
     */
    @Override
    public String toString() {
        String url = connection.getUrl();
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Client settings sit beside what was learned about the server. A null in
     * serverSupportsBinaryFormat, serverSupportedCompressionMode or serverInfo means not yet
     * known.
     */
    public final class ConfigAndCapabilities
    {
        CompressionMode compressionMode;
        boolean useBinaryFormat;
        boolean strictlyValidatingXml;
        boolean strictlyValidatingBinary;
        boolean useInternalObjectServer;
        Boolean serverSupportsBinaryFormat;
        CompressionMode serverSupportedCompressionMode;
        ImplementationInfo serverInfo;
        boolean allServerCapabilitiesKnown;

        /**
         * The defaults try the most compact options first, DEFLATE and binary, and fall back
         * through retryOnUnsupportedMediaType.
         */
        ConfigAndCapabilities() {
            compressionMode = CompressionMode.DEFLATE;
            useBinaryFormat = true;
        }

        public boolean isUseCompression() {
            return compressionMode != CompressionMode.NONE;
        }

        /**
         * Turning compression on restores the mode the server has confirmed, or DEFLATE while that
         * is unknown. After a fallback has recorded NONE, enabling compression keeps NONE.
         */
        public void setUseCompression(boolean compression) {
            if (compression) {
                if (serverSupportedCompressionMode == null) {
                    compressionMode = CompressionMode.DEFLATE;
                } else {
                    compressionMode = serverSupportedCompressionMode;
                }
            } else {
                compressionMode = CompressionMode.NONE;
            }
        }

        public boolean isUseBinaryFormat() {
            return useBinaryFormat;
        }

        /**
         * Once the server is known not to support binary, requests for binary are ignored; while
         * support is unknown, the caller's choice is taken as given.
         */
        public void setUseBinaryFormat(boolean useBinary) {
            if (serverSupportsBinaryFormat == null) {
                this.useBinaryFormat = useBinary;
            } else {
                this.useBinaryFormat = useBinary && serverSupportsBinaryFormat;
            }
        }

        public boolean isStrictlyValidatingXml() {
            return strictlyValidatingXml;
        }

        /**
         * Also updates the cached parser when it is an XML parser, so the change applies without
         * rebuilding it.
         */
        public void setStrictlyValidatingXml(boolean strictlyValidatingXml) {
            this.strictlyValidatingXml = strictlyValidatingXml;
            if (WBEMHttpRequestSender.this.cimParser instanceof CIMXmlParser) {
                CIMXmlParser xmlParser = (CIMXmlParser) WBEMHttpRequestSender.this.cimParser;
                xmlParser.setStrictValidating(strictlyValidatingXml);
            }
        }

        public boolean isStrictlyValidatingBinary() {
            return strictlyValidatingBinary;
        }

        /**
         * Also updates the cached parser when it is a binary parser.
         */
        public void setStrictlyValidatingBinary(boolean strictlyValidatingBinary) {
            this.strictlyValidatingBinary = strictlyValidatingBinary;
            if (WBEMHttpRequestSender.this.cimParser instanceof CIMBinaryParser) {
                CIMBinaryParser binaryParser = (CIMBinaryParser) WBEMHttpRequestSender.this.cimParser;
                binaryParser.setStrictValidating(strictlyValidatingBinary);
            }
        }

        /**
         * Null while unknown, otherwise whether the confirmed mode compresses.
         */
        public Boolean serverSupportsCompression() {
            return serverSupportedCompressionMode == null ? null :
                Boolean.valueOf(serverSupportedCompressionMode != CompressionMode.NONE);
        }

        public Boolean serverSupportsBinaryFormat() {
            return serverSupportsBinaryFormat;
        }

        ImplementationInfo getServerInfo() {
            return serverInfo;
        }

        /**
         * @return the server version if the server is a SAP CIM Java server
         * and its version is known, null otherwise.
         *
         * @deprecated Use {@link #getServerInfo()} instead.
         */
        @Deprecated
        public Version getSLDServerVersion() {
            return serverInfo != null && serverInfo.getType() == ImplementationType.SAP_CIM_JAVA ?
                    serverInfo.getVersion() : null;
        }

        /**
         * Acts only while server info is unknown. It marks the server as OTHER with version zero
         * and turns binary off, leaving compression as configured.
         */
        public void assumeThirdPartyCIMServer() {
            if (serverInfo == null) {
                serverInfo = new ImplementationInfo(ImplementationType.OTHER, Version.ZERO);
                serverSupportsBinaryFormat = Boolean.FALSE;
                useBinaryFormat = false;
            }
        }

        /**
         * Latches: once every capability is known, the flag stays true and the fields are not
         * checked again.
         */
        boolean allServerCapabilitiesKnown() {
            if (!allServerCapabilitiesKnown) {
                this.allServerCapabilitiesKnown = // Known only once every single value is known
                        serverSupportsBinaryFormat != null
                        && serverSupportedCompressionMode != null
                        && serverInfo != null;
            }
            return allServerCapabilitiesKnown;
        }
    }
}
