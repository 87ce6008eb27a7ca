package com.sap.sld.api.wbem.sap;
import com.sap.sld.api.wbem.cim.ElementName;

/**
 * Holds one shared ElementName constant for each name listed here. Each field is created once,
 * when the class is initialised, and the field cannot be reassigned. The field name is always C_
 * followed by the exact string passed to the constructor. For example, C_SAP_SoftwareState wraps
 * "SAP_SoftwareState". Keep that rule for any new entry, so the string can be found from the field
 * name and the field from the string.
 */
public final class SLDElementNames {

    /**
     * Entries are sorted by their string, ignoring case. Insert new names at their sorted place
     * rather than at the end. A renamed field keeps its old string unless the literal is changed
     * too. Only the literal is what ElementName receives.
     */
    public static final ElementName C_SAP_ServiceRegistryEndpoint = new ElementName(
		"SAP_ServiceRegistryEndpoint");
    public static final ElementName C_SAP_SLDContentSynchronization = new ElementName(
		"SAP_SLDContentSynchronization");
    public static final ElementName C_SAP_SLDInJDILandscape = new ElementName(
		"SAP_SLDInJDILandscape");
    public static final ElementName C_SAP_SLDSyncNamespace = new ElementName(
		"SAP_SLDSyncNamespace");
    public static final ElementName C_SAP_SMDiagnosticsAgentInstance = new ElementName(
		"SAP_SMDiagnosticsAgentInstance");
    public static final ElementName C_SAP_SNARFCDestination = new ElementName(
		"SAP_SNARFCDestination");
    public static final ElementName C_SAP_SoftCompAlternatives = new ElementName(
		"SAP_SoftCompAlternatives");
    public static final ElementName C_SAP_SoftCompCollection = new ElementName(
		"SAP_SoftCompCollection");
    public static final ElementName C_SAP_SoftwareComponent = new ElementName(
		"SAP_SoftwareComponent");
    public static final ElementName C_SAP_SoftwareComponentDevComp = new ElementName(
		"SAP_SoftwareComponentDevComp");
    public static final ElementName C_SAP_SoftwareComponentGuid = new ElementName(
		"SAP_SoftwareComponentGuid");
    public static final ElementName C_SAP_SoftwareComponentLine = new ElementName(
		"SAP_SoftwareComponentLine");
    public static final ElementName C_SAP_SoftwareComponentName = new ElementName(
		"SAP_SoftwareComponentName");
    public static final ElementName C_SAP_SoftwareComponentSubComponent = new ElementName(
		"SAP_SoftwareComponentSubComponent");
    public static final ElementName C_SAP_SoftwareComponentType = new ElementName(
		"SAP_SoftwareComponentType");
    public static final ElementName C_SAP_SoftwareDeliveryArchive = new ElementName(
		"SAP_SoftwareDeliveryArchive");
    public static final ElementName C_SAP_SoftwareDeliveryCatalog = new ElementName(
		"SAP_SoftwareDeliveryCatalog");
    public static final ElementName C_SAP_SoftwareDeliveryCatalogEntry = new ElementName(
		"SAP_SoftwareDeliveryCatalogEntry");
    public static final ElementName C_SAP_SoftwareDeliveryFile = new ElementName(
		"SAP_SoftwareDeliveryFile");
    public static final ElementName C_SAP_SoftwareElementOnApplicationSystem = new ElementName(
		"SAP_SoftwareElementOnApplicationSystem");
    public static final ElementName C_SAP_SoftwareFeature = new ElementName(
		"SAP_SoftwareFeature");
    public static final ElementName C_SAP_SoftwareFeatureAlternatives = new ElementName(
		"SAP_SoftwareFeatureAlternatives");
    public static final ElementName C_SAP_SoftwareFeatureDirectComponent = new ElementName(
		"SAP_SoftwareFeatureDirectComponent");
    public static final ElementName C_SAP_SoftwareFeatureFeaturePartAlternatives = new ElementName(
		"SAP_SoftwareFeatureFeaturePartAlternatives");
    public static final ElementName C_SAP_SoftwareFeatureLeadingComponent = new ElementName(
		"SAP_SoftwareFeatureLeadingComponent");
    public static final ElementName C_SAP_SoftwareFeatureLine = new ElementName(
		"SAP_SoftwareFeatureLine");
    public static final ElementName C_SAP_SoftwareFeatureOptionalComponent = new ElementName(
		"SAP_SoftwareFeatureOptionalComponent");
    public static final ElementName C_SAP_SoftwareFeatureSoftCompPartAlternatives = new ElementName(
		"SAP_SoftwareFeatureSoftCompPartAlternatives");
    public static final ElementName C_SAP_SoftwareFeatureSoftwareComponent = new ElementName(
		"SAP_SoftwareFeatureSoftwareComponent");
    /**
     * Ignoring case, "SoftwareFeatureSo..." sorts before "SoftwareFeatureSP..." because o precedes
     * p. "SP..." then sorts before "SubFeature". So the upper-case SP entry sits between these
     * two.
     */
    public static final ElementName C_SAP_SoftwareFeatureSPStackType = new ElementName(
		"SAP_SoftwareFeatureSPStackType");
    public static final ElementName C_SAP_SoftwareFeatureSubFeature = new ElementName(
		"SAP_SoftwareFeatureSubFeature");
    public static final ElementName C_SAP_SoftwareFeatureType = new ElementName(
		"SAP_SoftwareFeatureType");
    public static final ElementName C_SAP_SoftwareFeatureUpgradePath = new ElementName(
		"SAP_SoftwareFeatureUpgradePath");
    public static final ElementName C_SAP_SoftwareFeatureUpgradeSource = new ElementName(
		"SAP_SoftwareFeatureUpgradeSource");
    public static final ElementName C_SAP_SoftwareFeatureUpgradeTarget = new ElementName(
		"SAP_SoftwareFeatureUpgradeTarget");
    public static final ElementName C_SAP_SoftwareSolution = new ElementName(
		"SAP_SoftwareSolution");
    public static final ElementName C_SAP_SoftwareSolutionIncludedBusinessScenario = new ElementName(
		"SAP_SoftwareSolutionIncludedBusinessScenario");
    public static final ElementName C_SAP_SoftwareState = new ElementName(
		"SAP_SoftwareState");
    public static final ElementName C_SAP_SoftwareStateLocation = new ElementName(
		"SAP_SoftwareStateLocation");
    public static final ElementName C_SAP_SolutionInstance = new ElementName(
		"SAP_SolutionInstance");
    public static final ElementName C_SAP_SolutionInstanceFeature = new ElementName(
		"SAP_SolutionInstanceFeature");
    public static final ElementName C_SAP_SolutionInstanceProduct = new ElementName(
		"SAP_SolutionInstanceProduct");
    public static final ElementName C_SAP_SolutionInstanceViewedTechnicalSystem = new ElementName(
		"SAP_SolutionInstanceViewedTechnicalSystem");
    public static final ElementName C_SAP_SolutionSystem = new ElementName(
		"SAP_SolutionSystem");
    public static final ElementName C_SAP_SolutionSystemMember = new ElementName(
		"SAP_SolutionSystemMember");
    public static final ElementName C_SAP_SolutionSystemProduct = new ElementName(
		"SAP_SolutionSystemProduct");
    /**
     * "SAP_SPFeatureStack..." follows the SAP_Solution entries and precedes SAP_Standalone. This
     * holds because the comparison ignores case: "so" < "sp" < "st".
     */
    public static final ElementName C_SAP_SPFeatureStackSoftwareFeature = new ElementName(
		"SAP_SPFeatureStackSoftwareFeature");
    public static final ElementName C_SAP_SPStateEquivalence = new ElementName(
		"SAP_SPStateEquivalence");
    public static final ElementName C_SAP_StandaloneDotNetIPServicePort = new ElementName(
		"SAP_StandaloneDotNetIPServicePort");
    public static final ElementName C_SAP_StandaloneDotNetSystem = new ElementName(
		"SAP_StandaloneDotNetSystem");
    public static final ElementName C_SAP_StandaloneJavaSystem = new ElementName(
		"SAP_StandaloneJavaSystem");
    public static final ElementName C_SAP_StandaloneJavaSystemHost = new ElementName(
		"SAP_StandaloneJavaSystemHost");
    public static final ElementName C_SAP_StandaloneSystem = new ElementName(
		"SAP_StandaloneSystem");
    public static final ElementName C_SAP_StandaloneSystemHost = new ElementName(
		"SAP_StandaloneSystemHost");
    public static final ElementName C_SAP_SubBooleanExpression = new ElementName(
		"SAP_SubBooleanExpression");
    public static final ElementName C_SAP_SuccessorPredecessor = new ElementName(
		"SAP_SuccessorPredecessor");
    /**
     * The upper-case SUP names are filed as "sup...". So SAP_SUPCluster lands after
     * SAP_SuccessorPredecessor ("suc" < "sup"). SAP_SUPClusterServer lands before
     * SAP_SuppliedElements ("supc" < "supp").
     */
    public static final ElementName C_SAP_SUPCluster = new ElementName(
		"SAP_SUPCluster");
    public static final ElementName C_SAP_SUPClusterConsolidatedDB = new ElementName(
		"SAP_SUPClusterConsolidatedDB");
    public static final ElementName C_SAP_SUPClusterDB = new ElementName(
		"SAP_SUPClusterDB");
    public static final ElementName C_SAP_SUPClusterDomainLogDB = new ElementName(
		"SAP_SUPClusterDomainLogDB");
    public static final ElementName C_SAP_SUPClusterMessagingDB = new ElementName(
		"SAP_SUPClusterMessagingDB");
    public static final ElementName C_SAP_SUPClusterMonitoringDB = new ElementName(
		"SAP_SUPClusterMonitoringDB");
    public static final ElementName C_SAP_SUPClusterServer = new ElementName(
		"SAP_SUPClusterServer");
    public static final ElementName C_SAP_SuppliedElements = new ElementName(
		"SAP_SuppliedElements");
    public static final ElementName C_SAP_SuppliedElementsDependency = new ElementName(
		"SAP_SuppliedElementsDependency");
    public static final ElementName C_SAP_SuppliedElementsSupplier = new ElementName(
		"SAP_SuppliedElementsSupplier");
    public static final ElementName C_SAP_SuppliedKeyElement = new ElementName(
		"SAP_SuppliedKeyElement");
    public static final ElementName C_SAP_Supplier = new ElementName(
		"SAP_Supplier");
    public static final ElementName C_SAP_SupportPackage = new ElementName(
		"SAP_SupportPackage");
    public static final ElementName C_SAP_SupportPackageAvailability = new ElementName(
		"SAP_SupportPackageAvailability");
    public static final ElementName C_SAP_SupportPackageDevCompPatch = new ElementName(
		"SAP_SupportPackageDevCompPatch");
    public static final ElementName C_SAP_SupportPackageFeatureStack = new ElementName(
		"SAP_SupportPackageFeatureStack");
    public static final ElementName C_SAP_SupportPackageFeatureStackType = new ElementName(
		"SAP_SupportPackageFeatureStackType");
    public static final ElementName C_SAP_SupportPackageInSPPatchState = new ElementName(
		"SAP_SupportPackageInSPPatchState");
    public static final ElementName C_SAP_SupportPackagePatchState = new ElementName(
		"SAP_SupportPackagePatchState");
    public static final ElementName C_SAP_SupportPackageSoftwareComponent = new ElementName(
		"SAP_SupportPackageSoftwareComponent");
    public static final ElementName C_SAP_SupportPackageStack = new ElementName(
		"SAP_SupportPackageStack");
    public static final ElementName C_SAP_SupportPackageStackProduct = new ElementName(
		"SAP_SupportPackageStackProduct");
    public static final ElementName C_SAP_SupportPackageStackType = new ElementName(
		"SAP_SupportPackageStackType");
    public static final ElementName C_SAP_SupportPackageSubFeatureStack = new ElementName(
		"SAP_SupportPackageSubFeatureStack");
    public static final ElementName C_SAP_SupportPackageSupportPackageRequisite = new ElementName(
		"SAP_SupportPackageSupportPackageRequisite");
    public static final ElementName C_SAP_SupportPackageType = new ElementName(
		"SAP_SupportPackageType");
    /**
     * SAP_SUPRSOEnabler and the SAP_SUPServer entries come after the whole SAP_SupportPackage
     * block. Ignoring case, "supr" and "sups" both sort after "supp".
     */
    public static final ElementName C_SAP_SUPRSOEnabler = new ElementName(
		"SAP_SUPRSOEnabler");
    public static final ElementName C_SAP_SUPRSOEnablerHost = new ElementName(
		"SAP_SUPRSOEnablerHost");
    public static final ElementName C_SAP_SUPServer = new ElementName(
		"SAP_SUPServer");
    public static final ElementName C_SAP_SUPServerHost = new ElementName(
		"SAP_SUPServerHost");
    public static final ElementName C_SAP_SUPServerManagementAgent = new ElementName(
		"SAP_SUPServerManagementAgent");
    public static final ElementName C_SAP_SUPServerManagementPort = new ElementName(
		"SAP_SUPServerManagementPort");
    public static final ElementName C_SAP_SUPServerManagementPortSecure = new ElementName(
		"SAP_SUPServerManagementPortSecure");
    public static final ElementName C_SAP_SUPServerRSOEnabler = new ElementName(
		"SAP_SUPServerRSOEnabler");
    public static final ElementName C_SAP_SUPServerServerTechPart = new ElementName(
		"SAP_SUPServerServerTechPart");
    public static final ElementName C_SAP_SUPServerTechPart = new ElementName(
		"SAP_SUPServerTechPart");
    public static final ElementName C_SAP_SyncNamespaceInSLD = new ElementName(
		"SAP_SyncNamespaceInSLD");
    public static final ElementName C_SAP_SystemInLandscape = new ElementName(
		"SAP_SystemInLandscape");
    public static final ElementName C_SAP_SystemLandscape = new ElementName(
		"SAP_SystemLandscape");
    public static final ElementName C_SAP_SystemLandscapeDirectory = new ElementName(
		"SAP_SystemLandscapeDirectory");
    public static final ElementName C_SAP_SystemLandscapePattern = new ElementName(
		"SAP_SystemLandscapePattern");
    public static final ElementName C_SAP_SystemLandscapeView = new ElementName(
		"SAP_SystemLandscapeView");
    public static final ElementName C_SAP_SystemMemberOfPattern = new ElementName(
		"SAP_SystemMemberOfPattern");
    public static final ElementName C_SAP_TCPIPRFCDestination = new ElementName(
		"SAP_TCPIPRFCDestination");
    public static final ElementName C_SAP_TechnicalScenario = new ElementName(
		"SAP_TechnicalScenario");
    public static final ElementName C_SAP_TechnicalScenarioLayer = new ElementName(
		"SAP_TechnicalScenarioLayer");
    public static final ElementName C_SAP_TechnicalUsage = new ElementName(
		"SAP_TechnicalUsage");
    public static final ElementName C_SAP_TechnicalUsageSoftwareFeature = new ElementName(
		"SAP_TechnicalUsageSoftwareFeature");
    public static final ElementName C_SAP_TechnologyType = new ElementName(
		"SAP_TechnologyType");
    public static final ElementName C_SAP_TechnologyTypeProductLine = new ElementName(
		"SAP_TechnologyTypeProductLine");
    public static final ElementName C_SAP_ThirdPartySystem = new ElementName(
		"SAP_ThirdPartySystem");
    public static final ElementName C_SAP_TransportDomain = new ElementName(
		"SAP_TransportDomain");
    public static final ElementName C_SAP_TransportServiceCommunicationDependency = new ElementName(
		"SAP_TransportServiceCommunicationDependency");
    public static final ElementName C_SAP_TransportServiceDeployDestination = new ElementName(
		"SAP_TransportServiceDeployDestination");
    public static final ElementName C_SAP_TransportServiceReference = new ElementName(
		"SAP_TransportServiceReference");
    public static final ElementName C_SAP_TransportServiceTargetSystem = new ElementName(
		"SAP_TransportServiceTargetSystem");
    public static final ElementName C_SAP_TransportSystemLandscape = new ElementName(
		"SAP_TransportSystemLandscape");
    /**
     * The SAP_TREX entries follow the SAP_Transport entries because "tra" < "tre". The SAP_TSLayer
     * entries then follow the TREX block because "tr" < "ts".
     */
    public static final ElementName C_SAP_TREXBackupServer = new ElementName(
		"SAP_TREXBackupServer");
    public static final ElementName C_SAP_TREXIndexService = new ElementName(
		"SAP_TREXIndexService");
    public static final ElementName C_SAP_TREXNameService = new ElementName(
		"SAP_TREXNameService");
    public static final ElementName C_SAP_TREXPreprocessorService = new ElementName(
		"SAP_TREXPreprocessorService");
    public static final ElementName C_SAP_TREXQueueService = new ElementName(
		"SAP_TREXQueueService");
    public static final ElementName C_SAP_TREXRFCService = new ElementName(
		"SAP_TREXRFCService");
    public static final ElementName C_SAP_TREXRFCServiceGateway = new ElementName(
		"SAP_TREXRFCServiceGateway");
    public static final ElementName C_SAP_TREXServer = new ElementName(
		"SAP_TREXServer");
    public static final ElementName C_SAP_TREXServerHost = new ElementName(
		"SAP_TREXServerHost");
    public static final ElementName C_SAP_TREXServerIndexService = new ElementName(
		"SAP_TREXServerIndexService");
    public static final ElementName C_SAP_TREXServerNameService = new ElementName(
		"SAP_TREXServerNameService");
    public static final ElementName C_SAP_TREXServerPreprocessorService = new ElementName(
		"SAP_TREXServerPreprocessorService");
    public static final ElementName C_SAP_TREXServerQueueService = new ElementName(
		"SAP_TREXServerQueueService");
    public static final ElementName C_SAP_TREXServerRFCService = new ElementName(
		"SAP_TREXServerRFCService");
    public static final ElementName C_SAP_TREXServerService = new ElementName(
		"SAP_TREXServerService");
    public static final ElementName C_SAP_TREXServerWebServer = new ElementName(
		"SAP_TREXServerWebServer");
    public static final ElementName C_SAP_TREXService = new ElementName(
		"SAP_TREXService");
    public static final ElementName C_SAP_TREXSlaveServer = new ElementName(
		"SAP_TREXSlaveServer");
    public static final ElementName C_SAP_TREXSystem = new ElementName(
		"SAP_TREXSystem");
    public static final ElementName C_SAP_TREXSystemInNWBasedSystem = new ElementName(
		"SAP_TREXSystemInNWBasedSystem");
    public static final ElementName C_SAP_TREXSystemServer = new ElementName(
		"SAP_TREXSystemServer");
    public static final ElementName C_SAP_TSLayerTechnicalScenario = new ElementName(
		"SAP_TSLayerTechnicalScenario");
    public static final ElementName C_SAP_TSLayerViewedTechnicalSystem = new ElementName(
		"SAP_TSLayerViewedTechnicalSystem");
    public static final ElementName C_SAP_TypeAlternatives = new ElementName(
		"SAP_TypeAlternatives");
    public static final ElementName C_SAP_TypeCollection = new ElementName(
		"SAP_TypeCollection");
    /**
     * SAP_UDDIServer precedes the SAP_Unified and SAP_Unspecific names, since "ud" < "un" once
     * case is ignored.
     */
    public static final ElementName C_SAP_UDDIServer = new ElementName(
		"SAP_UDDIServer");
    public static final ElementName C_SAP_UnifiedManagementAgent = new ElementName(
		"SAP_UnifiedManagementAgent");
    public static final ElementName C_SAP_UnifiedManagementAgentHost = new ElementName(
		"SAP_UnifiedManagementAgentHost");
    public static final ElementName C_SAP_UnspecificApplicationSystem = new ElementName(
		"SAP_UnspecificApplicationSystem");
    public static final ElementName C_SAP_UnspecificClusterMember = new ElementName(
		"SAP_UnspecificClusterMember");
    public static final ElementName C_SAP_UnspecificClusterSystem = new ElementName(
		"SAP_UnspecificClusterSystem");
    public static final ElementName C_SAP_UnspecificStandaloneApplicationSystem = new ElementName(
		"SAP_UnspecificStandaloneApplicationSystem");
    public static final ElementName C_SAP_UnspecificThreeTierInstance = new ElementName(
		"SAP_UnspecificThreeTierInstance");
    public static final ElementName C_SAP_UnspecificThreeTierInstanceNode = new ElementName(
		"SAP_UnspecificThreeTierInstanceNode");
    public static final ElementName C_SAP_UnspecificThreeTierNode = new ElementName(
		"SAP_UnspecificThreeTierNode");
    public static final ElementName C_SAP_UnspecificThreeTierSystem = new ElementName(
		"SAP_UnspecificThreeTierSystem");
    public static final ElementName C_SAP_UnspecificThreeTierSystemInstance = new ElementName(
		"SAP_UnspecificThreeTierSystemInstance");
    public static final ElementName C_SAP_UsageType = new ElementName(
		"SAP_UsageType");
    public static final ElementName C_SAP_UsageTypeFeatureIdentity = new ElementName(
		"SAP_UsageTypeFeatureIdentity");
    public static final ElementName C_SAP_UsedJCORFCRepositoryDestination = new ElementName(
		"SAP_UsedJCORFCRepositoryDestination");
    public static final ElementName C_SAP_UserMapping = new ElementName(
		"SAP_UserMapping");
    public static final ElementName C_SAP_VirtualizationManager = new ElementName(
		"SAP_VirtualizationManager");
    public static final ElementName C_SAP_WebDestination = new ElementName(
		"SAP_WebDestination");
    public static final ElementName C_SAP_WebDestinationUsedProxy = new ElementName(
		"SAP_WebDestinationUsedProxy");
    public static final ElementName C_SAP_WebDispatcherHTTPServicePort = new ElementName(
		"SAP_WebDispatcherHTTPServicePort");
    public static final ElementName C_SAP_WebDispatcherIPServicePort = new ElementName(
		"SAP_WebDispatcherIPServicePort");
    public static final ElementName C_SAP_WebDispatcherTargetMsgSrv = new ElementName(
		"SAP_WebDispatcherTargetMsgSrv");
    public static final ElementName C_SAP_WebDispatcherTargetSCS = new ElementName(
		"SAP_WebDispatcherTargetSCS");
    public static final ElementName C_SAP_WebHTTPServicePortConnection = new ElementName(
		"SAP_WebHTTPServicePortConnection");
    public static final ElementName C_SAP_WebIPServicePortConnection = new ElementName(
		"SAP_WebIPServicePortConnection");
    public static final ElementName C_SAP_WebLoadBalancer = new ElementName(
		"SAP_WebLoadBalancer");
    public static final ElementName C_SAP_WebProxyDestination = new ElementName(
		"SAP_WebProxyDestination");
    public static final ElementName C_SAP_WebServer = new ElementName(
		"SAP_WebServer");
    public static final ElementName C_SAP_WebServerCluster = new ElementName(
		"SAP_WebServerCluster");
    public static final ElementName C_SAP_WebServerClusterWebServer = new ElementName(
		"SAP_WebServerClusterWebServer");
    public static final ElementName C_SAP_WebServerHost = new ElementName(
		"SAP_WebServerHost");
    /**
     * SAP_WebServerHTTPServicePort follows SAP_WebServerHost because "ho" < "ht" once case is
     * ignored. SAP_WebServerITS comes next because "h" < "i".
     */
    public static final ElementName C_SAP_WebServerHTTPServicePort = new ElementName(
		"SAP_WebServerHTTPServicePort");
    public static final ElementName C_SAP_WebServerITS = new ElementName(
		"SAP_WebServerITS");
    public static final ElementName C_SAP_WebService = new ElementName(
		"SAP_WebService");
    public static final ElementName C_SAP_WebServiceAccess = new ElementName(
		"SAP_WebServiceAccess");
    public static final ElementName C_SAP_WebServicePort = new ElementName(
		"SAP_WebServicePort");
    public static final ElementName C_SAP_WebServiceSystemLandscape = new ElementName(
		"SAP_WebServiceSystemLandscape");
    public static final ElementName C_SAP_X509Authentication = new ElementName(
		"SAP_X509Authentication");
    public static final ElementName C_SAP_XIAdapter = new ElementName(
		"SAP_XIAdapter");
    public static final ElementName C_SAP_XIAdapterEngine = new ElementName(
		"SAP_XIAdapterEngine");
    public static final ElementName C_SAP_XIAdapterFramework = new ElementName(
		"SAP_XIAdapterFramework");
    public static final ElementName C_SAP_XIAdapterHostedHTTPServicePort = new ElementName(
		"SAP_XIAdapterHostedHTTPServicePort");
    public static final ElementName C_SAP_XIAdapterHostedIPServicePort = new ElementName(
		"SAP_XIAdapterHostedIPServicePort");
    public static final ElementName C_SAP_XIAdapterService = new ElementName(
		"SAP_XIAdapterService");
    public static final ElementName C_SAP_XIAdapterServiceAccessByHTTP = new ElementName(
		"SAP_XIAdapterServiceAccessByHTTP");
    public static final ElementName C_SAP_XIAdapterServiceAccessByTCPIP = new ElementName(
		"SAP_XIAdapterServiceAccessByTCPIP");
    public static final ElementName C_SAP_XIAdapterViewedApplicationSystem = new ElementName(
		"SAP_XIAdapterViewedApplicationSystem");
    public static final ElementName C_SAP_XIContainedAdapter = new ElementName(
		"SAP_XIContainedAdapter");
    public static final ElementName C_SAP_XIContainedIntegrationDirectory = new ElementName(
		"SAP_XIContainedIntegrationDirectory");
};
