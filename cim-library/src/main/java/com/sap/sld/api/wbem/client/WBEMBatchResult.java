/*
 * Holds the outcome of each request in a CIM batch call, indexed by request ID, and turns raw
 * responses into values or exceptions lazily, on first access. It is built either from remote
 * responses plus the client that normalizes them, or from a list of results already computed
 * locally. getResult analyses a response once, caches the outcome in analysedResponses and drops
 * the raw response. succeeded and the ID collectors read that cache first and fall back to the raw
 * response's error flag.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMResponse;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMReturnValueType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.List;

/** Results of a CIM batch call. */
public final class WBEMBatchResult {
	
	/**
	 * Raw responses by request ID; a slot becomes null once analysed, and the whole list is null
	 * for local results.
	 */
	private final CIMElementList<CIMResponse> responses;
	/**
	 * Cache by request ID: null means not yet analysed, void.class a null result, a CIMException a
	 * failure, anything else the value.
	 */
	private final Object[] analysedResponses;
	private final WBEMRemoteClient remoteClient;
	
	WBEMBatchResult(CIMElementList<CIMResponse> responses, WBEMRemoteClient remoteClient) {
		this.responses = responses;
		analysedResponses = new Object[responses.size()];
		this.remoteClient = remoteClient;
	}
	
	WBEMBatchResult(List<Object> localResponses) {
		responses = null;
		remoteClient = null;
		Object[] array = new Object[localResponses.size()];
		analysedResponses = localResponses.toArray(array);
		for(int i = 0; i < analysedResponses.length; i++) {
			Object next = analysedResponses[i];
			if(next == null) {
				// Null becomes void.class so every local slot counts as analysed and no call ever
				// reaches the null responses list.
				analysedResponses[i] = void.class;
			}
		}
	}

	/** Return result value or exception for the given request ID.
	  * @throws CIMException If the request had failed or its response is corrupt. */
	public Object getResult(int id) throws CIMException {
		Object result = analysedResponses[id];
		if(result == null) {
			try {
				CIMResponse response = responses.get(id);
				// Errors and corrupt responses surface as CIMException here and are cached below,
				// so they are rethrown on every later call.
				Object obj = getIResult(response);
				if(obj instanceof CIMElementList<?>) {
					obj = remoteClient.normalizeList(response.getNamespace(), (CIMElementList<?>)obj, false);
				} else if(obj instanceof CIMElement) {
					obj = remoteClient.normalizeReferences(response.getNamespace(), (CIMElement)obj, false);
				}
				result = analysedResponses[id] = obj;
			} catch(CIMException ex) {
				analysedResponses[id] = ex;
				result = ex;
			}
			// The raw response is no longer needed, because the cache now answers every later call
			// for this ID.
			responses.set(id, null);
		}
		if(result == null) {
			// Operations with no result yield null, which is stored as void.class so the next call
			// does not reread the cleared response slot.
			result = analysedResponses[id] = void.class;
		}
		if(result == void.class) return null;
		if(result instanceof CIMException) throw (CIMException)result;
		return result;
	}

	/** Did the return value indicate success? */
	public boolean succeeded(int id) {
		Object analysed = analysedResponses[id];
		if(analysed != null) {
			return !(analysed instanceof CIMException);
		}
		// Not yet analysed, so only the error flag is checked; a response getIResult would reject
		// as corrupt still counts as succeeded until getResult runs.
		return !responses.get(id).isErrorResponse();
	}

	/**
	 * @return actual size of the underlying response list
	 */
	public int size() {
		return analysedResponses.length;
	}
	
	// data processing->
	/** Return the IDs of the requests that were succeeded. */
	public int[] getSucceeded() { return collectIDs(true); }
	/** Return the IDs of the requests that failed. */
	public int[] getFailed() { return collectIDs(false); }
	/**
	 * With four results where IDs 1 and 3 failed, collectIDs(false) returns [1, 3] as a trimmed
	 * copy; when every ID matches, the scratch array itself is returned.
	 */
	private int[] collectIDs(boolean success) {
		int len = analysedResponses.length;
		int[] tmp = new int[len];
		int nextTmpIndex = 0;
		for(int i = 0; i < len; i++) {
			if(success == succeeded(i)) {
				tmp[nextTmpIndex++] = i;
			}
		}
		if(nextTmpIndex == len) return tmp;
		int[] result = new int[nextTmpIndex];
		System.arraycopy(tmp, 0, result, 0, nextTmpIndex);
		return result;
	}
	// <-data processing
	
	private static Object getIResult(CIMResponse response) throws CIMException {
		if(response.isErrorResponse()) throw WBEMRequestSender.convertErrorResponse(response);
		
		String methodName = response.getName();
		WBEMOperation operation = WBEMOperation.get(methodName);
		CIMElementList<Object> returnValues = response.getReturnValues();
		// Missing return values are treated as a count of zero.
		int returnSize = (returnValues == null) ? 0 : returnValues.size();
		switch(operation.getResultCount()) {
		case ZERO:
			if(returnSize != 0) {
				throw new CIMCommunicationException("Corrupt response for {0}: void expected, {1} return value(s) received", new Object[] { methodName, returnSize });
			}
			return null;
		case ONE:
			if(returnSize != 1) {
				throw new CIMCommunicationException("Corrupt response for {0}: one return value expected, {1} received", new Object[] { methodName, returnSize });
			}
			Object value = returnValues.get(0);
			// Integer results are parsed from the value's string form, so "5" becomes Integer 5.
			return operation.hasIntegerResult() ? Integer.valueOf(value.toString()) : value;
		case MANY:
			if(returnValues == null) {
				returnValues = CIMElementList.emptyList();
			} else if(CIMReturnValueType.CLASSNAME.equals(response.getReturnValueType())) {
				for(int i=0; i<returnValues.size(); i++) {
					Object next = returnValues.get(i);
					if(next instanceof String) {
						returnValues.set(i, new ElementName(next.toString()));
					}
				}
			}
			return returnValues;
		}
		// Reached only when the operation's result count is none of ZERO, ONE or MANY.
		throw new CIMException(7, "Unsupported result count in WBEM operation {0}",
			new Object[] { operation.getName() });
	}
	
}
