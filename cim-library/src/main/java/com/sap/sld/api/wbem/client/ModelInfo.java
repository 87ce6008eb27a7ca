package com.sap.sld.api.wbem.client;

import com.sap.sld.api.util.Version;

/**
 * Information about the CIM model supported by a server, comprising the <i>type</i> ({@link ModelType}) and the
 * <i>version</i> of the model.
 */
public final class ModelInfo {

    private final ModelType type;
    private final Version   version;

    /**
     * Constructor.
     * 
     * @param type
     *            the #type
     * @param version
     *            the #version
     */
    ModelInfo(final ModelType type, final Version version) {
        // No argument is checked here. The constructor is package-private, so only this package
        // can create instances, and a null part prints as "null" in toString.
        this.type = type;
        this.version = version;
    }

    /**
     * Returns the model <i>type</i>.
     * 
     * @return the model type
     */
    public ModelType getType() {
        return this.type;
    }

    /**
     * Returns the model <i>version</i>.
     * 
     * @return the model version
     */
    public Version getVersion() {
        return this.version;
    }

    @Override
    public String toString() {
        return this.type + " model " + this.version;
    }
}
