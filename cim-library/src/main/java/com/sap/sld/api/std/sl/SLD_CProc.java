package com.sap.sld.api.std.sl;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.impl.ValueLabel;
import com.sap.sld.api.std.tech.SLD_ApplicationSystem;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

/**
 *<p> This class represents a proxy to an instance of the System Landscape
 *    entity CProcSettingData. As all other proxies it does not contain an
 *    active connection to the Java server, but instead uses the client that
 *    instantiate the instance when it wants to read/write the properties 
 *    to the server.
 *</p>
 *<p> It is used for the initial configuration of installed software
 *    Functional Elements in System Landscapes where a managed SAP system 
 *    resides. It forms a link between an Application System, itself and 
 *    one or more Functional Elements. One CProcSettingData can override 
 *    another allowing that a specific setting of a technical parameter 
 *    for a given Application System overrides a more general setting.
 *</p>
 *<p> It represents the CProcSettingData class in the CIM schema.
 *</p>
 */ 
public class SLD_CProc extends BaseSystem {
    
    /**
     *<p> Possible value of OperationPurpose that indicates that this object
     *    represent the Initial Configuration Template of a Functoinal Element.
     *</p>
     * @see #getOperationPurpose
     * @see #isInitialConfigurationTemplate
     * @see #getOperationPurposeAllowedValues
     * @see #getOperationPurposeLabel
     */
    public static final String ENABLE = "enable";
    
    /**
     *<p> Possible value of OperationPurpose that indicates that the 
     *    settings this object represent correspond to a previously
     *    installed Functional Element (i.e., a deinstall task).
     *</p>
     * @see #getOperationPurpose
     * @see #getOperationPurposeAllowedValues
     * @see #getOperationPurposeLabel
     */
    public static final String DISABLE = "disable";
    
    /**
     *<p> Possible value of OperationPurpose that indicates that these
     *    software settings resulted from an update of some other Functional 
     *    Element Settings.
     *</p>
     * @see #getOperationPurpose
     * @see #getOperationPurposeAllowedValues
     * @see #getOperationPurposeLabel
     */
    public static final String OPERATE = "operate";
     
    
    /**
     * The logger is named after this class, so the FINE and DEBUG messages below can be enabled
     * for this proxy alone.
     */
    private static final Logger logger = Logger.getLogger (SLD_CProc.class.getName());
    
    
    /**
     *<p> Creates a proxy to an instance of the System Landscape
     *    entity CProcSettingData.
     *</p>
     *<p> <b>Note:</b> This constructor should never be called by the 
     *    application. You should always use the associated factory 
     *    method on other proxies.
     *</p>
     *
     * @param client The client that provided the object with reference
     * @param reference The reference to the Java server object
     */
    public SLD_CProc (WBEMClient client, CIMReference reference) {
        
        // The reference only identifies the server object; reads and writes go through the given
        // client.
        super (client, reference);
    }

    

    /**
     *<p> Creates a proxy to an instance of the System Landscape entity CProcSettingData.
     *</p>
     *<p> <b>Note:</b> This constructor should never be called by the 
     *    application.
     *</p>
     *
     * @param client The client that provided the instance to represent
     * @param ciminstance The instance to represent
     *
     * @exception CIMException if the instance passed isn't valid
     */
    public SLD_CProc (WBEMClient client, CIMObjectWithReference ciminstance) throws CIMException {
        
        // The base class checks the given instance and throws CIMException if it is not valid.
        super (client, ciminstance);
    }
    
    /**
     *<p> Creates a proxy to an instance of the specified class 
     *    (in the System Landscape).
     *</p>
     *<p> <b>Note:</b> This constructor should never be called by the 
     *    application.
     *</p>
     *
     * @param client The client that should represent the instance
     * @param cimClassName Name of the class to represent
     *
     * @exception CIMException if this object couldn't be instantiate
     */
    protected SLD_CProc (WBEMClient client, ElementName cimClassName) throws CIMException {
        
        super (client, cimClassName);
        
    }
    
    /**
     *<p> Creates a proxy with a given parent pointer to an instance of 
     * the specified class (in the System Landscape).
     *</p>
     *<p> <b>Note:</b> This constructor should never be called by the 
     *    application.
     *</p>
     *
     * @param client The client that should represent the instance
     * @param cimClassName Name of the class to represent
     * @param parent Pointer to the parent system
     *
     * @exception CIMException if this object couldn't be instantiate
     */
    protected SLD_CProc (WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException {
        
        super (client, cimClassName, parent);
        
    }
    
    /**
     *<p> Creates a proxy to a new instance of the CProcSettingData class.
     *</p>
     *<p> <b>Note:</b> This constructor should only be used by this class's 
     *    factory method.
     *</p>
     *
     * @param client The client that should represent the instance
     * @param InstanceID Instance Identifier of the CProcSettingData to create
     *
     * @exception CIMException if not possible to create a new instance 
     *                         at the System Landscape
     */
    protected SLD_CProc (WBEMClient client, String InstanceID) throws CIMException {
        
        // The class is always CProcSettingData, whatever the subclass, and the InstanceID is then
        // written into the local CIM instance held by this proxy.
        super (client, SLDElementNames.C_SAP_CProcSettingData);
        // The InstanceID is also the only part of the caption, as set in defineCaptionRule.
        getCIMInstance().setValue (SLDElementNames.P_InstanceID, InstanceID);
    }
    

    /** 
     *<p> Implements the method defined in parent class.
     *</p>
     * @param compoundKeys Collection to where the compound keys should be added
     */
    protected void defineCompoundKeyRules (List<CompoundKeyRule> compoundKeys) {
        
    }

    /** 
     *<p> Implements the method defined in parent class.
     *</p>
     * @param captionRule Where the rule to build caption should be defined
     */
    protected void defineCaptionRule (CaptionRule captionRule) {
        
        // The caption is made from InstanceID alone, so two settings objects with the same
        // InstanceID show the same caption.
        captionRule.addPropertyElement (SLDElementNames.P_InstanceID);
    }

    /**
     *<p> Returns the Operations Purpose for these settings.
     *</p>
     *<p> The Operations Purpose indicates how these settings are used as a 
     *    result of the operation that created these software or is the 
     *    predetermined usage of this setting.
     *</p>
     *<p> Possible values for these settings are ENABLE, DISABLE and OPERATE. 
     *    There are also constants with these names in this class.
     *</p>
     *
     * @return String indicating the Operations Purpose
     *
     * @exception CIMException if can't access the requested information
     *
     * @see #setOperationPurpose
     * @see #getOperationPurposeAllowedValues
     * @see #getOperationPurposeLabel
     */
    public String getOperationPurpose() throws CIMException {
        
        logger.log (Level.FINE, "getOperationPurpose called", null, null);
        
        // This can be null when the property has no value; the log line below prints it as "null".
        String returnValue = getProperty (SLDElementNames.P_OperationPurpose);
        
        logger.log (Level.FINE, "getOperationPurpose will return value = " +
                                    String.valueOf (returnValue), null, null);        
        return returnValue;
    }
    
    
    /**
     *<p> Returns the list of possible values for the property
     *    OperationPurpose.
     *</p>
     *
     * @return List containing objects of type 
     *         {@link com.sap.sld.api.std.impl.ValueLabel}
     *
     * @exception CIMException if can't access the requested information
     *
     * @see #getOperationPurpose
     * @see #getOperationPurposeLabel
     */            
    public List<ValueLabel> getOperationPurposeAllowedValues() throws CIMException {
        
        logger.log (Level.FINE, "getOperationPurposeAllowedValues called", null, null);
        
        // Each entry is a ValueLabel pairing a stored value with its label, for use with
        // setOperationPurpose.
        List<ValueLabel> returnValue = getPropertyAllowedValues (SLDElementNames.P_OperationPurpose);
        
        logger.log (Level.FINE, "getOperationPurposeAllowedValues will return value = " +
                                    String.valueOf (returnValue), null, null);        
        return returnValue;
    }
    
    
    /**
     *<p> Returns the label of the current/pre-defined value of 
     * Operation Purpose for these settings.
     *</p>
     * @return String with the label of the current value
     *
     * @exception CIMException if the label can't be retrieved
     *
     * @see #getOperationPurpose
     * @see #getOperationPurposeAllowedValues
     */
    public String getOperationPurposeLabel() throws CIMException {
        
        logger.log (Level.FINE, "getOperationPurposeLabel called", null, null);
        
        // The label depends on the current value of Operation Purpose, so it changes after
        // setOperationPurpose.
        String returnValue = getPropertyLabel (SLDElementNames.P_OperationPurpose);
        
        logger.log (Level.FINE, "getOperationPurposeLabel will return value = " +
                                    String.valueOf (returnValue), null, null);        
        return returnValue;
    }

    /**
     *<p> Method to set the Operation Purpose for these settings.
     *</p>
     * @param value New Operation Purpose
     *
     * @exception CIMException if the new purpose can't be set
     *
     * @see #getOperationPurpose
     */
    public void setOperationPurpose (String value) throws CIMException {
        
        logger.log (Level.FINE, "setOperationPurpose called, value = " +
                                    String.valueOf (value) + "", null, null);        
        // The value is passed on unchecked. The accepted values come from
        // getOperationPurposeAllowedValues, and only "enable" makes isInitialConfigurationTemplate
        // return true.
        setProperty (SLDElementNames.P_OperationPurpose, value);
    }

    /**
     *<p> Returns the URL of the Task executing these settings.
     *</p>
     * @return The URL of the Task executing these settings
     *
     * @exception CIMException if the URL can't be retrieved
     *
     * @see #setTaskURL
     */
    public String getTaskURL() throws CIMException {
        
        logger.log (Level.FINE, "getTaskURL called", null, null);
        
        String returnValue = getProperty (SLDElementNames.P_TaskURL);
        
        logger.log (Level.FINE, "getTaskURL will return value = " +
                                    String.valueOf (returnValue), null, null);        
        return returnValue;
    }


    /**
     *<p> Method to set the Task URL for this group of settings.
     *</p>
     * @param value New URL of the Task executing these settings
     *
     * @exception CIMException if the URL can't be set
     *
     * @see #getTaskURL
     */
    public void setTaskURL (String value) throws CIMException {

        logger.log (Level.FINE, "setTaskURL called, value = " +
                                    String.valueOf (value) + "", null, null);        
        // The URL is stored as a plain string and is not parsed or validated here.
        setProperty (SLDElementNames.P_TaskURL, value);
    }

    /**
     *<p> Returns the unique ID for these settings.
     *</p>
     *<p> Inherited from CIM_Settings.
     *</p>
     * @return The unique ID for these settings
     *
     * @exception CIMException if the ID couldn't be retrieved from the schema
     */
    public String getInstanceID() throws CIMException {
        
        logger.log (Level.FINE, "getInstanceID called", null, null);
        
        String returnValue = getProperty (SLDElementNames.P_InstanceID);
        
        logger.log (Level.FINE, "getInstanceID will return value = " +
                                    String.valueOf (returnValue), null, null);        
        return returnValue;
    }

    /**
     *<p> Returns a user-friendly name for this object.
     *</p>
     *<p> Inherited from CIM_ManagedElement.
     *</p>
     * @return The user-friendly name for this object
     *
     * @exception CIMException if the name couldn't be retrieved from the schema
     *
     * @see #setElementName
     */                
    public String getElementName() throws CIMException {
        
        logger.log (Level.FINE, "getElementName called", null, null);
        
        String returnValue = getProperty (SLDElementNames.P_ElementName);
        
        logger.log (Level.FINE, "getElementName will return value = " +
                                    String.valueOf (returnValue), null, null);        
        return returnValue;
    }
    

    /**
     *<p> Method to set the element name/label for this group of settings.
     *</p>
     * @param value New element name/label to be established for this group 
     *              of settings
     *
     * @exception CIMException if the name can't be set
     *
     * @see #getElementName
     */
    public void setElementName (String value) throws CIMException {
        
        logger.log (Level.FINE, "setElementName called, value = " +
                                    String.valueOf (value) + "", null, null);        
        // The element name is separate from the caption, which is built only from InstanceID.
        setProperty (SLDElementNames.P_ElementName, value);
    }
    

    // static factory methods
        
    /**
     *<p> Used to have a CProcSettingData created and save to the server.
     *</p>
     * @param client Client that should be used to communicate with the server
     * @param InstanceID Instance Identifier of the CProcSettingData to instantiate
     *
     * @return A proxy to the new CProcSettingData at the Java server
     *
     * @exception CIMException if the new instance couldn't be created
     */
    public static SLD_CProc createCProc (WBEMClient client, String InstanceID) throws CIMException {
        
        logger.log (Level.FINE, "createCProc called, client = " + String.valueOf (client) +
                                    ", InstanceID = " + String.valueOf (InstanceID) + "",
                                    null, null);
        
        // This goes through the protected constructor that takes an InstanceID, which sets the
        // class and key before the proxy is returned.
        SLD_CProc returnValue = new SLD_CProc (client, InstanceID); 

        logger.log (Level.FINE, "createCProc will return value = " + String.valueOf (returnValue),
                                    null, null);        
        return returnValue;
    }    
    
    
    // associations to SLD_ApplicationSystems
    
    /**
     *<p> Adds this initial configuration or configuration change to a given 
     *    Application System.
     *</p>
     *<p> Associates this object with an already loaded Application System
     *   instance, ensuring that this object is also in the server.
     *</p>
     *
     * @param target Application System to add the association
     *
     * @exception CIMException if the request is not valid. Maybe the 
     *                         Application System passed is not accessible
     *
     * @see #getApplicationSystems
     */
    public void addApplicationSystem (SLD_ApplicationSystem target) throws CIMException {
        
        logger.log (Level.DEBUG, "addApplicationSystem called, target = " +
                                    String.valueOf (target) + "", null, null);
        
        // Both ends are saved before the association is created, because the association instance
        // refers to this object's and the target's instance names. This object is saved first,
        // then the target.
        save();
        target.save();
        // This object takes the SettingData role and the Application System takes the
        // ManagedElement role; getApplicationSystems reads the same association class back.
        createInstance (CIM_Util.buildAssociationInstance (SLDElementNames.C_SAP_ApplicationSystemFunctionalSetting, 
                                                           SLDElementNames.ROLE_SettingData, ciminstancename, 
                                                           SLDElementNames.ROLE_ManagedElement,
                                                           target.getInstancename()));    
    }
    
    
    /**
     *<p> Returns the set of Application Systems associated to this 
     *    initial configuration.
     *</p>
     *
     * @return List of SLD_ApplicationSystem objects from instances associated to this one
     *
     * @exception CIMException if can't access the requested information
     *
     * @see #addApplicationSystem
     */
    public List<SLD_ApplicationSystem> getApplicationSystems() throws CIMException {
        
        logger.log (Level.FINE, "getApplicationSystems called", null, null);
        
        // The two-argument form is enough here because the two ends are different classes, unlike
        // the override association in isOverridden.
        List<SLD_ApplicationSystem> returnValue = getAssociatedInstances (SLDElementNames.C_SAP_ApplicationSystemFunctionalSetting,
                                                                          SLDElementNames.C_SAP_ApplicationSystem);
        
        logger.log (Level.FINE, "getApplicationSystems will return value = " +
                                    String.valueOf (returnValue), null, null);        
        return returnValue;
    }
    
        
    // associations to SLD_FunctionalElements
    
    /**
     *<p> Associates this object with an already loaded Functional Element
     *    instance, ensuring that this object is also in the server.
     *</p>
     *
     * @param target Functional Element to add the association
     *
     * @exception CIMException if the request is not valid. Maybe the 
     *                         Functional Element passed is not accessible
     *
     * @see #getFunctionalElements
     */
    public void addFunctionalElement (SLD_FunctionalElement target) throws CIMException {
        
        logger.log (Level.DEBUG, "addFunctionalElement called, target = " +
                                    String.valueOf (target) + "", null, null);
        
        // As with Application Systems, both ends are saved before the association instance that
        // names them is built.
        save();
        target.save();
        // This object is the Dependent and the Functional Element is the Antecedent. isOverridden
        // relies on getFunctionalElements reading this same association.
        createInstance (CIM_Util.buildAssociationInstance (SLDElementNames.C_SAP_FunctionalSettingDataElement, 
                                                           SLDElementNames.ROLE_Dependent, ciminstancename, 
                                                           SLDElementNames.ROLE_Antecedent,
                                                           target.getInstancename()));    
    }
    
    
    /**
     *<p> Returns the set of Functional Elements composing this 
     *    initial configuration/patch.
     *</p>
     *
     * @return List of SLD_FunctionalElement objects from instances associated to this
     *
     * @exception CIMException if can't access the requested information
     *
     * @see #addFunctionalElement
     */
    public List<SLD_FunctionalElement> getFunctionalElements() throws CIMException {
        
        logger.log (Level.FINE, "getFunctionalElements called", null, null);
        
        List<SLD_FunctionalElement> returnValue = getAssociatedInstances (SLDElementNames.C_SAP_FunctionalSettingDataElement,
                                                                          SLDElementNames.C_SAP_FunctionalElement);
        
        logger.log (Level.FINE, "getFunctionalElements will return value = " +
                                    String.valueOf (returnValue), null, null);        
        return returnValue;
    }
    
    
    // special override relationship
    
    /**
     *<p> Returns whether these settings are overridden in a given
     *    Application System, i.e. whether any overriding group of settings
     *    contains a Functional Element installed in that system.
     *</p>
     *<p> A configuration or configuration change may contain settings used to override 
     *    settings in existent configurations or configuration changes in an Application
     *    System.
     *</p> 
     *
     * @param system Application System to consider
     *
     * @return false if the settings are not overridden setting, if they are overridden
     *               setting true
     *
     * @exception CIMException if cannot access the used instances
     */
    public boolean isOverridden (SLD_ApplicationSystem system) throws CIMException {
        
        logger.log (Level.FINE, "isOverridden called", null, null);
        
        // The override association links CProcSettingData to CProcSettingData, so the result class
        // alone cannot tell the two ends apart. The role pair picks the direction; swapping the
        // two roles would follow the association the other way and test the wrong set of settings.
        List<SLD_CProc> overridingCProcs = getAssociatedInstances (SLDElementNames.C_SAP_OverrideFunctionalSettingData,
                                                                   SLDElementNames.C_SAP_CProcSettingData,
                                                                   SLDElementNames.ROLE_Dependent,
                                                                   SLDElementNames.ROLE_Antecedent);
        boolean returnValue = false;
        
        // The label lets the inner loop end both loops at the first Functional Element installed
        // in the system, so later overriding settings are never read. With no overriding settings,
        // or none whose elements are installed there, the result stays false.
        outer:
        for (SLD_CProc sldCProc : overridingCProcs) {
            
            // Each overriding group costs one association read for its Functional Elements, plus
            // one isInstalled call per element, until a match is found.
            for (SLD_FunctionalElement fe :
                                    sldCProc.getFunctionalElements()) {
                
                if (fe.isInstalled (system)) {
                    
                    returnValue = true;
                    break outer;
                }
                            
            }
            
        }
        
        logger.log (Level.FINE, "isOverridden will return value = " +
                                    String.valueOf (returnValue), null, null);        
        return returnValue;
    }
    
    /**
     * <p> Return a boolean indicating whether this set o settings defines
     *     this Functional Element's Initial Configuration Template.
     * </p>
     *
     * @return true when it's the Initial Configuration Template of the
     *         Functional Element being represented
     *
     * @exception CIMException if the information can't be retrieved
     */
    public boolean isInitialConfigurationTemplate() throws CIMException {
        
        logger.log (Level.FINE, "isInitialConfigurationTemplate called", null, null);
        
        // The comparison is made on the constant, so an unset Operation Purpose gives false
        // instead of throwing. The match is exact and case-sensitive: only "enable" counts, and
        // DISABLE or OPERATE give false.
        boolean returnValue = ENABLE.equals (getOperationPurpose());
            
        logger.log (Level.FINE, "isInitialConfigurationTemplate will return value = " +
                                    String.valueOf (returnValue), null, null);        
        return returnValue;
    }

}
