package com.sap.cim.lib.pers.delta.importing;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

/**
 * The entries of a zip, from a file or from a stream; getInputStream reads the current entry and
 * is closed by the caller.
 */
interface ZipSource {

	ZipEntry getNextEntry() throws IOException;

	InputStream getInputStream() throws IOException;
}
