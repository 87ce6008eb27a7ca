/*
 * Walks a zip file's entries in enumeration order and remembers the last one returned, so
 * getInputStream opens that entry. getNextEntry returns null once the entries run out.
 */
package com.sap.cim.lib.pers.delta.importing;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The entries of a zip file.
 */
final class ZipFileSource implements ZipSource {

	private final ZipFile zipFile;
	private final Enumeration<? extends ZipEntry> entries;
	private ZipEntry entry;

	ZipFileSource(ZipFile zipFile) {
		this.zipFile = zipFile;
		this.entries = zipFile.entries();
	}

	public ZipEntry getNextEntry() {
		entry = entries.hasMoreElements() ? entries.nextElement() : null;
		return entry;
	}

	public InputStream getInputStream() throws IOException {
		return zipFile.getInputStream(entry);
	}
}
