package com.sap.cim.lib.objmgr.providers.interfaces;

import com.sap.cim.lib.objmgr.core.CIMObjectManager;

/**
 * Qualifier provider of the object manager.
 */
public interface ICIMQualifierProvider extends ICIMQualifierReader, ICIMQualifierWriter {

    void init(CIMObjectManager objmgr);

    void terminate();
}
