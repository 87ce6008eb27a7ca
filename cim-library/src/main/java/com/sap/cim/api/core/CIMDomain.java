package com.sap.cim.api.core;

import com.sap.cim.lib.core.CIMPersistentDomain;

/**
 * A CIM domain: the scope of one object manager with its own data. Domains are equal when they are
 * of the same kind and have the same name, so they can serve as map keys.
 */
public abstract class CIMDomain {

  /**
   * The persistent domain of the system landscape directory.
   */
  public static final CIMDomain SLD = CIMPersistentDomain.fromDomainId("SLD");

  /**
   * The persistent domain of the connectivity data.
   */
  public static final CIMDomain CONNECTIVITY = CIMPersistentDomain.fromDomainId("CONNECTIVITY");

  private final String name;

  protected CIMDomain(final String name) {
    if (name == null) {
      throw new NullPointerException("Domain name must not be null.");
    }
    this.name = name;
  }

  /**
   * @return true if the domain keeps its data only in memory
   */
  public abstract boolean isVirtual();

  @Override
  public boolean equals(final Object obj) {
    return obj != null && obj.getClass() == getClass() && name.equals(((CIMDomain) obj).name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
