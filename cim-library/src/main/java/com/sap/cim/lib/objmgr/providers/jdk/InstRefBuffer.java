package com.sap.cim.lib.objmgr.providers.jdk;

import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;

import java.util.HashMap;

/**
 * Reference index of the buffered instances of one association class: for each referenced
 * instance, the associations referencing it. Once all instances of the association class are
 * buffered the buffer is complete, and so is the set of every referenced instance, including
 * instances not referenced at all.
 */
final class InstRefBuffer {

    private final HashMap<CIMReference, InstRefInfoSet> sets = new HashMap<CIMReference, InstRefInfoSet>();
    private boolean complete;

    synchronized void add(CIMReference refInstName, ElementName role, CIMReference assocInstName,
            CIMInstance assocInstance) {
        getOrCreate(refInstName).add(new InstRefInfo(role, assocInstName, assocInstance));
    }

    synchronized void remove(CIMReference refInstName, CIMReference assocInstName) {
        InstRefInfoSet set = sets.get(refInstName);
        if (set != null) {
            set.remove(assocInstName);
        }
    }

    synchronized InstRefInfoSet getOrCreate(CIMReference refInstName) {
        InstRefInfoSet set = sets.get(refInstName);
        if (set == null) {
            set = new InstRefInfoSet(complete);
            sets.put(refInstName, set);
        }
        return set;
    }

    synchronized void clear() {
        sets.clear();
        complete = false;
    }

    synchronized void setComplete() {
        complete = true;
        for (InstRefInfoSet set : sets.values()) {
            set.setComplete();
        }
    }
}
