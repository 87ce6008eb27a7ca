/*
 * Maps SLD CIM class names to the Java subclasses of BaseSystem that represent them, through one
 * static map filled once when the class loads. Callers either look up an exact name, or use the
 * client-backed overload, which asks the WBEM server for superclass names until it reaches an
 * ancestor that has an entry. That overload can also write what it finds back into the shared map,
 * so later exact lookups see names that were never in the static list. The class has no instances
 * and only static state.
 */
package com.sap.sld.api.std.impl;

import com.sap.sld.api.std.land.SLD_AdministrationLandscape;
import com.sap.sld.api.std.land.SLD_JDILandscape;
import com.sap.sld.api.std.land.SLD_LogicalApplicationSystem;
import com.sap.sld.api.std.land.SLD_LogicalScenarioLandscape;
import com.sap.sld.api.std.land.SLD_LogicalScenarioSystem;
import com.sap.sld.api.std.land.SLD_ScenarioLandscape;
import com.sap.sld.api.std.land.SLD_ScenarioSystem;
import com.sap.sld.api.std.land.SLD_SuppliedElements;
import com.sap.sld.api.std.land.SLD_SystemLandscape;
import com.sap.sld.api.std.land.SLD_SystemLandscapeView;
import com.sap.sld.api.std.land.SLD_TransportLandscape;
import com.sap.sld.api.std.land.SLD_WebServiceLandscape;
import com.sap.sld.api.std.name.SLD_NamespacePrefix;
import com.sap.sld.api.std.name.SLD_ReservedName;
import com.sap.sld.api.std.sl.SLD_CProc;
import com.sap.sld.api.std.sl.SLD_ConfiguredFunctionalElement;
import com.sap.sld.api.std.sl.SLD_DeploymentUnit;
import com.sap.sld.api.std.sl.SLD_FunctionalEntityLine;
import com.sap.sld.api.std.sl.SLD_FunctionalUnit;
import com.sap.sld.api.std.sl.SLD_ProcessComponent;
import com.sap.sld.api.std.sl.SLD_UsageType;
import com.sap.sld.api.std.sl.SLD_ZeroAdminTemplate;
import com.sap.sld.api.std.soft.SLD_DependencyContext;
import com.sap.sld.api.std.soft.SLD_DevelopmentComponent;
import com.sap.sld.api.std.soft.SLD_DevelopmentComponentVersion;
import com.sap.sld.api.std.soft.SLD_Product;
import com.sap.sld.api.std.soft.SLD_ProductVersion;
import com.sap.sld.api.std.soft.SLD_SoftwareComponent;
import com.sap.sld.api.std.soft.SLD_SoftwareComponentVersion;
import com.sap.sld.api.std.soft.SLD_SoftwareUnit;
import com.sap.sld.api.std.soft.SLD_SupportPackage;
import com.sap.sld.api.std.soft.SLD_SupportPackageFeatureStack;
import com.sap.sld.api.std.soft.SLD_SupportPackageStack;
import com.sap.sld.api.std.tech.SLD_A1SSystem;
import com.sap.sld.api.std.tech.SLD_ABAPApplicationServer;
import com.sap.sld.api.std.tech.SLD_ABAPClient;
import com.sap.sld.api.std.tech.SLD_ABAPMessageServer;
import com.sap.sld.api.std.tech.SLD_ABAPSystem;
import com.sap.sld.api.std.tech.SLD_AppServJCODestination;
import com.sap.sld.api.std.tech.SLD_ApplicationSystem;
import com.sap.sld.api.std.tech.SLD_ApplicationSystemInstance;
import com.sap.sld.api.std.tech.SLD_CentralServiceInstance;
import com.sap.sld.api.std.tech.SLD_ChangeManagementServer;
import com.sap.sld.api.std.tech.SLD_ComponentBuildServer;
import com.sap.sld.api.std.tech.SLD_ComputerSystem;
import com.sap.sld.api.std.tech.SLD_Database;
import com.sap.sld.api.std.tech.SLD_DesignTimeRepository;
import com.sap.sld.api.std.tech.SLD_Gateway;
import com.sap.sld.api.std.tech.SLD_HTTPServicePort;
import com.sap.sld.api.std.tech.SLD_IPServicePort;
import com.sap.sld.api.std.tech.SLD_InstalledProduct;
import com.sap.sld.api.std.tech.SLD_InstalledSoftwareComponent;
import com.sap.sld.api.std.tech.SLD_InstalledSoftwareUnit;
import com.sap.sld.api.std.tech.SLD_InstalledSupportPackage;
import com.sap.sld.api.std.tech.SLD_InstalledSystemLicense;
import com.sap.sld.api.std.tech.SLD_InternetGraphicsServer;
import com.sap.sld.api.std.tech.SLD_InternetTransactionServer;
import com.sap.sld.api.std.tech.SLD_J2EEDispatcherNode;
import com.sap.sld.api.std.tech.SLD_J2EEInstance;
import com.sap.sld.api.std.tech.SLD_J2EENode;
import com.sap.sld.api.std.tech.SLD_J2EEServerNode;
import com.sap.sld.api.std.tech.SLD_J2EESystem;
import com.sap.sld.api.std.tech.SLD_JCODestination;
import com.sap.sld.api.std.tech.SLD_JavaDebugPort;
import com.sap.sld.api.std.tech.SLD_LiveCache;
import com.sap.sld.api.std.tech.SLD_LogicalALESystem;
import com.sap.sld.api.std.tech.SLD_MsgServJCODestination;
import com.sap.sld.api.std.tech.SLD_NWBasedSystem;
import com.sap.sld.api.std.tech.SLD_NWSystem;
import com.sap.sld.api.std.tech.SLD_ServerBasedApplicationSystem;
import com.sap.sld.api.std.tech.SLD_StandaloneJavaSystem;
import com.sap.sld.api.std.tech.SLD_SystemLandscapeDirectory;
import com.sap.sld.api.std.tech.SLD_TREXServer;
import com.sap.sld.api.std.tech.SLD_TREXService;
import com.sap.sld.api.std.tech.SLD_TREXSystem;
import com.sap.sld.api.std.tech.SLD_WebService;
import com.sap.sld.api.std.xi.SLD_BusinessSystem;
import com.sap.sld.api.std.xi.SLD_BusinessSystemGroup;
import com.sap.sld.api.std.xi.SLD_ExternalBusinessSystem;
import com.sap.sld.api.std.xi.SLD_LogicalBusinessSystem;
import com.sap.sld.api.std.xi.SLD_XIDomain;
import com.sap.sld.api.std.xi.SLD_XIIntegrationServer;
import com.sap.sld.api.std.xi.SLD_XISubSystem;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *	SLD CIM_Class to Java class matching tables
 *
 */
public class CIM2JavaTable {

    /**
     * Shared by every caller for the lifetime of the class loader. The synchronized wrapper makes
     * each single get, put or containsKey atomic, but a containsKey followed by a get is two
     * separate steps. The shown code only adds entries and never removes them, so a name found by
     * containsKey is still there for the get. Keys are matched with ElementName equality.
     */
    private static Map<ElementName, Class<? extends BaseSystem>> table = Collections.synchronizedMap(new HashMap<>());

    static {
        //base tech-layer classes
        //fundamental system-level tech-layer classes
        table.put(SLDElementNames.C_SAP_BCSystem, SLD_ABAPSystem.class);
        table.put(SLDElementNames.C_SAP_BCClient, SLD_ABAPClient.class);
        table.put(SLDElementNames.C_SAP_LogicalALESystem, SLD_LogicalALESystem.class);
        table.put(SLDElementNames.C_SAP_DatabaseSystem, SLD_Database.class);

        table.put(SLDElementNames.C_SAP_BCMessageServer, SLD_ABAPMessageServer.class);
        table.put(SLDElementNames.C_SAP_ComputerSystem, SLD_ComputerSystem.class);

        //system instance-level tech-layer classes
        table.put(SLDElementNames.C_SAP_BCApplicationServer, SLD_ABAPApplicationServer.class);
        // The J2EE engine names map onto the SLD_J2EE* wrappers, so the cluster name resolves to
        // SLD_J2EESystem rather than to a class named after "cluster".
        table.put(SLDElementNames.C_SAP_J2EEEngineCluster, SLD_J2EESystem.class);
        table.put(SLDElementNames.C_SAP_J2EEEngineInstance, SLD_J2EEInstance.class);
        table.put(SLDElementNames.C_SAP_J2EEEngineClusterNode, SLD_J2EENode.class);
        table.put(SLDElementNames.C_SAP_J2EEEngineServerNode, SLD_J2EEServerNode.class);
        table.put(SLDElementNames.C_SAP_J2EEEngineDispatcherNode, SLD_J2EEDispatcherNode.class);
        table.put(SLDElementNames.C_SAP_ApplicationSystem, SLD_ApplicationSystem.class);

        //other tech-layer classes
        table.put(SLDElementNames.C_SAP_InstalledSystemLicense, SLD_InstalledSystemLicense.class);
        // A CIM name and its Java class need not share a stem; this entry links the ITS name to
        // SLD_InternetTransactionServer.
        table.put(SLDElementNames.C_SAP_ITS, SLD_InternetTransactionServer.class);
        table.put(SLDElementNames.C_SAP_ServerBasedApplicationSystem, SLD_ServerBasedApplicationSystem.class);

        table.put(SLDElementNames.C_SAP_ChangeManagementServer, SLD_ChangeManagementServer.class);
        table.put(SLDElementNames.C_SAP_ComponentBuildServer, SLD_ComponentBuildServer.class);
        table.put(SLDElementNames.C_SAP_DesignTimeRepository, SLD_DesignTimeRepository.class);
        table.put(SLDElementNames.C_SAP_SystemLandscapeDirectory, SLD_SystemLandscapeDirectory.class);
        table.put(SLDElementNames.C_SAP_BCGateway, SLD_Gateway.class);
        table.put(SLDElementNames.C_SAP_IGSServer, SLD_InternetGraphicsServer.class);

        table.put(SLDElementNames.C_SAP_InstalledSoftwareComponent, SLD_InstalledSoftwareComponent.class);
        table.put(SLDElementNames.C_SAP_InstalledProduct, SLD_InstalledProduct.class);
        // The InstalledSoftwareFeature CIM name resolves to SLD_InstalledSoftwareUnit, matching
        // the SoftwareFeature to SLD_SoftwareUnit pairing further down.
        table.put(SLDElementNames.C_SAP_InstalledSoftwareFeature, SLD_InstalledSoftwareUnit.class);
        table.put(SLDElementNames.C_SAP_InstalledSupportPackage, SLD_InstalledSupportPackage.class);

        table.put(SLDElementNames.C_SAP_HTTPServicePort, SLD_HTTPServicePort.class);
        table.put(SLDElementNames.C_SAP_IPServicePort, SLD_IPServicePort.class);
        table.put(SLDElementNames.C_SAP_JavaDebugPort, SLD_JavaDebugPort.class);

        table.put(SLDElementNames.C_SAP_StandaloneJavaSystem, SLD_StandaloneJavaSystem.class);
        table.put(SLDElementNames.C_SAP_JCODestination, SLD_JCODestination.class);
        table.put(SLDElementNames.C_SAP_MsgServJCODestination, SLD_MsgServJCODestination.class);
        table.put(SLDElementNames.C_SAP_AppServJCODestination, SLD_AppServJCODestination.class);

        table.put(SLDElementNames.C_SAP_WebService, SLD_WebService.class);
        table.put(SLDElementNames.C_SAP_ApplicationSystemInstance, SLD_ApplicationSystemInstance.class);
        table.put(SLDElementNames.C_SAP_BCCentralServiceInstance, SLD_CentralServiceInstance.class);

        //base classes for special product systems
        //TREX service
        table.put(SLDElementNames.C_SAP_TREXSystem, SLD_TREXSystem.class);
        table.put(SLDElementNames.C_SAP_TREXServer, SLD_TREXServer.class);
        table.put(SLDElementNames.C_SAP_TREXService, SLD_TREXService.class);

        //special product systems
        table.put(SLDElementNames.C_SAP_NWBasedSystem, SLD_NWBasedSystem.class);
        // The exact name is checked before any superclass walk, and the walk stops at the nearest
        // mapped ancestor. So whenever both a CIM class and one of its ancestors have entries, the
        // more specific entry decides the Java class.
        table.put(SLDElementNames.C_SAP_NWSystem, SLD_NWSystem.class);
        table.put(SLDElementNames.C_SAP_A1SSystem, SLD_A1SSystem.class);
        table.put(SLDElementNames.C_SAP_LiveCache, SLD_LiveCache.class);

        //software-layer classes
        table.put(SLDElementNames.C_SAP_ProductLine, SLD_Product.class);
        // The naming shifts by one level here: ProductLine maps to SLD_Product, and Product maps
        // to SLD_ProductVersion. Code that matches on the CIM name must follow these pairings, not
        // the similarity of the names.
        table.put(SLDElementNames.C_SAP_Product, SLD_ProductVersion.class);

        table.put(SLDElementNames.C_SAP_SoftwareComponentLine, SLD_SoftwareComponent.class);
        // The same shift applies here: SoftwareComponentLine maps to SLD_SoftwareComponent, and
        // SoftwareComponent maps to SLD_SoftwareComponentVersion.
        table.put(SLDElementNames.C_SAP_SoftwareComponent, SLD_SoftwareComponentVersion.class);

        table.put(SLDElementNames.C_SAP_SupportPackage, SLD_SupportPackage.class);
        table.put(SLDElementNames.C_SAP_SoftwareFeature, SLD_SoftwareUnit.class);

        table.put(SLDElementNames.C_SAP_DevelopmentComponentLine, SLD_DevelopmentComponent.class);
        // DevelopmentComponentLine and DevelopmentComponent follow the same line-to-component,
        // component-to-version pairing as products and software components.
        table.put(SLDElementNames.C_SAP_DevelopmentComponent, SLD_DevelopmentComponentVersion.class);
        table.put(SLDElementNames.C_SAP_DependencyContext, SLD_DependencyContext.class);

        table.put(SLDElementNames.C_SAP_SupportPackageStack, SLD_SupportPackageStack.class);
        table.put(SLDElementNames.C_SAP_SupportPackageFeatureStack, SLD_SupportPackageFeatureStack.class);

        //Integration layer classes
        table.put(SLDElementNames.C_SAP_BusinessSystemGroup, SLD_BusinessSystemGroup.class);
        table.put(SLDElementNames.C_SAP_LogicalBusinessSystem, SLD_LogicalBusinessSystem.class);
        table.put(SLDElementNames.C_SAP_ExternalBusinessSystem, SLD_ExternalBusinessSystem.class);
        table.put(SLDElementNames.C_SAP_BusinessSystem, SLD_BusinessSystem.class);

        table.put(SLDElementNames.C_SAP_XIDomain, SLD_XIDomain.class);
        table.put(SLDElementNames.C_SAP_XISubSystem, SLD_XISubSystem.class);
        table.put(SLDElementNames.C_SAP_XIIntegrationServer, SLD_XIIntegrationServer.class);

        //NamespaceReservation layer classes
        table.put(SLDElementNames.C_SAP_AllowedNamespacePrefix, SLD_NamespacePrefix.class);
        // The DesignTimeName CIM name resolves to SLD_ReservedName, and AllowedNamespacePrefix
        // resolves to SLD_NamespacePrefix.
        table.put(SLDElementNames.C_SAP_DesignTimeName, SLD_ReservedName.class);

        table.put(SLDElementNames.C_SAP_SystemLandscape, SLD_SystemLandscape.class);

        table.put(SLDElementNames.C_SAP_SystemLandscapeView, SLD_SystemLandscapeView.class);
        table.put(SLDElementNames.C_SAP_AdministrationSystemLandscape, SLD_AdministrationLandscape.class);

        //JDI layer class
        table.put(SLDElementNames.C_SAP_JDISystemLandscape, SLD_JDILandscape.class);

        // Each of these landscape CIM names maps to an SLD_*Landscape class whose name leaves out
        // "SystemLandscape".
        table.put(SLDElementNames.C_SAP_ScenarioSystemLandscape, SLD_ScenarioLandscape.class);
        table.put(SLDElementNames.C_SAP_LogicalScenarioSystemLandscape, SLD_LogicalScenarioLandscape.class);
        table.put(SLDElementNames.C_SAP_TransportSystemLandscape, SLD_TransportLandscape.class);

        table.put(SLDElementNames.C_SAP_WebServiceSystemLandscape, SLD_WebServiceLandscape.class);

        table.put(SLDElementNames.C_SAP_ScenarioSystem, SLD_ScenarioSystem.class);
        table.put(SLDElementNames.C_SAP_LogicalScenarioSystem, SLD_LogicalScenarioSystem.class);
        table.put(SLDElementNames.C_SAP_LogicalApplicationSystem, SLD_LogicalApplicationSystem.class);

        table.put(SLDElementNames.C_SAP_SuppliedElements, SLD_SuppliedElements.class);
        table.put(SLDElementNames.C_SAP_ConfiguredFunctionalElement, SLD_ConfiguredFunctionalElement.class);
        table.put(SLDElementNames.C_SAP_DeploymentUnit, SLD_DeploymentUnit.class);
        table.put(SLDElementNames.C_SAP_FunctionalEntityLine, SLD_FunctionalEntityLine.class);
        table.put(SLDElementNames.C_SAP_FunctionalUnit, SLD_FunctionalUnit.class);
        table.put(SLDElementNames.C_SAP_ProcessComponent, SLD_ProcessComponent.class);
        table.put(SLDElementNames.C_SAP_UsageType, SLD_UsageType.class);
        table.put(SLDElementNames.C_SAP_ZeroAdminTemplate, SLD_ZeroAdminTemplate.class);
        // CProcSettingData maps to SLD_CProc, the last of the static entries. Any names added
        // after class loading come only from the caching path in the three-argument getJavaClass.
        table.put(SLDElementNames.C_SAP_CProcSettingData, SLD_CProc.class);

    }


    /**
     * The private constructor blocks instantiation, so all access goes through the static lookup
     * methods.
     */
    private CIM2JavaTable() {
    }

    /**
     * Returns Java Class that corresponds to a CIM class name from table
     *
     * @param cimClassName
     */
    public static Class<? extends BaseSystem> getJavaClass(ElementName cimClassName) {
        // Returns null for any name without an exact entry, including subclasses of mapped
        // classes, because superclasses are not consulted here. Such names resolve only after an
        // earlier call of the three-argument overload with cache set to true has stored them.
        return table.get(cimClassName);
    }

    /**
     * Returns Java Class that corresponds to a CIM class name.
     * If a class name is not in a table, it will be determined from it's superclasses.
     *
     * @param cimClassName
     * @param client
     * @param cache type, if true will cache for later.
     * @return the Java class, or null if neither the class nor any superclass is in the table
     * @throws CIMException
     */
    public static Class<? extends BaseSystem> getJavaClass(ElementName cimClassName, WBEMClient client, boolean cache) throws CIMException {
        // Stays null when no ancestor has an entry, so null is the "not mapped" result.
        Class<? extends BaseSystem> javaClass = null;
        // If the name is already mapped, statically or by an earlier cached lookup, the server is
        // never contacted.
        if (!table.containsKey(cimClassName)) {
            CIMClass cimClass;
            // Fetches the class definition from the server only to read its superclass name. Any
            // CIMException from this call or the later fetches reaches the caller.
            cimClass = WBEMClientUtil.getClassComplete(client, cimClassName);
            // A class without a superclass yields null here, so the loop below is skipped and the
            // method returns null.
            ElementName cimBaseClassName = cimClass.getSuperclassName();
            CIMClass cimBaseClass;

            // The walk goes up one ancestor per iteration. For example, a class whose superclass
            // has no entry but whose grandparent is the C_SAP_BCSystem name costs two server
            // fetches, the class and its parent, and returns SLD_ABAPSystem.class.
            while (cimBaseClassName != null) {
                // The nearest mapped ancestor wins; entries for ancestors higher up the chain are
                // never reached once this matches.
                if (table.containsKey(cimBaseClassName)) {
                    javaClass = table.get(cimBaseClassName);
                    if (cache) {
                        // Stores the requested name, not the ancestor, against the ancestor's Java
                        // class. The next call for the same name then takes the exact-match branch
                        // without contacting the server. A failed search is never cached, so a
                        // name with no mapped ancestor is fetched again on every call.
                        table.put(cimClassName, javaClass);
                    }
                    // Returning from inside the loop skips the final return, which is reached only
                    // on an exact match or after the chain runs out with javaClass still null.
                    return javaClass;
                } else {
                    // Each step loads the full class definition of the current ancestor just to
                    // learn the next superclass name, so the cost grows with the distance to the
                    // first mapped ancestor.
                    cimBaseClass = WBEMClientUtil.getClassComplete(client, cimBaseClassName);
                    // Reaching a root class sets the name to null, which ends the loop with
                    // javaClass still null.
                    cimBaseClassName = cimBaseClass.getSuperclassName();
                }
            }
        } else {
            // Direct hit: the value is read from the shared map without any server call.
            javaClass = table.get(cimClassName);
        }
        // Returns the mapped class on a direct hit, or null when neither the name nor any ancestor
        // has an entry.
        return javaClass;
    }
}
