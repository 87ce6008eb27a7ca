package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.land.SLD_SuppliedElements;
import com.sap.sld.api.std.xi.SLD_BusinessSystem;
import com.sap.sld.api.util.SystemExplorer;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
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
import java.util.Iterator;
import java.util.List;

/**
 * Wrapper for an SAP J2EE engine cluster CIM instance. It is keyed by CreationClassName and a Name
 * derived from SAPSystemName and SystemHome, except for the local system, which is keyed by the
 * fixed Name "localsystem".
 */
public class SLD_J2EESystem extends SLD_ApplicationSystem
{
    /**
     * Supplier name that getExportList uses, together with vendor "sap.com", to tell an
     * automatically reported system from a manually created one.
     */
    public final static String SUPPLIER_NAME = "J2EESystem";

    private static final Logger logger = Logger.getLogger(SLD_J2EESystem.class
            .getName());
    /**
     * Port name that getSystemURLs looks for on dispatcher nodes.
     */
    private static final String HttpPort = "httpPort";

    public SLD_J2EESystem(WBEMClient cimclient, CIMReference ref)
    {
        super(cimclient, ref);
    }

    public SLD_J2EESystem(WBEMClient cimclient,
            CIMObjectWithReference cimobjref) throws CIMException
    {
        super(cimclient, cimobjref);
    }

    protected SLD_J2EESystem(WBEMClient cimclient, ElementName cimclassname)
            throws CIMException
    {
        super(cimclient, cimclassname);
    }

    protected SLD_J2EESystem(WBEMClient cimclient, ElementName cimclassname,
            BaseSystem parentSystem) throws CIMException
    {
        super(cimclient, cimclassname, parentSystem);
    }

    /**
     * Creates a new, unsaved cluster object. CreationClassName is set to the class name so that
     * the key matches the references built in getJ2EESystem and getLocalSystem. Name is not set
     * here; the compound key rule registered in defineCompoundKeyRules covers it.
     */
    protected SLD_J2EESystem(WBEMClient cimclient, String SAPSystemName,
            String SystemHome) throws CIMException
    {
        super(cimclient, SLDElementNames.C_SAP_J2EEEngineCluster);
        getCIMInstance().setValue(SLDElementNames.P_CreationClassName,
                SLDElementNames.C_SAP_J2EEEngineCluster.toString());
        getCIMInstance().setValue(SLDElementNames.P_SAPSystemName,
                SAPSystemName);
        getCIMInstance().setValue(SLDElementNames.P_SystemHome, SystemHome);
    }

    /**
     * Builds a new rule on every call, so callers can't share or change one instance. The part
     * order (SAPSystemName, then SystemHome) must match the order getJ2EESystem adds to nameParts.
     * Otherwise a lookup builds a different Name from the one stored, and no system is found.
     */
    private static CompoundKeyRule getNameCompoundKeyRule()
    {
        CompoundKeyRule NameCompoundKey = new CompoundKeyRule(
                SLDElementNames.P_Name);
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_SAPSystemName);
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_SystemHome);
        CompoundKeyRule returnValue = NameCompoundKey;
        return returnValue;
    }

    @Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys)
    {
        // Registers the rule that keeps Name tied to SAPSystemName and SystemHome, so changing
        // either part changes the key.
        compoundKeys.add(getNameCompoundKeyRule());
    }

    @Override
    protected void defineCaptionRule(CaptionRule captionRule)
    {
        // The caption is SAPSystemName, the literal "on", then SystemHome, for example JC0, on,
        // myhost.
        captionRule.addPropertyElement(SLDElementNames.P_SAPSystemName);
        captionRule.addStringElement("on");
        captionRule.addPropertyElement(SLDElementNames.P_SystemHome);
    }

    /**
     * Changes the host name in all objects that are related to this system
     * 
     * @param newSystemHome
     *            new host name
     * @throws CIMException
     */
    public void move(String newSystemHome) throws CIMException
    {
        logger.log(Level.FINE, "move called, SystemHome = "
                + String.valueOf(newSystemHome) + "", null, null);
        // Read before rename, so the loop below can still see which J2EE instances sat on the host
        // this system was registered under.
        String oldSystemHome = getSystemHome();
        SLD_J2EESystem newJ2EESystem = new SLD_J2EESystem(sldclient,
                getSAPSystemName(), newSystemHome);
        // The system is renamed before its dependents are moved. Every move call below passes this
        // as the new parent, so the children are re-linked to the renamed key and not the old one.
        this.rename(newJ2EESystem);

        SLD_Database database = getDatabase();
        if (database != null)
        {
            // The database keeps its name and type and is only re-attached to the renamed system.
            // With no database association, this step is skipped.
            database.move(this, database.getDBName(), database
                    .getDBTypeForSAP());
        }

        Iterator<SLD_J2EEInstance> j2eeInstanceIt = getJ2EEInstances()
                .iterator();
        while (j2eeInstanceIt.hasNext())
        {
            SLD_J2EEInstance j2eeinstance = j2eeInstanceIt.next();
            // Only instances on the old host follow the system to the new host. Instances on other
            // hosts keep their own host but are still moved, so that they re-link to the renamed
            // system.
            if (j2eeinstance.getSystemHome().equals(oldSystemHome))
            {
                j2eeinstance.move(this, j2eeinstance.getInstanceID(),
                        newSystemHome);
            }
            else
                j2eeinstance.move(this, j2eeinstance.getInstanceID(),
                        j2eeinstance.getSystemHome());

        }

        Iterator<SLD_CentralServiceInstance> centralServiceIt = this
                .getCentralServiceInstances().iterator();
        while (centralServiceIt.hasNext())
        {
            SLD_CentralServiceInstance centralserviceinstance = centralServiceIt
                    .next();
            // Unlike J2EE instances, every central service instance gets the new host, whatever
            // host it had before. They are moved by SAPSystemName rather than by this object.
            centralserviceinstance.move(this.getSAPSystemName(), newSystemHome,
                    centralserviceinstance.getServiceInstanceID());
        }

        Iterator<SLD_InstalledProduct> installedProductIt = this
                .getInstalledProducts().iterator();
        while (installedProductIt.hasNext())
        {
            SLD_InstalledProduct iprd = installedProductIt.next();
            iprd.move(this, this.getName());
        }

        Iterator<SLD_InstalledSoftwareComponent> componentIt = this
                .getInstalledSoftwareComponents().iterator();
        while (componentIt.hasNext())
        {
            SLD_InstalledSoftwareComponent isc = componentIt.next();
            isc.move(this, isc.getName(), isc.getVersion());
        }
        // move the SuppliedElements-collections of this system
        Iterator<SLD_SuppliedElements> suppliedElementsIt = getAllSuppliedElementsCollectionForKeyInstance()
        .iterator();
            while (suppliedElementsIt.hasNext())
            {
                SLD_SuppliedElements suppelements = suppliedElementsIt.next();
                // Null entries in the collection list are skipped. Each collection keeps its
                // supplier name and vendor and is only re-keyed to the renamed system.
                if (suppelements != null)
                {                
                    suppelements.move(suppelements.getSupplierName(), suppelements.getSupplierVendor());
                }
            }

    }

    // Properties

    /**
     * @return Name of the J2EE Entine System. This is a unique key derived from
     *         SAPSystemName and SystemHome in the form<br>
     *         &lt;SAPSystemName&gt; on &lt;SystemHome&gt;
     * @throws CIMException
     */
    @Override
    public String getName() throws CIMException
    {
        logger.log(Level.FINE, "getName called", null, null);
        String returnValue = this.getProperty(SLDElementNames.P_Name);
        logger.log(Level.FINE, "getName will return value = "
                + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * @return Manufacturer of the J2EE engine
     * @throws CIMException
     */
    public String getManufacturer() throws CIMException
    {
        logger.log(Level.FINE, "getManufacturer called", null, null);
        String returnValue = this.getProperty(SLDElementNames.P_Manufacturer);
        logger.log(Level.FINE, "getManufacturer will return value = "
                + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Specifies the manufacturer of the deployed software
     * 
     * @param value
     * @throws CIMException
     */
    public void setManufacturer(String value) throws CIMException
    {
        logger.log(Level.FINE, "setManufacturer called, value = "
                + String.valueOf(value) + "", null, null);
        this.setProperty(SLDElementNames.P_Manufacturer, value);
    }

    /**
     * @return version of the software<br>
     * 
     *         <i>Example: 6.40</i>
     * @throws CIMException
     */
    public String getVersion() throws CIMException
    {
        logger.log(Level.FINE, "getVersion called", null, null);
        String returnValue = this.getProperty(SLDElementNames.P_Version);
        logger.log(Level.FINE, "getVersion will return value = "
                + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * get list of installed SystemLicense associations
     * 
     * @throws CIMException
     */
    private List<SLD_InstalledSystemLicense> getInstalledSystemLicenses()
            throws CIMException
    {
        logger.log(Level.FINE, "getInstalledSystemLicenses called", null, null);
        // Used only by remove, to delete the system's installed licenses along with it.
        List<SLD_InstalledSystemLicense> returnValue = this
                .getAssociatedInstances(
                        SLDElementNames.C_SAP_ApplicationSystemInstalledLicense,
                        SLDElementNames.C_SAP_InstalledSystemLicense);
        logger.log(Level.FINE,
                "getInstalledSystemLicenses will return value = "
                        + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Specifies the version of the software
     * 
     * @param value
     * @throws CIMException
     */
    public void setVersion(String value) throws CIMException
    {
        logger.log(Level.FINE, "setVersion called, value = "
                + String.valueOf(value) + "", null, null);
        this.setProperty(SLDElementNames.P_Version, value);
    }

    /**
     * @return SAPSystemName of the J2EE Entine<br>
     * 
     *         <i>Example: JC0</i>
     * @throws CIMException
     */
    public String getSAPSystemName() throws CIMException
    {
        logger.log(Level.FINE, "getSAPSystemName called", null, null);
        String returnValue;
        // For the local system the value is read straight from the held CIM instance instead of
        // through getProperty. Each call costs a getName lookup, through isSLLocal, to decide
        // which path applies.
        if (this.isSLLocal())
            returnValue = this.getCIMInstance().getValue(
                    SLDElementNames.P_SAPSystemName);
        else
            returnValue = this.getProperty(SLDElementNames.P_SAPSystemName);
        logger.log(Level.FINE, "getSAPSystemName will return value = "
                + String.valueOf(returnValue), null, null);

        return returnValue;
    }

    /**
     * Specifies the SAPSystemName of the J2EE Entine
     * 
     * @param value
     * @throws CIMException
     */
    public void setSAPSystemName(String value) throws CIMException
    {
        logger.log(Level.FINE, "setSAPSystemName called, value = "
                + String.valueOf(value) + "", null, null);
        // For the local system the setter passes an extra true flag to setProperty. Otherwise it
        // uses the plain two-argument form, matching the read path in getSAPSystemName.
        if (this.isSLLocal())
            this.setProperty(SLDElementNames.P_SAPSystemName, value, true);
        else
            this.setProperty(SLDElementNames.P_SAPSystemName, value);
    }

    /**
     * Host name as known in the DNS (Domain Name Server) system<br>
     * 
     * <i>Example: myhost</i>
     * 
     * @return Host name
     * @throws CIMException
     */
    public String getSystemHome() throws CIMException
    {
        logger.log(Level.FINE, "getSystemHome called", null, null);
        String returnValue;
        // Same local/non-local split as getSAPSystemName. The local system reads the host from the
        // held CIM instance.
        if (this.isSLLocal())
            returnValue = this.getCIMInstance().getValue(
                    SLDElementNames.P_SystemHome);
        else
            returnValue = this.getProperty(SLDElementNames.P_SystemHome);
        logger.log(Level.FINE, "getSystemHome will return value = "
                + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Specifies the host name
     * 
     * @param value
     *            Host name
     * @throws CIMException
     */
    public void setSystemHome(String value) throws CIMException
    {
        logger.log(Level.FINE, "setSystemHome called, value = "
                + String.valueOf(value) + "", null, null);
        // Same local/non-local split as setSAPSystemName. The local system passes the extra true
        // flag.
        if (this.isSLLocal())
            this.setProperty(SLDElementNames.P_SystemHome, value, true);
        else
            this.setProperty(SLDElementNames.P_SystemHome, value);
    }

    // Creation/Initialization

    /**
     * Returns existing J2EESystem object if available
     * 
     * @param client
     *            connection to the CIM Server
     * @param SAPSystemName
     *            SAPSystemName<br>
     * 
     *            <i>Example: JC0</i>
     * @param SystemHome
     *            SystemHome<br>
     * 
     *            <i>Example: myhost</i>
     * @return existing J2EESystem object with specified properties or
     *         <code>null</code> if no suitable object does exist
     * @throws CIMException
     *             if something went wrong accessing the CIMServer.
     */
    public static SLD_J2EESystem getJ2EESystem(WBEMClient client,
            String SAPSystemName, String SystemHome) throws CIMException
    {
        logger.log(Level.FINE, "getJ2EESystem called, client = "
                + String.valueOf(client) + ", SAPSystemName = "
                + String.valueOf(SAPSystemName) + ", SystemHome = "
                + String.valueOf(SystemHome) + "", null, null);
        CompoundKeyRule nameCompoundKeyRule = getNameCompoundKeyRule();
        List<String> nameParts = new ArrayList<String>();
        nameParts.add(SAPSystemName);
        nameParts.add(SystemHome);
        // For SAPSystemName JC0 and SystemHome myhost, this gives the Name that the rule from
        // getNameCompoundKeyRule stores for that pair. Passing the parts in the other order would
        // look up a different key.
        String name = nameCompoundKeyRule.buildCompoundPropertyValue(nameParts);

        CIMReference ref = new CIMReference(null, client.getTargetNamespace(),
                SLDElementNames.C_SAP_J2EEEngineCluster);
        ref
                .setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName,
                        CIMType.STRING,
                        SLDElementNames.C_SAP_J2EEEngineCluster.toString()));
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name,
                CIMType.STRING, name.toString()));

        // return the system only if it exists
        SLD_J2EESystem returnValue = null;
        // Checks for existence first, so an object is built only for a key the server already has.
        // A missing system gives null rather than a new, unsaved wrapper.
        if (client.exists(ref))
        {
            returnValue = new SLD_J2EESystem(client, ref);
        }
        logger.log(Level.FINE, "getJ2EESystem will return value = "
                + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Get existing local J2EESystem object if available
     * 
     * @param client
     *            connection to the CIM Server
     * @return existing local J2EESystem object or <code>null</code> if it does
     *         not exist
     * 
     * @throws CIMException
     *             if something went wrong accessing the CIMServer.
     */
    public static SLD_J2EESystem getLocalSystem(WBEMClient client)
            throws CIMException
    {
        logger.log(Level.FINE, "getLocalSystem called, client = "
                + String.valueOf(client), null, null);
        CIMReference ref = new CIMReference(null, client.getTargetNamespace(),
                SLDElementNames.C_SAP_J2EEEngineCluster);
        ref
                .setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName,
                        CIMType.STRING,
                        SLDElementNames.C_SAP_J2EEEngineCluster.toString()));
        // The local system is keyed by the fixed Name "localsystem", not by a compound of
        // SAPSystemName and SystemHome. isSLLocal relies on the same literal.
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name,
                CIMType.STRING, "localsystem"));

        // return the system only if it exists
        SLD_J2EESystem returnValue = null;
        if (client.exists(ref))
        {
            returnValue = new SLD_J2EESystem(client, ref);
        }
        logger.log(Level.FINE, "getLocalSystem will return value = "
                + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Returns if this object represents the local system instance in SLD Local
     * (adapter PI system)
     * 
     * @return <code>true</code> if represents local system
     * @throws CIMException
     */

    public boolean isSLLocal() throws CIMException
    {
        // Matches the fixed key used by getLocalSystem. Only the instance named exactly
        // "localsystem" counts as the local system here. This is a different test from
        // isLocalSystem.
        return (this.getName().equals("localsystem"));
    }

    /**
     * Get a list of all objects.
     * 
     * @param client
     *            connection to the CIM Server
     * @param getCIMComplete
     *            Indicates whether instances should be retrieved from CIM
     *            server. If not, only CIM references are retrieved. This way
     *            n+1 select statements can be avoided
     * @return complete list of all objects
     * @throws CIMException
     *             if something went wrong accessing the CIMServer.
     */
    public static List<SLD_J2EESystem> getAllJ2EESystems(WBEMClient client,
            boolean getCIMComplete) throws CIMException
    {
        logger.log(Level.FINE, "getAllJ2EESystems called, client = "
                + String.valueOf(client) + ", getCIMComplete = "
                + String.valueOf(getCIMComplete) + "", null, null);
        // With getCIMComplete false, only references are fetched. This avoids one instance read
        // per system when properties are not needed.
        List<SLD_J2EESystem> returnValue = BaseSystem.getAllInstances(client,
                SLDElementNames.C_SAP_J2EEEngineCluster, getCIMComplete);
        logger.log(Level.FINE, "getAllJ2EESystems will return value = "
                + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Get a list of all objects.
     * 
     * @param client
     *            connection to the CIM Server
     * @return complete list of all objects
     * @throws CIMException
     *             if something went wrong accessing the CIMServer.
     */
    public static List<SLD_J2EESystem> getAllJ2EESystems(WBEMClient client)
            throws CIMException
    {
        // Fetches complete instances.
        return getAllJ2EESystems(client, true);
    }

    /**
     * add an J2EEInstance to the J2EE Engine configuration.
     * 
     * @param InstanceID
     *            unique ID for this J2EE Instance.
     * @return added J2EEInstance object
     * @throws CIMException
     */
    @Deprecated
    public SLD_J2EEInstance addJ2EEInstance(String InstanceID)
            throws CIMException
    {
        logger.log(Level.DEBUG, "addJ2EEInstance called", null, null);
        // This older form gives the new instance no host of its own. The two-argument form takes
        // one.
        SLD_J2EEInstance returnValue = new SLD_J2EEInstance(sldclient, this,
                InstanceID);
        logger.log(Level.DEBUG, "addJ2EEInstance will return value = "
                + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * add an J2EEInstance to the J2EE Engine configuration.
     * 
     * @param InstanceID
     *            unique ID for this J2EE Instance.<br>
     * 
     *            <i>Example: Server 0<i>
     * @param systemHome
     *            host name of the J2EE Instance.
     * @return added J2EEInstance object
     * @throws CIMException
     */
    public SLD_J2EEInstance addJ2EEInstance(String InstanceID, String systemHome)
            throws CIMException
    {
        logger.log(Level.DEBUG, "addJ2EEInstance called", null, null);
        SLD_J2EEInstance returnValue = new SLD_J2EEInstance(sldclient, this,
                InstanceID, systemHome);
        logger.log(Level.DEBUG, "addJ2EEInstance will return value = "
                + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * get a list of all J2EEInstances associated with this J2EEsystem
     * 
     * @return J2EEInstance list.
     * @throws CIMException
     */
    public List<SLD_J2EEInstance> getJ2EEInstances() throws CIMException
    {
        logger.log(Level.FINE, "getJ2EEInstances called", null, null);
        List<SLD_J2EEInstance> returnValue = this
        .getAssociatedInstances(
                SLDElementNames.C_SAP_J2EEEngineClusterInstance,
                SLDElementNames.C_SAP_J2EEEngineInstance);
        logger.log(Level.FINE, "getJ2EEInstances will return value = "
                + String.valueOf(returnValue), null, null);
        return returnValue;        
    }

    /**
     * removes this instance and all the supporting objects from the
     * configuration.
     * 
     * @throws CIMException
     */
    @Override
    public void remove() throws CIMException
    {
        logger.log(Level.FINE, "remove called", null, null);

        // remove all dependent objects
        for (SLD_J2EEInstance child : getJ2EEInstances())
            child.remove();

        SLD_Database database = this.getDatabase();
        if (database != null)
            database.remove();

        for (SLD_InstalledSoftwareComponent isc : getInstalledSoftwareComponents())
            isc.remove();

        for (SLD_InstalledProduct iprd : getInstalledProducts())
            iprd.remove();

        for (SLD_CentralServiceInstance csInstance : getCentralServiceInstances())
            csInstance.remove();

        for (SLD_InstalledSystemLicense child : getInstalledSystemLicenses())
            child.remove();

        // Remove linked objects
        List<CIMReference> deployedObjectRefs = sldclient
        .associatorNames(ciminstancename,
                SLDElementNames.C_SAP_HostedJ2EEDeployedObject,
                SLDElementNames.C_SAP_J2EEDeployedObject,
                SLDElementNames.ROLE_Antecedent,
                SLDElementNames.ROLE_Dependent);
        for (CIMReference deployedObjectRef : deployedObjectRefs)
        {
            sldclient.deleteInstanceWithReferences(deployedObjectRef);
        }

        List<CIMReference> deployedSCServiceRefs = sldclient
        .associatorNames(ciminstancename,
                SLDElementNames.C_SAP_HostedJ2EEDeployedSCService,
                SLDElementNames.C_SAP_J2EEDeployedSCService,
                SLDElementNames.ROLE_Antecedent,
                SLDElementNames.ROLE_Dependent);
        for (CIMReference deployedSCServiceRef : deployedSCServiceRefs)
        {
            sldclient.deleteInstanceWithReferences(deployedSCServiceRef);
        }

        // JCO destinations are removed last among the dependents, right before this system itself.
        for (SLD_JCODestination child : getJCODestinations())
            child.remove();

        // remove this object (and association instances)
        super.remove();
    }

    /**
     * Returns if this object represents the local system object in the system
     * landscape.<br>
     * The check is done comparing instance reference. If the reference point to
     * the same engine referenced from the system object we are on the local
     * system
     * 
     * @return <code>true </code> if this is a local system
     */
    public boolean isLocalSystem()
    {
        try
        {
            CIMReference myEngineName = SystemExplorer
                    .getJ2EEClusterReference();
            // Compares only the name part of this instance's reference with the cluster reference
            // from SystemExplorer, so a namespace or host part of the reference does not take
            // part.
            return (ciminstancename.getNameOnly().equals(myEngineName));
        }
        catch (CIMException e)
        {
            // Any CIMException while resolving the engine reference is swallowed and reported as
            // "not local", so callers never see it.
            return false;
        }
    }

    /**
     * Returns list of URLs of this system, built from the host names and HTTP
     * ports of the dispatcher nodes.
     * 
     * @return list of System URLs in the form host:port
     */
    public List<String> getSystemURLs() throws CIMException
    {
        List<String> systemURLs = new ArrayList<String>();
        Iterator<SLD_J2EEInstance> instances = getJ2EEInstances().iterator();
        while (instances.hasNext())
        {
            SLD_J2EEInstance instance = instances.next();
            Iterator<SLD_J2EENode> nodes = instance.getJ2EENodes().iterator();
            while (nodes.hasNext())
            {
                SLD_J2EENode node = nodes.next();
                String systemHome = node.getSystemHome();
                String httpPort = null;
                // Only dispatcher nodes can supply a port. Other nodes leave httpPort null and
                // contribute no URL.
                if (node instanceof SLD_J2EEDispatcherNode)
                {
                    SLD_J2EEDispatcherNode dispatcherNode = (SLD_J2EEDispatcherNode) node;
                    List<SLD_IPServicePort> ports = dispatcherNode
                            .getIPServicePorts();
                    Iterator<SLD_IPServicePort> portsIt = ports.iterator();
                    while (portsIt.hasNext())
                    {
                        SLD_IPServicePort port = portsIt.next();
                        // The name match is exact and case-sensitive against "httpPort". The first
                        // matching port wins and any further ones on the same node are ignored.
                        if (HttpPort.equals(port.getName()))
                        {
                            httpPort = port.getPortNumber();
                            break;
                        }
                    }
                }
                if (httpPort != null)
                {
                    String systemURL = systemHome + ":" + httpPort;
                    // Duplicates are dropped but first-seen order is kept. For example, two
                    // dispatchers on myhost with port 50000 give one entry, myhost:50000. An empty
                    // list means no dispatcher had an HTTP port.
                    if (!systemURLs.contains(systemURL))
                    {
                        systemURLs.add(systemURL);
                    }
                }
            }
        }
        return systemURLs;
    }

    // Relations

    /**
     * associate the given Database with this system
     * 
     * @param target
     *            Database to associate
     * @throws CIMException
     */
    public void addDatabase(SLD_Database target) throws CIMException
    {
        logger.log(Level.DEBUG, "addDatabase called, target = "
                + String.valueOf(target) + "", null, null);
        // Unlike addABAPSystem, neither side is saved here before the association is created. This
        // system is GroupComponent and the database PartComponent.
        createInstance(CIM_Util.buildAssociationInstance(
                SLDElementNames.C_SAP_J2EEEngineSystemDB,
                SLDElementNames.ROLE_GroupComponent, ciminstancename,
                SLDElementNames.ROLE_PartComponent, target.getInstancename()));
    }

    /**
     * get the associated Database
     * 
     * @return get the associated Database or null
     * @throws CIMException
     */
    public SLD_Database getDatabase() throws CIMException
    {
        logger.log(Level.FINE, "getDatabase called", null, null);
        // Returns a single associated database system, or null when there is none. move and remove
        // both check for null.
        SLD_Database returnValue = (SLD_Database) this
                .getAssociatedInstance(
                        SLDElementNames.C_SAP_J2EEEngineSystemDB,
                        SLDElementNames.C_SAP_DatabaseSystem);
        logger.log(Level.FINE, "getDatabase will return value = "
                + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    @Deprecated
    public List<SLD_IPServicePort> getHostedServicePorts() throws CIMException
    {
        // Per central service instance, adds enqueue, message and HTTP ports in that order. No
        // duplicates are removed.
        List<SLD_IPServicePort> servicePorts = new ArrayList<SLD_IPServicePort>();
        List<SLD_CentralServiceInstance> centralServiceInstances = getCentralServiceInstances();

        for (int i = 0; i < centralServiceInstances.size(); i++)
        {
            SLD_CentralServiceInstance centralServiceInstance = centralServiceInstances
                    .get(i);
            List<SLD_IPServicePort> enqueuePorts = centralServiceInstance
                    .getEnqueuePorts();
            servicePorts.addAll(enqueuePorts);
            List<SLD_IPServicePort> messagePorts = centralServiceInstance
                    .getMessagePorts();
            servicePorts.addAll(messagePorts);
            List<SLD_IPServicePort> httpPorts = centralServiceInstance
                    .getHttpPorts();
            servicePorts.addAll(httpPorts);
        }
        return servicePorts;
    }

    /**
     * get the host names of the central service instances of this system.<br>
     * 
     * @return String[]
     * @throws CIMException
     * @deprecated the hosts can be obtained from
     *             {@link SLD_CentralServiceInstance}
     */
    @Override
    @Deprecated
    public String[] getMessageServerHosts() throws CIMException
    {
        logger.log(Level.DEBUG, "getMessageServerHosts called", null, null);
        List<SLD_CentralServiceInstance> centralServiceInstances = getCentralServiceInstances();
        // One entry per central service instance, in the same order. The same host can appear more
        // than once.
        String[] names = new String[centralServiceInstances.size()];
        for (int i = 0; i < centralServiceInstances.size(); i++)
        {
            SLD_CentralServiceInstance centralServiceInstance = centralServiceInstances
                    .get(i);
            names[i] = centralServiceInstance.getSystemHome();
        }
        logger.log(Level.FINE, "getMessageServerHosts will return value = "
                + String.valueOf(names), null, null);

        return names;
    }

    /**
     * get the J2EEDeployedObjects of this J2EE System, including those of the
     * deployed SC services.
     * 
     * @return list of J2EEDeployedObjects
     * @throws CIMException
     */
    public List<SLD_J2EEDeployedObject> getDeployedObjects()
            throws CIMException
    {
        logger.log(Level.DEBUG, "getDeployedObjects called", null, null);

        List<SLD_J2EEDeployedObject> deployedObjects = new ArrayList<SLD_J2EEDeployedObject>();

        // Objects under deployed SC services are gathered first, then the objects hosted directly
        // on the system. Each list keeps the order returned by the server.
        List<CIMObjectWithReference> serviceObjects = sldclient.associators(
                ciminstancename, SLDElementNames.C_SAP_HostedJ2EEDeployedSCService,
                SLDElementNames.C_SAP_J2EEDeployedSCService,
                SLDElementNames.ROLE_Antecedent,
                SLDElementNames.ROLE_Dependent, true, true, null );
        for (Iterator<CIMObjectWithReference> serviceObjectsIt = serviceObjects.iterator(); serviceObjectsIt.hasNext() ; )
        {
            CIMObjectWithReference serviceObjRef = serviceObjectsIt.next();
            deployedObjects.addAll(SLD_J2EEDeployedObject.getDeployedObjects(
                    sldclient, serviceObjRef));
        }

        List<CIMObjectWithReference> objects = sldclient.associators(
                ciminstancename, SLDElementNames.C_SAP_HostedJ2EEDeployedObject,
                SLDElementNames.C_SAP_J2EEDeployedObject,
                SLDElementNames.ROLE_Antecedent,
                SLDElementNames.ROLE_Dependent, true, true, null );
        for (Iterator<CIMObjectWithReference> objectsIt = objects.iterator(); objectsIt.hasNext() ; )
        {
            CIMObjectWithReference objRef = objectsIt.next();
            // Relies on associators returning whole instances here, because each result object is
            // cast to CIMInstance.
            deployedObjects.add(SLD_J2EEDeployedObject.getDeployedObject(
                    sldclient, (CIMInstance)objRef.getObject()));
        }

        logger.log(Level.FINE, "getDeployedObjects will return value = "
                + String.valueOf(deployedObjects), null, null);
        return deployedObjects;
    }

    /**
     * retrieve specific deployed objects based on the type
     * 
     * @param type
     *            type of the deployed object
     * @return List of the deployed objects based on the specified type
     * @throws CIMException
     */
    public List<SLD_J2EEDeployedObject> getDeployedObjects(String type)
            throws CIMException
    {
        logger.log(Level.DEBUG, "getDeployedObject called, type = "
                + String.valueOf(type), null, null);
        List<SLD_J2EEDeployedObject> filteredObjects = new ArrayList<SLD_J2EEDeployedObject>();
        // Loads every deployed object and filters on the client side. The type must match exactly;
        // an unmatched type gives an empty list.
        List<SLD_J2EEDeployedObject> deployedObjects = this.getDeployedObjects();

        for (int i = 0; i < deployedObjects.size(); i++)
        {
            SLD_J2EEDeployedObject deployedObject = deployedObjects.get(i);
            if (deployedObject.getType().equals(type))
                filteredObjects.add(deployedObject);
        }
        logger.log(Level.FINE, "getDeployedObjects will return value = "
                + String.valueOf(filteredObjects), null, null);
        return filteredObjects;
    }

    /**
     * create the Message Server JCO-Destination in the SLD.
     * 
     * @param Name
     *            name of the Destination.
     * @return created MsgServJCODestination object.
     * @throws CIMException
     */
    public SLD_MsgServJCODestination addMsgServJCODestination(String Name)
            throws CIMException
    {
        logger.log(Level.DEBUG, "addMsgServJCODestination called, Name = "
                + String.valueOf(Name) + "", null, null);
        // This system is saved before the destination is built and saved, so the destination is
        // created against a persisted system.
        this.save();
        SLD_MsgServJCODestination returnValue = new SLD_MsgServJCODestination(
                sldclient, this, Name);
        returnValue.save();
        logger
                .log(Level.DEBUG,
                        "addMsgServJCODestination will return value = "
                                + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * create the Application Server JCO-Destination in the SLD.
     * 
     * @param Name
     *            name of the Destination.
     * @return created AppServJCODestination object.
     * @throws CIMException
     */
    public SLD_AppServJCODestination addAppServJCODestination(String Name)
            throws CIMException
    {
        logger.log(Level.DEBUG, "addAppServJCODestination called, Name = "
                + String.valueOf(Name) + "", null, null);
        // Same order as addMsgServJCODestination: this system first, then the new destination.
        this.save();
        SLD_AppServJCODestination returnValue = new SLD_AppServJCODestination(
                sldclient, this, Name);
        returnValue.save();
        logger
                .log(Level.DEBUG,
                        "addAppServJCODestination will return value = "
                                + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * get list of all JCO-Destinations
     * 
     * @return JCODestination list.
     */
    public List<SLD_JCODestination> getJCODestinations() throws CIMException
    {
        logger.log(Level.FINE, "getJCODestinations called", null, null);
        List<SLD_JCODestination> returnValue = this.getAssociatedInstances(
                SLDElementNames.C_SAP_HostedJCODestination,
                SLDElementNames.C_SAP_JCODestination);
        logger.log(Level.FINE, "getJCODestinations will return value = "
                + String.valueOf(returnValue), null, null);
        return returnValue;        
    }

    /**
     * Retrieve List of BusinessSystems
     * 
     * @return list of BusinessSystems
     * @throws CIMException
     */
    @Override
    public List<SLD_BusinessSystem> getBusinessSystems() throws CIMException
    {
        logger.log(Level.FINE, "getBusinessSystems called", null, null);
        List<SLD_BusinessSystem> returnValue = this.getAssociatedInstances(
                SLDElementNames.C_SAP_BusinessSystemViewedJ2EEEngineCluster,
                SLDElementNames.C_SAP_BusinessSystem);
        logger.log(Level.FINE, "getBusinessSystems will return value = "
                + String.valueOf(returnValue), null, null);
        return returnValue;        
    }

    /**
     * create a new J2EEsystem in the SLD.
     * 
     * @param client
     *            connection to cim server
     * @param SAPSystemName
     *            SAPSystemName<br>
     * 
     *            <i>Example: JC0</i>
     * @param SystemHome
     *            SystemHome<br>
     * 
     *            <i>Example: myhost</i>
     * @return created J2EESystem object
     * @throws CIMException
     *             if something went wrong accessing the CIMServer.
     */
    public static SLD_J2EESystem createJ2EESystem(WBEMClient client,
            String SAPSystemName, String SystemHome) throws CIMException
    {
        logger.log(Level.FINE, "createJ2EESystem called, client = "
                + String.valueOf(client) + ", SAPSystemName = "
                + String.valueOf(SAPSystemName) + ", SystemHome = "
                + String.valueOf(SystemHome), null, null);
        // Only builds the object. The caller decides when to save it, and whether a system with
        // the same Name already exists is not checked here.
        SLD_J2EESystem returnValue = new SLD_J2EESystem(client, SAPSystemName,
                SystemHome);
        logger.log(Level.FINE, "createJ2EESystem will return value = "
                + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * create relation between ABAPSystem and this system; both systems are
     * saved first
     * 
     * @param target
     *            ABAP system to create the relation
     * @throws CIMException
     */
    public void addABAPSystem(SLD_ABAPSystem target) throws CIMException
    {
        logger.log(Level.DEBUG, "addABAPSystem called, target = "
                + String.valueOf(target) + "", null, null);
        // Both systems are saved before the association is created, so both endpoints exist when
        // it is written. The J2EE system takes the Dependent role and the ABAP system the
        // Antecedent role.
        this.save();
        target.save();
        createInstance(CIM_Util.buildAssociationInstance(
                SLDElementNames.C_SAP_BCSystemJ2EEEngine,
                SLDElementNames.ROLE_Dependent, ciminstancename,
                SLDElementNames.ROLE_Antecedent, target.getInstancename()));
    }

    /**
     * get associated ABAP system
     * 
     * @return ABAPSystem associated to this J2EE System
     * @throws CIMException
     */
    public SLD_ABAPSystem getABAPSystem() throws CIMException
    {
        logger.log(Level.FINE, "getABAPSystem called", null, null);
        // Returns one associated ABAP system through the BC system association. The cast expects
        // the result to be an SLD_ABAPSystem.
        SLD_ABAPSystem returnValue = (SLD_ABAPSystem) this
                .getAssociatedInstance(SLDElementNames.C_SAP_BCSystemJ2EEEngine,
                        SLDElementNames.C_SAP_BCSystem);
        logger.log(Level.FINE, "getABAPSystem will return value = "
                + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * create ChangeManagementServer service.
     * 
     * @param ApplicationName
     *            application name of the ChangeManagementServer.
     * @return created ChangeManagementServer object assigned to this system.
     * @throws CIMException
     */
    public SLD_ChangeManagementServer addChangeManagementServer(
            String ApplicationName) throws CIMException
    {
        logger.log(Level.DEBUG, "addChangeManagementServer called", null, null);
        // Builds the service object with this system as its parent. This system is not saved here
        // first, unlike in addMsgServJCODestination.
        SLD_ChangeManagementServer returnValue = new SLD_ChangeManagementServer(
                sldclient, this, ApplicationName);
        logger.log(Level.DEBUG,
                "addChangeManagementServer will return value = "
                        + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * create SystemLandscapeDirectory server service.
     * 
     * @param ApplicationName
     *            application name of SystemLandscapeDirectory.
     * @return created SystemLandscapeDirectory object assigned to this system.
     * @throws CIMException
     */
    public SLD_SystemLandscapeDirectory addSystemLandscapeDirectory(
            String ApplicationName) throws CIMException
    {
        logger
                .log(Level.DEBUG, "addSystemLandscapeDirectory called", null,
                        null);
        SLD_SystemLandscapeDirectory returnValue = new SLD_SystemLandscapeDirectory(
                sldclient, this, ApplicationName);
        logger.log(Level.DEBUG,
                "addSystemLandscapeDirectory will return value = "
                        + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * create DesignTimeRepository Service
     * 
     * @param ApplicationName
     *            name of the service.
     * @return created DesignTimeRepository object assigned to this system.
     * @throws CIMException
     */
    public SLD_DesignTimeRepository addDesignTimeRepository(
            String ApplicationName) throws CIMException
    {
        logger.log(Level.DEBUG, "addDesignTimeRepository called", null, null);
        SLD_DesignTimeRepository returnValue = new SLD_DesignTimeRepository(
                sldclient, this, ApplicationName);
        logger.log(Level.DEBUG,
                "addDesignTimeRepository will return value = "
                        + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * create ComponentBuildServer Service
     * 
     * @param ApplicationName
     *            name of the service.
     * @return created ComponentBuildServer object assigned to this system.
     * @throws CIMException
     */
    public SLD_ComponentBuildServer addComponentBuildServer(
            String ApplicationName) throws CIMException
    {
        logger.log(Level.DEBUG, "addComponentBuildServer called", null, null);
        SLD_ComponentBuildServer returnValue = new SLD_ComponentBuildServer(
                sldclient, this, ApplicationName);
        logger.log(Level.DEBUG,
                "addComponentBuildServer will return value = "
                        + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * associate a central service instance with this System.<br>
     * 
     * @param target
     *            central service instance to link to this System
     * @throws CIMException
     *             if something went wrong accessing the CIMServer.
     */
    public void addCentralServiceInstance(SLD_CentralServiceInstance target)
            throws CIMException
    {
        logger.log(Level.DEBUG, "addCentralServiceInstance called, target = "
                + String.valueOf(target), null, null);
        // Both ends are saved first, then linked with this system as GroupComponent and the
        // central service instance as PartComponent.
        this.save();
        target.save();
        createInstance(CIM_Util.buildAssociationInstance(
                SLDElementNames.C_SAP_J2EEEngineServiceInstance,
                SLDElementNames.ROLE_GroupComponent, ciminstancename,
                SLDElementNames.ROLE_PartComponent, target.getInstancename()));
    }

    /**
     * get all Central Service instances of this system.<br>
     * 
     * @return list of central service instances.
     * @throws CIMException
     */
    public List<SLD_CentralServiceInstance> getCentralServiceInstances()
            throws CIMException
    {
        logger.log(Level.FINE, "getCentralServiceInstances called", null, null);
        List<SLD_CentralServiceInstance> returnValue = this
        .getAssociatedInstances(
                SLDElementNames.C_SAP_J2EEEngineServiceInstance,
                SLDElementNames.C_SAP_BCCentralServiceInstance);
        logger.log(Level.FINE,
                "getCentralServiceInstances will return value = "
                        + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    @Override
    public List<CIMReference> getExportList() throws CIMException {
        List<CIMReference> exportlist = new ArrayList<CIMReference>();
      // add Top Level J2EE System
        CIMReference j2eesystem = this.getInstancename();
      // The top-level system goes first, so it is always part of the export, even when nothing
      // else is associated.
      exportlist.add(j2eesystem);

      // Check if instances of DataSupplier exist for String "J2EESystem"
      CIMReference dscoll = retrieveAllInstancesOfDataSupplierCollection (SUPPLIER_NAME, "sap.com", exportlist);
      if (dscoll != null) {
          // automatically reported J2EE System
          logger.debug ("Retrieving export list for automatically reported J2EE System {0}", 
                  new Object[] {this.ciminstancename});
          // add the supplied elements collection
          exportlist.add(dscoll);
          // add Supplier 
          addReferenceNames(exportlist, dscoll, SLDElementNames.C_SAP_SuppliedElementsSupplier);
          // add the software component and support package type associations of the collected instances
          ElementName[] OUTER_ASSOCS = { 
                  SLDElementNames.C_SAP_SoftwareComponentType, 
                  SLDElementNames.C_SAP_SupportPackageType 
              };
          // Collects software component and support package type associations of every reference
          // gathered so far, not just the collection itself.
          exportlist.addAll(getAssociationsOfInstances(exportlist, Arrays.asList(OUTER_ASSOCS)));
      } else {
          logger.debug ("Retrieving export list for manually created J2EE System {0}", 
                  new Object[] {this.ciminstancename});

       // Include J2EE instances
       CIMElementList<CIMReference> instances =
            addAssociatorAndReferenceNames(exportlist, j2eesystem, SLDElementNames.C_SAP_J2EEEngineClusterInstance,
                SLDElementNames.C_SAP_J2EEEngineInstance);

       CIMElementList<CIMReference> appinstances =
            addAssociatorAndReferenceNames(exportlist, instances, SLDElementNames.C_SAP_AppSysInstanceMember,
                SLDElementNames.C_SAP_ApplicationSystemInstance);
       addAssociatorAndReferenceNames(exportlist, appinstances, SLDElementNames.C_SAP_AppSysInstanceHost,
                SLDElementNames.C_SAP_ComputerSystem);

       addAssociatorAndReferenceNames(exportlist, instances, SLDElementNames.C_SAP_J2EEEngineInstanceHost,
                SLDElementNames.C_SAP_ComputerSystem);
       // don't forget the J2EE Server Nodes!!
       CIMElementList<CIMReference> nodes =
           addAssociatorAndReferenceNames(exportlist, instances, SLDElementNames.C_SAP_J2EEEngineInstanceMember,
               SLDElementNames.C_SAP_J2EEEngineServerNode);
       // Server nodes also need their direct cluster membership association, besides the instance
       // membership found above.
       addReferenceNames(exportlist, nodes, SLDElementNames.C_SAP_J2EEEngineClusterMember);
       addAssociatorAndReferenceNames(exportlist, nodes, SLDElementNames.C_SAP_J2EEEngineClusterNodeHost,
                SLDElementNames.C_SAP_ComputerSystem);
       // include listeners
       addAssociatorAndReferenceNames(exportlist, nodes, SLDElementNames.C_SAP_HostedServicePort, null);

       // include dbsystem, dbinstance instances
       CIMElementList<CIMReference> databases =
            addAssociatorAndReferenceNames(exportlist, j2eesystem, SLDElementNames.C_SAP_J2EEEngineSystemDB,
                SLDElementNames.C_SAP_DatabaseSystem);
       CIMElementList<CIMReference> dbinstances =
            addAssociatorAndReferenceNames(exportlist, databases, SLDElementNames.C_SAP_DBSystemInstance,
                SLDElementNames.C_SAP_DatabaseInstance);
       addAssociatorAndReferenceNames(exportlist, dbinstances, SLDElementNames.C_SAP_DBInstanceHost,
                SLDElementNames.C_SAP_ComputerSystem);

       // Include Central Services instances and deployed objects
       CIMElementList<CIMReference> centralserviceinsts =
           addAssociatorAndReferenceNames(exportlist, j2eesystem, SLDElementNames.C_SAP_J2EEEngineServiceInstance,
               SLDElementNames.C_SAP_BCCentralServiceInstance);
       addAssociatorAndReferenceNames(exportlist, centralserviceinsts, SLDElementNames.C_SAP_HostedServicePort,
                SLDElementNames.C_SAP_ServicePort);
       addAssociatorAndReferenceNames(exportlist, j2eesystem, SLDElementNames.C_SAP_HostedJ2EEDeployedSCService,
                SLDElementNames.C_SAP_J2EEDeployedSCService);
       addAssociatorAndReferenceNames(exportlist, j2eesystem, SLDElementNames.C_SAP_HostedJ2EEDeployedObject,
                SLDElementNames.C_SAP_J2EEDeployedObject);
      }

      // Runs in both branches. The null association class takes JCO destinations reached through
      // any association.
      addAssociatorAndReferenceNames(exportlist, j2eesystem, null,
           SLDElementNames.C_SAP_JCODestination);

      // Installed Software Components and Installed Products
      CIMElementList<CIMReference> installedscs =
           addAssociatorAndReferenceNames(exportlist,j2eesystem, SLDElementNames.C_SAP_InstalledSWComponentOnApplicationSystem, null);
      CIMElementList<CIMReference> installedproducts =
           addAssociatorAndReferenceNames(exportlist,installedscs, SLDElementNames.C_SAP_CollectedSoftwareComponents,null);
      addReferenceNames(exportlist, installedscs,
                SLDElementNames.C_SAP_SoftwareComponentType);
      addReferenceNames(exportlist, installedproducts,
                SLDElementNames.C_SAP_InstalledProductImage);
      CIMElementList<CIMReference> suppacks =
          addAssociatorAndReferenceNames(exportlist, installedscs,
              SLDElementNames.C_SAP_InstalledSupportPackageSoftwareComponent,
                SLDElementNames.C_SAP_InstalledSupportPackage);
      addReferenceNames(exportlist, suppacks,
                SLDElementNames.C_SAP_SupportPackageType);

        // The link to an ABAP system is exported as an association reference only; the ABAP system
        // itself is not added.
        addReferenceNames(exportlist, j2eesystem,
                SLDElementNames.C_SAP_BCSystemJ2EEEngine);

        return exportlist;
    }

    /**
     * retrieve NW based system hosting this SLD_J2EESystem
     */    
    public SLD_NWBasedSystem getNWSystem() throws CIMException {
        logger.log(Level.FINE, "getNWSystem called", null, null);
        // Returns the one NW-based system linked through its association, or null when there is
        // none.
        SLD_NWBasedSystem returnValue = (SLD_NWBasedSystem) this.getAssociatedInstance(
                SLDElementNames.C_SAP_J2EEEngineClusterInNWBasedSystem,
                SLDElementNames.C_SAP_NWBasedSystem);
        logger.log(Level.FINE, "getNWSystem will return value = "
                + String.valueOf(returnValue), null, null);
        return returnValue;
    }
}
