/*
 * Supplies, through newPreparer, the preparer that checks remote SAP products with the transferred
 * product's identifying number for a move before transfer.
 */
package com.sap.sld.api.builder.app.sl;

import com.sap.sld.api.builder.TransferBuilder;
import com.sap.sld.api.builder.TransferPreparer;
import com.sap.sld.api.builder.TransferPreparerFactory;

/**
 * Factory for ProductPreparer instances.
 *
 */
public class ProductPreparerFactory extends TransferPreparerFactory {
    
    /**
     * Constructor.
     */
    public ProductPreparerFactory() {}
    
    @Override
    public TransferPreparer newPreparer(TransferBuilder callingBuilder) {
        // Each call creates a new ProductPreparer bound to the given builder, so no preparer is
        // shared between builders.
        return new ProductPreparer(callingBuilder);
    }
}
