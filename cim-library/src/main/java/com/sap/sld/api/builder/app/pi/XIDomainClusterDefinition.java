package com.sap.sld.api.builder.app.pi;

import com.sap.sld.api.builder.ClusterDefinition;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 *  Concrete cluster structure class definition for PI domains.
 */
public class XIDomainClusterDefinition implements ClusterDefinition {

  /**
   * Default constructor for XIDomainClusterDefinition.
   *
   */
  public XIDomainClusterDefinition() {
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
      return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
    }
    // The prefix tests run on the comparable form of the name; the prefixes below are written in
    // lower case to match that form.
    String cimClassName = elemClassName.toComparableString();

    // every class starting with "sap_xi" or "sap_hostedxi" is part of the XI domain
    if (cimClassName.startsWith("sap_xi") ||
        cimClassName.startsWith("sap_hostedxi")) {
      // Any class whose name has one of these prefixes is inner, with no explicit list. This test
      // comes before the shared-class list below.
      return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
    }

    // business systems, the SLD and HTTP/IP service ports are shared
    // with the PI domain
    if (elemClassName.equals(SLDElementNames.C_SAP_BusinessSystem) ||
        elemClassName.equals(SLDElementNames.C_SAP_RFCSendingBusinessSystem) ||
        elemClassName.equals(SLDElementNames.C_SAP_SystemLandscapeDirectory) ||
        elemClassName.equals(SLDElementNames.C_SAP_HTTPServicePort) ||
        elemClassName.equals(SLDElementNames.C_SAP_IPServicePort)) {
      // These are exact matches, so subclasses of the shared classes are not in the border area.
      // Business systems and the SLD are border here because they start clusters of their own in
      // PIDataCarrier.
      return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
    }

    // all other classes should be ignored
    return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
  }

}
