package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A delta builder implementation that manages cluster transform changes
 * from a passed source CIM client, which serves as export side, 
 * by calculating (and optionally executing) the related cluster delta(s)
 * for a target CIM client.
 */

public class ClusterTransferBuilder extends GenericDeltaBuilder {

    private static final Logger logger = Logger
            .getLogger(ClusterTransferBuilder.class.getName());

    /** Default value for supplier name that is added to the delta output (if any). */
    private static final String DEFAULT_SUPPLIER_NAME = null;

    /** Export CIM client used as source for cluster transfer changes. */
    private final WBEMClient mySourceClient;

    /** Error counter, increased when an error occurs. */
    private int errorCount = 0;

    /**
     * Maximal number of errors occurring during change calculations and handling
     * before reporting a failure. Use 0 for unlimited error count (default).
     */
    private int maxErrorCount = 0;

    /**
     * Maximum scan depth for created delta analyzer for element
     * contained in processed graph. If not set, default delta analyzer values
     * are used, see {@link ClusterDeltaAnalyzer#setMyMaxScanDepth}.
     */
    private int myMaxScanDepth = 0;

    /**
     * Indicates if logging of processing exceptions should be directed
     * to the visible output streams or only to debug output level.
     * @see #setSuppressVisibleLogging
     */
    private boolean suppressVisibleLogging = false;

    /**
     * Creates a new cluster transfer builder instance that manages cluster 
     * changes from the passed source CIM client instance and calculates 
     * (and optionally executes) the related cluster delta(s) for the target
     * CIM client instance (used for delta execution).
     *
     * @param aSourceClient An CIM client instance for the export side.
     * @param aCIMClient An CIM client instance for the import side, used for
     *         delta execution.
     * @throws CIMException In case of errors from the CIM layer during
     *         initialization.
     */
    public ClusterTransferBuilder(final WBEMClient aSourceClient, final WBEMClient aCIMClient)
            throws CIMException {
        // The parent constructor runs first, so the target client is handed to it before the
        // source client is checked; a null source still fails construction with an
        // IllegalArgumentException.
        super(aCIMClient);
        if (aSourceClient == null) {
            throw new IllegalArgumentException(
                "Source client must not be null for class "
                + ClusterTransferBuilder.class.getName());
        }
        mySourceClient = aSourceClient;
        // NOTE: activate silent mode; soft errors are collected as
        //       silent exceptions of the delta
        this.setSilentMode(true);
    }

    /**
     * @see com.sap.sld.api.builder.GenericDeltaBuilder#buildDelta
     */
    protected void buildDelta() throws CIMException {
        // The cast relies on accept() admitting only ClusterTransferData; any other current data
        // type fails here with a ClassCastException.
        ClusterTransferData tData = (ClusterTransferData) getCurrentData();

        if (logger.isLogging(Level.DEBUG)) {
            logger.debug(
                "Building cluster transform delta for definition {0} from source {1}"
                + " with {2} start elements.", new Object[] {
                    tData.getMyClusterDefinition().getClass().getName(),
                    mySourceClient, String.valueOf(
                        tData.getMyStartRefList().size()) });
        }
        ClusterDefinition tDefinition = tData.getMyClusterDefinition();
        CIMReference nextStartRef;
        GenericDelta tDelta; 
        ClusterDescription nextClusterDesc;
        // Each start reference is handled on its own, so a failure for one element is counted and
        // skipped rather than ending the loop, until the error limit is reached.
        for (Iterator<CIMReference> tStartRefIter = 
        		tData.getMyStartRefList().iterator();
                tStartRefIter.hasNext(); ) {
            nextStartRef = tStartRefIter.next();
            // The delta is fetched only after quitCurrentDelta(), so each start element works on
            // the delta current after that call, not on the previous element's.
            quitCurrentDelta();
            tDelta = (GenericDelta) getCurrentDelta();
            // A fresh description is built per start element; the scan depth is applied only when
            // positive, otherwise the description keeps its own default.
            nextClusterDesc = new ClusterDescription(tDefinition);
            if (myMaxScanDepth > 0) {
                nextClusterDesc.setMyMaxScanDepth(myMaxScanDepth);
            }
            // build source cluster
            if (!buildSourceCluster(nextClusterDesc, nextStartRef)) {
                // successfully reported as soft error
                continue;
            }
            // calculate delta w.r.t. target cluster
            if (!analyzeTargetDelta(nextClusterDesc, tDelta)) {
                // successfully reported as soft error
                continue;
            }
            // execute delta
            try {
                // Soft errors collected by the delta are logged inside this call; only a hard CIM
                // exception reaches the handler below.
                executeSingleClusterDelta(tDelta, nextClusterDesc);
            } catch (CIMException ce) {
                // With suppressed visible logging, execution failures drop from ERROR to DEBUG,
                // but they still count toward the error limit.
                Level logLevel = this.suppressVisibleLogging ? Level.DEBUG : Level.ERROR;
                logger.log(logLevel,
                        "Error during execution of transform delta for cluster {0}.",
                        new Object[] {nextClusterDesc}, ce);
                this.errorCount++;
                // Scan, analysis and execution failures share one counter, which only refresh()
                // resets. With maxErrorCount 3, one scan failure followed by two execution
                // failures aborts the run on the third. A value of 0 or less never aborts.
                if ((this.maxErrorCount > 0) &&
                        (this.maxErrorCount <= this.errorCount)) {
                    throw new CIMException(
                        "Maximum error count {0} reached during transform delta"
                        + " execution.", new Object[] {
                            new Integer(this.maxErrorCount) });
                }
            }
        }
    }

    /**
     * Executes the current delta, logs the silent exceptions collected
     * by the delta and rethrows a CIM exception of the execution afterwards.
     */
    private void executeSingleClusterDelta(
        final GenericDelta aTransDelta, final ClusterDescription aClusterDesc)
            throws CIMException {
        // The hard exception is held back so that the delta's silent exceptions are still logged
        // before it is rethrown.
        CIMException hardCIMExc = null;
        try {
            executeDelta();
        } catch (CIMException ce) {
            hardCIMExc = ce;
        }
        ArrayList<CIMException> softErrors =
            aTransDelta.getSilentExceptions();
        if (softErrors.size() > 0) {
            Level logLevel = this.suppressVisibleLogging ? Level.DEBUG : Level.INFO;
            // Both the summary line and the individual soft messages use the same level, so both
            // are skipped when that level is disabled.
            if (logger.isLogging(logLevel)) {
                logger.log(logLevel,
                        "Changes incomplete for element {0}, individual messages are listed below.",
                        new Object[] { aClusterDesc.getMyStartReference() }, null);
                aTransDelta.logSilentExceptions(logLevel);
            }
        }
        if (hardCIMExc != null) {
            throw hardCIMExc;
        }
    }

    /**
     * Analyze cluster in target side w.r.t. inconsistencies for the
     * given cluster description.
     *
     * @return <code>true</code> if no exception occurred and the
     *     delta calculation succeeded, <code>false</code> if an individual
     *     element analysis should be skipped.
     */
    private boolean analyzeTargetDelta(
            final ClusterDescription aClusterDesc,
            final GenericDelta aTransDelta)
            throws CIMException {
        // A new analyzer is built for each cluster, with the source client as the new-cluster
        // side; the scan depth is only overridden when positive.
        ClusterDeltaAnalyzer tAnalyzer = new ClusterDeltaAnalyzer(this);
        tAnalyzer.setMyNewClusterClient(mySourceClient);
        if (myMaxScanDepth > 0) {
            tAnalyzer.setMyMaxScanDepth(myMaxScanDepth);
        }
        try {
            tAnalyzer.evaluateClusterDelta(aClusterDesc, aTransDelta);
        } catch (CIMException ce) {
            // When DEBUG is enabled, the exception is logged with its stack trace. Otherwise a
            // one-line INFO message is written unless visible logging is suppressed. In either
            // case the error is counted.
            if (logger.isLogging(Level.DEBUG)) {
                logger.debug(
                    "CIM exception during delta analysis "
                    + "of source cluster {0}.",
                    new Object[] { aClusterDesc }, ce);
            } else if (!this.suppressVisibleLogging && logger.isLogging(Level.INFO)) {
                logger.info(
                    "Unable to calculate changes for source cluster {0}, message = {1}.",
                    new Object[] { aClusterDesc, ce });
            }
            this.errorCount++;
            if ((this.maxErrorCount > 0) &&
                    (this.maxErrorCount <= this.errorCount)) {
                throw new CIMException(
                        "Maximum error count {0} reached in cluster delta analysis.",
                        new Object[] {
                            new Integer(this.maxErrorCount) }, ce);
            }
            // False tells buildDelta to skip this start element without executing a delta.
            return false;
        } catch (InvalidDataException ivde) {
            if (logger.isLogging(Level.DEBUG)) {
                logger.debug(
                    "Invalid data exception during delta analysis "
                    + "of source cluster {0}.",
                    new Object[] { aClusterDesc }, ivde);
            } else if (!this.suppressVisibleLogging && logger.isLogging(Level.INFO)) {
                logger.info(
                    "Invalid data detected for source cluster {0}, message = {1}.",
                    new Object[] { aClusterDesc, ivde });
            }
            this.errorCount++;
            if ((this.maxErrorCount > 0) &&
                    (this.maxErrorCount <= this.errorCount)) {
                throw new CIMException(
                        "Maximum error count {0} reached in cluster delta analysis.",
                        new Object[] {
                            new Integer(this.maxErrorCount) }, ivde);
            }
            return false;
        }
        return true;
    }

    /**
     * Builds the local cluster description for the given start element.
     *
     * @param aClusterDesc ClusterDescription, must not be
     *     <code>null</code>.
     * @param aStartRef CIMReference instance that points to a
     *     valid start element for the cluster transformation.
     * @return <code>true</code> if no exception occurred and the
     *     source cluster scan succeeded, <code>false</code> if an
     *     individual (intermediate) source cluster scan should be skipped.
     * @exception CIMException In case of errors from the CIM client,
     *     if the operation is interrupted and the current data exchange
     *     should be aborted.
     */
    private boolean buildSourceCluster(
            final ClusterDescription aClusterDesc, final CIMReference aStartRef)
            throws CIMException {
        boolean startElemExists = false;
        try {
            // A failure of the existence check itself is counted as an error. It is distinct from
            // the element simply not existing.
            startElemExists = mySourceClient.exists(aStartRef);
        } catch (CIMException ce) {
            if (logger.isLogging(Level.DEBUG)) {
                logger.debug(
                        "CIM exception during existence check of source"
                        + " start element {0}.",
                        new Object[] { aStartRef }, ce);
            } else if (!this.suppressVisibleLogging && logger.isLogging(Level.INFO)) {
                logger.info(
                        "Unable to build source cluster for element {0}, message = {1}.",
                        new Object[] { aStartRef, ce });
            }
            this.errorCount++;
            if ((this.maxErrorCount > 0) &&
                    (this.maxErrorCount <= this.errorCount)) {
                throw new CIMException(
                        "Maximum error count {0} reached in start element existence check.",
                        new Object[] {
                            new Integer(this.maxErrorCount) }, ce);
            }
            return false;
        }

        if (startElemExists) {
            // Only an existing start element is scanned; the scan result decides whether analysis
            // follows.
            return scanSourceCluster(aClusterDesc, aStartRef);
        }
        // in case the start element does not exist, initialize the
        // description with the start reference only
        aClusterDesc.init(aStartRef, null);
        // Returns true so that analysis and execution still run for a start element missing on the
        // source side.
        return true;
    }

    /**
     * Scans the source cluster for the given element w.r.t to the registered
     * cluster definition and start reference.
     *
     * @param aClusterDesc ClusterDescription instance with the registered
     *        cluster definition for synchronization and the 
     *        start element (must not be <code>null</code>).
     * @return <code>true</code> if no exception occurred and the
     *     source cluster scan succeeded, <code>false</code> if an
     *     individual (intermediate) source cluster scan should be skipped.
     * @exception CIMException In case of errors from the CIM client,
     *     if the operation is interrupted and the current data exchange
     *     should be aborted.
     */
    private boolean scanSourceCluster(
            final ClusterDescription aClusterDesc, final CIMReference aStartRef)
            throws CIMException {
        // Success is judged by the scan return code alone; the caught exception is only attached
        // to the log message and to the limit exception.
        CIMException scanExc = null;
        try {
            aClusterDesc.scan(mySourceClient, aStartRef, true);
        } catch (CIMException ce) {
            if (logger.isLogging(Level.DEBUG)) {
                logger.debug(
                        "CIM exception during source cluster scan.",
                        null, ce);
            }
            scanExc = ce;
        }
        if (aClusterDesc.getLastScanReturnCode() !=
                ClusterDescription.ScanReturnCode.SUCCESS) {
            if (logger.isLogging(Level.DEBUG)) {
                logger.debug(
                        "Error during source cluster scan; Return Code = {0}",
                        new Object[] {aClusterDesc.getLastScanReturnCode()});
            } else if (!this.suppressVisibleLogging && logger.isLogging(Level.INFO)) {
                // scanExc is null when the scan reported a non-SUCCESS code without throwing. The
                // message then shows null, and the limit exception has no cause.
                logger.info(
                    "Unable to scan source cluster {0}, message = {1}.",
                    new Object[] { aClusterDesc, scanExc });
            }
            this.errorCount++;
            if ((this.maxErrorCount > 0) &&
                    (this.maxErrorCount <= this.errorCount)) {
                throw new CIMException(
                        "Maximum error count {0} reached during"
                        + " cluster synchronization with start element {1}.",
                        new Object[] {
                            new Integer(this.maxErrorCount), aStartRef }, scanExc);
            }
            return false;
        }
        return true;
    }

    /**
     * @see com.sap.sld.api.builder.GenericDeltaBuilder#accept
     */
    public boolean accept(final IData aDataObj) {
        // This is the gate that makes the cast in buildDelta hold.
        if (aDataObj instanceof ClusterTransferData) {
            return true;
        }
        return false;
    }

    /**
     * @see com.sap.sld.api.builder.GenericDeltaBuilder#getRequiredModelVersion
     */
    public Version getRequiredModelVersion() {
        IData currData = getCurrentData();
        // Returns null when no current data is set or it has another type.
        if ((currData != null) && (currData instanceof ClusterTransferData)) {
            return ((ClusterTransferData) currData).getMyRequiredModelVersion();
        }
        return null;
    }

    /**
     * Returns the name of the supplier to use
     * e.g. for module registration at the CIM layer.
     * May be <code>null</code> or empty to indicate that no
     * explicit supplier name should be set.
     *
     * @return String instance or <code>null</code>.
     */
    public String getSupplierName() {
        IData currData = getCurrentData();
        if ((currData != null) && (currData instanceof ClusterTransferData)) {
            return ((ClusterTransferData) currData).getMySupplierName();
        }

        // DEFAULT_SUPPLIER_NAME is null, so no explicit supplier name is set in that case.
        return DEFAULT_SUPPLIER_NAME;
    }

    /**
     * @see com.sap.sld.api.builder.GenericDeltaBuilder#refresh
     */
    public void refresh() throws CIMException {
        // Only the error counter is reset; the error limit, scan depth and logging flag keep their
        // values.
        this.errorCount = 0;
    }

    /**
     * Returns the maximal number of allowed errors before reporting
     * a failure.
     *
     * @return The error count or 0 (unlimited).
     */
    public int getMaxErrorCount() {
        return this.maxErrorCount;
    }
    /**
     * Sets the maximal number of allowed errors.
     *
     * @param aMaxErrCount The error count to use.
     *                     Negative values or 0 means "unlimited".
     */
    public void setMaxErrorCount(final int aMaxErrCount) {
        // Not validated; any value of 0 or less disables the limit, because the checks require
        // maxErrorCount > 0.
        this.maxErrorCount = aMaxErrCount;
    }

    /**
     * Returns the maximum scan depth for the delta analyzer used for
     * the target cluster analysis.
     * @see #setMyMaxScanDepth
     */
    public int getMyMaxScanDepth() {
        return myMaxScanDepth;
    }
    /**
     * Sets the maximum scan depth for the delta analyzer instances used
     * to calculate cluster differences in the target cluster.
     * Use a value smaller or equal to 0 to activate the default limits
     * offered by cluster analyzer delta instances.
     *
     * @param aMaxDepth The maximum depth to set.
     */
    public void setMyMaxScanDepth(final int aMaxDepth) {
        // Not validated; values of 0 or less leave the analyzer and description defaults in
        // effect.
        myMaxScanDepth = aMaxDepth;
    }

    /**
     * Specifies if logging of processing exceptions should be directed
     * to the visible output streams or only to debug output level.
     * Default is <code>false</code> which means that exceptions are
     * logged with the configured log level.
     *
     * @param aSuppressVisibleLoggingFlag A <code>boolean</code> value
     *                      that indicates if visible logging is suppressed.
     */
    public void setSuppressVisibleLogging(
            final boolean aSuppressVisibleLoggingFlag) {
        this.suppressVisibleLogging = aSuppressVisibleLoggingFlag;
    }

    /**
     * Indicates if logging of processing exceptions should be directed
     * to the visible output streams or only to debug output level.
     *
     * @return A <code>boolean</code> value as configured.
     */
    public boolean isSuppressVisibleLogging() {
        return this.suppressVisibleLogging;
    }

    /**
     * Returns the underlying source client used for this builder.
     * @return The source client.
     */
    public WBEMClient getSourceClient() {
        return mySourceClient;
    }

}
