package com.sap.sld.api.wbem.client;

import static com.sap.sld.api.wbem.cim.CIMMessage.CIMReturnValueType.INSTANCE;
import static com.sap.sld.api.wbem.cim.CIMMessage.CIMReturnValueType.VALUE;
import static org.junit.Assert.*;

import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMResponse;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Constants;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Date;

import org.junit.Test;

/** The older change log client, made by ChangeLogClientFactory. */
public class ChangeLogClientFactoryTest {

    @Test
    public void readsChangeLogAndServerErrors() throws Exception {
        CIMInstance element = new CIMInstance(new ElementName("SAP_Sample"));
        element.setBaseProperty(new CIMProperty(new ElementName("Name"), CIMType.STRING, "s1"));
        Date time = new Date(1700000000000L);
        ChangeLogEntry entry = new ChangeLogEntry(7L, time, ChangeLogEntry.OP_TYPE_CREATE, element, null, "tester", false);
        // The first page has no PreviousTime and PreviousID, so fewer than 6 parameters.
        try (CIMTestPeer peer = new CIMTestPeer(CIMTestPeer.each(r ->
                r.getName().equals("SAPExt_CL_GetEntriesForInstances") && r.countParamValues() < 6
                ? CIMTestPeer.values(r, INSTANCE, ChangeLogClient.buildCIMInstance(entry))
                : r.getName().equals("SAPExt_GetUniqueID") ? CIMTestPeer.values(r, VALUE, "1700000000000000000")
                : r.getName().startsWith("SAPExt_CL_GetEntriesFor") ? CIMTestPeer.values(r, INSTANCE)
                : new CIMResponse(r.getName(), 7, "[5] not here")))) {
            ChangeLogClient client = ChangeLogClientFactory.newInstance().createClient(
                    WBEMClientFactory.newHttpURL("127.0.0.1", peer.getPort()), "tester", "secret");
            assertEquals(time, client.getServerTime());
            ChangeLogReader reader = client.createReaderForInstances(CIM_Constants.DEFAULT_NAMESPACE, null, new ChangeLogFilter());
            ChangeLogEntry read = reader.getNextEntry();
            assertEquals(Long.valueOf(7), read.id);
            assertEquals(element, read.element);
            assertEquals("tester", read.userName);
            assertNull(reader.getNextEntry());
            try {
                reader.getTotalCount();
                fail();
            } catch (CIMException e) {
                assertEquals(7, e.getErrorCode());
                assertEquals(5, e.getDetailErrorCode());
            }
        }
    }
}
