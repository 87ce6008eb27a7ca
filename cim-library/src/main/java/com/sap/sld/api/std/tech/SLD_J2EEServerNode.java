package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * The J2EE server node of a J2EE instance.
 */
public class SLD_J2EEServerNode extends SLD_J2EENode {

  private static final Logger logger = Logger.getLogger(SLD_J2EEServerNode.class.getName());

  /**
   * The server node of a J2EE instance. Key and host handling come from SLD_J2EENode, and only the
   * caption and the server-only properties differ.
   */
  public SLD_J2EEServerNode(WBEMClient client, CIMReference reference) {
    super(client, reference);
  }

  public SLD_J2EEServerNode(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException {
    super(client, objectWithReference);
  }

  protected SLD_J2EEServerNode(WBEMClient client, ElementName cimClassName) throws CIMException {
    super(client, cimClassName);
  }

  protected SLD_J2EEServerNode(WBEMClient client, ElementName cimClassName, BaseSystem parent) throws CIMException {
    super(client, cimClassName, parent);
  }

  /**
   * Always creates a server node, whatever is passed elsewhere. System name and host are copied
   * from the parent, as in SLD_J2EENode, so a new node starts on its instance's host.
   */
  protected SLD_J2EEServerNode(WBEMClient client, SLD_J2EEInstance parent, String NodeID) throws CIMException {
    super(client, SLDElementNames.C_SAP_J2EEEngineServerNode, parent);

    getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_J2EEEngineServerNode.toString());

    getCIMInstance().setValue(SLDElementNames.P_SAPSystemName, parent.getSAPSystemName());
    getCIMInstance().setValue(SLDElementNames.P_SystemHome, parent.getSystemHome());
    getCIMInstance().setValue(SLDElementNames.P_NodeID, NodeID);

  }

  @Override
  protected void defineCaptionRule(CaptionRule captionRule) {
    // The caption has the same layout as the base one with "Server Node" in front, for example
    // "Server Node <NodeID> of <SAPSystemName> on <SystemHome>".
    captionRule.addStringElement("Server Node");
    captionRule.addPropertyElement(SLDElementNames.P_NodeID);
    captionRule.addStringElement("of");
    captionRule.addPropertyElement(SLDElementNames.P_SAPSystemName);
    captionRule.addStringElement("on");
    captionRule.addPropertyElement(SLDElementNames.P_SystemHome);
  }

  // ----------------------------------------------------------------------
  // Class J2EEServerNode - Property: IsPrimaryServer
  // Name: Primary server node
  // cim datatype: boolean
  // java datatype: boolean
  // Helpstring: Return value: true if the server node is the primary server
  /**
   * getIsPrimaryServer: Gets the Primary server node of the J2EEServerNode
   * @return boolean
   * @throws CIMException
   */
  public boolean getIsPrimaryServer() throws CIMException {
    logger.log(Level.FINE, "getIsPrimaryServer called", null, null);
    boolean returnValue;
    String sValue = getProperty(SLDElementNames.P_IsPrimaryServer);
    // false is passed as the default, so a property that is not set reads as not primary.
    returnValue = CIM_Util.parseCIMBoolean(sValue, false);
    logger.log(Level.FINE, "getIsPrimaryServer will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * setIsPrimaryServer: Sets the Primary server node of the J2EEServerNode
   * @throws CIMException
   */
  public void setIsPrimaryServer(boolean value) throws CIMException {
    logger.log(Level.FINE, "setIsPrimaryServer called, value = " + value + "", null, null);
    // The boolean is handed to setProperty as is. It is not checked against other server nodes, so
    // more than one node can be marked primary.
    setProperty(SLDElementNames.P_IsPrimaryServer, value);
  }

  // ----------------------------------------------------------------------
  // Class J2EEServerNode - Property: RolesArray
  // Name: Roles
  // cim datatype: string
  // java datatype: String Array
  /**
   * getRolesArray: Gets the Roles of the J2EEServerNode
   * @return String[]
   * @throws CIMException
   */
  @Override
  public String[] getRolesArray() throws CIMException {
    logger.log(Level.FINE, "getRolesArray called", null, null);
    String[] returnValue;
    returnValue = getPropertyArray(SLDElementNames.PA_Roles);
    // An array is concatenated into a string, so the log shows the array reference, not its
    // elements.
    logger.log(Level.FINE, "getRolesArray will return value = " + returnValue, null, null);
    return returnValue;
  }

  @Override
  public void setRolesArray(String[] value) throws CIMException {
    // The whole Roles array is replaced. To add one role, read the array, extend it and set it
    // again.
    logger.log(Level.FINE, "setRolesArray called, value = " + value + "", null, null);
    setPropertyArray(SLDElementNames.PA_Roles, value);
  }

}
