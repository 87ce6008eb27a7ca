package com.sap.cim.lib.objmgr.providers.interfaces;

import com.sap.cim.lib.objmgr.core.CIMObjectManager;

/**
 * Namespace provider of the object manager: reads and writes namespaces and lives as long as the
 * object manager that initializes it.
 */
public interface ICIMNamespaceProvider extends ICIMNamespaceReader, ICIMNamespaceWriter {

    void init(CIMObjectManager objmgr);

    void terminate();
}
