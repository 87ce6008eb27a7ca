package com.sap.cim.lib.objmgr.providers.interfaces;

import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Creates and deletes the namespaces of a CIM domain.
 */
public interface ICIMNamespaceWriter {

    void createNamespace(CIMNamespace namespace) throws CIMException;

    void deleteNamespace(CIMNamespace namespace) throws CIMException;
}
