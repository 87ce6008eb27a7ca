package com.sap.cim.lib.admin;

import com.sap.cim.api.admin.ICIMImport;
import com.sap.cim.api.admin.ICIMImportStatus;
import com.sap.cim.api.admin.ICIMPreparationStatus;
import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.core.WBEMLocalExtendedClient;
import com.sap.cim.lib.factories.resources.LockingUtil;
import com.sap.cim.lib.pers.delta.importing.PreparationStatus;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.GUID;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of the <code>ICIMImport</code> for the CIM.
 */
public class CIMAdminImport implements ICIMImport {

    private static final Logger logger = Logger.getLogger(CIMAdminImport.class.getName());

    /**
     * The domain context to be used
     */
    private final CIMDomainContext domainContext;

    /**
     * The thread where the import is running
     */
    private ImportThread importThread;
    
    /**
     * Contains records about a configured number of last imports.
     */
    private final ArrayList<ImportState> importHistory;

    /**
     * Creates a new instance of this class.
     * @param domainContext the domain context to be used
     */
    public CIMAdminImport(final CIMDomainContext domainContext) {
        this.domainContext = domainContext;
        importHistory = new ArrayList<ImportState>();
    }

    /*
     * (non-Javadoc)
     * @see com.sap.cim.api.admin.ICIMImport
     *      #prepareImport(java.io.InputStream, com.sap.sld.api.wbem.cim.CIMNamespace, com.sap.cim.api.security.ICIMUser)
     */
    @Override
    public CIMPreparationStatus prepareImport(
        final InputStream inputStream,
        final CIMNamespace namespace,
        final ICIMUser user
    ) throws CIMException {
        WBEMLocalExtendedClient wbemClient = domainContext.createWBEMLocalClient(user);
        wbemClient.setTargetNamespace(namespace);
        return prepareImport(inputStream, wbemClient);
    }

    /*
     * (non-Javadoc)
     * @see com.sap.cim.api.admin.ICIMImport#performImport(ICIMPreparationStatus)
     */
    @Override
    public void performImport(final ICIMPreparationStatus aPrepStat) throws CIMException {
        performImportImpl(aPrepStat, null);
    }

    /*
     * (non-Javadoc)
     * @see com.sap.cim.api.admin.ICIMImport#stopImport()
     */
    @Override
    public synchronized void stopImport() throws SecurityException {
        try {
            // Does nothing when no import was started or the import thread has already ended.
            if (importThread == null || !importThread.isAlive()) {
                return;
            }
            final String thrName = importThread.getName();
            logger.info("Stopping {0}...", new Object[]{thrName});
            // Interrupts repeatedly and waits up to 111 ms after each interrupt, because the
            // worker may miss or clear a single interrupt. This loop only ends when the thread
            // dies, and the monitor is held the whole time.
            while (importThread.isAlive()) {
                importThread.interrupt();
                importThread.join(111);
            }
            logger.info(thrName + " stopped", null);
        } catch (InterruptedException ie) {
            // Reached only if the calling thread is interrupted while waiting. The import thread
            // may still be running at that point.
            logger.warning("Wait for end of {0} was interrupted", new Object[]{importThread.getName()}, ie);
            Thread.currentThread().interrupt();
        } finally {
            // The reference is cleared unless the import thread is still running after an interrupted wait.
            if (importThread != null && !importThread.isAlive()) importThread = null;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.sap.cim.api.admin.ICIMImport#getImportStatus()
     */
    @Override
    public synchronized ICIMImportStatus getImportStatus() {
        // Every call wraps the current handler in a fresh status view, so the values reflect the
        // import at the time of reading.
        if (importThread != null) {
            final ImportImpl handler = importThread.getHandler();
            ICIMImportStatus importStatus = new CIMImportStatus(handler);
            final int status = importStatus.getStatus();
            // Once the handler reports status 3 or 4, the thread reference is dropped. Later calls
            // then return null, and isActive falls back to the lock check.
            if (status == 3
                || status == 4) {
                importThread = null;
            }
            return importStatus;
        }
        return null;
    }

    @Override
    public synchronized boolean isActive() {
        // While a thread reference exists, its liveness alone decides, even if the thread has
        // ended.
        if (importThread != null) {
            return importThread.isAlive();
        }
        // With no thread reference, the exclusive "Import" lock in the "global" scope decides.
        return LockingUtil.isExclusiveLockSet(domainContext, false, "global", "Import");
    }

    @Override
    public synchronized void join() throws InterruptedException {
        // Holds this object's monitor while waiting, so the other synchronized methods, including
        // stopImport, block until the import ends. Does nothing when there is no import thread.
        if (importThread != null) {
            importThread.join();
        }
    }

    @Override
    public synchronized boolean outOfMemoryDetected() {
        return (importThread != null && importThread.outOfMemoryDetected());
    }

    /**
     * Checks given import file for CIM model compatibility in silent mode.
     * @param inputStream the stream containing import file to check
     * @param namespace the namespace for the import
     * @param user the user who wants to import
     */
    public CIMPreparationStatus prepareSilentImport(
        final InputStream inputStream,
        final CIMNamespace namespace,
        final ICIMUser user
    ) throws CIMException {
        final WBEMLocalExtendedClient wbemClient = domainContext.createWBEMLocalClient(user);
        wbemClient.setTargetNamespace(namespace);
        // Same as prepareImport except that silent mode is passed as true.
        return prepareImportImpl(inputStream, wbemClient, true);
    }

    /**
     * Checks if given import is still active
     * @param importId given ImportId
     * @return true if importID is still in progress
     */
    public synchronized boolean isActive(String importId) {
        // A null id is rejected explicitly, not treated as "not active".
        if (importId == null) throw new NullPointerException("importId parameter must not be null");
        if (importThread != null) {
            // The current thread runs the requested id, so its liveness is the answer.
            if (importId.equals(importThread.importId)) {
                return importThread.isAlive();
            }
            // A different import is still running, so the requested id cannot be active.
            if (importThread.isAlive()) return false;
        }
        // Otherwise the per-id lock "ImportId:" plus the id decides. For example, id abc checks
        // the lock "ImportId:abc".
        return LockingUtil.isExclusiveLockSet(domainContext, false, "global"
            , "ImportId:" + importId);
    }

    /**
     * Returns error messages of a particular import from history.
     * If history does not contain the import, null is returned.
     * @param importId the import id
     * @return error messages
     */
    public synchronized List<String> getErrorsFromHistory(String importId) {
        // History entries always carry a non-null id, because only imports with an id are added. A
        // null argument therefore matches nothing and yields null.
        for (ImportState next : importHistory) {
            if (next.importId.equals(importId)) {
                return next.handler.getErrors();
            }
        }
        return null;
    }

    /**
     * Checks given import file using the given client.
     * @param wbemClient the wbemClient
     */
    public synchronized CIMPreparationStatus prepareImport(
        final InputStream inputStream,
        final WBEMLocalExtendedClient wbemClient
    ) throws CIMException {
        return prepareImportImpl(inputStream, wbemClient, false);
    }

    /**
     * Version with importID
     * @param prepStat preparation status
     */
    public String performImportWithId(final ICIMPreparationStatus prepStat) {
        // A fresh GUID is generated for every call, so two imports never share an id.
        final String importId = new GUID().toString();
        performImportImpl(prepStat, importId);
        return importId;
    }
    
    /**
     * Does the actual work of preparing.
     * @param wbemClient the wbema client
     */
    private synchronized CIMPreparationStatus prepareImportImpl(
        final InputStream inputStream,
        final WBEMLocalExtendedClient wbemClient,
        final boolean silentMode
    ) throws CIMException {
        logger.debug("prepareImport into namespace {0}", new Object[]{wbemClient.getTargetNamespace()});
        final ImportImpl importImpl = new ImportImpl(inputStream, wbemClient, silentMode);
        final CIMPreparationStatus prepStatus = new CIMPreparationStatus(importImpl);
        // Starts at -1 so that the first pass always counts as a change and its message is always
        // recorded.
        int status = -1;
        int oldStatus;
        do {
            // prepare() is called repeatedly on the same ImportImpl. The loop stops when two
            // passes in a row give the same status, or when a pass gives status 0 or 1.
            final PreparationStatus internalPrepStat = importImpl.prepare();
            oldStatus = status;
            status = internalPrepStat.getStatus();
            // Any non-zero status from any pass leaves the result incompatible, even if a later
            // pass returns 0. For example, passes 2 then 0 give two messages and isCompatible
            // false.
            if (status != 0) {
                prepStatus.isCompatible = false;
            }
            // Messages are recorded only when the status changes and are separated by a blank
            // line. For example, passes 2 then 2 stop after the second pass with one message.
            if (status != oldStatus) {
                final StringBuilder sb = prepStatus.statusMessage;
                if (sb.length() != 0) {
                    sb.append(MiscUtil.NEWLINE).append(MiscUtil.NEWLINE);
                }
                sb.append(internalPrepStat.getStatusMessage());
            }
        } while (status != oldStatus
            && status != 0
            && status != 1);
        logger.debug("prepStat summary {0}", new Object[]{prepStatus.getSummary()});
        return prepStatus;
    }

    /**
     * Does the actual work to start the import
     * @param aPrepStat preparation status
     * @param importId the import ID, null for no import ID
     */
    private synchronized void performImportImpl(
        final ICIMPreparationStatus aPrepStat,
        final String importId
    ) {
        // Only CIMPreparationStatus objects created by prepareImport can be used here. Any other
        // ICIMPreparationStatus causes a ClassCastException.
        final CIMPreparationStatus prepStat = (CIMPreparationStatus) aPrepStat;
        int limit = domainContext.getSettings().getValueInteger(SettingsConstants.IMPORT_HISTORY);
        final boolean record = importId != null && limit > 0;
        // An import with an id reserves one slot for its own history entry. For example, a setting
        // of 5 trims the history to 4 entries, and the new entry brings it back to 5.
        if (importId != null) --limit;
        // A negative setting is treated as 0, which keeps no history.
        if (limit < 0) limit = 0;
        // A setting of 1 with an id also gives 0 here. The history is then cleared and only the new
        // import is recorded.
        if (limit == 0) {
            importHistory.clear();            
        } else {
            while(importHistory.size() > limit) {
                // Oldest entries are removed first, because new entries are appended at the end.
                importHistory.remove(0);
            }
        }
        logger.debug("performImport type {0} count {1}", new Object[]{prepStat.getImportType(), prepStat
            .getInstanceCount()});
        // The new thread replaces any previous reference. Status, join and stop apply only to the
        // latest import.
        importThread = new ImportThread(prepStat.importImpl, importId);
        importThread.start();
        // Only imports with an id are recorded, so getErrorsFromHistory can find them.
        if (record) {
            importHistory.add(new ImportState(importId, prepStat.importImpl));
        }
    }

    /**
     * The object representing the temporary preparation status.
     */
    public static final class CIMPreparationStatus implements ICIMPreparationStatus 
    {

        /**
         * Filled by prepareImportImpl. isCompatible starts true and is cleared by any non-zero
         * preparation status.
         */
        final StringBuilder statusMessage;
        final ImportImpl importImpl;
        boolean isCompatible = true;

        CIMPreparationStatus(final ImportImpl importImpl) {
            statusMessage = new StringBuilder();
            this.importImpl = importImpl;
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMPreparationStatus#getImportType()
         */
        @Override
        public int getImportType() {
            return importImpl.getType();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMPreparationStatus#getLine()
         */
        @Override
        public String getLine() {
            return importImpl.getLine();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMPreparationStatus#getVersion()
         */
        @Override
        public String getVersion() {
            return importImpl.getVersion();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMPreparationStatus#getInstanceCount()
         */
        @Override
        public int getInstanceCount() {
            return importImpl.getInstanceCount();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMPreparationStatus#getCatalogInstanceCount() 
         */
        @Override
        public int getCatalogInstanceCount() {
            return importImpl.getCatalogInstanceCount();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMPreparationStatus#getClassCount()
         */
        @Override
        public int getClassCount() {
            return importImpl.getClassCount();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMPreparationStatus#getQualifierCount()
         */
        @Override
        public int getQualifierCount() {
            return importImpl.getQualifierCount();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMPreparationStatus#isImportCompatible()
         */
        @Override
        public boolean isImportCompatible() {
            return isCompatible;
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMPreparationStatus#getTargetNamespace()
         */
        @Override
        public CIMNamespace getTargetNamespace() {
            return importImpl.getTargetNamespace();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMPreparationStatus#getStatusMessage()
         */
        @Override
        public String getStatusMessage() {
            return statusMessage.toString();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMPreparationStatus#getSummary()
         */
        @Override
        public String getSummary() {
            return importImpl.getImportSummary();
        }

        public boolean wasImportAborted() {
            return importImpl.wasImportAborted();
        }

        public void setImportContinueAtAbort(boolean continueAtAbort) {
            importImpl.setImportContinueAtAbort(continueAtAbort);
        }

        public boolean suppressImportAnywayCommand() {
            return importImpl.suppressImportAnywayCommand();
        }
    }

    /**
     * An implementation of the <code>ICIMImportStatus</code> for the CIM.
     */
    private final static class CIMImportStatus implements ICIMImportStatus 
    {

        /**
         * A view only: every getter reads the handler directly, so values change while the import
         * runs.
         */
        ImportImpl handler;

        CIMImportStatus(ImportImpl importHandler) {
            this.handler = importHandler;
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMImportStatus#getStatus()
         */
        @Override
        public int getStatus() {
            return handler.getImportStatus();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMImportStatus#getSucceededClasses()
         */
        @Override
        public int getSucceededClasses() {
            return handler.getSucceededClassesCount();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMImportStatus#getSucceededInstances()
         */
        @Override
        public int getSucceededInstances() {
            return handler.getSucceededInstancesCount();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMImportStatus#getSucceeded()
         */
        @Override
        public int getSucceeded() {
            return handler.getSucceededCount();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMImportStatus#getFailures()
         */
        @Override
        public int getFailures() {
            return handler.getFailuresCount();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMImportStatus#getAll()
         */
        @Override
        public int getAll() {
            return handler.getAllCount();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMImportStatus#getAlreadyExisted()
         */
        @Override
        public int getAlreadyExisted() {
            return handler.getAlreadyExistedCount();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMImportStatus#getProgress()
         */
        @Override
        public int getProgress() {
            return handler.getProgress();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMImportStatus#getError()
         */
        @Override
        public String getError() {
            return handler.getImportError();
        }

        /*
         * (non-Javadoc)
         * @see com.sap.cim.api.admin.ICIMImportStatus#getErrors()
         */
        @Override
        public List<String> getErrors() {
            return handler.getErrors();
        }

        @Override
        public CIMNamespace getTargetNamespace() {
            return handler.getTargetNamespace();
        }
    }

    /**
     * Helper class to keep importID and ImportImpl in the import history.
     */
    private static final class ImportState {
        /**
         * History record linking an import id to its handler, so errors can be read after the
         * thread reference is gone.
         */
        final String importId;
        final ImportImpl handler;

        private ImportState(String importId, ImportImpl handler) {
            this.importId = importId;
            this.handler = handler;
        }
    }

}
