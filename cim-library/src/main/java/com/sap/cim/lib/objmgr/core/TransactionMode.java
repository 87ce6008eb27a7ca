package com.sap.cim.lib.objmgr.core;

/**
 * Kind of a transaction context: a top-level transaction registered with the transaction manager,
 * a nested one, or a client one that is only completed on explicit request.
 */
enum TransactionMode {
    DEFAULT,
    NESTED,
    CLIENT
}
