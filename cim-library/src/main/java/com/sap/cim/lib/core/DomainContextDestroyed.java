/*
 * Replaces a domain's context after destruction. Every service method throws a
 * CIMIllegalStateException naming the domain, even deactivateObjectManager and
 * tryGetActiveObjectManager, which tolerate a missing manager in the active context. Only destroy,
 * which returns this same object, and isDestroyed, which reports true, do not throw. Each
 * exception carries as its cause a throwable captured when this object was built, so the log shows
 * where destruction happened.
 */
package com.sap.cim.lib.core;

import com.sap.cim.api.core.CIMDomain;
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
import com.sap.sld.api.wbem.exception.CIMIllegalStateException;

import java.util.Map;

/**
 * Implementation of {@link DomainContext}.
 */
final class DomainContextDestroyed extends DomainContext {
	// Own assets.
	private final CIMDomain domain;
	private final Throwable destroyTrace;

	/**
	 * Constructor.
	 * 
	 * @param domain - The domain which is destroyed.
	 */
	DomainContextDestroyed(CIMDomain domain) {
		super();
		this.domain = domain;
		// The throwable records the stack of the constructing thread; when built by
		// DomainContextActive.destroy, that is the destruction call path.
		this.destroyTrace = new Throwable("Trace of domain destruction: " + domain);
	}
	
	/**
	 * A new exception is made per call, but all of them share the same destruction trace as their
	 * cause.
	 */
	private CIMIllegalStateException newException() {
		return new CIMIllegalStateException("Domain {0} has been destroyed. This domain context is no longer valid.", new Object[] { domain }, destroyTrace);
	}

	@Override
	void activateObjectManager() {
		throw newException();
	}

	@Override
	RestartMode changeSettings(Map<String, String> map) {
		throw newException();
	}

	@Override
	ChangeLogLocalExtendedClient createChangeLogLocalClient(ICIMUser user) {
		throw newException();
	}

	@Override
	IUniqueNumbers createUniqueNumbers() {
		throw newException();
	}

	@Override
	ILocking createLocking(boolean keepOpen, boolean waitForLock) {
		throw newException();
	}

	@Override
	IPersistence createPersistence(boolean keepOpen, boolean newTA, ICIMUser user) {
		throw newException();
	}

	@Override
	WBEMLocalExtendedClient createWBEMLocalClient(ICIMUser user, boolean remoteRequest, CIMObjectManager preAuthoritativeOm) {
		throw newException();
	}

	@Override
	void deactivateObjectManager() {
		throw newException();
	}

	@Override
	CIMObjectManager getActiveObjectManager() {
		throw newException();
	}

	@Override
	CIMListenerRegistry getListenerRegistry() {
		throw newException();
	}

	@Override
	CIMNamespace getDefaultNamespace() {
		throw newException();
	}

	@Override
	ExportFilterFactory getExportFilterFactory() {
		throw newException();
	}

	@Override
	NamespaceWorkCoordinator getNamespaceWorkCoordinator() {
		throw newException();
	}

	@Override
	ObjectServer getObjectServer() {
		throw newException();
	}

	@Override
	CSRankCache getRankCache() {
		throw newException();
	}

	@Override
	Settings getSettings() {
		throw newException();
	}

	@Override
	ITxManager getTxManager() {
		throw newException();
	}
	
	@Override
	CIMAdminExport getExportManager() {
		throw newException();
	}
	
	@Override
	CIMAdminImport getImportManager() {
		throw newException();
	}

	@Override
	void restartObjectManager() {
		throw newException();
	}

	@Override
	CIMObjectManager tryGetActiveObjectManager() {
		throw newException();
	}
	
	@Override
	CIMAccessibleFactoryManager getFactoryManager() {
		throw newException();
	}
	
	@Override
	DomainContext destroy() {
		// Returning itself makes a repeated destroy a no-op that keeps the same instance.
		return this;
	}
	
	@Override
	boolean isDestroyed() {
		return true;
	}
}
