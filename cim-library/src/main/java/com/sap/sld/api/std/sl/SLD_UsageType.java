package com.sap.sld.api.std.sl;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.soft.SLD_SoftwareUnit;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

/**
 * Java Object representing an usage type. 
 * <br />
 * The following properties are set on creation:
 * <ul>
 * <li>{@link SLDElementNames#P_ElementTypeID}</li>
 * <li>{@link SLDElementNames#P_Name}</li>
 * <li>{@link SLDElementNames#P_Vendor}</li>
 * <li>{@link SLDElementNames#P_Version}</li>
 * </ul>
 */
public class SLD_UsageType extends SLD_FunctionalElement {

	private static final Logger logger = Logger.getLogger(SLD_UsageType.class.getName());

	
	/**
	 * 
	 * Constructs a Usage Type instance with the given WBEM client and the CIM Reference of a Usage Type instance. 
	 * 
	 * @param client The WBEM client to communicate with the SLD.
	 * @param reference The reference of a usage type CIM object.
	 */
	public SLD_UsageType(WBEMClient client, CIMReference reference) {
		super(client, reference);
	}

	/**
	 * 
	 * Constructs a usage type instance with the given CIM Object with reference. 
	 * Only call this constructor if you already retrieved the CIM Object reference from the SLD.
	 * 
	 * @param client The WBEM client to communicate with the SLD.
	 * @param objectWithReference The cimObjectWithRef of a usage type CIM class.
	 * @throws CIMException
	 */
	public SLD_UsageType(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException {
		super(client, objectWithReference);
	}

	/**
	 * 
	 * Constructs a usage type instance with the given CIM class name. 
	 * This method should only be called from sub classes.
	 * 
	 * @param client The WBEM client to communicate with the SLD.
	 * @param cimClassName Name of the associated CIM class.
	 * @throws CIMException
	 */
	protected SLD_UsageType(WBEMClient client, ElementName cimClassName) throws CIMException {
		super(client, cimClassName);
	}
	
	/**
	 * 
	 * Constructs a usage type instance with the given CIM class name and parent system. 
	 * This method should only be called from sub classes.
	 * 
	 * @param client The WBEM client to communicate with the SLD.
	 * @param cimClassName Name of the associated CIM class.
	 * @param parent The parent system.
	 * @throws CIMException
	 */
	protected SLD_UsageType(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException {
		super(client, cimClassName, parent);
	}
	
	/**
	 * Builds a new usage type of class C_SAP_UsageType. The four values are set on the instance
	 * created by the superclass constructor, including null. getUsageType uses the same four
	 * properties as its key.
	 */
	protected SLD_UsageType(WBEMClient client, String ElementTypeID, String Name, String Vendor, String Version)
			throws CIMException {
        super(client, SLDElementNames.C_SAP_UsageType);
        getCIMInstance().setValue(SLDElementNames.P_ElementTypeID, ElementTypeID);
        getCIMInstance().setValue(SLDElementNames.P_Name, Name);
        getCIMInstance().setValue(SLDElementNames.P_Vendor, Vendor);
        getCIMInstance().setValue(SLDElementNames.P_Version, Version);
	}

	/**
	 * No compound key rules are added, so the list passed in is left unchanged.
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
	}

	/**
	 * The caption is built in this order: Name, Version, the literal "of", then Vendor. For
	 * example, Name "UT", Version "1.0" and Vendor "V" give the elements UT, 1.0, of, V.
	 */
	@Override
	protected void defineCaptionRule(CaptionRule captionRule) {
		captionRule.addPropertyElement(SLDElementNames.P_Name);
		captionRule.addPropertyElement(SLDElementNames.P_Version);
		captionRule.addStringElement("of");
		captionRule.addPropertyElement(SLDElementNames.P_Vendor);
	}
	
	/**
	 * Returns the operational status of the usage type.
	 * @return The operational status values.
	 * @throws CIMException
	 */
	@Override
	public String[] getOperationalStatusArray() throws CIMException {
    	logger.log(Level.FINE, "getOperationalStatusArray called", null, null);
        // This reads the PA_OperationalStatus array property of this usage type.
        String[] returnValue = getPropertyArray(SLDElementNames.PA_OperationalStatus);
        logger.log(Level.FINE, "getOperationalStatusArray will return value = "+returnValue, null, null);
        return returnValue;
    }
    
    @Override
    public void setOperationalStatusArray(String[] value) throws CIMException {
    	logger.log(Level.FINE, "setOperationalStatusArray called, value = "+value+"", null, null);
    	setPropertyArray(SLDElementNames.PA_OperationalStatus, value);
    }
    
	/**
	 * Returns human-readable strings, which describe the operational status of the usage type.
	 * @return The status descriptions.
	 * @throws CIMException
	 */
    @Override
    public String[] getStatusDescriptionsArray() throws CIMException {
    	logger.log(Level.FINE, "getStatusDescriptionsArray called", null, null);
        // This reads the PA_StatusDescriptions array, which holds the text for the operational
        // status values.
        String[] returnValue = getPropertyArray(SLDElementNames.PA_StatusDescriptions);
        logger.log(Level.FINE, "getStatusDescriptionsArray will return value = "+returnValue, null, null);
        return returnValue;
    }
    
    @Override
    public void setStatusDescriptionsArray(String[] value) throws CIMException {
    	logger.log(Level.FINE, "setStatusDescriptionsArray called, value = "+value+"", null, null);
    	setPropertyArray(SLDElementNames.PA_StatusDescriptions, value);
    }

	
	/**
	 * Creates a usage type.
	 * 
	 * @param client The WBEM client to communicate with the SLD.
	 * @param ElementTypeID Element type ID.
	 * @param Name Name of the usage type instance.
	 * @param Vendor Vendor string.
	 * @param Version Version string.
	 * @return New usage type. 
	 * @throws CIMException
	 */
	public static SLD_UsageType createUsageType(WBEMClient client, String ElementTypeID, String Name, String Vendor,
			String Version) throws CIMException {
		// Every argument is logged at FINE before the instance is built.
		logger.log(Level.FINE, "createUsageType called, client = "+client +", ElementTypeID = "+ElementTypeID+", Name = "+Name+", Vendor = "+Vendor+", Version = "+Version+"", null, null);
		SLD_UsageType returnValue = new SLD_UsageType(client, ElementTypeID, Name, Vendor, Version);
		logger.log(Level.FINE, "createUsageType will return value = "+returnValue, null, null);
		return returnValue;
	}
	
	
	/**
	 * Returns a usage type based on the given properties. 
	 *
	 * @param client The WBEM client to communicate with the SLD.
	 * @param ElementTypeID Element type ID.
	 * @param Name Name of the usage type instance.
	 * @param Vendor Vendor string.
	 * @param Version Version string.
	 * @return Existing usage type or <code>null</code> if no usage type is found. 
	 */
	public static SLD_UsageType getUsageType(WBEMClient client, String ElementTypeID, String Name,
			String Vendor, String Version) throws CIMException {
		logger.log(Level.FINE, "getUsageType called, client = "+client +", ElementTypeID = "+ElementTypeID+", Name = "+Name+", Vendor = "+Vendor+", Version = "+Version+"", null, null);
		// The reference has a null first argument, uses the client's target namespace and names
		// class C_SAP_UsageType.
		CIMReference ref = new CIMReference(null, client.getTargetNamespace(), SLDElementNames.C_SAP_UsageType);
		// All four properties are set as string-typed keys. They are the same properties the
		// creating constructor fills. Each argument is put into its key as given.
		ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_ElementTypeID, CIMType.STRING, ElementTypeID));
		ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, Name));
		ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Vendor, CIMType.STRING, Vendor));
		ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Version, CIMType.STRING, Version));
		// The SLD is queried once through exists. An SLD_UsageType is built only when exists
		// returns true, and it wraps just the reference built above. Otherwise null is returned.
		SLD_UsageType returnValue = client.exists(ref) ? new SLD_UsageType(client, ref) : null;
		logger.log(Level.FINE, "getUsageType will return value = "+returnValue, null, null);
		return returnValue;
	}
	
	/**
	 * Returns all usage types.
	 * @return List of usage types. 
	 * @param client The WBEM client to communicate with the SLD.
	 * @throws CIMException
	 */
	public static List<SLD_UsageType> getAllUsageTypes(WBEMClient client, boolean getCIMComplete) throws CIMException {
		logger.log(Level.FINE, "getAllUsageTypes called, client = "+client +", getCIMComplete = "+getCIMComplete+"", null, null);
		// This lists every instance of C_SAP_UsageType. The getCIMComplete flag is passed
		// unchanged to BaseSystem.getAllInstances.
		List<SLD_UsageType> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_UsageType, getCIMComplete);
		logger.log(Level.FINE, "getAllUsageTypes will return value = "+returnValue, null, null);
		return returnValue;
	}

	/**
	 * Removes the usage type from the SLD.
	 * @throws CIMException
	 */
	@Override
	public void remove() throws CIMException {
		logger.log(Level.FINE, "remove called", null, null);
		// This override only adds a log entry. The removal itself is done by the superclass.
		super.remove();
	}

	/**
	 * Returns the associated software units.
	 * @return Associated software units.
	 * @throws CIMException
	 */
	public List<SLD_SoftwareUnit> getSoftwareUnits() throws CIMException {
		// This follows C_SAP_UsageTypeFeatureIdentity associations and keeps the associated
		// instances of class C_SAP_SoftwareFeature.
		List<SLD_SoftwareUnit> returnValue = getAssociatedInstances(
				SLDElementNames.C_SAP_UsageTypeFeatureIdentity, SLDElementNames.C_SAP_SoftwareFeature);
		logger.log(Level.FINE, "getSoftwareUnit will return value = "+returnValue, null, null);
		return returnValue;
	}

}
