package com.sap.cim.lib.objmgr.core;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * The environment of the requests of one client: its user and the transaction it is in, if any.
 */
public final class RequestEnv {

    private final ICIMUser user;
    private TransactionContext transactionContext;

    public RequestEnv(ICIMUser user) {
        this.user = user;
    }

    public ICIMUser getUser() {
        return user;
    }

    public TransactionContext getTransactionContext() {
        return transactionContext;
    }

    public void setTransactionContext(TransactionContext transactionContext) {
        this.transactionContext = transactionContext;
    }

    /**
     * @return the failure of the transaction's write to the persistence, or null
     */
    public CIMException getTransactionFailure() {
        return transactionContext == null ? null : transactionContext.getTransactionFailure();
    }

    /**
     * Joins the transaction registered for the current transaction level, or starts a transaction
     * context there. Does nothing if this environment is already in a transaction.
     */
    public void initIfNewTransaction(CIMDomainContext domainContext, CIMObjectManager objectManager) throws CIMException {
        if (transactionContext == null) {
            TransactionContext registered = TransactionContext.getRegisteredTransactionContext(domainContext);
            transactionContext = registered != null ? registered
                    : TransactionContext.newTransactionContext(domainContext, objectManager.getCacheRegistry(),
                            IsolationLevel.READ_COMMITTED, user);
        }
    }
}
