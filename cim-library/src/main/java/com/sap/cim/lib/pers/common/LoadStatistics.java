/*
 * Tallies the outcome of an import into one namespace. The loading side sets status, namespace and
 * the expected total, then bumps counters per object. Readers get getSucceeded as the sum of the
 * instance, class and qualifier-declaration successes, and getProgress as handled objects against
 * the expected total. Every method is synchronized on the instance, so a poll never sees a
 * half-updated count.
 */
package com.sap.cim.lib.pers.common;

import com.sap.sld.api.wbem.cim.CIMNamespace;

/**
 * Counts what an import loads. Written by the loading thread and read by status polls, so all
 * members are synchronized. Status: 1 started, 2 loading, 3 done.
 */
public final class LoadStatistics {

	private int status;
	private CIMNamespace namespace;
	/**
	 * Set once before loading. When it is zero or less, getProgress falls back to the status
	 * alone.
	 */
	private int allPrecalculated;
	/**
	 * Accumulated through incAll. It feeds neither getProgress nor toString.
	 */
	private int all;
	private int failures;
	private int alreadyExisted;
	private int succeededInstances;
	private int succeededClasses;
	private int succeededQualifierDeclarations;

	public synchronized void setStatus ( int status ) {
		this.status = status;
	}

	public synchronized int getStatus ( ) {
		return status;
	}

	public synchronized void setNamespace ( CIMNamespace namespace ) {
		this.namespace = namespace;
	}

	/**
	 * The number of objects expected, known before loading; the base of getProgress.
	 */
	public synchronized void setAllPrecalculated ( int allPrecalculated ) {
		this.allPrecalculated = allPrecalculated;
	}

	/**
	 * Adds a batch size, unlike the single-step counters below.
	 */
	public synchronized void incAll ( int count ) {
		all += count;
	}

	public synchronized void incFailures ( ) {
		failures++;
	}

	public synchronized void incFailures ( int count ) {
		failures += count;
	}

	public synchronized void incAlreadyExisted ( ) {
		alreadyExisted++;
	}

	public synchronized void incSucceededInstances ( ) {
		succeededInstances++;
	}

	public synchronized void incSucceededClasses ( ) {
		succeededClasses++;
	}

	public synchronized void incSucceededQualifierDeclarations ( ) {
		succeededQualifierDeclarations++;
	}

	public synchronized int getAll ( ) {
		return all;
	}

	public synchronized int getFailures ( ) {
		return failures;
	}

	public synchronized int getAlreadyExisted ( ) {
		return alreadyExisted;
	}

	public synchronized int getSucceededInstances ( ) {
		return succeededInstances;
	}

	public synchronized int getSucceededClasses ( ) {
		return succeededClasses;
	}

	public synchronized int getSucceeded ( ) {
		return succeededInstances + succeededClasses + succeededQualifierDeclarations;
	}

	/**
	 * Percent of the precalculated objects handled so far, at most 100.
	 */
	public synchronized int getProgress ( ) {
		// With no usable expected total, there is nothing to divide by, so progress is 0 until
		// status 3 (done) reports 100.
		if (allPrecalculated <= 0) {
			return status == 3 ? 100 : 0;
		}
		// Integer percent, truncated. Example: 40 succeeded, 3 failed and 7 already existed out of
		// 200 expected gives 50 * 100 / 200 = 25. The result is capped at 100 when more objects
		// are handled than expected.
		return Math.min(100, (getSucceeded() + failures + alreadyExisted) * 100 / allPrecalculated);
	}

	@Override
	public synchronized String toString ( ) {
		return "Import into " + namespace + ": " + succeededQualifierDeclarations + " qualifier declarations, "
			+ succeededClasses + " classes, " + succeededInstances + " instances loaded; "
			+ alreadyExisted + " already existed; " + failures + " failed.";
	}

}
