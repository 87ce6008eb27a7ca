package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.List;

/**
 * Data object for an SAP_NWApplianceSystem instance. Its Name key is built from SAPSystemName and
 * SystemHome. getNameCompoundKeyRule and the lookup in getNWApplianceSystem must agree on these
 * two parts and on their order.
 */
public class SLD_NWApplianceSystem extends SLD_NWBasedSystem {

	private static final Logger logger = Logger
			.getLogger(SLD_NWApplianceSystem.class.getName());

	/**
	 * Public constructor with sldclient and objectRef parameter. This
	 * constructor can be used for example to remove the corresponding object
	 * from the SLD, but it does not lead to a HTTP connection to the SLD to
	 * check if the instance really exists.
	 * 
	 * @param sldclient
	 *            the <code>WBEMClient</code> used to communicate with the SLD
	 * 
	 * @param objectRef
	 *            the <code>CIMReference</code> of SAP_NWApplianceSystem
	 *            instance or any subclass
	 */
	public SLD_NWApplianceSystem(WBEMClient sldclient,
			CIMReference objectRef) {
		super(sldclient, objectRef);
	}

	/**
	 * Public constructor with sldclient and objectWithRef parameter. There is a
	 * HTTP connection to the SLD to get all properties and associations of the
	 * corresponding data object. This may be expensive.
	 * 
	 * @param sldclient
	 *            the <code>WBEMClient</code> used to communicate with the SLD
	 * 
	 * @param objectWithRef
	 *            the <code>CIMObjectWithReference</code> of
	 *            SAP_NWApplianceSystem instance or any subclass
	 * 
	 * @exception CIMException
	 *                in case of CIM problems
	 */
	public SLD_NWApplianceSystem(WBEMClient sldclient,
			CIMObjectWithReference objectWithRef) throws CIMException {
		super(sldclient, objectWithRef);
	}

	/*
	 * Protected constructor with sldclient and className parameter. The precondition is that there
	 * is no corresponding instance in the SLD at present. Properties and
	 * associations are initialized with default values.
	 * 
	 * @param sldclient the <code>WBEMClient</code> used to communicate with the
	 * SLD
	 * 
	 * @param className the CIM class name exists directly below
	 * SAP_NWApplianceSystem. But this is normally not necessary.
	 * 
	 * @exception CIMException in case of CIM problems
	 */
	protected SLD_NWApplianceSystem(WBEMClient sldclient,
			ElementName className) throws CIMException {
	super(sldclient, className);
	}

	/*
	 * Protected constructor with sldclient and className parameter. The precondition is that there
	 * is no corresponding instance in the SLD at present. Properties and
	 * associations are initialized with default values.
	 * 
	 * @param sldclient the <code>WBEMClient</code> used to communicate with the
	 * SLD
	 * 
	 * @param className the CIM class name exists directly below
	 * SAP_NWApplianceSystem. But this is normally not necessary.
	 * 
	 * @param parent the parent object
	 * 
	 * @exception CIMException in case of CIM problems
	 */
	protected SLD_NWApplianceSystem(WBEMClient sldclient,
			ElementName className, BaseSystem parent)
			throws CIMException {
		super(sldclient, className, parent);
	}

	/*
	 * Protected constructor with sldclient, SAPSystemName and SystemHome parameters. The precondition is that there
	 * is no corresponding instance in the SLD at present. Properties and
	 * associations are initialized with default values.
	 * 
	 * @param sldclient the <code>WBEMClient</code> used to communicate with the
	 * SLD
	 * 
	 * @param SAPSystemName the SAPSystemName of SAP_NWApplianceSystem instance
	 * 
	 * @param SystemHome the SystemHome of SAP_NWApplianceSystem instance
	 * 
	 * @exception CIMException in case of CIM problems
	 */
	protected SLD_NWApplianceSystem(WBEMClient sldclient,
			String SAPSystemName, String SystemHome) throws CIMException {
		// The class is fixed to SAP_NWAppliance here, so this constructor always builds that exact
		// class and never a subclass.
		super(sldclient, SLDElementNames.C_SAP_NWAppliance);
		// These three values are the ones getNWApplianceSystem puts into its reference keys. If
		// the class name written here differed from the one used there, a created instance would
		// not be found by that lookup.
		this.getCIMInstance().setValue(SLDElementNames.P_CreationClassName,
				SLDElementNames.C_SAP_NWAppliance.toString());
		this.getCIMInstance().setValue(SLDElementNames.P_SAPSystemName,
				SAPSystemName);
		this.getCIMInstance().setValue(SLDElementNames.P_SystemHome, SystemHome);

	}

	/**
	 * A new rule is built on every call, so no caller shares state with another. The part order is
	 * SAPSystemName first, then SystemHome. The parts list in getNWApplianceSystem follows the
	 * same order.
	 */
	private static CompoundKeyRule getNameCompoundKeyRule() {
		CompoundKeyRule NameCompoundKey = new CompoundKeyRule(
				SLDElementNames.P_Name);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_SAPSystemName);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_SystemHome);
		CompoundKeyRule returnValue = NameCompoundKey;

		return returnValue;
	}

	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
		// Name is the only compounded property. The parent class adds no rules of its own.
		compoundKeys.add(getNameCompoundKeyRule());
	}

	@Override
	protected void defineCaptionRule(CaptionRule captionRule) {
		// Caption elements in order: SAPSystemName, the text "on", SystemHome. With SAPSystemName
		// ABC and SystemHome host1, the parts are ABC, on, host1.
		captionRule.addPropertyElement(SLDElementNames.P_SAPSystemName);
		captionRule.addStringElement("on");
		captionRule.addPropertyElement(SLDElementNames.P_SystemHome);
	}

	/**
	 * Moves the SAP_NWApplianceSystem instance to a new position by renaming
	 * it to the given SAPSystemName and SystemHome.
	 * 
	 * @param SAPSystemName
	 *            new SAPSystemName
	 * @param SystemHome
	 *            new System Home   
	 * @exception CIMException
	 *                in case of CIM problems
	 */
	public void move(String SAPSystemName, String SystemHome)
			throws CIMException {
		
		// The target object is built from the new key values without any existence check. Keeping
		// the constructor's precondition, that no instance with these values exists yet, is up to
		// the caller.
		SLD_NWApplianceSystem newNWAppliancesystem = new SLD_NWApplianceSystem(
				sldclient, SAPSystemName, SystemHome);
		rename(newNWAppliancesystem);

	}
	

	/**
	 * Create a new instance in the SLD, the corresponding data object is returned.
	 * 
	 * @param sldclient
	 *            the <code>WBEMClient</code> used to communicate with the SLD
	 * @param SAPSystemName
	 *            SAPSystemName of SAP_NWApplianceSystem object to be created in  SLD
	 * @param SystemHome
	 *            System Home of SAP_NWApplianceSystem object to be created in SLD
	 * 
	 * @return Corresponding data object representing  the SAP_NWApplianceSystem instance which has been created
	 * @exception CIMException
	 *                in case of connection problems to the SLD
	 */
	public static SLD_NWApplianceSystem createNWApplianceSystem(WBEMClient sldclient,
			String SAPSystemName, String SystemHome) throws CIMException {

		logger.log(Level.FINE, "createNWApplianceSystem called, client = "
				+ sldclient + ", SAPSystemName = " + SAPSystemName
				+ ", SystemHome = " + SystemHome + "", null, null);

		// No lookup happens first. Calling this for a SAPSystemName and SystemHome that already
		// exist breaks the constructor's precondition.
		SLD_NWApplianceSystem returnValue = new SLD_NWApplianceSystem (sldclient,
				SAPSystemName, SystemHome);
			
		logger.log(Level.FINE, "createNWApplianceSystem will return value = "
				+ returnValue, null, null);

		return returnValue;
	}

	/**
	 * Factory method searching for the SAP_NWApplianceSystem instance with the given parameters.
	 * 
	 * @param sldclient the <code>WBEMClient</code> used to communicate with the
	 * SLD
	 * 
	 * @param SAPSystemName SAPSystemName of SAP_NWApplianceSystem object to be searched in  SLD
	 * 
	 * @param SystemHome System Home of SAP_NWApplianceSystem object to be searched in  SLD

	 * 
	 * @return  <code>SLD_NWApplianceSystem</code> object representing 
	 * the SAP_NWApplianceSystem instance with the given parameters if available else null
	 * 
	 * 
	 * @exception CIMException in case of CIM problems
	 * 
	 */
	public static SLD_NWApplianceSystem getNWApplianceSystem(WBEMClient sldclient,
			String SAPSystemName, String SystemHome) throws CIMException {
		logger.log(Level.FINE, "getNWApplianceSystem called, client = " + sldclient
				+ ", SAPSystemName = " + SAPSystemName + ", SystemHome = " + SystemHome
				+ ""	, null, null);

		CIMNamespace namespace = sldclient.getTargetNamespace();

		// build the Name value from its parts according to the
		// compound key rule
		CompoundKeyRule nameCompoundKeyRule = getNameCompoundKeyRule();
		// Parts must go in the order the rule lists them. Swapped parts give a different Name, and
		// the lookup returns null.
		List<String> nameParts = new ArrayList<String>();

		nameParts.add(SAPSystemName);
		nameParts.add(SystemHome);

		String name = nameCompoundKeyRule.buildCompoundPropertyValue(nameParts);

		// build the CIMReference
		CIMReference ref = new CIMReference(null, namespace,
				SLDElementNames.C_SAP_NWAppliance);
		// Both keys are needed. CreationClassName is fixed to SAP_NWAppliance, so an instance with
		// another CreationClassName is not matched, even when the Name is the same.
		ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING, SLDElementNames.C_SAP_NWAppliance
				.toString()));
		// A single exists call decides the result. It returns null when the instance is absent,
		// and otherwise an object built from the reference alone, without reading its properties.
		ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, name.toString()));

		// check if it already exists
		SLD_NWApplianceSystem returnValue = sldclient.exists(ref) ? new SLD_NWApplianceSystem(
				sldclient, ref) : null;
		logger.log(Level.FINE, "getNWApplianceSystem will return value = " + returnValue,
				null, null);

		return returnValue;
	}

	/**
	 * Get a list of all existing instances from the SLD below
	 * SAP_NWApplianceSystem.
	 * 
	 * @param sldclient
	 *            the <code>WBEMClient</code> used to communicate with the SLD
	 * @param getCIMComplete
	 *            if 'true', all properties and associations are read from the
	 *            SLD (but no nested instances)
	 * 
	 * @return A list of data objects related to the instances found below
	 *         SAP_NWApplianceSystem.
	 * @exception CIMException
	 *                in case of CIM problems
	 */
	public static List<SLD_NWApplianceSystem> getAllNWApplianceSystems(WBEMClient sldclient,
			boolean getCIMComplete) throws CIMException {

		logger.log(Level.FINE, "getAllNWApplianceSystems called, client = " + sldclient
				+ ", getCIMComplete = " + getCIMComplete + "", null, null);

		List<SLD_NWApplianceSystem> returnValue = BaseSystem
				.getAllInstances(sldclient, SLDElementNames.C_SAP_NWAppliance,
						getCIMComplete);
		logger.log(Level.FINE, "getAllNWApplianceSystems will return value = "
				+ returnValue, null, null);

		return returnValue;
	}

	/*
	 * Get all SLD_InstalledProduct objects related by a SAP_InstalledProductOnApplicationSystem instance.
	 *
	 * @return List of SLD_InstalledProduct objects related by a
	 * SAP_InstalledProductOnApplicationSystem instance.
	 * @exception CIMException in case of CIM problems
	 */
	@Override
	public List<SLD_InstalledProduct> getInstalledProducts() 
		throws CIMException {
		logger.log(Level.FINE, "getInstalledProducts called", null, null);

		// Follows SAP_InstalledProductOnApplicationSystem from this instance to its
		// SAP_InstalledProduct ends.
		List<SLD_InstalledProduct> returnValue = this.getAssociatedInstances(
				SLDElementNames.C_SAP_InstalledProductOnApplicationSystem, SLDElementNames.C_SAP_InstalledProduct);
		logger.log(Level.FINE, "getInstalledProducts will return value = "
				+ returnValue, null, null);

		return returnValue;
	}

}
