/*
 * Wraps one installed support package instance held in a WBEM/CIM store as a typed Java object,
 * built on the inherited BaseSystem machinery. Constructors either bind to an existing instance by
 * reference or by retrieved object, or prepare a new instance under a parent and preset its
 * identifying properties on the local CIM instance. createNew then lets the base class create the
 * instance and links it to that parent through an association. Typed accessors read and write CIM
 * properties through the inherited getProperty and setProperty helpers, converting date and
 * integer values with CIM_Util, and log their entry and result at FINE. Association helpers
 * connect the package to its installed software component and to a support package definition.
 */
package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.impl.ValueLabel;
import com.sap.sld.api.std.soft.SLD_SupportPackage;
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
 * Declares no instance fields of its own; every accessor works through the inherited instance and
 * helper methods, so behaviour of reads, writes and saves comes from BaseSystem.
 */
public class SLD_InstalledSupportPackage extends BaseSystem {

	  /**
	   * Shared by all instances and named after the fully qualified class name, so its FINE and
	   * DEBUG output can be enabled for this class alone.
	   */
	  private static final Logger logger = Logger.getLogger(SLD_InstalledSupportPackage.class.getName());

	  /**
	   * Binds to an existing stored package identified only by its reference, for reading or
	   * changing it; no parent is passed here.
	   */
	  public SLD_InstalledSupportPackage(WBEMClient sldclient, CIMReference instancename) {
	    super(sldclient, instancename);
	  }

	  /**
	   * Binds to a package whose data was already retrieved together with its reference.
	   */
	  public SLD_InstalledSupportPackage(WBEMClient sldclient, CIMObjectWithReference instance)
	      throws CIMException {
	    super(sldclient, instance);
	  }

	  /**
	   * Starts a new instance of the given CIM class with no parent; being protected, it lets
	   * subclasses supply a more specific class name.
	   */
	  protected SLD_InstalledSupportPackage(WBEMClient sldclient, ElementName classname)
	      throws CIMException {
	    super(sldclient, classname);
	  }

	  /**
	   * Starts a new instance of the given class under a parent, which createNew later links to
	   * through the software-component association.
	   */
	  protected SLD_InstalledSupportPackage(WBEMClient sldclient, ElementName classname,
	      BaseSystem parent) throws CIMException {
	    super(sldclient, classname, parent);
	  }

	  /**
	   * Prepares a new package under an installed software component, writing only Name and
	   * Version, and writing them straight onto the local CIM instance with setValue rather than
	   * through setProperty.
	   */
	  protected SLD_InstalledSupportPackage(WBEMClient sldclient, SLD_InstalledSoftwareComponent parent, String Name, String Version)
	    throws CIMException {
	    super(sldclient, SLDElementNames.C_SAP_InstalledSupportPackage, parent);
	    getCIMInstance().setValue(SLDElementNames.P_Name, Name);
	    getCIMInstance().setValue(SLDElementNames.P_Version, Version);
	  }

	 /**
	  * Prepares a new package directly under an application system and presets more properties
	  * than the software-component variant: fixed state and target OS codes, the vendor string,
	  * and the system's key fingerprint as SoftwareElementID.
	  */
	 protected SLD_InstalledSupportPackage(WBEMClient sldclient, SLD_ApplicationSystem appsystem,
	     String Name, String Version) throws CIMException {
	    super(sldclient, SLDElementNames.C_SAP_InstalledSupportPackage, appsystem);
	    getCIMInstance().setValue(SLDElementNames.P_Name, Name);
	    getCIMInstance().setValue(SLDElementNames.P_Version, Version);
	    // State and target OS are stored as code strings; getSoftwareElementState and
	    // getTargetOperatingSystem parse them back into ints.
	    getCIMInstance().setValue(SLDElementNames.P_SoftwareElementState, "3");
	    getCIMInstance().setValue(SLDElementNames.P_TargetOperatingSystem, "0");
	    // Ties this package's element ID to the owning system, so a package moved with move to
	    // another system takes that system's fingerprint instead.
	    getCIMInstance().setValue(SLDElementNames.P_SoftwareElementID, appsystem.getKeyFingerPrint());
	    getCIMInstance().setValue(SLDElementNames.P_Vendor, "sap.com");
	  }
	 
	  /**
	   * Adds no compound key rules, leaving the list exactly as it was passed in.
	   */
	  @Override
	  protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundkeys) {
	  }

	  /**
	   * Builds the display caption from the name, a comma, the version and then the parent's
	   * Caption property, in the order the elements are added; reordering these calls changes
	   * every caption of this class.
	   */
	  @Override
	  protected void defineCaptionRule(CaptionRule captionrule) {
	    captionrule.addPropertyElement(SLDElementNames.P_Name);
	    captionrule.addStringElement(",");
	    captionrule.addPropertyElement(SLDElementNames.P_Version);
	    captionrule.addParentPropertyElement(SLDElementNames.P_Caption);
	  }
	  
	  /**
	   * Relocates this package under another application system: the replacement is built through
	   * the application-system constructor, which recomputes SoftwareElementID, vendor, state and
	   * target OS from the new system, and is then handed to the inherited rename. Name and
	   * Version may differ from the current values.
	   */
	  public void move(SLD_ApplicationSystem appsystem, String Name, String Version)
      throws CIMException {
    SLD_InstalledSupportPackage newisp = new SLD_InstalledSupportPackage(sldclient, appsystem, Name, Version);
    rename(newisp);
  }
	  
	  /**
	   * Returns the raw Vendor string; packages created under an application system start with the
	   * vendor preset by that constructor.
	   */
	  public String getVendor() throws CIMException {
	    logger.log(Level.FINE, "getVendor called", null, null);
	    String returnValue = getProperty(SLDElementNames.P_Vendor);
	    logger.log(Level.FINE, "getVendor will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  public void setVendor(String value) throws CIMException {
	    logger.log(Level.FINE, "setVendor called, value = " + value + "", null, null);
	    setProperty(SLDElementNames.P_Vendor, value);
	  }

	  /**
	   * Returns the stored InstallType code string; getInstallTypeLabel gives its display text and
	   * getInstallTypeAllowedValues the permitted codes.
	   */
	  public String getInstallType() throws CIMException {
	    logger.log(Level.FINE, "getInstallType called", null, null);
	    String returnValue = getProperty(SLDElementNames.P_InstallType);
	    logger.log(Level.FINE, "getInstallType will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * Lists the permitted InstallType values paired with labels, as reported by the inherited
	   * getPropertyAllowedValues for that property.
	   */
	  public java.util.List<ValueLabel> getInstallTypeAllowedValues() throws CIMException {
	    logger.log(Level.FINE, "getInstallTypeAllowedValues called", null, null);
	    List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_InstallType);
	    logger.log(Level.FINE, "getInstallTypeAllowedValues will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * Looks up the display label matching the current InstallType value through the inherited
	   * getPropertyLabel.
	   */
	  public String getInstallTypeLabel() throws CIMException {
	    logger.log(Level.FINE, "getInstallTypeLabel called", null, null);
	    String returnValue = getPropertyLabel(SLDElementNames.P_InstallType);
	    logger.log(Level.FINE, "getInstallTypeLabel will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * Passes the value on without checking it here; compare it against
	   * getInstallTypeAllowedValues first to keep it among the permitted codes.
	   */
	  public void setInstallType(String value) throws CIMException {
	    logger.log(Level.FINE, "setInstallType called, value = " + value + "", null, null);
	    setProperty(SLDElementNames.P_InstallType, value);
	  }

	  /**
	   * Reads LastUpdate as a CIM datetime string and turns it into a Date with
	   * CIM_Util.parseCIMDateTime, so the result depends on that string's format.
	   */
	  public java.util.Date getLastUpdate() throws CIMException {
	    logger.log(Level.FINE, "getLastUpdate called", null, null);
	    String sValue = getProperty(SLDElementNames.P_LastUpdate);
	    java.util.Date returnValue = CIM_Util.parseCIMDateTime(sValue);
	    logger.log(Level.FINE, "getLastUpdate will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * Hands the Date itself to the Date overload of setProperty, which produces the stored form;
	   * getLastUpdate reverses this with parseCIMDateTime.
	   */
	  public void setLastUpdate(java.util.Date value) throws CIMException {
	    logger.log(Level.FINE, "setLastUpdate called, value = " + value + "", null, null);
	    setProperty(SLDElementNames.P_LastUpdate, value);
	  }

	  /**
	   * Returns the stored UpdateType code; its label and permitted values come from the two
	   * methods that follow.
	   */
	  public String getUpdateType() throws CIMException {
	    logger.log(Level.FINE, "getUpdateType called", null, null);
	    String returnValue = getProperty(SLDElementNames.P_UpdateType);
	    logger.log(Level.FINE, "getUpdateType will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * Lists the permitted UpdateType values paired with labels through the inherited
	   * getPropertyAllowedValues.
	   */
	  public java.util.List<ValueLabel> getUpdateTypeAllowedValues() throws CIMException {
	    logger.log(Level.FINE, "getUpdateTypeAllowedValues called", null, null);
	    List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_UpdateType);
	    logger.log(Level.FINE, "getUpdateTypeAllowedValues will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * Looks up the display label for the current UpdateType value through the inherited
	   * getPropertyLabel.
	   */
	  public String getUpdateTypeLabel() throws CIMException {
	    logger.log(Level.FINE, "getUpdateTypeLabel called", null, null);
	    String returnValue = getPropertyLabel(SLDElementNames.P_UpdateType);
	    logger.log(Level.FINE, "getUpdateTypeLabel will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * Writes the code without checking it against getUpdateTypeAllowedValues.
	   */
	  public void setUpdateType(String value) throws CIMException {
	    logger.log(Level.FINE, "setUpdateType called, value = " + value + "", null, null);
	    setProperty(SLDElementNames.P_UpdateType, value);
	  }

	  /**
	   * Name and Version have getters only in this class; they are set by the parent constructors,
	   * and within this class move is the way to give a package new values.
	   */
	  public String getName() throws CIMException {
	    logger.log(Level.FINE, "getName called", null, null);
	    String returnValue = getProperty(SLDElementNames.P_Name);
	    logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  public String getVersion() throws CIMException {
	    logger.log(Level.FINE, "getVersion called", null, null);
	    String returnValue = getProperty(SLDElementNames.P_Version);
	    logger.log(Level.FINE, "getVersion will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * For packages created under an application system this holds that system's key fingerprint,
	   * copied in the constructor.
	   */
	  public String getSoftwareElementID() throws CIMException {
	    logger.log(Level.FINE, "getSoftwareElementID called", null, null);
	    String returnValue = getProperty(SLDElementNames.P_SoftwareElementID);
	    logger.log(Level.FINE, "getSoftwareElementID will return value = " + returnValue, null, null);
	    return returnValue;
	  }
	  
	  /**
	   * Returns the PatchLevel property as the stored string, with no parsing.
	   */
	  public String getPatchLevel() throws CIMException {
	    logger.log(Level.FINE, "getPatchLevel called", null, null);
	    String returnValue = getProperty(SLDElementNames.P_PatchLevel);
	    logger.log(Level.FINE, "getPatchLevel will return value = " + returnValue, null, null);
	    return returnValue;
	  }
	  
	  public void setPatchLevel(String value) throws CIMException {
	    logger.log(Level.FINE, "setPatchLevel called, value = " + value + "", null, null);
	    setProperty(SLDElementNames.P_PatchLevel, value);
	  }

	  /**
	   * Converts the stored string with CIM_Util.parseCIMInteger, passing 0 as its second
	   * argument, so callers get an int rather than the raw code string; the application-system
	   * constructor presets this property.
	   */
	  public int getSoftwareElementState() throws CIMException {
	    logger.log(Level.FINE, "getSoftwareElementState called", null, null);
	    String sValue = getProperty(SLDElementNames.P_SoftwareElementState);
	    int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
	    logger.log(Level.FINE, "getSoftwareElementState will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * Lists the permitted SoftwareElementState values paired with labels, for checking or
	   * displaying the int returned above.
	   */
	  public java.util.List<ValueLabel> getSoftwareElementStateAllowedValues() throws CIMException {
	    logger.log(Level.FINE, "getSoftwareElementStateAllowedValues called", null, null);
	    List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_SoftwareElementState);
	    logger.log(Level.FINE, "getSoftwareElementStateAllowedValues will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * Looks up the label for the current state through the inherited getPropertyLabel, working
	   * on the stored value rather than the parsed int.
	   */
	  public String getSoftwareElementStateLabel() throws CIMException {
	    logger.log(Level.FINE, "getSoftwareElementStateLabel called", null, null);
	    String returnValue = getPropertyLabel(SLDElementNames.P_SoftwareElementState);
	    logger.log(Level.FINE, "getSoftwareElementStateLabel will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * Parses TargetOperatingSystem the same way as the state, with 0 as the second argument to
	   * parseCIMInteger; the application-system constructor presets this property too.
	   */
	  public int getTargetOperatingSystem() throws CIMException {
	    logger.log(Level.FINE, "getTargetOperatingSystem called", null, null);
	    String sValue = getProperty(SLDElementNames.P_TargetOperatingSystem);
	    int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
	    logger.log(Level.FINE, "getTargetOperatingSystem will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * Lists the permitted TargetOperatingSystem values paired with labels.
	   */
	  public java.util.List<ValueLabel> getTargetOperatingSystemAllowedValues() throws CIMException {
	    logger.log(Level.FINE, "getTargetOperatingSystemAllowedValues called", null, null);
	    List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_TargetOperatingSystem);
	    logger.log(Level.FINE, "getTargetOperatingSystemAllowedValues will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * Looks up the label for the current TargetOperatingSystem value.
	   */
	  public String getTargetOperatingSystemLabel() throws CIMException {
	    logger.log(Level.FINE, "getTargetOperatingSystemLabel called", null, null);
	    String returnValue = getPropertyLabel(SLDElementNames.P_TargetOperatingSystem);
	    logger.log(Level.FINE, "getTargetOperatingSystemLabel will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * Returns OtherTargetOS as a free string, stored separately from the TargetOperatingSystem
	   * code.
	   */
	  public String getOtherTargetOS() throws CIMException {
	    logger.log(Level.FINE, "getOtherTargetOS called", null, null);
	    String returnValue = getProperty(SLDElementNames.P_OtherTargetOS);
	    logger.log(Level.FINE, "getOtherTargetOS will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  public void setOtherTargetOS(String value) throws CIMException {
	    logger.log(Level.FINE, "setOtherTargetOS called, value = " + value + "", null, null);
	    setProperty(SLDElementNames.P_OtherTargetOS, value);
	  }

	  public String getManufacturer() throws CIMException {
	    logger.log(Level.FINE, "getManufacturer called", null, null);
	    String returnValue = getProperty(SLDElementNames.P_Manufacturer);
	    logger.log(Level.FINE, "getManufacturer will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  public void setManufacturer(String value) throws CIMException {
	    logger.log(Level.FINE, "setManufacturer called, value = " + value + "", null, null);
	    setProperty(SLDElementNames.P_Manufacturer, value);
	  }

	  public String getBuildNumber() throws CIMException {
	    logger.log(Level.FINE, "getBuildNumber called", null, null);
	    String returnValue = getProperty(SLDElementNames.P_BuildNumber);
	    logger.log(Level.FINE, "getBuildNumber will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  public void setBuildNumber(String value) throws CIMException {
	    logger.log(Level.FINE, "setBuildNumber called, value = " + value + "", null, null);
	    setProperty(SLDElementNames.P_BuildNumber, value);
	  }

	  public String getSerialNumber() throws CIMException {
	    logger.log(Level.FINE, "getSerialNumber called", null, null);
	    String returnValue = getProperty(SLDElementNames.P_SerialNumber);
	    logger.log(Level.FINE, "getSerialNumber will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  public void setSerialNumber(String value) throws CIMException {
	    logger.log(Level.FINE, "setSerialNumber called, value = " + value + "", null, null);
	    setProperty(SLDElementNames.P_SerialNumber, value);
	  }

	  public String getCodeSet() throws CIMException {
	    logger.log(Level.FINE, "getCodeSet called", null, null);
	    String returnValue = getProperty(SLDElementNames.P_CodeSet);
	    logger.log(Level.FINE, "getCodeSet will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  public void setCodeSet(String value) throws CIMException {
	    logger.log(Level.FINE, "setCodeSet called, value = " + value + "", null, null);
	    setProperty(SLDElementNames.P_CodeSet, value);
	  }

	  public String getIdentificationCode() throws CIMException {
	    logger.log(Level.FINE, "getIdentificationCode called", null, null);
	    String returnValue = getProperty(SLDElementNames.P_IdentificationCode);
	    logger.log(Level.FINE, "getIdentificationCode will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  public void setIdentificationCode(String value) throws CIMException {
	    logger.log(Level.FINE, "setIdentificationCode called, value = " + value + "", null, null);
	    setProperty(SLDElementNames.P_IdentificationCode, value);
	  }

	  public String getLanguageEdition() throws CIMException {
	    logger.log(Level.FINE, "getLanguageEdition called", null, null);
	    String returnValue = getProperty(SLDElementNames.P_LanguageEdition);
	    logger.log(Level.FINE, "getLanguageEdition will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  public void setLanguageEdition(String value) throws CIMException {
	    logger.log(Level.FINE, "setLanguageEdition called, value = " + value + "", null, null);
	    setProperty(SLDElementNames.P_LanguageEdition, value);
	  }

	  /**
	   * Reads InstallDate as a CIM datetime string and converts it with CIM_Util.parseCIMDateTime,
	   * like getLastUpdate.
	   */
	  public java.util.Date getInstallDate() throws CIMException {
	    logger.log(Level.FINE, "getInstallDate called", null, null);
	    String sValue = getProperty(SLDElementNames.P_InstallDate);
	    java.util.Date returnValue = CIM_Util.parseCIMDateTime(sValue);
	    logger.log(Level.FINE, "getInstallDate will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * Passes the Date to the Date overload of setProperty; getInstallDate parses it back.
	   */
	  public void setInstallDate(java.util.Date value) throws CIMException {
	    logger.log(Level.FINE, "setInstallDate called, value = " + value + "", null, null);
	    setProperty(SLDElementNames.P_InstallDate, value);
	  }

	  /**
	   * Returns the stored Status string; the label and permitted values come from the next two
	   * methods.
	   */
	  public String getStatus() throws CIMException {
	    logger.log(Level.FINE, "getStatus called", null, null);
	    String returnValue = getProperty(SLDElementNames.P_Status);
	    logger.log(Level.FINE, "getStatus will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  public java.util.List<ValueLabel> getStatusAllowedValues() throws CIMException {
	    logger.log(Level.FINE, "getStatusAllowedValues called", null, null);
	    List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_Status);
	    logger.log(Level.FINE, "getStatusAllowedValues will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  public String getStatusLabel() throws CIMException {
	    logger.log(Level.FINE, "getStatusLabel called", null, null);
	    String returnValue = getPropertyLabel(SLDElementNames.P_Status);
	    logger.log(Level.FINE, "getStatusLabel will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * Writes Status without checking it against getStatusAllowedValues.
	   */
	  public void setStatus(String value) throws CIMException {
	    logger.log(Level.FINE, "setStatus called, value = " + value + "", null, null);
	    setProperty(SLDElementNames.P_Status, value);
	  }

	  public String getElementName() throws CIMException {
	    logger.log(Level.FINE, "getElementName called", null, null);
	    String returnValue = getProperty(SLDElementNames.P_ElementName);
	    logger.log(Level.FINE, "getElementName will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  public void setElementName(String value) throws CIMException {
	    logger.log(Level.FINE, "setElementName called, value = " + value + "", null, null);
	    setProperty(SLDElementNames.P_ElementName, value);
	  }

	  /**
	   * Reads the multi-valued OperationalStatus property through getPropertyArray rather than
	   * getProperty, returning every element as a string.
	   */
	  public String[] getOperationalStatusArray() throws CIMException {
	    logger.log(Level.FINE, "getOperationalStatusArray called", null, null);
	    String[] returnValue = getPropertyArray(SLDElementNames.PA_OperationalStatus);
	    logger.log(Level.FINE, "getOperationalStatusArray will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * Replaces the whole OperationalStatus array through setPropertyArray.
	   */
	  public void setOperationalStatusArray(String[] value) throws CIMException {
	    logger.log(Level.FINE, "setOperationalStatusArray called, value = " + value + "", null, null);
	    setPropertyArray(SLDElementNames.PA_OperationalStatus, value);
	  }

	  /**
	   * Reads the multi-valued StatusDescriptions property as a string array.
	   */
	  public String[] getStatusDescriptionsArray() throws CIMException {
	    logger.log(Level.FINE, "getStatusDescriptionsArray called", null, null);
	    String[] returnValue = getPropertyArray(SLDElementNames.PA_StatusDescriptions);
	    logger.log(Level.FINE, "getStatusDescriptionsArray will return value = " + returnValue, null, null);
	    return returnValue;
	  }

	  /**
	   * Replaces the whole StatusDescriptions array through setPropertyArray.
	   */
	  public void setStatusDescriptionsArray(String[] value) throws CIMException {
	    logger.log(Level.FINE, "setStatusDescriptionsArray called, value = " + value + "", null, null);
	    setPropertyArray(SLDElementNames.PA_StatusDescriptions, value);
	  }

	  /**
	   * Lets the base class create the instance first, then writes an association instance naming
	   * this package as Dependent and the parent's instance name as Antecedent; it reads the
	   * inherited parent field, so it needs an object built through one of the constructors that
	   * take a parent.
	   */
	  @Override
	  protected void createNew() throws CIMException {
	    super.createNew();
	    createInstance(CIM_Util.buildAssociationInstance(
	        SLDElementNames.C_SAP_InstalledSupportPackageSoftwareComponent,
	        SLDElementNames.ROLE_Dependent, ciminstancename, SLDElementNames.ROLE_Antecedent,
	        parent.getInstancename()));
	  }
	  
	  /**
	   * Follows the software-component association from this package to the installed software
	   * component class and casts the result; this is the association class that createNew writes.
	   */
	  public SLD_InstalledSoftwareComponent getInstalledSoftwareComponent() throws CIMException {
	    logger.log(Level.FINE, "getInstalledSoftwareComponent called", null, null);
	    SLD_InstalledSoftwareComponent returnValue = (SLD_InstalledSoftwareComponent) getAssociatedInstance(
	        SLDElementNames.C_SAP_InstalledSupportPackageSoftwareComponent,
	        SLDElementNames.C_SAP_InstalledSoftwareComponent);
	    logger.log(Level.FINE, "getInstalledSoftwareComponent will return value = " + returnValue, null,
	        null);
	    return returnValue;
	  }
	  
	  /**
	   * Saves this package and then the target before writing the support-package-type
	   * association, because that association names both ciminstancename and the target's instance
	   * name. Logging here is at DEBUG, unlike the FINE used by the other accessors.
	   */
	  public void addSupportPackage(SLD_SupportPackage target) throws CIMException {
	    logger.log(Level.DEBUG, "addSupportPackage called, target = " + target + "", null, null);
	    save();
	    target.save();
	    createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_SupportPackageType,
	        SLDElementNames.ROLE_Dependent, ciminstancename, SLDElementNames.ROLE_Antecedent, target.getInstancename()));
	  }
	  
	  /**
	   * Follows the association written by addSupportPackage to the support package class and
	   * casts the result to SLD_SupportPackage.
	   */
	  public SLD_SupportPackage getSupportPackage() throws CIMException {
	    logger.log(Level.FINE, "getSupportPackage called", null, null);
	    SLD_SupportPackage returnValue = (SLD_SupportPackage) getAssociatedInstance(
	        SLDElementNames.C_SAP_SupportPackageType, SLDElementNames.C_SAP_SupportPackage);
	    logger.log(Level.FINE, "getSupportPackage will return value = " + returnValue, null, null);
	    return returnValue;
	  } 
	
}
