/*
 * Wraps one CIM instance of class C_SAP_IPServicePort and exposes its properties as typed getters
 * and setters, each of which logs at FINE level and delegates to the property access inherited
 * from BaseSystem, keyed by SLDElementNames constants. New ports come from the static
 * createIPServicePort, which uses a protected constructor to fix the creation class and the three
 * identifying values Name, SystemName and SystemCreationClassName. Those three have getters but no
 * setters here, so they are written only at construction. The caption shows Name alone, no
 * compound key rules are added, and move has an empty body.
 */
package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.impl.ValueLabel;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

public class SLD_IPServicePort extends BaseSystem
{

	/*---------------------------------------------
	 * class variables
	*---------------------------------------------*/

	private final static Logger logger = Logger.getLogger(SLD_IPServicePort.class.getName()); 

	/*---------------------------------------------
	 * constructors
	*---------------------------------------------*/

	public SLD_IPServicePort(WBEMClient sldclient, CIMReference objref)
	{
		// Wraps an existing instance by reference. Unlike the other constructors it declares no
		// CIMException, so callers need no handler for this path.
		super(sldclient, objref);
	}
	
	public SLD_IPServicePort(WBEMClient sldclient, CIMObjectWithReference cimob) throws CIMException
	{
		// Builds the wrapper from an object that already carries both its reference and its data.
		super(sldclient, cimob);
	}

	protected SLD_IPServicePort(WBEMClient sldclient, ElementName classname) throws CIMException
	{
		// Protected so that only this class, subclasses or the package can choose an arbitrary CIM
		// class name; the public factory always uses C_SAP_IPServicePort.
		super(sldclient, classname);
	}

	protected SLD_IPServicePort(WBEMClient sldclient, ElementName classname, BaseSystem parent) throws CIMException
	{
		// Same as the class-name constructor, plus a parent BaseSystem handed to the superclass.
		super(sldclient, classname, parent);
	}

	protected SLD_IPServicePort(WBEMClient sldclient, String Name, String SystemName, String SystemCreationClassName) throws CIMException
	{
		// The class is fixed here rather than taken from the caller, so every port built through
		// the factory has the same CIM class.
		super(sldclient, SLDElementNames.C_SAP_IPServicePort);
		// CreationClassName is the string form of the same ElementName passed to super, so the
		// stored class name always matches the class the instance was created with.
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_IPServicePort.toString());

		// Name, SystemName and SystemCreationClassName have no setters in this class, so these
		// three assignments are the only place here where they are written.
		getCIMInstance().setValue(SLDElementNames.P_Name, Name);
		getCIMInstance().setValue(SLDElementNames.P_SystemName, SystemName);
		getCIMInstance().setValue(SLDElementNames.P_SystemCreationClassName, SystemCreationClassName);
	}

	/*---------------------------------------------
	 * WBEMInstance methods
	*---------------------------------------------*/

	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> rule_list)
	{
		// does nothing
	}

	/**
	 * The caption is built from Name alone, so two ports with the same Name on different systems
	 * show the same caption.
	 */
	@Override
	protected void defineCaptionRule(CaptionRule rule)
	{
		rule.addPropertyElement(SLDElementNames.P_Name);
	}

	/*---------------------------------------------
	 * property getter & setter methods
	*---------------------------------------------*/


	public java.util.Date getInstallDate() throws CIMException
	{
		// Each accessor logs once on entry and once with the result; the two null arguments are
		// passed to every log call in this class.
		logger.log(Level.FINE, "getInstallDate called", null, null);
		String sValue = getProperty(SLDElementNames.P_InstallDate);
		// The property is stored as a string and parsed into a java.util.Date on every read, so
		// the returned Date is a new parse of the stored text each time.
		java.util.Date returnValue = CIM_Util.parseCIMDateTime(sValue);
		logger.log(Level.FINE, "getInstallDate will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public void setInstallDate(java.util.Date value) throws CIMException
	{
		logger.log(Level.FINE, "setInstallDate called, value = " + value + "", null, null);
		// The Date goes to setProperty unconverted, while getInstallDate reads a string back and
		// parses it, so any conversion to the CIM form happens inside the inherited setProperty.
		setProperty(SLDElementNames.P_InstallDate, value);
	}
	
	public String getStatus() throws CIMException
	{
		logger.log(Level.FINE, "getStatus called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Status);
		logger.log(Level.FINE, "getStatus will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public void setStatus(String value) throws CIMException
	{
		logger.log(Level.FINE, "setStatus called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_Status, value);
	}
	
	public String getName() throws CIMException
	{
		logger.log(Level.FINE, "getName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Name);
		logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public String getSystemCreationClassName() throws CIMException
	{
		logger.log(Level.FINE, "getSystemCreationClassName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_SystemCreationClassName);
		logger.log(Level.FINE, "getSystemCreationClassName will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public String getSystemName() throws CIMException
	{
		logger.log(Level.FINE, "getSystemName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_SystemName);
		logger.log(Level.FINE, "getSystemName will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public String getPortNumber() throws CIMException
	{
		logger.log(Level.FINE, "getPortNumber called", null, null);
		// The port number is kept and returned as a String with no parsing, so a value such as
		// "8080" stays text and no range check is applied.
		String returnValue = getProperty(SLDElementNames.P_PortNumber);
		logger.log(Level.FINE, "getPortNumber will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public void setPortNumber(String value) throws CIMException
	{
		logger.log(Level.FINE, "setPortNumber called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_PortNumber, value);
	}
	
	public String getProtocol() throws CIMException
	{
		logger.log(Level.FINE, "getProtocol called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Protocol);
		logger.log(Level.FINE, "getProtocol will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public List<ValueLabel> getProtocolAllowedValues() throws CIMException
	{
		logger.log(Level.FINE, "getProtocolAllowedValues called", null, null);
		// Instance variant: the allowed Protocol values are looked up through this object's own
		// inherited state.
		List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_Protocol);
		logger.log(Level.FINE, "getProtocolAllowedValues will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public static List<ValueLabel> getProtocolAllowedValues(WBEMClient sldclient) throws CIMException
	{
		logger.log(Level.FINE, "getProtocolAllowedValues called", null, null);
		// Static variant: the class C_SAP_IPServicePort is named explicitly, so a caller can list
		// the allowed Protocol values with only a client and no port instance.
		List<ValueLabel> returnValue = getPropertyAllowedValues(sldclient, SLDElementNames.C_SAP_IPServicePort, SLDElementNames.P_Protocol);
		logger.log(Level.FINE, "getProtocolAllowedValues will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public String getProtocolLabel() throws CIMException
	{
		logger.log(Level.FINE, "getProtocolLabel called", null, null);
		// Returns the label for Protocol through the inherited getPropertyLabel, as opposed to the
		// raw value that getProtocol returns.
		String returnValue = getPropertyLabel(SLDElementNames.P_Protocol);
		logger.log(Level.FINE, "getProtocolLabel will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public void setProtocol(String value) throws CIMException
	{
		logger.log(Level.FINE, "setProtocol called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_Protocol, value);
	}
	
	public String getOpSysServiceName() throws CIMException
	{
		logger.log(Level.FINE, "getOpSysServiceName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_OpSysServiceName);
		logger.log(Level.FINE, "getOpSysServiceName will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public void setOpSysServiceName(String value) throws CIMException
	{
		logger.log(Level.FINE, "setOpSysServiceName called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_OpSysServiceName, value);
	}
	
	public String getHostName() throws CIMException
	{
		logger.log(Level.FINE, "getHostName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_HostName);
		logger.log(Level.FINE, "getHostName will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public void setHostName(String value) throws CIMException
	{
		logger.log(Level.FINE, "setHostName called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_HostName, value);
	}

	/*---------------------------------------------
	 * static object creation
	*---------------------------------------------*/
	
	public static SLD_IPServicePort createIPServicePort(WBEMClient sldclient, String Name, String SystemName, String SystemCreationClassName) throws CIMException
	{
		logger.log(Level.FINE, "createIPServicePort called, client = " + sldclient + ", Name = " + Name + ", SystemName = " + SystemName + ", SystemCreationClassName = " + SystemCreationClassName + "", null, null);
		// This is the only public route to the four-argument constructor, which sets the creation
		// class and the three identifying values; all three arguments are logged first, nulls
		// included.
		SLD_IPServicePort returnValue = new SLD_IPServicePort(sldclient, Name, SystemName, SystemCreationClassName);
		logger.log(Level.FINE, "createIPServicePort will return value = " + returnValue, null, null);
		return returnValue;
	}

	/*---------------------------------------------
	 * shared business logic
	*---------------------------------------------*/

	public void move(String hostname)
	{
		// does nothing
	}

}
