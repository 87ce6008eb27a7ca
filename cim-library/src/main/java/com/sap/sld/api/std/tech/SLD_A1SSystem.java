/*
 * Represents an A1S system instance of class SAP_A1SSystem, built on SLD_NWBasedSystem. It is
 * identified by CreationClassName and a Name that a compound key rule builds from SAPSystemName
 * and SystemHome. One private helper supplies that rule both to defineCompoundKeyRules and to
 * getA1SSystem, so lookups compute Name the same way instances do. createA1SSystem and move both
 * use the protected constructor that sets the three values. move then hands the new object to
 * rename. getA1SSystem builds a reference and wraps it only if the client reports that the
 * instance exists.
 */
package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds A1S-specific keys, captions and lookup to the NetWeaver-based system behaviour it inherits.
 */
public class SLD_A1SSystem extends SLD_NWBasedSystem {
    private static final Logger logger = Logger.getLogger(SLD_A1SSystem.class.getName());

    public SLD_A1SSystem(WBEMClient client, CIMReference reference) {
        super(client, reference);
    }

    public SLD_A1SSystem(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException {
        super(client, objectWithReference);
    }
    
    protected SLD_A1SSystem(WBEMClient client, ElementName cimClassName) throws CIMException {
        super(client, cimClassName);
    }

    protected SLD_A1SSystem(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException {
        super(client, cimClassName, parent);
    }

    /**
     * create an A1S system - used by the static createA1SSystem method and by move
     *
     * @param client
     * @param SAPSystemName
     * @param SystemHome
     * @throws CIMException
     */
    protected SLD_A1SSystem(WBEMClient client, String SAPSystemName, String SystemHome) throws CIMException 
    {
        // Starts an instance of class SAP_A1SSystem and then fills in the values its key depends
        // on.
        super(client, SLDElementNames.C_SAP_A1SSystem);

        // CreationClassName is set to the same class name string that getA1SSystem uses as a key
        // binding, so both describe the same instance.
        getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_A1SSystem.toString() );
        // SAPSystemName and SystemHome are the two parts from which the Name key is assembled.
        getCIMInstance().setValue(SLDElementNames.P_SAPSystemName, SAPSystemName );
        getCIMInstance().setValue(SLDElementNames.P_SystemHome, SystemHome);
    }
    /**
     * getNameCompoundKeyRule
     *
     * @return CompoundKeyRule
     */
    private static CompoundKeyRule getNameCompoundKeyRule() 
    {
        // Name is derived from SAPSystemName and then SystemHome, in that order. Any caller that
        // supplies the parts itself must keep that order.
        CompoundKeyRule NameCompoundKey = new CompoundKeyRule(SLDElementNames.P_Name);
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_SAPSystemName);
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_SystemHome);
        
        CompoundKeyRule returnValue = NameCompoundKey; 
        return returnValue;
    }

    @Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
        // Registers the single Name rule, so Name is assembled from its parts instead of being set
        // directly.
        compoundKeys.add(getNameCompoundKeyRule());
    }   

    @Override
	protected void defineCaptionRule(CaptionRule captionRule) {
        // The caption reads as the SAPSystemName value, the literal word "on", then the SystemHome
        // value. How they are separated is left to CaptionRule.
        captionRule.addPropertyElement(SLDElementNames.P_SAPSystemName);
        captionRule.addStringElement("on");
        captionRule.addPropertyElement(SLDElementNames.P_SystemHome);        
    }

    //---------------------------------------------
    // Movable, Renamable methods
    //---------------------------------------------
    
    /** move
     *
     * @param SAPSystemName: String - new value for the SAP system name
     * @param SystemHome: String - new value for it's system home
     * @throws CIMException
     */

	public void move(String SAPSystemName, String SystemHome) throws CIMException {
        // Builds a second object that carries the new key values and lets rename carry this system
        // over to it; nothing is saved here directly.
        SLD_A1SSystem newa1ssystem = new SLD_A1SSystem(sldclient, SAPSystemName, SystemHome);
        rename(newa1ssystem);
    }

    //---------------------------------------------
    // Specific A1S methods
    //---------------------------------------------    
    
    /**
     * createA1SSystem
     *
     * @param client: WBEMClient
     * @param SAPSystemName: String
     * @param SystemHome: String
     * @return SLD_A1SSystem
     * @throws CIMException
     */
    public static SLD_A1SSystem createA1SSystem(WBEMClient client, String SAPSystemName, String SystemHome) throws CIMException 
    {
        logger.log(Level.FINE, "createA1SSystem called, client = " + client + ", SAPSystemName = " + SAPSystemName + ", SystemHome = " + SystemHome + "", null, null);

        // Only constructs the object; no save call is made in this method.
        SLD_A1SSystem returnValue =  new SLD_A1SSystem(client, SAPSystemName, SystemHome);

        logger.log(Level.FINE, "createA1SSystem will return value = " + returnValue, null, null);
        return returnValue;
    }
    /**
     * getA1SSystem
     *
     * @param client: WBEMClient
     * @param SAPSystemName: String
     * @param SystemHome: String
     * @return SLD_A1SSystem or null
     * @throws CIMException
     */
    public static SLD_A1SSystem getA1SSystem(WBEMClient client, String SAPSystemName, String SystemHome) throws CIMException 
    {
        logger.log(Level.FINE, "getA1SSystem called, client = " + client + ", SAPSystemName = " + SAPSystemName + ", SystemHome = " + SystemHome + "", null, null);

        // generate reference
        //<INSTANCENAME CLASSNAME="SAP_A1SSystem">
        //    <KEYBINDING NAME="CreationClassName">
        //        <KEYVALUE VALUETYPE="string">SAP_A1SSystem</KEYVALUE>
        //    </KEYBINDING>
        //    <KEYBINDING NAME="Name">
        //        <KEYVALUE VALUETYPE="string">system_host</KEYVALUE>
        //    </KEYBINDING>
        //</INSTANCENAME>
        
        
        // calculate name based on key
        CIMNamespace namespace = client.getTargetNamespace();
        //get key compound key rule
        CompoundKeyRule nameCompoundKeyRule = getNameCompoundKeyRule();
        // The parts are added in the same order as in getNameCompoundKeyRule, which
        // buildCompoundPropertyValue depends on to produce the stored Name.
        List<String> nameParts = new ArrayList<String>();
        nameParts.add(SAPSystemName);
        nameParts.add(SystemHome);
        
        //generate instance name
        String name = nameCompoundKeyRule.buildCompoundPropertyValue(nameParts);
        //create reference 
        CIMReference ref = new CIMReference(null, namespace, SLDElementNames.C_SAP_A1SSystem);
        //add key properties
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING, SLDElementNames.C_SAP_A1SSystem.toString()));
        // Together with CreationClassName, the computed Name completes the two key bindings that
        // identify an A1S system reference in the target namespace.
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, name.toString()));
                                             
        // Returns null, not a wrapper, when the client reports that no instance with this
        // reference exists.
        SLD_A1SSystem returnValue =  client.exists(ref) ? new SLD_A1SSystem(client, ref) : null; 

        logger.log(Level.FINE, "getA1SSystem will return value = " + returnValue, null, null);
        return returnValue;
    }
    /**
     * getAllA1SSystems
     *
     * @param client: WBEMClient
     * @param getCIMComplete: boolean
     * @return List<SLD_A1SSystem>
     * @throws CIMException
     */
    public static List<SLD_A1SSystem> getAllA1SSystems(WBEMClient client,boolean getCIMComplete) throws CIMException 
    {
        logger.log(Level.FINE, "getAllA1SSystems called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);

        // Lists every SAP_A1SSystem through the client. The getCIMComplete flag is passed straight
        // to BaseSystem.getAllInstances.
        List<SLD_A1SSystem> returnValue =  BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_A1SSystem, getCIMComplete); 

        logger.log(Level.FINE, "getAllA1SSystems will return value = " + returnValue, null, null);
        return returnValue;
    }

    //---------------------------------------------
    // Parent - child methods
    //---------------------------------------------

    /**
     * getInstalledProducts
     *
     * @return List<SLD_InstalledProduct>
     * @throws CIMException
     */
    @Override
	public List<SLD_InstalledProduct> getInstalledProducts() throws CIMException 
    {
        logger.log(Level.FINE, "getInstalledProducts called", null, null);

        // Overrides the inherited version to follow the SAP_InstalledProductOnApplicationSystem
        // association and keep only SAP_InstalledProduct instances.
        List<SLD_InstalledProduct> returnValue =  getAssociatedInstances(SLDElementNames.C_SAP_InstalledProductOnApplicationSystem, SLDElementNames.C_SAP_InstalledProduct); 

        logger.log(Level.FINE, "getInstalledProducts will return value = " + returnValue, null, null);
        return returnValue;
    }


}
