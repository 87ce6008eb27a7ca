package com.sap.sld.api.std.sl;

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
 * Java Object representing a Process Component. 
 * <br />
 * The following properties are set on creation:
 * <ul>
 * <li>{@link SLDElementNames#P_ElementTypeID}</li>
 * <li>{@link SLDElementNames#P_Name}</li>
 * <li>{@link SLDElementNames#P_Vendor}</li>
 * <li>{@link SLDElementNames#P_Version}</li>
 * </ul>
 */
public class SLD_ProcessComponent extends SLD_FunctionalElement {

	private static final Logger logger = Logger.getLogger(SLD_ProcessComponent.class.getName());

	
	/**
	 * 
	 * Constructs a process component instance with the given WBEM client and the CIM Reference of a process component instance. 
	 * 
	 * @param client The WBEM client to communicate with the SLD.
	 * @param reference The reference of an process component CIM object.
	 */
	public SLD_ProcessComponent(WBEMClient client, CIMReference reference) {
		super(client, reference);
	}

	/**
	 * 
	 * Constructs a process component instance with the given CIM Object with reference. 
	 * Only call this constructor if you already retrieved the CIM Object reference from the SLD.
	 * 
	 * @param client The WBEM client to communicate with the SLD.
	 * @param objectWithReference The cimObjectWithRef of a process component CIM class.
	 * @throws CIMException
	 */
	public SLD_ProcessComponent(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException {
		super(client, objectWithReference);
	}

	/**
	 * 
	 * Constructs a process component instance with the given CIM class name. 
	 * This method should only be called from sub classes.
	 * 
	 * @param client The WBEM client to communicate with the SLD.
	 * @param cimClassName Name of the associated CIM class.
	 * @throws CIMException
	 */
	protected SLD_ProcessComponent(WBEMClient client, ElementName cimClassName) throws CIMException {
		super(client, cimClassName);
	}
	
	/**
	 * 
	 * Constructs a process component instance with the given CIM class name and parent system. 
	 * This method should only be called from sub classes.
	 * 
	 * @param client The WBEM client to communicate with the SLD.
	 * @param cimClassName Name of the associated CIM class.
	 * @param parent The parent system.
	 * @throws CIMException
	 */
	protected SLD_ProcessComponent(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException {
		super(client, cimClassName, parent);
	}
	
	/**
	 * Builds a new process component of class C_SAP_ProcessComponent. The superclass constructor
	 * creates the CIM instance that getCIMInstance() returns. The four values are then set on that
	 * instance as given, including null.
	 */
	protected SLD_ProcessComponent(WBEMClient client, String ElementTypeID, String Name, String Vendor,
			String Version) throws CIMException {
        super(client, SLDElementNames.C_SAP_ProcessComponent);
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
	 * example, Name "PC1", Version "2.0" and Vendor "V" give the elements PC1, 2.0, of, V.
	 */
	@Override
	protected void defineCaptionRule(CaptionRule captionRule) {
		captionRule.addPropertyElement(SLDElementNames.P_Name);
		captionRule.addPropertyElement(SLDElementNames.P_Version);
		captionRule.addStringElement("of");
		captionRule.addPropertyElement(SLDElementNames.P_Vendor);
	}

	/**
	 * Returns the operational status of the process component.
	 * @return The operational status values.
	 * @throws CIMException
	 */
	@Override
	public String[] getOperationalStatusArray() throws CIMException {
    	logger.log(Level.FINE, "getOperationalStatusArray called", null, null);
        // This override binds the accessor to the PA_OperationalStatus array property of this
        // process component.
        String[] returnValue = getPropertyArray(SLDElementNames.PA_OperationalStatus);
        logger.log(Level.FINE, "getOperationalStatusArray will return value = "+returnValue, null, null);
        return returnValue;
    }
	
	@Override
	public void setOperationalStatusArray(String[] value) throws CIMException {
    	logger.log(Level.FINE, "setOperationalStatusArray called, value = "+value+"", null, null);
    	// The whole array is passed on for PA_OperationalStatus as given.
    	setPropertyArray(SLDElementNames.PA_OperationalStatus, value);
    }
	
	/**
	 * Returns human-readable strings, which describe the operational status of the process component.
	 * @return The status descriptions.
	 * @throws CIMException
	 */
    @Override
    public String[] getStatusDescriptionsArray() throws CIMException {
    	logger.log(Level.FINE, "getStatusDescriptionsArray called", null, null);
        // This reads the PA_StatusDescriptions array, which holds the text that goes with the
        // operational status values.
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
	 * Creates a process component.
	 * 
	 * @param client The WBEM client to communicate with the SLD.
	 * @param ElementTypeID Element type ID.
	 * @param Name Name of the process component.
	 * @param Vendor Vendor string.
	 * @param Version Version string.
	 * @return New process component. 
	 * @throws CIMException
	 */
	public static SLD_ProcessComponent createProcessComponent(WBEMClient client, String ElementTypeID, String Name,
			String Vendor, String Version) throws CIMException {
		// Every argument is logged at FINE before the instance is built.
		logger.log(Level.FINE, "createProcessComponent called, client = "+client +", ElementTypeID = "+ElementTypeID+", Name = "+Name+", Vendor = "+Vendor+", Version = "+Version+"", null, null);
		SLD_ProcessComponent returnValue = new SLD_ProcessComponent(client, ElementTypeID, Name, Vendor, Version);
		logger.log(Level.FINE, "createProcessComponent will return value = "+returnValue, null, null);
		return returnValue;
	}
	
	
	/**
	 * Does not look up a process component; the given properties are only logged.
	 *
	 * @return Always <code>null</code>. 
	 */
	public static SLD_ProcessComponent getProcessComponent(WBEMClient client, String ElementTypeID, String Name,
			String Vendor, String Version) throws CIMException {
		logger.log(Level.FINE, "getProcessComponent called, client = "+client +", ElementTypeID = "+ElementTypeID+", Name = "+Name+", Vendor = "+Vendor+", Version = "+Version+"", null, null);
		// No query is sent to the SLD here. The result does not depend on the arguments. Existing
		// instances can be listed with getAllProcessComponents.
		SLD_ProcessComponent returnValue = null;
		logger.log(Level.FINE, "getProcessComponent will return value = "+returnValue, null, null);
		return returnValue;
	}
	
	/**
	 * Returns all process components.
	 * @return List of process components. 
	 * @throws CIMException
	 */
	public static List<SLD_ProcessComponent> getAllProcessComponents(WBEMClient client, boolean getCIMComplete) throws CIMException {
		logger.log(Level.FINE, "getAllProcessComponents called, client = "+client +", getCIMComplete = "+getCIMComplete+"", null, null);
		// This lists every instance of C_SAP_ProcessComponent. The getCIMComplete flag is passed
		// unchanged to BaseSystem.getAllInstances.
		List<SLD_ProcessComponent> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_ProcessComponent, getCIMComplete);
		logger.log(Level.FINE, "getAllProcessComponents will return value = "+returnValue, null, null);
		return returnValue;
	}
	
	/**
	 * Removes the process component from the SLD.
	 * @throws CIMException
	 */
	@Override
	public void remove() throws CIMException {
		logger.log(Level.FINE, "remove called", null, null);
		// This override only adds a log entry. The removal itself is done by the superclass.
		super.remove();
	}

}
