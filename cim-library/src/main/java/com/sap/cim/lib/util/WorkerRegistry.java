package com.sap.cim.lib.util;

import java.util.HashMap;

/**
 * Finds the worker registered for a key.
 *
 * @param <K> the key type; its equals decides which worker is found
 * @param <W> the worker type
 */
public final class WorkerRegistry<K, W> {

	/**
	 * Gives the key under which a worker is registered.
	 */
	public interface KeySource<K> {
		K getKey();
	}

	private final HashMap<K, W> workers = new HashMap<K, W>();

	/**
	 * Registers each worker under the key of the key source at the same index; often a worker is
	 * its own key source.
	 */
	public synchronized void register(KeySource<? extends K>[] keySources, W[] workers) {
		for (int i = 0; i < workers.length; i++) {
			this.workers.put(keySources[i].getKey(), workers[i]);
		}
	}

	/**
	 * @return the worker registered for the key, or null
	 */
	public synchronized W get(K key) {
		return workers.get(key);
	}
}
