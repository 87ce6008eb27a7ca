/*
 * Instance reading and association following joined with an init and terminate pair that takes the
 * object manager.
 */
package com.sap.cim.lib.objmgr.providers.interfaces;

import com.sap.cim.lib.objmgr.core.CIMObjectManager;

/**
 * Instance provider that only reads.
 */
public interface ICIMInstanceProviderReadOnly extends ICIMInstanceReader, ICIMAssociationReader {

    void init(CIMObjectManager objmgr);

    void terminate();
}
