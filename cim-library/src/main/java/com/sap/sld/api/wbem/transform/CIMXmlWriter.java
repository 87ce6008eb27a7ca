/*
 * Writes a CIMElement as CIM XML by delegating every setting and the write itself to one
 * CIMXmlWriterElementVisitor owned by this writer. Indentation, filter and reference normalization
 * are stored on that visitor, so they apply to every later write.
 */
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementVisitor;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.Writer;

public final class CIMXmlWriter extends AbstractCIMWriter implements ICIMNormalizingWriter {
    
    private final CIMXmlWriterElementVisitor xmlVisitor = new CIMXmlWriterElementVisitor(this);
    
    public CIMXmlWriter(boolean indent) {
        xmlVisitor.setIndent(indent);
    }
    
    @Override
    public void setFilter(CIMElementVisitor.Filter filter) {
        xmlVisitor.setFilter(filter);
    }
    
    public boolean isIndent() {
        return xmlVisitor.isIndent();
    }
    
    public void setIndent(boolean indent) {
        xmlVisitor.setIndent(indent);
    }
    
    @Override
    public void normalizeReferences(ElementName host, CIMNamespace namespace, boolean add, boolean recursive) {
        // Passes all four options unchanged; how host, namespace, add and recursive affect written
        // references is decided by the visitor.
        xmlVisitor.normalizeReferences(host, namespace, add, recursive);
    }
    
    @Override
    protected void writeImpl(Writer writer, CIMElement element) throws CIMException {
        xmlVisitor.writeCIMElement(writer, element);
    }
}
