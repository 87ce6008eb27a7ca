package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.util.ArrayStack;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMKeyType;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.IOException;
import java.io.Writer;

/**
 * A minimal XML writer with a couple of convenience methods for writing 
 * elements, attributes and character data.
 */
public final class XmlWriter
{
	/**
	 * indent is the only field that survives init(); all other state is reset there.
	 */
	private boolean indent;
	private String indentString;
	private Writer writer;
	private ArrayStack<String> elementStack;
	/**
	 * tagOpen means a start tag has been written without its '>', so attributes may still be
	 * appended. The next child, text or end element closes it.
	 */
	private boolean tagOpen;
	/**
	 * pcdataWritten means text was the last thing written in the current element. It suppresses
	 * indentation before the end tag so no whitespace is added to the text.
	 */
	private boolean pcdataWritten;
		

	/**
	 * init(Writer) must be called before any write, since the writer and element stack are null
	 * until then.
	 */
	public XmlWriter()
	{
	}
	
	/**
	 * Resets attributes and initializes this writer to write to the given stream
	 * @param writer stream to write to
	 */
	public void init(Writer writer)
	{
		this.writer = writer;
	    this.indentString = "";
	    this.pcdataWritten = false;
	    this.tagOpen = false;
	    this.elementStack = new ArrayStack<String>();
	}
	
	/**
	 * Checks whether the output is indented
	 * @return whether the output is indented
	 */
	public boolean isIndent()
	{
		return this.indent;
	}
	
	/** 
	 * Specifies whether the output is to be indented
	 * @param indent whether the output is to be indented
	 */
	public void setIndent(boolean indent)
	{
		this.indent = indent;
	}
	

	/**
	 * Writes the XML header (&quot;&lt;?xml version="1.0"?&gt;&quot;) to the stream
	 * followed by an end-of-line marker.
	 * @throws CIMException
	 */
	public void writeXmlHeader() throws CIMException
	{
		try
		{
			writer.write("<?xml version=\"1.0\"?>");
			writer.write(MiscUtil.NEWLINE);
		}
		catch (IOException ex)
		{
			throw CIMXmlUtil.newXmlGenerationIOError(ex);
		}
	}

	/**
	 * Writes the XML header with the given encoding declaration to the stream
	 * followed by an end-of-line marker.
	 * @param encoding encoding of the document
	 * @exception CIMException if an I/O error occurs while writing the information
	 */
	public void writeXmlHeader(String encoding) throws CIMException
	{
		try
		{
			// The encoding name is written unescaped and must itself be a plain token.
			writer.write("<?xml version=\"1.0\" encoding=\"");
			writer.write(encoding);
			writer.write("\"?>");
			writer.write(MiscUtil.NEWLINE);
		}
		catch (IOException ex)
		{
			throw CIMXmlUtil.newXmlGenerationIOError(ex);
		}
	}
	
	/**
	 * Writes the given start element to the stream
	 * @param tagName tag name
	 * @exception CIMException
	 */
	public void writeXmlStartElement(String tagName) throws CIMException
    {
        // The stack supplies the name for the matching end tag, so every start must be paired with
        // writeXmlEndElement.
        this.elementStack.push(tagName);
        
        try
        {
            // The previous start tag now has a child, so its '>' is written before the new tag.
            if (tagOpen)
                writer.write('>');
            if (indent)
            {
                // The root has an empty indent and gets no leading newline, so it starts right
                // after the header line.
                if (indentString.length() != 0)
                {
                    writer.write(MiscUtil.NEWLINE);
                    writer.write(indentString);
                }
                // Each nesting level adds two spaces.
                indentString += "  ";
            }
            
            writer.write('<');
            writer.write(tagName);
            
            tagOpen = true;
            pcdataWritten = false;
        }
        catch (IOException e)
        {
            throw CIMXmlUtil.newXmlGenerationIOError(e);
        }
    }

	/** 
	 * Writes the end of the most recently started element to the stream
	 * @exception CIMException
	 */
	public void writeXmlEndElement() throws CIMException
    {
        String tagName = this.elementStack.pop();
        try
        {
            // Unindenting runs even when indent is off. The string is then empty, and the len
            // check keeps substring off it. Example: four spaces become two.
            int len = indentString.length();
            
            if (len > 1)
                indentString = indentString.substring(0, len - 2);
        
            // An element with no child and no text is written in self-closing form, for example
            // "<VALUE.NULL/>".
            if (tagOpen)
            {
                writer.write("/>");
                tagOpen = false;
            }
            else
            {
                // A newline is written only after child elements, never after text, so character
                // data gets no trailing whitespace.
                if (indent && !pcdataWritten)
                {
                    writer.write(MiscUtil.NEWLINE);
                    writer.write(indentString);
                }
                
                writer.write("</");
                writer.write(tagName);
                writer.write('>');
                
                // Resetting this lets the enclosing element's end tag go on its own indented line.
                pcdataWritten = false;
            }
        }
        catch (IOException e)
        {
            throw CIMXmlUtil.newXmlGenerationIOError(e);
        }
    }
	
	
	/**
	 * Writes the given character data to the stream, XML-escaped.  
	 * @param value data
	 * @exception CIMException
	 */
    public void writeXmlPCData(String value) throws CIMException
    {
        // Empty text writes nothing and leaves the start tag open, so the element can still be
        // self-closed. A null value throws here.
        if (value.length() == 0)
            return;
        
        try
        {
            if (tagOpen)
            {
                writer.write(">");
                tagOpen = false;
            }
          
            CIMXmlUtil.appendXmlEscaped(writer, value);            
            
            pcdataWritten = true;
        }
        catch (IOException e)
        {
        	throw CIMXmlUtil.newXmlGenerationIOError(e);
        }
	}
    
    
	/**
	 * Writes a &quot;attr=value&quot; string to the stream. 
	 * @param name attribute name
	 * @param value attribute value
	 * @param escape whether the attribute value is to be written as escaped XML characters
	 * @exception CIMException
	 */
	public void writeXmlAttribute(String name, String value, boolean escape) throws CIMException
	{
		try
		{
			// This is valid only while a start tag is open, right after writeXmlStartElement or
			// another attribute. Nothing here checks tagOpen.
			writer.write(' ');
			writer.write(name);
			writer.write('=');
			writer.write('"');
			// Without escaping, the value must not contain '"', '<' or '&', or the output is
			// malformed.
			if (escape)
				CIMXmlUtil.appendXmlEscaped(writer, value);
			else
				writer.write(value);
			writer.write('"');
		}
		catch (IOException e)
		{
        	throw CIMXmlUtil.newXmlGenerationIOError(e);
		}
	}

	/**
	 * Writes a &quot;name=value&quot; attribute pair, escaping the value
	 */
	public void writeXmlAttribute(String name, String value) throws CIMException
	{
		writeXmlAttribute(name, value, true);
	}
	
	
	/**
	 * Writes a &quot;name=value&quot; attribute pair without escaping
	 */
	public void writeXmlAttribute(String name, ElementName value) throws CIMException
	{
		// The value is written unescaped, so its string form must contain no XML special
		// characters.
		writeXmlAttribute(name, value.toString(), false);
	}

	/**
	 * Writes a &quot;name=value&quot; attribute pair without escaping
	 */
	public void writeXmlAttribute(String name, CIMType value) throws CIMException
	{
		writeXmlAttribute(name, value.toString(), false);
	}

	/**
	 * Writes a &quot;name=value&quot; attribute pair without escaping
	 */
	public void writeXmlAttribute(String name, CIMKeyType value) throws CIMException
	{
		writeXmlAttribute(name, value.toString(), false);
	}
	
	/**
	 * Writes a &quot;name=value&quot; attribute pair without escaping
	 */
	public void writeXmlAttribute(String name, boolean value) throws CIMException
	{
		// The attribute value is the lowercase literal "true" or "false".
		String string = (value ? "true" : "false");
		writeXmlAttribute(name, string, false);
	}
	
	/**
	 * Writes a &quot;name=value&quot; attribute pair without escaping
	 */
	public void writeXmlAttribute(String name, int value) throws CIMException
	{
		// Integer.toString yields only digits and an optional minus sign, so escaping is not
		// needed.
		String string = Integer.toString(value);
		writeXmlAttribute(name, string, false);
	}
  
	/**
	 * Flushes the output stream
	 */
	public void flush() throws CIMException
	{
		try
		{
			// The writer is flushed but not closed; the caller owns it.
			this.writer.flush();
		}
		catch (IOException ex)
		{
            throw CIMXmlUtil.newXmlGenerationIOError(ex);
		}
	}
}
