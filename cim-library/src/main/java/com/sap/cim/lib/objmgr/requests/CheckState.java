package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMNamedElementWQ;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * The class or instance being checked while a write request builds it.
 */
class CheckState {

    final CIMDomainContext domainContext;
    final CIMNamespace namespace;
    /** The name of the checked instance; null for classes. */
    final CIMReference checkedInstanceRef;
    final CIMObject checkedObject;
    /** The superclass of a checked class, or the class of a checked instance; may be null. */
    final CIMClass superClass;
    final boolean isClass;

    CheckState(WBEM_WriteRequest<?> request, CIMReference instanceRef, CIMObject checked, CIMClass superClass) {
        this(request.getDomainContext(), request.getTargetNamespace(), instanceRef, checked, superClass);
    }

    CheckState(CIMDomainContext domainContext, CIMNamespace namespace, CIMReference instanceRef, CIMObject checked,
            CIMClass superClass) {
        this.domainContext = domainContext;
        this.namespace = namespace;
        this.checkedInstanceRef = instanceRef;
        this.checkedObject = checked;
        this.superClass = superClass;
        this.isClass = checked instanceof CIMClass;
    }

    /**
     * Creates the error (code 1) for an element of the checked object.
     *
     * @param element the element the error is about
     * @param elementNamed true if the message names the element itself; otherwise the element is
     *            appended as "in ..."
     */
    CIMException newExceptionWithState(CIMNamedElementWQ element, boolean elementNamed, int detailErrorCode,
            String message, Object... arguments) {
        if (!elementNamed) {
            Object[] extended = new Object[arguments.length + 1];
            System.arraycopy(arguments, 0, extended, 0, arguments.length);
            extended[arguments.length] = element == checkedObject && checkedInstanceRef != null
                    ? checkedInstanceRef
                    : OMUtil.getQualifiedName(checkedObject.getElementName(), element);
            message = message + " in {" + arguments.length + "}";
            arguments = extended;
        }
        return OMError.newException(domainContext, namespace, 1, detailErrorCode, message, arguments);
    }
}
