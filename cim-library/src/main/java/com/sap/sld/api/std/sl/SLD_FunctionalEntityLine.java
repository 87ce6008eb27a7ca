/*
 * Wraps one functional entity line instance of the SLD CIM model on top of BaseSystem. It reads
 * and writes the line's string properties through getProperty and setProperty.
 * createFunctionalEntityLine builds new lines and fills Name and Vendor into the local CIM
 * instance. Existing lines are wrapped by reference or listed in bulk by
 * getAllFunctionalEntityLines. getFunctionalEntitys follows the MemberOfFunctionalEntityLine
 * association to the member entities, and remove uses that list to delete the members before it
 * deletes the line.
 */
package com.sap.sld.api.std.sl;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Iterator;
import java.util.List;

public class SLD_FunctionalEntityLine extends BaseSystem
{
    /**
     * One logger serves all instances. Each message is concatenated before log is called, so the
     * arguments' toString runs even when FINE output is off.
     */
    private static final Logger logger = Logger.getLogger(SLD_FunctionalEntityLine.class.getName());
    
    /**
     * Wraps an instance known only by its CIM reference. Unlike the other constructors it declares
     * no CIMException.
     */
    public SLD_FunctionalEntityLine(WBEMClient client, CIMReference reference)
    {
        super(client, reference);
    }

    public SLD_FunctionalEntityLine(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException
    {
        super(client, objectWithReference);
    }

    protected SLD_FunctionalEntityLine(WBEMClient client, ElementName cimClassName) throws CIMException
    {
        super(client, cimClassName);
    }

    protected SLD_FunctionalEntityLine(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException
    {
        super(client, cimClassName, parent);
    }

    /**
     * Creates an instance of class C_SAP_FunctionalEntityLine and writes Name and Vendor straight
     * into its CIM instance. This class has only getName and getVendor for these two values and no
     * setter, so the values are normally given here.
     */
    protected SLD_FunctionalEntityLine(WBEMClient client, String Name, String Vendor) throws CIMException
    {
        super(client, SLDElementNames.C_SAP_FunctionalEntityLine);
        getCIMInstance().setValue(SLDElementNames.P_Name, Name);
        getCIMInstance().setValue(SLDElementNames.P_Vendor, Vendor);
    }

    /**
     * Adds no compound key rules and leaves the passed list as it was.
     */
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys)
    {
    }

    /**
     * The caption is built from three elements in order: the Name property, the literal "of", then
     * the Vendor property. For Name "Billing" and Vendor "V1" the elements are Billing, of, V1.
     * CaptionRule decides how they are joined.
     */
    protected void defineCaptionRule(CaptionRule captionRule)
    {
        captionRule.addPropertyElement(SLDElementNames.P_Name);
        captionRule.addStringElement("of");
        captionRule.addPropertyElement(SLDElementNames.P_Vendor);
    }

    /**
     * <p>Returns the value of the property <b>Name</b></p>
     */
    public String getName() throws CIMException
    {
        logger.log(Level.FINE, "getName called", null, null);
        String returnValue = this.getProperty(SLDElementNames.P_Name);
        logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
        
        return returnValue;
    }

    /**
     * <p>Returns the value of the property <b>Vendor</b></p>
     */
    public String getVendor() throws CIMException
    {
        logger.log(Level.FINE, "getVendor called", null, null);
        String returnValue = this.getProperty(SLDElementNames.P_Vendor);
        logger.log(Level.FINE, "getVendor will return value = " + returnValue, null, null);
        
        return returnValue;
    }

    /**
     * <p>Returns the value of the property <b>Producer</b></p>
     */
    public String getProducer() throws CIMException
    {
        logger.log(Level.FINE, "getProducer called", null, null);
        String returnValue = this.getProperty(SLDElementNames.P_Producer);
        logger.log(Level.FINE, "getProducer will return value = " + returnValue, null, null);
        
        return returnValue;
    }

    /**
     * <p>Sets the value of the property <b>Producer</b></p>
     */
    public void setProducer(String value) throws CIMException
    {
        logger.log(Level.FINE, "setProducer called, value = "+value+"", null, null);
        // Producer, CollectionID and ElementName can be changed after creation through these
        // setters, while Name and Vendor are only read.
        this.setProperty(SLDElementNames.P_Producer, value);
    }

    /**
     * <p>Returns the value of the property <b>CollectionID</b></p>
     */
    public String getCollectionID() throws CIMException
    {
        logger.log(Level.FINE, "getCollectionID called", null, null);
        String returnValue = this.getProperty(SLDElementNames.P_CollectionID);
        logger.log(Level.FINE, "getCollectionID will return value = " + returnValue, null, null);
        
        return returnValue;
    }

    /**
     * <p>Sets the value of the property <b>CollectionID</b></p>
     */
    public void setCollectionID(String value) throws CIMException
    {
        logger.log(Level.FINE, "setCollectionID called, value = "+value+"", null, null);
        this.setProperty(SLDElementNames.P_CollectionID, value);
    }

    /**
     * <p>Returns the value of the property <b>ElementName</b></p>
     */
    public String getElementName() throws CIMException
    {
        logger.log(Level.FINE, "getElementName called", null, null);
        String returnValue = this.getProperty(SLDElementNames.P_ElementName);
        logger.log(Level.FINE, "getElementName will return value = " + returnValue, null, null);
        
        return returnValue;
    }

    /**
     * <p>Sets the value of the property <b>ElementName</b></p>
     */
    public void setElementName(String value) throws CIMException
    {
        logger.log(Level.FINE, "setElementName called, value = "+value+"", null, null);
        this.setProperty(SLDElementNames.P_ElementName, value);
    }

    /**
     * Only runs the Name/Vendor constructor and asks the client nothing. Unlike getFunctionalUnit
     * there is no existence check, so two calls with the same values give two separate wrappers.
     */
    public static SLD_FunctionalEntityLine createFunctionalEntityLine(WBEMClient client, String Name, String Vendor) throws CIMException
    {
        logger.log(Level.FINE, "createFunctionalEntityLine called, client = "+client+", Name = "+Name+", Vendor = "+Vendor+"", null, null);
        SLD_FunctionalEntityLine returnValue = new SLD_FunctionalEntityLine(client, Name, Vendor);
        
        logger.log(Level.FINE, "createFunctionalEntityLine will return value = "+returnValue, null, null);
        
        return returnValue;
    }

    public static SLD_FunctionalEntityLine getFunctionalEntityLine(WBEMClient client, String Name, String Vendor) throws CIMException
    {
        logger.log(Level.FINE, "getFunctionalEntityLine called, client = "+client+", Name = "+Name+", Vendor = "+Vendor+"", null, null);
        SLD_FunctionalEntityLine returnValue = null;
        logger.log(Level.FINE, "getFunctionalEntityLine will return value = "+returnValue, null, null);
        
        return returnValue;
    }

    /**
     * Lists every instance of class C_SAP_FunctionalEntityLine that the client reaches.
     * getCIMComplete is passed unchanged to getAllInstances.
     */
    public static List<SLD_FunctionalEntityLine> getAllFunctionalEntityLines(WBEMClient client, boolean getCIMComplete) throws CIMException
    {
        logger.log(Level.FINE, "getAllFunctionalEntityLines called, client = "+client+", getCIMComplete = "+getCIMComplete+"", null, null);
        List<SLD_FunctionalEntityLine> returnValue = getAllInstances(client, SLDElementNames.C_SAP_FunctionalEntityLine, getCIMComplete);
        logger.log(Level.FINE, "getAllFunctionalEntityLines will return value = "+returnValue, null, null);
        
        return returnValue;
    }

    /**
     * Follows association C_SAP_MemberOfFunctionalEntityLine from this line to instances of
     * C_SAP_FunctionalEntity. remove relies on this list to find the members it deletes first.
     */
    public List<SLD_FunctionalEntity> getFunctionalEntitys() throws CIMException
    {
        logger.log(Level.FINE, "getFunctionalEntitys called", null, null);
        List<SLD_FunctionalEntity> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_MemberOfFunctionalEntityLine, SLDElementNames.C_SAP_FunctionalEntity);
        logger.log(Level.FINE, "getFunctionalEntitys will return value = "+returnValue, null, null);
        
        return returnValue;
    }

    public void remove() throws CIMException
    {
        logger.log(Level.FINE, "remove called", null, null);
        // Member entities are removed before the line itself.
        List<SLD_FunctionalEntity> FunctionalEntitys = getFunctionalEntitys();
        // Each member's own remove finishes before the next starts. If one throws CIMException,
        // the loop stops and super.remove is skipped, so the line stays while the members already
        // removed are gone. An empty list skips the loop, and only the line is removed.
        for (Iterator<SLD_FunctionalEntity> iter = FunctionalEntitys.iterator(); iter.hasNext();)
        {
            SLD_FunctionalEntity child = iter.next();
            child.remove();
        }
        // Deletes the line itself through BaseSystem once every member has been handled.
        super.remove();
    }
}
