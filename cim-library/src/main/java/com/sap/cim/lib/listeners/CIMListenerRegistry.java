package com.sap.cim.lib.listeners;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.ElementName;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners to the changes of one domain. A listener is told of every kind of change whose
 * listener interface it implements.
 */
public final class CIMListenerRegistry {

  /**
   * Told when a qualifier declaration is created, modified or deleted.
   */
  public interface ICIMQualifierListener {

    /**
     * @param qualifierDeclaration the new declaration, or null if it was deleted
     */
    void onQualifierChange(CIMNamespace namespace, ElementName qualifierName, CIMQualifierDeclaration qualifierDeclaration);
  }

  /**
   * Told when a transaction changed the content of a namespace that takes part in content
   * synchronization.
   */
  public interface ICIMContentSyncListener {

    void onContentSyncNotification(CIMNamespace namespace);
  }

  private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<Object>();

  /**
   * @param listener an ICIMNamespaceListener, ICIMClassListener, ICIMQualifierListener or
   *          ICIMContentSyncListener, or several of them
   */
  public void register(final Object listener) {
    listeners.addIfAbsent(listener);
  }

  public void unregister(final Object listener) {
    listeners.remove(listener);
  }

  public void notifyNamespaceListeners(final CIMNamespace namespace, final boolean deleted) {
    for (Object listener : listeners) {
      if (listener instanceof ICIMNamespaceListener) {
        ((ICIMNamespaceListener) listener).onNamespaceChange(namespace, deleted);
      }
    }
  }

  public void notifyClassListeners(final CIMNamespace namespace, final ElementName className, final CIMClass cls) {
    for (Object listener : listeners) {
      if (listener instanceof ICIMClassListener) {
        ((ICIMClassListener) listener).onClassChange(namespace, className, cls);
      }
    }
  }

  public void notifyQualifierListeners(final CIMNamespace namespace, final ElementName qualifierName,
      final CIMQualifierDeclaration qualifierDeclaration) {
    for (Object listener : listeners) {
      if (listener instanceof ICIMQualifierListener) {
        ((ICIMQualifierListener) listener).onQualifierChange(namespace, qualifierName, qualifierDeclaration);
      }
    }
  }

  public void notifyContentSyncNotificationListeners(final CIMNamespace namespace) {
    for (Object listener : listeners) {
      if (listener instanceof ICIMContentSyncListener) {
        ((ICIMContentSyncListener) listener).onContentSyncNotification(namespace);
      }
    }
  }

  /**
   * Terminates the namespace listeners and forgets all listeners.
   */
  public void terminateAndUnregisterAll() {
    for (Object listener : listeners) {
      if (listener instanceof ICIMNamespaceListener) {
        ((ICIMNamespaceListener) listener).terminate();
      }
    }
    listeners.clear();
  }
}
