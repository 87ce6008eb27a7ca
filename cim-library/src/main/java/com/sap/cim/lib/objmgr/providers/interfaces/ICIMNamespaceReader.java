/*
 * Two reads of namespaces: an existence test for one and the list of all of them.
 */
package com.sap.cim.lib.objmgr.providers.interfaces;

import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Reads the namespaces of a CIM domain.
 */
public interface ICIMNamespaceReader {

    /**
     * Lets a caller check one namespace without fetching the list.
     */
    boolean namespaceExists(CIMNamespace namespace) throws CIMException;

    CIMElementList<CIMNamespace> getNamespaces() throws CIMException;
}
