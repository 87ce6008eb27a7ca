/*
 * Abstract factory for the cache layers of an object manager, whose parameters fix an order of
 * creation. The namespace cache comes first from the normalizing persistence, and the qualifier
 * and class caches need that namespace provider. The instance cache needs a class reader, and the
 * notifier needs the instance provider whose changes it reports.
 */
package com.sap.cim.api.factories;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.core.TCCacheNotifier;
import com.sap.cim.lib.objmgr.providers.common.NormalizingPersistence;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMQualifierProvider;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Creates the caches of an object manager and the notifier that tells other nodes about changes.
 */
public abstract class OMCacheFactory {

  public abstract ICIMNamespaceProvider createNamespaceCache(CIMDomainContext domainContext, NormalizingPersistence persistence)
      throws CIMException;

  public abstract ICIMQualifierProvider createQualifierCache(CIMDomainContext domainContext, ICIMNamespaceProvider nsProvider,
      NormalizingPersistence persistence) throws CIMException;

  public abstract ICIMClassProvider createClassCache(CIMDomainContext domainContext, ICIMNamespaceProvider nsProvider,
      NormalizingPersistence persistence) throws CIMException;

  /**
   * Unlike the three caches above, this one gets no persistence of its own; it reads class
   * definitions only through the given reader.
   */
  public abstract ICIMInstanceProvider createInstanceCache(CIMDomainContext domainContext, ICIMClassReader classReader)
      throws CIMException;

  public abstract TCCacheNotifier createCacheNotifier(CIMDomainContext domainContext, ICIMInstanceProvider instanceProvider);
}
