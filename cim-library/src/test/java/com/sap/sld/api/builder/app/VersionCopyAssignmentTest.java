/*
 * Checks VersionCopyAssignment in two ways: main is run with a text, an old version and a new
 * version while its standard output is captured, and replaceVersion is expected to return the very
 * same string object when the old version is not found or is empty, and to replace every
 * occurrence otherwise.
 */
package com.sap.sld.api.builder.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VersionCopyAssignmentTest {

	@Test
	public void mainPrintsTheReplacedString() throws Exception {
		// System.out is restored in finally, so a failure in main cannot leave later output going
		// into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			VersionCopyAssignment.main(new String[] {"MY PRODUCT 7.0 (7.0 SP1)", "7.0", "7.10"});
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("Result string   = MY PRODUCT 7.10 (7.10 SP1)"));
	}

	@Test
	public void replacesOnlyWhatIsFound() {
		String text = "Release 1.0";
		assertSame(text, VersionCopyAssignment.replaceVersion(text, "2.0", "3.0"));
		assertSame(text, VersionCopyAssignment.replaceVersion(text, "", "3.0"));
		// Both occurrences of "1" are replaced, so "1.1" becomes "11.11".
		assertEquals("11.11", VersionCopyAssignment.replaceVersion("1.1", "1", "11"));
	}
}
