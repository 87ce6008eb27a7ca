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
 * Represents an SAP_DesignTimeRepository instance. Its Name is derived from ApplicationName and
 * SystemName, and its caption is derived from the parent's caption.
 */
public class SLD_DesignTimeRepository extends SLD_ServerBasedApplicationSystem 
{
	private static final Logger logger = Logger.getLogger(SLD_DesignTimeRepository.class.getName());


/**
 * Constructor for a new instance given a WBEM client and a CIM reference.
 * 
 * @param		client			The WBEM client that is used for accessing the repository
 * @param		ref				A CIM reference identifying the new instance
 */	public SLD_DesignTimeRepository(WBEMClient client, CIMReference ref) 
	{
		super(client, ref);
	} 


/**
 * Constructor for a new instance given a WBEM client and a CIM object with a reference.
 * 
 * @param 		client 			The WBEM client that is used for accessing the repository 
 * @param		objref 			A CIM object with a reference identifying the new instance
 * @throws 		CIMException	Thrown if	a) the class of the CIM object is not valid hierarchical descendant of the class of instances that can be accessed by the current subclass of SLD_BaseSystem.
 * 										b) the CIM object was retrieved without its properties and the fetching of the properties failed
 */	public SLD_DesignTimeRepository(WBEMClient client, CIMObjectWithReference objref) throws CIMException 
	{
		super(client, objref);
	} 


/**
 * Constructor for a new instance given a WBEM client and the name of the CIM class the constructed SLD-Api instance is meant for.
 * 
 * @param 		client 			The WBEM client that is used for accessing the repository.
 * @param		cn				The name of the target CIM class.
 */	protected SLD_DesignTimeRepository(WBEMClient client, ElementName cn) throws CIMException 
	{
		super(client, cn);
	} 


/**
 * Constructor for a new instance given a WBEM client, the name of the CIM class the constructed SLD-Api instance is meant for, and a parent.
 * 
 * @param 		client 			The WBEM client that is used for accessing the repository 
 * @param		cn				The name of the target CIM class
 * @param 		parent			The CIM object of the parent of the constructed SLD-API instance in the CIM-Hierarchy.
 */	protected SLD_DesignTimeRepository(WBEMClient client, ElementName cn, BaseSystem parent) throws CIMException 
	{
		super(client, cn, parent);
	} 


/**
 * Not to be used. Constructor for an existing runtime instance of class SAP_DesignTimeRepository. 
 * This constructor should not be called by external clients to create instances locally. Use the static methods this class offers for this purpose. 
 * 
 * @param		client			The WBEM client that is used for accessing the repository
 * @param		parent			The SAP_J2EESystem parent of the instance
 * @param		ApplicationName	The ApplicationName the new instance should have
 */	protected SLD_DesignTimeRepository(WBEMClient client, SLD_J2EESystem parent, String ApplicationName) throws CIMException 
	{
		super(client, SLDElementNames.C_SAP_DesignTimeRepository, parent);
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_DesignTimeRepository.toString());
		getCIMInstance().setValue(SLDElementNames.P_ApplicationName, ApplicationName);
		// ApplicationType is always "J2EE", whatever ApplicationName is passed.
		getCIMInstance().setValue(SLDElementNames.P_ApplicationType, "J2EE");
		// SystemName is copied from the J2EE parent's name at construction time. Together with
		// ApplicationName it forms the Name key, so the key depends on the parent.
		getCIMInstance().setValue(SLDElementNames.P_SystemName, parent.getName());
	} 


/**
 * Helper function for the definition of the Name compound key
 * 
 * @return 		The compound key rule that defines the Name property as a compound key formed by ApplicationName and SystemName.
 */	private static CompoundKeyRule getNameCompoundKeyRule() 
	{
		// Parts are added in key order, ApplicationName first and SystemName second.
		CompoundKeyRule NameCompoundKey = new CompoundKeyRule(SLDElementNames.P_Name);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_ApplicationName);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_SystemName);
		CompoundKeyRule returnValue = NameCompoundKey;
		return (returnValue);
	} 


/**
 * This abstract helper function is called by the constructor or by methods that force a recalculation of the compound keys.
 * Implementations must - in that case - calculate the format strings for the compound key properties.
 * 
 * @param		compoundKeys	A list of compound key rules that will be used to calculate the compound key properties. Compound key properties cannot be changed directly.
 */	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) 
	{
		compoundKeys.add(getNameCompoundKeyRule());
	} 


/**
 * Helper function for the construction of the Caption property.
 * 
 * 	@param		captionRule		An instance of the Caption rule class that can be used to define the format of the Caption property.
 */ 	@Override
	protected void defineCaptionRule(CaptionRule captionRule) 
	{	
		// The caption is "DTR on" followed by the parent's Caption, so it follows whatever caption
		// the parent has. A parent is needed for this element.
		captionRule.addStringElement("DTR on");
		captionRule.addParentPropertyElement(SLDElementNames.P_Caption);
	}


/**
 * Getter function for the property URL.
 * The URL of the instance
 * 
 * 	@return 		The value of the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public String getURL() throws CIMException
	{
		logger.log(Level.FINE,"getURL called",null,null);
		String returnValue = getProperty(SLDElementNames.P_URL) ;
		logger.log(Level.FINE,"getURL will return value = "+ returnValue,null,null);
		return (returnValue);
	}


/**
 * Setter function for the property URL.
 * The URL of the instance
 * 
 * 	@param			value			The new value that will be assigned to the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public void setURL(String value) throws CIMException
	{
		logger.log(Level.FINE,"setURL called, value = "+ value+"",null,null);
		setProperty(SLDElementNames.P_URL, value);
	}


/**
 * Getter function for the property Roles (see declaration in the parent class).
 * 
 * 	@return 		(see declaration in the parent class)
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	@Override
	public String[] getRolesArray() throws CIMException
	{
		logger.log(Level.FINE,"getRolesArray called",null,null);
		// Roles is a multi-valued property, read through its array accessor with PA_Roles.
		String[] returnValue = getPropertyArray(SLDElementNames.PA_Roles) ;
		logger.log(Level.FINE,"getRolesArray will return value = "+ returnValue,null,null);
		return (returnValue);
	}


/**
 * Setter function for the property Roles (see declaration in the parent class).
 * 
 * 	@param			value			The new value that will be assigned to the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	@Override
	public void setRolesArray(String[] value) throws CIMException
	{
		logger.log(Level.FINE,"setRolesArray called, value = "+ value+"",null,null);
		// The whole array is replaced by the given value.
		setPropertyArray(SLDElementNames.PA_Roles, value);
	}


/**
 * Retrieves all instances of class SAP_DesignTimeRepository from the repository resp. the configured local cache.
 * 
 * @param		client			The WBEM client that is used for accessing the repository
 * @param		getCIMComplete	If true, the CIM properties of the instances are explicitly fetched from the repository. In most cases, this is what you want. 
 * 								Passing the value "false" leads to improved performance of the method but requires that some guarantees are fulfilled by the calling environment 
 * @return		A list of all instances of the class; empty if no instance was found
 */	public static List<SLD_DesignTimeRepository> getAllDesignTimeRepositorys(WBEMClient client, boolean getCIMComplete) throws CIMException
	{
		logger.log(Level.FINE,"getAllDesignTimeRepositorys called, client = "+ client+", getCIMComplete = "+ getCIMComplete+"",null,null);
		// The SAP_DesignTimeRepository class name selects which instances are returned. The list
		// is empty when none exist.
		List<SLD_DesignTimeRepository> returnValue = BaseSystem.getAllInstances ( client , SLDElementNames.C_SAP_DesignTimeRepository, getCIMComplete);
		logger.log(Level.FINE,"getAllDesignTimeRepositorys will return value = "+ returnValue,null,null);
		return (returnValue);
	} 


/**
 * Retrieves all instances of class SAP_DesignTimeRepository from the repository resp. the configured local cache.
 * The CIM properties of the instances are explicitly fetched from the repository. 
 * 
 * @param		client			The WBEM client that is used for accessing the repository
 * @return		A list of all instances of the class; empty if no instance was found
 */	public static List<SLD_DesignTimeRepository> getAllDesignTimeRepositorys(WBEMClient client) throws CIMException
	{
		// The CIM properties are always fetched complete.
		return(getAllDesignTimeRepositorys(client, true));
	} 
}
