package com.sap.cim.api.core;

import com.sap.sld.api.wbem.client.WBEMAbstractClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * A WBEM client running in the same process as the object manager, with explicit transactions:
 * startTransaction, then commitTransaction, and finishTransaction in any case.
 */
public abstract class WBEMLocalTransactionClient extends WBEMAbstractClient {

  protected WBEMLocalTransactionClient(final boolean allowNamespaceInstanceManipulation) {
    super(allowNamespaceInstanceManipulation);
  }

  public abstract void startTransaction(boolean requiresNew) throws CIMException;

  public abstract void commitTransaction() throws CIMException;

  public abstract void finishTransaction() throws CIMException;
}
