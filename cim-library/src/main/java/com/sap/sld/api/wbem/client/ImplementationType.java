package com.sap.sld.api.wbem.client;

/**
 * The possible types for a CIM implementation:
 * <ul>
 * <li>{@link #SAP_CIM_ABAP}: the implementation is the SAP-specific ABAP-based CIM server</li>
 * <li>{@link #SAP_CIM_JAVA}: the implementation is the SAP-specific Java-based CIM server</li>
 * <li>{@link #OTHER}: the implementation is a non SAP-specific CIM server</li>
 * </ul>
 */
public enum ImplementationType {

    /**
     * The implementation is the SAP-specific ABAP-based CIM server
     */
    SAP_CIM_ABAP,

    /**
     * The implementation is the SAP-specific Java-based CIM server
     */
    SAP_CIM_JAVA,

    /**
     * The implementation is a non SAP-specific CIM server
     */
    OTHER;
}
