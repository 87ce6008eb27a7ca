package com.sap.cim.lib.objmgr.core;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.providers.common.INormalizingPersistenceReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMAssociationReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMQualifierReader;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;

/**
 * The readers a request works with: either the caches ({@link ReaderContext}) or the view of a
 * running transaction ({@link TransactionContext}).
 */
public interface IRequestContext {

    ICIMNamespaceReader getNamespaceReader();

    ICIMQualifierReader getQualifierReader();

    ICIMClassReader getClassReader();

    ICIMInstanceReader getInstanceReader(CIMNamespace namespace, ElementName classname, CIMClass cls);

    ICIMAssociationReader getAssociationReader(CIMNamespace namespace, CIMReference instanceName,
            ElementName assocClassName, CIMClass assocClass);

    /**
     * Identifies the instance provider of a class; instances of two classes can only be associated
     * if both have the same provider.
     */
    int getInstanceProviderID(ElementName classname, CIMClass cls);

    INormalizingPersistenceReader getPersistenceReader();

    CIMDomainContext getDomainContext();

    boolean supportsInstanceWriters(ElementName className);
}
