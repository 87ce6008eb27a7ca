package com.sap.cim.lib.objmgr.providers.jdk;

import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The buffered associations of one association class that reference one instance. Complete means
 * that every such association is buffered, so the set can answer without the persistence.
 */
final class InstRefInfoSet {

    /** Keyed by role and association name; a later info for the same key replaces the earlier. */
    private final HashMap<InstRefInfo, InstRefInfo> infos = new HashMap<InstRefInfo, InstRefInfo>();
    private boolean complete;

    InstRefInfoSet(boolean complete) {
        this.complete = complete;
    }

    synchronized boolean isComplete() {
        return complete;
    }

    synchronized void setComplete() {
        complete = true;
    }

    synchronized void add(InstRefInfo info) {
        // A name-only info must not hide a buffered association instance.
        InstRefInfo previous = infos.get(info);
        if (info.getAssocInstance() != null || previous == null || previous.getAssocInstance() == null) {
            infos.put(info, info);
        }
    }

    synchronized void remove(CIMReference assocInstName) {
        for (Iterator<InstRefInfo> iter = infos.keySet().iterator(); iter.hasNext();) {
            if (iter.next().getAssocInstName().equals(assocInstName)) {
                iter.remove();
            }
        }
    }

    /**
     * Adds the infos in the given role (all infos if role is null) to the result. The other
     * filters are applied by the caller on the association names and are not used here.
     */
    synchronized void addReferencesToSet(HashSet<InstRefInfo> result, ElementName role, ElementName assocClass,
            ElementName associatorClass, ElementName associatorRole) {
        for (InstRefInfo info : infos.values()) {
            if (role == null || role.equals(info.getRole())) {
                result.add(info);
            }
        }
    }
}
