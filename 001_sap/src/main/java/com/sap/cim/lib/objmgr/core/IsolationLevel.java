package com.sap.cim.lib.objmgr.core;

/**
 * Isolation level of the persistence reads of a transaction.
 */
enum IsolationLevel {
    READ_UNCOMMITTED,
    READ_COMMITTED
}
