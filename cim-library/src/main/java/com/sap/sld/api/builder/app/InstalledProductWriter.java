/*
 * Runs a command-line tool that reads connection arguments and a property file, turns the
 * properties into InstalledProductSystemData, and hands that data to an InstalledProductBuilder
 * working against a WBEM server. main connects the client, loads the file and calls
 * parseProperties. parseProperties takes the upgrade path when OldProductName is present, querying
 * the server for the old product's features, and the installation path otherwise. It then adds the
 * optional replacement, stack and included-feature settings. The two flags read from the file are
 * stored on the writer after construction and before executeWriteCall, which creates the builder,
 * applies the flags, syncs and executes the delta and prints counts.
 */
package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.IDelta;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientFactory;
import com.sap.sld.api.wbem.client.WBEMRemoteClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The class {@code InstalledProductWriter} provides a command line
 * interface for calling the {@link InstalledProductBuilder} with input data
 * read from a property file. The command line arguments are:
 * <pre>
 * &lt;host&gt; &lt;port&gt; &lt;user&gt; &lt;pwd&gt; &lt;namespace&gt;
 * &lt;path to property file&gt; [loglevel=DEBUG/FINE/...]
 * </pre>
 *
 * The input property file contains the following information in
 * case of a new installation:
 * <pre>
 * ProductIdentifyingNumber = &lt;arbitrary&gt;
 * ProductVendor = &lt;arbitrary&gt;
 * ProductName = &lt;arbitrary&gt;
 * ProductVersion = &lt;arbitrary&gt;
 * ProductSystemCreationClassName = &lt;arbitrary&gt;
 * ProductSystemName = &lt;arbitrary&gt;
 * FeatureNames = &lt;comma-separated list&gt;
 * FeatureSystemCreationClassNames = &lt;comma-separated list&gt;
 * FeatureSystemNames = &lt;comma-separated list&gt;
 * </pre>
 * In case of an upgrade the following information is used:
 * <pre>
 * NewProductIdentifyingNumber = &lt;arbitrary&gt;
 * NewProductVendor = &lt;arbitrary&gt;
 * NewProductName = &lt;arbitrary&gt;
 * NewProductVersion = &lt;arbitrary&gt;
 * ProductSystemCreationClassName = &lt;arbitrary&gt;
 * ProductSystemName = &lt;arbitrary&gt;
 * 
 * [OldProductIdentifyingNumber = &lt;arbitrary&gt;]
 * OldProductVendor = &lt;arbitrary&gt;
 * OldProductName = &lt;arbitrary&gt;
 * [OldProductVersion = &lt;arbitrary&gt;]
 * </pre>
 * The first installed product on the system that matches the old product data
 * is taken as the one to be upgraded.
 *
 * In both cases the following optional parameters can be provided:
 * <pre>
 * IgnoreMissingCR = TRUE
 * OwnProductLineReplaced = FALSE
 * ReplacedProductLineVendors = &lt;comma-separated list&gt;
 * ReplacedProductLineNames = &lt;comma-separated list&gt;
 * SupportPackageStackID = &lt;20 digit number&gt;
 * SupportPackageStackName = &lt;SP stack name&gt;
 * SyncSupportPackageStack = TRUE
 * 
 * IncludedFeatureIdNumbers = &lt;comma-separated list&gt;
 * IncludedFeatureVendors = &lt;comma-separated list&gt;
 * IncludedFeatureProductNames = &lt;comma-separated list&gt;
 * IncludedFeatureNames = &lt;comma-separated list&gt;
 * IncludedFeatureVersions = &lt;comma-separated list&gt;
 * IncludedFeatureSysIds = &lt;comma-separated list&gt;
 * IncludedFeatureSysNames = &lt;comma-separated list&gt;
 * IncludedFeaturesDefined = FALSE
 * </pre>
 */
public class InstalledProductWriter {
	
	/**
	 * Shared class logger; main reports the chosen log level through it, and the upgrade lookup
	 * writes a debug message for each feature it skips.
	 */
	private static final Logger logger = Logger.getLogger(InstalledProductWriter.class.getName());
	
	/**
	 * Passed to setIncompleteSoftwareCatalogAcceptable in executeWriteCall; main sets it to true
	 * only when the IgnoreMissingCR property parses as true, so it stays false when the property
	 * is absent.
	 */
	private boolean ignoreMissingCrContent = false;
	
	/**
	 * Passed to setSyncSupportPackageStackData in executeWriteCall; main sets it to true only when
	 * SyncSupportPackageStack parses as true, otherwise it keeps its false default.
	 */
	private boolean syncSPStackData = false;
	
	/**
	 * Client from which the builder is created; main sets its target namespace before handing it
	 * to the constructor.
	 */
	private final WBEMClient myWBEMClient;
	
	/**
	 * Input data produced by parseProperties and passed unchanged to the builder's syncData.
	 */
	private final InstalledProductSystemData myProductData;

	/**
	 * Stays null until executeWriteCall assigns it; main tests it for null after a CIMException
	 * because the builder factory may throw before the assignment, and otherwise reads its failure
	 * code.
	 */
	private InstalledProductBuilder myIpBuilder;
	
	
	/**
	 * Primary constructor, which requires a preconfigured {@code WBEMClient}
	 * instance and the system data read from a property file.
	 */
	public InstalledProductWriter(WBEMClient aCIMClient,
			InstalledProductSystemData ipData) {
		
		myWBEMClient = aCIMClient;
		
		myProductData = ipData;
	}
	
	
	/**
	 * Calls the installed product builder and prints out the operation counts afterwards.
	 */
	public void executeWriteCall() throws CIMException {
		
		// A new builder is created on every call, replacing any earlier one, and kept in a field
		// so main can read its failure code if a later step throws.
		myIpBuilder = (InstalledProductBuilder)
				new InstalledProductBuilderFactory().newBuilder(myWBEMClient);
		
		// Both flags are applied to the fresh builder before syncData and executeDelta run, so
		// they are in place for this call.
		myIpBuilder.setIncompleteSoftwareCatalogAcceptable(ignoreMissingCrContent);
		
		myIpBuilder.setSyncSupportPackageStackData(syncSPStackData);
		
		myIpBuilder.syncData(myProductData);
		
		myIpBuilder.executeDelta();
		
		// The delta is read only after executeDelta returns; if any builder call throws
		// CIMException, no counts are printed and main handles the error.
		IDelta gd = myIpBuilder.getCurrentDelta();

    	// counts per delta reason code
    	int createCount = gd.count(1);
    	int deleteCount = gd.count(4);
    	// The changed total sums reason codes 3, 2 and 5, with 1 counted as created, 4 as deleted
    	// and 0 as untouched; codes other than these six are not reported in any line.
    	int modifyCount = gd.count(3)
    		+ gd.count(2)
    		+ gd.count(5);
    	int untouchCount = gd.count(0);
    	
    	System.out.println();
    	System.out.println("Overall operation counts of installed product writer:");
    	System.out.println("  " + createCount + " instances created,");
    	System.out.println("  " + deleteCount + " instances deleted,");
    	System.out.println("  " + modifyCount + " instances changed,");
    	System.out.println("  " + untouchCount + " instances untouched.");
    	System.out.println();
	}
	
	
	/**
	 * Main method creating an instance of {@code InstalledProductWriter}
	 * from the command line parameters and running the call.
	 * The command line arguments must have the following format:
	 * <pre>
	 * &lt;host&gt; &lt;port&gt; &lt;user&gt; &lt;pwd&gt; &lt;namespace&gt;
	 * &lt;path to property file&gt; [loglevel=DEBUG/FINE/...]
	 * </pre>
	 */
	public static void main(String[] args) {
				
		// Six positional arguments are required (host, port, user, password, namespace, property
		// file path); with fewer, the usage text goes to standard error and main returns without
		// connecting.
		if (args.length < 6) {
			printUsage();
			return;
		}
		
		// Arguments after the sixth are scanned for loglevel= entries; substring(9) drops that
		// nine-character prefix, so loglevel=DEBUG passes DEBUG to Level.getLevel. Other extra
		// arguments are ignored, and if several loglevel entries appear, the last one stays set.
		for (int i = 6; i < args.length; i++) {
			
			if (args[i].startsWith("loglevel=")) {
			
				Logger.setGlobalLogLevel(Level.getLevel(args[i].substring(9)));
			
				// The level is read back from Logger rather than taken from the argument, so the
				// message shows the level that Level.getLevel resolved.
				logger.info("Log level set to {0}.",
						new Object[] { Logger.getGlobalLogLevel().toString() });
			}
		}
		
		// Declared outside the try so the second try block can use it; every catch branch of the
		// first block returns, so it is non-null by the time executeWriteCall is reached.
		InstalledProductWriter tester = null;
		
		try {
			
			WBEMClientFactory clientFactory = WBEMClientFactory.newInstance();
						
			// args[1] goes through Integer.parseInt, so a non-numeric port throws
			// NumberFormatException, which lands in the generic Exception branch below.
			WBEMRemoteClient client =
				clientFactory.createClient(
						WBEMClientFactory.newHttpURL(
								args[0], Integer.parseInt(args[1])),
				args[2], args[3]);
			
			// The namespace is set on the client before parseProperties runs, because the upgrade
			// path queries the server through this client.
			client.setTargetNamespace(new CIMNamespace(args[4]));
			
			Properties fileProps = new Properties();
	    	// The stream is closed in a finally block, so the file is not left open if load fails;
	    	// an IOException from load or close reaches the IOException branch below.
	    	FileInputStream propStream = new FileInputStream(args[5]);
	    	try {
	    		fileProps.load(propStream);
	    	}
	    	finally {
	    		propStream.close();
	    	}
	    	
	    	// Parsing happens before the writer exists, so missing or mismatched properties, or an
	    	// upgrade lookup with no usable result, abort the run before any write.
	    	InstalledProductSystemData inData = parseProperties(client, fileProps);
	    	
	    	tester = new InstalledProductWriter(client, inData);
	    	
	    	// Boolean.parseBoolean returns true only for "true" in any letter case, so a missing
	    	// property or a value such as YES leaves the flag false. These fields are assigned
	    	// after construction and must be set before executeWriteCall reads them.
	    	String crFlagValue = fileProps.getProperty("IgnoreMissingCR");
	    	if (Boolean.parseBoolean(crFlagValue)) {
	    		tester.ignoreMissingCrContent = true;
	    	}

	    	String spSyncFlagValue = fileProps.getProperty("SyncSupportPackageStack");
	    	if (Boolean.parseBoolean(spSyncFlagValue)) {
	    		tester.syncSPStackData = true;
	    	}
		}
		catch (FileNotFoundException fnfe) {
			// FileNotFoundException is a subclass of IOException, so this branch has to precede
			// the IOException branch to be reachable at all.
			System.err.println();
			System.err.println("Property file not found: " + args[5]);
			System.err.println();
			fnfe.printStackTrace();
			return;
		}
		catch (IOException ioe) {
			System.err.println();
			System.err.println("IO exception, program aborted.");
			System.err.println();
			ioe.printStackTrace();
			return;
		}
		catch (InvalidDataException ivde) {
			// Raised by the parsing methods for absent required properties, list length
			// mismatches, or when no matching old product is found.
			System.err.println();
			System.err.println("Property file content incomplete or invalid.");
			System.err.println();
			ivde.printStackTrace();
			return;
		}
		catch (Exception e) {
			// Catches every other setup failure, including a bad port number, client creation
			// errors and a CIMException thrown while the upgrade path queries the server.
			System.err.println();
			System.err.println("Invalid input parameters, program aborted.");
			System.err.println();
			e.printStackTrace();
			return;
		}
		
		try {
			
			// Reached only after setup succeeded; a CIMException from the builder is reported, and
			// main returns without printing the success message.
			tester.executeWriteCall();
		}
		catch (CIMException ce) {
			
			// myIpBuilder is null when the builder factory itself threw, so the failure code is
			// printed only once a builder exists.
			if (tester.myIpBuilder != null) {
				
				System.out.println();
				System.out.println("Installed product builder failed with return code " +
						tester.myIpBuilder.getFailureCode());
				System.out.println();
			}
			
			// The stack trace is printed for every CIMException, after the failure code when one
			// is available.
			ce.printStackTrace();
			
			System.out.println();
			System.out.println("Installed product writer call terminated.");
			System.out.println();
			return;
		}
		
		System.out.println();
		System.out.println("Successfully finished the installed product writer call.");
		System.out.println();
	}
	
	
	/**
	 * Parses all the properties from the input property file using the given client.
	 */
	public static InstalledProductSystemData parseProperties(WBEMClient client, Properties props)
		throws CIMException, InvalidDataException {
		
		InstalledProductSystemData result = null;
		
		// The presence of OldProductName alone selects the upgrade path; OldProductVendor is then
		// required as well, while the old identifying number and version may be absent and match
		// any value.
		if (props.containsKey("OldProductName")) {
			
			result = retrieveProductDataForUpgrade(client,
					props.getProperty("OldProductIdentifyingNumber"),
					props.getProperty("OldProductVendor"),
					props.getProperty("OldProductName"),
					props.getProperty("OldProductVersion"),
					props.getProperty("NewProductIdentifyingNumber"),
					props.getProperty("NewProductVendor"),
					props.getProperty("NewProductName"),
					props.getProperty("NewProductVersion"),
					props.getProperty("ProductSystemCreationClassName"),
					props.getProperty("ProductSystemName"));
		}
		else {
			
			result = parseInstallationProperties(props);
		}
		
		// result is null only when the upgrade lookup found the new product installed and no old
		// one; that case is reported as invalid input instead of being returned.
		if (result == null) {
			throw new InvalidDataException("Unable to create or find an installed product " +
					"from input data.");
		}
		
		// With a default of TRUE, only an explicit FALSE in any letter case calls
		// setOwnProductVersionsReplaced(false); any other value leaves the data unchanged.
		String ownPLReplaceFlag = props.getProperty("OwnProductLineReplaced", "TRUE");
		
		if (ownPLReplaceFlag.equalsIgnoreCase("FALSE")) {
			result.setOwnProductVersionsReplaced(false);
		}
		
    	String replacedPLVendors = props.getProperty("ReplacedProductLineVendors");
    	String replacedPLNames = props.getProperty("ReplacedProductLineNames");
    	
    	// Replacement entries are added only when both lists are present; if just one of the two
    	// properties is set, both are ignored without an error.
    	if (replacedPLVendors != null && replacedPLNames != null) {

    		ArrayList<String> replacedPLVendorList = new ArrayList<String>();
    		
    		// StringTokenizer skips empty tokens and each value is trimmed, so "A,,B" and "A, B"
    		// both yield [A, B].
    		StringTokenizer valueTokenizer = new StringTokenizer(replacedPLVendors, ",");
    		
    		while (valueTokenizer.hasMoreTokens()) {
        
    			replacedPLVendorList.add(valueTokenizer.nextToken().trim());
    		}
    		
    		ArrayList<String> replacedPLNameList = new ArrayList<String>();
    		
    		valueTokenizer = new StringTokenizer(replacedPLNames, ",");
    		
    		while (valueTokenizer.hasMoreTokens()) {
        
    			replacedPLNameList.add(valueTokenizer.nextToken().trim());
    		}
    		
    		// The two lists pair by position, so they must have equal length; for example, vendors
    		// "V1,V2" with names "N1" give sizes 2 and 1 and throw.
    		if (replacedPLVendorList.size() != replacedPLNameList.size()) {
    			
    			throw new InvalidDataException("List sizes differ in replaced product line properties: {0}, {1}",
    	    			new Object[] { new Integer(replacedPLVendorList.size()),
    	    			new Integer(replacedPLNameList.size()) });
    		}
    		
    		Iterator<String> rplVendorIter = replacedPLVendorList.iterator();
    		
    		Iterator<String> rplNameIter = replacedPLNameList.iterator();
		
    		// Only the vendor iterator is tested; the name iterator keeps pace because the sizes
    		// were checked as equal above.
    		while (rplVendorIter.hasNext()) {
    
    			result.addProductToBeReplaced(
    					rplVendorIter.next(), rplNameIter.next());
    		}
    	}
		
		
		// Stack ID and name are set independently and only when present; the ID is passed as read,
		// with no check against the 20-digit form shown in the usage text.
		String spsId = props.getProperty("SupportPackageStackID");
		if (spsId != null) {
			result.setSupportPackageStackId(spsId);
		}
		
		String spsName = props.getProperty("SupportPackageStackName");
		if (spsName != null) {
			result.setSupportPackageStackName(spsName);
		}

    	// Included features are parsed last, for both installation and upgrade data.
    	parseIncludedFeatureProperties(props, result);
    	
    	return result;
	}
	
	
	/**
	 * Builds the system data for a new installation from the installed product
	 * and installation system values and the feature lists read from the
	 * corresponding properties of the given {@code Properties} object.
	 */
    private static InstalledProductSystemData parseInstallationProperties(Properties props)
    	throws CIMException, InvalidDataException {
    	
    	// Missing product properties are passed on as null; nothing in this method checks them.
    	InstalledProductInstance ipInstance = new InstalledProductInstance(
    			props.getProperty("ProductIdentifyingNumber"),
    			props.getProperty("ProductVendor"),
    			props.getProperty("ProductName"),
    			props.getProperty("ProductVersion"),
    			props.getProperty("ProductSystemCreationClassName"),
    			props.getProperty("ProductSystemName"));

    	InstalledProductSystemData result =
    		new InstalledProductSystemData(ipInstance);

    	// Features are optional: without FeatureNames, the two feature system properties are never
    	// read, but once FeatureNames is present, both become mandatory.
    	String ipfNames = props.getProperty("FeatureNames");
    	if (ipfNames != null) {
    		
    		ArrayList<String> ipfNameList = new ArrayList<String>();
    		
    		StringTokenizer valueTokenizer = new StringTokenizer(ipfNames, ",");
    		
    		while (valueTokenizer.hasMoreTokens()) {
        
    			ipfNameList.add(valueTokenizer.nextToken().trim());
    		}
	
    		String ipfSysClassNames = props.getProperty("FeatureSystemCreationClassNames");
        	if (ipfSysClassNames == null) {
        		throw new InvalidDataException("Feature system class names property not found.");
        	}
	
    		ArrayList<String> ipfSysClassNameList = new ArrayList<String>();
    		
    		valueTokenizer = new StringTokenizer(ipfSysClassNames, ",");
    		
    		while (valueTokenizer.hasMoreTokens()) {
        
    			ipfSysClassNameList.add(valueTokenizer.nextToken().trim());
    		}
	    
    		String ipfSysNames = props.getProperty("FeatureSystemNames");
        	if (ipfSysNames == null) {
        		throw new InvalidDataException("Feature system names property not found.");
        	}
	
    		ArrayList<String> ipfSysNameList = new ArrayList<String>();
    		
    		valueTokenizer = new StringTokenizer(ipfSysNames, ",");
    		
    		while (valueTokenizer.hasMoreTokens()) {
        
    			ipfSysNameList.add(valueTokenizer.nextToken().trim());
    		}
    		
    		// The three lists pair by position; for example, FeatureNames "F1,F2", class names
    		// "C1,C2" and system names "S1" give sizes 2, 2 and 1 and throw.
    		if (ipfNameList.size() != ipfSysClassNameList.size() ||
    				ipfNameList.size() != ipfSysNameList.size()) {
    			
    			throw new InvalidDataException("List sizes differ in feature properties: {0}, {1}, {2}",
    	    			new Object[] { new Integer(ipfNameList.size()),
    	    			new Integer(ipfSysClassNameList.size()),
    	    			new Integer(ipfSysNameList.size()) });
    		}
    		
    		Iterator<String> ipfNameIter = ipfNameList.iterator();
    		
    		Iterator<String> ipfSysClassNameIter = ipfSysClassNameList.iterator();
    		
    		Iterator<String> ipfSysNameIter = ipfSysNameList.iterator();
		
    		// Each feature gets the name, class name and system name at the same index; the other
    		// two iterators stay in step because the sizes match.
    		while (ipfNameIter.hasNext()) {
        
    			result.addFeature(ipfNameIter.next(),
    					ipfSysClassNameIter.next(), ipfSysNameIter.next());
        	}
    	}
    	
    	return result;
    }

    
	/**
	 * Looks up the currently installed product on the given system and builds
	 * system data for the new product version, taking over the installed
	 * features of the found installed product together with their systems.
	 * The result data can be used for input of a new call to the product builder.
	 */
    public static InstalledProductSystemData retrieveProductDataForUpgrade(WBEMClient aCIMClient,
    		String currentIdentifyNr, String currentProductVendor,
    		String currentProductName, String currentProductVersion, String futureIdentifyNr,
    		String futureProductVendor, String futureProductName, String futureProductVersion,
    		String systemClassName, String systemName)
	    throws CIMException, InvalidDataException {
    	// Returns null if the new product instead of the old one is found on the system.
    	
    	if (currentProductVendor == null) {
    		
    		// Vendor and name are the mandatory match keys; the identifying number and version may
    		// be null and then match any value in the loop below.
    		throw new InvalidDataException(
    				"Product vendor must be submitted for product data upgrade retrieval.");
    	}
    	
    	if (currentProductName == null) {
    		
    		throw new InvalidDataException(
    				"Product name must be submitted for product data upgrade retrieval.");
    	}

        // A separate builder is created here only for reading the server; executeWriteCall creates
        // its own builder later.
        InstalledProductBuilder ipBuilder = (InstalledProductBuilder)
			new InstalledProductBuilderFactory().newBuilder(aCIMClient);

        // The system is looked up by creation class name and name, and its installed products are
        // listed; the order of that list decides which product wins when several match.
        DeltaElement ipSystem = ipBuilder.retrieveSystemInstance(
				systemClassName, systemName);

        List<DeltaElement> ipExistingProductList =
        	ipBuilder.listSystemInstalledProducts(ipSystem);
    	
    	DeltaElement foundInstalledProductElem = null;
    	
    	boolean futureIpFoundInstead = false;
        
        // Each product is first compared with all four new-product values, to note whether the
        // upgrade target already exists, and then with the old-product criteria. The loop stops at
        // the first old match, so later entries are not examined; the new-product flag matters
        // only when no old match exists.
        for (DeltaElement ipExistingProductElem : ipExistingProductList) {

        	String idNum = ipExistingProductElem.getMyInstance()
        			.getValue(SLDElementNames.P_ProductIdentifyingNumber);
        	
        	String vendor = ipExistingProductElem.getMyInstance()
        			.getValue(SLDElementNames.P_ProductVendor);
        	
        	String name = ipExistingProductElem.getMyInstance()
        			.getValue(SLDElementNames.P_ProductName);
        	
        	String version = ipExistingProductElem.getMyInstance()
        			.getValue(SLDElementNames.P_ProductVersion);
        	
        	if (idNum.equals(futureIdentifyNr) && vendor.equals(futureProductVendor)
        			&& name.equals(futureProductName) && version.equals(futureProductVersion)) {
        		
        		futureIpFoundInstead = true;
        	}
        	
        	// For example, with old vendor V, name N and a null number and version, the first
        	// product with vendor V and name N matches whatever its number and version are.
        	if ((currentIdentifyNr == null || currentIdentifyNr.equals(idNum))
        			&& currentProductVendor.equals(vendor) && currentProductName.equals(name)
        			&& (currentProductVersion == null || currentProductVersion.equals(version))) {
        		
        		foundInstalledProductElem = ipExistingProductElem;

        		break;
        	}
        }
        
        // Without an old match, null is returned only if the new product was seen; otherwise the
        // exception names the search values and the system.
        if (foundInstalledProductElem == null) {

        	if (futureIpFoundInstead) {
        		// the upgraded product is already installed
        		return null;
        	}
        	else {
        		
            	throw new InvalidDataException("No installed product matching {0}, {1}, {2}, {3} found for system {4}, {5}",
            			new Object[]{ currentIdentifyNr, currentProductVendor, currentProductName, currentProductVersion,
            				systemClassName, systemName});
            }
        }

        // The new instance takes the future values and the same system used for the lookup; only
        // the features are carried over from the old product.
        InstalledProductInstance ipInstance = new InstalledProductInstance(
    			futureIdentifyNr, futureProductVendor,
    			futureProductName, futureProductVersion,
    			systemClassName, systemName);
        
        InstalledProductSystemData result = new InstalledProductSystemData(ipInstance);
        
        // Features of the old product are found through the collected-software-features
        // association, with the product in the collection role and the features in the member
        // role.
        List<DeltaElement> existingFeatureList = ipBuilder.listAssociators(
    			foundInstalledProductElem, SLDElementNames.C_SAP_CollectedSoftwareFeatures,
    			SLDElementNames.C_SAP_InstalledSoftwareFeature,
    			SLDElementNames.ROLE_Collection, SLDElementNames.ROLE_Member);
        
        for (DeltaElement feaElem : existingFeatureList) {
            
        	// For each feature, the linked systems are listed through the
        	// feature-on-application-system association, with no result class filter.
        	List<DeltaElement> linkedSysList =
    			ipBuilder.listAssociators(feaElem, SLDElementNames.C_SAP_InstalledSWFeatureOnApplicationSystem,
    				null, SLDElementNames.ROLE_Software, SLDElementNames.ROLE_System);

        	// A feature is carried over only when exactly one system is linked, since addFeature
        	// takes one class name and one system name; features with zero or several systems are
        	// skipped with a debug message. The feature's identification code becomes its name in
        	// the new data.
        	if (linkedSysList.size() == 1) {
        		
        		result.addFeature(feaElem.getMyInstance().getValue(SLDElementNames.P_IdentificationCode),
            		linkedSysList.get(0).getMyInstance().getValue(SLDElementNames.P_CreationClassName),
    				linkedSysList.get(0).getMyInstance().getValue(SLDElementNames.P_Name));
        	}
        	else {
        		
        		logger.debug("Installed feature {0} ignored because it has {1} system(s) associated. Exactly 1 is required.",
						new Object[] { feaElem.toDisplayString(), new Integer(linkedSysList.size()) });
        	}
        }
        
        return result;
    }
    
    
    /**
     * Reads the seven parallel IncludedFeature* lists and adds one included feature per index to
     * ipData. Every list must be as long as IncludedFeatureIdNumbers, so when none of them is
     * given, the count is zero and nothing is added; the IncludedFeaturesDefined flag is still
     * evaluated.
     */
    private static void parseIncludedFeatureProperties(Properties props,
    		InstalledProductSystemData ipData) throws CIMException, InvalidDataException {
    	
    	ArrayList<String> pIncludedFeatureIdNumbers = new ArrayList<String>();
    	ArrayList<String> pIncludedFeatureVendors = new ArrayList<String>();
    	ArrayList<String> pIncludedFeatureProductNames = new ArrayList<String>();
    	ArrayList<String> pIncludedFeatureNames = new ArrayList<String>();
    	ArrayList<String> pIncludedFeatureVersions = new ArrayList<String>();
    	ArrayList<String> pIncludedFeatureSysIds = new ArrayList<String>();
    	ArrayList<String> pIncludedFeatureSysNames = new ArrayList<String>();
    	

    	StringTokenizer valueTokenizer;
    	    	     	    	
    	// Each absent property leaves its list empty; one absent list among present ones then
    	// fails the length checks below.
    	String vIncludedFeatureIdNumbers = props.getProperty("IncludedFeatureIdNumbers");
    	if (vIncludedFeatureIdNumbers != null) {

    		valueTokenizer = new StringTokenizer(vIncludedFeatureIdNumbers, ",");
    		while (valueTokenizer.hasMoreTokens()) {
				pIncludedFeatureIdNumbers.add(valueTokenizer.nextToken().trim());
			}
    	}
    	
    	String vIncludedFeatureVendors = props.getProperty("IncludedFeatureVendors");
    	if (vIncludedFeatureVendors != null) {

    		valueTokenizer = new StringTokenizer(vIncludedFeatureVendors, ",");
    		while (valueTokenizer.hasMoreTokens()) {
				pIncludedFeatureVendors.add(valueTokenizer.nextToken().trim());
			}
    	}
    	
    	String vIncludedFeatureProductNames = props.getProperty("IncludedFeatureProductNames");
    	if (vIncludedFeatureProductNames != null) {

    		valueTokenizer = new StringTokenizer(vIncludedFeatureProductNames, ",");
    		while (valueTokenizer.hasMoreTokens()) {
				pIncludedFeatureProductNames.add(valueTokenizer.nextToken().trim());
			}
    	}
    	
    	String vIncludedFeatureNames = props.getProperty("IncludedFeatureNames");
    	if (vIncludedFeatureNames != null) {

    		valueTokenizer = new StringTokenizer(vIncludedFeatureNames, ",");
    		while (valueTokenizer.hasMoreTokens()) {
				pIncludedFeatureNames.add(valueTokenizer.nextToken().trim());
			}
    	}
    	
    	String vIncludedFeatureVersions = props.getProperty("IncludedFeatureVersions");
    	if (vIncludedFeatureVersions != null) {

    		valueTokenizer = new StringTokenizer(vIncludedFeatureVersions, ",");
    		while (valueTokenizer.hasMoreTokens()) {
				pIncludedFeatureVersions.add(valueTokenizer.nextToken().trim());
			}
    	}
    	
    	String vIncludedFeatureSysIds = props.getProperty("IncludedFeatureSysIds");
    	if (vIncludedFeatureSysIds != null) {

    		valueTokenizer = new StringTokenizer(vIncludedFeatureSysIds, ",");
    		while (valueTokenizer.hasMoreTokens()) {
				pIncludedFeatureSysIds.add(valueTokenizer.nextToken().trim());
			}
    	}
    	
    	String vIncludedFeatureSysNames = props.getProperty("IncludedFeatureSysNames");
    	if (vIncludedFeatureSysNames != null) {

    		valueTokenizer = new StringTokenizer(vIncludedFeatureSysNames, ",");
    		while (valueTokenizer.hasMoreTokens()) {
				pIncludedFeatureSysNames.add(valueTokenizer.nextToken().trim());
			}
    	}
    	
		// IncludedFeatureIdNumbers sets the expected count, and the checks run in order, so only
		// the first mismatch is reported; for example, two ids with one vendor fails on the vendor
		// check.
		int incFeaCount = pIncludedFeatureIdNumbers.size();
		
		if (pIncludedFeatureVendors.size() != incFeaCount) {
			throw new InvalidDataException("#IncludedFeatureVendors not equal to #IncludedFeatureIdNumbers");
		}
		
		if (pIncludedFeatureProductNames.size() != incFeaCount) {
			throw new InvalidDataException("#IncludedFeatureProductNames not equal to #IncludedFeatureIdNumbers");
		}
		
		if (pIncludedFeatureNames.size() != incFeaCount) {
			throw new InvalidDataException("#IncludedFeatureNames not equal to #IncludedFeatureIdNumbers");
		}
		
		if (pIncludedFeatureVersions.size() != incFeaCount) {
			throw new InvalidDataException("#IncludedFeatureVersions not equal to #IncludedFeatureIdNumbers");
		}
		
		if (pIncludedFeatureSysIds.size() != incFeaCount) {
			throw new InvalidDataException("#IncludedFeatureSysIds not equal to #IncludedFeatureIdNumbers");
		}
		
		if (pIncludedFeatureSysNames.size() != incFeaCount) {
			throw new InvalidDataException("#IncludedFeatureSysNames not equal to #IncludedFeatureIdNumbers");
		}
    	
		for (int i = 0; i < incFeaCount; i++) {
	    	
			// The included feature's product is built from the values at index i; the system id
			// and system name at i fill both the product's system fields and the feature's system
			// fields.
			InstalledProductInstance nextIpv =
				new InstalledProductInstance(
					pIncludedFeatureIdNumbers.get(i),
					pIncludedFeatureVendors.get(i),
					pIncludedFeatureProductNames.get(i),
					pIncludedFeatureVersions.get(i),
					pIncludedFeatureSysIds.get(i),
					pIncludedFeatureSysNames.get(i));
	    	
	    	InstalledFeatureInstance nextIfv = new InstalledFeatureInstance(nextIpv,
	    			pIncludedFeatureNames.get(i), pIncludedFeatureSysIds.get(i),
	    			pIncludedFeatureSysNames.get(i));
	    	
	    	ipData.addIncludedFeature(nextIfv);
		}
		
	    String vIncludedFeaturesDefined =
			props.getProperty("IncludedFeaturesDefined");
		
	    // Only TRUE in any letter case marks the included feature list as filled; FALSE, any other
	    // value and an absent property all leave the data unchanged.
	    if ("TRUE".equalsIgnoreCase(vIncludedFeaturesDefined)) {
			ipData.setIncludedFeatureListFilled(true);
		}
    }


	/**
	 * Prints the expected arguments and property keys to standard error; main calls it when fewer
	 * than six arguments are given.
	 */
	private static void printUsage() {
		String name = InstalledProductWriter.class.getName();

		System.err.println();
		System.err.println("Usage of " + name + ":");
		System.err.println("============================================================");
		System.err.println("<host> <port> <user> <pwd> <namespace> <path to property file>");
		System.err.println("[loglevel=DEBUG/FINE/...]");
		System.err.println();
		System.err.println("Property file content for installation:");
		System.err.println("=======================================");
		System.err.println("ProductIdentifyingNumber = ");
		System.err.println("ProductVendor = ");
		System.err.println("ProductName = ");
		System.err.println("ProductVersion = ");
		System.err.println("ProductSystemCreationClassName = ");
		System.err.println("ProductSystemName = ");
		System.err.println("FeatureNames = <comma-separated list>");
		System.err.println("FeatureSystemCreationClassNames = <comma-separated list>");
		System.err.println("FeatureSystemNames = <comma-separated list>");
		System.err.println();
		System.err.println("Property file content for upgrade:");
		System.err.println("=================================");
		System.err.println("NewProductIdentifyingNumber = ");
		System.err.println("NewProductVendor = ");
		System.err.println("NewProductName = ");
		System.err.println("NewProductVersion = ");
		System.err.println("ProductSystemCreationClassName = ");
		System.err.println("ProductSystemName = ");
		System.err.println("[OldProductIdentifyingNumber = ]");
		System.err.println("OldProductVendor = ");
		System.err.println("OldProductName = ");
		System.err.println("[OldProductVersion = ]");
		System.err.println();
		System.err.println("# Optional parameters in both cases");
		System.err.println("IgnoreMissingCR = TRUE");
		System.err.println("OwnProductLineReplaced = FALSE");
		System.err.println("ReplacedProductLineVendors = <comma-separated list>");
		System.err.println("ReplacedProductLineNames = <comma-separated list>");
		System.err.println("SupportPackageStackID = <20-digit number>");
		System.err.println("SupportPackageStackName = <SP stack name>");
		System.err.println("SyncSupportPackageStack = TRUE");
		System.err.println();
		System.err.println("IncludedFeatureIdNumbers = <comma-separated list>");
		System.err.println("IncludedFeatureVendors = <comma-separated list>");
		System.err.println("IncludedFeatureProductNames = <comma-separated list>");
		System.err.println("IncludedFeatureNames = <comma-separated list>");
		System.err.println("IncludedFeatureVersions = <comma-separated list>");
		System.err.println("IncludedFeatureSysIds = <comma-separated list>");
		System.err.println("IncludedFeatureSysNames = <comma-separated list>");
		System.err.println("IncludedFeaturesDefined = FALSE");
		System.err.println();
	}
}
