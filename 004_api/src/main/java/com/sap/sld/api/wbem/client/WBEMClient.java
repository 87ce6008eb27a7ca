package com.sap.sld.api.wbem.client;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Constants;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMErrorCodes;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Date;
import java.util.Iterator;

/**
 * Represents a client connection to a WBEM server.
 * <p>
 * A client contains a target namespace. If a namespace is specified in a CIM operation, then the operation is executed
 * for that namespace. Otherwise, the target namespace is used. The target namespace can be changed by
 * {@link #setTargetNamespace(CIMNamespace)}.
 */
public abstract class WBEMClient implements Cloneable {

  /** If true, instances of CIM_Namespace may be created and deleted directly. */
  private final boolean allowNamespaceInstanceManipulation;

  /** The object server this client is connected to. Initially null, initialized by first client request */
  private ElementName objectServer;

  /**
   * setTargetNamespace(null) restores this value, so the field is never null.
   */
  private CIMNamespace targetNamespace = CIM_Constants.DEFAULT_NAMESPACE;
  /**
   * Never null: the setter rejects null, and the normalization helpers call methods on this field
   * without a null test.
   */
  private ReferenceNormalization referenceConfig = ReferenceNormalization.FULLY_QUALIFIED;

  /**
   * Called by sub-clients. Direct manipulation of CIM_Namespace instances is not allowed.
   */
  protected WBEMClient()
  {
    // By default CIM_Namespace instances can only be changed through createNamespace() and
    // deleteNamespace().
    allowNamespaceInstanceManipulation = false;
  }

  /**
   * Called by sub-clients.
   * @param allowNamespaceInstanceManipulation If true, instances of CIM_Namespace may be created and deleted directly.
   */
  protected WBEMClient(boolean allowNamespaceInstanceManipulation)
  {
    this.allowNamespaceInstanceManipulation = allowNamespaceInstanceManipulation;
  }

  /**
   * clone() is final, so every subclass gets the same copy sequence and can only adjust it through
   * cloneMembers().
   */
  public final Object clone()
  {
    try
    {
      // super.clone() copies the fields as they are, so the clone shares the target namespace,
      // normalization setting and buffered object server with the original. cloneMembers() then
      // runs on the clone to handle subclass state.
      WBEMClient clone = (WBEMClient) super.clone();
      clone.cloneMembers();
      return clone;
    }
    catch (CloneNotSupportedException ex)
    {
      // This cannot normally be reached, because this class implements Cloneable. It is still
      // wrapped because clone() declares no checked exception.
      throw MiscUtil.newRuntimeException(ex);
    }
  }

  /**
   * Called on the new object after the field-by-field copy. Subclasses separate their own mutable
   * state from the original here.
   */
  protected abstract void cloneMembers();

  /**
   * Disconnects from the server.
   */
  public abstract void disconnect();

  /**
   * Changes the target namespace for further CIM operations. The target namespace is used if the CIM operation does
   * not specify a namespace itself.
   * <p>
   * By default, the {@link CIM_Constants#DEFAULT_NAMESPACE default namespace} is used as target namespace. If this
   * method is called with null as parameter, then the target namespace is changed back to the default namespace.
   * 
   * @param namespace The new target namespace.
   */
  public final void setTargetNamespace(CIMNamespace namespace)
  {
    // Only later operations without their own namespace are affected. Clones keep the value
    // current at clone time.
    if (namespace == null)
    {
      targetNamespace = CIM_Constants.DEFAULT_NAMESPACE;
    }
    else
    {
      targetNamespace = namespace;
    }
  }

  /**
   * @return The current target namespace.
   * @see #setTargetNamespace(CIMNamespace)
   */
  public final CIMNamespace getTargetNamespace()
  {
    return targetNamespace;
  }

  /**
   * Sets the reference normalization configuration, see
   * {@link WBEMClient.ReferenceNormalization}. Each new client by default has {@link ReferenceNormalization#FULLY_QUALIFIED} set.
   * @param config The new configuration, must not be null.
   * @throws NullPointerException If config is null.
   */
  public final void setReferenceNormalization(ReferenceNormalization config)
  {
    // The normalization helpers dereference this field on every result, so null is rejected here
    // rather than failing later.
    if (config == null) throw new NullPointerException("Reference normalization setting must not be null");
    referenceConfig = config;
  }

  /**
   * @return The current reference normalization configuration, which is the same object that was passed to
   *         {@link #setReferenceNormalization(ReferenceNormalization)}.
   */
  public final ReferenceNormalization getReferenceNormalization()
  {
    return referenceConfig;
  }

  /**
   * Gets a class definition from a WBEM server. The parameters <code>localOnly</code>, <code>includeQualifiers</code>,
   * <code>includeClassOrigin</code> and <code>propertyNames</code> determine what information for the requested class
   * the server should send back.
   * 
   * @param className The name of the class to be retrieved.
   * @param localOnly
   *          <CODE>true</CODE> if only elements for the specified class should be returned. Otherwise
   *          elements originating from superclasses of the requested class are also present.
   * @param includeQualifiers
   *          <CODE>true</CODE> if qualifier information should be included in the class definition.
   * @param includeClassOrigin
   *          <CODE>true</CODE> if class origin information should be included.
   * @param propertyNames
   *          List of property names to be included in class definition. If this parameter is an empty sequence, then
   *          none of the properties should be returned in the class. If null, then all properties are to be included
   *          in the class definition.
   * @return The class definition with normalized references.
   * @throws CIMException if an error occurs.
   */
  public final CIMClass getClass(ElementName className, boolean localOnly, boolean includeQualifiers,
      boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException
  {
    CIMClass cls =
        getClassImpl(targetNamespace, className, localOnly, includeQualifiers, includeClassOrigin, propertyNames);

    // Class operations always run in the target namespace, so references in the class are
    // normalized against it.
    cls = (CIMClass) normalizeReferences(targetNamespace, cls);

    return cls;
  }

  protected abstract CIMClass getClassImpl(CIMNamespace namespace, ElementName className, boolean localOnly,
      boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException;

  /**
   * Gets an instance from the WBEM server. The parameters <code>localOnly</code>,
   * <code>includeQualifiers</code>, <code>includeClassOrigin</code> and <code>propertyNames</code> determine what
   * information for the requested instance the server should send back.
   * 
   * @param instanceName
   *          The instance name of the requested instance.
   * @param localOnly
   *          <CODE>true</CODE> if only elements for the requested class should be returned.
   *          Otherwise elements originating from superclasses are also present.
   * @param includeQualifiers
   *          <CODE>true</CODE> if qualifier information should be included in the instance definition
   * @param includeClassOrigin
   *          <CODE>true</CODE> if class origin information should be included.
   * @param propertyNames
   *          List of property names to be included in the requested instance. If an empty array is specified, then no
   *          properties are included in the instance. If it is null, then all properties should be included.
   * @return The instance with normalized references.
   * @throws CIMException if an error occurs.
   */
  public final CIMInstance getInstance(CIMReference instanceName, boolean localOnly, boolean includeQualifiers,
      boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException
  {
    // Checking the host first rejects a reference to another server before any request is sent.
    // Normalization below uses the resolved namespace, not the target namespace, so references
    // relative to that namespace become name-only or fully qualified as configured.
    checkHost(instanceName);
    CIMNamespace namespace = determineTargetNamespace(instanceName);

    CIMInstance instance =
        getInstanceImpl(namespace, instanceName, localOnly, includeQualifiers, includeClassOrigin, propertyNames);

    instance = (CIMInstance) normalizeReferences(namespace, instance);

    return instance;
  }

  protected abstract CIMInstance getInstanceImpl(CIMNamespace namespace, CIMReference instanceName, boolean localOnly,
      boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException;

  /**
   * Deletes a class from the WBEM server.
   * 
   * @param className The name of the class to be deleted in the target namespace.
   * @throws CIMException if an error occurs.
   */
  public final void deleteClass(ElementName className) throws CIMException
  {
    deleteClassImpl(targetNamespace, className);
  }

  protected abstract void deleteClassImpl(CIMNamespace namespace, ElementName className) throws CIMException;

  /**
   * Deletes an instance from the WBEM server. Instances of CIM_Namespace can not be deleted by this method unless
   * the client allows namespace instance manipulation; use {@link #deleteNamespace(CIMNamespace, boolean)} instead.
   * 
   * @param instancename The instance name of the instance to be deleted.
   * @throws CIMException if an error occurs.
   */
  public final void deleteInstance(CIMReference instancename) throws CIMException
  {
    // withReferences is false, so only the instance itself is deleted. The CIM_Namespace guard and
    // the host check both happen inside deleteInstanceOuterImpl().
    deleteInstanceOuterImpl(determineTargetNamespace(instancename), instancename, false, false);
  }

  protected abstract CIMElementList deleteInstanceImpl(CIMNamespace namespace, CIMReference instancename,
      boolean deleteReferences) throws CIMException;

  /**
   * Creates a class on the WBEM server.
   * 
   * @param newClass The new class.
   * @throws CIMException if an error occurs.
   */
  public final void createClass(CIMClass newClass) throws CIMException
  {
    createClassImpl(targetNamespace, newClass);
  }

  protected abstract void createClassImpl(CIMNamespace namespace, CIMClass newClass) throws CIMException;

  /**
   * Creates an instance on the WBEM server. Instances of CIM_Namespace can not be created by this method unless the
   * client allows namespace instance manipulation; use {@link #createNamespace(CIMNamespace)} instead.
   * 
   * @param newInstance The new instance.
   * @return The instance name of the created instance, with normalized references.
   * @throws CIMException if an error occurs.
   */
  public final CIMReference createInstance(CIMInstance newInstance) throws CIMException
  {
    // createInstance() runs in the target namespace only. The CIM_Namespace guard in
    // createInstanceOuterImpl() rejects namespace instances unless the client allows direct
    // manipulation.
    CIMReference result = createInstanceOuterImpl(targetNamespace, newInstance, false);

    result = (CIMReference) normalizeReferences(targetNamespace, result);

    return result;
  }

  protected abstract CIMReference createInstanceImpl(CIMNamespace namespace, CIMInstance newInstance)
      throws CIMException;

  /**
   * Updates a class on the WBEM server.
   * 
   * @param modifiedClass The new class definition.
   * @throws CIMException if an error occurs.
   */
  public final void modifyClass(CIMClass modifiedClass) throws CIMException
  {
    modifyClassImpl(targetNamespace, modifiedClass);
  }

  protected abstract void modifyClassImpl(CIMNamespace namespace, CIMClass modifiedClass) throws CIMException;

  /**
   * Updates an existing instance with values of a template instance on the WBEM server.
   * 
   * @param instancename The instance name of the instance to be modified.
   * @param modifiedInstance The new instance definition.
   * @param includeQualifiers <CODE>true</CODE> if qualifier information should be included in the instance definition
   * @param propertyNames List of property names to be modified, or null for all properties.
   * @throws CIMException if an error occurs.
   */
  public final void modifyInstance(CIMReference instancename, CIMInstance modifiedInstance, boolean includeQualifiers,
      ElementName[] propertyNames) throws CIMException
  {
    checkHost(instancename);
    // false selects modify rather than merge. mergeInstance() calls the same method with true.
    modifyMergeInstanceImpl(false, determineTargetNamespace(instancename), instancename, modifiedInstance,
        includeQualifiers, propertyNames);
  }

  protected abstract void modifyMergeInstanceImpl(boolean merge, CIMNamespace namespace,
      CIMReference instancename, CIMInstance instanceTemplate, boolean includeQualifiers, ElementName[] propertyNames)
      throws CIMException;

  /**
   * Enumerates classes from the WBEM server. The parameters <code>deepInheritance</code>, <code>localOnly</code>,
   * <code>includeQualifiers</code>, and <code>includeClassOrigin</code> determine which elements the
   * enumerated classes should have.
   * 
   * @param className The name of the class whose subclasses are enumerated.
   * @param deepInheritance
   *          <CODE>true</CODE> if all subclasses should be included. Otherwise only direct subclasses are included.
   * @param localOnly
   *          <CODE>true</CODE> if only elements for the specified class should be returned. Otherwise elements
   *          originating from superclasses of the requested class are also present.
   * @param includeQualifiers
   *          <CODE>true</CODE> if qualifier information should be included in the class definitions.
   * @param includeClassOrigin
   *          <CODE>true</CODE> if class origin information should be included.
   * @return A list of {@link CIMClass CIMClass} instances sent by the WBEM server.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList enumerateClasses(ElementName className, boolean deepInheritance, boolean localOnly,
      boolean includeQualifiers, boolean includeClassOrigin) throws CIMException
  {
    CIMElementList list =
        enumerateClassesImpl(targetNamespace, className, deepInheritance, localOnly, includeQualifiers,
            includeClassOrigin);
    return normalizeList(targetNamespace, list);
  }

  protected abstract CIMElementList enumerateClassesImpl(CIMNamespace namespace, ElementName className,
      boolean deepInheritance, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin)
      throws CIMException;

  /**
   * Enumerates class names from the WBEM server.
   * 
   * @param className The name of the class whose subclasses are enumerated.
   * @param deepInheritance
   *          <CODE>true</CODE> if all subclasses should be included. Otherwise only direct subclasses are included.
   * @return A list of {@link ElementName ElementName} instances containing class names sent by the WBEM server.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList enumerateClassNames(ElementName className, boolean deepInheritance) throws CIMException
  {
    // Class names carry no references, so the list is returned as the server sent it.
    return enumerateClassNamesImpl(targetNamespace, className, deepInheritance);
  }

  protected abstract CIMElementList enumerateClassNamesImpl(CIMNamespace namespace, ElementName className,
      boolean deepInheritance) throws CIMException;

  /**
   * Gets all superclasses of a given class. The parameters <code>includeQualifiers</code>,
   * <code>includeClassOrigin</code> and <code>propertyNames</code> have the same meaning as in
   * {@link #enumerateClasses(ElementName, boolean, boolean, boolean, boolean)}.
   * 
   * @param className The className to get all superclasses for.
   * @param includeQualifiers
   *          <CODE>true</CODE> if qualifier information should be included in the class definitions.
   * @param includeClassOrigin
   *          <CODE>true</CODE> if class origin information should be included.
   * @param propertyNames
   *          List of property names to be included in class definition. If this parameter is an empty sequence, then
   *          none of the properties should be returned in the class. If null, then all properties are to be included
   *          in the class definition.
   * @return A list of {@link CIMClass CIMClass} instances sent by the WBEM server.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList getSuperclasses(ElementName className, boolean includeQualifiers,
      boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException
  {
    CIMElementList list =
        getSuperclassesImpl(targetNamespace, className, includeQualifiers, includeClassOrigin, propertyNames);
    return normalizeList(targetNamespace, list);
  }

  protected abstract CIMElementList getSuperclassesImpl(CIMNamespace namespace, ElementName className,
      boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException;

  /**
   * Gets all superclass names of a given class.
   * 
   * @param className The className to get all superclasses for.
   * @return A list of {@link ElementName ElementName} instances containing class names sent by the WBEM server.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList getSuperclassNames(ElementName className) throws CIMException
  {
    // Superclass names are returned without normalization, the same as enumerateClassNames().
    return getSuperclassNamesImpl(targetNamespace, className);
  }

  protected abstract CIMElementList getSuperclassNamesImpl(CIMNamespace namespace, ElementName className)
      throws CIMException;

  /**
   * Enumerates instances of the given class from the WBEM server. The parameters <code>deepInheritance</code>,
   * <code>localOnly</code>, <code>includeQualifiers</code>, <code>includeClassOrigin</code> and
   * <code>propertyNames</code> determine which elements the instances should have.
   * 
   * @param className The name of the class whose instances are enumerated.
   * @param localOnly
   *          <CODE>true</CODE> if only elements for the requested class should be returned.
   *          Otherwise elements originating from superclasses are also present.
   * @param deepInheritance
   *          <CODE>true</CODE> if properties of subclasses should be included as well.
   * @param includeQualifiers
   *          <CODE>true</CODE> if qualifier information should be included in the instance definition
   * @param includeClassOrigin
   *          <CODE>true</CODE> if class origin information should be included.
   * @param propertyNames
   *          List of property names to be included in the requested instance. If an empty array is specified, then no
   *          properties are included in the instance. If it is null, then all properties should be included.
   * @return A list of {@link CIMInstance CIMInstance} instances sent by the WBEM server.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList enumerateInstances(ElementName className, boolean localOnly, boolean deepInheritance,
      boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException
  {
    CIMElementList list =
        enumerateInstancesImpl(targetNamespace, className, localOnly, deepInheritance, includeQualifiers,
            includeClassOrigin, propertyNames);
    return normalizeList(targetNamespace, list);
  }

  protected abstract CIMElementList enumerateInstancesImpl(CIMNamespace namespace, ElementName className,
      boolean localOnly, boolean deepInheritance, boolean includeQualifiers, boolean includeClassOrigin,
      ElementName[] propertyNames) throws CIMException;

  /**
   * Enumerates instance names of the given class from the WBEM server.
   * 
   * @param className The name of the class whose instance names are enumerated.
   * @return A list of {@link CIMReference CIMReference} instances sent by the WBEM server.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList enumerateInstanceNames(ElementName className) throws CIMException
  {
    CIMElementList list = enumerateInstanceNamesImpl(targetNamespace, className);
    return normalizeList(targetNamespace, list);
  }

  protected abstract CIMElementList enumerateInstanceNamesImpl(CIMNamespace namespace, ElementName className)
      throws CIMException;

  /**
   * Gets all instances which are associated with a given object. The parameters <code>includeQualifiers</code>,
   * <code>includeClassOrigin</code> and <code>propertyNames</code> have the same meaning as in
   * {@link #enumerateInstances(ElementName, boolean, boolean, boolean, boolean, ElementName[])}.
   * 
   * @param objectName The instance name representing the known instance.
   * @param assocClass
   *          The association class name or null for all association classes.
   * @param resultClass
   *          The class name to return the associated objects from or null for all classes.
   * @param role
   *          The role of the instance name in the association class or null for all associations.
   * @param resultRole
   *          The role played by the requested elements or null for all roles in the association.
   * @param includeQualifiers
   *          <CODE>true</CODE> if qualifier information should be included in the instance definition
   * @param includeClassOrigin
   *          <CODE>true</CODE> if class origin information should be included.
   * @param propertyNames
   *          List of property names to be included in the requested instance. If an empty array is specified, then no
   *          properties are included in the instance. If it is null, then all properties should be included.
   * @return A list of {@link CIMInstance CIMInstance} instances sent by the WBEM server.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList associators(CIMReference objectName, ElementName assocClass, ElementName resultClass,
      ElementName role, ElementName resultRole, boolean includeQualifiers, boolean includeClassOrigin,
      ElementName[] propertyNames) throws CIMException
  {
    checkHost(objectName);
    // Both the request and the normalization use the namespace of objectName when it has one.
    CIMNamespace namespace = determineTargetNamespace(objectName);

    CIMElementList list =
        associatorsImpl(namespace, objectName, assocClass, resultClass, role, resultRole, includeQualifiers,
            includeClassOrigin, propertyNames);
    return normalizeList(namespace, list);
  }

  protected abstract CIMElementList associatorsImpl(CIMNamespace namespace, CIMReference objectName,
      ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole,
      boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException;

  /**
   * Gets the names of all objects which are associated with a given object.
   * 
   * @param objectName The instance name representing the known instance.
   * @param assocClass
   *          The association class name or null for all association classes.
   * @param resultClass
   *          The class name to return the associated objects from or null for all classes.
   * @param role
   *          The role of the instance name in the association class or null for all associations.
   * @param resultRole
   *          The role played by the requested elements or null for all roles in the association.
   * @return A list of {@link CIMReference CIMReference} instances sent by the WBEM server.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList associatorNames(CIMReference objectName, ElementName assocClass, ElementName resultClass,
      ElementName role, ElementName resultRole) throws CIMException
  {
    checkHost(objectName);
    CIMNamespace namespace = determineTargetNamespace(objectName);
    CIMElementList list =
        associatorNamesImpl(determineTargetNamespace(objectName), objectName, assocClass, resultClass, role, resultRole);
    return normalizeList(namespace, list);
  }

  protected abstract CIMElementList associatorNamesImpl(CIMNamespace namespace, CIMReference objectName,
      ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole) throws CIMException;

  /**
   * Gets all CIM association objects which refer to a given object. The parameters <code>includeQualifiers</code>,
   * <code>includeClassOrigin</code> and <code>propertyNames</code> have the same meaning as in
   * {@link #enumerateInstances(ElementName, boolean, boolean, boolean, boolean, ElementName[])}.
   * 
   * @param objectName The instance name representing the known instance.
   * @param resultClass The association class name or null for all association classes.
   * @param role The role of the instance name in the association class or null for all associations.
   * @return A list of {@link CIMInstance CIMInstance} instances sent by the WBEM server.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList references(CIMReference objectName, ElementName resultClass, ElementName role,
      boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException
  {
    // resultClass is passed as the association class, and null for the associator class and role
    // means no further filtering. Unlike getInstance(), no host check is made before the request.
    CIMNamespace namespace = determineTargetNamespace(objectName);
    CIMElementList list =
        referencesImpl(namespace, objectName, resultClass, null, role, null, includeQualifiers, includeClassOrigin,
            propertyNames);

    return normalizeList(namespace, list);
  }

  /**
   * Gets all CIM association objects which refer to a given object, filtered further by
   * the associated objects' classes and roles. The parameters <code>includeQualifiers</code>,
   * <code>includeClassOrigin</code> and <code>propertyNames</code> have the same meaning as in
   * {@link #enumerateInstances(ElementName, boolean, boolean, boolean, boolean, ElementName[])}.
   * 
   * @param objectName The instance name representing the known instance.
   * @param assocClass The association class name or null for all association classes.
   * @param associatorClass The class name of the associated object or null for all classes.
   * @param role The role of the instance name in the association class or null for all associations.
   * @param associatorRole The role of the associated object in the association class or null for all roles.
   * @return A list of {@link CIMInstance CIMInstance} instances sent by the WBEM server.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList referencesFilteredByAssociators(CIMReference objectName, ElementName assocClass,
      ElementName associatorClass, ElementName role, ElementName associatorRole, boolean includeQualifiers,
      boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException
  {
    CIMNamespace namespace = determineTargetNamespace(objectName);
    CIMElementList list =
        referencesImpl(namespace, objectName, assocClass, associatorClass, role, associatorRole, includeQualifiers,
            includeClassOrigin, propertyNames);

    return normalizeList(namespace, list);
  }

  protected abstract CIMElementList referencesImpl(CIMNamespace namespace, CIMReference objectName,
      ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole,
      boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException;

  /**
   * Gets the names of all CIM association objects which refer to a given object.
   * 
   * @param objectName The instance name representing the known instance.
   * @param resultClass The association class name or null for all association classes.
   * @param role The role of the instance name in the association class or null for all associations.
   * @return A list of {@link CIMReference CIMReference} instances sent by the WBEM server.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList referenceNames(CIMReference objectName, ElementName resultClass, ElementName role)
      throws CIMException
  {
    CIMNamespace namespace = determineTargetNamespace(objectName);
    // As in references(), the associator filters are null, so only the association class and role
    // restrict the result.
    CIMElementList list = referenceNamesImpl(namespace, objectName, resultClass, null, role, null);
    return normalizeList(namespace, list);
  }

  /**
   * Gets the names of all CIM association objects which refer to a given object, filtered further by
   * the associated objects' classes and roles.
   * 
   * @param objectName The instance name representing the known instance.
   * @param assocClass The association class name or null for all association classes.
   * @param associatorClass The class name of the associated object or null for all classes.
   * @param role The role of the instance name in the association class or null for all associations.
   * @param associatorRole The role of the associated object in the association class or null for all roles.
   * @return A list of {@link CIMReference CIMReference} instances sent by the WBEM server.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList referenceNamesFilteredByAssociators(CIMReference objectName, ElementName assocClass,
      ElementName associatorClass, ElementName role, ElementName associatorRole) throws CIMException
  {
    CIMNamespace namespace = determineTargetNamespace(objectName);
    CIMElementList list =
        referenceNamesImpl(namespace, objectName, assocClass, associatorClass, role, associatorRole);

    return normalizeList(namespace, list);
  }

  protected abstract CIMElementList referenceNamesImpl(CIMNamespace namespace, CIMReference objectName,
      ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole)
      throws CIMException;

  /**
   * Gets a property value of an instance. A {@link CIMReference CIMReference} value is returned with normalized
   * references.
   * 
   * @param instancename The instance name representing the known instance.
   * @param propertyName The name of the property of the instance.
   * @return the property value.
   * @throws CIMException if an error occurs.
   */
  public final Object getProperty(CIMReference instancename, ElementName propertyName) throws CIMException
  {
    checkHost(instancename);
    CIMNamespace namespace = determineTargetNamespace(instancename);
    Object object = getPropertyImpl(namespace, instancename, propertyName);

    // Only a reference value is normalized. Every other value, arrays included, is returned
    // exactly as getPropertyImpl() delivered it.
    if (object instanceof CIMReference)
    {
      object = normalizeReferences(namespace, (CIMReference) object);
    }

    return object;
  }

  protected abstract Object getPropertyImpl(CIMNamespace namespace, CIMReference instancename, ElementName propertyName)
      throws CIMException;

  /**
   * Sets a property value of an instance for a non-array property.
   * 
   * @param instancename The instance name representing the known instance.
   * @param propertyName The name of the property of the instance.
   * @param newvalue The new property value.
   * @throws CIMException if an error occurs.
   */
  public final void setProperty(CIMReference instancename, ElementName propertyName, String newvalue)
      throws CIMException
  {
    checkHost(instancename);
    setPropertyImpl(determineTargetNamespace(instancename), instancename, propertyName, newvalue);
  }

  protected abstract void setPropertyImpl(CIMNamespace namespace, CIMReference instancename, ElementName propertyName,
      String newvalue) throws CIMException;

  /**
   * Sets a property value of an instance to a new array value.
   * 
   * @param instancename The instance name representing the known instance.
   * @param propertyName The name of the property of the instance.
   * @param newArray The new array value.
   * @throws CIMException if an error occurs.
   */
  public final void setProperty(CIMReference instancename, ElementName propertyName, CIMValueArray newArray)
      throws CIMException
  {
    checkHost(instancename);
    setPropertyImpl(determineTargetNamespace(instancename), instancename, propertyName, newArray);
  }

  protected abstract void setPropertyImpl(CIMNamespace namespace, CIMReference instancename, ElementName propertyName,
      CIMValueArray newArray) throws CIMException;

  /**
   * Gets a qualifier declaration from the target namespace of the current client.
   * 
   * @param qualifierName The name of the qualifier.
   * @return the declaration object for the qualifier.
   * @throws CIMException if an error occurs.
   * @see #setQualifierDeclaration(CIMQualifierDeclaration)
   */
  public final CIMQualifierDeclaration getQualifierDeclaration(ElementName qualifierName) throws CIMException
  {
    return getQualifierDeclarationImpl(targetNamespace, qualifierName);
  }

  protected abstract CIMQualifierDeclaration getQualifierDeclarationImpl(CIMNamespace namespace,
      ElementName qualifierName) throws CIMException;

  /**
   * Sets a qualifier declaration in the target namespace of the current client.
   * 
   * @param qualifierDeclaration The new qualifier declaration.
   * @see #getQualifierDeclaration(ElementName)
   * @throws CIMException if an error occurs.
   */
  public final void setQualifierDeclaration(CIMQualifierDeclaration qualifierDeclaration) throws CIMException
  {
    setQualifierDeclarationImpl(targetNamespace, qualifierDeclaration);
  }

  protected abstract void setQualifierDeclarationImpl(CIMNamespace namespace, CIMQualifierDeclaration qualifierDeclaration)
      throws CIMException;

  /**
   * Deletes a qualifier declaration in the target namespace of the current client.
   * 
   * @param qualifierName The name of the qualifier to delete.
   * @throws CIMException if an error occurs.
   */
  public final void deleteQualifierDeclaration(ElementName qualifierName) throws CIMException
  {
    deleteQualifierDeclarationImpl(targetNamespace, qualifierName);
  }

  protected abstract void deleteQualifierDeclarationImpl(CIMNamespace namespace, ElementName qualifierName)
      throws CIMException;

  /**
   * Enumerates all qualifier declarations from the WBEM server in the target namespace of the current client.
   * 
   * @return A list of {@link CIMQualifierDeclaration CIMQualifierDeclaration} instances sent by the WBEM server.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList enumerateQualifierDeclarations() throws CIMException
  {
    return enumerateQualifierDeclarationsImpl(targetNamespace);
  }

  protected abstract CIMElementList enumerateQualifierDeclarationsImpl(CIMNamespace namespace) throws CIMException;

  /**
   * Tests if a class exists. This method tries to get the class with the specified name and returns true if this is
   * successful, and false if it throws an exception with the "not found" error code.
   * 
   * @param className the name of the class to test for existance.
   * @return true if the class exists, false otherwise.
   * @throws CIMException if another exception occurred while checking for existence.
   */
  public final boolean exists(ElementName className) throws CIMException
  {
    try
    {
      // getClass() also normalizes, so a failure to determine the object server surfaces here as a
      // CIMException too.
      getClass(className, false, false, false, CIM_Constants.NO_NAMES);
      return true;
    }
    catch (CIMException ex)
    {
      // 6: not found
      if (ex.getErrorCode() == 6) return false;
      // Any CIMException whose code is not 6 propagates, so false means only "not found", never
      // "unreachable".
      throw ex;
    }
  }

  /**
   * Tests if an instance exists. This method tries to get the instance with the specified instance name and returns
   * true if this is successful, and false if it throws an exception with the "not found" error code.
   * 
   * @param instancename The instance name of the instance to test for existance.
   * @return true if the instance exists, false otherwise.
   * @throws CIMException if another exception occurred while checking for existence.
   */
  public final boolean exists(CIMReference instancename) throws CIMException
  {
    try
    {
      // Through getInstance() this also runs checkHost(). A reference to another host throws
      // rather than returning false unless that exception carries code 6.
      getInstance(instancename, false, false, false, CIM_Constants.NO_NAMES);
      return true;
    }
    catch (CIMException ex)
    {
      // 6: not found
      if (ex.getErrorCode() == 6) return false;
      throw ex;
    }
  }

  /**
   * Deletes an instance together with the references to this instance from the WBEM server.
   * 
   * @param instancename The instance name of the instance to be deleted.
   * @return The list returned by the server for the deletion, with normalized references.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList deleteInstanceWithReferences(CIMReference instancename) throws CIMException
  {
    CIMNamespace namespace = determineTargetNamespace(instancename);

    // withReferences is true, so references to the instance are deleted along with it. The
    // returned list is normalized against the instance's namespace.
    CIMElementList list = deleteInstanceOuterImpl(namespace, instancename, true, false);
    return normalizeList(namespace, list);
  }

  /**
   * Merges the values of a template instance into an existing instance on the WBEM server.
   * 
   * @param instancename The instance name of the instance to be modified.
   * @param modifiedInstance The template instance.
   * @param includeQualifiers <CODE>true</CODE> if qualifier information should be included in the instance definition
   * @param propertyNames List of property names to be merged, or null for all properties.
   * @throws CIMException if an error occurs.
   */
  public final void mergeInstance(CIMReference instancename, CIMInstance modifiedInstance, boolean includeQualifiers,
      ElementName[] propertyNames) throws CIMException
  {
    checkHost(instancename);
    modifyMergeInstanceImpl(true, determineTargetNamespace(instancename), instancename, modifiedInstance,
        includeQualifiers, propertyNames);
  }

  /**
   * Enumerates instances of the given class from the WBEM server, excluding all instances of subclasses.
   * 
   * @param className The name of the class whose instances are to be enumerated.
   * @param localOnly
   *          <CODE>true</CODE> if only elements for the requested class should be returned.
   *          Otherwise elements originating from superclasses are also present.
   * @param includeQualifiers
   *          <CODE>true</CODE> if qualifier information should be included in the instance definition
   * @param includeClassOrigin
   *          <CODE>true</CODE> if class origin information should be included.
   * @param propertyNames
   *          List of property names to be included in the requested instance. If an empty array is specified, then no
   *          properties are included in the instance. If it is null, then all properties should be included.
   * @return A list of {@link CIMInstance CIMInstance} instances sent by the WBEM server.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList enumerateInstancesNoSubclasses(ElementName className, boolean localOnly,
      boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException
  {
    CIMElementList list =
        enumerateInstancesNoSubclassesImpl(targetNamespace, className, localOnly, includeQualifiers, includeClassOrigin,
            propertyNames);
    return normalizeList(targetNamespace, list);
  }

  protected abstract CIMElementList enumerateInstancesNoSubclassesImpl(CIMNamespace namespace, ElementName className,
      boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames)
      throws CIMException;

  /**
   * Enumerates instance names of the given class from the WBEM server, excluding all instances of subclasses.
   * 
   * @param className The name of the class whose instances are to be enumerated.
   * @return A list of {@link CIMReference CIMReference} instances sent by the WBEM server.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList enumerateInstanceNamesNoSubclasses(ElementName className) throws CIMException
  {
    CIMElementList list = enumerateInstanceNamesNoSubclassesImpl(targetNamespace, className);
    return normalizeList(targetNamespace, list);
  }

  protected abstract CIMElementList enumerateInstanceNamesNoSubclassesImpl(CIMNamespace namespace, ElementName className)
      throws CIMException;

  /**
   * Gets an instance count from the WBEM server.
   * 
   * @param className The name of the class.
   * @return The instance count for the class.
   * @throws CIMException if an error occurs.
   */
  public final int getInstanceCount(ElementName className) throws CIMException
  {
    return getInstanceCountImpl(targetNamespace, className);
  }

  protected abstract int getInstanceCountImpl(CIMNamespace namespace, ElementName className) throws CIMException;

  /**
   * Gets the number of references to an instance.
   * 
   * @param instancename The name of the instance.
   * @return the number of references.
   * @throws CIMException if an error occurs or if instancename is not an instance reference.
   */
  public final int referenceCount(CIMReference instancename) throws CIMException
  {
    // The instance check comes first, so a class reference is rejected without any server contact.
    if (!instancename.isInstance())
      throw new CIMException("referenceCount() is only supported for instances. This is not an instance reference: {0}",
          new Object[] { instancename });
    checkHost(instancename);
    return referenceCountImpl(determineTargetNamespace(instancename), instancename);
  }

  protected abstract int referenceCountImpl(CIMNamespace namespace, CIMReference instancename) throws CIMException;

  /**
   * Renames an instance to the given target name. Source and target must be in the same namespace.
   * 
   * @param sourceName The instance name of the instance to be renamed.
   * @param targetName The new instance name.
   * @param allowExistingTargets If true, existing target instances are allowed.
   * @param additionalReferences If true, additional references are created.
   * @param weakReferences If true, weak references are used.
   * @param merge If true, the instance is merged into an existing target.
   * @return The list returned by the server for the rename, with normalized references.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList renameInstance(CIMReference sourceName, CIMReference targetName,
      boolean allowExistingTargets, boolean additionalReferences, boolean weakReferences, boolean merge)
      throws CIMException
  {
    checkHost(sourceName);
    checkHost(targetName);
    // Source and target must resolve to the same namespace, because the operation is sent for the
    // source namespace only.
    checkRenameNamespaceIdentity(sourceName, targetName);

    CIMNamespace namespace = determineTargetNamespace(sourceName);
    // copy is false, and targetInstance is null because the target is given by name.
    CIMElementList list =
        renameInstanceImpl(false, namespace, sourceName, targetName, null, allowExistingTargets,
            additionalReferences, weakReferences, merge);

    return normalizeList(namespace, list);
  }

  /**
   * Renames an instance to the target instance. See
   * {@link #renameInstance(CIMReference, CIMReference, boolean, boolean, boolean, boolean)} for further information.
   * 
   * @see #renameInstance(CIMReference, CIMReference, boolean, boolean, boolean, boolean)
   * @param sourceName The instance name of the instance to be renamed.
   * @param targetInstance The target instance.
   * @param allowExistingTargets If true, existing target instances are allowed.
   * @param additionalReferences If true, additional references are created.
   * @param weakReferences If true, weak references are used.
   * @param merge If true, the instance is merged into an existing target.
   * @return The list returned by the server for the rename, with normalized references.
   * @throws CIMException if an error occurs.
   */
  public final CIMElementList renameInstance(CIMReference sourceName, CIMInstance targetInstance,
      boolean allowExistingTargets, boolean additionalReferences, boolean weakReferences, boolean merge)
      throws CIMException
  {
    // With a target instance, only the source host is checked. No namespace comparison is made,
    // and targetName is passed as null.
    checkHost(sourceName);

    CIMNamespace namespace = determineTargetNamespace(sourceName);
    CIMElementList list =
        renameInstanceImpl(false, namespace, sourceName, null, targetInstance, allowExistingTargets,
            additionalReferences, weakReferences, merge);

    return normalizeList(namespace, list);
  }

  /**
   * Copies an instance to the given target name. Same as {@link #renameInstance(CIMReference, CIMReference, boolean, boolean, boolean, boolean)},
   * but the instance is copied instead of renamed.
   */
  public final CIMElementList copyInstance(CIMReference sourceName, CIMReference targetName,
      boolean allowExistingTargets, boolean additionalReferences, boolean weakReferences, boolean merge)
      throws CIMException
  {
    checkHost(sourceName);
    checkHost(targetName);
    // The same namespace rule as renameInstance() applies to copies.
    checkRenameNamespaceIdentity(sourceName, targetName);

    CIMNamespace namespace = determineTargetNamespace(sourceName);
    // copy is true, otherwise identical to the rename by name.
    CIMElementList list =
        renameInstanceImpl(true, namespace, sourceName, targetName, null, allowExistingTargets,
            additionalReferences, weakReferences, merge);

    return normalizeList(namespace, list);
  }

  /**
   * Copies an instance to the target instance. Same as {@link #renameInstance(CIMReference, CIMInstance, boolean, boolean, boolean, boolean)},
   * but the instance is copied instead of renamed.
   */
  public final CIMElementList copyInstance(CIMReference sourceName, CIMInstance targetInstance,
      boolean allowExistingTargets, boolean additionalReferences, boolean weakReferences, boolean merge)
      throws CIMException
  {
    checkHost(sourceName);

    CIMNamespace namespace = determineTargetNamespace(sourceName);
    // copy is true, and targetName is null because the target is given as an instance.
    CIMElementList list =
        renameInstanceImpl(true, namespace, sourceName, null, targetInstance, allowExistingTargets,
            additionalReferences, weakReferences, merge);
    return normalizeList(namespace, list);
  }

  protected abstract CIMElementList renameInstanceImpl(boolean copy, CIMNamespace namespace, CIMReference sourceName,
      CIMReference targetName, CIMInstance targetInstance, boolean allowExistingObjects,
      boolean additionalReferences, boolean weakReferences, boolean merge) throws CIMException;

  /**
   * Determines the name of the object server and buffers it.
   * 
   * @return The name of the object server.
   * @throws CIMException if an error occurs.
   */
  public final ElementName getObjectServer() throws CIMException
  {
    // The server is always asked and the buffer overwritten, so this can refresh a stale value.
    // Host checks and normalization use the buffered value instead.
    objectServer = getObjectServerImpl();
    return objectServer;
  }

  /**
   * Same as {@link #getObjectServer()}, but returns the buffered value if the object server was already determined.
   * 
   * @return The object server just as getObjectServer().
   * @throws CIMException if an error occurs.
   */
  protected final ElementName getObjectServerBuffered() throws CIMException
  {
    // The buffer is filled at most once unless getObjectServer() is called again. A null result
    // from getObjectServerImpl() leaves it empty, so the next call asks the server again.
    if (objectServer != null) return objectServer;
    return getObjectServer();
  }

  protected abstract ElementName getObjectServerImpl() throws CIMException;

  /**
   * Sets the provider synchronization time of an instance.
   * 
   * @param instancename the instance to set the sync time on.
   * @param syncTime the new sync time.
   * @throws CIMException if an error occurs.
   */
  public final void setProviderSyncTime(CIMReference instancename, Date syncTime) throws CIMException
  {
    // The host is checked before the sync time is sent.
    checkHost(instancename);
    setProviderSyncTimeImpl(determineTargetNamespace(instancename), instancename, syncTime);
  }

  protected abstract void setProviderSyncTimeImpl(CIMNamespace namespace, CIMReference instancename, Date syncTime)
      throws CIMException;

  /**
   * Creates a CIM namespace.
   * 
   * @param newNamespace The new namespace.
   * @throws CIMException if an error occurs.
   */
  public final void createNamespace(CIMNamespace newNamespace) throws CIMException
  {
    // The namespace is created as a CIM_Namespace instance in the default namespace, independent of the target
    // namespace.
    CIMInstance instance = new CIMInstance(SLDElementNames.C_CIM_Namespace);
    // The namespace text goes into the Name property. deleteNamespace() builds its key from the
    // same namespace.toString() value, and enumerateNamespaces() reads it back.
    instance.setBaseProperty(new CIMProperty(SLDElementNames.P_Name, CIMType.STRING, newNamespace.toString()));

    // The reference returned by the server is dropped, so nothing is normalized here.
    createInstanceOuterImpl(CIM_Constants.DEFAULT_NAMESPACE, instance, true);
  }

  /**
   * Deletes a CIM namespace.
   * 
   * @param namespace The namespace to delete.
   * @param deleteContent
   *          <CODE>true</CODE> if namespace contents should be deleted, too.
   * @throws CIMException if an error occurs.
   */
  public final void deleteNamespace(CIMNamespace namespace, boolean deleteContent) throws CIMException
  {
    // The namespace is deleted as a CIM_Namespace instance in the default namespace, independent of the target
    // namespace.
    CIMReference instancename = new CIMReference(null, null, SLDElementNames.C_CIM_Namespace);
    // The key must match the Name value createNamespace() stored, or the server will not find the
    // instance.
    instancename.setKey(new CIMReference.CIMKey(SLDElementNames.P_Name, CIMType.STRING, namespace.toString()));

    // deleteContent is passed as the withReferences flag of the instance deletion.
    deleteInstanceOuterImpl(CIM_Constants.DEFAULT_NAMESPACE, instancename, deleteContent, true);
  }

  /**
   * Enumerates all namespaces maintained by the CIM server.
   * 
   * @return A list of {@link CIMNamespace CIMNamespace} instances describing all namespaces.
   * @throws CIMException if an error occurs.
   * @throws CIMCommunicationException if the server response contains no valid CIM_Namespace instance names.
   */
  public final CIMElementList enumerateNamespaces() throws CIMException
  {
    // The CIM_Namespace instances are enumerated in the default namespace, independent of the target namespace.
    CIMElementList result =
        enumerateInstanceNamesNoSubclassesImpl(CIM_Constants.DEFAULT_NAMESPACE, SLDElementNames.C_CIM_Namespace);

    // Exchange all Namespace instance names against namespaces
    result = result.getShallowWritable();
    // The Name key of each CIM_Namespace instance is turned into a CIMNamespace, the same Name
    // property createNamespace() writes. The list is not normalized, since its entries end up as
    // namespaces, not references.
    for (int i = 0; i < result.size(); i++)
    {
      CIMReference reference = (CIMReference) result.get(i);
      CIMReference.CIMKey key = reference.getKey(SLDElementNames.P_Name);
      // One entry without a Name key fails the whole call, so no partial namespace list is
      // returned.
      if (key == null) throw new CIMCommunicationException("Illegal server response, no valid CIM_Namespace instance names", null);
      CIMNamespace namespace = new CIMNamespace(key.getValue());
      result.set(i, namespace);
    }
    return result;
  }

  /**
   * Abstract so that each connection type must describe itself.
   */
  public abstract String toString();

  private CIMElement normalizeReferences(CIMNamespace namespace, CIMElement element) throws CIMException
  {
    // The object server is fetched before ReferenceNormalization gets control, because Java
    // evaluates arguments first. So even with NONE, the first normalized result may cost one
    // getObjectServerImpl() round trip, and any CIMException from it fails the whole operation.
    return referenceConfig.normalizeReferences(getObjectServerBuffered(), namespace, element);
  }

  private CIMElementList normalizeList(CIMNamespace namespace, CIMElementList list) throws CIMException
  {
    // The object server is looked up here even for NONE or empty lists, for the same reason as in
    // normalizeReferences above.
    return referenceConfig.normalizeList(getObjectServerBuffered(), namespace, list);
  }

  /**
   * A namespace carried by the reference always wins over the client's target namespace. The
   * result is never null as long as targetNamespace is not null, which setTargetNamespace
   * guarantees.
   */
  private CIMNamespace determineTargetNamespace(CIMReference reference)
  {
    CIMNamespace refNamespace = reference.getNamespace();
    if (refNamespace != null) return refNamespace;

    return targetNamespace;
  }

  private CIMReference createInstanceOuterImpl(CIMNamespace namespace, CIMInstance newInstance, boolean forNamespaceManagement)
      throws CIMException
  {
    // The guard runs before any server call. forNamespaceManagement is true only from
    // createNamespace(), which is how that method still creates CIM_Namespace instances when
    // direct manipulation is disallowed.
    if (!allowNamespaceInstanceManipulation && !forNamespaceManagement
        && SLDElementNames.C_CIM_Namespace.equals(newInstance.getElementName()))
    {
      throw new CIMException(7,
          "Creating instances of CIM_Namespace has side-effects, use createNamespace() instead.", null);
    }
    return createInstanceImpl(namespace, newInstance);
  }

  private CIMElementList deleteInstanceOuterImpl(CIMNamespace namespace, CIMReference instancename, boolean withReferences,
      boolean forNamespaceManagement) throws CIMException
  {
    // This check comes before checkHost. A CIM_Namespace reference to a foreign host therefore
    // reports the namespace-manipulation error, not the host error. forNamespaceManagement is true
    // only from deleteNamespace().
    if (!allowNamespaceInstanceManipulation && !forNamespaceManagement
        && SLDElementNames.C_CIM_Namespace.equals(instancename.getClassName()))
    {
      throw new CIMException(7,
          "Deleting instances of CIM_Namespace has side-effects, use deleteNamespace() instead.", null);
    }
    // deleteInstance(), deleteInstanceWithReferences() and deleteNamespace() check the host only
    // here, not in their public bodies.
    checkHost(instancename);
    return deleteInstanceImpl(namespace, instancename, withReferences);
  }

  /**
   * Throws an exception if the reference names a host which does not equal the object server of the client.
   */
  void checkHost(CIMReference reference) throws CIMException
  {
    // A reference without a host is accepted as is and costs no server call. Only a host-qualified
    // reference may trigger the first getObjectServerImpl() request.
    ElementName host = reference.getHost();
    if (host != null)
    {
      ElementName thisObjectServer = getObjectServerBuffered();
      // The comparison is against the buffered object server. A value cached before clone() is
      // also what the clone compares against.
      if (!host.equals(thisObjectServer))
      {
        throw new CIMException(
            "Illegal argument: Reference refers to host {0}, but client is connected to host {1}", new Object[] {
                host, thisObjectServer });
      }
    }
  }

  /**
   * Throws an exception if source and target of a rename or copy operation are in different namespaces.
   */
  void checkRenameNamespaceIdentity(CIMReference sourceName, CIMReference targetName) throws CIMException
  {
    CIMNamespace sourceNamespace = determineTargetNamespace(sourceName);
    // This local shadows the targetNamespace field, so in this method the name means the resolved
    // namespace of targetName. If neither reference carries a namespace, both resolve to the
    // client's target namespace and the check passes.
    CIMNamespace targetNamespace = determineTargetNamespace(targetName);
    if (!sourceNamespace.equals(targetNamespace))
    {
      throw new CIMException("Can not rename between namespace, source namespace is {0}, target namespace is {1}.",
          new Object[] { sourceNamespace, targetNamespace });
    }
  }

  /**
   * Converts an error response message to a CIMException. If the error description starts with the name of the
   * error code, optionally followed by a colon, that prefix is removed from the description.
   * @param response The response, must be non-null.
   * @return The exception, never null.
   */
  protected static CIMException convertErrorResponse(CIMMessage.CIMResponse response)
  {
    // Example: with error name "NAME" and description "NAME: text", start becomes 4. The character
    // at 4 is ':', so start becomes 5, and " text" is trimmed to "text". A description equal to
    // "NAME" becomes "". A null description also becomes "", so the exception never carries a null
    // message.
    int errorCode = response.getErrorCode();
    String description = response.getErrorDescription();

    String errorName = CIMErrorCodes.getErrorName(errorCode);
    if (description == null)
    {
      description = "";
    }
    else if (description.startsWith(errorName))
    {
      int start = errorName.length();
      // The length test keeps charAt in range when the description is exactly the error name.
      if (description.length() > start && description.charAt(start) == ':')
      {
        start++;
      }
      description = description.substring(start).trim();
    }
    return new CIMException(errorCode, description, null);
  }

  /**
   * Defines the setting of client reference normalization; each client can have a separate setting.
   * <p>
   * Unless set to {@link #NONE}, the references of returned elements are normalized with respect to the object server
   * and the namespace of the operation. With {@link #NAME_ONLY}, an exception is thrown if a reference to another host
   * or namespace remains after normalization.
   */
  public static final class ReferenceNormalization
  {

    /** Int value for no normalization. */
    public static final int ID_NONE = 0;

    /** Int value for name-only normalization. */
    public static final int ID_NAME_ONLY = -1;

    /** Int value for full normalization. */
    public static final int ID_FULLY_QUALIFIED = 1;

    /** No reference normalization. */
    public static final ReferenceNormalization NONE = new ReferenceNormalization(ID_NONE);

    /** Name-only normalization. */
    public static final ReferenceNormalization NAME_ONLY = new ReferenceNormalization(ID_NAME_ONLY);

    /** Full normalization. */
    public static final ReferenceNormalization FULLY_QUALIFIED = new ReferenceNormalization(ID_FULLY_QUALIFIED);

    private final int id;

    private ReferenceNormalization(int id)
    {
      this.id = id;
    }

    /** Same as ==. */
    public boolean equals(Object obj)
    {
      // Instances can only come from the three constants, because the constructor is private, so
      // identity equality is sufficient.
      return this == obj;
    }

    /** Returns the ID of the normalization configuration. */
    public int hashCode()
    {
      // Consistent with equals(), since each of the three constants has a distinct id.
      return id;
    }

    /**
     * Returns the ID of the type of reference normalization.
     * @return One of the ID_XXX constants.
     */
    public int getID()
    {
      return id;
    }

    /** Description of the normalization setting. */
    public String toString()
    {
      switch (id)
      {
        case ID_NONE:
          return "WBEM default";
        case ID_NAME_ONLY:
          return "name only";
        case ID_FULLY_QUALIFIED:
          return "fully qualified";
        default:
          // Only reachable if a new constant is added with an ID not listed here.
          throw new RuntimeException("Undefined reference normalization setting ID: " + id);
      }
    }

    CIMElementList normalizeList(ElementName objectServer, CIMNamespace namespace, CIMElementList list)
        throws CIMException
    {
      // NONE and empty lists return the very same list object unchanged, without making a writable
      // copy.
      if (equals(NONE)) return list;
      if (list.isEmpty()) return list;

      // set() is only called on the list returned by getShallowWritable(), never on the list
      // passed in.
      list = list.getShallowWritable();
      for (int i = 0; i < list.size(); i++)
      {
        Object nextObj = list.get(i);
        // Entries that are not CIMElement are left in place untouched.
        if (nextObj instanceof CIMElement)
        {
          CIMElement next = (CIMElement) nextObj;
          // One element that cannot be made name-only throws, and the whole list fails. No
          // partially normalized list is returned.
          CIMElement normalized = normalizeReferences(objectServer, namespace, next);
          // set() is skipped when normalization returned the same object, so unchanged entries
          // stay identical.
          if (next != normalized)
          {
            list.set(i, normalized);
          }
        }
      }
      return list;
    }

    CIMElement normalizeReferences(ElementName objectServer, CIMNamespace namespace, CIMElement element)
        throws CIMException
    {
      if (equals(NONE)) return element;

      // Any setting other than FULLY_QUALIFIED that gets past the NONE test is NAME_ONLY. Only in
      // that mode are the results scanned for references that still name another host or
      // namespace.
      boolean fullyQualified = equals(ReferenceNormalization.FULLY_QUALIFIED);

      CIMElement normalized;
      CIMReference nonNameOnlyRef = null;
      // If an element matches more than one of these types, the first branch wins. Reordering the
      // tests changes which normalizeReferences variant runs and which references get checked.
      if (element instanceof CIMReference)
      {
        CIMReference normalizedRef =
            ((CIMReference) element).getNormalized(objectServer, namespace, fullyQualified, true, false);
        normalized = normalizedRef;
        if (!fullyQualified)
        {
          nonNameOnlyRef = findNonNameOnlyReference(normalizedRef);
        }
      }
      else if (element instanceof CIMObjectWithReference)
      {
        CIMObjectWithReference normalizedObjWRef =
            ((CIMObjectWithReference) element).normalizeReferences(objectServer, namespace, fullyQualified, true,
                false);
        normalized = normalizedObjWRef;
        if (!fullyQualified)
        {
          nonNameOnlyRef = findNonNameOnlyReference(normalizedObjWRef);
        }
      }
      else if (element instanceof CIMObject)
      {
        CIMObject normalizedObject =
            ((CIMObject) element).normalizeReferences(objectServer, namespace, fullyQualified, true, false);
        normalized = normalizedObject;
        if (!fullyQualified)
        {
          nonNameOnlyRef = findNonNameOnlyReference(normalizedObject);
        }
      }
      else
      {
        // Elements of other kinds are returned unchanged and never cause the name-only exception.
        return element;
      }
      // The reported reference is the first offending one found after normalization, so it shows
      // the host or namespace that could not be dropped.
      if (nonNameOnlyRef != null) throw new CIMException(
          "Can not convert to name-only reference for host {0} and namespace {1}, there is another host or namespace involved: {2}",
          new Object[] { objectServer, namespace, nonNameOnlyRef });

      return normalized;
    }

    private CIMReference findNonNameOnlyReference(CIMReference ref)
    {
      return ref.hasNameOnly() ? null : ref;
    }

    private CIMReference findNonNameOnlyReference(CIMObject object)
    {
      // Only REFERENCE-kind properties are inspected. Properties whose reference value is null are
      // skipped, and the first non-name-only value found is returned.
      for (Iterator iter = object.iterateProperties(CIMBaseProperty.Kind.REFERENCE); iter.hasNext();)
      {
        CIMPropertyReference propRef = (CIMPropertyReference) iter.next();
        CIMReference refValue = propRef.getReference();
        if (refValue == null) continue;

        if (!refValue.hasNameOnly()) return refValue;
      }
      return null;
    }

    private CIMReference findNonNameOnlyReference(CIMObjectWithReference objWRef)
    {
      CIMReference ref = objWRef.getReference();
      // The object's own reference is checked first. The properties of the wrapped object are
      // scanned only if that reference is name-only.
      if (!ref.hasNameOnly()) return ref;

      return findNonNameOnlyReference(objWRef.getObject());
    }
  }
}
