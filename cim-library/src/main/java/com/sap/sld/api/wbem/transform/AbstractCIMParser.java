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

/**
 * abstract implementation of {@link ICIMParser}.
 * 
 */
public abstract class AbstractCIMParser implements ICIMParser {
	/** 
	 * the compression mode of the parsed input.
	 */
	private CompressionMode compressionMode;
	
	private NamePool namePool;
	
	private ElementName oldObjectServer;
	
	private ElementName newObjectServer;

	/**
	 * default constructor.
	 */
	protected AbstractCIMParser() {
		this.compressionMode = CompressionMode.NONE;
		this.namePool = new NamePool();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		AbstractCIMParser clone = (AbstractCIMParser) super.clone();
		// The clone gets its own copy of the name pool, so names pooled after cloning are not
		// shared between the two parsers. The object server replacement fields are copied by
		// reference.
		clone.namePool = (NamePool) this.namePool.clone();
		return clone;
	}

	protected abstract CIMElement parseFromStream(InputStream is) throws CIMException, IOException;

	protected abstract CIMElement parseFromReader(Reader reader) throws CIMException, IOException;
	
	/**
	 * Names go through the pool so that equal strings map to one shared instance, including across
	 * parsers that share the pool.
	 */
	protected final ElementName toElementName(String string) {
		return this.namePool.toElementName(string);
	}
	
	protected final CIMNamespace toNamespace(String string) throws CIMException {
		return this.namePool.toNamespace(string);
	}
	
	protected final String toString(String string) {
		return this.namePool.toString(string);
	}
	
	@Override
	public final CIMElement parse(byte[] xml) throws CIMException {
		return parse(new ByteArrayInputStream(xml));
	}

	@Override
	public final CIMElement parse(File file) throws CIMException {
		try {
			InputStream is = null;
			try {
				is = new BufferedInputStream(new FileInputStream(file), 4096);
				// parse(InputStream) already closes the stream. The finally block below is the
				// fallback for failures before that call.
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
			// set up the decompression, if needed.
			switch (this.compressionMode) {
				case DEFLATE:
					is = new InflaterInputStream(is);
					break;
				case GZIP:
					is = new GZIPInputStream(is);
					break;
				case NONE:
					break;
				default:
					throw new IllegalArgumentException("Unknown compression mode: " + this.compressionMode);
			}
			try {
				return this.parseFromStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			throw new CIMException(e);
		}
	}

	@Override
	public final CIMElement parse(Reader xml) throws CIMException {
		try {
			// The reader is neither wrapped nor closed here. The compression mode applies only to
			// byte input.
			return this.parseFromReader(xml);
		} catch (IOException e) {
			throw new CIMException(e);
		}
	}

	@Override
	public final CIMElement parse(String xml) throws CIMException {
		try {
			return this.parseFromReader(new StringReader(xml));
		} catch (IOException e) {
			// IOExceptions can never occur as no real input/output is done
			throw new CIMException(e);
		}		
	}

	/**
	 * get the compression mode of the XML to be parsed.
	 * 
	 * @return the compression mode.
	 */
	@Override
	public CompressionMode getCompressionMode() {
		return this.compressionMode;
	}

	/**
	 * set the compression mode of the XML to be parsed.
	 * 
	 * @param compressionMode
	 *            the compression mode to set.
	 */
	@Override
	public void setCompressionMode(CompressionMode compressionMode) {
		// null is treated as CompressionMode.NONE
		this.compressionMode = compressionMode == null ? CompressionMode.NONE : compressionMode;
	}

	/**
	 * check whether compression should be used or not.
	 * 
	 * @return <code>true</code> if compression should be used, <code>false</code> otherwise.
	 * @deprecated use {@link #getCompressionMode()}.
	 */
	@Deprecated
	@Override
	public final boolean isUseCompression() {
		// Only DEFLATE reports true. A parser set to GZIP returns false.
		return this.compressionMode == CompressionMode.DEFLATE;
	}

	/**
	 * set whether compression should be used or not.
	 * 
	 * @param useCompression
	 *            <code>true</code> if compression should be used, <code>false</code> otherwise.
	 * @deprecated use {@link #setCompressionMode(CompressionMode)}.
	 */
	@Deprecated
	@Override
	public final void setUseCompression(boolean useCompression) {
		this.setCompressionMode(useCompression ? CompressionMode.DEFLATE : CompressionMode.NONE);
	}

	/**
	 * returns the name pool to be used by this CIM parser.
	 * 
	 * @return a name pool.
	 */
	@Override
	public final NamePool getNamePool() {
		return this.namePool;
	}
	
	/**
	 * sets the name pool to be used by this CIM parser. Name pool may be shared between parsers.
	 * 
	 * @param namePool the name pool.
	 */
	@Override
	public void setNamePool(final NamePool namePool) {
		// Rejecting null keeps toElementName, toNamespace and toString from dereferencing a null
		// pool.
		if (namePool == null) {
			throw new CIMIllegalArgumentException("Name pool argument for a CIM parser must not be null", null);
		}
		
		this.namePool = namePool;
	}
	
	@Override
	public final void setObjectServerReplacement(final ElementName oldObjectServer,
			final ElementName newObjectServer) {
		// The pair must be both null or both non-null. A half-set replacement is rejected.
		if (oldObjectServer == null && newObjectServer != null) {
			throw new NullPointerException("Old object server must not be null while new object server " +
					"is set.");
		}
		
		if (oldObjectServer != null && newObjectServer == null) {
			throw new NullPointerException("New object server must not be null while old object server " +
					"is set.");
		}
		
		// Mapping a name to an equal name does nothing, so an equal pair clears the replacement.
		// Two nulls count as equal, which means (null, null) also clears it.
		if (MiscUtil.equals(oldObjectServer, newObjectServer)) {
			this.oldObjectServer = null;
			this.newObjectServer = null;
		} else {
			this.oldObjectServer = oldObjectServer;
			this.newObjectServer = newObjectServer;
		}
	}
	
	final ElementName replaceObjectServer(final ElementName objectServer) {
		// objectServer must not be null. When no replacement is set, oldObjectServer is null, the
		// comparison fails, and the name comes back unchanged.
		return objectServer.equals(this.oldObjectServer) ? this.newObjectServer : objectServer;
	}
}
