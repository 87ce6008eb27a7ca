package com.sap.cim.lib.factories.resources;

/**
 * A cache kept by the store itself.
 */
public interface IPersistenceCache {

  void clear();
}
