package com.sap.sld.api.log;

/**
 * Filter which makes a selection on log records based on the logger, the log level
 * or the thread name.
 * 
 */
public class SimpleFilter implements Filter {

    /** Selected logger */
    private Logger logger;

    /** Selected log level */
    private Level level;

    /** Selected thread */
    private String thread;

    /**
     * Sets up a new instance.
     * 
     * @param logger selected logger or <code>null</code>.
     * @param level selected log level.
     * @param threadName selected thread or <code>null</code>.
     */
    public SimpleFilter(Logger logger, Level level, String threadName) {

        this.logger = logger;
        this.level = level;
        this.thread = threadName;

    }

    /**
     * Checks whether logging is active for the given record.
     * 
     * @param rec log record to be checked.
     * @return true if the given log record matches the filter criteria defined for this
     *         filter instance.
     */
    public boolean isLoggable(LogRecord rec) {

        // Every non-null criterion must match, and a null criterion is skipped. For example, a
        // filter built with three nulls accepts every record.
        if (level != null) {
            if (rec.getLevel().getPriority() < level.getPriority()) {
                return false;
            }
        }

        if (logger != null) {
            // The logger test uses Logger.contains rather than identity, so the result depends on
            // what the selected logger reports it contains.
            if (!logger.contains(rec.getLogger())) {
                return false;
            }
        }

        if (thread != null) {
            // The record's thread name is dereferenced here, so it must be non-null whenever a
            // thread is selected.
            if (!rec.getThreadName().equals(thread)) {
                return false;
            }
        }

        return true;

    }

    /**
     * Create string representation of this object.
     * 
     * @return string representation.
     */
    @Override
    public String toString() {

        // The result looks like "name [LEVEL], thread", with absent parts left out. Without a
        // logger it starts with a blank.
        StringBuffer sb = new StringBuffer();

        if (logger != null) {
            sb.append("\"").append(logger.getName()).append("\"");
        }

        if (level != null) {
            sb.append(" [").append(level.getName()).append("]");
        }

        if (thread != null) {
            sb.append(", ").append(thread);
        }

        return sb.toString();
    }

}
