/*
 * Decides whether a changed class definition may replace the current one, and returns the most
 * recent incompatibility it recorded. A checker works in one of two modes. Built from a
 * modify-class request, it asks that request about superclasses, referring classes and instance
 * counts, and it may be non-strict. Built around a client for a newer model, it is always strict
 * and counts every effect on instances as intolerable. checkCompatibility runs the superclass,
 * property type, array size, qualifier and removed-property checks in that order. Every finding
 * passes through reportIncompatibility, and the first finding judged intolerable ends the check.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.WBEMLocalExtendedClient;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CompatibilityChecker {

  private final WBEMModifyClass modifyClassRequest; // non-null if created via newModifyClassChecker(), null otherwise
  private final WBEMLocalExtendedClient newerModelClient; // non-null if created via newChecker(), null otherwise

  /**
   * When strict, every finding is intolerable, and the strict error codes are used: 1 instead of
   * 9, and 10 instead of 9.
   */
  private final boolean strict;

  /**
   * Holds the finding from the latest reportIncompatibility call, and checkCompatibility returns
   * it. When there are several tolerable findings, only the last one is returned.
   */
  private Incompatibility incompatibility;

  /** Creates a checker using the specified request instance. */
  static CompatibilityChecker newModifyClassChecker(boolean strict, WBEMModifyClass request) {
    return new CompatibilityChecker(strict, request, null);
  }

  /** Creates a strict checker operating on a separately provided client for the newer model. */
  public static CompatibilityChecker newChecker(WBEMLocalExtendedClient newerModelClient) {
    return new CompatibilityChecker(true, null, newerModelClient);
  }

  private CompatibilityChecker(boolean strict, WBEMModifyClass modifyClassRequest, WBEMLocalExtendedClient newerModelClient) {
    this.strict = strict;
    this.modifyClassRequest = modifyClassRequest;
    this.newerModelClient = newerModelClient;
  }

  /**
   * Checks the (supposed) compatibility of two classes.
   * @param modifiedClass the class in the new model, with all changes to {@code originalClass} applied
   * @param originalClass the class in the current model
   * @return a warning object, or null if {@code modifiedClass} is compatible to {@code originalClass}
   */
  public Incompatibility checkCompatibility(CIMClass modifiedClass, CIMClass originalClass)
      throws CIMException {
    if (!modifiedClass.getElementName().equals(originalClass.getElementName())) {
      throw new CIMIllegalArgumentException(
          "Compatibility check can not be performed for two different classes ({0} and {1}).",
          new Object[]{modifiedClass.getElementName(), originalClass.getElementName()});
    }

    // Computed once up front. In request mode it may count instances of the class and its
    // subclasses. It decides how grave non-strict findings are.
    boolean effectOnInstancesIsIntolerable = effectOnInstancesIsIntolerable(originalClass);
    // Both possible codes are among those for which reportIncompatibility keeps the detail code.
    int errorCode = strict ? 1 : 9;

    // Check for removal or changed superclass:
    ElementName orgSuperClsName = originalClass.getSuperclassName();
    ElementName modSuperClsName = modifiedClass.getSuperclassName();
    if (!MiscUtil.equals(orgSuperClsName, modSuperClsName)) {
      int superClassErrorCode = strict ? 10 : 9;
      // A removed superclass is checked in both modes. The further superclass checks below need
      // the request and are skipped by a newer-model checker.
      if (modSuperClsName == null) {
        if (reportIncompatibility(
          effectOnInstancesIsIntolerable,
          superClassErrorCode,
          0,
          "Incompatible removal of superclass {0} in class {1}",
          orgSuperClsName,
          modifiedClass.getElementName())) {
          return incompatibility;
        }
      }
      else if (modifyClassRequest != null) {
        // These three checks pass true, so reportIncompatibility returns true and any of them that
        // fires ends the check at once.
        if (modSuperClsName.equals(modifiedClass.getElementName())) {
          if (reportIncompatibility(
              true/*always intolerable because definitely invalid*/,
              10,
              0,
              "Invalid change of superclass of {0} from {1} to itself",
              modifiedClass.getElementName(),
              orgSuperClsName == null ? "none" : orgSuperClsName)) {
            return incompatibility;
          }
        }
        // True when the new superclass already descends from this class, which would close a cycle
        // in the hierarchy.
        if (hasSuperclass(modSuperClsName, modifiedClass.getElementName())) {
          if (reportIncompatibility(
            true/*always intolerable because definitely invalid*/,
            10,
            0,
            "Invalid change of superclass of {0} from {1} to subclass {2}",
            modifiedClass.getElementName(),
            orgSuperClsName,
            modSuperClsName)) {
            return incompatibility;
          }
        }
        // Collects every class that refers to this class, directly or through other referring
        // classes.
        Set<ElementName> allReferenceNames = getAllReferenceNames(originalClass.getElementName());
        if (allReferenceNames.contains(modSuperClsName)) {
          if (reportIncompatibility(
              true/*always intolerable because definitely invalid*/,
              10,
              0,
              "Invalid change of superclass of {0} from {1} to referring association {2}",
              modifiedClass.getElementName(),
              orgSuperClsName,
              modSuperClsName)) {
            return incompatibility;
          }
        }
        // Only check superclass change if the old superclass was not null:
        else if (orgSuperClsName != null && !hasSuperclass(modSuperClsName, orgSuperClsName)) {
          // Example: with old superclass A, a new superclass C that extends A passes, since
          // hasSuperclass(C, A) is true. An unrelated C is reported.
          if (reportIncompatibility(
            effectOnInstancesIsIntolerable,
            superClassErrorCode,
            0,
            "Incompatible change of superclass of {0} from {1} to {2}",
            modifiedClass.getElementName(),
            orgSuperClsName,
            modSuperClsName)) {
            return incompatibility;
          }
        }
      }
    }

    // Check for incompatible modifications of properties:
    Iterator<CIMBaseProperty> iter = modifiedClass.iterateProperties(null);
    while (iter.hasNext()) {
      CIMBaseProperty modProp = iter.next();
      CIMBaseProperty orgProp = originalClass.getBaseProperty(modProp.getElementName());
      if (orgProp == null) { // possibly created property - not to be checked
        continue;
      }
      // After a tolerable kind change the loop moves on to the next property, because the casts in
      // the switch below assume that both properties have the same kind.
      if (!modProp.getKind().equals(orgProp.getKind())) {
        if (reportIncompatibility(
              effectOnInstancesIsIntolerable,
              errorCode,
              1167,
              "Incompatible change of {0} {1}.{2} to a {3}",
              orgProp.getKind(),
              originalClass.getElementName(),
              orgProp.getElementName(),
              modProp.getKind())) {
          return incompatibility;
        }
        else {
          continue;
        }
      }
      String modType;
      String orgType;
      boolean typeChangeCompatible;

      switch(modProp.getKind().getID()) {
        case CIMBaseProperty.Kind.ID_PROPERTY:
          CIMType modPropType = ((CIMProperty) modProp).getType();
          CIMType orgPropType = ((CIMProperty) orgProp).getType();
          modType = modPropType.toString();
          orgType = orgPropType.toString();
          typeChangeCompatible = isCompatibleTypeChange(modPropType, orgPropType);
          break;

        case CIMBaseProperty.Kind.ID_ARRAY:
          CIMType modArrayType = ((CIMPropertyArray) modProp).getType();
          CIMType orgArrayType = ((CIMPropertyArray) orgProp).getType();
          modType = modArrayType.toString();
          orgType = orgArrayType.toString();
          typeChangeCompatible = isCompatibleTypeChange(modArrayType, orgArrayType);
          break;

        case CIMBaseProperty.Kind.ID_REFERENCE:
          CIMPropertyReference modPropRef = (CIMPropertyReference) modProp;
          CIMPropertyReference orgPropRef = (CIMPropertyReference) orgProp;
          ElementName modRefClsName = modPropRef.getReferenceClass();
          ElementName orgRefClsName = orgPropRef.getReferenceClass();
          // A reference may only be widened. A reference to B changed into one to A, where B has
          // superclass A, passes; changing A to B fails.
          typeChangeCompatible = modRefClsName.equals(orgRefClsName) ||
            hasSuperclass(orgRefClsName, modRefClsName);
          modType = modRefClsName.toString();
          orgType = orgRefClsName.toString();
          break;

        default:
          throw new RuntimeException("Unknown kind of property: " + modProp.getKind());
      }

      if (!typeChangeCompatible) {
        if (reportIncompatibility(
              // a changed reference class alone does not make the change intolerable
              effectOnInstancesIsIntolerable && modProp.getKind().getID() != CIMBaseProperty.Kind.ID_REFERENCE,
              errorCode,
              1168,
              "Can not change type of {0} {1}.{2} from {3} to {4}",
              modProp.getKind(),
              originalClass.getElementName(),
              modProp.getElementName(),
              orgType,
              modType)) {
          return incompatibility;
        }
      }

      if (modProp instanceof CIMPropertyArray) {
        CIMPropertyArray modPropArray = (CIMPropertyArray) modProp;
        int modArraySize = modPropArray.getArraySize();
        if (modArraySize == -1) { // no size specified
          continue;
        }
        CIMPropertyArray orgPropArray = (CIMPropertyArray) orgProp;
        int orgArraySize = orgPropArray.getArraySize();
        // Sizes are compared only when the modified array states a size. Original 4 with modified
        // 8 is reported, and so is unsized (-1) with modified 4.
        if (orgArraySize != modArraySize) {
          if (reportIncompatibility(
              effectOnInstancesIsIntolerable,
              errorCode,
              1166,
              "Can not change array size of {0} {1}.{2} from {3} to {4}",
              modPropArray.getKind(),
              originalClass.getElementName(),
              modPropArray.getElementName(),
              new Integer(orgArraySize),
              new Integer(modArraySize))) {
            return incompatibility;
          }
        }
      }

    }

    // Check for changes of qualifiers:
    if (QualifierChecker.reportQualifierIncompatibility(
        this, modifiedClass, originalClass, errorCode, effectOnInstancesIsIntolerable)) {
      return incompatibility;
    }

    // Check for removed properties/references:
    Iterator<CIMBaseProperty> originalIter = originalClass.iterateProperties(null);
    while (originalIter.hasNext()) {
      CIMBaseProperty orgProp = originalIter.next();
      ElementName propName = orgProp.getElementName();
      CIMBaseProperty modProp = modifiedClass.getBaseProperty(propName);
      // The && calls reportIncompatibility only for properties missing from the modified class,
      // and returns when that finding is intolerable.
      if (modProp == null
          && reportIncompatibility(
               effectOnInstancesIsIntolerable,
               errorCode,
               1169,
               "Can not delete {0} {1} in class {2}",
               orgProp.getKind(),
               propName,
               modifiedClass.getElementName())) {
        return incompatibility;
      }
    }

    // Null only if this checker has never recorded a finding.
    return incompatibility;
  }

  // It is no problem to change an integer or enum type to other integer or enum types if the value range of the
  // other type is more or equal. It is no problem to change a real32 type to a real64 type.
  private boolean isCompatibleTypeChange(CIMType modType, CIMType orgType) {
    // Identical types always pass; otherwise only the cases below can pass.
    if (modType.equals(orgType)) {
      return true;
    }
    else if (orgType.isInteger()) {
      if (!modType.isInteger()) {
        return false;
      }
      // range of original type must be subset of range of modified type:
      BigInteger orgMin = CIM_Util.getMinValue(orgType);
      BigInteger modMin = CIM_Util.getMinValue(modType);
      if (orgMin.compareTo(modMin) < 0) {
        return false;
      }
      BigInteger orgMax = CIM_Util.getMaxValue(orgType);
      BigInteger modMax = CIM_Util.getMaxValue(modType);
      if (orgMax.compareTo(modMax) > 0) {
        return false;
      }
      return true;
    }
    else if (orgType.equals(CIMType.REAL32)) {
      return modType.equals(CIMType.REAL64);
    }
    else {
      return false;
    }
  }

  /**
   * Tells whether superclassName is among the superclasses of className. In request mode the
   * request answers. Otherwise the newer-model client answers, and any other CIM error is
   * rethrown.
   */
  private boolean hasSuperclass(ElementName className, ElementName superclassName)
      throws CIMException {
    if (modifyClassRequest != null) {
      return modifyClassRequest.hasSuperclass(className, superclassName);
    }
    try {
      List<ElementName> superclassNames = newerModelClient.getSuperclassNames(className);
      return superclassNames.contains(superclassName);
    }
    catch (CIMException ex) {
      if (ex.getErrorCode() == 5) { // class not known in the newer model
        return false;
      }
      throw ex;
    }
  }

  private Set<ElementName> getAllReferenceNames(ElementName className) throws CIMException {
    Set<ElementName> result = new HashSet<ElementName>();
    getAllReferenceNames(className, result);
    return result;
  }

  /**
   * Depth-first walk over referring classes, with result also serving as the visited set so that
   * cycles end. It reads the request's context and namespace, so it works only in request mode.
   */
  private void getAllReferenceNames(ElementName className, Set<ElementName> result) throws CIMException {
    CIMElementList<CIMReference> refNames =
      modifyClassRequest.context.getClassReader().referenceNames(
          modifyClassRequest.namespace,
          className,
          null,
          null,
          null,
          null,
          false,
          true);
    for (CIMReference ref : refNames) {
      ElementName next = ref.getClassName();
      // only descend into classes not visited yet
      if (result.add(next)) {
        getAllReferenceNames(next, result);
      }
    }
  }

  /**
   * Returns true as soon as the class or one of the returned subclasses has at least one instance,
   * and false only when none of them do.
   */
  private boolean effectOnInstancesIsIntolerable(CIMClass originalClass) throws CIMException {
    if (modifyClassRequest == null) { // compatibility check without available namespace state
      return true;
    }
    if (modifyClassRequest.getInstanceCount(originalClass) > 0) { // there are some instances of this class
      return true;
    }
    CIMElementList<CIMClass> subclasses = modifyClassRequest.getSubclasses(originalClass.getElementName(), true);
    for (int i = 0; i < subclasses.size(); i++) {
      CIMClass subclass = subclasses.get(i);
      if (modifyClassRequest.getInstanceCount(subclass) > 0) { // there are some instances of this class
        return true;
      }
    }
    return false;
  }

  /**
   * Records the finding and returns whether it is intolerable, which is always so when strict.
   * Example: a non-strict, tolerable kind change gets code 9 with detail 1167 and returns false. A
   * strict superclass change gets code 10, and its detail is forced to 0.
   */
  boolean reportIncompatibility(
    boolean intolerable,
    int errorCode,
    int detailErrorCode,
    String errorMessage,
    Object ... errorArguments)
  {
    boolean isIntolerable = strict || intolerable;
    CIMDomainContext domainContext;
    CIMNamespace namespace;
    // A newer-model checker knows no namespace, so the finding, and any exception built from it,
    // carry a null namespace.
    if (modifyClassRequest == null) {
      domainContext = newerModelClient.getDomainContext();
      namespace = null;
    } else {
      domainContext = modifyClassRequest.context.getDomainContext();
      namespace = modifyClassRequest.namespace;
    }
    switch (errorCode) {
      case 1:
      case 8:
      case 9:
        // keep; valid error codes for details
        break;
      default:
        detailErrorCode = 0;
        break;
    }
    incompatibility = new Incompatibility(
        domainContext,
        namespace,
        isIntolerable,
        errorCode,
        detailErrorCode,
        errorMessage,
        errorArguments);
    return isIntolerable;
  }

  /**
   * Passes intolerable as false, so the finding is intolerable only when the checker is strict.
   */
  boolean reportIncompatibility(
    int errorCode,
    int detailErrorCode,
    String errorMessage,
    Object ... errorArguments)
  {
    return reportIncompatibility(
        false, // intolerable
        errorCode,
        detailErrorCode,
        errorMessage,
        errorArguments);
  }


  /** An incompatibility between model versions. */
  public static final class Incompatibility {

    /** Domain context. */
    private final CIMDomainContext domainContext;
    /** Namespace. */
    private final CIMNamespace namespace;
    /** Tells if the incompatibility should be reported as exception or not. */
    private final boolean intolerable;
    /** Error code. */
    private final int errorCode;
    /** Error sub-code. */
    private final int detailErrorCode;
    /** Error message. */
    private final String errorMessage;
    /** Error message arguments. */
    private final Object[] errorArguments;

    /**
     * The argument array is stored as given and used both for the exception and for toString.
     */
    Incompatibility(
        CIMDomainContext     domainContext,
        CIMNamespace         namespace,
        boolean              intolerable,
        int                  errorCode,
        int                  detailErrorCode,
        String               errorMessage,
        Object[]             errorArguments)
    {
      this.domainContext = domainContext;
      this.namespace = namespace;
      this.intolerable = intolerable;
      this.errorCode = errorCode;
      this.detailErrorCode = detailErrorCode;
      this.errorMessage = errorMessage;
      this.errorArguments = errorArguments;
    }

    /** Tells if the incompatibility should be reported (as exception) or not. */
    boolean isIntolerable() {
      return intolerable;
    }

    /**
     * Creates an <code>CIMException</code> from the state stored in this object.
     */
    CIMException newException() {
      // By this point the detail code is 0 unless the error code was 1, 8 or 9.
      return OMError.newException(
          domainContext,
          namespace,
          errorCode,
          detailErrorCode,
          errorMessage,
          errorArguments);
    }

    @Override
    public String toString() {
      // Fills the stored pattern, for example "Can not delete {0} {1} in class {2}", with the
      // stored kind, property name and class name.
      return MessageFormat.format(errorMessage, errorArguments);
    }

  }

}
