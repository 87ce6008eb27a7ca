/*
 * Turns CIM XML from bytes, files, streams, readers or strings into a CIMElement by routing every
 * input to one of two abstract hooks that subclasses implement. Byte, file and stream input flows
 * through parse(InputStream), which first unwraps the configured compression and closes the stream
 * afterwards. Character input goes straight to parseFromReader. Subclasses turn text into names
 * through the shared NamePool, using the toElementName, toNamespace and toString helpers, and may
 * swap one object server name for another through replaceObjectServer. IOExceptions from these
 * paths surface as CIMException.
 */
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.cim.NamePool;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public abstract class AbstractCIMParser implements ICIMParser {

	/**
	 * Defaults to NONE, and setCompressionMode never stores null, so the switch in
	 * parse(InputStream) reaches its default branch only for an unhandled enum constant.
	 */
	private CompressionMode compressionMode = CompressionMode.NONE;
	private NamePool namePool = new NamePool();

	/**
	 * Either both fields are null (no replacement) or both are set and unequal;
	 * setObjectServerReplacement keeps this pairing.
	 */
	private ElementName oldObjectServer;
	private ElementName newObjectServer;

	protected AbstractCIMParser() {
		super();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// super.clone copies the fields shallowly, so without the next step the original and the
		// clone would share one pool.
		AbstractCIMParser clone = (AbstractCIMParser) super.clone();
		// each clone gets its own name pool
		clone.namePool = (NamePool) namePool.clone();
		return clone;
	}

	protected abstract CIMElement parseFromStream(InputStream is) throws CIMException, IOException;

	protected abstract CIMElement parseFromReader(Reader reader) throws CIMException, IOException;

	/*
	 * Internals
	 */

	protected final ElementName toElementName(String string) {
		return namePool.toElementName(string);
	}

	protected final CIMNamespace toNamespace(String string) throws CIMException {
		return namePool.toNamespace(string);
	}

	protected final String toString(String string) {
		return namePool.toString(string);
	}

	/*
	 * Forwarding
	 */

	@Override
	public final CIMElement parse(byte[] xml) throws CIMException {
		// The array is wrapped, not copied, and still goes through the compression handling of
		// parse(InputStream).
		return parse(new ByteArrayInputStream(xml));
	}

	@Override
	public final CIMElement parse(File file) throws CIMException {
		try {
			InputStream is = null;
			try {
				is = new BufferedInputStream(new FileInputStream(file), 4096);
				return parse(is);
			} finally {
				if (is != null) {
					is.close();
				}
			}
		} catch (IOException ioEx) {
			throw new CIMException(ioEx);
		}
	}

	@Override
	public final CIMElement parse(InputStream is) throws CIMException {
		try {
			// Wrapping happens before parseFromStream, so subclasses always read uncompressed XML;
			// the GZIP header is already read and checked in the GZIPInputStream constructor.
			switch (compressionMode) {
			case DEFLATE:
				is = new InflaterInputStream(is);
				break;
			case GZIP:
				is = new GZIPInputStream(is);
				break;
			case NONE:
				break;
			default:
				throw new IllegalArgumentException("Unknown compression mode: " + compressionMode);
			}
			try {
				return parseFromStream(is);
			} finally {
				// Closing the wrapper also closes the caller's stream beneath it, in every mode.
				is.close();
			}
		} catch (IOException e) {
			// wrap the exception as CIMException
			throw new CIMException(e);
		}
	}

	@Override
	public final CIMElement parse(Reader xml) throws CIMException {
		try {
			// This method does not close the reader.
			return parseFromReader(xml);
		} catch (IOException e) {
			// wrap the exception as CIMException
			throw new CIMException(e);
		}
	}

	@Override
	public final CIMElement parse(String xml) throws CIMException {
		try {
			return parseFromReader(new StringReader(xml));
		} catch (IOException e) {
			// wrap the exception as CIMException
			throw new CIMException(e);
		}
	}

	/*
	 * Implementation of ICIMParser-interface
	 */

	@Override
	public CompressionMode getCompressionMode() {
		return compressionMode;
	}

	public void setCompressionMode(CompressionMode compressionMode) {
		// A null argument falls back to NONE instead of being stored.
		this.compressionMode = (compressionMode == null) ? CompressionMode.NONE : compressionMode;
	}

	@Deprecated
	public final boolean isUseCompression() {
		// Reports true only for DEFLATE; a parser set to GZIP answers false.
		return compressionMode == CompressionMode.DEFLATE;
	}

	@Deprecated
	public final void setUseCompression(boolean useCompression) {
		setCompressionMode(useCompression ? CompressionMode.DEFLATE : CompressionMode.NONE);
	}

	public final NamePool getNamePool() {
		return namePool;
	}

	/**
	 * The given pool is stored as is, so several parsers handed the same pool share it; only clone
	 * makes a separate copy.
	 */
	public void setNamePool(NamePool namePool) {
		if (namePool == null) {
			throw new CIMIllegalArgumentException("Name pool argument for a CIM parser must not be null", null);
		}
		this.namePool = namePool;
	}

	/*
	 * Internal functions
	 */

	public final void setObjectServerReplacement(final ElementName oldObjectServer, final ElementName newObjectServer) {
		// Example: (null, X) and (X, null) throw, (X, X) or (null, null) clears any replacement,
		// and (X, Y) stores it.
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
		// With no replacement set, equals(null) is false and the name comes back unchanged;
		// objectServer itself must be non-null.
		if (objectServer.equals(oldObjectServer)) {
			return newObjectServer;
		} else {
			return objectServer;
		}
	}
}
