package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Constants;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Date;

/**
 * WBEMBatchClient is a batching version of the regular WBEMClient: it groups together several intrinsic operations
 * as one batch and executes them together. Each batched operation returns its index within the batch.
 * <p>
 * The batch operations correspond to the intrinsic operations of WBEMClient. They are specified and documented
 * in WBEMClient.
 * 
 * @see WBEMClient
 */
public final class WBEMBatchClient {

    /**
     * Every operation is delegated to this implementation object. It holds the queued operations
     * and the target namespace, and it hands out the batch indices.
     */
    private final WBEMBatchClientImpl batchClientImpl;

    /**
     * Constructs a new WBEMBatchClient based on a WBEMRemoteClient: delegates to {@link #WBEMBatchClient(WBEMClient)}.
     * ("Convenience constructor").
     * 
     * @param client
     *            the client to base the newly created batching client on - must not be null
     * @throws NullPointerException
     *             if the client parameter is null
     */
    public WBEMBatchClient(final WBEMRemoteClient client) {
        // The cast selects the WBEMClient overload. Without it, this call would resolve to this
        // same constructor, which is a recursive constructor invocation and does not compile.
        this((WBEMClient) client);
    }

    /**
     * Constructs a new WBEMBatchClient based on a WBEMClient. The new batch client takes over the target namespace
     * of the specified base client.
     * 
     * @param client
     *            the client to base the newly created batching client on - must not be null
     * @throws NullPointerException
     *             if the client parameter is null
     */
    public WBEMBatchClient(final WBEMClient client) {
        // The check comes first, so a null client fails with this message before
        // newBatchClientImplementation is reached.
        if (client == null) {
            throw new NullPointerException("Client argument must not be null.");
        }
        // The base client creates the implementation, and getClient() later returns the client
        // that the reference checks go through.
        this.batchClientImpl = client.newBatchClientImplementation();
        // The base client's namespace is taken over once, here. A later setTargetNamespace on this
        // batch client changes only the batch.
        this.batchClientImpl.setTargetNamespace(client.getTargetNamespace());
    }

    /**
     * Defines the target namespace for the next batched intrinsic operations.
     * 
     * @param namespace
     *            the target namespace - can be null to use implicitly the default namespace.
     * @see CIMNamespace
     */
    public void setTargetNamespace(CIMNamespace namespace) {
        // Null is mapped to DEFAULT_NAMESPACE, so the implementation never receives a null
        // namespace.
        if (namespace == null) {
            namespace = CIM_Constants.DEFAULT_NAMESPACE;
        }
        // The new namespace applies to the operations batched after this call.
        this.batchClientImpl.setTargetNamespace(namespace);
    }

    /**
     * Returns the target namespace for the next batched intrinsic operations.
     * 
     * @return the target namespace for the next batched intrinsic operations
     */
    public CIMNamespace getTargetNamespace() {
        return this.batchClientImpl.getTargetNamespace();
    }

    /**
     * Returns the number of operations currently batched.
     * 
     * @return the number of operations currently batched
     */
    public int size() {
        return this.batchClientImpl.size();
    }

    /**
     * Clears all currently batched operations.
     */
    public void clear() {
        this.batchClientImpl.clear();
    }

    /**
     * Executes all batched operations. The batch is cleared afterwards.
     * 
     * @return the result for each batch operation
     * @throws CIMException
     * @see WBEMBatchResult
     */
    public WBEMBatchResult execute() throws CIMException {
        // The batch runs without transaction semantics.
        return execute(false);
    }

    /**
     * Executes all batched operations as transaction. The batch is cleared afterwards.
     * 
     * @return the result for each batch operation
     * @throws CIMException
     * @see WBEMBatchResult
     */
    public WBEMBatchResult executeAsTransaction() throws CIMException {
        // The batch runs as one transaction, so the operations are executed together as a
        // transaction.
        return execute(true);
    }

    /**
     * This is the single execution path, shared by execute() and executeAsTransaction().
     */
    private WBEMBatchResult execute(boolean asTransaction) throws CIMException {
        try {
            return this.batchClientImpl.execute(asTransaction);
        } finally {
            // The clear sits in finally, so the batch is emptied even when execution throws. A
            // failed batch is therefore never run a second time by the next execute call.
            clear();
        }
    }

    /**
     * Corresponds to WBEMClient.getClass(className, localOnly, includeQualifiers, includeClassOrigin, propertyList).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int getClass(final ElementName className, final boolean localOnly, final boolean includeQualifiers,
        final boolean includeClassOrigin, final ElementName[] propertyList) {

        // Operations that take only element names are queued with no host check. The returned
        // index is the key to look up this operation's entry in the WBEMBatchResult.
        return this.batchClientImpl.getClass(className, localOnly, includeQualifiers, includeClassOrigin, propertyList);
    }

    /**
     * Corresponds to WBEMClient.getInstance(instanceName, localOnly, includeQualifiers, includeClassOrigin,
     * propertyList).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int getInstance(final CIMReference instanceName, final boolean localOnly, final boolean includeQualifiers,
        final boolean includeClassOrigin, final ElementName[] propertyList) throws CIMException {

        // A reference is checked against the client's host before it is queued. A mismatch throws
        // CIMException when the operation is added, not when the batch executes.
        this.batchClientImpl.getClient().checkHost(instanceName);
        return this.batchClientImpl.getInstance(instanceName, localOnly, includeQualifiers, includeClassOrigin,
            propertyList);
    }

    /**
     * Corresponds to WBEMClient.deleteClass(className).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int deleteClass(final ElementName className) {
        return this.batchClientImpl.deleteClass(className);
    }

    /**
     * Corresponds to WBEMClient.deleteClassWithReferences(className).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int deleteClassWithReferences(final ElementName className) {
        return this.batchClientImpl.deleteClassWithReferences(className);
    }

    /**
     * Corresponds to WBEMClient.deleteClassWithDependents(className).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int deleteClassWithDependents(final ElementName className) {
        return this.batchClientImpl.deleteClassWithDependents(className);
    }

    /**
     * Corresponds to WBEMClient.deleteInstance(instanceName).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int deleteInstance(final CIMReference instanceName) throws CIMException {
        // The same host check runs before the delete is queued.
        this.batchClientImpl.getClient().checkHost(instanceName);
        return this.batchClientImpl.deleteInstance(instanceName);
    }

    /**
     * Corresponds to WBEMClient.createClass(newClass).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int createClass(final CIMClass newClass) {
        return this.batchClientImpl.createClass(newClass);
    }

    /**
     * Corresponds to WBEMClient.createInstance(newInstance).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int createInstance(final CIMInstance newInstance) {
        return this.batchClientImpl.createInstance(newInstance);
    }

    /**
     * Corresponds to WBEMClient.modifyClass(modifiedClass).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int modifyClass(final CIMClass modifiedClass) {
        return this.batchClientImpl.modifyClass(modifiedClass);
    }

    /**
     * Corresponds to WBEMClient.modifyInstance(instanceName, modifiedInstance, includeQualifiers, propertyNames).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int modifyInstance(final CIMReference instanceName, final CIMInstance modifiedInstance,
        final boolean includeQualifiers, final ElementName[] propertyNames) throws CIMException {

        // Only the reference is host-checked. The modified instance is passed through unchecked.
        this.batchClientImpl.getClient().checkHost(instanceName);
        return this.batchClientImpl.modifyInstance(instanceName, modifiedInstance, includeQualifiers, propertyNames);
    }

    /**
     * Corresponds to WBEMClient.enumerateClasses(className, deepInheritance, localOnly, includeQualifiers,
     * includeClassOrigin).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int enumerateClasses(final ElementName className, final boolean deepInheritance, final boolean localOnly,
        final boolean includeQualifiers, final boolean includeClassOrigin) {

        return this.batchClientImpl.enumerateClasses(className, deepInheritance, localOnly, includeQualifiers,
            includeClassOrigin);
    }

    /**
     * Corresponds to WBEMClient.enumerateClassNames(className, deepInheritance).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int enumerateClassNames(final ElementName className, final boolean deepInheritance) {
        return this.batchClientImpl.enumerateClassNames(className, deepInheritance);
    }

    /**
     * Corresponds to WBEMClient.getSuperclasses(className, includeQualifiers, includeClassOrigin, propertyNames).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int getSuperclasses(final ElementName className, final boolean includeQualifiers,
        final boolean includeClassOrigin, final ElementName[] propertyNames) {

        return this.batchClientImpl.getSuperclasses(className, includeQualifiers, includeClassOrigin, propertyNames);
    }

    /**
     * Corresponds to WBEMClient.getSuperclassNames(className).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int getSuperclassNames(ElementName className) {
        return this.batchClientImpl.getSuperclassNames(className);
    }

    /**
     * Corresponds to WBEMClient.enumerateInstances(className, localOnly, deepInheritance, includeQualifiers,
     * includeClassOrigin, propertyList).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int enumerateInstances(final ElementName className, final boolean localOnly, final boolean deepInheritance,
        final boolean includeQualifiers, final boolean includeClassOrigin, final ElementName[] propertyList) {

        return this.batchClientImpl.enumerateInstances(className, localOnly, deepInheritance, includeQualifiers,
            includeClassOrigin, propertyList);
    }

    /**
     * Corresponds to WBEMClient.enumerateInstanceNames(className).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int enumerateInstanceNames(final ElementName className) {
        return this.batchClientImpl.enumerateInstanceNames(className);
    }

    /**
     * Corresponds to WBEMClient.associators(objectName, assocClass, resultClass, role, resultRole, includeQualifiers,
     * includeClassOrigin, propertyList).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int associators(final CIMReference objectName, final ElementName assocClass,
        final ElementName resultClass, final ElementName role, final ElementName resultRole,
        final boolean includeQualifiers, final boolean includeClassOrigin, final ElementName[] propertyList)
        throws CIMException {

        // The object reference is checked against the client's host before queuing, in the same
        // way for associators, references and their name and filtered variants.
        this.batchClientImpl.getClient().checkHost(objectName);
        return this.batchClientImpl.associators(objectName, assocClass, resultClass, role, resultRole,
            includeQualifiers, includeClassOrigin, propertyList);
    }

    /**
     * Corresponds to WBEMClient.associatorNames(objectName, assocClass, resultClass, role, resultRole).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int associatorNames(final CIMReference objectName, final ElementName assocClass,
        final ElementName resultClass, final ElementName role, final ElementName resultRole) throws CIMException {

        this.batchClientImpl.getClient().checkHost(objectName);
        return this.batchClientImpl.associatorNames(objectName, assocClass, resultClass, role, resultRole);
    }

    /**
     * Corresponds to WBEMClient.references(objectName, resultClass, role, includeQualifiers, includeClassOrigin,
     * propertyList).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int references(final CIMReference objectName, final ElementName resultClass, final ElementName role,
        final boolean includeQualifiers, final boolean includeClassOrigin, final ElementName[] propertyList)
        throws CIMException {

        this.batchClientImpl.getClient().checkHost(objectName);
        return this.batchClientImpl.references(objectName, resultClass, role, includeQualifiers, includeClassOrigin,
            propertyList);
    }

    /**
     * Corresponds to WBEMClient.referencesFilteredByAssociators(objectName,
     * assocClass, associatorClass, role, associatorRole,
     * includeQualifiers, includeClassOrigin, propertyNames).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int referencesFilteredByAssociators(CIMReference objectName,
        ElementName assocClass, ElementName associatorClass,
        ElementName role, ElementName associatorRole, boolean includeQualifiers,
        boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {

        this.batchClientImpl.getClient().checkHost(objectName);
        return this.batchClientImpl.referencesFilteredByAssociators(objectName,
            assocClass, associatorClass, role, associatorRole,
            includeQualifiers, includeClassOrigin, propertyNames);
    }

    /**
     * Corresponds to WBEMClient.referenceNames(objectName, resultClass, role).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int referenceNames(final CIMReference objectName, final ElementName resultClass, final ElementName role)
        throws CIMException {

        this.batchClientImpl.getClient().checkHost(objectName);
        return this.batchClientImpl.referenceNames(objectName, resultClass, role);
    }

    /**
     * Corresponds to WBEMClient.referenceNamesFilteredByAssociators(objectName,
     * assocClass, associatorClass, role, associatorRole).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int referenceNamesFilteredByAssociators(CIMReference objectName,
        ElementName assocClass, ElementName associatorClass,
        ElementName role, ElementName associatorRole) throws CIMException {

        this.batchClientImpl.getClient().checkHost(objectName);
        return this.batchClientImpl.referenceNamesFilteredByAssociators(objectName,
            assocClass, associatorClass, role, associatorRole);
    }

    /**
     * Corresponds to WBEMClient.getProperty(instanceName, propertyName).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int getProperty(final CIMReference instanceName, final ElementName propertyName) throws CIMException {
        this.batchClientImpl.getClient().checkHost(instanceName);
        return this.batchClientImpl.getProperty(instanceName, propertyName);
    }

    /**
     * Corresponds to WBEMClient.setProperty(instanceName, propertyName, newValue). (SetProperty with scalar value)
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int setProperty(final CIMReference instanceName, final ElementName propertyName, final String newValue)
        throws CIMException {

        // Both setProperty overloads run the same host check. They differ only in passing a scalar
        // String or a CIMValueArray value.
        this.batchClientImpl.getClient().checkHost(instanceName);
        return this.batchClientImpl.setProperty(instanceName, propertyName, newValue);
    }

    /**
     * Corresponds to WBEMClient.setProperty(instanceName, propertyName, newValueArray). (SetProperty with array value)
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int setProperty(final CIMReference instanceName, final ElementName propertyName,
        final CIMValueArray newValueArray) throws CIMException {
        this.batchClientImpl.getClient().checkHost(instanceName);
        return this.batchClientImpl.setProperty(instanceName, propertyName, newValueArray);
    }

    /**
     * Corresponds to WBEMClient.getQualifierDeclaration(qualifierName).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int getQualifierDeclaration(final ElementName qualifierName) {
        return this.batchClientImpl.getQualifierDeclaration(qualifierName);
    }

    /**
     * Corresponds to WBEMClient.setQualifierDeclaration(qualifierDeclaration).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int setQualifierDeclaration(final CIMQualifierDeclaration qualifierDeclaration) {
        return this.batchClientImpl.setQualifierDeclaration(qualifierDeclaration);
    }

    /**
     * Corresponds to WBEMClient.deleteQualifierDeclaration(qualifierName).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int deleteQualifierDeclaration(final ElementName qualifierName) {
        return this.batchClientImpl.deleteQualifierDeclaration(qualifierName);
    }

    /**
     * Corresponds to WBEMClient.enumerateQualifierDeclarations().
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int enumerateQualifierDeclarations() {
        return this.batchClientImpl.enumerateQualifierDeclarations();
    }

    /**
     * Corresponds to WBEMClient.enumerateInstancesNoSubclasses(className, localOnly, includeQualifiers,
     * includeClassOrigin, propertyList).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int enumerateInstancesNoSubclasses(final ElementName className,
        final boolean localOnly, final boolean includeQualifiers,
        final boolean includeClassOrigin, final ElementName[] propertyList) {

        return this.batchClientImpl.enumerateInstancesNoSubclasses(className,
            localOnly, includeQualifiers, includeClassOrigin, propertyList);
    }

    /**
     * Corresponds to WBEMClient.enumerateInstanceNamesNoSubclasses(className).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int enumerateInstanceNamesNoSubclasses(final ElementName className) {
        return this.batchClientImpl.enumerateInstanceNamesNoSubclasses(className);
    }

    /**
     * Corresponds to WBEMClient.getInstanceCount(className).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int getInstanceCount(ElementName className) {
        return this.batchClientImpl.getInstanceCount(className);
    }

    /**
     * Corresponds to WBEMClient.referenceCount(instanceName).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int referenceCount(CIMReference instanceName) throws CIMException {
        // Even though this operation only counts references, its reference is still host-checked
        // before it is queued.
        this.batchClientImpl.getClient().checkHost(instanceName);
        return this.batchClientImpl.referenceCount(instanceName);
    }

    /**
     * Corresponds to WBEMClient.mergeInstance(instanceName, modifiedInstance,
     * includeQualifiers, propertyNames).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int mergeInstance(CIMReference instanceName,
        CIMInstance modifiedInstance, boolean includeQualifiers,
        ElementName[] propertyNames) throws CIMException {

        this.batchClientImpl.getClient().checkHost(instanceName);
        return this.batchClientImpl.mergeInstance(instanceName, modifiedInstance,
            includeQualifiers, propertyNames);
    }

    /**
     * Corresponds to WBEMClient.deleteInstanceWithReferences(instanceName).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int deleteInstanceWithReferences(CIMReference instanceName)
        throws CIMException {
        this.batchClientImpl.getClient().checkHost(instanceName);
        return this.batchClientImpl.deleteInstanceWithReferences(instanceName);
    }

    /**
     * Corresponds to
     * WBEMClient.renameInstance(instanceName, targetName, allowExistingTargets,
     * additionalReferences, weakReferences, merge)
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int renameInstance(CIMReference sourceName,
        CIMReference targetName, boolean allowExistingTargets,
        boolean additionalReferences, boolean weakReferences, boolean merge)
        throws CIMException {
        
        // The client is fetched once here because three checks run against it before anything is
        // queued.
        final WBEMClient client = this.batchClientImpl.getClient();
        client.checkHost(sourceName);
        // The target reference is checked too, so both ends of the rename must pass the host
        // check.
        client.checkHost(targetName);
        // The source and target must also pass the rename namespace check. If any check throws,
        // nothing is added to the batch.
        client.checkRenameNamespaceIdentity(sourceName, targetName);
        return this.batchClientImpl.renameInstance(sourceName, targetName, allowExistingTargets,
            additionalReferences, weakReferences, merge);
    }

    /**
     * Corresponds to
     * WBEMClient.renameInstance(instanceName, targetInstance,
     * allowExistingTargets, additionalReferences, weakReferences, merge)
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int renameInstance(CIMReference sourceName,
        CIMInstance targetInstance, boolean allowExistingTargets,
        boolean additionalReferences, boolean weakReferences, boolean merge)
        throws CIMException {
        
        // Only the source is host-checked, because the target here is an instance, not a
        // reference.
        this.batchClientImpl.getClient().checkHost(sourceName);
        return this.batchClientImpl.renameInstance(sourceName, targetInstance, allowExistingTargets,
            additionalReferences, weakReferences, merge);
    }

    /**
     * Corresponds to WBEMClient.setProviderSyncTime(instanceName, date).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int setProviderSyncTime(CIMReference instanceName, Date date)
        throws CIMException {
        this.batchClientImpl.getClient().checkHost(instanceName);
        return this.batchClientImpl.setProviderSyncTime(instanceName, date);
    }

    /**
     * Corresponds to WBEMClient.createOrModifyInstance(instance, merge).
     * 
     * @see WBEMClient
     * 
     * @return the batch index for the operation
     */
    public int createOrModifyInstance(CIMInstance instance, boolean merge) {
        // Nothing is checked here, because only an instance is given and there is no reference to
        // test against the host.
        return this.batchClientImpl.createOrModifyInstance(instance, merge);
    }

    /**
     * Corresponds to WBEMClient.deleteInstanceIfFound(reference).
     * 
     * @return the batch index for the operation
     */
    public int deleteInstanceIfFound(final CIMReference ref) throws CIMException {
        // The host check runs before queuing in the same way as for deleteInstance.
        this.batchClientImpl.getClient().checkHost(ref);
        return this.batchClientImpl.deleteInstanceIfFound(ref);
    }

    /**
     * Corresponds to WBEMClient.deleteInstanceWithReferencesIfFound(reference).
     * 
     * @return the batch index for the operation
     */
    public int deleteInstanceWithReferencesIfFound(final CIMReference ref) throws CIMException {
        this.batchClientImpl.getClient().checkHost(ref);
        return this.batchClientImpl.deleteInstanceWithReferencesIfFound(ref);
    }
}
