package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMListUtil;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Compares a new cluster with an old one and passes create, modify, move, rename and delete deltas
 * to the calling builder. Results of the last run stay in the list fields behind the getters. Each
 * classification clears them, but suggested renames persist until clearSuggestedRenames.
 */
public class ClusterDeltaAnalyzer {

    private static final Logger logger = Logger.getLogger(ClusterDeltaAnalyzer.class.getName());

    private final GenericDeltaBuilder myCaller;
    private WBEMClient myNewClusterClient = null;

    private boolean mergeProperties = true;
    /**
     * Zero or less leaves the scan depth of the loaded old cluster description at its own default.
     */
    private int myMaxScanDepth = 0;

    private ClusterDescription newCluster = null;
    private ClusterDescription oldCluster = null;

    private final ArrayList<CIMReference> createRefList = new ArrayList<>();
    private final ArrayList<CIMReference> updateRefList = new ArrayList<>();
    private final ArrayList<CIMReference> removeRefList = new ArrayList<>();

    /**
     * Maps old-cluster references to new-cluster references. While it holds any entry, no new
     * element is classified as updated, and all of them go to createRefList.
     */
    private final HashMap<CIMReference, CIMReference> suggestedRenameMap = new HashMap<>();

    /**
     * Filled during classification with the suggested renames whose source is in the old cluster
     * and whose target is in the new one.
     */
    private final HashMap<CIMReference, CIMReference> renameRefMap = new HashMap<>();
    /**
     * Holds associations skipped during removal because one of their ends is removed or renamed,
     * or is itself skipped. Filled while removals are processed.
     */
    private final HashSet<CIMReference> implicitRemoveRefSet = new HashSet<>();

    /**
     * Constructor. Initializes the analyzer with the related delta builder.
     * 
     * @param caller the caller delta builder
     */
    public ClusterDeltaAnalyzer(GenericDeltaBuilder caller) {
        // The caller supplies the CIM client, object server, namespace and the delta evaluation
        // used by every step.
        myCaller = caller;
    }

    /**
     * Evaluates the cluster delta. The function compares the given new cluster with the cluster maintained in
     * the data supplier and builds sets of elements to be created, updated, renamed and removed. The related
     * delta elements are added to the given delta object. The evaluation is processed using the members of
     * this analyzer (e.g. the merge properties flag).
     * <p>
     * Note on renamed elements: For renamed elements of the inner space a move delta is built, for renamed
     * elements of the border area a rename delta is built.
     * <p>
     * Note on removed border area elements: A border area element that is missing in the new cluster is only
     * removed if it is not referenced from elements outside the old cluster.
     * 
     * @param newClusterDesc the new cluster description
     * @param delta the target delta object where elements are to be added
     * @throws CIMException in case of technical problems
     * @throws InvalidDataException if the given new cluster does not have instance data for handled elements
     */
    public void evaluateClusterDelta(ClusterDescription newClusterDesc, IDelta delta) throws CIMException,
            InvalidDataException {

        // Must run first because loadOldCluster takes the cluster definition and start reference
        // from the transformed new cluster.
        prepareNewCluster(newClusterDesc);
        loadOldCluster();
        processClusterDeltaEvaluation(delta);
    }

    /**
     * Evaluates the cluster delta assuming the specified data as the old cluster.
     * 
     * @see #evaluateClusterDelta(ClusterDescription, IDelta)
     */
    public void evaluateClusterDeltaForKnownCluster(ClusterDescription newClusterDesc,
            ClusterDescription currentClusterDesc, IDelta delta) throws CIMException, InvalidDataException {

        prepareNewCluster(newClusterDesc);
        prepareOldCluster(currentClusterDesc);
        processClusterDeltaEvaluation(delta);
    }

    /**
     * Classification fills the lists and the rename map that every later step reads. Removals are
     * evaluated before renames, updates and creates.
     */
    private void processClusterDeltaEvaluation(IDelta delta) throws CIMException, InvalidDataException {

        classifyNewAndOldClusterElements(newCluster);
        logClassificationResult();

        ElementName theHost = myCaller.getMyObjectServer();
        CIMNamespace theNamespace = myCaller.getMyNamespace();

        processRemoveRefList(delta, theHost, theNamespace);
        processRenameRefList(newCluster, delta, theHost, theNamespace);
        processUpdateRefList(newCluster, delta, theHost, theNamespace);
        processCreateRefList(newCluster, delta, theHost, theNamespace);
    }

    /**
     * Loads the data of the old cluster. The data is read from the data server. The top element is retrieved
     * from the new cluster.
     */
    private void loadOldCluster() throws CIMException {
        oldCluster = new ClusterDescription(newCluster.getMyClusterDefinition());
        // Only a positive depth overrides the description's default.
        if (myMaxScanDepth > 0) {
            oldCluster.setMyMaxScanDepth(myMaxScanDepth);
        }
        // The old cluster is read through the caller's client, i.e. the current state of the
        // target.
        oldCluster.load(myCaller.getCIMClient(), newCluster.getMyStartReference(), false);

        if (logger.isLogging(Level.DEBUG)) {
            logger.debug("Cluster delta evaluation: old cluster = {0}.", new Object[] { oldCluster });
        }
    }

    private void prepareNewCluster(ClusterDescription newClusterDesc) throws InvalidDataException {

        // Every created, updated or renamed element later needs instance data from this cluster,
        // so a non-empty description without it is rejected here.
        if (!newClusterDesc.isInstanceDataFilled() && !newClusterDesc.isEmptyCluster()) {
            throw new InvalidDataException(
                    "Cluster delta evaluation needs filled instance data or an empty cluster as new cluster input");
        }

        // Both clusters are transformed to the caller's object server and namespace before their
        // reference sets are compared.
        newCluster = newClusterDesc.createTransformedClusterDescription(myCaller.getMyObjectServer(),
                myCaller.getMyNamespace());
        if (logger.isLogging(Level.DEBUG)) {
            logger.debug("Cluster delta evaluation: new (transformed) cluster = {0}.", new Object[] { newCluster });
        }
    }

    /**
     * Prepares the data of the old cluster. The data is taken from the input cluster description and
     * transformed to the settings of the current context (target system).
     */
    private void prepareOldCluster(ClusterDescription oldClusterDesc) throws InvalidDataException {

        if (!oldClusterDesc.isInstanceDataFilled() && !oldClusterDesc.isEmptyCluster()) {
            throw new InvalidDataException(
                    "Cluster delta evaluation needs filled instance data or an empty cluster as old cluster input");
        }

        // Same transformation as for the new cluster, so both reference sets use the same object
        // server and namespace.
        oldCluster = oldClusterDesc.createTransformedClusterDescription(myCaller.getMyObjectServer(),
                myCaller.getMyNamespace());
        if (logger.isLogging(Level.DEBUG)) {
            logger.debug("Cluster delta evaluation: old (transformed) cluster = {0}.", new Object[] { oldCluster });
        }
    }

    private void classifyNewAndOldClusterElements(ClusterDescription newCluster) throws CIMException {

        // The result lists are reused members, so lists handed out by the getters change their
        // contents on each evaluation.
        createRefList.clear();
        updateRefList.clear();
        removeRefList.clear();
        renameRefMap.clear();
        implicitRemoveRefSet.clear();

        HashSet<CIMReference> newRefSet = newCluster.getMyClusterReferenceSet();
        HashSet<CIMReference> oldRefSet = oldCluster.getMyClusterReferenceSet();

        classifyNewClusterElements(newRefSet, oldRefSet);
        classifyOldClusterElements(newRefSet, oldRefSet);
    }

    private void classifyNewClusterElements(HashSet<CIMReference> newRefSet, HashSet<CIMReference> oldRefSet) {

        /** Check for all new elements whether they are already contained in the old cluster. */
        for (CIMReference newRef : newRefSet) {

            // Any suggested rename, even one unrelated to this cluster, turns every new element
            // into a create. Rename targets then sit both in createRefList and in renameRefMap.
            if (suggestedRenameMap.size() == 0 && oldRefSet.contains(newRef)) {
                updateRefList.add(newRef);
            } else {
                createRefList.add(newRef);
            }
        }
    }

    private void classifyOldClusterElements(HashSet<CIMReference> newRefSet, HashSet<CIMReference> oldRefSet)
            throws CIMException {

        /**
         * Check for all old elements whether they are re-used in the new cluster (e.g. renamed) or whether they
         * have to be removed.
         */
        for (CIMReference oldRef : oldRefSet) {
            CIMReference renameTargetRef = suggestedRenameMap.get(oldRef);

            // A suggested rename applies only if its source is in the old cluster and its target
            // in the new one. Otherwise the old element goes through the normal missing/unchanged
            // check.
            if ((renameTargetRef != null) && newRefSet.contains(renameTargetRef)) {
                renameRefMap.put(oldRef, renameTargetRef);
                if (logger.isLogging(Level.DEBUG)) {
                    logger.debug("Rename calculated: {0} renamed to {1}.", new Object[] { oldRef, renameTargetRef });
                }

            } else if (!newRefSet.contains(oldRef)) {

                /**
                 * Elements of the border area are only removed if they are not referenced from elements outside
                 * the old cluster. Elements of the inner space are always removed.
                 */
                if (!oldCluster.containsInnerSpaceClusterElement(oldRef)) {

                    // These are all references to the old element found in the target. An empty
                    // result lets the element be removed.
                    CIMElementList<CIMReference> nextBoaRefList = myCaller.getCIMClient().referenceNames(oldRef,
                            null, null);

                    boolean outerRefFound = false;
                    for (CIMReference nextBoaRef : nextBoaRefList) {

                        // A single association outside the old cluster keeps the border element,
                        // so the loop stops at the first one.
                        if (oldRefSet.contains(nextBoaRef)) {

                            /** Reference is residing in the cluster and is not relevant for deletion check. */
                        } else {
                            outerRefFound = true;

                            if (logger.isLogging(Level.DEBUG)) {
                                logger.debug(
                                        "Missing border area element {0} not removed due to reference {1}.",
                                        new Object[] { oldRef, nextBoaRef });
                            }
                            break;
                        }
                    }

                    if (!outerRefFound) {
                        removeRefList.add(oldRef);
                    }
                } else {
                    removeRefList.add(oldRef);
                }

            } else {
                /** Unchanged elements are not handled here explicitly. */
            }
        }
    }

    private void logClassificationResult() {

        if (!logger.isLogging(Level.FINE)) {
            return;
        }

        for (CIMReference nextRef : createRefList) {
            logger.fine("New cluster element: {0}.", new Object[] { nextRef });
        }
        for (CIMReference nextRef : updateRefList) {
            logger.fine("Changed cluster element: {0}.", new Object[] { nextRef });
        }
        for (Map.Entry<CIMReference, CIMReference> nextRenEntry : renameRefMap.entrySet()) {
            logger.fine("Renamed cluster element: {0} -> {1}.",
                    new Object[] { nextRenEntry.getKey(), nextRenEntry.getValue() });
        }
        for (CIMReference nextRef : removeRefList) {
            logger.fine("Missed cluster element: {0}.", new Object[] { nextRef });
        }
    }

    /**
     * An association is not deleted explicitly when one of its ends is deleted or renamed, or is
     * an association skipped earlier. It goes to implicitRemoveRefSet instead.
     */
    private void processRemoveRefList(IDelta delta, ElementName theHost, CIMNamespace theNamespace)
            throws CIMException {

        // Ends are checked against this filtered set, not removeRefList, so ends kept as islands
        // do not make an association implicit.
        HashSet<CIMReference> removeRefSet = buildActualRemoveSet();

        /** Ensure delete order by dependencies. */
        CIMElementList<CIMReference> sortedRemoveRefSet = WBEMListUtil.sortInstancesByDependencies(removeRefSet);

        for (CIMReference nextRef : sortedRemoveRefSet) {
            boolean toBeDeleted = true;

            if (nextRef.isAssociationInstance()) {

                Iterator<CIMReference.CIMKey> refIter = nextRef.iterateKeys();
                while (refIter.hasNext()) {
                    CIMReference.CIMKey nextRefKey = refIter.next();

                    CIMReference nextRefEnd = nextRefKey.getReference();
                    // Only keys that carry a reference are association ends; other key values are
                    // skipped.
                    if (nextRefEnd == null) {
                        continue;
                    }

                    if (removeRefSet.contains(nextRefEnd)) {
                        toBeDeleted = false;
                        implicitRemoveRefSet.add(nextRef);

                        if (logger.isLogging(Level.DEBUG)) {
                            logger.debug("Association {0} is implicitly deleted by element {1}.",
                                    new Object[] { nextRef, nextRefEnd });
                        }
                        break;
                    } else if (renameRefMap.containsKey(nextRefEnd)) {
                        toBeDeleted = false;
                        implicitRemoveRefSet.add(nextRef);

                        if (logger.isLogging(Level.DEBUG)) {
                            logger.debug("Association {0} is implicitly renamed with element {1}.",
                                    new Object[] { nextRef, nextRefEnd });
                        }
                        break;

                    } else if (implicitRemoveRefSet.contains(nextRefEnd)) {
                        // This check only sees associations visited earlier in this loop, so its
                        // result depends on the order from sortInstancesByDependencies.
                        toBeDeleted = false;
                        implicitRemoveRefSet.add(nextRef);

                        if (logger.isLogging(Level.DEBUG)) {
                            logger.debug(
                                    "Higher level association {0} is implicitly removed or renamed with element {1}.",
                                    new Object[] { nextRef, nextRefEnd });
                        }
                        break;
                    } else {
                        /**
                         * The current key reference is not in relation with deleted elements.
                         */
                    }
                }
            }

            if (toBeDeleted) {
                // Delete elements carry no instance data.
                DeltaElement nextElem = new DeltaElement(theHost, theNamespace, nextRef, null);
                myCaller.evaluateDeleteDelta(nextElem, delta);
            }
        }
    }

    /**
     * Filters the remove list to exclude the elements that still exist in the new data namespace (isolated
     * cluster islands).
     */
    private HashSet<CIMReference> buildActualRemoveSet() throws CIMException {

        // With no new-cluster client set, every entry of removeRefList is kept for deletion.
        HashSet<CIMReference> removeRefSet = new HashSet<>();

        /** For all elements to be removed check if they exist in the new data namespace. */
        for (CIMReference nextRef : removeRefList) {
            boolean toBeDeleted = true;

            if (myNewClusterClient != null) {
                /** We have to use the relative reference for exists check. */
                CIMReference relativeRef = nextRef.getNormalized(nextRef.getHost(), nextRef.getNamespace(),
                        false, true, true);

                // An element still found in the new data namespace is kept.
                if (myNewClusterClient.exists(relativeRef)) {
                    toBeDeleted = false;

                    if (logger.isLogging(Level.DEBUG)) {
                        logger.debug(
                                "Element {0} is not deleted because it exists in the new data namespace (isolated cluster island).",
                                new Object[] { relativeRef });
                    }
                }
            }

            if (toBeDeleted) {
                removeRefSet.add(nextRef);
            }
        }

        return removeRefSet;
    }

    /**
     * Processes renamed elements inside and outside the inner space of the cluster. For inner space renamed
     * elements a move delta is built. For renamed elements of the border area a rename delta is built.
     */
    private void processRenameRefList(ClusterDescription newCluster, IDelta delta, ElementName theHost,
            CIMNamespace theNamespace) throws InvalidDataException, CIMException {

        for (Map.Entry<CIMReference, CIMReference> nextRenameEntry : renameRefMap.entrySet()) {
            CIMReference nextRenameSourceRef = nextRenameEntry.getKey();
            CIMReference nextRenameTargetRef = nextRenameEntry.getValue();

            // The inner space is searched first, so an element found in both areas is moved rather
            // than renamed.
            CIMInstance nextInst = newCluster.findInnerSpaceClusterInstance(nextRenameTargetRef);
            boolean partOfInnerSpace = true;

            if (nextInst == null) {
                partOfInnerSpace = false;
                nextInst = newCluster.findBorderAreaClusterInstance(nextRenameTargetRef);
            }
            if (nextInst == null) {
                throw new InvalidDataException(
                        "Missing instance data for renamed cluster element (rename target) {0}",
                        new Object[] { nextRenameTargetRef });
            }

            DeltaElement nextTargetElem = new DeltaElement(theHost, theNamespace, nextRenameTargetRef, nextInst);
            // Only the target carries instance data; the source is identified by its reference
            // alone.
            DeltaElement nextSourceElem = new DeltaElement(theHost, theNamespace, nextRenameSourceRef, null);

            if (partOfInnerSpace) {
                myCaller.evaluateMoveDelta(nextTargetElem, nextSourceElem, mergeProperties, delta);
            } else {
                myCaller.evaluateRenameDelta(nextTargetElem, nextSourceElem, mergeProperties, delta);
            }
        }
    }

    private void processUpdateRefList(ClusterDescription newCluster, IDelta delta, ElementName theHost,
            CIMNamespace theNamespace) throws InvalidDataException, CIMException {

        // This list is empty whenever suggested renames exist.
        for (CIMReference nextRef : updateRefList) {

            CIMInstance nextInst = newCluster.findInnerSpaceClusterInstance(nextRef);
            if (nextInst == null) {
                nextInst = newCluster.findBorderAreaClusterInstance(nextRef);
            }
            if (nextInst == null) {
                throw new InvalidDataException("Missing instance data for changed cluster element {0}",
                        new Object[] { nextRef });
            }

            DeltaElement nextElem = new DeltaElement(theHost, theNamespace, nextRef, nextInst);
            // The current server object is fetched so the modify delta is computed against it,
            // honouring mergeProperties.
            DeltaElement serverElem = myCaller.retrieveObject(nextElem);
            myCaller.evaluateModifyDelta(nextElem, serverElem, mergeProperties, delta);
        }
    }

    private void processCreateRefList(ClusterDescription newCluster, IDelta delta, ElementName theHost,
            CIMNamespace theNamespace) throws InvalidDataException, CIMException {

        /** Ensure create order by dependencies. */
        CIMElementList<CIMReference> sortedCreateRefList = WBEMListUtil.sortInstancesByDependencies(createRefList);

        for (CIMReference nextRef : sortedCreateRefList) {

            CIMInstance nextInst = newCluster.findInnerSpaceClusterInstance(nextRef);
            if (nextInst == null) {
                nextInst = newCluster.findBorderAreaClusterInstance(nextRef);
            }
            if (nextInst == null) {
                throw new InvalidDataException("Missing instance data for new cluster element {0}",
                        new Object[] { nextRef });
            }

            DeltaElement nextElem = new DeltaElement(theHost, theNamespace, nextRef, nextInst);
            // Create-or-modify is used because, with suggested renames, this list also holds
            // rename targets and elements present in the old cluster.
            myCaller.evaluateCreateOrModifyDelta(nextElem, delta);
        }
    }

    // Parameters

    /**
     * Indicates that only the given properties are used and additional target properties are not touched or
     * deleted.
     */
    public boolean isMergeProperties() {
        return mergeProperties;
    }

    /**
     * Use this to specify that only the given properties are used and additional target properties are not
     * touched or deleted. The default value is <code>true</code>.
     */
    public void setMergeProperties(boolean mergeProperties) {
        this.mergeProperties = mergeProperties;
    }

    /**
     * Getter for the maximum scan depth.
     */
    public int getMyMaxScanDepth() {
        return myMaxScanDepth;
    }

    /**
     * Setter for used maximum scan depth in related old cluster build.
     */
    public void setMyMaxScanDepth(int myMaxScanDepth) {
        this.myMaxScanDepth = myMaxScanDepth;
    }

    // Details

    /**
     * Getter for the completed new cluster that is used in the last calculation.
     */
    public ClusterDescription getNewCluster() {
        return newCluster;
    }

    /**
     * Getter for the completed old cluster that is used in the last calculation.
     */
    public ClusterDescription getOldCluster() {
        return oldCluster;
    }

    /**
     * Gets the list of create refs from the last calculation.
     */
    public ArrayList<CIMReference> getCreateRefList() {
        return createRefList;
    }

    /**
     * Gets the list refs whose objects are common from the last calculation.
     */
    public ArrayList<CIMReference> getUpdateRefList() {
        return updateRefList;
    }

    /**
     * Gets the list that contains all objects that are existing in the data supplier but are not contained in
     * the new cluster. Attention: These element may be still existing if they stand in isolated islands.
     */
    public ArrayList<CIMReference> getRemoveRefList() {
        // Unfiltered: elements kept as islands and implicitly removed associations are still
        // listed here.
        return removeRefList;
    }

    /**
     * Getter for the client against the new data namespace used for check of islands in the new cluster.
     */
    public WBEMClient getMyNewClusterClient() {
        return myNewClusterClient;
    }

    /**
     * Setter for the client against the new data namespace used for check of islands in the new cluster.
     */
    public void setMyNewClusterClient(WBEMClient newClusterClient) {
        myNewClusterClient = newClusterClient;
    }

    /**
     * Adds a suggested rename. Whenever a source element with the given reference is part of the old cluster
     * and the target element is part of the new cluster, it will be renamed as specified instead of
     * re-created.
     * <P>
     * <b>IMPORTANT</b>: If a suggested rename map was added to the analyzer, the analyzer no longer considers
     * new elements as 'updated' if they are found in the old data set.
     * 
     * @param sourceRef the source reference
     * @param targetRef the target reference
     */
    public void putSuggestedRename(CIMReference sourceRef, CIMReference targetRef) {
        // Takes effect on the next evaluation, and entries persist across evaluations.
        suggestedRenameMap.put(sourceRef, targetRef);
    }

    /**
     * Adds the entries of the given map to the suggested rename map.
     * 
     * @see #putSuggestedRename(CIMReference, CIMReference)
     */
    public void putSuggestedRenames(Map<CIMReference, CIMReference> suggestedRenames) {
        suggestedRenameMap.putAll(suggestedRenames);
    }

    /**
     * Removes all entries from the suggested rename map.
     * 
     * @see #putSuggestedRename(CIMReference, CIMReference)
     */
    public void clearSuggestedRenames() {
        suggestedRenameMap.clear();
    }
}
