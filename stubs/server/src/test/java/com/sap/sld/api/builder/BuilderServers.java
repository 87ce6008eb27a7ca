package com.sap.sld.api.builder;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientFactory;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.rules.ExternalResource;

import standin.CIMServer;

/**
 * Test rule: a source and a target stand-in CIM server for each test, their clients, and instances made on them.
 * A test that needs one server takes the target.
 */
public class BuilderServers extends ExternalResource {

	public CIMServer source;
	public CIMServer target;
	public WBEMClient sourceClient;
	public WBEMClient targetClient;

	@Override
	protected void before() throws Exception {
		source = new CIMServer(0, "sld/active");
		target = new CIMServer(0, "sld/active");
		sourceClient = client(source);
		targetClient = client(target);
	}

	public static WBEMClient client(CIMServer server) throws CIMException {
		return WBEMClientFactory.newInstance().createClient(WBEMClientFactory.newHttpURL("localhost", server.getPort()), "admin", "secret");
	}

	@Override
	protected void after() {
		source.stop();
		target.stop();
	}

	/** The arguments host, port, user, password and namespace of the target server. */
	public String[] targetArguments(String... more) {
		String[] result = Arrays.copyOf(new String[] {"localhost", String.valueOf(target.getPort()), "admin", "secret", "sld/active"}, 5 + more.length);
		System.arraycopy(more, 0, result, 5, more.length);
		return result;
	}

	/** Writes a carrier properties file naming both servers and returns its path. */
	public String writeCarrierProperties() throws IOException {
		File file = File.createTempFile("carrier", ".properties");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		for (String side : new String[] {"source", "target"}) {
			out.write(side + "_host=localhost\n" + side + "_port=" + (side.equals("source") ? source : target).getPort() + "\n"
					+ side + "_user=admin\n" + side + "_pwd=secret\n" + side + "_namespace=sld/active\n");
		}
		out.close();
		return file.getPath();
	}

	/**
	 * Creates an instance of the class from name/value pairs (a CIMReference value sets a reference property) and
	 * returns its reference.
	 */
	public static CIMReference create(WBEMClient client, String className, Object... nameValues) throws CIMException {
		CIMClass cls = client.getClass(new ElementName(className), false, false, false, null);
		CIMInstance instance = new CIMInstance(cls.getElementName());
		for (int i = 0; i < nameValues.length; i += 2) {
			ElementName name = new ElementName((String) nameValues[i]);
			if (nameValues[i + 1] instanceof CIMReference) {
				instance.setBaseProperty(new CIMPropertyReference(name, (CIMReference) nameValues[i + 1]));
			} else {
				instance.setBaseProperty(new CIMProperty(name, cls.getProperty(name).getType(), (String) nameValues[i + 1]));
			}
		}
		return client.createInstance(instance);
	}

	/** Counts the instances of the class and its subclasses. */
	public static int count(WBEMClient client, String className) throws CIMException {
		return client.enumerateInstanceNames(new ElementName(className)).size();
	}

	/** Creates a system (CreationClassName, Name, Caption). */
	public static CIMReference system(WBEMClient client, String className, String name, String caption) throws CIMException {
		return create(client, className, "CreationClassName", className, "Name", name, "Caption", caption);
	}

	/**
	 * Creates a small software catalog: product MYPROD 1.0 in its product line, its feature Core, and software
	 * component MYSC 1.0 in its component line, with a GUID. Returns the product and the software component.
	 */
	public static CIMReference[] catalog(WBEMClient client) throws CIMException {
		CIMReference product = create(client, "SAP_Product", "IdentifyingNumber", "01200615320900001234", "Vendor", "sap.com",
				"Name", "MYPROD", "Version", "1.0", "Caption", "MY PRODUCT 1.0", "Description", "My product release 1.0");
		CIMReference productLine = create(client, "SAP_ProductLine", "Vendor", "sap.com", "Name", "MYPROD", "Caption", "MY PRODUCT");
		create(client, "SAP_MemberOfProductLine", "Collection", productLine, "Member", product);
		CIMReference feature = create(client, "SAP_SoftwareFeature", "IdentifyingNumber", "01200615320900001234", "Vendor", "sap.com",
				"ProductName", "MYPROD", "Version", "1.0", "Name", "Core", "Caption", "Core 1.0");
		create(client, "SAP_ProductSoftwareFeatures", "Product", product, "Component", feature);
		CIMReference component = create(client, "SAP_SoftwareComponent", "ElementTypeID", "01200615320200001111", "Vendor", "sap.com",
				"Name", "MYSC", "Version", "1.0", "Caption", "MYSC 1.0", "GUID", "6a0b4e6f-0f4b-4c8e-9b3e-3d2f1a0c9e11");
		create(client, "SAP_SoftwareFeatureSoftwareComponent", "GroupComponent", feature, "PartComponent", component);
		CIMReference componentLine = create(client, "SAP_SoftwareComponentLine", "Vendor", "sap.com", "Name", "MYSC", "Caption", "MYSC");
		create(client, "SAP_MemberOfComponentLine", "Collection", componentLine, "Member", component);
		CIMReference guid = create(client, "SAP_GlobalUniqueID", "Name", "6a0b4e6f-0f4b-4c8e-9b3e-3d2f1a0c9e11");
		create(client, "SAP_SoftwareComponentGuid", "SystemElement", component, "SameElement", guid);
		return new CIMReference[] {product, component};
	}

	/** Runs the main method of the program with the given standard input and returns what it printed (out and err). */
	public static String runMain(Class<?> program, String stdin, String... args) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(printed, true, "UTF-8");
		try {
			System.setIn(new ByteArrayInputStream(stdin.getBytes(StandardCharsets.UTF_8)));
			System.setOut(capture);
			System.setErr(capture);
			program.getMethod("main", String[].class).invoke(null, (Object) args);
		} finally {
			System.setIn(in);
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString("UTF-8");
	}
}
