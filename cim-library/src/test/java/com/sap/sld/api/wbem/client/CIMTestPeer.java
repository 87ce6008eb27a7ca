/*
 * handle does the work for each HTTP exchange. It records the method, headers and parsed message
 * into lists that the test thread reads. It then either answers at once with a fixed or 415
 * status, or lets the current Answer fill a response that carries the request's id and protocol
 * version. Tests steer the peer between calls by changing status, delay, answer, responseHeaders
 * and unsupported. The lists are copy-on-write and the switches volatile because server threads
 * write or read them while the test thread does the opposite. close stops the server without
 * waiting.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMRequest;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMResponse;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMReturnValueType;
import com.sap.sld.api.wbem.transform.CIMBinaryParser;
import com.sap.sld.api.wbem.transform.CIMBinaryWriter;
import com.sap.sld.api.wbem.transform.CIMXmlParser;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;
import com.sap.sld.api.wbem.transform.CompressionMode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * A CIM peer for the client tests: an HTTP server on 127.0.0.1 at /sld/cimom that reads each
 * request with the library's own parsers and answers with messages the library's own writers
 * made, in the format and compression of the request.
 */
public final class CIMTestPeer implements Closeable {

    /** Answers one request message; the peer fills the response message. */
    public interface Answer {
        /**
         * Fills the response with responses for the requests in the message. If it throws, the
         * peer answers with 500.
         */
        void answer(CIMMessage request, CIMMessage response) throws Exception;
    }

    /**
     * Holds the HTTP method of every exchange, including non-POST ones, which get an empty 200.
     */
    public final List<String> methods = new CopyOnWriteArrayList<>();
    /**
     * Holds request headers of POST requests only, in arrival order. lastHeaders reads the newest
     * entry.
     */
    public final List<Headers> requestHeaders = new CopyOnWriteArrayList<>();
    /**
     * Parsed messages are added before the answer runs, so a request whose answer fails is still
     * recorded here.
     */
    public final List<CIMMessage> requests = new CopyOnWriteArrayList<>();
    /** Headers sent with every answer. */
    public final Map<String, String> responseHeaders = new LinkedHashMap<>();
    /** Content types and encodings answered with 415. */
    public final List<String> unsupported = new CopyOnWriteArrayList<>();
    /** When not 0, every request is answered with this HTTP status and no body. */
    public volatile int status;
    /** Time in ms the peer waits before it answers. */
    public volatile int delay;
    /**
     * The answer is read for each parsed request and is not reached while status is non-zero. A
     * peer built with null therefore works as long as a status is set.
     */
    public volatile Answer answer;
    private final HttpServer server;

    public CIMTestPeer(Answer answer) throws IOException {
        this.answer = answer;
        responseHeaders.put("SAP-CIM-Server2", "SAP-CIM-Java/7.30.246");
        responseHeaders.put("SAP-ObjectServer", "testpeer");
        responseHeaders.put("SAP-CIM-DefaultNamespace", "sld/active");
        // Port 0 lets the system pick a free port, which getPort reads back. The second 0 asks for
        // the default backlog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // handle runs on a server thread, not on the test thread.
        server.createContext("/sld/cimom", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public WBEMRemoteClient newClient() throws Exception {
        // Each call builds a fresh client with the fixed credentials, so a test gets a client that
        // has not yet talked to the peer.
        return WBEMClientFactory.newInstance().createClient(
                WBEMClientFactory.newHttpURL("127.0.0.1", getPort()), "tester", "secret");
    }

    /** Answers each request of a message with the values the given answer returns for it. */
    public static Answer each(RequestAnswer answer) {
        // The returned Answer adds one response per request, in message order, which is what
        // batched messages need.
        return (request, response) -> {
            for (CIMRequest r : request.getRequests()) {
                response.addResponse(answer.answer(r));
            }
        };
    }

    public interface RequestAnswer {
        CIMResponse answer(CIMRequest request) throws Exception;
    }

    /**
     * The values are copied into a new element list in argument order. Passing no values gives an
     * empty list.
     */
    public static CIMResponse values(CIMRequest request, CIMReturnValueType type, Object... values) {
        CIMElementList<Object> list = new CIMElementList<>();
        for (Object value : values) {
            list.add(value);
        }
        return new CIMResponse(request.getName(), type, list);
    }

    public Headers lastHeaders() {
        // Throws IndexOutOfBoundsException if no POST has arrived yet.
        return requestHeaders.get(requestHeaders.size() - 1);
    }

    public CIMRequest lastRequest() {
        CIMMessage message = requests.get(requests.size() - 1);
        // Only the first request of the newest message is returned. For a batch, the others must
        // be read from requests.
        return message.getRequests().get(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Try-with-resources closes the exchange on every path, including the early returns.
        try (exchange) {
            Headers in = exchange.getRequestHeaders();
            methods.add(exchange.getRequestMethod());
            // Requests other than POST get an empty 200 and are not recorded in requestHeaders or
            // requests.
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            requestHeaders.add(in);
            Headers out = exchange.getResponseHeaders();
            // Configured headers go out with every POST answer, including the error answers below.
            for (Map.Entry<String, String> header : responseHeaders.entrySet()) {
                out.set(header.getKey(), header.getValue());
            }
            String type = in.getFirst("Content-Type");
            String encoding = in.getFirst("Content-Encoding");
            // A forced status takes precedence over the unsupported lists. A listed content type
            // or encoding gets 415 with no body, before the body is read.
            if (status != 0 || unsupported.contains(type) || unsupported.contains(encoding)) {
                exchange.sendResponseHeaders(status != 0 ? status : 415, -1);
                return;
            }
            byte[] bytes;
            try {
                boolean binary = "application/octet-stream".equals(type);
                // The encoding header is upper-cased and matched to an enum name, so "deflate"
                // maps to DEFLATE. An unknown value throws and ends in a 500 through the catch.
                CompressionMode mode = encoding == null ? CompressionMode.NONE : CompressionMode.valueOf(encoding.toUpperCase());
                InputStream body = exchange.getRequestBody();
                body = mode == CompressionMode.DEFLATE ? new InflaterInputStream(body)
                        : mode == CompressionMode.GZIP ? new GZIPInputStream(body) : body;
                CIMMessage request = (CIMMessage) (binary ? new CIMBinaryParser() : new CIMXmlParser()).parse(body);
                requests.add(request);
                CIMMessage response = new CIMMessage(request.getId(), request.getProtocolVersion());
                answer.answer(request, response);
                // The response is written in the request's format and compressed with the mode the
                // request arrived in.
                bytes = (binary ? new CIMBinaryWriter() : new CIMXmlWriter(false)).toCompressed(response, mode);
                out.set("Content-Type", binary ? "application/octet-stream" : "application/xml; charset=utf-8");
                out.set("CIMOperation", "MethodResponse");
                if (mode != CompressionMode.NONE) {
                    out.set("Content-Encoding", mode.toContentEncoding());
                }
                // The delay comes after the body is built but before any header is sent. A client
                // with a shorter read timeout therefore gets no answer at all.
                Thread.sleep(delay);
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse, answer or write failure, including an interrupted sleep, ends in a
                // bare 500.
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            // The header states the exact byte length, so the body is sent with a fixed length.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
    }

    @Override
    public void close() {
        // Stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }
}
