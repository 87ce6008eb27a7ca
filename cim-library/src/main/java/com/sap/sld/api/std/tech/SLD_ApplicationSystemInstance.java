/*
 * Models one instance of an SAP application system as a CIM object of class
 * C_SAP_ApplicationSystemInstance. Its Name key is composed from SAPSystemName, HostName and
 * InstanceNumber by the compound key rule, and its caption is assembled from the same three
 * values. Typed getters and setters log at FINE and delegate to the inherited getProperty,
 * setProperty and array variants. When the object has a parent application system, createNew links
 * the two by a C_SAP_AppSysInstanceMember association, and addComputerSystem links a host through
 * C_SAP_AppSysInstanceHost; the association getters follow those same links back. move relocates
 * the instance by building a replacement with new keys and handing it to rename.
 */
package com.sap.sld.api.std.tech;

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

public class SLD_ApplicationSystemInstance extends SLD_ApplicationSystem {
  /**
   * Shared by all objects of this class; property and association getters and setters log their
   * calls and results through it at FINE, and addComputerSystem logs at DEBUG.
   */
  private final static Logger logger = Logger.getLogger(SLD_ApplicationSystemInstance.class.getName());

  /**
   * Wraps an existing instance known only by its reference; unlike the other constructors it
   * declares no CIMException.
   */
  public SLD_ApplicationSystemInstance(WBEMClient client, CIMReference cimreference) {
    super(client, cimreference);
  }

  /**
   * Wraps an instance whose data and reference are already at hand.
   */
  public SLD_ApplicationSystemInstance(WBEMClient client, CIMObjectWithReference ciminstance) throws CIMException {
    super(client, ciminstance);
  }

  protected SLD_ApplicationSystemInstance(WBEMClient client, ElementName cimclass) throws CIMException {
    super(client, cimclass);
  }

  /**
   * The parent given here is what createNew later links this instance to, so an object that will
   * be created on the server needs this constructor or the key-value one, not the parentless one.
   */
  protected SLD_ApplicationSystemInstance(WBEMClient client, ElementName cimclass, BaseSystem parent) throws CIMException {
    super(client, cimclass, parent);
  }

  /**
   * Builds a new instance under parent with its three key parts set directly on the CIM instance,
   * and CreationClassName filled from the class constant; for example SAPSystemName "ABC",
   * HostName "host1" and InstanceNumber "00" become the parts the Name rule combines.
   */
  protected SLD_ApplicationSystemInstance(WBEMClient client, SLD_ApplicationSystem parent, String SAPSystemName, String HostName, String InstanceNumber) throws CIMException {
    super(client, SLDElementNames.C_SAP_ApplicationSystemInstance, parent);
    getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_ApplicationSystemInstance.toString());
    getCIMInstance().setValue(SLDElementNames.P_SAPSystemName, SAPSystemName);
    getCIMInstance().setValue(SLDElementNames.P_HostName, HostName);
    getCIMInstance().setValue(SLDElementNames.P_InstanceNumber, InstanceNumber);
  }

  /**
   * Declares that P_Name is derived from SAPSystemName, HostName and InstanceNumber, added in that
   * order; a fresh rule object is built on every call, so no two callers share one.
   */
  private static CompoundKeyRule getNameCompoundKeyRule() {
    CompoundKeyRule NameCompoundKey = new CompoundKeyRule(SLDElementNames.P_Name);
    NameCompoundKey.addPartPropertyName(SLDElementNames.P_SAPSystemName);
    NameCompoundKey.addPartPropertyName(SLDElementNames.P_HostName);
    NameCompoundKey.addPartPropertyName(SLDElementNames.P_InstanceNumber);
    CompoundKeyRule returnValue = NameCompoundKey;

    return returnValue;
  }

  /**
   * Hook that adds exactly one rule, the Name rule, to the list it is given.
   */
  protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
    compoundKeys.add(getNameCompoundKeyRule());
    return;
  }

  /**
   * Elements are appended in order, so with InstanceNumber "00", SAPSystemName "ABC" and HostName
   * "host1" the rule holds SAP Instance, 00, of, ABC, on, host1; how they are joined is up to
   * CaptionRule.
   */
  protected void defineCaptionRule(CaptionRule captionRule) {
    captionRule.addStringElement("SAP Instance");
    captionRule.addPropertyElement(SLDElementNames.P_InstanceNumber);
    captionRule.addStringElement("of");
    captionRule.addPropertyElement(SLDElementNames.P_SAPSystemName);
    captionRule.addStringElement("on");
    captionRule.addPropertyElement(SLDElementNames.P_HostName);
  }

  /**
   * The host association is shifted first through the inherited moveComputerSystem, then a
   * replacement is built under appsystem with the new SAPSystemName, HostName and InstanceNumber
   * and passed to rename; there is no check for unchanged values, so the steps run even when the
   * keys are the same.
   */
  public void move(SLD_ApplicationSystem appsystem, String SAPSystemName, String HostName, String InstanceNumber) throws CIMException {
    moveComputerSystem(HostName);    
    //recreate
    SLD_ApplicationSystemInstance newasi = new SLD_ApplicationSystemInstance(sldclient,appsystem,SAPSystemName,HostName,InstanceNumber);
    rename(newasi);
  }

  /**
   * Get the Name property.
   */
  public String getName() throws CIMException {
    logger.log(Level.FINE, "getName called", null, null);
    // Name is the property the compound key rule defines from SAPSystemName, HostName and
    // InstanceNumber.
    String returnValue = getProperty(SLDElementNames.P_Name);
    logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Get the HostName property.<br>
   * The name of the computer system where the SAP instance is running
   */
  public String getHostName() throws CIMException {
    logger.log(Level.FINE, "getHostName called", null, null);
    String returnValue = getProperty(SLDElementNames.P_HostName);
    logger.log(Level.FINE, "getHostName will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Set the HostName property.<br>
   * The name of the computer system where the SAP instance is running
   */
  public void setHostName(String value) throws CIMException {
    logger.log(Level.FINE, "setHostName called, value = " + value + "", null, null);
    // HostName is a Name key part and appears in the caption; this setter only writes the
    // property, while move also shifts the host association.
    setProperty(SLDElementNames.P_HostName, value);
  }

  /**
   * Get the InstanceNumber property.<br>
   * SAP Instance Number
   */
  public String getInstanceNumber() throws CIMException {
    logger.log(Level.FINE, "getInstanceNumber called", null, null);
    String returnValue = getProperty(SLDElementNames.P_InstanceNumber);
    logger.log(Level.FINE, "getInstanceNumber will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Set the InstanceNumber property.<br>
   * SAP Instance Number
   */
  public void setInstanceNumber(String value) throws CIMException {
    logger.log(Level.FINE, "setInstanceNumber called, value = " + value + "", null, null);
    // InstanceNumber is also a Name key part and appears in the caption.
    setProperty(SLDElementNames.P_InstanceNumber, value);
  }

  /**
   * Get the SAPSystemName property.<br>
   * SAP System Identifier
   */
  public String getSAPSystemName() throws CIMException {
    logger.log(Level.FINE, "getSAPSystemName called", null, null);
    String returnValue = getProperty(SLDElementNames.P_SAPSystemName);
    logger.log(Level.FINE, "getSAPSystemName will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Set the SAPSystemName property.<br>
   * SAP System Identifier
   */
  public void setSAPSystemName(String value) throws CIMException {
    logger.log(Level.FINE, "setSAPSystemName called, value = " + value + "", null, null);
    // SAPSystemName is the third Name key part and also appears in the caption.
    setProperty(SLDElementNames.P_SAPSystemName, value);
  }

  /**
   * Get the RootDirectory property.
   */
  public String getRootDirectory() throws CIMException {
    logger.log(Level.FINE, "getRootDirectory called", null, null);
    String returnValue = getProperty(SLDElementNames.P_RootDirectory);
    logger.log(Level.FINE, "getRootDirectory will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Set the RootDirectory property.
   */
  public void setRootDirectory(String value) throws CIMException {
    logger.log(Level.FINE, "setRootDirectory called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_RootDirectory, value);
  }

  /**
   * Get the StartProfilePath property.
   */
  public String getStartProfilePath() throws CIMException {
    logger.log(Level.FINE, "getStartProfilePath called", null, null);
    String returnValue = getProperty(SLDElementNames.P_StartProfilePath);
    logger.log(Level.FINE, "getStartProfilePath will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Set the StartProfilePath property.
   */
  public void setStartProfilePath(String value) throws CIMException {
    logger.log(Level.FINE, "setStartProfilePath called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_StartProfilePath, value);
  }

  /**
   * Get the StartProfileName property.
   */
  public String getStartProfileName() throws CIMException {
    logger.log(Level.FINE, "getStartProfileName called", null, null);
    String returnValue = getProperty(SLDElementNames.P_StartProfileName);
    logger.log(Level.FINE, "getStartProfileName will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Set the StartProfileName property.
   */
  public void setStartProfileName(String value) throws CIMException {
    logger.log(Level.FINE, "setStartProfileName called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_StartProfileName, value);
  }

  /**
   * Get the Roles array property.
   */
  public String[] getRolesArray() throws CIMException {
    logger.log(Level.FINE, "getRolesArray called", null, null);
    // Roles is multi-valued, so it goes through the array variants of the property accessors.
    String[] returnValue = getPropertyArray(SLDElementNames.PA_Roles);
    logger.log(Level.FINE, "getRolesArray will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Set the Roles array property.
   */
  public void setRolesArray(String[] value) throws CIMException {
    logger.log(Level.FINE, "setRolesArray called, value = " + value + "", null, null);
    setPropertyArray(SLDElementNames.PA_Roles, value);
  }

  /**
   * Creates the instance through the superclass first, so the instance exists before the
   * association that names it, then adds a C_SAP_AppSysInstanceMember association with this
   * instance as GroupComponent and the parent's instance name as PartComponent. It dereferences
   * parent, so the object must have been built with a parent.
   */
  protected void createNew() throws CIMException {
    super.createNew();
    createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_AppSysInstanceMember,
                                                     SLDElementNames.ROLE_GroupComponent,
                                                     ciminstancename,
                                                     SLDElementNames.ROLE_PartComponent,
                                                     parent.getInstancename()));
  }

  // Association accessors from the other side

  /**
   * Get the SLD representation of the ApplicationSystem object associated with this object.
   */
  public SLD_ApplicationSystem getApplicationSystem() throws CIMException {
    logger.log(Level.FINE, "getApplicationSystem called", null, null);
    // Follows C_SAP_AppSysInstanceMember to an instance of class C_SAP_ApplicationSystem and casts
    // the result; this is the association createNew writes.
    SLD_ApplicationSystem returnValue = (SLD_ApplicationSystem)getAssociatedInstance(SLDElementNames.C_SAP_AppSysInstanceMember, SLDElementNames.C_SAP_ApplicationSystem);
    logger.log(Level.FINE, "getApplicationSystem will return value = " + returnValue, null, null);
    return returnValue;
  }

  // Association accessors

  public void addComputerSystem(SLD_ComputerSystem target) throws CIMException {
    logger.log(Level.DEBUG, "addComputerSystem called, target = " + target, null, null);
    // Both ends are saved before the C_SAP_AppSysInstanceHost association is created, so the
    // references it carries point at written instances; this instance takes the Dependent role and
    // the computer system the Antecedent role.
    save();
    target.save();
    createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_AppSysInstanceHost,
                                                     SLDElementNames.ROLE_Dependent,
                                                     ciminstancename,
                                                     SLDElementNames.ROLE_Antecedent,
                                                     target.getInstancename()));
  }

  /**
   * Get the SLD representation of the ComputerSystem objects associated with this object.
   */
  public List<SLD_ComputerSystem> getComputerSystems() throws CIMException {
    logger.log(Level.FINE, "getComputerSystems called", null, null);
    // Returns every host reached through C_SAP_AppSysInstanceHost, so several addComputerSystem
    // calls give several entries.
    List<SLD_ComputerSystem> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_AppSysInstanceHost, SLDElementNames.C_SAP_ComputerSystem);
    logger.log(Level.FINE, "getComputerSystems will return value = " + returnValue, null, null);
    return returnValue;
  }

}
