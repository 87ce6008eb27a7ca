package com.sap.cim.lib.factories.resources;

/**
 * Implementation of {@link ILocking}. This implementation does not provide any
 * locking and thus can be applied if the WBEM implementation is secured with
 * external mechanisms such as server election (only one instance is available
 * at any time) or outer layer locking within the caller code is sufficiently
 * sophisticated.
 */
public final class NullLocking implements ILocking {

	/**
	 * Singleton instance of this class.
	 */
	public static final NullLocking SINGLETON = new NullLocking();

	/**
	 * Restrict instantiation to this class.
	 */
	private NullLocking() {
		// Empty.
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMaximumArgumentLength() {

		// No limit since lock is ignored.
		return -1;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public char getSingleWildcardCharacter() {

		// Character to denote no character in particular.
		return (char) 0;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isTransactional() {

		// Always indicate transactional mode.
		return true;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isWait() {

		// See setWait.
		return false;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void lock(final String fetchName, final String fetchArgument,
			final Mode fetchMode) {

		// Ignore lock request.

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void lock(final String[] fetchNames, final String[] fetchArguments,
			final Mode[] fetchModes) {

		// Ignore lock request.

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void lockMultipleArguments(final String fetchName,
			final String[] fetchArguments, final Mode fetchMode) {

		// Ignore lock request.

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void unlock(final String fetchName, final String fetchArgument,
			final Mode fetchMode) {

		// Ignore unlock request.

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void releaseLocks() {

		// Ignore unlock request.

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setWait(final boolean waitMode) {

		// Ignore request to set wait mode.

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setWaitTimeoutMS(final int waitTimeoutMS) {

		// Ignore request to set wait timeout.

	}

	/**
	 * {@inheritDoc}<br>
	 * <br>
	 * This implementation does not perform any pre-processing and thus always
	 * returns the given value.
	 */
	@Override
	public String prepareLockArgument(final String lockArgument,
			final boolean replaceCriticalCharacters,
			final int maxLength) {

		// Neither replaceCriticalCharacters nor maxLength is applied, so the argument may exceed
		// any length limit the caller asked for and may contain characters a real lock would
		// replace. The caller gets the same reference back, null included.
		return lockArgument;

	}

	/**
	 * {@inheritDoc}<br>
	 * <br>
	 * This implementation does not perform any pre-processing and thus always
	 * returns the given value.
	 */
	@Override
	public String prepareLockArgument(final String lockArgument,
			final boolean replaceCriticalCharacters) {

		// Same as the variant with a maximum length: nothing is replaced or shortened, and null
		// comes back as null.
		return lockArgument;

	}

}
