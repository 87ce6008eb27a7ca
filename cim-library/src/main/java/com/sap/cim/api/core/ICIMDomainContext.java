/*
 * Bundles what callers reach through one initialized domain. It covers switching the object
 * manager on and off, per-user local clients for WBEM and the change log, the export and import
 * managers, the resource factories and the domain manager.
 */
package com.sap.cim.api.core;

import com.sap.cim.api.admin.ICIMExport;
import com.sap.cim.api.admin.ICIMImport;
import com.sap.cim.api.factories.ICIMFactoryManager;
import com.sap.cim.api.security.ICIMUser;
import com.sap.sld.api.changelog.ChangeLogClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * The services of one initialized CIM domain.
 */
public interface ICIMDomainContext {

  void activateObjectManager() throws CIMException;

  void deactivateObjectManager();

  boolean isObjectManagerActive();

  WBEMLocalTransactionClient createWBEMLocalClient(ICIMUser user);

  ChangeLogClient createChangeLogLocalClient(ICIMUser user);

  CIMDomain getDomain();

  ICIMExport getExportManager();

  ICIMImport getImportManager();

  ICIMFactoryManager getFactoryManager();

  ICIMDomainManager getDomainManager();
}
