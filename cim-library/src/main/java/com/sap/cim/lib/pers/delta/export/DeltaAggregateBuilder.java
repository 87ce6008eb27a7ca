/*
 * Builds one aggregate export out of a chain of stored exports of a single export line, running
 * from a first SAP_CIMData instance to a last one. The constructor derives the export line, filter
 * ID, namespace, versions and required model version from the two names. buildAggregate then walks
 * the SAP_CIMDataPrerequisite chain through getAggregateCatalogInstances. It writes the stored
 * bytes of each CIMData instance in that chain as a named chunk, adds every catalog entry and a
 * manifest, and returns the target. Output goes either to a file in the given folder or to a byte
 * array.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.cim.api.security.AlmightyUser;
import com.sap.cim.lib.core.WBEMLocalExtendedClient;
import com.sap.cim.lib.factories.resources.IPersistence;
import com.sap.cim.lib.util.StopExecutionException;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

final class DeltaAggregateBuilder {

    private static final Logger logger = Logger.getLogger(DeltaAggregateBuilder.class.getName());

    /**
     * The text of the first name before its first dot.
     */
    private final String exportLine;
    private final String filterID;
    private final CIMReference exportNamespace;
    private final WBEMLocalExtendedClient client;
    private final CIMReference firstCIMData;
    private final CIMReference lastCIMData;
    private final Version firstVersion;
    private final Version lastVersion;
    private final String requiredModelVersion;

    public DeltaAggregateBuilder(CIMReference firstCIMData, CIMReference lastCIMData,
            WBEMLocalExtendedClient client) throws CIMException {
        String name = firstCIMData.getValue(SLDElementNames.P_Name);
        // If the name holds no dot, indexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException; e.g. a name X.Y yields X.
        this.exportLine = name.substring(0, name.indexOf('.'));
        this.filterID = ExportUtil.getExportLineFilterID(client, ExportUtil
                .buildExportLineInstanceName(this.exportLine));
        this.exportNamespace = new CIMReference(firstCIMData
                .getValue(SLDElementNames.P_SoftwareElementID));
        // A Full last instance is replaced by the Delta name with the same export line, namespace
        // and version, so the versions, the model version and the chain end below all use that
        // Delta name.
        if (ExportUtil.isFullExport(lastCIMData)) {
            // tolerate Full instead of Delta
            CIMReference deltaCIMData = ExportUtil.buildCIMDataName(ExportUtil
                    .getExportLineFromCIMDataName(lastCIMData),
                    new CIMReference(lastCIMData
                            .getValue(SLDElementNames.P_SoftwareElementID)), "Delta",
                    ExportUtil.getVersionFromCIMDataName(lastCIMData));
            lastCIMData = deltaCIMData;

        }
        this.client = client;
        // Name-only forms are kept so that the equals check ending the chain walk compares names.
        this.firstCIMData = firstCIMData.getNameOnly();
        this.lastCIMData = lastCIMData.getNameOnly();
        this.firstVersion = ExportUtil.getVersionFromCIMDataName(firstCIMData);
        this.lastVersion = ExportUtil.getVersionFromCIMDataName(lastCIMData);

        // Read from the last, possibly rebuilt, name; it is null when the property has no value,
        // and then SAPModelVersion is left out of the manifest.
        Object value = client.getProperty(lastCIMData, SLDElementNames.P_ModelVersion);
        this.requiredModelVersion = value == null ? null : value.toString();
    }

    public ExportTarget buildAggregate(File folder, boolean writeToFile, ExportProgress exportProgress)
            throws CIMException, StopExecutionException {
        File file = null;
        OutputStream out = null;
        // Set only after finish succeeds; the finally block relies on it to clean up after any
        // exception, including a stop request.
        boolean finished = false;
        try {
            boolean firstIsFull = ExportUtil.isFullExport(firstCIMData);
            exportProgress.setExportType(firstIsFull ? "FullAggregate" : "Aggregate");
    
            String suggestedFileName = ExportUtil.getFileName(exportLine, firstIsFull, firstVersion,
                    lastVersion);
            CIMElementList<CIMObjectWithReference> aggregateCatalog = getAggregateCatalogInstances();
    
            exportProgress.setStatus(8);
            // The total counts every catalog entry, prerequisite associations as well as CIMData
            // instances, which matches the one incDone per loop pass.
            exportProgress.setTotal(aggregateCatalog.size());
    
            ExportTarget target;
            if (writeToFile) {
                file = ExportUtil.newSuggestedFileOrSimilarTempFile(folder, suggestedFileName);
                target = ExportTarget.newFileTarget(file);
            } else {
                target = ExportTarget.newByteArrayTarget(suggestedFileName);
            }
            out = target.getOutputStream();
            ExportWriter writer = new ExportWriter(out);
    
            // Persistence is created under an AlmightyUser named after this class and is used to
            // read each stored export.
            IPersistence persistence = client.getDomainContext().createPersistenceDefault(
                    new AlmightyUser(getClass().getSimpleName()));
    
            for (int i = 0; i < aggregateCatalog.size(); i++) {
                CIMObjectWithReference catalogObjWRef = aggregateCatalog.get(i);
                CIMReference catalogInstName = catalogObjWRef.getReference();
                // Only CIMData entries carry a chunk; association entries go straight to the
                // catalog.
                if (catalogInstName.getClassName().equals(SLDElementNames.C_SAP_CIMData)) {
                    // Checked once per chunk, so a stop request ends the export between chunks and
                    // triggers the cleanup below.
                    StopExecutionException.testForStop();
                    Version exportVersion = ExportUtil.getVersionFromCIMDataName(catalogInstName);
                    boolean isFull = ExportUtil.isFullExport(catalogInstName);
    
                    // The key combines line, namespace and version with F for a full export or D
                    // for a delta.
                    DeltaExportInfo.Key key = new DeltaExportInfo.Key(exportLine, exportNamespace,
                            exportVersion, isFull ? 'F' : 'D');
                    DeltaExportInfo info = persistence.readDeltaExportInfo(key);
    
                    String chunkName = buildChunkName(isFull, exportVersion);
                    writer.addChunk(info.getByteArray(), chunkName);
                    // The writable form receives an ExportFileName naming the chunk, and that form
                    // is what goes into the catalog.
                    catalogObjWRef = (CIMObjectWithReference) catalogObjWRef.getWritable();
                    CIMObject catalogInstance = catalogObjWRef.getObject();
                    catalogInstance.setValue(SLDElementNames.P_ExportFileName, chunkName);
                }
                writer.addToCatalog(catalogObjWRef);
                exportProgress.incDone();
            }
    
            writer.addToManifest("firstVersion", firstVersion.toString());
            writer.addToManifest("lastVersion", lastVersion.toString());
            if (requiredModelVersion != null) {
                writer.addToManifest("SAPModelVersion", requiredModelVersion);
            }
            writer.finish(exportLine, filterID, exportNamespace, firstIsFull ?
                    "FullAggregate" : "Aggregate", null);
    
            finished = true;
            return target;
        } catch (IOException e) {
            // An IOException from the target or the writer is rethrown wrapped in a CIMException.
            throw new CIMException(e);
        } finally {
            // On failure the stream is closed and any created file is deleted; on success nothing
            // here closes the stream.
            if (!finished) {
                closeQuietly(out);
                if (file != null) {
                    file.delete();
                }
            }
        }
    }

    private static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // nothing more can be done for an export that is abandoned
            }
        }
    }

    /**
     * Builds e.g. L_Delta_1_2_3.zip for export line L, a delta and a version printing as 1.2.3;
     * every dot in the version becomes an underscore.
     */
    private String buildChunkName(boolean isFull, Version version) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.exportLine);
        sb.append('_');
        sb.append(isFull ? "Full" : "Delta");
        sb.append('_');
        sb.append(version.toString().replace('.', '_'));
        sb.append(".zip");
        return sb.toString();
    }

    private CIMElementList<CIMObjectWithReference> getAggregateCatalogInstances()
            throws CIMException {
        CIMElementList<CIMObjectWithReference> catalog = new CIMElementList<CIMObjectWithReference>();

        // The first CIMData instance opens the catalog.
        catalog.add(new CIMObjectWithReference(firstCIMData, WBEMClientUtil.getInstanceComplete(
                client, firstCIMData)));

        CIMReference predecessorName = firstCIMData;
        // Walks from successor to successor until the last name is reached; if first and last are
        // equal, the catalog holds only the first instance.
        while (!predecessorName.equals(lastCIMData)) {
            CIMElementList<CIMObjectWithReference> references = WBEMClientUtil.referencesComplete(
                    client, predecessorName, SLDElementNames.C_SAP_CIMDataPrerequisite,
                    SLDElementNames.ROLE_Antecedent);
            // Exactly one prerequisite association with the predecessor as Antecedent is allowed.
            // None ends in an error, as when the chain breaks before the last name, and more than
            // one is rejected as unsupported.
            switch (references.size()) {
            case 0:
                String message = "Can not collect SAP_CIMData instances for aggregation, required SAP_CIMData instances or associations are missing.";
                logger.error("{1}{0}firstCIMData: {2}{0} lastCIMData: {3}", new Object[] {
                        MiscUtil.NEWLINE, message, firstCIMData, lastCIMData });
                throw new CIMException(message, null);
            case 1:
                CIMObjectWithReference singleElement = references.get(0);
                // The association is stored under its name-only reference and keeps its object.
                CIMObjectWithReference cimDataPrerequisite = new CIMObjectWithReference(
                        singleElement.getReference().getNameOnly(), singleElement.getObject());
                CIMReference successorName = cimDataPrerequisite.getReference().getReference(
                        SLDElementNames.ROLE_Dependent);
                CIMObjectWithReference successor = new CIMObjectWithReference(successorName,
                        WBEMClientUtil.getInstanceComplete(client, successorName));
                // Each successor is added before its association, so for versions 1 to 3 the
                // catalog reads v1, v2, assoc v1-v2, v3, assoc v2-v3.
                catalog.add(successor);
                catalog.add(cimDataPrerequisite);
                predecessorName = successorName;
                break;
            default:
                throw new CIMException(
                        "Not supported: SAP_CIMData instance with multiple successors: {0}",
                        new Object[] { predecessorName });
            }
        }
        return catalog;
    }

}
