package com.sap.cim.lib.security;

import com.sap.cim.api.core.CIMDomain;

import java.security.AccessControlException;
import java.text.MessageFormat;

/**
 * Grants access to a domain by the code that calls, not by the user: the embedding application
 * tells the access level of its caller.
 */
public abstract class CodeBasedSecurity {

  /**
   * Access levels from the weakest to the strongest; each includes the ones before it.
   */
  public enum AccessLevel {
    NONE,
    READ,
    ALL
  }

  /**
   * @return the access level of the current caller to the domain
   */
  public abstract AccessLevel getCallerAccessLevel(CIMDomain domain);

  public static boolean hasAccessLevel(final CIMDomain domain, final AccessLevel allowedLevel, final AccessLevel requiredLevel) {
    return allowedLevel.compareTo(requiredLevel) >= 0;
  }

  /**
   * @throws AccessControlException if the allowed level does not include the required one
   */
  public static void checkAccessLevel(final CIMDomain domain, final AccessLevel allowedLevel, final AccessLevel requiredLevel) {
    if (!hasAccessLevel(domain, allowedLevel, requiredLevel)) {
      throw new AccessControlException(MessageFormat.format("Access level {0} to CIM domain {1} required, but only {2} granted",
          requiredLevel, domain, allowedLevel));
    }
  }
}
