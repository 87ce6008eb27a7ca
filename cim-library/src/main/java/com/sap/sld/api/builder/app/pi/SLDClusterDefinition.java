package com.sap.sld.api.builder.app.pi;

import com.sap.sld.api.builder.ClusterDefinition;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 *  Concrete cluster structure class definition for the system landscape directory.
 */
public class SLDClusterDefinition implements ClusterDefinition {

  /**
   * Default constructor for SLDClusterDefinition.
   *
   */
  public SLDClusterDefinition() {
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
    ElementName elemClassName = elementRef.getClassName();

    // given element without class name should be ignored
    if (elemClassName == null) {
      // A null elementRef throws a NullPointerException here; an element without a class name is
      // left out.
      return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
    }

    // the SLD itself and its hosted application systems form the inner space
    if (elemClassName.equals(SLDElementNames.C_SAP_SystemLandscapeDirectory) ||
        elemClassName.equals(SLDElementNames.C_SAP_HostedApplicationSystem)) {
      // Both tests are exact class matches with no superclass lookup, so subclasses of these
      // classes fall to the outer space. This definition has no border area, and clusterClient is
      // never queried.
      return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
    }

    // everything else is ignored
    return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
  }

}
