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

import java.util.Date;
import java.util.List;

/**
 * Wraps one SAP_JavaDebugPort instance. Getters read its properties and setters only stage values,
 * which are written on commit(). Its keys are supplied directly, and no association to a scoping
 * system is created here.
 */
public class SLD_JavaDebugPort extends BaseSystem{

	private static final Logger logger = Logger.getLogger(SLD_JavaDebugPort.class.getName());

	/**
	 * @param client : WBEMClient connected
	 * @param reference : reference to existing JavaDebugPort
	 */
	public SLD_JavaDebugPort (WBEMClient client, CIMReference reference) { 
		super (client, reference); 	
	}
	
	/**
	 * @param client : WBEMClient connected
	 * @param objectWithReference : existing instance of JavaDebugPort
	 */
	public SLD_JavaDebugPort (WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException {
		super (client, objectWithReference);
	}	

	/**
	 * Creator of new JavaDebugPort (to be created upon commit).
	 * @param client : WBEMClient connected. 
	 * @param cimClassName : classname desired
	 */
	protected SLD_JavaDebugPort(WBEMClient client, ElementName cimClassName)throws CIMException{
		super(client, cimClassName);
	}
	
	/**
	 * Creator of new JavaDebugPort
	 * @param client : WBEMClient to use for communication
	 * @param cimClassName : classname to instatiate 
	 * @param parent : parent system
	 */
	protected SLD_JavaDebugPort(WBEMClient client, ElementName cimClassName, BaseSystem parent)throws CIMException{
		super(client, cimClassName, parent);
	}
	
	/**
	 * Creates a new SAP_JavaDebugPort with the given keys.
	 */
	protected SLD_JavaDebugPort(WBEMClient client, String Name, String SystemName, String SystemCreationClassName)throws CIMException{ 
		// No parent is passed. The scoping system is named only through the SystemName and
		// SystemCreationClassName key values given by the caller.
		super(client, SLDElementNames.C_SAP_JavaDebugPort); 
		// CreationClassName must name the same class that was passed to super, so both come from
		// C_SAP_JavaDebugPort.
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_JavaDebugPort.toString()); 
		getCIMInstance().setValue(SLDElementNames.P_Name, Name); 
		// SystemName and SystemCreationClassName are stored exactly as given. Nothing here checks
		// that they name an existing system.
		getCIMInstance().setValue(SLDElementNames.P_SystemName, SystemName); 
		getCIMInstance().setValue(SLDElementNames.P_SystemCreationClassName, SystemCreationClassName); 
	}
	

	/**
	 * No compound key rules are added, so the list is left unchanged.
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
	}
	
	@Override
	protected void defineCaptionRule(CaptionRule captionRule) {
		// The caption is the Name property alone, with no leading text.
		captionRule.addPropertyElement(SLDElementNames.P_Name);
	}
	
	

	/**
	 * <p><b>Description:</b></p>Install date of this debug port.<br>
	 */
	public Date getInstallDate() throws CIMException {
		logger.log(Level.FINE, "getInstallDate called", null, null); 
		String sValue = getProperty(SLDElementNames.P_InstallDate);
		// The stored value is a CIM datetime string, and parseCIMDateTime turns it into a Date.
		Date returnValue = CIM_Util.parseCIMDateTime(sValue);
		logger.log(Level.FINE, "getInstallDate will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setInstallDate(Date value) throws CIMException{
		logger.log(Level.FINE, "setInstallDate called, value = " + value + "", null, null); 
		this.setProperty(SLDElementNames.P_InstallDate, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>A string indicating the current status of the debug port.<br>
	 */
	public String getStatus() throws CIMException {
		logger.log(Level.FINE, "getStatus called", null, null); 
		String returnValue = getProperty(SLDElementNames.P_Status);
		logger.log(Level.FINE, "getStatus will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method returns a list of labels and values that match them. Depending on the client realization, they can be used in GUI in order to display 'meaningful' values to the user and transform them back into the values.
	 */
	public List<ValueLabel> getStatusAllowedValues() throws CIMException {
		logger.log(Level.FINE, "getStatusAllowedValues called", null, null); 
		List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_Status);
		logger.log(Level.FINE, "getStatusAllowedValues will return value = " + returnValue, null, null); 
		return returnValue; 
	}

	/**
	 * This method returns a label correlating with status
	 */
	public String getStatusLabel() throws CIMException {
		logger.log(Level.FINE, "getStatusLabel called", null, null); 
		String returnValue = getPropertyLabel(SLDElementNames.P_Status);
		logger.log(Level.FINE, "getStatusLabel will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 * @param value should be one of the values provided in the list of allowed values   
	 */
	public void setStatus(String value) throws CIMException{
		logger.log(Level.FINE, "setStatus called, value = " + value + "", null, null); 
		this.setProperty(SLDElementNames.P_Status, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>Name of the debug port.<br>
	 */
	public String getName() throws CIMException {
		logger.log(Level.FINE, "getName called", null, null); 
		String returnValue = getProperty(SLDElementNames.P_Name);
		logger.log(Level.FINE, "getName will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	

	/**
	 * <p><b>Description:</b></p>CreationClassName of the scoping system.<br>
	 */
	public String getSystemCreationClassName() throws CIMException {
		logger.log(Level.FINE, "getSystemCreationClassName called", null, null); 
		String returnValue = getProperty(SLDElementNames.P_SystemCreationClassName);
		logger.log(Level.FINE, "getSystemCreationClassName will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	

	/**
	 * <p><b>Description:</b></p>Name of the scoping system.<br>
	 */
	public String getSystemName() throws CIMException {
		logger.log(Level.FINE, "getSystemName called", null, null); 
		String returnValue = getProperty(SLDElementNames.P_SystemName);
		logger.log(Level.FINE, "getSystemName will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	

	/**
	 * <p><b>Description:</b></p>Port number of the debug port.<br>
	 */
	public String getPortNumber() throws CIMException {
		// The port number is kept as a string and is not parsed, so non-numeric text passes
		// through unchanged.
		logger.log(Level.FINE, "getPortNumber called", null, null); 
		String returnValue = getProperty(SLDElementNames.P_PortNumber);
		logger.log(Level.FINE, "getPortNumber will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setPortNumber(String value) throws CIMException{
		logger.log(Level.FINE, "setPortNumber called, value = " + value + "", null, null); 
		this.setProperty(SLDElementNames.P_PortNumber, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>Name of the host of the debug port.<br>
	 */
	public String getHostName() throws CIMException {
		logger.log(Level.FINE, "getHostName called", null, null); 
		String returnValue = getProperty(SLDElementNames.P_HostName);
		logger.log(Level.FINE, "getHostName will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setHostName(String value) throws CIMException{
		logger.log(Level.FINE, "setHostName called, value = " + value + "", null, null); 
		this.setProperty(SLDElementNames.P_HostName, value);
	} 
	

	/**
	 * Public entry point for making a new debug port, since the key constructor is protected. The
	 * returned object exists only locally until it is committed.
	 */
	public static SLD_JavaDebugPort createJavaDebugPort(WBEMClient client, String Name, String SystemName, String SystemCreationClassName) throws CIMException {
		// All four arguments are logged in full, including the client's string form.
		logger.log(Level.FINE, "createJavaDebugPort called, client = " + client + ", Name = " + Name + ", SystemName = " + SystemName + ", SystemCreationClassName = " + SystemCreationClassName, null, null); 
		SLD_JavaDebugPort returnValue = new SLD_JavaDebugPort (client, Name, SystemName, SystemCreationClassName);
		logger.log(Level.FINE, "createJavaDebugPort will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	

}
