package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents an SAP_DatabaseSystem instance. Its Name is derived from DBName, DBTypeForSAP and
 * SystemHome. It is linked to an ABAP or J2EE parent through associations created in createNew.
 */
public class SLD_Database extends SLD_ApplicationSystem 
{
	private static final Logger logger = Logger.getLogger(SLD_Database.class.getName());


/**
 * Constructor for a new instance given a WBEM client and a CIM reference.
 * 
 * @param		client			The WBEM client that is used for accessing the repository
 * @param		ref				A CIM reference identifying the new instance
 */	public SLD_Database(WBEMClient client, CIMReference ref) 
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
 */	public SLD_Database(WBEMClient client, CIMObjectWithReference objref) throws CIMException 
	{
		super(client, objref);
	} 


/**
 * Constructor for a new instance given a WBEM client and the name of the CIM class the constructed SLD-Api instance is meant for.
 * 
 * @param 		client 			The WBEM client that is used for accessing the repository.
 * @param		cn				The name of the target CIM class.
 */	protected SLD_Database(WBEMClient client, ElementName cn) throws CIMException 
	{
		super(client, cn);
	} 


/**
 * Constructor for a new instance given a WBEM client, the name of the CIM class the constructed SLD-Api instance is meant for, and a parent.
 * 
 * @param 		client 			The WBEM client that is used for accessing the repository 
 * @param		cn				The name of the target CIM class
 * @param 		parent			The CIM object of the parent of the constructed SLD-API instance in the CIM-Hierarchy.
 */	protected SLD_Database(WBEMClient client, ElementName cn, BaseSystem parent) throws CIMException 
	{
		super(client, cn, parent);
	} 


/**
 * Not to be used. Constructor for an existing runtime instance of class SAP_DatabaseSystem. 
 * This constructor should not be called by external clients to create instances locally. Use the static methods this class offers for this purpose. 
 * 
 * @param		client			The WBEM client that is used for accessing the repository
 * @param		parent			The SAP_ABAPSystem parent of the instance
 * @param		DBName			The database name the new instance should have
 * @param		DBTypeForSAP	The database type for SAP the new instance should have
 */	protected SLD_Database(WBEMClient client, SLD_ABAPSystem parent, String DBName, String DBTypeForSAP) throws CIMException 
	{
		// DBName, DBTypeForSAP and SystemHome are all set here because together they form the Name
		// compound key. SystemHome is taken from the ABAP parent.
		super(client, SLDElementNames.C_SAP_DatabaseSystem, parent);
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_DatabaseSystem.toString());
		getCIMInstance().setValue(SLDElementNames.P_DBName, DBName);
		getCIMInstance().setValue(SLDElementNames.P_DBTypeForSAP, DBTypeForSAP);
		getCIMInstance().setValue(SLDElementNames.P_SystemHome, parent.getSystemHome());
	} 


/**
 * Not to be used. Constructor for an existing runtime instance of class SAP_DatabaseSystem. 
 * This constructor should not be called by external clients to create instances locally. Use the static methods this class offers for this purpose. 
 * 
 * @param		client			The WBEM client that is used for accessing the repository
 * @param		parent			The SAP_J2EESystem parent of the instance
 * @param		DBName			The database name the new instance should have
 * @param		DBTypeForSAP	The database type for SAP the new instance should have
 */	protected SLD_Database(WBEMClient client, SLD_J2EESystem parent, String DBName, String DBTypeForSAP) throws CIMException 
	{
		// The J2EE parent's SystemHome is passed on as the default; the package-level constructor
		// lets callers choose a different SystemHome.
		this(client, parent, parent.getSystemHome(), DBName, DBTypeForSAP);
	} 


/**
 * Not to be used. Constructor for an existing runtime instance of class SAP_DatabaseSystem. 
 * This constructor should not be called by external clients to create instances locally. Use the static methods this class offers for this purpose. 
 * 
 * @param		client			The WBEM client that is used for accessing the repository
 * @param		parent			The SAP_J2EESystem parent of the instance
 * @param		systemHome		The SystemHome that	has to be used
 * @param		DBName			The database name the new instance should have
 * @param		DBTypeForSAP	The database type for SAP the new instance should have
 */	SLD_Database(WBEMClient client, SLD_J2EESystem parent, String systemHome, String DBName, String DBTypeForSAP) throws CIMException 
	{
		super(client, SLDElementNames.C_SAP_DatabaseSystem, parent);
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_DatabaseSystem.toString());
		getCIMInstance().setValue(SLDElementNames.P_DBName, DBName);
		getCIMInstance().setValue(SLDElementNames.P_DBTypeForSAP, DBTypeForSAP);
		// Unlike the ABAP variant, SystemHome comes from the argument and not from the parent.
		getCIMInstance().setValue(SLDElementNames.P_SystemHome, systemHome);
	} 


/**
 * Creates an object that represents an SAP_DatabaseSystem instance with a link to the given SAP_J2EESystem instance.
 * 
 * 
 * @param		client			The WBEM client that is used for accessing the repository
 * @param		j2eesystem 		The SAP_J2EESystem parent of the instance
 * @param		DBName			The database name the new instance should have
 * @param		DBTypeForSAP	The database type for SAP the new instance should have
 * 
 * @return	 	The handle to the corresponding instance of the SLD_Database class.
 */	public static SLD_Database createDatabase(WBEMClient client, SLD_J2EESystem j2eesystem, String DBName, String DBTypeForSAP) throws CIMException 
	 {
		logger.log(Level.FINE,"createDatabase called, client = "+ client+", j2eesystem = "+ j2eesystem+", DBName = "+ DBName+", DBTypeForSAP = "+ DBTypeForSAP + "",null,null);
		SLD_Database returnValue;
		returnValue = new SLD_Database(client, j2eesystem, DBName, DBTypeForSAP);
		logger.log(Level.FINE,"createDatabase will return value = "+ returnValue,null,null);
		return returnValue;
	 } 


/**
 * 	Move the database system from the current BCSystem to another abap system. Some other mandatory properties will be changed too automatically. 
 * 	
 * 
 * @param		abapsystem		    The other abap system the current instance should be moved to
 * @param		DBName			    The database name the new instance will have automatically
 * @param		DBTypeForSAP	    The database type for SAP the new instance will have automatically
 * 
 */	public void move(SLD_ABAPSystem abapsystem, String DBName, String DBTypeForSAP) throws CIMException
	{	
		// Only the exact, case-sensitive value "HDB" yields an SLD_HDBSystem; any other value
		// yields a plain SLD_Database. A null DBTypeForSAP throws NullPointerException before
		// anything is changed.
		SLD_Database newdb = null;
		if (DBTypeForSAP.equals("HDB"))
		{
			newdb = new SLD_HDBSystem(sldclient, abapsystem, DBName, DBTypeForSAP);
		}
		else
		{
			newdb = new SLD_Database(sldclient, abapsystem, DBName, DBTypeForSAP);
		}
		// Order matters: rename first, then moveChildren, which builds the child names from this
		// object's DBName, DBTypeForSAP and SystemHome getters.
		rename(newdb);
		moveChildren();
	}



/**
 * 	Move the database system from the current BCSystem to another j2ee cluster. Some other mandatory properties will be changed too automatically. 
 * 	
 * 
 * @param		j2eesystem 		    The other j2ee system the current database should be moved to
 * @param		DBName			    The database name the new instance will have automatically
 * @param		DBTypeForSAP	    The database type for SAP the new instance will have automatically
 * 
 */	public void move(SLD_J2EESystem j2eesystem, String DBName, String DBTypeForSAP) throws CIMException
	{	
		// The same HDB rule and the same rename-then-moveChildren order apply as in the ABAP
		// variant.
		SLD_Database newdb = null;
		if (DBTypeForSAP.equals("HDB"))
		{
			newdb = new SLD_HDBSystem(sldclient, j2eesystem, DBName, DBTypeForSAP);
		}
		else
		{
			newdb = new SLD_Database(sldclient, j2eesystem, DBName, DBTypeForSAP);
		}
		rename(newdb);
		moveChildren();
	}


/**
 * 	This helper function of move functions update and rename automatic database object in one db system. 
 * 	
 * 
 */	protected void moveChildren() throws CIMException
	{	
		// Finds the database instances that are parts of this system through SAP_DBSystemInstance.
		// Each one gets a new Name and Caption, its host links are adjusted, and then it is
		// renamed in the repository. If there are no such instances, nothing changes.
		CIMElementList<CIMObjectWithReference> databaseinstances = WBEMClientUtil.associatorsComplete(sldclient, getInstancename(), SLDElementNames.C_SAP_DBSystemInstance, SLDElementNames.C_SAP_DatabaseInstance, SLDElementNames.ROLE_GroupComponent, SLDElementNames.ROLE_PartComponent);
		for (CIMObjectWithReference databaseinstance:databaseinstances)
		{
			CIMInstance dbinstance = (CIMInstance) databaseinstance.getInstance().getWritable();
			
			// change the name index of the database instance
			String name = getDBName() + ".DBTypeForSAP." + getDBTypeForSAP() + ".SystemHome." + getSystemHome();
			dbinstance.setValue(SLDElementNames.P_Name, name);
			
			// change the caption of the database instance
			String caption = "DatabaseInstance for " + getDBName() + " on " + getSystemHome();
			dbinstance.setValue(SLDElementNames.P_Caption, caption);
						
			// change the automatic computer system link
			CIMElementList<CIMReference> computersystems = sldclient.associatorNames(databaseinstance.getReference(), SLDElementNames.C_SAP_DBInstanceHost, SLDElementNames.C_SAP_ComputerSystem, SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent);
			// The target host name is this system's SystemHome, not a separate host value.
			String newHostName = getSystemHome();
			for (CIMReference csref:computersystems)
			{
				SLD_ComputerSystem cs = new SLD_ComputerSystem(sldclient, csref);
				// A computer system already named after the new home needs no change.
				if (cs.getName().equals(newHostName))
				{
					continue;
				}				
				// The computer system is shared with other application systems, so it cannot be
				// renamed. This database instance is detached from it and linked to a computer
				// system named after the new home instead.
				if (cs.getApplicationSystems().size() > 1)
				{
					SLD_ApplicationSystem appsystem = new SLD_ApplicationSystem(sldclient, databaseinstance.getReference());
					appsystem.removeComputerSystem();
					cs = new SLD_ComputerSystem(sldclient, newHostName);
					// The computer system is saved before the SAP_DBInstanceHost association that
					// refers to its instance name is built.
					cs.save();
					CIMInstance associnst = CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_DBInstanceHost, SLDElementNames.ROLE_Dependent, databaseinstance.getReference(), SLDElementNames.ROLE_Antecedent, cs.getInstancename());
					sldclient.createOrModifyInstance(associnst, true);
				}
				else
				{
					// Only this application system uses the computer system, so the computer
					// system itself is moved to the new host name.
					cs.move(newHostName);
				}						
			}
			
			// This must stay last in the iteration. Name and Caption are set on the writable copy
			// above, and the old reference is still needed for the host lookups.
			WBEMClientUtil.renameInstance(sldclient, databaseinstance.getReference(), dbinstance, true, true, true, true);
		}
		
	}




/**
 * 	Overwrite the basesystem rename function. 
 * 
 * 
 * @param		newinstance			    The new database system instance recreated with the right constructor
 */	@Override
	protected void rename(BaseSystem newinstance) throws CIMException
	{
		super.rename(newinstance);
	}


	/**
	 *  Removes any representation of this instance from the WBEM repository.
	 * 
	 * @throws CIMException 
	 * 
	 */	@Override
	public void remove() throws CIMException 
	{
		logger.log(Level.FINE,"remove called",null,null);
		// No roles are passed, so every SAP_DatabaseInstance linked through SAP_DBSystemInstance
		// is found. The lookup starts from this system, so it runs before super.remove().
		CIMElementList<CIMReference> databaseInstances = sldclient.associatorNames(ciminstancename, SLDElementNames.C_SAP_DBSystemInstance, SLDElementNames.C_SAP_DatabaseInstance, null, null);
		Iterator<CIMReference> iter = databaseInstances.iterator();
		while(iter.hasNext())
		{
			CIMReference dbInstance = iter.next();
			// Each database instance is deleted together with its references, before the system
			// itself is removed.
			sldclient.deleteInstanceWithReferences(dbInstance);			
		}
		super.remove();
	} 


/**
 * Helper function for the definition of the Name compound key
 * 
 * @return 		The compound key rule that defines the Name property as a compound key formed by DBName, DBTypeForSAP and SystemHome.
 */	private static CompoundKeyRule getNameCompoundKeyRule() 
	{
		// The order in which parts are added is the order used for the Name key: DBName, then
		// DBTypeForSAP, then SystemHome. Changing any of these properties changes the key.
		CompoundKeyRule NameCompoundKey = new CompoundKeyRule(SLDElementNames.P_Name);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_DBName);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_DBTypeForSAP);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_SystemHome);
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
		// The caption is built from DBName, the word "on" and SystemHome.
		captionRule.addPropertyElement(SLDElementNames.P_DBName);
		captionRule.addStringElement("on");
		captionRule.addPropertyElement(SLDElementNames.P_SystemHome);
	}


/**
 * Getter function for the property Manufacturer.
 * A database management system manufacturer
 * 
 * 	@return 		The value of the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public String getManufacturer() throws CIMException
	{
		logger.log(Level.FINE,"getManufacturer called",null,null);
		String returnValue = getProperty(SLDElementNames.P_Manufacturer) ;
		logger.log(Level.FINE,"getManufacturer will return value = "+ returnValue,null,null);
		return (returnValue);
	}


/**
 * Setter function for the property Manufacturer.
 * A database management system manufacturer
 * 
 * 	@param			value			The new value that will be assigned to the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public void setManufacturer(String value) throws CIMException
	{
		logger.log(Level.FINE,"setManufacturer called, value = "+ value+"",null,null);
		setProperty(SLDElementNames.P_Manufacturer, value);
	}


/**
 * Getter function for the property Release.
 * The release of the database management system
 * 
 * 	@return 		The value of the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public String getRelease() throws CIMException
	{
		logger.log(Level.FINE,"getRelease called",null,null);
		String returnValue = getProperty(SLDElementNames.P_Release) ;
		logger.log(Level.FINE,"getRelease will return value = "+ returnValue,null,null);
		return (returnValue);
	}


/**
 * Setter function for the property Release.
 * The release of the database management system
 * 
 * 	@param			value			The new value that will be assigned to the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public void setRelease(String value) throws CIMException
	{
		logger.log(Level.FINE,"setRelease called, value = "+ value+"",null,null);
		setProperty(SLDElementNames.P_Release, value);
	}


/**
 * Getter function for the property PatchLevel.
 * The patch level the database system is installed with
 * 
 * 	@return 		The value of the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public String getPatchLevel() throws CIMException
	{
		logger.log(Level.FINE,"getPatchLevel called",null,null);
		String returnValue = getProperty(SLDElementNames.P_PatchLevel) ;
		logger.log(Level.FINE,"getPatchLevel will return value = "+ returnValue,null,null);
		return (returnValue);
	}


/**
 * Setter function for the property PatchLevel.
 * The patch level the database system is installed with
 * 
 * 	@param			value			The new value that will be assigned to the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public void setPatchLevel(String value) throws CIMException
	{
		logger.log(Level.FINE,"setPatchLevel called, value = "+ value+"",null,null);
		setProperty(SLDElementNames.P_PatchLevel, value);
	}


/**
 * Getter function for the property Owner.
 * the database schema owner
 * 
 * 	@return 		The value of the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public String getOwner() throws CIMException
	{
		logger.log(Level.FINE,"getOwner called",null,null);
		String returnValue = getProperty(SLDElementNames.P_Owner) ;
		logger.log(Level.FINE,"getOwner will return value = "+ returnValue,null,null);
		return (returnValue);
	}


/**
 * Setter function for the property Owner.
 * the database schema owner
 * 
 * 	@param			value			The new value that will be assigned to the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public void setOwner(String value) throws CIMException
	{
		logger.log(Level.FINE,"setOwner called, value = "+ value+"",null,null);
		setProperty(SLDElementNames.P_Owner, value);
	}


/**
 * Getter function for the property DBTypeForSAP.
 * the database type
 * 
 * 	@return 		The value of the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public String getDBTypeForSAP() throws CIMException
	{
		logger.log(Level.FINE,"getDBTypeForSAP called",null,null);
		String returnValue = getProperty(SLDElementNames.P_DBTypeForSAP) ;
		logger.log(Level.FINE,"getDBTypeForSAP will return value = "+ returnValue,null,null);
		return (returnValue);
	}


/**
 * Setter function for the property DBTypeForSAP.
 * the database type
 * 
 * 	@param			value			The new value that will be assigned to the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public void setDBTypeForSAP(String value) throws CIMException
	{
		logger.log(Level.FINE,"setDBTypeForSAP called, value = "+ value+"",null,null);
		setProperty(SLDElementNames.P_DBTypeForSAP, value);
	}


/**
 * Getter function for the property DBSysBits.
 * database system bit value
 * 
 * 	@return 		The value of the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public String getDBSysBits() throws CIMException
	{
		logger.log(Level.FINE,"getDBSysBits called",null,null);
		String returnValue = getProperty(SLDElementNames.P_DBSysBits) ;
		logger.log(Level.FINE,"getDBSysBits will return value = "+ returnValue,null,null);
		return (returnValue);
	}


/**
 * Setter function for the property DBSysBits.
 * database system bit value
 * 
 * 	@param			value			The new value that will be assigned to the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public void setDBSysBits(String value) throws CIMException
	{
		logger.log(Level.FINE,"setDBSysBits called, value = "+ value+"",null,null);
		setProperty(SLDElementNames.P_DBSysBits, value);
	}


/**
 * Getter function for the property SystemHome.
 * SystemHomeDirectory
 * 
 * 	@return 		The value of the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public String getSystemHome() throws CIMException
	{
		logger.log(Level.FINE,"getSystemHome called",null,null);
		String returnValue = getProperty(SLDElementNames.P_SystemHome) ;
		logger.log(Level.FINE,"getSystemHome will return value = "+ returnValue,null,null);
		return (returnValue);
	}


/**
 * Setter function for the property SystemHome.
 * SystemHomeDirectory
 * 
 * 	@param			value			The new value that will be assigned to the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public void setSystemHome(String value) throws CIMException
	{
		logger.log(Level.FINE,"setSystemHome called, value = "+ value+"",null,null);
		setProperty(SLDElementNames.P_SystemHome, value);
	}


/**
 * Getter function for the property DBName.
 * database name
 * 
 * 	@return 		The value of the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public String getDBName() throws CIMException
	{
		logger.log(Level.FINE,"getDBName called",null,null);
		String returnValue = getProperty(SLDElementNames.P_DBName) ;
		logger.log(Level.FINE,"getDBName will return value = "+ returnValue,null,null);
		return (returnValue);
	}


/**
 * Setter function for the property DBName.
 * database name
 * 
 * 	@param			value			The new value that will be assigned to the property
 * 	@throws 		CIMException	Thrown if the property cannot be accessed.
 */ 	public void setDBName(String value) throws CIMException
	{
		logger.log(Level.FINE,"setDBName called, value = "+ value+"",null,null);
		setProperty(SLDElementNames.P_DBName, value);
	}


/**
 * helper function for creating associations automatically
 */ 	@Override
	protected void createNew() throws CIMException
	{
		super.createNew();
		// The association class depends on the parent type. This database is the PartComponent and
		// the parent is the GroupComponent. Any other parent type, including null, gets no parent
		// association.
		if(parent instanceof SLD_ABAPSystem)
		{
			createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCSystemSystemDB, SLDElementNames.ROLE_PartComponent, ciminstancename, SLDElementNames.ROLE_GroupComponent, parent.getInstancename()));
		}
		else if(parent instanceof SLD_J2EESystem)
		{
			createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_J2EEEngineSystemDB, SLDElementNames.ROLE_PartComponent, ciminstancename, SLDElementNames.ROLE_GroupComponent, parent.getInstancename()));
		}
	}


/**
 * Retrieves all instances of class SAP_DatabaseSystem from the repository resp. the configured local cache.
 * 
 * @param		client			The WBEM client that is used for accessing the repository
 * @param		getCIMComplete	If true, the CIM properties of the instances are explicitly fetched from the repository. In most cases, this is what you want. 
 * 								Passing the value "false" leads to improved performance of the method but requires that some guarantees are fulfilled by the calling environment 
 * @return		A list of all instances of the class; empty if no instance was found
 */	public static List<SLD_Database> getAllDatabases(WBEMClient client, boolean getCIMComplete) throws CIMException
	{
		logger.log(Level.FINE,"getAllDatabases called, client = "+ client+", getCIMComplete = "+ getCIMComplete,null,null);
		List<SLD_Database> returnValue = BaseSystem.getAllInstances ( client , SLDElementNames.C_SAP_DatabaseSystem, getCIMComplete);
		logger.log(Level.FINE,"getAllDatabases will return value = "+ returnValue,null,null);
		return (returnValue);
	} 


/**
 * Retrieves all instances of class SAP_DatabaseSystem from the repository resp. the configured local cache.
 * The CIM properties of the instances are explicitly fetched from the repository. 
 * 
 * @param		client			The WBEM client that is used for accessing the repository
 * @return		A list of all instances of the class; empty if no instance was found
 */	public static List<SLD_Database> getAllDatabases(WBEMClient client) throws CIMException
	{
		// The CIM properties are always fetched complete.
		return(getAllDatabases(client, true));
	} 


/**
 * Retrieves the associated SAP_ABAPSystem from the repository resp. the configured local cache (if set up).
 * 
 * @return			The SAP_ABAPSystem associated with this instance
 */	public SLD_ABAPSystem getABAPSystem() throws CIMException
	{
		logger.log(Level.FINE,"getABAPSystem called",null,null);
		// The cast assumes the SAP_BCSystem on the other end of SAP_BCSystemSystemDB is
		// represented as an SLD_ABAPSystem.
		SLD_ABAPSystem returnValue = (SLD_ABAPSystem)getAssociatedInstance(SLDElementNames.C_SAP_BCSystemSystemDB, SLDElementNames.C_SAP_BCSystem);
		logger.log(Level.FINE,"getABAPSystem will return value = "+ returnValue,null,null);
		return (returnValue);
	} 


/**
 * Adds an additional association between an SAP_DatabaseSystem instance and an SAP_J2EESystem instance.
 * 
 * @param		target			A SAP_J2EESystem instance that should be associated with the current instance
 */	 public void addJ2EESystem(SLD_J2EESystem target) throws CIMException
	{
		logger.log(Level.DEBUG,"addJ2EESystem called, target = "+ target+"",null,null);
		// This uses the same association class and roles as a J2EE parent link from createNew, so
		// getJ2EESystems returns the parent and the added systems alike.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_J2EEEngineSystemDB, 
								SLDElementNames.ROLE_PartComponent, ciminstancename,
								SLDElementNames.ROLE_GroupComponent, target.getInstancename()));
	}


/**
 * Retrieves all J2EE clusters associated with the current instance from the repository resp. the configured local cache (if set up).
 * 
 * @return			A list of all associated SAP_J2EESystem instances
 */	 public List<SLD_J2EESystem> getJ2EESystems() throws CIMException
	{
		logger.log(Level.FINE,"getJ2EESystems called",null,null);
		List<SLD_J2EESystem> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_J2EEEngineSystemDB,
											SLDElementNames.C_SAP_J2EEEngineCluster);
		logger.log(Level.FINE,"getJ2EESystems will return value = "+ returnValue,null,null);
		return (returnValue);
	}

/**
 * Retrieves all ComputerSystems associated with the database instances of this product system from the repository resp. the configured local cache (if set up).
 * 
 * @return			A list of all associated SLD_ComputerSystem instances
 */	 public List<SLD_ComputerSystem> getComputerSystems() throws CIMException
	{
		logger.log(Level.FINE,"getComputerSystems called",null,null);

		List<SLD_ComputerSystem> returnValue = new ArrayList<SLD_ComputerSystem>();

		// This is empty when the system has no database instances.
		List<CIMReference> databaseInstances = sldclient.associatorNames(ciminstancename, SLDElementNames.C_SAP_DBSystemInstance, SLDElementNames.C_SAP_DatabaseInstance, SLDElementNames.ROLE_GroupComponent, SLDElementNames.ROLE_PartComponent);
		Iterator<CIMReference> databaseInstancesIt = databaseInstances.iterator();
		while(databaseInstancesIt.hasNext())
		{
			CIMReference databaseInstanceRef = databaseInstancesIt.next();
			// Each reference adds a new SLD_ComputerSystem, so a host linked to several database
			// instances appears once per instance.
			List<CIMReference> computerSystems = sldclient.associatorNames(databaseInstanceRef, SLDElementNames.C_SAP_DBInstanceHost, SLDElementNames.C_SAP_ComputerSystem,SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent);
			Iterator<CIMReference> computerSystemsIt = computerSystems.iterator();
			while(computerSystemsIt.hasNext())
			{
				
				CIMReference computerSystemRef = computerSystemsIt.next();
				SLD_ComputerSystem computerSystem = new SLD_ComputerSystem(sldclient, computerSystemRef);
				returnValue.add(computerSystem);
			}
		}
		return (returnValue);
	}
}
