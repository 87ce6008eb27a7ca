package com.sap.sld.api.std.sl;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.impl.ValueLabel;
import com.sap.sld.api.std.tech.SLD_ApplicationSystem;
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
 * This class encapsulates the CIM information regarding a configured software element.
 */
public class SLD_ConfiguredFunctionalElement extends BaseSystem
{

 /**
  * Default state written by the four-argument constructor, as the string "3".
  */
 public final static int STATE_RUNNABLE = 3;

 /**
  * Alternative state value, written as "2" when passed to the five-argument constructor or to
  * setSoftwareElementState.
  */
 public final static int STATE_EXECUTABLE = 2;

 /** System operating properly.*/
 public final static String STATUS_OK = "OK";
 
 /** System currently in ERROR state.*/
 public final static String STATUS_ERROR = "Error";
 

 /**
  * Getters and setters log at FINE. The two add methods log at DEBUG.
  */
 private static final Logger logger = Logger.getLogger(SLD_ConfiguredFunctionalElement.class.getName());

/**
 * Constructor called by getAllInstances and others.
 * @param client
 * @param ciminstancename
 */
 public SLD_ConfiguredFunctionalElement(final WBEMClient client, final CIMReference ciminstancename)
 {
  super(client, ciminstancename);
 }

/**
 * Full Constructor called by getAllInstances and others.
 * @param client
 * @param cimObjectWithReference
 * @throws CIMException
 */
 public SLD_ConfiguredFunctionalElement(final WBEMClient client, final CIMObjectWithReference cimObjectWithReference) throws CIMException
 {
  super(client, cimObjectWithReference);
 }

 /**
 * Constructor for a new (empty) CIM Instance of the given CIM class.
 * Condition: You need to know the CIM class name to use this constructor.
 * This constructor does not persist the CIM instance in the SLD.
 * DO NOT USE THIS CONSTRUCTOR FOR CLASSES WHICH ARE ABSTRACT OR 'ABSTRACT-READ-ONLY'
 * @param client WBEMClient which provides access to the CIM Server.
 * @param cimclassname CIM Class of this CIM Instance
 * @throws CIMException - if the CIM Class cannot be found
 */
 protected SLD_ConfiguredFunctionalElement(final WBEMClient client, final ElementName cimclassname) throws CIMException
 {
  super(client, cimclassname);
 }

 /**
 * Constructor for a new (empty) contained CIM Instance of the given CIM class.
 * Condition: You need to know the CIM class name to use this constructor.
 * This constructor does not persist the CIM instance in the SLD.
 * @param client WBEMClient which provides access to the CIM Server.
 * @param cimclassname CIM Class of this CIM Instance
 * @param parent the containing parent of this contained instance
 * @throws CIMException - if the CIM Class cannot be found
 */
 protected SLD_ConfiguredFunctionalElement(final WBEMClient client, final ElementName cimclassname, final BaseSystem parent) throws CIMException
 {
  super(client, cimclassname, parent);
 }

 /**
  * This constructor is to instantiate a NEW instance for the C_SAP_ConfiguredFunctionalElement CIM class. 
  * This constructor does not persist the CIM instance in the SLD, it only creates
  * the SLD_ConfiguredFunctionalElement. This constructor sets all of
  * the instance variables to values provided.
  * @param client WBEMClient which provides access to the CIM Server.
  * @param parent parent instance to which this instance is 'strongly' attached.
  * @param Name this is part of the KEY.
  * @param Version this is part of the KEY.
  * @throws CIMException if the CIM Class cannot be found
  */
 public SLD_ConfiguredFunctionalElement(final WBEMClient client, final SLD_ApplicationSystem parent, final String Name, final String Version) throws CIMException
 {
  // The CIM class is fixed to C_SAP_ConfiguredFunctionalElement, and the application system is
  // passed on as the containing parent.
  super(client, SLDElementNames.C_SAP_ConfiguredFunctionalElement, parent);
  // All properties are stored as strings. Name and Version are written unchanged, so null or empty
  // values reach the key as they are.
  getCIMInstance().setValue(SLDElementNames.P_Name, Name);
  // set to 3 per default
  getCIMInstance().setValue(SLDElementNames.P_SoftwareElementState, String.valueOf(STATE_RUNNABLE));
  // set to 0 per default
  getCIMInstance().setValue(SLDElementNames.P_TargetOperatingSystem, "0");
  getCIMInstance().setValue(SLDElementNames.P_Version, Version);
  // SoftwareElementID is not passed in. It is taken from the parent's key fingerprint, so every
  // element created under the same application system gets the same ID. A null parent fails here
  // with a NullPointerException, after the superclass has already been built.
  getCIMInstance().setValue(SLDElementNames.P_SoftwareElementID, parent.getKeyFingerPrint());
 }

 /**
  * This constructor is to instantiate a NEW instance for the C_SAP_ConfiguredFunctionalElement CIM class. 
  * This constructor does not persist the CIM instance in the SLD, it only creates
  * the SLD_ConfiguredFunctionalElement. This constructor sets all of
  * the instance variables to values provided.
  * @param client WBEMClient which provides access to the CIM Server.
  * @param parent parent instance to which this instance is 'strongly' attached.
  * @param Name this is part of the KEY.
  * @param Version this is part of the KEY.
  * @param SoftwareElementState
  * @throws CIMException if the CIM Class cannot be found
  */
 public SLD_ConfiguredFunctionalElement(final WBEMClient client, final SLD_ApplicationSystem parent, final String Name, final String Version, final int SoftwareElementState) throws CIMException
 {
  // Same steps as the four-argument constructor, except that the state is supplied by the caller
  // instead of STATE_RUNNABLE.
  super(client, SLDElementNames.C_SAP_ConfiguredFunctionalElement, parent);
  getCIMInstance().setValue(SLDElementNames.P_Name, Name);
  // set to SoftwareElementState
  getCIMInstance().setValue(SLDElementNames.P_SoftwareElementState, String.valueOf(SoftwareElementState));
  // set to 0 per default
  getCIMInstance().setValue(SLDElementNames.P_TargetOperatingSystem, "0");
  getCIMInstance().setValue(SLDElementNames.P_Version, Version);
  // Same rule as the other new-instance constructor: the ID comes from the parent's key
  // fingerprint, so the parent must not be null.
  getCIMInstance().setValue(SLDElementNames.P_SoftwareElementID, parent.getKeyFingerPrint());
 }

 
/**
 * Creation method when this class is used for nested objects.
 * Override to manage additional objects referenced by this object.
 * IMPORTANT: ensure defineCompoundKeyRules() is coded properly. 
 *
 * @throws CIMException - if unable to create the CIMInstance
 */
 @Override
 protected void createNew() throws CIMException
 {
  // The superclass creates this instance first, so ciminstancename exists before the association
  // that points to it is written.
  super.createNew();
  // correctly maintain the FunctionalElementOnApplicationSystem assoc
  createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_FunctionalElementOnApplicationSystem, 
      SLDElementNames.ROLE_Software, this.ciminstancename,
      SLDElementNames.ROLE_System, this.parent.getInstancename()));
 }

 
 /**
  * Define the 'COMPOUND_KEY' attribute values for THIS class.
  * @param compoundKeys List of 'CompoundKeyRules' to be populated.
  */
 @Override
 protected void defineCompoundKeyRules(final List<CompoundKeyRule> compoundKeys)
 {
  // no rules are added for this class
 }

 /**
  * Define how the caption will be built for this class.
  */
 @Override
 protected void defineCaptionRule(final CaptionRule captionRule)
 {
  // The caption is built in this order: Name, Version, the literal "in state", then the state
  // value. For example, an element with Version 1.0 in state 3 gives a caption with its Name, then
  // "1.0 in state 3".
  captionRule.addPropertyElement(SLDElementNames.P_Name);
  captionRule.addPropertyElement(SLDElementNames.P_Version);
  captionRule.addStringElement("in state");
  captionRule.addPropertyElement(SLDElementNames.P_SoftwareElementState);
 }

 
/**
 * This gets the 'Vendor' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing Vendor property
 */
 public String getVendor() throws CIMException
 {
  logger.log(Level.FINE, "getVendor called", null, null);
  String returnValue = getProperty(SLDElementNames.P_Vendor);
  logger.log(Level.FINE, "getVendor will return value = " + returnValue, null, null);
  return returnValue;
 }

/**
 * This sets the 'Vendor' property for this instance.
 * See the @descriptions for the Property on the CIM Class for more information.
 * @param value String value for Vendor
 */
 public void setVendor(String value) throws CIMException
 {
  logger.log(Level.FINE, "setVendor called, value = " + value + "", null, null);
  setProperty(SLDElementNames.P_Vendor, value);
 }

 
/**
 * This gets the 'Producer' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing Producer property
 */
 public String getProducer() throws CIMException
 {
  logger.log(Level.FINE, "getProducer called", null, null);
  String returnValue = getProperty(SLDElementNames.P_Producer);
  logger.log(Level.FINE, "getProducer will return value = " + returnValue, null, null);
  return returnValue;
 }

/**
 * This sets the 'Producer' property for this instance.
 * See the @descriptions for the Property on the CIM Class for more information.
 * @param value String value for Producer
 */
 public void setProducer(String value) throws CIMException
 {
  logger.log(Level.FINE, "setProducer called, value = " + value + "", null, null);
  setProperty(SLDElementNames.P_Producer, value);
 }

 
/**
 * This gets the 'Name' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing Name property
 */
 public String getName() throws CIMException
 {
  logger.log(Level.FINE, "getName called", null, null);
  String returnValue = getProperty(SLDElementNames.P_Name);
  logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
  return returnValue;
 }

 
/**
 * This gets the 'Version' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing Version property
 */
 public String getVersion() throws CIMException
 {
  logger.log(Level.FINE, "getVersion called", null, null);
  String returnValue = getProperty(SLDElementNames.P_Version);
  logger.log(Level.FINE, "getVersion will return value = " + returnValue, null, null);
  return returnValue;
 }

 
/**
 * This gets the 'SoftwareElementState' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return int, representing SoftwareElementState property
 */
 public int getSoftwareElementState() throws CIMException
 {
  logger.log(Level.FINE, "getSoftwareElementState called", null, null);
  String sValue = getProperty(SLDElementNames.P_SoftwareElementState);
  // The state is read as a string and parsed to an int, with 0 passed as the second argument to
  // parseCIMInteger.
  int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
  logger.log(Level.FINE, "getSoftwareElementState will return value = " + returnValue, null, null);
  return returnValue;
 }

/**
 * This sets the 'SoftwareElementState' property for this instance.
 * See the @descriptions for the Property on the CIM Class for more information.
 * @param state int value for SoftwareElementState
 */
 public void setSoftwareElementState(int state) throws CIMException
 {
  // Setting the current state again returns after this log line, without looking up systems or
  // renaming.
  logger.log(Level.FINE, "setSoftwareElementState called, value = " + String.valueOf(state) + "", null, null);
  // SoftwareElementState is part of KEY, therefore the instance is renamed
  if (state != getSoftwareElementState())
  {
   // Nothing is renamed unless the new state differs from getSoftwareElementState(). That value is
   // parsed from the stored string, so a stored value that parses to the same int counts as
   // unchanged.
   SLD_ApplicationSystem system = null;
   List<SLD_ApplicationSystem> applicationSystems = getApplicationSystems();
   // The new key is built from one parent system. Zero systems, or more than one, leave no single
   // parent to use, and the state is then never changed.
   if (applicationSystems.size() == 1)
   {
    system = applicationSystems.get(0);
   }
   else
   {
    // Error code 1, with this instance's name filled into {0}. This is also thrown when the state
    // changes on an element that is associated with no system.
    throw new CIMException(1, "Invalid configuration, {0} needs to be associated with exactly one application system.", new Object[] { ciminstancename });
   }
   // Replace the stored state with a new instance built under the single application system. It
   // keeps Name and Version but, like any new instance, takes SoftwareElementID from that system's
   // key fingerprint and resets TargetOperatingSystem to "0".
   SLD_ConfiguredFunctionalElement newconfiguredfe =
    new SLD_ConfiguredFunctionalElement(sldclient, system, getName(), getVersion(), state);
   // SoftwareElementState is a key property, so the state cannot be written in place; this
   // instance is renamed to the new key instead.
   rename(newconfiguredfe);
  }
 }

 
/**
 * This gets the 'SoftwareElementState' allowed values (a String Array) 
 * in the form of a list of 'ValueLabels'.
 * 
 * See the @descriptions for the Property on the CIM Class for more information.
 * @return List of type: ValueLabel (containing all values for property)
 */
 public List<ValueLabel> getSoftwareElementStateAllowedValues() throws CIMException
 {
  logger.log(Level.FINE, "getSoftwareElementStateAllowedValues called", null, null);
  List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_SoftwareElementState);
  logger.log(Level.FINE, "getSoftwareElementStateAllowedValues will return value = " + returnValue, null, null);
  return returnValue;
 }

 
/**
 * This gets the 'SoftwareElementState' label (a String).
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing a description of the label
 */
 public String getSoftwareElementStateLabel() throws CIMException
 {
  logger.log(Level.FINE, "getSoftwareElementStateLabel called", null, null);
  String returnValue = getPropertyLabel(SLDElementNames.P_SoftwareElementState);
  logger.log(Level.FINE, "getSoftwareElementStateLabel will return value = " + returnValue, null, null);
  return returnValue;
 }

 
/**
 * This gets the 'SoftwareElementID' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing SoftwareElementID property
 */
 public String getSoftwareElementID() throws CIMException
 {
  logger.log(Level.FINE, "getSoftwareElementID called", null, null);
  String returnValue = getProperty(SLDElementNames.P_SoftwareElementID);
  logger.log(Level.FINE, "getSoftwareElementID will return value = " + returnValue, null, null);
  return returnValue;
 }

 
/**
 * This gets the 'TargetOperatingSystem' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return int, representing TargetOperatingSystem property
 */
 public int getTargetOperatingSystem() throws CIMException
 {
  logger.log(Level.FINE, "getTargetOperatingSystem called", null, null);
  String sValue = getProperty(SLDElementNames.P_TargetOperatingSystem);
  // Same parse as the state, with 0 passed as the second argument. The constructors store "0" here
  // by default.
  int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
  logger.log(Level.FINE, "getTargetOperatingSystem will return value = " + returnValue, null, null);
  return returnValue;
 }

 
/**
 * This gets the 'TargetOperatingSystem' allowed values (a String Array) 
 * in the form of a list of 'ValueLabels'.
 * 
 * See the @descriptions for the Property on the CIM Class for more information.
 * @return List of type: ValueLabel (containing all values for property)
 */
 public List<ValueLabel> getTargetOperatingSystemAllowedValues() throws CIMException
 {
  logger.log(Level.FINE, "getTargetOperatingSystemAllowedValues called", null, null);
  List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_TargetOperatingSystem);
  logger.log(Level.FINE, "getTargetOperatingSystemAllowedValues will return value = " + returnValue, null, null);
  return returnValue;
 }

 
/**
 * This gets the 'TargetOperatingSystem' label (a String).
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing a description of the label
 */
 public String getTargetOperatingSystemLabel() throws CIMException
 {
  logger.log(Level.FINE, "getTargetOperatingSystemLabel called", null, null);
  String returnValue = getPropertyLabel(SLDElementNames.P_TargetOperatingSystem);
  logger.log(Level.FINE, "getTargetOperatingSystemLabel will return value = " + returnValue, null, null);
  return returnValue;
 }

 
/**
 * This gets the 'OtherTargetOS' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing OtherTargetOS property
 */
 public String getOtherTargetOS() throws CIMException
 {
  logger.log(Level.FINE, "getOtherTargetOS called", null, null);
  String returnValue = getProperty(SLDElementNames.P_OtherTargetOS);
  logger.log(Level.FINE, "getOtherTargetOS will return value = " + returnValue, null, null);
  return returnValue;
 }

/**
 * This sets the 'OtherTargetOS' property for this instance.
 * See the @descriptions for the Property on the CIM Class for more information.
 * @param value String value for OtherTargetOS
 */
 public void setOtherTargetOS(String value) throws CIMException
 {
  logger.log(Level.FINE, "setOtherTargetOS called, value = " + value + "", null, null);
  setProperty(SLDElementNames.P_OtherTargetOS, value);
 }

 
/**
 * This gets the 'Manufacturer' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing Manufacturer property
 */
 public String getManufacturer() throws CIMException
 {
  logger.log(Level.FINE, "getManufacturer called", null, null);
  String returnValue = getProperty(SLDElementNames.P_Manufacturer);
  logger.log(Level.FINE, "getManufacturer will return value = " + returnValue, null, null);
  return returnValue;
 }

/**
 * This sets the 'Manufacturer' property for this instance.
 * See the @descriptions for the Property on the CIM Class for more information.
 * @param value String value for Manufacturer
 */
 public void setManufacturer(String value) throws CIMException
 {
  logger.log(Level.FINE, "setManufacturer called, value = " + value + "", null, null);
  setProperty(SLDElementNames.P_Manufacturer, value);
 }

 
/**
 * This gets the 'BuildNumber' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing BuildNumber property
 */
 public String getBuildNumber() throws CIMException
 {
  logger.log(Level.FINE, "getBuildNumber called", null, null);
  String returnValue = getProperty(SLDElementNames.P_BuildNumber);
  logger.log(Level.FINE, "getBuildNumber will return value = " + returnValue, null, null);
  return returnValue;
 }

/**
 * This sets the 'BuildNumber' property for this instance.
 * See the @descriptions for the Property on the CIM Class for more information.
 * @param value String value for BuildNumber
 */
 public void setBuildNumber(String value) throws CIMException
 {
  logger.log(Level.FINE, "setBuildNumber called, value = " + value + "", null, null);
  setProperty(SLDElementNames.P_BuildNumber, value);
 }

 
/**
 * This gets the 'SerialNumber' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing SerialNumber property
 */
 public String getSerialNumber() throws CIMException
 {
  logger.log(Level.FINE, "getSerialNumber called", null, null);
  String returnValue = getProperty(SLDElementNames.P_SerialNumber);
  logger.log(Level.FINE, "getSerialNumber will return value = " + returnValue, null, null);
  return returnValue;
 }

/**
 * This sets the 'SerialNumber' property for this instance.
 * See the @descriptions for the Property on the CIM Class for more information.
 * @param value String value for SerialNumber
 */
 public void setSerialNumber(String value) throws CIMException
 {
  logger.log(Level.FINE, "setSerialNumber called, value = " + value + "", null, null);
  setProperty(SLDElementNames.P_SerialNumber, value);
 }

 
/**
 * This gets the 'CodeSet' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing CodeSet property
 */
 public String getCodeSet() throws CIMException
 {
  logger.log(Level.FINE, "getCodeSet called", null, null);
  String returnValue = getProperty(SLDElementNames.P_CodeSet);
  logger.log(Level.FINE, "getCodeSet will return value = " + returnValue, null, null);
  return returnValue;
 }

/**
 * This sets the 'CodeSet' property for this instance.
 * See the @descriptions for the Property on the CIM Class for more information.
 * @param value String value for CodeSet
 */
 public void setCodeSet(String value) throws CIMException
 {
  logger.log(Level.FINE, "setCodeSet called, value = " + value + "", null, null);
  setProperty(SLDElementNames.P_CodeSet, value);
 }

 
/**
 * This gets the 'IdentificationCode' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing IdentificationCode property
 */
 public String getIdentificationCode() throws CIMException
 {
  logger.log(Level.FINE, "getIdentificationCode called", null, null);
  String returnValue = getProperty(SLDElementNames.P_IdentificationCode);
  logger.log(Level.FINE, "getIdentificationCode will return value = " + returnValue, null, null);
  return returnValue;
 }

/**
 * This sets the 'IdentificationCode' property for this instance.
 * See the @descriptions for the Property on the CIM Class for more information.
 * @param value String value for IdentificationCode
 */
 public void setIdentificationCode(String value) throws CIMException
 {
  logger.log(Level.FINE, "setIdentificationCode called, value = " + value + "", null, null);
  setProperty(SLDElementNames.P_IdentificationCode, value);
 }

 
/**
 * This gets the 'LanguageEdition' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing LanguageEdition property
 */
 public String getLanguageEdition() throws CIMException
 {
  logger.log(Level.FINE, "getLanguageEdition called", null, null);
  String returnValue = getProperty(SLDElementNames.P_LanguageEdition);
  logger.log(Level.FINE, "getLanguageEdition will return value = " + returnValue, null, null);
  return returnValue;
 }

/**
 * This sets the 'LanguageEdition' property for this instance.
 * See the @descriptions for the Property on the CIM Class for more information.
 * @param value String value for LanguageEdition
 */
 public void setLanguageEdition(String value) throws CIMException
 {
  logger.log(Level.FINE, "setLanguageEdition called, value = " + value + "", null, null);
  setProperty(SLDElementNames.P_LanguageEdition, value);
 }

 
/**
 * This gets the 'InstallDate' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return Date, representing InstallDate property
 */
 public Date getInstallDate() throws CIMException
 {
  logger.log(Level.FINE, "getInstallDate called", null, null);
  String sValue = getProperty(SLDElementNames.P_InstallDate);
  // The stored CIM date-time string is converted to a java.util.Date.
  Date returnValue = CIM_Util.parseCIMDateTime(sValue);
  logger.log(Level.FINE, "getInstallDate will return value = " + returnValue, null, null);
  return returnValue;
 }

/**
 * This sets the 'InstallDate' property for this instance.
 * See the @descriptions for the Property on the CIM Class for more information.
 * @param value Date value for InstallDate
 */
 public void setInstallDate(Date value) throws CIMException
 {
  logger.log(Level.FINE, "setInstallDate called, value = " + value + "", null, null);
  // The Date object itself is passed to setProperty. Converting it to the CIM string form is left
  // to setProperty.
  setProperty(SLDElementNames.P_InstallDate, value);
 }

 
/**
 * This gets the 'Status' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing Status property
 */
 public String getStatus() throws CIMException
 {
  logger.log(Level.FINE, "getStatus called", null, null);
  String returnValue = getProperty(SLDElementNames.P_Status);
  logger.log(Level.FINE, "getStatus will return value = " + returnValue, null, null);
  return returnValue;
 }

 
/**
 * This gets the 'Status' allowed values (a String Array) 
 * in the form of a list of 'ValueLabels'.
 * 
 * See the @descriptions for the Property on the CIM Class for more information.
 * @return List of type: ValueLabel (containing all values for property)
 */
 public List<ValueLabel> getStatusAllowedValues() throws CIMException
 {
  logger.log(Level.FINE, "getStatusAllowedValues called", null, null);
  List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_Status);
  logger.log(Level.FINE, "getStatusAllowedValues will return value = " + returnValue, null, null);
  return returnValue;
 }

 
/**
 * This gets the 'Status' label (a String).
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing a description of the label
 */
 public String getStatusLabel() throws CIMException
 {
  logger.log(Level.FINE, "getStatusLabel called", null, null);
  String returnValue = getPropertyLabel(SLDElementNames.P_Status);
  logger.log(Level.FINE, "getStatusLabel will return value = " + returnValue, null, null);
  return returnValue;
 }

/**
 * This sets the 'Status' property for this instance.
 * See the @descriptions for the Property on the CIM Class for more information.
 * @param value String value for Status
 */
 public void setStatus(final String value) throws CIMException
 {
  logger.log(Level.FINE, "setStatus called, value = " + value + "", null, null);
  setProperty(SLDElementNames.P_Status, value);
 }

/**
 * This sets the 'ConfigurationLogURL' property for this instance.
 * See the @descriptions for the Property on the CIM Class for more information.
 * @param value String value for ConfigurationLogURL
 */
 public void setConfigurationLogURL(final String value) throws CIMException
 {
  logger.log(Level.FINE, "setConfigurationLogURL called, value = " + value + "", null, null);
  setProperty(SLDElementNames.P_ConfigurationLogURL, value);
 }

 
/**
 * This gets the 'ConfigurationLogURL' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing ConfigurationLogURL property
 */
 public String getConfigurationLogURL() throws CIMException
 {
  logger.log(Level.FINE, "getConfigurationLogURL called", null, null);
  String returnValue = getProperty(SLDElementNames.P_ConfigurationLogURL);
  logger.log(Level.FINE, "getConfigurationLogURL will return value = " + returnValue, null, null);
  return returnValue;
 }

 
/**
 * This gets the 'ElementName' property.
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String, representing ElementName property
 */
 public String getElementName() throws CIMException
 {
  logger.log(Level.FINE, "getElementName called", null, null);
  String returnValue = getProperty(SLDElementNames.P_ElementName);
  logger.log(Level.FINE, "getElementName will return value = " + returnValue, null, null);
  return returnValue;
 }

/**
 * This sets the 'ElementName' property for this instance.
 * See the @descriptions for the Property on the CIM Class for more information.
 * @param value String value for ElementName
 */
 public void setElementName(String value) throws CIMException
 {
  logger.log(Level.FINE, "setElementName called, value = " + value + "", null, null);
  setProperty(SLDElementNames.P_ElementName, value);
 }

 
/**
 * This gets the 'OperationalStatusArray' property array (String array).
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String Array, representing OperationalStatusArray property
 */
 public String[] getOperationalStatusArray() throws CIMException
 {
  logger.log(Level.FINE, "getOperationalStatusArray called", null, null);
  String[] returnValue = getPropertyArray(SLDElementNames.PA_OperationalStatus);
  logger.log(Level.FINE, "getOperationalStatusArray will return value = " + returnValue, null, null);
  return returnValue;
 }

/**
 * This sets the 'OperationalStatusArray' property for this instance.
 * See the @descriptions for the Property on the CIM Class for more information.
 * @param value String Array value for OperationalStatusArray
 */
 public void setOperationalStatusArray(String[] value) throws CIMException
 {
  logger.log(Level.FINE, "setOperationalStatusArray called, value = " + value + "", null, null);
  setPropertyArray(SLDElementNames.PA_OperationalStatus, value);
 }

 
/**
 * This gets the 'StatusDescriptionsArray' property array (String array).
 * See the @descriptions for the Property on the CIM Class for more information.
 * 
 * @return String Array, representing StatusDescriptionsArray property
 */
 public String[] getStatusDescriptionsArray() throws CIMException
 {
  logger.log(Level.FINE, "getStatusDescriptionsArray called", null, null);
  String[] returnValue = getPropertyArray(SLDElementNames.PA_StatusDescriptions);
  logger.log(Level.FINE, "getStatusDescriptionsArray will return value = " + returnValue, null, null);
  return returnValue;
 }

/**
 * This sets the 'StatusDescriptionsArray' property for this instance.
 * See the @descriptions for the Property on the CIM Class for more information.
 * @param value String Array value for StatusDescriptionsArray
 */
 public void setStatusDescriptionsArray(String[] value) throws CIMException
 {
  logger.log(Level.FINE, "setStatusDescriptionsArray called, value = " + value + "", null, null);
  setPropertyArray(SLDElementNames.PA_StatusDescriptions, value);
 }

 /**
 * Lookup of a single instance of this class by its key properties.
 * The lookup is not implemented; null is always returned.
 * @param client WBEMClient, a client to the WBEM server.
 * @param Name String, value of Name property.
 * @param SoftwareElementID String, value of SoftwareElementID property.
 * @param SoftwareElementState int, value of SoftwareElementState property.
 * @param TargetOperatingSystem int, value of TargetOperatingSystem property.
 * @param Version String, value of Version property.
 *
 * @return null
 *
 * @throws CIMException
 */
 public static SLD_ConfiguredFunctionalElement getConfiguredFunctionalElement(final WBEMClient client, final String Name, final String SoftwareElementID, final int SoftwareElementState, final int TargetOperatingSystem, final String Version) throws CIMException
 {
  logger.log(Level.FINE, "getConfiguredFunctionalElement called, client = " + client + ", Name = " + Name + ", SoftwareElementID = " + SoftwareElementID + ", SoftwareElementState = " + SoftwareElementState + ", TargetOperatingSystem = " + TargetOperatingSystem + ", Version = " + Version + "", null, null);
  SLD_ConfiguredFunctionalElement returnValue = null;
  logger.log(Level.FINE, "getConfiguredFunctionalElement will return value = " + returnValue, null, null);
  return returnValue;
 }

 /**
 * Returns a List containing all SLD_ConfiguredFunctionalElement instances.
 * @param client WBEMClient which provides access to the CIM Server.
 * @param getCIMComplete set to 'TRUE' if you want the complete CIM object to be retrieved.
 *
 * @return List, possibly containing instances of SLD_ConfiguredFunctionalElement.
 *
 * @throws CIMException if any exceptions occur related to Client/Server
 */
 public static List<SLD_ConfiguredFunctionalElement> getAllConfiguredFunctionalElements(final WBEMClient client, final boolean getCIMComplete) throws CIMException
 {
  logger.log(Level.FINE, "getAllConfiguredFunctionalElements called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);
  // Every instance of C_SAP_ConfiguredFunctionalElement is returned, with no filter by system or
  // state. getCIMComplete controls how much of each CIM object is fetched.
  List<SLD_ConfiguredFunctionalElement> returnValue = BaseSystem.getAllInstances(client,
    SLDElementNames.C_SAP_ConfiguredFunctionalElement, getCIMComplete);
  logger.log(Level.FINE, "getAllConfiguredFunctionalElements will return value = " + returnValue, null, null);
  return returnValue;
 }

 /**
  * Adds an association (C_SAP_FunctionalElementType) to 
  * a SLD_FunctionalElement.
  * @param target SLD_FunctionalElement to which the
  *           association should terminate.
  * @throws CIMException
  */
 public void addFunctionalElement(final SLD_FunctionalElement target) throws CIMException
 {
  logger.log(Level.DEBUG, "addFunctionalElement called, target = " + target + "", null, null);
  // Both ends are saved before the association is created, because the association refers to both
  // instance names.
  save();
  target.save();
  createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_FunctionalElementType,
              SLDElementNames.ROLE_Dependent, this.ciminstancename,
              SLDElementNames.ROLE_Antecedent, target.getInstancename()));
 }

 /**
  * Returns the SLD_FunctionalElement that is associated with this configured element.
  * 
  * @return SLD_FunctionalElement or null if none.
  *
  * @throws CIMException
  */
 public SLD_FunctionalElement getFunctionalElement() throws CIMException
 {
  logger.log(Level.FINE, "getFunctionalElement called", null, null);
  // The result is cast to SLD_FunctionalElement, so the class passed as the target must map to
  // that type. Null is returned when no association exists.
  SLD_FunctionalElement returnValue = (SLD_FunctionalElement) getAssociatedInstance(SLDElementNames.C_SAP_FunctionalElementType,
    SLDElementNames.C_SAP_FunctionalElement);
  logger.log(Level.FINE, "getFunctionalElement will return value = " + returnValue, null, null);
  return returnValue;
 }


 /**
  ************************************************************************************
  * RELATIONSHIP / ASSOCIATION METHODS (add/get)
  ************************************************************************************
  */

 /**
  * Adds an association (C_SAP_FunctionalElementOnApplicationSystem) to 
  * a SLD_ApplicationSystem.
  * @param target SLD_ApplicationSystem to which the
  *           association should terminate.
  * @throws CIMException
  */
 public void addApplicationSystem(final SLD_ApplicationSystem target) throws CIMException
 {
  // createNew already links the parent system. Adding a different system here leaves more than one
  // associated system, and setSoftwareElementState then throws.
  logger.log(Level.DEBUG, "addApplicationSystem called, target = " + target + "", null, null);
  // Both ends are saved first, so that the names used in the association point to stored
  // instances.
  save();
  target.save();
  createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_FunctionalElementOnApplicationSystem,
              SLDElementNames.ROLE_Software, this.ciminstancename,
              SLDElementNames.ROLE_System, target.getInstancename()));
 }

 /**
  * Returns the SLD_ApplicationSystem
  * which have been associated with this ConfiguredElement
  * via C_SAP_FunctionalElementOnApplicationSystem.
  * 
  * @return a List containing Objects of type 'SLD_ApplicationSystem'.
  *
  * @throws CIMException
  */
 public List<SLD_ApplicationSystem> getApplicationSystems() throws CIMException
 {
  logger.log(Level.FINE, "getApplicationSystems called", null, null);
  // This is the list that setSoftwareElementState checks for exactly one entry.
  List<SLD_ApplicationSystem> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_FunctionalElementOnApplicationSystem,
    SLDElementNames.C_SAP_ApplicationSystem);
  logger.log(Level.FINE, "getApplicationSystems will return value = " + returnValue, null, null);
  return returnValue;
 }

 /**
  * [Remove this instance from SLD]
  *
  * @exception CIMException thrown by underlying code if could not remove
  */
 @Override
 public void remove() throws CIMException
 {
  logger.log(Level.FINE, "remove called", null, null);
  // The only added behavior is the log line; removal itself is done entirely by the superclass.
  super.remove();
 }

}
