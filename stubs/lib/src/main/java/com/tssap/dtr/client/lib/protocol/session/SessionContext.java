/*
 * Stand-in for the session context of the outside HTTP client library (not served by any
 * registry): user and password, the authenticator, and a cookie store for the session.
 */
package com.tssap.dtr.client.lib.protocol.session;

import com.tssap.dtr.client.lib.protocol.ISessionContext;

import java.net.CookieHandler;
import java.net.CookieManager;

public class SessionContext implements ISessionContext {

    private final String user;
    private final String password;
    private final CookieManager cookies = new CookieManager();
    private BasicAuthenticator authenticator;

    public SessionContext(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    String getPassword() {
        return password;
    }

    public void setAuthenticator(BasicAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    public String getAuthorization() {
        return authenticator == null ? null : authenticator.getAuthorization();
    }

    public CookieHandler getCookieHandler() {
        return cookies;
    }
}
