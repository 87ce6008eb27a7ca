package com.sap.sld.api.wbem.transform;

/**
 * Enumerates the supported modes for compressing CIM communications data.
 */
public enum CompressionMode 
{
	/** 
	 * Specifies &quot;deflate&quot; compression.
	 */
	DEFLATE,
	
	/** 
	 * Specifies &quot;GZIP&quot; compression.
	 */
	GZIP,
	
	/**
	 * No compression.
	 */
	NONE;
	
	/**
	 * Returns the string form of this compression type suitable for use as the 
	 * value of the HTTP &quot;Content-Encoding&quot; header field. 
	 * @return a string compatible with the value of the HTTP &quot;Content-Encoding&quot; header field.
	 */
	public final String toContentEncoding()
	{
		// The returned values are HTTP Content-Encoding tokens, where "identity" means no
		// encoding.
		switch (this)
		{
		case DEFLATE:
			return "deflate";
		case GZIP:
			return "gzip";
        case NONE:
            return "identity";
		default:
			// This is unreachable for the three constants. It fails loudly for a constant added
			// without a token.
			throw new IllegalStateException("Unsupported compression mode: " + this);
		}
	}
}
