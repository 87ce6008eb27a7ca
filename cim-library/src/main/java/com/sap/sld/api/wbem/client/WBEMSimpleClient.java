/*
 * Gives a client whose operations all fail at once: each operation override below calls
 * newException with the operation's name and throws the resulting CIMException, so no request is
 * ever sent. The class holds no fields, so nothing is shared between calls and no call order is
 * needed. The remaining hooks take the simplest possible form: cloning and disconnecting do
 * nothing, equality and hashing go by object identity, server info is null, and asking for a batch
 * client throws an unchecked UnsupportedOperationException.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Date;

/**
 * Simple WBEMClient implementation that throws {@literal CIM_ERR_NOT_SUPPORTED} for all requests.
 */
public class WBEMSimpleClient extends WBEMAbstractClient {
  
  /**
   * Protected, so only subclasses and code in this package can create instances; there is no state
   * to set up.
   */
  protected WBEMSimpleClient() {
  }

  /**
   * The string passed to newException is the operation name without the Impl suffix, so the
   * message reads like associatorNames() is not supported.
   */
  @Override
  protected CIMElementList<CIMReference> associatorNamesImpl(CIMNamespace namespace, CIMReference objectName, ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole)
      throws CIMException {
    throw newException("associatorNames");
  }

  @Override
  protected CIMElementList<CIMObjectWithReference> associatorsImpl(CIMNamespace namespace, CIMReference objectName, ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole,
      boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
    throw newException("associators");
  }

  @Override
  protected void createClassImpl(CIMNamespace namespace, CIMClass newClass) throws CIMException {
    throw newException("createClass");
  }

  @Override
  protected CIMReference createInstanceImpl(CIMNamespace namespace, CIMInstance newInstance) throws CIMException {
    throw newException("createInstance");
  }

  @Override
  protected CIMReference createOrModifyInstanceImpl(CIMNamespace namespace, CIMInstance instance, boolean merge) throws CIMException {
    throw newException("createOrModifyInstance");
  }

  /**
   * Declared to return a list of references, but the throw comes before any work, so callers never
   * get a list, not even an empty one.
   */
  @Override
  protected CIMElementList<CIMReference> deleteClassImpl(CIMNamespace namespace, ElementName className, boolean withReferences, boolean withSubclasses) throws CIMException {
    throw newException("deleteClass");
  }

  @Override
  protected CIMElementList<CIMReference> deleteInstanceImpl(CIMNamespace namespace, CIMReference instanceName, boolean withReferences, boolean mustExist) throws CIMException {
    throw newException("deleteInstance");
  }

  @Override
  protected void deleteQualifierDeclarationImpl(CIMNamespace namespace, ElementName qualifierName) throws CIMException {
    throw newException("deleteQualifierDeclaration");
  }

  @Override
  protected CIMElementList<ElementName> enumerateClassNamesImpl(CIMNamespace namespace, ElementName className, boolean deepInheritance) throws CIMException {
    throw newException("enumerateClassNames");
  }

  @Override
  protected CIMElementList<CIMClass> enumerateClassesImpl(CIMNamespace namespace, ElementName className, boolean deepInheritance, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin)
      throws CIMException {
    throw newException("enumerateClasses");
  }

  @Override
  protected CIMElementList<CIMReference> enumerateInstanceNamesImpl(CIMNamespace namespace, ElementName className) throws CIMException {
    throw newException("enumerateInstanceNames");
  }

  @Override
  protected CIMElementList<CIMReference> enumerateInstanceNamesNoSubclassesImpl(CIMNamespace namespace, ElementName className)
      throws CIMException {
    throw newException("enumerateInstanceNamesNoSubclasses");
  }

  @Override
  protected CIMElementList<CIMObjectWithReference> enumerateInstancesImpl(CIMNamespace namespace, ElementName className, boolean localOnly, boolean deepInheritance, boolean includeQualifiers,
      boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
    throw newException("enumerateInstances");
  }

  @Override
  protected CIMElementList<CIMObjectWithReference> enumerateInstancesNoSubclassesImpl(CIMNamespace namespace, ElementName className, boolean localOnly, boolean includeQualifiers,
      boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
    throw newException("enumerateInstancesNoSubclasses");
  }

  @Override
  protected CIMElementList<CIMQualifierDeclaration> enumerateQualifierDeclarationsImpl(CIMNamespace namespace) throws CIMException {
    throw newException("enumerateQualifierDeclarations");
  }

  @Override
  protected CIMClass getClassImpl(CIMNamespace namespace, ElementName className, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
    throw newException("getClass");
  }

  /**
   * Throwing here, rather than returning 0, keeps callers from mistaking an unsupported count for
   * an empty class.
   */
  @Override
  protected int getInstanceCountImpl(CIMNamespace namespace, ElementName className) throws CIMException {
    throw newException("getInstanceCount");
  }

  @Override
  protected CIMInstance getInstanceImpl(CIMNamespace namespace, CIMReference instanceName, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
    throw newException("getInstance");
  }

  /**
   * The internal and useCache flags are ignored; every combination leads to the same exception.
   */
  @Override
  protected ElementName getObjectServerImpl(boolean internal, boolean useCache) throws CIMException {
    throw newException("getObjectServer");
  }

  @Override
  protected Object getPropertyImpl(CIMNamespace namespace, CIMReference instanceName, ElementName propertyName) throws CIMException {
    throw newException("getProperty");
  }

  @Override
  protected CIMQualifierDeclaration getQualifierDeclarationImpl(CIMNamespace namespace, ElementName qualifierName) throws CIMException {
    throw newException("getQualifierDeclaration");
  }

  @Override
  protected CIMElementList<ElementName> getSuperclassNamesImpl(CIMNamespace namespace, ElementName className) throws CIMException {
    throw newException("getSuperclassNames");
  }

  @Override
  protected CIMElementList<CIMClass> getSuperclassesImpl(CIMNamespace namespace, ElementName className, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames)
      throws CIMException {
    throw newException("getSuperclasses");
  }

  @Override
  protected CIMMessage.CIMExtrinsicResponse invokeMethodImpl(CIMReference objectRef, String methodName, CIMMessage.CIMExtrinsicParamValue... paramValues) throws CIMException {
    throw newException("invokeMethod");
  }

  @Override
  protected boolean modifyClassImpl(CIMNamespace namespace, CIMClass modifiedClass, boolean voidResult) throws CIMException {
    throw newException("modifyClass");
  }

  @Override
  protected boolean modifyMergeInstanceImpl(boolean merge, CIMNamespace namespace, CIMReference instanceName, CIMInstance modifiedInstance, boolean includeQualifiers, ElementName[] propertyNames,
      boolean voidResult) throws CIMException {
    throw newException("modifyMergeInstance");
  }

  @Override
  protected int referenceCountImpl(CIMNamespace namespace, CIMReference instancename) throws CIMException {
    throw newException("referenceCount");
  }

  @Override
  protected CIMElementList<CIMReference> referenceNamesImpl(CIMNamespace namespace, CIMReference objectName, ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole)
      throws CIMException {
    throw newException("referenceNames");
  }

  @Override
  protected CIMElementList<CIMObjectWithReference> referencesImpl(CIMNamespace namespace, CIMReference objectName, ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole,
      boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
    throw newException("references");
  }

  @Override
  protected CIMElementList<CIMReference> renameInstanceImpl(boolean doCopy, CIMNamespace namespace, CIMReference sourceName, CIMReference targetName, CIMInstance targetInstance, boolean allowExistingTargets,
      boolean additionalReferences, boolean weakReferences, boolean merge) throws CIMException {
    throw newException("renameInstance");
  }

  /**
   * This overload and the CIMValueArray overload below pass the same name, so the message does not
   * reveal which one was called.
   */
  @Override
  protected void setPropertyImpl(CIMNamespace namespace, CIMReference instanceName, ElementName propertyName, String newValue) throws CIMException {
    throw newException("setProperty");
  }

  @Override
  protected void setPropertyImpl(CIMNamespace namespace, CIMReference instanceName, ElementName propertyName, CIMValueArray newArray) throws CIMException {
    throw newException("setProperty");
  }

  /**
   * The date is never read; the exception is thrown whatever value is passed, null included.
   */
  @Override
  protected void setProviderSyncTimeImpl(CIMNamespace namespace, CIMReference instanceName, Date date) throws CIMException {
    throw newException("setProviderSyncTime");
  }

  @Override
  protected void setQualifierDeclarationImpl(CIMNamespace namespace, CIMQualifierDeclaration qualifierDeclaration)
      throws CIMException {
    throw newException("setQualifierDeclaration");
  }

  /**
   * Left empty because the class has no fields that a copy would need to duplicate.
   */
  @Override
  protected void cloneMembers() {
  }

  /**
   * Does nothing and throws nothing, unlike the operations above, since no connection is ever
   * opened; calling it any number of times has no effect.
   */
  @Override
  public void disconnect() {
  }

  /**
   * Equality is by reference, so two separately created instances are unequal even though they
   * behave identically.
   */
  @Override
  protected boolean equalsImpl(WBEMClient client) {
    return this == client;
  }

  /**
   * The identity hash matches the reference comparison in equalsImpl; if either one changes, the
   * other must change with it to keep equal objects hashing alike.
   */
  @Override
  protected int hashCodeImpl() {
    return System.identityHashCode(this);
  }

  /**
   * Returns null rather than throwing, so any caller that reads the server info must handle null.
   */
  @Override
  protected ImplementationInfo getServerInfo() {
    return null;
  }

  /**
   * Throws the unchecked UnsupportedOperationException rather than a CIMException, so a catch
   * block written only for CIMException will not catch this failure.
   */
  @Override
  protected WBEMBatchClientImpl newBatchClientImplementation() {
    throw new UnsupportedOperationException("Batch operations are not supported.");
  }

  /**
   * getClass() resolves at run time, so a subclass instance prints the subclass's fully qualified
   * name.
   */
  @Override
  public String toString() {
    return getClass().getName();
  }

  /**
   * Goes through the three-argument CIMException constructor, which passes detail code 0 and no
   * cause. So getDetailErrorCode falls back to the error code, and getWBEMMessage has no bracketed
   * prefix. For example, newException("getClass") fills the pattern to getClass() is not
   * supported. The full message puts the error name and a colon in front of that text.
   */
  protected CIMException newException(String method) {
    // 7 is CIM_ERR_NOT_SUPPORTED
    return new CIMException(7, "{0}() is not supported.", new Object[]{method});
  }
}
