package com.sap.cim.lib.objmgr.core;

import com.sap.sld.api.wbem.cim.CIMElement;

/**
 * One buffered change of a transaction. A change of a nested transaction that touches an object
 * already changed by another transaction is chained to that change (see {@link #getPrevious()}).
 */
final class TCChange {

    final TCObjectType objectType;
    /** The key of the change: a namespace, a TCQName, a class name or an instance reference. */
    final Object objectName;
    final Object object;
    CIMElement originalObject;
    final boolean lowLevel;
    final int transactionID;
    int changeNumber;

    private TCChangeType changeType;
    private TCChange previous;
    private CSMessageInfo contentSyncInfo;

    TCChange(TCChangeType changeType, TCObjectType objectType, Object objectName, Object object,
            CIMElement originalObject, boolean lowLevel, int transactionID) {
        this.changeType = changeType;
        this.objectType = objectType;
        this.objectName = objectName;
        this.object = object;
        this.originalObject = originalObject;
        this.lowLevel = lowLevel;
        this.transactionID = transactionID;
    }

    TCChangeType getCurrentChangeType() {
        return changeType;
    }

    void setChangeType(TCChangeType changeType) {
        this.changeType = changeType;
    }

    TCChange getPrevious() {
        return previous;
    }

    void setPrevious(TCChange previous) {
        this.previous = previous;
    }

    /**
     * The effect of the whole chain on the object: create then modify is a create, create then
     * delete is nothing, delete then create is a modify. A provider sync time change counts as a
     * modify.
     */
    TCChangeType getOverallChangeType() {
        TCChangeType current = changeType == TCChangeType.PROVIDERSYNCTIME ? TCChangeType.MODIFY : changeType;
        if (previous == null) {
            return current;
        }
        TCChangeType before = previous.getOverallChangeType();
        switch (before) {
        case CREATE:
            if (current == TCChangeType.DELETE) {
                return TCChangeType.NOTHING;
            }
            return current == TCChangeType.MODIFY ? TCChangeType.CREATE : current;
        case DELETE:
            return current == TCChangeType.CREATE ? TCChangeType.MODIFY : current;
        default:
            return current;
        }
    }

    CSMessageInfo getContentSyncInfo() {
        return contentSyncInfo;
    }

    void setContentSyncInfo(CSMessageInfo contentSyncInfo) {
        this.contentSyncInfo = contentSyncInfo;
    }

    @Override
    public String toString() {
        return changeType + " " + objectType + " " + objectName + " #" + changeNumber;
    }
}
