/*
 * Holds fixed values used to recognize content by identifier length and vendor suffix, plus a
 * local system name.
 */
package com.sap.sld.api.builder.app;

public final class InstalledSoftwareConstants {
    public static final String PPMS_VENDOR_SUFFIX = "sap.com";
    public static final int PPMS_NUMBER_LENGTH = 20;
    public static final String LOCAL_SYSTEM_NAME = "localsystem";

    private InstalledSoftwareConstants() {
        // no implementation needed
    }

    /**
     * Returns true only when id is exactly PPMS_NUMBER_LENGTH characters long and vendor ends with
     * PPMS_VENDOR_SUFFIX; a null for either gives false.
     */
    public static boolean isSapCrContent(String id, String vendor) {
        if (id != null && id.length() == PPMS_NUMBER_LENGTH
                && vendor != null && vendor.endsWith(PPMS_VENDOR_SUFFIX)) {
            return true;
        }
        return false;
    }
}
