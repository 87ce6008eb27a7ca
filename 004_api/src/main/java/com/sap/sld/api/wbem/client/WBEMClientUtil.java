package com.sap.sld.api.wbem.client;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 *
 * Class providing several helper methods on top of {@link WBEMClient WBEMClient}.
 *
 *
 */
public final class WBEMClientUtil {

    private static final String SoftwareElementStateForImport = "2";
    private static final String EXPORT_LINE_SAP_CR = "SAP_CR";
    //Legacy export lines
    private static final String EXPORT_LINE_SAP_CR_INTERNAL = "SAP_CR_INTERNAL";
    private static final String EXPORT_LINE_CR = "CR";

    private WBEMClientUtil() {
    }

    /**
     * Returns a CIMReference to the namespace instance of the
     * client's targetNamespace.
     */
    public static CIMReference getNamespaceReference(WBEMClient client) throws CIMException {
        return new CIMReference(client.getObjectServer(), client.getTargetNamespace());
    }

    /**
     * Pings a server by checking that the SAP model is loaded in the client's
     * target namespace.
     */

    public static void ping(WBEMClient client) throws CIMException {
        checkServer(client, CHECK_SAP_MODEL_LOADED);
    }

    /**
     * The levels are ordered. Each one also implies the levels below it, and any unknown level is
     * treated as CHECK_SAP_MODEL_LOADED.
     */
    public static final int CHECK_SERVER_REACHABLE = 1;
    public static final int CHECK_USER_VALID = 2;
    public static final int CHECK_SLD_STARTED = 3;
    public static final int CHECK_NAMESPACE_EXISTS = 4;
    public static final int CHECK_SAP_MODEL_LOADED = 5;

    /**
     * Checks the server by trying to access SAP_CIMSchema. The exception which occurred
     * is thrown unless the condition of the given check level is fulfilled.
     *
     * @param checkLevel one of CHECK_SERVER_REACHABLE, CHECK_USER_VALID, CHECK_SLD_STARTED,
     * CHECK_NAMESPACE_EXISTS, CHECK_SAP_MODEL_LOADED.
     *
     */

    public static void checkServer(WBEMClient client, int checkLevel) throws CIMException {
        boolean userValid = false;
        boolean sldStarted = false;
        boolean namespaceExists = false;
        boolean sapCIMSchemaFound = false;

        CIMException exception = null;
        boolean serverReachable;
        try {
            // A successful call proves every level below "model loaded". Whether the model itself
            // is loaded is the returned value.
            sapCIMSchemaFound = client.exists(SLDElementNames.C_SAP_CIMSchema);
            namespaceExists = true;
            sldStarted = true;
            userValid = true;
            serverReachable = true;
        } catch (CIMCommunicationException e) {
            exception = e;
            int httpCode = e.getHttpStatusCode();
            // Status code 0 is read as "no HTTP answer at all". In that case the user, SLD and
            // namespace flags all stay false.
            serverReachable = (httpCode != 0);
            if (serverReachable) {
                // 401 and 403 mean the server answered but rejected the credentials.
                userValid = httpCode != 401 && httpCode != 403;
            }
        } catch (CIMException e) {
            exception = e;
            userValid = true;
            serverReachable = true;
            // A CIM-level error means the server answered and the user was accepted. Error code 1
            // is read as SLD not started, and 3 as namespace missing.
            sldStarted = e.getErrorCode() != 1;
            namespaceExists = e.getErrorCode() != 3;
        }

        // The caught exception is cleared when the condition for the requested level holds, so a
        // failure above that level is ignored.
        switch (checkLevel) {
        case CHECK_SERVER_REACHABLE:
            if (serverReachable) {
                exception = null;
            }
            break;
        case CHECK_USER_VALID:
            if (userValid) {
                exception = null;
            }
            break;
        case CHECK_SLD_STARTED:
            if (sldStarted) {
                exception = null;
            }
            break;
        case CHECK_NAMESPACE_EXISTS:
            if (namespaceExists) {
                exception = null;
            }
            break;
        case CHECK_SAP_MODEL_LOADED:
        default:
            // exists() returned false without an error, so an exception is built here. Otherwise
            // the caught exception, if any, is kept.
            if (!sapCIMSchemaFound && exception == null) {
                exception = new CIMException("SAP model not found in namespace {0}",
                    new Object[]{client.getTargetNamespace()});
            }
            break;
        }

        if (exception != null) {
            throw exception;
        }
    }

    /**
     * This utility method reads the CIM Schema version from the server and returns it.
     * If no SAP content is installed in the SLD, the method returns <code>null</code>.
     */

    public static Version getSAPModelVersion(WBEMClient client) throws CIMException {
        try {
            CIMClass cls = client.getClass(SLDElementNames.C_SAP_CIMSchema, false, false, false, new ElementName[]{SLDElementNames.P_Version});
            String version = cls.getValue(SLDElementNames.P_Version);
            if (version != null) {
                return new Version(version, null);
            }
        } catch (CIMException ex) {
            // Error code 6 is turned into a null result, like a class without a version value. Any
            // other error is rethrown.
            if (ex.getErrorCode() != 6) {
                throw ex;
            }
        }
        return null;
    }

    public static boolean hasCompatibleSAPModelVersion(WBEMClient client, Version clientVersion) throws CIMException {
        Version serverVersion = getSAPModelVersion(client);
        // Compatible only when the major versions match and the server is at least the client
        // version. A missing server version is never compatible.
        if (serverVersion != null && serverVersion.major == clientVersion.major) {
            //same major version
            return serverVersion.isHigherOrEqualTo(clientVersion);
        }
        return false;
    }

    /**
     * Returns a reference to the most recent finished CR
     * import or null if no such import exists.
     * <p>
     * The CR import type is checked and found in the following order:
     * <ul>
     * <li>SAP_CR
     * <li>SAP_CR_INTERNAL
     * <li>CR
     * </ul>
     */

    public static CIMReference getCRContentInfo(WBEMClient client) throws CIMException {
        // The first export line that yields an import wins; later lines are only tried when
        // earlier ones give null.
        CIMReference result = findLatestImport(client, EXPORT_LINE_SAP_CR);
        if (result == null) {
            result = findLatestImport(client, EXPORT_LINE_SAP_CR_INTERNAL);
        }
        if (result == null) {
            result = findLatestImport(client, EXPORT_LINE_CR);
        }
        return result;
    }

    private static CIMReference findLatestImport(WBEMClient client, String exportLine) throws CIMException {

        // A reference with no server and no namespace, keyed only by the export line name.
        CIMReference exportLineReference = new CIMReference(null, null, SLDElementNames.C_SAP_CIMExportLine);
        exportLineReference.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, exportLine));
        CIMElementList cimDatas;

        try {
            cimDatas = client.associatorNames(exportLineReference, SLDElementNames.C_SAP_MemberOfExportLine, SLDElementNames.C_SAP_CIMData, null, null);
        } catch (CIMException e) {
            // A failed query for an export line that does not exist counts as "no import". For an
            // existing line the original error is rethrown. The exists() call can throw on its
            // own.
            if (!client.exists(exportLineReference)) {
                return null;
            }
            throw e;
        }

        CIMReference candidate = null;
        Version highestVersion = Version.ZERO;
        for (int i = 0; i < cimDatas.size(); i++) {
            CIMReference nextName = (CIMReference) cimDatas.get(i);
            // Only entries whose SoftwareElementState is "2" are considered.
            if (SoftwareElementStateForImport.equals(nextName.getValue(SLDElementNames.P_SoftwareElementState))) {
                // A missing version value defaults to Version.ZERO. Since the comparison is
                // strict, such entries are never chosen, and among equal versions the first one
                // found is kept.
                Version versionKey = new Version(nextName.getValue(SLDElementNames.P_Version), Version.ZERO);
                if (versionKey.isHigherThan(highestVersion)) {
                    //newer
                    candidate = nextName;
                    highestVersion = versionKey;
                }
            }
        }

        // follow the prerequisite chain to the latest successor
        CIMReference latestCIMDataName = null;
        // Follows only the first successor at each step. The loop ends only when it reaches a
        // candidate that has no successor.
        while (candidate != null && latestCIMDataName == null) {
            CIMElementList successors = client.associatorNames(candidate, SLDElementNames.C_SAP_CIMDataPrerequisite, SLDElementNames.C_SAP_CIMData, SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
            if (successors.size() == 0) {
                latestCIMDataName = candidate;
            } else {
                candidate = (CIMReference) successors.get(0);
            }
        }

        return latestCIMDataName;
    }

    /**
     * Just calls <code>client.associators(objectName, assocClass, resultClass, role, resultRole, true, true, null)</code>.
     */
    public static CIMElementList associatorsComplete(WBEMClient client, CIMReference objectName, ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole) throws CIMException {
        return client.associators(objectName, assocClass, resultClass, role, resultRole, true, true, null);
    }

    /**
     * Just calls <code>client.enumerateInstances(className, false, true, true, true, null)</code>,
     * i.e. returns a list of alternating instance names and instances.
     */
    public static CIMElementList enumerateInstancesComplete(WBEMClient client, ElementName className) throws CIMException {
        return client.enumerateInstances(className, false, true, true, true, null);
    }

    /**
     * Just calls <code>client.enumerateInstancesNoSubclasses(className, false, true, true, null)</code>,
     * i.e. returns a list of alternating instance names and instances of the given class
     * without subclass instances.
     */
    public static CIMElementList enumerateInstancesNoSubclassesComplete(WBEMClient client, ElementName className) throws CIMException {
        return client.enumerateInstancesNoSubclasses(className, false, true, true, null);
    }

    /**
     * Just calls <code>client.enumerateClasses(className, deepInheritance, false, true, true)</code>.
     */
    public static CIMElementList enumerateClassesComplete(WBEMClient client, ElementName className, boolean deepInheritance) throws CIMException {
        return client.enumerateClasses(className, deepInheritance, false, true, true);
    }

    /**
     * Just calls <code>client.getSuperclasses(className, true, true, null)</code>.
     */
    public static CIMElementList getSuperclassesComplete(WBEMClient client, ElementName className) throws CIMException {
        return client.getSuperclasses(className, true, true, null);
    }

    /**
     * Just calls <code>client.getClass(className, false, true, true, null)</code>.
     */
    public static CIMClass getClassComplete(WBEMClient client, ElementName className) throws CIMException {
        return client.getClass(className, false, true, true, null);
    }

    /**
     * Just calls <code>client.getInstance(instanceName, false, true, true, null)</code>.
     */
    public static CIMInstance getInstanceComplete(WBEMClient client, CIMReference instanceName) throws CIMException {
        return client.getInstance(instanceName, false, true, true, null);
    }

    /**
     * Just calls <code>client.references(objectName, resultClass, role, true, true, null)</code>.
     */
    public static CIMElementList referencesComplete(WBEMClient client, CIMReference objectName, ElementName resultClass, ElementName role) throws CIMException {
        return client.references(objectName, resultClass, role, true, true, null);
    }

    /**
     * Just calls <code>client.referencesFilteredByAssociators(objectName, assocClass, associatorClass, role, associatorRole, true, true, null)</code>.
     */
    public static CIMElementList referencesFilteredByAssociatorsComplete(WBEMClient client, CIMReference objectName, ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole) throws CIMException {
        return client.referencesFilteredByAssociators(objectName, assocClass, associatorClass, role, associatorRole, true, true, null);
    }

    /**
     * Just calls client.renameInstance() and returns the new name paired with the
     * normalized source name in its result.
     */
    public static CIMReference renameInstance(WBEMClient client, CIMReference sourceName, CIMInstance targetInstance, boolean allowExistingTargets, boolean additionalReferences, boolean weakReferences, boolean merge) throws CIMException {
        CIMElementList renameResult = client.renameInstance(sourceName, targetInstance,
            allowExistingTargets, additionalReferences, weakReferences, merge);

        //normalize the sourceName
        sourceName = (CIMReference)client.getReferenceNormalization().normalizeReferences(
            client.getObjectServerBuffered(), client.getTargetNamespace(), (CIMReference)sourceName.clone());

        int indexOld = WBEMListUtil.indexOf(renameResult, sourceName, sourceName.hasFullPath(),
            sourceName.hasLocalPath(), true, true, true);
        // The result alternates old name, new name. An old name at index 2 is therefore paired
        // with the new name at index 3, and an odd or missing index is rejected.
        if (indexOld < 0 || indexOld % 2 != 0 /*old names are always in pairs with the corresponding new name*/) {
            throw new CIMException("Invalid rename result, source name index = {0}", new Object[]{new Integer(indexOld)});
        }

        return (CIMReference) renameResult.get(indexOld + 1);
    }
}
