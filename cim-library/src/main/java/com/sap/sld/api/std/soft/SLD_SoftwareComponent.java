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
 * Represents SLD_SoftwareComponent.
 */
public class SLD_SoftwareComponent extends BaseSystem {
    
    private static final Logger logger = Logger.getLogger(SLD_SoftwareComponent.class.getName());
    
    /** The constructor to create instance of SLD_SoftwareComponent object wrapper that references the given instance **/
    public SLD_SoftwareComponent(WBEMClient client, CIMReference reference) {
    	super(client, reference);
    }
    
    /** The constructor to create instance of SLD_SoftwareComponent object wrapper that wraps the already retrieved CIMObject **/
    public SLD_SoftwareComponent(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException {
        super(client, objectWithReference);
    }

    /** The constructor to create new instance of SLD_SoftwareComponent **/
    protected SLD_SoftwareComponent(WBEMClient client, ElementName cimClassName) throws CIMException {
        super(client, cimClassName);
    }

    /** The constructor to create new instance of SLD_SoftwareComponent with a parent instance **/
    protected SLD_SoftwareComponent(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException {
        super(client, cimClassName, parent);
    }
    
    /** Constructor which prepares an instance of SLD_SoftwareComponent with the given Name and Vendor **/
    protected SLD_SoftwareComponent(WBEMClient client, String Name, String Vendor) throws CIMException {
        super(client, SLDElementNames.C_SAP_SoftwareComponentLine);
        getCIMInstance().setValue(SLDElementNames.P_Name, Name);
        getCIMInstance().setValue(SLDElementNames.P_Vendor, Vendor);
    }
    
    /** {@inheritDoc} **/
    @Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
    }
    
    /** {@inheritDoc} **/
    @Override
    protected void defineCaptionRule(CaptionRule captionRule) {
        captionRule.addPropertyElement(SLDElementNames.P_Name);
        captionRule.addStringElement("of");
        captionRule.addPropertyElement(SLDElementNames.P_Vendor);
    }

    /**
     * Get the value of the CollectionID property.
     * @return CollectionID
     * @throws CIMException
     */
    public String getCollectionID() throws CIMException{
        logger.log(Level.FINE, "getCollectionID called", null, null);
        
        final String returnValue = getProperty(SLDElementNames.P_CollectionID);
        logger.log(Level.FINE, "getCollectionID will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /**
     * Set the value of the CollectionID property.
     * @param value to be set
     * @throws CIMException
     */
    public void setCollectionID(String value) throws CIMException{
        logger.log(Level.FINE, "setCollectionID called, value = " + value + "", null, null);
        
        setProperty(SLDElementNames.P_CollectionID, value);
    }
    /**
     * Get the value of the Vendor property.
     * @return Vendor
     * @throws CIMException
     */
    public String getVendor() throws CIMException{
        logger.log(Level.FINE, "getVendor called", null, null);
        
        final String returnValue = getProperty(SLDElementNames.P_Vendor);
        logger.log(Level.FINE, "getVendor will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /**
     * Get the value of the Name property.
     * @return Name
     * @throws CIMException
     */
    public String getName() throws CIMException{
        logger.log(Level.FINE, "getName called", null, null);
        
        final String returnValue = getProperty(SLDElementNames.P_Name);
        logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /**
     * Get the value of the Category property.
     * @return Category
     * @throws CIMException
     */
    public String getCategory() throws CIMException{
        logger.log(Level.FINE, "getCategory called", null, null);
        
        final String returnValue = getProperty(SLDElementNames.P_Category);
        logger.log(Level.FINE, "getCategory will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /**
     * Set the value of the Category property.
     * @param value to be set
     * @throws CIMException
     */
    public void setCategory(String value) throws CIMException{
        logger.log(Level.FINE, "setCategory called, value = " + value + "", null, null);
        
        setProperty(SLDElementNames.P_Category, value);
    }
    
    /**
     * Get the value of the URI property.
     * @return URI
     * @throws CIMException
     */
    public String getURI() throws CIMException{
        logger.log(Level.FINE, "getURI called", null, null);
        
        final String returnValue = getProperty(SLDElementNames.P_URI);
        logger.log(Level.FINE, "getURI will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /**
     * Set the value of the URI property.
     * @param value to be set
     * @throws CIMException
     */
    public void setURI(String value) throws CIMException{
        logger.log(Level.FINE, "setURI called, value = " + value + "", null, null);
        
        setProperty(SLDElementNames.P_URI, value);
    }
    
    /**
     * Get the value of the PPMSNumber property.
     * @return PPMSNumber
     * @throws CIMException
     */
    public String getPPMSNumber() throws CIMException{
        logger.log(Level.FINE, "getPPMSNumber called", null, null);
        
        final String returnValue = getProperty(SLDElementNames.P_PPMSNumber);
        logger.log(Level.FINE, "getPPMSNumber will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /**
     * Set the value of the PPMSNumber property.
     * @param value to be set
     * @throws CIMException
     */
    public void setPPMSNumber(String value) throws CIMException{
        logger.log(Level.FINE, "setPPMSNumber called, value = " + value + "", null, null);
        
        setProperty(SLDElementNames.P_PPMSNumber, value);
    }
    
    /**
     * Get the value of the LangDomain property.
     * @return LangDomain
     * @throws CIMException
     */
    public String getLangDomain() throws CIMException{
        logger.log(Level.FINE, "getLangDomain called", null, null);
        
        final String returnValue = getProperty(SLDElementNames.P_LangDomain);
        logger.log(Level.FINE, "getLangDomain will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /**
     * Set the value of the LangDomain property.
     * @param value to be set
     * @throws CIMException
     */
    public void setLangDomain(String value) throws CIMException{
        logger.log(Level.FINE, "setLangDomain called, value = " + value + "", null, null);
        
        setProperty(SLDElementNames.P_LangDomain, value);
    }
    
    /**
     * Get the value of the VCSName property.
     * @return VCSName
     * @throws CIMException
     */
    public String getVCSName() throws CIMException{
        logger.log(Level.FINE, "getVCSName called", null, null);
        
        final String returnValue = getProperty(SLDElementNames.P_VCSName);
        logger.log(Level.FINE, "getVCSName will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /**
     * Set the value of the VCSName property.
     * @param value to be set
     * @throws CIMException
     */
    public void setVCSName(String value) throws CIMException{
        logger.log(Level.FINE, "setVCSName called, value = " + value + "", null, null);
        
        setProperty(SLDElementNames.P_VCSName, value);
    }
    
    /** Create new SLD_SoftwareComponent for a given client, Name and Vendor **/
    public static SLD_SoftwareComponent createSoftwareComponent(WBEMClient client, String Name, String Vendor) throws CIMException {
        logger.log(Level.FINE, "createSoftwareComponent called, client = " + client + ", Name = " + Name + ", Vendor = " + Vendor + "", null, null);
        
        // Every call builds a new wrapper; no existing component is looked up.
        final SLD_SoftwareComponent returnValue = new SLD_SoftwareComponent(client, Name, Vendor);
        logger.log(Level.FINE, "createSoftwareComponent will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /** Get a SLD_SoftwareComponent for a given client, Name and Vendor. Return null if SLD_SoftwareComponent does not exist. */
    public static SLD_SoftwareComponent getSoftwareComponent(final WBEMClient client, final String Name, final String Vendor) throws CIMException {
    	logger.log(Level.FINE, "getSoftwareComponent called, client = " + client + ", Name = " + Name + ", Vendor = " + Vendor + "", null, null);
        
        // The lookup is keyed by the same Name and Vendor pair that the creating constructor sets,
        // in the client's target namespace.
        final CIMReference ref = new CIMReference(null, client.getTargetNamespace(), SLDElementNames.C_SAP_SoftwareComponentLine);
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, Name));
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Vendor, CIMType.STRING, Vendor));
        
        // exists() is asked first so a wrapper is never built for a missing instance. An absent
        // component yields null, which callers must check.
        final SLD_SoftwareComponent returnValue = client.exists(ref) ? new SLD_SoftwareComponent(client, ref) : null;
        logger.log(Level.FINE, "getSoftwareComponent will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /** Get list of all SLD_SoftwareComponent instances **/
    public static List<SLD_SoftwareComponent> getAllSoftwareComponents(final WBEMClient client, final boolean getCIMComplete) throws CIMException {
        logger.log(Level.FINE, "getAllSoftwareComponents called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);
        
        // getCIMComplete is passed through unchanged; this method adds no filtering of its own.
        final List<SLD_SoftwareComponent> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_SoftwareComponentLine, getCIMComplete);
        logger.log(Level.FINE, "getAllSoftwareComponents will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /** Get list of all SLD_SoftwareComponent instances with getCIMComplete = true */
    public static List<SLD_SoftwareComponent> getAllSoftwareComponents(final WBEMClient client) throws CIMException {
        // Callers that do not choose get getCIMComplete set to true.
        return getAllSoftwareComponents(client, true);
    }
    
    /** Add Software Component Version */
    public SLD_SoftwareComponentVersion addSoftwareComponentVersion(final String Name, final String Vendor, final String Version, final SLD_SoftwareUnit parentSoftwareUnit) throws CIMException {
        logger.log(Level.DEBUG, "addSoftwareComponentVersion called, Name = " + Name + ", Vendor = " + Vendor + ", Version = " + Version + ", parentSoftwareUnit = " + parentSoftwareUnit + "", null, null);
        
        // Unlike SLD_Product.addProductVersion, no third-party check is made, so any component can
        // receive versions. The new version gets this component and the given software unit as
        // parents, and uses this wrapper's client.
        final SLD_SoftwareComponentVersion returnValue = new SLD_SoftwareComponentVersion(sldclient, this, parentSoftwareUnit, Name, Vendor, Version);
        logger.log(Level.DEBUG, "addSoftwareComponentVersion will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /** Add Software Component Version */
    public SLD_SoftwareComponentVersion addSoftwareComponentVersion(final String Name, final String Vendor, final String Version, final String PPMSNumber, final String GUID, final SLD_SoftwareUnit parentSoftwareUnit) throws CIMException {
    	logger.log(Level.DEBUG, "addSoftwareComponentVersion called, Name = " + Name + ", Vendor = " + Vendor + ", Version = " + Version + ", PPMSNumber = " + PPMSNumber + ", parentSoftwareUnit = " + parentSoftwareUnit + "", null, null);
        
        // This overload also hands PPMSNumber and GUID to the version. Neither value is compared
        // with this component's own PPMSNumber, and no check is made on whether the component is
        // third party.
        final SLD_SoftwareComponentVersion returnValue = new SLD_SoftwareComponentVersion(sldclient, this, parentSoftwareUnit, Name, Vendor, Version, PPMSNumber, GUID);
        logger.log(Level.DEBUG, "addSoftwareComponentVersion will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /** Get Software Component Versions */
    public List<SLD_SoftwareComponentVersion> getSoftwareComponentVersions() throws CIMException {
        logger.log(Level.FINE, "getSoftwareComponentVersions called", null, null);
        
        // Versions are the C_SAP_SoftwareComponent instances linked to this one through
        // C_SAP_MemberOfComponentLine.
        final List<SLD_SoftwareComponentVersion> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_MemberOfComponentLine, SLDElementNames.C_SAP_SoftwareComponent);
        logger.log(Level.FINE, "getSoftwareComponentVersions will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /** {@inheritDoc} **/
    @Override
    public void remove() throws CIMException {
        logger.log(Level.FINE, "remove called", null, null);
        
        // The versions are found through the association to this instance, so they are listed and
        // removed while it still exists, and the component itself is removed last: by the last
        // version's remove(), or here when it has none. If one child removal throws, the loop
        // stops: versions already removed stay removed and the component is kept.
        final List<SLD_SoftwareComponentVersion> SoftwareComponentVersions = getSoftwareComponentVersions();
        for (final Iterator<SLD_SoftwareComponentVersion> iter = SoftwareComponentVersions.iterator(); iter.hasNext();) {
            final SLD_SoftwareComponentVersion child = iter.next();
            child.remove();
        }
        if (SoftwareComponentVersions.isEmpty())
            super.remove();
    }
    
    public boolean isThirdParty() throws CIMException {
        final String PPMSNumber = getPPMSNumber();
        // Only null or exactly "0" counts as third party. Other strings, including "00" or " 0",
        // count as SAP components, because equals compares the whole text exactly.
        return (PPMSNumber == null || PPMSNumber.equals("0")) ? true : false;
    }
}
