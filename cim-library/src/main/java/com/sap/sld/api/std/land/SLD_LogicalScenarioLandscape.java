/*
 * Represents one instance of the landscape class named by
 * SLDElementNames.C_SAP_LogicalScenarioSystemLandscape as an SLD_SystemLandscape, reading its Name
 * through the inherited getProperty. Three static entry points lead to an object.
 * createLogicalScenarioLandscape builds a new instance object with both key properties filled in.
 * getLogicalScenarioLandscape builds a keyed reference in the client's target namespace and
 * returns null when the client reports no such instance. getAllLogicalScenarioLandscapes lists the
 * class's instances through BaseSystem.getAllInstances. Each public method logs its arguments and
 * its result at FINE.
 */
package com.sap.sld.api.std.land;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

public class SLD_LogicalScenarioLandscape extends SLD_SystemLandscape {
    private static final Logger
    logger = Logger.getLogger(SLD_LogicalScenarioLandscape.class.getName());


    /**
     * Of the public constructors, only this one declares no CIMException;
     * getLogicalScenarioLandscape uses it once client.exists has confirmed the reference.
     */
    public SLD_LogicalScenarioLandscape ( WBEMClient client, CIMReference cimReference ) {
        super(client, cimReference);
    }

    public SLD_LogicalScenarioLandscape ( WBEMClient client,
                                          CIMObjectWithReference cimObjectWithReference ) throws CIMException {
        super(client, cimObjectWithReference);
    }

    protected SLD_LogicalScenarioLandscape ( WBEMClient client,
                                             ElementName cimClassName ) throws CIMException {
        super(client, cimClassName);
    }

    protected SLD_LogicalScenarioLandscape ( WBEMClient client,
                                             ElementName cimClassName,
                                             BaseSystem baseSystem ) throws CIMException {
        super(client, cimClassName, baseSystem);
    }

    /**
     * Backs createLogicalScenarioLandscape: the parent is built for the landscape class first, so
     * getCIMInstance has an instance to fill in before the key values are set.
     */
    protected SLD_LogicalScenarioLandscape ( WBEMClient client, String Name ) throws CIMException {
        super(client, SLDElementNames.C_SAP_LogicalScenarioSystemLandscape);

        // CreationClassName gets the class name's string form, the same value
        // getLogicalScenarioLandscape puts in its reference key, so a created object and a
        // looked-up one carry matching keys.
        this.getCIMInstance().setValue(SLDElementNames.P_CreationClassName,
                          SLDElementNames.C_SAP_LogicalScenarioSystemLandscape.toString());
        // Name is stored as given; null, empty or duplicate names are not checked here.
        this.getCIMInstance().setValue(SLDElementNames.P_Name, Name);
    }


    // Rule definitions
    protected void defineCompoundKeyRules ( List<CompoundKeyRule> compoundKeys ) {}

    protected void defineCaptionRule ( CaptionRule captionRule ) {
        // The caption is built from the Name property alone, because no other element is added.
        captionRule.addPropertyElement(SLDElementNames.P_Name);
    }


    // Property: Name
    public String getName () throws CIMException {
        logger.log(Level.FINE, "getName called", null, null);
        String returnValue = getProperty(SLDElementNames.P_Name);
        logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
        return returnValue;
    }


    // Create methods
    public static SLD_LogicalScenarioLandscape
    createLogicalScenarioLandscape ( WBEMClient client, String Name ) throws CIMException {
        logger.log(Level.FINE,
                   "createLogicalScenarioLandscape called, client = " + client + ", Name = " +
                   Name, null, null);



        // Only builds the object through the protected Name constructor; nothing here asks the
        // client whether an instance with that Name already exists.
        SLD_LogicalScenarioLandscape returnValue =
            new SLD_LogicalScenarioLandscape(client, Name);

        logger.log(Level.FINE,
                   "createLogicalScenarioLandscape will return value = " + returnValue,
                   null, null);
        return returnValue;
    }


    // Get methods
    public static SLD_LogicalScenarioLandscape
    getLogicalScenarioLandscape ( WBEMClient client, String Name ) throws CIMException {
        logger.log(Level.FINE,
                   "getLogicalScenarioLandscape called, client = " + client + ", Name = " +
                   Name, null, null);



        // The reference has null as its first argument and takes the namespace from the client, so
        // the lookup stays inside the client's target namespace.
        CIMReference ref =
            new CIMReference(null, client.getTargetNamespace(),
                             SLDElementNames.C_SAP_LogicalScenarioSystemLandscape);
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING,
                              SLDElementNames.C_SAP_LogicalScenarioSystemLandscape.toString()));
        // Example: Name "L1" gives a reference with two keys, CreationClassName set to the
        // landscape class name string and Name set to "L1"; client.exists is asked about exactly
        // that pair.
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, Name));

        // A missing instance yields null rather than an exception, so callers must check the
        // result before use.
        SLD_LogicalScenarioLandscape returnValue =
            client.exists(ref) ? new SLD_LogicalScenarioLandscape(client, ref) : null;

        logger.log(Level.FINE,
                   "getLogicalScenarioLandscape will return value = " + returnValue,
                   null, null);
        return returnValue;
    }

    public static List<SLD_LogicalScenarioLandscape>
    getAllLogicalScenarioLandscapes ( WBEMClient client,
                                      boolean getCIMComplete ) throws CIMException {
        logger.log(Level.FINE,
                   "getAllLogicalScenarioLandscapes called, client = " + client +
                   ", getCIMComplete = " + getCIMComplete + "", null, null);


         // The type argument fixes the element type of the list; getCIMComplete is passed through
         // unchanged.
         List<SLD_LogicalScenarioLandscape> returnValue =
            BaseSystem.<SLD_LogicalScenarioLandscape>getAllInstances(client,
                SLDElementNames.C_SAP_LogicalScenarioSystemLandscape, getCIMComplete);
        logger.log(Level.FINE,
                   "getAllLogicalScenarioLandscapes will return value = " + returnValue,
                   null, null);
        return returnValue;
    }

    public static List<SLD_LogicalScenarioLandscape>
    getAllLogicalScenarioLandscapes ( WBEMClient client ) throws CIMException {
        // Convenience overload that always asks for complete objects by passing true.
        return getAllLogicalScenarioLandscapes(client, true);
    }
}
