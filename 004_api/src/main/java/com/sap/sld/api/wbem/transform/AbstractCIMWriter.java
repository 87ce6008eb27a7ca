/*
 * Serialises a CIMElement to writers, streams, string buffers or byte arrays by funnelling every
 * output form into write(Writer, CIMElement), which calls the subclass hook writeImpl and then
 * flushes. Stream output is encoded as UTF-8, and writeCompressed can first pass it through a
 * DEFLATE or GZIP compressor. The class also holds settings that subclasses read while writing.
 * These settings control whether class-origin and propagated information is included, and set an
 * optional pair that swaps one object server name for another via replaceObjectServer.
 */
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.util.StringBufferWriter;
import com.sap.sld.api.util.StringBuilderWriter;
import com.sap.sld.api.util.UncloseableOutputStream;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

public abstract class AbstractCIMWriter implements ICIMWriter {

	/**
	 * Starting size handed to the in-memory targets; for ByteArrayOutputStream it is only the
	 * initial capacity, and larger output still fits.
	 */
	private static final int BUFFER_SIZE = 4096;

	/**
	 * Both flags default to true, so output stays complete until a caller turns them off.
	 */
	private boolean includeClassOrigin = true;
	private boolean includePropagated = true;

	private ElementName oldObjectServer;
	private ElementName newObjectServer;

	protected abstract void writeImpl(Writer writer, CIMElement element) throws CIMException;

	/*
	 * Implementation of ICIMWriter-interface
	 */

	@Override
	public final void write(Writer writer, CIMElement element) throws CIMException {
		try {
			writeImpl(writer, element);
			// The flush pushes out anything held in a buffering wrapper, such as the
			// BufferedWriter built for streams; the writer itself is left open.
			writer.flush();
		} catch (IOException ex) {
			throw new CIMException("IOException during output", null, ex);
		}
	}

	@Override
	public final void write(OutputStream stream, CIMElement element) throws CIMException {
		try {
			// The BufferedWriter is never closed, so the caller's stream stays open; the flush
			// inside write(Writer, ...) is what gets the bytes out.
			Writer writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"));
			write(writer, element);
		} catch (UnsupportedEncodingException e) {
			// cannot happen - stop execution
			throw MiscUtil.newRuntimeException(e);
		}
	}

	@Override
	public final void write(StringBuffer buffer, CIMElement element) throws CIMException {
		write(new StringBufferWriter(buffer, BUFFER_SIZE), element);
	}

	@Override
	public final void write(StringBuilder buffer, CIMElement element) throws CIMException {
		write(new StringBuilderWriter(buffer, BUFFER_SIZE), element);
	}

	@Override
	public final void writeCompressed(OutputStream out, CIMElement element, CompressionMode compressionMode)
			throws CIMException {
		// Any mode other than NONE and DEFLATE, including null, takes the GZIP branch.
		if (compressionMode == CompressionMode.NONE) {
			write(out, element);
		} else {
			try {
				OutputStream compressedOut;
				if (compressionMode == CompressionMode.DEFLATE) {
					compressedOut = new DeflaterOutputStream(new UncloseableOutputStream(out));
				} else {
					compressedOut = new GZIPOutputStream(new UncloseableOutputStream(out));
				}
				try {
					write(compressedOut, element);
				} finally {
					// Closing the compressor finishes the compressed data, writing the last block
					// and, for GZIP, the trailer; without it the output would be cut short.
					compressedOut.close();
				}
			} catch (IOException e) {
				throw CIMXmlUtil.newXmlGenerationIOError(e);
			}
		}
	}

	@Override
	public final void writeCompressed(OutputStream out, CIMElement element) throws CIMException {
		writeCompressed(out, element, CompressionMode.DEFLATE);
	}

	@Override
	public final byte[] toCompressed(CIMElement element, CompressionMode compressionMode) throws CIMException {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		writeCompressed(byteOut, element, compressionMode);
		// Example: toCompressed(e, NONE) returns the plain UTF-8 bytes, the same as
		// toByteArray(e).
		return byteOut.toByteArray();
	}

	@Override
	public final byte[] toCompressed(CIMElement element) throws CIMException {
		return toCompressed(element, CompressionMode.DEFLATE);
	}

	@Override
	public final byte[] toByteArray(CIMElement element) throws CIMException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(BUFFER_SIZE);
		write(out, element);
		return out.toByteArray();
	}

	@Override
	public final String toString(CIMElement element) throws CIMException {
		StringBuilderWriter writer = new StringBuilderWriter(BUFFER_SIZE);
		write(writer, element);
		return writer.toString();
	}

	@Override
	public final void includeClassOrigin(boolean includeClassOrigin) {
		this.includeClassOrigin = includeClassOrigin;

	}

	final boolean isIncludeClassOrigin() {
		return includeClassOrigin;
	}

	@Override
	public final void includePropagated(boolean includePropagated) {
		this.includePropagated = includePropagated;
	}

	final boolean isIncludePropagated() {
		return includePropagated;
	}

	/*
	 * Internal functions
	 */

	@Override
	public final void setObjectServerReplacement(final ElementName oldObjectServer, final ElementName newObjectServer) {
		// Rejects a half-set pair; an equal pair or two nulls clears the replacement, so later
		// lookups never swap a name for itself.
		if (oldObjectServer == null && newObjectServer != null) {
			throw new NullPointerException("Old object server must not be null while new object server is set.");
		}

		if (oldObjectServer != null && newObjectServer == null) {
			throw new NullPointerException("New object server must not be null while old object server is set.");
		}

		if (MiscUtil.equals(oldObjectServer,newObjectServer)) {
			this.oldObjectServer = null;
			this.newObjectServer = null;
		} else {
			this.oldObjectServer = oldObjectServer;
			this.newObjectServer = newObjectServer;
		}
	}

	final ElementName replaceObjectServer(final ElementName objectServer) {
		// With no replacement configured, equals(null) is false and the name is returned
		// unchanged, matching the parser-side logic.
		if (objectServer.equals(oldObjectServer)) {
			return newObjectServer;
		} else {
			return objectServer;
		}
	}
}
