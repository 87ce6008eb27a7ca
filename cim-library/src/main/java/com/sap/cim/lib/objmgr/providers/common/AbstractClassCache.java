/*
 * Caches CIM classes per namespace and answers class-hierarchy and association queries from the
 * cached CIMClassInfo records. The protected init reads every namespace's classes from
 * persistence, compacts them all in one CIMPool, and hands each namespace's list to the subclass's
 * initNamespace, which builds the infos that getClassInfo later returns. The hierarchy queries
 * walk superclass names upward or direct-subclass lists downward. The reference and associator
 * queries share collectReferencesOrAssociators and then turn its name-to-class map into object
 * paths or objects. The nested assembler keeps subclass and reference links between infos
 * consistent when a single class is created, deleted or modified.
 */
package com.sap.cim.lib.objmgr.providers.common;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.listeners.ICIMNamespaceListener;
import com.sap.cim.lib.objmgr.core.CIMObjectManager;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceReader;
import com.sap.cim.lib.util.ReadOnlySet;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply the storage by implementing getClassInfo and initNamespace. isActive is set by
 * init(CIMObjectManager) and cleared by terminate; nothing in this class reads it.
 */
public abstract class AbstractClassCache implements ICIMClassProvider, ICIMNamespaceListener
{
    protected final CIMDomainContext domainContext;
    protected boolean isActive;
    
    protected AbstractClassCache(CIMDomainContext domainContext)
    {
        this.domainContext = domainContext;
    }

    /**
     * Works in three passes: read, then compact, then build infos per namespace. All classes of
     * all namespaces are in memory before compaction starts, and compaction is finished before any
     * info is built. One pool serves every namespace.
     */
    protected void init(ICIMNamespaceReader namespaceReader, 
                        NormalizingPersistence persistence) throws CIMException
    {
        Logger logger = Logger.getLogger(CIMObjectManager.class.getName());

        // Read all classes from persistence
        CIMElementList<CIMNamespace> namespaces = namespaceReader.getNamespaces();
        // Index i holds the classes of namespace i, or null when reading failed, so the third pass
        // can match lists to namespaces by position.
        List<CIMElementList<CIMClass>> classLists = new ArrayList<CIMElementList<CIMClass>>(namespaces.size());
        
        int classCount = 0;
        long time = System.currentTimeMillis();

        for (int i=0; i < namespaces.size(); i++)
        {
            CIMNamespace namespace = namespaces.get(i);
            CIMElementList<CIMClass> classes = null;
            try
            {
                classes = persistence.getClasses(namespace);
                // Counts only namespaces that were read successfully; the total is used for the
                // debug log only.
                classCount += classes.size();
            }
            catch (CIMException ex)
            {
                // A namespace that cannot be read is handled as damaged; the other namespaces are still read
                OMUtil.handleDamagedNamespace(logger, domainContext, namespace, ex);
            }

            // Added even when null, to keep positions aligned with the namespace list.
            classLists.add(classes);
        }

        time = System.currentTimeMillis() - time;
        logger.debug("{0} classes for {1} namespaces read from persistence in {2} ms",
                     new Object [] { classCount, namespaces.size(), time });

        // Now compact the classes in our CIM repository
        time = System.currentTimeMillis();

        CIMPool pool = new CIMPool();
        for (CIMElementList<CIMClass> classes : classLists)
        {
            // Namespaces whose read failed have no list to compact.
            if (classes != null) {
                pool.compactClasses(classes);
            }
        }
        time = System.currentTimeMillis() - time;
        logger.debug("Classes compacted in {0} ms", new Object [] { time });

        pool = null; // no longer used, release memory

        // Now we compute the referenceInfo and subclassInfo, and populate the cache accordingly
        time = System.currentTimeMillis();

        for (int i=0; i < namespaces.size(); i++)
        {
            CIMNamespace namespace = namespaces.get(i);
            try
            {
                CIMElementList<CIMClass> classes = classLists.get(i);
                // Namespaces already reported as damaged while reading are skipped here, so they
                // are reported once and get no infos.
                if (classes != null) { 
                    initNamespace(namespace, classes);
                }
            }
            catch (CIMException ex)
            {
                // A failure while building one namespace's infos is reported the same way and does
                // not stop the remaining namespaces.
                OMUtil.handleDamagedNamespace(logger, domainContext, namespace, ex);
            }
        }

        time = System.currentTimeMillis() - time;
        logger.debug("Class cache initialized in {0} ms", new Object [] { time });
    }
    
    /**
     * Called by init once per readable namespace with its compacted classes; implementations build
     * and store the CIMClassInfo records that getClassInfo returns.
     */
    protected abstract void initNamespace(CIMNamespace namespace, CIMElementList<CIMClass> classes) throws CIMException;

    /**
     * Strict lookup. Unlike the public getClassInfo and getClass, a missing class raises
     * noSuchClass, with errorCode passed through: 1 for most lookups, 5 for subclass queries.
     */
    private final CIMClassInfo getClassInfo(CIMNamespace namespace, ElementName className,
        int errorCode) throws CIMException
	{
        
		CIMClassInfo classInfo = getClassInfo(namespace, className);
		if (classInfo == null)
		    throw OMError.noSuchClass(domainContext, namespace, errorCode, className);
		else
		    return classInfo;
	}

    /**
     * Shared core of the four association queries. With collectReferences true, the keys are
     * association class names and the values are the association classes. With it false, the keys
     * are the classes on the other ends, and a value may be null where toFullyQualifiedObjects
     * resolves the class later. directOnly limits the start to references declared on className
     * itself. checkModel turns an empty filtered result into an exception.
     */
    private Map<ElementName, CIMClass> collectReferencesOrAssociators(CIMNamespace namespace, ElementName className,
        ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole, boolean collectReferences,
        boolean directOnly, boolean checkModel) throws CIMException
	{
		// Check filter conditions
		if (assocClass != null)
		{
			// getClass returns null instead of throwing, so the specific error codes below apply.
			CIMClass cls = getClass(namespace, assocClass);
			if (cls == null)
			    throw OMError.newException(domainContext, namespace, 1, 1180,
					"No such association class: {0}", assocClass);
			// the specified class must be an association. 
			else if (!cls.isAssociation()) {
			    throw OMError.newException(domainContext, namespace, 1, 1181, 
			            "Not an association class: {0}", assocClass);
			}
		}

		// The result class must exist as well
		if (associatorClass != null)
		{
			// Only existence is checked here; whether the class fits an association end is decided
			// in step 4.
			if (!exists(namespace, associatorClass))
				throw OMError.newException(domainContext, namespace, 1, 1182,
					"No such result class: {0}", associatorClass);
		}

		// Step 1: Build initial list of associations
		CIMClassInfo classInfo = getClassInfo(namespace, className, 1);
        // The cached set is shared and read-only; it is replaced by a writable copy before
        // anything is added or removed.
        ReadOnlySet<ClassReferenceInfo> references = classInfo.getDirectReferences();
			
		if (!directOnly)
		{
            // Step 2: Add the references inherited from all superclasses
            ElementName superName = classInfo.getCIMClass().getSuperclassName(); 
		    
            // Walks the chain up to the root; a missing superclass info raises noSuchClass with
            // code 1. Example: for D with superclass B and B with superclass A, the references
            // declared on D, B and A end up in one set.
            while (superName != null)
			{
                CIMClassInfo superInfo = getClassInfo(namespace, superName, 1);

                ReadOnlySet<ClassReferenceInfo> superReferences = superInfo.getDirectReferences();
                
                // We have to copy from the original data - otherwise we would
                // destroy it
                references = references.getWritable();
                references.addAll(superReferences);

                superName = superInfo.getCIMClass().getSuperclassName();
			}
		}
			
		// Step 3: Filter according to "assocClass" and "role"
		if ((assocClass != null) || (role != null))
		{
            // Here we filter out all associations that have been collected, 
            // but do not match the filtering patterns 
            
            // We have to copy from the original data - otherwise we would
		    // destroy it
            references = references.getWritable();
			
            Iterator<ClassReferenceInfo> iter = references.iterator();
			while (iter.hasNext())
			{
                ClassReferenceInfo refInfo = iter.next();
			    // A reference is kept only when OMUtil.matchesFilter accepts both its association
			    // class against assocClass and its role against role.
			    if (!OMUtil.matchesFilter(this, namespace, assocClass, refInfo.assocClass.getElementName(), role, refInfo.role))
                    iter.remove();
			}

			if (checkModel)
			{
				// Only checked when assocClass or role was given; an unfiltered empty set is a
				// valid empty answer.
				if (references.isEmpty())
					throw OMError.newAssocFilterException(domainContext, namespace, className, assocClass, associatorClass, role, associatorRole);
			}
		}
			
		// Step 4: Now we have to get the "other side(s)"
        Map<ElementName, CIMClass> resultMap = new HashMap<ElementName, CIMClass>();
		// Keys are association names, so an association reached through two roles appears once.
		if (collectReferences && (associatorClass == null) && (associatorRole == null))
		{
            // Here we take a shortcut. We don't need to filter according to associator class / role,
            // so every collected association class is a result.
            Iterator<ClassReferenceInfo> iter = references.iterator();
            while (iter.hasNext())
            {
                ClassReferenceInfo refInfo = iter.next();
                resultMap.put(refInfo.assocClass.getElementName(), refInfo.assocClass);
            }
		}
		else
		{
            // Now we filter out every side that does not match the filter conditions
            
            Iterator<ClassReferenceInfo> iter = references.iterator();
            while (iter.hasNext())
            {
                ClassReferenceInfo refInfo = iter.next();
                
                // Each association class is searched for its other ends: every reference property
                // except the one through which className was reached.
                Iterator<?> iterator = refInfo.assocClass.iterateProperties(CIMBaseProperty.Kind.REFERENCE);
                while (iterator.hasNext())
                {
                    CIMPropertyReference propRef = (CIMPropertyReference) iterator.next();
                    
                    ElementName propRefName = propRef.getElementName();
                    // The property named by refInfo.role is the end pointing at className or one
                    // of its superclasses. Example: an association with references Antecedent and
                    // Dependent, reached via Antecedent, has only Dependent checked.
                    if (propRefName.equals(refInfo.role))
                        continue;

                    ElementName refClsName = propRef.getReference().getClassName();
                    boolean filterMatch =
                        OMUtil.matchesFilter(this, namespace, associatorClass, refClsName, associatorRole, propRefName);

                    // Example: the end is declared as A, and associatorClass B has superclass A.
                    // refClsName becomes B and the filter is checked with B on both sides, so only
                    // associatorRole can still reject it.
                    if (!filterMatch && associatorClass != null)
                    {
                        if (hasSuperclass(namespace, associatorClass, refClsName))
                        {
                            // The associator class is a subclass of the reference class,
                            // so the associator class is used as the reference classname

                            refClsName = associatorClass;
                            filterMatch =
                                OMUtil.matchesFilter(this, namespace, associatorClass, associatorClass, associatorRole, propRefName);
                        }
                    }

                    if (filterMatch)
                    {
                        if (collectReferences)
                        {
                            resultMap.put(refInfo.assocClass.getElementName(), refInfo.assocClass);
                            
                            // one matching reference is enough for this association
                            break;
                        }
                        else
                        {
                            // A null value means the class is looked up when the result objects are built
                            resultMap.put(refClsName, null); 

                            // Add subclasses
                            CIMElementList<CIMClass> subclasses = getSubclasses(namespace, refClsName, true);
                            // Deep subclasses of the end class are results too, with their classes
                            // filled in. A later put for the same name replaces the earlier value,
                            // so a key may end up with either a class or null.
                            for (int i=0; i < subclasses.size(); i++) {
                                CIMClass cls = subclasses.get(i);
                                resultMap.put(cls.getElementName(), cls);
                            }
                        }
                    } // if filter match
                } // while iterator
            } // while iter
		}
		
		if (checkModel)
		{
			// Only applies with associator filters; without them an empty map is returned as is.
			if (resultMap.isEmpty() && (associatorClass != null || associatorRole != null))
				throw OMError.newAssocFilterException(domainContext, namespace, className, assocClass, associatorClass, role, associatorRole);
		}

		return resultMap;
	}
    
    
    /**
     * Builds class paths from the object server's internal name, the namespace and each class
     * name, in the collection's iteration order. For the HashMap key sets passed by the callers
     * here, that order is unspecified.
     */
    private CIMElementList<CIMReference> toFullyQualifiedNames(CIMNamespace namespace, Collection<ElementName> classNames)
    {
        CIMElementList<CIMReference> resultList = new CIMElementList<CIMReference>(classNames.size());
        
        Iterator<ElementName> iter = classNames.iterator();
        while(iter.hasNext())
        {
            ElementName nextName = iter.next();
            CIMReference objectPath = new CIMReference(domainContext.getObjectServer().getInternalName(), namespace, nextName);                
            resultList.add(objectPath);
        }

        return resultList;
    }
    
    /**
     * Pairs each path with its class. Entries with a null value are looked up strictly, so a class
     * missing from the cache fails with noSuchClass code 1 instead of being dropped.
     */
    private CIMElementList<CIMObjectWithReference> toFullyQualifiedObjects(CIMNamespace namespace, Map<ElementName, CIMClass> map)
     throws CIMException
    {
        CIMElementList<CIMObjectWithReference> resultList = 
            new CIMElementList<CIMObjectWithReference>(map.size());
        
        for (Map.Entry<ElementName, CIMClass> nextEntry : map.entrySet())
        {
            ElementName nextName = nextEntry.getKey();

            CIMReference objectPath =
                new CIMReference(domainContext.getObjectServer().getInternalName(), namespace, nextName);                
            CIMClass cls = nextEntry.getValue(); // can be null!

            if (cls == null) 
            {
                // we don't have the class --> look it up in the cache
                CIMClassInfo info = getClassInfo(namespace, nextName, 1);
                cls = info.getCIMClass();
            }
            
            resultList.add(new CIMObjectWithReference(objectPath, cls));
        }

        return resultList;
    }

    
    /**
     * Only marks the provider active; the cache content comes from the protected init.
     */
    @Override
    public void init(CIMObjectManager objmgr)
    {
        isActive = true;
    }
    
    @Override
    public void terminate()
    {
        isActive = false;
    }
    
    /**
     * Always includes inherited references and always checks the model; returns the paths of the
     * other-end classes and their deep subclasses.
     */
    @Override
    public final CIMElementList<CIMReference> associatorNames(CIMNamespace namespace, ElementName className, ElementName assocClass,
            ElementName resultClass, ElementName role, ElementName resultRole) throws CIMException
    {
        Map<ElementName, CIMClass> associators = 
            collectReferencesOrAssociators(namespace, className, assocClass, resultClass, role, resultRole, false, false, true);

        return toFullyQualifiedNames(namespace, associators.keySet());
    }
    
    /**
     * Uses the same collection as associatorNames, resolves each class, and then lets
     * OMUtil.filterObjectWithReferenceList apply the qualifier, class-origin and property
     * selections.
     */
    @Override
    public final CIMElementList<CIMObjectWithReference> associators(CIMNamespace namespace, ElementName className,
                ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole,
                boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames) 
                throws CIMException
    {
        Map<ElementName, CIMClass> associators = 
            collectReferencesOrAssociators(namespace, className, assocClass, resultClass, role, resultRole, false, false, true);

        CIMElementList<CIMObjectWithReference> result =
            toFullyQualifiedObjects(namespace, associators);

        return OMUtil.filterObjectWithReferenceList(result, false, includeQualifiers, includeClassOrigin, propertyNames);
    }

    
    /**
     * Returns null for an unknown class instead of throwing.
     */
    @Override
    public final CIMClass getClass(CIMNamespace namespace, ElementName className) throws CIMException
    {
        CIMClassInfo classInfo = getClassInfo(namespace, className);
        return classInfo == null ? null : classInfo.getCIMClass();
    }

    /**
     * Callers in this class treat a null result as an unknown class.
     */
    @Override
    public abstract CIMClassInfo getClassInfo(CIMNamespace namespace, ElementName className) throws CIMException;
    
    @Override
    public final CIMElementList<CIMClass> getSubclasses(CIMNamespace namespace, ElementName className, boolean deep) throws CIMException
    {
        // A missing class fails with error code 5.
        CIMClassInfo classInfo = getClassInfo(namespace, className, 5);
        // Without deep, the cached list itself is returned, marked read-only by
        // getDirectSubclasses.
        CIMElementList<CIMClass> result = classInfo.getDirectSubclasses();
        if (deep)
        {
            CIMElementList<CIMClass> direct = result;
            // Deep results go into a new list, so the cached direct list is not extended.
            result = new CIMElementList<CIMClass>();
            addDeep(namespace, result, direct);
        }
        
        return result;
    }
    
    /**
     * Depth-first pre-order: each class is added before its own subclasses. Example: A with direct
     * subclasses B and C, and B with subclass D, gives B, D, C for getSubclasses(A, true).
     * Recursion depth equals hierarchy depth.
     */
    private void addDeep(CIMNamespace namespace, CIMElementList<CIMClass> result, CIMElementList<CIMClass> direct) 
        throws CIMException
    {
        for (CIMClass cls : direct)
        {
            CIMClassInfo classInfo = getClassInfo(namespace, cls.getElementName(), 5);
            CIMElementList<CIMClass> subDirect = classInfo.getDirectSubclasses();
            result.add(cls);
            addDeep(namespace, result, subDirect);
        }
    }
    
    @Override
    public final CIMElementList<ElementName> getSubclassNames(CIMNamespace namespace, ElementName className, boolean deep) throws CIMException
    {
        CIMElementList<CIMClass> classes = 
            getSubclasses(namespace, className, deep);

        return toNames(classes);
    }
       
    @Override
    public final CIMElementList<CIMClass> getSuperclasses(CIMNamespace namespace, ElementName className) 
        throws CIMException
    {
        CIMElementList<CIMClass> superClasses = new CIMElementList<CIMClass>();
     
        CIMClassInfo info;
        CIMClass superClass;
        
        // Start with the given class. Then collect all superclasses from the
        // nearest one upwards and reverse the list so the root comes first
        info = getClassInfo(namespace, className, 1);
        // superClass is assigned in the body before the update clause reads it. Example: for D
        // with superclass B and B with superclass A, the loop collects B, A and the result is A,
        // B. D itself is not included.
        for (ElementName superName = info.getCIMClass().getSuperclassName(); superName != null; superName = superClass.getSuperclassName())
        { 
            info = getClassInfo(namespace, superName, 1);
            superClass = info.getCIMClass();
            superClasses.add(superClass);
        }

        Collections.reverse(superClasses);
        return superClasses;
    }

    @Override
    public final CIMElementList<ElementName> getSuperclassNames(CIMNamespace namespace, ElementName className)
        throws CIMException
    {
        CIMElementList<CIMClass> classes = 
            getSuperclasses(namespace, className);

        return toNames(classes);
    }
    
    private CIMElementList<ElementName> toNames(CIMElementList<CIMClass> classes)
    {
        CIMElementList<ElementName> classNames =
            new CIMElementList<ElementName>(classes.size()); 

        for (CIMClass cls : classes)
            classNames.add(cls.getElementName());
        
        return classNames;
    }
    
    /**
     * Checks the whole chain, not only the direct superclass, and a class is not its own
     * superclass. An unknown className gives false rather than an error, but a missing class
     * higher in the chain still raises noSuchClass.
     */
    @Override
    public final boolean hasSuperclass(CIMNamespace namespace, ElementName className, ElementName superclassName) throws CIMException
    {
        CIMClassInfo classInfo = getClassInfo(namespace, className);
        return (classInfo == null) ? false : getSuperclassNames(namespace, className).contains(superclassName);
    }

    /**
     * Unlike associatorNames, directOnly and checkModel come from the caller; the result holds
     * association class paths.
     */
    @Override
    public final CIMElementList<CIMReference> referenceNames(CIMNamespace namespace, ElementName className,
            ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole, boolean directOnly, 
            boolean checkModel) throws CIMException
    {
        Map<ElementName, CIMClass> references = 
            collectReferencesOrAssociators(namespace, className, assocClass, associatorClass, role, associatorRole, true, directOnly, checkModel);

        return toFullyQualifiedNames(namespace, references.keySet());
    }

    
    /**
     * Same collection as referenceNames; each association class is then paired with its path and
     * filtered by OMUtil.filterObjectWithReferenceList.
     */
    @Override
    public final CIMElementList<CIMObjectWithReference> references(CIMNamespace namespace, ElementName className,
                ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole, 
                boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, boolean directOnly, boolean checkModel) 
                throws CIMException
    {
        Map<ElementName, CIMClass> references = 
            collectReferencesOrAssociators(namespace, className, assocClass, associatorClass, role, associatorRole, true, directOnly, checkModel);

        CIMElementList<CIMObjectWithReference> result =
            toFullyQualifiedObjects(namespace, references);

        return OMUtil.filterObjectWithReferenceList(result, false, includeQualifiers, includeClassOrigin, propertyNames);
    }
    
    
    /**
     * Keeps the links between infos of one namespace consistent: the superclass's subclass list
     * and, for associations, the reference sets of every class the association points to. Storage
     * is left to subclasses through the three abstract methods. requiresPutOnChange says whether
     * an info changed in place must be stored again through putClassInfo.
     */
    protected static abstract class AbstractClassInfoAssembler
    {
        protected final CIMDomainContext domainContext;
        protected final CIMNamespace namespace;
        private final boolean requiresPutOnChange;
        
        protected AbstractClassInfoAssembler(CIMDomainContext domainContext, 
                CIMNamespace namespace, boolean requiresPutOnChange)
        {
            this.domainContext = domainContext;
            this.namespace = namespace;
            this.requiresPutOnChange = requiresPutOnChange;
        }

        protected abstract CIMClassInfo getClassInfo(ElementName className) throws CIMException;
        protected abstract CIMClassInfo removeClassInfo(ElementName className, boolean useInvalidation) 
            throws CIMException;
        protected abstract void putClassInfo(CIMClassInfo classInfo, 
                boolean sendInvalidation);
        
        /**
         * Stores an info that was mutated in place. When requiresPutOnChange is false nothing is
         * written, and the in-place change is the only update.
         */
        private void reputClassInfo(CIMClassInfo classInfo, boolean sendInvalidation) 
        {
            if (requiresPutOnChange) {
                putClassInfo(classInfo, sendInvalidation);
            }
        }
        
        public final CIMClassInfo create(CIMClass cls) throws CIMException
        {
            // The new info is put with invalidation.
            return createImpl(cls, true);
        }
        
        private CIMClassInfo createImpl(CIMClass cls, boolean useInvalidation) 
            throws CIMException
        {
            ElementName className = cls.getElementName();
            ElementName superClassName = cls.getSuperclassName();
            
            // Create class info for given class
            CIMClassInfo infoOfSuperclass = getClassInfo(superClassName);
            if (infoOfSuperclass == null)
                throw OMError.newException(domainContext, namespace, 1, 0, 
                    "Superclass {0} for {1} missing in cache", (superClassName == null ? null : superClassName), 
                    className);

            CIMClassInfo classInfo = new CIMClassInfo(cls);
            putClassInfo(classInfo, useInvalidation);
            
            // Add the class as subclass in the parent
            infoOfSuperclass.addDirectSubclass(cls);
            // The superclass info was mutated in place, so it is stored again when required,
            // without invalidation.
            reputClassInfo(infoOfSuperclass, false);
            
            // Now check if the class is an association and if so register it
            // as reference in the "other" classes
            if (cls.isAssociation())
            {
                // Each reference property registers the association under its role in the
                // referenced class. An association with two references to the same class adds two
                // entries there.
                Iterator<?> iter = cls.iterateProperties(CIMBaseProperty.Kind.REFERENCE);
                while (iter.hasNext())
                {
                    CIMPropertyReference propRef = (CIMPropertyReference)iter.next();
                    ElementName role = propRef.getElementName();
                    ElementName refClassName = propRef.getReference().getClassName();
                    
                    // Now this class is referenced by the class given by refClassName
                    // for role "role"
                    CIMClassInfo refClassInfo = getClassInfo(refClassName);
                    // Every referenced class must already be in the cache.
                    if (refClassInfo == null)
                        throw OMError.newException(domainContext, namespace, 1, 0, "Class {0} referenced by {1} not found in cache",
                            refClassName, className);
                    
                    // Add the role <-> assoc class mapping
                    refClassInfo.addDirectReference(cls, role);
                    reputClassInfo(refClassInfo, false);
                }
                
            }
            
            return classInfo;
        }

        public final void delete(ElementName className) throws CIMException
        {
            // The removal is done with invalidation.
            deleteImpl(className, true);
        }
        
        /**
         * Reverses createImpl: drops the info, unlinks it from its superclass and, for an
         * association, removes it from every referenced class. Infos of its own subclasses are not
         * touched.
         */
        private void deleteImpl(ElementName className, boolean useInvalidation) 
            throws CIMException
        {
            // Remove class info for given class
            CIMClassInfo deleteInfo = removeClassInfo(className, useInvalidation);
            CIMClass cls2Delete = deleteInfo.getCIMClass();
            ElementName superClassName = cls2Delete.getSuperclassName();
            
            CIMClassInfo superInfo = getClassInfo(superClassName);
            superInfo.removeDirectSubclass(className);
            reputClassInfo(superInfo, false);

            // delete role mappings
            if (cls2Delete.isAssociation())
            {
                Iterator<?> iter = cls2Delete.iterateProperties(CIMBaseProperty.Kind.REFERENCE);
                while (iter.hasNext())
                {
                    CIMPropertyReference propRef = (CIMPropertyReference)iter.next();
                    ElementName refClassName = propRef.getReference().getClassName();
                    
                    // Remove this association from the class given by refClassName
                    CIMClassInfo refClassInfo = getClassInfo(refClassName);
                    // Removes every entry for this association, whatever its role. When two
                    // reference properties point at the same class, the first pass clears both
                    // entries and the second finds nothing left.
                    refClassInfo.removeDirectReference(className);
                    reputClassInfo(refClassInfo, false);
                }
                
            }
        }

        /**
         * Rebuilds the info through delete then create, both without invalidation, so a changed
         * superclass or changed reference properties are relinked. Example: if a class moves from
         * superclass A to B, deleteImpl removes it from A's subclass list and createImpl adds it
         * to B's.
         */
        public final void modify(CIMClass modifiedClass) throws CIMException
        {
            ElementName className = modifiedClass.getElementName();
            // Fetched before deleteImpl removes it; its subclass list and reference set record
            // which classes link to this one.
            CIMClassInfo originalClassInfo = getClassInfo(className);
            
            deleteImpl(className, false);
            CIMClassInfo modifiedClassInfo = createImpl(modifiedClass, false);
            
            // Now set sub classes /references to the info of the modified
            // class
            modifiedClassInfo.setDirectReferences(originalClassInfo);
            modifiedClassInfo.setDirectSubclasses(originalClassInfo);
            // This is the only step that asks for invalidation, and it takes effect only when
            // requiresPutOnChange is true.
            reputClassInfo(modifiedClassInfo, true);
        }
    }
}
