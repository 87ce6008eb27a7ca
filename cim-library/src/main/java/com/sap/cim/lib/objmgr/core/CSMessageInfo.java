package com.sap.cim.lib.objmgr.core;

import com.sap.sld.api.wbem.cim.CIMReference;

/**
 * Tells whether the changes of a namespace are written as content sync messages, and with which
 * rank.
 */
public final class CSMessageInfo {

    private static final CSMessageInfo UNDEFINED_RANK = new CSMessageInfo(false, -1);

    private final boolean contentSync;
    private final int rank;

    private CSMessageInfo(boolean contentSync, int rank) {
        this.contentSync = contentSync;
        this.rank = rank;
    }

    /**
     * Changes made in this system, sent as content sync messages with the given rank.
     */
    public static CSMessageInfo localContentSync(int rank) {
        return new CSMessageInfo(true, rank);
    }

    /**
     * No rank is known for the namespace: changes are no content sync messages.
     */
    public static CSMessageInfo undefinedRank() {
        return UNDEFINED_RANK;
    }

    public boolean isContentSync() {
        return contentSync;
    }

    public int getRank() {
        return rank;
    }

    /**
     * The system the change came from; null for local changes.
     */
    public CIMReference getForeignOrigin() {
        return null;
    }

    public long getForeignId() {
        return -1L;
    }
}
