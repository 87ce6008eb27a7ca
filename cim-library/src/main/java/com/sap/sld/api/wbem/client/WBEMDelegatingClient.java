/*
 * A WBEMClient that does no CIM work of its own: every public operation, and most protected hooks,
 * forward their arguments unchanged to an inner client. That inner client comes from
 * getInnerClient, which returns the client given to the constructor or, if none was given,
 * whatever getDynamicInnerClient yields on that call. Before each forward, this wrapper's target
 * namespace and reference normalization are passed to the inner client's setters, so settings made
 * on the wrapper accompany every delegated call. The only state of its own is the fixed client,
 * which cloning copies. Equality is never delegated; any call to equalsImpl fails.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Date;

/**
 * <p>
 * For documentation of the methods in this class, see {@link WBEMClient}.
 * 
 */
public class WBEMDelegatingClient extends WBEMClient {

    /**
     * May be null. When it is null, getInnerClient calls getDynamicInnerClient on every delegated
     * call instead of reusing one client. Apart from the constructor, only cloneMembers reassigns
     * this field.
     */
    private WBEMClient fixedClient;

    /**
     * Protected, so only subclasses and same-package code can build one. Passing null is allowed,
     * but then the subclass must override getDynamicInnerClient. Otherwise the first delegated
     * call, even toString or hashCode, throws IllegalStateException.
     */
    protected WBEMDelegatingClient(WBEMClient client) {
        this.fixedClient = client;
    }

    /**
     * Returns the fixed client if one was given, otherwise the dynamic one, after copying
     * the target namespace and reference normalization of this client onto it.
     */
    public final WBEMClient getInnerClient() {
        // The choice is made again on each call and the fixed client always wins. A subclass that
        // supplies both a fixed client and an overridden getDynamicInnerClient will never have the
        // override used.
        WBEMClient client = fixedClient != null ? fixedClient : getDynamicInnerClient();
        // The setters run on every delegated call, not once at construction. A namespace or
        // normalization changed on this wrapper therefore reaches the inner client before its next
        // forwarded operation. A fixed client that other code also holds receives this wrapper's
        // values each time.
        client.setTargetNamespace(getTargetNamespace());
        client.setReferenceNormalization(getReferenceNormalization());
        return client;
    }

    /**
     * This default hook makes a wrapper without a fixed client unusable until a subclass overrides
     * it. An override must not return null: getInnerClient calls setters on the result straight
     * away, so null would end in a NullPointerException there.
     */
    protected WBEMClient getDynamicInnerClient() {
        throw new IllegalStateException("Invalid WBEMDelegatingClient: neither a fixed nor a dynamic client has been provided.");
    }

    @Override
    protected RefNormalizer getOptimizedRefNormalizer(ReferenceNormalization normalization) {
        // The normalization argument is passed through as given, not replaced by this wrapper's
        // own setting. The inner client alone decides which normalizer to return.
        return getInnerClient().getOptimizedRefNormalizer(normalization);
    }

    @Override
    protected WBEMBatchClientImpl newBatchClientImplementation() {
        // Batch implementations are built by the inner client. A batch created through this
        // wrapper therefore uses the implementation chosen by whichever client getInnerClient
        // returned at that moment.
        return getInnerClient().newBatchClientImplementation();
    }

    @Override
    protected CIMNamespace getDefaultNamespace() {
        // The default namespace reported is the inner client's, not one held by the wrapper.
        return getInnerClient().getDefaultNamespace();
    }

    @Override
    protected void cloneMembers() {
        // Replaces the field with the result of the fixed client's clone(), so the copy holds that
        // result rather than the original's reference. The cast is needed because clone() is
        // declared to return Object. With no fixed client there is nothing to copy, and the copy
        // keeps resolving its inner client through getDynamicInnerClient.
        if (fixedClient != null) {
            this.fixedClient = (WBEMClient) fixedClient.clone();
        }
    }

    @Override
    protected final boolean equalsImpl(WBEMClient client) {
        // Final and always throwing, so subclasses cannot supply equality through this hook. Any
        // comparison path that reaches it on this class ends in UnsupportedOperationException.
        throw new UnsupportedOperationException("Should never be called");
    }

    @Override
    protected int hashCodeImpl() {
        // Uses the inner client's full hashCode, not its hashCodeImpl. Because getInnerClient runs
        // first, computing a hash also copies namespace and normalization onto the inner client.
        // With a dynamic client, two calls can hash different objects.
        return getInnerClient().hashCode();
    }

    @Override
    protected void checkHost(CIMReference objectRef) throws CIMException {
        // Host validation is left entirely to the inner client. Any CIMException it throws
        // propagates unchanged.
        getInnerClient().checkHost(objectRef);
    }

    @Override
    protected ImplementationInfo getServerInfo() {
        // The server information describes the inner client's server.
        return getInnerClient().getServerInfo();
    }

    /**
     * The boolean result is whatever the inner client reports for the merge; the wrapper neither
     * inspects nor alters it.
     */
    @Override
    protected boolean mergeInstanceBoolean(CIMReference instanceName, CIMInstance modifiedInstance, boolean includeQualifiers, ElementName[] propertyNames) throws CIMException {
        return getInnerClient().mergeInstanceBoolean(instanceName, modifiedInstance, includeQualifiers, propertyNames);
    }

    @Override
    protected boolean modifyInstanceBoolean(CIMReference instanceName, CIMInstance modifiedInstance, boolean includeQualifiers, ElementName[] propertyNames) throws CIMException {
        return getInnerClient().modifyInstanceBoolean(instanceName, modifiedInstance, includeQualifiers, propertyNames);
    }

    @Override
    protected boolean modifyClassBoolean(CIMClass modifiedClass) throws CIMException {
        // Same pattern as the instance variants above: the inner client's boolean is returned as
        // is.
        return getInnerClient().modifyClassBoolean(modifiedClass);
    }

    @Override
    public CIMElementList<CIMReference> associatorNames(CIMReference objectName, ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole) throws CIMException {
        return getInnerClient().associatorNames(objectName, assocClass, resultClass, role, resultRole);
    }

    @Override
    public CIMElementList<CIMObjectWithReference> associators(CIMReference objectName, ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole,
            boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
        return getInnerClient().associators(objectName, assocClass, resultClass, role, resultRole, includeQualifiers, includeClassOrigin, propertyNames);
    }

    @Override
    public CIMElementList<CIMReference> copyInstance(CIMReference sourceName, CIMInstance targetInstance, boolean allowExistingTargets, boolean additionalReferences, boolean weakReferences, boolean merge)
            throws CIMException {
        // Two copyInstance overloads exist, one taking a full target instance and one taking only
        // a target reference. Java picks the overload from the static type of the second argument,
        // and the same overload is then called on the inner client.
        return getInnerClient().copyInstance(sourceName, targetInstance, allowExistingTargets, additionalReferences, weakReferences, merge);
    }

    @Override
    public CIMElementList<CIMReference> copyInstance(CIMReference sourceName, CIMReference targetName, boolean allowExistingTargets, boolean additionalReferences, boolean weakReferences, boolean merge) throws CIMException {
        return getInnerClient().copyInstance(sourceName, targetName, allowExistingTargets, additionalReferences, weakReferences, merge);
    }

    @Override
    public void createClass(CIMClass newClass) throws CIMException {
        // Void operations forward and return. Failures reach the caller only as CIMException from
        // the inner client.
        getInnerClient().createClass(newClass);
    }

    @Override
    public CIMReference createInstance(CIMInstance newInstance) throws CIMException {
        return getInnerClient().createInstance(newInstance);
    }

    @Override
    public CIMReference createOrModifyInstance(CIMInstance instance, boolean merge) throws CIMException {
        return getInnerClient().createOrModifyInstance(instance, merge);
    }

    @Override
    public void createNamespace(CIMNamespace newNamespace) throws CIMException {
        getInnerClient().createNamespace(newNamespace);
    }

    @Override
    public void deleteClass(ElementName className) throws CIMException {
        getInnerClient().deleteClass(className);
    }

    @Override
    public CIMElementList<CIMReference> deleteClassWithDependents(ElementName className) throws CIMException {
        return getInnerClient().deleteClassWithDependents(className);
    }

    @Override
    public CIMElementList<CIMReference> deleteClassWithReferences(ElementName className) throws CIMException {
        return getInnerClient().deleteClassWithReferences(className);
    }

    @Override
    public void deleteInstance(CIMReference instanceName) throws CIMException {
        getInnerClient().deleteInstance(instanceName);
    }

    @Override
    public CIMElementList<CIMReference> deleteInstanceWithReferences(CIMReference instanceName) throws CIMException {
        return getInnerClient().deleteInstanceWithReferences(instanceName);
    }

    @Override
    public void deleteInstanceIfFound(CIMReference instanceName) throws CIMException {
        // Passed through as its own operation rather than mapped onto deleteInstance. Whatever the
        // inner client does for a missing instance is what callers of this wrapper get.
        getInnerClient().deleteInstanceIfFound(instanceName);
    }

    @Override
    public CIMElementList<CIMReference> deleteInstanceWithReferencesIfFound(CIMReference instanceName) throws CIMException {
        return getInnerClient().deleteInstanceWithReferencesIfFound(instanceName);
    }

    @Override
    public void deleteNamespace(CIMNamespace namespace, boolean deleteContent) throws CIMException {
        getInnerClient().deleteNamespace(namespace, deleteContent);
    }

    @Override
    public void deleteQualifierDeclaration(ElementName qualifierName) throws CIMException {
        getInnerClient().deleteQualifierDeclaration(qualifierName);
    }

    @Override
    public void disconnect() {
        // Disconnects only the client getInnerClient returns at this moment. With a fixed client
        // that object is shared by every later call; with a dynamic client, later calls may obtain
        // a different client.
        getInnerClient().disconnect();
    }

    @Override
    public CIMElementList<CIMClass> enumerateClasses(ElementName className, boolean deepInheritance, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin) throws CIMException {
        return getInnerClient().enumerateClasses(className, deepInheritance, localOnly, includeQualifiers, includeClassOrigin);
    }

    @Override
    public CIMElementList<ElementName> enumerateClassNames(ElementName className, boolean deepInheritance) throws CIMException {
        return getInnerClient().enumerateClassNames(className, deepInheritance);
    }

    @Override
    public CIMElementList<CIMReference> enumerateInstanceNames(ElementName className) throws CIMException {
        return getInnerClient().enumerateInstanceNames(className);
    }

    @Override
    public CIMElementList<CIMReference> enumerateInstanceNamesNoSubclasses(ElementName className) throws CIMException {
        return getInnerClient().enumerateInstanceNamesNoSubclasses(className);
    }

    @Override
    public CIMElementList<CIMObjectWithReference> enumerateInstances(ElementName className, boolean localOnly, boolean deepInheritance, boolean includeQualifiers, boolean includeClassOrigin,
            ElementName[] propertyNames) throws CIMException {
        return getInnerClient().enumerateInstances(className, localOnly, deepInheritance, includeQualifiers, includeClassOrigin, propertyNames);
    }

    @Override
    public CIMElementList<CIMObjectWithReference> enumerateInstancesNoSubclasses(ElementName className, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames)
            throws CIMException {
        return getInnerClient().enumerateInstancesNoSubclasses(className, localOnly, includeQualifiers, includeClassOrigin, propertyNames);
    }

    @Override
    public CIMElementList<CIMNamespace> enumerateNamespaces() throws CIMException {
        return getInnerClient().enumerateNamespaces();
    }

    @Override
    public CIMElementList<CIMQualifierDeclaration> enumerateQualifierDeclarations() throws CIMException {
        return getInnerClient().enumerateQualifierDeclarations();
    }

    @Override
    public boolean exists(CIMReference instanceName) throws CIMException {
        // The reference-based and name-based exists overloads are chosen by argument type, and
        // each forwards to the matching overload on the inner client.
        return getInnerClient().exists(instanceName);
    }

    @Override
    public boolean exists(ElementName className) throws CIMException {
        return getInnerClient().exists(className);
    }

    @Override
    public CIMClass getClass(ElementName className, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
        return getInnerClient().getClass(className, localOnly, includeQualifiers, includeClassOrigin, propertyNames);
    }

    @Override
    public CIMInstance getInstance(CIMReference instanceName, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
        return getInnerClient().getInstance(instanceName, localOnly, includeQualifiers, includeClassOrigin, propertyNames);
    }

    @Override
    public int getInstanceCount(ElementName className) throws CIMException {
        return getInnerClient().getInstanceCount(className);
    }

    @Override
    protected ElementName getObjectServerImpl(boolean internal, boolean useCache) throws CIMException {
        // Both flags are forwarded untouched. Any caching implied by useCache happens inside the
        // inner client, not in this wrapper.
        return getInnerClient().getObjectServerImpl(internal, useCache);
    }

    @Override
    public Object getProperty(CIMReference objName, ElementName propName) throws CIMException {
        return getInnerClient().getProperty(objName, propName);
    }

    @Override
    public CIMQualifierDeclaration getQualifierDeclaration(ElementName qualName) throws CIMException {
        return getInnerClient().getQualifierDeclaration(qualName);
    }

    @Override
    public CIMElementList<CIMClass> getSuperclasses(ElementName className, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
        return getInnerClient().getSuperclasses(className, includeQualifiers, includeClassOrigin, propertyNames);
    }

    @Override
    public CIMElementList<ElementName> getSuperclassNames(ElementName className) throws CIMException {
        return getInnerClient().getSuperclassNames(className);
    }

    @Override
    public void mergeInstance(CIMReference instanceName, CIMInstance modifiedInstance, boolean includeQualifiers, ElementName[] propertyNames) throws CIMException {
        // Forwarded to the inner client's public mergeInstance, not to the protected
        // mergeInstanceBoolean. The two paths stay separate, as they are on the inner client.
        getInnerClient().mergeInstance(instanceName, modifiedInstance, includeQualifiers, propertyNames);
    }

    @Override
    public void modifyClass(CIMClass modifiedClass) throws CIMException {
        getInnerClient().modifyClass(modifiedClass);
    }

    @Override
    public void modifyInstance(CIMReference instanceName, CIMInstance modifiedInstance, boolean includeQualifiers, ElementName[] propertyNames) throws CIMException {
        getInnerClient().modifyInstance(instanceName, modifiedInstance, includeQualifiers, propertyNames);
    }

    @Override
    public int referenceCount(CIMReference objRef) throws CIMException {
        return getInnerClient().referenceCount(objRef);
    }

    @Override
    public CIMElementList<CIMReference> referenceNames(CIMReference objectName, ElementName resultClass, ElementName role) throws CIMException {
        return getInnerClient().referenceNames(objectName, resultClass, role);
    }

    @Override
    public CIMElementList<CIMReference> referenceNamesFilteredByAssociators(CIMReference objectName, ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole)
            throws CIMException {
        return getInnerClient().referenceNamesFilteredByAssociators(objectName, assocClass, associatorClass, role, associatorRole);
    }

    @Override
    public CIMElementList<CIMObjectWithReference> references(CIMReference objectName, ElementName resultClass, ElementName role, boolean includeQualifiers, boolean includeClassOrigin,
            ElementName[] propertyNames) throws CIMException {
        return getInnerClient().references(objectName, resultClass, role, includeQualifiers, includeClassOrigin, propertyNames);
    }

    @Override
    public CIMElementList<CIMObjectWithReference> referencesFilteredByAssociators(CIMReference objectName, ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole,
            boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
        // The filtering by associator class and role is performed by the inner client. The wrapper
        // passes all eight arguments in the same order.
        return getInnerClient().referencesFilteredByAssociators(objectName, assocClass, associatorClass, role, associatorRole, includeQualifiers, includeClassOrigin, propertyNames);
    }

    @Override
    public CIMElementList<CIMReference> renameInstance(CIMReference sourceName, CIMInstance targetInstance, boolean allowExistingTargets, boolean additionalReferences, boolean weakReferences, boolean merge)
            throws CIMException {
        return getInnerClient().renameInstance(sourceName, targetInstance, allowExistingTargets, additionalReferences, weakReferences, merge);
    }

    @Override
    public CIMElementList<CIMReference> renameInstance(CIMReference sourceName, CIMReference targetName, boolean allowExistingTargets, boolean additionalReferences, boolean weakReferences, boolean merge)
            throws CIMException {
        // Like copyInstance, renameInstance has an instance-target and a reference-target
        // overload, each forwarded to its counterpart.
        return getInnerClient().renameInstance(sourceName, targetName, allowExistingTargets, additionalReferences, weakReferences, merge);
    }

    @Override
    public void setProperty(CIMReference objectName, ElementName propertyName, CIMValueArray newValues) throws CIMException {
        // The array-valued and the String-valued setProperty overloads stay distinct, so the inner
        // client sees the same value type the caller passed.
        getInnerClient().setProperty(objectName, propertyName, newValues);
    }

    @Override
    public void setProperty(CIMReference objectName, ElementName propertyName, String newValue) throws CIMException {
        getInnerClient().setProperty(objectName, propertyName, newValue);
    }

    @Override
    public void setProviderSyncTime(CIMReference instance, Date syncTime) throws CIMException {
        // The Date is passed on as the same reference.
        getInnerClient().setProviderSyncTime(instance, syncTime);
    }

    @Override
    public void setQualifierDeclaration(CIMQualifierDeclaration qualifierDeclaration) throws CIMException {
        getInnerClient().setQualifierDeclaration(qualifierDeclaration);
    }

    @Override
    public CIMMessage.CIMExtrinsicResponse invokeMethod(CIMReference objectRef, String methodName, CIMMessage.CIMExtrinsicParamValue... extrinsicParameterValues) throws CIMException {
        // The varargs parameter arrives here as an array and is forwarded as that array, so the
        // inner client receives the same parameter values in the same order.
        return getInnerClient().invokeMethod(objectRef, methodName, extrinsicParameterValues);
    }

    @Override
    public String toString() {
        // The text describes the inner client, not this wrapper. Producing it also runs
        // getInnerClient, so it copies settings onto the inner client and can throw
        // IllegalStateException when no client is available.
        return getInnerClient().toString();
    }
}
