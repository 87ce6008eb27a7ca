package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.IBuilderFactory;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Factory to build InstalledSoftCompBuilder instances.
 */
public class InstalledSoftCompBuilderFactory implements IBuilderFactory {

    /**
     * Create new InstalledSoftCompBuilder instance for the given object server client.
     *
     * @param aCIMClient
     *                CIM Client
     * @return InstalledSoftCompBuilder instance
     * @throws CIMException
     */
    public InstalledSoftCompBuilder newBuilder(WBEMClient aCIMClient) throws CIMException {
        // Each call returns a new builder, so builder state such as failureCode and the current
        // system is never shared.
        return new InstalledSoftCompBuilder(aCIMClient);
    }
    /**
     * @see com.sap.sld.api.builder.IBuilderFactory#getBuilderClassName()
     */
    public String getBuilderClassName() {
        // Name of the class that newBuilder creates.
        return InstalledSoftCompBuilder.class.getName();
    }
}
