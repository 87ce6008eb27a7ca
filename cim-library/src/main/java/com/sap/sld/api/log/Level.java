package com.sap.sld.api.log;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;

/**
 * A class to be able to keep the various levels used for logging under control.
 * Encapsulates the relation between name and priority of a level. The priority
 * is used to compare levels.
 */
public class Level implements Serializable, Comparable<Level> {
	static final long serialVersionUID = -8597698560773402178L;
	/**
	 * Must stay above the constants: static fields initialize in textual order and the constructor
	 * registers each level here, so moving it below would make the first put fail on a null map.
	 */
	private static NameMap<Level> levels = new NameMap<Level>();
	
	/**
	 * NONE and ALL take the int extremes so every other level sorts strictly between them.
	 */
	public static final Level NONE = new Level("NONE", Integer.MAX_VALUE);
	public static final Level FATAL = new Level("FATAL", 8000);
	public static final Level ERROR = new Level("ERROR", 7000);
	public static final Level WARNING = new Level("WARNING", 6000);
	public static final Level INFO = new Level("INFO", 5000);
	public static final Level DEBUG = new Level("DEBUG", 4000);
	public static final Level FINE = new Level("FINE", 3000);
	public static final Level ALL = new Level("ALL", Integer.MIN_VALUE);
	
	/**
	 * The default level.
	 */
	public static final Level DEFAULT = INFO;
	
	private final String name;
	private final int priority;
	
	
	private Level(String name, int priority) {
		this.name     = name;
		this.priority = priority;
		levels.put(name, this);
	}

	/**
	 * Gets the Level object that belongs to the name given.
	 *
	 * @param name The name for which the level is desired.
	 */
	public static Level getLevel(String name) {
		return levels.get(name);
	}
	
	/**
	 * Determines the level that is to be used based on a trace level given.
	 *
	 * @param traceLevel The trace level.
	 */
	public static Level determineFromTraceLevel(int traceLevel) {
		// Trace levels 0 to 4 map directly; negatives count as NONE and anything above 4 as FINE.
		switch (traceLevel) {
			case  0: return NONE;
			case  1: return WARNING;
			case  2: return INFO;
			case  3: return DEBUG;
			case  4: return FINE;
		}
		return (traceLevel < 0) ? NONE : FINE;
	}
	
	public String getName() {
		return name;
	}
	public int getPriority() {
		return priority;
	}
	public String toString() {
		return name;
	}
	
	/**
	 * Lists all defined level names.
	 */
	public static Enumeration<String> listLevels() {
		return Collections.enumeration(levels.keySet());
	}

	/**
	 * Compares two levels.
	 * The priorities are compared.
	 */
    public int compareTo(Level other) {
        int otherPrio = other.getPriority();
        int thisPrio  = getPriority();
        // Compares instead of subtracting, because MAX_VALUE minus MIN_VALUE overflows to -1 and
        // would reverse the order of NONE and ALL.
        if (thisPrio > otherPrio)
            return 1;
        return (thisPrio == otherPrio) ? 0 : -1;
    }
    
    /**
     * Necessary because equals is overridden.
     */
    public int hashCode() {
        // Two levels with the same priority are equal, so hashing by priority keeps equals and
        // hashCode consistent.
        return priority;
    }
    
    /**
     * Checks if this level is the same as another level by comparing the priorities.
     */
    public boolean equals(Object obj) {
        if (obj instanceof Level)
            return compareTo((Level)obj) == 0;
        return false;
    }
}
