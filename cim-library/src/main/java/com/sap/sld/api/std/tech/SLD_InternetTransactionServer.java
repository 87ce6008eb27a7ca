/*
 * Wraps one ITS instance as typed string and string-array properties, whose getters and setters
 * delegate to the inherited getProperty, getPropertyArray, setProperty and setPropertyArray. A new
 * instance is built under an SLD_ABAPSystem parent. The dedicated constructor fills
 * CreationClassName, the parent's SAPSystemName and the StandardURL, and the compound key rule
 * derives Name from those last two. createNew then runs the superclass step and links the instance
 * to its parent through C_SAP_BCSystemITS. move reuses that constructor to build a replacement
 * under another ABAP system and hands it to rename. The association is read with getABAPSystem or
 * getABAPSystems and extended with addABAPSystem.
 */
package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

/**
 * Class SLD_InternetTransactionServer.
 */
public class SLD_InternetTransactionServer extends SLD_ApplicationSystem
{

	/**
	 * One logger is shared by all instances; most methods here log at FINE, and addABAPSystem logs
	 * at DEBUG.
	 */
	private static final Logger logger = Logger.getLogger(SLD_InternetTransactionServer.class.getName());


	public SLD_InternetTransactionServer(WBEMClient sldclient, CIMReference ref)
	{
		super(sldclient, ref);
	}

	public SLD_InternetTransactionServer(WBEMClient sldclient, CIMObjectWithReference cimobject)
			throws CIMException
	{
		super(sldclient, cimobject);
	}

	protected SLD_InternetTransactionServer(WBEMClient sldclient, ElementName cimclassname)
			throws CIMException
	{
		super(sldclient, cimclassname);
	}

	protected SLD_InternetTransactionServer(WBEMClient sldclient, ElementName cimclassname,
			BaseSystem parent) throws CIMException
	{
		super(sldclient, cimclassname, parent);
	}

	/** 
	 * @param parent			a SLD_ABAPSystem as parent 
	 * @param StandardURL		the CIM property value of StandardURL
	 */
	protected SLD_InternetTransactionServer(WBEMClient sldclient, SLD_ABAPSystem parent,
			String StandardURL) throws CIMException
	{
		// Fixes the CIM class to C_SAP_ITS and makes the given ABAP system the parent, whatever
		// class the caller might otherwise want.
		super(sldclient, SLDElementNames.C_SAP_ITS, parent);
		// CreationClassName is taken from the same C_SAP_ITS name given to the superclass, so the
		// stored class name matches the class this instance was created as.
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_ITS.toString());
		// SAPSystemName is copied as a String from the parent at construction time. It is the
		// first part listed by the Name compound key rule.
		getCIMInstance().setValue(SLDElementNames.P_SAPSystemName, parent.getSAPSystemName());
		// StandardURL is stored exactly as given, with no check, and is the second part of the
		// Name key.
		getCIMInstance().setValue(SLDElementNames.P_StandardURL, StandardURL);
	}

	/**
	 * Builds a fresh rule on each call, stating that Name is composed from SAPSystemName and then
	 * StandardURL, in that order of addition.
	 */
	private static CompoundKeyRule getNameCompoundKeyRule()
	{
		CompoundKeyRule NameCompoundKey = new CompoundKeyRule(SLDElementNames.P_Name);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_SAPSystemName);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_StandardURL);
		CompoundKeyRule returnValue = NameCompoundKey;
		return returnValue;
	}

	/**
	 * @see BaseSystem#defineCompoundKeyRules(List)
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> COMPOUND_KEY_RULES)
	{
		// Registers the single Name rule in the list supplied by the base class, so an ITS Name
		// comes from its key parts rather than being set directly; no setName exists here.
		COMPOUND_KEY_RULES.add(getNameCompoundKeyRule());
	}

	/**
	 * @see BaseSystem#defineCaptionRule(CaptionRule)
	 */
	@Override
	protected void defineCaptionRule(CaptionRule CAPTION_RULE)
	{
		// The caption is this fixed text followed by the parent's Caption property: a parent
		// captioned X gives something like "ITS for X". How the elements are joined is left to
		// CaptionRule.
		CAPTION_RULE.addStringElement("ITS for");
		CAPTION_RULE.addParentPropertyElement(SLDElementNames.P_Caption);
	}

	public void move(SLD_ABAPSystem abapsystem, String StandardURL) throws CIMException
	{
		// The replacement uses this object's sldclient, the new parent's SAPSystemName and the
		// given URL, so its derived Name differs whenever either key part differs. rename then
		// receives the new object.
		SLD_InternetTransactionServer newits = new SLD_InternetTransactionServer(sldclient,
				abapsystem, StandardURL);
		
		this.rename(newits);
	}

	//**	Name:			Name	**
     
	/**
	 * Getter function for the CIM property Name.
	 */
	@Override
	public String getName() throws CIMException
	{
		logger.log(Level.FINE, "getName called",null,null);

		// As in the other getters, the value comes straight from getProperty; this override only
		// adds the FINE logging around it.
		String returnValue = getProperty(SLDElementNames.P_Name);
		
		logger.log(Level.FINE, "getName will return value = " + returnValue,null,null);
		return returnValue;
	}


	//**	Name:			SAPSystemName	**
     
	/**
	 * Getter function for the CIM property SAPSystemName.
	 */
	public String getSAPSystemName() throws CIMException
	{
		logger.log(Level.FINE, "getSAPSystemName called",null,null);

		String returnValue = getProperty(SLDElementNames.P_SAPSystemName);
		
		logger.log(Level.FINE, "getSAPSystemName will return value = " + returnValue,null,null);
		return returnValue;
	}


	/**
	 * Setter function for the CIM property SAPSystemName.
	 */
	public void setSAPSystemName(String value) throws CIMException
	{
		logger.log(Level.FINE, "setSAPSystemName called, value = " + value + "",null,null);

		setProperty(SLDElementNames.P_SAPSystemName, value);
	}


	//**	Name:			StandardURL	**
     
	/**
	 * Getter function for the CIM property StandardURL.
	 */
	public String getStandardURL() throws CIMException
	{
		logger.log(Level.FINE, "getStandardURL called",null,null);

		String returnValue = getProperty(SLDElementNames.P_StandardURL);
		
		logger.log(Level.FINE, "getStandardURL will return value = " + returnValue,null,null);
		return returnValue;
	}


	/**
	 * Setter function for the CIM property StandardURL.
	 */
	public void setStandardURL(String value) throws CIMException
	{
		logger.log(Level.FINE, "setStandardURL called, value = " + value + "",null,null);

		setProperty(SLDElementNames.P_StandardURL, value);
	}


	//**	Name:			AdminToolURL	**
     
	/**
	 * Getter function for the CIM property AdminToolURL.
	 */
	public String getAdminToolURL() throws CIMException
	{
		logger.log(Level.FINE, "getAdminToolURL called",null,null);

		String returnValue = getProperty(SLDElementNames.P_AdminToolURL);
		
		logger.log(Level.FINE, "getAdminToolURL will return value = " + returnValue,null,null);
		return returnValue;
	}


	/**
	 * Setter function for the CIM property AdminToolURL.
	 */
	public void setAdminToolURL(String value) throws CIMException
	{
		logger.log(Level.FINE, "setAdminToolURL called, value = " + value + "",null,null);

		setProperty(SLDElementNames.P_AdminToolURL, value);
	}


	//**	Name:			SecurityClass	**
     
	/**
	 * Getter function for the CIM property SecurityClass.
	 */
	public String getSecurityClass() throws CIMException
	{
		logger.log(Level.FINE, "getSecurityClass called",null,null);

		String returnValue = getProperty(SLDElementNames.P_SecurityClass);
		
		logger.log(Level.FINE, "getSecurityClass will return value = " + returnValue,null,null);
		return returnValue;
	}


	/**
	 * Setter function for the CIM property SecurityClass.
	 */
	public void setSecurityClass(String value) throws CIMException
	{
		logger.log(Level.FINE, "setSecurityClass called, value = " + value + "",null,null);

		setProperty(SLDElementNames.P_SecurityClass, value);
	}


	//**	Name:			IACDirectory	**
     
	/**
	 * Getter function for the CIM property IACDirectory.
	 */
	public String getIACDirectory() throws CIMException
	{
		logger.log(Level.FINE, "getIACDirectory called",null,null);

		String returnValue = getProperty(SLDElementNames.P_IACDirectory);
		
		logger.log(Level.FINE, "getIACDirectory will return value = " + returnValue,null,null);
		return returnValue;
	}


	/**
	 * Setter function for the CIM property IACDirectory.
	 */
	public void setIACDirectory(String value) throws CIMException
	{
		logger.log(Level.FINE, "setIACDirectory called, value = " + value + "",null,null);

		setProperty(SLDElementNames.P_IACDirectory, value);
	}


	//**	Name:			IACORAddress	**
     
	/**
	 * Getter function for the CIM property IACORAddress.
	 */
	public String getIACORAddress() throws CIMException
	{
		logger.log(Level.FINE, "getIACORAddress called",null,null);

		String returnValue = getProperty(SLDElementNames.P_IACORAddress);
		
		logger.log(Level.FINE, "getIACORAddress will return value = " + returnValue,null,null);
		return returnValue;
	}


	/**
	 * Setter function for the CIM property IACORAddress.
	 */
	public void setIACORAddress(String value) throws CIMException
	{
		logger.log(Level.FINE, "setIACORAddress called, value = " + value + "",null,null);

		setProperty(SLDElementNames.P_IACORAddress, value);
	}


	//**	Name:			Applications	**
     
	/**
	 * Getter function for the CIM property Applications.
	 */
	public String[] getApplicationsArray() throws CIMException
	{
		logger.log(Level.FINE, "getApplicationsArray called",null,null);

		// Array-valued properties use the PA_ key together with getPropertyArray, not the P_ keys
		// used by the single-string getters.
		String[] returnValue = getPropertyArray(SLDElementNames.PA_Applications);
		
		logger.log(Level.FINE, "getApplicationsArray will return value = " + returnValue,null,null);
		return returnValue;
	}

		
	/**
	 * Setter function for the CIM property Applications.
	 */
	public void setApplicationsArray(String[] value) throws CIMException
	{
		logger.log(Level.FINE, "setApplicationsArray called, value = " + value + "",null,null);

		// The whole array is passed on as one value; a null array is forwarded as well.
		setPropertyArray(SLDElementNames.PA_Applications, value);
	}


	@Override
	protected void createNew() throws CIMException
	{
		// The superclass step runs first. The association then puts ciminstancename at the
		// PartComponent end and the parent passed at construction at the GroupComponent end.
		super.createNew();
		// link the new ITS to its parent ABAP system
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCSystemITS,
				SLDElementNames.ROLE_PartComponent, ciminstancename,
				SLDElementNames.ROLE_GroupComponent, parent.getInstancename()));

	}

	public SLD_ABAPSystem getABAPSystem() throws CIMException
	{
		logger.log(Level.FINE, "getABAPSystem called",null,null);

		// Follows C_SAP_BCSystemITS to its C_SAP_BCSystem end and casts the result; a returned
		// object of any other wrapper type fails the cast with ClassCastException.
		SLD_ABAPSystem returnValue = (SLD_ABAPSystem) getAssociatedInstance(
				SLDElementNames.C_SAP_BCSystemITS, SLDElementNames.C_SAP_BCSystem);
		
		logger.log(Level.FINE, "getABAPSystem will return value = " + returnValue,null,null);
		return returnValue;
	}

	public void addABAPSystem(SLD_ABAPSystem target) throws CIMException
	{
		logger.log(Level.DEBUG, "addABAPSystem called, target = " + target + "",null,null);

		// Builds the same association as createNew but with any given ABAP system as
		// GroupComponent, so one ITS can be linked to several systems; nothing here checks for an
		// existing link.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCSystemITS,
				SLDElementNames.ROLE_PartComponent, ciminstancename,
				SLDElementNames.ROLE_GroupComponent, target.getInstancename()));
	}

	public List<SLD_ABAPSystem> getABAPSystems() throws CIMException
	{
		logger.log(Level.FINE, "getABAPSystems called",null,null);

		// Returns every system linked through the same association, the list form of
		// getABAPSystem.
		List<SLD_ABAPSystem> returnValue = getAssociatedInstances(
				SLDElementNames.C_SAP_BCSystemITS, SLDElementNames.C_SAP_BCSystem);
		
		logger.log(Level.FINE, "getABAPSystems will return value = " + returnValue,null,null);
		return returnValue;
	}

}
