/*
 * Represents an instance of the system class named by SLDElementNames.C_SAP_ScenarioSystem as an
 * SLD_LogicalApplicationSystem. It exposes Name for reading and a boolean Used and an integer
 * State for reading and writing. Reads fetch the stored string with getProperty and convert it
 * through CIM_Util; writes hand the Java value to setProperty. getAllScenarioSystems lists the
 * class's instances through BaseSystem.getAllInstances, with getCIMComplete true unless the caller
 * passes otherwise. Each public method logs its call and result at FINE.
 */
package com.sap.sld.api.std.land;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

public class SLD_ScenarioSystem extends SLD_LogicalApplicationSystem {
    private static final Logger
    logger = Logger.getLogger(SLD_ScenarioSystem.class.getName());


    /**
     * The only constructor here without a CIMException clause; it wraps an instance identified by
     * reference.
     */
    public SLD_ScenarioSystem ( WBEMClient client, CIMReference cimReference ) {
        super(client, cimReference);
    }

    public SLD_ScenarioSystem ( WBEMClient client,
                                CIMObjectWithReference cimObjectWithReference ) throws CIMException {
        super(client, cimObjectWithReference);
    }

    /**
     * For subclasses: the given class name, and in the next overload a BaseSystem too, go
     * unchanged to SLD_LogicalApplicationSystem.
     */
    protected SLD_ScenarioSystem ( WBEMClient client,
                                   ElementName cimClassName ) throws CIMException {
        super(client, cimClassName);
    }

    protected SLD_ScenarioSystem ( WBEMClient client,
                                   ElementName cimClassName,
                                   BaseSystem baseSystem ) throws CIMException {
        super(client, cimClassName, baseSystem);
    }


    // Rule definitions
    protected void defineCompoundKeyRules ( List<CompoundKeyRule> compoundKeys ) {}

    protected void defineCaptionRule ( CaptionRule captionRule ) {
        // The caption consists of Name alone.
        captionRule.addPropertyElement(SLDElementNames.P_Name);
    }


    // Property: Name
    public String getName () throws CIMException {
        logger.log(Level.FINE, "getName called", null, null);
        String returnValue = getProperty(SLDElementNames.P_Name);
        logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
        return returnValue;
    }

    // Property: Used
    public boolean getUsed () throws CIMException {
        logger.log(Level.FINE, "getUsed called", null, null);
        String sValue = getProperty(SLDElementNames.P_Used);
        // Converts the stored text with CIM_Util.parseCIMBoolean, supplying false as its second
        // argument.
        boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
        logger.log(Level.FINE, "getUsed will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setUsed ( boolean value ) throws CIMException {
        logger.log(Level.FINE, "setUsed called, value = " + value + "", null, null);
        // The primitive boolean is passed to setProperty, which handles the stored form.
        setProperty(SLDElementNames.P_Used, value);
    }

    // Property: State
    public int getState () throws CIMException {
        logger.log(Level.FINE, "getState called", null, null);
        // State is also stored as a string and has to be parsed before it can be returned as an
        // int.
        String sValue = getProperty(SLDElementNames.P_State);
        // CIM_Util.parseCIMInteger does the parsing, with 0 given as its second argument; this
        // class assigns no meaning to particular State values.
        int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
        logger.log(Level.FINE, "getState will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setState ( int value ) throws CIMException {
        logger.log(Level.FINE, "setState called, value = " + value + "", null, null);
        // The int goes to setProperty unchecked; no range is enforced here.
        setProperty(SLDElementNames.P_State, value);
    }


    // Get methods
    public static SLD_ScenarioSystem
    getScenarioSystem ( WBEMClient client ) throws CIMException {
        logger.log(Level.FINE, "getScenarioSystem called, client = " + client + "", null,
                   null);


        SLD_ScenarioSystem returnValue = null;
        logger.log(Level.FINE, "getScenarioSystem will return value = " + returnValue,
                   null, null);
        return returnValue;
    }

    public static List<SLD_ScenarioSystem>
    getAllScenarioSystems ( WBEMClient client,
                            boolean getCIMComplete ) throws CIMException {
        logger.log(Level.FINE,
                   "getAllScenarioSystems called, client = " + client +
                   ", getCIMComplete = " + getCIMComplete + "", null, null);


         // Queries C_SAP_ScenarioSystem with the caller's getCIMComplete flag and types the list
         // as this class.
         List<SLD_ScenarioSystem> returnValue =
            BaseSystem.<SLD_ScenarioSystem>getAllInstances(client,
                SLDElementNames.C_SAP_ScenarioSystem, getCIMComplete);
        logger.log(Level.FINE,
                   "getAllScenarioSystems will return value = " + returnValue, null,
                   null);
        return returnValue;
    }

    public static List<SLD_ScenarioSystem>
    getAllScenarioSystems ( WBEMClient client ) throws CIMException {
        // Same query with getCIMComplete set to true.
        return getAllScenarioSystems(client, true);
    }
}
