/*
 * Writes single instances: each call takes the instance reference, the resolved class and the
 * request context; create and modify also pass the instance data.
 */
package com.sap.cim.lib.objmgr.providers.interfaces;

import com.sap.cim.lib.objmgr.core.IRequestContext;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Writes instances.
 */
public interface ICIMInstanceWriter {

    void createInstance(CIMReference instanceRef, CIMInstance instance, CIMClass cls, IRequestContext requestContext)
            throws CIMException;

    /**
     * Needs only the reference and the class; no instance data is passed.
     */
    void deleteInstance(CIMReference instanceRef, CIMClass cls, IRequestContext requestContext) throws CIMException;

    void modifyInstance(CIMReference instanceRef, CIMInstance modifiedInstance, CIMClass cls,
            IRequestContext requestContext) throws CIMException;
}
