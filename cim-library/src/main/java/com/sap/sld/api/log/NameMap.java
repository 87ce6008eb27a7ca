package com.sap.sld.api.log;

import java.util.Hashtable;

/**
* Subclass of Hashtable used to store different Handler and Logger by name in a Hashtable.
* This class allows to create a new element by using a default name.
*/
final class NameMap<V> extends Hashtable<String,V>
{
  private static final long serialVersionUID = 7438515469408536411L;
  private int defaultNameCounter = 0;

  public NameMap()
  {
    super();
  }

  /** Add a new named handler. Use default name if required.
  */
  public void put(String name, String defaultName, V value)
  {
    // Unnamed entries become "default-1", "default-2" and so on. The counter is per map and never
    // reused.
    if (name == null)
    {
      if (defaultName == null)
      defaultName = "default";
      do
      {
        defaultNameCounter++;
        name = defaultName + "-" + defaultNameCounter;
      }
      while (this.containsKey(name));
    }
    else
    {
      // A taken name gets a suffix: "x", then "x(1)", "x(2)".
      String baseName = name;
      int i = 0;   
      while (this.containsKey(name))
      {
        i++;
        name = baseName + "(" + i  + ")";
      }
    }
    put(name, value);
  }
}
