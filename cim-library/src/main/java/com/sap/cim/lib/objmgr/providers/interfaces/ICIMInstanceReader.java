/*
 * Reads instances of a class that the caller has already resolved. Every method takes the CIMClass
 * and the IRequestContext, so the class is passed in rather than looked up here.
 */
package com.sap.cim.lib.objmgr.providers.interfaces;

import com.sap.cim.lib.objmgr.core.IRequestContext;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Set;

/**
 * Reads instances of one class; an unknown instance gives null.
 */
public interface ICIMInstanceReader {

    /**
     * Answers with a boolean, so the instance itself need not be built.
     */
    boolean instanceExists(CIMReference instanceRef, CIMClass cls, IRequestContext requestContext) throws CIMException;

    /**
     * The arguments localOnly, includeQualifiers, includeClassOrigin and propertyNames trim the
     * returned instance in the way of the CIM GetInstance operation.
     */
    CIMInstance getInstance(CIMReference instanceRef, boolean localOnly, boolean includeQualifiers,
            boolean includeClassOrigin, Set<ElementName> propertyNames, CIMClass cls, IRequestContext requestContext)
            throws CIMException;

    /**
     * Returns an int, so no name list has to be built.
     */
    int getInstanceCount(CIMNamespace namespace, CIMClass cls, IRequestContext requestContext) throws CIMException;

    CIMElementList<CIMReference> getInstanceNames(CIMNamespace namespace, CIMClass cls, IRequestContext requestContext)
            throws CIMException;

    /**
     * Returns full objects with their references, while getInstanceNames returns references only.
     */
    CIMElementList<CIMObjectWithReference> getInstances(CIMNamespace namespace, CIMClass cls, boolean localOnly,
            boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames,
            IRequestContext requestContext) throws CIMException;
}
