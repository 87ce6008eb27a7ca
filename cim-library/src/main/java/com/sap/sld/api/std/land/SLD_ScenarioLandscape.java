/*
 * Represents an instance of the landscape class named by
 * SLDElementNames.C_SAP_ScenarioSystemLandscape as an SLD_SystemLandscape. Besides the Name key it
 * exposes creation and modification user, creation and modification date, and an Enabled flag.
 * Reads fetch the stored string with getProperty and convert dates and booleans through CIM_Util.
 * Writes pass the Java value to the inherited setProperty. createScenarioLandscape builds a new
 * keyed instance object, getScenarioLandscape looks one up by Name and returns null when absent,
 * and getAllScenarioLandscapes lists all instances. Each public method logs its arguments and
 * result at FINE.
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
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Date;
import java.util.List;

public class SLD_ScenarioLandscape extends SLD_SystemLandscape {
    private static final Logger
    logger = Logger.getLogger(SLD_ScenarioLandscape.class.getName());


    /**
     * Declares no CIMException, unlike the other public constructor; getScenarioLandscape calls it
     * only after client.exists has confirmed the reference.
     */
    public SLD_ScenarioLandscape ( WBEMClient client, CIMReference cimReference ) {
        super(client, cimReference);
    }

    public SLD_ScenarioLandscape ( WBEMClient client,
                                   CIMObjectWithReference cimObjectWithReference ) throws CIMException {
        super(client, cimObjectWithReference);
    }

    protected SLD_ScenarioLandscape ( WBEMClient client,
                                      ElementName cimClassName ) throws CIMException {
        super(client, cimClassName);
    }

    protected SLD_ScenarioLandscape ( WBEMClient client,
                                      ElementName cimClassName,
                                      BaseSystem baseSystem ) throws CIMException {
        super(client, cimClassName, baseSystem);
    }

    /**
     * Backs createScenarioLandscape: super builds an instance of the scenario landscape class,
     * then both key properties are written into it.
     */
    protected SLD_ScenarioLandscape ( WBEMClient client, String Name ) throws CIMException {
        super(client, SLDElementNames.C_SAP_ScenarioSystemLandscape);

        // Uses the same class name string that getScenarioLandscape places in its
        // CreationClassName key, so created and looked-up objects share key values.
        this.getCIMInstance().setValue(SLDElementNames.P_CreationClassName,
                          SLDElementNames.C_SAP_ScenarioSystemLandscape.toString());
        // Name is written unchecked; an empty, null or already used name is not rejected here.
        this.getCIMInstance().setValue(SLDElementNames.P_Name, Name);
    }


    // Rule definitions
    protected void defineCompoundKeyRules ( List<CompoundKeyRule> compoundKeys ) {}

    protected void defineCaptionRule ( CaptionRule captionRule ) {
        // The caption is made from Name only.
        captionRule.addPropertyElement(SLDElementNames.P_Name);
    }


    // Property: Name
    public String getName () throws CIMException {
        logger.log(Level.FINE, "getName called", null, null);
        String returnValue = getProperty(SLDElementNames.P_Name);
        logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
        return returnValue;
    }

    // Property: CreationUser
    public String getCreationUser () throws CIMException {
        logger.log(Level.FINE, "getCreationUser called", null, null);
        // Returned exactly as stored, with no conversion, unlike the date and boolean getters
        // below.
        String returnValue = getProperty(SLDElementNames.P_CreationUser);
        logger.log(Level.FINE,
                   "getCreationUser will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setCreationUser ( String value ) throws CIMException {
        logger.log(Level.FINE,
                   "setCreationUser called, value = " + value + "", null, null);
        // A String goes straight to setProperty; no format or length check happens in this class.
        setProperty(SLDElementNames.P_CreationUser, value);
    }

    // Property: ModificationUser
    public String getModificationUser () throws CIMException {
        logger.log(Level.FINE, "getModificationUser called", null, null);
        String returnValue = getProperty(SLDElementNames.P_ModificationUser);
        logger.log(Level.FINE,
                   "getModificationUser will return value = " + returnValue, null,
                   null);
        return returnValue;
    }

    public void setModificationUser ( String value ) throws CIMException {
        logger.log(Level.FINE,
                   "setModificationUser called, value = " + value + "", null, null);
        setProperty(SLDElementNames.P_ModificationUser, value);
    }

    // Property: CreationDate
    public Date getCreationDate () throws CIMException {
        logger.log(Level.FINE, "getCreationDate called", null, null);
        // Dates are kept as strings in the instance and must be parsed on every read.
        String sValue = getProperty(SLDElementNames.P_CreationDate);
        // CIM_Util.parseCIMDateTime turns the stored text into a java.util.Date; whatever it does
        // with a missing or malformed value is passed back unchanged.
        Date returnValue = CIM_Util.parseCIMDateTime(sValue);
        logger.log(Level.FINE,
                   "getCreationDate will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setCreationDate ( Date value ) throws CIMException {
        logger.log(Level.FINE,
                   "setCreationDate called, value = " + value + "", null, null);
        // The Date object is handed to setProperty as is, so formatting it into the stored form is
        // the inherited method's job.
        setProperty(SLDElementNames.P_CreationDate, value);
    }

    // Property: ModificationDate
    public Date getModificationDate () throws CIMException {
        logger.log(Level.FINE, "getModificationDate called", null, null);
        String sValue = getProperty(SLDElementNames.P_ModificationDate);
        // Parsed the same way as the creation date, through CIM_Util.parseCIMDateTime.
        Date returnValue = CIM_Util.parseCIMDateTime(sValue);
        logger.log(Level.FINE,
                   "getModificationDate will return value = " + returnValue, null,
                   null);
        return returnValue;
    }

    public void setModificationDate ( Date value ) throws CIMException {
        logger.log(Level.FINE,
                   "setModificationDate called, value = " + value + "", null, null);
        // Writes through setProperty like setCreationDate; no check against the creation date is
        // made.
        setProperty(SLDElementNames.P_ModificationDate, value);
    }

    // Property: Enabled
    public boolean getEnabled () throws CIMException {
        logger.log(Level.FINE, "getEnabled called", null, null);
        // The stored text is read first and converted on the next line, because the getter returns
        // a primitive boolean.
        String sValue = getProperty(SLDElementNames.P_Enabled);
        // CIM_Util.parseCIMBoolean converts the text, with false supplied as its second argument.
        boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
        logger.log(Level.FINE, "getEnabled will return value = " + returnValue, null,
                   null);
        return returnValue;
    }

    public void setEnabled ( boolean value ) throws CIMException {
        logger.log(Level.FINE, "setEnabled called, value = " + value + "", null, null);
        // The primitive is boxed for setProperty, which stores it on the instance.
        setProperty(SLDElementNames.P_Enabled, value);
    }


    // Create methods
    public static SLD_ScenarioLandscape
    createScenarioLandscape ( WBEMClient client, String Name ) throws CIMException {
        logger.log(Level.FINE,
                   "createScenarioLandscape called, client = " + client + ", Name = " +
                   Name, null, null);

        // Only constructs the object; no existence check or write to the client happens in this
        // method.
        SLD_ScenarioLandscape returnValue =
            new SLD_ScenarioLandscape(client, Name);

        logger.log(Level.FINE,
                   "createScenarioLandscape will return value = " + returnValue, null,
                   null);
        return returnValue;
    }


    // Get methods
    public static SLD_ScenarioLandscape
    getScenarioLandscape ( WBEMClient client, String Name ) throws CIMException {
        logger.log(Level.FINE,
                   "getScenarioLandscape called, client = " + client + ", Name = " +
                   Name, null, null);

        // Built in the client's target namespace with null as the first argument, so the lookup is
        // limited to that namespace.
        CIMReference ref =
            new CIMReference(null, client.getTargetNamespace(),
                             SLDElementNames.C_SAP_ScenarioSystemLandscape);
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING,
                              SLDElementNames.C_SAP_ScenarioSystemLandscape.toString()));
        // Example: for Name "S1" the reference holds two keys, CreationClassName equal to the
        // scenario landscape class name string and Name equal to "S1".
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, Name));

        // One client.exists call decides the result: a new wrapper around the reference if found,
        // otherwise null, which callers must handle.
        SLD_ScenarioLandscape returnValue =
            client.exists(ref) ? new SLD_ScenarioLandscape(client, ref) : null;

        logger.log(Level.FINE,
                   "getScenarioLandscape will return value = " + returnValue, null,
                   null);
        return returnValue;
    }

    public static List<SLD_ScenarioLandscape>
    getAllScenarioLandscapes ( WBEMClient client,
                               boolean getCIMComplete ) throws CIMException {
        logger.log(Level.FINE,
                   "getAllScenarioLandscapes called, client = " + client +
                   ", getCIMComplete = " + getCIMComplete + "", null, null);


         // Delegates to BaseSystem with the scenario landscape class and the caller's
         // getCIMComplete flag, typing the list as this class.
         List<SLD_ScenarioLandscape> returnValue =
            BaseSystem.<SLD_ScenarioLandscape>getAllInstances(client,
                SLDElementNames.C_SAP_ScenarioSystemLandscape, getCIMComplete);
        logger.log(Level.FINE,
                   "getAllScenarioLandscapes will return value = " + returnValue, null,
                   null);
        return returnValue;
    }

    public static List<SLD_ScenarioLandscape>
    getAllScenarioLandscapes ( WBEMClient client ) throws CIMException {
        // Passes true for getCIMComplete.
        return getAllScenarioLandscapes(client, true);
    }
}
