/*
 * Wraps one CIM instance of the business system group class and reads and writes its properties
 * through the WBEMClient-backed helpers inherited from BaseSystem, logging each call and returned
 * value at FINE. Static methods either list every group or scan that list for a single group by
 * name. Groups are linked to logical business systems through a collected-business-systems
 * association: addLogicalBusinessSystem saves both ends and then creates an association instance
 * with the group in the Collection role and the system in the Member role, and
 * getLogicalBusinessSystems follows that same association back.
 */
package com.sap.sld.api.std.xi;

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

import java.util.Iterator;
import java.util.List;

public class SLD_BusinessSystemGroup extends BaseSystem
{

    /**
     * One logger shared by all instances and the static lookups; most methods log entry and result
     * at FINE, while addLogicalBusinessSystem logs at DEBUG.
     */
    private static final Logger logger = Logger.getLogger(SLD_BusinessSystemGroup.class.getName());
    
    public SLD_BusinessSystemGroup(WBEMClient client, CIMReference reference)
    {
        super(client, reference);
    }

    protected SLD_BusinessSystemGroup(WBEMClient client, ElementName cimClassName) throws CIMException
    {
        super(client, cimClassName);
    }
    
    protected SLD_BusinessSystemGroup(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException
    {
        super(client, cimClassName, parent);
    }
    
    public SLD_BusinessSystemGroup(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException
    {
        super(client, objectWithReference);
    }
    
    /**
     * Builds a new group instance in memory and fills in collection ID, name and version; super
     * must run first because it creates the instance that getCIMInstance returns. Nothing here
     * saves it, so it is stored only when save runs, for example inside addLogicalBusinessSystem.
     */
    protected SLD_BusinessSystemGroup(WBEMClient client, String CollectionID, String Name, String Version) throws CIMException
    {
        super(client, SLDElementNames.C_SAP_BusinessSystemGroup);
        getCIMInstance().setValue(SLDElementNames.P_CollectionID, CollectionID);
        getCIMInstance().setValue(SLDElementNames.P_Name, Name);
        getCIMInstance().setValue(SLDElementNames.P_Version, Version);
    }

    /**
     * Left empty, so this class adds no compound key rules.
     */
    @Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys)
    {
    }

    /**
     * The caption is built from the Name property alone.
     */
    @Override
    protected void defineCaptionRule(CaptionRule captionRule)
    {
        captionRule.addPropertyElement(SLDElementNames.P_Name);
    }
    
    public String getCollectionID() throws CIMException 
    {
        logger.log(Level.FINE, "getCollectionID called", null, null);        
        String returnValue = getProperty(SLDElementNames.P_CollectionID);    
        logger.log(Level.FINE, "getCollectionID will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;
    }

    public String getName() throws CIMException 
    {
        logger.log(Level.FINE, "getName called", null, null);        
        String returnValue = getProperty(SLDElementNames.P_Name);    
        logger.log(Level.FINE, "getName will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;
    }

    public String getVersion() throws CIMException 
    {
        logger.log(Level.FINE, "getVersion called", null, null);        
        String returnValue = getProperty(SLDElementNames.P_Version);    
        logger.log(Level.FINE, "getVersion will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;
    }

    public String getLocation() throws CIMException 
    {
        logger.log(Level.FINE, "getLocation called", null, null);        
        String returnValue = getProperty(SLDElementNames.P_Location);    
        logger.log(Level.FINE, "getLocation will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;
    }

    /**
     * Passes the value straight to setProperty with no checks; null is logged as "null" and handed
     * on unchanged.
     */
    public void setLocation(String value) throws CIMException 
    {
        logger.log(Level.FINE, "setLocation called, value = " + String.valueOf(value) + "", null, null);        
        setProperty(SLDElementNames.P_Location, value);
    }

    public String getViewType() throws CIMException 
    {
        logger.log(Level.FINE, "getViewType called", null, null);        
        String returnValue = getProperty(SLDElementNames.P_ViewType);    
        logger.log(Level.FINE, "getViewType will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;
    }

    public void setViewType(String value) throws CIMException
    {
        logger.log(Level.FINE, "setViewType called, value = " + String.valueOf(value) + "", null, null);        
        setProperty(SLDElementNames.P_ViewType, value);
    }

    /**
     * Loads all groups without the complete CIM data, then compares Name to each group's name with
     * exact, case-sensitive equals. Returns null when none matches and throws when two match; for
     * groups named A, B, A and Name "A", the first A is kept and the second raises the exception.
     * Name must be non-null whenever at least one group exists, because equals is called on it.
     */
    public static SLD_BusinessSystemGroup getBusinessSystemGroup(WBEMClient client, String Name) throws CIMException
    {
        logger.log(Level.FINE, "getBusinessSystemGroup called, client = " + String.valueOf(client) + ", Name = " + String.valueOf(Name) + "", null, null);
        SLD_BusinessSystemGroup returnValue = null;
        
        List<SLD_BusinessSystemGroup> groups = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_BusinessSystemGroup, false);
        
        for(Iterator<SLD_BusinessSystemGroup> it = groups.iterator();it.hasNext();)
        {
            SLD_BusinessSystemGroup group = it.next();
            // A group whose name is null simply fails this test, since equals on a non-null string
            // returns false for null.
            if (Name.equals(group.getName()))
            {
                // A second match means the name is not unique, so the method fails instead of
                // choosing one of them.
                if (returnValue != null)
                {
                  throw new CIMException("Multiple Business System Groups with same Name: {0} {1}", new Object[]{returnValue, group});
                }
                returnValue = group;
            }
        }
        
        logger.log(Level.FINE, "getBusinessSystemGroup will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;
    }

    public static List<SLD_BusinessSystemGroup> getAllBusinessSystemGroups(WBEMClient client, boolean getCIMComplete) throws CIMException
    {
        logger.log(Level.FINE, "getAllBusinessSystemGroups called, client = " + String.valueOf(client) + ", getCIMComplete = " + String.valueOf(getCIMComplete) + "", null, null);
        // getCIMComplete is passed through unchanged to decide how much of each instance is
        // loaded.
        List<SLD_BusinessSystemGroup> returnValue = getAllInstances(client, SLDElementNames.C_SAP_BusinessSystemGroup, getCIMComplete);
        logger.log(Level.FINE, "getAllBusinessSystemGroups will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;
    }

    /**
     * Saves this group and then the target before creating the association, so both endpoint names
     * exist when the link that names them is written. Nothing checks whether the same link already
     * exists, so calling this twice with one target leads to a second create for the same
     * association.
     */
    public void addLogicalBusinessSystem(SLD_LogicalBusinessSystem target) throws CIMException
    {
        logger.log(Level.DEBUG, "addLogicalBusinessSystem called, target = " + String.valueOf(target) + "", null, null);
        
        save();

        target.save();
        
        // The inherited ciminstancename fills the Collection role and the target's instance name
        // fills the Member role.
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_CollectedBusinessSystems,
                                                         SLDElementNames.ROLE_Collection, 
                                                         ciminstancename,
                                                         SLDElementNames.ROLE_Member, 
                                                         target.getInstancename()));
    }
    
    public List<SLD_LogicalBusinessSystem> getLogicalBusinessSystems() throws CIMException
    {
        logger.log(Level.FINE, "getLogicalBusinessSystems called", null, null);
        // Follows the same association that addLogicalBusinessSystem creates and keeps only the
        // logical business system class at the far end.
        List<SLD_LogicalBusinessSystem> returnValue = this.<SLD_LogicalBusinessSystem>getAssociatedInstances(SLDElementNames.C_SAP_CollectedBusinessSystems,
                                                                                                             SLDElementNames.C_SAP_LogicalBusinessSystem);
        logger.log(Level.FINE, "getLogicalBusinessSystems will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;
    }    
    
    /**
     * Factory over the protected constructor; the group it returns is in memory only until save is
     * called.
     */
    public static SLD_BusinessSystemGroup createBusinessSystemGroup(WBEMClient client, String CollectionID, String Name, String Version) throws CIMException
    {
        logger.log(Level.FINE, "createBusinessSystemGroup called, client = " + String.valueOf(client) + ", CollectionID = " + String.valueOf(CollectionID) + ", Name = " + String.valueOf(Name) + ", Version = " + String.valueOf(Version), null, null);
        SLD_BusinessSystemGroup returnValue = new SLD_BusinessSystemGroup(client, CollectionID, Name, Version);
        logger.log(Level.FINE, "createBusinessSystemGroup will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;
    }

    
}
