/*
 * Static helpers for export data held in a CIM repository. They build and parse the key properties
 * of export-line and CIM data references, and walk the prerequisite associations between CIM data
 * through a WBEMClient to find the latest export, the latest full export or a direct predecessor.
 * They also convert export indications to and from CIM instances. readFromZip turns the XML
 * entries of a ZIP archive into a DoublyLinkedList of indications, and storeFilter writes such a
 * list to an ExportWriter, optionally inverting delete-style entries and fetching live instance
 * data class by class. File-name helpers compose archive names from an optional system-property
 * prefix, the line, the type and a version or timestamp.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.cim.lib.util.DoublyLinkedList;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.util.UncloseableInputStream;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMKeyType;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.client.WBEMListUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sld.api.wbem.transform.CIMXmlParser;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Final with a private constructor, so it is only a holder of static methods; apart from the
 * constant separator, the logger is its only static field.
 */
public final class ExportUtil {
    private static final Logger logger = Logger.getLogger(ExportUtil.class.getName());
    /**
     * Joins the tokens of generated file names; for example, line "L", type "Full" and a version
     * printing as "3.1" give "L_Full_3_1.zip" when no prefix property is set.
     */
    private static final String TOKEN_SEPARATOR = "_";

    /**
     * Blocks instantiation; every method is reached statically.
     */
    private ExportUtil() {
    }

    /**
     * True only for the literals "SAP_CR" and "SAP_CR_INTERNAL"; equals is called on the literal,
     * so a null or empty filter ID yields false. getSortedExportLines uses this to leave such
     * lines out.
     */
    public static boolean isSAPFilterID(String filterID) {
        return "SAP_CR".equals(filterID)
                || "SAP_CR_INTERNAL".equals(filterID);
    }

    /**
     * Same two IDs as isSAPFilterID plus "CR", so three IDs in all are accepted.
     */
    public static boolean isAnyCRFilterID(String filterID) {
        return "SAP_CR".equals(filterID)
                || "SAP_CR_INTERNAL".equals(filterID)
                || "CR".equals(filterID);
    }

    /**
     * Accepts the three IDs of isAnyCRFilterID plus "ALL"; any other value, including null, gives
     * false.
     */
    public static boolean isFilterIDOfClosedExport(String filterID) {
        return "ALL".equals(filterID)
                || "SAP_CR".equals(filterID)
                || "SAP_CR_INTERNAL".equals(filterID)
                || "CR".equals(filterID);
    }

    /**
     * The reference carries no host or namespace, only the class and a single string key Name
     * holding the line name, so it addresses the line within whatever namespace the client uses.
     */
    public static CIMReference buildExportLineInstanceName(String exportLine) {
        CIMReference exportLineInstName = new CIMReference(null, null, SLDElementNames.C_SAP_CIMExportLine);
        exportLineInstName.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMKeyType.STRING, exportLine));
        return exportLineInstName;
    }

    /**
     * A null or non-String property value comes back as the empty string, so callers never receive
     * null.
     */
    public static String getExportLineDescription(WBEMClient client, CIMReference exportLine) throws CIMException {
        Object description = client.getProperty(exportLine, SLDElementNames.P_Description);
        return description instanceof String ? description.toString() : "";
    }

    /**
     * Like getExportLineDescription, a missing or non-String value becomes "", and that fails
     * every filter-ID check in this class.
     */
    public static String getExportLineFilterID(WBEMClient client, CIMReference exportLine) throws CIMException {
        Object obj = client.getProperty(exportLine, SLDElementNames.P_FilterID);
        return obj instanceof String ? obj.toString() : "";
    }

    /**
     * Five keys make up the name. Name is exportLine + ".ExportType." + exportType, so line "L"
     * with type "Delta" gives "L.ExportType.Delta", which the getters below split at its first and
     * last dot. SoftwareElementState is fixed to "0" and TargetOperatingSystem to "66", and the
     * namespace is stored as its string form so getNamespaceFromCIMDataName can parse it back.
     */
    public static CIMReference buildCIMDataName(String exportLine, CIMReference exportNamespace, String exportType,
            Version version) {
        Object[][] cimDataKeyProps = {
                {SLDElementNames.P_Name, CIMType.STRING, exportLine + ".ExportType." + exportType},
                {SLDElementNames.P_SoftwareElementID, CIMType.STRING, exportNamespace.toString()},
                {SLDElementNames.P_SoftwareElementState, CIMType.UINT16, "0"},
                {SLDElementNames.P_TargetOperatingSystem, CIMType.UINT16, "66"},
                {SLDElementNames.P_Version, CIMType.STRING, version.toString()}
        };

        CIMReference instancename = new CIMReference(null, null, SLDElementNames.C_SAP_CIMData);
        // Each row is read as (name, type, value); the casts depend on that column order in the
        // table above.
        for (int k = 0; k < cimDataKeyProps.length; k++) {
            Object[] props = cimDataKeyProps[k];

            ElementName name = (ElementName)props[0];
            CIMType type = (CIMType)props[1];
            String value = (String)props[2];

            instancename.setKey(new CIMReference.CIMKey(name, type, value));
        }
        return instancename;
    }

    /**
     * Parses the Version key string; the result is what findLatestCIMDataName compares when
     * ranking candidates.
     */
    public static Version getVersionFromCIMDataName(CIMReference cimDataName) {
        String version = cimDataName.getValue(SLDElementNames.P_Version);
        return new Version(version, null);
    }

    /**
     * Returns the text before the first dot of the Name key, for example "L" from
     * "L.ExportType.Delta"; getFullExport and getDeltaExport rebuild names from this value.
     */
    public static String getExportLineFromCIMDataName(CIMReference cimDataName) {
        String name = cimDataName.getValue(SLDElementNames.P_Name);
        return name.substring(0, name.indexOf('.'));
    }

    /**
     * Returns the text after the last dot of the Name key, for example "Delta" from
     * "L.ExportType.Delta".
     */
    public static String getExportTypeFromCIMDataName(CIMReference cimDataName) {
        String name = cimDataName.getValue(SLDElementNames.P_Name);
        return name.substring(1 + name.lastIndexOf('.'));
    }

    /**
     * Inverse of the exportNamespace.toString() stored by buildCIMDataName: the SoftwareElementID
     * key string is parsed back into a reference.
     */
    public static CIMReference getNamespaceFromCIMDataName(CIMReference cimDataName) throws CIMException {
        return new CIMReference(cimDataName.getValue(SLDElementNames.P_SoftwareElementID));
    }

    private static String getSoftwareElementStateFromCIMDataName(CIMReference cimDataName) {
        return cimDataName.getValue(SLDElementNames.P_SoftwareElementState);
    }

    /**
     * Matches state key "0", the value buildCIMDataName always writes.
     */
    public static boolean isDeployableCIMData(CIMReference cimDataName) {
        return "0".equals(getSoftwareElementStateFromCIMDataName(cimDataName));
    }

    /**
     * Matches state key "2"; names built by buildCIMDataName never carry it, so only names read
     * from the repository can pass.
     */
    public static boolean isExecutableCIMData(CIMReference cimDataName) {
        return "2".equals(getSoftwareElementStateFromCIMDataName(cimDataName));
    }

    /**
     * The property string is parsed as a CIM datetime. Null is returned both when the value is
     * null and when the client raises a CIMException with error code 6; any other error code is
     * rethrown unchanged.
     */
    public static Date getExportDate(WBEMClient client, CIMReference cimDataName) throws CIMException {
        try {
            Object propValue = client.getProperty(cimDataName, SLDElementNames.P_ExportDate);
            if (propValue == null) {
                return null;
            } else {
                return CIM_Util.parseCIMDateTime(propValue.toString());
            }
        } catch (CIMException ex) {
            if (ex.getErrorCode() == 6) {
                return null;
            } else {
                throw ex;
            }
        }
    }

    public static boolean isDeltaExport(CIMReference cimDataName) {
        return isExportType(cimDataName, "Delta");
    }

    public static boolean isFullExport(CIMReference cimDataName) {
        return isExportType(cimDataName, "Full");
    }

    /**
     * Compares the whole suffix after the last dot, so "FullAggregate" counts as neither a full
     * nor a delta export.
     */
    static private boolean isExportType(CIMReference cimDataName, String exportType) {
        String name = cimDataName.getValue(SLDElementNames.P_Name);
        name = name.substring(name.lastIndexOf('.') + 1);
        return name.equals(exportType);
    }

    /**
     * Checks all CIMData of the exportLine and returns the latest CIMData.
     * 
     * @param exportNamespace
     *            namespace reference or null which means any namespace
     * @param softwareElementStates
     *            array identifying software element states; empty/zero-length
     *            array means no CIMData will be accepted, null array means
     *            every CIMData will be accepted
     * @return Latest CIMData reference or null if there is none or the version
     *         history is broken
     */
    public static CIMReference findLatestCIMDataName(WBEMClient client, CIMReference exportLine, CIMReference exportNamespace,
            String... softwareElementStates) throws CIMException {
        // Get all CIMData of the export line
        CIMElementList<CIMReference> cimDatas = client.associatorNames(exportLine,
                SLDElementNames.C_SAP_MemberOfExportLine, SLDElementNames.C_SAP_CIMData, null, null);

        // Try to find the latest version of CIM data among those cim data.
        // This might be a delta or a full export.
        // There are two possible acceptable results (one is picked later in
        // specific cases):
        // - An export where the export namespace, the software element state,
        // and the version fit and which has no successor of the same type
        // - An export where the export namespace, the software element state,
        // and the version fit and which is a delta export
        CIMReference candidate = null; // the element with the highest version
        // Starting from Version.ZERO, the first match is still accepted even at version zero,
        // because the equal-version branch admits it while candidate is null. Example: full 2 then
        // delta 2 arrive; full 2 becomes candidate, then delta 2 (equal version, delta) replaces
        // it. In the reverse order, full 2 does not replace delta 2, since candidate is set and it
        // is not a delta.
        Version highestVersion = Version.ZERO;
        for (int i = 0; i < cimDatas.size(); i++) {
            CIMReference nextName = cimDatas.get(i);
            // This is mandatory when the export line this method should find
            // latest for has other export lines associated
            nextName = nextName.getNameOnly();
            if (logger.isLogging(Level.DEBUG))
                logger.debug("findLatestCIMDataName() - checking: {0}", new Object[] { nextName });

            // When exportNamespace is null, namespaceKey is left null too, so the namespace test
            // compares null with null, which the javadoc treats as any namespace; otherwise the
            // SoftwareElementID key is parsed and compared.
            Version versionKey = getVersionFromCIMDataName(nextName);
            CIMReference namespaceKey = exportNamespace == null ? null : getNamespaceFromCIMDataName(nextName);
            // The first match becomes the candidate whatever its type. After that, a higher
            // version replaces it, and a delta wins over a full of the same version.
            if (MiscUtil.equals(exportNamespace, namespaceKey)
                    && matchesSoftwareElementState(nextName, softwareElementStates)
                    && (versionKey.isHigherThan(highestVersion) || (versionKey.isHigherOrEqualTo(highestVersion)
                            && (candidate == null || isDeltaExport(nextName))))) {
                // Candidate and highestVersion are always updated together, so later comparisons
                // use the version of the current candidate.
                candidate = nextName;
                highestVersion = versionKey;
                if (logger.isLogging(Level.DEBUG))
                    logger.debug("findLatestCIMDataName() - new candidate: {0}", new Object[] { candidate });
            }
        }

        // Pick the result of the algorithm
        CIMReference latestCIMDataName = null;
        // Second phase: from the best candidate, follow prerequisite links where it plays
        // Antecedent and the Dependent is its successor, repeating until an element has no
        // successor. Only the first successor is taken when several exist. Successors are not
        // checked against the namespace or state filters.
        while (candidate != null && latestCIMDataName == null) {
            // A cim data which has no successor is the result
            CIMElementList<CIMReference> successors = client.associatorNames(candidate,
                    SLDElementNames.C_SAP_CIMDataPrerequisite, SLDElementNames.C_SAP_CIMData,
                    SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
            // An element without successors ends the walk and becomes the result; with no
            // candidate at all the loop never runs and null is returned.
            if (successors.size() == 0) {
                latestCIMDataName = candidate;
            } else {
                // switch to successor
                candidate = successors.get(0);
                // This is mandatory when the export line this method should
                // find latest for has other export lines associated
                candidate = candidate.getNameOnly();
                if (logger.isLogging(Level.DEBUG))
                    logger.debug("findLatestCIMDataName() - new successor: {0}", new Object[] { candidate });
            }
        }
        if (logger.isLogging(Level.DEBUG))
            logger.debug("findLatestCIMDataName() - result: {0}", new Object[] { latestCIMDataName });
        return latestCIMDataName;
    }

    /**
     * A null array accepts every name and an empty array accepts none; otherwise the state key
     * must equal one entry, so {"0", "2"} accepts states 0 and 2.
     */
    private static boolean matchesSoftwareElementState(CIMReference cimDataName, String[] softwareElementStates) {
        if (softwareElementStates == null) {
            return true;
        }
        final String softwareElementStateKey = getSoftwareElementStateFromCIMDataName(cimDataName);
        for (String next : softwareElementStates) {
            if (next.equals(softwareElementStateKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>Finds the latest full export or returns null if there is none. The
     * export is searched for in the export namespace.</p>
     */
    public static CIMReference findLatestFullCIMDataName(WBEMClient client, CIMReference exportLine,
            CIMReference exportNamespace, String softwareElementState) throws CIMException {
        // Finds the overall latest export first and then, if it is a delta, works back to a full
        // one: by same version first, then by walking predecessors.
        CIMReference latestCIMData;
        // Get latest cim data of any export type
        if (softwareElementState == null) {
            // The cast makes the varargs parameter itself null, which matchesSoftwareElementState
            // treats as accept-all; passing an uncast null would have the same effect, but a
            // one-element array holding null would not.
            latestCIMData = findLatestCIMDataName(client, exportLine, exportNamespace, (String[]) null);
        } else {
            // Wraps the single state into a one-element array, so only CIM data with exactly that
            // state are considered.
            latestCIMData = findLatestCIMDataName(client, exportLine, exportNamespace, softwareElementState);
        }
        if (latestCIMData == null) // There is no such export yet
            return null;

        // Anything not named a delta, including a FullAggregate, is returned directly.
        if (!isDeltaExport(latestCIMData)) // Is not a delta export
            return latestCIMData;

        // Get full for delta export
        CIMReference correspondingFull = getFullExport(client, latestCIMData);
        // There is a corresponding full export
        if (correspondingFull != null)
            return correspondingFull;

        // Search for the most recent previous CIM Data that is a full export
        for (CIMReference current = latestCIMData;;) {
            // Walks backwards: current plays Dependent, so the associated Antecedents are the
            // exports it depends on.
            CIMElementList<CIMReference> predecessors = client.associatorNames(current,
                    SLDElementNames.C_SAP_CIMDataPrerequisite, SLDElementNames.C_SAP_CIMData,
                    SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent);
            // One predecessor continues the walk, none ends it with null, and several are resolved
            // in the default branch.
            switch (predecessors.size()) {
            case 0:
                // The history reaches its start through deltas only, so there is no full export to
                // return.
                return null;

            case 1:
                current = predecessors.get(0);
                // This is mandatory when the export line this method should
                // find latest for has other export lines associated
                current = current.getNameOnly();
                // A non-delta predecessor is the answer; a delta becomes the new current and the
                // loop repeats. For a chain full1 ← delta2 ← delta3 starting at delta3, the walk
                // visits delta2 and then returns full1.
                if (!isDeltaExport(current)) {
                    return current;
                }
                break;

            default:
                // if there is a branch in the version history while traversing
                // it from newest to oldest we cannot determine the latest full
                // unambiguously.
                for (int i = 0; i < predecessors.size(); i++) {
                    CIMReference instancename = predecessors.get(i);

                    // This is mandatory when the export line this method
                    // should find latest for has other export lines associated
                    instancename = instancename.getNameOnly();
                    if (!isDeltaExport(instancename)) {
                        return instancename;
                    }
                }
                // Raised when every branch predecessor is a delta, since the full export cannot be
                // chosen unambiguously.
                throw new CIMException("Unable to find latest full export due to corrupt version history", null);
            }
        }
    }

    /**
     * Find the direct predecessor export of a CIM Data. It might be a full
     * export or a delta.
     */
    public static CIMReference findPredecessor(WBEMClient client, CIMReference cimDataName, boolean findDelta)
            throws CIMException {
        // A full export is replaced by the delta of the same line and version, because
        // prerequisite links are followed from that delta; without such a delta there is no
        // predecessor.
        if (isFullExport(cimDataName)) {
            cimDataName = getDeltaExport(client, cimDataName);
            if (cimDataName == null) {
                return null; // full has no predecessor delta
            }
        }

        CIMElementList<CIMReference> predecessors = client.associatorNames(cimDataName,
                SLDElementNames.C_SAP_CIMDataPrerequisite, SLDElementNames.C_SAP_CIMData,
                SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent);
        // A writable copy is needed because the loop below removes entries through the iterator.
        predecessors = predecessors.getShallowWritable();
        Iterator<CIMReference> iter = predecessors.iterator();
        // Keeps only predecessors of the wanted kind: findDelta true keeps deltas, false keeps
        // every non-delta, FullAggregate included.
        while (iter.hasNext()) {
            final CIMReference next = iter.next();
            final boolean isDelta = isDeltaExport(next.getNameOnly());
            if (findDelta != isDelta) {
                iter.remove();
            }
        }

        // Exactly one match is returned as a name without host or namespace; zero gives null and
        // two or more throw.
        switch (predecessors.size()) {
        case 0:
            return null;

        case 1:
            // This is mandatory when the export line this method
            // should find latest for has other export lines associated
            return predecessors.get(0).getNameOnly();

        // The message reports the count, the kind sought ("incremental" or "full") and the name
        // whose history is ambiguous.
        default:
            throw new CIMException("Ambiguous export history, {0} {1} predecessors found for {2}", //$NON-NLS-1$
                    new Object[] { Integer.valueOf(predecessors.size()), findDelta ? "incremental" : "full",  cimDataName }); //$NON-NLS-1$
        }
    }

    /**
     * Rebuilds a name from the delta's line and version with type "Full" in the client's own
     * namespace; it is returned only if it exists there.
     */
    public static CIMReference getFullExport(WBEMClient cimclient, CIMReference deltainstname) throws CIMException {
        String exportLine = getExportLineFromCIMDataName(deltainstname);
        Version version = getVersionFromCIMDataName(deltainstname);
        return getCIMDataName(cimclient, exportLine, version, "Full");
    }

    /**
     * Mirror of getFullExport, looking for a delta of the same line and version.
     */
    public static CIMReference getDeltaExport(WBEMClient cimclient, CIMReference fullCimDataName) throws CIMException {
        String exportLine = getExportLineFromCIMDataName(fullCimDataName);
        Version version = getVersionFromCIMDataName(fullCimDataName);
        return getCIMDataName(cimclient, exportLine, version, "Delta");
    }

    /**
     * The built name always has state "0" and the client's namespace, so a CIM data stored under
     * another state or namespace is reported as absent (null).
     */
    private static CIMReference getCIMDataName(WBEMClient client, final String exportLine, final Version version,
            final String exportType) throws CIMException {
        // Built via buildCIMDataName so the keys match exactly those written when exports are
        // created.
        CIMReference instname = buildCIMDataName(exportLine, WBEMClientUtil.getNamespaceReference(client), exportType,
                version);
        // exists performs a lookup on the server; no instance data is read.
        if (client.exists(instname)) {
            return instname;
        } else {
            return null;
        }
    }

    /**
     * Builds the CIM instance for one indication in two stages. The first switch picks the class
     * and flag properties, returning early for the three class-level types, which carry only a
     * class name. The rest embeds the source and previous elements as XML strings and adds the
     * optional date. useMinimalInfo embeds references instead of full instances where the type
     * allows it.
     */
    static CIMInstance buildCIMIndication(ExportIndication indication, boolean useMinimalInfo) throws CIMException {
        CIMInstance indicationInstance;
        CIMXmlWriter xmlWriter;
        final ExportIndicationType indicationType = indication.getType();
        switch (indicationType) {
        case DELETE_BY_FILTERING:
            indicationInstance = new CIMInstance(ExportConstants.C_DELETE_BY_FILTER);
            break;

        case CREATE:
            indicationInstance = new CIMInstance(SLDElementNames.C_SAP_ExportInstCreation);
            break;

        case MODIFY:
            indicationInstance = new CIMInstance(SLDElementNames.C_SAP_ExportInstModification);
            break;

        case DELETE_WITH_REFERENCES:
        case DELETE:
            indicationInstance = new CIMInstance(SLDElementNames.C_SAP_ExportInstDeletion);

            // The WithReferences flag is always written, true for DELETE_WITH_REFERENCES and false
            // for DELETE; buildIndicationObject reads it back to tell them apart.
            boolean withRefs = indicationType == ExportIndicationType.DELETE_WITH_REFERENCES;
            indicationInstance.setBaseProperty(new CIMProperty(SLDElementNames.P_WithReferences, withRefs));
            break;

        case RENAME:
        case RENAME_WITH_OVERWRITE:
        case RENAME_WEAK:
        case RENAME_WEAK_WITH_OVERWRITE:
            indicationInstance = new CIMInstance(SLDElementNames.C_SAP_ExportInstRename);

            // Overwrite is always written; Weak is written only when true, so plain renames carry
            // no Weak property. buildIndicationObject maps both flags back with CIM_Util.isTrue.
            boolean overwrite = indicationType == ExportIndicationType.RENAME_WITH_OVERWRITE
                    || indicationType == ExportIndicationType.RENAME_WEAK_WITH_OVERWRITE;
            boolean weak = indicationType == ExportIndicationType.RENAME_WEAK
                    || indicationType == ExportIndicationType.RENAME_WEAK_WITH_OVERWRITE;
            indicationInstance.setBaseProperty(new CIMProperty(SLDElementNames.P_Overwrite, overwrite));
            if (weak) {
                indicationInstance.setBaseProperty(new CIMProperty(SLDElementNames.P_Weak, weak));
            }
            break;

        case INSTANCES_OF_CLASS_CREATE: {
            CIMInstance instance = new CIMInstance(ExportConstants.C_INSTANCES_OF_CLASS_CREATE);
            instance.setBaseProperty(new CIMProperty(ExportConstants.P_CLASSNAME, CIMType.STRING, indication
                    .getClassName().toString()));
            return instance;
        }

        case INSTANCES_OF_CLASS_DELETE: {
            CIMInstance instance = new CIMInstance(ExportConstants.C_INSTANCES_OF_CLASS_DELETE);
            instance.setBaseProperty(new CIMProperty(ExportConstants.P_CLASSNAME, CIMType.STRING, indication
                    .getClassName().toString()));
            return instance;
        }

        case INSTANCES_OF_CLASS_IGNORE: {
            CIMInstance instance = new CIMInstance(ExportConstants.C_INSTANCES_OF_CLASS_IGNORE);
            instance.setBaseProperty(new CIMProperty(ExportConstants.P_CLASSNAME, CIMType.STRING, indication
                    .getClassName().toString()));
            return instance;
        }

        // Any other type, UNEXPORTED_DELETE among them, cannot be serialized and is rejected with
        // the type and name in the message.
        default:
            throw new CIMException("Can not create indication instance for indication type {0}: {1}", //$NON-NLS-1$
                    new Object[] { String.valueOf(indication.getType()),
                            getIndicationName(indication) });
        }

        // Class-origin and propagated information are switched off, so the embedded XML holds only
        // the element's own data.
        xmlWriter = new CIMXmlWriter(false);
        xmlWriter.includeClassOrigin(false);
        xmlWriter.includePropagated(false);

        // Add source instance to indication instance
        // If the full object is required, it is added after deserialization
        CIMElement sourceElement;
        switch (indicationType) {
        case DELETE:
        case DELETE_WITH_REFERENCES:
        case DELETE_BY_FILTERING:
            // For deletes, minimal mode embeds just the instance name; storeFilter always passes
            // true here.
            if (useMinimalInfo)
                sourceElement = indication.getInstancename();
            else
                sourceElement = indication.getInstance();
            break;

        default:
            // Creates, modifies and renames always embed the full instance, whatever
            // useMinimalInfo says.
            sourceElement = indication.getInstance();
            break;
        }
        // A missing source element is an error for every type that reaches this point.
        if (sourceElement == null) {
            throw new CIMException("Incomplete indication of type {0}, source instance is missing", //$NON-NLS-1$
                    new Object[] { indicationType });
        }
        indicationInstance.setBaseProperty(new CIMProperty(SLDElementNames.P_SourceInstance, CIMType.STRING, xmlWriter
                .toString(sourceElement)));

        // Add previous instance to indication instance
        CIMElement previousElement = null;
        boolean previousRequired = false;
        switch (indicationType) {
        // MODIFY carries the old instance only in full mode; in minimal mode no PreviousInstance
        // property is written and none is required.
        case MODIFY:
            // If the full object is required, it is added after deserialization
            if (!useMinimalInfo) {
                previousElement = indication.getOldInstance();
                previousRequired = true;
            }
            break;

        case RENAME:
        case RENAME_WITH_OVERWRITE:
        case RENAME_WEAK:
        case RENAME_WEAK_WITH_OVERWRITE:
            previousRequired = true;
            // Renames always need the old identity: its name in minimal mode, the full old
            // instance otherwise.
            previousElement = useMinimalInfo ? indication.getOldInstancename() : indication.getOldInstance();
            break;
            
        default:
            break;
        }
        // Fails when a required previous element is absent; other types skip the PreviousInstance
        // property.
        if (previousElement == null && previousRequired) {
            throw new CIMException("Incomplete indication of type {0}, previous instance is missing",
                    new Object[] { indicationType });
        }
        // Written only when present, so buildIndicationObject finds it null for creates, deletes
        // and minimal modifies.
        if (previousElement != null) {
            indicationInstance.setBaseProperty(new CIMProperty(SLDElementNames.P_PreviousInstance, CIMType.STRING,
                    xmlWriter.toString(previousElement)));
        }

        // The date is optional and stored as a CIM datetime string; buildIndicationObject parses
        // it back with CIM_Util.parseCIMDateTime.
        if (indication.getDate() != null) {
            indicationInstance.setBaseProperty(new CIMProperty(SLDElementNames.P_IndicationTime, CIMType.DATETIME,
                    CIM_Util.toCIMDateTime(indication.getDate())));
        }

        return indicationInstance;
    }

    /**
     * Builds an internal representation of an indication in Export Format from
     * an indication instance.
     * 
     * @param indInstance
     *            An indication instance
     * @return An internal representation of an indication
     * @throws CIMException
     */
    public static ExportIndication buildIndicationObject(CIMInstance indInstance, CIMXmlParser parser) throws CIMException {
        // Reverses buildCIMIndication: the instance's class selects the indication type, then the
        // embedded XML properties are parsed back with the caller's parser.
        final ExportIndicationType indicationType;

        final ElementName indicationClassName = indInstance.getElementName();
        if (indicationClassName.equals(SLDElementNames.C_SAP_ExportInstCreation)) {
            indicationType = ExportIndicationType.CREATE;
        } else if (indicationClassName.equals(SLDElementNames.C_SAP_ExportInstModification)) {
            indicationType = ExportIndicationType.MODIFY;
        } else if (indicationClassName.equals(SLDElementNames.C_SAP_ExportInstDeletion)) {
            // A true WithReferences value yields DELETE_WITH_REFERENCES, anything else plain
            // DELETE.
            String withRefs = indInstance.getValue(SLDElementNames.P_WithReferences);
            indicationType = CIM_Util.isTrue(withRefs) ? ExportIndicationType.DELETE_WITH_REFERENCES : ExportIndicationType.DELETE;
        } else if (indicationClassName.equals(SLDElementNames.C_SAP_ExportInstRename)) {
            boolean overwrite = CIM_Util.isTrue(indInstance.getValue(SLDElementNames.P_Overwrite));
            boolean weak = CIM_Util.isTrue(indInstance.getValue(SLDElementNames.P_Weak));
            // The two flags map to the four rename types: weak plus overwrite is
            // RENAME_WEAK_WITH_OVERWRITE, neither is RENAME.
            if (weak) {
                indicationType = overwrite ? ExportIndicationType.RENAME_WEAK_WITH_OVERWRITE : ExportIndicationType.RENAME_WEAK;
            } else {
                indicationType = overwrite ? ExportIndicationType.RENAME_WITH_OVERWRITE : ExportIndicationType.RENAME;
            }
        } else if (indicationClassName.equals(ExportConstants.C_DELETE_BY_FILTER)) {
            // Filter deletions use their own class, so they round-trip separately from the other
            // deletions.
            indicationType = ExportIndicationType.DELETE_BY_FILTERING;
        } else if (indicationClassName.equals(ExportConstants.C_INSTANCES_OF_CLASS_CREATE)) {
            // Class-level indications return at once with only the ClassName value; they carry no
            // source, previous instance or date.
            return new ExportIndication(ExportIndicationType.INSTANCES_OF_CLASS_CREATE, new ElementName(indInstance
                    .getValue(ExportConstants.P_CLASSNAME)));
        } else if (indicationClassName.equals(ExportConstants.C_INSTANCES_OF_CLASS_DELETE)) {
            return new ExportIndication(ExportIndicationType.INSTANCES_OF_CLASS_DELETE, new ElementName(indInstance
                    .getValue(ExportConstants.P_CLASSNAME)));
        } else if (indicationClassName.equals(ExportConstants.C_INSTANCES_OF_CLASS_IGNORE)) {
            return new ExportIndication(ExportIndicationType.INSTANCES_OF_CLASS_IGNORE, new ElementName(indInstance
                    .getValue(ExportConstants.P_CLASSNAME)));
        } else {
            // Any class not handled above is rejected.
            throw new CIMException("Unsupported indication class: {0}", new Object[] { indicationClassName });
        }

        // Read id of source instance
        CIMObjectWithReference sourceInstance;
        CIMReference sourceName;
        // A full instance yields both the instance and its reference; otherwise the parsed element
        // is cast to a reference and sourceInstance stays null.
        String source = indInstance.getValue(SLDElementNames.P_SourceInstance);
        CIMElement sourceElement = parser.parse(source);
        if (sourceElement instanceof CIMObjectWithReference) {
            sourceInstance = (CIMObjectWithReference)sourceElement;
            sourceName = sourceInstance.getReference();
        } else {
            sourceInstance = null;
            sourceName = (CIMReference)sourceElement;
        }

        // Read id of previous instance
        CIMObjectWithReference previousInstance = null;
        CIMReference previousName = null;
        // The previous element is optional; when absent both previousInstance and previousName
        // stay null.
        String previous = indInstance.getValue(SLDElementNames.P_PreviousInstance);
        if (previous != null) {
            CIMElement previousElement = parser.parse(previous);
            if (previousElement instanceof CIMObjectWithReference) {
                previousInstance = (CIMObjectWithReference)previousElement;
                previousName = previousInstance.getReference();
            } else {
                previousName = (CIMReference)previousElement;
            }
        }

        // sourceInstance and previousInstance are null wherever only names were embedded, which is
        // the case for minimal deletes.
        final ExportIndication resultIndication = new ExportIndication(indicationType, sourceName, previousName,
                sourceInstance, previousInstance);
        // The date is restored only when the IndicationTime property is present.
        String indicationTime = indInstance.getValue(SLDElementNames.P_IndicationTime);
        if (indicationTime != null) {
            resultIndication.setDate(CIM_Util.parseCIMDateTime(indicationTime));
        }
        return resultIndication;
    }

    /**
     * Returns every class ordered by the given prerequisites, keeping the read-only state of the
     * enumerated list.
     */
    static CIMElementList<CIMClass> getSortedClasses(WBEMClient client, WBEMListUtil.ClassPrerequisite[] prerequisites) throws CIMException {
        CIMElementList<CIMClass> classes = WBEMClientUtil.enumerateClassesComplete(client, null, true);
        // The flag is taken before the copy, so the result is read-only exactly when the
        // enumeration returned a read-only list.
        boolean readOnlyRequired = classes.isReadOnly();
        classes = classes.getShallowWritable(); // might still be shallow read-only list -> make writable copy

        // Sorts the writable list in place; this is why the copy above is needed.
        WBEMListUtil.sortClassesByDependencies(classes, prerequisites);

        // Restores read-only status on the sorted copy so callers see the same mutability as from
        // the enumeration.
        if (readOnlyRequired) {
            classes.setReadOnly();
        }

        return classes;
    }

    /**
     * Instance-level indications are named by their reference; class-level ones have no instance
     * name and fall back to their class name.
     */
    static String getIndicationName(ExportIndication indication) {
        if (indication.getInstancename() != null) {
            return indication.getInstancename().toString();
        } else {
            return indication.getClassName().toString();
        }
    }

    /**
     * Appends "TYPE-name", for example "DELETE-" followed by the name. The capacity only counts
     * the name and two extra characters, so the buffer may still grow for the type text.
     */
    static void appendIndicationTypeAndName(StringBuffer buf, ExportIndication indication) {
        String name = getIndicationName(indication);
        buf.ensureCapacity(2 + buf.length() + name.length());
        buf.append(indication.getType());
        buf.append('-');
        buf.append(name);
    }

    /**
     * Same "TYPE-name" text as appendIndicationTypeAndName, returned as a new string.
     */
    static String getIndicationTypeAndName(ExportIndication indication) {
        String name = getIndicationName(indication);
        return new StringBuffer(2 + name.length())
            .append(indication.getType())
            .append('-')
            .append(name)
        .toString();
    }

    /**
     * Output is the prefix followed, for each indication, by a newline and "n-TYPE-name" numbered
     * from 1; an empty list gives the prefix plus " EMPTY LIST". The initial capacity is small
     * when empty and 16384 otherwise.
     */
    static String createLogMessage(DoublyLinkedList<ExportIndication> list, String prefix) {
    	final StringBuffer buf = new StringBuffer(list.isEmpty() ? 32 + prefix.length() : 16384);
        buf.append(prefix);

        if (list.isEmpty()) {
        	buf.append(" EMPTY LIST");
        } else {
        	int i = 0;
	        // Traverses by node links from the head, so entries appear in list order.
	        for (DoublyLinkedList.Node<ExportIndication> node = list.getFirst(); node != null; node = node.getNext()) {
	            final ExportIndication indication = node.getObject();
	            buf.append(MiscUtil.NEWLINE);
	            i++;
	            buf.append(i);
	            buf.append('-');
	            appendIndicationTypeAndName(buf, indication);
	        }
        }

        return buf.toString();
    }

    /**
     * Produces the prefix followed by two lines, one "TYPE-name" for each indication, with the
     * capacity sized from the prefix and both names.
     */
    static String createLogMessage(ExportIndication first, ExportIndication second, String prefix) {
        String firstName = getIndicationName(first);
        String secondName = getIndicationName(second);

        StringBuffer buf = new StringBuffer(16 + prefix.length() + firstName.length() + secondName.length());
        buf.append(prefix);
        buf.append(MiscUtil.NEWLINE);
        appendIndicationTypeAndName(buf, first);
        buf.append(MiscUtil.NEWLINE);
        appendIndicationTypeAndName(buf, second);
        return buf.toString();
    }

    /**
     * Returns a file in the given folder with the suggested name, if no object
     * with that name exists yet. If there is an existing object, a temporary
     * file with a similar name is created instead.
     * @param folder Folder of the file
     * @param suggestedFileName Suggested filename
     * @return File with the suggested or a similar name
     * @throws IOException On errors creating the temporary file
     */
    public static File newSuggestedFileOrSimilarTempFile(File folder, String suggestedFileName) throws IOException {
        // When the suggested name is free, the File is returned without being created on disk.
        // Otherwise createTempFile creates a new file: "export.zip" becomes prefix "export_" and
        // suffix ".zip" with generated characters between them.
        File file = new File(folder, suggestedFileName);
        if (file.exists()) {
            int p = suggestedFileName.lastIndexOf('.');
            // Without a dot the whole name is the prefix and the suffix is empty, so the temp file
            // gets no extension rather than the default ".tmp".
            if (p < 0) {
                p = suggestedFileName.length();
            }
            file = File.createTempFile(suggestedFileName.substring(0, p) + "_", suggestedFileName.substring(p), folder);
        }
        return file;
    }

    /**
     * Enumerates export-line instances of the exact class (no subclasses) and returns their Name
     * keys sorted in natural String order.
     */
    public static List<String> getSortedExportLines(WBEMClient client, boolean includeSAPLines) throws CIMException {
        CIMElementList<CIMObjectWithReference> exportLines = WBEMClientUtil.enumerateInstancesNoSubclassesComplete(
                client, SLDElementNames.C_SAP_CIMExportLine);
        List<String> result = new ArrayList<String>(exportLines.size());
        for (int i = 0; i < exportLines.size(); i++) {
            CIMObjectWithReference namedInstance = exportLines.get(i);

            // Check if we add this export line
            boolean include = includeSAPLines || !ExportUtil.isSAPFilterID(namedInstance.getObject().getValue(SLDElementNames.P_FilterID));
            if (include) {
                final String name = namedInstance.getReference().getValue(SLDElementNames.P_Name);
                result.add(name);
            }
        }
        Collections.sort(result);
        return result;
    }

    /**
     * "Delta" becomes "Incremental", "FullAggregate" becomes "Full Aggregate", and any other
     * value, null included, passes unchanged; toLowerCase then gives, for example, "incremental".
     */
    public static String translateExportTypeForUI(String exportType, boolean toLowerCase) {
        final String result;
        if ("Delta".equals(exportType)) {
            result = "Incremental"; //$NON-NLS-1$
        } else if ("FullAggregate".equals(exportType)) {
            result = ("Full Aggregate");
        } else {
            result = exportType;
        }
        return toLowerCase ? MiscUtil.toLowerCase(result) : result;
    }

    /**
     * The file stream is buffered here and closed by the stream overload on success and failure.
     */
    public static DoublyLinkedList<ExportIndication> readFromZip(File zipFile) throws IOException, CIMException {
        return readFromZip(new BufferedInputStream(new FileInputStream(zipFile)));
    }

    /**
     * Reads a delta from the given input stream, which may represent a ZIP file.
     * Warning: If your input commes from a File and you do not use the File overload,
     * you should convert it to a buffered input stream.
     * @param in The use stream, closed on return and on error
     * @return The change log read or empty if no change log was present
     * @throws IOException on IO errors, for example if the input is not in ZIP format
     * @throws CIMException on deserialization errors
     */
    public static DoublyLinkedList<ExportIndication> readFromZip(InputStream in) throws IOException, CIMException {
        // Indications from every ".xml" entry are appended in archive and document order; an
        // archive without such entries gives an empty list.
        final DoublyLinkedList<ExportIndication> result = new DoublyLinkedList<ExportIndication>();
        final ZipInputStream zip = new ZipInputStream(in);
        // The parser reads through a wrapper around the ZIP stream rather than the stream itself,
        // and the loop keeps using zip to move to the next entry.
        final UncloseableInputStream uncloseableIn = new UncloseableInputStream(zip);
        final CIMXmlParser parser = new CIMXmlParser();
        try {
            // getNextEntry positions the stream at the next entry, so a skipped entry's data is
            // never read.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Search for files with extension "xml"
                if (!entry.getName().endsWith(".xml")) {
                    continue;
                }

                // Each XML entry must parse to a single declaration; every object in every group
                // is cast to CIMInstance and converted with the same parser.
                final CIMDeclaration declaration = (CIMDeclaration)parser.parse(uncloseableIn);
                for (final Iterator<CIMDeclaration.CIMGroup> iter = declaration.iterateGroups(); iter.hasNext(); ) {
                    final CIMDeclaration.CIMGroup group = iter.next();
                    for (final Iterator<?> objIter = group.iterateObjects(); objIter.hasNext(); ) {
                        final CIMInstance indInstance = (CIMInstance)objIter.next();

                        result.addLast(buildIndicationObject(indInstance, parser));
                    }
                }
            }
        } finally {
            // The caller's stream is closed here on return and on error, as the javadoc states.
            in.close();
        }
        return result;
    }

    /**
     * Exports the contents of the filter.
     * @param filter Filter
     * @param invert Whether or not to invert the filer
     * @param backwards Whether or not to export backwards
     * @param target Export target
     * @param client used to acquire the instance data for inverted instance indications
     * @param exportProgress if non null, the total and the done count of the export progress are reported.
     * @return Writer which contains the filter content.
     * @throws IOException on IO erors
     * @throws CIMException on non-IO errors
     */
    static ExportWriter storeFilter(DoublyLinkedList<ExportIndication> filter, boolean invert, boolean backwards,
            ExportTarget target, WBEMClient client, ExportProgress exportProgress) throws IOException, CIMException {
        // The writer wraps the target's stream and is returned open; the caller owns finishing it.
        ExportWriter writer = new ExportWriter(target.getOutputStream());

        // The total is the list size, while progress is counted per written class-level entry or
        // per instance run below.
        if (exportProgress != null) {
            exportProgress.setTotal(filter.size());
        }

        if (invert) {
            // Direction follows backwards. Class-level entries other than
            // INSTANCES_OF_CLASS_IGNORE are written with their type inverted, then restored, so
            // the list is unchanged afterwards; ignore entries are skipped.
            for (DoublyLinkedList.Node<ExportIndication> node = backwards ? filter.getLast() : filter.getFirst(); node != null; node = backwards ? node.getPrevious() : node.getNext()) {
                ExportIndication indication = node.getObject();
                if (indication.getClassName() != null) {
                    ExportIndicationType originalType = indication.getType();
                    if (originalType != ExportIndicationType.INSTANCES_OF_CLASS_IGNORE) {
                        indication.setType(invert(originalType));
                        writer.addToExport(ExportUtil.buildCIMIndication(indication, true));
                        // undo
                        indication.setType(originalType);
                        if (exportProgress != null) {
                            exportProgress.incDone();
                        }
                    }
                } else {
                    // An instance-level entry starts a run of consecutive entries of the same
                    // class; the returned node is the last one handled, so the loop step moves
                    // past the whole run.
                    node = storeInverseFilterForCurrentClass(writer, client, indication.getInstancename()
                            .getClassName(), node, backwards, exportProgress);
                }
            }
        } else {
            for (DoublyLinkedList.Node<ExportIndication> node = backwards ? filter.getLast() : filter.getFirst(); node != null; node = backwards ? node.getPrevious() : node.getNext()) {
                ExportIndication indication = node.getObject();
                // Without inversion each entry is written as is in minimal form, one progress step
                // each.
                writer.addToExport(ExportUtil.buildCIMIndication(indication, true));
                if (exportProgress != null) {
                    exportProgress.incDone();
                }
            }
        }

        return writer;
    }

    static private DoublyLinkedList.Node<ExportIndication> storeInverseFilterForCurrentClass(ExportWriter writer, WBEMClient client, ElementName currentClassname,
            DoublyLinkedList.Node<ExportIndication> startNode, boolean backwards, ExportProgress exportProgress) throws IOException, CIMException {
        // Get instances of the current class and store them
        final ArrayList<ExportIndication> indications = new ArrayList<ExportIndication>();

        // Collects the run starting at startNode: consecutive instance-level entries of
        // currentClassname. The run ends at the first class-level entry or one of another class,
        // and stopNode marks its last member.
        DoublyLinkedList.Node<ExportIndication> stopNode = startNode;
        for (DoublyLinkedList.Node<ExportIndication> node = startNode; node != null; node = backwards ? node.getPrevious() : node.getNext()) {
            final ExportIndication indication = node.getObject();
            // Is the current indication about an instance which's class is currentClassname?
            if (indication.getClassName() != null || !currentClassname.equals(indication.getInstancename().getClassName())) {
                break;
            } else {
                stopNode = node;
                indications.add(indication);
            }
        }

        // Chooses enumeration when the class has fewer than ten instances per collected entry,
        // otherwise single gets. For 3 entries, 25 instances gives 25 < 30, so enumeration; 100
        // instances gives single gets.
        final int instanceCount = client.getInstanceCount(currentClassname);
        if (instanceCount < 10 * indications.size()) {
            if (logger.isLogging(Level.DEBUG))
                logger.debug("Getting {0} of {1} instances of {2} by enumeration", new Object[] { Integer.valueOf(indications.size()), Integer.valueOf(instanceCount), currentClassname });
            final CIMElementList<CIMObjectWithReference> namedInstances = WBEMClientUtil.enumerateInstancesComplete(client, currentClassname);
            // The capacity 1 + 4n/3 holds n entries under the default 0.75 load factor without
            // rehashing; n = 30 gives 41 buckets.
            final HashMap<CIMReference, CIMObjectWithReference> instanceMap = new HashMap<CIMReference, CIMObjectWithReference>(1 + 4* namedInstances.size() /3);
            for (int i = 0; i < namedInstances.size(); i++) {
                CIMObjectWithReference namedInstance = namedInstances.get(i);
                instanceMap.put(namedInstance.getReference(), namedInstance);
            }

            for (int i = 0; i < indications.size(); i++) {
                final ExportIndication indication = indications.get(i);
                final CIMReference instancename = indication.getInstancename();
                // A reference not found in the enumeration sets null, and the inverted CREATE
                // built from it then fails with the missing-source exception.
                final CIMObjectWithReference namedInstance = instanceMap.get(instancename);
                // Set indication instance for the current indication
                indication.setInstance(namedInstance);
            }
        } else {
            if (logger.isLogging(Level.DEBUG))
                logger.debug("Getting {0} of {1} instances of {2} by single gets", new Object[] { Integer.valueOf(indications.size()), Integer.valueOf(instanceCount), currentClassname });
            for (int i = 0; i < indications.size(); i++) {
                final ExportIndication indication = indications.get(i);
                final CIMReference instancename = indication.getInstancename();
                // One server read per entry; each result is wrapped with the entry's own
                // reference.
                final CIMInstance instance = WBEMClientUtil.getInstanceComplete(client, instancename);
                final CIMObjectWithReference namedInstance = new CIMObjectWithReference(instancename, instance);
                // Set indication instance for the current indication
                indication.setInstance(namedInstance);
            }
        }

        // Each entry is inverted, serialized with its fetched instance, then restored and cleared,
        // so the list keeps its original types and no fetched data.
        for (int i = 0; i < indications.size(); i++) {
            final ExportIndication indication = indications.get(i);

            ExportIndicationType originalType = indication.getType();
            indication.setType(invert(originalType));
            writer.addToExport(ExportUtil.buildCIMIndication(indication, true));
            // undo
            indication.setType(originalType);
            indication.setInstance(null);
        }
        // Progress advances once by the run size rather than per entry.
        if (exportProgress != null) {
            exportProgress.incDone(indications.size());
        }

        // The caller continues after this node, so entries in the run are not written twice.
        return stopNode;
    }

    /**
     * Only delete-style types invert: class deletion becomes class creation, and the three
     * instance deletions become CREATE. Any other type, such as MODIFY, throws
     * IllegalArgumentException.
     */
    static private ExportIndicationType invert(ExportIndicationType deleteType) {
        switch (deleteType) {
        case INSTANCES_OF_CLASS_DELETE:
            return ExportIndicationType.INSTANCES_OF_CLASS_CREATE;

        case DELETE:
        case UNEXPORTED_DELETE:
        case DELETE_BY_FILTERING:
            return ExportIndicationType.CREATE;
        }

        throw new IllegalArgumentException("Illegal indication type for inversion: " + deleteType);
    }

    /**
     * @param out non-null output stream
     * @param useBinary if true, a binary export is created
     */
    static ExportWriter createExportWriterForInstances(OutputStream out, boolean useBinary) {
        // Configured like the writer in buildCIMIndication, with class-origin and propagated
        // information off; useBinary selects the binary form.
        final ExportWriter writer = new ExportWriter(out, useBinary);
        writer.includeClassOrigin(false);
        writer.includePropagated(false);
        return writer;
    }

    /**
     * Yields [prefix_]line_type_version.zip, for example "L_Full_3_1.zip" for a version printing
     * as "3.1".
     */
    static public String getFileName(String line, String type, Version version) {
        StringBuilder sb = new StringBuilder();

        appendSID(sb);

        sb.append(line);

        sb.append(TOKEN_SEPARATOR);
        sb.append(type);

        sb.append(TOKEN_SEPARATOR);
        appendVersion(sb, version);

        sb.append(".zip");
        return sb.toString();
    }

    /**
     * Yields a range name such as "L_Delta_1_0_to_1_4.zip" for versions printing as "1.0" and
     * "1.4"; isFull picks "Full" or "Delta".
     */
    static public String getFileName(String line, boolean isFull, Version firstVersion, Version lastVersion) {
        StringBuilder sb = new StringBuilder();

        appendSID(sb);

        sb.append(line);

        sb.append(TOKEN_SEPARATOR);
        sb.append(isFull ? "Full" : "Delta");

        sb.append(TOKEN_SEPARATOR);
        appendVersion(sb, firstVersion);

        sb.append("_to_");
        appendVersion(sb, lastVersion);

        sb.append(".zip");
        return sb.toString();
    }

    /**
     * datetime needs at least fourteen characters: the first eight and the next six become two
     * tokens, so "abcdefghijklmn" gives "L_T_abcdefgh_ijklmn.zip"; shorter input makes append
     * throw IndexOutOfBoundsException.
     */
    static String getFileName(String line, String type, String datetime) {
        StringBuilder sb = new StringBuilder();

        appendSID(sb);

        sb.append(line);

        sb.append(TOKEN_SEPARATOR);
        sb.append(type);

        sb.append(TOKEN_SEPARATOR);
        sb.append(datetime, 0, 8);

        sb.append(TOKEN_SEPARATOR);
        sb.append(datetime, 8, 14);

        sb.append(".zip");
        return sb.toString();
    }

    /**
     * Same timestamp split as the line-and-type overload, with a free prefix in place of line and
     * type.
     */
    static String getFileName(String prefix, String datetime) {
        StringBuilder sb = new StringBuilder();

        appendSID(sb);

        sb.append(prefix);

        sb.append(TOKEN_SEPARATOR);
        sb.append(datetime, 0, 8);

        sb.append(TOKEN_SEPARATOR);
        sb.append(datetime, 8, 14);

        sb.append(".zip");
        return sb.toString();
    }

    /**
     * The property defaults to empty, in which case nothing is prepended; a value such as "ABC"
     * produces names like "ABC_L_Full_3_1.zip".
     */
    static private void appendSID(StringBuilder sb) {
        String sid = System.getProperty("SAPSYSTEMNAME", "");
        if (sid.length() != 0) {
            sb.append(sid).append('_');
        }
    }

    /**
     * Dots in the version text become underscores, so "3.1" appears as "3_1".
     */
    static private void appendVersion(StringBuilder sb, Version v) {
        sb.append(v.toString().replace('.', '_'));
    }

    /**
     * Immutable pair of a CIM data name and its export date, returned by
     * findUnusedChangelogBoundary.
     */
    static public class CIMDataInfo {
        public final CIMReference cimDataName;
        public final Date exportDate;

        CIMDataInfo(CIMReference cimDataName, Date exportDate) {
            // The name is marked read-only before it is stored, so holders of this object cannot
            // change it through the field.
            this.cimDataName = (CIMReference) cimDataName.setReadOnly();
            this.exportDate = exportDate;
        }
    }

    /**
     * Return the oldest boundary export used for change log export (which should be preserved).
     * @return Info about the oldest change log boundary or null if there is none.
     * @throws CIMException on errors determining the change log boundary
     */
    public static CIMDataInfo findUnusedChangelogBoundary(final WBEMClient client) throws CIMException {
        // For each export line, finds the latest full export with state "0" in the client's
        // namespace and takes its direct predecessor as the boundary: a delta first, else a full,
        // else the full itself. It returns the boundary with the earliest export date.
        CIMElementList<CIMReference> exportLines;
        try {
        	exportLines = client.enumerateInstanceNames(SLDElementNames.C_SAP_CIMExportLine);
        } catch (CIMException ex) {
            if (ex.getErrorCode() == 5) {
                // Error code 5 means we have no CIM Model -> can't have change log
                logger.debug("no model -> no unused change log boundary", null);
                return null;
            }
            throw ex;
        }

        // Sized for one boundary per line; lines without a full export add nothing.
        final ArrayList<CIMReference> boundaryNames = new ArrayList<CIMReference>(exportLines.size());
        for (int e = 0; e < exportLines.size(); e++) {
            final CIMReference exportLine = exportLines.get(e);
            final CIMReference latestFull = findLatestFullCIMDataName(client, exportLine,
                    WBEMClientUtil.getNamespaceReference(client), "0");
            if (latestFull == null) {
                if (logger.isLogging(Level.DEBUG))
                    logger.debug("No latest full export for line {0}", new Object[] { exportLine });
                continue;
            }
            if (logger.isLogging(Level.DEBUG))
                logger.debug("Latest full for line {0}: {1}", new Object[] { exportLine, latestFull });

            // Get the latest incremental before the latest full.
            CIMReference predecessor = findPredecessor(client, latestFull, true);
            // The delta predecessor is preferred; only when none exists is a full predecessor
            // tried. An ambiguous history makes findPredecessor throw, which ends the whole
            // search.
            if (predecessor == null)
                predecessor = findPredecessor(client, latestFull, false);

            final CIMReference boundaryName;
            if (predecessor == null) {
                boundaryName = latestFull;
            } else {
                boundaryName = predecessor;
            }

            boundaryNames.add(boundaryName);

            if (logger.isLogging(Level.DEBUG))
                logger.debug("Boundary for {0}: {1}", new Object[] { exportLine, boundaryName });
        }

        // Find the oldest change log boundary
        CIMDataInfo oldestBoundary = null;
        // A stored date later than the next one is replaced; with equal dates the first boundary
        // in line order is kept.
        for (int b = 0; b < boundaryNames.size(); b++) {
            final CIMReference nextName = boundaryNames.get(b);
            Date nextExportDate = getExportDate(client, nextName);

            if (logger.isLogging(Level.DEBUG))
                logger.debug("Checking for oldest: {0} {1}", new Object[] { nextExportDate.toString(), nextName });
            if (oldestBoundary == null || oldestBoundary.exportDate.compareTo(nextExportDate) > 0) {
                oldestBoundary = new CIMDataInfo(nextName, nextExportDate);
                if (logger.isLogging(Level.DEBUG))
                    logger.debug("Oldest: {0} {1}", new Object[] { oldestBoundary.exportDate.toString(), oldestBoundary.cimDataName });
            }
        }
        // Null when no export line has a latest full export or there are no lines.
        return oldestBoundary;
    }
}
