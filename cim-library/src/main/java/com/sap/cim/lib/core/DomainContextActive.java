/*
 * Holds the live services of one domain. The settings, object server, namespace, listener
 * registry, rank cache, namespace work coordinator and factory manager are fixed in the
 * constructor. The export filter factory and the export and import managers are created lazily
 * under this object's lock. The object manager is activated, deactivated and restarted under the
 * same lock, but read without it through a volatile field. Persistence, locking, unique numbers
 * and the transaction manager all come from the factory manager. destroy tears these down and
 * returns a DomainContextDestroyed to replace this object.
 */
package com.sap.cim.lib.core;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.admin.CIMAdminExport;
import com.sap.cim.lib.admin.CIMAdminImport;
import com.sap.cim.lib.factories.impl.CIMAccessibleFactoryManager;
import com.sap.cim.lib.factories.resources.ILocking;
import com.sap.cim.lib.factories.resources.IPersistence;
import com.sap.cim.lib.factories.resources.IPersistenceCache;
import com.sap.cim.lib.factories.resources.ITxManager;
import com.sap.cim.lib.factories.resources.IUniqueNumbers;
import com.sap.cim.lib.listeners.CIMListenerRegistry;
import com.sap.cim.lib.objmgr.core.CIMObjectManager;
import com.sap.cim.lib.objmgr.core.CSRankCache;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.pers.delta.export.ExportFilterFactory;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Map;

/**
 * Implementation of {@link DomainContext}.
 */
final class DomainContextActive extends DomainContext {
	// Own assets.
	private static final Logger logger = Logger.getLogger(DomainContextActive.class.getName());
	/**
	 * The facade object that is handed to everything created here, rather than this object itself.
	 */
	private final CIMDomainContext domainContext;
	private final Settings settings;
	private final ObjectServer objectServer;
	private final CIMNamespace defaultNamespace;
	private final CIMListenerRegistry listenerRegistry;
	private final CSRankCache rankCache;
	private final NamespaceWorkCoordinator namespaceWorkCoordinator;

	private final CIMAccessibleFactoryManager factoryManager;

	// Assets created or replaced on demand.
	private volatile CIMObjectManager objectManager;
	private ExportFilterFactory exportFilterFactory;
	private CIMAdminExport exportManager;
	private CIMAdminImport importManager;
	
	/**
	 * Constructor.
	 * 
	 * @param domainContext - The domain context to which this object belongs.
	 * 
	 * @param objectServer - The object server.
	 * 
	 * @param defaultNamespace - The default namespace.
	 * 
	 * @param settings - The settings.
	 */
	DomainContextActive(CIMDomainContext domainContext, ObjectServer objectServer, CIMNamespace defaultNamespace, Settings settings) {
		super();
		this.domainContext = domainContext;
		this.settings = settings;
		this.objectServer = objectServer;
		this.defaultNamespace = defaultNamespace;
		this.listenerRegistry = new CIMListenerRegistry();
		// The rank cache and the namespace work coordinator share the same listener registry,
		// which destroy later terminates.
		this.rankCache = new CSRankCache(domainContext, this.listenerRegistry);
		this.namespaceWorkCoordinator = new NamespaceWorkCoordinator(listenerRegistry);
		this.factoryManager = new CIMAccessibleFactoryManager(domainContext);
	}

	@Override
	ObjectServer getObjectServer() {
		return objectServer;
	}

	@Override
	CIMNamespace getDefaultNamespace() {
		return defaultNamespace;
	}

	@Override
	Settings getSettings() {
		return settings;
	}

	@Override
	CIMObjectManager getActiveObjectManager() throws CIMException {
		// The field is read once so that a concurrent deactivation cannot null it between the
		// check and the return.
		final CIMObjectManager result = objectManager;
		if (result == null)
			throw OMError.newOMStoppedException(domainContext, null);
		return result;
	}

	@Override
	CIMObjectManager tryGetActiveObjectManager() {
		return objectManager;
	}
	
	@Override
	synchronized void activateObjectManager() throws CIMException {
		if (objectManager != null)
			throw new CIMException("Can not activate more than one object manager for CIM domain {0}", new Object[] {domainContext});
		final IPersistenceCache persistenceCache = getFactoryManager().getPersistenceCache();
		// Any persistence cache is emptied before a new object manager starts.
		if (persistenceCache != null)
			persistenceCache.clear();
		objectManager = CIMObjectManager.activate(domainContext);
	}

	@Override
	synchronized void deactivateObjectManager() {
		if (objectManager != null) {
			objectManager.terminate();
			objectManager = null;
		}
	}
	
	@Override
	synchronized void restartObjectManager() throws CIMException {
		// Only a running manager is restarted, so an inactive domain stays inactive. If activation
		// fails after deactivation, the domain is left with no manager.
		if (objectManager != null) {
			deactivateObjectManager();
			activateObjectManager();
		}
	}
	
	@Override
	IPersistence createPersistence(boolean keepOpen, boolean newTA, ICIMUser user) throws CIMException {
		try {
			return factoryManager.createPersistence(keepOpen, newTA, user);
		}
		catch (CIMException ex) {
			logger.fatal("Unable to access CIM persistence for domain {0} (factory: {1}). " +
					"Check the log of the persistence medium for any errors. If the error is " +
					"reproducible, please send a message to SAP.", new Object[] { domainContext, MiscUtil.getClassName(factoryManager.getPersistenceFactory()) }, ex);
			throw ex;
		}
	}
	
	@Override
	ITxManager getTxManager() {
		return factoryManager.getTxManager();
	}
	
	@Override
	CSRankCache getRankCache() {
		return rankCache;
	}
	
	@Override
	CIMListenerRegistry getListenerRegistry() {
		return listenerRegistry;
	}
	
	@Override
	NamespaceWorkCoordinator getNamespaceWorkCoordinator() {
		return namespaceWorkCoordinator;
	}

	@Override
	ILocking createLocking(boolean keepOpen, boolean waitForLock) throws CIMException {
		return factoryManager.createLocking(keepOpen, waitForLock);
	}
	
	@Override
	IUniqueNumbers createUniqueNumbers() throws CIMException {
		return factoryManager.createUniqueNumbers();
	}
	
	@Override
	WBEMLocalExtendedClient createWBEMLocalClient(ICIMUser user, boolean remoteRequest, CIMObjectManager preAuthoritativeOm) {
		// A pre-authoritative object manager takes precedence over the remote-request flag.
		if (preAuthoritativeOm != null)
			return WBEMLocalExtendedClient.getClientForStartup(preAuthoritativeOm, domainContext, user);
		else if (remoteRequest)
			return WBEMLocalExtendedClient.getClientForRemoteRequests(domainContext, user);
		else
			return WBEMLocalExtendedClient.getClient(domainContext, user);
	}
	
	@Override
	ChangeLogLocalExtendedClient createChangeLogLocalClient(ICIMUser user) {
		return new ChangeLogLocalExtendedClient(domainContext, user);
	}
	
	@Override
	synchronized ExportFilterFactory getExportFilterFactory() {
		if (exportFilterFactory == null)
			exportFilterFactory = new ExportFilterFactory();
		return exportFilterFactory;
	}
	
	@Override
	synchronized CIMAdminExport getExportManager() {
		if (exportManager == null)
			exportManager = new CIMAdminExport(domainContext);
		return exportManager;
	}
	
	@Override
	synchronized CIMAdminImport getImportManager() {
		if (importManager == null)
			importManager = new CIMAdminImport(domainContext);
		return importManager;
	}
	
	@Override
	synchronized RestartMode changeSettings(Map<String, String> map) throws CIMException {
		return settings.change(domainContext, map);
	}
	
	@Override
	CIMAccessibleFactoryManager getFactoryManager() {
		return factoryManager;
	}
	
	@Override
	synchronized DomainContext destroy() {
		// The object manager is stopped first, then the listeners, then the persistence factory;
		// callers must use the returned context afterwards.
		deactivateObjectManager();
		getListenerRegistry().terminateAndUnregisterAll();
		getFactoryManager().destroyPersistenceFactory();
		return new DomainContextDestroyed(domainContext.getDomain());
	}
	
	@Override
	boolean isDestroyed() {
		return false;
	}
}
