/*
 * Follows associations starting from one instance reference. The queries return either names or
 * full objects with their references, of the associated instances or of the association instances,
 * plus an int count. Every call carries the IRequestContext of the request.
 */
package com.sap.cim.lib.objmgr.providers.interfaces;

import com.sap.cim.lib.objmgr.core.IRequestContext;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Set;

/**
 * Follows the associations of an instance.
 */
public interface ICIMAssociationReader {

    /**
     * The assocClass, resultClass, role and resultRole arguments narrow the result in the way of
     * the CIM AssociatorNames operation.
     */
    CIMElementList<CIMReference> associatorNames(CIMReference instanceRef, ElementName assocClass,
            ElementName resultClass, ElementName role, ElementName resultRole, IRequestContext requestContext)
            throws CIMException;

    /**
     * Returns the associated objects in full; includeQualifiers, includeClassOrigin and
     * propertyNames shape each object as in the CIM Associators operation.
     */
    CIMElementList<CIMObjectWithReference> associators(CIMReference instanceRef, ElementName assocClass,
            ElementName resultClass, ElementName role, ElementName resultRole, boolean includeQualifiers,
            boolean includeClassOrigin, Set<ElementName> propertyNames, IRequestContext requestContext)
            throws CIMException;

    /**
     * Gives an int for the instance instead of a list, so no result list has to be built.
     */
    int referenceCount(CIMReference instanceRef, IRequestContext requestContext) throws CIMException;

    /**
     * In the reference queries the far end is named associatorClass and associatorRole instead of
     * resultClass and resultRole.
     */
    CIMElementList<CIMReference> referenceNames(CIMReference instanceRef, ElementName assocClass,
            ElementName associatorClass, ElementName role, ElementName associatorRole, IRequestContext requestContext)
            throws CIMException;

    CIMElementList<CIMObjectWithReference> references(CIMReference instanceRef, ElementName assocClass,
            ElementName associatorClass, ElementName role, ElementName associatorRole, boolean includeQualifiers,
            boolean includeClassOrigin, Set<ElementName> propertyNames, IRequestContext requestContext)
            throws CIMException;
}
