/*
 * Stand-in for the outside logging library (not served by any registry): a trace location, one per name,
 * forwarding to the java.util.logging logger of that name.
 */
package com.sap.tc.logging;

import java.util.concurrent.ConcurrentHashMap;

public class Location extends LogController {

    private static final ConcurrentHashMap<String, Location> LOCATIONS = new ConcurrentHashMap<String, Location>();

    private Location(String name) {
        super(name);
    }

    public static Location getLocation(String name) {
        return LOCATIONS.computeIfAbsent(name, Location::new);
    }

    public void traceThrowableT(int severity, String message, Throwable thrown) {
        log(severity, message, thrown);
    }
}
