package com.sap.sld.api.std.xi;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.land.SLD_LogicalApplicationSystem;
import com.sap.sld.api.std.tech.SLD_ApplicationSystem;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Iterator;
import java.util.List;

/**
Create, load and save objects of the CIM class SAP_XISubsystem
and its SAP-specific subclasses.
Each SLD_XISubSystem instance represents one instance of such an CIM object.
*/
public class SLD_XISubSystem extends SLD_LogicalApplicationSystem {

  private static final Logger logger = Logger.getLogger(SLD_XISubSystem.class.getName());

  /**
  Constructor, for constructing SLD_XISubSystem instances
  from existing SAP_XISubSystem instances in the SLD.
  
  @param sldclient WBEMClient to be used for communications with the SLD.
  @param sldref CIMReference of the underlying CIM Instance.
  */
  public SLD_XISubSystem(WBEMClient sldclient, CIMReference sldref) {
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
  public SLD_XISubSystem(WBEMClient sldclient, CIMObjectWithReference cimobject) throws CIMException {
    super(sldclient, cimobject);
  }

  /**
  Alternative Constructor, for constructing SLD_XISubSystem instances
  from non-existing underlying SAP_XISubSystem instances in the SLD.
   
  @param sldclient WBEMClient to be used for communications with the SLD.
  @param cimclassname ElementName of the underlying CIM class (or one of its subclasses).
  @exception CIMException SLD error information, in case of SLD communication errors.
  */
  protected SLD_XISubSystem(WBEMClient sldclient, ElementName cimclassname) throws CIMException {
    super(sldclient, cimclassname);
  }

  /**
  Alternative Constructor, for constructing SLD_XISubSystem instances
  from non-existing underlying SAP_XISubSystem instances in the SLD.
   
  @param sldclient WBEMClient to be used for communications with the SLD.
  @param cimclassname ElementName of the underlying CIM class (or one of its subclasses).
  @param parentbasesystem BaseSystem instance to be used as model for retrieving calculation rules.
  @exception CIMException SLD error information, in case of SLD communication errors.
  */
  protected SLD_XISubSystem(WBEMClient sldclient, ElementName cimclassname,
                            BaseSystem parentbasesystem) throws CIMException {
    super(sldclient, cimclassname, parentbasesystem);
  }

  // Abstract method implementations.

  /** Defines the set of compound key rules for CIM objects of the related CIM class. */
  @Override
  protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundkeys) {
    // No constraints for SLD_XISubSystem instances.
  }

  /** Defines the caption rule for CIM objects of the related CIM class. */
  @Override
  protected void defineCaptionRule(CaptionRule rule) {
    // No constraints for SLD_XISubSystem instances.
  }

  // SLD_XISubSystem methods (corresponding to the CIM class property definitions).

  /**
  Get the set of Roles assigned to this XI Component.
  Equivalent to <code>getPropertyArray(SLDElementNames.PA_Roles)</code>.

  @return List of Role names.
  @exception CIMException SLD error information, in case of SLD communication errors.
  */
  public String [] getRolesArray() throws CIMException {
    logger.log(Level.FINE, "getRolesArray called", null, null);
    // Reads the same PA_Roles property that SLD_XIIntegrationServer overrides with identical
    // behaviour.
    String [] result = getPropertyArray(SLDElementNames.PA_Roles);
    logger.log(Level.FINE, "getRolesArray will return value = " + result, null, null);
    return result;
  }

  /**
  Set the set of Roles assigned to this XI Component.
  Equivalent to <code>setPropertyArray(SLDElementNames.PA_Roles, value)</code>.

  @param value List of Role names.
  @exception CIMException SLD error information, in case of SLD communication errors.
  */
  public void setRolesArray(String [] value) throws CIMException {
    logger.log(Level.FINE, "setRolesArray called, value = " + value + "", null, null);
    setPropertyArray(SLDElementNames.PA_Roles, value);
  }

  // Static Creation and Search Methods

  /**
  Retrieves a list of XI SubSystems that exist in the SLD.

  @param sldclient WBEMClient to be used for communications with the SLD.
  @param getcimcomplete Fetch CIM instance immediately.
  @return The list of XI SubSystems.
  @exception CIMException SLD error information, in case of SLD communication errors.
  */
  public static List<SLD_XISubSystem> getAllXISubSystems(WBEMClient sldclient,
                                                         boolean getcimcomplete) throws CIMException {
    logger.log(Level.FINE, "getAllXISubSystems called, client = " + sldclient + ", getCIMComplete = " + getcimcomplete + "", null, null);
    // The base class name C_SAP_XISubSystem is passed here. Subclasses such as
    // SLD_XIIntegrationServer pass their own class name to the same helper.
    List<SLD_XISubSystem> result = getAllInstances(sldclient, SLDElementNames.C_SAP_XISubSystem, getcimcomplete);
    logger.log(Level.FINE, "getAllXISubSystems will return value = " + result, null, null);
    return result;
  }

  // Special Methods for Accessing Associated SLD Objects

  /**
  Returns the Application System corresponding to this XI Component, if any.
  
  @return Corresponding Application System, or <code>null</code> if no such component exists in the SLD.
  @exception CIMException SLD error information, in case of SLD communication errors.
  */
  public SLD_ApplicationSystem getApplicationSystem() throws CIMException {
    logger.log(Level.FINE, "getApplicationSystem called", null, null);
    // The cast expects getAssociatedInstance to return an SLD_ApplicationSystem for this
    // association. When no application system is associated, a null result passes through
    // unchanged, matching the documented null return.
    SLD_ApplicationSystem result = (SLD_ApplicationSystem)getAssociatedInstance(SLDElementNames.C_SAP_XIViewedXISubSystem, SLDElementNames.C_SAP_ApplicationSystem);
    logger.log(Level.FINE, "getApplicationSystem will return value = " + result, null, null);
    return result;
  }

  /**
  Returns the XI Domains containing this XI Component.
  
  @return List of corresponding Domains.
  @exception CIMException SLD error information, in case of SLD communication errors.
  */
  public List<SLD_XIDomain> getXIDomains() throws CIMException {
    logger.log(Level.FINE, "getXIDomains called", null, null);
    // A subsystem can be contained in more than one domain, so this method returns a list. The
    // single-result variant is only in SLD_XIIntegrationServer.
    List<SLD_XIDomain> result = getAssociatedInstances(SLDElementNames.C_SAP_XIContainedSubSystems, SLDElementNames.C_SAP_XIDomain);
    logger.log(Level.FINE, "getXIDomains will return value = " + result, null, null);
    return result;
  }

  /**
  Removes the underlying CIM Instance from the SLD.
  
  <p>Before the object itself is removed, the following dependent instances are deleted
  together with their references:
  <ul>
  <li><code>SAP_XIRemoteAdminService</code> instances reached via <code>SAP_HostedXIRemoteAdminService</code>,
  and the <code>SAP_HTTPServicePort</code> instances reached from them via
  <code>SAP_XIRemoteAdminServiceAccessByHTTP</code>;</li>
  <li>for <code>SAP_XIAdapter</code> objects (and subclasses): <code>SAP_XIAdapterService</code> instances reached via
  <code>SAP_HostedXIAdapterService</code>, the <code>SAP_HTTPServicePort</code> instances reached from them via
  <code>SAP_XIAdapterServiceAccessByHTTP</code>, and the <code>SAP_HTTPServicePort</code> instances reached via
  <code>SAP_XIAdapterHostedHTTPServicePort</code>.</li>
  </ul>

  @exception CIMException SLD error information, in case of SLD communication errors, or
  if an error occurs during dependent object removal.
  */
  @Override
  public void remove() throws CIMException {
    // Dependents are deleted first and super.remove() runs last. Every lookup below starts from
    // ciminstancename and follows associations of this instance, so once the instance is gone
    // these dependents could no longer be found from here. Nothing is rolled back: if any delete
    // throws, the instances already deleted stay deleted and this object remains.
    logger.log(Level.FINE, "remove called", null, null);
    List<CIMReference> ref_list;
    Iterator<CIMReference> ref_iter;
    
    // Finds the remote admin services hosted by this subsystem, with this subsystem in the
    // Antecedent role and each service in the Dependent role. When none exist, the list is empty
    // and the loop does nothing.
    ref_list = sldclient.associatorNames(ciminstancename,
                                      SLDElementNames.C_SAP_HostedXIRemoteAdminService,
                                      SLDElementNames.C_SAP_XIRemoteAdminService,
                                      SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
    ref_iter = ref_list.iterator();
    while (ref_iter.hasNext()) {
      CIMReference obtainedCIMReference= ref_iter.next();
      List<CIMReference> hsp_list;
      Iterator<CIMReference> hsp_iter;      
      // The HTTP ports of a service are looked up from the service reference. They must therefore
      // be collected and deleted before the service itself is deleted below.
      hsp_list = sldclient.associatorNames(obtainedCIMReference,
                                        SLDElementNames.C_SAP_XIRemoteAdminServiceAccessByHTTP,
                                        SLDElementNames.C_SAP_HTTPServicePort,
                                        SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
      hsp_iter = hsp_list.iterator();                                  
      while (hsp_iter.hasNext()) {
        CIMReference obtainedHTTPServiceCIMReference= hsp_iter.next();
        // deleteInstanceWithReferences removes the port together with the association instances
        // that reference it, as the method contract describes.
        sldclient.deleteInstanceWithReferences(obtainedHTTPServiceCIMReference);
      }
      // The service is deleted only after all of its ports. Reversing these two steps would leave
      // the ports unreachable from this method.
      sldclient.deleteInstanceWithReferences(obtainedCIMReference);
    }
    
    // Adapter cleanup runs when the class is SAP_XIAdapter itself or has it among its
    // superclasses. The direct comparison comes first, so the superclass query to the SLD is sent
    // only when the class is not exactly SAP_XIAdapter.
    if(SLDElementNames.C_SAP_XIAdapter.equals(ciminstancename.getClassName()) ||
       sldclient.getSuperclassNames(ciminstancename.getClassName())
       .contains(SLDElementNames.C_SAP_XIAdapter)) {
      
      // Uses the same two-level pattern as the admin services: each adapter service first loses
      // its HTTP ports and is then deleted itself.
      ref_list = sldclient.associatorNames(ciminstancename,
                                        SLDElementNames.C_SAP_HostedXIAdapterService,
                                        SLDElementNames.C_SAP_XIAdapterService,
                                        SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
      ref_iter = ref_list.iterator();
      while (ref_iter.hasNext()) {
        CIMReference obtainedCIMReference= ref_iter.next();
        List<CIMReference> hsp_list;
        Iterator<CIMReference> hsp_iter;      
        hsp_list = sldclient.associatorNames(obtainedCIMReference,
                                          SLDElementNames.C_SAP_XIAdapterServiceAccessByHTTP,
                                          SLDElementNames.C_SAP_HTTPServicePort,
                                          SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
        hsp_iter = hsp_list.iterator();                                  
        while (hsp_iter.hasNext()) {
          CIMReference obtainedHTTPServiceCIMReference= hsp_iter.next();
          sldclient.deleteInstanceWithReferences(obtainedHTTPServiceCIMReference);
        }
        sldclient.deleteInstanceWithReferences(obtainedCIMReference);
      }

      // Handles HTTP ports hosted directly by the adapter, with no service in between. These have
      // no dependents of their own to look up and are deleted one at a time.
      ref_list = sldclient.associatorNames(ciminstancename,
                                        SLDElementNames.C_SAP_XIAdapterHostedHTTPServicePort,
                                        SLDElementNames.C_SAP_HTTPServicePort,
                                        SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
      ref_iter = ref_list.iterator();
      while (ref_iter.hasNext()) {
        CIMReference obtainedCIMReference= ref_iter.next();
        sldclient.deleteInstanceWithReferences(obtainedCIMReference);
      }      
    }
    
    // Removes this instance last, after every dependent found above has been deleted.
    super.remove();
  }    
}
