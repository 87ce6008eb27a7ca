/*
 * Defines shared constants: two agent names, one ElementName, the "sap.com" string, port property
 * names and four digit-string state codes. It holds no behavior, and the private constructor
 * blocks instantiation.
 */
package com.sap.sld.api.wbem.sap;

import com.sap.sld.api.wbem.cim.ElementName;

public final class SLDConstants 
{
  // -------------------------------------------------------------------------
  //                           SLD Agent names
  // -------------------------------------------------------------------------
  public static final String DATA_SUPPLIER_AGENT = "SLD Data Supplier";
  public static final String CONTENT_SYNC_AGENT  = "SLD Content Sync";

  private SLDConstants()
  {
  }
  
  /**
   * Created once when the class is initialized and shared by every user of this field; the "@"
   * prefix is part of the name.
   */
  public static final ElementName PP_InstanceNonKeyFingerprint = new ElementName("@InstanceNonKeyFingerprint");
  
  // -------------------------------------------------------------------------
  //                                Names
  // -------------------------------------------------------------------------
  public static final String SAP_COM                        = "sap.com";

  /**
   * Each port name is a camelCase string matched exactly, for example NAME_MSG_HTTPS_PORT is
   * "msgHttpsPort".
   */
  public static final String NAME_P4_PORT                   = "p4Port";
  public static final String NAME_TELNET_PORT               = "telnetPort";
  public static final String NAME_HTTP_PORT                 = "httpPort";
  public static final String NAME_HTTPS_PORT                = "httpsPort";
  public static final String NAME_MSG_PORT                  = "msgPort";
  public static final String NAME_MSG_HTTP_PORT             = "msgHttpPort";
  public static final String NAME_MSG_HTTPS_PORT            = "msgHttpsPort";
  public static final String NAME_ENQ_PORT                  = "enqPort";
  public static final String NAME_DEBUGPORT                 = "debugPort";
  
	/**
	 * The states are the digit strings "0" to "3", not ints, so they are compared as strings with
	 * equals.
	 */
	public static final String SoftwareElementState_Deployable = "0";
	public static final String SoftwareElementState_Installable = "1";
	public static final String SoftwareElementState_Executable = "2";
	public static final String SoftwareElementState_Running = "3";

}
