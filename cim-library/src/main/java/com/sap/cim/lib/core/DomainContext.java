/*
 * Declares the domain-scoped services that the CIMDomainContext facade works through: settings,
 * object-manager lifecycle, client and resource factories, caches, registries and admin managers.
 * There are two shown implementations. DomainContextActive serves the services, while
 * DomainContextDestroyed throws from every service method. destroy returns the context that should
 * take the current one's place, and isDestroyed tells the two apart.
 */
package com.sap.cim.lib.core;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.admin.CIMAdminExport;
import com.sap.cim.lib.admin.CIMAdminImport;
import com.sap.cim.lib.factories.impl.CIMAccessibleFactoryManager;
import com.sap.cim.lib.factories.resources.ILocking;
import com.sap.cim.lib.factories.resources.IPersistence;
import com.sap.cim.lib.factories.resources.ITxManager;
import com.sap.cim.lib.factories.resources.IUniqueNumbers;
import com.sap.cim.lib.listeners.CIMListenerRegistry;
import com.sap.cim.lib.objmgr.core.CIMObjectManager;
import com.sap.cim.lib.objmgr.core.CSRankCache;
import com.sap.cim.lib.pers.delta.export.ExportFilterFactory;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Map;

/**
 * Domain-specific services to be accessed through the {@link CIMDomainContext} facade.
 */
abstract class DomainContext {
	DomainContext() {
	}
	
	abstract ObjectServer getObjectServer();
	
	abstract CIMNamespace getDefaultNamespace();
	
	abstract Settings getSettings();
	
	abstract RestartMode changeSettings(Map<String, String> newSettings) throws CIMException;
	
	abstract void activateObjectManager() throws CIMException;

	abstract void deactivateObjectManager();
	
	abstract void restartObjectManager() throws CIMException;

	/**
	 * In the active implementation this throws when no object manager is running, while
	 * tryGetActiveObjectManager returns null instead.
	 */
	abstract CIMObjectManager getActiveObjectManager() throws CIMException;
	
	abstract CIMObjectManager tryGetActiveObjectManager();
	
	abstract WBEMLocalExtendedClient createWBEMLocalClient(ICIMUser user, boolean forRemoteRequests, CIMObjectManager preAuthoritativeOm);

	abstract ChangeLogLocalExtendedClient createChangeLogLocalClient(ICIMUser user);

	abstract ILocking createLocking(boolean transactional, boolean wait) throws CIMException;

	abstract IUniqueNumbers createUniqueNumbers() throws CIMException;

	abstract IPersistence createPersistence(boolean requiresOpenConnection, boolean requiresNewTransaction, ICIMUser user) throws CIMException;

	abstract CIMListenerRegistry getListenerRegistry();

	abstract CSRankCache getRankCache();
	
	abstract ITxManager getTxManager();

	abstract CIMAdminExport getExportManager();

	abstract CIMAdminImport getImportManager();

	abstract NamespaceWorkCoordinator getNamespaceWorkCoordinator();

	abstract ExportFilterFactory getExportFilterFactory();

	abstract CIMAccessibleFactoryManager getFactoryManager();
	
	/**
	 * Returns the replacement context: a destroyed one from an active context, and itself from a
	 * destroyed one.
	 */
	abstract DomainContext destroy();
	
	abstract boolean isDestroyed();
}
