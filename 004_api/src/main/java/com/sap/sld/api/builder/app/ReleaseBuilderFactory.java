package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.IBuilder;
import com.sap.sld.api.builder.IBuilderFactory;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Factory for delta builders which copy DCs from one
 * release to another.
 */
public class ReleaseBuilderFactory implements IBuilderFactory {
	
	/**
	 * Constructor.
	 */
	public ReleaseBuilderFactory() {
		super();
	}

	/**
	 * @see com.sap.sld.api.builder.IBuilderFactory#newBuilder(com.sap.sld.api.wbem.client.WBEMClient)
	 */
	public IBuilder newBuilder(WBEMClient aCIMClient) throws CIMException {
		// Each call returns a fresh builder, so test mode set on one builder never carries over to
		// another.
		return new ReleaseBuilder(aCIMClient);
	}

	/**
	 * @see com.sap.sld.api.builder.IBuilderFactory#getBuilderClassName()
	 */
	public String getBuilderClassName() {
		// This is the name of the class newBuilder instantiates.
		return ReleaseBuilder.class.getName();
	}
}
