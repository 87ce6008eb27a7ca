package com.sap.cim.lib.core;

import com.sap.cim.api.core.CIMDomain;

import java.util.Map;

/**
 * Settings whose default depends on the domain.
 */
final class SettingsDefaultsByDomain {

	private SettingsDefaultsByDomain() {
	}

	/**
	 * Adds the domain's defaults for the settings not given. A virtual domain keeps its data in
	 * memory, whose store drops the change log, so it writes none by default.
	 */
	static void applyDomainSpecificDefaults(CIMDomain domain, Map<String, String> settings) {
		if (domain.isVirtual() && !settings.containsKey(SettingsConstants.OM_WRITE_CHANGELOG.getName())) {
			settings.put(SettingsConstants.OM_WRITE_CHANGELOG.getName(), Boolean.FALSE.toString());
		}
	}
}
