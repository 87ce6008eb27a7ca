/*
 * Checks and then loads an SLD content import file, which is either a plain XML file or a ZIP
 * bundle whose manifest names the import type. Callers create a handler through one of the two
 * factories and call prepare first. prepare reads the manifest and the target state and records
 * findings and check states in one PreparationStatus. load refuses to run without a prior prepare;
 * it dispatches on the import type chosen during preparation, streams the XML chunks through an
 * ObjectLoader and records the result as import history instances. Catalog data from the bundle
 * goes into temporary namespaces, which are removed after a ZIP prepare and after load. Most
 * helpers switch the client's target namespace temporarily and restore it in a finally block.
 */
package com.sap.cim.lib.pers.delta.importing;

import com.sap.cim.api.security.AlmightyUser;
import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.FastModeChecker;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.core.WBEMLocalExtendedClient;
import com.sap.cim.lib.factories.resources.IPersistence;
import com.sap.cim.lib.factories.resources.ITxManager;
import com.sap.cim.lib.objmgr.core.TransactionSettings;
import com.sap.cim.lib.pers.common.LoadStatistics;
import com.sap.cim.lib.pers.delta.export.ExportUtil;
import com.sap.cim.lib.util.StopExecutionException;
import com.sap.sld.api.changelog.CLEntry;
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
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObject;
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
import com.sap.sld.api.wbem.transform.CIMXmlParser;
import com.sap.sld.api.wbem.transform.ICIMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Manages import of data from an SLD Content Delta file.
 */
public final class ImportHandler {

	private static final Logger logger = Logger
			.getLogger(ImportHandler.class.getName());

	/**
	 * Upper bound for the caption of a preliminary import descriptor;
	 * buildPreliminaryCimDataObject cuts longer captions to this length.
	 */
	private static final int MAXLEN_CAPTION = 64;

	
	/* basic data */
	private final CIMDomainContext domainContext;
	/**
	 * Path of the file to import; its suffix, .zip or .xml compared without regard to case,
	 * selects how prepare and load read it.
	 */
	private final String filePath;
	/**
	 * Working client of this handler. Helpers repoint its target namespace to temporary or catalog
	 * namespaces and restore it in finally blocks, so importNamespace, taken from the passed
	 * client at construction, stays the fixed reference to the real target.
	 */
	private final WBEMClient client;
	private final CIMNamespace importNamespace;

	/**
	 * Single status object shared by both phases: prepare fills in file type, import type, model
	 * info, counts and check states, and load reads them back and stores the started and aborted
	 * import descriptors in it.
	 */
	private final PreparationStatus prepStat;

	/* additional data */
	private final List<CIMNamespace> tempNamespaces = new ArrayList<CIMNamespace>();
	/**
	 * Created lazily by getCimXmlParser and then reused for every parse this handler does.
	 */
	private CIMXmlParser cimXmlParser;
	/**
	 * Set by prepare even when no checks ran; load throws while it is still false.
	 */
	private boolean prepDone;
	/**
	 * Remembers whether the last main-import loader ran in fast mode, so that
	 * updateChangeLogStartId moves the change log start only after a fast import.
	 */
	private boolean fastModeUsedForMainImport;

	private boolean silentMode; 	// If set to true, no WBEM calls for checking prerequisites a.s.o. will be executed as
								//  we would do in a client-server environment in order to prevent too many round trips. 
								//  Consequently prepare behaves a little bit differently.
	
	// Load parameters, set within load method
	private ImportConfig loaderConfig;
	/**
	 * Load statistics passed to load; updateImportHistoryImpl copies their text and failure count
	 * into the import history instance.
	 */
	private LoadStatistics loadStats;
	/**
	 * Error list shared with the loaders; prepare sets it for catalog loading and load replaces
	 * it. The load methods check it for null before counting errors.
	 */
	private List<ImportErrorInfo> errors;


	/**
	 * Creates an <code>ImportHandler</code> for a plain client without access to
	 * import bundle list information.
	 * 
	 * @param client
	 *            <code>WBEMClient</code> representing the namespace used for
	 *            import and further operations.
	 * @param filePath
	 *            Path of the bundle file that is imported by this
	 *            <code>ImportHandler</code>
	 * @return <code>ImportHandler</code> supporting all import operations except
	 *         for behaviour related to import bundle update.
	 */
	public static ImportHandler newSimpleImportHandler(WBEMClient client,
			String filePath) {
		// With no domain context, analyzeManifest rejects change-log bundles, enableFastMode
		// always returns false and instance repair stays off.
		return new ImportHandler(null, client, filePath);
	}

	/**
	 * Creates an <code>ImportHandler</code> for a local client.
	 * 
	 * @param client
	 *            <code>WBEMLocalExtendedClient</code> representing the namespace
	 *            used for import and further operations.
	 * @param filePath
	 *            Path of the bundle file that is imported by this
	 *            <code>ImportHandler</code>
	 * @return <code>ImportHandler</code> supporting import bundle list update.
	 */
	public static ImportHandler newImportHandler(WBEMLocalExtendedClient client,
			String filePath) {
		// The domain context of the local client enables change-log import, fast mode and the
		// settings that createAndConfigureLoader reads.
		return new ImportHandler(client.getDomainContext(), client, filePath);
	}


	private ImportHandler (CIMDomainContext domainContext,
			WBEMClient client, String filePath) {

		// Failing here is needed because hasSuffix returns false for a null name, so prepareImpl
		// would otherwise treat a missing path as an unsupported suffix.
		if (filePath == null)
			throw new NullPointerException("Argument 'filePath' must not be null.");

		this.domainContext = domainContext;
		this.filePath = filePath;
		// clone the WBEMClient
		this.client = (WBEMClient) client.clone();
		// Taken from the passed client before the handler starts switching namespaces, and used as
		// the real import target everywhere.
		importNamespace = client.getTargetNamespace();
		// The status receives the same domain context, which is null for a handler built by
		// newSimpleImportHandler.
		prepStat = new PreparationStatus(domainContext);
		prepStat.importNamespace = importNamespace.toString();
		// overwrite ReferenceNormalization set in clone
		(this.client).setReferenceNormalization(WBEMClient.ReferenceNormalization.NAME_ONLY);
	}


	/**
	 * Returns the namespace where data is imported.
	 * 
	 * @return target namespace
	 */
	public CIMNamespace getTargetNamespace()
	{
		return importNamespace;
	}


	/**
	 * Retrieves the preparation status, that is the result of the last prepare()
	 * call. This must not be called before prepare().
	 * 
	 * @return preparation status for the import bundle
	 */
	public PreparationStatus getPreparationStatus() {
		return prepStat;
	}
	
	/**
	 * Activates silent mode for this {@link ImportHandler}.
	 * If set, no WBEM calls for checking prerequisites a.s.o. will be executed.
	 * This should be done in a client-server environment to prevent too many round trips. 
	 */
	public void activateSilentMode() {
		silentMode = true;
	}


	/**
	 * Checks the status (preconditions and prerequisites) of the import bundle.
	 * 
	 * @param errors
	 *            list with import bundle info summaries (used for error
	 *            handling)
	 * @return the {@link PreparationStatus}, that includes all information 
	 * to hold the result of the prepare method together with some additional
	 * information that is required to actually perform the import.
	 * 
	 * @throws CIMException
	 *             if the import bundle cannot be processed due to syntactical
	 *             violations or lacking support by this implementation
	 *             
	 * @throws StopExecutionException if a stop is requested by client
	 */
	public PreparationStatus prepare(List<ImportErrorInfo> errors) throws CIMException, StopExecutionException {
		logger.debug("Import Handler: enter method prepare", null);
		// Stored so that catalog loading during preparation reports its errors into the caller's
		// list.
		this.errors = errors;


		// When isIgnorable returns false, no check runs and the status is returned as it stands;
		// prepDone is still set, so load may follow.
		if (prepStat.isIgnorable()) {
			// The check state is put back to ignored before the evaluation; each check below then
			// records its own state through setCheckState.
			prepStat.setCheckStateToIgnored();
			prepareImpl();
			prepStat.logSummary(Level.DEBUG);
		}
		prepDone = true;
		return prepStat;
	}

	
	private void prepareImpl() throws CIMException, StopExecutionException {
		prepStat.filePath = filePath;


		// Evaluate Version
		ModelInfo modelInfo = WBEMClientUtil.getModelInformation(this.client);
		// A target without model information leaves modelOfTarget null, which most type-specific
		// preparations turn into unignorable state 5.
		if (modelInfo != null) {
			prepStat.modelOfTarget = new ImportModelInfo(modelInfo.getType().getVersioningClassName(), modelInfo.getVersion());
		}

		// Prepare file
		if (hasSuffix(filePath, ".zip")) {
			ZipFile zipFile = null;
			try {
				zipFile = new ZipFile(filePath);
				prepareZipFile(zipFile);
			} catch(IOException ex) {
				throw logError(new CIMException("The file {0} could not be processed: {1}", new Object[] {
					filePath,
					ex.getMessage()
				}, ex));
			} finally {
				// Temporary catalog namespaces are only needed while checking, so they are dropped
				// whether preparation finished or threw.
				close(zipFile);
				deleteTempNamespaces();
			}
		} else if (hasSuffix(filePath, ".xml")) {
			prepareXmlFile();
		} else {
			// Neither .zip nor .xml: the import is marked unignorable with state 19 and the file
			// is not read.
			prepStat.setCheckStateUnignorable(19);
			logger.error("The extension suffix of the import file {0} is not supported. Most likely the file does not contain data to be used for importing.", new Object[] {filePath});
		}
	}
	
	/**
	 * Returns the target's model version for a given versioning class, or null when that class or
	 * its Version value is absent.
	 */
	private Version getModelVersion(WBEMClient client, ElementName modelVersionClass) throws CIMException {
		// A null class name or the SAP_CIMSchema class is answered by the SAP model version helper
		// instead of reading a class.
		if ( (modelVersionClass == null) || (modelVersionClass.equals(SLDElementNames.C_SAP_CIMSchema)) ) {
			return WBEMClientUtil.getSAPModelVersion(client);
		}
		// Get Model Version from ModelVersion class version
		try {
			// Only the Version value of the class is requested; it is parsed with a null default,
			// and a missing value returns null before parsing.
			CIMClass cls = client.getClass(modelVersionClass, false, false, false, new ElementName[] {SLDElementNames.P_Version});
			String version = cls.getValue(SLDElementNames.P_Version);
			if (version == null) {
				return null;
			}
			return new Version(version, null);
		} catch (CIMException ex) {
			// Error code 6 while reading the class gives null, so modelOfTarget keeps what
			// prepareImpl found; any other error propagates.
			if (ex.getErrorCode() == 6) {
				return null;
			} else {
				throw ex;
			}
		}
	}
	
	/**
	 * Case-insensitive suffix test. A null name never matches and a null suffix always does, which
	 * lets extractZipEntries pass null for no filter. Example: name data.ZIP and suffix .zip give
	 * compLen 4 and the tail .ZIP matches; a name shorter than the suffix gives a negative compLen
	 * and false.
	 */
	private boolean hasSuffix(String fileName, String suffix) {
		if (fileName == null) {
			return false;
		}
		if (suffix == null) {
			return true;
		}
		int compLen = fileName.length() - suffix.length();
		if (compLen < 0) {
			return false;
		}
		return fileName.substring(compLen).equalsIgnoreCase(suffix);
	}
	
	/**
	 * Case-insensitive prefix test with the same null rules as hasSuffix; for example
	 * catalog_1.ctlg has the prefix catalog, and a name shorter than the prefix never matches.
	 */
	private boolean hasPrefix(String fileName, String prefix) {
		if (fileName == null) {
			return false;
		}
		if (prefix == null) {
			return true;
		}
		if (fileName.length() < prefix.length()) {
			return false;
		}
		return fileName.substring(0, prefix.length()).equalsIgnoreCase(prefix);
	}

	/**
	 * Classifies a ZIP bundle by its manifest and runs the type-specific preparation. Without a
	 * manifest, a bundle with any .xml entry is a legacy import, otherwise one with a .mof entry
	 * is a MOF import, and a bundle with neither leaves the status as prepare set it. With a
	 * manifest, the file format and the required SAP model version are checked before the type
	 * switch.
	 */
	private void prepareZipFile(ZipFile zipFile) throws CIMException, StopExecutionException, IOException {
		// File type 0 marks a ZIP file and prepareXmlFile sets 1; loadLegacyImport branches on
		// this value.
		prepStat.fileType = 0;
		boolean ignorable = true;

		Properties manifest = extractManifest(zipFile);
		if (manifest == null) {
			if (containsXmlZipEntry(zipFile)) {
				prepareLegacyImport(zipFile);
			} else if (containsMofZipEntry(zipFile)) {
				prepareMofImport();
			}
		} else {
			analyzeManifest(manifest);
			if (isValidFileFormat(manifest)) {
				ignorable = true;
			} else {
				// An unsupported file format sets state 2; the flag returned by setCheckState
				// decides whether the later checks still run, the same pattern used throughout
				// preparation.
				ignorable = prepStat.setCheckState(2);
			}
			
			// check required model version
			if (ignorable) {
				// The manifest model check runs only when the format check let preparation
				// continue.
				ignorable = checkModelVersionFromManifest();
			}
			
			if (ignorable){
				// importType was set by analyzeManifest from the manifest type string: 1 Full, 2
				// Delta, 3 Backup, 4 Model, 5 Aggregate, 6 Special, 7 Changelog and 9
				// FullAggregate.
				switch(prepStat.importType) {
				case 1:
					prepareFullImport(zipFile, false);
					break;
				case 2:
					prepareDeltaImport(zipFile);
					break;
				case 3:
					prepareBackupImport(zipFile);
					break;
				case 4:
					prepareModelImport();
					break;
				case 5:
					prepareAggregateImport(zipFile, false);
					break;
				case 6:
					prepareSpecialImport(zipFile);
					break;
				case 7:
					prepStat.setCheckState(0);		// bypasses prerequisites
					break;
				case 9:
					// FullAggregate shares the aggregate path but may fall back to preparing the
					// full bundle nested inside when the target holds no matching data.
					prepareAggregateImport(zipFile, true);
					break;
				default:
					// A type code without a preparation branch is marked unignorable with state 3.
					prepStat.setCheckStateUnignorable(3);
					break;
				}
			}
		} 
	}
	
	/**
	 * Checks the manifest's required model before the type-specific checks. It applies only to
	 * non-model imports whose import model uses the SAP_CIMSchema versioning class; for those an
	 * incompatible target records the required model and sets state 6. Returns whether checking
	 * may continue.
	 */
	private boolean checkModelVersionFromManifest() {
		if ( (prepStat.importType != 4) && (prepStat.modelOfImport != null) &&
			 (prepStat.modelOfImport.getVersionClassName().equals(SLDElementNames.C_SAP_CIMSchema)) ) {
			Version required = prepStat.modelOfImport.getVersion();
			if (!hasCompatibleModelVersion(required)) {
				prepStat.requiredModel = prepStat.modelOfImport;
				return prepStat.setCheckState(6);
			}
		}
		return true;
	}

	private void prepareLegacyImport(ZipFile zipFile) throws CIMException {
		// The optional statistics entry gives the precalculated object count that loadLegacyImport
		// later reports to the load statistics.
		Integer statistics = extractStatistics(zipFile);
		if (statistics != null) {
			prepStat.statistics = statistics.intValue();
		}

		prepareLegacyImportImpl();
	}

	/**
	 * A legacy import gets state 0 only while the target holds no versioned import at all;
	 * otherwise state 14 is set.
	 */
	private void prepareLegacyImportImpl() throws CIMException {
		prepStat.importType = 0;

		if (existsVersionedImport(client)) {
			prepStat.setCheckState(14);
		} else {
			// Yes, legacy import may be run
			prepStat.setCheckState(0);
		}
	}


	/**
	 * Prepares a backup import. Without a known target model it is unignorable, and an
	 * incompatible import model sets state 6. Catalog, incompatibility and dependency checks run
	 * only when the target already has the SAP_CIMExportLine class; without it the import goes
	 * straight to state 0.
	 */
	private void prepareBackupImport(ZipFile zipFile) throws CIMException, StopExecutionException {

		// Without a known target model an error is raised
		if (prepStat.modelOfTarget == null) {
			prepStat.setCheckStateUnignorable(5);
			return;
		}
		
		if (!importAndTargetModelsAreCompatible()) {
			prepStat.requiredModel = prepStat.modelOfImport;
			if (!prepStat.setCheckState(6)) {
				return;
			}
		}
		
		if (client.exists(SLDElementNames.C_SAP_CIMExportLine)) {

			// Also prepare temporary namespace if required

			CIMNamespace catalogNsp = loadCatalogIntoTempNamespace(zipFile);

			// Find all imports that are currently present in conflict with the import's ExportLine:
			List<CIMReference> incompatibleImports = findImportsOfIncompatibleExportLines(prepStat.exportLine, importNamespace, catalogNsp);

			if (!incompatibleImports.isEmpty()) {

				// isCRContentMismatch has three results: null means the general incompatibility
				// state 8 applies, true means the CR content differs and state 26 is set, and
				// false means the conflicting import has the same CR content, so no state is set
				// and checking continues.
				Boolean isCRContentMismatch = isCRContentMismatch(incompatibleImports);
				if (isCRContentMismatch == null) {
					prepStat.incompatibleImports = incompatibleImports;
					if (!prepStat.setCheckState(8)) {
						return;
					}
				} else if (isCRContentMismatch) {
					prepStat.incompatibleImports = incompatibleImports;
					if (!prepStat.setCheckState(26)) {
						return;
					}
				}
			} else {

				// With no conflicting export lines, any existing versioned import in the target
				// still raises state 14.
				if (existsVersionedImport(client)) {
					boolean loadByUserRequired = prepStat.setCheckState(14);
					if (!loadByUserRequired) {
						return;
					}
				}
			}
			
			// check dependencies
			boolean checksApply = checkDependencies(new ZipFileSource(zipFile));
			if (!checksApply) {
				return;
			}
		}
		prepStat.setCheckState(0);
	}
	
	/**
	 * Decides whether a single conflict concerns only CR content. It applies when exactly one
	 * incompatible import exists, the manifest named included CR content, the import's export line
	 * is ALL and the conflicting line is SAP_CR, SAP_CR_INTERNAL or CR. Then export line,
	 * SoftwareElementID and version of the conflicting import are compared with the included CR
	 * and any difference returns true. Every other case returns null.
	 */
	private Boolean isCRContentMismatch(List<CIMReference> incompatibleImports) {
		if ( (incompatibleImports.size() == 1) && (prepStat.includedCR != null) && "ALL".equals(prepStat.exportLine) ) {
			CIMReference incompatibleRef = incompatibleImports.get(0);
			String incompatibleLine = ExportUtil.getExportLineFromCIMDataName(incompatibleRef);
			if (incompatibleLine.equals("SAP_CR") || incompatibleLine.equals("SAP_CR_INTERNAL") || incompatibleLine.equals("CR")) {
				String incompatibleSource = incompatibleRef.getValue(SLDElementNames.P_SoftwareElementID);
				Version incompatibleVersion = ExportUtil.getVersionFromCIMDataName(incompatibleRef);
				String includedLine = ExportUtil.getExportLineFromCIMDataName(prepStat.includedCR);
				String includedSource = prepStat.includedCR.getValue(SLDElementNames.P_SoftwareElementID);
				Version includedVersion = ExportUtil.getVersionFromCIMDataName(prepStat.includedCR);
				boolean crIsEqual = incompatibleLine.equals(includedLine) && incompatibleSource.equals(includedSource) && incompatibleVersion.equals(includedVersion);
				return !crIsEqual;
			}
		}
		return null;
	}
	
	/**
	 * Prepares a model import by comparing import and target model. A target without model
	 * information accepts the import. Different versioning classes give state 24; otherwise a
	 * lower import version gives state 20, the same major version state 0 and another major
	 * version state 6. Example: target 7.2 with import 7.4 gives 0, import 8.0 gives 6 and import
	 * 7.1 gives 20.
	 */
	private void prepareModelImport() {

		// If the target is higher than the import, the import is ignored with a specific warning
		if (prepStat.modelOfTarget == null) {
			prepStat.setCheckState(0);
		} else {
			// Based on the version numbers the preparation state is evaluated 
			// 1 Version classes shall be equal
			// 2 Major shall be equal
			// 3 Target Minor.Decimal shall be less or equal to Import Minor.Decimal 
			
			ElementName importClass = prepStat.modelOfImport.getVersionClassName();
			ElementName targetClass = prepStat.modelOfTarget.getVersionClassName();
			if (!importClass.equals(targetClass)) {
				prepStat.setCheckState(24);
			} else {
				Version importVersion = prepStat.modelOfImport.getVersion();
				Version targetVersion = prepStat.modelOfTarget.getVersion();
				
				if (importVersion.isLowerThan(targetVersion)) {
					prepStat.setCheckState(20);
				} else {
					if (targetVersion.major == importVersion.major) {
						prepStat.setCheckState(0);
					} else {
						prepStat.setCheckState(6);
					}
				}			
			}
		}
	}

	/**
	 * Prepares a special import: it needs a known target model, a compatible import model (state 6
	 * otherwise) and fulfilled dependencies before state 0 is set. No catalog namespace is loaded
	 * for this type.
	 */
	private void prepareSpecialImport(ZipFile zipFile) throws CIMException {
		if (prepStat.modelOfTarget == null) {
			prepStat.setCheckStateUnignorable(5);
			return;
		}
		if (!importAndTargetModelsAreCompatible()) {
			prepStat.requiredModel = prepStat.modelOfImport;
			if (!prepStat.setCheckState(6)) {
				return;
			}
		}
		
		boolean checksApply = checkDependencies(new ZipFileSource(zipFile));
		if (!checksApply) {
			return;
		}
		prepStat.setCheckState(0);
	}


	/**
	 * Prepares a full import of one export line and returns true only when it reaches state 0 or
	 * 1. It reads the cimdata entry, loads the bundle's catalog into a temporary namespace and
	 * looks for current data of the same line in the target. Existing data means a re-import,
	 * where SoftwareElementID and version differences raise states 18 and 9 and state 1 ends it.
	 * No existing data means an initial import, checked against the export namespace, incompatible
	 * lines and the catalog's export line, ending with state 0.
	 */
	private boolean prepareFullImport(ZipFile zipFile, boolean partOfAggregate) throws CIMException, StopExecutionException {
		boolean retval;
		// The cimdata entry must exist, as extractCimData throws otherwise; its export line
		// replaces the one read from the manifest.
		prepStat.cimDataOfImport = extractCimData(zipFile);
		prepStat.exportLine = prepStat.cimDataOfImport.getObject().getValue(SLDElementNames.P_ExportLine);
		if (prepStat.modelOfTarget == null) {
			prepStat.setCheckStateUnignorable(5);
			return false;
		}

		if (!partOfAggregate) {
			// For aggregate import the check if the model versions is done before
			if (!hasCompatibleModelVersion(prepStat.cimDataOfImport))   {
				// set required Model
				setRequiredSLDModelFromCIMDataOfImport();
				
				if (!prepStat.setCheckState(6)) {
					return false;
				}
			} 		
		}
		
		// Also prepare temporary namespace
		CIMNamespace catalogNsp = loadCatalogIntoTempNamespace(zipFile);

		// Find the import's SoftwareElementID and check that there is not already imported content from another system
		String softwareElementID = prepStat.cimDataOfImport.getObject().getValue(SLDElementNames.P_SoftwareElementID);
		// Searches the import namespace without implicit imports, first for this line and
		// SoftwareElementID, then for this line with any SoftwareElementID.
		prepStat.cimDataOfTarget = findCurrentImportData(prepStat.exportLine, softwareElementID, importNamespace, false);
		if (prepStat.cimDataOfTarget != null) {
			// SoftwareElementIDs are compared without regard to case.
			if ( !equalSoftwareElementID(prepStat.cimDataOfImport,prepStat.cimDataOfTarget) ) {
				if (!prepStat.setCheckState(18)) {
					return false;
				}
			}
			
			if (!equalVersion(prepStat.cimDataOfImport, prepStat.cimDataOfTarget)) {
				if (!prepStat.setCheckState(9)) {
					return false;
				}
			}
			boolean checksApply = checkDependencies(new ZipFileSource(zipFile));
			if (!checksApply) {
				return false;
			}
			// State 1 marks a re-import of an export line the target already holds, as opposed to
			// state 0 for an initial import.
			prepStat.setCheckState(1);
			retval = true;
		} else {

			// no versioned import of the needed ExportLine -> initial import. However there might be the case that
			// this system is an export system and imports from another system. in this case a warning must be issued, but
			// the state is ignorable
			if (isImportInExportNamespace()) {
				if (!prepStat.setCheckState(21)) {
					return false;
				}
			}

			// Find all imports that are currently present in conflict with the import's ExportLine:
			List<CIMReference> incompatibleImports = findImportsOfIncompatibleExportLines(prepStat.exportLine, importNamespace, catalogNsp);

			if (!incompatibleImports.isEmpty()) {
				prepStat.incompatibleImports = incompatibleImports;
				if (!prepStat.setCheckState(8)) {
					return false;
				}
			}

			// Find ExportLine (from the catalog) which is to be imported:
			CIMObjectWithReference exportLineOfImport = findExportLine(catalogNsp, prepStat.exportLine);
			// A catalog lacking the export line named by cimdata stops preparation with an
			// exception rather than a check state.
			if (exportLineOfImport == null) {
				throw logError(new CIMException("Failed to find the import's SAP_CIMExportLine in the catalog." +
						" The catalog of the import seems to be corrupted.", null));
			}
			// Looks for a preliminary descriptor left in the target by an earlier unfinished load
			// of this same data; null when there is none.
			prepStat.cimDataOfAbortedImport = checkPreliminaryCimDataState(
					prepStat.cimDataOfImport);
			boolean checksApply = checkDependencies(new ZipFileSource(zipFile));
			if (!checksApply) {
				return false;
			}
			prepStat.setCheckState(0);
			retval = true;
		}
		return retval;
	}

	/**
	 * Prepares a delta import, which needs the export line and import data from the same
	 * SoftwareElementID, implicit imports included, already in the target. It then checks the
	 * model version, finds the target's current version in the bundle's catalog and verifies that
	 * the import is its direct successor. Finally it records any aborted earlier attempt, checks
	 * dependencies and compares the date interval with the target's data.
	 */
	private void prepareDeltaImport(ZipFile zipFile) throws CIMException, StopExecutionException {

		prepStat.cimDataOfImport = extractCimData(zipFile);
		prepStat.exportLine = prepStat.cimDataOfImport.getObject().getValue(SLDElementNames.P_ExportLine);
		if (prepStat.modelOfTarget == null) {
			prepStat.setCheckStateUnignorable(5);
			return;
		}
		
		// Find export line which is to be imported:
		CIMObjectWithReference exportLineOfTarget = ImportUtil.getExportLine(client, prepStat.exportLine);

		if (exportLineOfTarget == null) {
			// A missing line may still exist as its internal or external counterpart, which sets
			// state 22; if checking may continue after that, the missing line still ends
			// preparation with unignorable state 10.
			prepStat.similarExportLine = findSimilarInternalOrExternalExportLine(prepStat.exportLine);
			if (prepStat.similarExportLine != null) {
				if (!prepStat.setCheckState(22)) {
					return;
				}
			}
			prepStat.setCheckStateUnignorable(10);
			return;
		}

		// Also prepare temporary namespace

		CIMNamespace catalogNsp = loadCatalogIntoTempNamespace(zipFile);

		// Find the import's SoftwareElementID and check that there is import content from the same system
		String softwareElementID = prepStat.cimDataOfImport.getObject().getValue(SLDElementNames.P_SoftwareElementID);
		prepStat.cimDataOfTarget = findCurrentImportData(prepStat.exportLine, softwareElementID, importNamespace, true);
		if (prepStat.cimDataOfTarget == null) {
			prepStat.setCheckStateUnignorable(10);
			return;
		}
		
		// Current target data that stems from an implicit import raises state 25.
		if (isImplicitImport(prepStat.cimDataOfTarget.getReference())) {
			// The software element to be updated result from an implicit import.
			// All necessary warnings are done with this check
			if (!prepStat.setCheckState(25)) {
				return;
			}
		}

		if (!hasCompatibleModelVersion(prepStat.cimDataOfImport)) {
			// set required Model
			setRequiredSLDModelFromCIMDataOfImport();

			if (!prepStat.setCheckState(6)) {
				return;
			}
		}

		/* Find current state of import in the catalog SLD */

		CIMObjectWithReference catCimData = findCimDataInCatalog(catalogNsp, prepStat.cimDataOfTarget.getReference());
		// The target's current version must be present in the bundle's catalog; its absence is
		// unignorable state 4.
		if (catCimData == null) {
			prepStat.setCheckStateUnignorable(4);
			return;
		}

		/* Check presence of successor */
		ImportApplicabilityCheckResult checkResult = checkImportApplicableToPredecessor(catalogNsp, catCimData.getReference(), prepStat.cimDataOfImport.getReference());
		if (checkResult.status != 0) {
			if (checkResult.cimDataSuccessor != null) {
				prepStat.cimDataRequiredList.add(checkResult.cimDataSuccessor);
			}
			if (!prepStat.setCheckState(checkResult.status)) {
				return;
			}
		}

		/* Check presence of aborted import and check missing dependencies */

		// Used for calculating delta-delta-intervals
		prepStat.cimDataOfAbortedImport = checkPreliminaryCimDataState(prepStat.cimDataOfImport);

		boolean checksApply = checkDependencies(new ZipFileSource(zipFile));
		if (!checksApply) {
			return;
		}

		// The gap check compares dates only when no check state was ignored before.
		if (deltaIntervalGapDetected(false)) {
			if (!prepStat.setCheckState(12)) {
				return;
			}
		}
		/* Decide if regular delta import can be done */
		prepStat.setCheckState(0);
	}


	private void setRequiredSLDModelFromCIMDataOfImport() {
		CIMObject cimData = prepStat.cimDataOfImport.getObject();
		setRequiredSLDModel(cimData);
	}


	/**
	 * The required model carries no versioning class, only the ModelVersion value of the data.
	 */
	private void setRequiredSLDModel(CIMObject cimData) {
		String requiredModelVersionString = cimData.getValue(SLDElementNames.P_ModelVersion);
		Version requiredModelVersion = new Version(requiredModelVersionString, Version.ZERO);
		prepStat.requiredModel = new ImportModelInfo(null, requiredModelVersion);
	}


	/**
	 * Reads the first entry named dependencies from the source and checks it; a bundle without
	 * such an entry passes. In silent mode the check is skipped without reading. A dependencies
	 * entry that does not parse to a CIMDeclaration raises a ClassCastException, which is rethrown
	 * as a CIMException.
	 */
	private boolean checkDependencies(ZipSource zipSource) throws CIMException {
		if (silentMode) {
			return true;
		}
		
		try {
			for (ZipEntry entry = zipSource.getNextEntry(); entry != null; entry = zipSource.getNextEntry()) {
				if (entry.getName().equals("dependencies")) {
					InputStream in = zipSource.getInputStream();
					try {
						CIMDeclaration declaration = (CIMDeclaration)getCimXmlParser().parse(in);
						return checkDependencies(declaration);
					} finally {
						in.close();
					}
				}
			}
			// There is no "dependencies" entry
			return true;
		} catch (ClassCastException ex) {
			throw logError(new CIMException("Reading dependencies of import file {0} failed: {1}", new Object[]{
				filePath,
				ex.getMessage()
			}, ex));
		} catch (IOException ex) {
			throw logError(new CIMException("Reading dependencies of import file {0} failed: {1}", new Object[]{
				filePath,
				ex.getMessage()
			}, ex));
		}
	}

	/**
	 * @return true if the dependencies are fulfilled
	 */
	private boolean checkDependenciesOfZipEntry(ZipFile zipFile, String entryName) throws CIMException {
		if (silentMode) {
			return true;
		}
		
		try {
			ZipEntry entry = zipFile.getEntry(entryName);
			if (entry == null) {
				return true;
			}
			ZipInputStream zipIn = new ZipInputStream(zipFile.getInputStream(entry));
			try {
				return checkDependencies(new ZipStreamSource(zipIn));
			} finally {
				close(zipIn);
			}
		} catch (IOException ex) {
			throw logError(new CIMException("Reading dependencies of import file {0} (entry {1}) failed: {2}", new Object[]{
				filePath,
				entryName,
				ex.getMessage()
			}, ex));
		}
	}

	/**
	 * @return true if the dependencies are fulfilled
	 */
	private boolean checkDependencies(CIMDeclaration declaration) throws CIMException {
		if (silentMode) {
			return true;
		}
		
		boolean missingDependencyFound = false;
		for (Iterator<CIMDeclaration.CIMGroup> groupIter = declaration.iterateGroups(); groupIter.hasNext();) {
			CIMDeclaration.CIMGroup group = groupIter.next();
			for (Iterator<?> objIter = group.iterateObjects(); objIter.hasNext();) {
				CIMObjectWithReference emp = (CIMObjectWithReference)objIter.next();
				CIMReference dependencyRef = emp.getReference();
				String exportLine = ExportUtil.getExportLineFromCIMDataName(dependencyRef);
				String namespacePath = dependencyRef.getValue(SLDElementNames.P_SoftwareElementID);
				// Implicit imports in the target are accepted as fulfilling a dependency.
				CIMObjectWithReference found = ImportUtil.getCurrentImportState(client, exportLine, namespacePath, true);
				if (found == null) {
					missingDependencyFound = true;
					prepStat.addMissingDependency(dependencyRef, null);
				} else {
					CIMReference foundRef = found.getReference();
					Version requiredVersion = ExportUtil.getVersionFromCIMDataName(dependencyRef);
					Version foundVersion = ExportUtil.getVersionFromCIMDataName(foundRef);
					if (foundVersion.isLowerThan(requiredVersion)) {
						missingDependencyFound = true;
						prepStat.addMissingDependency(dependencyRef, foundRef);
					}
				}
			}
		}
		if (missingDependencyFound) {
			return prepStat.setCheckState(23);
		}
		return true;
	}

	/**
	 * Decides how the import relates to the target's current version inside the catalog, using the
	 * same equals flags for every comparison. Equality with the predecessor gives status 11, no
	 * successors or none equal to the import give 9, and a matching successor gives 0. Each
	 * non-matching successor is kept in cimDataSuccessor, the last one visited winning, even when
	 * another successor matched.
	 */
	private ImportApplicabilityCheckResult checkImportApplicableToPredecessor(CIMNamespace catalogNsp, CIMReference cimDataPredecessor, CIMReference cimData2Import) throws CIMException {
		ImportApplicabilityCheckResult result = new ImportApplicabilityCheckResult();
		// Default status when no successor in the catalog matches the import.
		result.status = 9;

		// Check equality with latest import version
		if (cimDataPredecessor.equals(cimData2Import, false, false, true, true, false)) {
			result.status = 11;
			return result;
		}

		// Advance to next version

		CIMElementList<CIMObjectWithReference> successorList = findCimDataSuccessors(catalogNsp, cimDataPredecessor);
		if (successorList.isEmpty()) {
			result.status = 9;
			return result;
		}
		Iterator<CIMObjectWithReference> sucIter = successorList.iterator();
		while (sucIter.hasNext()) {
			CIMObjectWithReference successor = sucIter.next();
			if (successor.getReference().equals(cimData2Import, false, false, true, true, false)) {

				// The import corresponds to a valid successor of the predecessor
				result.status = 0;
			} else {

				// Save successor for further processing
				result.cimDataSuccessor = successor;
			}
		}
		return result;
	}

	/**
	 * Prepares an aggregate bundle, a ZIP holding several inner bundles. It uses the manifest's
	 * export line and export namespace to find the target's current data and sets state 11 when
	 * the target is at or past the manifest's last version. It loads the outer and the latest
	 * inner catalog to select inner packages. With withFull and no target data, the first selected
	 * package must be a full export and is prepared as a full import. Aborted-import detection,
	 * the dependencies of the latest package and the date gap check follow.
	 */
	private void prepareAggregateImport(ZipFile zipFile, boolean withFull) throws CIMException, StopExecutionException, IOException {
		if (prepStat.modelOfTarget == null) {
			prepStat.setCheckStateUnignorable(5);
			return;
		}
		CIMObjectWithReference exportLineOfTarget = ImportUtil.getExportLine(client, prepStat.exportLine);
		if (exportLineOfTarget == null) {
			prepStat.similarExportLine = findSimilarInternalOrExternalExportLine(prepStat.exportLine);
			if (prepStat.similarExportLine != null) {
				if (!prepStat.setCheckState(22)) {
					return;
				}
			}else if (!withFull) {
				prepStat.setCheckStateUnignorable(10);
				return;
			}
			// otherwise a full import is done instead, thus the check will also be done there
		}
		// The manifest's exportNamespace serves as the SoftwareElementID to look for.
		String softwareElementID = prepStat.exportNamespace;
		prepStat.cimDataOfTarget = findCurrentImportData(prepStat.exportLine, softwareElementID, importNamespace, true);
		if (prepStat.cimDataOfTarget == null) {
			if (!withFull) {
				prepStat.setCheckStateUnignorable(10);
				return;
			}
			// otherwise a full import is done instead, thus the check will also be done there
		} else {
			if (isImplicitImport(prepStat.cimDataOfTarget.getReference())) {
				// The software element to be updated result from an implicit import.
				// All necessary warnings are done with this check
				if (!prepStat.setCheckState(25)) {
					return;
				}
			}
		}
		
		// Example: target at version 1.5 with a manifest last version of 1.5 or 1.4 gives a
		// comparison result of 0 or more, so the bundle brings nothing newer and state 11 is set.
		if ( prepStat.aggregateLastVersion != null && prepStat.cimDataOfTarget != null) {
			String currentVersion = prepStat.cimDataOfTarget.getObject().getValue(SLDElementNames.P_Version);
			int result = compareVersionStrings(currentVersion, prepStat.aggregateLastVersion);
			if (result >= 0) {
				if (!prepStat.setCheckState(11)) {
					return;
				}
			}
		}

		// Also prepare temporary namespace

		CIMNamespace catalogNsp = loadCatalogIntoTempNamespace(zipFile);

		// Get latest Import data from Catalog
		CIMObjectWithReference latestCimData = findLatestCimData(catalogNsp);
		String latestEntryName = null;

		if (latestCimData != null) {
			latestEntryName = latestCimData.getObject().getValue(SLDElementNames.P_ExportFileName);
			loadInnerCatalog(zipFile, latestEntryName, catalogNsp);
			fillAggregateImportLists(zipFile, catalogNsp);
		}

		if (!prepStat.cimDataImportList.isEmpty()) {
			// check Package Model Version
			int lastIndex = prepStat.cimDataImportList.size()-1;
			CIMObjectWithReference lastRef = prepStat.cimDataImportList.get(lastIndex);
			if (!hasCompatibleModelVersion(lastRef)) {
				setRequiredSLDModel(lastRef.getObject());
				
				if (!prepStat.setCheckState(6)) {
					return;
				}
			}

			// Without target data the selection starts from nothing, so its first package must be
			// a full export, otherwise state 13 is unignorable.
			if (prepStat.cimDataOfTarget == null) {
				CIMObjectWithReference fullCIMData = prepStat.cimDataImportList.get(0);
				if (!ExportUtil.isFullExport(fullCIMData.getReference())) {
					prepStat.setCheckStateUnignorable(13);
					return;
				}
				// Process Full
				String zipEntryName = prepStat.deltaNameImportList.get(0);
				ZipEntry zipEntry = zipFile.getEntry(zipEntryName);
				
				// ZipFile needs a file, so the nested bundle is copied to a temporary file, which
				// the finally block deletes whatever the outcome.
				File tempFile = toTempFile(zipFile.getInputStream(zipEntry));
				ZipFile fullZipFile = null;
				try {
					fullZipFile = new ZipFile(tempFile);
					// Passing true skips the model check, which was already done for the last
					// package.
					if (prepareFullImport(fullZipFile, true) == false) {
						return;
					}
				} finally {
					close(fullZipFile);
					tempFile.delete();
				}
			}
		} else if (!prepStat.setCheckState(4)) {
			/* Predecessor version not present */
			return;
		}
		
		//set CimDataOfAbortedImport
		if (prepStat.cimDataOfTarget != null){
			// With target data, the aborted-import check looks for the preliminary descriptor of
			// the version following the target's current one; without it, for the first selected
			// full package.
			CIMObjectWithReference nextDataObject = buildNextCimDataObject(catalogNsp, prepStat.cimDataOfTarget);
			prepStat.cimDataOfAbortedImport = checkPreliminaryCimDataState(nextDataObject);
		} else if(!prepStat.cimDataImportList.isEmpty()){
			CIMObjectWithReference fullCIMData = prepStat.cimDataImportList.get(0);			
			prepStat.cimDataOfAbortedImport = checkPreliminaryCimDataState(fullCIMData);
		}
		
		// Dependencies come from the inner bundle named by the latest catalog data; without one no
		// dependency check runs.
		if (latestEntryName != null) {
			boolean dependenciesFulfilled = checkDependenciesOfZipEntry(zipFile, latestEntryName);
			if (!dependenciesFulfilled) {
				return;
			}
		}
		
		if (prepStat.cimDataOfTarget != null) {
			// Date gaps are checked only when the target holds data to compare against.
			if (deltaIntervalGapDetected(true)) {
				if (!prepStat.setCheckState(12)) {
					return;
				}
			}
		}
		prepStat.setCheckState(0);
	}

	/**
	 * Fills the parallel lists deltaNameImportList and cimDataImportList, and adds to
	 * instanceCount, for the inner .zip entries to import, in ZIP order. With target data, a
	 * package is taken only when it directly follows the last one taken, starting from the
	 * target's version in the catalog, and taking one clears the required list; a mismatch adds
	 * its catalog successor to the required list. Without target data every package is taken.
	 * Nothing changes when the target's version is missing from the catalog.
	 */
	private void fillAggregateImportLists(ZipFile zipFile, CIMNamespace catalogNsp) throws CIMException {
		CIMObjectWithReference cimDataPredecessor = null;
		CIMObjectWithReference catCimData = null;

		//find the current import state in the catalog ...
		if(prepStat.cimDataOfTarget == null){
			cimDataPredecessor = null;
		}else{
			catCimData = findCimDataInCatalog(catalogNsp, prepStat.cimDataOfTarget.getReference());
			if (catCimData == null) {
				return;
			}
		}

		try {
			cimDataPredecessor = catCimData;
			// Get all other entries of the importFile, and filter them dependent of version
			List<ZipEntry> zipEntries = extractZipEntries(zipFile, null, ".zip");

			Iterator<ZipEntry> iter = zipEntries.iterator();
			while (iter.hasNext()) {
				ZipEntry zipEntry = iter.next();
				CIMObjectWithReference subCimData = null;
				Properties subManifest = null;

				// Extract the manifest and cimData of the inner zip file in a streamed mode
				InputStream is = null;
				try {
					is = zipFile.getInputStream(zipEntry);

					ZipInputStream subZipIs = new ZipInputStream(is);
					UncloseableInputStream uis = new UncloseableInputStream(subZipIs);

					ZipEntry subEntry = null;
					while (true) {
						subEntry = subZipIs.getNextEntry();
						if (subEntry == null) {
							break;
						}

						if (subEntry.getName().equalsIgnoreCase("manifest")) {
							subManifest = new Properties();
							subManifest.load(uis);
						}

						if (subEntry.getName().equalsIgnoreCase("cimdata")) {
							ICIMParser parser = getCimXmlParser();
							subCimData = castToCIMObjectWithReference(parser.parse(uis));
						}
					}
				} finally {
					close(is);
				}

				if (catCimData != null) {
					// if an match version is found it's enough
					ImportApplicabilityCheckResult checkResult = checkImportApplicableToPredecessor(catalogNsp, cimDataPredecessor.getReference(), subCimData.getReference());
					if (checkResult.status == 0) {
						cimDataPredecessor = subCimData;
						prepStat.deltaNameImportList.add(zipEntry.getName());
						prepStat.cimDataImportList.add(subCimData);
						prepStat.cimDataRequiredList.clear();
						// Each taken package adds its manifest instanceCount, or 0 when absent, so
						// load can precalculate the total; for example packages with 100 and 250
						// instances add 350.
						prepStat.instanceCount = prepStat.instanceCount + Integer.parseInt(subManifest.getProperty("instanceCount", "0"));
					} else {
						// package does not fit - check successors
						if (checkResult.cimDataSuccessor != null) {
							// A successor is recorded only once even when several packages fail
							// against the same predecessor.
							if (prepStat.cimDataRequiredList.contains(checkResult.cimDataSuccessor) == false) {
								prepStat.cimDataRequiredList.add(checkResult.cimDataSuccessor);
							}
						}
					}
				} else {
					// each package must fit
					prepStat.deltaNameImportList.add(zipEntry.getName());
					prepStat.cimDataImportList.add(subCimData);
					prepStat.instanceCount = prepStat.instanceCount + Integer.parseInt(subManifest.getProperty("instanceCount", "0"));
				}
			}
		} catch (IOException ex) {
			throw new CIMException(ex);
		}
	}

	/**
	 * Returns null when the bundle has no entry named exactly manifest, which prepareZipFile
	 * handles as a legacy or MOF bundle.
	 */
	private Properties extractManifest(ZipFile zipFile) throws CIMException {
		Properties manifest = null;

		ZipEntry entry = zipFile.getEntry("manifest");
		if (entry != null) {
			InputStream is = null;
			try {
				is = zipFile.getInputStream(entry);
				manifest = extractManifest(is);
			} catch (IOException ex) {
				throw logError(new CIMException("Reading the manifest of import file {0} failed: {1}", new Object[]{
					filePath,
					ex.getMessage()
				}, ex));
			} finally {
				close(is);
			}
		}

		return manifest;
	}

	private Properties extractManifest(InputStream is) throws CIMException {
		Properties manifest = null;

		try {
			manifest = new Properties();
			manifest.load(is);
		} catch(IOException ex) {
			throw new CIMException(ex);
		}
		return manifest;
	}

	/**
	 * Used only for bundles without a manifest: any entry ending in .xml, ignoring case, marks a
	 * legacy bundle.
	 */
	private boolean containsXmlZipEntry(ZipFile zipFile) {
		Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
		while (zipEntries.hasMoreElements()) {
			ZipEntry zipEntry = (ZipEntry)zipEntries.nextElement();

			if (hasSuffix(zipEntry.getName(), ".xml")) {
				return true;
			}
		}
		return false;
	}

	private boolean containsMofZipEntry(ZipFile zipFile) {
		Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
		while (zipEntries.hasMoreElements()) {
			ZipEntry zipEntry = (ZipEntry) zipEntries.nextElement();

			if (hasSuffix(zipEntry.getName(), ".mof")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the statistics entry as a UTF-8 decimal number. The buffer is sized from available()
	 * and filled by a single read; an empty entry gives null, and read failures are logged at
	 * debug level and also give null.
	 */
	private Integer extractStatistics(ZipFile zipFile) {
		Integer statistics = null;

		ZipEntry entry = zipFile.getEntry("statistics");
		if (entry != null) {
			InputStream is = null;
			try {
				is = zipFile.getInputStream(entry);
				byte[] bytes = new byte[is.available()];
				is.read(bytes);
				if (bytes.length > 0) {
					statistics = new Integer(new String(bytes, "UTF-8"));
				}
			} catch (IOException ex) {
				logger.debug("Reading the statistics entry of file {0} failed: {1}", new Object[]{
					zipFile.getName(),
					ex.getMessage()
				}, ex);
			} finally {
				close(is);
			}
		}

		return statistics;
	}

	/**
	 * Copies manifest properties into prepStat. The type string must be one of the known values,
	 * and Changelog also needs a domain context with change-log import enabled; a missing type or
	 * file format throws. SAPModelVersion takes precedence over ModelVersion with
	 * ModelVersionClass. Counts default to 0, and a missing filterID is derived from the export
	 * line.
	 */
	private void analyzeManifest(Properties manifest) throws CIMException {

		// Retrieve import type
		String typeString = manifest.getProperty("type");
		if (typeString == null) {
			throw logError(new CIMException("The manifest of the import file seems to be corrupted: Missing export type property.", null));
		} else if (typeString.equals("Full")) {
			prepStat.importType = 1;
		} else if (typeString.equals("Delta")) {
			prepStat.importType = 2;
		} else if (typeString.equals("Backup")) {
			prepStat.importType = 3;
		} else if (typeString.equals("Model")) {
			prepStat.importType = 4;
		} else if (typeString.equals("Aggregate")) {
			prepStat.importType = 5;
		} else if (typeString.equals("FullAggregate")) {
			prepStat.importType = 9;
		} else if (typeString.equals("Special")) {
			prepStat.importType = 6;
		} else if (typeString.equals("Changelog")) {
			// Change-log imports write through the domain context's persistence in
			// loadChangeLogImport, so a handler without one rejects them here.
			if (domainContext == null) {
				throw logError(new CIMException("Change log imports are not supported by remote import handlers.", null));
			} else if (!domainContext.getSettings().getValueBoolean(SettingsConstants.IMPORT_CHANGELOG_ALLOWED)) {
				throw logError(new CIMException("Support for change log imports is disabled.", null));
			}
			prepStat.importType = 7;
		} else {
			throw logError(new CIMException("Unknown export type {0} in manifest.", new Object[]{
				typeString
			}));
		}

		// Retrieve and check file format
		prepStat.fileFormat = manifest.getProperty("fileFormat");
		if (prepStat.fileFormat == null) {
			throw logError(new CIMException("The manifest of the import file seems to be corrupted: Missing file format property.", null));
		}

		// Retrieve the model version
		String versionString = manifest.getProperty("SAPModelVersion");
		String versionClass = null;
		// Only when SAPModelVersion is absent are the generic version and its class read, so with
		// SAPModelVersion the class stays null.
		if (versionString == null) {
			versionString = manifest.getProperty("ModelVersion");
			versionClass = manifest.getProperty("ModelVersionClass");
		}
		if (versionString != null) {
			prepStat.modelOfImport = new ImportModelInfo(versionClass == null ? null : new ElementName(versionClass), new Version(versionString, Version.ZERO));
		}
		
		// Get model of target if it has a model version class
		if (versionClass != null) {
			ElementName versionClassName = new ElementName(versionClass);
			boolean reevaluate = true;
			for (ModelType type : ModelType.values()) {
				if (type.getVersioningClassName().equals(versionClassName)) {
					reevaluate = false;
					break;
				}
			}
			if (reevaluate) {
				Version version = getModelVersion(client, versionClassName);
				if (version != null) {
					prepStat.modelOfTarget = new ImportModelInfo(versionClassName, version);
				}
			}
		}
		
		// A model bundle without version information gets the PC_UNKNOWN class and version zero,
		// so prepareModelImport always has an import model to compare.
		if ( (prepStat.importType == 4) && (prepStat.modelOfImport == null) ) {
			// Skip check for Legacy Model File
			prepStat.modelOfImport = new ImportModelInfo(ImportConstants.PC_UNKNOWN, Version.ZERO);
		}

		// Retrieving ExportLine, FilterID, CIM DataCount and Instance Count
		prepStat.exportLine = manifest.getProperty("exportLine");
		prepStat.filterID = manifest.getProperty("filterID");
		prepStat.subType = manifest.getProperty("subType");
		prepStat.exportNamespace = manifest.getProperty("exportNamespace");

		// Missing counts default to 0; a non-numeric value makes parseInt throw
		// NumberFormatException.
		prepStat.instanceCount   = Integer.parseInt(manifest.getProperty("instanceCount", "0"));
		prepStat.catalogInstanceCount = Integer.parseInt(manifest.getProperty("catalogInstanceCount", "0"));
		prepStat.classCount          = Integer.parseInt(manifest.getProperty("classCount", "0"));
		prepStat.qualifierCount      = Integer.parseInt(manifest.getProperty("qualifierCount", "0"));

		prepStat.aggregateFirstVersion = manifest.getProperty("firstVersion");
		// lastVersion is compared with the target's version in prepareAggregateImport and printed
		// after an aggregate load.
		prepStat.aggregateLastVersion = manifest.getProperty("lastVersion");

		/* Determine FilterID from ExportLine if it could not be evaluated from the manifest */
		if (prepStat.filterID == null && prepStat.exportLine != null) {
			try {
				// The filter ID is read from the target's export line instance of that name.
				prepStat.filterID = ExportUtil.getExportLineFilterID(client, ExportUtil.buildExportLineInstanceName(prepStat.exportLine));
			} catch (CIMException ex) {
				// When that lookup fails with error code 5 or 6, the lines ALL, CR, LD, NR, SAP_CR
				// and SAP_CR_INTERNAL use their own name as filter ID and other lines keep a null
				// filter ID; other error codes propagate.
				if ((ex.getErrorCode() == 6) || (ex.getErrorCode() == 5)) {
					if (prepStat.exportLine.equals("ALL") ||
							prepStat.exportLine.equals("CR") ||
							prepStat.exportLine.equals("LD") ||
							prepStat.exportLine.equals("NR") ||
							prepStat.exportLine.equals("SAP_CR") ||
							prepStat.exportLine.equals("SAP_CR_INTERNAL")) {
						prepStat.filterID = prepStat.exportLine; // Mapping of CR exports to the reduced filterIDs it acts
																	// as
					}
				} else {
					throw ex;
				}
			}
		}
		
		String value = manifest.getProperty("includedCR");
		if (value != null) {
			try {
				// An unparsable includedCR reference is logged and ignored, leaving includedCR
				// null, so isCRContentMismatch returns null.
				prepStat.includedCR = new CIMReference(value);
			} catch (CIMException ex) {
				logger.warning("Information about included CR content in the manifest of the import file is invalid. This information will be ignored.", null, ex);
			}
		}
	}

	/**
	 * Only the major version is compared, so a newer minor format is accepted. Example: against an
	 * implementation major version 2, format 2.7 passes and 3.0 fails.
	 */
	private boolean isValidFileFormat(Properties manifest) {
		String fileFormat = manifest.getProperty("fileFormat");
		Version version = new Version(fileFormat, null);
		if (version.major > ImportConstants.IMPL_VERSION.major) {
			logger.debug("The import file format version {0} is incompatible with the implementation version {1}.", new Object[]{
					version.toString(),
					ImportConstants.IMPL_VERSION.toString()
				});
			return false;
		}

		return true;
	}

	private void prepareXmlFile() throws CIMException {
		// A plain XML file is always a legacy import, with file type 1.
		prepStat.fileType = 1;
		prepareLegacyImportImpl();
	}

	private void prepareMofImport() {
		// MOF bundles get import type 8 and unignorable state 3; loadImpl has no branch for type 8
		// and throws.
		prepStat.importType = 8;
		prepStat.setCheckStateUnignorable(3);
	}

	/**
	 * True when the client's current target namespace holds at least one current import state.
	 */
	private boolean existsVersionedImport(WBEMClient client) throws CIMException {
		return !ImportUtil.getCurrentImportStates(client, true, true, false).isEmpty();
	}

	/**
	 * Finds an existing import whose export line is the counterpart of the given one, first match
	 * wins. If the given line ends with INTERNAL, an existing line that is a prefix of it matches,
	 * such as SAP_CR for SAP_CR_INTERNAL. In every case an existing line that starts with the
	 * given one and ends with INTERNAL matches, such as SAP_CR_INTERNAL for SAP_CR. Returns null
	 * when none matches.
	 */
	private String findSimilarInternalOrExternalExportLine(String exportLine) throws CIMException {
		String result = null;

		// Check if export is internal or external
		boolean isExternal = exportLine.endsWith("INTERNAL");
		CIMElementList<CIMObjectWithReference> cimDataList = ImportUtil.getCurrentImportStates(client, true, false, false);
		Iterator<CIMObjectWithReference> iterCD = cimDataList.iterator();
		while (iterCD.hasNext()) {
			CIMObjectWithReference cimData = iterCD.next();
			String el2Check = cimData.getObject().getValue(SLDElementNames.P_ExportLine);
			if ( (isExternal &&
				 (exportLine.startsWith(el2Check))) ||
				 (el2Check.startsWith(exportLine) && (el2Check.endsWith("INTERNAL")) )
			) {
				result = el2Check;
				break;
			}
		}
		return result;
	}

	/**
	 * Looks up current import data in the given namespace, first with the SoftwareElementID and
	 * then, as a loose match, with a null SoftwareElementID and the export line stored in
	 * prepStat. Returns null when neither finds anything; the client's namespace is restored in
	 * any case.
	 */
	private CIMObjectWithReference findCurrentImportData(String exportLine, String softwareElementID, CIMNamespace namespace, boolean includeImplicitImports) throws CIMException {
		CIMNamespace saveNamespace = client.getTargetNamespace();
		try {
			client.setTargetNamespace(namespace);

			// Try accurate match
			CIMObjectWithReference cimDataOfTarget = ImportUtil.getCurrentImportState(client, exportLine, softwareElementID, includeImplicitImports);

			if (cimDataOfTarget == null) {
				logger.debug("No SAP_CIMData instance with SoftwareElementID {0} in namespace {1}", new Object[]{softwareElementID, namespace} );

				// Try loose match (full export)
				cimDataOfTarget = ImportUtil.getCurrentImportState(client, prepStat.exportLine, null, includeImplicitImports);
			}

			if (cimDataOfTarget == null) {
				logger.debug("No SAP_CIMData instance with ExportLine {0} in namespace {1}", new Object[]{exportLine, namespace});
			}
			return cimDataOfTarget;

		} finally {
			client.setTargetNamespace(saveNamespace);
		}
	}

	/**
	 * Software element state 1 in the reference marks the data as coming from an implicit import.
	 */
	private boolean isImplicitImport(CIMReference cimDataRef) {
		String value = cimDataRef.getValue(SLDElementNames.P_SoftwareElementState);
		return "1".equals(value);
	}

	/**
	 * Fetches the catalog counterpart of target data: the reference is copied with software
	 * element state 0 before the lookup in the catalog namespace. Error code 6 returns null, other
	 * errors propagate.
	 */
	private CIMObjectWithReference findCimDataInCatalog(CIMNamespace catalogNsp, CIMReference cimDataRef) throws CIMException {
		CIMNamespace saveNamespace = client.getTargetNamespace();
		CIMObjectWithReference result = null;
		/* Get current catalog SAPClass */
		cimDataRef = changeSoftwareElementState(cimDataRef, "0");
		try {
			client.setTargetNamespace(catalogNsp);
			CIMInstance inst = client.getInstance(cimDataRef, false, true, true, null);
			result = new CIMObjectWithReference(cimDataRef, inst);

		} catch (CIMException ex) {
			if (ex.getErrorCode() != 6) {
				throw ex;
			}
			return result;
		} finally {
			client.setTargetNamespace(saveNamespace);
		}
		return result;
	}

	/**
	 * Returns the data entries linked as Dependent to the given one, which is the Antecedent,
	 * through SAP_CIMDataPrerequisite; a reference absent from the namespace gives an empty list
	 * instead of an error.
	 */
	private CIMElementList<CIMObjectWithReference> findCimDataSuccessors(CIMNamespace target, CIMReference cimDataRef) throws CIMException {
		CIMNamespace saveNamespace = client.getTargetNamespace();
		try {
			client.setTargetNamespace(target);
			if (!client.exists(cimDataRef)) {
				return new CIMElementList<CIMObjectWithReference>();
			}
			return client.associators(cimDataRef, SLDElementNames.C_SAP_CIMDataPrerequisite, SLDElementNames.C_SAP_CIMData, SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent, true, false, null);
		} finally {
			client.setTargetNamespace(saveNamespace);
		}
	}

	/**
	 * Works on a clone, so the passed reference keeps its key; the handler uses it to move between
	 * the catalog variant with state 0, the preliminary variant with 3 and the history variant
	 * with 2 of the same data.
	 */
	private CIMReference changeSoftwareElementState(CIMReference cimDataRef, String softwareElementState) {
		CIMReference ref2Return = (CIMReference)cimDataRef.clone();
		CIMReference.CIMKey key = new CIMReference.CIMKey(SLDElementNames.P_SoftwareElementState, CIMKeyType.NUMERIC, softwareElementState);
		ref2Return.setKey(key);
		return ref2Return;
	}
	
	/**
	 * Strips the creation, modification, provider sync and last-changed qualifiers from a clone,
	 * so the history instance does not carry those values over from the source instance.
	 */
	private CIMInstance removeChangeQualifiers(CIMInstance cimInst) {
		CIMInstance inst2Return = (CIMInstance)cimInst.clone();
		//do not use qualifier on objects:
		inst2Return.removeQualifier(SLDElementNames.Q_SAP_CreationTime);
		inst2Return.removeQualifier(SLDElementNames.Q_SAP_LastModificationTime);
		inst2Return.removeQualifier(SLDElementNames.Q_SAP_ProviderSyncTime);
		inst2Return.removeQualifier(SLDElementNames.Q_SAP_LastChangedBy);
		return inst2Return;
	}
	
	/**
	 * True when the target has a current export of the same export line with the same
	 * SoftwareElementID as the import's cimdata; all export states are scanned without stopping
	 * early.
	 */
	private boolean isImportInExportNamespace() throws CIMException{
		boolean result = false;
		CIMElementList<CIMObjectWithReference> cimDataOfExportList = ImportUtil.getCurrentExportStates(client, true, true);
		// Evaluate if export line already exists in export with the same SoftwareElementID
		Iterator<CIMObjectWithReference> cimDataOfExportIter = cimDataOfExportList.iterator();
		while (cimDataOfExportIter.hasNext()) {
			CIMObjectWithReference cimDataOfExport = cimDataOfExportIter.next();
			CIMInstance cimDataOfExportInst = (CIMInstance) cimDataOfExport.getObject();
			if(cimDataOfExportInst.getValue(SLDElementNames.P_ExportLine).equals(prepStat.exportLine)){
				CIMInstance cimDataOfImportInst = (CIMInstance) prepStat.cimDataOfImport.getObject();
				if(cimDataOfExportInst.getValue(SLDElementNames.P_SoftwareElementID).equals(cimDataOfImportInst.getValue(SLDElementNames.P_SoftwareElementID))) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Collects references to current imports in importNsp whose export line the catalog links as
	 * incompatible to the import's line through SAP_CIMExportIncompatibility. A null export line
	 * or a line missing from the catalog gives an empty list. Null namespaces are rejected first
	 * because the method switches to both.
	 */
	private List<CIMReference> findImportsOfIncompatibleExportLines(String exportLineOfImport, CIMNamespace importNsp, CIMNamespace catalogNsp) throws CIMException {
		if (importNsp == null) {
			throw new NullPointerException("Argument 'importNsp' must not be null.");
		}
		if (catalogNsp == null) {
			throw new NullPointerException("Argument 'catalogNsp' must not be null.");
		}
		CIMNamespace saveNamespace = client.getTargetNamespace();
		List<CIMReference> result = new ArrayList<CIMReference>();
		if (exportLineOfImport == null) return result;
		try {	
			/* Find all SAP_CIMExportLines that are incompatible with the import export line */
			CIMObjectWithReference elImport = findExportLine(catalogNsp, exportLineOfImport);
			if (elImport == null) {
				return result;
			}
			client.setTargetNamespace(catalogNsp);
			CIMElementList<CIMReference> exportLineRefs = client.associatorNames(elImport.getReference(), SLDElementNames.C_SAP_CIMExportIncompatibility, null, null, null);
			List<String> nameList = new ArrayList<String>();
			for (Iterator<CIMReference> iter = exportLineRefs.iterator(); iter.hasNext(); ) {
				CIMReference element = iter.next();
				nameList.add(element.getValue(SLDElementNames.P_Name));
			}

			/* Find versioned imports in the target namespace with these incompatible export lines */
			client.setTargetNamespace(importNsp);
			CIMElementList<CIMObjectWithReference> cimDataList = ImportUtil.getCurrentImportStates(client, true, true, false);
			Iterator<CIMObjectWithReference> iterCD = cimDataList.iterator();
			while (iterCD.hasNext()) {
				CIMObjectWithReference cimData = iterCD.next();
				String name2Check = cimData.getObject().getValue(SLDElementNames.P_ExportLine);
				if (nameList.contains(name2Check)) {
					result.add(cimData.getReference());
				}
			}
		} finally {
			client.setTargetNamespace(saveNamespace);
		}
		return result;
	}

	/**
	 * Reads the ModelVersion that the data requires and checks it against the target model.
	 */
	private boolean hasCompatibleModelVersion(CIMObjectWithReference cimData) {
		if (cimData == null) {
			throw new NullPointerException("Argument 'cimData' must not be null.");
		}
		String version = cimData.getObject().getValue(SLDElementNames.P_ModelVersion);
		Version requiredVersion = new Version(version, Version.ZERO);

		return hasCompatibleModelVersion(requiredVersion);
	}
	
	/**
	 * The target must have the same major version and be at least as high as required. Example:
	 * target 7.3 accepts 7.1 and 7.3, but not 7.5 (higher) or 6.0 (other major). A missing target
	 * model is never compatible.
	 */
	private boolean hasCompatibleModelVersion(Version requiredVersion) {
		return ((prepStat.modelOfTarget != null) && 
				 (prepStat.modelOfTarget.getVersion().major == requiredVersion.major) &&
				 (prepStat.modelOfTarget.getVersion().isHigherOrEqualTo(requiredVersion)));
	}
	
	/**
	 * A missing import or target model counts as compatible; otherwise both must use the same
	 * versioning class and the target must meet the import version under
	 * hasCompatibleModelVersion.
	 */
	private boolean importAndTargetModelsAreCompatible() {
		if ( (prepStat.modelOfImport == null) || (prepStat.modelOfTarget == null)) {
			return true;
		}
		ElementName importClass = prepStat.modelOfImport.getVersionClassName();
		ElementName targetClass = prepStat.modelOfTarget.getVersionClassName();
		
		if (!importClass.equals(targetClass)) {
			return false;
		}
		
		return hasCompatibleModelVersion(prepStat.modelOfImport.getVersion());
	}

	private boolean equalSoftwareElementID(CIMObjectWithReference cimData1, CIMObjectWithReference cimData2){
		if (cimData1 == null || cimData2 == null) {
			throw new NullPointerException("Arguments 'cimData1' and 'cimData2' must not be null.");
		}
		String id1 = cimData1.getObject().getValue(SLDElementNames.P_SoftwareElementID);
		String id2 = cimData2.getObject().getValue(SLDElementNames.P_SoftwareElementID);
		return MiscUtil.equalsIgnoreCase(id1, id2);
	}

	private boolean equalVersion(CIMObjectWithReference cimData1, CIMObjectWithReference cimData2){
		if (cimData1 == null || cimData2 == null) {
			throw new NullPointerException("Arguments 'cimData1' and 'cimData2' must not be null.");
		}
		String v1 = cimData1.getObject().getValue(SLDElementNames.P_Version);
		String v2 = cimData2.getObject().getValue(SLDElementNames.P_Version);
		Version version1 = new Version(v1, new Version(1, 0));
		Version version2 = new Version(v2, new Version(2, 0));
		return version1.equals(version2);
	}

	/**
	 * Builds a new temporary namespace holding the catalog classes copied from the import
	 * namespace and then the bundle's catalog entries. The model comes first because the catalog
	 * instances need their classes in the namespace. Each call creates another namespace, all
	 * recorded for deleteTempNamespaces.
	 */
	private CIMNamespace loadCatalogIntoTempNamespace(ZipFile zipFile) throws CIMException, StopExecutionException {
		CIMNamespace catalogNsp = createTempNamespace();

		// copy the model from importNamespace
		copyCatalogModel(importNamespace, catalogNsp);

		// Copy the catalog of importFile to the namespace
		loadCatalog(new ZipFileSource(zipFile), catalogNsp);

		return catalogNsp;
	}

	/**
	 * Loads the catalog entries of one nested bundle into an existing catalog namespace; unlike
	 * loadCatalog, the loader runs with data checks enabled.
	 */
	private void loadInnerCatalog(ZipFile zipFile, String entryName, CIMNamespace catalogNsp) throws CIMException, StopExecutionException {
		InputStream is = null;
		try {
			ZipEntry zipEntry = zipFile.getEntry(entryName);
			is = zipFile.getInputStream(zipEntry);
			ZipInputStream subZipIs = new ZipInputStream(is);
			loadCatalogImpl(new ZipStreamSource(subZipIs), catalogNsp, true);
		} catch(IOException ex) {
			throw new CIMException(ex);
		}finally {
			close(is);
		}
	}

	/**
	 * Same lookup as ImportUtil.getExportLine but in the given namespace, with the client's
	 * namespace restored afterwards.
	 */
	private CIMObjectWithReference findExportLine(CIMNamespace target, String name) throws CIMException {
		CIMNamespace saveNamespace = client.getTargetNamespace();
		try {
			client.setTargetNamespace(target);
			return ImportUtil.getExportLine(client, name);
		} finally {
			client.setTargetNamespace(saveNamespace);
		}
	}

	private CIMObjectWithReference findLatestCimData(CIMNamespace target) throws CIMException {
		CIMNamespace saveNamespace = client.getTargetNamespace();
		try {
			client.setTargetNamespace(target);
			return ImportUtil.findCimData(client, null, true);
		} finally {
			client.setTargetNamespace(saveNamespace);
		}
	}

	/**
	 * Returns names of the entries linked as Antecedent to the given data; error code 1 gives an
	 * empty list, other errors propagate.
	 */
	private CIMElementList<CIMReference> findCimDataPredecessorRefs(CIMNamespace target, CIMReference cimDataRef) throws CIMException {
		CIMNamespace saveNamespace = client.getTargetNamespace();
		try {
			client.setTargetNamespace(target);
			return client.associatorNames(cimDataRef, SLDElementNames.C_SAP_CIMDataPrerequisite, SLDElementNames.C_SAP_CIMData, SLDElementNames.ROLE_Dependent, SLDElementNames.ROLE_Antecedent);
		} catch (CIMException ex) {
			if (ex.getErrorCode() == 1) {
				return new CIMElementList<CIMReference>();
			}
			throw ex;
		} finally {
			client.setTargetNamespace(saveNamespace);
		}
	}

	/**
	 * Looks in the target for the preliminary variant of the data, built the same way
	 * createPreliminaryCimData builds it when a load starts. When found, the stored instance
	 * replaces the built one, so its DataCount reflects the earlier attempt; null input or error
	 * code 6 give null.
	 */
	private CIMObjectWithReference checkPreliminaryCimDataState(CIMObjectWithReference cimData) throws CIMException {
		if (cimData == null) {
			return null;
		}
		CIMObjectWithReference prelimCimDataObj = buildPreliminaryCimDataObject(cimData);
		CIMReference prelimRef = prelimCimDataObj.getReference();
		CIMInstance currCimDataInst = null;
		try{
			currCimDataInst = client.getInstance(prelimRef, false, true, true, null);
			prelimCimDataObj.setObject(currCimDataInst);
			logger.debug("Found import descriptor of aborted import for \"{0}, {1}\", object count = {2}.", new Object[]{
					currCimDataInst.getValue(SLDElementNames.P_Name),
					currCimDataInst.getValue(SLDElementNames.P_Version),
					currCimDataInst.getValue(SLDElementNames.P_DataCount)
			});
			return prelimCimDataObj;
		}catch (CIMException ce){
			if (ce.getErrorCode() != 6) {
				throw ce;
			}
		}
		return null;
	}

	/**
	 * Picks the first free name sld/import/temp followed by a counter from 0; example: with temp0
	 * and temp1 present the new namespace is sld/import/temp2.
	 */
	private CIMNamespace createTempNamespace() throws CIMException {
		CIMElementList<CIMNamespace> namespaces = client.enumerateNamespaces();
		int suffix = 0;
		CIMNamespace newNamespace = null;
		do {
			newNamespace = new CIMNamespace("sld/import/temp" + suffix);
			suffix++;
		} while (namespaces.contains(newNamespace));

		// With a local extended client the creation runs in its own committed transaction, and
		// finishTransaction runs even when creation fails.
		WBEMLocalExtendedClient taClient = WBEMLocalExtendedClient.toExtendedClient(client);
		if (taClient != null) {
			taClient.startTransaction(true);
			try {
				taClient.createNamespace(newNamespace);
				taClient.commitTransaction();
			} finally {
				taClient.finishTransaction();
			}
		} else {
			client.createNamespace(newNamespace);
		}
		// Registered only after creation succeeded.
		tempNamespaces.add(newNamespace);
		return newNamespace;
	}

	/**
	 * Removes the temporary namespaces created by this handler and warns about
	 * leftover temporary namespaces.
	 */
	private void deleteTempNamespaces() {
		// Each namespace leaves the list right after its deletion, so after a failure the
		// remaining ones stay listed for a later call. Any exception, including from the leftover
		// scan, is logged as a warning rather than thrown, so the finally blocks in prepareImpl
		// and load that call this cannot replace an earlier exception.
		try {
			for (Iterator<CIMNamespace> iter = tempNamespaces.iterator(); iter.hasNext(); ) {
				CIMNamespace nsp = iter.next();
				WBEMLocalExtendedClient taClient = WBEMLocalExtendedClient.toExtendedClient(client);
				if (taClient != null) {
					taClient.startTransaction(true);
					try {
						taClient.deleteNamespace(nsp, true);
						taClient.commitTransaction();
					} finally {
						taClient.finishTransaction();
					}
				} else {
					client.deleteNamespace(nsp, true);
				}
				iter.remove();
			}

			// Look for leftovers from aborted imports. Is intended only as a help
			// for support, the fact that there are such namespaces will not affect
			// normal import behavior.
			CIMElementList<CIMNamespace> nspList = new CIMElementList<CIMNamespace>();
			try {
				nspList = client.enumerateNamespaces();
			} catch (CIMException ex) {
				// Error code 5 on listing leaves the list empty, which skips the leftover scan.
				if (ex.getErrorCode() != 5) {
					throw ex;
				}
			}
			for (Iterator<CIMNamespace> iter = nspList.iterator(); iter.hasNext(); ) {
				CIMNamespace nsp = iter.next();
				// Any namespace with the temporary prefix still present after the deletions is
				// reported, including ones not created by this handler.
				if (nsp.toString().startsWith("sld/import/temp")) {
					logger.warning("Detected namespace \"{0}\". Most likely this is a temporary namespace of a previous import that terminated irregularly and does not contain data of any use for you. You may want to remove it manually in the SLD namespace administration.", new Object[] {
						nsp
					});
				}
			}
		} catch (Exception ex) {
			logger.warning("Unexpected exception while deleting or listing temporary namespaces: {0}", new Object[] {
				ex.getMessage()
			}, ex);
		}
	}

	/**
	 * Copies the portion of the catalog model (that is, the model relevant for
	 * importing or checking import bundles) from one namespace to another in
	 * dependency order.
	 * 
	 * @param source
	 *            source namespace
	 * @param target
	 *            target namespace
	 * @throws StopExecutionException if a stop is requested by client
	 * @throws CIMException
	 *             on CIM operation failures
	 */
	private void copyCatalogModel(CIMNamespace source, CIMNamespace target) throws CIMException, StopExecutionException {
		CIMNamespace saveNamespace = client.getTargetNamespace();

		ElementName[] classnames = new ElementName[] {
				SLDElementNames.C_SAP_CIMSchema,
				SLDElementNames.C_SAP_CIMExportLine,
				SLDElementNames.C_SAP_CIMData,
				SLDElementNames.C_SAP_CIMExportIncompatibility,
				SLDElementNames.C_SAP_MemberOfExportLine,
				SLDElementNames.C_SAP_CIMDataPrerequisite,
		};

		logger.debug("method copyCatalogModel: source {0}, target {1}", new Object[] {
			source, target
		});
		try {
			// Copy qualifiers
			client.setTargetNamespace(source);
			CIMElementList<CIMQualifierDeclaration> cimQualifiers = client.enumerateQualifierDeclarations();

			// Copy classes
			Map<ElementName, CIMClass> classMap = new HashMap<ElementName, CIMClass>();
			// Each listed class is fetched with its chain of superclasses, stopping at a class
			// already collected, so shared superclasses are fetched only once.
			for (int i = 0; i < classnames.length; ++i) {
				ElementName classname = classnames[i];
				while ( (classname != null) && !classMap.containsKey(classname) ) {
					CIMClass cimClass = WBEMClientUtil.getClassComplete(client, classname);
					classMap.put(classname, cimClass);
					classname = cimClass.getSuperclassName();
				}
			}
			List<CIMClass> cimClasses = new ArrayList<CIMClass>(classMap.values());
			// The collected classes come from a map in no fixed order, so they are sorted by their
			// dependencies before loading.
			WBEMListUtil.sortClassesByDependencies(cimClasses, null);

			//set all elements in an elementlist, to load them with the loader
			CIMElementList<CIMElement> elementList = new CIMElementList<CIMElement>();
			elementList.addAll(cimQualifiers);
			elementList.addAll(cimClasses);

			client.setTargetNamespace(target);
			ObjectLoader loader = createAndConfigureLoader(client, ImportConfig.configLoadAll_KeepRef_DontModify(), null, true, false);	//fast mode = true, dont replace UUID with Id
			loader.loadObjects(elementList, null, true);      //and load
		} finally {
			client.setTargetNamespace(saveNamespace);
		}
	}

	private void loadCatalog(ZipSource zipSource, CIMNamespace target) throws CIMException, StopExecutionException {
		loadCatalogImpl(zipSource, target, false);
	}


	/**
	 * Loads every entry whose name starts with catalog and ends with .ctlg, both ignoring case,
	 * into the target namespace, then logs the error list. Loader errors go into the handler's
	 * errors field, which prepare and load set to the caller's list.
	 */
	private void loadCatalogImpl(ZipSource zipSource, CIMNamespace target, boolean dataChecksRequired) throws CIMException, StopExecutionException {
		CIMNamespace saveNamespace = client.getTargetNamespace();
		try {
			client.setTargetNamespace(target);
			ICIMParser parser = getCimXmlParser();
			ObjectLoader loader = createAndConfigureLoader(client, null, null, true, dataChecksRequired); //use default config here; use all props & keep UUID
			ZipEntry entry;
			while ((entry = zipSource.getNextEntry()) != null) {
				String name = entry.getName();
				if (hasPrefix(name, "catalog") && hasSuffix(name, ".ctlg")) {
					logger.debug("Processing zip entry {0}", new Object[] {
						name
					});
					InputStream in = zipSource.getInputStream();
					try {
						CIMDeclaration cimDecl = castToCIMDeclaration(parser.parse(in), false);
						loader.loadObjects(cimDecl, errors); //load content to target
					} finally {
						in.close();
					}
				}
			}
			ImportUtil.logErrorList(client, errors, logger, Level.ERROR);
		} catch (IOException ex) {
			throw new CIMException(ex);
		} finally {
			client.setTargetNamespace(saveNamespace);
		}
	}

	/**
	 * Loads the import bundle.
	 * 
	 * @param loaderConfig to be used for import
	 * @param errors
	 *            holds the error occurred during load
	 * @param loadStats to get access to the load statistics
	 * @see ObjectLoader
	 * @see ImportErrorInfo
	 * 
	 * @throws CIMException to show import specific problems
	 * @throws StopExecutionException to show cancel by user
	 */
	public void load(ImportConfig loaderConfig, LoadStatistics loadStats, List<ImportErrorInfo> errors) throws CIMException, StopExecutionException {
		logger.debug("Import Handler: enter method load\n{0}", new Object[] {prepStat.getSummary()} );
		
		// Without a prior prepare, prepStat holds no import type or check results, so the call
		// fails.
		if (!prepDone) {
			throw logError(new CIMException("Import: load without previous prepare. First call the \"prepare\" method, then the \"load\" method!", null));
		}

		// The warning about importing despite check results is skipped in silent mode.
		if (!silentMode && logger.isLogging(Level.WARNING)) {
			String importAnywayLogMessage = prepStat.getImportAnywayLogMessage();
			if (importAnywayLogMessage != null) {
				logger.warning(importAnywayLogMessage, null);
			}
		}
		
		this.loaderConfig = loaderConfig;
		this.loadStats = loadStats;
		this.errors = errors;

		// Status 1 is set before loading; the load methods set 2 while loading and 3 when done.
		loadStats.setStatus(1);
		try {
			try {
				loadImpl();
			} finally {
				// Runs even when loading fails, so a partly done fast import still moves the
				// change log start.
				updateChangeLogStartId();
			}
		} finally {
			deleteTempNamespaces();
		}

		logger.info(buildMessage("Finished import into namespace {0} ({1}):\n{2}", importNamespace, getFinishedImportDetailsForLog(), loadStats), null);
	}


	/**
	 * Builds the import description for the final log line: the type name plus, depending on type,
	 * export line and version from the cimdata name, model type and version, or the aggregate's
	 * export line followed by up to and the manifest's last version.
	 */
	private String getFinishedImportDetailsForLog() {
		StringBuilder sb = new StringBuilder();
		sb.append(ImportUtil.importType2Name(prepStat.importType));
		switch(prepStat.importType) {
		case 1:
		case 2:
			CIMReference cimDataRef = prepStat.cimDataOfImport.getReference();
			appendWithSpaceIfNotNull(sb, ExportUtil.getExportLineFromCIMDataName(cimDataRef));
			appendWithSpaceIfNotNull(sb, ExportUtil.getVersionFromCIMDataName(cimDataRef));
			break;
		case 4:
			if (prepStat.modelOfImport != null) {
				appendWithSpaceIfNotNull(sb, prepStat.modelOfImport.getType());
				appendWithSpaceIfNotNull(sb, prepStat.modelOfImport.getVersion());
			}
			break;
		case 5:
		case 9:
			appendWithSpaceIfNotNull(sb, prepStat.exportLine);
			sb.append(" up to ").append(prepStat.aggregateLastVersion);
			break;
		default:
			break;
		}
		return sb.toString();
	}


	private void appendWithSpaceIfNotNull(StringBuilder sb, Object o) {
		if (o != null) {
			sb.append(' ').append(o);
		}
	}


	/**
	 * Dispatches on the import type chosen in preparation. Backup and Special share one loader, as
	 * do Aggregate and FullAggregate; type 8 and any unknown type throw.
	 */
	private void loadImpl() throws CIMException, StopExecutionException {
		loadStats.setNamespace(client.getTargetNamespace());

		switch (prepStat.importType) {
		case 0:
			loadLegacyImport();
			break;
		case 1:
			loadFullImport();
			break;
		case 2:
			loadDeltaImport();
			break;
		case 3:
		case 6:
			loadBackupImport();
			break;
		case 4:
			loadModelImport();
			break;
		case 5:
		case 9:
			loadAggregateImport();
			break;
		case 7:
			loadChangeLogImport();
			break;
		default:
			throw logError(new CIMException("Illegal import type: {0}", new Object[]{new Integer(prepStat.importType)}));
		}
	}

	/**
	 * Loads a legacy import: a plain XML file as one declaration, or each .xml entry of a ZIP in
	 * turn. Fast mode is used only when the target has no classes at all. Single-object errors are
	 * logged but do not fail the import; an exception leaves finished false, so the finally block
	 * logs the collected errors as an aborted import.
	 */
	private void loadLegacyImport() throws CIMException, StopExecutionException {
		ICIMParser parser = getCimXmlParser();
		// Legacy import may be done fast if the namespace is empty
		boolean fastMode = client.enumerateClassNames(null, false).isEmpty();
		ObjectLoader loader = createAndConfigureLoaderForMainImport(client, loaderConfig, loadStats, fastMode, false);

		if (prepStat.fileType == 1) {
			// A plain XML file may hold a single object instead of a declaration; passing true
			// wraps it into one.
			CIMDeclaration cimDecl = castToCIMDeclaration(parse(filePath, parser), true);
			loadStats.setStatus(2);
			boolean finished = false;
			try {
				loader.loadObjects(cimDecl, errors);
				if (errors != null && errors.size() > 0) {
					ImportUtil.logErrorList(client, errors, logger, Level.ERROR);
					logger.error(buildMessage("XML import finished with single errors. Check that all errors can be ignored."), null);
				}
				loadStats.setStatus(3);
				finished = true;
			} finally {
				if (!finished) {
					ImportUtil.logErrorList(client, errors, logger, Level.ERROR);
					logger.error(buildMessage("XML import aborted, check all errors and retry if required objects have not been imported."), null);
				}
			}
		} else if (prepStat.fileType == 0) {
			ZipFile zipFile = null;
			boolean finished = false;
			try {
				zipFile = new ZipFile(filePath);

				List<ZipEntry> xmlEntries = extractZipEntries(zipFile, null, ".xml");
				Iterator<ZipEntry> iter = xmlEntries.iterator();
				while (iter.hasNext()) {
					ZipEntry zipEntry = iter.next();
					logger.debug("Processing zip entry {0}", new Object[] {
						zipEntry.getName()
					});
					CIMDeclaration cimDecl = castToCIMDeclaration(parse(zipFile, zipEntry, parser), false);
					// The precalculated total comes from the statistics entry read during
					// preparation and is set again before each entry.
					loadStats.setAllPrecalculated(prepStat.statistics);
					loadStats.setStatus(2);
					loader.loadObjects(cimDecl, errors);
					loadStats.setStatus(3);
				}
				if (errors != null && errors.size() > 0) {
					ImportUtil.logErrorList(client, errors, logger, Level.ERROR);
					logger.error(buildMessage("ZIP import finished with single errors. Check that all errors can be ignored."), null);
				}
				finished = true;
			} catch (IOException ex) {
				throw logError(new CIMException("The file {0} could not be opened for reading: {1}", new Object[]{
					filePath,
					ex.getMessage()
				}, ex));
			} finally {
				if (!finished) {
					ImportUtil.logErrorList(client, errors, logger, Level.ERROR);
					logger.error(buildMessage("ZIP import aborted, check all errors and retry if required objects have not been imported."), null);
				}
				close(zipFile);
			}
		} else {
			throw logError(new CIMException("Illegal file type for legacy import: {0}", new Object[]{new Integer(prepStat.fileType)}));
		}
	}

	/**
	 * Loads a model bundle; the progress total is the manifest's qualifier count plus class count,
	 * for example 40 qualifiers and 900 classes give 940.
	 */
	private void loadModelImport() throws CIMException, StopExecutionException {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(filePath);
			int total = prepStat.qualifierCount + prepStat.classCount;
			loadStats.setAllPrecalculated(total);
			loadStats.setStatus(2);			
			loadChunks(new ZipFileSource(zipFile), enableFastMode(), false, false);
			loadStats.setStatus(3);
		} catch (IOException ex) {
			throw logError(new CIMException("The file {0} could not be opened for reading: {1}", new Object[]{
				filePath,
				ex.getMessage()
			}, ex));
		} finally {
			close(zipFile);
		}
	}
	
	/**
	 * Backup and special bundles load as objects without progress storage; the progress total is
	 * the manifest's instance count.
	 */
	private void loadBackupImport() throws CIMException, StopExecutionException {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(filePath);
			loadStats.setAllPrecalculated(prepStat.instanceCount);
			loadStats.setStatus(2);			
			loadChunks(new ZipFileSource(zipFile), enableFastMode(), false, false);
			loadStats.setStatus(3);
		} catch (IOException ex) {
			throw logError(new CIMException("The file {0} could not be opened for reading: {1}", new Object[]{
				filePath,
				ex.getMessage()
			}, ex));
		} finally {
			close(zipFile);
		}
	}

	/**
	 * The preliminary descriptor is created before loading and deleted only after the load and
	 * history update succeed, so an interrupted load leaves it in the target for the next prepare
	 * to find.
	 */
	private void loadFullImport() throws CIMException, StopExecutionException {
		
		// Create CIMData instance with info about started import
		CIMReference prelimCimDataRef = createPreliminaryCimData(prepStat.cimDataOfImport);
		loadFullImportImpl();
		deletePreliminaryCimData(prelimCimDataRef);
	}


	private void loadFullImportImpl() throws CIMException, StopExecutionException {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(filePath);
			loadStats.setAllPrecalculated(prepStat.instanceCount);
			loadStats.setStatus(2);
			// Full data loads as objects with progress storage; the catalog is loaded afterwards
			// only to update the import history.
			loadChunks(new ZipFileSource(zipFile), enableFastMode(), false, true);
			loadStats.setStatus(3);
			CIMNamespace catalogNsp = loadCatalogIntoTempNamespace(zipFile);
			updateImportHistory(catalogNsp, prepStat.cimDataOfImport);
		} catch (IOException ex) {
			throw logError(new CIMException("The file {0} could not be opened for reading: {1}", new Object[]{
				filePath,
				ex.getMessage()
			}, ex));
		} finally {
			close(zipFile);
		}
	}
	
	/**
	 * Unlike the full import, the catalog namespace is built before loading, and the chunks are
	 * loaded as indications instead of objects.
	 */
	private void loadDeltaImport() throws CIMException, StopExecutionException {
		// Create CIMData instance with info about started import
		CIMReference prelimCimDataRef = createPreliminaryCimData(prepStat.cimDataOfImport);

		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(filePath);
			CIMNamespace catalogNsp = loadCatalogIntoTempNamespace(zipFile);
			loadStats.setAllPrecalculated(prepStat.instanceCount);
			loadStats.setStatus(2);
			loadChunks(new ZipFileSource(zipFile), enableFastMode(), true, true);
			loadStats.setStatus(3);
			updateImportHistory(catalogNsp, prepStat.cimDataOfImport);
		} catch (IOException ex) {
			throw logError(new CIMException("The file {0} could not be opened for reading: {1}", new Object[]{
				filePath,
				ex.getMessage()
			}, ex));
		} finally {
			close(zipFile);
		}

		deletePreliminaryCimData(prelimCimDataRef);
	}


	/**
	 * Loads the selected inner bundles in ZIP order, using each entry's position in
	 * deltaNameImportList to find its cimdata. Each inner bundle gets its own preliminary
	 * descriptor and history update. Full packages load as objects and their catalog is then added
	 * to the catalog namespace that the following history updates read; delta packages load as
	 * indications.
	 */
	private void loadAggregateImport() throws CIMException, StopExecutionException {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(filePath);
			CIMNamespace catalogNsp = loadCatalogIntoTempNamespace(zipFile);

			//fill data in list if not already done in preparation.
			if (prepStat.cimDataImportList.isEmpty()) {
				fillAggregateImportLists(zipFile, catalogNsp);
			}

			Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();

			// Import using aggregates

			loadStats.setAllPrecalculated(prepStat.instanceCount);
			loadStats.setStatus(2);
			// Fast mode is decided once and used for every inner bundle.
			boolean fastMode = enableFastMode();

			while (zipEntries.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry)zipEntries.nextElement();
				int index = prepStat.deltaNameImportList.indexOf(zipEntry.getName());
				if (index == -1) {
					continue;
				}
				CIMObjectWithReference cimDataOfImport = prepStat.cimDataImportList.get(index);
				boolean isDelta = ExportUtil.isDeltaExport(cimDataOfImport.getReference());
				CIMReference prelimCimDataRef = createPreliminaryCimData(cimDataOfImport);
				ZipInputStream subZipIs = new ZipInputStream(zipFile.getInputStream(zipEntry));
				try {
					loadChunks(new ZipStreamSource(subZipIs), fastMode, isDelta, true);
					if (!isDelta) {
						// Load Catalog entry too
						close(subZipIs);
						subZipIs = new ZipInputStream(zipFile.getInputStream(zipEntry));
						try {
							loadCatalog(new ZipStreamSource(subZipIs), catalogNsp);
						} finally {
							subZipIs.close();
						}
					}
				} finally {
					close(subZipIs);
				}
				updateImportHistory(catalogNsp, cimDataOfImport);
				deletePreliminaryCimData(prelimCimDataRef);
			}
			loadStats.setStatus(3);

		} catch (IOException ex) {
			throw logError(new CIMException("The file {0} could not be opened for reading: {1}", new Object[]{
				filePath,
				ex.getMessage()
			}, ex));
		} finally {
			close(zipFile);
		}
	}

	/**
	 * Adds the instances of every .xml entry to the change log of the import namespace through the
	 * domain context's persistence, which analyzeManifest requires for this type. The acting user
	 * is the local client's user, or an almighty user for other clients.
	 */
	private void loadChangeLogImport() throws CIMException, StopExecutionException {
		ICIMUser user = getUser("ChangeLogImport");
		IPersistence persistence = domainContext.createPersistenceDefault(user);

		// Parse the change log import file
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(filePath);
			CIMXmlParser parser = getCimXmlParser();

			loadStats.setAllPrecalculated(this.prepStat.instanceCount);
			loadStats.setStatus(2);

			Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
			while (zipEntries.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry)zipEntries.nextElement();
				if (!zipEntry.getName().endsWith(".xml")) {
					continue;
				}
				CIMDeclaration cimDecl = castToCIMDeclaration(parse(zipFile, zipEntry, parser), false);

				// Add the change log entries to the change log
				loadToChangeLog(domainContext, importNamespace, cimDecl, persistence, parser, errors, user);
			}

			loadStats.setStatus(3);

		} catch (IOException ex) {
			throw logError(new CIMException("The file {0} could not be opened for reading: {1}", new Object[]{
					filePath,
					ex.getMessage()
				}, ex));
		} finally {
			close(zipFile);
		}
	}


	/**
	 * Each instance gets its own new transaction level, committed before the next one, so a
	 * failure leaves earlier entries in place. A non-instance object aborts with an exception, and
	 * a stop request is checked before each entry.
	 */
	private void loadToChangeLog(CIMDomainContext domainContext, CIMNamespace namespace, CIMDeclaration cimDecl, IPersistence persistence, CIMXmlParser parser, List<ImportErrorInfo> errors, ICIMUser user) throws CIMException, StopExecutionException {

		Iterator<CIMDeclaration.CIMGroup> groupIter = cimDecl.iterateGroups();
		while (groupIter.hasNext()) {
			CIMDeclaration.CIMGroup group = groupIter.next();
			for (Iterator<?> objIter = group.iterateObjects(); objIter.hasNext(); ) {
				Object object = objIter.next();
				if ( !(object instanceof CIMInstance) ) {
					throw new CIMException("Invalid object in change log import: {0}", new Object[] {
						object.getClass().getName()
					});
				}
				StopExecutionException.testForStop();
				CIMInstance instance = (CIMInstance)object;
				CLEntry entry = CLEntry.fromIndication(instance, parser);
				ITxManager txManager = domainContext.getTxManager();
				ITxManager.ITxTicket txTicket = txManager.requiresNew();
				try {
					persistence.getChangeLogManager().addEntry(namespace, entry, false, null);
					txManager.commitLevel(txTicket);
					loadStats.incSucceededInstances();
				} finally {
					txManager.leaveLevel(txTicket);
				}
			}
		}
	}

	/**
	 * Parses each .xml entry of the source and loads it as objects or indications with a loader
	 * registered as the main-import loader. Before object loads, export line information may be
	 * removed and is recreated after all entries. On failure other than a user stop, the collected
	 * errors and the exception are logged as an aborted import; a stop is rethrown without that
	 * log.
	 */
	private void loadChunks(ZipSource zipSource, boolean fastMode, boolean loadIndications, boolean storeProgress) throws CIMException, StopExecutionException {

		ICIMParser parser = getCimXmlParser();
		ObjectLoader loader = createAndConfigureLoaderForMainImport(client, loaderConfig, loadStats, fastMode, false);

		// The started-import descriptor is given to the loader only for target models from 1.5.20
		// on, the same version test that decides in buildPreliminaryCimDataObject whether the
		// descriptor gets a DataCount.
		if (storeProgress && (prepStat.modelOfTarget != null) && (prepStat.modelOfTarget.getVersion().isHigherOrEqualTo(1, 5, 20))) {
			loader.setImportDescriptor(prepStat.cimDataOfStartedImport);
		}

		ZipEntry zipEntry;
		boolean finished = false;
		boolean abortedByUser = false;
		CIMException importException = null;
		try {
			CIMElementList<CIMObjectWithReference> removedExportLineInfo;
			// Indication loads keep export line information; only object loads may remove it.
			if (!loadIndications) {
				removedExportLineInfo = removeExportLineInfoIfNecessary(fastMode);
			} else {
				removedExportLineInfo = CIMElementList.emptyList();
			}
			while ((zipEntry = zipSource.getNextEntry()) != null) {
				if (!hasSuffix(zipEntry.getName(), ".xml")) {
					continue;
				}
				logger.debug("Processing zip entry {0}", new Object[] {
					zipEntry.getName()
				});
				InputStream in = zipSource.getInputStream();
				CIMDeclaration cimDecl;
				try {
					cimDecl = castToCIMDeclaration(parser.parse(in), false);
				} finally {
					in.close();
				}

				if (loadIndications) {
					loader.loadIndications(cimDecl, errors);
				} else {
					loader.loadObjects(cimDecl, errors);
				}
			}
			if ((errors != null) && (errors.size() > 0)) {
				ImportUtil.logErrorList(client, errors, logger, Level.ERROR);
				logger.error(buildMessage("Import finished with single errors. Check that all errors can be ignored."), null);
			}
			// Recreated after every entry has loaded.
			recreateExportLineInfo(removedExportLineInfo);
			finished = true;
		} catch (CIMException ex) {
			importException = ex;
			throw ex;
		} catch (IOException ex) {
			importException = new CIMException(ex);
			throw importException;
		} catch (StopExecutionException ex) {
			abortedByUser = true;
			throw ex;
		} finally {
			if (!finished && !abortedByUser) {
				ImportUtil.logErrorList(client, errors, logger, Level.ERROR);
				logger.error(buildMessage("Import aborted, check all errors and retry until the import is finished successfully."), null, importException);
			}
		}
	}

	/**
	 * Compares the start date of the import, or of the first selected package for an aggregate,
	 * with the end date of the target's current data; any difference counts as a gap, equal dates
	 * do not. Returns false when any check state was ignored, when there is no data to check, or
	 * when it has no start date.
	 */
	private boolean deltaIntervalGapDetected(boolean isAggregate) {
		if (prepStat.hasAnyIgnoredCheckState()) {
			return false;
		}
		CIMObjectWithReference cimData2Check;
		if (isAggregate) {
			cimData2Check = prepStat.cimDataImportList.isEmpty() ? null : prepStat.cimDataImportList.get(0);
		} else {
			cimData2Check = prepStat.cimDataOfImport;
		}
		String startDate = cimData2Check == null ? null : cimData2Check.getObject().getValue(SLDElementNames.P_DataStartDate);
		if (startDate != null) {
			String predecessorEndDate = prepStat.cimDataOfTarget.getObject().getValue(SLDElementNames.P_DataEndDate);
			return !startDate.equals(predecessorEndDate);
		}
		return false;
	}

	/**
	 * Builds the preliminary variant of a data entry from a clone: a caption prefixed as
	 * unfinished, a DataCount counter starting at 0 for suitable target models, and software
	 * element state 3 in the reference. Null input gives null.
	 */
	private CIMObjectWithReference buildPreliminaryCimDataObject(CIMObjectWithReference cimData) throws CIMException {
		if (cimData == null) {
			return null;
		}
		CIMObjectWithReference result = (CIMObjectWithReference)cimData.clone();
		CIMInstance resultInst = result.getInstance();

		String caption = "Unfinished import: " + resultInst.getValue(SLDElementNames.P_Caption);
		// Example: a 50-character caption becomes 69 characters with the 19-character prefix and
		// is cut to 64, keeping the first 45 characters of the original.
		if (caption.length() > MAXLEN_CAPTION) {
			caption = caption.substring(0, MAXLEN_CAPTION);
		}
		resultInst.setValue(SLDElementNames.P_Caption, caption);
		// The counter is added when the target model is unknown or at least 1.5.20.
		if ((prepStat.modelOfTarget == null) || (prepStat.modelOfTarget.getVersion().isHigherOrEqualTo(1, 5, 20))) {
			CIMProperty counterProp = new CIMProperty(SLDElementNames.P_DataCount, CIMType.UINT32, "0");
			resultInst.setBaseProperty(counterProp);
		}
		// State 3 marks the preliminary variant, and the instance is adapted so its keys agree
		// with the new reference.
		CIMReference resultRef = changeSoftwareElementState(result.getReference(), "3");
		result.setReference(resultRef);
		CIM_Util.adaptInstanceToNewReference(resultInst, resultRef);
		return result;
	}

	/**
	 * Finds, in the catalog namespace, the successor of the target's current data with the lowest
	 * version and returns its preliminary variant, or null when there is none. Example: successors
	 * 1.3 and 1.2 give 1.2.
	 */
	private CIMObjectWithReference buildNextCimDataObject(CIMNamespace nsp, CIMObjectWithReference cimData) throws CIMException {
		CIMObjectWithReference result = null;
		CIMReference importedDataRef = cimData.getReference();
		CIMReference catalogDataRef = changeSoftwareElementState(importedDataRef, "0");
		CIMElementList<CIMObjectWithReference> successorList = findCimDataSuccessors(nsp, catalogDataRef);
		Iterator<CIMObjectWithReference> iter = successorList.iterator();
		while (iter.hasNext()) {
			CIMObjectWithReference successor = iter.next();
			if (result != null) {
				Version nextVersion = ExportUtil.getVersionFromCIMDataName(successor.getReference());
				Version currVersion = ExportUtil.getVersionFromCIMDataName(result.getReference());
				if (nextVersion.isLowerThan(currVersion)) {
					result = successor;
				}
			} else {
				result = successor;
			}
		}
		
		if (result == null) {
			logger.debug("No successor evaluated from catalog of currently imported {0}.", new Object[] {
				catalogDataRef.toString()
			});
		} else {
			Version succVersion = ExportUtil.getVersionFromCIMDataName(result.getReference());
			logger.debug("Version {0} is successor of currently imported {1}.", new Object[] {
					succVersion.toString(),
					catalogDataRef.toString()
				});
			
		}

		return buildPreliminaryCimDataObject(result);
	}

	/**
	 * Stores the preliminary variant in the target and keeps it in prepStat as the started import,
	 * inside its own committed transaction for a local extended client. Returns the reference
	 * under which it is stored.
	 */
	private CIMReference createPreliminaryCimData(CIMObjectWithReference cimData) throws CIMException {		
		prepStat.cimDataOfStartedImport = buildPreliminaryCimDataObject(cimData);

		CIMInstance prelimInst = (CIMInstance)prepStat.cimDataOfStartedImport.getObject();
		CIMReference prelimRef = prepStat.cimDataOfStartedImport.getReference();
		WBEMLocalExtendedClient taClient = WBEMLocalExtendedClient.toExtendedClient(client);
		
		try {			
			if (taClient != null) {
				taClient.startTransaction(true);
				try {
					CIMReference result = taClient.createInstance(prelimInst);
					taClient.commitTransaction();
					return result;
				} finally {
					taClient.finishTransaction();
				}
			} else {
				return client.createInstance(prelimInst);
			}
		} catch (CIMException ex) {
			// On error code 11 the instance stored under the same reference is read: its state
			// becomes the started import, and the aborted import if preparation found none, and
			// the existing reference is returned. Other errors propagate.
			if (ex.getErrorCode() == 11) {
				CIMInstance currCimDataInst = client.getInstance(prelimRef, false, true, true, null);
				if (currCimDataInst != null) {
					prepStat.cimDataOfStartedImport.setObject(currCimDataInst);
					if (prepStat.cimDataOfAbortedImport == null) {
						prepStat.cimDataOfAbortedImport = prepStat.cimDataOfStartedImport;
					}
					logger.debug("Found termination point of \"{0}\" with object count \"{1}\".", new Object[] {
						currCimDataInst.getValue(SLDElementNames.P_Caption),
						currCimDataInst.getValue(SLDElementNames.P_DataCount)
					});
				} else {
					logger.info(buildMessage("Inconsistent information about \"{0}\". Doing a retry of this import from the beginning.", prelimInst.getValue(SLDElementNames.P_Caption)), null);
				}
				return prelimRef;
			} else {
				throw ex;
			}
		}
	}

	/**
	 * Error code 6, logged as instance not found, is tolerated so a missing descriptor does not
	 * fail a finished load; other errors propagate.
	 */
	private void deletePreliminaryCimData(CIMReference cimDataRef) throws CIMException {
		WBEMLocalExtendedClient taClient = WBEMLocalExtendedClient.toExtendedClient(client);		
		try{
			if (taClient != null) {
				taClient.startTransaction(true);
				try {
					taClient.deleteInstance(cimDataRef);
					taClient.commitTransaction();
				} finally {
					taClient.finishTransaction();
				}
			} else {
				client.deleteInstance(cimDataRef);
			}
		}catch (CIMException ex){
			if (ex.getErrorCode() == 6) {
				logger.debug("Delete instance \"{0}\" failed: Instance not found.", new Object[] {
					cimDataRef.toString()
				});
			} else {
				throw ex;
			}
		}
	}

	/**
	 * Runs the history update in one committed transaction for a local extended client, otherwise
	 * directly on the client.
	 */
	private void updateImportHistory(CIMNamespace catalogNsp, CIMObjectWithReference cimData) throws CIMException {
		WBEMLocalExtendedClient taClient = WBEMLocalExtendedClient.toExtendedClient(client);
		if (taClient != null) {
			taClient.startTransaction(true);
			try {
				updateImportHistoryImpl(taClient, catalogNsp, cimData);
				taClient.commitTransaction();
			} finally {
				taClient.finishTransaction();
			}
		} else {
			updateImportHistoryImpl(client, catalogNsp, cimData);
		}
	}

	/**
	 * Writes the history variant of the data: a clone with software element state 2, adapted keys,
	 * no change qualifiers, the load statistics as description and a status. The instance is
	 * created or, if it exists, modified. It is then linked to its export line and to each
	 * predecessor that still has a history variant in the target.
	 */
	private void updateImportHistoryImpl(WBEMClient client, CIMNamespace catalogNsp, CIMObjectWithReference cimData) throws CIMException {
		CIMObjectWithReference cimData2Use = (CIMObjectWithReference)cimData.clone();
		CIMInstance cimDataInst = (CIMInstance)cimData2Use.getObject();
		CIMReference cimDataRef = cimData2Use.getReference();

		cimDataRef = changeSoftwareElementState(cimDataRef, "2");

		CIM_Util.adaptInstanceToNewReference(cimDataInst, cimDataRef);

		cimDataInst = removeChangeQualifiers(cimDataInst);

		cimDataInst.setValue(SLDElementNames.P_Description, loadStats.toString());
		// A single failure makes the status Unknown instead of OK.
		cimDataInst.setValue(SLDElementNames.P_Status, loadStats.getFailures() == 0 ? "OK" : "Unknown");

		if (!client.exists(cimDataRef)) {
			cimDataRef = client.createInstance(cimDataInst);
		} else {
			logger.debug("SAPCIMData instance \"{0}\" already exists. Trying modification.", new Object[]{cimDataRef.toString()});
			client.modifyInstance(cimDataRef, cimDataInst, true, null);
		}

		// Link the export line with SAPCIMData
		CIMObjectWithReference exportLine = findExportLine(importNamespace, cimDataInst.getValue(SLDElementNames.P_ExportLine));
		if (exportLine == null) {
			exportLine = findExportLine(catalogNsp, cimDataInst.getValue(SLDElementNames.P_ExportLine));
			if (exportLine != null) {
				client.createInstance((CIMInstance)exportLine.getObject());
			}
		}
		if (exportLine != null) {
			CIMReference exportLineRef = exportLine.getReference();

			// Link both
			CIMInstance assocInst = CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_MemberOfExportLine, SLDElementNames.ROLE_Collection, exportLineRef, SLDElementNames.ROLE_Member, cimDataRef);
			try {
				client.createInstance(assocInst);
			} catch (CIMException ex) {
				// Error code 11 on the association is ignored, so repeating the update for the
				// same data does not fail.
				if (ex.getErrorCode() != 11) {
					throw ex;
				}
			}
		}

		// Link imported softwareCR with all exist predecessor imports in target namespace
		CIMElementList<CIMReference> predecessors = findCimDataPredecessorRefs(catalogNsp, cimData.getReference());
		Iterator<CIMReference> iter = predecessors.iterator();
		while (iter.hasNext()) {
			CIMReference predecessorRef = iter.next();
			predecessorRef = (CIMReference)predecessorRef.getWritable();
			predecessorRef.setKey(new CIMReference.CIMKey(SLDElementNames.P_SoftwareElementState, CIMKeyType.NUMERIC, "2"));

			// If still exists in the target
			if (client.exists(predecessorRef)) {

				// Link both
				CIMInstance assocInst = CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_CIMDataPrerequisite, SLDElementNames.ROLE_Antecedent, predecessorRef, SLDElementNames.ROLE_Dependent, cimDataRef);
				try {
				  client.createInstance(assocInst);
				} catch (CIMException ex) {
					if (ex.getErrorCode() != 11) {
						throw ex;
					}
				}
			}
		}
	}

	private ArrayList<ZipEntry> extractZipEntries(ZipFile zipFile, String prefix, String suffix) {
		ArrayList<ZipEntry> filteredEntries = new ArrayList<ZipEntry>();
		for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
			ZipEntry entry = (ZipEntry)entries.nextElement();
			String name = entry.getName();
			if (hasPrefix(name, prefix) && hasSuffix(name, suffix)) {
				filteredEntries.add(entry);
			}
		}
		return filteredEntries;
	}

	/**
	 * The cimdata entry is required; a bundle without it is reported as corrupt.
	 */
	private CIMObjectWithReference extractCimData(ZipFile zipFile) throws CIMException {
		CIMObjectWithReference result = null;

		ZipEntry zipEntry = zipFile.getEntry("cimdata");
		if (zipEntry != null) {
			ICIMParser parser = getCimXmlParser();
			result = castToCIMObjectWithReference(parse(zipFile, zipEntry, parser));
		} else {
			throw logError(new CIMException("No CIMData entry found in zip file {0}. The import file seems to be corrupted.", new Object[] {
				zipFile.getName()
			}));
		}
		return result;
	}

	/**
	 * Compares both strings as versions with Version.ZERO as default; a negative result means
	 * version1 is lower.
	 */
	private int compareVersionStrings(String version1, String version2) {
		Version v1 = new Version(version1, Version.ZERO);
		Version v2 = new Version(version2, Version.ZERO);
		return v1.compareTo(v2);
	}

	/**
	 * Parses the whole file through a wrapper and closes the underlying stream itself in the
	 * finally block; a missing file becomes a CIMException.
	 */
	private CIMElement parse(String filePath, ICIMParser parser) throws CIMException {
		logger.debug("Parsing file {0}", new Object[] {
			filePath
		});
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
			UncloseableInputStream uis = new UncloseableInputStream(is);
			return parser.parse(uis);
		} catch (FileNotFoundException ex) {
			throw new CIMException(ex);
		} finally {
			close(is);
		}
	}

	private CIMElement parse(ZipFile zipFile, ZipEntry zipEntry, ICIMParser parser) throws CIMException {
		logger.debug("Parsing entry {0} of zip file {1}", new Object[] {
			zipEntry.getName(),
			zipFile.getName()
		});
		InputStream is = null;
		try {
			is = zipFile.getInputStream(zipEntry);
			UncloseableInputStream uis = new UncloseableInputStream(is);
			return parser.parse(uis);
		} catch (IOException ex) {
			throw new CIMException(ex);
		} finally {
			close(is);
		}
	}
	
	/**
	 * Checks if the specified CIMElement is a {@link CIMDeclaration}.
	 * If the specified element is not a {@link CIMDeclaration} then
	 * it constructs a new {@link CIMDeclaration} containing this element.
	 * @param element element to be cast
	 * @param allowSimpleObjects if true, allow parsed simple objects instead of declarations
	 * @return the parsed declaration or a new declaration that contains a simple parsed object
	 * @throws CIMException if element is not declaration and simple object is not allowed
	 */
	private CIMDeclaration castToCIMDeclaration(CIMElement element, boolean allowSimpleObjects) throws CIMException {
		if (element instanceof CIMDeclaration) {
			return (CIMDeclaration) element;
		} else if (allowSimpleObjects) {
			if (element instanceof CIMObject) {
				CIMObject object = (CIMObject)element;
				CIMDeclaration declaration = new CIMDeclaration();
				CIMDeclaration.CIMGroup group = declaration.newGroup();
				group.add(object);
				return declaration;
			} else if (element instanceof CIMObjectWithReference) {
				CIMObjectWithReference objWRef = (CIMObjectWithReference)element;
				CIMDeclaration declaration = new CIMDeclaration();
				CIMDeclaration.CIMGroup group = declaration.newGroup();
				group.add(objWRef);
				return declaration;
			} else if (element instanceof CIMQualifierDeclaration) {
				CIMQualifierDeclaration qd = (CIMQualifierDeclaration)element;
				CIMDeclaration declaration = new CIMDeclaration();
				CIMDeclaration.CIMGroup group = declaration.newGroup();
				group.add(qd);
				return declaration;
			}
		}
		// Reached for every non-declaration when simple objects are not allowed, and for element
		// kinds other than the three handled when they are.
		throw logError(new CIMException("Parsed element is not a CIMDeclaration: {0}", new Object[] {
			element.getClass().getName()
		}));
	}

	private CIMObjectWithReference castToCIMObjectWithReference(CIMElement element) throws CIMException {
		if (element instanceof CIMObjectWithReference) {
			return (CIMObjectWithReference) element;
		} else {
			throw logError(new CIMException("Parsed element is not a CIMObjectWithReference: {0}", new Object[] {
				element.getClass().getName()
			}));
		}
	}

	private CIMXmlParser getCimXmlParser() throws CIMException {
		if (cimXmlParser == null) {
			cimXmlParser = new CIMXmlParser();
		}
		return cimXmlParser;
	}

	/**
	 * Close failures are only logged, so a close in a finally block cannot replace an earlier
	 * exception.
	 */
	private void close(ZipFile zipFile) {
		try {
			if (zipFile != null) {
				zipFile.close();
			}
		} catch (IOException ex) {
			logger.error("Closing the ZIP file {0} failed: {1}", new Object[]{
				zipFile.getName(),
				ex.getMessage()
			}, ex);
		}
	}

	private void close(InputStream is) {
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException ex) {
			logger.error("Closing an input stream failed: {0}", new Object[]{ex.getMessage()}, ex);
		}
	}

	/**
	 * Decides fast mode for the main load. Without a domain context it is off. The
	 * IMPORT_FAST_MODE setting value 0 forces it off and 2 forces it on; any other value lets the
	 * import type decide. Legacy and backup need a closed-export filter and no blocking instances,
	 * full and FullAggregate the same with other arguments to the instance check, model imports an
	 * empty namespace, and every other type runs without fast mode.
	 */
	private boolean enableFastMode() throws CIMException {
		if (domainContext == null) {
			return false; // would not work anyway
		}

		int fastMode = domainContext.getSettings().getValueInteger(SettingsConstants.IMPORT_FAST_MODE);
		switch (fastMode) {
		case 0:
			return false;
		case 2:
			return true;
		}

		boolean allowFastMode;
		switch(prepStat.importType) {
		case 0:
		case 3:
			// Legacy and backup imports may be done fast for a closed export filter
			// if no instances prohibiting fast mode exist
			allowFastMode = ExportUtil.isFilterIDOfClosedExport(prepStat.filterID) &&
				!FastModeChecker.hasInstancesProhibitingFastMode(client, false, false); 
			break;
		case 1:
		case 9:
		    // If export was started as "closed export", then not only the filter
            // is relevant but also the existing data in the database
			allowFastMode = ExportUtil.isFilterIDOfClosedExport(prepStat.filterID) &&
				!FastModeChecker.hasInstancesProhibitingFastMode(client, true, ExportUtil.isAnyCRFilterID(prepStat.filterID));
			break;
		case 4:
			// Model import may be done fast for new installations, i.e. if the namespace is empty
			allowFastMode = client.enumerateClassNames(null, false).isEmpty();
			break;
		default:
			//we disable fast mode in all other cases.
			allowFastMode = false;
			break;
		}

		if (allowFastMode) {
			logger.info(buildMessage("Fast import mode enabled. Requirements on state of target namespace and import type are met."), null);
		} else {
			logger.debug(buildMessage("Standard import mode selected. Requirements on state of target namespace and import type for fast import mode are not met."), null);
		}

		return allowFastMode;
	}

	/**
	 * In fast mode, for non-model imports and when the target has no SAP_MemberOfExportLine
	 * instances, deletes all export lines with their references and returns them together with the
	 * incompatibility instances read beforehand, so recreateExportLineInfo can load them again
	 * after the chunks. Otherwise returns an empty list.
	 */
	private CIMElementList<CIMObjectWithReference> removeExportLineInfoIfNecessary(boolean fastMode) throws CIMException {
		/* FastImport only allowed with empty EL and IC */
		if (fastMode && (prepStat.importType != 4) && getInstanceCountTolerant(SLDElementNames.C_SAP_MemberOfExportLine) == 0) {
			CIMElementList<CIMObjectWithReference> exportLines = WBEMClientUtil.enumerateInstancesComplete(client, SLDElementNames.C_SAP_CIMExportLine);
			CIMElementList<CIMObjectWithReference> incompatibilities = WBEMClientUtil.enumerateInstancesComplete(client, SLDElementNames.C_SAP_CIMExportIncompatibility);
			WBEMLocalExtendedClient taClient = WBEMLocalExtendedClient.toExtendedClient(client);
			if (taClient != null) {
				taClient.startTransaction(true);
			}
			try {
				for (int i = 0, count = exportLines.size(); i < count; ++i) {
					CIMObjectWithReference next = exportLines.get(i);
					client.deleteInstanceWithReferences(next.getReference());
				}
				exportLines = exportLines.getShallowWritable();
				exportLines.addAll(incompatibilities);
				if (taClient != null) {
					taClient.commitTransaction();
				}
				return exportLines;
			} finally {
				if (taClient != null) {
					taClient.finishTransaction();
				}
			}
		}
		
		return CIMElementList.emptyList();
	}

	/**
	 * Error code 5 gives -1, which never equals 0, so export line removal is skipped when the
	 * count cannot be read.
	 */
	private int getInstanceCountTolerant(ElementName className) throws CIMException {
		try {
			return client.getInstanceCount(className);
		} catch (CIMException ex) {
			if (ex.getErrorCode() == 5) {
				return -1;
			} else {
				throw ex;
			}
		}
	}

	/**
	 * Reloads export line information that has been removed, if the list is
	 * not empty. Else has no effect.
	 * 
	 * @param exportLineInfo export line information for all namespaces, already as class members without indications
	 * 
	 * @throws CIMException in case of CIM problems
	 * @throws StopExecutionException to show cancel by user
	 */
	private void recreateExportLineInfo(CIMElementList<CIMObjectWithReference> exportLineInfo) throws StopExecutionException, CIMException {
		if (exportLineInfo.isEmpty()) {
			return;
		}
		ObjectLoader loader = createAndConfigureLoader(client, ImportConfig.configLoadAll_KeepRef_DontModify(), null, false, false); //fast mode disabled, dont replace UUID with Id
		loader.loadObjects(exportLineInfo, null, false); //load
	}

	/**
	 * Every main-import loader is created here, so the flag reflects the most recent main load,
	 * including each package of an aggregate.
	 */
	private ObjectLoader createAndConfigureLoaderForMainImport(WBEMClient client, ImportConfig loaderConfig, LoadStatistics loadStats, boolean fastMode, boolean fastModeWithDataChecks) throws CIMException {
		fastModeUsedForMainImport = fastMode;
		return createAndConfigureLoader(client, loaderConfig, loadStats, fastMode, fastModeWithDataChecks);
	}

	/**
	 * Builds a loader with defaults for missing config and statistics and with instance repair
	 * taken from the settings when a domain context exists. Fast mode switches to unchecked
	 * transaction settings and namespace locking; fastModeWithDataChecks turns all data checks
	 * back on.
	 */
	private ObjectLoader createAndConfigureLoader(WBEMClient client, ImportConfig loaderConfig, LoadStatistics loadStatistics, boolean fastMode, boolean fastModeWithDataChecks) throws CIMException {
		if (loaderConfig == null) {
			loaderConfig = new ImportConfig();
		}
		if (loadStatistics == null) {
			loadStatistics = new LoadStatistics();
		}

		boolean repairInstances = (domainContext != null) && domainContext.getSettings().getValueBoolean(SettingsConstants.IMPORT_REPAIR_INSTANCES);

		ObjectLoader loader = new ObjectLoader(client, loaderConfig, loadStatistics, repairInstances);
		TransactionSettings txSettings = fastMode ? TransactionSettings.newUnchecked() : TransactionSettings.newDefault();
		// Import modifies the input objects, so the WBEMClient must not clone them.
		txSettings.setCloneWriterInput(false);
		if (fastModeWithDataChecks) {
			txSettings.enableAllDataChecks();
		}
		loader.setSettings(txSettings);
		if (fastMode) {
			loader.setUseNamespaceLocking(true);
		}
		return loader;
	}

	private void updateChangeLogStartId() throws CIMException {
		// Only after a fast main load and with a domain context does the change log start of the
		// target namespace move to a new unique increasing number.
		if (fastModeUsedForMainImport && domainContext != null) {
			// Creating a user who is almighty is ok because we want to edit the change log.
			IPersistence persistence = domainContext.createPersistenceDefault(new AlmightyUser("FastImport"));
			persistence.setChangelogStartId(client.getTargetNamespace(), domainContext.createUniqueNumbers().getUniqueIncreasingNumber());
		}
	}


	/**
	 * Uses the local client's user when available, otherwise an almighty user named after the
	 * proposed name.
	 */
	private ICIMUser getUser(String proposedName) {
		WBEMLocalExtendedClient extendedClient = WBEMLocalExtendedClient.toExtendedClient(client);
		if (extendedClient != null) {
			return extendedClient.getUser();
		} else {
			return new AlmightyUser(proposedName);
		}
	}
	

	/**
	 * Copies the stream in 32 KB blocks into a new temporary file with prefix sld_fa_ and suffix
	 * .zip; both streams are closed on the way out, and the caller deletes the file.
	 */
	private File toTempFile(InputStream in) throws IOException {
		try {
			File file = File.createTempFile("sld_fa_", ".zip");
			OutputStream out = new FileOutputStream(file);
			try {				
				byte[] bytes = new byte[32768];
				int read;
				while ( (read = in.read(bytes)) != -1) {
					out.write(bytes, 0, read);
				}
			} finally {
				out.close();
			}
			return file;
		} finally {
			in.close();
		}
	}	
	
	/**
	 * Logs the message at error level and returns the same exception, so callers can write throw
	 * logError(...).
	 */
	private CIMException logError(CIMException ex) {
		logger.error(ex.getMessage(), null, ex);
		return ex;
	}


	private String buildMessage(String pattern, Object... arguments) {
		return ImportUtil.buildMessage(client, pattern, arguments);
	}


	/**
	 * Result of checkImportApplicableToPredecessor: status is the check state to set, and
	 * cimDataSuccessor a catalog successor that did not match the import, or null.
	 */
	private static final class ImportApplicabilityCheckResult {

		int status;
		CIMObjectWithReference cimDataSuccessor = null;
	}


}
