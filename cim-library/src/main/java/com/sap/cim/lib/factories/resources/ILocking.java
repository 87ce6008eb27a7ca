package com.sap.cim.lib.factories.resources;

import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Named locks with an argument, such as the lock "global"/"Export". A lock that is held by another
 * owner makes lock fail with a CIMLockException, or wait for it in wait mode.
 */
public interface ILocking {

  /**
   * SHARED locks go together; an exclusive lock excludes every other lock. A cumulative exclusive
   * lock may be requested again by its owner, a noncumulative one may not.
   */
  enum Mode {
    SHARED,
    EXCLUSIVE_CUMULATIVE,
    EXCLUSIVE_NONCUMULATIVE
  }

  /**
   * @return the longest lock argument, or -1 for no limit
   */
  int getMaximumArgumentLength();

  char getSingleWildcardCharacter();

  boolean isTransactional();

  boolean isWait();

  void lock(String name, String argument, Mode mode) throws CIMException;

  void lock(String[] names, String[] arguments, Mode[] modes) throws CIMException;

  void lockMultipleArguments(String name, String[] arguments, Mode mode) throws CIMException;

  void unlock(String name, String argument, Mode mode) throws CIMException;

  void releaseLocks() throws CIMException;

  void setWait(boolean waitMode);

  void setWaitTimeoutMS(int waitTimeoutMS);

  String prepareLockArgument(String lockArgument, boolean replaceCriticalCharacters, int maxLength);

  String prepareLockArgument(String lockArgument, boolean replaceCriticalCharacters);
}
