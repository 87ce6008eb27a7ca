/*
 * Writes the qualifier declarations of a namespace: create and modify take the full declaration,
 * delete takes only its name, and every call carries the IRequestContext.
 */
package com.sap.cim.lib.objmgr.providers.interfaces;

import com.sap.cim.lib.objmgr.core.IRequestContext;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Writes qualifier declarations.
 */
public interface ICIMQualifierWriter {

    void createQualifier(CIMNamespace namespace, CIMQualifierDeclaration qualifierDeclaration, IRequestContext context)
            throws CIMException;

    /**
     * No separate name is passed; the declaration is the only identification given.
     */
    void modifyQualifier(CIMNamespace namespace, CIMQualifierDeclaration qualifierDeclaration, IRequestContext context)
            throws CIMException;

    void deleteQualifier(CIMNamespace namespace, ElementName qualifierName, IRequestContext context) throws CIMException;
}
