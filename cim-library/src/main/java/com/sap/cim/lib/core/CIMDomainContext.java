package com.sap.cim.lib.core;

import com.sap.cim.api.core.CIMDomain;
import com.sap.cim.api.core.ICIMDomainContext;
import com.sap.cim.api.core.ICIMDomainManager;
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
import com.sap.cim.lib.security.CodeBasedSecurity;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Map;

/**
 * Context object for a single domain. This is the primary object assigned to domain specific
 * functionality such as export filtering, CIM utilities. These objects are kept alive as long as
 * the domain is active.
 */
public final class CIMDomainContext implements ICIMDomainContext {

	/**
	 * Swapped by destroy() and read without locks by every other method, so volatile makes the
	 * replacement visible to all threads.
	 */
	private final ICIMDomainManager     domainManager;
	private final CodeBasedSecurity     codeBasedSecurity;
	private final CIMDomain				domain;
	/**
	 * Every domain operation goes through this delegate, so after destroy() calls reach whatever
	 * object destroy() returned.
	 */
	private volatile DomainContext		delegate;
	
	CIMDomainContext(ICIMDomainManager domainManager, CodeBasedSecurity codeBasedSecurity,
					 CIMDomain domain, ObjectServer objectServer,
					 CIMNamespace defaultNamespace, Settings settings) {
		this.domainManager = domainManager;
		this.codeBasedSecurity = codeBasedSecurity;
		this.domain = domain;
		// The context starts in the active state; only destroy() replaces the delegate.
		this.delegate = new DomainContextActive(this, objectServer, defaultNamespace,
												settings);
	}

	/**
	 * Activates the object manager of this domain.
	 */
	@Override
    public void activateObjectManager() throws CIMException {
		this.delegate.activateObjectManager();
	}
	
	/**
	 * Closes the object server. After this call there are no CIM operations possible in this
	 * domain. However the object server can be re-opened by calling
	 * {@link #activateObjectManager()}
	 * .
	 */
	@Override
    public void deactivateObjectManager() {
		this.delegate.deactivateObjectManager();
	}
	
	/**
	 * Returns true if an object manager is running for this domain.
	 */
	@Override
    public boolean isObjectManagerActive() {
		// Relies on tryGetActiveObjectManager returning null, rather than throwing, when no object
		// manager is running.
		return this.tryGetActiveObjectManager() != null;
	}
	
	/**
	 * Creates an extended local client for the restricted form of the given user.
	 */
	@Override
    public WBEMLocalExtendedClient createWBEMLocalClient(ICIMUser user) {
		return createRestrictedWBEMLocalClient(user, false, null);
	}

	/**
	 * Creates a Change Log Extended Local Client.
	 */
	@Override
    public ChangeLogLocalExtendedClient createChangeLogLocalClient(ICIMUser user) {
		// The user is first mapped to its restricted form by the factory manager, the same as for
		// the WBEM local clients.
		return this.delegate.createChangeLogLocalClient(getFactoryManager().getRestrictedUser(user));
	}
	
	@Override
    public CIMDomain getDomain() {
		return this.domain;
	}
	
	@Override
    public CIMAdminExport getExportManager() {
		return this.delegate.getExportManager();
	}
	
	@Override
    public CIMAdminImport getImportManager() {
		return this.delegate.getImportManager();
	}
	
	@Override
    public CIMAccessibleFactoryManager getFactoryManager() {
		return this.delegate.getFactoryManager();
	}

	@Override
    public ICIMDomainManager  getDomainManager() {
		return this.domainManager;
	}
	
	/**
	 * Deactivates and activates the object manager.
	 */
	public void restartObjectManager() throws CIMException {
		this.delegate.restartObjectManager();
	}
	
	/**
	 * Returns the running object manager. If the object manager is not running this method throws
	 * an exception.
	 */
	public CIMObjectManager getActiveObjectManager() throws CIMException {
		return this.delegate.getActiveObjectManager();
	}

	/**
	 * Returns the running object manager. If the object manager is not running null is returned.
	 */
	public CIMObjectManager tryGetActiveObjectManager() {
		return this.delegate.tryGetActiveObjectManager();
	}

	/**
	 * Returns the persistent domain if it is one. Throws an {@link IllegalStateException}
	 * otherwise.
	 */
	public CIMPersistentDomain getPersistentDomain() {
		// Virtual domains fail this check.
		if (this.domain instanceof CIMPersistentDomain) {
			return (CIMPersistentDomain)this.domain;
		}
		
		throw new IllegalStateException("The current operation is only supported for persistent domains.");
	}
	
	/**
	 * Same restricted-user mapping as createWBEMLocalClient, but marked for remote requests and
	 * with no startup object manager.
	 */
	public WBEMLocalExtendedClient createWBEMLocalClientForRemoteRequests(ICIMUser user) {
		return createRestrictedWBEMLocalClient(user, true, null);
	}

	/**
	 * Creates a local client for startup only.
	 */
	public WBEMLocalExtendedClient createWBEMLocalClientForStartup(CIMObjectManager startupObjectManager, ICIMUser user) {
		// The startup object manager is handed to the client explicitly, since the active one may
		// not be running yet.
		return createRestrictedWBEMLocalClient(user, false, startupObjectManager);
	}

	public IPersistence createPersistence(boolean keepConnection, boolean requiresNewTransaction, ICIMUser user) throws CIMException {
		return this.delegate.createPersistence(keepConnection, requiresNewTransaction, user);
	}
	
	/**
	 * Creates a new manager instance for accessing the persistence, without keeping the
	 * connection and requiring a new transaction.
	 */
	public IPersistence createPersistenceDefault(ICIMUser user) throws CIMException {
		return createPersistence(false, true, user);
	}
	
	/**
	 * Creates a new manager instance for accessing the unique numbers.
	 */
	public IUniqueNumbers createUniqueNumbers() throws CIMException {
		return this.delegate.createUniqueNumbers();
	}

	/**
	 * Creates a new manager instance for accessing the lock handling.
	 */
	public ILocking createLocking(boolean transactional, boolean wait) throws CIMException {
		return this.delegate.createLocking(transactional, wait);
	}
	
	/**
	 * Defaults to waiting for the lock.
	 */
	public ILocking createLocking(boolean transactional) throws CIMException {
		return createLocking(transactional, true);
	}
	
	public Settings getSettings() {
		return this.delegate.getSettings();
	}
	
	public RestartMode changeSettings(Map<String, String> newSettings) throws CIMException {
		return this.delegate.changeSettings(newSettings);
	}

	public CIMListenerRegistry getListenerRegistry() {
		return this.delegate.getListenerRegistry();
	}
	
	public CSRankCache getRankCache() {
		return this.delegate.getRankCache();
	}
	
	public ExportFilterFactory getExportFilterFactory() {
		return this.delegate.getExportFilterFactory();
	}

	public NamespaceWorkCoordinator getNamespaceWorkCoordinator() {
		return this.delegate.getNamespaceWorkCoordinator();
	}

	public ITxManager getTxManager() {
		return this.delegate.getTxManager();
	}

	public CIMNamespace getDefaultNamespace() {
		return this.delegate.getDefaultNamespace();
	}
	
	public ObjectServer getObjectServer() {
		return this.delegate.getObjectServer();
	}


	public CodeBasedSecurity getCodeBasedSecurity() {
		// Held here rather than in the delegate, so it is still returned after destroy().
		return codeBasedSecurity;
	}

	/**
	 * Package-private so that only the domain manager tears a context down, after removing it from
	 * its registry.
	 */
	void destroy() {
		// The returned object replaces the delegate, so this context object stays usable after
		// teardown.
		this.delegate = this.delegate.destroy();
	}
	
	@Override
    public String toString() {
		return this.domain.toString();
	}

	private WBEMLocalExtendedClient createRestrictedWBEMLocalClient(ICIMUser user, boolean forRemoteRequests,
																	CIMObjectManager startupObjectManager) {
		return this.delegate.createWBEMLocalClient(getFactoryManager().getRestrictedUser(user), forRemoteRequests,
				startupObjectManager);
	}

	public boolean isDestroyed() {
		return this.delegate.isDestroyed();
	}
}
