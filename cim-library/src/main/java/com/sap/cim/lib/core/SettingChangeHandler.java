package com.sap.cim.lib.core;

import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Applies the changed value of a setting to a running domain. It is called after the new value
 * has been stored.
 */
public interface SettingChangeHandler {

	/**
	 * @param newValue the new value, or null if the setting was reset to its default
	 */
	void onChange(CIMDomainContext domainContext, String newValue) throws CIMException;
}
