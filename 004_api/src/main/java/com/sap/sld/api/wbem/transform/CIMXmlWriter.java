package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementVisitor;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.Writer;

/**
 * Writes the CIM object model as CIM XML. 
 */
public final class CIMXmlWriter extends AbstractCIMWriter implements ICIMNormalizingWriter
{
    /**
     * The writer keeps no settings of its own; indent, filter and normalization all live on this
     * visitor.
     */
    private final CIMXmlWriterElementVisitor xmlVisitor;

    public CIMXmlWriter(boolean indent)
    {
        // One visitor is created per writer and reused for every write. Indent is the only setting
        // applied at construction.
        this.xmlVisitor = new CIMXmlWriterElementVisitor(this);
        xmlVisitor.setIndent(indent);
    }
    
    public void setFilter(CIMElementVisitor.Filter filter)
    {
        xmlVisitor.setFilter(filter);
    }
    
    /**
     * Determines if the generated XML will be indented (for easier reading by human readers).
     * @return true if the generated XML will be indented.
     */
    public boolean isIndent()
    {
        return xmlVisitor.isIndent();
    }

    /**
     * Determines if the generated XML will be indented (for easier reading by human readers).
     * @param indent new state of the indent property.
     */
    public void setIndent(boolean indent)
    {
        xmlVisitor.setIndent(indent);
    }

    /**
     * The arguments go unchanged to the visitor, which applies them to references during later
     * writes.
     */
    public void normalizeReferences(ElementName host, CIMNamespace namespace, boolean addTopLevel, boolean addRecursive)
    {
        xmlVisitor.normalizeReferences(host, namespace, addTopLevel, addRecursive);
    }
    
    /**
     * The visitor renders the element into the caller's writer.
     */
    @Override
    protected void writeImpl(Writer writer, CIMElement element) throws CIMException
    {
        xmlVisitor.writeCIMElement(writer, element);
    }
}
