/*
 * Selects system start elements in a CIM namespace by system type and search string, then
 * transfers, deletes, exports or prints the clusters they belong to. main reads the options,
 * builds WBEM clients from a carrier properties file through CarrierUtil, and gets the start
 * elements from getSystemStartCandidates. It then hands them to transferSystemData,
 * deleteSystemCluster or exportSystemCluster. A transfer splits the start elements into a
 * technical-system cluster set and a computer-system cluster set, and syncs the computer systems
 * first. The SUPPORTED_SYSTEM_TYPES table drives selection, the usage text and the two public
 * lookup helpers. The work options are handled in a fixed order (printsource, printtarget,
 * transfer, delete, export), so one call can run several of them.
 */
package com.sap.sld.api.builder.app.ts;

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
import com.sap.sld.api.wbem.sap.SLDExport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Utility for transferring, exporting and deleting system data specified by the corresponding technical
 * system names and the system type from a source to a target namespace.
 * 
 */
public class SystemDataCarrier {
    
    /**
     * Used for the debug traces only; every call is guarded by isLogging, so the argument arrays
     * and toString calls cost nothing unless debug logging is on.
     */
    private static final Logger logger = Logger.getLogger(SystemDataCarrier.class.getName());
    
    
    /**
     * Supported system types, the first string must be an acronym suitable for command line
     * invocation. The second string is the corresponding CIM class name of the master system.
     * The third string is the Long description of the system type, used in the help text.
     */
    private static String[][] SUPPORTED_SYSTEM_TYPES = {
        { "COMPSYSTEM", "SAP_ComputerSystem", "Computer System" },
        { "ABAP", "SAP_BCSystem", "Application Server ABAP" },
        { "JAVA", "SAP_J2EEEngineCluster", "Application Server Java" },
        { "HANADB", "SAP_HDBSystem", "HANA Database" },
        { "DBSYSTEM", "SAP_DatabaseSystem", "Database System" },
        { "LIVE_CACHE", "SAP_LiveCache", "liveCache" },
        { "MDM", "SAP_MDMDataServer", "Master Data Management Server" },
        { "BOBJ", "SAP_BOCluster", "Business Objects Cluster" },
        { "TREX", "SAP_TREXSystem", "TREX System" },
        { "SUP", "SAP_SUPCluster", "Sybase Unwired Platform" },
        { "MS_.NET", "SAP_StandaloneDotNetSystem", "Microsoft .NET System" },
        { "MSIISINST", "SAP_MSIISInstance", "Microsoft Internet Information Services" },
        { "ATC", "SAP_ATCServer", "Apache Tomcat Server" },
        { "WEBSPHERE", "SAP_IBMWSCell", "IBM Websphere Cell" },
        { "WEBDISP", "SAP_BCWebDispatcher", "SAP Web Dispatcher" },
        { "IS_MOM", "SAP_ISMOMServer", "Introscope Enterprise Manager Cluster" },
        { "IS_EM", "SAP_ISEMServer", "Introscope Standalone Enterprise Manager" },
        { "DIAGNAGENT", "SAP_DiagnosticsAgentInstance", "Diagnostics Agent" },
        { "EXT_SRV", "SAP_ExternalApplicationServer", "External Service" },
        { "UNSPAPP", "SAP_UnspecificStandaloneApplicationSystem", "Unspecific Standalone System" },
        { "UNSPECIFIC", "SAP_UnspecificClusterSystem", "Unspecific Cluster System" },
        { "UNSP3TIER", "SAP_UnspecificThreeTierSystem", "Unspecific 3-tier System" }
     };

    /**
	 * Initial and minimum version of a valid system data carrier file. Use a higher version if a
	 * specific element that the loader utility is able to process is contained in the file.
	 */
	private static final Version MIN_CARRIER_MODEL_VERSION = new Version( 1, 6, 27 );


    /**
     * Recursion limit to protect against stack overflows and other
     * unpredictable behavior.
     */
    private static final int MAX_SCAN_DEPTH = 12;

    /**
     * The export file name is cut to this many characters before ".zip" is appended, so a
     * generated file name is at most 52 characters long (48 + 4).
     */
    private static final int MAX_FILENAME_LENGTH = 48;

    
    /**
     * WBEM client to the CIM database where tech sys elements are copied from. 
     */
    private final WBEMClient mySourceClient;
    /**
     * WBEM client to the CIM database where tech sys elements are copied to. 
     */
    private final WBEMClient myTargetClient;
    
    /**
     * Defaults to 0 and can be overridden by the max_error_count carrier property in main. It is
     * read only in transferSystemData, where it is handed to the ClusterTransferBuilder.
     */
    private int maxErrorCount = 0;
    
    /**
     * Initializes the utility with two open connections for the specified 
     * source and target namespaces.
     * 
     * @param aSourceClient WBEM client to the source CIM database
     * @param aTargetClient WBEM client to the target CIM database
     */
    public SystemDataCarrier(
        WBEMClient aSourceClient, 
        WBEMClient aTargetClient) {
        mySourceClient = aSourceClient;
        // Each client is checked right after assignment, and the constructor throws on null. A
        // carrier object therefore always holds two usable references, and later methods call them
        // without null checks.
        if (mySourceClient == null) {
            throw new IllegalArgumentException("Source client for the system data carrier not set");
        }
        myTargetClient = aTargetClient;
        if (myTargetClient == null) {
            throw new IllegalArgumentException("Target client for the system data carrier not set");
        }
    }
    
    /**
     * Copies a set of systems together with their respective associations
     * from one namespace to another.
     * 
     * @param sysObjList list of start samples for the objects that constitute a
     *  cluster
     * @throws CIMException any exception during the copy operation, the 
     *  operation is terminated, but potentially already completed CIM database
     *  changes are not reversed
     */
    public void transferSystemData(
        CIMElementList<CIMObjectWithReference> sysObjList) throws CIMException {
        
        // sysObjList must not be null, because size() is called on it here and it is iterated
        // later; an empty list is allowed and leads to two syncs with empty start lists.
        if (logger.isLogging(Level.DEBUG) == true) {
            logger.debug(
                "Starting system data transfer from {0} to {1} with {2} start elements.", 
                new Object[] { 
                    mySourceClient.toString(), 
                    myTargetClient.toString(), 
                    Integer.toString(sysObjList.size()) });
        }       
        
        // The factory is bound to the source client and the builder is created for the target
        // client, so one builder object pairs the namespace being read with the namespace being
        // written.
        ClusterTransferBuilderFactory tFactory = new ClusterTransferBuilderFactory(mySourceClient);
        ClusterTransferBuilder tBuilder = (ClusterTransferBuilder) tFactory.newBuilder(myTargetClient);
        // Error limit and scan depth are set on the builder before either syncData call, so both
        // cluster sets are processed under the same limits.
        tBuilder.setMaxErrorCount(maxErrorCount);
        tBuilder.setMyMaxScanDepth(MAX_SCAN_DEPTH);
        
        // Both transfer data sets are built before any sync. Building the computer-system set
        // already loads clusters from the source, so all source scanning finishes before the
        // target is modified.
        ClusterTransferData techSysData  = buildTechSysTransferData(sysObjList);
        ClusterTransferData compSysData = buildCompSysTransferData(sysObjList);
        
        // sync in reverse sequence
        tBuilder.syncData(compSysData);
        // Computer-system clusters are synced before technical-system clusters, which is the
        // reverse of the order in which the two data sets were built above.
        tBuilder.syncData(techSysData);
        
        if (logger.isLogging(Level.DEBUG) == true) {
            logger.debug(
                "Successfully finished the system data transfer from {0} to {1}.", 
                new Object[] { 
                    mySourceClient.toString(), 
                    myTargetClient.toString() });
        }        
        
    }

    /**
     * Builds the technical-system transfer data by copying every start reference whose class is
     * not SAP_ComputerSystem. For example, a list holding one SAP_BCSystem and one
     * SAP_ComputerSystem gives one start reference. This step makes no source access, and
     * duplicates in the input stay duplicated.
     */
    private ClusterTransferData buildTechSysTransferData(
        CIMElementList<CIMObjectWithReference> sysObjList) {
        
        ClusterTransferData result = new ClusterTransferData(new TechSysClusterDefinition());
        // Both transfer data sets demand at least carrier model version 1.6.27, as defined by
        // MIN_CARRIER_MODEL_VERSION.
        result.setMyRequiredModelVersion(MIN_CARRIER_MODEL_VERSION);
        CIMElementList<CIMReference> startRefList = result.getMyStartRefList();
        for (CIMObjectWithReference nextStartObj: sysObjList) {
            CIMReference nextStartRef = nextStartObj.getReference();
            if (SLDElementNames.C_SAP_ComputerSystem.equals(nextStartRef.getClassName()) == false) { 
                startRefList.add(nextStartRef);
            }
        }
        
        return result;
    }

    /**
     * Builds the computer-system transfer data from two sources: computer systems passed in
     * directly, and computer systems found in the loaded cluster of every other start element. A
     * HashSet removes duplicates, so two ABAP systems on the same host contribute that host once.
     * Any CIMException from loading a cluster ends the whole transfer.
     */
    private ClusterTransferData buildCompSysTransferData(
        CIMElementList<CIMObjectWithReference> sysObjList) throws CIMException {
       
        ClusterTransferData result = new ClusterTransferData(new ComputerSysClusterDefinition());
        result.setMyRequiredModelVersion(MIN_CARRIER_MODEL_VERSION);
        CIMElementList<CIMReference> startRefList = result.getMyStartRefList();
        HashSet<CIMReference> compSysHashSet = new HashSet<CIMReference>();
        for (CIMObjectWithReference nextStartObj: sysObjList) {
            CIMReference nextStartRef = nextStartObj.getReference();
            if (SLDElementNames.C_SAP_ComputerSystem.equals(nextStartRef.getClassName()) == true) { 
                compSysHashSet.add(nextStartRef);
            } else {
                if (logger.isLogging(Level.DEBUG) == true) {
                    logger.debug(
                        "Scanning involved computer systems for technical system {0}.", 
                        new Object[] { nextStartRef.toString() });
                }
                ClusterDescription tsClusterDesc = new ClusterDescription(new TechSysClusterDefinition());
                // The technical-system cluster is loaded from the source client so that the
                // computer systems it references can be picked out of its reference set below.
                tsClusterDesc.load(mySourceClient, nextStartRef, false);
                HashSet<CIMReference> tsClusterRefSet = tsClusterDesc.getMyClusterReferenceSet();
                for (CIMReference nextTsRef: tsClusterRefSet) {
                    if (SLDElementNames.C_SAP_ComputerSystem.equals(nextTsRef.getClassName()) == true) {
                        compSysHashSet.add(nextTsRef);
                    }
                }                       
            }
        }
        // Start references are added in HashSet iteration order, which is not tied to the order of
        // sysObjList.
        startRefList.addAll(compSysHashSet);
        
        return result;
    }
    
	/**
	 * Deletes one cluster from the target namespace. The cluster definition is chosen from the
	 * start object's class (computer system versus any other class). A delta analyzer then
	 * compares the cluster against the target, and the resulting delete delta is applied to the
	 * target client.
	 */
	private void deleteSystemCluster( CIMObjectWithReference startObj )
			throws CIMException, InvalidDataException {

		ClusterDescription delCluster = null;
        ElementName startClassName = startObj.getReference().getClassName();
        if ( startClassName.equals( SLDElementNames.C_SAP_ComputerSystem ) == true ) {
            delCluster = new ClusterDescription( new ComputerSysClusterDefinition() );
        } else {
            delCluster = new ClusterDescription( new TechSysClusterDefinition() );
        }
        // The same scan depth is set on the cluster description, the builder and the analyzer, so
        // none of them walks deeper than the others.
        delCluster.setMyMaxScanDepth( MAX_SCAN_DEPTH );
		ClusterTransferBuilderFactory tFactory = new ClusterTransferBuilderFactory(
				mySourceClient );
		ClusterTransferBuilder tBuilder = (ClusterTransferBuilder) tFactory.newBuilder( myTargetClient );
		tBuilder.setMyMaxScanDepth( MAX_SCAN_DEPTH );
		ClusterDeltaAnalyzer delAnalyzer = new ClusterDeltaAnalyzer( tBuilder );
		delAnalyzer.setMyMaxScanDepth( MAX_SCAN_DEPTH );

		// delete the specified cluster
		delCluster.init( startObj.getReference(), null );
		// The delta is bound to the target client. evaluateClusterDelta must fill it before
		// processDelta runs, which is why the two calls keep this order.
		GenericDelta delDelta = new GenericDelta( myTargetClient );
		delAnalyzer.evaluateClusterDelta( delCluster, delDelta );
		// process the constructed delete delta
		delDelta.processDelta();
	}

	public int getMaxErrorCount() {
		return maxErrorCount;
	}

	/**
	 * The value takes effect only for later transferSystemData calls, because it is read when the
	 * builder is created there.
	 */
	public void setMaxErrorCount( int maxErrCount ) {
		maxErrorCount = maxErrCount;
	}

	/**
	 * Utility for exporting, transferring and deleting tech sys data.
	 * 
	 * @param args
	 *            see the usage
	 */
	public static void main( String[] args ) {

		// Six arguments is the minimum: -select, -systype and one work option, each followed by
		// its value. Anything shorter just prints the usage.
		if ( args.length < 6 ) {
			printUsage();
			return;
		}

		// CarrierUtil.getOptionValue yields null for an absent option. -select and -systype are
		// mandatory in every mode, because each mode selects its start elements with both.
		String selectValue = CarrierUtil.getOptionValue( "-select", args );
		if ( selectValue == null ) {
			System.err.println( "ERROR: Option -select <search string> not found." );
			printUsage();
			return;
		}
		String sysTypeValue = CarrierUtil.getOptionValue( "-systype", args );
		if ( sysTypeValue == null ) {
			System.err.println( "ERROR: Option -systype <system type> not found." );
			printUsage();
			return;
		}
		// The five work options are all optional and independent. Any combination may be given,
		// and each present one runs in the order of the blocks below.
		String transferValue = CarrierUtil.getOptionValue( "-transfer", args );
		String deleteValue = CarrierUtil.getOptionValue( "-delete", args );
        String exportValue = CarrierUtil.getOptionValue("-export", args);
        String printSourceValue = CarrierUtil.getOptionValue("-printsource", args);
        String printTargetValue = CarrierUtil.getOptionValue("-printtarget", args);

        // Set by every work block that runs. It is checked at the end to report a call in which no
        // work option was given.
        boolean workDone = false;

        if ( printSourceValue != null ) {
            workDone = true;
            // A null properties result ends main at once. Because this is a return, any work
            // options that would run later in the same call are skipped as well.
            Properties carrierProperties = CarrierUtil.parseProperties( printSourceValue );
            if ( carrierProperties == null ) {
                return;
            }
            // Printing needs only one namespace, so only the client for the named role is created.
            WBEMClient srcClient = CarrierUtil.createClient( carrierProperties, "source" );
            CIMElementList<CIMObjectWithReference> startObjList = null;
            try {
                startObjList =
                    SystemDataCarrier.getSystemStartCandidates(srcClient, sysTypeValue, selectValue);
            } catch ( CIMException ce ) {
                System.err.println( "-----------------------------------------------------------------" );
                ce.printStackTrace();
                System.err.println(
                    "ERROR: Failed to read system start elements in source for printing, aborted." );
                return;
            }
            // The print blocks print whatever was selected, without the empty-list notice that the
            // other modes give.
            CarrierUtil.printSelectedElements( startObjList, "source" );
        }

        if ( printTargetValue != null ) {
            workDone = true;
            Properties carrierProperties = CarrierUtil.parseProperties( printTargetValue );
            if ( carrierProperties == null ) {
                return;
            }
            // Same as the source print, but the candidates are read from the target namespace.
            WBEMClient trgClient = CarrierUtil.createClient( carrierProperties, "target" );
            CIMElementList<CIMObjectWithReference> startObjList = null;
            try {
                startObjList =
                    SystemDataCarrier.getSystemStartCandidates(trgClient, sysTypeValue, selectValue);
            } catch ( CIMException ce ) {
                System.err.println( "-----------------------------------------------------------------" );
                ce.printStackTrace();
                System.err.println(
                    "ERROR: Failed to read system start elements in target for printing, aborted." );
                return;
            }
            CarrierUtil.printSelectedElements( startObjList, "target" );
        }


		if ( transferValue != null ) {
			workDone = true;
			Properties carrierProperties = CarrierUtil.parseProperties( transferValue );
			if ( carrierProperties == null ) {
				return;
			}
			// A transfer needs both namespaces: candidates are read from the source, and the
			// carrier writes them to the target.
			WBEMClient srcClient = CarrierUtil.createClient( carrierProperties, "source" );
			WBEMClient trgClient = CarrierUtil.createClient( carrierProperties, "target" );
			CIMElementList<CIMObjectWithReference> startObjList = null;
			try {
                startObjList =
                    SystemDataCarrier.getSystemStartCandidates(srcClient, sysTypeValue, selectValue);
			} catch ( CIMException ce ) {
				System.err.println( "-----------------------------------------------------------------" );
				ce.printStackTrace();
				System.err.println(
					"ERROR: Failed to read system start elements in source for transferring, aborted." );
				return;
			}
			// An empty selection is only reported; the transfer still runs, with zero start
			// elements.
			if ( startObjList.size() == 0 ) {
				System.out.println( "INFO: List of selected start elements is empty." );
			}
			SystemDataCarrier sysCarrier = new SystemDataCarrier( srcClient, trgClient );
			// The optional max_error_count property is parsed with Integer.parseInt. A non-numeric
			// value throws NumberFormatException, which is not caught here and ends main.
			String maxErrCountParam = carrierProperties.getProperty( "max_error_count" );
			if ( maxErrCountParam != null ) {
				int maxErrorCount = Integer.parseInt( maxErrCountParam );
				sysCarrier.setMaxErrorCount( maxErrorCount );
			}
			// The timestamps use a fixed English medium date-time format, so the log output does
			// not depend on the default locale.
			DateFormat tsFormat = DateFormat
					.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH );
			try {
				String carrierVolume = String.valueOf( startObjList.size() );
				System.out.println(
					"Starting system data transfer with " + carrierVolume + " elements at "
							+ tsFormat.format( new Date() ) );
				System.out.println( "Collecting multiple system data may take some time, please be patient..." );
				// One call transfers all selected elements. A CIMException stops the rest, and
				// changes already made stay in the target.
				sysCarrier.transferSystemData( startObjList );
				System.out.println( "System data transfer finished successfully at "
						+ tsFormat.format( new Date() ) );
			} catch ( CIMException ce ) {
				System.err.println( "-----------------------------------------------------------------" );
				ce.printStackTrace();
				System.err.println( "ERROR: System data transfer aborted with an exception at "
						+ tsFormat.format( new Date() ) );
				System.err.println( "       Message: " + ce.toString() );
			}
		}

		// Candidates for deletion are read from the target, the namespace being cleaned. The
		// source client is still created because the constructor rejects a null client.
		if ( deleteValue != null ) {
			workDone = true;
			Properties carrierProperties = CarrierUtil.parseProperties( deleteValue );
			if ( carrierProperties == null ) {
				return;
			}
			WBEMClient srcClient = CarrierUtil.createClient( carrierProperties, "source" );
			WBEMClient trgClient = CarrierUtil.createClient( carrierProperties, "target" );
			CIMElementList<CIMObjectWithReference> startObjList = null;
			try {
				startObjList = getSystemStartCandidates( trgClient, sysTypeValue, selectValue );
			} catch ( CIMException ce ) {
				System.err.println( "-----------------------------------------------------------------" );
				ce.printStackTrace();
				System.err.println( "ERROR: Failed to read system start elements for deleting, aborted." );
				return;
			}
			if ( startObjList.size() == 0 ) {
				System.out.println( "INFO: List of selected start elements is empty." );
			}
			SystemDataCarrier sysCarrier = new SystemDataCarrier( srcClient, trgClient );
			DateFormat tsFormat = DateFormat
					.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH );
			// Each start element is deleted on its own. A CIMException or InvalidDataException is
			// printed and the loop goes on with the next element.
			for ( CIMObjectWithReference startObj : startObjList ) {
				try {
					System.out.println( "Deleting system cluster " + startObj.getReference().toString()
							+ " started at " + tsFormat.format( new Date() ) );
					sysCarrier.deleteSystemCluster( startObj );
					System.out.println(
						"System data deletion finished successfully at " + tsFormat.format( new Date() ) );
				} catch ( CIMException ce ) {
					System.err.println( "-----------------------------------------------------------------" );
					ce.printStackTrace();
					System.err.println( "ERROR: Failed to delete system data at " + tsFormat.format(
						new Date() ) );
				} catch ( InvalidDataException ivde ) {
					System.err.println( "-----------------------------------------------------------------" );
					ivde.printStackTrace();
					System.err.println( "ERROR: Invalid input for system data deletion at "
							+ tsFormat.format( new Date() ) );
				}
			}
		}

        // Export reads only from the source. Each selected element is written to its own zip file
        // in the current working directory.
        if (exportValue != null) {
            workDone = true;
            Properties carrierProperties = CarrierUtil.parseProperties(exportValue);
            if (carrierProperties == null) {
                return;
            }
            WBEMClient srcClient = CarrierUtil.createClient(carrierProperties, "source");
            CIMElementList<CIMObjectWithReference> startObjList = null;
            try {
                startObjList =
                    SystemDataCarrier.getSystemStartCandidates(srcClient, sysTypeValue, selectValue);
            } catch (CIMException ce) {
                System.err.println(
                    "-----------------------------------------------------------------");
                ce.printStackTrace();
                System.err.println(
                    "ERROR: Failed to read system start elements for exporting, aborted.");
                return;
            }
            if (startObjList.size() == 0) {
                System.out.println("INFO: List of selected start elements is empty.");
            }
            DateFormat tsFormat =
                DateFormat.getDateTimeInstance(
                    DateFormat.MEDIUM,
                    DateFormat.MEDIUM,
                    Locale.ENGLISH);
            // As with delete, a failure for one element is printed and the loop continues with the
            // next element.
            for (CIMObjectWithReference nextObj: startObjList) {
                try {
                    System.out.println(
                        "System data export of " + nextObj.getReference().toString() +
                        " started at " + tsFormat.format(new Date()));
                    exportSystemCluster(srcClient, nextObj);
                    System.out.println(
                        "System data export finished successfully at " +
                        tsFormat.format(new Date()));
                } catch (CIMException ce) {
                    System.err.println(
                        "-----------------------------------------------------------------");
                    ce.printStackTrace();
                    System.err.println(
                        "ERROR: Failed to export system data, aborted at " +
                        tsFormat.format(new Date()));                    
                } catch (InvalidDataException ivde) {
                    System.err.println(
                        "-----------------------------------------------------------------");
                    ivde.printStackTrace();
                    System.err.println(
                        "ERROR: Invalid input for system data export, aborted at " +
                        tsFormat.format(new Date()));
                } catch (IOException ioe) {
                    System.err.println(
                        "-----------------------------------------------------------------");
                    ioe.printStackTrace();
                    System.err.println(
                        "ERROR: IO error during system data export, aborted at " +
                        tsFormat.format(new Date()));
                }
            }
        }
        // Reached only if no earlier block returned. It reports a call that named none of the five
        // work options.
        if (workDone == false) {
            System.err.println("ERROR: No valid work option specified.");
            printUsage();
            return;
        }
	}

	/**
	 * Returns the start candidates of the specified system type whose values match the
	 * specified search string.
	 * 
	 * @param aClient
	 *            CIM database client, must not be null
	 * @param systemType
	 *            "%", any SystemDataCarrier-supported system type or a CIM class name, must not be empty
	 * @param searchString
	 *            must not be empty
	 * @return list of references, must not be null
	 * @throws CIMException
	 *             unexpected exception
	 */
    private static CIMElementList<CIMObjectWithReference> getSystemStartCandidates(
        WBEMClient aClient,
        String systemType,
        String searchString) throws CIMException {

        // "%" matches every table row, so the result joins the candidates of all 22 listed
        // classes. Otherwise the acronym is matched case-insensitively; for example, "abap"
        // selects SAP_BCSystem. Results are appended in table order.
        CIMElementList<CIMObjectWithReference> result = new CIMElementList<CIMObjectWithReference>();
        boolean found = false;
        for (String[] nextSystemType : SUPPORTED_SYSTEM_TYPES) {
            if (systemType.equals("%") || systemType.equalsIgnoreCase(nextSystemType[0])) {
                found = true;
                ElementName nextSystemClassName = new ElementName(nextSystemType[1]);
                result.addAll(CarrierUtil.getStartCandidatesByClass(
                    aClient,
                    nextSystemClassName,
                    searchString));
            }
        }
        // When no acronym matched, systemType is used as a raw CIM class name. The getClass call
        // only checks that the class exists, and its result is discarded.
        if (found == false) {// check for arbitrary class name
            ElementName sysClassElemName = new ElementName(systemType);
            try {
                aClient.getClass(sysClassElemName, false, true, true, null);
            } catch (CIMException ce) {
                // class not found
                if (ce.getErrorCode() == 6) {
                    // Only this error code is turned into the spelling message, with the original
                    // exception kept as the cause. All other CIMExceptions are rethrown unchanged.
                    throw new CIMException(
                        "System type spelling error (\"{0}\"), must be explicitly supported or a valid CIM class name",
                        new Object [] {systemType},
                        ce);
                } else {
                    throw ce;
                }
            }
            result.addAll(CarrierUtil.getStartCandidatesByClass(
                aClient,
                sysClassElemName,
                searchString));
        }

        return result;
    }

    /**
     * Exports one cluster into a zip file named after the start element's Name property. For
     * example, " my.sys-01 " is trimmed to "my.sys-01", dots become underscores ("my_sys-01"), and
     * all non-word characters are removed, giving "my_sys01.zip". Two systems whose names reduce
     * to the same string write to the same file, and the later export replaces the earlier one.
     */
    private static void exportSystemCluster(
        WBEMClient aClient,
        CIMObjectWithReference startObj) throws CIMException, InvalidDataException, IOException {
        
        // task name, build file path and output stream
        String tsName = startObj.getReference().getValue(SLDElementNames.P_Name);
        // A missing Name value is rejected before any file is created or any cluster is loaded.
        if (tsName == null) {
            throw new InvalidDataException(
                "No \"Name\" property value found for {0}",
                new Object[] { startObj.getReference().toString() }); 
        }
        String trimmedTsName = tsName.trim();
        // Dots are replaced before stripping, because \W would otherwise drop them and run the
        // name parts together.
        String replacedDotTsName = trimmedTsName.replaceAll("\\.", "_");
        String strippedTsName = replacedDotTsName.replaceAll("[\\W]", "");
        String exportPathName = 
            (strippedTsName.length() > MAX_FILENAME_LENGTH) ?
                strippedTsName.substring(0, MAX_FILENAME_LENGTH) :
                strippedTsName;
        // The path is relative to the current working directory. FileOutputStream replaces an
        // existing file of the same name.
        File resultFile = new File(exportPathName + ".zip");        
        OutputStream fileOutputStream = null;
        // end task name, build file path and output stream
        
        CIMElementList<CIMReference> exportList = new CIMElementList<CIMReference>();
        // A computer-system cluster is loaded without an explicit scan depth, while a
        // technical-system cluster is limited to MAX_SCAN_DEPTH. Either way the full reference set
        // of the cluster becomes the export list.
        if (SLDElementNames.C_SAP_ComputerSystem.equals(startObj.getReference().getClassName()) == true) {
            ClusterDescription csClusterDesc = new ClusterDescription(new ComputerSysClusterDefinition());
            csClusterDesc.load(aClient, startObj.getReference(), false);
            exportList.addAll(csClusterDesc.getMyClusterReferenceSet());
        } else {
            ClusterDescription tsClusterDesc = new ClusterDescription(new TechSysClusterDefinition());
            tsClusterDesc.setMyMaxScanDepth(MAX_SCAN_DEPTH);
            tsClusterDesc.load(aClient, startObj.getReference(), false);
            exportList.addAll(tsClusterDesc.getMyClusterReferenceSet());
        }
        try {
            // The file is opened only after the cluster has loaded, so a load failure leaves no
            // empty zip behind.
            fileOutputStream = new FileOutputStream(resultFile);
            SLDExport.createSpecialExportOfReferences(aClient, exportList, "TS", fileOutputStream);
        } finally {
            // A failure to close is swallowed, so it cannot replace an exception thrown by the
            // export itself. A close failure after a successful export is therefore not reported.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ioe) {
                    // ignore
                }
            }            
        }
    }

	/**
	 * Prints the help text to stderr, including each supported acronym with its long description
	 * from the table, and then the common carrier options from CarrierUtil.
	 */
	private static void printUsage() {

		final String name = SystemDataCarrier.class.getName();
		System.err.println();
		System.err.println( "Usage: " + name
				+ " -transfer/-delete/-export/-printsource/-printtarget <carrier properties file>" );
		System.err.println( "       -systype <system type>" );
		System.err.println( "       -select <search string>" );
		System.err.println(
			"       Option -transfer copies system data from the source to the target namespace." );
		System.err.println(
			"       Option -delete removes system data from the target namespace." );
		System.err.println(
			"       Options -print... print the selected system data from the source or the target namespace on stdout." );
		System.err.println(
			"       Option -systype restricts the system data to the specified system type." );
		System.err.println(
			"       Option -select restricts the system data to those matching the search string in property \"Caption\"." );
		System.err.println(
			"       Specify a percent sign (\"%\") as system type and as search string to select all system data." );
		System.err.println( "       Individual supported system types are:" );
		for ( String[] nextSystemType: SUPPORTED_SYSTEM_TYPES) {
			System.err.println( "       - " + nextSystemType[0] + " (" + nextSystemType[2] + ")" );
		}
		System.err.println();
		CarrierUtil.printCommonUsage();
	}
	
	/**
	 * Returns one entry per table row in the same "ACRONYM (description)" form as the usage text,
	 * for example "ABAP (Application Server ABAP)".
	 */
	public static List<String> getSupportedSystemTypesAsStrings() {
	    ArrayList<String> result = new ArrayList<String>();
        for (String[] nextSystemType: SUPPORTED_SYSTEM_TYPES) {
            result.add(nextSystemType[0] + " (" + nextSystemType[2] + ")");
        }
        return result;
	}
	
	/**
	 * Case-insensitive lookup of a table acronym, for example "hanadb" gives "SAP_HDBSystem".
	 * Unlike getSystemStartCandidates, it accepts neither "%" nor a raw class name. A null
	 * argument never matches, so it also ends in the IllegalArgumentException.
	 */
	public static String getCIMClassNameForSystemType(String systemType) {
	    for (String[] nextSystemType: SUPPORTED_SYSTEM_TYPES) {
            if (nextSystemType[0].equalsIgnoreCase(systemType)) {
                return nextSystemType[1];
            }
        }	    
	    
	    throw new IllegalArgumentException(
	        "Unknown system type \"" + systemType + "\", check spelling");
	}

}
