/*
 * Runs the command-line entry point with incomplete arguments and checks what it prints to
 * standard error. errorOutput swaps System.err for an in-memory stream around main and restores it
 * in a finally block, so a throwing main still leaves the real stream in place.
 */
package com.sap.sld.api.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class NamespaceDiffTest {

    private static String errorOutput(String... args) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setErr(new PrintStream(text, true, "UTF-8"));
        try {
            NamespaceDiff.main(args);
        } finally {
            System.setErr(err);
        }
        return text.toString("UTF-8");
    }

    @Test
    public void missingArgumentsPrintUsage() throws Exception {
        // Arguments take the form name=value, with a numeric suffix for each comparison target. A
        // bare name is reported as invalid, and a missing user is reported by name, each followed
        // by the usage text.
        String usage = errorOutput("url1=http://localhost:1");
        assertTrue(usage, usage.startsWith("Usage:") && usage.contains("url2 etc. are used for the second comparison target."));

        String missingUser = errorOutput("url1=http://localhost:1", "pwd1=secret");
        assertTrue(missingUser, missingUser.contains("Parameter user1 is missing") && missingUser.contains("Usage:"));

        String badArgument = errorOutput("url1=http://localhost:1", "user1");
        assertTrue(badArgument, badArgument.contains("Invalid argument: user1") && badArgument.contains("Usage:"));
    }
}
