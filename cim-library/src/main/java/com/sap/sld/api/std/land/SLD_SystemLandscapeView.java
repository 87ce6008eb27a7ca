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
 * System Landscape View - representation of a system landscape view.
 */
public class SLD_SystemLandscapeView extends SLD_SystemLandscape {

    /**
     * Shared by all instances. Every public call logs its entry and result at FINE, and
     * addApplicationSystem and addLogicalApplicationSystem log at DEBUG.
     */
    private final static Logger logger = Logger.getLogger(SLD_SystemLandscapeView.class.getName());

    /**
     * @param client
     * @param cimReference The supplied CIMReference is used without further checks. The
     *            reference could be looked up in the CIM server using the
     *            {@link SLD_SystemLandscapeView#getSystemLandscapeView} method
     */
    public SLD_SystemLandscapeView(WBEMClient client, CIMReference cimReference) {
        // getSystemLandscapeView uses this constructor only after client.exists has confirmed the
        // reference. Called directly, a reference to a missing instance still yields an object.
        super(client, cimReference);
    }

    /**
     * @param client
     * @param cimObjectWithReference
     * @throws CIMException
     */
    public SLD_SystemLandscapeView(WBEMClient client, CIMObjectWithReference cimObjectWithReference) throws CIMException {
        super(client, cimObjectWithReference);
    }

    /**
     * @param client
     * @param cimClassName
     * @throws CIMException
     */
    protected SLD_SystemLandscapeView(WBEMClient client, ElementName cimClassName) throws CIMException {
        super(client, cimClassName);
    }

    /**
     * @param client
     * @param cimClassName
     * @param parent
     * @throws CIMException
     */
    protected SLD_SystemLandscapeView(WBEMClient client, ElementName cimClassName, BaseSystem parent)
            throws CIMException {
        super(client, cimClassName, parent);
    }

    /**
     * @param client
     * @param name
     * @throws CIMException
     */
    protected SLD_SystemLandscapeView(WBEMClient client, String name) throws CIMException {
        // The two values set below are the same two keys that getSystemLandscapeView puts into its
        // reference. A view created with a given name is therefore looked up under that same name.
        super(client, SLDElementNames.C_SAP_SystemLandscapeView);
        // CreationClassName is one of the two keys. It must equal the class string used by the
        // lookup, or a lookup by name misses this instance.
        this.getCIMInstance().setValue(SLDElementNames.P_CreationClassName,
                SLDElementNames.C_SAP_SystemLandscapeView.toString());
        this.getCIMInstance().setValue(SLDElementNames.P_Name, name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
        // We use Name as our identifying key
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void defineCaptionRule(CaptionRule captionRule) {
        // The caption is the Name alone. This fits the empty compound key rules, which leave Name
        // as the identifying property.
        captionRule.addPropertyElement(SLDElementNames.P_Name);
    }

    /**
     * Returns the value of "Name" property System Landscape View.
     */
    @Override
    public String getName() throws CIMException {
        logger.log(Level.FINE, "getName called", null, null);
        String returnValue = getProperty(SLDElementNames.P_Name);
        logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Returns the value of "Aspect" property System Landscape View.
     */
    public String getAspect() throws CIMException {
        logger.log(Level.FINE, "getAspect called", null, null);
        String returnValue = getProperty(SLDElementNames.P_Aspect);
        logger.log(Level.FINE, "getAspect will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * @param value The value to set the Aspect property to.
     */
    public void setAspect(String value) throws CIMException {
        logger.log(Level.FINE, "setAspect called, value = " + value + "", null, null);
        setProperty(SLDElementNames.P_Aspect, value);
    }

    /**
     * Returns the value of "Roles" property System Landscape View.
     */
    public String[] getRolesArray() throws CIMException {
        logger.log(Level.FINE, "getRolesArray called", null, null);
        // Roles is multi-valued, so it is read with getPropertyArray and not getProperty.
        String[] returnValue = getPropertyArray(SLDElementNames.PA_Roles);
        logger.log(Level.FINE, "getRolesArray will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * @param value The value to set the Roles property to.
     */
    public void setRolesArray(String[] value) throws CIMException {
        logger.log(Level.FINE, "setRolesArray called, value = " + value + "", null, null);
        setPropertyArray(SLDElementNames.PA_Roles, value);
    }

    /**
     * Returns the value of "OtherAspects" property System Landscape View.
     */
    public String[] getOtherAspectsArray() throws CIMException {
        logger.log(Level.FINE, "getOtherAspectsArray called", null, null);
        // OtherAspects is multi-valued, unlike Aspect, which is a single string.
        String[] returnValue = getPropertyArray(SLDElementNames.PA_OtherAspects);
        logger.log(Level.FINE, "getOtherAspectsArray will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * @param value The value to set the OtherAspects property to.
     */
    public void setOtherAspectsArray(String[] value) throws CIMException {
        logger.log(Level.FINE, "setOtherAspectsArray called, value = " + value + "", null, null);
        setPropertyArray(SLDElementNames.PA_OtherAspects, value);
    }

    /**
     * Creates a new System Landscape View. SLD names are case insensitive, so
     * "CRM_en_DE" and "crm_EN_DE" denote the same System Landscape View.
     * 
     * @param client The {@link WBEMClient WBEMClient} of the SLD where the System
     *            Landscape View should be created in.
     * @param name The name of the System Landscape View
     */
    public static SLD_SystemLandscapeView createSystemLandscapeView(WBEMClient client, String name)
            throws CIMException {
        logger.log(Level.FINE, "createSystemLandscapeView called, client = " + client + ", Name = " + name + "",
                null, null);
        // No existence check is made here. Call getSystemLandscapeView first when an existing view
        // of the same name matters.
        SLD_SystemLandscapeView returnValue = new SLD_SystemLandscapeView(client, name);
        logger.log(Level.FINE, "createSystemLandscapeView will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Looks up a System Landscape View instance in the SLD database. SLD names are case
     * insensitive, so "CRM_en_DE" and "crm_EN_DE" denote the same System Landscape
     * View.
     * 
     * @param client The {@link WBEMClient} of the SLD where the System Landscape View
     *            should be looked up in
     * @param name The name of the System Landscape View
     */
    public static SLD_SystemLandscapeView getSystemLandscapeView(WBEMClient client, String name)
            throws CIMException {
        logger.log(Level.FINE, "getSystemLandscapeView called, client = " + client + ", Name = " + name, null, null);
        // The lookup searches only the client's target namespace.
        CIMReference ref = new CIMReference(null, client.getTargetNamespace(),
                SLDElementNames.C_SAP_SystemLandscapeView);
        // Both keys are required: CreationClassName fixes the class and Name selects the instance.
        // The values mirror those set in the String constructor.
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING,
                SLDElementNames.C_SAP_SystemLandscapeView.toString()));
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, name));
        // Returns null when no such view exists, instead of throwing. A CIMException raised by
        // exists is passed on to the caller.
        SLD_SystemLandscapeView returnValue = client.exists(ref) ? new SLD_SystemLandscapeView(client, ref) : null;
        logger.log(Level.FINE, "getSystemLandscapeView will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Lists all System Landscape Views registered in the SLD database.
     * 
     * @param client The {@link WBEMClient} of the SLD where all System Landscape Views
     *            should be looked up
     */
    public static List<SLD_SystemLandscapeView> getAllSystemLandscapeViews(WBEMClient client,
            boolean getCIMComplete) throws CIMException {
        logger.log(Level.FINE, "getAllSystemLandscapeViews called, client = " + client + ", getCIMComplete = "
                + getCIMComplete + "", null, null);
        // getCIMComplete is passed to getAllInstances unchanged. The list is typed by the caller's
        // declared element type.
        List<SLD_SystemLandscapeView> returnValue = BaseSystem.getAllInstances(
                client, SLDElementNames.C_SAP_SystemLandscapeView, getCIMComplete);
        logger.log(Level.FINE, "getAllSystemLandscapeViews will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Adds a Product System to the System Landscape View.
     * 
     * @param targetProductSystem The Product System to be added
     */
    public void addApplicationSystem(final SLD_ApplicationSystem targetProductSystem) throws CIMException {
        logger.log(Level.DEBUG, "addApplicationSystem called, target = " + targetProductSystem,
                null, null);
        // This view is the GroupComponent and the application system is the PartComponent. This
        // view is saved before the association is created.
        this.save();
        createInstance(CIM_Util.buildAssociationInstance(
                SLDElementNames.C_SAP_ApplicationSystemInLandscapeView, SLDElementNames.ROLE_GroupComponent,
                this.ciminstancename, SLDElementNames.ROLE_PartComponent, targetProductSystem.getInstancename()));
    }

    /**
     * Adds a Logical Product System to the System Landscape View.
     * 
     * @param targetLogicalProductSystem The Logical Product System to be added
     */
    public void addLogicalApplicationSystem(final SLD_LogicalApplicationSystem targetLogicalProductSystem)
            throws CIMException {
        logger.log(Level.DEBUG, "addLogicalApplicationSystem called, target = "
                + targetLogicalProductSystem + "", null, null);
        // Both ends are saved before createInstance, so the association is built from instance
        // names that already exist on the server. Move these calls after createInstance and the
        // association is built while its ends are still unsaved.
        this.save();
        targetLogicalProductSystem.save();
        createInstance(CIM_Util.buildAssociationInstance(
                SLDElementNames.C_SAP_LogApplicationSystemInLandscapeView, SLDElementNames.ROLE_GroupComponent,
                this.ciminstancename, SLDElementNames.ROLE_PartComponent,
                targetLogicalProductSystem.getInstancename()));
    }
}
