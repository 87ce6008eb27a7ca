/*
 * Formats a log record as one text line holding the sequence number, timestamp, thread name, level
 * name, logger name, an optional user in parentheses and the message. If a throwable is attached,
 * its formatted text follows on a new line.
 */
package com.sap.sld.api.log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Default log formatter.
 */
final class DefaultFormatter extends Formatter
{
   private static final DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");

   String format(LogRecord rec)
   {
      StringBuilder sb = new StringBuilder();
      sb.append("#");
      sb.append(rec.getSequenceNumber());
      sb.append(" ");
      String date;
      // SimpleDateFormat keeps mutable state, so the shared static instance is locked while it
      // formats.
      synchronized (df)
      {
         date = df.format(rec.getDate());
      }
      sb.append(date);
      sb.append(" [");
      sb.append(rec.getThreadName());
      sb.append("] ");
      sb.append(rec.getLevel().getName());
      sb.append(" ");
      sb.append(rec.getLoggerName());
      sb.append(": ");
      String user = rec.getUser();
      if (user != null)
         sb.append("(" + user + ") ");
      sb.append(rec.getMessage());
      Throwable t = rec.getThrown();
      if (t != null)
         sb.append("\n").append(LogUtil.formatThrowable(t));
      return sb.toString();
   }
}
