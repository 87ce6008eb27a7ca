package com.sap.cim.lib.core;

import com.sap.sld.api.util.Version;

/**
 * Local class for retrieving the current version of the CIMOM implementation
 */
public final class CIMOMVersion {

    /**
     * Kept at zero.
     */
    public static final int PATCH_COUNTER = 0;
    public static final Version VERSION = new Version(7, 30, 246);
    
    private CIMOMVersion() {
        // Private Constructor
    }
    
}
