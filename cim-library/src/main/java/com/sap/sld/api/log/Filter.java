package com.sap.sld.api.log;

/**
 * Decides whether a log record is to be logged.
 */
public interface Filter {
  boolean isLoggable(LogRecord rec);
}
