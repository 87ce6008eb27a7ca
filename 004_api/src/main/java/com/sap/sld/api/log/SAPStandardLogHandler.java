package com.sap.sld.api.log;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.HashMap;
import java.util.Map;

/**
 * Logger handler which uses SAP Standard Logging. Records are written to the SAP
 * <code>Location</code> of the logger and to the SLD application category.
 * 
 */
final class SAPStandardLogHandler extends Handler {

    /**
     * Cached Location objects will be stored here.
     */
    private static Map<String, Location> locations = new HashMap<String, Location>();

    /** Logging category */
    private static final String LOGCATEGORY = "SLD";

    /**
     * Sets up a new instance.
     * 
     * @param name log handler name assigned to the new instance
     */
    public SAPStandardLogHandler(String name) {
        super(name);

    }

    /**
     * Ignores plain log messages; only log records are published.
     * 
     * @param message the log message
     */
    @Override
    public void publish(String message) {
        // no-op, no string access available -- abstract method of superclass
        // Handler must be overwritten.
    }

    /**
     * Publishes a log record.
     * 
     * @param rec log record which includes all relevant information about the logged event.
     */
    @Override
    public synchronized void publish(LogRecord rec) {

        // A null handler level means no threshold. Otherwise records below the handler's level are
        // dropped before any Location or Category is fetched.
        if (getLevel() != null) {
            if (rec.getLevel().getPriority() < (getLevel()).getPriority()) {
                return;
            }
        }

        // Fetch location object
        Location loc = getLocation(rec.getLoggerName());

        // Fetch severity
        int severity = getSeverity(rec.getLevel());

        // Fetch standard logging category for this component
        Category cat = Category.getCategory(Category.APPLICATIONS, LOGCATEGORY);

        // Log
        String message = rec.getMessage();
        // Only DEBUG and unmapped levels get severity 100, so only they take this branch. Message
        // and stack trace are joined into one trace entry at the location.
        if (severity <= 100) {
            // Debug severity: message and throwable are traced at the location
            if (rec.getThrown() != null) {
                message = message + "\n" + LogUtil.formatThrowable(rec.getThrown());
            }
            loc.logT(severity, message);
        } else {
            // Higher severities: message goes to the category,
            // the throwable trace to the location
            if (message.length() != 0) {
                cat.logT(severity, loc, message);
            }
            if (rec.getThrown() != null) {
                loc.logT(severity, LogUtil.formatThrowable(rec.getThrown()));
            }
        }

    }

    /**
     * Closes log handler. Does nothing.
     * 
     */
    @Override
    public void close() {
        // not used
    }

    /**
     * Returns the SAP standard <code>Location</code> object for the given class name. If
     * necessary a location is created and cached afterwards.
     * 
     * @param classname fully filled class name.
     * @return SAP standard <code>Location</code> object.
     */
    private static synchronized Location getLocation(String classname) {

        // Locations are cached per logger name in a static map shared by all handler instances, so
        // repeated records from one logger reuse one Location.
        Location loc = locations.get(classname);

        if (loc == null) {
            loc = Location.getLocation(classname);
            locations.put(classname, loc);
        }

        return loc;
    }

    /**
     * Mapping of log levels to SAP severity.
     * 
     * @param loglevel log level.
     * @return corresponding SAP severity.
     */
    private int getSeverity(Level loglevel) {

        int severity;
        // Levels are matched with equals. Any level other than these five falls through to 100,
        // and the check at line 71 treats it as debug.
        if (loglevel.equals(Level.FATAL)) {
            severity = 600;
        } else if (loglevel.equals(Level.ERROR)) {
            severity = 500;
        } else if (loglevel.equals(Level.WARNING)) {
            severity = 400;
        } else if (loglevel.equals(Level.INFO)) {
            severity = 300;
        } else if (loglevel.equals(Level.DEBUG)) {
            severity = 100;
        } else {
            severity = 100;
        }

        return severity;
    }

}
