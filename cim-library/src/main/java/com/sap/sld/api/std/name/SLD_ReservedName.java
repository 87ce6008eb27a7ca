package com.sap.sld.api.std.name;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Date;
import java.util.List;

/**
 * One wrapper type for several CIM classes of reserved names: application context roots, DB field,
 * object and pool names, design time packages, development components, installation units and
 * software components. Each getAll... method differs only in the CIM class it queries. All of them
 * return SLD_ReservedName objects with the same set of accessors, whichever class the instances
 * came from, so a property that a given class lacks is still offered here.
 */
public class SLD_ReservedName
extends BaseSystem {
  /**
   * The logger to be used by this class.
   */
  private static final Logger logger = Logger.getLogger(SLD_ReservedName.class.getName());
  
  /**
   * Creates a new instance of this class, based on a CIM object path.
   * @param client The WBEMClient used for communication with the SLD.
   * @param instancename reference of the instance this  object represents.
   */
  public SLD_ReservedName(WBEMClient client, CIMReference instancename) {
    super(client, instancename);
  }
  
  /**
   * Creates a new instance of this class, based on a CIM object.
   * @param client The WBEMClient used for communication with the SLD.
   * @param object instance this SLD object represents.
   * @throws CIMException  Thrown if something fails.
   */
  public SLD_ReservedName(WBEMClient client, CIMObjectWithReference object)
  throws CIMException {
    super(client, object);
  }
  
  /**
   * Overridden from base class. Defines no compound key rules.
   * @param compoundKeys Reference to list of compound key rules for this class.
   * @see com.sap.sld.api.std.impl.BaseSystem#defineCompoundKeyRules(java.util.List)
   */
  protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
  }
  
  /**
   * Overridden from base class. Defines no caption rule.
   * @param captionRule Reference to the CaptionRule object this rule should be applied to.
   * @see com.sap.sld.api.std.impl.BaseSystem#defineCaptionRule(CaptionRule)
   */
  protected void defineCaptionRule(CaptionRule captionRule) {
  }
  
  /**
   * Get value of property 'InstallDate'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public Date getInstallDate()
  throws CIMException {
    logger.log(Level.FINE, "getInstallDate called", null, null);
    String sValue = getProperty(SLDElementNames.P_InstallDate);
    // The property is stored as a CIM datetime string and is turned into a java.util.Date here.
    // setInstallDate passes a Date to setProperty and leaves the conversion to it, so reading and
    // writing use different representations.
    Date returnValue = CIM_Util.parseCIMDateTime(sValue);
    logger.log(Level.FINE, "getInstallDate will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Set value of property 'InstallDate'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setInstallDate(Date value)
  throws CIMException {
    logger.log(Level.FINE, "setInstallDate called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_InstallDate, value);
  }
  
  /**
   * Get value of property 'Status'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public String getStatus()
  throws CIMException {
    logger.log(Level.FINE, "getStatus called", null, null);
    // Status, like every String getter in this class, is returned exactly as getProperty supplies
    // it. No parsing, trimming or default is applied here, so null passes through to the caller.
    String returnValue = getProperty(SLDElementNames.P_Status);
    logger.log(Level.FINE, "getStatus will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Set value of property 'Status'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setStatus(String value)
  throws CIMException {
    logger.log(Level.FINE, "setStatus called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_Status, value);
  }
  
  /**
   * Get value of property 'Name'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public String getName()
  throws CIMException {
    logger.log(Level.FINE, "getName called", null, null);
    // Name has a getter but no setter in this class, so it cannot be changed through this wrapper.
    String returnValue = getProperty(SLDElementNames.P_Name);
    logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Get value of property 'CompoundName'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public boolean getCompoundName()
  throws CIMException {
    logger.log(Level.FINE, "getCompoundName called", null, null);
    String sValue = getProperty(SLDElementNames.P_CompoundName);
    // The property is read as a string and parsed into a primitive boolean, with false handed to
    // the parser. Callers never get null from this getter, unlike the String getters.
    boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
    logger.log(Level.FINE, "getCompoundName will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Set value of property 'CompoundName'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setCompoundName(boolean value)
  throws CIMException {
    logger.log(Level.FINE, "setCompoundName called, value = " + value + "", null, null);
    // The boolean goes to setProperty unchanged. The getter above reads it back through
    // parseCIMBoolean, so both directions must keep a form that the parser accepts.
    setProperty(SLDElementNames.P_CompoundName, value);
  }
  
  /**
   * Get value of property 'Separator'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public String getSeparator()
  throws CIMException {
    logger.log(Level.FINE, "getSeparator called", null, null);
    String returnValue = getProperty(SLDElementNames.P_Separator);
    logger.log(Level.FINE, "getSeparator will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Set value of property 'Separator'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setSeparator(String value)
  throws CIMException {
    logger.log(Level.FINE, "setSeparator called, value = " + value + "", null, null);
    // No check on length or content is made here. The value, null included, is handed straight to
    // setProperty. The same holds for setEscape and the other String setters.
    setProperty(SLDElementNames.P_Separator, value);
  }
  
  /**
   * Get value of property 'Escape'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public String getEscape()
  throws CIMException {
    logger.log(Level.FINE, "getEscape called", null, null);
    String returnValue = getProperty(SLDElementNames.P_Escape);
    logger.log(Level.FINE, "getEscape will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Set value of property 'Escape'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setEscape(String value)
  throws CIMException {
    logger.log(Level.FINE, "setEscape called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_Escape, value);
  }
  
  /**
   * Get value of property 'ProtectedGrowth'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public boolean getProtectedGrowth()
  throws CIMException {
    logger.log(Level.FINE, "getProtectedGrowth called", null, null);
    String sValue = getProperty(SLDElementNames.P_ProtectedGrowth);
    // Same parsing as getCompoundName: a string property parsed with false and returned as a
    // primitive.
    boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
    logger.log(Level.FINE, "getProtectedGrowth will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Set value of property 'ProtectedGrowth'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setProtectedGrowth(boolean value)
  throws CIMException {
    logger.log(Level.FINE, "setProtectedGrowth called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_ProtectedGrowth, value);
  }
  
  /**
   * Get value of property 'IgnoreCase'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public boolean getIgnoreCase()
  throws CIMException {
    logger.log(Level.FINE, "getIgnoreCase called", null, null);
    String sValue = getProperty(SLDElementNames.P_IgnoreCase);
    // Same parsing as getCompoundName: a string property parsed with false and returned as a
    // primitive.
    boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
    logger.log(Level.FINE, "getIgnoreCase will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Set value of property 'IgnoreCase'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setIgnoreCase(boolean value)
  throws CIMException {
    logger.log(Level.FINE, "setIgnoreCase called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_IgnoreCase, value);
  }
  
  /**
   * Get value of property 'Key'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public String getKey()
  throws CIMException {
    logger.log(Level.FINE, "getKey called", null, null);
    // Key is read and written through the same getProperty and setProperty calls as the other
    // String properties. This wrapper gives it no special treatment.
    String returnValue = getProperty(SLDElementNames.P_Key);
    logger.log(Level.FINE, "getKey will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Set value of property 'Key'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setKey(String value)
  throws CIMException {
    logger.log(Level.FINE, "setKey called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_Key, value);
  }
  
  /**
   * Get value of property 'AllocationState'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public String getAllocationState()
  throws CIMException {
    logger.log(Level.FINE, "getAllocationState called", null, null);
    String returnValue = getProperty(SLDElementNames.P_AllocationState);
    logger.log(Level.FINE, "getAllocationState will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Set value of property 'AllocationState'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setAllocationState(String value)
  throws CIMException {
    logger.log(Level.FINE, "setAllocationState called, value = " + value + "", null, null);
    // AllocationState is stored as given. No set of allowed values is checked on this side.
    setProperty(SLDElementNames.P_AllocationState, value);
  }
  
  /**
   * Get value of property 'UserId'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public String getUserId()
  throws CIMException {
    logger.log(Level.FINE, "getUserId called", null, null);
    String returnValue = getProperty(SLDElementNames.P_UserId);
    logger.log(Level.FINE, "getUserId will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Set value of property 'UserId'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setUserId(String value)
  throws CIMException {
    logger.log(Level.FINE, "setUserId called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_UserId, value);
  }
  
  /**
   * Get value of property 'UsageComment'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public String getUsageComment()
  throws CIMException {
    logger.log(Level.FINE, "getUsageComment called", null, null);
    String returnValue = getProperty(SLDElementNames.P_UsageComment);
    logger.log(Level.FINE, "getUsageComment will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Set value of property 'UsageComment'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setUsageComment(String value)
  throws CIMException {
    logger.log(Level.FINE, "setUsageComment called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_UsageComment, value);
  }
  
  /**
   * Get value of property 'WorkspaceLocation'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public String getWorkspaceLocation()
  throws CIMException {
    logger.log(Level.FINE, "getWorkspaceLocation called", null, null);
    String returnValue = getProperty(SLDElementNames.P_WorkspaceLocation);
    logger.log(Level.FINE, "getWorkspaceLocation will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Set value of property 'WorkspaceLocation'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setWorkspaceLocation(String value)
  throws CIMException {
    logger.log(Level.FINE, "setWorkspaceLocation called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_WorkspaceLocation, value);
  }
  
  /**
   * Get value of property 'WorkspaceID'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public String getWorkspaceID()
  throws CIMException {
    logger.log(Level.FINE, "getWorkspaceID called", null, null);
    String returnValue = getProperty(SLDElementNames.P_WorkspaceID);
    logger.log(Level.FINE, "getWorkspaceID will return value = " + returnValue, null, null);
    // WorkspaceID and WorkspaceLocation are independent properties. Setting one never updates the
    // other here.
    return returnValue;
  }
  
  /**
   * Set value of property 'WorkspaceID'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setWorkspaceID(String value)
  throws CIMException {
    logger.log(Level.FINE, "setWorkspaceID called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_WorkspaceID, value);
  }
  
  /**
   * Get value of property 'ShortName'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public String getShortName()
  throws CIMException {
    logger.log(Level.FINE, "getShortName called", null, null);
    String returnValue = getProperty(SLDElementNames.P_ShortName);
    logger.log(Level.FINE, "getShortName will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Set value of property 'ShortName'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setShortName(String value)
  throws CIMException {
    logger.log(Level.FINE, "setShortName called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_ShortName, value);
  }
  
  /**
   * Get all application context root names in the CIM namespace.
   * @param client The WBEMClient used for communication with the SLD.
   * @param getCIMComplete Whether the CIMComplete option is used.
   * @return All application context root names in the CIM namespace.
   * @throws CIMException Thrown if something fails.
   */
  public static List<SLD_ReservedName> getAllApplicationContextRootNames(WBEMClient client, boolean getCIMComplete)
  throws CIMException {
    logger.log(Level.FINE, "getAllApplicationContextRootNames called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);
    // Queries the CIM class C_SAP_ApplicationContextRoot. getCIMComplete is passed through to
    // BaseSystem.getAllInstances. None of the finders in this class has an overload without
    // getCIMComplete, so callers always choose the option explicitly.
    List<SLD_ReservedName> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_ApplicationContextRoot, getCIMComplete);
    logger.log(Level.FINE, "getAllApplicationContextRootNames will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Get all DB field names in the CIM namespace.
   * @param client The WBEMClient used for communication with the SLD.
   * @param getCIMComplete Whether the CIMComplete option is used.
   * @return All DB field names in the CIM namespace.
   * @throws CIMException Thrown if something fails.
   */
  public static List<SLD_ReservedName> getAllDBFieldNames(WBEMClient client, boolean getCIMComplete)
  throws CIMException {
    logger.log(Level.FINE, "getAllDBFieldNames called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);
    // Same as above for the CIM class C_SAP_DBFieldName.
    List<SLD_ReservedName> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_DBFieldName, getCIMComplete);
    logger.log(Level.FINE, "getAllDBFieldNames will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Get all DB object names in the CIM namespace.
   * @param client The WBEMClient used for communication with the SLD.
   * @param getCIMComplete Whether the CIMComplete option is used.
   * @return All DB object names in the CIM namespace.
   * @throws CIMException Thrown if something fails.
   */
  public static List<SLD_ReservedName> getAllDBObjectNames(WBEMClient client, boolean getCIMComplete)
  throws CIMException {
    logger.log(Level.FINE, "getAllDBObjectNames called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);
    // Same as above for the CIM class C_SAP_DBObjectName.
    List<SLD_ReservedName> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_DBObjectName, getCIMComplete);
    logger.log(Level.FINE, "getAllDBObjectNames will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Get all DB pool names in the CIM namespace.
   * @param client The WBEMClient used for communication with the SLD.
   * @param getCIMComplete Whether the CIMComplete option is used.
   * @return All DB pool names in the CIM namespace.
   * @throws CIMException Thrown if something fails.
   */
  public static List<SLD_ReservedName> getAllDBPoolNames(WBEMClient client, boolean getCIMComplete)
  throws CIMException {
    logger.log(Level.FINE, "getAllDBPoolNames called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);
    // Same as above for the CIM class C_SAP_DBPoolName.
    List<SLD_ReservedName> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_DBPoolName, getCIMComplete);
    logger.log(Level.FINE, "getAllDBPoolNames will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Get all design time package names in the CIM namespace.
   * @param client The WBEMClient used for communication with the SLD.
   * @param getCIMComplete Whether the CIMComplete option is used.
   * @return All design time package names in the CIM namespace.
   * @throws CIMException Thrown if something fails.
   */
  public static List<SLD_ReservedName> getAllDesignTimePackageNames(WBEMClient client, boolean getCIMComplete)
  throws CIMException {
    logger.log(Level.FINE, "getAllDesignTimePackageNames called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);
    // Queries C_SAP_DesignTimePackage. The method name says Names, but the class name has no Name
    // suffix, unlike most of its siblings, so the two must not be derived from each other.
    List<SLD_ReservedName> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_DesignTimePackage, getCIMComplete);
    logger.log(Level.FINE, "getAllDesignTimePackageNames will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Get all development component names in the CIM namespace.
   * @param client The WBEMClient used for communication with the SLD.
   * @param getCIMComplete Whether the CIMComplete option is used.
   * @return All development component names in the CIM namespace.
   * @throws CIMException Thrown if something fails.
   */
  public static List<SLD_ReservedName> getAllDevelopmentComponentNames(WBEMClient client, boolean getCIMComplete)
  throws CIMException {
    logger.log(Level.FINE, "getAllDevelopmentComponentNames called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);
    // Same as above for the CIM class C_SAP_DevelopmentComponentName.
    List<SLD_ReservedName> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_DevelopmentComponentName, getCIMComplete);
    logger.log(Level.FINE, "getAllDevelopmentComponentNames will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Get all installation unit names in the CIM namespace.
   * @param client The WBEMClient used for communication with the SLD.
   * @param getCIMComplete Whether the CIMComplete option is used.
   * @return All installation unit names in the CIM namespace.
   * @throws CIMException Thrown if something fails.
   */
  public static List<SLD_ReservedName> getAllInstallationUnitNames(WBEMClient client, boolean getCIMComplete)
  throws CIMException {
    logger.log(Level.FINE, "getAllInstallationUnitNames called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);
    // Same as above for the CIM class C_SAP_InstallationUnitName.
    List<SLD_ReservedName> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_InstallationUnitName, getCIMComplete);
    logger.log(Level.FINE, "getAllInstallationUnitNames will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Get all software component names in the CIM namespace.
   * @param client The WBEMClient used for communication with the SLD.
   * @param getCIMComplete Whether the CIMComplete option is used.
   * @return All software component names in the CIM namespace.
   * @throws CIMException Thrown if something fails.
   */
  public static List<SLD_ReservedName> getAllSoftwareComponentNames(WBEMClient client, boolean getCIMComplete)
  throws CIMException {
    logger.log(Level.FINE, "getAllSoftwareComponentNames called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);
    // Same as above for the CIM class C_SAP_SoftwareComponentName.
    List<SLD_ReservedName> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_SoftwareComponentName, getCIMComplete);
    logger.log(Level.FINE, "getAllSoftwareComponentNames will return value = " + returnValue, null, null);
    return returnValue;
  }
  
}
