/*
 * Puts the namespace, instance and association reads of a persistence behind one reader. It adds
 * qualifier declaration and class reads by namespace and name; these take no request context,
 * unlike the inherited instance reads.
 */
package com.sap.cim.lib.objmgr.providers.common;

import com.sap.cim.lib.objmgr.providers.interfaces.ICIMAssociationReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceReader;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Reads the persistence with references normalized for the object manager.
 */
public interface INormalizingPersistenceReader extends ICIMNamespaceReader, ICIMInstanceReader, ICIMAssociationReader {

    boolean isVirtual();

    CIMElementList<CIMQualifierDeclaration> getQualifierDeclarations(CIMNamespace namespace) throws CIMException;

    CIMQualifierDeclaration getQualifierDeclaration(CIMNamespace namespace, ElementName qualifierName)
            throws CIMException;

    /**
     * Class reads here take only a namespace and a name; there are no hierarchy or association
     * queries as in ICIMClassReader.
     */
    CIMElementList<CIMClass> getClasses(CIMNamespace namespace) throws CIMException;

    CIMClass getClass(CIMNamespace namespace, ElementName className) throws CIMException;
}
