/*
 * Answers every read made inside a transaction by laying the transaction's own pending changes
 * over what the surrounding request context sees. The pending changes are namespace, qualifier,
 * class and instance changes held in a TCChangeBuffer. A point lookup asks the buffer for a change
 * on the named object. CREATE or MODIFY return the buffered object, DELETE reports it absent, and
 * no change falls through to the surrounding reader. Enumerations fetch the surrounding list and
 * then add, replace or remove entries for each buffered change. Write methods only record changes;
 * updatePersistence, updateCache and updateSurroundingTransaction later hand the buffer to
 * persistence, the cache or an enclosing transaction's buffer.
 */
package com.sap.cim.lib.objmgr.core;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.providers.common.NormalizingPersistence;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMAssociationReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassInfo;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMQualifierReader;
import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.util.Generics;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMReference.CIMKey;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMListUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalStateException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Implements the reader interfaces, so code running inside a transaction sees its own uncommitted
 * writes through the same calls it would use against the committed state.
 */
public final class TransactionContainer implements ICIMNamespaceReader, ICIMQualifierReader, ICIMClassReader,
	ICIMInstanceReader, ICIMAssociationReader
{
    private final CIMDomainContext domainContext;
    private final OMCacheRegistry cacheRegistry;
    /**
     * Source of committed data whenever the buffer holds no change for an object; when it is a
     * TransactionContext, this container is nested inside another transaction.
     */
    private final IRequestContext surroundingContext;
    /**
     * Passed to every qualifier, class and instance change recorded in the buffer; namespace
     * changes are recorded without it.
     */
    private final boolean lowLevel;
    private final TCChangeBuffer changeBuffer;
    /**
     * Starts at -1, so the first pre-increment in getNextTransactionID yields 0; it only advances
     * on a container whose surrounding context is not a TransactionContext.
     */
    private int transactionID = -1;

    TransactionContainer(CIMDomainContext domainContext, OMCacheRegistry cacheRegistry,
	    IRequestContext surroundingContext, boolean lowLevel)
    {
	this.domainContext = domainContext;
	this.cacheRegistry = cacheRegistry;
	this.surroundingContext = surroundingContext;
	this.lowLevel = lowLevel;
	// Without a cache registry, the buffer gets no notifier.
	final TCCacheNotifier notifier = cacheRegistry == null ? null : cacheRegistry.createNotifier();
	// The transaction ID is drawn here; for a nested container it comes from the outermost
	// container's counter.
	changeBuffer = new TCChangeBuffer(domainContext, notifier, getNextTransactionID());
    }

    /**
     * Walks up through enclosing TransactionContexts, so one counter in the outermost container
     * numbers the buffers of every nested level. For example, a fresh outer container hands out 0
     * to its own buffer, and 1 to a nested container created next.
     */
    private int getNextTransactionID()
    {
	if (surroundingContext instanceof TransactionContext)
	{
	    TransactionContext taCtx = (TransactionContext) surroundingContext;
	    return taCtx.getTransactionContainer().getNextTransactionID();
	}

	return ++transactionID;
    }

    /**
     * Forwarded to the outermost container, whose surrounding context is cast to ReaderContext;
     * any other context type at the top fails with a ClassCastException.
     */
    void enableNamespaceTransaction()
    {
	if (surroundingContext instanceof TransactionContext)
	{
	    TransactionContext taCtx = (TransactionContext) surroundingContext;
	    taCtx.getTransactionContainer().enableNamespaceTransaction();
	}
	else
	{
	    ReaderContext readerContext = (ReaderContext) surroundingContext;
	    readerContext.enableNamespaceTransaction();
	}
    }

    IRequestContext getSurroundingContext()
    {
	return surroundingContext;
    }

    @Override
    public boolean namespaceExists(CIMNamespace namespace) throws CIMException
    {
	// Decided by the latest recorded change type rather than the overall one; any buffered type
	// other than CREATE counts as not existing.
	TCChange change = changeBuffer.getNamespaceChange(namespace);
	if (change == null)
	    return surroundingContext.getNamespaceReader().namespaceExists(namespace);

	return change.getCurrentChangeType() == TCChangeType.CREATE;
    }

    @Override
    public CIMElementList<CIMNamespace> getNamespaces() throws CIMException
    {
	// A pending namespace change cannot be merged into the surrounding enumeration, so the call is
	// refused instead of returning a list that ignores it.
	if (changeBuffer.hasNamespaceChanges())
	    throw new UnsupportedOperationException("Namespace enumeration with pending namespace changes is not supported"); //$NON-NLS-1$

	return surroundingContext.getNamespaceReader().getNamespaces();
    }

    @Override
    public CIMQualifierDeclaration getQualifier(CIMNamespace namespace, ElementName qualifierName) throws CIMException
    {
	TCChange change = changeBuffer.getQualifierChange(namespace, qualifierName);
	// Maps "no buffered change" to NOTHING, so the switch below covers both the unchanged and the
	// absent case.
	final TCChangeType changeType = toOverallChangeType(change);

	switch (changeType)
	{
	case CREATE:
	case MODIFY:
	    // The buffered declaration is returned as held by the buffer, so reads see the uncommitted
	    // version.
	    return (CIMQualifierDeclaration) change.object;

	case DELETE:
	    return null;

	case NOTHING:
	    return surroundingContext.getQualifierReader().getQualifier(namespace, qualifierName);

	default:
	    throw TCChangeType.newIllegalChangeTypeError(change);
	}
    }

    @Override
    public CIMElementList<CIMQualifierDeclaration> enumerateQualifiers(CIMNamespace namespace) throws CIMException
    {
	CIMElementList<CIMQualifierDeclaration> result =
		surroundingContext.getQualifierReader().enumerateQualifiers(namespace);

	// Patches the committed list in buffer order with each pending change for this namespace.
	for (TCChange change : changeBuffer.getQualifierChanges(namespace))
	{
	    final TCChangeType type = change.getOverallChangeType();

	    // add, set and remove follow, so the list is made writable first. This happens inside the
	    // loop, so with no pending changes the surrounding list is returned as obtained.
	    result = result.getShallowWritable();

	    switch (type)
	    {
	    case CREATE:
		result.add((CIMQualifierDeclaration) change.object);
		break;

	    case MODIFY:
		// The modified declaration takes the position of the entry with the same name, keeping the
		// list order.
		final int idx = WBEMListUtil.indexOf(result, ((TCQName) change.objectName).name);
		result.set(idx, (CIMQualifierDeclaration) change.object);
		break;

	    case DELETE:
		WBEMListUtil.remove(result, ((TCQName) change.objectName).name);
		break;

	    case NOTHING:
		break;

	    default:
		throw TCChangeType.newIllegalChangeTypeError(change);
	    }
	}

	return result;
    }

    @Override
    public CIMElementList<CIMReference> associatorNames(CIMNamespace namespace, ElementName className,
	    ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole)
	    throws CIMException
    {
	// Class-level association traversal is not merged with buffered class changes; it is refused
	// when any class change is pending in the namespace, and otherwise delegated unchanged.
	if (changeBuffer.hasClassChanges(namespace))
	    throw new UnsupportedOperationException(
		    "associatorNames() for classes with pending class changes is not supported");
	return surroundingContext.getClassReader().associatorNames(namespace, className, assocClass, resultClass, role,
		resultRole);
    }

    @Override
    public CIMElementList<CIMObjectWithReference> associators(CIMNamespace namespace, ElementName className,
	    ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole,
	    boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames) throws CIMException
    {
	if (changeBuffer.hasClassChanges(namespace))
	    throw new UnsupportedOperationException(
		    "associators() for classes with pending class changes is not supported");

	return surroundingContext.getClassReader().associators(namespace, className, assocClass, resultClass, role,
		resultRole, includeQualifiers, includeClassOrigin, propertyNames);
    }

    @Override
    public boolean exists(CIMNamespace namespace, ElementName className) throws CIMException
    {
	// Buffered CREATE or MODIFY means the class exists, DELETE means it does not, and only an
	// unchanged class is checked against the surrounding reader.
	final TCChange change = changeBuffer.getClassChange(namespace, className);
	final TCChangeType changeType = toOverallChangeType(change);

	switch (changeType)
	{
	case CREATE:
	case MODIFY:
	    return true;

	case DELETE:
	    return false;

	case NOTHING:
	    return surroundingContext.getClassReader().exists(namespace, className);

	default:
	    throw TCChangeType.newIllegalChangeTypeError(change);
	}
    }

    @Override
    public CIMClass getClass(CIMNamespace namespace, ElementName className) throws CIMException
    {
	// A class deleted in this transaction reads as null, just like a class that never existed.
	final TCChange change = changeBuffer.getClassChange(namespace, className);
	final TCChangeType changeType = toOverallChangeType(change);

	switch (changeType)
	{
	case CREATE:
	case MODIFY:
	    return (CIMClass) change.object;

	case DELETE:
	    return null;

	case NOTHING:
	    return surroundingContext.getClassReader().getClass(namespace, className);

	default:
	    throw TCChangeType.newIllegalChangeTypeError(change);
	}
    }

    @Override
    public ICIMClassInfo getClassInfo(CIMNamespace namespace, ElementName className) throws CIMException
    {
	// A buffered class has no persistence record yet, so it is wrapped in TCClassInfo, which
	// reports no persistence data.
	final TCChange change = changeBuffer.getClassChange(namespace, className);
	final TCChangeType changeType = toOverallChangeType(change);

	switch (changeType)
	{
	case CREATE:
	case MODIFY:
	    CIMClass cls = (CIMClass) change.object;
	    return new TCClassInfo(cls);

	case DELETE:
	    return null;

	case NOTHING:
	    return surroundingContext.getClassReader().getClassInfo(namespace, className);

	default:
	    throw TCChangeType.newIllegalChangeTypeError(change);
	}
    }

    @Override
    public CIMElementList<CIMClass> getSubclasses(CIMNamespace namespace, ElementName className, boolean deep)
	    throws CIMException
    {
	// The four subclass and superclass entry points share two implementations; the last flag
	// selects names instead of full classes.
	return getSubclassesImpl(namespace, className, deep, false);
    }

    @Override
    public CIMElementList<ElementName> getSubclassNames(CIMNamespace namespace, ElementName className, boolean deep)
	    throws CIMException
    {
	return getSubclassesImpl(namespace, className, deep, true);
    }

    @Override
    public CIMElementList<CIMClass> getSuperclasses(CIMNamespace namespace, ElementName className) throws CIMException
    {
	return getSuperclassesImpl(namespace, className, false);
    }

    @Override
    public CIMElementList<ElementName> getSuperclassNames(CIMNamespace namespace, ElementName className)
	    throws CIMException
    {
	return getSuperclassesImpl(namespace, className, true);
    }

    @Override
    public boolean hasSuperclass(CIMNamespace namespace, ElementName className, ElementName superclassName)
    {
	// Any CIMException, such as one for an unknown class, yields false instead of propagating.
	try
	{
	    CIMElementList<ElementName> superClsNames = getSuperclassNames(namespace, className);
	    return superClsNames.contains(superclassName);
	}
	catch (CIMException ex)
	{
	    return false;
	}
    }

    @Override
    public CIMElementList<CIMReference> referenceNames(CIMNamespace namespace, ElementName className,
	    ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole,
	    boolean directOnly, boolean checkModel) throws CIMException
    {
	// The names-only variant passes no qualifiers, no class origin and no property list, since
	// only the reference keys are returned.
	return referencesImpl(namespace, className, assocClass, associatorClass, role, associatorRole, false, false,
		null, directOnly, true, checkModel);
    }

    @Override
    public CIMElementList<CIMObjectWithReference> references(CIMNamespace namespace, ElementName className,
	    ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole,
	    boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, boolean directOnly,
	    boolean checkModel) throws CIMException
    {
	return referencesImpl(namespace, className, assocClass, associatorClass, role, associatorRole,
		includeQualifiers, includeClassOrigin, propertyNames, directOnly, false, checkModel);
    }

    private <T> CIMElementList<T> referencesImpl(CIMNamespace namespace, ElementName className,
	    ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole,
	    boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, boolean directOnly,
	    boolean namesOnly, boolean checkModel) throws CIMException
    {
	// Without pending class changes in the namespace, the surrounding reader's answer is complete
	// and is returned directly.
	if (!changeBuffer.hasClassChanges(namespace))
	{
	    if (namesOnly)
		return Generics.cast(surroundingContext.getClassReader().referenceNames(namespace, className,
			assocClass, associatorClass, role, associatorRole, directOnly, checkModel));
	    else
		return Generics.cast(surroundingContext.getClassReader().references(namespace, className, assocClass,
			associatorClass, role, associatorRole, includeQualifiers, includeClassOrigin, propertyNames,
			directOnly, checkModel));
	}

	// With no filter at all, every surrounding reference is kept without checking it against the
	// filter, and checkModel can never raise an error.
	final boolean noFilter = assocClass == null && associatorClass == null && role == null && associatorRole == null;
	// Keyed by association class reference, so a buffered change replaces or removes exactly the
	// entry the surrounding reader produced for that class.
	final HashMap<CIMReference, CIMObjectWithReference> found = new HashMap<CIMReference, CIMObjectWithReference>();
	// A class deleted in this transaction has no references to report, so asking for them is an
	// error.
	TCChange change = changeBuffer.getClassChange(namespace, className);
	TCChangeType changeType = toOverallChangeType(change);
	if (changeType == TCChangeType.DELETE)
	    throw OMError.noSuchClass(domainContext, namespace, 1, className);

	// A class created in this transaction has no committed references, so the surrounding reader
	// is skipped. Otherwise it is queried unfiltered, for direct references only and without model
	// checks. Its results are then filtered here with isDirectClassReference, the same test
	// applied to buffered classes below.
	if (changeType != TCChangeType.CREATE)
	{
	    CIMElementList<CIMObjectWithReference> surroundingList =
		    surroundingContext.getClassReader().references(namespace, className, null, null, null, null,
			    includeQualifiers, includeClassOrigin, propertyNames, true, false);
	    for (CIMObjectWithReference objWRef : surroundingList)
	    {
		if (noFilter
			|| isDirectClassReference(namespace, (CIMClass) objWRef.getObject(), className, assocClass,
				associatorClass, role, associatorRole))
		{
		    found.put(objWRef.getReference(), objWRef);
		}
	    }
	}

	// Every buffered class change in the namespace is inspected; classes that are not associations
	// cannot reference anything and are skipped.
	for (TCChange assocChange : changeBuffer.getClassChanges(namespace))
	{
	    CIMClass changedAssocClass = (CIMClass) assocChange.object;
	    if (!changedAssocClass.isAssociation())
		continue;

	    final TCChangeType assocChangeType = assocChange.getOverallChangeType();
	    switch (assocChangeType)
	    {
	    case CREATE:
	    case MODIFY:
		if (isDirectClassReference(namespace, changedAssocClass, className, assocClass, associatorClass,
			role, associatorRole))
		{
		    CIMReference ref =
			    new CIMReference(domainContext.getObjectServer().getInternalName(), namespace,
				    changedAssocClass.getElementName());
		    CIMObjectWithReference objWRef;
		    // In names-only mode only the map keys are returned, so no filtered object is built
		    // and the value stays null.
		    if (namesOnly)
		    {
			objWRef = null;
		    }
		    else
		    {
			// Trims the buffered association class to the requested qualifiers, class origin and
			// properties, as the surrounding reader would.
			changedAssocClass =
				OMUtil.filterObject(changedAssocClass, false, includeQualifiers, includeClassOrigin,
					propertyNames);
			objWRef = new CIMObjectWithReference(ref, changedAssocClass);
		    }
		    found.put(ref, objWRef);
		}
		else
		{
		    // A modification can remove a reference the committed class had. The old entry is
		    // dropped when the modified class no longer matches; a non-matching CREATE has nothing
		    // to remove.
		    if (assocChangeType == TCChangeType.MODIFY)
		    {
			CIMReference ref =
				new CIMReference(domainContext.getObjectServer().getInternalName(), namespace,
					changedAssocClass.getElementName());
			found.remove(ref);
		    }
		}
		break;

	    // A deleted association class no longer references anything, so its entry is removed
	    // whether or not it matched the filter.
	    case DELETE:
		CIMReference ref =
			new CIMReference(domainContext.getObjectServer().getInternalName(), namespace,
				changedAssocClass.getElementName());
		found.remove(ref);
		break;

	    case NOTHING:
		break;

	    default:
		throw TCChangeType.newIllegalChangeTypeError(assocChange);
	    }
	}

	// Reference properties match the class name exactly, so inherited references are gathered by
	// walking up the superclass chain. Each ancestor is queried recursively with directOnly true
	// and checkModel false, and the results are merged into the same map. For example, with C
	// extending B extending A, the map gets C's references, then B's, then A's.
	if (!directOnly)
	{
	    ElementName superName = getClass(namespace, className).getSuperclassName();
	    while (superName != null)
	    {
		CIMElementList<T> superRefs =
			referencesImpl(namespace, superName, assocClass, associatorClass, role, associatorRole,
				includeQualifiers, includeClassOrigin, propertyNames, true, namesOnly, false);
		for (Object next : superRefs)
		{
		    CIMReference ref;
		    CIMObjectWithReference objWRef;
		    if (namesOnly)
		    {
			ref = (CIMReference) next;
			objWRef = null;
		    }
		    else
		    {
			objWRef = (CIMObjectWithReference) next;
			ref = objWRef.getReference();
		    }

		    found.put(ref, objWRef);
		}
		// The chain is read through this container's getClass, so a superclass changed in this
		// transaction is followed as modified.
		superName = getClass(namespace, superName).getSuperclassName();
	    }
	}

	// The model check runs only after the whole hierarchy has been merged, and only when a filter
	// was given yet nothing matched.
	if (checkModel && !noFilter && found.isEmpty())
	    throw OMError.newAssocFilterException(domainContext, namespace, className, assocClass, associatorClass, role,
		    associatorRole);

	@SuppressWarnings("rawtypes")
	Collection<?> usedCollection = namesOnly ? found.keySet() : found.values();
	return Generics.cast(new CIMElementList(usedCollection, true));
    }

    @Override
    public boolean instanceExists(CIMReference instanceRef, CIMClass cls, IRequestContext requestContext)
	    throws CIMException
    {
	// Uses the same three-way overlay as the class lookups, keyed by the instance reference.
	TCChange change = changeBuffer.getInstanceChange(instanceRef);
	TCChangeType changeType = toOverallChangeType(change);
	switch (changeType)
	{
	case CREATE:
	case MODIFY:
	    return true;

	case DELETE:
	    return false;

	case NOTHING:
	    // The reader for unchanged instances is chosen per namespace and class, using the supplied
	    // cls.
	    ICIMInstanceReader instanceReader =
		    surroundingContext.getInstanceReader(instanceRef.getNamespace(), cls.getElementName(), cls);
	    return instanceReader.instanceExists(instanceRef, cls, requestContext);

	default:
	    throw TCChangeType.newIllegalChangeTypeError(change);
	}
    }

    @Override
    public CIMInstance getInstance(CIMReference instanceRef, boolean localOnly, boolean includeQualifiers,
	    boolean includeClassOrigin, Set<ElementName> propertyNames, CIMClass cls, IRequestContext requestContext)
	    throws CIMException
    {
	TCChange change = changeBuffer.getInstanceChange(instanceRef);
	TCChangeType changeType = toOverallChangeType(change);
	switch (changeType)
	{
	case CREATE:
	case MODIFY:
	    // Buffered instances are stored together with their reference, so the instance is
	    // unwrapped and then trimmed to the requested qualifiers and properties.
	    CIMObjectWithReference objWRef = (CIMObjectWithReference) change.object;
	    final CIMInstance uncommittedInstance = (CIMInstance) objWRef.getObject();
	    return OMUtil.filterObject(uncommittedInstance, localOnly, includeQualifiers, includeClassOrigin,
		    propertyNames);

	case DELETE:
	    return null;

	case NOTHING:
	    ICIMInstanceReader instanceReader =
		    surroundingContext.getInstanceReader(instanceRef.getNamespace(), cls.getElementName(), cls);
	    return instanceReader.getInstance(instanceRef, localOnly, includeQualifiers, includeClassOrigin,
		    propertyNames, cls, requestContext);

	default:
	    throw TCChangeType.newIllegalChangeTypeError(change);
	}
    }

    @Override
    public int getInstanceCount(CIMNamespace namespace, CIMClass cls, IRequestContext requestContext)
	    throws CIMException
    {
	// Starts from the committed count, except for a class created or deleted in this transaction,
	// which starts at 0.
	TCChange clsChange = changeBuffer.getClassChange(namespace, cls.getElementName());
	TCChangeType clsChangeType = toOverallChangeType(clsChange);
	int instanceCount;
	switch (clsChangeType)
	{
	case CREATE:
	case DELETE:
	    // no instance of deleted or created class in the persistence or cache yet
	    instanceCount = 0;
	    break;

	default:
	    instanceCount =
		    surroundingContext.getInstanceReader(namespace, cls.getElementName(), cls).getInstanceCount(
			    namespace, cls, requestContext);
	    break;
	}

	// Pending instance changes are counted only when the namespace is the buffer's
	// changeNamespace.
	if (namespace.equals(changeBuffer.changeNamespace))
	{
	    for (TCChange change : changeBuffer.getInstanceChanges(namespace))
	    {
		final CIMReference instanceName = (CIMReference) change.objectName;
		// Only instances whose class name equals cls count; instances of subclasses are skipped.
		if (!cls.getElementName().equals(instanceName.getClassName()))
		    continue;

		// Creates add one and deletes subtract one; modifications leave the count unchanged. For
		// example, 5 committed instances with one buffered create and two buffered deletes give 4.
		switch (change.getOverallChangeType())
		{
		case CREATE:
		    ++instanceCount;
		    break;

		case MODIFY:
		case NOTHING:
		    break;

		case DELETE:
		    --instanceCount;
		    break;

		default:
		    throw TCChangeType.newIllegalChangeTypeError(change);
		}
	    }
	}

	return instanceCount;
    }

    @Override
    public CIMElementList<CIMReference> getInstanceNames(CIMNamespace namespace, CIMClass cls,
	    IRequestContext requestContext) throws CIMException
    {
	return getInstancesImpl(namespace, cls, false, false, false, null, requestContext, true);
    }

    @Override
    public CIMElementList<CIMObjectWithReference> getInstances(CIMNamespace namespace, CIMClass cls, boolean localOnly,
	    boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames,
	    IRequestContext requestContext) throws CIMException
    {
	return getInstancesImpl(namespace, cls, localOnly, includeQualifiers, includeClassOrigin, propertyNames,
		requestContext, false);
    }

    private <T> CIMElementList<T> getInstancesImpl(CIMNamespace namespace, CIMClass cls, boolean localOnly,
	    boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames,
	    IRequestContext requestContext, boolean namesOnly) throws CIMException
    {
	// Same base rule as getInstanceCount: a class created or deleted in this transaction starts
	// from an empty list, anything else from the surrounding reader's list.
	TCChange clsChange = changeBuffer.getClassChange(namespace, cls.getElementName());
	TCChangeType clsChangeType = toOverallChangeType(clsChange);
	CIMElementList<T> resultList;
	switch (clsChangeType)
	{
	case CREATE:
	case DELETE:
	    // no instance of deleted or created class in the persistence or cache yet
	    resultList = CIMElementList.emptyList();
	    break;

	default:
	    CIMElementList<?> tmpList;
	    if (namesOnly)
	    {
		tmpList =
			surroundingContext.getInstanceReader(namespace, cls.getElementName(), cls).getInstanceNames(
				namespace, cls, requestContext);
	    }
	    else
	    {
		tmpList =
			surroundingContext.getInstanceReader(namespace, cls.getElementName(), cls).getInstances(
				namespace, cls, localOnly, includeQualifiers, includeClassOrigin, propertyNames,
				requestContext);
	    }
	    resultList = Generics.cast(tmpList);
	}

	// Made writable once, before the patch loop, because the empty list or the surrounding list is
	// modified below.
	resultList = resultList.getShallowWritable();
	for (TCChange change : changeBuffer.getInstanceChanges(namespace))
	{
	    final CIMReference instanceName = (CIMReference) change.objectName;
	    if (!cls.getElementName().equals(instanceName.getClassName()))
		continue;

	    final TCChangeType type = change.getOverallChangeType();
	    CIMObjectWithReference objWRef;
	    switch (type)
	    {
	    // Newly created instances are appended at the end. In full mode they are trimmed with the
	    // same flags the surrounding reader received.
	    case CREATE:
		if (namesOnly)
		{
		    Generics.add(resultList, instanceName);
		}
		else
		{
		    objWRef = (CIMObjectWithReference) change.object;
		    objWRef =
			    OMUtil.filterObjectWithReference(objWRef, localOnly, includeQualifiers, includeClassOrigin,
				    propertyNames);
		    Generics.add(resultList, objWRef);
		}
		break;

	    // A modification keeps the instance name, so a names-only list needs no change. In full
	    // mode the entry at the same reference is replaced by the trimmed buffered object.
	    case MODIFY:
		if (!namesOnly)
		{
		    objWRef = (CIMObjectWithReference) change.object;
		    final int idx = WBEMListUtil.indexOf(resultList, objWRef.getReference());
		    objWRef =
			    OMUtil.filterObjectWithReference(objWRef, localOnly, includeQualifiers, includeClassOrigin,
				    propertyNames);
		    Generics.set(resultList, idx, objWRef);
		}
		break;

	    // Removed by instance name; this works on both reference lists and object lists.
	    case DELETE:
		WBEMListUtil.remove(resultList, instanceName);
		break;

	    case NOTHING:
		break;

	    default:
		throw TCChangeType.newIllegalChangeTypeError(change);
	    }
	}

	return resultList;
    }

    @Override
    public CIMElementList<CIMReference> associatorNames(CIMReference instanceRef, ElementName assocClass,
	    ElementName resultClass, ElementName role, ElementName resultRole, IRequestContext requestContext)
	    throws CIMException
    {
	// Associators are derived from the overlay-aware reference names, so buffered association
	// instances are included and deleted ones are left out.
	CIMElementList<CIMReference> referenceNames =
		referenceNames(instanceRef, assocClass, resultClass, role, resultRole, requestContext);
	final HashSet<CIMReference> associatorNames = new HashSet<CIMReference>();
	for (int i = 0; i < referenceNames.size(); ++i)
	{
	    CIMReference assocRef = referenceNames.get(i);
	    // With a role or result role given, the key filters below already skip the source side, so
	    // no key needs to be set aside as the source.
	    boolean sourceInstanceIgnored = role != null || resultRole != null;
	    for (Iterator<CIMKey> keyIter = assocRef.iterateKeys(); keyIter.hasNext();)
	    {
		CIMKey key = keyIter.next();
		CIMReference keyRef = key.getReference();
		if (keyRef == null)
		    continue;
		// Keys playing the source role, or not playing the requested result role, are never
		// associators.
		if (((role != null) && role.equals(key.getElementName()))
			|| ((resultRole != null) && !resultRole.equals(key.getElementName())))
		{
		    continue;
		}
		// Without role filters, the first key pointing at the source instance is taken as the
		// source end and skipped. For example, for an association with Antecedent=X and
		// Dependent=Y queried from X, Antecedent is skipped and Y is tested against resultClass.
		if (!sourceInstanceIgnored && keyRef.equals(instanceRef))
		    sourceInstanceIgnored = true; // first matching key references the source instance
		else if (OMUtil.matchesFilter(this, instanceRef.getNamespace(), resultClass, keyRef.getClassName(),
			resultRole, key.getElementName()))
		{
		    // A HashSet merges the same associator reached through several association instances.
		    associatorNames.add(keyRef);
		}
	    }
	}

	CIMElementList<CIMReference> result = new CIMElementList<CIMReference>(associatorNames.size());
	result.addAll(associatorNames);
	return result;
    }

    @Override
    public CIMElementList<CIMObjectWithReference> associators(CIMReference instanceRef, ElementName assocClass,
	    ElementName resultClass, ElementName role, ElementName resultRole, boolean includeQualifiers,
	    boolean includeClassOrigin, Set<ElementName> propertyNames, IRequestContext requestContext)
	    throws CIMException
    {
	// With pending instance changes in the namespace, associators are built from associatorNames
	// plus per-name getInstance calls, so both go through the overlay. The class for each instance
	// is read through this container's getClass. Without pending instance changes, the traversal
	// runs on the surrounding context alone.
	if (changeBuffer.hasInstanceChanges(instanceRef.getNamespace()))
	{
	    CIMElementList<CIMReference> associatorNames =
		    associatorNames(instanceRef, assocClass, resultClass, role, resultRole, requestContext);
	    CIMElementList<CIMObjectWithReference> result = new CIMElementList<CIMObjectWithReference>(associatorNames
		    .size());

	    for (CIMReference associatorName : associatorNames)
	    {
		CIMInstance associatorInstance =
			getInstance(associatorName, false, includeQualifiers, includeClassOrigin, propertyNames,
				getClass(associatorName.getNamespace(), associatorName.getClassName()), requestContext);
		result.add(new CIMObjectWithReference(associatorName, associatorInstance));
	    }

	    return result;
	}

	return AssociationTraversal.collectAssociators(instanceRef, assocClass, resultClass, role, resultRole,
		includeQualifiers, includeClassOrigin, propertyNames, surroundingContext);
    }

    @Override
    public int referenceCount(CIMReference instanceRef, IRequestContext requestContext) throws CIMException
    {
	// Counts the reference names without building objects; the true final flag selects the
	// not-found variant of the error for a deleted instance.
	CIMElementList<?> referenceNames =
		referencesImpl(instanceRef, null, null, null, null, false, false, null, requestContext, true, true);
	return referenceNames.size();
    }

    @Override
    public CIMElementList<CIMReference> referenceNames(CIMReference instanceRef, ElementName assocClass,
	    ElementName associatorClass, ElementName role, ElementName associatorRole, IRequestContext requestContext)
	    throws CIMException
    {
	return referencesImpl(instanceRef, assocClass, associatorClass, role, associatorRole, false, false, null,
		requestContext, true, false);
    }

    @Override
    public CIMElementList<CIMObjectWithReference> references(CIMReference instanceRef, ElementName assocClass,
	    ElementName associatorClass, ElementName role, ElementName associatorRole, boolean includeQualifiers,
	    boolean includeClassOrigin, Set<ElementName> propertyNames, IRequestContext requestContext)
	    throws CIMException
    {
	return referencesImpl(instanceRef, assocClass, associatorClass, role, associatorRole, includeQualifiers,
		includeClassOrigin, propertyNames, requestContext, false, false);
    }

    private <T> CIMElementList<T> referencesImpl(CIMReference instanceRef, ElementName assocClass,
	    ElementName associatorClass, ElementName role, ElementName associatorRole, boolean includeQualifiers,
	    boolean includeClassOrigin, Set<ElementName> propertyNames, IRequestContext requestContext,
	    boolean namesOnly, boolean useErrNotFound) throws CIMException
    {
	// Same map-merge scheme as the class-level version: keys are association instance references,
	// and values are the objects, or null in names-only mode.
	final HashMap<CIMReference, CIMObjectWithReference> found = new HashMap<CIMReference, CIMObjectWithReference>();
	TCChange change = changeBuffer.getInstanceChange(instanceRef);
	final TCChangeType changeType = toOverallChangeType(change);

	// Asking for the references of an instance deleted in this transaction is an error.
	if (changeType == TCChangeType.DELETE)
	    throw OMError.noSuchInstance(domainContext, instanceRef, useErrNotFound);

	// A newly created instance has no committed associations, so only buffered association
	// instances can reference it.
	if (changeType != TCChangeType.CREATE)
	{
	    if (namesOnly)
	    {
		CIMElementList<CIMReference> surroundingList =
			AssociationTraversal.collectReferenceNames(instanceRef, assocClass, associatorClass, role,
				associatorRole, surroundingContext);
		for (CIMReference ref : surroundingList)
		    found.put(ref, null);
	    }
	    else
	    {
		CIMElementList<CIMObjectWithReference> surroundingList =
			AssociationTraversal.collectReferences(instanceRef, assocClass, associatorClass, role,
				associatorRole, includeQualifiers, includeClassOrigin, propertyNames, surroundingContext);
		for (CIMObjectWithReference objWRef : surroundingList)
		    found.put(objWRef.getReference(), objWRef);
	    }
	}

	for (TCChange assocChange : changeBuffer.getInstanceChanges(instanceRef.getNamespace()))
	{
	    // Only association instances can hold references, so the reference of each buffered change
	    // is checked first.
	    CIMReference changedAssocRef = (CIMReference) assocChange.objectName;
	    if (!changedAssocRef.isAssociationInstance())
		continue;

	    boolean add = false;
	    final TCChangeType assocChangeType = assocChange.getOverallChangeType();
	    switch (assocChangeType)
	    {
	    case CREATE:
		add = isInstanceReference(changedAssocRef, instanceRef, assocClass, associatorClass, role, associatorRole);
		break;

	    // In names-only mode a modified association keeps its name, so the existing entry stands.
	    // In full mode it is re-added with the buffered object when it still references the
	    // instance through the filter.
	    case MODIFY:
		add = !namesOnly
			&& isInstanceReference(changedAssocRef, instanceRef, assocClass, associatorClass, role,
				associatorRole);
		break;

	    case DELETE:
		// Removed by reference even when the deleted association did not match the filter;
		// removing a missing key has no effect.
		found.remove(changedAssocRef);
		break;

	    case NOTHING:
		break;

	    default:
		throw new CIMIllegalStateException("Unsupported change type during reference enumeration: {0}",
			new Object[] { assocChangeType });
	    }

	    if (add)
	    {
		CIMObjectWithReference objWRef;
		if (namesOnly)
		{
		    objWRef = null;
		}
		else
		{
		    objWRef =
			    OMUtil.filterObjectWithReference((CIMObjectWithReference) assocChange.object, false,
				    includeQualifiers, includeClassOrigin, propertyNames);
		}
		found.put(changedAssocRef, objWRef);
	    }
	}

	@SuppressWarnings("rawtypes")
	Collection<?> usedCollection = namesOnly ? found.keySet() : found.values();
	return Generics.cast(new CIMElementList(usedCollection, true));
    }

    public void addChangeLogEntry(CIMNamespace namespace, CLEntry entry, ICIMUser user) throws CIMException
    {
	// The user's name is stamped on the entry before it is buffered with the namespace.
	entry.setUserName(user.getName());
	changeBuffer.addChangeLogEntry(namespace, entry);
    }

    public void setContentSyncInfo(CSMessageInfo contentSyncInfo)
    {
	changeBuffer.setContentSyncInfo(contentSyncInfo);
    }

    void updatePersistence(TransactionContext transactionContext, NormalizingPersistence persistence, ICIMUser user)
	    throws CIMException
    {
	// Hands all buffered changes to the given persistence and to the cache registry, on behalf of
	// the given user.
	changeBuffer.storeChanges(transactionContext, cacheRegistry, persistence, user);
    }

    void updateCache(TransactionContext transactionContext) throws CIMException
    {
	// Same path as updatePersistence, but with no persistence and no user.
	changeBuffer.storeChanges(transactionContext, cacheRegistry, null, null);
    }

    void updateSurroundingTransaction(TransactionContainer transactionContainer) throws CIMException
    {
	// Merges this buffer into the enclosing container's buffer. The enclosing buffer then gets a
	// fresh ID from the shared counter, so the merged state carries a new transaction number.
	changeBuffer.storeChangesToSurroundingTransaction(transactionContainer.changeBuffer);
	transactionContainer.updateTransactionID();
    }

    void updateTransactionID()
    {
	changeBuffer.setTransactionID(getNextTransactionID());
    }

    public void deleteQualifier(CIMNamespace namespace, CIMQualifierDeclaration qualifier2Delete) throws CIMException
    {
	// Records a deletion with no original object; namespace and element name identify the buffered
	// change.
	changeBuffer.addQualifierChange(namespace, qualifier2Delete.getElementName(), qualifier2Delete, null,
		TCChangeType.DELETE, lowLevel);
    }

    public void createQualifier(CIMNamespace namespace, CIMQualifierDeclaration qualifierDeclaration)
	    throws CIMException
    {
	changeBuffer.addQualifierChange(namespace, qualifierDeclaration.getElementName(), qualifierDeclaration, null,
		TCChangeType.CREATE, lowLevel);
    }

    public void modifyQualifier(CIMNamespace namespace, CIMQualifierDeclaration modifiedQualifierDeclaration,
	    CIMQualifierDeclaration originalQualifierDeclaration) throws CIMException
    {
	// Keeps the original declaration beside the modified one in the buffered change.
	changeBuffer.addQualifierChange(namespace, modifiedQualifierDeclaration.getElementName(),
		modifiedQualifierDeclaration, originalQualifierDeclaration, TCChangeType.MODIFY, lowLevel);
    }

    public void createClass(CIMNamespace namespace, CIMClass cls) throws CIMException
    {
	// Class changes are buffered under the class's own element name, which is the key later used
	// by getClassChange.
	changeBuffer.addClassChange(namespace, cls.getElementName(), cls, null, TCChangeType.CREATE, lowLevel);
    }

    public void deleteClass(CIMNamespace namespace, CIMClass class2Delete) throws CIMException
    {
	changeBuffer.addClassChange(namespace, class2Delete.getElementName(), class2Delete, null, TCChangeType.DELETE,
		lowLevel);
    }

    public void modifyClass(CIMNamespace namespace, CIMClass modifiedClass, CIMClass originalClass,
	    String modificationTime) throws CIMException
    {
	changeBuffer.addClassChange(namespace, modifiedClass.getElementName(), modifiedClass, originalClass,
		TCChangeType.MODIFY, lowLevel);
    }

    /**
     * Time and user qualifiers are set on the instance before it is buffered. The modification
     * time is passed as null, so when it is missing it gets the same current time as a missing
     * creation time.
     */
    public void createInstance(CIMReference instanceRef, CIMInstance instance, String creationTime, ICIMUser user)
	    throws CIMException
    {
	setTimeQualifiers(instanceRef.getNamespace(), instance, creationTime, null, user);
	changeBuffer.addInstanceChange(instanceRef, new CIMObjectWithReference(instanceRef, instance), null,
		TCChangeType.CREATE, lowLevel);
    }

    public void deleteInstance(CIMReference instanceRef, CIMInstance instance2Delete) throws CIMException
    {
	changeBuffer.addInstanceChange(instanceRef, new CIMObjectWithReference(instanceRef, instance2Delete), null,
		TCChangeType.DELETE, lowLevel);
    }

    public void modifyInstance(CIMReference instanceRef, CIMInstance modifiedInstance, CIMInstance originalInstance,
	    String modificationTime, TCChangeType changeType, ICIMUser user) throws CIMException
    {
	// The creation time is carried over from the original instance's qualifier. For the
	// PROVIDERSYNCTIME change type, no user is passed, so LastChangedBy is left as it is.
	setTimeQualifiers(instanceRef.getNamespace(), modifiedInstance, originalInstance
		.getQualifierValue(SLDElementNames.Q_SAP_CreationTime), modificationTime,
		(changeType == TCChangeType.PROVIDERSYNCTIME) ? null : user);
	// Both the modified and the original instance are wrapped with the same reference.
	changeBuffer.addInstanceChange(instanceRef, new CIMObjectWithReference(instanceRef, modifiedInstance),
		new CIMObjectWithReference(instanceRef, originalInstance), changeType, lowLevel);
    }

    int getInstanceProviderID(ElementName className, CIMClass cls)
    {
	// Delegated to the surrounding context.
	return surroundingContext.getInstanceProviderID(className, cls);
    }

    public void createNamespace(CIMNamespace namespace) throws CIMException
    {
	changeBuffer.addNamespaceChange(namespace, TCChangeType.CREATE);
    }

    public void deleteNamespace(CIMNamespace namespace) throws CIMException
    {
	// A namespace deletion may only be recorded into an empty buffer.
	if (changeBuffer.hasChanges())
	    throw new UnsupportedOperationException("deleteNamespace() with pending changes is not supported");
	changeBuffer.addNamespaceChange(namespace, TCChangeType.DELETE);
    }

    /**
     * Tests whether an association instance links the given instance under the filters. Each key
     * pointing at that instance is a candidate source role: the association class and role are
     * checked against it, and then the other side is checked with that role ignored. The first
     * candidate that passes both checks ends the search with true.
     */
    private boolean isInstanceReference(CIMReference assocInstRef, CIMReference refInstanceRef, ElementName assocClass,
	    ElementName associatorClass, ElementName role, ElementName associatorRole) throws CIMException
    {
	for (Iterator<CIMKey> iter = assocInstRef.iterateKeys(); iter.hasNext();)
	{
	    CIMKey key = iter.next();
	    if (!refInstanceRef.equals(key.getReference()))
		continue;

	    // the instance is bound to the association instance via that role
	    if (!OMUtil.matchesFilter(this, refInstanceRef.getNamespace(), assocClass, assocInstRef.getClassName(),
		    role, key.getElementName()))
	    {
		continue;
	    }

	    // the other instance is bound to the association instance via another role
	    if (matchesAssociatorFilter(assocInstRef, key.getElementName(), associatorClass, associatorRole))
		return true;
	}

	return false;
    }

    /**
     * Tests whether association class cls directly references className. cls must pass the
     * association class filter, and some reference property must pass the role filter, point to
     * exactly className and leave another role matching the associator filter. Subclasses of the
     * referenced class are not matched here, which is why referencesImpl walks the superclass
     * chain separately.
     */
    private boolean isDirectClassReference(CIMNamespace namespace, CIMClass cls, ElementName className,
	    ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole)
	    throws CIMException
    {
	if (!OMUtil.matchesFilter(this, namespace, assocClass, cls.getElementName(), null, null))
	    return false;

	// at least one property reference has to bind to the instance reference
	for (Iterator<?> iterator = cls.iterateProperties(CIMBaseProperty.Kind.REFERENCE); iterator.hasNext();)
	{
	    CIMPropertyReference propRef = (CIMPropertyReference) iterator.next();
	    // Only the role arguments are supplied here; the class side is checked separately on the
	    // next lines.
	    if (!OMUtil.matchesFilter(null, null, null, null, role, propRef.getElementName()))
		continue;

	    ElementName propRefClass = propRef.getReferenceClass();
	    if (!propRefClass.equals(className))
		continue;

	    if (matchesAssociatorFilter(namespace, cls, propRef.getElementName(), associatorClass, associatorRole))
		return true;
	}

	return false;
    }

    private boolean matchesAssociatorFilter(CIMReference assocRef, ElementName ignoredRole, ElementName associatorClass,
	    ElementName associatorRole) throws CIMException
    {
	// With no associator filter, any association that already matched the source side qualifies.
	if (associatorClass == null && associatorRole == null)
	    return true;

	// Only keys holding a reference can name an associator; the source role is skipped so that the
	// source instance does not match itself.
	for (Iterator<CIMKey> iter = assocRef.iterateKeys(); iter.hasNext();)
	{
	    CIMKey key = iter.next();
	    CIMReference keyRef = key.getReference();
	    if (keyRef == null)
		continue;

	    // ignore the already matching primary role and try to match the "other" role
	    if (key.getElementName().equals(ignoredRole))
		continue;

	    if (OMUtil.matchesFilter(this, assocRef.getNamespace(), associatorClass, keyRef.getClassName(),
		    associatorRole, key.getElementName()))
	    {
		return true;
	    }
	}

	return false;
    }

    private boolean matchesAssociatorFilter(CIMNamespace namespace, CIMClass cls, ElementName ignoredRole,
	    ElementName associatorClass, ElementName associatorRole) throws CIMException
    {
	// Class-level counterpart of the instance version: the reference properties of the association
	// class stand in for the reference keys.
	if (associatorClass == null && associatorRole == null)
	    return true;

	for (Iterator<?> iterator = cls.iterateProperties(CIMBaseProperty.Kind.REFERENCE); iterator.hasNext();)
	{
	    CIMPropertyReference propRef = (CIMPropertyReference) iterator.next();

	    // ignore the already matching primary role and try to match the "other" role
	    if (propRef.getElementName().equals(ignoredRole))
		continue;

	    if (OMUtil.matchesFilter(this, namespace, associatorClass, propRef.getReferenceClass(), associatorRole,
		    propRef.getElementName(), true))
	    {
		return true;
	    }
	}

	return false;
    }

    /**
     * LastChangedBy is overwritten whenever a user is given. Creation and modification times are
     * only filled in when their qualifiers are missing, so existing values are kept. The current
     * time is read once, so when both times are missing and not supplied, both qualifiers get the
     * same value.
     */
    private void setTimeQualifiers(CIMNamespace namespace, CIMInstance instance, String creationTime,
	    String modificationTime, ICIMUser user) throws CIMException
    {
	if (user != null)
	    setQualifierValue(namespace, instance, SLDElementNames.Q_SAP_LastChangedBy, user.getName());

	boolean setCreationTime = instance.getQualifierValue(SLDElementNames.Q_SAP_CreationTime) == null;
	boolean setModificationTime = instance.getQualifierValue(SLDElementNames.Q_SAP_LastModificationTime) == null;
	if (setCreationTime || setModificationTime)
	{
	    if ((creationTime == null) || (modificationTime == null))
	    {
		String currentTime = OMUtil.currentCIMDateTimeOfVM();
		if (creationTime == null)
		    creationTime = currentTime;
		if (modificationTime == null)
		    modificationTime = currentTime;
	    }
	    if (setCreationTime)
		setQualifierValue(namespace, instance, SLDElementNames.Q_SAP_CreationTime, creationTime);
	    if (setModificationTime)
		setQualifierValue(namespace, instance, SLDElementNames.Q_SAP_LastModificationTime, modificationTime);
	}
    }

    private void setQualifierValue(CIMNamespace namespace, CIMObject object, ElementName qualifierName, String value)
	    throws CIMException
    {
	// An instance that lacks the qualifier gets a new one built from the declaration. That
	// declaration is looked up through this container, so a declaration created in this
	// transaction is found.
	CIMQualifier qualifier = object.getQualifier(qualifierName);
	if (qualifier == null)
	{
	    CIMQualifierDeclaration qualDecl = getQualifier(namespace, qualifierName);
	    CIMQualifier newQual = qualDecl.newQualifier();
	    newQual.setValue(value);
	    object.setQualifier(newQual);
	}
	else
	{
	    qualifier.setValue(value);
	}
    }

    private <T> CIMElementList<T> getSubclassesImpl(CIMNamespace namespace, ElementName classname, boolean deep,
	    boolean namesOnly) throws CIMException
    {
	// A deleted root class is an error; a root created in this transaction starts from an empty
	// list, because it has no committed subclasses.
	TCChange rootChange = changeBuffer.getClassChange(namespace, classname);
	TCChangeType rootChangeType = toOverallChangeType(rootChange);
	if (rootChangeType == TCChangeType.DELETE)
	    throw OMError.noSuchClass(domainContext, namespace, 5, classname);

	CIMElementList<T> result;
	if (rootChangeType == TCChangeType.CREATE)
	{
	    // no subclasses of newly created class in the persistence yet
	    result = new CIMElementList<T>();
	}
	else
	{
	    final ICIMClassReader classReader = surroundingContext.getClassReader();
	    if (namesOnly)
	    {
		@SuppressWarnings("unchecked")
		CIMElementList<T> names =
			(CIMElementList<T>) classReader.getSubclassNames(namespace, classname, deep);
		result = names;
	    }
	    else
	    {
		@SuppressWarnings("unchecked")
		CIMElementList<T> classes =
			(CIMElementList<T>) classReader.getSubclasses(namespace, classname, deep);
		result = classes;
	    }
	}
	// Made writable before patching, because every branch below can add, replace or remove
	// entries.
	result = result.getShallowWritable();
	for (TCChange change : changeBuffer.getClassChanges(namespace))
	{
	    final CIMClass changeClass = (CIMClass) change.object;
	    // The root class's own change cannot make it its own subclass, so it is skipped.
	    if (changeClass.getElementName().equals(classname))
		continue;

	    switch (change.getOverallChangeType())
	    {
	    case CREATE:
		if (matchesSubclassFilter(namespace, changeClass, classname, deep))
		{
		    if (namesOnly)
			Generics.add(result, changeClass.getElementName());
		    else
			Generics.add(result, changeClass);
		}
		break;

	    // A modification may move a class into or out of the hierarchy below the root. It is added
	    // if it now matches and was absent, replaced in full mode if it still matches, and removed
	    // if it matched before but no longer does.
	    case MODIFY:
		final int idx = WBEMListUtil.indexOf(result, changeClass.getElementName());
		if (idx == -1)
		{
		    // non-subclass has been modified into subclass
		    if (matchesSubclassFilter(namespace, changeClass, classname, deep))
		    {
			if (namesOnly)
			    Generics.add(result, changeClass.getElementName());
			else
			    Generics.add(result, changeClass);
		    }
		}
		else
		{
		    if (matchesSubclassFilter(namespace, changeClass, classname, deep))
		    {
			if (!namesOnly)
			    Generics.set(result, idx, changeClass);
		    }
		    else
		    {
			// subclass has been modified into non-subclass
			result.remove(idx);
		    }
		}
		break;

	    case DELETE:
		// Removed by name; a deleted class that was never in the list leaves the list unchanged.
		WBEMListUtil.remove(result, changeClass.getElementName());
		break;

	    case NOTHING:
		break;

	    default:
		throw new CIMIllegalStateException("Unsupported change type during subclass enumeration: {0}",
			new Object[] { change.getOverallChangeType() });
	    }
	}

	return result;
    }

    /**
     * Decides whether cls belongs below superName. In deep mode a null superName accepts every
     * class, and a direct parent equal to superName always matches. Deep mode also checks the
     * overlay-aware superclass names of the parent. For example, deep with superName A, and cls C
     * whose parent B has superclass names containing A, gives true.
     */
    private boolean matchesSubclassFilter(CIMNamespace namespace, CIMClass cls, ElementName superName, boolean deep)
	    throws CIMException
    {
	if (deep && superName == null)
	    return true;

	if (MiscUtil.equals(superName, cls.getSuperclassName()))
	    return true;

	if (deep && cls.getSuperclassName() != null)
	{
	    CIMElementList<ElementName> otherSuperClassNames = getSuperclassNames(namespace, cls.getSuperclassName());
	    return otherSuperClassNames.contains(superName);
	}
	return false;
    }

    private <T> CIMElementList<T> getSuperclassesImpl(CIMNamespace namespace, ElementName className, boolean namesOnly)
	    throws CIMException
    {
	// With pending class changes in the namespace, the chain is walked through this container's
	// getClass so buffered classes take part. Otherwise the surrounding reader answers.
	if (changeBuffer.hasClassChanges(namespace))
	{
	    CIMClass cls = getClass(namespace, className);
	    if (cls == null)
		throw OMError.noSuchClass(domainContext, namespace, 1, className);

	    CIMElementList<T> result = new CIMElementList<T>();
	    // Each step reads the superclass of the class fetched in the previous step, until a class
	    // without a superclass ends the loop.
	    for (ElementName superName = cls.getSuperclassName(); superName != null; superName = cls.getSuperclassName())
	    {
		cls = getClass(namespace, superName);
		Generics.add(result, namesOnly ? superName : cls);
	    }
	    // The chain is collected nearest-first and returned root-first. For example, C extends B
	    // extends A collects [B, A] and returns [A, B].
	    Collections.reverse(result);
	    return result;
	}

	ICIMClassReader classReader = surroundingContext.getClassReader();
	CIMElementList<?> result =
		namesOnly ? classReader.getSuperclassNames(namespace, className) : classReader.getSuperclasses(namespace,
			className);
	return Generics.cast(result);
    }

    private TCChangeType toOverallChangeType(TCChange change)
    {
	// A null change means the buffer holds nothing for the object, which reads as NOTHING.
	return change == null ? TCChangeType.NOTHING : change.getOverallChangeType();
    }

    /**
     * Class info for a class that exists only in the buffer: it exposes the class, reports no
     * persistence data and ignores attempts to set it.
     */
    private static final class TCClassInfo implements ICIMClassInfo
    {
	private final CIMClass cls;

	TCClassInfo(CIMClass cls)
	{
	    this.cls = cls;
	}

	@Override
	public CIMClass getCIMClass()
	{
	    return cls;
	}

	@Override
	public Serializable getPersistenceData()
	{
	    return null;
	}

	@Override
	public void setPersistenceData(Serializable persistenceData)
	{
	}
    }
}
