package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.IBuilder;
import com.sap.sld.api.builder.IBuilderFactory;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * This class is the factory for the
 * {@link com.sap.sld.api.builder.app.InstalledProductBuilder}.
 * 
 *  
 */
public class InstalledProductBuilderFactory implements IBuilderFactory {
    
    /**
     * @see com.sap.sld.api.builder.IBuilderFactory#newBuilder(com.sap.sld.api.wbem.client.WBEMClient)
     */
    public IBuilder newBuilder(WBEMClient aCIMClient) throws CIMException {
        // Each call returns a new builder bound to the given client.
        return new InstalledProductBuilder(aCIMClient);
    }
    
    /**
     * Access the classname of the builder
     * @see com.sap.sld.api.builder.IBuilderFactory#getBuilderClassName()
     */
    public String getBuilderClassName() {
        // Must name the class that newBuilder returns.
        return InstalledProductBuilder.class.getName();
    }
    
}
