package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Builder for cluster transfers.
 */
public class ClusterTransferBuilder extends GenericDeltaBuilder {
  
  private static final Logger logger = Logger.getLogger(ClusterTransferBuilder.class.getName());
  
  private static final String DEFAULT_SUPPLIER_NAME = "ClusterTransferBuilder";

  private final WBEMClient mySourceClient;
  
  /**
   * Counts failures from existence checks, scans, analyses and delta executions together, across
   * all start elements, until refresh resets it to zero.
   */
  private int errorCount = 0;
  
  /**
   * Zero or a negative value means no limit. Otherwise the failure that brings errorCount up to
   * this value throws, e.g. with 3 the third failure aborts the whole build.
   */
  private int maxErrorCount = 0;

  /**
   * Zero or negative leaves the scan depth of each cluster description and analyzer at their own
   * setting.
   */
  private int myMaxScanDepth = 0;
  
  /**
   * Creates an instance of <b>ClusterTransferBuilder</b> with the specified source and target WBEMClient.
   * @param sourceClient Source client
   * @param targetClient Target client
   * @throws CIMException if the builder cannot be created for the target client
   */
  public ClusterTransferBuilder(WBEMClient sourceClient, WBEMClient targetClient)
      throws CIMException {
    super(targetClient);
    
    // The base constructor must run first, so this check can only follow it.
    if (sourceClient == null) {
      throw new IllegalArgumentException("Source client must not be null for class " + ClusterTransferBuilder.class.getName());
    }

    mySourceClient = sourceClient;
  }
  
  /**
   * Builds the target delta for the current data element.
   */
  @Override
  protected void buildDelta() throws CIMException {
    IDelta tDelta = getCurrentDelta();
    // The cast relies on accept having admitted only ClusterTransferData.
    ClusterTransferData tData = (ClusterTransferData)getCurrentData();
    
    if (logger.isLogging(Level.DEBUG)) {
      logger.debug("Building cluster delta for definition {0} from source {1} with {2} start elements.", new Object[] {
          tData.getMyClusterDefinition().getClass().getName(), 
          mySourceClient.toString(),
          String.valueOf(tData.getMyStartRefList().size())});
    }
    
    ClusterDefinition tDefinition = tData.getMyClusterDefinition();
    // All start elements share the one delta from getCurrentDelta; after a failed execution it is
    // cleared before the next element is analyzed.
    for (CIMReference nextStartRef : tData.getMyStartRefList()) {
      // A fresh description per start element keeps the scan results of one element out of the
      // next.
      ClusterDescription nextClusterDesc = new ClusterDescription(tDefinition);

      if (myMaxScanDepth > 0) {
        nextClusterDesc.setMyMaxScanDepth(myMaxScanDepth);
      }
      
      // Try to scan source cluster
      if (!buildSourceCluster(nextClusterDesc, nextStartRef)) {
        // Invalid source cluster, continue with next start element
        continue;
      }
      
      // We have the source cluster right now and will try to calculate the changes
      if (!analyzeTargetDelta(nextClusterDesc, tDelta)) {
        // Could not analyze source cluster, cannot determine changes, continue with next start element
        continue;
      }
      
      // Execute changes which could be calculated
      executeMaximumPartOfDelta(tDelta, nextClusterDesc);
    }
  }

  /**
   * Tries to execute the calculated changes. Any errors catched during execution
   * are logged but will not stop the change processing.
   * @param transDelta The calculated changes
   * @param clusterDesc Currently handled cluster description
   * @throws CIMException if the maximum error count is reached
   * @see {@code setMaxErrorCount}
   */
  private void executeMaximumPartOfDelta(IDelta transDelta, ClusterDescription clusterDesc) throws CIMException {
    // Only the exception of this single executeDelta call is kept; it becomes the cause if the
    // error limit is reached.
    CIMException firstCimExc = null;
    
    try {
      executeDelta();
    } catch (CIMException ce) {
      firstCimExc = ce;
    } 

    if (firstCimExc != null) {
      // Process the faulty delta, then clear the target delta
      transDelta.processFaultyDelta();
      // Clearing keeps the failed changes out of the analysis of the next start element.
      transDelta.clear();
      
      if (logger.isLogging(Level.INFO)) {
        logger.info("Changes incomplete for element {0}, message = {1}.", new Object[] {
            clusterDesc.getMyStartReference(),
            firstCimExc});
      }
      
      errorCount++;
      
      // Same limit rule as the other phases: with maxErrorCount 2 and one earlier failure, this
      // failure throws.
      if ((maxErrorCount > 0) && (maxErrorCount <= errorCount)) {
        throw new CIMException("Maximum error count {0} reached during delta execution.", new Object[] {
            Integer.valueOf(maxErrorCount)}, firstCimExc);
      }
    }
  }
  
  /**
   * Check source cluster for consistency and, if the source cluster can 
   * be analyzed, calculates the changes which are necessary to map the
   * source structure on the target system.
   * @param clusterDesc Base for delta calculation
   * @param transDelta Target delta object
   * @return <b>true</b> if changes are calculated, otherwise <b>false</b>
   * @throws CIMException if the maximum error count is reached
   */
  private boolean analyzeTargetDelta(ClusterDescription clusterDesc, IDelta transDelta) throws CIMException {
    ClusterDeltaAnalyzer tAnalyzer = new ClusterDeltaAnalyzer(this);

    // The analyzer reads the new cluster state from the source client, while this builder writes
    // to its target client.
    tAnalyzer.setMyNewClusterClient(mySourceClient);
    if (myMaxScanDepth > 0) {
      tAnalyzer.setMyMaxScanDepth(myMaxScanDepth);
    }
    
    try {
      tAnalyzer.evaluateClusterDelta(clusterDesc, transDelta);
      
      return true;
    } catch (CIMException ce) {
      // At DEBUG the stack trace is logged; at INFO only the message.
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("CIM exception during delta analysis of source cluster {0}.", new Object[] {clusterDesc}, ce);
      } else if (logger.isLogging(Level.INFO)) {
        logger.info("Unable to calculate changes for source cluster {0}, message = {1}.", new Object[] {
            clusterDesc,
            ce});
      }

      errorCount++;
      
      if ((maxErrorCount > 0) && (maxErrorCount <= errorCount)) {
        throw new CIMException("Maximum error count {0} reached in cluster delta analysis.", new Object[] {
            Integer.valueOf(maxErrorCount)}, ce);
      }
      
      // Returning false makes buildDelta skip execution for this start element only.
      return false;
    } catch (InvalidDataException ivde) {
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("Invalid data exception during delta analysis of source cluster {0}.", new Object[] {clusterDesc}, ivde);
      } else if (logger.isLogging(Level.INFO)) {
        logger.info("Invalid data detected for source cluster {0}, message = {1}.", new Object[] {
            clusterDesc,
            ivde});
      }

      errorCount++;
      
      if ((maxErrorCount > 0) && (maxErrorCount <= errorCount)) {
        throw new CIMException("Maximum error count {0} reached in cluster delta analysis.", new Object[] {
            Integer.valueOf(maxErrorCount)}, ivde);
      }
      
      return false;
    }
  }

  /**
   * Verifies if the start element exists and, if it exists, 
   * scans the source cluster for consistency.
   * @param clusterDesc Cluster description instance
   * @param startRef Start element
   * @return <b>true</b> if the specified source element is a valid cluster, otherwise <b>false</b>
   * @throws CIMException if the maximum error count is reached
   */
  private boolean buildSourceCluster(ClusterDescription clusterDesc, CIMReference startRef) throws CIMException {
    boolean startElemExists = false;
    
    try {
      startElemExists = mySourceClient.exists(startRef);
    } catch (CIMException ce) {
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("CIM exception during existence check of source start element {0}.", new Object[] {startRef}, ce);
      } else if (logger.isLogging(Level.INFO)) {
        logger.info("Unable to build source cluster for element {0}, message = {1}.", new Object[] {
            startRef,
            ce});
      }
      
      errorCount++;
      
      if ((maxErrorCount > 0) && (maxErrorCount <= errorCount)) {
        throw new CIMException("Maximum error count {0} reached in start element existence check.", new Object[] {
            Integer.valueOf(maxErrorCount)}, ce);
      }
      
      // A failed existence check counts as an error and the start element is skipped.
      return false;
    }

    if (startElemExists) {
      // Source element exists. We have to scan the source cluster now.
      return scanSourceCluster(clusterDesc, startRef);
    }
    
    // The start element does not exist in the source system; initialize
    // the cluster description with the start reference only.
    clusterDesc.init(startRef, null);
    // A missing start element is not an error: the description holds only the reference, and
    // analysis still runs for it.
    return true;
  }

  /**
   * Utility method to scan the source cluster.
   * @param clusterDesc Cluster description instance
   * @param startRef Start element
   * @return <b>true</b> if the scan succeeded, otherwise <b>false</b>
   * @throws CIMException if the maximum error count is reached
   */
  private boolean scanSourceCluster(ClusterDescription clusterDesc, CIMReference startRef) throws CIMException {
    CIMException scanExc = null;
    
    try {
      // Scan the cluster in the source system starting at the start element
      clusterDesc.scan(mySourceClient, startRef, true);
    } catch (CIMException ce) {
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("CIM exception during source cluster scan.", null, ce);
      }
      
      scanExc = ce;
    }
    
    // Success is judged only by the scan return code. The caught exception may be null here; it
    // serves only as the cause in logging and in the limit exception.
    if (clusterDesc.getLastScanReturnCode() != ClusterDescription.ScanReturnCode.SUCCESS) {
      if (logger.isLogging(Level.DEBUG)) {
        logger.debug("Error during source cluster scan; Return Code = {0}", new Object[] {clusterDesc.getLastScanReturnCode()});
      } else if (logger.isLogging(Level.INFO)) {
        logger.info("Unable to scan source cluster {0}, message = {1}.", new Object[] {
            clusterDesc, scanExc});
      }
      
      errorCount++;
      
      if ((maxErrorCount > 0) && (maxErrorCount <= errorCount)) {
        throw new CIMException("Maximum error count {0} reached during cluster synchronization with start element {1}.", new Object[] {
            Integer.valueOf(maxErrorCount),
            startRef}, scanExc);
      }
      
      return false;
    }
    
    return true;
  }
  
  public boolean accept(IData dataObj) {
    if (dataObj instanceof ClusterTransferData) {
      return true;
    } 
    
    return false;
  }

  public Version getRequiredModelVersion() {
    IData currData = getCurrentData();
    if ((currData != null) && (currData instanceof ClusterTransferData)) {
      return ((ClusterTransferData)currData).getMyRequiredModelVersion();
    } 
    
    // Returns null when no ClusterTransferData is current.
    return null;
  }

  public String getSupplierName() {
    IData currData = getCurrentData();
    if ((currData != null) && (currData instanceof ClusterTransferData)) {
      return ((ClusterTransferData)currData).getMySupplierName();
    } 
    
    // Falls back to the default name when no transfer data is current.
    return DEFAULT_SUPPLIER_NAME;
  }

  public void refresh() throws CIMException {
    // Only the error count is reset; the error limit and scan depth are kept.
    errorCount = 0;
  }

  public int getMaxErrorCount() {
    return maxErrorCount;
  }

  public void setMaxErrorCount(int maxErrCount) {
    maxErrorCount = maxErrCount;
  }

  public int getMyMaxScanDepth() {
    return myMaxScanDepth;
  }

  public void setMyMaxScanDepth(int myMaxScanDepth) {
    this.myMaxScanDepth = myMaxScanDepth;
  }
}
