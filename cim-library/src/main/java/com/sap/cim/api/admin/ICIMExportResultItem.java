/*
 * Gives one export output's bytes, name, type, versions and instance count to callers reading
 * export results.
 */
package com.sap.cim.api.admin;

import com.sap.sld.api.util.Version;

/**
 * One file written by an export.
 */
public interface ICIMExportResultItem {

  byte[] getResultBytes();

  String getResultName();

  String getType();

  Version getVersion();

  int getInstanceCount();

  Version getFirstVersion();

  Version getLastVersion();
}
