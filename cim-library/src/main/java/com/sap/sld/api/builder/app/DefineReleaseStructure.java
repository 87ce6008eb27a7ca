/*
 * Command-line tool that connects to a CIM object manager over HTTP, describes a source and a
 * target software component by four key values each, and hands both as one ReleaseData item to a
 * synchronous director running the builders from ReleaseBuilderFactory. Only the literal "copy" as
 * the thirteenth argument turns test mode off on every ReleaseBuilder. Each setup or distribution
 * failure is logged and ends main with a plain return.
 */
package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.DataQueue;
import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.IBuilder;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.SynchronousDirector;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientFactory;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;
import com.tssap.dtr.client.lib.protocol.URL;

/**
 * This class is a utility providing the functionality to define the release structure
 * in a given System Landscape.
 * 
 */
public class DefineReleaseStructure implements ReleaseBuilderConstants {
	private static final com.sap.sld.api.log.Logger logger = Logger
			.getLogger(DefineReleaseStructure.class.getName());

	/**
	 * Main method invoked by "java"
	 * 
	 * @param args the command line arguments
	 */
	public static void main (String[] args) {
		// Thirteen arguments (indices 0 to 12) are needed; with 12 or fewer only the usage text is
		// logged and no server is contacted, and arguments past the thirteenth are ignored.
		if (args.length <= 12) {
			logger.info("Usage: "
					+ "DefineReleaseStructure <host> <port> <user> <pwd> <srcElementTypeID> <srcVendor> <srcName> <srcVersion> "
					+ "<targetElementTypeID> <targetVendor> <targetName> <targetVersion> test/copy", null);
			return;
		}
		
		// Test mode is the default; the comparison is case-sensitive, so "Copy" or "test" both
		// keep test mode on.
		boolean testMode = true;
		if (args[12].equals("copy")) {
			testMode = false;
		}
		WBEMClient myCIMClient;
		DeltaElement srcSCElem, trgSCElem;
		String myHost = args[0];
		String myPort = args[1];
		String myUser = args[2];
		String myPwd = args[3];
		
		try {
			// A non-numeric port makes parseInt throw the NumberFormatException handled below.
			URL myCimOmURL = WBEMClientFactory.newHttpURL(myHost, Integer.parseInt(myPort));
			WBEMClientFactory myFactory = WBEMClientFactory.newInstance();
			myCIMClient = (WBEMClient) myFactory.createClient(myCimOmURL, myUser, myPwd);
			ElementName myObjectServer = myCIMClient.getObjectServer();
			CIMNamespace myCIMNamespace = myCIMClient.getTargetNamespace();
			
			// The four values are matched by position to SC_KEYPROP_NAMES: args 4 to 7 describe
			// the source, args 8 to 11 the target.
			srcSCElem = new DeltaElement(myObjectServer, myCIMNamespace,
					"SAP_SoftwareComponent", SC_KEYPROP_NAMES, new String[] {
							args[4], args[5], args[6], args[7] });
			trgSCElem = new DeltaElement(myObjectServer, myCIMNamespace,
					"SAP_SoftwareComponent", SC_KEYPROP_NAMES, new String[] {
							args[8], args[9], args[10], args[11] });
		} catch (CIMCommunicationException cce) {
			logger.info("Communication exception " + cce.getMessage() + " thrown, aborted.", null, cce);
			return;
		} catch (NumberFormatException nfe) {
			logger.info("Illegal port specified: " + myPort, null, nfe);
			return;
		} catch (InvalidDataException ivde) {
			logger.info("Invalid data specified, check the SC arguments.", null, ivde);
			return;
		} catch (CIMException ce) {
			logger.info("CIM exception " + ce.getMessage() + " thrown, aborted.", null, ce);
			return;
		}
		
		SynchronousDirector myDirector = new SynchronousDirector();
		ReleaseBuilderFactory myBuilderFactory = new ReleaseBuilderFactory();
		try {
			myDirector.addCIMClient(myCIMClient);
			myDirector.addBuilders(myBuilderFactory);
			// The cast assumes every builder created from ReleaseBuilderFactory is a
			// ReleaseBuilder, so each one receives the mode before any data is distributed.
			IBuilder[] builders = myDirector.getBuilders(myBuilderFactory);
			for (int i = 0; i < builders.length; i++) {
				((ReleaseBuilder) builders[i]).setTestMode(testMode);
			}
		} catch (CIMCommunicationException cce) {
			logger.info("Unable to setup director due to communication problems.", null, cce);
			return;
		} catch (CIMException lce) {
			logger.info("Unable to setup director.", null, lce);
			return;
		}
		
		// The queue holds a single item carrying both components; distributeData runs the builders
		// on it synchronously.
		DataQueue myQueue = new DataQueue();
		ReleaseData myData = new ReleaseData(srcSCElem, trgSCElem);
		myQueue.add(myData);
		myDirector.setDataQueue(myQueue);
		
		try {
			myDirector.distributeData();
		} catch (CIMException lce) {
			logger.info("Error when copying the development components, data distribution aborted.",
					null, lce);
			return;
		}
		// In test mode a successful run logs nothing further.
		if (!testMode) {
			logger.info("DCs copied from SC " + srcSCElem.toDisplayString() + "to SC "
					+ trgSCElem.toDisplayString(), null);
		}
	}

}
