/*
 * Stateless factory for HostedSystemBuilder. It lets callers create these builders and learn their
 * class name through the IBuilderFactory interface without referring to the concrete builder
 * class.
 */
package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.IBuilder;
import com.sap.sld.api.builder.IBuilderFactory;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Factory for HostedSystemBuilder instances
 */
public class HostedSystemBuilderFactory implements IBuilderFactory {	

	public HostedSystemBuilderFactory() {
		
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sld.api.builder.IBuilderFactory#newBuilder(com.sap.sld.api.wbem.client.WBEMClient)
	 */
	public IBuilder newBuilder(WBEMClient aCIMClient) throws CIMException {		
		// Each call creates a separate builder bound to the given client; the factory keeps no
		// state, so nothing is cached or shared between calls.
		return new HostedSystemBuilder(aCIMClient);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sld.api.builder.IBuilderFactory#getBuilderClassName()
	 */
	public String getBuilderClassName() {
		
		return HostedSystemBuilder.class.getName();
	}

}
