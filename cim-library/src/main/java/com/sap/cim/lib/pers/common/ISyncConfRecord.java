package com.sap.cim.lib.pers.common;

/**
 * Configuration record of a synchronization connection, as kept by a persistence.
 */
public interface ISyncConfRecord {
}
