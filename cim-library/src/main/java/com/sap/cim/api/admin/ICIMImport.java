package com.sap.cim.api.admin;

import com.sap.cim.api.security.ICIMUser;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.InputStream;

/**
 * Imports an export file into a namespace of a domain: prepareImport checks it, performImport loads
 * it in the background.
 */
public interface ICIMImport {

  ICIMPreparationStatus prepareImport(InputStream inputStream, CIMNamespace namespace, ICIMUser user) throws CIMException;

  void performImport(ICIMPreparationStatus prepStat) throws CIMException;

  void stopImport() throws SecurityException;

  ICIMImportStatus getImportStatus();

  boolean isActive();

  void join() throws InterruptedException;

  boolean outOfMemoryDetected();
}
