/*
 * Abstract factory that creates a TransferPreparer bound to the calling TransferBuilder.
 */
package com.sap.sld.api.builder;

public abstract class  TransferPreparerFactory
{
   protected TransferPreparerFactory()
   {
   }
   public abstract TransferPreparer newPreparer(TransferBuilder caller);
}
