package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * An SAP_HDBSystem database instance whose SystemHome is taken from its parent ABAP or J2EE system
 * unless given explicitly.
 */
public class SLD_HDBSystem extends SLD_Database
{
	/** Standard Logger. */
	private final static Logger logger = Logger.getLogger(SLD_LiveCache.class.getName());


	/**
	 * Constructor.
	 * @param sldclient the SLD client to use
	 * @param ref the reference to an existing instance
	 */
	public SLD_HDBSystem(WBEMClient sldclient, CIMReference ref)
	{
		super(sldclient, ref);
	}

	/**
	 * Constructor.
	 * @param sldclient the SLD client to use
	 * @param ref an existing instance
	 * @throws CIMException in case of problems with the SLD.
	 */
	public SLD_HDBSystem(WBEMClient sldclient, CIMObjectWithReference ref) throws CIMException
	{
		super(sldclient, ref);
	}

	/**
	 * Constructor.
     * @param sldclient the SLD client to use
	 * @param requiredClass class of the new instance
	 * @throws CIMException in case of problems with the SLD.
	 */
	protected SLD_HDBSystem(WBEMClient sldclient, ElementName requiredClass) throws CIMException
	{
		super(sldclient, requiredClass);
	}

	/**
	 * Constructor.
	 * @param sldclient the SLD client to use
	 * @param requiredClass class of the new instance
	 * @param psys the parent System created before
	 * @throws CIMException in case of problems with the SLD.
	 */
	protected SLD_HDBSystem(WBEMClient sldclient, ElementName requiredClass, BaseSystem psys) throws CIMException
	{
		super(sldclient,requiredClass,psys);

	}

	/**
	 * Constructor to be called for new instances of SAP_HDBSystem.
	 * @param sldclient the SLD client to use
	 * @param psys the parent System created before
	 * @throws CIMException in case of problems with the SLD.
	 */
	protected SLD_HDBSystem(WBEMClient sldclient, SLD_ABAPSystem psys,String DBName, String DBTypeForSAP) throws CIMException
	{
		// SystemHome is read from the parent after the base constructor, so psys must be non-null.
		// DBName and DBTypeForSAP are stored as given.
		super(sldclient, SLDElementNames.C_SAP_HDBSystem, psys);
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName,SLDElementNames.C_SAP_HDBSystem.toString());
		getCIMInstance().setValue(SLDElementNames.P_DBName,DBName );
		getCIMInstance().setValue(SLDElementNames.P_DBTypeForSAP, DBTypeForSAP );
		getCIMInstance().setValue(SLDElementNames.P_SystemHome,psys.getSystemHome());
	}

	protected SLD_HDBSystem(WBEMClient sldclient, SLD_J2EESystem  psys,String DBName, String DBTypeForSAP) throws CIMException
	{
		// The parent's system home is read while the arguments are evaluated, before any base
		// constructor runs, so a null psys fails here.
		this(sldclient, psys, psys.getSystemHome(), DBName, DBTypeForSAP);
	}
	
	// Uses the given system home instead of the parent's one.
	SLD_HDBSystem(WBEMClient sldclient, SLD_J2EESystem  psys, String SystemHome,String DBName, String DBTypeForSAP) throws CIMException
	{
		// Sets the same properties as the ABAP variant, except that SystemHome comes from the
		// argument and may differ from psys.getSystemHome().
		super(sldclient, SLDElementNames.C_SAP_HDBSystem, psys);
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName,SLDElementNames.C_SAP_HDBSystem.toString());
		getCIMInstance().setValue(SLDElementNames.P_DBName,DBName );
		getCIMInstance().setValue(SLDElementNames.P_DBTypeForSAP, DBTypeForSAP );
		getCIMInstance().setValue(SLDElementNames.P_SystemHome,SystemHome);
	}}
