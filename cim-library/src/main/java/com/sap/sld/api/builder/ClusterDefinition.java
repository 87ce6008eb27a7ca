package com.sap.sld.api.builder;

import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Decides which space category an object falls into while a cluster topology is assembled.
 */
public interface ClusterDefinition {

  /** Definition of target space of topology */
	public static enum ClusterSpaceCategory {
		/**
		 * Objects that belong to a border of an area are not included into the topology;
		 * it is assumed that this is the responsibility of the calling method, to add
		 * these objects also to the separate border objects.
		 */
		CLUSTER_INNER_SPACE,

		/**
		 * Everything that ist outside of the defined border is defined as border area
		 * and assigned to the topology as well as the direct relations to this border.
		 */
		CLUSTER_BORDER_AREA,

		/**
		 * Everything that is outside the defined border is defined as external. Relations
		 * to outside objects are ignored.
		 */
		CLUSTER_OUTER_SPACE;
	}

	/**
	 * Receives the category already assigned for currentInstance and returns the category that
	 * applies along clusterAssocInstance. A separate client is passed for lookups outside the
	 * cluster.
	 */
	public ClusterSpaceCategory determineClusterSpaceCategory(CIMReference currentInstance, 
			CIMReference clusterAssocInstance, ClusterSpaceCategory currentClusterCategory, WBEMClient outOfClusterClient) 
			throws CIMException;

}
