package com.sap.sld.api.wbem.sap;
import com.sap.sld.api.wbem.cim.ElementName;

/**
 * Holds the names of SAP SLD schema elements.
 * Each constant is an element name built from its schema string.
 */
public final class SLDElementNames {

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

  public final static ElementName C_SAP_CBSInJDILandscape = new ElementName(
    "SAP_CBSInJDILandscape");

  public final static ElementName C_SAP_CDSManagedSystemLandscape = new ElementName(
    "SAP_CDSManagedSystemLandscape");

  public final static ElementName C_SAP_CentrallyMonitoredApplicationSystem = new ElementName(
    "SAP_CentrallyMonitoredApplicationSystem");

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

  public final static ElementName C_SAP_CIMDataPrerequisite = new ElementName(
    "SAP_CIMDataPrerequisite");

  public final static ElementName C_SAP_CIMExportIncompatibility = new ElementName(
    "SAP_CIMExportIncompatibility");

  public final static ElementName C_SAP_CIMExportLine = new ElementName("SAP_CIMExportLine");

  public final static ElementName C_SAP_CIMSchema = new ElementName("SAP_CIMSchema");

  public final static ElementName C_SAP_ClosedSoftwareState = new ElementName(
    "SAP_ClosedSoftwareState");

  public final static ElementName C_SAP_CMCRFCDestination = new ElementName("SAP_CMCRFCDestination");

  public final static ElementName C_SAP_CMSForDomain = new ElementName("SAP_CMSForDomain");

  public final static ElementName C_SAP_CMSInJDILandscape = new ElementName("SAP_CMSInJDILandscape");

  public final static ElementName C_SAP_CMSMaintainedConfiguration = new ElementName(
    "SAP_CMSMaintainedConfiguration");

  public final static ElementName C_SAP_CoherentSoftwareUnit = new ElementName(
    "SAP_CoherentSoftwareUnit");

  public final static ElementName C_SAP_CollectedATCServer = new ElementName("SAP_CollectedATCServer");

  public final static ElementName C_SAP_CollectedBusinessSystems = new ElementName(
    "SAP_CollectedBusinessSystems");

  public final static ElementName C_SAP_CollectedMonitoringSystems = new ElementName(
    "SAP_CollectedMonitoringSystems");

  public final static ElementName C_SAP_CollectedSatelliteATCServer = new ElementName(
    "SAP_CollectedSatelliteATCServer");

  public final static ElementName C_SAP_CollectedSoftwareComponents = new ElementName(
    "SAP_CollectedSoftwareComponents");

  public final static ElementName C_SAP_CollectedSoftwareFeatures = new ElementName(
    "SAP_CollectedSoftwareFeatures");

  public final static ElementName C_SAP_CollectedSPFeatureStack = new ElementName(
    "SAP_CollectedSPFeatureStack");

  public final static ElementName C_SAP_CollectedSuppliedElements = new ElementName(
    "SAP_CollectedSuppliedElements");

  public final static ElementName C_SAP_CollectedSystems = new ElementName("SAP_CollectedSystems");

  public final static ElementName C_SAP_Compatibility = new ElementName("SAP_Compatibility");

  public final static ElementName C_SAP_ComponentAvailability = new ElementName(
    "SAP_ComponentAvailability");

  public final static ElementName C_SAP_ComponentBuildServer = new ElementName(
    "SAP_ComponentBuildServer");

  public final static ElementName C_SAP_ComponentComponentCompatibility = new ElementName(
    "SAP_ComponentComponentCompatibility");

  public final static ElementName C_SAP_ComponentComponentIncompatibility = new ElementName(
    "SAP_ComponentComponentIncompatibility");

  public final static ElementName C_SAP_ComponentComponentRequisite = new ElementName(
    "SAP_ComponentComponentRequisite");

  public final static ElementName C_SAP_ComponentSupportPackageRequisite = new ElementName(
    "SAP_ComponentSupportPackageRequisite");

  public final static ElementName C_SAP_ComponentTypeCollectionRequisite = new ElementName(
    "SAP_ComponentTypeCollectionRequisite");

  public final static ElementName C_SAP_ComponentUpgradeCompatibility = new ElementName(
    "SAP_ComponentUpgradeCompatibility");

  public final static ElementName C_SAP_ComputerSystem = new ElementName("SAP_ComputerSystem");

  public final static ElementName C_SAP_ComputerSystemInLandscape = new ElementName(
    "SAP_ComputerSystemInLandscape");

  public final static ElementName C_SAP_ComputerSystemInTechnicalScenario = new ElementName(
    "SAP_ComputerSystemInTechnicalScenario");

  public final static ElementName C_SAP_ConfiguredFunctionalElement = new ElementName(
    "SAP_ConfiguredFunctionalElement");

  public final static ElementName C_SAP_ContactGroup = new ElementName("SAP_ContactGroup");

  public final static ElementName C_SAP_ContactGroupInOrganization = new ElementName(
    "SAP_ContactGroupInOrganization");

  public final static ElementName C_SAP_ContainedGroupType = new ElementName("SAP_ContainedGroupType");

  public final static ElementName C_SAP_ContainedLandscape = new ElementName("SAP_ContainedLandscape");

  public final static ElementName C_SAP_ContextDependency = new ElementName("SAP_ContextDependency");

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

  public final static ElementName C_SAP_CoolSOAPDestination = new ElementName("SAP_CoolSOAPDestination");

  public final static ElementName C_SAP_CoreMemberOfFunctionalElement = new ElementName(
    "SAP_CoreMemberOfFunctionalElement");

  public final static ElementName C_SAP_CProcSettingData = new ElementName("SAP_CProcSettingData");

  public final static ElementName C_SAP_CustomAttributes = new ElementName("SAP_CustomAttributes");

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

  public final static ElementName C_SAP_DBFieldName = new ElementName("SAP_DBFieldName");

  public final static ElementName C_SAP_DBInstanceHost = new ElementName("SAP_DBInstanceHost");

  public final static ElementName C_SAP_DBInstanceIPServicePort = new ElementName(
    "SAP_DBInstanceIPServicePort");

  public final static ElementName C_SAP_DBObjectName = new ElementName("SAP_DBObjectName");

  public final static ElementName C_SAP_DBPoolName = new ElementName("SAP_DBPoolName");

  public final static ElementName C_SAP_DBServer = new ElementName("SAP_DBServer");

  public final static ElementName C_SAP_DBSystemInstance = new ElementName("SAP_DBSystemInstance");

  public final static ElementName C_SAP_DependencyContext = new ElementName("SAP_DependencyContext");

  public final static ElementName C_SAP_DependencyContextCausingFeature = new ElementName(
    "SAP_DependencyContextCausingFeature");

  public final static ElementName C_SAP_DependencyContextResolvingType = new ElementName(
    "SAP_DependencyContextResolvingType");

  public final static ElementName C_SAP_DeploymentSubstitutionVariable = new ElementName(
    "SAP_DeploymentSubstitutionVariable");

  public final static ElementName C_SAP_DeploymentUnit = new ElementName("SAP_DeploymentUnit");

  public final static ElementName C_SAP_DesignTimeConfiguration = new ElementName(
    "SAP_DesignTimeConfiguration");

  public final static ElementName C_SAP_DesignTimeContext = new ElementName("SAP_DesignTimeContext");

  public final static ElementName C_SAP_DesignTimeName = new ElementName("SAP_DesignTimeName");

  public final static ElementName C_SAP_DesignTimePackage = new ElementName("SAP_DesignTimePackage");

  public final static ElementName C_SAP_DesignTimeRepository = new ElementName(
    "SAP_DesignTimeRepository");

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

  public final static ElementName C_SAP_DevCompPublicPart = new ElementName("SAP_DevCompPublicPart");

  public final static ElementName C_SAP_DevCompRealizedBySoftwareDeliveryFile = new ElementName(
    "SAP_DevCompRealizedBySoftwareDeliveryFile");

  public final static ElementName C_SAP_DevCompSoftwareState = new ElementName(
    "SAP_DevCompSoftwareState");

  public final static ElementName C_SAP_DevCompTypeCollectionRequisite = new ElementName(
    "SAP_DevCompTypeCollectionRequisite");

  public final static ElementName C_SAP_DevelopmentComponent = new ElementName(
    "SAP_DevelopmentComponent");

  public final static ElementName C_SAP_DevelopmentComponentLine = new ElementName(
    "SAP_DevelopmentComponentLine");

  public final static ElementName C_SAP_DevelopmentComponentName = new ElementName(
    "SAP_DevelopmentComponentName");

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

  public final static ElementName C_SAP_DotNetClusterAccessingDB = new ElementName(
    "SAP_DotNetClusterAccessingDB");

  public final static ElementName C_SAP_DotNetSystemCluster = new ElementName(
    "SAP_DotNetSystemCluster");

  public final static ElementName C_SAP_DotNetSystemClusterDotNetSystem = new ElementName(
    "SAP_DotNetSystemClusterDotNetSystem");

  public final static ElementName C_SAP_DSRRFCDestinationBCAgent = new ElementName(
    "SAP_DSRRFCDestinationBCAgent");

  public final static ElementName C_SAP_DTCIncludedComponentLine = new ElementName(
    "SAP_DTCIncludedComponentLine");

  public final static ElementName C_SAP_DTCIncludedSPPatchState = new ElementName(
    "SAP_DTCIncludedSPPatchState");

  public final static ElementName C_SAP_DTCIncludedSupportPackage = new ElementName(
    "SAP_DTCIncludedSupportPackage");

  public final static ElementName C_SAP_DTCNameServer = new ElementName("SAP_DTCNameServer");

  public final static ElementName C_SAP_DTContextMember = new ElementName("SAP_DTContextMember");

  public final static ElementName C_SAP_DTRInJDILandscape = new ElementName("SAP_DTRInJDILandscape");

  public final static ElementName C_SAP_ElementCharacterization = new ElementName(
    "SAP_ElementCharacterization");

  public final static ElementName C_SAP_ElementCustomAttributes = new ElementName(
    "SAP_ElementCustomAttributes");

  public final static ElementName C_SAP_ElementType = new ElementName("SAP_ElementType");

  public final static ElementName C_SAP_EquivalentGroupRole = new ElementName("SAP_EquivalentGroupRole");

  public final static ElementName C_SAP_ERSInstance = new ElementName("SAP_ERSInstance");

  public final static ElementName C_SAP_ERSInstanceHost = new ElementName("SAP_ERSInstanceHost");

  public final static ElementName C_SAP_ExchangeServerHTTPServicePort = new ElementName(
    "SAP_ExchangeServerHTTPServicePort");

  public final static ElementName C_SAP_ExportInstCreation = new ElementName("SAP_ExportInstCreation");

  public final static ElementName C_SAP_ExportInstDeletion = new ElementName("SAP_ExportInstDeletion");

  public final static ElementName C_SAP_ExportInstIndication = new ElementName(
    "SAP_ExportInstIndication");

  public final static ElementName C_SAP_ExportInstModification = new ElementName(
    "SAP_ExportInstModification");

  public final static ElementName C_SAP_ExportInstRename = new ElementName("SAP_ExportInstRename");

  public final static ElementName C_SAP_ExpressionMemberOfScenarioTemplate = new ElementName(
    "SAP_ExpressionMemberOfScenarioTemplate");

  public final static ElementName C_SAP_ExtendedSID = new ElementName("SAP_ExtendedSID");

  public final static ElementName C_SAP_Extension = new ElementName("SAP_Extension");

  public final static ElementName C_SAP_ExternalApplicationServer = new ElementName(
    "SAP_ExternalApplicationServer");

  public final static ElementName C_SAP_ExternalAppServerHTTPServicePort = new ElementName(
    "SAP_ExternalAppServerHTTPServicePort");

  public final static ElementName C_SAP_ExternalBusinessSystem = new ElementName(
    "SAP_ExternalBusinessSystem");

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

  public final static ElementName C_SAP_FunctionalElement = new ElementName("SAP_FunctionalElement");

  public final static ElementName C_SAP_FunctionalElementOnApplicationSystem = new ElementName(
    "SAP_FunctionalElementOnApplicationSystem");

  public final static ElementName C_SAP_FunctionalElementSC = new ElementName("SAP_FunctionalElementSC");

  public final static ElementName C_SAP_FunctionalElementType = new ElementName(
    "SAP_FunctionalElementType");

  public final static ElementName C_SAP_FunctionalEntity = new ElementName("SAP_FunctionalEntity");

  public final static ElementName C_SAP_FunctionalEntityLine = new ElementName(
    "SAP_FunctionalEntityLine");

  public final static ElementName C_SAP_FunctionalEntityTechnicalContact = new ElementName(
    "SAP_FunctionalEntityTechnicalContact");

  public final static ElementName C_SAP_FunctionalExtension = new ElementName(
    "SAP_FunctionalExtension");

  public final static ElementName C_SAP_FunctionalImplementation = new ElementName(
    "SAP_FunctionalImplementation");

  public final static ElementName C_SAP_FunctionalInterface = new ElementName("SAP_FunctionalInterface");

  public final static ElementName C_SAP_FunctionalRequirement = new ElementName(
    "SAP_FunctionalRequirement");

  public final static ElementName C_SAP_FunctionalSettingData = new ElementName(
    "SAP_FunctionalSettingData");

  public final static ElementName C_SAP_FunctionalSettingDataElement = new ElementName(
    "SAP_FunctionalSettingDataElement");

  public final static ElementName C_SAP_FunctionalUnit = new ElementName("SAP_FunctionalUnit");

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

  public final static ElementName C_SAP_HDBServer = new ElementName("SAP_HDBServer");

  public final static ElementName C_SAP_HDBServerHTTPServicePort = new ElementName(
    "SAP_HDBServerHTTPServicePort");

  public final static ElementName C_SAP_HDBServerIPServicePort = new ElementName(
    "SAP_HDBServerIPServicePort");

  public final static ElementName C_SAP_HDBServerService = new ElementName("SAP_HDBServerService");

  public final static ElementName C_SAP_HDBService = new ElementName("SAP_HDBService");

  public final static ElementName C_SAP_HDBServiceAccess = new ElementName("SAP_HDBServiceAccess");

  public final static ElementName C_SAP_HDBServiceIPAccess = new ElementName("SAP_HDBServiceIPAccess");

  /**
   * The HDB system names build on "SAP_HDBSystem". Each suffixed name (Executables,
   * HostController, IPServicePort, LoadController, SubDatabase) is a separate constant with its
   * own full string and is not derived from this one at run time.
   */
  public final static ElementName C_SAP_HDBSystem = new ElementName("SAP_HDBSystem");

  public final static ElementName C_SAP_HDBSystemExecutables = new ElementName("SAP_HDBSystemExecutables");

  public final static ElementName C_SAP_HDBSystemHostController = new ElementName(
    "SAP_HDBSystemHostController");

  public final static ElementName C_SAP_HDBSystemIPServicePort = new ElementName(
    "SAP_HDBSystemIPServicePort");

  public final static ElementName C_SAP_HDBSystemLoadController = new ElementName(
    "SAP_HDBSystemLoadController");

  public final static ElementName C_SAP_HDBSystemSubDatabase = new ElementName(
    "SAP_HDBSystemSubDatabase");

  public final static ElementName C_SAP_HostedABAPDriverRFCDestination = new ElementName(
    "SAP_HostedABAPDriverRFCDestination");

  public final static ElementName C_SAP_HostedACEEngine = new ElementName("SAP_HostedACEEngine");

  public final static ElementName C_SAP_HostedAdaptiveFileSystem = new ElementName(
    "SAP_HostedAdaptiveFileSystem");

  public final static ElementName C_SAP_HostedAdaptivePort = new ElementName("SAP_HostedAdaptivePort");

  public final static ElementName C_SAP_HostedAdaptiveReference = new ElementName(
    "SAP_HostedAdaptiveReference");

  public final static ElementName C_SAP_HostedAdaptiveService = new ElementName(
    "SAP_HostedAdaptiveService");

  public final static ElementName C_SAP_HostedApplicationSystem = new ElementName(
    "SAP_HostedApplicationSystem");

  public final static ElementName C_SAP_HostedAppSysDSRService = new ElementName(
    "SAP_HostedAppSysDSRService");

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

  public final static ElementName C_SAP_HostedComputerSystem = new ElementName(
    "SAP_HostedComputerSystem");

  public final static ElementName C_SAP_HostedCoolDestination = new ElementName(
    "SAP_HostedCoolDestination");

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

  public final static ElementName C_SAP_HostedJavaVMService = new ElementName(
    "SAP_HostedJavaVMService");

  public final static ElementName C_SAP_HostedJCODestination = new ElementName(
    "SAP_HostedJCODestination");
}
