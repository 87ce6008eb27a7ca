package com.sap.cim.api.admin;

import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * State of the latest export of an ICIMExport.
 */
public interface ICIMExportStatus {

  boolean isFinished();

  ICIMExportResultItem[] getExportResults() throws CIMException;

  CIMNamespace getNamespace();

  int getProgressPercent();

  String getStatusDescription();

  String getType();
}
