/*
 * Checks whether the weak end of a binary association carries the same key values as its strong
 * end, and rebuilds weak references after strong keys have been renamed. Key names are mapped
 * through the Propagated qualifier: findWeakName looks among the weak class's properties for one
 * whose Propagated value names the strong key, and otherwise follows the strong property's own
 * Propagated qualifier recursively. violatesWeak finds which of the two reference roles is weak
 * and hands both sides to violatesWeakImpl, which compares key values in pairs. Class lookup and
 * superclass tests are abstract, and getWeakChecker supplies an implementation that asks a
 * WBEMClient.
 */
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Iterator;
import java.util.List;

public abstract class CIM_WeakChecker {

    /**
     * Each call creates a new checker over the given client, with nothing cached between calls.
     */
    public static CIM_WeakChecker getWeakChecker(WBEMClient client) {
        return new WBEMClientWeakChecker(client);
    }

    protected abstract CIMClass getClass(ElementName classname) throws CIMException;

    /**
     * findWeakName calls this when a Propagated qualifier names a class other than the strong
     * class itself.
     */
    protected abstract boolean hasSuperclass(ElementName classname, ElementName superClassname) throws CIMException;

    /**
     * Finds the weak property name for a given strong property name. More than one property name in the weak class may
     * have the same <code>Propagated</code> qualifier value yielding the same strong and weak property names.
     * 
     * @throws CIMException
     *             if no weak property corresponding to the strong property can be found.
     */
    public ElementName findWeakName(ElementName assocClsName, CIMClass strongClass, ElementName strongPropName, CIMClass weakClass) throws CIMException {

        // - check qualifiers of all weak properties
        Iterator<CIMBaseProperty> iter = weakClass.iterateProperties(CIMBaseProperty.Kind.PROPERTY);
        // The first matching weak property in iteration order wins, so duplicate Propagated values
        // resolve to whichever property comes first.
        while (iter.hasNext()) {
            CIMBaseProperty weakProp = iter.next();
            CIMQualifier qualPropagated = weakProp.getQualifier(SLDElementNames.Q_Propagated);
            if (qualPropagated == null)
                continue;

            String value = qualPropagated.getValue();
            // The value is split at its first dot: "CIM_System.Name" gives class CIM_System and
            // property Name, while "Name" gives no class, which matches whatever the strong class
            // is.
            int dotIndex = value.indexOf('.');
            ElementName propagatedClass;
            ElementName propagatedProp;
            if (dotIndex == -1) {
                propagatedClass = null;
                propagatedProp = new ElementName(value);
            } else {
                propagatedClass = new ElementName(value.substring(0, dotIndex));
                propagatedProp = new ElementName(value.substring(dotIndex + 1));
            }

            // ElementName equality ignores case, so a Propagated value of "name" matches a strong
            // key named "Name".
            if (propagatedProp.equals(strongPropName)) {
                if (propagatedClass == null) {
                    return weakProp.getElementName();
                } else {
                    // A qualified value matches if it names the strong class itself or one of the
                    // strong class's superclasses.
                    boolean classMatch = propagatedClass.equals(strongClass.getElementName()) || hasSuperclass(strongClass.getElementName(), propagatedClass);
                    if (classMatch)
                        return weakProp.getElementName();
                }
            }
        }

        // - the strong property may itself be propagated from another (possibly qualified) property name
        CIMProperty strongProperty = strongClass.getProperty(strongPropName);
        // Reached only when no weak property names the strong key directly, so the search falls
        // back to the strong property's own origin.
        CIMQualifier qualPropagated = strongProperty.getQualifier(SLDElementNames.Q_Propagated);
        if (qualPropagated != null && qualPropagated.getValue() != null) {
            String value = qualPropagated.getValue();

            int idx = value.indexOf('.');
            // A qualified origin restarts the search with that class and property: if the strong
            // key is propagated from "CIM_System.Name", the weak class is searched for Name
            // propagated from CIM_System.
            if (idx != -1) {
                ElementName className = new ElementName(value.substring(0, idx));
                ElementName propName = new ElementName(value.substring(idx + 1));

                return findWeakName(assocClsName, getClass(className), propName, weakClass);
            } else {

                ElementName newStrongPropName = new ElementName(value);
                // An origin equal to the current name is skipped, because recursing with it would
                // repeat the same search.
                if (!newStrongPropName.equals(strongPropName)) {
                    return findWeakName(assocClsName, strongClass, newStrongPropName, weakClass);
                }
            }
        }

        // Thrown when neither a direct match nor the propagation chain produces a weak property
        // name.
        throw new CIMException(1, 2000, null,
                "Weak association {0}: Key property {1}.{2} not propagated to weak association partner {3}", assocClsName,
                strongClass.getElementName(), strongPropName, weakClass.getElementName());
    }

    /**
     * The new reference keeps the original's host, namespace and class. Renamed strong keys are
     * added first, under their weak names and with the strong key's type and value. Original weak
     * keys are added afterwards only where no key of that name exists yet, so values from the
     * strong side take precedence.
     */
    public final CIMReference buildRenamedWeakRef(ElementName assocClassName, CIMReference originalWeakRef, CIMClass weakClass, CIMReference renamedStrongRef,
            CIMClass strongClass) throws CIMException {

        // build new weak reference with renamed properties
        CIMReference newWeakRef = new CIMReference(originalWeakRef.getHost(), originalWeakRef.getNamespace(), originalWeakRef.getClassName());
        Iterator<CIMReference.CIMKey> iter = renamedStrongRef.iterateKeys();
        while (iter.hasNext()) {
            CIMReference.CIMKey strongKey = iter.next();
            ElementName strongKeyName = strongKey.getElementName();
            ElementName weakKeyName = findWeakName(assocClassName, strongClass, strongKeyName, weakClass);
            CIMReference.CIMKey newWeakKey = new CIMReference.CIMKey(weakKeyName, strongKey.getKeyType(), strongKey.getValue());
            newWeakRef.setKey(newWeakKey);
        }

        // now copy all weak keys that have not yet been copied, because there
        // was no corresponding renamed strong key for them.
        Iterator<CIMReference.CIMKey> originalIter = originalWeakRef.iterateKeys();
        while (originalIter.hasNext()) {
            CIMReference.CIMKey oldWeakKey = originalIter.next();
            ElementName name = oldWeakKey.getElementName();
            CIMReference.CIMKey newWeakKey = newWeakRef.getKey(name);
            // A null result means no renamed strong key mapped onto this name, so the original
            // weak key is kept as it is.
            if (newWeakKey == null) {
                newWeakRef.setKey(oldWeakKey);
            }
        }
        return newWeakRef;
    }

    /**
     * Only checks if an association is a weak association and then whether the relation violates the weak association.
     * Does not assume that one of the relations given must be the weak one.
     * 
     * @throws CIMException
     *             if the association is not binary or the role name is invalid
     */
    public boolean violatesWeak(CIMClass assocClass, CIMReference firstRef, CIMClass firstClass, ElementName firstRole,
            CIMReference secondRef, CIMClass secondClass) throws CIMException {

        // - get refs and check if weak
        boolean firstFound = false;
        boolean weakFound = false;
        boolean firstIsWeak = false;
        int propRefCount = 0;

        // Only reference properties are counted. weakFound becomes true if any of them has a true
        // Weak qualifier.
        Iterator<CIMBaseProperty> iter = assocClass.iterateProperties(CIMBaseProperty.Kind.REFERENCE);
        while (iter.hasNext()) {
            CIMBaseProperty propRef = iter.next();
            propRefCount++;

            boolean isWeak = CIM_Util.isQualifierTrue(SLDElementNames.Q_Weak, propRef);
            weakFound |= isWeak;
            // The role is matched case-insensitively against the reference property names.
            if (firstRole.equals(propRef.getElementName())) {
                firstFound = true;
                firstIsWeak = isWeak;
            }
        }

        // The count is checked only after the loop, so every reference property is included and
        // the association must have exactly two.
        if (propRefCount != 2) {
            throw new CIMException("{0} is not a binary association", new Object[] { assocClass.getElementName() });
        }
        if (!firstFound) {
            throw new CIMException("Invalid role name {0} for class {1}", new Object[] { firstRole, assocClass.getElementName() });
        }

        // With no weak reference there is no key propagation to break, so the relation cannot
        // violate it.
        if (!weakFound) {
            return false;
        } else {
            // With exactly two references and a weak one present, a non-weak first role means the
            // second role is the weak one, so the arguments are swapped to pass the weak side
            // first.
            if (firstIsWeak) {
                return violatesWeakImpl(assocClass.getElementName(), firstRef, firstClass, secondRef, secondClass);
            } else {
                return violatesWeakImpl(assocClass.getElementName(), secondRef, secondClass, firstRef, firstClass);
            }
        }
    }

    /**
     * Each strong key is mapped to its weak name and the two values are compared with
     * case-sensitive String.equals. The method returns true at the first mismatch, and false if
     * all keys match or the strong reference has no keys.
     */
    private boolean violatesWeakImpl(ElementName assocClassname, CIMReference weakInstanceName, CIMClass weakClass,
            CIMReference strongInstanceName, CIMClass strongClass) throws CIMException {

        // iterate over all keys of the strong class.
        Iterator<CIMReference.CIMKey> iter = strongInstanceName.iterateKeys();
        while (iter.hasNext()) {
            CIMReference.CIMKey strongKey = iter.next();
            ElementName strongName = strongKey.getElementName();
            ElementName weakName = findWeakName(assocClassname, strongClass, strongName, weakClass);

            CIMReference.CIMKey weakKey = weakInstanceName.getKey(weakName);
            String strongValue = strongKey.getValue();
            String weakValue = weakKey.getValue();
            if (!weakValue.equals(strongValue))
                return true;
        }

        return false;
    }

    private static final class WBEMClientWeakChecker extends CIM_WeakChecker {
        private final WBEMClient client;

        WBEMClientWeakChecker(WBEMClient client) {
            this.client = client;
        }

        @Override
        protected CIMClass getClass(ElementName classname) throws CIMException {
            // Class retrieval is delegated to WBEMClientUtil.getClassComplete with the stored
            // client.
            return WBEMClientUtil.getClassComplete(client, classname);
        }

        @Override
        protected boolean hasSuperclass(ElementName classname, ElementName superClassname) throws CIMException {
            try {
                List<ElementName> superclassNames = client.getSuperclassNames(classname);
                // contains relies on ElementName equality, so superclass names match regardless of
                // case.
                return superclassNames.contains(superClassname);
            } catch (CIMException e) {
                // An error code of 5 from the client is answered as "not a superclass"; any other
                // CIMException is rethrown unchanged.
                if (e.getErrorCode() == 5)
                    return false;
                else
                    throw e;
            }
        }
    }
}
