package com.sap.sld.api.wbem.client;

import java.net.HttpURLConnection;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Utility class for WBEMClient.
 * 
 * @see com.sap.sld.api.wbem.client.WBEMClient
 */
public final class WBEMClientUtil {

  private static final String EXPORT_LINE_SAP_CR          = "SAP_CR";
  private static final String EXPORT_LINE_SAP_CR_INTERNAL = "SAP_CR_INTERNAL";
  
  // Level determines which condition has to hold to satisfy the check
  /**
   * Verify the client is able to send requests to the server (and gets a response). 
   */
  public static final int CHECK_SERVER_REACHABLE = 1;
  /**
   * Verify the user is authenticated and is able to send requests to the server.
   */
  public static final int CHECK_USER_VALID = 2;
  /**
   * Verify the cimom is started.
   */
  public static final int CHECK_SLD_STARTED = 3;
  /**
   * Verify the client is able to connect to the given namespace.
   */
  public static final int CHECK_NAMESPACE_EXISTS = 4;
  /**
   * Verify the SAP model is loaded in the client namespace.
   */
  public static final int CHECK_SAP_MODEL_LOADED = 5;

  /**
   * This is a static utility and is never instantiated.
   */
  private WBEMClientUtil() {
  }
  /**
   * Creates a reference to the target namespace of the client.
   */
  public static CIMReference getNamespaceReference(WBEMClient client) throws CIMException {
    // The reference combines the client's object server and target namespace.
    return new CIMReference(client.getObjectServer(), client.getTargetNamespace());
  }

  /**
   * Pings the namespace.
   * 
   * Throws an exception if the Namespace is not reachable or the SAP model is not loaded.
   */
  public static void ping(WBEMClient client) throws CIMException {
    checkServer(client, CHECK_SAP_MODEL_LOADED);
  }

  /**
   * Checks the server identified by the given <code>client</code>. The extend of the test is given by the 
   * <code>checkLevel</code>. If the condition of the check level holds, the test passes without exception.
   * If the test ends negative, the test exception is thrown for further inspection.
   * 
   * @param client the WBEMClient used for testing
   * @param checkLevel the level of the check, can be one of the 
   * <code>CHECK_SERVER_REACHABLE, CHECK_USER_VALID, CHECK_SLD_STARTED, CHECK_NAMESPACE_EXISTS,
   *  CHECK_SAP_MODEL_LOADED</code> or higher.
   *  
   * @throws CIMException
   *           if the <code>client</code> can't connect to the server, or if there is an error on the server
   */
  public static void checkServer(WBEMClient client, int checkLevel) throws CIMException {
    final ElementName DEFAULT_CLASS = SLDElementNames.C_SAP_CIMSchema;
    
    CIMException exception = null;
    boolean userValid = false, sldStarted = false,  namespaceExists = false, sapModelLoaded = false; 
    boolean serverReachable = false;
    
    // try accessing the namespace and the default class directly
    try { 
      // A single existence check of this class probes every level at once. If it returns without
      // error, all conditions up to the namespace hold, and the result alone decides whether the
      // SAP model is loaded.
      sapModelLoaded = client.exists(DEFAULT_CLASS);
      // the class access request has passed successfully without errors
      namespaceExists = true;
      sldStarted = true;
      userValid = true;
      serverReachable = true;
    } catch (CIMCommunicationException e) {
      exception = e;
      int httpCode = e.getHttpStatusCode();
      // if http code == 0, a communication error occurred
      serverReachable = httpCode != 0;
      // http errors from 401 to 404 indicate an error with server startup or user authentication 
      if (serverReachable) {
        switch(httpCode) {
          // these codes refer to user authentication errors
          case HttpURLConnection.HTTP_UNAUTHORIZED :
          case HttpURLConnection.HTTP_FORBIDDEN :
          // this error indicates that the corresponding servlet / path has not been found. 
          case HttpURLConnection.HTTP_NOT_FOUND :
            break;
          // all the other codes mean the user is valid 
          default:
            userValid = true;
        }
      }
    } catch (CIMException e) {
      exception = e;
      // a CIM error means the server was reached and the user is valid
      userValid = true;
      serverReachable = true;
      
      // Any error code other than 1 counts as started, and any code other than 3 counts as an
      // existing namespace. An unrelated CIM error therefore passes levels 1 to 4.
      switch (e.getErrorCode()) {
        // error code 1 indicates that the CIMOM has not been started
        case 1:
          sldStarted = false;
          break;
          // the server is up and running
        default:
          sldStarted = true;
      }
      
      switch (e.getErrorCode()) {
        // error code 3 indicates that the namespace does not exist 
        case 3:
          namespaceExists = false;
          break;
        default:
          namespaceExists = true;
      }
    }
    
    // according to the check level, nullify the exception if the checked condition holds
    switch(checkLevel) {
      case CHECK_SERVER_REACHABLE :
        if(serverReachable) {
          exception = null;
        }
        break;
      case CHECK_USER_VALID :
        if(userValid) {
          exception = null;
        }
        break;
      case CHECK_SLD_STARTED :
        if(sldStarted) {
          exception = null;
        }
        break;
      case CHECK_NAMESPACE_EXISTS :
        if(namespaceExists) {
          exception = null;
        }
        break;
      // This covers CHECK_SAP_MODEL_LOADED, any higher level and any unknown level. A caught
      // exception is never cleared here, and a successful call without the class still fails.
      default: 
        if(!sapModelLoaded && exception == null) {
          exception = new CIMException("SAP model not found in namespace {0}", new Object[]{client.getTargetNamespace()});
        }
        break;
    }
    
    if(exception != null) { 
      throw exception;
    }
  }
  
  /**
   * Returns the version of the SAP model.
   * <p>
   * Returns <code>null</code> if the model version is not found.
   *
   * @return SAP model version, or null
   */
  public static Version getSAPModelVersion(WBEMClient client) throws CIMException {
    return getModelVersion(client, SLDElementNames.C_SAP_CIMSchema);
  }

  public static ModelInfo getModelInformation(WBEMClient client) throws CIMException {
    // NWA is checked before SLD, so NWA is reported when both versioning classes exist. The result
    // is null when neither exists.
    Version version = getModelVersion(client, ModelType.NWA.getVersioningClassName());
    if (version != null) {
      return new ModelInfo(ModelType.NWA, version);
    }
    version = getModelVersion(client, ModelType.SLD.getVersioningClassName());
    if (version != null) {
      return new ModelInfo(ModelType.SLD, version);
    }
    return null;
  }

  private static Version getModelVersion(WBEMClient client, ElementName versionClass) throws CIMException {
    try {
      // Only the Version property is requested.
      CIMClass cls = client.getClass(versionClass, false, false, false, new ElementName[]{SLDElementNames.P_Version});
      String version = cls.getValue(SLDElementNames.P_Version);
      if (version == null)
        return null;
      return new Version(version, null);
    } catch (CIMException ex) {
      // error code 6: the versioning class was not found
      if (ex.getErrorCode() != 6)
        throw ex;
      return null;
    }
  }

  /**
   * Returns true if the SAP model version of the server and the client are compatible.
   *
   * @param clientVersion version of SAP model related to this client
   */
  public static boolean hasCompatibleSAPModelVersion(WBEMClient client, Version clientVersion) throws CIMException {
    Version serverVersion = getSAPModelVersion(client);
    // clientVersion must not be null. Major versions must match exactly, and then the server minor
    // version must be at least the client's. For example, server 7.3 with client 7.1 is
    // compatible, 8.0 with 7.9 is not, and 7.0 with 7.1 is not.
    if (serverVersion == null || serverVersion.major != clientVersion.major) {
      // no server model or different major versions
      return false;
    }
    return serverVersion.isHigherOrEqualTo(clientVersion);
  }

  /**
   * Returns the latest imported CR content of the SAP_CR, SAP_CR_INTERNAL or CR
   * export line, checked in this order.
   *
   * @return reference to the latest CR content, or null if none is found
   */
  public static CIMReference getCRContentInfo(WBEMClient client) throws CIMException {
    // Export lines are tried in a fixed order, and the first one with a result wins even if a
    // later line holds a newer import.
    CIMReference result = findLatestImport(client, EXPORT_LINE_SAP_CR);
    if (result == null) {
      result = findLatestImport(client, EXPORT_LINE_SAP_CR_INTERNAL);
    }
    if (result == null) {
      result = findLatestImport(client, "CR");
    }
    return result;
  }

  public static CIMReference findLatestImport(WBEMClient client, String exportLine) throws CIMException {
    // find info
    CIMReference exportLineReference = new CIMReference(null, null, SLDElementNames.C_SAP_CIMExportLine);
    exportLineReference.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, exportLine));
    CIMElementList<CIMReference> cimDatas;
    try {
      cimDatas =
          client.associatorNames(exportLineReference, SLDElementNames.C_SAP_MemberOfExportLine,
              SLDElementNames.C_SAP_CIMData, null, null);
    } catch (CIMException ex) {
      try {
        // An error from the association query counts as "no import" only when the export line
        // itself is absent.
        if (client.exists(exportLineReference)) {
          // the export line exists, but the query returned an error
          // there is a problem with the model or namespace
          // escalate error
          throw ex;
        } else {
          return null;
        }
      } catch (CIMException ex2) {
        // error code 5 means no import can be found
        if (ex2.getErrorCode() == 5) {
          return null;
        }
        // escalate error
        throw ex2;
      }
    }
    CIMReference startCIMDataName = null;
    // Starting at ZERO together with a strict isHigherThan test means an entry with a missing or
    // zero version is never chosen. Among equal versions, the first one listed wins.
    Version highestVersion = Version.ZERO;
    // find the SAP_CIMData with SoftwareElementState 1 or 2 and max version
    for (int i = 0; i < cimDatas.size(); i++) {
      CIMReference nextName = cimDatas.get(i);
      String swElemState = nextName.getValue(SLDElementNames.P_SoftwareElementState);
      // Only software element states "1" and "2" count as imports. All other states, including a
      // null state, are skipped.
      boolean isImport = "2".equals(swElemState) || "1".equals(swElemState);
      if (isImport) {
        // A missing version property falls back to Version.ZERO.
        Version versionKey = new Version(nextName.getValue(SLDElementNames.P_Version), Version.ZERO);
        if (versionKey.isHigherThan(highestVersion)) {
          startCIMDataName = nextName;
          highestVersion = versionKey;
        }
      }
    }
    // this should be the top CIMData in the hierarchy
    // so traverse down the prerequisite assocs.
    CIMReference latestCIMDataName = null;
    // Each step is a server call, and it follows only the first successor. The loop ends at a
    // CIMData that has no prerequisite successors. No matching import means the result is null.
    while (startCIMDataName != null && latestCIMDataName == null) {
      // traverse one assoc step down
      CIMElementList<CIMReference> successors =
          client.associatorNames(startCIMDataName, SLDElementNames.C_SAP_CIMDataPrerequisite,
              SLDElementNames.C_SAP_CIMData, SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);

      if (successors.size() == 0) {
        // the leaf CIM Data has been reached
        // this is the latest Import
        latestCIMDataName = startCIMDataName;
      } else {
        // take first successor
        startCIMDataName = successors.get(0);
      }
    }
    return latestCIMDataName;
  }

  /**
   * Returns information about the server.
   *
   * @return information about the server, not null
   */
  public static ImplementationInfo getServerInfo(WBEMClient client) {
    ImplementationInfo info = client.getServerInfo();
    if (info == null) {
      // execute some method to determine type and version of server
      try {
        // This call is made only for its server round trip, after which the client may know the
        // server info. Failure is ignored because the fallback below still yields a value.
        getSAPModelVersion(client);
      } catch (CIMException ex) {
        // ignore if SAP model version can't be retrieved
      }
      info = client.getServerInfo();
      if (info == null) {
        // The method never returns null. Unknown servers are reported as OTHER with version ZERO.
        info = new ImplementationInfo(ImplementationType.OTHER, Version.ZERO);
      }
    }
    return info;
  }

  /**
   * Returns the version of the SLD Server.
   * <p>
   * Returns <code>Version.ZERO</code> if the server is not a SAP CIM Java server
   * or its version can't be determined.
   *
   * @return SLD server version, not null
   */
  @Deprecated
  public static Version getSLDServerVersion(WBEMClient client) {
    ImplementationInfo info = getServerInfo(client);
    // A non-null version is returned only for SAP_CIM_JAVA servers. All others give Version.ZERO.
    return info.getType().equals(ImplementationType.SAP_CIM_JAVA) ? info.getVersion() : Version.ZERO;
  }

  public static CIMElementList<CIMObjectWithReference> associatorsComplete(WBEMClient client, CIMReference objectName,
  		ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole)
  		throws CIMException {
  	return client.associators(objectName, assocClass, resultClass, role, resultRole, true, true, null);
  }

  public static CIMElementList<CIMObjectWithReference> enumerateInstancesComplete(WBEMClient client, ElementName className)
      throws CIMException {
    return client.enumerateInstances(className, false, true, true, true, null);
  }

  public static CIMElementList<CIMObjectWithReference> enumerateInstancesNoSubclassesComplete(WBEMClient client, ElementName className)
      throws CIMException {
  	return client.enumerateInstancesNoSubclasses(className, false, true, true, null);
  }

  public static CIMElementList<CIMClass> enumerateClassesComplete(WBEMClient client, ElementName className, boolean deepInheritance)
      throws CIMException {
  	return client.enumerateClasses(className, deepInheritance, false, true, true);
  }

  public static CIMElementList<CIMClass> getSuperclassesComplete(WBEMClient client, ElementName className)
      throws CIMException {
  	return client.getSuperclasses(className, true, true, null);
  }

  public static CIMClass getClassComplete(WBEMClient client, ElementName className) throws CIMException {
  	return client.getClass(className, false, true, true, null);
  }

  public static CIMInstance getInstanceComplete(WBEMClient client, CIMReference instanceName)
      throws CIMException {
  	return client.getInstance(instanceName, false, true, true, null);
  }

  public static CIMElementList<CIMObjectWithReference> referencesComplete(WBEMClient client, CIMReference objectName,
      ElementName resultClass, ElementName role) throws CIMException {
  	return client.references(objectName, resultClass, role, true, true, null);
  }

  public static CIMElementList<CIMObjectWithReference> referencesFilteredByAssociatorsComplete(WBEMClient client, CIMReference objectName,
      ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole)
      throws CIMException {
    return client.referencesFilteredByAssociators(objectName, assocClass, associatorClass, role, associatorRole, true, true, null);
  }

  public static boolean modifyClass(WBEMClient client, CIMClass modifiedClass) throws CIMException {
    return client.modifyClassBoolean(modifiedClass);
  }

  public static boolean modifyInstance(WBEMClient client, CIMReference instanceName, CIMInstance modifiedInstance,
      boolean includeQualifiers, ElementName[] propertyNames) throws CIMException {
    return client.modifyInstanceBoolean(instanceName, modifiedInstance, includeQualifiers, propertyNames);
  }

  public static boolean mergeInstance(WBEMClient client, CIMReference instanceName, CIMInstance modifiedInstance, boolean includeQualifiers,
      ElementName[] propertyNames) throws CIMException {
    return client.mergeInstanceBoolean(instanceName, modifiedInstance, includeQualifiers, propertyNames);
  }

  /**
   * Renames the instance identified by <code>sourceName</code> to the given target instance name. 
   * The new instance name is wrapped in a wrapper instance to specify the properties.
   *
   * @param sourceName reference to a instance to be renamed
   * @param targetInstance instance definition containing the new name and properties
   *
   * @return reference to the renamed instance returned by the server
   * 
   * @param additionalReferences a rename might fail if other instances refer to this source instance. If <code>additionalReferences</code>
   * is set to <code>true</code>, the SLD server can set additional references to the newly created instance if possible.
   * @param merge if <code>true</code> and the target instance exists, all properties from the source instance are copied to the target instance
   */
  public static CIMReference renameInstance(WBEMClient client, CIMReference sourceName, CIMInstance targetInstance, boolean allowExistingTargets, boolean additionalReferences, boolean weakReferences, boolean merge)
      throws CIMException {
    CIMElementList<CIMReference> renameResult = client.renameInstance(sourceName, targetInstance, allowExistingTargets, additionalReferences, weakReferences, merge);
    // The source is normalized the same way as references from the server, so that indexOf can
    // match it against the returned names.
    sourceName = normalize(client, sourceName);
    int indexOld = WBEMListUtil.indexOf(renameResult, sourceName, sourceName.hasFullPath(), sourceName.hasLocalPath(), true, true, true);
    // The rename result is read as pairs of old name and new name, with each old name at an even
    // index. For [old0, new0, old1, new1] with the source at index 2, index 3 is returned.
    if (indexOld < 0 || indexOld % 2 != 0) {
      throw new CIMException("Invalid rename result, source name index = {0}", new Object[]{Integer.valueOf(indexOld)});
    }
    return renameResult.get(indexOld + 1);
  }

  private static CIMReference normalize(WBEMClient client, CIMReference sourceName) throws CIMException {
    WBEMClient.RefNormalizer normalizer = client.getReferenceNormalization().getDefaultNormalizer();
    ElementName objectServer = client.getObjectServerImpl(client.isUseInternalObjectServerName(), true);
    // This works on a clone, so the caller's sourceName object is never handed to the normalizer.
    return (CIMReference) normalizer.normalizeReferences(objectServer, client.getTargetNamespace(), (CIMReference) sourceName.clone(), true);
  }
  
}
