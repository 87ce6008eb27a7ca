/*
 * Package-private static helpers shared by the CIM element classes. They check arguments and throw
 * CIM exceptions whose messages name the parameter and the class of the object being checked,
 * build errors for unhandled type and key-type values, and get a writable element while passing
 * null through. The Param constants are the parameter labels used in those messages.
 */
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.exception.CIMMissingAttributeException;

final class InternalUtil {
    static final String ParamName = "Name";
    static final String ParamNamespace = "Namespace";
    static final String ParamObject = "Object";
    static final String ParamReference = "Reference";
    static final String ParamType = "Type";
    static final String ParamValue = "Value";

    private InternalUtil() {
        // util
    }

    /**
     * ElementName's constructor passes itself here, and since ElementName is not a
     * CIMNamedElement, its message always takes the shorter form.
     */
    static void checkNonNull(final Object param, final String paramName, final Object srcObj) throws CIMMissingAttributeException {
        if (param == null) {
            final String className = MiscUtil.getClassName(srcObj);

            if (srcObj instanceof CIMNamedElement) {
                final CIMNamedElement namedElement = (CIMNamedElement) srcObj;
                final ElementName name = namedElement.getElementName();
                // A named element may not have its name yet while it is being constructed, so a
                // null name falls through to the message without a name.
                if (name != null) {
                    throw new CIMMissingAttributeException("{0} must not be null for {1} {2}", new Object[] { paramName, className, name });
                }
            }

            throw new CIMMissingAttributeException("{0} must not be null for {1}", new Object[] { paramName, className });
        }
    }

    /**
     * The reference is dereferenced directly, so it must be non-null. Only references for which
     * isNamespace() returns true are rejected.
     */
    static void checkNonNamespace(final CIMReference reference, final String paramName, final Object srcObj) throws CIMIllegalArgumentException {
        if (reference.isNamespace()) {
            throw new CIMIllegalArgumentException("{0} must not refer to a namespace for {1}: {2}", new Object[] { paramName, MiscUtil.getClassName(srcObj),
                    reference });
        }
    }

    /**
     * The exception is returned rather than thrown, so callers write "throw
     * newUndefinedKeyTypeError(...)" and the compiler sees that the branch ends there.
     */
    static RuntimeException newUndefinedKeyTypeError(final CIMKeyType keyType) {
        return new RuntimeException("Undefined CIM key type: " + keyType);
    }

    static RuntimeException newUndefinedTypeError(final CIMType type) {
        return new RuntimeException("Undefined CIM type: " + type);
    }

    // =========================================================================
    // static Algorithms
    // =========================================================================

    static CIMElement getWritable(CIMElement element) {
        // A null element yields null instead of a NullPointerException.
        return element == null ? null : element.getWritable();
    }
}
