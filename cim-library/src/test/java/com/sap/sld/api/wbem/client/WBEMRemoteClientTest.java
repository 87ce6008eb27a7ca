/*
 * Runs the remote client against CIMTestPeer over real HTTP and checks what goes over the wire.
 * The checks cover headers, batching, error mapping, the server check levels, and how the client
 * steps down from binary to XML and between compressions when the peer answers 415. serve plays
 * the server side for the methods the tests call. names turns the recorded headers into "method
 * type encoding" strings, so a whole request sequence can be compared at once. Most tests create a
 * new client after changing the peer, so the client starts without what an earlier client learned.
 */
package com.sap.sld.api.wbem.client;

import static com.sap.sld.api.wbem.cim.CIMMessage.CIMReturnValueType.CLASS;
import static com.sap.sld.api.wbem.cim.CIMMessage.CIMReturnValueType.INSTANCENAME;
import static com.sap.sld.api.wbem.cim.CIMMessage.CIMReturnValueType.VALUE;
import static org.junit.Assert.*;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMRequest;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMResponse;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Constants;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMBatchRollbackException;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class WBEMRemoteClientTest {

    private static final ElementName SAMPLE = new ElementName("SAP_Sample");
    private static final ElementName NAME = new ElementName("Name");

    /**
     * Returned for any GetClass that does not ask for the sample class. The server check relies on
     * this.
     */
    static CIMClass schemaClass() {
        CIMClass cls = new CIMClass(SLDElementNames.C_SAP_CIMSchema, null);
        cls.setBaseProperty(new CIMProperty(SLDElementNames.P_Version, CIMType.STRING, "1.6.37"));
        return cls;
    }

    /**
     * The Name property carries a Key qualifier set to true, which makes Name the key of the
     * class.
     */
    private static CIMClass sampleClass() {
        CIMClass cls = new CIMClass(SAMPLE, null);
        CIMProperty name = new CIMProperty(NAME, CIMType.STRING, null);
        name.setQualifier(new CIMQualifier(new ElementName("Key"), true));
        cls.setBaseProperty(name);
        return cls;
    }

    private static CIMReference sampleRef(String name) {
        CIMReference ref = new CIMReference(null, CIM_Constants.DEFAULT_NAMESPACE, SAMPLE);
        ref.setKey(new CIMReference.CIMKey(NAME, CIMType.STRING, name));
        return ref;
    }

    private static CIMInstance sampleInstance(String name) {
        CIMInstance inst = new CIMInstance(SAMPLE);
        inst.setBaseProperty(new CIMProperty(NAME, CIMType.STRING, name));
        return inst;
    }

    /** Answers the calls these tests make the way a CIM server would. */
    private static CIMResponse serve(CIMRequest request) throws Exception {
        // Dispatch is by request method name. Any method not listed gets error code 7 with a
        // not-supported message, so an unexpected call by the client shows up as a failure.
        switch (request.getName()) {
        case "GetClass":
            // The first parameter value of GetClass holds the class name.
            Object className = request.iterateParamValues().next().getValue();
            return CIMTestPeer.values(request, CLASS, SAMPLE.equalsString(className.toString()) ? sampleClass() : schemaClass());
        case "EnumerateInstanceNames":
            return CIMTestPeer.values(request, INSTANCENAME, sampleRef("a"), sampleRef("b"));
        case "SAPExt_GetInstanceCount":
            return CIMTestPeer.values(request, VALUE, "2");
        case "ModifyInstance":
            // ModifyInstance is answered with no return type and no value.
            return new CIMResponse(request.getName(), null, null);
        case "SAPExt_CreateOrModifyInstance":
            return CIMTestPeer.values(request, INSTANCENAME, sampleRef("c"));
        default:
            return new CIMResponse(request.getName(), 7, "CIM_ERR_NOT_SUPPORTED: " + request.getName());
        }
    }

    /** A client of the peer, targeted at sld/active. */
    private static WBEMRemoteClient client(CIMTestPeer peer) throws Exception {
        WBEMRemoteClient client = peer.newClient();
        // Setting the namespace here keeps these clients independent of the namespace header the
        // peer sends.
        client.setTargetNamespace(CIM_Constants.DEFAULT_NAMESPACE);
        return client;
    }

    private static List<String> names(CIMTestPeer peer) {
        List<String> names = new ArrayList<>();
        for (Headers headers : peer.requestHeaders) {
            // A header that was not sent appears as the text "null", as happens when no
            // compression is used.
            names.add(headers.getFirst("CIMMethod") + " " + headers.getFirst("Content-Type") + " " + headers.getFirst("Content-Encoding"));
        }
        return names;
    }

    @Test
    public void connectsAndChecksServer() throws Exception {
        try (CIMTestPeer peer = new CIMTestPeer(CIMTestPeer.each(WBEMRemoteClientTest::serve))) {
            WBEMRemoteClient client = peer.newClient();
            // At this level, the check asks for the schema class through GetClass, as the
            // assertions below confirm.
            WBEMClientUtil.checkServer(client, WBEMClientUtil.CHECK_SLD_STARTED);
            Headers headers = peer.lastHeaders();
            // User and password go into a Basic Authorization header as the base64 of
            // "user:password".
            assertEquals("Basic " + Base64.getEncoder().encodeToString("tester:secret".getBytes(StandardCharsets.UTF_8)),
                    headers.getFirst("Authorization"));
            assertEquals("GetClass", headers.getFirst("CIMMethod"));
            assertEquals("sld/active", headers.getFirst("CIMObject"));
            assertEquals("SAP_CIMSchema", peer.lastRequest().iterateParamValues().next().getValue().toString());
        }
    }

    @Test
    public void runsOperationsInBinaryAndStepsDownToXmlOn415() throws Exception {
        try (CIMTestPeer peer = new CIMTestPeer(CIMTestPeer.each(WBEMRemoteClientTest::serve))) {
            WBEMRemoteClient client = client(peer);
            CIMElementList<CIMReference> refs = client.enumerateInstanceNames(SAMPLE);
            assertEquals(2, refs.size());
            assertEquals("b", refs.get(1).getKey(NAME).getValue());
            assertEquals(2, client.getInstanceCount(SAMPLE));
            assertEquals(sampleRef("c").getKey(NAME), client.createOrModifyInstance(sampleInstance("c"), false).getKey(NAME));
            // The client starts with binary bodies and deflate compression and keeps both as long
            // as the peer accepts them.
            assertEquals(List.of("EnumerateInstanceNames application/octet-stream deflate",
                    "SAPExt_GetInstanceCount application/octet-stream deflate",
                    "SAPExt_CreateOrModifyInstance application/octet-stream deflate"), names(peer));

            peer.requestHeaders.clear();
            // From here on, binary bodies get 415. A new client is made, so the step down starts
            // from binary again.
            peer.unsupported.add("application/octet-stream");
            client = client(peer);
            assertEquals(2, client.getInstanceCount(SAMPLE));
            assertEquals(2, client.enumerateInstanceNames(SAMPLE).size());
            // The first call is sent twice: binary is refused, so it is repeated as XML with the
            // same compression. The next call goes straight to XML, so the client keeps the step
            // down.
            assertEquals(List.of("SAPExt_GetInstanceCount application/octet-stream deflate",
                    "SAPExt_GetInstanceCount application/xml; charset=utf-8 deflate",
                    "EnumerateInstanceNames application/xml; charset=utf-8 deflate"), names(peer));
        }
    }

    @Test
    public void runsBatchInOneRequest() throws Exception {
        try (CIMTestPeer peer = new CIMTestPeer(CIMTestPeer.each(WBEMRemoteClientTest::serve))) {
            WBEMRemoteClient client = client(peer);
            // Batch calls only queue requests and return indexes into the later result. Nothing is
            // sent until execute.
            WBEMBatchClient batch = new WBEMBatchClient(client);
            int cls = WBEMBatchClientUtil.getClassComplete(batch, SAMPLE);
            int count = batch.getInstanceCount(SAMPLE);
            int names = batch.enumerateInstanceNames(SAMPLE);
            WBEMBatchResult result = batch.execute();
            assertEquals(1, peer.requests.size());
            // All three queued calls travel in one message. getClassComplete queues a single
            // GetClass here.
            assertEquals(3, peer.requests.get(0).countRequests());
            // The CIMBatch header is present with an empty value.
            assertEquals("", peer.lastHeaders().getFirst("CIMBatch"));
            assertEquals(SAMPLE, ((CIMClass) result.getResult(cls)).getElementName());
            assertEquals(2, result.getResult(count));
            assertEquals(2, ((CIMElementList<?>) result.getResult(names)).size());
            // execute empties the batch, so a new one can be queued.
            assertEquals(0, batch.size());
        }
    }

    @Test
    public void turnsErrorAnswerIntoCIMException() throws Exception {
        try (CIMTestPeer peer = new CIMTestPeer(CIMTestPeer.each(r -> new CIMResponse(r.getName(), 6, "[17] no such instance")))) {
            WBEMRemoteClient client = client(peer);
            CIMException e = assertThrows(CIMException.class, () -> client.getInstance(sampleRef("x"), false, false, false, null));
            assertEquals(6, e.getErrorCode());
            // The bracketed number at the start of the description becomes the detail error code
            // and is removed from the message.
            assertEquals(17, e.getDetailErrorCode());
            assertEquals("no such instance", e.getMessageWithoutErrorCode());
            // exists turns the error answer into false instead of throwing.
            assertFalse(client.exists(SAMPLE));
        }
    }

    /** passes holds, for levels 1 to 5, 'y' where checkServer passes and 'n' where it throws. */
    private static void assertCheck(CIMTestPeer peer, String passes) throws Exception {
        // A new client is made for each level, so no check benefits from what an earlier one
        // learned.
        StringBuilder actual = new StringBuilder();
        for (int level = 1; level <= 5; level++) {
            WBEMRemoteClient client = client(peer);
            try {
                WBEMClientUtil.checkServer(client, level);
                actual.append('y');
            } catch (CIMException e) {
                actual.append('n');
            }
        }
        assertEquals(passes, actual.toString());
    }

    @Test
    public void checkServerLevels() throws Exception {
        try (CIMTestPeer peer = new CIMTestPeer(null)) {
            // With 401 on every request only level 1 passes, so level 1 needs nothing more than a
            // reachable server.
            peer.status = 401;
            assertCheck(peer, "ynnnn");
            peer.status = 0;
            peer.answer = CIMTestPeer.each(r -> new CIMResponse(r.getName(), 1, "not started"));
            // Error code 1 on every call fails levels 3 and 5 but passes level 4. Each level
            // reacts to particular error codes rather than requiring every lower level to pass.
            assertCheck(peer, "yynyn");
            peer.answer = CIMTestPeer.each(r -> new CIMResponse(r.getName(), 3, "no namespace"));
            // Error code 3 fails levels 4 and 5. Error code 6 fails only level 5, which passes
            // once serve answers properly.
            assertCheck(peer, "yyynn");
            peer.answer = CIMTestPeer.each(r -> new CIMResponse(r.getName(), 6, "no class"));
            assertCheck(peer, "yyyyn");
            peer.answer = CIMTestPeer.each(WBEMRemoteClientTest::serve);
            assertCheck(peer, "yyyyy");
            // Closing the peer stops its server, so even level 1 fails.
            peer.close();
            assertCheck(peer, "nnnnn");
        }
    }

    @Test
    public void httpErrorsAndForeignAnswers() throws Exception {
        try (CIMTestPeer peer = new CIMTestPeer(CIMTestPeer.each(WBEMRemoteClientTest::serve))) {
            peer.status = 401;
            // With this header beside the 401, the exception carries detail code 2999.
            peer.responseHeaders.put("CIMError", "password change required");
            WBEMRemoteClient client = client(peer);
            CIMCommunicationException e = assertThrows(CIMCommunicationException.class, () -> client.getInstanceCount(SAMPLE));
            assertEquals(401, e.getHttpStatusCode());
            assertEquals(2999, e.getDetailErrorCode());
            // A 200 with no body is not a CIM operation response, and the message says so.
            peer.status = 200;
            e = assertThrows(CIMCommunicationException.class, () -> client.getInstanceCount(SAMPLE));
            assertTrue(e.getMessage(), e.getMessage().contains("not a CIM Operation Response"));
            peer.status = 0;
            peer.delay = 1000;
            // A 200 ms read timeout against a one-second delay makes the call fail without any
            // HTTP answer, so the status code stays 0.
            WBEMHttpUtil.setSocketReadTimeout(client, 200);
            e = assertThrows(CIMCommunicationException.class, () -> client.getInstanceCount(SAMPLE));
            assertEquals(0, e.getHttpStatusCode());
        }
    }

    @Test
    public void compressionStepsDownUntilUnsupported() throws Exception {
        try (CIMTestPeer peer = new CIMTestPeer(CIMTestPeer.each(WBEMRemoteClientTest::serve))) {
            peer.unsupported.add("deflate");
            assertEquals(2, client(peer).getInstanceCount(SAMPLE));
            // The client first gives up binary while keeping the encoding, and changes compression
            // only once XML with deflate is refused too.
            assertEquals(List.of("SAPExt_GetInstanceCount application/octet-stream deflate",
                    "SAPExt_GetInstanceCount application/xml; charset=utf-8 deflate",
                    "SAPExt_GetInstanceCount application/xml; charset=utf-8 gzip"), names(peer));

            peer.unsupported.add("gzip");
            assertEquals(2, client(peer).getInstanceCount(SAMPLE));
            // Entries 3 to 5 repeat the three attempts above for the new client. The seventh entry
            // is XML with no compression, since gzip is refused as well.
            assertEquals("SAPExt_GetInstanceCount application/xml; charset=utf-8 null", names(peer).get(6));

            peer.unsupported.add("application/xml; charset=utf-8");
            WBEMRemoteClient client = client(peer);
            CIMCommunicationException e = assertThrows(CIMCommunicationException.class, () -> client.getInstanceCount(SAMPLE));
            // With every format refused there is nothing left to try, so the 415 surfaces as the
            // exception's status.
            assertEquals(415, e.getHttpStatusCode());
        }
    }

    @Test
    public void failedTransactionNamesFailingRequest() throws Exception {
        // One error answers the whole message. The "[1] [17]" prefix carries the index of the
        // failing request and the detail code.
        try (CIMTestPeer peer = new CIMTestPeer((request, response) ->
                response.addResponse(new CIMResponse("SAPExt_CreateOrModifyInstance", 4, "[1] [17] bad value")))) {
            WBEMRemoteClient client = client(peer);
            WBEMBatchClient batch = new WBEMBatchClient(client);
            batch.createOrModifyInstance(sampleInstance("a"), false);
            batch.createOrModifyInstance(sampleInstance("b"), false);
            CIMBatchRollbackException e = assertThrows(CIMBatchRollbackException.class, () -> batch.executeAsTransaction());
            // executeAsTransaction marks the request with an empty SAPBatchTransaction header.
            assertEquals("", peer.lastHeaders().getFirst("SAPBatchTransaction"));
            assertEquals(4, e.getErrorCode());
            assertEquals(17, e.getDetailErrorCode());
            assertEquals(1, e.getFailedRequestIndex());
        }
    }

    /** Without a SAP-CIM-Server2 header the server counts as a third-party one: no SAPExt_ calls. */
    @Test
    public void otherServerGetsStandardCallsOnly() throws Exception {
        // CreateInstance gets error 11 with the message "exists", which sends
        // createOrModifyInstance on to ModifyInstance.
        try (CIMTestPeer peer = new CIMTestPeer(CIMTestPeer.each(r -> r.getName().equals("CreateInstance")
                ? new CIMResponse(r.getName(), 11, "exists") : serve(r)))) {
            peer.responseHeaders.clear();
            WBEMRemoteClient client = peer.newClient();
            client.setTargetNamespace(new CIMNamespace("interop"));
            client.getClass(SAMPLE, false, false, false, null);
            assertEquals(sampleRef("a").getKey(NAME), client.createOrModifyInstance(sampleInstance("a"), false).getKey(NAME));
            // Without extension calls, the create-or-modify becomes CreateInstance and then, after
            // the error, GetClass and ModifyInstance. Since ModifyInstance returns nothing, the
            // returned name comes from the instance itself.
            assertEquals(List.of("GetClass", "CreateInstance", "GetClass", "ModifyInstance"),
                    peer.requestHeaders.stream().map(h -> h.getFirst("CIMMethod")).collect(Collectors.toList()));
            assertEquals("interop", peer.lastHeaders().getFirst("CIMObject"));
        }
    }

    @Test
    public void namespaceComesFromUrlOrServer() throws Exception {
        try (CIMTestPeer peer = new CIMTestPeer(CIMTestPeer.each(WBEMRemoteClientTest::serve))) {
            WBEMRemoteClient client = WBEMClientFactory.newInstance().createClient(
                    new com.tssap.dtr.client.lib.protocol.URL("http://127.0.0.1:" + peer.getPort() + "/?CIMNameSpace=sld%2Fd%c3%a4v"), null, null);
            assertEquals(new CIMNamespace("sld/d\u00e4v"), client.getTargetNamespace());
            client.getInstanceCount(SAMPLE);
            // On the wire, the namespace goes out percent-encoded again.
            assertEquals("sld/d%c3%a4v", peer.lastHeaders().getFirst("CIMObject"));
            assertNull(peer.lastHeaders().getFirst("Authorization"));

            // A new client with no namespace of its own takes the one the peer names in its
            // default-namespace header.
            peer.responseHeaders.put("SAP-CIM-DefaultNamespace", "sld/other");
            client = peer.newClient();
            client.getInstanceCount(SAMPLE);
            assertEquals("sld/other", peer.lastHeaders().getFirst("CIMObject"));
        }
    }
}
