package com.sap.sld.api.std.land;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.tech.SLD_ApplicationSystem;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

/**
 * A system landscape of the CIM class SAP_AdministrationSystemLandscape, identified by its Name,
 * to which application systems can be added.
 */
public class SLD_AdministrationLandscape extends SLD_SystemLandscape {
   
    private static final Logger logger = Logger.getLogger(SLD_AdministrationLandscape.class.getName());

	/**
	 * used to construct an object, if the reference is known
	 * it is only a logical reference
	 * We did not want to instantiate an object on the SLD with this constructor 
	 */
	public SLD_AdministrationLandscape(WBEMClient client , CIMReference reference) {
		super(client,reference);
	}

	/**
	 * used to instantiate an known instance
	 * @param objectWithReference
	 * @throws CIMException
	 */
	public SLD_AdministrationLandscape(WBEMClient client , CIMObjectWithReference objectWithReference) throws CIMException {
		super(client, objectWithReference);
	}
	
    /**
     * Constructor used for creating an Administration Landscape
     * @param client
     * @throws CIMException
     */
    protected SLD_AdministrationLandscape(WBEMClient client , ElementName cimClassName) throws CIMException {
        super(client, cimClassName);
    }

    /**
     * Constructor used for creating an Administration Landscape from a Baseclass
     * @param client
     * @throws CIMException
     */
    protected SLD_AdministrationLandscape(WBEMClient client , ElementName cimClassName, BaseSystem parent) throws CIMException {
        super(client, cimClassName, parent);
    }

    /**
     * Constructor used for creating an Administration Landscape
     * @param client
     * @throws CIMException
     */
    protected SLD_AdministrationLandscape(WBEMClient client , String Name) throws CIMException {
        // The class name is passed up and the two keys are set afterwards on the in-memory
        // instance. Nothing is written to the SLD here; the factory comment requires a later
        // save().
        super(client, SLDElementNames.C_SAP_AdministrationSystemLandscape);
        // CreationClassName and Name are the two keys that getAdministrationLandscape puts into
        // its lookup reference. Setting both here is what lets an instance created with a name be
        // found again under that same name.
        getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_AdministrationSystemLandscape.toString());
        getCIMInstance().setValue(SLDElementNames.P_Name, Name);
    }
	
	/**
	 * Declaration of uniqueness of instances of this class.
	 * No additional compound keys are defined.
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
	}

	/**
	 * Builds the caption from the Name property.
	 */
	@Override
	protected void defineCaptionRule(CaptionRule captionRule) {
		// The caption is the Name alone, the same value that keys the instance together with
		// CreationClassName.
		captionRule.addPropertyElement(SLDElementNames.P_Name);
	}

    @Override
    public String getName() throws CIMException {
    	logger.log(Level.FINE,"getName called",null, null);
        // Reads the Name key property; the FINE log lines around it only trace the call and its
        // result.
        String returnValue = getProperty(SLDElementNames.P_Name);
        logger.log(Level.FINE,"getName will return value = "+ returnValue,null, null);
        return returnValue;
    }
    
    /*************************************************************************************
	 *                            S L D   F A C T O R Y                                  *
	 *************************************************************************************/
	
	/**
	 * Creates an Administration Landscape. 
	 * If this new landscape can be made persistent it must be saved (see <code>save();</code>)
	 * @param client
	 * @param Name name of Administration Landscape
	 * @return instance
	 * @throws CIMException
	 */
	public static SLD_AdministrationLandscape createAdministrationLandscape(WBEMClient client, String Name) throws CIMException {
		logger.log(Level.FINE,"createAdministrationLandscape called, client = " + client + ", Name = " + Name,null, null);
		SLD_AdministrationLandscape returnValue = new SLD_AdministrationLandscape(client , Name);
		logger.log(Level.FINE,"createAdministrationLandscape will return value = "+ returnValue,null, null);
		return returnValue;
	} 

	/**
	 * Retrieves an Administration Landscape from the client's target namespace
	 * @param client
	 * @param Name Name of Administration Landscape
	 * @return instance, or null if it does not exist
	 * @throws CIMException
	 */
	public static SLD_AdministrationLandscape getAdministrationLandscape(WBEMClient client, String Name) throws CIMException {
		logger.log(Level.FINE,"getAdministrationLandscape called, client = "+ client +", Name = "+ Name,null, null);
		SLD_AdministrationLandscape returnValue;
        // The reference is built locally with no host. CreationClassName is fixed to
        // SAP_AdministrationSystemLandscape, so an instance stored under another creation class is
        // not found here even when its Name matches.
        CIMReference ref = new CIMReference(null, client.getTargetNamespace(), SLDElementNames.C_SAP_AdministrationSystemLandscape);
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING, SLDElementNames.C_SAP_AdministrationSystemLandscape.toString()));
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, Name));		
		// A single exists() call decides the result. When the landscape is absent this returns
		// null, not an exception. When it is present, the object is built from the reference
		// alone, and this method fetches no instance data.
		returnValue = client.exists(ref) ? new SLD_AdministrationLandscape(client, ref) : null;
		logger.log(Level.FINE,"getAdministrationLandscape will return value = " + returnValue,null, null);
		return returnValue;
	}

	/**
	 * Retrieves all Administration Landscapes
	 * @param client
	 * @return list of Administration Landscapes
	 * @throws CIMException
	 */
	public static List<SLD_AdministrationLandscape> getAllAdministrationLandscapes(WBEMClient client, boolean getCIMComplete) throws CIMException {
		logger.log(Level.FINE,"getAllAdministrationLandscapes called, client = "+ client +", getCIMComplete = "+ getCIMComplete  +"",null,null);
		List<SLD_AdministrationLandscape> returnValue;
		// getCIMComplete is passed through unchanged; the one-argument overload passes true.
		returnValue = getAllInstances(client, SLDElementNames.C_SAP_AdministrationSystemLandscape, getCIMComplete);
		logger.log(Level.FINE,"getAllAdministrationLandscapes will return value = "+ returnValue ,null,null);
		return returnValue;
	}

	/**
	 * Retrieves all Administration Landscapes
	 * @param client
	 * @return list of Administration Landscapes
	 * @throws CIMException
	 */
	public static List<SLD_AdministrationLandscape> getAllAdministrationLandscapes(WBEMClient client) throws CIMException {
		// Defaults getCIMComplete to true.
		return getAllAdministrationLandscapes(client, true);
	}
	
	/**
	 * Retrieves all Administration Landscapes
	 * without Subclasses
	 * @param client
	 * @return list of Administration Landscapes
	 * @throws CIMException
	 */
	public static List<SLD_AdministrationLandscape> getAllAdministrationLandscapesNoSubclasses(WBEMClient client, boolean getCIMComplete) throws CIMException {
		logger.log(Level.FINE,"getAllAdministrationLandscapesNoSubclasses called, client = "+ client +", getCIMComplete = "+ getCIMComplete  +"",null,null);
		List<SLD_AdministrationLandscape> returnValue;
		// This is the same as getAllAdministrationLandscapes except that it goes through
		// getAllInstancesNoSubclasses; getCIMComplete is passed through unchanged.
		returnValue = getAllInstancesNoSubclasses(client, SLDElementNames.C_SAP_AdministrationSystemLandscape, getCIMComplete);
		logger.log(Level.FINE,"getAllAdministrationLandscapesNoSubclasses will return value = "+ returnValue ,null,null);
		return returnValue;
	}

	/**
	 * Retrieves all Administration Landscapes
	 * without subclasses
	 * @param client
	 * @return list of Administration Landscapes
	 * @throws CIMException
	 */
	public static List<SLD_AdministrationLandscape> getAllAdministrationLandscapesNoSubclasses(WBEMClient client) throws CIMException {
		// Defaults getCIMComplete to true.
		return getAllAdministrationLandscapesNoSubclasses(client, true);
	}

	/*************************************************************************************
	 *              CIM Associations of 'SLD_AdministrationLandscape'          		  *
	 *************************************************************************************/

	/**
	 * Adds an association between this 'SLD_AdministrationLandscape' and an SLD_ApplicationSystem instance
	 * by creating a SAP_ApplicationSystemInAdminLandscape instance
	 * @param target
	 * @throws CIMException
	 */
	public void addApplicationSystem(SLD_ApplicationSystem target) throws CIMException {
		logger.log(Level.DEBUG, "addApplicationSystem called, target = "+ target,null, null);
		// This landscape fills the GroupComponent role and the target fills the PartComponent
		// role. This landscape is saved first, and the target's instance name is read at the
		// moment the association is built.
		save();
		createInstance(CIM_Util.buildAssociationInstance(
				SLDElementNames.C_SAP_ApplicationSystemInAdminLandscape,
				SLDElementNames.ROLE_GroupComponent, ciminstancename,
				SLDElementNames.ROLE_PartComponent, target.getInstancename()));
	}
}
