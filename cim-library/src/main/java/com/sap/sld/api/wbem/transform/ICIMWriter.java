package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementVisitor;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.OutputStream;
import java.io.Writer;

/**
 * This interface represents the functionality common to various implementations (and source data formats)
 * capable of writing some representation of the CIM object model into some output.
 */
public interface ICIMWriter
{
    /**
     * Writes the given element to the given writer. 
     * @param writer target of generated CIM output.
     * @param toWrite element to write to the output.
     * @throws CIMException if there are I/O problems while writing to the output.
     */
    public void write(Writer writer, CIMElement toWrite) throws CIMException;
    
	/**
	 * Writes the generated XML DOM to an IO stream. 
	 * The data will be encoded using UTF-8.
	 * @param out OutputStream to which the DOM should be written.
	 * @param toWrite element to write to the output.
	 * @throws CIMException if there are I/O problems while writing to the output.
	 */
	public void write(OutputStream out, CIMElement toWrite) throws CIMException;
	
	/**
	 * Appends the generated XML DOM to a string buffer. 
	 * @param out StringBuffer to which the DOM should be written.
	 * @param toWrite element to write to the output.
	 * @throws CIMException if there are I/O problems while writing to the output.
	 */
	public void write(StringBuffer out, CIMElement toWrite) throws CIMException;

	/**
	 * Appends the generated XML DOM to a string builder. 
	 * @param out StringBuilder to which the DOM should be written.
	 * @param toWrite element to write to the output.
	 * @throws CIMException if there are I/O problems while writing to the output.
	 */
    public void write(StringBuilder out, CIMElement toWrite) throws CIMException;
	
	/**
	 * Writes the genrated XML DOM to an IO stream using the specified compression. 
	 * The data will be encoded using UTF-8.
	 * @param out stream where compressed representation is written 
	 * @param toWrite element to write to the output.
	 * @param c type of compression to be employed for the output
	 * @throws CIMException if there are I/O problems while writing to the output.
	 */
	public void writeCompressed(OutputStream out, CIMElement toWrite, CompressionMode c) throws CIMException;
	
	/**
	 * Returns a byte array containing the XML DOM written to an IO stream and
	 * compressed with the specified algorithm. 
	 * Contents will be encoded using UTF-8.
	 * @param toWrite element to write to the output.
	 * @param c type of compression to be employed for the returned bytes
	 * @return bytes containing compressed XML DOM string
	 * @throws CIMException if there are I/O problems while writing to the output.
	 */
	public byte[] toCompressed(CIMElement toWrite, CompressionMode c) throws CIMException;	
	
	
	/**
	 * Writes the generated XML DOM to an IO stream using the preferred compression. 
	 * The data will be encoded using UTF-8.
	 * @param out stream where compressed representation is written 
	 * @param toWrite element to write to the output.
	 * @throws CIMException if there are I/O problems while writing to the output.
	 */
	public void writeCompressed(OutputStream out, CIMElement toWrite) throws CIMException;
	
	/**
	 * Returns a byte array containing the XML DOM written to an IO stream and compressed
	 * with the preferred algorithm. 
	 * Contents will be encoded using UTF-8.
	 * @param toWrite element to write to the output.
	 * @return bytes containing compressed XML DOM string.
	 * @throws CIMException if there are I/O problems while writing to the output.
	 */
	public byte[] toCompressed(CIMElement toWrite) throws CIMException;
	
	/**
	 * Returns a byte array containing the XML DOM written to an IO stream using UTF-8 encoding. 
	 * @param toWrite element to write to the output.
	 * @return bytes containing XML DOM string
	 * @throws CIMException if there are I/O problems while writing to the output.
	 */
	public byte[] toByteArray(CIMElement toWrite) throws CIMException;
	
	/**
	 * Returns the CIM object model as a character string. 
	 * @param toWrite element to write to the output.
	 * @return Unicode string containing the XML DOM representation of the object model.
	 * @throws CIMException if there are I/O problems while writing to the output.
	 */
	public String toString(CIMElement toWrite) throws CIMException;
    
    /**
     * Sets the filter deciding which elements are written.
     * @param filter the filter to use
     */
    public void setFilter(CIMElementVisitor.Filter filter);
    
	/**
	 * Set whether &quot;CLASSORIGIN&quot; attributes should be included on the output. 
	 * The &quot;CLASSORIGIN&quot; attribute denotes in which base class a given piece 
	 * of metadata was inherited from (in case the metadata is inherited).
	 * @param include if true, &quot;CLASSORIGIN&quot; attributes will be included for above 
	 * elements if available.
	 */
    public void includeClassOrigin(boolean include);
    
	/**
	 * Set whether &quot;PROPAGATED&quot; attributes should be included on the output. 
	 * The &quot;PROPAGATED&quot; attribute denotes in which base class a property value was
	 * inherited from (in case it was inherited).
	 * @param include if true, &quot;PROPAGATED&quot; attributes will be included for 
	 * the respective properties if available.     
	 */
    public void includePropagated(boolean include);
    
    
    /**
     * Sets up the writer so that one object server name is replaced with another in the output.
     * @param physicalObjectServer object server name to be replaced
     * @param logicalObjectServer object server name written in its place
     */
    public void setObjectServerReplacement(ElementName physicalObjectServer, ElementName logicalObjectServer);

}
