package com.sap.cim.lib.objmgr.core;

/**
 * Isolation level of the persistence reads of a transaction; without one the persistence keeps
 * its own.
 */
enum IsolationLevel {
    READ_COMMITTED
}
