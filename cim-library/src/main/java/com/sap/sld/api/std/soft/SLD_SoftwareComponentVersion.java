package com.sap.sld.api.std.soft;

import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.MappingUtility;
import com.sap.sld.api.builder.app.SoftCompVersionCopyBuilder;
import com.sap.sld.api.builder.app.SoftCompVersionCopyFactory;
import com.sap.sld.api.builder.app.VersionCopyAssignment;
import com.sap.sld.api.builder.app.VersionCopyData;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.impl.ValueLabel;
import com.sap.sld.api.std.sl.SLD_FunctionalElement;
import com.sap.sld.api.std.tech.SLD_InstalledSoftwareComponent;
import com.sap.sld.api.util.GUID;
import com.sap.sld.api.util.SAPModelUtil;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * SLD CR Class: SLD_SoftwareComponentVersion
 */
public class SLD_SoftwareComponentVersion extends BaseSystem
{
	private static final Logger logger = Logger.getLogger(SLD_SoftwareComponentVersion.class.getName());
	
	/**
	 * Set only by the create constructors and null after the other three. createNew dereferences
	 * the component unconditionally, so createNew only works for instances built by a create
	 * constructor.
	 */
	private SLD_SoftwareComponent parentSoftwareComponent = null;
	private SLD_SoftwareUnit parentSoftwareUnit = null;

	/**
	 * Public constructor
	 * 
	 * @param client SLD client instance
	 * @param reference CIM reference for software component version to be edited
	 */
	public SLD_SoftwareComponentVersion(WBEMClient client, CIMReference reference)
	{
		super(client, reference);
	}

	/**
	 * Constructor for simple create
	 * 
	 * @param client SLD client instance
	 * @param cimClassName CIM class name of the instance to be created
	 * @throws CIMException CIM Exception
	 */
	protected SLD_SoftwareComponentVersion(WBEMClient client, ElementName cimClassName) throws CIMException
	{
		super(client, cimClassName);
	}

	/**
	 * Lighthweight constructor for object extracted by query
	 * 
	 * @param client SLD client instance
	 * @param objectWithReference CIM object with reference for this software component version
	 * @throws CIMException CIM Exception
	 */
	public SLD_SoftwareComponentVersion(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException
	{
		super(client, objectWithReference);
	}
	
	/**
	 * Constructor for create
	 * 
	 * @param client SLD client instance
	 * @param parentSoftwareComponent Parent software component for this component version to be created to
	 * @param parentSoftwareUnit The optional parent software unit to link this component version
	 * @param Name Name of software component version
	 * @param Vendor Vendor of software component version
	 * @param Version Version of software component version
	 * @throws CIMException CIM Exception
	 */
	protected SLD_SoftwareComponentVersion(WBEMClient client, SLD_SoftwareComponent parentSoftwareComponent, SLD_SoftwareUnit parentSoftwareUnit, String Name, String Vendor, String Version) throws CIMException
	{
		// Every version made through this overload is third party (PPMS "0") and gets a fresh
		// random GUID. The fingerprint branch of the full constructor is therefore never taken
		// from here.
		this(client, parentSoftwareComponent, parentSoftwareUnit, Name, Vendor, Version, "0", new GUID().toString());
	}

	/**
	 * Constructor for create
	 * 
	 * @param client SLD client instance
	 * @param parentSoftwareComponent Parent software component for this component version to be created to
	 * @param parentSoftwareUnit The optional parent software unit to link this component version
	 * @param Name Name of software component version
	 * @param Vendor Vendor of software component version
	 * @param Version Version of software component version
	 * @param PPMSNumber PPMS number of software component version (use "0" if not known or not applicable)
	 * @param GUID GUID of software component version (use null if not known)
	 * @throws CIMException CIM Exception
	 */
	protected SLD_SoftwareComponentVersion(WBEMClient client, SLD_SoftwareComponent parentSoftwareComponent, SLD_SoftwareUnit parentSoftwareUnit, String Name, String Vendor, String Version, String PPMSNumber, String GUID) throws CIMException
	{
		// The PPMS number is stored in ElementTypeID, not in PPMSNumber. isThirdParty and the PPMS
		// lookup both read ElementTypeID, so "0" here marks a third-party version.
		super(client, SLDElementNames.C_SAP_SoftwareComponent);
		this.parentSoftwareComponent = parentSoftwareComponent;
		this.parentSoftwareUnit = parentSoftwareUnit;
		// Properties that shall be filled
		getCIMInstance().setValue(SLDElementNames.P_ElementTypeID, PPMSNumber);
		getCIMInstance().setValue(SLDElementNames.P_Name, Name);
		getCIMInstance().setValue(SLDElementNames.P_Vendor, Vendor);
		getCIMInstance().setValue(SLDElementNames.P_Version, Version);
	    // GUID, not valid or to setdetermined GUID value
		if (GUID == null || GUID.equals("0")) 
		{
			// initially set to known dummy GUID to make new instance path unique for different SCs
			getCIMInstance().setValue(SLDElementNames.P_GUID, "0");
			// Obtain fingerprint GUID
			GUID = SAPModelUtil.instanceKeyFingerprint(getCIMInstance(), WBEMClientUtil.getClassComplete(client, SLDElementNames.C_SAP_SoftwareComponent));
		}
		// Whether fingerprinted or supplied, this value becomes the Name of the GlobalUniqueID
		// child that createNew builds.
		getCIMInstance().setValue(SLDElementNames.P_GUID, GUID);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sld.api.std.impl.BaseSystem#defineCompoundKeyRules(java.util.List)
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys)
	{
		// no compound key rules are defined
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sld.api.std.impl.BaseSystem#defineCaptionRule(com.sap.sld.api.std.impl.CaptionRule)
	 */
	@Override
	protected void defineCaptionRule(CaptionRule captionRule)
	{
		// The caption is built from Name, ",", Version, "of", Vendor in that order. For Name "X",
		// Version "1.0" and Vendor "v", the parts are X, ",", 1.0, "of" and v.
		captionRule.addPropertyElement(SLDElementNames.P_Name);
		captionRule.addStringElement(",");
		captionRule.addPropertyElement(SLDElementNames.P_Version);
		captionRule.addStringElement("of");
		captionRule.addPropertyElement(SLDElementNames.P_Vendor);
	}
	
	/**
	 * Returns CIM property InstallDate
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public Date getInstallDate() throws CIMException
	{
		logger.log(Level.FINE, "getInstallDate called", null, null);
		
		String sValue = getProperty(SLDElementNames.P_InstallDate);
		Date returnValue = CIM_Util.parseCIMDateTime(sValue);
		
		logger.log(Level.FINE, "getInstallDate will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property InstallDate
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setInstallDate(Date value) throws CIMException
	{
		logger.log(Level.FINE, "setInstallDate called, value = " + String.valueOf(value) + "", null, null);
		
		
		setProperty(SLDElementNames.P_InstallDate, value);
	}
	
	/**
	 * Returns CIM property Status
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getStatus() throws CIMException
	{
		logger.log(Level.FINE, "getStatus called", null, null);
		
		String returnValue = getProperty(SLDElementNames.P_Status);

		logger.log(Level.FINE, "getStatus will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property Status
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setStatus(String value) throws CIMException
	{
		logger.log(Level.FINE, "setStatus called, value = " + String.valueOf(value) + "", null, null);
		
		
		setProperty(SLDElementNames.P_Status, value);
	}
	
	/**
	 * Returns CIM property Owner
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getOwner() throws CIMException
	{
		logger.log(Level.FINE, "getOwner called", null, null);
		
		String returnValue = getProperty(SLDElementNames.P_Owner);
		
		logger.log(Level.FINE, "getOwner will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property Owner
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setOwner(String value) throws CIMException
	{
		logger.log(Level.FINE, "setOwner called, value = " + String.valueOf(value) + "", null, null);
		
		
		setProperty(SLDElementNames.P_Owner, value);
	}
	
	/**
	 * Returns CIM property NativeLanguage
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getNativeLanguage() throws CIMException
	{
		logger.log(Level.FINE, "getNativeLanguage called", null, null);
		
		String returnValue = getProperty(SLDElementNames.P_NativeLanguage);
		
		logger.log(Level.FINE, "getNativeLanguage will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property NativeLanguage
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setNativeLanguage(String value) throws CIMException
	{
		logger.log(Level.FINE, "setNativeLanguage called, value = " + String.valueOf(value) + "", null, null);
		
		
		setProperty(SLDElementNames.P_NativeLanguage, value);
	}
	
	/**
	 * Returns CIM property TranslationDomain
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getTranslationDomain() throws CIMException
	{
		logger.log(Level.FINE, "getTranslationDomain called", null, null);
		
		String returnValue = getProperty(SLDElementNames.P_TranslationDomain);
		
		logger.log(Level.FINE, "getTranslationDomain will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property TranslationDomain
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setTranslationDomain(String value) throws CIMException
	{
		logger.log(Level.FINE, "setTranslationDomain called, value = " + String.valueOf(value) + "", null, null);
		
		
		setProperty(SLDElementNames.P_TranslationDomain, value);
	}
	
	/**
	 * Returns CIM property RuntimeType
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getRuntimeType() throws CIMException
	{
		logger.log(Level.FINE, "getRuntimeType called", null, null);
		
		String returnValue = getProperty(SLDElementNames.P_RuntimeType);
		
		logger.log(Level.FINE, "getRuntimeType will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property RuntimeType
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setRuntimeType(String value) throws CIMException
	{
		logger.log(Level.FINE, "setRuntimeType called, value = " + String.valueOf(value) + "", null, null);
		
		
		setProperty(SLDElementNames.P_RuntimeType, value);
	}
	
	/**
	 * Returns CIM property ElementTypeID
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getElementTypeID() throws CIMException
	{
		logger.log(Level.FINE, "getElementTypeID called", null, null);
		
		// There is no setter. The value is written only by the create constructors, from their
		// PPMSNumber argument.
		String returnValue = getProperty(SLDElementNames.P_ElementTypeID);
		
		logger.log(Level.FINE, "getElementTypeID will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Returns CIM property Vendor
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getVendor() throws CIMException
	{
		logger.log(Level.FINE, "getVendor called", null, null);
		
		// Vendor, Name and Version have no setters. They are set only at create time and form the
		// triple that getSoftwareComponentVersion matches on.
		String returnValue = getProperty(SLDElementNames.P_Vendor);
		
		logger.log(Level.FINE, "getVendor will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Returns CIM property Name
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getName() throws CIMException
	{
		logger.log(Level.FINE, "getName called", null, null);
		
		String returnValue = getProperty(SLDElementNames.P_Name);
		
		logger.log(Level.FINE, "getName will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Returns CIM property Version
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getVersion() throws CIMException
	{
		logger.log(Level.FINE, "getVersion called", null, null);
		
		String returnValue = getProperty(SLDElementNames.P_Version);
		
		logger.log(Level.FINE, "getVersion will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Returns CIM property Type
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getType() throws CIMException
	{
		logger.log(Level.FINE, "getType called", null, null);
		
		String returnValue = getProperty(SLDElementNames.P_Type);
		
		logger.log(Level.FINE, "getType will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property Type
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setType(String value) throws CIMException
	{
		logger.log(Level.FINE, "setType called, value = " + String.valueOf(value) + "", null, null);
		
		
		setProperty(SLDElementNames.P_Type, value);
	}
	
	/**
	 * Returns CIM property HierarchyType
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getHierarchyType() throws CIMException
	{
		logger.log(Level.FINE, "getHierarchyType called", null, null);
		
		String returnValue = getProperty(SLDElementNames.P_HierarchyType);
		
		logger.log(Level.FINE, "getHierarchyType will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property HierarchyType
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setHierarchyType(String value) throws CIMException
	{
		logger.log(Level.FINE, "setHierarchyType called, value = " + String.valueOf(value) + "", null, null);
		
		
		setProperty(SLDElementNames.P_HierarchyType, value);
	}
	
	/**
	 * Returns CIM property RevisionType
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getRevisionType() throws CIMException
	{
		logger.log(Level.FINE, "getRevisionType called", null, null);
		
		String returnValue = getProperty(SLDElementNames.P_RevisionType);
		
		logger.log(Level.FINE, "getRevisionType will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property RevisionType
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setRevisionType(String value) throws CIMException
	{
		logger.log(Level.FINE, "setRevisionType called, value = " + String.valueOf(value) + "", null, null);
		
		
		setProperty(SLDElementNames.P_RevisionType, value);
	}
	
	/**
	 * Returns CIM property MessagingType
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getMessagingType() throws CIMException
	{
		logger.log(Level.FINE, "getMessagingType called", null, null);
		
		String returnValue = getProperty(SLDElementNames.P_MessagingType);
		
		logger.log(Level.FINE, "getMessagingType will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property MessagingType
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setMessagingType(String value) throws CIMException
	{
		logger.log(Level.FINE, "setMessagingType called, value = " + String.valueOf(value) + "", null, null);
		
		
		setProperty(SLDElementNames.P_MessagingType, value);
	}
	
	/**
	 * Returns CIM property TechnologyType
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getTechnologyType() throws CIMException
	{
		logger.log(Level.FINE, "getTechnologyType called", null, null);
		
		String returnValue = getProperty(SLDElementNames.P_TechnologyType);
		
		logger.log(Level.FINE, "getTechnologyType will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property TechnologyType
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setTechnologyType(String value) throws CIMException
	{
		logger.log(Level.FINE, "setTechnologyType called, value = " + String.valueOf(value) + "", null, null);
		
		
		setProperty(SLDElementNames.P_TechnologyType, value);
	}
	
	/**
	 * Returns CIM property UnicodeEnabled
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public boolean getUnicodeEnabled() throws CIMException
	{
		logger.log(Level.FINE, "getUnicodeEnabled called", null, null);
		
		String sValue = getProperty(SLDElementNames.P_UnicodeEnabled);
		// false is the default given to the parser when the stored value is absent or not a
		// boolean.
		boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
		
		logger.log(Level.FINE, "getUnicodeEnabled will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property UnicodeEnabled
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setUnicodeEnabled(boolean value) throws CIMException
	{
		logger.log(Level.FINE, "setUnicodeEnabled called, value = " + String.valueOf(value) + "", null, null);
		
		
		setProperty(SLDElementNames.P_UnicodeEnabled, value);
	}
	
	/**
	 * Returns CIM property IsInternal
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public boolean getIsInternal() throws CIMException
	{
		logger.log(Level.FINE, "getIsInternal called", null, null);
		
		String sValue = getProperty(SLDElementNames.P_IsInternal);
		// false is the default for an absent or unreadable value, as in getUnicodeEnabled.
		boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
		
		logger.log(Level.FINE, "getIsInternal will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property IsInternal
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setIsInternal(boolean value) throws CIMException
	{
		logger.log(Level.FINE, "setIsInternal called, value = " + String.valueOf(value) + "", null, null);
		
		
		setProperty(SLDElementNames.P_IsInternal, value);
	}
	
	/**
	 * Returns CIM property ProductionState
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getProductionState() throws CIMException
	{
		logger.log(Level.FINE, "getProductionState called", null, null);
		
		String returnValue = getProperty(SLDElementNames.P_ProductionState);
		
		logger.log(Level.FINE, "getProductionState will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Returns value label list for CIM property ProductionState
	 * 
	 * @return Allowed values with labels
	 * @throws CIMException CIM Exception
	 */
	public List<ValueLabel> getProductionStateAllowedValues() throws CIMException
	{
		logger.log(Level.FINE, "getProductionStateAllowedValues called", null, null);
		
		List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_ProductionState);
		
		logger.log(Level.FINE, "getProductionStateAllowedValues will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}

	/**
	 * Returns value label list for CIM property ProductionState
	 * 
	 * @param client WBEM client instance
	 * @return Allowed values with labels
	 * @throws CIMException CIM Exception
	 */
	public static List<ValueLabel> getProductionStateAllowedValues(WBEMClient client) throws CIMException
	{
		logger.log(Level.FINE, "getProductionStateAllowedValues called", null, null);
		
		// The values are read from the class definition, so no instance is needed.
		List<ValueLabel> returnValue = BaseSystem.getPropertyAllowedValues(client, SLDElementNames.C_SAP_SoftwareComponent, SLDElementNames.P_ProductionState);
		
		logger.log(Level.FINE, "getProductionStateAllowedValues will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Returns label for CIM property first value (only if instance only holds 1 value)
	 * 
	 * @return Label for instance property value
	 * @throws CIMException CIM Exception
	 */
	public String getProductionStateLabel() throws CIMException
	{
		logger.log(Level.FINE, "getProductionStateLabel called", null, null);
		
		// The label comes from the stored ProductionState value, looked up among the allowed
		// values.
		String returnValue = getPropertyLabel(SLDElementNames.P_ProductionState);
		
		logger.log(Level.FINE, "getProductionStateLabel will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property ProductionState
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setProductionState(String value) throws CIMException
	{
		logger.log(Level.FINE, "setProductionState called, value = " + String.valueOf(value) + "", null, null);
		
		
		setProperty(SLDElementNames.P_ProductionState, value);
	}
	
	/**
	 * Returns CIM property WarrantyEndDate
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public Date getWarrantyEndDate() throws CIMException
	{
		logger.log(Level.FINE, "getWarrantyEndDate called", null, null);
		
		String sValue = getProperty(SLDElementNames.P_WarrantyEndDate);
		// The stored value is a CIM datetime string, converted here to a Date.
		Date returnValue = CIM_Util.parseCIMDateTime(sValue);
		
		logger.log(Level.FINE, "getWarrantyEndDate will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property WarrantyEndDate
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setWarrantyEndDate(Date value) throws CIMException
	{
		logger.log(Level.FINE, "setWarrantyEndDate called, value = " + String.valueOf(value) + "", null, null);

		
		setProperty(SLDElementNames.P_WarrantyEndDate, value);
	}
	
	/**
	 * Returns CIM property PatchEndDate
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public Date getPatchEndDate() throws CIMException
	{
		logger.log(Level.FINE, "getPatchEndDate called", null, null);
		
		String sValue = getProperty(SLDElementNames.P_PatchEndDate);
		Date returnValue = CIM_Util.parseCIMDateTime(sValue);
		
		logger.log(Level.FINE, "getPatchEndDate will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property PatchEndDate
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setPatchEndDate(Date value) throws CIMException
	{
		logger.log(Level.FINE, "setPatchEndDate called, value = " + String.valueOf(value) + "", null, null);

		
		setProperty(SLDElementNames.P_PatchEndDate, value);
	}

	/**
	 * Returns CIM property ContainedObjectList
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getContainedObjectList() throws CIMException
	{
		logger.log(Level.FINE, "getContainedObjectList called", null, null);
		
		String returnValue = getProperty(SLDElementNames.P_ContainedObjectList);
		
		logger.log(Level.FINE, "getContainedObjectList will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property ContainedObjectList
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setContainedObjectList(String value) throws CIMException
	{
		logger.log(Level.FINE, "setContainedObjectList called, value = " + String.valueOf(value) + "", null, null);

		setProperty(SLDElementNames.P_ContainedObjectList, value);
	}

	/**
	 * Returns CIM property PPMSNumber
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getPPMSNumber() throws CIMException
	{
		logger.log(Level.FINE, "getPPMSNumber called", null, null);
		
		String returnValue = getProperty(SLDElementNames.P_PPMSNumber);
		
		logger.log(Level.FINE, "getPPMSNumber will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Sets CIM property PPMSNumber
	 * 
	 * @param value New property value
	 * @throws CIMException CIM Exception
	 */
	public void setPPMSNumber(String value) throws CIMException
	{
		logger.log(Level.FINE, "setPPMSNumber called, value = " + String.valueOf(value) + "", null, null);
		
		
		setProperty(SLDElementNames.P_PPMSNumber, value);
	}
	
	/**
	 * Returns CIM property GUID
	 * 
	 * @return Property value
	 * @throws CIMException CIM Exception
	 */
	public String getGUID() throws CIMException
	{
		logger.log(Level.FINE, "getGUID called", null, null);
		
		String returnValue = getProperty(SLDElementNames.P_GUID);
		
		logger.log(Level.FINE, "getGUID will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}

	/**
	 * Returns CIM ObjectWithReference of associated instance
	 * 
	 * @return Complete objectWithReference associated to this instance
	 * @throws CIMException CIM Exception
	 */
	public CIMObjectWithReference getGUIDObjectWithReference() throws CIMException
	{
		// No roles are given, so every SoftwareComponentGuid link counts. Zero links give null,
		// one gives the fully read instance, and more than one throws.
		List<CIMReference> cimReferences = sldclient.associatorNames(ciminstancename, SLDElementNames.C_SAP_SoftwareComponentGuid, SLDElementNames.C_SAP_GlobalUniqueID, null, null);
		if (cimReferences.size() == 0)
			return null;
		else if (cimReferences.size() == 1)
		{
			CIMReference ref = cimReferences.get(0);
			return new CIMObjectWithReference(ref, WBEMClientUtil.getInstanceComplete(sldclient, ref));
		}
		else
			throw new CIMException("Multiple associated GUID instances for {0}", new Object[]{this});
	}


	/** 
	 * Modeler behaviour: Add also a instance for association MemberOfComponentLine to the parent SC. 
	 *                    Add also an instance for association SoftwareComponentGuid to the GUID
	 * @see com.sap.sld.api.std.impl.BaseSystem#createNew()
	 */
	@Override
	protected void createNew() throws CIMException
	{
		// Add normal instance information
		super.createNew();
		
		// Add association to parent SC Line
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_MemberOfComponentLine, SLDElementNames.ROLE_Member, ciminstancename, SLDElementNames.ROLE_Collection, parentSoftwareComponent.getInstancename()));
		
		// Add direct association to parent SU level if provided
		if (parentSoftwareUnit != null)
			createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_SoftwareFeatureSoftwareComponent, SLDElementNames.ROLE_PartComponent, ciminstancename, SLDElementNames.ROLE_GroupComponent, parentSoftwareUnit.getInstancename()));
		
		// Create GUID dependent child
		CIMInstance guid = new CIMInstance(SLDElementNames.C_SAP_GlobalUniqueID);
		guid.setBaseProperty(new CIMProperty(SLDElementNames.P_Name, CIMType.STRING, getGUID()));
		// The caption embeds the name and is passed through truncateCaption, so long names are
		// shortened before being stored.
		guid.setBaseProperty(new CIMProperty(SLDElementNames.P_Caption, CIMType.STRING, truncateCaption("GUID for SC " + getName())));
		CIMReference guidRef = createInstance(guid);
		
	    // Link to main SC Version
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_SoftwareComponentGuid, SLDElementNames.ROLE_SystemElement, ciminstancename, SLDElementNames.ROLE_SameElement, guidRef));
	}
	
	/**
	 * Special navigation method for associated instance of SoftwareLine
	 * 
	 * @return Associated SC instance
	 * @throws CIMException CIM Exception
	 */
	public SLD_SoftwareComponent getSoftwareComponent() throws CIMException
	{
		logger.log(Level.FINE, "getSoftwareComponent called", null, null);
		
		// Navigates MemberOfComponentLine to the SoftwareComponentLine class, whose instances are
		// returned as SLD_SoftwareComponent.
		SLD_SoftwareComponent returnValue = (SLD_SoftwareComponent) getAssociatedInstance(SLDElementNames.C_SAP_MemberOfComponentLine, SLDElementNames.C_SAP_SoftwareComponentLine);
		
		logger.log(Level.FINE, "getSoftwareComponent will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Special navigation method for associated instances of SoftwareUnit
	 * 
	 * @return Associated instances of SoftwareUnit
	 * @throws CIMException CIM Exception
	 */
	public List<SLD_SoftwareUnit> getSoftwareUnits() throws CIMException
	{
		logger.log(Level.FINE, "getSoftwareUnits called", null, null);
		
		List<SLD_SoftwareUnit> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_SoftwareFeatureSoftwareComponent, SLDElementNames.C_SAP_SoftwareFeature);
		
		logger.log(Level.FINE, "getSoftwareUnits will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Special navigation method for associated instances of DevelopmentComponentVersion
	 * 
	 * @param target Associated instance of DevelopmentComponentVersion
	 * @throws CIMException CIM Exception
	 */
	public void addDevelopmentComponentVersion(SLD_DevelopmentComponentVersion target) throws CIMException
	{
		logger.log(Level.DEBUG, "addDevelopmentComponentVersion called, target = " + String.valueOf(target) + "", null, null);
		
		// This version is the GroupComponent and the development component is the PartComponent.
		// getDevelopmentComponentVersions reads the same association back.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_SoftwareComponentDevComp, SLDElementNames.ROLE_GroupComponent, ciminstancename, SLDElementNames.ROLE_PartComponent, target.getInstancename()));
	}
	
	/**
	 * Special navigation method for associated instances of DevelopmentComponentVersion
	 * 
	 * @return Associated instances of DevelopmentComponentVersion
	 * @throws CIMException CIM Exception
	 */
	public List<SLD_DevelopmentComponentVersion> getDevelopmentComponentVersions() throws CIMException
	{
		logger.log(Level.FINE, "getDevelopmentComponentVersions called", null, null);
		
		List<SLD_DevelopmentComponentVersion> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_SoftwareComponentDevComp, SLDElementNames.C_SAP_DevelopmentComponent);
		
		logger.log(Level.FINE, "getDevelopmentComponentVersions will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	
	/**
	 * Special navigation method for associated instances of InstalledSoftware
	 * 
	 * @param target Associated instance of InstalledSoftware
	 * @throws CIMException CIM Exception
	 */
	public void addInstalledSoftwareComponent(SLD_InstalledSoftwareComponent target) throws CIMException
	{
		logger.log(Level.DEBUG, "addInstalledSoftwareComponent called, target = " + String.valueOf(target) + "", null, null);
		
		// This version is the Antecedent and the installed component is the Dependent of
		// SoftwareComponentType.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_SoftwareComponentType, SLDElementNames.ROLE_Antecedent, ciminstancename, SLDElementNames.ROLE_Dependent, target.getInstancename()));
	}
	
	/**
	 * Special navigation method for associated instances of InstalledSoftware
	 * 
	 * @return Associated instances of InstalledSoftware
	 * @throws CIMException CIM Exception
	 */
	public List<SLD_InstalledSoftwareComponent> getInstalledSoftwareComponents() throws CIMException
	{
		logger.log(Level.FINE, "getInstalledSoftwareComponents called", null, null);
		
		List<SLD_InstalledSoftwareComponent> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_SoftwareComponentType, SLDElementNames.C_SAP_InstalledSoftwareComponent);
		
		logger.log(Level.FINE, "getInstalledSoftwareComponents will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
	/**
	 * Special navigation method to get the list of all prerequisite SCs with a specific dependency context instance
	 * 
	 * @return List of prerequisite SCs
	 * @throws CIMException CIM Exception
	 */
	public List<SLD_SoftwareComponentVersion> getPrerequisiteSCs(SLD_DependencyContext dependencyContext) throws CIMException
	{
		// Read all AntecedentSC
		List<CIMReference> antecedentSCRefs = getRequisiteRefs(false, dependencyContext);
		List<SLD_SoftwareComponentVersion> antecedentSCs = new ArrayList<SLD_SoftwareComponentVersion>(antecedentSCRefs.size());
		
		// Convert to SoftwareComponentVersions
		for (Iterator<CIMReference> it = antecedentSCRefs.iterator(); it.hasNext(); )
		{
			CIMReference antecedentSCRef = it.next();
			SLD_SoftwareComponentVersion antecedentSC = new SLD_SoftwareComponentVersion(sldclient, antecedentSCRef);
			antecedentSCs.add(antecedentSC);
		}
		return antecedentSCs;
	}
	
	/**
	 * Special navigation method to get the list of all dependent SCs with a specific dependency context instance
	 *
	 * @return List of dependent SCs
	 * @throws CIMException CIM Exception
	 */
	public List<SLD_SoftwareComponentVersion> getDependentSCs(SLD_DependencyContext dependencyContext) throws CIMException
	{
		// Find all DependentSC
		List<CIMReference> dependentSCRefs = getRequisiteRefs(true, dependencyContext);
		List<SLD_SoftwareComponentVersion> dependentSCs = new ArrayList<SLD_SoftwareComponentVersion>(dependentSCRefs.size());
		// Convert to SoftwareComponentVersions
		for (Iterator<CIMReference> it = dependentSCRefs.iterator(); it.hasNext(); )
		{
			CIMReference dependentSCRef = it.next();
			SLD_SoftwareComponentVersion dependentSC = new SLD_SoftwareComponentVersion(sldclient, dependentSCRef);
			dependentSCs.add(dependentSC);
		}
		return dependentSCs;
	}
	
	/**
	 * Navigation method to get the list of all prerequisite/dependent SCs with a specific dependency context instance
	 * 
	 * @param dependent If true, DESTINATION SC for dependent references is returned, otherwise SOURCE SC of requisite reference
	 * @return List of CIM references of destination/source SCs
	 * @throws CIMException CIM Exception
	 */
	private List<CIMReference> getRequisiteRefs(boolean dependent, SLD_DependencyContext dependencyContext) throws CIMException
	{
		// The "dependent" flag picks the direction. With true, this SC is the Antecedent and the
		// Dependent ends are returned. With false, this SC is the Dependent and the Antecedent
		// ends are returned.
		String dependencyContextName = dependencyContext.getName();
		List<CIMReference> targetSCRefs = new ArrayList<CIMReference>();
		
		ElementName sourceRole = dependent ? SLDElementNames.ROLE_Antecedent : SLDElementNames.ROLE_Dependent;
		ElementName targetRole = dependent ? SLDElementNames.ROLE_Dependent : SLDElementNames.ROLE_Antecedent;
		// Get all comp-comp references from or to this SC instance - returned as references
		List<CIMReference> associationRefs = sldclient.referenceNames(ciminstancename, SLDElementNames.C_SAP_ComponentComponentRequisite, sourceRole);
		for (Iterator<CIMReference> associationRefsIt = associationRefs.iterator(); associationRefsIt.hasNext(); )
		{
			CIMReference associationRef = associationRefsIt.next();
			boolean hasDependency = false;
			// Get all context references with name = Context
			List<CIMReference> dependencyContextRefs = sldclient.associatorNames(associationRef, SLDElementNames.C_SAP_AssociatedContext, SLDElementNames.C_SAP_DependencyContext, SLDElementNames.ROLE_Dependency, SLDElementNames.ROLE_Context);
			for (Iterator<CIMReference> dependencyContextsIt = dependencyContextRefs.iterator(); dependencyContextsIt.hasNext(); )
			{
				CIMReference dependencyContextRef = dependencyContextsIt.next();
				String contextName = dependencyContextRef.getKey(SLDElementNames.P_Name).getValue();
				// Context names are compared ignoring case, so "Build" and "build" select the same
				// context. One matching context per association is enough.
				if (dependencyContextName.equalsIgnoreCase(contextName))
				{
					hasDependency = true;
					break;
				}
			}
			if (hasDependency)
			{
				// we added this dependency association
				CIMInstance association = sldclient.getInstance(associationRef, true, false, false, new ElementName[] { targetRole });
				CIMReference targetSC = association.getPropertyReference(targetRole).getReference();
				targetSCRefs.add(targetSC);
			}
		}
		// The result follows the server's association order. It is empty when no association
		// carries the named context.
		return targetSCRefs;
	}
	
	/**
	 * Special navigation method to add dependent SC.
	 * 
	 * @param dependentSC dependent SC
	 * @param dependencyContext dependency context of the dependency
	 * @throws CIMException CIM Exception
	 */
	public void addDependentSC(SLD_SoftwareComponentVersion dependentSC, SLD_DependencyContext dependencyContext) throws CIMException
	{
		CIMReference dependencyContextRef = dependencyContext.getInstancename();
		
		// Check if in graph from dependent SC to antecedent SC an association of Type comp-comp exists
		if (SAPModelUtil.areInstancesConnectedByContext(this.sldclient, dependentSC.getInstancename(), SLDElementNames.ROLE_Antecedent, ciminstancename, SLDElementNames.ROLE_Dependent, SLDElementNames.C_SAP_ComponentComponentRequisite, dependencyContextRef))
		{
			// Creating this dependency would create cycle
			throw new CIMException("Creating dependency from {0} to {1} of type {2} would create a circle. Circular dependencies are not allowed.", new Object[] {this, dependentSC, dependencyContext.getName()});
		}
		
		// Check if this association exists
		CIMReference associationRef = CIM_Util.buildAssociationReference(SLDElementNames.C_SAP_ComponentComponentRequisite, SLDElementNames.ROLE_Antecedent, ciminstancename, SLDElementNames.ROLE_Dependent, dependentSC.getInstancename());
		// One requisite association per ordered pair of SCs is shared by all contexts. If it
		// exists it is reused, and only a new AssociatedContext link is added below.
		if (!sldclient.exists(associationRef))
			associationRef = createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_ComponentComponentRequisite, SLDElementNames.ROLE_Antecedent, ciminstancename, SLDElementNames.ROLE_Dependent, dependentSC.getInstancename()));
		
		// Add context now
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_AssociatedContext, SLDElementNames.ROLE_Dependency, associationRef, SLDElementNames.ROLE_Context, dependencyContextRef));
	}

	
	/**
	 * Special navigation method to remove a dependent SC. The dependency between both SCs is also removed iff it links to the given dependency context.
	 * 
	 * @param dependentSC dependent SC (must be existing)
	 * @param dependencyContext dependency context (must be existing)
	 * @throws CIMException CIM Exception
	 */
	public void removeDependentSC(SLD_SoftwareComponentVersion dependentSC, SLD_DependencyContext dependencyContext) throws CIMException
	{
		CIMReference dependencyContextRef = dependencyContext.getInstancename();

		// Check if association exists
		CIMReference associationRef = CIM_Util.buildAssociationReference(SLDElementNames.C_SAP_ComponentComponentRequisite, SLDElementNames.ROLE_Antecedent, ciminstancename, SLDElementNames.ROLE_Dependent, dependentSC.getInstancename());
		// Both the pair and the association must already exist. Otherwise the call throws without
		// touching anything.
		if (!sldclient.exists(associationRef))
			throw new CIMException("Cannot remove the dependent SC {0} with dependency context type {1}, no such dependency defined.", new Object[] { dependentSC, dependencyContext.getName()});
		
		// Check now that we refer to the correct context
		List<CIMReference> contextAssocRefs = sldclient.referenceNames(associationRef, SLDElementNames.C_SAP_AssociatedContext, SLDElementNames.ROLE_Dependency);
		// Only the first context link pointing at the given context is removed, and the loop stops
		// there. If no link matches, the method returns without a change or an error.
		for (int i=0; i<contextAssocRefs.size(); i++)
		{
			CIMReference contextAssocRef = contextAssocRefs.get(i);
			CIMInstance contextAssoc = sldclient.getInstance(contextAssocRef, true, false, false, new ElementName[] {SLDElementNames.ROLE_Context});
			CIMReference currentDependencyContextRef = contextAssoc.getPropertyReference(SLDElementNames.ROLE_Context).getReference();
			if (!dependencyContextRef.equals(currentDependencyContextRef))
			{
				// does not refer to context we check. skip to next
				continue;
			}
			// remove the context link
			sldclient.deleteInstance(contextAssocRef);
			// remove the association if no more context references refer to it
			if (contextAssocRefs.size() == 1)
				sldclient.deleteInstance(associationRef);
			break;
		}
	}
	
	/**
	 * Returns if this SC version is a vendor third party (which means: it is not created by SAP itself)
	 * 
	 * @return true/false
	 * @throws CIMException CIM Exception
	 */
	public boolean isThirdParty() throws CIMException
	{
		String ElementTypeID = getElementTypeID();
		// A missing ElementTypeID or "0" counts as third party. That matches the "0" default the
		// create constructors write into that property.
		return (ElementTypeID == null || ElementTypeID.equals("0") ? true : false);
	}

	
	/**
	 * Special navigation method for associated instances of SupportPackage
	 * 
	 * @return Associated instance of SupportPackage
	 * @throws CIMException CIM Exception
	 */
	public List<SLD_SupportPackage> getSupportPackages() throws CIMException
	{
		logger.log(Level.FINE, "getSupportPackages called", null, null);
		
		List<SLD_SupportPackage> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_SupportPackageSoftwareComponent, SLDElementNames.C_SAP_SupportPackage);
		
		logger.log(Level.FINE, "getSupportPackages will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}

	/**
	 * Special navigation method for adding a associated instance of SupportPackage
	 * 
	 * @param name Name of new support package
	 * @param version Version of new support package
	 * @return New instance of SupportPackage
	 * @throws CIMException CIM Exception
	 */
	public SLD_SupportPackage addSupportPackage(String name, String version) throws CIMException
	{
		logger.log(Level.DEBUG, "addSupportPackage called, name = " + String.valueOf(name) + ", version = " + String.valueOf(version), null, null);
		
		// The new package takes this version's vendor, and "0" is passed as its third argument.
		SLD_SupportPackage returnValue = new SLD_SupportPackage(sldclient, this, "0", name, getVendor(), version);
		
		logger.log(Level.DEBUG, "addSupportPackage will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}

	/**
	 * Remove override for SCVs: If no more sibling SCVs of this SCVs SCL exist, then remove the whole SCL too
	 * 
	 * @see com.sap.sld.api.std.impl.BaseSystem#remove()
	 */
	@Override
	public void remove() throws CIMException
	{
		// Order matters. GUID children go first, while this instance still has its
		// SoftwareComponentGuid links to find them. The parent component is read next, because
		// after super.remove() the MemberOfComponentLine link is gone and the parent can no longer
		// be navigated.
		logger.log(Level.FINE, "remove called", null, null);
		
		// Remove GUID instances first
		List<CIMReference> guidRefs = sldclient.associatorNames(ciminstancename, SLDElementNames.C_SAP_SoftwareComponentGuid, SLDElementNames.C_SAP_GlobalUniqueID, SLDElementNames.ROLE_SystemElement, SLDElementNames.ROLE_SameElement);
		for (Iterator<CIMReference> guidRefsIt = guidRefs.iterator(); guidRefsIt.hasNext(); )
		{
			CIMReference guidRef = guidRefsIt.next();
			// Deleting with references also drops the SoftwareComponentGuid association pointing
			// at the child.
			sldclient.deleteInstanceWithReferences(guidRef);
		}
		
		// Get potentially parent SC
		SLD_SoftwareComponent parentSoftwareComponent = getSoftwareComponent();
		
		// Remove me
		super.remove();
		
		// Remove parent SC if no SCVs belong to that SC
		List<SLD_SoftwareComponentVersion> parentSoftwareComponentVersions = parentSoftwareComponent.getSoftwareComponentVersions();
		// The parent component is removed only when this was its last version. A null list counts
		// as empty.
		if (parentSoftwareComponentVersions == null || parentSoftwareComponentVersions.size() == 0)
			parentSoftwareComponent.remove();
	}

	/**
	 * Returns maximum of all support support packages as number
	 * 
	 * @return Property value (as number)
	 * @throws CIMException CIM Exception
	 */
	public int getMaxSupportPackageNumber() throws CIMException
	{
		logger.log(Level.FINE, "getMaxSupportPackageNumber called", null, null);
		
		// Starts at 0, so 0 comes back when there are no support packages, when every
		// RevisionLevel is missing, or when all are negative. For revisions "3", "12" and "7" the
		// result is 12.
		int maxRevision = 0;
		
		// Get all SPs associated to this SC and check the revision level property in each one, choose max value
		List<CIMObjectWithReference> supportPackages = sldclient.associators(ciminstancename, SLDElementNames.C_SAP_SupportPackageSoftwareComponent, SLDElementNames.C_SAP_SupportPackage, null, null, true, true, null);
		for (Iterator<CIMObjectWithReference> supportPackagesIt = supportPackages.iterator(); supportPackagesIt.hasNext(); )
		{
			CIMObjectWithReference supportPackageObjRef = supportPackagesIt.next();
			
			String revision = supportPackageObjRef.getObject().getValue(SLDElementNames.P_RevisionLevel);
			// Packages without a RevisionLevel are skipped. A non-numeric value such as "SP3"
			// aborts the whole call with a CIMException instead of being skipped.
			if (revision != null)
			{
				try
				{
					int iRevision = Integer.parseInt(revision);
					if (iRevision > maxRevision)
					{
						maxRevision = iRevision;
					}
				}
				catch (NumberFormatException e)
				{
					throw new CIMException("Invalid number format: " + revision, null);
				}
			}
		}
		
		logger.log(Level.FINE, "getMaxSupportPackageNumber will return value = " + String.valueOf(maxRevision), null, null);
		
		return maxRevision;
	}


    /**
     * Special navigation method for associated instances of softwarecomponent version
     * 
     * @return Associated instance of software component version
     * @throws CIMException CIM Exception
     */
	public static SLD_SoftwareComponentVersion getSoftwareComponentVersion(WBEMClient client, String Name, String Vendor, String Version) throws CIMException
	{
		logger.log(Level.FINE, "getSoftwareComponentVersion called, client = " + String.valueOf(client) + ", Name = " + String.valueOf(Name) + ", Vendor = " + String.valueOf(Vendor) + ", Version = " + String.valueOf(Version), null, null);
		
		SLD_SoftwareComponentVersion returnValue = null;
		// Every SCV instance is read in full and compared locally, so cost grows with the
		// repository. Name, Vendor and Version must be non-null, since equals is called on them.
		List<SLD_SoftwareComponentVersion> scvs = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_SoftwareComponent, true);
		for (Iterator<SLD_SoftwareComponentVersion> it = scvs.iterator(); it.hasNext(); )
		{
			SLD_SoftwareComponentVersion scv = it.next();
			if (Name.equals(scv.getName()) && Vendor.equals(scv.getVendor()) && Version.equals(scv.getVersion())) 
			{
				// A second match throws rather than returning either one. No match returns null.
				if (returnValue != null)
					throw new CIMException("Multiple SoftwareComponentVersions found", null);
				returnValue = scv;
			}
		}
		
		logger.log(Level.FINE, "getSoftwareComponentVersion will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}

    /**
     * Special navigation method for associated instances of softwarecomponent version
     * 
     * @return Associated instance of software component version
     * @throws CIMException CIM Exception
     */
	public static SLD_SoftwareComponentVersion getSoftwareComponentVersion(WBEMClient client, String ppmsid) throws CIMException
	{
		// Any id shorter than 10 characters returns null without a server call. For example,
		// "12345" never matches.
		if(ppmsid.length() < 10)
			return null;
		
		CIMElementList<CIMReference> scversioninstnames = client.enumerateInstanceNames(SLDElementNames.C_SAP_SoftwareComponent);
		for (CIMReference reference : scversioninstnames) 
		{
			// ElementTypeID is read from the reference keys, so only instance names are
			// enumerated. The first match wins, with no duplicate check, unlike the
			// Name/Vendor/Version lookup.
			if(reference.getValue(SLDElementNames.P_ElementTypeID).equals(ppmsid))
				return new SLD_SoftwareComponentVersion(client, reference);
		}

		logger.debug("No SC version found on {0} for ppmsid {1}", new Object[] {client, ppmsid});
		return null;
	}
	

    /**
     * Special static navigation method for associated instances of softwarecomponent version
     * 
     * @return All associated instances of software component version
     * @throws CIMException CIM Exception
     */
	public static List<SLD_SoftwareComponentVersion> getAllSoftwareComponentVersions(WBEMClient client, boolean getCIMComplete) throws CIMException
	{
		logger.log(Level.FINE, "getAllSoftwareComponentVersions called, client = " + String.valueOf(client) + ", getCIMComplete = " + String.valueOf(getCIMComplete), null, null);
		
		List<SLD_SoftwareComponentVersion> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_SoftwareComponent, getCIMComplete);
		
		logger.log(Level.FINE, "getAllSoftwareComponentVersions will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}

    /**
     * Special static navigation method for softwarecomponent versions by given GUIDs
     * 
     * @return All software component version properties with the given GUID values
     * @throws CIMException CIM Exception
     */
	public static List<SLD_SoftwareComponentVersion> getSoftwareComponentVersions(WBEMClient client, List<GUID> guids) throws CIMException
	{
		logger.log(Level.FINE, "getSoftwareComponentVersions called, client = " + String.valueOf(client) + ", guids = " + String.valueOf(guids), null, null);
		
		List<SLD_SoftwareComponentVersion> returnValue = new ArrayList<SLD_SoftwareComponentVersion>();
		
		// Transform GUID list in set of strings
		Set<String> guidsSet = new HashSet<String>();
		// GUIDs are compared by their string form. Duplicates in the input collapse, and a null
		// element throws.
		for (int i=0; i<guids.size(); i++)
		{
			GUID guid = guids.get(i);
			guidsSet.add(guid.toString());
		}
		
		// Read all SCVs instances
		List<SLD_SoftwareComponentVersion> allSCVs = getAllSoftwareComponentVersions(client, true);
		
		// check if GUID can be found in all GUIDs for SCV
		for (int i=0; i<allSCVs.size(); i++)
		{
			SLD_SoftwareComponentVersion scv = allSCVs.get(i);
			if (guidsSet.contains(scv.getGUID()))
				returnValue.add(scv);
		}
		
		logger.log(Level.FINE, "getSoftwareComponentVersions will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	
    /**
     * Special method to get the list of all compatible SCs for this SCV incl. transitive compatibilities
     * 
     * @return List of all SCs that are compatible for this SCV
     * @throws CIMException CIM Exception
     */
	public List<SLD_SoftwareComponentVersion> getCompatibleSCs() throws CIMException
	{
		return getCompatibleSCs(new ArrayList<SLD_SoftwareComponentVersion>());
	}

	/**
	 * @param path the SCVs whose compatibles are being collected, this one added last
	 */
	private List<SLD_SoftwareComponentVersion> getCompatibleSCs(List<SLD_SoftwareComponentVersion> path) throws CIMException
	{
		logger.log(Level.FINE, "getCompatibleSCs called", null, null);
		
		List<SLD_SoftwareComponentVersion> returnValue = new ArrayList<SLD_SoftwareComponentVersion>();
		// This SC is the Antecedent of each ReleaseCompatibility link, and the Dependent ends are
		// taken. Each direct compatible is followed by its own transitive compatibles, depth
		// first. For A compatible with B, and B with C, the result for A is [B, C]. An SC
		// reachable over several paths appears once per path. An SC on the current path closes a
		// cycle: it is listed, but not followed again, so for A and B compatible with each other
		// the result for A is [B, A].
		List<SLD_SoftwareComponentVersion> compatibles = getAssociatedInstances(SLDElementNames.C_SAP_ReleaseCompatibility, SLDElementNames.C_SAP_SoftwareComponent, SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
		path.add(this);
		for(int i=0; i<compatibles.size(); i++)
		{
			SLD_SoftwareComponentVersion compatible = compatibles.get(i);
			returnValue.add(compatible);
			if (!path.contains(compatible))
				returnValue.addAll(compatible.getCompatibleSCs(path));
		}
		path.remove(path.size() - 1);
		
		logger.log(Level.FINE, "getCompatibleSCs will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}

	/**
	 * Get the direct predecessor software component versions of this scv.
	 * 
	 * @return the direct predecessor SCVs
	 * @throws CIMException CIM Exception
	 */
	public List<SLD_SoftwareComponentVersion> getPredecessorSCs() throws CIMException
	{
		logger.log(Level.FINE, "getPredecessorSCs called", null, null);
		
		// For a predecessor, this SC sits in the Dependent role of SuccessorPredecessor and the
		// Antecedent end is returned. getSuccessorSCs uses the same association with the roles
		// swapped.
		List<SLD_SoftwareComponentVersion> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_SuccessorPredecessor, SLDElementNames.C_SAP_SoftwareComponent, SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent);
		
		logger.log(Level.FINE, "getPredecessorSCs will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}

	/**
	 * Get the direct successor software component versions of this scv.
	 * 
	 * @return the direct successor SCVs
	 * @throws CIMException CIM Exception
	 */
	public List<SLD_SoftwareComponentVersion> getSuccessorSCs() throws CIMException
	{
		logger.log(Level.FINE, "getSuccessorSCs called", null, null);
		
		// This SC is the Antecedent here, so the Dependent ends are its direct successors. Only
		// direct links are followed, unlike getCompatibleSCs.
		List<SLD_SoftwareComponentVersion> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_SuccessorPredecessor, SLDElementNames.C_SAP_SoftwareComponent, SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
		
		logger.log(Level.FINE, "getSuccessorSCs will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}
	


	/**
	 * Determines the necessary instances to export for this SC version
	 * This includes: the component line, the GUID, all dependencies with their contexts and all support packages
	 * 
	 * @throws CIMException CIM Exception
	 */
	public List<CIMReference> getExportList() throws CIMException
	{
		// The list order is fixed. It holds this SCV first, then its component line and GUID, then
		// each dependency followed by its context links, then the support packages.
		List<CIMReference> exportlist = new ArrayList<CIMReference>();
		
		CIMReference sc = getInstancename();
		exportlist.add(sc);
		
		// Component line and GUID
		addAssociatorAndReferenceNames(exportlist, sc, SLDElementNames.C_SAP_MemberOfComponentLine, null);
		addAssociatorAndReferenceNames(exportlist, sc, SLDElementNames.C_SAP_SoftwareComponentGuid, null);
		
		// Dependencies and associated dependency contexts
		CIMElementList<CIMReference> dependencies = sldclient.referenceNames(sc, SLDElementNames.C_SAP_ComponentComponentRequisite, null);
		for (Iterator<CIMReference> iterdep = dependencies.iterator(); iterdep.hasNext(); )
		{
			CIMReference dep = iterdep.next();
			exportlist.add(dep);
			addReferenceNames(exportlist, dep, SLDElementNames.C_SAP_AssociatedContext);
		}
		
		// All SPs
		addAssociatorAndReferenceNames(exportlist, sc, SLDElementNames.C_SAP_SupportPackageSoftwareComponent, null);

		return exportlist;
	}


	/**
	 * 
	 * @param targetversion target version to be copied to
	 * @param isPredecessor whether this SCV becomes the direct predecessor of the copy
	 * @param nondefaultversionmappings list of non-default CTS mappings for target version
	 * @return new copied software component version
	 * @throws CIMException CIM Exception
	 */
	public SLD_SoftwareComponentVersion copySoftwareComponentVersion(String targetversion, boolean isPredecessor, List<VersionCopyAssignment> nondefaultversionmappings) throws CIMException
	{
		DeltaElement sourceElem = new DeltaElement(sldclient.getObjectServer(), sldclient.getTargetNamespace(), getInstancename(), getCIMInstance());
		// The target is a clone, so edits for the copy leave the source element and this instance
		// unchanged.
		DeltaElement targetElem = (DeltaElement)sourceElem.clone();
		try
		{
			// Version is part of the identifying triple, so changing it gives the target a new
			// instance name. The text-property call is handed this instance's current version and
			// the target version.
			MappingUtility.changeKeyValue(targetElem,  SLDElementNames.P_Version, targetversion, null, null);
			VersionCopyAssignment.replaceStringInTextProperties(targetElem, getVersion(), targetversion);			
		} catch (InvalidDataException e)
		{
			// A data error from the mapping step is rethrown as a CIMException with the original
			// as cause. At that point nothing has been sent to the server.
			throw new CIMException("Internal error, could not change target software component version", null, e);
		}
		// Store data in version copy data
		VersionCopyData versioncopydata = new VersionCopyData(sourceElem, targetElem);
		versioncopydata.setDirectPredecessor(isPredecessor);
		
		// Assignments are applied in list order. The list must be non-null, even if empty.
		for(VersionCopyAssignment assignment : nondefaultversionmappings)
		{
			versioncopydata.setCopyAssignment(assignment);
		}
		
		// Build target scv versions
		SoftCompVersionCopyBuilder myBuilder = (SoftCompVersionCopyBuilder)(new SoftCompVersionCopyFactory()).newBuilder(sldclient);
		myBuilder.syncData(versioncopydata);
		// The server is written to only here, after all copy data is assembled.
		myBuilder.executeDelta();
		
		// The returned object is built from the target's instance name as it stood after the key
		// change.
		SLD_SoftwareComponentVersion scv = new SLD_SoftwareComponentVersion(sldclient, targetElem.getMyInstanceName());
		return scv;
	}
	
	
	/**
	 * 
	 * @param targetversion target version to be copied to
	 * @param nondefaultversionmappings list of non-default mappings for target version
	 * @return new copied software component version
	 * @throws CIMException CIM Exception
	 */
	public SLD_SoftwareComponentVersion copySoftwareComponentVersion(String targetversion, List<VersionCopyAssignment> nondefaultversionmappings) throws CIMException
	{
		// Defaults to making this SCV the direct predecessor of the copy.
		return copySoftwareComponentVersion(targetversion, true, nondefaultversionmappings);
	}
	
	
	/**
	 * Special navigation method for associated instances of FunctionalElements
	 * 
	 * @return Associated instances of Functional Elements
	 * @throws CIMException
	 */
	public List<SLD_FunctionalElement> getFunctionalElements() throws CIMException
	{
		logger.log(Level.FINE, "getFunctionalElements called", null, null);
		
		List<SLD_FunctionalElement> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_FunctionalElementSC, SLDElementNames.C_SAP_FunctionalElement);
		
		logger.log(Level.FINE, "getFunctionalElements will return value = " + String.valueOf(returnValue), null, null);
		
		return returnValue;
	}

}
