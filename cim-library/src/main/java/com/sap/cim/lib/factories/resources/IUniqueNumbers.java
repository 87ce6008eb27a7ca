package com.sap.cim.lib.factories.resources;

import com.sap.sld.api.wbem.exception.CIMException;

/**
 * A source of unique increasing numbers, such as the ids of change log entries.
 */
public interface IUniqueNumbers {

  /**
   * @return the time in milliseconds taken from the next unique number
   */
  long getMillis() throws CIMException;

  long getUniqueIncreasingNumber() throws CIMException;

  /**
   * @return true if all nodes of a cluster share the source
   */
  boolean usesCentralSource();
}
