package com.sap.cim.lib.pers.delta.export;

/**
 * Implicit catalog filter of the export line ALL: the import history of every line is passed on.
 */
final class ImplicitCatalogFilterAll extends ImplicitCatalogFilter {

    @Override
    protected boolean isKeptLine(String exportLine) {
        return true;
    }
}
