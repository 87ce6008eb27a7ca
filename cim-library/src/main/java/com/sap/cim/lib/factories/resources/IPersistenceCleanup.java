package com.sap.cim.lib.factories.resources;

import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Removes the data of deleted namespaces from the store.
 */
public interface IPersistenceCleanup {

  boolean hasObsoleteNamespaces();

  /**
   * Cleans a part of the obsolete data.
   *
   * @return true if there may be more to clean
   */
  boolean cleanObsoleteNamespaces() throws CIMException;
}
