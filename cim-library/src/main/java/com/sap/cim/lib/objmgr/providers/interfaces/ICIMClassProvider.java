package com.sap.cim.lib.objmgr.providers.interfaces;

import com.sap.cim.lib.objmgr.core.CIMObjectManager;

/**
 * Class provider of the object manager.
 */
public interface ICIMClassProvider extends ICIMClassReader, ICIMClassWriter {

    void init(CIMObjectManager objmgr);

    void terminate();
}
