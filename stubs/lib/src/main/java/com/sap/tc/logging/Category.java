/*
 * Stand-in for the outside logging library (not served by any registry): a log category, one per path,
 * forwarding to the java.util.logging logger of that path.
 */
package com.sap.tc.logging;

import java.util.concurrent.ConcurrentHashMap;

public class Category extends LogController {

    private static final ConcurrentHashMap<String, Category> CATEGORIES = new ConcurrentHashMap<String, Category>();

    public static final Category APPLICATIONS = getCategory("/Applications");

    private final String path;

    private Category(String path) {
        super(path);
        this.path = path;
    }

    private static Category getCategory(String path) {
        return CATEGORIES.computeIfAbsent(path, Category::new);
    }

    public static Category getCategory(Category parent, String name) {
        return getCategory(parent.path + "/" + name);
    }

    /** Logs a message; the location is not used. */
    public void logT(int severity, Location location, String message) {
        log(severity, message, null);
    }
}
