package com.sap.sld.api.builder;

import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Simple factory for cluster transfer builders. Basically contains a 
 * reference to the current export client to use.
 */

public class ClusterTransferBuilderFactory
    implements IBuilderFactory {
    /** Current export client for all cluster synchronizers. */
    WBEMClient theSourceClient;

    /**
     * Creates a new instance bound to a source WBEMClient.
     *
     * @param aSourceClient A CIM client instance, the only attribute of this
     *            factory.
     */
    public ClusterTransferBuilderFactory(final WBEMClient aSourceClient) {
        // Null is not rejected here; it surfaces as an IllegalArgumentException from the builder
        // constructor on the first newBuilder call.
        theSourceClient = aSourceClient;
    }

    /**
     * Method returns the name of the builder class.
     *
     * @return the builder class name as a string.
     */
    public String getBuilderClassName() {
        // Must name the class that newBuilder actually creates.
        return ClusterTransferBuilder.class.getName();
    }

    /**
     * Creates a new ClusterTransferBuilder instance bound to the source
     * client passed to this factory with delta execution on the given
     * target client instance.
     *
     * @param aCIMClient WBEMClient instance to use for delta execution.
     * @return ClusterTransferBuilder instance.
     */
    public IBuilder newBuilder(final WBEMClient aCIMClient)
            throws CIMException {
        // Every builder created shares the same source client; only the target client differs per
        // call.
        return new ClusterTransferBuilder(theSourceClient, aCIMClient);
    }
}
