package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.IBuilder;
import com.sap.sld.api.builder.IBuilderFactory;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 *  Factory for Release Builders
 */


public class ReleaseBuilderFactory implements IBuilderFactory {

	/** No parameters for ReleaseBuilders */
	public ReleaseBuilderFactory() {
	}

   // Implementation of IBuilderFactory
   @Override
   public IBuilder newBuilder(WBEMClient aCIMClient) throws CIMException {
   	  // Each call creates a separate builder bound to the given client.
   	  return new ReleaseBuilder(aCIMClient);
   }

   // Implementation of IBuilderFactory
   @Override
   public String getBuilderClassName() {
      // This must name the class that newBuilder instantiates, so the two change together.
      return ReleaseBuilder.class.getName();
   }


} /* end of class */
