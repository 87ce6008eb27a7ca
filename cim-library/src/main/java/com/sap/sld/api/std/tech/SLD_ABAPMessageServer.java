package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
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
import java.util.Iterator;
import java.util.List;

/**
 * ABAP Message Server.
 */
public class SLD_ABAPMessageServer extends SLD_ApplicationSystem {

	/**
	 * Shared by all instances; FINE entries trace each property read and write, DEBUG entries
	 * trace the association builders.
	 */
	private static final Logger logger = Logger.getLogger(SLD_ABAPMessageServer.class.getName());

	/**
	 * @param client
	 * @param aCIMInstancename
	 */
	public SLD_ABAPMessageServer(final WBEMClient client, final CIMReference aCIMInstancename) {
		super(client, aCIMInstancename);
	}

	/**
	 * @param client
	 * @param aCIMObjectWithReference
	 * @throws CIMException 
	 */
	public SLD_ABAPMessageServer(final WBEMClient client, final CIMObjectWithReference aCIMObjectWithReference) throws CIMException {
		super(client, aCIMObjectWithReference);
	}
	
	/**
	 * @param client
	 * @param cimClassName
	 * @throws CIMException
	 */
	protected SLD_ABAPMessageServer(final WBEMClient client, final ElementName cimClassName) throws CIMException {
		super(client, cimClassName);
	}
	
	/**
	 * @param client
	 * @param cimClassName
	 * @param parent
	 * @throws CIMException
	 */
	protected SLD_ABAPMessageServer(final WBEMClient client, final ElementName cimClassName, final BaseSystem parent)
			throws CIMException {
		super(client, cimClassName, parent);
	}
	
	/**
	 * Constructor used when moving the message server.
	 * @param client
	 * @param abapsystem
	 * @param HostName
	 * @param ServiceName
	 * @throws CIMException
	 */
	protected SLD_ABAPMessageServer(final WBEMClient client, final SLD_ABAPSystem abapsystem, final String HostName, final String ServiceName)
			throws CIMException {
		super(client, SLDElementNames.C_SAP_BCMessageServer, abapsystem);
		// Name is left unset here; per getNameCompoundKeyRule its parts are SAPSystemName,
		// HostName and ServiceName, and super receives the target ABAP system as parent.
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_BCMessageServer.toString());
		getCIMInstance().setValue(SLDElementNames.P_HostName, HostName);
		getCIMInstance().setValue(SLDElementNames.P_ServiceName, ServiceName);
	}
	
	/**
	 * Part order is the key format: getABAPMessageServer passes its parts in this same order
	 * (system name, host, service), so reordering here breaks lookups of existing entries.
	 */
	private static CompoundKeyRule getNameCompoundKeyRule () {
		ElementName theRuleElementName = SLDElementNames.P_Name;
		CompoundKeyRule returnValue = null;
		CompoundKeyRule NameCompoundKey = new CompoundKeyRule (theRuleElementName);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_SAPSystemName);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_HostName);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_ServiceName);
		returnValue = NameCompoundKey;
		return returnValue;
	}
	
	/**
	 * Define all rules for the compound property values.
	 * @param compoundKeys - List of compound key rules.
	 * 
	 */
	@Override
	protected void defineCompoundKeyRules (final List<CompoundKeyRule> compoundKeys) {
		// Name is the only compound property of this class.
		compoundKeys.add(getNameCompoundKeyRule());
	}

	/**
	 * Define the rule for calculating the caption.
	 * @param captionRule - caption rule object.
	 */
	@Override
	protected void defineCaptionRule (final CaptionRule captionRule) {
		// The caption combines the parent system's SAPSystemName with this server's own HostName.
		captionRule.addParentPropertyElement(SLDElementNames.P_SAPSystemName);
		captionRule.addPropertyElement(SLDElementNames.P_HostName);
	}
	
	/**
	 * @param ServiceName - Name of ABAP Message Server service.
	 * @throws CIMException
	 */
	public void move(final SLD_ABAPSystem abapsystem, final String HostName, final String ServiceName) throws CIMException {
		// get the old hostname 
		final String oldHostName = this.getHostName();
		// get the new message server instance name
		SLD_ABAPMessageServer newmsgserver = new SLD_ABAPMessageServer(this.sldclient, abapsystem, HostName, ServiceName);
		/* Now do a rename to move the message server element, i.e. change the Name and HostName properties.
		 * The entire instance object is passed.
		 */
		this.rename(newmsgserver);
		// oldHostName was read before rename changed HostName. On the same host the rename alone
		// is enough; the computer system and the ports are only touched when the host really
		// changes.
		if (oldHostName.equals(HostName)) {
			return;
		}
		// Move to new host if necessary
		this.moveComputerSystem(HostName);
		// Also update the port instances associated to the old hostname
		List<SLD_IPServicePort> ports = this.getAssociatedInstances(SLDElementNames.C_SAP_HostedServicePort, SLDElementNames.C_SAP_IPServicePort);
		// for each port that points to the old hostname, only modify the hostname (so its now pointing the new host) update the caption and save.
		for (SLD_IPServicePort servicePort : ports) {
			// Only ports still on the old host are repointed; ports already on another host keep
			// theirs. Each port is saved on its own, so a failure midway leaves the earlier ports
			// already updated.
			if (oldHostName.equals(servicePort.getHostName())) {
				servicePort.setHostName(HostName);
				servicePort.setCaption(servicePort.getName());
				servicePort.save();
			}
		}
		// For loop to do same thing but to update the port instances of type SLD_HTTPServicePort.
		List<SLD_HTTPServicePort> httpports = this.getAssociatedInstances(SLDElementNames.C_SAP_HostedServicePort, SLDElementNames.C_SAP_HTTPServicePort);
		// for each port that points to the old hostname, only modify the hostname (so its now pointing the new host) update the caption and save.
		for (SLD_HTTPServicePort servicePort : httpports) {
			// HTTP service ports get the same handling; they are found through the same
			// association class but with a different result class.
			if (oldHostName.equals(servicePort.getHostName())) {
				servicePort.setHostName(HostName);
				servicePort.setCaption(servicePort.getName());
				servicePort.save();
			}
		}
	}

	/**
	 * @return value of property Name.
	 * @throws CIMException
	 */
	@Override
	public String getName () throws CIMException {
		logger.log(Level.FINE, "getName called", null, null);
		final String returnValue = this.getProperty(SLDElementNames.P_Name);
		logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	/**
	 * @return value of property HostName.
	 * @throws CIMException
	 */
	public String getHostName () throws CIMException {
		logger.log(Level.FINE, "getHostName called", null, null);
		final String returnValue = this.getProperty(SLDElementNames.P_HostName);
		logger.log(Level.FINE, "getHostName will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * @param value - value for property HostName.
	 * @throws CIMException
	 */
	public void setHostName (final String value) throws CIMException {
		logger.log(Level.FINE, "setHostName called, value = " + value + "", null, null);
		this.setProperty(SLDElementNames.P_HostName, value);
	}

	/**
	 * @return value of property MessagePort.
	 * @throws CIMException
	 */
	public String getMessagePort () throws CIMException {
		logger.log(Level.FINE, "getMessagePort called", null, null);
		final String returnValue = this.getProperty(SLDElementNames.P_MessagePort);
		logger.log(Level.FINE, "getMessagePort will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * @param value - value for property MessagePort.
	 * @throws CIMException
	 */
	public void setMessagePort (final String value) throws CIMException {
		logger.log(Level.FINE, "setMessagePort called, value = " + value + "", null, null);
		this.setProperty(SLDElementNames.P_MessagePort, value);
	}

	/**
	 * @return value of property ServiceName.
	 * @throws CIMException
	 */
	public String getServiceName () throws CIMException {
		logger.log(Level.FINE, "getServiceName called", null, null);
		final String returnValue = this.getProperty(SLDElementNames.P_ServiceName);
		logger.log(Level.FINE, "getServiceName will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * @param value - value for property ServiceName.
	 * @throws CIMException
	 */
	public void setServiceName (final String value) throws CIMException {
		logger.log(Level.FINE, "setServiceName called, value = " + value + "", null, null);
		this.setProperty(SLDElementNames.P_ServiceName, value);
	}

	/**
	 * @return value of multi-valued property LogonGroups.
	 * @throws CIMException
	 */
	public String[] getLogonGroupsArray () throws CIMException {
		logger.log(Level.FINE, "getLogonGroupsArray called", null, null);
		final String[] returnValue = this.getPropertyArray(SLDElementNames.PA_LogonGroups);
		logger.log(Level.FINE, "getLogonGroupsArray will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * @param value - value for multi-valued property LogonGroups.
	 * @throws CIMException
	 */
	public void setLogonGroupsArray (final String[] value) throws CIMException {
		logger.log(Level.FINE, "setLogonGroupsArray called, value = " + value + "", null, null);
		this.setPropertyArray(SLDElementNames.PA_LogonGroups, value);
	}

	/* (non-Javadoc)
	 * @see com.sap.sld.api.std.impl.BaseSystem#createNew()
	 */
	@Override
	protected void createNew() throws CIMException {
		// The message server is created first so that its reference exists before the association
		// that points to it. this.parent must be set, so this works only for instances built with
		// a parent.
		super.createNew();
		this.createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCSystemMessageServer, SLDElementNames.ROLE_PartComponent,
				this.ciminstancename, SLDElementNames.ROLE_GroupComponent, this.parent.getInstancename()));
	}
	
	/**
	 * @return associated ABAP System.
	 * @throws CIMException
	 */
	public SLD_ABAPSystem getABAPSystem () throws CIMException {
		logger.log(Level.FINE, "getABAPSystem called", null, null);
		// The cast expects the associated BCSystem instance to be wrapped as SLD_ABAPSystem.
		SLD_ABAPSystem returnValue = (SLD_ABAPSystem)this.getAssociatedInstance(SLDElementNames.C_SAP_BCSystemMessageServer, SLDElementNames.C_SAP_BCSystem);
		logger.log(Level.FINE, "getABAPSystem will return value = " + returnValue, null, null);
		return returnValue;
	}

	/* (non-Javadoc)
	 * @see com.sap.sld.api.std.tech.SLD_ApplicationSystem#addComputerSystem(com.sap.sld.api.std.tech.SLD_ComputerSystem)
	 */
	@Override
	public void addComputerSystem(final SLD_ComputerSystem target) throws CIMException {
		logger.log(Level.DEBUG, "addComputerSystem called, target = " + target + "", null, null);
		// Both ends are saved before the association is created, because the association refers to
		// both instance names.
		this.save();
		target.save();
		this.createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCMessageServerHost, SLDElementNames.ROLE_Dependent, this.ciminstancename,
				SLDElementNames.ROLE_Antecedent, target.getInstancename()));
	}

	/**
	 * @return the associated computer system
	 * @throws CIMException
	 */
	@Override
	public SLD_ComputerSystem getComputerSystem() throws CIMException {
		logger.log(Level.FINE, "getComputerSystem called", null, null);
		SLD_ComputerSystem returnValue = (SLD_ComputerSystem) this.getAssociatedInstance(SLDElementNames.C_SAP_BCMessageServerHost,
				SLDElementNames.C_SAP_ComputerSystem);
		logger.log(Level.FINE, "getComputerSystem will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * @throws CIMException
	 */
	@Override
	public void remove() throws CIMException {
		logger.log(Level.FINE, "remove called", null, null);
		// A null association class gathers IP service ports over any association. They are removed
		// before super.remove, while this server and its associations can still be queried.
		List<SLD_IPServicePort> ports = this.getAssociatedInstances(null, SLDElementNames.C_SAP_IPServicePort);
		Iterator<SLD_IPServicePort> portsIt = ports.iterator();
		while (portsIt.hasNext()) {
			SLD_IPServicePort port = portsIt.next();
			port.remove();
		}
		super.remove();
	}

	/**
	 * @param client - SLD client.
	 * @param SAPSystemName - name of the associated ABAP System.
	 * @param HostName - hostname of the message service.
	 * @param ServiceName - Name of the ABAP message service.
	 * @return the ABAPMessageServer with the specified name or null if not existing.
	 * @throws CIMException
	 */
	public static SLD_ABAPMessageServer getABAPMessageServer (final WBEMClient client, final String SAPSystemName, final String HostName,
			final String ServiceName) throws CIMException {
		logger.log(Level.FINE, "getABAPMessageServer called, client = " + client + ", SAPSystemName = " + SAPSystemName + ", HostName = " + HostName
				+ ", ServiceName = " + ServiceName, null, null);
		// Builds the same compound Name as stored instances, from parts in getNameCompoundKeyRule
		// order; parts in another order give a name that never matches.
		final CompoundKeyRule nameCompoundKeyRule = SLD_ABAPMessageServer.getNameCompoundKeyRule();
		List<String> nameParts = new ArrayList<String>();
		nameParts.add(SAPSystemName);
		nameParts.add(HostName);
		nameParts.add(ServiceName);
		final String name = nameCompoundKeyRule.buildCompoundPropertyValue(nameParts);
		// The reference is keyed by CreationClassName and Name only, the same keys the creating
		// constructor and the compound rule fill.
		CIMReference ref = new CIMReference(null, client.getTargetNamespace(), SLDElementNames.C_SAP_BCMessageServer);
		ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING, SLDElementNames.C_SAP_BCMessageServer.toString()));
		ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, name.toString()));
		// Returns null rather than throwing when no such instance exists.
		SLD_ABAPMessageServer returnValue = client.exists(ref) ? new SLD_ABAPMessageServer(client, ref) : null;
		logger.log(Level.FINE, "getABAPMessageServer will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * @param Name - port name.
	 * @return dispatcher port.
	 * @throws CIMException
	 */
	public SLD_IPServicePort addDispatcherPort (final String Name) throws CIMException {
		logger.log(Level.DEBUG, "addDispatcherPort called, Name = " + Name, null, null);
		// Saved first because the port takes this server's Name and CreationClassName as its
		// system keys, and the association needs both instances to exist.
		this.save();
		SLD_IPServicePort dispatcherPort = new SLD_IPServicePort(this.sldclient, Name, this.getName(), this.getCreationClassName());
		dispatcherPort.save();
		this.createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCMessageServerDispatcherPort, SLDElementNames.ROLE_Antecedent, this.ciminstancename,
				SLDElementNames.ROLE_Dependent, dispatcherPort.getInstancename()));
		logger.log(Level.FINE, "addDispatcherPort will return value = " + dispatcherPort, null, null);
		return dispatcherPort;
	}

	/**
	 * @return array of URLs of the associated HTTP service ports, or null if there are none
	 * @throws CIMException
	 */
	public String[] getURLs () throws CIMException {
		logger.log(Level.FINE, "getURLs called", null, null);
		// This server plays Antecedent and the HTTP ports play Dependent in the association.
		CIMElementList<CIMReference> portRefs = this.sldclient.associatorNames(this.ciminstancename,
				SLDElementNames.C_SAP_BCMessageServerHTTPServicePort, SLDElementNames.C_SAP_HTTPServicePort, SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
		ArrayList<String> URLs = new ArrayList<String>();
		final int n = portRefs.size();
		for (int i = 0; i < n; i++) {
			final CIMReference portRef = portRefs.get(i);
			CIMInstance port = this.sldclient.getInstance(portRef, false, true, true, null);
			String URL = port.getValue(SLDElementNames.P_URL);
			// Null or empty URLs are skipped, so ports without a URL add no entry.
			if ((URL != null) && (URL.length() > 0)) {
				URLs.add(URL);
			}
		}
		// Stays null, not an empty array, when no port has a URL; callers must check for null.
		String[] returnValue = null;
		if (URLs.size() > 0) {
			returnValue = URLs.toArray(new String[URLs.size()]);
		}
		logger.log(Level.FINE, "getURLs will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * @return associated CentralService system service instance
	 * @throws CIMException
	 */
	public SLD_CentralServiceInstance getBCCentralServiceInstance () throws CIMException {
		logger.log(Level.FINE, "getBCCentralServiceInstance called", null, null);
		// The cast expects the associated central service instance to be wrapped as
		// SLD_CentralServiceInstance.
		SLD_CentralServiceInstance returnValue = (SLD_CentralServiceInstance)this.getAssociatedInstance(SLDElementNames.C_SAP_BCCentralServiceMessageServer, SLDElementNames.C_SAP_BCCentralServiceInstance);
		logger.log(Level.FINE, "getBCCentralServiceInstance will return value = " + returnValue, null, null);
		return returnValue;
	}

}
