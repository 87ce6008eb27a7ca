package com.sap.cim.lib.listeners;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;

/**
 * Told when a class of the domain is created, modified or deleted.
 */
public interface ICIMClassListener {

  /**
   * @param cls the new class, or null if it was deleted
   */
  void onClassChange(CIMNamespace namespace, ElementName className, CIMClass cls);
}
