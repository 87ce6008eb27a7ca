/*
 * Wraps an SAP_ComputerSystem CIM instance reached through a WBEMClient, and builds on BaseSystem
 * for storage, renaming and association lookups. The static factories either build a new local
 * instance keyed by CreationClassName and Name, or look up existing ones by those same two keys.
 * Typed getters and setters read and write single properties through the inherited getProperty and
 * setProperty, turning date and numeric strings into Java values via CIM_Util. The add methods
 * write host association instances with this system as Antecedent and the target as Dependent, and
 * each matching get method reads them back through the same association class. move first renames
 * the system, then moves each supplied element that belongs to it.
 */
package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.land.SLD_SuppliedElements;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Date;
import java.util.List;

/**
 * Model Element Name: SAP_ComputerSystem
 * It extends com.sap.sld.api.std.impl.BaseSystem and implements the specifics of the SAP_ComputerSystem class.
 * See implementation of com.sap.sld.api.std.impl.BaseSystem for details, especially BaseSystem.save() and BaseSystem.delete().
*/
public class SLD_ComputerSystem extends BaseSystem {

  /**
   * Static, so every instance and the static factories write to this one logger; accessors and
   * factories log at FINE, while the add methods log at DEBUG.
   */
  private static final Logger logger = Logger.getLogger(SLD_ComputerSystem.class.getName());     //initialize SLD logger

  //*****************************************************************************************************************
  // Constructors
  //*****************************************************************************************************************


  public SLD_ComputerSystem(WBEMClient client, CIMReference reference) {
    // Wraps an instance already identified by the given reference and hands that reference
    // unchanged to BaseSystem, setting no keys here; getComputerSystem uses this path only after
    // client.exists has confirmed the reference.
    super(client, reference);
  }


  /**
   * Builds the wrapper from an object that carries both instance data and its reference, passing
   * it straight to BaseSystem; any CIMException raised there propagates to the caller.
   */
  public SLD_ComputerSystem(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException {
    super(client, objectWithReference);
  }

  /**
   * Constructor for subclasses with different class names
   */
  protected SLD_ComputerSystem(WBEMClient client, ElementName cimClassName) throws CIMException {
    // Lets a subclass bind its own CIM class name instead of SAP_ComputerSystem; unlike the Name
    // constructor below, no key properties are filled in here, so setting them is left to the
    // subclass.
    super(client, cimClassName);
  }

  /**
   * Constructor for subclasses with different class names and given BaseSystem as parent
   */
  protected SLD_ComputerSystem(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException {
    // Same as the class-name constructor, but a BaseSystem parent is also passed up to the
    // superclass; no key properties are set here either.
    super(client, cimClassName, parent);
  }

  /**
   * This protected constructor is used by the factory method createComputerSystem() and by move()
   */
  protected SLD_ComputerSystem(WBEMClient client, String Name) throws CIMException {

    // Starts a fresh instance of SAP_ComputerSystem on the client side; per the factory comment it
    // exists only locally until saved. The two key values set next must stay in step with the two
    // keys getComputerSystem puts on its lookup reference, or a system saved from here could not
    // be found again by its name.
    super(client, SLDElementNames.C_SAP_ComputerSystem);
    //set keys
    this.getCIMInstance().setValue(SLDElementNames.P_CreationClassName,SLDElementNames.C_SAP_ComputerSystem.toString());
    // Name is the only key supplied by the caller; move passes the new host name here, so the
    // replacement object already carries the new key when it reaches rename. No null or empty
    // check is made on Name.
    this.getCIMInstance().setValue(SLDElementNames.P_Name,Name);

  }


  //*****************************************************************************************************************
  // Implementation of abstract methods
  //*****************************************************************************************************************

  /**
   * This method is for internal use (enhanced CompoundKey and Naming concepts)
   */
  @Override
  protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
  }


  /**
   * This method is for internal use (enhanced CompoundKey and Naming concepts)
   */
  @Override
  protected void defineCaptionRule(CaptionRule captionRule) {

    // Only the Name property is registered for caption generation, so the caption follows the host
    // name alone; defineCompoundKeyRules above leaves its list untouched, so no compound key rules
    // are defined for this class.
    captionRule.addPropertyElement(SLDElementNames.P_Name);     //the property that should be used for Caption generation
  }


  //*****************************************************************************************************************
  // Custom methods
  //*****************************************************************************************************************


public void move(String HostName) throws CIMException {

  //rename of ComputerSystem itself
    SLD_ComputerSystem newcomputersystem = new SLD_ComputerSystem(sldclient, HostName);
    // A new, unsaved wrapper keyed by HostName is built with the same inherited sldclient and
    // handed to rename, which gets the target key from it. Rename runs before the supplied
    // elements are read, so the lookup that follows goes through the inherited key-instance method
    // after the rename has already taken place.
    rename(newcomputersystem);

  //get all Supplied Elements = all Technical Systems that belong to the Computer System to be moved
    List<SLD_SuppliedElements> suppelements = getAllSuppliedElementsCollectionForKeyInstance();

    // Each element's move is called with its own current supplier name and vendor, so those values
    // are carried over unchanged. An empty list makes the loop do nothing. A CIMException from one
    // element ends the loop and leaves the method, so the rename above has already happened and
    // later elements in the list are not processed.
    for (SLD_SuppliedElements cat : suppelements) {
            // move each supplied element, keeping its supplier name and vendor
            cat.move(cat.getSupplierName(), cat.getSupplierVendor());
    }

  }
  
  //*****************************************************************************************************************
  // Getter and Setter methods for setting and retrieving CIM property values and array values
  //*****************************************************************************************************************

  public Date getInstallDate() throws CIMException {

    logger.log(Level.FINE, "getInstallDate called", null, null);
    String sValue = getProperty(SLDElementNames.P_InstallDate);
    // The stored CIM datetime string is turned into a java.util.Date by CIM_Util.parseCIMDateTime,
    // so the caller never handles the raw CIM text.
    Date returnValue = CIM_Util.parseCIMDateTime(sValue);

    // Both log messages are built by string concatenation before logger.log runs, so the text is
    // assembled even when FINE output is off; every accessor below follows the same pattern.
    logger.log(Level.FINE, "getInstallDate will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setInstallDate(Date value) throws CIMException {

    logger.log(Level.FINE, "setInstallDate called, value = " + value + "", null, null);
    // The Date object itself goes to whichever inherited setProperty overload accepts it;
    // getInstallDate reads the value back by parsing the stored string.
    setProperty(SLDElementNames.P_InstallDate, value);
  }

  public String getStatus() throws CIMException {

    logger.log(Level.FINE, "getStatus called", null, null);
    // Returned exactly as stored, with no parsing, unlike the date and numeric getters in this
    // class.
    String returnValue = getProperty(SLDElementNames.P_Status);

    logger.log(Level.FINE, "getStatus will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setStatus(String value) throws CIMException {

    logger.log(Level.FINE, "setStatus called, value = " + value + "", null, null);
    // String setters hand the value to setProperty unchanged; no null check, trimming or
    // validation happens in this class before the write.
    setProperty(SLDElementNames.P_Status, value);
  }

  public String getName() throws CIMException {

    logger.log(Level.FINE, "getName called", null, null);
    // Name is a key property set only by the Name constructor; this class has no setter for it,
    // and changing it goes through move, which builds a wrapper with the new key and renames to
    // it.
    String returnValue = getProperty(SLDElementNames.P_Name);

    logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
    return returnValue;
  }

  public String getPrimaryOwnerContact() throws CIMException {

    logger.log(Level.FINE, "getPrimaryOwnerContact called", null, null);
    String returnValue = getProperty(SLDElementNames.P_PrimaryOwnerContact);

    logger.log(Level.FINE, "getPrimaryOwnerContact will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setPrimaryOwnerContact(String value) throws CIMException {

    logger.log(Level.FINE, "setPrimaryOwnerContact called, value = " + value + "", null, null);
    // Owner contact and owner name are two separate properties with independent setters, so
    // updating one leaves the other as it was.
    setProperty(SLDElementNames.P_PrimaryOwnerContact, value);
  }

  public String getPrimaryOwnerName() throws CIMException {

    logger.log(Level.FINE, "getPrimaryOwnerName called", null, null);
    String returnValue = getProperty(SLDElementNames.P_PrimaryOwnerName);

    logger.log(Level.FINE, "getPrimaryOwnerName will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setPrimaryOwnerName(String value) throws CIMException {

    logger.log(Level.FINE, "setPrimaryOwnerName called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_PrimaryOwnerName, value);
  }

  public String getNameFormat() throws CIMException {

    logger.log(Level.FINE, "getNameFormat called", null, null);
    String returnValue = getProperty(SLDElementNames.P_NameFormat);

    logger.log(Level.FINE, "getNameFormat will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setNameFormat(String value) throws CIMException {

    logger.log(Level.FINE, "setNameFormat called, value = " + value + "", null, null);
    // Written as plain text through setProperty; no format check is made against the value held in
    // Name.
    setProperty(SLDElementNames.P_NameFormat, value);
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

  public String getMachineType() throws CIMException {

    logger.log(Level.FINE, "getMachineType called", null, null);
    String returnValue = getProperty(SLDElementNames.P_MachineType);

    logger.log(Level.FINE, "getMachineType will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setMachineType(String value) throws CIMException {

    logger.log(Level.FINE, "setMachineType called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_MachineType, value);
  }

  public String getOpSys() throws CIMException {

    logger.log(Level.FINE, "getOpSys called", null, null);
    String returnValue = getProperty(SLDElementNames.P_OpSys);

    logger.log(Level.FINE, "getOpSys will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setOpSys(String value) throws CIMException {

    logger.log(Level.FINE, "setOpSys called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_OpSys, value);
  }

  public String getOpSysRelease() throws CIMException {

    logger.log(Level.FINE, "getOpSysRelease called", null, null);
    String returnValue = getProperty(SLDElementNames.P_OpSysRelease);

    logger.log(Level.FINE, "getOpSysRelease will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setOpSysRelease(String value) throws CIMException {

    logger.log(Level.FINE, "setOpSysRelease called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_OpSysRelease, value);
  }

  public String getOpSysBits() throws CIMException {

    logger.log(Level.FINE, "getOpSysBits called", null, null);
    String returnValue = getProperty(SLDElementNames.P_OpSysBits);

    logger.log(Level.FINE, "getOpSysBits will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setOpSysBits(String value) throws CIMException {

    logger.log(Level.FINE, "setOpSysBits called, value = " + value + "", null, null);
    // Kept as a String in both directions, even though the getter's name suggests a count; no
    // numeric conversion is applied here.
    setProperty(SLDElementNames.P_OpSysBits, value);
  }

  public String getIPAddress() throws CIMException {

    logger.log(Level.FINE, "getIPAddress called", null, null);
    String returnValue = getProperty(SLDElementNames.P_IPAddress);

    logger.log(Level.FINE, "getIPAddress will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setIPAddress(String value) throws CIMException {

    logger.log(Level.FINE, "setIPAddress called, value = " + value + "", null, null);
    // Stored as plain text; no address syntax check is made before setProperty.
    setProperty(SLDElementNames.P_IPAddress, value);
  }

  public long getPhysicalRAMInMB() throws CIMException {
    logger.log(Level.FINE, "getPhysicalRAMInMB called", null, null);
    String sValue = getProperty(SLDElementNames.P_PhysicalRAMInMB);
    // The raw string is converted by CIM_Util.parseCIMLong with 0L as its second argument, so the
    // getter always returns a primitive long rather than a possibly null String; getVirtualRAMInMB
    // takes the same path.
    long returnValue = CIM_Util.parseCIMLong(sValue, 0L);
    logger.log(Level.FINE, "getPhysicalRAMInMB will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setPhysicalRAMInMB(long value) throws CIMException {
    logger.log(Level.FINE, "setPhysicalRAMInMB called, value = " + value + "", null, null);
    // The long goes to the numeric setProperty overload; no range check is made, so zero or
    // negative sizes are written as given.
    setProperty(SLDElementNames.P_PhysicalRAMInMB, value);
  }

  public long getVirtualRAMInMB() throws CIMException {
    logger.log(Level.FINE, "getVirtualRAMInMB called", null, null);
    String sValue = getProperty(SLDElementNames.P_VirtualRAMInMB);
    long returnValue = CIM_Util.parseCIMLong(sValue, 0L);
    logger.log(Level.FINE, "getVirtualRAMInMB will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setVirtualRAMInMB(long value) throws CIMException {
    logger.log(Level.FINE, "setVirtualRAMInMB called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_VirtualRAMInMB, value);
  }

  public int getNumberOfCPUs() throws CIMException {
    logger.log(Level.FINE, "getNumberOfCPUs called", null, null);
    String sValue = getProperty(SLDElementNames.P_NumberOfCPUs);
    // parseCIMInteger gets 0 as its second argument; the same call is used by getCPURate,
    // getCPUCache and getResetCapability, so each of these four getters returns a primitive int.
    int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
    logger.log(Level.FINE, "getNumberOfCPUs will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setNumberOfCPUs(int value) throws CIMException {
    logger.log(Level.FINE, "setNumberOfCPUs called, value = " + value + "", null, null);
    // The int is handed to setProperty unchanged; no range check is made, so zero or negative
    // counts are written as given.
    setProperty(SLDElementNames.P_NumberOfCPUs, value);
  }

  public String getPerformanceInSAPS() throws CIMException {

    logger.log(Level.FINE, "getPerformanceInSAPS called", null, null);
    // Handled as a String in both directions with no numeric parsing, unlike the CPU count, rate
    // and cache accessors around it.
    String returnValue = getProperty(SLDElementNames.P_PerformanceInSAPS);

    logger.log(Level.FINE, "getPerformanceInSAPS will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setPerformanceInSAPS(String value) throws CIMException {

    logger.log(Level.FINE, "setPerformanceInSAPS called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_PerformanceInSAPS, value);
  }

  public int getCPURate() throws CIMException {
    logger.log(Level.FINE, "getCPURate called", null, null);
    String sValue = getProperty(SLDElementNames.P_CPURate);
    int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
    logger.log(Level.FINE, "getCPURate will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setCPURate(int value) throws CIMException {
    logger.log(Level.FINE, "setCPURate called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_CPURate, value);
  }

  public int getCPUCache() throws CIMException {
    logger.log(Level.FINE, "getCPUCache called", null, null);
    String sValue = getProperty(SLDElementNames.P_CPUCache);
    int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
    logger.log(Level.FINE, "getCPUCache will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setCPUCache(int value) throws CIMException {
    logger.log(Level.FINE, "setCPUCache called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_CPUCache, value);
  }

  public String getCPUType() throws CIMException {

    logger.log(Level.FINE, "getCPUType called", null, null);
    String returnValue = getProperty(SLDElementNames.P_CPUType);

    logger.log(Level.FINE, "getCPUType will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setCPUType(String value) throws CIMException {

    logger.log(Level.FINE, "setCPUType called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_CPUType, value);
  }

  public String getMachineCategory() throws CIMException {

    logger.log(Level.FINE, "getMachineCategory called", null, null);
    String returnValue = getProperty(SLDElementNames.P_MachineCategory);

    logger.log(Level.FINE, "getMachineCategory will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setMachineCategory(String value) throws CIMException {

    logger.log(Level.FINE, "setMachineCategory called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_MachineCategory, value);
  }

  public String getOpSysCategory() throws CIMException {

    logger.log(Level.FINE, "getOpSysCategory called", null, null);
    String returnValue = getProperty(SLDElementNames.P_OpSysCategory);

    logger.log(Level.FINE, "getOpSysCategory will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setOpSysCategory(String value) throws CIMException {

    logger.log(Level.FINE, "setOpSysCategory called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_OpSysCategory, value);
  }

  public String getVendorRelease() throws CIMException {

    logger.log(Level.FINE, "getVendorRelease called", null, null);
    String returnValue = getProperty(SLDElementNames.P_VendorRelease);

    logger.log(Level.FINE, "getVendorRelease will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setVendorRelease(String value) throws CIMException {

    logger.log(Level.FINE, "setVendorRelease called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_VendorRelease, value);
  }

  public int getResetCapability() throws CIMException {
    logger.log(Level.FINE, "getResetCapability called", null, null);
    String sValue = getProperty(SLDElementNames.P_ResetCapability);
    int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
    logger.log(Level.FINE, "getResetCapability will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setResetCapability(int value) throws CIMException {
    logger.log(Level.FINE, "setResetCapability called, value = " + value + "", null, null);
    // Written as a primitive int through setProperty; getResetCapability reads it back through
    // parseCIMInteger with 0 as its second argument.
    setProperty(SLDElementNames.P_ResetCapability, value);
  }

  public String[] getOtherIdentifyingInfoArray() throws CIMException {

    logger.log(Level.FINE, "getOtherIdentifyingInfoArray called", null, null);
    // Array-valued properties go through the inherited getPropertyArray rather than getProperty.
    // The FINE message concatenates the array reference, which in Java prints the array's type and
    // identity hash, not its elements.
    String[] returnValue = getPropertyArray(SLDElementNames.PA_OtherIdentifyingInfo);

    logger.log(Level.FINE, "getOtherIdentifyingInfoArray will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setOtherIdentifyingInfoArray(String[] value) throws CIMException {

    logger.log(Level.FINE, "setOtherIdentifyingInfoArray called, value = " + value + "", null, null);
    // The whole array is passed to setPropertyArray in a single call;
    // getIdentifyingDescriptionsArray and its setter below work the same way on their own
    // property.
    setPropertyArray(SLDElementNames.PA_OtherIdentifyingInfo, value);
  }

  public String[] getIdentifyingDescriptionsArray() throws CIMException {

    logger.log(Level.FINE, "getIdentifyingDescriptionsArray called", null, null);
    String[] returnValue = getPropertyArray(SLDElementNames.PA_IdentifyingDescriptions);

    logger.log(Level.FINE, "getIdentifyingDescriptionsArray will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void setIdentifyingDescriptionsArray(String[] value) throws CIMException {

    logger.log(Level.FINE, "setIdentifyingDescriptionsArray called, value = " + value + "", null, null);
    setPropertyArray(SLDElementNames.PA_IdentifyingDescriptions, value);
  }


  //*****************************************************************************************************************
  // Static factory methods for creating and retrieving SAP_ComputerSystem instances
  //*****************************************************************************************************************



   /**
    * Use this factory method to create a new instance of "this" class.
    * When calling this method, the CIMInstance will already be created, but not yet saved in the server,
    * so you might still manipulate Properties locally (without consequences for server).
    */
    public static SLD_ComputerSystem createComputerSystem(WBEMClient client, String Name) throws com.sap.sld.api.wbem.exception.CIMException {
      logger.log(Level.FINE, "createComputerSystem called, client = " + client + ", Name = " + Name+ "", null, null);
  
       // Only the Name constructor runs here and it sets both keys locally; no existence check is
       // made, so a Name that is already on the server is not detected at this point, while
       // getComputerSystem is the lookup counterpart.
       SLD_ComputerSystem returnValue = new SLD_ComputerSystem(client, Name);
  
       logger.log(Level.FINE, "createComputerSystem will return value = " + returnValue, null, null);
       return returnValue;
    }



   /**
    * Use this factory method to retrieve an existing instance of "this" class; returns null if it does not exist.
    */
    public static SLD_ComputerSystem getComputerSystem(WBEMClient client, String Name) throws com.sap.sld.api.wbem.exception.CIMException {
      
      logger.log(Level.FINE, "getComputerSystem called, client = " + client + ", Name = " + Name+ "", null, null);
  
       // The reference is built in the client's target namespace with null as its first argument
       // and SAP_ComputerSystem as its class; the two keys added next identify one instance within
       // that class.
       CIMReference ref = new CIMReference(null, client.getTargetNamespace(), SLDElementNames.C_SAP_ComputerSystem);     // 'this' class element name
       ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING, SLDElementNames.C_SAP_ComputerSystem.toString()));     // 'this' class element name (key property - CreationClassName)
       // Both keys mirror those set by the Name constructor: CreationClassName holds the class
       // name as text and Name holds the caller's value, each typed as CIMType.STRING.
       ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, Name));     //key property 1
  
      // client.exists is asked first, so a missing system yields null instead of an exception, and
      // a wrapper is built only for a reference the client has confirmed.
      SLD_ComputerSystem returnValue = client.exists(ref) ? new SLD_ComputerSystem(client, ref) : null;
  
       logger.log(Level.FINE, "getComputerSystem will return value = " + returnValue, null, null);
       return returnValue;
    }


    public static List<SLD_ComputerSystem> getAllComputerSystems(WBEMClient client, boolean getCIMComplete) throws com.sap.sld.api.wbem.exception.CIMException {
      logger.log(Level.FINE, "getAllComputerSystems called, client = " + client + ", getCIMComplete = " + getCIMComplete+ "", null, null);
      // The class-wide query is delegated to BaseSystem.getAllInstances for SAP_ComputerSystem,
      // with getCIMComplete passed through unchanged.
      List<SLD_ComputerSystem> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_ComputerSystem, getCIMComplete);
      logger.log(Level.FINE, "getAllComputerSystems will return value = " + returnValue, null, null);
      return returnValue;
    }



    public static List<SLD_ComputerSystem> getAllComputerSystems(WBEMClient client) throws com.sap.sld.api.wbem.exception.CIMException {
       // A call without the flag therefore runs the same query as getAllComputerSystems(client,
       // true).
       return SLD_ComputerSystem.getAllComputerSystems(client, true);     //use getCIMComplete by default
    }



  //*****************************************************************************************************************
  // Association related methods
  //*****************************************************************************************************************


  public void addABAPApplicationServer(SLD_ABAPApplicationServer target) throws com.sap.sld.api.wbem.exception.CIMException {

    logger.log(Level.DEBUG, "addABAPApplicationServer called, target = " + target + "", null, null);

    // The association instance puts this system's instance name in the Antecedent role and the
    // target's in the Dependent role, then writes it with createInstance; nothing is saved
    // beforehand, and no duplicate check is made, so a second call for the same target issues a
    // second createInstance.
    createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCApplicationServerHost, SLDElementNames.ROLE_Antecedent, this.ciminstancename, SLDElementNames.ROLE_Dependent, target.getInstancename()));
  }

      public List<SLD_ABAPApplicationServer> getABAPApplicationServers() throws com.sap.sld.api.wbem.exception.CIMException {

        logger.log(Level.FINE, "getABAPApplicationServers called", null, null);
        // Reads back through the same association class that addABAPApplicationServer writes,
        // limited to the SAP_BCApplicationServer result class; each later get method pairs with
        // its add method in this way.
        List<SLD_ABAPApplicationServer> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_BCApplicationServerHost, SLDElementNames.C_SAP_BCApplicationServer);
        logger.log(Level.FINE, "getABAPApplicationServers will return value = " + returnValue, null, null);
        return returnValue;
      }


  public void addMessageServer(SLD_ABAPMessageServer target) throws com.sap.sld.api.wbem.exception.CIMException {

    logger.log(Level.DEBUG, "addMessageServer called, target = " + target + "", null, null);

    // Same pattern as addABAPApplicationServer, using the message server host association; both
    // endpoints are used as given, without saving them first.
    createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCMessageServerHost, SLDElementNames.ROLE_Antecedent, this.ciminstancename, SLDElementNames.ROLE_Dependent, target.getInstancename()));
  }

      public List<SLD_ABAPMessageServer> getMessageServers() throws com.sap.sld.api.wbem.exception.CIMException {

        logger.log(Level.FINE, "getMessageServers called", null, null);
        List<SLD_ABAPMessageServer> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_BCMessageServerHost, SLDElementNames.C_SAP_BCMessageServer);
        logger.log(Level.FINE, "getMessageServers will return value = " + returnValue, null, null);
        return returnValue;
      }


  public void addJ2EEInstance(SLD_J2EEInstance target) throws com.sap.sld.api.wbem.exception.CIMException {

    logger.log(Level.DEBUG, "addJ2EEInstance called, target = " + target + "", null, null);

    // Links this host to a J2EE engine instance; getJ2EEInstances reads the link back through the
    // same association class.
    createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_J2EEEngineInstanceHost, SLDElementNames.ROLE_Antecedent, this.ciminstancename, SLDElementNames.ROLE_Dependent, target.getInstancename()));
  }

      public List<SLD_J2EEInstance> getJ2EEInstances() throws com.sap.sld.api.wbem.exception.CIMException {

        logger.log(Level.FINE, "getJ2EEInstances called", null, null);
        List<SLD_J2EEInstance> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_J2EEEngineInstanceHost, SLDElementNames.C_SAP_J2EEEngineInstance);
        logger.log(Level.FINE, "getJ2EEInstances will return value = " + returnValue, null, null);
        return returnValue;
      }


  public void addJ2EENode(SLD_J2EENode target) throws com.sap.sld.api.wbem.exception.CIMException {

    logger.log(Level.DEBUG, "addJ2EENode called, target = " + target + "", null, null);

    // Cluster nodes use their own host association class, separate from the engine-instance
    // association written by addJ2EEInstance above.
    createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_J2EEEngineClusterNodeHost, SLDElementNames.ROLE_Antecedent, this.ciminstancename, SLDElementNames.ROLE_Dependent, target.getInstancename()));
  }

      public List<SLD_J2EENode> getJ2EENodes() throws com.sap.sld.api.wbem.exception.CIMException {

        logger.log(Level.FINE, "getJ2EENodes called", null, null);
        List<SLD_J2EENode> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_J2EEEngineClusterNodeHost, SLDElementNames.C_SAP_J2EEEngineClusterNode);
        logger.log(Level.FINE, "getJ2EENodes will return value = " + returnValue, null, null);
        return returnValue;
      }


  public void addApplicationSystem(SLD_ApplicationSystem target) throws com.sap.sld.api.wbem.exception.CIMException {

    logger.log(Level.DEBUG, "addApplicationSystem called, target = " + target + "", null, null);

    // Links this host to an application system through its own host association;
    // getApplicationSystems reads it back with the SAP_ApplicationSystem result class.
    createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_ApplicationSystemHost, SLDElementNames.ROLE_Antecedent, this.ciminstancename, SLDElementNames.ROLE_Dependent, target.getInstancename()));
  }

      public List<SLD_ApplicationSystem> getApplicationSystems() throws com.sap.sld.api.wbem.exception.CIMException {

        logger.log(Level.FINE, "getApplicationSystems called", null, null);
        List<SLD_ApplicationSystem> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_ApplicationSystemHost, SLDElementNames.C_SAP_ApplicationSystem);
        logger.log(Level.FINE, "getApplicationSystems will return value = " + returnValue, null, null);
        return returnValue;
      }


  public void addApplicationSystemInstance(SLD_ApplicationSystemInstance target) throws com.sap.sld.api.wbem.exception.CIMException {

    logger.log(Level.DEBUG, "addApplicationSystemInstance called, target = " + target, null, null);

    this.save();
    // Unlike the other add methods, both endpoints are saved before the association is created,
    // this system first and then the target, so the association refers to instances written
    // through save rather than only local ones.
    target.save();
    createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_AppSysInstanceHost, SLDElementNames.ROLE_Antecedent, this.ciminstancename, SLDElementNames.ROLE_Dependent, target.getInstancename()));
  }

      public SLD_ApplicationSystemInstance getApplicationSystemInstance() throws com.sap.sld.api.wbem.exception.CIMException {

        logger.log(Level.FINE, "getApplicationSystemInstance called", null, null);
        // A single associated instance is fetched and cast to SLD_ApplicationSystemInstance; a
        // null result passes through the cast unchanged, while an object of another type would
        // raise ClassCastException here.
        SLD_ApplicationSystemInstance returnValue = (SLD_ApplicationSystemInstance)getAssociatedInstance(SLDElementNames.C_SAP_AppSysInstanceHost, SLDElementNames.C_SAP_ApplicationSystemInstance);
        logger.log(Level.FINE, "getApplicationSystemInstance will return value = " + returnValue, null, null);
        return returnValue;
      }

}
