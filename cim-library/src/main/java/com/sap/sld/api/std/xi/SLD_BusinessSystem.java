/*
 * Wraps one SAP_BusinessSystem CIM instance held on an SLD server reached through a WBEMClient,
 * and reads and writes its Status, Name and Roles properties through inherited property helpers.
 * Static lookups build a reference from the two keys CreationClassName and Name, and the String
 * constructor fills those same keys for a new system. Links to an ABAP client, standalone Java
 * system, J2EE cluster, XI integration server, logical business systems and HTTP service ports are
 * kept as separate association instances. Each set method saves, drops the old links and then
 * creates one new link. createNew adds a GUID instance, and remove clears GUIDs and ports before
 * deleting the system itself.
 */
package com.sap.sld.api.std.xi;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.impl.ValueLabel;
import com.sap.sld.api.std.tech.SLD_ABAPApplicationServer;
import com.sap.sld.api.std.tech.SLD_ABAPClient;
import com.sap.sld.api.std.tech.SLD_ABAPMessageServer;
import com.sap.sld.api.std.tech.SLD_ABAPSystem;
import com.sap.sld.api.std.tech.SLD_J2EESystem;
import com.sap.sld.api.std.tech.SLD_StandaloneJavaSystem;
import com.sap.sld.api.util.GUID;
import com.sap.sld.api.util.SAPModelUtil;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.tssap.dtr.client.lib.protocol.URL;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;

public class SLD_BusinessSystem extends SLD_LogicalBusinessSystem {

	private static final Logger logger = Logger.getLogger(SLD_BusinessSystem.class.getName());

	// Supported roles for this class
	public static final String Role_ApplicationSystem	= "Application System";
	/**
	 * isIntegrationServer compares each entry of the Roles array with this exact, case-sensitive
	 * string, and the integration-server group methods depend on that check.
	 */
	public static final String Role_IntegrationServer	= "Integration Server";

	// Constructors
	public SLD_BusinessSystem(WBEMClient client, CIMReference ref) {
		// Wraps an existing system known only by its reference, as getBusinessSystem does after
		// confirming that the reference exists.
		super(client, ref);
	}

	public SLD_BusinessSystem(WBEMClient client, CIMObjectWithReference instance) throws CIMException {
		super(client, instance);
	}

	protected SLD_BusinessSystem(WBEMClient client, ElementName cimClassName) throws CIMException {
		// Lets subclasses start a new instance of their own CIM class; the second form also takes
		// a parent system.
		super(client, cimClassName);
	}

	protected SLD_BusinessSystem(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException {
		super(client, cimClassName, parent);
	}

	protected SLD_BusinessSystem(WBEMClient client, String Name) throws CIMException {
		// Starts a new SAP_BusinessSystem and sets both of its key properties, the same two keys
		// that getBusinessSystem puts into a lookup reference; createBusinessSystem is the public
		// way in.
		super(client, SLDElementNames.C_SAP_BusinessSystem);
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_BusinessSystem.toString());
		getCIMInstance().setValue(SLDElementNames.P_Name, Name);
	}

	// CompoundKey
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
		// No compound key rules for this class
	}

	// Caption
	@Override
	protected void defineCaptionRule(CaptionRule captionRule) {
		// The Name property is the only element added to the caption rule.
		captionRule.addPropertyElement(SLDElementNames.P_Name);
	}

	// Status
	@Override
	public String getStatus() throws CIMException {
		logger.log(Level.FINE, "getStatus called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Status);
		logger.log(Level.FINE, "getStatus will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public List<ValueLabel> getStatusAllowedValues() throws CIMException {
		logger.log(Level.FINE, "getStatusAllowedValues called", null, null);
		// Returns the value/label pairs that the Status property allows, as reported by the
		// inherited helper.
		List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_Status);
		logger.log(Level.FINE, "getStatusAllowedValues will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public String getStatusLabel() throws CIMException {
		logger.log(Level.FINE, "getStatusLabel called", null, null);
		String returnValue = getPropertyLabel(SLDElementNames.P_Status);
		logger.log(Level.FINE, "getStatusLabel will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	@Override
	public void setStatus(String value) throws CIMException {
		logger.log(Level.FINE, "setStatus called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_Status, value);
	}

	// Name
	@Override
	public String getName() throws CIMException {
		logger.log(Level.FINE, "getName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Name);
		logger.log(Level.FINE, "getName will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	// Roles
	@Override
	public String[] getRolesArray() throws CIMException {
		logger.log(Level.FINE, "getRolesArray called", null, null);
		String[] returnValue = getPropertyArray(SLDElementNames.PA_Roles);
		logger.log(Level.FINE, "getRolesArray will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	@Override
	public void setRolesArray(String[] value) throws CIMException {
		logger.log(Level.FINE, "setRolesArray called, value = " + String.valueOf(value) + "", null, null);
		setPropertyArray(SLDElementNames.PA_Roles, value);
	}

	public static SLD_BusinessSystem getBusinessSystem(WBEMClient client, String Name) throws CIMException {
		logger.log(Level.FINE, "getBusinessSystem called, client = " + String.valueOf(client) + ", Name = " + String.valueOf(Name) + "", null, null);
		// Builds the reference in the client's target namespace with both keys; for example, Name
		// "BS1" gives CreationClassName set to the business system class name and Name set to BS1.
		CIMReference ref = new CIMReference(null, client.getTargetNamespace(), SLDElementNames.C_SAP_BusinessSystem);
		ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING, SLDElementNames.C_SAP_BusinessSystem.toString()));
		ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, Name));
		// An unknown name yields null rather than an exception, so callers must check the result
		// before use.
		SLD_BusinessSystem returnValue = client.exists(ref) ? new SLD_BusinessSystem(client, ref) : null;
		logger.log(Level.FINE, "getBusinessSystem will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public static List<SLD_BusinessSystem> getAllBusinessSystems(WBEMClient client, boolean getCIMComplete) throws CIMException {
		logger.log(Level.FINE, "getAllBusinessSystems called, client = " + String.valueOf(client) + ", getCIMComplete = " + String.valueOf(getCIMComplete) + "", null, null);
		// getCIMComplete is passed unchanged to BaseSystem.getAllInstances, which decides how much
		// of each instance is fetched.
		List<SLD_BusinessSystem> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_BusinessSystem, getCIMComplete);
		logger.log(Level.FINE, "getAllBusinessSystems will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	/**
	 * Replaces the ABAP client link. This system is saved, and every BusinessSystemViewedBCClient
	 * association with this system as SameElement is deleted. Only then, if target is not null, is
	 * the target saved and one new association created, with this system as SameElement and the
	 * client as SystemElement. Passing null therefore just clears the link.
	 */
	public void setABAPClient(SLD_ABAPClient target) throws CIMException {
		logger.log(Level.FINE, "setABAPClient called, target = " + String.valueOf(target), null, null);
		save();
		removeABAPClient();
		if(target != null) {
			// The target is saved as well, so that both instance names used in the association
			// belong to stored instances.
			target.save();
			createInstance(
				CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BusinessSystemViewedBCClient, SLDElementNames.ROLE_SameElement, ciminstancename, SLDElementNames.ROLE_SystemElement, target.getInstancename())
			);
		}
	}

	public SLD_ABAPClient getABAPClient() throws CIMException {
		logger.log(Level.FINE, "getABAPClient called", null, null);
		// Follows the BusinessSystemViewedBCClient association to an SAP_BCClient instance and
		// casts whatever getAssociatedInstance yields.
		SLD_ABAPClient returnValue = (SLD_ABAPClient) getAssociatedInstance(SLDElementNames.C_SAP_BusinessSystemViewedBCClient, SLDElementNames.C_SAP_BCClient);
		logger.log(Level.FINE, "getABAPClient will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void removeABAPClient() throws CIMException {
		logger.log(Level.FINE, "removeABAPClient called", null, null);
		// referenceNames returns the association instances in which this system plays SameElement,
		// not the clients themselves. The loop therefore deletes only the links and leaves each
		// ABAP client in place; an empty list deletes nothing.
		List<CIMReference> clientRefs = sldclient.referenceNames(ciminstancename, SLDElementNames.C_SAP_BusinessSystemViewedBCClient, SLDElementNames.ROLE_SameElement);
		for(int i=0; i<clientRefs.size(); i++) {
			CIMReference clientRef = clientRefs.get(i);
			sldclient.deleteInstance(clientRef);
		}
	}

	/**
	 * Follows the same save, remove, then link order as setABAPClient, using
	 * BusinessSystemViewedStandaloneJavaSystem.
	 */
	public void setStandaloneJavaSystem(SLD_StandaloneJavaSystem target) throws CIMException {
		logger.log(Level.FINE, "setStandaloneJavaSystem called, target = " + String.valueOf(target), null, null);
		save();
		removeStandaloneJavaSystem();
		if(target != null) {
			target.save();
			createInstance(
				CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BusinessSystemViewedStandaloneJavaSystem, SLDElementNames.ROLE_SameElement, ciminstancename, SLDElementNames.ROLE_SystemElement, target.getInstancename())
			);
		}
	}

	public SLD_StandaloneJavaSystem getStandaloneJavaSystem() throws CIMException {
		logger.log(Level.FINE, "getStandaloneJavaSystem called", null, null);
		SLD_StandaloneJavaSystem returnValue = (SLD_StandaloneJavaSystem) getAssociatedInstance(SLDElementNames.C_SAP_BusinessSystemViewedStandaloneJavaSystem, SLDElementNames.C_SAP_StandaloneJavaSystem);
		logger.log(Level.FINE, "getStandaloneJavaSystem will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void removeStandaloneJavaSystem() throws CIMException {
		logger.log(Level.FINE, "removeStandaloneJavaSystem called", null, null);
		// As in removeABAPClient, only the association instances are deleted, and the standalone
		// Java system itself stays.
		List<CIMReference> sjSystemRefs = sldclient.referenceNames(ciminstancename, SLDElementNames.C_SAP_BusinessSystemViewedStandaloneJavaSystem, SLDElementNames.ROLE_SameElement);
		for(int i=0; i<sjSystemRefs.size(); i++) {
			CIMReference sjSystemRef = sjSystemRefs.get(i);
			sldclient.deleteInstance(sjSystemRef);
		}
	}

	/**
	 * Follows the same save, remove, then link order as setABAPClient, using
	 * BusinessSystemViewedJ2EEEngineCluster; getJ2EESystem reads the link back as an
	 * SAP_J2EEEngineCluster.
	 */
	public void setJ2EESystem(SLD_J2EESystem target) throws CIMException {
		logger.log(Level.FINE, "setJ2EESystem called, target = " + String.valueOf(target), null, null);
		save();
		removeJ2EESystem();
		if(target != null) {
			target.save();
			createInstance(
				CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BusinessSystemViewedJ2EEEngineCluster, SLDElementNames.ROLE_SameElement, ciminstancename, SLDElementNames.ROLE_SystemElement, target.getInstancename())
			);
		}
	}

	public SLD_J2EESystem getJ2EESystem() throws CIMException {
		logger.log(Level.FINE, "getJ2EESystem called", null, null);
		SLD_J2EESystem returnValue = (SLD_J2EESystem) getAssociatedInstance(SLDElementNames.C_SAP_BusinessSystemViewedJ2EEEngineCluster, SLDElementNames.C_SAP_J2EEEngineCluster);
		logger.log(Level.FINE, "getJ2EESystem will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void removeJ2EESystem() throws CIMException {
		logger.log(Level.FINE, "removeJ2EESystem called", null, null);
		// Deletes only the cluster links, not the cluster.
		List<CIMReference> j2eeSystemRefs = sldclient.referenceNames(ciminstancename, SLDElementNames.C_SAP_BusinessSystemViewedJ2EEEngineCluster, SLDElementNames.ROLE_SameElement);
		for(int i=0; i<j2eeSystemRefs.size(); i++) {
			CIMReference j2eeSystemRef = j2eeSystemRefs.get(i);
			sldclient.deleteInstance(j2eeSystemRef);
		}
	}

	public List<SLD_LogicalBusinessSystem> getLogicalBusinessSystems() throws CIMException {
		logger.log(Level.FINE, "getLogicalBusinessSystems called", null, null);
		// Lists the logical business systems reached through the BusinessSystemExchangeServer
		// association; the integration-server group methods update each of them.
		List<SLD_LogicalBusinessSystem> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_BusinessSystemExchangeServer,SLDElementNames.C_SAP_LogicalBusinessSystem);
		logger.log(Level.FINE, "getLogicalBusinessSystems will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	/**
	 * Returns true as soon as one role equals Role_IntegrationServer exactly. A null roles array
	 * or no match gives false; for example, roles {"Application System"} gives false.
	 */
	public boolean isIntegrationServer() throws CIMException {
		String[] roles = getRolesArray();
		if(roles != null) {
			for(int i=0; i<roles.length; i++) {
				String role = roles[i];
				if(Role_IntegrationServer.equals(role)) return true;
			}
		}
		return false;
	}

	public String getIntegrationServerURL() throws CIMException {
		logger.log(Level.FINE, "getIntegrationServerURL called", null, null);
		// Only ports linked through ExchangeServerHTTPServicePort with this system as Antecedent
		// count here; the port written by setURL uses a different association and is not found.
		CIMElementList<CIMReference> portRefs = sldclient.associatorNames(
			ciminstancename,
			SLDElementNames.C_SAP_ExchangeServerHTTPServicePort,
			SLDElementNames.C_SAP_HTTPServicePort,
			SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent
		);
		String returnValue = null;
		// When several ports are linked, only the first one in the returned list is read; with
		// none, the result stays null.
		if (portRefs.size() > 0) {
			CIMReference portRef = portRefs.get(0);
			CIMInstance port =  sldclient.getInstance(portRef, false, true, true, null);
			returnValue = port.getValue(SLDElementNames.P_URL);
		}
		logger.log(Level.FINE, "getIntegrationServerURL will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	/**
	 * Updates the URL of the existing integration-server port, or creates a port and its links
	 * when there is none. A new port is scoped either to the first message server of the ABAP
	 * system behind this system's ABAP client, or, when there is no ABAP client, to this business
	 * system itself. An ABAP client without a reachable message server throws CIMException before
	 * anything is created.
	 */
	public void setIntegrationServerURL(String url) throws CIMException {
		logger.log(Level.FINE, "setIntegrationServerURL called, url = " + String.valueOf(url), null, null);
		// Check for existing association
		CIMElementList<CIMReference> portRefs = sldclient.associatorNames(
			ciminstancename,
			SLDElementNames.C_SAP_ExchangeServerHTTPServicePort,
			SLDElementNames.C_SAP_HTTPServicePort,
			SLDElementNames.ROLE_Antecedent,
			SLDElementNames.ROLE_Dependent
		);
		SLD_ABAPMessageServer messageServer = null;
		if (portRefs.size() > 0) {
			CIMReference portRef = portRefs.get(0);
			CIMInstance port =  sldclient.getInstance(portRef, false, true, true, null);
			// The fetched instance is not changed in place; the new URL goes into the object from
			// getWritable(), which modifyInstance then sends for the same reference.
			CIMInstance writablePort = (CIMInstance) port.getWritable();
			writablePort.setValue(SLDElementNames.P_URL, url);
			sldclient.modifyInstance(portRef, writablePort, true, null);
		} else {
			String systemCCE;
			String systemName;
			// The ABAP client decides which system owns the port. On the no-client branch,
			// messageServer stays null, and that later skips the message-server association.
			SLD_ABAPClient client = getABAPClient();
			if (client!=null) {
				SLD_ABAPSystem system = client.getABAPSystem();
				if (system != null) {
					List<SLD_ABAPMessageServer> messageServers = system.getMessageServers();
					if (messageServers != null && messageServers.size() > 0) {
						messageServer = messageServers.get(0);
					}
				}
				// This check also covers a client whose ABAP system is missing, because
				// messageServer is only assigned when a system with at least one message server is
				// found.
				if (messageServer == null) {
					throw new CIMException("Cannot set IntegrationServerURL: no message server defined",null);
				}
				systemCCE = SLDElementNames.C_SAP_BCMessageServer.toString();
				systemName = messageServer.getName();
			} else {
				systemCCE = SLDElementNames.C_SAP_BusinessSystem.toString();
				systemName = this.getName();
			}
			// define Port 
			CIMClass portClass = sldclient.getClass(SLDElementNames.C_SAP_HTTPServicePort, false, true, true, null);
			CIMInstance port = portClass.createInstanceTemplate(false,true,null);
			port.setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_HTTPServicePort.toString());
			// For a system named BS1, the port is named Pipeline_Integration_Server_BS1 and
			// captioned "Pipeline of BS1", cut by truncateCaption when too long.
			port.setValue(SLDElementNames.P_Name, "Pipeline_Integration_Server_" + getName());
			port.setValue(SLDElementNames.P_SystemCreationClassName, systemCCE);
			port.setValue(SLDElementNames.P_SystemName, systemName);
			port.setValue(SLDElementNames.P_URL, url);
			port.setValue(SLDElementNames.P_Caption, BaseSystem.truncateCaption("Pipeline of " + getName()));
			// The returned reference is the Dependent end of both associations created below, so
			// the port must exist before they are built.
			CIMReference portRef = createInstance(port);
			// define association from exchange server to port
			createInstance(CIM_Util.buildAssociationInstance(
				SLDElementNames.C_SAP_ExchangeServerHTTPServicePort,
				SLDElementNames.ROLE_Antecedent,
				ciminstancename,
				SLDElementNames.ROLE_Dependent,
				portRef)
			);
			// define associations from message server to port
			if (messageServer != null) {
				// Created only on the message-server branch, so the port is also linked from the
				// message server it is scoped to.
				createInstance(CIM_Util.buildAssociationInstance(
					SLDElementNames.C_SAP_BCMessageServerHTTPServicePort,
					SLDElementNames.ROLE_Antecedent,
					messageServer.getInstancename(),
					SLDElementNames.ROLE_Dependent,
					portRef)
				);
			}
		}
	}

	/**
	 * Deletes every port linked through ExchangeServerHTTPServicePort, not just the first one that
	 * getIntegrationServerURL reads. Each port goes through deleteInstanceWithReferences rather
	 * than the plain deleteInstance used by the remove methods for linked systems.
	 */
	public void removeIntegrationServerURL() throws CIMException {
		logger.log(Level.FINE, "removeIntegrationServerURL called", null, null);
		// get port
		CIMElementList<CIMReference> portRefs = sldclient.associatorNames(
			ciminstancename,
			SLDElementNames.C_SAP_ExchangeServerHTTPServicePort,
			SLDElementNames.C_SAP_HTTPServicePort,
			SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent
		);		
		if(portRefs.size() > 0) {
			for(int i=0; i<portRefs.size(); i++) {
				CIMReference portRef = portRefs.get(i);
				sldclient.deleteInstanceWithReferences(portRef);
			}
		}
	}

	/**
	 * Builds the wrapper through the String constructor, which fills both keys; the GUID for the
	 * system is created in createNew.
	 */
	public static SLD_BusinessSystem createBusinessSystem(WBEMClient client, String Name) throws CIMException {
		logger.log(Level.FINE, "createBusinessSystem called, client = " + String.valueOf(client) + ", Name = " + String.valueOf(Name), null, null);
		SLD_BusinessSystem returnValue = new SLD_BusinessSystem(client, Name);
		logger.log(Level.FINE, "createBusinessSystem will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	/**
	 * Each call creates one new GlobalUniqueID instance and one BusinessSystemGuid link, with this
	 * system as SystemElement and the GUID as SameElement. The GUID's Name is a freshly generated
	 * GUID string, and its caption is "GUID for " plus the system name, truncated.
	 */
	@Override
	protected void createNew() throws CIMException {
		// first, do nothing else than creating myself to not produce dangling references
		super.createNew();

		// create guid, define caption from name
		CIMInstance guid = new CIMInstance(SLDElementNames.C_SAP_GlobalUniqueID);
		guid.setBaseProperty(new CIMProperty(SLDElementNames.P_Name, CIMType.STRING, new GUID().toString()));
		guid.setBaseProperty(new CIMProperty(
			SLDElementNames.P_Caption,
			CIMType.STRING,
			BaseSystem.truncateCaption("GUID for " + getName())
		));

		// save guid
		CIMReference guidRef = createInstance(guid);

		// create association
		createInstance(CIM_Util.buildAssociationInstance(
			SLDElementNames.C_SAP_BusinessSystemGuid,
			SLDElementNames.ROLE_SystemElement,
			ciminstancename,
			SLDElementNames.ROLE_SameElement,
			guidRef));
	}

	/**
	 * Deletes in a fixed order: GUIDs with their references, then port links, then ports left
	 * without references, and only at the end the system itself through super.remove(). This way
	 * the system's own links are gone before the system is deleted.
	 */
	@Override
	public void remove() throws CIMException {
		logger.log(Level.FINE, "remove called", null, null);

		// Remove all guids and their associations
		List<CIMReference> guidRefs = sldclient.associatorNames(
			ciminstancename,
			SLDElementNames.C_SAP_BusinessSystemGuid,
			SLDElementNames.C_SAP_GlobalUniqueID,
			SLDElementNames.ROLE_SystemElement,
			SLDElementNames.ROLE_SameElement
		);
		Iterator<CIMReference> guidRefsIt = guidRefs.iterator();
			while(guidRefsIt.hasNext()){
				CIMReference guidRef = guidRefsIt.next();
				sldclient.deleteInstanceWithReferences(guidRef);
			}

		// Remove all ports. don't do it recursively to avoid that the port
		// of an integration server is removed.
		CIMElementList<CIMReference> portAssocs = sldclient.referenceNamesFilteredByAssociators(
			ciminstancename,
			null,
			SLDElementNames.C_SAP_HTTPServicePort,
			SLDElementNames.ROLE_Antecedent,
			SLDElementNames.ROLE_Dependent
		);
		// Port references must be collected before the associations are deleted below, because
		// once the links are gone this associatorNames call would no longer find the ports. The
		// null association class matches links of any class that have an HTTPServicePort at the
		// Dependent end.
		CIMElementList<CIMReference> portRefs = sldclient.associatorNames(
			ciminstancename,
			null,
			SLDElementNames.C_SAP_HTTPServicePort,
			SLDElementNames.ROLE_Antecedent,
			SLDElementNames.ROLE_Dependent
		);
		Iterator<CIMReference> portAssocsIt = portAssocs.iterator();
		while(portAssocsIt.hasNext()) {
			CIMReference assoc = portAssocsIt.next();
			sldclient.deleteInstance(assoc);
		}
		Iterator<CIMReference> portRefsIt = portRefs.iterator();
		while(portRefsIt.hasNext()) {
			CIMReference portRef = portRefsIt.next();
			// A port is deleted only when nothing references it any more, so a port still linked
			// from a message server, as setIntegrationServerURL creates, keeps existing.
			if(sldclient.referenceCount(portRef)==0) sldclient.deleteInstance(portRef);
		}

		// finally remove myself
		super.remove();
	}

	/**
	 * Follows the same save, remove, then link order as setABAPClient, using
	 * XIIntegrationServerLogicalIdentity; unlike the other methods, it logs the call at DEBUG
	 * level.
	 */
	public void setXIIntegrationServer(SLD_XIIntegrationServer target) throws CIMException {
		logger.log(Level.DEBUG, "setXIIntegrationServer called, target = " + String.valueOf(target), null, null);
		save();
		removeXIIntegrationServer();
		if(target != null) {
			target.save();
			createInstance(
					CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_XIIntegrationServerLogicalIdentity, SLDElementNames.ROLE_SameElement, ciminstancename, SLDElementNames.ROLE_SystemElement, target.getInstancename())
			);
		}
	}

	public SLD_XIIntegrationServer getXIIntegrationServer() throws CIMException {
		logger.log(Level.FINE, "getXIIntegrationServer called", null, null);
		SLD_XIIntegrationServer returnValue = (SLD_XIIntegrationServer) getAssociatedInstance(SLDElementNames.C_SAP_XIIntegrationServerLogicalIdentity, SLDElementNames.C_SAP_XIIntegrationServer);
		logger.log(Level.FINE, "getXIIntegrationServer will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void removeXIIntegrationServer() throws CIMException {
		logger.log(Level.FINE, "removeXIIntegrationServer called", null, null);
		List<CIMReference> xiIntegrationServerRefs = sldclient.referenceNames(ciminstancename, SLDElementNames.C_SAP_XIIntegrationServerLogicalIdentity, SLDElementNames.ROLE_SameElement);
		for(int i=0; i<xiIntegrationServerRefs.size(); i++) {
			CIMReference xiIntegrationServerRef = xiIntegrationServerRefs.get(i);
			sldclient.deleteInstance(xiIntegrationServerRef);
		}
	}

	/**
	 * Returns true only when no XI integration server is linked yet but one already exists for the
	 * central ABAP application server's instance number and normalized host name. Any missing step
	 * in the chain of ABAP client, ABAP system and central server gives false.
	 */
	public boolean needsXIIntegrationServerFix() throws CIMException {
		logger.log(Level.FINE, "needsXIIntegrationServerFix called", null, null);
		boolean returnValue = false;
		if(getXIIntegrationServer() == null) {
			// derive instance number and hostname from application server
			SLD_ABAPClient abapClient = getABAPClient();
			if(abapClient != null) {
				SLD_ABAPSystem abapSystem = abapClient.getABAPSystem();
				if(abapSystem != null) {
					SLD_ABAPApplicationServer centralAppServer = abapSystem.getCentralABAPApplicationServer();
					if(centralAppServer != null) {
						String InstNumber = centralAppServer.getNumber();
						String HostName = SAPModelUtil.normalizeHostname(centralAppServer.getHostName());
						// These are the same number and normalized host name that
						// createXIIntegrationServerFix passes when it creates the server.
						if(SLD_XIIntegrationServer.getXIIntegrationServer(sldclient, InstNumber, HostName) != null) {
							// integration server exists but is not connected
							returnValue = true;
						}
					}
				}
			}
		}
		logger.log(Level.FINE, "needsXIIntegrationServerFix will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	/**
	 * Walks the same chain as needsXIIntegrationServerFix. If every step exists and no XI
	 * integration server is linked, it creates one from the central server's number and normalized
	 * host name; any missing step makes the call do nothing.
	 */
	public void createXIIntegrationServerFix() throws CIMException {
		logger.log(Level.FINE, "createXIIntegrationServerFix called", null, null);
		if(getXIIntegrationServer() == null) {
			SLD_ABAPClient abapClient = getABAPClient();
			if(abapClient != null) {
				SLD_ABAPSystem abapSystem = abapClient.getABAPSystem();
				if(abapSystem != null) {
					SLD_ABAPApplicationServer centralAppServer = abapSystem.getCentralABAPApplicationServer();
					if(centralAppServer != null) {
						String InstNumber = centralAppServer.getNumber();
						String HostName = SAPModelUtil.normalizeHostname(centralAppServer.getHostName());
						SLD_XIIntegrationServer xiIntegrationServer = SLD_XIIntegrationServer.createXIIntegrationServer(sldclient, InstNumber, HostName);
						// The new server is linked both to this business system and, as an XI
						// subsystem, to the ABAP system.
						setXIIntegrationServer(xiIntegrationServer);
						abapSystem.addXISubSystem(xiIntegrationServer);
					}
				}
			}
		}
	}

	/**
	 * Sets this system's own group first and then checks isIntegrationServer. A system without the
	 * Integration Server role changes only itself, and an empty list of logical systems changes
	 * nothing further.
	 */
	public void setBusinessSystemGroupForIntegrationServer(SLD_BusinessSystemGroup businessSystemGroup) throws CIMException {
		logger.log(Level.FINE, "setBusinessSystemGroupForIntegrationServer called", null, null);
		setBusinessSystemGroup(businessSystemGroup);
		// if this is an integration server, we need to propagate the BSG to
		// the pipelines.
		if(isIntegrationServer()) {
			List<SLD_LogicalBusinessSystem> systemsToUpdate = getLogicalBusinessSystems();
			for(int i=0; i<systemsToUpdate.size(); i++) {
				SLD_LogicalBusinessSystem systemToUpdate = systemsToUpdate.get(i);
				systemToUpdate.setBusinessSystemGroup(businessSystemGroup);
			}
		}
	}

	/**
	 * Mirrors setBusinessSystemGroupForIntegrationServer: it removes this system's group and, for
	 * an integration server, the group of each linked logical business system.
	 */
	public void removeBusinessSystemGroupForIntegrationServer() throws CIMException {
		logger.log(Level.FINE, "removeBusinessSystemGroupForIntegrationServer called", null, null);
		removeBusinessSystemGroup();
		if(isIntegrationServer()) {
			List<SLD_LogicalBusinessSystem> systemsToUpdate = getLogicalBusinessSystems();
			for(int i=0; i<systemsToUpdate.size(); i++) {
				SLD_LogicalBusinessSystem systemToUpdate = systemsToUpdate.get(i);
				systemToUpdate.removeBusinessSystemGroup();
			}
		}
	}

	/**
	 * Reads the port linked through BusinessSystemHTTPServicePort, the association that setURL
	 * maintains; only the first port counts.
	 */
	public String getURL() throws CIMException {
		logger.log(Level.FINE, "getURL called", null, null);
		CIMElementList<CIMReference> portRefs = sldclient.associatorNames(
			ciminstancename,
			SLDElementNames.C_SAP_BusinessSystemHTTPServicePort,
			SLDElementNames.C_SAP_HTTPServicePort,
			SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent
		);
		String returnValue = null;
		if (portRefs.size() > 0) {
			CIMReference portRef = portRefs.get(0);
			CIMInstance port =  sldclient.getInstance(portRef, false, true, true, null);
			returnValue = port.getValue(SLDElementNames.P_URL);
			// A port that holds only SecureURL still yields a value; if both properties are null,
			// the result is null.
			if(returnValue == null)
				returnValue = port.getValue(SLDElementNames.P_SecureURL);
		}
		logger.log(Level.FINE, "getURL will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	/**
	 * Writes one configuration port per business system. Its keys are the fixed Name
	 * BusinessSystemConfiguration plus this system's class and name, so a second call finds the
	 * same reference and modifies the port instead of creating another. The association is then
	 * created or updated in the same way.
	 */
	public void setURL(String URL) throws CIMException {
		logger.log(Level.FINE, "setURL called, URL = " + URL, null, null);


		boolean isHttps;
		try {
			isHttps = new URL(URL).getProtocol().equalsIgnoreCase("https");
		} catch (MalformedURLException e) {
			isHttps = false;
		}
		CIMClass clsHTTPServicePort = WBEMClientUtil.getClassComplete(sldclient, SLDElementNames.C_SAP_HTTPServicePort);
		CIMInstance instHTTPServicePort = clsHTTPServicePort.createInstanceTemplateComplete();
		instHTTPServicePort.setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_HTTPServicePort.toString());
		instHTTPServicePort.setValue(SLDElementNames.P_Name, "BusinessSystemConfiguration");
		// The class name comes from this instance's reference, so a subclass instance scopes the
		// port under its own class.
		instHTTPServicePort.setValue(SLDElementNames.P_SystemCreationClassName, ciminstancename.getClassName().toString());
		instHTTPServicePort.setValue(SLDElementNames.P_SystemName, getName());
		// For a system named BS1, the caption reads "BusinessSystemConfiguration for BS1".
		String caption = instHTTPServicePort.getValue(SLDElementNames.P_Name) + " for " + instHTTPServicePort.getValue(SLDElementNames.P_SystemName);
		instHTTPServicePort.setValue(SLDElementNames.P_Caption, caption);
		// An https address is stored in both SecureURL and URL, and an http one in URL only;
		// getURL reads URL first, so it returns the same string either way.
		if(isHttps) {
			instHTTPServicePort.setValue(SLDElementNames.P_SecureURL, URL);
			instHTTPServicePort.setValue(SLDElementNames.P_URL, URL);
		}
		else
			instHTTPServicePort.setValue(SLDElementNames.P_URL, URL);
		// The reference is derived from the key properties just set, which is why existence can be
		// checked before anything is created.
		CIMReference refHTTPServicePort = instHTTPServicePort.buildInstanceReference(clsHTTPServicePort);
		if(sldclient.exists(refHTTPServicePort))
			sldclient.modifyInstance(refHTTPServicePort, instHTTPServicePort, false, null);
		else
			refHTTPServicePort = createInstance(instHTTPServicePort);

		CIMClass clsAssoc = WBEMClientUtil.getClassComplete(sldclient, SLDElementNames.C_SAP_BusinessSystemHTTPServicePort);
		CIMInstance instAssoc = clsAssoc.createInstanceTemplateComplete();
		instAssoc.setReference(SLDElementNames.ROLE_Antecedent, ciminstancename);
		instAssoc.setReference(SLDElementNames.ROLE_Dependent, refHTTPServicePort);
		// UseSecureURL is stored on the link, as the string true or false, and not on the port.
		instAssoc.setValue(SLDElementNames.P_UseSecureURL, isHttps ? "true" : "false");
		if(!sldclient.exists(instAssoc.buildInstanceReference(clsAssoc))) {
			createInstance(instAssoc);
		} else {
			sldclient.modifyInstance(instAssoc.buildInstanceReference(clsAssoc), instAssoc, false, null);
		}
	}

	/**
	 * For each BusinessSystemHTTPServicePort link where this system is Antecedent, the port at the
	 * Dependent end is deleted with its references only if exactly one business system is linked
	 * to it. For any other count, nothing is deleted for that port, neither the port nor the link.
	 */
	public void removeURL() throws CIMException {
		logger.log(Level.FINE, "removeURL called", null, null);
		CIMElementList<CIMReference> refAssocs = sldclient.referenceNames(
			ciminstancename,
			SLDElementNames.C_SAP_BusinessSystemHTTPServicePort,
			SLDElementNames.ROLE_Antecedent);
		for(int i=0; i < refAssocs.size();i++) {
			CIMReference refAssoc = refAssocs.get(i);
			// A link without a Dependent reference is skipped.
			CIMReference refPort = refAssoc.getReference(SLDElementNames.ROLE_Dependent);
			if(refPort != null) {
				CIMElementList<CIMReference> refSystems = sldclient.associatorNames(
					refPort,
					SLDElementNames.C_SAP_BusinessSystemHTTPServicePort, 
					SLDElementNames.C_SAP_BusinessSystem,
					SLDElementNames.ROLE_Dependent,
					SLDElementNames.ROLE_Antecedent
				);
				if(refSystems.size() == 1)
					sldclient.deleteInstanceWithReferences(refPort);
			}
		}
	}

}
