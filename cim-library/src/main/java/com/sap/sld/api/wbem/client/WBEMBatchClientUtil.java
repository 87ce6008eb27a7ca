package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Utility class for WBEMBatchClient: the batch twins of the *Complete methods of WBEMClientUtil.
 * Each queues one operation and returns its index within the batch.
 * 
 * @see com.sap.sld.api.wbem.client.WBEMClientUtil
 */
public final class WBEMBatchClientUtil {

  private WBEMBatchClientUtil() {
  }

  public static int getClassComplete(WBEMBatchClient batchClient, ElementName className) {
  	return batchClient.getClass(className, false, true, true, null);
  }

  public static int getInstanceComplete(WBEMBatchClient batchClient, CIMReference instanceName)
      throws CIMException {
  	return batchClient.getInstance(instanceName, false, true, true, null);
  }
}
