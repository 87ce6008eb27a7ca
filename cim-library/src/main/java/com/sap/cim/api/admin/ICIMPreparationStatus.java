package com.sap.cim.api.admin;

import com.sap.sld.api.wbem.cim.CIMNamespace;

/**
 * Result of the checks of an import file against its target namespace.
 */
public interface ICIMPreparationStatus {

  int getImportType();

  String getLine();

  String getVersion();

  int getInstanceCount();

  int getCatalogInstanceCount();

  int getClassCount();

  int getQualifierCount();

  boolean isImportCompatible();

  CIMNamespace getTargetNamespace();

  String getStatusMessage();

  String getSummary();
}
