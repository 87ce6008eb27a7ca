/*
 * Answers whether an association class may, through its reference properties, point at a given
 * class. The constructor reads every class of the namespace once through the client into a map.
 * refersTo walks the reference properties, matching targets along the superclass chain and
 * recursing into targets that are themselves associations. A visited set stops cycles, and classes
 * absent from the map count as possible matches.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Tells from the classes of the namespace, read once, whether instances of an association class
 * can refer to instances of a class, directly or through the keys of nested associations.
 */
final class AssociationCache {

    /**
     * Keyed by class name. It is filled only in the constructor, so later class changes are not
     * seen.
     */
    private final Map<ElementName, CIMClass> classes = new HashMap<ElementName, CIMClass>();

    AssociationCache(WBEMClient client) throws CIMException {
        CIMElementList<CIMClass> list = WBEMClientUtil.enumerateClassesComplete(client, null, true);
        for (int i = 0; i < list.size(); i++) {
            classes.put(list.get(i).getElementName(), list.get(i));
        }
    }

    boolean refersTo(ElementName assocClass, ElementName refClass) {
        return refersTo(assocClass, refClass, new HashSet<ElementName>());
    }

    private boolean refersTo(ElementName assocClass, ElementName refClass, Set<ElementName> visited) {
        CIMClass cls = classes.get(assocClass);
        // a class not known here may refer to anything
        if (cls == null) {
            return true;
        }
        // A class met again on this walk cannot add anything new. Returning false ends cycles,
        // such as two associations that refer to each other.
        if (!visited.add(assocClass)) {
            return false;
        }
        for (Iterator<CIMBaseProperty> iter = cls.iterateProperties(CIMBaseProperty.Kind.REFERENCE); iter.hasNext(); ) {
            ElementName target = ((CIMPropertyReference) iter.next()).getReferenceClass();
            // A reference without a declared class may point anywhere. Otherwise refClass matches
            // if it is the target or descends from it. Example: refClass B with superclass A
            // matches a reference to A.
            if (target == null || isSameOrSubclass(refClass, target)) {
                return true;
            }
            CIMClass targetClass = classes.get(target);
            // Follows a nested association through its own references and shares the visited set,
            // so each class is expanded at most once per query.
            if (targetClass != null && targetClass.isAssociation() && refersTo(target, refClass, visited)) {
                return true;
            }
        }
        return false;
    }

    private boolean isSameOrSubclass(ElementName className, ElementName ancestor) {
        // Walks up from className. A class missing from the map ends the walk, and the result is
        // false unless a match was already found.
        for (ElementName name = className; name != null; ) {
            if (name.equals(ancestor)) {
                return true;
            }
            CIMClass cls = classes.get(name);
            name = cls == null ? null : cls.getSuperclassName();
        }
        return false;
    }
}
