/*
 * Each public operation wraps its arguments and the user of the RequestEnv into a request object
 * and passes it to read() or write(). read() runs the request directly on the client's transaction
 * context, or else on a new ReaderContext over the cache registry. write() and the namespace
 * methods hand their work to execute(), which reuses the client's transaction context or opens,
 * commits and leaves a new transaction of its own. activate must run first: it builds the
 * namespace, qualifier, class and optional instance caches, announces the known namespaces,
 * registers and initializes the caches, and terminate undoes the registration and stops them.
 * Requests on CIM_Namespace instances are turned into namespace creation or deletion, which needs
 * administrative permission and the persistence lock.
 */
package com.sap.cim.lib.objmgr.core;

import com.sap.cim.api.security.AlmightyUser;
import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.PersistenceCleanup;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.factories.impl.CIMAccessibleFactoryManager;
import com.sap.cim.lib.factories.resources.ITxManager;
import com.sap.cim.lib.listeners.CIMListenerRegistry;
import com.sap.cim.lib.objmgr.providers.common.NamespaceInstanceProvider;
import com.sap.cim.lib.objmgr.providers.common.NormalizingPersistence;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMQualifierProvider;
import com.sap.cim.lib.objmgr.requests.WBEMAssociatorNames;
import com.sap.cim.lib.objmgr.requests.WBEMAssociators;
import com.sap.cim.lib.objmgr.requests.WBEMCopyRenameInstance;
import com.sap.cim.lib.objmgr.requests.WBEMCreateClass;
import com.sap.cim.lib.objmgr.requests.WBEMCreateInstance;
import com.sap.cim.lib.objmgr.requests.WBEMCreateOrModifyInstance;
import com.sap.cim.lib.objmgr.requests.WBEMDeleteClass;
import com.sap.cim.lib.objmgr.requests.WBEMDeleteInstance;
import com.sap.cim.lib.objmgr.requests.WBEMDeleteQualifier;
import com.sap.cim.lib.objmgr.requests.WBEMEnumerateClassNames;
import com.sap.cim.lib.objmgr.requests.WBEMEnumerateClasses;
import com.sap.cim.lib.objmgr.requests.WBEMEnumerateInstanceNames;
import com.sap.cim.lib.objmgr.requests.WBEMEnumerateInstances;
import com.sap.cim.lib.objmgr.requests.WBEMEnumerateQualifiers;
import com.sap.cim.lib.objmgr.requests.WBEMGetClass;
import com.sap.cim.lib.objmgr.requests.WBEMGetInstance;
import com.sap.cim.lib.objmgr.requests.WBEMGetInstanceCount;
import com.sap.cim.lib.objmgr.requests.WBEMGetProperty;
import com.sap.cim.lib.objmgr.requests.WBEMGetQualifier;
import com.sap.cim.lib.objmgr.requests.WBEMGetSuperclassNames;
import com.sap.cim.lib.objmgr.requests.WBEMGetSuperclasses;
import com.sap.cim.lib.objmgr.requests.WBEMModifyClass;
import com.sap.cim.lib.objmgr.requests.WBEMModifyInstance;
import com.sap.cim.lib.objmgr.requests.WBEMReferenceCount;
import com.sap.cim.lib.objmgr.requests.WBEMReferenceNames;
import com.sap.cim.lib.objmgr.requests.WBEMReferences;
import com.sap.cim.lib.objmgr.requests.WBEMSetProperty;
import com.sap.cim.lib.objmgr.requests.WBEMSetProviderSyncTime;
import com.sap.cim.lib.objmgr.requests.WBEMSetQualifier;
import com.sap.cim.lib.objmgr.requests.WBEM_ReadRequest;
import com.sap.cim.lib.objmgr.requests.WBEM_Request;
import com.sap.cim.lib.objmgr.requests.WBEM_WriteRequest;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Date;
import java.util.Set;

/**
 * The object manager of a CIM domain. It holds the caches and runs each WBEM operation as a
 * request: reads on the caches, or in the transaction of the client if it has one; writes in the
 * transaction of the client, or else in a transaction of their own that is committed at once.
 * Instances of CIM_Namespace stand for the namespaces themselves: creating and deleting them
 * creates and deletes namespaces.
 */
public final class CIMObjectManager {

	/**
	 * Written to only by trace(), and only at DEBUG level.
	 */
	private static final Logger logger = Logger.getLogger(CIMObjectManager.class.getName());

	private final CIMDomainContext domainContext;
	/**
	 * Holds the caches built by activate; its instance cache is null when instances are not
	 * buffered, so every use of it checks for null first.
	 */
	private final OMCacheRegistry cacheRegistry;

	/**
	 * Only activate() creates object managers, and only after all caches exist.
	 */
	private CIMObjectManager(CIMDomainContext domainContext, OMCacheRegistry cacheRegistry) {
		this.domainContext = domainContext;
		this.cacheRegistry = cacheRegistry;
	}

	/**
	 * Builds the caches from the persistence and starts an object manager on them.
	 */
	public static CIMObjectManager activate(CIMDomainContext domainContext) throws CIMException {
		CIMAccessibleFactoryManager factoryManager = domainContext.getFactoryManager();
		// This persistence serves only the start: it runs as an AlmightyUser named after this
		// class, feeds the caches and the rank lookup, and is given up in the finally block
		// whether the start succeeds or fails.
		NormalizingPersistence persistence = NormalizingPersistence.get(domainContext, true, false,
				new AlmightyUser(CIMObjectManager.class.getSimpleName()), true);
		try {
			// The namespace cache comes first because the qualifier and class caches are built on
			// it, and the instance cache in turn on the class cache.
			ICIMNamespaceProvider namespaceCache = factoryManager.createNamespaceCache(persistence);
			ICIMQualifierProvider qualifierCache = factoryManager.createQualifierCache(namespaceCache, persistence);
			ICIMClassProvider classCache = factoryManager.createClassCache(namespaceCache, persistence);
			// With OM_BUFFER_INSTANCES off there is no instance cache; the null then flows into
			// the registry and is skipped by the registration, init and terminate steps.
			ICIMInstanceProvider instanceCache =
					domainContext.getSettings().getValueBoolean(SettingsConstants.OM_BUFFER_INSTANCES)
							? factoryManager.createInstanceCache(classCache) : null;
			// The manager exists before the caches are initialized, because each cache's init()
			// receives it.
			CIMObjectManager objectManager = new CIMObjectManager(domainContext,
					new OMCacheRegistry(domainContext, namespaceCache, qualifierCache, classCache, instanceCache));

			// The namespaces found at start are announced (to the rank cache, for example) before
			// the caches listen, since an announcement would empty the caches just filled.
			CIMListenerRegistry listenerRegistry = domainContext.getListenerRegistry();
			CIMElementList<CIMNamespace> namespaces = namespaceCache.getNamespaces();
			for (int i = 0; i < namespaces.size(); i++) {
				// Each namespace is announced before its rank is set, in the same loop.
				listenerRegistry.notifyNamespaceListeners(namespaces.get(i), false);
				// A virtual persistence keeps no ranks.
				if (!persistence.isVirtual()) {
					// The rank of each namespace is copied from the low-level persistence into the
					// domain's rank cache.
					domainContext.getRankCache().setRank(namespaces.get(i),
							persistence.getLowLevelPersistence().getRank(namespaces.get(i)));
				}
			}
			// Only the qualifier, class and instance caches are registered as listeners; the
			// namespace cache is not, and a missing instance cache is skipped.
			for (Object cache : new Object[] { qualifierCache, classCache, instanceCache }) {
				if (cache != null) {
					listenerRegistry.register(cache);
				}
			}
			// Initialization follows the build order: namespace, qualifier, class, then instance
			// cache.
			namespaceCache.init(objectManager);
			qualifierCache.init(objectManager);
			classCache.init(objectManager);
			if (instanceCache != null) {
				instanceCache.init(objectManager);
			}
			// Data of namespaces deleted before the start is cleaned up later, in the background.
			PersistenceCleanup.performAsynchronously(domainContext, 1000L
					* domainContext.getSettings().getValueInteger(SettingsConstants.PERS_CLEANUP_DELAY_SECONDS_DURING_STARTUP));
			// The cleanup delay passed above is the startup setting in seconds times 1000L; the
			// long factor keeps the product from overflowing int, e.g. 30 seconds give 30000
			// milliseconds.
			return objectManager;
		} finally {
			// Runs also when a cache fails to build or initialize, so the start persistence is
			// never left open by an exception.
			persistence.cleanup();
		}
	}

	/**
	 * Stops the caches; they no longer follow namespace and class changes.
	 */
	public void terminate() {
		// Listeners are removed before the caches stop, so no change notice reaches a cache that
		// is already terminated.
		CIMListenerRegistry listenerRegistry = domainContext.getListenerRegistry();
		for (Object cache : new Object[] { cacheRegistry.getQualifierCache(), cacheRegistry.getClassCache(),
				cacheRegistry.getInstanceCache() }) {
			if (cache != null) {
				listenerRegistry.unregister(cache);
			}
		}
		// The caches stop in the reverse order of their initialization: instance, class,
		// qualifier, then namespace cache.
		if (cacheRegistry.getInstanceCache() != null) {
			cacheRegistry.getInstanceCache().terminate();
		}
		cacheRegistry.getClassCache().terminate();
		cacheRegistry.getQualifierCache().terminate();
		cacheRegistry.getNamespaceCache().terminate();
	}

	/**
	 * Gives direct access to the caches, bypassing the request and transaction handling of this
	 * class.
	 */
	public OMCacheRegistry getCacheRegistry() {
		return cacheRegistry;
	}

	// ---------------------------------------------------------------------------------------------
	// operations

	public CIMClass getClass(CIMNamespace namespace, ElementName className, boolean localOnly, boolean includeQualifiers,
			boolean includeClassOrigin, Set<ElementName> propertyNames, RequestEnv env) throws CIMException {
		// Reads run without the character validation that write() applies.
		return read(new WBEMGetClass(namespace, className, localOnly, includeQualifiers, includeClassOrigin,
				propertyNames, env.getUser()), env);
	}

	public CIMInstance getInstance(CIMNamespace namespace, CIMReference instanceName, boolean localOnly,
			boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, RequestEnv env)
			throws CIMException {
		return read(new WBEMGetInstance(namespace, instanceName, localOnly, includeQualifiers, includeClassOrigin,
				propertyNames, env.getUser()), env);
	}

	public CIMElementList<CIMReference> deleteClass(CIMNamespace namespace, ElementName className,
			boolean withReferences, boolean withSubclasses, RequestEnv env) throws CIMException {
		// The returned list comes from the delete request.
		return write(new WBEMDeleteClass(namespace, className, withReferences, withSubclasses, env.getUser()), env);
	}

	public CIMElementList<CIMReference> deleteInstance(CIMNamespace namespace, CIMReference instanceName,
			boolean withReferences, boolean mustExist, RequestEnv env) throws CIMException {
		// A reference to a CIM_Namespace instance deletes the namespace it names; the namespace
		// argument is then not used, and withReferences is passed on as withContent.
		if (SLDElementNames.C_CIM_Namespace.equals(instanceName.getClassName())) {
			return deleteNamespace(instanceName, withReferences, mustExist, env);
		}
		// Every other instance goes through the ordinary write path.
		return write(new WBEMDeleteInstance(namespace, instanceName, withReferences, mustExist, env.getUser()), env);
	}

	public void createClass(CIMNamespace namespace, CIMClass newClass, RequestEnv env) throws CIMException {
		write(new WBEMCreateClass(namespace, newClass, env.getUser()), env);
	}

	public CIMReference createInstance(CIMNamespace namespace, CIMInstance newInstance, RequestEnv env)
			throws CIMException {
		// Creating a CIM_Namespace instance creates its namespace and fails with code 11 if the
		// namespace already exists.
		if (SLDElementNames.C_CIM_Namespace.equals(newInstance.getElementName())) {
			return createNamespace(namespace, newInstance, true, env);
		}
		return write(new WBEMCreateInstance(namespace, newInstance, env.getUser()), env);
	}

	public boolean modifyClass(CIMNamespace namespace, CIMClass modifiedClass, RequestEnv env) throws CIMException {
		// The strictness setting is read on every call, so a changed setting applies to the next
		// call without restart.
		boolean strict = domainContext.getSettings().getValueBoolean(SettingsConstants.OM_STRICT_MODIFYCLASS);
		// The request yields a Boolean, unboxed here.
		return write(new WBEMModifyClass(namespace, modifiedClass, strict, env.getUser()), env).booleanValue();
	}

	public boolean modifyInstance(CIMNamespace namespace, CIMReference instanceName, CIMInstance modifiedInstance,
			boolean includeQualifiers, Set<ElementName> propertyNames, boolean merge, RequestEnv env)
			throws CIMException {
		// The request yields a Boolean, unboxed here.
		return write(new WBEMModifyInstance(namespace, instanceName, modifiedInstance, includeQualifiers, propertyNames,
				merge, env.getUser()), env).booleanValue();
	}

	public CIMElementList<CIMClass> enumerateClasses(CIMNamespace namespace, ElementName className,
			boolean deepInheritance, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
			RequestEnv env) throws CIMException {
		return read(new WBEMEnumerateClasses(namespace, className, deepInheritance, localOnly, includeQualifiers,
				includeClassOrigin, env.getUser()), env);
	}

	public CIMElementList<ElementName> enumerateClassNames(CIMNamespace namespace, ElementName className,
			boolean deepInheritance, RequestEnv env) throws CIMException {
		return read(new WBEMEnumerateClassNames(namespace, className, deepInheritance, env.getUser()), env);
	}

	public CIMElementList<CIMClass> getSuperclasses(CIMNamespace namespace, ElementName className,
			boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, RequestEnv env)
			throws CIMException {
		return read(new WBEMGetSuperclasses(namespace, className, includeQualifiers, includeClassOrigin, propertyNames,
				env.getUser()), env);
	}

	public CIMElementList<ElementName> getSuperclassNames(CIMNamespace namespace, ElementName className,
			RequestEnv env) throws CIMException {
		return read(new WBEMGetSuperclassNames(namespace, className, env.getUser()), env);
	}

	public CIMElementList<CIMObjectWithReference> enumerateInstances(boolean withSubclasses, CIMNamespace namespace,
			ElementName className, boolean localOnly, boolean deepInheritance, boolean includeQualifiers,
			boolean includeClassOrigin, Set<ElementName> propertyNames, RequestEnv env) throws CIMException {
		return read(new WBEMEnumerateInstances(withSubclasses, namespace, className, localOnly, deepInheritance,
				includeQualifiers, includeClassOrigin, propertyNames, env.getUser()), env);
	}

	public CIMElementList<CIMReference> enumerateInstanceNames(boolean withSubclasses, CIMNamespace namespace,
			ElementName className, RequestEnv env) throws CIMException {
		return read(new WBEMEnumerateInstanceNames(withSubclasses, namespace, className, env.getUser()), env);
	}

	public CIMElementList<CIMObjectWithReference> associators(CIMNamespace namespace, CIMReference objectName,
			ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole,
			boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, RequestEnv env)
			throws CIMException {
		return read(new WBEMAssociators(namespace, objectName, assocClass, resultClass, role, resultRole,
				includeQualifiers, includeClassOrigin, propertyNames, env.getUser()), env);
	}

	public CIMElementList<CIMReference> associatorNames(CIMNamespace namespace, CIMReference objectName,
			ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole, RequestEnv env)
			throws CIMException {
		return read(new WBEMAssociatorNames(namespace, objectName, assocClass, resultClass, role, resultRole,
				env.getUser()), env);
	}

	public CIMElementList<CIMObjectWithReference> references(CIMNamespace namespace, CIMReference objectName,
			ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole,
			boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, RequestEnv env)
			throws CIMException {
		return read(new WBEMReferences(namespace, objectName, assocClass, associatorClass, role, associatorRole,
				includeQualifiers, includeClassOrigin, propertyNames, env.getUser()), env);
	}

	public CIMElementList<CIMReference> referenceNames(CIMNamespace namespace, CIMReference objectName,
			ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole,
			RequestEnv env) throws CIMException {
		return read(new WBEMReferenceNames(namespace, objectName, assocClass, associatorClass, role, associatorRole,
				env.getUser()), env);
	}

	public Object getProperty(CIMNamespace namespace, CIMReference instanceName, ElementName propertyName,
			RequestEnv env) throws CIMException {
		return read(new WBEMGetProperty(namespace, instanceName, propertyName, env.getUser()), env);
	}

	public void setProperty(CIMNamespace namespace, CIMReference instanceName, ElementName propertyName,
			String newValue, RequestEnv env) throws CIMException {
		// Both overloads build the same request type and differ only in the type of the new value.
		write(new WBEMSetProperty(namespace, instanceName, propertyName, newValue, env.getUser()), env);
	}

	public void setProperty(CIMNamespace namespace, CIMReference instanceName, ElementName propertyName,
			CIMValueArray newValue, RequestEnv env) throws CIMException {
		write(new WBEMSetProperty(namespace, instanceName, propertyName, newValue, env.getUser()), env);
	}

	public CIMQualifierDeclaration getQualifier(CIMNamespace namespace, ElementName qualifierName, RequestEnv env)
			throws CIMException {
		return read(new WBEMGetQualifier(namespace, qualifierName, env.getUser()), env);
	}

	public void setQualifier(CIMNamespace namespace, CIMQualifierDeclaration qualifierDeclaration, RequestEnv env)
			throws CIMException {
		boolean strict = domainContext.getSettings().getValueBoolean(SettingsConstants.OM_STRICT_MODIFYQUALIFIER);
		// As in modifyClass, strictness is read from the settings on each call.
		write(new WBEMSetQualifier(namespace, qualifierDeclaration, strict, env.getUser()), env);
	}

	public void deleteQualifier(CIMNamespace namespace, ElementName qualifierName, RequestEnv env)
			throws CIMException {
		write(new WBEMDeleteQualifier(namespace, qualifierName, env.getUser()), env);
	}

	public CIMElementList<CIMQualifierDeclaration> enumerateQualifiers(CIMNamespace namespace, RequestEnv env)
			throws CIMException {
		return read(new WBEMEnumerateQualifiers(namespace, env.getUser()), env);
	}

	public int getInstanceCount(CIMNamespace namespace, ElementName className, RequestEnv env) throws CIMException {
		// The request yields a boxed count, unboxed here.
		return read(new WBEMGetInstanceCount(namespace, className, env.getUser()), env).intValue();
	}

	public int referenceCount(CIMNamespace namespace, CIMReference instanceName, RequestEnv env) throws CIMException {
		// The request yields a boxed count, unboxed here.
		return read(new WBEMReferenceCount(namespace, instanceName, env.getUser()), env).intValue();
	}

	public CIMElementList<CIMReference> copyRenameInstance(boolean doCopy, CIMNamespace namespace,
			CIMReference sourceName, CIMReference targetName, CIMInstance targetInstance, boolean allowExistingTargets,
			boolean additionalReferences, boolean weakReferences, boolean merge, RequestEnv env) throws CIMException {
		return write(new WBEMCopyRenameInstance(doCopy, namespace, sourceName, targetName, targetInstance,
				allowExistingTargets, additionalReferences, weakReferences, merge, env.getUser()), env);
	}

	public void setProviderSyncTime(CIMNamespace namespace, CIMReference instanceName, Date syncTime, RequestEnv env)
			throws CIMException {
		write(new WBEMSetProviderSyncTime(namespace, instanceName, syncTime, env.getUser()), env);
	}

	public CIMReference createOrModifyInstance(CIMNamespace namespace, CIMInstance instance, boolean merge,
			RequestEnv env) throws CIMException {
		// Unlike createInstance, mustBeNew is false here, so an existing namespace is accepted and
		// only its reference is returned.
		if (SLDElementNames.C_CIM_Namespace.equals(instance.getElementName())) {
			return createNamespace(namespace, instance, false, env);
		}
		return write(new WBEMCreateOrModifyInstance(namespace, instance, merge, env.getUser()), env);
	}

	// ---------------------------------------------------------------------------------------------
	// namespaces

	/**
	 * @param mustBeNew true if an existing namespace is an error (code 11)
	 */
	private CIMReference createNamespace(CIMNamespace namespace, CIMInstance namespaceInstance, final boolean mustBeNew,
			RequestEnv env) throws CIMException {
		// The new namespace is read from the instance before the permission check, so a malformed
		// instance fails first.
		final CIMNamespace newNamespace = NamespaceInstanceProvider.getNamespaceFromInstance(namespaceInstance);
		// Permission is checked before any transaction is opened, so a refused user causes no lock
		// or change.
		checkAdministrativePermission(env.getUser());
		execute(env, new Work<Object>() {
			public Object run(TransactionContext context) throws CIMException {
				// The persistence lock is taken before the existence check, so the check and the
				// creation run under the same lock.
				TransactionContainer container = beginNamespaceChange(context);
				if (!container.namespaceExists(newNamespace)) {
					container.createNamespace(newNamespace);
				} else if (mustBeNew) {
					// Error code 11 with detail code 0 is raised only when mustBeNew is set;
					// otherwise an existing namespace is left as it is.
					throw OMError.newException(domainContext, newNamespace, 11, 0, "Namespace already exists: {0}",
							newNamespace);
				}
				return null;
			}
		});
		// The reference is built from the object server name, the namespace of the request and the
		// new namespace, whether it was created now or existed already.
		return NamespaceInstanceProvider.buildNamespaceInstanceRef(domainContext.getObjectServer().getInternalName(),
				namespace, newNamespace);
	}

	/**
	 * Deletes the namespace that the CIM_Namespace instance stands for. Without its content, only
	 * an empty namespace (one without classes) can be deleted.
	 *
	 * @return like deleteInstance: the deleted instance name if withContent, else null
	 */
	private CIMElementList<CIMReference> deleteNamespace(final CIMReference namespaceInstanceName,
			final boolean withContent, final boolean mustExist, RequestEnv env) throws CIMException {
		// The namespace to delete is taken from the instance reference, not from a namespace
		// argument.
		final CIMNamespace namespace = NamespaceInstanceProvider.getNamespaceFromInstanceRef(namespaceInstanceName);
		checkAdministrativePermission(env.getUser());
		// The work returns the result shape of deleteInstance, which execute() passes through
		// unchanged.
		CIMElementList<CIMReference> result = execute(env, new Work<CIMElementList<CIMReference>>() {
			public CIMElementList<CIMReference> run(TransactionContext context) throws CIMException {
				TransactionContainer container = beginNamespaceChange(context);
				// A missing namespace fails only when mustExist is set; else the result mirrors a
				// successful call: an empty list with content, null without.
				if (!container.namespaceExists(namespace)) {
					if (mustExist) {
						throw OMError.noSuchInstance(domainContext, namespaceInstanceName, true);
					}
					return withContent ? CIMElementList.<CIMReference>emptyList() : null;
				}
				// Without content, any class found by the subclass lookup from the null root makes
				// the namespace count as not empty, raising code 1 with detail code 1033.
				if (!withContent && !container.getSubclassNames(namespace, null, false).isEmpty()) {
					throw OMError.newException(domainContext, namespace, 1, 1033,
							"Can not delete namespace {0}, it is not empty", namespace);
				}
				// The existence and emptiness checks above run after the persistence lock, so they
				// still hold when the deletion happens.
				container.deleteNamespace(namespace);
				if (!withContent) {
					return null;
				}
				// A list sized for the single deleted instance name.
				CIMElementList<CIMReference> deleted = new CIMElementList<CIMReference>(1);
				deleted.add(namespaceInstanceName);
				return deleted;
			}
		});
		// Once the deletion is committed, the persistence may drop the namespace's data.
		if (env.getTransactionContext() == null) {
			PersistenceCleanup.perform(domainContext);
		}
		return result;
	}

	/**
	 * Locks the whole persistence. Inside the transaction, a real persistence is asked for the
	 * namespaces; a virtual one knows none, so the caches are asked.
	 */
	private static TransactionContainer beginNamespaceChange(TransactionContext context) throws CIMException {
		// Taken first, before the container is used, so each check of the calling work runs under
		// this lock.
		context.getLocking().lockPersistence();
		TransactionContainer container = context.getTransactionContainer();
		if (!context.getPersistence().isVirtual()) {
			// Switches the container to namespace transactions for a real persistence only,
			// matching the description above.
			container.enableNamespaceTransaction();
		}
		return container;
	}

	private void checkAdministrativePermission(ICIMUser user) throws CIMException {
		// Both namespace creation and deletion call this before execute(), and refusal raises
		// error code 2.
		if (!domainContext.getFactoryManager().getAuthorizationChecker().hasAdministrativePermission(user)) {
			throw OMError.newException(domainContext, null, 2, 0,
					"User is not allowed to create or delete namespaces of CIM domain {0}.", domainContext);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// executors

	/**
	 * The changes of one write, run in a transaction context.
	 */
	private interface Work<T> {
		/**
		 * Called by execute() with the client's transaction context or with a new one; the result
		 * is returned to the caller unchanged.
		 */
		T run(TransactionContext context) throws CIMException;
	}

	private <T> T read(WBEM_ReadRequest<T> request, RequestEnv env) throws CIMException {
		trace(request);
		// A client transaction context is used as it is, so the read runs inside that transaction.
		IRequestContext context = env.getTransactionContext();
		if (context == null) {
			// Without a client transaction each read gets its own reader context over the shared
			// cache registry; no transaction is opened.
			context = new ReaderContext(domainContext, cacheRegistry, false, false);
		}
		return request.execute(context);
	}

	/**
	 * A request that changes data of other objects besides its own (a cascade, for example) runs
	 * in a nested transaction, whose changes reach the transaction only if the request succeeds.
	 */
	private <T> T write(final WBEM_WriteRequest<T> request, final RequestEnv env) throws CIMException {
		// Characters are validated before tracing and before any transaction is opened, so bad
		// input fails without changing anything.
		request.validateCharacters(domainContext);
		trace(request);
		return execute(env, new Work<T>() {
			public T run(TransactionContext context) throws CIMException {
				// Requests that change only their own object run directly in the given context.
				if (!request.requiresNestedTransaction()) {
					return request.execute(context);
				}
				// The nested context is built on the outer one, with the request deciding whether
				// its changes are low level.
				TransactionContext nested = TransactionContext.newNestedTransactionContext(domainContext, context,
						request.areNestedChangesLowLevel(), env.getUser());
				T result = request.execute(nested);
				// Reached only if the request returned normally; an exception skips this commit,
				// so the nested changes do not reach the outer transaction.
				nested.commitNested();
				return result;
			}
		});
	}

	/**
	 * Runs the work in the transaction of the client, or else in a new transaction that is
	 * committed when the work is done. A failure to write the changes to the persistence is
	 * reported instead of the commit's own error.
	 */
	private <T> T execute(RequestEnv env, Work<T> work) throws CIMException {
		TransactionContext context = env.getTransactionContext();
		if (context != null) {
			// In a client transaction nothing is committed here; committing is left to the client.
			return work.run(context);
		}
		ITxManager txManager = domainContext.getTxManager();
		// requiresNew starts a new transaction level, identified by the ticket that both
		// commitLevel and leaveLevel need.
		ITxManager.ITxTicket ticket = txManager.requiresNew();
		try {
			// The context is created after the level starts, so its work belongs to the new
			// transaction, at READ_COMMITTED isolation.
			context = TransactionContext.newTransactionContext(domainContext, cacheRegistry,
					IsolationLevel.READ_COMMITTED, env.getUser());
			T result = work.run(context);
			try {
				// The commit happens only after the work returned normally; when the work throws,
				// control goes straight to the finally block.
				txManager.commitLevel(ticket);
			} catch (CIMException ex) {
				// When the context recorded a failure while writing the changes to the
				// persistence, that failure replaces the commit's exception, as it names the real
				// cause.
				throw context.getTransactionFailure() != null ? context.getTransactionFailure() : ex;
			}
			return result;
		} finally {
			// The level is left on every path: after a commit, after a failed commit and after a
			// failing work.
			txManager.leaveLevel(ticket);
		}
	}

	private void trace(WBEM_Request<?> request) {
		// The check avoids building the trace output when DEBUG is off.
		if (logger.isLogging(Level.DEBUG)) {
			request.traceRequest(logger, Level.DEBUG, domainContext);
		}
	}
}
