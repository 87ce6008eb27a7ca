/*
 * Builds export archives from one CIM namespace: the model (qualifier declarations and classes),
 * aggregates of earlier exports, backups, special exports, full and incremental (delta) exports
 * per export line, and change log backups. The public perform methods fill an ExportConfig and
 * pass it to the private export method. That method enrolls with the namespace work coordinator,
 * opens a transaction and locks the namespace. It then computes filters, writes an inverse filter,
 * the full, delta or backup archives and the CIMData bookkeeping instances, and commits. Archives
 * are created by newTarget as files or byte arrays. A delta depends on the inverse filter and the
 * data end date that the previous export of the same line stored.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.cim.api.security.AlmightyUser;
import com.sap.cim.lib.core.ChangeLogLocalExtendedClient;
import com.sap.cim.lib.core.NamespaceWorkCoordinator;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.core.WBEMLocalExtendedClient;
import com.sap.cim.lib.factories.resources.IPersistence;
import com.sap.cim.lib.objmgr.core.TransactionContext;
import com.sap.cim.lib.objmgr.providers.common.InternalQualifierDeclarations;
import com.sap.cim.lib.util.DoublyLinkedList;
import com.sap.cim.lib.util.StopExecutionException;
import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.changelog.CLFilter;
import com.sap.sld.api.changelog.CLIterator;
import com.sap.sld.api.changelog.CLObjectType;
import com.sap.sld.api.changelog.ChangeLogClient;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMElementVisitor;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.ModelInfo;
import com.sap.sld.api.wbem.client.ModelType;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.client.WBEMListUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

/**
 * Every perform method shares the cloned client and the single ExportProgress held by this
 * director, so progress reflects whichever export ran last.
 */
public class ExportDirector {

    private final static Logger logger = Logger.getLogger(ExportDirector.class.getName());
    /**
     * Predecessor and successor roles of the CIMDataPrerequisite association. The same constants
     * build these associations in createCIMDataInfo and walk them in addPredecessorInfoToCatalog,
     * so both places must keep using the same pair.
     */
    private static final ElementName ROLE_PREDECESSOR = SLDElementNames.ROLE_Antecedent;
    private static final ElementName ROLE_SUCCESSOR = SLDElementNames.ROLE_Dependent;
    
    /**
     * Mutable settings for one export run. The public methods set exactly one of doDelta, doBackup
     * or doSpecial, and doFull is only set together with doDelta.
     */
    private static class ExportConfig {
        boolean doDelta;
        boolean doFull;
        boolean doBackup;
        boolean doSpecial;
        boolean replaceLast;
        ExportFilter exportFilter;
        String exportLine;
        String filterID;
        String subType; // only for special
        CIMObjectWithReference exportLineInstance; // only for delta
        /**
         * True only for a backup or special export whose filter is an ExportInclusionFilter. In
         * that case no filter indications, filter log or inverse filter are computed, and
         * ExportBuilder exports directly through the inclusion filter.
         */
        boolean doExportWithoutFilters() {
            return (doBackup || doSpecial) && (exportFilter instanceof ExportInclusionFilter);
        }
    }
    
    private final WBEMLocalExtendedClient client;
    private final CIMReference exportNamespace;
    private final File folder;
    private final boolean writeFiles;
    private final ExportProgress exportProgress;
    
    /**
     * The namespace reference is read from the passed client, while all later calls go through a
     * clone that gets WBEM reference normalization set on it.
     */
    public ExportDirector( WBEMLocalExtendedClient client, File folder, boolean writeFiles ) throws CIMException {
        this.exportNamespace = WBEMClientUtil.getNamespaceReference(client);
        this.folder=folder;
        this.writeFiles=writeFiles;
        this.client = WBEMLocalExtendedClient.toExtendedClient((WBEMClient) client.clone());
        this.client.setReferenceNormalization(WBEMClient.ReferenceNormalization.WBEM);
        this.exportProgress = new ExportProgress();
    }
    
    /**
     * This namespace is used both for the work coordinator semaphore and for the namespace lock
     * taken in export.
     */
    public CIMNamespace getTargetNamespace() {
    	return this.exportNamespace.getNamespace();
    }
    
    /**
     * Callers can poll this object while an export runs. Status, totals and done counts are
     * updated by the perform methods and by ExportBuilder.
     */
    public ExportProgress getProgress() {
        return( exportProgress );
    }

    
    // ==================================================
    //  E X P O R T   M O D E L
    // ==================================================
    public ExportResult performModelExport() throws CIMException {
        // Writes one archive: first the qualifier declarations that are not internal, then every
        // class, then the model version tags in the manifest. An IOException from the target or
        // writer is rethrown as a CIMException.
        try {
    		Version modelVersion;
			ModelInfo modelInfo = WBEMClientUtil.getModelInformation(this.client);
			String suggestedFileName;
			// Without model information the file name is fixed, and no version is written to the
			// manifest or the result.
			if( modelInfo == null ) { 
				suggestedFileName = "model.zip";
				modelVersion = null; // for result object
			} else {
				modelVersion = modelInfo.getVersion();
				// e.g. "SLD_model_2_2.zip"
				suggestedFileName = modelInfo.getType() + "_model_" + modelVersion.toString().replace('.', '_') + ".zip";
			}
			// With writeFiles set, the suggested name may become a similar temporary name if that
			// file already exists.
			ExportTarget modelTarget = newTarget(suggestedFileName);
			ExportWriter modelWriter = new ExportWriter(modelTarget.getOutputStream());
			modelWriter.setExportChunkSize(5000);
	        {
	        	// When the lean model setting is on, the PropagatedFilter is installed before
	        	// anything is added, so it applies to every qualifier declaration and class
	        	// written below.
	        	boolean doExportMetaModelOnly = this.client.getDomainContext().getSettings().getValueBoolean(SettingsConstants.EXPORT_LEAN_MODEL);
	        	if( doExportMetaModelOnly ) {
	        		modelWriter.setFilter(new PropagatedFilter());
	        	}
	        }

			// 1. qualifier declarations
	        CIMElementList<CIMQualifierDeclaration> qualDecls = this.client.enumerateQualifierDeclarations();
			for( int qualIndex=0; qualIndex<qualDecls.size(); qualIndex++ ) {
				CIMQualifierDeclaration qualDecl = qualDecls.get(qualIndex);
				// internal qualifiers are not exported
				if( !InternalQualifierDeclarations.isInternalQualifier(qualDecl.getElementName()) ) {
					modelWriter.addToExport(qualDecl);
				}
			}

			// 2. classes (here always deep)
			// classes are sorted so that superclasses come before their subclasses during import
			CIMElementList<CIMClass> classes = WBEMClientUtil.enumerateClassesComplete(this.client, null, true);
			classes = classes.getDeepWritable(); // writable copy, the qualifiers are modified below
			// The list is sorted in place after the deep copy, so the client's own list is neither
			// reordered nor has its qualifiers removed.
			WBEMListUtil.sortClassesByDependencies(classes, null);
			for( int classIndex=0; classIndex<classes.size(); classIndex++ ) {
				CIMClass cls = classes.get(classIndex);
				// remove SAP_CreationTime, SAP_LastModificationTime
				cls.removeQualifier(SLDElementNames.Q_SAP_CreationTime);
				cls.removeQualifier(SLDElementNames.Q_SAP_LastModificationTime);
				modelWriter.addToExport(cls);
			}
			
			// 3. tag manifest with model version (not if we have an unknown model)
			if( modelInfo != null ) {
	            // The SLD model type gets only SAPModelVersion. Other model types also record the
	            // name of their versioning class, for example ModelVersion plus ModelVersionClass.
	            if( modelInfo.getType() == ModelType.SLD ) {
	                modelWriter.addToManifest("SAPModelVersion", modelVersion.toString());
	            } else {
	                // non-sld models also name the versioning class
	                modelWriter.addToManifest("ModelVersion", modelVersion.toString());
	                modelWriter.addToManifest("ModelVersionClass", modelInfo.getType().getVersioningClassName().toString());
	            }
			}
	
			// FIN
			modelWriter.finish( null, null, null, "Model", null );
			
			ExportResult exportResult = new ExportResult();
			// The qualifier and class counts are taken from the writer after finish, so they cover
			// everything written, including anything removed by the lean filter.
			exportResult.addModel(modelTarget, modelVersion, modelWriter.getQualifierCount(), modelWriter.getClassCount());
			return( exportResult );
        } catch (IOException ex) {
            throw new CIMException(ex);
        }
    }
    
    // ==================================================
    //  E X P O R T   A G G R E G A T E S
    // ==================================================
    public ExportResult performAggregateExport( CIMReference firstName, CIMReference lastName ) throws CIMException, StopExecutionException {
    	// Aggregation itself is delegated to DeltaAggregateBuilder. The export line comes from
    	// firstName, and the version range runs from the version in firstName to the version in
    	// lastName.
    	DeltaAggregateBuilder aggregateBuilder = new DeltaAggregateBuilder(firstName, lastName, this.client);
    	ExportTarget aggregateTarget = aggregateBuilder.buildAggregate(this.folder, this.writeFiles, this.exportProgress);
    	ExportResult exportResult = new ExportResult();
    	exportResult.addAggregate(aggregateTarget, ExportUtil.getExportLineFromCIMDataName(firstName), ExportUtil.getVersionFromCIMDataName(firstName), ExportUtil.getVersionFromCIMDataName(lastName));
    	return( exportResult );
    }
    
    // ==================================================
    //  E X P O R T   B A C K U P
    // ==================================================
    public ExportResult performBackup( String exportLine ) throws CIMException, StopExecutionException {
        // A backup with a null line exports everything under the line and filter ID "ALL".
        // Otherwise the filter ID is read from the export line instance.
        ExportConfig exportConfig = new ExportConfig();
        if (exportLine == null) {
            // if null is specified, we deliver a complete backup, so ALL
            exportConfig.exportLine = "ALL";
            exportConfig.filterID = "ALL";
        } else {

            exportConfig.exportLine = exportLine;
            try {
                // A lookup failure is tolerated only when the requested line is literally "ALL"
                // and the error is not-found or invalid-class. Any other failure propagates.
                exportConfig.filterID = ExportUtil.getExportLineFilterID(this.client, ExportUtil.buildExportLineInstanceName(exportLine));
            } catch (CIMException ex) {
                // 6: not found, 5: invalid class
                if( (ex.getErrorCode()==6 || ex.getErrorCode()==5) && exportLine.equals("ALL") ) {
                    // ALL export line is not always there
                	exportConfig.filterID = "ALL";
                } else  {
                	throw( ex );
                }
            }
        }
        exportConfig.doBackup = true;
        // The factory builds the filter from the ID. If the result is an ExportInclusionFilter,
        // doExportWithoutFilters becomes true and export skips filter computation.
        exportConfig.exportFilter = this.client.getDomainContext().getExportFilterFactory().newFilter( exportConfig.filterID );

        return( export(exportConfig) );
    }
    
    // ==================================================
    //  E X P O R T   S P E C I A L
    // ==================================================
    public ExportResult performSpecialExport(ExportFilter exportFilter, String subType) throws CIMException, StopExecutionException {
        
        // A special export sets no export line and no filter ID, so finish receives nulls for
        // both. Only subType affects the manifest and the dependency check.
        ExportConfig exportConfig = new ExportConfig();
        exportConfig.doSpecial = true;
        exportConfig.subType = subType;
        exportConfig.exportFilter = exportFilter;

        return( export(exportConfig) );
    }

    // ==================================================
    //  E X P O R T   D E L T A (one line)
    // ==================================================
    public ExportResult performDeltaExport(String exportLine, boolean withFullExport, boolean replaceLastExport) throws CIMException, StopExecutionException {
        // PRE: exportLine not null
        
        ExportConfig exportConfig = new ExportConfig();
        exportConfig.exportLine = exportLine;
        // filterID is the value that finish later writes into the archives. The filter object
        // itself is built below from the FilterID property of the same export line instance.
        exportConfig.filterID = ExportUtil.getExportLineFilterID(this.client, ExportUtil.buildExportLineInstanceName(exportLine));
        exportConfig.doDelta = true;
        exportConfig.doFull = withFullExport;
        exportConfig.replaceLast = replaceLastExport;
        
        try {
            CIMReference exportLineInstName = ExportUtil.buildExportLineInstanceName(exportLine);
            // The export line instance is kept with its reference because export needs both. The
            // reference is used to find the latest CIMData and to link new CIMData, and the
            // instance is written to the delta catalog.
            CIMInstance exportLineInstance = WBEMClientUtil.getInstanceComplete(this.client, exportLineInstName);
            exportConfig.exportLineInstance = new CIMObjectWithReference(exportLineInstName, exportLineInstance);
            String filter = exportLineInstance.getValue(SLDElementNames.P_FilterID);
            exportConfig.exportFilter = this.client.getDomainContext().getExportFilterFactory().newFilter(filter);
        } catch (CIMException ex) {
            // Only not-found is turned into a descriptive error, which is logged and thrown with
            // the export line as argument. Every other error code is rethrown unchanged.
            if (ex.getErrorCode() == 6) { // not found
                Object[] arguments = { exportLine };
                String message = "Export line {0} and its incompatibilities to other lines not defined yet. " +
                		"Create the appropriate instances or import exportConfig.xml from the SLD working directory.";
                logger.error(message, arguments, ex );
                throw new CIMException( message, arguments, ex );
            }
            throw(ex);
        }
        return( export(exportConfig) );
    }

    // Exports Indications of the change log.
    // @param startDate If <code>null</code>, start with the oldest available change log record
    // @param endDate If <code>null</code>, end with the newest available change log record
    // @return The result describing the change log export.
    public ExportResult performChangelogBackup(Date startDate, Date endDate)
            throws CIMException, StopExecutionException {
        try {
			// Streams change log entries in the namespace between the optional dates into one
			// archive as indication instances, converting each entry to XML on the way. The total
			// count is set before iterating so progress has a denominator.
			long time = System.currentTimeMillis();
			logger.debug("Starting change log export from {0} to {1}", new Object[] { startDate, endDate });
			ExportTarget changeLogTarget = newTarget("changelog.zip");	        
			ExportWriter writer = new ExportWriter(changeLogTarget.getOutputStream());
            // Indications are larger than plain instances, so fewer are put into each chunk.
            reduceChunkSizeForIndications(writer);
            // Bounds are only written to the manifest when given. A null date means the change log
            // is read from its oldest or up to its newest entry.
            if( startDate != null ) {
            	writer.addToManifest("startTime", CIM_Util.toCIMDateTime(startDate));
            }
            if( endDate != null ) {
                writer.addToManifest("endTime", CIM_Util.toCIMDateTime(endDate));
            }
            this.exportProgress.setStatus(10);
            // The filter is limited to the exported namespace, with the start and end times taken
            // as given, including null.
            CLFilter filter = new CLFilter(this.exportNamespace.getNamespace());
            filter.setEntryTypes(null);
            filter.setStartTime(startDate);
            filter.setEndTime(endDate);
            AlmightyUser almightyUser = new AlmightyUser("ChangeLogBackup");
            // The change log client is created for a user named ChangeLogBackup rather than for
            // the caller.
            ChangeLogLocalExtendedClient changeLogClient = this.client.getDomainContext().createChangeLogLocalClient(almightyUser);
            CIMXmlWriter xmlWriter = new CIMXmlWriter( false );
            this.exportProgress.setTotal(changeLogClient.getEntryCount(filter));
            int count = 0;
            CLIterator reader = changeLogClient.getEntryIterator(filter);
            // The iterator is closed in finally, so a stop request or a write failure still
            // releases it.
            try {
                while (reader.hasNext()) {
                    CLEntry entry = reader.next();
                    CIMInstance indicationInstance = entry.toIndication(xmlWriter);
                    writer.addToExport(indicationInstance);
                    this.exportProgress.incDone();
                    ++count;
                    // A stop request is checked every 50 entries, for example after entries 50 and
                    // 100. A StopExecutionException leaves the method without a result and without
                    // calling finish.
                    if (count % 50 == 0) {
                        StopExecutionException.testForStop();
                    }
                }
            } finally {
                reader.close();
            }
            writer.finish(null, null, this.exportNamespace, "Changelog", null);
            if( logger.isLogging(Level.DEBUG) ) {
            	time = System.currentTimeMillis() - time;
                logger.debug("Export of {0} change log entries finished after {1}ms", new Object[] { new Integer(count), new Long(time) });
            }
            ExportResult result = new ExportResult();
            // The result records the number of entries actually iterated and the dates as passed
            // in, which may be null.
            result.addChangelog(changeLogTarget, count, startDate, endDate);
            return result;
        } catch (IOException ex) {
            throw new CIMException(ex);
        }
    }
    
    // ==================================================
    //  E X P O R T 
    // ==================================================
    private ExportResult export(ExportConfig exportConfig) throws CIMException, StopExecutionException {
    	// Enrolling with the work coordinator comes before the transaction. Its semaphore is
    	// released in the innermost finally, after finishTransaction, even if that call throws.
    	NamespaceWorkCoordinator workCoordinator = this.client.getDomainContext().getNamespaceWorkCoordinator();
    	NamespaceWorkCoordinator.NamespaceSemaphore semaphore = workCoordinator.enrollForWork(this.getTargetNamespace(), true);
    	try {
    		// start transaction and lock the namespace (in this way we get a consistent export)
    		this.client.startTransaction(true);
    		TransactionContext txContext = this.client.getRequestEnv().getTransactionContext();
    		txContext.getLocking().lockNamespace(this.getTargetNamespace(), true);
	        ExportResult exportResult = new ExportResult();
	        Version modelVersion = WBEMClientUtil.getSAPModelVersion(this.client);
	        // Holds a zipped copy of the filter list between the full and the delta step when a
	        // single call produces both.
	        ExportTarget exportFilterBackup = null; // we need that if we have a complete delta export, i.e. full + delta, in one step
	        CIMObjectWithReference previousCIMData = null; // for delta
	        Version newVersion = null; // null shows version irrelevant
			// One timestamp serves as the file name part, the ExportDate and the DataEndDate. The
			// next delta uses this DataEndDate as its change log start, so consecutive deltas
			// cover adjacent time windows.
			String exportDateTime = CIM_Util.toCIMDateTime( new Date( this.client.getDomainContext().createUniqueNumbers().getMillis() ) );
			
			// PRE & 1. export filter
	        if( exportConfig.doDelta ) {
				// Finds the latest CIMData instance of this export line in the export namespace. A
				// null result means the line has never been exported.
				CIMReference previousCIMDataName = ExportUtil.findLatestCIMDataName(this.client, exportConfig.exportLineInstance.getReference(), exportNamespace, "0");
				logger.debug("Latest export: {0}", new Object[] { previousCIMDataName });
				// Replacing the last export means computing the new version from the predecessor
				// of the latest export. With a latest delta of 2.3 and predecessor 2.2, the new
				// delta again gets 2.3, and its CIMData is modified instead of created.
				if( exportConfig.replaceLast ) {
					if( previousCIMDataName == null ) {
						throw( new CIMException("No export found for replacement", null) );
					}
					
					// If the latest export is a full one or has a full export, it may only be
					// replaced when a full export is produced again.
					if( (ExportUtil.isFullExport(previousCIMDataName) || ExportUtil.getFullExport(this.client, previousCIMDataName) != null) && !exportConfig.doFull ) {
						throw( new CIMException("Can not replace incremental export {0} without replacing full {0}", new Object[] { ExportUtil.getVersionFromCIMDataName(previousCIMDataName) }) );
					}
					
					// The predecessor is looked up first with the flag true and then with false. A
					// null result makes the run behave like a first export and yields version 1.0.
					CIMReference predecessor = ExportUtil.findPredecessor(this.client, previousCIMDataName, true);
					if( predecessor == null ) {
						predecessor = ExportUtil.findPredecessor(this.client, previousCIMDataName, false);
					}
					previousCIMDataName = predecessor;
					logger.debug("Replacing last export, predecessor: {0}", new Object[] { previousCIMDataName });
				}
				// With no previous export, the version is 1.0. previousCIMData stays null, so the
				// full step below runs even without doFull.
				if( previousCIMDataName == null ) {
					newVersion = new Version(1,0);
				} else {
					previousCIMData = new CIMObjectWithReference( previousCIMDataName, WBEMClientUtil.getInstanceComplete(this.client, previousCIMDataName) );

					Version prevVersion = ExportUtil.getVersionFromCIMDataName(previousCIMDataName);
					// calculate new version from previous export
					newVersion = (exportConfig.doFull) ? new Version(1+prevVersion.major, 0) : new Version(prevVersion.major, 1+prevVersion.minor);
				}
				logger.debug("Version for this export: {0}", new Object[] { newVersion });
	        }
	        StopExecutionException.testForStop();
	        
	        DoublyLinkedList<ExportIndication> exportFilter;
	        // A null list here is fine because the filter log, inverse filter and builder paths
	        // below all check doExportWithoutFilters first.
	        if( exportConfig.doExportWithoutFilters() ) {
	        	exportFilter = null; // is caught later on
	        } else {
	        	// The catalog mode chosen by determineCatalogFilterMode decides which catalog
	        	// references the computed filter indications include.
	        	exportFilter = exportConfig.exportFilter.getFilterIndications(this.client, this.determineCatalogFilterMode(exportConfig), this.exportProgress);
	        }
	        // The filter log is produced only when the setting is on and a filter list was
	        // computed. An empty list records a null log in the result instead of writing an
	        // archive.
	        if( this.client.getDomainContext().getSettings().getValueBoolean(SettingsConstants.EXPORT_SHOW_FILTERLOG) && !exportConfig.doExportWithoutFilters() ) {
            	// 2. export filter log 
                if( exportFilter.isEmpty() ) {
                	exportResult.addFilterLog(null);
                } else { 
	                ExportTarget filterLogTarget = newTarget("filterlog.zip");
	                ExportUtil.storeFilter(exportFilter, false, true, filterLogTarget, null, null).finishWithoutManifest();
	                // The log archive is only marked for deletion at JVM exit. It stays available
	                // to the caller until then.
	                deleteOnExit(filterLogTarget);
	                exportResult.addFilterLog(filterLogTarget);
                }
            }
	        StopExecutionException.testForStop();
    
	        // Every delta run, with or without a full export, stores an inverse filter under the
	        // new version with kind 'I' in persistence. getInverseFilter reads it back in the next
	        // delta, and the temporary archive is deleted right after storing.
	        if( exportConfig.doDelta ) {				
				this.exportProgress.setStatus(4);
				logger.debug("Storing inverse filter for next incremental export", null);
                ExportTarget inverseFilterTarget = newTarget("inverseFilter.zip");
				ExportWriter writer = ExportUtil.storeFilter(exportFilter, true, false, inverseFilterTarget, this.client, this.exportProgress);
				writer.finish( exportConfig.exportLine, exportConfig.filterID, exportNamespace, "InverseFilter", null );
				
				DeltaExportInfo inverseFilterInfo = new DeltaExportInfo(exportConfig.exportLine, exportNamespace, newVersion, 'I', inverseFilterTarget);
				txContext.getPersistence().getLowLevelPersistence().storeDeltaExportInfo(inverseFilterInfo);
				this.delete(inverseFilterTarget);
				inverseFilterTarget = null;
	        }
	        StopExecutionException.testForStop();
			
			// 2. full export
			if( exportConfig.doFull || (exportConfig.doDelta && previousCIMData == null) ) {
			    // When a delta follows in the same call, the filter list is saved to a zip before
			    // the full export. The delta then reads it back from there instead of reusing the
			    // in-memory list.
			    if( exportConfig.doDelta && previousCIMData != null ) { // the delta export follows after this full one
					logger.debug("Storing filter for later reuse", null);
			        exportFilterBackup = newTarget("filterBackup.zip");
					ExportUtil.storeFilter(exportFilter, false, false, exportFilterBackup, null, null).finishWithoutManifest();
			    }
				ExportTarget fullTarget = newTarget(ExportUtil.getFileName(exportConfig.exportLine, "Full", newVersion));
				ExportWriter fullWriter = exportInstances( txContext, exportConfig,
				        null, exportFilter, "Full", fullTarget );
				// An empty full export is closed without a manifest, its file is removed and the
				// run fails, so no CIMData instance or persistence entry for it is written.
				if (fullWriter.getInstanceCount() == 0) {
					fullWriter.finishWithoutManifest();
					this.delete(fullTarget);
					throw( new CIMException("No data to be exported for full export", null) );
				}
				// With no previous data, the new CIMData is typed Full, has no DataStartDate and
				// gets no prerequisite association, only its export line membership.
				CIMObjectWithReference fullCIMData = updateCIMDataInfo(exportConfig.exportLineInstance.getReference(), newVersion, exportDateTime, null, exportConfig.replaceLast);
				fullWriter.addCIMDataChunk( fullCIMData );
				// With no delta CIMData, the catalog lists every export line and incompatibility
				// instance. Here the catalog is not optional, so a missing catalog class fails the
				// export.
				addCatalog( fullWriter, exportConfig.exportLineInstance, null, false );
		        addModelVersionToManifest(modelVersion, fullWriter);
		        addDependencyInformation(fullWriter, exportConfig);
                fullWriter.finish( exportConfig.exportLine, exportConfig.filterID, exportNamespace, "Full", newVersion );
                // The file is only deleted when the JVM exits, so the caller can still read the
                // archive listed in the result.
                deleteOnExit( fullTarget ); // as exit safety-net
				exportResult.addFull(fullTarget, exportConfig.exportLine, newVersion, fullWriter.getInstanceCount());
				
		        logger.debug("Storing full export to persistence", null);
				// The archive itself is stored in persistence under kind 'F' together with the
				// line, namespace and version.
				DeltaExportInfo fullInfo = new DeltaExportInfo( exportConfig.exportLine, exportNamespace, newVersion, 'F', fullTarget);
				txContext.getPersistence().getLowLevelPersistence().storeDeltaExportInfo(fullInfo);
			}
			
			// 3. delta export
			if( exportConfig.doDelta && previousCIMData != null ) {
			    if( exportConfig.doFull ) {
			        // When the full export ran first, exportFilterBackup was set in that step,
			        // because it requires the same condition of a delta with previous data. The
			        // filter is read back from it and the backup file deleted.
			        exportFilter = null; // we need to do simple GC
			        exportFilter = ExportUtil.readFromZip(exportFilterBackup.getInputStream());
			        this.delete(exportFilterBackup);
			        exportFilterBackup = null;
			    } 
				ExportTarget deltaTarget = newTarget(ExportUtil.getFileName(exportConfig.exportLine, "Delta", newVersion));
		        // Passing previousCIMData makes exportInstances work incrementally, using the
		        // stored inverse filter and the change log since the previous DataEndDate.
		        ExportWriter deltaWriter = exportInstances( txContext, exportConfig, 
		                previousCIMData, exportFilter, "Delta", deltaTarget );
		        // The delta CIMData takes its DataStartDate from the previous DataEndDate and is
		        // linked to the previous export through a prerequisite association.
		        CIMObjectWithReference deltaCIMData = updateCIMDataInfo(exportConfig.exportLineInstance.getReference(), newVersion, exportDateTime, previousCIMData, exportConfig.replaceLast);
		        deltaWriter.addCIMDataChunk( deltaCIMData );
				// A delta catalog holds the export line, this CIMData, its memberships and the
				// chain of predecessors walked back to a full export.
				addCatalog( deltaWriter, exportConfig.exportLineInstance, deltaCIMData, false );
		        addModelVersionToManifest(modelVersion, deltaWriter);
		        addDependencyInformation(deltaWriter, exportConfig);
                deltaWriter.finish( exportConfig.exportLine, exportConfig.filterID, exportNamespace, "Delta", newVersion );
                deleteOnExit( deltaTarget ); // as exit safety-net
				// Unlike full and backup exports, a delta with zero instances is still finished,
				// returned and stored under kind 'D'.
				exportResult.addDelta(deltaTarget, exportConfig.exportLine, newVersion, deltaWriter.getInstanceCount());
				
				logger.debug("Storing incremental export to persistence", null);
				DeltaExportInfo deltaInfo = new DeltaExportInfo( exportConfig.exportLine, exportNamespace, newVersion, 'D', deltaTarget);
				txContext.getPersistence().getLowLevelPersistence().storeDeltaExportInfo(deltaInfo);
			}
			
			// 4. backup export
	        if( exportConfig.doBackup || exportConfig.doSpecial ) {
			    String exportType, suggestedFileName;
			    // A backup file name combines the export line with the timestamp, while a special
			    // export uses "export" as its base name.
			    if( exportConfig.doBackup ) {
			        exportType = "Backup";
			        suggestedFileName = ExportUtil.getFileName(exportConfig.exportLine, "Backup", exportDateTime);
			    } else {
			        exportType = "Special";
			        suggestedFileName = ExportUtil.getFileName("export", exportDateTime);
			    }
				ExportTarget exportTarget = newTarget(suggestedFileName);
		        ExportWriter exportWriter = exportInstances( txContext, exportConfig, 
		                null, exportFilter, exportType, exportTarget );
		        // As with the full export, an empty result removes the archive and fails the run
		        // before anything is added to the result.
		        if (exportWriter.getInstanceCount() == 0) {
		            exportWriter.finishWithoutManifest();
		            this.delete(exportTarget);
		            throw( new CIMException("No data to be exported", null) );
		        }
		        if (exportConfig.doBackup) {
		            // A backup passes catalogIsOptional true, so a namespace without the export
		            // line classes still produces a backup, just without a catalog.
		            addCatalog( exportWriter, null, null, true );
		        }
		        // subType is set only by performSpecialExport. The value may be null there as
		        // well, in which case nothing is written.
		        if (exportConfig.subType != null) {
		            exportWriter.addToManifest("subType", exportConfig.subType);
		        }
		        addModelVersionToManifest(modelVersion, exportWriter);
		        addDependencyInformation(exportWriter, exportConfig);
		        // Adds the includedCR manifest entry only for a backup of "ALL".
		        addIncludedCRInformation(exportWriter, exportConfig );
                exportWriter.finish( exportConfig.exportLine, exportConfig.filterID, exportNamespace, exportType, null );
                deleteOnExit( exportTarget ); // as exit safety-net
				if( exportConfig.doBackup ) {
					exportResult.addBackup(exportTarget, exportConfig.exportLine, exportWriter.getInstanceCount());
				} else {
					exportResult.addSpecial(exportTarget, exportWriter.getInstanceCount());
				}
	        }
	        // Committing after all archives are finished makes the CIMData instances and
	        // persistence entries permanent together.
	        this.client.commitTransaction();
	        return( exportResult );
    	} catch (IOException ex) {
    		throw( new CIMException(ex) );
    	} finally {
        	try {
        		this.client.finishTransaction(); // ends open transaction
        	} finally {        	
        		semaphore.release();
        	}
    	}
    }

    /**
     * Prepares an unfinished writer filled with the instances chosen by the builder. Callers then
     * add the CIMData chunk, catalog and manifest entries and call finish. A non-null
     * previousCIMData switches every step to incremental mode.
     */
    private ExportWriter exportInstances( TransactionContext txContext, ExportConfig exportConfig,
            CIMObjectWithReference previousCIMData, DoublyLinkedList<ExportIndication> exportFilter, 
            String exportType, ExportTarget exportTarget )
            throws CIMException, IOException, StopExecutionException {
        
        // given current exportFilter and the export line of exportLine,
        // export to exportTarget the proper things
        boolean isDelta = previousCIMData != null;
        this.exportProgress.setExportType(exportType);
        
        long time = System.currentTimeMillis();
        logger.debug("Generating export...", null);
        DoublyLinkedList<ExportIndication> inverseFilter;
        // A delta reads the inverse filter stored by the previous export. A full export uses the
        // inverse filter computed by ExportFilter for the whole namespace, and an inclusion-filter
        // export needs none.
        if( isDelta ) {
            inverseFilter = this.getInverseFilter(txContext.getPersistence().getLowLevelPersistence(), previousCIMData);
        } else if( exportConfig.doExportWithoutFilters() ) {
        	inverseFilter = null; // non-null value is checked later on
        } else {
            inverseFilter = ExportFilter.getFullInverseFilter(this.client);
        }
        
        boolean useBinary = this.client.getDomainContext().getSettings().getValueBoolean(SettingsConstants.EXPORT_BINARY);
        // The binary setting only changes how the instance archive is encoded, not what goes into
        // it.
        ExportWriter exportWriter = ExportUtil.createExportWriterForInstances( exportTarget.getOutputStream(), useBinary );

        if( isDelta ) {
            reduceChunkSizeForIndications(exportWriter);
        }
        
        ExportBuilder builder = new ExportBuilder( this.client, exportConfig.exportFilter, isDelta, this.exportProgress );
        // A non-delta run gets an empty change log iterator with count 0, so the builder can treat
        // both cases the same way.
        ChangeLogIterator changelogIter = isDelta ? getInstanceChangelog(previousCIMData) : new ChangeLogIterator( null, 0 );
        try {
        	if( exportConfig.doExportWithoutFilters() ) {
				builder.export( exportWriter, (ExportInclusionFilter)exportConfig.exportFilter );
        	} else {
        		CIMElementVisitor.Filter elementFilter;
    	        // SyncTimeFilter is applied only to full and delta exports of an export line.
    	        // Backup and special exports pass no element filter.
    	        if (!exportConfig.doDelta && !exportConfig.doFull) {
                    elementFilter = null;
    	        } else {
    	            elementFilter = SyncTimeFilter.SINGLETON;
    	        }
                builder.export( exportWriter, exportFilter, changelogIter, inverseFilter, elementFilter );
        	}
        } finally {
        	// The iterator is closed even when the builder fails or a stop is requested, which
        	// releases the underlying change log reader.
        	if( changelogIter != null ) {
        		changelogIter.close();
        	}
        }
        
        if( logger.isLogging(Level.DEBUG) ) {
        	time = System.currentTimeMillis() - time;
            logger.debug("Export generated after {0} ms", new Object[] { new Long(time) });
        }
        return( exportWriter );
    }
    
    /**
     * Uses integer arithmetic, so a chunk size of 5000 becomes 10000 / 3 = 3333.
     */
    private void reduceChunkSizeForIndications(ExportWriter exportWriter) {
        // indications are larger than plain instances, so use two thirds of the chunk size
        int chunkSize = exportWriter.getExportChunkSize();
        chunkSize = (2 * chunkSize) / 3;
        exportWriter.setExportChunkSize(chunkSize);
    }
    
    /**
     * With deltaCIMData, the catalog gets the export line, the new CIMData, its memberships and
     * the predecessor chain. Without it, every export line and incompatibility instance is added.
     */
    private void addCatalog( ExportWriter writer, CIMObjectWithReference exportLine, 
            CIMObjectWithReference deltaCIMData, boolean catalogIsOptional ) throws IOException, CIMException {
        // exportLine may be null for catalogIsOptional == true
        if( deltaCIMData != null ) {
            // the delta relevant catalog
            // add export line info
            writer.addToCatalog( exportLine );
            // add predecessor info
            writer.addToCatalog( deltaCIMData );
            // These are the SAP_MemberOfExportLine associations that point at the new CIMData
            // instance.
            CIMElementList<CIMObjectWithReference> references = WBEMClientUtil.referencesComplete(this.client, 
            		deltaCIMData.getReference(), SLDElementNames.C_SAP_MemberOfExportLine, null);
            writeToCatalogWithNameOnlyRefs( writer, references );
            this.addPredecessorInfoToCatalog(writer, deltaCIMData.getReference());
        } else {
            // add all export line infos
            try {
	            // Pass 0 enumerates export lines and pass 1 enumerates incompatibilities, both
	            // without subclasses.
	            for( int kind=0; kind<2; kind++ ) {
	                CIMElementList<CIMObjectWithReference> instanceList = WBEMClientUtil.enumerateInstancesNoSubclassesComplete(this.client, 
	                		kind == 0 ? SLDElementNames.C_SAP_CIMExportLine : SLDElementNames.C_SAP_CIMExportIncompatibility);
	                for( int i=0; i<instanceList.size(); i++ ) {
	                    CIMObjectWithReference namedInstance = instanceList.get(i);
	                    writer.addToCatalog(namedInstance);
	                }
	            }
            } catch( CIMException ex ) {
                // The error is swallowed only when the catalog is optional and the class is
                // missing. Any other failure, or a missing class in a full or delta export,
                // propagates.
                boolean catalogClassMissing = (ex.getErrorCode() == 5); // invalid class
                if( !catalogIsOptional || !catalogClassMissing ) {
                    throw( ex );
                }
            }
        }
    }
    
    /**
     * Writes the direct predecessors, the prerequisite associations of cimDataName and each
     * predecessor's export line memberships. It then recurses into the predecessors unless one of
     * them is a full export. For delta 2.3 with predecessors delta 2.2 and full 2.0, the walk
     * stops after this level. The recursion ends at a full export or at a CIMData without
     * predecessors.
     */
    private void addPredecessorInfoToCatalog( ExportWriter writer, CIMReference cimDataName ) throws CIMException, IOException {
        // walks the predecessors recursively via the client
        CIMElementList<CIMObjectWithReference> associators = WBEMClientUtil.associatorsComplete(this.client, 
        		cimDataName, SLDElementNames.C_SAP_CIMDataPrerequisite, null, ROLE_SUCCESSOR, ROLE_PREDECESSOR);
        // predecessors
        writeToCatalogWithNameOnlyRefs(writer, associators);
        // prerequisites
        writeToCatalogWithNameOnlyRefs(writer, WBEMClientUtil.referencesComplete(this.client, 
        		cimDataName, SLDElementNames.C_SAP_CIMDataPrerequisite, ROLE_SUCCESSOR));
        
        boolean stop = false;
        for( int i=0; i<associators.size(); i++ ) {
            CIMObjectWithReference predecessor = associators.get(i);
            CIMReference predecessorRef = predecessor.getReference();
            // exportlines for predecessors
            CIMElementList<CIMObjectWithReference> references = WBEMClientUtil.referencesComplete(this.client, predecessorRef, SLDElementNames.C_SAP_MemberOfExportLine, null);
            writeToCatalogWithNameOnlyRefs( writer, references );
            // A single full predecessor is enough to stop the descent for all predecessors at this
            // level.
            stop |= ExportUtil.isFullExport(predecessorRef);
        }
        if( !stop ) {
            for( int i=0; i<associators.size(); i++ ) {
                CIMObjectWithReference predecessor = associators.get(i);
                this.addPredecessorInfoToCatalog(writer, predecessor.getReference());
            }
        }
    }

    /**
     * References that carry more than the bare name are reduced to name-only before adding.
     * Objects reached through several paths are added again each time.
     */
    private void writeToCatalogWithNameOnlyRefs( ExportWriter writer, CIMElementList<CIMObjectWithReference> listWRef ) throws IOException, CIMException {
        // adds objects with name-only refs - even duplicates
        for( int i=0; i<listWRef.size(); i++ ) {
            CIMObjectWithReference objWRef = listWRef.get(i);
            CIMReference reference = objWRef.getReference();
            if (reference.hasNameOnly()) {
                writer.addToCatalog(objWRef);
            } else {
                // Only the reference is replaced; the object is written as returned by the client.
                writer.addToCatalog( new CIMObjectWithReference( reference.getNameOnly(), objWRef.getObject() ));
            }
        }
    }
    
    private DoublyLinkedList<ExportIndication> getInverseFilter(IPersistence persistence, CIMObjectWithReference previousCIMData) throws CIMException, IOException {
        logger.debug("Reading inverse filter from persistence", null);
        // The key is the name-only reference of the previous CIMData together with kind 'I',
        // matching the inverse filter stored by that earlier delta run.
        DeltaExportInfo.Key key = new DeltaExportInfo.Key( previousCIMData.getReference().getNameOnly(), 'I' );
        DeltaExportInfo info = persistence.readDeltaExportInfo(key);
        return ExportUtil.readFromZip(info.getInputStream());
    }
    
    /**
     * Returns the instance and association changes recorded since the previous export's
     * DataEndDate, newest first, together with their count. A missing or unparsable end date fails
     * the delta export.
     */
    private ChangeLogIterator getInstanceChangelog(CIMObjectWithReference previousCIMData) throws CIMException {
        Date startDate = null;
        String dateString = previousCIMData.getObject().getValue(SLDElementNames.P_DataEndDate);
        if( dateString != null ) {
        	startDate = CIM_Util.parseCIMDateTime(dateString);
        }
        if (startDate == null) {
            throw( new CIMException("Corrupt export information. Can not determine time of previous export", null) );
        }
        CLFilter filter = new CLFilter(this.exportNamespace.getNamespace());
        // Class and qualifier changes are excluded, so only instance data feeds the delta.
        EnumSet<CLObjectType> objectTypes = EnumSet.of(CLObjectType.INSTANCE, CLObjectType.ASSOC_INSTANCE);
        filter.setObjectTypes(objectTypes);
        filter.setStartTime(startDate);
        // The flag on the next line is set together with the start time and descending order.
        filter.setAscending(false); // start with the latest entry
        filter.setStartFilterCheck(true);
        
        AlmightyUser almightyUser = new AlmightyUser("ExportDirector");
        // The change log is read as a user named ExportDirector, not as the calling user.
        ChangeLogClient changeLogClient = this.client.getDomainContext().createChangeLogLocalClient(almightyUser);
        int count = changeLogClient.getEntryCount(filter);
        return new ChangeLogIterator(changeLogClient.getEntryIterator(filter), count);
    }
    
    /**
     * Builds a complete C_SAP_CIMData instance from the property table, then creates it or, with
     * updateOnly, modifies it. The complete instance is re-read afterwards. For line "LD" and a
     * delta 3.3, Name is "LD.ExportType.Delta" and Caption is "LD Delta 3.3".
     */
    private CIMObjectWithReference updateCIMDataInfo( CIMReference exportLineInstName, Version exportVersion, 
            String exportDateTime, CIMObjectWithReference previousCIMData, boolean updateOnly ) throws CIMException {
    	// we do a create or modify of an instance of type C_SAP_CIMData
        // PRE: previousCIMData == null || exportLine equals previousCIMData export line
        
        String exportType = (previousCIMData == null) ? "Full" : "Delta";
        // The export line name is taken from the Name key of the export line reference, not from
        // the instance.
        String exportLine = exportLineInstName.getValue(SLDElementNames.P_Name);
        Version modelVersion = WBEMClientUtil.getSAPModelVersion(this.client);
        // prepare values
        Object[][] cimDataProps = {
                { SLDElementNames.P_Name, CIMType.STRING, exportLine + ".ExportType." + exportType },
                { SLDElementNames.P_Version, CIMType.STRING, exportVersion.toString() },
                { SLDElementNames.P_SoftwareElementID, CIMType.STRING, this.exportNamespace.toString() }, // namespace
				{ SLDElementNames.P_SoftwareElementState, CIMType.UINT16, "0" },
				{ SLDElementNames.P_TargetOperatingSystem, CIMType.UINT16, "66" },
                { SLDElementNames.P_Caption, CIMType.STRING, exportLine + " " + exportType + " " + exportVersion.toString() },
                { SLDElementNames.P_ExportType, CIMType.STRING, exportType },
                { SLDElementNames.P_ExportLine, CIMType.STRING, exportLine },
                { SLDElementNames.P_ExportDate, CIMType.DATETIME, exportDateTime },
                { SLDElementNames.P_DataStartDate, CIMType.DATETIME, 
                        previousCIMData == null ? null : previousCIMData.getObject().getValue(SLDElementNames.P_DataEndDate) },
                { SLDElementNames.P_DataEndDate, CIMType.DATETIME, exportDateTime },
                { SLDElementNames.P_ModelVersion, CIMType.STRING, modelVersion == null ? null : modelVersion.toString() },
				{ SLDElementNames.P_Manufacturer, CIMType.STRING, "sap.com" }
        };
        
        CIMReference newCimDataInstName = null;
        CIMInstance newCimDataInstance = new CIMInstance(SLDElementNames.C_SAP_CIMData);
        // Each row holds the element name, CIM type and string value. A null value, such as
        // DataStartDate on a full export or an unknown model version, becomes a property without a
        // value.
        for( int i=0; i<cimDataProps.length; i++ ) {
            Object[] propInfo = cimDataProps[i];
            CIMProperty prop = new CIMProperty((ElementName)propInfo[0], (CIMType)propInfo[1], (String)propInfo[2] );
            newCimDataInstance.setBaseProperty( prop );
        }
        newCimDataInstName = this.createCIMDataInfo(exportLineInstName, newCimDataInstance, previousCIMData, updateOnly);
        
        return( new CIMObjectWithReference( newCimDataInstName, WBEMClientUtil.getInstanceComplete(this.client, newCimDataInstName) ));
    }
    
    /**
     * Writes the CIMData instance. In create mode it also adds the prerequisite associations and
     * the export line membership, then returns the instance name.
     */
    private CIMReference createCIMDataInfo( CIMReference exportLineInstName, CIMInstance newCimDataInstance, 
            CIMObjectWithReference previousCIMData, boolean updateOnly ) throws CIMException {
        // PRE: previousCIMData == null || exportLine equals previousCIMData exportline
        if( updateOnly ) { // e.g. replace-last
        	CIMClass cls = WBEMClientUtil.getClassComplete(this.client, SLDElementNames.C_SAP_CIMData);
            CIMReference newCimDataInstName = newCimDataInstance.buildInstanceReference( cls );
            this.client.modifyInstance(newCimDataInstName, newCimDataInstance, true, null);
            return( newCimDataInstName );
        }
        
        // The reference returned by createInstance is used for all associations below, so they
        // point at the stored instance name.
        CIMReference newCimDataInstName = this.client.createInstance(newCimDataInstance);
        
        if (logger.isLogging(Level.DEBUG)) {
            String sb = new StringBuffer(1024).append("createCIMDataInfo()").append(MiscUtil.NEWLINE).append("new: ").append(newCimDataInstName)
                    .append(MiscUtil.NEWLINE).append("previous: ").append(previousCIMData == null ? "<none>" : previousCIMData.getReference().toString()).toString();
            logger.debug( sb, null );
        }
        if( previousCIMData != null ) {
            // creating CIMDataPrerequisite
            CIMInstance cimDataPrerequisiteAssoc = CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_CIMDataPrerequisite, 
                    ROLE_SUCCESSOR, newCimDataInstName, ROLE_PREDECESSOR, previousCIMData.getReference());
            this.client.createInstance(cimDataPrerequisiteAssoc);
            // a delta after a delta also depends on the full export
            if (ExportUtil.isDeltaExport(previousCIMData.getReference())) {
                CIMReference prevFullName = previousCIMData.getReference();
                // The previous reference is cloned before setKey, so previousCIMData keeps its own
                // key.
                prevFullName = (CIMReference)prevFullName.clone();
                String name = prevFullName.getValue(SLDElementNames.P_Name);
                // trim suffix after last . and change Delta to Full
                name = name.substring(0, 1+name.lastIndexOf('.'));
                name = name + "Full";
                prevFullName.setKey( new CIMReference.CIMKey( SLDElementNames.P_Name, CIMType.STRING, name ));
                if( this.client.exists(prevFullName) ) {
	                cimDataPrerequisiteAssoc = CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_CIMDataPrerequisite, 
	                        ROLE_SUCCESSOR, newCimDataInstName, ROLE_PREDECESSOR, prevFullName);
	                this.client.createInstance(cimDataPrerequisiteAssoc);
                }
            }
        }
        
        // creating SAP_MemberOfExportLine
        CIMInstance exportLineAssoc = CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_MemberOfExportLine, 
                SLDElementNames.ROLE_Member, newCimDataInstName, SLDElementNames.ROLE_Collection, exportLineInstName);
        // Every newly created CIMData becomes a member of its export line, which
        // findLatestCIMDataName and the catalog walk rely on.
        this.client.createInstance(exportLineAssoc);
        
        return( newCimDataInstName );
    }

    // -------------------------------
    // helper
    // -------------------------------
    private void addModelVersionToManifest(Version modelVersion, ExportWriter writer) {
        // An unknown model version leaves the manifest without a version entry instead of failing
        // the export.
        if (modelVersion != null) {
            writer.addToManifest("SAPModelVersion", modelVersion.toString());
        }
    }
    
    /**
     * Dependencies are recorded for special exports with subType "TS" or "SC", and otherwise only
     * for export line "LD". Each of the three CR lines adds its latest import state, if it has
     * one, as a complete instance.
     */
    private void addDependencyInformation(ExportWriter exportWriter, ExportConfig exportConfig) throws CIMException {
        boolean checkCRLines;
        if (exportConfig.doSpecial) {
            checkCRLines = ("TS".equals(exportConfig.subType) ||
                            "SC".equals(exportConfig.subType) );
        } else {
            // For a special export exportLine is null, but the special branch above runs first, so
            // this comparison only applies to the other export kinds.
            checkCRLines = "LD".equals(exportConfig.exportLine);
        }
        if (checkCRLines) {
            String[] crLines = { "SAP_CR", "SAP_CR_INTERNAL", "CR" };
            for( int i=0; i<crLines.length; i++ ) {
                String crLine = crLines[i];
                CIMReference currentImportState = WBEMClientUtil.findLatestImport(this.client, crLine);
                if (currentImportState != null) {
                    CIMInstance instance = WBEMClientUtil.getInstanceComplete(this.client, currentImportState);
                    exportWriter.addToDependencies(new CIMObjectWithReference( currentImportState, instance ));
                }
            }
        }
    }
    
    private void addIncludedCRInformation( ExportWriter exportWriter, ExportConfig exportConfig ) throws CIMException {
        // detects the current CR and adds it to the manifest
        // for backup of ALL only
        boolean isBackupAll = exportConfig.doBackup && "ALL".equals(exportConfig.exportLine);
        // The existence check on the export line class keeps namespaces without that class from
        // reaching findLatestImport.
        if (isBackupAll && this.client.exists(SLDElementNames.C_SAP_CIMExportLine)) {
            List<CIMReference> foundCRRefs = new ArrayList<CIMReference>();
            
            String[] crLines = { "SAP_CR", "SAP_CR_INTERNAL", "CR" };
            for( int i=0; i<crLines.length; i++ ) {
                String crLine = crLines[i];
                CIMReference currentImportState = WBEMClientUtil.findLatestImport(this.client, crLine);
                if (currentImportState != null) {
                    foundCRRefs.add(currentImportState);
                }
            }
            // only added if exactly one CR line was imported
            if( foundCRRefs.size() == 1 ) {
                CIMReference crRef = foundCRRefs.get(0);
                exportWriter.addToManifest("includedCR", crRef.toString(false, false, true, true));
            }
        }
    }

    /**
     * With writeFiles set, the archive goes into the folder, under a similar name if the suggested
     * one is taken. Otherwise it is held in memory under the given name.
     */
    private ExportTarget newTarget( String fileName ) throws IOException {
        if( this.writeFiles ) {
            return ExportTarget.newFileTarget(ExportUtil.newSuggestedFileOrSimilarTempFile(this.folder, fileName)); // take care of duplicates
        }
        return( ExportTarget.newByteArrayTarget(fileName) );
    }
    
    /**
     * Byte array targets have no file, so only file targets are marked for deletion at JVM exit.
     */
    private void deleteOnExit( ExportTarget target ) {
        File file = target.getFile();
        if( file != null ) {
            file.deleteOnExit();
        }
    }
    
    /**
     * Byte array targets have no file, so only file targets are actually deleted here.
     */
    private void delete( ExportTarget target ) {
        File file = target.getFile();
        if( file != null ) {
            file.delete();
        }
    }
    
    /**
     * A special export gets COMPLETE. An AllFilter gives NONE for a backup and IMPLICIT_ALL for a
     * full or delta export. A CRFilter gives IMPLICIT_CR, and any other filter gives COMPLETE.
     */
    private CatalogFilterMode determineCatalogFilterMode(ExportConfig exportConfig) {
        if( !exportConfig.doDelta && !exportConfig.doFull && !exportConfig.doBackup ) {
            return( CatalogFilterMode.COMPLETE ); // whole base
        }
        if( exportConfig.exportFilter instanceof AllFilter ) {
            // no catalog references for a backup, otherwise all
            return( exportConfig.doBackup ? CatalogFilterMode.NONE : CatalogFilterMode.IMPLICIT_ALL );
        } else if( exportConfig.exportFilter instanceof CRFilter ) {
            return( CatalogFilterMode.IMPLICIT_CR );
        } else {
            return( CatalogFilterMode.COMPLETE );
        }
    }
    
}
