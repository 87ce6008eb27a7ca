package com.sap.sld.api.std.name;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Date;
import java.util.List;

/**
 * Wraps one instance of the CIM class C_SAP_AllowedNamespacePrefix, the class that
 * getAllNamespacePrefixs queries. NamespaceHandle, NamespaceClassName and Name have getters only.
 * NamespaceHandle is part of the instance name, so moveObjectServer changes it by renaming the
 * instance rather than through setProperty.
 */
public class SLD_NamespacePrefix
extends BaseSystem {
  /**
   * The logger to be used by this class.
   */
  private static final Logger logger = Logger.getLogger(SLD_NamespacePrefix.class.getName());
  
  /**
   * Creates a new instance of this class, based on a CIM object path.
   * @param client The WBEMClient used for communication with the SLD.
   * @param instancename reference of the instance this  object represents.
   */
  public SLD_NamespacePrefix(WBEMClient client, CIMReference instancename) {
    super(client, instancename);
  }
  
  /**
   * Creates a new instance of this class, based on a CIM object.
   * @param client The WBEMClient used for communication with the SLD.
   * @param object instance this SLD object represents.
   * @throws CIMException  Thrown if something fails.
   */
  public SLD_NamespacePrefix(WBEMClient client, CIMObjectWithReference object)
  throws CIMException {
    super(client, object);
  }
  
  /**
   * Initializes an instance of this class for a derived class. Only used by derived classes.
   * @param client The WBEMClient used for communication with the SLD.
   * @param cimClassName Name of the class this SLD object is based on.
   */
  protected SLD_NamespacePrefix(WBEMClient client, ElementName cimClassName)
  throws CIMException {
    // For derived classes: the CIM class name comes from the subclass instead of from an existing
    // object or path.
    super(client, cimClassName);
  }
  
  /**
   * Initializes an instance of this class for a derived class. Only used by derived classes.
   * @param client The WBEMClient used for communication with the SLD.
   * @param cimClassName Name of the class this SLD object is based on.
   * @param parent The parent instance of this derived instance.
   */
  protected SLD_NamespacePrefix(WBEMClient client, ElementName cimClassName, BaseSystem parent)
  throws CIMException {
    // As above, and additionally links the new instance to the given parent.
    super(client, cimClassName, parent);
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
    // The property is stored as a CIM datetime string and is converted to a java.util.Date here.
    // setInstallDate passes a Date to setProperty and leaves the conversion back to it.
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
   * Get value of property 'NamespaceHandle'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public String getNamespaceHandle()
  throws CIMException {
    logger.log(Level.FINE, "getNamespaceHandle called", null, null);
    String returnValue = getProperty(SLDElementNames.P_NamespaceHandle);
    logger.log(Level.FINE, "getNamespaceHandle will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Get value of property 'NamespaceClassName'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public String getNamespaceClassName()
  throws CIMException {
    logger.log(Level.FINE, "getNamespaceClassName called", null, null);
    String returnValue = getProperty(SLDElementNames.P_NamespaceClassName);
    logger.log(Level.FINE, "getNamespaceClassName will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Get value of property 'Name'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public String getName()
  throws CIMException {
    logger.log(Level.FINE, "getName called", null, null);
    String returnValue = getProperty(SLDElementNames.P_Name);
    logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Get value of property 'Owner'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public String getOwner()
  throws CIMException {
    logger.log(Level.FINE, "getOwner called", null, null);
    String returnValue = getProperty(SLDElementNames.P_Owner);
    logger.log(Level.FINE, "getOwner will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Set value of property 'Owner'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setOwner(String value)
  throws CIMException {
    logger.log(Level.FINE, "setOwner called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_Owner, value);
  }
  
  /**
   * Get value of property 'UsedByGenerator'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public boolean getUsedByGenerator()
  throws CIMException {
    logger.log(Level.FINE, "getUsedByGenerator called", null, null);
    String sValue = getProperty(SLDElementNames.P_UsedByGenerator);
    // The property is read as a string and parsed, with false handed to the parser. The result is
    // a primitive boolean, so unlike the String getters this one never returns null.
    boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
    logger.log(Level.FINE, "getUsedByGenerator will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Set value of property 'UsedByGenerator'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setUsedByGenerator(boolean value)
  throws CIMException {
    logger.log(Level.FINE, "setUsedByGenerator called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_UsedByGenerator, value);
  }
  
  /**
   * Get value of property 'ReservedForOthers'.
    * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public boolean getReservedForOthers()
  throws CIMException {
    logger.log(Level.FINE, "getReservedForOthers called", null, null);
    String sValue = getProperty(SLDElementNames.P_ReservedForOthers);
    // Same parsing as getUsedByGenerator: a string property parsed with false and returned as a
    // primitive.
    boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
    logger.log(Level.FINE, "getReservedForOthers will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Set value of property 'ReservedForOthers'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setReservedForOthers(boolean value)
  throws CIMException {
    logger.log(Level.FINE, "setReservedForOthers called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_ReservedForOthers, value);
  }
  
  /**
   * Get value of property 'Company'.
   * @return The property value.
   * @throws CIMException Thrown if something fails.
   */
  public String getCompany()
  throws CIMException {
    logger.log(Level.FINE, "getCompany called", null, null);
    String returnValue = getProperty(SLDElementNames.P_Company);
    logger.log(Level.FINE, "getCompany will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Set value of property 'Company'.
   * @param value: The value to be set.
   * @throws CIMException Thrown if something fails.
   */
  public void setCompany(String value)
  throws CIMException {
    logger.log(Level.FINE, "setCompany called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_Company, value);
  }
  
  /**
   * Single-instance lookup; always returns null.
   * @param client The WBEMClient used for communication with the SLD.
   * @return Always null.
   * @throws CIMException Thrown if something fails.
   */
  public static SLD_NamespacePrefix getNamespacePrefix(WBEMClient client)
  throws CIMException {
    logger.log(Level.FINE, "getNamespacePrefix called, client = " + client + "", null, null);
    SLD_NamespacePrefix returnValue = null;
    logger.log(Level.FINE, "getNamespacePrefix will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Get all instances of this class in the CIM namespace.
   * @param client The WBEMClient used for communication with the SLD.
   * @param getCIMComplete Whether the CIMComplete option is used.
   * @return All instances of this class in the CIM namespace.
   * @throws CIMException Thrown if something fails.
   */
  public static List<SLD_NamespacePrefix> getAllNamespacePrefixs(WBEMClient client, boolean getCIMComplete)
  throws CIMException {
    logger.log(Level.FINE, "getAllNamespacePrefixs called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);
    // Queries instances of C_SAP_AllowedNamespacePrefix. getCIMComplete is passed through
    // unchanged to BaseSystem.getAllInstances.
    List<SLD_NamespacePrefix> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_AllowedNamespacePrefix, getCIMComplete);
    logger.log(Level.FINE, "getAllNamespacePrefixs will return value = " + returnValue, null, null);
    return returnValue;
  }
  
  /**
   * Get all instances of this class in the CIM namespace, with the CIMComplete option active.
   * @param client The WBEMClient used for communication with the SLD.
   * @return All instances of this class in the CIM namespace.
   * @throws CIMException Thrown if something fails.
   */
  public static List<SLD_NamespacePrefix> getAllNamespacePrefixs(WBEMClient client)
  throws CIMException {
    // Defaults getCIMComplete to true, so this overload always requests the CIMComplete option.
    return getAllNamespacePrefixs(client, true);
  }
  
  /**
   * Points every prefix whose namespace handle is on the old object server to the new one.
   */
  public static void moveObjectServer(WBEMClient wbemclient, List<SLD_NamespacePrefix> prefixes, String oldObjectServerName, String newObjectServerName) throws CIMException {
		// Prefixes are handled one at a time in list order, each with its own server calls. A
		// CIMException on one prefix stops the loop and leaves the earlier prefixes already moved.
		// An empty list does nothing. The SLD_NamespacePrefix objects in the list are not updated
		// here, so their instance names still hold the old path afterwards.
		for (SLD_NamespacePrefix namespacePrefix : prefixes) {
			CIMReference instancename = namespacePrefix.getInstancename();
			// NamespaceHandle is a key value in the prefix's own instance name, and it holds
			// another object path as text. Parsing it into a CIMReference makes its host readable
			// and replaceable.
			CIMReference namespacehandle = new CIMReference(instancename.getValue(SLDElementNames.P_NamespaceHandle));
			// This is an exact, case-sensitive string match on the host. Handles on any other
			// server are left alone.
			if (namespacehandle.getHost().toString().equals(oldObjectServerName)) {
				logger.debug("Moving prefix {0} to new object server {1}",
						new Object[]{namespacePrefix, newObjectServerName});
				// Only the parsed reference changes here. instancename still carries the old
				// handle, and it is used below to find and replace the instance.
				namespacehandle.setHost(new ElementName(newObjectServerName));
				// The complete instance is read, not just the key path, so every property goes
				// into the rename. The cast to CIMInstance allows setValue below.
				CIMInstance instance = (CIMInstance) WBEMClientUtil.getInstanceComplete(wbemclient, instancename).getWritable();
				// Because NamespaceHandle is a key, writing it changes the object path. A plain
				// property update cannot move the instance to a new path, so renameInstance is
				// used below.
				instance.setValue(SLDElementNames.P_NamespaceHandle, namespacehandle.toString());
				// The old path names the instance to replace, and the changed instance supplies
				// the new key and all other properties.
				wbemclient.renameInstance(instancename, instance, true, true, true, true);
			}
		}
  }
  
}
