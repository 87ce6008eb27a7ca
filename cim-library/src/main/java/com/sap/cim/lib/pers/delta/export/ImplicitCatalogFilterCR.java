package com.sap.cim.lib.pers.delta.export;

/**
 * Implicit catalog filter of CR exports: only the import history of the CR lines is passed on.
 */
final class ImplicitCatalogFilterCR extends ImplicitCatalogFilter {

    @Override
    protected boolean isKeptLine(String exportLine) {
        return "SAP_CR".equals(exportLine) || "SAP_CR_INTERNAL".equals(exportLine) || "CR".equals(exportLine);
    }
}
