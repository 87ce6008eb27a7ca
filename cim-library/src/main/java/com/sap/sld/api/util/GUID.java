package com.sap.sld.api.util;

import java.util.UUID;

/**
 * A new random globally unique ID; its string form is 32 lower-case hex digits in the layout 8-4-4-4-12.
 */
public final class GUID {
  private final String id = UUID.randomUUID().toString();

  @Override
  public String toString() {
    return id;
  }
}
