/*
 * Factory that reports the cluster merge builder's class name and creates one per given client;
 * each new builder starts in silent mode.
 */
package com.sap.sld.api.builder;

import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

public class ClusterMergeBuilderFactory implements IBuilderFactory {

    @Override
    public String getBuilderClassName() {
        return ClusterMergeBuilder.class.getName();
    }

    @Override
    public IBuilder newBuilder(final WBEMClient aCIMClient) throws CIMException {
        return new ClusterMergeBuilder(aCIMClient);
    }
}
