package com.sap.cim.lib.pers.delta.export;

/**
 * How an export filter treats the instances of the export catalog classes: all filtered
 * (COMPLETE), none filtered (NONE), or filtered by the implicit catalog filter of all lines or of
 * the CR lines.
 */
public enum CatalogFilterMode {
    COMPLETE,
    NONE,
    IMPLICIT_ALL,
    IMPLICIT_CR
}
