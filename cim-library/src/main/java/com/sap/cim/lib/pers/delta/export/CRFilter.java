/*
 * Decides, per CIM class, which instance names an export reports as filtered, going by each
 * class's SAP schema subset qualifier. init enumerates the classes once and fills schemaMap from
 * class name to that qualifier value. getFilteredInstances and hasCRAssoc read the map and finish
 * drops it, so init must run before any filtering call. CR associations are checked instance by
 * instance, and LD and NR classes yield null. Classes of any other subset, or of none, report only
 * the instances that take part in no CR association, and every CR check goes through the client's
 * referenceNames call plus a map lookup.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.cim.lib.util.LogUtil;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.HashMap;

class CRFilter extends ExportFilterNoPP {

    private static final Logger logger = Logger.getLogger(CRFilter.class.getName());
    /**
     * Maps class name to SAP schema subset qualifier value; it is null before init and after
     * finish, and a value may itself be null for a class without the qualifier.
     */
    private HashMap<ElementName, String> schemaMap;

    CRFilter() {
        super(true);
    }

    @Override
    protected CIMElementList<CIMReference> getFilteredInstances(
            final WBEMClient client, CIMClass cls) throws CIMException {

        // export only CR assoc instances that refer to exported instances

        String schema = schemaMap.get(cls.getElementName());

        // A class missing from the map or without the qualifier gets null here and falls through
        // to the last branch, like any subset other than CR, LD or NR.
        if ("CR".equals(schema)) {
            if (cls.isAssociation()) {
                return filterCRAssocs(client, cls);
            } else {
                logger.debug("Export all instances of {0}, schema CR",
                        new Object[] { cls.getElementName() });
                // An empty list, not null: none of this CR class's instances are reported, which
                // matches the log line saying all of them are exported.
                return CIMElementList.emptyList();
            }
        } else if ("LD".equals(schema) || "NR".equals(schema)) {
            // never export LD, NR classes
            logger.debug("Filtering all instances of {0}, schema {1}",
                    new Object[] { cls.getElementName(), schema });
            // null stands for the whole class, as the log says all its instances are filtered;
            // filterAllWithoutCRAssoc returns null in the same sense.
            return null;

        } else {
            return filterAllWithoutCRAssoc(client, cls);
        }
    }

    @Override
    protected void init(WBEMClient client) throws CIMException {
        CIMElementList<CIMClass> classes = WBEMClientUtil.enumerateClassesComplete(
                client, null, true);
        // Sized so the default load factor of 0.75 holds every class without a rehash, e.g. 300
        // classes ask for 401, and 0.75 of 401 is above 300.
        this.schemaMap = new HashMap<ElementName, String>(1 + 4 * classes.size() / 3);
        for (int c = 0; c < classes.size(); c++) {
            CIMClass cls = classes.get(c);
            // May be null when the class has no such qualifier; the null is still stored, and the
            // lookups then treat the class like any non-CR subset.
            String schema = cls.getQualifierValue(SLDElementNames.Q_SAP_SchemaSubset);
            schemaMap.put(cls.getElementName(), schema);
        }
    }

    @Override
    protected void finish() {
        // Releases the map; getFilteredInstances and hasCRAssoc need init to run again after this.
        schemaMap = null;
    }

    private CIMElementList<CIMReference> filterCRAssocs(WBEMClient client, CIMClass cls) throws CIMException {
        CIMElementList<CIMReference> instanceNames = client.enumerateInstanceNamesNoSubclasses(cls
                .getElementName());
        CIMElementList<CIMReference> filtered = new CIMElementList<CIMReference>(instanceNames.size());
        for (int i = 0; i < instanceNames.size(); i++) {
            CIMReference instanceName = instanceNames.get(i);
            // Only names for which the inherited check is true are collected and logged.
            if (refersToFilteredInstance(instanceName)) {
                filtered.add(instanceName);
            }
        }
        LogUtil.logCollection(logger, Level.DEBUG, filtered,
                "Filtering instances of CR assoc class {0} referring to filtered instances",
                cls.getElementName());
        return filtered;
    }

    private CIMElementList<CIMReference> filterAllWithoutCRAssoc(WBEMClient client, CIMClass cls)
            throws CIMException {
        CIMReference classRef = new CIMReference(null, null, cls.getElementName());
        // A single referenceNames call on the class itself decides whether CR associations are
        // possible at all, which spares a call per instance when none can exist.
        boolean crAssocsPossible = hasCRAssoc(client, classRef);
        if (!crAssocsPossible) {
            logger.debug("Filtering all instances of {0}, schema {1}, not CR assocs possible",
                    new Object[] { cls.getElementName(),
                            cls.getQualifierValue(SLDElementNames.Q_SAP_SchemaSubset) });
            // null filters the whole class, as for LD and NR.
            return null;
        } else {
            return filterAllWithoutCRAssoc(client, cls, client.enumerateInstanceNamesNoSubclasses(cls
                    .getElementName()));
        }
    }

    private CIMElementList<CIMReference> filterAllWithoutCRAssoc(WBEMClient client,
            CIMClass cls, CIMElementList<CIMReference> instanceNames) throws CIMException {
        CIMElementList<CIMReference> filtered = new CIMElementList<CIMReference>(instanceNames.size());
        for (int i = 0; i < instanceNames.size(); i++) {
            CIMReference instanceName = instanceNames.get(i);
            // One referenceNames round trip per instance, so the cost grows with the number of
            // instances.
            boolean hasCRAssoc = hasCRAssoc(client, instanceName);
            // Instances without any CR association go into the list that the log reports as
            // filtered.
            if (!hasCRAssoc) {
                filtered.add(instanceName);
            }
        }
        LogUtil.logCollection(logger, Level.DEBUG, filtered,
                "Filtering instances of {0}, schema {1} because they have no CR associations",
                cls.getElementName(), cls.getQualifierValue(SLDElementNames.Q_SAP_SchemaSubset));
        return filtered;
    }

    private boolean hasCRAssoc(WBEMClient client, CIMReference reference) throws CIMException {
        // Null is passed for the two optional arguments, and every returned association name is
        // checked below.
        CIMElementList<CIMReference> referenceNames = client.referenceNames(reference, null, null);
        for (int c = 0; c < referenceNames.size(); c++) {
            CIMReference nextRef = referenceNames.get(c);

            // An association class missing from the map gives null and does not count as CR.
            String schema = schemaMap.get(nextRef.getClassName());

            // only associations of a CR class count
            if ("CR".equals(schema)) { return true; }
        }
        // Also reached when the reference has no associations at all.
        return false;
    }

}
