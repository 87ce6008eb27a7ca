package com.sap.cim.api.security;

/**
 * Normal users must be controlled by the security framework of the calling
 * application. This Implementation may only be used by delegating users.
 */
public final class AlmightyUser implements ICIMUser {
  
  private final String name;
  
  /**
   * Don't create this for yourself.
   * 
   * @param name name of the delegating user
   */
  public AlmightyUser(final String name) {
    // The name is rejected when null, so getName never returns null.
    if (name == null) {
      throw new NullPointerException("User name must not be null.");
    }
    this.name = name;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void checkRole(final String role) {
    // allows everything
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    return name;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isInRole(final String role) {
    // Every role check passes, consistent with checkRole never throwing.
    return true;
  }
}
