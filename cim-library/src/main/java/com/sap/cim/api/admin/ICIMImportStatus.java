package com.sap.cim.api.admin;

import com.sap.sld.api.wbem.cim.CIMNamespace;

import java.util.List;

/**
 * State of a running or ended import. getStatus gives 1 started, 2 loading, 3 finished, 4 failed.
 */
public interface ICIMImportStatus {

  int getStatus();

  int getSucceededClasses();

  int getSucceededInstances();

  int getSucceeded();

  int getFailures();

  int getAll();

  int getAlreadyExisted();

  int getProgress();

  String getError();

  List<String> getErrors();

  CIMNamespace getTargetNamespace();
}
