/*
 * Wraps a CIM instance of the SAP support package feature stack class and links it to a support
 * package stack, support packages and software features. The constructor that takes a
 * SLD_SupportPackageStack parent sets CollectionID. createNew then links the instance into that
 * parent through a CollectedSPFeatureStack association, which getSupportPackageStack reads back.
 * The list getters each follow one association to one target class through getAssociatedInstances.
 * addMinimumSupportPackage saves both ends before it creates a MinimumSupportPackage association,
 * and getMinimumSupportPackages reads that association back.
 */
package com.sap.sld.api.std.soft;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

public class SLD_SupportPackageFeatureStack extends BaseSystem {

	private static final Logger logger = Logger.getLogger(SLD_SupportPackageFeatureStack.class.getName());

	public SLD_SupportPackageFeatureStack(WBEMClient client, CIMReference ciminstancename) {
		super(client, ciminstancename);
	}

	public SLD_SupportPackageFeatureStack(WBEMClient client, CIMObjectWithReference instance) throws CIMException {
		super(client, instance);
	}

	protected SLD_SupportPackageFeatureStack(WBEMClient client, ElementName cimclass) throws CIMException {
		super(client, cimclass);
	}

	protected SLD_SupportPackageFeatureStack(WBEMClient client, ElementName cimclass, BaseSystem parent) throws CIMException {
		super(client, cimclass, parent);
	}

	/**
	 * Sets only CollectionID; Name and PPMSNumber stay unset until their setters are called.
	 */
	protected SLD_SupportPackageFeatureStack(WBEMClient client, SLD_SupportPackageStack parent, String CollectionID)
			throws CIMException {
		super(client, SLDElementNames.C_SAP_SupportPackageFeatureStack, parent);

		getCIMInstance().setValue(SLDElementNames.P_CollectionID, CollectionID);
	}

	/**
	 * Both rule hooks are empty, so this class defines no compound key rules and no caption
	 * elements.
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> keyRule) {
	}

	@Override
	protected void defineCaptionRule(CaptionRule captionRule) {
	}

	public String getCollectionID() throws CIMException {
		logger.log(Level.FINE, "getCollectionID called", null, null);
		String returnValue = getProperty(SLDElementNames.P_CollectionID);
		logger.log(Level.FINE, "getCollectionID will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public String getName() throws CIMException {
		logger.log(Level.FINE, "getName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Name);
		logger.log(Level.FINE, "getName will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void setName(String value) throws CIMException {
		logger.log(Level.FINE, "setName called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_Name, value);
	}

	public String getPPMSNumber() throws CIMException {
		logger.log(Level.FINE, "getPPMSNumber called", null, null);
		String returnValue = getProperty(SLDElementNames.P_PPMSNumber);
		logger.log(Level.FINE, "getPPMSNumber will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void setPPMSNumber(String value) throws CIMException {
		logger.log(Level.FINE, "setPPMSNumber called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_PPMSNumber, value);
	}

	@Override
	protected void createNew() throws CIMException {
		super.createNew();
		// This instance takes the CollectionInCollection role and the parent stack the Collection
		// role. The association is built only after super.createNew() returns; a null parent
		// throws NullPointerException here after that call has already run.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_CollectedSPFeatureStack,
				SLDElementNames.ROLE_CollectionInCollection, ciminstancename, SLDElementNames.ROLE_Collection, parent
						.getInstancename()));
	}
	
	public SLD_SupportPackageStack getSupportPackageStack() throws CIMException {
		logger.log(Level.FINE, "getSupportPackageStack called", null, null);
		// Follows the association made in createNew back to the stack; the cast assumes that the
		// instance found is a SLD_SupportPackageStack.
		SLD_SupportPackageStack returnValue = (SLD_SupportPackageStack) getAssociatedInstance(
				SLDElementNames.C_SAP_CollectedSPFeatureStack, SLDElementNames.C_SAP_SupportPackageStack);
		logger.log(Level.FINE, "getSupportPackageStack will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	public List<SLD_SupportPackage> getSupportPackages() throws CIMException {
		logger.log(Level.FINE, "getSupportPackages called", null, null);
		// Members come through MemberOfSPFeatureStack, which this class never creates; minimum
		// packages use the separate MinimumSupportPackage association.
		List<SLD_SupportPackage> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_MemberOfSPFeatureStack,
				SLDElementNames.C_SAP_SupportPackage);
		logger.log(Level.FINE, "getSupportPackages will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public List<SLD_SoftwareUnit> getSoftwareUnits() throws CIMException {
		logger.log(Level.FINE, "getSoftwareUnits called", null, null);
		// Follows SPFeatureStackSoftwareFeature to SoftwareFeature instances;
		// getInstalledSoftwareUnits uses a different association and target class.
		List<SLD_SoftwareUnit> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_SPFeatureStackSoftwareFeature,
				SLDElementNames.C_SAP_SoftwareFeature);
		logger.log(Level.FINE, "getSoftwareUnits will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void addMinimumSupportPackage(SLD_SupportPackage target) throws CIMException {
		logger.log(Level.DEBUG, "addMinimumSupportPackage called, target = " + String.valueOf(target) + "", null, null);
		// Saves this stack and then the target before it builds the association; if either save
		// throws, no association is created. Like the other add method, it logs at DEBUG.
		save(); target.save();
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_MinimumSupportPackage,
				SLDElementNames.ROLE_Dependent, ciminstancename, SLDElementNames.ROLE_Antecedent, target.getInstancename()));
	}

	public List<SLD_SupportPackage> getMinimumSupportPackages() throws CIMException {
		logger.log(Level.FINE, "getMinimumSupportPackages called", null, null);
		// Reads back the MinimumSupportPackage associations made by addMinimumSupportPackage; this
		// list is separate from getSupportPackages.
		List<SLD_SupportPackage> returnValue = getAssociatedInstances(
				SLDElementNames.C_SAP_MinimumSupportPackage, SLDElementNames.C_SAP_SupportPackage);
		logger.log(Level.FINE, "getMinimumSupportPackages will return value = " + String.valueOf(returnValue), null,
				null);
		return returnValue;
	}

	public List<SLD_SoftwareUnit> getInstalledSoftwareUnits() throws CIMException {
		logger.log(Level.FINE, "getInstalledSoftwareUnits called", null, null);
		// Follows SoftwareFeatureSPStackType to InstalledSoftwareFeature instances rather than the
		// SoftwareFeature class used by getSoftwareUnits.
		List<SLD_SoftwareUnit> returnValue = getAssociatedInstances(
				SLDElementNames.C_SAP_SoftwareFeatureSPStackType, SLDElementNames.C_SAP_InstalledSoftwareFeature);
		logger.log(Level.FINE, "getInstalledSoftwareUnits will return value = " + String.valueOf(returnValue), null,
				null);
		return returnValue;
	}

}
