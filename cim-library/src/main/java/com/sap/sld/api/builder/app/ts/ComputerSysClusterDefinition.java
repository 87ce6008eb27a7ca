package com.sap.sld.api.builder.app.ts;

import com.sap.sld.api.builder.ClusterDefinition;
import com.sap.sld.api.builder.ClusterDescription;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Cluster definition for the computer system topology.
 * The definition makes use of the knowledge contained in the provided
 * meta data model but supplements it for real scenarios.
 */
public class ComputerSysClusterDefinition implements ClusterDefinition {
  /** Supplier name for objects from LL SLD side. */
  private static final String CS_SLD_SUPPLIER = "ComputerSystem";

  /** Supplier name for objects from LL LMDB side. */
  private static final String CS_LMDB_SUPPLIER =
        "LAPI_HostOutsideDiscovery";
  
  /**
   * Constructor.
   */
  public ComputerSysClusterDefinition() {
    // empty
  }
  
  /**
   * Returns the cluster space category for an element, the corresponding
   * element reference specifies. The decision is based on the provided
   * meta data schema but some specialities in the real scenario (LL)
   * are taken into consideration.
   *
   * @param elementRef The element reference.
   * @param entranceRef The entrance reference.
   * @param entranceCategory The category for the entrance.
   * @param clusterClient The client used to retrieve class information.
   * @return The cluster space category.
   * @throws CIMException If communication issues occur.
   */
  public ClusterSpaceCategory determineClusterSpaceCategory(
        CIMReference elementRef, CIMReference entranceRef,
        ClusterSpaceCategory entranceCategory, WBEMClient clusterClient)
          throws CIMException {
    // Every branch below assigns a category, so the method never returns null.
    ClusterSpaceCategory result = null;
    
    ElementName elemClassName = elementRef.getClassName();
    // TODO test performance using this on server side to retrieve class from
    // the meta-data schema when running an ldadump (agent loads cluster)
    // for now test using deep inheritance to let the server do the work
    // (at least for the current case)
    
    if (elemClassName == null) {
      // With no class name there is nothing to look up, so no server call is made.
      result = ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
    } else {
      // Each element costs a class lookup on the server. A missing class is an error, not an
      // outer-space result.
      CIMClass elemClass = clusterClient.getClass(elemClassName, false,
            true, true, null);
      if (elemClass == null) {
        throw new CIMException("No CIM class retrieved for computer system reference {0}",
              new Object[]{elementRef.toString()});
      }
      // Classes without the schema-subset qualifier are always outside the cluster.
      CIMQualifier elemSubSchema = elemClass.getQualifier(SLDElementNames.Q_SAP_SchemaSubset);
      if (elemSubSchema == null) {
        result = ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
      } else {
        // The literal comes first, so a qualifier with a null value does not throw and goes on to
        // the superclass checks.
        if ("CR".equals(elemSubSchema.getValue())) {
          // exclude all objects of subschema CR
          result = ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
        } else {
          // get superclasses
          CIMElementList<ElementName> elemSuperClassNameList =
                clusterClient.getSuperclassNames(elemClassName);
      
          // The first match wins, so the order of these checks matters. In the CIM schema
          // CIM_ComputerSystem derives from CIM_EnabledLogicalElement, so moving the border-area
          // check above this one would move computer systems to the border area.
          if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_ComputerSystem)) {
            // everything that is a computer system should be in inner space
            // and all classes that derive from it go along with that class (subclass)
            result = ClusterSpaceCategory.CLUSTER_INNER_SPACE;
          } else if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_SoftwareElement)) {
            // in LL: software elements can be independent from computer systems?
            // TODO this needs to be decided for LL scenario later on ... ???
            result = ClusterSpaceCategory.CLUSTER_INNER_SPACE;
          } else if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_EnabledLogicalElement)) {
            // in LL: depending on the subschema we can treat the detail objects
            // as inner space, i.e. CBIOS, JCO ...
          
            result = ClusterSpaceCategory.CLUSTER_BORDER_AREA;
            
          } else if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_SettingData)) {
            // settings in general * border area
            result = ClusterSpaceCategory.CLUSTER_BORDER_AREA;
            
            
          } else if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_HostedDependency)) {
            // TODO is this true for LL as well?
            // hostedDependency outer space, if the antecedent is the
            // computer system ... ???
        
            if (ClusterDescription.hasAssociationEntranceRole(elementRef,
                  entranceRef, SLDElementNames.ROLE_Antecedent)) {
              // this is only relevant where the entrance is the antecedent
              // both in pure SLD and mixed scenario
              result = ClusterSpaceCategory.CLUSTER_INNER_SPACE;
            } else {
              // A hosted dependency counts as inner only when the entrance plays the antecedent
              // role.
              result = ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
            }
          } else if (elemClassName.equals(SLDElementNames.C_SAP_IdenticalComputerSystem)) {
            // doesn't have superclass entry - treat manually
            result = ClusterSpaceCategory.CLUSTER_INNER_SPACE;
          } else if (elemClassName.equals(SLDElementNames.C_SAP_InstalledSWComponentOnComputerSystem)) {
            // ??? TO DO: check issue: this association seems not to have
            // any entries in CIM model ???
            // i.e. use superclass-name check instead
            result = ClusterSpaceCategory.CLUSTER_INNER_SPACE;            
   
          } else if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_ElementSettingData)) {
            // settings in general * border area
            // TO DO: check if this is still needed
            result = ClusterSpaceCategory.CLUSTER_BORDER_AREA;
            
          } else if (elemClassName.equals(SLDElementNames.C_SAP_SuppliedElements)) {
            // SuppliedElements association not used at the moment ... ???
            // SAP_SuppliedElements (LL SLD side)
            // rather SAP_ComputerSystemLMDBInfo is used as collector
            // for supplied elements)
            if (isComputerSystemSupplierCollection(elementRef)) {
              // Only the supplier name of the association reference itself decides here.
              result = ClusterSpaceCategory.CLUSTER_INNER_SPACE;
            } else {
              result = ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
            }
            
          } else if (elemClassName.equals(SLDElementNames.C_SAP_CollectedSuppliedElements)) {
            // SAP_CollectedSuppliedElements (LL SLD side)
            // (association with SAP_ComputerSystemLMDBInfo as collector)
            CIMReference collectionRef =
                  elementRef.getReference(SLDElementNames.ROLE_Collection);
            // A missing collection role yields outer space instead of a NullPointerException.
            if (collectionRef != null && isComputerSystemSupplierCollection(
                  collectionRef)) {
              result = ClusterSpaceCategory.CLUSTER_INNER_SPACE;
            } else {
              result = ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
            }
          } else if (elemClassName.equals(SLDElementNames.C_SAP_SuppliedKeyElement)) {
            // SAP_SuppliedKeyElement (LL SLD side)
            // (association with SAP_ComputerSystemLMDBInfo as systemInstance)
            // rather use ...InstalledKeyElements
            CIMReference collectionRef =
                  elementRef.getReference(SLDElementNames.ROLE_Dependent);
            // For this association the supplier is read from the dependent role, not the
            // collection role.
            if (collectionRef != null && isComputerSystemSupplierCollection(
                  collectionRef)) {
              result = ClusterSpaceCategory.CLUSTER_INNER_SPACE;
            } else {
              result = ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
            }
            
          } else {
            // TODO check other cases later on?
            result = ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
            
          }
        }
      }
    }
    
    return result;
  }
  
  /**
   * Returns whether the collector is the one provided by computer system.
   * 
   * @param collRef The collector data.
   * @return <code>true</code> if the supplier data points to a computer system;
   *        this can either be SLD side CIM data or LMDB data.
   */
  private boolean isComputerSystemSupplierCollection(CIMReference collRef) {
    boolean result = false;
    
    // The match is exact and case-sensitive. A missing supplier name gives false, because the
    // constants are on the left of equals.
    String supplierName = collRef.getValue(SLDElementNames.P_SupplierName);
    if (CS_SLD_SUPPLIER.equals(supplierName)
          || CS_LMDB_SUPPLIER.equals(supplierName)) {
      result = true;
    }
    return result;
  }

}
