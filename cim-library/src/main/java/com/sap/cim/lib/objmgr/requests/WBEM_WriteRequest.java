/*
 * Implements the shared machinery of WBEM requests that change the repository. A request is bound
 * to a TransactionContext through execute(TransactionContext), which stores the context and its
 * TransactionContainer, checks permission and then runs the request body. Subclasses use the lock
 * helpers, all of which go through the context's locking object. They then call buildClass,
 * buildInstance or the create, modify and delete helpers, which validate input, canonicalize
 * values and resolve inheritance from the superclass or class before the result goes to the
 * container. Change qualifiers (creation time, modification time, last changed by) are taken off
 * before qualifier checks and put back afterwards, and isModified ignores them when comparing.
 * Deletion recursively removes referencing instances first.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.objmgr.core.AssociationTraversal;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.cim.lib.objmgr.core.TCChangeType;
import com.sap.cim.lib.objmgr.core.TransactionContainer;
import com.sap.cim.lib.objmgr.core.TransactionContext;
import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.changelog.CLEventType;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMBaseParameter;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMBaseQualifier;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMethod;
import com.sap.sld.api.wbem.cim.CIMNamedElementWQ;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMParameter;
import com.sap.sld.api.wbem.cim.CIMParameterArray;
import com.sap.sld.api.wbem.cim.CIMParameterReference;
import com.sap.sld.api.wbem.cim.CIMParameterReferenceArray;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMListUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.exception.SAPDetailErrorCodes;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Encapsulates a WBEM write request. It is a specialization of
 * {@link WBEM_Request}.
 */
public abstract class WBEM_WriteRequest<T> extends WBEM_Request<T> {
    private static final Logger logger = Logger.getLogger(WBEM_WriteRequest.class.getName());

    /**
     * Set by execute(TransactionContext). Every lock, settings and writer-support helper below
     * reads it, so those helpers may only run after that call.
     */
    protected TransactionContext transactionContext;

    /**
     * Taken from the transaction context in execute(TransactionContext). Create, modify and delete
     * operations are recorded through it.
     */
    protected TransactionContainer transactionContainer;

    WBEM_WriteRequest(String wbemMethod, CIMNamespace namespace, ICIMUser user) {
        super(wbemMethod, namespace, user);
    }

    /**
     * Ensure that write requests do not've to care about this
     * method.
     */
    @Override
    public final boolean isWriteRequest() {
        // Declared final, so every subclass is classified as a write request without overriding
        // this.
        return true;
    }

    /**
     * Executes this request with the given transaction context.
     *
     * @param transactionContext
     *            the transaction context for the request
     *
     * @return the result of the transaction
     *
     * @throws CIMException
     *             if something goes wrong.
     */
    public final T execute(TransactionContext transactionContext) throws CIMException {
        // Both the inherited context field and the write-specific fields are filled before
        // checkPermission, so the permission check and the request body see the same transaction.
        this.context = transactionContext;
        this.transactionContext = transactionContext;
        this.transactionContainer = transactionContext.getTransactionContainer();
        checkPermission();
        // Runs the inherited, argument-free execute() only after permission is granted. If
        // checkPermission throws, the request is not executed, but its fields are already set.
        return execute();
    }

    /**
     * Hook method for subclasses.
     * <p>
     * If set to true, the request will be executed inside a nested transaction.
     */
    public abstract boolean requiresNestedTransaction();

    /**
     * Hook method for subclasses.
     * <p>
     * If set to true, the nested modifications in this request are low level modifications performed by the
     * objectmanager itself.
     */
    public abstract boolean areNestedChangesLowLevel();

    /**
     * Verifies if the element name contains any prohibited character
     *
     * @param domainContext
     *            the domain context
     *
     * @throws CIMException if any prohibited character is found
     */
    public abstract void validateCharacters(CIMDomainContext domainContext) throws CIMException;

    /**
     * The lock helpers only forward to the transaction's locking object, adding this request's
     * namespace where the lock is namespace-scoped. Lock failures surface as CIMException from
     * that object.
     */
    final void lockPersistence() throws CIMException {
        transactionContext.getLocking().lockPersistence();
    }

    final void lockNamespace(boolean lockContent) throws CIMException {
        transactionContext.getLocking().lockNamespace(namespace, lockContent);
    }

    final void lockQualifier(ElementName qualifierName) throws CIMException {
        transactionContext.getLocking().lockQualifier(namespace, qualifierName);
    }

    final void lockClass(ElementName classname, boolean lockInstances) throws CIMException {
        transactionContext.getLocking().lockClass(namespace, classname, lockInstances);
    }

    /**
     * errMsg and errMsgArgs are passed through unchanged and form the message used when one of the
     * classes cannot be locked.
     */
    final void lockClasses(Collection<ElementName> classNames, String errMsg, Object... errMsgArgs) throws CIMException {
        transactionContext.getLocking().lockClasses(namespace, classNames, errMsg, errMsgArgs);
    }

    /**
     * Pairs the normalized instance reference that was locked with the class resolved for it, so
     * callers need not resolve the class again.
     */
    protected static final class InstanceLockResult {
        final CIMReference instanceRef;
        final CIMClass cls;

        InstanceLockResult(CIMReference instanceRef, CIMClass cls) {
            this.instanceRef = instanceRef;
            this.cls = cls;
        }
    }

    /**
     * Acquires a lock for the given instance reference name and performs basic
     * consistency checks.
     *
     * @param instanceRef
     *            the reference of the instance
     *
     * @return the result of the locking operation
     *
     * @throws CIMException
     *             if acquisition fails
     */
    final InstanceLockResult acquireInstanceLock(CIMReference instanceRef) throws CIMException {
        // The first pass resolves the class, checks it and locks the normalized reference. The
        // second pass resolves the class again while the lock is held. If that yields the very
        // same class object, the first result is returned unchanged; otherwise checks and locking
        // are repeated with the newly resolved class.
        InstanceLockResult intermediateResult = acquireInstanceLockImpl(instanceRef, null, null);
        InstanceLockResult result = acquireInstanceLockImpl(instanceRef, null, intermediateResult);

        // When normalization handed back the caller's own reference object, a clone is returned so
        // the caller's reference and the locked one are separate objects. Otherwise the normalized
        // reference is already a different object and is returned as is.
        if (result.instanceRef == instanceRef) {
            return new InstanceLockResult((CIMReference) instanceRef.clone(), result.cls);
        } else {
            return result;
        }
    }

    /**
     * Acquires a lock for the given instance. It also
     * performs basic consistency checks.
     *
     * @param instance
     *            the instance to lock
     *
     * @return the result of the locking operation
     *
     * @throws CIMException
     *             if acquisition fails
     *
     * @see #acquireInstanceLock(CIMReference)
     */
    final InstanceLockResult acquireInstanceLock(CIMInstance instance) throws CIMException {
        // Uses the same two-pass scheme as the reference variant. Here the reference is built from
        // the instance inside the worker, so no clone step follows.
        InstanceLockResult intermediateResult = acquireInstanceLockImpl(null, instance, null);
        return acquireInstanceLockImpl(null, instance, intermediateResult);
    }

    /**
     * Expects exactly one of instanceRef and instance to be non-null; the class name comes from
     * the instance when present, otherwise from the reference. Returns intermediateResult
     * untouched when the freshly resolved class is the identical object, which keeps the second
     * call of each public variant cheap.
     */
    private InstanceLockResult acquireInstanceLockImpl(CIMReference instanceRef, CIMInstance instance,
            InstanceLockResult intermediateResult) throws CIMException {
        ElementName className = instance != null ? instance.getElementName() : instanceRef.getClassName();
        CIMClass cls = checkNonIndication(className, 5);

        if (intermediateResult != null && intermediateResult.cls == cls) {
            return intermediateResult;
        }

        // reject if the instance repository is not writable
        checkInstanceProviderWriteSupport(cls);
        // Runs before the reference is built from an instance, so for the instance variant it
        // receives a null reference.
        checkClassCanBeInstantiated(cls, instanceRef);

        if (instance != null) {
            // Builds a fully qualified reference from the instance using the object server's
            // internal name, this namespace and the resolved class.
            instanceRef = instance.buildFullyQualifiedInstanceReference(context.getDomainContext().getObjectServer().getInternalName(), namespace, cls);
        }

        // We return a unique instance
        CIMReference uniqueInstRef = getUniqueNormalizedReference(instanceRef, cls, true, true);
        // The lock is taken on the normalized reference returned above, not on the caller's input.
        transactionContext.getLocking().lockInstance(uniqueInstRef);

        return new InstanceLockResult(uniqueInstRef, cls);
    }

    /**
     * Checks if the implied class supports write operations for instances of this class.
     *
     * @param cls the implied class
     *
     * @throws CIMException is thrown in the not-supported case.
     */
    final void checkInstanceProviderWriteSupport(CIMClass cls) throws CIMException {
        // Support is decided per class name by the transaction context. The error text names the
        // WBEM method of this request and the class.
        if (!transactionContext.supportsInstanceWriters(cls.getElementName())) {
            throw OMError.newException(this, 7, 0, "{0} not supported for class {1}", wbemMethod, cls.getElementName());
        }
    }

    final Object cloneWriterInput(CIMElement input) {
        // A settings flag chooses between a full clone of the input and its getWritable() form.
        return transactionContext.getSettings().isCloneWriterInput() ? input.clone() : input.getWritable();
    }

    final CLEntry buildCLEntry(CLEventType eventType, CIMElement newObject, CIMElement oldObject) {
        return new CLEntry(-1L, OMUtil.determineObjectType(newObject), eventType, newObject, oldObject);
    }

    /**
     * Merges source into target while keeping target's own set of change qualifiers. Any of
     * creation time, last modification time or last changed by that target lacked before the merge
     * is removed again afterwards, so none of these arrive from source.
     */
    final void mergeWithoutChangeQualifiers(CIMInstance target, CIMInstance source) {
        boolean noCreationTime = target.getQualifier(SLDElementNames.Q_SAP_CreationTime) == null;
        boolean noModificationTime = target.getQualifier(SLDElementNames.Q_SAP_LastModificationTime) == null;
        boolean noLastChangedBy = target.getQualifier(SLDElementNames.Q_SAP_LastChangedBy) == null;

        target.merge(source);

        if (noCreationTime) {
            target.removeQualifier(SLDElementNames.Q_SAP_CreationTime);
        }

        if (noModificationTime) {
            target.removeQualifier(SLDElementNames.Q_SAP_LastModificationTime);
        }

        if (noLastChangedBy) {
            target.removeQualifier(SLDElementNames.Q_SAP_LastChangedBy);
        }
    }

    /**
     * Returns whether modified differs from original apart from change information. For every
     * change qualifier with no value on modified, the original's qualifier is copied in
     * temporarily so equals() does not see that difference; the copies are removed again before
     * returning. Example: modified lacks LastModificationTime and original has it, so it is copied
     * in, the objects compare equal if nothing else differs, the qualifier is removed, and the
     * result is false.
     */
    final boolean isModified(CIMObject modified, CIMObject original) {
        NameValuePair[] modChangeInfo = getChangeInfo(modified);

        for (NameValuePair next : modChangeInfo) {
            if (next.value == null) {
                CIMQualifier orgQual = original.getQualifier(next.name);

                if (orgQual != null) {
                    modified.setQualifier(orgQual);
                }
            }
        }

        boolean equal = modified.equals(original);

        for (NameValuePair next : modChangeInfo) {
            if (next.value == null) {
                modified.removeQualifier(next.name);
            }
        }

        return !equal;
    }

    /**
     * Validates and completes a class definition in place. The order matters: values are trimmed
     * before checkRepairInput validates them; reference properties are normalized and their
     * classes locked before inheritance copies anything from the superclass; and the class-kind
     * checks run on the fully inherited property set. isModifyClass enables the self-reference
     * checks on reference properties. propagateSuperClassChanges lets stale inherited members be
     * dropped and rebuilt instead of rejected.
     */
    final void buildClass(CIMClass cls, boolean isModifyClass, boolean propagateSuperClassChanges) throws CIMException {
        ElementName superClassname = cls.getSuperclassName();
        CIMClass superClass;

        // A null superclass name means a root class. A named superclass that cannot be resolved is
        // an error.
        if (superClassname == null) {
            superClass = null;
        } else {
            superClass = getClass(superClassname);

            if (superClass == null) {
                throw OMError.newException(this, 10, 0, "No such superclass for class {0}: {1}", cls.getElementName(), cls.getSuperclassName());
            }
        }

        trimValuesInClass(cls);
        checkRepairInput(new CheckState(this, null, cls, null));
        checkLockNormalizeClassReferences(cls, isModifyClass);

        if (superClass == null) {
            // A root class owns all its members, so origins and propagated flags are reset instead
            // of inherited.
            resetClassOriginPropagated(cls);
        } else {
            // A superclass carrying a true Terminal qualifier may not be subclassed.
            if (CIM_Util.isQualifierTrue(SLDElementNames.Q_Terminal, superClass)) {
                throw OMError.newException(this, 1, 1070, "Can not create class {0} because qualifier {1} is set in superclass {2}", cls.getElementName(), SLDElementNames.Q_Terminal,
                        superClassname);
            }

            // The superclass name is rewritten to the name stored on the resolved class, so the
            // stored definition uses that exact spelling.
            superClassname = superClass.getElementName();
            cls.setSuperclassName(superClassname); //adjust name
            CheckState state = new CheckState(this, null, cls, superClass);
            inheritQualifiers(state, cls, superClass, propagateSuperClassChanges);
            // With true for inheritValues, copied properties keep their superclass values, and
            // copied references keep their reference values.
            inheritProperties(state, propagateSuperClassChanges, true); //class -> class
            inheritMethods(state, propagateSuperClassChanges);

            // Key checks run after inheritance, so both classes' key sets are complete.
            checkClassKeyDefinition(cls, superClass);
        }

        // Exactly one kind check applies, in this priority: association qualifier, then
        // indication, then exception. A class that is none of these may not declare reference
        // properties.
        if (CIM_Util.isQualifierTrue(SLDElementNames.Q_ASSOCIATION, cls)) {
            checkAssocClassDefininition(cls, superClass);
        } else if (cls.isIndication()) {
            checkIndicationClassDefinition(cls, superClass);
        } else if (cls.isException()) {
            checkExceptionClassDefinition(cls, superClass);
        } else if (cls.iterateProperties(CIMBaseProperty.Kind.REFERENCE).hasNext()) {
            throw OMError.newException(this, 1, 1071, "Non-association class {0} must not have property references", cls.getElementName());
        }

        // For classes the returned change values are dropped. Only the removal of the change
        // qualifiers matters here, so QualifierChecker never sees them.
        extractChangeInfo(cls);
        QualifierChecker.checkDefinition(transactionContext, namespace, null, cls, superClass, false);
    }

    /**
     * Exception classes may only extend exception classes and may carry neither key properties nor
     * reference properties. A root exception class skips the inheritance check.
     */
    private void checkExceptionClassDefinition(CIMClass cls, CIMClass superClass) throws CIMException {
        if (superClass != null && !superClass.isException()) {
            throw OMError.newException(this, 1, 1072, "Exception class {0} can not inherit from non-exception class {1}", cls.getElementName(), superClass.getElementName());
        }

        if (cls.getKeyProperties().size() > 0) {
            throw OMError.newException(this, 1, 1073, "Exception class {0} must not define key properties", cls.getElementName());
        }

        if (cls.iterateProperties(CIMBaseProperty.Kind.REFERENCE).hasNext()) {
            throw OMError.newException(this, 1, 1074, "Exception class {0} must not have property references", cls.getElementName());
        }
    }

    /**
     * Indication classes follow the same three rules as exception classes.
     */
    private void checkIndicationClassDefinition(CIMClass cls, CIMClass superClass) throws CIMException {
        if (superClass != null && !superClass.isIndication()) {
            throw OMError.newException(this, 1, 1075, "Indication class {0} can not inherit from non-indication class {1}", cls.getElementName(), superClass.getElementName());
        }

        if (cls.getKeyProperties().size() > 0) {
            throw OMError.newException(this, 1, 1076, "Indication class {0} must not define key properties", cls.getElementName());
        }

        if (cls.iterateProperties(CIMBaseProperty.Kind.REFERENCE).hasNext()) {
            throw OMError.newException(this, 1, 1077, "Indication class {0} must not have property references", cls.getElementName());
        }
    }

    /**
     * Every reference property of an association must be a key, there must be at least two, and a
     * subclass must keep its superclass's reference count. Example: a superclass with 2 references
     * and a subclass with 3 fails with the arity error, even though 3 is at least 2.
     */
    private void checkAssocClassDefininition(CIMClass cls, CIMClass superClass) throws CIMException {
        if (superClass != null && !superClass.isAssociation()) {
            throw OMError.newException(this, 1, 1081, "Association {0} can not inherit from non-association class {1}", cls.getElementName(), superClass.getElementName());
        }

        int refCount = 0;

        for (Iterator<?> iter = cls.iterateProperties(CIMBaseProperty.Kind.REFERENCE); iter.hasNext();) {
            CIMPropertyReference propRef = (CIMPropertyReference) iter.next();

            if (!CIM_Util.isQualifierTrue(SLDElementNames.Q_Key, propRef)) {
                throw OMError.newException(this, 1, 1082, "Property reference {0}.{1} must be qualified as key", cls.getElementName(), propRef.getElementName());
            }

            refCount++;
        }

        if (refCount < 2) {
            throw OMError.newException(this, 1, 1083, "Association {0} must have two or more property references", cls.getElementName());
        } else if (superClass != null) {
            int superRefCount = superClass.countProperties(CIMBaseProperty.Kind.REFERENCE);

            if (refCount != superRefCount) {
                throw OMError.newException(this, 1, 1084, "Arity of an association must not be changed when subclassing: Superclass {0} has {1} references, {2} has {3} references (namespace: {4})", superClass.getElementName(), new Integer(superRefCount),
                        cls.getElementName(), new Integer(refCount), namespace);
            }
        }
    }

    /**
     * The number of key properties may only differ from the superclass when the superclass has
     * none and no non-abstract keyless ancestor exists. Example: the superclass has 0 keys and it
     * and all its superclasses are abstract, and the subclass adds 1 key, so it is accepted; if
     * any class in that chain is non-abstract, it is rejected and that class is named. Equal
     * counts, including 0 and 0, pass without further checks.
     */
    private void checkClassKeyDefinition(CIMClass cls, CIMClass superClass) throws CIMException {
        int superKeyPropCount = superClass.getKeyProperties().size();
        int keyPropCount = cls.getKeyProperties().size();

        if (superKeyPropCount != keyPropCount) {
            if (superKeyPropCount != 0) {
                throw OMError.newException(this, 1, 1085, "Illegal redefinition of key properties for class {0}", cls.getElementName());
            }

            ElementName concreteSuperClassName = superClass.isAbstract() ? null : superClass.getElementName();

            if (concreteSuperClassName == null) {
                // Walks the superclass's own superclasses in the order the class reader returns
                // them and stops at the first non-abstract one, which becomes the class named in
                // the error.
                CIMElementList<CIMClass> otherSuperClasses = context.getClassReader().getSuperclasses(namespace, superClass.getElementName());
                for (int s = 0; s < otherSuperClasses.size(); ++s) {
                    CIMClass nextSuperCls = otherSuperClasses.get(s);

                    if (!nextSuperCls.isAbstract()) {
                        concreteSuperClassName = nextSuperCls.getElementName();
                        break;
                    }
                }
            }

            if (concreteSuperClassName != null) {
                throw OMError.newException(this, 1, 1086, "Can not add key properties to {0} inheriting from non-abstract keyless class {1}", cls.getElementName(), concreteSuperClassName);
            }
        }
    }

    /**
     * Validates and completes an instance against its class in place. The class takes the
     * superclass role in CheckState, so inheritProperties fills missing properties from the class
     * definition. isModifyClass is passed as the propagate flag, so stale data is repaired rather
     * than rejected while the class itself is being modified.
     */
    private void buildInstance(CIMInstance instance, CIMReference instanceName, CIMClass cls,
            boolean isCreateInstance, boolean isModifyClass, boolean inheritPropertyValues) throws CIMException {
        checkRepairInput(new CheckState(this, instanceName, instance, cls));
        // Aligns the instance's class name with the name stored on the class.
        instance.adjustName(cls.getElementName());

        CheckState state = new CheckState(this, instanceName, instance, cls);
        inheritProperties(state, isModifyClass, inheritPropertyValues);
        inheritQualifiers(state, instance, cls, isModifyClass); // instance -> instance

        if (cls.isAssociation()) {
            // Keys are already checked by method checkRepairInput(), but
            // the not validated instance reference of CIMPropertyReference
            // instances is replaced by the object manager internal, normalized
            // form of the instance name.
            reuseNormalizedReferences(instance, instanceName);

            // Only a create locks the referenced instances and checks them; modifications skip
            // this step.
            if (isCreateInstance) {
                // Referenced instances must not be locked, and must also exist
                checkLockInstanceReferences(instanceName, cls);
            }
        }

        // Change qualifiers are taken off before QualifierChecker runs and are put back
        // afterwards, so the check never sees them. The Original* qualifiers supply the restored
        // creation and modification times; a plain CreationTime or LastModificationTime given in
        // the input is discarded.
        NameValuePair[] changeInfos = extractChangeInfo(instance);
        // The final flag is true only for a plain modify, which is neither a create nor part of a
        // class modification.
        QualifierChecker.checkDefinition(transactionContext, namespace, instanceName, instance, cls, !isCreateInstance && !isModifyClass);
        setChangeInfo(instance, changeInfos);
    }

    /**
     * Reads the three change values as currently stored. A null value means the qualifier is
     * absent or has no value.
     */
    private NameValuePair[] getChangeInfo(CIMObject object) {
        return new NameValuePair[] {
            new NameValuePair(SLDElementNames.Q_SAP_CreationTime, object.getQualifierValue(SLDElementNames.Q_SAP_CreationTime)),
            new NameValuePair(SLDElementNames.Q_SAP_LastModificationTime, object.getQualifierValue(SLDElementNames.Q_SAP_LastModificationTime)),
            new NameValuePair(SLDElementNames.Q_SAP_LastChangedBy, object.getQualifierValue(SLDElementNames.Q_SAP_LastChangedBy))
        };
    }

    /**
     * Removes the change qualifiers and the two Original* qualifiers and returns their values
     * under the target names: OriginalCreationTime becomes CreationTime, OriginalModificationTime
     * becomes LastModificationTime, and LastChangedBy keeps its name. Example: input with
     * CreationTime X and OriginalCreationTime Y ends up with CreationTime Y after setChangeInfo.
     */
    private NameValuePair[] extractChangeInfo(CIMObject object) {
        object.removeQualifier(SLDElementNames.Q_SAP_CreationTime);
        object.removeQualifier(SLDElementNames.Q_SAP_LastModificationTime);

        CIMQualifier qual = object.removeQualifier(SLDElementNames.Q_SAP_OriginalCreationTime);
        String creationTime = qual != null ? qual.getValue() : null;

        qual = object.removeQualifier(SLDElementNames.Q_SAP_OriginalModificationTime);
        String modificationTime = qual != null ? qual.getValue() : null;

        qual = object.removeQualifier(SLDElementNames.Q_SAP_LastChangedBy);
        String lastChangedBy = qual != null ? qual.getValue() : null;

        return new NameValuePair[] {
            new NameValuePair(SLDElementNames.Q_SAP_CreationTime, creationTime),
            new NameValuePair(SLDElementNames.Q_SAP_LastModificationTime, modificationTime),
            new NameValuePair(SLDElementNames.Q_SAP_LastChangedBy, lastChangedBy)
        };
    }

    /**
     * Re-creates each change qualifier that has a non-null value from its declaration in this
     * namespace. Null entries add nothing.
     */
    private void setChangeInfo(CIMObject object, NameValuePair[] infos) throws CIMException {
        for (NameValuePair info : infos) {
            if (info.value != null) {
                CIMQualifierDeclaration qualDecl = getQualifier(info.name);
                CIMQualifier newQual = qualDecl.newQualifier();
                newQual.setValue(info.value);

                object.setQualifier(newQual);
            }
        }
    }

    /**
     * Normalizes, locks and resolves the target classes of every reference property of a class. A
     * first pass swaps in normalized references and collects the class names. All those classes
     * are then locked in a single call. A second pass resolves each class once, using the map as a
     * cache, validates it, and writes the stored class name into both the reference and
     * REFERENCECLASS. A class without reference properties returns immediately.
     */
    private void checkLockNormalizeClassReferences(CIMClass newClass, boolean isModifyClass) throws CIMException {
        Iterator<?> propRefIter = newClass.iterateProperties(CIMBaseProperty.Kind.REFERENCE);
        if (!propRefIter.hasNext()) {
            return;
        }

        HashMap<ElementName, CIMClass> refClasses = new HashMap<ElementName, CIMClass>();

        while (propRefIter.hasNext()) {
            CIMPropertyReference propRef = (CIMPropertyReference) propRefIter.next();
            CIMReference reference = propRef.getReference();
            CIMReference normalized = getUniqueNormalizedReference(reference, null, false, false);

            if (normalized != reference) {
                //replace with normalized instance
                propRef.setReference(normalized);
            }

            ElementName refClassName = reference.getClassName();
            // The values stay null here. The map serves first as the set of names to lock and
            // later as a cache of resolved classes.
            refClasses.put(refClassName, null);
        }

        lockClasses(refClasses.keySet(), "One or more classes referenced by {0} are currently locked (namespace: {1})", newClass.getElementName(), namespace);

        for (Iterator<?> iter = newClass.iterateProperties(CIMBaseProperty.Kind.REFERENCE); iter.hasNext();) {
            CIMPropertyReference propRef = (CIMPropertyReference) iter.next();
            CIMReference reference = propRef.getReference();
            ElementName refClassName = reference.getClassName();
            CIMClass refClass = refClasses.get(refClassName);

            // The checks below run only for the first property that names a given class. Later
            // properties referring to the same class reuse the cached class without repeating
            // them.
            if (refClass == null) {
                refClass = getClass(refClassName);

                if (refClass == null) {
                    Object[] arguments = { refClassName, newClass.getElementName() };

                    throw OMError.newException(getDomainContext(), getTargetNamespace(), 1, SAPDetailErrorCodes.ERR_UNRESOLVABLE_CLASS_DEPENDENCY, null, "Class {0} referenced by association {1} does not exist", arguments);
                }

                refClasses.put(refClassName, refClass);

                if (refClass.isIndication()) {
                    throw OMError.newException(this, 1, 1176, "Association class {0} must not refer to indication class {1}", newClass.getElementName(), refClassName);
                }

                //association class must not refer to itself
                if (isModifyClass) {
                    // The self, own-subclass and cycle checks only run when an existing class is
                    // being modified.
                    ElementName newClsName = newClass.getElementName();

                    if (refClassName.equals(newClsName)) {
                        throw OMError.newException(this, 1, 1177, "Association class {0} must not refer to itself", newClsName);
                    }

                    if (hasSuperclass(refClassName, newClsName)) {
                        throw OMError.newException(this, 1, 1178, "Association class {0} must not refer to own subclass {1}", newClsName, refClassName);
                    }

                    // refersTo follows the reference properties of the target class recursively to
                    // find a path back to this class.
                    if (refersTo(refClass, newClsName)) {
                        throw OMError.newException(this, 1, 1179, "Association class {0} must not refer to association class {1}: circular reference detected", newClsName, refClassName);
                    }
                }
            }

            reference.setClassName(refClass.getElementName());
            propRef.setReferenceClass(refClass.getElementName());
        }
    }

    /**
     * Searches depth-first over reference properties. It returns true if any reference of cls
     * names refName, if hasSuperclass(refName, target class) holds, or if the target class,
     * resolved through getClass, recursively refers to refName.
     */
    private boolean refersTo(CIMClass cls, ElementName refName) throws CIMException {
        for (Iterator<?> iter = cls.iterateProperties(CIMBaseProperty.Kind.REFERENCE); iter.hasNext();) {
            CIMPropertyReference propRef = (CIMPropertyReference) iter.next();
            ElementName refClassName = propRef.getReference().getClassName();

            if (refName.equals(refClassName)) {
                return true;
            } else if (hasSuperclass(refName, refClassName)) {
                return true;
            } else {
                CIMClass refClass = getClass(refClassName);

                if (refersTo(refClass, refName)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void checkLockInstanceReferences(CIMReference instanceName, CIMClass cls) throws CIMException {
        // The association's own provider ID is the reference point. Each referenced instance's
        // class must map to the same provider ID, otherwise the create is rejected.
        int providerID = context.getInstanceProviderID(cls.getElementName(), cls);
        CIMElementList<CIMReference> refInstNames = new CIMElementList<CIMReference>();

        for (Iterator<CIMReference.CIMKey> iter = instanceName.iterateKeys(); iter.hasNext();) {
            CIMReference.CIMKey key = iter.next();
            CIMReference refInstName = key.getReference();

            // Keys holding plain values are skipped. Only keys holding instance references are
            // compared, collected and locked.
            if (refInstName != null) {
                int refProviderID = context.getInstanceProviderID(refInstName.getClassName(), null);

                if (refProviderID != providerID) {
                    throw OMError.newException(this, 1, 1161, "Can not create association between different instance providers: {0}", instanceName);
                }

                refInstNames.add(refInstName);
            }
        }

        // All referenced instances are locked in one call, before the optional existence check
        // below.
        transactionContext.getLocking().lockInstances(refInstNames, "One or more referenced instances currently locked: {0}", instanceName);

        // The existence of referenced instances is only verified when the settings enable it. Each
        // key reference is looked up with its own resolved class, and the error names the key's
        // role.
        if (transactionContext.getSettings().isCheckReferencedInstanceExistence()) {
            for (Iterator<CIMReference.CIMKey> iter = instanceName.iterateKeys(); iter.hasNext();) {
                CIMReference.CIMKey key = iter.next();
                CIMReference refInstName = key.getReference();

                if (refInstName != null && !instanceExists(refInstName, getClass(refInstName.getClassName()))) {
                    throw OMError.newException(getDomainContext(), getTargetNamespace(), 1, SAPDetailErrorCodes.ERR_REF_INST_NOT_FOUND, null,
                            "Instance referenced in role {0} does not exist:\n{1}.", new Object[] { key.getElementName(), OMUtil.getDescriptionOfAssociation(this, instanceName) });
                }
            }
        }
    }

    /**
     * Replaces each reference property of the instance with the matching key's reference from the
     * instance name, so both share one reference object. Every key that holds a reference is
     * expected to have a property reference of the same name in the instance.
     */
    private void reuseNormalizedReferences(CIMInstance instance, CIMReference instanceName) {
        for (Iterator<CIMReference.CIMKey> iter = instanceName.iterateKeys(); iter.hasNext();) {
            CIMReference.CIMKey key = iter.next();
            CIMReference ref = key.getReference();

            if (ref != null) {
                CIMPropertyReference propRef = instance.getPropertyReference(key.getElementName());
                propRef.setReference(ref);
            }
        }
    }

    /**
     * Validates the raw input element by element and repairs it in place. Names must be valid CIM
     * names, which is checked only for classes. Property values must fit their types, and boolean
     * values are rewritten as lowercase true or false. Class reference properties get a consistent
     * reference and REFERENCECLASS. Instance properties may carry no qualifiers. For classes,
     * methods, parameters and their qualifiers are checked too.
     */
    private void checkRepairInput(CheckState state) throws CIMException {
        CIMObject cimObj = state.checkedObject;

        if (state.isClass) {
            ElementName classname = cimObj.getElementName();

            if (!CIM_Util.isValidCIMName(classname.toString())) {
                throw OMError.newException(this, 1, 1128, "Invalid class name: \"{0}\"", classname);
            }
        }

        checkRepairInputQualifiers(state, cimObj);

        for (Iterator<CIMBaseProperty> iter = cimObj.iterateProperties(null); iter.hasNext();) {
            CIMBaseProperty propElem = iter.next();
            ElementName name = propElem.getElementName();

            // Property names are only validated for classes.
            if (state.isClass && !CIM_Util.isValidCIMName(name.toString())) {
                throw state.newExceptionWithState(propElem, true, 1128, "Invalid {0} name: \"{1}\"", propElem.getKind(), name);
            }

            switch (propElem.getKind().getID()) {
                case CIMBaseProperty.Kind.ID_PROPERTY:
                    CIMProperty prop = (CIMProperty) propElem;
                    CIMType type = prop.getType();
                    String value = prop.getValue();

                    if (!CIM_Util.isValidValueForType(value, type)) {
                        throw state.newExceptionWithState(prop, true, 1096, "Invalid value for property {0} with type {1}: \"{2}\"", name, type, value);
                    }

                    // Any accepted boolean spelling is stored as exactly "true" or "false", as
                    // decided by parseCIMBoolean with false as its fallback.
                    if (value != null && CIMType.BOOLEAN.equals(type)) {
                        boolean boolValue = CIM_Util.parseCIMBoolean(value, false);
                        prop.setValue(boolValue ? "true" : "false");
                    }

                    break;
                case CIMBaseProperty.Kind.ID_ARRAY:
                    CIMPropertyArray propArray = (CIMPropertyArray) propElem;
                    CIMType arrayType = propArray.getType();
                    CIMValueArray valArray = propArray.getValueArray();
                    String invalidValue = CIM_Util.findInvalidValueForType(valArray, arrayType);

                    if (invalidValue != null) {
                        throw state.newExceptionWithState(propArray, true, 1096, "Invalid value found in property array {0} with type {1}: \"{2}\"", name, arrayType, invalidValue);
                    }

                    if (valArray != null && CIMType.BOOLEAN.equals(arrayType)) {
                        canonicalizeBooleanValueArray(valArray);
                    }

                    break;
                case CIMBaseProperty.Kind.ID_REFERENCE:
                    // Reference properties of instances are not checked in this step.
                    if (state.isClass) {
                        CIMPropertyReference propRef = (CIMPropertyReference) propElem;
                        CIMReference refValue = propRef.getReference();
                        ElementName attrRefClass = propRef.getReferenceClass();

                        // When only REFERENCECLASS is given, a reference carrying just that class
                        // name is created; when neither is given, the input is rejected. Example:
                        // REFERENCECLASS A with no value gives a reference to class A. A value of
                        // class B with REFERENCECLASS A is rejected as ambiguous.
                        if (refValue == null) {
                            if (attrRefClass == null) {
                                throw state.newExceptionWithState(propRef, true, 1130, "Both REFERENCECLASS and VALUE.REFERENCE missing in {0} {1}", propRef.getKind(), propRef.getElementName());
                            }

                            refValue = new CIMReference(null, null, attrRefClass);
                            propRef.setReference(refValue);
                        }

                        ElementName refClassName = refValue.getClassName();
                        if (refClassName == null) {
                            throw state.newExceptionWithState(propRef, true, 1131, "Invalid {0}: {1}", propRef.getKind(), propRef.getElementName());
                        }

                        if (attrRefClass != null && !refClassName.equals(attrRefClass)) {
                            throw state.newExceptionWithState(propRef, true, 1132, "Ambiguity between REFERENCECLASS and VALUE.REFERENCE in {0} {1}", propRef.getKind(), propRef.getElementName());
                        }

                        // REFERENCECLASS is set from the reference's class name, so afterwards the
                        // two agree.
                        propRef.setReferenceClass(refClassName); //adjust name
                    }

                    break;
            }

            // Class properties get full qualifier checks. For instances, any property qualifier is
            // an error, and the first one found is reported.
            if (state.isClass) {
                checkRepairInputQualifiers(state, propElem);
            } else {
                Iterator<CIMQualifier> qualIter = propElem.iterateQualifiers();
                if (qualIter.hasNext()) {
                    throw OMError.newException(this, 1, 1129, "Qualifier {0} found in {1} {2}. Qualifiers for instance properties are not allowed.", qualIter.next().getElementName(),
                            propElem.getKind(), name);
                }
            }
        }

        if (state.isClass) {
            CIMClass cls = (CIMClass) cimObj;

            for (Iterator<CIMMethod> methIter = cls.iterateMethods(); methIter.hasNext();) {
                CIMMethod method = methIter.next();
                ElementName methodName = method.getElementName();

                if (!CIM_Util.isValidCIMName(methodName.toString())) {
                    throw state.newExceptionWithState(method, true, 1128, "Invalid method name: \"{0}\"", methodName);
                }

                for (Iterator<CIMBaseParameter> paramIter = method.iterateParameters(null); paramIter.hasNext();) {
                    CIMBaseParameter baseParameter = paramIter.next();
                    ElementName paramName = baseParameter.getElementName();

                    if (!CIM_Util.isValidCIMName(paramName.toString())) {
                        throw state.newExceptionWithState(baseParameter, true, 1128, "Invalid {0} name in method {1}: \"{2}\"", baseParameter.getKind(), methodName, paramName);
                    }

                    ElementName referenceClass = null;

                    // Only reference parameters carry a REFERENCECLASS. When present, it must
                    // itself be a valid CIM name.
                    if (baseParameter instanceof CIMParameterReference) {
                        CIMParameterReference pr = (CIMParameterReference) baseParameter;
                        referenceClass = pr.getReferenceClass();
                    } else if (baseParameter instanceof CIMParameterReferenceArray) {
                        CIMParameterReferenceArray pra = (CIMParameterReferenceArray) baseParameter;
                        referenceClass = pra.getReferenceClass();
                    }

                    if (referenceClass != null && !CIM_Util.isValidCIMName(referenceClass.toString())) {
                        throw state.newExceptionWithState(baseParameter, true, 1128, "Invalid REFERENCECLASS for {0} {1} in method {2}: \"{3}\"", baseParameter.getKind(), paramName, methodName, referenceClass);
                    }

                    checkRepairInputQualifiers(state, baseParameter);
                }

                // Method qualifiers are checked after all of the method's parameters.
                checkRepairInputQualifiers(state, method);
            }
        }
    }

    /**
     * Checks each qualifier on one element against its declaration in this namespace. The
     * declaration must exist, the types must match and array-ness must match; an array size other
     * than -1 must equal the value count. Then the element's flavors are overwritten with the
     * declared ones. Scope is checked for class elements, and TOINSTANCE is required for instance
     * elements. Finally, values are validated and boolean values canonicalized.
     */
    private void checkRepairInputQualifiers(CheckState state, CIMNamedElementWQ objWQ) throws CIMException {
        for (Iterator<CIMQualifier> iter = objWQ.iterateQualifiers(); iter.hasNext();) {
            CIMQualifier qual = iter.next();
            ElementName qualName = qual.getElementName();
            CIMQualifierDeclaration decl = getQualifier(qualName);

            if (decl == null) {
                throw state.newExceptionWithState(objWQ, false, 1120, "Unknown qualifier {0}", qualName);
            }

            // The qualifier name is aligned to the declaration's stored name.
            qual.adjustName(decl.getElementName());
            CIMType declType = decl.getType();
            CIMType qualType = qual.getType();

            if (!declType.equals(qualType)) {
                throw state.newExceptionWithState(objWQ, false, 1121, "Invalid qualifier {0} (type: {1}, required type: {2})", qualName, qualType, declType);
            }

            String qualValue = qual.getValue();
            CIMValueArray qualValueArray = qual.getValueArray();

            Boolean isArrayQual = decl.isArrayQualifier();
            // A declaration without an array flag counts as non-array.
            boolean isArray = isArrayQual == null ? false : isArrayQual.booleanValue();

            if (isArray) {
                if (qualValue != null) {
                    throw state.newExceptionWithState(objWQ, false, 1122, "Array qualifier {0} must not contain a VALUE subelement", qualName);
                }

                int arraySize = decl.getArraySize();

                if (arraySize != -1 && qualValueArray != null && (arraySize != qualValueArray.size())) {
                    throw state.newExceptionWithState(objWQ, false, 1124, "Array qualifier {0} with array size {1} must not contain a VALUE.ARRAY subelement with size {2}", qualName, new Integer(arraySize), new Integer(qualValueArray.size()));
                }
            } else if (qualValueArray != null) {
                throw state.newExceptionWithState(objWQ, false, 1123, "Non-array qualifier {0} must not contain a VALUE.ARRAY subelement", qualName);
            }

            // Flavors always come from the declaration, and flavors given in the input are
            // overwritten. The TOINSTANCE test below therefore uses the declared flavor.
            qual.setOverridable(decl.isOverridable());
            qual.setToSubclass(decl.isToSubclass());
            qual.setToInstance(decl.isToInstance());
            qual.setTranslatable(decl.isTranslatable());

            if (state.isClass) {
                boolean scopeOk;

                if (objWQ instanceof CIMProperty) {
                    scopeOk = decl.isScopeProperty();
                } else if (objWQ instanceof CIMPropertyArray) {
                    // A property array may take property-scoped qualifiers, except a true Key
                    // qualifier, so an array property cannot be a key.
                    scopeOk = decl.isScopeProperty() && !(qualName.equals(SLDElementNames.Q_Key) && CIM_Util.isTrue(qualValue));
                } else if (objWQ instanceof CIMPropertyReference) {
                    scopeOk = decl.isScopeReference();
                } else if (objWQ instanceof CIMBaseParameter) {
                    scopeOk = decl.isScopeParameter();
                } else if (objWQ instanceof CIMMethod) {
                    scopeOk = decl.isScopeMethod();
                } else {
                    // Elements that match none of the listed kinds, such as the class itself, pass
                    // the scope check.
                    scopeOk = true;
                }

                if (!scopeOk) {
                    throw state.newExceptionWithState(objWQ, false, 1125, "Scope mismatch: Qualifier {0} is not allowed", qualName);
                }
            } else if (!qual.isToInstance()) {
                throw state.newExceptionWithState(objWQ, false, 1126, "Qualifier {0} found in instance although TOINSTANCE flavor is false", qualName);
            }

            if (qualValue != null) {
                if (!CIM_Util.isValidValueForType(qualValue, qualType)) {
                    throw state.newExceptionWithState(objWQ, false, 1127, "Invalid qualifier {0} (type: {1}, value: {2})", qualName, qualType, qualValue);
                }

                // Boolean qualifier values are stored as "true" or "false" according to
                // CIM_Util.isTrue.
                if (CIMType.BOOLEAN.equals(qualType)) {
                    qual.setValue(CIM_Util.isTrue(qualValue) ? "true" : "false");
                }
            }

            if (qualValueArray != null) {
                String invalidValue = CIM_Util.findInvalidValueForType(qualValueArray, qualType);

                if (invalidValue != null) {
                    throw state.newExceptionWithState(objWQ, false, 1127, "Invalid qualifier {0} (type: {1}, value: {2})", qualName, qualType, invalidValue);
                }

                if (CIMType.BOOLEAN.equals(qualType)) {
                    canonicalizeBooleanValueArray(qualValueArray);
                }
            }
        }
    }

    /**
     * Rewrites each entry as "true" or "false" from CIM_Util.isTrue. Every entry for which isTrue
     * is false becomes "false".
     */
    private void canonicalizeBooleanValueArray(CIMValueArray valArray) {
        for (int v = 0; v < valArray.size(); v++) {
            String nextValue = valArray.getValue(v);
            valArray.setValue(v, CIM_Util.isTrue(nextValue) ? "true" : "false");
        }
    }

    /**
     * Creates an instance in three steps: the permission check, then buildInstance as a create
     * with inherited values, then the container records it with the given creation time and user.
     * A failure before the last step leaves the container untouched.
     */
    final void createInstanceImpl(CIMReference newInstanceRef, CIMInstance newInstance, CIMClass cls, ICIMUser user, String creationTime) throws CIMException {
        checkInstanceWriterPermission(cls);
        buildInstance(newInstance, newInstanceRef, cls, true, false, true);
        transactionContainer.createInstance(newInstanceRef, newInstance, creationTime, user);
    }

    /**
     * Deletes an instance together with every instance found referencing it. Returns the deleted
     * objects in deletion order, with referencing instances ahead of the instances they refer to
     * and the given instance last.
     */
    final CIMElementList<CIMObjectWithReference> deleteInstanceWithReferencesImpl(CIMReference instanceName, CIMClass cls, ICIMUser user) throws CIMException {
        CIMElementList<CIMObjectWithReference> resultList = new CIMElementList<CIMObjectWithReference>();
        deleteInstanceWithReferencesInnerImpl(instanceName, null, cls, resultList, user, new HashSet<CIMReference>());

        return resultList;
    }

    /**
     * Recursive worker. It collects the instances referencing instRef, locks them all, and deletes
     * each one first through a recursive call, walking the dependency-sorted list from its end.
     * doneSet holds the references already deleted in this operation, so an instance reached along
     * several paths is deleted only once.
     */
    private void deleteInstanceWithReferencesInnerImpl(CIMReference instRef, CIMObjectWithReference inst2Delete, CIMClass cls,
    		CIMElementList<CIMObjectWithReference> listOfDeletions, ICIMUser user, Set<CIMReference> doneSet) throws CIMException {
        logger.fine("Entering deleteInstanceWithReferencesInnerImpl() for {0}", new Object[] { instRef });
        CIMElementList<CIMObjectWithReference> references = AssociationTraversal.collectReferences(instRef, null, null, null, null,
                true, true, null, context);

        int refSize = references.size();
        logger.fine("{0} references found", new Object[] { new Integer(refSize) });

        CIMElementList<CIMReference> referenceNames = new CIMElementList<CIMReference>(refSize);
        for (int r = 0; r < refSize; r++) {
            CIMObjectWithReference objWRef = references.get(r);
            referenceNames.add(objWRef.getReference());
        }

        // All referencing instances are locked in one call before any of them is deleted.
        transactionContext.getLocking().lockInstances(referenceNames, "One or more instances currently locked: {0}", instRef);

        //make sure referencing instances are deleted first
        references = WBEMListUtil.sortInstancesByDependencies(references);

        // The sorted list is walked from its last entry to its first; entries already in doneSet
        // are skipped.
        for (int r = references.size() - 1; r >= 0; --r) {
            CIMObjectWithReference nextObjWRef = references.get(r);
            CIMReference nextRef = nextObjWRef.getReference();

            if (!doneSet.contains(nextRef)) {
            	deleteInstanceWithReferencesInnerImpl(nextRef, nextObjWRef, getClass(nextRef.getClassName()), listOfDeletions, user, doneSet);
            }
        }

        // An instance can be reached again through one of its own referencing instances and
        // deleted there. In that case it is not deleted a second time.
        if (doneSet.contains(instRef)) {
            // deleted as a referencing instance
            return;
        }

        checkInstanceWriterPermission(cls);

        // inst2Delete is null only in the top-level call, where the complete instance is read.
        // Recursive calls already have the object from the traversal and use its writable form.
        if (inst2Delete == null) {
            inst2Delete = new CIMObjectWithReference(instRef, getInstanceComplete(instRef, cls));
        } else {
            inst2Delete = (CIMObjectWithReference) inst2Delete.getWritable();
        }

        // The object is added to the result after the container has recorded the deletion, and it
        // is marked done only after that.
        transactionContainer.deleteInstance(instRef, (CIMInstance)inst2Delete.getObject());
        listOfDeletions.add(inst2Delete);

        doneSet.add(instRef);
        logger.fine("Leaving deleteInstanceWithReferencesImpl() for {0}", new Object[] { instRef });
    }

    /**
     * Inherits properties from the super class into the checked object.
     *
     * @param state
     *            the check state. In here resides the actual class or instance to be adjusted
     * @param propagateSuperClassChanges
     *            if true, changes in superClass will be propagated
     *            to subclass
     * @param inheritValues
     *            indicator for inherit values from source into target
     */
    private void inheritProperties(CheckState state, boolean propagateSuperClassChanges, boolean inheritValues) throws CIMException {
        final CIMObject newObject = state.checkedObject;
        final CIMClass superClass = state.superClass;
        CIMReference newInstanceName = state.checkedInstanceRef;

        // For a class, its own properties are cleaned up first. With propagation on, a property
        // flagged as propagated is removed, and so is one originating in another class that the
        // superclass no longer has; inherited ones are rebuilt below. The remaining properties are
        // marked as defined here, and those unknown to the superclass also lose the propagated
        // flags on their qualifiers. Example: a subclass still holds inherited property P after P
        // was deleted from the superclass; P originates elsewhere and the superclass lacks it, so
        // P is dropped.
        if (state.isClass) {
            for (Iterator<CIMBaseProperty> iter = newObject.iterateProperties(null); iter.hasNext();) {
                final CIMBaseProperty subProp = iter.next();

                if (propagateSuperClassChanges) {
                    boolean remove = subProp.isPropagated();

                    if (!remove && !newObject.getElementName().equals(subProp.getClassOrigin())) {
                        remove = (superClass.getBaseProperty(subProp.getElementName()) == null);
                    }

                    if (remove) {
                        iter.remove();
                        continue;
                    }
                }

                subProp.setPropagated(false);
                subProp.setClassOrigin(newObject.getElementName());

                if (superClass.getBaseProperty(subProp.getElementName()) == null) {
                    resetQualifierPropagated(subProp);
                }
            }
        } else {
            // For an instance, state.superClass is its own class. Each instance property must
            // exist in that class and must not be static there.
            for (Iterator<CIMBaseProperty> iter = newObject.iterateProperties(null); iter.hasNext();) {
                final CIMBaseProperty instProp = iter.next();
                final ElementName propName = instProp.getElementName();
                final CIMBaseProperty clsProp = superClass.getBaseProperty(propName);

                //make sure newInstance does not contain any additional or *static* properties
                if (clsProp == null) {
                    throw OMError.newException(this, 1, 1092, "Can not create instance defining additional {0} {1}: {2}", instProp.getKind(), instProp.getElementName(), newInstanceName);
                }

                if (CIM_Util.isQualifierTrue(SLDElementNames.Q_Static, clsProp)) {
                    throw OMError.newException(getDomainContext(), getTargetNamespace(), 1, SAPDetailErrorCodes.ERR_STATIC_PROPERTY_IN_INSTANCE, null,
                            "Can not create instance containing static {0} {1}: {2}", new Object[] { instProp.getKind(), instProp.getElementName(), newInstanceName });
                }
            }
        }

        // This second pass goes over the superclass, or class, properties. Missing ones are added
        // as copies, and present ones are checked as overrides.
        for (Iterator<CIMBaseProperty> iter = superClass.iterateProperties(null); iter.hasNext();) {
            CIMBaseProperty superProp = iter.next();
            ElementName propName = superProp.getElementName();
            CIMBaseProperty subProp = newObject.getBaseProperty(propName);

            if (subProp == null) {
                // Static class properties are never copied into instances.
                if (!state.isClass && CIM_Util.isQualifierTrue(SLDElementNames.Q_Static, superProp)) {
                    continue;
                }

                // A copied property keeps its value only when inheritValues is set. A copied
                // reference keeps its value only for a class with inheritValues, so instances
                // never receive a reference value from the class.
                subProp = (CIMBaseProperty) superProp.clone(false);

                switch (subProp.getKind().getID()) {
                    case CIMBaseProperty.Kind.ID_PROPERTY:
                        if (!inheritValues) {
                            ((CIMProperty) subProp).setValue(null);
                        }

                        break;
                    case CIMBaseProperty.Kind.ID_ARRAY:
                        if (!inheritValues) {
                            ((CIMPropertyArray) subProp).setValueArray(null);
                        }

                        break;
                    case CIMBaseProperty.Kind.ID_REFERENCE:
                        if (!(state.isClass && inheritValues)) {
                            ((CIMPropertyReference) subProp).setReference(null);
                        }

                        break;
                    default:
                        throw new CIMIllegalArgumentException("Unknown property kind: {0}", new Object[] { subProp.getKind() });
                }

                newObject.setBaseProperty(subProp);

                // Only in classes is a copied property marked propagated and given the
                // superclass's qualifiers.
                if (state.isClass) {
                    subProp.setPropagated(true);
                    inheritQualifiers(state, subProp, superProp, propagateSuperClassChanges);
                }
            } else {
                // An override must keep the kind of the inherited property; for example, a plain
                // property cannot replace a reference.
                if (!subProp.getKind().equals(superProp.getKind())) {
                    throw OMError.newException(this, 1, 1093, "Can not override {0} {1}.{2} with a {3}", superProp.getKind(), superClass.getElementName(), propName, subProp.getKind());
                }

                // The class origin and the spelling of the name always follow the superclass.
                subProp.setClassOrigin(superProp.getClassOrigin());
                subProp.adjustName(superProp.getElementName());

                if (state.isClass) {
                    inheritQualifiers(state, subProp, superProp, propagateSuperClassChanges);
                }

                // For classes the flag is computed from the override's qualifiers and value.
                // Instances copy the class property's flag.
                subProp.setPropagated(state.isClass ? isPropagatedProperty(subProp, superProp) : superProp.isPropagated());

                switch (subProp.getKind().getID()) {
                    case CIMBaseProperty.Kind.ID_PROPERTY:
                        overrideProperty(state, (CIMProperty) subProp, (CIMProperty) superProp, propagateSuperClassChanges);
                        break;
                    case CIMBaseProperty.Kind.ID_ARRAY:
                        CIMPropertyArray subPropArray = (CIMPropertyArray) subProp;
                        overridePropertyArray(state, subPropArray, (CIMPropertyArray) superProp, propagateSuperClassChanges);

                        int arraySize = subPropArray.getArraySize();
                        CIMValueArray valueArray = subPropArray.getValueArray();

                        // This is checked after the array override, so the size may already have
                        // been reset to the superclass size. Example: a size of 3 with four values
                        // is rejected, and a size of -1 skips the check.
                        if (arraySize != -1 && valueArray != null && arraySize != valueArray.size()) {
                            throw OMError.newException(this, 1, 1094, "Property array {0}.{1} with array size {2} must not contain a VALUE.ARRAY subelement with size {3}", superClass.getElementName(), propName, new Integer(arraySize), new Integer(valueArray.size()));
                        }

                        break;
                    case CIMBaseProperty.Kind.ID_REFERENCE:
                        overridePropertyReference(state, (CIMPropertyReference) subProp, (CIMPropertyReference) superProp, propagateSuperClassChanges);
                        break;
                }
            }
        }
    }

    /**
     * Inherits methods the way properties are inherited, with one difference when propagating:
     * every method not originating in this class is removed, whether or not the superclass still
     * has it, and is re-added below from the superclass. Local methods unknown to the superclass
     * lose the propagated flags on their own qualifiers and on their parameters' qualifiers.
     */
    private void inheritMethods(CheckState state, boolean propagateSuperClassChanges) throws CIMException {
        CIMClass newClass = (CIMClass) state.checkedObject;
        CIMClass superClass = state.superClass;

        for (Iterator<CIMMethod> iter = newClass.iterateMethods(); iter.hasNext();) {
            final CIMMethod subMethod = iter.next();

            if (propagateSuperClassChanges && !newClass.getElementName().equals(subMethod.getClassOrigin())) {
                iter.remove();
            } else {
                subMethod.setPropagated(false);
                subMethod.setClassOrigin(newClass.getElementName());

                if (superClass.getMethod(subMethod.getElementName()) == null) {
                    resetQualifierPropagated(subMethod);

                    for (Iterator<CIMBaseParameter> params = subMethod.iterateParameters(null); params.hasNext();) {
                        final CIMBaseParameter parameter = params.next();
                        resetQualifierPropagated(parameter);
                    }
                }
            }
        }

        for (Iterator<CIMMethod> iter = superClass.iterateMethods(); iter.hasNext();) {
            CIMMethod superMethod = iter.next();
            ElementName methodName = superMethod.getElementName();
            CIMMethod subMethod = newClass.getMethod(methodName);

            // A missing method is copied from the superclass and marked propagated. An existing
            // one must keep the superclass signature before it takes over the origin and name
            // spelling.
            if (subMethod == null) {
                subMethod = (CIMMethod) superMethod.clone(false);
                newClass.setMethod(subMethod);
                subMethod.setPropagated(true);

                inheritMethodAndParameterQualifiers(state, subMethod, superMethod, propagateSuperClassChanges);
            } else {
                checkMethodSignature(subMethod, superMethod, newClass.getElementName());
                subMethod.setClassOrigin(superMethod.getClassOrigin());
                subMethod.adjustName(superMethod.getElementName());

                inheritMethodAndParameterQualifiers(state, subMethod, superMethod, propagateSuperClassChanges);
                // The flag is computed after the qualifiers are inherited, so it reflects the
                // final propagated state of the method's and its parameters' qualifiers.
                subMethod.setPropagated(isPropagatedMethod(subMethod));
            }
        }
    }

    /**
     * Applies inheritQualifiers to the method and then to each parameter matched by name. The sub
     * method is expected to have every superclass parameter; fresh copies have them, and
     * checkMethodSignature enforces it for overrides.
     */
    private void inheritMethodAndParameterQualifiers(CheckState state, CIMMethod subMethod, CIMMethod superMethod, boolean propagateSuperClassChanges) throws CIMException {
        inheritQualifiers(state, subMethod, superMethod, propagateSuperClassChanges);

        for (Iterator<CIMBaseParameter> params = superMethod.iterateParameters(null); params.hasNext();) {
            CIMBaseParameter superParam = params.next();
            ElementName name = superParam.getElementName();
            CIMBaseParameter subParam = subMethod.getBaseParameter(name);
            inheritQualifiers(state, subParam, superParam, propagateSuperClassChanges);
        }
    }

    /**
     * Inherits qualifiers from the super class into the checked,
     * i.e., sub, object.
     *
     * @param state
     *            the check state. In here resides the actual class or instance to be adjusted
     * @param propagateSuperclassChanges
     *            if true, changes in superClass will be propagated
     *            to subclass
     */
    private void inheritQualifiers(CheckState state, CIMNamedElementWQ subItem, CIMNamedElementWQ superItem, boolean propagateSuperclassChanges) throws CIMException {
        // Whole objects and parameters take no OVERRIDE qualifier. For them, overrideQualValue
        // starts as the marker "dummy", so an overridable qualifier may differ without any lookup
        // of OVERRIDE, and the missing-OVERRIDE block at the end is skipped.
        boolean overrideNotApplicable = subItem instanceof CIMObject || subItem instanceof CIMBaseParameter;

        if (state.isClass && propagateSuperclassChanges) {
            // Remove subclass qualifiers that have been inherited from deleted superclass qualifiers.
            removeDeletedPropagatedQualifiers(subItem, superItem);
        }

        // Qualifiers that only the sub item has are marked as its own before the superclass
        // qualifiers are compared.
        resetSubOnlyQualifierPropagated(subItem, superItem);

        String overrideQualValue = overrideNotApplicable ? "dummy" : null;

        for (Iterator<CIMQualifier> iter = superItem.iterateQualifiers(); iter.hasNext();) {
            CIMQualifier superQual = iter.next();
            ElementName qualName = superQual.getElementName();
            // A qualifier flows down only with the flavor that matches the target: TOSUBCLASS into
            // classes and TOINSTANCE into instances. OMUtil.ignoreToSubitem can exclude names from
            // this.
            boolean isToSubitem = state.isClass ? superQual.isToSubclass() : superQual.isToInstance();

            if (isToSubitem && !OMUtil.ignoreToSubitem(qualName)) {
                CIMQualifier subQual = subItem.getQualifier(qualName);

                // A qualifier absent in the sub item is copied and marked propagated. One present
                // with an identical definition is marked propagated and kept. Otherwise the
                // differing qualifier is an override, which must be allowed.
                if (subQual == null) {
                    subQual = (CIMQualifier) superQual.clone();
                    subQual.setPropagated(true);
                    subItem.setQualifier(subQual);
                } else {
                    boolean equalsDef = subQual.equalsDefinition(superQual);
                    boolean wasPropagated = subQual.isPropagated();
                    subQual.setPropagated(equalsDef);

                    if (equalsDef) {
                        continue;
                    }

                    // An override is allowed when the superclass qualifier is overridable and an
                    // OVERRIDE value is found on the sub item or, failing that, on the super item.
                    // The value found is kept for the remaining qualifiers of this element.
                    boolean overrideOk = superQual.isOverridable();
                    if (overrideOk && overrideQualValue == null) {
                        overrideQualValue = subItem.getQualifierValue(SLDElementNames.Q_Override);

                        if (overrideQualValue == null) {
                            overrideQualValue = superItem.getQualifierValue(SLDElementNames.Q_Override);
                        }

                        if (overrideQualValue == null) {
                            overrideOk = false;
                        }
                    }

                    if (overrideOk) {
                        boolean propagateQualifierChangeToSubItems = context.getDomainContext().getSettings().getValueBoolean(SettingsConstants.OM_PROPAGATE_QUALIFIER_CHANGE_TO_SUBITEMS);

                        // With the propagate-to-subitems setting on, an object or parameter whose
                        // differing qualifier had been propagated takes the new superclass value
                        // instead. In every other allowed case, QualifierChecker.checkOverriding
                        // validates the override and the sub value stays.
                        if ((!propagateQualifierChangeToSubItems) || !overrideNotApplicable || !wasPropagated) {
                            QualifierChecker.checkOverriding(state, subQual, subItem, superQual);
                            continue;
                        }
                    } else if (!propagateSuperclassChanges) {
                        if (superQual.isOverridable()) {
                            throw OMError.newException(this, 1, 1088, "Cannot override qualifier {0} in {1} when OVERRIDE qualifier is not set", qualName, OMUtil.getQualifiedName(state.checkedObject.getElementName(), subItem));
                        }

                        throw OMError.newException(this, 1, 1089, "Cannot change non-overridable qualifier {0} in {1}", qualName, OMUtil.getQualifiedName(state.checkedObject.getElementName(), subItem));
                    }

                    subQual = (CIMQualifier) superQual.clone();
                    subQual.setPropagated(true); //could have been reset above
                    subItem.setQualifier(subQual);
                }
            }
        }

        // For classes, an overriding property or method without any OVERRIDE qualifier may not add
        // local TOSUBCLASS qualifiers. Without propagation that is an error; with propagation an
        // OVERRIDE qualifier is added whose value is the element's name. overrideQualValue is null
        // here unless an OVERRIDE value was found or the element is an object or parameter.
        if (state.isClass && overrideQualValue == null && subItem.getQualifierValue(SLDElementNames.Q_Override) == null) {
            boolean addMissingOverride = false;

            for (Iterator<CIMQualifier> iter = subItem.iterateQualifiers(); iter.hasNext();) {
                CIMQualifier subQual = iter.next();

                if (subQual.isToSubclass() && !subQual.isPropagated()) {
                    if (propagateSuperclassChanges) {
                        addMissingOverride = true;
                    } else {
                        throw OMError.newException(this, 1, 1090, "Cannot add qualifier {0} in {1} when OVERRIDE qualifier is not set", subQual.getElementName(), OMUtil.getQualifiedName(state.checkedObject.getElementName(), subItem));
                    }
                }
            }

            if (addMissingOverride) {
                CIMQualifierDeclaration qualDecl = context.getQualifierReader().getQualifier(namespace, SLDElementNames.Q_Override);

                if (qualDecl == null) {
                    throw OMError.newException(this, 1, 1091, "Cannot dynamically add an OVERRIDE qualifier to {0}, the corresponding qualifier declaration is missing.", OMUtil.getQualifiedName(state.checkedObject.getElementName(), subItem));
                }

                CIMQualifier qual = qualDecl.newQualifier();
                qual.setValue(subItem.getElementName().toString()); //use value for all elements, it does not hurt...
                subItem.setQualifier(qual);
            }
        }
    }

    /**
     * An overriding property still counts as propagated when isPropagated holds and its value
     * equals the superclass value for its type. Arrays compare their value arrays, and references
     * only need isPropagated. Example: with OVERRIDE propagated, all qualifiers propagated and
     * value "5" equal to the superclass "5", the result is true; with value "6" it is false.
     */
    private boolean isPropagatedProperty(CIMBaseProperty prop, CIMBaseProperty superProp) {
        if (!isPropagated(prop)) {
            return false;
        }

        switch (prop.getKind().getID()) {
            case CIMBaseProperty.Kind.ID_PROPERTY:
                CIMProperty property = (CIMProperty) prop;
                CIMProperty superProperty = (CIMProperty) superProp;
                return CIM_Util.valuesAreEqual(property.getValue(), superProperty.getValue(), property.getType());
            case CIMBaseProperty.Kind.ID_ARRAY:
                CIMPropertyArray propArray = (CIMPropertyArray) prop;
                CIMPropertyArray superPropArray = (CIMPropertyArray) superProp;

                return CIM_Util.valueArraysAreEqual(propArray.getValueArray(), superPropArray.getValueArray(), propArray.getType());
        }

        return true;
    }

    /**
     * A method counts as propagated when isPropagated holds for it and every qualifier on each of
     * its parameters is propagated.
     */
    private boolean isPropagatedMethod(CIMMethod method) {
        if (!isPropagated(method)) {
            return false;
        }

        for (Iterator<CIMBaseParameter> params = method.iterateParameters(null); params.hasNext();) {
            CIMBaseParameter param = params.next();

            for (Iterator<CIMQualifier> quals = param.iterateQualifiers(); quals.hasNext();) {
                CIMQualifier qual = quals.next();

                if (!qual.isPropagated()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * An element without an OVERRIDE value counts as propagated. With a propagated OVERRIDE, it
     * counts as propagated only if all its qualifiers are propagated. A locally set OVERRIDE makes
     * it local.
     */
    private boolean isPropagated(CIMNamedElementWQ subElement) {
        CIMQualifier overrideQual = subElement.getQualifier(SLDElementNames.Q_Override);

        if (overrideQual == null || overrideQual.getValue() == null) {
            return true;
        }

        if (overrideQual.isPropagated()) {
            for (Iterator<CIMQualifier> iter = subElement.iterateQualifiers(); iter.hasNext();) {
                CIMQualifier subQual = iter.next();

                if (!subQual.isPropagated()) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Validates a modified or merged instance and writes it only if it really changed. With merge
     * set, missing class properties are added without values and the original is merged in
     * afterwards; without merge, missing properties get the class values. checkOnly stops after
     * validation and returns false. The result is true only when modifyInstance was called.
     */
    final boolean modifyMergeInstanceImpl(CIMReference instanceRef, CIMInstance modifiedInstance, boolean merge,
            CIMInstance originalInstance, CIMClass cls, boolean isModifyClass, boolean checkOnly, ICIMUser user, String modificationTime) throws CIMException {
        checkInstanceWriterPermission(cls);
        buildInstance(modifiedInstance, instanceRef, cls, false, isModifyClass, !merge);

        if (checkOnly) {
            return false;
        }

        if (merge) {
            mergeWithoutChangeQualifiers(modifiedInstance, originalInstance);
        }

        // Change qualifiers do not count, because isModified compares without them.
        if (isModified(modifiedInstance, originalInstance)) {
            logger.fine("Updating modified instance: {0}", new Object[] { instanceRef });

            transactionContainer.modifyInstance(instanceRef, modifiedInstance, originalInstance, modificationTime, TCChangeType.MODIFY, user);
            return true;
        }

        logger.fine("Ignoring unmodified instance: {0}", new Object[] { instanceRef });
        return false;
    }

    /**
     * A type change of an inherited property is only allowed while propagating superclass changes.
     * The value is then kept if it fits the new type; otherwise an instance is rejected and a
     * class takes the superclass value. Example: the superclass changes from string to uint16 and
     * the subclass value "abc" does not fit, so the class gets the superclass value and type
     * uint16.
     */
    private void overrideProperty(CheckState state, CIMProperty subProp, CIMProperty superProp, boolean propagateSuperClassChanges) throws CIMException {
        CIMType subType = subProp.getType();
        CIMType superType = superProp.getType();

        if (!subType.equals(superType)) {
            if (!propagateSuperClassChanges) {
                throw state.newExceptionWithState(subProp, true, 1095, "Can not change type of property {0}.{1} (type: {2}, inherited type: {3})", state.checkedObject.getElementName(), superProp.getElementName(), subType, superType);
            }

            String subValue = subProp.getValue();

            if (!CIM_Util.isValidValueForType(subValue, superType)) {
                if (!state.isClass) {
                    throw state.newExceptionWithState(subProp, true, 1096, "Invalid property {0} (type: {1}, value: {2})", subProp.getElementName(), superType, subValue);
                }

                subProp.setValue(superProp.getValue());
            }

            subProp.setType(superType);
        }
    }

    /**
     * Applies the same type rule as overrideProperty to whole value arrays. A fixed superclass
     * array size, meaning not -1, must also hold. A class may only differ while propagating, and
     * then it also takes a copy of the superclass values if it had values. An instance just takes
     * the superclass size, and inheritProperties then checks its value count against it.
     */
    private void overridePropertyArray(CheckState state, CIMPropertyArray subPropArray, CIMPropertyArray superPropArray, boolean propagateSuperClassChanges) throws CIMException {
        CIMType subType = subPropArray.getType();
        CIMType superType = superPropArray.getType();

        if (!subType.equals(superType)) {
            if (!propagateSuperClassChanges) {
                throw state.newExceptionWithState(subPropArray, true, 1095, "Can not change type of property array {0}.{1} (type: {2}, inherited type: {3})", state.checkedObject.getElementName(), superPropArray.getElementName(), subType, superType);
            }

            String invalidValue = CIM_Util.findInvalidValueForType(subPropArray.getValueArray(), superType);

            if (invalidValue != null) {
                if (!state.isClass) {
                    throw state.newExceptionWithState(subPropArray, true, 1096, "Invalid property array {0} (type: {1}, value: {2})", subPropArray.getElementName(), superType, invalidValue);
                }

                // clone() returns null for a null value array, so a superclass without values
                // leaves the subclass without values.
                subPropArray.setValueArray((CIMValueArray) clone(superPropArray.getValueArray()));
            }

            subPropArray.setType(superType);
        }

        int subArraySize = subPropArray.getArraySize();
        int superArraySize = superPropArray.getArraySize();

        if (superArraySize != -1 && subArraySize != superArraySize) {
            if (state.isClass && !propagateSuperClassChanges) {
                throw state.newExceptionWithState(subPropArray, true, 1097, "Can not change inherited array size of property array {0} from {1} to {2}", superPropArray.getElementName(), new Integer(superArraySize), new Integer(subArraySize));
            }

            subPropArray.setArraySize(superArraySize);

            if (state.isClass && subPropArray.getValueArray() != null) {
                subPropArray.setValueArray((CIMValueArray) clone(superPropArray.getValueArray()));
            }
        }
    }

    /**
     * A reference override may narrow to a class for which hasSuperclass(sub, super) holds; a
     * class then marks it as not propagated. Any other class is rejected for instances, rejected
     * for classes without propagation, and otherwise reset to the superclass's reference class.
     * Instances always end with the superclass's REFERENCECLASS.
     */
    private void overridePropertyReference(CheckState state, CIMPropertyReference subPropRef, CIMPropertyReference superPropRef, boolean propagateSuperClassChanges) throws CIMException {
        CIMReference subValRef = subPropRef.getReference();
        ElementName superRefClsName = superPropRef.getReference().getClassName();
        ElementName subRefClsName = subValRef.getClassName();

        if (!superRefClsName.equals(subRefClsName)) {
            if (hasSuperclass(subRefClsName, superRefClsName)) {
                if (state.isClass) {
                    subPropRef.setPropagated(false);
                }
            } else {
                if (!state.isClass) {
                    throw state.newExceptionWithState(subPropRef, true, 1099, "Reference {0} does not belong to a subclass of {1}: {2}", superPropRef.getElementName(), superRefClsName, subValRef);
                } else if (!propagateSuperClassChanges) {
                    throw state.newExceptionWithState(subPropRef, true, 1098, "Invalid redefinition of reference {0}: {1} is not a subclass of {2}", superPropRef.getElementName(), subValRef, superRefClsName);
                }

                subPropRef.setReferenceClass(superRefClsName);
                subPropRef.getReference().setClassName(superRefClsName);
            }
        }

        if (!state.isClass) {
            subPropRef.setReferenceClass(superRefClsName);
        }
    }

    /**
     * Overriding a method must keep its signature: the same return type (null meaning void), the
     * same parameter count, and every superclass parameter present under its name with the same
     * kind and the same type, reference class and array size as that kind has. Equal counts plus
     * the name lookup rule out renamed or extra parameters.
     */
    private void checkMethodSignature(CIMMethod subMethod, CIMMethod superMethod, ElementName subClassName) throws CIMException {
        CIMType superType = superMethod.getType();
        CIMType subType = subMethod.getType();

        if (!MiscUtil.equals(superType, subType)) {
            throw OMError.newException(this, 1, 1100, "Invalid signature change for method {0}.{1}: Can not change return type from {2} to {3}", subClassName, subMethod.getElementName(), superType == null ? "void" : superType.toString(), subType == null ? "void" : subType.toString());
        }

        if (superMethod.countParameters(null) != subMethod.countParameters(null)) {
            throw OMError.newException(this, 1, 1101, "Invalid signature change for method {0}.{1}: Can not change list of parameters", subClassName, subMethod.getElementName());
        }

        for (Iterator<CIMBaseParameter> iter = superMethod.iterateParameters(null); iter.hasNext();) {
            CIMBaseParameter superParam = iter.next();
            ElementName name = superParam.getElementName();
            CIMBaseParameter subParam = subMethod.getBaseParameter(name);

            if (subParam == null) {
                throw OMError.newException(this, 1, 1102, "Invalid signature change for method {0}.{1}: Can not remove {2} {3}", subClassName, subMethod.getElementName(), superParam.getKind(), name);
            }

            if (!superParam.getKind().equals(subParam.getKind())) {
                throw OMError.newException(this, 1, 1103, "Invalid signature change for method {0}.{1}: Can not change kind of parameter {2} from {3} to {4}", subClassName, subMethod.getElementName(), name, superParam.getKind(), subParam.getKind());
            }

            ElementName superRefClass, subRefClass;

            switch (superParam.getKind().getID()) {
                case CIMBaseParameter.Kind.ID_PARAMETER: {
                    CIMParameter superP = (CIMParameter) superParam;
                    CIMParameter subP = (CIMParameter) subParam;

                    if (!superP.getType().equals(subP.getType())) {
                        throw OMError.newException(this, 1, 1104, "Invalid signature change for method {0}.{1}: Can not change type of parameter {2} from {3} to {4}", subClassName, subMethod.getElementName(), name, superP.getType(), subP.getType());
                    }

                    break;
                }
                case CIMBaseParameter.Kind.ID_ARRAY: {
                    CIMParameterArray superPA = (CIMParameterArray) superParam;
                    CIMParameterArray subPA = (CIMParameterArray) subParam;

                    if (!superPA.getType().equals(subPA.getType())) {
                        throw OMError.newException(this, 1, 1104, "Invalid signature change for method {0}.{1}: Can not change type of parameter array {2} from {3} to {4}", subClassName, subMethod.getElementName(), name, superPA.getType(), subPA.getType());
                    }

                    if (superPA.getArraySize() != subPA.getArraySize()) {
                        throw OMError.newException(this, 1, 1105, "Invalid signature change for method {0}.{1}: Can not change array size of parameter array {2}", subClassName, subMethod.getElementName(), name);
                    }

                    break;
                }
                case CIMBaseParameter.Kind.ID_REFERENCE: {
                    CIMParameterReference superPR = (CIMParameterReference) superParam;
                    CIMParameterReference subPR = (CIMParameterReference) subParam;
                    superRefClass = superPR.getReferenceClass();
                    subRefClass = subPR.getReferenceClass();

                    if (!MiscUtil.equals(superRefClass, subRefClass)) {
                        throw OMError.newException(this, 1, 1104, "Invalid signature change for method {0}.{1}: Can not change type of parameter reference {2} from {3} to {4}", subClassName, subMethod.getElementName(), name, superRefClass, subRefClass);
                    }

                    break;
                }
                case CIMBaseParameter.Kind.ID_REFARRAY: {
                    CIMParameterReferenceArray superPRA = (CIMParameterReferenceArray) superParam;
                    CIMParameterReferenceArray subPRA = (CIMParameterReferenceArray) subParam;
                    superRefClass = superPRA.getReferenceClass();
                    subRefClass = subPRA.getReferenceClass();

                    if (!MiscUtil.equals(superRefClass, subRefClass)) {
                        throw OMError.newException(this, 1, 1104, "Invalid signature change for method {0}.{1}: Can not change type of parameter reference array {2} from {3} to {4}", subClassName, subMethod.getElementName(), name, superRefClass, subRefClass);
                    }

                    if (superPRA.getArraySize() != subPRA.getArraySize()) {
                        throw OMError.newException(this, 1, 1105, "Invalid signature change for method {0}.{1}: Can not change array size of parameter reference array {2}", subClassName, subMethod.getElementName(), name);
                    }

                    break;
                }
                default: {
                    throw new CIMIllegalArgumentException("Unknown parameter kind: {0}", new Object[] { superParam.getKind() });
                }
            }
        }
    }

    /**
     * Drops qualifiers that are flagged propagated but no longer exist on the super item, so
     * deletions in the superclass reach the subclass.
     */
    final void removeDeletedPropagatedQualifiers(CIMNamedElementWQ subItem, CIMNamedElementWQ superItem) {
        for (Iterator<CIMQualifier> iter = subItem.iterateQualifiers(); iter.hasNext();) {
            final CIMQualifier subQual = iter.next();

            if (subQual.isPropagated() && superItem.getQualifier(subQual.getElementName()) == null) {
                iter.remove();
            }
        }
    }

    /**
     * Used for root classes. The class, its properties, methods and parameters become fully local,
     * with this class as origin and no propagated flag left on anything, including qualifiers.
     */
    private void resetClassOriginPropagated(CIMClass cls) {
        resetQualifierPropagated(cls);
        ElementName classname = cls.getElementName();

        for (Iterator<CIMBaseProperty> iter = cls.iterateProperties(null); iter.hasNext();) {
            CIMBaseProperty prop = iter.next();
            prop.setClassOrigin(classname);
            prop.setPropagated(false);
            resetQualifierPropagated(prop);
        }

        for (Iterator<CIMMethod> iter = cls.iterateMethods(); iter.hasNext();) {
            CIMMethod method = iter.next();
            method.setClassOrigin(classname);
            method.setPropagated(false);
            resetQualifierPropagated(method);

            for (Iterator<CIMBaseParameter> pIter = method.iterateParameters(null); pIter.hasNext();) {
                CIMBaseParameter param = pIter.next();
                resetQualifierPropagated(param);
            }
        }
    }

    private void resetQualifierPropagated(CIMNamedElementWQ obj) {
        for (Iterator<CIMQualifier> iter = obj.iterateQualifiers(); iter.hasNext();) {
            CIMQualifier qualifier = iter.next();
            qualifier.setPropagated(false);
        }
    }

    /**
     * Clears the propagated flag only on qualifiers the super item lacks. Shared qualifiers keep
     * their flag for inheritQualifiers to decide.
     */
    private void resetSubOnlyQualifierPropagated(CIMNamedElementWQ obj, CIMNamedElementWQ superObj) {
        for (Iterator<CIMQualifier> iter = obj.iterateQualifiers(); iter.hasNext();) {
            CIMQualifier qualifier = iter.next();

            if (superObj.getQualifier(qualifier.getElementName()) == null) {
                qualifier.setPropagated(false);
            }
        }
    }

    /**
     * Null-tolerant clone, used for value arrays that may be absent.
     */
    private Object clone(CIMElement element) {
        return element == null ? null : element.clone();
    }

    /**
     * Trims leading and trailing whitespace in the class's qualifiers, property values and
     * references, and in method and parameter qualifiers.
     */
    private void trimValuesInClass(CIMClass cls) {
        trimValuesInObject(cls);

        for (Iterator<CIMMethod> iter = cls.iterateMethods(); iter.hasNext();) {
            CIMMethod method = iter.next();
            trimValuesInQualifiers(method);

            for (Iterator<CIMBaseParameter> pIter = method.iterateParameters(null); pIter.hasNext();) {
                CIMBaseParameter baseParam = pIter.next();
                trimValuesInQualifiers(baseParam);
            }
        }
    }

    final void trimValuesInInstance(CIMInstance instance) {
        trimValuesInObject(instance);
    }

    /**
     * Any kind other than a plain property or a property array is treated as a reference.
     */
    private void trimValuesInObject(CIMObject obj) {
        trimValuesInQualifiers(obj);

        for (Iterator<CIMBaseProperty> iter = obj.iterateProperties(null); iter.hasNext();) {
            CIMBaseProperty baseProp = iter.next();
            trimValuesInQualifiers(baseProp);

            switch (baseProp.getKind().getID()) {
                case CIMBaseProperty.Kind.ID_PROPERTY:
                    CIMProperty property = (CIMProperty) baseProp;
                    String value = property.getValue();

                    if (value != null) {
                        // String.trim() returns the same object when there is nothing to trim, so
                        // the identity test writes back only changed values. Example: " abc "
                        // becomes "abc" and is set, while "abc" is left alone.
                        String trimmed = value.trim();
                        if (trimmed != value) {
                            property.setValue(trimmed);
                        }
                    }

                    break;
                case CIMBaseProperty.Kind.ID_ARRAY:
                    CIMPropertyArray propArray = (CIMPropertyArray) baseProp;
                    trimValuesInValueArray(propArray.getValueArray());
                    break;
                default:
                    CIMPropertyReference propRef = (CIMPropertyReference) baseProp;
                    CIMReference ref = propRef.getReference();

                    if (ref != null) {
                        CIMReference trimmedRef = trimValuesInReference(ref);

                        if (trimmedRef != ref) {
                            propRef.setReference(trimmedRef);
                        }
                    }
            }
        }
    }

    private void trimValuesInQualifiers(CIMNamedElementWQ obj) {
        for (Iterator<CIMQualifier> iter = obj.iterateQualifiers(); iter.hasNext();) {
            CIMQualifier qualifier = iter.next();
            trimValuesInBaseQualifier(qualifier);
        }
    }

    /**
     * A qualifier with a scalar value is trimmed as a string. Otherwise its value array, if any,
     * is trimmed entry by entry.
     */
    final void trimValuesInBaseQualifier(CIMBaseQualifier baseQual) {
        String value = baseQual.getValue();

        if (value != null) {
            String trimmed = value.trim();
            if (trimmed != value) {
                baseQual.setValue(trimmed);
            }
        } else {
            trimValuesInValueArray(baseQual.getValueArray());
        }
    }

    final void trimValuesInValueArray(CIMValueArray valueArray) {
        if (valueArray != null) {
            for (int i = 0; i < valueArray.size(); i++) {
                String value = valueArray.getValue(i);

                if (value != null) {
                    String trimmed = value.trim();
                    if (trimmed != value) {
                        valueArray.setValue(i, trimmed);
                    }
                }
            }
        }
    }

    /**
     * Trims key values, recursing into keys that hold references. Returns the given reference when
     * nothing changed; otherwise it returns the getWritable() form with the trimmed keys set, so
     * callers detect a change by identity. Only changed keys are replaced.
     */
    final CIMReference trimValuesInReference(CIMReference ref) {
        List<CIMReference.CIMKey> trimmedKeys = null;

        for (Iterator<CIMReference.CIMKey> keyIter = ref.iterateKeys(); keyIter.hasNext();) {
            CIMReference.CIMKey key = keyIter.next();
            CIMReference.CIMKey trimmedKey = null;
            String value = key.getValue();

            if (value != null) {
                String trimmed = value.trim();
                if (trimmed != value) {
                    trimmedKey = new CIMReference.CIMKey(key.getElementName(), key.getKeyType(), trimmed);
                }
            } else {
                CIMReference keyRef = key.getReference();
                CIMReference trimmedKeyRef = trimValuesInReference(keyRef);
                if (keyRef != trimmedKeyRef) {
                    trimmedKey = new CIMReference.CIMKey(key.getElementName(), trimmedKeyRef);
                }
            }

            if (trimmedKey != null) {
                if (trimmedKeys == null) {
                    trimmedKeys = new ArrayList<CIMReference.CIMKey>();
                }

                trimmedKeys.add(trimmedKey);
            }
        }

        if (trimmedKeys != null) {
            ref = (CIMReference) ref.getWritable();

            for (CIMReference.CIMKey key : trimmedKeys) {
                ref.setKey(key);
            }
        }

        return ref;
    }

    /**
     * Pairs a change-qualifier name with its value. A null value means the qualifier is treated as
     * absent.
     */
    private static final class NameValuePair {
        final ElementName name;
        final String value;

        NameValuePair(ElementName name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
