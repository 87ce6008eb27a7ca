/*
 * Models an external business system as a subtype of the logical business system wrapper, stored
 * as a CIM instance whose keys are CreationClassName and Name. The protected constructor sets both
 * keys, and getExternalBusinessSystem rebuilds a reference from the same two keys and asks the
 * server whether it exists, rather than listing every instance. The remaining methods read and
 * write the partner type, primary URL and roles through inherited property helpers, logging each
 * call. For partner type, the raw value, its allowed values and its display label all come from
 * the same property.
 */
package com.sap.sld.api.std.xi;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.impl.ValueLabel;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

public class SLD_ExternalBusinessSystem extends SLD_LogicalBusinessSystem
{

    private static final Logger logger = Logger.getLogger(SLD_ExternalBusinessSystem.class.getName());
        
    public SLD_ExternalBusinessSystem(WBEMClient client, CIMReference reference)
    {
        super(client, reference);
    }
    
    protected SLD_ExternalBusinessSystem(WBEMClient client, ElementName cimClassName) throws CIMException
    {
        super(client, cimClassName);
    }
    
    protected SLD_ExternalBusinessSystem(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException
    {
        super(client, cimClassName, parent);
    }
    
    public SLD_ExternalBusinessSystem(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException
    {
        super(client, objectWithReference);
    }
    
    /**
     * CreationClassName is set to the string form of this class's own name, and that exact value
     * is used again as a key in getExternalBusinessSystem. An instance created here and later
     * looked up by the same Name therefore produces the same pair of keys.
     */
    protected SLD_ExternalBusinessSystem(WBEMClient client, String Name) throws CIMException
    {
        super(client, SLDElementNames.C_SAP_ExternalBusinessSystem);
        getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_ExternalBusinessSystem.toString());        
        getCIMInstance().setValue(SLDElementNames.P_Name, Name);
    }

    /**
     * Empty override, so no compound key rules are defined for external systems.
     */
    @Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys)
    {
    }

    @Override
    protected void defineCaptionRule(CaptionRule captionRule)
    {
        captionRule.addPropertyElement(SLDElementNames.P_Name);
    }

    /**
     * Overrides the parent's getName and reads the Name property directly from this instance.
     */
    @Override
    public String getName() throws CIMException 
    {
        logger.log(Level.FINE, "getName called", null, null);        
        String returnValue = getProperty(SLDElementNames.P_Name);    
        logger.log(Level.FINE, "getName will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;
    }

    public String getPartnerType() throws CIMException 
    {
        logger.log(Level.FINE, "getPartnerType called", null, null);        
        String returnValue = getProperty(SLDElementNames.P_PartnerType);    
        logger.log(Level.FINE, "getPartnerType will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;
    }
    
    /**
     * Returns the permitted PartnerType values as ValueLabel pairs taken from
     * getPropertyAllowedValues; setPartnerType itself does not check against this list.
     */
    public List<ValueLabel> getPartnerTypeAllowedValues() throws CIMException 
    {
        logger.log(Level.FINE, "getPartnerTypeAllowedValues called", null, null);        
        List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_PartnerType);    
        logger.log(Level.FINE, "getPartnerTypeAllowedValues will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;
    }
    
    /**
     * Returns the display label for the current PartnerType rather than its stored value.
     */
    public String getPartnerTypeLabel() throws CIMException 
    {
        logger.log(Level.FINE, "getPartnerTypeLabel called", null, null);        
        String returnValue = getPropertyLabel(SLDElementNames.P_PartnerType);    
        logger.log(Level.FINE, "getPartnerTypeLabel will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;
    }
    
    public void setPartnerType(String value) throws CIMException 
    {
        logger.log(Level.FINE, "setPartnerType called, value = " + String.valueOf(value) + "", null, null);        
        setProperty(SLDElementNames.P_PartnerType, value);
    }

    public String getPrimaryURL() throws CIMException 
    {
        logger.log(Level.FINE, "getPrimaryURL called", null, null);        
        String returnValue = getProperty(SLDElementNames.P_PrimaryURL);    
        logger.log(Level.FINE, "getPrimaryURL will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;
    }

    public void setPrimaryURL(String value) throws CIMException 
    {
        logger.log(Level.FINE, "setPrimaryURL called, value = " + String.valueOf(value) + "", null, null);        
        setProperty(SLDElementNames.P_PrimaryURL, value);
    }

    /**
     * Overrides the parent to read the Roles array property. The log shows the array's identity
     * string rather than its elements, because String.valueOf is called on an array.
     */
    @Override
    public String[] getRolesArray() throws CIMException 
    {
        logger.log(Level.FINE, "getRolesArray called", null, null);        
        String[] returnValue = getPropertyArray(SLDElementNames.PA_Roles);    
        logger.log(Level.FINE, "getRolesArray will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;
    }

    /**
     * Writes the whole Roles array at once through setPropertyArray.
     */
    @Override
    public void setRolesArray(String[] value) throws CIMException
    {
        logger.log(Level.FINE, "setRolesArray called, value = " + String.valueOf(value) + "", null, null);        
        setPropertyArray(SLDElementNames.PA_Roles, value);
    }

    /**
     * Builds a reference in the client's target namespace, with a null first argument, keyed by
     * CreationClassName and Name. It returns a wrapper around that reference only if the server
     * reports it exists, and null otherwise; no properties are loaded here.
     */
    public static SLD_ExternalBusinessSystem getExternalBusinessSystem(WBEMClient client, String Name) throws CIMException
    {
        logger.log(Level.FINE, "getExternalBusinessSystem called, client = " + String.valueOf(client) + ", Name = " + String.valueOf(Name) + "", null, null);
        
        CIMReference ref = new CIMReference(null, client.getTargetNamespace(), SLDElementNames.C_SAP_ExternalBusinessSystem);
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING, SLDElementNames.C_SAP_ExternalBusinessSystem.toString()));
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, Name));
        
        // The wrapper holds only the reference, so properties are read later by the getters.
        SLD_ExternalBusinessSystem returnValue = client.exists(ref) ? new SLD_ExternalBusinessSystem(client, ref) : null;
        
        logger.log(Level.FINE, "getExternalBusinessSystem will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;
    }   
    
    public static List<SLD_ExternalBusinessSystem> getAllExternalBusinessSystems(WBEMClient client, boolean getCIMComplete) throws CIMException
    {
        logger.log(Level.FINE, "getAllExternalBusinessSystems called, client = " + String.valueOf(client) + ", getCIMComplete = " + String.valueOf(getCIMComplete) + "", null, null);
        // getCIMComplete is passed through to getAllInstances, which selects how much of each
        // instance is loaded.
        List<SLD_ExternalBusinessSystem> returnValue = getAllInstances(client, SLDElementNames.C_SAP_ExternalBusinessSystem, getCIMComplete);
        logger.log(Level.FINE, "getAllExternalBusinessSystems will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;
    }
    
    /**
     * Factory over the protected constructor; the returned system is not saved here.
     */
    public static SLD_ExternalBusinessSystem createExternalBusinessSystem(WBEMClient client, String Name) throws CIMException
    {
        logger.log(Level.FINE, "createExternalBusinessSystem called, client = " + String.valueOf(client) + ", Name = " + String.valueOf(Name), null, null);
        SLD_ExternalBusinessSystem returnValue = new SLD_ExternalBusinessSystem(client, Name);
        logger.log(Level.FINE, "createExternalBusinessSystem will return value = " + String.valueOf(returnValue), null, null);  
        return returnValue;        
    }    
}
