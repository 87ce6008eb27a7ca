package com.sap.cim.lib.cluster;

/**
 * The types of the CIM cluster messages. The ordinal is the type sent, so the order must not
 * change.
 */
public enum CIMClusterMessageType {
	NAMESPACE_CREATE,
	NAMESPACE_DELETE,
	QUALIFIER_CREATE,
	QUALIFIER_DELETE,
	QUALIFIER_MODIFY,
	CLASS_CREATE,
	CLASS_DELETE,
	CLASS_MODIFY,
	INSTANCE_INVALIDATION,
	RANK
}
