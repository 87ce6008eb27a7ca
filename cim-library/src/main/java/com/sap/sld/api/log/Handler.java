package com.sap.sld.api.log;

import java.util.Collections;
import java.util.Enumeration;

/**
 * Base class for log handlers.
 * Log records are formatted and then published to their
 * destination by the handler.
 * 
 * There are several system-wide handlers which are obtained by name.
 *  
 */
public abstract class Handler
{
   /**
    * Registry shared by all handlers, keyed by handler name.
    */
   private static final NameMap<Handler> handlers = new NameMap<Handler>();
   private Level level;
   protected String name;
   protected Formatter formatter = new DefaultFormatter();

   /**
    * Create a Handler with the given name.
    * @param name the name for the handler or null if no name
    */
   protected Handler(String name)
   {
      // A named handler registers itself and replaces any handler of the same name, except a
      // registered MemLogHandler, which stays. In that case the new handler keeps its name but is
      // not registered. Unnamed handlers never register.
      if (name != null)
      {
         Handler oldHandler = getHandler(name);
         if (!(oldHandler instanceof MemLogHandler))
         {
            handlers.remove(name);
            handlers.put(name, "Handler", this);
         }
      }
      // A null level means isLoggable accepts every record.
      level = null;
      this.name = name;
   }
   /**
    * Get a named handler.
    * @param name the name of the handler
    */
   public static Handler getHandler(String name)
   {
      return handlers.get(name);
   }
   /**
    * Set a named handler.
    * @param name the name of the handler
    * @param handler the handler
    */
   public static void setHandler(String name, Handler handler)
   {
      // Removed first so that put never meets an existing entry for this name.
      handlers.remove(name);
      handlers.put(name, "Handler", handler);
   }
   static void clearHandlers()
   {
      handlers.clear();
   }
   /**
    * Format the given log record and publish it to its destination.
    * @param rec the log record to publish.
    */
   public void publish(LogRecord rec)
   {
      if (isLoggable(rec))
         publish(formatter.format(rec));
   }
   /**
    * Return true if the given log record matches the level of this handler.
    * @param rec the log record to test
    */
   public boolean isLoggable(LogRecord rec)
   {
      // A record passes when its priority is at least the handler's. For example, a WARNING (6000)
      // handler accepts ERROR (7000) and drops INFO (5000).
      return (level == null || rec.getLevel().getPriority() >= level.getPriority());
   }
   /**
    * Publish the given string to the handler's destination.
    * @param str the string to publish
    */
   public abstract void publish(String str);
   /**
    * Close the handler.
    */
   public abstract void close();
   /**
    * Set the level of this handler.
    * @param level the new level.
    */
   public void setLevel(Level level)
   {
      this.level = level;
   }
   /**
    * Return the level of this handler.
    */
   public Level getLevel()
   {
      return level;
   }
   /**
    * Set the formatter for this handler.
    * @param formatter the new formatter
    */
   public void setFormatter(Formatter formatter)
   {
      this.formatter = formatter;
   }
   /**
    * Get the formatter for this handler.
    */
   public Formatter getFormatter()
   {
      return formatter;
   }
   /**
    * Get the name of this handler.
    */
   public String getName()
   {
      return name;
   }
   /**
    * List the names of the currently set handlers.
    */
   public static Enumeration<String> listHandlers()
   {
      return Collections.enumeration(handlers.keySet());
   }
}
