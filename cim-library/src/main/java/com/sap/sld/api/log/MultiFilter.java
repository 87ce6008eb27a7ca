/*
 * Combines child filters for one record: in AND mode it accepts only when every child accepts;
 * otherwise it accepts as soon as one child does. Children are asked in insertion order, stopping
 * at the first deciding answer.
 */
package com.sap.sld.api.log;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Combines multiple filters, either with OR (any filter accepts)
 * or with AND (all filters accept).
 */

public class MultiFilter implements Filter {
    private final int mode;
    private final Vector<Filter> filters;
    
    public static final int OR = 1;
    public static final int AND = 2;
    
    public MultiFilter() {
        this(OR);
    }
    /**
     * Any value other than AND, including an unknown number, gives OR behaviour.
     */
    public MultiFilter(int operation) {
        filters = new Vector<Filter>();
        mode = operation;
    }
    public void addFilter(Filter filter) {
        filters.addElement(filter);
    }
    public boolean removeFilter(Filter filter) {
        return filters.removeElement(filter);
    }
    /**
     * Returns the backing Vector itself, so changes made through it alter this filter.
     */
    public Collection<Filter> getFilters() {
        return filters;
    }
    public boolean isLoggable(LogRecord rec) {
        if (mode == AND)
            return isLoggableAND(rec);
        Iterator<Filter> i = filters.iterator();
        while (i.hasNext())
        	if (i.next().isLoggable(rec))
                return true;
        // An empty OR filter rejects every record, while an empty AND filter accepts every record.
        return false;
    }
    public boolean isLoggableAND(LogRecord rec) {
        Iterator<Filter> i = filters.iterator();
        while (i.hasNext())
        	if (!i.next().isLoggable(rec))
                return false;
        return true;
    }
}
