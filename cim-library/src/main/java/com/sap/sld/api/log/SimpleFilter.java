package com.sap.sld.api.log;

/**
 * A LogRecord filter that allows to filter by thread name, logger or level.
 * For each filterable property a null (wildcard) parameter is accepted.
 */
public class SimpleFilter implements Filter {
	private Logger logger;
	private Level  level;
	private String   thread;
	
	public SimpleFilter(Logger logger, Level level, String threadName) {
		this.logger = logger;
		this.level  = level;
		this.thread = threadName;
	}
	public boolean isLoggable(LogRecord rec) {
		// A null field matches anything. Example: level INFO rejects a DEBUG record because 4000 <
		// 5000.
		return (level != null && rec.getLevel().getPriority() < level.getPriority()) ||
			   (logger != null && !logger.contains(rec.getLogger())) ||
			   (thread != null && !rec.getThreadName().equals(thread)) ? false : true;
	}
	public String toString() {
	    // Null fields are left out, so the result can be empty.
	    StringBuffer sb = new StringBuffer();
	    if (logger != null)
	        sb.append("\"").append(logger.getName()).append("\"");
	    if (level != null)
	        sb.append(" [").append(level.getName()).append("]");  
	    if (thread != null)  
	        sb.append(", ").append(thread);
	    return sb.toString();
	}

}
