package com.sap.sld.api.std.xi;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.land.SLD_LogicalApplicationSystem;
import com.sap.sld.api.std.tech.SLD_ApplicationSystem;
import com.sap.sld.api.std.tech.SLD_LogicalALESystem;
import com.sap.sld.api.wbem.cim.CIMElementList;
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
 * API class for an SLD LogicalBusinessSystem instance.
 */
public abstract class SLD_LogicalBusinessSystem
                             extends SLD_LogicalApplicationSystem
{
    /**
     * logging
     */
    private static final Logger logger = Logger.getLogger(SLD_LogicalBusinessSystem.class.getName());
    
    /**
     * constructor for effector usage
     * @param _sldclient client object
     * @param _ciminstancename reference
     */
    public SLD_LogicalBusinessSystem(WBEMClient _sldclient, CIMReference _ciminstancename) {
        // Wraps an existing SLD instance by reference only; no CIMException is declared, so
        // nothing is read from the SLD here.
        super(_sldclient, _ciminstancename);
    }

    /**
     * @param _sldclient client object
     * @param _compleleteInstance instance
     * @throws CIMException thrown by delegate method
     */
    public SLD_LogicalBusinessSystem(WBEMClient _sldclient, CIMObjectWithReference _compleleteInstance) throws CIMException {
        // Builds the wrapper from an already fetched instance, so its properties are available
        // without another read.
        super(_sldclient, _compleleteInstance);
    }
    
    /**
     * Only subclasses call this, passing their own CIM class name so that the new instance is
     * created as that class.
     */
    protected SLD_LogicalBusinessSystem(WBEMClient _sldclient,
                                        ElementName _classname) throws CIMException
    {
        super(_sldclient, _classname);
    }
    
    /**
     * @param _sldclient client object
     * @param _classname name of class
     * @param _parent parent in inharitance hierarchy
     * @throws CIMException thrown by delegate method
     */
    protected SLD_LogicalBusinessSystem(WBEMClient _sldclient,
                                        ElementName _classname,
                                        BaseSystem _parent) throws CIMException
    {
        // The parent is passed on unchanged to the superclass.
        super(_sldclient, _classname, _parent);
    }
    
    /* (non-Javadoc)
     * @see com.sap.sld.api.std.impl.BaseSystem#defineCompoundKeyRules(java.util.List)
     */
    @Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> _compoundKeys) { }
    
    /* (non-Javadoc)
     * @see com.sap.sld.api.std.impl.BaseSystem#defineCaptionRule(com.sap.sld.api.std.impl.CaptionRule)
     */
    @Override
    protected void defineCaptionRule(CaptionRule _captionRule) { }

    /* ---- class specific methods ---- */
    
    /**
     * @return business system name (PI specific meaning)
     * @throws CIMException thrown by delegate method
     */
    public String getBusinessSystemName() throws CIMException {
        logger.log(Level.FINE,"getBusinessSystemName called",null,null);
        String returnValue = getProperty(SLDElementNames.P_BusinessSystemName);
        logger.log(Level.FINE,"getBusinessSystemName will return value = "+returnValue,null,null);
        return returnValue;
    }

    /**
     * @param _value business system name (PI specific meaning)
     * @throws CIMException thrown by delegate method
     */
    public void setBusinessSystemName(String _value) throws CIMException {
        logger.log(Level.FINE,"setBusinessSystemName called, value = "+_value+"",null,null);
        setProperty(SLDElementNames.P_BusinessSystemName, _value);
    }

    /**
     * @return array of roles
     * @throws CIMException thrown by delegate method
     */
    public String[] getRolesArray() throws CIMException {
        logger.log(Level.FINE,"getRolesArray called",null,null);
        String[] returnValue = getPropertyArray(SLDElementNames.PA_Roles);
        logger.log(Level.FINE,"getRolesArray will return value = "+returnValue,null,null);
        return returnValue;
    }

    /**
     * @param _value array of roles
     * @throws CIMException thrown by delegate method
     */
    public void setRolesArray(String[] _value) throws CIMException {
        logger.log(Level.FINE,"setRolesArray called, value = "+_value+"",null,null);
        setPropertyArray(SLDElementNames.PA_Roles, _value);
    }
    
    /* ---- class specific methods : accessors, effectors, associators, relations ---- */
    
    /**
     * static accessor method
     * @param _sldclient client object
     * @param _getCIMComplete should component CIM instances be explicitly 
     *        been fetched ?
     * @return list of all instances existing in SLD
     * @throws CIMException thrown by delegate method
     */
    public static List<SLD_LogicalBusinessSystem> getAllLogicalBusinessSystems(WBEMClient _sldclient, boolean _getCIMComplete) throws CIMException {
        logger.log(Level.FINE,"getAllLogicalBusinessSystems called, client = "+_sldclient+", getCIMComplete = "+_getCIMComplete+"",null,null);
        // Looks up instances by the C_SAP_LogicalBusinessSystem class name. Because this class is
        // abstract, the list elements are subclass objects built by BaseSystem.
        List<SLD_LogicalBusinessSystem> returnValue = BaseSystem.<SLD_LogicalBusinessSystem>getAllInstances(_sldclient, SLDElementNames.C_SAP_LogicalBusinessSystem, _getCIMComplete);
        logger.log(Level.FINE,"getAllLogicalBusinessSystems will return value = "+returnValue,null,null);
        return returnValue;
    }
    
    /**
     * non- static accessor or effector method
     * @return the businessSystemGroup attribute retrieved or set by this method
     * @throws CIMException thrown by delegate method
     */
    public SLD_BusinessSystemGroup getBusinessSystemGroup() throws CIMException {
       logger.log(Level.FINE,"getBusinessSystemGroup called",null,null);
       
       // The cast requires the associated instance to be an SLD_BusinessSystemGroup; another type
       // fails with ClassCastException.
       SLD_BusinessSystemGroup returnValue =
              (SLD_BusinessSystemGroup)  getAssociatedInstance(
                                                    SLDElementNames.C_SAP_CollectedBusinessSystems,
                                                    SLDElementNames.C_SAP_BusinessSystemGroup);
       logger.log(Level.FINE,"getBusinessSystemGroup will return value = "+returnValue,null,null);

       return returnValue;
    }

    /**
     * non- static accessor or effector method
     * @return the integration server business system retrieved by this method
     * @throws CIMException thrown by delegate method
     */
    public SLD_BusinessSystem getIntegratonServer() throws CIMException {
       logger.log(Level.FINE,"getIntegratonServer called",null,null);
       
       // This system plays the Antecedent role and the returned server the Dependent role, the
       // same way round as setIntegrationServer creates the link.
       SLD_BusinessSystem returnValue =
              (SLD_BusinessSystem)  getAssociatedInstance(
                                                    SLDElementNames.C_SAP_BusinessSystemExchangeServer,
                                                    SLDElementNames.C_SAP_BusinessSystem,
                                                    SLDElementNames.ROLE_Antecedent, 
                                                    SLDElementNames.ROLE_Dependent);
       logger.log(Level.FINE,"getIntegratonServer will return value = "+returnValue,null,null);

       return returnValue;
    }
    
    public void removeBusinessSystemGroup() throws CIMException {
        logger.log(Level.FINE,"removeBusinessSystemGroup called",null,null);
        // Matches every CollectedBusinessSystems association in which this system is the Member.
        // Only those association instances are deleted, never the groups themselves. An empty
        // result does nothing.
        List<CIMReference> businessSystemGroupRefs = sldclient.referenceNames(
               ciminstancename, SLDElementNames.C_SAP_CollectedBusinessSystems, SLDElementNames.ROLE_Member);
        for (int i = 0; i < businessSystemGroupRefs.size(); i++) {
            CIMReference businessSystemGroupRef = businessSystemGroupRefs.get(i);
            sldclient.deleteInstance(businessSystemGroupRef);
        }
    }
    
    public void removeIntegrationServer() throws CIMException {
        logger.log(Level.FINE,"removeIntegrationServer called",null,null);
        // Deletes every BusinessSystemExchangeServer association in which this system is the
        // Antecedent. The linked business systems are kept.
        List<CIMReference> integrationServerRefs = sldclient.referenceNames(
               ciminstancename, SLDElementNames.C_SAP_BusinessSystemExchangeServer, SLDElementNames.ROLE_Antecedent);
        for (int i = 0; i < integrationServerRefs.size(); i++) {
            CIMReference integrationServerRef = integrationServerRefs.get(i);
            sldclient.deleteInstance(integrationServerRef);
        }
    }

    
    /**
     * non- static accessor or effector method
     * @param _businessSystemGroup the businessSystemGroup attribute set by 
     *        this method
     * @throws CIMException thrown by delegate method
     */
    public void setBusinessSystemGroup(SLD_BusinessSystemGroup _businessSystemGroup) throws CIMException {
       logger.log(Level.FINE,"setBusinessSystemGroup called, businessSystemGroup = "+_businessSystemGroup,null,null);
       
       // This system is saved first, so its instance exists before any association that names it
       // is deleted or created.
       save();
       // Every existing group link is removed before the new one is made, so afterwards the system
       // has at most one group. Passing null only clears the link.
       removeBusinessSystemGroup();       
       if (_businessSystemGroup != null) {
          // The group is saved before the association is built from its instance name, so both
          // ends of the association exist in the SLD.
          _businessSystemGroup.save();
          createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_CollectedBusinessSystems, 
                 SLDElementNames.ROLE_Member, ciminstancename, SLDElementNames.ROLE_Collection, _businessSystemGroup.getInstancename() ));
       }
    }

    /**
     * non- static accessor or effector method
     * @param _businessSystem the integration server business system set by 
     *        this method
     * @throws CIMException thrown by delegate method
     */
    public void setIntegrationServer(SLD_BusinessSystem _businessSystem) throws CIMException {
       logger.log(Level.FINE,"setIntegrationServer called, businessSystem = "+_businessSystem,null,null);
       
       // Follows the same steps as setBusinessSystemGroup: save this system, drop all existing
       // server links, then link the new server if it is not null. Passing null clears the link.
       save();
       removeIntegrationServer();       
       if (_businessSystem != null) {
          _businessSystem.save();
          createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BusinessSystemExchangeServer, 
                 SLDElementNames.ROLE_Antecedent, ciminstancename, SLDElementNames.ROLE_Dependent, _businessSystem.getInstancename() ));
       }
    }

    /**
     * @return list of systems, which may send PI Basis transport 
     *         objects to this business system
     * @throws CIMException thrown by delegate method
     */
    public List<SLD_LogicalBusinessSystem> getTransportSources() throws CIMException {
        logger.log(Level.FINE,"getTransportSources called",null,null);
        // Sources are the systems on the Antecedent side of a BusinessSystemPath whose Dependent
        // is this system. getTransportTargets reverses the two roles.
        List<SLD_LogicalBusinessSystem> returnValue =
               getAssociatedInstances(
                                                   SLDElementNames.C_SAP_BusinessSystemPath, 
                                                   SLDElementNames.C_SAP_LogicalBusinessSystem, 
                                                   SLDElementNames.ROLE_Dependent,
                                                   SLDElementNames.ROLE_Antecedent);
        logger.log(Level.FINE,"getTransportSources will return value = "+returnValue,null,null);
        return returnValue;
    }
    
    /**
     * @return list of systems, to which this business system may send PI Basis transport 
     *         objects
     * @throws CIMException thrown by delegate method
     */
    public List<SLD_LogicalBusinessSystem> getTransportTargets() throws CIMException {
        logger.log(Level.FINE,"getTransportTargets called",null,null);
        List<SLD_LogicalBusinessSystem> returnValue =
               getAssociatedInstances(
                                                   SLDElementNames.C_SAP_BusinessSystemPath, 
                                                   SLDElementNames.C_SAP_LogicalBusinessSystem, 
                                                   SLDElementNames.ROLE_Antecedent,
                                                   SLDElementNames.ROLE_Dependent);
        logger.log(Level.FINE,"getTransportTargets will return value = "+returnValue,null,null);
        return returnValue;
    }
    
    /**
     * add target for PI Basis transport objects
     * @param _target target
     * @throws CIMException thrown by delegate method
     */
    public void addTransportTarget(SLD_LogicalBusinessSystem _target) throws CIMException {
        logger.log(Level.DEBUG,"addTransportTarget called, target = "+_target,null,null);
        // Both ends are saved before the path association is created. Nothing checks for an
        // existing path to the same target.
        save();
        _target.save();
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BusinessSystemPath,
                                                         SLDElementNames.ROLE_Antecedent, ciminstancename,
                                                         SLDElementNames.ROLE_Dependent, _target.getInstancename()));
    }

    /**
     * remove target for PI Basis transport objects 
     * @param _target target
     * @throws CIMException thrown by delegate method
     */
    public void removeTransportTarget(SLD_LogicalBusinessSystem _target) throws CIMException {
        logger.log(Level.DEBUG,"removeTransportTarget called",null,null);
        // Association ends are compared by getNameOnly, so any path whose Dependent has the same
        // name as _target is deleted, including duplicate paths.
        List<CIMReference> assocRefs = sldclient.referenceNames(ciminstancename, SLDElementNames.C_SAP_BusinessSystemPath,
                                                                SLDElementNames.ROLE_Antecedent);
        for (int i = 0; i < assocRefs.size(); i++) {
            CIMReference  assocRef = assocRefs.get(i);
            CIMReference transportTargetRef =  assocRef.getReference(SLDElementNames.ROLE_Dependent);
            if (transportTargetRef.getNameOnly().equals(_target.getInstancename().getNameOnly())) {
                sldclient.deleteInstance(assocRef);
            }
        }
    }

    /**
     * @return application systems used by this business system (SAP J2EE
     *         instances which are not modelled with explicit classes
     * @throws CIMException thrown by delegate method
     */
    @Override
    public List<SLD_ApplicationSystem> getApplicationSystems() throws CIMException {
    	logger.log(Level.FINE,"getApplicationSystems called",null,null);
    	// This system takes the SameElement role and the application system the SystemElement
    	// role. addApplicationSystem creates the link with the same orientation.
    	List<SLD_ApplicationSystem> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_LogicalSystemViewedSystem, 
                                                                   SLDElementNames.C_SAP_ApplicationSystem, 
                                                                   SLDElementNames.ROLE_SameElement,
                                                                   SLDElementNames.ROLE_SystemElement);
    	 logger.log(Level.FINE,"getApplicationSystems will return value = "+returnValue,null,null);
       return returnValue;
    }
    

    /**
     * add used application system (SAP J2EE instances which are not modelled 
     * with explicit classes
     * @param _target target
     * @throws CIMException thrown by delegate method
     */
    public void addApplicationSystem(SLD_ApplicationSystem _target) throws CIMException {
        logger.log(Level.DEBUG,"addApplicationSystem called, target = "+_target,null,null);
        save();
        _target.save();
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_LogicalSystemViewedSystem,
                                                                   SLDElementNames.ROLE_SameElement,  ciminstancename,
                                                                   SLDElementNames.ROLE_SystemElement, _target.getInstancename()));
    }
    
    /**
     * remove used application system (SAP J2EE instances which are not modelled 
     * with explicit classes
     * @param _target target
     * @throws CIMException thrown by delegate method
     */
    public void removeApplicationSystem(SLD_ApplicationSystem _target) throws CIMException {
       logger.log(Level.FINE,"removeApplicationSystem called",null,null);
       List<CIMReference> systemRefs = sldclient.referenceNames
                 (ciminstancename, SLDElementNames.C_SAP_LogicalSystemViewedSystem, SLDElementNames.ROLE_SameElement);
       for (int i = 0; i < systemRefs.size(); i++) {
           CIMReference systemRef = systemRefs.get(i);
           CIMReference applicationSystemRef = systemRef.getReference(SLDElementNames.ROLE_SystemElement);
           if (applicationSystemRef.getNameOnly().equals(_target.getInstancename().getNameOnly())) {
               sldclient.deleteInstance(systemRef);
           }
       }
    }

    /**
     * add an ale logical system used by this application
     * @param _target target
     * @throws CIMException thrown by delegate method
     */
    public void addLogicalALESystem(SLD_LogicalALESystem _target) throws CIMException {
        logger.log(Level.DEBUG, "addLogicalALESystem called, target = " + _target, null, null);
        save();
        _target.save();
        // For ALE links the roles run the other way compared with application systems. This system
        // is SystemElement and the ALE system is SameElement, and both the getter and the remover
        // rely on that orientation.
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_ALESystemViewedBusinessSystem,
                SLDElementNames.ROLE_SystemElement, ciminstancename,
                SLDElementNames.ROLE_SameElement, _target.getInstancename()));
    }

    /**
     * @return logical ale systems used by this application system
     * @throws CIMException thrown by delegate method
     */
    public List<SLD_LogicalALESystem> getLogicalALESystems() throws CIMException {
        logger.log(Level.FINE, "getLogicalALESystems called", null, null);
        List<SLD_LogicalALESystem> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_ALESystemViewedBusinessSystem,
                SLDElementNames.C_SAP_LogicalALESystem,
                SLDElementNames.ROLE_SystemElement,
                SLDElementNames.ROLE_SameElement);
        logger.log(Level.FINE, "getLogicalALESystems will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * remove a used logical ale instance
     *
     * @param _target logical ale system to be removed
     * @throws CIMException thrown by delegate method
     */
    public void removeLogicalALESystem(SLD_LogicalALESystem _target) throws CIMException {
        logger.log(Level.DEBUG, "removeLogicalALESystem called", null, null);
        // Only SystemElement associations whose SameElement end has the same name as _target are
        // deleted; links to other ALE systems stay.
        List<CIMReference> assocRefs = sldclient.referenceNames(ciminstancename, SLDElementNames.C_SAP_ALESystemViewedBusinessSystem,
                SLDElementNames.ROLE_SystemElement);
        for (int i = 0; i < assocRefs.size(); i++) {
            CIMReference assocRef = assocRefs.get(i);
            CIMReference logicalALESystemRef = assocRef.getReference(SLDElementNames.ROLE_SameElement);
            if (logicalALESystemRef.getNameOnly().equals(_target.getInstancename().getNameOnly())) {
                sldclient.deleteInstance(assocRef);
            }
        }
    }


  /**
   * Collects the references that make up this business system for export: the system itself first,
   * followed by its associations and, for some classes, their far ends.
   */
  public List<CIMReference> getExportList() throws CIMException {
     List<CIMReference> exportlist = new ArrayList<CIMReference>();
     CIMReference bs = getInstancename();

     exportlist.add(bs);  //the business system itself
     // Counts as an SAP business system when at least one BusinessSystemViewedBCClient association
     // references it. A null role matches any role.
     boolean issapbs = sldclient.referenceNames(bs, SLDElementNames.C_SAP_BusinessSystemViewedBCClient, null).size()!=0;
     boolean isIS = false;  // whether it is an integration server
     // Only an SLD_BusinessSystem can count as an integration server, and only when it is also an
     // SAP business system in the sense above.
     if (this instanceof SLD_BusinessSystem)
    	 isIS = issapbs && ((SLD_BusinessSystem)this).isIntegrationServer();
     addAssociatorAndReferenceNames(exportlist,bs,
           SLDElementNames.C_SAP_BusinessSystemGuid,null);
     addReferenceNames(exportlist,bs,
           SLDElementNames.C_SAP_InstalledProductLogicalApplicationSystem);
     addReferenceNames(exportlist,bs,
           SLDElementNames.C_SAP_BusinessSystemViewedBCClient);
     addReferenceNames(exportlist,bs,
           SLDElementNames.C_SAP_BusinessSystemViewedJ2EEEngineCluster);
     addReferenceNames(exportlist,bs,
           SLDElementNames.C_SAP_LogicalSystemViewedSystem);
     addReferenceNames(exportlist,bs,
           SLDElementNames.C_SAP_BusinessSystemViewedStandaloneJavaSystem);
     // For SAP business systems only the association references to ALE systems are exported.
     // Otherwise the associator variant is used for these associations.
     if (issapbs)
        addReferenceNames(exportlist,bs,
           SLDElementNames.C_SAP_ALESystemViewedBusinessSystem);
     else
        addAssociatorAndReferenceNames(exportlist,bs,
              SLDElementNames.C_SAP_ALESystemViewedBusinessSystem,null);
     addReferenceNames(exportlist,bs,
          SLDElementNames.C_SAP_BusinessSystemExchangeServer);
     // The exchange server port and XI identity parts are exported only for SAP integration
     // servers.
     if (issapbs && isIS) {
        CIMElementList<CIMReference> httpports = addAssociatorAndReferenceNames(exportlist,bs,
         SLDElementNames.C_SAP_ExchangeServerHTTPServicePort,null);
        // The message server port is followed only when there is exactly one HTTP port. With zero
        // ports, or with two or more, that step is skipped.
        if (httpports.size() == 1)
           addReferenceNames(exportlist,httpports.get(0),
           SLDElementNames.C_SAP_BCMessageServerHTTPServicePort);
        CIMElementList<CIMReference> xiservers = addAssociatorAndReferenceNames(exportlist,bs,
         SLDElementNames.C_SAP_XIIntegrationServerLogicalIdentity,null);
        // In the same way, XI subsystems are added only when exactly one XI server identity is
        // found.
        if (xiservers.size()==1)
          addReferenceNames(exportlist,xiservers.get(0),
          SLDElementNames.C_SAP_XIViewedXISubSystem);
     }
     addAssociatorAndReferenceNames(exportlist,bs,
       SLDElementNames.C_SAP_BusinessSystemHTTPServicePort,null);
     addAssociatorAndReferenceNames(exportlist,bs,
       SLDElementNames.C_SAP_CollectedBusinessSystems,null);
     addReferenceNames(exportlist,bs,
       SLDElementNames.C_SAP_BusinessSystemPath);
     return exportlist;
  }


    
}
