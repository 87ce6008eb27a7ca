/*
 * Models a dispatcher node of a J2EE engine instance on top of SLD_J2EENode, reading and writing
 * properties through the inherited getProperty and setProperty helpers. The constructor taking a
 * parent instance and node ID fills the key properties for a node that is new in SLD; the others
 * wrap existing instances or a given class. Servlet ports are linked through an association
 * instance created after both ends are saved. remove deletes every linked port before removing the
 * node itself.
 */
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

import java.util.Iterator;
import java.util.List;

/**
 * Java class for SLD_J2EEDispatcherNode.
 *
 */
public class SLD_J2EEDispatcherNode extends SLD_J2EENode {
  private static final Logger logger = Logger.getLogger(SLD_J2EEDispatcherNode.class.getName());

  /**
   * Constructor to work with instances already existing in SLD and acquired from there
   */
  public SLD_J2EEDispatcherNode(WBEMClient client, CIMReference reference) {
    super(client, reference);
  }

  /**
   * Constructor to work with instances already existing in SLD and acquired from there
   */
  public SLD_J2EEDispatcherNode(WBEMClient client, CIMObjectWithReference objectWithReference) throws CIMException {
    super(client, objectWithReference);
  }

  /**
   * Constructor for an instance of the given CIM class.
   */
  protected SLD_J2EEDispatcherNode(WBEMClient client, ElementName cimClassName) throws CIMException {
    super(client, cimClassName);
  }

  /**
   * Constructor for an instance of the given CIM class within the given parent system.
   */
  protected SLD_J2EEDispatcherNode(WBEMClient client, ElementName cimClassName, BaseSystem parent)
      throws CIMException {
    super(client, cimClassName, parent);
  }

  /**
   * Constructor to be used when creating a new instance in SLD
   */
  protected SLD_J2EEDispatcherNode(WBEMClient client, SLD_J2EEInstance parent, String NodeID) throws CIMException {
    // Creation class, SAP system name, system home and node ID are filled from the class and
    // parent; the last three are also the property elements of the caption rule below.
    super(client, SLDElementNames.C_SAP_J2EEEngineDispatcherNode, parent);
    getCIMInstance().setValue(SLDElementNames.P_CreationClassName,
        SLDElementNames.C_SAP_J2EEEngineDispatcherNode.toString());
    getCIMInstance().setValue(SLDElementNames.P_SAPSystemName, parent.getSAPSystemName());
    getCIMInstance().setValue(SLDElementNames.P_SystemHome, parent.getSystemHome());
    getCIMInstance().setValue(SLDElementNames.P_NodeID, NodeID);
  }

  @Override
  protected void defineCaptionRule(CaptionRule captionRule) {
    // Elements are appended in this order, so the caption reads as the fixed text, then the node
    // ID, "of", the system name, "on" and the system home.
    captionRule.addStringElement("Dispatcher Node");
    captionRule.addPropertyElement(SLDElementNames.P_NodeID);
    captionRule.addStringElement("of");
    captionRule.addPropertyElement(SLDElementNames.P_SAPSystemName);
    captionRule.addStringElement("on");
    captionRule.addPropertyElement(SLDElementNames.P_SystemHome);
  }

  // property access
  public boolean getIsICM() throws CIMException {
    logger.log(Level.FINE, "getIsICM called", null, null);
    String sValue = getProperty(SLDElementNames.P_IsICM);
    // The stored string is converted by parseCIMBoolean, with false passed as its second argument.
    boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false) ;
    logger.log(Level.FINE, "getIsICM will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  public void setIsICM(boolean value) throws CIMException {
    logger.log(Level.FINE, "setIsICM called, value = " + String.valueOf(value), null, null);
    // The boolean is handed to setProperty as is; getIsICM later parses the stored value back.
    setProperty(SLDElementNames.P_IsICM, value);
  }

  @Override
  public String[] getRolesArray() throws CIMException {
    logger.log(Level.FINE, "getRolesArray called", null, null);
    String[] returnValue = getPropertyArray(SLDElementNames.PA_Roles);
    logger.log(Level.FINE, "getRolesArray will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  @Override
  public void setRolesArray(String[] value) throws CIMException {
    logger.log(Level.FINE, "setRolesArray called, value = " + String.valueOf(value) + "", null, null);
    setPropertyArray(SLDElementNames.PA_Roles, value);
  }

  public void addIPServicePort(SLD_IPServicePort target) throws CIMException {
    logger.log(Level.DEBUG, "addIPServicePort called, target = " + String.valueOf(target) + "", null, null);
    // The association instance names both ends, so both are saved before it is created.
    this.save();
    target.save();

    // The node takes the antecedent role and the port the dependent role; getIPServicePorts reads
    // the same association.
    createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_J2EENodeServletPort,
        SLDElementNames.ROLE_Antecedent, ciminstancename, SLDElementNames.ROLE_Dependent, target.getInstancename()));
  }

  public List<SLD_IPServicePort> getIPServicePorts() throws CIMException {
    logger.log(Level.FINE, "getIPServicePorts called", null, null);
    List<SLD_IPServicePort> returnValue =
        getAssociatedInstances(SLDElementNames.C_SAP_J2EENodeServletPort, SLDElementNames.C_SAP_IPServicePort);
    logger.log(Level.FINE, "getIPServicePorts will return value = " + String.valueOf(returnValue), null, null);
    return returnValue;
  }

  @Override
  public void remove() throws CIMException {
    logger.log(Level.FINE, "remove called", null, null);
    // Linked ports are collected and removed while this node still exists to query the association
    // from; only then is the node itself removed.
    List<SLD_IPServicePort> ipServicePorts = getIPServicePorts();
    for (Iterator<SLD_IPServicePort> it = ipServicePorts.iterator(); it.hasNext();) {
      SLD_IPServicePort ipServicePort = it.next();
      ipServicePort.remove();
    }
    super.remove();
  }
}
