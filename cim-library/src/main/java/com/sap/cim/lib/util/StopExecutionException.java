package com.sap.cim.lib.util;

/**
 * Ends a long running task, such as an export or import, when its thread was asked to stop by
 * {@link Thread#interrupt()}.
 */
public class StopExecutionException extends RuntimeException {
	static final long serialVersionUID = 1L;

	public StopExecutionException() {
		super("Execution stopped on request");
	}

	/**
	 * @throws StopExecutionException if the current thread was interrupted; the interrupt is kept
	 */
	public static void testForStop() {
		if (Thread.currentThread().isInterrupted()) {
			throw new StopExecutionException();
		}
	}
}
