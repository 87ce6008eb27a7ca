package com.sap.cim.lib.admin;

import com.sap.cim.api.admin.ICIMExport;
import com.sap.cim.api.admin.ICIMExportResultItem;
import com.sap.cim.api.admin.ICIMExportStatus;
import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.WBEMLocalExtendedClient;
import com.sap.cim.lib.factories.resources.LockingUtil;
import com.sap.cim.lib.pers.delta.export.ClassFilter;
import com.sap.cim.lib.pers.delta.export.InstanceInclusionFilter;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Objects of this class are used to perform the different types of export.
 * Export features:
 * Full export - exports all user defined objects.
 * Delta export - exports just the elements that have changed since last exports.
 */
public class CIMAdminExport implements ICIMExport {

    /*
     * Class Logger
     */
    private final static Logger logger = Logger.getLogger(CIMAdminExport.class.getName());

    /**
     * The domain context to be used
     */
    private final CIMDomainContext domainContext;

    /**
     * The background thread object used for export.
     */
    private final ExportImpl exportImpl;

    /**
     * Constructs this instance.
     * 
     * @param domainContext
     *            The domain context to be used
     */
    public CIMAdminExport(CIMDomainContext domainContext) {
        this.domainContext = domainContext;
        exportImpl = new ExportImpl();
    }

    @Override
    public ICIMExportStatus getStatus() {
        // Passes true, so reading the status through this method asks the export to release its
        // resources. The deprecated getters below pass false, except getExportResults.
        return exportImpl.getStatus(true);
    }
    
    /**
     * (non-Javadoc)
     * 
     * @see com.sap.cim.api.admin.ICIMExport#getExportName()
     * @deprecated Obsolete method to get the name of the last temporary file. Use getStatus().
     */
    @Override
    @Deprecated
    public String getExportName(
    ) throws CIMException {
        // Throws CIMException when there is no export status, rather than returning null.
        ICIMExportStatus status = getStatusChecked(false);
        ICIMExportResultItem[] exportResults = status.getExportResults();
        // Takes the last result item, so the result array must hold at least one item.
        ICIMExportResultItem item = exportResults[exportResults.length - 1];
        return item.getResultName();
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.sap.cim.api.admin.ICIMExport#getExportType()
     * @deprecated Obsolete method to get the performed export type. Use getStatus().
     */
    @Override
    @Deprecated
    public String getExportType(
    ) throws CIMException {
        return getStatusChecked(false).getType();
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.sap.cim.api.admin.ICIMExport#getExportProgressPercent()
     * @deprecated Obsolete method to get the export progress as an integer number of the range 0 to 100. Use getStatus().
     */
    @Override
    @Deprecated
    public int getExportProgressPercent(
    ) throws CIMException {
        return getStatusChecked(false).getProgressPercent();
    }

    /*
     * (non-Javadoc)
     * @see com.sap.cim.api.admin.ICIMExport#getExportNamespace()
     * @deprecated Obsolete method to get the export namespace. Use getStatus().getNamespace().
     */
    @Override
    @Deprecated
    public CIMNamespace getExportNamespace()
        throws CIMException {
        return getStatusChecked(false).getNamespace();
    }

    /**
     * Get state of export to inform user about failure or reason.
     * @return status of current export
     * @throws CIMException If there is no active export
     * @deprecated Obsolete method to get information about current export. Use getStatus().
     */
    @Override
    @Deprecated
    public String getExportStatus() throws CIMException {
        return getStatusChecked(false).getStatusDescription();
    }

    /**
     * Use only for getExportResult. Will fail, if there are no active exports.
     * @return Whatever getExportResults returns
     * @throws CIMException If there is no active export
     * @deprecated Obsolete method to get information about current export. Use getStatus().
     */
    @Override
    @Deprecated
    public ICIMExportResultItem[] getExportResults() throws CIMException {
        // Unlike the other deprecated getters, this passes true and releases resources like
        // getStatus().
        return getStatusChecked(true).getExportResults();
    }

    /**
     * Returns flag to indicate that export method was invoked, but the export is still not finished.
     */
    @Override
    public boolean isActive() {
        // A running background thread is enough to report active, without checking the lock.
        if (exportImpl.isThreadActive()) 
            return true;
        // When no thread of this object runs, the exclusive "Export" lock in the "global" scope
        // decides. An export that holds the lock still counts as active even though this object
        // did not start its thread.
        return LockingUtil.isExclusiveLockSet(domainContext, false, "global", "Export");
    }

    /**
     * Blocks this thread util export runs in background has finished.
     * In background exports the status message will be filled.
     * 
     * @throws InterruptedException
     */
    @Override
    public void join() throws InterruptedException {
        exportImpl.join();
    }

    /**
     * Stops export is there is one.
     */
    @Override
    public void stopExport() {
        exportImpl.stopExport();
    }

    /**
     * Checks if an outOfMemory error occured during performing the export
     * @return true if a memory allocation failed
     */
    @Override
    public boolean outOfMemoryDetected(){
        if (exportImpl == null)
            return false;
        return exportImpl.outOfMemoryDetected();
    }
    
    /**
     * Performs an Instance export backup on given namespace.
     */
    @Override
    public void performInstanceBackup(
        final CIMNamespace namespace,
        final ICIMUser user
    ) throws CIMException {
        // Instance backup is a backup with no export line.
        performBackup(namespace, user, null);
    }

    /*
     * (non-Javadoc)
     * @see com.sap.cim.api.admin.ICIMExport#performModelExport(CIMNamespace, ICIMUser)
     */
    @Override
    public void performModelExport(
        final CIMNamespace namespace,
        final ICIMUser user
    ) throws CIMException {
        // The client is bound to the user and the namespace before the export starts, so the
        // export runs in that namespace.
        final WBEMLocalExtendedClient client = createClient(namespace, user);
        logger.debug("performModelExport Namespace {0}", new Object[]{client.getTargetNamespace()});
        exportImpl.performModelExport(client);
    }

    /*
     * (non-Javadoc)
     * see com.sap.cim.api.admin.ICIMExport#performSpecialExport(CIMNamespace, ICIMUser, java.util.Collection)
     */
    @Override
    public void performSpecialExport(
        final CIMNamespace namespace,
        final ICIMUser user,
        final Collection<CIMReference> references
    ) throws CIMException {
        // A null sub type is passed, the same as an unmatched instancesType in the int overload.
        exportImpl.performSpecialExport(
            createClient(namespace, user),
            new InstanceInclusionFilter(references),
            null);
    }

    /*
     * (non-Javadoc)
     * @see com.sap.cim.api.admin.ICIMExport#performSpecialExport(CIMNamespace, ICIMUser, java.util.List, boolean, boolean)
     */
    @Override
    public void performSpecialExport(
        final CIMNamespace namespace,
        final ICIMUser user,
        final List<ElementName> exportClasses,
        final boolean includeSubclasses,
        final boolean includeReferences
    ) throws CIMException {
        performSpecialExport(namespace, user, exportClasses, includeSubclasses, includeReferences, null);
    }

    /**
     * Performs full export
     * @param exportLine The export line the export is assigned to.
     */
    public void performFullExport(CIMNamespace namespace, ICIMUser user, String exportLine, boolean replaceLast)
        throws CIMException {
        logger.debug("performFullExport exportLine {0}", new Object[]{exportLine});
        // replaceLast is passed through unchanged for full exports.
        exportImpl.performExport(createClient(namespace, user), exportLine, "Full", replaceLast);
    }

    /**
     * Performs delta export
     * @param exportLine The export line the export is assigned to.
     */
    public void performDeltaExport(CIMNamespace namespace, ICIMUser user, String exportLine, boolean replaceLast)
        throws CIMException {
        logger.debug("performDeltaExport exportLine {0}", new Object[]{exportLine});
        exportImpl.performExport(
            createClient(namespace, user),
            exportLine,
            "Delta",
            replaceLast);
    }

    /**
     * Performs backup export
     * @param exportLine The export line the export is assigned to.
     */
    public void performBackup(CIMNamespace namespace, ICIMUser user, String exportLine)
        throws CIMException {
        logger.debug("performBackup exportLine {0}", new Object[]{exportLine});
        // Backups always pass false for replaceLast.
        exportImpl.performExport(
            createClient(namespace, user),
            exportLine,
            "Backup",
            false);
    }

    /**
     * Performs a special export of the given classes with the given export sub type.
     */
    public void performSpecialExport(
        final CIMNamespace namespace,
        final ICIMUser user,
        final List<ElementName> exportClasses,
        final boolean includeSubclasses,
        final boolean includeReferences,
        final String subType
    ) throws CIMException {
        // includeReferences fills both of the last two filter flags, so the two settings cannot
        // differ here.
        final ClassFilter exportFilter = new ClassFilter(
            exportClasses,
            includeSubclasses,
            includeReferences,
            includeReferences);
        exportImpl.performSpecialExport(createClient(namespace, user), exportFilter, subType);
    }

    /**
     * Performs a special export of the given instances; the instances type selects the export sub type.
     */
    public void performSpecialExport(
        final CIMNamespace namespace,
        final ICIMUser user,
        final Collection<CIMReference> references,
        final int instancesType
    ) throws CIMException {
        // instancesType 0, 1 and 2 map to "TS", "BS" and "SC". Any other value leaves the sub type
        // null.
        String subType = null;
        if (instancesType == 0) {
            subType = "TS";
        } else if (instancesType == 1) {
            subType = "BS";
        } else if (instancesType == 2) {
            subType = "SC";
        }
        exportImpl.performSpecialExport(
            createClient(namespace, user),
            new InstanceInclusionFilter(references),
            subType);
    }

    public void performAggregateExport(
        final CIMNamespace namespace,
        final ICIMUser user,
        final String exportLine,
        final List<CIMReference> exports
    ) throws CIMException {
        logger.debug("performAggregateExport exportLine {0}", new Object[]{exportLine});
        exportImpl.performAggregateExport(createClient(namespace, user), exportLine, exports);
    }

    public void performChangeLogBackup(
        final CIMNamespace namespace,
        final ICIMUser user,
        final Date startDate,
        final Date endDate
    ) throws CIMException {
        logger.debug("performChangeLogBackup dates {0} to {1}", new Object[]{startDate, endDate});
        exportImpl.performChangeLogBackup(createClient(namespace, user), startDate, endDate);
    }

    /**
     * Creates a new WBEM class client for a given namespace. 
     */
    private WBEMLocalExtendedClient createClient(
        final CIMNamespace namespace,
        final ICIMUser user
    ) {
        // Each call builds a new client for the given user; clients are not shared between
        // exports.
        final WBEMLocalExtendedClient client = domainContext.createWBEMLocalClient(user);
        // The target namespace must be set before the client is handed to ExportImpl.
        client.setTargetNamespace(namespace);
        return client;
    }

    /**
     * Turns a null status into a CIMException. releaseResources is forwarded to
     * ExportImpl.getStatus.
     */
    private ICIMExportStatus getStatusChecked(boolean releaseResources) throws CIMException {
        ICIMExportStatus status = exportImpl.getStatus(releaseResources);
        if (status == null) {
            throw new CIMException("There is no active export.", null);
        }
        return status;
    }

    /**
     * Immutable holder for one export result. The byte array given to the constructor is stored
     * and returned as is, without a copy.
     */
    final static class CIMExportResultItem implements ICIMExportResultItem {
        private final byte[] resultBytes;
        private final String resultName;
        
        // export type
        private final String type;
        
        // instance count
        private final int instanceCount;
        
        // version of the export
        private final Version version;

        // version of the first export
        private final Version firstVersion;

        // version of the last export
        private final Version lastVersion;

        /**
         * Parameter order differs from field order: the instance count comes last.
         */
        CIMExportResultItem(byte[] resultBytes, String resultName, String type, Version version, Version firstVersion,
             Version lastVersion, int instanceCount) {
            this.resultBytes = resultBytes;
            this.resultName = resultName;
            this.type = type;
            this.version = version;
            this.firstVersion = firstVersion;
            this.lastVersion = lastVersion;
            this.instanceCount = instanceCount;
        }

        @Override
        public byte[] getResultBytes() {
            return resultBytes;
        }
    
        @Override
        public String getResultName() {
            return resultName;
        }

        @Override
        public String getType() {
            return type;
        }
        
        @Override
        public Version getVersion() {
            return version;
        }

        @Override
        public int getInstanceCount() {
            return instanceCount;
        }

        /**
         * @return the last  version
         */
        @Override
        public Version getLastVersion() {
            return lastVersion;
        }

        /**
         * @return the first  version
         */
        @Override
        public Version getFirstVersion() {
            return firstVersion;
        }
    }

}
