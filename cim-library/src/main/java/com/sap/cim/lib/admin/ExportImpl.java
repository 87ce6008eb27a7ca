/*
 * Runs CIM data exports either on a background ExportThread (line, special, aggregate and change
 * log backup exports) or on the calling thread (model export), and keeps only one of the two as
 * the current export state, so starting either kind clears the other. Callers poll getStatus,
 * which returns a live view over the thread or the stored synchronous snapshot, and can ask it to
 * drop that state once the export is done. Every entry point synchronizes on this instance, and
 * failures are logged and rethrown as CIMException through toCIMException.
 */
package com.sap.cim.lib.admin;

import com.sap.cim.api.admin.ICIMExportResultItem;
import com.sap.cim.api.admin.ICIMExportStatus;
import com.sap.cim.lib.core.WBEMLocalExtendedClient;
import com.sap.cim.lib.pers.delta.export.ExportDirector;
import com.sap.cim.lib.pers.delta.export.ExportFilter;
import com.sap.cim.lib.pers.delta.export.ExportProgress;
import com.sap.cim.lib.pers.delta.export.ExportResult;
import com.sap.cim.lib.pers.delta.export.ExportUtil;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class ExportImpl {
	
	private static final Logger logger = Logger.getLogger(ExportImpl.class.getName());
	
	/**
	 * Set by setAndStartThread; cleared by setSynchronousStatus, by getStatus(true) once the
	 * thread has ended, and by stopExport. When this is set, synchronousExportStatus is null.
	 */
	private ExportThread exportThread;
	private SynchronousExportStatus synchronousExportStatus;
	
	synchronized boolean isThreadActive() {
		return this.exportThread != null && this.exportThread.isAlive();
	}
	
	/**
	 * The wait happens while holding the lock, so every other synchronized method on this instance
	 * blocks until the export thread ends.
	 */
	synchronized void join() throws InterruptedException {
		if(this.exportThread != null) {
			this.exportThread.join();
		}
	}

	/**
	 * Returns as soon as the thread is started and replaces any earlier thread reference; results
	 * are read later through getStatus.
	 */
	synchronized void performExport(final WBEMLocalExtendedClient client, final String exportLine, String exportType, final boolean replaceLast) throws CIMException {
		try {
			// A null export line is logged as "ALL", and the replaceLast suffix is only appended
			// when the flag is true.
			logger.info("{0}: Starting {1} export for line {2}{3}", new Object[]{client.getTargetNamespace(), exportType, exportLine != null ? exportLine : "ALL", replaceLast ? " (replaceLast=true)" : ""});
			
			setAndStartThread(new ExportThread(client.getDomainContext(), new ExportDirector(client, null, false), exportLine, exportType, replaceLast));
		} catch (Exception e) {
			throw toCIMException(e);
		}
	}

	synchronized void performModelExport(final WBEMLocalExtendedClient client) throws CIMException {
		try {
			ExportDirector exportDirector = new ExportDirector(client, null, false);
			// Unlike the other exports, the model export runs on the caller's thread while the
			// lock is held, and its result is stored as a finished snapshot.
			ExportResult exportResult = exportDirector.performModelExport();
			setSynchronousStatus(new SynchronousExportStatus("Model", exportResult, client.getTargetNamespace()));
		} catch (Exception e) {
			throw toCIMException(e);
		}
	}

	synchronized void performSpecialExport(final WBEMLocalExtendedClient client, final ExportFilter exportFilter, final String subType) throws CIMException {
		try {
			logger.info("{0}: Starting special export", new Object[]{client.getTargetNamespace()});
			setAndStartThread(new ExportThread(client.getDomainContext(), new ExportDirector(client, null, false), exportFilter, subType));
		} catch (Exception e) {
			throw toCIMException(e);
		}
	}

	synchronized void performAggregateExport(final WBEMLocalExtendedClient client, final String exportLine, final List<CIMReference> exports) throws CIMException {
		try {
			// Fewer than two references can never span two versions, so they are rejected before
			// sorting; the sort then reorders the caller's list in place.
			if(exports == null || exports.size() < 2) {
				throw newAggregateSelectionError();
			}
			
			// newest version first; for equal versions a full export is placed after the others
			Collections.sort(exports, new Comparator<CIMReference>() {
				@Override
				public int compare(CIMReference ref0, CIMReference ref1) {
					Version version0 = ExportUtil.getVersionFromCIMDataName(ref0);
					Version version1 = ExportUtil.getVersionFromCIMDataName(ref1);
					// Arguments are swapped to sort descending; Boolean.compare orders false
					// before true, so for equal versions a non-full export precedes a full one.
					int v = version1.compareTo(version0);

					if(v == 0) {
						return Boolean.compare(ExportUtil.isFullExport(ref0), ExportUtil.isFullExport(ref1));
					}
					
					return v;
				}
			});
			
			// After sorting, the last element is the oldest and the first is the newest; e.g. [v1,
			// v2 full, v2 delta] sorts to [v2 delta, v2 full, v1], giving first v1 and last v2
			// delta.
			CIMReference firstName = exports.get(exports.size() - 1);
			CIMReference lastName  = exports.get(0);
			Version firstVersion = ExportUtil.getVersionFromCIMDataName(firstName);
			Version lastVersion  = ExportUtil.getVersionFromCIMDataName(lastName);

			// Equal end versions mean every selected reference has the same version, e.g. two
			// references both at version 5, which cannot be aggregated.
			if(firstVersion.equals(lastVersion)) {
				throw newAggregateSelectionError();
			}
			
			// Only the oldest and newest references reach the thread; any references in between
			// are not passed on.
			setAndStartThread(new ExportThread(client.getDomainContext(), new ExportDirector(client, null, false), firstName, lastName));
		} catch (Exception e) {
			throw toCIMException(e);
		}
	}
	
	private CIMException newAggregateSelectionError() {
		return new CIMException(
				"At least two different export versions must be selected for aggregation.", null);
	}	
	
	synchronized void performChangeLogBackup(final WBEMLocalExtendedClient client, final Date startDate, final Date endDate) throws CIMException {
		try {
			setAndStartThread(new ExportThread(client.getDomainContext(), new ExportDirector(client, null, false), startDate, endDate));
		} catch (Exception e) {
			throw toCIMException(e);
		}
	}

	/**
	 * A running or finished thread takes precedence over a synchronous snapshot. Each call wraps
	 * the thread in a new status object, and releasing only drops the thread reference once the
	 * thread is no longer alive, so a running export stays visible. Returns null when neither kind
	 * of export is held.
	 */
	synchronized ICIMExportStatus getStatus(final boolean releaseResources) {
		ICIMExportStatus result;
		
		if(this.exportThread != null) {
			result = new AsynchronousExportStatus(this.exportThread);
			
			if(releaseResources && ! this.exportThread.isAlive()) {
				this.exportThread = null;
			}
		} else if(this.synchronousExportStatus != null) {
			result = this.synchronousExportStatus;
			
			if(releaseResources) {
				this.synchronousExportStatus = null;
			}
		} else {
			result = null;
		}
		
		return result;
	}

	/**
	 * Interrupts the thread and waits for it while holding the lock. The field is cleared once the
	 * thread has ended; if that wait is interrupted, it stays set while the thread still runs.
	 */
	synchronized void stopExport() {
		if(this.exportThread != null && this.exportThread.isAlive()) {
			logger.debug("Stopping export...", null);
			this.exportThread.interrupt();
			try {
				this.exportThread.join();
				logger.info("Export was stopped", null);
			} catch (InterruptedException e) {
				logger.warning("Wait for end of export was interrupted, quitting", null, e);
				// Restores the interrupt flag that catching InterruptedException cleared, so the
				// caller can still see it.
				Thread.currentThread().interrupt();
			} finally {
				if(! this.exportThread.isAlive()) {
					this.exportThread = null;
				}
			}
		}
	}
	
	/**
	 * Copies the item's fields one to one into the public result type.
	 */
	private static ICIMExportResultItem toExportResultItem(final ExportResult.Item item) {
		return new CIMAdminExport.CIMExportResultItem(
				item.exportBytes,
				item.exportFileName,
				item.exportType,
				item.version,
				item.firstVersion,
				item.lastVersion,
				item.instanceCount);
	}
	
	/**
	 * Uses toString when the exception has no message. Each failure is logged here. A CIMException
	 * is returned unchanged; anything else is wrapped.
	 */
	private static CIMException toCIMException(final Exception ex) {
		String msg = ex.getMessage();
		
		if(msg == null) {
			msg = ex.toString(); 
		}
		
		logger.error(msg, null, ex);
						
		if(ex instanceof CIMException) {
			return (CIMException) ex;
		} else {
			return new CIMException(ex);
		}
	}
	
	/**
	 * A live view that reads the thread and its director on every call, so its answers change
	 * while the export runs.
	 */
	private static final class AsynchronousExportStatus implements ICIMExportStatus {
		
		private final ExportThread exportThread;
		
		AsynchronousExportStatus(final ExportThread exportThread) {
			this.exportThread = exportThread;
		}

		@Override
		public boolean isFinished() {
			return ! this.exportThread.isAlive();
		}

		@Override
		public ICIMExportResultItem[] getExportResults() throws CIMException {
			// A recorded export failure is reported before the running check; after that, a
			// finished thread with no result items also counts as an error.
			if(this.exportThread.getExportException() != null) {
				Exception exc = this.exportThread.getExportException();
				throw toCIMException(exc);
			}

			if(this.exportThread.isAlive()) {
				throw new CIMException("No export result available, current export is still running.", null);
			}

			ExportResult result = this.exportThread.getExportResult();
			
			if(result == null || result.size() == 0) {
				throw new CIMException("No export result available.", null);
			}
			
			ICIMExportResultItem[] resultItems = new ICIMExportResultItem[result.size()];
			for(int i = 0; i < result.size(); i++) {
				ExportResult.Item item = result.get(i);
				ICIMExportResultItem resultItem = toExportResultItem(item);
				resultItems[i] = resultItem;
			}

			return resultItems;
		}
		
		@Override
		public CIMNamespace getNamespace() {
			return this.exportThread.getExportDirector().getTargetNamespace();
		}

		@Override
		public int getProgressPercent() {
			ExportProgress exportProgress = this.exportThread.getExportDirector().getProgress();
			int total = exportProgress.getTotal();
			if(total == 0) {
				return 0;
			}
			
			// Integer division rounds down, e.g. 37 done of 120 total gives 3700 / 120 = 30; a
			// total of 0 returns 0 before this line, which avoids dividing by zero.
			return (exportProgress.getDone() * 100) / total;
		}

		@Override
		public String getStatusDescription() {
			return this.exportThread.getExportDirector().getProgress().getProgressInfo();
		}

		@Override
		public String getType() {
			return this.exportThread.getExportType();
		}
	}	
	
	/**
	 * A snapshot whose results are converted once in the constructor; it always reports finished,
	 * 100 percent and an empty description.
	 */
	private static final class SynchronousExportStatus implements ICIMExportStatus {
		private final String exportType;
		private final ICIMExportResultItem[] results;
		private final CIMNamespace namespace;
		
		SynchronousExportStatus(final String exportType, final ExportResult exportResult, CIMNamespace namespace) {
			this.exportType = exportType;
			this.namespace = namespace;
			this.results = new ICIMExportResultItem[exportResult.size()]; 
			for(int i = 0; i < exportResult.size(); i++) {
				ExportResult.Item item = exportResult.get(i);
				ICIMExportResultItem resultItem = toExportResultItem(item);
				this.results[i] = resultItem;
			}
		}

		@Override
		public boolean isFinished() {
			return true;
		}

		@Override
		public ICIMExportResultItem[] getExportResults() throws CIMException {
			return this.results;
		}
		
		@Override
		public CIMNamespace getNamespace() {
			return this.namespace;
		}

		@Override
		public int getProgressPercent() {
			return 100;
		}

		@Override
		public String getStatusDescription() {
			return "";
		}

		@Override
		public String getType() {
			return this.exportType;
		}
	}
	
	/**
	 * Reflects only the currently held thread, so it returns false once that reference has been
	 * released or replaced by a synchronous export.
	 */
	synchronized boolean outOfMemoryDetected() {
		if(this.exportThread == null) {
			return false;
		} else {
			return this.exportThread.outOfMemoryDetected();
		}
	}

	/**
	 * The field is assigned before start so that getStatus sees the new export at once, and any
	 * synchronous snapshot is dropped so it cannot be returned instead.
	 */
	private synchronized void setAndStartThread(final ExportThread exportThread) {
		this.exportThread = exportThread;
		this.synchronousExportStatus = null;
		exportThread.start();
	}		
	
	private synchronized void setSynchronousStatus(final SynchronousExportStatus synchronousExportStatus) {
		this.exportThread = null;
		this.synchronousExportStatus = synchronousExportStatus;
	}		
}
