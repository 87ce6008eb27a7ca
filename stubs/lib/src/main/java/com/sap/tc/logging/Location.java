/*
 * Stand-in for the outside logging library (not served by any registry): a trace location of a name,
 * forwarding to the java.util.logging logger of that name.
 */
package com.sap.tc.logging;

public class Location extends LogController {

    private Location(String name) {
        super(name);
    }

    public static Location getLocation(String name) {
        return new Location(name);
    }

    public void traceThrowableT(int severity, String message, Throwable thrown) {
        log(severity, message, thrown);
    }
}
