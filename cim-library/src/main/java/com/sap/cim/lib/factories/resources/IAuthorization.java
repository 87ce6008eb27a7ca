package com.sap.cim.lib.factories.resources;

import com.sap.cim.api.security.ICIMUser;
import com.sap.sld.api.wbem.cim.CIMClass;

/**
 * Decides which operations a user may run on the data of a domain.
 */
public interface IAuthorization {

  boolean hasAdministrativePermission(ICIMUser user);

  boolean hasClassWriterPermission(ICIMUser user);

  boolean hasContentSyncPermission(ICIMUser user);

  boolean hasInstanceWriterPermission(ICIMUser user, CIMClass classDefinition);

  boolean hasReadPermission(ICIMUser user);
}
