package com.sap.sld.api.std.land;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.tech.SLD_ApplicationSystem;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

/**
 * System Landscape for Web Services - representation of a Web Service System
 * Landscape.
 */
public class SLD_WebServiceLandscape extends SLD_SystemLandscape {

    /**
     * Shared by all instances. Entry and result of each public call are logged at FINE, and
     * addApplicationSystem logs at DEBUG.
     */
    private final static Logger logger = Logger.getLogger(SLD_WebServiceLandscape.class.getName());

    /**
     * @param client 
     * @param cimReference The supplied CIMReference is used without further checks. The
     *            reference could be looked up in the CIM server using the
     *            {@link SLD_WebServiceLandscape#getWebServiceLandscape} method
     */
    public SLD_WebServiceLandscape(WBEMClient client, CIMReference cimReference) {
        // getWebServiceLandscape uses this constructor only after client.exists has confirmed the
        // reference. Called directly, the reference is taken as given.
        super(client, cimReference);
    }

    /**
     * @param client 
     * @param cimObjectWithReference 
     * @throws CIMException 
     */
    public SLD_WebServiceLandscape(WBEMClient client, CIMObjectWithReference cimObjectWithReference)
            throws CIMException {
        super(client, cimObjectWithReference);
    }

    /**
     * @param client 
     * @param cimClassName 
     * @throws CIMException 
     */
    protected SLD_WebServiceLandscape(WBEMClient client, ElementName cimClassName) throws CIMException {
        super(client, cimClassName);
    }

    /**
     * @param client 
     * @param cimClassName 
     * @param parent 
     * @throws CIMException 
     */
    protected SLD_WebServiceLandscape(WBEMClient client, ElementName cimClassName, BaseSystem parent)
            throws CIMException {
        super(client, cimClassName, parent);
    }

    /**
     * @param client 
     * @param name 
     * @throws CIMException 
     */
    protected SLD_WebServiceLandscape(WBEMClient client, String name) throws CIMException {
        // The key values set below match the two keys that getWebServiceLandscape builds. A
        // landscape created with a name is therefore found under that same name.
        super(client, SLDElementNames.C_SAP_WebServiceSystemLandscape);
        // CreationClassName is part of the key. It must equal the class string used by the lookup.
        this.getCIMInstance().setValue(SLDElementNames.P_CreationClassName,
                SLDElementNames.C_SAP_WebServiceSystemLandscape.toString());
        this.getCIMInstance().setValue(SLDElementNames.P_Name, name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void defineCaptionRule(CaptionRule captionRule) {
        // The caption is the Name alone. The compound key rules stay empty, leaving Name as the
        // identifying property.
        captionRule.addPropertyElement(SLDElementNames.P_Name);
    }

    /**
     * Returns the value of "Name" property Web Service System Landscape.
     */
    @Override
    public String getName() throws CIMException {
        logger.log(Level.FINE, "getName called", null, null);
        String returnValue = getProperty(SLDElementNames.P_Name);
        logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Creates a new Web Service System Landscape. SLD names
     * are case insensitive, so "CRM_en_DE" and "crm_EN_DE" denote the same
     * Web Service System Landscape.
     * 
     * @param client The {@link WBEMClient WBEMClient} of the SLD where the Web Service
     *            System Landscape should be created in.
     * @param name The name of the Web Service System Landscape
     */
    public static SLD_WebServiceLandscape createWebServiceLandscape(WBEMClient client, String name)
            throws CIMException {
        logger.log(Level.FINE, "createWebServiceLandscape called, client = " + client + ", Name = " + name, null,
                null);
        // No existence check is made here. Use getWebServiceLandscape first when an existing
        // landscape of the same name matters.
        SLD_WebServiceLandscape returnValue = new SLD_WebServiceLandscape(client, name);
        logger.log(Level.FINE, "createSLD_WebServiceLandscape will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Looks up a Web Service System Landscape instance in the SLD database. SLD names
     * are case insensitive, so "CRM_en_DE" and "crm_EN_DE" denote the same Web Service
     * System Landscape.
     * 
     * @param client The {@link WBEMClient} of the SLD where the Web Service System
     *            Landscape should be looked up in
     * @param name The name of the Web Service System Landscape
     */
    public static SLD_WebServiceLandscape getWebServiceLandscape(WBEMClient client, String name)
            throws CIMException {
        logger.log(Level.FINE, "getWebServiceLandscape called, client = " + client + ", Name = " + name, null,
                null);
        // The lookup searches only the client's target namespace.
        CIMReference ref = new CIMReference(null, client.getTargetNamespace(),
                SLDElementNames.C_SAP_WebServiceSystemLandscape);
        // Both CreationClassName and Name are set as keys, mirroring the String constructor.
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING,
                SLDElementNames.C_SAP_WebServiceSystemLandscape.toString()));
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, name));
        // Returns null when the landscape does not exist. A CIMException raised by exists
        // propagates.
        SLD_WebServiceLandscape returnValue = client.exists(ref) ? new SLD_WebServiceLandscape(client, ref) : null;
        logger.log(Level.FINE, "getWebServiceLandscape will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Lists all Web Service System Landscapes registered in the SLD
     * database.
     * 
     * @param client The {@link WBEMClient} of the SLD where all System Landscapes
     *            should be looked up
     * @param getCIMComplete Specifies the server to return the instance complete without
     *            shortcuts
     */
    public static List<SLD_WebServiceLandscape> getAllWebServiceLandscapes(WBEMClient client, boolean getCIMComplete)
            throws CIMException {
        logger.log(Level.FINE, "getAllWebServiceLandscapes called, client = " + client + ", getCIMComplete = "
                + getCIMComplete + "", null, null);
        // getCIMComplete is handed to getAllInstances unchanged.
        List<SLD_WebServiceLandscape> returnValue = BaseSystem.getAllInstances(
                client, SLDElementNames.C_SAP_WebServiceSystemLandscape, getCIMComplete);
        logger.log(Level.FINE, "getAllWebServiceLandscapes will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Lists all Web Service System Landscapes registered in the SLD database.
     * 
     * @param client The {@link WBEMClient} of the SLD where all System Landscapes should
     *            be looked up
     * @see #getAllWebServiceLandscapes(WBEMClient, boolean)
     */
    public static List<SLD_WebServiceLandscape> getAllWebServiceLandscapes(WBEMClient client) throws CIMException {
        // Defaults to complete instances (true).
        return getAllWebServiceLandscapes(client, true);
    }

    /**
     * Adds a Product System to the Web Service System Landscape.
     * 
     * @param targetProductSystem The Product System to be added
     */
    public void addApplicationSystem(final SLD_ApplicationSystem targetProductSystem) throws CIMException {
        logger.log(Level.DEBUG, "addApplicationSystem called, target = " + targetProductSystem, null, null);
        // This landscape is the GroupComponent and the application system is the PartComponent.
        // This landscape is saved before the association is created.
        this.save();
        createInstance(CIM_Util.buildAssociationInstance(
                SLDElementNames.C_SAP_ApplicationSystemInWebServiceLandscape, SLDElementNames.ROLE_GroupComponent,
                this.ciminstancename, SLDElementNames.ROLE_PartComponent, targetProductSystem.getInstancename()));
    }

}
