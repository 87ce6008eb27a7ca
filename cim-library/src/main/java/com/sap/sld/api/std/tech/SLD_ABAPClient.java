package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.xi.SLD_BusinessSystem;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * SLD API object wrapping a BC client (SAP_BCClient) instance.
 */
 public class SLD_ABAPClient
    extends BaseSystem
{
  /** The logger instance that is used for logging purposes. */
  private static final Logger logger = Logger.getLogger(SLD_ABAPClient.class.getName());


  /**
   * Constructor to simply wrap an existing CIMInstance in a matching SLD API object.
   * @param pclient The SLDClient to be used for all interaction with SLD.
   * @param pciminstancename <code>CIMInstanceName</code> of the existing CIM instance (BC client) to be wrapped.
   */
  public SLD_ABAPClient(WBEMClient pclient, CIMReference pciminstancename)
  {
    super(pclient,pciminstancename);
  }


  /**
   * Constructor to simply wrap an existing CIMInstance in a matching SLD API object.
   */
  public SLD_ABAPClient(WBEMClient pclient, CIMObjectWithReference pciminstance) throws CIMException
  {
    super(pclient,pciminstance);
  }


  /**
   * Constructor creating an object of the given CIM class.
   */
  protected SLD_ABAPClient(WBEMClient pclient, ElementName cimClassName) throws CIMException
  {
    super(pclient,cimClassName);
  }


  /**
   * Constructor creating an object of the given CIM class below the given parent.
   */
  protected SLD_ABAPClient(WBEMClient pclient, ElementName cimClassName,
      BaseSystem parent) throws CIMException
  {
    super(pclient,cimClassName,parent);
  }


  /**
   * Constructor to create a new SLD API object wrapping a new transient CIM instance.
   * The CIM instance still needs to be 'manifested' in the SLD by calling save() afterwards.
   */
  protected SLD_ABAPClient(WBEMClient pclient, SLD_ABAPSystem pparent, String pClientNumber) throws CIMException
  {
    super(pclient,SLDElementNames.C_SAP_BCClient,pparent);

    // CreationClassName is one of the two keys of the instance reference (see composeReference),
    // so it is set on the transient instance along with the Name key parts.
    getCIMInstance().setValue(SLDElementNames.P_CreationClassName,SLDElementNames.C_SAP_BCClient.toString());
    // ClientNumber and SystemName are the two parts the Name compound key rule is built from.
    getCIMInstance().setValue(SLDElementNames.P_ClientNumber,pClientNumber);
    // SystemName comes from the parent's Name and SystemLicenseNumber from its system number. This
    // ties the client to one system by value, as well as by the BCSystemClient association that
    // createNew builds.
    getCIMInstance().setValue(SLDElementNames.P_SystemName,pparent.getName());
    getCIMInstance().setValue(SLDElementNames.P_SystemLicenseNumber,pparent.getSystemNumber());
  }


  /**
   * Builds the rule composing the Name key from ClientNumber and SystemName.
   */
  private static CompoundKeyRule getNameCompoundKeyRule()
  {
    // The part order matters: ClientNumber first, SystemName second. composeReference adds its
    // values in this same order. Changing one without the other gives references whose Name no
    // longer matches stored instances.
    CompoundKeyRule NameCompoundKey = new CompoundKeyRule(SLDElementNames.P_Name);
    NameCompoundKey.addPartPropertyName(SLDElementNames.P_ClientNumber);
    NameCompoundKey.addPartPropertyName(SLDElementNames.P_SystemName);
    return NameCompoundKey;
  }


  /**
   * Compose a reference to a BC client instance, given the parts making out the actual key.
   */
  private static CIMReference composeReference(CIMNamespace pnamespace, String pClientNumber, String pBCSystemName) throws CIMException
  {
    CompoundKeyRule nameCompoundKeyRule = getNameCompoundKeyRule();
    java.util.List<String> nameParts = new java.util.ArrayList<String>();
    nameParts.add(pClientNumber);
    nameParts.add(pBCSystemName);
    // For client "100" on system "ABC" the list is ["100", "ABC"]. The Name key is whatever the
    // rule composes from those two values in that order.
    String name = nameCompoundKeyRule.buildCompoundPropertyValue(nameParts);

    // No host is given. The reference holds only the namespace, the class and the two keys
    // CreationClassName and Name.
    CIMReference pciminstancename = new CIMReference(null,pnamespace,SLDElementNames.C_SAP_BCClient);
    pciminstancename.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING, SLDElementNames.C_SAP_BCClient.toString()));
    pciminstancename.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, name.toString()));
    return pciminstancename;
  }


  @Override
  protected void defineCompoundKeyRules(java.util.List<CompoundKeyRule> compoundKeys)
  {
    // This class has exactly one compound key: Name, derived from ClientNumber and SystemName.
    compoundKeys.add(getNameCompoundKeyRule());
  }


  @Override
  protected void defineCaptionRule(CaptionRule captionRule)
  {
    //Rule: <<PropertyElement(ClientNumber)>> <<of>> <<ParentPropertyElement(SAPSystemName) >>
    captionRule.addPropertyElement(SLDElementNames.P_ClientNumber);
    captionRule.addStringElement("of");
    // The last element is read from the parent, so the caption depends on the parent system being
    // known.
    captionRule.addParentPropertyElement(SLDElementNames.P_SAPSystemName);
  }



  /**
   * Move the client to another ABAPSystem, carrying the associated Logical ALE systems along.
   */

  public void move(SLD_ABAPSystem pabapsystem, String pClientNumber) throws CIMException
  {

    // The constructor copies the target system's name and system number into the key properties,
    // so pabapsystem must already answer getName and getSystemNumber.
    SLD_ABAPClient newabapclient = new SLD_ABAPClient(sldclient, pabapsystem, pClientNumber);
    // rename runs before the loop, so the Logical ALE Systems are looked up from this object in
    // the state rename left it in. newabapclient is created transient and is not saved in this
    // method.
    this.rename(newabapclient);
    // move Logical ALE systems
    java.util.Iterator<SLD_LogicalALESystem> iter = this.getLogicalALESystems().iterator();
    while (iter.hasNext())
    {
      SLD_LogicalALESystem alesystem = iter.next();
      // Each ALE system passes its current ALE name as the name argument of move.
      alesystem.move(this,alesystem.getALEName());
    }
  }








  /**
    * Get the value of the InstallDate property.
    * @return Date the current value of the P_InstallDate property.
    */
  public java.util.Date getInstallDate() throws CIMException
  {
    logger.log(Level.FINE,"getInstallDate called",null,null);
    String sValue = this.getProperty(SLDElementNames.P_InstallDate);
    java.util.Date returnValue = null;
    // The property is stored as a CIM datetime string and parsed into a Date on every call. The
    // result is not cached.
    returnValue = CIM_Util.parseCIMDateTime(sValue);
    logger.log(Level.FINE,"getInstallDate will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }


  /**
   * Set the value of the InstallDate property.
   *
   * @param value <code>java.util.Date</code> specifying the new value to be set.
   */
  public void setInstallDate(java.util.Date value) throws CIMException
  {
    logger.log(Level.FINE,"setInstallDate called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_InstallDate, value);
  }




  /**
    * Get the value of the Status property.
    * @return String the current value of the P_Status property.
    */
  public String getStatus() throws CIMException
  {
    logger.log(Level.FINE,"getStatus called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_Status);
     logger.log(Level.FINE,"getStatus will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the Status property.
   *
   * @param value <code>String</code> specifying the new value to be set.
   */
  public void setStatus(String value) throws CIMException
  {
    logger.log(Level.FINE,"setStatus called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_Status, value);
  }





  /**
   * Get the value of the Name property.
   *
   * @return <code>String</code> the current value of the P_Name property.
   */
  public String getName() throws CIMException
  {
    // Name, ClientNumber, SystemName and SystemLicenseNumber have no setters in this class. They
    // are written only in the constructor and in rename, so changing them goes through move or
    // rename.
    logger.log(Level.FINE,"getName called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_Name);
    logger.log(Level.FINE,"getName will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }



  /**
    * Get the value of the NameFormat property.
    * @return String the current value of the P_NameFormat property.
    */
  public String getNameFormat() throws CIMException
  {
    logger.log(Level.FINE,"getNameFormat called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_NameFormat);
     logger.log(Level.FINE,"getNameFormat will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the NameFormat property.
   *
   * @param value <code>String</code> specifying the new value to be set.
   */
  public void setNameFormat(String value) throws CIMException
  {
    logger.log(Level.FINE,"setNameFormat called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_NameFormat, value);
  }




  /**
    * Get the value of the PrimaryOwnerContact property.
    * @return String the current value of the P_PrimaryOwnerContact property.
    */
  public String getPrimaryOwnerContact() throws CIMException
  {
    logger.log(Level.FINE,"getPrimaryOwnerContact called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_PrimaryOwnerContact);
     logger.log(Level.FINE,"getPrimaryOwnerContact will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the PrimaryOwnerContact property.
   *
   * @param value <code>String</code> specifying the new value to be set.
   */
  public void setPrimaryOwnerContact(String value) throws CIMException
  {
    logger.log(Level.FINE,"setPrimaryOwnerContact called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_PrimaryOwnerContact, value);
  }




  /**
    * Get the value of the PrimaryOwnerName property.
    * @return String the current value of the P_PrimaryOwnerName property.
    */
  public String getPrimaryOwnerName() throws CIMException
  {
    logger.log(Level.FINE,"getPrimaryOwnerName called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_PrimaryOwnerName);
     logger.log(Level.FINE,"getPrimaryOwnerName will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the PrimaryOwnerName property.
   *
   * @param value <code>String</code> specifying the new value to be set.
   */
  public void setPrimaryOwnerName(String value) throws CIMException
  {
    logger.log(Level.FINE,"setPrimaryOwnerName called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_PrimaryOwnerName, value);
  }




  /**
    * Get the value of the ClientNumber property.
    * @return String the current value of the P_ClientNumber property.
    */
  public String getClientNumber() throws CIMException
  {
    logger.log(Level.FINE,"getClientNumber called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_ClientNumber);
     logger.log(Level.FINE,"getClientNumber will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }




  /**
    * Get the value of the SystemCreationClassName property.
    * @return String the current value of the P_SystemCreationClassName property.
    */
  public String getSystemCreationClassName() throws CIMException
  {
    logger.log(Level.FINE,"getSystemCreationClassName called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_SystemCreationClassName);
     logger.log(Level.FINE,"getSystemCreationClassName will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the SystemCreationClassName property.
   *
   * @param value <code>String</code> specifying the new value to be set.
   */
  public void setSystemCreationClassName(String value) throws CIMException
  {
    logger.log(Level.FINE,"setSystemCreationClassName called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_SystemCreationClassName, value);
  }




  /**
    * Get the value of the SystemName property.
    * @return String the current value of the P_SystemName property.
    */
  public String getSystemName() throws CIMException
  {
    logger.log(Level.FINE,"getSystemName called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_SystemName);
     logger.log(Level.FINE,"getSystemName will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }




  /**
    * Get the value of the SystemLicenseNumber property.
    * @return String the current value of the P_SystemLicenseNumber property.
    */
  public String getSystemLicenseNumber() throws CIMException
  {
    logger.log(Level.FINE,"getSystemLicenseNumber called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_SystemLicenseNumber);
     logger.log(Level.FINE,"getSystemLicenseNumber will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }




  /**
    * Get the value of the Currency property.
    * @return String the current value of the P_Currency property.
    */
  public String getCurrency() throws CIMException
  {
    logger.log(Level.FINE,"getCurrency called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_Currency);
     logger.log(Level.FINE,"getCurrency will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the Currency property.
   *
   * @param value <code>String</code> specifying the new value to be set.
   */
  public void setCurrency(String value) throws CIMException
  {
    logger.log(Level.FINE,"setCurrency called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_Currency, value);
  }




  /**
    * Get the value of the ClientSpecificChangePolicy property.
    * @return String the current value of the P_ClientSpecificChangePolicy property.
    */
  public String getClientSpecificChangePolicy() throws CIMException
  {
    logger.log(Level.FINE,"getClientSpecificChangePolicy called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_ClientSpecificChangePolicy);
     logger.log(Level.FINE,"getClientSpecificChangePolicy will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the ClientSpecificChangePolicy property.
   *
   * @param value <code>String</code> specifying the new value to be set.
   */
  public void setClientSpecificChangePolicy(String value) throws CIMException
  {
    logger.log(Level.FINE,"setClientSpecificChangePolicy called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_ClientSpecificChangePolicy, value);
  }




  /**
    * Get the value of the ClientSpecificChangeMode property.
    * @return String the current value of the P_ClientSpecificChangeMode property represented internally.
    */
  public String getClientSpecificChangeMode() throws CIMException
  {
    logger.log(Level.FINE,"getClientSpecificChangeMode called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_ClientSpecificChangeMode);
     logger.log(Level.FINE,"getClientSpecificChangeMode will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
    * Get the value of the ClientSpecificChangeMode property represented externally.
    * @return String the current value of the P_ClientSpecificChangeMode property represented externally.
    */
  public String getClientSpecificChangeModeLabel() throws CIMException
  {
    logger.log(Level.FINE,"getClientSpecificChangeModeLabel called",null,null);
    // getPropertyLabel is used instead of getProperty, so this returns the label for the stored
    // ClientSpecificChangeMode value, not the value itself.
    String returnValue = this.getPropertyLabel(SLDElementNames.P_ClientSpecificChangeMode);
     logger.log(Level.FINE,"getClientSpecificChangeModeLabel will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the ClientSpecificChangeMode property.
   *
   * @param value <code>String</code> specifying the new value to be set.
   */

  public void setClientSpecificChangeMode(String value) throws CIMException
  {
    logger.log(Level.FINE,"setClientSpecificChangeMode called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_ClientSpecificChangeMode, value);
  }




  /**
    * Get the value of the CrossClientChangePolicy property.
    * @return boolean the current value of the P_CrossClientChangePolicy property.
    */
  public boolean getCrossClientChangePolicy() throws CIMException
  {
    logger.log(Level.FINE,"getCrossClientChangePolicy called",null,null);
    String sValue = this.getProperty(SLDElementNames.P_CrossClientChangePolicy);
    boolean returnValue = false;
    // The result is a primitive boolean, so callers cannot see whether the property was unset.
    // What parseCIMBoolean does with a null or unreadable value, given false as its second
    // argument, decides what is returned.
    returnValue = CIM_Util.parseCIMBoolean(sValue,false);
    logger.log(Level.FINE,"getCrossClientChangePolicy will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the CrossClientChangePolicy property.
   *
   * @param value <code>boolean</code> specifying the new value to be set.
   */
  public void setCrossClientChangePolicy(boolean value) throws CIMException
  {
    logger.log(Level.FINE,"setCrossClientChangePolicy called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_CrossClientChangePolicy, value);
  }




  /**
    * Get the value of the CrossClientChangeMode property.
    * @return String the current value of the P_CrossClientChangeMode property.
    */
  public String getCrossClientChangeMode() throws CIMException
  {
    logger.log(Level.FINE,"getCrossClientChangeMode called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_CrossClientChangeMode);
     logger.log(Level.FINE,"getCrossClientChangeMode will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
    * Get the value of the CrossClientChangeMode property represented externally.
    * @return String the current value of the P_CrossClientChangeMode property represented externally.
    */
  public String getCrossClientChangeModeLabel() throws CIMException
  {
    logger.log(Level.FINE,"getCrossClientChangeModeLabel called",null,null);
    // As with the ClientSpecificChangeMode label, this returns the label for the stored value, not
    // the value itself.
    String returnValue = this.getPropertyLabel(SLDElementNames.P_CrossClientChangeMode);
     logger.log(Level.FINE,"getCrossClientChangeModeLabel will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the CrossClientChangeMode property.
   *
   * @param value <code>String</code> specifying the new value to be set.
   */
  public void setCrossClientChangeMode(String value) throws CIMException
  {
    logger.log(Level.FINE,"setCrossClientChangeMode called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_CrossClientChangeMode, value);
  }




  /**
    * Get the value of the ClientCopyPolicy property.
    * @return String the current value of the P_ClientCopyPolicy property.
    */
  public String getClientCopyPolicy() throws CIMException
  {
    logger.log(Level.FINE,"getClientCopyPolicy called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_ClientCopyPolicy);
     logger.log(Level.FINE,"getClientCopyPolicy will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the ClientCopyPolicy property.
   *
   * @param value <code>String</code> specifying the new value to be set.
   */
  public void setClientCopyPolicy(String value) throws CIMException
  {
    logger.log(Level.FINE,"setClientCopyPolicy called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_ClientCopyPolicy, value);
  }




  /**
    * Get the value of the ClientCopyMode property.
    * @return String the current value of the P_ClientCopyMode property.
    */
  public String getClientCopyMode() throws CIMException
  {
    logger.log(Level.FINE,"getClientCopyMode called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_ClientCopyMode);
     logger.log(Level.FINE,"getClientCopyMode will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the ClientCopyMode property.
   *
   * @param value <code>String</code> specifying the new value to be set.
   */
  public void setClientCopyMode(String value) throws CIMException
  {
    logger.log(Level.FINE,"setClientCopyMode called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_ClientCopyMode, value);
  }




  /**
    * Get the value of the CATTLocked property.
    * @return boolean the current value of the P_CATTLocked property.
    */
  public boolean getCATTLocked() throws CIMException
  {
    logger.log(Level.FINE,"getCATTLocked called",null,null);
    String sValue = this.getProperty(SLDElementNames.P_CATTLocked);
    boolean returnValue = false;
    // Same conversion as getCrossClientChangePolicy: a primitive result decided by parseCIMBoolean
    // with false as its second argument.
    returnValue = CIM_Util.parseCIMBoolean(sValue,false);
    logger.log(Level.FINE,"getCATTLocked will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the CATTLocked property.
   *
   * @param value <code>boolean</code> specifying the new value to be set.
   */
  public void setCATTLocked(boolean value) throws CIMException
  {
    logger.log(Level.FINE,"setCATTLocked called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_CATTLocked, value);
  }




  /**
    * Get the value of the CATTMode property.
    * @return String the current value of the P_CATTMode property.
    */
  public String getCATTMode() throws CIMException
  {
    logger.log(Level.FINE,"getCATTMode called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_CATTMode);
     logger.log(Level.FINE,"getCATTMode will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the CATTMode property.
   *
   * @param value <code>String</code> specifying the new value to be set.
   */
  public void setCATTMode(String value) throws CIMException
  {
    logger.log(Level.FINE,"setCATTMode called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_CATTMode, value);
  }




  /**
    * Get the value of the ClientCopyLocked property.
    * @return boolean the current value of the P_ClientCopyLocked property.
    */
  public boolean getClientCopyLocked() throws CIMException
  {
    logger.log(Level.FINE,"getClientCopyLocked called",null,null);
    String sValue = this.getProperty(SLDElementNames.P_ClientCopyLocked);
    boolean returnValue = false;
    returnValue = CIM_Util.parseCIMBoolean(sValue,false);
    logger.log(Level.FINE,"getClientCopyLocked will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the ClientCopyLocked property.
   *
   * @param value <code>boolean</code> specifying the new value to be set.
   */
  public void setClientCopyLocked(boolean value) throws CIMException
  {
    logger.log(Level.FINE,"setClientCopyLocked called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_ClientCopyLocked, value);
  }




  /**
    * Get the value of the UpgradeLocked property.
    * @return boolean the current value of the P_UpgradeLocked property.
    */
  public boolean getUpgradeLocked() throws CIMException
  {
    logger.log(Level.FINE,"getUpgradeLocked called",null,null);
    String sValue = this.getProperty(SLDElementNames.P_UpgradeLocked);
    boolean returnValue = false;
    returnValue = CIM_Util.parseCIMBoolean(sValue,false);
    logger.log(Level.FINE,"getUpgradeLocked will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the UpgradeLocked property.
   *
   * @param value <code>boolean</code> specifying the new value to be set.
   */
  public void setUpgradeLocked(boolean value) throws CIMException
  {
    logger.log(Level.FINE,"setUpgradeLocked called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_UpgradeLocked, value);
  }




  /**
    * Get the value of the LastChangedOn property.
    * @return Date the current value of the P_LastChangedOn property.
    */
  public java.util.Date getLastChangedOn() throws CIMException
  {
    logger.log(Level.FINE,"getLastChangedOn called",null,null);
    String sValue = this.getProperty(SLDElementNames.P_LastChangedOn);
    java.util.Date returnValue = null;
    returnValue = CIM_Util.parseCIMDateTime(sValue);
    logger.log(Level.FINE,"getLastChangedOn will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the LastChangedOn property.
   *
   * @param value <code>java.util.Date</code> specifying the new value to be set.
   */
  public void setLastChangedOn(java.util.Date value) throws CIMException
  {
    logger.log(Level.FINE,"setLastChangedOn called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_LastChangedOn, value);
  }




  /**
    * Get the value of the LastChangedBy property.
    * @return String the current value of the P_LastChangedBy property.
    */
  public String getLastChangedBy() throws CIMException
  {
    logger.log(Level.FINE,"getLastChangedBy called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_LastChangedBy);
     logger.log(Level.FINE,"getLastChangedBy will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the LastChangedBy property.
   *
   * @param value <code>String</code> specifying the new value to be set.
   */
  public void setLastChangedBy(String value) throws CIMException
  {
    logger.log(Level.FINE,"setLastChangedBy called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_LastChangedBy, value);
  }




  /**
    * Get the value of the RoleInDevelopmentLandscape property.
    * @return String the current value of the P_RoleInDevelopmentLandscape property.
    */
  public String getRoleInDevelopmentLandscape() throws CIMException
  {
    logger.log(Level.FINE,"getRoleInDevelopmentLandscape called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_RoleInDevelopmentLandscape);
     logger.log(Level.FINE,"getRoleInDevelopmentLandscape will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the RoleInDevelopmentLandscape property.
   *
   * @param value <code>String</code> specifying the new value to be set.
   */
  public void setRoleInDevelopmentLandscape(String value) throws CIMException
  {
    logger.log(Level.FINE,"setRoleInDevelopmentLandscape called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_RoleInDevelopmentLandscape, value);
  }




  /**
    * Get the value of the Location property.
    * @return String the current value of the P_Location property.
    */
  public String getLocation() throws CIMException
  {
    logger.log(Level.FINE,"getLocation called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_Location);
     logger.log(Level.FINE,"getLocation will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the Location property.
   *
   * @param value <code>String</code> specifying the new value to be set.
   */
  public void setLocation(String value) throws CIMException
  {
    logger.log(Level.FINE,"setLocation called, value = " + String.valueOf(value) + "",null,null);
    this.setProperty(SLDElementNames.P_Location, value);
  }




  /**
    * Get the value of the LogicalSystemName property.
    * @return String the current value of the P_LogicalSystemName property.
    */
  public String getLogicalSystemName() throws CIMException
  {
    logger.log(Level.FINE,"getLogicalSystemName called",null,null);
    String returnValue = this.getProperty(SLDElementNames.P_LogicalSystemName);
     logger.log(Level.FINE,"getLogicalSystemName will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Set the value of the LogicalSystemName property and create or update the associated Logical ALE System.
   *
   * @param value <code>String</code> specifying the new value to be set.
   */

  public void setLogicalSystemName(String value) throws CIMException
  {
    logger.log(Level.FINE,"setLogicalSystemName called, value = " + String.valueOf(value) + "",null,null);
    // The property is written first. The Logical ALE System lookup and creation below then work
    // with the new value.
    this.setProperty(SLDElementNames.P_LogicalSystemName, value);
    // maintain & synchronize referenced Logical & Logical ALE Systems
    SLD_LogicalALESystem alesystem = this.getLogicalALESystem();
    // getLogicalALESystem returns null both when none is associated and when several are. Either
    // case leads into creating a new ALE system here.
    if (alesystem == null)
    {
      // getBusinessSystem also gives null unless exactly one business system is associated. Only
      // then is the ALE system created under that business system.
      SLD_BusinessSystem bs  = getBusinessSystem();
      if (bs != null)
      {
        alesystem = SLD_LogicalALESystem.createLogicalALESystem(sldclient,bs,value);
      } else {
        // Without a single business system, the client itself becomes the parent. It is saved
        // first so that it exists in the SLD before it is passed to createLogicalALESystem.
        save();
        alesystem = SLD_LogicalALESystem.createLogicalALESystem(sldclient,this,value);
      }
      // associate
      setLogicalALESystem(alesystem);
      alesystem.save();
    } else {
      // An existing single ALE system is kept and updated through changeALEName with this client.
      // No new association is created in this branch.
      alesystem.changeALEName(this);
    }
  }







  /**
   * Internal method, creating the instance in the SLDServer together with its BCSystemClient association.
   */
  @Override
  protected void createNew() throws CIMException
  {
    // super.createNew() must come first so this instance exists before the association that
    // references ciminstancename is created. parent must be set, because its reference forms the
    // GroupComponent end.
    super.createNew();
    // create associated BCSystemClient
    this.createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCSystemClient,SLDElementNames.ROLE_PartComponent,ciminstancename,SLDElementNames.ROLE_GroupComponent,parent.getInstancename()));
  }




  /**
   * Get the associated ABAP System.
   *
   * @return the associated instance of the type SLD_ABAPSystem
   * @throws com.sap.sld.api.wbem.exception.CIMException in case of errors
   */
  public SLD_ABAPSystem getABAPSystem() throws CIMException
  {
    logger.log(Level.FINE,"getABAPSystem called",null,null);
    // The cast assumes the instance reached over BCSystemClient is an SLD_ABAPSystem. Any other
    // type ends in a ClassCastException.
    SLD_ABAPSystem returnValue = (SLD_ABAPSystem)getAssociatedInstance(SLDElementNames.C_SAP_BCSystemClient, SLDElementNames.C_SAP_BCSystem);
    logger.log(Level.FINE,"getABAPSystem will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }







  /**
   * Saves this instance; if a logical system name is set, the associated Logical ALE Systems are updated.
   */
  @Override
  public void save() throws CIMException
  {
    // The base save runs first, so the stored client carries its current values before the Logical
    // ALE Systems are updated from it.
    super.save();

    String ALEName = this.getLogicalSystemName();
    // A null or empty logical system name skips the update, and the associated ALE systems are
    // left as they are.
    if (!(ALEName == null || ALEName.length() == 0))
    {
      // Update Logical ALE Systems
      java.util.List<SLD_LogicalALESystem> aleSystems = getLogicalALESystems();
      java.util.Iterator<SLD_LogicalALESystem> aleSystemsIt = aleSystems.iterator();
      while (aleSystemsIt.hasNext())
      {
        SLD_LogicalALESystem aleSystem = aleSystemsIt.next();
        aleSystem.changeALEName(this);
      }
    }
  }






  /**
   * Removes this instance from the SLDServer, together with the associated Logical ALE Systems.
   */
  @Override
  public void remove() throws CIMException
  {
    logger.log(Level.FINE,"remove called",null,null);
      // remove associated logical Systems
    java.util.List<SLD_LogicalALESystem> LogicalALESystems = getLogicalALESystems();
    // The ALE systems are collected and removed before super.remove(), so the association lookup
    // runs against an instance that still exists. Each one goes through its own remove, so the ALE
    // systems are deleted, not just unlinked.
    java.util.Iterator<SLD_LogicalALESystem> iter = LogicalALESystems.iterator();
    while (iter.hasNext())
    {
      SLD_LogicalALESystem system = iter.next();
      system.remove();
    }
    super.remove();
  }




  /**
   * Get associated Business Systems
   *
   * @return java.util.List of the associated instances of the type SLD_BusinessSystem
   * @throws com.sap.sld.api.wbem.exception.CIMException in case of errors
   */
  public java.util.List<SLD_BusinessSystem> getBusinessSystems() throws CIMException
  {
    logger.log(Level.FINE,"getBusinessSystems called",null,null);
    java.util.List<SLD_BusinessSystem> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_BusinessSystemViewedBCClient, SLDElementNames.C_SAP_BusinessSystem);
    logger.log(Level.FINE,"getBusinessSystems will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }


  /**
   * Get associated Business System
   *
   * @return the associated instance of the type SLD_BusinessSystem, or null unless exactly one is associated
   * @throws com.sap.sld.api.wbem.exception.CIMException in case of errors
   */
  public SLD_BusinessSystem getBusinessSystem() throws CIMException
  {
    logger.log(Level.FINE,"getBusinessSystem called",null,null);
    java.util.List<SLD_BusinessSystem> businesssystems = getBusinessSystems();
    SLD_BusinessSystem returnValue = null;
    // Zero and several associated business systems both give null. Only getBusinessSystems tells
    // these cases apart.
    if (businesssystems.size() == 1)
    {
      returnValue = businesssystems.get(0);
    }
    logger.log(Level.FINE,"getBusinessSystem will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }






  /**
   * Associate this client with a Logical ALE System given by the provided parameter
   */
  public void setLogicalALESystem(SLD_LogicalALESystem ptarget) throws CIMException
  {
    logger.log(Level.DEBUG,"setLogicalALESystem called, target = " + String.valueOf(ptarget),null,null);
    // Both ends are saved before the association is built, so both references denote instances in
    // the SLD. ptarget must not be null: a null target fails at ptarget.save() after this client
    // has already been saved.
    this.save();
    ptarget.save();
    // associate both instances by ALESystemViewedBCClient
    this.createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_ALESystemViewedBCClient,
          SLDElementNames.ROLE_SystemElement,ciminstancename,
          SLDElementNames.ROLE_SameElement,ptarget.getInstancename()));
  }



  /**
   * Get the associated Logical ALE Systems
   *
   * @return java.util.List of the associated instances of the type SLD_LogicalALESystem
   * @throws com.sap.sld.api.wbem.exception.CIMException in case of errors
   * @see #setLogicalALESystem
   */
  public java.util.List<SLD_LogicalALESystem> getLogicalALESystems() throws CIMException
  {
    logger.log(Level.FINE,"getLogicalALESystems called",null,null);
    // The role pair limits the lookup to associations where this client is the SystemElement and
    // the ALE system the SameElement. These are the same roles setLogicalALESystem writes.
    java.util.List<SLD_LogicalALESystem> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_ALESystemViewedBCClient, SLDElementNames.C_SAP_LogicalALESystem, SLDElementNames.ROLE_SystemElement,SLDElementNames.ROLE_SameElement);
    logger.log(Level.FINE,"getLogicalALESystems will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Get associated Logical ALE System
   *
   * @return the associated instance of the type SLD_LogicalALESystem, or null unless exactly one is associated
   * @throws com.sap.sld.api.wbem.exception.CIMException in case of errors
   * @see #setLogicalALESystem
   */
  public SLD_LogicalALESystem getLogicalALESystem() throws CIMException
  {
    logger.log(Level.FINE,"getLogicalALESystem called",null,null);
    java.util.List<SLD_LogicalALESystem> alesystems = getLogicalALESystems();
    SLD_LogicalALESystem returnValue = null;
    // Zero and several associated ALE systems both give null. Only getLogicalALESystems tells
    // these cases apart.
    if (alesystems.size() == 1)
    {
      returnValue = alesystems.get(0);
    }
    logger.log(Level.FINE,"getLogicalALESystem will return value = " + String.valueOf(returnValue),null,null);
    return returnValue;
  }

  /**
   * Delete the associations of this client to Logical ALE Systems.
   *
   * @throws com.sap.sld.api.wbem.exception.CIMException in case of errors
   */

  public void removeLogicalALESystem() throws CIMException
  {
    logger.log(Level.DEBUG,"removeLogicalALESystem called",null,null);
    // Only the association instances are deleted here. The Logical ALE Systems themselves stay in
    // the SLD, unlike in remove(). An empty list leaves nothing to do.
    java.util.List<CIMReference> assocRefs = sldclient.referenceNames(ciminstancename,SLDElementNames.C_SAP_ALESystemViewedBCClient,SLDElementNames.ROLE_SystemElement);
    for (int i=0; i < assocRefs.size(); i++)
    {
      CIMReference assocRef = assocRefs.get(i);
      sldclient.deleteInstance(assocRef);
    }
  }



  /**
   * Make the client a child of another ABAP system.
   *
   * @param pabapsystem The ABAP system to which the BC client is to move to.
   * @param pClientNumber The new client number.
   * @throws com.sap.sld.api.wbem.exception.CIMException in case of errors
   * @see #move
   */
  protected void rename(SLD_ABAPSystem pabapsystem, String pClientNumber) throws CIMException
  {
    // A transient client has no instance in the SLD yet. Only the local property values and the
    // parent link change here, and nothing is sent to the SLD.
    if (isNew())
    {
      parent = pabapsystem; // relink the transient object
      getCIMInstance().setValue(SLDElementNames.P_ClientNumber,pClientNumber);
      getCIMInstance().setValue(SLDElementNames.P_SystemName,pabapsystem.getName());
      getCIMInstance().setValue(SLDElementNames.P_SystemLicenseNumber,pabapsystem.getSystemNumber());
    }
    else
    {
      // For a persisted client the key properties change. A CIM instance is identified by its
      // keys, so an explicit rename follows instead of a plain property update.
      checkValid();
      setProperty(SLDElementNames.P_ClientNumber,pClientNumber);
      setProperty(SLDElementNames.P_SystemName,pabapsystem.getName());
      setProperty(SLDElementNames.P_SystemLicenseNumber,pabapsystem.getSystemNumber());
      // The old reference is kept before ciminstancename is replaced. renameInstance needs both
      // the reference the SLD still knows and the instance that carries the new key values.
      CIMReference oldReference = ciminstancename;
      // The new reference is built from the client number and system name just written to the key
      // properties. They are added in the order of the Name compound key rule, so the reference
      // and the stored properties describe the same key.
      this.ciminstancename = composeReference(sldclient.getTargetNamespace(), pClientNumber, pabapsystem.getName());
      // rename the instance in the SLD from the old to the new reference
      sldclient.renameInstance(oldReference,getCIMInstance(),false,false,true,false);
    }
  }

}
