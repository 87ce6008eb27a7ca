package com.sap.cim.lib.factories.resources;

/**
 * Called by the transaction manager when the transaction it was registered with ends.
 */
public interface ISynchronization {

  /**
   * Called before the commit; may mark the transaction rollback-only.
   */
  void beforeCompletion();

  void afterCompletion(boolean committed);
}
