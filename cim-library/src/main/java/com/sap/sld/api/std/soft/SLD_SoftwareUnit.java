package com.sap.sld.api.std.soft;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.sl.SLD_UsageType;
import com.sap.sld.api.std.tech.SLD_InstalledSoftwareUnit;
import com.sap.sld.api.util.Generics;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a software unit.
 * In the CIM-based SLD, this concept
 * is called a <tt>SAP_SoftwareFeature</tt>.
 *
 */
public class SLD_SoftwareUnit extends BaseSystem {
	
	private static final Logger logger = Logger.getLogger(SLD_SoftwareUnit.class.getName());

    /**
     * Create an object based on an existing
     * SLD CIM instance based on its CIM instance name.
     * @param reference instancename of the Software Unit representation in the SLD <br>
     * @param client connection to the CIM server in the SLD <br>
     */
    public SLD_SoftwareUnit(WBEMClient client, CIMReference reference) {
        super(client, reference);
    }

    /**
     * Create an object based on an existing
     * SLD CIM instance based on a CIMObjectWithReference descendant.
     * @param objectWithReference Software Unit representation in the SLD <br>
     * @param client connection to the CIM server in the SLD <br>
     */
    public SLD_SoftwareUnit(WBEMClient client, CIMObjectWithReference objectWithReference)
            throws CIMException {
        super(client, objectWithReference);
    }

    /**
     * Create a new instance of a new element.
     * This constructor is made available only for
     * descendant classes to call it directly.
     * @param client connection to the CIM server in the SLD <br>
     */
    protected SLD_SoftwareUnit(WBEMClient client, ElementName cimClassName) throws CIMException {
        super(client, cimClassName);
    }
    
    
    /**
     * Create a new instance of a new element.
     * This constructor is made available only for
     * descendant classes to call it directly.
     * @param client connection to the CIM server in the SLD <br>
     */
    protected SLD_SoftwareUnit(WBEMClient client, ElementName cimClassName, BaseSystem parent)
            throws CIMException {
        super(client, cimClassName, parent);
    }

    /**
     * Create a new SWUnit Object, representing a SAP_SoftwareFeature
     * in the CIM-based SLD.
     * @param parent Parent product version of the SWUnit.
     * @param IdentifyingNumber Identifying number of the SWUnit
     * to be represented by this object.
     * @param Name name of the SWUnit
     * to be represented by this object.
     * @param ProductName productName of the SWUnit
     * to be represented by this object.
     * @param Vendor vendor of the SWUnit
     * to be represented by this object.
     * @param Version version of the SWUnit
     * to be represented by this object.
     */
    protected SLD_SoftwareUnit(WBEMClient client, SLD_ProductVersion parent,
            String IdentifyingNumber, String Name, String ProductName, String Vendor, String Version)
            throws CIMException {
        // The CIM class is fixed to SAP_SoftwareFeature here. The parent product version is kept
        // so that createNew can link the new unit to it.
        super(client, SLDElementNames.C_SAP_SoftwareFeature, parent);
        // These values are written into the local CIM instance. The identifying number set here
        // later decides isThirdParty.
        getCIMInstance().setValue(SLDElementNames.P_IdentifyingNumber, IdentifyingNumber);
        getCIMInstance().setValue(SLDElementNames.P_Name, Name);
        getCIMInstance().setValue(SLDElementNames.P_ProductName, ProductName);
        getCIMInstance().setValue(SLDElementNames.P_Vendor, Vendor);
        getCIMInstance().setValue(SLDElementNames.P_Version, Version);
    }

    /**
     * Define the caption editing rule for the SWUnit,
     * i.e. which attributes of the SWUnit are captured
     * when the caption is created by default.
     * Override this method in descendant classes as necessary.
     * @param captionRule Caption rule to be edited by this method. <br>
     */
    @Override
    protected void defineCaptionRule(CaptionRule captionRule) {
        // Identifying attributes
        captionRule.addPropertyElement(SLDElementNames.P_ProductName);
        // Properties are added in this order, so the default caption reads product name, then
        // version, then name.
        captionRule.addPropertyElement(SLDElementNames.P_Version);
        captionRule.addPropertyElement(SLDElementNames.P_Name);
    }

    /**
     * Define the compound key editing rule for the SWUnit,
     * i.e. which attributes of the SWUnit are used for generating
     * a compound key that uniquely identifies SWUnits.
     * Override this method in descendant classes as necessary.
     * @param compoundKeys List of SWUnit compound key rules to be edited
     * by this method. <br>
     */
    @Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
        // Use default rule
    }

    /**
     * Retrieve the date this software unit was installed
     * @return a <tt>Date</tt> representing the point in time
     * of installation of this software unit
     */
    public Date getInstallDate() throws CIMException {
    	logger.log(Level.FINE, "getInstallDate called", null, null);
        String sValue = getProperty(SLDElementNames.P_InstallDate);
        // The stored value is a CIM datetime string and is parsed into a Date here.
        Date returnValue = CIM_Util.parseCIMDateTime(sValue);
        logger.log(Level.FINE, "getInstallDate will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Set the date this software unit was installed
     * @param value a <tt>Date</tt> representing the point in time
     * of installation of this software unit
     */
    public void setInstallDate(Date value)
            throws CIMException {
        logger.log(Level.FINE, "setInstallDate called, value = " + String.valueOf(value) + "",
                null,
                null);
        // The Date is handed to setProperty as is, and the conversion to the stored form happens
        // there.
        setProperty(SLDElementNames.P_InstallDate, value);
    }

    /**
     * Retrieve the current status of this software unit
     * @return <tt>String</tt> denoting the software unit's status
     */
    public String getStatus() throws CIMException {
    	logger.log(Level.FINE, "getStatus called", null, null);
        String returnValue = getProperty(SLDElementNames.P_Status);
        logger.log(Level.FINE, "getStatus will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Set the current status of this software unit
     * @param value <tt>String</tt> denoting the the software unit's status
     */
    public void setStatus(String value)
            throws CIMException {
        logger.log(Level.FINE, "setStatus called, value = " + String.valueOf(value) + "",
                null,
                null);
        setProperty(SLDElementNames.P_Status, value);
    }

    /**
     * Retrieve the identifying number of this software unit
     * @return a <tt>String</tt> representing the identifying number
     */
    public String getIdentifyingNumber()
            throws CIMException {
        logger.log(Level.FINE, "getIdentifyingNumber called", null, null);
        String returnValue = getProperty(SLDElementNames.P_IdentifyingNumber);
        logger.log(Level.FINE, "getIdentifyingNumber will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Retrieve the product name of this software unit
     * @return a <tt>String</tt> representing the product name
     */
    public String getProductName()
            throws CIMException {
        logger.log(Level.FINE, "getProductName called", null, null);
        String returnValue = getProperty(SLDElementNames.P_ProductName);
        logger.log(Level.FINE, "getProductName will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Retrieve the vendor of this software unit
     * @return a <tt>String</tt> representing the vendor
     */
    public String getVendor()
            throws CIMException {
        logger.log(Level.FINE, "getVendor called", null, null);
        String returnValue = getProperty(SLDElementNames.P_Vendor);
        logger.log(Level.FINE, "getVendor will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Retrieve the version of this software unit
     * @return a <tt>String</tt> representing the version
     */
    public String getVersion()
            throws CIMException {
        logger.log(Level.FINE, "getVersion called", null, null);
        String returnValue = getProperty(SLDElementNames.P_Version);
        logger.log(Level.FINE, "getVersion will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Retrieve the name of this software unit
     * @return a <tt>String</tt> representing the name
     */
    public String getName()
            throws CIMException {
        logger.log(Level.FINE, "getName called", null, null);
        String returnValue = getProperty(SLDElementNames.P_Name);
        logger.log(Level.FINE, "getName will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Retrieve the SAP Component in which this software unit is contained
     * @return a <tt>String</tt> representing the name
     * of the SAP Component
     */
    public String getSAPComponentName()
            throws CIMException {
        logger.log(Level.FINE, "getSAPComponentName called", null, null);
        String returnValue = getProperty(SLDElementNames.P_SAPComponentName);
        logger.log(Level.FINE, "getSAPComponentName will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Set the SAP Component in which this software unit is contained
     * @param value a <tt>String</tt> representing 
     * the SAP Component name
     */
    public void setSAPComponentName(String value)
            throws CIMException {
        logger.log(Level.FINE, "setSAPComponentName called, value = " + String.valueOf(value) + "",
                null,
                null);
        setProperty(SLDElementNames.P_SAPComponentName, value);
    }

    /**
     * Retrieve the business role name for this SLD_SoftwareUnit
     * @return a <tt>String</tt> representing the name
     */
    public String getBusinessRoleName()
            throws CIMException {
        logger.log(Level.FINE, "getBusinessRoleName called", null, null);
        String returnValue = getProperty(SLDElementNames.P_BusinessRoleName);
        logger.log(Level.FINE, "getBusinessRoleName will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Set the business role name for this SLD_SoftwareUnit
     * @param value a <tt>String</tt> representing 
     * the business role name
     */
    public void setBusinessRoleName(String value)
            throws CIMException {
        logger.log(Level.FINE, "setBusinessRoleName called, value = " + String.valueOf(value) + "",
                null,
                null);
        setProperty(SLDElementNames.P_BusinessRoleName, value);
    }

    /**
     * Retrieve the business role color for this SLD_SoftwareUnit
     * @return a <tt>String</tt> representing the color
     */
    public String getBusinessRoleColor()
            throws CIMException {
        logger.log(Level.FINE, "getBusinessRoleColor called", null, null);
        String returnValue = getProperty(SLDElementNames.P_BusinessRoleColor);
        logger.log(Level.FINE, "getBusinessRoleColor will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Set the business role color for this SLD_SoftwareUnit
     * @param value a <tt>String</tt> representing 
     * the color
     */
    public void setBusinessRoleColor(String value)
            throws CIMException {
        logger.log(Level.FINE, "setBusinessRoleColor called, value = " + String.valueOf(value) + "",
                null,
                null);
        setProperty(SLDElementNames.P_BusinessRoleColor, value);
    }

    /**
     * Retrieve the master language of this object
     * @return a <tt>String</tt> denoting the
     * master language code
     */
    public String getMasterLanguage()
            throws CIMException {
        logger.log(Level.FINE, "getMasterLanguage called", null, null);
        String returnValue = getProperty(SLDElementNames.P_MasterLanguage);
        logger.log(Level.FINE, "getMasterLanguage will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Set the master language of this object
     * @param value a <tt>String</tt> denoting the
     * master language code
     */
    public void setMasterLanguage(String value)
            throws CIMException {
        logger.log(Level.FINE, "setMasterLanguage called, value = " + String.valueOf(value) + "",
                null,
                null);
        setProperty(SLDElementNames.P_MasterLanguage, value);
    }

    /**
     * Retrieve the version type of this object
     * @return a <tt>String</tt> denoting the
     * version type code
     */
    public String getVersionType()
            throws CIMException {
        logger.log(Level.FINE, "getVersionType called", null, null);
        String returnValue = getProperty(SLDElementNames.P_VersionType);
        logger.log(Level.FINE, "getVersionType will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    

    /**
     * Set the version type of this object
     * @param value a <tt>String</tt> denoting the
     * version type code
     */
    public void setVersionType(String value)
            throws CIMException {
        logger.log(Level.FINE, "setVersionType called, value = " + String.valueOf(value) + "",
                null,
                null);
        setProperty(SLDElementNames.P_VersionType, value);
    }

    /**
     * Create an instance in the SLD and link it
     * to its parent product version.
     */
    @Override
    protected void createNew() throws CIMException {
        // The instance is created before the association that refers to it. Building the link
        // reads parent.getInstancename(), so parent must be set, as it is by the constructors that
        // take a parent.
        super.createNew();
        // Link this SW Unit to its parent product version.
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_ProductSoftwareFeatures,
                SLDElementNames.ROLE_Component,
                ciminstancename,
                SLDElementNames.ROLE_Product,
                parent.getInstancename()));
        
    }

    /**
     * Get the Product Version to which this SW Unit belongs
     * from the SLD.
     * @return Product Version of this SW Unit
     */
    public SLD_ProductVersion getProductVersion() throws CIMException {
        logger.log(Level.FINE, "getProductVersion called", null, null);
        // The associated instance is cast to SLD_ProductVersion. The object built for the
        // SAP_Product end of the link must be of that type.
        SLD_ProductVersion returnValue = (SLD_ProductVersion) getAssociatedInstance(SLDElementNames.C_SAP_ProductSoftwareFeatures,
                SLDElementNames.C_SAP_Product);
        logger.log(Level.FINE, "getProductVersion will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Create a new Software Component Version object representing
     * a SAP_SoftwareComponent instance in the SLD.
     * @param Name name of the Software Component Version
     * to be represented by this object.
     * @param Vendor vendor of the Software Component Version
     * to be represented by this object.
     * @param Version version of the Software Component Version
     * to be represented by this object.
     * @param parentSoftwareComponent Parent Software Component
     * of the Software Component Version to be represented by this object.
     */
    public SLD_SoftwareComponentVersion addSoftwareComponentVersion(String Name,
                String Vendor,
                String Version,
                SLD_SoftwareComponent parentSoftwareComponent)
            throws CIMException {
        // String.valueOf turns null arguments into the text "null", so logging never fails on
        // missing values.
        logger.log(Level.DEBUG, "addSoftwareComponentVersion called, "
            + "Name = " + String.valueOf(Name) + ", "
            + "Vendor = " + String.valueOf(Vendor) + ", "
            + "Version = " + String.valueOf(Version) + ", "
            + "parentSoftwareComponent = " + String.valueOf(parentSoftwareComponent) + "", null, null);
        // The new version is built with this unit as its owning software unit and with the given
        // parent software component.
        SLD_SoftwareComponentVersion returnValue = new SLD_SoftwareComponentVersion(sldclient,
            parentSoftwareComponent,
            this,
            Name,
            Vendor,
            Version);
        logger.log(Level.DEBUG, "addSoftwareComponentVersion will return value = " + String.valueOf(returnValue), null, null);
        return returnValue;
    }

    /**
     * Save this SW Unit and link an existing
     * Software Component Version to it in the SLD.
     * @param scv Software Component Version to be linked.
     */
    public void addSoftwareComponentVersion(SLD_SoftwareComponentVersion scv)
            throws CIMException {
        logger.log(Level.DEBUG, "addSoftwareComponentVersion called, scv = " + String.valueOf(scv) + "", null, null);
        // The unit is saved first because the association below refers to this unit's instance
        // name. The version passed in must already exist in the SLD, because this method does not
        // save it.
        save();
        createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_SoftwareFeatureSoftwareComponent,
                SLDElementNames.ROLE_GroupComponent,
                ciminstancename,
                SLDElementNames.ROLE_PartComponent,
                scv.getInstancename()));
    }

    /**
     * Remove the connection between this instance and one
     * of its Software Component Versions.
     * @param scv Software Component Version to be removed.
     */
    public void removeSoftwareComponentVersion(SLD_SoftwareComponentVersion scv)
            throws CIMException {
        logger.log(Level.FINE, "removeSoftwareComponentVersion called", null, null);
        // The references are fetched once into a local list, so deleting associations inside the
        // loop does not change the list being walked.
        List<CIMReference> assocRefs = sldclient.referenceNames(ciminstancename,
            SLDElementNames.C_SAP_SoftwareFeatureSoftwareComponent,
            SLDElementNames.ROLE_GroupComponent);
        for (int i = 0; i < assocRefs.size(); i++) {
            CIMReference assocRef = assocRefs.get(i);
            CIMReference scvRef = assocRef.getReference(SLDElementNames.ROLE_PartComponent);
            // Every association that points to the given version is deleted, so duplicate links go
            // too. An association without a PartComponent reference is skipped. If nothing
            // matches, the call changes nothing.
            if (scvRef != null && scvRef.equals(scv.getInstancename())) {
                sldclient.deleteInstance(assocRef);
            }
        }
    }

    /**
     * Get the Software Component Versions of which
     * this SW Unit is comprised from the SLD.
     * @return List of Software Component Versions.
     */
    public List<SLD_SoftwareComponentVersion> getSoftwareComponentVersions()
            throws CIMException {
        logger.log(Level.FINE, "getSoftwareComponentVersions called", null, null);
        // The versions are found through the SoftwareFeatureSoftwareComponent association, the
        // same one that addSoftwareComponentVersion creates and removeSoftwareComponentVersion
        // deletes.
        List<SLD_SoftwareComponentVersion> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_SoftwareFeatureSoftwareComponent,
                SLDElementNames.C_SAP_SoftwareComponent);
        logger.log(Level.FINE, "getSoftwareComponentVersions will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Delete this Object (and subordinates) from the SLD
     */
    @Override
    public void remove()
            throws CIMException {
        logger.log(Level.FINE, "remove called", null, null);
        List<SLD_SoftwareComponentVersion> SoftwareComponentVersions = getSoftwareComponentVersions();
        Iterator<SLD_SoftwareComponentVersion> iter = SoftwareComponentVersions.iterator();
        while (iter.hasNext()) {
            SLD_SoftwareComponentVersion child = iter.next();
            // Only remove the Software Component Version
            // if it is used only by this SW Unit.
            if (child.getSoftwareUnits().size() == 1) {
                child.remove();
            }
        }
        // The children are listed and counted before super.remove(). At that point this unit's
        // links to them are still in place, and each version's count includes this unit.
        super.remove();
    }

    /**
     * Checks whether this SW Unit is a third-party unit,
     * i.e. it has no identifying number or the identifying number "0"
     */
    public boolean isThirdParty()
            throws CIMException {
        String IdentifyingNumber = getIdentifyingNumber();
        // Only null or exactly "0" count as third party. An empty string or "00" is treated as a
        // regular identifying number.
        return IdentifyingNumber == null || IdentifyingNumber.equals("0")
                ? true
                : false;
    }

    /**
     * Get Installed Software Units of this Software Unit
     */
    public List<SLD_InstalledSoftwareUnit> getInstalledSoftwareUnits()
            throws CIMException {
        logger.log(Level.FINE, "getInstalledSoftwareUnits called", null, null);
        // The installed units are found through the SoftwareFeatureType association that points to
        // SAP_InstalledSoftwareFeature instances.
        List<SLD_InstalledSoftwareUnit> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_SoftwareFeatureType,
                SLDElementNames.C_SAP_InstalledSoftwareFeature);
        logger.log(Level.FINE, "getInstalledSoftwareUnits will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Get the usage type for this software unit.
     */
    public SLD_UsageType getUsageType()
            throws CIMException {
        logger.log(Level.FINE, "getUsageType called", null, null);
        // The result is cast to SLD_UsageType. The object built for the associated SAP_UsageType
        // instance must be of that type.
        SLD_UsageType returnValue = (SLD_UsageType) getAssociatedInstance(SLDElementNames.C_SAP_UsageTypeFeatureIdentity,
                SLDElementNames.C_SAP_UsageType);
        logger.log(Level.FINE, "getUsageType will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Get the direct subordinate software units for this software unit.
     */
    public List<SLD_SoftwareUnit> getSubUnits()
            throws CIMException {
        logger.log(Level.FINE, "getSubUnits called", null, null);
        // This unit takes the GroupComponent role and its parts the PartComponent role. Only
        // direct children are returned; the lookup does not recurse.
        List<SLD_SoftwareUnit> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_SoftwareFeatureSubFeature,
                SLDElementNames.C_SAP_SoftwareFeature,
                SLDElementNames.ROLE_GroupComponent,
                SLDElementNames.ROLE_PartComponent);
        logger.log(Level.FINE, "getSubUnits will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Get alternative subordinate software units for this software unit.
     */
    public List<List<SLD_SoftwareUnit>> getAlternativeSubUnits()
            throws CIMException {
        logger.log(Level.FINE, "getAlternativeSubUnits called", null, null);
        List<List<SLD_SoftwareUnit>> returnValue = new ArrayList<List<SLD_SoftwareUnit>>();
        // Null roles let the server match this unit in any role of the alternatives association.
        // Each alternatives group becomes one inner list.
        CIMElementList<CIMReference> alternatives = sldclient.associatorNames(ciminstancename,
            SLDElementNames.C_SAP_SoftwareFeatureFeaturePartAlternatives,
            SLDElementNames.C_SAP_SoftwareFeatureAlternatives,
            null,
            null);
        for (CIMReference alternative: alternatives) {
            List<SLD_SoftwareUnit> alternativeunits = new ArrayList<SLD_SoftwareUnit>();
            // A group with no members still adds an empty inner list, so the outer list has one
            // entry per group.
            CIMElementList<CIMReference> altunitrefs = sldclient.associatorNames(alternative,
                SLDElementNames.C_SAP_MemberOfSoftwareFeatureAlternatives,
                SLDElementNames.C_SAP_SoftwareFeature,
                null,
                null);
            for (CIMReference altunitref: altunitrefs) {
                // Members are always built as plain SLD_SoftwareUnit objects, whatever CIM
                // subclass the reference names.
                alternativeunits.add(new SLD_SoftwareUnit(sldclient, altunitref));
            }
            returnValue.add(alternativeunits);
        }
        logger.log(Level.FINE, "getAlternativeSubUnits will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Get the linked software units of this software unit.
     * All software units belonging to the same Feature Line
     * as this Software Unit.
     */
    public List<SLD_SoftwareUnit> getLineUnits()
            throws CIMException {
        logger.log(Level.FINE, "getLineUnits called", null, null);
        CIMElementList<CIMReference> featurelines = sldclient.associatorNames(ciminstancename,
            SLDElementNames.C_SAP_MemberOfFeatureLine,
            SLDElementNames.C_SAP_SoftwareFeatureLine,
            null,
            null);

        // Without exactly one feature line, the unit only stands for itself
        if (featurelines.size() != 1) {
            // The message is logged at DEBUG level with this unit passed as the {0} argument.
            logger.log(Level.DEBUG, "no feature line for {0}", new Object[] {this}, null);
            // Zero feature lines and several feature lines give the same result, a list holding
            // only this unit. It is copied into an ArrayList because Arrays.asList is fixed-size,
            // and callers get a list they can add to.
            return new ArrayList<SLD_SoftwareUnit>(Arrays.asList(this));
        }
        CIMReference featureline = featurelines.get(0);
        CIMElementList<CIMReference> features = sldclient.associatorNames(featureline,
            SLDElementNames.C_SAP_MemberOfFeatureLine,
            SLDElementNames.C_SAP_SoftwareFeature,
            null,
            null);

        List<SLD_SoftwareUnit> javaFeatures = new ArrayList<SLD_SoftwareUnit>();
        for (int i = 0; i < features.size(); i++) {
            CIMReference cimReference = features.get(i);
            // Line members are built through BaseSystem.getInstance rather than new
            // SLD_SoftwareUnit, unlike the other lookups in this class. The list normally includes
            // this unit too, since it was reached as a member of the same line.
            Generics.add(javaFeatures, BaseSystem.getInstance(sldclient, cimReference));
        }
        logger.log(Level.FINE, "getLineUnits will return value = " + String.valueOf(javaFeatures),
                null,
                null);
        return javaFeatures;
    }

    /**
     * Get required subordinate software units for this software unit.
     */
    public List<SLD_SoftwareUnit> getRequiredUnits()
            throws CIMException {
        logger.log(Level.FINE, "getRequiredUnits called", null, null);
        // This unit is the Dependent and the returned units are the Antecedents, so the result
        // lists what this unit requires, not what requires it.
        List<SLD_SoftwareUnit> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_FeatureFeatureRequisite,
                SLDElementNames.C_SAP_SoftwareFeature,
                SLDElementNames.ROLE_Dependent,
                SLDElementNames.ROLE_Antecedent);
        logger.log(Level.FINE, "getRequiredUnits will return value = " + String.valueOf(returnValue),
                null,
                null);
        return returnValue;
    }

    /**
     * Get upgrade target software units of this software unit.
     */
    public List<SLD_SoftwareUnit> getUpgradeTargets()
            throws CIMException {
        logger.log(Level.FINE, "getUpgradeTargets called", null, null);
        List<SLD_SoftwareUnit> targets = new ArrayList<SLD_SoftwareUnit>();
        // This unit is the Member of an UpgradeSource link, and the path is the Collection.
        // Targets are then read from each path through UpgradeTarget.
        CIMElementList<CIMReference> upgradepaths = sldclient.associatorNames(ciminstancename,
            SLDElementNames.C_SAP_SoftwareFeatureUpgradeSource,
            SLDElementNames.C_SAP_SoftwareFeatureUpgradePath,
            SLDElementNames.ROLE_Member,
            SLDElementNames.ROLE_Collection);
        // Targets from all paths are appended in order. A unit that is a target on two paths
        // appears twice.
        for (CIMReference upgradepath: upgradepaths) {
            CIMElementList<CIMReference> targetrefs = sldclient.associatorNames(upgradepath,
                SLDElementNames.C_SAP_SoftwareFeatureUpgradeTarget,
                SLDElementNames.C_SAP_SoftwareFeature,
                SLDElementNames.ROLE_Collection,
                SLDElementNames.ROLE_Member);
            for (CIMReference targetref: targetrefs) {
                // Targets are built as plain SLD_SoftwareUnit objects from their references,
                // without a lookup of a more specific type.
                targets.add(new SLD_SoftwareUnit(sldclient, targetref));
            }
        }
        logger.log(Level.FINE, "getUpgradeTargets will return value = " + String.valueOf(targets), null, null);
        return targets;
    }

    /**
     * Get upgrade source software units of this software unit.
     */
    public List<SLD_SoftwareUnit> getUpgradeSources()
            throws CIMException {
        logger.log(Level.FINE, "getUpgradeSources called", null, null);
        List<SLD_SoftwareUnit> sources = new ArrayList<SLD_SoftwareUnit>();
        // This mirrors getUpgradeTargets with the two association classes swapped. Paths are found
        // through UpgradeTarget, and sources are read through UpgradeSource.
        CIMElementList<CIMReference> upgradepaths = sldclient.associatorNames(ciminstancename,
            SLDElementNames.C_SAP_SoftwareFeatureUpgradeTarget,
            SLDElementNames.C_SAP_SoftwareFeatureUpgradePath,
            SLDElementNames.ROLE_Member,
            SLDElementNames.ROLE_Collection);
        // Sources from all paths are concatenated. A unit reached through several paths is listed
        // once per path.
        for (CIMReference upgradepath: upgradepaths) {
            CIMElementList<CIMReference> sourcerefs = sldclient.associatorNames(upgradepath,
                SLDElementNames.C_SAP_SoftwareFeatureUpgradeSource,
                SLDElementNames.C_SAP_SoftwareFeature,
                SLDElementNames.ROLE_Collection,
                SLDElementNames.ROLE_Member);
            for (CIMReference sourceref: sourcerefs) {
                sources.add(new SLD_SoftwareUnit(sldclient, sourceref));
            }
        }
        logger.log(Level.FINE, "getUpgradeSources will return value = " + String.valueOf(sources), null, null);
        return sources;
    }

}
