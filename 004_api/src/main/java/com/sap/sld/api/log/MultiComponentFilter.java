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
* Filter implementation usable for realizing combined filters for combinations of Loggers or all of them.<br>
* Each known component (logger) gets its own filter level; records of unknown components always pass.
*/
public class MultiComponentFilter implements Filter, Serializable
{
  static final long serialVersionUID = -8597698560773402179L;

  /**
   * Holds the loggers known at construction. Loggers created later are unknown here and always
   * pass.
   */
  private final HashMap<String,Level> components=new HashMap<String,Level>();
  
  /**
  * Construct a Filter for all known loggers
  * @param generalfilterlevel The filterlevel by default for all known components
  */
  public MultiComponentFilter(Level generalfilterlevel)
  {
    // listLoggers() enumerates the live registry, which may change meanwhile. After five failures
    // the map may be only partly filled.
    for (int i = 0; i < 5; i++) // try up to five times if someone wildly modifies the hashtable meanwhile...
    {
      Enumeration<String> e=Logger.listLoggers();
      try
      {
        while (e.hasMoreElements())
        {
          String componentname=e.nextElement();
          components.put(componentname,generalfilterlevel);
        }
        break;
      }
      catch (ConcurrentModificationException ex)
      {
        // retry
      }
    }
  }

  
  /**
  * Retrieve filterlevel for a specific component (logger) (or null)
  */
  public Level getFilterLevel(String componentname)
  {
    return components.get(componentname);
  }
  
  /**
  * Set the filter level for a specific component (logger) and all(!) subcomponents/sublogs
  */
  public void setFilterLevel(String componentname, Level level)
  {
    components.put(componentname,level);
    Iterator<String> iter=components.keySet().iterator();
    while (iter.hasNext())
    {
      String subcomponentname=iter.next();
      // A dot-separated prefix match, so "a.b" covers "a.b.c" but not "a.bc". Replacing values of
      // existing keys does not disturb the iterator.
      if (componentname.length() == 0 || subcomponentname.startsWith(componentname + "."))
      {
        components.put(subcomponentname,level);
      }
    }
  }
  
  /**
  * Get a list of all components/logs in alphabetical order
  */
  public List<String> getAllComponentsSorted()
  {
    List<String> sortedcomponents=new ArrayList<String>();
    sortedcomponents.addAll(components.keySet());
    Collections.sort(sortedcomponents);
    return sortedcomponents;
  }
  
  // send true if the level and the logger of the record are enabled by the Filter
  public boolean isLoggable(LogRecord rec)
  {
    Level filterlevel=components.get(rec.getLogger().getName());
    // Unknown components, or those set to null, pass every record.
    if (filterlevel==null) return true; 
    return rec.getLevel().compareTo(filterlevel)>=0; // rec.level >= filterlevel
  }
}
