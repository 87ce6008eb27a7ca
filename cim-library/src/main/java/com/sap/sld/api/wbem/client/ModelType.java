package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * The possible <em>model types</em>:
 * <ul>
 * <li>{@link #SLD}: the model is the <i>SLD specific</i> CIM model</li>
 * <li>{@link #NWA}: the model is the <i>NWA specific</i> CIM model</li>
 * </ul>
 * For each type, the method #getVersioningClassName() yields the name of the class carrying the model version.
 * <p>
 * The <b>model type must not be confused with the <i>implementation</i> type</b> ({@link ImplementationType}): The
 * model type refers to the <em>CIM model implemented by the server</em>, whereas the implementation type refers to
 * the <em>technical implementation</em> of the CIM server.
 */
public enum ModelType {

    /**
     * The <i>SLD specific</i> CIM model.
     */
    SLD(SLDElementNames.C_SAP_CIMSchema),

    /**
     * The <i>NWA specific</i> CIM model.
     */
    NWA(new ElementName("SAP_ITSAMCIMSchema"));

    /**
     * Each constant names the class whose data carries its model version. SLD takes the name from
     * SLDElementNames, while NWA builds its name here.
     */
    private final ElementName versioningClassName;

    /**
     * Constructor.
     * 
     * @param versioningClassName
     *            the name of the class carrying the model version
     */
    ModelType(final ElementName versioningClassName) {
        // The name is fixed per constant when the enum is initialized and cannot change
        // afterwards.
        this.versioningClassName = versioningClassName;
    }

    /**
     * Returns the name of the class carrying the model version.
     * 
     * @return the name
     */
    public ElementName getVersioningClassName() {
        return this.versioningClassName;
    }
}
