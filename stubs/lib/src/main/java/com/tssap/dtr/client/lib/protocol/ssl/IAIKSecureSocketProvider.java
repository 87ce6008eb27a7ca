/*
 * Stand-in for the TLS provider of the outside HTTP client library (not served by any registry):
 * an SSLContext of the JDK, trusting the given trust store. The named key stores of a hosting
 * application server are not here; by name, the JDK's default trust settings apply.
 */
package com.tssap.dtr.client.lib.protocol.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class IAIKSecureSocketProvider {

    private final SSLContext sslContext;

    public IAIKSecureSocketProvider(KeyStore trustStore) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(trustStore);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, factory.getTrustManagers(), null);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Unusable trust store: " + e.getMessage(), e);
        }
    }

    public IAIKSecureSocketProvider(String trustStoreName, String keyStoreName) {
        try {
            sslContext = SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public SSLContext getSSLContext() {
        return sslContext;
    }
}
