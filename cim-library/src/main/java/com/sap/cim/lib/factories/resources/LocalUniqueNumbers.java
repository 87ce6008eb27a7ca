package com.sap.cim.lib.factories.resources;

import com.sap.cim.lib.core.UniqueNumbersUtil;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Implementation of {@link IUniqueNumbers}. Unique increasing numbers across all instances are only
 * guaranteed if clocks of instances are synchronized (with an accuracy in the range of
 * milliseconds).
 */
public final class LocalUniqueNumbers implements IUniqueNumbers {

	/**
	 * Singleton instance of this class.
	 */
	public static final LocalUniqueNumbers SINGLETON = new LocalUniqueNumbers();

	private long lastMillis;

	private int lastCounter;

	/**
	 * Restrict instantiation to this class.
	 */
	private LocalUniqueNumbers() {
		// Empty.
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getMillis() throws CIMException {
		// Each call consumes one unique number, so the returned milliseconds come from the same
		// sequence as getUniqueIncreasingNumber.
		return UniqueNumbersUtil.toMillis(getUniqueIncreasingNumber());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized long getUniqueIncreasingNumber() throws CIMException {
		final long currentMillis = System.currentTimeMillis();
		// Only a strictly later clock reading resets the counter; an equal or earlier reading
		// falls through and keeps the old base.
		if (currentMillis > this.lastMillis) {
			this.lastMillis = currentMillis;
			this.lastCounter = 0;
			return UniqueNumbersUtil.toNanos(currentMillis);
		}
		// Within one millisecond, or when the clock goes back, the counter is added to the last
		// base, so successive results still increase.
		return UniqueNumbersUtil.toNanos(this.lastMillis) + ++this.lastCounter;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean usesCentralSource() {

		// This instance is local.
		return false;

	}
}
