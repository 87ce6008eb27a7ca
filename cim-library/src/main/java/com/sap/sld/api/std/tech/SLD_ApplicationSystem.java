package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.land.SLD_SystemLandscape;
import com.sap.sld.api.std.sl.SLD_ConfiguredFunctionalElement;
import com.sap.sld.api.std.sl.SLD_FunctionalElement;
import com.sap.sld.api.std.soft.SLD_ProductVersion;
import com.sap.sld.api.std.soft.SLD_SoftwareComponentVersion;
import com.sap.sld.api.std.soft.SLD_SoftwareUnit;
import com.sap.sld.api.std.xi.SLD_BusinessSystem;
import com.sap.sld.api.std.xi.SLD_LogicalBusinessSystem;
import com.sap.sld.api.std.xi.SLD_XISubSystem;
import com.sap.sld.api.util.SAPModelUtil;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class models CIM_SAP_ApplicationSystem
 */
public class SLD_ApplicationSystem extends BaseSystem {
	private static final Logger logger = Logger.getLogger(SLD_ApplicationSystem.class.getName());

	public SLD_ApplicationSystem(WBEMClient client, CIMReference alreadyInUseRef) {
		super(client,alreadyInUseRef);
	}
	public SLD_ApplicationSystem(WBEMClient client,CIMObjectWithReference alreadyInUse) throws CIMException {
		super(client,alreadyInUse);
	}
	protected SLD_ApplicationSystem(WBEMClient client,ElementName preDefinedCIMClass) throws CIMException {
		super(client,preDefinedCIMClass);
	}
	protected SLD_ApplicationSystem(WBEMClient client,ElementName preDefinedCIMClass,BaseSystem addAppSysProperties) throws CIMException{
		super(client,preDefinedCIMClass, addAppSysProperties);
	}

	/**
	 * No compound key rules are added for this class.
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {}

	/**
	 * No caption rule is set for this class.
	 */
	@Override
	protected void defineCaptionRule(CaptionRule captionRule) {}

	public String getCreationClassName() throws CIMException {
		logger.log(Level.FINE, "getCreationClassName called", null, null);

		String returnValue = getProperty(SLDElementNames.P_CreationClassName);

		logger.log(Level.FINE, "getCreationClassName will return value = " + returnValue, null, null);

		return returnValue;
	}

	public Date getInstallDate() throws CIMException {
		logger.log(Level.FINE, "getInstallDate called", null, null);

		String sValue = getProperty(SLDElementNames.P_InstallDate);
		// The stored value is a CIM datetime string and is converted to a Date here.
		Date returnValue = CIM_Util.parseCIMDateTime(sValue);

		logger.log(Level.FINE, "getInstallDate will return value = " + returnValue, null, null);

		return returnValue;
	}

	public void setInstallDate(Date value) throws CIMException {
		logger.log(Level.FINE, "setInstallDate called, value = " + value + "", null, null);

		setProperty(SLDElementNames.P_InstallDate, value);
	}

	/**
	 * Returns the current status of the LogicalElement (such as enabled, disabled, starting).
	 */
	public String getStatus() throws CIMException {
		logger.log(Level.FINE, "getStatus called", null, null);

		String returnValue = getProperty(SLDElementNames.P_Status);

		logger.log(Level.FINE, "getStatus will return value = " + returnValue, null, null);

		return returnValue;
	}

	public void setStatus(String value) throws CIMException {
		logger.log(Level.FINE, "setStatus called, value = " + value + "", null, null);

		setProperty(SLDElementNames.P_Status, value);
	}

	public String getName() throws CIMException {
		logger.log(Level.FINE, "getName called", null, null);

		String returnValue = getProperty(SLDElementNames.P_Name);

		logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);

		return returnValue;
	}

	public String getNameFormat() throws CIMException {
		logger.log(Level.FINE, "getNameFormat called", null, null);

		String returnValue = getProperty(SLDElementNames.P_NameFormat);

		logger.log(Level.FINE, "getNameFormat will return value = " + returnValue, null, null);

		return returnValue;
	}

	public void setNameFormat(String value) throws CIMException {
		logger.log(Level.FINE, "setNameFormat called, value = " + value + "", null, null);

		setProperty(SLDElementNames.P_NameFormat, value);
	}

	public String getPrimaryOwnerContact() throws CIMException {
		logger.log(Level.FINE, "getPrimaryOwnerContact called", null, null);

		String returnValue = getProperty(SLDElementNames.P_PrimaryOwnerContact);

		logger.log(Level.FINE, "getPrimaryOwnerContact will return value = " + returnValue, null, null);

		return returnValue;
	}

	public void setPrimaryOwnerContact(String value) throws CIMException {
		logger.log(Level.FINE, "setPrimaryOwnerContact called, value = " + value + "", null, null);

		setProperty(SLDElementNames.P_PrimaryOwnerContact, value);
	}

	public String getPrimaryOwnerName() throws CIMException {
		logger.log(Level.FINE, "getPrimaryOwnerName called", null, null);

		String returnValue = getProperty(SLDElementNames.P_PrimaryOwnerName);

		logger.log(Level.FINE, "getPrimaryOwnerName will return value = " + returnValue, null, null);

		return returnValue;
	}

	public void setPrimaryOwnerName(String value) throws CIMException {
		logger.log(Level.FINE, "setPrimaryOwnerName called, value = " + value + "", null, null);

		setProperty(SLDElementNames.P_PrimaryOwnerName, value);
	}

	/**
	 * Roles (e.g. "Java Development Server") of the Application System.
	 */
	public String[] getRolesArray() throws CIMException {
		logger.log(Level.FINE, "getRolesArray called", null, null);

		String[] returnValue = getPropertyArray(SLDElementNames.PA_Roles);

		logger.log(Level.FINE, "getRolesArray will return value = " + returnValue, null, null);

		return returnValue;
	}

	public void setRolesArray(String[] value) throws CIMException {
		logger.log(Level.FINE, "setRolesArray called, value = " + value + "", null, null);

		setPropertyArray(SLDElementNames.PA_Roles, value);
	}

	public String[] getOperationalStatusArray() throws CIMException {
		logger.log(Level.FINE, "getOperationalStatusArray called", null, null);

		String[] returnValue = getPropertyArray(SLDElementNames.PA_OperationalStatus);

		logger.log(Level.FINE, "getOperationalStatusArray will return value = " + returnValue, null, null);

		return returnValue;
	}

	public void setOperationalStatusArray(String[] value) throws CIMException {
		logger.log(Level.FINE, "setOperationalStatusArray called, value = " + value + "", null, null);

		setPropertyArray(SLDElementNames.PA_OperationalStatus, value);
	}

	/**
	 * The StatusDescriptions of the LogicalElement.
	 */
	public String[] getStatusDescriptionsArray() throws CIMException {
		logger.log(Level.FINE, "getStatusDescriptionsArray called", null, null);

		String[] returnValue = getPropertyArray(SLDElementNames.PA_StatusDescriptions);

		logger.log(Level.FINE, "getStatusDescriptionsArray will return value = " + returnValue, null, null);

		return returnValue;
	}

	public void setStatusDescriptionsArray(String[] value) throws CIMException {
		logger.log(Level.FINE, "setStatusDescriptionsArray called, value = " + value + "", null, null);

		setPropertyArray(SLDElementNames.PA_StatusDescriptions, value);
	}

	public static List<SLD_ApplicationSystem> getAllApplicationSystems(WBEMClient client, boolean getCIMComplete) throws CIMException {
		logger.log(Level.FINE, "getAllApplicationSystems called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);

		List<SLD_ApplicationSystem> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_ApplicationSystem, getCIMComplete);

		logger.log(Level.FINE, "getAllApplicationSystems will return value = " + returnValue, null, null);

		return returnValue;
	}

	public static List<SLD_ApplicationSystem> getAllApplicationSystems(WBEMClient client) throws CIMException {
		// Defaults getCIMComplete to true.
		return getAllApplicationSystems(client, true);
	}

	/**
	 * These classes are left out of the "other" application systems. Both the enumeration and
	 * isOtherApplicationSystem compare class names exactly, so a subclass of a listed class is not
	 * excluded unless it is listed too.
	 */
	private static final ElementName[] other_excluded_cimclasses =
	{
		SLDElementNames.C_SAP_BCSystem,
		SLDElementNames.C_SAP_BCClient,
		SLDElementNames.C_SAP_BCMessageServer,
		SLDElementNames.C_SAP_BCApplicationServer,
		SLDElementNames.C_SAP_ApplicationSystemInstance,
		SLDElementNames.C_SAP_J2EEEngineCluster,
		SLDElementNames.C_SAP_J2EEEngineInstance,
		SLDElementNames.C_SAP_J2EEEngineDispatcherNode,
		SLDElementNames.C_SAP_J2EEEngineServerNode,
		SLDElementNames.C_SAP_TREXSystem,
		SLDElementNames.C_SAP_TREXServer,
		SLDElementNames.C_SAP_A1SSystem,
		SLDElementNames.C_SAP_ComputerSystem,
		SLDElementNames.C_SAP_DatabaseSystem,
		SLDElementNames.C_SAP_DatabaseInstance,
		SLDElementNames.C_SAP_BCCentralServiceInstance
	};

	/**
	 * get out all application system instances from the sld which are NOT already
	 * modelled by a class specific (= sub class of ApplicationSystem) object class
	 */
	public static List<SLD_ApplicationSystem> getAllOtherApplicationSystems(WBEMClient client) throws CIMException
	{
		logger.log(Level.FINE, "getAllOtherApplicationSystems called, client = " + client, null, null);

		// get all qualifying sub classes
		CIMElementList<ElementName> appsubclasses = client.enumerateClassNames(SLDElementNames.C_SAP_ApplicationSystem,true);

		List<SLD_ApplicationSystem> list = new ArrayList<SLD_ApplicationSystem>();

		// Each qualifying class is queried without subclasses, so an instance is listed once,
		// under its own class. Classes in the exclusion list are skipped entirely.
		for (ElementName appsubclass :appsubclasses)
		{
			// filter out classes which should be part of other predefined data flows
			boolean found = false;
			for (int i=0;i<other_excluded_cimclasses.length;i++)
			{
				if (appsubclass.equals(other_excluded_cimclasses[i]))
				{
					found = true;
					break;
				}
			}
			if (found)
			{
				continue;
			}

			// now get out all pure application systems which are NOT already modelled by sub classes objects
			List<CIMReference> results = client.enumerateInstanceNamesNoSubclasses(appsubclass); 
			Iterator<CIMReference> iter = results.iterator();
			while (iter.hasNext())
			{
				CIMReference ref = iter.next();
				BaseSystem system = BaseSystem.getInstance(client, ref);
				// filter other instances
				if (system instanceof SLD_ApplicationSystem)
				{
					list.add((SLD_ApplicationSystem)system);
				}
			}
		}
		logger.log(Level.FINE, "getAllOtherApplicationSystems will return value = " + list, null, null);

		return list;
	}

	/**
	 * check the result of getAllOtherApplicationSystems, return false for all
	 * classes which should be part of predefined data flows
	 */
	public static boolean isOtherApplicationSystem(CIMReference instname)
	{
		for (int i=0;i<other_excluded_cimclasses.length;i++)
		{
			// Only the reference's own class name is compared with the exclusion list. No class
			// hierarchy lookup is made.
			if (instname.getClassName().equals(other_excluded_cimclasses[i]))
			{
				return false;
			}
		}
		return true;
	}

	public List<SLD_InstalledSoftwareComponent> getInstalledSoftwareComponents() throws CIMException {
		logger.log(Level.FINE, "getInstalledSoftwareComponents called", null, null);

		List<SLD_InstalledSoftwareComponent> returnValue = getAssociatedInstances(null, SLDElementNames.C_SAP_InstalledSoftwareComponent);

		logger.log(Level.FINE, "getInstalledSoftwareComponents will return value = " + returnValue, null, null);

		return returnValue;
	}

	public List<SLD_InstalledSoftwareComponent> getAllInstalledSoftwareComponents() throws CIMException {
		logger.log(Level.FINE, "getAllInstalledSoftwareComponents called", null, null);

		/* direct associations installed software components */
		List<SLD_InstalledSoftwareComponent> returnValue = getAssociatedInstances(null, SLDElementNames.C_SAP_InstalledSoftwareComponent);
		// A set is used so that a component reached both directly and through an installed product
		// appears once. That depends on the component's equals and hashCode. The returned list
		// follows the set's order, not the order of either source.
		Set<SLD_InstalledSoftwareComponent> allInstSoftComponents = new HashSet<SLD_InstalledSoftwareComponent>();

		/* indirect installed software components */
		List<SLD_InstalledProduct> installedProducts = 
			getAssociatedInstances(SLDElementNames.C_SAP_InstalledProductOnApplicationSystem, 
					SLDElementNames.C_SAP_InstalledProduct);
		for (SLD_InstalledProduct installedProduct : installedProducts) {
			List<SLD_InstalledSoftwareComponent> productsInstSoftComponents = installedProduct.getInstalledSoftwareComponents();
			allInstSoftComponents.addAll(productsInstSoftComponents);
		}

		allInstSoftComponents.addAll(returnValue);

		logger.log(Level.FINE, "getAllInstalledSoftwareComponents will return value = " + allInstSoftComponents, null, null);

		return new ArrayList<SLD_InstalledSoftwareComponent>(allInstSoftComponents);
	}

	public List<SLD_ConfiguredFunctionalElement> getConfiguredFunctionalElements() throws CIMException {
		logger.log(Level.FINE, "getConfiguredFunctionalElements called", null, null);

		List<SLD_ConfiguredFunctionalElement> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_FunctionalElementOnApplicationSystem, SLDElementNames.C_SAP_ConfiguredFunctionalElement);

		logger.log(Level.FINE, "getConfiguredFunctionalElements will return value = " + returnValue, null, null);

		return returnValue;
	}

	public void addSystemLandscape(SLD_SystemLandscape target) throws CIMException {
		logger.log(Level.DEBUG, "addSystemLandscape called, target = " + target + "", null, null);

		// Both ends are saved first, so the association instance joins stored objects. This system
		// is the PartComponent and the landscape is the GroupComponent.
		save();
		target.save();

		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_ApplicationSystemInLandscape, SLDElementNames.ROLE_PartComponent, ciminstancename, SLDElementNames.ROLE_GroupComponent, target.getInstancename()));
	}

	public List<SLD_SystemLandscape> getSystemLandscapes() throws CIMException {
		logger.log(Level.FINE, "getSystemLandscapes called", null, null);

		List<SLD_SystemLandscape> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_ApplicationSystemInLandscape, SLDElementNames.C_SAP_SystemLandscape);

		logger.log(Level.FINE, "getSystemLandscapes will return value = " + returnValue, null, null);

		return returnValue;
	}

	/**
	 * search and delete only if it already exists
	 * @param target
	 * @throws CIMException
	 */
	public void removeSystemLandscape(SLD_SystemLandscape target) throws CIMException {
		logger.log(Level.DEBUG, "removeSystemLandscape called", null, null);

		// search the associations between this application system and landscapes
		// and delete those pointing to the target
		List<CIMReference> assocRefs = sldclient.referenceNames(ciminstancename, SLDElementNames.C_SAP_ApplicationSystemInLandscape, SLDElementNames.ROLE_PartComponent);

		for (int i=0;i<assocRefs.size();i++)
		{
			CIMReference assocRef = assocRefs.get(i);
			CIMReference systemLanscapeRef = assocRef.getReference(SLDElementNames.ROLE_GroupComponent);
			// References are compared by getNameOnly, not as whole references. Every matching
			// association is deleted, and if none matches nothing happens.
			if (systemLanscapeRef.getNameOnly().equals(target.getInstancename().getNameOnly()))
			{
				sldclient.deleteInstance(assocRef);
			}
		}
	}	

	public void addComputerSystem(SLD_ComputerSystem target) throws CIMException {
		addComputerSystemImpl(target, SLDElementNames.C_SAP_ApplicationSystemHost);
	}

	/**
	 * Both ends are saved before the association is created, so both references point to stored
	 * instances. This system takes the Dependent role and the computer system takes the Antecedent
	 * role.
	 */
	protected final void addComputerSystemImpl(SLD_ComputerSystem target, ElementName assocClassName) throws CIMException {
		logger.log(Level.DEBUG, "addComputerSystemImpl called, target = {0}, assocClass = {1}", new Object[]{target, assocClassName}, null);

		save();
		target.save();

		createInstance(CIM_Util.buildAssociationInstance(assocClassName, SLDElementNames.ROLE_Dependent, ciminstancename, SLDElementNames.ROLE_Antecedent, target.getInstancename()));
	}

	public SLD_ComputerSystem getComputerSystem() throws CIMException {
		// Subclasses can pass a different host association class to getComputerSystemImpl. This
		// class uses ApplicationSystemHost.
		return getComputerSystemImpl(SLDElementNames.C_SAP_ApplicationSystemHost);
	}

	protected final SLD_ComputerSystem getComputerSystemImpl(ElementName assocClassName) throws CIMException {
		logger.log(Level.FINE, "getComputerSystemImpl called", null, null);

		SLD_ComputerSystem returnValue = (SLD_ComputerSystem)getAssociatedInstance(assocClassName,SLDElementNames.C_SAP_ComputerSystem);

		logger.log(Level.FINE, "getComputerSystemImpl will return value = " + returnValue, null, null);

		return returnValue;
	}

	/**
	 * Sets a new host name, creating a new computer system if needed and returning that.
	 * If the the host name is the same as the current one, return the current computer system object.
	 * @param newHostName
	 * @return Computer System or null if the application system does not have one.
	 * @throws CIMException If a CIM error occurs
	 */
	protected SLD_ComputerSystem moveComputerSystem(String newHostName) throws CIMException {
		SLD_ComputerSystem cs = this.getComputerSystem();
		// A system without an associated computer system has no host to move, so null is returned
		// and no computer system is created.
		if (cs == null) return null;
		// If the host name is unchanged, the current computer system is returned and nothing is
		// written.
		if (cs.getName().equals(newHostName)) return cs;

		// if the host is also the host for other app systems, create a new one for this app system
		// if not, just move the host name
		if (cs.getApplicationSystems().size()>1)
		{
			logger.debug("Creating a new computer system {0} for {1}",new Object[]{newHostName,ciminstancename});
			this.removeComputerSystem();
			cs = new SLD_ComputerSystem(sldclient,newHostName);
			cs.save();
			this.addComputerSystem(cs);
			return(cs);
		}
		else
		{
			// No other app systems for the same host so the name can be changed
			cs.move(newHostName);
			return(cs);
		}
	}

	/**
	 * Removes the dependent objects, then this system, and afterwards the
	 * collections linked via the "SuppliedKeyElement"/"SuppliedElements" associations.
	 * 
	 * @throws CIMException
	 */
	@Override
	public void remove() throws CIMException {
		logger.log(Level.FINE, "remove called", null, null);

		// Dependent objects (installed software components, the system instance, web services,
		// hosted systems) are removed before the system itself. Each list is fetched once, up
		// front, so removing a child does not disturb the iteration.
		List<SLD_InstalledSoftwareComponent> InstalledSoftwareComponents = this.getInstalledSoftwareComponents();
		Iterator<SLD_InstalledSoftwareComponent> iter = InstalledSoftwareComponents.iterator();
		while (iter.hasNext())
		{
			SLD_InstalledSoftwareComponent child = iter.next();
			child.remove();
		}

		SLD_ApplicationSystemInstance ApplicationSystemInstance = this.getApplicationSystemInstance();
		if (ApplicationSystemInstance != null)
		{
			ApplicationSystemInstance.remove();
		}

		List<SLD_WebService> WebServices = this.getWebServices();
		Iterator<SLD_WebService> iter1 = WebServices.iterator();
		while (iter1.hasNext())
		{
			SLD_WebService child = iter1.next();
			child.remove();
		}

		List<SLD_ServerBasedApplicationSystem> HostedApplicationSystems = this.getHostedApplicationSystems();
		Iterator<SLD_ServerBasedApplicationSystem> iter2 = HostedApplicationSystems.iterator();
		while (iter2.hasNext())
		{
			SLD_ServerBasedApplicationSystem child = iter2.next();
			child.remove();
		}

		/* remove collection after all refs from SLD_System have been deleted */
		List<CIMReference> collectionRefs = sldclient.associatorNames(this.ciminstancename, SLDElementNames.C_SAP_SuppliedKeyElement, SLDElementNames.C_SAP_SuppliedElements, SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);

		// The collection references are read before this call because removing the system also
		// removes the SuppliedKeyElement associations that lead to them. After this point they can
		// no longer be found from this instance.
		super.remove();

		// Collections are removed only after this system is gone, so no reference from this system
		// to a collection remains while the collection is deleted.
		for (CIMReference collectionRef : collectionRefs) {

			BaseSystem.removeCollection(sldclient, collectionRef);

		}
	}

	/**
	 * removes the computer system associations of this application system
	 * @throws CIMException
	 */
	public void removeComputerSystem() throws CIMException {
		// Every host association of this system is deleted, whatever role it takes. The computer
		// system instances are not removed.
		List<CIMReference> cimReferences = sldclient.referenceNames(ciminstancename, SLDElementNames.C_SAP_ApplicationSystemHost, null);
		for(CIMReference reference : cimReferences) {
			sldclient.deleteInstance(reference);
		}
	}


	/**
	 * Retrieve the hostname (system home) of an application system. For systems without
	 * a system home the name of the associated computer system is used.
	 */
	public String getHost() throws CIMException {
		logger.log(Level.FINE, "getHost called", null, null);
		String result = "";
		// ABAP and J2EE systems take their host from the system home property and never look at
		// the computer system. Any other system uses the associated computer system's name, or
		// null when there is none.
		if (this instanceof SLD_ABAPSystem) {
			result = ((SLD_ABAPSystem)this).getSystemHome();
		} else if (this instanceof SLD_J2EESystem) {
			result = ((SLD_J2EESystem)this).getSystemHome();
		} else {
			SLD_ComputerSystem computerSystem = this.getComputerSystem();
			result = computerSystem != null ? computerSystem.getName() : null;
		}

		return result;
	}

	/**
	 * may be overridden by sub classes
	 */
	public SLD_ABAPSystem getABAPSystemHost() throws CIMException { return null; }

	/**
	 * may be overridden by sub classes
	 */
	public SLD_J2EESystem getJ2EESystemHost() throws CIMException { return null; }

	/**
	 * Retrieve the central monitoring system (may be null) of an application system.
	 *  
	 */
	public SLD_ABAPSystem getPrimaryCEN() throws CIMException {
		logger.log(Level.FINE, "getPrimaryCEN called", null, null);
		SLD_ABAPSystem returnValue = null;

		List<CIMObjectWithReference> associations = sldclient.references(ciminstancename, SLDElementNames.C_SAP_CentrallyMonitoredApplicationSystem, SLDElementNames.ROLE_Antecedent, true, true, null);

		// for each System identifier that is associated with a given system, look at Primary Central System property to determine if that is the primary central system
		Iterator<CIMObjectWithReference> associationsIt = associations.iterator();
		while(associationsIt.hasNext()) {
			CIMObjectWithReference associationObjRef = associationsIt.next();
			CIMInstance association = (CIMInstance) associationObjRef.getObject();
			// then fetch the Primary Central System property
			String PrimaryCentralSystem = association.getValue(SLDElementNames.P_PrimaryCentralSystem);
			// parse to boolean
			if(CIM_Util.parseCIMBoolean(PrimaryCentralSystem, false)) {
				// have found the association of a "primary central system", fetch the associated system
				CIMReference primaryCENRef = association.getPropertyReference(SLDElementNames.ROLE_Dependent).getReference();
				// The system is built from the association's Dependent reference as an ABAP
				// system. The class of the referenced instance is not checked here.
				returnValue = new SLD_ABAPSystem(sldclient, primaryCENRef);
				break;
			}
		}

		logger.log(Level.FINE, "getPrimaryCEN will return value = " + returnValue, null, null);

		return returnValue;
	}

	/**
	 * Retrieve the "LongID" property for the central monitoring system (may be null) of an application system.
	 *  
	 */
	public String getPrimaryCENLongID() throws CIMException {
		logger.log(Level.FINE, "getPrimaryCENLongID called", null, null);
		String returnValue = null;

		List<CIMObjectWithReference> associations = sldclient.references(ciminstancename, SLDElementNames.C_SAP_CentrallyMonitoredApplicationSystem, SLDElementNames.ROLE_Antecedent, true, true, null);

		// for each System identifier that is associated with a given system, look at Primary Central System property to determine if that is the primary central system
		Iterator<CIMObjectWithReference> associationsIt = associations.iterator();
		while(associationsIt.hasNext()) {
			CIMObjectWithReference associationObjRef = associationsIt.next();
			CIMInstance association = (CIMInstance) associationObjRef.getObject();
			// then fetch the Primary Central System property
			String PrimaryCentralSystem = association.getValue(SLDElementNames.P_PrimaryCentralSystem);
			// parse to boolean
			if(CIM_Util.parseCIMBoolean(PrimaryCentralSystem, false)) {
				// have found the association of a "primary central system", fetch the SAP System Identifier ("LongID")
				returnValue = association.getValue(SLDElementNames.P_LongSID);
				break;
			}
		}

		logger.log(Level.FINE, "getPrimaryCENLongID will return value = " + returnValue, null, null);

		return returnValue;
	}

	/**
	 * Retrieve the availability monitoring systems of an application system.
	 *  
	 */
	public List<SLD_ABAPSystem> getAvailabilityCENs() throws CIMException {
		logger.log(Level.FINE, "getAvailabilityCENs called", null, null);
		// The target class is the ABAP system class, so the results are typed as ABAP systems.
		List<SLD_ABAPSystem> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_AvailabilityMonitoredApplicationSystem, SLDElementNames.C_SAP_BCSystem);
		logger.log(Level.FINE, "getAvailabilityCENs will return value = " + returnValue, null, null);
		return returnValue;
	}

	public List<SLD_ServerBasedApplicationSystem> getHostedApplicationSystems() throws CIMException {
		logger.log(Level.FINE, "getHostedApplicationSystems called", null, null);

		List<SLD_ServerBasedApplicationSystem> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_HostedApplicationSystem, SLDElementNames.C_SAP_ServerBasedApplicationSystem);

		logger.log(Level.FINE, "getHostedApplicationSystems will return value = " + returnValue, null, null);

		return returnValue;
	}

	/**
	 * Not implemented here, may be overridden by sub classes
	 * 
	 * @return array of strings or null
	 */
	public String[] getMessageServerHosts() throws CIMException {
		return null;
	}

	public SLD_InstalledSoftwareComponent addInstalledSoftwareComponent(SLD_SoftwareComponentVersion softwareComponentVersion,SLD_InstalledProduct installedProduct) throws CIMException {
		logger.log(Level.DEBUG, "addInstalledSoftwareComponent called", null, null);

		// A new installed component is always created here, even if one for the same version
		// already exists. addInstalledProduct reuses a matching component instead.
		save();

		SLD_InstalledSoftwareComponent installedSoftwareComponent = new SLD_InstalledSoftwareComponent(sldclient, this, softwareComponentVersion.getName(),softwareComponentVersion.getVersion());
		// New installed components get the development role "Other", the same as those created in
		// addInstalledProduct.
		installedSoftwareComponent.setDevRole("Other");
		installedSoftwareComponent.setVendor(softwareComponentVersion.getVendor());
		installedSoftwareComponent.save();

		// The product membership is optional. With a null product, the component is linked only to
		// its software component version.
		if(installedProduct!=null)
		{
			createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_CollectedSoftwareComponents, SLDElementNames.ROLE_Member, installedSoftwareComponent.getInstancename(), SLDElementNames.ROLE_Collection, installedProduct.getInstancename()));
		}

		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_SoftwareComponentType, SLDElementNames.ROLE_Dependent, installedSoftwareComponent.getInstancename(), SLDElementNames.ROLE_Antecedent, softwareComponentVersion.getInstancename()));

		logger.log(Level.DEBUG, "addInstalledSoftwareComponent will return value = " + installedSoftwareComponent, null, null);

		return installedSoftwareComponent;
	}

	public SLD_ConfiguredFunctionalElement addConfiguredFunctionalElement(SLD_FunctionalElement functionalElement) throws CIMException {
		logger.log(Level.DEBUG, "addConfiguredFunctionalElement called", null, null);

		save();

		SLD_ConfiguredFunctionalElement configuredFE = new SLD_ConfiguredFunctionalElement(sldclient, this, functionalElement.getName(),functionalElement.getVersion());
		configuredFE.setVendor(functionalElement.getVendor());
		configuredFE.save();

		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_FunctionalElementType, SLDElementNames.ROLE_Dependent, configuredFE.getInstancename(), SLDElementNames.ROLE_Antecedent, functionalElement.getInstancename()));

		logger.log(Level.DEBUG, "addConfiguredFunctionalElement will return value = " + configuredFE, null, null);
		return configuredFE;
	}

	/**
	 * Remove an installed software component by SC version
	 * 
	 * @param softwareComponentVersion
	 * @param prod if non-null limit search to software components of this product installation
	 * @throws CIMException
	 */
	public void removeInstalledSoftwareComponent(SLD_SoftwareComponentVersion softwareComponentVersion, SLD_InstalledProduct prod) throws CIMException {
		logger.log(Level.DEBUG, "removeInstalledSoftwareComponent called", null, null);
		// A non-null product limits the search to that product's members. Otherwise only
		// components directly associated with this system are searched.
		List<SLD_InstalledSoftwareComponent> installedSoftwareComponents = prod!=null ? prod.getInstalledSoftwareComponents():getInstalledSoftwareComponents();
		for(int i=0;i<installedSoftwareComponents.size();i++) {
			SLD_InstalledSoftwareComponent installedSoftwareComponent = installedSoftwareComponents.get(i);

			// Every installed component of the given version is removed, not just the first one.
			// The list is fetched once, before any removal.
			SLD_SoftwareComponentVersion installedVersion = installedSoftwareComponent.getSoftwareComponentVersion();
			if ( installedVersion != null && installedVersion.equals(softwareComponentVersion) )
			{
				installedSoftwareComponent.remove();
			}
		}
	}

	/**
	 * removes all configured functionalities of a given type
	 * 
	 * @param functionalElement
	 * @throws CIMException
	 */
	public void removeConfiguredFunctionalElement(SLD_FunctionalElement functionalElement) throws CIMException {
		logger.log(Level.DEBUG, "removeConfiguredFunctionalElement called", null, null);

		List<SLD_ConfiguredFunctionalElement> configuredFEs = getConfiguredFunctionalElements();
		for (SLD_ConfiguredFunctionalElement configuredFunctionalElement : configuredFEs) {
			// Every configured functional element of the given type is removed.
			if ( functionalElement.equals(configuredFunctionalElement.getFunctionalElement()) ) {
				configuredFunctionalElement.remove();
			}
		}
	}

	/**
	 * Get all installed products to this application system
	 * 
	 * @return
	 * @throws CIMException
	 */
	public List<SLD_InstalledProduct> getInstalledProducts() throws CIMException {
		logger.log(Level.FINE, "getInstalledProducts called", null, null);
		List<SLD_InstalledProduct> allInstalledProducts = getAssociatedInstances(SLDElementNames.C_SAP_InstalledProductOnApplicationSystem, SLDElementNames.C_SAP_InstalledProduct);

		// The fallback search below runs only when no product is directly associated with this
		// system. If at least one direct association exists, the list is returned as is.
		if (allInstalledProducts.size() != 0) {
			return allInstalledProducts;
		}

		// Check software components to see if they are linked to products that
		// have no association with this AS
		List<SLD_InstalledSoftwareComponent> installedSCs = this.getInstalledSoftwareComponents();
		Iterator<SLD_InstalledSoftwareComponent> installedSCsIt = installedSCs.iterator();
		while (installedSCsIt.hasNext()) {
			SLD_InstalledSoftwareComponent installedSC = installedSCsIt.next();
			List<SLD_InstalledProduct> installedProducts = installedSC.getInstalledProducts();
			Iterator<SLD_InstalledProduct> installedProductsIt = installedProducts.iterator();
			while (installedProductsIt.hasNext()) {
				SLD_InstalledProduct installedProduct = installedProductsIt.next();
				// if you find references then it has been properly created
				if (sldclient.referenceNames(installedProduct.getInstancename(), SLDElementNames.C_SAP_InstalledProductOnApplicationSystem, null).size() > 0) {
					continue;
				}
				// if you have not placed it in the list to proceed with then add
				// it.
				if (allInstalledProducts.contains(installedProduct)) {
					continue;
				}
				// add it in here.
				allInstalledProducts.add(installedProduct);
			}
		}
		logger.log(Level.FINE, "getInstalledProducts will return value = " + allInstalledProducts, null, null);

		return allInstalledProducts;
	}

	/**
	 * Add a new installed product, also creating installed software components
	 * where needed
	 * 
	 * @param productVersion
	 * @param softwareComponentVersions - software component versions to link to the installed product
	 * @return the newly created/saved instance
	 * @throws CIMException
	 */
	public SLD_InstalledProduct addInstalledProduct(SLD_ProductVersion productVersion, List<SLD_SoftwareComponentVersion> softwareComponentVersions) throws CIMException {
		logger.log(Level.FINE, "addInstalledProduct called", null, null);

		// Both the system and the product version are saved first, so the associations created
		// below refer to stored instances.
		save();
		productVersion.save();

		// The installed product carries this system's name as its last key value, so the system
		// must have a name before this call.
		SLD_InstalledProduct installedProduct = new SLD_InstalledProduct(sldclient, this, productVersion.getIdentifyingNumber(), productVersion.getName(), productVersion.getVendor(), productVersion.getVersion(), this.getName());
		installedProduct.save();

		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_InstalledProductImage, SLDElementNames.ROLE_Collection, installedProduct.getInstancename(), SLDElementNames.ROLE_Product, productVersion.getInstancename()));

		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_InstalledProductOnApplicationSystem, SLDElementNames.ROLE_System, this.getInstancename(), SLDElementNames.ROLE_Product, installedProduct.getInstancename()));

		/* add the software component versions to the system */
		List<SLD_InstalledSoftwareComponent> installedSoftwareComponents = getInstalledSoftwareComponents();
		// For all software components in the list of softwareComponentVersions
		// passed in the argument list
		for (Iterator<SLD_SoftwareComponentVersion> scvIt = softwareComponentVersions.iterator(); scvIt.hasNext();) {
			// For a Software Component Version
			SLD_SoftwareComponentVersion softwareComponentVersion = scvIt.next();
			String scvName = softwareComponentVersion.getName();
			String scvVersion = softwareComponentVersion.getVersion();
			SLD_InstalledSoftwareComponent installedSoftwareComponent = null;
			// The list of installed components is fetched once before the outer loop. A component
			// created in this loop is not in that list, so a version that appears twice in the
			// argument list gets a new component each time.
			for (Iterator<SLD_InstalledSoftwareComponent> iscIt = installedSoftwareComponents.iterator(); iscIt.hasNext();) {
				SLD_InstalledSoftwareComponent iscCurrent = iscIt.next();
				String iscName = iscCurrent.getName();
				String iscVersion = iscCurrent.getVersion();
				// A match needs both name and version to be non-null and equal. A component with a
				// missing name or version is never reused.
				if (iscName != null && iscName.equals(scvName) && iscVersion != null && iscVersion.equals(scvVersion)) {
					installedSoftwareComponent = iscCurrent;
					break;
				}
			}
			// If the application system has no installed software component for
			// the product software component version then create it
			if (installedSoftwareComponent == null) {
				installedSoftwareComponent = new SLD_InstalledSoftwareComponent(sldclient, this, softwareComponentVersion.getName(), softwareComponentVersion.getVersion());
				installedSoftwareComponent.setDevRole("Other");
				installedSoftwareComponent.setVendor(softwareComponentVersion.getVendor());
				// Save ISC instance
				installedSoftwareComponent.save();

				createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_SoftwareComponentType, SLDElementNames.ROLE_Dependent, installedSoftwareComponent.getInstancename(), SLDElementNames.ROLE_Antecedent, softwareComponentVersion.getInstancename()));
			}
			// ISC is added to the list of components in the product
			createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_CollectedSoftwareComponents, SLDElementNames.ROLE_Member, installedSoftwareComponent.getInstancename(), SLDElementNames.ROLE_Collection, installedProduct.getInstancename()));
		}

		logger.log(Level.FINE, "addInstalledProduct will return value = " + installedProduct, null, null);

		return installedProduct;
	}

	/** 
	 * Add an installed software unit, linked together with software component
	 * versions and products as instructed
	 * 
	 * @param softwareUnit
	 */
	public void addInstalledSoftwareUnit(SLD_SoftwareUnit softwareUnit) throws CIMException {
		// save myself in case I want to attach to new products
		save();
		softwareUnit.save();
		SLD_InstalledSoftwareUnit installedUnit = new SLD_InstalledSoftwareUnit(sldclient, this, softwareUnit.getName(), softwareUnit.getVersion());
		installedUnit.save();
		// The installed unit is typed by its software unit before any product or component links
		// are added.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_SoftwareFeatureType, SLDElementNames.ROLE_Dependent,installedUnit.getInstancename(), SLDElementNames.ROLE_Antecedent, softwareUnit.getInstancename()));

		// Try and find the installed product from the app system and add to the unit if it exists
		SLD_InstalledProduct installedProduct = null;
		SLD_ProductVersion productVersion = softwareUnit.getProductVersion();
		if (productVersion != null) {
			// Search the application system for a matching installed product
			Iterator ipIt = getInstalledProducts().iterator();
			while (ipIt.hasNext()) {
				SLD_InstalledProduct ip = (SLD_InstalledProduct) ipIt.next();
				// The first installed product whose product equals the unit's product version is
				// used. If none matches, or the unit has no product version, the unit is linked to
				// neither a product nor any component.
				if (productVersion.equals(ip.getProduct())) {
					installedProduct = ip;
					break;
				}
			}
		}
		if (installedProduct != null)
			installedUnit.addInstalledProduct(installedProduct);

		// Try and find the installed component(s) from the app system and add to
		// the unit if it exists
		List<SLD_SoftwareComponentVersion> scs = softwareUnit.getSoftwareComponentVersions();
		// Components are linked only from the matched installed product, and only those whose
		// version is listed in the software unit. Components installed outside that product are
		// not considered.
		if (installedProduct != null) {
			List<SLD_InstalledSoftwareComponent> isCs = installedProduct.getInstalledSoftwareComponents();
			for (SLD_InstalledSoftwareComponent isc : isCs) {
				SLD_SoftwareComponentVersion sc = isc.getSoftwareComponentVersion();
				if (sc != null) {
					if (scs.contains(sc)) {
						installedUnit.addInstalledSoftwareComponent(isc);
					}
				}
			}
		}
	}

	/**
	 * Removes an installed product together with its installed software
	 * components that belong to no other installed product
	 * @param installedProduct
	 * @throws CIMException
	 */
	public void removeInstalledProduct(SLD_InstalledProduct installedProduct) throws CIMException {
		logger.log(Level.FINE, "removeInstalledProduct called", null, null);

		List<SLD_InstalledSoftwareComponent> installedSoftwareComponents = installedProduct.getInstalledSoftwareComponents();
		for (int i = 0; i < installedSoftwareComponents.size(); i++) {
			SLD_InstalledSoftwareComponent installedSoftwareComponent = installedSoftwareComponents.get(i);

			// Find set of installed products
			List<SLD_InstalledProduct> installedProducts = installedSoftwareComponent.getInstalledProducts();
			// A component is removed only when this product is its only collection. Components
			// shared with another installed product are kept. The product itself is removed last,
			// after its membership list has been read.
			if (installedProducts.size() == 1) {
				// Only matches is the one with the installed product
				installedSoftwareComponent.remove();
			}
		}

		// Remove the installed product
		installedProduct.remove();
	}

	public List<SLD_BusinessSystem> getBusinessSystems() throws CIMException {
		logger.log(Level.FINE, "getBusinessSystems called", null, null);

		// Roles are given explicitly so that only associations with this system on the
		// SystemElement side are followed.
		List<SLD_BusinessSystem> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_LogicalSystemViewedSystem, SLDElementNames.C_SAP_LogicalApplicationSystem,SLDElementNames.ROLE_SystemElement, SLDElementNames.ROLE_SameElement);

		logger.log(Level.FINE, "getBusinessSystems will return value = " + returnValue, null, null);

		return returnValue;
	}

	public void addBusinessSystem(SLD_LogicalBusinessSystem target) throws CIMException {
		logger.log(Level.DEBUG, "addBusinessSystem called, target = " + target + "", null, null);

		save();
		target.save();

		// This system takes the SystemElement role and the business system takes the SameElement
		// role, the same roles getBusinessSystems queries.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_LogicalSystemViewedSystem, SLDElementNames.ROLE_SystemElement, ciminstancename, SLDElementNames.ROLE_SameElement, target.getInstancename()));
	}

	public SLD_ApplicationSystemInstance addApplicationSystemInstance(String SAPSystemName,String HostName,String InstanceNumber) throws CIMException {
		logger.log(Level.DEBUG, "addApplicationSystemInstance called, SAPSystemName = " + SAPSystemName + ", HostName = " + HostName + ", InstanceNumber = " + InstanceNumber, null, null);

		save();

		// No association is created here. The instance is built with this system as a constructor
		// argument, and getApplicationSystemInstance finds it through AppSysInstanceMember.
		SLD_ApplicationSystemInstance target = new SLD_ApplicationSystemInstance(sldclient, this,SAPSystemName,HostName,InstanceNumber);
		target.save();	
		SLD_ApplicationSystemInstance returnValue = target;

		logger.log(Level.DEBUG, "addApplicationSystemInstance will return value = " + returnValue, null, null);

		return returnValue;
	}

	public SLD_ApplicationSystemInstance getApplicationSystemInstance() throws CIMException {
		logger.log(Level.FINE, "getApplicationSystemInstance called", null, null);
		SLD_ApplicationSystemInstance returnValue = (SLD_ApplicationSystemInstance)getAssociatedInstance(SLDElementNames.C_SAP_AppSysInstanceMember, SLDElementNames.C_SAP_ApplicationSystemInstance, SLDElementNames.ROLE_PartComponent, SLDElementNames.ROLE_GroupComponent);
		logger.log(Level.FINE, "getApplicationSystemInstance will return value = " + returnValue, null, null);
		return returnValue;
	}

	public SLD_WebService addWebService(String Name) throws CIMException {
		logger.log(Level.DEBUG, "addWebService called, Name = " + Name + "", null, null);
		save();
		// As with system instances, no association is created here. The web service is built with
		// this system as a constructor argument and is later found through HostedWebService.
		SLD_WebService target = new SLD_WebService(sldclient, this, Name);
		target.save();
		SLD_WebService returnValue = target;
		logger.log(Level.DEBUG, "addWebService will return value = " + returnValue, null, null);
		return returnValue;
	}

	public List<SLD_WebService> getWebServices() throws CIMException {
		logger.log(Level.FINE, "getWebServices called", null, null);
		List<SLD_WebService> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_HostedWebService, SLDElementNames.C_SAP_WebService);
		logger.log(Level.FINE, "getWebServices will return value = " + returnValue, null, null);
		return returnValue;
	}

	public void addXISubSystem(SLD_XISubSystem target) throws CIMException {
		logger.log(Level.DEBUG, "addXISubSystem called, target = " + target + "", null, null);

		save();
		target.save();

		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_XIViewedXISubSystem, SLDElementNames.ROLE_SystemElement, ciminstancename, SLDElementNames.ROLE_SameElement, target.getInstancename()));
	}

	public List<SLD_XISubSystem> getXISubSystems() throws CIMException {
		logger.log(Level.FINE, "getXISubSystems called", null, null);

		List<SLD_XISubSystem> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_XIViewedXISubSystem, SLDElementNames.C_SAP_XISubSystem, SLDElementNames.ROLE_SystemElement, SLDElementNames.ROLE_SameElement);

		logger.log(Level.FINE, "getXISubSystems will return value = " + returnValue, null, null);

		return returnValue;
	}

	/**
	 * search and delete only if it already exists
	 * @param target
	 * @throws CIMException
	 */
	public void removeXISubSystem(SLD_XISubSystem target) throws CIMException {
		logger.log(Level.DEBUG, "removeXISubSystem called", null, null);

		// search the associations between this application system and XI subsystems
		// and delete those pointing to the target
		List<CIMReference> assocRefs = sldclient.referenceNames(ciminstancename, SLDElementNames.C_SAP_XIViewedXISubSystem, SLDElementNames.ROLE_SystemElement);

		for (int i=0;i<assocRefs.size();i++)
		{
			CIMReference assocRef = assocRefs.get(i);	
			CIMReference xiSubSystemRef = assocRef.getReference(SLDElementNames.ROLE_SameElement);
			// As in removeSystemLandscape, the match uses getNameOnly, and every association to
			// the target is deleted. The XI subsystem instance itself is kept.
			if (xiSubSystemRef.getNameOnly().equals(target.getInstancename().getNameOnly()))
			{
				sldclient.deleteInstance(assocRef);
			}
		}
	}

	public List<SLD_InstalledSoftwareUnit> getInstalledSoftwareUnits() throws CIMException {
		logger.log(Level.FINE, "getInstalledSoftwareUnits called", null, null);
		List<SLD_InstalledSoftwareUnit> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_InstalledSWFeatureOnApplicationSystem, SLDElementNames.C_SAP_InstalledSoftwareFeature);
		logger.log(Level.FINE, "getInstalledSoftwareUnits will return value = " + returnValue, null, null);
		return returnValue;
	}

	public String getKeyFingerPrint() throws CIMException
	{
		// The fingerprint is built from both the instance name and the full CIM instance.
		return SAPModelUtil.instanceKeyFingerprint(getInstancename(), getCIMInstance());
	}
	
	
	public List<CIMReference> getExportList() throws CIMException
	{
		CIMReference thirdpartysystem = getInstancename();

		List<CIMReference> exportlist = new ArrayList<CIMReference>();
		exportlist.add(thirdpartysystem);

		// A non-null result marks a system reported automatically through a data supplier
		// collection. A null result marks a manually created system, and the two branches export
		// different neighbours. The export list is passed in and may be extended by this call.
		CIMReference dscoll = retrieveAllInstancesOfDataSupplierCollection(null, "sap.com", exportlist);
		
		if (dscoll != null)
		{
			logger.debug("Retrieving export list for automatically reported Third Party System {0}",new Object[]{ciminstancename});

			exportlist.add(dscoll);
			addReferenceNames(exportlist, dscoll, SLDElementNames.C_SAP_SuppliedElementsSupplier);

			ElementName OUTER_ASSOCS[] = 
			{ 
					SLDElementNames.C_SAP_SoftwareComponentType,
					SLDElementNames.C_SAP_SupportPackageType
			};
			// This adds the SoftwareComponentType and SupportPackageType associations of
			// everything collected so far, including the system, the collection and the supplier
			// references. It must therefore run after those have been added.
			exportlist.addAll(getAssociationsOfInstances(exportlist, Arrays.asList(OUTER_ASSOCS)));
		}
		else
		{
			logger.debug("Retrieving export list for manually created Third Party System {0}",new Object[]{ciminstancename});
			// for manually created systems also export the hosting computer system
			addAssociatorAndReferenceNames(exportlist, thirdpartysystem, SLDElementNames.C_SAP_ApplicationSystemHost, SLDElementNames.C_SAP_ComputerSystem);
		}

		/* export all installed software stuff */
		CIMElementList<CIMReference> installedscs = addAssociatorAndReferenceNames(exportlist, thirdpartysystem, SLDElementNames.C_SAP_InstalledSWComponentOnApplicationSystem, null);

		// Installed products are found from the installed software components, so this call has to
		// follow the one that yields installedscs.
		CIMElementList<CIMReference> installedproducts = addAssociatorAndReferenceNames(exportlist, installedscs, SLDElementNames.C_SAP_CollectedSoftwareComponents, null);

		addReferenceNames(exportlist, installedscs, SLDElementNames.C_SAP_SoftwareComponentType);

		addReferenceNames(exportlist, installedproducts, SLDElementNames.C_SAP_InstalledProductImage);

		// Support packages are reached through the installed software components. Their type
		// associations are added right after, so this order must be kept.
		CIMElementList<CIMReference> suppacks = addAssociatorAndReferenceNames(exportlist, installedscs, SLDElementNames.C_SAP_InstalledSupportPackageSoftwareComponent, SLDElementNames.C_SAP_InstalledSupportPackage);
		addReferenceNames(exportlist, suppacks, SLDElementNames.C_SAP_SupportPackageType);

		return exportlist;
	}
}
