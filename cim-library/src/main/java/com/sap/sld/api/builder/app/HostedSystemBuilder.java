package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.GenericInputData;
import com.sap.sld.api.builder.IData;
import com.sap.sld.api.builder.IDelta;
import com.sap.sld.api.builder.MappingUtility;
import com.sap.sld.api.builder.SimpleDeltaBuilder;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

/**
 * Determine the correct link between hosted systems and their hosting systems
 */
public class HostedSystemBuilder extends SimpleDeltaBuilder {


	/**
	 * @param aCIMClient
	 * @throws CIMException
	 */
	protected HostedSystemBuilder(WBEMClient aCIMClient) throws CIMException {
		super(aCIMClient);
	}


	/**
	 * @see com.sap.sld.api.builder.AbstractDeltaBuilder#evaluateSpecificAssociationDelta(DeltaElement, IDelta)
	 * 
	 * If the hosting system already hosts other systems of the same class, a rename to the new hosted system is evaluated for each of them
	 */
	protected boolean evaluateSpecificAssociationDelta(DeltaElement obj, IDelta delta)
			throws CIMException {
		
		// Without both ends of the association there is nothing to compare, so the generic
		// handling is left to run.
		DeltaElement hostedSystem = MappingUtility.extractReferencedName(obj, SLDElementNames.ROLE_Dependent);
		if (hostedSystem == null) {
			return false;
		}
				
		DeltaElement hostingSystem = MappingUtility.extractReferencedName(obj, SLDElementNames.ROLE_Antecedent);
		if(hostingSystem == null) {
			return false;
		}
		
		DeltaElement serverHostingSystem = retrieveObject(hostingSystem);
		// Returning true here means no rename is evaluated, because there are no hosted systems on
		// the server to compare.
		if(!serverHostingSystem.hasInstance()) {
			//Hosting system is unknown on the server
			return true;
		}
		
		// Only systems of the same class as the new hosted system count. Hosted systems of other
		// classes are left alone.
		List<DeltaElement> currentHostedSystems = listAssociators(serverHostingSystem, SLDElementNames.C_SAP_HostedApplicationSystem, 
				  hostedSystem.getMyInstanceName().getClassName(), 
				  SLDElementNames.ROLE_Antecedent, 
				  SLDElementNames.ROLE_Dependent);
		if(currentHostedSystems.size() > 0) {
			
			for(int i  = 0; i < currentHostedSystems.size(); i++) {
				
				DeltaElement nextHostedSystem = currentHostedSystems.get(i);
				
				// Each other hosted system of that class is evaluated for a rename to the new one.
				// One equal to the new system is skipped.
				if(!nextHostedSystem.equals(hostedSystem)) {
					//Rename hosted system
					delta.processDelta(); //ensure rename is possible after association creation
					// It is fetched after processDelta, so the rename works on the hosted system
					// as it now stands on the server.
					DeltaElement fullHostedSystem = retrieveObject(hostedSystem);					
					evaluateRenameDelta(fullHostedSystem, nextHostedSystem, isMergeProperties(), delta);					
				}
			}
			// This returns true once any such hosted system exists, even when all of them equal
			// the new one.
			return true;
		}
		return false;
	}
	


	/**
	 * @see com.sap.sld.api.builder.AbstractDeltaBuilder#findSpecificOriginalObject(DeltaElement)
	 */
	protected DeltaElement findSpecificOriginalObject(DeltaElement obj) throws CIMException {
		//Nothing to do
		return null;
	}

	/**
	 * @see com.sap.sld.api.builder.AbstractDeltaBuilder#evaluateSpecificRenameDelta(DeltaElement, DeltaElement, IDelta)
	 */
	protected boolean evaluateSpecificRenameDelta(DeltaElement originalObj, DeltaElement currentObj, IDelta delta) throws CIMException {
		//Nothing to do
		return false;
	}

	/**
	 * @see com.sap.sld.api.builder.IBuilder#getSupplierName()
	 */
	public String getSupplierName() {
		return "HostedSystemBuilder";
	}

	/**
	 * @see com.sap.sld.api.builder.IBuilder#getRequiredModelVersion()
	 */
	public Version getRequiredModelVersion() {
		return new Version(1,4,8);
	}

	/**
	 * @see com.sap.sld.api.builder.IBuilder#refresh()
	 */
	public void refresh() throws CIMException {
		//Not implemented
	}

	/**
	 * @see com.sap.sld.api.builder.IBuilder#accept(com.sap.sld.api.builder.IData)
	 */
	public boolean accept(IData dataObj) {

		// Only GenericInputData is handled. Every other data type is declined.
		if (dataObj instanceof GenericInputData) {
			return true;
		}
		return false;
	}

}
