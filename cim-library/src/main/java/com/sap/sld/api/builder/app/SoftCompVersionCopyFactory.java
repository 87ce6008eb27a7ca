package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.IBuilder;
import com.sap.sld.api.builder.IBuilderFactory;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 *  Factory for SC version copy Builder
 */


public class SoftCompVersionCopyFactory implements IBuilderFactory {

	/** No parameters for this Builder */
	public SoftCompVersionCopyFactory() {
	}

   // Implementation of IBuilderFactory
   @Override
   public IBuilder newBuilder(WBEMClient aCIMClient) throws CIMException {
   	  // Each call creates a separate builder bound to the given client, and SoftCompVersionCopy
   	  // casts the result to this type.
   	  return new SoftCompVersionCopyBuilder(aCIMClient);
   }

   // Implementation of IBuilderFactory
   @Override
   public String getBuilderClassName() {
      // This must name the class that newBuilder instantiates, so the two change together.
      return SoftCompVersionCopyBuilder.class.getName();
   }


} /* end of class */
