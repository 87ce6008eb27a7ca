package com.sap.cim.lib.core;

import com.sap.cim.lib.objmgr.core.TransactionContext;
import com.sap.cim.lib.objmgr.core.TransactionSettings;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Collects the changes of a long run, such as an import, into transactions of a limited size
 * (setting Transactions.CommitAfter). Transactions are only run on local clients; other clients
 * write each change at once. A client that is already in a transaction keeps it: its owner
 * commits.
 */
public final class CIMTxCollector {

	private TransactionSettings settings;
	private boolean useNamespaceLocking;
	private WBEMClient client;
	private WBEMLocalExtendedClient localClient;
	private boolean inTransaction;
	private int changeCount;
	private int changeLimit;
	private boolean commitFailed;
	private boolean rollbackOnly;

	/**
	 * Starts the first transaction on the client.
	 *
	 * @return the client to write with
	 */
	public WBEMClient startTransaction(WBEMClient client) throws CIMException {
		this.client = client;
		WBEMLocalExtendedClient local = WBEMLocalExtendedClient.toExtendedClient(client);
		if (local != null && local.getRequestEnv().getTransactionContext() == null) {
			localClient = local;
			changeLimit = local.getDomainContext().getSettings().getValueInteger(SettingsConstants.TX_COMMIT_AFTER);
			begin();
		}
		return client;
	}

	/**
	 * Commits the changes still pending, unless the run failed, and ends the transaction.
	 *
	 * @return the client to go on with
	 */
	public WBEMClient finishTransaction() throws CIMException {
		if (inTransaction) {
			try {
				if (!rollbackOnly && !commitFailed && changeCount > 0) {
					commit();
				}
			} finally {
				inTransaction = false;
				localClient.finishTransaction();
			}
		}
		return client;
	}

	/**
	 * Sets the settings of the transactions, also of the running one.
	 */
	public void setSettings(TransactionSettings settings) {
		this.settings = settings;
		if (inTransaction) {
			applySettings();
		}
	}

	/**
	 * @param useNamespaceLocking true to lock the whole target namespace in each transaction
	 */
	public void setUseNamespaceLocking(boolean useNamespaceLocking) {
		this.useNamespaceLocking = useNamespaceLocking;
	}

	public void incrementChangeCount() {
		changeCount++;
	}

	public boolean isChangeLimitReached() {
		return inTransaction && changeCount >= changeLimit;
	}

	public void commitIfChangeLimitReached() throws CIMException {
		if (isChangeLimitReached()) {
			commitAndBegin();
		}
	}

	public void commitUnconditionally() throws CIMException {
		if (inTransaction) {
			commitAndBegin();
		}
	}

	/**
	 * @return true if a commit failed; the changes of its transaction are lost
	 */
	public boolean commitFailed() {
		return commitFailed;
	}

	/**
	 * The pending changes are dropped when the transaction finishes.
	 */
	public void setRollbackOnly() {
		rollbackOnly = true;
	}

	private void begin() throws CIMException {
		localClient.startTransaction(true);
		inTransaction = true;
		changeCount = 0;
		applySettings();
		if (useNamespaceLocking) {
			getTransactionContext().getLocking().lockNamespace(localClient.getTargetNamespace(), true);
		}
	}

	private void commit() throws CIMException {
		try {
			localClient.commitTransaction();
		} catch (CIMException ex) {
			commitFailed = true;
			throw ex;
		}
	}

	private void commitAndBegin() throws CIMException {
		commit();
		inTransaction = false;
		localClient.finishTransaction();
		begin();
	}

	private void applySettings() {
		if (settings != null) {
			getTransactionContext().setSettings(settings);
		}
	}

	private TransactionContext getTransactionContext() {
		return localClient.getRequestEnv().getTransactionContext();
	}
}
