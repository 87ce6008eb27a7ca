/*
 * Declares the storage contract for CIM data. On top of the namespace, qualifier, class and
 * change-log writer interfaces it extends, it adds reads and counts of qualifiers, classes and
 * instances, instance writes, association and reference traversal, delta-export and sync
 * bookkeeping, data-carrier records, ranks, change-log start ids and transaction control. Most
 * data calls take the namespace first, and instance-level calls also take the resolved CIMClass
 * and an IRequestContext. Each method declared here throws CIMException except isVirtual,
 * requiresInstanceUpdateOnModifyClass and setOmitPermisssionChecks.
 */
package com.sap.cim.lib.factories.resources;

import com.sap.cim.lib.objmgr.core.IRequestContext;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassWriter;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceWriter;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMQualifierWriter;
import com.sap.cim.lib.pers.common.IChangeLogManager;
import com.sap.cim.lib.pers.common.IChangeLogWriter;
import com.sap.cim.lib.pers.common.IDataCarrierRecord;
import com.sap.cim.lib.pers.common.ISyncConfRecord;
import com.sap.cim.lib.pers.common.ISyncId;
import com.sap.cim.lib.pers.delta.export.DeltaExportInfo;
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

/**
 * The database abstraction interface for CIM.
 */
public interface IPersistence extends ICIMNamespaceWriter, ICIMQualifierWriter, ICIMClassWriter, IChangeLogWriter {

  /**
   * Chooses what countClasses and countInstances include; how each constant narrows the count is
   * left to the implementation.
   */
  enum CountMode {
    ALL,
    OBJECTS,
    ASSOCS
  }

  int countClasses(CIMNamespace namespace, CountMode countMode) throws CIMException;

  int countInstances(CIMNamespace namespace, CountMode countMode) throws CIMException;

  int countQualifierDeclarations(CIMNamespace namespace) throws CIMException;

  CIMElementList<CIMNamespace> getNamespaces() throws CIMException;

  CIMElementList<CIMQualifierDeclaration> getQualifierDeclarations(CIMNamespace namespace) throws CIMException;

  CIMQualifierDeclaration getQualifierDeclaration(CIMNamespace namespace, ElementName qualifierName) throws CIMException;

  CIMElementList<CIMClass> getClasses(CIMNamespace namespace) throws CIMException;

  CIMClass getClass(CIMNamespace namespace, ElementName className) throws CIMException;

  /**
   * Instance calls take the CIMClass next to the reference, so the caller resolves the class
   * before asking.
   */
  boolean instanceExists(CIMNamespace namespace, CIMReference instanceName, CIMClass cls, IRequestContext requestContext)
      throws CIMException;

  /**
   * cls comes after propertyNames here but right after the reference in instanceExists and
   * getInstanceCount, so argument order differs between instance calls.
   */
  CIMInstance getInstance(CIMNamespace namespace, CIMReference instanceName, boolean localOnly, boolean includeQualifiers,
      boolean includeClassOrigin, Set<ElementName> propertyNames, CIMClass cls, IRequestContext requestContext) throws CIMException;

  int getInstanceCount(CIMNamespace namespace, CIMClass cls, IRequestContext requestContext) throws CIMException;

  CIMElementList<CIMReference> getInstanceNames(CIMNamespace namespace, CIMClass cls, IRequestContext requestContext)
      throws CIMException;

  CIMElementList<CIMObjectWithReference> getInstances(CIMNamespace namespace, CIMClass cls, boolean localOnly,
      boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, IRequestContext requestContext)
      throws CIMException;

  /**
   * objectName is the starting object. The four ElementName filters share one type, so passing
   * them in the wrong order still compiles.
   */
  CIMElementList<CIMReference> associatorNames(CIMNamespace namespace, CIMReference objectName, ElementName assocClass,
      ElementName resultClass, ElementName role, ElementName resultRole, IRequestContext requestContext) throws CIMException;

  CIMElementList<CIMObjectWithReference> associators(CIMNamespace namespace, CIMReference objectName, ElementName assocClass,
      ElementName resultClass, ElementName role, ElementName resultRole, boolean includeQualifiers, boolean includeClassOrigin,
      Set<ElementName> propertyNames, IRequestContext requestContext) throws CIMException;

  /**
   * referenceCount, referenceNames and references all start from objectName. The last two return
   * names or full objects for the same resultClass and role filters.
   */
  int referenceCount(CIMNamespace namespace, CIMReference objectName, IRequestContext requestContext) throws CIMException;

  CIMElementList<CIMReference> referenceNames(CIMNamespace namespace, CIMReference objectName, ElementName resultClass,
      ElementName role, IRequestContext requestContext) throws CIMException;

  CIMElementList<CIMObjectWithReference> references(CIMNamespace namespace, CIMReference objectName, ElementName resultClass,
      ElementName role, boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames,
      IRequestContext requestContext) throws CIMException;

  /**
   * userClass is named differently from cls in deleteInstance but fills the same position, ahead
   * of requestContext.
   */
  void createInstance(CIMNamespace namespace, CIMReference instanceName, CIMInstance instance, CIMClass userClass,
      IRequestContext requestContext) throws CIMException;

  void deleteInstance(CIMNamespace namespace, CIMReference instanceName, CIMClass cls, IRequestContext requestContext)
      throws CIMException;

  void modifyInstance(CIMNamespace namespace, CIMReference instanceName, CIMInstance modifiedInstance, CIMClass userClass,
      IRequestContext requestContext) throws CIMException;

  /**
   * Reading and deleting delta-export info use DeltaExportInfo.Key as the lookup; storing takes
   * the whole info.
   */
  void deleteDeltaExportInfo(DeltaExportInfo.Key partnerKey) throws CIMException;

  DeltaExportInfo readDeltaExportInfo(DeltaExportInfo.Key partnerKey) throws CIMException;

  void storeDeltaExportInfo(DeltaExportInfo ei) throws CIMException;

  IChangeLogManager getChangeLogManager() throws CIMException;

  /**
   * Check, if the persistence requires a data upgrade of instances after modifyClass() has been
   * invoked.
   * 
   * @return true, if an instance update is required
   */
  boolean requiresInstanceUpdateOnModifyClass();

  /**
   * Check if the persistence has virtual classes and / or properties.
   * 
   * @return true, if virtual classes and / or properties exist in the store
   */
  boolean isVirtual();

  /**
   * commit and cleanup take no arguments, so they act on state the implementation holds itself.
   */
  void commit() throws CIMException;

  void cleanup() throws CIMException;

  /**
   * There are nine parameters, several of the same type (two String, two Integer), so callers and
   * wrappers must keep positions exact. filter and state also key deleteSyncConfRecord and
   * getSyncConfRecord.
   */
  void setSyncConfRecord(String filter, Integer state, CIMReference connector, CIMNamespace nameSpace, Long logID,
      Integer errorCount, String description, long httpReadTimeout, int loadClasses) throws CIMException;

  void deleteSyncConfRecord(String filter, Integer state) throws CIMException;

  ISyncConfRecord getSyncConfRecord(String filter, Integer state) throws CIMException;

  List<ISyncConfRecord> getAllSyncConfRecords() throws CIMException;

  /**
   * Takes a single Integer, named state like the second key of getSyncConfRecord.
   */
  List<ISyncConfRecord> getAllSyncConfRecordsOfType(Integer state) throws CIMException;

  List<IDataCarrierRecord> getSysCarrRecords() throws CIMException;

  /**
   * Returns an IDataCarrierRecord rather than void; DelegatingPersistence hands back that returned
   * record, not the argument.
   */
  IDataCarrierRecord storeSysCarrRecord(IDataCarrierRecord sysCarr) throws CIMException;

  IDataCarrierRecord getSysCarrRecord(int recordID) throws CIMException;

  /**
   * Sync ids are set one remote context at a time and read back as a list per namespace by
   * getSyncIds.
   */
  void setSyncId(CIMNamespace namespace, CIMReference remoteContextId, long syncId) throws CIMException;

  List<ISyncId> getSyncIds(CIMNamespace namespace) throws CIMException;

  void setRank(CIMNamespace namespace, int rank) throws CIMException;

  int getRank(CIMNamespace namespace) throws CIMException;

  /**
   * Remote ranks are keyed by a CIMReference rather than a namespace, unlike setRank and getRank.
   */
  void setRemoteRank(CIMReference externPassport, int rank) throws CIMException;

  int getRemoteRank(CIMReference externPassport) throws CIMException;

  void setChangelogStartId(CIMNamespace namespace, long startId) throws CIMException;

  long getChangelogStartId(CIMNamespace namespace) throws CIMException;

  int getOpenConnectionsCount() throws CIMException;

  void setReadCommitted() throws CIMException;

  /**
   * Declares no CIMException, unlike its neighbours; implementations must match the method name
   * exactly.
   */
  void setOmitPermisssionChecks(boolean omitPermissionChecks);

  void deleteSysCarrRecord(int recordID) throws CIMException;

  /**
   * There are three int parameters in a row, and swapping them still compiles, so the order
   * schedDataCarrIdx, threshold, persIntegration must be kept.
   */
  IDataCarrierRecord modifyDataCarrierRecord(int schedDataCarrIdx, String filter, int schedDCDeactivationErrorThreshold, int persIntegration) throws CIMException;

}
