package com.sap.cim.lib.objmgr.providers.interfaces;

import com.sap.sld.api.wbem.cim.CIMClass;

import java.io.Serializable;

/**
 * A class together with the data a persistence keeps for it.
 */
public interface ICIMClassInfo {

    CIMClass getCIMClass();

    Serializable getPersistenceData();

    void setPersistenceData(Serializable persistenceData);
}
