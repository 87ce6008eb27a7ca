package com.sap.sld.api.builder;

import com.sap.sld.api.builder.ClusterDefinition.ClusterSpaceCategory;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMReference.CIMKey;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMMissingAttributeException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Describes a cluster of CIM objects that is loaded according to a {@link ClusterDefinition}.
 * The cluster consists of a start reference, the references collected in the inner space and in the border area,
 * and optionally their instances.
 * Note that an object of this class is not reentrant, i.e. you must not run a parallel load or cluster merge
 * with one instance.
 * <p>
 * Clusters with the same start reference can be merged, see {@link #createMergedClusterDescription(ClusterDescription)};
 * where an element exists in both clusters with instances, the source instance is merged into a writable copy
 * of the target instance.
 * <p>
 * If a scan exceeds the maximum scan depth or element count, a {@link CIMException} is thrown.
 * The {@link #isEmptyCluster()} method reports whether the cluster is empty (the start element does not exist), whereas
 * {@link #isInstanceDataFilled()} indicates whether the cluster elements carry instance data.
 * <p>
 * Use {@link #exchangeInnerSpaceElement(CIMReference, CIMReference, CIMInstance)}
 * or {@link #exchangeBorderAreaElement(CIMReference, CIMReference, CIMInstance)} to exchange loaded elements,
 * and {@link #exchangeStartReference(CIMReference)} to move the start reference to another inner space element.
 */
public class ClusterDescription implements Cloneable
{
    // trace area
    private static final Logger logger = Logger.getLogger(ClusterDescription.class.getName());
    
    // public enum
    /**
     * Return code of scan.
     */
    public static enum ScanReturnCode
    {
        /**
         * No scan done.
         */
        UNDEFINED,
        /**
         * Scan successful.
         */
        SUCCESS,
        /**
         * Error reading cluster elements
         */
        READ_ERROR,
        /**
         * Start instance requested but not found.
         */
        START_INSTANCE_NOT_FOUND,
        /**
         * Start element or any other instance or object is not found.
         */
        INSTANCE_NOT_FOUND,
        /**
         * An object would be registered in both spaces.
         */
        SPACE_AMBIGUITY,
        /**
         * The maximum scan depth has been exceeded.
         */
        MAX_DEPTH_REACHED,
        /**
         * The maximum count of objects has been reached.
         */
        MAX_COUNT_REACHED,
        /**
         * A program error has been detected.
         */
        INTERNAL_ERROR,
        /**
         * Called with wrong parameters.
         */
        CALLER_ERROR
    }
    
    // private member attrs
    /**
     * Cluster definition object of this cluster.
     */
    private final ClusterDefinition myClusterDefinition;
    /**
     * Start element of the cluster.
     */
    private CIMReference myStartReference = null;
    /**
     * Set of all cluster elements found.
     */
    private HashSet<CIMReference> myClusterReferenceSet = new HashSet<CIMReference>();
    /**
     * Map of cluster elements in the inner space, key is the reference and value is the instance or <code>null</code>
     * if no instance is available.
     */
    private HashMap<CIMReference, CIMInstance> myInnerSpaceMap = new HashMap<CIMReference, CIMInstance>();
    /**
     * Map of cluster elements in the border area, key is the reference and value is the instance or <code>null</code>
     * if no instance is available.
     */
    private HashMap<CIMReference, CIMInstance> myBorderAreaMap = new HashMap<CIMReference, CIMInstance>();
    /**
     * Maximum scan depth.
     */
    private int myMaxScanDepth = 21;
    /**
     * Maximum element count.
     */
    private int myMaxElementCount = 20000;
    /**
     * Flag indicating whether any instance was found.
     */
    private boolean instanceDataFilled = false;
    /**
     * Flag indicating whether the cluster is empty, i.e. even the start element does not exist.
     */
    private boolean emptyCluster = false;
    /**
     * Return code of last scan.
     */
    private ScanReturnCode lastScanReturnCode = ScanReturnCode.UNDEFINED;
    
    // private constants
    /**
     *  Separator of list elements of the toString() method.
     */
    static final String PRISEP = ", ";
    
    /**
     * Constructor containing the cluster definition.
     * @param aClusterDefinition // cluster definition
     */
    public ClusterDescription(ClusterDefinition aClusterDefinition)
    {
        // The definition is checked once here and kept final, so later methods use it without null
        // checks.
        if (aClusterDefinition == null) throw new CIMMissingAttributeException("Programming error: {0} must not be null for {1}",
                new Object[] { "aClusterDefinition", ClusterDescription.class.getName() });
        myClusterDefinition = aClusterDefinition;
    }
    
    /**
     * Load the object cluster depending on the start reference given.
     * If the start element does not exist, an empty cluster is loaded.
     * @param aClient // WBEM client
     * @param startRef // cluster start reference
     * @param fillInstances // flag if instance data shall be filled
     * @throws CIMException // if loading internal error
     */
    public void load(WBEMClient aClient, CIMReference startRef, boolean fillInstances) throws CIMException
    {
        // The normalized form, against the client's object server and target namespace, is what
        // gets stored as the start reference.
        CIMReference normStartRef = startRef.getNormalized(aClient.getObjectServer(), aClient.getTargetNamespace(), true, true, false);
        // The code stays READ_ERROR if any step below throws. SUCCESS is set only after the whole
        // load has finished.
        lastScanReturnCode = ScanReturnCode.READ_ERROR;
        boolean startElemExists = false;
        try
        {
            startElemExists = aClient.exists(normStartRef);
        }
        catch (CIMException ce)
        // error during existence check
        {
            // A failed existence check is only logged and rethrown, so the return code stays
            // READ_ERROR.
            if (logger.isLogging(Level.DEBUG)) logger.debug("CIM exception during existence check of source start element {0}.",
                    new Object[] { normStartRef }, ce);
            throw ce;
        }
        if (startElemExists)
        {
            scan(aClient, normStartRef, fillInstances);
        }
        else
        // cluster is empty
        {
            init(normStartRef, null);
            // A missing start element still counts as a successful load. Callers tell this case
            // apart with isEmptyCluster().
            lastScanReturnCode = ScanReturnCode.SUCCESS;
            if (logger.isLogging(Level.DEBUG)) logger.debug("Empty cluster loaded for start element {0}.", new Object[] { normStartRef });
        }
    }
    
    /**
     * Starts the recursive scan according to the cluster definition entry.
     * The results of the scan are separated into the inner and border area of the cluster,
     * and optionally instances are filled during the scan operation.
     * @param aClient // WBEM client 
     * @param startRef // cluster start reference
     * @param fillInstances // flag if instance data shall be filled
     * @throws CIMException // internal error during scan
     */
    public void scan(WBEMClient aClient, CIMReference startRef, boolean fillInstances) throws CIMException
    {
        CIMReference normStartRef = startRef.getNormalized(aClient.getObjectServer(), aClient.getTargetNamespace(), true, true, false);
        // The code stays READ_ERROR unless a later step classifies the failure or the scan
        // completes.
        lastScanReturnCode = ScanReturnCode.READ_ERROR;
        CIMInstance startInst;
        try
        {
            // read instance of start element
            startInst = getInstanceForRef(aClient, normStartRef);
        }
        catch (CIMException ce)
        // read instance error to be reported as start instance error
        {
            // Only a not-found start instance is reclassified. Communication and other read
            // failures leave READ_ERROR from above.
            if (lastScanReturnCode.equals(ScanReturnCode.INSTANCE_NOT_FOUND)) lastScanReturnCode = ScanReturnCode.START_INSTANCE_NOT_FOUND;
            throw ce;
        }
        
        // reset the structures
        init(normStartRef, startInst);
        // This must follow init(), which has just set the flag to true. The flag also decides
        // whether handleNewClusterReference fetches instances for every newly collected element.
        instanceDataFilled = fillInstances;
        // start scanning recursively from the top level
        scanNextClusterLevel(aClient, getMyInnerSpaceMap().keySet(), getMyBorderAreaMap().keySet(), 1, fillInstances);
        lastScanReturnCode = ScanReturnCode.SUCCESS;
        if (logger.isLogging(Level.DEBUG)) logScanResult(true);
    }
    
    /**
     * Recursively do a cluster scan on all references passed in.
     * @param aClient // WBEM client object
     * @param innerScanRefList // inner space references to be scanned
     * @param borderScanRefList // border area references to be scanned
     * @param scanLevel // current scan depth level, starting with 1 at the first level
     * @param fillInstances // flag if instance data shall be filled
     * @throws CIMException // internal error during scan
     */
    private void scanNextClusterLevel(WBEMClient aClient, Set<CIMReference> innerScanRefList,
            Set<CIMReference> borderScanRefList, int scanLevel, boolean fillInstances) throws CIMException
    {
        HashSet<CIMReference> nextInnerSet = new HashSet<CIMReference>();
        HashSet<CIMReference> nextBorderSet = new HashSet<CIMReference>();
        if (logger.isLogging(Level.DEBUG))
        {
            logger.debug("Entering cluster scan depth {0} with {1} inner + {2} border references, for details see below.",
                    new Object[] { String.valueOf(scanLevel), String.valueOf(innerScanRefList.size()),
                            String.valueOf(borderScanRefList.size()) });
            // This walks the whole collected set once per level, and only at DEBUG level.
            logScanResult(false);
        }
        
        // check if maximum scan depth is exceeded for preventing endless loops
        if (scanLevel > myMaxScanDepth)
        {
            // Level 1 holds the start element. With the default depth of 21, entering level 22
            // throws, so at most 21 levels are expanded. This also bounds the recursion depth of
            // this method. A depth below 1 makes every scan fail at level 1.
            lastScanReturnCode = ScanReturnCode.MAX_DEPTH_REACHED;
            if (logger.isLogging(Level.DEBUG)) logger.debug("Cluster scan stopped because maximum scan depth of {0} is exceeded.",
                    new Object[] { String.valueOf(myMaxScanDepth) });
            throw new CIMException("Maximum scan depth of {0} is exceeded", new Object[] { String.valueOf(myMaxScanDepth) });
        }
        
        // The sets passed in are either copies from the map getters or fresh per-level sets.
        // Adding elements to the maps during these loops therefore does not disturb iteration.
        // Inner references are expanded first, and whichever pass collects an element first fixes
        // its space.
        for (CIMReference innerStartRef : innerScanRefList)
        {
            processNextReferences(aClient, innerStartRef, true, nextInnerSet, nextBorderSet);
        }
        for (CIMReference borderStartRef : borderScanRefList)
        {
            processNextReferences(aClient, borderStartRef, false, nextInnerSet, nextBorderSet);
        }
        // Each element is collected at most once, so the recursion ends as soon as a level adds
        // nothing new, or a limit throws.
        if ((nextInnerSet.size() == 0) && (nextBorderSet.size() == 0))
        {
            if (logger.isLogging(Level.FINE)) logger.fine("Cluster scan stopped at level {0} because no further references have been collected.",
                    new Object[] { String.valueOf(scanLevel) });
        }
        else
        {
            // start next recursion
            scanNextClusterLevel(aClient, nextInnerSet, nextBorderSet, scanLevel + 1, fillInstances);
        }
    }
    
    /**
     * Get all references of a particular start reference, and based on the cluster rules to be applied,
     * add these references to the corresponding result set to be returned.
     * @param aClient // WBEM client object
     * @param startRef // reference to be scanned
     * @param startInside // flag whether the start reference is in the inner area
     * @param nextInnerSet // set of the new inner space references collected during the scan for the next level, result param
     * @param nextBorderSet // set of the new border area references collected during the scan for the next level, result param
     * @throws CIMException // internal error during scan
     */
    private void processNextReferences(WBEMClient aClient, CIMReference startRef, boolean startInside,
            HashSet<CIMReference> nextInnerSet, HashSet<CIMReference> nextBorderSet) throws CIMException
    {
        ClusterSpaceCategory startRefCategory =
                startInside ? ClusterSpaceCategory.CLUSTER_INNER_SPACE : ClusterSpaceCategory.CLUSTER_BORDER_AREA;
        
        // read references
        CIMElementList<CIMReference> nextRefList = aClient.referenceNames(startRef, null, null);
        for (CIMReference nextRef : nextRefList)
        {
            // Checking this first means the category rules run only for elements not yet in the
            // cluster, in either space.
            if (isAlreadyCollected(nextRef))
            // skip references that have already been collected
            {
                if (logger.isLogging(Level.FINE)) logger.fine("Reference {0} has been already collected.",
                        new Object[] { nextRef });
                continue;
            }
            ClusterSpaceCategory nextRefCategory = myClusterDefinition.determineClusterSpaceCategory(nextRef, startRef, startRefCategory, aClient);
            if (nextRefCategory == ClusterSpaceCategory.CLUSTER_OUTER_SPACE)
            {
                if (logger.isLogging(Level.FINE)) logger.fine("Reference {0} lies in the outer space.", new Object[] { nextRef });
                continue;
            }
            
            // reached an inner space or border area element
            if (handleNewClusterReference(aClient, nextRef, nextRefCategory, startInside, nextInnerSet, nextBorderSet))
            // check if the new cluster inner space or the new border-area reference also has ends of its own
            {
                // Ends of the newly collected element are classified in this same level and go
                // straight into the next-level sets.
                Iterator<CIMKey> refIter = nextRef.iterateKeys();
                while (refIter.hasNext())
                // check the object references contained in the new element
                {
                    CIMKey nextRefKey = refIter.next();
                    CIMReference nextRefEnd = nextRefKey.getReference();
                    // The end pointing back to startRef is already part of the cluster. Skipping
                    // it here saves the lookup and the trace line.
                    if ((nextRefEnd == null) || (startRef.equals(nextRefEnd)))
                    // skip if current key is no reference or a reference which is already covered at the caller level
                    {
                        continue;
                    }
                    if (isAlreadyCollected(nextRefEnd))
                    // skip reference ends that have already been collected
                    {
                        if (logger.isLogging(Level.FINE)) logger.fine("Reference end {0} has been already collected.",
                                new Object[] { nextRefEnd });
                        continue;
                    }
                    // The category of an end is judged relative to the association nextRef and its
                    // category, not relative to startRef.
                    ClusterSpaceCategory nextRefEndCategory = myClusterDefinition.determineClusterSpaceCategory(nextRefEnd, nextRef, nextRefCategory, aClient);
                    if (nextRefEndCategory == ClusterSpaceCategory.CLUSTER_OUTER_SPACE)
                    {
                        if (logger.isLogging(Level.FINE)) logger.fine("Reference end {0} lies in the outer space.",
                                new Object[] { nextRefEnd });
                        continue;
                    }
                    
                    // reached one of the inner space or border area element ends
                    boolean refEndStartInside = (nextRefCategory == ClusterSpaceCategory.CLUSTER_INNER_SPACE);
                    // Whether the end counts as reached from inside follows the association's own
                    // category, not startRef's. Inner-space ends of a border-area association are
                    // therefore never collected through it.
                    handleNewClusterReference(aClient, nextRefEnd, nextRefEndCategory, refEndStartInside, nextInnerSet, nextBorderSet);
                }
            }
        }
    }
    
    /**
     * Check whether the found reference has been already found before.
     * Returns <code>true</code> if the reference has been already found and <code>false</code> otherwise;
     * instances do not play any role in this check context.
     * @param aRef // reference to be checked
     * @return flag whether the reference has already been collected
     */
    private boolean isAlreadyCollected(CIMReference aRef)
    {
        // The set covers both spaces, so a scan never collects one element in both the inner space
        // and the border area.
        if (myClusterReferenceSet.contains(aRef)) return true;
        else return false;
    }
    
    /**
     * Handling of a new inner space or border area reference.
     * @param aClient // WBEM client object
     * @param newRef // reference to be added
     * @param newRefCategory // category of the new reference
     * @param startInside // flag whether the start reference is in the inner area
     * @param nextInnerSet // set of the new inner space references collected during the scan for the next level, result param
     * @param nextBorderSet // set of the new border area references collected during the scan for the next level, result param
     * @return flag whether the new reference has been collected and can
     *         therefore be followed to identify its ends and associations
     * @throws CIMException // internal error during scan
     */
    private boolean handleNewClusterReference(WBEMClient aClient, CIMReference newRef,
            ClusterSpaceCategory newRefCategory, boolean startInside,
            HashSet<CIMReference> nextInnerSet, HashSet<CIMReference> nextBorderSet) throws CIMException
    {
        boolean result = false;
        switch (newRefCategory)
        // handle the current reference according to where it is located
        {
            case CLUSTER_INNER_SPACE:
                if (startInside)
                // only add to the result sets if our start already lies in the inner area, otherwise we hit an inner space
                // element via a border area element and must not cross the border with this element
                {
                    // The instance is read before the add preconditions run. A read failure aborts
                    // the whole scan with an exception.
                    CIMInstance newInst = instanceDataFilled ? getInstanceForRef(aClient, newRef) : null;
                    addInnerSpaceElement(newRef, newInst);
                    nextInnerSet.add(newRef);
                    result = true;
                }
                else
                // inner space reference reached via a border area element
                {
                    // The element is not marked as collected, so a later inner-space path can
                    // still collect it. Returning false keeps its ends from being followed from
                    // here.
                    if (logger.isLogging(Level.FINE)) logger.fine("Inner space reference {0} reached via border area element and therefore not collected.",
                            new Object[] { newRef.toString(false, false, true, true) });
                }
                break;
            case CLUSTER_BORDER_AREA:
                // a border area element is collected irrespective of where the current element is located
                CIMInstance newInst = instanceDataFilled ? getInstanceForRef(aClient, newRef) : null;
                // A border element is collected from either side and returns true, so its ends are
                // examined. Inner-space ends found that way are then rejected by the inside flag
                // computed by the caller.
                addBorderAreaElement(newRef, newInst);
                nextBorderSet.add(newRef);
                result =  true;
                break;
            case CLUSTER_OUTER_SPACE:
                // this program error cannot be hit normally
                lastScanReturnCode = ScanReturnCode.INTERNAL_ERROR;
                // Both callers filter out outer-space categories before calling, so this branch is
                // reached only if that filtering is bypassed.
                throw new CIMException("Outer space element {0} detected in new reference handler (programming error).",
                        new Object[] { newRef });
            // An unknown category yields false, so the element is neither collected nor followed.
            default:
                // do nothing for unknown category
                break;
        }
        return result;
    }
    
    /**
     * Retrieval of a new object's instance for a particular reference.
     * A non-existent object, a <code>null</code> instance and any other retrieval error raise an exception.
     * @param aClient // WBEM client
     * @param aRef // reference where instance shall be found
     * @return instance of the new object found, never <code>null</code>
     * @throws CIMException // internal error during instance retrieval
     */
    private CIMInstance getInstanceForRef(WBEMClient aClient, CIMReference aRef) throws CIMException
    {
        CIMInstance serverInstance = null;
        try
        {
            serverInstance = aClient.getInstance(aRef, false, true, false, null);
        }
        catch (CIMCommunicationException cce)
        // communication error during retrieval
        {
            if (logger.isLogging(Level.DEBUG)) logger.debug("Communication exception during retrieval of object {0}.",
                    new Object[] { aRef }, cce);
            // This handler precedes the general CIMException handler, so communication failures
            // are rethrown without changing lastScanReturnCode.
            throw cce;
        }
        catch (CIMException lce)
        {
            // error code 6: instance not found
            if (lce.getErrorCode() != 6)
            // other error than "instance not found"
            {
                if (logger.isLogging(Level.DEBUG)) logger.debug("CIM exception during retrieval of object {0}.",
                        new Object[] { aRef }, lce);
                throw lce;
            }
            else
            // instance not found
            {
                // Both branches rethrow and differ only in the return code. scan() turns this code
                // into START_INSTANCE_NOT_FOUND when the start element fails.
                lastScanReturnCode = ScanReturnCode.INSTANCE_NOT_FOUND;
                if (logger.isLogging(Level.DEBUG)) logger.debug("Instance not found for object {0}.",
                        new Object[] { aRef }, lce);
                throw lce;
            }
        }
        // Callers rely on a non-null result. The start instance passed to init() marks the cluster
        // as non-empty.
        if (serverInstance == null)
        // no instance found -> this should never be the case and is most likely a CIM Server error
        {
            lastScanReturnCode = ScanReturnCode.INSTANCE_NOT_FOUND;
            if (logger.isLogging(Level.DEBUG)) logger.debug("NULL instance returned for object {0}.",
                    new Object[] { aRef });
            throw new CIMException("NULL instance returned for object {0}.",
                    new Object[] { aRef });
        }
        return serverInstance;
    }
    
    /**
     * Debug logging of the current scan result, i.e. some counters per class.
     * @param logRc // flag whether return code shall be logged
     */
    private void logScanResult(boolean logRc)
    {
        if (logRc)
        {
            logger.debug("Cluster scan return code is {0}, totally {1} elements have been collected.",
                    new Object[] { lastScanReturnCode, String.valueOf(myClusterReferenceSet.size()) });
        }
        else
        {
            logger.debug("Currently {0} elements have been collected.",
                    new Object[] { String.valueOf(myClusterReferenceSet.size()) });
        }
        // Counts are kept per class name, separately for associations and other elements. For
        // example, 3 elements of one class and 2 associations of another log "3 instances and 2
        // associations", which together equal the set size.
        HashMap<ElementName, Integer> collClasses = new HashMap<ElementName, Integer>();
        HashMap<ElementName, Integer> collAssocs = new HashMap<ElementName, Integer>();
        Integer cCount;
        int iCount;
        boolean isAssoc;
        for (CIMReference collRef : myClusterReferenceSet)
        {
            isAssoc = collRef.isAssociationInstance();
            if (isAssoc)
            {
                cCount = collAssocs.get(collRef.getClassName());
            }
            else
            {
                cCount = collClasses.get(collRef.getClassName());
            }
            if (cCount == null)
            {
                iCount = 1;
            }
            else
            {
                iCount = cCount.intValue() + 1;
            }
            if (isAssoc)
            {
                collAssocs.put(collRef.getClassName(), new Integer(iCount));
            }
            else
            {
                collClasses.put(collRef.getClassName(), new Integer(iCount));
            }
        }
        int clCount = 0;
        for (Entry<ElementName, Integer> collClassEntry : collClasses.entrySet())
        {
            logger.debug("Class {0} collected {1} times.", new Object[] { collClassEntry.getKey(), collClassEntry.getValue() });
            clCount += collClassEntry.getValue().intValue();
        }
        int asCount = 0;
        for (Entry<ElementName, Integer> collAssocEntry : collAssocs.entrySet())
        {
            logger.debug("Association class {0} collected {1} times.", new Object[] { collAssocEntry.getKey(), collAssocEntry.getValue() });
            asCount += collAssocEntry.getValue().intValue();
        }
        logger.debug("Altogether {0} instances and {1} associations have been collected.",
                new Object[] { new Integer(clCount), new Integer(asCount) });
    }

    /**
     * Get the cluster definition object.
     * @return cluster definition
     */
    public ClusterDefinition getMyClusterDefinition() { return myClusterDefinition; }

    /**
     * Get the maximum scan depth.
     * @return scan depth
     */
    public int getMyMaxScanDepth() { return myMaxScanDepth; }

    /**
     * Set the maximum scan depth.
     * @param myMaxScanDepth // scan depth
     */
    public void setMyMaxScanDepth(int myMaxScanDepth) { this.myMaxScanDepth = myMaxScanDepth; }

    /**
     * Get the maximum element count.
     * @return element count
     */
    public int getMyMaxElementCount() { return myMaxElementCount; }

    /**
     * Set the maximum element count.
     * @param myMaxElementCount // element count
     */
    public void setMyMaxElementCount(int myMaxElementCount) { this.myMaxElementCount = myMaxElementCount; }

    /**
     * Get the return code of the last scan operation.
     * @return return code
     */
    public ScanReturnCode getLastScanReturnCode() { return lastScanReturnCode; }

    /**
     * Get the flag whether cluster entries contain instance data.
     * @return flag whether instance data are filled
     * @see #isEmptyCluster()
     */
    public boolean isInstanceDataFilled() { return instanceDataFilled; }

    /**
     * Get the flag whether cluster is empty due to a non-existent cluster start reference.
     * @return flag whether cluster is empty
     */
    public boolean isEmptyCluster() { return emptyCluster; }

    /**
     * Get the start reference of this cluster.
     * @return cluster start reference - the returned object is read-only.
     */
    public CIMReference getMyStartReference() { return myStartReference; }

    /**
     * Get the set of all cluster members, i.e. all references in the inner area and border area including the cluster start element.
     * @see #getMyInnerSpaceMap()
     * @see #getMyBorderAreaMap()
     * @return set of cluster elements - note that this is a copy of the original structure.
     */
    @SuppressWarnings("unchecked")
    public HashSet<CIMReference> getMyClusterReferenceSet() { return (HashSet<CIMReference>)myClusterReferenceSet.clone(); }

    /**
     * Get the inner space map of the cluster, i.e. key is the object and value the instance or null if no instance data exists.
     * @return map of cluster elements - note that this is a copy of the original structure.
     */
    @SuppressWarnings("unchecked")
    public HashMap<CIMReference, CIMInstance> getMyInnerSpaceMap() { return (HashMap<CIMReference, CIMInstance>)myInnerSpaceMap.clone(); }

    /**
     * Get the border area map of the cluster, i.e. key is the object and value the instance or null if no instance data exists.
     * @return map of cluster elements - note that this is a copy of the original structure.
     */
    @SuppressWarnings("unchecked")
    public HashMap<CIMReference, CIMInstance> getMyBorderAreaMap() { return (HashMap<CIMReference, CIMInstance>)myBorderAreaMap.clone(); }

    /**
     * Get the value of the instance of the cluster element specified, irrespective of the cluster area a particular element may be in.
     * @param aReference // cluster element instance to search
     * @return instance contained - the returned object is read-only - or <code>null</code> if there is no instance attached.
     */
    public CIMInstance findClusterInstance(CIMReference aReference)
    {
        // A null result means either absent or present without instance, which is why the border
        // area is tried as well. A reference is kept out of both spaces at once by the add and
        // exchange checks. Use containsClusterElement() to tell absence apart from a missing
        // instance.
        CIMInstance result = myInnerSpaceMap.get(aReference);
        if (result == null)
        // no instance in inner space, also try the border area
        {
            result = myBorderAreaMap.get(aReference);
        }
        return  result;
    }

    /**
     * Get the inner space instance of the inner space cluster element specified.
     * @param aReference // cluster element inner space instance to search
     * @return instance contained - the returned object is read-only - or <code>null</code> if there is no instance attached.
     */
    public CIMInstance findInnerSpaceClusterInstance(CIMReference aReference)
    {
        return  myInnerSpaceMap.get(aReference);
    }

    /**
     * Get the border area instance of the cluster element specified.
     * @param aReference // cluster element border area instance to search
     * @return instance contained - the returned object is read-only - or <code>null</code> if there is no instance attached.
     */
    public CIMInstance findBorderAreaClusterInstance(CIMReference aReference)
    {
        return myBorderAreaMap.get(aReference);
    }
    
    /**
     * Check whether a particular cluster element exists in the complete cluster, i.e. inner and border area.
     * @param aReference // reference to search
     * @return flag whether the cluster element exists in the cluster.
     * @see #containsInnerSpaceClusterElement(CIMReference)
     * @see #containsBorderAreaClusterElement(CIMReference)
     * @see #sizeOfCluster()
     */
    public boolean containsClusterElement(CIMReference aReference)
    {
        if (myInnerSpaceMap.containsKey(aReference)) return true;
        // not in inner space, also try the border area
        return myBorderAreaMap.containsKey(aReference);
    }

    /**
     * Check whether a particular cluster element exists in the inner area.
     * @param aReference // reference to search
     * @return flag whether the cluster element exists in the inner space.
     * @see #containsBorderAreaClusterElement(CIMReference)
     * @see #containsClusterElement(CIMReference)
     * @see #sizeOfInnerSpace()
     */
    public boolean containsInnerSpaceClusterElement(CIMReference aReference)
    {
        return  myInnerSpaceMap.containsKey(aReference);
    }

    /**
     * Check whether a particular cluster element exists in the border area.
     * @param aReference // reference to search
     * @return flag whether the cluster element exists in the border area.
     * @see #containsInnerSpaceClusterElement(CIMReference)
     * @see #containsClusterElement(CIMReference)
     * @see #sizeOfBorderArea()
     */
    public boolean containsBorderAreaClusterElement(CIMReference aReference)
    {
        return  myBorderAreaMap.containsKey(aReference);
    }

    /**
     * Get the size of the cluster, the sum of the elements in the inner and border areas.
     * @return // size of the cluster
     * @see #sizeOfInnerSpace()
     * @see #sizeOfBorderArea()
     */
    public int sizeOfCluster() { return myInnerSpaceMap.size() + myBorderAreaMap.size(); }

    /**
     * Get the size of the inner space.
     * @return // size of the inner space map
     * @see #sizeOfCluster()
     * @see #sizeOfBorderArea()
     */
    public int sizeOfInnerSpace() { return myInnerSpaceMap.size(); }

    /**
     * Get the size of the border area.
     * @return // size of the border area
     * @see #sizeOfCluster()
     * @see #sizeOfInnerSpace()
     */
    public int sizeOfBorderArea() { return myBorderAreaMap.size(); }
    
    /**
     * Copy this ClusterDescription and switch all references and instances to the object server and namespace passed in.
     * This returns a new created ClusterDescription object, leaving the current one unchanged.
     * @param objectServer // host part
     * @param nameSpace // namespace
     * @return a new ClusterDescription object with the switched references and instances
     */
    public ClusterDescription createTransformedClusterDescription(ElementName objectServer, CIMNamespace nameSpace)
    {
        // The copy shares the same cluster definition object. Its fields are filled directly,
        // without the add preconditions or read-only marking. The start reference is switched
        // unconditionally, so this cluster must be initialized.
        ClusterDescription result = new ClusterDescription(myClusterDefinition);
        // copy start reference
        result.myStartReference = switchRefCimPath(myStartReference, objectServer, nameSpace);
        // copy cluster reference set
        for (CIMReference nextRef : myClusterReferenceSet)
        {
            result.myClusterReferenceSet.add(switchRefCimPath(nextRef, objectServer, nameSpace));
        }
        // copy inner space
        for (Entry<CIMReference, CIMInstance> nextMapEntry : myInnerSpaceMap.entrySet())
        {
            CIMReference nextMapRef = nextMapEntry.getKey();
            CIMInstance nextMapInst = nextMapEntry.getValue();
            result.myInnerSpaceMap.put(switchRefCimPath(nextMapRef, objectServer, nameSpace),
                    switchInstCimPath(nextMapInst, objectServer, nameSpace, nextMapRef));
        }
        // copy border area
        for (Entry<CIMReference, CIMInstance> nextMapEntry : myBorderAreaMap.entrySet())
        {
            CIMReference nextMapRef = nextMapEntry.getKey();
            CIMInstance nextMapInst = nextMapEntry.getValue();
            result.myBorderAreaMap.put(switchRefCimPath(nextMapRef, objectServer, nameSpace),
                    switchInstCimPath(nextMapInst, objectServer, nameSpace, nextMapRef));
        }
        // copy other properties of ClusterDescription
        result.myMaxScanDepth = myMaxScanDepth;
        result.myMaxElementCount = myMaxElementCount;
        result.instanceDataFilled = instanceDataFilled;
        result.emptyCluster = emptyCluster;
        result.lastScanReturnCode = lastScanReturnCode;
        return result;
    }
    
    /**
     * Switch an object reference.
     * @param ref to be switched
     * @param objectServer // host part
     * @param nameSpace // namespace
     * @return a new CIMReference
     */
    private CIMReference switchRefCimPath(CIMReference ref, ElementName objectServer, CIMNamespace nameSpace)
    {
        // The reference is first normalized against its own host and namespace, then against the
        // new ones. switchInstCimPath() uses the same pair of flag sets.
        CIMReference result = ref.getNormalized(ref.getHost(), ref.getNamespace(), false, true, true);
        return result.getNormalized(objectServer, nameSpace, true, true, false);
    }
    
    /**
     * Switch references of an object instance. A <code>null</code> instance remains <code>null</code>.
     * @param inst instance whose references should be switched
     * @param objectServer // host part
     * @param nameSpace // namespace
     * @param ref Reference for which the instance shall be switched
     * @return a new CIMInstance
     */
    private CIMInstance switchInstCimPath(CIMInstance inst, ElementName objectServer, CIMNamespace nameSpace, CIMReference ref)
    {
        // Elements loaded without instance keep a null instance in the copy.
        if (inst == null) return null;
        // The first step uses the host and namespace of the unswitched map key. The caller must
        // therefore pass the key before it is switched.
        CIMInstance result = (CIMInstance)inst.normalizeReferences(ref.getHost(), ref.getNamespace(), false, true, true);
        return (CIMInstance)result.normalizeReferences(objectServer, nameSpace, true, true, false);
    }

    /**
     * Merges two clusters with the same start element, and create a new cluster
     * containing the merge results of this cluster.
     * @param aMergeCluster // cluster whose references and instances shall be merged in
     * @return new cluster containing the merged elements
     * @throws CIMException // error during cluster merge
     * @see #clone()
     */
    public ClusterDescription createMergedClusterDescription(ClusterDescription aMergeCluster) throws CIMException
    {
        // Both start references are dereferenced below by clone() and
        // createTransformedClusterDescription(), so uninitialized clusters are rejected first.
        if (myStartReference == null)
        // cluster not initialized in this object
        {
            throw new CIMException("Cluster merge method called for non initialized cluster {0}", new Object[] { this });
        }
        if (aMergeCluster.myStartReference == null)
        // cluster not initialized in the object to be merged
        {
            throw new CIMException("Cluster merge method called for the non initialized cluster {0}", new Object[] { aMergeCluster });
        }
        if (!myStartReference.equals(aMergeCluster.myStartReference, false, false, true, true, true))
        // start elements are not equal
        {
            throw new CIMException("Cluster start elements must not differ for merge (source = {0}, target = {1})",
                    new Object[] { aMergeCluster, this });
        }
        // The merge works on a copy, so this cluster is left unchanged. The copy shares its
        // element and instance objects with this cluster.
        ClusterDescription result = clone();
        // transform the source merge cluster and normalize all references to those of the target
        ClusterDescription transformedSource = aMergeCluster.createTransformedClusterDescription(myStartReference.getHost(), myStartReference.getNamespace());
        // mergeElements() looks up the target maps by source keys. It therefore works on the
        // source rebased to the host and namespace of this start reference.
        mergeElements(transformedSource, result);
        if (logger.isLogging(Level.DEBUG))
        {
            logger.debug("Cluster merge finished successfully, the merge result is as follows.", null);
            result.logScanResult(true);
        }
        
        return result;
    }

    /**
     * Merge the content of the source ClusterDescription into the target ClusterDescription,
     * where existing target instances are taken as base for the merge.
     * @param sourceCluster // source cluster
     * @param targetCluster // target cluster
     * @throws CIMException // error during merge
     */
    private void mergeElements(ClusterDescription sourceCluster, ClusterDescription targetCluster) throws CIMException
    {
        // target cluster is empty, but the source cluster is not
        if (targetCluster.isEmptyCluster() && (!sourceCluster.isEmptyCluster()))
        {
            // "copy" the start element instance of the source to the target
            targetCluster.init(myStartReference, sourceCluster.findInnerSpaceClusterInstance(myStartReference));
        }
        
        // copy inner space
        for (Entry<CIMReference, CIMInstance> nextSourceMapEntry : sourceCluster.myInnerSpaceMap.entrySet())
        {
            // This runs after an empty target has been re-initialized above. Without that step
            // every add would be refused with CALLER_ERROR, since adds to an empty cluster are not
            // allowed.
            CIMInstance mergedInstance = getMergedSourceElement(targetCluster, nextSourceMapEntry, true);
            // A source element that sits in the other space of the target fails here with
            // SPACE_AMBIGUITY, because existsInTarget only checks the same space. Null results are
            // skipped: a source element without instance is not added, and an existing target
            // entry keeps its own state.
            if (mergedInstance != null) targetCluster.addInnerSpaceElement(nextSourceMapEntry.getKey(), mergedInstance);
        }
        // copy border area
        for (Entry<CIMReference, CIMInstance> nextSourceMapEntry : sourceCluster.myBorderAreaMap.entrySet())
        {
            CIMInstance mergedInstance = getMergedSourceElement(targetCluster, nextSourceMapEntry, false);
            if (mergedInstance != null) targetCluster.addBorderAreaElement(nextSourceMapEntry.getKey(), mergedInstance);
        }
    }

    /**
     * Get the merged source element where the target instance is taken as base for the merge.
     * @param targetCluster // target cluster ClusterDescription
     * @param nextSourceMapEntry // source map entry to be merged
     * @param innerElement // flag whether the element is from the inner space
     * @return merged instance, or <code>null</code> if there is nothing to merge
     * @throws CIMException // error during merge
     */
    private CIMInstance getMergedSourceElement(ClusterDescription targetCluster,
            Entry<CIMReference, CIMInstance> nextSourceMapEntry, boolean innerElement) throws CIMException
    {
        // logic:
        // if target cluster does not contain reference -> take the source instance
        // if target cluster contains reference:
        // 1) target instance exists -> merge source into a writable copy of the target instance
        // 2) target instance is null -> take the source instance
        CIMReference nextSourceMapRef = nextSourceMapEntry.getKey();
        CIMInstance nextSourceMapInst = nextSourceMapEntry.getValue();
        CIMInstance nextMergedInstance = null;
        boolean existsInTarget = innerElement ? targetCluster.myInnerSpaceMap.containsKey(nextSourceMapRef)
                : targetCluster.myBorderAreaMap.containsKey(nextSourceMapRef);
        if (existsInTarget)
        {
            CIMInstance nextTargetMapInst = innerElement ? targetCluster.myInnerSpaceMap.get(nextSourceMapRef)
                    : targetCluster.myBorderAreaMap.get(nextSourceMapRef);
            if (nextTargetMapInst != null)
            {
                // getWritable() yields the copy that is merged, so the read-only target instance
                // stays untouched. That instance is shared with this cluster through clone().
                if (nextSourceMapInst != null)
                {
                    // clone the target instance
                    nextMergedInstance = (CIMInstance)nextTargetMapInst.getWritable();
                    // merge source instance into target clone
                    nextMergedInstance.merge(nextSourceMapInst);
                }
            }
            else if (nextSourceMapInst != null)
            {
                nextMergedInstance = nextSourceMapInst;
            }
        }
        else
        {
            // source instance can be used
            nextMergedInstance = nextSourceMapInst;
        }
        return nextMergedInstance;
    }

    /**
     * Initialize internal data structures for one cluster scan with a particular start reference.
     * All previously collected elements are cleared.
     * @param startRef // start reference
     * @param startInst // start instance
     * @throws CIMException on misinitialization
     */
    public void init(CIMReference startRef, CIMInstance startInst)
        throws CIMException
    {
        // This check runs before anything is cleared, so a failed init leaves the previous cluster
        // content intact.
        if (!startRef.hasFullPath())
        // no start reference object path means we cannot initialize the cluster - paranoia check
        {
            throw new CIMException("Program error, cluster cannot be initialized with a relative reference: {0}",
                    new Object[] { startRef });
        }
        // The reference is copied before freezing, so the caller's object stays writable and
        // independent of the start reference.
        myStartReference = (CIMReference)startRef.clone();
        myStartReference.setReadOnly();
        // clear existing sets and maps
        myClusterReferenceSet.clear();
        myInnerSpaceMap.clear();
        myBorderAreaMap.clear();
        // With a null start instance, the start reference is stored only as myStartReference. It
        // is not in the set or the maps, so size() and sizeOfCluster() return 0.
        if (startInst == null)
        {
            emptyCluster = true;
            instanceDataFilled = false;
        }
        else
        {
            emptyCluster = false;
            // scan() overwrites this with its fillInstances argument right after init(). A merge
            // that re-initializes an empty target keeps it true.
            instanceDataFilled = true;
            // The instance is copied and frozen, so later changes to the caller's object do not
            // reach the cluster.
            CIMInstance startInstClone = (CIMInstance)startInst.clone();
            startInstClone.setReadOnly();
            // add to inner space if filled
            myClusterReferenceSet.add(myStartReference);
            myInnerSpaceMap.put(myStartReference, startInstClone);
        }
        if (logger.isLogging(Level.DEBUG)) logger.debug("Cluster description initialized with start element {0}.",
                new Object[] { startRef.toString(false, false, true, true) });
    }

    /**
     * Add element to the inner space of the cluster.
     * This operation is only allowed if the cluster is not empty and the element is not part of the border area.
     * @param aRef // reference to be added
     * @param anInst // Instance to be added (or <code>null</code>, no instance set then)
     * @throws CIMException on modification failure
     */
    public void addInnerSpaceElement(CIMReference aRef, CIMInstance anInst) throws CIMException
    {
        // check if register operation preconditions are fulfilled
        checkInnerSpaceModifyConditions(aRef, aRef);
        // The caller's own reference is frozen, not a copy. The set and map hash on it, so it must
        // not change after insertion.
        aRef.setReadOnly();
        if (anInst == null)
        {
            // A single element without instance clears the flag for the whole cluster. Only init()
            // and scan() set it again.
            instanceDataFilled = false;
        }
        else
        {
            anInst.setReadOnly();
        }
        // put the reference and instance objects in the relevant structures
        myClusterReferenceSet.add(aRef);
        myInnerSpaceMap.put(aRef, anInst);
        if (logger.isLogging(Level.FINE)) logger.fine("Inner space element {0} added.",
                new Object[] { aRef.toString(false, false, true, true) });
    }

    /**
     * Add element to the border area of the cluster.
     * This operation is only allowed if the cluster is not empty and the element is not part of the inner space.
     * @param aRef // reference to be added
     * @param anInst // Instance to be added (or <code>null</code>, no instance set then)
     * @throws CIMException on modification failure
     */
    public void addBorderAreaElement(CIMReference aRef, CIMInstance anInst) throws CIMException
    {
        // check if register operation preconditions are fulfilled
        checkBorderAreaModifyConditions(aRef, aRef);
        aRef.setReadOnly();
        if (anInst == null)
        {
            instanceDataFilled = false;
        }
        else
        {
            anInst.setReadOnly();
        }
        // put the reference and instance objects in the relevant structures
        myClusterReferenceSet.add(aRef);
        myBorderAreaMap.put(aRef, anInst);
        if (logger.isLogging(Level.FINE)) logger.fine("Border area element {0} added.",
                new Object[] { aRef.toString(false, false, true, true) });
    }

    /**
     * Exchange the start reference with another element of the inner space.
     * @param aNewStartRef // new start reference, must have a full path
     * @throws CIMException if the reference is relative or not part of the inner space
     */
    public void exchangeStartReference(CIMReference aNewStartRef) throws CIMException
    {
        if (!aNewStartRef.hasFullPath())
        // no start reference object path means we cannot initialize the cluster
        {
            throw new CIMException("Failed to exchange the start reference with {0}; reference must not be relative",
                    new Object[] { aNewStartRef });
        }
        // check if exchange preconditions are fulfilled
        if (!myInnerSpaceMap.containsKey(aNewStartRef))
        // new reference is not part of the inner space
        {
            // An empty cluster has an empty inner space, so the start reference of an empty
            // cluster can never be exchanged.
            throw new CIMException("Failed to exchange the start reference with {0}; element is not part of inner space",
                    new Object[] { aNewStartRef });
        }
        // The start reference is copied, then frozen, so it is independent of the caller's object.
        myStartReference = (CIMReference)aNewStartRef.clone();
        myStartReference.setReadOnly();
    }

    /**
     * Exchange an element in the inner space of the cluster.
     * This operation is only allowed if the cluster is not empty and the element has been added yet.
     * @param anOldRef // reference to be exchanged
     * @param aNewRef // new reference of the element
     * @param aNewInst // new instance of the object (may be <code>null</code>)
     * @return old object instance contained for the object reference provided
     * @throws CIMException on modification failure
     */
    public CIMInstance exchangeInnerSpaceElement(CIMReference anOldRef, CIMReference aNewRef, CIMInstance aNewInst) throws CIMException
    {
        // check if register operation preconditions are fulfilled
        checkInnerSpaceModifyConditions(anOldRef, aNewRef);
        // take old instance from old structures
        if (!myInnerSpaceMap.containsKey(anOldRef))
        // element not found
        {
            throw new CIMException("Object {0} not found in inner space, object cannot be exchanged", new Object[] { anOldRef });
        }
        CIMInstance oldInstance = myInnerSpaceMap.remove(anOldRef);
        aNewRef.setReadOnly();
        if (aNewInst == null)
        {
            instanceDataFilled = false;
        }
        else
        {
            aNewInst.setReadOnly();
        }
        // put the reference and instance objects in the relevant structures
        if (!anOldRef.equals(aNewRef))
        {
            // don't do this exchange if old and new are equal
            myClusterReferenceSet.remove(anOldRef);
            // The set changes only for differing references. The map entry is always re-put, since
            // the old key was removed above.
            myClusterReferenceSet.add(aNewRef);
        }
        myInnerSpaceMap.put(aNewRef, aNewInst);
        if (logger.isLogging(Level.FINE)) logger.fine("Inner space element {0} exchanged with {1}.",
                new Object[] { anOldRef.toString(false, false, true, true), aNewRef.toString(false, false, true, true) });
        return oldInstance;
    }

    /**
     * Exchange an element in the border area of the cluster.
     * This operation is only allowed if the cluster is not empty and the element has been added yet.
     * @param anOldRef // reference to be exchanged
     * @param aNewRef // new reference of the element
     * @param aNewInst // new instance of the object (may be <code>null</code>)
     * @return old object instance contained for the object reference provided
     * @throws CIMException on modification failure
     */
    public CIMInstance exchangeBorderAreaElement(CIMReference anOldRef, CIMReference aNewRef, CIMInstance aNewInst) throws CIMException
    {
        // check if register operation preconditions are fulfilled
        checkBorderAreaModifyConditions(anOldRef, aNewRef);
        // take old instance from old structures
        if (!myBorderAreaMap.containsKey(anOldRef))
        // element not found
        {
            throw new CIMException("Object {0} not found in border area, object cannot be exchanged", new Object[] { anOldRef });
        }
        CIMInstance oldInstance = myBorderAreaMap.remove(anOldRef);
        aNewRef.setReadOnly();
        if (aNewInst == null)
        {
            instanceDataFilled = false;
        }
        else
        {
            aNewInst.setReadOnly();
        }
        // put the reference and instance objects in the relevant structures
        if (!anOldRef.equals(aNewRef))
        {
            // do this exchange only if old and new ref are different
            myClusterReferenceSet.remove(anOldRef);
            myClusterReferenceSet.add(aNewRef);
        }
        myBorderAreaMap.put(aNewRef, aNewInst);
        if (logger.isLogging(Level.FINE)) logger.fine("Border area element {0} exchanged with {1}.",
                new Object[] { anOldRef.toString(false, false, true, true), aNewRef.toString(false, false, true, true) });
        return oldInstance;
    }

    /**
     * Check preconditions for inner space add/exchange operation. Throws an exception if the cluster is empty,
     * the element is part of the border area or the maximum element count is exceeded.
     * @param anOldRef // reference to be exchanged
     * @param aNewRef // new reference
     * @throws CIMException // if a precondition is violated
     */
    private void checkInnerSpaceModifyConditions(CIMReference anOldRef, CIMReference aNewRef) throws CIMException
    {
        // An empty cluster refuses every add and exchange. Only init() with a start instance makes
        // it non-empty again.
        if (emptyCluster)
        {
            lastScanReturnCode = ScanReturnCode.CALLER_ERROR;
            throw new CIMException("Adding object {0} to an empty cluster is not allowed", new Object[] { aNewRef });
        }
        if (myBorderAreaMap.containsKey(aNewRef))
        // already contained in border area
        {
            lastScanReturnCode = ScanReturnCode.SPACE_AMBIGUITY;
            if (logger.isLogging(Level.DEBUG)) logger.debug("Object {0} is already part of the border area", new Object[] { aNewRef });
            throw new CIMException("Object {0} is already part of the border area", new Object[] { aNewRef });
        }
        // an exchange with a different reference replaces an existing element, so the set may already be at the limit
        int maxCount = anOldRef.equals(aNewRef) ? myMaxElementCount : myMaxElementCount + 1;
        // With the default limit of 20000, an add at size 20000 is refused (20000 >= 20000), so a
        // cluster holds at most 20000 elements. An exchange to a different reference at size 20000
        // still passes (20000 < 20001), because the set size does not grow.
        if (myClusterReferenceSet.size() >= maxCount)
        {
            lastScanReturnCode = ScanReturnCode.MAX_COUNT_REACHED;
            if (logger.isLogging(Level.DEBUG)) logger.debug("Maximum element count {0} exceeded with inner space object {1}",
                    new Object[] { String.valueOf(myMaxElementCount), aNewRef });
            throw new CIMException("Maximum element count {0} exceeded with inner space object {1}",
                    new Object[] { String.valueOf(myMaxElementCount), aNewRef });
        }
    }

    /**
     * Check preconditions for border area add/exchange operation. Throws an exception if the cluster is empty,
     * the element is part of the inner space or the maximum element count is exceeded.
     * @param anOldRef // reference to be exchanged
     * @param aNewRef // new reference
     * @throws CIMException // if a precondition is violated
     */
    private void checkBorderAreaModifyConditions(CIMReference anOldRef, CIMReference aNewRef) throws CIMException
    {
        if (emptyCluster)
        {
            lastScanReturnCode = ScanReturnCode.CALLER_ERROR;
            throw new CIMException("Adding object {0} to an empty cluster is not allowed", new Object[] { aNewRef });
        }
        if (myInnerSpaceMap.containsKey(aNewRef))
        // already contained in inner space
        {
            lastScanReturnCode = ScanReturnCode.SPACE_AMBIGUITY;
            if (logger.isLogging(Level.DEBUG)) logger.debug("Object {0} is already part of the inner space", new Object[] { aNewRef });
            throw new CIMException("Object {0} is already part of the inner space", new Object[] { aNewRef });
        }
        int maxCount = anOldRef.equals(aNewRef) ? myMaxElementCount : myMaxElementCount + 1;
        if (myClusterReferenceSet.size() >= maxCount)
        {
            lastScanReturnCode = ScanReturnCode.MAX_COUNT_REACHED;
            if (logger.isLogging(Level.DEBUG)) logger.debug("Maximum element count {0} exceeded with border area object {1}",
                    new Object[] { String.valueOf(myMaxElementCount), aNewRef });
            throw new CIMException("Maximum element count {0} exceeded with border area object {1}",
                    new Object[] { String.valueOf(myMaxElementCount), aNewRef });
        }
    }

    @Override
    public String toString()
    {
        StringBuilder resBuilder = new StringBuilder();
        // Only the class name of the definition is printed, not its content.
        resBuilder.append("Cluster of type ").append(myClusterDefinition.getClass().getName()).append(PRISEP);
        resBuilder.append("Startelement=").append(myStartReference).append(PRISEP);
        if (emptyCluster)
        {
            resBuilder.append("Cluster is empty").append(PRISEP);
        }
        else
        {
            resBuilder.append("Cluster is not empty").append(PRISEP);
        }
        if (instanceDataFilled)
        {
            resBuilder.append("References and instances filled").append(PRISEP);
        }
        else
        {
            resBuilder.append("Only references filled").append(PRISEP);
        }
        resBuilder.append("#Elements=").append(myClusterReferenceSet.size()).append(PRISEP);
        resBuilder.append("#InnerSpace=").append(myInnerSpaceMap.size()).append(PRISEP);
        resBuilder.append("#BorderArea=").append(myBorderAreaMap.size()).append(PRISEP);
        resBuilder.append("Return code of last scan=").append(lastScanReturnCode);
        return resBuilder.toString();
    }

    /**
     * Get the size of the cluster.
     * @return // size of the cluster
     */
    public int size() { return myClusterReferenceSet.size(); }

    /**
     * Clones this ClusterDescription.
     * The start reference is cloned, the reference set and the maps are copied; the contained
     * references and instances are shared with this object.
     * @see java.lang.Object#clone()
     */
    public final ClusterDescription clone()
    {
        try
        {
            ClusterDescription clone = (ClusterDescription)super.clone();
            // The start reference is cloned unconditionally, so the cluster must be initialized
            // before cloning.
            clone.myStartReference = (CIMReference)myStartReference.clone();
            // The getters return new containers with shared contents. Adding to or removing from
            // the clone does not affect this object.
            clone.myClusterReferenceSet = getMyClusterReferenceSet();
            clone.myInnerSpaceMap = getMyInnerSpaceMap();
            clone.myBorderAreaMap = getMyBorderAreaMap();
            return clone;
        }
        catch (CloneNotSupportedException cnse)
        {
            // The class implements Cloneable, so this exception cannot occur. It is wrapped only
            // to satisfy the compiler.
            throw MiscUtil.newRuntimeException(cnse);
        }
    }

    /**
     * Helper method to check if a reference has a key with a particular role, and its reference is equal to the reference passed in.
     * @param associationRef // association reference to check
     * @param entranceRef // expected entrance reference
     * @param entranceRole // expected entrance role
     * @return <code>true</code> if the key role entrance leads to the entrance reference, <code>false</code> otherwise
     */
    public static boolean hasAssociationEntranceRole(CIMReference associationRef, CIMReference entranceRef, ElementName entranceRole)
    {
        Iterator<CIMKey> refIter = associationRef.iterateKeys();
        while (refIter.hasNext()) {
            // check the object references contained in the association
            CIMKey nextRefKey = refIter.next();
            CIMReference nextRefEnd = nextRefKey.getReference();
            // Only keys that hold references count, and the role and the reference must match on
            // the same key.
            if ((nextRefEnd != null) && nextRefKey.getElementName().equals(entranceRole) && nextRefEnd.equals(entranceRef))
                return true;
        }
        return false;
    }

}
