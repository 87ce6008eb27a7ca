/*
 * Queues WBEM operations and later replays them, in order, against a local extended client. Each
 * protected operation method records the operation kind, the batch's target namespace at that
 * moment and the raw arguments as a Request, and returns the request's position in the queue.
 * execute walks the queue, points the client at each request's namespace, dispatches through
 * executeRequest and collects one response or exception per position. In transaction mode the
 * first failure stops the run and is rethrown with its index and a request rebuilt by
 * toCIMRequest. The client's namespace is restored afterwards.
 */
package com.sap.cim.lib.core;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMBatchClientImpl;
import com.sap.sld.api.wbem.client.WBEMBatchResult;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMRequestAssembler;
import com.sap.sld.api.wbem.exception.CIMBatchRollbackException;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Batch front end whose queued calls run directly on a WBEMLocalExtendedClient; the protected
 * overrides are driven by WBEMBatchClientImpl, which also supplies getTargetNamespace.
 */
final class WBEMBatchLocalExtendedClientImpl extends WBEMBatchClientImpl
{
    /**
     * The client that every queued request runs on; execute changes and later restores its target
     * namespace and transaction state.
     */
    final private WBEMLocalExtendedClient client;
    /**
     * Pending requests in call order, where a request's list index is the id handed back to the
     * caller. It stays null until the first append and becomes null again after clear, and size
     * and execute treat null as an empty batch.
     */
    private ArrayList<Request> requests;

    /**
     * One constant per queued operation kind. executeRequest and toCIMRequest each switch on it,
     * so a new constant needs a case in both switches, or its default branch throws a
     * RuntimeException.
     */
    private enum RequestType {
        GetClass,
        GetInstance,
        DeleteClass,
        DeleteInstance,
        CreateClass,
        CreateInstance,
        ModifyClass,
        ModifyInstance,
        EnumerateClasses,
        EnumerateClassNames,
        EnumerateInstances,
        EnumerateInstanceNames,
        Associators,
        AssociatorNames,
        References,
        ReferenceNames,
        GetProperty,
        SetProperty,
        GetQualifierDeclaration,
        SetQualifierDeclaration,
        DeleteQualifierDeclaration,
        EnumerateQualifierDeclarations,

        MergeInstance,
        RenameInstance,
        DeleteClassWithReferences,
        DeleteClassWithDependents,
        DeleteInstanceWithReferences,
        DeleteInstanceIfFound,
        DeleteInstanceWithReferencesIfFound,
        GetInstanceCount,
        ReferenceCount,
        EnumerateInstancesNoSubclasses,
        EnumerateInstanceNamesNoSubclasses,
        SetProviderSyncTime,
        GetSuperclasses,
        GetSuperclassNames,
        ReferencesFilteredByAssociators,
        ReferenceNamesFilteredByAssociators,
        CreateOrRenameInstance
    }

    /**
     * Snapshot of one queued call. params keeps the arguments in the exact order the queueing
     * method passed them, and both switches cast by position, so that order and the casts must
     * change together.
     */
    private static final class Request {
        final RequestType type;
        final CIMNamespace namespace;
        final Object[] params;
        Request(RequestType type, CIMNamespace namespace, Object[] params) {
            this.type = type;
            this.namespace = namespace;
            this.params = params;
        }
    }

    /**
     * The queue is left null here and created lazily by appendRequest.
     */
    WBEMBatchLocalExtendedClientImpl(WBEMLocalExtendedClient client) {
        this.client = client;
    }

    @Override
    protected WBEMClient getClient() {
        return client;
    }

    @Override
    protected int size() {
        // A null queue counts as zero pending requests.
        return requests == null ? 0 : requests.size();
    }

    @Override
    protected void clear() {
        // Drops the whole queue, so the ids handed out by the next appends start again at 0.
        requests = null;
    }

    /**
     * Runs every queued request and returns their results in queue order. The queue itself is not
     * cleared here.
     */
    @Override
    protected WBEMBatchResult execute(boolean asTransaction) throws CIMException {
        // An empty batch returns an empty result without touching the client's namespace or
        // starting a transaction.
        if (requests == null)
            return createLocalBatchResult(Collections.emptyList());

        // Saved because executeRequest overwrites the client's namespace with each request's own
        // namespace.
        final CIMNamespace originalTargetNamespace = client.getTargetNamespace();
        // This call sits outside the try, so if starting the transaction throws, the finally block
        // below does not run and finishTransaction is not called.
        if (asTransaction)
            client.startTransaction(true);
        try {
            // Exactly one entry is added per request, either a result or a caught exception, so
            // position i in the result matches the id that appendRequest returned.
            List<Object> responses = new ArrayList<Object>(size());

            for (int i = 0; i < requests.size(); ++i) {
                final Request request = requests.get(i);
                // Only CIMException is caught; a RuntimeException such as a ClassCastException or
                // the default branch's exception leaves execute at once, and the finally block
                // still runs.
                try {
                    Object response = executeRequest(request);
                    responses.add(response);
                } catch (CIMException ex) {
                    // In transaction mode the failure ends the run; the rollback exception carries
                    // the failing index and a rebuilt request, and initCause keeps the original
                    // exception and its stack. Leaving through the throw skips commitTransaction
                    // below.
                    if (asTransaction) {
                        CIMBatchRollbackException batchRollbackException = new CIMBatchRollbackException(ex.getErrorCode(),
                            ex.getDetailErrorCode(), ex.getMessageWithoutErrorCode(), i, toCIMRequest(request));
                        batchRollbackException.initCause(ex);
                        throw batchRollbackException;
                    }
                    // Outside a transaction the exception is stored in place of a result and the
                    // loop continues. For example, with three requests where the second fails, the
                    // responses are [result0, exception, result2].
                    responses.add(ex);
                }
            }
            // Reached only when every request succeeded, so a commit covers the whole batch.
            if (asTransaction)
                client.commitTransaction();

            return createLocalBatchResult(responses);
        }
        finally {
            // Runs on success and on failure alike, so the client is always left on the namespace
            // it had before execute. finishTransaction follows both a commit and a thrown rollback
            // exception.
            client.setTargetNamespace(originalTargetNamespace);
            if (asTransaction)
                client.finishTransaction();
        }
    }

    /**
     * Like every queueing method below, this only records the call; nothing reaches the client
     * until execute. Primitive booleans are boxed into Boolean by the varargs call, and
     * executeRequest unboxes them again.
     */
    @Override
    protected int getClass(ElementName className, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList) {
        return appendRequest(RequestType.GetClass, className, localOnly, includeQualifiers, includeClassOrigin, propertyList);
    }

    @Override
    protected int getInstance(CIMReference instanceName, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList) {
        return appendRequest(RequestType.GetInstance, instanceName, localOnly, includeQualifiers, includeClassOrigin, propertyList);
    }

    @Override
    protected int deleteClass(ElementName className) {
        return appendRequest(RequestType.DeleteClass, className);
    }

    @Override
    protected int deleteClassWithReferences(ElementName className) {
        return appendRequest(RequestType.DeleteClassWithReferences, className);
    }

    @Override
    protected int deleteClassWithDependents(ElementName className) {
        return appendRequest(RequestType.DeleteClassWithDependents, className);
    }

    /**
     * The stored false is never read back: executeRequest uses only params[0], and toCIMRequest
     * passes its own literal false.
     */
    @Override
    protected int deleteInstance(CIMReference instanceName) {
        return appendRequest(RequestType.DeleteInstance, instanceName, false);
    }

    @Override
    protected int createClass(CIMClass newClass) {
        return appendRequest(RequestType.CreateClass, newClass);
    }

    @Override
    protected int createInstance(CIMInstance newInstance) {
        return appendRequest(RequestType.CreateInstance, newInstance);
    }

    @Override
    protected int modifyClass(CIMClass modifiedClass) {
        return appendRequest(RequestType.ModifyClass, modifiedClass);
    }

    /**
     * Arguments are stored as instanceName, modifiedInstance, includeQualifiers, propertyNames,
     * which is the index order that both switches read.
     */
    @Override
    protected int modifyInstance(CIMReference instanceName, CIMInstance modifiedInstance, boolean includeQualifiers, ElementName[] propertyNames) {
        return appendRequest(RequestType.ModifyInstance, instanceName, modifiedInstance, includeQualifiers, propertyNames);
    }

    @Override
    protected int enumerateClasses(ElementName className, boolean deepInheritance, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin) {
        return appendRequest(RequestType.EnumerateClasses, className, deepInheritance, localOnly, includeQualifiers, includeClassOrigin);
    }

    @Override
    protected int enumerateClassNames(ElementName className, boolean deepInheritance) {
        return appendRequest(RequestType.EnumerateClassNames, className, deepInheritance);
    }

    @Override
    protected int getSuperclasses(ElementName className,
            boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) {
        return appendRequest(RequestType.GetSuperclasses, className, includeQualifiers, includeClassOrigin, propertyNames);
    }

    @Override
    protected int getSuperclassNames(ElementName className) {
        return appendRequest(RequestType.GetSuperclassNames, className);
    }

    @Override
    protected int enumerateInstances(ElementName className, boolean localOnly, boolean deepInheritance, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList) {
        // localOnly is stored before deepInheritance, so params[1] is localOnly and params[2] is
        // deepInheritance when the request is replayed or rebuilt.
        return appendRequest(RequestType.EnumerateInstances, className, localOnly, deepInheritance, includeQualifiers, includeClassOrigin, propertyList);
    }

    @Override
    protected int enumerateInstanceNames(ElementName className) {
        return appendRequest(RequestType.EnumerateInstanceNames, className);
    }

    @Override
    protected int associators(CIMReference objectName, ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList) {
        return appendRequest(RequestType.Associators, objectName, assocClass, resultClass, role, resultRole, includeQualifiers, includeClassOrigin, propertyList);
    }

    @Override
    protected int associatorNames(CIMReference objectName, ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole) {
        return appendRequest(RequestType.AssociatorNames, objectName, assocClass, resultClass, role, resultRole);
    }

    @Override
    protected int references(CIMReference objectName, ElementName resultClass, ElementName role, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList) {
        return appendRequest(RequestType.References, objectName, resultClass, role, includeQualifiers, includeClassOrigin, propertyList);
    }

    /**
     * Stores eight values, and their positions differ from those of plain references, which has
     * only six. The two kinds are rebuilt through the same assembler method.
     */
    @Override
    protected int referencesFilteredByAssociators(CIMReference objectName,
            ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole,
            boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) {
        return appendRequest(RequestType.ReferencesFilteredByAssociators, objectName,
            assocClass, associatorClass, role, associatorRole, includeQualifiers, includeClassOrigin, propertyNames);
    }

    @Override
    protected int referenceNames(CIMReference objectName, ElementName resultClass, ElementName role) {
        return appendRequest(RequestType.ReferenceNames, objectName, resultClass, role);
    }

    @Override
    protected int referenceNamesFilteredByAssociators(CIMReference objectName,
            ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole) {
        return appendRequest(RequestType.ReferenceNamesFilteredByAssociators, objectName,
            assocClass, associatorClass, role, associatorRole);
    }

    @Override
    protected int getProperty(CIMReference instanceName, ElementName propertyName) {
        return appendRequest(RequestType.GetProperty, instanceName, propertyName);
    }

    /**
     * Both setProperty overloads share the SetProperty kind; which overload is replayed is decided
     * later by the runtime type of params[2].
     */
    @Override
    protected int setProperty(CIMReference instanceName, ElementName propertyName, String newValue) {
        return appendRequest(RequestType.SetProperty, instanceName, propertyName, newValue);
    }

    /**
     * A null value is not an instance of String, so on replay and rebuild it goes through the
     * CIMValueArray overload, whichever overload queued it.
     */
    @Override
    protected int setProperty(CIMReference instanceName, ElementName propertyName, CIMValueArray newValueArray) {
        return appendRequest(RequestType.SetProperty, instanceName, propertyName, newValueArray);
    }

    @Override
    protected int getQualifierDeclaration(ElementName qualifierName) {
        return appendRequest(RequestType.GetQualifierDeclaration, qualifierName);
    }

    @Override
    protected int setQualifierDeclaration(CIMQualifierDeclaration qualifierDeclaration) {
        return appendRequest(RequestType.SetQualifierDeclaration, qualifierDeclaration);
    }

    @Override
    protected int deleteQualifierDeclaration(ElementName qualifierName) {
        return appendRequest(RequestType.DeleteQualifierDeclaration, qualifierName);
    }

    @Override
    protected int enumerateQualifierDeclarations() {
        // Queued with an empty params array, since the operation takes no arguments beyond the
        // namespace.
        return appendRequest(RequestType.EnumerateQualifierDeclarations);
    }

    /**
     * There is no deepInheritance argument, so the stored positions shift. toCIMRequest fills the
     * missing flag with a literal false.
     */
    @Override
    protected int enumerateInstancesNoSubclasses(ElementName className,
            boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList) {
        return appendRequest(RequestType.EnumerateInstancesNoSubclasses,
            className, localOnly, includeQualifiers, includeClassOrigin, propertyList);
    }

    @Override
    protected int enumerateInstanceNamesNoSubclasses(ElementName className) {
        return appendRequest(RequestType.EnumerateInstanceNamesNoSubclasses, className);
    }

    @Override
    protected int getInstanceCount(ElementName className) {
        return appendRequest(RequestType.GetInstanceCount, className);
    }

    @Override
    protected int referenceCount(CIMReference instancename) {
        return appendRequest(RequestType.ReferenceCount, instancename);
    }

    @Override
    protected int mergeInstance(CIMReference instanceName, CIMInstance modifiedInstance,
            boolean includeQualifiers, ElementName[] propertyNames) {
        return appendRequest(RequestType.MergeInstance, instanceName, modifiedInstance,
            includeQualifiers, propertyNames);
    }

    /**
     * Stored under the CreateOrRenameInstance kind, which both switches map back to
     * createOrModifyInstance.
     */
    @Override
    protected int createOrModifyInstance(CIMInstance instance, boolean merge) {
        return appendRequest(RequestType.CreateOrRenameInstance, instance, merge);
    }

    @Override
    protected int deleteInstanceWithReferences(CIMReference instanceName) {
        return appendRequest(RequestType.DeleteInstanceWithReferences, instanceName);
    }

    @Override
    protected int deleteInstanceIfFound(CIMReference instanceName) {
        return appendRequest(RequestType.DeleteInstanceIfFound, instanceName);
    }

    @Override
    protected int deleteInstanceWithReferencesIfFound(CIMReference instanceName) {
        return appendRequest(RequestType.DeleteInstanceWithReferencesIfFound, instanceName);
    }

    /**
     * Both renameInstance overloads share the RenameInstance kind; the target at params[1] is told
     * apart on replay by whether it is a CIMReference.
     */
    @Override
    protected int renameInstance(CIMReference sourceName, CIMReference targetName,
            boolean allowExistingTargets, boolean additionalReferences, boolean weakReferences, boolean merge) {
        return appendRequest(RequestType.RenameInstance, sourceName, targetName,
            allowExistingTargets, additionalReferences, weakReferences, merge);
    }

    /**
     * A target that is not a CIMReference, including null, is replayed and rebuilt through the
     * CIMInstance overload.
     */
    @Override
    protected int renameInstance(CIMReference sourceName, CIMInstance targetInstance,
            boolean allowExistingTargets, boolean additionalReferences, boolean weakReferences, boolean merge) {
        return appendRequest(RequestType.RenameInstance, sourceName, targetInstance,
            allowExistingTargets, additionalReferences, weakReferences, merge);
    }

    @Override
    protected int setProviderSyncTime(CIMReference instanceName, Date date) {
        return appendRequest(RequestType.SetProviderSyncTime, instanceName, date);
    }

    /**
     * Creates the queue on first use and snapshots the batch's current target namespace into the
     * request, so a namespace change between appends makes later requests run elsewhere. The id is
     * the queue size before adding, so the first request gets 0, the second 1, and so on.
     */
    private int appendRequest(RequestType type, Object... params) {
        if (requests == null)
            requests = new ArrayList<Request>();

        Request request = new Request(type, getTargetNamespace(), params);
        int id = requests.size();
        requests.add(request);
        return id;
    }

    /**
     * Replays one stored request on the client and returns its result, or null for operations that
     * yield nothing, so execute always has one response per request. Boxed Boolean parameters are
     * unboxed by the calls, and a null Boolean would throw NullPointerException there rather than
     * a CIMException.
     */
    private Object executeRequest(Request request) throws CIMException {
        final Object[] params = request.params;
        // Set before every dispatch because requests in one batch may carry different namespaces,
        // and the client keeps the last one until execute restores it.
        client.setTargetNamespace(request.namespace);

        switch (request.type) {
        case GetClass:
            return client.getClass((ElementName)params[0],
                                   ((Boolean)params[1]).booleanValue(),
                                   ((Boolean)params[2]).booleanValue(),
                                   ((Boolean)params[3]).booleanValue(),
                                   (ElementName[])params[4]);
        case GetInstance:
            return client.getInstance((CIMReference)params[0],
                                     (Boolean)params[1],
                                     (Boolean)params[2],
                                     (Boolean)params[3],
                                     (ElementName[])params[4]);
        // Void operations return null so that the response list keeps one entry per request.
        case DeleteClass:
            client.deleteClass((ElementName)params[0]);
            return null;
        case DeleteClassWithReferences:
            return client.deleteClassWithReferences((ElementName)params[0]);
        case DeleteClassWithDependents:
            return client.deleteClassWithDependents((ElementName)params[0]);
        case DeleteInstance:
            client.deleteInstance((CIMReference)params[0]);
            return null;
        case CreateClass:
            client.createClass((CIMClass)params[0]);
            return null;
        case CreateInstance:
            return client.createInstance((CIMInstance)params[0]);
        case ModifyClass:
            client.modifyClass((CIMClass)params[0]);
            return null;
        case ModifyInstance:
            client.modifyInstance((CIMReference)params[0],
                                  (CIMInstance)params[1],
                                  (Boolean)params[2],
                                  (ElementName[])params[3]);
            return null;
        case EnumerateClasses:
            return client.enumerateClasses((ElementName)params[0],
                                           (Boolean)params[1],
                                           (Boolean)params[2],
                                           (Boolean)params[3],
                                           (Boolean)params[4]);
        case EnumerateClassNames:
            return client.enumerateClassNames((ElementName)params[0],
                                              (Boolean)params[1]);
        case GetSuperclasses:
            return client.getSuperclasses((ElementName)params[0],
                                              (Boolean)params[1],
                                              (Boolean)params[2],
                                              (ElementName[])params[3]);
        case GetSuperclassNames:
            return client.getSuperclassNames((ElementName)params[0]);
        case EnumerateInstances:
            return client.enumerateInstances((ElementName)params[0],
                                             (Boolean)params[1],
                                             (Boolean)params[2],
                                             (Boolean)params[3],
                                             (Boolean)params[4],
                                             (ElementName[])params[5]);
        case EnumerateInstanceNames:
            return client.enumerateInstanceNames((ElementName)params[0]);
        case Associators:
            return client.associators((CIMReference)params[0],
                                      (ElementName)params[1],
                                      (ElementName)params[2],
                                      (ElementName)params[3],
                                      (ElementName)params[4],
                                      (Boolean)params[5],
                                      (Boolean)params[6],
                                      (ElementName[])params[7]);
        case AssociatorNames:
            return client.associatorNames((CIMReference)params[0],
                                          (ElementName)params[1],
                                          (ElementName)params[2],
                                          (ElementName)params[3],
                                          (ElementName)params[4]);
        case References:
            return client.references((CIMReference)params[0],
                                     (ElementName)params[1],
                                     (ElementName)params[2],
                                     (Boolean)params[3],
                                     (Boolean)params[4],
                                     (ElementName[])params[5]);
        case ReferencesFilteredByAssociators:
            return client.referencesFilteredByAssociators((CIMReference)params[0],
                                     (ElementName)params[1],
                                     (ElementName)params[2],
                                     (ElementName)params[3],
                                     (ElementName)params[4],
                                     (Boolean)params[5],
                                     (Boolean)params[6],
                                     (ElementName[])params[7]);
        case ReferenceNames:
            return client.referenceNames((CIMReference)params[0],
                                         (ElementName)params[1],
                                         (ElementName)params[2]);
        case ReferenceNamesFilteredByAssociators:
            return client.referenceNamesFilteredByAssociators((CIMReference)params[0],
                                         (ElementName)params[1],
                                         (ElementName)params[2],
                                         (ElementName)params[3],
                                         (ElementName)params[4]);
        case GetProperty:
            return client.getProperty((CIMReference)params[0], (ElementName)params[1]);
        // The String and CIMValueArray overloads were queued under one kind, so the stored value's
        // runtime type selects the client overload.
        case SetProperty:
            Object valueObj = params[2];
            if (valueObj instanceof String)
                client.setProperty((CIMReference)params[0], (ElementName)params[1], (String)valueObj);
            else
                client.setProperty((CIMReference)params[0], (ElementName)params[1], (CIMValueArray)valueObj);
            return null;
        case GetQualifierDeclaration:
            return client.getQualifierDeclaration((ElementName)params[0]);
        case SetQualifierDeclaration:
            client.setQualifierDeclaration((CIMQualifierDeclaration)params[0]);
            return null;
        case DeleteQualifierDeclaration:
            client.deleteQualifierDeclaration((ElementName)params[0]);
            return null;
        case EnumerateQualifierDeclarations:
            return client.enumerateQualifierDeclarations();
        case EnumerateInstancesNoSubclasses:
            return client.enumerateInstancesNoSubclasses((ElementName)params[0],
                (Boolean)params[1], (Boolean)params[2], (Boolean)params[3], (ElementName[])params[4]);
        case EnumerateInstanceNamesNoSubclasses:
            return client.enumerateInstanceNamesNoSubclasses((ElementName)params[0]);
        case GetInstanceCount:
            return client.getInstanceCount((ElementName)params[0]);
        case ReferenceCount:
            return client.referenceCount((CIMReference)params[0]);
        case MergeInstance:
            client.mergeInstance((CIMReference)params[0],
                              (CIMInstance)params[1],
                              (Boolean)params[2],
                              (ElementName[])params[3]);
            return null;
        case DeleteInstanceWithReferences:
            return client.deleteInstanceWithReferences((CIMReference)params[0]);
        case DeleteInstanceIfFound:
            client.deleteInstanceIfFound((CIMReference)params[0]);
            return null;
        case DeleteInstanceWithReferencesIfFound:
            return client.deleteInstanceWithReferencesIfFound((CIMReference)params[0]);
        // A CIMReference target goes to the reference overload, and anything else is cast to
        // CIMInstance.
        case RenameInstance:
            Object targetObj = params[1];
            if (targetObj instanceof CIMReference)
                return client.renameInstance((CIMReference)params[0], (CIMReference)targetObj,
                                             ((Boolean)params[2]).booleanValue(),
                                             ((Boolean)params[3]).booleanValue(),
                                             ((Boolean)params[4]).booleanValue(),
                                             ((Boolean)params[5]).booleanValue());
            return client.renameInstance((CIMReference)params[0], (CIMInstance)targetObj,
                                         ((Boolean)params[2]).booleanValue(),
                                         ((Boolean)params[3]).booleanValue(),
                                         ((Boolean)params[4]).booleanValue(),
                                         ((Boolean)params[5]).booleanValue());
        case SetProviderSyncTime:
            client.setProviderSyncTime((CIMReference)params[0], (Date)params[1]);
            return null;
        case CreateOrRenameInstance:
            return client.createOrModifyInstance((CIMInstance)params[0], (Boolean)params[1]);
        // Reached only for a constant without a case; this RuntimeException is not caught by
        // execute's CIMException handler.
        default: throw new RuntimeException("Illegal request id: " + request.type);
        }
    }

    /**
     * Rebuilds a protocol-level request from a stored request, using the namespace captured at
     * queue time rather than the client's current one. execute calls it only to describe the
     * failing request in a rollback exception.
     */
    private CIMMessage.CIMRequest toCIMRequest(Request request) {
        final Object[] params = request.params;
        switch (request.type) {
        case GetClass:
            return WBEMRequestAssembler.getClass(request.namespace, (ElementName)params[0],
                ((Boolean)params[1]).booleanValue(), ((Boolean)params[2]).booleanValue(), ((Boolean)params[3]).booleanValue(),
                (ElementName[])params[4]);
        case GetInstance:
            return WBEMRequestAssembler.getInstance(request.namespace, (CIMReference)params[0],
                (Boolean)params[1], (Boolean)params[2], (Boolean)params[3], (ElementName[])params[4]);
        case DeleteClass:
            return WBEMRequestAssembler.deleteClass(request.namespace, (ElementName)params[0]);
        case DeleteClassWithReferences:
            return WBEMRequestAssembler.deleteClassWithReferences(request.namespace, (ElementName)params[0]);
        case DeleteClassWithDependents:
            return WBEMRequestAssembler.deleteClassWithDependents(request.namespace, (ElementName)params[0]);
        // DeleteInstance and DeleteInstanceWithReferences use the same assembler method and are
        // told apart only by this flag: false here and true for the with-references kind.
        case DeleteInstance:
            return WBEMRequestAssembler.deleteInstance(request.namespace, (CIMReference)params[0], false);
        case CreateClass:
            return WBEMRequestAssembler.createClass(request.namespace, (CIMClass)params[0]);
        case CreateInstance:
            return WBEMRequestAssembler.createInstance(request.namespace, (CIMInstance)params[0]);
        case ModifyClass:
            return WBEMRequestAssembler.modifyClass(request.namespace, (CIMClass)params[0], false);
        // ModifyInstance and MergeInstance share modifyMergeInstance and differ in its leading
        // flag, false here and true for MergeInstance.
        case ModifyInstance:
            return WBEMRequestAssembler.modifyMergeInstance(false, request.namespace, (CIMReference)params[0],
                (CIMInstance)params[1], (Boolean)params[2], (ElementName[])params[3], false);
        case EnumerateClasses:
            return WBEMRequestAssembler.enumerateClasses(request.namespace, (ElementName)params[0],
                (Boolean)params[1], (Boolean)params[2], (Boolean)params[3], (Boolean)params[4]);
        case EnumerateClassNames:
            return WBEMRequestAssembler.enumerateClassNames(request.namespace, (ElementName)params[0], (Boolean)params[1]);
        case GetSuperclasses:
            return WBEMRequestAssembler.getSuperclasses(request.namespace, (ElementName)params[0],
                    (Boolean)params[1], (Boolean)params[2], (ElementName[])params[3]);
        case GetSuperclassNames:
            return WBEMRequestAssembler.getSuperclassNames(request.namespace, (ElementName)params[0]);
        // The leading true separates EnumerateInstances from the NoSubclasses kind, which passes
        // false to the same method.
        case EnumerateInstances:
            return WBEMRequestAssembler.enumerateInstances(true, request.namespace, (ElementName)params[0],
                (Boolean)params[1], (Boolean)params[2], (Boolean)params[3], (Boolean)params[4], (ElementName[])params[5]);
        case EnumerateInstanceNames:
            return WBEMRequestAssembler.enumerateInstanceNames(true, request.namespace, (ElementName)params[0]);
        case Associators:
            return WBEMRequestAssembler.associators(request.namespace, (CIMReference)params[0],
                (ElementName)params[1], (ElementName)params[2], (ElementName)params[3], (ElementName)params[4], (Boolean)params[5], (Boolean)params[6], (ElementName[])params[7]);
        case AssociatorNames:
            return WBEMRequestAssembler.associatorNames(request.namespace, (CIMReference)params[0],
                (ElementName)params[1], (ElementName)params[2], (ElementName)params[3], (ElementName)params[4]);
        // Plain references shares the assembler method with the filtered kind. Its resultClass
        // goes where the filtered kind puts assocClass, and null fills the slots the filtered kind
        // takes from associatorClass and associatorRole.
        case References:
            return WBEMRequestAssembler.references(request.namespace, (CIMReference)params[0],
                (ElementName)params[1], null, (ElementName)params[2], null, (Boolean)params[3], (Boolean)params[4], (ElementName[])params[5]);
        case ReferencesFilteredByAssociators:
            return WBEMRequestAssembler.references(request.namespace, (CIMReference)params[0],
                (ElementName)params[1], (ElementName)params[2], (ElementName)params[3], (ElementName)params[4], (Boolean)params[5], (Boolean)params[6], (ElementName[])params[7]);
        case ReferenceNames:
            // Same mapping as for References: resultClass in the first filter slot and null in the
            // two associator slots.
            return WBEMRequestAssembler.referenceNames(request.namespace, (CIMReference)params[0],
                (ElementName)params[1], null, (ElementName)params[2], null);
        case ReferenceNamesFilteredByAssociators:
            return WBEMRequestAssembler.referenceNames(request.namespace, (CIMReference)params[0],
                (ElementName)params[1], (ElementName)params[2], (ElementName)params[3], (ElementName)params[4]);
        case GetProperty:
            return WBEMRequestAssembler.getProperty(request.namespace, (CIMReference)params[0], (ElementName)params[1]);
        case SetProperty:
            Object valueObj = params[2];
            // Same runtime-type choice as in executeRequest, so a rebuilt request matches the
            // overload that was replayed.
            if (valueObj instanceof String)
                return WBEMRequestAssembler.setProperty(request.namespace, (CIMReference)params[0], (ElementName)params[1], (String)valueObj);
            return WBEMRequestAssembler.setProperty(request.namespace, (CIMReference)params[0], (ElementName)params[1], (CIMValueArray)valueObj);
        case GetQualifierDeclaration:
            return WBEMRequestAssembler.getQualifierDeclaration(request.namespace, (ElementName)params[0]);
        case SetQualifierDeclaration:
            return WBEMRequestAssembler.setQualifierDeclaration(request.namespace, (CIMQualifierDeclaration)params[0]);
        case DeleteQualifierDeclaration:
            return WBEMRequestAssembler.deleteQualifierDeclaration(request.namespace, (ElementName)params[0]);
        case EnumerateQualifierDeclarations:
            return WBEMRequestAssembler.enumerateQualifierDeclarations(request.namespace);
        case EnumerateInstancesNoSubclasses:
            // The literal false stands in the slot EnumerateInstances fills from deepInheritance,
            // because this kind never stored one; its params[2] and params[3] are
            // includeQualifiers and includeClassOrigin.
            return WBEMRequestAssembler.enumerateInstances(false, request.namespace, (ElementName)params[0],
                 (Boolean)params[1], false, (Boolean)params[2], (Boolean)params[3], (ElementName[])params[4]);
        case EnumerateInstanceNamesNoSubclasses:
            return WBEMRequestAssembler.enumerateInstanceNames(false, request.namespace, (ElementName)params[0]);
        case GetInstanceCount:
            return WBEMRequestAssembler.getInstanceCount(request.namespace, (ElementName)params[0]);
        case ReferenceCount:
            return WBEMRequestAssembler.referenceCount(request.namespace, (CIMReference)params[0]);
        case MergeInstance:
            return WBEMRequestAssembler.modifyMergeInstance(true, request.namespace, (CIMReference)params[0],
                (CIMInstance)params[1], (Boolean)params[2], (ElementName[])params[3], false);
        case DeleteInstanceWithReferences:
            return WBEMRequestAssembler.deleteInstance(request.namespace, (CIMReference)params[0], true);
        // DeleteInstanceIfFound and DeleteInstanceWithReferencesIfFound share
        // deleteInstanceIfFound and differ only in this flag, false here and true below.
        case DeleteInstanceIfFound:
            return WBEMRequestAssembler.deleteInstanceIfFound(request.namespace, (CIMReference)params[0], false);
        case DeleteInstanceWithReferencesIfFound:
            return WBEMRequestAssembler.deleteInstanceIfFound(request.namespace, (CIMReference)params[0], true);
        // Both rename forms are rebuilt through copyOrRenameInstance with the same leading false,
        // chosen by the target's runtime type as in executeRequest.
        case RenameInstance:
            Object targetObj = params[1];
            if (targetObj instanceof CIMReference)
                return WBEMRequestAssembler.copyOrRenameInstance(false, request.namespace, (CIMReference)params[0], (CIMReference)targetObj,
                                        ((Boolean)params[2]).booleanValue(),
                                        ((Boolean)params[3]).booleanValue(),
                                        ((Boolean)params[4]).booleanValue(),
                                        ((Boolean)params[5]).booleanValue());
            return WBEMRequestAssembler.copyOrRenameInstance(false, request.namespace, (CIMReference)params[0], (CIMInstance)targetObj,
                                        ((Boolean)params[2]).booleanValue(),
                                        ((Boolean)params[3]).booleanValue(),
                                        ((Boolean)params[4]).booleanValue(),
                                        ((Boolean)params[5]).booleanValue());
        case SetProviderSyncTime:
            return WBEMRequestAssembler.setProviderSyncTime(request.namespace, (CIMReference)params[0], (Date)params[1]);
        // The kind named CreateOrRenameInstance is rebuilt as createOrModifyInstance, matching the
        // method that queued it.
        case CreateOrRenameInstance:
            return WBEMRequestAssembler.createOrModifyInstance(request.namespace, (CIMInstance)params[0], (Boolean)params[1]);
        // Unreachable while every constant has a case. It would replace the original CIMException
        // with a RuntimeException while execute is building the rollback exception.
        default: throw new RuntimeException("Illegal request id: " + request.type);
        }
    }

}
