package com.sap.cim.lib.objmgr.providers.common;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.ElementName;

/**
 * An association class referencing a class through one of its roles. Two infos are equal if they
 * name the same association class and role.
 */
final class ClassReferenceInfo {

    final CIMClass assocClass;
    final ElementName role;

    ClassReferenceInfo(CIMClass assocClass, ElementName role) {
        this.assocClass = assocClass;
        this.role = role;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ClassReferenceInfo)) {
            return false;
        }
        ClassReferenceInfo other = (ClassReferenceInfo) obj;
        return assocClass.getElementName().equals(other.assocClass.getElementName()) && role.equals(other.role);
    }

    @Override
    public int hashCode() {
        return 31 * assocClass.getElementName().hashCode() + role.hashCode();
    }
}
