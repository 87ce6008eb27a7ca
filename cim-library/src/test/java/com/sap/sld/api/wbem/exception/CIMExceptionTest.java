/*
 * Checks the texts a CIMException builds: the message prefixed by the error name, the same text
 * without the prefix, and the WBEM form prefixed by the detail code in brackets, with arguments
 * filled into the {0} pattern.
 */
package com.sap.sld.api.wbem.exception;

import static org.junit.Assert.*;

import org.junit.Test;

public class CIMExceptionTest {

    @Test
    public void messageCarriesErrorNameAndDetailCode() {
        // Code 6 is expected to give the name CIM_ERR_NOT_FOUND and detail 1002 to give the
        // "[1002]" prefix.
        CIMException notFound = new CIMException(6, 1002, null, "Class {0} not found", "SAP_X");
        assertEquals("CIM_ERR_NOT_FOUND: Class SAP_X not found", notFound.getMessage());
        assertEquals(6, notFound.getErrorCode());
        assertEquals("Class SAP_X not found", notFound.getMessageWithoutErrorCode());
        assertEquals("[1002] Class SAP_X not found", notFound.getWBEMMessage());

        // unknown codes count as CIM_ERR_FAILED, and the prefix is still cut off exactly
        CIMException unknown = new CIMException(99, "odd", null);
        assertEquals(CIMErrorCodes.CIM_ERR_FAILED, unknown.getErrorCode());
        assertEquals("CIM_ERR_FAILED: odd", unknown.getMessage());
        assertEquals("odd", unknown.getMessageWithoutErrorCode());
        // Wrapping an exception in a new CIMException must still yield the bare text, with no
        // doubled prefix.
        assertEquals("odd", new CIMException(unknown).getMessageWithoutErrorCode());
    }
}
