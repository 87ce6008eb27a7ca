package com.sap.cim.lib.pers.common;

/**
 * Latest change log id received from one remote origin for a namespace, as kept by a persistence.
 */
public interface ISyncId {
}
