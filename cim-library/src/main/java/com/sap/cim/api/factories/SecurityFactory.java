package com.sap.cim.api.factories;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.factories.resources.IAuthorization;

/**
 * Decides what the users of a domain may do.
 */
public abstract class SecurityFactory {

  /**
   * @return true if another security factory may take this one's place
   */
  protected abstract boolean allowReplacement();

  protected abstract IAuthorization getAuthorizationChecker();

  /**
   * @return the user with the rights it has in the given domain
   */
  protected abstract ICIMUser getRestrictedUser(CIMDomainContext domainContext, ICIMUser user);
}
