/*
 * Parses CIM XML from a byte stream or a character reader into a CIMElement, using one SAX parser
 * and one CIMXmlDefaultHandler per instance. The handler is passed to the SAX parser for each
 * parse, then supplies a result XmlElement whose parsedObject must be a CIMElement. Every parse
 * ends with reinit on the handler, so one instance can parse input after input. SAX failures that
 * wrap a CIMRuntimeException are rewrapped around that cause instead of the SAX exception.
 */
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.util.XmlParserFactory;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class CIMXmlParser extends AbstractCIMParser {
    
    private final CIMXmlDefaultHandler cimXmlHandler;
    private final SAXParser            parser;
    
    public CIMXmlParser() throws CIMException {
        // The context class loader is switched to this library's loader while the JAXP factory and
        // parser are created, and the finally block restores it even when creation fails.
        Thread currentThread = Thread.currentThread();
        ClassLoader orgClassLoader = currentThread.getContextClassLoader();
        currentThread.setContextClassLoader(CIMXmlParser.class.getClassLoader());
        try {
            // The factory is static and shared by all instances; it is created only on the first
            // construction that finds it null.
            if (saxParserFactory == null) {
                saxParserFactory = XmlParserFactory.getProtectedSAXParserFactory();
            }
            // The shared factory is locked while it creates a parser, because a JAXP
            // SAXParserFactory is not guaranteed to be thread-safe.
            synchronized (saxParserFactory) {
                parser = saxParserFactory.newSAXParser();
            }
            cimXmlHandler = new CIMXmlDefaultHandler(this);
        } catch (SAXException ex) {
            throw saxToCIMException(ex);
        } catch (ParserConfigurationException ex) {
            throw new CIMException(ex);
        } finally {
            currentThread.setContextClassLoader(orgClassLoader);
        }
    }
    
    public boolean isStrictValidating() {
        return cimXmlHandler.isStrictValidating();
    }
    
    /** Turns an optional strict cim xml validation sequence check on or off.
     * @param strict if the cim xml validation sequence check of parameters should be (turned on) performed. */
    public void setStrictValidating(boolean strict) {
        cimXmlHandler.setStrictValidating(strict);
    }
    
    /**
     * One node of the element tree built during parsing: the tag name, the object parsed for it,
     * optional child nodes, and text collected under the rule set by allowCharacterData.
     */
    protected static final class XmlElement {
        
        /**
         * Sentinel whose null allowCharacterData makes addCharacters silently drop all text.
         */
        static final XmlElement IGNORED = new XmlElement();
        
        final String name;
        
        /**
         * Three states: null means ignored, TRUE means text is collected, FALSE means only
         * whitespace is accepted.
         */
        private final Boolean allowCharacterData;
        
        /**
         * Holds text while it is still arriving; getCharacterData turns it into characterData and
         * clears this buffer.
         */
        private StringBuilder characterBuffer;
        private String        characterData;
        
        Object parsedObject;
        
        private ArrayList<XmlElement> children;
        
        private XmlElement() {
            this("-IGNORED-", null, null);
        }
        
        private XmlElement(String name, Object parsedObject, Boolean allowCharacterData) {
            this.name = name;
            this.parsedObject = parsedObject;
            this.allowCharacterData = allowCharacterData;
        }
        
        /**
         * Maps the primitive flag to a Boolean, so only the private constructor can create the
         * null (ignored) state.
         */
        XmlElement(String name, Object parsedObject, boolean allowCharacterData) {
            this(name, parsedObject, allowCharacterData ? Boolean.TRUE : Boolean.FALSE);
        }
        
        void addChild(XmlElement child) {
            if (children == null) {
                children = new ArrayList<XmlElement>();
            }
            children.add(child);
        }
        
        int childrenCount() {
            return children == null ? 0 : children.size();
        }
        
        XmlElement getChild(int i) {
            return children.get(i);
        }
        
        void clearChildren() {
            children = null;
        }
        
        /**
         * SAX may deliver one element's text in several chunks, so chunks are appended. For a
         * FALSE element, "  \n " passes but "abc" throws CIMException.
         */
        void addCharacters(char[] ch, int offset, int len) throws CIMException {
            if (allowCharacterData != null) { // Only handle wanted values; allowCharacterData == null means ignored XmlElement
                if (allowCharacterData.booleanValue()) {
                    if (characterBuffer == null) {
                        // Once getCharacterData has frozen the text, more characters are rejected.
                        if (characterData != null) {
                            throw new IllegalStateException("Can not add more characters to finished element");
                        }
                        characterBuffer = new StringBuilder();
                    }
                    characterBuffer.append(ch, offset, len);
                } else {
                    if (new String(ch, offset, len).trim().length() > 0) {
                        throw new CIMException("No character data allowed for element {0}", new Object[] { name });
                    }
                }
            }
        }
        
        /**
         * Trims and caches on the first call; a buffer of " 42 " yields "42" now and on every
         * later call. An element with no text yields "".
         */
        String getCharacterData() {
            if (characterData != null) {
                return characterData;
            }
            if (characterBuffer == null) {
                return "";
            }
            characterData = characterBuffer.toString().trim();
            characterBuffer = null;
            return characterData;
        }
        
        @Override
        public String toString() {
            return name;
        }
    }
    
    @Override
    protected CIMElement parseFromStream(InputStream is) throws CIMException, IOException {
        try {
            parser.parse(is, cimXmlHandler);
            return getResult();
        } catch (CIMRuntimeException ex) {
            throw new CIMException("Invalid CIM XML data encountered: {0}", new Object[] { ex.getMessage() }, ex);
        } catch (SAXException e) {
            throw saxToCIMException(e);
        } finally {
            // Runs on success and failure alike, so leftover handler state from a broken document
            // cannot affect the next parse.
            cimXmlHandler.reinit(); // Clean up for re-use!
        }
    }
    
    @Override
    protected CIMElement parseFromReader(Reader reader) throws CIMException, IOException {
        try {
            parser.parse(new InputSource(reader), cimXmlHandler);
            return getResult();
        } catch (CIMRuntimeException ex) {
            throw new CIMException("Invalid CIM XML data encountered: {0}", new Object[] { ex.getMessage() }, ex);
        } catch (SAXException e) {
            throw saxToCIMException(e);
        } finally {
            cimXmlHandler.reinit(); // Clean up for re-use!
        }
    }
    
    /**
     * Fails with the XML element's name when the root did not produce a CIMElement, for example a
     * message wrapper.
     */
    private CIMElement getResult() throws CIMException {
        XmlElement resultXmlElement = cimXmlHandler.getResult();
        if (resultXmlElement.parsedObject instanceof CIMElement) {
            return (CIMElement) resultXmlElement.parsedObject;
        }
        throw new CIMException("Unsupported result element: {0}", new Object[] { resultXmlElement.name });
    }
    
    /**
     * SAXException.getException returns the exception wrapped by the handler; if it is a
     * CIMRuntimeException, that cause is wrapped directly.
     */
    private CIMException saxToCIMException(SAXException saxException) {
        Exception e = saxException.getException();
        if (e instanceof CIMRuntimeException) { // Extract underlying exception!
            return new CIMException(e);
        }
        return new CIMException(saxException);
    }
    
    private static SAXParserFactory saxParserFactory;
}
