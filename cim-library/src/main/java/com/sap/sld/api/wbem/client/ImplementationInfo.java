package com.sap.sld.api.wbem.client;

import com.sap.sld.api.util.Version;

/**
 * Information about the Java/ABAP implementation type, i.e. the implementation type (SAP specific/not specific)
 * and the version
 */
public final class ImplementationInfo {

    private final ImplementationType type;
    private final Version            version;

    /**
     * Constructor
     * 
     * @param type
     *            the type of the implementation
     * @param version
     *            the version of the implementation
     */
    public ImplementationInfo(final ImplementationType type, final Version version) {
        // Both arguments are checked up front because toString dereferences both the type and the
        // version.
        if (type == null || version == null) {
            throw new NullPointerException("Arguments must not be null");
        }
        this.type = type;
        this.version = version;
    }

    /**
     * Returns the implementation type
     * 
     * @return the type
     */
    public ImplementationType getType() {
        return this.type;
    }

    /**
     * Returns the implementation version
     * 
     * @return the version
     */
    public Version getVersion() {
        return this.version;
    }

    @Override
    public String toString() {
        final String typeString;
        // The two SAP types get fixed display names. Any other type falls back to the enum
        // constant name.
        switch (this.type) {
        case SAP_CIM_JAVA:
            typeString = "SAP-CIM-Java";
            break;
        case SAP_CIM_ABAP:
            typeString = "SAP-CIM-ABAP";
            break;
        default:
            typeString = this.type.toString();
            break;
        }
        // Version.ZERO suppresses the version part. For example, type OTHER with version ZERO
        // prints just "OTHER".
        return this.version.equals(Version.ZERO) ? typeString : typeString + ' ' + this.version;
    }
}
