package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

/**
 * A node of a J2EE instance. Whether it is a dispatcher or a server node is fixed by its CIM class
 * name, not by a stored property.
 */
public class SLD_J2EENode extends SLD_ApplicationSystem {

  /**
   * NODE_TYPE_DISPATCHER - Type indicator of a SAP_J2EEEngineDispatcherNode
   */
  public static final int NODE_TYPE_DISPATCHER = 0;

  /**
   * NODE_TYPE_SERVER - Type indicator of a SAP_J2EEEngineServerNode
   */
  public static final int NODE_TYPE_SERVER = 1;

  /**
   * The Name key is built from SAPSystemName, SystemHome and NodeID, so a node with the same ID on
   * another host or system gets a different Name. A fresh rule is built on every call.
   */
  private static CompoundKeyRule getNameCompoundKeyRule() {
    CompoundKeyRule NameCompoundKey = new CompoundKeyRule(SLDElementNames.P_Name);
    NameCompoundKey.addPartPropertyName(SLDElementNames.P_SAPSystemName);
    NameCompoundKey.addPartPropertyName(SLDElementNames.P_SystemHome);
    NameCompoundKey.addPartPropertyName(SLDElementNames.P_NodeID);
    CompoundKeyRule returnValue = NameCompoundKey;
    return returnValue;
  }

  private static final Logger logger = Logger.getLogger(SLD_J2EENode.class.getName());

  public SLD_J2EENode(WBEMClient client, CIMReference reference) {
    super(client, reference);
  }

  public SLD_J2EENode(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException {
    super(client, objectWithReference);
  }

  protected SLD_J2EENode(WBEMClient client, ElementName cimClassName) throws CIMException {
    super(client, cimClassName);
  }

  protected SLD_J2EENode(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException {
    super(client, cimClassName, parent);
  }

  /**
   * Any nodeType other than NODE_TYPE_DISPATCHER creates a server node. CreationClassName is set
   * to the same class, and system name and host are copied from the parent, so a new node starts
   * on its instance's host.
   */
  protected SLD_J2EENode(WBEMClient client, SLD_J2EEInstance parent, String NodeID, int nodeType) throws CIMException {
    super(client,
      nodeType == NODE_TYPE_DISPATCHER ? SLDElementNames.C_SAP_J2EEEngineDispatcherNode : SLDElementNames.C_SAP_J2EEEngineServerNode, parent);
    getCIMInstance().setValue(SLDElementNames.P_CreationClassName,
      nodeType == NODE_TYPE_DISPATCHER ? SLDElementNames.C_SAP_J2EEEngineDispatcherNode.toString() : SLDElementNames.C_SAP_J2EEEngineServerNode.toString());
    getCIMInstance().setValue(SLDElementNames.P_SAPSystemName, parent.getSAPSystemName());
    getCIMInstance().setValue(SLDElementNames.P_SystemHome, parent.getSystemHome());
    getCIMInstance().setValue(SLDElementNames.P_NodeID, NodeID);
  }

  @Override
  protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
    // This is the only compound key of a node.
    compoundKeys.add(getNameCompoundKeyRule());
  }

  @Override
  protected void defineCaptionRule(CaptionRule captionRule) {
    // The caption reads "Node <NodeID> of <SAPSystemName> on <SystemHome>".
    captionRule.addStringElement("Node");
    captionRule.addPropertyElement(SLDElementNames.P_NodeID);
    captionRule.addStringElement("of");
    captionRule.addPropertyElement(SLDElementNames.P_SAPSystemName);
    captionRule.addStringElement("on");
    captionRule.addPropertyElement(SLDElementNames.P_SystemHome);
  }

  /**
   * A null host is rejected so that this overload always moves the computer system as well. Use
   * the deprecated overload to keep the host.
   */
  public void move(SLD_J2EEInstance j2eeinstance, String NodeID, String systemHome) throws CIMException {
    if (systemHome == null) {
      throw new NullPointerException("SystemHome must not be null!");
    }
    moveImpl(j2eeinstance, NodeID, systemHome);
  }

  /**
   * @deprecated Does not change hostname!
   */
  @Deprecated
  public void move(SLD_J2EEInstance j2eeinstance, String NodeID) throws CIMException {
    // Passes null, so the computer system is not moved, and the new host comes only from the
    // target instance.
    moveImpl(j2eeinstance, NodeID, null);
  }

  /**
   * The replacement node takes its NodeID from the argument and its system name and host from the
   * target instance. getNodeType() keeps the dispatcher or server class.
   */
  private void moveImpl(SLD_J2EEInstance j2eeinstance, String NodeID, String systemHome) throws CIMException {
    if (systemHome != null) {
      moveComputerSystem(systemHome);
    }
    // The host must be read before rename(), which gives this node the target instance's host.
    String oldSystemHome = getSystemHome();
    SLD_J2EENode newj2eeinstance = new SLD_J2EENode(sldclient, j2eeinstance, NodeID, getNodeType());
    rename(newj2eeinstance);

    // If the node has been moved to another host,
    // all debug and service ports have to change their hostname!
    if ((oldSystemHome == null) || (oldSystemHome.equals(getSystemHome()))) {
      logger.debug("hostname {0} unchanged, no ports to change", new Object[]{oldSystemHome});
      return;
    }

    SLD_JavaDebugPort debugPort = getJavaDebugPort();
    // Only a debug port on the old host is moved. A port bound to some other host keeps its
    // hostname.
    if ((debugPort != null) && oldSystemHome.equals(debugPort.getHostName())) {
      debugPort.setHostName(getSystemHome());
      debugPort.save();
    }

    List<SLD_IPServicePort> ports =
      getAssociatedInstances(SLDElementNames.C_SAP_HostedServicePort, SLDElementNames.C_SAP_IPServicePort);

    for (SLD_IPServicePort servicePort : ports) {
      // Only service ports whose hostname equals the old host are changed, and each is saved on
      // its own.
      if (oldSystemHome.equals(servicePort.getHostName())) {
        servicePort.setHostName(getSystemHome());
        // After the host change, the caption is set to the port's name.
        servicePort.setCaption(servicePort.getName());
        servicePort.save();
      }
    }
  }

  @Override
  public void addComputerSystem(SLD_ComputerSystem target) throws CIMException {
    // Hosting is recorded through the cluster-node-host association class, not the one the base
    // class would use.
    addComputerSystemImpl(target, SLDElementNames.C_SAP_J2EEEngineClusterNodeHost);
  }

  public int getNodeType() {
    // Every class other than the dispatcher class, subclasses included, counts as a server node.
    if (getInstancename().getClassName().equals(SLDElementNames.C_SAP_J2EEEngineDispatcherNode)) {
      return NODE_TYPE_DISPATCHER;
    } else {
      return NODE_TYPE_SERVER;
    }

  }

  // ----------------------------------------------------------------------
  // Class J2EENode - Property: Name
  // Name: Name
  // cim datatype: string
  // java datatype: String
  /**
   * getName: Gets the Name of the J2EENode
   * @return String
   * @throws CIMException
   */
  @Override
  public String getName() throws CIMException {
    logger.log(Level.FINE, "getName called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_Name);
    logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
    return returnValue;
  }

  // ----------------------------------------------------------------------
  // Class J2EENode - Property: Manufacturer
  // Name: Manufacturer
  // cim datatype: string
  // java datatype: String
  /**
   * getManufacturer: Gets the Manufacturer of the J2EENode
   * @return String
   * @throws CIMException
   */
  public String getManufacturer() throws CIMException {
    logger.log(Level.FINE, "getManufacturer called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_Manufacturer);
    logger.log(Level.FINE, "getManufacturer will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * setManufacturer: Sets the Manufacturer of the J2EENode
   * @throws CIMException
   */
  public void setManufacturer(String value) throws CIMException {
    logger.log(Level.FINE, "setManufacturer called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_Manufacturer, value);
  }

  // ----------------------------------------------------------------------
  // Class J2EENode - Property: SAPSystemName
  // Name: SAP system
  // cim datatype: string
  // java datatype: String
  /**
   * getSAPSystemName: Gets the SAP system of the J2EENode
   * @return String
   * @throws CIMException
   */
  public String getSAPSystemName() throws CIMException {
    logger.log(Level.FINE, "getSAPSystemName called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_SAPSystemName);
    logger.log(Level.FINE, "getSAPSystemName will return value = " + returnValue, null, null);
    return returnValue;
  }

  // ----------------------------------------------------------------------
  // Class J2EENode - Property: SystemHome
  // Name: Hostname
  // cim datatype: string
  // java datatype: String
  // Helpstring: Current hostname
  /**
   * getSystemHome: Gets the Hostname of the J2EENode
   * @return String
   * @throws CIMException
   */
  public String getSystemHome() throws CIMException {
    logger.log(Level.FINE, "getSystemHome called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_SystemHome);
    logger.log(Level.FINE, "getSystemHome will return value = " + returnValue, null, null);
    return returnValue;
  }

  // ----------------------------------------------------------------------
  // Class J2EENode - Property: NodeID
  // Name: Node ID
  // cim datatype: string
  // java datatype: String
  // Helpstring: J2EE Node Identifier
  /**
   * getNodeID: Gets the Node ID of the J2EENode
   * @return String
   * @throws CIMException
   */
  public String getNodeID() throws CIMException {
    logger.log(Level.FINE, "getNodeID called", null, null);
    String returnValue;
    returnValue = getProperty(SLDElementNames.P_NodeID);
    logger.log(Level.FINE, "getNodeID will return value = " + returnValue, null, null);
    return returnValue;
  }

  @Override
  protected void createNew() throws CIMException {
    super.createNew();
    // The base instance is created first so the membership association can refer to it. The node
    // is the PartComponent and the parent instance is the GroupComponent, so parent must be set.
    createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_J2EEEngineInstanceMember,
      SLDElementNames.ROLE_PartComponent, ciminstancename, SLDElementNames.ROLE_GroupComponent, parent.getInstancename()));
  }

  // ----------------------------------------------------------------------
  // Class J2EENode - GetAssociatedClient: SAP_J2EEEngineInstanceMember
  // UserFriendlyName: J2EE Engine instance
  // HelpString: J2EE Instance
  /**
   * getJ2EEInstance: Get the associated J2EEInstance (over SAP_J2EEEngineInstanceMember)
   * @return J2EEInstance
   * @throws CIMException 
   */
  public SLD_J2EEInstance getJ2EEInstance() throws CIMException {
    logger.log(Level.FINE, "getJ2EEInstance called", null, null);
    SLD_J2EEInstance returnValue;
    returnValue = (SLD_J2EEInstance) getAssociatedInstance(
      SLDElementNames.C_SAP_J2EEEngineInstanceMember, SLDElementNames.C_SAP_J2EEEngineInstance);
    logger.log(Level.FINE, "getJ2EEInstance will return value = " + returnValue, null, null);
    return returnValue;
  }

  // ----------------------------------------------------------------------
  // Class J2EENode - GetAssociatedClient: J2EENodeDebugPort
  // UserFriendlyName: localhost
  // HelpString: Debug port
  /**
   * getJavaDebugPort: Get the associated JavaDebugPort (over J2EENodeDebugPort)
   * @return JavaDebugPort
   * @throws CIMException 
   */
  public SLD_JavaDebugPort getJavaDebugPort() throws CIMException {
    logger.log(Level.FINE, "getJavaDebugPort called", null, null);
    SLD_JavaDebugPort returnValue;
    returnValue = (SLD_JavaDebugPort) getAssociatedInstance(
      SLDElementNames.C_SAP_J2EENodeDebugPort, SLDElementNames.C_SAP_JavaDebugPort);
    logger.log(Level.FINE, "getJavaDebugPort will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Deletes every debug-port association where this node is the Antecedent. The port instances
   * themselves are not deleted.
   */
  public void removeJavaDebugPort() throws CIMException {
    logger.log(Level.FINE, "removeJavaDebugPort called", null, null);
    List<CIMReference> portRefs =
      sldclient.referenceNames(this.ciminstancename, SLDElementNames.C_SAP_J2EENodeDebugPort, SLDElementNames.ROLE_Antecedent);
    CIMReference portRef;
    for (int i = 0; i < portRefs.size(); i++) {
      portRef = portRefs.get(i);
      sldclient.deleteInstance(portRef);
    }
  }

  public void setJavaDebugPort(SLD_JavaDebugPort target) throws CIMException {
    logger.log(Level.DEBUG, "setJavaDebugPort called, target = " + target, null, null);
    // The node is saved first so that it exists before an association can point at it.
    save();
    // delete all References between this and target first
    removeJavaDebugPort();
    // A null target only clears the link. Otherwise the port is saved before it is linked, and the
    // earlier removal leaves at most one debug port.
    if (target != null) {
      target.save();
      createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_J2EENodeDebugPort,
        SLDElementNames.ROLE_Antecedent, ciminstancename, SLDElementNames.ROLE_Dependent, target.getInstancename()));
    }
  }

  @Override
  public void remove() throws CIMException {
    logger.log(Level.FINE, "remove called", null, null);
    // The debug port is removed before super.remove(), while the association that finds it still
    // exists.
    SLD_JavaDebugPort javaDebugPort = getJavaDebugPort();
    if (javaDebugPort != null) {
      javaDebugPort.remove();
    }
    super.remove();
  }

}
