/*
 * Supplies HostedSystemBuilder instances to the builder framework: newBuilder creates a fresh
 * builder bound to the given WBEMClient on each call, and getBuilderClassName reports that
 * builder's fully qualified class name.
 */
package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.IBuilder;
import com.sap.sld.api.builder.IBuilderFactory;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Factory class for the {@link HostedSystemBuilder}.
 * 
 *  
 */
public class HostedSystemBuilderFactory implements IBuilderFactory {
    
    /**
     * @see com.sap.sld.api.builder.IBuilderFactory#newBuilder(com.sap.sld.api.wbem.client.WBEMClient)
     */
    public IBuilder newBuilder(WBEMClient aCIMClient) throws CIMException {
        // The builder's constructor is protected, so code outside this package that is not a
        // subclass obtains builders here; a CIMException from the builder's setup is passed on to
        // the caller.
        return new HostedSystemBuilder(aCIMClient);
    }
    
    /**
     * @see com.sap.sld.api.builder.IBuilderFactory#getBuilderClassName()
     */
    public String getBuilderClassName() {
        return HostedSystemBuilder.class.getName();
    }
    
}
