package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.impl.ValueLabel;
import com.sap.sld.api.std.soft.SLD_SoftwareUnit;
import com.sap.sld.api.std.soft.SLD_SupportPackageFeatureStack;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Date;
import java.util.List;

/**
 * Logical class for the SLD class <I>SAP_InstalledSoftwareFeature</I>.
 */
public class SLD_InstalledSoftwareUnit extends BaseSystem {
	/**
	 * Default constructor.
	 * 
	 * @param client Instance of {@link WBEMClient}.
	 * @param objectName Object name.
	 */
	public SLD_InstalledSoftwareUnit(WBEMClient client, CIMReference objectName) {
		// This wraps an existing object name and only passes it to the base class. No defaults are
		// filled here.
		super(client, objectName);
	}

	/**
	 * Default loading constructor.
	 *
	 * @param client Instance of {@link WBEMClient}.
	 * @param loadObject Instance of {@link CIMObjectWithReference}.
	 * @throws CIMException In case of problems with accessing the CIM data layer (read/write).
	 */
	public SLD_InstalledSoftwareUnit(WBEMClient client, CIMObjectWithReference loadObject) throws CIMException {
		// The instance is built from already loaded data, so none of the defaults from the parent
		// constructor are applied.
		super(client, loadObject);
	}

	/**
	 * Constructor to be used by derived classes.
	 * 
	 * @param client Instance of {@link WBEMClient}.
	 * @param cimName CIM name.
	 */
	protected SLD_InstalledSoftwareUnit(WBEMClient client, ElementName cimName)
			throws CIMException {
		super(client, cimName);
	}

	/**
	 * This is for derived classes that supply their own CIM class together with a parent.
	 */
	protected SLD_InstalledSoftwareUnit(WBEMClient client, ElementName cimName, BaseSystem parent)
			throws CIMException {
		super(client, cimName, parent);
	}

	/**
	 * Parent constructor.
	 * 
	 * @param client Instance of {@link WBEMClient}.
	 * @param parent Parent instance of {@link SLD_ApplicationSystem}.
	 * @param Name Name of the installed software unit.
	 * @param Version Version of the installed software unit.
	 */
	protected SLD_InstalledSoftwareUnit(WBEMClient client, SLD_ApplicationSystem parent, String Name, String Version)
			throws CIMException {
		// This is the only constructor in this class that fixes the CIM class to
		// C_SAP_InstalledSoftwareFeature and fills Name and Version. This class has no setters for
		// those two, so units built another way get them only from loaded data.
		super(client, SLDElementNames.C_SAP_InstalledSoftwareFeature, parent);
		// Fill default values for attributes
		getCIMInstance().setValue(SLDElementNames.P_Name, Name);
		getCIMInstance().setValue(SLDElementNames.P_Version, Version);
		// The fixed defaults are stored as strings. getSoftwareElementState and
		// getTargetOperatingSystem parse them back with a fallback of 0, so a stored "0" and an
		// unparsable value read the same.
		getCIMInstance().setValue(SLDElementNames.P_SoftwareElementState, "3");
		getCIMInstance().setValue(SLDElementNames.P_TargetOperatingSystem, "0");
		// SoftwareElementID is taken from the parent system's key fingerprint, so units created
		// through this constructor carry an ID tied to that parent. Because it is read from the
		// parent passed in here, the parent must be fully keyed before this constructor runs.
		getCIMInstance().setValue(SLDElementNames.P_SoftwareElementID, parent.getKeyFingerPrint());
	}

	/**
	 * No compound key rules are defined for this class, so keying comes from whatever the base
	 * class does by default.
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
	}

	@Override
	protected void defineCaptionRule(CaptionRule captionRule) {
		// The caption is built from Name followed by Version, in that order. Swapping these calls
		// changes the displayed caption.
		captionRule.addPropertyElement(SLDElementNames.P_Name);
		captionRule.addPropertyElement(SLDElementNames.P_Version);
	}

	/**
	 * Creating a unit also links it to the parent system through
	 * C_SAP_InstalledSWFeatureOnApplicationSystem, with this unit in the Software role. Calling
	 * addApplicationSystem with the same parent afterwards issues a second createInstance for that
	 * pair.
	 */
	@Override
	protected void createNew() throws CIMException {
		// The base creation runs first. If it throws, no association to the parent application
		// system is written, so an association never points at an instance whose creation failed.
		super.createNew();
		// Create the association to the parent application system
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_InstalledSWFeatureOnApplicationSystem,
				SLDElementNames.ROLE_Software, ciminstancename,
				SLDElementNames.ROLE_System, parent.getInstancename()));
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Property <I>InstallDate</I>.
	 * </SPAN>
	 */
	public Date getInstallDate() throws CIMException {
		logger.log(Level.FINE, "getInstallDate called",
				null, null);
		String sValue = getProperty(SLDElementNames.P_InstallDate);
		// The stored value is a CIM datetime string, and it is converted to a Date on every call.
		Date returnValue = CIM_Util.parseCIMDateTime(sValue);
		logger.log(Level.FINE,
				"getInstallDate will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Set value for property <I>InstallDate</I>.
	 * </SPAN>
	 * @param value Property value.
	 */
	public void setInstallDate(Date value) throws CIMException {
		logger.log(Level.FINE, "setInstallDate called, value = "
				+ value + "", null, null);
		// The Date is handed to setProperty unchanged, so any conversion to the CIM datetime form
		// happens there.
		setProperty(SLDElementNames.P_InstallDate, value);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Property <I>Status</I>.
	 * </SPAN>
	 */
	public String getStatus() throws CIMException {
		logger.log(Level.FINE, "getStatus called", null,
				null);
		String returnValue = getProperty(SLDElementNames.P_Status);
		logger.log(Level.FINE, "getStatus will return value = "
				+ returnValue, null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Retrieve the list of allowed values for property <I>Status</I>.
	 * </SPAN>
	 */
	public List<ValueLabel> getStatusAllowedValues() throws CIMException {
		logger.log(Level.FINE, "getStatusAllowedValues called",
				null, null);
		// The allowed values are looked up from the property definition, not from this instance's
		// current Status.
		List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_Status);
		logger.log(Level.FINE,
				"getStatusAllowedValues will return value = " + returnValue
				, null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Retrieve language dependent label for property <I>Status</I>.
	 * </SPAN>
	 */
	public String getStatusLabel() throws CIMException {
		logger.log(Level.FINE, "getStatusLabel called", null,
				null);
		// The label returned depends on language, not on the instance's stored value.
		String returnValue = getPropertyLabel(SLDElementNames.P_Status);
		logger.log(Level.FINE,
				"getStatusLabel will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Set value for property <I>Status</I>.
	 * </SPAN>
	 * @param value Property value.
	 */
	public void setStatus(String value) throws CIMException {
		logger.log(Level.FINE, "setStatus called, value = "
				+ value + "", null, null);
		setProperty(SLDElementNames.P_Status, value);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Property <I>Name</I> : Name of the installed software unit.
	 * </SPAN>
	 */
	public String getName() throws CIMException {
		logger.log(Level.FINE, "getName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Name);
		logger.log(Level.FINE, "getName will return value = "
				+ returnValue, null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Property <I>Version</I> : Installed version.
	 * </SPAN>
	 */
	public String getVersion() throws CIMException {
		logger.log(Level.FINE, "getVersion called", null,
				null);
		String returnValue = getProperty(SLDElementNames.P_Version);
		logger.log(Level.FINE,
				"getVersion will return value = " + returnValue, null,
				null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Property <I>SoftwareElementState</I>; 0 if the value cannot be parsed.
	 * </SPAN>
	 */
	public int getSoftwareElementState() throws CIMException {
		logger.log(Level.FINE, "getSoftwareElementState called",
				null, null);
		String sValue = getProperty(SLDElementNames.P_SoftwareElementState);
		// The fallback of 0 is returned whenever the stored text cannot be parsed as a CIM
		// integer.
		int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
		logger.log(Level.FINE,
				"getSoftwareElementState will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Retrieve the list of allowed values for property <I>SoftwareElementState</I>.
	 * </SPAN>
	 */
	public List<ValueLabel> getSoftwareElementStateAllowedValues() throws CIMException {
		logger.log(Level.FINE, "getSoftwareElementStateAllowedValues called",
				null, null);
		List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_SoftwareElementState);
		logger.log(Level.FINE,
				"getSoftwareElementStateAllowedValues will return value = " + returnValue
				, null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Retrieve language dependent label for property <I>SoftwareElementState</I>.
	 * </SPAN>
	 */
	public String getSoftwareElementStateLabel() throws CIMException {
		logger.log(Level.FINE, "getSoftwareElementStateLabel called",
				null, null);
		String returnValue = getPropertyLabel(SLDElementNames.P_SoftwareElementState);
		logger.log(Level.FINE,
				"getSoftwareElementStateLabel will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Property <I>SoftwareElementID</I>.
	 * </SPAN>
	 */
	public String getSoftwareElementID() throws CIMException {
		logger.log(Level.FINE, "getSoftwareElementID called",
				null, null);
		String returnValue = getProperty(SLDElementNames.P_SoftwareElementID);
		logger.log(Level.FINE,
				"getSoftwareElementID will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Property <I>TargetOperatingSystem</I>; 0 if the value cannot be parsed.
	 * </SPAN>
	 */
	public int getTargetOperatingSystem() throws CIMException {
		logger.log(Level.FINE, "getTargetOperatingSystem called",
				null, null);
		String sValue = getProperty(SLDElementNames.P_TargetOperatingSystem);
		// The fallback of 0 is returned whenever the stored text cannot be parsed as a CIM
		// integer. It cannot be told apart from the default "0" that the parent constructor
		// writes.
		int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
		logger.log(Level.FINE,
				"getTargetOperatingSystem will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Retrieve the list of allowed values for property <I>TargetOperatingSystem</I>.
	 * </SPAN>
	 */
	public List<ValueLabel> getTargetOperatingSystemAllowedValues() throws CIMException {
		logger.log(Level.FINE, "getTargetOperatingSystemAllowedValues called",
				null, null);
		List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_TargetOperatingSystem);
		logger.log(Level.FINE,
				"getTargetOperatingSystemAllowedValues will return value = " + returnValue
				, null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Retrieve language dependent label for property <I>TargetOperatingSystem</I>.
	 * </SPAN>
	 */
	public String getTargetOperatingSystemLabel() throws CIMException {
		logger.log(Level.FINE, "getTargetOperatingSystemLabel called",
				null, null);
		String returnValue = getPropertyLabel(SLDElementNames.P_TargetOperatingSystem);
		logger.log(Level.FINE,
				"getTargetOperatingSystemLabel will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Property <I>OtherTargetOS</I>.
	 * </SPAN>
	 */
	public String getOtherTargetOS() throws CIMException {
		logger.log(Level.FINE, "getOtherTargetOS called",
				null, null);
		String returnValue = getProperty(SLDElementNames.P_OtherTargetOS);
		logger.log(Level.FINE,
				"getOtherTargetOS will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Set value for property <I>OtherTargetOS</I>.
	 * </SPAN>
	 * @param value Property value.
	 */
	public void setOtherTargetOS(String value) throws CIMException {
		logger.log(Level.FINE, "setOtherTargetOS called, value = "
				+ value + "", null, null);
		setProperty(SLDElementNames.P_OtherTargetOS, value);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Property <I>Manufacturer</I>.
	 * </SPAN>
	 */
	public String getManufacturer() throws CIMException {
		logger.log(Level.FINE, "getManufacturer called", null,
				null);
		String returnValue = getProperty(SLDElementNames.P_Manufacturer);
		logger.log(Level.FINE,
				"getManufacturer will return value = " + returnValue, null,
				null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Set value for property <I>Manufacturer</I>.
	 * </SPAN>
	 * @param value Property value.
	 */
	public void setManufacturer(String value) throws CIMException {
		logger.log(Level.FINE, "setManufacturer called, value = "
				+ value + "", null, null);
		setProperty(SLDElementNames.P_Manufacturer, value);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Property <I>BuildNumber</I>.
	 * </SPAN>
	 */
	public String getBuildNumber() throws CIMException {
		logger.log(Level.FINE, "getBuildNumber called", null,
				null);
		String returnValue = getProperty(SLDElementNames.P_BuildNumber);
		logger.log(Level.FINE,
				"getBuildNumber will return value = " + returnValue, null,
				null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Set value for property <I>BuildNumber</I>.
	 * </SPAN>
	 * @param value Property value.
	 */
	public void setBuildNumber(String value) throws CIMException {
		logger.log(Level.FINE, "setBuildNumber called, value = "
				+ value + "", null, null);
		setProperty(SLDElementNames.P_BuildNumber, value);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Property <I>SerialNumber</I>.
	 * </SPAN>
	 */
	public String getSerialNumber() throws CIMException {
		logger.log(Level.FINE, "getSerialNumber called", null,
				null);
		String returnValue = getProperty(SLDElementNames.P_SerialNumber);
		logger.log(Level.FINE,
				"getSerialNumber will return value = " + returnValue, null,
				null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Set value for property <I>SerialNumber</I>.
	 * </SPAN>
	 * @param value Property value.
	 */
	public void setSerialNumber(String value) throws CIMException {
		logger.log(Level.FINE, "setSerialNumber called, value = "
				+ value + "", null, null);
		setProperty(SLDElementNames.P_SerialNumber, value);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Property <I>CodeSet</I>.
	 * </SPAN>
	 */
	public String getCodeSet() throws CIMException {
		logger.log(Level.FINE, "getCodeSet called", null,
				null);
		String returnValue = getProperty(SLDElementNames.P_CodeSet);
		logger.log(Level.FINE,
				"getCodeSet will return value = " + returnValue, null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Set value for property <I>CodeSet</I>.
	 * </SPAN>
	 * @param value Property value.
	 */
	public void setCodeSet(String value) throws CIMException {
		logger.log(Level.FINE, "setCodeSet called, value = "
				+ value + "", null, null);
		setProperty(SLDElementNames.P_CodeSet, value);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Property <I>IdentificationCode</I>.
	 * </SPAN>
	 */
	public String getIdentificationCode() throws CIMException {
		logger.log(Level.FINE, "getIdentificationCode called",
				null, null);
		String returnValue = getProperty(SLDElementNames.P_IdentificationCode);
		logger.log(Level.FINE,
				"getIdentificationCode will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Set value for property <I>IdentificationCode</I>.
	 * </SPAN>
	 * @param value Property value.
	 */
	public void setIdentificationCode(String value) throws CIMException {
		logger.log(Level.FINE, "setIdentificationCode called, value = "
				+ value + "", null, null);
		setProperty(SLDElementNames.P_IdentificationCode, value);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Property <I>LanguageEdition</I>.
	 * </SPAN>
	 */
	public String getLanguageEdition() throws CIMException {
		logger.log(Level.FINE, "getLanguageEdition called",
				null, null);
		String returnValue = getProperty(SLDElementNames.P_LanguageEdition);
		logger.log(Level.FINE,
				"getLanguageEdition will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Set value for property <I>LanguageEdition</I>.
	 * </SPAN>
	 * @param value Property value.
	 */
	public void setLanguageEdition(String value) throws CIMException {
		logger.log(Level.FINE, "setLanguageEdition called, value = "
				+ value + "", null, null);
		setProperty(SLDElementNames.P_LanguageEdition, value);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Property <I>ElementName</I>.
	 * </SPAN>
	 */
	public String getElementName() throws CIMException {
		logger.log(Level.FINE, "getElementName called",
				null, null);
		String returnValue = getProperty(SLDElementNames.P_ElementName);
		logger.log(Level.FINE,
				"getElementName will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Set value for property <I>ElementName</I>.
	 * </SPAN>
	 * @param value Property value.
	 */
	public void setElementName(String value) throws CIMException {
		logger.log(Level.FINE, "setElementName called, value = "
				+ value + "", null, null);
		setProperty(SLDElementNames.P_ElementName, value);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Property <I>OperationalStatus</I>.
	 * </SPAN>
	 */
	public String[] getOperationalStatusArray() throws CIMException {
		logger.log(Level.FINE, "getOperationalStatusArray called",
				null, null);
		String[] returnValue = getPropertyArray(SLDElementNames.PA_OperationalStatus);
		// The array is concatenated into the message, so the log shows the array reference rather
		// than its elements.
		logger.log(Level.FINE,
				"getOperationalStatusArray will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Set value for property <I>OperationalStatus</I>.
	 * </SPAN>
	 * @param value Property value.
	 */
	public void setOperationalStatusArray(String[] value) throws CIMException {
		// As with the getter, the log shows the array reference and not its elements.
		logger.log(Level.FINE, "setOperationalStatusArray called, value = "
				+ value + "", null, null);
		setPropertyArray(SLDElementNames.PA_OperationalStatus, value);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Property <I>StatusDescriptions</I>.
	 * </SPAN>
	 */
	public String[] getStatusDescriptionsArray() throws CIMException {
		logger.log(Level.FINE, "getStatusDescriptionsArray called",
				null, null);
		String[] returnValue = getPropertyArray(SLDElementNames.PA_StatusDescriptions);
		// The array is concatenated into the message, so the log shows the array reference rather
		// than its elements.
		logger.log(Level.FINE,
				"getStatusDescriptionsArray will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * Set value for property <I>StatusDescriptions</I>.
	 * </SPAN>
	 * @param value Property value.
	 */
	public void setStatusDescriptionsArray(String[] value) throws CIMException {
		logger.log(Level.FINE, "setStatusDescriptionsArray called, value = "
				+ value + "", null, null);
		setPropertyArray(SLDElementNames.PA_StatusDescriptions, value);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * [Association]
	 * </SPAN>
	 */
	public void addApplicationSystem(SLD_ApplicationSystem target) throws CIMException {
		// Association writers log at DEBUG, while property accessors log at FINE.
		logger.log(Level.DEBUG,
				"addApplicationSystem called, target = " + target + "",
				null, null);
		// Both ends are saved before the association is built, so each end has been written before
		// the association refers to it. The order is this unit, then the target. If saving either
		// one throws, no association is created.
		save();
		target.save();
		// Every call issues a new createInstance. Nothing here checks whether this unit and the
		// target are already linked.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_InstalledSWFeatureOnApplicationSystem,
				SLDElementNames.ROLE_Software, ciminstancename,
				SLDElementNames.ROLE_System, target.getInstancename()));
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * [Association]
	 * </SPAN>
	 */
	public List<SLD_ApplicationSystem> getApplicationSystems() throws CIMException {
		logger.log(Level.FINE, "getApplicationSystems called",
				null, null);
		// This returns every application system linked through
		// C_SAP_InstalledSWFeatureOnApplicationSystem. That includes the parent linked in
		// createNew and any added through addApplicationSystem.
		List<SLD_ApplicationSystem> returnValue = getAssociatedInstances(
		  SLDElementNames.C_SAP_InstalledSWFeatureOnApplicationSystem,
		  SLDElementNames.C_SAP_ApplicationSystem);
		logger.log(Level.FINE,
				"getApplicationSystems will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * [Association]
	 * </SPAN>
	 */
	public void addInstalledProduct(SLD_InstalledProduct target) throws CIMException {
		logger.log(Level.DEBUG,
				"addInstalledProduct called, target = " + target + "",
				null, null);
		save();
		target.save();
		// In this association the unit is the Member and the installed product is the Collection.
		// getInstalledProduct reads the same association class back.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_CollectedSoftwareFeatures,
				SLDElementNames.ROLE_Member, ciminstancename,
				SLDElementNames.ROLE_Collection, target.getInstancename()));
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * [Association]
	 * </SPAN>
	 */
	public SLD_InstalledProduct getInstalledProduct() throws CIMException {
		logger.log(Level.FINE, "getInstalledProduct called",
				null, null);
		// Single-valued read over C_SAP_CollectedSoftwareFeatures. Writes through
		// addInstalledProduct can add more than one link, but only one instance is returned here.
		SLD_InstalledProduct returnValue = (SLD_InstalledProduct) getAssociatedInstance(
		  SLDElementNames.C_SAP_CollectedSoftwareFeatures,
		  SLDElementNames.C_SAP_InstalledProduct);
		logger.log(Level.FINE,
				"getInstalledProduct will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * [Association]
	 * </SPAN>
	 */
	public void addInstalledSoftwareComponent(SLD_InstalledSoftwareComponent target) throws CIMException {
		logger.log(Level.DEBUG,
				"addInstalledSoftwareComponent called, target = " + target + "",
				null, null);
		save();
		target.save();
		// In this association the unit is the GroupComponent and the installed software component
		// is the PartComponent. getInstalledSoftwareComponents follows the same association class.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_InstalledSoftwareFeatureComponent,
				SLDElementNames.ROLE_GroupComponent, ciminstancename,
				SLDElementNames.ROLE_PartComponent, target.getInstancename()));
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * [Association]
	 * </SPAN>
	 */
	public List<SLD_InstalledSoftwareComponent> getInstalledSoftwareComponents() throws CIMException {
		logger.log(Level.FINE, "getInstalledSoftwareComponents called",
				null, null);
		// This returns all components linked through C_SAP_InstalledSoftwareFeatureComponent,
		// whichever side created the link.
		List<SLD_InstalledSoftwareComponent> returnValue = getAssociatedInstances(
		  SLDElementNames.C_SAP_InstalledSoftwareFeatureComponent,
		  SLDElementNames.C_SAP_InstalledSoftwareComponent);
		logger.log(Level.FINE,
				"getInstalledSoftwareComponents will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * [Association]
	 * </SPAN>
	 */
	public void addSoftwareUnit(SLD_SoftwareUnit target) throws CIMException {
		logger.log(Level.DEBUG,
				"addSoftwareUnit called, target = " + target + "",
				null, null);
		save();
		target.save();
		// The unit is the Dependent and the software unit is the Antecedent.
		// addSupportPackageFeatureStack uses the same role pair with a different association
		// class.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_SoftwareFeatureType,
				SLDElementNames.ROLE_Dependent, ciminstancename,
				SLDElementNames.ROLE_Antecedent, target.getInstancename()));
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * [Association]
	 * </SPAN>
	 */
	public SLD_SoftwareUnit getSoftwareUnit() throws CIMException {
		logger.log(Level.FINE, "getSoftwareUnit called",
				null, null);
		// The associated instance of class C_SAP_SoftwareFeature is cast to SLD_SoftwareUnit. If
		// nothing is associated and null comes back, the cast passes null through. An object of
		// another type throws ClassCastException.
		SLD_SoftwareUnit returnValue = (SLD_SoftwareUnit) getAssociatedInstance(
		  SLDElementNames.C_SAP_SoftwareFeatureType,
		  SLDElementNames.C_SAP_SoftwareFeature);
		logger.log(Level.FINE,
				"getSoftwareUnit will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * [Association]
	 * </SPAN>
	 */
	public void addSupportPackageFeatureStack(SLD_SupportPackageFeatureStack target) throws CIMException {
		logger.log(Level.DEBUG,
				"addSupportPackageFeatureStack called, target = " + target + "",
				null, null);
		save();
		target.save();
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_SoftwareFeatureSPStackType,
				SLDElementNames.ROLE_Dependent, ciminstancename,
				SLDElementNames.ROLE_Antecedent, target.getInstancename()));
	}

	/**
	 * <SPAN CLASS="elementDescription">
	 * [Association]
	 * </SPAN>
	 */
	public SLD_SupportPackageFeatureStack getSupportPackageFeatureStack() throws CIMException {
		logger.log(Level.FINE, "getSupportPackageFeatureStack called",
				null, null);
		// Single-valued read over C_SAP_SoftwareFeatureSPStackType. The cast passes null through
		// when nothing is associated.
		SLD_SupportPackageFeatureStack returnValue = (SLD_SupportPackageFeatureStack) getAssociatedInstance(
		  SLDElementNames.C_SAP_SoftwareFeatureSPStackType,
		  SLDElementNames.C_SAP_SupportPackageFeatureStack);
		logger.log(Level.FINE,
				"getSupportPackageFeatureStack will return value = " + returnValue,
				null, null);
		return(returnValue);
	}

	/**
	 * Static and final, so it is set when the class loads, before any constructor or accessor can
	 * log.
	 */
	private static final Logger logger = Logger
			.getLogger(SLD_InstalledSoftwareUnit.class.getName());
}
