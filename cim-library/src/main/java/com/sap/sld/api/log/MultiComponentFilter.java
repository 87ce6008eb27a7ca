package com.sap.sld.api.log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A log record filter which checks a number of
 * LogLevels set for different components.
 * The components are looked up by the name of the
 * LogRecord's logger. 
 */
public class MultiComponentFilter implements Filter, Serializable {
	static final long serialVersionUID = -8597698560773402179L;
	
	private final HashMap<String,Level> components;
	
	
	/**
	 * Constructs a new multi component filter.
	 *
	 * @param generalfilterlevel The log level with which all components are initialized.
	 */
	public MultiComponentFilter(Level generalfilterlevel) {
		// Takes the logger names present at construction; loggers created later are absent from
		// the map and therefore pass isLoggable.
		this.components = new HashMap<String, Level>();
		int i = 0;
		// Retries the listing up to 5 times if it throws ConcurrentModificationException. If all 5
		// fail, the map keeps whatever names were added before.
		while (i < 5) {
			Enumeration<String> e = Logger.listLoggers();
			try {
				while (e.hasMoreElements()) {
					String componentname = e.nextElement();
					this.components.put(componentname, generalfilterlevel);
				}
				// A full pass completed, so no retry is needed.
				break;
			}
			catch (ConcurrentModificationException ex) {
				i++;
			}
		}
	}
	
	/**
	 * Gets the logging filter level for a certain component.
	 *
	 * @param componentname The name of the component.
	 */
	public Level getFilterLevel(String componentname) {
		return this.components.get(componentname);
	}
	
	/**
	 * Sets the logging filter level for a certain component.
	 * This will also set filter level for all subcomponents of this component.
	 *
	 * @param componentname The name of the component.
	 */
	public void setFilterLevel(String componentname, Level level) {
		// set level for the component itself
		this.components.put(componentname, level);
		
		// set level for the subcomponents of this component
		Iterator<String> iter = this.components.keySet().iterator();
		while (iter.hasNext()) {
			String subcomponentname = iter.next();
			// Dot-separated prefix match: setting "a.b" also sets "a.b.c" but not "a.bc". Only
			// existing keys are put here, so the iteration is not disturbed structurally.
			if (componentname.length() == 0 || subcomponentname.startsWith(componentname + ".")) {
				this.components.put(subcomponentname, level);
			}
		}
	}
	
	/**
	 * Gets a sorted list of all component names supported by this filter.
	 */
	public List<String> getAllComponentsSorted() {
		List<String> sortedcomponents = new ArrayList<String>();
		sortedcomponents.addAll(this.components.keySet());
		Collections.sort(sortedcomponents);
		return sortedcomponents;
	}	
	
	/**
	 * Checks if a LogRecord is loggable.
	 * The component name is taken from the logger of the LogRecord.
	 *
	 * @param rec The LogRecord that shall be checked.
	 */
	public boolean isLoggable(LogRecord rec) {
		// Components missing from the map let every record through.
		Level filterlevel = this.components.get(rec.getLogger().getName());
		
		if (filterlevel == null)
			return true;
		else
			return rec.getLevel().compareTo(filterlevel) >= 0;
	}
}
