/*
 * Represents a product installed on an application system as a C_SAP_InstalledProduct CIM
 * instance. With a parent, the CollectionID is the parent's key fingerprint and createNew also
 * writes a C_SAP_InstalledProductOnApplicationSystem association to that parent. The deprecated
 * parentless factory uses a fresh GUID as the CollectionID instead. The identifying properties
 * have no setters, so move builds a replacement under another application system and passes it to
 * the inherited rename. The relationship methods first save both ends, then create an association,
 * and they read linked product versions, software components and functional elements back through
 * the inherited association queries.
 */
package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.impl.ValueLabel;
import com.sap.sld.api.std.sl.SLD_FunctionalElement;
import com.sap.sld.api.std.soft.SLD_ProductVersion;
import com.sap.sld.api.util.GUID;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.LinkedList;
import java.util.List;

public class SLD_InstalledProduct extends BaseSystem
{

	/*---------------------------------------------
	 * class variables
	*---------------------------------------------*/

	private final static Logger logger = Logger.getLogger(SLD_InstalledProduct.class.getName()); 
	
	/*---------------------------------------------
	 * constructors
	*---------------------------------------------*/

	public SLD_InstalledProduct(WBEMClient sldclient, CIMReference objref)
	{
		// Wraps an existing installed product by reference; no CIMException is declared on this
		// path.
		super(sldclient, objref);
	}
	
	public SLD_InstalledProduct(WBEMClient sldclient, CIMObjectWithReference cimob) throws CIMException
	{
		// Builds the wrapper from an object that already holds its reference and its data.
		super(sldclient, cimob);
	}

	protected SLD_InstalledProduct(WBEMClient sldclient, ElementName classname) throws CIMException
	{
		// Protected hook that lets subclasses or the package pick a CIM class other than
		// C_SAP_InstalledProduct.
		super(sldclient, classname);
	}

	protected SLD_InstalledProduct(WBEMClient sldclient, ElementName classname, BaseSystem parent) throws CIMException
	{
		// Protected hook with both a class name and a parent; the parent given here is the one
		// createNew links to.
		super(sldclient, classname, parent);
	}

	protected SLD_InstalledProduct(WBEMClient sldclient, SLD_ApplicationSystem appsystem, String ProductIdentifyingNumber, String ProductName, String ProductVendor, String ProductVersion, String SystemID) throws CIMException
	{
		super(sldclient, SLDElementNames.C_SAP_InstalledProduct, appsystem);
		
		// The product number, name, vendor and version have getters but no setters, so they change
		// only by building a new instance, which is what move does.
		getCIMInstance().setValue(SLDElementNames.P_ProductIdentifyingNumber, ProductIdentifyingNumber);
		getCIMInstance().setValue(SLDElementNames.P_ProductName, ProductName);
		getCIMInstance().setValue(SLDElementNames.P_ProductVendor, ProductVendor);
		getCIMInstance().setValue(SLDElementNames.P_ProductVersion, ProductVersion);
		getCIMInstance().setValue(SLDElementNames.P_SystemID, SystemID);
		// The CollectionID is derived from the owning system's key fingerprint, so products
		// created under the same system get the same CollectionID.
		getCIMInstance().setValue(SLDElementNames.P_CollectionID, appsystem.getKeyFingerPrint());
	}

	/**
	 * Parentless variant where the caller supplies CollectionID. createNew adds no system
	 * association for instances built here. The deprecated factory uses it and passes a new GUID.
	 */
	private SLD_InstalledProduct(WBEMClient sldclient, String ProductIdentifyingNumber, String ProductName, String ProductVendor, String ProductVersion, String SystemID, String CollectionID) throws CIMException
	{
		super(sldclient, SLDElementNames.C_SAP_InstalledProduct);
		
		getCIMInstance().setValue(SLDElementNames.P_ProductIdentifyingNumber, ProductIdentifyingNumber);
		getCIMInstance().setValue(SLDElementNames.P_ProductName, ProductName);
		getCIMInstance().setValue(SLDElementNames.P_ProductVendor, ProductVendor);
		getCIMInstance().setValue(SLDElementNames.P_ProductVersion, ProductVersion);
		getCIMInstance().setValue(SLDElementNames.P_SystemID, SystemID);
		// The CollectionID is stored exactly as the caller passes it, with no check or derivation;
		// the only caller in this class passes a new GUID string.
		getCIMInstance().setValue(SLDElementNames.P_CollectionID, CollectionID);
	}
	
	/*---------------------------------------------
	 * WBEMInstance methods
	*---------------------------------------------*/

	@Override
	protected void createNew() throws CIMException
	{
		// The base creation runs first, so the system association below is attempted only after
		// super.createNew returns without throwing.
		super.createNew();
		
		if (parent != null)
		{
			// The association puts this instance in the Product role and the parent's instance
			// name in the System role. Parentless instances skip this step entirely.
			createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_InstalledProductOnApplicationSystem, SLDElementNames.ROLE_Product, ciminstancename, SLDElementNames.ROLE_System, parent.getInstancename()));
		}
	}

	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> rule_list)
	{
		// does nothing
	}

	@Override
	protected void defineCaptionRule(CaptionRule rule)
	{
		// The caption is ProductName, a comma, then ProductVersion, in that order; a name ERP with
		// version 6.0 would read ERP,6.0.
		rule.addPropertyElement(SLDElementNames.P_ProductName);
		rule.addStringElement(",");
		rule.addPropertyElement(SLDElementNames.P_ProductVersion);
	}

	/*---------------------------------------------
	 * general methods
	*---------------------------------------------*/

	public void move(SLD_ApplicationSystem appsystem, String SystemID) throws CIMException
	{
		// SystemID, CollectionID and the parent come from the arguments. Product number, name,
		// vendor and version are read from this instance, and any of those reads may throw before
		// rename runs. The replacement gets appsystem as its parent.
		SLD_InstalledProduct newprd = new SLD_InstalledProduct(sldclient, appsystem, getProductIdentifyingNumber(), getProductName(), getProductVendor(), getProductVersion(), SystemID);
		// The replacement carries the new parent and SystemID, and its CollectionID is taken from
		// the new parent's fingerprint, not from this instance.
		rename(newprd);
	}

	/*---------------------------------------------
	 * property getter & setter methods
	*---------------------------------------------*/

	public String getProductIdentifyingNumber() throws CIMException
	{
		logger.log(Level.FINE, "getProductIdentifyingNumber called", null, null);
		// The identifying properties from here to getCollectionID are read-only in this class, and
		// each reads a single property through the inherited getProperty.
		String returnValue = getProperty(SLDElementNames.P_ProductIdentifyingNumber);
		logger.log(Level.FINE, "getProductIdentifyingNumber will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public String getProductName() throws CIMException
	{
		logger.log(Level.FINE, "getProductName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_ProductName);
		logger.log(Level.FINE, "getProductName will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public String getProductVendor() throws CIMException
	{
		logger.log(Level.FINE, "getProductVendor called", null, null);
		String returnValue = getProperty(SLDElementNames.P_ProductVendor);
		logger.log(Level.FINE, "getProductVendor will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public String getProductVersion() throws CIMException
	{
		logger.log(Level.FINE, "getProductVersion called", null, null);
		String returnValue = getProperty(SLDElementNames.P_ProductVersion);
		logger.log(Level.FINE, "getProductVersion will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public String getSystemID() throws CIMException
	{
		logger.log(Level.FINE, "getSystemID called", null, null);
		String returnValue = getProperty(SLDElementNames.P_SystemID);
		logger.log(Level.FINE, "getSystemID will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public String getCollectionID() throws CIMException
	{
		logger.log(Level.FINE, "getCollectionID called", null, null);
		String returnValue = getProperty(SLDElementNames.P_CollectionID);
		logger.log(Level.FINE, "getCollectionID will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public String getName() throws CIMException
	{
		logger.log(Level.FINE, "getName called", null, null);
		// Name, unlike the identifying product properties, has a setter, so it can change without
		// building a new instance.
		String returnValue = getProperty(SLDElementNames.P_Name);
		logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public void setName(String value) throws CIMException
	{
		logger.log(Level.FINE, "setName called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_Name, value);
	}
	
	public String getStatus() throws CIMException
	{
		logger.log(Level.FINE, "getStatus called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Status);
		logger.log(Level.FINE, "getStatus will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public void setStatus(String value) throws CIMException
	{
		logger.log(Level.FINE, "setStatus called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_Status, value);
	}
	
	public String getInstallType() throws CIMException
	{
		logger.log(Level.FINE, "getInstallType called", null, null);
		String returnValue = getProperty(SLDElementNames.P_InstallType);
		logger.log(Level.FINE, "getInstallType will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public List<ValueLabel> getInstallTypeAllowedValues() throws CIMException
	{
		logger.log(Level.FINE, "getInstallTypeAllowedValues called", null, null);
		// Allowed values for InstallType are offered only per instance; this class has no static
		// variant that takes a client alone.
		List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_InstallType);
		logger.log(Level.FINE, "getInstallTypeAllowedValues will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public String getInstallTypeLabel() throws CIMException
	{
		logger.log(Level.FINE, "getInstallTypeLabel called", null, null);
		String returnValue = getPropertyLabel(SLDElementNames.P_InstallType);
		logger.log(Level.FINE, "getInstallTypeLabel will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public void setInstallType(String value) throws CIMException
	{
		logger.log(Level.FINE, "setInstallType called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_InstallType, value);
	}
	
	public java.util.Date getLastUpdate() throws CIMException
	{
		logger.log(Level.FINE, "getLastUpdate called", null, null);
		String sValue = getProperty(SLDElementNames.P_LastUpdate);
		// LastUpdate is stored as a CIM date-time string and parsed into a Date on each read.
		java.util.Date returnValue = CIM_Util.parseCIMDateTime(sValue);
		logger.log(Level.FINE, "getLastUpdate will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public void setLastUpdate(java.util.Date value) throws CIMException
	{
		logger.log(Level.FINE, "setLastUpdate called, value = " + value + "", null, null);
		// The Date is passed to setProperty unconverted; reading it back goes through
		// CIM_Util.parseCIMDateTime.
		setProperty(SLDElementNames.P_LastUpdate, value);
	}
	
	public String getUpdateType() throws CIMException
	{
		logger.log(Level.FINE, "getUpdateType called", null, null);
		String returnValue = getProperty(SLDElementNames.P_UpdateType);
		logger.log(Level.FINE, "getUpdateType will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public List<ValueLabel> getUpdateTypeAllowedValues() throws CIMException
	{
		logger.log(Level.FINE, "getUpdateTypeAllowedValues called", null, null);
		List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_UpdateType);
		logger.log(Level.FINE, "getUpdateTypeAllowedValues will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public String getUpdateTypeLabel() throws CIMException
	{
		logger.log(Level.FINE, "getUpdateTypeLabel called", null, null);
		String returnValue = getPropertyLabel(SLDElementNames.P_UpdateType);
		logger.log(Level.FINE, "getUpdateTypeLabel will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	public void setUpdateType(String value) throws CIMException
	{
		logger.log(Level.FINE, "setUpdateType called, value = " + value + "", null, null);
		setProperty(SLDElementNames.P_UpdateType, value);
	}

	/*---------------------------------------------
	 * static object creation
	*---------------------------------------------*/
	
	@Deprecated
    public static SLD_InstalledProduct createInstalledProduct(WBEMClient sldclient, String ProductIdentifyingNumber, String ProductName, String ProductVendor, String ProductVersion, String SystemID) throws CIMException
	{
		logger.log(Level.FINE, "createInstalledProduct called, client = " + sldclient + ", ProductIdentifyingNumber = " + ProductIdentifyingNumber + ", ProductName = " + ProductName + ", ProductVendor = " + ProductVendor + ", ProductVersion = " + ProductVersion + ", SystemID = " + SystemID + "", null, null);
		// Each call generates a new GUID for the CollectionID, so two products made here never
		// share a collection, even with identical arguments. No parent is set, so no system
		// association is created.
		SLD_InstalledProduct returnValue = new SLD_InstalledProduct(sldclient, ProductIdentifyingNumber, ProductName, ProductVendor, ProductVersion, SystemID, new GUID().toString());
		logger.log(Level.FINE, "createInstalledProduct will return value = " + returnValue, null, null);
		return returnValue;
	}

	/*---------------------------------------------
	 * shared business logic
	*---------------------------------------------*/

	public void addProduct(SLD_ProductVersion prd) throws CIMException
	{
		logger.log(Level.DEBUG, "addProduct called, target = " + prd + "", null, null);
		// This object and then prd are saved before the association is built; if either save
		// throws, no association is created.
		save();
		prd.save();
		// This instance fills the Collection role and the product version fills the Product role
		// of the C_SAP_InstalledProductImage association.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_InstalledProductImage, SLDElementNames.ROLE_Collection, ciminstancename, SLDElementNames.ROLE_Product, prd.getInstancename()));
	}

	public SLD_ProductVersion getProduct() throws CIMException
	{
		logger.log(Level.FINE, "getProduct called", null, null);
		// The associated instance is cast to SLD_ProductVersion; a wrapper of any other type would
		// throw ClassCastException here.
		SLD_ProductVersion returnValue = (SLD_ProductVersion)getAssociatedInstance(SLDElementNames.C_SAP_InstalledProductImage, SLDElementNames.C_SAP_Product);
		logger.log(Level.FINE, "getProduct will return value = " + returnValue, null, null);
		return returnValue;
	}

	public void addInstalledSoftwareComponent(SLD_InstalledSoftwareComponent swc) throws CIMException
	{
		logger.log(Level.DEBUG, "addInstalledSoftwareComponent called, target = " + swc + "", null, null);
		save();
		swc.save();
		// The component is linked in the Member role, with this instance as the Collection,
		// through C_SAP_CollectedSoftwareComponents.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_CollectedSoftwareComponents, SLDElementNames.ROLE_Collection, ciminstancename, SLDElementNames.ROLE_Member, swc.getInstancename()));
	}

	public List<SLD_InstalledSoftwareComponent> getInstalledSoftwareComponents() throws CIMException
	{
		logger.log(Level.FINE, "getInstalledSoftwareComponents called", null, null);
		// The list type comes from the generic return of the inherited getAssociatedInstances and
		// is not checked against C_SAP_InstalledSoftwareComponent here.
		List<SLD_InstalledSoftwareComponent> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_CollectedSoftwareComponents, SLDElementNames.C_SAP_InstalledSoftwareComponent);
		logger.log(Level.FINE, "getInstalledSoftwareComponents will return value = " + returnValue, null, null);
		return returnValue;
	}

	public List<SLD_InstalledSoftwareUnit> getInstalledSoftwareUnits() throws CIMException
	{
		logger.log(Level.FINE, "getInstalledSoftwareUnits called", null, null);
		// This method follows the C_SAP_CollectedSoftwareFeatures association to instances of
		// class C_SAP_InstalledSoftwareFeature.
		List<SLD_InstalledSoftwareUnit> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_CollectedSoftwareFeatures, SLDElementNames.C_SAP_InstalledSoftwareFeature);
		logger.log(Level.FINE, "getInstalledSoftwareUnits will return value = " + returnValue, null, null);
		return returnValue;
	}

	public List<SLD_FunctionalElement> getInstalledFunctionalElements(SLD_ApplicationSystem appsystem, boolean recursive) throws CIMException
	{
		logger.log(Level.FINE, "getInstalledFunctionalElements called", null, null);
		// This depends on a product version already being linked, for example through addProduct,
		// because the result is dereferenced on the next line.
		SLD_ProductVersion prd = getProduct();
		// recursive is passed unchanged to the product version, which decides whether nested
		// functional elements are included.
		List<SLD_FunctionalElement> fes = prd.getFunctionalElements(recursive);
		List<SLD_FunctionalElement> returnValue = new LinkedList<SLD_FunctionalElement>();
		for (SLD_FunctionalElement fe: fes)
		{
			// The filter uses the appsystem argument, not this object's parent, so the caller
			// picks which system counts as installed.
			if (fe.isInstalled(appsystem))
			{
				// Appending to a LinkedList keeps the elements in the order the product version
				// returned them; an empty input gives an empty list, never null.
				returnValue.add(fe);
			}
		}
		logger.log(Level.FINE, "getInstalledFunctionalElements will return value = " + returnValue, null, null);
		return returnValue;
	}

}
