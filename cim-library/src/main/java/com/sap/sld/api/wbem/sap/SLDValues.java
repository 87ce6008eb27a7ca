/*
 * Defines the literal string values that SLD properties accept, as public constants grouped by the
 * property or value domain they belong to. Each field name is the domain, an underscore, and the
 * value with spaces and punctuation removed. Code that compares or assigns values therefore works
 * with the string, not the name. The class holds no state and needs no call order. Because each
 * field is a static final String with a constant initializer, the Java compiler inlines its value
 * into every class that uses it, so a changed value reaches callers only after they are
 * recompiled.
 */
package com.sap.sld.api.wbem.sap;

/**
 * Holder class for SLD constant values
 */
public final class SLDValues {

    /**
     * The private constructor and the final class together allow no instance and no subclass, so
     * every member is reached statically as SLDValues.X.
     */
    private SLDValues() {
        // prevent instantiation of this class, as we only need it as constants holder
    }

    /**
     * These allocation states are upper-case codes, and String.equals is case-sensitive, so a
     * value that arrives in another case will not match any of these constants.
     */
    public final static String AllocationState_PRERES = "PRERES";
    public final static String AllocationState_FINRES = "FINRES";
    public final static String AllocationState_UNRES = "UNRES";
    
    /**
     * This group spells its fallback as lower-case "other", while ExportType_Other uses "Other"
     * and MachineCategory_OTHER uses "OTHER". Take the fallback from the matching group rather
     * than assuming one spelling.
     */
    public final static String ApplicationType_J2EE = "J2EE";
    public final static String ApplicationType_other = "other";
    
    /**
     * Some options here look alike but have two spellings, for example
     * Authentication_ASSERTION_TICKET ("ASSERTION_TICKET") and Authentication_AssertionTicket
     * ("Assertion Ticket"). They are distinct strings that equals never treats as the same, so a
     * caller must use the one its target property expects.
     */
    public final static String Authentication_BASIC = "BASIC";
    public final static String Authentication_CURRENT_USER = "CURRENT_USER";
    public final static String Authentication_CONFIGURED_USER = "CONFIGURED_USER";
    public final static String Authentication_ASSERTION_TICKET = "ASSERTION_TICKET";
    public final static String Authentication_None = "None";
    /**
     * Shows the naming rule on punctuation: the value "X.509 Client Certificate" loses its period
     * and spaces and becomes the suffix X509ClientCertificate.
     */
    public final static String Authentication_X509ClientCertificate = "X.509 Client Certificate";
    public final static String Authentication_AssertionTicket = "Assertion Ticket";
    public final static String Authentication_LogonTicket = "Logon Ticket";
    public final static String Authentication_other = "other";

    
    /**
     * Category values keep their hyphens and spaces; for example, Category_InterEnterpriseProduct
     * holds "Inter-Enterprise Product". Matching input has to use the exact literal, hyphen
     * included.
     */
    public final static String Category_InterEnterpriseProduct = "Inter-Enterprise Product";
    public final static String Category_InterEnterpriseApplication = "Inter-Enterprise Application";
    public final static String Category_InterEnterpriseApplicationComponent = "Inter-Enterprise Application Component";
    public final static String Category_IntraEnterpriseProduct = "Intra-Enterprise Product";
    public final static String Category_IntraEnterpriseApplication = "Intra-Enterprise Application";
    public final static String Category_IntraEnterpriseApplicationComponent = "Intra-Enterprise Application Component";
    public final static String Category_LocalApplication = "Local Application";
    public final static String Category_LocalApplicationComponent = "Local Application Component";
    public final static String Category_TechnologyProduct = "Technology Product";
    public final static String Category_TechnologyComponent = "Technology Component";
    public final static String Category_TechnologyFeature = "Technology Feature";
    
    /**
     * ClusterType_sharednothing maps to "shared-nothing" and is the only value in this group whose
     * literal differs from its name suffix.
     */
    public final static String ClusterType_local = "local";
    public final static String ClusterType_shared = "shared";
    public final static String ClusterType_sharednothing = "shared-nothing";
    
    public final static String ConfigurationState_initial = "initial";
    public final static String ConfigurationState_active = "active";
    public final static String ConfigurationState_inactive = "inactive";
    public final static String ConfigurationState_other = "other";
    
    public final static String CustomerStatus_Customer = "Customer";
    public final static String CustomerStatus_Subsidiary = "Subsidiary";
    public final static String CustomerStatus_Prospect = "Prospect";
    
    /**
     * DatabaseType and DBTypeForSAP share several literals; DatabaseType_ORA and DBTypeForSAP_ORA
     * are both "ORA", so the string alone cannot tell which domain a value came from. The second
     * group also adds codes that the first lacks, such as "HDB" and "SYB".
     */
    public final static String DatabaseType_ADA = "ADA";
    public final static String DatabaseType_DB2 = "DB2";
    public final static String DatabaseType_DB4 = "DB4";
    public final static String DatabaseType_DB6 = "DB6";
    public final static String DatabaseType_INF = "INF";
    public final static String DatabaseType_MSS = "MSS";
    public final static String DatabaseType_ORA = "ORA";
    public final static String DatabaseType_SAP = "SAP";
    public final static String DBTypeForSAP_SAP = "SAP";
    public final static String DBTypeForSAP_ADA = "ADA";
    public final static String DBTypeForSAP_ADB = "ADB";
    public final static String DBTypeForSAP_ASA = "ASA";
    public final static String DBTypeForSAP_DB2 = "DB2";
    public final static String DBTypeForSAP_DB4 = "DB4";
    public final static String DBTypeForSAP_DB6 = "DB6";
    public final static String DBTypeForSAP_HDB = "HDB";
    public final static String DBTypeForSAP_INF = "INF";
    public final static String DBTypeForSAP_MSS = "MSS";
    public final static String DBTypeForSAP_MYS = "MYS";
    public final static String DBTypeForSAP_ORA = "ORA";
    public final static String DBTypeForSAP_SDB = "SDB";
    public final static String DBTypeForSAP_SIQ = "SIQ";
    public final static String DBTypeForSAP_SYB = "SYB";
    
    public final static String DBSysBits_unknown = "unknown";
    
    /**
     * From here on, domains follow each other with no blank line between them, so the prefix
     * before the underscore is the only grouping marker.
     */
    public final static String DeliveryType_customer = "customer";
    public final static String DeliveryType_internal = "internal";
    public final static String DeliveryType_other = "other";
    /**
     * DevRole_QA and RoleInDevelopmentLandscape_QA both hold "QA". DevRole_Other ("Other") and
     * RoleInDevelopmentLandscape_other ("other") differ only in case, so equals treats them as
     * different values.
     */
    public final static String DevRole_QA = "QA";
    public final static String DevRole_LiveTest = "Live Test";
    public final static String DevRole_Release = "Release";
    public final static String DevRole_Baseline = "Baseline";
    public final static String DevRole_Branch = "Branch";
    public final static String DevRole_Other = "Other";
    public final static String ExportType_Full = "Full";
    public final static String ExportType_Delta = "Delta";
    public final static String ExportType_Other = "Other";
    /**
     * InstallType and UpdateType carry the same seven literals ("SAINT", "SAPinst", "SPAM",
     * "SAPupgrade", "SAPsdm", "Smart", "Other") in different orders. The order means nothing,
     * since each field is independent.
     */
    public final static String InstallType_SAINT = "SAINT";
    public final static String InstallType_SAPinst = "SAPinst";
    public final static String InstallType_SPAM = "SPAM";
    public final static String InstallType_SAPupgrade = "SAPupgrade";
    public final static String InstallType_SAPsdm = "SAPsdm";
    public final static String InstallType_Smart = "Smart";
    public final static String InstallType_Other = "Other";
    /**
     * MachineCategory_PARISC drops the hyphen of "PA-RISC". MachineCategory_X86_64 keeps its
     * underscore because "X86_64" is already a valid identifier.
     */
    public final static String MachineCategory_I386 = "I386";
    public final static String MachineCategory_PARISC = "PA-RISC";
    public final static String MachineCategory_IA64 = "IA64";
    public final static String MachineCategory_X86_64 = "X86_64";
    public final static String MachineCategory_POWER = "POWER";
    public final static String MachineCategory_PPC = "PPC";
    public final static String MachineCategory_SPARC = "SPARC";
    public final static String MachineCategory_zSeries = "zSeries";
    public final static String MachineCategory_OTHER = "OTHER";
    public final static String Manufacturer_IBM = "IBM";
    public final static String Manufacturer_Informix = "Informix";
    public final static String Manufacturer_Microsoft = "Microsoft";
    public final static String Manufacturer_Oracle = "Oracle";
    public final static String Manufacturer_SAP = "SAP";
    public final static String Manufacturer_Sybase = "Sybase";
    public final static String Manufacturer_unknown = "unknown";
    /**
     * MessagingType_SAPstandard and NameFormat_SAPstandard are both "SAP standard"; only the field
     * name shows the domain.
     */
    public final static String MessagingType_SAPstandard = "SAP standard";
    public final static String MessagingType_Worldstandard = "World standard";
    public final static String MessagingType_Otherstandard = "Other standard";
    public final static String MessagingType_Businesscomponent = "Business component";
    public final static String MessagingType_Technicalcomponent = "Technical component";
    /**
     * NameFormat holds both NameFormat_others ("others") and NameFormat_Other ("Other"), two
     * values that differ in plural and case and never equal each other. Its naming also drops the
     * period of "E.164", which gives NameFormat_E164.
     */
    public final static String NameFormat_NAA = "NAA";
    public final static String NameFormat_LAN = "LAN";
    public final static String NameFormat_DCC = "DCC";
    public final static String NameFormat_E164 = "E.164";
    public final static String NameFormat_ISDN = "ISDN";
    public final static String NameFormat_X25 = "X25";
    public final static String NameFormat_FrameRelay = "Frame Relay";
    public final static String NameFormat_Dial = "Dial";
    public final static String NameFormat_ICD = "ICD";
    public final static String NameFormat_ATM = "ATM";
    public final static String NameFormat_RNP = "RNP";
    public final static String NameFormat_WAN = "WAN";
    public final static String NameFormat_HID = "HID";
    public final static String NameFormat_IB = "IB";
    public final static String NameFormat_FC = "FC";
    public final static String NameFormat_WWN = "WWN";
    public final static String NameFormat_IP = "IP";
    public final static String NameFormat_AS = "AS";
    public final static String NameFormat_NAP = "NAP";
    public final static String NameFormat_HWA = "HWA";
    public final static String NameFormat_NWA = "NWA";
    public final static String NameFormat_SNA = "SNA";
    public final static String NameFormat_IPX = "IPX";
    public final static String NameFormat_OIDOSI = "OID/OSI";
    public final static String NameFormat_PolicyRepository = "Policy Repository";
    public final static String NameFormat_userdriven = "user-driven";
    public final static String NameFormat_SAPstandard = "SAP standard";
    public final static String NameFormat_others = "others";
    public final static String NameFormat_Other = "Other";
    public final static String NameFormat_POP = "POP";
    public final static String NameFormat_NOC = "NOC";
    /**
     * OpSysBits offers only "other" and "undefined", while DBSysBits earlier offers only
     * "unknown", so the two bit-width domains share no value.
     */
    public final static String OpSysBits_other = "other";
    public final static String OpSysBits_undefined = "undefined";
    /**
     * OpSysCategory_OS400 and OpSysCategory_ZOS drop the slash of "OS/400" and "Z/OS". Both
     * literals start with an upper-case letter, so lower-case input will not match them.
     */
    public final static String OpSysCategory_WindowsNT = "Windows NT";
    public final static String OpSysCategory_OS400 = "OS/400";
    public final static String OpSysCategory_HPUX = "HP-UX";
    public final static String OpSysCategory_AIX = "AIX";
    public final static String OpSysCategory_Solaris = "Solaris";
    public final static String OpSysCategory_Linux = "Linux";
    public final static String OpSysCategory_SunOS = "SunOS";
    public final static String OpSysCategory_ZOS = "Z/OS";
    public final static String OpSysCategory_OTHER = "OTHER";
    /**
     * OperationPurpose_deltaenable holds "delta-enable" with a hyphen, unlike the other
     * single-word values in this group.
     */
    public final static String OperationPurpose_validate = "validate";
    public final static String OperationPurpose_operate = "operate";
    public final static String OperationPurpose_cancel = "cancel";
    public final static String OperationPurpose_unlock = "unlock";
    public final static String OperationPurpose_enable = "enable";
    public final static String OperationPurpose_lock = "lock";
    public final static String OperationPurpose_disable = "disable";
    public final static String OperationPurpose_deltaenable = "delta-enable";
    public final static String OperationPurpose_reset = "reset";
    public final static String PartnerType_BusinessPartner = "Business Partner";
    public final static String PartnerType_Others = "Others";
    public final static String ProductionState_planned = "planned";
    public final static String ProductionState_developed = "developed";
    public final static String ProductionState_defined = "defined";
    public final static String ProductionState_started = "started";
    public final static String ProductionState_locked = "locked";
    public final static String ProductionState_released = "released";
    public final static String ProductionState_reverted = "reverted";
    public final static String ProductionState_restricted = "restricted";
    public final static String ProductionState_archived = "archived";
    public final static String ProductionState_published = "published";
    /**
     * In every Protocol field the suffix equals the literal exactly, from lower-case "http" to
     * mixed-case "SAPrfcsnc", so each name can be read as its value.
     */
    public final static String Protocol_telnet = "telnet";
    public final static String Protocol_rmi = "rmi";
    public final static String Protocol_smtp = "smtp";
    public final static String Protocol_cpic = "cpic";
    public final static String Protocol_iiop = "iiop";
    public final static String Protocol_iiopsec = "iiopsec";
    public final static String Protocol_odbc = "odbc";
    public final static String Protocol_tftp = "tftp";
    public final static String Protocol_SAPrfc = "SAPrfc";
    public final static String Protocol_http = "http";
    public final static String Protocol_https = "https";
    public final static String Protocol_soap = "soap";
    public final static String Protocol_other = "other";
    public final static String Protocol_snmp = "snmp";
    public final static String Protocol_ftp = "ftp";
    public final static String Protocol_router = "router";
    public final static String Protocol_p4 = "p4";
    public final static String Protocol_p4sec = "p4sec";
    public final static String Protocol_SAPms = "SAPms";
    public final static String Protocol_SAPrfcsnc = "SAPrfcsnc";
    public final static String Protocol_SAPni = "SAPni";
    public final static String Protocol_SAPenq = "SAPenq";
    public final static String RoleInDevelopmentLandscape_PRD = "PRD";
    public final static String RoleInDevelopmentLandscape_QA = "QA";
    public final static String RoleInDevelopmentLandscape_DEV = "DEV";
    public final static String RoleInDevelopmentLandscape_other = "other";
    public final static String StartMode_Manual = "Manual";
    public final static String StartMode_Automatic = "Automatic";
    /**
     * The Status prefix covers two value sets: capitalised states here, such as "OK" and "Pred
     * Fail", and lower-case lifecycle values further down, such as Status_planned. The lower-case
     * ones equal the matching ProductionState literals, so
     * ProductionState_planned.equals(Status_planned) is true. Status_OK also equals TSStatus_OK.
     */
    public final static String Status_OK = "OK";
    public final static String Status_Error = "Error";
    public final static String Status_Degraded = "Degraded";
    public final static String Status_Unknown = "Unknown";
    public final static String Status_PredFail = "Pred Fail";
    public final static String Status_NonRecover = "NonRecover";
    public final static String Status_NoContact = "No Contact";
    public final static String Status_LostComm = "Lost Comm";
    public final static String Status_Stopping = "Stopping";
    public final static String Status_Stopped = "Stopped";
    public final static String Status_Starting = "Starting";
    public final static String Status_Stressed = "Stressed";
    public final static String Status_Service = "Service";
    public final static String ServiceType_db_oracle = "db_oracle";
    public final static String ServiceType_db_db2 = "db_db2";
    public final static String ServiceType_db_mssql = "db_mssql";
    public final static String ServiceType_db_maxdb = "db_maxdb";
    public final static String ServiceType_webas_app = "webas_app";
    public final static String ServiceType_webas_ci = "webas_ci";
    public final static String ServiceType_trex = "trex";
    public final static String ServiceType_other = "other";
    public final static String Status_planned = "planned";
    public final static String Status_developed = "developed";
    public final static String Status_published = "published";
    public final static String Status_started = "started";
    public final static String Status_released = "released";
    /**
     * TenantType_singlesystem holds "single system" with a space.
     */
    public final static String TenantType_tenant = "tenant";
    public final static String TenantType_singlesystem = "single system";
    /**
     * "Enhancing" appears under both TypeOfUsage and TypeOfExtension, so the literal alone does
     * not show which property it was meant for.
     */
    public final static String TypeOfUsage_Calling = "Calling";
    public final static String TypeOfUsage_Modifying = "Modifying";
    public final static String TypeOfUsage_Enhancing = "Enhancing";
    public final static String TypeOfExtension_Enhancing = "Enhancing";
    public final static String TypeOfExtension_Improving = "Improving";
    public final static String TypeOfExtension_Replacing = "Replacing";
    /**
     * TSType_Datamigration holds "Data migration", with the space and lower-case "m" of the
     * literal.
     */
    public final static String TSType_Productive = "Productive";
    public final static String TSType_Test = "Test";
    public final static String TSType_Training = "Training";
    public final static String TSType_Demo = "Demo";
    public final static String TSType_Trial = "Trial";
    public final static String TSType_Datamigration = "Data migration";
    public final static String TSType_Spare = "Spare";
    public final static String TSStatus_OK = "OK";
    public final static String TSStatus_Fail = "Fail";
    public final static String TSStatus_Inprocess = "In process";
    public final static String TSStatus_RollBack = "RollBack";
    /**
     * The Type prefix spans several value sets under one name: environment kinds, "generic" and
     * "specific", and package kinds. It holds both Type_Others ("Others") and Type_other
     * ("other"), which are distinct strings.
     */
    public final static String Type_Development = "Development";
    public final static String Type_Production = "Production";
    public final static String Type_Integration = "Integration";
    public final static String Type_Others = "Others";
    public final static String Type_generic = "generic";
    public final static String Type_specific = "specific";
    public final static String Type_other = "other";
    public final static String Type_SupportPackage = "Support Package";
    public final static String Type_ServicePack = "Service Pack";
    public final static String Type_Shipment = "Shipment";
    public final static String UpdateType_SAINT = "SAINT";
    public final static String UpdateType_SPAM = "SPAM";
    public final static String UpdateType_Smart = "Smart";
    public final static String UpdateType_SAPupgrade = "SAPupgrade";
    public final static String UpdateType_Other = "Other";
    public final static String UpdateType_SAPinst = "SAPinst";
    public final static String UpdateType_SAPsdm = "SAPsdm";
    /**
     * The UserHandling values are camel-case literals such as "useDefinedUser", so each suffix
     * equals its value exactly.
     */
    public final static String UserHandling_other = "other";
    public final static String UserHandling_useDefinedUser = "useDefinedUser";
    public final static String UserHandling_useCurrentUser = "useCurrentUser";
    public final static String UserHandling_useMappedUser = "useMappedUser";
    public final static String UserHandling_useSSO = "useSSO";
    public final static String UserHandling_useAssertionTicket = "useAssertionTicket";
    public final static String UserHandling_useX509 = "useX509";
    /**
     * Visibility_bygroup holds "by group" with a space, while "intern" and "extern" are stored
     * exactly as named.
     */
    public final static String Visibility_intern = "intern";
    public final static String Visibility_bygroup = "by group";
    public final static String Visibility_extern = "extern";

}
