package com.sap.sld.api.log;

/**
 * A simple wrapper Logging class that prints either to <code>System.out</code> or
 * <code>System.err</code>.
 * 
 * @see LogUtil
 */

final class SimpleLog {

    /**
     * Both flags are static, so setDebug and setInfo affect every caller of this class. By default
     * debug is off and info is on.
     */
    private static boolean printDebug = false;

    private static boolean printInfo = true;

    /**
     * Set or remove printing debug
     * 
     * @param x - <code>true</code> to enable debug messages, <code>false</code> to disable
     *            them.
     */
    public static void setDebug(boolean x) {
        printDebug = x;
    }

    /**
     * Set or remove printing info
     * 
     * @param y - <code>true</code> to enable info messages, <code>false</code> to disable
     *            them.
     */
    public static void setInfo(boolean y) {
        printInfo = y;
    }

    /**
     * Print an error message
     * 
     * @param message message string.
     */

    public static void error(String message) {
        // Errors are printed regardless of the flags. The text goes to System.out, not System.err.
        System.out.println("ERROR: " + message);
    }

    /**
     * Print an error message and a throwable to standard error.
     * 
     * @see LogUtil
     * @param message a message.
     * @param t The passed <code>throwable</code> param is printed to standard error via
     *            <code>printStackTrace()</code>.
     */

    public static void error(String message, Throwable t) {
        System.out.println("ERROR: " + message);
        // Only the stack trace goes to System.err, so it may interleave differently with the
        // message line. t must not be null.
        t.printStackTrace(System.err);
    }

    /**
     * Print an information message.
     * 
     * @param message string to print , which is printed only if <code>printInfo is
     *            true</code>".
     */
    public static void info(String message) {
        if (printInfo) {
            System.out.println("INFO: " + message);
        }

    }

    /**
     * Print an debug message.
     * 
     * @param message an debug string, which is printed only if <code>printDebug is
     *            true</code>".
     */
    public static void debug(String message) {

        if (printDebug) {
            System.out.println("DEBUG: " + message);
        }
    }

}
