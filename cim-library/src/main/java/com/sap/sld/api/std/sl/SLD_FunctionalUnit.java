/*
 * Wraps one functional unit instance, a kind of SLD_FunctionalElement, that carries ElementTypeID,
 * Name, Vendor and Version. createFunctionality makes new units and writes those four values into
 * the local CIM instance. getFunctionalUnit finds existing units: it builds a CIM reference keyed
 * on the same four values, asks the client whether the reference exists, and wraps it only if it
 * does. The deprecated getFunctionality and getAllFunctionalitys forward to getFunctionalUnit and
 * getAllFunctionalUnits. Status arrays go through getPropertyArray and setPropertyArray, and
 * remove leaves deletion to SLD_FunctionalElement.
 */
package com.sap.sld.api.std.sl;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

public class SLD_FunctionalUnit extends SLD_FunctionalElement
{
    private static final Logger logger = Logger.getLogger(SLD_FunctionalUnit.class.getName());
    
    /**
     * getFunctionalUnit uses this constructor to wrap a reference once client.exists has confirmed
     * it. It declares no checked exception, so it can be used inside that conditional expression.
     */
    public SLD_FunctionalUnit(WBEMClient client, CIMReference reference)
    {
        super(client, reference);
    }

    public SLD_FunctionalUnit(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException
    {
        super(client, objectWithReference);
    }

    protected SLD_FunctionalUnit(WBEMClient client, ElementName cimClassName) throws CIMException
    {
        super(client, cimClassName);
    }

    protected SLD_FunctionalUnit(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException
    {
        super(client, cimClassName, parent);
    }

    /**
     * getFunctionalUnit builds its reference from these same four property names, so finding this
     * unit again takes the same four values.
     */
    protected SLD_FunctionalUnit(WBEMClient client, String ElementTypeID, String Name, String Vendor, String Version) throws CIMException
    {
        super(client, SLDElementNames.C_SAP_FunctionalUnit);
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
     * "Billing", Version "2.0" and Vendor "V1" they give Billing, 2.0, of, V1.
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
        // OperationalStatus is read as an array property through its PA_ constant, not through
        // getProperty.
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
        // The whole array is replaced in one call. No method here adds or drops a single entry.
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
     * Builds a new wrapper through the five-argument constructor and does not call client.exists
     * first, unlike getFunctionalUnit.
     */
    public static SLD_FunctionalUnit createFunctionality(WBEMClient client, String ElementTypeID, String Name, String Vendor, String Version) throws CIMException
    {
        logger.log(Level.FINE, "createFunctionality called, client = "+client+", ElementTypeID = "+ElementTypeID+", Name = "+Name+", Vendor = "+Vendor+", Version = "+Version+"", null, null);
        SLD_FunctionalUnit returnValue = new SLD_FunctionalUnit(client, ElementTypeID, Name, Vendor, Version);
        
        logger.log(Level.FINE, "createFunctionality will return value = "+returnValue, null, null);
        
        return returnValue;
    }

    /**
     * Replaced by getFunctionalUnit.
     * Please use the new method!
     */
    @Deprecated
    public static SLD_FunctionalUnit getFunctionality(WBEMClient client, String ElementTypeID, String Name, String Vendor, String Version) throws CIMException
    {
        // Passes every argument through unchanged, so it behaves exactly like getFunctionalUnit.
        return getFunctionalUnit(client, ElementTypeID, Name, Vendor, Version);
    }

    public static SLD_FunctionalUnit getFunctionalUnit(WBEMClient client, String ElementTypeID, String Name, String Vendor, String Version) throws CIMException
    {
        logger.log(Level.FINE, "getFunctionality called, client = "+client+", ElementTypeID = "+ElementTypeID+", Name = "+Name+", Vendor = "+Vendor+", Version = "+Version+"", null, null);
        // The reference is built in the client's target namespace for class C_SAP_FunctionalUnit,
        // with null as the first argument.
        CIMReference ref = new CIMReference(null, client.getTargetNamespace(), SLDElementNames.C_SAP_FunctionalUnit);
        // Four keys are set, one for each identifying value, and each is typed STRING. For
        // example, ElementTypeID "E1", Name "Billing", Vendor "V1" and Version "2.0" give four key
        // bindings, and a different value in any one of them names a different instance.
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_ElementTypeID, CIMType.STRING, ElementTypeID));
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, Name));
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Vendor, CIMType.STRING, Vendor));
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Version, CIMType.STRING, Version));
        // Asks the client first and wraps the reference only when exists reports true. Otherwise
        // null is returned, so callers must check for null.
        SLD_FunctionalUnit returnValue = client.exists(ref) ? new SLD_FunctionalUnit(client, ref) : null;
        logger.log(Level.FINE, "getFunctionality will return value = "+returnValue, null, null);
        
        return returnValue;
    }

    /**
     * Replaced by getAllFunctionalUnits.
     * Please use the new method!
     */
    @Deprecated
    public static List<SLD_FunctionalUnit> getAllFunctionalitys(WBEMClient client, boolean getCIMComplete) throws CIMException
    {
        // Passes both arguments through unchanged to getAllFunctionalUnits.
        return getAllFunctionalUnits(client, getCIMComplete);
    }

    public static List<SLD_FunctionalUnit> getAllFunctionalUnits(WBEMClient client, boolean getCIMComplete) throws CIMException
    {
        logger.log(Level.FINE, "getAllFunctionalUnits called, client = "+client+", getCIMComplete = "+getCIMComplete+"", null, null);
        // Selects instances by class C_SAP_FunctionalUnit and passes getCIMComplete unchanged to
        // getAllInstances.
        List<SLD_FunctionalUnit> returnValue = getAllInstances(client, SLDElementNames.C_SAP_FunctionalUnit, getCIMComplete);
        logger.log(Level.FINE, "getAllFunctionalUnits will return value = "+returnValue, null, null);
        
        return returnValue;
    }

    public void remove() throws CIMException
    {
        logger.log(Level.FINE, "remove called", null, null);
        // Deletes no associated objects itself and leaves deletion to
        // SLD_FunctionalElement.remove.
        super.remove();
    }
}
