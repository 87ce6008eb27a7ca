/*
 * Represents an instance of the system class named by SLDElementNames.C_SAP_LogicalScenarioSystem
 * on top of SLD_LogicalApplicationSystem. It adds read access to Name and read/write access to a
 * boolean Used property. Reads fetch the stored string with the inherited getProperty and convert
 * it here. Writes hand the Java value to the inherited setProperty. getAllLogicalScenarioSystems
 * lists instances of that class through BaseSystem.getAllInstances. Each public method logs its
 * call and result at FINE.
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

public class SLD_LogicalScenarioSystem extends SLD_LogicalApplicationSystem {
    private static final Logger
    logger = Logger.getLogger(SLD_LogicalScenarioSystem.class.getName());


    /**
     * Only this constructor of the four declares no CIMException; it wraps an instance given by
     * reference.
     */
    public SLD_LogicalScenarioSystem ( WBEMClient client, CIMReference cimReference ) {
        super(client, cimReference);
    }

    public SLD_LogicalScenarioSystem ( WBEMClient client,
                                       CIMObjectWithReference cimObjectWithReference ) throws CIMException {
        super(client, cimObjectWithReference);
    }

    /**
     * Protected constructors pass the class name, and in the next overload also a BaseSystem,
     * straight to SLD_LogicalApplicationSystem for subclasses to build on.
     */
    protected SLD_LogicalScenarioSystem ( WBEMClient client,
                                          ElementName cimClassName ) throws CIMException {
        super(client, cimClassName);
    }

    protected SLD_LogicalScenarioSystem ( WBEMClient client,
                                          ElementName cimClassName,
                                          BaseSystem baseSystem ) throws CIMException {
        super(client, cimClassName, baseSystem);
    }


    // Rule definitions
    protected void defineCompoundKeyRules ( List<CompoundKeyRule> compoundKeys ) {}

    protected void defineCaptionRule ( CaptionRule captionRule ) {
        // Name is the only element of the caption.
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
        // The property arrives as a string from getProperty, so it must be converted before it can
        // be returned as a primitive boolean.
        String sValue = getProperty(SLDElementNames.P_Used);
        // CIM_Util.parseCIMBoolean does the conversion, with false supplied as its second
        // argument.
        boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
        logger.log(Level.FINE, "getUsed will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setUsed ( boolean value ) throws CIMException {
        logger.log(Level.FINE, "setUsed called, value = " + value + "", null, null);
        // The primitive boolean goes to setProperty as is; turning it into the stored form is left
        // to the inherited method.
        setProperty(SLDElementNames.P_Used, value);
    }


    // Get methods
    public static SLD_LogicalScenarioSystem
    getLogicalScenarioSystem ( WBEMClient client ) throws CIMException {
        logger.log(Level.FINE, "getLogicalScenarioSystem called, client = " + client + "",
                   null, null);


        SLD_LogicalScenarioSystem returnValue = null;
        logger.log(Level.FINE,
                   "getLogicalScenarioSystem will return value = " + returnValue,
                   null, null);
        return returnValue;
    }

    public static List<SLD_LogicalScenarioSystem>
    getAllLogicalScenarioSystems ( WBEMClient client,
                                   boolean getCIMComplete ) throws CIMException {
        logger.log(Level.FINE,
                   "getAllLogicalScenarioSystems called, client = " + client +
                   ", getCIMComplete = " + getCIMComplete + "", null, null);


         // Queries C_SAP_LogicalScenarioSystem, not the landscape class, and types the result list
         // as this class.
         List<SLD_LogicalScenarioSystem> returnValue =
            BaseSystem.<SLD_LogicalScenarioSystem>getAllInstances(client,
                SLDElementNames.C_SAP_LogicalScenarioSystem, getCIMComplete);
        logger.log(Level.FINE,
                   "getAllLogicalScenarioSystems will return value = " + returnValue,
                   null, null);
        return returnValue;
    }

    public static List<SLD_LogicalScenarioSystem>
    getAllLogicalScenarioSystems ( WBEMClient client ) throws CIMException {
        // Same query with getCIMComplete fixed to true.
        return getAllLogicalScenarioSystems(client, true);
    }
}
