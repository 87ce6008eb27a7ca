/*
 * Wraps one support package stack instance reached through a WBEMClient and exposes its properties
 * as typed getters and setters that go through BaseSystem's getProperty, setProperty and related
 * calls, logging each call and its result at FINE. The release date is read as a string and turned
 * into a Date by CIM_Util.parseCIMDateTime. Support package feature stacks are this stack's
 * children, found through the SAP_CollectedSPFeatureStack association.
 * addSupportPackageFeatureStack saves this stack before it creates and saves a child. remove
 * deletes every child before the stack itself. The class defines no compound key rules and no
 * caption elements.
 */
package com.sap.sld.api.std.soft;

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

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SLD_SupportPackageStack extends BaseSystem {
    /**
     * A single static logger is shared by all instances; every accessor logs its call and its
     * return value through it.
     */
    private static final Logger logger = Logger.getLogger(SLD_SupportPackageStack.class.getName());

    /**
     * Wraps an instance already known by its reference; unlike the other constructors, this one
     * declares no CIMException.
     */
    public SLD_SupportPackageStack(WBEMClient client, CIMReference reference) {
        super(client, reference);
    }

    public SLD_SupportPackageStack(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException {
        super(client, objectWithReference);
    }
    
    /**
     * Protected constructors that take a CIM class name, with or without a parent, so subclasses
     * can build new instances of their own class.
     */
    protected SLD_SupportPackageStack(WBEMClient client, ElementName cimClassName) throws CIMException {
        super(client, cimClassName);
    }

    protected SLD_SupportPackageStack(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException {
        super(client, cimClassName, parent);
    }

    /**
     * Adds nothing to the list, so no property of this class is assembled from other properties.
     */
    @Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
    	// none
    }
    
    /**
     * Leaves the caption rule with no elements.
     */
    @Override
	protected void defineCaptionRule(CaptionRule captionRule) {
        // none 
    }
    
    public String getCollectionID() throws CIMException 
    {
        logger.log(Level.FINE, "getCollectionID called", null, null);

        // Every plain string getter follows this pattern: read through getProperty using the
        // SLDElementNames constant, log the value, return it unchanged.
        String returnValue =  getProperty(SLDElementNames.P_CollectionID); 

        logger.log(Level.FINE, "getCollectionID will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    public String getPPMSNumber() throws CIMException 
    {
        logger.log(Level.FINE, "getPPMSNumber called", null, null);

        String returnValue =  getProperty(SLDElementNames.P_PPMSNumber); 

        logger.log(Level.FINE, "getPPMSNumber will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setPPMSNumber(String value) throws CIMException 
    {
        logger.log(Level.FINE, "setPPMSNumber called, value = " + value + "", null, null);

        setProperty(SLDElementNames.P_PPMSNumber, value); 
    }

        
    public String getSAPNote() throws CIMException 
    {
        logger.log(Level.FINE, "getSAPNote called", null, null);

        String returnValue =  getProperty(SLDElementNames.P_SAPNote); 

        logger.log(Level.FINE, "getSAPNote will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setSAPNote(String value) throws CIMException 
    {
        logger.log(Level.FINE, "setSAPNote called, value = " + value + "", null, null);

        setProperty(SLDElementNames.P_SAPNote, value); 
    }

        
    public Date getReleaseDate() throws CIMException 
    {
        logger.log(Level.FINE, "getReleaseDate called", null, null);

        // The release date comes back as a raw CIM datetime string before it is converted.
        String sValue = getProperty(SLDElementNames.P_ReleaseDate);
        // Conversion is left entirely to CIM_Util.parseCIMDateTime; nothing here handles a missing
        // or empty value separately.
        Date returnValue =  CIM_Util.parseCIMDateTime(sValue); 

        logger.log(Level.FINE, "getReleaseDate will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setReleaseDate(Date value) throws CIMException 
    {
        logger.log(Level.FINE, "setReleaseDate called, value = " + value + "", null, null);

        // The Date object is passed as is, not formatted into a string first, so its conversion to
        // the stored form is left to this setProperty overload.
        setProperty(SLDElementNames.P_ReleaseDate, value); 
    }

        
    public String getProductionState() throws CIMException 
    {
        logger.log(Level.FINE, "getProductionState called", null, null);

        String returnValue =  getProperty(SLDElementNames.P_ProductionState); 

        logger.log(Level.FINE, "getProductionState will return value = " + returnValue, null, null);
        return returnValue;
    }

    public List<ValueLabel> getProductionStateAllowedValues() throws CIMException 
    {
        logger.log(Level.FINE, "getProductionStateAllowedValues called", null, null);

        // Returns the value and label pairs allowed for ProductionState, which callers can offer
        // as choices before calling setProductionState.
        List<ValueLabel> returnValue =  getPropertyAllowedValues(SLDElementNames.P_ProductionState); 

        logger.log(Level.FINE, "getProductionStateAllowedValues will return value = " + returnValue, null, null);
        return returnValue;
    }

    public String getProductionStateLabel() throws CIMException 
    {
        logger.log(Level.FINE, "getProductionStateLabel called", null, null);

        // Returns the label of the current ProductionState value rather than the raw value that
        // getProductionState gives.
        String returnValue =  getPropertyLabel(SLDElementNames.P_ProductionState); 

        logger.log(Level.FINE, "getProductionStateLabel will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setProductionState(String value) throws CIMException 
    {
        logger.log(Level.FINE, "setProductionState called, value = " + value + "", null, null);

        setProperty(SLDElementNames.P_ProductionState, value); 
    }

        
    public String getStackName() throws CIMException 
    {
        logger.log(Level.FINE, "getStackName called", null, null);

        String returnValue =  getProperty(SLDElementNames.P_StackName); 

        logger.log(Level.FINE, "getStackName will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setStackName(String value) throws CIMException 
    {
        logger.log(Level.FINE, "setStackName called, value = " + value + "", null, null);

        setProperty(SLDElementNames.P_StackName, value); 
    }

        
    //--------------------------
    // Parent - child methods
    //--------------------------

	/**
	 * addSupportPackageFeatureStack
	 *
	 * @return SLD_SupportPackageFeatureStack
	 * @throws CIMException
	 */
    public SLD_SupportPackageFeatureStack addSupportPackageFeatureStack(String CollectionID) throws CIMException 
    {
        // Unlike the other accessors, this method logs at DEBUG.
        logger.log(Level.DEBUG, "addSupportPackageFeatureStack called, CollectionID = " + CollectionID + "", null, null);

        // This stack is saved first, so it is stored before target.save() writes a child that was
        // built with this object as its parent.
        save(); 
        // The child gets the same client, this stack as its parent and the CollectionID it was
        // given.
        SLD_SupportPackageFeatureStack target = new SLD_SupportPackageFeatureStack(sldclient, this, CollectionID);
        target.save(); 
        // The child returned has already been saved.
        SLD_SupportPackageFeatureStack returnValue = target; 

        logger.log(Level.DEBUG, "addSupportPackageFeatureStack will return value = " + returnValue, null, null);
        return returnValue;
    }



    /**
     * getSupportPackageFeatureStacks
     *
     * @return List<SLD_SupportPackageFeatureStack>
     * @throws CIMException
     */
    public List<SLD_SupportPackageFeatureStack> getSupportPackageFeatureStacks() throws CIMException 
    {
        logger.log(Level.FINE, "getSupportPackageFeatureStacks called", null, null);

        // Follows the SAP_CollectedSPFeatureStack association from this stack and keeps only
        // SAP_SupportPackageFeatureStack instances, which are exactly the children that remove
        // deletes.
        List<SLD_SupportPackageFeatureStack> returnValue =  getAssociatedInstances(SLDElementNames.C_SAP_CollectedSPFeatureStack, SLDElementNames.C_SAP_SupportPackageFeatureStack); 

        logger.log(Level.FINE, "getSupportPackageFeatureStacks will return value = " + returnValue, null, null);
        return returnValue;
    }
    /**
     * getAllSupportPackageStacks
     *
     * @param client: WBEMClient
     * @param getCIMComplete: boolean
     * @return List<SLD_SupportPackageStack>
     * @throws CIMException
     */
    public static List<SLD_SupportPackageStack> getAllSupportPackageStacks(WBEMClient client,boolean getCIMComplete) throws CIMException 
    {
        logger.log(Level.FINE, "getAllSupportPackageStacks called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);

        // Lists every SAP_SupportPackageStack through the client. The getCIMComplete flag is
        // passed straight to BaseSystem.getAllInstances.
        List<SLD_SupportPackageStack> returnValue =  BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_SupportPackageStack, getCIMComplete); 

        logger.log(Level.FINE, "getAllSupportPackageStacks will return value = " + returnValue, null, null);
        return returnValue;
    }


    /**
     * remove
     *
     * @throws CIMException
     */
    @Override
    public void remove() throws CIMException 
    {
        // Children are removed before the stack itself, so no feature stack is left pointing at a
        // deleted parent. If there are no children, the loop does nothing.
        logger.log(Level.FINE, "remove called", null, null);

        // remove all first level children
        List<SLD_SupportPackageFeatureStack> SupportPackageFeatureStacks = getSupportPackageFeatureStacks(); 
        Iterator<SLD_SupportPackageFeatureStack> iter = SupportPackageFeatureStacks.iterator(); 
        while (iter.hasNext())
        {
            SLD_SupportPackageFeatureStack child = iter.next(); 
            // Each child runs its own remove, so any deeper cleanup depends on
            // SLD_SupportPackageFeatureStack.remove.
            child.remove(); 
        }

        // The stack's own instance is removed only after every child remove call has returned
        // without an exception.
        super.remove(); 
    }

}
