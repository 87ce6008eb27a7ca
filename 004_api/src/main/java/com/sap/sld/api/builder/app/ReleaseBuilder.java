package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.AssociatorsDeltaAnalyzer;
import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.GenericDeltaBuilder;
import com.sap.sld.api.builder.IData;
import com.sap.sld.api.builder.IDelta;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.MappingUtility;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This builder creates the DC structure of a new release based on the DC structure of a previous release.
 * The DCs of the source software component are copied with the target release as version and
 * related to the target software component.
 * This builder is copying / inserting DCs only, no change or delete functionality is reflected.
 */
public class ReleaseBuilder extends GenericDeltaBuilder implements ReleaseBuilderConstants {
	
	/** The logger */
	private static final Logger logger = Logger.getLogger(ReleaseBuilder.class.getName());

	/** Test mode indicator */
	private boolean testMode = false;

	/**
	 * Create a new delta builder.
	 * 
	 * @param aCIMClient a connected CIM client to some CIM object server
	 */
	public ReleaseBuilder(WBEMClient aCIMClient) throws CIMException {
		super(aCIMClient);
	}

	/* (non-Javadoc)
	 * @see com.sap.sld.api.builder.IBuilder#refresh()
	 * 
	 * nothing to refresh here
	 */
	public void refresh() throws CIMException {}

	/**
	 * @see com.sap.sld.api.builder.GenericDeltaBuilder#buildDelta()
	 */
	protected void buildDelta() throws CIMException {
		// The cast relies on the data being a ReleaseData, the only type accept() admits.
		ReleaseData data = (ReleaseData)getCurrentData();
		List newData = data.getElements();
		// Element 0 is the source SC and element 1 the target SC, the order ReleaseData's
		// constructor adds them, so fewer than two means one side is missing.
		if (newData.size() < 2) {
			throw new CIMException("Source or target software component not set", null);
		} // end of if ()

		DeltaElement sourceSCElem = (DeltaElement)newData.get(0);
		DeltaElement targetSCElem = (DeltaElement)newData.get(1);
		// Index 3 of SC_KEYPROP_NAMES is the Version key, which serves as the release value of
		// each SC.
		String sourceRelease = MappingUtility.getKeyValue(sourceSCElem, SC_KEYPROP_NAMES[3]);
		String targetRelease = MappingUtility.getKeyValue(targetSCElem, SC_KEYPROP_NAMES[3]);

		String logMsg = MessageFormat.format("Copying DCs from release \"{0}\" to release \"{1}\"...", 
											 new Object[] { sourceRelease, targetRelease });
		logger.debug(logMsg, null);

		// get existing source / target components
		List sourceDCElems = listAssociators(sourceSCElem,
											 SC_DC_ASSOC_NAME, DC_CLASS_NAME,
											 SC_ROLE_IN_SC_DC, DC_ROLE_IN_SC_DC);
		// The target DCs only feed the log messages below; the copy itself works from the source
		// list alone.
		List targetDCElems = listAssociators(targetSCElem,
											 SC_DC_ASSOC_NAME, DC_CLASS_NAME,
											 SC_ROLE_IN_SC_DC, DC_ROLE_IN_SC_DC);

		// if there are no source DCs, we cannot copy anything
		if (sourceDCElems.size() == 0) {
			logger.debug("No DCs found for source SC, nothing done", null);
			// Returning here adds nothing to the delta, so even a test run prints nothing.
			return;
		} // end of if ()
		logger.debug("Number of source DCs found = " + sourceDCElems.size(), null);
		if (targetDCElems.size() > 0) {
			logger.debug("Number of " + targetDCElems.size() +  " DCs found for target SC (-> update possible)", null);
		}
		else {
			logger.debug("No target DCs found, performing only inserts", null);
		} // end of else
		
		// create new DC instances
		ArrayList newDCElems = deriveNewDCList(targetRelease, sourceDCElems);

		// reflect new DCs to the SC instance
		createNewSCMembers(targetSCElem, newDCElems);

		IDelta result = getCurrentDelta();
		
		// A test run only prints the SC-DC delta and marks it. Patch instances and DC line
		// memberships are built only in the other branch, after processDelta, so they never show
		// in a test run.
		if (isTestMode()) {
			String scLogMsg = MessageFormat.format("Test run for copying DCs from release \"{0}\" to release \"{1}\"...", 
												   new Object[] { sourceRelease, targetRelease });
			System.out.println(scLogMsg);
			System.out.println("The following DC would be affected:");
			System.out.println("===================================");
			// Every element is marked executed, association instances included, although only the
			// DCs are printed.
			for (int i = 0; i < result.size(); i++) {
				DeltaElement nextElem = (DeltaElement)result.getObject(i);
				if (!nextElem.getMyInstanceName().isAssociationInstance()) {
					String dcLogMsg = MessageFormat.format("Name = {0}, Version = {1}, Operation = {2}", 
														   new Object[] {
															   nextElem.getMyInstanceName().getValue(SLDElementNames.P_Name),
															   nextElem.getMyInstanceName().getValue(SLDElementNames.P_Version),
															   nextElem.getMyOperationAsString()
														   });
					System.out.println(dcLogMsg);
				} // end of if ()
				result.setExecuted(i);
			}
			System.out.println("");
			System.out.println("Statistics for calculated changes:");
			System.out.println(result.printCounts());
		} // end of if ()
		else {
			/* calculate and apply delta */
			result.processDelta();

			// create new patch instances
			createNewPatchInstances(newDCElems);
			
			// create DC lines
			createNewDCLMembers(sourceDCElems, newDCElems);
			
			logger.debug("=================================", null);
			logger.debug("Printing element counts in delta.", null);
			logger.debug(result.printCounts(), null);
		} // end of else
	}

	/**
	 * Get the supplier name of this builder. For log usage only.
	 *
	 * @return the name of this builder's supplier
	 */
	public String getSupplierName() {
		return "DefineReleaseStructure";
	}

	/**
	 * This method detects the object model version which this builder relies on.
	 *
	 * @return the required object model version
	 */
	public Version getRequiredModelVersion() {
		return new Version(1, 3);
	}

	/**
	 * @see com.sap.sld.api.builder.IBuilder#accept(com.sap.sld.api.builder.IData)
	 */
	public boolean accept(IData dataObj) {
		if (dataObj instanceof ReleaseData) {
			return true;
		} // end of if ()
		else {
			return false;
		} // end of else
	}

	/**
	 * Query the status of test mode.
	 * 
	 * @return <b>true</b> if test mode is enabled, i.e. build changes won't be applied
	 */
	public boolean isTestMode() {
		return testMode;
	}

	/**
	 * Enable / disable test mode.
	 * 
	 * @param enabled if set to <b>true</b>, build changes won't be applied
	 */
	public void setTestMode(boolean enabled) {
		testMode = enabled;
	}

	/**
	 * Derive a list of target DC instances for the new release from the source list,
	 * by changing the version and updating the caption.
	 *
	 * @param targetRelease the release value of the target SC
	 * @param sourceDCElems the list of the source DCs
	 * 
	 * @return the list of newly created / modified target DCs
	 * 
	 * @throws CIMException if something goes wrong
	 */
	private ArrayList deriveNewDCList(String targetRelease, List sourceDCElems) throws CIMException {
		ArrayList derivedDCElems = new ArrayList();
		Iterator iter = sourceDCElems.iterator();
		while (iter.hasNext()) {
			DeltaElement nextSourceDC = (DeltaElement)iter.next();
			// The clone is changed, not the source DC, because the source is still read below for
			// the caption and later paired with this clone by index.
			DeltaElement nextDerivedDC = (DeltaElement)nextSourceDC.clone();
			try {
				MappingUtility.changeKeyValue(nextDerivedDC,
											  DC_PROP_VERSION, targetRelease,
											  null, null);
				// update the caption, as it contains the release too
				String newCaption;
				// The spec values come from the source DC. For example, specName "Foo", specVers
				// "7.0" and target release "2.0" give "Foo 7.0, Release 2.0". Without specVers
				// this becomes "Foo, Release 2.0", and a null name becomes "Unknown caption".
				String specName = MappingUtility.getValue(nextSourceDC, DC_PROP_SPECNAME);
				String specVers = MappingUtility.getValue(nextSourceDC, DC_PROP_SPECVERS);
				if (specName == null) {
					specName = "Unknown caption";
				} // end of if ()
				if (specVers == null) {
					newCaption = MessageFormat.format("{0}, Release {1}", 
												   specName, targetRelease);
				} // end of if ()
				else {
					newCaption = MessageFormat.format("{0} {1}, Release {2}", 
												   specName, specVers, targetRelease);
					
				} // end of else
				// The cut keeps the first MAXLEN_PROP_CAPTION (64) characters, so a long spec name
				// can drop the release suffix.
				if (newCaption.length() > MAXLEN_PROP_CAPTION) {
					newCaption = newCaption.substring(0, MAXLEN_PROP_CAPTION);
				} // end of if ()
				MappingUtility.changeValue(nextDerivedDC,
										   PROP_CAPTION, newCaption,
										   null, null);
			} // end of try
			catch (InvalidDataException ivde) {
				String logMsg2 = MessageFormat.format("Invalid data in object \"{0}\".", 
													  new Object[] { nextDerivedDC.toDisplayString() });
				logger.error(logMsg2, null, ivde);
				// One invalid DC aborts the whole derivation, and no partial list is returned.
				throw new CIMException(ivde);
			}
			// The derived list keeps the source order, one entry per source DC, which
			// createNewDCLMembers depends on.
			derivedDCElems.add(nextDerivedDC);
		} // end of while ()
		return derivedDCElems;
	}

	/**
	 * Reflect new / updated DCs to the target SC, by evaluating the SC-DC associators delta.
	 *
	 * @param targetSCElem the target software component
	 * @param newDCElems the list of newly created / modified target DCs
	 * 
	 * @throws CIMException if something goes wrong
	 */
	private void createNewSCMembers(DeltaElement targetSCElem, List newDCElems) throws CIMException {
		// create SC-DC associator instances
		AssociatorsDeltaAnalyzer myAnalyzer =
			new AssociatorsDeltaAnalyzer(this, targetSCElem,
										 SC_DC_ASSOC_NAME,
										 SC_ROLE_IN_SC_DC, DC_ROLE_IN_SC_DC);
		myAnalyzer.evaluateAssociatorsDelta(newDCElems, getCurrentDelta());
	}

	/**
	 * Copy membership information of the source DCs to the target DCs (i.e. create new DCL members
	 * for the target DCs, if source DCL members exist).
	 * 
	 * @param sourceDCElems the list of existing source DCs
	 * @param newDCElems the list of newly created / modified target DCs
	 * 
	 * @throws CIMException if something goes wrong
	 */
	private void createNewDCLMembers(List sourceDCElems, List newDCElems) throws CIMException {
		// Source and new DCs are paired by index, so equal sizes are required before pairing.
		if (sourceDCElems.size() != newDCElems.size()) {
			throw new CIMException("List sizes of old / new DCs differ: {0} / {1}", 
								   new Object[] {
									   new Integer(sourceDCElems.size()),
									   new Integer(newDCElems.size())
								   });
		} // end of if ()
		// for all former DCs, check whether there are DCLs related to them
		// if so, create an associator instance between DC and DCL for the same DCL too
		for (int i = 0; i < sourceDCElems.size(); i++) {
			DeltaElement nextSourceDC = (DeltaElement)sourceDCElems.get(i);
			DeltaElement nextNewDC = (DeltaElement)newDCElems.get(i);
			// The DC lines are looked up from the source DC, and the new DC at the same index
			// joins those same lines.
			List nextDCLines = listAssociators(nextSourceDC, DCL_DC_ASSOC_NAME, null,
											   DC_ROLE_IN_DCL_DC, DCL_ROLE_IN_DCL_DC);
			if (nextDCLines.size() > 0) {
				AssociatorsDeltaAnalyzer myAnalyzer =
					new AssociatorsDeltaAnalyzer(this, nextNewDC, DCL_DC_ASSOC_NAME,
												 DC_ROLE_IN_DCL_DC, DCL_ROLE_IN_DCL_DC);

				// the DCLs themselves are not synchronized, only the memberships of the new DC are added
				myAnalyzer.setSynchronizeMembers(false);
				myAnalyzer.evaluateAssociatorsDelta(nextDCLines, getCurrentDelta());
			} // end of if ()
		}
	}

	/**
	 * Create DC patch instances for the new target DC list. Operation is non-atomic,
	 * i.e. partial / empty results are possible in case of errors.
	 * 
	 * @param newDCElems the new DC list
	 * 
	 * @throws CIMException if something goes wrong
	 */
	private void createNewPatchInstances(List newDCElems) throws CIMException {
		for (int i = 0; i < newDCElems.size(); i++) {
			DeltaElement nextNewDC = (DeltaElement)newDCElems.get(i);
			// for each DC, we just add one single patch
			// doing checking before, to be sure that the calculated Patch instance
			// is valid on all properties
			try {
				// Checked first so a patch key is never assembled from empty DC key values.
				MappingUtility.checkNonEmptyKeyValues(nextNewDC);
			} // end of try
			catch (InvalidDataException ivde) {
				throw new CIMException(ivde);			
			}
			// The patch keys share their names with the DC keys. The first three values are copied
			// unchanged, and the fourth (Version) is rebuilt below.
			String kv0 = MappingUtility.getKeyValue(nextNewDC, DCPAT_KEYPROP_NAMES[0]);
			String kv1 = MappingUtility.getKeyValue(nextNewDC, DCPAT_KEYPROP_NAMES[1]);
			String kv2 = MappingUtility.getKeyValue(nextNewDC, DCPAT_KEYPROP_NAMES[2]);
			String kv3 = MappingUtility.getKeyValue(nextNewDC, DCPAT_KEYPROP_NAMES[3]);
			SimpleDateFormat tsFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			// Version "2.0" becomes "2.0.<14-digit local timestamp>.0000", so runs in different
			// seconds produce different patch keys.
			String patchVersion = kv3 + "." + tsFormat.format(new Date()) + ".0000";
			// "Patch 0" matches the patch level set to "0" below, and this caption is also cut to
			// 64 characters.
			String patchCaption = "Patch 0 of " + MappingUtility.getValue(nextNewDC, PROP_CAPTION);
			if (patchCaption.length() > MAXLEN_PROP_CAPTION) {
				patchCaption = patchCaption.substring(0, MAXLEN_PROP_CAPTION);
			} // end of if ()
			DeltaElement nextDCPatch;
			try {
				nextDCPatch =
					MappingUtility.createDeltaElement(getMyObjectServer(), getMyNamespace(),
													 DCPAT_CLASS_NAME,
													 DCPAT_KEYPROP_NAMES,
													 new String[] { kv0, kv1, kv2, patchVersion }, null, null);
				MappingUtility.changeValue(nextDCPatch,
										   PROP_CAPTION, patchCaption,
										   null, null);
				MappingUtility.changeValue(nextDCPatch,
										   DCPAT_PROP_PATCHLEVEL, "0",
										   null, null);
			} // end of try
			catch (InvalidDataException ivde) {
				throw new CIMException(ivde);
			}
			
			// create DC-DCPat associator instance
			AssociatorsDeltaAnalyzer myAnalyzer =
				new AssociatorsDeltaAnalyzer(this, nextNewDC, DC_DCPAT_ASSOC_NAME,
											 DC_ROLE_IN_DC_DCPAT, DCPAT_ROLE_IN_DC_DCPAT);
			// evaluate associators delta with the new patch, but do NOT insert / update members
			myAnalyzer.setMergeMembers(false);
			ArrayList patList = new ArrayList();
			patList.add(nextDCPatch);
			IDelta result = getCurrentDelta();
			// Merge is off, so the association to the new patch is evaluated without inserting or
			// updating the members themselves.
			myAnalyzer.evaluateAssociatorsDelta(patList, result);
			// remove any other patch members possibly attached to the new DC
			myAnalyzer.evaluateMembersCleanup(true, result);
		}
	}
	
}
