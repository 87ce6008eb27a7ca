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
 *   Class describing a deployment unit.
 */
public class SLD_DeploymentUnit extends SLD_FunctionalElement {

    private static final Logger logger = Logger.getLogger(SLD_DeploymentUnit.class.getName());

    /**
     * Constructor of class SLD_DeploymentUnit. This constructor should be used
     * when the CIM reference is known, but not the CIM instance of the element
     * in question.
     *
     * @param client The CIM client used for communication with the CIM server.
     * @param reference The CIM reference of an existing element
     */
    public SLD_DeploymentUnit(WBEMClient client, CIMReference reference) {
        super(client, reference);
    }

    /**
     * Constructor of class SLD_DeploymentUnit. This constructor should be
     * used whenever the CIM instance of the entity in question is known.
     *
     * @param client The CIM client used for communication with the CIM server.
     * @param objectWithReference  The CIM instance representing the deployment unit
     * @throws CIMException A CIM error occurred
     */
    public SLD_DeploymentUnit(WBEMClient client, CIMObjectWithReference objectWithReference) throws com.sap.sld.api.wbem.exception.CIMException {
        super(client, objectWithReference);
    }

    /**
     * This constructor is called by subclasses of <code>SLD_DeploymentUnit</code>
     * in order to create new CIM instances.
     *
     * @param client The CIM client used for communication with the CIM server.
     * @param cimClassName  The CIM name of the deployment unit
     * @throws CIMException A CIM error occurred
     */
    protected SLD_DeploymentUnit(WBEMClient client, ElementName cimClassName) throws com.sap.sld.api.wbem.exception.CIMException {
        super(client, cimClassName);
    }

    /**
     * This constructor is called by subclasses of <code>SLD_DeploymentUnit</code>
     * in order to create new CIM instances.
     *
     * @param client The CIM client used for communication with the CIM server.
     * @param cimClassName the object's CIM classname
     * @param parent  The parent system
     * @throws CIMException A CIM error occurred
     */
    protected SLD_DeploymentUnit(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws com.sap.sld.api.wbem.exception.CIMException {
        super(client, cimClassName, parent);
    }

    /**
     * Creates a new instance representing a CIM deployment unit.
     *
     * @param client The CIM client used for communication with the CIM server.
     * @param ElementTypeID
     * @param Name
     * @param Vendor
     * @param Version
     * @throws CIMException
     */
    protected SLD_DeploymentUnit(WBEMClient client, String ElementTypeID, String Name, String Vendor, String Version) throws CIMException {
        // The CIM class is always C_SAP_DeploymentUnit here, so a subclass that needs another CIM
        // class has to use one of the constructors taking an ElementName.
        super(client, SLDElementNames.C_SAP_DeploymentUnit);


        // The four values are written unchecked onto the CIM instance from the superclass
        // constructor, so a null argument reaches setValue as it is.
        getCIMInstance().setValue(SLDElementNames.P_ElementTypeID, ElementTypeID);
        getCIMInstance().setValue(SLDElementNames.P_Name, Name);
        getCIMInstance().setValue(SLDElementNames.P_Vendor, Vendor);
        getCIMInstance().setValue(SLDElementNames.P_Version, Version);

    }

    /**
     * This adds no compound-key rules and leaves the supplied list as the caller passed it, the
     * same as SLD_FunctionalElement.
     */
    @Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
        //on purpose empty

    }

    /**
     * The caption elements are added in order: Name, Version, the literal "of", then Vendor. For
     * Name "X", Version "1.0" and Vendor "V" that gives X, 1.0, of, V. How they are joined is up
     * to CaptionRule.
     */
    @Override
    protected void defineCaptionRule(CaptionRule captionRule) {
        captionRule.addPropertyElement(SLDElementNames.P_Name);
        captionRule.addPropertyElement(SLDElementNames.P_Version);
        captionRule.addStringElement("of");
        captionRule.addPropertyElement(SLDElementNames.P_Vendor);

    }

    /**
     * Gets the property "OperationalStatus", which indicates the current
     * statuses of the deployment unit (as a String Array, each Array-Entry one Status).
     * If no status can be determined, this array will be of length 1.
     * If the statusArray is present, the value "Unknown" must not be in this
     * array if other values are present.
     *
     * @return  String Array with the current Status(es)
     * @throws CIMException
     */
    @Override
    public String[]getOperationalStatusArray() throws CIMException {
        logger.log(Level.FINE, "getOperationalStatusArray called", null, null);
        // Read OperationalStatus from CIM Instance
        String[] returnValue = getPropertyArray(SLDElementNames.PA_OperationalStatus);
        // String.valueOf on a String[] logs the array's identity string rather than its entries,
        // and "null" when the property is absent.
        logger.log(Level.FINE, "getOperationalStatusArray will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Sets the property "OperationalStatus", which indicates the current
     * statuses of the deployment unit (as a String Array, each Array-Entry one Status).
     * If no status can be determined, the array must have length 1.
     * If the statusArray is present, the value "Unknown" must not be in this
     * array if other values are present.
     *
     * @param value A String[] with the values to be set
     * @throws CIMException
     */
    @Override
    public void setOperationalStatusArray(String[] value) throws CIMException {
        logger.log(Level.FINE, "setOperationalStatusArray called, value = " + String.valueOf(value) + "", null, null);
        // The array is passed on unchanged, so the caller has to keep the length-1 and "Unknown"
        // rules from the method comment.
        setPropertyArray(SLDElementNames.PA_OperationalStatus, value);
    }

    /**
     * Gets the property "StatusDescriptions", which contains human-readable
     * descriptions of the status array (as a String Array, each entry
     * of this array belongs to the entry in the OperationalStatusArray
     * with the same index).
     * Vendor-specific statuses can by definition not be described with well-known
     * statuses. In this case, this array contains the name of the vendor,
     * the name of the status property as used (proprietarily) by the vendor
     * and the actual value of this property. The entries of this array
     * can be localized.
     *
     * See CIM specification
     *
     * @return  String Array with the current Status description(s)
     * @throws CIMException
     */
    @Override
    public String[]getStatusDescriptionsArray() throws CIMException {
        logger.log(Level.FINE, "getStatusDescriptionsArray called", null, null);
        String[] returnValue = getPropertyArray(SLDElementNames.PA_StatusDescriptions);
        logger.log(Level.FINE, "getStatusDescriptionsArray will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Sets the property "StatusDescriptions", which contains human-readable
     * descriptions of the status array (as a String Array, each entry
     * of this array belongs to the entry in the OperationalStatusArray
     * with the same index).
     * Vendor-specific statuses can by definition not be described with well-known
     * statuses. In this case, this array contains the name of the vendor,
     * the name of the status property as used (proprietarily) by the vendor
     * and the actual value of this property. The entries of this array
     * can be localized.
     *
     * See CIM specification
     *
     * @param value A String[] with the values to be set
     * @throws CIMException
     */
    @Override
    public void setStatusDescriptionsArray(String[] value) throws CIMException {
        logger.log(Level.FINE, "setStatusDescriptionsArray called, value = " + String.valueOf(value) + "", null, null);
        // Entries are matched to OperationalStatus by index only, so the caller has to keep both
        // arrays in the same order.
        setPropertyArray(SLDElementNames.PA_StatusDescriptions, value);
    }

    /**
     * Creates and returns a new deployment unit.
     *
     * @param client The CIM client used for communication with the CIM server.
     * @param ElementTypeID The ElementTypeID of the deployment unit to be created.
     * @param Name The Name of the deployment unit to be created.
     * @param Vendor The Vendor of the deployment unit to be created.
     * @param Version The Version of the deployment unit to be created.
     * @return  A new deployment unit
     * @throws CIMException
     */
    public static SLD_DeploymentUnit createDeploymentUnit(WBEMClient client, String ElementTypeID, String Name, String Vendor, String Version) throws CIMException {
        logger.log(Level.FINE, "createDeploymentUnit called, client = " + String.valueOf(client) + ", ElementTypeID = " + String.valueOf(ElementTypeID) + ", Name = " + String.valueOf(Name) + ", Vendor = " + String.valueOf(Vendor) + ", Version = " + String.valueOf(Version) + "", null, null);
        // This only wraps the protected constructor, so the new object carries the four given
        // property values and nothing else.
        SLD_DeploymentUnit returnValue = new SLD_DeploymentUnit(client, ElementTypeID, Name, Vendor, Version);
        logger.log(Level.FINE, "createDeploymentUnit will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Gets and returns a DeploymentUnit by its ElementTypeID, Name, Version and Vendor.
     *
     * @param client The CIM client used for communication with the CIM server.
     * @param ElementTypeID The ElementTypeID of the deployment unit to be found
     * @param Name The Name of the deployment unit to be found.
     * @param Vendor The Vendor of the deployment unit to be found.
     * @param Version The Version of the deployment unit to be found.
     * @return  Currently always <code>null</code>.
     * @throws CIMException
     */
    public static SLD_DeploymentUnit getDeploymentUnit(WBEMClient client, String ElementTypeID, String Name, String Vendor, String Version) throws CIMException {
        // The arguments are only logged. Callers have to handle the null result.
        logger.log(Level.FINE, "getDeploymentUnit called, client = " + String.valueOf(client) + ", ElementTypeID = " + String.valueOf(ElementTypeID) + ", Name = " + String.valueOf(Name) + ", Vendor = " + String.valueOf(Vendor) + ", Version = " + String.valueOf(Version) + "", null, null);
        // No lookup is performed; the result is always null
        SLD_DeploymentUnit returnValue = null;
        logger.log(Level.FINE, "getDeploymentUnit will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Returns a list of all deployment units.
     *
     * @param client The CIM client used for communication with the CIM server.
     * @param getCIMComplete if <code>true</code>, the list will contain complete mode objects, if
     *   <code>false</code>, the returned contain CIM information restricted to the compound key,
     *   the caption and the status information in order to save resources.
     * @return A list of all deployment units
     * @throws CIMException
     */
    public static List<SLD_DeploymentUnit> getAllDeploymentUnits(WBEMClient client, boolean getCIMComplete) throws CIMException {
        logger.log(Level.FINE, "getAllDeploymentUnits called, client = " + String.valueOf(client) + ", getCIMComplete = " + String.valueOf(getCIMComplete) + "", null, null);
        // Assemble the list to be returned from CIM Instances
        List<SLD_DeploymentUnit> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_DeploymentUnit, getCIMComplete);
        logger.log(Level.FINE, "getAllDeploymentUnits will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Removes this deployment unit.
     *
     */
    @Override
    public void remove() throws CIMException {
        logger.log(Level.FINE, "remove called", null, null);
        // This override only adds logging. The removal itself is done by the superclass.
        super.remove();
    }

}
