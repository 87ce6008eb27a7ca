package com.sap.sld.api.std.xi;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.land.SLD_LogicalApplicationSystem;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Iterator;
import java.util.List;

/**
 * XI - XIDomain
 * 
 * The XI layer models a list of interconnected PI systems 
 * named XISubSystems, belonging to a XIDomain. One 
 * XISubSystem may be a part of more than one XIDomain.
 */
public class SLD_XIDomain extends SLD_LogicalApplicationSystem
{
    /**
     * logging
     */
    private static final Logger logger = Logger.getLogger(SLD_XIDomain.class.getName());

    /**
     * @param _sldclient client object
     * @param _ciminstancename reference
     */
    public SLD_XIDomain(WBEMClient _sldclient, CIMReference _ciminstancename) {
        super(_sldclient, _ciminstancename);
    }

    /**
     * @param _sldclient client object
     * @param _compleleteInstance instance
     * @throws CIMException thrown by delegate method
     */
    public SLD_XIDomain(WBEMClient _sldclient, CIMObjectWithReference _compleleteInstance) throws CIMException {
        super(_sldclient, _compleleteInstance);
    }
    
    /**
     * Only subclasses call this, passing their own CIM class name.
     */
    protected SLD_XIDomain(WBEMClient _sldclient, ElementName _classname) throws CIMException {
        super(_sldclient, _classname);
    }

    /**
     * @param _sldclient client object
     * @param _classname name of class
     * @param _parent parent in class hierarchy
     * @throws CIMException thrown by delegate method
     */
    protected SLD_XIDomain(WBEMClient _sldclient, 
                            ElementName _classname,
                            BaseSystem _parent) throws CIMException
    {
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
     * @param _value roles of xi domain instance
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
     * @return always null
     * @throws CIMException thrown by delegate method
     */
    public static SLD_XIDomain getXIDomain(WBEMClient _sldclient) throws CIMException {
        logger.log(Level.FINE,"getXIDomain called, client = "+_sldclient+"",null,null);
        SLD_XIDomain returnValue = null;

        logger.log(Level.FINE,"getXIDomain will return value = "+returnValue,null,null);

        return returnValue;
    }
	
    /**
     * static accessor method 
     * @param _sldclient client object
     * @param _getCIMComplete should component CIM instances be explicitly 
     *        been fetched ?
     * @return list of all instances existing in SLD
     * @throws CIMException thrown by delegate method
     */
    public static List<SLD_XIDomain> getAllXIDomains(WBEMClient _sldclient, boolean _getCIMComplete) throws CIMException {
        logger.log(Level.FINE,"getAllXIDomains called, client = "+_sldclient+", getCIMComplete = "+_getCIMComplete+"",null,null);
        // Looks up instances by the C_SAP_XIDomain class name.
        List<SLD_XIDomain> returnValue = BaseSystem.<SLD_XIDomain>getAllInstances(_sldclient, SLDElementNames.C_SAP_XIDomain, _getCIMComplete);
        logger.log(Level.FINE,"getAllXIDomains will return value = "+returnValue,null,null);
        return returnValue;
    }
    
    /**
     * @return subsystems contained in this xi domain
     * @throws CIMException thrown by delegate method
     */
    public List<SLD_XISubSystem> getXISubSystems() throws CIMException {
        logger.log(Level.FINE,"getXISubSystems called",null,null);
        // No roles are given, so every subsystem linked to this domain through
        // XIContainedSubSystems is returned, whichever end it occupies.
        List<SLD_XISubSystem> returnValue =
               getAssociatedInstances(SLDElementNames.C_SAP_XIContainedSubSystems,
                                      SLDElementNames.C_SAP_XISubSystem);
        logger.log(Level.FINE,"getXISubSystems will return value = "+returnValue,null,null);
        return returnValue;    
    }
    
   /**
     * remove the XIDomain instance and the contained SLD_XISubSystems that belong
     * to no other XIDomain and are not integration servers with a business system
     * @throws CIMException thrown by delegate method
     */
    @Override
    public void remove() throws CIMException { 
       logger.log(Level.FINE,"remove called",null,null);
       // The subsystem list is read through this domain's associations, so it has to be gathered
       // before the domain itself is removed.
       List<SLD_XISubSystem> subsystems = getXISubSystems();
       Iterator<SLD_XISubSystem> subsystemsIt = subsystems.iterator();
       while (subsystemsIt.hasNext()) {
          SLD_XISubSystem subsystem = subsystemsIt.next();
          // A result above 1 means the subsystem also belongs to at least one other domain besides
          // this one, so it is kept for that domain.
          if (subsystem.getXIDomains().size() > 1) continue;
          // Integration servers are removed only when they have no business system. All other
          // subsystems that belong to this domain alone are always removed.
          if ( !(subsystem instanceof SLD_XIIntegrationServer) 
                || (((SLD_XIIntegrationServer) subsystem).getBusinessSystem() == null)) {
              subsystem.remove();
          }
       }
       // The domain is removed last, after its exclusive subsystems have been removed.
       super.remove();
    }
}
