package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Generics;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMMissingAttributeException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A cluster description holds a collection of objects belonging to one cluster. Each cluster contains exactly one cluster start element,
 * objects which lie in the inner cluster space and objects which lie in the cluster border area.
 * 
 * A cluster is empty if it does not have any inner space objects. In this case it also does neither have border area objects nor objects in the
 * outer space.
 * 
 * A cluster is loaded by a level-by-level navigation starting with the start element. Thereby the specific role of inner
 * and outer space objects is computed. Border area objects are the last elements of the navigation line.
 * 
 * Each object is uniquely assigned to the inner space, the border area or the outer space. It is not possible to have an object in both, inner space
 * and border area. Thus the space assignment that was reached first during navigation wins. Any duplicate object and the objects necessarily following
 * it are not stored in the cluster.
 * 
 * A cluster is additionally qualified by the following characteristics:<br/>
 * <ul>
 * <li>Instance data has been retrieved and is available in the cluster.</li> <li>The cluster object collection is empty.</li> </ul> These two characteristics
 * define the following four cluster contents:
 * <ul>
 * <li>References AND instances are filled and the cluster is not empty.</li>
 * <li>References AND instances are filled and the cluster is empty (cluster description contains just the non-zero definition reference of the
 * start element).</li>
 * <li>Only references are filled and the cluster is not empty.</li>
 * <li>Only references are filled and the cluster is empty (cluster description contains just the non-zero definition reference of the start element).</li>
 * </ul>
 */
public class ClusterDescription {

  /**
   * Logger
   */
  private final static Logger logger = Logger.getLogger(ClusterDescription.class.getName());

  
  /**
   * Specifies possible returncodes at the end of the scan procedure.
   */
  public enum ScanReturnCode {
    /**
     * UNDEFINED lasts until the first load or scan. Most other codes are set just before an
     * exception is thrown.
     */
    UNDEFINED, SUCCESS, READ_ERROR, START_INSTANCE_NOT_FOUND, INSTANCE_NOT_FOUND, 
    SPACE_AMBIGUITY, MAX_DEPTH_REACHED, MAX_COUNT_REACHED, INTERNAL_ERROR, CALLER_ERROR
  }
  

  /**
   * Used to specify the cluster type
   */
  private final ClusterDefinition myClusterDefinition;

  /**
   * Used to refer to the start element
   */
  private CIMReference myStartReference = null;

  /**
   * All references of the loaded cluster
   */
  private final HashSet<CIMReference> myClusterReferenceSet = new HashSet<CIMReference>();

  /**
   * All elements belonging to the inner cluster space. The map key is the CIM reference and the map value is the corresponding CIM instance.
   */
  private final HashMap<CIMReference, CIMInstance> myInnerSpaceMap = new HashMap<CIMReference, CIMInstance>();

  /**
   * All elements belonging to the cluster border area. The map key is the CIM reference and the map value is the corresponding CIM instance.
   */
  private final HashMap<CIMReference, CIMInstance> myBorderAreaMap = new HashMap<CIMReference, CIMInstance>();

  /**
   * Maximum allowed depth for the scanning procedure. Default is 21.
   */
  private int myMaxScanDepth = 21;

  /**
   * Maximum allowed number of elements in a cluster definition. Default is 20000.
   */
  private int myMaxElementCount = 20000;


  /**
   * Whether instance data is filled for the cluster elements
   */
  private boolean instanceDataFilled = false;

  /**
   * Whether the cluster is empty
   */
  private boolean emptyCluster = false;

  /**
   * Return code of the last scan processing
   */
  private ScanReturnCode lastScanReturnCode = ScanReturnCode.UNDEFINED;

  /**
   * Separator used in the string dump
   */
  static final String PRISEP = ", ";

  
  /**
   * Constructor. Specifies the cluster type.
   * 
   * @param aClusterDefinition The cluster definition of this cluster description
   */
  public ClusterDescription(ClusterDefinition aClusterDefinition) {

    // A description is always bound to a definition; it cannot be changed afterwards.
    if (aClusterDefinition == null) {
      throw new CIMMissingAttributeException("{0} must not be null for {1}", new Object[] { "aClusterDefinition", ClusterDescription.class.getName() });
    }

    this.myClusterDefinition = aClusterDefinition;
    
  }


  
  
  /**
   * Loads the cluster with the given start element. If this element does not exist, the cluster will be settled up as empty cluster.
   * 
   * Instance data may be retrieved.
   * 
   * @param aClient The WBEM client to obtain the desired instances
   * @param startRef The reference to the start element the cluster should be loaded with
   * @param fillInstances Should instances for all references be retrieved?
   * @throws CIMException
   */
  public void load(WBEMClient aClient, CIMReference startRef, boolean fillInstances) throws CIMException {

    // Set default value
    lastScanReturnCode = ScanReturnCode.READ_ERROR;

    // Does the start element exist?
    boolean startElemExists = false;
    try {
      startElemExists = aClient.exists(startRef);
    } catch (CIMException ce) {
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("CIM exception during existence check of source start element {0}.", new Object[] { startRef }, ce);
      }
      // The return code stays READ_ERROR when the existence check fails.
      throw ce;
    }

    // A missing start element is not an error. The cluster is set up as empty, with SUCCESS and
    // instanceDataFilled false, whatever fillInstances was.
    if (startElemExists == true) {
      scan(aClient, startRef, fillInstances);
    } else {
      init(startRef, (CIMInstance)null);
      lastScanReturnCode = ScanReturnCode.SUCCESS;
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("Empty cluster loaded for start element {0}.", new Object[] { startRef });
      }
    }
  }

  
  
  
  /**
   * Starts scanning for the given start element. If the start instance cannot be retrieved, an exception is thrown.
   * 
   * @param aClient The WBEM client to obtain the desired instances
   * @param startRef The reference to the start element the cluster should be loaded with
   * @param fillInstances Should instances for all references be retrieved?
   * @throws CIMException
   */
  public void scan(WBEMClient aClient, CIMReference startRef, boolean fillInstances) throws CIMException {

    // Set default value
    lastScanReturnCode = ScanReturnCode.READ_ERROR;

    
    // Get the start instance
    CIMInstance startInst;
    try {
      startInst = getInstanceForRef(aClient, startRef);
    } catch (CIMException ce) {
      // getInstanceForRef sets INSTANCE_NOT_FOUND before it throws; for the start element this is
      // reported as START_INSTANCE_NOT_FOUND. Other failures keep the code set at the top or by
      // the callee.
      if (lastScanReturnCode.equals(ScanReturnCode.INSTANCE_NOT_FOUND)) {
        lastScanReturnCode = ScanReturnCode.START_INSTANCE_NOT_FOUND;
      }
      throw ce;
    }

    
    // Startinstance exists, fill cluster
    init(startRef, startInst);
    // Overrides the flag that init set to true, so later elements get their instances fetched only
    // when requested. The start instance is always fetched, even with fillInstances false. The
    // level-1 scan below works on copies of the maps' key sets, so adding elements while iterating
    // does not touch the set being walked.
    instanceDataFilled = fillInstances;
    
    // New cluster, start with cluster level 1
    scanNextClusterLevel(aClient, getMyInnerSpaceMap().keySet(), getMyBorderAreaMap().keySet(), 1, fillInstances);

    // Reached only when the whole scan completed. Any exception above leaves a partly filled
    // cluster, with the return code telling why it stopped.
    lastScanReturnCode = ScanReturnCode.SUCCESS;
    if (logger.isLogging(Level.DEBUG)) {
      logScanResult();
    }
  }


  
  /**
   * Recursive method to scan for all references of an object belonging to the given cluster kind. Starts with the given references in the inner and
   * the border area. Works recursively one level at a time. If further references are detected, they get stored based upon the cluster definition
   * rule set.
   * 
   * @param aClient The WBEM client to obtain the desired instances
   * @param innerScanRefList List of references which lie in the inner space and still have to be processed
   * @param borderScanRefList List of references which lie in the border area and still have to be processed
   * @param scanLevel The actual level which shall be scanned
   * @param fillInstances Should instances for all references be retrieved?
   * @throws CIMException
   */
  private void scanNextClusterLevel(WBEMClient aClient, Set<CIMReference> innerScanRefList, Set<CIMReference> borderScanRefList, int scanLevel,
      boolean fillInstances) throws CIMException {

    // References which have to be scanned are collected and any cluster element is added to the result list in order to descend into it
    HashSet<CIMReference> nextInnerSet = new HashSet<CIMReference>();
    // An element enters a next-level set only in the call that adds it to the cluster. Since
    // collected elements are skipped afterwards, each element is scanned at most once.
    HashSet<CIMReference> nextBorderSet = new HashSet<CIMReference>();

    if (logger.isLogging(Level.FINE)) {
      logger.fine("Entering cluster scan depth {0} with {1} + {2} references.", new Object[] { String.valueOf(scanLevel), String.valueOf(innerScanRefList.size()), String.valueOf(borderScanRefList.size()) });
    }


    // Escape possible endless loop
    if (scanLevel > myMaxScanDepth) {
      // With the default depth of 21, levels 1 to 21 are scanned. The call for level 22 happens
      // only if level 21 still collected new references, and it throws. The elements collected so
      // far stay in the cluster.
      lastScanReturnCode = ScanReturnCode.MAX_DEPTH_REACHED;
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("Cluster scan stopped because maximum scan depth of {0} is exceeded.", new Object[] { String.valueOf(myMaxScanDepth) });
      }
      throw new CIMException("Maximum scan depth of {0} is exceeded", new Object[] { String.valueOf(myMaxScanDepth) });
    }
    
    
    // Inner references of a level are processed before border references. Because the first space
    // assignment wins, an object reachable from both sides in one level is placed as seen from the
    // inner side.
    for (CIMReference innerStartRef : innerScanRefList) {
      processNextReferences(aClient, innerStartRef, true, nextInnerSet, nextBorderSet);
    }
    for (CIMReference borderStartRef : borderScanRefList) {
      processNextReferences(aClient, borderStartRef, false, nextInnerSet, nextBorderSet);
    }

    // Are there still new references to scan?
    if ((nextInnerSet.size() == 0) && (nextBorderSet.size() == 0)) {
      if (logger.isLogging(Level.FINE)) {
        logger.fine("Cluster scan stopped at level {0} because no further references have been collected.", new Object[] { String.valueOf(scanLevel) });
      }
      // The recursion depth is bounded by myMaxScanDepth, as each level adds one call.
      return;
    }

    // Next recursive loop with updated lists
    scanNextClusterLevel(aClient, nextInnerSet, nextBorderSet, scanLevel + 1, fillInstances);

  }

  
  
  /**
   * Single cluster scan processing method based upon a given start reference.
   * 
   * @param aClient The WBEM client to obtain the desired instances
   * @param startRef Startreference for the next level reference collection
   * @param startInside Is the start element a cluster inner?
   * @param nextInnerSet Next level reference collector for inner elements
   * @param nextBorderSet Next level reference collector for border elements
   * @throws CIMException
   */
  private void processNextReferences(WBEMClient aClient, CIMReference startRef, boolean startInside, HashSet<CIMReference> nextInnerSet,
      HashSet<CIMReference> nextBorderSet) throws CIMException {
    
    // Get all references for the current ref from the CIM server
    ClusterDefinition.ClusterSpaceCategory startRefCategory = startInside?ClusterDefinition.ClusterSpaceCategory.CLUSTER_INNER_SPACE:ClusterDefinition.ClusterSpaceCategory.CLUSTER_BORDER_AREA;
    // Both filters are null, so every association that refers to startRef is returned. Their
    // reference-valued keys are the association ends followed below.
    CIMElementList<CIMReference> nextRefList = aClient.referenceNames(startRef, null, null);
    
    for (CIMReference nextRef : nextRefList) {

      // Every collected object, inner or border, is skipped here. This keeps the first space
      // assignment and stops descending again into objects already scanned.
      if (isAlreadyCollected(nextRef) == true) {
        if (logger.isLogging(Level.FINE)) {
          logger.fine("Reference {0} has been already collected.", new Object[] { nextRef });
        }
        continue;
      }

      // Determine space type
      ClusterDefinition.ClusterSpaceCategory nextRefCategory = myClusterDefinition.determineClusterSpaceCategory(nextRef, startRef, startRefCategory, aClient);
      if (nextRefCategory == ClusterDefinition.ClusterSpaceCategory.CLUSTER_OUTER_SPACE) {
        if (logger.isLogging(Level.FINE)) {
          logger.fine("Reference {0} lies in the outer space.", new Object[] { nextRef });
        }
        continue;
      }

      // Add the next cluster ref and adjust next reference array
      if (handleNewClusterReference(aClient, nextRef, nextRefCategory, startInside, nextInnerSet, nextBorderSet) == true) {

        // The association ends are followed only when the association itself was collected. Ends
        // of an outer-space or uncollected association are never visited.
        Iterator<CIMReference.CIMKey> refIter = nextRef.iterateKeys();
        while (refIter.hasNext()) {
          CIMReference.CIMKey nextRefKey = refIter.next();
          
          CIMReference nextRefEnd = nextRefKey.getReference();
          if (nextRefEnd == null) {
            continue;
          }
          
          // Avoid second instance read and new class determination for new object
          if (startRef.equals(nextRefEnd)) {
            continue;
          }

          if (isAlreadyCollected(nextRefEnd) == true) {
            if (logger.isLogging(Level.FINE)) {
              logger.fine("Reference end {0} has been already collected.", new Object[] { nextRefEnd });
            }
            continue;
          }

          ClusterDefinition.ClusterSpaceCategory nextRefEndCategory = myClusterDefinition.determineClusterSpaceCategory(nextRefEnd, nextRef, nextRefCategory, aClient);
          if (nextRefEndCategory == ClusterDefinition.ClusterSpaceCategory.CLUSTER_OUTER_SPACE) {
            if (logger.isLogging(Level.FINE)) {
              logger.fine("Reference end {0} lies in the outer space.", new Object[] { nextRefEnd });
            }
            continue;
          }

          // Process reference end
          boolean refEndStartInside = nextRefCategory == ClusterDefinition.ClusterSpaceCategory.CLUSTER_INNER_SPACE;
          // The result is not needed here. A collected end is already queued in a next-level set
          // and is scanned one level later.
          handleNewClusterReference(aClient, nextRefEnd, nextRefEndCategory, refEndStartInside, nextInnerSet, nextBorderSet);
        }
      }
    }
  }
  
  
  /**
   * Checks if the given reference has already been collected as part of the cluster.
   * 
   * @param aRef The reference to be checked for containment in the cluster
   * @return TRUE, if the reference is already contained in the cluster, FALSE otherwise
   */
  private boolean isAlreadyCollected(CIMReference aRef) {

    // The reference set holds both inner and border elements, so this covers both spaces.
    if (myClusterReferenceSet.contains(aRef) == true) {
      return true;
    } else {
      return false;
    }
    
  }
  
  
  
  /**
   * Processing method to address any cluster space category switch.
   * 
   * @param aClient  The WBEM client to obtain the desired instances
   * @param newRef The new reference to handle
   * @param newRefCategory Cluster space category of the reference to handle
   * @param startInside Is the start element a cluster inner?
   * @param nextInnerSet Next level reference collector for inner elements
   * @param nextBorderSet Next level reference collector for border elements
   * @return TRUE if the reference has been collected, FALSE otherwise
   * @throws CIMException
   */
  private boolean handleNewClusterReference(WBEMClient aClient, CIMReference newRef, ClusterDefinition.ClusterSpaceCategory newRefCategory, boolean startInside,
      HashSet<CIMReference> nextInnerSet, HashSet<CIMReference> nextBorderSet) throws CIMException {

    boolean result = false;
    
    switch (newRefCategory) {
    case CLUSTER_INNER_SPACE:
      
      // Descend only if start is inside, too
      if (startInside == true) {
        // A failing instance read throws and aborts the whole scan, not just this element.
        CIMInstance newInst = instanceDataFilled?getInstanceForRef(aClient, newRef):null;
        addInnerSpaceElement(newRef, newInst);
        nextInnerSet.add(newRef);
        result = true;
      } else {
        if (logger.isLogging(Level.FINE)) {
          logger.fine("Inner space reference {0} reached via border area element and therefore not collected.", new Object[] { newRef.toString(false, false, true, true) });
        }
      }
      
      break;
      
    case CLUSTER_BORDER_AREA:
      CIMInstance newInst = instanceDataFilled?getInstanceForRef(aClient, newRef):null;
      addBorderAreaElement(newRef, newInst);
      nextBorderSet.add(newRef);
      result = true;
      break;
    // Callers drop outer-space references before calling here, so reaching this case means the
    // category logic is inconsistent. It aborts the scan with INTERNAL_ERROR.
    case CLUSTER_OUTER_SPACE:
      lastScanReturnCode = ScanReturnCode.INTERNAL_ERROR;
      throw new CIMException("Outer space element {0} detected in new reference handler (programming error).", new Object[] { newRef });
    }

    return result;
  }
  
  
  
  
  /**
   * Retrieves the instance for the given reference object.
   * 
   * @param aClient The WBEM client to obtain the desired instances
   * @param aRef The reference to the collected cluster element
   * @return Instance of collected cluster element
   * @throws CIMException
   */
  private CIMInstance getInstanceForRef(WBEMClient aClient, CIMReference aRef) throws CIMException {
    CIMInstance serverInstance = null;

    try {
      serverInstance = aClient.getInstance(aRef, false, true, false, null);
    } catch (CIMCommunicationException cce) {
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("Communication exception during retrieval of object {0}.", new Object[] { aRef }, cce);
      }
      throw cce;
    } catch (CIMException lce) {
      
      // Instance not found (fatal for an instance node including its inner space) ... other errors are fatal, too
      if (lce.getErrorCode() == 6) {
        // scan turns this code into START_INSTANCE_NOT_FOUND when the start element is the one
        // missing.
        lastScanReturnCode = ScanReturnCode.INSTANCE_NOT_FOUND;
        if (logger.isLogging(Level.DEBUG)) {
          logger.debug("Instance not found for object {0}.", new Object[] { aRef }, lce);
        }
        throw lce;
      }

      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("CIM exception during retrieval of object {0}.", new Object[] { aRef }, lce);
      }
      throw lce;
    }
    // A null result is treated like a missing instance.
    if (serverInstance == null) {
      lastScanReturnCode = ScanReturnCode.INSTANCE_NOT_FOUND;
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("NULL instance returned for object {0}.", new Object[] { aRef });
      }
      throw new CIMException("NULL instance returned for object {0}.", new Object[] { aRef });
    }

    return serverInstance;
  }

  
  
  /**
   * Logging of scanning process result.
   */
  private void logScanResult() {
    
    logger.debug("Cluster scan return code is {0}, altogether {1} elements have been collected.", new Object[] { lastScanReturnCode, String.valueOf(myClusterReferenceSet.size()) });

    // Determine collected classes
    HashMap<ElementName, Integer> collClasses = new HashMap<ElementName, Integer>();
    for (CIMReference collRef : myClusterReferenceSet) {
      // Counts collected elements per class name; three references of class A and one of class B
      // give A=3 and B=1.
      Integer cCount = collClasses.get(collRef.getClassName());
      int iCount;
      if (cCount == null) {
        iCount = 1;
      } else {
        iCount = cCount.intValue() + 1;
      }
      collClasses.put(collRef.getClassName(), new Integer(iCount));
    }

    // Log out
    for (Map.Entry<ElementName, Integer> collClassEntry : collClasses.entrySet()) {
      logger.debug("Class {0} collected {1} times.", new Object[] { collClassEntry.getKey(), collClassEntry.getValue() });
    }
  }


  
  
  /**
   * @return the myClusterDefinition
   */
  public ClusterDefinition getMyClusterDefinition() {
    return myClusterDefinition;
  }


  /**
   * @return the myMaxScanDepth
   */
  public int getMyMaxScanDepth() {
    return myMaxScanDepth;
  }


  /**
   * @param myMaxScanDepth the myMaxScanDepth to set
   */
  public void setMyMaxScanDepth(int myMaxScanDepth) {
    this.myMaxScanDepth = myMaxScanDepth;
  }


  /**
   * @return the myMaxElementCount
   */
  public int getMyMaxElementCount() {
    return myMaxElementCount;
  }


  /**
   * @param myMaxElementCount the myMaxElementCount to set
   */
  public void setMyMaxElementCount(int myMaxElementCount) {
    this.myMaxElementCount = myMaxElementCount;
  }


  /**
   * @return the lastScanReturnCode
   */
  public ScanReturnCode getLastScanReturnCode() {
    return lastScanReturnCode;
  }


  /**
   * @return the instanceDataFilled
   */
  public boolean isInstanceDataFilled() {
    return instanceDataFilled;
  }


  /**
   * @return The property emptyCluster
   */
  public boolean isEmptyCluster() {
    return emptyCluster;
  }


  /**
   * @return the myStartReference
   */
  public CIMReference getMyStartReference() {
    return myStartReference;
  }


  /**
   * @return a copy of the myClusterReferenceSet
   */
  public HashSet<CIMReference> getMyClusterReferenceSet() {
    // A shallow copy: callers may change the returned set without affecting the cluster, but the
    // references inside are shared and were made read-only when added.
    return Generics.cast(myClusterReferenceSet.clone());
  }


  /**
   * @return a copy of the myInnerSpaceMap
   */
  public HashMap<CIMReference, CIMInstance> getMyInnerSpaceMap() {
    // scan uses this copy's key set as the level-1 scan list.
    return Generics.cast(myInnerSpaceMap.clone());
  }


  /**
   * @return a copy of the myBorderAreaMap
   */
  public HashMap<CIMReference, CIMInstance> getMyBorderAreaMap() {
    return Generics.cast(myBorderAreaMap.clone());
  }

  
  /**
   * Returns a new ClusterDescription object with the host and namespace of all contained references and instances changed.
   * 
   * @param objectServer the new host
   * @param nameSpace the new namespace
   * @return the new ClusterDescription with transformed CIM elements
   */
  public ClusterDescription createTransformedClusterDescription(ElementName objectServer, CIMNamespace nameSpace) {

    // Create new ClusterDescription object with same ClusterDefinition
    ClusterDescription result = new ClusterDescription(this.myClusterDefinition);
    
    // Clone first element
    result.myStartReference = switchRefCimPath(this.myStartReference, objectServer, nameSpace);
    
    
    // Clone the cluster collection
    for (CIMReference nextRef : this.myClusterReferenceSet) {
      // Set entries and map keys go through the same transformation, so lookups between the set
      // and the maps keep matching in the copy.
      result.myClusterReferenceSet.add(switchRefCimPath(nextRef, objectServer, nameSpace));
    }

    // Clone the inner space map
    for (Map.Entry<CIMReference, CIMInstance> nextMapEntry : this.myInnerSpaceMap.entrySet()) {
      CIMReference nextMapRef = nextMapEntry.getKey();
      CIMInstance nextMapInst = nextMapEntry.getValue();
      // The instance is cleared using the host and namespace of the original key, not the
      // transformed one.
      result.myInnerSpaceMap.put(switchRefCimPath(nextMapRef, objectServer, nameSpace), switchInstCimPath(nextMapInst, objectServer, nameSpace, nextMapRef));
    }
    
    // Clone the border area map
    for (Map.Entry<CIMReference, CIMInstance> nextMapEntry : this.myBorderAreaMap.entrySet()) {
      CIMReference nextMapRef = nextMapEntry.getKey();
      CIMInstance nextMapInst = nextMapEntry.getValue();
      result.myBorderAreaMap.put(switchRefCimPath(nextMapRef, objectServer, nameSpace), switchInstCimPath(nextMapInst, objectServer, nameSpace, nextMapRef));
    }
    
    // Clone result parameter
    result.myMaxScanDepth = this.myMaxScanDepth;
    // The copy starts from constructor defaults, so every field must be copied explicitly here. A
    // newly added field would otherwise revert to its default in the copy.
    result.myMaxElementCount = this.myMaxElementCount;
    result.instanceDataFilled = this.instanceDataFilled;
    result.emptyCluster = this.emptyCluster;
    result.lastScanReturnCode = this.lastScanReturnCode;

    
    // Return the transformed ClusterDescription
    return result;
  }
  
  
  /**
   * Updates a host name and namespace for the given CIM reference object.
   * 
   * @param ref The reference to modify with given ElementName and CIMNamespace
   * @param objectServer the new host
   * @param nameSpace the new namespace
   * @return the reference with the new host and namespace
   */
  private CIMReference switchRefCimPath(CIMReference ref, ElementName objectServer, CIMNamespace nameSpace) {

    // Clear name space and host part
    CIMReference result = ref.getNormalized(ref.getHost(), ref.getNamespace(), false, true, true);
    
    // Set new name space and host part
    result = result.getNormalized(objectServer, nameSpace, true, true, false);
    
    return result;
  }

  
  /**
   * Updates a host name and namespace for the given CIM instance object.
   * 
   * @param inst The instance whose embedded reference properties are updated
   * @param objectServer the new host
   * @param nameSpace the new namespace
   * @param ref The reference of the instance providing the current host and namespace
   * @return the instance with the new host and namespace
   */
  private CIMInstance switchInstCimPath(CIMInstance inst, ElementName objectServer, CIMNamespace nameSpace, CIMReference ref) {

    // References-only clusters hold no instance for an element
    if (inst == null) {
      return null;
    }

    // Clear name space and host part by changing embedded reference properties of inst object
    CIMInstance result = (CIMInstance)inst.normalizeReferences(ref.getHost(), ref.getNamespace(), false, true, true);
    
    // Set new name space and host part by adjusting embedded reference properties again
    result = (CIMInstance)result.normalizeReferences(objectServer, nameSpace, true, true, false);

    return result;
  }

  
  
  /**
   * Initializes cluster description. Clears any formerly cluster settings.
   * 
   * The given reference arguments will be included an maintained in read-only mode (cloned).
   * 
   * @param startRef Start reference
   * @param startInst Start instance
   */
  public void init(CIMReference startRef, CIMInstance startInst) {
    
    // Save ref arguments and maintain immutability
    myStartReference = Generics.cast(startRef.clone());
    // Only the clone is made read-only; the caller's startRef stays writable. The add methods, by
    // contrast, make the passed objects themselves read-only.
    myStartReference.setReadOnly();
    
    // Clear cluster
    myClusterReferenceSet.clear();
    myInnerSpaceMap.clear();
    myBorderAreaMap.clear();

    // Add start element to first position if given (otherwise empty cluster)
    if (startInst == null) {
      // The start reference is kept but not added to the reference set or maps, so an empty
      // cluster reports 0 elements.
      emptyCluster = true;
      instanceDataFilled = false;
    } else {
      emptyCluster = false;
      // scan replaces this value with its fillInstances argument right after init.
      instanceDataFilled = true;

      // Information will be copied an maintained read-only
      CIMInstance startInstClone = Generics.cast(startInst.clone());
      startInstClone.setReadOnly();
      
      // The start element counts toward myMaxElementCount and always lies in the inner space.
      myClusterReferenceSet.add(myStartReference);
      myInnerSpaceMap.put(myStartReference, startInstClone);
    }
    
    if (logger.isLogging(Level.DEBUG)) {
      logger.debug("Cluster description initialized with start element {0}.", new Object[] { startRef.toString(false, false, true, true) });
    }
    
  }
  
  
  
  /**
   * Adds the given object to the inner space element map. If the given object had been added before, the new object will replace the old.
   * 
   * It is not allowed to call this method in order to add inner space elements to an empty cluster.
   * 
   * The given reference arguments will be included an maintained in read-only mode.
   * 
   * @param aRef Object reference
   * @param anInst Object instance. If NULL is provided, it is assumed that no instance data will be available at this cluster definition
   * @throws CIMException
   */
  public void addInnerSpaceElement(CIMReference aRef, CIMInstance anInst) throws CIMException {
    // An empty cluster has only its start reference and accepts no elements; the start element
    // must come from init with an instance.
    if (emptyCluster == true) {
      lastScanReturnCode = ScanReturnCode.CALLER_ERROR;
      throw new CIMException("Adding object {0} to an empty cluster is not allowed",new Object[]{aRef});
    }

    // Re-adding to the same space replaces the map entry, but an object already in the border area
    // is rejected, so no object ever lives in both maps.
    if (myBorderAreaMap.containsKey(aRef) == true) {
      lastScanReturnCode = ScanReturnCode.SPACE_AMBIGUITY;
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("Object {0} is already part of the border area",new Object[]{aRef});  
      }
      throw new CIMException("Object {0} is already part of the border area",new Object[]{aRef});
    }
    
    // Limit safety control
    if (myClusterReferenceSet.size() >= myMaxElementCount) {
      // The check runs before the add, so the cluster holds at most myMaxElementCount elements.
      // With the default of 20000, the element added at size 19999 is accepted and the next one
      // throws. Re-adding an existing element at the limit also throws, even though the set would
      // not grow.
      lastScanReturnCode = ScanReturnCode.MAX_COUNT_REACHED;
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("Maximum element count {0} exceeded with inner space object {1}",new Object[]{String.valueOf(myMaxElementCount), aRef});
      }
      throw new CIMException("Maximum element count {0} exceeded with inner space object {1}",new Object[]{String.valueOf(myMaxElementCount), aRef});
    }

    // Information will be maintained read-only
    aRef.setReadOnly();
    if (anInst == null) {
      // One element without an instance marks the whole cluster as holding references only.
      instanceDataFilled = false;
    } else {
      anInst.setReadOnly();
    }
    
    myClusterReferenceSet.add(aRef);
    myInnerSpaceMap.put(aRef, anInst);
    
    if (logger.isLogging(Level.FINE)) {
      logger.fine("Inner space element {0} added.", new Object[] { aRef.toString(false, false, true, true) });
    }
  }
  
  
  
  /**
   * Adds the given object to the border area element map. If the given object had been added before, the new object will replace the old.
   * 
   * It is not allowed to call this method in order to add border area elements to an empty cluster.
   * 
   * The given reference arguments will be included an maintained in read-only mode.
   * 
   * @param aRef Object reference
   * @param anInst Object instance. If NULL is provided, it is assumed that no instance data will be available at this cluster definition
   * @throws CIMException
   */
  public void addBorderAreaElement(CIMReference aRef, CIMInstance anInst) throws CIMException {
    // An empty cluster has only its start reference and accepts no elements; the start element
    // must come from init with an instance.
    if (emptyCluster == true) {
      lastScanReturnCode = ScanReturnCode.CALLER_ERROR;
      throw new CIMException("Adding object {0} to an empty cluster is not allowed",new Object[]{aRef});
    }

    // Re-adding to the same space replaces the map entry, but an object already in the inner space
    // is rejected, so no object ever lives in both maps.
    if (myInnerSpaceMap.containsKey(aRef) == true) {
      lastScanReturnCode = ScanReturnCode.SPACE_AMBIGUITY;
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("Object {0} is already part of the inner space",new Object[]{aRef});  
      }
      throw new CIMException("Object {0} is already part of the inner space",new Object[]{aRef});
    }
    
    // Limit safety control
    if (myClusterReferenceSet.size() >= myMaxElementCount) {
      lastScanReturnCode = ScanReturnCode.MAX_COUNT_REACHED;
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("Maximum element count {0} exceeded with border area object {1}",new Object[]{String.valueOf(myMaxElementCount), aRef});
      }
      throw new CIMException("Maximum element count {0} exceeded with border area object {1}",new Object[]{String.valueOf(myMaxElementCount), aRef});
    }

    // Information will be maintained read-only
    aRef.setReadOnly();
    if (anInst == null) {
      // One element without an instance marks the whole cluster as holding references only.
      instanceDataFilled = false;
    } else {
      anInst.setReadOnly();
    }
    
    myClusterReferenceSet.add(aRef);
    myBorderAreaMap.put(aRef, anInst);
    
    if (logger.isLogging(Level.FINE)) {
      logger.fine("Border area element {0} added.", new Object[] { aRef.toString(false, false, true, true) });
    }
  }
  
  
  
  
  /**
   * Returns a dump of the instance content. 
   * 
   * @return Dump string
   */
  @Override
  public String toString() {
    
    StringBuilder resBuilder = new StringBuilder();
    // Only the class name of the definition is printed, not its content.
    resBuilder.append("Cluster of type ").append(myClusterDefinition.getClass().getName()).append(ClusterDescription.PRISEP);
    resBuilder.append("Startelement=").append(this.myStartReference).append(ClusterDescription.PRISEP);
    
    if (emptyCluster == true) {
      resBuilder.append("Cluster is empty").append(ClusterDescription.PRISEP);
    } else {
      resBuilder.append("Cluster is not empty").append(ClusterDescription.PRISEP);
    }
    
    if (instanceDataFilled == true) {
      resBuilder.append("References and instances filled").append(ClusterDescription.PRISEP);
    } else {
      resBuilder.append("Only references filled").append(ClusterDescription.PRISEP);
    }
    
    resBuilder.append("#Elements=").append(this.myClusterReferenceSet.size()).append(ClusterDescription.PRISEP);
    resBuilder.append("#InnerSpace=").append(this.myInnerSpaceMap.size()).append(ClusterDescription.PRISEP);
    resBuilder.append("#BorderArea=").append(this.myBorderAreaMap.size()).append(ClusterDescription.PRISEP);
    resBuilder.append("Return code of last scan=").append(lastScanReturnCode);
    
    return resBuilder.toString();
  }


  /**
   * Checks if the given object reference contains a reference key with the given role that leads to the given entrance object.
   * 
   * @param associationRef Candidate association object reference with embedded reference properties
   * @param entranceRef Object reference candidate for the target of the reference property
   * @param entranceRole Desired role of the reference property
   * @return TRUE, if the given "associationRef" contains a reference key with the role "entranceRole" which connects to the object reference "entranceRef"
   */
  public static boolean hasAssociationEntranceRole( CIMReference associationRef, CIMReference entranceRef, ElementName entranceRole) {
    
    // The object reference can be part of a direct or indirect association (association class)
    Iterator<CIMReference.CIMKey> refIter = associationRef.iterateKeys();
    while (refIter.hasNext()) {
      CIMReference.CIMKey nextRefKey = refIter.next();
      
      // Check for the entrance role in the association from the given object to another object
      CIMReference nextRefEnd = nextRefKey.getReference();
      // Keys whose value is not a reference are skipped.
      if (nextRefEnd != null) {
        // Both the role name and the target object must match on the same key.
        if( (nextRefKey.getElementName().equals(entranceRole)) && (nextRefEnd.equals(entranceRef)) ) {
          return true;
        }
      }
    }
    
    return false;
  }
  
}
