/*
 * Copies a software component version through an interactive command-line session. main connects
 * to a WBEM server with host, port, user, password and namespace arguments. readCopyData then
 * reads the source component, the target version and vendor, the predecessor flag and one target
 * version for each required version from standard input, and packs them into a VersionCopyData. To
 * count those required versions it uses scanRelevantSourceVersions. executeCopyTask gets a builder
 * from SoftCompVersionCopyFactory, hands it the data with syncData and only then calls
 * executeDelta.
 */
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

/** 
 *  Class for testing and executing the SC version copy task.
 */



public class SoftCompVersionCopy {
	
	/** WBEM client */
	private final WBEMClient myWBEMClient;
	
	/** Copy task data */
	private final VersionCopyData myCopyData;
	
	/** Constructor */
	public SoftCompVersionCopy(WBEMClient aCIMClient,
							   VersionCopyData aCopyData) {
	    myWBEMClient = aCIMClient;
	    myCopyData = aCopyData;
	} 
	
	
	/* ********** Static main method ************* */
	
	/**
	 * Main method, expecting 5 mandatory parameters
	 *      <host> <port> <userName> <passwd> <namespace>
	 */
	public static void main(String[] args) {
		// With fewer than five arguments the usage text goes to standard error and nothing
		// connects; any arguments beyond the fifth are ignored.
		if (args.length<5) {
			printUsage();
			return;
		}
		// tester stays null unless every setup step succeeds, and the catch below returns, so the
		// second try block never runs with a null tester.
		SoftCompVersionCopy tester = null;
	    try {
			// The broad catch also covers a non-numeric port from Integer.parseInt, a bad list
			// index and the CIMExceptions thrown by readCopyData, and reports them all as invalid
			// input.
			WBEMClientFactory clientFactory = WBEMClientFactory.newInstance();
			/* connect to host and authenticate */
			WBEMRemoteClient client = clientFactory.createClient(
						       WBEMClientFactory.newHttpURL(args[0],Integer.parseInt(args[1])), 
							   args[2], args[3] );
			// The namespace must be set before readCopyData, which enumerates instances and builds
			// delta elements from getTargetNamespace.
			client.setTargetNamespace(new CIMNamespace(args[4]));
			/* read the relevant data from the user */
			VersionCopyData copyData = readCopyData(client);
	        tester = new SoftCompVersionCopy(client,copyData);
		} catch (Exception e) {
			System.out.println("Invalid input parameters, program aborted.");
			e.printStackTrace();
			return;
		}

        // Only CIMException from the copy task is reported as a failure here; runtime exceptions
        // propagate out of main.
        try {
         tester.executeCopyTask();
		} catch (CIMException ce) {
			System.out.println("Failed to execute the copy task.");
			ce.printStackTrace();
			return;
		}
        System.out.println("Successfully finished the copy task.");
	}


	/* ******** Data reading ****************** */

    /**
     * Read copy data from the user before starting the copy task itself.
     */
    private static VersionCopyData readCopyData(WBEMClient aCIMClient) throws CIMException, InvalidDataException, IOException {
    	VersionCopyData result = null;
    	BufferedReader in = new BufferedReader(new InputStreamReader(System.in,"UTF-8"));
        System.out.print("Name of source SC = ");
        String sourceName = in.readLine();
        /* print a list of SC names with this name */
        CIMElementList <CIMReference> allSCNames = aCIMClient.enumerateInstanceNames(SLDElementNames.C_SAP_SoftwareComponent);
        System.out.println("");
        System.out.println("             List of SC instance names with this SC name");
        System.out.println("             -------------------------------------------");
        // The printed index i is the position in the whole enumeration, not among the matches: if
        // matches sit at positions 3 and 7, the user sees "SC 3" and "SC 7" and must enter 3 or 7.
        int count = 0;
        for (int i=0; i<allSCNames.size(); i++) {
        	CIMReference nextSCRef = allSCNames.get(i);
        	if (sourceName.equals(nextSCRef.getValue(SLDElementNames.P_Name))) {
        		System.out.println("SC " + i + " = " + nextSCRef.toString());
        		count++;
        	}
        }
        /* no SC names with this name found */
        if (count==0) {
        	System.out.println("No software component found with this name.");
        	throw new CIMException("No software component found",null);
        }
        System.out.println("");
        System.out.print("Enter a source index from the list displayed above : ");
        String sourceIndex = in.readLine();
        int iSrc = Integer.parseInt(sourceIndex);
        // The entered index selects from the full allSCNames list, as printed above.
        CIMReference sourceSCRef = allSCNames.get(iSrc);
        /* the source version */
        String sourceVersion = sourceSCRef.getValue(SLDElementNames.P_Version);
        System.out.println("");
        System.out.println("Selected source version = "+sourceVersion);
        System.out.println("");
        /* now enter the target version to copy (must be different from the source version) */
        System.out.print("Desired target version = ");
        String targetVersion = in.readLine();
        // Equality with the source version is checked before emptiness; either case throws a
        // CIMException that aborts main as invalid input.
        if (targetVersion.equals(sourceVersion)) {
        	System.out.println("Target version must differ from source version.");
        	throw new CIMException("Target version equal to source version",null);
        }
        if (targetVersion.length()<=0) {
        	System.out.println("Target version must not be empty.");
        	throw new CIMException("Target version empty",null);
        }
        System.out.println("");
        System.out.print("Desired target vendor (optional) = ");
        String targetVendor = in.readLine();
        System.out.println("");
        /* here we ask the user which semantics his input has */
        System.out.print("Is the source version the copy target's direct predecessor? (yes/no) = ");

        String predecRelat = in.readLine();
        /* read the source instance from the server */
        CIMInstance sourceSCInst = aCIMClient.getInstance(sourceSCRef,false,true,true,null);
        DeltaElement sourceElem = new DeltaElement(aCIMClient.getObjectServer(),
        		aCIMClient.getTargetNamespace(),sourceSCRef,sourceSCInst);
        /* now create a delta element for the target version */
        DeltaElement targetElem = (DeltaElement)sourceElem.clone();
        MappingUtility.changeKeyValue(targetElem,SLDElementNames.P_Version,
             targetVersion,null,null);
        // The vendor is replaced only for non-empty input, and the old vendor is read before the
        // key change so text properties can be rewritten from old to new.
        if (targetVendor.length()>0) {
           String oldVendor = targetElem.getMyInstanceName().getValue(SLDElementNames.P_Vendor);
           MappingUtility.changeKeyValue(targetElem,SLDElementNames.P_Vendor,
                          targetVendor,null,null);
           VersionCopyAssignment.replaceStringInTextProperties(targetElem,oldVendor,targetVendor);
        }
        // Runs after any vendor replacement, so text properties have both the vendor and the
        // version rewritten.
        VersionCopyAssignment.replaceStringInTextProperties(targetElem,sourceVersion,targetVersion);
        /* create the VersionCopyData object */
        result = new VersionCopyData(sourceElem, targetElem);
        // Any capitalisation of "yes" counts as true; every other answer, including empty input,
        // counts as false.
        result.setDirectPredecessor(predecRelat.equalsIgnoreCase("yes"));
        /* now read the used version assignments from the user */
        Map<String,Integer> differentUsedVersionMap = scanRelevantSourceVersions(aCIMClient, sourceSCRef);
        // ucount adds up all usage counts; for {"7.0"=3, "7.1"=2} it is 5, the number of required
        // components that have a version.
        int ucount = 0;
        Iterator <Integer> usedVersIter = (differentUsedVersionMap.values()).iterator();
        while (usedVersIter.hasNext()) {
        	Integer nextCount = usedVersIter.next();
        	int nextCi = nextCount.intValue();
        	ucount += nextCi;
        }
        System.out.println("");
        System.out.println("             List of SC versions required by the source SC");
        System.out.println("             ---------------------------------------------");
        System.out.println("");
        System.out.println("Total number of used software components = "+ucount);
        // The map is a HashMap, so the order of the prompts is unspecified.
        Iterator <Map.Entry<String,Integer> > usedVersionIter = differentUsedVersionMap.entrySet().iterator();
        while (usedVersionIter.hasNext()) {
        	Map.Entry<String, Integer> nextEntry = usedVersionIter.next();
        	String nextVersion = nextEntry.getKey();
        	Integer nextCount = nextEntry.getValue();
        	System.out.println("");
        	System.out.println("Source version                                    = "+nextVersion+" (usage count is "+nextCount+")");
        	System.out.print  ("Target version (empty input means source version) = ");
        	String assignTargetVersion = in.readLine();
        	// Empty input maps the version onto itself, leaving that usage unchanged.
        	if (assignTargetVersion.length()==0)
        		assignTargetVersion = nextVersion;
        	// Both answers are fixed to "no" here, so every assignment gets toBeCopied and
        	// directPredecessor set to false.
        	String assignPredecessor = "no";
        	String assignToBeCopied = "no";
        	VersionCopyAssignment nextAssignment = new VersionCopyAssignment(nextVersion,assignTargetVersion);
        	nextAssignment.setToBeCopied(assignToBeCopied.equalsIgnoreCase("yes"));
        	nextAssignment.setDirectPredecessor(assignPredecessor.equalsIgnoreCase("yes"));
            // One assignment is stored per distinct used version, keyed by its source version.
            result.setCopyAssignment(nextAssignment);
        }
        return result;
    	
    }

    
	/**
	 * Print usage message on output.
	 */
	private static void printUsage() {
	   /* name of this program class */
	   String name = SoftCompVersionCopy.class.getName();
	   System.err.println("Usage:");
	   System.err.println("======");
	   System.err.println("   "+name+" <host> <port> <user> <pwd> <namespace>");
	   System.err.println();
	}
	
	  /**
	 * Count the versions of the software components required by the
	 * source software component, keyed by version.
	 */
	   public static Map <String,Integer> scanRelevantSourceVersions(WBEMClient aCIMClient, CIMReference sourceSCRef) 
	   		throws CIMException {
		   // Walks the requisite association from the source component in the Dependent role to
		   // the software components it needs in the Antecedent role.
		   CIMElementList <CIMReference> usedSCRefs = aCIMClient.associatorNames(
				   sourceSCRef, SLDElementNames.C_SAP_ComponentComponentRequisite,
				   SLDElementNames.C_SAP_SoftwareComponent, SLDElementNames.ROLE_Dependent, 
				   SLDElementNames.ROLE_Antecedent);
		   HashMap <String,Integer> result = new HashMap<String,Integer>();
		   for (int i=0; i<usedSCRefs.size(); i++) {
                CIMReference nextUsedSCRef = usedSCRefs.get(i);
			    String nextUsedVersion = nextUsedSCRef.getValue(SLDElementNames.P_Version);
			    // References without a version are skipped and appear in no count.
			    if (nextUsedVersion==null)
			    	continue;
			    // Counts occurrences per version: used versions "1", "1", "2" give {"1"=2, "2"=1}.
			    Integer nextCounter = result.get(nextUsedVersion);
			    if (nextCounter==null) {
			    	result.put(nextUsedVersion,new Integer(1));
			    } else {
			    	result.put(nextUsedVersion, new Integer(nextCounter.intValue()+1));
			    }
		   }
		   return result;
	   }

   /* **************** The copy task itself ************** */
   
   private void executeCopyTask() throws CIMException {
       /* create a new SC version copy builder */
   	   SoftCompVersionCopyBuilder myBuilder = (SoftCompVersionCopyBuilder)
   			(new SoftCompVersionCopyFactory()).newBuilder(myWBEMClient);
   	   // syncData must run first so that the builder has the copy data from which executeDelta
   	   // applies the resulting changes.
   	   myBuilder.syncData(myCopyData);
   	   myBuilder.executeDelta();
   	   
   }
	

} /* end of class */
