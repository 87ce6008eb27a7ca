package com.sap.cim.lib.objmgr.core;

import com.sap.sld.api.wbem.cim.ElementName;

/**
 * Key of a qualifier change. The wrapper keeps qualifier names apart from class names, which are
 * buffered under their bare ElementName.
 */
final class TCQName {

    final ElementName name;

    TCQName(ElementName name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TCQName && name.equals(((TCQName) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
