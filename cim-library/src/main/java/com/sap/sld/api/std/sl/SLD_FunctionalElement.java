package com.sap.sld.api.std.sl;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.soft.SLD_ProductVersion;
import com.sap.sld.api.std.soft.SLD_SoftwareComponentVersion;
import com.sap.sld.api.std.tech.SLD_ApplicationSystem;
import com.sap.sld.api.std.tech.SLD_InstalledSoftwareComponent;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Base for functional elements. It manages their members, products, software components and CProcs
 * through CIM associations. It also tracks per-system configuration through
 * SLD_ConfiguredFunctionalElement, where state 2 means started and state 3 means configured.
 */
public abstract class SLD_FunctionalElement extends SLD_FunctionalEntity {

    private static final Logger logger = Logger.getLogger(SLD_FunctionalElement.class.getName());

    /**
     * Constructor of class SLD_FunctionalElement. This constructor should be used
     * when the CIM reference is known, but not the CIM instance of the element
     * in question.
     *
     * @param client The CIM client used for communication with the CIM server.
     * @param reference The CIM reference of an existing element
     */
    public SLD_FunctionalElement(WBEMClient client, CIMReference reference) {
        super(client, reference);
    }

    /**
     * Constructor of class SLD_FunctionalElement. This constructor should be
     * used whenever the CIM instance of the entity in question is known.
     *
     * @param client The CIM client used for communication with the CIM server.
     * @param objectWithReference  The CIM instance representing the functional element
     * @throws CIMException A CIM error occurred
     */
    public SLD_FunctionalElement(WBEMClient client, CIMObjectWithReference objectWithReference) throws com.sap.sld.api.wbem.exception.CIMException {
        super(client, objectWithReference);

    }

    /**
     * This constructor is called by subclasses of <code>SLD_FunctionalElement</code>
     * in order to create new CIM instances representing Functional Elements.
     *
     * @param client The CIM client used for communication with the CIM server.
     * @param cimClassName  The CIM name of the functional element
     * @throws CIMException A CIM error occurred
     */
    protected SLD_FunctionalElement(WBEMClient client, ElementName cimClassName) throws com.sap.sld.api.wbem.exception.CIMException {
        super(client, cimClassName);
    }

    /**
     * This constructor is called by subclasses of <code>SLD_FunctionalElement</code>
     * in order to create new CIM instances representing Functional Elements.
     *
     * @param client The CIM client used for communication with the CIM server.
     * @param cimClassName the object's CIM classname
     * @param parent  The parent system
     * @throws CIMException A CIM error occurred
     */
    protected SLD_FunctionalElement(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws com.sap.sld.api.wbem.exception.CIMException {
        super(client, cimClassName, parent);
    }

    /**
     * This adds no compound-key rules and leaves the supplied list as the caller passed it.
     */
    @Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
    //on purpose empty
    }

    /**
     * The caption reads Name, Version, "of", Vendor in this order. SLD_DeploymentUnit repeats the
     * same rule.
     */
    @Override
    protected void defineCaptionRule(CaptionRule captionRule) {
        captionRule.addPropertyElement(SLDElementNames.P_Name);
        captionRule.addPropertyElement(SLDElementNames.P_Version);
        captionRule.addStringElement("of");
        captionRule.addPropertyElement(SLDElementNames.P_Vendor);

    }

    /**
     * Gets the property ConfigurationTemplate of a Functional Element.
     *
     * @return value the configuration template
     * @throws CIMException
     */
    public String getConfigurationTemplate() throws com.sap.sld.api.wbem.exception.CIMException {
        return getProperty(SLDElementNames.P_ConfigurationTemplate);
    }

    /**
     * Sets the property ConfigurationTemplate of a Functional Element.
     *
     * @param template
     * @throws CIMException
     */
    public void setConfigurationTemplate(String template) throws com.sap.sld.api.wbem.exception.CIMException {
        setProperty(SLDElementNames.P_ConfigurationTemplate, template);
    }

    /**
     * Gets the property Producer of this FE.
     *
     * @return  The Producer for this FE
     * @throws CIMException
     */
    public String getProducer() throws CIMException {
        logger.log(Level.FINE, "getProducer called", null, null);
        String returnValue = getProperty(SLDElementNames.P_Producer);
        logger.log(Level.FINE, "getProducer will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Sets the property Producer of this FE.
     *
     * @param value the Producer to be set
     * @throws CIMException
     */
    public void setProducer(String value) throws CIMException {
        logger.log(Level.FINE, "setProducer called, value = " + String.valueOf(value) + "", null, null);
        setProperty(SLDElementNames.P_Producer, value);
    }

    /**
     * Gets the property "OperationalStatus", which indicates the current
     * statuses of the Functional Element (as a String Array, each Array-Entry one Status).
     * If no status can be determined, this array will be of length 1.
     * If the statusArray is present, the value "Unknown" must not be in this
     * array if other values are present.
     *
     * @return  String Array with the current Status(es)
     * @throws CIMException
     */
    @Override
    public String[]getOperationalStatusArray() throws CIMException {
        logger.log(Level.FINE, "getOperationalStatusArray called", null, null);
        // Read OperationalStatus from CIM Instance
        String[] returnValue = getPropertyArray(SLDElementNames.PA_OperationalStatus);
        logger.log(Level.FINE, "getOperationalStatusArray will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Sets the property "OperationalStatus", which indicates the current
     * statuses of the Functional Element (as a String Array, each Array-Entry one Status).
     * If no status can be determined, the array must have length 1.
     * If the statusArray is present, the value "Unknown" must not be in this
     * array if other values are present.
     *
     * @param value A String[] with the values to be set
     * @throws CIMException
     */
    @Override
    public void setOperationalStatusArray(String[] value) throws CIMException {
        logger.log(Level.FINE, "setOperationalStatusArray called, value = " + String.valueOf(value) + "", null, null);
        setPropertyArray(SLDElementNames.PA_OperationalStatus, value);
    }

    /**
     * Gets the property "StatusDescriptions", which contains human-readable
     * descriptions of the status array (as a String Array, each entry
     * of this array belongs to the entry in the OperationalStatusArray
     * with the same index).
     * Vendor-specific statuses can by definition not be described with well-known
     * statuses. In this case, this array contains the name of the vendor,
     * the name of the status property as used (proprietarily) by the vendor
     * and the actual value of this property. The entries of this array
     * can be localized.
     *
     * See CIM specification
     *
     * @return  String Array with the current Status description(s)
     * @throws CIMException
     */
    @Override
    public String[]getStatusDescriptionsArray() throws CIMException {
        logger.log(Level.FINE, "getStatusDescriptionsArray called", null, null);
        String[] returnValue = getPropertyArray(SLDElementNames.PA_StatusDescriptions);
        logger.log(Level.FINE, "getStatusDescriptionsArray will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Sets the property "StatusDescriptions", which contains human-readable
     * descriptions of the status array (as a String Array, each entry
     * of this array belongs to the entry in the OperationalStatusArray
     * with the same index).
     * Vendor-specific statuses can by definition not be described with well-known
     * statuses. In this case, this array contains the name of the vendor,
     * the name of the status property as used (proprietarily) by the vendor
     * and the actual value of this property. The entries of this array
     * can be localized.
     *
     * See CIM specification
     *
     * @param value A String[] with the values to be set
     * @throws CIMException
     */
    @Override
    public void setStatusDescriptionsArray(String[] value) throws CIMException {
        logger.log(Level.FINE, "setStatusDescriptionsArray called, value = " + String.valueOf(value) + "", null, null);
        setPropertyArray(SLDElementNames.PA_StatusDescriptions, value);
    }

    /**
     * Returns an instance of the realizing FunctionalInterface (or null if nothing found)
     * @return  SLD_FunctionalInterface realizing
     * @throws CIMException
     */
    public SLD_FunctionalInterface getFunctionalInterface() throws CIMException {
        logger.log(Level.FINE, "getFunctionalInterface called", null, null);
        // A null result passes the cast. An associated object that is not an
        // SLD_FunctionalInterface throws ClassCastException here.
        SLD_FunctionalInterface returnValue = (SLD_FunctionalInterface) getAssociatedInstance(SLDElementNames.C_SAP_FunctionalImplementation, SLDElementNames.C_SAP_FunctionalInterface);
        logger.log(Level.FINE, "getFunctionalInterface will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Adds an association between the Functional Element and a product.
     *
     * @param target the product to add.
     * @throws CIMException
     */
    public void addProduct(SLD_ProductVersion target) throws com.sap.sld.api.wbem.exception.CIMException {
        logger.log(Level.DEBUG, "addProduct called, target = " + String.valueOf(target) + "", null, null);
        // Both ends are saved before the association is built, because the association is made
        // from their instance names.
        save();
        target.save();
        // This FE takes the PartComponent role and the product takes GroupComponent, which is the
        // reverse of the member associations.
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_ProductShipsFunctionalElement, SLDElementNames.ROLE_PartComponent, ciminstancename, SLDElementNames.ROLE_GroupComponent, target.getInstancename()));
    }

    /**
     * Returns all products of the Functional Element.
     *
     * @return the products of the Functional Elements.
     */
    public List<SLD_ProductVersion> getProducts() throws com.sap.sld.api.wbem.exception.CIMException {
        logger.log(Level.FINE, "getProducts called", null, null);
        List<SLD_ProductVersion> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_ProductShipsFunctionalElement, SLDElementNames.C_SAP_Product);
        logger.log(Level.FINE, "getProducts will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Returns all members of a Functional Element.
     *
     * @param recursive if true, members of members are returned also
     *
     * @return the members of the Functional Elements.
     */
    public List<SLD_FunctionalElement> getAllMembers(boolean recursive) throws com.sap.sld.api.wbem.exception.CIMException {
        logger.log(Level.FINE, "getAllMemberss called", null, null);
        // This FE is the GroupComponent side, and the PartComponent side is returned.
        List<SLD_FunctionalElement> members = getAssociatedInstances(SLDElementNames.C_SAP_GeneralMemberOfFunctionalElement, SLDElementNames.C_SAP_FunctionalElement, SLDElementNames.ROLE_GroupComponent, SLDElementNames.ROLE_PartComponent);
        // Recursion keeps no visited set, so the member graph has to be acyclic or the calls
        // recurse until the stack overflows. An FE reachable through two members appears twice.
        if (recursive == true) {
            // Descendants are gathered in a separate list because appending to members inside the
            // for-each would change the list being iterated.
            List<SLD_FunctionalElement> additionalMembers = new LinkedList<SLD_FunctionalElement>();
            for (Object object : members) {
                SLD_FunctionalElement fe = (SLD_FunctionalElement) object;
                additionalMembers.addAll(fe.getAllMembers(true));

            }
            // This changes the list returned by getAssociatedInstances, so that list has to be
            // modifiable. Direct members come first, then all descendants.
            members.addAll(additionalMembers);
        }
        logger.log(Level.FINE, "getAllMemberss will return value = " + String.valueOf(members), null, null);
        return members;

    }

    /**
     * Adds an Core Member Association between the Functional Element and its Member.
     *
     * @param target the member to add.
     */
    public void addCoreMember(SLD_FunctionalElement target) throws com.sap.sld.api.wbem.exception.CIMException {
        logger.log(Level.DEBUG, "addCoreMember called, target = " + String.valueOf(target) + "", null, null);
        save();
        target.save();
        // This FE is the GroupComponent and the target is the PartComponent, the same roles
        // getCoreMembers reads.
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_CoreMemberOfFunctionalElement, SLDElementNames.ROLE_GroupComponent, ciminstancename, SLDElementNames.ROLE_PartComponent, target.getInstancename()));
    }

    /**
     * Returns all recursing Core Members.
     *
     * @return the Core Members of the Functional Elements.
     */
    public List<SLD_FunctionalElement> getAllCoreMembers() throws com.sap.sld.api.wbem.exception.CIMException {
        logger.log(Level.FINE, "getAllCoreMembers called", null, null);
        // All direct core members come first, followed by each one's own subtree. For example, if
        // A has core members B and C, and B has D, the result is [B, C, D]. There is no visited
        // set, so a core-member cycle recurses without end, and shared members are listed more
        // than once.
        List<SLD_FunctionalElement> resultlist = new ArrayList<SLD_FunctionalElement>();
        List<SLD_FunctionalElement> coremembers = getCoreMembers();
        resultlist.addAll(coremembers);
        for (SLD_FunctionalElement functionalElement : coremembers) {
            resultlist.addAll(functionalElement.getAllCoreMembers());
        }
        logger.log(Level.FINE, "getAllCoreMembers will return value = " + String.valueOf(resultlist), null, null);
        return resultlist;
    }

    /**
     * Returns all one-hop Core Members.
     *
     * @return the Core Members of the Functional Elements.
     */
    public List<SLD_FunctionalElement> getCoreMembers() throws com.sap.sld.api.wbem.exception.CIMException {
        logger.log(Level.FINE, "getCoreMembers called", null, null);
        List<SLD_FunctionalElement> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_CoreMemberOfFunctionalElement, SLDElementNames.C_SAP_FunctionalElement, SLDElementNames.ROLE_GroupComponent, SLDElementNames.ROLE_PartComponent);
        logger.log(Level.FINE, "getCoreMembers will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Adds an Optional Member Association between the Functional Element and its Member.
     *
     * @param target the member to add.
     */
    public void addOptionalMember(SLD_FunctionalElement target) throws com.sap.sld.api.wbem.exception.CIMException {
        logger.log(Level.DEBUG, "addOptionalMember called, target = " + String.valueOf(target) + "", null, null);
        save();
        target.save();
        // The roles match addCoreMember. Only the association class differs.
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_MemberOfFunctionalElement, SLDElementNames.ROLE_GroupComponent, ciminstancename, SLDElementNames.ROLE_PartComponent, target.getInstancename()));
    }

    /**
     * Returns all Optional Members.
     *
     * @return the Optional Members of the Functional Elements.
     */
    public List<SLD_FunctionalElement> getOptionalMembers() throws com.sap.sld.api.wbem.exception.CIMException {
        logger.log(Level.FINE, "getOptionalMembers called", null, null);
        List<SLD_FunctionalElement> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_MemberOfFunctionalElement, SLDElementNames.C_SAP_FunctionalElement, SLDElementNames.ROLE_GroupComponent, SLDElementNames.ROLE_PartComponent);
        logger.log(Level.FINE, "getOptionalMembers will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Returns all FE containing this FE.
     *
     * @return the container of this Functional Elements.
     */
    public List<SLD_FunctionalElement> getContainingFEs() throws com.sap.sld.api.wbem.exception.CIMException {
        logger.log(Level.FINE, "getContainingFEs called", null, null);
        // The roles are swapped relative to getAllMembers, so the groups containing this FE are
        // returned.
        List<SLD_FunctionalElement> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_GeneralMemberOfFunctionalElement, SLDElementNames.C_SAP_FunctionalElement, SLDElementNames.ROLE_PartComponent, SLDElementNames.ROLE_GroupComponent);
        logger.log(Level.FINE, "getContainingFEs will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Adds an association between the Functional Element and a Software Component.
     *
     * @param target the SC to add.
     */
    public void addSoftwareComponent(SLD_SoftwareComponentVersion target) throws com.sap.sld.api.wbem.exception.CIMException {
        logger.log(Level.DEBUG, "addSoftwareComponent called, target = " + String.valueOf(target) + "", null, null);
        save();
        target.save();
        // This FE is the Dependent and the software component is the Antecedent.
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_FunctionalElementSC, SLDElementNames.ROLE_Dependent, ciminstancename, SLDElementNames.ROLE_Antecedent, target.getInstancename()));
    }

    /**
     * Returns all SCs of the Functional Element.
     *
     * @return the SCs of the Functional Elements.
     */
    public List<SLD_SoftwareComponentVersion> getSoftwareComponents() throws com.sap.sld.api.wbem.exception.CIMException {
        logger.log(Level.FINE, "getSoftwareComponents called", null, null);
        List<SLD_SoftwareComponentVersion> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_FunctionalElementSC, SLDElementNames.C_SAP_SoftwareComponent);
        logger.log(Level.FINE, "getSoftwareComponents will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Removes this Functional Element.
     *
     */
    @Override
    public void remove() throws com.sap.sld.api.wbem.exception.CIMException {
        logger.log(Level.FINE, "remove called", null, null);
        super.remove();
    }

    /**
     * Checks if the Functional Element is installed in a system.
     * This is true if all SCs of the FE are installed
     * in the system and all core member FEs (recursively) fulfill this criteria.
     *
     * @param system the application system to check on.
     * @return true if the Functional Element is installed in the system, false otherwise
     */
    public boolean isInstalled(SLD_ApplicationSystem system) throws CIMException {
        logger.log(Level.FINE, "isInstalled called", null, null);
        boolean returnValue = true;
        //Check, if all SCs of this FunctionalElement are installed
        if (!areContainedSCsInstalled(system)) {
            return false;
        }

        // getAllCoreMembers may list an FE more than once, which only repeats a check.
        for (SLD_FunctionalElement member : getAllCoreMembers()) {
            if (!member.areContainedSCsInstalled(system)) {
                returnValue = false;
                break;
            }
        }
        logger.log(Level.FINE, "isInstalled will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Collects this FE, its core members and all locally required FEs
     * (with their core members) until no new FE is found.
     *
     * @return the set of required and member FEs, including this FE
     */
    public Set<SLD_FunctionalElement> getAllRequiredAndMemberFEs() throws CIMException {
        // Duplicates are removed through the FEs' equals and hashCode, which is what ends the loop
        // below.
        Set<SLD_FunctionalElement> allfes = new HashSet<SLD_FunctionalElement>();
        allfes.add(this);
        int fessize = 0;
        // Only this FE's core members are seeded here. Required FEs are added by the loop.
        allfes.addAll(getAllCoreMembers());
        do {
            fessize = allfes.size();
            // The loop runs over a copy because adding to the HashSet while iterating it would
            // throw ConcurrentModificationException.
            List<SLD_FunctionalElement> felist = new ArrayList<SLD_FunctionalElement>(allfes);
            for (SLD_FunctionalElement fe : felist) {
                for (SLD_FunctionalEntity fent : fe.getLocallyRequiredFEs()) {
                    // Required functional entities that are not functional elements are skipped.
                    if (fent instanceof SLD_FunctionalElement) {
                        SLD_FunctionalElement f = (SLD_FunctionalElement) fent;
                        // Core members are added only when a required FE is new, since an FE
                        // already in the set had its core members added when it was inserted.
                        if (!allfes.contains(f)) {
                            allfes.add(f);
                            allfes.addAll(f.getAllCoreMembers());
                        }
                    }
                }
            }
        } while (!(allfes.size() == fessize));
        logger.log(Level.FINE, "getAllRequiredAndDependentFEs will return value = " + String.valueOf(allfes), null, null);
        return allfes;
    }

    /**
     * Checks if the Functional Element and all of its required and member FEs are installed
     * in a system.
     * This is true if all SCs of each of these FEs are installed in the system.
     *
     * @param system the application system to check on.
     * @return true if the Functional Element is installed in the system, false otherwise
     */
    public boolean isInstalledWithDependents(SLD_ApplicationSystem system) throws CIMException {
        logger.log(Level.FINE, "isInstalled called", null, null);
        // The set already includes this FE itself, so its own SCs are checked too.
        Set<SLD_FunctionalElement> allfes = getAllRequiredAndMemberFEs();
        boolean returnValue = true;
        for (SLD_FunctionalElement fe : allfes) {
            // An FE without software components counts as installed.
            if (!fe.areContainedSCsInstalled(system)) {
                returnValue = false;
                break;
            }
        }
        logger.log(Level.FINE, "isInstalledWithDependents will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Checks if the Functional Element is configured in a system, i.e. its
     * configured FE for that system has the software element state 3.
     *
     * @param system the application system to check on.
     * @return true if the Functional Element is configured in the system, false otherwise
     */
    public boolean isConfigured(SLD_ApplicationSystem system) throws CIMException {
        SLD_ConfiguredFunctionalElement configuredFE = getConfiguredFE(system);
        if (configuredFE == null) {
            return false;
        }
        // A configured FE in any state other than 3, such as 2 from setConfigurationStarted,
        // counts as not configured.
        return configuredFE.getSoftwareElementState() == 3;
    }

    /**
     * (Un)Sets the FE as configured in a system. Setting creates the configured FE
     * if needed and marks it with state 3 and status "OK"; unsetting removes it
     * from the system.
     *
     * @param system the application system.
     * @param configured whether the FE is to be marked as configured
     */
    public void setConfigured(SLD_ApplicationSystem system, boolean configured) throws CIMException {
        // These early returns make repeated calls with the same flag do nothing beyond the lookup.
        boolean isconfigured = isConfigured(system);
        if (configured && isconfigured) {
            return;
        }
        if (!configured && !isconfigured) {
            return;
        }
        // An existing configured FE, for example one in state 2, is reused and moved to state 3
        // instead of being created again.
        if (configured) {
            SLD_ConfiguredFunctionalElement configfe = getConfiguredFE(system);
            if (configfe == null) {
                configfe = system.addConfiguredFunctionalElement(this);
            }
            configfe.setSoftwareElementState(3);
            configfe.setStatus("OK");

        } else {
            // This is reached only when the state is 3. A configured FE in state 2 is left in
            // place by setConfigured(system, false).
            system.removeConfiguredFunctionalElement(this);
        }
    }

    /**
     * Sets the configuration of this FE in a system as started.
     *
     * @param system the application system.
     */
    public void setConfigurationStarted(SLD_ApplicationSystem system) throws CIMException {
        // Any existing state is overwritten, so an FE marked configured with state 3 goes back to
        // state 2.
        SLD_ConfiguredFunctionalElement configfe = getConfiguredFE(system);
        if (configfe == null) {
            configfe = system.addConfiguredFunctionalElement(this);
        }
        configfe.setSoftwareElementState(2);
    }

    /**
     * Checks if the configuration of this FE in a system is started.
     *
     * @param system the application system.
     */
    public boolean isConfigurationStarted(SLD_ApplicationSystem system) throws CIMException {
        SLD_ConfiguredFunctionalElement configfe = getConfiguredFE(system);
        if (configfe == null) {
            return false;
        }
        return configfe.getSoftwareElementState() == 2;
    }

    /**
     * Gets the ConfiguredFunctionalElement that relates this FE to a system.
     *
     */
    public SLD_ConfiguredFunctionalElement getConfiguredFE(SLD_ApplicationSystem system) throws CIMException {
        // This scans every configured FE of this element and returns the first one linked to a
        // system equal to the argument. Later matches are ignored, and null means there is no
        // link.
        List<SLD_ConfiguredFunctionalElement> cfes = getAssociatedInstances(SLDElementNames.C_SAP_FunctionalElementType, SLDElementNames.C_SAP_ConfiguredFunctionalElement);
        for (SLD_ConfiguredFunctionalElement configuredFunctionalElement : cfes) {
            List<SLD_ApplicationSystem> appsystems = configuredFunctionalElement.getApplicationSystems();
            for (SLD_ApplicationSystem applicationSystem : appsystems) {
                if (applicationSystem.equals(system)) {
                    return configuredFunctionalElement;
                }
            }
        }
        return null;
    }

    /**
     * This returns true when the FE has no software components. Otherwise every component needs at
     * least one installation whose application system equals the argument.
     */
    private boolean areContainedSCsInstalled(SLD_ApplicationSystem system) throws com.sap.sld.api.wbem.exception.CIMException {
        logger.log(Level.FINE, "areContainedSCsInstalled called", null, null);
        // Verify that all SCs are installed
        for (SLD_SoftwareComponentVersion component : getSoftwareComponents()) {
            List<SLD_InstalledSoftwareComponent> installedComponents = component.getInstalledSoftwareComponents();
            boolean installedOnSystem = false;

            // Loop over all application systems where this SC is installed,
            // until the searched system is found, or all application systems
            // are checked.
            for (SLD_InstalledSoftwareComponent installedComponent : installedComponents) {
                // The loop breaks at the first match, so the remaining installations are not
                // fetched.
                installedOnSystem |= installedComponent.getApplicationSystem().equals(system);
                if (installedOnSystem) {
                    break;
                }
            }

            // If this SCs not installed in the searched system, we finished and
            // return false.
            if (!installedOnSystem) {
                return false;
            }
        }
        return true;
    }

    /**
     * This checks transitively whether parentfe is among the FEs this one requires. There is no
     * visited set, so a requirement cycle that does not reach parentfe recurses until the stack
     * overflows.
     */
    public boolean requires(SLD_FunctionalElement parentfe) throws CIMException {
        for (SLD_FunctionalEntity requiredfen : getRequiredFEs()) {
            if (requiredfen instanceof SLD_FunctionalElement) {
                SLD_FunctionalElement requiredfe = (SLD_FunctionalElement) requiredfen;
                if (requiredfe.equals(parentfe)) {
                    return true;
                }
                if (requiredfe.requires(parentfe)) {
                    return true;
                }

            }
        }
        return false;
    }

    //Managing CProcs
    public List<SLD_CProc> getCProcs() throws com.sap.sld.api.wbem.exception.CIMException {
        logger.log(Level.FINE, "getCProcs called", null, null);
        // This FE is the Antecedent and the CProcs are the Dependent, matching the roles addCProc
        // writes.
        List<SLD_CProc> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_FunctionalSettingDataElement, SLDElementNames.C_SAP_CProcSettingData, SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
        logger.log(Level.FINE, "getCProcs will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    public void addCProc(SLD_CProc target) throws com.sap.sld.api.wbem.exception.CIMException {
        logger.log(Level.DEBUG, "addCProc called, target = " + String.valueOf(target) + "", null, null);
        // Both ends are saved first because the association is built from their instance names.
        save();
        target.save();
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_FunctionalSettingDataElement, SLDElementNames.ROLE_Antecedent, ciminstancename, SLDElementNames.ROLE_Dependent, target.getInstancename()));
    }
}
