/*
 * Wraps dependency context instances of the SLD class C_SAP_DependencyContext and finds them by
 * name or by a numeric type code. A code from 1 to 3 is first turned into its context name by
 * getDependencyContextName. getDependencyContext then fetches every context through
 * getAllDependencyContexts and returns the first one whose Name property equals that name. The
 * instance getters read single properties through inherited BaseSystem helpers, and each public
 * method here logs its call and its result at FINE level.
 */
package com.sap.sld.api.std.soft;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.impl.ValueLabel;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Iterator;
import java.util.List;

/**
 * Adds no compound key or caption rules of its own, and its accessors are thin, logged wrappers
 * over BaseSystem property reads.
 */
public class SLD_DependencyContext extends BaseSystem {
    /* Dependency context types */
    public static final int C_DependencyContext_BuildTime = 1;
    /**
     * Codes 2 and 3, like 1 above, are the only values getDependencyContextName knows; any other
     * int has no name.
     */
    public static final int C_DependencyContext_InstallationTime = 2;
    public static final int C_DependencyContext_MetaDataRequest = 3;

    /**
     * Turns a type code into the name expected in the Name property, so 1 gives BuildTime and 3
     * gives MetaDataRequest. Any other code, such as 0 or 4, yields null, and getDependencyContext
     * then returns null. The name constants are declared below, but they can be used here because
     * the references sit inside a method body.
     */
    private static String getDependencyContextName(int dependencyContextType) {
        switch (dependencyContextType) {
            case C_DependencyContext_BuildTime: {
                return C_DependencyContextName_BuildTime;
            }
            case C_DependencyContext_InstallationTime: {
                return C_DependencyContextName_InstallationTime;
            }
            case C_DependencyContext_MetaDataRequest: {
                return C_DependencyContextName_MetaDataRequest;
            }
            default: {
                return null;
            }
        }
    }

    // Dependency context names
    private static final String C_DependencyContextName_BuildTime = "BuildTime";
    /**
     * These strings are compared with equals against each context's Name property, so they must
     * match it exactly, including case.
     */
    private static final String C_DependencyContextName_InstallationTime = "InstallationTime";
    private static final String C_DependencyContextName_MetaDataRequest = "MetaDataRequest";

    private static final Logger logger = Logger.getLogger(SLD_DependencyContext.class.getName());

    /**
     * Wraps an existing context known only by its reference; unlike the other constructors, it
     * declares no CIMException.
     */
    public SLD_DependencyContext(WBEMClient client, CIMReference ref) {
        super(client, ref);
    }

    public SLD_DependencyContext(WBEMClient client, CIMObjectWithReference obj) throws CIMException {
        super(client, obj);
    }

    /**
     * The protected constructors take a CIM class name, optionally with a parent BaseSystem, and
     * are meant for subclasses.
     */
    protected SLD_DependencyContext(WBEMClient client, ElementName cimClassName) throws CIMException {
        super(client, cimClassName);
    }

    protected SLD_DependencyContext(WBEMClient client, ElementName cimClassName, BaseSystem parentBaseSystem)
    throws CIMException {
        super(client, cimClassName, parentBaseSystem);
    }

//------------------------------------------------------------------------------------------
//   Implementation for the abstract methods that must be overridden
//------------------------------------------------------------------------------------------
    @Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
    }

    /**
     * Neither hook adds anything, so this class contributes no compound keys and no caption rule.
     */
    @Override
    protected void defineCaptionRule(CaptionRule captionRule) {
    }

     public String getName()
            throws CIMException {
        logger.log(Level.FINE, "getName called", null, null);
        // get the Name property
        String returnValue =  getProperty(SLDElementNames.P_Name);
        logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
        return returnValue;
     }

     public String getType()
            throws CIMException {
        logger.log(Level.FINE, "getType called", null, null);
        // get the Type property
        String returnValue =  getProperty(SLDElementNames.P_Type);
        logger.log(Level.FINE, "getType will return value = " + returnValue, null, null);
        return returnValue;
     }

    public List<ValueLabel> getTypeAllowedValues() throws CIMException {
        logger.log(Level.FINE, "getTypeAllowedValues called", null, null);
        // Returns the allowed values of the Type property as value-label pairs; getTypeLabel below
        // returns whatever getPropertyLabel reports for Type.
        List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_Type);
        logger.log(Level.FINE, "getTypeAllowedValues will return value = " + returnValue, null, null);
        return returnValue;
    }

    public String getTypeLabel() throws CIMException {
        logger.log(Level.FINE, "getTypeLabel called", null, null);
        String returnValue = getPropertyLabel(SLDElementNames.P_Type);
        logger.log(Level.FINE, "getTypeLabel will return value = " + returnValue, null, null);
        return returnValue;
    }

    /* get the dependency context with the given name, or null if there is none */
    public static SLD_DependencyContext getDependencyContext(WBEMClient client, String Name) throws CIMException {
        logger.log(Level.FINE, "getDependencyContext called, client = " + client + ", Name = " + Name, null, null);
        SLD_DependencyContext returnValue = null;
        // Every call fetches all contexts as complete instances, then scans them in order and
        // stops at the first match. If two contexts share a name, the one that comes first in the
        // list wins. A null Name never matches, so the method returns null after the fetch.
        List<SLD_DependencyContext> dependencyContexts = getAllDependencyContexts(client, true);
        Iterator<SLD_DependencyContext> it = dependencyContexts.iterator();
        while (it.hasNext()) {
            SLD_DependencyContext dependencyContext = it.next();
            // Name is the receiver of equals, so a context whose Name property is null simply
            // fails to match.
            if (Name != null && Name.equals(dependencyContext.getName())) {
                returnValue = dependencyContext;
                break;
            }
        }
        logger.log(Level.FINE, "getDependencyContext will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    public static SLD_DependencyContext getDependencyContext(WBEMClient client, int dependencyContextType) throws CIMException {
        // For example, type 2 looks up InstallationTime, while an unknown code passes null and so
        // returns null.
        return getDependencyContext(client, getDependencyContextName(dependencyContextType));
    }
    
    public static List<SLD_DependencyContext> getAllDependencyContexts(WBEMClient client, boolean getCIMComplete) throws CIMException {
        logger.log(Level.FINE, "getAllDependencyContexts called, client = " + client + ", getCIMComplete = " + getCIMComplete, null, null);
        // getCIMComplete is passed to getAllInstances unchanged; the name lookup above always asks
        // for true.
        List<SLD_DependencyContext> returnValue = getAllInstances(client, SLDElementNames.C_SAP_DependencyContext, getCIMComplete);
        logger.log(Level.FINE, "getAllDependencyContexts will return value = " + returnValue, null, null);
        return returnValue;
    }
}
