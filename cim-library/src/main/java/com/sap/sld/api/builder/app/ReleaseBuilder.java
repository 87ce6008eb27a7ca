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
 *  Definition of the Release Builder class, inheriting from
 *  the GenericDeltaBuilder class.
 *  The overwritten buildDelta method contains the core functionality
 *  of the Release Builder, creating (among other things) the
 *  new DCL members.
 */

public class ReleaseBuilder extends GenericDeltaBuilder implements ReleaseBuilderConstants {

   /** Class logger */
   private final static Logger logger =
    	Logger.getLogger(ReleaseBuilder.class.getName());
   
   /** Indicates test mode (no actual changes to SLD) */
   private boolean testMode = false; 

   public ReleaseBuilder(WBEMClient aCIMClient) throws CIMException {
      super(aCIMClient);
   }

   /**
    * Overridden buildDelta method.
    */
   @Override
   protected void buildDelta() throws CIMException {

   	/* the current data submitted by the application is the release data */
   	ReleaseData data = (ReleaseData)getCurrentData();
   	/* get the software component associated with the release data */
   	List <DeltaElement> newData = data.getElements();
   	// Element 0 must be the source SC and element 1 the target SC, so fewer than two cannot be
   	// processed. Any further elements are ignored.
   	if (newData.size()<2) {
   		throw new CIMException("Source or target software component not set",null);
   	}
   	/* we have set these software component elements in the client */
   	DeltaElement sourceSCElem = newData.get(0);
   	DeltaElement targetSCElem = newData.get(1);
   	/* and now get the release only */
   	String sourceRelease = MappingUtility.getKeyValue(sourceSCElem, SC_KEYPROP_NAMES[3]);
   	// Index 3 of the SC key properties holds the release. It is read from both SCs so that derived
   	// DCs and log lines use the target release.
   	String targetRelease = MappingUtility.getKeyValue(targetSCElem, SC_KEYPROP_NAMES[3]);
	String logMsg1 = 
		MessageFormat.format("Copying DCs from release \"{0}\" to release \"{1}\"...",sourceRelease,
							   targetRelease);
	logger.debug(logMsg1,null);
   	/* lookup the DCs assigned to the source SC */
   	List <DeltaElement> sourceDCElems = 
   	  listAssociators(sourceSCElem, "SAP_PrimarySoftwareComponentDevComp", "SAP_DevelopmentComponent", 
   	    SC_ROLE_IN_SC_DC, DC_ROLE_IN_SC_DC);
   	/* lookup if there are DCs already assigned to the target SC */
   	List <DeltaElement> targetDCElems =
  	  listAssociators(targetSCElem, "SAP_PrimarySoftwareComponentDevComp", "SAP_DevelopmentComponent", 
  	    SC_ROLE_IN_SC_DC, DC_ROLE_IN_SC_DC);
   	// Without source DCs this returns before any step adds to the delta. The target DC list is
   	// then only used for the log lines below.
   	if (sourceDCElems.size()==0) {
   		logger.debug("No DCs found for source SC, nothing done",null);
   		return;
   	}
	logger.debug("Number of source DCs found = "+sourceDCElems.size(),null);
	if (targetDCElems.size()>0) {
		logger.debug("Number of "+targetDCElems.size()+
					" DCs found for target SC (-> update possible)",null);
	} else {
		logger.debug("No target DCs found, performing only inserts",null);
	}
	/* First step: Create new DC instances, one for each source 
	 * DC, for the target release
	 */
	ArrayList <DeltaElement> newDCElems = deriveNewDCList(targetRelease, sourceDCElems); 
	/* Second step: Create the new SC -> DC memberships */
	createNewSCMembers(targetSCElem, newDCElems);
    /* we have executed the first and the second step so far, now check which elements are 
     * in the delta object
     */
    IDelta result = getCurrentDelta();
   	// Test mode prints the computed DC changes and returns before processDelta. Steps three and
   	// four therefore never run, and patch instances and DCL memberships never appear in the
   	// printed statistics.
   	if (isTestMode()) {
   		String scLogMsg = MessageFormat.format(
	 "Test run for copying DCs from release \"{0}\" to release \"{1}\"...",sourceRelease,
								 targetRelease);
    	System.out.println(scLogMsg);
    	System.out.println("The following DC would be affected:");
    	System.out.println("===================================");
    	for (int i=0; i<result.size(); i++) {
    		DeltaElement nextElem = result.getObject(i);
    		// Association instances have no DC name or version to print, but they are still marked
    		// executed below.
    		if (!nextElem.getMyInstanceName().isAssociationInstance()) {
    			String dcLogMsg = MessageFormat.format(
    			"Name = {0}, Version = {1}, Operation = {2}",
    					nextElem.getMyInstanceName().getValue(SLDElementNames.P_Name),
    					nextElem.getMyInstanceName().getValue(SLDElementNames.P_Version),
    					nextElem.getMyOperationAsString()
    			);
    			System.out.println(dcLogMsg);
    		}
    		result.setExecuted(i);
    	}
    	System.out.println("");
    	System.out.println("Statistics for calculated changes:");
    	System.out.println(result.printCounts());
    	return;
   	}
    // At this point the delta holds only the step one and two results. Patch instances and DCL
    // memberships are added to the delta after this call.
    result.processDelta();
	/* Third step: Create patch 0 instances for all new DC instances */
	createNewPatchInstances(newDCElems);
	/* Fourth step: Create the DC -> DCL memberships, i.e. copy the DCLs from
	 * the old DC versions to the new DC versions  
	 */
	createNewDCLMembers(sourceDCElems, newDCElems);
	logger.debug("=================================",null);
	logger.debug("Printing element counts in delta.",null);
	logger.debug(result.printCounts(),null);
   }

   /**
    * Return name of this supplier.
    */
   @Override
   public String getSupplierName() {
   	return "DefineReleaseStructure";
   }
   
   /**
    * Return oldest model version this builder can operate on.
    */
   @Override
   public Version getRequiredModelVersion() {
   	return new Version(1,3);
   }

   /**
    * Refresh this builder.
    */
   @Override
   public void refresh() throws CIMException {
   	/* nothing to do here */
   }

   /**
    * Check whether the builder accepts the submitted data object.
    */
   @Override
   public boolean accept(IData dataObj) {

	  // buildDelta casts getCurrentData() to ReleaseData, and that cast relies on this check.
	  if (dataObj instanceof ReleaseData)
	 	 return true;
	  return false;
   }
   
   /**
    * Return current setting of test mode
    */
   public boolean isTestMode() {
		return testMode;
   }

   /**
    * Set or unset test mode
    */
   public void setTestMode(boolean b) {
		testMode = b;
   }
   

   /* ********* Small auxilliaries ************ */

   private ArrayList <DeltaElement> deriveNewDCList(String targetRelease, 
   								  List <DeltaElement> sourceDCElems) throws CIMException {
   	// The result has one clone per source DC, in source order. createNewDCLMembers pairs the two
   	// lists by index, so the order must be kept.
   	ArrayList <DeltaElement> derivedDCElems = new ArrayList<DeltaElement>();
   	Iterator <DeltaElement> iter = sourceDCElems.iterator();
   	while (iter.hasNext()) {
   		DeltaElement nextSourceDC = iter.next();
   		DeltaElement nextDerivedDC = (DeltaElement)nextSourceDC.clone();
   		try {
   			/* give the new instance a new release */
   	   		MappingUtility.changeKeyValue(nextDerivedDC, DC_PROP_VERSION, 
   	   		   targetRelease, null, null);
   	   		/* change the caption */
   	   		String specName = MappingUtility.getValue(nextSourceDC, DC_PROP_SPECNAME);
   	   		// The spec name and version are read from the unchanged source DC. A missing name
   	   		// falls back to a placeholder, and a missing version is left out of the caption.
   	   		String specVers = MappingUtility.getValue(nextSourceDC, DC_PROP_SPECVERS);
   	   		if (specName==null)
   	   			specName = "Unknown caption";
   	   		String newCaption;
   	   		/* build new caption */
   	   		if (specVers==null) {
   	   			newCaption = MessageFormat.format("{0}, Release {1}", specName, targetRelease);
   	   		} else {
   	   			// For example, name "Foo", spec version "2" and target release "7.1" give "Foo 2,
   	   			// Release 7.1".
   	   			newCaption = MessageFormat.format("{0} {1}, Release {2}", specName, specVers, targetRelease);
   	   		}
   	   		// Captions are cut to their first 64 characters, so a 70-character caption loses its
   	   		// last 6.
   	   		if (newCaption.length()>MAXLEN_PROP_CAPTION)
   	   			newCaption = newCaption.substring(0,MAXLEN_PROP_CAPTION);
   	   		MappingUtility.changeValue(nextDerivedDC,PROP_CAPTION,newCaption,null,null);
   		} catch (InvalidDataException ivde) {
   			String logMsg2 = "Invalid data in object \"{0}\".";
   			logger.error(MessageFormat.format(logMsg2,nextDerivedDC.toDisplayString()),null,ivde);
   			// Invalid data in any single DC aborts the whole derivation, and no partial list is
   			// returned.
   			throw new CIMException(ivde);
   		}
   		derivedDCElems.add(nextDerivedDC);
   	}
   	return derivedDCElems;
   }

   
   private void createNewSCMembers(DeltaElement targetSCElem, List <DeltaElement> newDCElems) 
   								   throws CIMException {
   		AssociatorsDeltaAnalyzer myAnalyzer = 
   		  new AssociatorsDeltaAnalyzer(this,targetSCElem,"SAP_PrimarySoftwareComponentDevComp",
   				  SC_ROLE_IN_SC_DC, DC_ROLE_IN_SC_DC);
   		// The analyzer compares the derived DCs with the target SC's existing DC associations and
   		// records the resulting changes in the current delta.
   		myAnalyzer.evaluateAssociatorsDelta(newDCElems, getCurrentDelta());
   }
   
   
	private void createNewDCLMembers(List <DeltaElement> sourceDCElems, List <DeltaElement> newDCElems) throws CIMException {
   		// The lists match in size only when both come from deriveNewDCList over the same source
   		// list. A mismatch would pair DCLs with the wrong DC.
   		if (sourceDCElems.size()!=newDCElems.size())
   			throw new CIMException("List sizes of old / new DCs differ: {0} / {1}",
   					new Object[]{ new Integer(sourceDCElems.size()), new Integer(newDCElems.size()) });
   		for (int i=0; i<sourceDCElems.size(); i++) {
   			DeltaElement nextSourceDC = sourceDCElems.get(i);
   			DeltaElement nextNewDC = newDCElems.get(i);
   			// A null result class accepts DCLs of any class.
   			List <DeltaElement> nextDCLines = listAssociators(nextSourceDC, "SAP_MemberOfDevCompLine", null,
   								DC_ROLE_IN_DCL_DC, DCL_ROLE_IN_DCL_DC);
   			/* now copy these DCLs to the target DC */
   			if (nextDCLines.size()>0) {
   				// A DC without DCL memberships gets no analyzer, so nothing is recorded for it.
   				AssociatorsDeltaAnalyzer myAnalyzer = 
   					new AssociatorsDeltaAnalyzer(this,nextNewDC,"SAP_MemberOfDevCompLine",
   							DC_ROLE_IN_DCL_DC,DCL_ROLE_IN_DCL_DC);
   				/* Suppress the member sync since we don't have the members of the
   				 * target DC for check.
   				 */
   				myAnalyzer.setSynchronizeMembers(false);
   				myAnalyzer.evaluateAssociatorsDelta(nextDCLines, getCurrentDelta());
   			} 
   		}
   	
   }
   

	/**
	 * Create a patch 0 instance for each newly created DC instance,
	 * and create the corresponding memberships.
	 */
	private void createNewPatchInstances(List<DeltaElement> newDCElems) throws CIMException {
		
		for (int i=0; i<newDCElems.size(); i++) {
			DeltaElement nextNewDC = newDCElems.get(i);
			DeltaElement nextDCPatch = null;
			try {
				// Every key value must be non-empty, because three of them are copied into the
				// patch key.
				MappingUtility.checkNonEmptyKeyValues(nextNewDC);
			} catch (InvalidDataException ivde) {
				throw new CIMException(ivde);
			}
			// The patch key keeps the DC's first three key values. Only the fourth one is replaced
			// by the patch version.
			String kv0 = MappingUtility.getKeyValue(nextNewDC, DCPAT_KEYPROP_NAMES[0]);
			String kv1 = MappingUtility.getKeyValue(nextNewDC, DCPAT_KEYPROP_NAMES[1]);
			String kv2 = MappingUtility.getKeyValue(nextNewDC, DCPAT_KEYPROP_NAMES[2]);
			String kv3 = MappingUtility.getKeyValue(nextNewDC, DCPAT_KEYPROP_NAMES[3]);
			SimpleDateFormat tsFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			// For example, "7.1" becomes "7.1.", then a 14-digit local timestamp, then ".0000".
			// Two runs within the same second therefore produce the same patch key.
			String patchVersion = kv3+"."+tsFormat.format(new Date())+".0000";
			String patchCaption = "Patch 0 of "+MappingUtility.getValue(nextNewDC, PROP_CAPTION);
			// Patch captions are capped at 64 characters, like DC captions.
			if (patchCaption.length()>MAXLEN_PROP_CAPTION)
				patchCaption = patchCaption.substring(0,MAXLEN_PROP_CAPTION);
			try {
			    /* create new DC patch instance */
                nextDCPatch = MappingUtility.createDeltaElement(getMyObjectServer(), 
                		getMyNamespace(), "SAP_DevCompPatch", DCPAT_KEYPROP_NAMES, 
                		new String[] { kv0, kv1, kv2, patchVersion },
                		null,null);
                MappingUtility.changeValue(nextDCPatch, PROP_CAPTION, patchCaption, null, null);
                MappingUtility.changeValue(nextDCPatch,DCPAT_PROP_PATCHLEVEL,"0",null,null);
			} catch (InvalidDataException ivde) {
				throw new CIMException(ivde);
			}
			AssociatorsDeltaAnalyzer myAnalyzer = new AssociatorsDeltaAnalyzer(this,nextNewDC, 
				  "SAP_PatchedDevComp",DC_ROLE_IN_DC_DCPAT,DCPAT_ROLE_IN_DC_DCPAT);
			// Each analyzer sees a one-element list holding only the new patch of this DC.
			myAnalyzer.setMergeMembers(false);
			ArrayList <DeltaElement> patList = new ArrayList<DeltaElement>();
			patList.add(nextDCPatch);
			IDelta result = getCurrentDelta();
			myAnalyzer.evaluateAssociatorsDelta(patList,result);
			// The cleanup runs after evaluation and writes into the same delta as the association
			// changes.
			myAnalyzer.evaluateMembersCleanup(true, result);
		}
	}

   
} /* end of class */
