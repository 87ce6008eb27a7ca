/*
 * Tests the domain manager the way an embedding program drives it: it initializes virtual and
 * named domains, activates and stops their object managers, swaps factories, changes settings and
 * batches commits. Each test builds its own manager, so no domain state carries over between
 * tests. The helpers settings, newModel and thing build setting maps, a one-class model and keyed
 * instances that share the same class and key names. Clients are created only after
 * activateObjectManager, and newModel is always called after activation because it writes through
 * the object manager.
 */
package com.sap.cim.lib.core;

import static org.junit.Assert.*;

import com.sap.cim.api.core.CIMDomain;
import com.sap.cim.api.factories.PersistenceFactory;
import com.sap.cim.api.factories.TxManagerFactory;
import com.sap.cim.api.security.AlmightyUser;
import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.factories.resources.DelegatingPersistence;
import com.sap.cim.lib.factories.resources.IPersistence;
import com.sap.cim.lib.factories.resources.IPersistenceCache;
import com.sap.cim.lib.factories.resources.IPersistenceCleanup;
import com.sap.cim.lib.factories.resources.ITxManager;
import com.sap.cim.lib.factories.resources.NullTxManager;
import com.sap.cim.lib.objmgr.core.TransactionSettings;
import com.sap.cim.lib.objmgr.providers.jdk.InstanceCache;
import com.sap.cim.lib.pers.common.BlackHolePersistence;
import com.sap.cim.lib.security.CodeBasedSecurity;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalStateException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Domains, their settings and factories, as a program that embeds the object manager uses them.
 */
public class CIMDomainManagerTest {

    /**
     * Shared by newModel and thing so that the instances match the class and its key property.
     */
    private static final ElementName THING = new ElementName("X_Thing");
    private static final ElementName NAME = new ElementName("Name");

    /**
     * Reads the arguments as name, value pairs: settings("A", "1", "B", "2") gives {A=1, B=2}. A
     * repeated name keeps its last value, and an odd count throws on the missing value.
     */
    private static Map<String, String> settings(String... namesAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    /** Creates the default namespace with a keyed class X_Thing. */
    private static WBEMLocalExtendedClient newModel(CIMDomainContext ctx) throws CIMException {
        // The client runs as user admin, which is the exclusive write user in
        // exclusiveWriteUserAloneMayWrite. The Key qualifier is declared before the class whose
        // Name property carries it is created.
        WBEMLocalExtendedClient client = ctx.createWBEMLocalClient(new AlmightyUser("admin"));
        client.createNamespace(ctx.getDefaultNamespace());
        client.setQualifierDeclaration(new CIMQualifierDeclaration(new ElementName("Key"), CIMType.BOOLEAN));
        CIMClass cls = new CIMClass(THING, null);
        CIMProperty name = new CIMProperty(NAME, CIMType.STRING, null);
        name.setQualifier(new CIMQualifier(new ElementName("Key"), true));
        cls.setBaseProperty(name);
        client.createClass(cls);
        return client;
    }

    private static CIMInstance thing(String name) throws CIMException {
        CIMInstance inst = new CIMInstance(THING);
        inst.setBaseProperty(new CIMProperty(NAME, CIMType.STRING, name));
        return inst;
    }

    private static void assertCIMError(int code, CIMException ex) {
        // The server's message becomes the failure text, so a wrong code shows why the call
        // failed.
        assertEquals(ex.getMessage(), code, ex.getErrorCode());
    }

    @Test
    public void virtualDomainRunsAndIsDestroyed() throws Exception {
        CIMDomainManager manager = new CIMDomainManager(null);
        CIMDomainContext ctx = manager.initializeVirtualDomain("mem", null);
        // private by default: only the caller holds the context
        assertTrue(ctx.getDomain() instanceof CIMPrivateVirtualDomain);
        // A private virtual domain is not registered with the manager, so the list of initialized
        // contexts stays empty.
        assertTrue(manager.getInitializedDomainContexts().isEmpty());
        assertEquals(new ElementName("mem"), ctx.getObjectServer().getInternalName());
        assertEquals(new CIMNamespace("active"), ctx.getDefaultNamespace());

        ctx.activateObjectManager();
        assertTrue(ctx.isObjectManagerActive());
        try {
            // Only one object manager may be active per context, so a second activation must
            // throw.
            ctx.activateObjectManager();
            fail("second object manager");
        } catch (CIMException expected) {
        }
        WBEMLocalExtendedClient client = newModel(ctx);
        client.createInstance(thing("a"));
        assertEquals(1, client.getInstanceCount(THING));

        ctx.deactivateObjectManager();
        assertFalse(ctx.isObjectManagerActive());
        try {
            // The client made earlier stops working once its object manager is deactivated.
            client.getInstanceCount(THING);
            fail("object manager stopped");
        } catch (CIMException expected) {
        }

        manager.destroyDomain(ctx.getDomain());
        assertTrue(ctx.isDestroyed());
        try {
            // After destruction, activation fails with the illegal-state exception rather than a
            // plain CIMException.
            ctx.activateObjectManager();
            fail("domain destroyed");
        } catch (CIMIllegalStateException expected) {
        }
    }

    @Test
    public void registeredDomainsAreUniqueByNameAndObjectServer() throws Exception {
        CIMDomainManager manager = new CIMDomainManager(null);
        // Setting PrivateVirtualDomain to false makes the domain public and registered, so it can
        // be looked up by name and a second initialization under that name fails.
        CIMDomainContext pub = manager.initializeVirtualDomain("pub", settings("PrivateVirtualDomain", "false"));
        assertTrue(pub.getDomain() instanceof CIMPublicVirtualDomain);
        assertSame(pub, manager.getVirtualDomainContext("pub"));
        try {
            manager.initializeVirtualDomain("pub", settings("PrivateVirtualDomain", "false"));
            fail("initialized twice");
        } catch (CIMException expected) {
        }

        CIMDomainContext sld = manager.initializeDomain(CIMDomain.SLD, settings("ObjectServer", "host:8080/sld"));
        // The internal name drops the ':' and '/' of the configured object server, so
        // "host:8080/sld" becomes "host8080sld".
        assertEquals(new ElementName("host8080sld"), sld.getObjectServer().getInternalName());
        assertSame(sld, manager.getDomainContext("SLD"));
        try {
            // Uniqueness is checked on the internal name, so a different domain asking for
            // "host8080sld" is refused.
            manager.initializeDomain(CIMDomain.CONNECTIVITY, settings("ObjectServer", "host8080sld"));
            fail("object server name in use");
        } catch (CIMException expected) {
        }
        CIMDomainContext connectivity = manager.initializeDomain(CIMDomain.CONNECTIVITY, null);
        // With no settings, the object server name falls back to "local_" plus the domain name.
        assertEquals(new ElementName("local_CONNECTIVITY"), connectivity.getObjectServer().getInternalName());
        // The three registered contexts are pub, sld and connectivity; the refused attempts left
        // nothing behind.
        assertEquals(3, manager.getInitializedDomainContexts().size());

        manager.destroyAllDomains();
        assertTrue(manager.getInitializedDomainContexts().isEmpty());
        assertTrue(sld.isDestroyed() && pub.isDestroyed() && connectivity.isDestroyed());
    }

    @Test
    public void virtualDomainKeepsItsStoreFactories() throws Exception {
        CIMDomainContext ctx = new CIMDomainManager(null).initializeVirtualDomain("mem", null);
        try {
            // A virtual domain refuses a new persistence factory, yet in the same context the
            // transaction manager factory below may be replaced.
            ctx.getFactoryManager().setPersistenceFactory(new NonVirtualStore());
            fail("store of a virtual domain replaced");
        } catch (CIMIllegalStateException expected) {
        }
        TxManagerFactory txFactory = new TxManagerFactory() {
            @Override
            public ITxManager getTxManager() {
                return NullTxManager.SINGLETON;
            }
        };
        ctx.getFactoryManager().setTxManagerFactory(txFactory);
        assertSame(txFactory, ctx.getFactoryManager().getTxManagerFactory());
    }

    @Test
    public void connectivityCallerWithReadAccessCannotWrite() throws Exception {
        CodeBasedSecurity readOnly = new CodeBasedSecurity() {
            @Override
            public AccessLevel getCallerAccessLevel(CIMDomain domain) {
                // Every domain gets read-only code access, whatever the user.
                return AccessLevel.READ;
            }
        };
        CIMDomainContext ctx = new CIMDomainManager(readOnly).initializeDomain(CIMDomain.CONNECTIVITY, null);
        try {
            // Even setting the current security factory again is refused for the connectivity
            // domain.
            ctx.getFactoryManager().setSecurityFactory(ctx.getFactoryManager().getSecurityFactory());
            fail("connectivity security replaced");
        } catch (SecurityException expected) {
        }
        ctx.activateObjectManager();
        WBEMLocalExtendedClient client = ctx.createWBEMLocalClient(new AlmightyUser("caller"));
        try {
            client.createNamespace(ctx.getDefaultNamespace());
            fail("written with read access");
        } catch (CIMException ex) {
            // The user is AlmightyUser, but the code-based read level still makes the write fail
            // with error code 2.
            assertCIMError(2, ex);
        }
    }

    @Test
    public void exclusiveWriteUserAloneMayWrite() throws Exception {
        CIMDomainContext ctx = new CIMDomainManager(null).initializeVirtualDomain("mem", settings("ExclusiveWriteUser", "admin"));
        ctx.activateObjectManager();
        WBEMLocalExtendedClient admin = newModel(ctx);
        WBEMLocalExtendedClient other = ctx.createWBEMLocalClient(new AlmightyUser("other"));
        try {
            other.createInstance(thing("b"));
            fail("written by another user");
        } catch (CIMException ex) {
            assertCIMError(2, ex);
        }
        // The other user may still read; its refused write left no instance.
        assertEquals(0, other.getInstanceCount(THING));

        // An empty ExclusiveWriteUser takes effect at once (NONE), and the next write by the other
        // user succeeds.
        assertEquals(RestartMode.NONE, ctx.changeSettings(settings("ExclusiveWriteUser", "")));
        other.createInstance(thing("b"));
        assertEquals(1, admin.getInstanceCount(THING));
    }

    @Test
    public void changedSettingsReportRestartOrApplyAtOnce() throws Exception {
        CIMDomainContext ctx = new CIMDomainManager(null).initializeDomain(CIMDomain.SLD, null);
        // Unlike the virtual domain above, this domain accepts a persistence factory, provided it
        // is set before activation.
        ctx.getFactoryManager().setPersistenceFactory(new NonVirtualStore());
        ctx.activateObjectManager();

        // With ObjectServer among the changes, the call reports DOMAIN, while TraceLevel still
        // reads back as 3 and the unknown name raises no error.
        assertEquals(RestartMode.DOMAIN, ctx.changeSettings(settings("ObjectServer", "other", "TraceLevel", "3", "NoSuchSetting", "x")));
        assertEquals("3", ctx.getSettings().getValue(SettingsConstants.TRACE_LEVEL));
        assertEquals(RestartMode.CIMOM, ctx.changeSettings(settings("ObjectManager.BufferInstances", "false")));
        // Sending the same value again changes nothing, so no restart is reported.
        assertEquals(RestartMode.NONE, ctx.changeSettings(settings("ObjectManager.BufferInstances", "false")));

        InstanceCache cache = (InstanceCache) ctx.getActiveObjectManager().getCacheRegistry().getInstanceCache();
        // The default limit is 40000; size and TTL are then applied to the live cache without a
        // restart.
        assertEquals(40000, cache.getSizeLimit());
        assertEquals(RestartMode.NONE, ctx.changeSettings(settings("ObjectManager.InstanceBufferSize", "5",
                "ObjectManager.InstanceBufferTTLMinutes", "7")));
        assertEquals(5, cache.getSizeLimit());
        assertEquals(7, cache.getTTLMinutes());
    }

    @Test
    public void txCollectorCommitsAtTheLimitAndDropsARolledBackRest() throws Exception {
        CIMDomainContext ctx = new CIMDomainManager(null).initializeVirtualDomain("mem", settings("Transactions.CommitAfter", "2"));
        ctx.activateObjectManager();
        WBEMLocalExtendedClient client = newModel(ctx);

        CIMTxCollector collector = new CIMTxCollector();
        collector.setSettings(TransactionSettings.newDefault());
        // startTransaction hands back the client it was given.
        assertSame(client, collector.startTransaction(client));
        for (String name : new String[] { "a", "b", "c" }) {
            client.createInstance(thing(name));
            collector.incrementChangeCount();
            // With a limit of two changes, instance b reaches the limit and commits a and b.
            // Instance c stays below the limit, so the rollback below drops it and 2 instances
            // remain.
            collector.commitIfChangeLimitReached();
        }
        collector.setRollbackOnly();
        collector.finishTransaction();

        assertEquals(2, client.getInstanceCount(THING));
        // The rollback of the rest is not counted as a failed commit.
        assertFalse(collector.commitFailed());
    }

    /** The shared in-memory store, but one that says it keeps what it is given. */
    private static final class NonVirtualStore extends PersistenceFactory {
        @Override
        public IPersistence createPersistence(CIMDomainContext domainContext, boolean keepConnection, boolean requiresNewTransaction,
                ICIMUser user) {
            // Everything except isVirtual is delegated to the wrapped singleton; reporting false
            // is what lets the SLD domain accept this factory.
            return new DelegatingPersistence(BlackHolePersistence.SINGLETON) {
                @Override
                public boolean isVirtual() {
                    return false;
                }
            };
        }

        @Override
        public IPersistenceCache getPersistenceCache() {
            // No persistence cache and no cleanup are offered; callers get null.
            return null;
        }

        @Override
        public IPersistenceCleanup createPersistenceCleanup(CIMDomainContext domainContext) {
            return null;
        }

        /**
         * Nothing to release, since the delegate is a shared singleton.
         */
        @Override
        public void destroy() {
        }
    }
}
