/*
 * Represents one TREX server instance and exposes its CIM properties as typed accessors that log
 * each call and result at FINE before delegating to the inherited property calls. Boolean flags
 * are read as strings and converted with CIM_Util.parseCIMBoolean, while setters hand the boolean
 * straight to setProperty. The Name comes from a compound key of InstanceNumber and HostName, and
 * no caption elements are defined. Navigation methods follow associations from this server to its
 * TREX system, to its services, and to other server instances linked as backup or slave.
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

/**
 * Builds on SLD_ApplicationSystemInstance; the overrides here add FINE logging around name, role
 * and status access.
 */
public class SLD_TREXServer extends SLD_ApplicationSystemInstance {
  private static final Logger logger =
    Logger.getLogger(SLD_TREXServer.class.getName());

  /**
   * Wraps an existing instance given by reference.
   */
  public SLD_TREXServer(WBEMClient client,
                        CIMReference reference) {
    super(client, reference);
  }

  /**
   * Wraps an instance from an object that already carries its data and reference.
   */
  public SLD_TREXServer(WBEMClient client,
                        CIMObjectWithReference objectWithReference) throws CIMException {
    super(client, objectWithReference);
  }

  /**
   * For subclasses supplying their own CIM class name, with or without a parent system.
   */
  protected SLD_TREXServer(WBEMClient client,
                           ElementName cimClassName) throws CIMException {
    super(client, cimClassName);
  }

  protected SLD_TREXServer(WBEMClient client,
                           ElementName cimClassName,
                           BaseSystem parent) throws CIMException {
    super(client, cimClassName, parent);
  }

  /**
   * Declares that Name is composed from InstanceNumber and then HostName, in the order the parts
   * are added; each call builds a new rule object.
   */
  private static CompoundKeyRule getNameCompoundKeyRule() {
    CompoundKeyRule NameCompoundKey =
      new CompoundKeyRule(SLDElementNames.P_Name);
    NameCompoundKey.addPartPropertyName(SLDElementNames.P_InstanceNumber);
    NameCompoundKey.addPartPropertyName(SLDElementNames.P_HostName);

    CompoundKeyRule returnValue = NameCompoundKey;
    return returnValue;
  }

  /**
   * Adds only the Name rule to the list supplied by the base class.
   */
  @Override
  protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
    compoundKeys.add(getNameCompoundKeyRule());
  }

  /**
   * Adds no caption elements, leaving the rule as it was passed in.
   */
  @Override
  protected void defineCaptionRule(CaptionRule captionRule) {
  }

  /**
   * Name is the property the compound key rule targets; this method reads what is stored and does
   * not rebuild it from InstanceNumber and HostName.
   */
  @Override
  public String getName() throws CIMException {
    logger.log(Level.FINE, "getName called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_Name);
    logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Reads the flag as a string and converts it with parseCIMBoolean, passing false as the default
   * value, so the caller gets a primitive boolean and never a null.
   */
  public boolean getIndex_Queue_Master() throws CIMException {
    logger.log(Level.FINE, "getIndex_Queue_Master called", null, null);
    String sValue;
    sValue = getProperty(SLDElementNames.P_Index_Queue_Master);
    boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
    logger.log(Level.FINE,
               "getIndex_Queue_Master will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Passes the boolean to setProperty as is, while the matching getter reads it back as a string
   * and parses it, so writing and reading go through different conversions.
   */
  public void setIndex_Queue_Master(boolean value) throws CIMException {
    logger.log(Level.FINE,
               "setIndex_Queue_Master called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_Index_Queue_Master, value);
  }

  /**
   * Same read pattern as getIndex_Queue_Master, applied to Index_Queue_Backup.
   */
  public boolean getIndex_Queue_Backup() throws CIMException {
    logger.log(Level.FINE, "getIndex_Queue_Backup called", null, null);
    String sValue;
    sValue = getProperty(SLDElementNames.P_Index_Queue_Backup);
    boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
    logger.log(Level.FINE,
               "getIndex_Queue_Backup will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setIndex_Queue_Backup(boolean value) throws CIMException {
    logger.log(Level.FINE,
               "setIndex_Queue_Backup called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_Index_Queue_Backup, value);
  }

  /**
   * Same pattern for Index_Slave, also defaulting to false.
   */
  public boolean getIndex_Slave() throws CIMException {
    logger.log(Level.FINE, "getIndex_Slave called", null, null);
    String sValue;
    sValue = getProperty(SLDElementNames.P_Index_Slave);
    boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
    logger.log(Level.FINE,
               "getIndex_Slave will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setIndex_Slave(boolean value) throws CIMException {
    logger.log(Level.FINE, "setIndex_Slave called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_Index_Slave, value);
  }

  /**
   * NameServerMode is returned as the stored string with no check against allowed modes;
   * setNameServerMode writes any string.
   */
  public String getNameServerMode() throws CIMException {
    logger.log(Level.FINE, "getNameServerMode called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_NameServerMode);
    logger.log(Level.FINE,
               "getNameServerMode will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setNameServerMode(String value) throws CIMException {
    logger.log(Level.FINE,
               "setNameServerMode called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_NameServerMode, value);
  }

  /**
   * PreprocessorMode is kept as a free-form string, like NameServerMode.
   */
  public String getPreprocessorMode() throws CIMException {
    logger.log(Level.FINE, "getPreprocessorMode called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_PreprocessorMode);
    logger.log(Level.FINE,
               "getPreprocessorMode will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setPreprocessorMode(String value) throws CIMException {
    logger.log(Level.FINE,
               "setPreprocessorMode called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_PreprocessorMode, value);
  }

  /**
   * BasePath is read and written as an uninterpreted string.
   */
  public String getBasePath() throws CIMException {
    logger.log(Level.FINE, "getBasePath called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_BasePath);
    logger.log(Level.FINE, "getBasePath will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setBasePath(String value) throws CIMException {
    logger.log(Level.FINE, "setBasePath called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_BasePath, value);
  }

  /**
   * BuildNumber, InstallTime, CompileTime and ChangeList are all plain strings; no date or number
   * parsing is done here, so callers must interpret the format themselves.
   */
  public String getBuildNumber() throws CIMException {
    logger.log(Level.FINE, "getBuildNumber called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_BuildNumber);
    logger.log(Level.FINE,
               "getBuildNumber will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setBuildNumber(String value) throws CIMException {
    logger.log(Level.FINE, "setBuildNumber called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_BuildNumber, value);
  }

  public String getInstallTime() throws CIMException {
    logger.log(Level.FINE, "getInstallTime called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_InstallTime);
    logger.log(Level.FINE,
               "getInstallTime will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setInstallTime(String value) throws CIMException {
    logger.log(Level.FINE, "setInstallTime called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_InstallTime, value);
  }

  public String getCompileTime() throws CIMException {
    logger.log(Level.FINE, "getCompileTime called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_CompileTime);
    logger.log(Level.FINE,
               "getCompileTime will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setCompileTime(String value) throws CIMException {
    logger.log(Level.FINE, "setCompileTime called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_CompileTime, value);
  }

  public String getChangeList() throws CIMException {
    logger.log(Level.FINE, "getChangeList called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_ChangeList);
    logger.log(Level.FINE,
               "getChangeList will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setChangeList(String value) throws CIMException {
    logger.log(Level.FINE, "setChangeList called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_ChangeList, value);
  }

  /**
   * Roles is read and written whole as a string array; this class has no per-role helpers, so
   * changing one role means reading, editing and writing the full array.
   */
  @Override
  public String[] getRolesArray() throws CIMException {
    logger.log(Level.FINE, "getRolesArray called", null, null);
    String[] returnValue;
    returnValue = getPropertyArray(SLDElementNames.PA_Roles);
    logger.log(Level.FINE,
               "getRolesArray will return value = " + returnValue, null, null);
    return returnValue;
  }

  @Override
  public void setRolesArray(String[] value) throws CIMException {
    logger.log(Level.FINE, "setRolesArray called, value = " + value + "", null, null);
    setPropertyArray(SLDElementNames.PA_Roles, value);
  }

  /**
   * OperationalStatus is exposed as strings rather than numeric codes; any conversion is left to
   * callers.
   */
  @Override
  public String[] getOperationalStatusArray() throws CIMException {
    logger.log(Level.FINE, "getOperationalStatusArray called", null, null);
    String[] returnValue;
    returnValue = getPropertyArray(SLDElementNames.PA_OperationalStatus);
    logger.log(Level.FINE,
               "getOperationalStatusArray will return value = " +
               returnValue, null, null);
    return returnValue;
  }

  @Override
  public void setOperationalStatusArray(String[] value) throws CIMException {
    logger.log(Level.FINE,
               "setOperationalStatusArray called, value = " + value + "", null, null);
    setPropertyArray(SLDElementNames.PA_OperationalStatus, value);
  }

  /**
   * StatusDescriptions is handled as a separate array; nothing here keeps it aligned with
   * OperationalStatus.
   */
  @Override
  public String[] getStatusDescriptionsArray() throws CIMException {
    logger.log(Level.FINE, "getStatusDescriptionsArray called", null, null);
    String[] returnValue;
    returnValue = getPropertyArray(SLDElementNames.PA_StatusDescriptions);
    logger.log(Level.FINE,
               "getStatusDescriptionsArray will return value = " +
               returnValue, null, null);
    return returnValue;
  }

  @Override
  public void setStatusDescriptionsArray(String[] value) throws CIMException {
    logger.log(Level.FINE,
               "setStatusDescriptionsArray called, value = " + value + "", null, null);
    setPropertyArray(SLDElementNames.PA_StatusDescriptions, value);
  }

  /**
   * Follows the C_SAP_TREXSystemServer association to its C_SAP_TREXSystem end and casts the
   * single result to SLD_TREXSystem; a returned object of another type fails the cast with
   * ClassCastException.
   */
  public SLD_TREXSystem getTREXSystem() throws CIMException {
    logger.log(Level.FINE, "getTREXSystem called", null, null);
    SLD_TREXSystem returnValue;
    returnValue =
        (SLD_TREXSystem)getAssociatedInstance(SLDElementNames.C_SAP_TREXSystemServer,
                                              SLDElementNames.C_SAP_TREXSystem);
    logger.log(Level.FINE,
               "getTREXSystem will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Follows C_SAP_TREXServerService to its C_SAP_TREXService instances; the element type comes
   * from the generic return of getAssociatedInstances, with no per-element cast here.
   */
  public List<SLD_TREXService> getTREXServices() throws CIMException {
    logger.log(Level.FINE, "getTREXServices called", null, null);
    List<SLD_TREXService> returnValue;
    returnValue =
        getAssociatedInstances(SLDElementNames.C_SAP_TREXServerService,
                               SLDElementNames.C_SAP_TREXService);
    logger.log(Level.FINE,
               "getTREXServices will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * The target class of C_SAP_TREXBackupServer is C_SAP_TREXServer, so the result is another
   * SLD_TREXServer related to this one through the backup association.
   */
  public SLD_TREXServer getTREXBackupServer() throws CIMException {
    logger.log(Level.FINE, "getTREXBackupServer called", null, null);
    SLD_TREXServer returnValue;
    returnValue =
        (SLD_TREXServer)getAssociatedInstance(SLDElementNames.C_SAP_TREXBackupServer,
                                              SLDElementNames.C_SAP_TREXServer);
    logger.log(Level.FINE,
               "getTREXBackupServer will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Same navigation as getTREXBackupServer, but through the C_SAP_TREXSlaveServer association.
   */
  public SLD_TREXServer getTREXSlaveServer() throws CIMException {
    logger.log(Level.FINE, "getTREXSlaveServer called", null, null);
    SLD_TREXServer returnValue;
    returnValue =
        (SLD_TREXServer)getAssociatedInstance(SLDElementNames.C_SAP_TREXSlaveServer,
                                              SLDElementNames.C_SAP_TREXServer);
    logger.log(Level.FINE,
               "getTREXSlaveServer will return value = " + returnValue, null, null);
    return returnValue;
  }

}
