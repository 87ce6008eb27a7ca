/*
 * Holds one replaceable factory per resource kind, each with a setter and a getter. Through these
 * the object manager of a domain gets its cluster messaging, locking, caches, persistence,
 * transaction manager and unique numbers.
 */
package com.sap.cim.api.factories;

/**
 * The factories of the resources that the object manager of one domain uses.
 */
public interface ICIMFactoryManager {

  void setClusterMessageFactory(ClusterMessageFactory factory);

  void setLockingFactory(LockingFactory factory);

  void setOMCacheFactory(OMCacheFactory factory);

  void setPersistenceFactory(PersistenceFactory factory);

  void setTxManagerFactory(TxManagerFactory factory);

  void setUniqueNumbersFactory(UniqueNumbersFactory factory);

  ClusterMessageFactory getClusterMessageFactory();

  LockingFactory getLockingFactory();

  OMCacheFactory getOMCacheFactory();

  PersistenceFactory getPersistenceFactory();

  TxManagerFactory getTxManagerFactory();

  UniqueNumbersFactory getUniqueNumbersFactory();
}
