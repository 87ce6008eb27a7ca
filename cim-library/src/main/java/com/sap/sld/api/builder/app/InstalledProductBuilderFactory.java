/*
 * Stateless factory for InstalledProductBuilder. It lets callers create these builders and learn
 * their class name through the IBuilderFactory interface without referring to the concrete builder
 * class.
 */
package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.IBuilder;
import com.sap.sld.api.builder.IBuilderFactory;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Factory for the InstalledProductBuilder
 */
public class InstalledProductBuilderFactory implements IBuilderFactory {

	/**
	 * Constructor
	 */
	public InstalledProductBuilderFactory() {
		super();
	}

	/**
	 * @see com.sap.sld.api.builder.IBuilderFactory#newBuilder(com.sap.sld.api.wbem.client.WBEMClient)
	 */
	public IBuilder newBuilder(WBEMClient aCIMClient) throws CIMException {
		// Each call returns a new builder bound to the supplied client; the factory holds no
		// fields, so nothing is reused between calls.
		return new InstalledProductBuilder(aCIMClient);
	}

	/**
	 * @see com.sap.sld.api.builder.IBuilderFactory#getBuilderClassName()
	 */
	public String getBuilderClassName() {
		return InstalledProductBuilder.class.getName();
	}
}
