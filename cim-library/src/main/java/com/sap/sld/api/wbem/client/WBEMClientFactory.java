package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;
import com.tssap.dtr.client.lib.protocol.Connection;
import com.tssap.dtr.client.lib.protocol.URL;

import java.security.KeyStore;

/**
 * Factory for WBEMClients.
 *
 */

public final class WBEMClientFactory extends WBEMRequestSenderFactory {

    /**
     * Returns new instance.
     */

    public static WBEMClientFactory newInstance() {
        // The constructor is private, so this is the only way to get a factory.
        return new WBEMClientFactory();
    }

    /**
     * Creates an http URL for the given host and port.
     */

    public static URL newHttpURL(String host, int port) {
        // The URL has an empty path.
        return new URL("http", host, port, "");
    }

    /**
     * Creates an https URL for the given host and port.
     */

    public static URL newHttpsURL(String host, int port) {
        return new URL("https", host, port, "");
    }

    private WBEMClientFactory() {
    }

    /**
     * Returns a WBEMClient using the given connection.
     */

    public WBEMRemoteClient createClient(Connection connection) throws CIMException {
        return new WBEMRemoteClient(createSender(connection));
    }

    /**
     * Returns a WBEMClient connecting to the given URL using username and password. If the
     * URL has a namespace query parameter the client's target namespace is set to its value.
     */

    public WBEMRemoteClient createClient(URL url, String user, String password) throws CIMException {
        // A null trust store is passed through to createSender.
        return createClient(url, createSender(url, null, user, password));
    }

    /**
     * Returns a WBEMClient connecting to the given URL using username and password. The
     * given trust store is used for establishing the connection. If the
     * URL has a namespace query parameter the client's target namespace is set to its value.
     */

    public WBEMRemoteClient createClient(URL url, KeyStore trustStore, String user, String password) throws CIMException {
        return createClient(url, createSender(url, trustStore, user, password));
    }

    /**
     * The target namespace is changed only when the URL carries a non-empty namespace parameter.
     * Otherwise the client keeps its default.
     */
    private WBEMRemoteClient createClient(URL url, WBEMRequestSender sender) throws CIMException {
        WBEMRemoteClient client = new WBEMRemoteClient(sender);
        String namespace = WBEMHttpUtil.getNamespaceQueryParameter(url);
        if (namespace != null && namespace.length() != 0) {
            client.setTargetNamespace(new CIMNamespace(namespace));

        }
        return client;
    }

}
