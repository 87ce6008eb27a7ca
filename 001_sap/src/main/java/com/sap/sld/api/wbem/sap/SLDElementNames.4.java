package com.sap.sld.api.wbem.sap;
import com.sap.sld.api.wbem.cim.ElementName;

/**
 * Holds one shared ElementName constant per element name. The class is final, so it cannot be
 * subclassed. Each field is created once, when the class is initialized, so callers can pass a
 * constant instead of building a new ElementName from a literal. Every field name is "P_" followed
 * by the exact text it wraps. Keep that pairing when adding entries so the field name shows the
 * text it passes.
 */
public final class SLDElementNames {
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
}
