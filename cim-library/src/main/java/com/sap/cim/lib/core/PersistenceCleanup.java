/*
 * Cleans up stored data of deleted namespaces for a CIM domain, either inline on the caller's
 * thread or on a low-priority background thread. perform picks the mode from the
 * asynchronous-cleanup setting, and performAsynchronously always runs in the background with a
 * caller-given delay. Both go through performImpl, which gets the cleanup object from the domain's
 * factory manager and wraps it in a runner. The runner opens a new transaction, takes an exclusive
 * global lock, optionally sleeps, then repeats the cleanup step until no work is reported.
 * Asynchronous runners register themselves in a static list guarded by the class monitor, which
 * isAsyncCleanupRunning scans by domain.
 */
package com.sap.cim.lib.core;

import com.sap.cim.api.core.CIMDomain;
import com.sap.cim.lib.factories.resources.ILocking;
import com.sap.cim.lib.factories.resources.IPersistenceCleanup;
import com.sap.cim.lib.factories.resources.ITxManager;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalStateException;

import java.util.ArrayList;
import java.util.List;

public final class PersistenceCleanup {

    /**
     * Null whenever no asynchronous runner is registered; it is only read or changed inside the
     * synchronized static methods.
     */
    private static List<PersistenceCleanupRunner> asyncRunners;

    private PersistenceCleanup() {
    }

// =============================================================================
// PRIVATE
// =============================================================================

    private static synchronized void addAsyncRunner(PersistenceCleanupRunner runner) {
        // Created lazily on the first registration.
        if (asyncRunners == null) {
            asyncRunners = new ArrayList<PersistenceCleanupRunner>();
        }
        asyncRunners.add(runner);
    }

    private static synchronized void removeRunner(PersistenceCleanupRunner runner) {
        if (asyncRunners != null) {
            asyncRunners.remove(runner);
            // Reset to null once the last runner leaves, so isAsyncCleanupRunning skips the loop
            // entirely.
            if (asyncRunners.isEmpty()) {
                asyncRunners = null;
            }
        }
    }

// =============================================================================
// PUBLIC
// =============================================================================

    /**
     * Checks whether there is an asynchronous cleanup running for persistence elements in the given <code>CIMDomain</code>
     * @param domain The <code>CIMDomain</code> for which to check the cleanup
     * @return <code>true</code> if there exists an asynchronous cleanup for the given domain, <code>false</code> otherwise
     */
    public static synchronized boolean isAsyncCleanupRunning(CIMDomain domain) {
        // Matches by domain equality, so several runners for one domain still count as a single
        // "running" answer.
        if (asyncRunners != null) {
            for (PersistenceCleanupRunner runner : asyncRunners) {
                if (domain.equals(runner.getDomain())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Performs a persistence cleanup for deleted namespaces in the domain given by <code>domainContext</code>(synchronously or
     * asynchronously depending on the corresponding setting).
     *
     * @param domainContext The domain to cleanup.
     */
    public static void perform(CIMDomainContext domainContext) {
        boolean asynchronously = domainContext.getSettings().getValueBoolean(SettingsConstants.PERS_USE_ASYNCHRONOUS_CLEANUP);
        // Asynchronous runs pass 0, which the runner turns into its 30000 ms default; synchronous
        // runs pass -1, so the runner never sleeps and the caller is not held up.
        final int delayInMillis = asynchronously ? 0 : -1;
        performImpl(domainContext, delayInMillis, asynchronously);
    }

    /**
     * Performs an asynchronous persistence cleanup for deleted namespaces in the domain given by domainContext.
     *
     * @param domainContext The domain to cleanup.
     * @param delayInMillis The delay to apply in milliseconds. For calling the cleanup during startup you may put a value around
     * 300000 which delays the cleanup for five minutes.
     */
    public static void performAsynchronously(CIMDomainContext domainContext, long delayInMillis) {
        // A delay of 0 still becomes the 30000 ms default; a negative delay means no wait at all,
        // e.g. 300000 sleeps five minutes.
        performImpl(domainContext, delayInMillis, true);
    }

    private static void performImpl(CIMDomainContext domainContext, long delayInMillis, boolean asynchronously) {
        IPersistenceCleanup persistenceCleanup = domainContext.getFactoryManager().createPersistenceCleanup();
        // A null cleanup object means the factory manager offers no cleanup for this domain, and
        // nothing runs.
        if (persistenceCleanup != null) {
            PersistenceCleanupRunner runnable = new PersistenceCleanupRunner(domainContext, persistenceCleanup, delayInMillis,
                    asynchronously);
            if (asynchronously) {
                // A background thread is started only if obsolete namespaces exist at call time.
                // The synchronous path skips this check and lets the loop find out.
                if (persistenceCleanup.hasObsoleteNamespaces()) {
                    Thread thread = new Thread(runnable, "Persistence Cleanup " + domainContext);
                    // MIN_PRIORITY is 1, so the thread runs at priority 3.
                    thread.setPriority(Thread.MIN_PRIORITY + 2); // play nice
                    thread.start();
                }
            } else {
                runnable.run();
            }
        }
    }

// =============================================================================
// Inner classes
// =============================================================================

    private static final class PersistenceCleanupRunner implements Runnable {

        private static final Logger logger = Logger.getLogger(PersistenceCleanup.class.getName());

        private final CIMDomainContext domainContext;
        private final IPersistenceCleanup persistenceCleanup;
        private final long delayInMillis;
        private final boolean isAsync;
        PersistenceCleanupRunner(CIMDomainContext domainContext, IPersistenceCleanup persistenceCleanup, long delayInMillis,
                boolean isAsync) {
            this.domainContext = domainContext;
            this.persistenceCleanup = persistenceCleanup;
            // Example: performAsynchronously(ctx, 0) and perform with the setting true both end up
            // sleeping 30000 ms.
            if (delayInMillis == 0) {
                delayInMillis = 30000; // default delay for asynchronous cleanup
            }
            this.delayInMillis = delayInMillis;
            this.isAsync = isAsync;
        }

        CIMDomain getDomain() {
            return domainContext.getDomain();
        }

        public void run() {
            try {
                ITxManager txManager = domainContext.getTxManager();
                ITxManager.ITxTicket txTicket = txManager.requiresNew();
                try {
                    // The lock is taken before the delay, so the sleep happens while both the
                    // exclusive lock and the new transaction are held.
                    domainContext.createLocking(true, false).lock("global", "PersistenceCleanup", ILocking.Mode.EXCLUSIVE_NONCUMULATIVE);
                    if (delayInMillis > 0) {
                        Thread.sleep(delayInMillis);
                    }
                    // Registration happens only after the lock and the delay, so
                    // isAsyncCleanupRunning reports false while this runner still waits.
                    if (isAsync) {
                        // register as a running asynchronous cleanup
                        addAsyncRunner(this);
                    }
                    logger.debug("Checking for deleted namespaces that may be cleaned up (CIM domain {0}) ...", new Object[] {
                            domainContext });
                    long time = System.currentTimeMillis();
                    boolean looped = false;
                    // Each call cleans one portion and returns true while more may remain; looped
                    // records whether any call did work, which picks the log message below.
                    while (this.persistenceCleanup.cleanObsoleteNamespaces()) {
                        // continue until no more deleted namespaces to be removed found
                        looped = true;
                    }
                    time = System.currentTimeMillis() - time;
                    // time / 1000 is integer division, so a 2500 ms run logs 2 seconds and
                    // anything under one second logs 0.
                    logger.debug(looped ?
                            "Finished cleaning data of deleted namespaces (CIM domain {0}) in {1} seconds." :
                            "No deleted namespaces requiring cleanup found (CIM domain {0}).", new Object[] { domainContext,
                            new Long(time / 1000) });
                } catch (CIMLockException ex) {
                    // A lock collision ends this run quietly. Any other lock failure is rethrown,
                    // and the transaction level is still left in finally.
                    if (!ex.isLockCollision()) {
                        throw ex;
                    }
                } catch (InterruptedException ex) {
                    // An interrupt during the sleep ends the run with only a debug message;
                    // nothing is cleaned this time.
                    logger.debug(
                            "Persistence cleanup of deleted namespaces was interrupted (CIM domain {0}). Cleanup will be attempted again later.",
                            new Object[] { domainContext });
                } finally {
                    // Always pairs with requiresNew above, whether the body finished, failed or
                    // was interrupted.
                    txManager.leaveLevel(txTicket);
                }
            } catch (CIMException ex) {
                // CIM failures are logged but not propagated, so neither a synchronous caller nor
                // the background thread sees an exception.
                logger.warning(
                        "Persistence cleanup of deleted namespaces failed (CIM domain {0}). Cleanup will be attempted again later.",
                        new Object[] { domainContext }, ex);
            } catch (CIMIllegalStateException ex) {
                // Raised when the domain is torn down while the runner works; treated as a normal
                // end.
                logger.debug("Interrupting cleanup, domain has been destroyed concurrently", null, ex);
            } finally {
                // Also runs for synchronous or never-registered runners, where removing an absent
                // element leaves the list unchanged.
                removeRunner(this);
            }
        }
    }

}
