package com.sap.cim.lib.admin;

import static org.junit.Assert.*;

import com.sap.cim.api.admin.ICIMExportResultItem;
import com.sap.cim.api.admin.ICIMImportStatus;
import com.sap.cim.api.security.AlmightyUser;
import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.CIMDomainManager;
import com.sap.cim.lib.core.CIMPersistentDomain;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.core.WBEMLocalExtendedClient;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sld.api.wbem.transform.CIMXmlParser;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.InMemoryPersistence;

/**
 * Export and import through the export and import managers of a domain whose persistence is the
 * in-memory stand-in of the host's database.
 */
public class CIMAdminExportImportTest {

	private static final ICIMUser USER = new AlmightyUser("test");
	private final CIMNamespace SOURCE = new CIMNamespace("sld/source");
	private final CIMNamespace TARGET = new CIMNamespace("sld/target");
	private static final ElementName COMPUTER = new ElementName("Test_Computer");
	private static final ElementName DISK = new ElementName("Test_Disk");
	private static final ElementName COMPUTER_DISK = new ElementName("Test_ComputerDisk");
	private static final ElementName NAME = new ElementName("Name");
	private static final ElementName DESCRIPTION = new ElementName("Description");

	private CIMDomainManager manager;
	private CIMDomainContext ctx;

	public CIMAdminExportImportTest() throws CIMException {
	}

	@Before
	public void setUp() throws Exception {
		manager = new CIMDomainManager(null);
		HashMap<String, String> settings = new HashMap<String, String>();
		settings.put(SettingsConstants.DEFAULT_NAMESPACE.getName(), SOURCE.toString());
		settings.put(SettingsConstants.IMPORT_HISTORY.getName(), "1");
		ctx = manager.initializeDomain(CIMPersistentDomain.fromDomainId("exportTest"), settings);
		ctx.getFactoryManager().setPersistenceFactory(new InMemoryPersistence.Factory());
		ctx.activateObjectManager();
		WBEMLocalExtendedClient source = client(SOURCE);
		source.createNamespace(SOURCE);
		createModel(source);
		createInstance(source, "SAP_CIMExportLine", "TEST", new ElementName("FilterID"), "ALL");
		createInstance(source, COMPUTER.toString(), "c1", DESCRIPTION, "first");
		createInstance(source, DISK.toString(), "d1", null, null);
		createInstance(source, DISK.toString(), "d2", null, null);
		link(source, "c1", "d1");
		link(source, "c1", "d2");
	}

	@After
	public void tearDown() {
		manager.destroyAllDomains();
	}

	@Test
	public void modelExportImportsIntoAnEmptyNamespace() throws Exception {
		ctx.getExportManager().performModelExport(SOURCE, USER);
		ICIMExportResultItem[] results = ctx.getExportManager().getStatus().getExportResults();
		assertEquals(1, results.length);
		assertEquals("Model", results[0].getType());
		client(TARGET).createNamespace(TARGET);

		importFile(results[0].getResultBytes(), 4);

		WBEMLocalExtendedClient target = client(TARGET);
		assertEquals(new HashSet<ElementName>(client(SOURCE).enumerateClassNames(null, true)),
				new HashSet<ElementName>(target.enumerateClassNames(null, true)));
		assertEquals(0, target.getInstanceCount(COMPUTER));
	}

	@Test
	public void fullExportImportsIntoASecondNamespace() throws Exception {
		byte[] full = export(true, "Full").getResultBytes();
		assertEquals(new HashSet<String>(Arrays.asList("manifest", "export01.xml", "catalog01.ctlg", "cimdata")), zipEntries(full));
		prepareTarget();

		importFile(full, 1);

		assertContent(client(TARGET), "first", "d1", "d2");
	}

	@Test
	public void deltaExportHoldsTheChangesAndImportsOnTopOfTheFull() throws Exception {
		byte[] full = export(true, "Full").getResultBytes();
		WBEMLocalExtendedClient source = client(SOURCE);
		createInstance(source, DISK.toString(), "d3", null, null);
		link(source, "c1", "d3");
		source.deleteInstanceWithReferences(name(DISK, "d2"));
		CIMInstance computer = source.getInstance(name(COMPUTER, "c1"), false, true, false, null);
		computer.setValue(DESCRIPTION, "second");
		source.modifyInstance(name(COMPUTER, "c1"), computer, false, null);

		ICIMExportResultItem delta = export(false, "Delta");
		// deletion of d2 with its link, creation of d3 and its link, modification of c1
		assertEquals(4, delta.getInstanceCount());
		prepareTarget();
		importFile(full, 1);
		importFile(delta.getResultBytes(), 2);

		assertContent(client(TARGET), "second", "d1", "d3");
	}

	@Test
	public void deltaImportsOnTopOfTheLaterOfTwoImportedFulls() throws Exception {
		byte[] firstFull = export(true, "Full").getResultBytes();
		byte[] lastFull = null;
		// the fulls of versions 2.0 to 4.0, each followed by its delta
		for (int i = 0; i < 3; i++) {
			ctx.getExportManager().performFullExport(SOURCE, USER, "TEST", false);
			ctx.getExportManager().join();
			lastFull = ctx.getExportManager().getStatus().getExportResults()[0].getResultBytes();
		}
		WBEMLocalExtendedClient source = client(SOURCE);
		createInstance(source, DISK.toString(), "d3", null, null);
		link(source, "c1", "d3");
		byte[] delta = export(false, "Delta").getResultBytes();
		prepareTarget();
		importFile(firstFull, 1);
		// a full of another version is imported anyway, after its warning
		CIMAdminImport.CIMPreparationStatus prepStat = ctx.getImportManager().prepareImport(new ByteArrayInputStream(lastFull), TARGET, USER);
		assertFalse(prepStat.isImportCompatible());
		ctx.getImportManager().performImport(prepStat);
		ctx.getImportManager().join();
		assertEquals(3, ctx.getImportManager().getImportStatus().getStatus());

		importFile(delta, 2);

		assertContent(client(TARGET), "first", "d1", "d2", "d3");
	}

	@Test
	public void fullExportPassesTheImportHistoryOnAsImplicitImports() throws Exception {
		prepareTarget();
		importFile(export(true, "Full").getResultBytes(), 1);
		createInstance(client(TARGET), "SAP_CIMExportLine", "SECOND", new ElementName("FilterID"), "ALL");
		ctx.getExportManager().performFullExport(TARGET, USER, "SECOND", false);
		ctx.getExportManager().join();
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(ctx.getExportManager().getStatus().getExportResults()[0].getResultBytes()));
		while (!zip.getNextEntry().getName().equals("export01.xml")) {
		}
		Set<String> states = new HashSet<String>();
		Iterator<?> objects = ((CIMDeclaration) new CIMXmlParser().parse(zip)).iterateGroups().next().iterateObjects();
		while (objects.hasNext()) {
			CIMReference ref = ((CIMObjectWithReference) objects.next()).getReference();
			if (ref.getClassName().equals(SLDElementNames.C_SAP_CIMData)) {
				states.add(ref.getValue(SLDElementNames.P_SoftwareElementState));
			}
		}
		// the import of TEST, but not the own export of SECOND
		assertEquals(new HashSet<String>(Arrays.asList("1")), states);
	}

	@Test
	public void importWithIdIsKeptInAHistoryOfOne() throws Exception {
		byte[] full = export(true, "Full").getResultBytes();
		prepareTarget();
		CIMAdminImport imports = ctx.getImportManager();
		String id = imports.performImportWithId(imports.prepareImport(new ByteArrayInputStream(full), TARGET, USER));
		imports.join();
		assertEquals(Arrays.asList(), imports.getErrorsFromHistory(id));
	}

	@Test
	public void damagedAndForeignFilesAreRefused() throws Exception {
		byte[] full = export(true, "Full").getResultBytes();
		prepareTarget();
		for (byte[] file : new byte[][] { Arrays.copyOf(full, full.length / 2), "no export".getBytes("UTF-8") }) {
			try {
				CIMAdminImport.CIMPreparationStatus prepStat = ctx.getImportManager().prepareImport(new ByteArrayInputStream(file), TARGET, USER);
				assertFalse(prepStat.isImportCompatible());
				assertTrue(prepStat.getStatusMessage(), prepStat.getStatusMessage().contains("not supported"));
			} catch (CIMException ex) {
				assertTrue(ex.getMessage(), ex.getMessage().contains("could not be processed"));
			}
		}
		assertEquals(0, client(TARGET).getInstanceCount(COMPUTER));
	}

	private ICIMExportResultItem export(boolean full, String type) throws Exception {
		if (full) {
			ctx.getExportManager().performFullExport(SOURCE, USER, "TEST", false);
		} else {
			ctx.getExportManager().performDeltaExport(SOURCE, USER, "TEST", false);
		}
		ctx.getExportManager().join();
		ICIMExportResultItem[] results = ctx.getExportManager().getStatus().getExportResults();
		ICIMExportResultItem item = results[results.length - 1];
		assertEquals(type, item.getType());
		return item;
	}

	private void importFile(byte[] file, int importType) throws Exception {
		CIMAdminImport.CIMPreparationStatus prepStat = ctx.getImportManager().prepareImport(new ByteArrayInputStream(file), TARGET, USER);
		assertEquals(prepStat.getStatusMessage(), importType, prepStat.getImportType());
		assertTrue(prepStat.getStatusMessage(), prepStat.isImportCompatible());
		ctx.getImportManager().performImport(prepStat);
		ctx.getImportManager().join();
		ICIMImportStatus status = ctx.getImportManager().getImportStatus();
		assertEquals(status.getError() + " " + status.getErrors(), 3, status.getStatus());
	}

	private void prepareTarget() throws CIMException {
		WBEMLocalExtendedClient target = client(TARGET);
		target.createNamespace(TARGET);
		createModel(target);
	}

	private void assertContent(WBEMLocalExtendedClient target, String description, String... disks) throws CIMException {
		assertEquals(description, target.getInstance(name(COMPUTER, "c1"), false, true, false, null).getValue(DESCRIPTION));
		Set<String> names = new HashSet<String>();
		for (CIMReference disk : target.associatorNames(name(COMPUTER, "c1"), COMPUTER_DISK, DISK, null, null)) {
			names.add(disk.getValue(NAME));
		}
		assertEquals(new HashSet<String>(Arrays.asList(disks)), names);
		assertEquals(disks.length, target.getInstanceCount(DISK));
	}

	private static Set<String> zipEntries(byte[] zip) throws Exception {
		Set<String> names = new HashSet<String>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
			names.add(entry.getName());
		}
		return names;
	}

	private WBEMLocalExtendedClient client(CIMNamespace namespace) {
		WBEMLocalExtendedClient client = ctx.createWBEMLocalClient(USER);
		client.setTargetNamespace(namespace);
		return client;
	}

	// ---- model and data

	private static CIMReference name(ElementName className, String name) {
		CIMReference ref = new CIMReference(null, null, className);
		ref.setKey(new CIMReference.CIMKey(NAME, CIMType.STRING, name));
		return ref;
	}

	private static void createInstance(WBEMLocalExtendedClient client, String className, String name, ElementName property, String value)
			throws CIMException {
		CIMInstance instance = new CIMInstance(new ElementName(className));
		instance.setBaseProperty(new CIMProperty(NAME, CIMType.STRING, name));
		if (property != null) {
			instance.setBaseProperty(new CIMProperty(property, CIMType.STRING, value));
		}
		client.createInstance(instance);
	}

	private static void link(WBEMLocalExtendedClient client, String computer, String disk) throws CIMException {
		client.createInstance(CIM_Util.buildAssociationInstance(COMPUTER_DISK, new ElementName("Antecedent"), name(COMPUTER, computer),
				new ElementName("Dependent"), name(DISK, disk)));
	}

	/**
	 * The export catalog classes, the model version class and the test classes.
	 */
	private static void createModel(WBEMLocalExtendedClient client) throws CIMException {
		for (String qualifier : new String[] { "Key", "Association" }) {
			CIMQualifierDeclaration decl = new CIMQualifierDeclaration(new ElementName(qualifier), CIMType.BOOLEAN);
			decl.setGlobalScope(true);
			decl.setValue("false");
			client.setQualifierDeclaration(decl);
		}
		CIMClass schema = new CIMClass(new ElementName("SAP_CIMSchema"), null);
		schema.setBaseProperty(new CIMProperty(new ElementName("Version"), CIMType.STRING, "1.6.37"));
		client.createClass(schema);
		createClass(client, "SAP_CIMExportLine", "Name", "-FilterID", "Description");
		createClass(client, "SAP_CIMData", "Name", "Version", "SoftwareElementID", "SoftwareElementState:uint16",
				"TargetOperatingSystem:uint16", "-Caption", "Description", "Status", "DataCount:uint32", "ExportType", "ExportLine",
				"ExportDate:datetime", "DataStartDate:datetime", "DataEndDate:datetime", "ModelVersion", "ExportFileName", "Manufacturer");
		createClass(client, "SAP_MemberOfExportLine", "Collection:SAP_CIMExportLine", "Member:SAP_CIMData");
		createClass(client, "SAP_CIMDataPrerequisite", "Antecedent:SAP_CIMData", "Dependent:SAP_CIMData");
		createClass(client, "SAP_CIMExportIncompatibility", "Antecedent:SAP_CIMExportLine", "Dependent:SAP_CIMExportLine");
		createClass(client, COMPUTER.toString(), "Name", "-Description");
		createClass(client, DISK.toString(), "Name");
		createClass(client, COMPUTER_DISK.toString(), "Antecedent:" + COMPUTER, "Dependent:" + DISK);
	}

	/**
	 * Properties are "name" or "name:type"; a type that is a class name makes a reference, and then
	 * the class an association. Keys come first, up to the first property marked with "-".
	 */
	private static void createClass(WBEMLocalExtendedClient client, String className, String... properties) throws CIMException {
		CIMClass cls = new CIMClass(new ElementName(className), null);
		boolean key = true;
		for (String property : properties) {
			key &= !property.startsWith("-");
			String[] nameAndType = property.replace("-", "").split(":");
			CIMQualifier keyQualifier = new CIMQualifier(new ElementName("Key"), true);
			if (nameAndType.length > 1 && nameAndType[1].contains("_")) {
				CIMPropertyReference ref = new CIMPropertyReference(new ElementName(nameAndType[0]), null);
				ref.setReferenceClass(new ElementName(nameAndType[1]));
				ref.setQualifier(keyQualifier);
				cls.setBaseProperty(ref);
				cls.setQualifier(new CIMQualifier(new ElementName("Association"), true));
			} else {
				CIMProperty prop = new CIMProperty(new ElementName(nameAndType[0]),
						nameAndType.length > 1 ? CIMType.parseType(nameAndType[1]) : CIMType.STRING, null);
				if (key) {
					prop.setQualifier(keyQualifier);
				}
				cls.setBaseProperty(prop);
			}
		}
		client.createClass(cls);
	}
}
