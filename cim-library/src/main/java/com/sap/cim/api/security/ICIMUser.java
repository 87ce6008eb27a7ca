package com.sap.cim.api.security;

/**
 * A role based security model is integrated for CIM. A user of the integrating application
 * can implement this interface to commit the security role if needed.
 */
public interface ICIMUser {

  /**
   * Returns the name of the user.
   * 
   * @return user name
   */
  String getName();

  /**
   * Converts this object to a String.
   * 
   * @return String containing user information
   */
  @Override
  String toString();

  /**
   * Returns true if the user has the given role, or false if not.
   *
   * @param  role the String specifying the name of the role
   * @return boolean
   */
  boolean isInRole(String role);

  /**
   * Checks if the user has the given role, throws if not.
   *
   * @param  role the String specifying the name of the role
   * @throws java.security.AccessControlException
   */
  void checkRole(String role);
}
