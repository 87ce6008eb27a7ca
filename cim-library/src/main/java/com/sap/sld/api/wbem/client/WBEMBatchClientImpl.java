/*
 * Defines a batch client as abstract methods. Each method queues one CIM operation and returns an
 * int, and execute later sends the queued operations together. Subclasses supply the queue, the
 * client, size, clear and execute. This base class keeps only the target namespace and a helper
 * that wraps already available responses in a WBEMBatchResult. In the remote subclass the int is
 * the request's position in the batch, starting at 0. A request reads the target namespace when it
 * is queued, so setTargetNamespace must come before the calls it should affect.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Date;
import java.util.List;

public abstract class WBEMBatchClientImpl {
	protected WBEMBatchClientImpl() {
	}
	
	/**
	 * Builds a result directly from a list the caller supplies, with no client attached. The
	 * remote execute instead passes its remote client to WBEMBatchResult.
	 */
	protected final WBEMBatchResult createLocalBatchResult(List<Object> localResponses) {
		return new WBEMBatchResult(localResponses);
	}

	/**
	 * The remote subclass returns the WBEMRemoteClient it was constructed with.
	 */
	protected abstract WBEMClient getClient();

	/**
	 * Null until setTargetNamespace is called. The remote subclass uses it for class and qualifier
	 * operations, and as the fallback for references that carry no namespace of their own.
	 */
	private CIMNamespace targetNamespace;

	protected final void setTargetNamespace(CIMNamespace namespace) {
		targetNamespace = namespace;
	}

	protected final CIMNamespace getTargetNamespace() {
		return targetNamespace;
	}


	/**
	 * Number of queued operations; the remote subclass reports 0 while no message has been
	 * started.
	 */
	protected abstract int size();

	
	/**
	 * Discards queued operations; the remote subclass also resets any protocol version raised by
	 * earlier calls.
	 */
	protected abstract void clear();


	/**
	 * Sends the queued operations. With asTransaction true and two or more requests, the remote
	 * subclass sends them as one transaction and turns a lone response into a thrown exception.
	 */
	protected abstract WBEMBatchResult execute(boolean asTransaction) throws CIMException;

	/**
	 * Each operation method from here on queues a request instead of running it. The remote
	 * subclass returns the request's index, which equals the index of its response in execute's
	 * response list.
	 */
	protected abstract int getClass(ElementName className, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList);

	protected abstract int getInstance(CIMReference instanceName, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList);

	protected abstract int deleteClass(ElementName className);

	protected abstract int deleteClassWithReferences(ElementName className);

	protected abstract int deleteClassWithDependents(ElementName className);

	protected abstract int deleteInstance(CIMReference instanceName);

	protected abstract int createClass(CIMClass newClass);

	protected abstract int createInstance(CIMInstance newInstance);

	protected abstract int modifyClass(CIMClass modifiedClass);

	protected abstract int modifyInstance(CIMReference instanceName, CIMInstance modifiedInstance, boolean includeQualifiers, ElementName[] propertyNames);

	protected abstract int enumerateClasses(ElementName className, boolean deepInheritance, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin);

	protected abstract int enumerateClassNames(ElementName className, boolean deepInheritance);

	protected abstract int getSuperclasses(ElementName className, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames);

	protected abstract int getSuperclassNames(ElementName className);

	protected abstract int enumerateInstances(ElementName className, boolean localOnly, boolean deepInheritance, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList);

	protected abstract int enumerateInstanceNames(ElementName className);

	protected abstract int associators(CIMReference objectName, ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList);

	protected abstract int associatorNames(CIMReference objectName, ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole);

	protected abstract int references(CIMReference objectName, ElementName resultClass, ElementName role, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList);

	/**
	 * Adds association class and associator role filters to references. The remote subclass sends
	 * both variants through the same assembler call and passes nulls for the unfiltered one.
	 */
	protected abstract int referencesFilteredByAssociators(CIMReference objectName, ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames);

	protected abstract int referenceNames(CIMReference objectName, ElementName resultClass, ElementName role);

	protected abstract int referenceNamesFilteredByAssociators(CIMReference objectName, ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole);


	protected abstract int getProperty(CIMReference instanceName, ElementName propertyName);

	protected abstract int setProperty(CIMReference instanceName, ElementName propertyName, String newValue);

	protected abstract int setProperty(CIMReference instanceName, ElementName propertyName, CIMValueArray newValueArray);


	protected abstract int getQualifierDeclaration(ElementName qualifierName);

	protected abstract int setQualifierDeclaration(CIMQualifierDeclaration qualifierDeclaration);

	protected abstract int deleteQualifierDeclaration(ElementName qualifierName);

	protected abstract int enumerateQualifierDeclarations();


	/**
	 * Counterparts of enumerateInstances and enumerateInstanceNames with no deepInheritance
	 * choice. The remote subclass passes false where the plain variants pass true.
	 */
	protected abstract int enumerateInstancesNoSubclasses(ElementName className, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList);

	protected abstract int enumerateInstanceNamesNoSubclasses(ElementName className);


	protected abstract int getInstanceCount(ElementName className);

	protected abstract int referenceCount(CIMReference instancename);


	protected abstract int mergeInstance(CIMReference instanceName, CIMInstance modifiedInstance, boolean includeQualifiers, ElementName[] propertyNames);

	protected abstract int createOrModifyInstance(CIMInstance instance, boolean merge);

	protected abstract int deleteInstanceWithReferences(CIMReference instanceName);

	protected abstract int deleteInstanceIfFound(CIMReference instanceName);

	protected abstract int deleteInstanceWithReferencesIfFound(CIMReference instanceName);

	/**
	 * The two renameInstance overloads differ in naming the target by reference or by full
	 * instance; the remote subclass passes the unused one as null.
	 */
	protected abstract int renameInstance(CIMReference sourceName, CIMReference targetName, boolean allowExistingTargets, boolean additionalReferences, boolean weakReferences, boolean merge);

	protected abstract int renameInstance(CIMReference sourceName, CIMInstance targetInstance, boolean allowExistingTargets, boolean additionalReferences, boolean weakReferences, boolean merge);


	protected abstract int setProviderSyncTime(CIMReference instanceName, Date date);

}
