package com.sap.sld.api.log;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
* Filter implementation usable for realizing combined filters with switchable
* AND/OR modes.<br>
* Any number of Filters can be disjuncted (OR) or combined (AND) to build complex
* search criteria.
*/
public class MultiFilter implements Filter {
	/**
	 * Any mode other than AND behaves as OR.
	 */
	public static final int OR = 1;

	public static final int AND = 2;

	private final int mode;

	private final Vector<Filter> filters = new Vector<Filter>();

	/**
	 * Constructor using OR mode
	 */
	public MultiFilter() {
		this(OR);
	}

	/**
	 * Constructor with AND/OR switch
	 * 
	 * @param operation
	 *            MultiFilter.OR or MultiFilter.AND
	 */
	public MultiFilter(int operation) {
		mode = operation;
	}

	/**
	 * Add a new spezialized Filter
	 */
	public void addFilter(Filter filter) {
		filters.addElement(filter);
	}

	/**
	 * Remove a spezialized Filter
	 * 
	 * @return true, if Filter was registered and could be removed.
	 */
	public boolean removeFilter(Filter filter) {
		return filters.removeElement(filter);
	}

	/**
	 * Get all registered Filters
	 */
	public Collection<Filter> getFilters() {
		// Returns the live Vector; changes through it affect this filter.
		return filters;
	}

	// send true if the level and the logger of the record are enabled by the
	// Filter
	public boolean isLoggable(LogRecord rec) {
		// With no filters, AND accepts every record and OR rejects every record.
		if (mode == AND)
			return isLoggableAND(rec);
		else // OR
		{
			Filter currF;
			for (Iterator<Filter> i = filters.iterator(); i.hasNext();) {
				currF = i.next();
				// Evaluation stops at the first filter that decides the result.
				if (currF.isLoggable(rec))
					return true;
			}
			return false;
		}
	}

	public boolean isLoggableAND(LogRecord rec) {
		Filter currF;
		for (Iterator<Filter> i = filters.iterator(); i.hasNext();) {
			currF = i.next();
			if (!currF.isLoggable(rec))
				return false;
		}
		return true;
	}
}
