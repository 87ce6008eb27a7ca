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
 * This class works as a standalone Java application to copy the data of
 * a <code>SAP_ProductVersion</code> object of the CIM client to another
 * product version. A product version is called <em>source product
 * version</em> and its copy is called <em>target product version</em>.
 *
 * <p>Typically, source and target product version belong to the same
 * product, so their names are equal whereas the versions differ.
 * The versions of all SCs contained by the source product version and
 * of all SCs used by them are listed.
 * Whether these SCs are to be included in the target product version
 * can be manually assigned by specifying a target version for each SC.
 * The assignment can be set for each SC separately. The target version
 * for the SCs included by the target product version can be set equal
 * to the source product version.
 *
 * <p>The data to be copied is read as follows:
 * <ol>
 *   <li>The source product version name is read from standard input
 *       and all match product version instance names are read from
 *       the CIM server and printed. This should help to identify the
 *       correct product name.</li>
 *   <li>An index into the printed list is read from standard input
 *       to select the source product version.</li>
 *   <li>An arbitrary target product version is read from standard
 *       input.</li>
 *   <li>An arbitrary target product vendor (or empty input to signal
 *       that the target vendor is equal to the source vendor) is read
 *       from standard input.</li>
 * </ol>
 * For each SC that occurs in the source product version all copies are
 * included by the target product version using exactly the same
 * source version. The deltas must be defined manually. For each SC the
 * target version may be changed. And that's all. Now the copy is ready
 * to be executed and will create a copy with a new target product
 * version.
 *
 */
public class ProductVersionCopy {

    private final WBEMClient myWBEMClient;
    private final VersionCopyData myCopyData;

    public ProductVersionCopy(WBEMClient aCIMClient, VersionCopyData aCopyData) {
        myWBEMClient = aCIMClient;
        myCopyData = aCopyData;
    }

    /**
     * @param args CIM server host name, port number, user, password, and namespace name.
     */
    public static void main(String[] args) {

        // Exactly five positional arguments are used, and any extra ones are ignored.
        if (args.length<5) {
            printUsage();
            return;
        }

        ProductVersionCopy tester = null;
        try {
            WBEMClientFactory clientFactory = WBEMClientFactory.newInstance();
            // The port is parsed as an int. A non-numeric port ends in the catch below, like any
            // other setup error.
            WBEMRemoteClient client = (WBEMRemoteClient)
                    clientFactory.createClient(WBEMClientFactory.newHttpURL(args[0], Integer.parseInt(args[1])), args[2], args[3]);
            client.setTargetNamespace(new CIMNamespace(args[4]));
            // Console input is read inside this try, so a bad index, an I/O error or an unknown
            // name is also reported as invalid input parameters.
            VersionCopyData copyData = readCopyData(client);
            tester = new ProductVersionCopy(client, copyData);

        } catch (Exception e) {
            System.out.println("Invalid input parameters, program aborted.");
            e.printStackTrace();
            return;
        }

        // tester is non-null here, because every failure in the block above returns.
        try {
            // Only CIMException is handled here. Runtime exceptions from the builder propagate out
            // of main.
            tester.executeCopyTask();
        } catch (CIMException ce) {
            System.out.println("Failed to execute the copy task.");
            ce.printStackTrace();
            return;
        }

        System.out.println("Successfully finished the copy task.");
    }

    private static void printUsage() {
        String name = ProductVersionCopy.class.getName();
        System.err.println("Usage:");
        System.err.println("======");
        System.err.println("   "+name+" <host> <port> <user> <pwd> <namespace>");
        System.err.println();
    }

    /**
     * Read all input from standard input in order to construct the copy
     * data.
     *
     * @param aCIMClient
     * @return the new version copy assignment.
     * @throws com.sap.sld.api.wbem.exception.CIMException
     * @throws InvalidDataException
     * @throws IOException
     */
    private static VersionCopyData readCopyData(WBEMClient aCIMClient)
            throws CIMException, InvalidDataException, IOException {

        VersionCopyData result = null;

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

        // read source PV name

        System.out.print("Name of source PV = ");
        String sourceName = in.readLine();

        CIMElementList<CIMReference> allPVNames =
                aCIMClient.enumerateInstanceNames(SLDElementNames.C_SAP_Product);
        System.out.println("");
        System.out.println("             List of PV instance names with this PV name");
        System.out.println("             -------------------------------------------");
        int count = 0;
        // The printed number is the position in the full enumeration, not a count of matches. The
        // index read below refers to the same numbering.
        for (int i=0; i<allPVNames.size(); i++) {
            CIMReference nextPVRef = allPVNames.get(i);
            if (sourceName.equals(nextPVRef.getValue(SLDElementNames.P_Name))) {
                System.out.println("PV "+i+" = "+nextPVRef.toString());
                count += 1;
            }
        }
        if (count==0) {
            System.out.println("No product version found with this name.");
            throw new CIMException("No product version found", null);
        }

        // read source index

        System.out.println("");
        System.out.print("Enter a source index from the list displayed above : ");
        String sourceIndex = in.readLine();
        // The index is not limited to the printed matches; any position in allPVNames is accepted.
        // An index out of range throws and aborts through main.
        int iSrc = Integer.parseInt(sourceIndex);
        CIMReference sourcePVRef = allPVNames.get(iSrc);

        String sourceVersion = (String)sourcePVRef.getValue(SLDElementNames.P_Version);
        System.out.println("");
        System.out.println("Selected source version = "+sourceVersion);

        // read target version

        System.out.println("");
        System.out.print("Desired target version = ");
        String targetVersion = in.readLine();
        // Equality with the source is checked before emptiness.
        if (targetVersion.equals(sourceVersion)) {
            System.out.println("Target version must differ from source version.");
            throw new CIMException("Target version equal to source version", null);
        }
        if (targetVersion.length()<=0) {
            System.out.println("Target version must not be empty.");
            throw new CIMException("Target version empty", null);
        }

        // read target vendor

        System.out.println("");
        System.out.print("Desired target vendor (optional) = ");
        String targetVendor = in.readLine();

        // read direct predecessor flag

        System.out.println("");
        System.out.print("Is the source version the copy target's direct predecessor? (yes/no) = ");
        String predecRelat = in.readLine();

        // build PV copy data

        CIMInstance sourcePVInst = aCIMClient.getInstance(sourcePVRef, false, true, true, null);
        DeltaElement sourceElem = new DeltaElement(aCIMClient.getObjectServer(),
                                                              aCIMClient.getTargetNamespace(),
                                                              sourcePVRef,
                                                              sourcePVInst);

        // The target starts as a clone of the source. Key changes below affect only the clone, and
        // the source stays unchanged for the delta.
        DeltaElement targetElem = (DeltaElement) sourceElem.clone();
        MappingUtility.changeKeyValue(targetElem, SLDElementNames.P_Version, targetVersion, null, null);

        // Empty input keeps the source vendor.
        if (targetVendor.length()>0) {
            // The old vendor is read before the key is changed, so that it can still be replaced
            // in the text properties.
            String oldVendor = (String) targetElem.getMyInstanceName().getValue(SLDElementNames.P_Vendor);
            MappingUtility.changeKeyValue(targetElem, SLDElementNames.P_Vendor, targetVendor, null, null);
            VersionCopyAssignment.replaceStringInTextProperties(targetElem, oldVendor, targetVendor);
        }

        // Runs after the vendor replacement. For example, with source version "1.0" and target
        // "2.0", every "1.0" in the text properties becomes "2.0".
        VersionCopyAssignment.replaceStringInTextProperties(targetElem, sourceVersion, targetVersion);

        result = new VersionCopyData(sourceElem, targetElem);
        // Any answer other than "yes" (ignoring case), including empty input, sets this to false.
        result.setDirectPredecessor(predecRelat.equalsIgnoreCase("yes"));

        // read SC copy data

        Map<String, Integer> differentUsedVersionMap = scanRelevantSourceVersions(aCIMClient, sourcePVRef);

        // The sum counts every usage, while the map size is the number of distinct versions. For
        // example, {7.0=3, 7.1=2} gives 5.
        int ucount = 0;
        Iterator<Integer> usedVersIter = differentUsedVersionMap.values().iterator();
        while (usedVersIter.hasNext()) {
            Integer nextCount = usedVersIter.next();
            ucount += nextCount.intValue();
        }

        System.out.println("");
        System.out.println("             List of SC versions referenced by the source PV");
        System.out.println("             -----------------------------------------------");
        System.out.println("");
        System.out.println("Total number of contained and used software components = "+ucount);

        Iterator<Map.Entry<String, Integer>> usedVersionIter = differentUsedVersionMap.entrySet().iterator();
        while (usedVersionIter.hasNext()) {
            Map.Entry<String, Integer> nextEntry = usedVersionIter.next();
            String nextVersion = nextEntry.getKey();
            Integer nextCount = nextEntry.getValue();
            String assignTargetVersion;

            String assignToBeCopied;
            String assignPredecessor;
            System.out.println("");
            System.out.println("Source version                                    = "+nextVersion+" (usage count is "+nextCount+")");
            System.out.print(  "Target version (empty input means source version) = ");
            assignTargetVersion = in.readLine();
            // Empty input or an unchanged version means no copy, and the copy question is skipped.
            if (assignTargetVersion.equals(nextVersion) || (assignTargetVersion.length()==0)) {
                assignTargetVersion = nextVersion;
                assignToBeCopied = "no";
            } else {
                System.out.print(  "To be copied? (yes/no) = ");
                assignToBeCopied = in.readLine();
            }

            // The predecessor question is only asked for versions that will be copied.
            if (assignToBeCopied.equalsIgnoreCase("yes")) {
                System.out.print(  "Is source version the target version's direct predecessor? (yes/no) = ");
                assignPredecessor = in.readLine();
            } else {
                assignPredecessor = "no";
            }

            // There is one assignment per distinct version string, so every SC with that version
            // shares the same target.
            VersionCopyAssignment nextAssignment = new VersionCopyAssignment(nextVersion, assignTargetVersion);
            nextAssignment.setToBeCopied(assignToBeCopied.equalsIgnoreCase("yes"));
            nextAssignment.setDirectPredecessor(assignPredecessor.equalsIgnoreCase("yes"));
            result.setCopyAssignment(nextAssignment);
        }

        return result;
    }

    /**
     * Return the list of relevant SC versions for the given source PV.
     * Basically, all SC versions that are referenced by this PV are
     * relevant, i.e. all SC versions reached via one of the
     * following association paths:
     * <pre>
     *   source PV
     *     --SAP_ProductSoftwareFeatures--> software feature
     *     --SAP_SoftwareFeatureSoftwareComponent--> contained SC
     *     --SAP_ComponentComponentRequisite (Dependent to Antecedent)--> used SAP_SoftwareComponent
     * </pre>
     * Both the contained and the used SCs are counted.
     * Only the above association paths are taken into account.
     *
     * @return map of SC versions as keys and usage count as values.
     * @throws CIMException
     */
    public static Map<String, Integer> scanRelevantSourceVersions(WBEMClient aCIMClient, CIMReference sourcePVRef) throws CIMException {
        // This is a HashMap, so the order of the version prompts is not defined.
        HashMap<String, Integer> result = new HashMap<String, Integer>();
        CIMElementList<CIMReference> featureRefs;
        featureRefs = aCIMClient.associatorNames(sourcePVRef, SLDElementNames.C_SAP_ProductSoftwareFeatures, null, null, null);
        for (int i=0; i<featureRefs.size(); i++) {
            CIMReference nextFeatureRef = featureRefs.get(i);
            CIMElementList<CIMReference> nextCompRefs;
            nextCompRefs = aCIMClient.associatorNames(nextFeatureRef, SLDElementNames.C_SAP_SoftwareFeatureSoftwareComponent, null, null, null);
            for (int j=0; j<nextCompRefs.size(); j++) {
                CIMReference nextCompRef = nextCompRefs.get(j);
                // A contained SC is counted once for each feature that reaches it, and its used
                // SCs are counted each time as well.
                addToRelevantSourceVersions(result, nextCompRef);
                CIMElementList<CIMReference> nextUsedSCRefs;
                nextUsedSCRefs = aCIMClient.associatorNames(nextCompRef, SLDElementNames.C_SAP_ComponentComponentRequisite,
                        SLDElementNames.C_SAP_SoftwareComponent, SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent);
                for (int k=0; k<nextUsedSCRefs.size(); k++) {
                    CIMReference nextUsedSCRef = nextUsedSCRefs.get(k);
                    addToRelevantSourceVersions(result, nextUsedSCRef);
                }
            }
        }
        return result;
    }

    /**
     * Count the version of the given SC reference in the map
     * of relevant source versions to be copied. References without
     * a version are ignored.
     * @param relSrcMap
     * @param aSrcRef
     */
    private static void addToRelevantSourceVersions(Map<String, Integer> relSrcMap, CIMReference aSrcRef) {
        String nextUsedVersion = (String)aSrcRef.getValue(SLDElementNames.P_Version);
        // References without a version are skipped and never enter the map.
        if (nextUsedVersion!=null) {
            Integer nextCounter = (Integer)relSrcMap.get(nextUsedVersion);
            if (nextCounter==null) {
                relSrcMap.put(nextUsedVersion, new Integer(1));
            } else {
                relSrcMap.put(nextUsedVersion, new Integer(nextCounter.intValue()+1));
            }
        }
    }

    /**
     * syncData must run before executeDelta, so that the builder holds the copy data before the
     * delta is executed.
     */
    private void executeCopyTask() throws CIMException {
        ProductVersionCopyFactory myFactory = new ProductVersionCopyFactory();
        ProductVersionCopyBuilder myBuilder = (ProductVersionCopyBuilder)myFactory.newBuilder(myWBEMClient);
        myBuilder.syncData(myCopyData);
        myBuilder.executeDelta();
    }
}
