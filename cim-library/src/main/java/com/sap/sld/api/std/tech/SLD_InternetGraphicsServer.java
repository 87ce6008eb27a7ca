/*
 * Exposes one CIM system instance as typed string properties. Each getter passes an
 * SLDElementNames property key to the inherited getProperty, and each setter passes one to
 * setProperty, logging at FINE around the call. The four constructors only forward to
 * SLD_ApplicationSystem: two wrap an existing reference or object, and two start an instance of a
 * given CIM class, one of them under a parent BaseSystem. Both rule hooks are overridden with
 * empty bodies, so this class adds no compound key parts and no caption elements of its own.
 */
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
 * Class SLD_InternetGraphicsServer.
 */
public class SLD_InternetGraphicsServer extends SLD_ApplicationSystem
{

	/**
	 * One logger is shared by all instances of this class, and every message this class sends it
	 * is at FINE level.
	 */
	private static final Logger logger = Logger.getLogger(SLD_InternetGraphicsServer.class.getName());


	/**
	 * Wraps an existing instance known only by its reference; unlike the other constructors it
	 * declares no CIMException.
	 */
	public SLD_InternetGraphicsServer(WBEMClient sldclient, CIMReference ref)
	{
		super(sldclient, ref);
	}

	/**
	 * Wraps an instance whose object data is already at hand together with its reference.
	 */
	public SLD_InternetGraphicsServer(WBEMClient sldclient, CIMObjectWithReference cimobject)
			throws CIMException
	{
		super(sldclient, cimobject);
	}

	/**
	 * Protected, so only subclasses and classes in this package can start an instance of the given
	 * CIM class; no parent system is passed.
	 */
	protected SLD_InternetGraphicsServer(WBEMClient sldclient, ElementName cimclassname)
			throws CIMException
	{
		super(sldclient, cimclassname);
	}

	/**
	 * Same as the constructor above, but also passes a parent BaseSystem on to the superclass.
	 */
	protected SLD_InternetGraphicsServer(WBEMClient sldclient, ElementName cimclassname,
			BaseSystem parent) throws CIMException
	{
		super(sldclient, cimclassname, parent);
	}

	/**
	 * @see BaseSystem#defineCompoundKeyRules(List)
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> COMPOUND_KEY_RULES)
	{
	}

	/**
	 * @see BaseSystem#defineCaptionRule(CaptionRule)
	 */
	@Override
	protected void defineCaptionRule(CaptionRule CAPTION_RULE)
	{
	}

	//**	Name:			Name	**
     
	/**
	 * Getter function for the CIM property Name.
	 */
	@Override
	public String getName() throws CIMException
	{
		logger.log(Level.FINE, "getName called",null,null);

		// The override reads Name through getProperty, adds FINE logging around the read, and
		// returns the value unchanged, including null.
		String returnValue = getProperty(SLDElementNames.P_Name);
		
		logger.log(Level.FINE, "getName will return value = " + returnValue,null,null);
		return returnValue;
	}


	//**	Name:			SystemHome	**
     
	/**
	 * Getter function for the CIM property SystemHome.
	 */
	public String getSystemHome() throws CIMException
	{
		logger.log(Level.FINE, "getSystemHome called",null,null);

		String returnValue = getProperty(SLDElementNames.P_SystemHome);
		
		logger.log(Level.FINE, "getSystemHome will return value = " + returnValue,null,null);
		return returnValue;
	}


	/**
	 * Setter function for the CIM property SystemHome.
	 */
	public void setSystemHome(String value) throws CIMException
	{
		// The value is concatenated into the log text, so a null logs as the word null and is
		// still passed on to setProperty.
		logger.log(Level.FINE, "setSystemHome called, value = " + value + "",null,null);

		setProperty(SLDElementNames.P_SystemHome, value);
	}


	//**	Name:			RootDirectory	**
     
	/**
	 * Getter function for the CIM property RootDirectory.
	 */
	public String getRootDirectory() throws CIMException
	{
		logger.log(Level.FINE, "getRootDirectory called",null,null);

		String returnValue = getProperty(SLDElementNames.P_RootDirectory);
		
		logger.log(Level.FINE, "getRootDirectory will return value = " + returnValue,null,null);
		return returnValue;
	}


	/**
	 * Setter function for the CIM property RootDirectory.
	 */
	public void setRootDirectory(String value) throws CIMException
	{
		logger.log(Level.FINE, "setRootDirectory called, value = " + value + "",null,null);

		setProperty(SLDElementNames.P_RootDirectory, value);
	}


	//**	Name:			ServerPort	**
     
	/**
	 * Getter function for the CIM property ServerPort.
	 */
	public String getServerPort() throws CIMException
	{
		logger.log(Level.FINE, "getServerPort called",null,null);

		String returnValue = getProperty(SLDElementNames.P_ServerPort);
		
		logger.log(Level.FINE, "getServerPort will return value = " + returnValue,null,null);
		return returnValue;
	}


	/**
	 * Setter function for the CIM property ServerPort.
	 */
	public void setServerPort(String value) throws CIMException
	{
		// ServerPort is held as a String, not a number, so no range or format check happens here;
		// the caller's text goes straight to setProperty.
		logger.log(Level.FINE, "setServerPort called, value = " + value + "",null,null);

		setProperty(SLDElementNames.P_ServerPort, value);
	}


	//**	Name:			Version	**
     
	/**
	 * Getter function for the CIM property Version.
	 */
	public String getVersion() throws CIMException
	{
		logger.log(Level.FINE, "getVersion called",null,null);

		String returnValue = getProperty(SLDElementNames.P_Version);
		
		logger.log(Level.FINE, "getVersion will return value = " + returnValue,null,null);
		return returnValue;
	}


	/**
	 * Setter function for the CIM property Version.
	 */
	public void setVersion(String value) throws CIMException
	{
		logger.log(Level.FINE, "setVersion called, value = " + value + "",null,null);

		setProperty(SLDElementNames.P_Version, value);
	}




}
