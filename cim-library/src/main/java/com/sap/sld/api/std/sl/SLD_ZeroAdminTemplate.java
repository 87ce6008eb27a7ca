package com.sap.sld.api.std.sl;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.tech.SLD_ApplicationSystem;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

/**
 * An instance of this class corresponds to an object of CIM class C_SAP_ZeroAdminTemplate. 
 * This class is more a helper class to access ZeroAdmin specific functionality.
 */
public class SLD_ZeroAdminTemplate extends BaseSystem {

	private static final Logger logger = Logger.getLogger(SLD_ZeroAdminTemplate.class.getName());

	
	/**
	 * 
	 * Constructs a Zero Admin Template with the given WBEM client and the CIM Reference of a Zero Admin Template entry. 
	 * 
	 * @param client The WBEM client to communicate with the SLD.
	 * @param reference The reference of an Zero Admin Template entry CIM object.
	 */
	public SLD_ZeroAdminTemplate(WBEMClient client, CIMReference reference) {
		super(client, reference);
	}

	/**
	 * 
	 * Constructs an zero admin instance with the given CIM Object with reference. 
	 * Only call this constructor if you already retrieved the CIM Object reference from the SLD.
	 * 
	 * @param client The WBEM client to communicate with the SLD.
	 * @param objectWithReference The cimObjectWithRef of a zero admin template CIM class.
	 * @throws CIMException
	 */
	public SLD_ZeroAdminTemplate(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException {
		super(client, objectWithReference);
	}

	/**
	 * 
	 * Constructs an zero admin instance with the given CIM class name. 
	 * This method should only be called from sub classes
	 * 
	 * @param client The WBEM client to communicate with the SLD.
	 * @param cimClassName Name of the associated CIM class.
	 * @throws CIMException
	 */
	protected SLD_ZeroAdminTemplate(WBEMClient client, ElementName cimClassName) throws CIMException {
		super(client, cimClassName);
	}
	
	/**
	 * 
	 * Constructs an zero admin instance with the given CIM class name and parent system. 
	 * This method should only be called from sub classes.
	 * 
	 * @param client The WBEM client to communicate with the SLD.
	 * @param cimClassName Name of the associated CIM class.
	 * @param parent The parent system.
	 * @throws CIMException
	 */
	protected SLD_ZeroAdminTemplate(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException {
		super(client, cimClassName, parent);
	}
	
	
	/**
	 * Only P_InstanceID is set when the template is created. OperationPurpose and ElementName stay
	 * unset until their setters are called.
	 */
	protected SLD_ZeroAdminTemplate(WBEMClient client, String InstanceID) throws CIMException {
        super(client, SLDElementNames.C_SAP_ZeroAdminTemplate);
        getCIMInstance().setValue(SLDElementNames.P_InstanceID, InstanceID);
	}

	/**
	 * No compound key rules are added, so the list passed in is left unchanged.
	 */
	@Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
    }

	/**
	 * The caption consists only of the instance ID. For example, InstanceID "T1" gives the caption
	 * element T1.
	 */
	@Override
	protected void defineCaptionRule(CaptionRule captionRule) {
		captionRule.addPropertyElement(SLDElementNames.P_InstanceID);
	}
	
	/**
	 * Returns the operation purpose of the zero admin template.
	 * @return The operation purpose.
	 * @throws CIMException
	 */
	public String getOperationPurpose() throws CIMException {
    	logger.log(Level.FINE, "getOperationPurpose called", null, null);
        // This reads P_OperationPurpose. On a template built only from an InstanceID it is unset
        // until setOperationPurpose is called.
        String returnValue = getProperty(SLDElementNames.P_OperationPurpose);
        logger.log(Level.FINE, "getOperationPurpose will return value = "+returnValue, null, null);
        return returnValue;
    }
    
    /**
     * sets the operationPurpose property
     * @param value The operation purpose.
     * @throws CIMException
     */
    public void setOperationPurpose(String value) throws CIMException {
    	logger.log(Level.FINE, "setOperationPurpose called, value = "+value+"", null, null);
    	setProperty(SLDElementNames.P_OperationPurpose, value);
    }
    
    /**
     * Return the instance id of the zero admin template.
     * @return The instance id.
     * @throws CIMException
     */
    public String getInstanceID() throws CIMException {
    	logger.log(Level.FINE, "getInstanceID called", null, null);
        // This reads the P_InstanceID value that createZeroAdminTemplate set when the template was
        // created.
        String returnValue = getProperty(SLDElementNames.P_InstanceID);
        logger.log(Level.FINE, "getInstanceID will return value = "+returnValue, null, null);
        return returnValue;
    }
	
    /**
     * Returns the element name of the zero admin template.
     * @return The element name.
     * @throws CIMException
     */
	public String getElementName() throws CIMException {
    	logger.log(Level.FINE, "getElementName called", null, null);
        String returnValue = getProperty(SLDElementNames.P_ElementName);
        logger.log(Level.FINE, "getElementName will return value = "+returnValue, null, null);
        return returnValue;
    }
    
	/**
	 * sets the element name of the zero admin template.
	 * @param value The element name.
	 * @throws CIMException
     */
    public void setElementName(String value) throws CIMException {
    	logger.log(Level.FINE, "setElementName called, value = "+value+"", null, null);
    	setProperty(SLDElementNames.P_ElementName, value);
    }
	
	/**
	 * Creates a zero admin template.
	 *
	 * @param client The WBEM client to communicate with the SLD.
	 * @param InstanceID String defining the user defined ID.
	 * @return New zero admin template. 
	 * @throws CIMException
	 */
	public static SLD_ZeroAdminTemplate createZeroAdminTemplate(WBEMClient client, String InstanceID)
			throws CIMException {
		logger.log(Level.FINE, "createZeroAdminTemplate called, client = "+client +", InstanceID = "+InstanceID+"", null, null);
		SLD_ZeroAdminTemplate returnValue = new SLD_ZeroAdminTemplate(client, InstanceID);
		logger.log(Level.FINE, "createZeroAdminTemplate will return value = "+returnValue, null, null);
		return returnValue;
	}
	
	/**
	 * Adds an application system to the zero admin template.
	 * @param target The application system to add.
	 * @throws CIMException
	 */
	public void addApplicationSystem(SLD_ApplicationSystem target) throws CIMException {
		logger.log(Level.DEBUG, "addApplicationSystem called, target = "+target+"", null, null);
		// Both ends are saved before the association is written, in this order: this template
		// first, then the target. The association instance refers to ciminstancename and
		// target.getInstancename().
		save();
		target.save();
		// The template takes the SettingData role and the application system takes the
		// ManagedElement role. getApplicationSystems reads back this association class.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_ApplicationSystemFunctionalSetting, SLDElementNames.ROLE_SettingData, ciminstancename,
				SLDElementNames.ROLE_ManagedElement, target.getInstancename()));
	}

	/**
	 * Returns all associated application systems.
	 * @return the associated application systems.
	 * @throws CIMException
	 */
	public List<SLD_ApplicationSystem> getApplicationSystems()
			throws CIMException {
		logger.log(Level.FINE, "getApplicationSystems called", null, null);
		// This reads the association class that addApplicationSystem writes and keeps the ends of
		// class C_SAP_ApplicationSystem.
		List<SLD_ApplicationSystem> returnValue = getAssociatedInstances
				(SLDElementNames.C_SAP_ApplicationSystemFunctionalSetting, SLDElementNames.C_SAP_ApplicationSystem);
		logger.log(Level.FINE, "getApplicationSystems will return value = "+returnValue, null, null);
		return returnValue;
	}
	
	/**
	 * Adds a functional element to the zero admin template.
	 * @param target The functional element to add.
	 * @throws CIMException
	 */
	public void addFunctionalElement(SLD_FunctionalElement target) throws CIMException {
		logger.log(Level.DEBUG, "addFunctionalElement called, target = "+target+"", null, null);
		// As in addApplicationSystem, this template is saved before the target and before the
		// association is written.
		save();
		target.save();
		// The template takes the Dependent role and the functional element takes the Antecedent
		// role. getFunctionalElements reads back this association class.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_FunctionalSettingDataElement, SLDElementNames.ROLE_Dependent, ciminstancename,
				SLDElementNames.ROLE_Antecedent, target.getInstancename()));
	}

	/**
	 * Returns all associated functional elements.
	 * @return the associated functional elements.
	 * @throws CIMException
	 */
	public List<SLD_FunctionalElement> getFunctionalElements()
			throws CIMException {
		logger.log(Level.FINE, "getFunctionalElements called", null, null);
		// This reads the association class that addFunctionalElement writes and keeps the ends of
		// class C_SAP_FunctionalElement.
		List<SLD_FunctionalElement> returnValue = getAssociatedInstances
				(SLDElementNames.C_SAP_FunctionalSettingDataElement, SLDElementNames.C_SAP_FunctionalElement);
		logger.log(Level.FINE, "getFunctionalElements will return value = "+returnValue, null, null);
		return returnValue;
	}
	
}
