package com.sap.sld.api.builder.app.pi;

import com.sap.sld.api.builder.ClusterDefinition;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 *  Concrete cluster structure class definition for PI business systems
 *  and logical systems.
 */
public class BusinessSystemClusterDefinition implements ClusterDefinition {

  /**
   * Default constructor for BusinessSystemClusterDefinition.
   *
   */
  public BusinessSystemClusterDefinition() {
    super();
  }


  /**
   * Determine whether the given element belongs to the "outer space" (and should be ignored),
   * is part of the cluster's "border area" or "inner space", based
   * upon this interface's cluster definition.
   * 
   * @param elementRef - reference with class name to determine the space category for
   * @param entranceRef - reference by which the given element was entered during the context of
   * 		cluster analysis, null if unknown.
   * @param entranceCategory - space category of the entrance element, null if unknown.
   * @param clusterClient - client/namespace through which the cluster is navigated
   * @return CIM cluster space category of the given class name (CLUSTER_OUTER_SPACE is also in
   * 		the default case).
   * @throws CIMException - for any errors at provider level.
   */
  public ClusterSpaceCategory determineClusterSpaceCategory(CIMReference elementRef,
                                                            CIMReference entranceRef,
                                                            ClusterSpaceCategory entranceCategory,
                                                            WBEMClient clusterClient)
                                                     throws CIMException {
    // A null elementRef throws a NullPointerException here; an element without a class name is not
    // an error but is left out of the cluster.
    ElementName elemClassName = elementRef.getClassName();

    // given element without class name should be ignored
    if (elemClassName == null) {
      return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
    }

    // first get all superclasses for the element class
    CIMElementList<ElementName> elemSuperClassNameList = clusterClient.getSuperclassNames(elemClassName);


    /* ******************************** */
    /*  START OF CLUSTER INNER "SPACE"  */
    /* ******************************** */

    // business systems and all their subclasses belong to the inner space
    if (elemClassName.equals(SLDElementNames.C_SAP_BusinessSystem) ||
        elemSuperClassNameList.contains(SLDElementNames.C_SAP_BusinessSystem)) {
      // Only this rule and the logical system view rule also match subclasses, through the
      // superclass list. Every later rule compares the exact class name, so a subclass of, say,
      // C_SAP_InstalledProduct falls through to the outer space.
      return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
    }

    // logical system views and their subclasses are handled below
    if (elemClassName.equals(SLDElementNames.C_SAP_LogicalSystemViewedSystem) ||
        elemSuperClassNameList.contains(SLDElementNames.C_SAP_LogicalSystemViewedSystem)) {
      // ... views on standalone Java systems belong to the outside
      if (elemClassName.equals(SLDElementNames.C_SAP_BusinessSystemViewedStandaloneJavaSystem)) {
        // This is an exact name match, so a subclass of this view class goes on to the system
        // element check instead. The rule must stay inside the view branch, ahead of that check.
        return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
      }
      // ... as well as views whose system element is an application system
      CIMReference systemRef = elementRef.getReference(SLDElementNames.ROLE_SystemElement);
      // A view with no system element reference, or one pointing to any class other than
      // C_SAP_ApplicationSystem, ends up in the border area.
      if ((systemRef != null) &&
          (SLDElementNames.C_SAP_ApplicationSystem.equals(systemRef.getClassName())) ) {
        return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
      }
      // otherwise, the view is part of the border area
      else {
        return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
      }
    }

    // ALE logical systems are part of the border area
    if (elemClassName.equals(SLDElementNames.C_SAP_LogicalALESystem)) {
      // This is an exact class match, so subclasses of C_SAP_LogicalALESystem are not covered by
      // this rule.
      return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
    }

    // HTTP ports of a business system belong to the inner space together with the business
    // system (don't use the superclass name which is defined for all HTTP ports)
    if (elemClassName.equals(SLDElementNames.C_SAP_BusinessSystemHTTPServicePort) ||
        elemClassName.equals(SLDElementNames.C_SAP_ExchangeServerHTTPServicePort)) {
      return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
    }


    /* ******************************* */
    /*  START OF CLUSTER BORDER AREA   */
    /* ******************************* */

    // all other HTTP ports are shared with the border area
    if (elemClassName.equals(SLDElementNames.C_SAP_HTTPServicePort)) {
      return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
    }
    // exchange server and general business system are used by different business
    // systems
    if (elemClassName.equals(SLDElementNames.C_SAP_BusinessSystemExchangeServer)) {
      return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
    }
    if (elemClassName.equals(SLDElementNames.C_SAP_GeneralBusinessSystem)) {
      return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
    }
    // the business system guid association belongs to the inner space
    if (elemClassName.equals(SLDElementNames.C_SAP_BusinessSystemGuid)) {
      // The guid association is inner, so it belongs to this business system. The
      // C_SAP_GlobalUniqueID it links to is border, so it can be shared.
      return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
    }
    // guid belongs to the shared border area
    if (elemClassName.equals(SLDElementNames.C_SAP_GlobalUniqueID)) {
      return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
    }
    // installed products of logical application systems belong to the inner space,
    // installed products themselves to the border area
    if (elemClassName.equals(SLDElementNames.C_SAP_InstalledProductLogicalApplicationSystem)) {
      // The association is inner while C_SAP_InstalledProduct itself is border. Both are exact
      // matches, so their order does not matter.
      return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
    }
    if (elemClassName.equals(SLDElementNames.C_SAP_InstalledProduct)) {
      return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
    }

    // all other classes should be ignored
    return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
  }

}
