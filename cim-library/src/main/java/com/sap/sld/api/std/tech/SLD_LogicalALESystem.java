package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.impl.ValueLabel;
import com.sap.sld.api.std.land.SLD_LogicalApplicationSystem;
import com.sap.sld.api.std.xi.SLD_LogicalBusinessSystem;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

/**
 * A LogicalALESystem. 
 */
public class SLD_LogicalALESystem extends SLD_LogicalApplicationSystem
{
	
	private static final Logger logger = Logger.getLogger( SLD_LogicalALESystem.class.getName() );
		
	/**
	 * Constructor. Used internally by the API.
	 * Applications should use higher level APIs to create/get instances.
	 */
	public SLD_LogicalALESystem(WBEMClient client, CIMReference cimreference)
	{
		super(client, cimreference);
	}
	
	/**
	 * Constructor. Used internally by the API.
	 * Applications should use higher level APIs to create/get instances.
	 */
	public SLD_LogicalALESystem(WBEMClient client, CIMObjectWithReference cimobjectwithreference) throws CIMException 
	{
		super(client, cimobjectwithreference);
	}

	/**
	 * Constructor. Used internally by the API.
	 * Applications should use higher level APIs to create/get instances.
	 */
	protected SLD_LogicalALESystem(WBEMClient client, ElementName classname) throws CIMException 
	{
		super(client, classname);
	}
	
	/**
	 * Constructor. Used internally by the API. 
	 * Applications should use higher level APIs to create/get instances.
	 */
	protected SLD_LogicalALESystem(WBEMClient client, ElementName classname, BaseSystem context) throws CIMException 
	{
		super(client, classname, context);
	}
	
	/**
	 * Constructor, used internally by the API. Returns a logical ALE system instance. 
	 * Applications should use higher level APIs to get or create instances.
	 */
	protected SLD_LogicalALESystem(WBEMClient client, SLD_ABAPClient abapClient, String aleName ) throws CIMException
	{
		// The Name key is composed as aleName + "." + P_SystemName's string + "." + client name.
		// With aleName "A1" and client name "C" it becomes "A1.<P_SystemName>.C". changeALEName
		// and rename must keep this same format.
		this(client, aleName + "." + SLDElementNames.P_SystemName.toString() + "." + abapClient.getName(), aleName);	
	}
	
	 
	
	/**
	 * Constructor, used internally by the API. Returns a logical ALE system instance. 
	 * Applications should use higher level APIs to get or create objects.
	 */
	protected SLD_LogicalALESystem(WBEMClient client, SLD_LogicalBusinessSystem logicalBusinessSystem, String aleName ) throws CIMException
	{
		// Same key format as the ABAP client variant, but the last part comes from the logical
		// business system's name.
		this(client, aleName + "." + SLDElementNames.P_SystemName.toString() + "." + logicalBusinessSystem.getName(), aleName);	
	}

	 
	/**
	 * Constructor, internal to SLDAPI - other callers should use higher level APIs, such as
	 * createLogicalALESystem().
	 */
	private SLD_LogicalALESystem(WBEMClient client, String name, String aleName  ) throws CIMException
	{
		super(client, SLDElementNames.C_SAP_LogicalALESystem);	
		
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_LogicalALESystem.toString() );
		getCIMInstance().setValue(SLDElementNames.P_Name, name );	
		getCIMInstance().setValue(SLDElementNames.P_ALEName, aleName  );
	}
		
	/**
	 * Left empty, so no compound key is derived for this class.
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> ckrs) 
	{
		// No compound key rules defined.
	}
	
	@Override
	protected void defineCaptionRule(CaptionRule cr) 
	{
		// The caption is built from ALEName alone. rename() keeps the stored caption in step by
		// writing a truncated ALEName.
		cr.addPropertyElement(SLDElementNames.P_ALEName);
	}
	
	/**
	 * The target is built with the same Name format as creation, so the key of the renamed
	 * instance matches what createLogicalALESystem would produce.
	 */
	public void move(SLD_ABAPClient abapClient, String newAleName) throws CIMException
	{
		SLD_LogicalALESystem newale = SLD_LogicalALESystem.createLogicalALESystem(sldclient, abapClient, newAleName);
		rename(newale);		
	}

	
	@Override
	public String getStatus() throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getStatus called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Status); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getStatus will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}
	
	
	/**
	 * Gets the allowed values for the Status property.
	 * @return A list of allowed values (repository enforced values)
	 * @throws CIMException 
	 */
	public List<ValueLabel> getStatusAllowedValues() throws CIMException 
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getStatusAllowedValues called", null, null);
		List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_Status); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getStatusAllowedValues will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}
	
	/**
	 * Gets the Status label of this logical ALE system object. 
	 * <br>The human readable label corresponding to the Status value.
	 * (localized).
	 * @return The value of the property. May be null.
	 * @throws CIMException
	 * 
	 */
	public String getStatusLabel() throws CIMException
	{
		logger.log(com.sap.sld.api.log.Level.FINE, "getStatusLabel called", null, null);
		// Returns the label that matches the current Status value, not the raw value that
		// getStatus returns.
		String returnValue = getPropertyLabel(SLDElementNames.P_Status);
		logger.log(com.sap.sld.api.log.Level.FINE, "getStatusLabel will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}

	/**
	 * Sets the status, according to the allowed values, or retrieved as a label
	 * using getStatusLabel(). value The status (NULL is valid).
	 * @throws CIMException
	 */
	@Override
	public void setStatus(String value) throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "setStatus called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_Status, value); 
		}	
	

	
	@Override
	public String getName() throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Name); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getName will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}
	
	public String getALEName() throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getALEName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_ALEName); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getALEName will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}
	
	/**
	 * Gets the Roles property of this logical ALE system object. 
	 * <br>Array property, holding descriptive strings for each role. 
	 * (localized).
	 * @return The value of the property. May be null.
	 * @throws CIMException
	 * 
	 */
	public String[] getRolesArray() throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getRolesArray called", null, null);
		String[] returnValue = getPropertyArray(SLDElementNames.PA_Roles);
		logger.log(com.sap.sld.api.log.Level.FINE, "getRolesArray will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}

	/**
	 * Sets the Roles property of this logical ALE system object.
	 * <br>Array property, holding descriptive strings for each role. 
	 * (localized).
	 * @param value The new value of this property (NULL is valid).
	 * @throws CIMException
	 */
	public void setRolesArray(String[] value) throws CIMException
	{
		logger.log(com.sap.sld.api.log.Level.FINE, "setRolesArray called, value = " + String.valueOf(value) + "", null, null);
		setPropertyArray(SLDElementNames.PA_Roles, value); 
		}

	
	
	/**
	 * Creates a logical ALE system instance.
	 * 
	 * @param client The abapClient of the logical system.
	 * @param sldclient The WBEM client.
	 * @return The new LogicalALESystem object.
	 */
	@Deprecated
	public static SLD_LogicalALESystem createLogicalALESystem(WBEMClient sldclient, SLD_ABAPClient client) throws CIMException
	{		
		// An empty string is passed as ALE name.
		return new SLD_LogicalALESystem(sldclient, client, "");
	}
	
	/**
	 * Creates a logical ALE system instance.
	 * 
	 * @param sldclient The WBEM client.
	 * @param client The abapClient of the logical system.
	 * @param aleName The ALE name.
	 * @return The new LogicalALESystem object.
	 * @throws CIMException 
	 */
	public static SLD_LogicalALESystem createLogicalALESystem(WBEMClient sldclient, SLD_ABAPClient client, String aleName) throws CIMException
	{
		return new SLD_LogicalALESystem(sldclient, client, aleName);
	}
	
	/**
	 * Creates a logical ALE system instance.
	 * 
	 * @param sldclient The WBEM client.
	 * @param logicalBusinessSystem The logical business system of the logical system.
	 * @param aleName The ALE name.
	 * @return The new LogicalALESystem object.
	 * @throws CIMException 
	 */
	public static SLD_LogicalALESystem createLogicalALESystem(WBEMClient sldclient, SLD_LogicalBusinessSystem logicalBusinessSystem, String aleName) throws CIMException
	{
		return new SLD_LogicalALESystem(sldclient, logicalBusinessSystem, aleName);
	}
		
	/**
	 * Get the associated ABAP client. 
	 * @return The associated ABAP client.
	 * @throws CIMException 
	 */
	public SLD_ABAPClient getABAPClient() throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "getABAPClient called", null, null);
		// The ABAP client is reached over the ALESystemViewedBCClient association. A
		// non-SLD_ABAPClient result fails the cast.
		SLD_ABAPClient returnValue = (SLD_ABAPClient) getAssociatedInstance(SLDElementNames.C_SAP_ALESystemViewedBCClient, SLDElementNames.C_SAP_BCClient); 
		logger.log(com.sap.sld.api.log.Level.FINE, "getABAPClient will return value = " + String.valueOf(returnValue) , null, null);
		return returnValue;
	}
	
	/**
	 * Gets all the logical ALE systems in the System Landscape Directory. The 
	 * connected user must have read permissions to the logical ALE systems.
	 * @param sldclient The WBEM client.
	 * @param getCIMInstance True to pull the full CIM instances, and false to pull the CIM instances with property values for key properties only.
	 * @return The logical ALE system in the SLD.
	 */			
	public static List<SLD_LogicalALESystem> getAllLogicalALESystems(WBEMClient sldclient, boolean getCIMInstance) throws CIMException
	{
		logger.log(com.sap.sld.api.log.Level.FINE, "getAllLogicalALESystems called, client = " + String.valueOf(sldclient) + ", getCIMComplete = " + String.valueOf(getCIMInstance), null, null);
		List<SLD_LogicalALESystem> returnValue = BaseSystem.<SLD_LogicalALESystem>getAllInstances(sldclient, SLDElementNames.C_SAP_LogicalALESystem, getCIMInstance);
		logger.log(com.sap.sld.api.log.Level.FINE, "getAllLogicalALESystems will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	/**
	 * Changes the name of the logical ALE system to the logical system name of the ABAP client.
	 * @param abapClient The ABAP client the logical ALE system belongs to.
	 * @throws CIMException
	 */
	public void changeALEName(SLD_ABAPClient abapClient) throws CIMException
	{
		logger.log(com.sap.sld.api.log.Level.FINE, "changeALEName called", null, null);
		// The client's logical system name serves both as the ALE name and as the first part of
		// the Name key. getLogicalSystemName is called twice, so both calls must agree.
		rename(abapClient.getLogicalSystemName() + "." + SLDElementNames.P_SystemName.toString() + "." + abapClient.getName(), abapClient.getLogicalSystemName()); 
	}
	
	/**
	 * Sets the ALE Name property of this SAP Logical ALE System object. 
	 * <br>ALE Name. 
	 * (Not Localized).
	 * @param value The new value of this property (NULL is valid).
	 * @throws CIMException 
	 */
	@Deprecated
	public void setALEName(String value) throws CIMException
	{ 
		logger.log(com.sap.sld.api.log.Level.FINE, "setALEName called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_ALEName, value); 
	}

	/**
	 * Changes the name of the logical ALE system.
	 * @param logicalBusinessSystem The logical business system the logical ALE system belongs to.
	 * @param newAleName
	 * @throws CIMException
	 */
	public void changeALEName(SLD_LogicalBusinessSystem logicalBusinessSystem, String newAleName) throws CIMException
	{
		logger.log(com.sap.sld.api.log.Level.FINE, "changeALEName called", null, null);
		// Both the new key and the ALE name come from newAleName, following the format used at
		// construction.
		rename(newAleName + "." + SLDElementNames.P_SystemName.toString() + "." + logicalBusinessSystem.getName(), newAleName); 
	}
    	
	// Sets name and aleName at the same time
	
	protected void rename(String newName, String newAleName) throws CIMException
	{
		// An unsaved instance only has its local values changed. There is no server call and no
		// caption update; the caption is left to whatever the caption rule produces later.
		if (isNew())
		{
			getCIMInstance().setValue(SLDElementNames.P_Name, newName );
			getCIMInstance().setValue(SLDElementNames.P_ALEName, newAleName );
		}
		else
		{
			checkValid();
			
			String oldName = getProperty(SLDElementNames.P_Name);
			String oldAleName = getProperty(SLDElementNames.P_ALEName);
			String oldCaption = getProperty(SLDElementNames.P_Caption);
			
			setProperty(SLDElementNames.P_Name, newName);
			
			setProperty(SLDElementNames.P_ALEName, newAleName);
			
			// The caption is kept in step with ALEName, the only caption rule element, and is
			// truncated by truncateCaption.
			setProperty(SLDElementNames.P_Caption, BaseSystem.truncateCaption(newAleName));
			
			// Must create a new reference, changing the key
			//
			CIMReference oldRef = ciminstancename;
			// The new reference is rebuilt from the old one's string, so setKey on newRef leaves
			// oldRef untouched. renameInstance still needs oldRef to find the stored object.
			CIMReference newRef = new CIMReference(oldRef.toString());
			newRef.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, newName));
			// ciminstancename already points to the new key before the server call. If
			// renameInstance throws, the old reference and local values are put back.
			ciminstancename = newRef;

			boolean renamed = false;
			try
			{
				sldclient.renameInstance(oldRef, getCIMInstance(), false, false, true, false);
				renamed = true;
			}
			finally
			{
				if (!renamed)
				{
					ciminstancename = oldRef;
					getCIMInstance().setValue(SLDElementNames.P_Name, oldName );
					getCIMInstance().setValue(SLDElementNames.P_ALEName, oldAleName );
					getCIMInstance().setValue(SLDElementNames.P_Caption, oldCaption );
				}
			}
		}
	} 
}
