package com.sap.cim.api.factories;

import com.sap.cim.lib.factories.resources.ITxManager;

/**
 * Gives the transaction manager of a domain.
 */
public abstract class TxManagerFactory {

  public abstract ITxManager getTxManager();
}
