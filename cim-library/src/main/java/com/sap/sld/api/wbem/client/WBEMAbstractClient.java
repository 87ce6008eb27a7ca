/*
 * Base class for WBEM clients in which every public CIM operation is final and follows one
 * pattern. It picks a namespace, runs guard checks, delegates to an abstract *Impl method, and
 * passes returned objects or lists through normalizeReferences or normalizeList. Class, qualifier
 * and enumeration operations use the client's target namespace. Operations addressed by a
 * reference first run checkHost and then take the namespace from determineTargetNamespace on that
 * reference. Boolean arguments let several public variants share one Impl, for example the delete
 * flags, copy versus rename, and merge versus modify. Namespaces themselves are managed as
 * CIM_Namespace instances in the default namespace.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Constants;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Date;

/**
 * Partially implemented {@link WBEMClient}. Concrete client implementations
 * provide the abstract <i>*Impl()</i> methods.
 * <p>
 * For all CIM operations, the reference normalization (
 * {@link WBEMClient#setReferenceNormalization(ReferenceNormalization)}) is
 * applied (with the default being
 * {@link ReferenceNormalization#FULLY_QUALIFIED}), i.e. returned object paths
 * and object references are normalized.
 */
public abstract class WBEMAbstractClient extends WBEMClient {

	/**
	 * Whether instances of {@link SLDElementNames#C_CIM_Namespace} may be
	 * created or deleted directly.
	 */
	private final boolean allowNamespaceInstanceManipulation;

	/**
	 * Constructs an uninitialized WBEM client object, with instance manipulation
	 * restrictions for namespaces.
	 */
	protected WBEMAbstractClient() {
		// Passing false means a default-constructed client refuses namespace instances in
		// createInstance, createOrModifyInstance and every instance-delete variant.
		// createNamespace and deleteNamespace still work because they call the Impl methods
		// directly.
		this(false);
	}

	/**
	 * Constructs an uninitialized WBEM client object.
	 * 
	 * @param allowNamespaceInstanceManipulation
	 *            If <tt>false</tt>, the
	 *            {@link #createInstance(CIMInstance)} and
	 *            {@link #deleteInstance(CIMReference)} operations will not
	 *            allow manipulation of {@link SLDElementNames#C_CIM_Namespace}
	 *            instances (which would have side-effects for the created or
	 *            deleted namespaces in the server).<br>
	 *            If <tt>true</tt>, manipulation of namespace instances is
	 *            allowed.
	 */
	protected WBEMAbstractClient(boolean allowNamespaceInstanceManipulation) {
		// The flag never changes after construction; checkNamespaceCreation and
		// checkNamespaceDeletion read it on each call.
		this.allowNamespaceInstanceManipulation = allowNamespaceInstanceManipulation;
		// Sets the mode that later normalizeReferences and normalizeList calls apply to results; a
		// later setReferenceNormalization call replaces it.
		setReferenceNormalization(ReferenceNormalization.FULLY_QUALIFIED);
	}

	@Override
	protected CIMNamespace getDefaultNamespace() {
		// Namespace management and enumerateNamespaces address CIM_Namespace instances here, not
		// in the target namespace; the method is not final, so subclasses may return another
		// namespace.
		return CIM_Constants.DEFAULT_NAMESPACE;
	}

	@Override
	public final CIMClass getClass(ElementName className, boolean localOnly,
			boolean includeQualifiers, boolean includeClassOrigin,
			ElementName[] propertyNames) throws CIMException {

		// A class operation carries no reference, so there is no host check and the namespace is
		// always the client's target namespace.
		CIMClass cls = getClassImpl(getTargetNamespace(), className, localOnly,
				includeQualifiers, includeClassOrigin, propertyNames);

		// The cast relies on normalizeReferences returning an object of the type it was given.
		// Single-object results in this class always pass false as the third argument.
		cls = (CIMClass) normalizeReferences(getTargetNamespace(), cls, false);

		return cls;
	}

	/**
	 * Get a class using the target namespace.
	 */
	protected abstract CIMClass getClassImpl(CIMNamespace ns,
			ElementName className, boolean localOnly, boolean includeQualifiers,
			boolean includeClassOrigin, ElementName[] propertyNames)
			throws CIMException;

	@Override
	public final CIMInstance getInstance(CIMReference instanceName,
			boolean localOnly, boolean includeQualifiers,
			boolean includeClassOrigin, ElementName[] propertyNames)
			throws CIMException {

		// The host check runs before the namespace is determined, so a reference naming another
		// server fails before any Impl call.
		checkHost(instanceName);
		// Instance-addressed operations derive the namespace from the given reference rather than
		// always using the target namespace.
		CIMNamespace ns = determineTargetNamespace(instanceName);

		CIMInstance instance = getInstanceImpl(ns, instanceName, localOnly,
				includeQualifiers, includeClassOrigin, propertyNames);

		// Normalization uses ns, the same namespace the instance was read from.
		instance = (CIMInstance) normalizeReferences(ns, instance, false);

		return instance;
	}

	/**
	 * Get an instance using the target namespace.
	 */
	protected abstract CIMInstance getInstanceImpl(CIMNamespace ns,
			CIMReference instanceName, boolean localOnly,
			boolean includeQualifiers, boolean includeClassOrigin,
			ElementName[] propertyNames) throws CIMException;

	@Override
	public final void deleteClass(ElementName className) throws CIMException {
		// Both flags are false, so this is a plain delete and any list the Impl returns is
		// dropped.
		deleteClassImpl(getTargetNamespace(), className, false, false);
	}

	@Override
	public final CIMElementList<CIMReference> deleteClassWithReferences(
			ElementName className) throws CIMException {

		// withReferences is true and withDependents is false; deleteClassWithDependents differs
		// only by passing true for both.
		CIMElementList<CIMReference> list = deleteClassImpl(getTargetNamespace(),
				className, true, false);

		// Lists from deletes and from reference-rooted queries pass true as the third argument,
		// while plain enumerations pass false.
		return normalizeList(getTargetNamespace(), list, true);
	}

	@Override
	public final CIMElementList<CIMReference> deleteClassWithDependents(
			ElementName className) throws CIMException {

		CIMElementList<CIMReference> list = deleteClassImpl(getTargetNamespace(),
				className, true, true);

		return normalizeList(getTargetNamespace(), list, true);
	}

	/**
	 * Delete a class using the target namespace.
	 */
	protected abstract CIMElementList<CIMReference> deleteClassImpl(
			CIMNamespace ns, ElementName className, boolean withReferences,
			boolean withDependents) throws CIMException;

	@Override
	public final void deleteInstance(CIMReference instanceName)
			throws CIMException {

		// The namespace guard runs before the host check, so a CIM_Namespace reference is refused
		// with code 7 even if it also names a foreign host.
		checkNamespaceDeletion(instanceName);
		checkHost(instanceName);

		// withReferences is false and failIfNotFound is true. deleteInstanceIfFound flips only the
		// last flag, and the WithReferences variants flip the first.
		deleteInstanceImpl(determineTargetNamespace(instanceName), instanceName, false,
				true);
	}

	/**
	 * Delete an instance using the target namespace.
	 */
	protected abstract CIMElementList<CIMReference> deleteInstanceImpl(
			CIMNamespace ns, CIMReference instanceName, boolean withReferences,
			boolean failIfNotFound) throws CIMException;

	@Override
	public final void createClass(CIMClass newClass) throws CIMException {
		// No result is returned, so nothing is normalized.
		createClassImpl(getTargetNamespace(), newClass);
	}

	/**
	 * Create a class using the target namespace.
	 */
	protected abstract void createClassImpl(CIMNamespace ns, CIMClass newClass)
			throws CIMException;

	@Override
	public final CIMReference createInstance(CIMInstance newInstance)
			throws CIMException {
		// This guard runs before any server call; a CIM_Namespace instance is refused with code 7
		// unless the constructor received true.
		checkNamespaceCreation(newInstance);

		CIMReference result = createInstanceImpl(getTargetNamespace(), newInstance);

		// The reference returned by the Impl for the new instance is normalized against the
		// namespace it was created in.
		return (CIMReference) normalizeReferences(getTargetNamespace(), result, false);
	}

	/**
	 * Create an instance using the target namespace.
	 */
	protected abstract CIMReference createInstanceImpl(CIMNamespace ns,
			CIMInstance newInstance) throws CIMException;

	@Override
	public final void modifyClass(CIMClass modifiedClass) throws CIMException {
		// voidResult is true for the public void form; the Impl's boolean is ignored here.
		modifyClassImpl(getTargetNamespace(), modifiedClass, true);
	}

	@Override
	protected final boolean modifyClassBoolean(CIMClass modifiedClass)
			throws CIMException {
		// The protected boolean form passes voidResult false and returns whatever boolean the Impl
		// produces.
		return modifyClassImpl(getTargetNamespace(), modifiedClass, false);
	}

	/**
	 * Modify a class using the target namespace.
	 */
	protected abstract boolean modifyClassImpl(CIMNamespace ns,
			CIMClass modifiedClass, boolean voidResult) throws CIMException;

	@Override
	public final void modifyInstance(CIMReference instanceName,
			CIMInstance modifiedInstance, boolean includeQualifiers,
			ElementName[] propertyNames) throws CIMException {

		// merge is false; mergeInstance and mergeInstanceBoolean take the same path with true.
		modifyMergeInstanceOuterImpl(false, instanceName, modifiedInstance,
				includeQualifiers, propertyNames, true);
	}

	@Override
	protected final boolean modifyInstanceBoolean(CIMReference instanceName,
			CIMInstance modifiedInstance, boolean includeQualifiers,
			ElementName[] propertyNames) throws CIMException {

		return modifyMergeInstanceOuterImpl(false, instanceName, modifiedInstance,
				includeQualifiers, propertyNames, false);
	}

	/**
	 * Implement modifyInstance and mergeInstance by determining the target
	 * namespace and delegating to
	 * {@link #modifyMergeInstanceImpl(boolean, CIMNamespace, CIMReference, CIMInstance, boolean, ElementName[], boolean)}
	 * .
	 */
	final boolean modifyMergeInstanceOuterImpl(boolean merge,
			CIMReference instanceName, CIMInstance modifiedInstance,
			boolean includeQualifiers, ElementName[] propertyNames,
			boolean voidResult) throws CIMException {

		// The modify and merge variants, in both void and boolean forms, all funnel through here,
		// so each gets the same host check and namespace derivation.
		checkHost(instanceName);
		return modifyMergeInstanceImpl(merge, determineTargetNamespace(instanceName),
				instanceName, modifiedInstance, includeQualifiers, propertyNames,
				voidResult);
	}

	/**
	 * Modify or merge an instance using the target namespace.
	 */
	protected abstract boolean modifyMergeInstanceImpl(boolean merge,
			CIMNamespace ns, CIMReference instanceName, CIMInstance modifiedInstance,
			boolean includeQualifiers, ElementName[] propertyNames,
			boolean voidResult) throws CIMException;

	@Override
	public final CIMElementList<CIMClass> enumerateClasses(ElementName className,
			boolean deepInheritance, boolean localOnly, boolean includeQualifiers,
			boolean includeClassOrigin) throws CIMException {

		// Enumeration takes no reference, so the target namespace is used without a host check.
		CIMElementList<CIMClass> list = enumerateClassesImpl(getTargetNamespace(),
				className, deepInheritance, localOnly, includeQualifiers,
				includeClassOrigin);

		// Plain enumeration results pass false, unlike the reference-rooted queries further down.
		return normalizeList(getTargetNamespace(), list, false);
	}

	/**
	 * Enumerate classes using the target namespace.
	 */
	protected abstract CIMElementList<CIMClass> enumerateClassesImpl(
			CIMNamespace ns, ElementName className, boolean deepInheritance,
			boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin)
			throws CIMException;

	@Override
	public final CIMElementList<ElementName> enumerateClassNames(
			ElementName className, boolean deepInheritance) throws CIMException {

		// The result is only element names, so it is returned without normalization.
		return enumerateClassNamesImpl(getTargetNamespace(), className,
				deepInheritance);
	}

	/**
	 * Enumerate class names using the target namespace.
	 */
	protected abstract CIMElementList<ElementName> enumerateClassNamesImpl(
			CIMNamespace ns, ElementName className, boolean deepInheritance)
			throws CIMException;

	@Override
	public final CIMElementList<CIMClass> getSuperclasses(ElementName className,
			boolean includeQualifiers, boolean includeClassOrigin,
			ElementName[] propertyNames) throws CIMException {

		// The target namespace is used here and again for normalization below.
		CIMElementList<CIMClass> list = getSuperclassesImpl(getTargetNamespace(),
				className, includeQualifiers, includeClassOrigin, propertyNames);

		return normalizeList(getTargetNamespace(), list, false);
	}

	/**
	 * Get superclasses using the target namespace.
	 */
	protected abstract CIMElementList<CIMClass> getSuperclassesImpl(
			CIMNamespace ns, ElementName className, boolean includeQualifiers,
			boolean includeClassOrigin, ElementName[] propertyNames)
			throws CIMException;

	@Override
	public final CIMElementList<ElementName> getSuperclassNames(ElementName className)
			throws CIMException {

		// Names only, so the list is returned unnormalized, as in enumerateClassNames.
		return getSuperclassNamesImpl(getTargetNamespace(), className);
	}

	/**
	 * Get superclass names using the target namespace.
	 */
	protected abstract CIMElementList<ElementName> getSuperclassNamesImpl(
			CIMNamespace ns, ElementName className) throws CIMException;

	@Override
	public final CIMElementList<CIMObjectWithReference> enumerateInstances(
			ElementName className, boolean localOnly, boolean deepInheritance,
			boolean includeQualifiers, boolean includeClassOrigin,
			ElementName[] propertyNames) throws CIMException {

		// All enumeration options are forwarded unchanged to the Impl.
		CIMElementList<CIMObjectWithReference> list = enumerateInstancesImpl(
				getTargetNamespace(), className, localOnly, deepInheritance,
				includeQualifiers, includeClassOrigin, propertyNames);

		// Normalized with false, consistent with the other enumerations.
		return normalizeList(getTargetNamespace(), list, false);
	}

	/**
	 * Enumerate instances using the target namespace.
	 */
	protected abstract CIMElementList<CIMObjectWithReference> enumerateInstancesImpl(
			CIMNamespace ns, ElementName className, boolean localOnly,
			boolean deepInheritance, boolean includeQualifiers,
			boolean includeClassOrigin, ElementName[] propertyNames)
			throws CIMException;

	@Override
	public final CIMElementList<CIMReference> enumerateInstanceNames(
			ElementName className) throws CIMException {

		// The instance names come back from the target namespace; no host check applies because
		// only a class name is given.
		CIMElementList<CIMReference> list = enumerateInstanceNamesImpl(
				getTargetNamespace(), className);

		return normalizeList(getTargetNamespace(), list, false);
	}

	/**
	 * Enumerate instance names using the target namespace.
	 */
	protected abstract CIMElementList<CIMReference> enumerateInstanceNamesImpl(
			CIMNamespace ns, ElementName className) throws CIMException;

	@Override
	public final CIMElementList<CIMObjectWithReference> associators(
			CIMReference objectName, ElementName assocClass,
			ElementName resultClass, ElementName role, ElementName resultRole,
			boolean includeQualifiers, boolean includeClassOrigin,
			ElementName[] propertyNames) throws CIMException {

		// Association queries start from an object reference, so the host check and namespace
		// derivation match getInstance.
		checkHost(objectName);
		CIMNamespace ns = determineTargetNamespace(objectName);

		CIMElementList<CIMObjectWithReference> list = associatorsImpl(ns, objectName,
				assocClass, resultClass, role, resultRole, includeQualifiers,
				includeClassOrigin, propertyNames);

		// The list is normalized against the namespace of the starting object, with true as for
		// other reference-rooted results.
		return normalizeList(ns, list, true);
	}

	/**
	 * Get associators using the target namespace.
	 */
	protected abstract CIMElementList<CIMObjectWithReference> associatorsImpl(
			CIMNamespace ns, CIMReference objectName, ElementName assocClass,
			ElementName resultClass, ElementName role, ElementName resultRole,
			boolean includeQualifiers, boolean includeClassOrigin,
			ElementName[] propertyNames) throws CIMException;

	@Override
	public final CIMElementList<CIMReference> associatorNames(
			CIMReference objectName, ElementName assocClass,
			ElementName resultClass, ElementName role, ElementName resultRole)
			throws CIMException {

		checkHost(objectName);
		// ns is kept so the normalization below uses the namespace derived from objectName.
		CIMNamespace ns = determineTargetNamespace(objectName);

		CIMElementList<CIMReference> list = associatorNamesImpl(
				determineTargetNamespace(objectName), objectName, assocClass,
				resultClass, role, resultRole);

		return normalizeList(ns, list, true);
	}

	/**
	 * Get associator names using the target namespace.
	 */
	protected abstract CIMElementList<CIMReference> associatorNamesImpl(
			CIMNamespace ns, CIMReference objectName, ElementName assocClass,
			ElementName resultClass, ElementName role, ElementName resultRole)
			throws CIMException;

	@Override
	public final CIMElementList<CIMObjectWithReference> references(
			CIMReference objectName, ElementName resultClass, ElementName role,
			boolean includeQualifiers, boolean includeClassOrigin,
			ElementName[] propertyNames) throws CIMException {

		// The namespace comes from the starting object reference, as in associators.
		CIMNamespace ns = determineTargetNamespace(objectName);

		// references and referencesFilteredByAssociators share referencesImpl; this form leaves
		// the associator class and associator role filters as null.
		CIMElementList<CIMObjectWithReference> list = referencesImpl(ns, objectName,
				resultClass, null, role, null, includeQualifiers, includeClassOrigin,
				propertyNames);

		return normalizeList(ns, list, true);
	}

	@Override
	public final CIMElementList<CIMObjectWithReference> referencesFilteredByAssociators(
			CIMReference objectName, ElementName assocClass, ElementName associatorClass,
			ElementName role, ElementName associatorRole, boolean includeQualifiers,
			boolean includeClassOrigin, ElementName[] propertyNames)
			throws CIMException {

		CIMNamespace ns = determineTargetNamespace(objectName);

		// All four filters are forwarded, so the server can restrict references by the class and
		// role of the object at the far end.
		CIMElementList<CIMObjectWithReference> list = referencesImpl(ns, objectName,
				assocClass, associatorClass, role, associatorRole, includeQualifiers,
				includeClassOrigin, propertyNames);

		return normalizeList(ns, list, true);
	}

	/**
	 * Get references using the target namespace.
	 */
	protected abstract CIMElementList<CIMObjectWithReference> referencesImpl(
			CIMNamespace ns, CIMReference objectName, ElementName assocClass,
			ElementName associatorClass, ElementName role, ElementName associatorRole,
			boolean includeQualifiers, boolean includeClassOrigin,
			ElementName[] propertyNames) throws CIMException;

	@Override
	public final CIMElementList<CIMReference> referenceNames(CIMReference objectName,
			ElementName resultClass, ElementName role) throws CIMException {

		CIMNamespace ns = determineTargetNamespace(objectName);

		// As with references, the plain form passes null for the associator-side filters of the
		// shared Impl.
		CIMElementList<CIMReference> list = referenceNamesImpl(ns, objectName,
				resultClass, null, role, null);

		return normalizeList(ns, list, true);
	}

	@Override
	public final CIMElementList<CIMReference> referenceNamesFilteredByAssociators(
			CIMReference objectName, ElementName assocClass, ElementName associatorClass,
			ElementName role, ElementName associatorRole) throws CIMException {

		CIMNamespace ns = determineTargetNamespace(objectName);

		// The filtered form forwards all four filters to referenceNamesImpl.
		CIMElementList<CIMReference> list = referenceNamesImpl(ns, objectName,
				assocClass, associatorClass, role, associatorRole);

		return normalizeList(ns, list, true);
	}

	/**
	 * Get reference names using the target namespace.
	 */
	protected abstract CIMElementList<CIMReference> referenceNamesImpl(CIMNamespace ns,
			CIMReference objectName, ElementName assocClass, ElementName associatorClass,
			ElementName role, ElementName associatorRole) throws CIMException;

	@Override
	public final Object getProperty(CIMReference instanceName, ElementName propertyName)
			throws CIMException {

		checkHost(instanceName);
		CIMNamespace ns = determineTargetNamespace(instanceName);

		// The Impl returns an untyped value; its runtime type decides whether any normalization
		// happens.
		Object object = getPropertyImpl(ns, instanceName, propertyName);
		// Only reference-valued properties are normalized; a value of any other type is returned
		// exactly as the Impl produced it.
		if (object instanceof CIMReference) {
			object = normalizeReferences(ns, (CIMReference) object, false);
		}

		return object;
	}

	/**
	 * Get a property value using the target namespace.
	 */
	protected abstract Object getPropertyImpl(CIMNamespace ns, CIMReference instanceName,
			ElementName propertyName) throws CIMException;

	@Override
	public final void setProperty(CIMReference instanceName, ElementName propertyName,
			String newValue) throws CIMException {

		checkHost(instanceName);
		// The string overload of the setter; only the host is checked, and nothing is returned to
		// normalize.
		setPropertyImpl(determineTargetNamespace(instanceName), instanceName,
				propertyName, newValue);
	}

	/**
	 * Set a property value using the target namespace.
	 */
	protected abstract void setPropertyImpl(CIMNamespace ns, CIMReference instanceName,
			ElementName propertyName, String newValue) throws CIMException;

	@Override
	public final void setProperty(CIMReference instanceName, ElementName propertyName,
			CIMValueArray newArray) throws CIMException {

		checkHost(instanceName);
		// The array overload takes the same path as the string overload, differing only in the
		// value type passed to the Impl.
		setPropertyImpl(determineTargetNamespace(instanceName), instanceName,
				propertyName, newArray);
	}

	/**
	 * Set a property value using the target namespace.
	 */
	protected abstract void setPropertyImpl(CIMNamespace ns, CIMReference instanceName,
			ElementName propertyName, CIMValueArray newArray) throws CIMException;

	@Override
	public final CIMQualifierDeclaration getQualifierDeclaration(ElementName qualifierName)
			throws CIMException {

		// Qualifier declarations belong to a namespace, not an instance, so the target namespace
		// is used with no host check.
		return getQualifierDeclarationImpl(getTargetNamespace(), qualifierName);
	}

	/**
	 * Get a qualifier declaration using the target namespace.
	 */
	protected abstract CIMQualifierDeclaration getQualifierDeclarationImpl(CIMNamespace ns,
			ElementName qualifierName) throws CIMException;

	@Override
	public final void setQualifierDeclaration(CIMQualifierDeclaration qualifierDeclaration)
			throws CIMException {

		// The declaration is passed to the Impl as given.
		setQualifierDeclarationImpl(getTargetNamespace(), qualifierDeclaration);
	}

	/**
	 * Set a qualifier declaration using the target namespace.
	 */
	protected abstract void setQualifierDeclarationImpl(CIMNamespace ns,
			CIMQualifierDeclaration qualifierDeclaration) throws CIMException;

	@Override
	public final void deleteQualifierDeclaration(ElementName qualifierName)
			throws CIMException {

		// Deletion by qualifier name in the target namespace.
		deleteQualifierDeclarationImpl(getTargetNamespace(), qualifierName);
	}

	/**
	 * Delete a qualifier declaration using the target namespace.
	 */
	protected abstract void deleteQualifierDeclarationImpl(CIMNamespace ns,
			ElementName qualifierName) throws CIMException;

	@Override
	public final CIMElementList<CIMQualifierDeclaration> enumerateQualifierDeclarations()
			throws CIMException {

		// The list is returned without normalization.
		return enumerateQualifierDeclarationsImpl(getTargetNamespace());
	}

	/**
	 * Enumerate qualifier declarations using the target namespace.
	 */
	protected abstract CIMElementList<CIMQualifierDeclaration> enumerateQualifierDeclarationsImpl(
			CIMNamespace ns) throws CIMException;

	//
	//
	// -------------------------------------------------------------------------------------------
	// extended operations
	//

	@Override
	public final boolean exists(ElementName className) throws CIMException {
		// The class is fetched with all flags false and an empty property list, and then
		// discarded; success alone means the class exists.
		try {
			getClassImpl(getTargetNamespace(), className, false, false, false,
					CIM_Constants.NO_NAMES);
			return true;
		} catch (CIMException ex) {
			// Only error code 6 is read as absence. Any other code is rethrown, so other failures
			// are not turned into false.
			if (ex.getErrorCode() == 6) {
				return false;
			} else {
				throw ex;
			}
		}
	}

	@Override
	public final boolean exists(CIMReference instanceName) throws CIMException {
		try {
			// checkHost sits inside the try, so a host-mismatch exception is also examined and is
			// rethrown unless its code is 6.
			checkHost(instanceName);
			CIMNamespace ns = determineTargetNamespace(instanceName);

			// The fetched instance is not normalized or returned; only whether the call throws
			// matters.
			getInstanceImpl(ns, instanceName, false, false, false, CIM_Constants.NO_NAMES);
			return true;
		} catch (CIMException ex) {
			if (ex.getErrorCode() == 6) {
				return false;
			} else {
				throw ex;
			}
		}
	}

	@Override
	public final CIMElementList<CIMReference> deleteInstanceWithReferences(
			CIMReference instanceName) throws CIMException {

		// The same guard order as deleteInstance: namespace guard, then host check.
		checkNamespaceDeletion(instanceName);
		checkHost(instanceName);

		CIMNamespace ns = determineTargetNamespace(instanceName);
		CIMElementList<CIMReference> list = deleteInstanceImpl(ns, instanceName, true,
				true);

		// The list of deleted references is normalized with true, like the other delete results.
		return normalizeList(ns, list, true);
	}

	@Override
	public final void deleteInstanceIfFound(CIMReference instanceName)
			throws CIMException {

		checkNamespaceDeletion(instanceName);
		checkHost(instanceName);

		CIMNamespace ns = determineTargetNamespace(instanceName);
		// failIfNotFound is false, the only difference from deleteInstance; the dropped result
		// list is not normalized.
		deleteInstanceImpl(ns, instanceName, false, false);
	}

	@Override
	public final CIMElementList<CIMReference> deleteInstanceWithReferencesIfFound(
			CIMReference instanceName) throws CIMException {

		checkNamespaceDeletion(instanceName);
		checkHost(instanceName);

		CIMNamespace ns = determineTargetNamespace(instanceName);
		// Both flags are set against the defaults: references are deleted too, and a missing
		// instance does not fail.
		CIMElementList<CIMReference> list = deleteInstanceImpl(ns, instanceName, true,
				false);

		return normalizeList(ns, list, true);
	}

	@Override
	public final void mergeInstance(CIMReference instanceName, CIMInstance modifiedInstance,
			boolean includeQualifiers, ElementName[] propertyNames) throws CIMException {

		// merge is true; otherwise this matches modifyInstance.
		modifyMergeInstanceOuterImpl(true, instanceName, modifiedInstance,
				includeQualifiers, propertyNames, true);
	}

	@Override
	protected final boolean mergeInstanceBoolean(CIMReference instanceName,
			CIMInstance modifiedInstance, boolean includeQualifiers,
			ElementName[] propertyNames) throws CIMException {

		// The boolean form of merge returns the Impl's result because voidResult is false.
		return modifyMergeInstanceOuterImpl(true, instanceName, modifiedInstance,
				includeQualifiers, propertyNames, false);
	}

	@Override
	public final CIMReference createOrModifyInstance(CIMInstance instance,
			boolean merge) throws CIMException {

		// Guarded like createInstance because this call may create the instance.
		checkNamespaceCreation(instance);

		CIMReference result = createOrModifyInstanceImpl(getTargetNamespace(),
				instance, merge);

		// The returned reference names the created or modified instance and is normalized against
		// the target namespace.
		return (CIMReference) normalizeReferences(getTargetNamespace(), result, false);
	}

	/**
	 * Create or modify an instance using the target namespace.
	 */
	protected abstract CIMReference createOrModifyInstanceImpl(CIMNamespace ns,
			CIMInstance instance, boolean merge) throws CIMException;

	@Override
	public final CIMElementList<CIMObjectWithReference> enumerateInstancesNoSubclasses(
			ElementName className, boolean localOnly, boolean includeQualifiers,
			boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {

		// This variant has no deepInheritance parameter; the Impl restricts results to the named
		// class.
		CIMElementList<CIMObjectWithReference> list = enumerateInstancesNoSubclassesImpl(
				getTargetNamespace(), className, localOnly, includeQualifiers,
				includeClassOrigin, propertyNames);

		// false, consistent with the other enumerations.
		return normalizeList(getTargetNamespace(), list, false);
	}

	/**
	 * Enumerate instances with no subclasses using the target namespace.
	 */
	protected abstract CIMElementList<CIMObjectWithReference> enumerateInstancesNoSubclassesImpl(
			CIMNamespace ns, ElementName className, boolean localOnly,
			boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames)
			throws CIMException;

	@Override
	public final CIMElementList<CIMReference> enumerateInstanceNamesNoSubclasses(
			ElementName className) throws CIMException {

		CIMElementList<CIMReference> list = enumerateInstanceNamesNoSubclassesImpl(
				getTargetNamespace(), className);

		// false, as for enumerateInstanceNames.
		return normalizeList(getTargetNamespace(), list, false);
	}

	/**
	 * Enumerate instance names with no subclasses using the target namespace.
	 */
	protected abstract CIMElementList<CIMReference> enumerateInstanceNamesNoSubclassesImpl(
			CIMNamespace ns, ElementName className) throws CIMException;

	@Override
	public final int getInstanceCount(ElementName className) throws CIMException {
		// A plain int result needs no normalization.
		return getInstanceCountImpl(getTargetNamespace(), className);
	}

	/**
	 * Get instance counts using the target namespace.
	 */
	protected abstract int getInstanceCountImpl(CIMNamespace ns, ElementName className)
			throws CIMException;

	@Override
	public final int referenceCount(CIMReference instancename) throws CIMException {

		// Precondition: the reference must address an instance. A class reference is refused with
		// code 7, and the reference fills {0} in the message, before any host check or server
		// call.
		if (!instancename.isInstance()) {
			throw new CIMException(7,
					"referenceCount() is only supported for instances. "
							+ "This is not an instance reference: {0}",
					new Object[] { instancename });
		}

		checkHost(instancename);
		// The namespace comes from the instance reference, as in getInstance.
		return referenceCountImpl(determineTargetNamespace(instancename), instancename);
	}

	/**
	 * Get a reference count using the target namespace.
	 */
	protected abstract int referenceCountImpl(CIMNamespace ns, CIMReference instanceName)
			throws CIMException;

	@Override
	public final CIMElementList<CIMReference> renameInstance(CIMReference sourceName,
			CIMReference targetName, boolean allowExistingTargets,
			boolean additionalReferences, boolean weakReferences, boolean merge)
			throws CIMException {

		// Both source and target references are host-checked before checkRenameNamespaceIdentity
		// compares them.
		checkHost(sourceName);
		checkHost(targetName);
		checkRenameNamespaceIdentity(sourceName, targetName);

		// Only the source's namespace is used; the identity check above is what keeps the target
		// in the same namespace.
		CIMNamespace ns = determineTargetNamespace(sourceName);
		// copy is false and targetInstance is null; the instance overload instead passes a null
		// targetName, so exactly one target form reaches the Impl.
		CIMElementList<CIMReference> list = renameInstanceImpl(false, ns, sourceName,
				targetName, null, allowExistingTargets, additionalReferences,
				weakReferences, merge);

		return normalizeList(ns, list, true);
	}

	@Override
	public final CIMElementList<CIMReference> renameInstance(CIMReference sourceName,
			CIMInstance targetInstance, boolean allowExistingTargets,
			boolean additionalReferences, boolean weakReferences, boolean merge)
			throws CIMException {

		// Only the source is host-checked, since the target is given as an instance rather than a
		// reference.
		checkHost(sourceName);

		CIMNamespace ns = determineTargetNamespace(sourceName);
		// targetName is null here; the Impl takes the target from targetInstance.
		CIMElementList<CIMReference> list = renameInstanceImpl(false, ns, sourceName,
				null, targetInstance, allowExistingTargets, additionalReferences,
				weakReferences, merge);

		return normalizeList(ns, list, true);
	}

	@Override
	public final CIMElementList<CIMReference> copyInstance(CIMReference sourceName,
			CIMReference targetName, boolean allowExistingTargets,
			boolean additionalReferences, boolean weakReferences, boolean merge)
			throws CIMException {

		checkHost(sourceName);
		checkHost(targetName);

		// As with renameInstance, the namespace identity check follows both host checks.
		checkRenameNamespaceIdentity(sourceName, targetName);

		CIMNamespace ns = determineTargetNamespace(sourceName);
		// copy is true; otherwise this call matches the reference-target renameInstance.
		CIMElementList<CIMReference> list = renameInstanceImpl(true, ns, sourceName,
				targetName, null, allowExistingTargets, additionalReferences, weakReferences,
				merge);

		return normalizeList(ns, list, true);
	}

	@Override
	public final CIMElementList<CIMReference> copyInstance(CIMReference sourceName,
			CIMInstance targetInstance, boolean allowExistingTargets,
			boolean additionalReferences, boolean weakReferences, boolean merge)
			throws CIMException {

		checkHost(sourceName);

		CIMNamespace ns = determineTargetNamespace(sourceName);
		// copy is true with an instance target, mirroring the second renameInstance overload.
		CIMElementList<CIMReference> list = renameInstanceImpl(true, ns, sourceName, null,
				targetInstance, allowExistingTargets, additionalReferences,
				weakReferences, merge);

		return normalizeList(ns, list, true);
	}

	/**
	 * Rename or copy an instance using the target namespace.
	 */
	protected abstract CIMElementList<CIMReference> renameInstanceImpl(boolean copy,
			CIMNamespace ns, CIMReference sourceName, CIMReference targetName,
			CIMInstance targetInstance, boolean allowExistingTargets,
			boolean additionalReferences, boolean weakReferences, boolean merge)
			throws CIMException;

	@Override
	public final void setProviderSyncTime(CIMReference instanceName, Date date)
			throws CIMException {

		checkHost(instanceName);
		// The date is passed through to the Impl; nothing is returned.
		setProviderSyncTimeImpl(determineTargetNamespace(instanceName), instanceName, date);
	}

	/**
	 * Set a provider sync time using the target namespace.
	 */
	protected abstract void setProviderSyncTimeImpl(CIMNamespace ns,
			CIMReference instanceName, Date date) throws CIMException;

	/**
	 * Re-declared abstract so each concrete client must supply the server name; checkHost calls it
	 * with forceRefresh true.
	 */
	@Override
	protected abstract ElementName getObjectServerImpl(boolean useInternalName,
			boolean forceRefresh) throws CIMException;

	//
	//
	// -------------------------------------------------------------------------------------------
	// namespace
	// management
	//

	@Override
	public final void createNamespace(CIMNamespace newNamespace) throws CIMException {
		// Namespace creation becomes creation of a CIM_Namespace instance whose Name property
		// holds newNamespace.toString(); a namespace printing as a/b gives Name a/b.
		CIMInstance instance = new CIMInstance(SLDElementNames.C_CIM_Namespace);
		instance.setBaseProperty(new CIMProperty(SLDElementNames.P_Name, CIMType.STRING,
				newNamespace.toString()));

		// Calls the Impl directly in the default namespace, skipping checkNamespaceCreation, so it
		// works whatever the constructor flag. The returned reference is ignored.
		createInstanceImpl(getDefaultNamespace(), instance);
	}

	@Override
	public final void deleteNamespace(CIMNamespace namespace, boolean deleteContent)
			throws CIMException {

		// The first two constructor arguments are null, so the reference is built only from the
		// class name and the Name key set next.
		CIMReference instancename = new CIMReference(null, null,
				SLDElementNames.C_CIM_Namespace);
		instancename.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING,
				namespace.toString()));

		// The same host check as other instance operations is applied to the built reference.
		checkHost(instancename);

		// deleteContent is passed as withReferences and failIfNotFound is true. Like
		// createNamespace, this skips the namespace guard.
		deleteInstanceImpl(getDefaultNamespace(), instancename, deleteContent, true);
	}

	@Override
	public final CIMElementList<CIMNamespace> enumerateNamespaces() throws CIMException {

		try {
			// The first attempt enumerates CIM_Namespace names including subclasses.
			return enumerateNamespacesImpl(true);
		} catch (CIMException ex) {
			// Only error code 5 triggers one retry with the no-subclasses variant; an error from
			// the retry propagates, and every other code is rethrown.
			if (ex.getErrorCode() == 5) {
				// try to work around non WBEM-compliant servers
				return enumerateNamespacesImpl(false);
			}

			throw ex;
		}
	}

	/**
	 * Converts CIM_Namespace instance names from the default namespace into CIMNamespace objects,
	 * using the subclass-including or the no-subclasses enumeration as chosen by the flag.
	 */
	private final CIMElementList<CIMNamespace> enumerateNamespacesImpl(boolean wbemCompliant)
			throws CIMException {

		CIMElementList<CIMReference> namespaceRefs;
		if (wbemCompliant) {
			namespaceRefs = enumerateInstanceNamesImpl(getDefaultNamespace(),
					SLDElementNames.C_CIM_Namespace);
		} else {
			namespaceRefs = enumerateInstanceNamesNoSubclassesImpl(getDefaultNamespace(),
					SLDElementNames.C_CIM_Namespace);
		}

		// The capacity equals the reference count, because each reference yields exactly one
		// namespace.
		CIMElementList<CIMNamespace> result = new CIMElementList<CIMNamespace>(
				namespaceRefs.size());
		for (CIMReference namespaceRef : namespaceRefs) {
			CIMReference.CIMKey key = namespaceRef.getKey(SLDElementNames.P_Name);
			// A single reference without a Name key aborts the whole call with a
			// CIMCommunicationException; no partial list is returned.
			if (key == null) {
				throw new CIMCommunicationException(
						"Illegal server response, no valid CIM_Namespace instance names",
						null);
			}
			// The namespace is built from the key's value, mirroring how createNamespace stores
			// toString() in Name.
			CIMNamespace namespace = new CIMNamespace(key.getValue());
			result.add(namespace);
		}

		return result;
	}

	//
	//
	// -------------------------------------------------------------------------------------------
	// extrinsic
	// operations
	//

	@Override
	public final CIMMessage.CIMExtrinsicResponse invokeMethod(CIMReference objectRef,
			String methodName, CIMMessage.CIMExtrinsicParamValue... paramValues)
			throws CIMException {

		// Host check first, so a foreign reference never reaches the Impl.
		checkHost(objectRef);

		// A reference without a namespace is given the target namespace. The original reference
		// object is left unchanged because the namespace is set on its clone.
		if (objectRef.getNamespace() == null) {
			objectRef = (CIMReference) objectRef.clone();
			objectRef.setNamespace(getTargetNamespace());
		}

		// A reference that already has a namespace is passed as is, and the response is not
		// normalized.
		return invokeMethodImpl(objectRef, methodName, paramValues);

	}

	/**
	 * Invokes a CIM method on the given object reference.
	 */
	protected abstract CIMMessage.CIMExtrinsicResponse invokeMethodImpl(CIMReference objectRef,
			String methodName, CIMMessage.CIMExtrinsicParamValue... paramValues)
			throws CIMException;

	//
	//
	// -------------------------------------------------------------------------------------------
	// internal
	// helper
	// methods
	//

	/**
	 * Checks if the host part of an object reference can be sent to this CIM
	 * object server.
	 * 
	 * @param reference
	 *            The object reference to be checked.
	 * @throws CIMException
	 *             if the object path refers to a different CIM object server.
	 */
	@Override
	protected void checkHost(CIMReference reference) throws CIMException {
		// With no host in the reference, no check is made and the server is not asked for its
		// name.
		ElementName refHost = reference.getHost();

		if (refHost != null) {
			// forceRefresh is true, so every reference carrying a host asks the Impl for the
			// server name again; isUseInternalObjectServerName selects which name.
			ElementName cimHost = getObjectServerImpl(isUseInternalObjectServerName(),
					true);

			// A mismatch is rejected only when the server type is not OTHER. For example, host h1
			// against server h2 throws unless the type is OTHER, in which case any host passes.
			if (!refHost.equals(cimHost)
					&& !ImplementationType.OTHER.equals(getServerInfo().getType())) {

				throw new CIMException(1, 2002, null,
						"Illegal argument: Reference refers to host {0}, "
								+ "but client is connected to host {1}",
						refHost, cimHost);
			}
		}
	}

	/**
	 * Checks if an instance to be created is a CIM_Namespace instance, and if so,
	 * if that is allowed.
	 * 
	 * @param instance
	 *            The instance to be created.
	 * @throws CIMException
	 *             if namespace instance manipulation is not allowed.
	 */
	private void checkNamespaceCreation(CIMInstance instance) throws CIMException {

		// The instance's element name is compared with CIM_Namespace; with manipulation allowed,
		// this check never throws.
		if (!allowNamespaceInstanceManipulation
				&& SLDElementNames.C_CIM_Namespace.equals(instance.getElementName())) {

			throw new CIMException(7,
					"Creating instances of CIM_Namespace has side-effects, "
							+ "use createNamespace() instead.", null);
		}
	}

	/**
	 * Checks if an instance to be deleted is a CIM_Namespace instance, and if so,
	 * if that is allowed.
	 * 
	 * @param reference
	 *            The reference of the instance to be deleted.
	 * @throws CIMException
	 *             if namespace instance manipulation is not allowed.
	 */
	private void checkNamespaceDeletion(CIMReference reference) throws CIMException {

		// The reference's class name is compared, so any deletion aimed at CIM_Namespace is
		// refused with code 7 unless manipulation is allowed.
		if (!allowNamespaceInstanceManipulation
				&& SLDElementNames.C_CIM_Namespace.equals(reference.getClassName())) {

			throw new CIMException(7,
					"Deleting instances of CIM_Namespace has side-effects, "
							+ "use deleteNamespace() instead.", null);
		}
	}

}
