/*
 * Selects instances for export by class. The given classes, optionally with their subclasses, are
 * exported in full. When references are included, the association instances pointing at their
 * instances are gathered and exported under their association classes. prepare builds the class
 * set and an empty reference map lazily, on the first call to any of the three overridden methods.
 * References are collected only while getExportInstances handles a fully exported class, so for an
 * association class getExportMode and getExportInstances see only what earlier calls gathered, and
 * the order in which classes are processed matters.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ClassFilter extends ExportInclusionFilterNoPP {

    /**
     * Names of the classes exported in full; it stays null until prepare runs, and that null is
     * what triggers the lazy setup.
     */
    private HashSet<ElementName> exportClsNames;
    /**
     * Maps association class name to the name-only references collected for it; a set is used, so
     * an association reached from several instances is kept once.
     */
    private HashMap<ElementName, Set<CIMReference>> exportReferences;

    private final boolean includeSubclasses;
    private final boolean includeReferences;
    private final boolean includeIndirectReferences;
    /**
     * The caller's list is kept, not copied, and prepare reads it.
     */
    private final List<ElementName> initialExportClassNames;

    public ClassFilter(List<ElementName> exportedClassNames, boolean includeSubclasses,
            boolean includeReferences, boolean includeIndirectReferences) {
        super(false);
        this.includeSubclasses = includeSubclasses;
        this.includeReferences = includeReferences;
        this.includeIndirectReferences = includeIndirectReferences;
        this.initialExportClassNames = exportedClassNames;
    }

    @Override
    protected int getExportMode(WBEMClient client, CIMClass cls) throws CIMException {
        if (exportClsNames == null) {
            prepare(client);
        }
        ElementName className = cls.getElementName();
        if (exportClsNames.contains(className)) {
            // Both return values mark a fully exported class; 17 replaces 1 only when references
            // are not collected.
            if (includeReferences) {
                return 1;
            } else {
                return 17;
            }
        } else {
            Set<?> collectedReferences = this.exportReferences.get(className);
            // A class that is not exported itself is taken only if references have been collected
            // for it by this point.
            if (collectedReferences == null || collectedReferences.size() == 0) {
                return -1;
            } else {
                return 1;
            }
        }

    }

    @Override
    protected CIMElementList<CIMReference> getExportInstances(WBEMClient client, CIMClass cls,
            CIMElementList<CIMReference> instanceNames) throws CIMException {
        if (exportClsNames == null) {
            prepare(client);
        }
        ElementName className = cls.getElementName();
        if (exportClsNames.contains(className)) {
            // Collection happens here rather than in getExportMode, and only for classes exported
            // in full.
            if (includeReferences) {
                // request (and collect) references only when we export all instances of a class
                collectReferences(client, className);
            }
            // export all instances of this class
            return instanceNames;
        } else {
            Set<CIMReference> collectedReferences = this.exportReferences.get(className);
            if (collectedReferences == null || collectedReferences.size() == 0) {
                return CIMElementList.emptyList();
            } else {
                return new CIMElementList<CIMReference>(collectedReferences, true);
            }
        }
    }

    @Override
    protected int getExportCount(WBEMClient client) throws CIMException {
        // count is -1 (not known), if we export referenced instances
        if (!includeReferences && !includeIndirectReferences) {
            if (exportClsNames == null) { // exportClsNames may not be initialized yet
                prepare(client);
            }
            // Sums the client's instance count over the class set, e.g. two classes with 10 and 5
            // instances give 15.
            int result = 0;
            for (Iterator iter = exportClsNames.iterator(); iter.hasNext();) {
                ElementName className = (ElementName) iter.next();
                result += client.getInstanceCount(className);
            }
            return result;
        }
        return -1;
    }

    private void collectReferences(WBEMClient client, ElementName className) throws CIMException {
        CIMElementList<CIMReference> instanceNames = client
                .enumerateInstanceNamesNoSubclasses(className);
        for (int i = 0; i < instanceNames.size(); i++) {
            CIMReference instanceName = instanceNames.get(i);
            // Each instance costs one referenceNames call.
            collectReferences(client, instanceName);
        }
    }

    private void collectReferences(WBEMClient client, CIMReference instanceName)
            throws CIMException {
        CIMElementList<CIMReference> referenceNames = client.referenceNames(instanceName, null,
                null);
        for (int r = 0; r < referenceNames.size(); r++) {
            CIMReference referenceName = referenceNames.get(r);
            // Reduced to its name only before the class lookup and before it is added, so the set
            // entries are plain names.
            referenceName = referenceName.getNameOnly();
            Set<CIMReference> set = this.exportReferences.get(referenceName.getClassName());
            if (set == null) {
                set = new HashSet<CIMReference>();
                this.exportReferences.put(referenceName.getClassName(), set);
            }
            set.add(referenceName);
            // Recurses on the association instance itself to follow the associations that point at
            // it; this is reached only when includeReferences is also set, since collectReferences
            // is called only in that case.
            if (includeIndirectReferences) {
                collectReferences(client, referenceName);
            }
        }
    }

    private void prepare(WBEMClient client) throws CIMException {
        this.exportReferences = new HashMap<ElementName, Set<CIMReference>>();
        this.exportClsNames = new HashSet<ElementName>();
        // A HashSet, so a subclass that is also listed explicitly appears only once.
        this.exportClsNames.addAll(initialExportClassNames);
        if (includeSubclasses) {
            for (int c = 0; c < initialExportClassNames.size(); c++) {
                ElementName clsName = initialExportClassNames.get(c);
                // Adds the subclass names the client returns for each listed class.
                CIMElementList<ElementName> subClsNames = client.enumerateClassNames(clsName, true);
                this.exportClsNames.addAll(subClsNames);
            }
        }
    }

}
