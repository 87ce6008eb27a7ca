/*
 * Reads every instance of one CIM class, without subclasses, by first listing the instance names
 * and then fetching them through a batch client in groups of 100 GetInstance requests, pairing
 * each result with its reference by position. It also recognizes an HTTP 500 error that came from
 * an ABAP CIM server.
 */
package com.sap.sld.api.util;

import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.ImplementationType;
import com.sap.sld.api.wbem.client.WBEMBatchClient;
import com.sap.sld.api.wbem.client.WBEMBatchResult;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.List;

public final class LMDBInteroperability {
  /**
   * Requests per round trip; 250 instance names are fetched as batches of 100, 100 and 50.
   */
  private static final int BATCH_SIZE = 100;

  /**
   * Checks whether the exception is an HTTP 500 Internal Server Error reported by an ABAP CIM server.
   */
  public static boolean isAbapInternalServerError(WBEMClient client, CIMCommunicationException ex) {
    // Short-circuit order means the server info is only looked up when the status is 500.
    return ex.getHttpStatusCode() == 500
           && WBEMClientUtil.getServerInfo(client).getType() == ImplementationType.SAP_CIM_ABAP;
  }

  public static CIMElementList<CIMObjectWithReference> enumerateInstancesNoSubclassesInBatches(
      WBEMClient client, ElementName className, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
      ElementName[] propertyNames) throws CIMException {
    CIMElementList<CIMReference> instanceNames = client.enumerateInstanceNamesNoSubclasses(className);
    CIMElementList<CIMObjectWithReference> result = new CIMElementList<CIMObjectWithReference>(instanceNames.size());

    // One batch client wraps the given client for every round of the loop.
    WBEMBatchClient batchClient = new WBEMBatchClient(client);
    // startIndex advances inside the body; an empty name list sends no batch and returns an empty
    // list.
    for (int startIndex = 0; startIndex < instanceNames.size();) {
      // prepare the request
      int endIndex = Math.min(startIndex + BATCH_SIZE, instanceNames.size());
      // The slice is kept so each batch result can be matched to the reference it was requested
      // for.
      List<CIMReference> fetchList = instanceNames.subList(startIndex, endIndex);
      startIndex = endIndex;
      for (CIMReference ref : fetchList) {
        // One request per reference, in fetchList order, so result i belongs to fetchList.get(i).
        batchClient.getInstance(ref, localOnly, includeQualifiers, includeClassOrigin, propertyNames);
      }
      // execute the request
      WBEMBatchResult batchResult = batchClient.execute();
      // extract the results
      for (int i = 0; i < batchResult.size(); i++) {
        // Pairing by index relies on the batch result keeping request order; a result that is not
        // a CIMInstance throws ClassCastException.
        CIMInstance instance = (CIMInstance) batchResult.getResult(i);
        CIMReference ref = fetchList.get(i);
        result.add(new CIMObjectWithReference(ref, instance));
      }
    }
    return result;
  }

  public static CIMElementList<CIMObjectWithReference> enumerateInstancesNoSubclassesCompleteInBatches(
      WBEMClient client, ElementName className) throws CIMException {
    // Full instances: local-only off, qualifiers and class origin included, and no property name
    // filter.
    return enumerateInstancesNoSubclassesInBatches(
        client, className, false, true, true, null);
  }
}
