/*
 * Runs ImportImpl.performLoad on its own thread with the import id, which also goes into the
 * thread name. An OutOfMemoryError, which performLoad records and rethrows, is caught here, logged
 * and flagged for outOfMemoryDetected; any other Error still ends the thread.
 */
package com.sap.cim.lib.admin;

import com.sap.sld.api.log.Logger;

/**
 * Loads a prepared import in the background.
 */
final class ImportThread extends Thread {

	private static final Logger logger = Logger.getLogger(ImportThread.class.getName());

	final String importId;
	private final ImportImpl handler;
	private volatile boolean outOfMemory;

	ImportThread(ImportImpl handler, String importId) {
		super("Import into " + handler.getTargetNamespace() + (importId != null ? " (" + importId + ")" : ""));
		this.handler = handler;
		this.importId = importId;
	}

	@Override
	public void run() {
		try {
			handler.performLoad(importId);
		} catch (OutOfMemoryError err) {
			outOfMemory = true;
			logger.error("{0} ran out of memory", new Object[] {getName()}, err);
		}
	}

	ImportImpl getHandler() {
		return handler;
	}

	boolean outOfMemoryDetected() {
		return outOfMemory;
	}
}
