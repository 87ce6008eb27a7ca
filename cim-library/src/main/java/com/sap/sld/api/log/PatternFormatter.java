/*
 * Renders a log record as text by scanning the pattern for percent directives and replacing each
 * with a field of the record, while copying the text between directives unchanged. The date and
 * time formatters are shared by all instances, so each use locks the one it needs.
 */
package com.sap.sld.api.log;

import java.text.DateFormat;

final class PatternFormatter extends Formatter
{
  /**
   * DateFormat is not thread-safe, so each use below locks it.
   */
  private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
  private static final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
  private String pattern;
  
  public PatternFormatter(String pattern)
  {
    this.pattern = pattern;
  }
  
  String format(LogRecord rec)
  {
    // d date
    // t time
    // n sequence number of LogRecord
    // T thread name
    // C Category
    // c Short category (last element only)
    // l Level
    // m Message
    // x Exception
    // % %
    
    StringBuffer sb = new StringBuffer();
    int len = pattern.length();
    int next, pos = 0;
    
    for (next = pattern.indexOf('%'); next > -1; next = pattern.indexOf('%', pos))
    {
      if (next > pos)
      sb.append(pattern.substring(pos, next));
      // A lone % at the end is dropped: for "ab%", next becomes 3, which equals len, so the switch
      // is skipped, pos becomes 4 and the output is "ab".
      if (++next < len)
      {
        // Unknown letters emit nothing, so "%q" disappears from the output.
        switch (pattern.charAt(next))
        {
          case 'd':
            synchronized (dateFormat) { sb.append(dateFormat.format(rec.getDate())); }
            break;
          case 't':
            synchronized (timeFormat) { sb.append(timeFormat.format(rec.getDate())); }
            break;
          case 'T':
            sb.append(rec.getThreadName());
            break;
          case 'n':
            sb.append(rec.getSequenceNumber());
            break;
          case 'C':
            sb.append(rec.getLoggerName());
            break;
          case 'c':
            sb.append(rec.getLogger().getShortName());
            break;
          case 'l':
            sb.append(rec.getLevel());
            break;
          case 'm':
            sb.append(rec.getMessage());
            break;
          case 'x':
            Throwable t = rec.getThrown();
            if (t != null)
            sb.append(LogUtil.formatThrowable(t));
            break;
          case '%':
            sb.append('%');
            break;
        }
      }
      // Resume after the directive letter, so "%l: %m" yields the level, then ": ", then the
      // message.
      pos = next + 1;
    }
    if (pos < len)
    sb.append(pattern.substring(pos));
    return sb.toString();
  }
}
