package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.objmgr.core.IRequestContext;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Encapsulates a WBEM read request. It runs on the caches or inside the transaction of its
 * client, and needs the read permission unless a subclass says otherwise.
 */
public abstract class WBEM_ReadRequest<T> extends WBEM_Request<T> {

    WBEM_ReadRequest(String wbemMethod, CIMNamespace namespace, ICIMUser user) {
        super(wbemMethod, namespace, user);
    }

    @Override
    public final boolean isWriteRequest() {
        return false;
    }

    @Override
    protected void checkPermission() throws CIMException {
        checkReadPermission();
    }

    /**
     * Executes this request with the given readers.
     */
    public final T execute(IRequestContext context) throws CIMException {
        this.context = context;
        checkPermission();
        return execute();
    }

    /**
     * Checks the object whose associations are traversed. A class must exist; an instance name is
     * normalized, and the instance must exist.
     *
     * @param useErrNotFound a missing instance gives error code 6 if true, else 1 (as the association traversal does)
     * @return the normalized instance name, or the class name as given
     */
    final CIMReference checkAssociationSource(CIMReference objectName, boolean useErrNotFound) throws CIMException {
        if (objectName.isClass()) {
            getClass(objectName.getClassName(), 6);
            return objectName;
        }
        CIMClass cls = checkNonIndication(objectName.getClassName(), 5);
        checkClassCanBeInstantiated(cls, objectName);
        CIMReference instanceRef = getUniqueNormalizedReference(objectName, cls, false, true);
        if (!instanceExists(instanceRef, cls)) {
            throw OMError.noSuchInstance(context.getDomainContext(), instanceRef, useErrNotFound);
        }
        return instanceRef;
    }
}
