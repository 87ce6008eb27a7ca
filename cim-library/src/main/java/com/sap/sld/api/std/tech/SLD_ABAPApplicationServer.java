/*
 * Models one ABAP application server in the landscape directory as a wrapper around a CIM instance
 * of the BCApplicationServer class. Its Name key is built by a compound key rule from the SAP
 * system name, the number and the host name, and the static lookup rebuilds that same key to find
 * an existing server. Creating, moving and removing a server also maintains its associations: to
 * the parent ABAP system, the host computer system, gateways, and IP and HTTP service ports.
 * Property accessors read and write single CIM properties and log each call and result at FINE
 * level.
 */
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
 * Application server object whose key, caption, associations and child objects follow the ABAP
 * system it belongs to.
 */
public class SLD_ABAPApplicationServer extends SLD_ApplicationSystem
{
	/**
	 * Shared by every method here; accessors log at FINE, while the add methods log their call at
	 * DEBUG.
	 */
	private final static Logger logger = Logger.getLogger(SLD_ABAPApplicationServer.class.getName());
	public SLD_ABAPApplicationServer(WBEMClient sldclient, CIMReference ref)
	{
		super(sldclient, ref);
	}
	public SLD_ABAPApplicationServer(WBEMClient sldclient, CIMObjectWithReference ref) throws CIMException
	{
		super(sldclient, ref);
	}

	protected SLD_ABAPApplicationServer(WBEMClient sldclient, ElementName cimname) throws CIMException
	{
		super(sldclient, cimname);
	}
	protected SLD_ABAPApplicationServer(WBEMClient sldclient, ElementName cimname, BaseSystem parent) throws CIMException
	{
		super(sldclient, cimname, parent);
	}
	/**
	 * Builds an unsaved server under abapsystem. It fills the three properties that the Name
	 * compound key rule reads, and it takes SAPSystemName from the parent rather than from a
	 * parameter, so the key always matches the parent system.
	 */
	protected SLD_ABAPApplicationServer(WBEMClient sldclient, SLD_ABAPSystem abapsystem, String Number, String HostName) throws CIMException
	{
		super(sldclient, SLDElementNames.C_SAP_BCApplicationServer, abapsystem);
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_BCApplicationServer.toString());
		getCIMInstance().setValue(SLDElementNames.P_SAPSystemName, abapsystem.getSAPSystemName());
		getCIMInstance().setValue(SLDElementNames.P_Number, Number);
		getCIMInstance().setValue(SLDElementNames.P_HostName, HostName);
	}


	/**
	 * Builds a new rule on each call. The part order SAPSystemName, Number, HostName must match
	 * the order of nameParts in getABAPApplicationServer, or the lookup would build a different
	 * Name from the one the instance was created with.
	 */
	private static CompoundKeyRule getNameCompoundKeyRule()
	{
		CompoundKeyRule NameCompoundKey = new CompoundKeyRule(SLDElementNames.P_Name);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_SAPSystemName);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_Number);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_HostName);
		final CompoundKeyRule returnValue = NameCompoundKey;
		return returnValue;
	}

	/**
	 * Registers the Name rule so the base class can derive the key from the three part properties.
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys)
	{
		compoundKeys.add(getNameCompoundKeyRule());
	}

	/**
	 * Caption elements run in this order: "AppServer", Number, "of", SAPSystemName, "on",
	 * HostName. For number 00 of system ABC on host h1, the parts are AppServer, 00, of, ABC, on,
	 * h1, joined as CaptionRule does it.
	 */
	@Override
	protected void defineCaptionRule(CaptionRule captionRule)
	{
		captionRule.addStringElement("AppServer");
		captionRule.addPropertyElement(SLDElementNames.P_Number);
		captionRule.addStringElement("of");
		captionRule.addPropertyElement(SLDElementNames.P_SAPSystemName);
		captionRule.addStringElement("on");
		captionRule.addPropertyElement(SLDElementNames.P_HostName);
	}

	/**
	 * Re-keys this server under newparent with a new number and host, then brings dependent
	 * objects along. Gateways and service ports are only touched when the host name actually
	 * changes.
	 */
	public void move(SLD_ABAPSystem newparent, String Number, String HostName) throws CIMException
	{
		// Read before anything is changed, so the comparisons below use the host from before the
		// move.
		String oldHostName = getHostName();
		// The new object carries the target key values (parent system name, Number, HostName) that
		// rename applies to this server.
		SLD_ABAPApplicationServer newappserver = new SLD_ABAPApplicationServer(sldclient, newparent, Number, HostName);
		rename(newappserver);
		moveComputerSystem(HostName);
		// The system instance, if any, keeps its own instance number and only follows the new
		// system name and host.
		SLD_ApplicationSystemInstance asi = getApplicationSystemInstance();
		if (asi != null)
		{
			asi.move(this, newparent.getSAPSystemName(), HostName, asi.getInstanceNumber());
		}
		// Same host: nothing else refers to a changed host name, so gateways and ports are left as
		// they are. A null old host name would throw here.
		if (oldHostName.equals(HostName))
		{
			return;
		}
		// Every gateway is re-attached to this server with its message port unchanged. Only
		// gateways that sat on the old host switch to the new host; for example, with the old host
		// h1 and the new host h2, a gateway on h1 moves to h2 and one on h3 stays on h3.
		Iterator<SLD_Gateway> iter = getGateways().iterator();
		while (iter.hasNext())
		{
			SLD_Gateway gateway = iter.next();
			if (oldHostName.equals(gateway.getHostName()))
			{
				gateway.move(this, HostName, gateway.getMessagePort());
			}
			else
			{
				gateway.move(this, gateway.getHostName(), gateway.getMessagePort());
			}
		}
		// IP ports reached through the hosted-service-port association are updated only if they
		// were on the old host. Their caption is reset to their name and each one is saved
		// individually.
		List<SLD_IPServicePort> ports = this.<SLD_IPServicePort>getAssociatedInstances(SLDElementNames.C_SAP_HostedServicePort, SLDElementNames.C_SAP_IPServicePort);
		for (SLD_IPServicePort servicePort : ports)
		{
			if (oldHostName.equals(servicePort.getHostName()))
			{
				servicePort.setHostName(HostName);
				servicePort.setCaption(servicePort.getName());
				servicePort.save();
			}
		}
		// HTTP ports are handled the same way, through the same association but with the HTTP
		// service port class.
		List<SLD_HTTPServicePort> httpports = this.<SLD_HTTPServicePort>getAssociatedInstances(SLDElementNames.C_SAP_HostedServicePort, SLDElementNames.C_SAP_HTTPServicePort);
		for (SLD_HTTPServicePort servicePort : httpports)
		{
			if (oldHostName.equals(servicePort.getHostName()))
			{
				servicePort.setHostName(HostName);
				servicePort.setCaption(servicePort.getName());
				servicePort.save();
			}
		}
	}

	/**
	 * Returns the stored Name property, that is, the compound key value, not the caption.
	 */
	@Override
	public String getName() throws CIMException
	{
		logger.log(Level.FINE, "getName called", null, null);
	    final String returnValue = getProperty(SLDElementNames.P_Name);
		logger.log(Level.FINE, "getName will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}
	public String getHostName() throws CIMException
	{
		logger.log(Level.FINE, "getHostName called", null, null);
	    final String returnValue = getProperty(SLDElementNames.P_HostName);
		logger.log(Level.FINE, "getHostName will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}
	public void setHostName(String value) throws CIMException
	{
		logger.log(Level.FINE, "setHostName called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_HostName, value);
	}
	public String getNumber() throws CIMException
	{
		logger.log(Level.FINE, "getNumber called", null, null);
	    final String returnValue = getProperty(SLDElementNames.P_Number);
		logger.log(Level.FINE, "getNumber will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}
	public void setNumber(String value) throws CIMException
	{
		logger.log(Level.FINE, "setNumber called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_Number, value);
	}
	public String getSAPSystemName() throws CIMException
	{
		logger.log(Level.FINE, "getSAPSystemName called", null, null);
	    final String returnValue = getProperty(SLDElementNames.P_SAPSystemName);
		logger.log(Level.FINE, "getSAPSystemName will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}
	public void setSAPSystemName(String value) throws CIMException
	{
		logger.log(Level.FINE, "setSAPSystemName called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_SAPSystemName, value);
	}
	public String getAvailabilityMonitoringPolicy() throws CIMException
	{
		logger.log(Level.FINE, "getAvailabilityMonitoringPolicy called", null, null);
	    final String returnValue = getProperty(SLDElementNames.P_AvailabilityMonitoringPolicy);
		logger.log(Level.FINE, "getAvailabilityMonitoringPolicy will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}
	public void setAvailabilityMonitoringPolicy(String value) throws CIMException
	{
		logger.log(Level.FINE, "setAvailabilityMonitoringPolicy called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_AvailabilityMonitoringPolicy, value);
	}

	public String getInstanceProfileName() throws CIMException
	{
		logger.log(Level.FINE, "getInstanceProfileName called", null, null);
	    final String returnValue = getProperty(SLDElementNames.P_InstanceProfileName);
		logger.log(Level.FINE, "getInstanceProfileName will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}
	public void setInstanceProfileName(String value) throws CIMException
	{
		logger.log(Level.FINE, "setInstanceProfileName called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_InstanceProfileName, value);
	}
	public String getInstanceProfilePath() throws CIMException
	{
		logger.log(Level.FINE, "getInstanceProfilePath called", null, null);
	    final String returnValue = getProperty(SLDElementNames.P_InstanceProfilePath);
		logger.log(Level.FINE, "getInstanceProfilePath will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}
	public void setInstanceProfilePath(String value) throws CIMException
	{
		logger.log(Level.FINE, "setInstanceProfilePath called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_InstanceProfilePath, value);
	}
	public String getStartProfileName() throws CIMException
	{
		logger.log(Level.FINE, "getStartProfileName called", null, null);
	    final String returnValue = getProperty(SLDElementNames.P_StartProfileName);
		logger.log(Level.FINE, "getStartProfileName will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}
	public void setStartProfileName(String value) throws CIMException
	{
		logger.log(Level.FINE, "setStartProfileName called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_StartProfileName, value);
	}
	public String getStartProfilePath() throws CIMException
	{
		logger.log(Level.FINE, "getStartProfilePath called", null, null);
	    final String returnValue = getProperty(SLDElementNames.P_StartProfilePath);
		logger.log(Level.FINE, "getStartProfilePath will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}
	public void setStartProfilePath(String value) throws CIMException
	{
		logger.log(Level.FINE, "setStartProfilePath called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_StartProfilePath, value);
	}
	public String getHomeDirectory() throws CIMException
	{
		logger.log(Level.FINE, "getHomeDirectory called", null, null);
	    final String returnValue = getProperty(SLDElementNames.P_HomeDirectory);
		logger.log(Level.FINE, "getHomeDirectory will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}
	public void setHomeDirectory(String value) throws CIMException
	{
		logger.log(Level.FINE, "setHomeDirectory called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_HomeDirectory, value);
	}
	public String getWorkingDirectory() throws CIMException
	{
		logger.log(Level.FINE, "getWorkingDirectory called", null, null);
	    final String returnValue = getProperty(SLDElementNames.P_WorkingDirectory);
		logger.log(Level.FINE, "getWorkingDirectory will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}
	public void setWorkingDirectory(String value) throws CIMException
	{
		logger.log(Level.FINE, "setWorkingDirectory called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_WorkingDirectory, value);
	}
	public String getCompiledBits() throws CIMException
	{
		logger.log(Level.FINE, "getCompiledBits called", null, null);
	    final String returnValue = getProperty(SLDElementNames.P_CompiledBits);
		logger.log(Level.FINE, "getCompiledBits will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}
	public void setCompiledBits(String value) throws CIMException
	{
		logger.log(Level.FINE, "setCompiledBits called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_CompiledBits, value);
	}
	public String getWorkProcessMask() throws CIMException
	{
		logger.log(Level.FINE, "getWorkProcessMask called", null, null);
	    final String returnValue = getProperty(SLDElementNames.P_WorkProcessMask);
		logger.log(Level.FINE, "getWorkProcessMask will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}
	public void setWorkProcessMask(String value) throws CIMException
	{
		logger.log(Level.FINE, "setWorkProcessMask called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_WorkProcessMask, value);
	}

	/**
	 * After the base class creates the instance, this adds the system/application-server
	 * association, with this server as PartComponent and the parent system as GroupComponent. It
	 * needs parent to be set, which only the constructors that take a parent do.
	 */
	@Override
	protected void createNew() throws CIMException
	{
		super.createNew();
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCSystemApplicationServer , SLDElementNames.ROLE_PartComponent, ciminstancename, SLDElementNames.ROLE_GroupComponent, parent.getInstancename()));
	}

	/**
	 * Follows the association created in createNew back to the BCSystem end and casts it to an
	 * ABAP system.
	 */
	public SLD_ABAPSystem getABAPSystem() throws CIMException
	{
		logger.log(Level.FINE, "getABAPSystem called", null, null);
	    final SLD_ABAPSystem returnValue = (SLD_ABAPSystem)getAssociatedInstance(SLDElementNames.C_SAP_BCSystemApplicationServer, SLDElementNames.C_SAP_BCSystem);
		logger.log(Level.FINE, "getABAPSystem will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	/**
	 * Creates a gateway with empty host name and message port strings.
	 */
	@Deprecated
	public SLD_Gateway addGateway() throws CIMException
	{
		logger.log(Level.DEBUG, "addGateway called", null, null);
	    final SLD_Gateway returnValue = new SLD_Gateway(sldclient, this, "", "");
		logger.log(Level.DEBUG, "addGateway will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	/**
	 * Constructs the gateway with this server as its owner; whether it is saved depends on the
	 * gateway class.
	 */
	public SLD_Gateway addGateway(String HostName, String MessagePort) throws CIMException
	{
		logger.log(Level.DEBUG, "addGateway called", null, null);
	    final SLD_Gateway returnValue = new SLD_Gateway(sldclient, this, HostName, MessagePort);
		logger.log(Level.DEBUG, "addGateway will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	/**
	 * Gateways reached through the application-server/gateway association; move and remove both
	 * iterate this list.
	 */
	public List<SLD_Gateway> getGateways() throws CIMException
	{
		logger.log(Level.FINE, "getGateways called", null, null);
	    final List<SLD_Gateway> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_BCApplicationServerGateway, SLDElementNames.C_SAP_BCGateway);
		logger.log(Level.FINE, "getGateways will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	/**
	 * Both ends are saved first so that the association created next refers to instances that
	 * exist in the store.
	 */
	@Override
	public void addComputerSystem(SLD_ComputerSystem target) throws CIMException
	{
		logger.log(Level.DEBUG, "addComputerSystem called, target = " + String.valueOf(target) + "", null, null);
		save();
		target.save();
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCApplicationServerHost , SLDElementNames.ROLE_Dependent, ciminstancename, SLDElementNames.ROLE_Antecedent, target.getInstancename()));
	}

	@Override
	public SLD_ComputerSystem getComputerSystem() throws CIMException
	{
		logger.log(Level.FINE, "getComputerSystem called", null, null);
	    final SLD_ComputerSystem returnValue = (SLD_ComputerSystem)getAssociatedInstance(SLDElementNames.C_SAP_BCApplicationServerHost, SLDElementNames.C_SAP_ComputerSystem);
		logger.log(Level.FINE, "getComputerSystem will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	/**
	 * Removes dependents before the server itself: every gateway, then the dispatcher and HTTP
	 * ports if they are found. Only the first port matching each name prefix is removed; any other
	 * ports are left to super.remove.
	 */
	@Override
	public void remove() throws CIMException
	{
		logger.log(Level.FINE, "remove called", null, null);
		final List<SLD_Gateway> Gateways = getGateways();
		Iterator<SLD_Gateway> iter = Gateways.iterator();
		while (iter.hasNext())
		{
			SLD_Gateway child =  iter.next();
			child.remove();
		}
		SLD_IPServicePort dispatcherPort = getDispatcherPort();
		if (dispatcherPort != null)
		{
			dispatcherPort.remove();
		}
		SLD_IPServicePort httpPort = getHttpPort();
		if (httpPort != null)
		{
			httpPort.remove();
		}
		super.remove();
	}

	/**
	 * The dispatcher port is the first associated IP port whose name starts with "sapdp", so
	 * "sapdp00" would match.
	 */
	public SLD_IPServicePort getDispatcherPort() throws CIMException
	{
		return getIPServicePort("sapdp");
	}
	/**
	 * The HTTP port is the first associated IP port whose name starts with "sapht".
	 */
	public SLD_IPServicePort getHttpPort() throws CIMException
	{
		return getIPServicePort("sapht");
	}
	// Returns the first associated IP service port whose name starts with the given prefix.
	private SLD_IPServicePort getIPServicePort(String nameStart) throws CIMException
	{
		// A null association class means IP ports are collected through any association. Ports
		// with a null name are skipped, and when several names share a prefix, the list order
		// decides which one is returned. The method returns null when there is no match.
		List<SLD_IPServicePort> ports = this.<SLD_IPServicePort>getAssociatedInstances(null, SLDElementNames.C_SAP_IPServicePort);
		for(Iterator<SLD_IPServicePort> portsIt = ports.iterator(); portsIt.hasNext();)
		{
			final SLD_IPServicePort port = portsIt.next();
			final String name = port.getName();
			if (name != null && name.startsWith(nameStart))
			{
				return port;
			}
		}
		return null;
	}

	/**
	 * This server is saved first so that getName and the instance name are valid. The port is then
	 * built from Name, this server's Name and its creation class, saved, and linked with the
	 * server as Antecedent and the port as Dependent.
	 */
	public SLD_IPServicePort addDispatcherPort(String Name) throws CIMException
	{
		logger.log(Level.DEBUG, "addDispatcherPort called, Name = " + String.valueOf(Name), null, null);
		save();
	    final SLD_IPServicePort dispatcherPort = new SLD_IPServicePort(sldclient, Name, getName(), getCreationClassName());
		dispatcherPort.save();
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCApplicationServerDispatcherPort , SLDElementNames.ROLE_Antecedent, ciminstancename, SLDElementNames.ROLE_Dependent, dispatcherPort.getInstancename()));
		logger.log(Level.FINE, "addDispatcherPort will return value = " + String.valueOf(dispatcherPort), null, null);
		return dispatcherPort;
	}

	/**
	 * Looks up an existing server without creating one. The Name is rebuilt from the three
	 * arguments with the same rule and part order used on creation; for example, ABC, 00, h1 give
	 * the parts [ABC, 00, h1].
	 */
	public static SLD_ABAPApplicationServer getABAPApplicationServer(WBEMClient client, String SAPSystemName, String Number, String HostName) throws CIMException
	{
		logger.log(Level.FINE, "getABAPApplicationServer called, client = " + String.valueOf(client) + ", SAPSystemName = " + String.valueOf(SAPSystemName) + ", Number = " + String.valueOf(Number) + ", HostName = " + String.valueOf(HostName), null, null);
		final CompoundKeyRule nameCompoundKeyRule = getNameCompoundKeyRule();
		List<String> nameParts = new ArrayList<String>();
		nameParts.add(SAPSystemName);
		nameParts.add(Number);
		nameParts.add(HostName);
		final String name = nameCompoundKeyRule.buildCompoundPropertyValue(nameParts);
		// The reference carries both keys, CreationClassName set to the server class name and the
		// compound Name, in the client's target namespace.
		final CIMReference ref = new CIMReference(null, client.getTargetNamespace(), SLDElementNames.C_SAP_BCApplicationServer);
		ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING, SLDElementNames.C_SAP_BCApplicationServer.toString()));
		ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, name.toString()));
		// Returns null when the store has no instance with these keys, rather than an object for a
		// server that does not exist.
		final SLD_ABAPApplicationServer returnValue = client.exists(ref) ? new SLD_ABAPApplicationServer(client, ref) : null ;
		logger.log(Level.FINE, "getABAPApplicationServer will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	/**
	 * Collects the URL property of each HTTP service port linked by the application-server HTTP
	 * port association, with this server as Antecedent.
	 */
	public String[] getURLs() throws CIMException
	{
		logger.log(Level.FINE, "getURLs called", null, null);
		CIMElementList<CIMReference> portRefs = sldclient.associatorNames( ciminstancename, SLDElementNames.C_SAP_BCApplicationServerHTTPServicePort, SLDElementNames.C_SAP_HTTPServicePort, SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
		ArrayList<String> URLs = new ArrayList<String>();
		for (int i = 0, n = portRefs.size(); i < n; i++)
		{
			final CIMReference portRef = portRefs.get(i);
			// Each port is fetched in full from the client in turn, so a server with n ports makes
			// n extra requests after the associator call.
			final CIMInstance port = sldclient.getInstance(portRef, false, true, true, null);
			String URL = port.getValue(SLDElementNames.P_URL);
			// Null and empty URLs are skipped; for three ports where one has a blank URL, two
			// strings are returned.
			if (URL != null && URL.length() > 0)
			{
				URLs.add(URL);
			}
		}
		// Returns null instead of an empty array when no port has a URL, so callers must check for
		// null.
		final String[] returnValue;
		if (URLs.size() > 0)
		{
			returnValue = URLs.toArray(new String[URLs.size()]);
		}
		else
		{
			returnValue = null;
		}
		logger.log(Level.FINE, "getURLs will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}
}
