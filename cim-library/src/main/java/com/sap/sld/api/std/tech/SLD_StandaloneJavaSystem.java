package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.xi.SLD_BusinessSystem;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.List;

/**
 
Class SLD_StandaloneJavaSystem represents the SAP system DataObject
SAPSys_StandaloneJavaSystem.
*/
public class SLD_StandaloneJavaSystem extends SLD_ApplicationSystem
{
    /**
    Logger for this class.
     
     @see Logger
    */
    private static final Logger logger =
    Logger.getLogger(SLD_StandaloneJavaSystem.class.getName());
    
    
    /**
    Constructs a SLD_StandaloneJavaSystem object having the given CIMReference
    ciminstancename.
     
     @see #ciminstancename
    */
    public SLD_StandaloneJavaSystem( WBEMClient client, CIMReference ciminstancename)
    {
        super(client, ciminstancename);
    }
    
    /**
    Constructs a SLD_StandaloneJavaSystem object from the given
    CIMObjectWithReference realcopy.
     
     @see #ciminstancename
     @see CIMObjectWithReference
    */
    public SLD_StandaloneJavaSystem(WBEMClient client, CIMObjectWithReference realcopy) throws CIMException
    {
        super(client, realcopy);
    }
    
    /**
    Constructs a SLD_StandaloneJavaSystem object having the given class name
    cimClassName.
     
     @see ElementName
    */
    protected SLD_StandaloneJavaSystem(WBEMClient client, ElementName cimClassName) throws CIMException
    {
        
        super(client, cimClassName);
    }
    
    /**
    Constructs a SLD_StandaloneJavaSystem object having the given class name
    cimClassName under the given parent object parent.
     
    @see BaseSystem
    @see ElementName
    */
    protected SLD_StandaloneJavaSystem(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException
    {
        super(client, cimClassName, parent);
    }
    
    /**
    Constructs a SLD_StandaloneJavaSystem object with its
    TechnicalSystemIdentification and SystemHome set to the given
    Strings TechnicalSystemIdentification and SystemHome respectively.
     
     @see CIMInstance
    */
    protected SLD_StandaloneJavaSystem(WBEMClient client, String TechnicalSystemIdentification, String SystemHome) throws CIMException
    {
        // The class name is fixed to C_SAP_StandaloneJavaSystem, so this constructor always builds
        // an instance of exactly that class, never of a subclass.
        super(client, SLDElementNames.C_SAP_StandaloneJavaSystem);
        //Set Creation class name
        getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_StandaloneJavaSystem.toString());
        // TechnicalSystemIdentification and SystemHome are the two parts of the Name key, so after
        // this constructor the instance holds everything the key is composed from. The values go
        // only into the instance returned by getCIMInstance(). This constructor calls neither save
        // nor createInstance, and it passes null values on without checking them.
        getCIMInstance().setValue(SLDElementNames.P_TechnicalSystemIdentification, TechnicalSystemIdentification);
        getCIMInstance().setValue(SLDElementNames.P_SystemHome, SystemHome);
    }
    
    
    /*********************************************************** Compound Keys ***************************************************************************/
    /**
    Returns an object of class CompoundKeyRule corresponding to the Compound
    Key 'Name'; num pieces = 2; (TechnicalSystemIdentification, SystemHome)
     
     @see CompoundKeyRule
    */
    private static CompoundKeyRule getNameCompoundKeyRule()
    {
        // Name has two parts, TechnicalSystemIdentification first and SystemHome second. These are
        // the same pair the String constructor fills in and the caption shows. Changing the parts
        // or their order changes how Name is composed.
        CompoundKeyRule NameCompoundKey = new CompoundKeyRule(SLDElementNames.P_Name);
        
        // This Compound Key consists of:
        // 1: TechnicalSystemIdentification & SystemHome
        
        //TechnicalSystemIdentification
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_TechnicalSystemIdentification);
        
        //System Home
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_SystemHome);
        
        CompoundKeyRule returnValue = NameCompoundKey;
        return returnValue;
    }
    
    /**
    Populates the input List object with the compound key rules corresponding to
    this class. In this case, the 'Name' compound key rule (see
    getNameCompoundKeyRule()) is added.
     
     @see List
     @see #getNameCompoundKeyRule
    */
    @Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys)
    {
        // Appends to the list the caller passes in. This class adds only the Name key.
        compoundKeys.add(getNameCompoundKeyRule());
    }
    
    /******************************************************** End Compound Keys ***************************************************************************/
    
    /*********************************************************** Caption Rules ***************************************************************************/
    /**
    Sets the caption rule for this class: the caption is built as
    "TechnicalSystemIdentification on SystemHome".
     
     @see CaptionRule
    */
    @Override
    protected void defineCaptionRule(CaptionRule captionRule)
    {
        // Caption example: TechnicalSystemIdentification J2E and SystemHome host01 give the
        // caption "J2E on host01" described above. The literal "on" carries no spaces of its own.
        captionRule.addPropertyElement(SLDElementNames.P_TechnicalSystemIdentification);
        captionRule.addStringElement("on");
        captionRule.addPropertyElement(SLDElementNames.P_SystemHome);
        
    }
    /******************************************************** End Caption Rules ***************************************************************************/
    
    
    /*********************************************************** Properties ***************************************************************************/
    /**
    Corresponds to the property Name of class SAPSys_StandaloneJavaSystem.
    */
    @Override
    public String getName() throws CIMException {
        
        logger.log(Level.FINE,"getName called",null,null);
        // This class has no setter for Name. It is set through its two parts,
        // TechnicalSystemIdentification and SystemHome.
        String returnValue = getProperty(SLDElementNames.P_Name);
        logger.log(Level.FINE,"getName will return value = " + returnValue,null,null);
        return returnValue;
    }
    
    /**
    Corresponds to the property SystemHome of class SAPSys_StandaloneJavaSystem.
    */
    public String getSystemHome() throws CIMException {
        
        logger.log(Level.FINE,"getSystemHome called",null,null);
        String returnValue = getProperty(SLDElementNames.P_SystemHome);
        logger.log(Level.FINE,"getSystemHome will return value = " + returnValue,null,null);
        return returnValue;
    }
    
    /**
    Corresponds to the property SystemHome of class SAPSys_StandaloneJavaSystem.
    */
    public void setSystemHome(String value) throws CIMException
    {
        
        logger.log(Level.FINE,"setSystemHome called, value = " + value + "",null,null);
        setProperty(SLDElementNames.P_SystemHome, value);
    }
    
    /**
    Corresponds to the property TechnicalSystemIdentification of class
    SAPSys_StandaloneJavaSystem.
    */
    public String getTechnicalSystemIdentification() throws CIMException {
        
        logger.log(Level.FINE,"getTechnicalSystemIdentification called",null,null);
        String returnValue = getProperty(SLDElementNames.P_TechnicalSystemIdentification);
        logger.log(Level.FINE,"getTechnicalSystemIdentification will return value = " + returnValue,null,null);
        return returnValue;
    }
    
    /**
    Corresponds to the property TechnicalSystemIdentification of class
    SAPSys_StandaloneJavaSystem.
    */
    public void setTechnicalSystemIdentification(String value) throws CIMException
    {
        
        logger.log(Level.FINE,"setTechnicalSystemIdentification called, value = " + value + "",null,null);
        setProperty(SLDElementNames.P_TechnicalSystemIdentification, value);
    }
    
    /**
    Corresponds to the property ApplicationName of class
    SAPSys_StandaloneJavaSystem.
    */
    public String getApplicationName() throws CIMException {
        
        logger.log(Level.FINE,"getApplicationName called",null,null);
        String returnValue = getProperty(SLDElementNames.P_ApplicationName);
        logger.log(Level.FINE,"getApplicationName will return value = " + returnValue,null,null);
        return returnValue;
    }
    
    /**
    Corresponds to the property ApplicationName of class
    SAPSys_StandaloneJavaSystem.
    */
    public void setApplicationName(String value) throws CIMException
    {
        
        logger.log(Level.FINE,"setApplicationName called, value = " + value + "",null,null);
        setProperty(SLDElementNames.P_ApplicationName, value);
    }
    
    /**
    Corresponds to the property Roles of class SAPSys_StandaloneJavaSystem.
    */
    @Override
    public String[] getRolesArray() throws CIMException {
        
        logger.log(Level.FINE,"getRolesArray called",null,null);
        String[] returnValue = getPropertyArray(SLDElementNames.PA_Roles);
        logger.log(Level.FINE,"getRolesArray will return value = " + returnValue,null,null);
        return returnValue;
    }
    
    /**
    Corresponds to the property Roles of class SAPSys_StandaloneJavaSystem.
    */
    @Override
    public void setRolesArray(String[] value) throws CIMException
    {
        
        logger.log(Level.FINE,"setRolesArray called, value = " + value + "",null,null);
        setPropertyArray(SLDElementNames.PA_Roles, value);
    }
    /******************************************************* End Properties ***************************************************************************/
    
    
    /*********************************************************** Static Methods ***************************************************************************/
    /**
    Creates a SLD_StandaloneJavaSystem object based on the given input client,
    TechnicalSystemIdentification and SystemHome, and returns the created
    object.
     
     @see WBEMClient
     @see SLD_StandaloneJavaSystem
    */
    public static SLD_StandaloneJavaSystem createStandaloneJavaSystem(WBEMClient client, String TechnicalSystemIdentification, String SystemHome) throws CIMException {
        
        logger.log(Level.FINE,"createStandaloneJavaSystem called, " + "client = " + client + ", " + "TechnicalSystemIdentification = " + TechnicalSystemIdentification + ", " + "SystemHome = " + SystemHome + "",null,null);
        // Public way to reach the protected String constructor. The returned object has its key
        // parts set, but this method does not save it.
        SLD_StandaloneJavaSystem returnValue = new SLD_StandaloneJavaSystem(client, TechnicalSystemIdentification, SystemHome);
        logger.log(Level.FINE,"createStandaloneJavaSystem will return value = " + returnValue,null,null);
        return returnValue;
    }
    
    /**
    Returns a List object containing the SLD_StandaloneJavaSystem objects based
    on the input WBEMClient object client and the boolean getCIMComplete.
     
     @see List
     @see WBEMClient
    */
    public static List<SLD_StandaloneJavaSystem> getAllStandaloneJavaSystems(WBEMClient client, boolean getCIMComplete) throws CIMException {
        
        logger.log(Level.FINE,"getAllStandaloneJavaSystems called, client = " + client + ", getCIMComplete = " + getCIMComplete + "",null,null);
        List<SLD_StandaloneJavaSystem> returnValue = BaseSystem.getAllInstances( client, SLDElementNames.C_SAP_StandaloneJavaSystem, getCIMComplete);
        logger.log(Level.FINE,"getAllStandaloneJavaSystems will return value = " + returnValue,null,null);
        return returnValue;
    }
    
    /**
    Returns a List object containing the SLD_StandaloneJavaSystem objects based
    on the input WBEMClient object client.
     
     @see List
     @see WBEMClient
    */
    public static List<SLD_StandaloneJavaSystem> getAllStandaloneJavaSystems(WBEMClient client) throws CIMException {
        // This short form always asks for complete instances, with getCIMComplete true.
        return getAllStandaloneJavaSystems(client, true);
    }
    
    /******************************************************** End Static Methods ***************************************************************************/
    
    
    /*********************************************************** Associations ***************************************************************************/
    public void addBusinessSystem(SLD_BusinessSystem target) throws CIMException {
        
        logger.log(Level.DEBUG,"addBusinessSystem called, target = " + target + "",null,null);
        // Both ends are saved before the association is built, because it refers to each of them
        // by instance name. A failure while saving target leaves this system saved but not linked.
        save();
        target.save();
        // This system takes the SystemElement role and the business system the SameElement role.
        // getBusinessSystems reads the same association class back, from this system's side.
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BusinessSystemViewedStandaloneJavaSystem, SLDElementNames.ROLE_SystemElement, ciminstancename, SLDElementNames.ROLE_SameElement, target.getInstancename()));
    }
    
    @Override
    public List<SLD_BusinessSystem> getBusinessSystems() throws CIMException {
        
        logger.log(Level.FINE,"getBusinessSystems called",null,null);
        // Only partners of class C_SAP_BusinessSystem are returned. The list element type is taken
        // from the declared return type.
        List<SLD_BusinessSystem> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_BusinessSystemViewedStandaloneJavaSystem, SLDElementNames.C_SAP_BusinessSystem);
        logger.log(Level.FINE,"getBusinessSystems will return value = " + returnValue,null,null);
        return returnValue;
    }
    /******************************************************** End Associations ***************************************************************************/
    
    /******************************************************** Business Logic ***************************************************************************/
    // Exports this system together with its application system host associations
    @Override
    public List<CIMReference> getExportList() throws CIMException {
        // The list starts with this system's own reference, so it always has at least one entry,
        // even when no associations exist.
        List<CIMReference> exportlist = new ArrayList<CIMReference>();
        CIMReference javasystem = getInstancename();
        exportlist.add(javasystem);
        // Only associators and references through C_SAP_ApplicationSystemHost are added. Business
        // system links made by addBusinessSystem are not part of this export list.
        addAssociatorAndReferenceNames(exportlist, javasystem, SLDElementNames.C_SAP_ApplicationSystemHost,null);
        return exportlist;
    }
    /******************************************************** End Business Logic ************************************************************************/
    
}
