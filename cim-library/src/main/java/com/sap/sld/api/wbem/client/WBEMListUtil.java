package com.sap.sld.api.wbem.client;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamedElement;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utility methods dealing with lists of managed WBEM objects.
 */
public final class WBEMListUtil
{
    //~ Constructors -----------------------------------------------------

    /**
     * Constructs a new instance. Disabled, this is a static utility class.
     */
    private WBEMListUtil()
    {
    }

    //~ Methods ----------------------------------------------------------

    /**
     * Returns the index of the instance with the given class name
     *
     * <p>For instances the request is assumed to query for an existing
     * instance only.
     *
     * @param list List to search.
     * @param instanceClassname Classname of the instance to search for.
     *
     * @return     Index or <code>-1</code> if no such element was found.
     */
    public static int indexOf(List<?> list, ElementName instanceClassname)
    {
        // Only the branches below set found. A true value returns at once, so a value carried over
        // from an earlier element is always false.
        boolean found = false;
        
        // The first match wins. References and reference holders match by class name, named
        // elements by their element name, and bare element names directly. Elements of any other
        // type, including null, are skipped.
        for (int i = 0; i < list.size(); i++)
        {
            Object next = list.get(i);

            if (next instanceof CIMReference)
            {
                CIMReference reference = (CIMReference)next;
                found = instanceClassname.equals(reference.getClassName());
            }
            else if (next instanceof CIMObjectWithReference)
            {
                CIMObjectWithReference namedObject = (CIMObjectWithReference)next;
                CIMReference reference = namedObject.getReference();
                found = instanceClassname.equals(reference.getClassName());
            }
            else if (next instanceof CIMNamedElement)
            {
                CIMNamedElement element = (CIMNamedElement)next;
                found = instanceClassname.equals(element.getElementName());
            }
            else if (next instanceof ElementName)
            {
                ElementName listedName = (ElementName)next;
                found = instanceClassname.equals(listedName);
            }
            
            if (found)
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the item of the instance with the given class name.
     *
     * <p>For instances the request is assumed to query for an existing
     * instance only.
     *
     * @param list List to search. Element type must be derived from
     *             {@link com.sap.sld.api.wbem.cim.CIMReference} or
     *             {@link com.sap.sld.api.wbem.cim.CIMObjectWithReference}.
     *
     * @param instanceClassname Classname of the instance to search for.
     *
     * @return     Element or <code>null</code>.
     */
    public static <T> T get(List<T> list, ElementName instanceClassname)
    {
        return getOrRemove(list, false, indexOf(list, instanceClassname));
    }

    /**
     * Removes the item of the instance with the given class name from the given list.
     *
     * <p>For instances the request is assumed to query for an existing
     * instance only.
     *
     * @param list List to search. Element type must be derived from
     *             {@link com.sap.sld.api.wbem.cim.CIMReference} or
     *             {@link com.sap.sld.api.wbem.cim.CIMObjectWithReference}.
     *
     * @param instanceClassname Classname of the instance to search for.
     *
     * @return     Removed element or <code>null</code> if no such
     *             element was found.
     */
    public static <T> T remove(List<T> list, ElementName instanceClassname)
    {
        return getOrRemove(list, true, indexOf(list, instanceClassname));
    }

    /**
     * Returns the index of the item with the given reference in the list.
     * <br><br>
     *
     * @param list          List to search. Elements may be of
     *                      type {@link com.sap.sld.api.wbem.cim.CIMReference} or
     *                      {@link com.sap.sld.api.wbem.cim.CIMObjectWithReference}.
     * @param reference     Reference to search for.
     * @param compareHost   Indicates whether to compare the host names.
     * @param compareNamespace Indicates whether to compare the namespace / schema names.
     * @param compareElementName Indicates whether to compare the element name.
     * @param compareKeys   <code>true</code> = All keys have to be equal,
     *                      <code>false</code> = Only the key names are compared
     *                      (use with caution).
     * @param applyFilterRecursively Flag indicating whether to apply any filter also to the
     *                               class component of the reference.
     *
     * @return     Index or <code>-1</code> if no such element was found.
     */
    public static int indexOf(final List<?> list, final CIMReference reference,
        final boolean compareHost, final boolean compareNamespace,
        final boolean compareElementName, final boolean compareKeys,
        final boolean applyFilterRecursively)
    {
        CIMReference foundReference = null;

        for (int i = 0; i < list.size(); i++)
        {
            final Object next = list.get(i);

            // A CIMObjectWithReference is tested first, so an element that is both types is
            // matched by the reference it holds.
            if (next instanceof CIMObjectWithReference)
            {
                final CIMObjectWithReference nextNamedObject = (CIMObjectWithReference)next;
                foundReference = nextNamedObject.getReference();
            }
            else if (next instanceof CIMReference)
            {
                foundReference = (CIMReference)next;
            }

            if (foundReference != null)
            {
                // The flags relax the comparison. With compareKeys false only key names are
                // compared, so several elements may match and the first one wins.
                if (foundReference.equals(reference, compareHost, compareNamespace,
                    compareElementName, compareKeys, applyFilterRecursively))
                {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Returns the item within the given list with the given reference.
     *
     * <p>For instances the request is assumed to query for an existing
     * instance only.
     *
     * @param list List to search. Element type must be derived from
     *             {@link com.sap.sld.api.wbem.cim.CIMReference} or
     *             {@link com.sap.sld.api.wbem.cim.CIMObjectWithReference}.
     *
     * @param reference Reference to search for.
     * @param compareHost   Indicates whether to compare the host names.
     * @param compareNamespace Indicates whether to compare the namespace / schema names.
     * @param compareElementName Indicates whether to compare the element name.
     * @param compareKeys   <code>true</code> = All keys have to be equal,
     *                      <code>false</code> = Only the key names are compared
     *                      (use with caution).
     * @param applyFilterRecursively Flag indicating whether to apply any filter also to the
     *                               class component of the reference.
     *
     * @return     Element or <code>null</code>.
     */
    public static <T> T get(List<T> list, CIMReference reference,
        final boolean compareHost, final boolean compareNamespace,
        final boolean compareElementName, final boolean compareKeys,
        final boolean applyFilterRecursively)
    {
        int idx = indexOf(list, reference, compareHost, compareNamespace,
            compareElementName, compareKeys, applyFilterRecursively);
        return getOrRemove(list, false, idx);
    }

    /**
     * Removes the item within the given list with the given reference.
     *
     * @param list List to search. Element type must be derived from
     *             {@link com.sap.sld.api.wbem.cim.CIMReference} or
     *             {@link com.sap.sld.api.wbem.cim.CIMObjectWithReference}.
     *
     * @param reference Reference to search for.
     * @param compareHost   Indicates whether to compare the host names.
     * @param compareNamespace Indicates whether to compare the namespace / schema names.
     * @param compareElementName Indicates whether to compare the element name.
     * @param compareKeys   <code>true</code> = All keys have to be equal,
     *                      <code>false</code> = Only the key names are compared
     *                      (use with caution).
     * @param applyFilterRecursively Flag indicating whether to apply any filter also to the
     *                               class component of the reference.
     *
     * @return     Removed element or <code>null</code> if no such
     *             element was found.
     */
    public static <T> T remove(List<T> list, CIMReference reference,
        final boolean compareHost, final boolean compareNamespace,
        final boolean compareElementName, final boolean compareKeys,
        final boolean applyFilterRecursively)
    {
        int idx = indexOf(list, reference, compareHost, compareNamespace,
            compareElementName, compareKeys, applyFilterRecursively);
        return getOrRemove(list, true, idx);
    }

    /**
     * Returns the index of the item in the given list with the given reference.
     *
     * @param list List to search. Element type must be derived from
     *             {@link com.sap.sld.api.wbem.cim.CIMReference} or
     *             {@link com.sap.sld.api.wbem.cim.CIMObjectWithReference}.
     *
     * @param reference Reference to search for.
     *
     * @return     Index or <code>-1</code> if no such
     *             element was found.
     *
     * @see #indexOf(List, CIMReference, boolean, boolean, boolean, boolean, boolean)
     */
    public static int indexOf(List<?> list, CIMReference reference)
    {
        // All flags true gives the strictest match: host, namespace, element name, all key values
        // and the class component must agree.
        return indexOf(list, reference, true, true, true, true, true);
    }

    /**
     * Returns the item within the given list with the given reference.
     *
     * @param list List to search. Element type must be derived from
     *             {@link com.sap.sld.api.wbem.cim.CIMReference} or
     *             {@link com.sap.sld.api.wbem.cim.CIMObjectWithReference}.
     *
     * @param reference Reference to search for.
     *
     * @return     Element or <code>null</code> if no such
     *             element was found.
     *
     * @see #get(List, CIMReference, boolean, boolean, boolean, boolean, boolean)
     */
    public static <T> T get(List<T> list, CIMReference reference)
    {
        return getOrRemove(list, false, indexOf(list, reference));
    }

    /**
     * Removes the item within the given list with the given reference.
     *
     * @param list List to search. Element type must be derived from
     *             {@link com.sap.sld.api.wbem.cim.CIMReference} or
     *             {@link com.sap.sld.api.wbem.cim.CIMObjectWithReference}.
     *
     * @param reference Reference to search for.
     *
     * @return     Removed element or <code>null</code> if no such
     *             element was found.
     *
     * @see #remove(List, CIMReference, boolean, boolean, boolean, boolean, boolean)
     */
    public static <T> T remove(List<T> list, CIMReference reference)
    {
        return getOrRemove(list, true, indexOf(list, reference));
    }

    private static <T> T getOrRemove(List<T> list, boolean remove, int idx)
    {
        // -1 is the not-found index of the indexOf methods and maps to null.
        if (idx == -1)
        {
            return null;
        }
        if (remove)
        {
            // Removing shifts all later elements down by one index.
            return list.remove(idx);
        }
        else
        {
            return list.get(idx);
        }
    }

    /**
     * Sorts a collection of CIM instances by dependency.
     * <br><br>
     * The intention of this method is to sort instances in a way that they can be
     * created in the order of the returned collection.
     * <br><br>
     * Dependencies are solved by inspecting the references of the association instances
     * which are being referenced/ scoped.
     * Currently validity of the links is not considered,
     * but just if the associated instances are in the given list.
     * <br><br>
     * Instances which are no association instances are sorted to the beginning.
     *
     * @param instances Collection to sort.
     *                  Must be a {@link com.sap.sld.api.wbem.cim.CIMReference} or
     *                  {@link com.sap.sld.api.wbem.cim.CIMObjectWithReference}.
     *
     * @return List of the same type like param list.
     */
    public static <T> CIMElementList<T> sortInstancesByDependencies(Collection<T> instances)
    {
        final CIMElementList<T> result = new CIMElementList<T>(instances.size());

        // Capacity 1 + 4n/3 keeps n entries under the default 0.75 load factor, so the map never
        // grows. For example, n = 30 gives 41, and 41 * 0.75 = 30.75.
        final HashMap<CIMReference, T> unresolved =
            new HashMap<CIMReference, T>(1 + 4 * instances.size() / 3);

        Iterator<T> iter = instances.iterator();

        while (iter.hasNext())
        {
            T elem = iter.next();

            // looks for dependencies
            CIMReference ref;

            // Elements must be CIMReference or CIMObjectWithReference; any other element fails
            // with a ClassCastException here.
            if (elem instanceof CIMReference)
            {
                ref = (CIMReference)elem;
            }
            else
            {
                ref = ((CIMObjectWithReference)elem).getReference();
            }

            // Non-associations go straight to the result in input order. Associations are keyed by
            // their reference, so two elements with equal references share one entry and only the
            // later one reaches the result.
            if (ref.isAssociationInstance())
            {
                unresolved.put(ref, elem);  // may depend on other instances
            }
            else
            {
                result.add(elem);  // no dependency
            }
        }

        // Each pass takes every association whose key references, directly or through nested keys,
        // no longer reach an entry still in unresolved. Entries are removed during the pass, so
        // one taken early can unblock one visited later. Order among associations follows HashMap
        // iteration, not input order.
        while (!unresolved.isEmpty())
        {
            Iterator<Map.Entry<CIMReference, T>> iter1 = unresolved.entrySet().iterator();

            while (iter1.hasNext())
            {
                Map.Entry<CIMReference, T> entry = iter1.next();
                CIMReference ref = entry.getKey();

                if (!dependencyFound(unresolved, ref))
                {
                    result.add(entry.getValue());  // no dependency anymore
                    iter1.remove();
                }
            }
        }

        return result;
    }

    /**
     * Looks up CIMReference keys in the map, so it relies on CIMReference equality and hashing.
     * The recursion follows nested key references below every reference, even one that is itself
     * no longer unresolved. A match at any depth counts as a dependency.
     */
    private static <T> boolean dependencyFound(HashMap<CIMReference, T> unresolved,
        CIMReference assocReference)
    {
        Iterator<CIMReference.CIMKey> keyIter = assocReference.iterateKeys();

        while (keyIter.hasNext())
        {
            CIMReference.CIMKey key = keyIter.next();
            CIMReference keyRef = key.getReference();

            // Key values that hold no reference cannot create a dependency.
            if (keyRef == null)
            {
                continue;  // no reference
            }

            if (unresolved.containsKey(keyRef))
            {
                return true;
            }

            // recurse
            if (dependencyFound(unresolved, keyRef))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Sorts a collection of CIM classes by dependency.
     *
     * <p>The intention of this method is to sort classes in a way that they
     * can be created in the order of the returned list, or the resulting CIM
     * model is self consistent in this way.
     *
     * <p>The method arranges the list in three ranges:
     * <ol>
     *   <li>leading: qualifier declarations ({@link com.sap.sld.api.wbem.cim.CIMQualifierDeclaration}),
     *          since classes use qualifiers in their definitions</li>
     *   <li>classes, sorted by dependency: object classes first, then associations</li>
     *   <li>trailing: all other objects which are no classes.</li>
     * </ol>
     *
     * <p>Objects which are no classes will not be sorted, they are only moved
     * to the beginning or end of the list.
     *
     * <p>The method can sort {@link com.sap.sld.api.wbem.cim.CIMClass} instances
     * and {@link com.sap.sld.api.wbem.cim.CIMObjectWithReference}s containing them.
     * 
     * @param list List to sort.
     *             Must be typed {@link com.sap.sld.api.wbem.cim.CIMClass} or
     *             {@link com.sap.sld.api.wbem.cim.CIMObjectWithReference}.
     * @param prerequisites Array with dependencies which have to be considered additionally to
     *             those which are part of the model (otherwise <code>null</code>). Precondition:
     *             every class in the model has at most one entry within this array.
     */
    public static <T> void sortClassesByDependencies(final List<T> list, final ClassPrerequisite[] prerequisites)
    {
        final CollectedClassDependencyInfo<T> collectedInfo = collectClassDependencyInfo(list, prerequisites);
        final HashMap<ElementName, ClassDependencyInfo<T>> dependencyMap = collectedInfo.dependencyMap;
        // The list is cleared only after all dependency data has been collected. The duplicate
        // class, multiple prerequisite and multiple weak reference errors therefore leave the
        // caller's list untouched. The unresolvable dependency error does not: it leaves the list
        // holding only the leading objects and the classes sorted so far.
        list.clear();

        if (collectedInfo.ignoredObjectsLead != null)
        {
            list.addAll(collectedInfo.ignoredObjectsLead);
        }
        
        int numLeft = dependencyMap.size();
        // Associations are held back in a first phase so that all object classes come first. That
        // phase ends when no object class is left blocked, or when a pass adds nothing. An object
        // class may wait on an association, for example through a prerequisite.
        boolean skipAssocs = true; // wait with associations till all object classes are processed

        // Each pass adds every class whose dependencies are all processed. The processed flag is
        // set at once, so a class added early in a pass can unblock one visited later in the same
        // pass. Order within a pass follows HashMap iteration, not input order.
        while (numLeft > 0)
        {
            final int numLeftPrevious = numLeft;
            int numLeftObjectClasses = 0;
            numLeft = 0;

            final Iterator<ClassDependencyInfo<T>> iter = dependencyMap.values().iterator();

            while (iter.hasNext())
            {
                final ClassDependencyInfo<T> nextInfo = iter.next();

                if (nextInfo.processed)
                {
                    continue;
                }

                if (skipAssocs && nextInfo.isAssociation) // association for later processing
                {
                    ++numLeft;
                    continue;
                }

                if (!dependenciesResolved(nextInfo, dependencyMap))
                {
                    if (!nextInfo.isAssociation)
                    {
                        ++numLeftObjectClasses;
                    }
                    ++numLeft;
                    continue;
                }
              
                // no dependency anymore
                list.add(nextInfo.listObj);
                nextInfo.processed = true;
            }

            if (skipAssocs && numLeftObjectClasses == 0)
            {
                skipAssocs = false; // process associations
                continue;
            }

            // Nothing was added in this pass; numLeftPrevious starts at the map size, so this also
            // covers the first pass. In the object class phase the blocked classes may be waiting
            // on associations, so associations get their turn. In the association phase nothing
            // can change any more, because the remaining classes wait on each other in a cycle or
            // on such a cycle.
            if (numLeft >= numLeftPrevious)
            {
                // abort search if no other dependencies are added in this loop
                if (skipAssocs)
                {
                    skipAssocs = false; // process associations
                }
                else
                {
                    throw newUnresolvableDependenciesError(dependencyMap);
                }
            }
        }

        if (collectedInfo.ignoredObjectsTail != null)
        {
            list.addAll(collectedInfo.ignoredObjectsTail);
        }
    }

    /**
     * The dependency and subclass collections of the unresolved infos are trimmed in place.
     * Sorting is aborted with this error, so nothing reads them afterwards.
     */
    private static <T> CIMIllegalArgumentException newUnresolvableDependenciesError(
        final HashMap<ElementName, ClassDependencyInfo<T>> dependencyMap)
    {
        final HashMap<ElementName, ClassDependencyInfo<T>> unresolved = new HashMap<ElementName, ClassDependencyInfo<T>>();

        for (ClassDependencyInfo<T> nextInfo : dependencyMap.values())
        {
            if (!nextInfo.processed)
            {
                unresolved.put(nextInfo.cls.getElementName(), nextInfo);
            }
        }

        boolean anyUnresolvedRemoved = true;

        // Names of processed classes or of classes outside the list are dropped from each info,
        // and an info with no link left to another unresolved class is removed. Removing one info
        // can strip the last link of another, so the loop repeats until a pass removes nothing.
        while (anyUnresolvedRemoved) // repeatedly drop classes not related to other unresolved classes
        {
            anyUnresolvedRemoved = false;
            Iterator<ClassDependencyInfo<T>> iter = unresolved.values().iterator();

            while (iter.hasNext())
            {
                ClassDependencyInfo<T> nextInfo = iter.next();

                for (int mode = 0 ; mode < 2 ; mode ++)
                {
                    Collection<ElementName> collectionToFilter =
                        mode == 0 ? nextInfo.dependencyClassNames : nextInfo.directSubclassNames;

                    if (collectionToFilter != null)
                    {
                        Iterator<ElementName> depIter = collectionToFilter.iterator();
                    
                        while (depIter.hasNext())
                        {
                            ElementName dependencyName = depIter.next();
                    
                            if (!unresolved.containsKey(dependencyName))
                            {
                                depIter.remove(); // obsolete
                            }
                        }
                    }
                }

                if (MiscUtil.isEmpty(nextInfo.dependencyClassNames) &&
                    MiscUtil.isEmpty(nextInfo.directSubclassNames))
                {
                    iter.remove();
                    anyUnresolvedRemoved = true;
                }
            }
        }

        final StringBuilder message = new StringBuilder();
        // The count is taken after trimming, so it covers only the classes listed in the message.
        message.append(unresolved.size());
        message.append(" unresolvable dependencies due to invalid model ");
        message.append("or prerequisites.");

        // print infos, object classes first, then associations
        for (int mode = 0 ; mode < 2 ; mode ++)
        {
            final boolean assoc = mode != 0;

            for (ClassDependencyInfo<T> next : unresolved.values())
            {
                if (next.isAssociation == assoc)
                {
                    message.append(MiscUtil.NEWLINE);
                    message.append(MiscUtil.NEWLINE);
                    message.append(next);
                }
            }
        }

        return new CIMIllegalArgumentException(message.toString(), (Object[])null);
    }

    /**
     * The classes are walked in three passes. The first records each class and its superclass; the
     * second records direct subclasses; the third adds reference and prerequisite dependencies. A
     * superclass may appear later in the list than its subclass, so subclasses are only complete
     * after the first pass. The third pass expands dependencies through directSubclassNames, so it
     * must run last.
     */
    private static <T> CollectedClassDependencyInfo<T> collectClassDependencyInfo(
        final List<T> list, final ClassPrerequisite[] prerequisites)
    {
        final CollectedClassDependencyInfo<T> result = new CollectedClassDependencyInfo<T>();
        final HashMap<ElementName, ClassDependencyInfo<T>> classDependencyMap = result.dependencyMap;
        // prerequisites by dependent class name
        final HashMap<ElementName, ClassPrerequisite> prerequisiteMap;

        if (prerequisites == null || prerequisites.length == 0)
        {
            prerequisiteMap = null;
        }
        else
        {
            prerequisiteMap = new HashMap<ElementName, ClassPrerequisite>();

            for (int i = 0 ; i < prerequisites.length ; i ++)
            {
                final ClassPrerequisite prerequisite = prerequisites[i];

                // Each dependent class may have only one prerequisite; a second one is rejected,
                // not merged.
                if (prerequisiteMap.containsKey(prerequisite.dependent))
                {
                    throw new CIMIllegalArgumentException(
                        "Multiple prerequisites defined for class {0}", new Object[] { prerequisite.dependent });
                }
                else
                {
                    prerequisiteMap.put(prerequisite.dependent, prerequisite);
                }
            }
        }

        for (int i = 0 ; i < list.size() ; i ++)
        {
            final T object = list.get(i);
            final CIMClass cls;

            if (object instanceof CIMClass)
            {
                cls = (CIMClass)object;
            }
            else if (object instanceof CIMObjectWithReference)
            {
                final CIMObjectWithReference namedObject = (CIMObjectWithReference)object;
                if (namedObject.getObject()  instanceof CIMClass)
                {
                    cls = (CIMClass)namedObject.getObject();
                }
                else
                {
                    cls = null;
                }
            }
            else
            {
                cls = null;
            }

            if (cls == null)
            {
                // no class: qualifier declarations lead, everything else goes to the tail
                final boolean tail = !(object instanceof CIMQualifierDeclaration);
                // The test looks at the list element itself, so a CIMObjectWithReference holding a
                // qualifier declaration goes to the tail. Ignored objects keep their relative
                // input order.
                result.addIgnoredObject(object, tail);
            }
            else
            {
                final ElementName classname = cls.getElementName();

                // Class names must be unique within the list. This check runs before the list is
                // cleared.
                if (classDependencyMap.containsKey(classname))
                {
                    throw new CIMIllegalArgumentException(
                        "Duplicate occurrence of {0} in list", new Object[] { classname });
                }

                final ClassDependencyInfo<T> classDependencyInfo = new ClassDependencyInfo<T>(cls, object);
                classDependencyMap.put(classname, classDependencyInfo);

                // dependencies
                final ElementName superClassName = cls.getSuperclassName();
                
                if (superClassName != null)
                {
                    // A superclass that is not in the list is still recorded, but it never blocks,
                    // because dependenciesResolved counts unknown names as resolved.
                    classDependencyInfo.addDependency(superClassName);
                }
            }
        }

        ClassDependencyInfo<T> classDependencyInfo;

        // direct subclasses
        Iterator<ClassDependencyInfo<T>> iter = classDependencyMap.values().iterator();
        
        while (iter.hasNext())
        {
            final ClassDependencyInfo<T> nextInfo = iter.next();
            final ElementName superClassname = nextInfo.cls.getSuperclassName();
            
            if (superClassname != null)
            {
                // Only superclasses present in the list record their subclasses.
                ClassDependencyInfo<T> superInfo = classDependencyMap.get(superClassname);
                if (superInfo != null)
                {
                    superInfo.addDirectSubclass(nextInfo.cls.getElementName());
                }
            }
        }

        // dependencies by references and prerequisites
        iter = classDependencyMap.values().iterator();
        
        while (iter.hasNext())
        {
            classDependencyInfo = iter.next();
            final CIMClass cls = classDependencyInfo.cls;

            // associations
            if (cls.isAssociation())
            {
                ElementName weakClassName = null;

                for (Iterator<?> propRefIter = cls.iterateProperties(CIMBaseProperty.Kind.REFERENCE);
                         propRefIter.hasNext(); )
                {
                    final CIMPropertyReference propRef = (CIMPropertyReference)propRefIter.next();
                    final ElementName refClassName = getRefClassName(propRef);

                    // A property whose target class name cannot be determined adds no dependency.
                    if (refClassName != null)
                    {
                        classDependencyInfo.addDependency(refClassName);
                        addSubclassDependencies(classDependencyInfo, classDependencyMap, refClassName);

                        // weak references
                        if (CIM_Util.isQualifierTrue(SLDElementNames.Q_Weak, propRef))
                        {
                            // At most one reference property of an association may carry the Weak
                            // qualifier; a second one throws.
                            if (weakClassName == null)
                            {
                                weakClassName = refClassName;
                            }
                            else
                            {
                                throw new CIMIllegalArgumentException(
                                    "Illegal multiple weak references found in {0}",
                                    new Object[] { cls.getElementName() });
                            }
                        }
                    }
                }

                // The weakly referenced class is made to depend on the association's other
                // reference targets and their listed subclasses, so it is placed after the classes
                // scoping it. Nothing is added when that class is not in the list.
                if (weakClassName != null)
                {
                    ClassDependencyInfo<T> weakClassDependencyInfo = classDependencyMap.get(weakClassName);
                    
                    if (weakClassDependencyInfo != null)
                    {
                        for (Iterator<?> propRefIter = cls.iterateProperties(CIMBaseProperty.Kind.REFERENCE);
                                 propRefIter.hasNext(); )
                        {
                            final CIMPropertyReference propRef = (CIMPropertyReference)propRefIter.next();

                            if (!CIM_Util.isQualifierTrue(SLDElementNames.Q_Weak, propRef))
                            {
                                final ElementName strongName = getRefClassName(propRef);

                                // Skipping the weak class's own name keeps it from depending on
                                // itself, which would never resolve.
                                if (strongName != null && !strongName.equals(weakClassName))
                                {
                                    // the weak class depends on the classes scoping it
                                    weakClassDependencyInfo.addDependency(strongName); 
                                    addSubclassDependencies(weakClassDependencyInfo, classDependencyMap, strongName);
                                }
                            }
                        }
                    }
                }
            } // if (association)

            // prerequisites
            if (prerequisiteMap != null)
            {
                // Prerequisites apply only to classes in the list; one whose dependent is not
                // listed is never used. Antecedents that are not listed are recorded but do not
                // block.
                final ClassPrerequisite prerequisite = prerequisiteMap.get(cls.getElementName());

                if (prerequisite != null)
                {
                    for (int d = 0 ; d < prerequisite.antecedentArray.length ; d ++)
                    {
                        final ElementName dependencyName = prerequisite.antecedentArray[d];
                        classDependencyInfo.addDependency(dependencyName);

                        if (prerequisite.subclassDependencies)
                        {
                            addSubclassDependencies(classDependencyInfo, classDependencyMap, dependencyName);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * A dependency blocks only while it names a listed class that is not yet processed. For
     * example, class A with superclass B not in the list has dependencies {B}; the map has no B,
     * so A is resolved at once.
     */
    private static <T> boolean dependenciesResolved(
        ClassDependencyInfo<T> info,
        HashMap<ElementName, ClassDependencyInfo<T>> classDependencyMap)
    {
        final HashSet<ElementName> dependencyNames = info.dependencyClassNames;

        if (dependencyNames == null || dependencyNames.size() == 0)
        {
            return true; // no dependency
        }

        for (Iterator<ElementName> iter = dependencyNames.iterator() ; ; )
        {
            if (!iter.hasNext())
            {
                break;
            }

            final ElementName nextName = iter.next();
            final ClassDependencyInfo<T> nextInfo = classDependencyMap.get(nextName);

            if (nextInfo != null && !nextInfo.processed)
            {
                return false; // there is a dependency
            }
        }

        return true;
    }

    /**
     * Adds every listed subclass of dependencyName, recursing down the hierarchy. For example, if
     * X has subclass Y and Y has subclass Z, both Y and Z are added. A name missing from the map
     * adds nothing.
     */
    private static <T> void addSubclassDependencies(
        ClassDependencyInfo<T> info,
        HashMap<ElementName, ClassDependencyInfo<T>> dependencyMap,
        ElementName dependencyName)
    {
        final ClassDependencyInfo<T> subDependenciesInfo = dependencyMap.get(dependencyName);

        if (subDependenciesInfo != null)
        {
            final List<ElementName> subDependencies = subDependenciesInfo.directSubclassNames;

            if (subDependencies != null)
            {
                for (int i = 0 ; i < subDependencies.size() ; i ++)
                {
                    final ElementName subDependencyName = subDependencies.get(i);
                    info.addDependency(subDependencyName);
                    addSubclassDependencies(info, dependencyMap, subDependencyName); // recurse
                }
            }
        }
    }

    /**
     * Prefers the class name of the reference value held by the property, falling back to the
     * declared reference class. Returns null when neither is set.
     */
    private static ElementName getRefClassName(CIMPropertyReference propRef)
    {
        ElementName refClassName = null;
        final CIMReference reference = propRef.getReference();
        if (reference != null)
        {
            refClassName = reference.getClassName();
        }
        
        if (refClassName == null)
        {
            refClassName = propRef.getReferenceClass();
        }

        return refClassName;
    }

    //~ Inner Classes ----------------------------------------------------

    /**
     * Helper class combining a dependent class name with its antecedent class names.
     */
    public static final class ClassPrerequisite
    {
        /**
         * These fields are read directly by the enclosing class.
         */
        final ElementName dependent;
        final ElementName[] antecedentArray;
        final boolean subclassDependencies;

        private ClassPrerequisite(final ElementName dependent, final ElementName[] antecedentArray,
            final boolean subclassDependencies, final boolean skipArrayCopy)
        {
            this.dependent = dependent;
            this.subclassDependencies = subclassDependencies;

            // Only the single-antecedent constructors pass true, with an array they have just
            // built. Arrays from callers are copied, so later changes to the caller's array do not
            // affect the prerequisite.
            if (skipArrayCopy)
            {
                this.antecedentArray = antecedentArray;
            }
            else
            {
                this.antecedentArray = new ElementName[antecedentArray.length];
                System.arraycopy(antecedentArray, 0, this.antecedentArray, 0, antecedentArray.length);
            }
        }
        
        /**
         * Creates a new <code>ClassPrerequisite</code> instance.
         *
         * @param dependent The dependent class name.
         * @param antecedentArray The antecedent class names.
         */
        public ClassPrerequisite(final ElementName dependent, final ElementName[] antecedentArray)
        {
            // subclassDependencies defaults to true when not given.
            this(dependent, antecedentArray, true, false);
        }

        /**
         * Creates a new <code>ClassPrerequisite</code> instance.
         *
         * @param dependent The dependent class name.
         * @param antecedent The antecedent class name.
         */
        public ClassPrerequisite(final ElementName dependent, final ElementName antecedent)
        {
            this(dependent, new ElementName[] { antecedent }, true, true);
        }

        /**
         * Creates a new <code>ClassPrerequisite</code> instance.
         *
         * @param dependent The dependent class name.
         * @param antecedentArray The antecedent class names.
         * @param subclassDependencies Flag indicating whether the antecedent's subclasses
         *                             should be added as additional antecedents.
         */
        public ClassPrerequisite(final ElementName dependent, final ElementName[] antecedentArray,
            final boolean subclassDependencies)
        {
            this(dependent, antecedentArray, subclassDependencies, false);
        }

        /**
         * Creates a new <code>ClassPrerequisite</code> instance.
         *
         * @param dependent The dependent class name.
         * @param antecedent The antecedent class name.
         * @param subclassDependencies Flag indicating whether the antecedent's subclasses
         *                             should be added as additional antecedents.
         */
        public ClassPrerequisite(final ElementName dependent, final ElementName antecedent,
            final boolean subclassDependencies)
        {
            this(dependent, new ElementName[] { antecedent }, subclassDependencies, true);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString()
        {
            // The output has three lines, for example "dependent = A", "antecedent = [B, C]" and
            // "subclassDependencies = true".
            final StringBuffer buf = new StringBuffer(128);
            buf.append("dependent = ");
            buf.append(this.dependent);
            buf.append(MiscUtil.NEWLINE);
            buf.append("antecedent = [");

            for (int i = 0 ; i < this.antecedentArray.length ; i ++)
            {
                if (i != 0)
                {
                    buf.append(", ");
                }

                buf.append(this.antecedentArray[i]);
            }

            buf.append("]");
            buf.append(MiscUtil.NEWLINE);
            buf.append("subclassDependencies = ");
            buf.append(this.subclassDependencies);

            return buf.toString();
        }
    }

    /**
     * Holds the sorting state of one class. isAssociation is cached at construction. The two name
     * collections stay null until their first add, so readers check for null.
     */
    private static final class ClassDependencyInfo<T>
    {
        final CIMClass cls;
        final T listObj;
        final boolean isAssociation;
        boolean processed;
        /**
         * This is a set, so a name added both as a superclass and as a reference target counts
         * once.
         */
        HashSet<ElementName> dependencyClassNames; // needed to be processed first
        List<ElementName> directSubclassNames;

        ClassDependencyInfo(CIMClass cls, T listObj)
        {
            this.cls = cls;
            this.isAssociation = cls.isAssociation();
            this.listObj = listObj;
        }

        void addDependency(ElementName classname)
        {
            if (dependencyClassNames == null)
            {
                dependencyClassNames = new HashSet<ElementName>();
            }
            dependencyClassNames.add(classname);
        }

        void addDirectSubclass(ElementName subClassname)
        {
            if (directSubclassNames == null)
            {
                directSubclassNames = new ArrayList<ElementName>();
            }
            directSubclassNames.add(subClassname);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString()
        {
            // Used in the unresolvable dependency message. There the collections show only
            // unresolved names, and a collection that was never created prints as null.
            return cls.getElementName() + ", isAssociation = " + isAssociation + MiscUtil.NEWLINE +
                "dependencies = " + dependencyClassNames + MiscUtil.NEWLINE +
                "direct subclasses = " + directSubclassNames;
        }
    }

    /**
     * Result of collectClassDependencyInfo. Each ignored object list stays null until an object of
     * that kind is found; sortClassesByDependencies checks for null before adding them.
     */
    private static final class CollectedClassDependencyInfo<T>
    {
        final HashMap<ElementName, ClassDependencyInfo<T>> dependencyMap =
            new HashMap<ElementName, ClassDependencyInfo<T>>();
        List<T> ignoredObjectsTail;
        List<T> ignoredObjectsLead;

        /**
         * Creates a new <code>CollectedClassDependencyInfo</code> instance.
         *
         */
        CollectedClassDependencyInfo()
        {
        }

        /**
         * Records an object which is not a class and therefore not sorted.
         *
         * @param obj The ignored object.
         * @param tail Flag indicating whether the ignored object should be moved to the tail
         *             of the list instead of its beginning.
         */
        void addIgnoredObject(final T obj, final boolean tail)
        {
            if (tail)
            {
                if (this.ignoredObjectsTail == null)
                {
                    this.ignoredObjectsTail = new ArrayList<T>();
                }
                this.ignoredObjectsTail.add(obj);
            }
            else
            {
                if (this.ignoredObjectsLead == null)
                {
                    this.ignoredObjectsLead = new ArrayList<T>();
                }
                this.ignoredObjectsLead.add(obj);
            }
        }
    }
}
