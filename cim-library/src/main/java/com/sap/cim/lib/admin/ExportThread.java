/*
 * Carries out one export of a domain on its own thread. Each of the four package constructors
 * fixes the export type and the parameters that type needs, and chains to a private one that names
 * the thread. run takes the lock, calls the matching ExportDirector method through export, and
 * stores the result, the failure and an out-of-memory flag in volatile fields for readers on other
 * threads.
 */
package com.sap.cim.lib.admin;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.factories.resources.ILocking;
import com.sap.cim.lib.pers.delta.export.ExportDirector;
import com.sap.cim.lib.pers.delta.export.ExportFilter;
import com.sap.cim.lib.pers.delta.export.ExportResult;
import com.sap.cim.lib.util.StopExecutionException;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Date;

/**
 * Runs one export in the background, holding the global "Export" lock of the domain meanwhile.
 * Its result or its failure is kept for the status polls of ExportImpl.
 */
final class ExportThread extends Thread {

	private static final Logger logger = Logger.getLogger(ExportThread.class.getName());

	private final CIMDomainContext domainContext;
	private final ExportDirector exportDirector;
	private final String exportType;
	/**
	 * Only the fields of the chosen export type are set; the others stay null or false, and export
	 * ignores them.
	 */
	private String exportLine;
	private boolean replaceLast;
	private ExportFilter exportFilter;
	private String subType;
	private CIMReference firstName;
	private CIMReference lastName;
	private Date startDate;
	private Date endDate;

	/**
	 * Volatile because run writes these while other threads poll them; they stay null and false
	 * until run reaches its end.
	 */
	private volatile ExportResult exportResult;
	private volatile Exception exportException;
	private volatile boolean outOfMemory;

	/**
	 * A full, delta or backup export of a line; a null line means "ALL".
	 */
	ExportThread(CIMDomainContext domainContext, ExportDirector exportDirector, String exportLine, String exportType, boolean replaceLast) {
		this(domainContext, exportDirector, exportType);
		this.exportLine = exportLine != null ? exportLine : "ALL";
		this.replaceLast = replaceLast;
	}

	ExportThread(CIMDomainContext domainContext, ExportDirector exportDirector, ExportFilter exportFilter, String subType) {
		this(domainContext, exportDirector, "Special");
		this.exportFilter = exportFilter;
		this.subType = subType;
	}

	ExportThread(CIMDomainContext domainContext, ExportDirector exportDirector, CIMReference firstName, CIMReference lastName) {
		this(domainContext, exportDirector, "Aggregate");
		this.firstName = firstName;
		this.lastName = lastName;
	}

	ExportThread(CIMDomainContext domainContext, ExportDirector exportDirector, Date startDate, Date endDate) {
		this(domainContext, exportDirector, "Changelog");
		this.startDate = startDate;
		this.endDate = endDate;
	}

	private ExportThread(CIMDomainContext domainContext, ExportDirector exportDirector, String exportType) {
		// The thread name, for example "Special export of " plus the target namespace, also labels
		// the error log in run.
		super(exportType + " export of " + exportDirector.getTargetNamespace());
		this.domainContext = domainContext;
		this.exportDirector = exportDirector;
		this.exportType = exportType;
	}

	@Override
	public void run() {
		try {
			ILocking locking = domainContext.createLocking(false, false);
			// If the lock cannot be taken, lock throws, the catch below stores the exception in
			// exportException, and no export runs.
			locking.lock("global", "Export", ILocking.Mode.EXCLUSIVE_NONCUMULATIVE);
			try {
				exportResult = export();
			} finally {
				// Runs whether export returns or throws, so a failed export does not leave the
				// "Export" lock held for later exports.
				locking.releaseLocks();
			}
		} catch (StopExecutionException ex) {
			// A stop is stored as a CIMException and, unlike other failures, is not logged.
			exportException = new CIMException("Export was stopped", null, ex);
		} catch (OutOfMemoryError err) {
			// The error is caught rather than propagated, so the thread ends normally while
			// outOfMemoryDetected and exportException report it.
			outOfMemory = true;
			exportException = new CIMException("Export ran out of memory", null, err);
		} catch (Exception ex) {
			// Any other exception is logged under the thread name and stored unchanged.
			logger.error("{0} failed", new Object[] {getName()}, ex);
			exportException = ex;
		}
	}

	private ExportResult export() throws CIMException, StopExecutionException {
		// Full and Delta share performDeltaExport, and the boolean argument tells them apart. For
		// example, type "Backup" with a null line calls performBackup("ALL"). Any type not named
		// here, which only the Date constructor sets, falls through to the changelog backup.
		if ("Full".equals(exportType) || "Delta".equals(exportType)) {
			return exportDirector.performDeltaExport(exportLine, "Full".equals(exportType), replaceLast);
		} else if ("Backup".equals(exportType)) {
			return exportDirector.performBackup(exportLine);
		} else if ("Special".equals(exportType)) {
			return exportDirector.performSpecialExport(exportFilter, subType);
		} else if ("Aggregate".equals(exportType)) {
			return exportDirector.performAggregateExport(firstName, lastName);
		}
		return exportDirector.performChangelogBackup(startDate, endDate);
	}

	Exception getExportException() {
		return exportException;
	}

	ExportResult getExportResult() {
		return exportResult;
	}

	ExportDirector getExportDirector() {
		return exportDirector;
	}

	String getExportType() {
		return exportType;
	}

	boolean outOfMemoryDetected() {
		return outOfMemory;
	}
}
