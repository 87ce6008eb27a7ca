/*
 * Exposes the client's version and patch counter as shared static constants.
 */
package com.sap.sld.api.wbem.sap;

import com.sap.sld.api.util.Version;

public final class SLDClientVersion {

  public static final Version VERSION = new Version(7,30,85);

  public final static int PATCH_COUNTER = 0;

  /**
   * Private, so no instance can be created outside this class.
   */
  private SLDClientVersion() {
  }

}
