/*
 * Declares the export side of a domain, whose operations take a namespace and a user.
 * performInstanceBackup, performModelExport and the two performSpecialExport overloads start an
 * export; isActive, join, stopExport and outOfMemoryDetected then control or wait for the running
 * export. getStatus reports its progress and results.
 */
package com.sap.cim.api.admin;

import com.sap.cim.api.security.ICIMUser;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Collection;
import java.util.List;

/**
 * Exports the content of a namespace of a domain. Background exports are followed through
 * getStatus.
 */
public interface ICIMExport {

  ICIMExportStatus getStatus();

  /**
   * The deprecated getters of type, progress, namespace, status and results match getType,
   * getProgressPercent, getNamespace, getStatusDescription and getExportResults on the object
   * returned by getStatus.
   */
  @Deprecated
  String getExportName() throws CIMException;

  @Deprecated
  String getExportType() throws CIMException;

  @Deprecated
  int getExportProgressPercent() throws CIMException;

  @Deprecated
  CIMNamespace getExportNamespace() throws CIMException;

  @Deprecated
  String getExportStatus() throws CIMException;

  @Deprecated
  ICIMExportResultItem[] getExportResults() throws CIMException;

  boolean isActive();

  void join() throws InterruptedException;

  void stopExport();

  boolean outOfMemoryDetected();

  void performInstanceBackup(CIMNamespace namespace, ICIMUser user) throws CIMException;

  void performModelExport(CIMNamespace namespace, ICIMUser user) throws CIMException;

  void performSpecialExport(CIMNamespace namespace, ICIMUser user, Collection<CIMReference> references) throws CIMException;

  void performSpecialExport(CIMNamespace namespace, ICIMUser user, List<ElementName> exportClasses, boolean includeSubclasses,
      boolean includeReferences) throws CIMException;
}
