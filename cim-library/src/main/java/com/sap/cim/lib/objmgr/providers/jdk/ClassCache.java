/*
 * Caches CIM class information per namespace so that reads need no lock and writers replace the
 * cache as a whole. The volatile buffer maps each namespace to its own map from class name to
 * class info. Each synchronized change method clones the outer map and the affected inner map,
 * lets a ClassInfoAssembler edit the clone through the nested class's getClassInfo, putClassInfo
 * and removeClassInfo, then assigns the clone to buffer and notifies class listeners. A reader
 * that fetched buffer earlier keeps working on its unchanged snapshot. Every namespace map holds
 * an entry under the null key whose class info has no class.
 */
package com.sap.cim.lib.objmgr.providers.jdk;

import com.sap.cim.api.security.AlmightyUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.core.IRequestContext;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.objmgr.providers.common.AbstractClassCache;
import com.sap.cim.lib.objmgr.providers.common.CIMClassInfo;
import com.sap.cim.lib.objmgr.providers.common.NormalizingPersistence;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceReader;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Generics;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.HashMap;

/**
 * This class provides a cache for CIM classes.
 * It gets loaded on startup and updated with changes initiated via the OM.
 */
public final class ClassCache extends AbstractClassCache {

    private static final Logger logger = Logger.getLogger(AbstractClassCache.class.getName());

    /**
     * Cache buffer: class infos per namespace, replaced as a whole on every change.
     */
    private volatile HashMap<CIMNamespace, HashMap<ElementName, CIMClassInfo>> buffer =
            new HashMap<CIMNamespace, HashMap<ElementName, CIMClassInfo>>();

    /**
     * Initializes the class cache.
     *
     * @param domainContext  the domain context
     * @param namespaceCache the namespace provider
     * @param persistence    the persistence access
     * @throws CIMException if the cache could not be initialized successfully
     */
    public ClassCache(CIMDomainContext domainContext,
                      ICIMNamespaceReader namespaceCache,
                      NormalizingPersistence persistence) throws CIMException {
        // The base class must be set up first, because init and the assembler both use its
        // domainContext.
        super(domainContext);
        init(namespaceCache, persistence);
    }

    protected void initNamespace(CIMNamespace namespace, CIMElementList<CIMClass> classes) throws CIMException {
        // Capacity is about four thirds of the class count so the map rarely grows while loading:
        // 30 classes give 1 + 4 * 10 = 41, and integer division makes 2 classes give 1.
        HashMap<ElementName, CIMClassInfo> classMap =
                new HashMap<ElementName, CIMClassInfo>(1 + 4 * (classes.size() / 3));
        // The new map goes straight into the current buffer without copying, unlike the change
        // methods below.
        buffer.put(namespace, classMap);
        // The null-key entry lets getClassInfo and exists answer for a null class name, and
        // putClassInfo files a class info without a class under the same key.
        classMap.put(null, new CIMClassInfo(null));

        // The assembler writes straight into classMap, which is already registered in the buffer.
        ClassInfoAssembler assembler = new ClassInfoAssembler(domainContext, namespace, classMap);

        // Classes are handed to the assembler one by one in list order.
        for (int c = 0; c < classes.size(); ++c) {
            CIMClass cls = classes.get(c);
            assembler.create(cls);
        }
    }

    /**
     * Reads buffer once with no lock. An unknown namespace throws, while an unknown class in a
     * known namespace returns null.
     */
    public CIMClassInfo getClassInfo(CIMNamespace namespace, ElementName className) throws CIMException {
        HashMap<ElementName, CIMClassInfo> classMap = getMapForNamespace(namespace, buffer);
        return classMap.get(className);
    }

    /**
     * Get the sub-buffer for a namespace.
     *
     * @param namespace the namespace to use
     * @param buffer    the cache buffer to use
     * @return the map for the namespace
     * @throws CIMException if the namespace is not known to the cache
     */
    @SuppressWarnings("unchecked")
    private HashMap<ElementName, CIMClassInfo> getMapForNamespace(
            CIMNamespace namespace,
            HashMap<CIMNamespace, HashMap<ElementName, CIMClassInfo>> buffer) throws CIMException {
        HashMap<ElementName, CIMClassInfo> map = buffer.get(namespace);
        if (map == null) {
            // Reached whenever a namespace has no map in the given buffer, including after
            // onNamespaceChange removed it.
            throw OMError.noSuchNamespace(domainContext, namespace, 3);
        }
        return map;
    }

    /**
     * A created namespace always gets a fresh map holding only the null entry, so any map already
     * stored for that namespace is replaced and its classes are dropped. A deleted namespace loses
     * its map, and later lookups in it throw.
     */
    public synchronized void onNamespaceChange(CIMNamespace namespace, boolean deleted) {
        @SuppressWarnings("unchecked")
        HashMap<CIMNamespace, HashMap<ElementName, CIMClassInfo>> newBuffer =
                (HashMap<CIMNamespace, HashMap<ElementName, CIMClassInfo>>)
                        Generics.cast(buffer.clone());
        if (deleted) {
            newBuffer.remove(namespace);
        } else {
            HashMap<ElementName, CIMClassInfo> classMap = new HashMap<ElementName, CIMClassInfo>();
            classMap.put(null, new CIMClassInfo(null));
            newBuffer.put(namespace, classMap);
        }
        // The new set is assigned only after it is complete, so lock-free readers see either the
        // old state or the new one.
        buffer = newBuffer;
    }

    public boolean exists(CIMNamespace namespace, ElementName className) throws CIMException {
        HashMap<ElementName, CIMClassInfo> classMap = getMapForNamespace(namespace, buffer);
        return classMap.containsKey(className);
    }

    /**
     * The outer clone is shallow and shares its inner maps, so the target namespace's map is
     * cloned too before the assembler edits it. If getMapForNamespace or the assembler throws,
     * buffer is left unassigned and no listener is notified.
     */
    public synchronized void createClass(CIMNamespace namespace, CIMClass cls, IRequestContext context) throws CIMException {
        @SuppressWarnings("unchecked")
        HashMap<CIMNamespace, HashMap<ElementName, CIMClassInfo>> newBuffer =
                (HashMap<CIMNamespace, HashMap<ElementName, CIMClassInfo>>)
                        Generics.cast(buffer.clone());
        HashMap<ElementName, CIMClassInfo> map = getMapForNamespace(namespace, newBuffer);
        @SuppressWarnings("unchecked")
        HashMap<ElementName, CIMClassInfo> mapClone = (HashMap<ElementName, CIMClassInfo>) (map.clone());
        newBuffer.put(namespace, mapClone);
        ClassInfoAssembler assembler = new ClassInfoAssembler(domainContext, namespace, mapClone);
        assembler.create(cls);
        // The cache is replaced before listeners run, so a listener that reads the cache already
        // sees the new class.
        buffer = newBuffer;
        domainContext.getListenerRegistry().notifyClassListeners(namespace, cls.getElementName(), cls);
    }

    /**
     * Built the same way as createClass. Listeners get null in place of the class to signal the
     * deletion.
     */
    public synchronized void deleteClass(CIMNamespace namespace, ElementName className, IRequestContext context) throws CIMException {
        @SuppressWarnings("unchecked")
        HashMap<CIMNamespace, HashMap<ElementName, CIMClassInfo>> newBuffer =
                (HashMap<CIMNamespace, HashMap<ElementName, CIMClassInfo>>)
                        Generics.cast(buffer.clone());
        HashMap<ElementName, CIMClassInfo> map = getMapForNamespace(namespace, newBuffer);
        @SuppressWarnings("unchecked")
        HashMap<ElementName, CIMClassInfo> mapClone = (HashMap<ElementName, CIMClassInfo>) (map.clone());
        newBuffer.put(namespace, mapClone);
        ClassInfoAssembler assembler = new ClassInfoAssembler(domainContext, namespace, mapClone);
        assembler.delete(className);
        buffer = newBuffer;
        domainContext.getListenerRegistry().notifyClassListeners(namespace, className, null);
    }

    /**
     * Built the same way as createClass. The assembler's modify replaces the stored info for the
     * class.
     */
    public synchronized void modifyClass(CIMNamespace namespace, CIMClass modifiedClass, IRequestContext context) throws CIMException {
        @SuppressWarnings("unchecked")
        HashMap<CIMNamespace, HashMap<ElementName, CIMClassInfo>> newBuffer =
                (HashMap<CIMNamespace, HashMap<ElementName, CIMClassInfo>>)
                        Generics.cast(buffer.clone());
        HashMap<ElementName, CIMClassInfo> map = getMapForNamespace(namespace, newBuffer);
        @SuppressWarnings("unchecked")
        HashMap<ElementName, CIMClassInfo> mapClone = (HashMap<ElementName, CIMClassInfo>) (map.clone());
        newBuffer.put(namespace, mapClone);
        ClassInfoAssembler assembler = new ClassInfoAssembler(domainContext, namespace, mapClone);
        assembler.modify(modifiedClass);
        buffer = newBuffer;
        domainContext.getListenerRegistry().notifyClassListeners(namespace, modifiedClass.getElementName(), modifiedClass);
    }

    /**
     * Makes the cache match whatever persistence now holds for one class, whether the notification
     * came from a create, a change or a deletion.
     */
    public void processClassNotification(CIMNamespace namespace, ElementName className) throws CIMException {
        logger.debug("Processing class notification for {0}:{1}", new Object[]{namespace, className});
        NormalizingPersistence persistence =
                NormalizingPersistence.get(domainContext, false, true, new AlmightyUser(getClass().getSimpleName()), true);
        CIMClass persistentClass = persistence.getClass(namespace, className);

        // The snapshot is cloned only inside the lock, so changes published while persistence was
        // being read are kept.
        synchronized (this) {
            @SuppressWarnings("unchecked")
            HashMap<CIMNamespace, HashMap<ElementName, CIMClassInfo>> newBuffer =
                    (HashMap<CIMNamespace, HashMap<ElementName, CIMClassInfo>>)
                            Generics.cast(buffer.clone());
            HashMap<ElementName, CIMClassInfo> map = getMapForNamespace(namespace, newBuffer);
            @SuppressWarnings("unchecked")
            HashMap<ElementName, CIMClassInfo> mapClone = (HashMap<ElementName, CIMClassInfo>) (map.clone());
            newBuffer.put(namespace, mapClone);
            ClassInfoAssembler assembler = new ClassInfoAssembler(domainContext, namespace, mapClone);

            // The action is chosen from persistence and the cache. A class missing from
            // persistence is deleted, a class already cached is modified, and any other class is
            // created. For example, a class that was just created elsewhere and is not yet cached
            // takes the create branch. The check uses map, which still has the same keys as
            // mapClone at this point.
            if (persistentClass == null) {
                assembler.delete(className);
            } else if (map.containsKey(className)) {
                assembler.modify(persistentClass);
            } else {
                assembler.create(persistentClass);
            }

            buffer = newBuffer;
            // persistentClass is null in the delete case, the same signal that deleteClass sends.
            domainContext.getListenerRegistry().notifyClassListeners(namespace, className, persistentClass);
        }
    }

    /**
     * Specialized class info assembler.
     */
    private static final class ClassInfoAssembler extends AbstractClassCache.AbstractClassInfoAssembler {

        /**
         * The map this assembler reads and edits. It is one of the cloned namespace maps, except
         * during initNamespace.
         */
        private final HashMap<ElementName, CIMClassInfo> classMap;

        ClassInfoAssembler(CIMDomainContext domainContext, CIMNamespace namespace,
                           HashMap<ElementName, CIMClassInfo> classMap) {
            super(domainContext, namespace, false);
            this.classMap = classMap;
        }

        /**
         * Throws when the name is absent, unlike ClassCache.getClassInfo, which returns null.
         */
        protected CIMClassInfo getClassInfo(ElementName className) throws CIMException {
            CIMClassInfo classInfo = classMap.get(className);
            if (classInfo == null) {
                // note that we are handling classes only here (not class references)
                throw OMError.noSuchClass(domainContext, namespace, 1, className);
            }
            return classInfo;
        }

        protected void putClassInfo(CIMClassInfo classInfo, boolean sendInvalidation) {
            CIMClass cls = classInfo.getCIMClass();
            // A class info without a class goes under the null key, like the entry created for
            // each namespace.
            ElementName className = (cls == null) ? null : cls.getElementName();
            classMap.put(className, classInfo);
        }

        /**
         * Throws when nothing was removed, so deleting a class that is not cached fails. The outer
         * change method then returns before it publishes the clone.
         */
        protected CIMClassInfo removeClassInfo(ElementName className, boolean sendInvalidation) throws CIMException {
            CIMClassInfo classInfo = classMap.remove(className);
            if (classInfo == null) {
                throw OMError.noSuchClass(domainContext, namespace, 1, className);
            }
            return classInfo;
        }
    }
}
