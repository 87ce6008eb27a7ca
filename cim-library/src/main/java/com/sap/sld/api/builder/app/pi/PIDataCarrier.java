package com.sap.sld.api.builder.app.pi;

import com.sap.sld.api.builder.ClusterDeltaAnalyzer;
import com.sap.sld.api.builder.ClusterDescription;
import com.sap.sld.api.builder.ClusterTransferBuilder;
import com.sap.sld.api.builder.ClusterTransferBuilderFactory;
import com.sap.sld.api.builder.ClusterTransferData;
import com.sap.sld.api.builder.GenericDelta;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.app.CarrierUtil;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 *  Application for carrying PI cluster data (XI domains, business systems,
 *  SLD elements) from a source namespace to a target namespace.
 */
public class PIDataCarrier {

  /** Logger for PI data carrier application. */
  private final static Logger logger = Logger.getLogger(PIDataCarrier.class.getName());

  /** Minimum version of SLD CIM model necessary for PI data carrier functionality. */
  private final static Version MIN_CARRIER_MODEL_VERSION = new Version(1, 6, 16);

  /** Scan depth used during PI cluster collection. */
  private final static int MAX_SCAN_DEPTH = 9;


  /** WBEM client (including namespace definition) of data source. */
  private final WBEMClient mySourceClient;

  /** WBEM client (including namespace definition) of data target. */
  private final WBEMClient myTargetClient;

  /** Maximum allowed error count in transfer. */
  private int maxErrorCount = 0;


  /**
   * Constructor for PIDataCarrier.
   *
   * @param aSourceClient - WBEM client (with namespace) from which PI data has
   *                        to be extracted.
   * @param aTargetClient - WBEM client (with namespace) to which PI data has
   *                        to be copied.
   */
  public PIDataCarrier(WBEMClient aSourceClient, WBEMClient aTargetClient) {
    super();

    mySourceClient = aSourceClient;
    // Both clients are required and the fields are final, so a carrier never exists without a
    // source and a target.
    if (mySourceClient == null) {
      throw new IllegalArgumentException("Source client for the PI data carrier not set");
    }
    myTargetClient = aTargetClient;
    if (myTargetClient == null) {
      throw new IllegalArgumentException("Target client for the PI data carrier not set");
    }
  }


  /**
   * Transfer PI data described by the given start list of PI objects.
   * The method determines the actual PI cluster objects to transfer and
   * copies / delta syncs them from source WBEM client to the target WBEM client.
   *
   * @param piObjList - start list of PI objects to transfer with actual reference.
   * @throws CIMException - any CIM problems during data collection on the WBEM client
   *                        or actual transfer.
   */
  public void transferData(CIMElementList<CIMObjectWithReference> piObjList) throws CIMException {

    // The guard skips building the argument array and calling toString on the clients when debug
    // logging is off.
    if (logger.isLogging(Level.DEBUG)) {
      logger.debug("Starting PI data transfer from {0} to {1} with {2} start elements.",
                   new Object[] {mySourceClient.toString(), myTargetClient.toString(),
                                 Integer.toString(piObjList.size())});
    }
    // The factory is bound to the source client and the builder to the target, so data is read
    // from the source and written to the target.
    ClusterTransferBuilderFactory tFactory = new ClusterTransferBuilderFactory(mySourceClient);
    final ClusterTransferBuilder tBuilder = (ClusterTransferBuilder)tFactory.newBuilder(myTargetClient);
    // The builder gets the current maxErrorCount, 0 unless set, together with MAX_SCAN_DEPTH 9
    // before any sync runs.
    tBuilder.setMaxErrorCount(maxErrorCount);
    tBuilder.setMyMaxScanDepth(MAX_SCAN_DEPTH);

    // build C_SAP_XIDomain transfers...
    ClusterTransferData xiDomainData = buildXIDomainTransferData(piObjList);
    // build business system transfers (either C_SAP_BusinessSystem or
    // C_SAP_RFCSendingBusinessSystem)
    ClusterTransferData xiBusSysData = buildBusSysTransferData(piObjList);
    // build SLD transfers with C_SAP_SystemLandscapeDirectory as start elements
    ClusterTransferData sldData = buildSLDTransferData(piObjList);

    // ...and move/sync them into the target namespace...
    tBuilder.syncData(xiDomainData);
    // The syncs run in a fixed order: XI domains, then business systems, then the SLD. If one
    // throws CIMException, the later ones are not run, and nothing here undoes the earlier ones.
    tBuilder.syncData(xiBusSysData);
    tBuilder.syncData(sldData);

    if (logger.isLogging(Level.DEBUG)) {
      logger.debug("Successfully finished the PI data transfer from {0} to {1}.",
                   new Object[] {mySourceClient.toString(), myTargetClient.toString()});
    }

  }


  // Internal method designed to assemble the XI domain transfer data
  private ClusterTransferData buildXIDomainTransferData(CIMElementList<CIMObjectWithReference> piObjList) {
    // Every cluster transfer carries MIN_CARRIER_MODEL_VERSION, 1.6.16, as its required model
    // version.
    ClusterTransferData result = new ClusterTransferData(new XIDomainClusterDefinition());
    result.setMyRequiredModelVersion(MIN_CARRIER_MODEL_VERSION);

    CIMElementList<CIMReference> startRefList = result.getMyStartRefList();
    for (CIMObjectWithReference nextStartObj : piObjList) {
      CIMReference nextStartRef = nextStartObj.getReference();
      // Each builder keeps only the start objects of its own classes, using exact class names.
      // Objects of any other class in piObjList are left out of all three transfers.
      if (SLDElementNames.C_SAP_XIDomain.equals(nextStartRef.getClassName())) {
        startRefList.add(nextStartRef);
      }
    }
    return result;
  }


  // Internal method designed to assemble business systems using
  // the business system cluster definition
  private ClusterTransferData buildBusSysTransferData(CIMElementList<CIMObjectWithReference> piObjList) {
    ClusterTransferData result = new ClusterTransferData(new BusinessSystemClusterDefinition());
    result.setMyRequiredModelVersion(MIN_CARRIER_MODEL_VERSION);

    CIMElementList<CIMReference> startRefList = result.getMyStartRefList();
    for (CIMObjectWithReference nextStartObj : piObjList) {
      CIMReference nextStartRef = nextStartObj.getReference();
      // Business system clusters start from either class; both use the same cluster definition.
      if (SLDElementNames.C_SAP_BusinessSystem.equals(nextStartRef.getClassName()) ||
          SLDElementNames.C_SAP_RFCSendingBusinessSystem.equals(nextStartRef.getClassName())) {
        startRefList.add(nextStartRef);
      }
    }
    return result;
  }


  // Internal method designed to assemble SLD elements with their direct neighbourhood
  private ClusterTransferData buildSLDTransferData(CIMElementList<CIMObjectWithReference> piObjList) {
    ClusterTransferData result = new ClusterTransferData(new SLDClusterDefinition());
    result.setMyRequiredModelVersion(MIN_CARRIER_MODEL_VERSION);

    CIMElementList<CIMReference> startRefList = result.getMyStartRefList();
    for (CIMObjectWithReference nextStartObj : piObjList) {
      CIMReference nextStartRef = nextStartObj.getReference();
      if (SLDElementNames.C_SAP_SystemLandscapeDirectory.equals(nextStartRef.getClassName())) {
        startRefList.add(nextStartRef);
      }
    }
    return result;
  }


  /**
   * Delete the one PI cluster rooted at the given start object in the target namespace.
   * The method determines the actual PI cluster objects to delete and
   * deletes them from the target WBEM client's namespace.
   *
   * @param startObj - start object of PI cluster to delete with actual reference.
   * @throws CIMException - any CIM problems during data collection on the WBEM client
   *                        or actual deletion, or an unsupported start class.
   * @throws InvalidDataException - if data to delete is inconsistent.
   */
  private void deletePICluster(CIMObjectWithReference startObj)
                        throws CIMException, InvalidDataException {

    // determine cluster structure to delete
    ClusterDescription delCluster = null;
    ElementName startClassName = startObj.getReference().getClassName();

    // A null start class name throws a NullPointerException here. The dispatch uses the same start
    // classes and definitions as transferData.
    if (startClassName.equals(SLDElementNames.C_SAP_XIDomain)) {
      delCluster = new ClusterDescription(new XIDomainClusterDefinition());
    }
    else if (startClassName.equals(SLDElementNames.C_SAP_BusinessSystem) ||
             startClassName.equals(SLDElementNames.C_SAP_RFCSendingBusinessSystem)) {
      delCluster = new ClusterDescription(new BusinessSystemClusterDefinition());
    }
    else if (startClassName.equals(SLDElementNames.C_SAP_SystemLandscapeDirectory)) {
      delCluster = new ClusterDescription(new SLDClusterDefinition());
    }
    else {
      // An unsupported start class fails before anything is read from or written to the target.
      throw new CIMException("Invalid start class {0} for delete", new Object[] {startClassName});
    }
    // The cluster, the builder and the analyzer all get the same depth, 9, so a delete reaches as
    // far as a transfer collects.
    delCluster.setMyMaxScanDepth(MAX_SCAN_DEPTH);

    // build the data cluster delta builder and initialize
    ClusterTransferBuilderFactory tFactory = new ClusterTransferBuilderFactory(mySourceClient);
    final ClusterTransferBuilder tBuilder = (ClusterTransferBuilder)tFactory.newBuilder(myTargetClient);
    tBuilder.setMyMaxScanDepth(MAX_SCAN_DEPTH);

    ClusterDeltaAnalyzer delAnalyzer = new ClusterDeltaAnalyzer(tBuilder);
    delAnalyzer.setMyMaxScanDepth(MAX_SCAN_DEPTH);

    // run analysis to determine delta for cluster delete namespace manipulation
    delCluster.init(startObj.getReference(), null);
    // The cluster is initialised with the start reference before the analysis. The delta is bound
    // to the target, and only processDelta applies the changes collected by evaluateClusterDelta.
    GenericDelta delDelta = new GenericDelta(myTargetClient);
    delAnalyzer.evaluateClusterDelta(delCluster, delDelta);

    // apply the delete delta to the target namespace
    delDelta.processDelta();
  }


  // accessor for max error count property
  public int getMaxErrorCount() {
    return maxErrorCount;
  }


  // setter for max error count property
  // @param maxErrCount - max allowed error count to set.
  public void setMaxErrorCount(int maxErrCount) {
    maxErrorCount = maxErrCount;
  }


  // public worker method/main method for simple commandline-based invocation
  public static void main(String[] args) {
    // The minimum is four arguments: one work option with its properties file, plus -select with
    // its search string.
    if (args.length < 4) {
      printUsage();
      return;
    }
    // check/extract select option string and carrier properties file
    String selectValue = CarrierUtil.getOptionValue("-select", args);
    // Every mode, print, transfer and delete, needs -select.
    if (selectValue == null) {
      System.err.println("ERROR: Option -select <search string> not found.");
      printUsage();
      return;
    }
    // check both possible working options (transfer or delete)
    String transferValue = CarrierUtil.getOptionValue("-transfer", args);
    String deleteValue = CarrierUtil.getOptionValue("-delete", args);
    // check both possible reporting options (print source data or target data on stdout)
    String printSourceValue = CarrierUtil.getOptionValue("-printsource", args);
    String printTargetValue = CarrierUtil.getOptionValue("-printtarget", args);

    // check reporting properties files required for print options
    boolean workDone = false;
    // The options are not exclusive. In one call, any given options run in this order: print
    // source, print target, transfer, delete. A read failure in one branch returns from main and
    // skips the later options.
    if (printSourceValue != null) {
      workDone = true;

      Properties carrierProperties = CarrierUtil.parseProperties(printSourceValue);
      // When no properties can be read, main returns without printing usage, even though workDone
      // is already set.
      if (carrierProperties == null) {
        return;
      }
      // create WBEM client from the properties
      WBEMClient srcClient = CarrierUtil.createClient(carrierProperties, "source");

      // get carriable PI data according to the select option string
      CIMElementList<CIMObjectWithReference> startObjList = null;
      try {
        startObjList = getPIStartCandidates(srcClient, selectValue);
      }
      catch (CIMException ce) {
        System.err.println("-----------------------------------------------------------------");
        ce.printStackTrace();
        System.err.println("ERROR: Failed to read PI start elements in source for printing, aborted.");
        return;
      }
      CarrierUtil.printSelectedElements(startObjList, "source");
    }
    if (printTargetValue != null) {
      workDone = true;

      Properties carrierProperties = CarrierUtil.parseProperties(printTargetValue);
      if (carrierProperties == null) {
        return;
      }
      // create WBEM client from the properties
      WBEMClient trgClient = CarrierUtil.createClient(carrierProperties, "target");

      // get carriable PI data according to the select option string
      CIMElementList<CIMObjectWithReference> startObjList = null;
      try {
        // Printing the target selects the start elements from the target namespace, not from the
        // source.
        startObjList = getPIStartCandidates(trgClient, selectValue);
      }
      catch (CIMException ce) {
        System.err.println("-----------------------------------------------------------------");
        ce.printStackTrace();
        System.err.println("ERROR: Failed to read PI start elements in target for printing, aborted.");
        return;
      }
      CarrierUtil.printSelectedElements(startObjList, "target");

    }

    // check transfer properties file required for transfer option
    if (transferValue != null) {
      workDone = true;

      Properties carrierProperties = CarrierUtil.parseProperties(transferValue);
      if (carrierProperties == null) {
        return;
      }
      // create both source and target WBEM clients from the properties
      WBEMClient srcClient = CarrierUtil.createClient(carrierProperties, "source");
      WBEMClient trgClient = CarrierUtil.createClient(carrierProperties, "target");

      // get carriable PI data according to the select option string
      CIMElementList<CIMObjectWithReference> startObjList = null;
      try {
        startObjList = getPIStartCandidates(srcClient, selectValue);
      }
      catch (CIMException ce) {
        System.err.println("-----------------------------------------------------------------");
        ce.printStackTrace();
        System.err.println("ERROR: Failed to read PI start elements in source for transferring, aborted.");
        return;
      }

      // actually invoke the data transfer from source to target namespace
      PIDataCarrier piCarrier = new PIDataCarrier(srcClient, trgClient);
      // A non-numeric max_error_count makes Integer.parseInt throw NumberFormatException out of
      // main.
      String maxErrCountParam = carrierProperties.getProperty("max_error_count");
      if (maxErrCountParam != null) {
        piCarrier.setMaxErrorCount(Integer.parseInt(maxErrCountParam));
      }
      // Locale.ENGLISH keeps the timestamp format independent of the default locale.
      DateFormat tsFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                                           DateFormat.MEDIUM,
                                                           Locale.ENGLISH);
      // startObjList is never null here, because the catch above returns.
      String carrierVolume = String.valueOf(startObjList.size());
      System.out.println("Starting PI data carrier with " + carrierVolume + " elements at " +
                         tsFormat.format(new Date()));
      System.out.println("Collecting multiple PI data may take some time, please be patient...");
      try {
        // A CIMException from the transfer is only reported, so a -delete option given in the same
        // call still runs afterwards.
        piCarrier.transferData(startObjList);

        System.out.println("PI data carrier finished successfully at " +
                           tsFormat.format(new Date()));
      }
      catch (CIMException ce) {
        System.err.println("-----------------------------------------------------------------");
        ce.printStackTrace();
        System.err.println("ERROR: PI data carrier aborted with an exception at " +
                           tsFormat.format(new Date()));
        System.err.println("       Message: " + ce.toString());
      }
    }

    // check delete properties file required for delete option
    if (deleteValue != null) {
      workDone = true;

      Properties carrierProperties = CarrierUtil.parseProperties(deleteValue);
      if (carrierProperties == null) {
        return;
      }
      // create both source (not needed, though) and target WBEM clients from the properties
      WBEMClient srcClient = CarrierUtil.createClient(carrierProperties, "source");
      WBEMClient trgClient = CarrierUtil.createClient(carrierProperties, "target");

      // get carriable PI data according to the select option string
      CIMElementList<CIMObjectWithReference> startObjList = null;
      try {
        // Candidates for deletion are selected from the target namespace, because that is where
        // the clusters are removed.
        startObjList = getPIStartCandidates(trgClient, selectValue);
      }
      catch (CIMException ce) {
        System.err.println("-----------------------------------------------------------------");
        ce.printStackTrace();
        System.err.println("ERROR: Failed to read PI start elements for deletion, aborted.");
        return;
      }

      // loop through PI data and delete each one by itself from target namespace
      PIDataCarrier piCarrier = new PIDataCarrier(srcClient, trgClient);
      DateFormat tsFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                                           DateFormat.MEDIUM,
                                                           Locale.ENGLISH);

      // Each cluster is deleted on its own. A failure on one is printed and the loop goes on with
      // the next.
      for (CIMObjectWithReference startObj : startObjList) {
        try {
          System.out.println("Deleting PI object cluster " + startObj.getReference().toString() +
                             " started at " + tsFormat.format(new Date()));

          piCarrier.deletePICluster(startObj);

          System.out.println("PI data deletion finished successfully at " +
                             tsFormat.format(new Date()));
        }
        catch (CIMException ce) {
          System.err.println("-----------------------------------------------------------------");
          ce.printStackTrace();
          System.err.println("ERROR: Failed to delete PI data at " +
                             tsFormat.format(new Date()));
        }
        catch (InvalidDataException ivde) {
          System.err.println("-----------------------------------------------------------------");
          ivde.printStackTrace();
          System.err.println("ERROR: Invalid input for PI data deletion found at " +
                             tsFormat.format(new Date()));
        }
      }
    }

    // workDone stays false only when none of the four work options was given, for example with
    // just -select and unknown options.
    if (!workDone) {
      System.err.println("ERROR: No valid work option specified.");
      printUsage();
    }
  }


  // Internal helper method to gather all PI start objects for the given search string
  private static CIMElementList<CIMObjectWithReference> getPIStartCandidates(WBEMClient aClient,
                                                                             String searchString)
                                                throws CIMException {
    // Candidates are queried by class in a fixed order: XI domains, business systems, then the
    // SLD. That order is also the order in which -delete processes them.
    CIMElementList<CIMObjectWithReference> result = new CIMElementList<CIMObjectWithReference>();

    // gather all PI start objects by class
    result.addAll(CarrierUtil.getStartCandidatesByClass(aClient,
                                                        SLDElementNames.C_SAP_XIDomain,
                                                        searchString));
    result.addAll(CarrierUtil.getStartCandidatesByClass(aClient,
                                                        SLDElementNames.C_SAP_BusinessSystem,
                                                        searchString));
    result.addAll(CarrierUtil.getStartCandidatesByClass(aClient,
                                                        SLDElementNames.C_SAP_SystemLandscapeDirectory,
                                                        searchString));
    return result;
  }


  // commandline usage output for simple commandline-based invocation
  private static void printUsage() {
    String name = PIDataCarrier.class.getName();

    System.err.println();
    System.err.println("Usage: " + name + " -transfer/-delete/-printsource/-printtarget <carrier properties file> -select <search string>");
    System.err.println("       Option -transfer copies PI data from the source to the target namespace.");
    System.err.println("       Option -delete removes PI data from the target namespace.");
    System.err.println("       Options -print... print the selected PI data from the source or the target namespace on stdout.");
    System.err.println("       Option -select restricts the PI data to those matching the search string in property \"Caption\".");
    System.err.println("       Specify a percent sign (\"%\") as search string to select all PI data.");
    System.err.println();
    CarrierUtil.printCommonUsage();
  }


}
