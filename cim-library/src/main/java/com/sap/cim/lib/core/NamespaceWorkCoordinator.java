/*
 * Serialises work per CIM namespace with one fair semaphore of 65000 permits per namespace,
 * created on first use. Shared work takes one permit and exclusive work takes all of them, so an
 * exclusive caller waits until every shared holder has released, and it then blocks new callers
 * until it releases. The returned NamespaceSemaphore remembers how many permits it took, so
 * release gives back exactly that many. As a registered namespace listener, the coordinator drops
 * a namespace's semaphore once that namespace is deleted.
 */
package com.sap.cim.lib.core;

import com.sap.cim.lib.listeners.CIMListenerRegistry;
import com.sap.cim.lib.listeners.ICIMNamespaceListener;
import com.sap.sld.api.wbem.cim.CIMNamespace;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

public final class NamespaceWorkCoordinator implements ICIMNamespaceListener {

    private static final int MAX_PERMITS = 65000;

    public static final class NamespaceSemaphore {

        private final int permitCount;
        private final Semaphore semaphore;

        NamespaceSemaphore(int permitCount, Semaphore semaphore) {
            this.permitCount = permitCount;
            this.semaphore = semaphore;
        }

        public void release() {
            semaphore.release(this.permitCount);
        }

    }

    private final ConcurrentHashMap<CIMNamespace, Semaphore> semaphores;

    public NamespaceWorkCoordinator(CIMListenerRegistry cacheRegistry) {
        semaphores = new ConcurrentHashMap<CIMNamespace, Semaphore>();

        cacheRegistry.register(this);
    }

    public NamespaceSemaphore enrollForWork(CIMNamespace namespace, boolean exclusive) {
        Semaphore semaphore = semaphores.get(namespace);
        if (semaphore == null) {
            semaphore = new Semaphore(MAX_PERMITS, true);
            // Two threads can both see no entry; putIfAbsent lets only one semaphore win, and the
            // loser adopts it so both threads contend on the same object.
            Semaphore previous = semaphores.putIfAbsent(namespace, semaphore);
            if (previous != null) {
                semaphore = previous;
            }
        }
        int permitCount = exclusive ? MAX_PERMITS : 1;
        // Blocks until the permits are free and ignores interrupts; because the semaphore is fair,
        // a queued exclusive request also holds back shared requests that arrive after it.
        semaphore.acquireUninterruptibly(permitCount);
        return new NamespaceSemaphore(permitCount, semaphore);
    }

    // =========================================================================
    // ICIMNamespaceListener
    // =========================================================================

    public void onNamespaceChange(CIMNamespace namespace, boolean deleted) {
        if (deleted) {
            // Current holders keep their NamespaceSemaphore and still release into the removed
            // semaphore; the next enrollment creates a fresh one.
            semaphores.remove(namespace);
        }
    }

    public void terminate() {
        semaphores.clear();
    }

}
