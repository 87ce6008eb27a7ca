/*
 * Supplies the object manager of one domain with its resource helpers: locking, caches, store,
 * transactions, unique numbers, authorization and cluster messages. The constructor hands the
 * superclass one local factory of each kind from LocalFactories. Every create or get method here
 * delegates to the inherited implementation, except getAuthorizationChecker, which wraps the
 * inherited checker in WriteProtection while the ExclusiveWriteUser setting names a user. The
 * domain context goes to the superclass and is also kept here, and the setting is read again on
 * each authorization request, so its current value decides.
 */
package com.sap.cim.lib.factories.impl;

import com.sap.cim.api.factories.CIMFactoryManager;
import com.sap.cim.api.factories.ClusterMessageFactory;
import com.sap.cim.api.factories.LockingFactory;
import com.sap.cim.api.factories.OMCacheFactory;
import com.sap.cim.api.factories.PersistenceFactory;
import com.sap.cim.api.factories.SecurityFactory;
import com.sap.cim.api.factories.TxManagerFactory;
import com.sap.cim.api.factories.UniqueNumbersFactory;
import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.cluster.ClusterMessageHook;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.factories.resources.IAuthorization;
import com.sap.cim.lib.factories.resources.IClusterMessageSender;
import com.sap.cim.lib.factories.resources.ILocking;
import com.sap.cim.lib.factories.resources.IPersistence;
import com.sap.cim.lib.factories.resources.IPersistenceCache;
import com.sap.cim.lib.factories.resources.IPersistenceCleanup;
import com.sap.cim.lib.factories.resources.ITxManager;
import com.sap.cim.lib.factories.resources.IUniqueNumbers;
import com.sap.cim.lib.factories.resources.LocalUniqueNumbers;
import com.sap.cim.lib.factories.resources.NullAuthorization;
import com.sap.cim.lib.factories.resources.NullClusterMessageSender;
import com.sap.cim.lib.factories.resources.NullLocking;
import com.sap.cim.lib.factories.resources.NullTxManager;
import com.sap.cim.lib.objmgr.core.NullCacheNotifier;
import com.sap.cim.lib.objmgr.core.TCCacheNotifier;
import com.sap.cim.lib.objmgr.providers.common.NormalizingPersistence;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMQualifierProvider;
import com.sap.cim.lib.objmgr.providers.jdk.ClassCache;
import com.sap.cim.lib.objmgr.providers.jdk.InstanceCache;
import com.sap.cim.lib.objmgr.providers.jdk.NamespaceCache;
import com.sap.cim.lib.objmgr.providers.jdk.QualifierCache;
import com.sap.cim.lib.pers.common.BlackHolePersistence;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * The factory manager of a domain context, opening the resource helpers to the object manager.
 * It starts with the factories of a single process that keeps its data in the object manager's
 * caches: a store that keeps nothing, no locks, simulated transactions, local unique numbers, no
 * authorization checks and no cluster. A host replaces them by its own through the setters, for
 * a virtual domain only those that may change there.
 */
public final class CIMAccessibleFactoryManager extends CIMFactoryManager {

  /**
   * Kept only to read the domain's settings when an authorization checker is requested.
   */
  private final CIMDomainContext domainContext;

  public CIMAccessibleFactoryManager(final CIMDomainContext domainContext) {
    // The seven factories follow the order of the superclass constructor's parameters. Each is a
    // singleton in a static field of LocalFactories with no state of its own, so every manager
    // built here shares the same instances.
    super(domainContext, LocalFactories.CLUSTER_MESSAGE, LocalFactories.LOCKING, LocalFactories.OM_CACHE,
        LocalFactories.PERSISTENCE, LocalFactories.SECURITY, LocalFactories.TX_MANAGER, LocalFactories.UNIQUE_NUMBERS);
    this.domainContext = domainContext;
  }

  /**
   * Like the other overrides up to createUniqueNumbers, this delegates unchanged to the inherited
   * implementation.
   */
  @Override
  public IClusterMessageSender createClusterMessageSender(final ClusterMessageHook.Type type) {
    return super.createClusterMessageSender(type);
  }

  @Override
  public ILocking createLocking(final boolean transactional, final boolean wait) throws CIMException {
    return super.createLocking(transactional, wait);
  }

  @Override
  public ICIMNamespaceProvider createNamespaceCache(final NormalizingPersistence persistence) throws CIMException {
    return super.createNamespaceCache(persistence);
  }

  @Override
  public ICIMQualifierProvider createQualifierCache(final ICIMNamespaceProvider nsProvider, final NormalizingPersistence persistence)
      throws CIMException {
    return super.createQualifierCache(nsProvider, persistence);
  }

  @Override
  public ICIMClassProvider createClassCache(final ICIMNamespaceProvider nsProvider, final NormalizingPersistence persistence)
      throws CIMException {
    return super.createClassCache(nsProvider, persistence);
  }

  @Override
  public ICIMInstanceProvider createInstanceCache(final ICIMClassReader classReader) throws CIMException {
    return super.createInstanceCache(classReader);
  }

  @Override
  public TCCacheNotifier createCacheNotifier(final ICIMInstanceProvider instanceProvider) {
    return super.createCacheNotifier(instanceProvider);
  }

  @Override
  public IPersistence createPersistence(final boolean keepConnection, final boolean requiresNewTransaction, final ICIMUser user)
      throws CIMException {
    return super.createPersistence(keepConnection, requiresNewTransaction, user);
  }

  @Override
  public IPersistenceCache getPersistenceCache() {
    return super.getPersistenceCache();
  }

  @Override
  public IPersistenceCleanup createPersistenceCleanup() {
    return super.createPersistenceCleanup();
  }

  @Override
  public void destroyPersistenceFactory() {
    super.destroyPersistenceFactory();
  }

  @Override
  public ITxManager getTxManager() {
    return super.getTxManager();
  }

  @Override
  public IUniqueNumbers createUniqueNumbers() throws CIMException {
    return super.createUniqueNumbers();
  }

  /**
   * While the setting ExclusiveWriteUser names a user, no other user gets a write permission.
   */
  @Override
  public IAuthorization getAuthorizationChecker() {
    // The inherited checker is fetched first; it is the one the wrapper defers to for the user
    // allowed to write.
    final IAuthorization checker = super.getAuthorizationChecker();
    // Read on every call rather than cached, so a changed setting applies to the next checker
    // requested without a restart; SCH_WriteProtection only logs the change.
    final String exclusiveWriteUser = domainContext.getSettings().getValue(SettingsConstants.EXCLUSIVE_WRITE_USER);
    // Null and the empty string both mean no write protection, the same test the change handler
    // uses to log that protection is off.
    if (exclusiveWriteUser == null || exclusiveWriteUser.length() == 0) {
      return checker;
    }
    // Example: with the setting "ADMIN", user ADMIN keeps whatever write permissions the inherited
    // checker grants. Any other user is refused all four write permissions but keeps read
    // permission as before.
    return new WriteProtection(checker, exclusiveWriteUser);
  }

  /**
   * Delegates unchanged, so the write protection has no effect on the restricted user.
   */
  @Override
  public ICIMUser getRestrictedUser(final ICIMUser user) {
    return super.getRestrictedUser(user);
  }

  /**
   * Narrows an existing checker: it can only take write permissions away, never grant one the
   * wrapped checker refuses.
   */
  private static final class WriteProtection implements IAuthorization {

    private final IAuthorization checker;
    private final String exclusiveWriteUser;

    WriteProtection(final IAuthorization checker, final String exclusiveWriteUser) {
      this.checker = checker;
      this.exclusiveWriteUser = exclusiveWriteUser;
    }

    /**
     * Exact, case-sensitive comparison with the user's name; a user whose name is null never
     * matches.
     */
    private boolean mayWrite(final ICIMUser user) {
      return exclusiveWriteUser.equals(user.getName());
    }

    @Override
    public boolean hasAdministrativePermission(final ICIMUser user) {
      // mayWrite runs first, so for any user other than the exclusive one the wrapped checker is
      // not consulted at all.
      return mayWrite(user) && checker.hasAdministrativePermission(user);
    }

    @Override
    public boolean hasClassWriterPermission(final ICIMUser user) {
      return mayWrite(user) && checker.hasClassWriterPermission(user);
    }

    @Override
    public boolean hasContentSyncPermission(final ICIMUser user) {
      return mayWrite(user) && checker.hasContentSyncPermission(user);
    }

    @Override
    public boolean hasInstanceWriterPermission(final ICIMUser user, final CIMClass classDefinition) {
      return mayWrite(user) && checker.hasInstanceWriterPermission(user, classDefinition);
    }

    @Override
    public boolean hasReadPermission(final ICIMUser user) {
      // Reading is left to the wrapped checker alone: write protection does not restrict read
      // access.
      return checker.hasReadPermission(user);
    }
  }

  /**
   * The factories a domain starts with.
   */
  private static final class LocalFactories {

    static final ClusterMessageFactory CLUSTER_MESSAGE = new ClusterMessageFactory() {
      @Override
      public IClusterMessageSender createClusterMessageSender(final CIMDomainContext domainContext, final ClusterMessageHook.Type type) {
        // Every request, whatever its message type, gets the same NullClusterMessageSender
        // singleton.
        return NullClusterMessageSender.SINGLETON;
      }
    };

    static final LockingFactory LOCKING = new LockingFactory() {
      @Override
      public ILocking createLocking(final CIMDomainContext domainContext, final boolean transactional, final boolean wait) {
        // The same singleton for every combination of transactional and wait, so the object
        // returned does not depend on those flags.
        return NullLocking.SINGLETON;
      }
    };

    static final OMCacheFactory OM_CACHE = new OMCacheFactory() {
      @Override
      public ICIMNamespaceProvider createNamespaceCache(final CIMDomainContext domainContext, final NormalizingPersistence persistence)
          throws CIMException {
        return new NamespaceCache(domainContext, persistence);
      }

      @Override
      public ICIMQualifierProvider createQualifierCache(final CIMDomainContext domainContext, final ICIMNamespaceProvider nsProvider,
          final NormalizingPersistence persistence) throws CIMException {
        return new QualifierCache(domainContext, nsProvider, persistence);
      }

      @Override
      public ICIMClassProvider createClassCache(final CIMDomainContext domainContext, final ICIMNamespaceProvider nsProvider,
          final NormalizingPersistence persistence) throws CIMException {
        return new ClassCache(domainContext, nsProvider, persistence);
      }

      @Override
      public ICIMInstanceProvider createInstanceCache(final CIMDomainContext domainContext, final ICIMClassReader classReader)
          throws CIMException {
        // The class reader is not passed on; the instance cache is built from the domain context
        // alone.
        return new InstanceCache(domainContext);
      }

      @Override
      public TCCacheNotifier createCacheNotifier(final CIMDomainContext domainContext, final ICIMInstanceProvider instanceProvider) {
        // No notifier is tied to the instance provider; the same singleton is returned for any
        // provider.
        return NullCacheNotifier.SINGLETON;
      }
    };

    static final PersistenceFactory PERSISTENCE = new PersistenceFactory() {
      @Override
      public IPersistence createPersistence(final CIMDomainContext domainContext, final boolean keepConnection,
          final boolean requiresNewTransaction, final ICIMUser user) {
        // Every caller, user and connection mode gets the one shared BlackHolePersistence, which
        // is why destroy has nothing to release.
        return BlackHolePersistence.SINGLETON;
      }

      @Override
      public IPersistenceCache getPersistenceCache() {
        // There is no store-side cache here, so callers of getPersistenceCache receive null.
        return null;
      }

      @Override
      public IPersistenceCleanup createPersistenceCleanup(final CIMDomainContext domainContext) {
        // Likewise null for the helper that cleans obsolete namespaces.
        return null;
      }

      @Override
      public void destroy() {
        // The shared store holds nothing to release.
      }
    };

    static final SecurityFactory SECURITY = new SecurityFactory() {
      @Override
      protected boolean allowReplacement() {
        return true;
      }

      @Override
      protected IAuthorization getAuthorizationChecker() {
        // The default checker; the outer class wraps whatever the inherited
        // getAuthorizationChecker returns when write protection is on.
        return NullAuthorization.SINGLETON;
      }

      @Override
      protected ICIMUser getRestrictedUser(final CIMDomainContext domainContext, final ICIMUser user) {
        // The user is returned as it is, with no restriction applied.
        return user;
      }
    };

    static final TxManagerFactory TX_MANAGER = new TxManagerFactory() {
      @Override
      public ITxManager getTxManager() {
        // Unlike the other factories, this one is given no domain context; every caller gets the
        // same singleton.
        return NullTxManager.SINGLETON;
      }
    };

    static final UniqueNumbersFactory UNIQUE_NUMBERS = new UniqueNumbersFactory() {
      @Override
      public IUniqueNumbers createUniqueNumbers(final CIMDomainContext domainContext) {
        // The same singleton for every domain context that asks.
        return LocalUniqueNumbers.SINGLETON;
      }
    };
  }
}
