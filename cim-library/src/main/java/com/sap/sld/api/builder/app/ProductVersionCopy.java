package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.MappingUtility;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientFactory;
import com.sap.sld.api.wbem.client.WBEMRemoteClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** This class copies a given source PV to a target PV (and what may additionally
 *  be required, e.g. copies of SC versions relevant for the PV copies).
 *  <p>
 *  Target PV name, target PV's direct predecessorPV, target and source SC instance names, 
 *  arrays of source SC instance names contained in source and target PV, source SC instances 
 *  in source PV that have to be copied as new target SC instances
 *  The following sequence has to be obeyed strictly:
 *   <ol>
 *   <li> Construct instance of this class with WBEM client and VersionCopyData object
 *   <li> execute the private copy task - A ProductVersionCopyBuilder object must be
 *        created as delta builder for the target CIM server and the data of the version
 *        copy must be set by calling the syncData method of the builder. After this can
 *        only one of the build methods of the builder be executed to program the creations 
 *        in the change set maintained by the builder and than the latter change set has to
 *        be sent to the target CIM server.
 *   </ol>
 */
public class ProductVersionCopy {
    
    //-------------private attributes for this class-------------------------------

    /** Client for target CIM server, also containing the target namespace.     */
    private final WBEMClient          myWBEMClient;
    /** Copy data object. The target namespace can be taken from its target PV ref. 
     *  (must not be null and use target namespace of this CIM client object)    */
    private final VersionCopyData     myCopyData;

    //--------------Constructor---------------------------------------------------

  
    /** Constructor for version copy task with given WBEM client, which contains
     *  the target namespace, and whose credentials have authorizations to create
     *  new SC and PV instances.
     *  @param    aCIMClient     WBEM client with target namespace for the new PV 
     *  @param    aCopyData      version copy data for sync method of the builder
     */
    public ProductVersionCopy (WBEMClient aCIMClient, VersionCopyData aCopyData) {
        
        // No null checks are made here. Both values are used as given by executeCopyTask.
        myWBEMClient = aCIMClient;
        myCopyData   = aCopyData;
    }

    //--------------------main method---------------------------------------------
  
    public static void main (String[] args) {
        
        // Exactly five leading arguments are used: host, port, user, password, namespace. Any
        // further arguments are ignored.
        if (args.length < 5) {
            printUsage();
            return;
        }

        // Creation of the WBEM client.
        
        ProductVersionCopy tester = null;
        try {
            WBEMClientFactory clientFactory = WBEMClientFactory.newInstance();
            WBEMRemoteClient client         = clientFactory.createClient
               (WBEMClientFactory.newHttpURL(args[0], Integer.parseInt(args[1])),
                args[2], args[3]);
            // The namespace must be set before readCopyData, because its enumeration and lookups
            // use the client's target namespace.
            client.setTargetNamespace(new CIMNamespace(args[4]));
            VersionCopyData copyData = readCopyData(client);
            tester = new ProductVersionCopy(client, copyData);
        }
        catch (Exception e) {
            System.out.println("Invalid input parameters, program aborted.");
            e.printStackTrace();
            return;
        }
        try {
            tester.executeCopyTask();
        }
        catch (CIMException ce) {
            System.out.println("Failed to execute the copy task.");
            ce.printStackTrace();
            return;
        }
        System.out.println("Successfully finished the copy task.");
    }

    /** Prints the usage of the main method of this class.   */
    private static void printUsage() {
        String name = ProductVersionCopy.class.getName();
        System.err.println ("Usage:");
        System.err.println ("======");
        System.err.println ("   " + name + " <host> <port> <user> <pwd>"
                                                       + " <namespace>");
        System.err.println();
    }

    /** Reads the source PV, determines the source and target versions and copy
     *  assignments for new SC versions, constructs new target PV and SC instances,
     *  compiles model of target PV and sets attributes in the corresponding 
     *  VersionCopyData object.
     *  @param aCIMClient    WBEM client with target namespace
     */
    private static VersionCopyData readCopyData(WBEMClient aCIMClient)
                               throws CIMException, InvalidDataException, IOException {
        
        VersionCopyData result = null;
        // Standard input is decoded as UTF-8. At end of input readLine returns null, and the next
        // equals or length call throws, which main reports as invalid input.
        BufferedReader  in     = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        System.out.print("Name of source PV = ");
        String sourceName = in.readLine();
        
        // Enumerate all PV instances in repository and display the ones with requested
        // name on standard output (thereby creating a list of CRs).
        
        CIMElementList<CIMReference> allPVNames = aCIMClient.enumerateInstanceNames
                                                 (SLDElementNames.C_SAP_Product);
		System.out.println("");
        System.out.println("             List of PV instance names with this PV name");
        System.out.println("             -------------------------------------------");
        int count = 0;
        // Every PV instance is scanned and only those whose name key equals the input are listed,
        // so gaps in the printed indexes are expected.
        for (int i=0; i<allPVNames.size(); i++) {
            CIMReference nextPVRef = allPVNames.get(i);
            if (sourceName.equals(nextPVRef.getValue(SLDElementNames.P_Name))) {
			  System.out.println("PV " + i + " = " + nextPVRef.toString());
			  count++;
            }
        }
        // Aborts before asking for an index when no PV carries the entered name.
        if (count == 0) {
           System.out.println("No product version found with this name.");
           throw new CIMException("No product version found", null);
        }
		   
        System.out.println(""); 
        System.out.print("Enter a source index from the list displayed above : ");
        String sourceIndex = in.readLine();
        int iSrc = Integer.parseInt(sourceIndex);

        // The number printed before each match is its position in the full enumeration, not a
        // running count of matches, so the entered index is used directly on allPVNames.
        CIMReference sourcePVRef = allPVNames.get(iSrc);
        String sourceVersion     = 
                             sourcePVRef.getValue(SLDElementNames.P_Version);
        System.out.println("");				 
        System.out.println("Selected source version = "   + sourceVersion);
		System.out.println(""); 
        System.out.print("Desired target version = ");
        String targetVersion = in.readLine();
        // The equality check runs first. An empty target with an empty source version is rejected
        // here rather than by the empty check.
        if (targetVersion.equals(sourceVersion)) {
            System.out.println("Target version must differ from source version.");
			throw new CIMException("Target version equal to source version", null);
        }
        if (targetVersion.length() <= 0) {
            System.out.println("Target version must not be empty.");
			throw new CIMException("Target version empty", null);
        }
        System.out.println(""); 
        System.out.print("Desired target vendor (optional) = ");
        String targetVendor = in.readLine();
        System.out.println(""); 
        System.out.print("Is the source version the copy target's direct predecessor? (yes/no) = ");
        String predecRelat = in.readLine();
        
        // Construct VersionCopyData object.
        
        CIMInstance  sourcePVInst = aCIMClient.getInstance(sourcePVRef,
                                         false, true, true, null);
        DeltaElement sourceElem   = new DeltaElement (aCIMClient.getObjectServer(),
            aCIMClient.getTargetNamespace(), sourcePVRef, sourcePVInst);
        // The target is a clone so that key and text changes below never touch the source element
        // passed to VersionCopyData.
        DeltaElement targetElem   = (DeltaElement) sourceElem.clone();
        MappingUtility.changeKeyValue(targetElem, SLDElementNames.P_Version, targetVersion,
                                                                          null, null);
        // Empty vendor input keeps the source vendor. Otherwise the old vendor is replaced both in
        // the key and in text properties.
        if (targetVendor.length() > 0) {
            String oldVendor = targetElem.getMyInstanceName().getValue(SLDElementNames.P_Vendor);
            MappingUtility.changeKeyValue(targetElem, SLDElementNames.P_Vendor, targetVendor,
                                                                                 null, null);
            VersionCopyAssignment.replaceStringInTextProperties(targetElem, oldVendor, targetVendor);
        }
        // Occurrences of the source version string in text properties of the target are replaced
        // by the target version.
        VersionCopyAssignment.replaceStringInTextProperties(targetElem, sourceVersion, targetVersion);
        result = new VersionCopyData(sourceElem, targetElem);
		// Only "yes", in any letter case, marks the source as the direct predecessor.
		result.setDirectPredecessor(predecRelat.equalsIgnoreCase("yes"));
        
        // Get different used versions of the source PV and display count for each version.
        
        Map<String, Integer> differentUsedVersionMap = scanRelevantSourceVersions
                                                        (aCIMClient, sourcePVRef);
        // This total counts every occurrence, so a component reached both directly and as a
        // requisite of another component adds two.
        int                     ucount = 0;
		Iterator<Integer> usedVersIter = differentUsedVersionMap.values().iterator(); 
		while (usedVersIter.hasNext()) {
			Integer nextCount = usedVersIter.next();
			ucount += nextCount.intValue();
		}
		System.out.println("");
        System.out.println("             List of SC versions referenced by the source PV");
        System.out.println("             -----------------------------------------------");
		System.out.println("");
        System.out.println("Total number of contained and used software components = " +
		                                                               ucount);
        // Assign source versions to target versions, derive "to be copied" flag by
        // comparing source and destination version.
        
        Iterator<Map.Entry<String, Integer>> usedVersionIter = differentUsedVersionMap
                                                               .entrySet().iterator();
        // One assignment is created per distinct source version, not per component.
        while (usedVersionIter.hasNext()) {
            Map.Entry<String,Integer> nextEntry      = usedVersionIter.next();
            String                    nextVersion    = nextEntry.getKey();
            Integer                   nextCount      = nextEntry.getValue();
            System.out.println("");
            System.out.println("Source version                                    = " + nextVersion +
			                                                 " (usage count is " + nextCount + ")");
            System.out.print  ("Target version (empty input means source version) = ");
            String assignTargetVersion = in.readLine();
            String assignToBeCopied; 
			// Empty input or the unchanged version means no copy, and the copy question is not
			// asked.
			if (assignTargetVersion.equals(nextVersion) || (assignTargetVersion.length()==0)) {
                assignTargetVersion = nextVersion;
				assignToBeCopied    = "no";
            }
			else {
                System.out.print  ("To be copied? (yes/no) = ");
			    assignToBeCopied = in.readLine();
            }
		    String assignPredecessor;
			// The predecessor question is asked only for versions that are copied; otherwise it is
			// forced to "no".
			if (assignToBeCopied.equalsIgnoreCase("yes")) {
				System.out.print ("Is source version the target version's direct predecessor? (yes/no) = ");
			    assignPredecessor = in.readLine(); 
            }
			else {
			    assignPredecessor = "no";
			}
            VersionCopyAssignment nextAssignment = new VersionCopyAssignment(nextVersion,
                                                                       assignTargetVersion);
            // Any answer other than "yes", in any letter case, counts as false.
            nextAssignment.setToBeCopied    (assignToBeCopied.equalsIgnoreCase("yes"));
			nextAssignment.setDirectPredecessor(assignPredecessor.equalsIgnoreCase("yes"));
			result.setCopyAssignment(nextAssignment);
        }
 
        // Return the VersionCopyData object.
        
        return result;
    }

    /** Elementary static utility method that scans for all relevant versions of SC
     *  instances that are used by a specified source PV when building new PV 
     *  instances. Returns a map with all of these relevant versions as keys and
     *  integer usage counts as values.
     *  @param aCIMClient      a CIM client at the source system
     *  @param sourcePVRef     reference to the source PV version
     *  @return  map with all relevant versions on the source system with their counts
     */
    public static Map<String, Integer> scanRelevantSourceVersions(WBEMClient aCIMClient,
                                                                     CIMReference sourcePVRef)
                                                         throws CIMException {
            
        // Keys are bare version strings, so components with different names but the same version
        // share one entry. Values count reference occurrences, not distinct components.
        HashMap<String, Integer> result        = new HashMap<String, Integer>();   
        CIMElementList<CIMReference> featureRefs = 
           aCIMClient.associatorNames(sourcePVRef, SLDElementNames.C_SAP_ProductSoftwareFeatures,
                                                               null, null, null);
        for (int i=0; i<featureRefs.size(); i++) {
            CIMReference nextFeatureRef    = featureRefs.get(i);
            CIMElementList<CIMReference> nextCompRefs = 
               aCIMClient.associatorNames(nextFeatureRef, SLDElementNames.C_SAP_SoftwareFeatureSoftwareComponent,
                                                               null, null, null);
            for (int j=0; j<nextCompRefs.size(); j++) {
                CIMReference nextCompRef   = nextCompRefs.get(j);
                addToRelevantSourceVersions(result, nextCompRef);
                // Only one level of requisites is followed: components that this component depends
                // on (it in the dependent role, they in the antecedent role). Their own requisites
                // are not scanned.
                CIMElementList<CIMReference> nextUsedSCRefs =
                   aCIMClient.associatorNames(nextCompRef, SLDElementNames.C_SAP_ComponentComponentRequisite,
                                              SLDElementNames.C_SAP_SoftwareComponent, SLDElementNames.ROLE_Dependent,
                                                                                        SLDElementNames.ROLE_Antecedent);
                for (int k=0; k<nextUsedSCRefs.size(); k++) {
                    CIMReference nextUsedSCRef = nextUsedSCRefs.get(k);
                    addToRelevantSourceVersions(result, nextUsedSCRef);
                }
            }
        }
        return result;
    }

    /**
     * Increments the count for the reference's version key value. The first occurrence starts at
     * 1.
     */
    private static void addToRelevantSourceVersions(Map<String, Integer> relSrcMap, CIMReference aSrcRef) {
        
        String  nextUsedVersion = aSrcRef.getValue(SLDElementNames.P_Version);
        // References without a version key value are skipped entirely and never get an assignment.
        if (nextUsedVersion != null) {
            Integer nextCounter     = relSrcMap.get(nextUsedVersion);
            if (nextCounter == null) {
                relSrcMap.put(nextUsedVersion, new Integer(1));
            }
            else {
                relSrcMap.put(nextUsedVersion, new Integer(nextCounter.intValue()+1));
            }
        }
    }

    
    //--------------------------privat methods------------------------------------
    
  
    /** Executes the private (non-static) task of this class, i.e. the copy task.
     *  @exception CIMException when something went wrong when building/executing the delta.
     */
    private void executeCopyTask() throws CIMException {
        

        ProductVersionCopyBuilder myBuilder = (ProductVersionCopyBuilder)
                                              new ProductVersionCopyFactory().newBuilder(myWBEMClient);
        // Data must be synced before executeDelta, as the class comment requires. The builder is
        // created fresh for each call.
        myBuilder.syncData(myCopyData);
		myBuilder.executeDelta();
    }
}

  //---------------------end of class-----------------------------------------------
