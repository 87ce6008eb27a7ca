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
 * Represents SLD_Product.
 */
public class SLD_Product extends BaseSystem {
    
    private static final Logger logger = Logger.getLogger(SLD_Product.class.getName());
    
    /** The constructor to create instance of SLD_Product object wrapper that references the given instance **/
    public SLD_Product(WBEMClient client, CIMReference reference) {
    	super(client, reference);
    }
    
    /** The constructor to create instance of SLD_Product object wrapper that wraps the already retrieved CIMObject **/
    public SLD_Product(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException {
        super(client, objectWithReference);
    }

    /** The constructor to create new instance of SLD_Product **/
    protected SLD_Product(WBEMClient client, ElementName cimClassName) throws CIMException {
        super(client, cimClassName);
    }

    /** The constructor to create new instance of SLD_Product with a parent instance **/
    protected SLD_Product(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException {
        super(client, cimClassName, parent);
    }
    
    /** Constructor which prepares an instance of SLD_Product with the given Name and Vendor **/
    protected SLD_Product(WBEMClient client, String Name, String Vendor) throws CIMException {
        super(client, SLDElementNames.C_SAP_ProductLine);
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
     * Get the value of the SAPComponentName property.
     * @return SAPComponentName
     * @throws CIMException
     */
    public String getSAPComponentName() throws CIMException{
        logger.log(Level.FINE, "getSAPComponentName called", null, null);
        
        final String returnValue = getProperty(SLDElementNames.P_SAPComponentName);
        logger.log(Level.FINE, "getSAPComponentName will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /**
     * Set the value of the SAPComponentName property.
     * @param value to be set
     * @throws CIMException
     */
    public void setSAPComponentName(String value) throws CIMException{
        logger.log(Level.FINE, "setSAPComponentName called, value = " + value + "", null, null);
        
        setProperty(SLDElementNames.P_SAPComponentName, value);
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
     * Get the value of the BusinessRoleColor property.
     * @return BusinessRoleColor
     * @throws CIMException
     */
    public String getBusinessRoleColor() throws CIMException{
        logger.log(Level.FINE, "getBusinessRoleColor called", null, null);
        
        final String returnValue = getProperty(SLDElementNames.P_BusinessRoleColor);
        logger.log(Level.FINE, "getBusinessRoleColor will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /**
     * Set the value of the BusinessRoleColor property.
     * @param value to be set
     * @throws CIMException
     */
    public void setBusinessRoleColor(String value) throws CIMException{
        logger.log(Level.FINE, "setBusinessRoleColor called, value = " + value + "", null, null);
        
        setProperty(SLDElementNames.P_BusinessRoleColor, value);
    }
    
    /** Create new SLD_Product for a given client, Name and Vendor **/
    public static SLD_Product createProduct(WBEMClient client, String Name, String Vendor) throws CIMException {
        logger.log(Level.FINE, "createProduct called, client = " + client + ", Name = " + Name + ", Vendor = " + Vendor + "", null, null);
        
        // Every call builds a new wrapper; no existing product is looked up.
        final SLD_Product returnValue = new SLD_Product(client, Name, Vendor);
        logger.log(Level.FINE, "createProduct will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /** Get a SLD_Product for a given client, Name and Vendor. Return null if SLD_Product does not exist. */
    public static SLD_Product getProduct(final WBEMClient client, final String Name, final String Vendor) throws CIMException {
    	logger.log(Level.FINE, "getProduct called, client = " + client + ", Name = " + Name + ", Vendor = " + Vendor + "", null, null);
        
        // The lookup is keyed by the same Name and Vendor pair that the creating constructor sets,
        // in the client's target namespace.
        final CIMReference ref = new CIMReference(null, client.getTargetNamespace(), SLDElementNames.C_SAP_ProductLine);
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, Name));
        ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Vendor, CIMType.STRING, Vendor));
        
        // exists() is asked first so a wrapper is never built for a missing instance. An absent
        // product yields null, so callers must check the result.
        final SLD_Product returnValue = client.exists(ref) ? new SLD_Product(client, ref) : null;
        logger.log(Level.FINE, "getProduct will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /** Get list of all SLD_Product instances **/
    public static List<SLD_Product> getAllProducts(final WBEMClient client, final boolean getCIMComplete) throws CIMException {
        logger.log(Level.FINE, "getAllProducts called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);
        
        // getCIMComplete is passed through unchanged; this method adds no filtering of its own.
        final List<SLD_Product> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_ProductLine, getCIMComplete);
        logger.log(Level.FINE, "getAllProducts will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /** Get list of all SLD_Product instances with getCIMComplete = true */
    public static List<SLD_Product> getAllProducts(final WBEMClient client) throws CIMException {
        return getAllProducts(client, true);
    }
    
    /** Add Product Version */
    public SLD_ProductVersion addProductVersion(final String Name, final String Vendor, final String Version) throws CIMException {
        logger.log(Level.DEBUG, "addProductVersion called, Name = " + Name + ", Vendor = " + Vendor + ", Version = " + Version + "", null, null);
        
        // This is the counterpart of addSAPProductVersion. Plain versions are allowed only under a
        // product whose current PPMSNumber, read through getPPMSNumber(), is null or "0";
        // otherwise a CIMException carrying this product is thrown.
        if (!isThirdParty()) throw new CIMException("Cannot create SLD_ProductVersion of an SLD_Product which is not a third-party product", new Object[]{this});
        // The new version gets this product as its parent and uses this wrapper's client, not one
        // chosen by the caller.
        final SLD_ProductVersion returnValue = new SLD_ProductVersion(sldclient, this, Name, Vendor, Version);
        logger.log(Level.DEBUG, "addProductVersion will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /** Add SAP Product Version */
    public SLD_ProductVersion addSAPProductVersion(final String Name, final String Vendor, final String Version, final String PPMSNumber) throws CIMException {
        logger.log(Level.DEBUG, "addSAPProductVersion called, Name = " + Name + ", Vendor = " + Vendor + ", Version = " + Version + ", PPMSNumber = " + PPMSNumber, null, null);
        
        // A third-party product accepts an SAP version only when PPMSNumber is "0"; a product with
        // its own number accepts any value. The argument is read only after isThirdParty() holds,
        // so the order of the two operands matters.
        if (isThirdParty() && !PPMSNumber.equals("0")) throw new CIMException("Cannot create SAP SLD_ProductVersion for a non-SAP SLD_Product", new Object[]{this});
        final SLD_ProductVersion returnValue = new SLD_ProductVersion(sldclient, this, Name, Vendor, Version, PPMSNumber);
        logger.log(Level.DEBUG, "addSAPProductVersion will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /** Get Product Versions */
    public List<SLD_ProductVersion> getProductVersions() throws CIMException {
        logger.log(Level.FINE, "getProductVersions called", null, null);
        
        // Versions are the C_SAP_Product instances linked to this one through
        // C_SAP_MemberOfProductLine.
        final List<SLD_ProductVersion> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_MemberOfProductLine, SLDElementNames.C_SAP_Product);
        logger.log(Level.FINE, "getProductVersions will return value = " + returnValue, null, null);
        return returnValue;
    }
    
    /** {@inheritDoc} **/
    @Override
    public void remove() throws CIMException {
        logger.log(Level.FINE, "remove called", null, null);
        
        // The versions are found through the association to this instance, so they are listed and
        // removed while this instance still exists, and it is removed last: by the last version's
        // remove(), or here when it has none. If a child removal throws, the loop stops: versions
        // already removed stay removed and this product is kept.
        final List<SLD_ProductVersion> ProductVersions = getProductVersions();
        for (final Iterator<SLD_ProductVersion> iter = ProductVersions.iterator(); iter.hasNext();) {
            final SLD_ProductVersion child = iter.next();
            child.remove();
        }
        if (ProductVersions.isEmpty())
            super.remove();
    }
    
    public boolean isThirdParty() throws CIMException {
        final String PPMSNumber = getPPMSNumber();
        // Only null or exactly "0" counts as third party. Any other text counts as an SAP product,
        // because equals compares the whole string exactly: "0" gives true, while "00" or " 0"
        // give false.
        return (PPMSNumber == null || PPMSNumber.equals("0")) ? true : false;
    }

}
