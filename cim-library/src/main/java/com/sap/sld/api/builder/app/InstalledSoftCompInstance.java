package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * This API class corresponds to the InstalledSoftwareComponent data structure. Its main attributes are those that form the
 * InstalledSoftwareComponent key. Although this class also allows programmatic handling of additional properties, these
 * properties do not polymorphically enrich the base class.
 */
public class InstalledSoftCompInstance extends SoftwareElementInstance {

    // InstalledSoftwareComponent key attributes.
    protected static final ElementName[] INSTALLED_SOFT_COMP_VERSION_KEY_PROPS = { SLDElementNames.P_Name, SLDElementNames.P_Version,
        SLDElementNames.P_SoftwareElementState, SLDElementNames.P_TargetOperatingSystem, SLDElementNames.P_SoftwareElementID };

    /**
     * Parallel by index to INSTALLED_SOFT_COMP_VERSION_KEY_PROPS. State and operating system are
     * UINT16, the others strings.
     */
    protected static final CIMType[] INSTALLED_SOFT_COMP_VERSION_KEY_TYPES = {
        CIMType.STRING, CIMType.STRING, CIMType.UINT16, CIMType.UINT16, CIMType.STRING };

    /**
     * Keys of the related catalog software component version. Element type id and vendor appear
     * only here, not in the installed version key.
     */
    protected static final ElementName[] SOFT_COMP_VERSION_KEY_PROPS = { SLDElementNames.P_ElementTypeID, SLDElementNames.P_Vendor,
        SLDElementNames.P_Name, SLDElementNames.P_Version };

    // Main object data.
    private String elementTypeId;
    private String vendor;

    // Related SupportPackage and InstalledSupportPackage.
    private InstalledSupportPackageInstance installedSupportPackage;

    /**
     * Complete constructor.
     * @param anElementTypeId Element type ID of the related soft comp version.
     * @param aVendor Vendor of the related soft comp version.
     * @param aName Name of the installed soft comp version.
     * @param aVersion Version of the installed soft comp version.
     * @param aSystemCreationClassName Type name of the related system, must conform to the model on this application system.
     * @param aSystemName Name of the related system.
     * @throws CIMException Unexpected error.
     * @throws InvalidDataException Invalid data found.
     */
    public InstalledSoftCompInstance(String anElementTypeId, String aVendor, String aName, String aVersion,
        String aSystemCreationClassName, String aSystemName)
    throws CIMException, InvalidDataException {
        // Name and version serve both keys: the installed version and the related software
        // component version.
        elementTypeId = anElementTypeId;
        vendor = aVendor;
        name = aName;
        version = aVersion;
        // May throw InvalidDataException for an unacceptable system class or name.
        setSystem(aSystemCreationClassName, aSystemName);
    }

    @Override
    public InstalledSoftCompInstance clone() {
        // The support package is cloned separately, so the clone does not share a mutable support
        // package with this instance.
        InstalledSoftCompInstance clone = (InstalledSoftCompInstance) super.clone();
        if (installedSupportPackage != null) {
            clone.installedSupportPackage = installedSupportPackage.clone();
        }
        return clone;
    }

    /**
     * Gets the value of the object attribute elementTypeId.
     * @return Returns the Element Type of this instance.
     */
    public String getElementTypeId() {
        return elementTypeId;
    }
    /**
     * Sets the value of the object attribute elementTypeId.
     * @param elementTypeId Element type for this instance.
     */
    public void setElementTypeId(String elementTypeId) {
        this.elementTypeId = elementTypeId;
    }
    /**
     * Gets the value of the object attribute vendor.
     * @return Returns the vendor of this instance.
     */
    public String getVendor() {
        return vendor;
    }
    /**
     * Sets the value of the object attribute vendor.
     * @param vendor Vendor for this instance.
     */
    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /**
     * Gets the value of the object attribute installedSupportPackage.
     */
    public InstalledSupportPackageInstance getInstalledSupportPackage() {
        return installedSupportPackage;
    }
    /**
     * Sets the value of the object attribute installedSupportPackage.
     * @param installedSupportPackage The installed support package instance to set.
     */
    public void setInstalledSupportPackage(InstalledSupportPackageInstance installedSupportPackage) {
        // Null means no support package. The builder then links none and cleans up any existing
        // ones.
        this.installedSupportPackage = installedSupportPackage;
    }
}
