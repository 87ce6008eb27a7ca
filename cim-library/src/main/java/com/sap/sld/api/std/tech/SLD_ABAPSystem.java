/*
 * Wraps one CIM instance of class C_SAP_BCSystem, reached through a WBEMClient, with typed
 * accessors for its properties, navigation to associated instances, and operations that re-key,
 * remove or export it. Its key property Name is a compound of SAPSystemName, SystemNumber and
 * SystemHome. getNameCompoundKeyRule builds that rule both for defineCompoundKeyRules and for
 * composeReference, so lookups and stored instances derive Name the same way. move and rename
 * change the key parts, rename the stored instance, and then re-parent dependents such as clients
 * and servers. remove deletes children before the system itself. getExportList gathers references
 * for export along one of two branches, chosen by whether a data supplier collection is found.
 */
package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.land.SLD_SuppliedElements;
import com.sap.sld.api.std.xi.SLD_BusinessSystem;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SLD_ABAPSystem extends SLD_ApplicationSystem
{

    /**
     * Supplier name that getExportList passes, together with a vendor literal, to look up the data
     * supplier collection; a match selects the branch for automatically reported systems.
     */
    public static final String SUPPLIER_NAME = "BCSystem";
    
    /**
     * One logger shared by all instances; most accessors log entry and result at FINE, while the
     * add and remove helpers mostly log at DEBUG.
     */
    private static final Logger logger = Logger.getLogger(SLD_ABAPSystem.class.getName());

    /**
     * Wraps an existing instance identified only by its reference; no property is set here, and
     * values are read later through getProperty.
     */
    public SLD_ABAPSystem(WBEMClient client, CIMReference reference)
    {
        super(client, reference);
    }

    /**
     * Wraps an instance whose data and reference are already held in the given object.
     */
    public SLD_ABAPSystem(WBEMClient client, CIMObjectWithReference objectWithReference)
            throws CIMException
    {
        super(client, objectWithReference);
    }

    /**
     * For subclasses that represent a different CIM class but reuse this class's accessors and
     * cascades.
     */
    protected SLD_ABAPSystem(WBEMClient client, ElementName cimClassName)
            throws CIMException
    {
        super(client, cimClassName);
    }

    /**
     * Same as the class-name constructor, with a parent system passed to the superclass.
     */
    protected SLD_ABAPSystem(WBEMClient client, ElementName cimClassName,
            BaseSystem parent) throws CIMException
    {
        super(client, cimClassName, parent);
    }

    /**
     * Sets up a local instance with CreationClassName and the three Name parts; Name itself is not
     * written here, but the rule registered in defineCompoundKeyRules lists these three properties
     * as its parts.
     */
    protected SLD_ABAPSystem(WBEMClient client, String SAPSystemName, String SystemNumber,
            String SystemHome) throws CIMException
    {
        super(client, SLDElementNames.C_SAP_BCSystem);
        // CreationClassName is one of the two keys composeReference puts into a reference, so it
        // must hold the same class-name string for lookups to match.
        this.getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_BCSystem.toString());
        this.getCIMInstance().setValue(SLDElementNames.P_SAPSystemName, SAPSystemName);
        this.getCIMInstance().setValue(SLDElementNames.P_SystemNumber, SystemNumber);
        this.getCIMInstance().setValue(SLDElementNames.P_SystemHome, SystemHome);
    }

    /**
     * A fresh rule is built on each call, making Name from SAPSystemName, SystemNumber and
     * SystemHome in that order; composeReference relies on this order when it passes the parts as
     * a list.
     */
    private static CompoundKeyRule getNameCompoundKeyRule()
    {
        CompoundKeyRule NameCompoundKey = new CompoundKeyRule(SLDElementNames.P_Name);
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_SAPSystemName);
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_SystemNumber);
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_SystemHome);
        CompoundKeyRule returnValue = NameCompoundKey;
        return returnValue;
    }

    /**
     * Construct reference of ABAP System
     */
    private static CIMReference composeReference(CIMNamespace namespace, String SAPSystemName, String SystemNumber, String SystemHome) throws CIMException
    {
        // Static helper for lookups and renames that need a reference without an instance;
        // getABAPSystem and rename both call it.
        CompoundKeyRule nameCompoundKeyRule = getNameCompoundKeyRule();
        
        //  define the input list
        List <String> nameParts = new ArrayList<String>();
        // Parts are added in the order the rule declares them; if the order here or in
        // getNameCompoundKeyRule changes alone, the composed Name stops matching stored instances.
        nameParts.add(SAPSystemName);
        nameParts.add(SystemNumber);
        nameParts.add(SystemHome);
        
        // The joining format belongs to CompoundKeyRule; this class only fixes which parts are
        // joined and in what order.
        String name = nameCompoundKeyRule.buildCompoundPropertyValue(nameParts);

        CIMReference ref = new CIMReference(null, namespace, SLDElementNames.C_SAP_BCSystem);
        // The reference carries two keys, the class name and the compound Name, so a lookup by
        // client.exists matches only if both equal the stored key values.
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING, SLDElementNames.C_SAP_BCSystem.toString()));
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, name.toString()));
        return ref;
    }

    @Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys)
    {
        // Registers the same rule composeReference uses, so the Name stored on save and the Name
        // composed for lookup come from one definition.
        compoundKeys.add(getNameCompoundKeyRule());
    }

    @Override
    protected void defineCaptionRule(CaptionRule captionRule)
    {
        // The caption is made from three elements in this order: the system name, the literal "on"
        // and the home, for example SAPSystemName "ABC" and SystemHome "host1" give the elements
        // "ABC", "on", "host1"; spacing is up to CaptionRule.
        captionRule.addPropertyElement(SLDElementNames.P_SAPSystemName);
        captionRule.addStringElement("on");
        captionRule.addPropertyElement(SLDElementNames.P_SystemHome);
    }

    /**
     * Returns the value of the property 'Name'.
     */
    @Override
    public String getName() throws CIMException
    {
        logger.log(Level.FINE, "getName called", null, null);
        // Name is the compound key value, so it changes whenever rename or move changes any of the
        // three parts.
        String returnValue = getProperty(SLDElementNames.P_Name);
        logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Returns the value of the property 'SAPSystemName'.
     */
    public String getSAPSystemName() throws CIMException
    {
        logger.log(Level.FINE, "getSAPSystemName called", null, null);
        String returnValue = getProperty(SLDElementNames.P_SAPSystemName);
        logger.log(Level.FINE, "getSAPSystemName will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Returns the value of the property 'SystemNumber'.
     */
    public String getSystemNumber() throws CIMException
    {
        logger.log(Level.FINE, "getSystemNumber called", null, null);
        String returnValue = getProperty(SLDElementNames.P_SystemNumber);
        logger.log(Level.FINE, "getSystemNumber will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Returns the value of the property 'SystemHome'.
     */
    public String getSystemHome() throws CIMException
    {
        logger.log(Level.FINE, "getSystemHome called", null, null);
        String returnValue = getProperty(SLDElementNames.P_SystemHome);
        logger.log(Level.FINE, "getSystemHome will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Returns the value of the property 'SystemLicenseNumber'.
     */
    public String getSystemLicenseNumber() throws CIMException
    {
        logger.log(Level.FINE, "getSystemLicenseNumber called", null, null);
        String returnValue = getProperty(SLDElementNames.P_SystemLicenseNumber);
        logger.log(Level.FINE, "getSystemLicenseNumber will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Sets the value of the property 'SystemLicenseNumber'.
     */
    public void setSystemLicenseNumber(String value) throws CIMException
    {
        logger.log(Level.FINE, "setSystemLicenseNumber called, value = " + value + "", null, null);
        setProperty(SLDElementNames.P_SystemLicenseNumber, value);
    }

    /**
     * Returns the value of the property 'LicenseExpiration'.
     */
    public Date getLicenseExpiration() throws CIMException
    {
        logger.log(Level.FINE, "getLicenseExpiration called", null, null);
        String sValue = getProperty(SLDElementNames.P_LicenseExpiration);
        // The property is stored as a CIM datetime string and converted to a Date here; the
        // matching setter passes a Date to setProperty.
        Date returnValue = CIM_Util.parseCIMDateTime (sValue);
        logger.log(Level.FINE, "getLicenseExpiration will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Sets the value of the property 'LicenseExpiration'.
     */
    public void setLicenseExpiration(Date value) throws CIMException
    {
        logger.log(Level.FINE, "setLicenseExpiration called, value = " + value + "", null, null);
        // The setProperty overload that takes a Date produces the string form that the getter
        // parses back.
        setProperty(SLDElementNames.P_LicenseExpiration, value);
    }

    /**
     * Returns the value of the property 'Release'.
     */
    public String getRelease() throws CIMException
    {
        logger.log(Level.FINE, "getRelease called", null, null);
        String returnValue = getProperty(SLDElementNames.P_Release);
        logger.log(Level.FINE, "getRelease will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Sets the value of the property 'Release'.
     */
    public void setRelease(String value) throws CIMException
    {
        logger.log(Level.FINE, "setRelease called, value = " + value + "", null, null);
        setProperty(SLDElementNames.P_Release, value);
    }

    /**
     * Returns the value of the property 'Location'.
     */
    public String getLocation() throws CIMException
    {
        logger.log(Level.FINE, "getLocation called", null, null);
        String returnValue = getProperty(SLDElementNames.P_Location);
        logger.log(Level.FINE, "getLocation will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Sets the value of the property 'Location'.
     */
    public void setLocation(String value) throws CIMException
    {
        logger.log(Level.FINE, "setLocation called, value = " + value + "", null, null);
        setProperty(SLDElementNames.P_Location, value);
    }

    /**
     * Returns the value of the property 'RoleInDevelopmentLandscape'.
     */
    public String getRoleInDevelopmentLandscape() throws CIMException
    {
        logger.log(Level.FINE, "getRoleInDevelopmentLandscape called", null, null);
        String returnValue = getProperty(SLDElementNames.P_RoleInDevelopmentLandscape);
        logger.log(Level.FINE, "getRoleInDevelopmentLandscape will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Sets the value of the property 'RoleInDevelopmentLandscape'.
     */
    public void setRoleInDevelopmentLandscape(String value) throws CIMException
    {
        logger.log(Level.FINE, "setRoleInDevelopmentLandscape called, value = " + value + "", null, null);
        setProperty(SLDElementNames.P_RoleInDevelopmentLandscape, value);
    }

    /**
     * Returns the value of the property 'RoleInCentralSystemManagement'.
     */
    public String getRoleInCentralSystemManagement() throws CIMException
    {
        logger.log(Level.FINE, "getRoleInCentralSystemManagement called", null, null);
        String returnValue = getProperty(SLDElementNames.P_RoleInCentralSystemManagement);
        logger.log(Level.FINE, "getRoleInCentralSystemManagement will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Sets the value of the property 'RoleInCentralSystemManagement'.
     */
    public void setRoleInCentralSystemManagement(String value) throws CIMException
    {
        logger.log(Level.FINE, "setRoleInCentralSystemManagement called, value = " + value + "", null, null);
        setProperty(SLDElementNames.P_RoleInCentralSystemManagement, value);
    }

    /**
     * Returns the value of the property 'MonitorInCCMS'.
     */
    public boolean getMonitorInCCMS() throws CIMException
    {
        logger.log(Level.FINE, "getMonitorInCCMS called", null, null);
        String sValue = getProperty(SLDElementNames.P_MonitorInCCMS);
        // The stored value is a string; false is passed as the fallback to parseCIMBoolean, and
        // the primitive return type means this getter never yields null.
        boolean returnValue = CIM_Util.parseCIMBoolean (sValue, false);
        logger.log(Level.FINE, "getMonitorInCCMS will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Sets the value of the property 'MonitorInCCMS'.
     */
    public void setMonitorInCCMS(boolean value) throws CIMException
    {
        logger.log(Level.FINE, "setMonitorInCCMS called, value = " + value + "", null, null);
        // Stored through the boolean setProperty overload; getMonitorInCCMS reads it back as a
        // string and parses it.
        setProperty(SLDElementNames.P_MonitorInCCMS, value);
    }

    /**
     * Returns the value of the property 'ManageWithAgents'.
     */
    public boolean getManageWithAgents() throws CIMException
    {
        logger.log(Level.FINE, "getManageWithAgents called", null, null);
        String sValue = getProperty(SLDElementNames.P_ManageWithAgents);
        // Parsed like getMonitorInCCMS, with false as the fallback value.
        boolean returnValue = CIM_Util.parseCIMBoolean (sValue, false);
        logger.log(Level.FINE, "getManageWithAgents will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Sets the value of the property 'ManageWithAgents'.
     */
    public void setManageWithAgents(boolean value) throws CIMException
    {
        logger.log(Level.FINE, "setManageWithAgents called, value = " + value + "", null, null);
        setProperty(SLDElementNames.P_ManageWithAgents, value);
    }

    /**
     * Returns the value of the property 'StorePerformanceDataCentrally'.
     */
    public boolean getStorePerformanceDataCentrally() throws CIMException
    {
        logger.log(Level.FINE, "getStorePerformanceDataCentrally called", null, null);
        String sValue = getProperty(SLDElementNames.P_StorePerformanceDataCentrally);
        // Parsed like the other boolean properties, with false as the fallback value.
        boolean returnValue = CIM_Util.parseCIMBoolean (sValue, false);
        logger.log(Level.FINE, "getStorePerformanceDataCentrally will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Sets the value of the property 'StorePerformanceDataCentrally'.
     */
    public void setStorePerformanceDataCentrally(boolean value) throws CIMException
    {
        logger.log(Level.FINE, "setStorePerformanceDataCentrally called, value = " + value + "", null, null);
        setProperty(SLDElementNames.P_StorePerformanceDataCentrally, value);
    }

    /**
     * Returns the value of the property 'AvailabilityMonitoringPolicy'.
     */
    public String getAvailabilityMonitoringPolicy() throws CIMException
    {
        logger.log(Level.FINE, "getAvailabilityMonitoringPolicy called", null, null);
        String returnValue = getProperty(SLDElementNames.P_AvailabilityMonitoringPolicy);
        logger.log(Level.FINE, "getAvailabilityMonitoringPolicy will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Sets the value of the property 'AvailabilityMonitoringPolicy'.
     */
    public void setAvailabilityMonitoringPolicy(String value) throws CIMException
    {
        logger.log(Level.FINE, "setAvailabilityMonitoringPolicy called, value = " + value + "", null, null);
        setProperty(SLDElementNames.P_AvailabilityMonitoringPolicy, value);
    }

    /**
     * Returns the value of the property 'SystemLanguage'.
     */
    public String getSystemLanguage() throws CIMException
    {
        logger.log(Level.FINE, "getSystemLanguage called", null, null);
        String returnValue = getProperty(SLDElementNames.P_SystemLanguage);
        logger.log(Level.FINE, "getSystemLanguage will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Sets the value of the property 'SystemLanguage'.
     */
    public void setSystemLanguage(String value) throws CIMException
    {
        logger.log(Level.FINE, "setSystemLanguage called, value = " + value + "", null, null);
        setProperty(SLDElementNames.P_SystemLanguage, value);
    }

    /**
     * Returns the value of the property 'TMSDomain'.
     */
    public String getTMSDomain() throws CIMException
    {
        logger.log(Level.FINE, "getTMSDomain called", null, null);
        String returnValue = getProperty(SLDElementNames.P_TMSDomain);
        logger.log(Level.FINE, "getTMSDomain will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Sets the value of the property 'TMSDomain'.
     */
    public void setTMSDomain(String value) throws CIMException
    {
        logger.log(Level.FINE, "setTMSDomain called, value = " + value + "", null, null);
        setProperty(SLDElementNames.P_TMSDomain, value);
    }

    /**
     * Returns the value of the property 'TMSTransportGroup'.
     */
    public int getTMSTransportGroup() throws CIMException
    {
        logger.log(Level.FINE, "getTMSTransportGroup called", null, null);
        String sValue = getProperty(SLDElementNames.P_TMSTransportGroup);
        // Parsed from the stored string with 0 as the fallback value, so the caller gets a plain
        // int and no null.
        int returnValue = CIM_Util.parseCIMInteger (sValue, 0);
        logger.log(Level.FINE, "getTMSTransportGroup will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Sets the value of the property 'TMSTransportGroup'.
     */
    public void setTMSTransportGroup(int value) throws CIMException
    {
        logger.log(Level.FINE, "setTMSTransportGroup called, value = " + value + "", null, null);
        // Stored through the int setProperty overload; the getter parses it back from a string.
        setProperty(SLDElementNames.P_TMSTransportGroup, value);
    }

    /**
     * Returns the value of the property 'TMSTransportGroupName'.
     */
    public String getTMSTransportGroupName() throws CIMException
    {
        logger.log(Level.FINE, "getTMSTransportGroupName called", null, null);
        String returnValue = getProperty(SLDElementNames.P_TMSTransportGroupName);
        logger.log(Level.FINE, "getTMSTransportGroupName will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Private, and in this class called only from remove, which deletes each license it returns.
     */
    private List<SLD_InstalledSystemLicense> getInstalledSystemLicenses() throws CIMException
    {
        logger.log(Level.FINE, "getInstalledSystemLicenses called", null, null);
        // Follows the C_SAP_ApplicationSystemInstalledLicense association from this instance to
        // instances of C_SAP_InstalledSystemLicense.
        List<SLD_InstalledSystemLicense> returnValue = getAssociatedInstances (SLDElementNames.C_SAP_ApplicationSystemInstalledLicense, SLDElementNames.C_SAP_InstalledSystemLicense);
        logger.log(Level.FINE, "getInstalledSystemLicenses will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Sets the value of the property 'TMSTransportGroupName'.
     */
    public void setTMSTransportGroupName(String value) throws CIMException
    {
        logger.log(Level.FINE, "setTMSTransportGroupName called, value = " + value + "", null, null);
        setProperty(SLDElementNames.P_TMSTransportGroupName, value);
    }

    /**
     * Creates a new instance for an ABAP system.
     */
    public static SLD_ABAPSystem createABAPSystem (WBEMClient client, String SAPSystemName,
            String SystemNumber, String SystemHome) throws CIMException
    {
        logger.log(Level.FINE, "createABAPSystem called, client = " + client + ", SAPSystemName = " + SAPSystemName + ", SystemNumber = " + SystemNumber + ", SystemHome = " + SystemHome + "", null, null);
        // Only sets up the in-memory instance with its key parts; nothing here calls save, so a
        // caller must persist it separately (addJ2EESystem, for example, calls save before it
        // links two systems).
        SLD_ABAPSystem returnValue = new SLD_ABAPSystem(client, SAPSystemName, SystemNumber, SystemHome);
        logger.log(Level.FINE, "createABAPSystem will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Retrieves an existing instance for an ABAP system or null if none exists.
     */
    public static SLD_ABAPSystem getABAPSystem (WBEMClient client, String SAPSystemName, String SystemNumber, String SystemHome) throws CIMException
    {
        logger.log(Level.FINE, "getABAPSystem called, client = " + client + ", SAPSystemName = " + SAPSystemName + ", SystemNumber = " + SystemNumber + ", SystemHome = " + SystemHome + "", null, null);
        // The reference is composed in the client's target namespace, so only systems in that
        // namespace can be found.
        CIMNamespace namespace = client.getTargetNamespace();
        CIMReference ref = composeReference(namespace, SAPSystemName, SystemNumber, SystemHome);
        // Returns null when no stored instance has the composed key; otherwise the result wraps
        // only the reference, and properties are read on demand.
        SLD_ABAPSystem returnValue = client.exists(ref) ? new SLD_ABAPSystem(client, ref) : null;
        logger.log(Level.FINE, "getABAPSystem will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Retrieves an existing instance for an ABAP system or null if none exists.
     */
    public static SLD_ABAPSystem getABAPSystem (WBEMClient client, String SAPSystemName, String SystemHome) throws CIMException
    {
        logger.log(Level.FINE, "getABAPSystem called, client = " + client + ", SAPSystemName = " + SAPSystemName + ", SystemHome = " + SystemHome + "", null, null);
        // Variant without SystemNumber: it scans every stored instance of the class instead of
        // composing a key, so its cost grows with the number of systems.
        SLD_ABAPSystem returnValue = null;
        
        // Passes false for getCIMComplete, where the one-argument getAllABAPSystems passes true.
        List<SLD_ABAPSystem> systems = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_BCSystem, false);
        Iterator<SLD_ABAPSystem> it = systems.iterator();
        while (it.hasNext()) {
            SLD_ABAPSystem system = it.next();
            // Both arguments are dereferenced with equals, so a null SAPSystemName or SystemHome
            // throws NullPointerException as soon as a system is found; the match needs exact,
            // case-sensitive equality of both values.
            if (SAPSystemName.equals(system.getSAPSystemName()) && SystemHome.equals(system.getSystemHome())) {
                if (returnValue != null) {
                    // A second match aborts the scan; for example ABC/00/host1 and ABC/01/host1
                    // both match ("ABC", "host1"), and the message lists both systems in
                    // placeholders {0} and {1}.
                    throw new CIMException ("Multiple ABAP systems with same SAPSystemName and SystemHome: {0} {1}", new Object[]{returnValue, system});
                }
                returnValue = system;
            }
        }
        
        logger.log(Level.FINE, "getABAPSystem will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Retrieves all ABAP systems from a given namespace.
     */
    public static List<SLD_ABAPSystem> getAllABAPSystems (WBEMClient client, boolean getCIMComplete) throws CIMException
    {
        logger.log(Level.FINE, "getAllABAPSystems called, client = " + client + "", null, null);
        // getCIMComplete is passed straight to BaseSystem.getAllInstances, which builds the typed
        // list.
        List<SLD_ABAPSystem> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_BCSystem, getCIMComplete);
        logger.log(Level.FINE, "getAllABAPSystems will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Retrieves all ABAP systems from a given namespace.
     */
    public static List<SLD_ABAPSystem> getAllABAPSystems (WBEMClient client) throws CIMException
    {
        // Convenience overload that always requests getCIMComplete = true.
        return getAllABAPSystems(client, true);
    }

    /**
     * Changes the system number and or the system home of an ABAP system and updates all related objects.
     */
    public void move(String SystemNumber, String SystemHome) throws CIMException {
        logger.log(Level.FINE, "move called, SystemNumber = " + SystemNumber + ", SystemHome = " + SystemHome + "", null, null);
        // The old home must be read before rename, because after it getSystemHome returns the new
        // value; the host comparisons further down need the old one.
        String oldSystemHome = this.getSystemHome();
        // This object is built only to carry the new key values, keeping the current
        // SAPSystemName; it goes to the inherited one-argument rename, not the three-string
        // overload defined below.
        SLD_ABAPSystem newabapsystem = new SLD_ABAPSystem(this.sldclient, this.getSAPSystemName(), SystemNumber, SystemHome);
        this.rename(newabapsystem);
        
        // Each dependent below is moved with this system as its parent and its own identifying
        // values unchanged, so only the part taken from the parent changes; this runs after rename
        // so the parent already has its new key.
        SLD_Database db = this.getDatabase();
        if (db != null) {
            db.move(this, db.getDBName(), db.getDBTypeForSAP());
        }
        
        Iterator<SLD_ABAPClient> iter = this.getClients().iterator();
        while(iter.hasNext()) 
        {
            SLD_ABAPClient abapclient = iter.next();                   
            // Clients keep their client number and take this re-keyed system as parent.
            abapclient.move(this, abapclient.getClientNumber());
        }
        
        Iterator<SLD_ABAPMessageServer> iter1 = this.getMessageServers().iterator();
        while(iter1.hasNext())
        {
            SLD_ABAPMessageServer messageserver = iter1.next();
            // Host equal to the old home follows the system to the new home; any other host is
            // kept. For example, with old home "hostA" and new home "hostB", a server on "hostA"
            // moves to "hostB" and one on "hostC" stays on "hostC".
            if (messageserver.getHostName().equals(oldSystemHome))
                messageserver.move(this, SystemHome, messageserver.getServiceName());
            else
                messageserver.move(this, messageserver.getHostName(), messageserver.getServiceName()); 
        } 
        
        Iterator<SLD_ABAPApplicationServer> iter2 = this.getABAPApplicationServers().iterator();
        while(iter2.hasNext())
        {
            SLD_ABAPApplicationServer abapappserver = iter2.next();
            // Same host rule as for message servers; the instance number is kept unchanged.
            if (abapappserver.getHostName().equals(oldSystemHome))
                abapappserver.move(this, abapappserver.getNumber(), SystemHome);
            else
                abapappserver.move(this, abapappserver.getNumber(), abapappserver.getHostName());
        }
        
        Iterator<SLD_InternetTransactionServer> iter3 = this.getInternetTransactionServers().iterator();
        while(iter3.hasNext()) 
        {
            SLD_InternetTransactionServer its = iter3.next();                   
            // Each transaction server keeps its StandardURL and is re-parented to this system.
            its.move(this, its.getStandardURL());
        }
        
        Iterator<SLD_InstalledSoftwareComponent> iter4 = this.getInstalledSoftwareComponents().iterator();
        while(iter4.hasNext()) 
        {
            SLD_InstalledSoftwareComponent isc = iter4.next();                   
            // Installed software components keep their name and version.
            isc.move (this, isc.getName(), isc.getVersion());
        }        
        
        Iterator<SLD_InstalledProduct> iter5 = this.getInstalledProducts().iterator();
        while(iter5.hasNext())
        {
            SLD_InstalledProduct iprd = iter5.next();
            // getName is read after rename, so each installed product is moved with the new
            // compound Name.
            iprd.move(this, this.getName());
        }
        
        // live caches are not moved
        
        SLD_NWBasedSystem nwsystem = this.getNWSystem();
        // Only the two subtypes handled here are moved, each with the current system name and the
        // new home; a null result or any other subtype is left unchanged.
        if (nwsystem instanceof SLD_NWSystem ) {
            ((SLD_NWSystem) nwsystem).move (this.getSAPSystemName(), SystemHome);
        } else if (nwsystem instanceof SLD_A1SSystem) {
            ((SLD_A1SSystem) nwsystem).move(this.getSAPSystemName(), SystemHome);
        }
        
        // Supplied element collections keep their supplier name and vendor; moving them with those
        // values re-keys them against this system's new identity.
        for (SLD_SuppliedElements suppelements : this.getAllSuppliedElementsCollectionForKeyInstance()) {
            suppelements.move(suppelements.getSupplierName(), suppelements.getSupplierVendor());
        }
    }
            
    /**
     * Creates a new ABAP client for this ABAP system.
     */
    public SLD_ABAPClient addClient(String ClientNumber) throws CIMException
    {
        logger.log(Level.DEBUG, "addClient called, ClientNumber = " + ClientNumber + "", null, null);
        // The new client has this system as parent and its number as its own key part; as with
        // createABAPSystem, nothing here calls save.
        SLD_ABAPClient returnValue = new SLD_ABAPClient(sldclient, this, ClientNumber);
        logger.log(Level.DEBUG, "addClient will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Retrieves all ABAP clients for this ABAP system.
     */
    public List<SLD_ABAPClient> getClients() throws CIMException
    {
        logger.log(Level.FINE, "getClients called", null, null);
        List<SLD_ABAPClient> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_BCSystemClient, SLDElementNames.C_SAP_BCClient);
        logger.log(Level.FINE, "getClients will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Creates a new ABAP message server for this ABAP system.
     */
    public SLD_ABAPMessageServer addMessageServer(String SAPSystemName, String HostName, String ServiceName) throws CIMException
    {
        logger.log(Level.DEBUG, "addMessageServer called", null, null);
        // The new message server is keyed by this system, the host name and the service name.
        SLD_ABAPMessageServer returnValue = new SLD_ABAPMessageServer(sldclient, this, HostName, ServiceName);
        logger.log(Level.DEBUG, "addMessageServer will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Retrieves all ABAP message servers for this ABAP system.
     */
    public List<SLD_ABAPMessageServer> getMessageServers() throws CIMException
    {
        logger.log(Level.FINE, "getMessageServers called", null, null);
        List<SLD_ABAPMessageServer> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_BCSystemMessageServer, SLDElementNames.C_SAP_BCMessageServer);
        logger.log(Level.FINE, "getMessageServers will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Creates a new ABAP application server for this ABAP system.
     *
     * @deprecated
     */
    @Deprecated 
    public SLD_ABAPApplicationServer addABAPApplicationServer(String SAPSystemName, String Number, String HostName) throws CIMException
    {
        logger.log(Level.DEBUG, "addABAPApplicationServer called", null, null);
        // Deprecated overload; it builds the same object as the two-argument form below.
        SLD_ABAPApplicationServer returnValue = new SLD_ABAPApplicationServer(sldclient, this, Number, HostName);
        logger.log(Level.DEBUG, "addABAPApplicationServer will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Creates a new ABAP application server for this ABAP system.
     */
    public SLD_ABAPApplicationServer addABAPApplicationServer(String Number, String HostName) throws CIMException
    {
        logger.log(Level.DEBUG, "addABAPApplicationServer called", null, null);
        // The new server is keyed by this system, its instance number and host name; move later
        // compares that host with the old SystemHome.
        SLD_ABAPApplicationServer returnValue = new SLD_ABAPApplicationServer(sldclient, this, Number, HostName);
        logger.log(Level.DEBUG, "addABAPApplicationServer will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Retrieves all ABAP application servers for this ABAP system.
     */
    public List<SLD_ABAPApplicationServer> getABAPApplicationServers() throws CIMException
    {
        logger.log(Level.FINE, "getABAPApplicationServers called", null, null);
        List<SLD_ABAPApplicationServer> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_BCSystemApplicationServer, SLDElementNames.C_SAP_BCApplicationServer);
        logger.log(Level.FINE, "getABAPApplicationServers will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Creates a new Internet transaction server for this ABAP system.
     *
     * @deprecated
     */
    @Deprecated 
    public SLD_InternetTransactionServer addInternetTransactionServer(String SAPSystemName, String StandardURL) throws CIMException
    {
        logger.log(Level.DEBUG, "addInternetTransactionServer called", null, null);
        // Deprecated overload; it builds the same object as the one-argument form below.
        SLD_InternetTransactionServer returnValue = new SLD_InternetTransactionServer(sldclient, this, StandardURL);
        logger.log(Level.DEBUG, "addInternetTransactionServer will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Creates a new Internet transaction server for this ABAP system.
     */
    public SLD_InternetTransactionServer addInternetTransactionServer(String StandardURL) throws CIMException
    {
        logger.log(Level.DEBUG, "addInternetTransactionServer called", null, null);
        SLD_InternetTransactionServer returnValue = new SLD_InternetTransactionServer(sldclient, this, StandardURL);
        logger.log(Level.DEBUG, "addInternetTransactionServer will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Retrieves all Internet transaction servers for this ABAP system.
     */
    public List<SLD_InternetTransactionServer> getInternetTransactionServers() throws CIMException
    {
        logger.log(Level.FINE, "getInternetTransactionServers called", null, null);
        // Same association that remove and move walk to reach transaction servers.
        List<SLD_InternetTransactionServer> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_BCSystemITS, SLDElementNames.C_SAP_ITS);
        logger.log(Level.FINE, "getInternetTransactionServers will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Creates an association to an ABAP application server, that is specfied as ABAP central instance.
     */
    public void addCentralABAPApplicationServer(SLD_ABAPApplicationServer target) throws CIMException
    {
        logger.log(Level.DEBUG, "addCentralABAPApplicationServer called, target = " + target + "", null, null);
        // Creates a C_SAP_BCSystemCentralApplicationServer association with this system as
        // GroupComponent and the target as PartComponent; both references are read from the
        // current objects, so this system must already have its reference in ciminstancename.
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCSystemCentralApplicationServer, SLDElementNames.ROLE_GroupComponent, ciminstancename, SLDElementNames.ROLE_PartComponent, target.getInstancename()));
    }

    /**
     * Retrieves the ABAP application server that is specified as ABAP central instance
     */
    public SLD_ABAPApplicationServer getCentralABAPApplicationServer() throws CIMException
    {
        logger.log(Level.FINE, "getCentralABAPApplicationServer called", null, null);
        // Follows the central-server association to a single application server and casts it to
        // the concrete type.
        SLD_ABAPApplicationServer returnValue = (SLD_ABAPApplicationServer) getAssociatedInstance(SLDElementNames.C_SAP_BCSystemCentralApplicationServer, SLDElementNames.C_SAP_BCApplicationServer);
        logger.log(Level.FINE, "getCentralABAPApplicationServer will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Creates an association to a Database.
     */
    public void addDatabase(SLD_Database target) throws CIMException
    {
        logger.log(Level.DEBUG, "addDatabase called, target = " + target + "", null, null);
        // Links the database as PartComponent; getDatabase and move reach it later through this
        // same association.
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCSystemSystemDB, SLDElementNames.ROLE_GroupComponent, ciminstancename, SLDElementNames.ROLE_PartComponent, target.getInstancename()));
    }

    /**
     * Retrieves the database, associated to the ABAP system.
     */
    public SLD_Database getDatabase() throws CIMException
    {
        logger.log(Level.FINE, "getDatabase called", null, null);
        // move uses this result and skips the database step when it is null.
        SLD_Database returnValue = (SLD_Database) getAssociatedInstance(SLDElementNames.C_SAP_BCSystemSystemDB, SLDElementNames.C_SAP_DatabaseSystem);
        logger.log(Level.FINE, "getDatabase will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Creates an association to the default Internet transaction server for the ABAP system.
     */
    public void addDefaultInternetTransactionServer(SLD_InternetTransactionServer target) throws CIMException
    {
        logger.log(Level.DEBUG, "addDefaultInternetTransactionServer called, target = " + target + "", null, null);
        // Creates a C_SAP_BCSystemDefaultITS association; removeDefaultInternetTransactionServer
        // deletes associations of this same class.
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCSystemDefaultITS, SLDElementNames.ROLE_GroupComponent, ciminstancename, SLDElementNames.ROLE_PartComponent, target.getInstancename()));
    }

    /**
     * Retrieves the default Internet transaction server for the ABAP system, if there is one.
     */
    public SLD_InternetTransactionServer getDefaultInternetTransactionServer() throws CIMException
    {
        logger.log(Level.FINE, "getDefaultInternetTransactionServer called", null, null);
        SLD_InternetTransactionServer returnValue = (SLD_InternetTransactionServer) getAssociatedInstance(SLDElementNames.C_SAP_BCSystemDefaultITS, SLDElementNames.C_SAP_ITS);
        logger.log(Level.FINE, "getDefaultInternetTransactionServer will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Removes the association to the default Internet transaction server for the ABAP system.
     */
    public void removeDefaultInternetTransactionServer() throws CIMException
    {
        logger.log(Level.DEBUG, "removeDefaultInternetTransactionServer called", null, null);
        // Finds every C_SAP_BCSystemDefaultITS association in which this system is GroupComponent;
        // each one is deleted, so with none this does nothing and with several all go. Only the
        // associations are deleted, never the transaction server instances.
        List<CIMReference> assocRefs = sldclient.referenceNames(ciminstancename, SLDElementNames.C_SAP_BCSystemDefaultITS, SLDElementNames.ROLE_GroupComponent);
        for (int i = 0; i < assocRefs.size(); i++)
        {
            CIMReference assocRef = assocRefs.get(i);
            sldclient.deleteInstance(assocRef);
        }
    }

    /**
     * Retrieves the NW System implemented by this ABAP system.
     */
    public SLD_NWBasedSystem getNWSystem() throws CIMException
    {
        logger.log(Level.FINE, "getNWSystem called", null, null);
        // move casts this result to one of two subtypes and moves it only when it is one of them.
        SLD_NWBasedSystem returnValue = (SLD_NWBasedSystem) getAssociatedInstance(SLDElementNames.C_SAP_BCSystemInNWBasedSystem, SLDElementNames.C_SAP_NWBasedSystem);
        logger.log(Level.FINE, "getNWSystem will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Returns a list of live caches, that are associated to the ABAP system.
     */
    public List<SLD_LiveCache> getLiveCaches() throws CIMException
    {
        logger.log(Level.FINE, "getLiveCaches called", null, null);
        // move does not touch live caches and remove does not delete them; they stay attached
        // through this association.
        List<SLD_LiveCache> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_BCSystemUsingLiveCache, SLDElementNames.C_SAP_LiveCache);
        logger.log(Level.FINE, "getLiveCaches will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Removes the ABAP system and all its children (clients, message servers, application servers, transaction servers and installed system licenses) from the SLD.
     */
    @Override
    public void remove() throws CIMException
    {
        logger.log(Level.FINE, "remove called", null, null);
        // Children are removed before super.remove so they are reached through this system's
        // associations while it still exists; the database, live caches and the linked
        // SLD_J2EESystem are not removed here.
        List<SLD_ABAPClient> Clients = this.getClients();
        Iterator<SLD_ABAPClient> iter = Clients.iterator();
        while (iter.hasNext()) {
            SLD_ABAPClient child = iter.next();
            child.remove();
        }

        List<SLD_ABAPMessageServer> MessageServers = this.getMessageServers();
        Iterator<SLD_ABAPMessageServer> iter1 = MessageServers.iterator();
        while (iter1.hasNext()) {
            SLD_ABAPMessageServer child = iter1.next();
            child.remove();
        }

        List<SLD_ABAPApplicationServer> ABAPApplicationServers = this.getABAPApplicationServers();
        Iterator<SLD_ABAPApplicationServer> iter2 = ABAPApplicationServers.iterator();
        while (iter2.hasNext()) {
            SLD_ABAPApplicationServer child = iter2.next();
            child.remove();
        }

        List<SLD_InternetTransactionServer> InternetTransactionServers = this.getInternetTransactionServers();
        Iterator<SLD_InternetTransactionServer> iter3 = InternetTransactionServers.iterator();
        while (iter3.hasNext()) {
            SLD_InternetTransactionServer child = iter3.next();
            child.remove();
        }

        // Licenses are found through the private getInstalledSystemLicenses, which is not part of
        // the public API.
        for (SLD_InstalledSystemLicense child : this.getInstalledSystemLicenses()) {
            child.remove();
        }

        super.remove();
    }

    @Override
    public String [] getMessageServerHosts() throws CIMException {
        logger.log(Level.DEBUG, "getMessageServerHosts called", null, null);
        List<SLD_ABAPMessageServer> messageServers = this.getMessageServers();
        // The array has the same size and order as the message server list; it is empty when there
        // are none.
        String [] names = new String[messageServers.size()];
        for (int i=0; i<messageServers.size(); i++) {
            SLD_ABAPMessageServer messageServer = messageServers.get(i);
            names[i] = messageServer.getHostName();
        }
        logger.log(Level.FINE, "getMessageServerHosts will return value = " + names, null, null);
        return names;
    }

    @Override
    public List<SLD_BusinessSystem> getBusinessSystems() throws CIMException {
        logger.log(Level.FINE, "getBusinessSystems called", null, null);
        // Collects the business systems of every client into one list; nothing removes duplicates,
        // and it is empty when there are no clients.
        List<SLD_BusinessSystem> returnValue = new ArrayList<SLD_BusinessSystem>();
        List<SLD_ABAPClient> clients = this.getClients();
        Iterator<SLD_ABAPClient> clientsIt = clients.iterator();
        while (clientsIt.hasNext()) {
            SLD_ABAPClient client = clientsIt.next();
            returnValue.addAll(client.getBusinessSystems());
        }
        logger.log(Level.FINE, "getBusinessSystems will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Assign a J2EE system to an ABAP system
     */
    public void addJ2EESystem(SLD_J2EESystem target) throws CIMException
    {
        logger.log(Level.DEBUG, "addJ2EESystem called, target = " + target + "", null, null);
        // The association refers to both instance names, so both systems are saved first.
        this.save();
        target.save();
        // Here this system is the Antecedent and the target the Dependent, whereas the other
        // associations in this class use GroupComponent and PartComponent.
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCSystemJ2EEEngine, SLDElementNames.ROLE_Antecedent, ciminstancename, SLDElementNames.ROLE_Dependent, target.getInstancename()));
    }

    /**
     * Returns the J2EE system, assigned to this ABAP system
     */
    public SLD_J2EESystem getJ2EESystem() throws CIMException
    {
        logger.log(Level.FINE, "getJ2EESystem called", null, null);
        // Follows the same association that addJ2EESystem creates and casts the result to
        // SLD_J2EESystem.
        SLD_J2EESystem returnValue = (SLD_J2EESystem) getAssociatedInstance(SLDElementNames.C_SAP_BCSystemJ2EEEngine, SLDElementNames.C_SAP_J2EEEngineCluster);
        logger.log(Level.FINE, "getJ2EESystem will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Changes the system number of an ABAP system and renames its clients accordingly.
     */
    public void changeSystemNumber(String SystemNumber) throws CIMException {
        logger.log(Level.FINE, "getJ2EESystem called", null, null);
        // Keeps the name and home and changes only the number; unlike move, this path re-keys only
        // clients, not servers, database or installed components.
        this.rename(this.getSAPSystemName(), SystemNumber, this.getSystemHome()); 
    }

    // a new instance only gets its key values set; a stored one is renamed together with its clients
    protected void rename (String SAPSystemName, String SystemNumber, String SystemHome) throws CIMException {
        // A new instance is not stored yet, so only the local key values change and nothing is
        // sent to the client.
        if (this.isNew()) {
            this.getCIMInstance().setValue(SLDElementNames.P_SAPSystemName, SAPSystemName);
            this.getCIMInstance().setValue(SLDElementNames.P_SystemNumber,SystemNumber);
            this.getCIMInstance().setValue(SLDElementNames.P_SystemHome,SystemHome);
        } else {
            // A stored instance is checked before its key properties are changed and it is renamed
            // on the server.
            checkValid();
            this.setProperty (SLDElementNames.P_SAPSystemName, SAPSystemName);
            this.setProperty (SLDElementNames.P_SystemNumber, SystemNumber);
            this.setProperty (SLDElementNames.P_SystemHome, SystemHome);
            
            // The old reference is kept because renameInstance needs the source key, while
            // ciminstancename already takes the new one composed from the same rule as the stored
            // Name.
            CIMReference oldReference = this.ciminstancename;
            this.ciminstancename = composeReference(sldclient.getTargetNamespace(), SAPSystemName,SystemNumber,SystemHome);
            sldclient.renameInstance(oldReference, this.getCIMInstance(), false, false, true, false);
            
            // Clients are fetched and renamed only after the system itself has its new reference,
            // so each client is re-keyed against the new parent.
            List<SLD_ABAPClient> clients = this.getClients();
            Iterator<SLD_ABAPClient> clientsIt = clients.iterator();
            while (clientsIt.hasNext()) {
                SLD_ABAPClient client = clientsIt.next();
                client.rename(this, client.getClientNumber());
            }
        }
    }

    /**
     * Returns a list of objects, that are associated to this object and that are needed for a platform export.
     */
    @Override
    public List<CIMReference> getExportList () throws CIMException {
        // The list starts with this system's own reference, then adds related references depending
        // on how the system was created.
        List<CIMReference> exportlist = new ArrayList<CIMReference>();

        /*** ABAP system ***/   
        CIMReference abapsystem = this.getInstancename();
        exportlist.add(abapsystem);        
        
        // A non-null result means a data supplier collection exists for SUPPLIER_NAME and the
        // vendor literal; null selects the manually created branch. The current list is passed in
        // as well.
        CIMReference dscoll = retrieveAllInstancesOfDataSupplierCollection(SUPPLIER_NAME, "sap.com", exportlist);
        if (dscoll != null) {
            // automatically reported system
            logger.debug("Retrieving export list for automatically reported ABAP System {0}", new Object[]{this.ciminstancename});        
            exportlist.add(dscoll);
            
            // supplier associations of the data supplier collection
            addReferenceNames(exportlist, dscoll, SLDElementNames.C_SAP_SuppliedElementsSupplier);
            
            // Instances of TypeOfComponent, including SupportPackageType
            ElementName[] OUTER_ASSOCS = new ElementName[] { 
                    SLDElementNames.C_SAP_SoftwareComponentType, 
                    SLDElementNames.C_SAP_SupportPackageType };
            // Adds associations of every reference gathered so far to the software component and
            // support package type classes.
            exportlist.addAll(getAssociationsOfInstances (exportlist, Arrays.asList(OUTER_ASSOCS)));
            
        } else {
            // manually created system
            logger.debug("Retrieving export list for manually created ABAP System {0}", new Object[]{this.ciminstancename});
            // clients
            CIMElementList<CIMReference> clients = addAssociatorAndReferenceNames(exportlist, abapsystem, SLDElementNames.C_SAP_BCSystemClient, SLDElementNames.C_SAP_BCClient);
            addAssociatorAndReferenceNames(exportlist, clients, SLDElementNames.C_SAP_ALESystemViewedBCClient, SLDElementNames.C_SAP_LogicalALESystem);

            // message servers
            CIMElementList<CIMReference> messageservers = addAssociatorAndReferenceNames(exportlist, abapsystem, SLDElementNames.C_SAP_BCSystemMessageServer, SLDElementNames.C_SAP_BCMessageServer);
            // A null result class means all references of the association class are taken,
            // whatever class they lead to.
            addAssociatorAndReferenceNames(exportlist, messageservers, SLDElementNames.C_SAP_BCMessageServerIPServicePort, null);
            addAssociatorAndReferenceNames(exportlist, messageservers, SLDElementNames.C_SAP_BCMessageServerDispatcherPort, null);
            addAssociatorAndReferenceNames(exportlist, messageservers, SLDElementNames.C_SAP_BCMessageServerHost, SLDElementNames.C_SAP_ComputerSystem);
            
            // application servers
            CIMElementList<CIMReference> appservers = addAssociatorAndReferenceNames(exportlist, abapsystem, null, SLDElementNames.C_SAP_BCApplicationServer); // necessary also for System Central Instance
            // Each level feeds the next: application servers lead to their system instances, and
            // those lead to their hosts.
            CIMElementList<CIMReference> appinstances = addAssociatorAndReferenceNames(exportlist, appservers, SLDElementNames.C_SAP_AppSysInstanceMember, SLDElementNames.C_SAP_ApplicationSystemInstance);
            addAssociatorAndReferenceNames(exportlist, appinstances, SLDElementNames.C_SAP_AppSysInstanceHost, SLDElementNames.C_SAP_ComputerSystem);
            addAssociatorAndReferenceNames(exportlist, appservers, SLDElementNames.C_SAP_BCApplicationServerDispatcherPort, SLDElementNames.C_SAP_IPServicePort);
            addAssociatorAndReferenceNames(exportlist, appservers, SLDElementNames.C_SAP_BCApplicationServerHost, SLDElementNames.C_SAP_ComputerSystem);
            
            // Gateways are found through the application servers, and then their hosts and ports
            // through any association class.
            CIMElementList<CIMReference> gateways = addAssociatorAndReferenceNames(exportlist, appservers, SLDElementNames.C_SAP_BCApplicationServerGateway, SLDElementNames.C_SAP_BCGateway);
            addAssociatorAndReferenceNames(exportlist, gateways, null, SLDElementNames.C_SAP_ComputerSystem);
            addAssociatorAndReferenceNames(exportlist, gateways, null, SLDElementNames.C_SAP_IPServicePort);
            
            // databases
            CIMElementList<CIMReference> databases = addAssociatorAndReferenceNames(exportlist, abapsystem, SLDElementNames.C_SAP_BCSystemSystemDB, SLDElementNames.C_SAP_DatabaseSystem);
            // Databases lead to their instances, and those lead to their hosts.
            CIMElementList<CIMReference> dbinstances = addAssociatorAndReferenceNames(exportlist, databases, SLDElementNames.C_SAP_DBSystemInstance, SLDElementNames.C_SAP_DatabaseInstance);
            addAssociatorAndReferenceNames(exportlist, dbinstances, SLDElementNames.C_SAP_DBInstanceHost, SLDElementNames.C_SAP_ComputerSystem);
            
            // remote destinations
            addAssociatorAndReferenceNames(exportlist, abapsystem, SLDElementNames.C_SAP_HostedRFCDestination, null);
        }

        // internet transaction servers
        CIMElementList<CIMReference> itslist = addAssociatorAndReferenceNames(exportlist, abapsystem, SLDElementNames.C_SAP_BCSystemITS, SLDElementNames.C_SAP_ITS);
        addAssociatorAndReferenceNames(exportlist, itslist, SLDElementNames.C_SAP_ITSHTTPServicePort, SLDElementNames.C_SAP_HTTPServicePort);
        
        // installed software components
        CIMElementList<CIMReference> installedscs = addAssociatorAndReferenceNames(exportlist, abapsystem, SLDElementNames.C_SAP_InstalledSWComponentOnApplicationSystem, null);
        // Installed products are reached through the installed software components, not directly
        // from this system.
        CIMElementList<CIMReference> installedproducts = addAssociatorAndReferenceNames(exportlist,installedscs, SLDElementNames.C_SAP_CollectedSoftwareComponents, null);
        addReferenceNames(exportlist, installedscs, SLDElementNames.C_SAP_SoftwareComponentType);
        addReferenceNames(exportlist, installedproducts, SLDElementNames.C_SAP_InstalledProductImage);
        
        // installed support packages
        CIMElementList<CIMReference> suppacks = addAssociatorAndReferenceNames(exportlist,installedscs,SLDElementNames.C_SAP_InstalledSupportPackageSoftwareComponent, SLDElementNames.C_SAP_InstalledSupportPackage);
        // Support packages are reached through the installed components, then linked to their type
        // instances.
        addReferenceNames(exportlist, suppacks, SLDElementNames.C_SAP_SupportPackageType);

        // J2EE systems
        addReferenceNames(exportlist, abapsystem, SLDElementNames.C_SAP_BCSystemJ2EEEngine);
        
        return exportlist;
    }

}
