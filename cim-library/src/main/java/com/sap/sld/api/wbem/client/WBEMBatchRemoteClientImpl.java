/*
 * Implements the batch client for a remote WBEM server by collecting requests in one CIMMessage
 * and sending them through the remote client's request sender. Each operation method builds a
 * request with WBEMRequestAssembler, taking the namespace from the target namespace or from the
 * reference's own namespace. It then hands the request to appendRequest, which creates the message
 * on first use and returns the request's index. execute sends nothing, the lone request, or the
 * whole message, and checks that responses match requests one to one. It then copies each
 * request's namespace onto its response and wraps the responses in a WBEMBatchResult. clear resets
 * the message and protocol version so a new batch can start.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.util.Generics;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMRequest;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMResponse;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Date;

final class WBEMBatchRemoteClientImpl extends WBEMBatchClientImpl {
	/**
	 * Fixed at construction. It supplies the request sender used for message IDs and sending, and
	 * is passed to the batch result built by execute.
	 */
	private final WBEMRemoteClient remoteClient;
	
	/**
	 * Null until the first request is queued and again after clear; after a multi-request execute
	 * it holds the message returned by the sender.
	 */
	private CIMMessage message;
	
	/**
	 * Null means version 1.0 when the message is created. modifyInstance can raise it to 1.1, and
	 * the value stays until clear.
	 */
	private String protocolVersion;
	
	WBEMBatchRemoteClientImpl (WBEMRemoteClient client) {
		remoteClient = client;
	}
	
	@Override
	protected WBEMClient getClient() {
		return remoteClient;
	}

	@Override
	protected int size() {
		// A null message means nothing has been queued since construction or the last clear.
		return message == null ? 0 : message.countRequests();
	}
	
	@Override
	protected void clear() {
		// Resetting protocolVersion keeps a 1.1 upgrade made in one batch out of the message
		// created for the next.
		message = null;
		protocolVersion = null;
	}

	@Override
	protected WBEMBatchResult execute(boolean asTransaction) throws CIMException {
		final CIMElementList<CIMRequest> requests;
		// With nothing queued, no request is sent and the result holds no responses.
		if (message == null) {
			requests = CIMElementList.emptyList();
		} else {
			requests = getIntrinsicRequests(message);
		}
		final CIMElementList<CIMResponse> responses;
		switch (requests.size()) {
		case 0:
			responses = CIMElementList.emptyList();
			break;
		case 1:
			// A single request is sent on its own rather than inside the batch message.
			// protocolVersion is still null unless modifyInstance raised it, and asTransaction
			// plays no part in this branch.
			final CIMResponse response = remoteClient.getRequestSender().send(requests.get(0), protocolVersion);
			responses = new CIMElementList<CIMResponse>(1);
			responses.add(response);
			break;
		default:
			// Two or more requests go out as the whole message. The field is replaced by the
			// message the sender returns, and the responses are read from it.
			message = remoteClient.getRequestSender().send(message, asTransaction);
			responses = getIntrinsicResponses(message);
			// a failed transaction is answered with a single error response
			if (asTransaction && responses.size() == 1) {
				// This branch only runs for two or more requests, so with asTransaction true a
				// single response is taken as the error. It is converted into an exception that
				// also receives the original requests.
				final CIMResponse errorResponse = responses.get(0); 
				throw WBEMRequestSender.convertErrorResponse(errorResponse, true, requests);
			}
			// Any other count mismatch is thrown as corrupt; for example 2 responses for 3
			// requests fills in 2 and 3.
			if (responses.size() != requests.size()) {
				throw new CIMCommunicationException(
						"Corrupt response: {0} responses received for {1} requests",
						new Object[] {new Integer(responses.size()), new Integer(requests.size())});
			}
		}
		// Every branch leaves the two lists the same length, so index i pairs each response with
		// its request. The response takes the namespace its request was sent to.
		for (int i = 0; i < responses.size(); ++ i) {
			final CIMMessage.CIMResponse response = responses.get(i);
			final CIMMessage.CIMRequest request = requests.get(i);
			response.setNamespace(request.getNamespace());
		}
		final WBEMBatchResult batchResult = new WBEMBatchResult(responses, remoteClient);
		return batchResult;
	}

	@Override
	protected int getClass(ElementName className, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList) {
		// Class operations use the target namespace as it stands when the request is queued, not
		// when execute runs.
		final CIMRequest req = WBEMRequestAssembler.getClass(getTargetNamespace(), className, localOnly,
				includeQualifiers, includeClassOrigin, propertyList);
		return appendRequest(req);
	}

	@Override
	protected int getInstance(CIMReference instanceName, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList) {
		// Instance operations use the reference's own namespace when it has one, else the target
		// namespace, via determineTargetNamespace.
		final CIMRequest req = WBEMRequestAssembler.getInstance(determineTargetNamespace(instanceName),
				instanceName, localOnly, includeQualifiers, includeClassOrigin, propertyList);
		return appendRequest(req);
	}

	@Override
	protected int deleteClass(ElementName className) {
		final CIMRequest req = WBEMRequestAssembler.deleteClass(getTargetNamespace(), className);
		return appendRequest(req);
	}

	@Override
	protected int deleteClassWithReferences(ElementName className) {
		final CIMRequest req = WBEMRequestAssembler.deleteClassWithReferences(getTargetNamespace(), className);
		return appendRequest(req);
	}

	@Override
	protected int deleteClassWithDependents(ElementName className) {
		final CIMRequest req = WBEMRequestAssembler.deleteClassWithDependents(getTargetNamespace(), className);
		return appendRequest(req);
	}

	@Override
	protected int deleteInstance(CIMReference instanceName) {
		// The third argument is false here and true in deleteInstanceWithReferences, which calls
		// the same assembler method.
		final CIMRequest req = WBEMRequestAssembler.deleteInstance(determineTargetNamespace(instanceName),
				instanceName, false);
		return appendRequest(req);
	}

	@Override
	protected int createClass(CIMClass newClass) {
		final CIMRequest req = WBEMRequestAssembler.createClass(getTargetNamespace(), newClass);
		return appendRequest(req);
	}

	@Override
	protected int createInstance(CIMInstance newInstance) {
		final CIMRequest req = WBEMRequestAssembler.createInstance(getTargetNamespace(), newInstance);
		return appendRequest(req);
	}

	@Override
	protected int modifyClass(CIMClass modifiedClass) {
		final CIMRequest req = WBEMRequestAssembler.modifyClass(getTargetNamespace(), modifiedClass, false);
		return appendRequest(req);
	}

	@Override
	protected int modifyInstance(CIMReference instanceName, CIMInstance modifiedInstance, boolean includeQualifiers, ElementName[] propertyNames) {
		// Excluding qualifiers or passing a property list switches the batch to 1.1. For example,
		// includeQualifiers false or a non-null propertyNames raises the version, while true with
		// null leaves it unchanged. The switch also covers requests queued earlier in this batch.
		if (!includeQualifiers || propertyNames != null) {
			setProtocolVersion("1.1");			
		}
		// The leading false is the only argument that differs from mergeInstance, which passes
		// true to the same assembler method.
		final CIMRequest req = WBEMRequestAssembler.modifyMergeInstance(false, determineTargetNamespace(instanceName),
				instanceName, modifiedInstance, includeQualifiers, propertyNames, false);
		return appendRequest(req);
	}

	@Override
	protected int enumerateClasses(ElementName className, boolean deepInheritance, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin) {

		final CIMRequest req = WBEMRequestAssembler.enumerateClasses(getTargetNamespace(), className,
				deepInheritance, localOnly, includeQualifiers, includeClassOrigin);
		return appendRequest(req);
	}

	@Override
	protected int enumerateClassNames(ElementName className, boolean deepInheritance) {
		final CIMRequest req = WBEMRequestAssembler.enumerateClassNames(getTargetNamespace(), className, deepInheritance);
		return appendRequest(req);
	}

	@Override
	protected int getSuperclasses(ElementName className, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) {
		final CIMRequest req = WBEMRequestAssembler.getSuperclasses(getTargetNamespace(), className,
				includeQualifiers, includeClassOrigin, propertyNames);
		return appendRequest(req);
	}

	@Override
	protected int getSuperclassNames(ElementName className) {
		final CIMRequest req = WBEMRequestAssembler.getSuperclassNames(getTargetNamespace(), className);
		return appendRequest(req);
	}

	@Override
	protected int enumerateInstances(ElementName className, boolean localOnly, boolean deepInheritance, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList) {
		// The leading true separates this from enumerateInstancesNoSubclasses, which passes false
		// there.
		final CIMRequest req = WBEMRequestAssembler.enumerateInstances(true, getTargetNamespace(), className, localOnly,
				deepInheritance, includeQualifiers, includeClassOrigin, propertyList);
		return appendRequest(req);
	}

	@Override
	protected int enumerateInstanceNames(ElementName className) {
		final CIMRequest req = WBEMRequestAssembler.enumerateInstanceNames(true, getTargetNamespace(), className);
		return appendRequest(req);
	}

	@Override
	protected int associators(CIMReference objectName, ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList) {
		final CIMRequest req = WBEMRequestAssembler.associators(determineTargetNamespace(objectName),
				objectName, assocClass, resultClass, role, resultRole,
				includeQualifiers, includeClassOrigin, propertyList);
		return appendRequest(req);
	}

	@Override
	protected int associatorNames(CIMReference objectName, ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole) {
		final CIMRequest req = WBEMRequestAssembler.associatorNames(determineTargetNamespace(objectName),
				objectName, assocClass, resultClass, role, resultRole);
		return appendRequest(req);
	}

	@Override
	protected int references(CIMReference objectName, ElementName resultClass, ElementName role, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList) {
		// Nulls in the associator class and associator role positions make this the unfiltered
		// form of the call that referencesFilteredByAssociators makes.
		final CIMRequest req = WBEMRequestAssembler.references(determineTargetNamespace(objectName),
				objectName, resultClass, null, role, null,
				includeQualifiers, includeClassOrigin, propertyList);
		return appendRequest(req);
	}

	@Override
	protected int referencesFilteredByAssociators(CIMReference objectName, ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) {
		final CIMRequest req = WBEMRequestAssembler.references(determineTargetNamespace(objectName), objectName,
				assocClass, associatorClass, role, associatorRole,
				includeQualifiers, includeClassOrigin, propertyNames);
		return appendRequest(req);
	}

	@Override
	protected int referenceNames(CIMReference objectName, ElementName resultClass, ElementName role) {
		// Same null pattern as references, against the referenceNames call used by
		// referenceNamesFilteredByAssociators.
		final CIMRequest req = WBEMRequestAssembler.referenceNames(determineTargetNamespace(objectName),
				objectName, resultClass, null, role, null);
		return appendRequest(req);
	}

	@Override
	protected int referenceNamesFilteredByAssociators(CIMReference objectName, ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole) {
		final CIMRequest req = WBEMRequestAssembler.referenceNames(determineTargetNamespace(objectName), objectName,
				assocClass, associatorClass, role, associatorRole);
		return appendRequest(req);
	}


	@Override
	protected int getProperty(CIMReference instanceName, ElementName propertyName) {
		final CIMRequest req = WBEMRequestAssembler.getProperty(determineTargetNamespace(instanceName), instanceName,
				propertyName);
		return appendRequest(req);
	}

	@Override
	protected int setProperty(CIMReference instanceName, ElementName propertyName, String newValue) {
		final CIMRequest req = WBEMRequestAssembler.setProperty(determineTargetNamespace(instanceName), instanceName,
				propertyName, newValue);
		return appendRequest(req);
	}

	@Override
	protected int setProperty(CIMReference instanceName, ElementName propertyName, CIMValueArray newValueArray) {
		final CIMRequest req = WBEMRequestAssembler.setProperty(determineTargetNamespace(instanceName),
				instanceName, propertyName, newValueArray);
		return appendRequest(req);
	}


	@Override
	protected int getQualifierDeclaration(ElementName qualifierName) {
		final CIMRequest req = WBEMRequestAssembler.getQualifierDeclaration(getTargetNamespace(), qualifierName);
		return appendRequest(req);
	}

	@Override
	protected int setQualifierDeclaration(CIMQualifierDeclaration qualifierDeclaration) {
		final CIMRequest req = WBEMRequestAssembler.setQualifierDeclaration(getTargetNamespace(), qualifierDeclaration);
		return appendRequest(req);
	}

	@Override
	protected int deleteQualifierDeclaration(ElementName qualifierName) {
		final CIMRequest req = WBEMRequestAssembler.deleteQualifierDeclaration(getTargetNamespace(), qualifierName);
		return appendRequest(req);
	}

	@Override
	protected int enumerateQualifierDeclarations() {
		final CIMRequest req = WBEMRequestAssembler.enumerateQualifierDeclarations(getTargetNamespace());
		return appendRequest(req);
	}


	@Override
	protected int enumerateInstancesNoSubclasses(ElementName className, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList) {
		// deepInheritance is fixed to false, so the caller has no choice of it in this variant.
		final CIMRequest req = WBEMRequestAssembler.enumerateInstances(false, getTargetNamespace(), className, localOnly,
				false , includeQualifiers, includeClassOrigin, propertyList);
		return appendRequest(req);
	}

	@Override
	protected int enumerateInstanceNamesNoSubclasses(ElementName className) {
		final CIMRequest req = WBEMRequestAssembler.enumerateInstanceNames(false, getTargetNamespace(), className);
		return appendRequest(req);
	}


	@Override
	protected int getInstanceCount(ElementName className) {
		final CIMRequest req = WBEMRequestAssembler.getInstanceCount(getTargetNamespace(), className);
		return appendRequest(req);
	}

	@Override
	protected int referenceCount(CIMReference instancename) {
		final CIMRequest req = WBEMRequestAssembler.referenceCount(determineTargetNamespace(instancename), instancename);
		return appendRequest(req);
	}


	@Override
	protected int mergeInstance(CIMReference instanceName, CIMInstance modifiedInstance, boolean includeQualifiers, ElementName[] propertyNames) {
		final CIMRequest req = WBEMRequestAssembler.modifyMergeInstance(true, determineTargetNamespace(instanceName),
				instanceName, modifiedInstance, includeQualifiers, propertyNames, false);
		return appendRequest(req);
	}

	@Override
	protected int createOrModifyInstance(CIMInstance instance, boolean merge) {
		final CIMRequest req = WBEMRequestAssembler.createOrModifyInstance(getTargetNamespace(), instance, merge);
		return appendRequest(req);
	}

	@Override
	protected int deleteInstanceWithReferences(CIMReference instanceName) {
		final CIMRequest req = WBEMRequestAssembler.deleteInstance(determineTargetNamespace(instanceName),
				instanceName, true);
		return appendRequest(req);
	}

	@Override
	protected int deleteInstanceIfFound(CIMReference instanceName) {
		// The fourth argument false is what separates the IfFound variants from deleteInstance and
		// deleteInstanceWithReferences, which use the three-argument form.
		final CIMRequest req = WBEMRequestAssembler.deleteInstance(determineTargetNamespace(instanceName),
				instanceName, false, false);
		return appendRequest(req);
	}

	@Override
	protected int deleteInstanceWithReferencesIfFound(CIMReference instanceName) {
		final CIMRequest req = WBEMRequestAssembler.deleteInstance(determineTargetNamespace(instanceName),
				instanceName, true, false);
		return appendRequest(req);
	}

	@Override
	protected int renameInstance(CIMReference sourceName, CIMReference targetName, boolean allowExistingTargets, boolean additionalReferences, boolean weakReferences, boolean merge) {
		// Names the target by reference and leaves the instance argument null; the other overload
		// does the reverse, and both pass false first.
		final CIMRequest req = WBEMRequestAssembler.copyOrRenameInstance(false, determineTargetNamespace(sourceName),
				sourceName, targetName, null, allowExistingTargets,
				additionalReferences, weakReferences, merge);
		return appendRequest(req);
	}

	@Override
	protected int renameInstance(CIMReference sourceName, CIMInstance targetInstance, boolean allowExistingTargets, boolean additionalReferences, boolean weakReferences, boolean merge) {
		final CIMRequest req = WBEMRequestAssembler.copyOrRenameInstance(false, determineTargetNamespace(sourceName),
				sourceName, null, targetInstance, allowExistingTargets,
				additionalReferences, weakReferences, merge);
		return appendRequest(req);
	}


	@Override
	protected int setProviderSyncTime(CIMReference instanceName, Date date) {
		final CIMRequest req = WBEMRequestAssembler.setProviderSyncTime(determineTargetNamespace(instanceName),
				instanceName, date);
		return appendRequest(req);
	}

	
	private void setProtocolVersion(String protocolVersion) {
		// Updates a message already under way so that requests queued before the switch go out at
		// the new version. The value is also stored for a message not yet created.
		if (message != null) {
			message.setProtocolVersion(protocolVersion);
		}		
		this.protocolVersion = protocolVersion;
	}
	
	/**
	 * Adds the request to the pending message, creating the message on first use,
	 * and returns the request's index within the batch.
	 */
	private int appendRequest(CIMMessage.CIMRequest request) {
		final int id;
		// The first request creates the message with a fresh ID from the sender. The version is
		// 1.0 unless modifyInstance already raised it, and the request gets index 0.
		if (message == null) {
			message = new CIMMessage(remoteClient.getRequestSender().generateMessageID(),
					protocolVersion == null ? "1.0" : protocolVersion);
			id = 0;
		} else {
			// Later requests get the count taken before adding. For example, the third request
			// queued gets 2, its position in execute's lists.
			id = message.countRequests();
		}
		message.addRequest(request);
		return id;
	}
	
	private CIMNamespace determineTargetNamespace(CIMReference reference) {
		// The reference's namespace takes precedence. A reference without one falls back to the
		// target namespace, which is null if setTargetNamespace was never called.
		final CIMNamespace refNamespace = reference.getNamespace();
		if (refNamespace != null) {
			return refNamespace;
		} else {
			return getTargetNamespace();
		}
	}

	/**
	 * Throws a CIMException if the simple-request list is null, or if any element is not exactly a
	 * CIMRequest, for example an extrinsic method call.
	 */
	private static CIMElementList<CIMMessage.CIMRequest> getIntrinsicRequests(CIMMessage message) throws CIMException {
		final CIMElementList<CIMMessage.CIMRequest> result = 
			copyListIfAllElementsOfType(message.getSimpleRequests(), CIMMessage.CIMRequest.class);
		if (result == null) {
			throw new CIMException("Batch requests containing extrinsic methods are not supported.", null);
		}
		return result;
	}

	/**
	 * Applies the same check on the response side to the message returned by the sender.
	 */
	private static CIMElementList<CIMMessage.CIMResponse> getIntrinsicResponses(CIMMessage message) throws CIMException {
		final CIMElementList<CIMMessage.CIMResponse> result = 
			copyListIfAllElementsOfType(message.getSimpleResponses(), CIMMessage.CIMResponse.class);
		if (result == null) {
			throw new CIMException("Batch responses containing extrinsic methods are not supported.", null);
		}
		return result;
	}
	
	/**
	 * Returns a typed copy of the list, or null if the list is null or any element's
	 * class is not exactly the given type.
	 */
	private static <T> CIMElementList<T> copyListIfAllElementsOfType(CIMElementList<? super T> list, Class<T> type) {
		if (list == null) {
			return null;
		}
		for (Object obj : list) {
			// Uses exact class equality rather than instanceof, so a subclass of type also fails.
			// An empty list passes and yields an empty copy.
			if (!obj.getClass().equals(type)) {
				return null;
			}
		}
		final CIMElementList<T> result = new CIMElementList<T>(list.size());
		@SuppressWarnings({"unchecked"})
		final CIMElementList<T> tmp = Generics.cast(list);
		result.addAll(tmp);
		return result;
	}

}
