/*
 * Collects fixed string literals, grouped under the headings in the comments, with each heading
 * used as the prefix of its constants, as in AllocationState_FINRES. Callers compare or set values
 * against these literals, so each must keep its exact spelling, case, spaces and punctuation. The
 * class holds no state and no methods, and its private constructor keeps it from being
 * instantiated.
 */
package com.sap.sld.api.wbem.sap;

/**
 * Every field is a compile-time constant String, so the Java compiler copies its value into each
 * class that uses it; after a value is changed here, those classes must be recompiled to see the
 * new value.
 */
public final class SLDValues
{
  // AllocationState
  public static final String AllocationState_FINRES  = "FINRES";
  /**
   * Values in this group are upper case with no separators; since String.equals is case-sensitive,
   * a value read as "finres" matches none of them.
   */
  public static final String AllocationState_PRERES  = "PRERES";
  public static final String AllocationState_UNRES   = "UNRES";
  
  // ApplicationType
  public static final String ApplicationType_J2EE    = "J2EE";
  /**
   * ApplicationType_other is lower case while the J2EE value is upper case, so each must be
   * matched with its own spelling.
   */
  public static final String ApplicationType_other   = "other";
  
  // Authentication
  public static final String Authentication_AssertionTicket = "Assertion Ticket";
  /**
   * Values here contain spaces and a period, for example "X.509 Client Certificate", and must be
   * reproduced exactly when compared.
   */
  public static final String Authentication_LogonTicket = "Logon Ticket";
  public static final String Authentication_None = "None";
  public static final String Authentication_X509ClientCertificate = "X.509 Client Certificate";
  public static final String Authentication_other = "other";
  /**
   * A second spelling follows in upper case with underscores; Authentication_AssertionTicket
   * ("Assertion Ticket") and Authentication_ASSERTION_TICKET ("ASSERTION_TICKET") are different
   * strings and never equal each other.
   */
  public static final String Authentication_ASSERTION_TICKET = "ASSERTION_TICKET";
  public static final String Authentication_BASIC = "BASIC";
  public static final String Authentication_CONFIGURED_USER = "CONFIGURED_USER";
  public static final String Authentication_CURRENT_USER = "CURRENT_USER";
  
  // Category
  public static final String Category_InterEnterpriseApplication                  = "Inter-Enterprise Application";
  /**
   * Each category value uses title case with spaces and hyphens, which the constant name drops, so
   * Category_InterEnterpriseProduct holds "Inter-Enterprise Product".
   */
  public static final String Category_InterEnterpriseApplicationComponent         = "Inter-Enterprise Application Component";
  public static final String Category_InterEnterpriseProduct                      = "Inter-Enterprise Product";
  public static final String Category_IntraEnterpriseApplication                  = "Intra-Enterprise Application";
  public static final String Category_IntraEnterpriseApplicationComponent         = "Intra-Enterprise Application Component";
  public static final String Category_IntraEnterpriseProduct                      = "Intra-Enterprise Product";
  public static final String Category_LocalApplication                            = "Local Application";
  public static final String Category_LocalApplicationComponent                   = "Local Application Component";
  public static final String Category_TechnologyComponent                         = "Technology Component";
  public static final String Category_TechnologyFeature                           = "Technology Feature";
  public static final String Category_TechnologyProduct                           = "Technology Product";

  // ConfigurationState
  public static final String ConfigurationState_active   = "active";
  /**
   * These state values are all lower case, unlike the capitalized values of groups such as
   * CustomerStatus.
   */
  public static final String ConfigurationState_inactive = "inactive";
  public static final String ConfigurationState_initial  = "initial";
  public static final String ConfigurationState_other    = "other";
  
  // CustomerStatus
  public static final String CustomerStatus_Customer   = "Customer";
  public static final String CustomerStatus_Prospect   = "Prospect";
  public static final String CustomerStatus_Subsidiary = "Subsidiary";
  
  // DBSysBits
  public static final String DBSysBits_unknown  = "unknown";
  
  // DBTypeForSAP
  public static final String DBTypeForSAP_ADA = "ADA";
  /**
   * DBTypeForSAP and the DatabaseType group below hold the same codes, except that only
   * DBTypeForSAP has SDB; the two groups are separate constants, so changing one does not change
   * the other.
   */
  public static final String DBTypeForSAP_DB2 = "DB2";
  public static final String DBTypeForSAP_DB4 = "DB4";
  public static final String DBTypeForSAP_DB6 = "DB6";
  public static final String DBTypeForSAP_INF = "INF";
  public static final String DBTypeForSAP_MSS = "MSS";
  public static final String DBTypeForSAP_ORA = "ORA";
  public static final String DBTypeForSAP_SAP = "SAP";
  public static final String DBTypeForSAP_SDB = "SDB";

  /**
   * DatabaseType has no SDB entry, so a value of "SDB" matches DBTypeForSAP_SDB but no
   * DatabaseType constant.
   */
  public static final String DatabaseType_ADA = "ADA";
  public static final String DatabaseType_DB2 = "DB2";
  public static final String DatabaseType_DB4 = "DB4";
  public static final String DatabaseType_DB6 = "DB6";
  public static final String DatabaseType_INF = "INF";
  public static final String DatabaseType_MSS = "MSS";
  public static final String DatabaseType_ORA = "ORA";
  public static final String DatabaseType_SAP = "SAP";

  // DeliveryType
  public static final String DeliveryType_customer = "customer";
  public static final String DeliveryType_internal = "internal";
  public static final String DeliveryType_other    = "other";

  // DevRole
  public static final String DevRole_Baseline = "Baseline";
  /**
   * DevRole_LiveTest holds "Live Test" with a space, and DevRole_QA shares its string "QA" with
   * RoleInDevelopmentLandscape_QA.
   */
  public static final String DevRole_Branch = "Branch";
  public static final String DevRole_LiveTest = "Live Test";
  public static final String DevRole_Other = "Other";
  public static final String DevRole_QA = "QA";
  public static final String DevRole_Release = "Release";

  // ExportType
  public static final String ExportType_Delta = "Delta";
  /**
   * ExportType_Other is capitalized, unlike the lower-case "other" used by groups such as
   * DeliveryType and Protocol.
   */
  public static final String ExportType_Full = "Full";
  public static final String ExportType_Other = "Other";

  // InstallType
  public static final String InstallType_Other = "Other";
  /**
   * The InstallType strings repeat the UpdateType strings further down one for one, so a value
   * alone does not tell which of the two groups it came from.
   */
  public static final String InstallType_SAINT = "SAINT";
  public static final String InstallType_SAPinst = "SAPinst";
  public static final String InstallType_SAPsdm = "SAPsdm";
  public static final String InstallType_SAPupgrade = "SAPupgrade";
  public static final String InstallType_SPAM = "SPAM";
  public static final String InstallType_Smart = "Smart";

  // MachineCategory
  public static final String MachineCategory_I386 = "I386";
  /**
   * Machine values mix cases, from "I386" to "zSeries", so they must be compared with exact case.
   */
  public static final String MachineCategory_IA64 = "IA64";
  public static final String MachineCategory_OTHER = "OTHER";
  /**
   * The constant name drops the hyphen that the value keeps: MachineCategory_PARISC holds
   * "PA-RISC".
   */
  public static final String MachineCategory_PARISC = "PA-RISC";
  public static final String MachineCategory_POWER = "POWER";
  public static final String MachineCategory_PPC = "PPC";
  public static final String MachineCategory_SPARC = "SPARC";
  public static final String MachineCategory_X86_64 = "X86_64";
  public static final String MachineCategory_zSeries = "zSeries";

  // Manufacturer
  public static final String Manufacturer_IBM = "IBM";
  /**
   * Manufacturer_SAP holds the same "SAP" string as DBTypeForSAP_SAP and DatabaseType_SAP; only
   * the constant used in the code shows which group is meant.
   */
  public static final String Manufacturer_Informix = "Informix";
  public static final String Manufacturer_Microsoft = "Microsoft";
  public static final String Manufacturer_Oracle = "Oracle";
  public static final String Manufacturer_SAP = "SAP";
  public static final String Manufacturer_unknown = "unknown";

  // MessagingType
  public static final String MessagingType_Businesscomponent = "Business component";
  /**
   * MessagingType_SAPstandard and NameFormat_SAPstandard both hold the string "SAP standard".
   */
  public static final String MessagingType_Otherstandard = "Other standard";
  public static final String MessagingType_SAPstandard = "SAP standard";
  public static final String MessagingType_Technicalcomponent = "Technical component";
  public static final String MessagingType_Worldstandard = "World standard";

  // NameFormat
  public static final String NameFormat_AS = "AS";
  /**
   * NameFormat values range from short codes to phrases with spaces, slashes and periods, for
   * example "E.164", "OID/OSI" and "Frame Relay".
   */
  public static final String NameFormat_ATM = "ATM";
  public static final String NameFormat_DCC = "DCC";
  public static final String NameFormat_Dial = "Dial";
  public static final String NameFormat_E164 = "E.164";
  public static final String NameFormat_FC = "FC";
  public static final String NameFormat_FrameRelay = "Frame Relay";
  public static final String NameFormat_HID = "HID";
  public static final String NameFormat_HWA = "HWA";
  public static final String NameFormat_IB = "IB";
  public static final String NameFormat_ICD = "ICD";
  public static final String NameFormat_IP = "IP";
  public static final String NameFormat_IPX = "IPX";
  public static final String NameFormat_ISDN = "ISDN";
  public static final String NameFormat_LAN = "LAN";
  public static final String NameFormat_NAA = "NAA";
  public static final String NameFormat_NAP = "NAP";
  public static final String NameFormat_NOC = "NOC";
  public static final String NameFormat_NWA = "NWA";
  public static final String NameFormat_OIDOSI = "OID/OSI";
  /**
   * Two distinct values exist here: NameFormat_Other is "Other" and NameFormat_others is "others",
   * differing in case and in the trailing s.
   */
  public static final String NameFormat_Other = "Other";
  public static final String NameFormat_POP = "POP";
  public static final String NameFormat_PolicyRepository = "Policy Repository";
  public static final String NameFormat_RNP = "RNP";
  public static final String NameFormat_SAPstandard = "SAP standard";
  public static final String NameFormat_SNA = "SNA";
  public static final String NameFormat_WAN = "WAN";
  public static final String NameFormat_WWN = "WWN";
  public static final String NameFormat_X25 = "X25";
  public static final String NameFormat_others = "others";
  /**
   * The hyphen in "user-driven" is part of the value even though the constant name omits it.
   */
  public static final String NameFormat_userdriven = "user-driven";

  // OpSysBits
  public static final String OpSysBits_other   = "other";
  /**
   * OpSysBits_other and OpSysBits_undefined are different strings, and neither equals
   * DBSysBits_unknown.
   */
  public static final String OpSysBits_undefined  = "undefined";

  // OpSysCategory
  public static final String OpSysCategory_AIX         = "AIX";
  /**
   * Operating-system values keep their punctuation: OpSysCategory_HPUX is "HP-UX",
   * OpSysCategory_OS400 is "OS/400" and OpSysCategory_ZOS is "Z/OS".
   */
  public static final String OpSysCategory_HPUX        = "HP-UX";
  public static final String OpSysCategory_Linux       = "Linux";
  public static final String OpSysCategory_OS400       = "OS/400";
  /**
   * OpSysCategory_OTHER and MachineCategory_OTHER use upper case, unlike the "other" and "Other"
   * spellings in other groups.
   */
  public static final String OpSysCategory_OTHER       = "OTHER";
  public static final String OpSysCategory_Solaris     = "Solaris";
  public static final String OpSysCategory_SunOS       = "SunOS";
  public static final String OpSysCategory_WindowsNT   = "Windows NT";
  public static final String OpSysCategory_ZOS         = "Z/OS";

  // OperationPurpose
  public static final String OperationPurpose_cancel      = "cancel";
  /**
   * OperationPurpose_deltaenable holds "delta-enable" with a hyphen; the other purposes are single
   * lower-case words.
   */
  public static final String OperationPurpose_deltaenable = "delta-enable";
  public static final String OperationPurpose_disable     = "disable";
  public static final String OperationPurpose_enable      = "enable";
  public static final String OperationPurpose_lock        = "lock";
  public static final String OperationPurpose_operate     = "operate";
  public static final String OperationPurpose_reset       = "reset";
  public static final String OperationPurpose_unlock      = "unlock";
  public static final String OperationPurpose_validate    = "validate";

  // PartnerType
  public static final String PartnerType_BusinessPartner = "Business Partner";
  /**
   * PartnerType_Others is plural and capitalized, the same string as Type_Others.
   */
  public static final String PartnerType_Others = "Others";

  // ProductionState
  public static final String ProductionState_archived    = "archived";
  /**
   * ProductionState values are lower case; five of them (developed, planned, published, released,
   * started) also appear as the lower-case Status_ values declared after the Status group.
   */
  public static final String ProductionState_defined     = "defined";
  public static final String ProductionState_developed   = "developed";
  public static final String ProductionState_locked      = "locked";
  public static final String ProductionState_planned     = "planned";
  public static final String ProductionState_published   = "published";
  public static final String ProductionState_released    = "released";
  public static final String ProductionState_restricted  = "restricted";
  public static final String ProductionState_reverted    = "reverted";
  public static final String ProductionState_started     = "started";
  
  // Protocol
  public static final String Protocol_SAPenq = "SAPenq";
  /**
   * Protocol values are mostly lower case, but the SAP-prefixed ones are mixed case, for example
   * "SAPrfcsnc", so matching must keep case.
   */
  public static final String Protocol_SAPms = "SAPms";
  public static final String Protocol_SAPni = "SAPni";
  public static final String Protocol_SAPrfc = "SAPrfc";
  public static final String Protocol_SAPrfcsnc = "SAPrfcsnc";
  public static final String Protocol_cpic = "cpic";
  public static final String Protocol_ftp = "ftp";
  public static final String Protocol_http = "http";
  public static final String Protocol_https = "https";
  public static final String Protocol_iiop = "iiop";
  public static final String Protocol_iiopsec = "iiopsec";
  public static final String Protocol_other = "other";
  public static final String Protocol_p4 = "p4";
  public static final String Protocol_p4sec = "p4sec";
  public static final String Protocol_router = "router";
  public static final String Protocol_smtp = "smtp";
  public static final String Protocol_snmp = "snmp";
  public static final String Protocol_telnet = "telnet";
  public static final String Protocol_tftp = "tftp";

  // RoleInDevelopmentLandscape
  public static final String RoleInDevelopmentLandscape_DEV = "DEV";
  /**
   * RoleInDevelopmentLandscape_other is lower case while the three role codes are upper case.
   */
  public static final String RoleInDevelopmentLandscape_PRD = "PRD";
  public static final String RoleInDevelopmentLandscape_QA = "QA";
  public static final String RoleInDevelopmentLandscape_other = "other";

  // ServiceType
  public static final String ServiceType_db_db2      = "db_db2";
  /**
   * ServiceType values carry underscores inside the value itself, for example "db_maxdb" and
   * "webas_ci".
   */
  public static final String ServiceType_db_maxdb    = "db_maxdb";
  public static final String ServiceType_db_mssql    = "db_mssql";
  public static final String ServiceType_db_oracle   = "db_oracle";
  public static final String ServiceType_other       = "other";
  public static final String ServiceType_trex        = "trex";
  public static final String ServiceType_webas_app   = "webas_app";
  public static final String ServiceType_webas_ci    = "webas_ci";

  // StartMode
  public static final String StartMode_Automatic = "Automatic";
  public static final String StartMode_Manual = "Manual";

  // Status
  public static final String Status_Degraded  = "Degraded";
  /**
   * Status values may contain spaces, as in "Lost Comm", "No Contact" and "Pred Fail", while
   * Status_NonRecover has none.
   */
  public static final String Status_Error     = "Error";
  public static final String Status_LostComm  = "Lost Comm";
  public static final String Status_NoContact = "No Contact";
  public static final String Status_NonRecover = "NonRecover";
  public static final String Status_OK        = "OK";
  public static final String Status_PredFail  = "Pred Fail";
  public static final String Status_Service   = "Service";
  public static final String Status_Starting  = "Starting";
  public static final String Status_Stopped   = "Stopped";
  public static final String Status_Stopping  = "Stopping";
  public static final String Status_Stressed  = "Stressed";
  public static final String Status_Unknown   = "Unknown";
  
  /**
   * A second set of Status_ values starts here in lower case; each equals the ProductionState_
   * string of the same name, so Status_released and ProductionState_released both hold "released".
   */
  public static final String Status_developed = "developed";
  public static final String Status_planned = "planned";
  public static final String Status_published = "published";
  public static final String Status_released = "released";
  public static final String Status_started = "started";
  
  // TSStatus
  public static final String TSStatus_Fail = "Fail";
  /**
   * TSStatus_Inprocess holds "In process" with a space, and TSStatus_OK holds the same "OK" as
   * Status_OK.
   */
  public static final String TSStatus_Inprocess = "In process";
  public static final String TSStatus_OK = "OK";
  public static final String TSStatus_RollBack = "RollBack";

  // TSType
  public static final String TSType_Datamigration = "Data migration";
  /**
   * TSType_Datamigration holds "Data migration", with a space and a lower-case second word.
   */
  public static final String TSType_Demo = "Demo";
  public static final String TSType_Productive = "Productive";
  public static final String TSType_Spare = "Spare";
  public static final String TSType_Test = "Test";
  public static final String TSType_Training = "Training";
  public static final String TSType_Trial = "Trial";

  // TenantType
  public static final String TenantType_singlesystem = "single system";
  /**
   * TenantType_singlesystem holds "single system" with a space.
   */
  public static final String TenantType_tenant       = "tenant";

  // TypeOfExtension
  public static final String TypeOfExtension_Enhancing = "Enhancing";
  /**
   * TypeOfExtension_Enhancing and TypeOfUsage_Enhancing hold the same string "Enhancing".
   */
  public static final String TypeOfExtension_Improving = "Improving";
  public static final String TypeOfExtension_Replacing = "Replacing";

  // TypeOfUsage
  public static final String TypeOfUsage_Calling = "Calling";
  public static final String TypeOfUsage_Enhancing = "Enhancing";
  public static final String TypeOfUsage_Modifying = "Modifying";

  // Type
  public static final String Type_Development = "Development";
  /**
   * These Type values are capitalized and may contain spaces, such as "Service Pack" and "Support
   * Package".
   */
  public static final String Type_Integration = "Integration";
  public static final String Type_Others = "Others";
  public static final String Type_Production = "Production";
  public static final String Type_ServicePack = "Service Pack";
  public static final String Type_Shipment = "Shipment";
  public static final String Type_SupportPackage = "Support Package";

  /**
   * A second, lower-case set of Type_ values follows; Type_other ("other") and Type_Others
   * ("Others") are different strings.
   */
  public static final String Type_generic = "generic";
  public static final String Type_specific = "specific";
  public static final String Type_other = "other";

  // UpdateType
  public static final String UpdateType_Other = "Other";
  /**
   * Each UpdateType string repeats the InstallType string of the same name.
   */
  public static final String UpdateType_SAINT = "SAINT";
  public static final String UpdateType_SAPinst = "SAPinst";
  public static final String UpdateType_SAPsdm = "SAPsdm";
  public static final String UpdateType_SAPupgrade = "SAPupgrade";
  public static final String UpdateType_SPAM = "SPAM";
  public static final String UpdateType_Smart = "Smart";

  // UserHandling
  public static final String UserHandling_other              = "other";
  /**
   * UserHandling values are camel case with no spaces, such as "useAssertionTicket", unlike the
   * spaced Authentication_AssertionTicket value.
   */
  public static final String UserHandling_useAssertionTicket = "useAssertionTicket";
  public static final String UserHandling_useCurrentUser     = "useCurrentUser";
  public static final String UserHandling_useDefinedUser     = "useDefinedUser";
  public static final String UserHandling_useMappedUser      = "useMappedUser";
  public static final String UserHandling_useSSO             = "useSSO";
  public static final String UserHandling_useX509            = "useX509";

  // Visibility
  public static final String Visibility_bygroup      = "by group";
  /**
   * Visibility_bygroup holds "by group" with a space; extern and intern are single words.
   */
  public static final String Visibility_extern       = "extern";
  public static final String Visibility_intern       = "intern";

  /**
   * The private constructor keeps this constant holder from being instantiated.
   */
  private SLDValues()
  {
  }
}
