/*
 * Models a central service instance of an SAP system as a CIM object of class
 * C_SAP_BCCentralServiceInstance, keyed by a Name composed from SAPSystemName, SystemHome and
 * ServiceInstanceID. Besides typed property accessors, it links IP service ports under three
 * separate associations (enqueue, message and HTTP), each with this instance as Antecedent and the
 * port as Dependent, and reads them back through the same association classes. Its host link goes
 * through inherited helpers using C_SAP_BCCentralServiceInstanceHost. move relocates the instance
 * to another host and rewrites matching port host names, and remove deletes the linked ports
 * before removing the instance itself.
 */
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

import java.util.Iterator;
import java.util.List;

public class SLD_CentralServiceInstance extends SLD_ApplicationSystem {
  /**
   * Shared by all objects of this class; accessors log at FINE and the port adders at DEBUG.
   */
  private final static Logger logger = Logger.getLogger(SLD_CentralServiceInstance.class.getName());

  /**
   * Wraps an existing instance from its reference only; no CIMException is declared.
   */
  public SLD_CentralServiceInstance(WBEMClient client, CIMReference cimreference) {
    super(client, cimreference);
  }

  public SLD_CentralServiceInstance(WBEMClient client, CIMObjectWithReference ciminstance) throws CIMException {
    super(client, ciminstance);
  }

  protected SLD_CentralServiceInstance(WBEMClient client, ElementName cimclass) throws CIMException {
    super(client, cimclass);
  }

  protected SLD_CentralServiceInstance(WBEMClient client, ElementName cimclass, BaseSystem parent) throws CIMException {
    super(client, cimclass, parent);
  }

  /**
   * Starts a new instance with no parent object and sets its key parts and CreationClassName
   * directly on the CIM instance; createCentralServiceInstance and move build new objects through
   * it.
   */
  protected SLD_CentralServiceInstance(WBEMClient client, String SAPSystemName, String SystemHome, String ServiceInstanceID) throws CIMException {
    super(client, SLDElementNames.C_SAP_BCCentralServiceInstance);
    getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_BCCentralServiceInstance.toString());
    getCIMInstance().setValue(SLDElementNames.P_SAPSystemName, SAPSystemName);
    getCIMInstance().setValue(SLDElementNames.P_SystemHome, SystemHome);
    getCIMInstance().setValue(SLDElementNames.P_ServiceInstanceID, ServiceInstanceID);
  }

  /**
   * Name is composed from SAPSystemName, SystemHome and ServiceInstanceID in that order, with a
   * new rule object per call.
   */
  private static CompoundKeyRule getNameCompoundKeyRule() {
    CompoundKeyRule NameCompoundKey = new CompoundKeyRule(SLDElementNames.P_Name);
    NameCompoundKey.addPartPropertyName(SLDElementNames.P_SAPSystemName);
    NameCompoundKey.addPartPropertyName(SLDElementNames.P_SystemHome);
    NameCompoundKey.addPartPropertyName(SLDElementNames.P_ServiceInstanceID);
    CompoundKeyRule returnValue = NameCompoundKey;

    return returnValue;
  }

  /**
   * Contributes only the Name rule.
   */
  protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
    compoundKeys.add(getNameCompoundKeyRule());
    return;
  }

  /**
   * With ServiceInstanceID "01", SAPSystemName "ABC" and SystemHome "host1" the elements are
   * Central Service Instance, 01, of, ABC, on, host1, in that order.
   */
  protected void defineCaptionRule(CaptionRule captionRule) {
    captionRule.addStringElement("Central Service Instance");
    captionRule.addPropertyElement(SLDElementNames.P_ServiceInstanceID);
    captionRule.addStringElement("of");
    captionRule.addPropertyElement(SLDElementNames.P_SAPSystemName);
    captionRule.addStringElement("on");
    captionRule.addPropertyElement(SLDElementNames.P_SystemHome);
  }

  /**
   * Only SystemHome decides whether anything happens: if it equals the current value the method
   * returns at once, even when SAPSystemName or ServiceInstanceID differ. Otherwise the host
   * association is moved, a replacement with the new keys is built and passed to rename, and ports
   * are fixed afterwards.
   */
  public void move(String SAPSystemName, String SystemHome, String ServiceInstanceID) throws CIMException {
    // The old host is read before any change, because it is needed both for the early return and
    // to pick which ports to update.
    String oldSystemHome = getSystemHome();
    if(oldSystemHome.equals(SystemHome)) {
      return;
    }
    moveComputerSystem(SystemHome);
    
    //recreate
    SLD_CentralServiceInstance newcsi = new SLD_CentralServiceInstance(sldclient,SAPSystemName,SystemHome,ServiceInstanceID);
    rename(newcsi);
    
    //fix ports
    
    List<SLD_IPServicePort> ports = getAssociatedInstances(SLDElementNames.C_SAP_HostedServicePort,
                                                           SLDElementNames.C_SAP_IPServicePort);
    for (SLD_IPServicePort servicePort : ports) {
      // Only ports whose HostName is the old host are touched; moving from host1 to host2 rewrites
      // a port on host1 but leaves one on host3 alone. Each changed port gets its caption reset to
      // its Name and is saved on its own, so if a later port fails, earlier ports have already had
      // save() called.
      if(oldSystemHome.equals(servicePort.getHostName())) {
        servicePort.setHostName(SystemHome);
        servicePort.setCaption(servicePort.getName());
        servicePort.save();
      }      
    }
  }

  /**
   * Get the SAPSystemName property.<br>
   * SAP System Identifier
   */
  public String getSAPSystemName() throws CIMException {
    logger.log(Level.FINE, "getSAPSystemName called", null, null);
    String returnValue = getProperty(SLDElementNames.P_SAPSystemName);
    logger.log(Level.FINE, "getSAPSystemName will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Set the SAPSystemName property.<br>
   * SAP System Identifier
   */
  public void setSAPSystemName(String value) throws CIMException {
    logger.log(Level.FINE, "setSAPSystemName called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_SAPSystemName, value);
  }

  /**
   * Get the SystemHome property.<br>
   * The name of the computer system where the instance is running
   */
  public String getSystemHome() throws CIMException {
    logger.log(Level.FINE, "getSystemHome called", null, null);
    String returnValue = getProperty(SLDElementNames.P_SystemHome);
    logger.log(Level.FINE, "getSystemHome will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Set the SystemHome property.<br>
   * The name of the computer system where the instance is running
   */
  public void setSystemHome(String value) throws CIMException {
    logger.log(Level.FINE, "setSystemHome called, value = " + value + "", null, null);
    // Writes SystemHome alone; move is the path that also shifts the host association and the port
    // host names.
    setProperty(SLDElementNames.P_SystemHome, value);
  }

  /**
   * Get the ServiceInstanceID property.
   */
  public String getServiceInstanceID() throws CIMException {
    logger.log(Level.FINE, "getServiceInstanceID called", null, null);
    String returnValue = getProperty(SLDElementNames.P_ServiceInstanceID);
    logger.log(Level.FINE, "getServiceInstanceID will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Set the ServiceInstanceID property.
   */
  public void setServiceInstanceID(String value) throws CIMException {
    logger.log(Level.FINE, "setServiceInstanceID called, value = " + value + "", null, null);
    setProperty(SLDElementNames.P_ServiceInstanceID, value);
  }

  /**
   * Get the Roles array property.
   */
  public String[] getRolesArray() throws CIMException {
    logger.log(Level.FINE, "getRolesArray called", null, null);
    // Roles is multi-valued, so it goes through the array variants of the property accessors.
    String[] returnValue = getPropertyArray(SLDElementNames.PA_Roles);
    logger.log(Level.FINE, "getRolesArray will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Set the Roles array property.
   */
  public void setRolesArray(String[] value) throws CIMException {
    logger.log(Level.FINE, "setRolesArray called, value = " + value + "", null, null);
    setPropertyArray(SLDElementNames.PA_Roles, value);
  }

  /**
   * Creates a new, not yet saved central service instance with the given key properties.
   */
  public static SLD_CentralServiceInstance createCentralServiceInstance(WBEMClient client, String SAPSystemName, String SystemHome, String ServiceInstanceID) throws CIMException {
    logger.log(Level.FINE, "createCentralServiceInstance called, client = " + client + ", SAPSystemName = " + SAPSystemName + ", SystemHome = " + SystemHome + ", ServiceInstanceID = " + ServiceInstanceID + "", null, null);
    // Delegates to the protected key-value constructor, so the result has no parent object.
    SLD_CentralServiceInstance returnValue = new SLD_CentralServiceInstance(client, SAPSystemName, SystemHome, ServiceInstanceID);
    logger.log(Level.FINE, "createCentralServiceInstance will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void addEnqueuePort(SLD_IPServicePort target) throws CIMException {
    logger.log(Level.DEBUG, "addEnqueuePort called, target = " + target + "", null, null);
    // This instance and the port are saved before the C_SAP_BCCentralServiceEnqueuePort
    // association is created, so the references it holds point at written instances.
    save();
    target.save();
    createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCCentralServiceEnqueuePort,
                                                     SLDElementNames.ROLE_Antecedent,
                                                     ciminstancename,
                                                     SLDElementNames.ROLE_Dependent,
                                                     target.getInstancename()));
  }

  public void addComputerSystem(SLD_ComputerSystem target) throws CIMException {
    // Host linking reuses the inherited helper, passing this class's host association class.
    addComputerSystemImpl(target,SLDElementNames.C_SAP_BCCentralServiceInstanceHost);
  }

  public SLD_ComputerSystem getComputerSystem() throws CIMException {
    return getComputerSystemImpl(SLDElementNames.C_SAP_BCCentralServiceInstanceHost);
  }

  /**
   * getEnqueuePorts
   */
  public List<SLD_IPServicePort> getEnqueuePorts() throws CIMException {
    logger.log(Level.FINE, "getEnqueuePorts called", null, null);
    // Returns only ports linked by the enqueue association; ports linked only by the message or
    // HTTP association are not included.
    List<SLD_IPServicePort> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_BCCentralServiceEnqueuePort, SLDElementNames.C_SAP_IPServicePort);
    logger.log(Level.FINE, "getEnqueuePorts will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void addMessagePort(SLD_IPServicePort target) throws CIMException {
    logger.log(Level.DEBUG, "addMessagePort called, target = " + target + "", null, null);
    // Same save-then-link order as addEnqueuePort, using the message-port association class.
    save();
    target.save();
    createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCCentralServiceMessagePort,
                                                     SLDElementNames.ROLE_Antecedent,
                                                     ciminstancename,
                                                     SLDElementNames.ROLE_Dependent,
                                                     target.getInstancename()));
  }

  /**
   * getMessagePorts
   */
  public List<SLD_IPServicePort> getMessagePorts() throws CIMException {
    logger.log(Level.FINE, "getMessagePorts called", null, null);
    List<SLD_IPServicePort> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_BCCentralServiceMessagePort, SLDElementNames.C_SAP_IPServicePort);
    logger.log(Level.FINE, "getMessagePorts will return value = " + returnValue, null, null);
    return returnValue;
  }

  public void addHttpPort(SLD_IPServicePort target) throws CIMException {
    logger.log(Level.DEBUG, "addHttpPort called, target = " + target + "", null, null);
    // Same save-then-link order as addEnqueuePort, using the HTTP-port association class.
    save();
    target.save();
    createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_BCCentralServiceMsgHttpPort,
                                                     SLDElementNames.ROLE_Antecedent,
                                                     ciminstancename,
                                                     SLDElementNames.ROLE_Dependent,
                                                     target.getInstancename()));
  }

  /**
   * getHttpPorts
   */
  public List<SLD_IPServicePort> getHttpPorts() throws CIMException {
    logger.log(Level.FINE, "getHttpPorts called", null, null);
    List<SLD_IPServicePort> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_BCCentralServiceMsgHttpPort, SLDElementNames.C_SAP_IPServicePort);
    logger.log(Level.FINE, "getHttpPorts will return value = " + returnValue, null, null);
    return returnValue;
  }

  /**
   * Deletes the ports linked by the enqueue, message and HTTP associations, in that order, and
   * only then calls super.remove(), so the lookups run while this instance still exists. A port
   * linked under more than one of these associations appears in each list and has remove() called
   * once per list. Ports reached only through C_SAP_HostedServicePort are not removed here.
   */
  public void remove() throws CIMException {
    logger.log(Level.FINE, "remove called", null, null);
    //Remove associated ports
    List<SLD_IPServicePort> enqueuePorts = getEnqueuePorts();
    for (Iterator<SLD_IPServicePort> it = enqueuePorts.iterator(); it.hasNext(); ) {
      SLD_IPServicePort enqueuePort = it.next();
      enqueuePort.remove();
    }

    //Remove associated ports
    List<SLD_IPServicePort> messagePorts = getMessagePorts();
    for (Iterator<SLD_IPServicePort> it = messagePorts.iterator(); it.hasNext(); ) {
      SLD_IPServicePort messagePort = it.next();
      messagePort.remove();
    }

    //Remove associated ports
    List<SLD_IPServicePort> httpPorts = getHttpPorts();
    for (Iterator<SLD_IPServicePort> it = httpPorts.iterator(); it.hasNext(); ) {
      SLD_IPServicePort httpPort = it.next();
      httpPort.remove();
    }
    // process super.remove()
    super.remove();
  }
}
