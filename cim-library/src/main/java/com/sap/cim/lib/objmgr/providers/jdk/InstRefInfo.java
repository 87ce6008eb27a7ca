package com.sap.cim.lib.objmgr.providers.jdk;

import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;

/**
 * An association instance referencing an instance in a role. The association instance itself is
 * null while only its name is buffered. Two infos are equal if role and association name are.
 */
final class InstRefInfo {

    private final ElementName role;
    private final CIMReference assocInstName;
    private final CIMInstance assocInstance;

    InstRefInfo(ElementName role, CIMReference assocInstName, CIMInstance assocInstance) {
        this.role = role;
        this.assocInstName = assocInstName;
        this.assocInstance = assocInstance;
    }

    ElementName getRole() {
        return role;
    }

    CIMReference getAssocInstName() {
        return assocInstName;
    }

    CIMInstance getAssocInstance() {
        return assocInstance;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof InstRefInfo)) {
            return false;
        }
        InstRefInfo other = (InstRefInfo) obj;
        return role.equals(other.role) && assocInstName.equals(other.assocInstName);
    }

    @Override
    public int hashCode() {
        return 31 * role.hashCode() + assocInstName.hashCode();
    }
}
