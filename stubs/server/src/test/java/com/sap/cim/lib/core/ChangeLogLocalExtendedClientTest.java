package com.sap.cim.lib.core;

import static org.junit.Assert.*;

import com.sap.cim.api.security.AlmightyUser;
import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.changelog.CLEventType;
import com.sap.sld.api.changelog.CLFilter;
import com.sap.sld.api.changelog.CLIterator;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import standin.InMemoryPersistence;

/**
 * The change log of a domain whose store keeps it (the stand-in of the host's persistence), read
 * through the local change-log client.
 */
public class ChangeLogLocalExtendedClientTest {

    private static final ElementName THING = new ElementName("X_Thing");
    private static final ElementName NAME = new ElementName("Name");

    private CIMDomainContext ctx;
    private CIMNamespace namespace;
    private ChangeLogLocalExtendedClient changeLog;

    @Before
    public void setUp() throws Exception {
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("Persistence.ChangeLogLookAheadStartLimit", "0");
        ctx = new CIMDomainManager(null).initializeDomain(CIMPersistentDomain.fromDomainId("CL"), settings);
        ctx.getFactoryManager().setPersistenceFactory(new InMemoryPersistence.Factory());
        ctx.activateObjectManager();
        namespace = ctx.getDefaultNamespace();

        WBEMLocalExtendedClient client = ctx.createWBEMLocalClient(new AlmightyUser("admin"));
        client.createNamespace(namespace);
        client.setQualifierDeclaration(new CIMQualifierDeclaration(new ElementName("Key"), CIMType.BOOLEAN));
        CIMClass cls = new CIMClass(THING, null);
        CIMProperty name = new CIMProperty(NAME, CIMType.STRING, null);
        name.setQualifier(new CIMQualifier(new ElementName("Key"), true));
        cls.setBaseProperty(name);
        client.createClass(cls);
        List<CIMReference> refs = new ArrayList<CIMReference>();
        for (String n : new String[] { "a", "b", "c", "d", "e" }) {
            CIMInstance inst = new CIMInstance(THING);
            inst.setBaseProperty(new CIMProperty(NAME, CIMType.STRING, n));
            refs.add(client.createInstance(inst));
        }
        client.deleteInstance(refs.get(0));
        changeLog = ctx.createChangeLogLocalClient(new AlmightyUser("reader"));
    }

    private CLFilter thingFilter() throws Exception {
        CLFilter filter = new CLFilter(namespace);
        filter.setNames(THING);
        return filter;
    }

    @Test
    public void pagedIteratorAndRank() throws Exception {
        changeLog.setFetchSize(3);
        CLIterator iterator = changeLog.getEntryIterator(thingFilter());
        List<CLEventType> events = new ArrayList<CLEventType>();
        long previousId = 0;
        while (iterator.hasNext()) {
            CLEntry entry = iterator.next();
            assertTrue(entry.getId() > previousId);
            previousId = entry.getId();
            events.add(entry.getEventType());
        }
        iterator.close();
        assertEquals(7, events.size());
        assertEquals(CLEventType.DELETE, events.get(6));

        changeLog.setRank(namespace, 5);
        assertEquals(5, changeLog.getRank(namespace));
    }

    @Test
    public void lookAheadPagesThroughTheLog() throws Exception {
        List<Long> ids = new ArrayList<Long>();
        CLLookAhead lookAhead = null;
        int reused = 0;
        Long pageStartId = null;
        do {
            CLLookAhead previous = lookAhead;
            lookAhead = changeLog.getPageOfEntriesUsingLookAhead(lookAhead, thingFilter(), pageStartId, true, 2);
            if (lookAhead == previous) {
                reused++;
            }
            for (CLEntry entry : lookAhead.getLatestResult()) {
                ids.add(Long.valueOf(entry.getId()));
            }
            pageStartId = ids.get(ids.size() - 1);
        } while (lookAhead.getLatestResult().size() == 2);

        // 7 entries in pages of 2: the boundaries found with the first page end the next two
        assertEquals(2, reused);
        assertEquals(7, ids.size());
        for (int i = 1; i < ids.size(); i++) {
            assertTrue(ids.get(i - 1).longValue() < ids.get(i).longValue());
        }
    }
}
