package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

/**
 * A MsgServJCODestination.
 */
public class SLD_MsgServJCODestination extends SLD_JCODestination
{
	private static final Logger logger = Logger.getLogger( SLD_MsgServJCODestination.class.getName() );
	
	/**
	 * Constructor. Used internally by the API.
	 * Applications should use higher level APIs to create/get instances.
	 */
	public SLD_MsgServJCODestination(WBEMClient client, CIMReference cimreference)
	{
		super(client, cimreference);
	}
	
	/**
	 * Constructor. Used internally by the API.
	 * Applications should use higher level APIs to create/get instances.
	 */
	public SLD_MsgServJCODestination(WBEMClient client, CIMObjectWithReference cimobjectwithreference) throws CIMException 
	{
		super(client, cimobjectwithreference);
	}

	/**
	 * Constructor. Used internally by the API.
	 * Applications should use higher level APIs to create/get instances.
	 */
	protected SLD_MsgServJCODestination(WBEMClient client, ElementName classname) throws CIMException 
	{
		super(client, classname);
	}
	
	/**
	 * Constructor. Used internally by the API.
	 * Applications should use higher level APIs to create/get instances.
	 */
	protected SLD_MsgServJCODestination(WBEMClient client, ElementName classname, BaseSystem context) throws CIMException 
	{
		super(client, classname, context);
	}

	
	/**
	 * Constructor. Returns a destination instance. Used internally by the API.
	 */
	protected SLD_MsgServJCODestination(WBEMClient client, SLD_J2EESystem j2eeSystem, String name ) throws CIMException
	{
		// j2eeSystem is also passed as the context. A CIMException from super or from the getters
		// below leaves no instance.
		super(client, SLDElementNames.C_SAP_MsgServJCODestination, j2eeSystem);	
		
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_MsgServJCODestination.toString() );
		getCIMInstance().setValue(SLDElementNames.P_Name, name );
		getCIMInstance().setValue(SLDElementNames.P_SystemCreationClassName, j2eeSystem.getCreationClassName() );
		// getName may throw CIMException, for example when the J2EE system's properties cannot be
		// read.
		getCIMInstance().setValue(SLDElementNames.P_SystemName, j2eeSystem.getName() );	
	}

	
	/**
	 * Left empty, so no compound key is derived for this class.
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> ckrs) 
	{
		// No compound key rules defined.
	}

	/**
	 * Left empty, so this class adds no caption elements.
	 */
	@Override
	protected void defineCaptionRule(CaptionRule cr)
	{
		// No caption rule elements defined.
	}
	
	
	/**
	 * Gets the Logon BC Client of this SAP Message Server JCO Destination object. 
	 * <br>Logon BC Client
	 * (Not Localized).
	 * @return The value of the property. May be null.
	 * @throws CIMException 
	 */
	public String getLogonBCClient() throws CIMException 
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getLogonBCClient called", null, null);
		// This and the other getters read through getProperty and return null when the property
		// has no value.
		String returnValue = getProperty(SLDElementNames.P_LogonBCClient); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getLogonBCClient will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}
	
	/**
	 * Sets the Logon BC Client property of this SAP Message Server JCO Destination object.
	 * <br>Logon BC Client
	 * (Not Localized).
	 * @param value The new value of this property (NULL is valid).
	 * @throws CIMException 
	 */
	public void setLogonBCClient(String value) throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "setLogonBCClient called, value = " + String.valueOf(value) + "", null, null);
		// A null value is passed through to setProperty, as the javadoc allows. The logged text
		// then reads "null".
		setProperty(SLDElementNames.P_LogonBCClient, value); 
		}

	
	
	/**
	 * Gets the Logon Language of this SAP Message Server JCO Destination object. 
	 * <br>Logon Language
	 * (Not Localized).
	 * @return The value of the property. May be null.
	 * @throws CIMException 
	 */
	public String getLogonLanguage() throws CIMException 
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getLogonLanguage called", null, null);
		String returnValue = getProperty(SLDElementNames.P_LogonLanguage); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getLogonLanguage will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}
	
	/**
	 * Sets the Logon Language property of this SAP Message Server JCO Destination object.
	 * <br>Logon Language
	 * (Not Localized).
	 * @param value The new value of this property (NULL is valid).
	 * @throws CIMException 
	 */
	public void setLogonLanguage(String value) throws CIMException
	{ 
		// The value appears in the FINE log as given.
		logger.log(com.sap.sld.api.log.Level.FINE, "setLogonLanguage called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_LogonLanguage, value); 
		}
	
	
	/**
	 * Gets the Message Server Host of this SAP Message Server JCO Destination object. 
	 * <br>Message Server Host
	 * (Not Localized).
	 * @return The value of the property. May be null.
	 * @throws CIMException 
	 */
	public String getMsgServHost() throws CIMException 
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getMsgServHost called", null, null);
		String returnValue = getProperty(SLDElementNames.P_MsgServHost); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getMsgServHost will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}
	
	/**
	 * Sets the Message Server Host property of this SAP Message Server JCO Destination object.
	 * <br>Message Server Host
	 * (Not Localized).
	 * @param value The new value of this property (NULL is valid).
	 * @throws CIMException 
	 */
	public void setMsgServHost(String value) throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "setMsgServHost called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_MsgServHost, value); 
		}
	
	
	/**
	 * Gets the SAP System Name of this SAP Message Server JCO Destination object. 
	 * <br>SAP System Name
	 * (Not Localized).
	 * @return The value of the property. May be null.
	 * @throws CIMException 
	 */
	public String getSAPSystemName() throws CIMException 
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getSAPSystemName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_SAPSystemName); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getSAPSystemName will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}
	
	/**
	 * Sets the SAP System Name property of this SAP Message Server JCO Destination object.
	 * <br>SAP System Name
	 * (Not Localized).
	 * @param value The new value of this property (NULL is valid).
	 * @throws CIMException 
	 */
	public void setSAPSystemName(String value) throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "setSAPSystemName called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_SAPSystemName, value); 
		}
	
	
	/**
	 * Gets the Logon Group of this SAP Message Server JCO Destination object. 
	 * <br>Logon Group
	 * (Not Localized).
	 * @return The value of the property. May be null.
	 * @throws CIMException 
	 */
	public String getLogonGroup() throws CIMException 
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getLogonGroup called", null, null);
		String returnValue = getProperty(SLDElementNames.P_LogonGroup); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getLogonGroup will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}
	
	/**
	 * Sets the Logon Group property of this SAP Message Server JCO Destination object.
	 * <br>Logon Group
	 * (Not Localized).
	 * @param value The new value of this property (NULL is valid).
	 * @throws CIMException 
	 */
	public void setLogonGroup(String value) throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "setLogonGroup called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_LogonGroup, value); 
		}
	
	/**
	 * Gets the Other Property Names property of this JCO Destination object. 
	 * <br>Holds names of properties not included in the schema
	 * (Not Localized).
	 * @return The value of the property. May be null.
	 * @throws CIMException
	 * 
	 */
	@Override
	public String[] getOtherPropertyNamesArray() throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getOtherPropertyNamesArray called", null, null);
		// Names and values of non-schema properties are held in two separate array properties.
		// This class does not link them.
		String[] returnValue = getPropertyArray(SLDElementNames.PA_OtherPropertyNames); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getOtherPropertyNamesArray will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}

	/**
	 * Sets the Other Property Names property of this JCO Destination object.
	 * <br>Holds names of properties not included in the schema
	 * (Not Localized).
	 * @param value The new value of this property (NULL is valid).
	 * @throws CIMException 
	 */
	@Override
	public void setOtherPropertyNamesArray(String[] value) throws CIMException
	{ 
		// String.valueOf logs the array's identity, not the names it holds.
		logger.log(com.sap.sld.api.log.Level.FINE, "setOtherPropertyNamesArray called, value = " + String.valueOf(value) + "", null, null);
		// Only the names array is written here. A caller that keeps names and values in step must
		// also call setOtherPropertyValuesArray.
		setPropertyArray(SLDElementNames.PA_OtherPropertyNames, value); 
		}
	
	/**
	 * Gets the Other Property Values property of this JCO Destination object. 
	 * <br>Holds values of properties not included in the schema
	 * (Not Localized).
	 * @return The value of the property. May be null.
	 * @throws CIMException
	 * 
	 */
	@Override
	public String[] getOtherPropertyValuesArray() throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getOtherPropertyValuesArray called", null, null);
		String[] returnValue = getPropertyArray(SLDElementNames.PA_OtherPropertyValues); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getOtherPropertyValuesArray will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}

	/**
	 * Sets the Other Property Values property of this JCO Destination object.
	 * <br>Holds values of properties not included in the schema
	 * (Not Localized).
	 * @param value The new value of this property (NULL is valid).
	 * @throws CIMException 
	 */
	@Override
	public void setOtherPropertyValuesArray(String[] value) throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "setOtherPropertyValuesArray called, value = " + String.valueOf(value) + "", null, null);
		// Writes the values array on its own. Its length is not checked against the names array.
		setPropertyArray(SLDElementNames.PA_OtherPropertyValues, value); 
		}
	
	
}
