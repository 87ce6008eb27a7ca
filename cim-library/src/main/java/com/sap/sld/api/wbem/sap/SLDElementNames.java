/*
 * Declares shared ElementName constants that callers use for CIM and SAP_-prefixed schema names
 * instead of building their own from literals. Each field is a public static final ElementName
 * created by the class initializer, which runs the ElementName constructors one by one in
 * declaration order. Constants come in prefixed groups, C_, P_, PA_, Q_ and ROLE_, each laid out
 * as its own case-insensitive alphabetical run rather than one merged order. ElementName compares,
 * hashes and sorts ignoring case, so constants in different groups that hold the same text are
 * equal and interchangeable as map keys though they are distinct objects. The class declares no
 * methods.
 */
package com.sap.sld.api.wbem.sap;

import com.sap.sld.api.wbem.cim.ElementName;

/**
 * Constant element names of the SAP classes and associations known to the SLD.
 */
public final class SLDElementNames {

    /**
     * The CIM_ strings come before every SAP_ string because, ignoring case, the first letters 'c'
     * and 's' decide. Inside the run, "CIM_CollectedSoftwareElements" precedes "CIM_Component"
     * because after the shared "Co" the letters 'l' and 'm' differ, and 'l' comes first.
     */
    public final static ElementName C_CIM_CollectedSoftwareElements = new ElementName("CIM_CollectedSoftwareElements");
    public final static ElementName C_CIM_Component = new ElementName("CIM_Component");
    /**
     * C_CIM_ComputerSystem and C_SAP_ComputerSystem end in the same word but wrap different
     * strings, so ElementName.equals on them is false and compareTo puts the CIM_ one first. The
     * same holds for the CIM_ and SAP_ forms of InstalledProduct, InstalledProductImage and
     * Namespace.
     */
    public final static ElementName C_CIM_ComputerSystem = new ElementName("CIM_ComputerSystem");
    public final static ElementName C_CIM_Dependency = new ElementName("CIM_Dependency");
    /**
     * CIM_ElementSettingData precedes CIM_EnabledLogicalElement because after the shared "E" the
     * letters 'l' and 'n' differ.
     */
    public final static ElementName C_CIM_ElementSettingData = new ElementName("CIM_ElementSettingData");
    public final static ElementName C_CIM_EnabledLogicalElement = new ElementName("CIM_EnabledLogicalElement");
    public final static ElementName C_CIM_HostedDependency = new ElementName("CIM_HostedDependency");
    /**
     * "CIM_InstalledProduct" is a prefix of the next string, so it sorts first. When one string
     * runs out, compareToIgnoreCase returns the length difference: 20 minus 25, or -5.
     */
    public final static ElementName C_CIM_InstalledProduct = new ElementName("CIM_InstalledProduct");
    public final static ElementName C_CIM_InstalledProductImage = new ElementName("CIM_InstalledProductImage");
    /**
     * CIM_InstalledSoftwareElement follows both InstalledProduct strings: once "CIM_Installed"
     * matches, the letters 'p' and 's' decide.
     */
    public final static ElementName C_CIM_InstalledSoftwareElement = new ElementName("CIM_InstalledSoftwareElement");
    public final static ElementName C_CIM_LogicalIdentity = new ElementName("CIM_LogicalIdentity");
    public final static ElementName C_CIM_ManagedElement = new ElementName("CIM_ManagedElement");
    public final static ElementName C_CIM_Namespace = new ElementName("CIM_Namespace");
    public final static ElementName C_CIM_ObjectManager = new ElementName("CIM_ObjectManager");
    /**
     * CIM_ServiceAccessBySAP holds "SAP" only inside its text, so it stays in the CIM_ run; it
     * precedes CIM_SettingData because "serv" and "sett" differ at 'r' and 't'.
     */
    public final static ElementName C_CIM_ServiceAccessBySAP = new ElementName("CIM_ServiceAccessBySAP");
    public final static ElementName C_CIM_SettingData = new ElementName("CIM_SettingData");
    public final static ElementName C_CIM_SoftwareElement = new ElementName("CIM_SoftwareElement");
    /**
     * CIM_SoftwareElementServiceImplementation sits between CIM_SoftwareElement, a prefix of it,
     * and CIM_System, since "so" precedes "sy".
     */
    public final static ElementName C_CIM_SoftwareElementServiceImplementation = new ElementName("CIM_SoftwareElementServiceImplementation");
    public final static ElementName C_CIM_System = new ElementName("CIM_System");
    public final static ElementName C_CIM_SystemComponent = new ElementName("CIM_SystemComponent");
    /**
     * SAP_A1SSystem opens the SAP_ run ahead of every "SAP_Ad..." name: after "SAP_A" the digit
     * '1' has a lower code than any letter, with or without case folding.
     */
    public final static ElementName C_SAP_A1SSystem = new ElementName("SAP_A1SSystem");

    /**
     * Every constant is named "C_" followed by exactly the string it wraps. Keep that rule when
     * adding or renaming, so a name found in data can be matched to its constant by sight. All
     * constants are built once, in the order written here, when this class is first initialized.
     */
    public final static ElementName C_SAP_AdaptiveServiceExcludedComputer = new ElementName("SAP_AdaptiveServiceExcludedComputer");
    /**
     * The Adaptive run is ordered by the word after "SAP_AdaptiveService": "ExcludedComputer"
     * before "FSResource" ('e' before 'f'), then Port, Reference, Sequence and Target in letter
     * order.
     */
    public final static ElementName C_SAP_AdaptiveServiceFSResource = new ElementName("SAP_AdaptiveServiceFSResource");
    public final static ElementName C_SAP_AdaptiveServicePort = new ElementName("SAP_AdaptiveServicePort");
    public final static ElementName C_SAP_AdaptiveServiceReference = new ElementName("SAP_AdaptiveServiceReference");
    public final static ElementName C_SAP_AdaptiveServiceSequence = new ElementName("SAP_AdaptiveServiceSequence");
    public final static ElementName C_SAP_AdaptiveServiceTarget = new ElementName("SAP_AdaptiveServiceTarget");
    /**
     * The AdaptiveSoftware and AdaptiveSystem names follow all AdaptiveService names; after
     * "SAP_AdaptiveS" the next letters are 'e', 'o' and 'y', in that order.
     */
    public final static ElementName C_SAP_AdaptiveSoftwareFeatureServiceImplementation = new ElementName("SAP_AdaptiveSoftwareFeatureServiceImplementation");
    public final static ElementName C_SAP_AdaptiveSystemSettingData = new ElementName("SAP_AdaptiveSystemSettingData");
    /**
     * The Administration names come after the Adaptive ones because "ada" precedes "adm". Inside
     * them, "GroupInTenant" precedes "GroupMTPAS" since 'i' sorts before 'm' when case is ignored.
     */
    public final static ElementName C_SAP_AdministrationGroupInTenant = new ElementName("SAP_AdministrationGroupInTenant");
    public final static ElementName C_SAP_AdministrationGroupMTPAS = new ElementName("SAP_AdministrationGroupMTPAS");
    public final static ElementName C_SAP_AdministrationSystemLandscape = new ElementName("SAP_AdministrationSystemLandscape");
    /**
     * SAP_AdministratorMTPAS follows SAP_AdministrationSystemLandscape: after "SAP_Administrat"
     * the letters 'i' and 'o' differ, and 'i' comes first.
     */
    public final static ElementName C_SAP_AdministratorMTPAS = new ElementName("SAP_AdministratorMTPAS");
    /**
     * "SAP_ADSSystem" comes after "SAP_AdministratorMTPAS" because the sort ignores case: "ads"
     * sorts after "adm". A case-sensitive sort would move all three ADS entries above the
     * "Adaptive" block.
     */
    public final static ElementName C_SAP_ADSSystem = new ElementName("SAP_ADSSystem");
    public final static ElementName C_SAP_ADSSystemInNWBasedSystem = new ElementName("SAP_ADSSystemInNWBasedSystem");
    public final static ElementName C_SAP_ADSSystemJ2EEEngine = new ElementName("SAP_ADSSystemJ2EEEngine");
    /**
     * The ALE names follow the ADS ones because "ads" precedes "ale"; of the two, "ViewedBCClient"
     * precedes "ViewedBusinessSystem" because, ignoring case, 'c' sorts before 'u'.
     */
    public final static ElementName C_SAP_ALESystemViewedBCClient = new ElementName("SAP_ALESystemViewedBCClient");
    public final static ElementName C_SAP_ALESystemViewedBusinessSystem = new ElementName("SAP_ALESystemViewedBusinessSystem");
    /**
     * SAP_AllowedNamespacePrefix follows the ALESystem names because "ale" precedes "all", and
     * precedes the Alternative names because "all" precedes "alt".
     */
    public final static ElementName C_SAP_AllowedNamespacePrefix = new ElementName("SAP_AllowedNamespacePrefix");
    public final static ElementName C_SAP_AlternativeMemberOfIngredient = new ElementName("SAP_AlternativeMemberOfIngredient");
    public final static ElementName C_SAP_AlternativePattern = new ElementName("SAP_AlternativePattern");
    /**
     * Between the Alternative requisites, "SCCollection" precedes "SFCollection" by 'c' before
     * 'f'; both follow "SAP_AlternativePattern" since 'p' comes before 's'.
     */
    public final static ElementName C_SAP_AlternativeSCCollectionRequisite = new ElementName("SAP_AlternativeSCCollectionRequisite");
    public final static ElementName C_SAP_AlternativeSFCollectionRequisite = new ElementName("SAP_AlternativeSFCollectionRequisite");
    /**
     * The ApplicationSystem entries form one long run sharing a prefix. Only the suffix decides
     * the order inside it, again ignoring case: "HTTPServicePort" sorts after "Host" because "ht"
     * follows "ho".
     */
    public final static ElementName C_SAP_ApplicationContextRoot = new ElementName("SAP_ApplicationContextRoot");
    public final static ElementName C_SAP_ApplicationSystem = new ElementName("SAP_ApplicationSystem");
    /**
     * Inside the ApplicationSystem run, "AccessingDB" precedes "AdaptiveSetting" ('c' before 'd'),
     * and "Executables" precedes "ExtendedSID" since "exe" comes before "ext".
     */
    public final static ElementName C_SAP_ApplicationSystemAccessingDB = new ElementName("SAP_ApplicationSystemAccessingDB");
    public final static ElementName C_SAP_ApplicationSystemAdaptiveSetting = new ElementName("SAP_ApplicationSystemAdaptiveSetting");
    public final static ElementName C_SAP_ApplicationSystemDSRService = new ElementName("SAP_ApplicationSystemDSRService");
    public final static ElementName C_SAP_ApplicationSystemExecutables = new ElementName("SAP_ApplicationSystemExecutables");
    public final static ElementName C_SAP_ApplicationSystemExtendedSID = new ElementName("SAP_ApplicationSystemExtendedSID");
    public final static ElementName C_SAP_ApplicationSystemFunctionalSetting = new ElementName("SAP_ApplicationSystemFunctionalSetting");
    public final static ElementName C_SAP_ApplicationSystemHost = new ElementName("SAP_ApplicationSystemHost");
    public final static ElementName C_SAP_ApplicationSystemHTTPServicePort = new ElementName("SAP_ApplicationSystemHTTPServicePort");
    /**
     * The In names sort among themselves by the letters after "In": AdminLandscape,
     * CDSManagedLandscape, Landscape, LandscapeView. The shorter "...InLandscape" is a prefix of
     * "...InLandscapeView" and sorts ahead of it.
     */
    public final static ElementName C_SAP_ApplicationSystemInAdminLandscape = new ElementName("SAP_ApplicationSystemInAdminLandscape");
    public final static ElementName C_SAP_ApplicationSystemInCDSManagedLandscape = new ElementName("SAP_ApplicationSystemInCDSManagedLandscape");
    public final static ElementName C_SAP_ApplicationSystemInLandscape = new ElementName("SAP_ApplicationSystemInLandscape");
    public final static ElementName C_SAP_ApplicationSystemInLandscapeView = new ElementName("SAP_ApplicationSystemInLandscapeView");
    /**
     * SAP_ApplicationSystemInstalledLicense and SAP_ApplicationSystemInstance share "...Insta";
     * then 'l' precedes 'n'. Both sit before "...InTechnicalScenario", as "ins" precedes "int"
     * once case is ignored.
     */
    public final static ElementName C_SAP_ApplicationSystemInstalledLicense = new ElementName("SAP_ApplicationSystemInstalledLicense");
    public final static ElementName C_SAP_ApplicationSystemInstance = new ElementName("SAP_ApplicationSystemInstance");
    public final static ElementName C_SAP_ApplicationSystemInTechnicalScenario = new ElementName("SAP_ApplicationSystemInTechnicalScenario");
    public final static ElementName C_SAP_ApplicationSystemInTransportLandscape = new ElementName("SAP_ApplicationSystemInTransportLandscape");
    public final static ElementName C_SAP_ApplicationSystemInWebServiceLandscape = new ElementName("SAP_ApplicationSystemInWebServiceLandscape");
    /**
     * SAP_ApplicationSystemIPServicePort follows "...InWebServiceLandscape" because, folded to
     * lower case, 'n' precedes 'p'. A case-sensitive compare would put "IP" first, since 'P' has a
     * lower code than 'n'.
     */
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
    /**
     * The AppSys names follow AppServJCODestination by 'e' before 'y' after "SAP_AppS", and among
     * themselves "InstanceHost", "InstanceMember", "IsWebServer" and "MonitoredAppSys" run in
     * letter order.
     */
    public final static ElementName C_SAP_AppSysInstanceHost = new ElementName("SAP_AppSysInstanceHost");
    public final static ElementName C_SAP_AppSysInstanceMember = new ElementName("SAP_AppSysInstanceMember");
    public final static ElementName C_SAP_AppSysIsWebServer = new ElementName("SAP_AppSysIsWebServer");
    public final static ElementName C_SAP_AppSysMonitoredAppSys = new ElementName("SAP_AppSysMonitoredAppSys");
    /**
     * The Archive names follow the App names because "app" precedes "arc"; "SAP_ArchiveStore"
     * precedes "SAP_ArchiveStoreForXMLDAS" as a prefix of it.
     */
    public final static ElementName C_SAP_ArchiveStore = new ElementName("SAP_ArchiveStore");
    public final static ElementName C_SAP_ArchiveStoreForXMLDAS = new ElementName("SAP_ArchiveStoreForXMLDAS");
    /**
     * SAP_AssertionTicket precedes SAP_AssociatedContext: after "SAP_Ass" the letters 'e' and 'o'
     * decide.
     */
    public final static ElementName C_SAP_AssertionTicket = new ElementName("SAP_AssertionTicket");
    public final static ElementName C_SAP_AssociatedContext = new ElementName("SAP_AssociatedContext");
    /**
     * The ATC entries follow "SAP_AssociatedContext" because "at" sorts after "as" when case is
     * ignored.
     */
    public final static ElementName C_SAP_ATCClusterCollection = new ElementName("SAP_ATCClusterCollection");
    /**
     * The ATCServer names follow ATCClusterCollection by 'c' before 's'; SAP_ATCWrapperSettingData
     * then follows all of them as 's' precedes 'w'.
     */
    public final static ElementName C_SAP_ATCServer = new ElementName("SAP_ATCServer");
    public final static ElementName C_SAP_ATCServerHost = new ElementName("SAP_ATCServerHost");
    public final static ElementName C_SAP_ATCServerIPServicePort = new ElementName("SAP_ATCServerIPServicePort");
    public final static ElementName C_SAP_ATCServerWrapperSetting = new ElementName("SAP_ATCServerWrapperSetting");
    public final static ElementName C_SAP_ATCWrapperSettingData = new ElementName("SAP_ATCWrapperSettingData");
    /**
     * The Availability names follow the ATC block since "at" precedes "av";
     * "AvailabilityInformation" comes before "AvailabilityMonitored..." by 'i' before 'm'.
     */
    public final static ElementName C_SAP_AvailabilityInformation = new ElementName("SAP_AvailabilityInformation");
    public final static ElementName C_SAP_AvailabilityMonitoredApplicationSystem = new ElementName("SAP_AvailabilityMonitoredApplicationSystem");
    /**
     * Both BaseDynamic names come before SAP_BasicAuthentication because "base" precedes "basi";
     * "DestAccountBasedSecurity" precedes "Destination" because after "Dest" the letter 'a'
     * precedes 'i'.
     */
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
    /**
     * The BCAgentMonitored names run ApplicationServer, DSRSource, System, because the letters
     * after "Monitored" are 'a', 'd' and 's'.
     */
    public final static ElementName C_SAP_BCAgentMonitoredApplicationServer = new ElementName("SAP_BCAgentMonitoredApplicationServer");
    public final static ElementName C_SAP_BCAgentMonitoredDSRSource = new ElementName("SAP_BCAgentMonitoredDSRSource");
    public final static ElementName C_SAP_BCAgentMonitoredSystem = new ElementName("SAP_BCAgentMonitoredSystem");
    /**
     * SAP_BCApplicationServer follows the BCAgent names because "bcag" precedes "bcap"; its Host,
     * HTTP and IP forms follow DispatcherPort and Gateway, with "ho" before "ht" before "ip".
     */
    public final static ElementName C_SAP_BCApplicationServer = new ElementName("SAP_BCApplicationServer");
    public final static ElementName C_SAP_BCApplicationServerDispatcherPort = new ElementName("SAP_BCApplicationServerDispatcherPort");
    public final static ElementName C_SAP_BCApplicationServerGateway = new ElementName("SAP_BCApplicationServerGateway");
    public final static ElementName C_SAP_BCApplicationServerHost = new ElementName("SAP_BCApplicationServerHost");
    public final static ElementName C_SAP_BCApplicationServerHTTPServicePort = new ElementName("SAP_BCApplicationServerHTTPServicePort");
    public final static ElementName C_SAP_BCApplicationServerIPServicePort = new ElementName("SAP_BCApplicationServerIPServicePort");
    /**
     * The BCCentralService names follow the BCApplicationServer ones by "bca" before "bcc". Within
     * them, "Instance" precedes "InstanceERS" as its prefix, and "InstanceERS" precedes
     * "InstanceHost" by 'e' before 'h'.
     */
    public final static ElementName C_SAP_BCCentralServiceEnqueuePort = new ElementName("SAP_BCCentralServiceEnqueuePort");
    public final static ElementName C_SAP_BCCentralServiceInstance = new ElementName("SAP_BCCentralServiceInstance");
    public final static ElementName C_SAP_BCCentralServiceInstanceERS = new ElementName("SAP_BCCentralServiceInstanceERS");
    public final static ElementName C_SAP_BCCentralServiceInstanceHost = new ElementName("SAP_BCCentralServiceInstanceHost");
    /**
     * MessagePort precedes MessageServer ('p' before 's'); both precede MsgHttpPort since "me"
     * comes before "ms", even though "Msg" looks like a short form of "Message".
     */
    public final static ElementName C_SAP_BCCentralServiceMessagePort = new ElementName("SAP_BCCentralServiceMessagePort");
    public final static ElementName C_SAP_BCCentralServiceMessageServer = new ElementName("SAP_BCCentralServiceMessageServer");
    public final static ElementName C_SAP_BCCentralServiceMsgHttpPort = new ElementName("SAP_BCCentralServiceMsgHttpPort");
    /**
     * SAP_BCCentralServiceRfcPort precedes SAP_BCCentralServiceRfcSNCPort: after "Rfc" the letters
     * 'p' and 's' are compared case-insensitively, so the upper-case SNC does not move ahead.
     */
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
    /**
     * The BCDT names follow the BCControlInstance names by "bcc" before "bcd". "MasterWorkspace"
     * precedes "Workspace", and the two longer Workspace names follow "Workspace" as it is their
     * prefix.
     */
    public final static ElementName C_SAP_BCDTApplicableProduct = new ElementName("SAP_BCDTApplicableProduct");
    public final static ElementName C_SAP_BCDTApplicableSupportPackageStack = new ElementName("SAP_BCDTApplicableSupportPackageStack");
    public final static ElementName C_SAP_BCDTMasterWorkspace = new ElementName("SAP_BCDTMasterWorkspace");
    public final static ElementName C_SAP_BCDTWorkspace = new ElementName("SAP_BCDTWorkspace");
    public final static ElementName C_SAP_BCDTWorkspaceBusinessPartner = new ElementName("SAP_BCDTWorkspaceBusinessPartner");
    public final static ElementName C_SAP_BCDTWorkspaceViewedNWBasedSystem = new ElementName("SAP_BCDTWorkspaceViewedNWBasedSystem");
    /**
     * SAP_BCEnqueueServer and its Host form precede SAP_BCEnqueueService: after
     * "SAP_BCEnqueueServ" the letters 'e' and 'i' decide.
     */
    public final static ElementName C_SAP_BCEnqueueServer = new ElementName("SAP_BCEnqueueServer");
    public final static ElementName C_SAP_BCEnqueueServerHost = new ElementName("SAP_BCEnqueueServerHost");
    public final static ElementName C_SAP_BCEnqueueService = new ElementName("SAP_BCEnqueueService");
    public final static ElementName C_SAP_BCEnqueueServiceAccess = new ElementName("SAP_BCEnqueueServiceAccess");
    /**
     * The BCGateway, BCHostController and BCMessage names follow in first-letter order after
     * "SAP_BC": 'g', 'h', 'm'.
     */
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
    /**
     * SAP_BCMessageService sorts after every "SAP_BCMessageServer..." string, whatever follows
     * "Server", because the first difference is 'e' against 'i' in "Serve" and "Servi".
     */
    public final static ElementName C_SAP_BCMessageService = new ElementName("SAP_BCMessageService");
    public final static ElementName C_SAP_BCMessageServiceAccess = new ElementName("SAP_BCMessageServiceAccess");
    /**
     * The BCRouter names follow the BCMessage names by 'm' before 'r'; "SAP_BCRouter" comes first
     * as the prefix of its Host and IPServicePort forms.
     */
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
    /**
     * Within the BCSystem run, "BCRouter" precedes "CentralApplicationServer" ('b' before 'c'),
     * and "CentralApplicationServer" precedes "Client" since "ce" comes before "cl".
     */
    public final static ElementName C_SAP_BCSystemCentralApplicationServer = new ElementName("SAP_BCSystemCentralApplicationServer");
    public final static ElementName C_SAP_BCSystemClient = new ElementName("SAP_BCSystemClient");
    public final static ElementName C_SAP_BCSystemDefaultITS = new ElementName("SAP_BCSystemDefaultITS");
    public final static ElementName C_SAP_BCSystemEnqueueServer = new ElementName("SAP_BCSystemEnqueueServer");
    public final static ElementName C_SAP_BCSystemInNWBasedSystem = new ElementName("SAP_BCSystemInNWBasedSystem");
    public final static ElementName C_SAP_BCSystemITS = new ElementName("SAP_BCSystemITS");
    public final static ElementName C_SAP_BCSystemJ2EEEngine = new ElementName("SAP_BCSystemJ2EEEngine");
    public final static ElementName C_SAP_BCSystemMessageServer = new ElementName("SAP_BCSystemMessageServer");
    public final static ElementName C_SAP_BCSystemServiceInstance = new ElementName("SAP_BCSystemServiceInstance");
    /**
     * SAP_BCSystemStandaloneGateway sits between "...ServiceInstance" and "...SystemDB": after
     * "SAP_BCSystem" the pairs "se", "st", "sy" are in order.
     */
    public final static ElementName C_SAP_BCSystemStandaloneGateway = new ElementName("SAP_BCSystemStandaloneGateway");
    public final static ElementName C_SAP_BCSystemSystemDB = new ElementName("SAP_BCSystemSystemDB");
    public final static ElementName C_SAP_BCSystemTransportDomain = new ElementName("SAP_BCSystemTransportDomain");
    /**
     * The three Using names run DB, LiveCache, SCMOptimizer: the letters after "Using" are 'd',
     * 'l' and 's', compared without case.
     */
    public final static ElementName C_SAP_BCSystemUsingDB = new ElementName("SAP_BCSystemUsingDB");
    public final static ElementName C_SAP_BCSystemUsingLiveCache = new ElementName("SAP_BCSystemUsingLiveCache");
    public final static ElementName C_SAP_BCSystemUsingSCMOptimizer = new ElementName("SAP_BCSystemUsingSCMOptimizer");
    public final static ElementName C_SAP_BCSystemWebDispatcher = new ElementName("SAP_BCSystemWebDispatcher");
    /**
     * SAP_BCTransportPath follows the whole BCSystem run because after "SAP_BC", 's' precedes 't'.
     * SAP_BCWebDispatcher follows it by 't' before 'w'.
     */
    public final static ElementName C_SAP_BCTransportPath = new ElementName("SAP_BCTransportPath");
    public final static ElementName C_SAP_BCWebDispatcher = new ElementName("SAP_BCWebDispatcher");
    public final static ElementName C_SAP_BCWebDispatcherDestination = new ElementName("SAP_BCWebDispatcherDestination");
    public final static ElementName C_SAP_BCWebDispatcherHost = new ElementName("SAP_BCWebDispatcherHost");
    /**
     * The BO entries follow the BC block because "bo" sorts after "bc".
     */
    public final static ElementName C_SAP_BOApplicationServer = new ElementName("SAP_BOApplicationServer");
    /**
     * SAP_BOCluster follows SAP_BOApplicationServer because "boa" precedes "boc", and
     * SAP_BOCMServer follows the Cluster names since "bocl" precedes "bocm".
     */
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
    /**
     * SAP_BOServer and its two longer forms come after the Boolean entry, as "bos" follows "boo";
     * "Executables" precedes "Host" by 'e' before 'h'.
     */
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
    /**
     * SAP_BSTBooleanExpression and SAP_BSTIngredient follow the BSTAlternative names in 'a', 'b',
     * 'i' order after "SAP_BST".
     */
    public final static ElementName C_SAP_BSTBooleanExpression = new ElementName("SAP_BSTBooleanExpression");
    public final static ElementName C_SAP_BSTIngredient = new ElementName("SAP_BSTIngredient");
    /**
     * "SAP_BuildResult" comes before the "Built..." names because "buil" is shared and "d" sorts
     * before "t".
     */
    public final static ElementName C_SAP_BuildResult = new ElementName("SAP_BuildResult");
    public final static ElementName C_SAP_BuiltSCArchiveBaseType = new ElementName("SAP_BuiltSCArchiveBaseType");
    /**
     * SAP_BuiltSCArchiveBaseType precedes SAP_BuiltSCArchiveType because after "Archive" the
     * letter 'b' precedes 't'.
     */
    public final static ElementName C_SAP_BuiltSCArchiveType = new ElementName("SAP_BuiltSCArchiveType");
    /**
     * The BuiltSD names follow the BuiltSC ones because "sc" precedes "sd"; "SDFileSDArchive"
     * precedes "SDFileServiceImplementation" since after "SDFileS" the letters 'd' and 'e' decide.
     */
    public final static ElementName C_SAP_BuiltSDFileSDArchive = new ElementName("SAP_BuiltSDFileSDArchive");
    public final static ElementName C_SAP_BuiltSDFileServiceImplementation = new ElementName("SAP_BuiltSDFileServiceImplementation");
    /**
     * The BuiltSoftware names follow the BuiltSD ones by 'd' before 'o'; "ComponentArchive"
     * precedes "DeliveryFile" by 'c' before 'd', and "DeliveryFile" precedes "DeliveryFileType" as
     * its prefix.
     */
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
    /**
     * The BusinessScenario names follow the BusinessPartner ones by 'p' before 's'.
     * "ScenarioScenarioTemplate" precedes "ScenarioTemplate" because after "SAP_BusinessScenario",
     * 's' comes before 't'.
     */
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
    /**
     * SAP_BusinessSystemGroup precedes SAP_BusinessSystemGuid because "gr" precedes "gu", and
     * SAP_BusinessSystemHTTPServicePort follows both as 'g' precedes 'h'.
     */
    public final static ElementName C_SAP_BusinessSystemGroup = new ElementName("SAP_BusinessSystemGroup");
    public final static ElementName C_SAP_BusinessSystemGuid = new ElementName("SAP_BusinessSystemGuid");
    public final static ElementName C_SAP_BusinessSystemHTTPServicePort = new ElementName("SAP_BusinessSystemHTTPServicePort");
    public final static ElementName C_SAP_BusinessSystemPath = new ElementName("SAP_BusinessSystemPath");
    public final static ElementName C_SAP_BusinessSystemViewedBCClient = new ElementName("SAP_BusinessSystemViewedBCClient");

    /**
     * Holds the names of SAP SLD schema elements.
     * Each constant is an element name built from its schema string.
     */
  /**
   * These fields are created once, when the class is first initialized, and every reference to a
   * constant reaches that same ElementName object. An ElementName is not a compile-time constant,
   * so its value is not copied into calling classes. Changing a schema string here therefore takes
   * effect in callers without recompiling them. An ElementName built elsewhere from the same
   * string is a separate object, so a comparison by reference sees it as different from the
   * constant.
   */
  public final static ElementName C_SAP_BusinessSystemViewedJ2EEEngineCluster = new ElementName(
    "SAP_BusinessSystemViewedJ2EEEngineCluster");

  /**
   * The field name is always "C_" followed by the exact schema string:
   * C_SAP_BusinessSystemViewedStandaloneJavaSystem holds
   * "SAP_BusinessSystemViewedStandaloneJavaSystem". The compiler does not check this pairing. A
   * renamed field and its literal must change together, or callers get a name other than the one
   * the field promises.
   */
  public final static ElementName C_SAP_BusinessSystemViewedStandaloneJavaSystem = new ElementName(
    "SAP_BusinessSystemViewedStandaloneJavaSystem");

  /**
   * SAP_CBSInJDILandscape opens the C names after the Business ones: 'b' precedes 'c' in the fifth
   * character. CDSManagedSystemLandscape and CentrallyMonitoredApplicationSystem follow by "cb",
   * "cd", "ce".
   */
  public final static ElementName C_SAP_CBSInJDILandscape = new ElementName(
    "SAP_CBSInJDILandscape");

  public final static ElementName C_SAP_CDSManagedSystemLandscape = new ElementName(
    "SAP_CDSManagedSystemLandscape");

  public final static ElementName C_SAP_CentrallyMonitoredApplicationSystem = new ElementName(
    "SAP_CentrallyMonitoredApplicationSystem");

  /**
   * The two ChangeManagement names follow "Centrally..." because "ce" precedes "ch"; "Domain"
   * precedes "Server" by 'd' before 's'.
   */
  public final static ElementName C_SAP_ChangeManagementDomain = new ElementName(
    "SAP_ChangeManagementDomain");

  public final static ElementName C_SAP_ChangeManagementServer = new ElementName(
    "SAP_ChangeManagementServer");

  /**
   * "SAP_Characteristic" is the leading part of the two names that follow. Each constant carries
   * its own whole string and nothing in this class links them, so editing one leaves the others
   * unchanged.
   */
  public final static ElementName C_SAP_Characteristic = new ElementName("SAP_Characteristic");

  public final static ElementName C_SAP_CharacteristicCollection = new ElementName(
    "SAP_CharacteristicCollection");

  public final static ElementName C_SAP_CharacteristicValue = new ElementName(
    "SAP_CharacteristicValue");

  /**
   * Capitals inside the schema string, as in "CIMData", are kept in the field name as well, so the
   * field-to-string rule holds character for character. Java strings compare case-sensitively, so
   * "SAP_CIMData" and "SAP_CimData" are different texts.
   */
  public final static ElementName C_SAP_CIMData = new ElementName("SAP_CIMData");

  /**
   * The CIM names follow the Characteristic ones because "ch" precedes "ci". Inside them,
   * "CIMExportIncompatibility" precedes "CIMExportLine" by 'i' before 'l', and "CIMSchema" closes
   * the run.
   */
  public final static ElementName C_SAP_CIMDataPrerequisite = new ElementName(
    "SAP_CIMDataPrerequisite");

  public final static ElementName C_SAP_CIMExportIncompatibility = new ElementName(
    "SAP_CIMExportIncompatibility");

  public final static ElementName C_SAP_CIMExportLine = new ElementName("SAP_CIMExportLine");

  public final static ElementName C_SAP_CIMSchema = new ElementName("SAP_CIMSchema");

  /**
   * SAP_ClosedSoftwareState follows the CIM names because "ci" precedes "cl", and precedes the CM
   * names because "cl" precedes "cm".
   */
  public final static ElementName C_SAP_ClosedSoftwareState = new ElementName(
    "SAP_ClosedSoftwareState");

  public final static ElementName C_SAP_CMCRFCDestination = new ElementName("SAP_CMCRFCDestination");

  /**
   * SAP_CMCRFCDestination precedes the CMS names ('c' before 's' after "SAP_CM"); among those,
   * "ForDomain", "InJDILandscape" and "MaintainedConfiguration" run 'f', 'i', 'm'.
   */
  public final static ElementName C_SAP_CMSForDomain = new ElementName("SAP_CMSForDomain");

  public final static ElementName C_SAP_CMSInJDILandscape = new ElementName("SAP_CMSInJDILandscape");

  public final static ElementName C_SAP_CMSMaintainedConfiguration = new ElementName(
    "SAP_CMSMaintainedConfiguration");

  /**
   * SAP_CoherentSoftwareUnit precedes the Collected names: after "SAP_Co" the letters 'h' and 'l'
   * decide.
   */
  public final static ElementName C_SAP_CoherentSoftwareUnit = new ElementName(
    "SAP_CoherentSoftwareUnit");

  public final static ElementName C_SAP_CollectedATCServer = new ElementName("SAP_CollectedATCServer");

  public final static ElementName C_SAP_CollectedBusinessSystems = new ElementName(
    "SAP_CollectedBusinessSystems");

  public final static ElementName C_SAP_CollectedMonitoringSystems = new ElementName(
    "SAP_CollectedMonitoringSystems");

  public final static ElementName C_SAP_CollectedSatelliteATCServer = new ElementName(
    "SAP_CollectedSatelliteATCServer");

  /**
   * Within the Collected run, "SatelliteATCServer" precedes "SoftwareComponents" by 'a' before
   * 'o', and "SoftwareFeatures" precedes "SPFeatureStack" by 'o' before 'p', despite the
   * upper-case P.
   */
  public final static ElementName C_SAP_CollectedSoftwareComponents = new ElementName(
    "SAP_CollectedSoftwareComponents");

  public final static ElementName C_SAP_CollectedSoftwareFeatures = new ElementName(
    "SAP_CollectedSoftwareFeatures");

  public final static ElementName C_SAP_CollectedSPFeatureStack = new ElementName(
    "SAP_CollectedSPFeatureStack");

  public final static ElementName C_SAP_CollectedSuppliedElements = new ElementName(
    "SAP_CollectedSuppliedElements");

  /**
   * SAP_CollectedSystems closes the Collected run: after "Collected", the "su" of SuppliedElements
   * precedes "sy".
   */
  public final static ElementName C_SAP_CollectedSystems = new ElementName("SAP_CollectedSystems");

  /**
   * SAP_Compatibility follows the Collected names because "col" precedes "com", and precedes the
   * Component names because "compa" precedes "compo".
   */
  public final static ElementName C_SAP_Compatibility = new ElementName("SAP_Compatibility");

  public final static ElementName C_SAP_ComponentAvailability = new ElementName(
    "SAP_ComponentAvailability");

  public final static ElementName C_SAP_ComponentBuildServer = new ElementName(
    "SAP_ComponentBuildServer");

  /**
   * The three ComponentComponent names run Compatibility, Incompatibility, Requisite, by 'c', 'i',
   * 'r' after "ComponentComponent".
   */
  public final static ElementName C_SAP_ComponentComponentCompatibility = new ElementName(
    "SAP_ComponentComponentCompatibility");

  public final static ElementName C_SAP_ComponentComponentIncompatibility = new ElementName(
    "SAP_ComponentComponentIncompatibility");

  public final static ElementName C_SAP_ComponentComponentRequisite = new ElementName(
    "SAP_ComponentComponentRequisite");

  /**
   * After the ComponentComponent names come SupportPackageRequisite, TypeCollectionRequisite and
   * UpgradeCompatibility, ordered 's', 't', 'u'.
   */
  public final static ElementName C_SAP_ComponentSupportPackageRequisite = new ElementName(
    "SAP_ComponentSupportPackageRequisite");

  public final static ElementName C_SAP_ComponentTypeCollectionRequisite = new ElementName(
    "SAP_ComponentTypeCollectionRequisite");

  public final static ElementName C_SAP_ComponentUpgradeCompatibility = new ElementName(
    "SAP_ComponentUpgradeCompatibility");

  /**
   * SAP_ComputerSystem follows all Component names since "compo" precedes "compu"; it is a prefix
   * of its two longer forms and sorts ahead of them.
   */
  public final static ElementName C_SAP_ComputerSystem = new ElementName("SAP_ComputerSystem");

  public final static ElementName C_SAP_ComputerSystemInLandscape = new ElementName(
    "SAP_ComputerSystemInLandscape");

  public final static ElementName C_SAP_ComputerSystemInTechnicalScenario = new ElementName(
    "SAP_ComputerSystemInTechnicalScenario");

  /**
   * SAP_ConfiguredFunctionalElement starts the "Con" names after "Com"; "Configured" precedes
   * "Contact" by 'f' before 't'.
   */
  public final static ElementName C_SAP_ConfiguredFunctionalElement = new ElementName(
    "SAP_ConfiguredFunctionalElement");

  public final static ElementName C_SAP_ContactGroup = new ElementName("SAP_ContactGroup");

  public final static ElementName C_SAP_ContactGroupInOrganization = new ElementName(
    "SAP_ContactGroupInOrganization");

  /**
   * The Contained names follow ContactGroupInOrganization because after "Conta", 'c' precedes 'i';
   * SAP_ContextDependency follows them as "contai" precedes "conte".
   */
  public final static ElementName C_SAP_ContainedGroupType = new ElementName("SAP_ContainedGroupType");

  public final static ElementName C_SAP_ContainedLandscape = new ElementName("SAP_ContainedLandscape");

  public final static ElementName C_SAP_ContextDependency = new ElementName("SAP_ContextDependency");

  /**
   * The Cool names follow "Context..." because "con" precedes "coo"; "SAP_CoolDestination"
   * precedes "SAP_CoolIPServicePortConnection" by 'd' before 'i'.
   */
  public final static ElementName C_SAP_CoolDestination = new ElementName("SAP_CoolDestination");

  public final static ElementName C_SAP_CoolIPServicePortConnection = new ElementName(
    "SAP_CoolIPServicePortConnection");

  /**
   * The Cool JCO destination names differ only by short infixes: App or Msg, then SNC, SSO or
   * User. A literal pasted under the wrong field still compiles, so check each string against its
   * field name letter by letter when adding or editing one of this group.
   */
  public final static ElementName C_SAP_CoolJCOAppDestination = new ElementName(
    "SAP_CoolJCOAppDestination");

  public final static ElementName C_SAP_CoolJCOAppSNCDestination = new ElementName(
    "SAP_CoolJCOAppSNCDestination");

  public final static ElementName C_SAP_CoolJCOAppSSODestination = new ElementName(
    "SAP_CoolJCOAppSSODestination");

  public final static ElementName C_SAP_CoolJCOAppUserDestination = new ElementName(
    "SAP_CoolJCOAppUserDestination");

  /**
   * SAP_CoolJCODestination follows the four App names: after "SAP_CoolJCO", 'a' precedes 'd'. The
   * Lst and Msg names then follow by 'd', 'l', 'm'.
   */
  public final static ElementName C_SAP_CoolJCODestination = new ElementName("SAP_CoolJCODestination");

  public final static ElementName C_SAP_CoolJCOLstDestination = new ElementName(
    "SAP_CoolJCOLstDestination");

  public final static ElementName C_SAP_CoolJCOMsgDestination = new ElementName(
    "SAP_CoolJCOMsgDestination");

  public final static ElementName C_SAP_CoolJCOMsgSNCDestination = new ElementName(
    "SAP_CoolJCOMsgSNCDestination");

  public final static ElementName C_SAP_CoolJCOMsgSSODestination = new ElementName(
    "SAP_CoolJCOMsgSSODestination");

  public final static ElementName C_SAP_CoolJCOMsgUserDestination = new ElementName(
    "SAP_CoolJCOMsgUserDestination");

  /**
   * SAP_CoolSOAPDestination closes the Cool run, 's' after 'j', and
   * SAP_CoreMemberOfFunctionalElement follows as "coo" precedes "cor".
   */
  public final static ElementName C_SAP_CoolSOAPDestination = new ElementName("SAP_CoolSOAPDestination");

  public final static ElementName C_SAP_CoreMemberOfFunctionalElement = new ElementName(
    "SAP_CoreMemberOfFunctionalElement");

  /**
   * SAP_CProcSettingData falls after the "Co" names because, ignoring case, 'o' precedes 'p';
   * SAP_CustomAttributes then follows by 'p' before 'u'.
   */
  public final static ElementName C_SAP_CProcSettingData = new ElementName("SAP_CProcSettingData");

  public final static ElementName C_SAP_CustomAttributes = new ElementName("SAP_CustomAttributes");

  /**
   * The Database names begin the D run; "Instance", "ReplicationDependency" and "System" after
   * "SAP_Database" run 'i', 'r', 's'.
   */
  public final static ElementName C_SAP_DatabaseInstance = new ElementName("SAP_DatabaseInstance");

  public final static ElementName C_SAP_DatabaseReplicationDependency = new ElementName(
    "SAP_DatabaseReplicationDependency");

  public final static ElementName C_SAP_DatabaseSystem = new ElementName("SAP_DatabaseSystem");

  public final static ElementName C_SAP_DatabaseSystemConnPort = new ElementName(
    "SAP_DatabaseSystemConnPort");

  /**
   * Names here use both "Database" and the short "DB", as in "SAP_DatabaseSystemConnPort" and
   * "SAP_DBConnPort". Each string keeps the spelling it has, so neither form should be rewritten
   * into the other.
   */
  public final static ElementName C_SAP_DBConnPort = new ElementName("SAP_DBConnPort");

  /**
   * The DB names follow every Database name since "da" precedes "db"; FieldName, InstanceHost,
   * InstanceIPServicePort, ObjectName, PoolName, Server and SystemInstance run in letter order.
   */
  public final static ElementName C_SAP_DBFieldName = new ElementName("SAP_DBFieldName");

  public final static ElementName C_SAP_DBInstanceHost = new ElementName("SAP_DBInstanceHost");

  public final static ElementName C_SAP_DBInstanceIPServicePort = new ElementName(
    "SAP_DBInstanceIPServicePort");

  public final static ElementName C_SAP_DBObjectName = new ElementName("SAP_DBObjectName");

  public final static ElementName C_SAP_DBPoolName = new ElementName("SAP_DBPoolName");

  public final static ElementName C_SAP_DBServer = new ElementName("SAP_DBServer");

  public final static ElementName C_SAP_DBSystemInstance = new ElementName("SAP_DBSystemInstance");

  /**
   * SAP_DependencyContext follows the DB names because "db" precedes "de"; its two longer forms
   * end in "CausingFeature" and "ResolvingType" and sort 'c' before 'r'.
   */
  public final static ElementName C_SAP_DependencyContext = new ElementName("SAP_DependencyContext");

  public final static ElementName C_SAP_DependencyContextCausingFeature = new ElementName(
    "SAP_DependencyContextCausingFeature");

  public final static ElementName C_SAP_DependencyContextResolvingType = new ElementName(
    "SAP_DependencyContextResolvingType");

  /**
   * The Deployment names follow the Dependency ones by 'e' before 'l' after "Dep"; the DesignTime
   * names follow them because "dep" precedes "des".
   */
  public final static ElementName C_SAP_DeploymentSubstitutionVariable = new ElementName(
    "SAP_DeploymentSubstitutionVariable");

  public final static ElementName C_SAP_DeploymentUnit = new ElementName("SAP_DeploymentUnit");

  public final static ElementName C_SAP_DesignTimeConfiguration = new ElementName(
    "SAP_DesignTimeConfiguration");

  /**
   * The DesignTime names run Configuration, Context, Name, Package, Repository; "Configuration"
   * precedes "Context" because after "Con" the letters 'f' and 't' decide.
   */
  public final static ElementName C_SAP_DesignTimeContext = new ElementName("SAP_DesignTimeContext");

  public final static ElementName C_SAP_DesignTimeName = new ElementName("SAP_DesignTimeName");

  public final static ElementName C_SAP_DesignTimePackage = new ElementName("SAP_DesignTimePackage");

  public final static ElementName C_SAP_DesignTimeRepository = new ElementName(
    "SAP_DesignTimeRepository");

  /**
   * The DevComp names follow DesignTime because "des" precedes "dev". The three DevCompDevComp
   * names run Compatibility, Incompatibility, Requisite, as the ComponentComponent names do.
   */
  public final static ElementName C_SAP_DevCompDevCompCompatibility = new ElementName(
    "SAP_DevCompDevCompCompatibility");

  public final static ElementName C_SAP_DevCompDevCompIncompatibility = new ElementName(
    "SAP_DevCompDevCompIncompatibility");

  public final static ElementName C_SAP_DevCompDevCompRequisite = new ElementName(
    "SAP_DevCompDevCompRequisite");

  public final static ElementName C_SAP_DevCompJavaPackage = new ElementName("SAP_DevCompJavaPackage");

  /**
   * "SAP_DevCompPartComponent" and "SAP_DevCompPatch" share their first letters after the prefix.
   * Keep them apart when copying or reordering, since the compiler accepts either string in either
   * field.
   */
  public final static ElementName C_SAP_DevCompPartComponent = new ElementName("SAP_DevCompPartComponent");

  public final static ElementName C_SAP_DevCompPatch = new ElementName("SAP_DevCompPatch");

  /**
   * SAP_DevCompPublicPart follows PartComponent and Patch because 'a' precedes 'u' after
   * "SAP_DevCompP".
   */
  public final static ElementName C_SAP_DevCompPublicPart = new ElementName("SAP_DevCompPublicPart");

  public final static ElementName C_SAP_DevCompRealizedBySoftwareDeliveryFile = new ElementName(
    "SAP_DevCompRealizedBySoftwareDeliveryFile");

  public final static ElementName C_SAP_DevCompSoftwareState = new ElementName(
    "SAP_DevCompSoftwareState");

  public final static ElementName C_SAP_DevCompTypeCollectionRequisite = new ElementName(
    "SAP_DevCompTypeCollectionRequisite");

  /**
   * The Development names follow all DevComp names: after "SAP_Dev", 'c' precedes 'e'.
   * "SAP_DevelopmentComponent" is a prefix of its Line and Name forms and sorts first.
   */
  public final static ElementName C_SAP_DevelopmentComponent = new ElementName(
    "SAP_DevelopmentComponent");

  public final static ElementName C_SAP_DevelopmentComponentLine = new ElementName(
    "SAP_DevelopmentComponentLine");

  public final static ElementName C_SAP_DevelopmentComponentName = new ElementName(
    "SAP_DevelopmentComponentName");

  /**
   * The DiagnosticsAgent names follow the Development ones because "de" precedes "di";
   * SAP_DiagnosticsRelevantSoftwareFeature follows them since after "Diagnostics", 'a' precedes
   * 'r'.
   */
  public final static ElementName C_SAP_DiagnosticsAgentInstance = new ElementName(
    "SAP_DiagnosticsAgentInstance");

  public final static ElementName C_SAP_DiagnosticsAgentInstanceHost = new ElementName(
    "SAP_DiagnosticsAgentInstanceHost");

  public final static ElementName C_SAP_DiagnosticsAgentMonitoredSystem = new ElementName(
    "SAP_DiagnosticsAgentMonitoredSystem");

  public final static ElementName C_SAP_DiagnosticsAgentPassiveRegistrationPort = new ElementName(
    "SAP_DiagnosticsAgentPassiveRegistrationPort");

  public final static ElementName C_SAP_DiagnosticsRelevantSoftwareFeature = new ElementName(
    "SAP_DiagnosticsRelevantSoftwareFeature");

  /**
   * The DotNet names follow "Diagnostics" because "di" precedes "do"; "ClusterAccessingDB"
   * precedes "SystemCluster" by 'c' before 's'.
   */
  public final static ElementName C_SAP_DotNetClusterAccessingDB = new ElementName(
    "SAP_DotNetClusterAccessingDB");

  public final static ElementName C_SAP_DotNetSystemCluster = new ElementName(
    "SAP_DotNetSystemCluster");

  public final static ElementName C_SAP_DotNetSystemClusterDotNetSystem = new ElementName(
    "SAP_DotNetSystemClusterDotNetSystem");

  /**
   * SAP_DSRRFCDestinationBCAgent sits between the DotNet and DTC names: "do" precedes "ds", and
   * "ds" precedes "dt".
   */
  public final static ElementName C_SAP_DSRRFCDestinationBCAgent = new ElementName(
    "SAP_DSRRFCDestinationBCAgent");

  public final static ElementName C_SAP_DTCIncludedComponentLine = new ElementName(
    "SAP_DTCIncludedComponentLine");

  /**
   * SAP_DTCIncludedSPPatchState precedes SAP_DTCIncludedSupportPackage because, folded, "sp" comes
   * before "su".
   */
  public final static ElementName C_SAP_DTCIncludedSPPatchState = new ElementName(
    "SAP_DTCIncludedSPPatchState");

  public final static ElementName C_SAP_DTCIncludedSupportPackage = new ElementName(
    "SAP_DTCIncludedSupportPackage");

  public final static ElementName C_SAP_DTCNameServer = new ElementName("SAP_DTCNameServer");

  /**
   * SAP_DTContextMember follows SAP_DTCNameServer although both begin "SAP_DTC": ignoring case,
   * the next letters are 'n' and 'o', and 'n' comes first.
   */
  public final static ElementName C_SAP_DTContextMember = new ElementName("SAP_DTContextMember");

  /**
   * SAP_DTRInJDILandscape follows both names that begin "SAP_DTC": after "SAP_DT", 'c' precedes
   * 'r'.
   */
  public final static ElementName C_SAP_DTRInJDILandscape = new ElementName("SAP_DTRInJDILandscape");

  public final static ElementName C_SAP_ElementCharacterization = new ElementName(
    "SAP_ElementCharacterization");

  /**
   * SAP_ElementCustomAttributes follows SAP_ElementCharacterization: after "ElementC", 'h'
   * precedes 'u'. It is a distinct element from SAP_CustomAttributes, which sorts under C.
   */
  public final static ElementName C_SAP_ElementCustomAttributes = new ElementName(
    "SAP_ElementCustomAttributes");

  public final static ElementName C_SAP_ElementType = new ElementName("SAP_ElementType");

  /**
   * SAP_EquivalentGroupRole and the ERS names follow the Element names by "el", "eq", "er";
   * SAP_ERSInstance precedes its Host form as a prefix.
   */
  public final static ElementName C_SAP_EquivalentGroupRole = new ElementName("SAP_EquivalentGroupRole");

  public final static ElementName C_SAP_ERSInstance = new ElementName("SAP_ERSInstance");

  public final static ElementName C_SAP_ERSInstanceHost = new ElementName("SAP_ERSInstanceHost");

  /**
   * SAP_ExchangeServerHTTPServicePort starts the Ex names, as "exc" precedes the "exp" of the
   * ExportInst names.
   */
  public final static ElementName C_SAP_ExchangeServerHTTPServicePort = new ElementName(
    "SAP_ExchangeServerHTTPServicePort");

  public final static ElementName C_SAP_ExportInstCreation = new ElementName("SAP_ExportInstCreation");

  public final static ElementName C_SAP_ExportInstDeletion = new ElementName("SAP_ExportInstDeletion");

  /**
   * The ExportInst names run Creation, Deletion, Indication, Modification, Rename: after
   * "SAP_ExportInst" the letters are 'c', 'd', 'i', 'm', 'r'.
   */
  public final static ElementName C_SAP_ExportInstIndication = new ElementName(
    "SAP_ExportInstIndication");

  public final static ElementName C_SAP_ExportInstModification = new ElementName(
    "SAP_ExportInstModification");

  public final static ElementName C_SAP_ExportInstRename = new ElementName("SAP_ExportInstRename");

  /**
   * SAP_ExpressionMemberOfScenarioTemplate follows the ExportInst names because "expo" precedes
   * "expr", and precedes SAP_ExtendedSID because "exp" precedes "ext".
   */
  public final static ElementName C_SAP_ExpressionMemberOfScenarioTemplate = new ElementName(
    "SAP_ExpressionMemberOfScenarioTemplate");

  public final static ElementName C_SAP_ExtendedSID = new ElementName("SAP_ExtendedSID");

  /**
   * SAP_Extension follows SAP_ExtendedSID ('d' before 's' after "Exten") and precedes the External
   * names ('n' before 'r' after "Exte").
   */
  public final static ElementName C_SAP_Extension = new ElementName("SAP_Extension");

  public final static ElementName C_SAP_ExternalApplicationServer = new ElementName(
    "SAP_ExternalApplicationServer");

  /**
   * SAP_ExternalAppServerHTTPServicePort follows SAP_ExternalApplicationServer: after
   * "ExternalApp", 'l' precedes 's'.
   */
  public final static ElementName C_SAP_ExternalAppServerHTTPServicePort = new ElementName(
    "SAP_ExternalAppServerHTTPServicePort");

  public final static ElementName C_SAP_ExternalBusinessSystem = new ElementName(
    "SAP_ExternalBusinessSystem");

  /**
   * The Feature names begin F; "Availability", "ComponentRequisite", the three FeatureFeature
   * names and "SupportPackageRequisite" follow "SAP_Feature" in 'a', 'c', 'f', 's' order.
   */
  public final static ElementName C_SAP_FeatureAvailability = new ElementName("SAP_FeatureAvailability");

  public final static ElementName C_SAP_FeatureComponentRequisite = new ElementName(
    "SAP_FeatureComponentRequisite");

  public final static ElementName C_SAP_FeatureFeatureCompatibility = new ElementName(
    "SAP_FeatureFeatureCompatibility");

  public final static ElementName C_SAP_FeatureFeatureIncompatibility = new ElementName(
    "SAP_FeatureFeatureIncompatibility");

  public final static ElementName C_SAP_FeatureFeatureRequisite = new ElementName(
    "SAP_FeatureFeatureRequisite");

  public final static ElementName C_SAP_FeatureSupportPackageRequisite = new ElementName(
    "SAP_FeatureSupportPackageRequisite");

  /**
   * The Functional names follow the Feature ones because "fe" precedes "fu".
   * "SAP_FunctionalElement" is the prefix of its OnApplicationSystem, SC and Type forms, which run
   * 'o', 's', 't'.
   */
  public final static ElementName C_SAP_FunctionalElement = new ElementName("SAP_FunctionalElement");

  public final static ElementName C_SAP_FunctionalElementOnApplicationSystem = new ElementName(
    "SAP_FunctionalElementOnApplicationSystem");

  public final static ElementName C_SAP_FunctionalElementSC = new ElementName("SAP_FunctionalElementSC");

  public final static ElementName C_SAP_FunctionalElementType = new ElementName(
    "SAP_FunctionalElementType");

  /**
   * SAP_FunctionalEntity follows the FunctionalElement names since after "FunctionalE", 'l'
   * precedes 'n', and SAP_FunctionalExtension follows it by 'n' before 'x'.
   */
  public final static ElementName C_SAP_FunctionalEntity = new ElementName("SAP_FunctionalEntity");

  public final static ElementName C_SAP_FunctionalEntityLine = new ElementName(
    "SAP_FunctionalEntityLine");

  public final static ElementName C_SAP_FunctionalEntityTechnicalContact = new ElementName(
    "SAP_FunctionalEntityTechnicalContact");

  public final static ElementName C_SAP_FunctionalExtension = new ElementName(
    "SAP_FunctionalExtension");

  /**
   * SAP_FunctionalImplementation precedes SAP_FunctionalInterface: after "FunctionalI", 'm'
   * precedes 'n'.
   */
  public final static ElementName C_SAP_FunctionalImplementation = new ElementName(
    "SAP_FunctionalImplementation");

  public final static ElementName C_SAP_FunctionalInterface = new ElementName("SAP_FunctionalInterface");

  public final static ElementName C_SAP_FunctionalRequirement = new ElementName(
    "SAP_FunctionalRequirement");

  /**
   * SAP_FunctionalSettingData precedes its Element form as a prefix, and both follow
   * FunctionalRequirement by 'r' before 's'. SAP_OverrideFunctionalSettingData is a separate
   * element filed under O.
   */
  public final static ElementName C_SAP_FunctionalSettingData = new ElementName(
    "SAP_FunctionalSettingData");

  public final static ElementName C_SAP_FunctionalSettingDataElement = new ElementName(
    "SAP_FunctionalSettingDataElement");

  public final static ElementName C_SAP_FunctionalUnit = new ElementName("SAP_FunctionalUnit");

  /**
   * The General names, then SAP_GlobalUniqueID, follow the Functional names in "ge", "gl" order.
   */
  public final static ElementName C_SAP_GeneralBusinessSystem = new ElementName(
    "SAP_GeneralBusinessSystem");

  public final static ElementName C_SAP_GeneralMemberOfFunctionalElement = new ElementName(
    "SAP_GeneralMemberOfFunctionalElement");

  public final static ElementName C_SAP_GlobalUniqueID = new ElementName("SAP_GlobalUniqueID");

  /**
   * "SAP_Group" is among the shortest names here and the easiest to duplicate by accident. A
   * second field with the same string would still be a separate object, not an alias of this one.
   */
  public final static ElementName C_SAP_Group = new ElementName("SAP_Group");

  /**
   * "SAP_HDBLoadController" and "SAP_HDBSystemLoadController" are two distinct names. Dropping or
   * adding "System" yields the other element, not a variant spelling of the same one.
   */
  public final static ElementName C_SAP_HDBLoadController = new ElementName("SAP_HDBLoadController");

  /**
   * SAP_HDBServer follows SAP_HDBLoadController by 'l' before 's'; its HTTP, IP and Service forms
   * follow it by 'h', 'i', 's' after "SAP_HDBServer".
   */
  public final static ElementName C_SAP_HDBServer = new ElementName("SAP_HDBServer");

  public final static ElementName C_SAP_HDBServerHTTPServicePort = new ElementName(
    "SAP_HDBServerHTTPServicePort");

  public final static ElementName C_SAP_HDBServerIPServicePort = new ElementName(
    "SAP_HDBServerIPServicePort");

  public final static ElementName C_SAP_HDBServerService = new ElementName("SAP_HDBServerService");

  /**
   * SAP_HDBService follows every "SAP_HDBServer..." string, since after "SAP_HDBServ" the letter
   * 'e' precedes 'i'. Its Access and IPAccess forms then run 'a' before 'i'.
   */
  public final static ElementName C_SAP_HDBService = new ElementName("SAP_HDBService");

  public final static ElementName C_SAP_HDBServiceAccess = new ElementName("SAP_HDBServiceAccess");

  public final static ElementName C_SAP_HDBServiceIPAccess = new ElementName("SAP_HDBServiceIPAccess");

  /**
   * The HDB system names build on "SAP_HDBSystem". Each suffixed name (Executables,
   * HostController, IPServicePort, LoadController, SubDatabase) is a separate constant with its
   * own full string and is not derived from this one at run time.
   */
  public final static ElementName C_SAP_HDBSystem = new ElementName("SAP_HDBSystem");

  /**
   * The HDBSystem forms run Executables, HostController, IPServicePort, LoadController,
   * SubDatabase by their first letters 'e', 'h', 'i', 'l', 's'.
   */
  public final static ElementName C_SAP_HDBSystemExecutables = new ElementName("SAP_HDBSystemExecutables");

  public final static ElementName C_SAP_HDBSystemHostController = new ElementName(
    "SAP_HDBSystemHostController");

  public final static ElementName C_SAP_HDBSystemIPServicePort = new ElementName(
    "SAP_HDBSystemIPServicePort");

  public final static ElementName C_SAP_HDBSystemLoadController = new ElementName(
    "SAP_HDBSystemLoadController");

  public final static ElementName C_SAP_HDBSystemSubDatabase = new ElementName(
    "SAP_HDBSystemSubDatabase");

  /**
   * The Hosted names start after HDB because "hd" precedes "ho"; "ABAPDriver" precedes "ACEEngine"
   * because after "SAP_HostedA", 'b' precedes 'c'.
   */
  public final static ElementName C_SAP_HostedABAPDriverRFCDestination = new ElementName(
    "SAP_HostedABAPDriverRFCDestination");

  public final static ElementName C_SAP_HostedACEEngine = new ElementName("SAP_HostedACEEngine");

  /**
   * The HostedAdaptive names follow "HostedACE" by 'c' before 'd', and run FileSystem, Port,
   * Reference, Service in letter order.
   */
  public final static ElementName C_SAP_HostedAdaptiveFileSystem = new ElementName(
    "SAP_HostedAdaptiveFileSystem");

  public final static ElementName C_SAP_HostedAdaptivePort = new ElementName("SAP_HostedAdaptivePort");

  public final static ElementName C_SAP_HostedAdaptiveReference = new ElementName(
    "SAP_HostedAdaptiveReference");

  public final static ElementName C_SAP_HostedAdaptiveService = new ElementName(
    "SAP_HostedAdaptiveService");

  /**
   * SAP_HostedApplicationSystem follows the HostedAdaptive names because "ad" precedes "ap", and
   * SAP_HostedAppSysDSRService follows it since after "HostedApp", 'l' precedes 's'.
   */
  public final static ElementName C_SAP_HostedApplicationSystem = new ElementName(
    "SAP_HostedApplicationSystem");

  public final static ElementName C_SAP_HostedAppSysDSRService = new ElementName(
    "SAP_HostedAppSysDSRService");

  /**
   * The two HostedBC names, "Enqueue" before "Message", sit between HostedApp and HostedCMC, with
   * 'a', 'b', 'c' after "SAP_Hosted".
   */
  public final static ElementName C_SAP_HostedBCEnqueueService = new ElementName(
    "SAP_HostedBCEnqueueService");

  public final static ElementName C_SAP_HostedBCMessageService = new ElementName(
    "SAP_HostedBCMessageService");

  /**
   * "SAP_HostedCMCRFCDestination" is a separate element from "SAP_CMCRFCDestination". The Hosted
   * names are whole names of their own, not a modifier applied to another constant.
   */
  public final static ElementName C_SAP_HostedCMCRFCDestination = new ElementName(
    "SAP_HostedCMCRFCDestination");

  /**
   * SAP_HostedComputerSystem follows SAP_HostedCMCRFCDestination because "cm" precedes "co", and
   * precedes SAP_HostedCoolDestination because "com" precedes "coo".
   */
  public final static ElementName C_SAP_HostedComputerSystem = new ElementName(
    "SAP_HostedComputerSystem");

  public final static ElementName C_SAP_HostedCoolDestination = new ElementName(
    "SAP_HostedCoolDestination");

  /**
   * SAP_HostedHTTPDestination, SAP_HostedIGSInterpreterService and
   * SAP_HostedInternalRFCDestination run "h", "ig", "in" after "SAP_Hosted".
   */
  public final static ElementName C_SAP_HostedHTTPDestination = new ElementName(
    "SAP_HostedHTTPDestination");

  public final static ElementName C_SAP_HostedIGSInterpreterService = new ElementName(
    "SAP_HostedIGSInterpreterService");

  public final static ElementName C_SAP_HostedInternalRFCDestination = new ElementName(
    "SAP_HostedInternalRFCDestination");

  /**
   * In this run the names follow character order with digits before letters, so the J2EE names
   * come ahead of "SAP_HostedJavaVMService". Place a new Hosted name among these neighbours by the
   * same rule.
   */
  public final static ElementName C_SAP_HostedJ2EEDeployedObject = new ElementName(
    "SAP_HostedJ2EEDeployedObject");

  public final static ElementName C_SAP_HostedJ2EEDeployedSCService = new ElementName(
    "SAP_HostedJ2EEDeployedSCService");

  /**
   * SAP_HostedJavaVMService precedes SAP_HostedJCODestination because after "HostedJ", 'a'
   * precedes 'c'.
   */
  public final static ElementName C_SAP_HostedJavaVMService = new ElementName(
    "SAP_HostedJavaVMService");

  public final static ElementName C_SAP_HostedJCODestination = new ElementName(
    "SAP_HostedJCODestination");

    /**
     * The rest of the Hosted run, RFCDestination, ServicePort, WebService and the two XI names,
     * follows by 'r', 's', 'w', 'x'. SAP_HostedXIRemoteAdminService and SAP_XIRemoteAdminService
     * are separate strings, so their constants are not equal.
     */
    public final static ElementName C_SAP_HostedRFCDestination = new ElementName("SAP_HostedRFCDestination");
    public final static ElementName C_SAP_HostedServicePort = new ElementName("SAP_HostedServicePort");
    public final static ElementName C_SAP_HostedWebService = new ElementName("SAP_HostedWebService");
    public final static ElementName C_SAP_HostedXIAdapterService = new ElementName("SAP_HostedXIAdapterService");
    public final static ElementName C_SAP_HostedXIRemoteAdminService = new ElementName("SAP_HostedXIRemoteAdminService");
    /**
     * SAP_HTTPServicePort follows every Hosted name because "ho" precedes "ht"; it is a distinct
     * name from the many longer "...HTTPServicePort" strings.
     */
    public final static ElementName C_SAP_HTTPServicePort = new ElementName("SAP_HTTPServicePort");
    public final static ElementName C_SAP_IdenticalComputerSystem = new ElementName("SAP_IdenticalComputerSystem");
    public final static ElementName C_SAP_IGSServer = new ElementName("SAP_IGSServer");
    public final static ElementName C_SAP_InstallationUnitName = new ElementName("SAP_InstallationUnitName");
    /**
     * SAP_InstalledProduct follows SAP_InstallationUnitName since after "Install", 'a' precedes
     * 'e'. Its longer forms run Image, LogicalApplicationSystem, OnApplicationSystem, SPStackType
     * by 'i', 'l', 'o', 's'.
     */
    public final static ElementName C_SAP_InstalledProduct = new ElementName("SAP_InstalledProduct");
    public final static ElementName C_SAP_InstalledProductImage = new ElementName("SAP_InstalledProductImage");
    public final static ElementName C_SAP_InstalledProductLogicalApplicationSystem = new ElementName("SAP_InstalledProductLogicalApplicationSystem");
    public final static ElementName C_SAP_InstalledProductOnApplicationSystem = new ElementName("SAP_InstalledProductOnApplicationSystem");
    public final static ElementName C_SAP_InstalledProductSPStackType = new ElementName("SAP_InstalledProductSPStackType");
    public final static ElementName C_SAP_InstalledSoftwareComponent = new ElementName("SAP_InstalledSoftwareComponent");
    public final static ElementName C_SAP_InstalledSoftwareFeature = new ElementName("SAP_InstalledSoftwareFeature");
    public final static ElementName C_SAP_InstalledSoftwareFeatureComponent = new ElementName("SAP_InstalledSoftwareFeatureComponent");
    /**
     * SAP_InstalledSupportPackage follows the InstalledSoftware names because "so" precedes "su",
     * and its SoftwareComponent form follows it as its prefix.
     */
    public final static ElementName C_SAP_InstalledSupportPackage = new ElementName("SAP_InstalledSupportPackage");
    public final static ElementName C_SAP_InstalledSupportPackageSoftwareComponent = new ElementName("SAP_InstalledSupportPackageSoftwareComponent");
    /**
     * The InstalledSW names follow InstalledSupportPackage, as 'u' precedes 'w'; the "Component"
     * ones precede the "Feature" one by 'c' before 'f'.
     */
    public final static ElementName C_SAP_InstalledSWComponentOnApplicationSystem = new ElementName("SAP_InstalledSWComponentOnApplicationSystem");
    public final static ElementName C_SAP_InstalledSWComponentOnComputerSystem = new ElementName("SAP_InstalledSWComponentOnComputerSystem");
    public final static ElementName C_SAP_InstalledSWFeatureOnApplicationSystem = new ElementName("SAP_InstalledSWFeatureOnApplicationSystem");
    /**
     * SAP_InstalledSystemLicense closes the Installed run: after "InstalledS", 'w' precedes 'y'.
     */
    public final static ElementName C_SAP_InstalledSystemLicense = new ElementName("SAP_InstalledSystemLicense");
    /**
     * SAP_IPServicePort follows the Installed names because "in" precedes "ip", and SAP_ITS
     * follows it because "ip" precedes "it"; SAP_ITS is the prefix of SAP_ITSHTTPServicePort.
     */
    public final static ElementName C_SAP_IPServicePort = new ElementName("SAP_IPServicePort");
    public final static ElementName C_SAP_ITS = new ElementName("SAP_ITS");
    public final static ElementName C_SAP_ITSHTTPServicePort = new ElementName("SAP_ITSHTTPServicePort");
    /**
     * The J2EE names open J; in each, the digit '2' after "SAP_J" stays ahead of any letter, so
     * all of them precede "SAP_JavaDebugPort".
     */
    public final static ElementName C_SAP_J2EEApplication = new ElementName("SAP_J2EEApplication");
    public final static ElementName C_SAP_J2EEDeployedObject = new ElementName("SAP_J2EEDeployedObject");
    public final static ElementName C_SAP_J2EEDeployedSCService = new ElementName("SAP_J2EEDeployedSCService");
    public final static ElementName C_SAP_J2EEDeployedSCServiceImplementation = new ElementName("SAP_J2EEDeployedSCServiceImplementation");
    /**
     * SAP_J2EEEngineCluster follows the J2EEDeployed names: after "SAP_J2EE", 'd' precedes 'e'.
     */
    public final static ElementName C_SAP_J2EEEngineCluster = new ElementName("SAP_J2EEEngineCluster");
    public final static ElementName C_SAP_J2EEEngineClusterInNWBasedSystem = new ElementName("SAP_J2EEEngineClusterInNWBasedSystem");
    /**
     * SAP_J2EEEngineClusterInstance follows "...ClusterInNWBasedSystem": after "ClusterIn" the
     * letters 'n' and 's' decide, so the capitals of "NW" play no part.
     */
    public final static ElementName C_SAP_J2EEEngineClusterInstance = new ElementName("SAP_J2EEEngineClusterInstance");
    public final static ElementName C_SAP_J2EEEngineClusterMember = new ElementName("SAP_J2EEEngineClusterMember");
    public final static ElementName C_SAP_J2EEEngineClusterNode = new ElementName("SAP_J2EEEngineClusterNode");
    public final static ElementName C_SAP_J2EEEngineClusterNodeHost = new ElementName("SAP_J2EEEngineClusterNodeHost");
    /**
     * SAP_J2EEEngineDispatcherNode follows every J2EEEngineCluster name because after
     * "J2EEEngine", 'c' precedes 'd'.
     */
    public final static ElementName C_SAP_J2EEEngineDispatcherNode = new ElementName("SAP_J2EEEngineDispatcherNode");
    public final static ElementName C_SAP_J2EEEngineInstance = new ElementName("SAP_J2EEEngineInstance");
    public final static ElementName C_SAP_J2EEEngineInstanceHost = new ElementName("SAP_J2EEEngineInstanceHost");
    public final static ElementName C_SAP_J2EEEngineInstanceMember = new ElementName("SAP_J2EEEngineInstanceMember");
    public final static ElementName C_SAP_J2EEEngineServerNode = new ElementName("SAP_J2EEEngineServerNode");
    /**
     * SAP_J2EEEngineServiceInstance follows "...ServerNode" because "serve" precedes "servi", and
     * precedes "...SystemDB" because "se" precedes "sy".
     */
    public final static ElementName C_SAP_J2EEEngineServiceInstance = new ElementName("SAP_J2EEEngineServiceInstance");
    public final static ElementName C_SAP_J2EEEngineSystemDB = new ElementName("SAP_J2EEEngineSystemDB");
    /**
     * The remaining J2EE names, Interface, Library, NodeDebugPort, NodeServletPort and Service,
     * follow the J2EEEngine ones by 'e', 'i', 'l', 'n', 's' after "SAP_J2EE".
     */
    public final static ElementName C_SAP_J2EEInterface = new ElementName("SAP_J2EEInterface");
    public final static ElementName C_SAP_J2EELibrary = new ElementName("SAP_J2EELibrary");
    public final static ElementName C_SAP_J2EENodeDebugPort = new ElementName("SAP_J2EENodeDebugPort");
    public final static ElementName C_SAP_J2EENodeServletPort = new ElementName("SAP_J2EENodeServletPort");
    public final static ElementName C_SAP_J2EEService = new ElementName("SAP_J2EEService");
    public final static ElementName C_SAP_JavaDebugPort = new ElementName("SAP_JavaDebugPort");
    public final static ElementName C_SAP_JCODestination = new ElementName("SAP_JCODestination");
    public final static ElementName C_SAP_JDISystemLandscape = new ElementName("SAP_JDISystemLandscape");
    public final static ElementName C_SAP_LiveCache = new ElementName("SAP_LiveCache");
    public final static ElementName C_SAP_LiveCacheHost = new ElementName("SAP_LiveCacheHost");
    public final static ElementName C_SAP_LiveCacheInNWBasedSystem = new ElementName("SAP_LiveCacheInNWBasedSystem");
    public final static ElementName C_SAP_LocalFunctionalRequirement = new ElementName("SAP_LocalFunctionalRequirement");
    public final static ElementName C_SAP_LogApplicationSystemInLandscapeView = new ElementName("SAP_LogApplicationSystemInLandscapeView");
    public final static ElementName C_SAP_LogicalALESystem = new ElementName("SAP_LogicalALESystem");
    public final static ElementName C_SAP_LogicalApplicationSystem = new ElementName("SAP_LogicalApplicationSystem");
    public final static ElementName C_SAP_LogicalApplicationSystemInLandscape = new ElementName("SAP_LogicalApplicationSystemInLandscape");
    public final static ElementName C_SAP_LogicalBusinessSystem = new ElementName("SAP_LogicalBusinessSystem");
    public final static ElementName C_SAP_LogicalScenarioSystem = new ElementName("SAP_LogicalScenarioSystem");
    public final static ElementName C_SAP_LogicalScenarioSystemLandscape = new ElementName("SAP_LogicalScenarioSystemLandscape");
    public final static ElementName C_SAP_LogicalSystemViewedSystem = new ElementName("SAP_LogicalSystemViewedSystem");
    public final static ElementName C_SAP_MemberOfComponentLine = new ElementName("SAP_MemberOfComponentLine");
    public final static ElementName C_SAP_MemberOfDevCompLine = new ElementName("SAP_MemberOfDevCompLine");
    public final static ElementName C_SAP_MemberOfExportLine = new ElementName("SAP_MemberOfExportLine");
    public final static ElementName C_SAP_MemberOfFeatureLine = new ElementName("SAP_MemberOfFeatureLine");
    public final static ElementName C_SAP_MemberOfFunctionalElement = new ElementName("SAP_MemberOfFunctionalElement");
    public final static ElementName C_SAP_MemberOfFunctionalEntityLine = new ElementName("SAP_MemberOfFunctionalEntityLine");
    public final static ElementName C_SAP_MemberOfProductLine = new ElementName("SAP_MemberOfProductLine");
    public final static ElementName C_SAP_MemberOfSoftCompAlternatives = new ElementName("SAP_MemberOfSoftCompAlternatives");
    public final static ElementName C_SAP_MemberOfSoftwareFeatureAlternatives = new ElementName("SAP_MemberOfSoftwareFeatureAlternatives");
    public final static ElementName C_SAP_MemberOfSPFeatureStack = new ElementName("SAP_MemberOfSPFeatureStack");
    public final static ElementName C_SAP_MinimumSupportPackage = new ElementName("SAP_MinimumSupportPackage");
    public final static ElementName C_SAP_MsgServJCODestination = new ElementName("SAP_MsgServJCODestination");
    public final static ElementName C_SAP_Namespace = new ElementName("SAP_Namespace");
    public final static ElementName C_SAP_NWAppliance = new ElementName("SAP_NWAppliance");
    public final static ElementName C_SAP_NWBasedSystem = new ElementName("SAP_NWBasedSystem");
    public final static ElementName C_SAP_NWSystem = new ElementName("SAP_NWSystem");
    public final static ElementName C_SAP_OverrideFunctionalSettingData = new ElementName("SAP_OverrideFunctionalSettingData");
    public final static ElementName C_SAP_ProcessComponent = new ElementName("SAP_ProcessComponent");
    public final static ElementName C_SAP_Product = new ElementName("SAP_Product");
    public final static ElementName C_SAP_ProductLine = new ElementName("SAP_ProductLine");
    public final static ElementName C_SAP_ProductShipsFunctionalElement = new ElementName("SAP_ProductShipsFunctionalElement");
    public final static ElementName C_SAP_ProductSoftwareFeatures = new ElementName("SAP_ProductSoftwareFeatures");
    public final static ElementName C_SAP_ProductUpgradePath = new ElementName("SAP_ProductUpgradePath");
    public final static ElementName C_SAP_ProductUpgradeSource = new ElementName("SAP_ProductUpgradeSource");
    public final static ElementName C_SAP_ProductUpgradeTarget = new ElementName("SAP_ProductUpgradeTarget");
    public final static ElementName C_SAP_PropagationRequest = new ElementName("SAP_PropagationRequest");
    public final static ElementName C_SAP_ReleaseCompatibility = new ElementName("SAP_ReleaseCompatibility");
    public final static ElementName C_SAP_RemoteFunctionalRequirement = new ElementName("SAP_RemoteFunctionalRequirement");
    public final static ElementName C_SAP_RFCSendingBusinessSystem = new ElementName("SAP_RFCSendingBusinessSystem");
    public final static ElementName C_SAP_RSOEnablerRelayServer = new ElementName("SAP_RSOEnablerRelayServer");
    public final static ElementName C_SAP_SCContainsProductDefinition = new ElementName("SAP_SCContainsProductDefinition");
    public final static ElementName C_SAP_ScenarioSystem = new ElementName("SAP_ScenarioSystem");
    public final static ElementName C_SAP_ScenarioSystemLandscape = new ElementName("SAP_ScenarioSystemLandscape");
    public final static ElementName C_SAP_ServerBasedApplicationSystem = new ElementName("SAP_ServerBasedApplicationSystem");
    public final static ElementName C_SAP_ServicePort = new ElementName("SAP_ServicePort");

    /**
     * Holds one shared ElementName constant for each name listed here. Each field is created once,
     * when the class is initialised, and the field cannot be reassigned. The field name is always C_
     * followed by the exact string passed to the constructor. For example, C_SAP_SoftwareState wraps
     * "SAP_SoftwareState". Keep that rule for any new entry, so the string can be found from the field
     * name and the field from the string.
     */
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

    public final static ElementName C_SAP_XIContainedIntegrationServer = new ElementName("SAP_XIContainedIntegrationServer");
    public final static ElementName C_SAP_XIContainedSubSystems = new ElementName("SAP_XIContainedSubSystems");
    public final static ElementName C_SAP_XIDomain = new ElementName("SAP_XIDomain");
    public final static ElementName C_SAP_XIIntegrationServer = new ElementName("SAP_XIIntegrationServer");
    public final static ElementName C_SAP_XIIntegrationServerLogicalIdentity = new ElementName("SAP_XIIntegrationServerLogicalIdentity");
    public final static ElementName C_SAP_XIRemoteAdminService = new ElementName("SAP_XIRemoteAdminService");
    public final static ElementName C_SAP_XIRemoteAdminServiceAccessByHTTP = new ElementName("SAP_XIRemoteAdminServiceAccessByHTTP");
    public final static ElementName C_SAP_XISubSystem = new ElementName("SAP_XISubSystem");
    public final static ElementName C_SAP_XIViewedXISubSystem = new ElementName("SAP_XIViewedXISubSystem");
    public final static ElementName C_SAP_ZeroAdminTemplate = new ElementName("SAP_ZeroAdminTemplate");

    public final static ElementName P_AbapDebug = new ElementName("AbapDebug");
    public final static ElementName P_AdminToolURL = new ElementName("AdminToolURL");
    public final static ElementName P_ALEName = new ElementName("ALEName");
    public final static ElementName P_AllocationState = new ElementName("AllocationState");
    public final static ElementName P_ApplicationArea = new ElementName("ApplicationArea");
    public final static ElementName P_ApplicationName = new ElementName("ApplicationName");
    public final static ElementName P_ApplicationType = new ElementName("ApplicationType");
    public final static ElementName P_AppServHost = new ElementName("AppServHost");
    public final static ElementName P_AppServNumber = new ElementName("AppServNumber");
    public final static ElementName P_Aspect = new ElementName("Aspect");
    public final static ElementName P_AvailabilityMonitoringPolicy = new ElementName("AvailabilityMonitoringPolicy");
    public final static ElementName P_BasePath = new ElementName("BasePath");
    public final static ElementName P_BuildNumber = new ElementName("BuildNumber");
    public final static ElementName P_BusinessRoleColor = new ElementName("BusinessRoleColor");
    public final static ElementName P_BusinessRoleName = new ElementName("BusinessRoleName");
    public final static ElementName P_BusinessSystemName = new ElementName("BusinessSystemName");
    public final static ElementName P_Caption = new ElementName("Caption");
    public final static ElementName P_Category = new ElementName("Category");
    public final static ElementName P_CATTLocked = new ElementName("CATTLocked");
    public final static ElementName P_CATTMode = new ElementName("CATTMode");
    public final static ElementName P_CentrallyManaged = new ElementName("CentrallyManaged");
    public final static ElementName P_CentralManagementState = new ElementName("CentralManagementState");
    public final static ElementName P_ChangeList = new ElementName("ChangeList");
    public final static ElementName P_CimomURL = new ElementName("CimomURL");
    public final static ElementName P_ClassInfo = new ElementName("ClassInfo");
    public final static ElementName P_ClientCopyLocked = new ElementName("ClientCopyLocked");
    public final static ElementName P_ClientCopyMode = new ElementName("ClientCopyMode");
    public final static ElementName P_ClientCopyPolicy = new ElementName("ClientCopyPolicy");
    public final static ElementName P_ClientNumber = new ElementName("ClientNumber");
    public final static ElementName P_ClientSpecificChangeMode = new ElementName("ClientSpecificChangeMode");
    public final static ElementName P_ClientSpecificChangePolicy = new ElementName("ClientSpecificChangePolicy");
    public final static ElementName P_CodeSet = new ElementName("CodeSet");
    public final static ElementName P_CollectionID = new ElementName("CollectionID");
    public final static ElementName P_Company = new ElementName("Company");
    public final static ElementName P_CompiledBits = new ElementName("CompiledBits");
    public final static ElementName P_CompileTime = new ElementName("CompileTime");
    public final static ElementName P_ComponentName = new ElementName("ComponentName");
    public final static ElementName P_ComponentVersion = new ElementName("ComponentVersion");
    public final static ElementName P_CompoundName = new ElementName("CompoundName");
    public final static ElementName P_ConfigurationLogURL = new ElementName("ConfigurationLogURL");
    public final static ElementName P_ConfigurationTemplate = new ElementName("ConfigurationTemplate");
    public final static ElementName P_ConnectionTimeout = new ElementName("ConnectionTimeout");
    public final static ElementName P_ContainedObjectList = new ElementName("ContainedObjectList");
    public final static ElementName P_CPUCache = new ElementName("CPUCache");
    public final static ElementName P_CPURate = new ElementName("CPURate");
    public final static ElementName P_CPUType = new ElementName("CPUType");
    public final static ElementName P_CreationClassName = new ElementName("CreationClassName");
    public final static ElementName P_CreationDate = new ElementName("CreationDate");
    public final static ElementName P_CreationUser = new ElementName("CreationUser");
    public final static ElementName P_Creator = new ElementName("Creator");
    public final static ElementName P_CrossClientChangeMode = new ElementName("CrossClientChangeMode");
    public final static ElementName P_CrossClientChangePolicy = new ElementName("CrossClientChangePolicy");
    public final static ElementName P_Currency = new ElementName("Currency");
    public final static ElementName P_DataCount = new ElementName("DataCount");
    public final static ElementName P_DataEndDate = new ElementName("DataEndDate");
    public final static ElementName P_DataStartDate = new ElementName("DataStartDate");
    public final static ElementName P_DBName = new ElementName("DBName");
    public final static ElementName P_DBSysBits = new ElementName("DBSysBits");
    public final static ElementName P_DBTypeForSAP = new ElementName("DBTypeForSAP");
    public final static ElementName P_DeliveryType = new ElementName("DeliveryType");
    public final static ElementName P_Description = new ElementName("Description");
    public final static ElementName P_DevCompName = new ElementName("DevCompName");
    public final static ElementName P_DevRole = new ElementName("DevRole");
    public final static ElementName P_DocURL = new ElementName("DocURL");
    public final static ElementName P_ElementName = new ElementName("ElementName");
    public final static ElementName P_ElementTypeID = new ElementName("ElementTypeID");
    public final static ElementName P_Enabled = new ElementName("Enabled");
    public final static ElementName P_EnabledDefault = new ElementName("EnabledDefault");
    public final static ElementName P_EnabledState = new ElementName("EnabledState");
    public final static ElementName P_Escape = new ElementName("Escape");
    public final static ElementName P_ExportDate = new ElementName("ExportDate");
    public final static ElementName P_ExportFileName = new ElementName("ExportFileName");
    public final static ElementName P_ExportLine = new ElementName("ExportLine");
    public final static ElementName P_ExportType = new ElementName("ExportType");
    public final static ElementName P_ExtSIDName = new ElementName("ExtSIDName");
    public final static ElementName P_FilterID = new ElementName("FilterID");
    public final static ElementName P_GatewayHost = new ElementName("GatewayHost");
    public final static ElementName P_GatewayHostName = new ElementName("GatewayHostName");
    public final static ElementName P_GatewayPort = new ElementName("GatewayPort");
    public final static ElementName P_GatewayService = new ElementName("GatewayService");
    public final static ElementName P_GatewayServiceName = new ElementName("GatewayServiceName");
    public final static ElementName P_GUID = new ElementName("GUID");
    public final static ElementName P_HardwareKey = new ElementName("HardwareKey");
    public final static ElementName P_HierarchyType = new ElementName("HierarchyType");
    public final static ElementName P_HomeDirectory = new ElementName("HomeDirectory");
    public final static ElementName P_HostName = new ElementName("HostName");
    public final static ElementName P_IACDirectory = new ElementName("IACDirectory");
    public final static ElementName P_IACORAddress = new ElementName("IACORAddress");
    public final static ElementName P_Id = new ElementName("Id");
    public final static ElementName P_IdentificationCode = new ElementName("IdentificationCode");
    public final static ElementName P_IdentifyingNumber = new ElementName("IdentifyingNumber");
    public final static ElementName P_IgnoreCase = new ElementName("IgnoreCase");
    public final static ElementName P_Index_Queue_Backup = new ElementName("Index_Queue_Backup");
    public final static ElementName P_Index_Queue_Master = new ElementName("Index_Queue_Master");
    public final static ElementName P_Index_Slave = new ElementName("Index_Slave");
    public final static ElementName P_IndicationTime = new ElementName("IndicationTime");
    public final static ElementName P_InstallDate = new ElementName("InstallDate");
    public final static ElementName P_InstallTime = new ElementName("InstallTime");
    public final static ElementName P_InstallType = new ElementName("InstallType");
    public final static ElementName P_InstanceID = new ElementName("InstanceID");
    public final static ElementName P_InstanceNumber = new ElementName("InstanceNumber");
    public final static ElementName P_InstanceProfileName = new ElementName("InstanceProfileName");
    public final static ElementName P_InstanceProfilePath = new ElementName("InstanceProfilePath");
    public final static ElementName P_IPAddress = new ElementName("IPAddress");
    public final static ElementName P_IsBuiltExternal = new ElementName("IsBuiltExternal");
    public final static ElementName P_IsICM = new ElementName("IsICM");
    public final static ElementName P_IsInternal = new ElementName("IsInternal");
    public final static ElementName P_IsPrimaryServer = new ElementName("IsPrimaryServer");
    public final static ElementName P_Key = new ElementName("Key");
    public final static ElementName P_KeyElementFingerprint = new ElementName("KeyElementFingerprint");
    public final static ElementName P_LangDomain = new ElementName("LangDomain");
    public final static ElementName P_LanguageEdition = new ElementName("LanguageEdition");
    public final static ElementName P_LastChangedBy = new ElementName("LastChangedBy");
    public final static ElementName P_LastChangedOn = new ElementName("LastChangedOn");
    public final static ElementName P_LastProcessedTime = new ElementName("LastProcessedTime");
    public final static ElementName P_LastUpdate = new ElementName("LastUpdate");
    public final static ElementName P_LCABuild = new ElementName("LCABuild");
    public final static ElementName P_LCAPatchLevel = new ElementName("LCAPatchLevel");
    public final static ElementName P_LCARelease = new ElementName("LCARelease");
    public final static ElementName P_LicenseExpiration = new ElementName("LicenseExpiration");
    public final static ElementName P_LicenseScope = new ElementName("LicenseScope");
    public final static ElementName P_Location = new ElementName("Location");
    public final static ElementName P_LogicalSystemName = new ElementName("LogicalSystemName");
    public final static ElementName P_LogonBCClient = new ElementName("LogonBCClient");
    public final static ElementName P_LogonGroup = new ElementName("LogonGroup");
    public final static ElementName P_LogonLanguage = new ElementName("LogonLanguage");
    public final static ElementName P_LogonPwd = new ElementName("LogonPwd");
    public final static ElementName P_LogonUser = new ElementName("LogonUser");
    public final static ElementName P_LongSID = new ElementName("LongSID");
    public final static ElementName P_MachineCategory = new ElementName("MachineCategory");
    public final static ElementName P_MachineType = new ElementName("MachineType");
    public final static ElementName P_ManageWithAgents = new ElementName("ManageWithAgents");
    public final static ElementName P_Manufacturer = new ElementName("Manufacturer");
    public final static ElementName P_MasterLanguage = new ElementName("MasterLanguage");
    public final static ElementName P_MaxConnections = new ElementName("MaxConnections");
    public final static ElementName P_MaxInstances = new ElementName("MaxInstances");
    public final static ElementName P_MaxPoolSize = new ElementName("MaxPoolSize");
    public final static ElementName P_MaxWaitTime = new ElementName("MaxWaitTime");

    /**
     * Holds one shared ElementName constant per element name. The class is final, so it cannot be
     * subclassed. Each field is created once, when the class is initialized, so callers can pass a
     * constant instead of building a new ElementName from a literal. Every field name is "P_" followed
     * by the exact text it wraps. Keep that pairing when adding entries so the field name shows the
     * text it passes.
     */
	/**
	 * Entries follow case-insensitive alphabetical order of their strings. For example,
	 * "OpRelDate" sorts after "OperationPurpose" because 'e' comes before 'r'. Add new names in
	 * their sorted place so lookups by eye and merges stay simple.
	 */
	public final static ElementName P_MessagePort				= new ElementName("MessagePort");
	public final static ElementName P_MessageServer				= new ElementName("MessageServer");
	public final static ElementName P_MessagingType				= new ElementName("MessagingType");
	public final static ElementName P_MethodParametersId		= new ElementName("MethodParametersId");
	public final static ElementName P_MetricDefinitionId		= new ElementName("MetricDefinitionId");
	public final static ElementName P_MetricValue				= new ElementName("MetricValue");
	public final static ElementName P_MgmDomains				= new ElementName("MgmDomains");
	public final static ElementName P_MinimumInstances			= new ElementName("MinimumInstances");
	public final static ElementName P_Mobile					= new ElementName("Mobile");
	public final static ElementName P_ModelVersion				= new ElementName("ModelVersion");
	public final static ElementName P_ModificationDate			= new ElementName("ModificationDate");
	public final static ElementName P_ModificationUser			= new ElementName("ModificationUser");
	public final static ElementName P_MonitorInCCMS				= new ElementName("MonitorInCCMS");
	public final static ElementName P_MountDataId				= new ElementName("MountDataId");
	public final static ElementName P_MountFailureRetries		= new ElementName("MountFailureRetries");
	public final static ElementName P_MountOptions				= new ElementName("MountOptions");
	public final static ElementName P_MountOrderNumber			= new ElementName("MountOrderNumber");
	public final static ElementName P_MsgServerHost				= new ElementName("MsgServerHost");
	/**
	 * P_MsgServerHost on the line above and P_MsgServHost here wrap two different strings, so they
	 * are two separate constants. Picking one for the other names a different element, and merging
	 * them would drop one of the two names.
	 */
	public final static ElementName P_MsgServHost				= new ElementName("MsgServHost");
	/**
	 * P_Name is the plain "Name" string. Constants with longer names that contain "Name" are
	 * separate elements and never resolve to this one.
	 */
	public final static ElementName P_Name						= new ElementName("Name");
	public final static ElementName P_NameFormat				= new ElementName("NameFormat");
	public final static ElementName P_NameHash					= new ElementName("NameHash");
	public final static ElementName P_NameServerMode			= new ElementName("NameServerMode");
	public final static ElementName P_NamespaceClassName		= new ElementName("NamespaceClassName");
	public final static ElementName P_NamespaceHandle			= new ElementName("NamespaceHandle");
	public final static ElementName P_NameType					= new ElementName("NameType");
	public final static ElementName P_NativeLanguage			= new ElementName("NativeLanguage");
	public final static ElementName P_NetworksLastUpdate		= new ElementName("NetworksLastUpdate");
	/**
	 * P_Node, P_NodeID and P_NodeName are three separate strings, each kept as its own constant.
	 */
	public final static ElementName P_Node						= new ElementName("Node");
	public final static ElementName P_NodeID					= new ElementName("NodeID");
	public final static ElementName P_NodeName					= new ElementName("NodeName");
	public final static ElementName P_NoteNumber				= new ElementName("NoteNumber");
	public final static ElementName P_Notify					= new ElementName("Notify");
	public final static ElementName P_Number					= new ElementName("Number");
	public final static ElementName P_NumberOfCPUs				= new ElementName("NumberOfCPUs");
	public final static ElementName P_NumberOfFiles				= new ElementName("NumberOfFiles");
	/**
	 * P_NumberOfLicensedUsers and P_NumberOfUsers below are separate names. The shorter name is
	 * not a general form of the longer one.
	 */
	public final static ElementName P_NumberOfLicensedUsers	= new ElementName("NumberOfLicensedUsers");
	public final static ElementName P_NumberOfProcesses			= new ElementName("NumberOfProcesses");
	public final static ElementName P_NumberOfUsers				= new ElementName("NumberOfUsers");
	/**
	 * Long names such as this one break the column alignment but follow the same "P_" plus
	 * exact-text rule.
	 */
	public final static ElementName P_ObjectManagerCreationClassName = new ElementName("ObjectManagerCreationClassName");
	public final static ElementName P_ObjectManagerName			= new ElementName("ObjectManagerName");
	public final static ElementName P_ObjectServer				= new ElementName("ObjectServer");
	public final static ElementName P_ObservedValue				= new ElementName("ObservedValue");
	public final static ElementName P_OctetsReceived			= new ElementName("OctetsReceived");
	public final static ElementName P_OctetsTransmitted			= new ElementName("OctetsTransmitted");
	public final static ElementName P_OnConversionError			= new ElementName("OnConversionError");
	public final static ElementName P_Open						= new ElementName("Open");
	public final static ElementName P_OperationId				= new ElementName("OperationId");
	public final static ElementName P_OperationPurpose			= new ElementName("OperationPurpose");
	public final static ElementName P_OpRelDate					= new ElementName("OpRelDate");
	public final static ElementName P_OpRelState				= new ElementName("OpRelState");
	public final static ElementName P_OpSys						= new ElementName("OpSys");
	public final static ElementName P_OpSysBits					= new ElementName("OpSysBits");
	public final static ElementName P_OpSysCategory				= new ElementName("OpSysCategory");
	public final static ElementName P_OpSysRelease				= new ElementName("OpSysRelease");
	public final static ElementName P_OpSysReleaseName			= new ElementName("OpSysReleaseName");
	public final static ElementName P_OpSysServiceName			= new ElementName("OpSysServiceName");
	public final static ElementName P_OpSysUser					= new ElementName("OpSysUser");
	public final static ElementName P_OptimizerType				= new ElementName("OptimizerType");
	public final static ElementName P_Optional					= new ElementName("Optional");
	/**
	 * Same rule as the other long entries: the field name is "P_" plus the full string, with
	 * nothing shortened.
	 */
	public final static ElementName P_OptionalComputingResourceRequirements = new ElementName("OptionalComputingResourceRequirements");
	public final static ElementName P_OptionalMember			= new ElementName("OptionalMember");
	public final static ElementName P_OrganizationName			= new ElementName("OrganizationName");
	public final static ElementName P_OSCreationClassName		= new ElementName("OSCreationClassName");
	public final static ElementName P_OSName					= new ElementName("OSName");
	public final static ElementName P_OSType					= new ElementName("OSType");
	/**
	 * The missing space before "=" has no effect on the value. Only the string passed to
	 * ElementName matters.
	 */
	public final static ElementName P_OtherAlertingElementFormat= new ElementName("OtherAlertingElementFormat");
	public final static ElementName P_OtherAlertType			= new ElementName("OtherAlertType");
	public final static ElementName P_OtherEnabledState			= new ElementName("OtherEnabledState");
	public final static ElementName P_OtherExecutionDescription	= new ElementName("OtherExecutionDescription");
	public final static ElementName P_OtherFamilyDescription	= new ElementName("OtherFamilyDescription");
	public final static ElementName P_OtherLinkTechnology		= new ElementName("OtherLinkTechnology");
	public final static ElementName P_OtherNetworkPortType		= new ElementName("OtherNetworkPortType");
	public final static ElementName P_OtherPersistenceType		= new ElementName("OtherPersistenceType");
	public final static ElementName P_OtherPortType				= new ElementName("OtherPortType");
	public final static ElementName P_OtherRecoveryAction		= new ElementName("OtherRecoveryAction");
	public final static ElementName P_OtherSeverity				= new ElementName("OtherSeverity");
	public final static ElementName P_OtherTargetOS				= new ElementName("OtherTargetOS");
	public final static ElementName P_OtherTypeDescription		= new ElementName("OtherTypeDescription");
	/**
	 * The text is kept exactly as written, in capitals, matching the field name.
	 */
	public final static ElementName P_OU						= new ElementName("OU");
	public final static ElementName P_Overwrite					= new ElementName("Overwrite");
	public final static ElementName P_Owner						= new ElementName("Owner");
	public final static ElementName P_PackageType				= new ElementName("PackageType");
	public final static ElementName P_Pager						= new ElementName("Pager");
	public final static ElementName P_PartnerType				= new ElementName("PartnerType");
	/**
	 * The text is kept exactly as written, in capitals, matching the field name.
	 */
	public final static ElementName P_PASID						= new ElementName("PASID");
	public final static ElementName P_Password					= new ElementName("Password");
	public final static ElementName P_PasswordEncryptionOff		= new ElementName("PasswordEncryptionOff");
	public final static ElementName P_PatchedObjectList			= new ElementName("PatchedObjectList");
	public final static ElementName P_PatchEndDate				= new ElementName("PatchEndDate");
	public final static ElementName P_PatchLevel				= new ElementName("PatchLevel");
	public final static ElementName P_PatchRule					= new ElementName("PatchRule");
	public final static ElementName P_PathInArchive				= new ElementName("PathInArchive");
	public final static ElementName P_PerceivedSeverity			= new ElementName("PerceivedSeverity");
	public final static ElementName P_PercentComplete			= new ElementName("PercentComplete");
	public final static ElementName P_PerformanceInSAPS			= new ElementName("PerformanceInSAPS");
	public final static ElementName P_PermanentAddress			= new ElementName("PermanentAddress");
	public final static ElementName P_PersistenceType			= new ElementName("PersistenceType");
	public final static ElementName P_PhysicalRAMInMB			= new ElementName("PhysicalRAMInMB");
	public final static ElementName P_PlanningState				= new ElementName("PlanningState");
	public final static ElementName P_Platform					= new ElementName("Platform");
	public final static ElementName P_PlatformHome				= new ElementName("PlatformHome");
	public final static ElementName P_PooledConnectionMode		= new ElementName("PooledConnectionMode");
	public final static ElementName P_Port					= new ElementName("Port");
	public final static ElementName P_PortNumber				= new ElementName("PortNumber");
	public final static ElementName P_PortType					= new ElementName("PortType");
	public final static ElementName P_Position					= new ElementName("Position");
	public final static ElementName P_PostalCode				= new ElementName("PostalCode");
	public final static ElementName P_PowerManagementSupported	= new ElementName("PowerManagementSupported");
	public final static ElementName P_PowerOnHours				= new ElementName("PowerOnHours");
	/**
	 * The "PPMS" names come after "PowerOnHours" because 'o' sorts before 'p' in the second
	 * letter. The upper-case run does not move them ahead.
	 */
	public final static ElementName P_PPMSNumber				= new ElementName("PPMSNumber");
	public final static ElementName P_PPMSPLNumber				= new ElementName("PPMSPLNumber");
	public final static ElementName P_PPMSProductNumber			= new ElementName("PPMSProductNumber");
	public final static ElementName P_PreferredLanguage			= new ElementName("PreferredLanguage");
	public final static ElementName P_PreprocessorMode			= new ElementName("PreprocessorMode");
	public final static ElementName P_PreviousInstance			= new ElementName("PreviousInstance");
	public final static ElementName P_Primary					= new ElementName("Primary");
	public final static ElementName P_PrimaryCentralSystem		= new ElementName("PrimaryCentralSystem");
	public final static ElementName P_PrimaryOS					= new ElementName("PrimaryOS");
	public final static ElementName P_PrimaryOwnerContact		= new ElementName("PrimaryOwnerContact");
	public final static ElementName P_PrimaryOwnerName			= new ElementName("PrimaryOwnerName");
	public final static ElementName P_PrimaryURL				= new ElementName("PrimaryURL");
	public final static ElementName P_Priority					= new ElementName("Priority");
	public final static ElementName P_ProbableCause				= new ElementName("ProbableCause");
	public final static ElementName P_ProbableCauseDescription	= new ElementName("ProbableCauseDescription");
	public final static ElementName P_Producer					= new ElementName("Producer");
	/**
	 * "ProductID" is a prefix of "ProductIdentifyingNumber" when case is ignored, so it sorts
	 * first. The two are still distinct strings and distinct constants.
	 */
	public final static ElementName P_ProductID					= new ElementName("ProductID");
	public final static ElementName P_ProductIdentifyingNumber	= new ElementName("ProductIdentifyingNumber");
	public final static ElementName P_ProductionState			= new ElementName("ProductionState");
	public final static ElementName P_Productive				= new ElementName("Productive");
	/**
	 * "ProductName" follows "ProductIdentifyingNumber", "ProductionState" and "Productive"
	 * because, once "Product" matches, 'n' sorts after 'i'.
	 */
	public final static ElementName P_ProductName				= new ElementName("ProductName");
	public final static ElementName P_ProductPartType			= new ElementName("ProductPartType");
	public final static ElementName P_ProductType				= new ElementName("ProductType");
	public final static ElementName P_ProductVendor				= new ElementName("ProductVendor");
	public final static ElementName P_ProductVersion			= new ElementName("ProductVersion");
	public final static ElementName P_ProfilePath				= new ElementName("ProfilePath");
	public final static ElementName P_ProgramID					= new ElementName("ProgramID");
	public final static ElementName P_ProtectedGrowth			= new ElementName("ProtectedGrowth");
	public final static ElementName P_Protocol					= new ElementName("Protocol");
	public final static ElementName P_Provider					= new ElementName("Provider");
	public final static ElementName P_ProviderName				= new ElementName("ProviderName");
	public final static ElementName P_ProxyHost					= new ElementName("ProxyHost");
	public final static ElementName P_ProxyService				= new ElementName("ProxyService");
    /**
     * Indented with spaces rather than tabs. This affects only layout, not the constant.
     */
    public final static ElementName P_PublicationWebPath        = new ElementName("PublicationWebPath");
	public final static ElementName P_PublishAutomatically		= new ElementName("PublishAutomatically");
	public final static ElementName P_Purpose					= new ElementName("Purpose");
	public final static ElementName P_PwdMask					= new ElementName("PwdMask");
	public final static ElementName P_Readable					= new ElementName("Readable");
	public final static ElementName P_ReadBufferSize			= new ElementName("ReadBufferSize");
	public final static ElementName P_ReadOnly					= new ElementName("ReadOnly");
	/**
	 * Keeps its full text in both the field name and the string, like the other long entries.
	 */
	public final static ElementName P_RecommendedComputingResourceRequirements = new ElementName("RecommendedComputingResourceRequirements");
	public final static ElementName P_RecoveryAction			= new ElementName("RecoveryAction");
	public final static ElementName P_ReferencedDestination		= new ElementName("ReferencedDestination");
	/**
	 * The text ends in lower-case "Classname", unlike the other *CreationClassName strings here,
	 * and the field name mirrors it. Changing the spelling changes the text handed to ElementName
	 * and so the element this constant names.
	 */
	public final static ElementName P_ReferenceSystemCreationClassname = new ElementName("ReferenceSystemCreationClassname");
	public final static ElementName P_ReferenceSystemName		= new ElementName("ReferenceSystemName");
	public final static ElementName P_RelayServerName			= new ElementName("RelayServerName");
	public final static ElementName P_RelayServerPort			= new ElementName("RelayServerPort");
	/**
	 * P_Release and P_ReleaseDate are separate strings. The date is not part of the first one.
	 */
	public final static ElementName P_Release					= new ElementName("Release");
	public final static ElementName P_ReleaseDate				= new ElementName("ReleaseDate");
	public final static ElementName P_RemotePath				= new ElementName("RemotePath");
    public final static ElementName P_ReplicationPath           = new ElementName("ReplicationPath");
    public final static ElementName P_ReplicationWebPath        = new ElementName("ReplicationWebPath");
	public final static ElementName P_RepositoryDestinationName	= new ElementName("RepositoryDestinationName");
	public final static ElementName P_RequestedSpeed			= new ElementName("RequestedSpeed");
	public final static ElementName P_RequestedState			= new ElementName("RequestedState");
	public final static ElementName P_RequiredACVersion			= new ElementName("RequiredACVersion");
	public final static ElementName P_RequiredCPUCache			= new ElementName("RequiredCPUCache");
	public final static ElementName P_RequiredCPURate			= new ElementName("RequiredCPURate");
	public final static ElementName P_RequiredCPUs				= new ElementName("RequiredCPUs");
	public final static ElementName P_RequiredMachineType		= new ElementName("RequiredMachineType");
	public final static ElementName P_RequiredOpSys				= new ElementName("RequiredOpSys");
	public final static ElementName P_RequiredOpSysBits			= new ElementName("RequiredOpSysBits");
	public final static ElementName P_RequiredOpSysRelease		= new ElementName("RequiredOpSysRelease");
	public final static ElementName P_RequiredPhysicalRAM		= new ElementName("RequiredPhysicalRAM");
	public final static ElementName P_RequiredSAPS				= new ElementName("RequiredSAPS");
	public final static ElementName P_RequiredVirtualRAM		= new ElementName("RequiredVirtualRAM");
	public final static ElementName P_ReservedForOthers			= new ElementName("ReservedForOthers");
	public final static ElementName P_ResetCapability			= new ElementName("ResetCapability");
	public final static ElementName P_Responsible				= new ElementName("Responsible");
	public final static ElementName P_RetransmissionAttempts	= new ElementName("RetransmissionAttempts");
	public final static ElementName P_RetransmissionTimeout		= new ElementName("RetransmissionTimeout");
	public final static ElementName P_RevisionLevel				= new ElementName("RevisionLevel");
	public final static ElementName P_RevisionType				= new ElementName("RevisionType");
	public final static ElementName P_RFCDestinationName		= new ElementName("RFCDestinationName");
	public final static ElementName P_RFCTrace					= new ElementName("RFCTrace");
	public final static ElementName P_Role						= new ElementName("Role");
	/**
	 * The two RoleIn* names sort by the word after "RoleIn": 'C' before 'D'.
	 */
	public final static ElementName P_RoleInCentralSystemManagement		= new ElementName("RoleInCentralSystemManagement");
	public final static ElementName P_RoleInDevelopmentLandscape		= new ElementName("RoleInDevelopmentLandscape");
	/**
	 * "Root" follows the "RoleIn" names because 'o' sorts after 'l' in the third letter.
	 */
	public final static ElementName P_Root						= new ElementName("Root");
	public final static ElementName P_RootDirectory				= new ElementName("RootDirectory");
	public final static ElementName P_RootURL					= new ElementName("RootURL");
	public final static ElementName P_RouterPort				= new ElementName("RouterPort");
	public final static ElementName P_RSOEnablerName			= new ElementName("RSOEnablerName");
	public final static ElementName P_RunDay					= new ElementName("RunDay");
	public final static ElementName P_RunDayOfWeek				= new ElementName("RunDayOfWeek");
	public final static ElementName P_RunMonth					= new ElementName("RunMonth");
	public final static ElementName P_RunStartInterval			= new ElementName("RunStartInterval");
	public final static ElementName P_RuntimeType				= new ElementName("RuntimeType");
	public final static ElementName P_SampleInterval			= new ElementName("SampleInterval");
	/**
	 * P_SAPClient and P_SAPClientNumber are two distinct strings. Each constant names only its own
	 * element.
	 */
	public final static ElementName P_SAPClient					= new ElementName("SAPClient");
	public final static ElementName P_SAPClientNumber			= new ElementName("SAPClientNumber");
	public final static ElementName P_SAPComponentName			= new ElementName("SAPComponentName");
	public final static ElementName P_SAPNote					= new ElementName("SAPNote");
	public final static ElementName P_SAPOrgID					= new ElementName("SAPOrgID");
	public final static ElementName P_SAPRouterString			= new ElementName("SAPRouterString");
	/**
	 * P_SAPSystemID, P_SAPSystemName and P_SAPSystemNumber are three separate strings. None of
	 * them stands in for another.
	 */
	public final static ElementName P_SAPSystemID				= new ElementName("SAPSystemID");
	public final static ElementName P_SAPSystemName				= new ElementName("SAPSystemName");
	public final static ElementName P_SAPSystemNumber			= new ElementName("SAPSystemNumber");
	public final static ElementName P_SCAFileName				= new ElementName("SCAFileName");
	public final static ElementName P_ScenarioID				= new ElementName("ScenarioID");
	public final static ElementName P_ScenarioName				= new ElementName("ScenarioName");
	public final static ElementName P_ScheduledStartTime		= new ElementName("ScheduledStartTime");
	/**
	 * "SCName" comes after "ScheduledStartTime" because the order ignores case. Compared as "sch"
	 * against "scn", 'h' is before 'n'.
	 */
	public final static ElementName P_SCName						= new ElementName("SCName");
	public final static ElementName P_SCVendor					= new ElementName("SCVendor");
	public final static ElementName P_SCVersion					= new ElementName("SCVersion");
	public final static ElementName P_Secretary					= new ElementName("Secretary");
	public final static ElementName P_SecureURL					= new ElementName("SecureURL");
	public final static ElementName P_SecurityClass				= new ElementName("SecurityClass");
    public final static ElementName P_SecurityWebPath           = new ElementName("SecurityWebPath");
	public final static ElementName P_SegmentName				= new ElementName("SegmentName");
	public final static ElementName P_SegmentType				= new ElementName("SegmentType");
	public final static ElementName P_Separator					= new ElementName("Separator");
	public final static ElementName P_SerialNumber				= new ElementName("SerialNumber");
    /**
     * Indented with spaces rather than tabs. This affects only layout; the constant follows the
     * same naming rule.
     */
    public final static ElementName P_ServerCertificatesKeystoreView = new ElementName("ServerCertificatesKeystoreView");
    public final static ElementName P_ServerCommunicationPort   = new ElementName("ServerCommunicationPort");
	public final static ElementName P_ServerHostName			= new ElementName("ServerHostName");
	public final static ElementName P_ServerID					= new ElementName("ServerID");
	public final static ElementName P_ServerLogPath				= new ElementName("ServerLogPath");
	public final static ElementName P_ServerLogRoot				= new ElementName("ServerLogRoot");
	public final static ElementName P_ServerName				= new ElementName("ServerName");
	public final static ElementName P_ServerPort				= new ElementName("ServerPort");
	public final static ElementName P_ServerType				= new ElementName("ServerType");
	public final static ElementName P_ServiceComponent			= new ElementName("ServiceComponent");
	public final static ElementName P_ServiceCreationClassName	= new ElementName("ServiceCreationClassName");
	public final static ElementName P_ServiceGroup				= new ElementName("ServiceGroup");
	public final static ElementName P_ServiceHostnameProviderId	= new ElementName("ServiceHostnameProviderId");
	public final static ElementName P_ServiceInstanceID			= new ElementName("ServiceInstanceID");
	public final static ElementName P_ServiceName				= new ElementName("ServiceName");
	public final static ElementName P_ServiceNameSchema			= new ElementName("ServiceNameSchema");
	public final static ElementName P_ServiceProtocol			= new ElementName("ServiceProtocol");
	public final static ElementName P_ServiceRelease			= new ElementName("ServiceRelease");
	public final static ElementName P_ServicesLastUpdate		= new ElementName("ServicesLastUpdate");
	public final static ElementName P_ServiceStateProviderId	= new ElementName("ServiceStateProviderId");
	public final static ElementName P_ServiceType				= new ElementName("ServiceType");
	public final static ElementName P_ServiceURL				= new ElementName("ServiceURL");
	public final static ElementName P_ServiceVersion			= new ElementName("ServiceVersion");
	public final static ElementName P_ServingStatus				= new ElementName("ServingStatus");
	public final static ElementName P_SettingID					= new ElementName("SettingID");
	public final static ElementName P_Shareable					= new ElementName("Shareable");
	public final static ElementName P_ShortName					= new ElementName("ShortName");
    public final static ElementName P_SingleSignOn              = new ElementName("SingleSignOn");
	public final static ElementName P_SiteName					= new ElementName("SiteName");
	/**
	 * The text is kept exactly as written, including its mixed case.
	 */
	public final static ElementName P_SizeStoredInPagingFiles	= new ElementName("SizeStoredInPagingFiles");
	public final static ElementName P_SKUNumber					= new ElementName("SKUNumber");
	/**
	 * "SLDName" sorts before the "SNC" names because 'L' comes before 'N'.
	 */
	public final static ElementName P_SLDName					= new ElementName("SLDName");
	public final static ElementName P_SNCActive					= new ElementName("SNCActive");
	public final static ElementName P_SNCLibrary				= new ElementName("SNCLibrary");
	public final static ElementName P_SNCMode					= new ElementName("SNCMode");
	public final static ElementName P_SNCMyName					= new ElementName("SNCMyName");
	public final static ElementName P_SNCName					= new ElementName("SNCName");
	public final static ElementName P_SNCPartnerName			= new ElementName("SNCPartnerName");
	public final static ElementName P_SNCQualityOfProtection	= new ElementName("SNCQualityOfProtection");
	public final static ElementName P_SoftCompType				= new ElementName("SoftCompType");
	public final static ElementName P_SoftwareElementID			= new ElementName("SoftwareElementID");
	public final static ElementName P_SoftwareElementState		= new ElementName("SoftwareElementState");
	public final static ElementName P_SoftwareFeatureCaption	= new ElementName("SoftwareFeatureCaption");
	public final static ElementName P_SoftwareFeatureIdentifyingNumber = new ElementName("SoftwareFeatureIdentifyingNumber");
	public final static ElementName P_SoftwareFeatureName		= new ElementName("SoftwareFeatureName");
	public final static ElementName P_SolutionID				= new ElementName("SolutionID");
	public final static ElementName P_SourceApplicationServerHost = new ElementName("SourceApplicationServerHost");
	public final static ElementName P_SourceApplicationServerNumber = new ElementName("SourceApplicationServerNumber");
	public final static ElementName P_SourceAuthorization		= new ElementName("SourceAuthorization");
	public final static ElementName P_SourceInstance			= new ElementName("SourceInstance");
	public final static ElementName P_SourceInstanceHost		= new ElementName("SourceInstanceHost");
	public final static ElementName P_SourceInstanceModelPath	= new ElementName("SourceInstanceModelPath");
	public final static ElementName P_SourceIsTrustedSystemInTargetSystem = new ElementName("SourceIsTrustedSystemInTargetSystem");
	public final static ElementName P_SourceLogonClientNumber	= new ElementName("SourceLogonClientNumber");
	public final static ElementName P_SourceLogonLanguage		= new ElementName("SourceLogonLanguage");

    public final static ElementName P_SpecificationName = new ElementName("SpecificationName");
    public final static ElementName P_SpecificationVersion = new ElementName("SpecificationVersion");
    public final static ElementName P_StackName = new ElementName("StackName");
    public final static ElementName P_StandardURL = new ElementName("StandardURL");
    public final static ElementName P_Started = new ElementName("Started");
    public final static ElementName P_StartMode = new ElementName("StartMode");
    public final static ElementName P_StartProfileName = new ElementName("StartProfileName");
    public final static ElementName P_StartProfilePath = new ElementName("StartProfilePath");
    public final static ElementName P_State = new ElementName("State");
    public final static ElementName P_Status = new ElementName("Status");
    public final static ElementName P_StorePerformanceDataCentrally = new ElementName("StorePerformanceDataCentrally");
    public final static ElementName P_SuppliedDataFingerprint = new ElementName("SuppliedDataFingerprint");
    public final static ElementName P_SupplierName = new ElementName("SupplierName");
    public final static ElementName P_SupplierVendor = new ElementName("SupplierVendor");
    public final static ElementName P_SupplierVersion = new ElementName("SupplierVersion");
    public final static ElementName P_SyncTime = new ElementName("SyncTime");
    public final static ElementName P_SystemCreationClassName = new ElementName("SystemCreationClassName");
    public final static ElementName P_SystemHome = new ElementName("SystemHome");
    public final static ElementName P_SystemID = new ElementName("SystemID");
    public final static ElementName P_SystemLanguage = new ElementName("SystemLanguage");
    public final static ElementName P_SystemLicenseNumber = new ElementName("SystemLicenseNumber");
    public final static ElementName P_SystemName = new ElementName("SystemName");
    public final static ElementName P_SystemNumber = new ElementName("SystemNumber");
    public final static ElementName P_TargetOperatingSystem = new ElementName("TargetOperatingSystem");
    public final static ElementName P_TaskURL = new ElementName("TaskURL");
    public final static ElementName P_TechnicalSystemIdentification = new ElementName("TechnicalSystemIdentification");
    public final static ElementName P_TechnologyType = new ElementName("TechnologyType");
    public final static ElementName P_TimeOfLastStateChange = new ElementName("TimeOfLastStateChange");
    public final static ElementName P_TMSDomain = new ElementName("TMSDomain");
    public final static ElementName P_TMSTransportGroup = new ElementName("TMSTransportGroup");
    public final static ElementName P_TMSTransportGroupName = new ElementName("TMSTransportGroupName");
    public final static ElementName P_TranslationDomain = new ElementName("TranslationDomain");
    public final static ElementName P_Type = new ElementName("Type");
    public final static ElementName P_TypeOfUsage = new ElementName("TypeOfUsage");
    public final static ElementName P_UnicodeEnabled = new ElementName("UnicodeEnabled");
    public final static ElementName P_UpdateType = new ElementName("UpdateType");
    public final static ElementName P_UpgradeLocked = new ElementName("UpgradeLocked");
    public final static ElementName P_URI = new ElementName("URI");
    public final static ElementName P_URL = new ElementName("URL");
    public final static ElementName P_UsageComment = new ElementName("UsageComment");
    public final static ElementName P_Used = new ElementName("Used");
    public final static ElementName P_UsedByGenerator = new ElementName("UsedByGenerator");
    public final static ElementName P_User = new ElementName("User");
    public final static ElementName P_UserHandling = new ElementName("UserHandling");
    public final static ElementName P_UserId = new ElementName("UserId");
    public final static ElementName P_UseSecureURL = new ElementName("UseSecureURL");
    public final static ElementName P_VCSName = new ElementName("VCSName");
    public final static ElementName P_Vendor = new ElementName("Vendor");
    public final static ElementName P_VendorRelease = new ElementName("VendorRelease");
    public final static ElementName P_Version = new ElementName("Version");
    public final static ElementName P_VersionType = new ElementName("VersionType");
    public final static ElementName P_ViewType = new ElementName("ViewType");
    public final static ElementName P_VirtualRAMInMB = new ElementName("VirtualRAMInMB");
    public final static ElementName P_WarrantyDuration = new ElementName("WarrantyDuration");
    public final static ElementName P_WarrantyEndDate = new ElementName("WarrantyEndDate");
    public final static ElementName P_WarrantyStartDate = new ElementName("WarrantyStartDate");
    public final static ElementName P_Weak = new ElementName("Weak");
    public final static ElementName P_WithReferences = new ElementName("WithReferences");
    public final static ElementName P_WorkingDirectory = new ElementName("WorkingDirectory");
    public final static ElementName P_WorkProcessMask = new ElementName("WorkProcessMask");
    public final static ElementName P_WorkspaceID = new ElementName("WorkspaceID");
    public final static ElementName P_WorkspaceLocation = new ElementName("WorkspaceLocation");
    public final static ElementName P_WSDLLocation = new ElementName("WSDLLocation");
    public final static ElementName P_WSDLPortName = new ElementName("WSDLPortName");

    public final static ElementName PA_Applications = new ElementName("Applications");
    public final static ElementName PA_CimNamespaces = new ElementName("CimNamespaces");
    public final static ElementName PA_DevCompName = new ElementName("DevCompName");
    public final static ElementName PA_DevCompProvider = new ElementName("DevCompProvider");
    public final static ElementName PA_DisplayName = new ElementName("DisplayName");
    public final static ElementName PA_IdentifyingDescriptions = new ElementName("IdentifyingDescriptions");
    public final static ElementName PA_LogonGroups = new ElementName("LogonGroups");
    public final static ElementName PA_ObjName = new ElementName("ObjName");
    public final static ElementName PA_ObjType = new ElementName("ObjType");
    public final static ElementName PA_ObjVersion = new ElementName("ObjVersion");
    public final static ElementName PA_OperationalStatus = new ElementName("OperationalStatus");
    public final static ElementName PA_OtherAspects = new ElementName("OtherAspects");
    public final static ElementName PA_OtherIdentifyingInfo = new ElementName("OtherIdentifyingInfo");
    public final static ElementName PA_OtherPropertyNames = new ElementName("OtherPropertyNames");
    public final static ElementName PA_OtherPropertyValues = new ElementName("OtherPropertyValues");
    public final static ElementName PA_Roles = new ElementName("Roles");
    public final static ElementName PA_StatusDescriptions = new ElementName("StatusDescriptions");

    public final static ElementName Q_Abstract = new ElementName("Abstract");
    public final static ElementName Q_Aggregate = new ElementName("Aggregate");
    public final static ElementName Q_Aggregation = new ElementName("Aggregation");
    public final static ElementName Q_ArrayType = new ElementName("ArrayType");
    public final static ElementName Q_ASSOCIATION = new ElementName("ASSOCIATION");
    public final static ElementName Q_BitMap = new ElementName("BitMap");
    public final static ElementName Q_BitValues = new ElementName("BitValues");
    public final static ElementName Q_Composition = new ElementName("Composition");
    public final static ElementName Q_Counter = new ElementName("Counter");
    public final static ElementName Q_Description = new ElementName("Description");
    public final static ElementName Q_DisplayName = new ElementName("DisplayName");
    public final static ElementName Q_EmbeddedInstance = new ElementName("EmbeddedInstance");
    public final static ElementName Q_EmbeddedObject = new ElementName("EmbeddedObject");
    public final static ElementName Q_Exception = new ElementName("Exception");
    public final static ElementName Q_Gauge = new ElementName("Gauge");
    public final static ElementName Q_INDICATION = new ElementName("INDICATION");
    public final static ElementName Q_Key = new ElementName("Key");
    public final static ElementName Q_MappingStrings = new ElementName("MappingStrings");
    public final static ElementName Q_Max = new ElementName("Max");
    public final static ElementName Q_MaxLen = new ElementName("MaxLen");
    public final static ElementName Q_MaxValue = new ElementName("MaxValue");
    public final static ElementName Q_Min = new ElementName("Min");
    public final static ElementName Q_MinLen = new ElementName("MinLen");
    public final static ElementName Q_MinValue = new ElementName("MinValue");
    public final static ElementName Q_ModelCorrespondence = new ElementName("ModelCorrespondence");
    public final static ElementName Q_NullValue = new ElementName("NullValue");
    public final static ElementName Q_Override = new ElementName("Override");
    public final static ElementName Q_Propagated = new ElementName("Propagated");
    public final static ElementName Q_Required = new ElementName("Required");
    public final static ElementName Q_Revision = new ElementName("Revision");
    public final static ElementName Q_SAP_CreationTime = new ElementName("SAP_CreationTime");
    public final static ElementName Q_SAP_DataSupplierType = new ElementName("SAP_DataSupplierType");
    public final static ElementName Q_SAP_GUID = new ElementName("SAP_GUID");
    public final static ElementName Q_SAP_Key = new ElementName("SAP_Key");
    public final static ElementName Q_SAP_LastChangedBy = new ElementName("SAP_LastChangedBy");
    public final static ElementName Q_SAP_LastModificationTime = new ElementName("SAP_LastModificationTime");
    public final static ElementName Q_SAP_OriginalCreationTime = new ElementName("SAP_OriginalCreationTime");
    public final static ElementName Q_SAP_OriginalModificationTime = new ElementName("SAP_OriginalModificationTime");
    public final static ElementName Q_SAP_ProviderSyncTime = new ElementName("SAP_ProviderSyncTime");
    public final static ElementName Q_SAP_SchemaSubset = new ElementName("SAP_SchemaSubset");
    public final static ElementName Q_Static = new ElementName("Static");
    public final static ElementName Q_Terminal = new ElementName("Terminal");
    public final static ElementName Q_Units = new ElementName("Units");
    public final static ElementName Q_ValueMap = new ElementName("ValueMap");
    public final static ElementName Q_Values = new ElementName("Values");
    public final static ElementName Q_Version = new ElementName("Version");
    public final static ElementName Q_Weak = new ElementName("Weak");

    public final static ElementName ROLE_Antecedent = new ElementName("Antecedent");
    public final static ElementName ROLE_Collection = new ElementName("Collection");
    public final static ElementName ROLE_CollectionInCollection = new ElementName("CollectionInCollection");
    public final static ElementName ROLE_Component = new ElementName("Component");
    public final static ElementName ROLE_Context = new ElementName("Context");
    public final static ElementName ROLE_Dependency = new ElementName("Dependency");
    public final static ElementName ROLE_Dependent = new ElementName("Dependent");
    public final static ElementName ROLE_GroupComponent = new ElementName("GroupComponent");
    public final static ElementName ROLE_ManagedElement = new ElementName("ManagedElement");
    public final static ElementName ROLE_Member = new ElementName("Member");
    public final static ElementName ROLE_PartComponent = new ElementName("PartComponent");
    public final static ElementName ROLE_Product = new ElementName("Product");
    public final static ElementName ROLE_SameElement = new ElementName("SameElement");
    public final static ElementName ROLE_SettingData = new ElementName("SettingData");
    public final static ElementName ROLE_Software = new ElementName("Software");
    public final static ElementName ROLE_System = new ElementName("System");
    public final static ElementName ROLE_SystemElement = new ElementName("SystemElement");
};
