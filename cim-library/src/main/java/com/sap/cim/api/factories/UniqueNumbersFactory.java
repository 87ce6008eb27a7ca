package com.sap.cim.api.factories;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.factories.resources.IUniqueNumbers;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Creates the source of unique increasing numbers of a domain.
 */
public abstract class UniqueNumbersFactory {

  public abstract IUniqueNumbers createUniqueNumbers(CIMDomainContext domainContext) throws CIMException;
}
