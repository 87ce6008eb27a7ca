package com.sap.sld.api.builder;

import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Factory for the Builders processed by the Directors.
 */
public interface IBuilderFactory
{

    /**
     * Creates a new Builder instance for the current factory.
     *
     * @param creatorObject The CIMClient used by the Builder.
     * @return The created Builder instance.
     * @throws CIMException
     */
    public IBuilder newBuilder(WBEMClient creatorObject) throws CIMException;

    /**
     * Returns the name of the class implementing IBuilder created by this factory.
     * The Director compares the return value with the <code>getClass().getName()</code>
     * of each IBuilder object.
     * 
     * @return Returns the name of the class that this builder factory produces.
     */
    public String getBuilderClassName();

}
