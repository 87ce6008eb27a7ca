package com.sap.cim.lib.factories.resources;

import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Transaction demarcation: each level is entered with {@link #required()} or
 * {@link #requiresNew()}, committed with {@link #commitLevel(ITxTicket)} and always left with
 * {@link #leaveLevel(ITxTicket)}.
 */
public interface ITxManager {

  /**
   * The level entered; it has to be handed back when committing and leaving.
   */
  interface ITxTicket {

    /**
     * @return true if entering this level started a transaction
     */
    boolean wasStarted();
  }

  /**
   * Joins the current transaction, or starts one if there is none.
   */
  ITxTicket required() throws CIMException;

  /**
   * Starts a new transaction.
   */
  ITxTicket requiresNew() throws CIMException;

  void setRollbackOnly() throws CIMException;

  boolean isTxActive();

  void commitLevel(ITxTicket ticket) throws CIMException;

  void leaveLevel(ITxTicket ticket) throws CIMException;

  void registerSynchronization(String id, ISynchronization synchronization) throws CIMException;

  /**
   * @return the synchronization registered under the id with the current transaction, or null
   */
  ISynchronization getRegisteredSynchronization(String id) throws CIMException;

  /**
   * @return true if there are no real transactions, and their levels are only simulated
   */
  boolean isSimulated();
}
