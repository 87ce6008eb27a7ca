package com.sap.sld.api.wbem.cim;

// $JL-SERIALIZATION$

/**
 * Thrown when a {@link CIMElement#isReadOnly() read-only} element is modified.
 */
public final class ReadOnlyException extends RuntimeException {

    static final long serialVersionUID = -3356917824000305125L;

    ReadOnlyException(final CIMElement element) {
        // The message names only the element's class, not its name or content.
        super("Read-only element can not be changed: " + element.getClass().getName());
    }
}
