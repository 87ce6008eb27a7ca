package com.sap.sld.api.std.land;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.tech.SLD_ApplicationSystem;
import com.sap.sld.api.std.tech.SLD_InstalledProduct;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for logical application systems in the System Landscape Directory.
 * It gives access to the system's properties, the system landscapes it belongs to,
 * the application systems it views and its installed products.
 */
public abstract class SLD_LogicalApplicationSystem extends BaseSystem {
   
    private static final Logger logger = Logger.getLogger(SLD_LogicalApplicationSystem.class.getName());

	/**
	 * used to construct an object, if the reference is known
	 * it is only a logical reference
	 * We did not want to instantiate an object on the SLD with this constructor
	 */
	public SLD_LogicalApplicationSystem(WBEMClient client , CIMReference reference) {
		super(client,reference);
	}

	/**
	 * used to instantiate an known instance
	 * @param objectWithReference
	 * @throws CIMException
	 */
	public SLD_LogicalApplicationSystem(WBEMClient client , CIMObjectWithReference objectWithReference) throws CIMException {
		super(client, objectWithReference);
	}
	
    /**
     * Constructor used for creating an LogicalApplicationSystem
     * @param client
     * @throws CIMException
     */
    protected SLD_LogicalApplicationSystem(WBEMClient client , ElementName cimClassName) throws CIMException {
        super(client, cimClassName);
    }

    /**
     * Constructor used for creating an LogicalApplicationSystem from a Baseclass
     * @param client
     * @throws CIMException
     */
    protected SLD_LogicalApplicationSystem(WBEMClient client , ElementName cimClassName, BaseSystem parent) throws CIMException {
        super(client, cimClassName, parent);
    }

	/**
	 * Declaration of uniqueness of instances of this class.
	 * No additional compound keys are defined.
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
	}

	/**
	 * Builds the caption from the Name property.
	 */
	@Override
	protected void defineCaptionRule(CaptionRule captionRule) {
		// The caption is the Name alone; no compound keys are added, so uniqueness rests on the
		// CIM keys.
		captionRule.addPropertyElement(SLDElementNames.P_Name);
	}

	/**
	 * Retrieves the property <code>SAP_LogicalApplicationSystem.InstallDate</code>
	 * @return value of the property
	 * @throws CIMException
	 */
	public Date getInstallDate() throws CIMException {
		logger.log(Level.FINE,"getInstallDate called",null, null);
		String sValue = getProperty(SLDElementNames.P_InstallDate);
        // The stored value is a CIM datetime string and is converted to a Date here.
        Date returnValue = CIM_Util.parseCIMDateTime(sValue);
		logger.log(Level.FINE,"getInstallDate will return value = "+ returnValue,null, null);
		return returnValue;
	}

	/**
	 * Sets the property <code>SAP_LogicalApplicationSystem.InstallDate</code>
	 * @param value
	 * @throws CIMException
	 */
	public void setInstallDate(Date value) throws CIMException {
		logger.log(Level.FINE,"setInstallDate called, value = "+ value +"",null, null);
		setProperty(SLDElementNames.P_InstallDate, value);
	}

	/**
	 * Retrieves the property <code>SAP_LogicalApplicationSystem.Status</code>
	 * @return value of the property
	 * @throws CIMException
	 */
    public String getStatus() throws CIMException {
		logger.log(Level.FINE,"getStatus called",null, null);
        String returnValue = getProperty(SLDElementNames.P_Status);
		logger.log(Level.FINE,"getStatus will return value = "+ returnValue,null, null);
		return returnValue;
    }

	/**
	 * Sets the property <code>SAP_LogicalApplicationSystem.Status</code>
	 * @param value
	 * @throws CIMException
	 */
	public void setStatus(String value) throws CIMException {
		logger.log(Level.FINE,"setStatus called, value = "+ value +"",null, null);
		setProperty(SLDElementNames.P_Status, value);
	}

	/**
	 * Retrieves the property <code>SAP_LogicalApplicationSystem.Name</code>
	 * @return value of the property
	 * @throws CIMException
	 */
	public String getName() throws CIMException {
		logger.log(Level.FINE,"getName called",null, null);
        String returnValue = getProperty(SLDElementNames.P_Name);
		logger.log(Level.FINE,"getName will return value = "+ returnValue,null, null);
		return returnValue;
	}

	/**
	 * Retrieves the property <code>SAP_LogicalApplicationSystem.NameFormat</code>
	 * @return value of the property
	 * @throws CIMException
	 */
    public String getNameFormat() throws CIMException {
    	logger.log(Level.FINE,"getNameFormat called",null, null);
        String returnValue = getProperty(SLDElementNames.P_NameFormat);
		logger.log(Level.FINE,"getNameFormat will return value = "+ returnValue,null, null);
		return returnValue;
    }

	/**
	 * Sets the property <code>SAP_LogicalApplicationSystem.NameFormat</code>
	 * @param value
	 * @throws CIMException
	 */
	public void setNameFormat(String value) throws CIMException {
		logger.log(Level.FINE,"setNameFormat called, value = "+ value +"",null, null);
		setProperty(SLDElementNames.P_NameFormat, value);
	}

	/**
	 * Retrieves the property <code>SAP_LogicalApplicationSystem.PrimaryOwnerContact</code>
	 * @return value of the property
	 * @throws CIMException
	 */
    public String getPrimaryOwnerContact() throws CIMException {
    	logger.log(Level.FINE,"getPrimaryOwnerContact called",null, null);
        String returnValue = getProperty(SLDElementNames.P_PrimaryOwnerContact);
		logger.log(Level.FINE,"getPrimaryOwnerContact will return value = "+ returnValue,null, null);
		return returnValue;
    }

	/**
	 * Sets the property <code>SAP_LogicalApplicationSystem.PrimaryOwnerContact</code>
	 * @param value
	 * @throws CIMException
	 */
	public void setPrimaryOwnerContact(String value) throws CIMException {
		logger.log(Level.FINE,"setPrimaryOwnerContact called, value = "+ value +"",null, null);
		setProperty(SLDElementNames.P_PrimaryOwnerContact, value);
	}

	/**
	 * Retrieves the property <code>SAP_LogicalApplicationSystem.PrimaryOwnerName</code>
	 * @return value of the property
	 * @throws CIMException
	 */
    public String getPrimaryOwnerName() throws CIMException {
		logger.log(Level.FINE,"getPrimaryOwnerName called",null, null);
        String returnValue = getProperty(SLDElementNames.P_PrimaryOwnerName);
		logger.log(Level.FINE,"getPrimaryOwnerName will return value = "+ returnValue,null, null);
		return returnValue;
    }

	/**
	 * Sets the property <code>SAP_LogicalApplicationSystem.PrimaryOwnerName</code>
	 * @param value
	 * @throws CIMException
	 */
	public void setPrimaryOwnerName(String value) throws CIMException {
		logger.log(Level.FINE,"setPrimaryOwnerName called, value = "+ value +"",null, null);
		setProperty(SLDElementNames.P_PrimaryOwnerName, value);
	}

	/*************************************************************************************
	 *              CIM Associations of 'SLD_LogicalApplicationSystem'             			 *
	 *************************************************************************************/

	/**
	 * Returns the system landscapes this logical application system is part of.
	 * @return list of system landscapes
	 * @throws CIMException
	 */
	public List<SLD_SystemLandscape> getSystemLandscapes() throws CIMException {
		logger.log(Level.FINE,"getSystemLandscapes called",null, null);
		// Landscapes are found through the SAP_LogicalApplicationSystemInLandscape association,
		// limited to SAP_SystemLandscape results.
		List<SLD_SystemLandscape> returnValue = getAssociatedInstances(
				SLDElementNames.C_SAP_LogicalApplicationSystemInLandscape,
				SLDElementNames.C_SAP_SystemLandscape);
		logger.log(Level.FINE,"getSystemLandscapes will return value = "+ returnValue ,null,null);
		return returnValue;
	}

    /**
     * Returns all application systems for this logical application system. It collects the SAP_ApplicationSystem
     * instances viewed by this system and, recursively, those viewed by associated SAP_LogicalApplicationSystem
     * instances; each logical application system is visited only once.
	 * @return list of application systems
	 * @throws CIMException
	 */
	public List<SLD_ApplicationSystem> getApplicationSystems() throws CIMException {
		List<SLD_ApplicationSystem> applicationSystems = new ArrayList<SLD_ApplicationSystem>();
		// The walk starts from this system's own reference with an empty visited set; if no
		// systems are viewed, the returned list is empty.
		HashSet<CIMReference> applicationSystemRefs = collectApplicationSystemRefs(ciminstancename, new HashSet<CIMReference>());
		for (Iterator<CIMReference> it = applicationSystemRefs.iterator(); it.hasNext();) {
            CIMReference applicationSystemRef = it.next();
            BaseSystem applicationSystem = BaseSystem.getInstance(sldclient, applicationSystemRef);
            // The cast throws ClassCastException if getInstance returns anything other than an
            // SLD_ApplicationSystem for a collected reference.
            applicationSystems.add((SLD_ApplicationSystem) applicationSystem);
        }
		return applicationSystems;
	}
	
    /**
     * Walks the SAP_LogicalSystemViewedSystem associations starting at sourceCIMClass. It returns
     * the name-only references of every application system reached either directly or through
     * chains of viewed logical application systems. usedLogicalApplicationSystemRefs is shared
     * across the whole walk and records each logical system already expanded.
     */
    private HashSet<CIMReference> collectApplicationSystemRefs(CIMReference sourceCIMClass, HashSet<CIMReference> usedLogicalApplicationSystemRefs) throws CIMException {
    	// The source is marked before any query runs. A cycle that leads back to it is then
    	// stopped by the contains check below instead of recursing without end. Example: if A
    	// views B and B views A, expanding B finds A already marked and skips it.
    	usedLogicalApplicationSystemRefs.add(sourceCIMClass.getNameOnly());
		// collect available application systems
		HashSet<CIMReference> collectedApplicationSystemRefs = new HashSet<CIMReference>();
		// This source plays ROLE_SameElement and the results play ROLE_SystemElement; only
		// SAP_ApplicationSystem instances are returned by this query.
		List<CIMReference> applicationSystemRefs =	sldclient.associatorNames(sourceCIMClass, 
					SLDElementNames.C_SAP_LogicalSystemViewedSystem, SLDElementNames.C_SAP_ApplicationSystem,
					SLDElementNames.ROLE_SameElement, SLDElementNames.ROLE_SystemElement);
        for (int i = 0; i < applicationSystemRefs.size(); i++) {
        	// References are reduced to their name part before they go into the set, so the same
        	// system returned by different queries counts once.
        	CIMReference applicationSystemRef = applicationSystemRefs.get(i).getNameOnly();
			collectedApplicationSystemRefs.add(applicationSystemRef);
		}
        // recursively collect from mapped logical application systems
		List<CIMReference> logicalApplicationSystemRefs =	sldclient.associatorNames(sourceCIMClass, 
					SLDElementNames.C_SAP_LogicalSystemViewedSystem, SLDElementNames.C_SAP_LogicalApplicationSystem, 
					SLDElementNames.ROLE_SameElement, SLDElementNames.ROLE_SystemElement);
        // This is the same association queried again, this time for SAP_LogicalApplicationSystem
        // results, which are then expanded recursively.
        for (int i = 0; i < logicalApplicationSystemRefs.size(); i++) {
        	CIMReference logicalApplicationSystemRef = logicalApplicationSystemRefs.get(i).getNameOnly();
        	// Because the visited set is shared, a logical system reached by two paths is expanded
        	// only once. Example: if A views B and C, and both view D, then D is queried once. Its
        	// application systems still reach the result, since sets drop duplicates.
        	if (!usedLogicalApplicationSystemRefs.contains(logicalApplicationSystemRef)) {
        		collectedApplicationSystemRefs.addAll(collectApplicationSystemRefs(logicalApplicationSystemRef, usedLogicalApplicationSystemRefs));
        	}
		}
        // The result is a HashSet, so its order is unspecified and carries through to
        // getApplicationSystems.
        return collectedApplicationSystemRefs;
    }	

	/**
	 * Adds an association between this 'SLD_LogicalApplicationSystem' and an SLD_InstalledProduct instance
	 * by creating a SAP_InstalledProductLogicalApplicationSystem instance
	 * @param target
	 * @throws CIMException
	 */
	public void addInstalledProduct(SLD_InstalledProduct target) throws CIMException {
		logger.log(Level.DEBUG, "addInstalledProduct called, target = "+ target +"",null, null);
		// Both ends are saved before the association instance is created, this system first and
		// then the target. Both saves run even if either instance is already stored.
		save();
		target.save();
		// This system fills ROLE_System and the target fills ROLE_Product, the same roles that
		// removeInstalledProduct reads back.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_InstalledProductLogicalApplicationSystem,
				SLDElementNames.ROLE_System, ciminstancename, SLDElementNames.ROLE_Product, target.getInstancename()));
	}

	/**
	 * Removes the associations between this 'SLD_LogicalApplicationSystem' and an SLD_InstalledProduct instance
	 * @param target
	 * @throws CIMException
	 */
	public void removeInstalledProduct(SLD_InstalledProduct target) throws CIMException {
		logger.log(Level.DEBUG, "removeInstalledProduct called",null, null);
        // Lists only those associations of this class where this system plays ROLE_System.
        List<CIMReference> assocRefs = sldclient.referenceNames(ciminstancename,
        		SLDElementNames.C_SAP_InstalledProductLogicalApplicationSystem, SLDElementNames.ROLE_System); 
        for (int i = 0; i < assocRefs.size(); i++) {
            CIMReference assocRef = assocRefs.get(i);
            CIMReference installedProductRef = assocRef.getReference(SLDElementNames.ROLE_Product);
            // Products are compared by name part only, and every matching association is deleted,
            // so duplicates are removed together. If nothing matches, nothing is changed. The
            // instances at both ends are kept.
            if (installedProductRef.getNameOnly().equals(target.getInstancename().getNameOnly())) {
            	sldclient.deleteInstance(assocRef);
            }
        }
	}

	/**
	 * Returns all installed products for this logical application system.
	 * @return list of installed products
	 * @throws CIMException
	 */
	public List<SLD_InstalledProduct> getInstalledProducts() throws CIMException {
		logger.log(Level.FINE,"getInstalledProducts called",null, null);
		// Products are found through the same association class that addInstalledProduct creates.
		List<SLD_InstalledProduct> returnValue = getAssociatedInstances(
				SLDElementNames.C_SAP_InstalledProductLogicalApplicationSystem, SLDElementNames.C_SAP_InstalledProduct);
		logger.log(Level.FINE,"getInstalledProducts will return value = "+ returnValue ,null,null);
		return returnValue;
	}

	/**
	 * Returns true if given installedProduct is associated with this logical application system.
	 * @param installedProduct
	 * @return true if given SLD_InstalledProduct instance is associated with this logical application system
	 * @throws CIMException
	 */
	public boolean isInstalledProductAssociated(SLD_InstalledProduct installedProduct) throws CIMException {
		logger.log(Level.FINE,"isInstalledProductAssociated called",null, null);
		boolean isAssociated = false;
		// This loads every associated product as a full instance on each call, then compares name
		// parts only and stops at the first match.
		List<SLD_InstalledProduct> installedProducts = getInstalledProducts();
		for (int i = 0; i < installedProducts.size(); i++) {
			SLD_InstalledProduct currentInstalledProduct = installedProducts.get(i);
			if (currentInstalledProduct.getInstancename().getNameOnly().equals(installedProduct.getInstancename().getNameOnly())) {
				isAssociated = true;
				break;
	        }
		}
		logger.log(Level.FINE,"isInstalledProductAssociated will return value = "+ isAssociated,null,null);
		return isAssociated;
	}
}
