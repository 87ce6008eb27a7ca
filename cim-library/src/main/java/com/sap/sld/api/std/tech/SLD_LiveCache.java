package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

/**
 * A LiveCache.
 */
public class SLD_LiveCache extends SLD_Database
{
	
	/**
	 * One logger per class. Every call in this class logs at FINE on entry and again before
	 * returning.
	 */
	private static final Logger logger = Logger.getLogger( SLD_LiveCache.class.getName() );
		
	public SLD_LiveCache(WBEMClient client, CIMReference cimreference)
	{
		super(client, cimreference);
	}
	
	public SLD_LiveCache(WBEMClient client, CIMObjectWithReference cimobjectwithreference) throws CIMException 
	{
		super(client, cimobjectwithreference);
	}
	
	protected SLD_LiveCache(WBEMClient client, ElementName classname) throws CIMException 
	{
		super(client, classname);
	}
	
	protected SLD_LiveCache(WBEMClient client, ElementName classname, BaseSystem context) throws CIMException 
	{
		super(client, classname, context);
	}
	
	/**
	 * Builds a new, unsaved LiveCache from plain values. It fills CreationClassName, DBName,
	 * DBTypeForSAP and SystemHome, and move() uses it to build the target of a rename.
	 */
	protected SLD_LiveCache(WBEMClient client, String name, String dbTypeForSap, String systemHome ) throws CIMException
	{
		super(client, SLDElementNames.C_SAP_LiveCache);
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_LiveCache.toString() );
		getCIMInstance().setValue(SLDElementNames.P_DBName, name );
		getCIMInstance().setValue(SLDElementNames.P_DBTypeForSAP, dbTypeForSap );
		getCIMInstance().setValue(SLDElementNames.P_SystemHome, systemHome );
	}
	
	/**
	 * Renames first, then moves the computer system association. If rename throws,
	 * moveComputerSystem is never reached and the host link stays as it was.
	 */
	public void move(String newName, String newType, String newSystemHome ) throws CIMException
	{
		// This instance is only the rename target. It reuses this object's client and is never
		// saved by itself.
		SLD_LiveCache newLiveCache = new SLD_LiveCache(this.sldclient, newName, newType, newSystemHome);
		
		rename(newLiveCache);	
		
		moveComputerSystem(newSystemHome);
	}
	
	
	/**
	 * Gets the Live Cache Accelerator (LCA) Release.
	 * @return The Live Cache Accelerator (LCA) Release, may be null.
	 * @throws CIMException 
	 */
	public String getLCARelease() throws CIMException 
	{ 
		// The message string is built on every call, even when FINE is disabled.
		logger.log(com.sap.sld.api.log.Level.FINE, "getLCARelease called", null, null);
		String returnValue = getProperty(SLDElementNames.P_LCARelease); 
		// String.valueOf turns a null property into the text "null" rather than throwing.
		logger.log(com.sap.sld.api.log.Level.FINE, "getLCARelease will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}
	/**
	 * Sets the Live Cache Accelerator (LCA) Release.
	 * @param value the Live Cache Accelerator (LCA) Release (NULL is valid).
	 * @throws CIMException 
	 */
	public void setLCARelease(String value) throws CIMException { 
		logger.log(com.sap.sld.api.log.Level.FINE, "setLCARelease called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_LCARelease, value); 
		}
	

	/**
	 * Gets the Live Cache Accelerator (LCA) Build.
	 * @return The Live Cache Accelerator (LCA) Build, may be null.
	 * @throws CIMException 
	 */
	public String getLCABuild() throws CIMException  
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getLCABuild called", null, null);
		String returnValue = getProperty(SLDElementNames.P_LCABuild); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getLCABuild will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}
	/**
	 * Sets the Live Cache Accelerator (LCA) Build.
	 * @param value the Live Cache Accelerator (LCA) Build (NULL is valid).
	 * @throws CIMException 
	 */
	public void setLCABuild(String value) throws CIMException { 
		logger.log(com.sap.sld.api.log.Level.FINE, "setLCABuild called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_LCABuild, value); 
		}
	

	/**
	 * Gets the Live Cache Accelerator (LCA) Patch Level.
	 * @return The Live Cache Accelerator (LCA) Patch Level, may be null.
	 * @throws CIMException 
	 */
	public String getLCAPatchLevel() throws CIMException  
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getLCAPatchLevel called", null, null);
		String returnValue = getProperty(SLDElementNames.P_LCAPatchLevel); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getLCAPatchLevel will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}
	/**
	 * Sets the Live Cache Accelerator (LCA) Patch Level.
	 * @param value the Live Cache Accelerator (LCA) Patch Level (NULL is valid).
	 * @throws CIMException 
	 */
	public void setLCAPatchLevel(String value) throws CIMException { 
		logger.log(com.sap.sld.api.log.Level.FINE, "setLCAPatchLevel called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_LCAPatchLevel, value); 
		}
	


	/**
	 * Gets the Roles property of this SAP Live Cache object. 
	 * <br>Array property, holding descriptive strings for each role. 
	 * (localized).
	 * @return The value of the property. May be null.
	 * @throws CIMException 
	 */
	@Override
	public String[] getRolesArray() throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getRolesArray called", null, null);
		String[] returnValue = getPropertyArray(SLDElementNames.PA_Roles); 
		// String.valueOf on an array logs its type and identity hash, not its elements. A null
		// array logs as "null".
		logger.log(com.sap.sld.api.log.Level.FINE, "getRolesArray will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}

	/**
	 * Sets the Roles property of this SAP Live Cache object.
	 * <br>Array property, holding descriptive strings for each role. 
	 * (localized).
	 * @param value The new value of this property (NULL is valid).
	 * @throws CIMException 
	 */
	@Override
	public void setRolesArray(String[] value) throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "setRolesArray called, value = " + String.valueOf(value) + "", null, null);
		// A null array is passed straight through to setPropertyArray, as the javadoc permits.
		setPropertyArray(SLDElementNames.PA_Roles, value); 
		}
	


	/**
	 * Gets the OperationalStatus property of this SAP Live Cache object. 
	 * @return The value of the property. May be null.
	 * @throws CIMException 
	 */
	@Override
	public String[] getOperationalStatusArray() throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getOperationalStatusArray called", null, null);
		String[] returnValue = getPropertyArray(SLDElementNames.PA_OperationalStatus); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getOperationalStatusArray will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}

	/**
	 * Sets the OperationalStatus property of this SAP Live Cache object.
	 * @param value The new value of this property (NULL is valid).
	 * @throws CIMException 
	 */
	@Override
	public void setOperationalStatusArray(String[] value) throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "setOperationalStatusArray called, value = " + String.valueOf(value) + "", null, null);
		setPropertyArray(SLDElementNames.PA_OperationalStatus, value); 
		}
	


	/**
	 * Gets the StatusDescriptions property of this SAP Live Cache object. 
	 * @return The value of the property. May be null.
	 * @throws CIMException 
	 */
	@Override
	public String[] getStatusDescriptionsArray() throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getStatusDescriptionsArray called", null, null);
		String[] returnValue = getPropertyArray(SLDElementNames.PA_StatusDescriptions); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getStatusDescriptionsArray will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}

	/**
	 * Sets the StatusDescriptions property of this SAP Live Cache object.
	 * @param value The new value of this property (NULL is valid).
	 * @throws CIMException 
	 */
	@Override
	public void setStatusDescriptionsArray(String[] value) throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "setStatusDescriptionsArray called, value = " + String.valueOf(value) + "", null, null);
		setPropertyArray(SLDElementNames.PA_StatusDescriptions, value); 
		}
	

	/**
	 * Gets all the LiveCaches in the System Landscape Directory.  
	 * The connected user must have read permissions to the LiveCaches.
	 * @param sldClient The WBEM client.
	 * @param getCIMInstance True to pull the full CIM instances, and false to pull the CIM instances with property values for key properties only.
	 * @return The LiveCaches in the SLD
	 * @throws CIMException 
	 */
	public static List<SLD_LiveCache> getAllLiveCaches(WBEMClient sldClient, boolean getCIMInstance) throws CIMException
	{		
		logger.log(com.sap.sld.api.log.Level.FINE, "getAllLiveCaches called, client = " + String.valueOf(sldClient) + ", getCIMComplete = " + String.valueOf(getCIMInstance) + "", null, null);
		// Passing false for getCIMInstance returns instances with only key property values filled.
		// Other getters then go through getProperty for any further values.
		List<SLD_LiveCache> returnValue = BaseSystem.<SLD_LiveCache>getAllInstances(sldClient, SLDElementNames.C_SAP_LiveCache, getCIMInstance); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getAllLiveCaches will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}
	
    /**
     * Gets the associated SLD_ComputerSystem object to which the LiveCache is deployed.
     */
	@Override
	public SLD_ComputerSystem getComputerSystem() throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getComputerSystem called", null, null);
		// The instance is reached over the LiveCacheHost association. The cast fails with
		// ClassCastException if the associated object is not an SLD_ComputerSystem; a null result
		// passes the cast unchanged.
		SLD_ComputerSystem returnValue = (SLD_ComputerSystem) getAssociatedInstance(SLDElementNames.C_SAP_LiveCacheHost, SLDElementNames.C_SAP_ComputerSystem); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getComputerSystem will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}
	
}
