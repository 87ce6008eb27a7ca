package com.sap.cim.lib.core;

/**
 * Unique numbers are times in milliseconds scaled to nanoseconds, so that up to a million unique
 * numbers fit into one millisecond.
 */
public final class UniqueNumbersUtil {

	private static final long NANOS_PER_MILLI = 1000000L;

	private UniqueNumbersUtil() {
	}

	public static long toNanos(long millis) {
		return millis * NANOS_PER_MILLI;
	}

	public static long toMillis(long uniqueNumber) {
		return uniqueNumber / NANOS_PER_MILLI;
	}
}
