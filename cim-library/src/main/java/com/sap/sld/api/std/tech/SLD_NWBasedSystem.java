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
 * Common base for the NW system types. It holds the SAPSystemName, SystemHome and Name accessors
 * and the links to the contained ABAP, J2EE, TREX and LiveCache systems, which it removes before
 * removing itself. It defines no key or caption rules of its own; concrete subclasses supply
 * those.
 */
public abstract class SLD_NWBasedSystem extends SLD_ApplicationSystem {
	
	private static final Logger logger = Logger.getLogger(SLD_NWBasedSystem.class.getName());

	/**
    * Public constructor with sldclient and objectRef parameter.
    * This constructor can be used for example to remove the corresponding
    * object from the SLD, but it does not lead to a HTTP connection
    * to the SLD to check if the instance really exists.
    *
    * @param  sldclient the <code>WBEMClient</code> used to communicate with the SLD
    * @param  objectRef the <code>CIMReference</code> of SAP_NWBasedSystem instance or
    * any subclass
    */
	public SLD_NWBasedSystem(WBEMClient sldclient, CIMReference objectRef) {
		super(sldclient, objectRef);
	}

	/**
    * Public constructor with sldclient and objectWithRef parameter.
    * There is a HTTP connection to the SLD to get all properties and
    * associations of the corresponding data object. This may be expensive.
    *
    * @param  sldclient the <code>WBEMClient</code> used to communicate with the SLD
    * @param  objectWithRef the <code>CIMObjectWithReference</code> of SAP_NWBasedSystem instance or
    * any subclass
    *
    * @exception  CIMException  in case of CIM problems
    */
	public SLD_NWBasedSystem(WBEMClient sldclient, CIMObjectWithReference objectWithRef)
		throws CIMException {
		super(sldclient, objectWithRef);
	}

       /**
	* Protected constructor with sldclient and className parameter.
	* The precondition is that there is no corresponding instance in the SLD at present.
	* Properties and associations are initialized with default values.
	*
        * @param  sldclient the <code>WBEMClient</code> used to communicate with the SLD
        * @param  className the CIM class name exists directly below SAP_NWBasedSystem. But this is normally not
        *         necessary.
        *
	* @exception  CIMException  in case of CIM problems
	*/
	protected SLD_NWBasedSystem(WBEMClient sldclient, ElementName className) throws CIMException {
		super(sldclient, className);
	}


	/**
	 * Protected constructor with sldclient and className parameter.
	 * The precondition is that there is no corresponding instance in the SLD
	 * at present. Properties and associations are initialized with default values.
	 *
	 * @param  sldclient the <code>WBEMClient</code> used to communicate with the SLD
	 * @param  className the CIM class name exists directly below SAP_NWBasedSystem. But
	 *         this is normally not necessary.
	 * @param  parent the parent object
	 * @exception  CIMException  in case of CIM problems
	 */
	protected SLD_NWBasedSystem(WBEMClient sldclient, ElementName className, BaseSystem parent) 
		throws CIMException {
		super(sldclient, className, parent);
	}


	/**
	 * Adds no rules. A subclass whose Name is compounded adds its rule in its own override.
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {}

	/**
	 * Adds no caption elements. Subclasses define the caption layout.
	 */
	@Override
	protected void defineCaptionRule(CaptionRule captionRule) {}

	/**
	* Get the value of the property SAPSystemName.
	*
	* @return        the value of the property SAPSystemName
	* @exception  CIMException  in case of CIM problems
	*/
	public String getSAPSystemName() throws CIMException {
		logger.log(Level.FINE, "getSAPSystemName called", null, null);

		String returnValue = getProperty(SLDElementNames.P_SAPSystemName);
		logger.log(Level.FINE, "getSAPSystemName will return value = " + returnValue, null, null);

		return returnValue;
	}

	/**
	* Get the value of the property SystemHome.
	*
	* @return        the value of the property SystemHome
	* @exception  CIMException  in case of CIM problems
	*/
	public String getSystemHome() throws CIMException {
		logger.log(Level.FINE, "getSystemHome called", null, null);

		String returnValue = getProperty(SLDElementNames.P_SystemHome);
		logger.log(Level.FINE, "getSystemHome will return value = " + returnValue, null, null);

		return returnValue;
	}

	/**
	* Get the value of the property Name.
	*
	* @return        the value of the property Name
	* @exception  CIMException  in case of CIM problems
	*/
	@Override
	public String getName() throws CIMException {
		logger.log(Level.FINE, "getName called", null, null);

		String returnValue = getProperty(SLDElementNames.P_Name);
		logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);

		return returnValue;
	}

	// Methods for associations defined in SAP_NWBasedSystem


	/**
	* Create an association instance between a data object SAP_NWBasedSystem representing a SAP_NWBasedSystem instance and a data object
	* SAP_ABAPSystem representing a SAP_ABAPSystem instance, both objects are saved
	* to the SLD first and the caller is responsible that there is no such
	* association linking two such instances.
	*
	* @param  target the data object SAP_ABAPSystem
	*
	* @exception  CIMException  in case of CIM problems
	*/
	public void addABAPSystem(SLD_ABAPSystem target) throws CIMException {
		logger.log(Level.DEBUG, "addABAPSystem called, target = " + target + "", null, null);

		// Both ends are saved before the association is created, so the two instance names it
		// references exist in the SLD. This object is saved first, so a null target fails only
		// after that save has already happened.
		save();
		target.save();
		// This instance takes the GroupComponent role and the target takes the PartComponent role.
		// All four add methods in this class use the same role layout.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCSystemInNWBasedSystem,
			SLDElementNames.ROLE_GroupComponent, ciminstancename, SLDElementNames.ROLE_PartComponent, target.getInstancename()));
	}

	/**
	* Get the SLD_ABAPSystem object related by a SAP_BCSystemInNWBasedSystem instance.
	*
	* @return        SLD_ABAPSystem object related by a SAP_BCSystemInNWBasedSystem instance
	* if available else null
	* @exception  CIMException  in case of CIM problems
	*/
	public SLD_ABAPSystem getABAPSystem() throws CIMException {
		logger.log(Level.FINE, "getABAPSystem called", null, null);

		// The cast throws ClassCastException if the associated object is not an SLD_ABAPSystem. A
		// null result passes through the cast unchanged, and the method returns null.
		SLD_ABAPSystem returnValue = (SLD_ABAPSystem)getAssociatedInstance(SLDElementNames.C_SAP_BCSystemInNWBasedSystem, SLDElementNames.C_SAP_BCSystem);
		logger.log(Level.FINE, "getABAPSystem will return value = " + returnValue, null, null);

		return returnValue;
	}

	/**
	* Create an association instance between a data object SAP_NWBasedSystem representing a SAP_NWBasedSystem instance and a data object
	* SAP_LiveCache representing a SAP_LiveCache instance, both objects are saved
	* to the SLD first and the caller is responsible that there is no such
	* association linking two such instances.
	*
	* @param  target the data object SAP_LiveCache
	*
	* @exception  CIMException  in case of CIM problems
	*/
	public void addLiveCache(SLD_LiveCache target) throws CIMException {
		logger.log(Level.DEBUG, "addLiveCache called, target = " + target + "", null, null);

		save();
		target.save();

		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_LiveCacheInNWBasedSystem,
			SLDElementNames.ROLE_GroupComponent, ciminstancename, SLDElementNames.ROLE_PartComponent, target.getInstancename()));

	}

	/**
	* Get the SLD_LiveCache object related by a SAP_LiveCacheInNWBasedSystem instance.
	*
	* @return        SLD_LiveCache object related by a SAP_LiveCacheInNWBasedSystem instance
	* if available else null
	* @exception  CIMException  in case of CIM problems
	*/
	public SLD_LiveCache getLiveCache() throws CIMException {
		logger.log(Level.FINE, "getLiveCache called", null, null);

		SLD_LiveCache returnValue = (SLD_LiveCache)getAssociatedInstance(SLDElementNames.C_SAP_LiveCacheInNWBasedSystem, SLDElementNames.C_SAP_LiveCache);
		logger.log(Level.FINE, "getLiveCache will return value = " + returnValue, null, null);

		return returnValue;
	}

	/**
	* Create an association instance between a data object SAP_NWBasedSystem representing a SAP_NWBasedSystem instance and a data object
	* SAP_J2EESystem representing a SAP_J2EEEngineCluster instance, both objects are saved
	* to the SLD first and the caller is responsible that there is no such
	* association linking two such instances.
	*
	* @param  target the data object SAP_J2EESystem
	*
	* @exception  CIMException  in case of CIM problems
	*/
	public void addJ2EESystem(SLD_J2EESystem target) throws CIMException {
		logger.log(Level.DEBUG, "addJ2EESystem called, target = " + target + "", null, null);

		save();
		target.save();

		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_J2EEEngineClusterInNWBasedSystem,
			SLDElementNames.ROLE_GroupComponent, ciminstancename, SLDElementNames.ROLE_PartComponent, target.getInstancename()));
	}

	/**
	* Get the SLD_J2EESystem object related by a SAP_J2EEEngineClusterInNWBasedSystem instance.
	*
	* @return        SLD_J2EESystem object related by a SAP_J2EEEngineClusterInNWBasedSystem instance
	* if available else null
	* @exception  CIMException  in case of CIM problems
	*/
	public SLD_J2EESystem getJ2EESystem() throws CIMException {
		logger.log(Level.FINE, "getJ2EESystem called", null, null);

		// The association and the far-end class are named for the J2EE engine cluster, but the
		// Java type returned is SLD_J2EESystem.
		SLD_J2EESystem returnValue = (SLD_J2EESystem)getAssociatedInstance(SLDElementNames.C_SAP_J2EEEngineClusterInNWBasedSystem,
			 SLDElementNames.C_SAP_J2EEEngineCluster);
		logger.log(Level.FINE, "getJ2EESystem will return value = " + returnValue, null, null);

		return returnValue;
	}

	/**
	* Create an association instance between a data object SAP_NWBasedSystem representing a SAP_NWBasedSystem instance and a data object
	* SAP_TREXSystem representing a SAP_TREXSystem instance, both objects are saved
	* to the SLD first and the caller is responsible that there is no such
	* association linking two such instances.
	*
	* @param  target the data object SAP_TREXSystem
	*
	* @exception  CIMException  in case of CIM problems
	*/
	public void addTREXSystem(SLD_TREXSystem target) throws CIMException {
		logger.log(Level.DEBUG, "addTREXSystem called, target = " + target + "", null, null);

		save();
		target.save();
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_TREXSystemInNWBasedSystem,
			SLDElementNames.ROLE_GroupComponent, ciminstancename, SLDElementNames.ROLE_PartComponent, target.getInstancename()));
	}

	/**
	* Get the SLD_TREXSystem object related by a SAP_TREXSystemInNWBasedSystem instance.
	*
	* @return        SLD_TREXSystem object related by a SAP_TREXSystemInNWBasedSystem instance
	* if available else null
	* @exception  CIMException  in case of CIM problems
	*/
	public SLD_TREXSystem getTREXSystem() throws CIMException {
		logger.log(Level.FINE, "getTREXSystem called", null, null);

		SLD_TREXSystem returnValue = (SLD_TREXSystem)getAssociatedInstance(SLDElementNames.C_SAP_TREXSystemInNWBasedSystem,
							     SLDElementNames.C_SAP_TREXSystem);
		logger.log(Level.FINE, "getTREXSystem will return value = " + returnValue, null, null);

		return returnValue;
	}

	/**
	* Get a list of all existing instances from the SLD below SAP_NWBasedSystem.
	*
	* @param  sldclient    the <code>WBEMClient</code> used to communicate with the SLD
	* @param  getCIMComplete  if 'true', all properties and associations are read from the SLD (but no nested instances)
	*
	* @return         A list of data objects related to the instances found below SAP_NWBasedSystem.
        *
        * @exception  CIMException  in case of CIM problems
        */
	public static List<SLD_NWBasedSystem> getAllNWBasedSystems(WBEMClient sldclient, boolean getCIMComplete) throws CIMException {
		logger.log(Level.FINE, "getAllNWBasedSystems called, client = " + sldclient + ", getCIMComplete = " + getCIMComplete + "", null, null);

		// The query runs on SAP_NWBasedSystem, so the list holds instances of its subclasses, such
		// as NW systems and appliances.
		List<SLD_NWBasedSystem> returnValue = BaseSystem.getAllInstances(sldclient, SLDElementNames.C_SAP_NWBasedSystem, getCIMComplete);
		logger.log(Level.FINE, "getAllNWBasedSystems will return value = " + returnValue, null, null);

		return returnValue;
	}

	@Override
	public void remove() throws CIMException {
		logger.log(Level.FINE, "remove called", null, null);

		// The ABAP system is removed before any existence check on this instance. The other three
		// children are each removed only while this instance still exists.
		SLD_ABAPSystem abapsystem = getABAPSystem();
		
		if (abapsystem != null)
			abapsystem.remove();

		// If this instance is gone after a child's removal, the method stops here. It does not
		// query associations of an instance that no longer exists, or remove it again. The same
		// check follows each child below.
		if (!sldclient.exists(getInstancename())) {
			return;
		}
		
		SLD_J2EESystem j2eesystem = getJ2EESystem();
		if (j2eesystem != null)
			j2eesystem.remove();

		if (!sldclient.exists(getInstancename())) {
			return;
		}
		
		SLD_TREXSystem trexsystem = getTREXSystem();
		if (trexsystem != null)
			trexsystem.remove();

		if (!sldclient.exists(getInstancename())) {
			return;
		}
		
		// LiveCache is handled last, after ABAP, J2EE and TREX.
		SLD_LiveCache livecache = getLiveCache();
		if (livecache != null)
			livecache.remove();

		if (!sldclient.exists(getInstancename())) {
			return;
		}
		
		// Reached only while this instance still exists after all four children have been handled.
		super.remove();
	}

}
