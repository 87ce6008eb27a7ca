/*
 * Wraps a low-level IPersistence and rewrites CIM references on every object that passes between
 * it and the object manager. Read results go through normalize with forObjectManager true,
 * anchored at the internal object server name for namespace-wide queries or at the host of the
 * caller's reference for instance-scoped ones. Objects being written go through normalize with
 * forObjectManager false, and each instance reference is passed down through toNameOnly.
 * Namespace, qualifier, delete, count and transaction calls are forwarded untouched.
 * referenceNames and references also drop associations whose far ends fail the associator class or
 * role filter, which the backend query does not take.
 */
package com.sap.cim.lib.objmgr.providers.common;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.factories.resources.IPersistence;
import com.sap.cim.lib.factories.resources.IUniqueNumbers;
import com.sap.cim.lib.objmgr.core.IRequestContext;
import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassWriter;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceWriter;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceWriter;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMQualifierWriter;
import com.sap.cim.lib.pers.common.IChangeLogWriter;
import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Iterator;
import java.util.Set;

public final class NormalizingPersistence
  implements INormalizingPersistenceReader,
             ICIMNamespaceWriter,
             ICIMQualifierWriter,
             ICIMClassWriter,
             ICIMInstanceWriter,
             IChangeLogWriter
{

  /**
   * Builds the backend persistence from the domain context and wraps it with the object server's
   * internal name. When omitPersistencePermissionChecks is true, the permission-check bypass is
   * set on the backend before any call can reach it; when false, the backend's own setting is left
   * as created.
   */
  public static NormalizingPersistence get(CIMDomainContext domainContext,
      boolean keepConnection, boolean requiresNewTransaction,
      ICIMUser user, boolean omitPersistencePermissionChecks)
      throws CIMException
  {
    IPersistence persistence = domainContext.createPersistence(keepConnection,
        requiresNewTransaction, user);
    if (omitPersistencePermissionChecks) {
      persistence.setOmitPermisssionChecks(true);
    }
    return new NormalizingPersistence(persistence,
        domainContext.getObjectServer().getInternalName());
  }

  /**
   * Backend that every call is delegated to; callers can reach it directly through
   * getLowLevelPersistence, bypassing normalization.
   */
  private final IPersistence persistence;
  /**
   * Internal object server name, read once in get; used as the anchor for class, class-list and
   * instance-list normalization and for change log entries.
   */
  private final ElementName internalObjectServer;

  private NormalizingPersistence(IPersistence persistence,
      ElementName internalObjectServer)
  {
    this.persistence = persistence;
    this.internalObjectServer = internalObjectServer;
  }

  /**
   * Returns the unwrapped backend, so objects read or written through it skip the reference
   * rewriting done here.
   */
  public IPersistence getLowLevelPersistence() {
    return persistence;
  }

  @Override
  public boolean isVirtual() {
    return persistence.isVirtual();
  }

  public boolean requiresInstanceUpdateOnModifyClass() {
    return persistence.requiresInstanceUpdateOnModifyClass();
  }

  public void setReadCommitted() throws CIMException {
    persistence.setReadCommitted();
  }

  @Override
  public boolean namespaceExists(CIMNamespace namespace) throws CIMException {
    // Loads the full namespace list on each call and tests membership, so the cost grows with the
    // number of namespaces.
    CIMElementList<CIMNamespace> namespaces = getNamespaces();
    return namespaces.contains(namespace);
  }

  @Override
  public CIMElementList<CIMNamespace> getNamespaces() throws CIMException {
    return persistence.getNamespaces();
  }

  @Override
  public CIMElementList<CIMQualifierDeclaration> getQualifierDeclarations(
      CIMNamespace namespace) throws CIMException
  {
    return persistence.getQualifierDeclarations(namespace);
  }

  @Override
  public CIMQualifierDeclaration getQualifierDeclaration(
      CIMNamespace namespace, ElementName qualifierName) throws CIMException
  {
    return persistence.getQualifierDeclaration(namespace, qualifierName);
  }

  @Override
  public CIMElementList<CIMClass> getClasses(CIMNamespace namespace)
      throws CIMException
  {
    CIMElementList<CIMClass> list = persistence.getClasses(namespace);
    // Class lists carry no reference of their own, so they are anchored at the internal object
    // server rather than a request host.
    return normalize(internalObjectServer, namespace, list, true);
  }

  @Override
  public CIMClass getClass(CIMNamespace namespace, ElementName className)
      throws CIMException
  {
    CIMClass cls = persistence.getClass(namespace, className);
    // A missing class stays null instead of reaching normalize, which would dereference it.
    if (cls == null) {
      return null;
    }
    return (CIMClass)normalize(internalObjectServer, namespace, cls, true);
  }

  @Override
  public void createNamespace(CIMNamespace namespace) throws CIMException {
    persistence.createNamespace(namespace);
  }

  @Override
  public void deleteNamespace(CIMNamespace namespace) throws CIMException {
    persistence.deleteNamespace(namespace);
  }

  @Override
  public void createQualifier(CIMNamespace namespace,
      CIMQualifierDeclaration qualifierDeclaration,
      IRequestContext requestContext) throws CIMException
  {
    persistence.createQualifier(namespace, qualifierDeclaration, requestContext);
  }

  @Override
  public void deleteQualifier(CIMNamespace namespace, ElementName qualName,
      IRequestContext requestContext) throws CIMException
  {
    persistence.deleteQualifier(namespace, qualName, requestContext);
  }

  @Override
  public void modifyQualifier(CIMNamespace namespace,
      CIMQualifierDeclaration qualifierDeclaration,
      IRequestContext requestContext) throws CIMException
  {
    persistence.modifyQualifier(namespace, qualifierDeclaration, requestContext);
  }

  @Override
  public boolean instanceExists(CIMReference instanceRef, CIMClass cls,
      IRequestContext requestContext)
      throws CIMException
  {
    // The reference is normalized for the write direction before lookup, so the backend receives
    // the same form as it was given in createInstance.
    return persistence.instanceExists(instanceRef.getNamespace(),
        toNameOnly(instanceRef), cls, requestContext);
  }

  @Override
  public CIMInstance getInstance(CIMReference instanceRef, boolean localOnly,
      boolean includeQualifiers, boolean includeClassOrigin,
      Set<ElementName> propertyNames, CIMClass cls, IRequestContext requestContext)
      throws CIMException
  {
    CIMInstance instance = persistence.getInstance(instanceRef.getNamespace(),
        toNameOnly(instanceRef), localOnly, includeQualifiers,
            includeClassOrigin, propertyNames, cls, requestContext);
    // A missing instance is returned as null without normalization.
    if (instance == null) {
      return null;
    }
    // Unlike the list queries, a single instance is anchored at the host of the caller's
    // reference, so it comes back in the same host context it was requested in.
    return (CIMInstance)normalize(instanceRef.getHost(), instanceRef.getNamespace(),
        instance, true);
  }

  @Override
  public int getInstanceCount(CIMNamespace namespace, CIMClass cls,
      IRequestContext requestContext) throws CIMException
  {
    return persistence.getInstanceCount(namespace, cls, requestContext);
  }

  @Override
  public CIMElementList<CIMReference> getInstanceNames(CIMNamespace namespace,
      CIMClass cls, IRequestContext requestContext) throws CIMException
  {
    CIMElementList<CIMReference> list =
      persistence.getInstanceNames(namespace, cls, requestContext);
    return normalize(internalObjectServer, namespace, list, true);
  }

  @Override
  public CIMElementList<CIMObjectWithReference> getInstances(
      CIMNamespace namespace, CIMClass cls, boolean localOnly,
      boolean includeQualifiers, boolean includeClassOrigin,
      Set<ElementName> propertyNames, IRequestContext requestContext)
      throws CIMException
  {
    CIMElementList<CIMObjectWithReference> list = persistence.getInstances(
        namespace, cls, localOnly, includeQualifiers, includeClassOrigin,
        propertyNames, requestContext);
    return normalize(internalObjectServer, namespace, list, true);
  }

  @Override
  public void createInstance(CIMReference instanceRef, CIMInstance instance,
      CIMClass cls, IRequestContext requestContext) throws CIMException
  {
    // The instance is normalized for storage (forObjectManager false) before the backend sees it;
    // the key reference goes through toNameOnly separately.
    instance = (CIMInstance)normalize(instanceRef.getHost(), instanceRef.getNamespace(),
        instance, false);
    persistence.createInstance(instanceRef.getNamespace(), toNameOnly(instanceRef),
        instance, cls, requestContext);
  }

  @Override
  public void deleteInstance(CIMReference instanceRef, CIMClass cls,
      IRequestContext requestContext) throws CIMException
  {
    persistence.deleteInstance(instanceRef.getNamespace(), toNameOnly(instanceRef),
        cls, requestContext);
  }

  @Override
  public void modifyInstance(CIMReference instanceRef,
      CIMInstance modifiedInstance, CIMClass cls, IRequestContext requestContext)
      throws CIMException
  {
    // Same normalization as createInstance, so modified and newly created instances reach the
    // backend in the same form.
    modifiedInstance = (CIMInstance)normalize(instanceRef.getHost(),
        instanceRef.getNamespace(), modifiedInstance, false);
    persistence.modifyInstance(instanceRef.getNamespace(), toNameOnly(instanceRef),
                               modifiedInstance, cls, requestContext);
  }

  @Override
  public CIMElementList<CIMReference> associatorNames(CIMReference instanceRef,
      ElementName assocClass, ElementName resultClass, ElementName role,
      ElementName resultRole, IRequestContext requestContext) throws CIMException
  {
    CIMElementList<CIMReference> list = persistence.associatorNames(
        instanceRef.getNamespace(), toNameOnly(instanceRef), assocClass,
        resultClass, role, resultRole, requestContext);
    // Association results are anchored at the source reference's host, not at the internal object
    // server.
    return normalize(instanceRef.getHost(), instanceRef.getNamespace(), list, true);
  }

  @Override
  public CIMElementList<CIMObjectWithReference> associators(
      CIMReference instanceRef, ElementName assocClass, ElementName resultClass,
      ElementName role, ElementName resultRole, boolean includeQualifiers,
      boolean includeClassOrigin, Set<ElementName> propertyNames,
      IRequestContext requestContext) throws CIMException
  {
    CIMElementList<CIMObjectWithReference> list = persistence.associators(
        instanceRef.getNamespace(), toNameOnly(instanceRef), assocClass,
        resultClass, role, resultRole, includeQualifiers, includeClassOrigin,
        propertyNames, requestContext);
    return normalize(instanceRef.getHost(), instanceRef.getNamespace(), list, true);
  }

  @Override
  public int referenceCount(CIMReference instanceRef,
      IRequestContext requestContext) throws CIMException
  {
    return persistence.referenceCount(instanceRef.getNamespace(),
        toNameOnly(instanceRef), requestContext);
  }

  @Override
  public CIMElementList<CIMReference> referenceNames(CIMReference instanceRef,
      ElementName assocClass, ElementName associatorClass, ElementName role,
      ElementName associatorRole, IRequestContext requestContext)
      throws CIMException
  {
    ElementName host = instanceRef.getHost();
    CIMNamespace namespace = instanceRef.getNamespace();
    // The backend filters only by association class and source role; the associator class and role
    // are applied afterwards by filterByAssociators.
    CIMElementList<CIMReference> list =
      persistence.referenceNames(namespace, toNameOnly(instanceRef),
          assocClass, role, requestContext);
    // Normalization happens before filtering so that the key references compared with instanceRef
    // in filterByAssociators are in the object-manager form.
    list = normalize(host, namespace, list, true);

    return filterByAssociators(list, true, instanceRef, role,
        associatorClass, associatorRole, requestContext);
  }

  @Override
  public CIMElementList<CIMObjectWithReference> references(
      CIMReference instanceRef, ElementName assocClass,
      ElementName associatorClass, ElementName role,
      ElementName associatorRole, boolean includeQualifiers,
      boolean includeClassOrigin, Set<ElementName> propertyNames,
      IRequestContext requestContext) throws CIMException
  {
    ElementName host = instanceRef.getHost();
    CIMNamespace namespace = instanceRef.getNamespace();
    CIMElementList<CIMObjectWithReference> list = persistence.references(
        namespace, toNameOnly(instanceRef), assocClass, role,
        includeQualifiers, includeClassOrigin, propertyNames, requestContext);
    list = normalize(host, namespace, list, true);

    // namesOnly is false because this list holds objects, whose references are taken through
    // getReference.
    return filterByAssociators(list, false, instanceRef, role,
        associatorClass, associatorRole, requestContext);
  }

  @Override
  public void createClass(CIMNamespace namespace, CIMClass cls,
      IRequestContext requestContext) throws CIMException
  {
    // Classes are always anchored at the internal object server, both when written and when read
    // back in getClass.
    cls = (CIMClass)normalize(internalObjectServer, namespace, cls, false);
    persistence.createClass(namespace, cls, requestContext);
  }

  @Override
  public void deleteClass(CIMNamespace namespace,
      ElementName className,
      IRequestContext requestContext) throws CIMException
  {
    persistence.deleteClass(namespace, className, requestContext);
  }

  @Override
  public void modifyClass(CIMNamespace namespace, CIMClass modifiedClass,
      IRequestContext requestContext) throws CIMException
  {
    modifiedClass = (CIMClass)normalize(internalObjectServer, namespace, modifiedClass, false);
    persistence.modifyClass(namespace, modifiedClass, requestContext);
  }

  @Override
  public void addNewChangeLogEntry(CIMNamespace namespace, CLEntry entry,
      IUniqueNumbers uniqueNumbers) throws CIMException
  {
    // Both the new and the old element are normalized for storage; entries whose elements are null
    // or of another element type pass through unchanged.
    entry.setElement(
        normalize(internalObjectServer, namespace, entry.getElement   (), false));
    entry.setOldElement(
        normalize(internalObjectServer, namespace, entry.getOldElement(), false));
    persistence.addNewChangeLogEntry(namespace, entry, uniqueNumbers);
  }

  public void commit() throws CIMException {
    persistence.commit();
  }

  public void cleanup() throws CIMException {
    persistence.cleanup();
  }

  /**
   * Normalizes a reference against its own host and namespace in the storage direction, giving the
   * form the backend takes for instance keys.
   */
  private CIMReference toNameOnly(CIMReference reference) {
    return normalize(reference.getHost(), reference.getNamespace(), reference, false);
  }

  /**
   * The five-argument normalization used by every overload: forObjectManager selects the
   * direction, and the last flag is always its inverse, with the fourth argument always true.
   */
  private CIMReference normalize(ElementName objectServer,
      CIMNamespace namespace, CIMReference reference, boolean forObjectManager)
  {
    return reference.getNormalized(objectServer, namespace,
        forObjectManager, true, !forObjectManager);
  }

  private CIMObject normalize(ElementName objectServer, CIMNamespace namespace,
      CIMObject object, boolean forObjectManager)
  {
    return object.normalizeReferences(objectServer, namespace,
        forObjectManager, true, !forObjectManager);
  }

  private CIMObjectWithReference normalize(ElementName objectServer,
      CIMNamespace namespace,
      CIMObjectWithReference object, boolean forObjectManager)
  {
    return object.normalizeReferences(objectServer, namespace,
        forObjectManager, true, !forObjectManager);
  }

  /**
   * Dispatches a change log element to the matching overload; CIMObjectWithReference is tested
   * first so it gets the reference-aware overload, and any other element, including null, is
   * returned as is.
   */
  private CIMElement normalize(ElementName objectServer, CIMNamespace namespace,
      CIMElement element, boolean forObjectManager)
  {
    if (element instanceof CIMObjectWithReference) {
      return normalize(objectServer, namespace, (CIMObjectWithReference)element, forObjectManager);
    } else if (element instanceof CIMClass || element instanceof CIMInstance) {
      return normalize(objectServer, namespace, (CIMObject)element, forObjectManager);
    } else {
      return element;
    }
  }

  private <T> CIMElementList<T> normalize(ElementName objectServer,
      CIMNamespace namespace, CIMElementList<T> list, boolean forObjectManager)
  {
    return list.normalizeReferences(objectServer, namespace,
        forObjectManager, true, !forObjectManager);
  }

  /**
   * Keeps an association only if one of its reference keys other than the source end satisfies the
   * associator class and role filter; the list is returned unchanged when both filters are null.
   */
  private <T> CIMElementList<T> filterByAssociators(CIMElementList<T> list,
      boolean namesOnly, CIMReference sourceName, ElementName sourceRole,
      ElementName associatorClass, ElementName associatorRole,
      IRequestContext requestContext)
    throws CIMException
  {
    if (associatorClass != null || associatorRole != null) {
      // Switches to the writable form of the list before elements are removed through its
      // iterator.
      list = list.getShallowWritable();
      Iterator<?> iter = list.iterator();
      while (iter.hasNext()) {
        Object next = iter.next();
        CIMReference reference;
        if (namesOnly) {
          reference = (CIMReference)next;
        } else {
          reference = ((CIMObjectWithReference)next).getReference();
        }

        // certainMatches counts matching keys that cannot be the source, uncertainMatches counts
        // matching keys that point at the source itself, and sourceCandidates counts all keys that
        // point at the source.
        int certainMatches = 0;
        int uncertainMatches = 0;
        int sourceCandidates = 0;

        Iterator<CIMReference.CIMKey> keyIter = reference.iterateKeys();
        while (keyIter.hasNext()) {
          CIMReference.CIMKey key = keyIter.next();
          CIMReference refInstName = key.getReference();
          // Keys holding plain values rather than references cannot be association ends and are
          // skipped.
          if (refInstName == null) {
            continue;
          }
          boolean mayBeSource;
          // With a source role, the key of that name is taken as the source end and skipped, and
          // every other key is treated as a possible associator; without one, a key is the source
          // only if its reference equals sourceName.
          if (sourceRole != null) {
            if (sourceRole.equals(key.getElementName())) {
              continue;
            }
            mayBeSource = false;
          } else {
            mayBeSource = refInstName.equals(sourceName);
          }
          CIMNamespace namespace = refInstName.getNamespace();
          // Relative references lack a namespace, so the class lookup falls back to the source
          // reference's namespace.
          if (namespace == null) {
            namespace = sourceName.getNamespace();
          }
          boolean matchesFilter =
            OMUtil.matchesFilter(requestContext.getClassReader(), namespace,
                associatorClass, refInstName.getClassName(),
                associatorRole, key.getElementName());
          // Counted before the filter check so that self-associations show two source candidates
          // even when only one of them matches.
          if (mayBeSource) {
            sourceCandidates++;
          }
          if (!matchesFilter) {
            continue;
          }
          if (!mayBeSource) {
            certainMatches++;
            // One matching key that is surely not the source is enough to keep the association.
            break; // No need to check more keys
          }
          uncertainMatches++;
          // Two matching keys that both point at the source mean at least one of them acts as the
          // associator, so the association is kept.
          if (uncertainMatches > 1) {
            break; // No need to check more keys
          }
        }
        // Example with no source role: keys Antecedent to the source and Dependent to another
        // object. If only Antecedent matches, uncertainMatches is 1 and sourceCandidates is 1, so
        // the only match is the source itself and the row is removed. If Dependent matches,
        // certainMatches is 1 and the row stays. If both keys point at the source and one matches,
        // sourceCandidates is 2 and the row stays.
        if (certainMatches > 0 ||
            uncertainMatches > 1 ||
            (uncertainMatches == 1 && sourceCandidates > 1))
        {
          continue;
        }
        iter.remove();
      }
    }
    return list;
  }
}
