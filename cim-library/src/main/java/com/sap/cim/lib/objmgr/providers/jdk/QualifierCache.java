/*
 * Keeps, per namespace, an in-memory map from qualifier name to declaration, so lookups need no
 * persistence access. The constructor loads each namespace the reader lists from persistence and
 * adds the internal declarations. Afterwards each change goes through a synchronized copy-on-write
 * method: it clones the outer map and the touched inner map, edits the copies and publishes them
 * with one volatile assignment. Readers take the current buffer without locking and so see either
 * the whole old state or the whole new one.
 */
package com.sap.cim.lib.objmgr.providers.jdk;

import com.sap.cim.api.security.AlmightyUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.listeners.ICIMNamespaceListener;
import com.sap.cim.lib.objmgr.core.CIMObjectManager;
import com.sap.cim.lib.objmgr.core.IRequestContext;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.cim.lib.objmgr.providers.common.InternalQualifierDeclarations;
import com.sap.cim.lib.objmgr.providers.common.NormalizingPersistence;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMQualifierProvider;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Generics;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.HashMap;

public final class QualifierCache implements ICIMQualifierProvider, ICIMNamespaceListener {

  private final static Logger logger = Logger.getLogger(QualifierCache.class.getName());

  private final CIMDomainContext domainContext;
  // map from namespace to map from qualifier name to qualifier declaration
  private volatile HashMap<CIMNamespace, HashMap<ElementName, CIMQualifierDeclaration>> buffer;

  /**
   * Set by init. While it is null, updateBuffer still changes the buffer but tells no qualifier
   * listeners.
   */
  private CIMObjectManager objmgr;

  public QualifierCache(CIMDomainContext domainContext, ICIMNamespaceReader namespaceReader, NormalizingPersistence persistence)
      throws CIMException {
    this.domainContext = domainContext;
    this.buffer = new HashMap<CIMNamespace, HashMap<ElementName, CIMQualifierDeclaration>>();
    CIMElementList<CIMNamespace> namespaces = namespaceReader.getNamespaces();
    for (int i = 0; i < namespaces.size(); i++) {
      CIMNamespace namespace = namespaces.get(i);
      try {
        CIMElementList<CIMQualifierDeclaration> qualifierDeclarationList = persistence.getQualifierDeclarations(namespace);
        this.buffer.put(namespace, buildMapForNamespace(qualifierDeclarationList));
      }
      catch (CIMException ex) {
        // A namespace whose declarations cannot be read gets no entry. If construction goes on,
        // later calls for that namespace fail in getMapForNamespace with the no-such-namespace
        // error.
        OMUtil.handleDamagedNamespace(
            logger,
            domainContext,
           namespace,
           ex);
      }
    }
  }

  @Override
  public void init(CIMObjectManager objmgr) {
    this.objmgr = objmgr;
  }

  //Lifecycle
  @Override
  public void terminate() {
    //nothing to do
  }

  /**
   * The internal declarations are put after the persistent ones, so where names clash the internal
   * declaration wins. A null list yields a map with only the internal declarations.
   */
  private HashMap<ElementName, CIMQualifierDeclaration> buildMapForNamespace(
      CIMElementList<CIMQualifierDeclaration> persistentQualifiers) {
    HashMap<ElementName, CIMQualifierDeclaration> qualDeclMap = new HashMap<ElementName, CIMQualifierDeclaration>();
    // not all namespaces have qualifier declarations
    if (persistentQualifiers != null) {
      for (int q = 0; q < persistentQualifiers.size(); q++) {
        CIMQualifierDeclaration qualDecl = persistentQualifiers.get(q);
        qualDeclMap.put(qualDecl.getElementName(), qualDecl);
      }
    }
    for (CIMQualifierDeclaration qualDecl : InternalQualifierDeclarations.LIST) {
      qualDeclMap.put(qualDecl.getElementName(), qualDecl);
    }
    return qualDeclMap;
  }

  /**
   * Looks in the buffer passed in rather than in the field, so updateBuffer can work on its own
   * clone. An absent namespace throws instead of returning null.
   */
  private HashMap<ElementName, CIMQualifierDeclaration> getMapForNamespace(
      CIMNamespace namespace,
      HashMap<CIMNamespace, HashMap<ElementName, CIMQualifierDeclaration>> bufferMap)
      throws CIMException {
    HashMap<ElementName, CIMQualifierDeclaration> map = bufferMap.get(namespace);
    if (map == null) {
      throw OMError.noSuchNamespace(domainContext, namespace, 3);
    }
    return map;
  }

  // ICIMNamespaceListener method
  @Override
  public synchronized void onNamespaceChange(CIMNamespace namespace, boolean deleted) {
    // The clone is shallow: the inner maps stay shared, which is fine because published inner maps
    // are never edited. A namespace reported as changed but not deleted starts over with only
    // internal declarations, even if it already had an entry.
    @SuppressWarnings("unchecked")
    HashMap<CIMNamespace, HashMap<ElementName, CIMQualifierDeclaration>> newBuffer =
      (HashMap<CIMNamespace, HashMap<ElementName, CIMQualifierDeclaration>>) Generics.cast(buffer.clone());
    if (deleted) {
      newBuffer.remove(namespace);
    }
    else {
      newBuffer.put(namespace, buildMapForNamespace(null)); // only build internal qualifiers for new namespace
    }
    buffer = newBuffer;
  }

  // qualifier methods
  @Override
  public CIMQualifierDeclaration getQualifier(CIMNamespace namespace, ElementName qualifierName)
      throws CIMException {
    // An unknown namespace throws, while an unknown qualifier name in a known namespace yields
    // null.
    HashMap<ElementName, CIMQualifierDeclaration> qualDeclMap = getMapForNamespace(
        namespace, buffer);
    return qualDeclMap.get(qualifierName);
  }

  @Override
  public CIMElementList<CIMQualifierDeclaration> enumerateQualifiers(CIMNamespace namespace)
      throws CIMException {
    // The list is a new copy, but its order follows HashMap iteration and is not fixed.
    HashMap<ElementName, CIMQualifierDeclaration> qualDeclMap = getMapForNamespace(
        namespace, buffer);
    CIMElementList<CIMQualifierDeclaration> resultList =
      new CIMElementList<CIMQualifierDeclaration>(qualDeclMap.size());
    resultList.addAll(qualDeclMap.values());
    return resultList;
  }

  @Override
  public void createQualifier(
      CIMNamespace namespace,
      CIMQualifierDeclaration qualifierDeclaration,
      IRequestContext context)
      throws CIMException {
    // Create and modify both store under the declaration's own name, so creating an existing name
    // overwrites it and modifying a missing name adds it.
    updateBuffer(namespace, qualifierDeclaration.getElementName(), qualifierDeclaration);
  }

  @Override
  public void modifyQualifier(
      CIMNamespace namespace, CIMQualifierDeclaration qualifierDeclaration,
      IRequestContext context)
      throws CIMException {
    updateBuffer(namespace, qualifierDeclaration.getElementName(), qualifierDeclaration);
  }

  @Override
  public void deleteQualifier(CIMNamespace namespace, ElementName qualifierName, IRequestContext context)
      throws CIMException {
    updateBuffer(namespace, qualifierName, null);
  }

  /**
   * Reads the currently persisted declaration for a change reported from elsewhere. A null result
   * is applied as a removal.
   */
  public void processQualifierNotification(CIMNamespace namespace, ElementName qualifierName) throws CIMException {
    logger.debug("Processing qualifier notification for {0}:{1}", new Object[]{namespace, qualifierName});
    NormalizingPersistence persistence = NormalizingPersistence.get(domainContext, false,
                                                                    true,
                                                                    new AlmightyUser(getClass().getSimpleName()),
                                                                    true);
    CIMQualifierDeclaration persQualDecl = persistence.getQualifierDeclaration(namespace, qualifierName);
    updateBuffer(namespace, qualifierName, persQualDecl);
  }

  /**
   * Synchronized together with onNamespaceChange, so two writers cannot both clone the same old
   * buffer and lose one edit. An unknown namespace throws before anything is published.
   */
  private synchronized void updateBuffer(CIMNamespace namespace, ElementName key, CIMQualifierDeclaration value) throws CIMException {
    @SuppressWarnings("unchecked")
    HashMap<CIMNamespace, HashMap<ElementName, CIMQualifierDeclaration>> newBuffer =
      (HashMap<CIMNamespace, HashMap<ElementName, CIMQualifierDeclaration>>) Generics.cast(buffer.clone());
    // clone the qualifier map
    HashMap<ElementName, CIMQualifierDeclaration> qualDeclMap = getMapForNamespace(
        namespace, newBuffer);
    // The inner map is cloned too, because the old buffer still references the original and
    // readers holding that buffer must not see it change.
    qualDeclMap = (HashMap<ElementName, CIMQualifierDeclaration>) Generics.cast(qualDeclMap.clone());
    newBuffer.put(namespace, qualDeclMap);
    if (value == null) {
      qualDeclMap.remove(key);
    }
    else {
      value.setReadOnly(); // Make read only before adding to the map that will be shared
      qualDeclMap.put(key, value);
    }
    buffer = newBuffer;
    // Listeners receive the new value, or null for a removal, only after the new buffer is
    // visible.
    if (objmgr != null) {
      domainContext.getListenerRegistry().notifyQualifierListeners(namespace, key, value);
    }
  }
}
