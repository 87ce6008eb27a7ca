package com.sap.cim.api.factories;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.factories.resources.IPersistence;
import com.sap.cim.lib.factories.resources.IPersistenceCache;
import com.sap.cim.lib.factories.resources.IPersistenceCleanup;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Creates the accesses to the store of a domain.
 */
public abstract class PersistenceFactory {

  /**
   * @param keepConnection true to keep the connection open beyond the current call
   * @param requiresNewTransaction true if the access runs in a transaction of its own, false if it
   *          joins the current one
   */
  public abstract IPersistence createPersistence(CIMDomainContext domainContext, boolean keepConnection, boolean requiresNewTransaction,
      ICIMUser user) throws CIMException;

  /**
   * @return the cache of the store that is cleared when the object manager starts, or null
   */
  public abstract IPersistenceCache getPersistenceCache();

  /**
   * @return the cleanup of deleted namespaces, or null if the store needs none
   */
  public abstract IPersistenceCleanup createPersistenceCleanup(CIMDomainContext domainContext);

  /**
   * Releases what the factory holds; called when its domain is destroyed.
   */
  public abstract void destroy();
}
