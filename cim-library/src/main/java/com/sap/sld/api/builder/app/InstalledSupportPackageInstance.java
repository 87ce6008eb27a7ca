/*
 * Represents one support package installed on a system as a software element. The element type ID
 * and vendor are kept in this class, while the name, version and owning system go into state
 * inherited from SoftwareElementInstance. The static arrays list key property names and types for
 * use with the CIM element names. Several accessor pairs are aliases of one another over the same
 * fields.
 */
package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * The installed support package software
 * element.
 */
public class InstalledSupportPackageInstance
        extends SoftwareElementInstance {

    /**
     * Parallel to INSTALLED_SUPPORT_PACKAGE_KEY_TYPES: the entry at each index gives the CIM type
     * of the property at the same index, so both arrays must keep the same order and length of
     * five.
     */
    protected final static ElementName[] INSTALLED_SUPPORT_PACKAGE_KEY_PROPS = { SLDElementNames.P_Name,
                                                                                 SLDElementNames.P_Version,
                                                                                 SLDElementNames.P_SoftwareElementState,
                                                                                 SLDElementNames.P_TargetOperatingSystem,
                                                                                 SLDElementNames.P_SoftwareElementID
    };

    /**
     * Name and version are strings, while element state and target operating system are UINT16
     * values.
     */
    protected final static CIMType[] INSTALLED_SUPPORT_PACKAGE_KEY_TYPES = {
            CIMType.STRING,
            CIMType.STRING,
            CIMType.UINT16,
            CIMType.UINT16,
            CIMType.STRING
    };

    /**
     * Lists the four identifying properties of the support package itself, as opposed to its
     * installed instance.
     */
    protected final static ElementName[] SUPPORT_PACKAGE_KEY_PROPS = { SLDElementNames.P_ElementTypeID,
                                                                              SLDElementNames.P_Vendor,
                                                                              SLDElementNames.P_Name,
                                                                              SLDElementNames.P_Version
    };

    private String supportPackageElementTypeID;
    private String vendor;

    public InstalledSupportPackageInstance(String anElementTypeId,
                                           String aVendor,
                                           String aName,
                                           String aVersion,
                                           String aSystemCreationClassName,
                                           String aSystemName) throws CIMException, InvalidDataException {
        this.supportPackageElementTypeID = anElementTypeId;
        this.vendor = aVendor;
        this.name = aName;
        this.version = aVersion;
        // Any CIMException or InvalidDataException declared by the constructor can only come from
        // this call, because the field assignments before it cannot throw checked exceptions.
        setSystem(aSystemCreationClassName, aSystemName);
    }

    @Override
    public InstalledSupportPackageInstance clone() {
        // The cast relies on the inherited clone returning an object of this runtime class; no
        // field of this class is copied separately.
        return (InstalledSupportPackageInstance) super.clone();
    }

    /**
     * Reads and writes the same field as getSupportPackageElementTypeID and
     * setSupportPackageElementTypeID, so either pair can be used.
     */
    public String getElementTypeId() {
        return supportPackageElementTypeID;
    }

    public void setElementTypeId(String elementTypeId) {
        this.supportPackageElementTypeID = elementTypeId;
    }

    /**
     * Works on the inherited version field set by the constructor, not on a separate support
     * package field.
     */
    public String getSupportPackageVersion() {
        return version;
    }

    public void setSupportPackageVersion(String supportPackageVersion) {
        this.version = supportPackageVersion;
    }

    public String getSupportPackageElementTypeID() {
        return supportPackageElementTypeID;
    }

    public void setSupportPackageElementTypeID(String supportPackageElementTypeID) {
        this.supportPackageElementTypeID = supportPackageElementTypeID;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
