/*
 * Carries one import from stream to loaded data. The constructor copies the stream into a
 * temporary file and builds an ImportHandler on its path. prepare must come before any getter that
 * reads prepStat, since those dereference it without a check. ImportThread then calls performLoad,
 * which loads the file and deletes it. The handler adds to the shared error list during both
 * steps, loadStats gives live progress, and finalStatus and importError hold the outcome.
 */
package com.sap.cim.lib.admin;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.Settings;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.core.WBEMLocalExtendedClient;
import com.sap.cim.lib.factories.resources.ILocking;
import com.sap.cim.lib.pers.common.LoadStatistics;
import com.sap.cim.lib.pers.delta.importing.ImportConfig;
import com.sap.cim.lib.pers.delta.importing.ImportErrorInfo;
import com.sap.cim.lib.pers.delta.importing.ImportHandler;
import com.sap.cim.lib.pers.delta.importing.PreparationStatus;
import com.sap.cim.lib.util.StopExecutionException;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One import: the file given as a stream is kept in a temporary file (a zip or CIM-XML by its
 * first bytes; anything else is refused by the preparation), prepared by an ImportHandler and
 * loaded by performLoad. Its status is read by other threads while the load runs: 1 started, 2
 * loading, 3 finished, 4 failed.
 */
final class ImportImpl {

	private final File file;
	private final ImportHandler handler;
	private final CIMDomainContext domainContext;
	private final Settings settings;
	/**
	 * The handler appends to this list while other threads copy it in getErrors, which also locks
	 * the list because iterating a synchronized list needs that.
	 */
	private final List<ImportErrorInfo> errors = Collections.synchronizedList(new ArrayList<ImportErrorInfo>());
	private final LoadStatistics loadStats = new LoadStatistics();
	private final ImportConfig config = new ImportConfig();
	private PreparationStatus prepStat;
	/**
	 * Stays 0 until performLoad ends, then becomes 3 or 4; getImportStatus and getProgress switch
	 * on it.
	 */
	private volatile int finalStatus;
	private volatile String importError;

	ImportImpl(InputStream in, WBEMLocalExtendedClient client, boolean silentMode) throws CIMException {
		this.domainContext = client.getDomainContext();
		this.settings = domainContext.getSettings();
		try {
			BufferedInputStream bufferedIn = new BufferedInputStream(in);
			// mark(4) lets reset rewind after the four-byte peek, so Files.copy still copies the
			// stream from its first byte.
			bufferedIn.mark(4);
			byte[] head = new byte[4];
			int n = bufferedIn.read(head);
			bufferedIn.reset();
			boolean isZip = n == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
			// A stream starting with 'P', 'K', 3, 4 gets ".zip" and one starting with '<' gets
			// ".xml". An empty stream reads n = -1 and gets ".unknown", as does a zip shorter than
			// four bytes.
			file = File.createTempFile("import", isZip ? ".zip" : n > 0 && head[0] == '<' ? ".xml" : ".unknown");
			file.deleteOnExit();
			// REPLACE_EXISTING is needed because createTempFile has already created the empty
			// file; without it Files.copy would throw FileAlreadyExistsException.
			Files.copy(bufferedIn, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException ex) {
			throw new CIMException("The import file could not be read: {0}", new Object[] {ex.getMessage()}, ex);
		}
		// Created only after the copy has finished, because the handler reads the file by its
		// path.
		handler = ImportHandler.newImportHandler(client, file.getPath());
		if (silentMode) {
			handler.activateSilentMode();
		}
	}

	PreparationStatus prepare() throws CIMException {
		try {
			prepStat = handler.prepare(errors);
			return prepStat;
		} catch (StopExecutionException ex) {
			throw new CIMException("Import preparation was stopped", null, ex);
		}
	}

	/**
	 * Loads the prepared file under the global "Import" lock of the domain and, for an import with
	 * an id, the lock "ImportId:" plus that id. The temporary file is deleted afterwards.
	 */
	void performLoad(String importId) {
		// Read again at each load, so a changed setting applies to the next import.
		config.setAllowModify(settings.getValueBoolean(SettingsConstants.IMPORT_MODIFY_EXISTING_OBJECTS));
		try {
			ILocking locking = domainContext.createLocking(false, false);
			locking.lock("global", "Import", ILocking.Mode.EXCLUSIVE_NONCUMULATIVE);
			try {
				if (importId != null) {
					// Taken under the same locking object after "Import", so the releaseLocks
					// below frees both.
					locking.lock("global", "ImportId:" + importId, ILocking.Mode.EXCLUSIVE_NONCUMULATIVE);
				}
				handler.load(config, loadStats, errors);
			} finally {
				locking.releaseLocks();
			}
			// Set only after the load has returned and the locks are released without an
			// exception.
			finalStatus = 3;
		} catch (StopExecutionException ex) {
			importError = "Import was stopped";
			finalStatus = 4;
		} catch (Exception ex) {
			// A null message falls back to toString; for example, a NullPointerException without a
			// message is reported as its class name.
			importError = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			finalStatus = 4;
		} catch (Error err) {
			importError = err.toString();
			finalStatus = 4;
			// The failed state is recorded before the error is rethrown, so status readers see 4
			// even when ImportThread catches an OutOfMemoryError.
			throw err;
		} finally {
			// Deletes the temporary file in every outcome; deleteOnExit only covers an import that
			// never reaches performLoad.
			file.delete();
		}
	}

	int getType() {
		// This and the other prepStat getters throw NullPointerException until prepare has
		// returned successfully.
		return prepStat.getType();
	}

	String getLine() {
		return prepStat.getExportLine();
	}

	String getVersion() {
		return prepStat.getModelVersion();
	}

	int getInstanceCount() {
		return prepStat.getInstanceCount();
	}

	int getCatalogInstanceCount() {
		return prepStat.getCatalogInstanceCount();
	}

	int getClassCount() {
		return prepStat.getClassCount();
	}

	int getQualifierCount() {
		return prepStat.getQualifierCount();
	}

	CIMNamespace getTargetNamespace() {
		return handler.getTargetNamespace();
	}

	String getImportSummary() {
		return prepStat.getSummary();
	}

	boolean wasImportAborted() {
		return prepStat.getCIMDataOfAbortedImport() != null;
	}

	void setImportContinueAtAbort(boolean continueAtAbort) {
		// The flag lives in config, so it only takes effect if it is set before performLoad runs.
		config.setRestartAtAbort(continueAtAbort);
	}

	boolean suppressImportAnywayCommand() {
		// The command is suppressed only when the preparation asks for it and the setting that
		// always allows it is off.
		return prepStat.suppressImportAnywayCommand() && !settings.getValueBoolean(SettingsConstants.IMPORT_ANYWAY_ALWAYS_ALLOWED);
	}

	/**
	 * The handler's own status says "done" before its last steps, so until the load has returned
	 * this reports at most 2.
	 */
	int getImportStatus() {
		// Before the load ends, a handler status of 0 reports 1, 2 reports 2, and a premature 3 is
		// capped at 2. After the load, 3 or 4 from finalStatus is returned unchanged.
		return finalStatus != 0 ? finalStatus : Math.min(Math.max(loadStats.getStatus(), 1), 2);
	}

	int getSucceededClassesCount() {
		return loadStats.getSucceededClasses();
	}

	int getSucceededInstancesCount() {
		return loadStats.getSucceededInstances();
	}

	int getSucceededCount() {
		return loadStats.getSucceeded();
	}

	int getFailuresCount() {
		return loadStats.getFailures();
	}

	int getAllCount() {
		return loadStats.getAll();
	}

	int getAlreadyExistedCount() {
		return loadStats.getAlreadyExisted();
	}

	int getProgress() {
		// Reports 100 only after success; after a failure the handler's last progress stands.
		return finalStatus == 3 ? 100 : loadStats.getProgress();
	}

	String getImportError() {
		return importError;
	}

	List<String> getErrors() {
		// Returns a copy, so callers can keep the list while the handler goes on adding errors.
		List<String> result = new ArrayList<String>();
		synchronized (errors) {
			for (ImportErrorInfo error : errors) {
				result.add(error.toString());
			}
		}
		return result;
	}
}
