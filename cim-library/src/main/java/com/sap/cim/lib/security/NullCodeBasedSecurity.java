package com.sap.cim.lib.security;

import com.sap.cim.api.core.CIMDomain;

/**
 * Code-based security that grants every caller full access, for applications that check access
 * themselves.
 */
public final class NullCodeBasedSecurity extends CodeBasedSecurity {

  public static final NullCodeBasedSecurity SINGLETON = new NullCodeBasedSecurity();

  private NullCodeBasedSecurity() {
  }

  @Override
  public AccessLevel getCallerAccessLevel(final CIMDomain domain) {
    return AccessLevel.ALL;
  }
}
