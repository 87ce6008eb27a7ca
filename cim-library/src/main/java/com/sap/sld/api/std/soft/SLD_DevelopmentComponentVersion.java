/*
 * Wraps one development component version record held in a CIM repository, read and written
 * through the WBEMClient passed to each constructor and the BaseSystem helpers getProperty,
 * setProperty, createInstance and the associated-instance lookups. Each typed accessor maps one
 * SLDElementNames property to a Java value and logs the call and its result. Where needed, it
 * turns repository text into a Date or a boolean. A new record is built with the five-argument
 * constructor, which fills its identifying properties, and createNew then links it to its parent
 * development component through a membership association. Links to software component versions are
 * added and listed through a separate part-of association.
 */
package com.sap.sld.api.std.soft;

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

import java.util.Date;
import java.util.List;

/**
 * Adds no compound key or caption rules of its own, because both rule hooks below are empty
 * overrides.
 */
public class SLD_DevelopmentComponentVersion extends BaseSystem 
{
  /**
   * One logger is shared by every instance. Each accessor builds its message string before
   * logger.log is called, so the concatenation happens even when FINE output is off.
   */
  private static final Logger logger = Logger.getLogger(SLD_DevelopmentComponentVersion.class.getName());


  /**
   * Wraps an existing record named by reference, passing both arguments unchanged to BaseSystem;
   * no property is set here.
   */
  public SLD_DevelopmentComponentVersion(WBEMClient client, CIMReference reference)    
  {
    super(client, reference);
  }

  /**
   * Wraps a record delivered together with its reference; unlike the reference-only form, this one
   * may throw CIMException from the superclass.
   */
  public SLD_DevelopmentComponentVersion(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException    
  {
    super(client, objectWithReference);
  }  

  /**
   * Protected, so only this package and subclasses can start a record of a given CIM class through
   * this form.
   */
  protected SLD_DevelopmentComponentVersion(WBEMClient client, ElementName cimClassName) throws CIMException    
  {
    super(client, cimClassName);
  }  

  /**
   * Same as the class-name form but also hands a parent to BaseSystem; createNew later reads a
   * parent field when it builds the membership link.
   */
  protected SLD_DevelopmentComponentVersion(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException    
  {
    super(client, cimClassName, parent);
  }  

  /**
   * Starts a new record of class C_SAP_DevelopmentComponent under the given development component.
   * Name, Vendor and Version are stored exactly as passed. getElementTypeID, getName, getVendor
   * and getVersion have no setters, so this constructor is the only place in this class that
   * writes those four properties.
   */
  protected SLD_DevelopmentComponentVersion(WBEMClient client, SLD_DevelopmentComponent parent, String Name, String Vendor, String Version) throws CIMException    
  {
    super(client, SLDElementNames.C_SAP_DevelopmentComponent, parent);
    // Fixed literal: every version made through this constructor reports "0" from
    // getElementTypeID.
    getCIMInstance().setValue(SLDElementNames.P_ElementTypeID,"0");
    getCIMInstance().setValue(SLDElementNames.P_Name,Name);
    getCIMInstance().setValue(SLDElementNames.P_Vendor,Vendor);
    getCIMInstance().setValue(SLDElementNames.P_Version,Version);
  }  

  /**
   * Empty override: adds nothing to compoundKeys, so the list the caller passes comes back
   * unchanged.
   */
  protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) 
  {
  }
  
  /**
   * Empty override: leaves captionRule exactly as it was received.
   */
  protected void defineCaptionRule(CaptionRule captionRule)
  {
  }

  /**
   * Reads the stored CIM datetime text and converts it with CIM_Util.parseCIMDateTime; how empty
   * or missing text maps to a Date is decided by that helper.
   */
  public Date getInstallDate() throws CIMException
  {
    logger.log(Level.FINE, "getInstallDate called", null, null);
    String sValue = getProperty(SLDElementNames.P_InstallDate);
    Date returnValue = CIM_Util.parseCIMDateTime(sValue);
    logger.log(Level.FINE, "getInstallDate will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  /**
   * Hands the Date to setProperty as is; its conversion to stored text, including the handling of
   * null, happens there.
   */
  public void setInstallDate(Date value) throws CIMException
  {
    logger.log(Level.FINE, "setInstallDate called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_InstallDate, value);
  }
	
  /**
   * Plain string accessor pattern used by most properties below: log the call, read the raw
   * property text through getProperty, then log and return it without conversion or validation.
   */
  public String getStatus() throws CIMException
  {
    logger.log(Level.FINE, "getStatus called", null, null);
    String returnValue = getProperty(SLDElementNames.P_Status);
    logger.log(Level.FINE, "getStatus will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  /**
   * Setter pattern used below: log the new value, then pass it straight to setProperty under the
   * matching property name; no range or format check is done here.
   */
  public void setStatus(String value) throws CIMException
  {
    logger.log(Level.FINE, "setStatus called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_Status, value);
  }
	
  public String getProductionState() throws CIMException
  {
    logger.log(Level.FINE, "getProductionState called", null, null);
    String returnValue = getProperty(SLDElementNames.P_ProductionState);
    logger.log(Level.FINE, "getProductionState will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public void setProductionState(String value) throws CIMException
  {
    logger.log(Level.FINE, "setProductionState called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_ProductionState, value);
  }
	
  /**
   * Read-only in this class, like getVendor, getName and getVersion; the value comes from the
   * creation constructor or from the repository.
   */
  public String getElementTypeID() throws CIMException
  {
    logger.log(Level.FINE, "getElementTypeID called", null, null);
    String returnValue = getProperty(SLDElementNames.P_ElementTypeID);
    logger.log(Level.FINE, "getElementTypeID will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public String getVendor() throws CIMException
  {
    logger.log(Level.FINE, "getVendor called", null, null);
    String returnValue = getProperty(SLDElementNames.P_Vendor);
    logger.log(Level.FINE, "getVendor will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public String getName() throws CIMException
  {
    logger.log(Level.FINE, "getName called", null, null);
    String returnValue = getProperty(SLDElementNames.P_Name);
    logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public String getVersion() throws CIMException
  {
    logger.log(Level.FINE, "getVersion called", null, null);
    String returnValue = getProperty(SLDElementNames.P_Version);
    logger.log(Level.FINE, "getVersion will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public String getType() throws CIMException
  {
    logger.log(Level.FINE, "getType called", null, null);
    String returnValue = getProperty(SLDElementNames.P_Type);
    logger.log(Level.FINE, "getType will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public void setType(String value) throws CIMException
  {
    logger.log(Level.FINE, "setType called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_Type, value);
  }
	
  public String getHierarchyType() throws CIMException
  {
    logger.log(Level.FINE, "getHierarchyType called", null, null);
    String returnValue = getProperty(SLDElementNames.P_HierarchyType);
    logger.log(Level.FINE, "getHierarchyType will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public void setHierarchyType(String value) throws CIMException
  {
    logger.log(Level.FINE, "setHierarchyType called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_HierarchyType, value);
  }
	
  /**
   * Boolean getters convert the property text with CIM_Util.parseCIMBoolean, passing false as its
   * second argument; the result is a primitive, so callers never receive null.
   */
  public boolean getUnicodeEnabled() throws CIMException
  {
    logger.log(Level.FINE, "getUnicodeEnabled called", null, null);
    String sValue = getProperty(SLDElementNames.P_UnicodeEnabled);
    boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
    logger.log(Level.FINE, "getUnicodeEnabled will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  /**
   * The primitive boolean goes to setProperty, which decides how it is stored as text.
   */
  public void setUnicodeEnabled(boolean value) throws CIMException
  {
    logger.log(Level.FINE, "setUnicodeEnabled called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_UnicodeEnabled, value);
  }
	
  public boolean getIsInternal() throws CIMException
  {
    logger.log(Level.FINE, "getIsInternal called", null, null);
    String sValue = getProperty(SLDElementNames.P_IsInternal);
    boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
    logger.log(Level.FINE, "getIsInternal will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public void setIsInternal(boolean value) throws CIMException
  {
    logger.log(Level.FINE, "setIsInternal called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_IsInternal, value);
  }
	
  /**
   * Returned as one raw string; any list structure inside it is not split or parsed here.
   */
  public String getContainedObjectList() throws CIMException
  {
    logger.log(Level.FINE, "getContainedObjectList called", null, null);
    String returnValue = getProperty(SLDElementNames.P_ContainedObjectList);
    logger.log(Level.FINE, "getContainedObjectList will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public void setContainedObjectList(String value) throws CIMException
  {
    logger.log(Level.FINE, "setContainedObjectList called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_ContainedObjectList, value);
  }
	
  public String getOwner() throws CIMException
  {
    logger.log(Level.FINE, "getOwner called", null, null);
    String returnValue = getProperty(SLDElementNames.P_Owner);
    logger.log(Level.FINE, "getOwner will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public void setOwner(String value) throws CIMException
  {
    logger.log(Level.FINE, "setOwner called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_Owner, value);
  }
	
  public String getNativeLanguage() throws CIMException
  {
    logger.log(Level.FINE, "getNativeLanguage called", null, null);
    String returnValue = getProperty(SLDElementNames.P_NativeLanguage);
    logger.log(Level.FINE, "getNativeLanguage will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public void setNativeLanguage(String value) throws CIMException
  {
    logger.log(Level.FINE, "setNativeLanguage called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_NativeLanguage, value);
  }
	
  public String getTranslationDomain() throws CIMException
  {
    logger.log(Level.FINE, "getTranslationDomain called", null, null);
    String returnValue = getProperty(SLDElementNames.P_TranslationDomain);
    logger.log(Level.FINE, "getTranslationDomain will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public void setTranslationDomain(String value) throws CIMException
  {
    logger.log(Level.FINE, "setTranslationDomain called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_TranslationDomain, value);
  }
	
  public String getRuntimeType() throws CIMException
  {
    logger.log(Level.FINE, "getRuntimeType called", null, null);
    String returnValue = getProperty(SLDElementNames.P_RuntimeType);
    logger.log(Level.FINE, "getRuntimeType will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public void setRuntimeType(String value) throws CIMException
  {
    logger.log(Level.FINE, "setRuntimeType called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_RuntimeType, value);
  }
	
  public String getSpecificationName() throws CIMException
  {
    logger.log(Level.FINE, "getSpecificationName called", null, null);
    String returnValue = getProperty(SLDElementNames.P_SpecificationName);
    logger.log(Level.FINE, "getSpecificationName will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public void setSpecificationName(String value) throws CIMException
  {
    logger.log(Level.FINE, "setSpecificationName called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_SpecificationName, value);
  }
	
  public String getSpecificationVersion() throws CIMException
  {
    logger.log(Level.FINE, "getSpecificationVersion called", null, null);
    String returnValue = getProperty(SLDElementNames.P_SpecificationVersion);
    logger.log(Level.FINE, "getSpecificationVersion will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public void setSpecificationVersion(String value) throws CIMException
  {
    logger.log(Level.FINE, "setSpecificationVersion called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_SpecificationVersion, value);
  }
	
  public String getDeliveryType() throws CIMException
  {
    logger.log(Level.FINE, "getDeliveryType called", null, null);
    String returnValue = getProperty(SLDElementNames.P_DeliveryType);
    logger.log(Level.FINE, "getDeliveryType will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public void setDeliveryType(String value) throws CIMException
  {
    logger.log(Level.FINE, "setDeliveryType called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_DeliveryType, value);
  }
	
  /**
   * Same boolean pattern as getUnicodeEnabled and getIsInternal, with false passed to
   * parseCIMBoolean.
   */
  public boolean getIsBuiltExternal() throws CIMException
  {
    logger.log(Level.FINE, "getIsBuiltExternal called", null, null);
    String sValue = getProperty(SLDElementNames.P_IsBuiltExternal);
    boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
    logger.log(Level.FINE, "getIsBuiltExternal will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public void setIsBuiltExternal(boolean value) throws CIMException
  {
    logger.log(Level.FINE, "setIsBuiltExternal called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_IsBuiltExternal, value);
  }
	
  public String getResponsible() throws CIMException
  {
    logger.log(Level.FINE, "getResponsible called", null, null);
    String returnValue = getProperty(SLDElementNames.P_Responsible);
    logger.log(Level.FINE, "getResponsible will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public void setResponsible(String value) throws CIMException
  {
    logger.log(Level.FINE, "setResponsible called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_Responsible, value);
  }
	
  public String getApplicationArea() throws CIMException
  {
    logger.log(Level.FINE, "getApplicationArea called", null, null);
    String returnValue = getProperty(SLDElementNames.P_ApplicationArea);
    logger.log(Level.FINE, "getApplicationArea will return value = " + returnValue, null, null);
    return returnValue;
  }
	
  public void setApplicationArea(String value) throws CIMException
  {
    logger.log(Level.FINE, "setApplicationArea called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_ApplicationArea, value);
  }
	
  /**
   * Runs the base creation first and creates the membership association only if that step returns
   * without a CIMException. The association names this record as Member by ciminstancename and the
   * parent's instance name as Collection. For this reason, parent must be non-null, or a
   * NullPointerException is thrown after super.createNew has already completed.
   */
  protected void createNew() throws CIMException
  {
    super.createNew();
    
    createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_MemberOfDevCompLine,SLDElementNames.ROLE_Member, ciminstancename,SLDElementNames.ROLE_Collection, parent.getInstancename()));
  }  
  
	
  /**
   * Follows the C_SAP_MemberOfDevCompLine association to an instance of
   * C_SAP_DevelopmentComponentLine and casts it. An object of another Java type would make the
   * cast throw ClassCastException, while null passes through the cast unchanged.
   */
  public SLD_DevelopmentComponent getDevelopmentComponent() throws CIMException {
    logger.log(Level.FINE, "getDevelopmentComponent called", null, null);
    SLD_DevelopmentComponent returnValue = (SLD_DevelopmentComponent)getAssociatedInstance(SLDElementNames.C_SAP_MemberOfDevCompLine, SLDElementNames.C_SAP_DevelopmentComponentLine);
    logger.log(Level.FINE, "getDevelopmentComponent will return value = " + returnValue, null, null);
    return returnValue;
  }  
  /**
   * Links this version as PartComponent and target as GroupComponent in a
   * C_SAP_SoftwareComponentDevComp association; unlike the other methods, it logs at DEBUG. A null
   * target is logged as "null" and then fails with NullPointerException at
   * target.getInstancename(). Calling twice with the same target requests a second identical
   * association, and whether that is rejected is left to createInstance.
   */
  public void addSoftwareComponentVersion(SLD_SoftwareComponentVersion target) throws CIMException {
    logger.log(Level.DEBUG, "addSoftwareComponentVersion called, target = " + target + "", null, null);
    
    createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_SoftwareComponentDevComp,SLDElementNames.ROLE_PartComponent, ciminstancename,SLDElementNames.ROLE_GroupComponent,
                     target.getInstancename()));
  
    
  }  
  
	
  /**
   * Reads the association written by addSoftwareComponentVersion, asking getAssociatedInstances
   * for C_SAP_SoftwareComponent instances linked through C_SAP_SoftwareComponentDevComp. The list
   * is returned as delivered, with no copy or filtering here.
   */
  public List<SLD_SoftwareComponentVersion> getSoftwareComponentVersions() throws CIMException {
    logger.log(Level.FINE, "getSoftwareComponentVersions called", null, null);
    List<SLD_SoftwareComponentVersion> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_SoftwareComponentDevComp, SLDElementNames.C_SAP_SoftwareComponent);
    logger.log(Level.FINE, "getSoftwareComponentVersions will return value = " + returnValue, null, null);
    return returnValue;
  } 
}
