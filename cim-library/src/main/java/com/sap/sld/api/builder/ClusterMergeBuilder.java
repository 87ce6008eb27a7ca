package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;

/**
 * Copies the cluster at the start reference within the same target, with names changed by search
 * and replace, and merges the copy into the data already at the transformed start reference. The
 * delta is executed immediately.
 */
public class ClusterMergeBuilder extends GenericDeltaBuilder {

    private static final Logger logger = Logger.getLogger(ClusterMergeBuilder.class.getName());

    private boolean preferRenameOperations = true;

    /**
     * Constructor. The client is expected to be configured for the related objectserver and namespace.
     * <p>
     * The builder is initialized in silent mode.
     * 
     * @param targetClient the client to the target server
     * @throws CIMException in case of technical problems
     */
    public ClusterMergeBuilder(WBEMClient targetClient) throws CIMException {
        super(targetClient);

        // Failures collected as silent exceptions are read after executeDelta in buildDelta.
        setSilentMode(true);
    }

    @Override
    public boolean accept(IData dataObj) {

        if (dataObj instanceof ClusterMergeData) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void buildDelta() throws CIMException {
        WBEMClient mergeClient = getCIMClient();
        ClusterMergeData mergeData = (ClusterMergeData) getCurrentData();

        if (logger.isLogging(Level.DEBUG)) {
            logger.debug("Building cluster merge delta for definition {0} in target {1}.", new Object[] {
                    mergeData.getMyClusterDefinition().getClass().getName(), mergeClient });
        }

        ClusterDefinition mergeClusterDefinition = mergeData.getMyClusterDefinition();
        CIMReference mergeStartRef = mergeData.getMyStartReference();
        String mergeSearchString = mergeData.getMySearchString();
        String mergeReplaceString = mergeData.getMyReplaceString();

        ClusterDescription originalCluster = new ClusterDescription(mergeClusterDefinition);
        originalCluster.scan(mergeClient, mergeStartRef, true);

        ClusterTransformer clusterTransformer = new ClusterTransformer(originalCluster, mergeClient);
        clusterTransformer.transform(mergeSearchString, mergeReplaceString);
        ClusterDescription transformedCluster = clusterTransformer.getTransformedCluster();

        /**
         * Use the current data set at the target start reference as new cluster.
         */
        ClusterDescription currentNewCluster = new ClusterDescription(mergeClusterDefinition);
        CIMReference targetStartRef = transformedCluster.getMyStartReference();

        if (mergeStartRef.equals(targetStartRef)) {
            // When the transformation keeps the start reference, the target data there is the
            // original cluster itself, so the current cluster starts empty instead of being
            // loaded.
            currentNewCluster.init(targetStartRef, null);
        } else {
            currentNewCluster.load(mergeClient, targetStartRef, true);
        }

        // Roots the original cluster at the target start reference with the transformed start
        // instance, so both unions share the same start element.
        originalCluster.addInnerSpaceElement(targetStartRef, transformedCluster
                .findInnerSpaceClusterInstance(targetStartRef));
        originalCluster.exchangeStartReference(targetStartRef);

        // Elements already at the target are in both unions and are never classified for removal.
        // Original elements missing from the transformed cluster are.
        ClusterDescription unionNewAndOriginalCluster = currentNewCluster
                .createMergedClusterDescription(originalCluster);
        ClusterDescription unionNewAndTransformedCluster = currentNewCluster
                .createMergedClusterDescription(transformedCluster);

        ClusterDeltaAnalyzer mergeClusterAnalyzer = new ClusterDeltaAnalyzer(this);
        GenericDelta mergeClusterDelta = (GenericDelta) getCurrentDelta();
        // Without suggested renames, a renamed element becomes a delete of the original plus a
        // create of the transformed element.
        if (preferRenameOperations) {
            mergeClusterAnalyzer.putSuggestedRenames(clusterTransformer.getMyElementRenames());
        }

        try {
            /** Evaluates the delta of two clusters to the same target system. */
            mergeClusterAnalyzer.evaluateClusterDeltaForKnownCluster(unionNewAndTransformedCluster,
                    unionNewAndOriginalCluster, mergeClusterDelta);
        } catch (InvalidDataException ivde) {

            /**
             * Not expected: The merged clusters are internally created based on previously read data.
             */
            throw new CIMException(ivde);
        }

        try {
            /**
             * The delta is executed to the target directly.
             */
            executeDelta();

            ArrayList<CIMException> softErrors = mergeClusterDelta.getSilentExceptions();
            // Partial failures do not fail the build; they are only logged, and only at debug
            // level.
            if (softErrors.size() > 0) {
                if (logger.isLogging(Level.DEBUG)) {
                    logger.debug("Merge incomplete for element {0}, individual messages are listed below.",
                            new Object[] { targetStartRef });
                    mergeClusterDelta.logSilentExceptions(Level.DEBUG);
                }
            }

        } catch (CIMException ce) {

            if (logger.isLogging(Level.DEBUG)) {
                logger.debug("Error during execution of merge delta for cluster {0}.",
                        new Object[] { unionNewAndTransformedCluster }, ce);
            }

            throw ce;
        }
    }

    public boolean isPreferRenameOperations() {
        return preferRenameOperations;
    }

    /**
     * Use to indicate that rename operations are preferred instead of delete and create operations. The
     * default is <code>true</code>.
     */
    public void setPreferRenameOperations(boolean preferRenameOperations) {
        this.preferRenameOperations = preferRenameOperations;
    }

    /**
     * This builder does not support any supplier model.
     */
    @Override
    public Version getRequiredModelVersion() {
        return null;
    }

    /**
     * This builder does not support any supplier model.
     */
    @Override
    public String getSupplierName() {
        return null;
    }

    /**
     * Nothing to be built. Only on the fly operations are performed.
     */
    @Override
    public void refresh() throws CIMException {
    }
}
