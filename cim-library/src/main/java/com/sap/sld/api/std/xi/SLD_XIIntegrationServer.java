package com.sap.sld.api.std.xi;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

/**
Create, load and save CIM_Element objects of the SAP-specific
CIM class SAP_XIIntegrationServer.
Each SLD_XIIntegrationServer instance represents one instance of such an CIM object.
*/
public class SLD_XIIntegrationServer extends SLD_XISubSystem {

  /**
   * This class keeps a logger separate from SLD_XISubSystem's, so its FINE messages appear under
   * this class name.
   */
  private static final Logger logger = Logger.getLogger(SLD_XIIntegrationServer.class.getName());

  /**
  Constructor, for constructing SLD_XIIntegrationServer instances
  from existing SAP_XIIntegrationServer instances in the SLD.
  
  @param sldclient WBEMClient to be used for communications with the SLD.
  @param sldref CIMReference of the underlying CIM Instance.
  */
  public SLD_XIIntegrationServer(WBEMClient sldclient, CIMReference sldref) {
    super(sldclient, sldref);
  }

  /**
  Alternative Constructor, using a CIMObjectWithReference instance.
  This constructor is useful, for example, for creating an object of this
  class from the result of a <code>getClass()</code> operation, which delivers
  a <code>CIMObjectWithReference</code> object.
  
  @param sldclient WBEMClient to be used for communications with the SLD.
  @param cimobject CIMObjectWithReference instance, representing the object to be fetched from the SLD.
  @exception CIMException Thrown if the specified CIM instance cannot be fetched from the SLD.
  */
  public SLD_XIIntegrationServer(WBEMClient sldclient, CIMObjectWithReference cimobject) throws CIMException {
    super(sldclient, cimobject);
  }

  /**
  Alternative Constructor, for constructing SLD_XIIntegrationServer instances
  from non-existing underlying SAP_XIIntegrationServer instances in the SLD.
   
  @param sldclient WBEMClient to be used for communications with the SLD.
  @param cimclassname ElementName of the underlying CIM class (or one of its subclasses).
  @exception CIMException SLD error information, in case of SLD communication errors.
  */
  protected SLD_XIIntegrationServer(WBEMClient sldclient, ElementName cimclassname) throws CIMException {
    super(sldclient, cimclassname);
  }

  /**
  Alternative Constructor, for constructing SLD_XIIntegrationServer instances
  from non-existing underlying SAP_XIIntegrationServer instances in the SLD.
   
  @param sldclient WBEMClient to be used for communications with the SLD.
  @param cimclassname ElementName of the underlying CIM class (or one of its subclasses).
  @param parentbasesystem BaseSystem instance to be used as model for retrieving calculation rules.
  @exception CIMException SLD error information, in case of SLD communication errors.
  */
  protected SLD_XIIntegrationServer(WBEMClient sldclient, ElementName cimclassname,
                                    BaseSystem parentbasesystem) throws CIMException {
    super(sldclient, cimclassname, parentbasesystem);
  }

  /**
  Alternative constructor, for constructing objects representing
  new <code>SAP_XIIntegrationServer</code> instances, to be created in the SLD repository.

  @param sldclient WBEMClient to be used for communications with the SLD.
  @param sysnr SAP System number of the new Integration Server.
  @param hostname Hostname of the new Integration Server.
  @exception CIMException SLD error information, in case of SLD communication errors.
  @see SLD_XIIntegrationServer#createXIIntegrationServer
  */
  protected SLD_XIIntegrationServer(WBEMClient sldclient, String sysnr,
                                    String hostname) throws CIMException {
    // The class name is fixed, so this constructor always builds a SAP_XIIntegrationServer and
    // never an instance of a subclass, whatever subclass calls it.
    super(sldclient, SLDElementNames.C_SAP_XIIntegrationServer);
    // CreationClassName always holds the fixed class name as a string. It is the same value
    // getXIIntegrationServer uses as its first key.
    getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_XIIntegrationServer.toString());
    // The Name key is "is." + sysnr + "." + hostname, so sysnr "00" on host "hostA" gives
    // "is.00.hostA". getXIIntegrationServer rebuilds the same string for its lookup key, so both
    // places must change together. Java string concatenation turns a null sysnr or hostname into
    // the text "null" instead of failing here.
    getCIMInstance().setValue(SLDElementNames.P_Name, "is." + sysnr + "." + hostname);
    getCIMInstance().setValue(SLDElementNames.P_NameFormat, "SAP standard");
    // The caption goes through BaseSystem.truncateCaption, so a long hostname may not appear in
    // full. The caption is not part of the lookup key, so shortening it has no effect on finding
    // the instance.
    getCIMInstance().setValue(SLDElementNames.P_Caption, BaseSystem.truncateCaption("Integration Server on " + hostname));
  }

  // Abstract method implementations.

  /** Defines the set of compound key rules for CIM objects of the related CIM class. */
  @Override
  protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundkeys) {
    // No constraints for SLD_XIIntegrationServer instances.
  }

  /** Defines the caption rule for CIM objects of the related CIM class. */
  @Override
  protected void defineCaptionRule(CaptionRule rule) {
    // No constraints for SLD_XIIntegrationServer instances.
  }

  // SLD_XIIntegrationServer methods (corresponding to the CIM class property definitions).

  /**
  Get the set of Roles assigned to this Integration Server.
  Equivalent to <code>getPropertyArray(SLDElementNames.PA_Roles)</code>.

  @return List of Role names.
  @exception CIMException SLD error information, in case of SLD communication errors.
  */
  @Override
  public String [] getRolesArray() throws CIMException {
    logger.log(Level.FINE, "getRolesArray called", null, null);
    String [] result = getPropertyArray(SLDElementNames.PA_Roles);
    logger.log(Level.FINE, "getRolesArray will return value = " + result, null, null);
    return result;
  }

  /**
  Set the set of Roles assigned to this Integration Server.
  Equivalent to <code>setPropertyArray(SLDElementNames.PA_Roles, value)</code>.

  @param value List of Role names.
  @exception CIMException SLD error information, in case of SLD communication errors.
  */
  @Override
  public void setRolesArray(String [] value) throws CIMException {
    logger.log(Level.FINE, "setRolesArray called, value = " + value + "", null, null);
    setPropertyArray(SLDElementNames.PA_Roles, value);
  }

  // Static Creation and Search Methods

  /**
  Creates a new, unsaved SLD_XIIntegrationServer instance.
  
  @param sldclient WBEMClient to be used for communications with the SLD.
  @param sysnr SAP System number of the new Integration Server.
  @param hostname Hostname of the new Integration Server.
  @return The new SLD_XIIntegrationServer.
  @exception CIMException SLD error information, in case of SLD communication errors.
  */
  public static SLD_XIIntegrationServer createXIIntegrationServer(WBEMClient sldclient,
                                                                  String sysnr,
                                                                  String hostname) throws CIMException {
    logger.log(Level.FINE, "createXIIntegrationServer called, client = " + sldclient + ", InstNumber = " + sysnr + ", HostName = " + hostname, null, null);
    // Only the local object is built here. Per the method contract, the new instance is unsaved,
    // and it does not exist in the SLD until it is saved.
    SLD_XIIntegrationServer result = new SLD_XIIntegrationServer(sldclient, sysnr, hostname);
    logger.log(Level.FINE, "createXIIntegrationServer will return value = " + result, null, null);
    return result;
  }

  /**
  Static method, for retrieving a XI Integration Server object,
  which is specified by its system number and the hostname of the related Integration Server.
  
  @param sldclient WBEMClient to be used for communications with the SLD.
  @param sysnr SAP System number of the specified Integration Server.
  @param hostname Hostname of the specified Integration Server.
  @return XI Integration Server object for the specified Integration Server, or <code>null</code> if it does not exist.
  @exception CIMException SLD error information, in case of SLD communication errors.
  */
  public static SLD_XIIntegrationServer getXIIntegrationServer(WBEMClient sldclient, String sysnr,
                                                               String hostname) throws CIMException {
    logger.log(Level.FINE, "getXIIntegrationServer called, client = " + sldclient + ", InstNumber = " + sysnr + ", HostName = " + hostname, null, null);
    CIMReference ref = new CIMReference(null, sldclient.getTargetNamespace(), SLDElementNames.C_SAP_XIIntegrationServer);
    // The lookup reference carries exactly the two keys the creating constructor sets,
    // CreationClassName and Name. If either value differs in any way, including the Name format,
    // an instance that exists will not be found.
    ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING, SLDElementNames.C_SAP_XIIntegrationServer.toString()));
    ref.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, "is." + sysnr + "." + hostname));
    SLD_XIIntegrationServer result;
    // One existence check against the SLD. A missing instance yields null rather than an
    // exception, while communication errors still surface as CIMException.
    if (sldclient.exists(ref))
      result = new SLD_XIIntegrationServer(sldclient, ref);
    else
      result = null;
    logger.log(Level.FINE, "getXIIntegrationServer will return value = " + result, null, null);
    return result;
  }

  /**
  Retrieves the complete list of XI Integration Server objects referenced in the SLD.
  
  @param sldclient WBEMClient to be used for communications with the SLD.
  @param getcimcomplete Fetch CIM instance immediately.
  @return The list of XI Integration Server objects.
  @exception CIMException SLD error information, in case of SLD communication errors.
  */
  public static List<SLD_XIIntegrationServer> getAllXIIntegrationServers(WBEMClient sldclient,
                                                                         boolean getcimcomplete) throws CIMException {
    logger.log(Level.FINE, "getAllXIIntegrationServers called, client = " + sldclient + ", getCIMComplete = " + getcimcomplete + "", null, null);
    // The class name is passed explicitly, so the query covers SAP_XIIntegrationServer and not the
    // wider SAP_XISubSystem class used by the inherited getAllXISubSystems.
    List<SLD_XIIntegrationServer> result = getAllInstances(sldclient, SLDElementNames.C_SAP_XIIntegrationServer, getcimcomplete);
    logger.log(Level.FINE, "getAllXIIntegrationServers will return value = " + result, null, null);
    return result;
  }

  // Special Methods for Accessing Associated SLD Objects

  /**
  Returns the Business System assigned to this Integration Server, if available.
  
  @return Assigned Business System, if available.
  @exception CIMException SLD error information, in case of SLD communication errors
  */
  public SLD_BusinessSystem getBusinessSystem() throws CIMException {
    logger.log(Level.FINE, "getBusinessSystem called", null, null);
    // Follows the logical identity association to a Business System. The cast expects
    // getAssociatedInstance to return an SLD_BusinessSystem for that class. When nothing is
    // associated, a null result passes through the cast unchanged.
    SLD_BusinessSystem result = (SLD_BusinessSystem) getAssociatedInstance(SLDElementNames.C_SAP_XIIntegrationServerLogicalIdentity, SLDElementNames.C_SAP_BusinessSystem);
    logger.log(Level.FINE, "getBusinessSystem will return value = " + result, null, null);
    return result;
  }

  /**
  Returns the XI Domain containing this Integration Server, if available.
  
  @return Containing XI Domain, if available.
  @exception CIMException SLD error information, in case of SLD communication errors
  */
  public SLD_XIDomain getXIDomain() throws CIMException {
    logger.log(Level.FINE, "getXIDomain called", null, null);
    // Reads a single domain through the contained-integration-server association. The inherited
    // getXIDomains uses a different association, C_SAP_XIContainedSubSystems, and returns a list,
    // so the two calls can give different answers.
    SLD_XIDomain result = (SLD_XIDomain) getAssociatedInstance(SLDElementNames.C_SAP_XIContainedIntegrationServer, SLDElementNames.C_SAP_XIDomain);
    logger.log(Level.FINE, "getXIDomain will return value = " + result, null, null);
    return result;
  }
}
