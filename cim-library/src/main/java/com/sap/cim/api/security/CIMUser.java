package com.sap.cim.api.security;

import java.security.AccessControlException;

/**
 * The default user, which is in no role at all, because the application
 * using CIM should provide their authorization mechanism.
 */
public class CIMUser implements ICIMUser {
  
  @Override
  public void checkRole(final String role) {
    // This always throws, matching isInRole, which returns false for every role.
    throw new AccessControlException("Default user is not in role " + role);
  }

  @Override
  public String getName() {
    // Every instance reports the same fixed name.
    return "default";
  }
  
  @Override
  public boolean isInRole(final String role) {
    // The application must provide an
    // authorization mechanism.
    return false;
  }
}
