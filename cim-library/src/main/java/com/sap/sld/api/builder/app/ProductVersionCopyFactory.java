package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.IBuilder;
import com.sap.sld.api.builder.IBuilderFactory;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * This class encapsulates the creation of the ProductVersionCopyBuilder as an
 * implementation of IBuilderFactory.
 */
 public class ProductVersionCopyFactory implements IBuilderFactory {
  
  /**
   * Standard constructor for factory classes
   */
   public ProductVersionCopyFactory() {
   }
   
   /** Instantiate a builder of the class supplied by
    * {@link #getBuilderClassName()}.
    * @param aCIMClient    A connection to the SLD server containing the data to
    *    be copied (from source products) and transformed.
    * @return Instance of ProductVersionCopyBuilder
    * @throws CIMException  If the builder cannot be instantiated.
    */
    @Override
    public IBuilder newBuilder(WBEMClient aCIMClient) throws CIMException {
       // Each call creates a new builder, and with it a new component copy builder.
       return new ProductVersionCopyBuilder(aCIMClient);
    }
    
    /** Return the class name of the builder instantiated.
     * @return Fully qualified class name of ProductVersionCopyBuilder
     */
    @Override
    public String getBuilderClassName() {
       // This matches the class that newBuilder creates.
       return ProductVersionCopyBuilder.class.getName();
    }
 }
