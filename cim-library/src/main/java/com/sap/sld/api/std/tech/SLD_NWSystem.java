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
 * Data object for an SAP_NWSystem instance. It uses the same Name layout as SLD_NWApplianceSystem
 * but its own class and CreationClassName. The key lookup of one class never returns an instance
 * of the other.
 */
public class SLD_NWSystem extends SLD_NWBasedSystem {

	private static final Logger logger = Logger
			.getLogger(SLD_NWSystem.class.getName());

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
	 *            the <code>CIMReference</code> of SAP_NWSystem instance
	 *            or any subclass
	 */
	public SLD_NWSystem(WBEMClient sldclient,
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
	 *            SAP_NWSystem instance or any subclass
	 * 
	 * @exception CIMException
	 *                in case of CIM problems
	 */
	public SLD_NWSystem(WBEMClient sldclient,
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
	 * SAP_NWSystem. But this is normally not necessary.
	 * 
	 * @exception CIMException in case of CIM problems
	 */
	protected SLD_NWSystem(WBEMClient sldclient,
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
	 * SAP_NWSystem. But this is normally not necessary.
	 * 
	 * @param parent the parent object
	 * 
	 * @exception CIMException in case of CIM problems
	 */
	protected SLD_NWSystem(WBEMClient sldclient,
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
	 * @param SAPSystemName the SAPSystemName of SAP_NWSystem instance
	 * 
	 * @param SystemHome the SystemHome of SAP_NWSystem instance
	 * 
	 * @exception CIMException in case of CIM problems
	 */
	protected SLD_NWSystem(WBEMClient sldclient,
			String SAPSystemName, String SystemHome) throws CIMException {
		// The class is fixed to SAP_NWSystem here, so a subclass cannot use this constructor to
		// create an instance of its own class.
		super(sldclient, SLDElementNames.C_SAP_NWSystem);
		// CreationClassName and the two Name parts must match what getNWSystem uses for its keys.
		// Otherwise a created instance cannot be found by that lookup.
		this.getCIMInstance().setValue(SLDElementNames.P_CreationClassName,
				SLDElementNames.C_SAP_NWSystem.toString());
		this.getCIMInstance().setValue(SLDElementNames.P_SAPSystemName,
				SAPSystemName);
		this.getCIMInstance().setValue(SLDElementNames.P_SystemHome, SystemHome);

	}

	/**
	 * Part order is SAPSystemName, then SystemHome. The list built in getNWSystem must follow the
	 * same order, or the two produce different Name values.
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
		compoundKeys.add(getNameCompoundKeyRule());
	}

	@Override
	protected void defineCaptionRule(CaptionRule captionRule) {
		captionRule.addPropertyElement(SLDElementNames.P_SAPSystemName);
		captionRule.addStringElement("on");
		// The caption reads from these parts in order. SAPSystemName ABC and SystemHome host1 give
		// the parts ABC, on, host1.
		captionRule.addPropertyElement(SLDElementNames.P_SystemHome);
	}

	/**
	 * Moves the SLD_NWSystem instance to a new position by renaming it
	 * to the given SAPSystemName and SystemHome.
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
		
		// The target is built without checking that the new SAPSystemName and SystemHome are free.
		// The caller must ensure no instance with these values exists.
		SLD_NWSystem newnwsystem = new SLD_NWSystem(
				sldclient, SAPSystemName, SystemHome);
		rename(newnwsystem);

	}
	

	/**
	 * Create a new instance in the SLD, the corresponding data object is returned.
	 * 
	 * @param sldclient
	 *            the <code>WBEMClient</code> used to communicate with the SLD
	 * @param SAPSystemName
	 *            SAPSystemName of SAP_NWSystem object to be created in  SLD
	 * @param SystemHome
	 *            System Home of SAP_NWSystem object to be created in SLD
	 * 
	 * @return Corresponding data object representing  the SAP_NWSystem instance which has been created
	 * @exception CIMException
	 *                in case of connection problems to the SLD
	 */
	public static SLD_NWSystem createNWSystem(WBEMClient sldclient,
			String SAPSystemName, String SystemHome) throws CIMException {

		logger.log(Level.FINE, "createNWSystem called, client = "
				+ sldclient + ", SAPSystemName = " + SAPSystemName
				+ ", SystemHome = " + SystemHome + "", null, null);

		// No lookup happens first. Use getNWSystem to check that these values are not already
		// taken.
		SLD_NWSystem returnValue = new SLD_NWSystem (sldclient,
				SAPSystemName, SystemHome);
			
		logger.log(Level.FINE, "createNWSystem will return value = "
				+ returnValue, null, null);

		return returnValue;
	}

	/**
	 * Factory method searching for the SAP_NWSystem instance with the given parameters.
	 * 
	 * @param sldclient the <code>WBEMClient</code> used to communicate with the
	 * SLD
	 * 
	 * @param SAPSystemName SAPSystemName of SAP_NWSystem object  in  SLD
	 * 
	 * @param SystemHome System Home of SAP_NWSystem object  in  SLD

	 * 
	 * @return  <code>SLD_NWSystem</code> object representing 
	 * the SAP_NWSystem instance with the given parameters if available else null
	 * 
	 * 
	 * @exception CIMException in case of CIM problems
	 * 
	 */
	public static SLD_NWSystem getNWSystem(WBEMClient sldclient, String SAPSystemName, 
			String SystemHome) throws CIMException {
		logger.log(Level.FINE, "getNWSystem called, client = " + sldclient
				+ ", SAPSystemName = " + SAPSystemName + ", SystemHome = " + SystemHome
				+ ""	, null, null);

		CIMNamespace namespace = sldclient.getTargetNamespace();

		// build the Name value from its parts according to the
		// compound key rule
		CompoundKeyRule nameCompoundKeyRule = getNameCompoundKeyRule();
		// Same order as the rule: SAPSystemName first, SystemHome second.
		List<String> nameParts = new ArrayList<String>();

		nameParts.add(SAPSystemName);
		nameParts.add(SystemHome);

		String name = nameCompoundKeyRule.buildCompoundPropertyValue(nameParts);

		// build the CIMReference
		CIMReference ref = new CIMReference(null, namespace,
				SLDElementNames.C_SAP_NWSystem);
		// CreationClassName is fixed to SAP_NWSystem. An instance created under another class name
		// is not matched, even when its Name is equal.
		ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING, SLDElementNames.C_SAP_NWSystem
				.toString()));
		// The result is null when exists returns false. Otherwise the object holds only the
		// reference, and its properties are not read here.
		ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, name.toString()));

		// check if it already exists
		SLD_NWSystem returnValue = sldclient.exists(ref) ? new SLD_NWSystem(
				sldclient, ref) : null;
		logger.log(Level.FINE, "getNWSystem will return value = " + returnValue,
				null, null);

		return returnValue;
	}

	/**
	 * Get a list of all existing instances from the SLD below
	 * SAP_NWSystem.
	 * 
	 * @param sldclient
	 *            the <code>WBEMClient</code> used to communicate with the SLD
	 * @param getCIMComplete
	 *            if 'true', all properties and associations are read from the
	 *            SLD (but no nested instances)
	 * 
	 * @return A list of data objects related to the instances found below
	 *         SAP_NWSystem.
	 * @exception CIMException
	 *                in case of CIM problems
	 */
	public static List<SLD_NWSystem> getAllNWSystems(WBEMClient sldclient,
			boolean getCIMComplete) throws CIMException {

		logger.log(Level.FINE, "getAllNWSystems called, client = " + sldclient
				+ ", getCIMComplete = " + getCIMComplete + "", null, null);

		// The query runs on SAP_NWSystem, so the list includes instances of its subclasses.
		List<SLD_NWSystem> returnValue = BaseSystem
				.getAllInstances(sldclient, SLDElementNames.C_SAP_NWSystem,
						getCIMComplete);
		logger.log(Level.FINE, "getAllNWSystems will return value = "
				+ returnValue, null, null);

		return returnValue;
	}

}
