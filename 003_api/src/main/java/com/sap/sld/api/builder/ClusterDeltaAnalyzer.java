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
import java.util.HashSet;
import java.util.Iterator;

/**
 * The ClusterDeltaAnalyzer class performs the bulk of the computation effort to determine
 * the difference between the current server state and a new ClusterDescription.
 */
public class ClusterDeltaAnalyzer {
	private static final Logger logger = Logger.getLogger(ClusterDeltaAnalyzer.class.getName());
	
	/**
	 * Must supply the object server, namespace and client that the new cluster is transformed to
	 * and the old cluster is loaded from.
	 */
	private final GenericDeltaBuilder myCaller;
	// Separate client to access new cluster data for isolated clusters
	private WBEMClient myNewClusterClient = null;
	private boolean mergeProperties = true;
	private int myMaxScanDepth = 0;

	// Remember lists of modifications made, primarily for diagnostic purposes.
	private ClusterDescription newCluster = null;
	private ClusterDescription oldCluster = null;
	private final ArrayList<CIMReference> createRefList = new ArrayList<CIMReference>();
	private final ArrayList<CIMReference> updateRefList = new ArrayList<CIMReference>();
	private final ArrayList<CIMReference> removeRefList = new ArrayList<CIMReference>();
	
	/**
	 * Creates a cluster delta analyzer that uses the provided delta builder for actual delta computation.
	 * @param caller  The generic delta builder that must have an open client connection to a CIMOM
	 *    that has the data provided by ClusterDescription input objects.
	 */
	public ClusterDeltaAnalyzer(GenericDeltaBuilder caller) {
		myCaller = caller;
	}

	/**
	 * Calculates the delta to commit a new ClusterDescription instance.
	 * The newClusterDesc object is not modified although some of its static data is used
	 * for processing.
	 * @param newClusterDesc  The ClusterDescription instance describing the cluster with instance data.
	 *    The cluster is transformed to the delta builder object server and namespace
	 *    before usage in the delta generation.
	 * @param delta  A prepared delta object for the commit. The delta is completed upon successful return.
	 * @throws CIMException  An error occurred while querying data
	 * @throws InvalidDataException  The input has no instance data or instance data is missing
	 */
	public void evaluateClusterDelta(ClusterDescription newClusterDesc, IDelta delta)
		throws CIMException, InvalidDataException {
		// An empty cluster is accepted without instance data. Its reference set is empty, so every
		// old element becomes a remove candidate.
		if ((!newClusterDesc.isInstanceDataFilled()) && (!newClusterDesc.isEmptyCluster()))
			throw new InvalidDataException("Cluster delta evaluation needs filled instance data or an empty cluster as input");
		// Transform the new cluster to the object server and namespace of the delta builder
		this.newCluster = newClusterDesc.createTransformedClusterDescription(myCaller.getMyObjectServer(), myCaller.getMyNamespace());
		if (logger.isLogging(Level.DEBUG)) logger.debug("Cluster delta evaluation: new (transformed) cluster = {0}.", new Object[]{this.newCluster});
		// Load the current cluster in the namespace
		this.oldCluster = new ClusterDescription(this.newCluster.getMyClusterDefinition());
		// Values of 0 or less leave the scan depth of the loaded cluster at its default.
		if (myMaxScanDepth > 0) this.oldCluster.setMyMaxScanDepth(myMaxScanDepth);
		// The old cluster is loaded through the caller's client, with the new cluster's definition
		// and start reference. Both clusters are therefore scanned over the same structure.
		this.oldCluster.load(myCaller.getCIMClient(), this.newCluster.getMyStartReference(), false);
		if (logger.isLogging(Level.DEBUG)) logger.debug("Cluster delta evaluation: old cluster = {0}.", new Object[]{this.oldCluster});
		classifyNewAndOldClusterElements(this.newCluster);
		logClassificationResult();
		// Process element lists finally
		ElementName theHost = myCaller.getMyObjectServer();
		CIMNamespace theNamespace = myCaller.getMyNamespace();
		// First, process the remove deltas
		processRemoveRefList(delta, theHost, theNamespace);
		// Then, process the update deltas
		processUpdateRefList(this.newCluster, delta, theHost, theNamespace);
		// Finally process the creation of new objects, sorted by their dependencies
		processCreateRefList(this.newCluster, delta, theHost, theNamespace);
	}
	
	/**
	 * Every reference in both clusters becomes an update and every reference only in the new
	 * cluster becomes a create. A reference only in the old cluster becomes a remove, except a
	 * border element that another reference still points to from outside the old cluster. The
	 * lists are cleared first, so each evaluation starts from empty lists.
	 */
	private void classifyNewAndOldClusterElements(ClusterDescription newCluster) throws CIMException {
		// Localize new elements which are not contained in existing old cluster, and modified elements which
		// are contained in old cluster
		this.createRefList.clear();
		this.updateRefList.clear();
		this.removeRefList.clear();
		HashSet<CIMReference> newRefSet = newCluster.getMyClusterReferenceSet();
		HashSet<CIMReference> oldRefSet = this.oldCluster.getMyClusterReferenceSet();
		for (CIMReference nextRef : newRefSet) {
			if (oldRefSet.contains(nextRef))
				this.updateRefList.add(nextRef);
			else
				this.createRefList.add(nextRef);
		}
		// Now localize all deleted elements in loaded old cluster structure.
		for (CIMReference oldRef : oldRefSet) {
			// Object should be deleted if not contained in new cluster
			if (!newRefSet.contains(oldRef)) {
				// But filter away objects on border of loaded island cluster where there are
				// references to external areas: do not delete local references referenced
				// from outside the cluster.
				if (!this.oldCluster.getMyInnerSpaceMap().containsKey(oldRef)) {
					// This reference is in border area: check whether there are
					// references pointing outside the current cluster structure.
					CIMElementList<CIMReference> nextBoaRefList = myCaller.getCIMClient().referenceNames(oldRef, null, null);
					// Becomes true if any reference to this border element is not in the old
					// cluster. Such an element is kept, so the outside reference is left intact.
					boolean outerRefFound = false;
					for (CIMReference nextBoaRef : nextBoaRefList) {
						if (!oldRefSet.contains(nextBoaRef)) {
							outerRefFound = true;
							if (logger.isLogging(Level.DEBUG)) logger.debug("Missing border area element {0} not removed due to reference {1}.", new Object[]{oldRef, nextBoaRef});
							break;
						}
					}
					if (!outerRefFound) {
						// No reference points outside the old cluster --> remove
						this.removeRefList.add(oldRef);
					}
				}
				else {
					// Inner element of cluster not in new cluster --> remove
					this.removeRefList.add(oldRef);
				}
			}
		}
	}

	private void logClassificationResult() {
		for (CIMReference nextRef : this.createRefList) {
			if (logger.isLogging(Level.FINE)) logger.fine("New cluster element: {0}.", new Object[]{nextRef});
		}
		for (CIMReference nextRef : this.updateRefList) {
			if (logger.isLogging(Level.FINE)) logger.fine("Changed cluster element: {0}.", new Object[]{nextRef});
		}
		for (CIMReference nextRef : this.removeRefList) {
			if (logger.isLogging(Level.FINE)) logger.fine("Missed cluster element: {0}.", new Object[]{nextRef});
		}
	}

	private void processRemoveRefList(IDelta delta, ElementName theHost,
			CIMNamespace theNamespace) throws CIMException {
		// Collect the elements to be removed, skipping those still existing in the new data namespace
		HashSet<CIMReference> removeRefSet = new HashSet<CIMReference>();
		// When a separate client for the new cluster data is set, an element that still exists
		// there in normalized form is not deleted. Without this, island borders would be removed
		// and then committed again. With no client set, every classified remove stays.
		for (CIMReference nextRef : this.removeRefList) {
			// Check possibly missing delta elements for union clusters to avoid
			// mistakenly re-committing missing borders of islands when island
			// cluster spaces are re-created in the new cluster
			boolean toBeDeleted = true;
			if (this.myNewClusterClient != null) {
				CIMReference relativeRef = 
					nextRef.getNormalized(nextRef.getHost(), nextRef.getNamespace(), false, true, true);
				if (this.myNewClusterClient.exists(relativeRef)) {
					toBeDeleted = false;
					if (logger.isLogging(Level.DEBUG)) logger.debug("Element {0} is not deleted "+
						"because it exists in the new data namespace (isolated cluster island).", new Object[]{relativeRef});
				}
			}
			if (toBeDeleted)
				removeRefSet.add(nextRef);
		}
		for (CIMReference nextRef : removeRefSet) {
			boolean toBeDeleted = true;
			// An association is not deleted on its own if one of its key references is also being
			// removed. Deleting that element deletes the association too. Other associations, and
			// all non-association elements, get a delete delta.
			if (nextRef.isAssociationInstance()) {
			    for (Iterator<CIMReference.CIMKey> refIter = nextRef.iterateKeys(); refIter.hasNext();) {
			      CIMReference.CIMKey nextRefKey = refIter.next();
			      CIMReference nextRefEnd = nextRefKey.getReference();
			      if (nextRefEnd != null &&  removeRefSet.contains(nextRefEnd)) {
			    	  toBeDeleted = false;
			    	  if (logger.isLogging(Level.DEBUG)) logger.debug("Association {0} "+
			    			  "is implicitly deleted by element {1}.", new Object[]{nextRef, nextRefEnd});
			    	  break;
			      }
			  }
		  }
			if (toBeDeleted) {
				// Apply delete delta on the cluster elements
				DeltaElement nextElem = new DeltaElement(theHost, theNamespace, nextRef, null);
				myCaller.evaluateDeleteDelta(nextElem, delta);
			}
		}
	}
	
	private void processUpdateRefList(ClusterDescription newCluster, IDelta delta,
			ElementName theHost, CIMNamespace theNamespace)
		throws InvalidDataException, CIMException {
		for (CIMReference nextRef : this.updateRefList) {
			// Instance data is looked up in the inner space first, then in the border area. If it
			// is missing, the exception is thrown after the remove deltas are already in the
			// delta, so the delta is left partly filled.
			CIMInstance nextInst = (CIMInstance) newCluster.getMyInnerSpaceMap().get(nextRef);
			if (nextInst == null) nextInst = (CIMInstance) newCluster.getMyBorderAreaMap().get(nextRef);
			if (nextInst == null)
				throw new InvalidDataException("Missing instance data for changed cluster element {0}", new Object[]{nextRef});
			DeltaElement nextElem = new DeltaElement(theHost, theNamespace, nextRef, nextInst);
			// The current server object is the base for the modify delta. mergeProperties is
			// passed on with it.
			DeltaElement serverElem = myCaller.retrieveObject(nextElem);
			myCaller.evaluateModifyDelta(nextElem, serverElem, mergeProperties, delta);
		}
	}

	private void processCreateRefList(ClusterDescription newCluster, IDelta delta,
			ElementName theHost, CIMNamespace theNamespace)
	  throws InvalidDataException, CIMException {
		// Sort create refs so that dependent elements are processed after the things
		// they depend on in data references.
		CIMElementList<CIMReference> sortedCreateRefList = 
			WBEMListUtil.sortInstancesByDependencies(this.createRefList);
		for (CIMReference nextRef : sortedCreateRefList) {
			// Same lookup order and failure as for updates. Removes and updates may already be in
			// the delta.
			CIMInstance nextInst = (CIMInstance) newCluster.getMyInnerSpaceMap().get(nextRef);
			if (nextInst == null) nextInst = (CIMInstance) newCluster.getMyBorderAreaMap().get(nextRef);
			if (nextInst == null)
				throw new InvalidDataException("Missing instance data for new cluster element {0}", new Object[]{nextRef});
			DeltaElement nextElem = new DeltaElement(theHost, theNamespace, nextRef, nextInst);
			// Uses create-or-modify rather than a plain create.
			myCaller.evaluateCreateOrModifyDelta(nextElem, delta);
		}
	}

	public boolean isMergeProperties() {
		return this.mergeProperties;
	}

	public void setMergeProperties(boolean mergeProperties) {
		this.mergeProperties = mergeProperties;
	}
	
	// Maximum scan depth for loading the old cluster; values of 0 or less keep the default
	public int getMyMaxScanDepth() {
		return this.myMaxScanDepth;
	}

	public void setMyMaxScanDepth(int myMaxScanDepth) {
		this.myMaxScanDepth = myMaxScanDepth;
	}
	
	public ClusterDescription getNewCluster() {
		return this.newCluster;
	}
	
	public ClusterDescription getOldCluster() {
		return this.oldCluster;
	}
	
	/**
	 * These are the internal lists, not copies. The next evaluation clears and refills them.
	 */
	public ArrayList<CIMReference> getCreateRefList() {
		return this.createRefList;
	}
	
	public ArrayList<CIMReference> getUpdateRefList() {
		return this.updateRefList;
	}
	
	public ArrayList<CIMReference> getRemoveRefList() {
		return this.removeRefList;
	}

	public WBEMClient getMyNewClusterClient() {
		return myNewClusterClient;
	}

	/**
	 * Optional. When it is null, every classified remove is applied.
	 */
	public void setMyNewClusterClient(WBEMClient newClusterClient) {
		this.myNewClusterClient = newClusterClient;
	}

}
