package com.sap.sld.api.builder;

import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;

import java.util.HashMap;

/**
 * Supports grouping functionalities for SLD synchronization.
 */
class InspectionUtil {

  /**
   * This map and the two roles are static, so all users share them. The roles must be set before
   * resolve is called on an association reference.
   */
  private static HashMap<String, String> REFMAP = new HashMap<String, String>();

  private static ElementName ROOT_ROLE;

  private static ElementName MEMBER_ROLE;

  /**
   * Set root role parameter.
   */
  static void setRootRole(final ElementName aRole) {
    ROOT_ROLE = aRole;
  }

  /**
   * Set member role parameter.
   */
  static void setMemberRole(final ElementName aRole) {
    MEMBER_ROLE = aRole;
  }

  /**
   * Calculates identifier for specified CIM reference. The result is based on the information provided by
   * <code>addRefmapEntry</code>.
   * 
   * @see #addRefmapEntry(CIMReference, String)
   */
  static String resolve(final CIMReference aRef) {
    String result;
    if (aRef.isAssociationInstance()) {
      final CIMReference r1 = aRef.getReference(ROOT_ROLE);
      final CIMReference r2 = aRef.getReference(MEMBER_ROLE);
      final String rs1 = REFMAP.get(r1.toComparableString(false, false, true, true));
      final String rs2 = REFMAP.get(r2.toComparableString(false, false, true, true));
      // An unregistered reference gives null, which concatenation renders as "null". For example,
      // "A" and "B" give "A-B", and a missing member gives "A-null".
      result = rs1 + "-" + rs2;
    } else {
      result = REFMAP.get(aRef.toComparableString(false, false, true, true));
    }
    return result;
  }

  /**
   * Register a compatible CIM reference with the associated identifier.
   */
  static void addRefmapEntry(final CIMReference aRef, final String aString) {
    // The key uses the same comparable form as resolve, so lookups match. Registering the same
    // reference again overwrites the earlier identifier.
    REFMAP.put(aRef.toComparableString(false, false, true, true), aString);
  }

}
