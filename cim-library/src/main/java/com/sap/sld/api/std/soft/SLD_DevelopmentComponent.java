/*
 * Wraps development component lines of the SLD class C_SAP_DevelopmentComponentLine, which are
 * keyed by Name and Vendor. A single component is found by building a reference from those two
 * keys and checking it with the client's exists call, while the static list methods fetch all
 * instances. A component creates versions with itself as parent and reads them back through the
 * C_SAP_MemberOfDevCompLine association. Removing a component first removes each of those versions
 * and only then the component itself.
 */
package com.sap.sld.api.std.soft;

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

import java.util.Iterator;
import java.util.List;

/**
 * Only CollectionID has a setter here; Name and Vendor, which getDevelopmentComponent uses as
 * keys, have getters only.
 */
public class SLD_DevelopmentComponent extends BaseSystem {
    private static final Logger logger = Logger.getLogger(SLD_DevelopmentComponent.class.getName());

    /**
     * Wraps a component by its reference alone, as getDevelopmentComponent does after its exists
     * check.
     */
    public SLD_DevelopmentComponent(WBEMClient client, CIMReference ref) {
        super(client, ref);
    }

    /**
     * Wraps a component from an object that carries its reference; unlike the reference-only
     * constructor, this one can throw CIMException.
     */
    public SLD_DevelopmentComponent(WBEMClient client, CIMObjectWithReference obj) throws CIMException {
        super(client, obj);
    }

    protected SLD_DevelopmentComponent(WBEMClient client, ElementName cimClassName) throws CIMException {
        super(client, cimClassName);
    }

    protected SLD_DevelopmentComponent(WBEMClient client, ElementName cimClassName, BaseSystem parentBaseSystem)
    throws CIMException {
        super(client, cimClassName, parentBaseSystem);
    }

//------------------------------------------------------------------------------------------
//   Implementation for the abstract methods that must be overridden
//------------------------------------------------------------------------------------------
    @Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
    }

    @Override
    protected void defineCaptionRule(CaptionRule captionRule) {
    }

/* get CollectionID */
     public String getCollectionID()
            throws CIMException {
        // Reads CollectionID through the inherited getProperty; setCollectionID below writes the
        // same property with setProperty.
        logger.log(Level.FINE, "getCollectionID called", null, null);
        // get the CollectionID property
        String returnValue =  getProperty(SLDElementNames.P_CollectionID);
        logger.log(Level.FINE, "getCollectionID will return value = " + returnValue, null, null);
        return returnValue;
     }

   /* set CollectionID */
     public void setCollectionID(String value)
            throws CIMException {
        logger.log(Level.FINE, "setCollectionID called, value = " + value + "", null, null);
        // The value is written as given; nothing here checks it for null or empty.
        setProperty(SLDElementNames.P_CollectionID, value);
     }

/* get Vendor */
     public String getVendor()
             throws CIMException {
        // Vendor and Name are the two key values that getDevelopmentComponent puts into its
        // reference.
        logger.log(Level.FINE, "getVendor called", null, null);
         // get the Vendor property
         String returnValue =  getProperty(SLDElementNames.P_Vendor);
        logger.log(Level.FINE, "getVendor will return value = " + returnValue, null, null);
         return returnValue;
     }

/* get Name */
     public String getName()
            throws CIMException {
        logger.log(Level.FINE, "getName called", null, null);
        // get the Name property
        String returnValue =  getProperty(SLDElementNames.P_Name);
        logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
        return returnValue;
     }

    /* get Development Component according to the name and vendor */
    public static SLD_DevelopmentComponent getDevelopmentComponent(WBEMClient client, String Name, String Vendor)
            throws CIMException {
        logger.log(Level.FINE, "getDevelopmentComponent called, client = " + client + ", Name = " + Name + ", Vendor = " + Vendor + "", null, null);
            // Builds a reference in the client's target namespace for
            // C_SAP_DevelopmentComponentLine and adds Name and Vendor to it as string keys.
            CIMReference ref = new CIMReference(null,
                                                client.getTargetNamespace(),
                                                SLDElementNames.C_SAP_DevelopmentComponentLine);
            ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, Name));
            ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Vendor, CIMType.STRING, Vendor));
            // A reference is wrapped only if the client reports that it exists; otherwise the
            // result is null, so callers must check for null. The instance is built from the
            // reference alone, without reading any of its properties.
            SLD_DevelopmentComponent returnValue = client.exists(ref) ? new SLD_DevelopmentComponent(client, ref) : null;
            logger.log(Level.FINE, "getDevelopmentComponent will return value = " + returnValue, null, null);
            return returnValue;
    }

    /* get all Development Components */
    public static List<SLD_DevelopmentComponent> getAllDevelopmentComponents(WBEMClient client, boolean getCIMComplete) throws CIMException {
        logger.log(Level.FINE, "getAllDevelopmentComponents called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);
        // getCIMComplete is passed through to getAllInstances; the one-argument overload below
        // always asks for complete instances.
        List<SLD_DevelopmentComponent> returnValue = getAllInstances(client, SLDElementNames.C_SAP_DevelopmentComponentLine, getCIMComplete);
        logger.log(Level.FINE, "getAllDevelopmentComponents will return value = " + returnValue, null, null);
        return returnValue;
    }

    /* get all Development Components (defaults to getCIMComplete=true) */
    public static List<SLD_DevelopmentComponent> getAllDevelopmentComponents(WBEMClient client) throws CIMException {
        return getAllDevelopmentComponents(client, true);
    }


    /* add a new Development Component version instance */
     public SLD_DevelopmentComponentVersion addDevelopmentComponentVersion(String Name, String Vendor, String Version)
            throws CIMException {
        logger.log(Level.DEBUG, "addDevelopmentComponentVersion called, Name = " + Name + ", Vendor = " + Vendor + ", Version = " + Version + "", null, null);
        // The new version gets the inherited sldclient and this component as its parent, and Name,
        // Vendor and Version are handed over unchanged.
        SLD_DevelopmentComponentVersion returnValue = new SLD_DevelopmentComponentVersion(sldclient, this, Name, Vendor, Version); 
        logger.log(Level.DEBUG, "addDevelopmentComponentVersion will return value = " + returnValue, null, null);
        return returnValue;
     }

    /* get Development Component versions related to this Development Component */
    public List<SLD_DevelopmentComponentVersion> getDevelopmentComponentVersions()
            throws CIMException {
        logger.log(Level.FINE, "getDevelopmentComponentVersions called", null, null);
        // Follows C_SAP_MemberOfDevCompLine from this component and requests
        // C_SAP_DevelopmentComponent instances at the other end, which come back as the version
        // list.
        List<SLD_DevelopmentComponentVersion> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_MemberOfDevCompLine, SLDElementNames.C_SAP_DevelopmentComponent);
        logger.log(Level.FINE, "getDevelopmentComponentVersions will return value = " + returnValue, null, null);
        return returnValue;
    }

    /* removes the SLD_DevelopmentComponent and its SLD_DevelopmentComponentVersions */
    @Override
    public void remove() throws CIMException {
        // Versions are looked up and removed one by one before super.remove, so the lookup runs
        // while this component still exists. If one child removal throws CIMException, the loop
        // stops, the remaining versions and the component itself stay in place, and the exception
        // reaches the caller.
        logger.log(Level.FINE, "remove called", null, null);
        // Remove all the SLD_DevelopmentComponentVersions that are members of this SLD_DevelopmentComponent
        List<SLD_DevelopmentComponentVersion> DevelopmentComponentVersions = getDevelopmentComponentVersions();
        Iterator<SLD_DevelopmentComponentVersion> iter = DevelopmentComponentVersions.iterator();
        while(iter.hasNext()){
            SLD_DevelopmentComponentVersion child = iter.next();
            child.remove();
        }
        //Remove the SLD_DevelopmentComponent itself
        super.remove();
    }
}
