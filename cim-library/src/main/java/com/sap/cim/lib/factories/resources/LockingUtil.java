package com.sap.cim.lib.factories.resources;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.CIMLockException;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Helpers around {@link ILocking}.
 */
public final class LockingUtil {

  private static final Logger logger = Logger.getLogger(LockingUtil.class.getName());

  private LockingUtil() {
  }

  /**
   * Tells whether another owner holds an exclusive lock, by taking the lock without waiting and
   * releasing it again at once.
   *
   * @return true if the lock collides; false if it is free or cannot be checked
   */
  public static boolean isExclusiveLockSet(final CIMDomainContext domainContext, final boolean transactional, final String name,
      final String argument) {
    try {
      final ILocking locking = domainContext.createLocking(transactional, false);
      try {
        locking.lock(name, argument, ILocking.Mode.EXCLUSIVE_NONCUMULATIVE);
      } catch (CIMLockException ex) {
        if (ex.isLockCollision()) {
          return true;
        }
        throw ex;
      }
      locking.unlock(name, argument, ILocking.Mode.EXCLUSIVE_NONCUMULATIVE);
      return false;
    } catch (CIMException ex) {
      logger.warning("Unable to check the lock {0}/{1} of CIM domain {2}", new Object[] { name, argument, domainContext }, ex);
      return false;
    }
  }
}
