package com.sap.cim.api.core;

import com.sap.sld.api.wbem.exception.CIMException;

import java.util.List;
import java.util.Map;

/**
 * Initializes and destroys CIM domains.
 */
public interface ICIMDomainManager {

  ICIMDomainContext initializeDomain(CIMDomain domain, Map<String, String> settings) throws CIMException;

  ICIMDomainContext initializeVirtualDomain(String name, Map<String, String> settings) throws CIMException;

  void destroyDomain(CIMDomain domain);

  /**
   * @return the context of an initialized domain, or null
   */
  ICIMDomainContext getDomainContext(CIMDomain domain);

  @Deprecated
  ICIMDomainContext getVirtualDomainContext(String name);

  List<? extends ICIMDomainContext> getInitializedDomainContexts();
}
