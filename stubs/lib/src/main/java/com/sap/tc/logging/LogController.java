/*
 * Stand-in for the outside logging library (not served by any registry): the common base of Location and
 * Category, forwarding records to java.util.logging.
 */
package com.sap.tc.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LogController {

    private final Logger logger;

    LogController(String name) {
        logger = Logger.getLogger(name);
    }

    /** Maps a severity (100 debug, 300 info, 400 warning, 500 error, 600 fatal) to a java.util.logging level. */
    static Level toLevel(int severity) {
        if (severity >= 500) {
            return Level.SEVERE;
        }
        if (severity >= 400) {
            return Level.WARNING;
        }
        return severity >= 300 ? Level.INFO : Level.FINE;
    }

    public boolean beLogged(int severity) {
        return logger.isLoggable(toLevel(severity));
    }

    void log(int severity, String message, Throwable thrown) {
        logger.logp(toLevel(severity), logger.getName(), null, message, thrown);
    }
}
