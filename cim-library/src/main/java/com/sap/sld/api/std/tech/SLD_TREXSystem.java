/*
 * Wraps one TREX system instance in the SLD's CIM model and gives typed access to its name, roles
 * and status arrays on top of SLD_ApplicationSystem. Static methods find a system by its Name key
 * or list all of them. getTREXServers follows the TREXSystemServer association to the servers, and
 * remove deletes those servers before the system itself. getExportList gathers the references for
 * an export: the system, its data supplier collection, and the elements reached from them through
 * the supplier, software component, support package and NW-based-system associations.
 */
package com.sap.sld.api.std.tech;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SLD_TREXSystem  extends SLD_ApplicationSystem{

	/**
	 * Supplier name that getExportList passes, with the vendor string "sap.com", to
	 * retrieveAllInstancesOfDataSupplierCollection to find the collection that reported this
	 * system.
	 */
	public static final String SUPPLIER_NAME= "TREXSystem";
	
	private static final Logger logger = Logger.getLogger(SLD_TREXSystem.class.getName());
	
	public SLD_TREXSystem(WBEMClient client, CIMReference instancename) {
		 super(client, instancename);
	}

	public SLD_TREXSystem(WBEMClient client, CIMObjectWithReference ciminstance) throws CIMException {
		 super(client, ciminstance);
	}

	protected SLD_TREXSystem(WBEMClient client, ElementName creationClassNameAsElementName) throws CIMException {
		 super(client, creationClassNameAsElementName);
	}

	protected SLD_TREXSystem(WBEMClient client, ElementName creationClassNameAsElementName, BaseSystem parent) throws CIMException {
		 super(client, creationClassNameAsElementName, parent);
	}

	/**
	 * Leaves the list unchanged, so this class adds no compound key rules; defineCaptionRule below
	 * likewise adds nothing.
	 */
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
	}

	protected void defineCaptionRule(CaptionRule captionRule) {
	}

	public String getName() throws CIMException {
		logger.log(Level.FINE, "getName called", null, null);
		String returnValue = this.getProperty(SLDElementNames.P_Name);
		logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
		return returnValue;
	}

	public String[] getRolesArray() throws CIMException {
		logger.log(Level.FINE, "getRolesArray called", null, null);
		String[] returnValue = this.getPropertyArray(SLDElementNames.PA_Roles);
		logger.log(Level.FINE, "getRolesArray will return value = " + returnValue, null, null);
		return returnValue;
	}

	public void setRolesArray(String[] value) throws CIMException {
		logger.log(Level.FINE, "setRolesArray called, value = " + value + "", null, null);
		this.setPropertyArray(SLDElementNames.PA_Roles, value);
	}

	public String[] getOperationalStatusArray() throws CIMException {
		logger.log(Level.FINE, "getOperationalStatusArray called", null, null);
		String[] returnValue = this.getPropertyArray(SLDElementNames.PA_OperationalStatus);
		logger.log(Level.FINE, "getOperationalStatusArray will return value = " + returnValue, null, null);
		return returnValue;
	}

	public void setOperationalStatusArray(String[] value) throws CIMException {
		logger.log(Level.FINE, "setOperationalStatusArray called, value = " + value + "", null, null);
		this.setPropertyArray(SLDElementNames.PA_OperationalStatus, value);
	}

	public String[] getStatusDescriptionsArray() throws CIMException {
		logger.log(Level.FINE, "getStatusDescriptionsArray called", null, null);
		String[] returnValue = this.getPropertyArray(SLDElementNames.PA_StatusDescriptions);
		logger.log(Level.FINE, "getStatusDescriptionsArray will return value = " + returnValue, null, null);
		return returnValue;
	}

	public void setStatusDescriptionsArray(String[] value) throws CIMException {
		logger.log(Level.FINE, "setStatusDescriptionsArray called, value = " + value + "", null, null);
		this.setPropertyArray(SLDElementNames.PA_StatusDescriptions, value);
	}
	
	/**
	 * Builds a reference in the client's target namespace, keyed by CreationClassName (always the
	 * TREX system class) and the given Name. It wraps that reference only if the client reports
	 * that the instance exists and otherwise returns null, so callers must check. A null Name
	 * fails at Name.toString() with a NullPointerException before any server call.
	 */
	public static SLD_TREXSystem getTREXSystem(WBEMClient client, String Name) throws CIMException {
		logger.log(Level.FINE, "getTREXSystem called, client = " + client + ", Name = " + Name, null, null);
		CIMReference ref = new CIMReference(null, client.getTargetNamespace(), SLDElementNames.C_SAP_TREXSystem);
		ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING, SLDElementNames.C_SAP_TREXSystem.toString()));
		ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, Name.toString()));
		SLD_TREXSystem returnValue = (client.exists(ref) ? new SLD_TREXSystem(client, ref) : null);
		logger.log(Level.FINE, "getTREXSystem will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * Lists the instances of the TREX system class; getCIMComplete goes unchanged to
	 * getAllInstances.
	 */
	public static List<SLD_TREXSystem> getAllTREXSystems(WBEMClient client, boolean getCIMComplete) throws CIMException {
		logger.log(Level.FINE, "getAllTREXSystems called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);
		List<SLD_TREXSystem> returnValue = getAllInstances(client, SLDElementNames.C_SAP_TREXSystem, getCIMComplete);
		logger.log(Level.FINE, "getAllTREXSystems will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * Follows the TREXSystemServer association from this system to its TREX server instances.
	 */
	public List<SLD_TREXServer> getTREXServers() throws CIMException {
		logger.log(Level.FINE, "getTREXServers called", null, null);
		List<SLD_TREXServer> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_TREXSystemServer, SLDElementNames.C_SAP_TREXServer);
		logger.log(Level.FINE, "getTREXServers will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * Removes each associated TREX server through its own remove first, and only then the system.
	 * If a server removal throws, the loop stops and the system itself is left in place.
	 */
	public void remove() throws CIMException {
		logger.log(Level.FINE, "remove called", null, null);
		List<SLD_TREXServer> TREXServers = getTREXServers();
		for(Iterator<SLD_TREXServer> iter = TREXServers.iterator(); iter.hasNext();) {
			SLD_TREXServer child = iter.next();
			child.remove();
		}
		super.remove();
	}
	
	public List<CIMReference> getExportList() throws CIMException {
		// The list starts with this system's own reference, and the same list is handed to the
		// data supplier lookup.
		List<CIMReference> exportlist = new ArrayList<CIMReference>();
		CIMReference trexsystem = getInstancename();
		exportlist.add(trexsystem);
		CIMReference dscoll = retrieveAllInstancesOfDataSupplierCollection(SUPPLIER_NAME, "sap.com", exportlist);
		// A null collection means no data supplier reported this system, so no export can be
		// built; the {0} in the message is filled with the system reference.
		if (dscoll == null) {
			throw new CIMException("TREX system {0} was not reported by data supplier, cannot retrieve export instances.", new Object[] { trexsystem });
		}
		logger.debug("Retrieving export list for automatically reported TREX System {0}", new Object[] { ciminstancename });
		exportlist.add(dscoll);
		// Adds the reference names this collection has through the SuppliedElementsSupplier
		// association.
		addReferenceNames(exportlist, dscoll, SLDElementNames.C_SAP_SuppliedElementsSupplier);
		ElementName[] OUTER_ASSOCS = {  
				SLDElementNames.C_SAP_SoftwareComponentType,
				SLDElementNames.C_SAP_SupportPackageType
		};
		// Scans everything gathered so far (system, collection and supplier references) and adds
		// their associations to the software component and support package type classes. The
		// NW-based-system association is added in the next step, so this scan does not cover it.
		exportlist.addAll(this.getAssociationsOfInstances(exportlist, Arrays.asList(OUTER_ASSOCS)));
		addAssociatorAndReferenceNames(exportlist, trexsystem, SLDElementNames.C_SAP_TREXSystemInNWBasedSystem, null);
		return exportlist;
	}
	
}
