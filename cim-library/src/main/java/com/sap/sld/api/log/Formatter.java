/*
 * Turns a log record into the text that a handler then publishes.
 */
package com.sap.sld.api.log;

/**
 * Log formatter
 */
abstract class Formatter
{
   abstract String format(LogRecord rec);
}
