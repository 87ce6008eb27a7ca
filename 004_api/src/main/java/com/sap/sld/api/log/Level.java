package com.sap.sld.api.log;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Log levels.
 */
public class Level implements Serializable, Comparable<Level>
{
   static final long serialVersionUID = -8597698560773402178L;
   /**
    * Must stay declared above the level constants. Their constructors put into this map, and it
    * would still be null if initialized later.
    */
   private static NameMap<Level> levels = new NameMap<Level>();

   /** No log records. */
   public static final Level NONE = new Level("NONE", Integer.MAX_VALUE);
   /** For unrecoverable errors, the application has to be stopped. */
   public static final Level FATAL = new Level("FATAL", 8000);
   /** For recoverable errors. */
   public static final Level ERROR = new Level("ERROR", 7000);
   /** For abnormal situations that do not constitute an error. */
   public static final Level WARNING = new Level("WARNING", 6000);
   /** For general execution information. */
   public static final Level INFO = new Level("INFO", 5000);
   /** For basic debugging information. */
   public static final Level DEBUG = new Level("DEBUG", 4000);
   /** For more detailed debugging information. */
   public static final Level FINE = new Level("FINE", 3000);
   /** Log all records. */
   public static final Level ALL = new Level("ALL", Integer.MIN_VALUE);
   /** Default log level. */
   public static final Level DEFAULT = INFO;
   private final String name;
   private final int priority;

   /**
    * Private, so the constants in this class are the only levels that register themselves by name.
    */
   private Level(String name, int priority)
   {
      this.name = name;
      this.priority = priority;
      levels.put(name, this);
   }
   /**
    * Get a level by name.
    * Return the level with the given name or null if no such level exists.
    * @param name the name of the level
    */
   public static Level getLevel(String name)
   {
      return levels.get(name);
   }
   /**
    * Determines the level from the old trace level.
    */
   public static Level determineFromTraceLevel(int traceLevel)
   {
      // 0 maps to NONE and 1 to 4 map to WARNING through FINE. Values above 4 give FINE and
      // negative values give NONE; no trace level maps to ERROR or FATAL.
      switch (traceLevel)
      {
         case 0:
            return NONE;
         case 1:
            return WARNING;
         case 2:
            return INFO;
         case 3:
            return DEBUG;
         case 4:
            return FINE;
         default:
            return (traceLevel < 0) ? NONE : FINE;
      }
   }
   /**
    * Get the name of this level.
    */
   public String getName()
   {
      return name;
   }
   /**
    * Get the priority of this level.
    */
   public int getPriority()
   {
      return priority;
   }
   /**
    * Return a String representation of this level.
    */
   public String toString()
   {
      return name;
   }
   /**
    * List the names of the currently set levels.
    */
   public static Enumeration<String> listLevels()
   {
      return Collections.enumeration(levels.keySet());
   }
   /**
     * Compare the priorities of the levels.
     * @param other the object to be compared
     * @return a negative integer, zero, or a positive integer as this object
     *      is less than, equal to, or greater than the specified object.
     */
   public int compareTo(Level other)
   {
      int otherPrio = other.getPriority();
      int thisPrio = getPriority();
      // Compared explicitly rather than by subtracting, because NONE and ALL use Integer.MAX_VALUE
      // and MIN_VALUE and the difference would overflow.
      if (thisPrio > otherPrio)
         return 1;
      else if (thisPrio == otherPrio)
         return 0;
      else
         return -1;
   }
   /**
     * Returns the hash code of this level.
     * In the case of log levels, return the priority.
     */
   public int hashCode()
   {
      // Consistent with equals, which compares priorities only.
      return priority;
   }
   /**
    * Indicates whether some other object is "equal to" this Level.
    * @param obj  The reference object with which to compare.
    * @return <code>true</code> if this object is the same as the obj
    *          argument; <code>false</code> otherwise.
    */
   public boolean equals(Object obj)
   {
      // Two levels are equal when their priorities match, whatever their names.
      if (obj instanceof Level)
         return compareTo((Level)obj) == 0; 
      else 
         return false;
   }
}
