/*
 * Forwards API log records to SAP standard logging. publish drops records below the handler's
 * level, looks up a cached Location for the logger name, and maps the API level to a numeric
 * severity. It then traces the message and throwable at that location. For severities above debug
 * it also logs the message to the applications category "SLD". The Location cache is static and
 * shared by every instance.
 */
package com.sap.sld.api.log;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.HashMap;
import java.util.Map;

/**
 * A handler used to bridge between the API logging and SAP's
 * standard logging.
 */
final class SAPStandardLogHandler extends Handler {
    private static Map<String,Location> locations = new HashMap<String,Location>();
    private static final String LOGCATEGORY = "SLD";
    
    public SAPStandardLogHandler(String name) {
        super(name);
    }
    public synchronized void publish(LogRecord logRecord) {
    	// A null handler level lets every record through; e.g. with WARNING (6000) set, an INFO
    	// record (5000) is dropped.
    	if (this.getLevel() == null || logRecord.getLevel().getPriority() >= this.getLevel().getPriority()) {
	        Location location = getLocation(logRecord.getLoggerName());
	        Category category = Category.getCategory(Category.APPLICATIONS, LOGCATEGORY);
	        int severity = getSeverity(logRecord.getLevel());
	        String message = logRecord.getMessage();
	        
	        if (location.beLogged(severity)) {
	            location.traceThrowableT(severity, message, logRecord.getThrown());
	        }
	        
	        // only records above debug severity go to the category
	        if (severity > 100 && category.beLogged(severity) && message.length() != 0) {
	            category.logT(severity, null, message);
	        }
    	}
    }
    
    /**
     * Doesn't need a implementation.
     */
    public void close() {}
    
    /**
     * Creates each Location once per logger name and reuses it afterwards; the method is
     * synchronized because the static map is shared by all handlers and threads.
     */
    private static synchronized Location getLocation(String classname) {
        Location loc = locations.get(classname);
        if (loc == null) {
            loc = Location.getLocation(classname);
            locations.put(classname, loc);
        }
        return loc;
    }
    
    // maps the API levels to SAP logging severities
    private int getSeverity(Level loglevel) {
    	int severity;
    	
        // equals compares priorities, so any Level with FATAL's priority matches here. FINE, ALL
        // and NONE fall through to 100 like DEBUG, which keeps them out of the category output in
        // publish.
        if (loglevel.equals(Level.FATAL)) {
            severity = 600;
        }
        else if (loglevel.equals(Level.ERROR)) {
        	severity = 500;
    	}
        else if (loglevel.equals(Level.WARNING)) {
            severity = 400;
        }
        else if (loglevel.equals(Level.INFO)) {
            severity = 300;
        }
        else if (loglevel.equals(Level.DEBUG)) {
            severity = 100;
        }
        else {
        	severity = 100;
        }
        
        return severity;
    }

	@Override
	public void publish(String message) {
		// does nothing
	}
}
