/*
 * Builds read-only snapshots of objects deployed on a J2EE engine from SLD CIM data. It makes
 * either one snapshot from a single instance or one per entry of the parallel property arrays on a
 * deployed software-component service instance. Both static factories copy every value into fields
 * at build time, so the getters only log and return what was copied. The sync time comes from
 * getProviderSyncTime. Only snapshots built from arrays keep the service reference that
 * getInstalledSoftwareComponent needs to follow its association.
 */
package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Java class for SLD_J2EEDeployedObject.
 *
 */
public class SLD_J2EEDeployedObject {
  private static final Logger logger = Logger.getLogger(SLD_J2EEDeployedObject.class.getName());
  /**
   * Set once in the private constructor and used later only by getInstalledSoftwareComponent for
   * its association query.
   */
  private final WBEMClient sldclient;
  /**
   * Reference to the service instance the snapshot was read from; only getDeployedObjects sets it
   * non-null, and getInstalledSoftwareComponent returns null while it is null.
   */
  private CIMReference j2eeDeployedSCServiceRef = null;
  // read-only properties
  private String type = null;
  private String name = null;
  private String caption = null;
  private String vendor = null;
  private String version = null;
  private String devCompName = null;
  private String devCompProvider = null;
  private String scName = null;
  private String scProvider = null;
  private Date syncTime = null;

  /**
   * The only values the factories store in type; CIM class names and lowercase array entries are
   * mapped onto these four constants.
   */
  public static final String C_TypeApplication = "Application";
  public static final String C_TypeLibrary = "Library";
  public static final String C_TypeService = "Service";
  public static final String C_TypeInterface = "Interface";

  /**
   * Private, so instances come only from the two static factories, which assign the fields
   * directly.
   */
  private SLD_J2EEDeployedObject(WBEMClient sldclient) {
    this.sldclient = sldclient;
  }

  /**
   * Type stays null when the source class name or array entry matches none of the four kinds.
   */
  public String getType() {
    logger.log(Level.FINE, "getType called", null, null);
    logger.log(Level.FINE, "getType will return value = " + String.valueOf(type), null, null);
    return type;
  }

  public String getName() {
    logger.log(Level.FINE, "getName called", null, null);
    logger.log(Level.FINE, "getName will return value = " + String.valueOf(name), null, null);
    return name;
  }

  public String getCaption() {
    logger.log(Level.FINE, "getCaption called", null, null);
    logger.log(Level.FINE, "getCaption will return value = " + String.valueOf(caption), null, null);
    return caption;
  }

  public String getVendor() {
    logger.log(Level.FINE, "getVendor called", null, null);
    logger.log(Level.FINE, "getVendor will return value = " + String.valueOf(vendor), null, null);
    return vendor;
  }

  public String getVersion() {
    logger.log(Level.FINE, "getVersion called", null, null);
    logger.log(Level.FINE, "getVersion will return value = " + String.valueOf(version), null, null);
    return version;
  }

  public String getDevCompName() {
    logger.log(Level.FINE, "getDevCompName called", null, null);
    logger.log(Level.FINE, "getDevCompName will return value = " + String.valueOf(devCompName), null, null);
    return devCompName;
  }

  public String getDevCompProvider() {
    logger.log(Level.FINE, "getDevCompProvider called", null, null);
    logger.log(Level.FINE, "getDevCompProvider will return value = " + String.valueOf(devCompProvider), null, null);
    return devCompProvider;
  }

  public String getSCName() {
    logger.log(Level.FINE, "getSCName called", null, null);
    logger.log(Level.FINE, "getSCName will return value = " + String.valueOf(scName), null, null);
    return scName;
  }

  public String getSCProvider() {
    logger.log(Level.FINE, "getSCProvider called", null, null);
    logger.log(Level.FINE, "getSCProvider will return value = " + String.valueOf(scProvider), null, null);
    return scProvider;
  }

  public Date getSyncTime() {
    logger.log(Level.FINE, "getSyncTime called", null, null);
    logger.log(Level.FINE, "getSyncTime will return value = " + String.valueOf(syncTime), null, null);
    return syncTime;
  }

  /**
   * Maps one CIM instance to one snapshot: type comes from its creation class name, and name,
   * caption, vendor, version and development component name are copied as returned. The
   * development component provider, SC name, SC provider and service reference stay null, so
   * getInstalledSoftwareComponent returns null for this object.
   */
  protected static SLD_J2EEDeployedObject getDeployedObject(WBEMClient client, CIMInstance cimInstance)
      throws CIMException {
    logger.log(Level.FINE, "getDeployedObject called, client = " + String.valueOf(client)
        + ", cimInstance = " + String.valueOf(cimInstance), null, null);
    SLD_J2EEDeployedObject deployedObject = new SLD_J2EEDeployedObject(client);
    // equals is called directly on this value, so the instance must carry a creation class name.
    String type = cimInstance.getValue(SLDElementNames.P_CreationClassName);
    if (type.equals(SLDElementNames.C_SAP_J2EEApplication.toString())) {
      deployedObject.type = C_TypeApplication;
    } else if (type.equals(SLDElementNames.C_SAP_J2EELibrary.toString())) {
      deployedObject.type = C_TypeLibrary;
    } else if (type.equals(SLDElementNames.C_SAP_J2EEService.toString())) {
      deployedObject.type = C_TypeService;
    } else if (type.equals(SLDElementNames.C_SAP_J2EEInterface.toString())) {
      deployedObject.type = C_TypeInterface;
    }
    deployedObject.j2eeDeployedSCServiceRef = null;
    deployedObject.name = cimInstance.getValue(SLDElementNames.P_Name);
    deployedObject.caption = cimInstance.getValue(SLDElementNames.P_Caption);
    deployedObject.vendor = cimInstance.getValue(SLDElementNames.P_Vendor);
    deployedObject.version = cimInstance.getValue(SLDElementNames.P_Version);
    deployedObject.devCompName = cimInstance.getValue(SLDElementNames.P_DevCompName);
    deployedObject.devCompProvider = null;
    // search for synctime
    deployedObject.syncTime = getProviderSyncTime(client, cimInstance, null);
    deployedObject.scName = null;
    deployedObject.scProvider = null;
    logger.log(Level.FINE, "getDeployedObject will return value = " + String.valueOf(deployedObject), null, null);
    return deployedObject;
  }

  /**
   * Returns one snapshot per entry of the ObjType array, pairing entry i of every other array with
   * entry i of ObjType. A missing or too-short value array gives "" for that field. For example,
   * three types and two versions give the third snapshot version "". If ObjType or its values are
   * absent, the list is empty.
   */
  protected static List<SLD_J2EEDeployedObject> getDeployedObjects(WBEMClient client, CIMObjectWithReference cimObjRef)
      throws CIMException {
    logger.log(Level.FINE, "getDeployedObjects called, client = " + String.valueOf(client)
        + ", cimObjRef = " + String.valueOf(cimObjRef), null, null);
    CIMReference cimReference = cimObjRef.getReference();
    CIMInstance cimInstance = (CIMInstance) cimObjRef.getObject();
    List<SLD_J2EEDeployedObject> deployedObjects = new ArrayList<SLD_J2EEDeployedObject>();
    CIMPropertyArray objTypesPA = cimInstance.getPropertyArray(SLDElementNames.PA_ObjType);
    if ((objTypesPA != null) && (objTypesPA.getValueArray() != null)) {
      CIMValueArray objTypes = objTypesPA.getValueArray();
      // Only the value arrays are null-checked later; the property arrays themselves are
      // dereferenced here, so once ObjType has values these five properties must exist on the
      // instance.
      CIMValueArray objNames = cimInstance.getPropertyArray(SLDElementNames.PA_ObjName).getValueArray();
      CIMValueArray displayNames = cimInstance.getPropertyArray(SLDElementNames.PA_DisplayName).getValueArray();
      CIMValueArray objVersions = cimInstance.getPropertyArray(SLDElementNames.PA_ObjVersion).getValueArray();
      CIMValueArray devCompNames = cimInstance.getPropertyArray(SLDElementNames.PA_DevCompName).getValueArray();
      CIMValueArray devCompProviders =
          cimInstance.getPropertyArray(SLDElementNames.PA_DevCompProvider).getValueArray();
      for (int i = 0; i < objTypes.size(); i++) {
        SLD_J2EEDeployedObject deployedObject = new SLD_J2EEDeployedObject(client);
        // Matching is exact and lowercase, unlike the class-name mapping in getDeployedObject; any
        // other entry leaves type null.
        if (objTypes.getValue(i).equals("application")) {
          deployedObject.type = C_TypeApplication;
        } else if (objTypes.getValue(i).equals("library")) {
          deployedObject.type = C_TypeLibrary;
        } else if (objTypes.getValue(i).equals("service")) {
          deployedObject.type = C_TypeService;
        } else if (objTypes.getValue(i).equals("interface")) {
          deployedObject.type = C_TypeInterface;
        }
        deployedObject.j2eeDeployedSCServiceRef = cimReference;
        deployedObject.name = (objNames != null && objNames.size() > i) ? objNames.getValue(i) : "";
        deployedObject.caption = (displayNames != null && displayNames.size() > i) ? displayNames.getValue(i) : "";
        // Vendor, SC name and SC provider come from the service instance itself, so every snapshot
        // in the list shares them.
        deployedObject.vendor = cimInstance.getValue(SLDElementNames.P_Vendor);
        deployedObject.version = (objVersions != null && objVersions.size() > i) ? objVersions.getValue(i) : "";
        deployedObject.devCompName = (devCompNames != null && devCompNames.size() > i) ? devCompNames.getValue(i) : "";
        deployedObject.devCompProvider =
            (devCompProviders != null && devCompProviders.size() > i) ? devCompProviders.getValue(i) : "";
        String scName = cimInstance.getValue(SLDElementNames.P_Name);
        // The SC name "Default" becomes "", so "Default" gives "" and "ABC" stays "ABC"; null
        // stays null.
        deployedObject.scName = (scName != null && scName.equals("Default")) ? "" : scName;
        deployedObject.scProvider = cimInstance.getValue(SLDElementNames.P_Provider);
        // search for synctime
        deployedObject.syncTime = getProviderSyncTime(client, cimInstance, cimReference);
        deployedObjects.add(deployedObject);
      }
    }
    logger.log(Level.FINE, "getDeployedObjects will return value = " + String.valueOf(deployedObjects), null, null);
    return deployedObjects;
  }

  /**
   * Follows the deployed-SC-service-implementation association from the stored reference, with
   * this service as dependent and the installed component as antecedent. No match gives null, one
   * match is wrapped, and more than one throws CIMException.
   */
  public SLD_InstalledSoftwareComponent getInstalledSoftwareComponent() throws CIMException {
    logger.log(Level.FINE, "getInstalledSoftwareComponent called", null, null);
    SLD_InstalledSoftwareComponent returnValue;
    if (j2eeDeployedSCServiceRef != null) {
      List<CIMReference> installedProductRefs =
          sldclient.associatorNames(j2eeDeployedSCServiceRef, SLDElementNames.C_SAP_J2EEDeployedSCServiceImplementation,
              SLDElementNames.C_SAP_InstalledSoftwareComponent, SLDElementNames.ROLE_Dependent,
              SLDElementNames.ROLE_Antecedent);
      if (installedProductRefs.size() == 0) {
        returnValue = null;
      } else if (installedProductRefs.size() != 1) {
        throw new CIMException("Multiple associated instances for association {0}, target class {1}", new Object[] {
            SLDElementNames.C_SAP_J2EEDeployedSCServiceImplementation.toString(),
            SLDElementNames.C_SAP_InstalledSoftwareComponent.toString() });
      } else {
        CIMReference installedProductRef = installedProductRefs.get(0);
        returnValue = new SLD_InstalledSoftwareComponent(sldclient, installedProductRef);
      }
    } else {
      returnValue = null;
    }
    logger.log(Level.FINE, "getInstalledSoftwareComponent will return value = " + String.valueOf(returnValue), null,
        null);
    return returnValue;
  }

  /**
   * The provider sync-time qualifier, when present, is parsed and returned without any server
   * call. Otherwise the method finds instances linked by the collected-supplied-elements
   * association, with this instance as member, and returns their latest SyncTime. It returns null
   * if no linked element has one.
   */
  private static Date getProviderSyncTime(WBEMClient client, CIMInstance cimInstance, CIMReference cimReference)
      throws CIMException {
    String providerSyncTimeStr = cimInstance.getQualifierValue(SLDElementNames.Q_SAP_ProviderSyncTime);
    if (providerSyncTimeStr != null) {
      Date providerSyncTime = CIM_Util.parseCIMDateTime(providerSyncTimeStr);
      return providerSyncTime;
    }
    Date lastSyncTime = null;
    if (cimReference == null) {
      // The class is fetched with qualifiers and class origin because buildInstanceReference needs
      // it to derive the reference for an instance that has none.
      CIMClass instClass = client.getClass(cimInstance.getElementName(), false, // LocalOnly
          true, // IncludeQualifiers
          true, // IncludeClassOrigin
          null // PropertyList
          );
      cimReference = cimInstance.buildInstanceReference(instClass);
    }
    List<CIMObjectWithReference> suppliedElements =
        client.associators(cimReference, SLDElementNames.C_SAP_CollectedSuppliedElements,
            SLDElementNames.C_SAP_SuppliedElements, SLDElementNames.ROLE_Member, SLDElementNames.ROLE_Collection,
            true,
            true,
            null
            );
    // keep the latest sync time of all supplied elements
    for (Iterator<CIMObjectWithReference> suppliedElementsIt = suppliedElements.iterator(); suppliedElementsIt
        .hasNext();) {
      CIMObjectWithReference suppliedElementRef = suppliedElementsIt.next();
      CIMObject suppliedElement = suppliedElementRef.getObject();
      String syncTimeStr = suppliedElement.getValue(SLDElementNames.P_SyncTime);
      if (syncTimeStr != null) {
        Date syncTime = CIM_Util.parseCIMDateTime(syncTimeStr);
        // before is strict, so with times 10:00, 12:00 and 11:00 the result is 12:00, and an equal
        // later time does not replace the earlier one.
        if ((lastSyncTime == null) || lastSyncTime.before(syncTime)) {
          lastSyncTime = syncTime;
        }
      }
    }
    return lastSyncTime;
  }
}
