package com.sap.cim.lib.pers.delta.importing;

import com.sap.sld.api.util.UncloseableInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The entries of a zip read as a stream; closing an entry's stream leaves the zip stream open.
 */
final class ZipStreamSource implements ZipSource {

	private final ZipInputStream zipIn;

	ZipStreamSource(ZipInputStream zipIn) {
		this.zipIn = zipIn;
	}

	public ZipEntry getNextEntry() throws IOException {
		return zipIn.getNextEntry();
	}

	public InputStream getInputStream() {
		return new UncloseableInputStream(zipIn);
	}
}
