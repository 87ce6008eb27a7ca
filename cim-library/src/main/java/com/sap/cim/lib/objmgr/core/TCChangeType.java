package com.sap.cim.lib.objmgr.core;

import com.sap.sld.api.wbem.exception.CIMIllegalStateException;

/**
 * Kind of a change buffered by a transaction.
 */
public enum TCChangeType {
    NOTHING,
    CREATE,
    MODIFY,
    DELETE,
    /** A modification of the provider sync time only; it writes no change log entry. */
    PROVIDERSYNCTIME,
    CHANGELOG_ENTRY;

    static CIMIllegalStateException newIllegalChangeTypeError(TCChange change) {
        return new CIMIllegalStateException("Illegal change type {0} (object type: {1})",
                new Object[] { change.getCurrentChangeType(), change.objectType });
    }
}
