package com.sap.cim.lib.core;

import com.sap.cim.api.security.AlmightyUser;
import com.sap.cim.lib.objmgr.core.CIMObjectManager;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceProvider;
import com.sap.cim.lib.objmgr.providers.jdk.InstanceCache;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * The change handlers of the settings that take effect without a restart. Each reads the value
 * just stored from the domain's settings, so a removed or invalid value falls back to the default.
 */
final class SettingChangeHandlers {

	private static final Logger logger = Logger.getLogger(SettingChangeHandlers.class.getName());

	private SettingChangeHandlers() {
	}

	/**
	 * Applies the new size limit to the running instance cache.
	 */
	static final SettingChangeHandler SCH_InstCacheSize = new SettingChangeHandler() {
		@Override
		public void onChange(CIMDomainContext domainContext, String newValue) throws CIMException {
			InstanceCache cache = getLimitedInstanceCache(domainContext);
			if (cache != null) {
				cache.setSizeLimit(domainContext.getSettings().getValueInteger(SettingsConstants.OM_INST_BUFFER_SIZE));
			}
		}
	};

	/**
	 * Applies the new time to live to the running instance cache; negative values switch expiry
	 * off, as at start.
	 */
	static final SettingChangeHandler SCH_InstCacheTTL = new SettingChangeHandler() {
		@Override
		public void onChange(CIMDomainContext domainContext, String newValue) throws CIMException {
			InstanceCache cache = getLimitedInstanceCache(domainContext);
			if (cache != null) {
				cache.setTTLMinutes(Math.max(0, domainContext.getSettings().getValueInteger(SettingsConstants.OM_INST_BUFFER_TTL_MINUTES)));
			}
		}
	};

	/**
	 * The exclusive write user is checked with every write permission (see
	 * CIMAccessibleFactoryManager.getAuthorizationChecker); the change is logged here.
	 */
	static final SettingChangeHandler SCH_WriteProtection = new SettingChangeHandler() {
		@Override
		public void onChange(CIMDomainContext domainContext, String newValue) {
			if (newValue == null || newValue.length() == 0) {
				logger.info("Write protection of CIM domain {0} switched off", new Object[] { domainContext });
			} else {
				logger.info("CIM domain {0} is write protected, only user {1} may write", new Object[] { domainContext, newValue });
			}
		}
	};

	/**
	 * Returns the instance cache of the running object manager, or null if none runs, it buffers
	 * no instances, or its store is virtual: then the cache holds all instances and is never
	 * limited.
	 */
	private static InstanceCache getLimitedInstanceCache(CIMDomainContext domainContext) throws CIMException {
		CIMObjectManager objectManager = domainContext.tryGetActiveObjectManager();
		if (objectManager == null) {
			return null;
		}
		ICIMInstanceProvider cache = objectManager.getCacheRegistry().getInstanceCache();
		if (!(cache instanceof InstanceCache)
				|| domainContext.createPersistenceDefault(new AlmightyUser("SettingChange")).isVirtual()) {
			return null;
		}
		return (InstanceCache) cache;
	}
}
