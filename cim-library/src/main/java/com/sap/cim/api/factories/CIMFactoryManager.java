/*
 * Holds one factory per resource kind (cluster messaging, locking, object-manager caches,
 * persistence, security, transactions, unique numbers) for a single domain context, and gives
 * subclasses resources through protected create and get methods that forward to the current
 * factory, passing that context where the factory asks for it. The constructor supplies every
 * factory at once, and final setters can later swap each one individually. Each setter rejects
 * null, and the cluster message, locking and persistence setters also refuse changes on a virtual
 * domain, while the security setter depends on the installed security factory. Because the create
 * methods read the fields at call time, a swap only affects resources created afterwards.
 */
package com.sap.cim.api.factories;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.cluster.ClusterMessageHook;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.factories.resources.IAuthorization;
import com.sap.cim.lib.factories.resources.IClusterMessageSender;
import com.sap.cim.lib.factories.resources.ILocking;
import com.sap.cim.lib.factories.resources.IPersistence;
import com.sap.cim.lib.factories.resources.IPersistenceCache;
import com.sap.cim.lib.factories.resources.IPersistenceCleanup;
import com.sap.cim.lib.factories.resources.ITxManager;
import com.sap.cim.lib.factories.resources.IUniqueNumbers;
import com.sap.cim.lib.objmgr.core.TCCacheNotifier;
import com.sap.cim.lib.objmgr.providers.common.NormalizingPersistence;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMQualifierProvider;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalStateException;

import java.text.MessageFormat;

public abstract class CIMFactoryManager implements ICIMFactoryManager {

  /**
   * The only field fixed for the object's lifetime; unlike the factories it is not null-checked,
   * and checkNonVirtual and most create methods use it.
   */
  private final CIMDomainContext domainContext;
  private ClusterMessageFactory clusterMessageFactory;
  private LockingFactory lockingFactory;
  private OMCacheFactory omCacheFactory;
  private PersistenceFactory persistenceFactory;
  private SecurityFactory securityFactory;
  private TxManagerFactory txManagerFactory;
  private UniqueNumbersFactory uniqueNumbersFactory;

  protected CIMFactoryManager(final CIMDomainContext domainContext,
                              final ClusterMessageFactory clusterMessageFactory,
                              final LockingFactory lockingFactory,
                              final OMCacheFactory omCacheFactory,
                              final PersistenceFactory persistenceFactory,
                              final SecurityFactory securityFactory,
                              final TxManagerFactory txManagerFactory,
                              final UniqueNumbersFactory uniqueNumbersFactory) {
    // All factories are validated before any field is assigned, in parameter order, so the first
    // null one is named in the exception and no partly built manager exists.
    checkNonNull("ClusterMessageFactory", clusterMessageFactory);
    checkNonNull("LockingFactory", lockingFactory);
    checkNonNull("OMCacheFactory", omCacheFactory);
    checkNonNull("PersistenceFactory", persistenceFactory);
    checkNonNull("SecurityFactory", securityFactory);
    checkNonNull("TxManagerFactory", txManagerFactory);
    checkNonNull("UniqueNumbersFactory", uniqueNumbersFactory);
    this.domainContext = domainContext;
    this.clusterMessageFactory = clusterMessageFactory;
    this.lockingFactory = lockingFactory;
    this.omCacheFactory = omCacheFactory;
    this.persistenceFactory = persistenceFactory;
    this.securityFactory = securityFactory;
    this.txManagerFactory = txManagerFactory;
    this.uniqueNumbersFactory = uniqueNumbersFactory;
  }
  
  /**
   * Throws NullPointerException with a message such as "LockingFactory must not be null" rather
   * than an argument exception.
   */
  private void checkNonNull(final String factoryName, final Object factory) {
    if (factory == null) {
      throw new NullPointerException(factoryName + " must not be null");
    }
  }

  /**
   * The domain is read from the context on every call, so the check reflects the domain's current
   * virtual flag; the message fills {0} with the factory name and {1} with the context.
   */
  private void checkNonVirtual(final String factoryName) {
    if (domainContext.getDomain().isVirtual()) {
      throw new CIMIllegalStateException("{0} can not be changed for virtual domain {1}.", new Object[] { factoryName, domainContext });
    }
  }
  
  @Override
  public final void setClusterMessageFactory(final ClusterMessageFactory factory) {
    // The null check runs first, so a null factory on a virtual domain reports a
    // NullPointerException rather than the virtual-domain error.
    checkNonNull("ClusterMessageFactory", factory);
    checkNonVirtual("ClusterMessageFactory");
    clusterMessageFactory = factory;
  }
  
  @Override
  public final void setLockingFactory(final LockingFactory factory) {
    checkNonNull("LockingFactory", factory);
    checkNonVirtual("LockingFactory");
    lockingFactory = factory;
  }

  @Override
  public final void setOMCacheFactory(final OMCacheFactory factory) {
    // No virtual check here, so the cache factory can be replaced even on a virtual domain; the
    // same holds for the transaction and unique-number setters.
    checkNonNull("OMCacheFactory", factory);
    omCacheFactory = factory;
  }

  @Override
  public final void setPersistenceFactory(final PersistenceFactory factory) {
    checkNonNull("PersistenceFactory", factory);
    checkNonVirtual("PersistenceFactory");
    persistenceFactory = factory;
  }

  public final void setSecurityFactory(final SecurityFactory factory) {
    checkNonNull("SecurityFactory", factory);
    // Asks the currently installed factory, not the new one, so once a factory that refuses
    // replacement is installed it stays for the lifetime of this manager; the virtual flag plays
    // no part.
    if (!securityFactory.allowReplacement()) {
      throw new SecurityException(MessageFormat.format("Current security factory {0} does not allow replacement.", 
                                                       securityFactory.getClass().getName()));
    }
    securityFactory = factory;
  }

  @Override
  public final void setTxManagerFactory(final TxManagerFactory factory) {
    checkNonNull("TxManagerFactory", factory);
    txManagerFactory = factory;
  }

  @Override
  public final void setUniqueNumbersFactory(final UniqueNumbersFactory factory) {
    checkNonNull("UniqueNumbersFactory", factory);
    uniqueNumbersFactory = factory;
  }

  @Override
  public final ClusterMessageFactory getClusterMessageFactory() {
    return clusterMessageFactory;
  }

  @Override
  public final LockingFactory getLockingFactory() {
    return lockingFactory;
  }

  @Override
  public final OMCacheFactory getOMCacheFactory() {
    return omCacheFactory;
  }
  
  @Override
  public final PersistenceFactory getPersistenceFactory() {
    return persistenceFactory;
  }
  
  public final SecurityFactory getSecurityFactory() {
    return securityFactory;
  }
  
  @Override
  public final TxManagerFactory getTxManagerFactory() {
    return txManagerFactory;
  }
  
  @Override
  public final UniqueNumbersFactory getUniqueNumbersFactory() {
    return uniqueNumbersFactory;
  }

  /**
   * The create methods below all hand this manager's domain context to the current factory
   * together with their own arguments.
   */
  protected IClusterMessageSender createClusterMessageSender(final ClusterMessageHook.Type type) {
    return clusterMessageFactory.createClusterMessageSender(domainContext, type);
  }

  protected ILocking createLocking(final boolean isWriteLockRequested, final boolean isGlobalLockTarget) throws CIMException {
    return lockingFactory.createLocking(domainContext, isWriteLockRequested, isGlobalLockTarget);
  }

  /**
   * The namespace provider built here is a parameter of createQualifierCache and createClassCache,
   * so it must exist before those caches are created.
   */
  protected ICIMNamespaceProvider createNamespaceCache(final NormalizingPersistence persistenceCache) throws CIMException {
    return omCacheFactory.createNamespaceCache(domainContext, persistenceCache);
  }
  
  protected ICIMQualifierProvider createQualifierCache(final ICIMNamespaceProvider nsProvider,
                                                       final NormalizingPersistence persistenceCache) throws CIMException {
    return omCacheFactory.createQualifierCache(domainContext, nsProvider, persistenceCache);
  }

  protected ICIMClassProvider createClassCache(final ICIMNamespaceProvider nsProvider,
                                               final NormalizingPersistence persistenceCache) throws CIMException {
    return omCacheFactory.createClassCache(domainContext, nsProvider, persistenceCache);
  }

  /**
   * Takes a class reader, so the class cache or another reader must be available first; the
   * resulting instance provider in turn feeds createCacheNotifier.
   */
  protected ICIMInstanceProvider createInstanceCache(final ICIMClassReader classReader) throws CIMException {
    return omCacheFactory.createInstanceCache(domainContext, classReader);
  }

  protected TCCacheNotifier createCacheNotifier(final ICIMInstanceProvider instanceProvider) {
    return omCacheFactory.createCacheNotifier(domainContext, instanceProvider);
  }

  protected IPersistence createPersistence(final boolean keepConnection,
                                           final boolean writable,
                                           final ICIMUser user) throws CIMException {
    return persistenceFactory.createPersistence(domainContext, keepConnection, writable, user);
  }

  /**
   * Unlike the create methods, this and getTxManager pass no domain context, so what they return
   * depends only on the factory.
   */
  protected IPersistenceCache getPersistenceCache() {
    return persistenceFactory.getPersistenceCache();
  }

  protected IPersistenceCleanup createPersistenceCleanup() {
    return persistenceFactory.createPersistenceCleanup(domainContext);
  }

  /**
   * Only tells the factory to destroy itself; the field keeps referring to that same factory until
   * a setter replaces it.
   */
  protected void destroyPersistenceFactory() {
    persistenceFactory.destroy();
  }
  
  protected ITxManager getTxManager() {
    return txManagerFactory.getTxManager();
  }

  protected IUniqueNumbers createUniqueNumbers() throws CIMException {
    return uniqueNumbersFactory.createUniqueNumbers(domainContext);
  }

  protected IAuthorization getAuthorizationChecker() {
    return securityFactory.getAuthorizationChecker();
  }
  
  /**
   * Passes the domain context so the security factory can derive the restricted user for this
   * domain from the given user.
   */
  protected ICIMUser getRestrictedUser(final ICIMUser user) {
    return securityFactory.getRestrictedUser(domainContext, user);
  }
}
