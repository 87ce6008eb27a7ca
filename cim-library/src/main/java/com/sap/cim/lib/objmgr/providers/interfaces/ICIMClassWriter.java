/*
 * Writes the classes of a namespace: create and modify take the whole class, delete takes only its
 * name, and every call gets the IRequestContext of the request.
 */
package com.sap.cim.lib.objmgr.providers.interfaces;

import com.sap.cim.lib.objmgr.core.IRequestContext;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Writes classes.
 */
public interface ICIMClassWriter {

    void createClass(CIMNamespace namespace, CIMClass cls, IRequestContext context) throws CIMException;

    /**
     * Only the name identifies the class to delete; no class object is passed.
     */
    void deleteClass(CIMNamespace namespace, ElementName className, IRequestContext context) throws CIMException;

    void modifyClass(CIMNamespace namespace, CIMClass modifiedClass, IRequestContext context) throws CIMException;
}
