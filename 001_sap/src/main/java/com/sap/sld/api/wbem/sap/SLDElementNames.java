package com.sap.sld.api.wbem.sap;

import com.sap.sld.api.wbem.cim.ElementName;

/**
 * Constant element names of the SAP classes and associations known to the SLD.
 */
public final class SLDElementNames {

    /**
     * Every constant is named "C_" followed by exactly the string it wraps. Keep that rule when
     * adding or renaming, so a name found in data can be matched to its constant by sight. All
     * constants are built once, in the order written here, when this class is first initialized.
     */
    public final static ElementName C_SAP_AdaptiveServiceExcludedComputer = new ElementName("SAP_AdaptiveServiceExcludedComputer");
    public final static ElementName C_SAP_AdaptiveServiceFSResource = new ElementName("SAP_AdaptiveServiceFSResource");
    public final static ElementName C_SAP_AdaptiveServicePort = new ElementName("SAP_AdaptiveServicePort");
    public final static ElementName C_SAP_AdaptiveServiceReference = new ElementName("SAP_AdaptiveServiceReference");
    public final static ElementName C_SAP_AdaptiveServiceSequence = new ElementName("SAP_AdaptiveServiceSequence");
    public final static ElementName C_SAP_AdaptiveServiceTarget = new ElementName("SAP_AdaptiveServiceTarget");
    public final static ElementName C_SAP_AdaptiveSoftwareFeatureServiceImplementation = new ElementName("SAP_AdaptiveSoftwareFeatureServiceImplementation");
    public final static ElementName C_SAP_AdaptiveSystemSettingData = new ElementName("SAP_AdaptiveSystemSettingData");
    public final static ElementName C_SAP_AdministrationGroupInTenant = new ElementName("SAP_AdministrationGroupInTenant");
    public final static ElementName C_SAP_AdministrationGroupMTPAS = new ElementName("SAP_AdministrationGroupMTPAS");
    public final static ElementName C_SAP_AdministrationSystemLandscape = new ElementName("SAP_AdministrationSystemLandscape");
    public final static ElementName C_SAP_AdministratorMTPAS = new ElementName("SAP_AdministratorMTPAS");
    /**
     * "SAP_ADSSystem" comes after "SAP_AdministratorMTPAS" because the sort ignores case: "ads"
     * sorts after "adm". A case-sensitive sort would move all three ADS entries above the
     * "Adaptive" block.
     */
    public final static ElementName C_SAP_ADSSystem = new ElementName("SAP_ADSSystem");
    public final static ElementName C_SAP_ADSSystemInNWBasedSystem = new ElementName("SAP_ADSSystemInNWBasedSystem");
    public final static ElementName C_SAP_ADSSystemJ2EEEngine = new ElementName("SAP_ADSSystemJ2EEEngine");
    public final static ElementName C_SAP_ALESystemViewedBCClient = new ElementName("SAP_ALESystemViewedBCClient");
    public final static ElementName C_SAP_ALESystemViewedBusinessSystem = new ElementName("SAP_ALESystemViewedBusinessSystem");
    public final static ElementName C_SAP_AllowedNamespacePrefix = new ElementName("SAP_AllowedNamespacePrefix");
    public final static ElementName C_SAP_AlternativeMemberOfIngredient = new ElementName("SAP_AlternativeMemberOfIngredient");
    public final static ElementName C_SAP_AlternativePattern = new ElementName("SAP_AlternativePattern");
    public final static ElementName C_SAP_AlternativeSCCollectionRequisite = new ElementName("SAP_AlternativeSCCollectionRequisite");
    public final static ElementName C_SAP_AlternativeSFCollectionRequisite = new ElementName("SAP_AlternativeSFCollectionRequisite");
    /**
     * The ApplicationSystem entries form one long run sharing a prefix. Only the suffix decides
     * the order inside it, again ignoring case: "HTTPServicePort" sorts after "Host" because "ht"
     * follows "ho".
     */
    public final static ElementName C_SAP_ApplicationContextRoot = new ElementName("SAP_ApplicationContextRoot");
    public final static ElementName C_SAP_ApplicationSystem = new ElementName("SAP_ApplicationSystem");
    public final static ElementName C_SAP_ApplicationSystemAccessingDB = new ElementName("SAP_ApplicationSystemAccessingDB");
    public final static ElementName C_SAP_ApplicationSystemAdaptiveSetting = new ElementName("SAP_ApplicationSystemAdaptiveSetting");
    public final static ElementName C_SAP_ApplicationSystemDSRService = new ElementName("SAP_ApplicationSystemDSRService");
    public final static ElementName C_SAP_ApplicationSystemExecutables = new ElementName("SAP_ApplicationSystemExecutables");
    public final static ElementName C_SAP_ApplicationSystemExtendedSID = new ElementName("SAP_ApplicationSystemExtendedSID");
    public final static ElementName C_SAP_ApplicationSystemFunctionalSetting = new ElementName("SAP_ApplicationSystemFunctionalSetting");
    public final static ElementName C_SAP_ApplicationSystemHost = new ElementName("SAP_ApplicationSystemHost");
    public final static ElementName C_SAP_ApplicationSystemHTTPServicePort = new ElementName("SAP_ApplicationSystemHTTPServicePort");
    public final static ElementName C_SAP_ApplicationSystemInAdminLandscape = new ElementName("SAP_ApplicationSystemInAdminLandscape");
    public final static ElementName C_SAP_ApplicationSystemInCDSManagedLandscape = new ElementName("SAP_ApplicationSystemInCDSManagedLandscape");
    public final static ElementName C_SAP_ApplicationSystemInLandscape = new ElementName("SAP_ApplicationSystemInLandscape");
    public final static ElementName C_SAP_ApplicationSystemInLandscapeView = new ElementName("SAP_ApplicationSystemInLandscapeView");
    public final static ElementName C_SAP_ApplicationSystemInstalledLicense = new ElementName("SAP_ApplicationSystemInstalledLicense");
    public final static ElementName C_SAP_ApplicationSystemInstance = new ElementName("SAP_ApplicationSystemInstance");
    public final static ElementName C_SAP_ApplicationSystemInTechnicalScenario = new ElementName("SAP_ApplicationSystemInTechnicalScenario");
    public final static ElementName C_SAP_ApplicationSystemInTransportLandscape = new ElementName("SAP_ApplicationSystemInTransportLandscape");
    public final static ElementName C_SAP_ApplicationSystemInWebServiceLandscape = new ElementName("SAP_ApplicationSystemInWebServiceLandscape");
    public final static ElementName C_SAP_ApplicationSystemIPServicePort = new ElementName("SAP_ApplicationSystemIPServicePort");
    public final static ElementName C_SAP_ApplicationSystemLicenseSetting = new ElementName("SAP_ApplicationSystemLicenseSetting");
    public final static ElementName C_SAP_ApplicationSystemSoftwareFeature = new ElementName("SAP_ApplicationSystemSoftwareFeature");
    public final static ElementName C_SAP_ApplicationSystemUsingDB = new ElementName("SAP_ApplicationSystemUsingDB");
    public final static ElementName C_SAP_ApplicationSystemUsingSoftware = new ElementName("SAP_ApplicationSystemUsingSoftware");
    public final static ElementName C_SAP_ApplicationSystemWebLoadBalancer = new ElementName("SAP_ApplicationSystemWebLoadBalancer");
    public final static ElementName C_SAP_ApplicationSystemWebServer = new ElementName("SAP_ApplicationSystemWebServer");
    /**
     * "AppServ" and "AppSys" names sort after every "ApplicationSystem" name. The fourth letter
     * decides it: "s" follows "l".
     */
    public final static ElementName C_SAP_AppServJCODestination = new ElementName("SAP_AppServJCODestination");
    public final static ElementName C_SAP_AppSysInstanceHost = new ElementName("SAP_AppSysInstanceHost");
    public final static ElementName C_SAP_AppSysInstanceMember = new ElementName("SAP_AppSysInstanceMember");
    public final static ElementName C_SAP_AppSysIsWebServer = new ElementName("SAP_AppSysIsWebServer");
    public final static ElementName C_SAP_AppSysMonitoredAppSys = new ElementName("SAP_AppSysMonitoredAppSys");
    public final static ElementName C_SAP_ArchiveStore = new ElementName("SAP_ArchiveStore");
    public final static ElementName C_SAP_ArchiveStoreForXMLDAS = new ElementName("SAP_ArchiveStoreForXMLDAS");
    public final static ElementName C_SAP_AssertionTicket = new ElementName("SAP_AssertionTicket");
    public final static ElementName C_SAP_AssociatedContext = new ElementName("SAP_AssociatedContext");
    /**
     * The ATC entries follow "SAP_AssociatedContext" because "at" sorts after "as" when case is
     * ignored.
     */
    public final static ElementName C_SAP_ATCClusterCollection = new ElementName("SAP_ATCClusterCollection");
    public final static ElementName C_SAP_ATCServer = new ElementName("SAP_ATCServer");
    public final static ElementName C_SAP_ATCServerHost = new ElementName("SAP_ATCServerHost");
    public final static ElementName C_SAP_ATCServerIPServicePort = new ElementName("SAP_ATCServerIPServicePort");
    public final static ElementName C_SAP_ATCServerWrapperSetting = new ElementName("SAP_ATCServerWrapperSetting");
    public final static ElementName C_SAP_ATCWrapperSettingData = new ElementName("SAP_ATCWrapperSettingData");
    public final static ElementName C_SAP_AvailabilityInformation = new ElementName("SAP_AvailabilityInformation");
    public final static ElementName C_SAP_AvailabilityMonitoredApplicationSystem = new ElementName("SAP_AvailabilityMonitoredApplicationSystem");
    public final static ElementName C_SAP_BaseDynamicDestAccountBasedSecurity = new ElementName("SAP_BaseDynamicDestAccountBasedSecurity");
    public final static ElementName C_SAP_BaseDynamicDestination = new ElementName("SAP_BaseDynamicDestination");
    public final static ElementName C_SAP_BasicAuthentication = new ElementName("SAP_BasicAuthentication");
    /**
     * The BC block begins here, after "SAP_BasicAuthentication", since "bc" follows "ba". It runs
     * up to the web dispatcher entries and holds most of the constants in the class.
     */
    public final static ElementName C_SAP_BCAgent = new ElementName("SAP_BCAgent");
    public final static ElementName C_SAP_BCAgentHost = new ElementName("SAP_BCAgentHost");
    public final static ElementName C_SAP_BCAgentIPServicePort = new ElementName("SAP_BCAgentIPServicePort");
    public final static ElementName C_SAP_BCAgentMonitoredApplicationServer = new ElementName("SAP_BCAgentMonitoredApplicationServer");
    public final static ElementName C_SAP_BCAgentMonitoredDSRSource = new ElementName("SAP_BCAgentMonitoredDSRSource");
    public final static ElementName C_SAP_BCAgentMonitoredSystem = new ElementName("SAP_BCAgentMonitoredSystem");
    public final static ElementName C_SAP_BCApplicationServer = new ElementName("SAP_BCApplicationServer");
    public final static ElementName C_SAP_BCApplicationServerDispatcherPort = new ElementName("SAP_BCApplicationServerDispatcherPort");
    public final static ElementName C_SAP_BCApplicationServerGateway = new ElementName("SAP_BCApplicationServerGateway");
    public final static ElementName C_SAP_BCApplicationServerHost = new ElementName("SAP_BCApplicationServerHost");
    public final static ElementName C_SAP_BCApplicationServerHTTPServicePort = new ElementName("SAP_BCApplicationServerHTTPServicePort");
    public final static ElementName C_SAP_BCApplicationServerIPServicePort = new ElementName("SAP_BCApplicationServerIPServicePort");
    public final static ElementName C_SAP_BCCentralServiceEnqueuePort = new ElementName("SAP_BCCentralServiceEnqueuePort");
    public final static ElementName C_SAP_BCCentralServiceInstance = new ElementName("SAP_BCCentralServiceInstance");
    public final static ElementName C_SAP_BCCentralServiceInstanceERS = new ElementName("SAP_BCCentralServiceInstanceERS");
    public final static ElementName C_SAP_BCCentralServiceInstanceHost = new ElementName("SAP_BCCentralServiceInstanceHost");
    public final static ElementName C_SAP_BCCentralServiceMessagePort = new ElementName("SAP_BCCentralServiceMessagePort");
    public final static ElementName C_SAP_BCCentralServiceMessageServer = new ElementName("SAP_BCCentralServiceMessageServer");
    public final static ElementName C_SAP_BCCentralServiceMsgHttpPort = new ElementName("SAP_BCCentralServiceMsgHttpPort");
    public final static ElementName C_SAP_BCCentralServiceRfcPort = new ElementName("SAP_BCCentralServiceRfcPort");
    public final static ElementName C_SAP_BCCentralServiceRfcSNCPort = new ElementName("SAP_BCCentralServiceRfcSNCPort");
    /**
     * "SAP_BCClient" comes after the CentralService names because "cl" sorts after "ce". The
     * Control and DT names follow it in the same way.
     */
    public final static ElementName C_SAP_BCClient = new ElementName("SAP_BCClient");
    public final static ElementName C_SAP_BCControlInstance = new ElementName("SAP_BCControlInstance");
    public final static ElementName C_SAP_BCControlInstanceHost = new ElementName("SAP_BCControlInstanceHost");
    public final static ElementName C_SAP_BCControlInstanceHTTPServicePort = new ElementName("SAP_BCControlInstanceHTTPServicePort");
    public final static ElementName C_SAP_BCDTApplicableProduct = new ElementName("SAP_BCDTApplicableProduct");
    public final static ElementName C_SAP_BCDTApplicableSupportPackageStack = new ElementName("SAP_BCDTApplicableSupportPackageStack");
    public final static ElementName C_SAP_BCDTMasterWorkspace = new ElementName("SAP_BCDTMasterWorkspace");
    public final static ElementName C_SAP_BCDTWorkspace = new ElementName("SAP_BCDTWorkspace");
    public final static ElementName C_SAP_BCDTWorkspaceBusinessPartner = new ElementName("SAP_BCDTWorkspaceBusinessPartner");
    public final static ElementName C_SAP_BCDTWorkspaceViewedNWBasedSystem = new ElementName("SAP_BCDTWorkspaceViewedNWBasedSystem");
    public final static ElementName C_SAP_BCEnqueueServer = new ElementName("SAP_BCEnqueueServer");
    public final static ElementName C_SAP_BCEnqueueServerHost = new ElementName("SAP_BCEnqueueServerHost");
    public final static ElementName C_SAP_BCEnqueueService = new ElementName("SAP_BCEnqueueService");
    public final static ElementName C_SAP_BCEnqueueServiceAccess = new ElementName("SAP_BCEnqueueServiceAccess");
    public final static ElementName C_SAP_BCGateway = new ElementName("SAP_BCGateway");
    public final static ElementName C_SAP_BCGatewayHost = new ElementName("SAP_BCGatewayHost");
    public final static ElementName C_SAP_BCGatewayIPServicePort = new ElementName("SAP_BCGatewayIPServicePort");
    public final static ElementName C_SAP_BCHostController = new ElementName("SAP_BCHostController");
    public final static ElementName C_SAP_BCHostControllerHost = new ElementName("SAP_BCHostControllerHost");
    public final static ElementName C_SAP_BCHostControllerHTTPServicePort = new ElementName("SAP_BCHostControllerHTTPServicePort");
    public final static ElementName C_SAP_BCMessageServer = new ElementName("SAP_BCMessageServer");
    public final static ElementName C_SAP_BCMessageServerDispatcherPort = new ElementName("SAP_BCMessageServerDispatcherPort");
    public final static ElementName C_SAP_BCMessageServerHost = new ElementName("SAP_BCMessageServerHost");
    public final static ElementName C_SAP_BCMessageServerHTTPServicePort = new ElementName("SAP_BCMessageServerHTTPServicePort");
    public final static ElementName C_SAP_BCMessageServerIPServicePort = new ElementName("SAP_BCMessageServerIPServicePort");
    public final static ElementName C_SAP_BCMessageService = new ElementName("SAP_BCMessageService");
    public final static ElementName C_SAP_BCMessageServiceAccess = new ElementName("SAP_BCMessageServiceAccess");
    public final static ElementName C_SAP_BCRouter = new ElementName("SAP_BCRouter");
    public final static ElementName C_SAP_BCRouterHost = new ElementName("SAP_BCRouterHost");
    public final static ElementName C_SAP_BCRouterIPServicePort = new ElementName("SAP_BCRouterIPServicePort");
    /**
     * "SAP_BCSystem" itself comes before all the longer "SAP_BCSystem..." names, as a shorter
     * prefix always sorts first. Within that run, "ITS" sorts after "InNWBasedSystem" because "it"
     * follows "in".
     */
    public final static ElementName C_SAP_BCSystem = new ElementName("SAP_BCSystem");
    public final static ElementName C_SAP_BCSystemAgent = new ElementName("SAP_BCSystemAgent");
    public final static ElementName C_SAP_BCSystemApplicationServer = new ElementName("SAP_BCSystemApplicationServer");
    public final static ElementName C_SAP_BCSystemBCRouter = new ElementName("SAP_BCSystemBCRouter");
    public final static ElementName C_SAP_BCSystemCentralApplicationServer = new ElementName("SAP_BCSystemCentralApplicationServer");
    public final static ElementName C_SAP_BCSystemClient = new ElementName("SAP_BCSystemClient");
    public final static ElementName C_SAP_BCSystemDefaultITS = new ElementName("SAP_BCSystemDefaultITS");
    public final static ElementName C_SAP_BCSystemEnqueueServer = new ElementName("SAP_BCSystemEnqueueServer");
    public final static ElementName C_SAP_BCSystemInNWBasedSystem = new ElementName("SAP_BCSystemInNWBasedSystem");
    public final static ElementName C_SAP_BCSystemITS = new ElementName("SAP_BCSystemITS");
    public final static ElementName C_SAP_BCSystemJ2EEEngine = new ElementName("SAP_BCSystemJ2EEEngine");
    public final static ElementName C_SAP_BCSystemMessageServer = new ElementName("SAP_BCSystemMessageServer");
    public final static ElementName C_SAP_BCSystemServiceInstance = new ElementName("SAP_BCSystemServiceInstance");
    public final static ElementName C_SAP_BCSystemStandaloneGateway = new ElementName("SAP_BCSystemStandaloneGateway");
    public final static ElementName C_SAP_BCSystemSystemDB = new ElementName("SAP_BCSystemSystemDB");
    public final static ElementName C_SAP_BCSystemTransportDomain = new ElementName("SAP_BCSystemTransportDomain");
    public final static ElementName C_SAP_BCSystemUsingDB = new ElementName("SAP_BCSystemUsingDB");
    public final static ElementName C_SAP_BCSystemUsingLiveCache = new ElementName("SAP_BCSystemUsingLiveCache");
    public final static ElementName C_SAP_BCSystemUsingSCMOptimizer = new ElementName("SAP_BCSystemUsingSCMOptimizer");
    public final static ElementName C_SAP_BCSystemWebDispatcher = new ElementName("SAP_BCSystemWebDispatcher");
    public final static ElementName C_SAP_BCTransportPath = new ElementName("SAP_BCTransportPath");
    public final static ElementName C_SAP_BCWebDispatcher = new ElementName("SAP_BCWebDispatcher");
    public final static ElementName C_SAP_BCWebDispatcherDestination = new ElementName("SAP_BCWebDispatcherDestination");
    public final static ElementName C_SAP_BCWebDispatcherHost = new ElementName("SAP_BCWebDispatcherHost");
    /**
     * The BO entries follow the BC block because "bo" sorts after "bc".
     */
    public final static ElementName C_SAP_BOApplicationServer = new ElementName("SAP_BOApplicationServer");
    public final static ElementName C_SAP_BOCluster = new ElementName("SAP_BOCluster");
    public final static ElementName C_SAP_BOClusterServer = new ElementName("SAP_BOClusterServer");
    public final static ElementName C_SAP_BOClusterSystemDB = new ElementName("SAP_BOClusterSystemDB");
    public final static ElementName C_SAP_BOCMServer = new ElementName("SAP_BOCMServer");
    public final static ElementName C_SAP_BOCMServerIPServicePort = new ElementName("SAP_BOCMServerIPServicePort");
    /**
     * "SAP_BooleanExpressionAlternativeArgument" sits between "SAP_BOCMServerIPServicePort" and
     * "SAP_BOServer". Ignoring case, "boo" falls after "boc" and before "bos". Keep it here even
     * though it does not share the upper-case BO prefix of its neighbours.
     */
    public final static ElementName C_SAP_BooleanExpressionAlternativeArgument = new ElementName("SAP_BooleanExpressionAlternativeArgument");
    public final static ElementName C_SAP_BOServer = new ElementName("SAP_BOServer");
    public final static ElementName C_SAP_BOServerExecutables = new ElementName("SAP_BOServerExecutables");
    public final static ElementName C_SAP_BOServerHost = new ElementName("SAP_BOServerHost");
    /**
     * The BST entries follow the BO entries because "bs" sorts after "bo". "SAP_BSTAlternative"
     * comes before its longer variants "SAP_BSTAlternativeComponent" and
     * "SAP_BSTAlternativeFeature".
     */
    public final static ElementName C_SAP_BSTAlternative = new ElementName("SAP_BSTAlternative");
    public final static ElementName C_SAP_BSTAlternativeComponent = new ElementName("SAP_BSTAlternativeComponent");
    public final static ElementName C_SAP_BSTAlternativeFeature = new ElementName("SAP_BSTAlternativeFeature");
    public final static ElementName C_SAP_BSTBooleanExpression = new ElementName("SAP_BSTBooleanExpression");
    public final static ElementName C_SAP_BSTIngredient = new ElementName("SAP_BSTIngredient");
    /**
     * "SAP_BuildResult" comes before the "Built..." names because "buil" is shared and "d" sorts
     * before "t".
     */
    public final static ElementName C_SAP_BuildResult = new ElementName("SAP_BuildResult");
    public final static ElementName C_SAP_BuiltSCArchiveBaseType = new ElementName("SAP_BuiltSCArchiveBaseType");
    public final static ElementName C_SAP_BuiltSCArchiveType = new ElementName("SAP_BuiltSCArchiveType");
    public final static ElementName C_SAP_BuiltSDFileSDArchive = new ElementName("SAP_BuiltSDFileSDArchive");
    public final static ElementName C_SAP_BuiltSDFileServiceImplementation = new ElementName("SAP_BuiltSDFileServiceImplementation");
    public final static ElementName C_SAP_BuiltSoftwareComponentArchive = new ElementName("SAP_BuiltSoftwareComponentArchive");
    public final static ElementName C_SAP_BuiltSoftwareDeliveryFile = new ElementName("SAP_BuiltSoftwareDeliveryFile");
    public final static ElementName C_SAP_BuiltSoftwareDeliveryFileType = new ElementName("SAP_BuiltSoftwareDeliveryFileType");
    /**
     * "SAP_BuiltSwComponentArchiveSwDeliveryFile" sorts after "SAP_BuiltSoftwareDeliveryFileType".
     * At the first difference "w" follows "o", so the abbreviated "Sw" form does not sort next to
     * the names that spell out "Software".
     */
    public final static ElementName C_SAP_BuiltSwComponentArchiveSwDeliveryFile = new ElementName("SAP_BuiltSwComponentArchiveSwDeliveryFile");
    /**
     * The BusinessPartner, BusinessScenario and BusinessSystem names follow the "Built" names
     * because "bus" sorts after "bui".
     */
    public final static ElementName C_SAP_BusinessPartner = new ElementName("SAP_BusinessPartner");
    public final static ElementName C_SAP_BusinessPartnerManagedElement = new ElementName("SAP_BusinessPartnerManagedElement");
    public final static ElementName C_SAP_BusinessScenario = new ElementName("SAP_BusinessScenario");
    public final static ElementName C_SAP_BusinessScenarioScenarioTemplate = new ElementName("SAP_BusinessScenarioScenarioTemplate");
    public final static ElementName C_SAP_BusinessScenarioTemplate = new ElementName("SAP_BusinessScenarioTemplate");
    /**
     * The BusinessSystem run closes the list. Any name that sorts after
     * "SAP_BusinessSystemViewedBCClient" goes below it, and anything alphabetically earlier goes
     * in its sorted place above.
     */
    public final static ElementName C_SAP_BusinessSystem = new ElementName("SAP_BusinessSystem");
    public final static ElementName C_SAP_BusinessSystemAttachedRFCDestination = new ElementName("SAP_BusinessSystemAttachedRFCDestination");
    public final static ElementName C_SAP_BusinessSystemExchangeServer = new ElementName("SAP_BusinessSystemExchangeServer");
    public final static ElementName C_SAP_BusinessSystemGroup = new ElementName("SAP_BusinessSystemGroup");
    public final static ElementName C_SAP_BusinessSystemGuid = new ElementName("SAP_BusinessSystemGuid");
    public final static ElementName C_SAP_BusinessSystemHTTPServicePort = new ElementName("SAP_BusinessSystemHTTPServicePort");
    public final static ElementName C_SAP_BusinessSystemPath = new ElementName("SAP_BusinessSystemPath");
    public final static ElementName C_SAP_BusinessSystemViewedBCClient = new ElementName("SAP_BusinessSystemViewedBCClient");
}
