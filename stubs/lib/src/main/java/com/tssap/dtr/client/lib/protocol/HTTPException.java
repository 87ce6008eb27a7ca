/*
 * Stand-in for the HTTP error of the outside HTTP client library (not served by any registry).
 * The JDK's client reports every failure as an IOException, so nothing raises this one here.
 */
package com.tssap.dtr.client.lib.protocol;

public class HTTPException extends Exception {

    private static final long serialVersionUID = 1L;
}
