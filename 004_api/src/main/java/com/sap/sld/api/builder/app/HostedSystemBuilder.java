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
 * Builder for hosted application systems.
 * 
 *  
 */
public class HostedSystemBuilder extends SimpleDeltaBuilder {
    
	/**
     * Standard constructor
	 * @param aCIMClient the WBEMClient object connected to the target server.
	 * @throws CIMException if something goes wrong during the setup of the builder
     */
    protected HostedSystemBuilder(WBEMClient aCIMClient) throws CIMException {
        super(aCIMClient);
    }
    
    /**
     * @see com.sap.sld.api.builder.SimpleDeltaBuilder#evaluateSpecificAssociationDelta(com.sap.sld.api.builder.DeltaElement, com.sap.sld.api.builder.IDelta)
     */
    protected boolean evaluateSpecificAssociationDelta(DeltaElement obj,
            IDelta delta) throws CIMException {
        // The association must name both the hosted system (Dependent) and the hosting system
        // (Antecedent). If either is missing, the delta is not handled here and false is returned.
        DeltaElement hostedSystem = MappingUtility.extractReferencedName(obj,
                SLDElementNames.ROLE_Dependent);
        if (hostedSystem == null) {
            return false;
        }
        
        DeltaElement hostingSystem = MappingUtility.extractReferencedName(obj,
                SLDElementNames.ROLE_Antecedent);
        if (hostingSystem == null) {
            return false;
        }
        // If the hosting system does not exist on the server yet, there is nothing to compare, and
        // the delta counts as handled.
        DeltaElement serverHostingSystem = retrieveObject(hostingSystem);
        if (serverHostingSystem.hasInstance()) {
            // Lists the systems the server already links to this hosting system through
            // SAP_HostedApplicationSystem, limited to the class of the incoming hosted system.
            List<DeltaElement> currentHostedSystems = listAssociators(serverHostingSystem,
                    SLDElementNames.C_SAP_HostedApplicationSystem,
                    hostedSystem.getMyInstanceName().getClassName(),
                    SLDElementNames.ROLE_Antecedent,
                    SLDElementNames.ROLE_Dependent);
            // If the hosting system exists but has no hosted systems of that class, false is
            // returned.
            if (currentHostedSystems.size() > 0) {
                for (int i = 0; i < currentHostedSystems.size(); i++) {
                    DeltaElement nextHostedSystem = (DeltaElement)currentHostedSystems.get(i);
                    // if this system is equal to the hosted system then
                    // it is no renaming
                    if (!nextHostedSystem.equals(hostedSystem)) {
                        // Each existing hosted system that differs from the incoming one is
                        // treated as a rename. The delta is processed first; then the incoming
                        // system's properties go to the existing one according to
                        // isMergeProperties(). This repeats for every differing entry.
                        delta.processDelta();
                        // try to copy the properties from the original
                        // hosted system - for this we retrieve the original
                        // hosted system.
                        DeltaElement fullHostedSystem = retrieveObject(
                                hostedSystem);
                        // next, transfer the properties according the policy
                        evaluateRenameDelta(fullHostedSystem, nextHostedSystem,
                                isMergeProperties(), delta);
                    }
                }
                return true;
            } else {
                return false;
            }
        }
        return true;
    }
    
    /**
     * @see com.sap.sld.api.builder.SimpleDeltaBuilder#findSpecificOriginalObject(com.sap.sld.api.builder.DeltaElement)
     */
    protected DeltaElement findSpecificOriginalObject(DeltaElement obj)
            throws CIMException {
        // No builder-specific lookup of an original object; always null.
        return null;
    }
    
    /**
     * @see com.sap.sld.api.builder.SimpleDeltaBuilder#evaluateSpecificRenameDelta(com.sap.sld.api.builder.DeltaElement,
     *      com.sap.sld.api.builder.DeltaElement, com.sap.sld.api.builder.IDelta)
     */
    protected boolean evaluateSpecificRenameDelta(DeltaElement origObj,
            DeltaElement currentObj, IDelta delta) throws CIMException {
        // No builder-specific rename handling; always false.
        return false;
    }
    
    /**
     * @see com.sap.sld.api.builder.IObjectSupplier#getSupplierName()
     */
    public String getSupplierName() {
        return "HostedSystemBuilder";
    }
    
    /**
     * @see com.sap.sld.api.builder.IDataConsumer#getRequiredModelVersion()
     */
    public Version getRequiredModelVersion() {
        // The target model must be at least version 1.4.8.
        return new Version(1, 4, 8);
    }
    
    /**
     * @see com.sap.sld.api.builder.IDataConsumer#refresh()
     */
    public void refresh() throws CIMException {
    }
    
    /**
     * @see com.sap.sld.api.builder.IDataConsumer#accept(com.sap.sld.api.builder.IData)
     */
    public boolean accept(IData dataObj) {
        // Only GenericInputData items are consumed; all other queue data is skipped by this
        // builder.
        return (dataObj instanceof GenericInputData);
    }
    
}
