/*
 * Adds a reference-normalization setting to the CIM writer contract, which CIMXmlWriter passes
 * straight to its element visitor.
 */
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;

public interface ICIMNormalizingWriter extends ICIMWriter
{
    public void normalizeReferences(ElementName host, CIMNamespace namespace, boolean addTopLevel,
            boolean addRecursive);
}
