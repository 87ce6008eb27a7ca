package com.sap.sld.api.log;

import java.util.Date;

/**
 * Class to encapsulate log information.
 * Logger supports different levels of log messages (see Level class).
 * Log handlers (see Handler class) can be declared to receive only messages of a specific level.
 * Messages are formatted (see Formatter class) and then published to their handler's destination.
 *   
 */
final class LogRecord
{
   /**
    * Shared by all records; the first record gets number 0.
    */
   private static long count = 0;             // the global instance counter
   private String loggerName;                 // first logger that registered this instance
   private Level level;                       // the log message level
   private String message;                    // the log message
   private long number;                       // the instance number
   private String thread;                     // thread that registered this instance
   private Date date;                         // the instance date
   private Throwable thrown;
   private String user;
   private Logger logger = null;              // the logger that registered this instance

   /**
    * Create a new LogRecord with the given level and message.
    * @param level   the log message level
    * @param message the log message
    */
   public LogRecord(String loggerName, Level level, String message)
   {
      this.loggerName = loggerName;
      this.level = level;
      this.message = message;
      synchronized (LogRecord.class) { number = count++; }
      // Thread and date are captured at creation, so they describe where the record was made, not
      // where it is formatted.
      thread = Thread.currentThread().getName();
      date = new Date();
      // Thrown and user start null and are set later through setThrown and setUser. The formatter
      // leaves them out while they are null.
      thrown = null;
      user = null;
   }
   /**
    * Get the level of this log message.
    */
   public Level getLevel()
   {
      return level;
   }
   /**
    * Get the log message.
    */
   public String getMessage()
   {
      return message;
   }

   /**
    * Get the name of the first logger that registered this instance.
    */
   public String getLoggerName()
   {
      return loggerName;
   }
   /**
    * Get the (first) logger that registered this instance.
    */
   Logger getLogger()
   {
      // Resolved by name on the first call and cached for later calls.
      if (logger == null)
         logger = Logger.getLogger(loggerName);
      return logger;
   }
   /**
    * Get the instance number.
    * Strictly increasing in order of instance creation.
    */
   public long getSequenceNumber()
   {
      return number;
   }
   /**
    * Get the name of the thread that registered this instance.
    */
   public String getThreadName()
   {
      return thread;
   }
   /**
    * Get the creation date of this instance.
    */
   public Date getDate()
   {
      return date;
   }
   /**
    * Get the creation date of this instance as a long.
    */
   public long getMillis()
   {
      return date.getTime();
   }
   /**
    * Get the throwable used to initialized this instance.
    */
   public Throwable getThrown()
   {
      return thrown;
   }
   /**
    * Get the name of the user associated with this instance.
    * The user might be the author of an entry that is processed in the current thread.
    */
   public String getUser()
   {
      return user;
   }
   /**
    * Initialize the throwable field with the given argument.
    */
   void setThrown(Throwable t)
   {
      this.thrown = t;
   }
   void setUser(String user)
   {
      this.user = user;
   }
}
