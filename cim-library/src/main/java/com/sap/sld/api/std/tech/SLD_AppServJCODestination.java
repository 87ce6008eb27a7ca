package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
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
 * JCO Connection of type Application server.
 */
public class SLD_AppServJCODestination extends SLD_JCODestination {

	private static final Logger logger = Logger.getLogger(SLD_AppServJCODestination.class.getName());

	/**
	 * @param client
	 * @param aCIMInstancename
	 */
	public SLD_AppServJCODestination(final WBEMClient client, final CIMReference aCIMInstancename) {
		// Wraps an existing instance through its reference only.
		super(client, aCIMInstancename);
	}

	/**
	 * @param client
	 * @param aCIMObjectWithReference
	 * @throws CIMException 
	 */
	public SLD_AppServJCODestination(final WBEMClient client, final CIMObjectWithReference aCIMObjectWithReference) throws CIMException {
		// Wraps an instance whose data and reference are already at hand.
		super(client, aCIMObjectWithReference);
	}

	/**
	 * @param client
	 * @param cimClassName
	 * @throws CIMException
	 */
	protected SLD_AppServJCODestination(final WBEMClient client, final ElementName cimClassName) throws CIMException {
		// For subclasses that create a new instance of the given CIM class without a parent
		// system.
		super(client, cimClassName);
	}
	
	/**
	 * @param client
	 * @param cimClassName
	 * @param parent
	 * @throws CIMException
	 */
	protected SLD_AppServJCODestination(final WBEMClient client, final ElementName cimClassName, final BaseSystem parent)
			throws CIMException {
		// For subclasses that create a new instance of the given CIM class under a parent system.
		super(client, cimClassName, parent);
	}
	
	/**
	 * @param client
	 * @param parent
	 * @param Name
	 * @throws CIMException
	 */
	protected SLD_AppServJCODestination(final WBEMClient client, final SLD_J2EESystem parent, final String Name)
			throws CIMException {
		// Creates a new destination under a J2EE system; the class is always
		// C_SAP_AppServJCODestination, whatever subclass calls it.
		super(client, SLDElementNames.C_SAP_AppServJCODestination, parent);
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_AppServJCODestination.toString());
		// Name is stored exactly as given: defineCompoundKeyRules adds no rule, so nothing builds
		// it from parts.
		getCIMInstance().setValue(SLDElementNames.P_Name, Name);
		// The parent's CreationClassName and Name become this destination's system keys. They are
		// read once, at construction, and parent.getName() can throw CIMException, which aborts
		// the construction.
		getCIMInstance().setValue(SLDElementNames.P_SystemCreationClassName, parent.getCreationClassName());
		getCIMInstance().setValue(SLDElementNames.P_SystemName, parent.getName());
	}

	/**
	 * Define all rules for the compound property values.
	 * @param compoundKeys - List of compound key rules.
	 */
	@Override
	protected void defineCompoundKeyRules (final List<CompoundKeyRule> compoundKeys) {
		// no compound names
	}

	/**
	 * Define the rule for calculating the caption.
	 * @param captionRule - caption rule object.
	 */
	@Override
	protected void defineCaptionRule (final CaptionRule captionRule) {
		// no caption handling
	}

	/**
	 * @return value of property LogonBCClient.
	 * @throws CIMException
	 */
	public String getLogonBCClient () throws CIMException {
		logger.log(Level.FINE, "getLogonBCClient called", null, null);
		final String returnValue = this.getProperty(SLDElementNames.P_LogonBCClient);
		logger.log(Level.FINE, "getLogonBCClient will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * @param value - value for property LogonBCClient.
	 * @throws CIMException
	 */
	public void setLogonBCClient (final String value) throws CIMException {
		logger.log(Level.FINE, "setLogonBCClient called, value = " + value + "", null, null);
		// The value is written through setProperty without any check here. This class defines no
		// caption or compound rules, so changing this or any other property recomputes nothing.
		this.setProperty(SLDElementNames.P_LogonBCClient, value);
	}

	/**
	 * @return value of property LogonLanguage.
	 * @throws CIMException
	 */
	public String getLogonLanguage () throws CIMException {
		logger.log(Level.FINE, "getLogonLanguage called", null, null);
		final String returnValue = this.getProperty(SLDElementNames.P_LogonLanguage);
		logger.log(Level.FINE, "getLogonLanguage will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * @param value - value for property LogonLanguage.
	 * @throws CIMException
	 */
	public void setLogonLanguage (final String value) throws CIMException {
		logger.log(Level.FINE, "setLogonLanguage called, value = " + value + "", null, null);
		this.setProperty(SLDElementNames.P_LogonLanguage, value);
	}

	/**
	 * @return value of property AppServHost.
	 * @throws CIMException
	 */
	public String getAppServHost () throws CIMException {
		logger.log(Level.FINE, "getAppServHost called", null, null);
		final String returnValue = this.getProperty(SLDElementNames.P_AppServHost);
		logger.log(Level.FINE, "getAppServHost will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	/**
	 * @param value - value for property AppServHost.
	 * @throws CIMException
	 */
	public void setAppServHost (final String value) throws CIMException {
		logger.log(Level.FINE, "setAppServHost called, value = " + value + "", null, null);
		// AppServHost and AppServNumber are plain properties, not part of any key of this class.
		this.setProperty(SLDElementNames.P_AppServHost, value);
	}
	
	/**
	 * @return value of property AppServNumber.
	 * @throws CIMException
	 */
	public String getAppServNumber () throws CIMException {
		logger.log(Level.FINE, "getAppServNumber called", null, null);
		final String returnValue = this.getProperty(SLDElementNames.P_AppServNumber);
		logger.log(Level.FINE, "getAppServNumber will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	/**
	 * @param value - value for property AppServNumber.
	 * @throws CIMException
	 */
	public void setAppServNumber (final String value) throws CIMException {
		logger.log(Level.FINE, "setAppServNumber called, value = " + value + "", null, null);
		this.setProperty(SLDElementNames.P_AppServNumber, value);
	}
	
	/**
	 * @return value of property GatewayHost.
	 * @throws CIMException
	 */
	public String getGatewayHost () throws CIMException {
		logger.log(Level.FINE, "getGatewayHost called", null, null);
		final String returnValue = this.getProperty(SLDElementNames.P_GatewayHost);
		logger.log(Level.FINE, "getGatewayHost will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * @param value - value for property GatewayHost.
	 * @throws CIMException
	 */
	public void setGatewayHost (final String value) throws CIMException {
		logger.log(Level.FINE, "setGatewayHost called, value = " + value + "", null, null);
		this.setProperty(SLDElementNames.P_GatewayHost, value);
	}

	/**
	 * @return value of property GatewayService.
	 * @throws CIMException
	 */
	public String getGatewayService () throws CIMException {
		logger.log(Level.FINE, "getGatewayService called", null, null);
		final String returnValue = this.getProperty(SLDElementNames.P_GatewayService);
		logger.log(Level.FINE, "getGatewayService will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * @param value - value for property GatewayService.
	 * @throws CIMException
	 */
	public void setGatewayService (final String value) throws CIMException {
		logger.log(Level.FINE, "setGatewayService called, value = " + value + "", null, null);
		this.setProperty(SLDElementNames.P_GatewayService, value);
	}

	/* (non-Javadoc)
	 * @see com.sap.sld.api.std.tech.SLD_JCODestination#getOtherPropertyNamesArray()
	 */
	@Override
	public String[] getOtherPropertyNamesArray() throws CIMException {
		logger.log(Level.FINE, "getOtherPropertyNamesArray called", null, null);
		// OtherPropertyNames and OtherPropertyValues are separate multi-valued properties; nothing
		// in this class keeps their entries in step.
		final String[] returnValue = this.getPropertyArray(SLDElementNames.PA_OtherPropertyNames);
		logger.log(Level.FINE, "getOtherPropertyNamesArray will return value = " + returnValue, null, null);
		return returnValue;
	}

	/* (non-Javadoc)
	 * @see com.sap.sld.api.std.tech.SLD_JCODestination#setOtherPropertyNamesArray(java.lang.String[])
	 */
	@Override
	public void setOtherPropertyNamesArray(final String[] value) throws CIMException {
		logger.log(Level.FINE, "setOtherPropertyNamesArray called, value = " + value + "", null, null);
		// The array is passed on as given; its length is not checked against OtherPropertyValues.
		this.setPropertyArray(SLDElementNames.PA_OtherPropertyNames, value);
	}

	/* (non-Javadoc)
	 * @see com.sap.sld.api.std.tech.SLD_JCODestination#getOtherPropertyValuesArray()
	 */
	@Override
	public String[] getOtherPropertyValuesArray() throws CIMException {
		logger.log(Level.FINE, "getOtherPropertyValuesArray called", null, null);
		final String[] returnValue = this.getPropertyArray(SLDElementNames.PA_OtherPropertyValues);
		logger.log(Level.FINE, "getOtherPropertyValuesArray will return value = " + returnValue, null, null);
		return returnValue;
	}

	/* (non-Javadoc)
	 * @see com.sap.sld.api.std.tech.SLD_JCODestination#setOtherPropertyValuesArray(java.lang.String[])
	 */
	@Override
	public void setOtherPropertyValuesArray(final String[] value) throws CIMException {
		logger.log(Level.FINE, "setOtherPropertyValuesArray called, value = " + value + "", null, null);
		// The array is passed on as given; its length is not checked against OtherPropertyNames.
		this.setPropertyArray(SLDElementNames.PA_OtherPropertyValues, value);
	}
}
