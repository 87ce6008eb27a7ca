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

/**
 * abstract implementation of {@link ICIMWriter}.
 * 
 */
public abstract class AbstractCIMWriter implements ICIMWriter {
	/**
	 * buffer size in bytes. value: {@value #BUFFER_SIZE}.
	 */
	private static final int BUFFER_SIZE = 4096;
	
	/**
	 * Both flags default to true. Subclasses in this package read them through the package-private
	 * getters.
	 */
	private boolean includeClassOrigin = true;
	
	private boolean includePropagated = true;
	
	private ElementName oldObjectServer;
	
	private ElementName newObjectServer;
	
	/**
	 * writes CIM element as XML to the specified {@link Writer}.
	 * 
	 * @param write
	 *            the writer to write the data to.
	 * @param cimElement
	 *            CIM element to be transformed.
	 * @throws CIMException
	 *             if CIM model transformation fails.
	 */
	protected abstract void writeImpl(Writer write, CIMElement cimElement) throws CIMException;

	@Override
	public final void write(Writer hWriter, CIMElement cimElement) throws CIMException {
		try {
			writeImpl(hWriter, cimElement);
			
			// flush is required so that all buffered output reaches the target
			hWriter.flush();
		} catch (IOException ex) {
			throw new CIMException("IOException during output", null, ex);
		}
	}

	@Override
	public final void write(OutputStream outputStream, CIMElement cimElement)
			throws CIMException {
		try {
			// This writer is flushed but never closed, so the caller's stream stays open.
			// Characters are always encoded as UTF-8.
			Writer hWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
	
			this.write(hWriter, cimElement);
		}
		catch (UnsupportedEncodingException e) {
			// cannot happen as UTF-8 is supported by Java API.
			throw MiscUtil.newRuntimeException(e);
		}
	}
	
	@Override
	public final void write(StringBuffer buffer, CIMElement cimElement) throws CIMException {
		this.write(new StringBufferWriter(buffer, BUFFER_SIZE), cimElement);
	}
	
	@Override
	public final void write(StringBuilder buffer, CIMElement cimElement) throws CIMException {
		this.write(new StringBuilderWriter(buffer, BUFFER_SIZE), cimElement);
	}

	@Override
	public final void writeCompressed(OutputStream out, CIMElement cimElement,
			CompressionMode compressionMode) throws CIMException {
		// Only NONE skips compression. Every other value, including null, takes the compressing
		// branch, and anything that is not DEFLATE is written as GZIP.
		if (compressionMode == CompressionMode.NONE) {
			// no compression
			this.write(out, cimElement);
		} else {
			try {
				// DEFLATE/GZIP compression
				final OutputStream compressedOut;
				
				// the underlying stream must not be closed!
				if (compressionMode == CompressionMode.DEFLATE) {
					// UncloseableOutputStream lets compressedOut.close() write the compressed
					// trailer without closing the caller's stream.
					compressedOut = new DeflaterOutputStream(new UncloseableOutputStream(out));
				} else {
					// assumption: GZIP
					compressedOut = new GZIPOutputStream(new UncloseableOutputStream(out));
				}
				
				try {
					this.write(compressedOut, cimElement);
				} finally {
					// the compression stream must be closed! this ensures that the complete
					// compressed XML is written
					compressedOut.close();
				}
			} catch (IOException e) {
				// Compression stream failures use this factory. Failures inside write(Writer, ...)
				// are wrapped separately there.
				throw CIMXmlUtil.newXmlGenerationIOError(e);
			}
		}
	}
	
	@Override
	public final void writeCompressed(OutputStream out, CIMElement cimElement)
			throws CIMException {
		// DEFLATE is used by default
		this.writeCompressed(out, cimElement, CompressionMode.DEFLATE);
	}
	
	@Override
	public final byte[] toCompressed(CIMElement cimElement, CompressionMode compressionMode)
			throws CIMException {
		final ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		
		// The bytes are complete only here, because writeCompressed has already closed the
		// compressor and written its trailer.
		this.writeCompressed(byteOut, cimElement, compressionMode);
		
		return byteOut.toByteArray();
	}
	
	@Override
	public final byte[] toCompressed(CIMElement cimElement) throws CIMException {
		// DEFLATE is used by default
		return this.toCompressed(cimElement, CompressionMode.DEFLATE);
	}

	@Override
	public final byte[] toByteArray(CIMElement cimElement) throws CIMException {
		// BUFFER_SIZE is only the initial capacity. The array grows as needed.
		final ByteArrayOutputStream byteOut = new ByteArrayOutputStream(BUFFER_SIZE);
		
		// buffering is not required, since all IO is done in memory
		this.write(byteOut, cimElement);
		
		return byteOut.toByteArray();
	}
	
	@Override
	public final String toString(CIMElement cimElement) throws CIMException {
		final StringBuilderWriter writer = new StringBuilderWriter(BUFFER_SIZE);
		
		// buffering is not required, since all IO is done in memory
		this.write(writer, cimElement);
		
		return writer.toString();
	}
	
	@Override
	public final void includeClassOrigin(boolean includeClassOrigin) {
		this.includeClassOrigin = includeClassOrigin;
	}

	final boolean isIncludeClassOrigin() {
		return this.includeClassOrigin;
	}

	@Override
	public final void includePropagated(boolean includePropagated) {
		this.includePropagated = includePropagated;
	}

	final boolean isIncludePropagated() {
		return this.includePropagated;
	}
	
	@Override
	public final void setObjectServerReplacement(final ElementName oldObjectServer,
			final ElementName newObjectServer) {
		if (oldObjectServer == null && newObjectServer != null) {
			throw new NullPointerException("Old object server must not be null while new object server " +
					"is set.");
		}
		
		if (oldObjectServer != null && newObjectServer == null) {
			throw new NullPointerException("New object server must not be null while old object server " +
					"is set.");
		}
		
		// An equal pair, including two nulls, clears the replacement, because mapping a name to
		// itself is a no-op.
		if (MiscUtil.equals(oldObjectServer, newObjectServer)) {
			this.oldObjectServer = null;
			this.newObjectServer = null;
		} else {
			this.oldObjectServer = oldObjectServer;
			this.newObjectServer = newObjectServer;
		}
	}
	
	final ElementName replaceObjectServer(final ElementName objectServer) {
		// objectServer must not be null. With no replacement set, the comparison against null
		// fails and the input is returned unchanged.
		return objectServer.equals(this.oldObjectServer) ? this.newObjectServer : objectServer;
	}
}
