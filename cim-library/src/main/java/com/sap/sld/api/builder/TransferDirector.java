/*
 * Sets up a director whose CIM client is the target server and whose builders come from a factory
 * bound to the source client, then lets callers queue TransferData items on the director's data
 * queue.
 */
package com.sap.sld.api.builder;

import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.List;

public class TransferDirector extends SynchronousDirector
{
   public TransferDirector(WBEMClient sourceClient, WBEMClient targetClient) throws CIMException
   {
      super();

      if (targetClient == null) {
         throw new IllegalArgumentException("Target client for the transfer director not set");
      }
      // The target is added before the source is checked, so a null source throws after the target
      // client is already registered.
      addCIMClient(targetClient);

      if (sourceClient == null) {
         throw new IllegalArgumentException("Source client for the transfer director not set");
      }
      TransferBuilderFactory builderFactory = new TransferBuilderFactory(sourceClient);
      addBuilders(builderFactory);
   }

   public void addTransferData(TransferData transData)
   {
      getDataQueue().add(transData);
   }

   public void addTransferDataArray(TransferData transDataArray[])
   {
      IDataQueue theQueue = getDataQueue();
      // Null entries are skipped, but a null array or list throws NullPointerException in the
      // for-each loop.
      for (TransferData nextTransferData: transDataArray) {
         if (nextTransferData != null) theQueue.add(nextTransferData);
      }
   }

   public void addTransferDataList(List<TransferData> transDataList)
   {
      IDataQueue theQueue = getDataQueue();
      for (TransferData nextTransferData: transDataList) {
         if (nextTransferData != null) theQueue.add(nextTransferData);
      }
   }

}
