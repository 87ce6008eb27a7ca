/*
 * Stand-in for the logon-ticket authenticator of the outside HTTP client library (not served by
 * any registry): the ticket and session cookies the server sets are kept by the session's cookie
 * store and sent back; the credentials go along by the given Basic authenticator.
 */
package com.tssap.dtr.client.lib.protocol.session;

public class SSO2Authenticator extends BasicAuthenticator {

    private final BasicAuthenticator fallback;

    public SSO2Authenticator(SessionContext context, BasicAuthenticator fallback) {
        super(context);
        this.fallback = fallback;
    }

    @Override
    String getAuthorization() {
        return fallback.getAuthorization();
    }
}
