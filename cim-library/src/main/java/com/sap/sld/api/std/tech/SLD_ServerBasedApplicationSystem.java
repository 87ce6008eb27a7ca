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

import java.util.List;

/**
 
Class SLD_ServerBasedApplicationSystem represents the SAP system DataObject
SAPSys_ServerBasedApplicationSystem.
*/
public class SLD_ServerBasedApplicationSystem extends SLD_ApplicationSystem
{
    /**
    Logger for this class.
     
     @see Logger
    */
    private static final Logger logger =
    Logger.getLogger(SLD_ServerBasedApplicationSystem.class.getName());
    
    /**
    Constructs a SLD_ServerBasedApplicationSystem object having the given
    CIMReference ciminstancename.
     
     @see #ciminstancename
    */
    public SLD_ServerBasedApplicationSystem(WBEMClient client , CIMReference ciminstancename)
    {
        super(client, ciminstancename);
    }
    
    /**
    Constructs a SLD_ServerBasedApplicationSystem object from the given
    CIMObjectWithReference realcopy.
     
     @see #ciminstancename
     @see CIMObjectWithReference
    */
    public SLD_ServerBasedApplicationSystem(WBEMClient client, CIMObjectWithReference realcopy) throws CIMException
    {
        super(client, realcopy);
    }
    
    /**
    Constructs a SLD_ServerBasedApplicationSystem object having the given
    class name cimClassName.
     
     @see ElementName
    */
    protected SLD_ServerBasedApplicationSystem(WBEMClient client, ElementName cimClassName) throws CIMException
    {
        
        super(client, cimClassName);
    }
    
    /**
    Constructs a SLD_ServerBasedApplicationSystem object having the given
    class name cimClassName under the given parent object parent.
     
    @see BaseSystem
    @see ElementName
    */
    protected SLD_ServerBasedApplicationSystem(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException
    {
        // Of the constructors in this class, only this one receives a parent. createNew()
        // dereferences parent, so objects meant to be created through createNew() need to be built
        // here.
        super(client, cimClassName, parent);
    }
    
    
    /*********************************************************** Compound Keys ***************************************************************************/
    /**
    Returns an object of class CompoundKeyRule corresponding to the Compound
    Key 'Name'; num pieces = 2; (Application Name, System Name)
     
     @see CompoundKeyRule
    */
    private static CompoundKeyRule getNameCompoundKeyRule()
    {
        // Name is a compound key with two parts: ApplicationName first, SystemName second.
        // Changing the parts or their order changes how Name is composed for every instance of
        // this class.
        CompoundKeyRule NameCompoundKey = new CompoundKeyRule(SLDElementNames.P_Name);
        
        // This Compound Key consists of, in this order:
        // ApplicationName, System name
        
        //ApplicationName
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_ApplicationName);
        
        //System Name
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_SystemName);
        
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
        // Appends to the list the caller passes in rather than replacing it. This class
        // contributes exactly one rule, the Name key.
        compoundKeys.add(getNameCompoundKeyRule());
    }
    
    /******************************************************** End Compound Keys ***************************************************************************/
    
    /*********************************************************** Caption Rules ***************************************************************************/
    /**
    Sets the caption rule for this class: the caption consists of the
    property Name.
     
     @see CaptionRule
    */
    @Override
    protected void defineCaptionRule(CaptionRule captionRule)
    {
        // The caption is the Name property alone, so it shows the composed key value rather than
        // ApplicationName and SystemName separately.
        captionRule.addPropertyElement(SLDElementNames.P_Name);
    }
    /******************************************************** End Caption Rules ***************************************************************************/
    
    
    /*********************************************************** Properties ***************************************************************************/
    @Override
    public String getName() throws CIMException {
        
        logger.log(Level.FINE,"getName called",null,null);
        // Name is the compound key property defined above. This class offers no setter for it; it
        // is set through its parts, ApplicationName and SystemName.
        String returnValue = getProperty(SLDElementNames.P_Name);
        logger.log(Level.FINE,"getName will return value = " + returnValue,null,null);
        return returnValue;
    }

    /**
    Corresponds to the property ApplicationName of class
    SAPSys_ServerBasedApplicationSystem.
    */
    public String getApplicationName() throws CIMException {
        
        logger.log(Level.FINE,"getApplicationName called",null,null);
        String returnValue = getProperty(SLDElementNames.P_ApplicationName);
        logger.log(Level.FINE,"getApplicationName will return value = " + returnValue,null,null);
        return returnValue;
    }
    
    /**
    Corresponds to the property ApplicationName of class
    SAPSys_ServerBasedApplicationSystem.
    */
    public void setApplicationName(String value) throws CIMException
    {
        
        logger.log(Level.FINE,"setApplicationName called, value = " + value + "",null,null);
        setProperty(SLDElementNames.P_ApplicationName, value);
    }
    
    /**
    Corresponds to the property SystemCreationClassName of class
    SAPSys_ServerBasedApplicationSystem.
    */
    public String getSystemCreationClassName() throws CIMException {
        
        logger.log(Level.FINE,"getSystemCreationClassName called",null,null);
        String returnValue = getProperty(SLDElementNames.P_SystemCreationClassName);
        logger.log(Level.FINE,"getSystemCreationClassName will return value = " + returnValue,null,null);
        return returnValue;
    }
    
    /**
    Corresponds to the property SystemCreationClassName of class
    SAPSys_ServerBasedApplicationSystem.
    */
    public void setSystemCreationClassName(String value) throws CIMException
    {
        
        logger.log(Level.FINE,"setSystemCreationClassName called, value = " + value + "",null,null);
        setProperty(SLDElementNames.P_SystemCreationClassName, value);
    }
    
    /**
    Corresponds to the property SystemName of class
    SAPSys_ServerBasedApplicationSystem.
    */
    public String getSystemName() throws CIMException {
        
        logger.log(Level.FINE,"getSystemName called",null,null);
        String returnValue = getProperty(SLDElementNames.P_SystemName);
        logger.log(Level.FINE,"getSystemName will return value = " + returnValue,null,null);
        return returnValue;
    }
    
    /**
    Corresponds to the property SystemName of class
    SAPSys_ServerBasedApplicationSystem.
    */
    public void setSystemName(String value) throws CIMException
    {
        
        logger.log(Level.FINE,"setSystemName called, value = " + value + "",null,null);
        setProperty(SLDElementNames.P_SystemName, value);
    }
    
    /**
    Corresponds to the property ApplicationType of class
    SAPSys_ServerBasedApplicationSystem.
    */
    public String getApplicationType() throws CIMException {
        
        logger.log(Level.FINE,"getApplicationType called",null,null);
        String returnValue = getProperty(SLDElementNames.P_ApplicationType);
        logger.log(Level.FINE,"getApplicationType will return value = " + returnValue,null,null);
        return returnValue;
    }
    
    /**
    Corresponds to the property ApplicationType of class
    SAPSys_ServerBasedApplicationSystem. Returns the possible enumeration values for
    the property ApplicationType, along with their corresponding string
    representations.
    
    @see #getApplicationTypeLabel
    @see #setApplicationType
    */
    public List<ValueLabel> getApplicationTypeAllowedValues() throws CIMException {
        
        logger.log(Level.FINE,"getApplicationTypeAllowedValues called",null,null);
        List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_ApplicationType);
        logger.log(Level.FINE,"getApplicationTypeAllowedValues will return value = " + returnValue,null,null);
        return returnValue;
    }
    
    /**
    Corresponds to the property ApplicationType of class
    SAPSys_ServerBasedApplicationSystem. Returns the label corresponding to the
    current value of the property ApplicationType.
    
    @see #getApplicationTypeAllowedValues
    @see #setApplicationType
    */
    public String getApplicationTypeLabel() throws CIMException {
        
        logger.log(Level.FINE,"getApplicationTypeLabel called",null,null);
        String returnValue = getPropertyLabel(SLDElementNames.P_ApplicationType);
        logger.log(Level.FINE,"getApplicationTypeLabel will return value = " + returnValue,null,null);
        return returnValue;
    }
    
    /**
    Corresponds to the property ApplicationType of class
    SAPSys_ServerBasedApplicationSystem. Sets the current value of the property
    ApplicationType to the given String value value.
    
    @see #getApplicationTypeAllowedValues
    @see #getApplicationTypeLabel
    */
    public void setApplicationType(String value) throws CIMException {
        
        logger.log(Level.FINE,"setApplicationType called, value = " + value + "",null,null);
        setProperty(SLDElementNames.P_ApplicationType, value);
    }
    
    /**
    Corresponds to the property Roles of class
    SAPSys_ServerBasedApplicationSystem.
    */
    @Override
    public String[] getRolesArray() throws CIMException {
        
        logger.log(Level.FINE,"getRolesArray called",null,null);
        String[] returnValue = getPropertyArray(SLDElementNames.PA_Roles);
        logger.log(Level.FINE,"getRolesArray will return value = " + returnValue,null,null);
        return returnValue;
    }
    
    /**
    Corresponds to the property Roles of class
    SAPSys_ServerBasedApplicationSystem.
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
    Returns a List object containing the SLD_ServerBasedApplicationSystem
    objects based on the input WBEMClient object client and the boolean
    getCIMComplete.
     
     @see List
     @see WBEMClient
    */
    public static List<SLD_ServerBasedApplicationSystem> getAllServerBasedApplicationSystems(WBEMClient client, boolean getCIMComplete) throws CIMException {
        
        logger.log(Level.FINE,"getAllServerBasedApplicationSystems called, client = " + client + ", getCIMComplete = " + getCIMComplete + "",null,null);
        // Only instances of C_SAP_ServerBasedApplicationSystem are requested, and getCIMComplete
        // is passed through unchanged. The element type of the list is taken from the declared
        // return type.
        List<SLD_ServerBasedApplicationSystem> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_ServerBasedApplicationSystem, getCIMComplete);
        logger.log(Level.FINE,"getAllServerBasedApplicationSystems will return value = " + returnValue,null,null);
        return returnValue;
    }
    /******************************************************** End Static Methods ***************************************************************************/
    
    
    /*********************************************************** Associations ***************************************************************************/
    public void addSystemHost(SLD_ApplicationSystem target) throws CIMException {
        
        logger.log(Level.DEBUG,"addSystemHost called, target = " + target + "",null,null);
        // Both ends are saved before the association is built, because the association instance
        // refers to each of them by instance name. This object is saved first and the target
        // second, so a failure while saving the target leaves this one saved but not linked.
        save();
        target.save();
        // This system is the Dependent and target the Antecedent, so target becomes the host that
        // getSystemHost reads back. Calling this twice with the same target builds the same
        // association instance again; how a duplicate is treated is up to createInstance.
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_HostedApplicationSystem, SLDElementNames.ROLE_Dependent, ciminstancename, SLDElementNames.ROLE_Antecedent, target.getInstancename()));
    }
    
    /**
     * Reads, from this system's side, the HostedApplicationSystem association that addSystemHost
     * and createNew write. Any partner of class C_SAP_ApplicationSystem is asked for here.
     * getABAPSystemHost and getJ2EESystemHost narrow the partner class.
     */
    public SLD_ApplicationSystem getSystemHost() throws CIMException {
        
        logger.log(Level.FINE,"getSystemHost called",null,null);
        // A result that is not an SLD_ApplicationSystem makes this cast throw ClassCastException.
        // A null result passes through the cast unchanged.
        SLD_ApplicationSystem returnValue = (SLD_ApplicationSystem) getAssociatedInstance(SLDElementNames.C_SAP_HostedApplicationSystem, SLDElementNames.C_SAP_ApplicationSystem);
        logger.log(Level.FINE,"getSystemHost will return value = " + returnValue,null,null);
        return returnValue;
    }
    
    @Override
    public SLD_ABAPSystem getABAPSystemHost() throws CIMException {
        
        logger.log(Level.DEBUG,"getABAPSystemHost called",null,null);
        // Same association as getSystemHost, but only partners of class C_SAP_BCSystem are asked
        // for, and the result is cast to SLD_ABAPSystem.
        SLD_ABAPSystem returnValue = (SLD_ABAPSystem) getAssociatedInstance(SLDElementNames.C_SAP_HostedApplicationSystem, SLDElementNames.C_SAP_BCSystem);
        logger.log(Level.DEBUG,"getABAPSystemHost will return value = " + returnValue,null,null);
        return returnValue;
    }
    
    @Override
    public SLD_J2EESystem getJ2EESystemHost() throws CIMException {
        
        logger.log(Level.DEBUG,"getJ2EESystemHost called",null,null);
        // Same association again, restricted to C_SAP_J2EEEngineCluster partners and cast to
        // SLD_J2EESystem.
        SLD_J2EESystem returnValue = (SLD_J2EESystem) getAssociatedInstance(SLDElementNames.C_SAP_HostedApplicationSystem, SLDElementNames.C_SAP_J2EEEngineCluster);
        logger.log(Level.DEBUG,"getJ2EESystemHost will return value = " + returnValue,null,null);
        return returnValue;
    }
    /******************************************************** End Associations ***************************************************************************/
    
    
    /******************************************************** Business Logic ***************************************************************************/
    // After the standard creation, links the new system to its parent as host
    @Override
    protected void createNew() throws CIMException {
        // The base creation runs first so that this system has its instance name before the
        // hosting association that points at it is built. If the createInstance call below fails,
        // whatever super.createNew() already did is not undone.
        super.createNew();
        // This system takes the Dependent role and the parent the Antecedent role, the same layout
        // addSystemHost uses, so getSystemHost later returns the parent. parent must be non-null
        // here, otherwise a NullPointerException is thrown after super.createNew() has already
        // run.
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_HostedApplicationSystem, SLDElementNames.ROLE_Dependent, ciminstancename, SLDElementNames.ROLE_Antecedent, parent.getInstancename()));
    }
    /******************************************************** End Business Logic ****************************************************************************/
    
}
