package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.DataQueue;
import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.GenericInputData;
import com.sap.sld.api.builder.IBuilder;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.MappingUtility;
import com.sap.sld.api.builder.SynchronousDirector;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.SystemExplorer;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMRemoteClient;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.tssap.dtr.client.lib.protocol.URL;

import java.util.ArrayList;

/**
 * This simple app only writes two instances into the SLD.
 * The first instance represents the hosted system and the second
 * ties it to its hosting system.
 */
public class DefineHostedSystem { 
  
  private static final Logger logger = Logger.getLogger(DefineHostedSystem.class.getName());  
  
  /**
   * Key value arrays must list class name first and name second to match this order.
   */
  private static final ElementName[] SYSTEM_KEYPROP_NAMES = {
    SLDElementNames.P_CreationClassName,
    SLDElementNames.P_Name
  };
  
  private static final String HOSTED_ASSOC_NAME = "SAP_HostedApplicationSystem"; //NOI18N
  private static final String JDI_SLD_SYSTEM_TYPE = "SLD"; //NOI18N
  private static final String JDI_DTR_SYSTEM_TYPE = "DTR"; //NOI18N
  private static final String JDI_CMS_SYSTEM_TYPE = "CMS"; //NOI18N
  private static final String JDI_CBS_SYSTEM_TYPE = "CBS"; //NOI18N
  private static final String PROTOCOL_HTTP = "http"; //NOI18N
  private static final int MAX_CAPTION_LENGTH = 64;
  
  //Values for PA_Roles
  private static final String NAME_SERVER_ROLE = "Name Server"; //NOI18N
  private static final String LANDSCAPE_SERVER_ROLE = "Landscape Server"; //NOI18N
  
  /**
   * Only static methods are offered; instances are never created.
   */
  private DefineHostedSystem() {
  }
  
  /**
   * Register the local SLD as a hosted system.
   * 
   * @param  myCIMClient    A CIM client connection to the SLD where the hosted system should be created.
   * @param  objectServerName    Name of the object server.
   * @param  namespaces   CIM name spaces to be defined at the SLD.
   * @param  gatewayHost  Name of the Http to CIM gateway.
   * @param  gatewayService  Port of the Http to CIM gateway.
   * @exception  CIMException  If an error occurs during SLD writeAccess.
   */
  public static void registerHostedSLDSystem(WBEMClient myCIMClient, 
                                             ElementName objectServerName, 
                                             CIMNamespace[] namespaces,
                                             String gatewayHost, 
                                             String gatewayService) throws CIMException {                                            
    // The object server name is used as caption postfix and, for the SLD type, also becomes the
    // object server property.
    registerJ2EEHostedSystemAtSLD(myCIMClient, JDI_SLD_SYSTEM_TYPE, "/sld/cimom", objectServerName.toString(),  //NOI18N
                                  namespaces, gatewayHost, gatewayService);
  }
  
  
  /**
   * Register the local SLD as a hosted system.
   * 
   * @param  myCIMClient    A CIM client connection to the SLD where the hosted system should be created.
   * @param  objectServerName    Name of the object server.
   * @param  namespaces   CIM name spaces to be defined at the SLD.
   * @exception  CIMException  If an error occurs during SLD writeAccess.
   */
  public static void registerHostedSLDSystem(WBEMClient myCIMClient, 
                                             ElementName objectServerName, 
                                             CIMNamespace[] namespaces) throws CIMException {
    // Null gateway values are handed on to the gateway host and port properties.
    registerJ2EEHostedSystemAtSLD(myCIMClient, JDI_SLD_SYSTEM_TYPE, "/sld/cimom", objectServerName.toString(), namespaces, null, null); //NOI18N
  }
  
  /**
   * Register a local NWDI system as a hosted system.
   * 
   * @param  myCIMClient  A CIM client connection to the SLD where the hosted system should be created.
   * @param  jdiSystemType     System type of the new system (SLD, DTR, CBS, CMS)
   * @param  jdiSystemURLPath  Additional URL that will be added to the HTTP address.
   * @param  jdiCaptionName    Custom postfix name describing this system (example: QA system).
   * @exception  CIMException  If an error occurs during SLD writeAccess.
   */
  public static void registerHostedJDISystem(WBEMClient myCIMClient, 
                                             String jdiSystemType, 
                                             String jdiSystemURLPath, 
                                             String jdiCaptionName) throws CIMException{
                                             
    // An empty array keeps the namespace loop in addSLDSpecificProperties from failing if the SLD
    // type is passed here.
    CIMNamespace[] dummy = new CIMNamespace[0];
    registerJ2EEHostedSystemAtSLD(myCIMClient, jdiSystemType, jdiSystemURLPath, jdiCaptionName, dummy, null, null);
    
  }
  
  
  /**
   * Register a hosted system at the SLD.
   * 
   * @param  myCIMClient    A CIM client connection to the SLD where the hosted system should be created.
   * @param  jdiSystemType         System type of the new system (SLD, DTR, CBS, CMS)
   * @param  jdiSystemURLPath  Additional URL that will be added to the HTTP address.
   * @param  jdiCaptionName    Custom postfix name describing this system (example: QA system).
   * @param  namespaces      CIM name spaces to be defined at the SLD.
   * @param  gatewayHost  Name of the Http to CIM gateway.
   * @param  gatewayService  Port of the Http to CIM gateway.
   * @exception  CIMException  If an error occurs during SLD writeAccess.
   */
  private static void registerJ2EEHostedSystemAtSLD(WBEMClient myCIMClient,
                                                      String jdiSystemType,
                                                      String jdiSystemURLPath,
                                                      String jdiCaptionName,
                                                      CIMNamespace[] namespaces,
                                                      String gatewayHost,
                                                      String gatewayService) throws CIMException {
     
     if (myCIMClient instanceof WBEMRemoteClient) {
       try {
         // This ping contains a check whether the SLD CIMOM is up and running
         // If not, a CIMException is thrown and the SLD registration is skipped.
         // This avoids long wait minutes for CIMOM connection timeouts
         com.sap.sld.api.wbem.client.WBEMClientUtil.checkServer(myCIMClient, 5);
       } catch (CIMCommunicationException cce) {
         if (cce.getHttpStatusCode() == javax.net.ssl.HttpsURLConnection.HTTP_UNAUTHORIZED) {
           logger.info("Communication exception in SLD ping (HTTP 401 = UNAUTHORIZED): {0}.", new Object[]{myCIMClient}, cce);
         } else if (cce.getHttpStatusCode() == javax.net.ssl.HttpsURLConnection.HTTP_FORBIDDEN) {
           logger.info("Communication exception in SLD ping (HTTP 403 = FORBIDDEN): {0}.", new Object[]{myCIMClient}, cce);
         } else {
           logger.debug("Communication exception in SLD ping ({0}).", new Object[]{cce.getMessage()}, cce);
         }
         // A failed ping ends the registration without an exception, so callers see a normal
         // return; only 401 and 403 are logged at info level.
         return;
       } catch (CIMException cce) {
         // Error code 1: SLD server not started
         if (cce.getErrorCode() == 1) {
           logger.info("CIM exception in SLD ping (SLD server not started).", null, cce);
         } else {
           logger.info("CIM exception in SLD ping ({0}).", new Object[]{cce.getMessage()}, cce);
         }  
         return;
       }
     }

    ElementName myObjectServer = myCIMClient.getObjectServer();
    CIMNamespace myCIMNamespace = myCIMClient.getTargetNamespace(); 
    // Create a director and activate the builder(s) which manages the hosted systems
    SynchronousDirector myDirector = new SynchronousDirector();
    
    HostedSystemBuilderFactory myBuilderFactory = new HostedSystemBuilderFactory();
    myDirector.addCIMClient(myCIMClient);
    myDirector.addBuilders(myBuilderFactory);
    // Get the builder and configure it to replace all values
    IBuilder myBuilders[] = myDirector.getBuilders(myBuilderFactory);
    // Merging is switched off, so each write replaces the stored values; values to keep from an
    // existing instance are therefore read first and carried over explicitly in
    // createJ2EEHostedSystem.
    for (int i=0;i<myBuilders.length;i++) {
      ((HostedSystemBuilder)myBuilders[i]).setMergeProperties(false);
    }
    
    // Create the delta for the data queue
    ArrayList<DeltaElement> inputObjList = new ArrayList<DeltaElement>();
    // Create the hosting object (J2EE Cluster)
    String hostingCreationClassName = SLDElementNames.C_SAP_J2EEEngineCluster.toString();
    String hostingName;
    String hostingCaption;
    try {
      // The cluster identity supplies both the hosting key and the captions; without it no data is
      // built and the exception is passed on unchanged.
      hostingName = SystemExplorer.getJ2EEClusterEngineName();
      hostingCaption = SystemExplorer.getJ2EEClusterSID() + " on " + SystemExplorer.getJ2EEClusterDBHost(); //NOI18N
    } catch (CIMException ce) {
      logger.debug("Failed to evaluate J2EE cluster key",null,ce);
      throw ce;
    }
    
    // Create the object to be registered
    DeltaElement hostedSystem = createJ2EEHostedSystem(myCIMClient,
                                                       myObjectServer, myCIMNamespace, 
                                                       jdiSystemType, jdiSystemURLPath, jdiCaptionName, 
                                                       namespaces, gatewayHost, gatewayService,
                                                       hostingCreationClassName, hostingName, hostingCaption);

    try {
      String[] hostingKeyValues = {hostingCreationClassName, hostingName};
      // The hosting cluster is only built as the reference end of the association; it is never
      // added to the input list, so this method writes just the hosted system and the association.
      DeltaElement hostingSystem = MappingUtility.createDeltaElement(myObjectServer, myCIMNamespace, new ElementName(hostingCreationClassName), SYSTEM_KEYPROP_NAMES, hostingKeyValues, null, null);
      // Create an association object
      DeltaElement hostedDependency = MappingUtility.createDeltaElement(myObjectServer, myCIMNamespace, HOSTED_ASSOC_NAME, hostingSystem, SLDElementNames.ROLE_Antecedent.toString(), hostedSystem, SLDElementNames.ROLE_Dependent.toString());
      // Register the objects at the SLD
      inputObjList.add(hostedSystem);
      inputObjList.add(hostedDependency);
    } catch (InvalidDataException ivde) {
      logger.debug("Failed to create the new instance data",null,ivde);
      throw new CIMException(ivde);
    }

    DataQueue myQueue = new DataQueue();
    GenericInputData myData = new GenericInputData(inputObjList, null);
    myQueue.add(myData);

    myDirector.setDataQueue(myQueue);
    myDirector.distributeData();
    
    // The caption is read back only when debug logging is on.
    if (logger.isLogging(Level.DEBUG)) {
      CIMInstance createdSystem = hostedSystem.getMyInstance();
      String createdCaption = createdSystem.getValue(SLDElementNames.P_Caption);
      logger.debug("NWDI system {0} written to SLD at {1}.", new Object[]{createdCaption, myCIMClient});
    }
    
    return;
  }
  
  /**
   * Create the J2EE hosted system object.
   * 
   * @param  myCIMClient    A CIM client connection to the SLD where the hosted system should be created.
   * @param  objServer     The object server where the new objects live.
   * @param  nameSpace      The name space where the new objects live.
   * @param  jdiSystemURLPath  Additional URL that will be added to the HTTP address.
   * @param  jdiSystemType         System type of the new system (SLD, DTR, CBS, CMS)
   * @param  jdiCaptionName    Custom postfix name describing this system (example: QA system).
   * @param  namespaces      CIM name spaces to be defined at the SLD.
   * @param  gatewayHost  Name of the Http to CIM gateway.
   * @param  gatewayService  Port of the Http to CIM gateway.
   * @param  hostingCreationClassName  Class name of the hosting object.
   * @param  hostingName  Name of the hosting object.
   * @param  hostingCaption  Caption of the hosting object.
   * @exception  CIMException  If an error occurs during delta creation.
   */
  private static DeltaElement createJ2EEHostedSystem (WBEMClient myCIMClient,
                                                      ElementName objServer, CIMNamespace nameSpace, 
                                                      String jdiSystemType, String jdiSystemURLPath, String jdiCaptionName,
                                                      CIMNamespace[] namespaces,
                                                      String gatewayHost, String gatewayService,
                                                      String hostingCreationClassName,
                                                      String hostingName, String hostingCaption) throws CIMException {
    // Evaluate the hosted system creation class name
    String hostedCreationClassName;
    // Matching ignores case, so "dtr" and "DTR" are equal; an unknown type fails here before
    // anything is written, and a null type throws a NullPointerException.
    if (jdiSystemType.equalsIgnoreCase(JDI_SLD_SYSTEM_TYPE)) {
      hostedCreationClassName = SLDElementNames.C_SAP_SystemLandscapeDirectory.toString();
    } else if (jdiSystemType.equalsIgnoreCase(JDI_DTR_SYSTEM_TYPE)) {
      hostedCreationClassName = SLDElementNames.C_SAP_DesignTimeRepository.toString();
    } else if (jdiSystemType.equalsIgnoreCase(JDI_CMS_SYSTEM_TYPE)) {
      hostedCreationClassName = SLDElementNames.C_SAP_ChangeManagementServer.toString();
    } else if (jdiSystemType.equalsIgnoreCase(JDI_CBS_SYSTEM_TYPE)) {
      hostedCreationClassName = SLDElementNames.C_SAP_ComponentBuildServer.toString();
    } else {
      throw new CIMException("Unknown NWDI system type: {0}", new Object[]{jdiSystemType});
    }


    // The key name is derived from type and hosting name, so "DTR" on a cluster named N gives
    // "dtr.SystemName.N" and a repeated registration on the same cluster finds the same instance.
    String hostedName = com.sap.sld.api.util.MiscUtil.toLowerCase(jdiSystemType) + ".SystemName." + hostingName; //NOI18N
    try {
      String[] hostedKeyValues = {hostedCreationClassName, hostedName};
      DeltaElement hostedSystem = MappingUtility.createDeltaElement(objServer, nameSpace, new ElementName(hostedCreationClassName), SYSTEM_KEYPROP_NAMES, hostedKeyValues, null, null);

      // Check the current state
      HostedSystemBuilder temporaryBuilder = new HostedSystemBuilder(myCIMClient);
      DeltaElement currentHostedSystem = temporaryBuilder.retrieveObject(hostedSystem);
      CIMInstance currentHostedInstance = currentHostedSystem.getMyInstance();
      if (currentHostedInstance != null) {
        // An existing instance replaces the fresh delta so its current values travel with the
        // write; since the builder does not merge, properties not set again here would otherwise
        // be lost.
        hostedSystem = currentHostedSystem;
      }
      String hostedSystemCaption = null;
      if ((jdiCaptionName != null) && (jdiCaptionName.length()!=0)) {
        // With type "dtr" and caption name "QA" this gives "DTR QA on " followed by the hosting
        // caption, which itself reads "<SID> on <DB host>".
        hostedSystemCaption = com.sap.sld.api.util.MiscUtil.toUpperCase(jdiSystemType) + " " + jdiCaptionName + " on " + hostingCaption; //NOI18N
      } else {
        hostedSystemCaption = com.sap.sld.api.util.MiscUtil.toUpperCase(jdiSystemType) + " on " + hostingCaption; //NOI18N
      }
      // The caption is limited to 64 characters
      if (hostedSystemCaption.length()>MAX_CAPTION_LENGTH) {
        // Cutting at 64 characters may split a word or drop the hosting part; a 70-character
        // caption keeps its first 64.
        hostedSystemCaption = hostedSystemCaption.substring(0, MAX_CAPTION_LENGTH);
      }
      
      MappingUtility.changeValue(hostedSystem, SLDElementNames.P_Caption, hostedSystemCaption, null, null);
      MappingUtility.changeValue(hostedSystem, SLDElementNames.P_ApplicationName, com.sap.sld.api.util.MiscUtil.toLowerCase(jdiSystemType), null, null);
      MappingUtility.changeValue(hostedSystem, SLDElementNames.P_ApplicationType, "J2EE", null, null);   //NOI18N
      // These two properties point at the hosting cluster's key, the same key the association uses
      // as antecedent.
      MappingUtility.changeValue(hostedSystem, SLDElementNames.P_SystemCreationClassName, hostingCreationClassName, null, null);
      MappingUtility.changeValue(hostedSystem, SLDElementNames.P_SystemName, hostingName, null, null);
      
      if (jdiSystemType.equalsIgnoreCase(JDI_SLD_SYSTEM_TYPE)) {
        addSLDSpecificProperties(myCIMClient, jdiSystemURLPath, jdiCaptionName, namespaces, gatewayHost, gatewayService, hostedSystem, currentHostedInstance);
      } else {
        addOtherJDISystemProperties(myCIMClient, jdiSystemURLPath, hostedSystem, currentHostedInstance);
      }
      
      return hostedSystem;
    } catch (InvalidDataException ivde) {
      logger.debug("Failed to create hosted system object",null,ivde);
      throw new CIMException(ivde);
    }
  }

  /**
   * Add additional properties for other JDI systems (DTR, CMS, CBS, ...).
   * 
   * @param  myCIMClient    A CIM client connection to the SLD where the hosted system should be created.
   * @param  jdiSystemURLPath  Additional URL that will be added to the HTTP address.
   * @param  hostedSystem  Delta object of the hosted system.
   * @param  currentHostedInstance  Current SLD instance if this is an update procedure.
   * @exception  CIMException  If an error occurs during property add.
   */
  private static void addOtherJDISystemProperties(WBEMClient myCIMClient, String jdiSystemURLPath, DeltaElement hostedSystem, CIMInstance currentHostedInstance) throws CIMException, InvalidDataException {
    // Check the URL
    boolean keepURL = false;
    // A non-empty URL already stored in the SLD is kept; a URL is only derived when the system is
    // new or the stored URL is missing or empty.
    if (currentHostedInstance != null) {
      String currentURL = currentHostedInstance.getValue(SLDElementNames.P_URL);
      if ((currentURL != null) && (currentURL.length()!=0)) {
        keepURL = true;
      }
    }
    if (!keepURL) {
      boolean urlExplored = true;
      URL myRootAccessPoint = null;
      try {
        myRootAccessPoint = SystemExplorer.getJ2EEClusterHttpURL(myCIMClient);
      } catch (CIMException ce) {
        // A failed cluster URL lookup is not an error here; the URL property is simply left unset.
        urlExplored = false;
      }
      if (urlExplored && (myRootAccessPoint != null)) {
        // The scheme is always http; only host and port are taken from the cluster URL, and the
        // path is replaced by jdiSystemURLPath.
        URL myFullAccessPoint = new URL (PROTOCOL_HTTP, myRootAccessPoint.getHost(), myRootAccessPoint.getPort(), jdiSystemURLPath);
        MappingUtility.changeValue(hostedSystem, SLDElementNames.P_URL, myFullAccessPoint.toString(), null, null);
      }
    }    
  }
  
  /**
   * Add additional properties for the SLD system.
   * 
   * @param  myCIMClient    A CIM client connection to the SLD where the hosted system should be created.
   * @param  jdiSystemURLPath  Additional URL that will be added to the HTTP address.
   * @param  jdiCaptionName    Custom postfix name describing this system (example: QA system).
   * @param  namespaces      CIM name spaces to be defined at the SLD.
   * @param  gatewayHost  Name of the Http to CIM gateway.
   * @param  gatewayService  Port of the Http to CIM gateway.
   * @param  hostedSystem  Delta object of the hosted system.
   * @param  currentHostedInstance  Current SLD instance if this is an update procedure.
   * @exception  CIMException  If an error occurs during property add.
   */
  private static void addSLDSpecificProperties(WBEMClient myCIMClient, String jdiSystemURLPath, String jdiCaptionName, CIMNamespace[] namespaces, String gatewayHost, String gatewayService, DeltaElement hostedSystem, CIMInstance currentHostedInstance) throws CIMException, InvalidDataException {
    // Check the URL
    boolean keepURL = false;
    if (currentHostedInstance != null) {
      String currentURL = currentHostedInstance.getValue(SLDElementNames.P_CimomURL);
      if ((currentURL != null) && (currentURL.length()!=0)) {
        keepURL = true;
      }
    }
    if (!keepURL) {
      boolean urlExplored = true;
      URL myRootAccessPoint = null;
      try {
        myRootAccessPoint = SystemExplorer.getJ2EEClusterHttpURL(myCIMClient);
      } catch (CIMException ce) {
        urlExplored = false;
      }
      if (urlExplored && (myRootAccessPoint != null)) {
        URL myFullAccessPoint = new URL (PROTOCOL_HTTP, myRootAccessPoint.getHost(), myRootAccessPoint.getPort(), jdiSystemURLPath);
        MappingUtility.changeValue(hostedSystem, SLDElementNames.P_CimomURL, myFullAccessPoint.toString(), null, null);
      }
    }    
    // The caption name is used as object server name
    MappingUtility.changeValue(hostedSystem, SLDElementNames.P_ObjectServer, jdiCaptionName, null, null);
    // Create the name spaces array
    String[] nameSpaceStrings = new String[namespaces.length];
    for (int i=0;i<namespaces.length;i++) {
      nameSpaceStrings[i] = namespaces[i].toString();
    }
    MappingUtility.changeValueArray(hostedSystem, SLDElementNames.PA_CimNamespaces, nameSpaceStrings, null, null);
    // Add some role information if not already set
    // Determine whether the roles are set
    boolean keepRoles = false;
    if (currentHostedInstance != null) {
      CIMPropertyArray currentRoles = currentHostedInstance.getPropertyArray(SLDElementNames.PA_Roles);
      if (currentRoles != null) {
        CIMValueArray currentRoleValues = currentRoles.getValueArray();
        if ((currentRoleValues != null) && (currentRoleValues.size()!=0)) {
          keepRoles = true;
        }
      }
    }
    // Existing non-empty roles are never overwritten; roles are only derived when the stored
    // instance has none.
    if (!keepRoles) {
      // Count the namespace prefixes (without "//any/any") and the systems
      int prefixCount;
      int systemCount;
      try {
        prefixCount = myCIMClient.getInstanceCount(SLDElementNames.C_SAP_AllowedNamespacePrefix);
        if (prefixCount>0) {
          int localCount = 0;
          CIMElementList<CIMReference> existingPrefixNames = myCIMClient.enumerateInstanceNames(SLDElementNames.C_SAP_AllowedNamespacePrefix);
          for (int i=0;i<existingPrefixNames.size();i++) {
            CIMReference nextPrefixName = existingPrefixNames.get(i);
            if ("//any/any".equals(nextPrefixName.getValue(SLDElementNames.P_NamespaceHandle))) { //NOI18N
              localCount++;
            }
          }
          // Entries whose namespace handle is "//any/any" are not counted, so 3 prefixes with one
          // such entry give a prefix count of 2.
          prefixCount = prefixCount - localCount;
        }
        // Systems counted are BC systems plus J2EE engine clusters.
        systemCount = myCIMClient.getInstanceCount(SLDElementNames.C_SAP_BCSystem) + myCIMClient.getInstanceCount(SLDElementNames.C_SAP_J2EEEngineCluster);
      } catch (CIMCommunicationException cce) {
             logger.debug("Communication error when reading instance counts.",null,cce);
             throw cce;
      }
      String[] roleStrings = null;
      // Roles follow the counts: prefixes and systems give both roles, systems alone give
      // Landscape Server, prefixes alone give Name Server, and with neither the roles stay unset.
      if ((prefixCount>0) && (systemCount>0)) {
        roleStrings = new String[2];
        roleStrings[0] = NAME_SERVER_ROLE;
        roleStrings[1] = LANDSCAPE_SERVER_ROLE;
      } else if (systemCount>0) {
        roleStrings = new String[1];
        roleStrings[0] = LANDSCAPE_SERVER_ROLE;
      } else if (prefixCount>0) {
        roleStrings = new String[1];
        roleStrings[0] = NAME_SERVER_ROLE;
      }
      if (roleStrings != null) {
        MappingUtility.changeValueArray(hostedSystem, SLDElementNames.PA_Roles, roleStrings, null, null);
      }
    }
    MappingUtility.changeValue(hostedSystem, SLDElementNames.P_GatewayHost, gatewayHost, null, null);
    MappingUtility.changeValue(hostedSystem, SLDElementNames.P_GatewayPort, gatewayService, null, null);
    return;
  }
  
  public static void main(String[] args) {

    // Exactly eight arguments are used; any further ones are ignored.
    if (args.length < 8) {
      logger.info("Usage: DefineHostedSystem <host> <port> <user> <pwd> <HostedCreationClassName> <HostedName> <HostingCreationClassName> <HostingName>",null);
      return;
    }

    String myHost = args[0];
    String myPort = args[1];
    String myUser = args[2];
    String myPwd  = args[3];

    WBEMClient myCIMClient;

    // Create the delta for the data queue
    ArrayList<DeltaElement> inputObjList = new ArrayList<DeltaElement>();
    DeltaElement hostedSystem;
    DeltaElement hostingSystem;
    
    try {
      // open a connection to the SAP CIMOM running on HOST on port PORT
      URL myCimOmURL = com.sap.sld.api.wbem.client.WBEMClientFactory.newHttpURL(myHost, Integer.parseInt(myPort));
      myCIMClient = com.sap.sld.api.wbem.client.WBEMClientFactory.newInstance().createClient(myCimOmURL, myUser, myPwd);
      
      ElementName myObjectServer = myCIMClient.getObjectServer();
      CIMNamespace myCIMNamespace = myCIMClient.getTargetNamespace();  
      
      // Create the hosted system object
      String[] hostedKeyValues = {args[4], args[5]};
      hostedSystem = MappingUtility.createDeltaElement(myObjectServer, myCIMNamespace, new ElementName(args[4]), SYSTEM_KEYPROP_NAMES, hostedKeyValues, null, null);
      // This caption is built from the hosting name and is not cut to 64 characters.
      MappingUtility.changeValue(hostedSystem, SLDElementNames.P_Caption, "SLD on " + args[7], null, null);
      
      String[] hostingKeyValues = {args[6], args[7]};
      hostingSystem = MappingUtility.createDeltaElement(myObjectServer, myCIMNamespace, new ElementName(args[6]), SYSTEM_KEYPROP_NAMES, hostingKeyValues, null, null);

      // Create an association object
      DeltaElement hostedDependency = MappingUtility.createDeltaElement(myObjectServer, myCIMNamespace, "SAP_HostedApplicationSystem", hostingSystem, SLDElementNames.ROLE_Antecedent.toString(), hostedSystem, SLDElementNames.ROLE_Dependent.toString());

      // Register the objects at the SLD
      inputObjList.add(hostedSystem);
      inputObjList.add(hostedDependency);
    } catch (com.sap.sld.api.wbem.exception.CIMCommunicationException cce) {
      logger.info("Communication exception " + cce.getMessage() + " thrown, aborted.",null,cce);
      return;
    } catch (com.sap.sld.api.wbem.exception.CIMException lce) {
      logger.info("Unable to create delta elements.",null,lce);
      return;
    } catch (NumberFormatException nfe) {
      // A non-numeric port from parseInt ends up here.
      logger.info("Illegal port specified: "+myPort,null,nfe);
      return;
    } catch (InvalidDataException ivde) {
      logger.info("Invalid input data.",null, ivde);
      return;
    }


    SynchronousDirector myDirector = new SynchronousDirector();
    
    HostedSystemBuilderFactory myBuilderFactory = new HostedSystemBuilderFactory();
    try {
      myDirector.addCIMClient(myCIMClient);
      myDirector.addBuilders(myBuilderFactory);
    } catch (CIMCommunicationException cce) {
      logger.info("Unable to setup director.",null,cce);
      return;
    } catch (com.sap.sld.api.wbem.exception.CIMException lce) {
      logger.info("Unable to setup director.",null,lce);
      return;
    }

    DataQueue myQueue = new DataQueue();
    GenericInputData myData = new GenericInputData(inputObjList, null);
    myQueue.add(myData);

    myDirector.setDataQueue(myQueue);

    try {
      // Here the hosting key element is activated before distribution and the builder keeps its
      // default merge setting.
      myDirector.activateKeyElement(hostingSystem, myBuilderFactory);
      myDirector.distributeData();
    } catch (com.sap.sld.api.wbem.exception.CIMException lce) {
      logger.info("Error when synchronizing hosted systems, data distribution aborted.",null,lce);
      return;
    }

    logger.info("Hosted system synchronized: " + hostedSystem.toDisplayString(),null);

  }
  
}
