/*
 * Tests ChangeLogRemoteClient against a local CIMTestPeer whose handler, serve, answers change-log
 * method calls from an in-memory list of entries. The peer records every request and method name,
 * so the tests check both what the client returns and the parameters it sent. One test walks five
 * entries forward and back in pages of two, and the other sends a filter with every setting and
 * reads back one entry with its optional fields set.
 */
package com.sap.sld.api.changelog;

import static com.sap.sld.api.wbem.cim.CIMMessage.CIMReturnValueType.INSTANCE;
import static com.sap.sld.api.wbem.cim.CIMMessage.CIMReturnValueType.VALUE;
import static org.junit.Assert.*;

import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMParamValue;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMRequest;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMResponse;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.CIMTestPeer;
import com.sap.sld.api.wbem.client.WBEMClientFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ChangeLogRemoteClientTest {

    private static final ElementName SAMPLE = new ElementName("SAP_Sample");
    private static final ElementName NAME = new ElementName("Name");
    /**
     * A fixed time, so that the time an entry carries after the round trip can be compared
     * exactly.
     */
    private static final Date TIME = new Date(1700000000000L);

    private static CIMInstance sample(long id) {
        CIMInstance inst = new CIMInstance(SAMPLE);
        inst.setBaseProperty(new CIMProperty(NAME, CIMType.STRING, "s" + id));
        return inst;
    }

    /**
     * Entry 1 is a CREATE with no old element, and each later entry is a MODIFY whose old element
     * is the sample of the id before it.
     */
    private static List<CLEntry> log(int size) {
        List<CLEntry> log = new ArrayList<>();
        for (long id = 1; id <= size; id++) {
            CLEntry entry = new CLEntry(id, CLObjectType.INSTANCE, id == 1 ? CLEventType.CREATE : CLEventType.MODIFY,
                    sample(id), id == 1 ? null : sample(id - 1));
            entry.setUserName("tester");
            entry.setTime(TIME);
            log.add(entry);
        }
        return log;
    }

    /**
     * Maps each parameter name to its value, a String or a CIMValueArray; if a name appears twice,
     * the later value wins.
     */
    static Map<String, Object> params(CIMRequest request) {
        Map<String, Object> params = new HashMap<>();
        for (Iterator<CIMParamValue> it = request.iterateParamValues(); it.hasNext();) {
            CIMParamValue value = it.next();
            params.put(value.getName(), value.getValue());
        }
        return params;
    }

    /** A change log server of the given entries: forward pages after PreviousID, backward pages before it. */
    private static CIMResponse serve(CIMRequest request, List<CLEntry> log) throws Exception {
        Map<String, Object> params = params(request);
        switch (request.getName()) {
        case "SAPExt_CL_GetEntries":
            // Without PreviousID a page starts at the first entry; GoForward counts as true unless
            // it is exactly "false".
            Long previous = params.containsKey("PreviousID") ? Long.valueOf((String) params.get("PreviousID")) : null;
            boolean forward = !"false".equals(params.get("GoForward"));
            int count = Integer.parseInt((String) params.get("Count"));
            List<Object> page = new ArrayList<>();
            for (CLEntry entry : log) {
                if (previous == null || (forward ? entry.getId() > previous : entry.getId() < previous)) {
                    page.add(entry.toIndication(null));
                }
            }
            // A forward page keeps the first Count matches, and a backward page keeps the last
            // Count, the ones closest to PreviousID. For example, with PreviousID 5, backward and
            // Count 2, the matches 1 to 4 are cut to 3 and 4.
            page = forward ? page.subList(0, Math.min(count, page.size())) : page.subList(Math.max(0, page.size() - count), page.size());
            return CIMTestPeer.values(request, INSTANCE, page.toArray());
        case "SAPExt_CL_GetEntryCount":
            return CIMTestPeer.values(request, VALUE, String.valueOf(log.size()));
        // The unique ID is answered with the log size, which is the highest id in these logs.
        case "SAPExt_GetUniqueID":
            return CIMTestPeer.values(request, VALUE, String.valueOf(log.size()));
        default:
            // Any other method is answered with error code 7, CIM_ERR_NOT_SUPPORTED.
            return new CIMResponse(request.getName(), 7, "CIM_ERR_NOT_SUPPORTED");
        }
    }

    private static ChangeLogRemoteClient newClient(CIMTestPeer peer) throws Exception {
        // The sender points at the peer's port on the loopback address.
        return new ChangeLogRemoteClient(WBEMClientFactory.newInstance().createSender(
                WBEMClientFactory.newHttpURL("127.0.0.1", peer.getPort()), "tester", "secret"));
    }

    @Test
    public void readsChangeLogInPages() throws Exception {
        List<CLEntry> log = log(5);
        try (CIMTestPeer peer = new CIMTestPeer(CIMTestPeer.each(r -> serve(r, log)))) {
            ChangeLogRemoteClient client = newClient(peer);
            // A fetch size of 2 makes the five entries arrive in several pages, so paging is
            // tested in both directions.
            client.setFetchSize(2);
            CLFilter filter = new CLFilter(null);
            assertEquals(5, client.getEntryCount(filter));
            // Both answers come from the log size of 5.
            assertEquals(5, client.getCurrentID());
            CLIterator it = client.getEntryIterator(filter);
            List<Long> ids = new ArrayList<>();
            while (it.hasNext()) {
                CLEntry entry = it.next();
                ids.add(entry.getId());
                assertEquals(sample(entry.getId()), entry.getElement());
            }
            assertEquals(List.of(1L, 2L, 3L, 4L, 5L), ids);
            // next last returned 5, so the walk back starts at 4.
            assertEquals(4L, it.previous().getId());
            assertEquals(3L, it.previous().getId());
            CLEntry second = it.previous();
            assertEquals(2L, second.getId());
            assertEquals(CLEventType.MODIFY, second.getEventType());
            assertEquals(sample(1), second.getOldElement());
            assertEquals("tester", second.getUserName());
            assertEquals(TIME, second.getTime());
            List<Object> previousIds = new ArrayList<>();
            // Starts at 2 to skip the count and ID requests, which come first.
            for (int i = 2; i < peer.requests.size(); i++) {
                previousIds.add(params(peer.requests.get(i).getRequests().get(0)).get("PreviousID"));
            }
            // Pages of two: null gives 1 and 2, "2" gives 3 and 4, "4" gives 5, and "5" gives an
            // empty page that ends the forward walk. Walking back, "5" gives 3 and 4, and "3"
            // gives 1 and 2.
            assertEquals(java.util.Arrays.asList(null, "2", "4", "5", "5", "3"), previousIds);
            it.close();
            // Closing the iterator sends LogOut as the last method.
            assertEquals("LogOut", peer.methods.get(peer.methods.size() - 1));
        }
    }

    @Test
    public void filterAndEntryFieldsTravel() throws Exception {
        CLEntry sync = new CLEntry(9, CLObjectType.ASSOC_INSTANCE, CLEventType.SYNCHRONIZE, sample(9), null);
        // The entry is also flagged as a sync message and gets a rank and a foreign origin with
        // id, so that each optional field has to survive the round trip.
        sync.setEntryType(CLEntryType.SYNC_MESSAGE, true);
        sync.setRank(3);
        sync.setForeignOriginAndId(new CIMReference("//other/sld/active"), 77);
        try (CIMTestPeer peer = new CIMTestPeer(CIMTestPeer.each(r -> serve(r, List.of(sync))))) {
            ChangeLogRemoteClient client = newClient(peer);
            CLFilter filter = new CLFilter(new CIMNamespace("sld/dev"));
            filter.setEntryTypes(EnumSet.of(CLEntryType.CHANGE, CLEntryType.SYNC_MESSAGE));
            filter.setObjectTypes(EnumSet.of(CLObjectType.INSTANCE, CLObjectType.ASSOC_INSTANCE));
            filter.setEventTypes(EnumSet.of(CLEventType.CREATE, CLEventType.DELETE));
            filter.setStartId(4L);
            filter.setAscending(false);
            filter.setNames(SAMPLE);
            filter.setSubclasses(true);
            CLIterator it = client.getEntryIterator(filter);
            CLEntry entry = it.next();
            assertFalse(it.hasNext());

            // The first recorded request is the GetEntries call, which carries the filter's
            // namespace and settings.
            CIMRequest request = peer.requests.get(0).getRequests().get(0);
            assertEquals("sld/dev", request.getNamespace().toString());
            Map<String, Object> params = params(request);
            assertEquals("CS", params.get("EntryTypes"));
            assertEquals("IL", params.get("ObjectTypes"));
            assertEquals("CD", params.get("EventTypes"));
            assertEquals("4", params.get("StartId"));
            assertEquals("false", params.get("Ascending"));
            assertEquals("true", params.get("DeepInheritance"));
            assertEquals("SAP_Sample", ((CIMValueArray) params.get("Names")).getValue(0));
            // No fetch size was set in this test, and the request asks for 100 entries.
            assertEquals("100", params.get("Count"));

            assertTrue(entry.isEntryType(CLEntryType.SYNC_MESSAGE));
            // Marking the entry as a sync message leaves it a change entry as well, so both checks
            // hold.
            assertTrue(entry.isEntryType(CLEntryType.CHANGE));
            assertEquals(CLObjectType.ASSOC_INSTANCE, entry.getObjectType());
            assertEquals(3, entry.getRank());
            assertEquals(77, entry.getForeignId());
            assertEquals("//other/sld/active", entry.getForeignOrigin().toString());
        }
    }
}
