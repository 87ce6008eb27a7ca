/*
 * Reads qualifier declarations of one namespace, either one by name or all of them.
 */
package com.sap.cim.lib.objmgr.providers.interfaces;

import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Reads qualifier declarations; an unknown qualifier gives null.
 */
public interface ICIMQualifierReader {

    CIMQualifierDeclaration getQualifier(CIMNamespace namespace, ElementName qualifierName) throws CIMException;

    /**
     * Yields the declarations as a CIMElementList, with no name filter.
     */
    CIMElementList<CIMQualifierDeclaration> enumerateQualifiers(CIMNamespace namespace) throws CIMException;
}
