/*
 * Represents generic third-party systems as instances of the application system CIM class. A
 * protected constructor fills the keys and caption from a system name and a system home. Static
 * methods list the existing systems or create a new object through that constructor.
 */
package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

/**
* Generic Third Party System.
* 
*/

public class SLD_ThirdPartySystem  extends SLD_ApplicationSystem{

	private static final Logger logger = Logger.getLogger(SLD_ThirdPartySystem.class.getName());
	
		
	public SLD_ThirdPartySystem(WBEMClient client, CIMReference instancename) {
		super(client, instancename);
	}

	public SLD_ThirdPartySystem(WBEMClient client, CIMObjectWithReference ciminstance) throws CIMException {
		super(client, ciminstance);
	}

	/**
	 * Name joins SystemName, the text of P_SystemHome and SystemHome with dots; for example, "ABC"
	 * and "host1" give "ABC." followed by that text and ".host1". The caption "ABC on host1" goes
	 * through BaseSystem.truncateCaption before it is stored, and CreationClassName is set to the
	 * application system class.
	 */
	protected SLD_ThirdPartySystem(WBEMClient client, String SystemName, String SystemHome) throws CIMException {
		super(client, SLDElementNames.C_SAP_ApplicationSystem);
		this.getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_ApplicationSystem.toString());
		String Name = SystemName + "." + SLDElementNames.P_SystemHome.toString() + "." + SystemHome;
		this.getCIMInstance().setValue(SLDElementNames.P_Name, Name);
		String Caption =  SystemName + " on " + SystemHome;
		this.getCIMInstance().setValue(SLDElementNames.P_Caption, BaseSystem.truncateCaption(Caption));
	}

	public static List<SLD_ThirdPartySystem> getAllThirdPartySystems(WBEMClient client, boolean getCIMComplete) throws CIMException {
		logger.log(Level.FINE, "getAllThirdPartySystems called, client = " + client + ", getCIMComplete = " + getCIMComplete, null, null);
		// Queries the application system class through getAllInstancesNoSubclasses instead of the
		// getAllInstances call that the TREX class uses.
		List<SLD_ThirdPartySystem> returnValue = getAllInstancesNoSubclasses(client, SLDElementNames.C_SAP_ApplicationSystem, getCIMComplete);
		logger.log(Level.FINE, "getAllThirdPartySystems will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * Overload that always asks for complete CIM data by passing getCIMComplete = true.
	 */
	public static List<SLD_ThirdPartySystem> getAllThirdPartySystems(WBEMClient client) throws CIMException {
		return getAllThirdPartySystems(client,true);
	}
	
	public static SLD_ThirdPartySystem createThirdPartySystem(WBEMClient client, String SystemName, String SystemHome) throws CIMException {
		logger.log(Level.FINE, "createThirdPartySystem called, client = " + client + ", SystemName = " + SystemName + ", SystemHome = " + SystemHome, null, null);
		SLD_ThirdPartySystem returnValue = new SLD_ThirdPartySystem(client, SystemName, SystemHome);
		logger.log(Level.FINE, "createThirdPartySystem will return value = " + returnValue, null, null);
		return returnValue;
	}
	
}
