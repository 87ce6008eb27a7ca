// Stand-in for the CIM server of the directory, which is not here (see the class comment).
package standin;

import com.sap.cim.api.security.AlmightyUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.CIMDomainManager;
import com.sap.cim.lib.core.CIMOMVersion;
import com.sap.cim.lib.core.CIMPersistentDomain;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.core.WBEMLocalExtendedClient;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.transform.AbstractCIMParser;
import com.sap.sld.api.wbem.transform.CIMBinaryParser;
import com.sap.sld.api.wbem.transform.CIMBinaryWriter;
import com.sap.sld.api.wbem.transform.CIMXmlParser;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;
import com.sap.sld.api.wbem.transform.CompressionMode;
import com.sap.sld.api.wbem.transform.ICIMWriter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the CIM server that the library's programs talk to, which is not available here.
 * It serves POST /sld/cimom on 127.0.0.1: each request is parsed with the library's own parsers, run
 * on a local client of an in-memory domain of the library's own object manager, and answered with
 * the library's own writers. The domain keeps what the host's database would keep in
 * InMemoryPersistence. At start the namespace gets the seed model of seed-model.xml.
 * <p>
 * Arguments: port [namespace (default sld/active)]. Any user and password sent with Basic
 * authentication is accepted.
 */
public final class CIMServer implements HttpHandler {

	private final CIMDomainContext context;
	private final HttpServer httpServer;

	public CIMServer(int port, String namespace) throws CIMException, IOException {
		httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		Map<String, String> settings = new HashMap<String, String>();
		settings.put(SettingsConstants.DEFAULT_NAMESPACE.getName(), namespace);
		// The port keeps the object servers of two stand-ins on one machine apart.
		context = new CIMDomainManager(null).initializeDomain(CIMPersistentDomain.fromDomainId("standin" + getPort()), settings);
		context.getFactoryManager().setPersistenceFactory(new InMemoryPersistence.Factory());
		context.activateObjectManager();
		WBEMLocalExtendedClient client = context.createWBEMLocalClientForRemoteRequests(new AlmightyUser("standin"));
		client.createNamespace(new CIMNamespace(namespace));
		client.setTargetNamespace(new CIMNamespace(namespace));
		loadSeedModel(client);
		httpServer.createContext("/sld/cimom", this);
		httpServer.start();
	}

	public int getPort() {
		return httpServer.getAddress().getPort();
	}

	public void stop() {
		httpServer.stop(0);
		context.deactivateObjectManager();
	}

	private static void loadSeedModel(WBEMLocalExtendedClient client) throws CIMException {
		CIMDeclaration declaration = (CIMDeclaration) new CIMXmlParser().parse(CIMServer.class.getResourceAsStream("seed-model.xml"));
		for (Iterator<CIMDeclaration.CIMGroup> groups = declaration.iterateGroups(); groups.hasNext();) {
			for (Iterator<CIMElement> objects = groups.next().iterateObjects(); objects.hasNext();) {
				CIMElement object = objects.next();
				if (object instanceof CIMQualifierDeclaration) {
					client.setQualifierDeclaration((CIMQualifierDeclaration) object);
				} else {
					client.createClass((CIMClass) object);
				}
			}
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			Headers in = exchange.getRequestHeaders();
			Headers out = exchange.getResponseHeaders();
			out.set("SAP-CIM-Server2", "SAP-CIM-Java/" + CIMOMVersion.VERSION);
			// No external name is set, so the internal one is the name for every client.
			out.set("SAP-ObjectServer", context.getObjectServer().getInternalName().toString());
			out.set("SAP-CIM-DefaultNamespace", context.getDefaultNamespace().toString());
			String user = getUser(in.getFirst("Authorization"));
			if (user == null) {
				out.set("WWW-Authenticate", "Basic realm=\"cimom\"");
				send(exchange, 401, new byte[0]);
				return;
			}
			// LogOut and PING only need an answer.
			if (!"POST".equals(exchange.getRequestMethod())) {
				send(exchange, 200, new byte[0]);
				return;
			}
			CompressionMode requestCompression = getCompressionMode(in.getFirst("Content-Encoding"));
			if (requestCompression == null) {
				send(exchange, 415, new byte[0]);
				return;
			}
			boolean binary = "application/octet-stream".equalsIgnoreCase(in.getFirst("Content-Type"));
			AbstractCIMParser parser = binary ? new CIMBinaryParser() : new CIMXmlParser();
			parser.setCompressionMode(requestCompression);
			CIMElement request;
			try {
				request = parser.parse(exchange.getRequestBody());
			} catch (CIMException ex) {
				request = null;
			}
			if (!(request instanceof CIMMessage)) {
				out.set("CIMError", "request-not-valid");
				send(exchange, 400, new byte[0]);
				return;
			}
			CIMRequestDispatcher dispatcher = new CIMRequestDispatcher(context, new AlmightyUser(user));
			CIMMessage response = dispatcher.dispatch((CIMMessage) request, in.containsKey("SAPBatchTransaction"));

			String accept = in.getFirst("Accept");
			boolean binaryResponse = accept != null && accept.contains("application/octet-stream");
			ICIMWriter writer = binaryResponse ? new CIMBinaryWriter() : new CIMXmlWriter(false);
			String acceptEncoding = in.getFirst("Accept-Encoding");
			CompressionMode responseCompression = acceptEncoding == null ? CompressionMode.NONE
					: acceptEncoding.contains("deflate") ? CompressionMode.DEFLATE
					: acceptEncoding.contains("gzip") ? CompressionMode.GZIP : CompressionMode.NONE;
			byte[] body = writer.toCompressed(response, responseCompression);
			out.set("CIMOperation", "MethodResponse");
			out.set("Content-Type", binaryResponse ? "application/octet-stream" : "application/xml; charset=utf-8");
			if (responseCompression != CompressionMode.NONE) {
				out.set("Content-Encoding", responseCompression.toContentEncoding());
			}
			send(exchange, 200, body);
		} catch (Exception ex) {
			ex.printStackTrace();
			exchange.getResponseHeaders().set("CIMError", String.valueOf(ex.getMessage()).replaceAll("[\r\n]", " "));
			send(exchange, 500, new byte[0]);
		}
	}

	/**
	 * Returns the user of a Basic authorization header, or null if there is none.
	 */
	private static String getUser(String authorization) {
		if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
			return null;
		}
		String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
		int colon = credentials.indexOf(':');
		return colon > 0 ? credentials.substring(0, colon) : null;
	}

	/**
	 * Returns null for an encoding that the library's parsers cannot read.
	 */
	private static CompressionMode getCompressionMode(String contentEncoding) {
		if (contentEncoding == null) {
			return CompressionMode.NONE;
		}
		for (CompressionMode mode : CompressionMode.values()) {
			if (mode.toContentEncoding().equalsIgnoreCase(contentEncoding.trim())) {
				return mode;
			}
		}
		return null;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("Usage: java standin.CIMServer <port> [namespace]");
			System.exit(2);
		}
		CIMServer server = new CIMServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "sld/active");
		System.out.println("Stand-in CIM server listening on http://127.0.0.1:" + server.getPort() + "/sld/cimom");
	}
}
