package com.sap.cim.lib.core;

import com.sap.sld.api.wbem.exception.CIMException;

/**
 * A lock could not be taken.
 */
public class CIMLockException extends CIMException {
	static final long serialVersionUID = 1L;

	private final boolean lockCollision;

	/**
	 * @param lockCollision true if another owner holds the lock, false for any other failure
	 */
	public CIMLockException(String pattern, Object[] arguments, boolean lockCollision) {
		super(pattern, arguments);
		this.lockCollision = lockCollision;
	}

	public boolean isLockCollision() {
		return lockCollision;
	}
}
