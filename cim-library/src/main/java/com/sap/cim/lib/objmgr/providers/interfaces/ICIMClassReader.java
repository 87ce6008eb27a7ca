/*
 * Read side of the class providers: single-class lookups, hierarchy walks and class-level
 * association queries, all scoped by a namespace. No IRequestContext is passed here, unlike the
 * instance and association readers, so each call gets only the namespace and its own arguments.
 */
package com.sap.cim.lib.objmgr.providers.interfaces;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Set;

/**
 * Reads classes, their hierarchy and the associations between classes. An unknown class gives
 * null where a single class is read.
 */
public interface ICIMClassReader {

    /**
     * Answers with a boolean, so a caller can test for a class without fetching it.
     */
    boolean exists(CIMNamespace namespace, ElementName className) throws CIMException;

    CIMClass getClass(CIMNamespace namespace, ElementName className) throws CIMException;

    /**
     * Returns an ICIMClassInfo, which pairs the class with the Serializable data a persistence
     * keeps for it.
     */
    ICIMClassInfo getClassInfo(CIMNamespace namespace, ElementName className) throws CIMException;

    /**
     * The deep flag picks between the direct subclasses and the whole subtree below className.
     */
    CIMElementList<CIMClass> getSubclasses(CIMNamespace namespace, ElementName className, boolean deep) throws CIMException;

    /**
     * Same query as getSubclasses but yields only ElementNames, sparing the full class objects.
     */
    CIMElementList<ElementName> getSubclassNames(CIMNamespace namespace, ElementName className, boolean deep)
            throws CIMException;

    /**
     * Takes no deep flag, unlike the subclass queries.
     */
    CIMElementList<CIMClass> getSuperclasses(CIMNamespace namespace, ElementName className) throws CIMException;

    CIMElementList<ElementName> getSuperclassNames(CIMNamespace namespace, ElementName className) throws CIMException;

    /**
     * Answers a single ancestry question with a boolean instead of returning the superclass list.
     */
    boolean hasSuperclass(CIMNamespace namespace, ElementName className, ElementName superclassName) throws CIMException;

    /**
     * Works on classes, not instances: the result refers to classes linked to className through
     * association classes.
     */
    CIMElementList<CIMReference> associatorNames(CIMNamespace namespace, ElementName className, ElementName assocClass,
            ElementName resultClass, ElementName role, ElementName resultRole) throws CIMException;

    CIMElementList<CIMObjectWithReference> associators(CIMNamespace namespace, ElementName className,
            ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole,
            boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames) throws CIMException;

    /**
     * Unlike the associator queries, both reference queries take the extra flags directOnly and
     * checkModel.
     */
    CIMElementList<CIMReference> referenceNames(CIMNamespace namespace, ElementName className, ElementName assocClass,
            ElementName associatorClass, ElementName role, ElementName associatorRole, boolean directOnly,
            boolean checkModel) throws CIMException;

    CIMElementList<CIMObjectWithReference> references(CIMNamespace namespace, ElementName className,
            ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole,
            boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, boolean directOnly,
            boolean checkModel) throws CIMException;
}
