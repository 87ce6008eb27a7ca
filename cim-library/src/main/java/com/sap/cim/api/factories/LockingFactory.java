package com.sap.cim.api.factories;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.factories.resources.ILocking;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Creates the lock handling of a domain.
 */
public abstract class LockingFactory {

  /**
   * @param transactional true if the locks are released with the transaction, false if they are
   *          kept until released explicitly
   * @param wait true to wait for a lock held by another owner, false to fail at once
   */
  public abstract ILocking createLocking(CIMDomainContext domainContext, boolean transactional, boolean wait) throws CIMException;
}
