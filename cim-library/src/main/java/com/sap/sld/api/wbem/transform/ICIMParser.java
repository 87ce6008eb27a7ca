package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.cim.NamePool;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;

/**
 * This interface represents the functionality of a parser converting data from
 * various serialized formats into the corresponding CIM object model (or its parts).
 */
public interface ICIMParser
{
	/**
	 * Parses the contents of the given input stream to create the corresponding CIM object model. 
	 * @param in stream containing serialized (text/binary serialized in a source-format-specific manner) CIM corresponding to a CIM message.
	 * @return the element representing the deserialized representation in correspondence with some CIM specification's terms.
	 * @throws CIMException if there are I/O problems while reading or parsing the input stream.
	 */
	public CIMElement parse(InputStream in) throws CIMException;

    /**
     * Parses the given bytes to create the corresponding CIM object model. 
     * @param bytes contains data corresponding to a CIM message (an alternative to passing in an input stream) 
     * @return the element representing the deserialized representation in correspondence with some CIM specification's terms.
     * @throws CIMException if there are problems while parsing.
     */
    public CIMElement parse(byte[] bytes) throws CIMException;

	/**
	 * Parses the contents of a string to create the corresponding CIM object model. 
	 * @param s character string corresponding to a CIM message (an alternative to passing in an input stream)
	 * @return the element representing the parsed representation in correspondence with some CIM specification's terms.
	 * @throws CIMException if there are I/O problems while reading or parsing the input stream.
	 */
	public CIMElement parse(String s) throws CIMException;      

    /**
     * Parses the contents of the file represented by an abstract pathname to create the corresponding CIM object model.
     * @param f file that contains data corresponding to a CIM message (an alternative to passing in an input stream)
     * @return the element representing the parsed representation in correspondence with some CIM specification's terms.
     * @throws CIMException if there are I/O problems while reading or parsing the input stream.
     */
    public CIMElement parse(File f) throws CIMException;

    /**
	 * Parses the contents of the given reader to create the corresponding CIM object model.
	 * It is the caller's responsibility to wrap the reader with necessary code so that it reads with an encoding equal
	 * to the one used in the source document. 
	 * @param reader reader that contains data corresponding to a CIM message (an alternative to passing in an input stream)
	 * @return the element representing the parsed representation in correspondence with some CIM specification's terms.
	 * @throws CIMException if there are I/O problems while reading or parsing the input stream.
	 */
	public CIMElement parse(Reader reader) throws CIMException;
	
	
	
	/**
	 * Returns the compression type used by this parser. This determines
	 * how this parser expects to parse the input stream in {@link #parse(InputStream)}.
	 * @return the compression type used by the parser.
	 */
	public CompressionMode getCompressionMode();
	
	/**
	 * Sets the compression type to use for the parser. From now on
     * this parser will expect input data to be of the provided type.
	 * @param c the type of compression to use for parsed data
	 */
	public void setCompressionMode(CompressionMode c);
	
	/**
	 * Determines if (data compression) should be used. This afects how
	 * the parser parses the input stream in {@link #parse(InputStream)}.
	 * @return true if data compression should be automatically used
	 * @deprecated Use {@link #getCompressionMode()} or {@link #setCompressionMode(CompressionMode)}
	 */
	@Deprecated
	public boolean isUseCompression();
	
	/**
	 * Determines if (data compression) should be used. Afects how
	 * the parser parses the input stream in {@link #parse(InputStream)}.
	 * 
	 * @param state parse with compression or not
	 * @deprecated Use {@link #getCompressionMode()} or {@link #setCompressionMode(CompressionMode)}
	 */
	@Deprecated
	public void setUseCompression(boolean state);
    
    
    /**
     * @return {@link NamePool} this parser has been set to use, or null.
     */
    public NamePool getNamePool();
    
    /**
     * @param np {@link NamePool} to use from now, or null 
     */
    public void setNamePool(NamePool np);
    
    
    /**
     * Sets up the parser so that parsed object server names equal to <code>logicalObjectServer</code> will
     * be replaced with <code>physicalObjectServer</code>.
     * @param logicalObjectServer object server name as it appears in the parsed input
     * @param physicalObjectServer object server name that replaces it in the parsed result
     */
    public void setObjectServerReplacement(ElementName logicalObjectServer, ElementName physicalObjectServer);
}
