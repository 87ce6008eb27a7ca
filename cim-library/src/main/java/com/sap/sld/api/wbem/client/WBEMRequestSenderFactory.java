package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;
import com.tssap.dtr.client.lib.protocol.Connection;
import com.tssap.dtr.client.lib.protocol.URL;
import com.tssap.dtr.client.lib.protocol.session.BasicAuthenticator;
import com.tssap.dtr.client.lib.protocol.session.SSO2Authenticator;
import com.tssap.dtr.client.lib.protocol.session.SessionContext;
import com.tssap.dtr.client.lib.protocol.ssl.IAIKSecureSocketProvider;

import java.net.MalformedURLException;
import java.security.KeyStore;

public class WBEMRequestSenderFactory {

    private static final String PROTOCOL_HTTP = "http"; //$NON-NLS-1$
    private static final String PROTOCOL_HTTPS = "https"; //$NON-NLS-1$

    public static URL newHttpURL(String host, int port) {
        return new URL(PROTOCOL_HTTP, host, port, "");
    }

    public static URL newHttpsURL(String host, int port) {
        return new URL(PROTOCOL_HTTPS, host, port, "");
    }

    // the name of the truststore to use
    private String trustStoreName = "TrustedCAs"; //$NON-NLS-1$

    // the name of the keystore for the truststore
    private String keyStoreName = null;

    /**
     * Configures the key stores in the secure socket engine to use for https.
     *
     * @param trustStoreName trust store to load
     * @param keyStoreName key store to load
     */
    public void configureEngineKeyStores(String trustStoreName, String keyStoreName) {
        // The names are read only when an https sender is later created without a KeyStore.
        // Senders created earlier keep their providers.
        this.trustStoreName = trustStoreName;
        this.keyStoreName = keyStoreName;
    }

    /**
     * Creates a new WBEM request sender.
     * <p>
     * Always use this method or one of the public alternatives instead of a
     * <code>new WBEMRequestSender(...)</code> constructor.
     *
     * @param conn connection
     *
     * @return a new WBEM request sender
     *
     * @throws CIMException if the sender cannot be created
     */
    public WBEMHttpRequestSender createSender(Connection conn) throws CIMException {

        // Adds the SLD location to the connection's URL if it is missing. If the URL is malformed,
        // the connection is used unchanged and no error is raised.
        try {
            URL url = new URL(conn.getUrl());
            url = WBEMHttpUtil.addMissingSLDLocation(url);
            conn.setUrl(url);
        } catch (MalformedURLException e) {
            // keep the connection's URL unchanged
        }

        return new WBEMHttpRequestSender(conn, false, null);
    }

    /**
     * Creates a new WBEM request sender.
     * <p>
     * Always use this method or one of the public alternatives instead of a
     * <code>new WBEMRequestSender(...)</code> constructor.
     *
     * @param url the URL of the CIM server
     * @param user the user provided for the CIM server
     * @param pwd the password provided for the CIM server
     *
     * @return a new WBEM request sender
     *
     * @throws CIMException if the sender cannot be created
     */
    public WBEMHttpRequestSender createSender(URL url, String user, String pwd) throws CIMException {
        return createHttpSenderImpl(url, null, user, pwd);
    }

    /**
     * Creates a new WBEM request sender for the specified URL.
     * <p>
     * Always use this method or one of the public alternatives instead of a
     * <code>new WBEMRequestSender(...)</code> constructor.
     *
     * @param url the URL of the CIM server
     * @param trustStore the trust store to use for secure HTTP connections
     * @param user the user provided for the CIM server
     * @param pwd the password provided for the CIM server
     *
     * @return a new WBEM request sender
     *
     * @throws CIMException if the sender cannot be created
     */
    public WBEMHttpRequestSender createSender(URL url, KeyStore trustStore, String user, String pwd)
        throws CIMException {
        return createHttpSenderImpl(url, trustStore, user, pwd);
    }

    private WBEMHttpRequestSender createHttpSenderImpl(URL url, KeyStore trustStore, String user, String pwd)
        throws CIMException {
        CIMNamespace namespace = null;

        // extract the initial namespace from the URL query
        String namespaceStr = WBEMHttpUtil.getNamespaceQueryParameter(url);

        // An empty namespace parameter is treated like an absent one, so the sender starts with no
        // initial namespace.
        if (namespaceStr != null && namespaceStr.length() != 0) {
            namespace = new CIMNamespace(namespaceStr);
        }

        try {
            // the namespace parameter must not be contained in the final URL
            // since it will not be used as HTTP parameter but provides the
            // initial namespace to the sender
            url = WBEMHttpUtil.setNamespaceQueryParameter(url, null);
        } catch (MalformedURLException mue) {
            throw newMalformedURLException(url, mue);
        }

        // get the protocol used and set up the secure socket provider for https
        String protocol = url.getProtocol();
        Connection connection;
        // The protocol is compared ignoring case. Anything other than http or https is rejected.
        if (PROTOCOL_HTTP.equalsIgnoreCase(protocol)) {
            connection = createConnection(url, user, pwd);
        } else if (PROTOCOL_HTTPS.equalsIgnoreCase(protocol)) {
            connection = createConnection(url, user, pwd);
            IAIKSecureSocketProvider sslProvider = null;
            // An explicit trust store takes precedence over the names configured through
            // configureEngineKeyStores.
            if (trustStore != null) {
                sslProvider = new IAIKSecureSocketProvider(trustStore);
            } else {
                sslProvider = new IAIKSecureSocketProvider(this.trustStoreName, this.keyStoreName);
            }
            connection.setSecureSocketProvider(sslProvider);

        } else {
            throw new CIMCommunicationException(
                "Unsupported protocol: {0}", //$NON-NLS-1$
                new Object[] { protocol });
        }

        // create a new request sender
        WBEMHttpRequestSender retval = new WBEMHttpRequestSender(connection, true, namespace);

        return retval;
    }

    private Connection createConnection(URL url, String user, String pwd) throws CIMCommunicationException {
        SessionContext sessionContext = new SessionContext(user, pwd);
        // The Basic authenticator is handed to the SSO2 authenticator. Both share one session
        // context holding the user and password.
        sessionContext.setAuthenticator(new SSO2Authenticator(sessionContext, new BasicAuthenticator(sessionContext)));
        try {
            // The SLD location is added after the namespace parameter was removed from the URL.
            Connection connection = new Connection(WBEMHttpUtil.addMissingSLDLocation(url), sessionContext);
            return connection;
        } catch (MalformedURLException mue) {
            throw newMalformedURLException(url, mue);
        }
    }

    private CIMCommunicationException newMalformedURLException(URL url, MalformedURLException mue) {
        return new CIMCommunicationException(
            "Malformed URL: {0}", //$NON-NLS-1$
            new Object[] { url.toString() }, mue);
    }
}
