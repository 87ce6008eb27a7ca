/*
 * Wraps one functional interface instance, a kind of SLD_FunctionalEntity, that carries
 * ElementTypeID, Name, Vendor and Version. When createFunctionalInterface builds a new interface,
 * the protected constructor writes these four values into the local CIM instance. The status
 * properties are string arrays, read and written through getPropertyArray and setPropertyArray.
 * getFunctionalElements follows the FunctionalImplementation association to the functional
 * elements tied to the interface. getAllFunctionalInterfaces lists every instance of the class,
 * and remove leaves deletion to SLD_FunctionalEntity.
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

import java.util.List;

/**
 * As a subclass of SLD_FunctionalEntity, this type fits the list type that
 * SLD_FunctionalEntityLine.getFunctionalEntitys returns.
 */
public class SLD_FunctionalInterface extends SLD_FunctionalEntity
{
    private static final Logger logger = Logger.getLogger(SLD_FunctionalInterface.class.getName());
    
    /**
     * Wraps an existing reference and declares no CIMException.
     */
    public SLD_FunctionalInterface(WBEMClient client, CIMReference reference)
    {
        super(client, reference);
    }

    public SLD_FunctionalInterface(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException
    {
        super(client, objectWithReference);
    }

    protected SLD_FunctionalInterface(WBEMClient client, ElementName cimClassName) throws CIMException
    {
        super(client, cimClassName);
    }

    protected SLD_FunctionalInterface(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException
    {
        super(client, cimClassName, parent);
    }

    /**
     * Writes all four identifying values straight into a new C_SAP_FunctionalInterface instance.
     * This class offers no setter for any of them, so they are normally given only here.
     */
    protected SLD_FunctionalInterface(WBEMClient client, String ElementTypeID, String Name, String Vendor, String Version) throws CIMException
    {
        super(client, SLDElementNames.C_SAP_FunctionalInterface);
        getCIMInstance().setValue(SLDElementNames.P_ElementTypeID, ElementTypeID);
        getCIMInstance().setValue(SLDElementNames.P_Name, Name);
        getCIMInstance().setValue(SLDElementNames.P_Vendor, Vendor);
        getCIMInstance().setValue(SLDElementNames.P_Version, Version);
    }

    /**
     * No compound key rules are added.
     */
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys)
    {
    }

    /**
     * The caption elements are, in order: Name, Version, the literal "of", Vendor. For Name
     * "Booking", Version "2.0" and Vendor "V1" they give Booking, 2.0, of, V1, and ElementTypeID
     * is left out of the caption.
     */
    protected void defineCaptionRule(CaptionRule captionRule)
    {
        captionRule.addPropertyElement(SLDElementNames.P_Name);
        captionRule.addPropertyElement(SLDElementNames.P_Version);
        captionRule.addStringElement("of");
        captionRule.addPropertyElement(SLDElementNames.P_Vendor);
    }

    /**
     * <p>Returns the value of the property <b>OperationalStatus</b></p>
     */
    public String[] getOperationalStatusArray() throws CIMException
    {
        logger.log(Level.FINE, "getOperationalStatusArray called", null, null);
        // OperationalStatus is an array property, named by a PA_ constant rather than a P_ one, so
        // it goes through getPropertyArray instead of getProperty.
        String[] returnValue = this.getPropertyArray(SLDElementNames.PA_OperationalStatus);
        logger.log(Level.FINE, "getOperationalStatusArray will return value = " + returnValue, null, null);
        
        return returnValue;
    }

    /**
     * <p>Sets the value of the property <b>OperationalStatus</b></p>
     */
    public void setOperationalStatusArray(String[] value) throws CIMException
    {
        logger.log(Level.FINE, "setOperationalStatusArray called, value = "+value+"", null, null);
        // The whole array is passed in one call. No method here adds or drops a single entry.
        this.setPropertyArray(SLDElementNames.PA_OperationalStatus, value);
    }

    /**
     * <p>Returns the value of the property <b>StatusDescriptions</b></p>
     */
    public String[] getStatusDescriptionsArray() throws CIMException
    {
        logger.log(Level.FINE, "getStatusDescriptionsArray called", null, null);
        String[] returnValue = this.getPropertyArray(SLDElementNames.PA_StatusDescriptions);
        logger.log(Level.FINE, "getStatusDescriptionsArray will return value = " + returnValue, null, null);
        
        return returnValue;
    }

    /**
     * <p>Sets the value of the property <b>StatusDescriptions</b></p>
     */
    public void setStatusDescriptionsArray(String[] value) throws CIMException
    {
        logger.log(Level.FINE, "setStatusDescriptionsArray called, value = "+value+"", null, null);
        this.setPropertyArray(SLDElementNames.PA_StatusDescriptions, value);
    }

    /**
     * Builds a new wrapper through the five-argument constructor without asking the client whether
     * an interface with these values already exists.
     */
    public static SLD_FunctionalInterface createFunctionalInterface(WBEMClient client, String ElementTypeID, String Name, String Vendor, String Version) throws CIMException
    {
        logger.log(Level.FINE, "createFunctionalInterface called, client = "+client+", ElementTypeID = "+ElementTypeID+", Name = "+Name+", Vendor = "+Vendor+", Version = "+Version+"", null, null);
        SLD_FunctionalInterface returnValue = new SLD_FunctionalInterface(client, ElementTypeID, Name, Vendor, Version);
        
        logger.log(Level.FINE, "createFunctionalInterface will return value = "+returnValue, null, null);
        
        return returnValue;
    }

    public static SLD_FunctionalInterface getFunctionalInterface(WBEMClient client, String ElementTypeID, String Name, String Vendor, String Version) throws CIMException
    {
        logger.log(Level.FINE, "getFunctionalInterface called, client = "+client+", ElementTypeID = "+ElementTypeID+", Name = "+Name+", Vendor = "+Vendor+", Version = "+Version+"", null, null);
        SLD_FunctionalInterface returnValue = null;
        logger.log(Level.FINE, "getFunctionalInterface will return value = "+returnValue, null, null);
        
        return returnValue;
    }

    /**
     * Selects instances by class C_SAP_FunctionalInterface and passes getCIMComplete unchanged to
     * getAllInstances.
     */
    public static List<SLD_FunctionalInterface> getAllFunctionalInterfaces(WBEMClient client, boolean getCIMComplete) throws CIMException
    {
        logger.log(Level.FINE, "getAllFunctionalInterfaces called, client = "+client+", getCIMComplete = "+getCIMComplete+"", null, null);
        List<SLD_FunctionalInterface> returnValue = getAllInstances(client, SLDElementNames.C_SAP_FunctionalInterface, getCIMComplete);
        logger.log(Level.FINE, "getAllFunctionalInterfaces will return value = "+returnValue, null, null);
        
        return returnValue;
    }

    /**
     * Follows association C_SAP_FunctionalImplementation from this interface to instances of
     * C_SAP_FunctionalElement, the base class of SLD_FunctionalUnit.
     */
    public List<SLD_FunctionalElement> getFunctionalElements() throws CIMException
    {
        logger.log(Level.FINE, "getFunctionalElements called", null, null);
        List<SLD_FunctionalElement> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_FunctionalImplementation, SLDElementNames.C_SAP_FunctionalElement);
        logger.log(Level.FINE, "getFunctionalElements will return value = "+returnValue, null, null);
        
        return returnValue;
    }

    /**
     * Unlike SLD_FunctionalEntityLine.remove, this deletes no associated objects first. The
     * elements returned by getFunctionalElements are not touched here.
     */
    public void remove() throws CIMException
    {
        logger.log(Level.FINE, "remove called", null, null);
        super.remove();
    }
}
