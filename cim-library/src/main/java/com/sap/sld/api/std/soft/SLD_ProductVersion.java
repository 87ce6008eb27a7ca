package com.sap.sld.api.std.soft;

import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.MappingUtility;
import com.sap.sld.api.builder.app.ProductVersionCopyBuilder;
import com.sap.sld.api.builder.app.ProductVersionCopyFactory;
import com.sap.sld.api.builder.app.VersionCopyAssignment;
import com.sap.sld.api.builder.app.VersionCopyData;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.sl.SLD_FunctionalElement;
import com.sap.sld.api.std.sl.SLD_UsageType;
import com.sap.sld.api.std.tech.SLD_InstalledProduct;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.ModelInfo;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Wraps one CIM instance of class C_SAP_Product. Its parent SLD_Product, software units, support
 * package stacks, functional elements and upgrade paths are reached only through CIM associations,
 * never through stored fields.
 */
public class SLD_ProductVersion extends BaseSystem {

	private static final Logger logger = Logger.getLogger(SLD_ProductVersion.class.getName());
	
	public SLD_ProductVersion (
			WBEMClient client,
			CIMReference inst)
	{
		super (client, inst);
	}

	
	public SLD_ProductVersion (
			WBEMClient client,
			CIMObjectWithReference inst) throws CIMException
	{
		super (client, inst);
	}

	protected SLD_ProductVersion (
			WBEMClient client,
			ElementName className) throws CIMException 
	{
		super (client, className);
	}

	
	protected SLD_ProductVersion (
			WBEMClient client, 
			ElementName className,
			BaseSystem parent) throws CIMException 
	{
		super (client, className, parent);
	}

	
	// ==================================================================
	// CONSTRUCTOR FOR PREDEFINED DATA (IDENTIFYING NUMBER = 0)
	// ==================================================================
	
	protected SLD_ProductVersion(
			WBEMClient client,
			SLD_Product parent,
			String Name,
			String Vendor,
			String Version) throws CIMException 
	{
		super (client, SLDElementNames.C_SAP_Product, parent);
		// Predefined data always uses "0" as identifying number. isThirdParty() relies on this.
		this.getCIMInstance().setValue(SLDElementNames.P_IdentifyingNumber, "0");
		this.getCIMInstance().setValue(SLDElementNames.P_Name, Name);
		this.getCIMInstance().setValue(SLDElementNames.P_Vendor, Vendor);
		this.getCIMInstance().setValue(SLDElementNames.P_Version, Version);
		// Manufacturer always mirrors Vendor.
		this.getCIMInstance().setValue(SLDElementNames.P_Manufacturer, Vendor);
	}

	
	protected SLD_ProductVersion(
			WBEMClient client,
			SLD_Product parent,
			String Name,
			String Vendor,
			String Version,
			String PPMSNumber) throws CIMException 
	{
		super (client, SLDElementNames.C_SAP_Product, parent);
		// The PPMS number also serves as identifying number, so getProductVersion(client, ppmsid)
		// can find this version by the key value alone.
		this.getCIMInstance().setValue(SLDElementNames.P_IdentifyingNumber, PPMSNumber);
		this.getCIMInstance().setValue(SLDElementNames.P_Name, Name);
		this.getCIMInstance().setValue(SLDElementNames.P_Vendor, Vendor);
		this.getCIMInstance().setValue(SLDElementNames.P_Version, Version);
		this.getCIMInstance().setValue(SLDElementNames.P_PPMSNumber, PPMSNumber);
		this.getCIMInstance().setValue(SLDElementNames.P_Manufacturer, Vendor);
	}

	
	/**
	 * No compound key rules are added for product versions.
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) 	{
	}

	@Override
	protected void defineCaptionRule(CaptionRule captionRule) {
		// The caption is assembled from name, version and vendor in that order, with the literal
		// "," and "of" between them.
		captionRule.addPropertyElement(SLDElementNames.P_Name);
		captionRule.addStringElement(",");
		captionRule.addPropertyElement(SLDElementNames.P_Version);
		captionRule.addStringElement("of");
		captionRule.addPropertyElement(SLDElementNames.P_Vendor);
	}

	
	public String getIdentifyingNumber() throws CIMException {
		logger.log(Level.FINE, "getIdentifyingNumber called", null, null);
		String returnValue = getProperty(SLDElementNames.P_IdentifyingNumber);
		logger.log(Level.FINE, "getIdentifyingNumber will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}

	
	public String getName() throws CIMException {
		logger.log(Level.FINE, "getName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Name);
		logger.log(Level.FINE, "getName will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}

	
	public String getVendor() throws CIMException {
		logger.log(Level.FINE, "getVendor called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Vendor);
		logger.log(Level.FINE, "getVendor will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}

	
	public String getVersion() throws CIMException {
		logger.log(Level.FINE, "getVersion called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Version);
		logger.log(Level.FINE, "getVersion will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}



	public String getSKUNumber() throws CIMException {
		logger.log(Level.FINE, "getSKUNumber called", null, null);
		String returnValue = getProperty(SLDElementNames.P_SKUNumber);
		logger.log(Level.FINE, "getSKUNumber will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void setSKUNumber(String value) throws CIMException {
		logger.log(Level.FINE, "setSKUNumber called, value = "+String.valueOf(value)+"", null, null);
		setProperty(SLDElementNames.P_SKUNumber, value);
	}

	public Date getWarrantyStartDate() throws CIMException {
		logger.log(Level.FINE, "getWarrantyStartDate called", null, null);
		String sValue = getProperty(SLDElementNames.P_WarrantyStartDate);
		// The property is stored as a CIM datetime string and converted to a Date here.
		Date returnValue = CIM_Util.parseCIMDateTime(sValue);
		logger.log(Level.FINE, "getWarrantyStartDate will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void setWarrantyStartDate(Date value) throws CIMException {
		logger.log(Level.FINE, "setWarrantyStartDate called, value = "+String.valueOf(value)+"", null, null);
		setProperty(SLDElementNames.P_WarrantyStartDate, value);
	}

	public int getWarrantyDuration() throws CIMException {
		logger.log(Level.FINE, "getWarrantyDuration called", null, null);
		String sValue = getProperty(SLDElementNames.P_WarrantyDuration);
		// 0 is passed as the default argument for the integer parse.
		int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
		logger.log(Level.FINE, "getWarrantyDuration will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void setWarrantyDuration(int value) throws CIMException {
		logger.log(Level.FINE, "setWarrantyDuration called, value = "+String.valueOf(value)+"", null, null);
		setProperty(SLDElementNames.P_WarrantyDuration, value);
	}

	public String getSAPComponentName() throws CIMException {
		logger.log(Level.FINE, "getSAPComponentName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_SAPComponentName);
		logger.log(Level.FINE, "getSAPComponentName will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void setSAPComponentName(String value) throws CIMException {
		logger.log(Level.FINE, "setSAPComponentName called, value = "+String.valueOf(value)+"", null, null);
		setProperty(SLDElementNames.P_SAPComponentName, value);
	}

	/**
	 * @return the product type of the product version
	 * @throws CIMException
	 */
	public String getProductType() throws CIMException {
		logger.log(Level.FINE, "getProductType called", null, null);
		String returnValue = getProperty(SLDElementNames.P_ProductType);
		logger.log(Level.FINE, "getProductType will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}

	/**
	 * @param value the product type
	 * @throws CIMException
	 */
	public void setProductType(String value) throws CIMException {
		logger.log(Level.FINE, "setProductType called, value = "+String.valueOf(value)+"", null, null);
		setProperty(SLDElementNames.P_ProductType, value);
	}

	/**
	 * @return the PPMS number of the product
	 * @throws CIMException
	 */
	public String getPPMSNumber() throws CIMException {
		logger.log(Level.FINE, "getPPMSNumber called", null, null);
		String returnValue = getProperty(SLDElementNames.P_PPMSNumber);
		logger.log(Level.FINE, "getPPMSNumber will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}

	/**
	 * @param value the PPMS number
	 * @throws CIMException
	 */
	public void setPPMSNumber(String value) throws CIMException {
		logger.log(Level.FINE, "setPPMSNumber called, value = "+String.valueOf(value)+"", null, null);
		setProperty(SLDElementNames.P_PPMSNumber, value);
	}

	
	@Override
	protected void createNew() throws CIMException {
		// The base instance is created first, so ciminstancename exists before the association
		// that references it. This relies on parent having been set, as the parent-taking
		// constructors do.
		super.createNew();
		
		/*
		 * A new product version is associated with its product (SLD_Product),
		 * therefore we have to add an instance of the CIM association
		 * SLDElementNames.C_SAP_MemberOfProductLine
		 */
		createInstance(
				CIM_Util.buildAssociationInstance(
						SLDElementNames.C_SAP_MemberOfProductLine,
						SLDElementNames.ROLE_Member, this.ciminstancename,
						SLDElementNames.ROLE_Collection, this.parent.getInstancename()));
	}

	
	public static List<SLD_ProductVersion> getAllProductVersions(WBEMClient client, boolean getCIMComplete) throws CIMException
	{
		logger.log(Level.FINE, "getAllProductVersions called, client = "+String.valueOf(client)+", getCIMComplete = "+String.valueOf(getCIMComplete)+"", null, null);
		
		List<SLD_ProductVersion> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_Product, getCIMComplete);
		
		logger.log(Level.FINE, "getAllProductVersions will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}

	
	public static List<SLD_ProductVersion> getAllProductVersions(WBEMClient client) throws CIMException
	{
		// Defaults to fetching complete CIM instances.
		return getAllProductVersions(client, true);
	}


	/**
	 * Returns the <code>SLD_ProductVersion</code> with the given PPMS ID.
	 * 
	 * @param client  The connection to a CIMOM.
	 * @param ppmsid The ID of the PPMS to search for the SAP Product version.
	 * @return The product version with the given PPMS ID, or <code>null</code> if not found.
	 * @throws CIMException If there was an error accessing the SLD.
	 */
	public static SLD_ProductVersion getProductVersion(WBEMClient client, String ppmsid) throws CIMException {
		CIMElementList<CIMReference> productversioninstnames = client.enumerateInstanceNames(SLDElementNames.C_SAP_Product);
		for (CIMReference reference : productversioninstnames) 
		{
			// Only key values of the instance names are compared, so no instance is fetched until
			// a match is found. The first match is returned.
			if (reference.getValue(SLDElementNames.P_IdentifyingNumber).equals(ppmsid)) {
				return new SLD_ProductVersion(client, reference);
			}
		}
		logger.debug("No product version found on {0} for ppmsid {1}", new Object[]{client, ppmsid});		
		return null;
	}

	/**
	 * Returns the <code>SLD_ProductVersion</code> with the given name, vendor and version.
	 * 
	 * @param client  The connection to a CIMOM.
	 * @param name The name of the SAP product.
	 * @param vendor The vendor of the SAP product.
	 * @param version The version of the SAP product.
	 * @return The product version with the given name, vendor and version, or <code>null</code> if not found.
	 * @throws CIMException If there was an error accessing the SLD.
	 */
	public static SLD_ProductVersion getProductVersion(
			WBEMClient client, 
			String name, String vendor, String version) throws CIMException 
	{
		// Every C_SAP_Product instance name is enumerated and compared in turn, so the cost grows
		// with the number of product versions in the SLD. The first instance whose name, vendor
		// and version all match is returned.
		CIMElementList<CIMReference> productversioninstnames = client.enumerateInstanceNames(SLDElementNames.C_SAP_Product);
		for (CIMReference reference : productversioninstnames) 
			if (				
					(reference.getValue(SLDElementNames.P_Name).equals(name)) &&
					(reference.getValue(SLDElementNames.P_Vendor).equals(vendor)) &&
					(reference.getValue(SLDElementNames.P_Version).equals(version))
			)return new SLD_ProductVersion(client, reference);
		
		logger.debug("No product version found on {0} for name {1} vendor {2} version {3}", new Object[]{client, name, vendor, version});				
		return null;
	}

	
	public SLD_Product getProduct() throws CIMException {
		logger.log(Level.FINE, "getProduct called", null, null);
		SLD_Product returnValue = (SLD_Product) getAssociatedInstance(
				SLDElementNames.C_SAP_MemberOfProductLine,
				SLDElementNames.C_SAP_ProductLine);
		logger.log(Level.FINE, "getProduct will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}

	
	public SLD_SoftwareUnit addSoftwareUnit(
			String Name) throws CIMException 
	{
		logger.log(Level.DEBUG, "addSoftwareUnit called, Name = "+String.valueOf(Name), null, null);
		// Identifying number, name, vendor and version are read from this version at call time and
		// handed to the new unit.
		SLD_SoftwareUnit returnValue = 
				new SLD_SoftwareUnit(sldclient, this, 
										this.getIdentifyingNumber(), 
										Name, 
										this.getName(),
										this.getVendor(),
										this.getVersion()
										);
		logger.log(Level.DEBUG, "addSoftwareUnit will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}

	
	public List<SLD_SoftwareUnit> getSoftwareUnits() throws CIMException {
		logger.log(Level.FINE, "getSoftwareUnits called", null, null);
		List<SLD_SoftwareUnit> returnValue = getAssociatedInstances(
				SLDElementNames.C_SAP_ProductSoftwareFeatures,
				SLDElementNames.C_SAP_SoftwareFeature);
		logger.log(Level.FINE, "getSoftwareUnits will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	
	@Override
	public void remove () throws CIMException
	{ 
		logger.log(Level.FINE, "remove called", null, null);
		final SLD_Product parentProduct = this.getProduct();
		
		final List<SLD_SoftwareUnit> SoftwareUnits = this.getSoftwareUnits();
		
		// Software units are removed one by one before this instance.
		for (Iterator<SLD_SoftwareUnit> iter=SoftwareUnits.iterator();iter.hasNext();)
		{
			final SLD_SoftwareUnit child = iter.next();
			child.remove();
		}
		
		// The parent product is read before super.remove() because the MemberOfProductLine
		// association that getProduct() follows is presumably gone once this version is removed.
		// The software units above are removed before this instance for the same reason:
		// getSoftwareUnits() needs this instance to still exist.
		super.remove();
		
		// This is read after the removal, so it no longer contains this version. If the product
		// had exactly one version, the list is now empty and the product itself is removed too.
		final List<SLD_ProductVersion> parentProductVersions = parentProduct.getProductVersions();
		
		if ((parentProductVersions == null) || (parentProductVersions.size() == 0))
		{
			parentProduct.remove();
		}	
	}
	
	public boolean isThirdParty () throws CIMException
	{
		String IdentifyingNumber = this.getIdentifyingNumber();
		
		// Versions built with the predefined-data constructor store "0" as identifying number, so
		// they count as third party. So does an instance with no identifying number at all.
		return (
				(IdentifyingNumber == null) ||
				IdentifyingNumber.equals("0")
		);
	}
	
	
	public void addSupportPackageStack(SLD_SupportPackageStack target) throws CIMException {
		logger.log(Level.DEBUG, "addSupportPackageStack called, target = "+String.valueOf(target)+"", null, null);
		// Both ends are saved before the association is created, because the association refers to
		// their instance names.
		this.save();
		target.save();
		createInstance(CIM_Util.buildAssociationInstance(
				SLDElementNames.C_SAP_SupportPackageStackProduct,
				SLDElementNames.ROLE_Antecedent, this.ciminstancename,
				SLDElementNames.ROLE_Dependent, target.getInstancename()));
	}

	
	/**
	 * Returns the support package stacks for this product version
	 * 
	 * @return A list of the support package stacks contained in this product version
	 * @throws CIMException If there was an error accessing the SLD
	 */
	public List<SLD_SupportPackageStack> getSupportPackageStacks() throws CIMException {
		logger.log(Level.FINE, "getSupportPackageStacks called", null, null);
		List<SLD_SupportPackageStack> returnValue = getAssociatedInstances(
				SLDElementNames.C_SAP_SupportPackageStackProduct,
				SLDElementNames.C_SAP_SupportPackageStack);
		logger.log(Level.FINE, "getSupportPackageStacks will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}

	
	/**
	 * Returns the installed products which use this product version.
	 * 
	 * @return A list of the installed products that use this product version.
	 * @throws CIMException If there was an error accessing the SLD.
	 */
	public List<SLD_InstalledProduct> getInstalledProducts() throws CIMException {
		logger.log(Level.FINE, "getInstalledProducts called", null, null);
		List<SLD_InstalledProduct> returnValue = getAssociatedInstances(
				SLDElementNames.C_SAP_InstalledProductImage,
				SLDElementNames.C_SAP_InstalledProduct);
		logger.log(Level.FINE, "getInstalledProducts will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}

	
	public List<CIMReference> getExportList() throws CIMException {

		// The product comes first, followed by its product line and then the dependent objects of
		// each software feature.
		List<CIMReference> exportlist = new ArrayList<CIMReference>();
		// add product
		CIMReference product = this.getInstancename();
		exportlist.add(product);
		// add product line
		addAssociatorAndReferenceNames(exportlist,
				product, 
				SLDElementNames.C_SAP_MemberOfProductLine, null);

		// add all softwarefeatures and dependant objects
		CIMElementList<CIMReference> softwarefeatures = 
				addAssociatorAndReferenceNames(exportlist,
						product, 
						SLDElementNames.C_SAP_ProductSoftwareFeatures, null);

		Iterator<CIMReference> iterfeature = softwarefeatures.iterator();
		while (iterfeature.hasNext())
		{
			CIMReference softwarefeature = iterfeature.next();
			addAssociatorAndReferenceNames(exportlist,
					softwarefeature, 
					SLDElementNames.C_SAP_MemberOfFeatureLine, null);

			CIMElementList<CIMReference> softwarecomponents =
					addAssociatorAndReferenceNames(exportlist,
							softwarefeature, 
							SLDElementNames.C_SAP_SoftwareFeatureSoftwareComponent, null);

			Iterator<CIMReference> itersc = softwarecomponents.iterator();
			while (itersc.hasNext())
			{
				CIMReference sc = itersc.next();
				// Each software component contributes its complete export list. The result is a
				// plain list, so an SC reached through two features is added twice.
				SLD_SoftwareComponentVersion scv = new SLD_SoftwareComponentVersion(sldclient, sc);
				exportlist.addAll(scv.getExportList());
			}
			addReferenceNames(exportlist,
					softwarefeature, SLDElementNames.C_SAP_SPFeatureStackSoftwareFeature);
		}
		//Support package stacks
		CIMElementList<CIMReference> supportPackagesStack = 
				addAssociatorAndReferenceNames(exportlist,
						product, SLDElementNames.C_SAP_SupportPackageStackProduct, null);
		// For each support package stack, its collected feature stacks and their members are added
		// as well.
		for (CIMReference nextSupportPackageStack : supportPackagesStack) {
			CIMElementList<CIMReference> supportPackageFeatureStackRefs = 
					addAssociatorAndReferenceNames(exportlist,
							nextSupportPackageStack, SLDElementNames.C_SAP_CollectedSPFeatureStack, null); 					
			for (CIMReference nextSuppPackageFeatureStack : supportPackageFeatureStackRefs) {
				addAssociatorAndReferenceNames(exportlist,
						nextSuppPackageFeatureStack, SLDElementNames.C_SAP_MemberOfSPFeatureStack, null);				
			}
		}
		
		ModelInfo modelInformation = WBEMClientUtil.getModelInformation(sldclient);
		// The functional element part is exported only when the model version is 1.5.30 or later.
		// A 1.5.29 model skips this whole block, including SCContainsProductDefinition.
		if (modelInformation.getVersion().compareTo(new Version(1, 5, 30)) >= 0) {
			addReferenceNames(exportlist,
					product,  SLDElementNames.C_SAP_ProductShipsFunctionalElement);		
			// Passing true also adds all members of the shipped functional elements, not only the
			// directly associated ones.
			List<SLD_FunctionalElement> functionalElements = getFunctionalElements(true);
			for (SLD_FunctionalElement functionalElement : functionalElements) {
				exportlist.add(functionalElement.getInstancename());
				addAssociatorAndReferenceNames(exportlist,
						functionalElement.getInstancename(),  SLDElementNames.C_SAP_MemberOfFunctionalEntityLine, SLDElementNames.C_SAP_FunctionalEntityLine);					
				addReferenceNames(exportlist,
						functionalElement.getInstancename(),  SLDElementNames.C_SAP_GeneralMemberOfFunctionalElement);
				addReferenceNames(exportlist,
						functionalElement.getInstancename(),  SLDElementNames.C_SAP_FunctionalRequirement);
				addReferenceNames(exportlist,
						functionalElement.getInstancename(),  SLDElementNames.C_SAP_FunctionalExtension);
				addAssociatorAndReferenceNames(exportlist,
						functionalElement.getInstancename(),  SLDElementNames.C_SAP_FunctionalImplementation, SLDElementNames.C_SAP_FunctionalInterface);
				addReferenceNames(exportlist, functionalElement.getInstancename(),  SLDElementNames.C_SAP_FunctionalElementSC);
			}
			addReferenceNames(exportlist,
					product,  SLDElementNames.C_SAP_SCContainsProductDefinition);
		}
		return exportlist;
	}


	public List<CIMReference> getSLExportList() throws CIMException {
		List<CIMReference> exportlist = new ArrayList<CIMReference>();
		// add product
		CIMReference product = this.getInstancename();
		exportlist.add(product);
		// add product line
		addAssociatorAndReferenceNames(exportlist,
				product, SLDElementNames.C_SAP_MemberOfProductLine, null);

		// add all software components and dependant objects
		HashSet<CIMReference> allscs = new HashSet<CIMReference>();
		// The returned software features drive the nested per-feature exports below.
		CIMElementList<CIMReference> softwarefeatures = addAssociatorAndReferenceNames(exportlist,
				product, SLDElementNames.C_SAP_ProductSoftwareFeatures, null);
		Iterator<CIMReference> iterfeature = softwarefeatures.iterator();
		while (iterfeature.hasNext()) {
			CIMReference softwarefeature = iterfeature.next();
			// The feature-line association is exported only where the connected SLD defines that
			// association class, so an older model without it does not fail here.
			if (sldclient.exists(SLDElementNames.C_SAP_MemberOfFeatureLine)) { //only if the association class exists
				addAssociatorAndReferenceNames(exportlist,
						softwarefeature, SLDElementNames.C_SAP_MemberOfFeatureLine, null);
			}
			CIMElementList<CIMReference> softwarecomponents =
					addAssociatorAndReferenceNames(exportlist,
							softwarefeature, SLDElementNames.C_SAP_SoftwareFeatureSoftwareComponent, null);
			// All collected software components are remembered so that FunctionalElementSC
			// associations further down are exported only when their SC is part of this export.
			allscs.addAll(softwarecomponents);
			Iterator<CIMReference> itersc = softwarecomponents.iterator();
			while (itersc.hasNext()) {
				CIMReference sc = itersc.next();
				// Unlike getExportList, only the SC instance with its component line and GUID is
				// added here, not the full export list of the software component version.
				exportlist.add(sc);
				addAssociatorAndReferenceNames(exportlist,
						sc, SLDElementNames.C_SAP_MemberOfComponentLine, null);				
				addAssociatorAndReferenceNames(exportlist,
						sc, SLDElementNames.C_SAP_SoftwareComponentGuid, null);
			}
			addReferenceNames(exportlist,
					softwarefeature, SLDElementNames.C_SAP_UsageTypeFeatureIdentity);
		}
		//copy usage types and functionalelements
		Set<CIMReference> cprocs = new HashSet<CIMReference>();
		// Unlike getExportList, functional elements are exported here without any model version
		// check.
		addReferenceNames(exportlist,
				product,  SLDElementNames.C_SAP_ProductShipsFunctionalElement);		
		List<SLD_FunctionalElement> functionalElements = getFunctionalElements(true);
		for (SLD_FunctionalElement functionalElement : functionalElements) {
			exportlist.add(functionalElement.getInstancename());
			addAssociatorAndReferenceNames(exportlist,
					functionalElement.getInstancename(),  SLDElementNames.C_SAP_MemberOfFunctionalEntityLine, SLDElementNames.C_SAP_FunctionalEntityLine);					
			addReferenceNames(exportlist,
					functionalElement.getInstancename(),  SLDElementNames.C_SAP_GeneralMemberOfFunctionalElement, SLDElementNames.ROLE_GroupComponent);
			addReferenceNames(exportlist,
					functionalElement.getInstancename(),  SLDElementNames.C_SAP_FunctionalRequirement, SLDElementNames.ROLE_Dependent);
			addReferenceNames(exportlist,
					functionalElement.getInstancename(),  SLDElementNames.C_SAP_FunctionalExtension);
			addAssociatorAndReferenceNames(exportlist,
					functionalElement.getInstancename(),  SLDElementNames.C_SAP_FunctionalImplementation, SLDElementNames.C_SAP_FunctionalInterface);	
			CIMElementList<CIMReference> fecprocs = addAssociatorAndReferenceNames(exportlist,
					functionalElement.getInstancename(),  SLDElementNames.C_SAP_FunctionalSettingDataElement, SLDElementNames.C_SAP_FunctionalSettingData);
			// These are collected across all functional elements first, because the override
			// filter below must see the complete set before checking either end.
			cprocs.addAll(fecprocs);
			//only copy association to SC that will be copied
			CIMElementList<CIMReference> fescassociations = sldclient.referenceNames(functionalElement.getInstancename(),  SLDElementNames.C_SAP_FunctionalElementSC, null);
			for (CIMReference fescassociation : fescassociations) {
				CIMReference scref = fescassociation.getReference(SLDElementNames.ROLE_Antecedent);
				// The Antecedent end of the association is the software component. An association
				// to an SC outside allscs is skipped, so the export never references an SC it does
				// not contain.
				if (allscs.contains(scref)) {
					exportlist.add(fescassociation);
				}
			}
		}
		//only copy override references if overriding cprocs are in export list (don't copy all references from copied cprocs)
		for (CIMReference cproc : cprocs) {
			// This cproc is the Dependent end. The association is kept only when the overriding
			// cproc at the Antecedent end is also exported. For example, an override between two
			// cprocs of this product is kept, while one from a cproc of another product is
			// dropped.
			for (CIMReference overrideassoc : sldclient.referenceNames(cproc,  SLDElementNames.C_SAP_OverrideFunctionalSettingData, SLDElementNames.ROLE_Dependent)) {
				CIMReference overridingcproc = overrideassoc.getReference(SLDElementNames.ROLE_Antecedent);
				if (cprocs.contains(overridingcproc)) {
					exportlist.add(overrideassoc);
				}
			}
		}
		addReferenceNames(exportlist,
				product,  SLDElementNames.C_SAP_SCContainsProductDefinition);
		return exportlist;
	}


	/**
	 * Copy a product and all software components recursively
	 * 
	 * @param targetversion
	 * @param isPredecessor If flag is true, the new product version is set to direct PredecessorProduct of the source product.
	 * @param nondefaultversionmappings Individual version mappings to apply to the copy.
	 * @throws CIMException
	 */
	public SLD_ProductVersion copyProductVersion(String targetversion, boolean isPredecessor, List<VersionCopyAssignment> nondefaultversionmappings) throws CIMException {
		DeltaElement sourceElem = new DeltaElement(this.sldclient.getObjectServer(), this.sldclient.getTargetNamespace(), this.getInstancename(), this.getCIMInstance());
		// The clone is the target of the copy. Changing its Version key changes its instance name,
		// so the source stays untouched while the delta creates a new instance.
		DeltaElement targetElem = (DeltaElement) sourceElem.clone();
		try {
			// adapt instance name of cloned element
			MappingUtility.changeKeyValue(targetElem, SLDElementNames.P_Version, targetversion, null, null);
			// Text properties of the clone are adapted from the source version string to
			// targetversion.
			VersionCopyAssignment.replaceStringInTextProperties(targetElem, this.getVersion(), targetversion);
		} catch (InvalidDataException e) {
			// A failed key or text change is rethrown as CIMException, so callers only need to
			// handle one exception type.
			throw new CIMException("Internal error, could not change target product version", null, e);
		}
		
		// Start delta operation for substring mapping with replaced version string 
		VersionCopyData versioncopydata = new VersionCopyData(sourceElem, targetElem);
		versioncopydata.setDirectPredecessor(isPredecessor);
		for (VersionCopyAssignment assignment : nondefaultversionmappings) {
			versioncopydata.setCopyAssignment(assignment);
		}
		ProductVersionCopyBuilder myBuilder = (ProductVersionCopyBuilder) new ProductVersionCopyFactory().newBuilder(this.sldclient);
		myBuilder.syncData(versioncopydata);
		myBuilder.executeDelta();
		
		// return new product version after copying
		SLD_ProductVersion pv = new SLD_ProductVersion(sldclient, targetElem.getMyInstanceName());
		// The returned object is built from the instance name of the modified clone. It therefore
		// refers to the newly copied version, not to this one.
		return pv;
	}


	/**
	 * Copy a product and all software components recursively
	 * 
	 * @param targetversion
	 * @param nondefaultversionmappings Individual version mappings to apply to the copy.
	 * @throws CIMException
	 */
	public SLD_ProductVersion copyProductVersion(String targetversion, List<VersionCopyAssignment> nondefaultversionmappings) throws CIMException {
		// This overload always marks the copy as direct predecessor of the source.
		return copyProductVersion(targetversion, true, nondefaultversionmappings);
	}


	public List<SLD_FunctionalElement> getFunctionalElements(boolean recursive) throws CIMException {

		logger.log(Level.FINE, "getFunctionalElements called", null, null);
		List<SLD_FunctionalElement> functionalElements = getAssociatedInstances(
				SLDElementNames.C_SAP_ProductShipsFunctionalElement,
				SLDElementNames.C_SAP_FunctionalElement);
		if (recursive) {
			// Additional members go into a separate list and are appended after the loop, because
			// adding to functionalElements while iterating it would throw
			// ConcurrentModificationException. No deduplication is done.
			List<SLD_FunctionalElement> additionalElements = new LinkedList<SLD_FunctionalElement>();
			for (SLD_FunctionalElement functionalElement : functionalElements) {
				additionalElements.addAll(functionalElement.getAllMembers(true));
			}
			functionalElements.addAll(additionalElements);
		}
		logger.log(Level.FINE, "getFunctionalElements finished", null, null);
		return functionalElements;
	}


	public List<SLD_UsageType> getAllUsageTypes() throws CIMException {
		logger.fine("getAllUsageTypes called", null);
		List<SLD_UsageType> functionalElements = getAssociatedInstances(
				SLDElementNames.C_SAP_ProductShipsFunctionalElement,
				SLDElementNames.C_SAP_UsageType);
		logger.log(Level.FINE, "getFunctionalElements finished", null, null);
		return functionalElements;
	}


	/**
	 * Returns the software component that contains the Product(Definition) instance
	 * that complements this product version.
	 * 
	 * @return The software component version that contains the Product(Definition) instance.
	 * @throws CIMException If there was an error reading the SLD.
	 */	
	public SLD_SoftwareComponentVersion getProductDescriptionSC() throws CIMException {
		logger.log(Level.FINE, "getProductDescriptionSC called", null, null);
		SLD_SoftwareComponentVersion returnValue = (SLD_SoftwareComponentVersion) getAssociatedInstance(
				SLDElementNames.C_SAP_SCContainsProductDefinition,
				SLDElementNames.C_SAP_SoftwareComponent);
		logger.log(Level.FINE, "getProductDescriptionSC will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}


	/**
	 * Sets the software component that contains the Product(Definition) instance
	 * that complements this product version.
	 * 
	 * All existing connections of this product version and of the given software
	 * component are removed before the new connection is created. If sc is
	 * <code>null</code>, only the existing connections of this product version are removed.
	 * 
	 * @param sc The software component version that contains the Product(Definition) instance.
	 * @throws CIMException If there was an error writing the SLD.
	 */	
	public void setProductDescriptionSC(SLD_SoftwareComponentVersion sc) throws CIMException {
		// Remove existing connections from SC -> Product(Definition)
		CIMElementList<CIMReference> referenceNames = 
				this.sldclient.referenceNames(this.getInstancename(), SLDElementNames.C_SAP_SCContainsProductDefinition, null);
		// First, every SCContainsProductDefinition association of this version is deleted, so
		// afterwards it is linked to at most one SC.
		for (CIMReference reference : referenceNames) {
			this.sldclient.deleteInstance(reference);
		}
		
		// If sc is null simple remove the association from Product(Definition)
		if (sc == null) {
			return;
		}

		// Remove all connections from the new SC
		referenceNames = 
				this.sldclient.referenceNames(sc.getInstancename(), SLDElementNames.C_SAP_SCContainsProductDefinition, null);
		// The new SC loses its existing associations as well, so it ends up linked to this version
		// only.
		for (CIMReference reference : referenceNames) {
			this.sldclient.deleteInstance(reference);
		}
		
		// This product version is the Antecedent and the SC is the Dependent.
		createInstance(
				CIM_Util.buildAssociationInstance(
						SLDElementNames.C_SAP_SCContainsProductDefinition,
						SLDElementNames.ROLE_Antecedent, this.getInstancename(),
						SLDElementNames.ROLE_Dependent, sc.getInstancename()));
	}


	/**
	 * Returns a list of all product versions that this version can be directly
	 * upgraded to (following the product upgrade paths)
	 * 
	 * @return A list of all products to upgrade to
	 * @throws CIMException If there was an error accessing the SLD
	 */
	public ArrayList<SLD_ProductVersion> getUpgradeTargets() throws CIMException {
		logger.log(Level.FINE, "getUpgradeTargets called", null, null);
		ArrayList<SLD_ProductVersion> targets = new ArrayList<SLD_ProductVersion>();
		// The first step follows ProductUpgradeSource from this version, as Member, to the upgrade
		// paths, as Collection. The second step follows ProductUpgradeTarget from each path to its
		// products. A target reachable through two paths appears twice.
		CIMElementList<CIMReference> upgradepaths = sldclient.associatorNames(ciminstancename,
				SLDElementNames.C_SAP_ProductUpgradeSource, SLDElementNames.C_SAP_ProductUpgradePath, SLDElementNames.ROLE_Member, SLDElementNames.ROLE_Collection);

		for (CIMReference upgradepath : upgradepaths) {
			CIMElementList<CIMReference> targetrefs = sldclient.associatorNames(upgradepath,
					SLDElementNames.C_SAP_ProductUpgradeTarget, SLDElementNames.C_SAP_Product, SLDElementNames.ROLE_Collection, SLDElementNames.ROLE_Member);
			for (CIMReference targetref : targetrefs) {
				targets.add(new SLD_ProductVersion(sldclient, targetref));
			}
		}
		logger.log(Level.FINE, "getUpgradeTargets will return value = "+String.valueOf(targets), null, null);
		return targets;
	}
	


	/**
	 * Returns a list of all product versions that can be directly upgraded 
	 * (following the product upgrade paths) to this product version
	 * 
	 * @return A list of all products to upgrade from
	 * @throws CIMException If there was an error accessing the SLD
	 */
	public ArrayList<SLD_ProductVersion> getUpgradeSources() throws CIMException {
		logger.log(Level.FINE, "getUpgradeSources called", null, null);
		ArrayList<SLD_ProductVersion> sources = new ArrayList<SLD_ProductVersion>();
		// This mirrors getUpgradeTargets with the two association classes swapped.
		CIMElementList<CIMReference> upgradepaths = sldclient.associatorNames(ciminstancename,
				SLDElementNames.C_SAP_ProductUpgradeTarget, SLDElementNames.C_SAP_ProductUpgradePath, SLDElementNames.ROLE_Member, SLDElementNames.ROLE_Collection);

		for (CIMReference upgradepath : upgradepaths) {
			CIMElementList<CIMReference> sourcerefs = sldclient.associatorNames(upgradepath,
					SLDElementNames.C_SAP_ProductUpgradeSource, SLDElementNames.C_SAP_Product, SLDElementNames.ROLE_Collection, SLDElementNames.ROLE_Member);
			for (CIMReference sourceref : sourcerefs) {
				sources.add(new SLD_ProductVersion(sldclient, sourceref));
			}
		}
		logger.log(Level.FINE, "getUpgradeSources will return value = "+String.valueOf(sources), null, null);
		return sources;
	}
}
