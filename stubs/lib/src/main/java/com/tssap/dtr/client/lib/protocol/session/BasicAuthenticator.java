/*
 * Stand-in for the Basic authenticator of the outside HTTP client library (not served by any
 * registry): "Authorization: Basic base64(user:password)" on every request when a user is set.
 */
package com.tssap.dtr.client.lib.protocol.session;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BasicAuthenticator {

    private final SessionContext context;

    public BasicAuthenticator(SessionContext context) {
        this.context = context;
    }

    String getAuthorization() {
        String user = context.getUser();
        if (user == null) {
            return null;
        }
        String password = context.getPassword() == null ? "" : context.getPassword();
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }
}
