/*
 * Supplies the security pieces for the connectivity domain: an authorization checker that turns
 * each permission question into a role test, and a user wrapper whose role tests use code-based
 * access levels instead of the wrapped user's own roles. getRestrictedUser reads the caller's
 * level from the domain context and wraps the user. The checker then calls isInRole with READ or
 * ALL, which the wrapper parses back with AccessLevel.valueOf and compares against that level for
 * CIMDomain.CONNECTIVITY. The factory and the checker are each held as one static instance, and
 * allowReplacement returns false.
 */
package com.sap.cim.lib.factories.impl;

import com.sap.cim.api.core.CIMDomain;
import com.sap.cim.api.factories.SecurityFactory;
import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.factories.resources.IAuthorization;
import com.sap.cim.lib.security.CodeBasedSecurity;
import com.sap.cim.lib.security.CodeBasedSecurity.AccessLevel;
import com.sap.sld.api.wbem.cim.CIMClass;

public final class ConnectivitySecurityFactory extends SecurityFactory {

  public static final ConnectivitySecurityFactory SINGLETON = new ConnectivitySecurityFactory();

  @Override
  protected boolean allowReplacement() {
    return false;
  }

  @Override
  protected IAuthorization getAuthorizationChecker() {
    return ConnectivityAuthorization.SINGLETON_INSTANCE;
  }

  /**
   * The level is read once, when the user is wrapped, and stored as an enum value, so later
   * changes in the caller's access level do not reach this wrapper.
   */
  @Override
  protected ICIMUser getRestrictedUser(final CIMDomainContext domainContext, final ICIMUser user) {
    final AccessLevel callerAccessLevel = domainContext.getCodeBasedSecurity().getCallerAccessLevel(domainContext.getDomain());
    return new RestrictedConnectivityUser(callerAccessLevel, user);
  }

  private static final class RestrictedConnectivityUser implements ICIMUser {
    private final AccessLevel allowedAccessLevel;
    private final ICIMUser user;

    RestrictedConnectivityUser(final AccessLevel allowedAccessLevel, final ICIMUser user) {
      this.allowedAccessLevel = allowedAccessLevel;
      this.user = user;
    }

    /**
     * The role string must be an AccessLevel constant name such as READ or ALL. Any other name
     * makes valueOf throw IllegalArgumentException, and null throws NullPointerException. The same
     * holds for isInRole.
     */
    @Override
    public void checkRole(final String role) {
      CodeBasedSecurity.checkAccessLevel(CIMDomain.CONNECTIVITY, allowedAccessLevel, AccessLevel.valueOf(role));
    }

    @Override
    public String getName() {
      return user.getName();
    }

    @Override
    public boolean isInRole(final String role) {
      final boolean allowed = CodeBasedSecurity.hasAccessLevel(CIMDomain.CONNECTIVITY, allowedAccessLevel, AccessLevel.valueOf(role));
      return allowed;
    }
  }

  /**
   * Only hasReadPermission asks for READ; every other permission asks for ALL, and the class
   * passed to hasInstanceWriterPermission is not consulted.
   */
  private static final class ConnectivityAuthorization implements IAuthorization {

    static final ConnectivityAuthorization SINGLETON_INSTANCE = new ConnectivityAuthorization();

    @Override
    public boolean hasAdministrativePermission(final ICIMUser user) {
      return hasPermission(user, false);
    }

    @Override
    public boolean hasClassWriterPermission(final ICIMUser user) {
      return hasPermission(user, false);
    }

    @Override
    public boolean hasContentSyncPermission(final ICIMUser user) {
      return hasPermission(user, false);
    }

    @Override
    public boolean hasInstanceWriterPermission(final ICIMUser user, final CIMClass cls) {
      return hasPermission(user, false);
    }

    @Override
    public boolean hasReadPermission(final ICIMUser user) {
      return hasPermission(user, true);
    }

    private boolean hasPermission(final ICIMUser user, final boolean readOnly) {
      final AccessLevel accessLevel = readOnly ? AccessLevel.READ : AccessLevel.ALL;
      final String role = accessLevel.name();
      return user.isInRole(role);
    }

  }

}
