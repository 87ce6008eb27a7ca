package com.sap.cim.lib.objmgr.core;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.factories.resources.ISynchronization;
import com.sap.cim.lib.factories.resources.ITxManager;
import com.sap.cim.lib.objmgr.providers.common.INormalizingPersistenceReader;
import com.sap.cim.lib.objmgr.providers.common.NormalizingPersistence;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMAssociationReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMQualifierReader;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalStateException;

/**
 * Request context for database transactions used with the SLD object manager. The transaction
 * context supports transactions for the SLD object manager API as well as nested transactions.
 * 
 * <pre>
 *   The two possible types are as follows:
 *   (a) first transaction context:
 *        -> transaction registered (unless client transaction)
 *        -> outerTransaction == null
 *   (b) nested transaction context: 
 *        -> no transaction registered, persistence shared with the outer context
 *        -> outerTransaction != null (!)
 * </pre>
 */
public final class TransactionContext implements IRequestContext, ISynchronization {

    /**
     * Logs progress and failures of nested commits, persistence writes, cache updates and cleanup.
     */
    private static final Logger logger = Logger.getLogger(TransactionContext.class.getName());

    /**
     * The transaction synchronization ID.
     */
    private static final String TX_SID = "com.sap.cim.objmgr.tx";

    private final CIMDomainContext domainContext;

    private final TransactionMode transactionMode;

    private final TransactionContext outerTransactionContext;

    /**
     * Persistence reader for persistence reading (updates are only possible in the transaction
     * container).
     */
    private final NormalizingPersistence persistence;

    private final TransactionContainer transactionContainer;

    private final ICIMUser user;

    /**
     * The transaction settings; null for nested transactions, which use the settings of the outer
     * transaction.
     */
    private TransactionSettings transactionSettings;

    /**
     * CIM locking for this transaction, created lazily by getLocking.
     */
    private CIMLocking locking;

    /**
     * Contains an exception if the writing of the changes to the database failed. If such a
     * failure occurs, the transaction is marked for rollback.
     */
    private CIMException transactionFailure;

    /**
     * True if the transaction was finished either because it was committed or aborted or because
     * nested transaction changes were committed to the surrounding transaction.
     */
    private boolean transactionFinished;

    /**
     * Retrieves an already registered transaction context if there is one.
     * 
     * @param domainContext the domain context for this transaction
     * @return the established transaction context or null if there is no active transaction.
     */
    static TransactionContext getRegisteredTransactionContext(CIMDomainContext domainContext)
            throws CIMException {
        // The cast relies on TX_SID only ever being registered with a TransactionContext. Only the
        // constructor registers it, and only for top-level non-client contexts.
        ITxManager txManager = domainContext.getTxManager();
        // Object manager always uses TX_SID value
        return (TransactionContext) txManager.getRegisteredSynchronization(TX_SID);
    }

    /**
     * Sets up a new transaction context.
     * 
     * @param domainContext the domain context for this transaction
     * @param cacheRegistry the cache registry to service cache reading requests for the seen
     *            objects
     * @param isolationLevel the isolation level used for this transaction.
     * @param user the user during whose session the changes should be performed
     * @return the established transaction context
     */
    static TransactionContext newTransactionContext(CIMDomainContext domainContext,
            OMCacheRegistry cacheRegistry, IsolationLevel isolationLevel, ICIMUser user)
            throws CIMException {
        // Top-level context in DEFAULT mode; it registers itself with the tx manager, so the
        // manager drives its completion.
        return new TransactionContext(domainContext, cacheRegistry, TransactionMode.DEFAULT, null,
                false, isolationLevel, user);
    }

    /**
     * Sets up a new nested transaction context.
     * 
     * @param domainContext the domain context for this transaction
     * @param outerTransactionContext the surrounding transaction
     * @param changesAreLowLevel true if the transaction will only contain low level changes
     * @param user the user during whose session the changes should be performed
     * @return the established transaction context
     */
    static TransactionContext newNestedTransactionContext(CIMDomainContext domainContext,
            TransactionContext outerTransactionContext, boolean changesAreLowLevel, ICIMUser user)
            throws CIMException {
        // No cache registry or isolation level is passed. A nested context reuses the outer
        // persistence, so the outer isolation level applies.
        return new TransactionContext(domainContext, null, TransactionMode.NESTED,
                outerTransactionContext, changesAreLowLevel, null, user);
    }

    /**
     * Sets up a new client transaction context. Client transactions are not registered with the
     * transaction manager.
     * 
     * @param domainContext the domain context for this transaction
     * @param cacheRegistry the cache registry to service cache reading requests for the seen
     *            objects
     * @param isolationLevel the isolation level used for this transaction
     * @param user the user during whose session the changes should be performed
     * @return the established transaction context
     */
    static TransactionContext newClientTransactionContext(CIMDomainContext domainContext,
            OMCacheRegistry cacheRegistry, IsolationLevel isolationLevel, ICIMUser user)
            throws CIMException {
        // Like the default context but never registered, so beforeCompletion and afterCompletion
        // run only if the caller invokes them.
        return new TransactionContext(domainContext, cacheRegistry, TransactionMode.CLIENT, null,
                false, isolationLevel, user);
    }

    /**
     * Creates the transaction context. Outer non-client transaction contexts are registered in the
     * corresponding tx manager as a synchronization.
     * 
     * @param domainContext the domain context for this transaction
     * @param cacheRegistry the cache registry to service cache reading requests for the seen
     *            objects
     * @param transactionMode the type of transaction
     * @param outerTransactionContext the optional outer transaction (if the new context is a nested
     *            transaction).
     * @param changesAreLowLevel true if the transaction will only contain low level changes
     * @param isolationLevel the isolation level used for this transaction
     * @param user the user during whose session the changes should be performed
     * @throws NullPointerException if the user is null
     */
    private TransactionContext(CIMDomainContext domainContext, OMCacheRegistry cacheRegistry,
            TransactionMode transactionMode, TransactionContext outerTransactionContext,
            boolean changesAreLowLevel, IsolationLevel isolationLevel, ICIMUser user)
            throws CIMException {
        super();

        // Checked before any field is set or the synchronization is registered, so a null user
        // leaves nothing registered.
        if (user == null) {
            throw new NullPointerException("User argument must not be null");
        }

        this.domainContext = domainContext;
        this.transactionMode = transactionMode;
        this.outerTransactionContext = outerTransactionContext;
        this.user = user;

        if (outerTransactionContext == null) {

            // initialize persistence reader
            ReaderContext readerContext =
                    new ReaderContext(domainContext, cacheRegistry, true, true);
            persistence = readerContext.getPersistence();
            // Only READ_COMMITTED changes the persistence; any other or a null level keeps its
            // default.
            if (isolationLevel == IsolationLevel.READ_COMMITTED) {
                persistence.setReadCommitted();
            }
            transactionContainer =
                    new TransactionContainer(domainContext, cacheRegistry, readerContext,
                            changesAreLowLevel);
            // Replaceable through setSettings. getLocking caches its result, so settings changed
            // after the first getLocking call do not affect locking.
            transactionSettings = TransactionSettings.newDefault();
            // Registration comes last, so any callback from the manager sees a fully initialised
            // context.
            if (transactionMode != TransactionMode.CLIENT) {
                // register our transaction with the transaction manager
                domainContext.getTxManager().registerSynchronization(TX_SID, this);
            }

        } else {

            // persistence belongs to the master tx context
            persistence = outerTransactionContext.persistence;
            // transaction container is linked to the master transaction (owner/nested)
            transactionContainer =
                    new TransactionContainer(domainContext, null, outerTransactionContext,
                            changesAreLowLevel);
            // getSettings delegates to the outer context instead of reading this field.
            transactionSettings = null;
        }
    }

    /**
     * The transaction mode determines if the transaction is an inner nested transaction within
     * another transaction or if it is interacting with the Client API only (and will not
     * automatically be committed to the persistence without an explicit commit call).
     * 
     * @return the transaction mode
     */
    TransactionMode getTransactionMode() {
        return this.transactionMode;
    }

    /**
     * Commits a nested transaction to its outer transaction.
     * 
     * @return the transaction context of the outer transaction if this transaction is a nested
     *         transaction; this if this transaction context is the outer context.
     * @throws CIMException if the changes could not be committed to the outer transaction
     */
    TransactionContext commitNested() throws CIMException {
        // Marked finished before the update, so a failed updateSurroundingTransaction still leaves
        // this context finished. The caller continues with the returned outer context. For a
        // top-level context nothing is committed and this is returned.
        if (this.outerTransactionContext != null) {
            this.transactionFinished = true;
            logger.fine("Committing changes of nested transaction to surrounding transaction...",
                    null);
            transactionContainer.updateSurroundingTransaction(outerTransactionContext.transactionContainer);
            logger.fine("Successfully committed changes of nested transaction to surrounding transaction",
                    null);
            return this.outerTransactionContext;
        }
        return this;
    }

    /**
     * @return true if either the whole transaction was committed or aborted, or the nested part of
     *         the transaction was committed to the outer transaction.
     */
    boolean isTransactionFinished() {
        return this.transactionFinished;
    }

    /**
     * Releases any user session locks (vs. transaction scoped locks).
     */
    private void releaseUserSessionLocks() {
        // Releases only session-scoped locks; transaction-scoped locks are not released here.
        if (locking != null && locking.usesUserSessionLocks()) {
            logger.debug("Releasing user session locks", null);
            locking.releaseLocks();
        }
    }

    public CIMLocking getLocking() throws CIMException {
        // Created once and then reused. Nested contexts share the outer instance. Top-level
        // contexts always have non-null settings, so the else-branches are safe to reach.
        if (locking == null) {
            if (this.outerTransactionContext != null) {
                // locking of the outer transaction applies
                locking = outerTransactionContext.getLocking();
            } else if (transactionSettings.isLock()) {
                // Only DEFAULT mode gets transactional locking; CLIENT mode gets locks that are
                // not tied to the transaction.
                boolean transactional = (transactionMode == TransactionMode.DEFAULT);
                locking = new CIMLocking(domainContext, transactional);
                locking.setGenericallyLockedClass(transactionSettings.getGenericallyLockedClass());
            } else {
                // Used when the settings disable locking, so callers never receive null.
                locking = CIMLocking.getNullLocking();
            }
        }
        return locking;
    }

    public TransactionContainer getTransactionContainer() {
        return transactionContainer;
    }

    public CIMException getTransactionFailure() {
        return transactionFailure;
    }

    /**
     * @see ISynchronization#beforeCompletion() Only for outmost transactions
     */
    @Override
    public void beforeCompletion() {
        try {
            logger.fine("Writing changes to persistence...", null);
            // Changes are written first and the persistence is committed only after all writes
            // succeed.
            transactionContainer
                    .updatePersistence(this, persistence, user);
            persistence.commit();
            logger.fine("Successfully wrote changes to persistence", null);
        } catch (CIMException ex) {
            // A CIMException is recorded and the transaction marked rollback-only instead of
            // rethrown. Callers learn of it through getTransactionFailure.
            transactionFailure = ex;
            try {
                // If marking for rollback also fails, that is only logged; the original failure
                // stays recorded.
                domainContext.getTxManager().setRollbackOnly();
            } catch (CIMException rbex) {
                logger.fatal("Failed to rollback transaction after failed attempt to write to persistence.",
                        null, rbex);
            }
        } catch (RuntimeException ex) {
            // Runtime exceptions and errors are logged and rethrown unchanged, without marking
            // rollback here.
            logger.error("Unexpected error while writing changes to persistence: {0}",
                    new Object[] { ex.toString() }, ex);
            throw ex;
        } catch (Error ex) {
            logger.error("Unexpected error while writing changes to persistence: {0}",
                    new Object[] { ex.toString() }, ex);
            throw ex;
        }
    }

    /**
     * @see ISynchronization#afterCompletion(boolean) Only for outmost transactions
     */
    @Override
    public void afterCompletion(boolean committed) {
        // Runs on both commit and rollback. Session locks are released whatever the outcome.
        this.transactionFinished = true;
        releaseUserSessionLocks();

        // update cache
        if (committed) {
            try {
                logger.fine("Updating cache after successful commit...", null);
                transactionContainer.updateCache(this);
                logger.fine("Successfully updated cache", null);
            } catch (CIMException outerEx) {
                // reinitialize cache
                logger.error("Cache updated for domain {0} failed, cache may be inconsistent. Cache will now be reinitialized. Please report this problem to Example Vendor if it occurs again.",
                        new Object[] { domainContext }, outerEx);
                // On a failed cache update the whole object manager is restarted. Success is
                // logged only if the restart completed; a failed restart is only logged.
                boolean restarted = false;
                try {
                    domainContext.restartObjectManager();
                    restarted = true;
                } catch (CIMException innerEx) {
                    logger.fatal("Cache reinitialization of domain {0} failed. Your engine may need to be restarted. Please report this problem to Example Vendor if it occurs again.",
                            new Object[] { domainContext }, innerEx);
                } finally {
                    if (restarted) {
                        logger.info("Successfully reinitialized cache of domain {0}.",
                                new Object[] { domainContext });
                    }
                }
            }
        }

        try {
            // Runs after any cache update, on both commit and rollback. A failure here is logged
            // and not propagated.
            persistence.cleanup();
        } catch (CIMException ex) {
            logger.warning("Unexpected error cleaning up database resources for this transaction (domain {0}). Some database resources may not be released correctly.",
                    new Object[] { domainContext }, ex);
        }
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#getNamespaceReader()
     */
    @Override
    public ICIMNamespaceReader getNamespaceReader() {
        // All reads in a transaction context are answered by the transaction container, not by the
        // caches or persistence directly.
        return transactionContainer;
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#getQualifierReader()
     */
    @Override
    public ICIMQualifierReader getQualifierReader() {
        return transactionContainer;
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#getClassReader()
     */
    @Override
    public ICIMClassReader getClassReader() {
        return transactionContainer;
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#getInstanceReader()
     */
    @Override
    public ICIMInstanceReader getInstanceReader(CIMNamespace namespace, ElementName classname,
            CIMClass cls) {
        return transactionContainer;
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#getAssociationReader()
     */
    @Override
    public ICIMAssociationReader getAssociationReader(CIMNamespace namespace,
            CIMReference instanceName, ElementName assocClassName, CIMClass assocClass) {
        return transactionContainer;
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#getInstanceProviderID(ElementName)
     */
    @Override
    public int getInstanceProviderID(ElementName classname, CIMClass cls) {
        return transactionContainer.getInstanceProviderID(classname, cls);
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#getPersistenceReader()
     */
    @Override
    public INormalizingPersistenceReader getPersistenceReader() {
        return persistence;
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#getDomainContext
     */
    @Override
    public CIMDomainContext getDomainContext() {
        return domainContext;
    }

    /**
     * @see com.sap.cim.lib.objmgr.core.IRequestContext#supportsInstanceWriters
     */
    @Override
    public boolean supportsInstanceWriters(ElementName className) {
        // Answered by the container's surrounding context, not by this context.
        return transactionContainer.getSurroundingContext().supportsInstanceWriters(className);
    }

    /**
     * @return the persistence
     */
    public NormalizingPersistence getPersistence() {
        return persistence;
    }

    /**
     * @see NormalizingPersistence#requiresInstanceUpdateOnModifyClass()
     */
    public boolean persistenceRequiresInstanceUpdatesOnModifyClass() {
        return this.persistence.requiresInstanceUpdateOnModifyClass();
    }

    /**
     * Sets the transaction settings for this transaction context. Not allowed for nested
     * transactions.
     * 
     * @param transactionSettings the new settings, must not be null.
     */
    public void setSettings(TransactionSettings transactionSettings) {
        // Null is rejected before the nested check, so a null argument always gives
        // NullPointerException.
        if (transactionSettings == null) {
            throw new NullPointerException("Transaction settings must not be null");
        }
        if (this.outerTransactionContext != null) {
            throw new CIMIllegalStateException(
                    "Settings can not be configured for nested transactions", null);
        }
        this.transactionSettings = transactionSettings;
    }

    /**
     * @return the transaction settings for this transaction
     */
    public TransactionSettings getSettings() {
        // Walks up the chain to the outermost context, whose settings are never null.
        if (outerTransactionContext != null) {
            return outerTransactionContext.getSettings(); // nested transactions use the outer settings
        }
        return transactionSettings;
    }

}
