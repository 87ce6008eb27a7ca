/*
 * Forwards each call it implements, with the same arguments in the same order, to one wrapped
 * IPersistence given at construction, and hands back its result or lets its CIMException propagate
 * unchanged. Subclasses extend it and override only the calls they want to change. Every call they
 * leave alone, including commit, cleanup and setReadCommitted, reaches the wrapped store, which
 * therefore keeps owning the transaction and the data. The wrapper keeps no state besides that
 * reference, so it adds no caching, ordering or locking of its own.
 */
package com.sap.cim.lib.factories.resources;

import com.sap.cim.lib.objmgr.core.IRequestContext;
import com.sap.cim.lib.pers.common.IChangeLogManager;
import com.sap.cim.lib.pers.common.IDataCarrierRecord;
import com.sap.cim.lib.pers.common.ISyncConfRecord;
import com.sap.cim.lib.pers.common.ISyncId;
import com.sap.cim.lib.pers.delta.export.DeltaExportInfo;
import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.List;
import java.util.Set;

public abstract class DelegatingPersistence implements IPersistence {

  /**
   * The wrapped store. It is final, so one wrapper targets the same store for its whole life, and
   * each method below reads it with no further check.
   */
  private final IPersistence persistence;

  /**
   * Protected, so only subclasses or this package build a wrapper. The reference is stored as
   * given, so the wrapper and any other holder of it share the same store.
   */
  protected DelegatingPersistence(final IPersistence persistence) {
    this.persistence = persistence;
  }

  /**
   * The uniqueNumbers source is passed through, so id allocation for the new entry stays with
   * whatever the caller handed in.
   */
  @Override
  public void addNewChangeLogEntry(final CIMNamespace namespace, final CLEntry logEntry, final IUniqueNumbers uniqueNumbers)
      throws CIMException {
    persistence.addNewChangeLogEntry(namespace, logEntry, uniqueNumbers);
  }

  /**
   * Filter arguments such as assocClass, role or resultRole are forwarded even when null; what a
   * null filter means is decided by the wrapped store.
   */
  @Override
  public CIMElementList<CIMReference> associatorNames(final CIMNamespace namespace, final CIMReference instanceName,
      final ElementName assocClass, final ElementName resultClass, final ElementName role, final ElementName resultRole,
      final IRequestContext requestContext) throws CIMException {
    return persistence.associatorNames(namespace, instanceName, assocClass, resultClass, role, resultRole, requestContext);
  }

  /**
   * This uses the same forwarding as associatorNames. A subclass that overrides one of the pair
   * but not the other can return names and full objects that disagree for the same query.
   */
  @Override
  public CIMElementList<CIMObjectWithReference> associators(final CIMNamespace namespace, final CIMReference instanceName,
      final ElementName assocClass, final ElementName resultClass, final ElementName role, final ElementName resultRole,
      final boolean includeQualifiers, final boolean includeClassOrigin, final Set<ElementName> propertyNames,
      final IRequestContext requestContext) throws CIMException {
    return persistence.associators(namespace, instanceName, assocClass, resultClass, role, resultRole, includeQualifiers,
        includeClassOrigin, propertyNames, requestContext);
  }

  /**
   * An override that does not call super leaves the wrapped store's cleanup unrun.
   */
  @Override
  public void cleanup() throws CIMException {
    persistence.cleanup();
  }

  /**
   * Commit happens only in the wrapped store; this wrapper holds nothing that needs committing.
   */
  @Override
  public void commit() throws CIMException {
    persistence.commit();
  }

  /**
   * Counts come straight from the wrapped store. If a subclass hides classes in getClasses, this
   * count still includes them unless it is overridden too.
   */
  @Override
  public int countClasses(final CIMNamespace namespace, final CountMode countMode) throws CIMException {
    return persistence.countClasses(namespace, countMode);
  }

  /**
   * The same rule holds for instances: filtering in getInstances or getInstanceNames does not
   * change this number.
   */
  @Override
  public int countInstances(final CIMNamespace namespace, final CountMode countMode) throws CIMException {
    return persistence.countInstances(namespace, countMode);
  }

  @Override
  public int countQualifierDeclarations(final CIMNamespace namespace) throws CIMException {
    return persistence.countQualifierDeclarations(namespace);
  }

  /**
   * Writes pass through with no checks here; any permission or validation checks belong to the
   * wrapped store.
   */
  @Override
  public void createClass(final CIMNamespace namespace, final CIMClass cls, final IRequestContext requestContext)
      throws CIMException {
    persistence.createClass(namespace, cls, requestContext);
  }

  /**
   * instanceName and instance are forwarded separately; the wrapper does not check that they
   * describe the same object.
   */
  @Override
  public void createInstance(final CIMNamespace namespace, final CIMReference instanceName, final CIMInstance instance,
      final CIMClass cls, final IRequestContext requestContext) throws CIMException {
    persistence.createInstance(namespace, instanceName, instance, cls, requestContext);
  }

  @Override
  public void createNamespace(final CIMNamespace namespace) throws CIMException {
    persistence.createNamespace(namespace);
  }

  @Override
  public void createQualifier(final CIMNamespace namespace, final CIMQualifierDeclaration qualifierDeclaration,
      final IRequestContext requestContext) throws CIMException {
    persistence.createQualifier(namespace, qualifierDeclaration, requestContext);
  }

  /**
   * Deleting a class is forwarded as is; what happens to its instances is up to the wrapped store.
   */
  @Override
  public void deleteClass(final CIMNamespace namespace, final ElementName className, final IRequestContext requestContext)
      throws CIMException {
    persistence.deleteClass(namespace, className, requestContext);
  }

  /**
   * Delta export info is read and deleted by DeltaExportInfo.Key. All three delta-export calls go
   * to the same wrapped store, so a record stored through this wrapper can be read back through
   * it.
   */
  @Override
  public void deleteDeltaExportInfo(final DeltaExportInfo.Key partnerKey) throws CIMException {
    persistence.deleteDeltaExportInfo(partnerKey);
  }

  @Override
  public void deleteInstance(final CIMNamespace namespace, final CIMReference instanceName, final CIMClass cls,
      final IRequestContext requestContext) throws CIMException {
    persistence.deleteInstance(namespace, instanceName, cls, requestContext);
  }

  @Override
  public void deleteNamespace(final CIMNamespace namespace) throws CIMException {
    persistence.deleteNamespace(namespace);
  }

  @Override
  public void deleteQualifier(final CIMNamespace namespace, final ElementName qualName, final IRequestContext requestContext)
      throws CIMException {
    persistence.deleteQualifier(namespace, qualName, requestContext);
  }

  /**
   * esdName and schrId together name one sync configuration record, the same pair used by
   * getSyncConfRecord and setSyncConfRecord.
   */
  @Override
  public void deleteSyncConfRecord(final String esdName, final Integer schrId) throws CIMException {
    persistence.deleteSyncConfRecord(esdName, schrId);
  }

  @Override
  public List<ISyncConfRecord> getAllSyncConfRecords() throws CIMException {
    return persistence.getAllSyncConfRecords();
  }

  @Override
  public List<ISyncConfRecord> getAllSyncConfRecordsOfType(final Integer type) throws CIMException {
    return persistence.getAllSyncConfRecordsOfType(type);
  }

  @Override
  public List<IDataCarrierRecord> getSysCarrRecords() throws CIMException {
    return persistence.getSysCarrRecords();
  }

  /**
   * Returns what the wrapped store returns, which need not be the tmp object passed in.
   */
  @Override
  public IDataCarrierRecord storeSysCarrRecord(final IDataCarrierRecord tmp) throws CIMException {
    return persistence.storeSysCarrRecord(tmp);
  }

  @Override
  public void deleteSysCarrRecord(final int schedDataCarrIdx) throws CIMException {
    persistence.deleteSysCarrRecord(schedDataCarrIdx);
  }

  /**
   * The four values go through in declared order. Three of them are plain ints, so swapping two of
   * them would still compile.
   */
  @Override
  public IDataCarrierRecord modifyDataCarrierRecord(final int schedDataCarrIdx, final String filter, final int schedDCDeactivationErrorThreshold, final int persIntegration) throws CIMException {
    return persistence.modifyDataCarrierRecord(schedDataCarrIdx, filter, schedDCDeactivationErrorThreshold, persIntegration);
  }

  @Override
  public IDataCarrierRecord getSysCarrRecord(final int recordID) throws CIMException {
    return persistence.getSysCarrRecord(recordID);
  }

  /**
   * The manager comes from the wrapped store, so change-log work done through it bypasses any
   * override in this wrapper.
   */
  @Override
  public IChangeLogManager getChangeLogManager() throws CIMException {
    return persistence.getChangeLogManager();
  }

  /**
   * This getter and setChangelogStartId both target the wrapped store, so a value set through this
   * wrapper is the one read back.
   */
  @Override
  public long getChangelogStartId(final CIMNamespace namespace) throws CIMException {
    return persistence.getChangelogStartId(namespace);
  }

  @Override
  public CIMClass getClass(final CIMNamespace namespace, final ElementName className) throws CIMException {
    return persistence.getClass(namespace, className);
  }

  @Override
  public CIMElementList<CIMClass> getClasses(final CIMNamespace namespace) throws CIMException {
    return persistence.getClasses(namespace);
  }

  /**
   * Note the order: cls comes after propertyNames and just before requestContext, matching
   * IPersistence.getInstance.
   */
  @Override
  public CIMInstance getInstance(final CIMNamespace namespace, final CIMReference instanceName, final boolean localOnly,
      final boolean includeQualifiers, final boolean includeClassOrigin, final Set<ElementName> propertyNames,
      final CIMClass cls, final IRequestContext requestContext) throws CIMException {
    return persistence.getInstance(namespace, instanceName, localOnly, includeQualifiers, includeClassOrigin, propertyNames, cls,
        requestContext);
  }

  /**
   * Like countInstances, this number ignores any instance filtering a subclass adds in
   * getInstances.
   */
  @Override
  public int getInstanceCount(final CIMNamespace namespace, final CIMClass cls, final IRequestContext requestContext)
      throws CIMException {
    return persistence.getInstanceCount(namespace, cls, requestContext);
  }

  @Override
  public CIMElementList<CIMReference> getInstanceNames(final CIMNamespace namespace, final CIMClass cls,
      final IRequestContext requestContext) throws CIMException {
    return persistence.getInstanceNames(namespace, cls, requestContext);
  }

  @Override
  public CIMElementList<CIMObjectWithReference> getInstances(final CIMNamespace namespace, final CIMClass cls,
      final boolean localOnly, final boolean includeQualifiers, final boolean includeClassOrigin,
      final Set<ElementName> propertyNames, final IRequestContext requestContext) throws CIMException {
    return persistence.getInstances(namespace, cls, localOnly, includeQualifiers, includeClassOrigin, propertyNames, requestContext);
  }

  @Override
  public CIMElementList<CIMNamespace> getNamespaces() throws CIMException {
    return persistence.getNamespaces();
  }

  /**
   * Reports the wrapped store's connections; the wrapper opens none itself.
   */
  @Override
  public int getOpenConnectionsCount() throws CIMException {
    return persistence.getOpenConnectionsCount();
  }

  @Override
  public CIMQualifierDeclaration getQualifierDeclaration(final CIMNamespace namespace, final ElementName qualifierName)
      throws CIMException {
    return persistence.getQualifierDeclaration(namespace, qualifierName);
  }

  @Override
  public CIMElementList<CIMQualifierDeclaration> getQualifierDeclarations(final CIMNamespace namespace) throws CIMException {
    return persistence.getQualifierDeclarations(namespace);
  }

  /**
   * Local ranks are keyed by CIMNamespace and remote ranks by CIMReference; both pairs of calls
   * forward to the wrapped store.
   */
  @Override
  public int getRank(final CIMNamespace namespace) throws CIMException {
    return persistence.getRank(namespace);
  }

  @Override
  public int getRemoteRank(final CIMReference ref) throws CIMException {
    return persistence.getRemoteRank(ref);
  }

  @Override
  public ISyncConfRecord getSyncConfRecord(final String esdName, final Integer schrId) throws CIMException {
    return persistence.getSyncConfRecord(esdName, schrId);
  }

  @Override
  public List<ISyncId> getSyncIds(final CIMNamespace namespace) throws CIMException {
    return persistence.getSyncIds(namespace);
  }

  @Override
  public boolean instanceExists(final CIMNamespace namespace, final CIMReference instanceName, final CIMClass cls,
      final IRequestContext requestContext) throws CIMException {
    return persistence.instanceExists(namespace, instanceName, cls, requestContext);
  }

  /**
   * Declares no exception and reports the wrapped store's property. A subclass that adds virtual
   * classes or properties has to override it to report them.
   */
  @Override
  public boolean isVirtual() {
    return persistence.isVirtual();
  }

  @Override
  public void modifyClass(final CIMNamespace namespace, final CIMClass modifiedClass, final IRequestContext requestContext)
      throws CIMException {
    persistence.modifyClass(namespace, modifiedClass, requestContext);
  }

  @Override
  public void modifyInstance(final CIMNamespace namespace, final CIMReference instanceName,
      final CIMInstance modifiedInstance, final CIMClass cls, final IRequestContext requestContext) throws CIMException {
    persistence.modifyInstance(namespace, instanceName, modifiedInstance, cls, requestContext);
  }

  @Override
  public void modifyQualifier(final CIMNamespace namespace, final CIMQualifierDeclaration qualifierDeclaration,
      final IRequestContext requestContext) throws CIMException {
    persistence.modifyQualifier(namespace, qualifierDeclaration, requestContext);
  }

  @Override
  public DeltaExportInfo readDeltaExportInfo(final DeltaExportInfo.Key partnerKey) throws CIMException {
    return persistence.readDeltaExportInfo(partnerKey);
  }

  @Override
  public int referenceCount(final CIMNamespace namespace, final CIMReference instanceName, final IRequestContext requestContext)
      throws CIMException {
    return persistence.referenceCount(namespace, instanceName, requestContext);
  }

  @Override
  public CIMElementList<CIMReference> referenceNames(final CIMNamespace namespace, final CIMReference instanceName,
      final ElementName resultClass, final ElementName role, final IRequestContext requestContext) throws CIMException {
    return persistence.referenceNames(namespace, instanceName, resultClass, role, requestContext);
  }

  @Override
  public CIMElementList<CIMObjectWithReference> references(final CIMNamespace namespace, final CIMReference instanceName,
      final ElementName resultClass, final ElementName role, final boolean includeQualifiers, final boolean includeClassOrigin,
      final Set<ElementName> propertyNames, final IRequestContext requestContext) throws CIMException {
    return persistence.references(namespace, instanceName, resultClass, role, includeQualifiers, includeClassOrigin,
        propertyNames, requestContext);
  }

  /**
   * Answers for the wrapped store, which decides whether instances need a data upgrade after
   * modifyClass.
   */
  @Override
  public boolean requiresInstanceUpdateOnModifyClass() {
    return persistence.requiresInstanceUpdateOnModifyClass();
  }

  @Override
  public void setChangelogStartId(final CIMNamespace namespace, final long id) throws CIMException {
    persistence.setChangelogStartId(namespace, id);
  }

  @Override
  public void setOmitPermisssionChecks(final boolean omitPermissionChecks) {
    persistence.setOmitPermisssionChecks(omitPermissionChecks);
  }

  @Override
  public void setRank(final CIMNamespace namespace, final int rank) throws CIMException {
    persistence.setRank(namespace, rank);
  }

  /**
   * Forwarded like commit; any effect lands on the wrapped store.
   */
  @Override
  public void setReadCommitted() throws CIMException {
    persistence.setReadCommitted();
  }

  @Override
  public void setRemoteRank(final CIMReference ref, final int rank) throws CIMException {
    persistence.setRemoteRank(ref, rank);
  }

  /**
   * Nine values pass through by position. The names here differ from those in IPersistence, so
   * only their order must line up.
   */
  @Override
  public void setSyncConfRecord(final String esdName, final Integer schrId, final CIMReference soe,
      final CIMNamespace namespace, final Long changeLogId, final Integer syncProgress, final String message,
      final long lastUpdatedOn, final int retrieveSchemaFlag) throws CIMException {
    persistence.setSyncConfRecord(esdName, schrId, soe, namespace, changeLogId, syncProgress, message, lastUpdatedOn,
        retrieveSchemaFlag);
  }

  /**
   * getSyncIds returns the namespace's sync ids from the same wrapped store this call writes to.
   */
  @Override
  public void setSyncId(final CIMNamespace namespace, final CIMReference foreignOrigin, final long foreignId) throws CIMException {
    persistence.setSyncId(namespace, foreignOrigin, foreignId);
  }

  /**
   * Like every call here, it adds nothing before or after the wrapped call, so a subclass must
   * override it to hook in.
   */
  @Override
  public void storeDeltaExportInfo(final DeltaExportInfo info) throws CIMException {
    persistence.storeDeltaExportInfo(info);
  }

}
