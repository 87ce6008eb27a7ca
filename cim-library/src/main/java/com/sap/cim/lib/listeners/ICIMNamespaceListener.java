package com.sap.cim.lib.listeners;

import com.sap.sld.api.wbem.cim.CIMNamespace;

/**
 * Told when a namespace of the domain is created or deleted.
 */
public interface ICIMNamespaceListener {

  void onNamespaceChange(CIMNamespace namespace, boolean deleted);

  /**
   * Called when the listener registry of the domain ends.
   */
  void terminate();
}
