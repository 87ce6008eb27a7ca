package com.sap.sld.api.std.land;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.tech.SLD_ChangeManagementServer;
import com.sap.sld.api.std.tech.SLD_ComponentBuildServer;
import com.sap.sld.api.std.tech.SLD_DesignTimeRepository;
import com.sap.sld.api.std.tech.SLD_SystemLandscapeDirectory;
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
 * This 'JDI landscape' is a special 'SLD_AdministrationLandscape' of the CIM class SAP_JDISystemLandscape.
 * Component build servers, change management servers, design time repositories and
 * system landscape directories can be associated with it.
 */
public class SLD_JDILandscape extends SLD_AdministrationLandscape {
   
    private static final Logger logger = Logger.getLogger(SLD_JDILandscape.class.getName());

	/**
	 * used to construct an object, if the reference is known
	 * it is only a logical reference
	 * We did not want to instantiate an object on the SLD with this constructor
	 */
	public SLD_JDILandscape(WBEMClient client , CIMReference reference) {
		super(client,reference);
	}

	/**
	 * used to instantiate an known instance
	 * @param objectWithReference
	 * @throws CIMException
	 */
	public SLD_JDILandscape(WBEMClient client , CIMObjectWithReference objectWithReference) throws CIMException {
		super(client, objectWithReference);
	}

    /**
     * Constructor used for creating a JDI Landscape
     * @param client
     * @throws CIMException
     */
    protected SLD_JDILandscape(WBEMClient client , ElementName cimClassName) throws CIMException {
        super(client, cimClassName);
    }

    /**
     * Constructor used for creating a JDI Landscape from a base class
     * @param client
     * @throws CIMException
     */
    protected SLD_JDILandscape(WBEMClient client , ElementName cimClassName, BaseSystem parent) throws CIMException {
        super(client, cimClassName, parent);
    }

    /**
     * Constructor used for creating a JDI Landscape
     * @param client
     * @throws CIMException
     */
    protected SLD_JDILandscape(WBEMClient client , String Name) throws CIMException {
        // This chains to the parent's ElementName constructor, not its String constructor, because
        // that one would set CreationClassName to SAP_AdministrationSystemLandscape instead of
        // SAP_JDISystemLandscape.
        super(client, SLDElementNames.C_SAP_JDISystemLandscape);
        // These two keys must match the ones getJDILandscape builds. getAdministrationLandscape
        // fixes CreationClassName to the administration class, so it does not return a JDI
        // landscape that has the same Name.
        getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_JDISystemLandscape.toString());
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
		// The caption is the Name alone, matching the parent's rule.
		captionRule.addPropertyElement(SLDElementNames.P_Name);
	}

    /*************************************************************************************
	 *                            S L D   F A C T O R Y                              					  *
	 *************************************************************************************/

	/**
	 * Creates an empty JDI Landscape. 
	 * If this new JDI landscape can be made persistent it must be saved (see <code>save();</code>)
	 * @param client
	 * @param Name name of the JDI landscape
	 * @return instance
	 * @throws CIMException
	 */
	public static SLD_JDILandscape createJDILandscape(WBEMClient client, String Name) throws CIMException {
		logger.log(Level.FINE,"createJDILandscape called, client = "+ client  +", Name = "+ Name ,null, null);
		SLD_JDILandscape returnValue = new SLD_JDILandscape(client , Name);
		logger.log(Level.FINE,"createJDILandscape will return value = "+ returnValue  ,null,null);
		return returnValue;
	}

	/**
	 * Retrieves a JDI Landscape from the client's target namespace
	 * @param client
	 * @param Name name of JDI Landscape
	 * @return instance, or null if it does not exist
	 * @throws CIMException
	 */
	public static SLD_JDILandscape getJDILandscape(WBEMClient client, String Name) throws CIMException {
		logger.log(Level.FINE,"getJDILandscape called, client = "+ client  +", Name = "+ Name ,null, null);
		SLD_JDILandscape returnValue;
        // The reference is built locally with no host in the client's target namespace, keyed by
        // the JDI creation class and the given Name.
        CIMReference ref = new CIMReference(null, client.getTargetNamespace(), SLDElementNames.C_SAP_JDISystemLandscape);
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING, SLDElementNames.C_SAP_JDISystemLandscape.toString()));
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, Name));
        // One exists() call decides the result: null when absent, otherwise an object built from
        // the reference alone, without loading the instance's properties here.
        returnValue = client.exists(ref) ? new SLD_JDILandscape(client, ref) : null;
		logger.log(Level.FINE,"getJDILandscape will return value = "+ returnValue  ,null,null);
		return returnValue;
	}

	/**
	 * Retrieves all JDI Landscapes
	 * @param client
	 * @return list of JDI Landscape
	 * @throws CIMException
	 */
	public static List<SLD_JDILandscape> getAllJDILandscapes(WBEMClient client, boolean getCIMComplete) throws CIMException {
		logger.log(Level.FINE,"getAllJDILandScapes called, client = "+ client  +", getCIMComplete = "+ getCIMComplete  +"",null, null);
		List<SLD_JDILandscape> returnValue;
		// getCIMComplete is passed through unchanged to getAllInstances.
		returnValue = getAllInstances(client, SLDElementNames.C_SAP_JDISystemLandscape, getCIMComplete);
		logger.log(Level.FINE,"getAllJDILandScapes will return value = "+ returnValue  ,null,null);
		return returnValue;
	}

	/**
	 * Retrieves all JDI Landscapes
	 * @param client
	 * @return list of JDI Landscape
	 * @throws CIMException
	 */
	public static List<SLD_JDILandscape> getAllJDILandscapes(WBEMClient client) throws CIMException {
		// Defaults getCIMComplete to true.
		return getAllJDILandscapes(client, true);
	}

	/*************************************************************************************
	 *              CIM Associations of 'SLD_JDILandscape'          			 *
	 *************************************************************************************/

	/**
	 * Adds an association between this 'SLD_JDILandscape' and an SLD_ComponentBuildServer instance
	 * by creating a SAP_CBSInJDILandscape instance
	 * @param target
	 * @throws CIMException
	 */
	public void addComponentBuildServer(SLD_ComponentBuildServer target) throws CIMException {
		logger.log(Level.DEBUG, "addComponentBuildServer called, target = "+ target,null, null);
		// Each add method differs only in the association class it creates. This landscape is
		// always the GroupComponent and the target the PartComponent. Neither end is saved first,
		// and the target's instance name is read when the association is built.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_CBSInJDILandscape,
				SLDElementNames.ROLE_GroupComponent, ciminstancename, SLDElementNames.ROLE_PartComponent, target.getInstancename()));
	}

	/**
	 * Adds an association between this 'SLD_JDILandscape' and an SLD_ChangeManagementServer instance
	 * by creating a SAP_CMSInJDILandscape instance
	 * @param target
	 * @throws CIMException
	 */
	public void addChangeManagementServer(SLD_ChangeManagementServer target) throws CIMException {
		logger.log(Level.DEBUG, "addChangeManagementServer called, target = "+ target,null, null);
		// Same pattern as addComponentBuildServer, with SAP_CMSInJDILandscape as the association
		// class.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_CMSInJDILandscape,
				SLDElementNames.ROLE_GroupComponent, ciminstancename, SLDElementNames.ROLE_PartComponent, target.getInstancename()));
	}

	/**
	 * Adds an association between this 'SLD_JDILandscape' and an SLD_DesignTimeRepository instance
	 * by creating a SAP_DTRInJDILandscape instance
	 * @param target
	 * @throws CIMException
	 */
	public void addDesignTimeRepository(SLD_DesignTimeRepository target) throws CIMException {
		logger.log(Level.DEBUG, "addDesignTimeRepository called, target = "+ target,null, null);
		// Same pattern, with SAP_DTRInJDILandscape as the association class.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_DTRInJDILandscape,
				SLDElementNames.ROLE_GroupComponent, ciminstancename, SLDElementNames.ROLE_PartComponent, target.getInstancename()));
	}

	/**
	 * Adds an association between this 'SLD_JDILandscape' and an SLD_SystemLandscapeDirectory instance
	 * by creating a SAP_SLDInJDILandscape instance
	 * @param target
	 * @throws CIMException
	 */
	public void addSystemLandscapeDirectory(SLD_SystemLandscapeDirectory target) throws CIMException {
		logger.log(Level.DEBUG, "addSystemLandscapeDirectory called, target = "+ target,null, null);
		// Same pattern, with SAP_SLDInJDILandscape as the association class.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_SLDInJDILandscape,
				SLDElementNames.ROLE_GroupComponent, ciminstancename, SLDElementNames.ROLE_PartComponent, target.getInstancename()));
	}
}
