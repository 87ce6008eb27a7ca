package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.impl.ValueLabel;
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
 * This class exposes access to the {@code SAP_TREXService}, {@code SAP_TREXIndexService}, {@code
 * SAP_TREXNameService}, {@code SAP_TREXPreprocessorService}, {@code SAP_TREXQueueService} and {@code SAP_TREXRFCService}
 * classes.
 * <p/>
 */
public class SLD_TREXService extends BaseSystem
{
  /**
   * One logger is shared by all instances. Every accessor logs at FINE on entry and on return,
   * passing null for both trailing arguments.
   */
  private static final Logger logger = Logger.getLogger(SLD_TREXService.class.getName());

  /**
   * Wraps an existing instance given by reference. This constructor does not declare CIMException,
   * unlike the others.
   */
  public SLD_TREXService(WBEMClient p_connection, CIMReference p_reference)
  {
    super(p_connection, p_reference);
  }

  /**
   * Wraps an instance whose data is already in hand along with its reference. It may throw
   * CIMException.
   */
  public SLD_TREXService(WBEMClient p_connection, CIMObjectWithReference p_cimobject) throws CIMException
  {
    super(p_connection, p_cimobject);
  }

  /**
   * Protected, so only subclasses or classes in this package can build an object from a class name
   * alone.
   */
  protected SLD_TREXService(WBEMClient p_connection, ElementName p_cimclassname) throws CIMException
  {
    super(p_connection, p_cimclassname);
  }

  /**
   * Protected like the constructor above. It also takes a BaseSystem that is passed straight to
   * the superclass.
   */
  protected SLD_TREXService(WBEMClient p_connection, ElementName p_cimclassname, BaseSystem p_system)
      throws CIMException
  {
    super(p_connection, p_cimclassname, p_system);
  }

  /**
   * No compound key rules are added, so the list passed in leaves this method exactly as it
   * arrived.
   */
  @Override
  protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys)
  {
    // Do nothing
  }

  /**
   * The caption rule is left exactly as passed in; this class adds nothing to it.
   */
  @Override
  protected void defineCaptionRule(CaptionRule captionRule)
  {
    // Do nothing
  }

  /**
   * Correlates to property {@code SystemCreationClassName}. <p/>
   */
  public String getSystemCreationClassName() throws CIMException
  {
    logger.log(Level.FINE, "getSystemCreationClassName called", null, null);
    String returnValue;
    // The value is returned as stored, with no parsing. A null from getProperty passes straight
    // through to the caller.
    returnValue = getProperty(SLDElementNames.P_SystemCreationClassName);
    logger.log(Level.FINE, "getSystemCreationClassName will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code SystemName}. <p/>
   */
  public String getSystemName() throws CIMException
  {
    logger.log(Level.FINE, "getSystemName called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_SystemName);
    logger.log(Level.FINE, "getSystemName will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code Name}. <p/>
   */
  public String getName() throws CIMException
  {
    logger.log(Level.FINE, "getName called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_Name);
    logger.log(Level.FINE, "getName will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code PrimaryOwnerName}. <p/>
   */
  public String getPrimaryOwnerName() throws CIMException
  {
    logger.log(Level.FINE, "getPrimaryOwnerName called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_PrimaryOwnerName);
    logger.log(Level.FINE, "getPrimaryOwnerName will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code PrimaryOwnerName}. <p/>
   */
  public void setPrimaryOwnerName(String value) throws CIMException
  {
    // String.valueOf turns a null value into the text "null", so the log line does not throw for a
    // null argument.
    logger.log(Level.FINE, "setPrimaryOwnerName called, value = " + String.valueOf(value) + "", null, null);
    setProperty(SLDElementNames.P_PrimaryOwnerName, value);
  }

  /**
   * Correlates to property {@code PrimaryOwnerContact}. <p/>
   */
  public String getPrimaryOwnerContact() throws CIMException
  {
    logger.log(Level.FINE, "getPrimaryOwnerContact called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_PrimaryOwnerContact);
    logger.log(Level.FINE, "getPrimaryOwnerContact will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code PrimaryOwnerContact}. <p/>
   */
  public void setPrimaryOwnerContact(String value) throws CIMException
  {
    logger.log(Level.FINE, "setPrimaryOwnerContact called, value = " + String.valueOf(value) + "", null, null);
    setProperty(SLDElementNames.P_PrimaryOwnerContact, value);
  }

  /**
   * Correlates to property {@code StartMode}. This property has a list of allowed valued availbale via {@link
   * getStartModeAllowedValues}. <p/>
   */
  public String getStartMode() throws CIMException
  {
    logger.log(Level.FINE, "getStartMode called", null, null);
    String returnValue;
    // StartMode is returned as a raw string. The allowed-values list is not consulted when reading
    // it.
    returnValue = getProperty(SLDElementNames.P_StartMode);
    logger.log(Level.FINE, "getStartMode will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Returns the allowed values for property {@code StartMode}. <p/>
   */
  public List<ValueLabel> getStartModeAllowedValues() throws CIMException
  {
    logger.log(Level.FINE, "getStartModeAllowedValues called", null, null);
    List<ValueLabel> returnValue;
    // The allowed values come from the property definition, not from the current value. The list
    // can be read even when StartMode is unset.
    returnValue = getPropertyAllowedValues(SLDElementNames.P_StartMode);
    logger.log(Level.FINE, "getStartModeAllowedValues will return value = " + String.valueOf(returnValue), null,
        null);
    return returnValue;
  }

  /**
   * Returns the label associated with the current value stored in property {@code StartMode}. <p/>
   */
  public String getStartModeLabel() throws CIMException
  {
    logger.log(Level.FINE, "getStartModeLabel called", null, null);
    String returnValue;
    // The label is looked up for whatever value StartMode currently holds. What comes back for a
    // value with no matching label is decided by getPropertyLabel.
    returnValue = getPropertyLabel(SLDElementNames.P_StartMode);
    logger.log(Level.FINE, "getStartModeLabel will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code StartMode}. This property has a list of allowed valued availbale via {@link
   * getStartModeAllowedValues}. <p/>
   */
  public void setStartMode(String value) throws CIMException
  {
    logger.log(Level.FINE, "setStartMode called, value = " + String.valueOf(value) + "", null, null);
    // The value is not checked against getStartModeAllowedValues before being written. Any
    // checking happens, if at all, in setProperty or on the server.
    setProperty(SLDElementNames.P_StartMode, value);
  }

  /**
   * Correlates to property {@code Started}. <p/>
   */
  public boolean getStarted() throws CIMException
  {
    logger.log(Level.FINE, "getStarted called", null, null);
    boolean returnValue;
    String sValue = getProperty(SLDElementNames.P_Started);
    // A missing or unparseable Started value is reported as false. A caller cannot tell "not
    // started" from "unknown".
    returnValue = CIM_Util.parseCIMBoolean(sValue, false);
    logger.log(Level.FINE, "getStarted will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code Started}. <p/>
   */
  public void setStarted(boolean value) throws CIMException
  {
    logger.log(Level.FINE, "setStarted called, value = " + String.valueOf(value) + "", null, null);
    // The boolean is handed to setProperty unchanged. Its conversion back to a string must be one
    // that parseCIMBoolean in getStarted reads as the same value.
    setProperty(SLDElementNames.P_Started, value);
  }

  /**
   * Correlates to property {@code EnabledState}. <p/>
   */
  public int getEnabledState() throws CIMException
  {
    logger.log(Level.FINE, "getEnabledState called", null, null);
    int returnValue;
    String sValue = getProperty(SLDElementNames.P_EnabledState);
    // The fallback for EnabledState is 0. A stored 0 and a missing or unparseable value both come
    // back as 0.
    returnValue = CIM_Util.parseCIMInteger(sValue, 0);
    logger.log(Level.FINE, "getEnabledState will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code EnabledState}. <p/>
   */
  public void setEnabledState(int value) throws CIMException
  {
    logger.log(Level.FINE, "setEnabledState called, value = " + String.valueOf(value) + "", null, null);
    // The int is handed to setProperty as is. Reading it back goes through parseCIMInteger with a
    // fallback of 0.
    setProperty(SLDElementNames.P_EnabledState, value);
  }

  /**
   * Correlates to property {@code OtherEnabledState}. <p/>
   */
  public String getOtherEnabledState() throws CIMException
  {
    logger.log(Level.FINE, "getOtherEnabledState called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_OtherEnabledState);
    logger.log(Level.FINE, "getOtherEnabledState will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code OtherEnabledState}. <p/>
   */
  public void setOtherEnabledState(String value) throws CIMException
  {
    logger.log(Level.FINE, "setOtherEnabledState called, value = " + String.valueOf(value) + "", null, null);
    setProperty(SLDElementNames.P_OtherEnabledState, value);
  }

  /**
   * Correlates to property {@code RequestedState}. This property has a list of allowed valued availbale via {@link
   * getRequestedStateAllowedValues}. <p/>
   */
  public int getRequestedState() throws CIMException
  {
    logger.log(Level.FINE, "getRequestedState called", null, null);
    int returnValue;
    String sValue = getProperty(SLDElementNames.P_RequestedState);
    // The fallback for RequestedState is 0, matching getEnabledState. Compare the result against
    // getRequestedStateAllowedValues to see whether 0 is a listed value.
    returnValue = CIM_Util.parseCIMInteger(sValue, 0);
    logger.log(Level.FINE, "getRequestedState will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Returns the allowed values for property {@code RequestedState}. <p/>
   */
  public List<ValueLabel> getRequestedStateAllowedValues() throws CIMException
  {
    logger.log(Level.FINE, "getRequestedStateAllowedValues called", null, null);
    List<ValueLabel> returnValue;
    returnValue = getPropertyAllowedValues(SLDElementNames.P_RequestedState);
    logger.log(Level.FINE, "getRequestedStateAllowedValues will return value = " + String.valueOf(returnValue),
        null, null);
    return returnValue;
  }

  /**
   * Returns the label associated with the current value stored in property {@code RequestedState}. <p/>
   */
  public String getRequestedStateLabel() throws CIMException
  {
    logger.log(Level.FINE, "getRequestedStateLabel called", null, null);
    String returnValue;
    returnValue = getPropertyLabel(SLDElementNames.P_RequestedState);
    logger.log(Level.FINE, "getRequestedStateLabel will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code RequestedState}. This property has a list of allowed valued availbale via {@link
   * getRequestedStateAllowedValues}. <p/>
   */
  public void setRequestedState(int value) throws CIMException
  {
    logger.log(Level.FINE, "setRequestedState called, value = " + String.valueOf(value) + "", null, null);
    // No check against getRequestedStateAllowedValues is made before writing.
    setProperty(SLDElementNames.P_RequestedState, value);
  }

  /**
   * Correlates to property {@code EnabledDefault}. This property has a list of allowed valued availbale via {@link
   * getEnabledDefaultAllowedValues}. <p/>
   */
  public int getEnabledDefault() throws CIMException
  {
    logger.log(Level.FINE, "getEnabledDefault called", null, null);
    int returnValue;
    String sValue = getProperty(SLDElementNames.P_EnabledDefault);
    // The fallback for EnabledDefault is 0, as with the other integer state properties.
    returnValue = CIM_Util.parseCIMInteger(sValue, 0);
    logger.log(Level.FINE, "getEnabledDefault will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Returns the allowed values for property {@code EnabledDefault}. <p/>
   */
  public List<ValueLabel> getEnabledDefaultAllowedValues() throws CIMException
  {
    logger.log(Level.FINE, "getEnabledDefaultAllowedValues called", null, null);
    List<ValueLabel> returnValue;
    returnValue = getPropertyAllowedValues(SLDElementNames.P_EnabledDefault);
    logger.log(Level.FINE, "getEnabledDefaultAllowedValues will return value = " + String.valueOf(returnValue),
        null, null);
    return returnValue;
  }

  /**
   * Returns the label associated with the current value stored in property {@code EnabledDefault}. <p/>
   */
  public String getEnabledDefaultLabel() throws CIMException
  {
    logger.log(Level.FINE, "getEnabledDefaultLabel called", null, null);
    String returnValue;
    returnValue = getPropertyLabel(SLDElementNames.P_EnabledDefault);
    logger.log(Level.FINE, "getEnabledDefaultLabel will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code EnabledDefault}. This property has a list of allowed valued availbale via {@link
   * getEnabledDefaultAllowedValues}. <p/>
   */
  public void setEnabledDefault(int value) throws CIMException
  {
    logger.log(Level.FINE, "setEnabledDefault called, value = " + String.valueOf(value) + "", null, null);
    // No check against getEnabledDefaultAllowedValues is made before writing.
    setProperty(SLDElementNames.P_EnabledDefault, value);
  }

  /**
   * Correlates to property {@code TimeOfLastStateChange}. <p/>
   */
  public Date getTimeOfLastStateChange() throws CIMException
  {
    logger.log(Level.FINE, "getTimeOfLastStateChange called", null, null);
    Date returnValue;
    String sValue = getProperty(SLDElementNames.P_TimeOfLastStateChange);
    // The raw property string is converted by CIM_Util.parseCIMDateTime. What a missing or
    // malformed value yields is decided there, not in this class.
    returnValue = CIM_Util.parseCIMDateTime(sValue);
    logger.log(Level.FINE, "getTimeOfLastStateChange will return value = " + String.valueOf(returnValue), null,
        null);
    return returnValue;
  }

  /**
   * Correlates to property {@code TimeOfLastStateChange}. <p/>
   */
  public void setTimeOfLastStateChange(Date value) throws CIMException
  {
    logger.log(Level.FINE, "setTimeOfLastStateChange called, value = " + String.valueOf(value) + "", null, null);
    setProperty(SLDElementNames.P_TimeOfLastStateChange, value);
  }

  /**
   * Correlates to property {@code InstallDate}. <p/>
   */
  public Date getInstallDate() throws CIMException
  {
    logger.log(Level.FINE, "getInstallDate called", null, null);
    Date returnValue;
    String sValue = getProperty(SLDElementNames.P_InstallDate);
    // Same conversion as getTimeOfLastStateChange, so the same string-to-Date rules apply to
    // InstallDate.
    returnValue = CIM_Util.parseCIMDateTime(sValue);
    logger.log(Level.FINE, "getInstallDate will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code InstallDate}. <p/>
   */
  public void setInstallDate(Date value) throws CIMException
  {
    logger.log(Level.FINE, "setInstallDate called, value = " + String.valueOf(value) + "", null, null);
    setProperty(SLDElementNames.P_InstallDate, value);
  }

  /**
   * Correlates to property {@code Status}. This property has a list of allowed valued availbale via {@link
   * getStatusAllowedValues}. <p/>
   */
  public String getStatus() throws CIMException
  {
    logger.log(Level.FINE, "getStatus called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_Status);
    logger.log(Level.FINE, "getStatus will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Returns the allowed values for property {@code Status}. <p/>
   */
  public List<ValueLabel> getStatusAllowedValues() throws CIMException
  {
    logger.log(Level.FINE, "getStatusAllowedValues called", null, null);
    List<ValueLabel> returnValue;
    returnValue = getPropertyAllowedValues(SLDElementNames.P_Status);
    logger.log(Level.FINE, "getStatusAllowedValues will return value = " + String.valueOf(returnValue), null,
        null);
    return returnValue;
  }

  /**
   * Returns the label associated with the current value stored in property {@code Status}. <p/>
   */
  public String getStatusLabel() throws CIMException
  {
    logger.log(Level.FINE, "getStatusLabel called", null, null);
    String returnValue;
    returnValue = getPropertyLabel(SLDElementNames.P_Status);
    logger.log(Level.FINE, "getStatusLabel will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code Status}. This property has a list of allowed valued availbale via {@link
   * getStatusAllowedValues}. <p/>
   */
  public void setStatus(String value) throws CIMException
  {
    logger.log(Level.FINE, "setStatus called, value = " + String.valueOf(value) + "", null, null);
    // As with setStartMode, the value is not checked against getStatusAllowedValues here.
    setProperty(SLDElementNames.P_Status, value);
  }

  /**
   * Correlates to property {@code ElementName}. <p/>
   */
  public String getElementName() throws CIMException
  {
    logger.log(Level.FINE, "getElementName called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_ElementName);
    logger.log(Level.FINE, "getElementName will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code ElementName}. <p/>
   */
  public void setElementName(String value) throws CIMException
  {
    logger.log(Level.FINE, "setElementName called, value = " + String.valueOf(value) + "", null, null);
    setProperty(SLDElementNames.P_ElementName, value);
  }

  /**
   * Correlates to property {@code OperationalStatus}. <p/>
   */
  public String[] getOperationalStatusArray() throws CIMException
  {
    logger.log(Level.FINE, "getOperationalStatusArray called", null, null);
    String[] returnValue;
    // Array properties use the PA_ element names and getPropertyArray, not getProperty. Mixing the
    // two kinds of name would read the wrong shape of value.
    returnValue = getPropertyArray(SLDElementNames.PA_OperationalStatus);
    logger.log(Level.FINE, "getOperationalStatusArray will return value = " + String.valueOf(returnValue), null,
        null);
    return returnValue;
  }

  /**
   * Correlates to property {@code OperationalStatus}. <p/>
   */
  public void setOperationalStatusArray(String[] value) throws CIMException
  {
    logger.log(Level.FINE, "setOperationalStatusArray called, value = " + String.valueOf(value) + "", null, null);
    // setPropertyArray pairs with getPropertyArray and the PA_ name used by the getter above. Both
    // must keep using the same element name.
    setPropertyArray(SLDElementNames.PA_OperationalStatus, value);
  }

  /**
   * Correlates to property {@code StatusDescriptions}. <p/>
   */
  public String[] getStatusDescriptionsArray() throws CIMException
  {
    logger.log(Level.FINE, "getStatusDescriptionsArray called", null, null);
    String[] returnValue;
    returnValue = getPropertyArray(SLDElementNames.PA_StatusDescriptions);
    logger.log(Level.FINE, "getStatusDescriptionsArray will return value = " + String.valueOf(returnValue), null,
        null);
    return returnValue;
  }

  /**
   * Correlates to property {@code StatusDescriptions}. <p/>
   */
  public void setStatusDescriptionsArray(String[] value) throws CIMException
  {
    logger.log(Level.FINE, "setStatusDescriptionsArray called, value = " + String.valueOf(value) + "", null, null);
    setPropertyArray(SLDElementNames.PA_StatusDescriptions, value);
  }

  /**
   * Returns an instance of a {@link SLD_TREXServer} object that this service is associated with. <p/>
   *
   * Associated with association {@code SAP_TREXServerService}. <p/>
   */
  public SLD_TREXServer getTREXServer() throws CIMException
  {
    logger.log(Level.FINE, "getTREXServer called", null, null);
    SLD_TREXServer returnValue;
    // The result is cast to SLD_TREXServer. An associated instance of another Java type fails with
    // a ClassCastException rather than returning null.
    returnValue =
        (SLD_TREXServer) getAssociatedInstance(SLDElementNames.C_SAP_TREXServerService,
            SLDElementNames.C_SAP_TREXServer);
    logger.log(Level.FINE, "getTREXServer will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Returns true if the underlying WBEM class of this object is {@code SAP_TREXIndexService}. <p/>
   */
  public boolean isIndexService()
  {
    // This compares against the class name of the instance reference held by this object, with no
    // server call, so it does not throw CIMException. The constant is the receiver of equals, so a
    // null class name yields false.
    return SLDElementNames.C_SAP_TREXIndexService.equals(ciminstancename.getClassName());
  }

  /**
   * Returns true if the underlying WBEM class of this object is {@code SAP_TREXNameService}. <p/>
   */
  public boolean isNameService()
  {
    // Like isIndexService, this checks only the class name of the held reference.
    return SLDElementNames.C_SAP_TREXNameService.equals(ciminstancename.getClassName());
  }

  /**
   * Returns true if the underlying WBEM class of this object is {@code SAP_TREXPreprocessorService}. <p/>
   */
  public boolean isPreprocessorService()
  {
    // Like isIndexService, this checks only the class name of the held reference.
    return SLDElementNames.C_SAP_TREXPreprocessorService.equals(ciminstancename.getClassName());
  }

  /**
   * Returns true if the underlying WBEM class of this object is {@code SAP_TREXQueueService}. <p/>
   */
  public boolean isQueueService()
  {
    // Like isIndexService, this checks only the class name of the held reference.
    return SLDElementNames.C_SAP_TREXQueueService.equals(ciminstancename.getClassName());
  }

  /**
   * Returns true if the underlying WBEM class of this object is {@code SAP_TREXRFCService}. <p/>
   */
  public boolean isRFCService()
  {
    // This is the single test that gates every RFC-only accessor and getGateway.
    return SLDElementNames.C_SAP_TREXRFCService.equals(ciminstancename.getClassName());
  }

  /**
   * Correlates to property {@code PortNumber}. Applicable only if {@link #isIndexService} return true, {@link
   * #isNameService} returns true, {@link #isPreprocessorService} returns true or {@link #isQueueService} returns
   * true. Returns <code>null</code> if none of the above conditions is true. <p/>
   */
  public String getPortNumber() throws CIMException
  {
    logger.log(Level.FINE, "getPortNumber called", null, null);
    String returnValue;
    // PortNumber is read for index, name, preprocessor and queue services, but not for RFC
    // services. An instance whose class is plain SAP_TREXService matches none of the checks and
    // also takes the null branch.
    if (isIndexService() || isNameService() || isPreprocessorService() || isQueueService())
    {
      returnValue = getProperty(SLDElementNames.P_PortNumber);
    }
    else
    {
      // Returning null here skips the server read entirely. A null result can mean "not
      // applicable" or a null property value, and the two look the same to the caller.
      returnValue = null;
    }
    logger.log(Level.FINE, "getPortNumber will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code ServerName}. Applicable only if {@link #isRFCService} returns true. Returns
   * <code>null</code> if {@link #isRFCService} returns false. <p/>
   */
  public String getServerName() throws CIMException
  {
    logger.log(Level.FINE, "getServerName called", null, null);
    String returnValue;
    // RFC-only properties are guarded by the class name of this instance, not by whether the
    // property exists. Adding a service type that carries these properties requires extending this
    // check.
    if (isRFCService())
    {
      // ServerName is read only when isRFCService is true; otherwise null is returned without
      // contacting the server.
      returnValue = getProperty(SLDElementNames.P_ServerName);
    }
    else
    {
      returnValue = null;
    }
    logger.log(Level.FINE, "getServerName will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code Version}. Applicable only if {@link #isRFCService} returns true. Returns
   * <code>null</code> if {@link #isRFCService} returns false. <p/>
   */
  public String getVersion() throws CIMException
  {
    logger.log(Level.FINE, "getVersion called", null, null);
    String returnValue;
    if (isRFCService())
    {
      // Version follows the same RFC-only rule as ServerName.
      returnValue = getProperty(SLDElementNames.P_Version);
    }
    else
    {
      returnValue = null;
    }
    logger.log(Level.FINE, "getVersion will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code MaxInstances}. Applicable only if {@link #isRFCService} returns true. Returns {@code
   * -1} if {@link #isRFCService} returns false. <p/>
   */
  public int getMaxInstances() throws CIMException
  {
    logger.log(Level.FINE, "getMaxInstances called", null, null);
    int returnValue;
    if (isRFCService())
    {
      String sValue = getProperty(SLDElementNames.P_MaxInstances);
      // The fallback here is 0, unlike the -1 used for non-RFC services below. A MaxInstances of 0
      // can therefore mean a stored 0 or a fallback.
      returnValue = CIM_Util.parseCIMInteger(sValue, 0);
    }
    else
    {
      // Non-RFC services get -1 without a server read. An RFC service whose value falls back gets
      // 0, so callers can tell "not applicable" (-1) from "applicable but no usable value" (0).
      returnValue = -1;
    }
    logger.log(Level.FINE, "getMaxInstances will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code GatewayHostName}. Applicable only if {@link #isRFCService} returns true. Returns
   * <code>null</code> if {@link #isRFCService} returns false. <p/>
   */
  public String getGatewayHostName() throws CIMException
  {
    logger.log(Level.FINE, "getGatewayHostName called", null, null);
    String returnValue;
    if (isRFCService())
    {
      // GatewayHostName follows the same RFC-only rule.
      returnValue = getProperty(SLDElementNames.P_GatewayHostName);
    }
    else
    {
      returnValue = null;
    }
    logger.log(Level.FINE, "getGatewayHostName will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code GatewayServiceName}. Applicable only if {@link #isRFCService} returns true. Returns
   * <code>null</code> if {@link #isRFCService} returns false. <p/>
   */
  public String getGatewayServiceName() throws CIMException
  {
    logger.log(Level.FINE, "getGatewayServiceName called", null, null);
    String returnValue;
    if (isRFCService())
    {
      // GatewayServiceName follows the same RFC-only rule.
      returnValue = getProperty(SLDElementNames.P_GatewayServiceName);
    }
    else
    {
      returnValue = null;
    }
    logger.log(Level.FINE, "getGatewayServiceName will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Correlates to property {@code ProgramID}. Applicable only if {@link #isRFCService} returns true. Returns
   * <code>null</code> if {@link #isRFCService} returns false. <p/>
   */
  public String getProgramID() throws CIMException
  {
    logger.log(Level.FINE, "getProgramID called", null, null);
    String returnValue;
    if (isRFCService())
    {
      // ProgramID follows the same RFC-only rule.
      returnValue = getProperty(SLDElementNames.P_ProgramID);
    }
    else
    {
      returnValue = null;
    }
    logger.log(Level.FINE, "getProgramID will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  /**
   * Returns a {@link SLD_Gateway} object that is associated with this rfc service. Applicable only if {@link
   * #isRFCService} returns true. Returns <code>null</code> if {@link #isRFCService} returns false. <p/>
   *
   * Associated with association {@code SAP_TREXRFCServiceGateway}. <p/>
   */
  public SLD_Gateway getGateway() throws CIMException
  {
    logger.log(Level.FINE, "getGateway called", null, null);
    SLD_Gateway returnValue;
    // The association is only followed for RFC services. Any other service returns null without a
    // round trip to the server.
    if (isRFCService())
    {
      // The cast follows from the target class passed in. If the associated instance is not an
      // SLD_Gateway at runtime, a ClassCastException is thrown here.
      returnValue =
          (SLD_Gateway) getAssociatedInstance(SLDElementNames.C_SAP_TREXRFCServiceGateway,
              SLDElementNames.C_SAP_BCGateway);
    }
    else
    {
      returnValue = null;
    }
    logger.log(Level.FINE, "getGateway will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

}
