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
 * Wraps one SAP_JCODestination instance. Getters read its properties and setters only stage new
 * values, which are written on commit(). A destination created through the J2EE-system constructor
 * is also linked to that system when it is created.
 */
public class SLD_JCODestination extends BaseSystem{

	private static final Logger logger = Logger.getLogger(SLD_JCODestination.class.getName());

	/**
	 * @param client : WBEMClient connected
	 * @param reference : reference to existing JCODestination
	 */
	public SLD_JCODestination (WBEMClient client, CIMReference reference) { 
		super (client, reference); 	
	}
	
	/**
	 * @param client : WBEMClient connected
	 * @param objectWithReference : existing instance of JCODestination
	 */
	public SLD_JCODestination (WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException {
		super (client, objectWithReference);
	}	

	/**
	 * Creator of new JCODestination (to be created upon commit).
	 * @param client : WBEMClient connected. 
	 * @param cimClassName : classname desired
	 */
	protected SLD_JCODestination(WBEMClient client, ElementName cimClassName)throws CIMException{
		super(client, cimClassName);
	}
	
	/**
	 * Creator of new JCODestination
	 * @param client : WBEMClient to use for communication
	 * @param cimClassName : classname to instatiate 
	 * @param parent : parent system
	 */
	protected SLD_JCODestination(WBEMClient client, ElementName cimClassName, BaseSystem parent)throws CIMException{
		super(client, cimClassName, parent);
	}
	
	/**
	 * Creates a new SAP_JCODestination hosted on the given SAP J2EE Engine Cluster system.
	 */
	protected SLD_JCODestination(WBEMClient client, SLD_J2EESystem parent, String Name)throws CIMException{ 
		// The parent is passed up so that createNew() can link this destination to it through
		// SAP_HostedJCODestination.
		super(client, SLDElementNames.C_SAP_JCODestination, parent); 
		// CreationClassName must name the same class that was passed to super, so both come from
		// C_SAP_JCODestination.
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_JCODestination.toString()); 
		// Name, SystemCreationClassName and SystemName are set together here as the identifying
		// values of the new instance.
		getCIMInstance().setValue(SLDElementNames.P_Name, Name); 
		// The scoping-system values are copied from the parent once, at construction. Later
		// changes to the parent do not reach this instance before commit.
		getCIMInstance().setValue(SLDElementNames.P_SystemCreationClassName, parent.getCreationClassName()); 
		getCIMInstance().setValue(SLDElementNames.P_SystemName, parent.getName()); 
	}
	

	/**
	 * No compound key rules are added, so the list is left unchanged.
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
	}
	
	@Override
	protected void defineCaptionRule(CaptionRule captionRule) {
		// The caption is this fixed text followed by the Name property.
		captionRule.addStringElement("JCO destination for");
		captionRule.addPropertyElement(SLDElementNames.P_Name);
	}
	
	

	/**
	 * <p><b>Description:</b></p>Install date of this destination.<br>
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
	 * <p><b>Description:</b></p>A string indicating the current status of the destination.<br>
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
		// Returns the label that goes with the current status value, drawn from the same pairs
		// that getStatusAllowedValues() returns.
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
	 * <p><b>Description:</b></p>Name of the destination.<br>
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
	 * <p><b>Description:</b></p>Name of scoping system.<br>
	 */
	public String getSystemName() throws CIMException {
		logger.log(Level.FINE, "getSystemName called", null, null); 
		String returnValue = getProperty(SLDElementNames.P_SystemName);
		logger.log(Level.FINE, "getSystemName will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	

	/**
	 * <p><b>Description:</b></p>User handling mode of the destination.<br>
	 */
	public String getUserHandling() throws CIMException {
		logger.log(Level.FINE, "getUserHandling called", null, null); 
		String returnValue = getProperty(SLDElementNames.P_UserHandling);
		logger.log(Level.FINE, "getUserHandling will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method returns a list of labels and values that match them. Depending on the client realization, they can be used in GUI in order to display 'meaningful' values to the user and transform them back into the values.
	 */
	public List<ValueLabel> getUserHandlingAllowedValues() throws CIMException {
		logger.log(Level.FINE, "getUserHandlingAllowedValues called", null, null); 
		List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_UserHandling);
		logger.log(Level.FINE, "getUserHandlingAllowedValues will return value = " + returnValue, null, null); 
		return returnValue; 
	}

	/**
	 * This method returns a label correlating with userHandling
	 */
	public String getUserHandlingLabel() throws CIMException {
		logger.log(Level.FINE, "getUserHandlingLabel called", null, null); 
		String returnValue = getPropertyLabel(SLDElementNames.P_UserHandling);
		logger.log(Level.FINE, "getUserHandlingLabel will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 * @param value should be one of the values provided in the list of allowed values   
	 */
	public void setUserHandling(String value) throws CIMException{
		logger.log(Level.FINE, "setUserHandling called, value = " + value + "", null, null); 
		this.setProperty(SLDElementNames.P_UserHandling, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>Logon user of the destination.<br>
	 */
	public String getLogonUser() throws CIMException {
		logger.log(Level.FINE, "getLogonUser called", null, null); 
		String returnValue = getProperty(SLDElementNames.P_LogonUser);
		logger.log(Level.FINE, "getLogonUser will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setLogonUser(String value) throws CIMException{
		logger.log(Level.FINE, "setLogonUser called, value = " + value + "", null, null); 
		this.setProperty(SLDElementNames.P_LogonUser, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>Logon password of the destination.<br>
	 */
	public String getLogonPwd() throws CIMException {
		logger.log(Level.FINE, "getLogonPwd called", null, null); 
		String returnValue = getProperty(SLDElementNames.P_LogonPwd);
		// the password itself is never written to the log
		logger.log(Level.FINE, "getLogonPwd will return value = " + (returnValue == null ? "null" : "********"), null, null); 
		return returnValue; 
	}
	
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setLogonPwd(String value) throws CIMException{
		// Like the getter, the log shows only whether a password was given, never the password
		// itself.
		logger.log(Level.FINE, "setLogonPwd called, value = " + (value == null ? "null" : "********") + "", null, null); 
		this.setProperty(SLDElementNames.P_LogonPwd, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>Specifies whether logon password is masked.<br>
	 */
	public String getPwdMask() throws CIMException {
		logger.log(Level.FINE, "getPwdMask called", null, null); 
		String returnValue = getProperty(SLDElementNames.P_PwdMask);
		logger.log(Level.FINE, "getPwdMask will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setPwdMask(String value) throws CIMException{
		// PwdMask is stored as a string, so no boolean conversion is done here, unlike AbapDebug.
		logger.log(Level.FINE, "setPwdMask called, value = " + value + "", null, null); 
		this.setProperty(SLDElementNames.P_PwdMask, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>Maximum number of connections in a pool.<br>
	 */
	public int getMaxPoolSize() throws CIMException {
		logger.log(Level.FINE, "getMaxPoolSize called", null, null); 
		String sValue = getProperty(SLDElementNames.P_MaxPoolSize);
		// The property is stored as a string and parsed with 0 as the second argument, so a caller
		// cannot tell a stored 0 from that fallback. The same parsing applies to the other int
		// getters below.
		int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
		logger.log(Level.FINE, "getMaxPoolSize will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setMaxPoolSize(int value) throws CIMException{
		logger.log(Level.FINE, "setMaxPoolSize called, value = " + value + "", null, null); 
		// The int is handed to setProperty as is. Its conversion to the stored form happens there.
		this.setProperty(SLDElementNames.P_MaxPoolSize, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>Maximum number of simultaneous connections.<br>
	 */
	public int getMaxConnections() throws CIMException {
		logger.log(Level.FINE, "getMaxConnections called", null, null); 
		String sValue = getProperty(SLDElementNames.P_MaxConnections);
		int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
		logger.log(Level.FINE, "getMaxConnections will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setMaxConnections(int value) throws CIMException{
		logger.log(Level.FINE, "setMaxConnections called, value = " + value + "", null, null); 
		this.setProperty(SLDElementNames.P_MaxConnections, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>Maximum time to wait for a free connection from pool.<br>
	 */
	public int getMaxWaitTime() throws CIMException {
		logger.log(Level.FINE, "getMaxWaitTime called", null, null); 
		String sValue = getProperty(SLDElementNames.P_MaxWaitTime);
		int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
		logger.log(Level.FINE, "getMaxWaitTime will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setMaxWaitTime(int value) throws CIMException{
		logger.log(Level.FINE, "setMaxWaitTime called, value = " + value + "", null, null); 
		this.setProperty(SLDElementNames.P_MaxWaitTime, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>Timeout value for establishing connection.<br>
	 */
	public int getConnectionTimeout() throws CIMException {
		logger.log(Level.FINE, "getConnectionTimeout called", null, null); 
		String sValue = getProperty(SLDElementNames.P_ConnectionTimeout);
		int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
		logger.log(Level.FINE, "getConnectionTimeout will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setConnectionTimeout(int value) throws CIMException{
		logger.log(Level.FINE, "setConnectionTimeout called, value = " + value + "", null, null); 
		this.setProperty(SLDElementNames.P_ConnectionTimeout, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>ABAP debug flag of the destination.<br>
	 */
	public boolean getAbapDebug() throws CIMException {
		logger.log(Level.FINE, "getAbapDebug called", null, null); 
		String sValue = getProperty(SLDElementNames.P_AbapDebug);
		// Parsed with false as the second argument, so false may also mean the value could not be
		// read as a boolean.
		boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
		logger.log(Level.FINE, "getAbapDebug will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setAbapDebug(boolean value) throws CIMException{
		logger.log(Level.FINE, "setAbapDebug called, value = " + value + "", null, null); 
		this.setProperty(SLDElementNames.P_AbapDebug, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>The SNC partner name.<br>
	 */
	public String getSNCPartnerName() throws CIMException {
		logger.log(Level.FINE, "getSNCPartnerName called", null, null); 
		String returnValue = getProperty(SLDElementNames.P_SNCPartnerName);
		logger.log(Level.FINE, "getSNCPartnerName will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setSNCPartnerName(String value) throws CIMException{
		logger.log(Level.FINE, "setSNCPartnerName called, value = " + value + "", null, null); 
		this.setProperty(SLDElementNames.P_SNCPartnerName, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>Name of the SNC library.<br>
	 */
	public String getSNCLibrary() throws CIMException {
		logger.log(Level.FINE, "getSNCLibrary called", null, null); 
		String returnValue = getProperty(SLDElementNames.P_SNCLibrary);
		logger.log(Level.FINE, "getSNCLibrary will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setSNCLibrary(String value) throws CIMException{
		logger.log(Level.FINE, "setSNCLibrary called, value = " + value + "", null, null); 
		this.setProperty(SLDElementNames.P_SNCLibrary, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>Level of security protection.<br>
	 */
	public int getSNCQualityOfProtection() throws CIMException {
		logger.log(Level.FINE, "getSNCQualityOfProtection called", null, null); 
		String sValue = getProperty(SLDElementNames.P_SNCQualityOfProtection);
		int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
		logger.log(Level.FINE, "getSNCQualityOfProtection will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setSNCQualityOfProtection(int value) throws CIMException{
		logger.log(Level.FINE, "setSNCQualityOfProtection called, value = " + value + "", null, null); 
		this.setProperty(SLDElementNames.P_SNCQualityOfProtection, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>Own SNC name.<br>
	 */
	public String getSNCMyName() throws CIMException {
		logger.log(Level.FINE, "getSNCMyName called", null, null); 
		String returnValue = getProperty(SLDElementNames.P_SNCMyName);
		logger.log(Level.FINE, "getSNCMyName will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setSNCMyName(String value) throws CIMException{
		logger.log(Level.FINE, "setSNCMyName called, value = " + value + "", null, null); 
		this.setProperty(SLDElementNames.P_SNCMyName, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>SNC mode of the destination.<br>
	 */
	public String getSNCMode() throws CIMException {
		logger.log(Level.FINE, "getSNCMode called", null, null); 
		String returnValue = getProperty(SLDElementNames.P_SNCMode);
		logger.log(Level.FINE, "getSNCMode will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	

	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setSNCMode(String value) throws CIMException{
		logger.log(Level.FINE, "setSNCMode called, value = " + value + "", null, null); 
		this.setProperty(SLDElementNames.P_SNCMode, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>Names of other properties of the JCO destination.<br>
	 */
	public String[] getOtherPropertyNamesArray() throws CIMException {
		logger.log(Level.FINE, "getOtherPropertyNamesArray called", null, null); 
		// Concatenating a String[] logs the array's identity string, not its elements.
		String[] returnValue = getPropertyArray(SLDElementNames.PA_OtherPropertyNames);
		logger.log(Level.FINE, "getOtherPropertyNamesArray will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setOtherPropertyNamesArray(String[] value) throws CIMException{
		logger.log(Level.FINE, "setOtherPropertyNamesArray called, value = " + value + "", null, null); 
		// OtherPropertyNames and OtherPropertyValues are parallel arrays: the value at index i
		// belongs to the name at index i. This setter does not check the other array, so callers
		// must keep both the same length and order.
		this.setPropertyArray(SLDElementNames.PA_OtherPropertyNames, value);
	} 
	

	/**
	 * <p><b>Description:</b></p>Values of other JCO destination properties, matching the names in OtherPropertyNames.<br>
	 */
	public String[] getOtherPropertyValuesArray() throws CIMException {
		logger.log(Level.FINE, "getOtherPropertyValuesArray called", null, null); 
		String[] returnValue = getPropertyArray(SLDElementNames.PA_OtherPropertyValues);
		logger.log(Level.FINE, "getOtherPropertyValuesArray will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	
	/**
	 * This method sets new value. The value is actually set only upon commit().
	 */
	public void setOtherPropertyValuesArray(String[] value) throws CIMException{
		logger.log(Level.FINE, "setOtherPropertyValuesArray called, value = " + value + "", null, null); 
		// Keep this array aligned with OtherPropertyNames. Nothing here checks that the lengths
		// match.
		this.setPropertyArray(SLDElementNames.PA_OtherPropertyValues, value);
	} 
	


//================== ASSOCIATIONS  IMPLEMENTATION ==================
	@Override
	protected void createNew() throws CIMException {
		// The destination itself is created first, so that its instance name exists before the
		// association refers to it.
		super.createNew();
		// The association puts this destination in the Dependent role and the hosting system in
		// the Antecedent role. It needs a parent, so creation relies on one of the constructors
		// that pass a parent.
		createInstance(CIM_Util.buildAssociationInstance (SLDElementNames.C_SAP_HostedJCODestination, SLDElementNames.ROLE_Dependent, this.ciminstancename, SLDElementNames.ROLE_Antecedent, parent.getInstancename()));	 
	}
	

	/**
	 * <p><b>Description:</b></p>Returns the SAP J2EE Engine Cluster system hosting this JCODestination.<br>
	 * @return the associated instance of J2EESystem
	 */
	public SLD_J2EESystem getJ2EESystem() throws CIMException {
		logger.log(Level.FINE, "getJ2EESystem called", null, null); 
		// Follows SAP_HostedJCODestination to an SAP_J2EEEngineCluster instance and casts the
		// result to SLD_J2EESystem.
		SLD_J2EESystem returnValue = (SLD_J2EESystem) getAssociatedInstance(SLDElementNames.C_SAP_HostedJCODestination, SLDElementNames.C_SAP_J2EEEngineCluster );
		logger.log(Level.FINE, "getJ2EESystem will return value = " + returnValue, null, null); 
		return returnValue; 
	}
	

}
