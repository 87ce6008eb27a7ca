package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.soft.SLD_SoftwareComponentVersion;
import com.sap.sld.api.std.soft.SLD_SupportPackage;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a CR-Content object of class SAP_InstalledSoftwareComponent.
 */
public class SLD_InstalledSoftwareComponent extends BaseSystem {
	/**
	 * Every accessor logs its call and its result through this logger, mostly at FINE.
	 */
	private static final Logger logger = Logger.getLogger(SLD_InstalledSoftwareComponent.class.getName());

	/**
	 * This wraps an existing instance identified by reference. No parent is set here.
	 */
	public SLD_InstalledSoftwareComponent(WBEMClient client, CIMReference reference) {
		super(client, reference);
	}

	/**
	 * This wraps an instance that was already read together with its reference.
	 */
	public SLD_InstalledSoftwareComponent(WBEMClient client, com.sap.sld.api.wbem.cim.CIMObjectWithReference objectWithReference) throws CIMException {
		super(client, objectWithReference);
	}

	/**
	 * This creates an instance of the given CIM class without a parent.
	 */
	protected SLD_InstalledSoftwareComponent(WBEMClient client, ElementName cimClassName) throws CIMException {
		super(client, cimClassName);
	}

	/**
	 * This creates an instance of the given CIM class under the given parent.
	 */
	protected SLD_InstalledSoftwareComponent(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException {
		super(client, cimClassName, parent);
	}

	/**
	 * This class defines no compound key rules, and the list is left as received.
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
	}

	/**
	 * This sets up a new instance under an application system. Name and Version come from the
	 * caller. SoftwareElementState and TargetOperatingSystem are always set to the fixed strings
	 * "3" and "0".
	 */
	protected SLD_InstalledSoftwareComponent(WBEMClient client, SLD_ApplicationSystem parent, String Name, String Version) throws CIMException {
		super(client, SLDElementNames.C_SAP_InstalledSoftwareComponent, parent);
		getCIMInstance().setValue(SLDElementNames.P_Name, Name);
		getCIMInstance().setValue(SLDElementNames.P_Version, Version);
		// This fixed value is returned as an int by getSoftwareElementState.
		getCIMInstance().setValue(SLDElementNames.P_SoftwareElementState, "3");
		getCIMInstance().setValue(SLDElementNames.P_TargetOperatingSystem, "0");
		// SoftwareElementID takes the parent's key fingerprint, which is the rule stated on
		// getSoftwareElementID. A component built here is therefore tied to the system it was
		// created under.
		getCIMInstance().setValue(SLDElementNames.P_SoftwareElementID, parent.getKeyFingerPrint());
	}

	@Override
	protected void defineCaptionRule(CaptionRule captionRule) {
		captionRule.addPropertyElement(SLDElementNames.P_Name);
		captionRule.addStringElement(",");
		captionRule.addPropertyElement(SLDElementNames.P_Version);
		// The caption depends on the parent, so a component's caption reflects the system it
		// belongs to.
		captionRule.addParentPropertyElement(SLDElementNames.P_Caption);
	}

	/**
	 * The new instance gets the given Name and Version under the target application system, and
	 * rename(newisc) is called with it. The support packages are read only after the rename. Each
	 * is moved to the same application system and keeps its own name and version.
	 */
	public void move(SLD_ApplicationSystem appsystem, String Name, String Version) throws CIMException {
		SLD_InstalledSoftwareComponent newisc = new SLD_InstalledSoftwareComponent(sldclient, appsystem, Name, Version);
		rename(newisc);
		Iterator<SLD_InstalledSupportPackage> iter = getInstalledSupportPackages().iterator();
		while (iter.hasNext()) {
			SLD_InstalledSupportPackage isp = iter.next();
			// Each package's current name and version are passed unchanged, so only its
			// application system changes.
			isp.move(appsystem, isp.getName(), isp.getVersion());
		}
	}

	/**
	 * This is a <i>getter</i> for property InstallDate of class SAP_InstalledSoftwareComponent.
	 * 
	 * Date and time the software element was installed on the Operating System. No default value is required, since the software element could have been delivered with the
	 * OS. If <I>InstallDate</i> is populated for a software element where a different element is the target OS, then <i>InstallDate</i> can be interpreted as the date and
	 * time the software element was installed for this OS.
	 * 
	 * @return Date
	 */
	public java.util.Date getInstallDate() throws CIMException {
		logger.log(Level.FINE, "getInstallDate called", null, null);
		String sValue = getProperty(SLDElementNames.P_InstallDate);
		// The property is stored as a CIM datetime string and converted to a Date here.
		// setInstallDate passes a Date to setProperty.
		Date returnValue = CIM_Util.parseCIMDateTime(sValue);
		logger.log(Level.FINE, "getInstallDate will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>setter</i> for property InstallDate of class SAP_InstalledSoftwareComponent.
	 * 
	 * Date and time the software element was installed on the Operating System. No default value is required, since the software element could have been delivered with the
	 * OS. If <I>InstallDate</i> is populated for a software element where a different element is the target OS, then <i>InstallDate</i> can be interpreted as the date and
	 * time the software element was installed for this OS.
	 * 
	 * @param value
	 *            - Date
	 */
	public void setInstallDate(java.util.Date value) throws CIMException {
		logger.log(Level.FINE, "setInstallDate called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_InstallDate, value);
	}

	/**
	 * This is a <i>getter</i> for property Status of class SAP_InstalledSoftwareComponent.
	 * 
	 * A string that indicates the current status of the object. Various operational and non-operational statuses can be defined. Operational statuses are &quot;OK&quot;,
	 * &quot;Degraded&quot; and &quot;Pred Fail&quot; (an element, such as a SMART-enabled hard disk drive, may be functioning properly but predicting a failure in the
	 * near future). Non-operational statuses can also be specified. These are &quot;Error&quot;, &quot;Starting&quot;, &quot;Stopping&quot;, &quot;Stopped&quot; and
	 * &quot;Service&quot;. The latter here means that the object is undergoing administrative work, such as repair, or a complete hardware replacement. Values &quot;Stressed&quot;,
	 * &quot;NonRecover&quot;, &quot;No Contact&quot;, and &quot;Lost Comm&quot; may be used to indicate more specific error conditions.
	 * 
	 * @return String
	 */
	public String getStatus() throws CIMException {
		logger.log(Level.FINE, "getStatus called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Status);
		logger.log(Level.FINE, "getStatus will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>setter</i> for property Status of class SAP_InstalledSoftwareComponent.
	 * 
	 * A string that indicates the current status of the object. Various operational and non-operational statuses can be defined. Operational statuses are &quot;OK&quot;,
	 * &quot;Degraded&quot; and &quot;Pred Fail&quot; (an element, such as a SMART-enabled hard disk drive, may be functioning properly but predicting a failure in the
	 * near future). Non-operational statuses can also be specified. These are &quot;Error&quot;, &quot;Starting&quot;, &quot;Stopping&quot;, &quot;Stopped&quot; and
	 * &quot;Service&quot;. The latter here means that the object is undergoing administrative work, such as repair, or a complete hardware replacement. Values &quot;Stressed&quot;,
	 * &quot;NonRecover&quot;, &quot;No Contact&quot;, and &quot;Lost Comm&quot; may be used to indicate more specific error conditions.
	 * 
	 * @param value
	 *            - String
	 */
	public void setStatus(String value) throws CIMException {
		logger.log(Level.FINE, "setStatus called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_Status, value);
	}

	/**
	 * This is a <i>getter</i> for property Name of class SAP_InstalledSoftwareComponent.
	 * 
	 * The name used to identify this object.
	 * 
	 * @return String
	 */
	public String getName() throws CIMException {
		logger.log(Level.FINE, "getName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Name);
		logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>getter</i> for property Version of class SAP_InstalledSoftwareComponent.
	 * 
	 * The version of the software element. Note that the version format is a string field and is not parsed by WBEM software. The originator of the data is responsible for
	 * comparing dates.
	 * 
	 * @return String
	 */
	public String getVersion() throws CIMException {
		logger.log(Level.FINE, "getVersion called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Version);
		logger.log(Level.FINE, "getVersion will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>getter</i> for property SoftwareElementState of class SAP_InstalledSoftwareComponent.
	 * 
	 * The lifecyle stage of the software. This object's state MUST be &quot;Executable&quot; in order to provide more detailed state information. The <i>State</i> property
	 * from CIM_SoftwareFeature describes the state of an individual software feature. <i>State</i> is a pre-defined, non-overloaded property, whereas
	 * SoftwareElementState's values are assigned using the &quot;enum string&quot; paradigm and may be extended (and map to Model Elements in DEN).
	 * 
	 * @return int
	 */
	public int getSoftwareElementState() throws CIMException {
		logger.log(Level.FINE, "getSoftwareElementState called", null, null);
		String sValue = getProperty(SLDElementNames.P_SoftwareElementState);
		// The stored value is a string. 0 is passed to parseCIMInteger as the default.
		int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
		logger.log(Level.FINE, "getSoftwareElementState will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>getter</i> for property SoftwareElementID of class SAP_InstalledSoftwareComponent.
	 * 
	 * This value must be a __key__fingerprint from the corresponding SAP_ApplicationSystem.
	 * 
	 * @return String
	 */
	public String getSoftwareElementID() throws CIMException {
		logger.log(Level.FINE, "getSoftwareElementID called", null, null);
		String returnValue = getProperty(SLDElementNames.P_SoftwareElementID);
		logger.log(Level.FINE, "getSoftwareElementID will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>getter</i> for property TargetOperatingSystem of class SAP_InstalledSoftwareComponent.
	 * 
	 * The operating system on which the software is installed. If the <i>TargetOperatingSystem</i> is set to &quot;1&quot;, then a more specific value MUST be supplied in
	 * the corresponding SAP_InstalledSoftwareFeatures. If more than one SAP_InstalledSoftwareFeatures entry exist, then the field MUST not be populated.
	 * 
	 * @return int
	 */
	public int getTargetOperatingSystem() throws CIMException {
		logger.log(Level.FINE, "getTargetOperatingSystem called", null, null);
		String sValue = getProperty(SLDElementNames.P_TargetOperatingSystem);
		// As with SoftwareElementState, the string value is parsed with 0 passed as the default.
		// The constructor that takes an application system stores "0" here.
		int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
		logger.log(Level.FINE, "getTargetOperatingSystem will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>getter</i> for property OtherTargetOS of class SAP_InstalledSoftwareComponent.
	 * 
	 * This field should be populated only if the &quot;Target Operating System&quot; value is set to 1, (&quot;Other&quot;).
	 * 
	 * @return String
	 */
	public String getOtherTargetOS() throws CIMException {
		logger.log(Level.FINE, "getOtherTargetOS called", null, null);
		String returnValue = getProperty(SLDElementNames.P_OtherTargetOS);
		logger.log(Level.FINE, "getOtherTargetOS will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>setter</i> for property OtherTargetOS of class SAP_InstalledSoftwareComponent.
	 * 
	 * This field should be populated only if the &quot;Target Operating System&quot; value is set to 1, (&quot;Other&quot;).
	 * 
	 * @param value
	 *            - String
	 */
	public void setOtherTargetOS(String value) throws CIMException {
		logger.log(Level.FINE, "setOtherTargetOS called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_OtherTargetOS, value);
	}

	/**
	 * This is a <i>getter</i> for property Manufacturer of class SAP_InstalledSoftwareComponent.
	 * 
	 * The name of the organization responsible for producing the software element. Enter &quot;Standard&quot; if appropiate.
	 * 
	 * @return String
	 */
	public String getManufacturer() throws CIMException {
		logger.log(Level.FINE, "getManufacturer called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Manufacturer);
		logger.log(Level.FINE, "getManufacturer will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>setter</i> for property Manufacturer of class SAP_InstalledSoftwareComponent.
	 * 
	 * The name of the organization responsible for producing the software element. Enter &quot;Standard&quot; if appropiate.
	 * 
	 * @param value
	 *            - String
	 */
	public void setManufacturer(String value) throws CIMException {
		logger.log(Level.FINE, "setManufacturer called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_Manufacturer, value);
	}

	/**
	 * This is a <i>getter</i> for property BuildNumber of class SAP_InstalledSoftwareComponent.
	 * 
	 * A lower level designator for a software element. Version numbers are typically used to help identify software elements. Specifying the build number further identifies
	 * the element, generally in terms of quality assurance and patches from the base element. A Windows operating system build number is a good example; it can help track
	 * patches and build-specific options, down to the face of the box.
	 * 
	 * @return String
	 */
	public String getBuildNumber() throws CIMException {
		logger.log(Level.FINE, "getBuildNumber called", null, null);
		String returnValue = getProperty(SLDElementNames.P_BuildNumber);
		logger.log(Level.FINE, "getBuildNumber will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>setter</i> for property BuildNumber of class SAP_InstalledSoftwareComponent.
	 * 
	 * A lower level designator for a software element. Version numbers are typically used to help identify software elements. Specifying the build number further identifies
	 * the element, generally in terms of quality assurance and patches from the base element. A Windows operating system build number is a good example; it can help track
	 * patches and build-specific options, down to the face of the box.
	 * 
	 * @param value
	 *            - String
	 */
	public void setBuildNumber(String value) throws CIMException {
		logger.log(Level.FINE, "setBuildNumber called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_BuildNumber, value);
	}

	/**
	 * This is a <i>getter</i> for property SerialNumber of class SAP_InstalledSoftwareComponent.
	 * 
	 * This is assigned by the manufacturer or partner of the software element. If populated, then this MUST match the SerialNumber field of the SAP_PhysicalElement class
	 * for this blade or otherwise stored somewhere in the blade and discoverable.
	 * 
	 * @return String
	 */
	public String getSerialNumber() throws CIMException {
		logger.log(Level.FINE, "getSerialNumber called", null, null);
		String returnValue = getProperty(SLDElementNames.P_SerialNumber);
		logger.log(Level.FINE, "getSerialNumber will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>setter</i> for property SerialNumber of class SAP_InstalledSoftwareComponent.
	 * 
	 * This is assigned by the manufacturer or partner of the software element. If populated, then this MUST match the SerialNumber field of the SAP_PhysicalElement class
	 * for this blade or otherwise stored somewhere in the blade and discoverable.
	 * 
	 * @param value
	 *            - String
	 */
	public void setSerialNumber(String value) throws CIMException {
		logger.log(Level.FINE, "setSerialNumber called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_SerialNumber, value);
	}

	/**
	 * This is a <i>getter</i> for property CodeSet of class SAP_InstalledSoftwareComponent.
	 * 
	 * This is the specific character set on which the software is packaged.
	 * 
	 * @return String
	 */
	public String getCodeSet() throws CIMException {
		logger.log(Level.FINE, "getCodeSet called", null, null);
		String returnValue = getProperty(SLDElementNames.P_CodeSet);
		logger.log(Level.FINE, "getCodeSet will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>setter</i> for property CodeSet of class SAP_InstalledSoftwareComponent.
	 * 
	 * This is the specific character set on which the software is packaged.
	 * 
	 * @param value
	 *            - String
	 */
	public void setCodeSet(String value) throws CIMException {
		logger.log(Level.FINE, "setCodeSet called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_CodeSet, value);
	}

	/**
	 * This is a <i>getter</i> for property IdentificationCode of class SAP_InstalledSoftwareComponent.
	 * 
	 * This value is the vendor - or manufacturer-supplied identifier of the software element. It is commonly referred to as the Software Id (SWID) and can be used for both
	 * operating systems and direct applications.
	 * 
	 * @return String
	 */
	public String getIdentificationCode() throws CIMException {
		logger.log(Level.FINE, "getIdentificationCode called", null, null);
		String returnValue = getProperty(SLDElementNames.P_IdentificationCode);
		logger.log(Level.FINE, "getIdentificationCode will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>setter</i> for property IdentificationCode of class SAP_InstalledSoftwareComponent.
	 * 
	 * This value is the vendor - or manufacturer-supplied identifier of the software element. It is commonly referred to as the Software Id (SWID) and can be used for both
	 * operating systems and direct applications.
	 * 
	 * @param value
	 *            - String
	 */
	public void setIdentificationCode(String value) throws CIMException {
		logger.log(Level.FINE, "setIdentificationCode called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_IdentificationCode, value);
	}

	/**
	 * This is a <i>getter</i> for property LanguageEdition of class SAP_InstalledSoftwareComponent.
	 * 
	 * This is the optional language edition of the software application.
	 * 
	 * @return String
	 */
	public String getLanguageEdition() throws CIMException {
		logger.log(Level.FINE, "getLanguageEdition called", null, null);
		String returnValue = getProperty(SLDElementNames.P_LanguageEdition);
		logger.log(Level.FINE, "getLanguageEdition will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>setter</i> for property LanguageEdition of class SAP_InstalledSoftwareComponent.
	 * 
	 * This is the optional language edition of the software application.
	 * 
	 * @param value
	 *            - String
	 */
	public void setLanguageEdition(String value) throws CIMException {
		logger.log(Level.FINE, "setLanguageEdition called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_LanguageEdition, value);
	}

	/**
	 * This is a <i>getter</i> for property Vendor of class SAP_InstalledSoftwareComponent.
	 * 
	 * This gives the manufacturer of the product. It is used to reference product or element IDs. Brand-specific product IDs are assumed to be unique, but that may or may not
	 * be true. Systems MAY compare the Vendor field of the SAP_ProductIdentification class with the Organization field of CIM_Product using matching algorithms. Generally a
	 * good driver will work for all branded machines, like a Windows Operating System. In this case, the Vendor field must be populated. The &quot;vendor&quot; field of CIM
	 * product specifies where a driver is normally retrieved (e.g., Microsoft for Windows), or possible locations. The drivers associated with a blade can differ depending on
	 * the OS. None of the embedded hardware drivers should be found here. These are induced by the FeatureSupport capabilities. For Windows drivers, machine-specific ones are
	 * extremely rare, so one of either Microsoft or NT could be used (majority of embedded Windows drivers are machine-specific drivers). Embedded drivers can be returned, for
	 * example, through the Linux OS.
	 * 
	 * @return String
	 */
	public String getVendor() throws CIMException {
		logger.log(Level.FINE, "getVendor called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Vendor);
		logger.log(Level.FINE, "getVendor will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>setter</i> for property Vendor of class SAP_InstalledSoftwareComponent.
	 * 
	 * This gives the manufacturer of the product. It is used to reference product or element IDs. Brand-specific product IDs are assumed to be unique, but that may or may not
	 * be true. Systems MAY compare the Vendor field of the SAP_ProductIdentification class with the Organization field of CIM_Product using matching algorithms. Generally a
	 * good driver will work for all branded machines, like a Windows Operating System. In this case, the Vendor field must be populated. The &quot;vendor&quot; field of CIM
	 * product specifies where a driver is normally retrieved (e.g., Microsoft for Windows), or possible locations. The drivers associated with a blade can differ depending on
	 * the OS. None of the embedded hardware drivers should be found here. These are induced by the FeatureSupport capabilities. For Windows drivers, machine-specific ones are
	 * extremely rare, so one of either Microsoft or NT could be used (majority of embedded Windows drivers are machine-specific drivers). Embedded drivers can be returned, for
	 * example, through the Linux OS.
	 * 
	 * @param value
	 *            - String
	 */
	public void setVendor(String value) throws CIMException {
		logger.log(Level.FINE, "setVendor called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_Vendor, value);
	}

	/**
	 * This is a <i>getter</i> for property InstallType of class SAP_InstalledSoftwareComponent.
	 * 
	 * This indicates how the element was installed.
	 * 
	 * @return String
	 */
	public String getInstallType() throws CIMException {
		logger.log(Level.FINE, "getInstallType called", null, null);
		String returnValue = getProperty(SLDElementNames.P_InstallType);
		logger.log(Level.FINE, "getInstallType will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>setter</i> for property InstallType of class SAP_InstalledSoftwareComponent.
	 * 
	 * This indicates how the element was installed.
	 * 
	 * @param value
	 *            - String
	 */
	public void setInstallType(String value) throws CIMException {
		logger.log(Level.FINE, "setInstallType called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_InstallType, value);
	}

	/**
	 * This is a <i>getter</i> for property DevRole of class SAP_InstalledSoftwareComponent.
	 * 
	 * This is the role assigned to the software element during development, staging, and rollout. The &quot;Life Cycle Status&quot; of most software is immediately &quot;Delivered&quot;
	 * and &quot;Delegated&quot; when the package is released.
	 * 
	 * @return String
	 */
	public String getDevRole() throws CIMException {
		logger.log(Level.FINE, "getDevRole called", null, null);
		String returnValue = getProperty(SLDElementNames.P_DevRole);
		logger.log(Level.FINE, "getDevRole will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>setter</i> for property DevRole of class SAP_InstalledSoftwareComponent.
	 * 
	 * This is the role assigned to the software element during development, staging, and rollout. The &quot;Life Cycle Status&quot; of most software is immediately &quot;Delivered&quot;
	 * and &quot;Delegated&quot; when the package is released.
	 * 
	 * @param value
	 *            - String
	 */
	public void setDevRole(String value) throws CIMException {
		logger.log(Level.FINE, "setDevRole called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_DevRole, value);
	}

	/**
	 * This is a <i>getter</i> for property LastUpdate of class SAP_InstalledSoftwareComponent.
	 * 
	 * When the package was issued.
	 * 
	 * @return Date
	 */
	public java.util.Date getLastUpdate() throws CIMException {
		logger.log(Level.FINE, "getLastUpdate called", null, null);
		String sValue = getProperty(SLDElementNames.P_LastUpdate);
		// The conversion is the same as for InstallDate. The raw string is parsed on each call.
		Date returnValue = CIM_Util.parseCIMDateTime(sValue);
		logger.log(Level.FINE, "getLastUpdate will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>setter</i> for property LastUpdate of class SAP_InstalledSoftwareComponent.
	 * 
	 * When the package was issued.
	 * 
	 * @param value
	 *            - Date
	 */
	public void setLastUpdate(java.util.Date value) throws CIMException {
		logger.log(Level.FINE, "setLastUpdate called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_LastUpdate, value);
	}

	/**
	 * This is a <i>getter</i> for property UpdateType of class SAP_InstalledSoftwareComponent.
	 * 
	 * This indicates the type of update in the package. All OSs should be tagged as &quot;Full&quot;, as well as specific (affected) application setups.
	 * 
	 * @return String
	 */
	public String getUpdateType() throws CIMException {
		logger.log(Level.FINE, "getUpdateType called", null, null);
		String returnValue = getProperty(SLDElementNames.P_UpdateType);
		logger.log(Level.FINE, "getUpdateType will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a <i>setter</i> for property UpdateType of class SAP_InstalledSoftwareComponent.
	 * 
	 * This indicates the type of update in the package. All OSs should be tagged as &quot;Full&quot;, as well as specific (affected) application setups.
	 * 
	 * @param value
	 *            - String
	 */
	public void setUpdateType(String value) throws CIMException {
		logger.log(Level.FINE, "setUpdateType called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_UpdateType, value);
	}

	/**
	 * Creates the instance and also the association from the software to the application system.
	 * 
	 * @throws CIMException
	 */
	@Override
	protected void createNew() throws CIMException {
		// The base instance is created first, and the association to the application system is
		// created after it. The association names both ciminstancename and parent's instance name,
		// so this path needs a parent, which only the parent-taking constructors supply.
		super.createNew();
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_InstalledSWComponentOnApplicationSystem, SLDElementNames.ROLE_Software, ciminstancename,
				SLDElementNames.ROLE_System, parent.getInstancename()));
	}

	/**
	 * This method is used to find out, to which application system this software component belongs.
	 * 
	 * @return SLD_ApplicationSystem
	 * @throws CIMException
	 */
	@SuppressWarnings("unchecked")
	public SLD_ApplicationSystem getApplicationSystem() throws CIMException {
		logger.log(Level.FINE, "getApplicationSystem called", null, null);
		// The associated instance is cast to SLD_ApplicationSystem. An instance of any other type
		// at the far end would raise ClassCastException.
		SLD_ApplicationSystem returnValue = (SLD_ApplicationSystem) getAssociatedInstance(SLDElementNames.C_SAP_InstalledSWComponentOnApplicationSystem,
				SLDElementNames.C_SAP_ApplicationSystem);
		logger.log(Level.FINE, "getApplicationSystem will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This is a misspelled alias that only delegates to getApplicationSystem. It is kept for
	 * existing callers.
	 */
	@Deprecated
	public SLD_ApplicationSystem getApplicaionSystem() throws CIMException {
		return getApplicationSystem();
	}

	/**
	 * This method adds a software component version as content to the installed software component.
	 * 
	 * @param target
	 * @throws CIMException
	 */
	public void addSoftwareComponentVersion(SLD_SoftwareComponentVersion target) throws CIMException {
		// This call logs at DEBUG, while most methods in this class log at FINE.
		logger.log(Level.DEBUG, "addSoftwareComponentVersion called, target = " + target + "", null, null);
		// In this association this component is the Dependent and the software component version
		// is the Antecedent. Unlike addInstalledProduct, nothing is saved first.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_SoftwareComponentType, SLDElementNames.ROLE_Dependent, ciminstancename,
				SLDElementNames.ROLE_Antecedent, target.getInstancename()));
	}

	/**
	 * This method returns the software component version content of a software component.
	 * 
	 * @return SLD_SoftwareComponentVersion
	 * @throws CIMException
	 */
	@SuppressWarnings("unchecked")
	public SLD_SoftwareComponentVersion getSoftwareComponentVersion() throws CIMException {
		logger.log(Level.FINE, "getSoftwareComponentVersion called", null, null);
		// The associated instance is cast to SLD_SoftwareComponentVersion. An instance of any
		// other type at the far end would raise ClassCastException.
		SLD_SoftwareComponentVersion returnValue = (SLD_SoftwareComponentVersion) getAssociatedInstance(SLDElementNames.C_SAP_SoftwareComponentType,
				SLDElementNames.C_SAP_SoftwareComponent);
		logger.log(Level.FINE, "getSoftwareComponentVersion will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * With this method an installed product can be for example be associated as an installed software component. Note that this method will call the save() method for this
	 * installed software product instance and for the installed product instance, which is to be associated!
	 * 
	 * @param target
	 * @throws CIMException
	 */
	public void addInstalledProduct(SLD_InstalledProduct target) throws CIMException {
		logger.log(Level.DEBUG, "addInstalledProduct called, target = " + target + "", null, null);
		// Both ends are saved before the association is created, because the association refers to
		// both instance names. The caller's pending changes on this instance and on the target are
		// written as a side effect.
		save();
		target.save();
		// In this association this component is the Member and the installed product is the
		// Collection.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_CollectedSoftwareComponents, SLDElementNames.ROLE_Member, ciminstancename,
				SLDElementNames.ROLE_Collection, target.getInstancename()));
	}

	/**
	 * This method can be used to access all associated instances of type SAP_InstalledProduct to this installed software component.
	 * 
	 * @return List (of SAP_InstalledProducts)
	 * @throws CIMException
	 */
	@SuppressWarnings("unchecked")
	public List<SLD_InstalledProduct> getInstalledProducts() throws CIMException {
		logger.log(Level.FINE, "getInstalledProducts called", null, null);
		// Every product joined to this component through addInstalledProduct's association is
		// returned here.
		List<SLD_InstalledProduct> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_CollectedSoftwareComponents, SLDElementNames.C_SAP_InstalledProduct);
		logger.log(Level.FINE, "getInstalledProducts will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method is used to obtain the number of the greatest installed support package of this software component.
	 * 
	 * @return int
	 * @throws CIMException
	 */
	public int getSupportPackageNumber() throws CIMException {
		logger.fine("getSupportPackageNumber called", null);
		// The result is 0 when there are no installed support packages or none of them has a
		// Version. Because the comparison is strict, a package whose comparable revision is 0 or
		// less never raises the result above 0.
		int maxVersion = 0;

		// This component takes the Antecedent role and each installed support package takes the
		// Dependent role. getPatchLevel and remove use the same roles and classes.
		List<CIMObjectWithReference> installedSPs = sldclient.associators(ciminstancename, SLDElementNames.C_SAP_InstalledSupportPackageSoftwareComponent,
				SLDElementNames.C_SAP_InstalledSupportPackage, SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent, true, true, null);
		for (CIMObjectWithReference installedSPObjRef : installedSPs) {
			// The Version is read from the returned object, so no further lookup per package is
			// needed.
			String sVersion = installedSPObjRef.getObject().getValue(SLDElementNames.P_Version);
			// Packages without a Version are skipped rather than treated as an error.
			if (null != sVersion) {
				try {
					// The revision is ranked by SLD_SupportPackage's comparable form, not by the
					// raw Version string.
					int version = SLD_SupportPackage.getComparableSPRevision(sVersion);
					if (version > maxVersion) {
						maxVersion = version;
					}
				} catch (CIMIllegalArgumentException ex) {
					// A Version that getComparableSPRevision rejects is rethrown as CIMException,
					// which ends the scan, so callers see one exception type.
					throw new CIMException(ex);
				}
			}
		}
		logger.fine("getSupportPackageNumber will return value = {0}", new Object[] { maxVersion });
		return maxVersion;
	}

	/**
	 * This method is used to obtain the patch level of the highest installed support package of this software component.
	 * 
	 * @return int
	 * @throws CIMException
	 */
	public int getPatchLevel() throws CIMException {
		logger.log(Level.FINE, "getPatchLevel called", null, null);
		// Starting at -1 rather than 0 lets a support package whose Version is "0" still count as
		// the highest, so its PatchLevel is used. With 0 as the start, a lone "0" package would
		// never be picked and the method would return 0 whatever its PatchLevel.
		int maxVersion = -1;
		int patchLevel = 0;
		String sMaxVersionPatchLevel = null;

		// This lookup uses the same association, roles and flags as getSupportPackageNumber, so
		// both methods see the same set of packages.
		List<CIMObjectWithReference> installedSPs = sldclient.associators(ciminstancename, SLDElementNames.C_SAP_InstalledSupportPackageSoftwareComponent,
				SLDElementNames.C_SAP_InstalledSupportPackage, SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent, true, true, null);
		Iterator<CIMObjectWithReference> installedSPsIt = installedSPs.iterator();
		while (installedSPsIt.hasNext()) {
			CIMObjectWithReference installedSPObjRef = installedSPsIt.next();
			// Packages without a Version are ignored, just as in getSupportPackageNumber.
			String sVersion = installedSPObjRef.getObject().getValue(SLDElementNames.P_Version);
			if (null != sVersion) {
				try {
					// Unlike getSupportPackageNumber, this parses Version as a plain integer and
					// does not use SLD_SupportPackage.getComparableSPRevision. So the two methods
					// can rank the same packages differently, and a Version that is not a decimal
					// integer makes this method throw.
					int version = Integer.parseInt(sVersion);
					// The comparison is strict, so when two packages share the highest Version the
					// first one returned by associators supplies the PatchLevel. Example: Version
					// "3" with PatchLevel "2" and Version "5" with PatchLevel "1" give 1.
					if (version > maxVersion) {
						maxVersion = version;
						// Only the PatchLevel string of the current maximum is kept. It is parsed
						// once after the loop, so a bad PatchLevel on a lower package never causes
						// an error.
						sMaxVersionPatchLevel = installedSPObjRef.getObject().getValue(SLDElementNames.P_PatchLevel);
					}
				} catch (NumberFormatException e) {
					// Any unparsable Version stops the whole scan, even if other packages are
					// valid.
					throw new CIMException("Invalid number format, Version = " + sVersion, null);
				}
			}
		}

		// The result stays 0 when there are no installed support packages, when none has a
		// Version, or when the highest one has no PatchLevel.
		if (null != sMaxVersionPatchLevel) {
			try {
				patchLevel = Integer.parseInt(sMaxVersionPatchLevel);
			} catch (NumberFormatException e) {
				throw new CIMException("Invalid number format, PatchLevel = " + sMaxVersionPatchLevel, null);
			}
		}

		logger.log(Level.FINE, "getPatchLevel will return value = " + patchLevel, null, null);
		return patchLevel;
	}

	/**
	 * Removes this instance; in addition all associated installed SP objects are also deleted.
	 * 
	 * @throws CIMException
	 */
	@Override
	public void remove() throws CIMException {
		logger.log(Level.FINE, "remove called", null, null);

		// The support packages are found through their association with this instance, so they are
		// collected and deleted before super.remove() removes this instance.
		List<CIMReference> installedSPRefs = sldclient.associatorNames(ciminstancename, SLDElementNames.C_SAP_InstalledSupportPackageSoftwareComponent,
				SLDElementNames.C_SAP_InstalledSupportPackage, SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
		Iterator<CIMReference> installedSPRefsIt = installedSPRefs.iterator();
		while (installedSPRefsIt.hasNext()) {
			CIMReference installedSPRef = installedSPRefsIt.next();
			// Each package is deleted separately. If one deletion throws, the rest of the packages
			// and this instance itself are left in place.
			sldclient.deleteInstanceWithReferences(installedSPRef);
		}

		// This runs only after every installed support package has been deleted without an
		// exception.
		super.remove();
	}

	/**
	 * This method can be used to access all associated instances of type SAP_InstalledSoftwareFeature to this InstalledSoftwareComponent.
	 * 
	 * @return List
	 * @throws CIMException
	 */
	@SuppressWarnings("unchecked")
	public List<SLD_InstalledSoftwareUnit> getInstalledSoftwareUnits() throws CIMException {
		logger.log(Level.FINE, "getInstalledSoftwareUnits called", null, null);
		// The feature association is followed here, and the results are returned as
		// SLD_InstalledSoftwareUnit.
		List<SLD_InstalledSoftwareUnit> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_InstalledSoftwareFeatureComponent,
				SLDElementNames.C_SAP_InstalledSoftwareFeature);
		logger.log(Level.FINE, "getInstalledSoftwareUnits will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method can be used to access all associated instances of type SAP_InstalledSupportPackage to this InstalledSoftwareComponent.
	 * 
	 * @return List
	 * @throws CIMException
	 */
	@SuppressWarnings("unchecked")
	public List<SLD_InstalledSupportPackage> getInstalledSupportPackages() throws CIMException {
		logger.log(Level.FINE, "getInstalledSupportPackages called", null, null);
		// getPatchLevel and getSupportPackageNumber query this same association directly through
		// sldclient and read only property values, instead of building wrapper objects as this
		// method does.
		List<SLD_InstalledSupportPackage> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_InstalledSupportPackageSoftwareComponent,
				SLDElementNames.C_SAP_InstalledSupportPackage);
		logger.log(Level.FINE, "getInstalledSupportPackages will return value = " + returnValue, null, null);
		return returnValue;
	}
}
