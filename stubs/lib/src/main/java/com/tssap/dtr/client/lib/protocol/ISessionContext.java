/*
 * Stand-in for the session context of the outside HTTP client library (not served by any
 * registry): the user, the Authorization header and the cookies of a session.
 */
package com.tssap.dtr.client.lib.protocol;

import java.net.CookieHandler;

public interface ISessionContext {

    String getUser();

    /** The value of the Authorization header to send, null for none. */
    String getAuthorization();

    /** Keeps the cookies the server sets and sends them back. */
    CookieHandler getCookieHandler();
}
