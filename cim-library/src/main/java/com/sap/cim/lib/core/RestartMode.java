package com.sap.cim.lib.core;

/**
 * What has to be restarted for a changed setting to take effect, from the weakest to the
 * strongest.
 */
public enum RestartMode {
	NONE,
	CIMOM,
	DOMAIN;

	/**
	 * @return the stronger of this and the other mode
	 */
	public RestartMode max(RestartMode other) {
		return other.compareTo(this) > 0 ? other : this;
	}
}
