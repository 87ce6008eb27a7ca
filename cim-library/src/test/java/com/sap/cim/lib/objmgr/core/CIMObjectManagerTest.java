/*
 * Runs the object manager end to end through a local client on a fresh in-memory domain. setUp
 * builds a namespace, its qualifier declarations and three classes before each test, and tearDown
 * deactivates and destroys the domain afterwards. The tests create, link, modify, rename and
 * delete instances, change classes and namespaces, check that qualifier rules refuse bad values,
 * and commit or discard transactions and batches. Helper methods build the qualifiers and
 * instances, and assertError passes when either the main or the detail error code of the thrown
 * CIMException matches.
 */
package com.sap.cim.lib.objmgr.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.cim.api.security.AlmightyUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.CIMDomainManager;
import com.sap.cim.lib.core.WBEMLocalExtendedClient;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMBatchClient;
import com.sap.sld.api.wbem.client.WBEMBatchResult;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The object manager as a caller uses it: an in-memory domain, activated, and its local client.
 */
public class CIMObjectManagerTest {

	/**
	 * Class and property names shared by setUp, the tests and the instance builders below.
	 */
	private static final ElementName ELEMENT = new ElementName("T_Element");
	private static final ElementName SPECIAL = new ElementName("T_Special");
	private static final ElementName LINK = new ElementName("T_Link");
	private static final ElementName NAME = new ElementName("Name");
	private static final ElementName SIZE = new ElementName("Size");
	private static final ElementName KIND = new ElementName("Kind");
	private static final ElementName PARENT = new ElementName("Parent");
	private static final ElementName CHILD = new ElementName("Child");

	/**
	 * Rebuilt for every test in setUp, so no namespace, class or instance is carried from one test
	 * into the next.
	 */
	private CIMDomainManager domainManager;
	private CIMDomainContext domainContext;
	private WBEMLocalExtendedClient client;

	/**
	 * A namespace with a small model: T_Element (key Name, Size at most 10, Kind a or b), its
	 * subclass T_Special, and the association T_Link between two elements.
	 */
	@Before
	public void setUp() throws CIMException {
		domainManager = new CIMDomainManager(null);
		domainContext = domainManager.initializeVirtualDomain("test", new HashMap<String, String>());
		// The object manager is activated before the client is created, and every call in the
		// tests goes through that one client.
		domainContext.activateObjectManager();
		client = domainContext.createWBEMLocalClient(new AlmightyUser("tester"));
		client.createNamespace(new CIMNamespace("active"));

		// The qualifiers are declared before any class carries them; declaration leaves Key as the
		// only declaration that is not overridable.
		client.setQualifierDeclaration(declaration("Key", CIMType.BOOLEAN));
		client.setQualifierDeclaration(declaration("Association", CIMType.BOOLEAN));
		client.setQualifierDeclaration(declaration("MaxValue", CIMType.SINT64));
		// ValueMap holds a list of allowed strings, so its declaration is flagged as an array
		// before it is stored.
		CIMQualifierDeclaration valueMap = declaration("ValueMap", CIMType.STRING);
		valueMap.setIsArray(true);
		client.setQualifierDeclaration(valueMap);

		// T_Element has no superclass; the MaxValue of 10 on Size and the ValueMap a, b on Kind
		// are the rules that testQualifierRulesRefuseBadInput runs into.
		CIMClass element = new CIMClass(ELEMENT, null);
		element.setBaseProperty(key(new CIMProperty(NAME, CIMType.STRING, null)));
		CIMProperty size = new CIMProperty(SIZE, CIMType.UINT32, null);
		size.setQualifier(new CIMQualifier(new ElementName("MaxValue"), CIMType.SINT64, "10"));
		element.setBaseProperty(size);
		CIMProperty kind = new CIMProperty(KIND, CIMType.STRING, null);
		kind.setQualifier(new CIMQualifier(new ElementName("ValueMap"), CIMType.STRING, new CIMValueArray("a", "b")));
		element.setBaseProperty(kind);
		client.createClass(element);
		// T_Special adds Extra, which testClassesInstancesAndAssociations later sets through
		// modifyInstance.
		CIMClass special = new CIMClass(SPECIAL, ELEMENT);
		special.setBaseProperty(new CIMProperty(new ElementName("Extra"), CIMType.STRING, null));
		client.createClass(special);
		// Both references of T_Link carry Key, so a link is identified by its parent together with
		// its child.
		CIMClass link = new CIMClass(LINK, null);
		link.setQualifier(new CIMQualifier(new ElementName("Association"), true));
		link.setBaseProperty(key(new CIMPropertyReference(PARENT, new CIMReference(null, null, ELEMENT))));
		link.setBaseProperty(key(new CIMPropertyReference(CHILD, new CIMReference(null, null, ELEMENT))));
		client.createClass(link);
	}

	@After
	public void tearDown() {
		// The object manager is deactivated before its domain is destroyed.
		domainContext.deactivateObjectManager();
		domainManager.destroyDomain(domainContext.getDomain());
	}

	@Test
	public void testClassesInstancesAndAssociations() throws CIMException {
		// "active" is the only namespace that setUp creates, so it is also the first one listed.
		assertEquals(new CIMNamespace("active"), client.enumerateNamespaces().get(0));
		assertEquals(ELEMENT, client.getSuperclassNames(SPECIAL).get(0));
		assertTrue(client.enumerateClassNames(ELEMENT, true).contains(SPECIAL));
		// The subclass inherits the key and the qualifiers of the superclass.
		assertEquals("10", client.getClass(SPECIAL, false, true, true, null).getProperty(SIZE)
				.getQualifierValue(new ElementName("MaxValue")));

		// a is a plain element with Size 3, b is held by the subclass, and the link makes a the
		// Parent and b the Child.
		CIMReference a = client.createInstance(element(ELEMENT, "a", "3", "a"));
		CIMReference b = client.createInstance(element(SPECIAL, "b", null, "b"));
		CIMReference link = client.createInstance(link(a, b));
		// Both the name listing and the count include the subclass instance b; only the listing
		// without subclasses leaves it out.
		assertEquals(2, client.enumerateInstanceNames(ELEMENT).size());
		assertEquals(1, client.enumerateInstanceNamesNoSubclasses(ELEMENT).size());
		assertEquals(2, client.getInstanceCount(ELEMENT));
		assertEquals("3", client.getInstance(a, false, true, false, null).getValue(SIZE));
		// Going from a over T_Link with role Parent and result role Child leads to b, and the
		// unfiltered associators call leads from b back to a.
		assertEquals(b, client.associatorNames(a, LINK, null, PARENT, CHILD).get(0));
		assertEquals(a, client.associators(b, null, null, null, null, false, false, null).get(0).getReference());
		assertEquals(link, client.referenceNames(b, null, null).get(0));
		assertEquals(1, client.referenceCount(a));

		// modifyInstance is given the whole changed instance, while setProperty below changes a
		// single value in place.
		CIMInstance modified = (CIMInstance) client.getInstance(b, false, true, false, null).clone();
		modified.setValue(new ElementName("Extra"), "x");
		client.modifyInstance(b, modified, false, null);
		assertEquals("x", client.getProperty(b, new ElementName("Extra")));
		client.setProperty(a, SIZE, "7");
		assertEquals("7", client.getProperty(a, SIZE));

		// An instance with references is deleted only together with them.
		assertError(1004, new Call() { public void run() throws CIMException { client.deleteInstance(a); } });
		client.deleteInstanceWithReferences(a);
		assertEquals(0, client.referenceCount(b));
		assertEquals(1, client.enumerateInstanceNames(ELEMENT).size());
		// The refusal names the subclass that holds the instance, not the class asked for.
		try {
			// b is still alive and is a T_Special, so the message names T_Special even though
			// T_Element was asked for.
			client.deleteClassWithDependents(ELEMENT);
			fail("class with instances deleted");
		} catch (CIMException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().endsWith("instances: " + SPECIAL));
		}
		client.deleteInstance(b);
		// Once b is gone the delete succeeds, and the empty listing from the root shows that
		// T_Special and T_Link went too, not only T_Element.
		client.deleteClassWithDependents(ELEMENT);
		assertTrue(client.enumerateClassNames(null, true).isEmpty());
	}

	@Test
	public void testChangesOfInstancesClassesAndNamespaces() throws CIMException {
		CIMReference a = client.createInstance(element(ELEMENT, "a", "1", "a"));
		CIMReference b = client.createInstance(element(SPECIAL, "b", null, null));
		client.createInstance(link(a, b));
		// An instance with an existing key is modified, not created, so the old reference comes
		// back; Kind is passed as null and is cleared, as the next two checks show.
		assertEquals(a, client.createOrModifyInstance(element(ELEMENT, "a", "2", null), false));
		assertEquals("2", client.getProperty(a, SIZE));
		assertNull(client.getProperty(a, KIND));
		// The sync time is kept as the SAP_ProviderSyncTime qualifier in CIM datetime form; time 0
		// parses back to 0 milliseconds.
		client.setProviderSyncTime(a, new java.util.Date(0));
		assertEquals(0, CIM_Util.parseCIMDateTime(client.getInstance(a, false, true, false, null)
				.getQualifierValue(new ElementName("SAP_ProviderSyncTime"))).getTime());

		// A renamed instance takes its associations along.
		CIMReference a9 = new CIMReference(null, null, ELEMENT);
		a9.setKey(new CIMReference.CIMKey(NAME, CIMType.STRING, "a9"));
		client.renameInstance(a, a9, false, false, false, false);
		// After the rename, b reaches the instance under its new key, and the old reference a no
		// longer exists.
		assertEquals("a9", client.associatorNames(b, null, null, null, null).get(0).getValue(NAME));
		assertFalse(client.exists(a));

		// A new property reaches the subclass; removing one that instances use is refused.
		CIMClass element = (CIMClass) client.getClass(ELEMENT, false, true, true, null).clone();
		element.setBaseProperty(new CIMProperty(new ElementName("Added"), CIMType.STRING, "new"));
		client.modifyClass(element);
		assertEquals("new", client.getClass(SPECIAL, false, true, true, null).getValue(new ElementName("Added")));
		// The same changed copy, now without Kind, is refused, so Added stays and only the removal
		// is rejected.
		element.removeBaseProperty(KIND);
		final CIMClass reduced = element;
		assertError(1169, new Call() { public void run() throws CIMException { client.modifyClass(reduced); } });

		// Deleting the populated "active" namespace with false is refused, while the new empty
		// "other" namespace is deleted with true.
		client.createNamespace(new CIMNamespace("other"));
		assertEquals(2, client.enumerateNamespaces().size());
		assertError(1033, new Call() { public void run() throws CIMException {
			client.deleteNamespace(new CIMNamespace("active"), false); } });
		client.deleteNamespace(new CIMNamespace("other"), true);
		assertEquals(1, client.enumerateNamespaces().size());
	}

	@Test
	public void testQualifierRulesRefuseBadInput() throws CIMException {
		// A missing key, Size 11 above MaxValue 10 and Kind "c" outside the ValueMap are each
		// refused, while Size 10 at the limit and Kind "b" are accepted.
		assertError(2001, new Call() { public void run() throws CIMException {
			client.createInstance(element(ELEMENT, null, null, null)); } });
		assertError(1010, new Call() { public void run() throws CIMException {
			client.createInstance(element(ELEMENT, "big", "11", null)); } });
		assertError(1050, new Call() { public void run() throws CIMException {
			client.createInstance(element(ELEMENT, "odd", null, "c")); } });
		CIMReference ok = client.createInstance(element(ELEMENT, "ok", "10", "b"));
		assertError(1010, new Call() { public void run() throws CIMException { client.setProperty(ok, SIZE, "12"); } });
		// A hex value ending in B is hex, not binary: 0xB is 11.
		assertError(1010, new Call() { public void run() throws CIMException { client.setProperty(ok, SIZE, "0xB"); } });
		// Only the instance "ok" was stored; the refused calls left nothing behind.
		assertEquals(1, client.enumerateInstanceNames(ELEMENT).size());
	}

	@Test
	public void testTransactionCommitsAllOrNothing() throws CIMException {
		// finishTransaction runs in finally, so the transaction is closed even when an assertion
		// inside it fails.
		client.startTransaction(true);
		try {
			client.createInstance(element(ELEMENT, "x", null, null));
			client.createInstance(element(ELEMENT, "y", null, null));
			// Reads inside the transaction see its changes.
			assertEquals(2, client.enumerateInstanceNames(ELEMENT).size());
			client.commitTransaction();
		} finally {
			client.finishTransaction();
		}
		assertEquals(2, client.enumerateInstanceNames(ELEMENT).size());

		// This transaction is never committed: the duplicate "y" is refused, and finishing without
		// commitTransaction drops "z" as well, so the count stays at 2.
		client.startTransaction(true);
		try {
			client.createInstance(element(ELEMENT, "z", null, null));
			assertError(11, new Call() { public void run() throws CIMException {
				client.createInstance(element(ELEMENT, "y", null, null)); } });
		} finally {
			client.finishTransaction();
		}
		assertEquals(2, client.enumerateInstanceNames(ELEMENT).size());
	}

	@Test
	public void testBatchAsTransaction() throws CIMException {
		// Each batch call returns an index, and the result of that call is read under the same
		// index after execution.
		WBEMBatchClient batch = new WBEMBatchClient(client);
		int first = batch.createInstance(element(ELEMENT, "p", null, null));
		batch.createInstance(element(SPECIAL, "q", null, null));
		int count = batch.enumerateInstanceNames(ELEMENT);
		WBEMBatchResult result = batch.executeAsTransaction();
		assertTrue(result.succeeded(first));
		// The listing that ran in the same batch already sees both new instances, p and the
		// subclass instance q.
		assertEquals(2, ((java.util.List<?>) result.getResult(count)).size());

		batch = new WBEMBatchClient(client);
		batch.createInstance(element(ELEMENT, "r", null, null));
		// "p" already exists, so the batch fails and the count of 2 shows that "r" was not kept
		// either.
		batch.createInstance(element(ELEMENT, "p", null, null));
		try {
			batch.executeAsTransaction();
			fail("duplicate accepted");
		} catch (CIMException expected) {
			assertEquals(2, client.enumerateInstanceNames(ELEMENT).size());
		}
	}

	// ---------------------------------------------------------------------------------------------

	private interface Call {
		void run() throws CIMException;
	}

	/**
	 * fail throws an AssertionError rather than a CIMException, so a call that succeeds is not
	 * caught here and the test fails.
	 */
	private static void assertError(int code, Call call) {
		try {
			call.run();
			fail("no error " + code);
		} catch (CIMException ex) {
			assertTrue(ex.getMessage(), ex.getErrorCode() == code || ex.getDetailErrorCode() == code);
		}
	}

	private static CIMQualifierDeclaration declaration(String name, CIMType type) {
		CIMQualifierDeclaration declaration = new CIMQualifierDeclaration(new ElementName(name), type);
		// Only Key is marked as not overridable, which lets subclasses inherit it unchanged.
		declaration.setOverridable(!name.equals("Key"));
		return declaration;
	}

	/**
	 * Generic over CIMNamedElementWQ so that both plain properties and reference properties can be
	 * marked, and it returns its argument so the call can be used inline.
	 */
	private static <T extends com.sap.sld.api.wbem.cim.CIMNamedElementWQ> T key(T property) {
		property.setQualifier(new CIMQualifier(new ElementName("Key"), true));
		return property;
	}

	/**
	 * All three properties are set even when their value is null, so a null is sent explicitly;
	 * this is how createOrModifyInstance comes to clear Kind.
	 */
	private static CIMInstance element(ElementName className, String name, String size, String kind) {
		CIMInstance instance = new CIMInstance(className);
		instance.setBaseProperty(new CIMProperty(NAME, CIMType.STRING, name));
		instance.setBaseProperty(new CIMProperty(SIZE, CIMType.UINT32, size));
		instance.setBaseProperty(new CIMProperty(KIND, CIMType.STRING, kind));
		return instance;
	}

	/**
	 * Builds a T_Link instance with parent as the Parent reference and child as the Child
	 * reference.
	 */
	private static CIMInstance link(CIMReference parent, CIMReference child) {
		CIMInstance instance = new CIMInstance(LINK);
		instance.setBaseProperty(new CIMPropertyReference(PARENT, parent));
		instance.setBaseProperty(new CIMPropertyReference(CHILD, child));
		return instance;
	}
}
