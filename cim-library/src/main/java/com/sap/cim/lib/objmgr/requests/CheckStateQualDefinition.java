package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.lib.objmgr.core.TransactionContext;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMReference;

/**
 * State of the qualifier definition check of a class or an instance. The per-property fields are
 * reset after each property.
 */
final class CheckStateQualDefinition extends CheckState {

    final TransactionContext context;
    final boolean isModifyInstance;

    /** The checked property of the class or instance. */
    CIMBaseProperty checkedBaseProp;
    /** The class property carrying the qualifiers (the same as checkedBaseProp for classes). */
    CIMBaseProperty clsBaseProp;
    /** The class qualifier whose checker is running. */
    CIMQualifier clsQualifier;
    long minValue;
    long maxValue;

    /** True once a reference qualified as Aggregate was seen in the checked class. */
    boolean aggregateSeen;
    /** True once a reference qualified as Weak was seen in the checked class. */
    boolean weakSeen;

    private WeakChecker weakChecker;

    CheckStateQualDefinition(TransactionContext context, CIMNamespace namespace, CIMReference instanceRef,
            CIMObject checked, CIMClass superClass, boolean isModifyInstance) {
        super(context.getDomainContext(), namespace, instanceRef, checked, superClass);
        this.context = context;
        this.isModifyInstance = isModifyInstance;
        resetBaseProperty();
    }

    WeakChecker getWeakChecker() {
        if (weakChecker == null) {
            weakChecker = new WeakChecker(domainContext, namespace, context.getClassReader());
        }
        return weakChecker;
    }

    void resetBaseProperty() {
        checkedBaseProp = null;
        clsBaseProp = null;
        clsQualifier = null;
        minValue = Long.MIN_VALUE;
        maxValue = Long.MAX_VALUE;
    }
}
