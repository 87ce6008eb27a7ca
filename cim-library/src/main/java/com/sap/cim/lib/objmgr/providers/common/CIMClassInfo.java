/*
 * Holds one cached CIM class together with the links the cache derives from other classes: the
 * associations referencing it with their roles, its direct subclasses, and opaque persistence
 * data. Both collections follow a read-only/writable scheme. Readers receive them marked
 * read-only, and every mutator first replaces the field with the collection returned by
 * getWritable or getShallowWritable before changing it. The package-private mutators are driven by
 * the assembler in AbstractClassCache.
 */
package com.sap.cim.lib.objmgr.providers.common;

import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassInfo;
import com.sap.cim.lib.util.ReadOnlySet;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMListUtil;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

public final class CIMClassInfo implements Serializable, ICIMClassInfo
{
    private static final long serialVersionUID = -7502812595496330885L;

    /**
     * The described class 
     */
    private final CIMClass cls;
    
    /**
     * The direct references to the described class 
     */
    private ReadOnlySet<ClassReferenceInfo> directReferences;
    
    /**
     *  The direct subclasses
     */
    private CIMElementList<CIMClass> directSubclasses;
    
    /**
     * The persistence data. This is used by the persistence
     * implementations to store information for the CIM class
     * that cannot be accessed via the CIM class.
     */
    private Serializable persistenceData;    
    
    /**
     * A null class is accepted; only a non-null class is marked read-only.
     */
    public CIMClassInfo(CIMClass cls)
    {
        this.cls = cls;
        
        if (cls != null) {
            cls.setReadOnly();
        }
        
        directSubclasses = new CIMElementList<CIMClass>();
        directReferences = new ReadOnlySet<ClassReferenceInfo>(
        		new HashSet<ClassReferenceInfo>());
    }

    @Override
    public CIMClass getCIMClass()
    {
        return cls;
    }

    @Override
    public Serializable getPersistenceData()
    {
        return persistenceData;
    }

    @Override
    public void setPersistenceData(Serializable persistenceData)
    {
        this.persistenceData = persistenceData;
    }

    void addDirectSubclass(CIMClass subclass)
    {
        directSubclasses = directSubclasses.getShallowWritable();
        directSubclasses.add(subclass);
    }

    /**
     * Takes the other info's list itself instead of copying it, marked read-only like the lists
     * handed out by getDirectSubclasses.
     */
    void setDirectSubclasses(CIMClassInfo other) 
    {
        directSubclasses = other.directSubclasses;
        directSubclasses.setReadOnly();
    }

    void setDirectReferences(CIMClassInfo other) 
    {
        directReferences = other.directReferences;
        directReferences.setReadOnly();
    }

    void removeDirectSubclass(ElementName subclassName)
    {
        directSubclasses = directSubclasses.getShallowWritable();
        WBEMListUtil.remove(directSubclasses, subclassName);
    }

    CIMElementList<CIMClass> getDirectSubclasses()
    {
        directSubclasses.setReadOnly();
        return directSubclasses;
    }
    
    void addDirectReference(CIMClass assocCls, ElementName role)
    {
        // The set detects duplicate entries by using equals() on the
        // ClassReferenceInfo objects, so an entry that can be compared is created

        ClassReferenceInfo assocInfo = new ClassReferenceInfo(assocCls, role);
        directReferences = directReferences.getWritable();
        directReferences.add(assocInfo);
    }

    void removeDirectReference(ElementName removedAssocName)
    {
        directReferences = directReferences.getWritable();
        Iterator<ClassReferenceInfo> iter = directReferences.iterator();
        
        while (iter.hasNext()) 
        {
            ClassReferenceInfo info = iter.next();
            // Matches on the association name only, so every role entry of that association is
            // removed. Example: entries for X with roles left and right both go when X is removed.
            if (removedAssocName.equals(info.assocClass.getElementName())) {
                iter.remove();
            }
        }
    }

    ReadOnlySet<ClassReferenceInfo>  getDirectReferences()
    {
        // Returns the field itself after marking it read-only; collectReferencesOrAssociators
        // calls getWritable before adding to it.
        return directReferences.setReadOnly();
    }
}
