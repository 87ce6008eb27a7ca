/*
 * Supplies, through newPreparer, the preparer that matches a feature's SAP member components
 * against remote components with the same element type id before transfer.
 */
package com.sap.sld.api.builder.app.sl;

import com.sap.sld.api.builder.TransferBuilder;
import com.sap.sld.api.builder.TransferPreparer;
import com.sap.sld.api.builder.TransferPreparerFactory;

/**
 * Factory for FeaturePreparer instances.
 *
 */
public class FeaturePreparerFactory extends TransferPreparerFactory {
    
    /**
     * Constructor.
     */
    public FeaturePreparerFactory() {}
    
    @Override
    public TransferPreparer newPreparer(TransferBuilder callingBuilder) {
        // Each call returns a new preparer bound to the given builder, so no preparer is shared
        // between builders.
        return new FeaturePreparer(callingBuilder);
    }
}
