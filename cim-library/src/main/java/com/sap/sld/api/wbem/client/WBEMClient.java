package com.sap.sld.api.wbem.client;

import com.sap.sld.api.util.Generics;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Constants;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Date;
import java.util.Iterator;

/**
 * Class is responsible for connecting to and accessing CIM object manager.
 *
 * <p>
 * <b>Notice:</b> Normally clients of the WBEMClient SHOULD NOT make use of multiple
 * threads to access the same WBEMClient object. Consider constructing a new
 * connection for each thread.
 * </p>
 *
 * @see CIMElement
 * @see CIMClass
 * @see CIMInstance
 * @see CIMReference
 */
public abstract class WBEMClient implements Cloneable {

   /**
    * The namespace to check for the classes.
    */
   private CIMNamespace targetNamespace;

   /**
    * The reference normalization to apply.
    */
   private ReferenceNormalization referenceNormalization;

   /**
    * Reference normalizer object for the used reference normalization type.
    */
   private RefNormalizer refNormalizer;
   
   /**
    * Flag specifying whether the internal object server name should be used (true) for normalization
    * of references in WBEM API method outgoing/returned parameters, or the object server name used
    * for connection creation (false).
    *
    * Only remote WBEM clients may change this setting.
    */
   private boolean useInternalObjectServerName = true;
   

   /**
    * Constructor for the WBEMClient.
    */
   protected WBEMClient() {
      // This runs before any subclass constructor, so an override of getOptimizedRefNormalizer is
      // called on a subclass whose fields are not yet set and must not depend on them. The setting
      // field is still null here, so the setter always chooses a normalizer.
      setReferenceNormalization(ReferenceNormalization.FULLY_QUALIFIED);
   }

   /**
    * Creates a clone of this WBEM client.
    */
   @Override
   public final Object clone() {
      try {
         // super.clone copies the base fields by reference. The setting and the normalizer are
         // shared singletons, and the target namespace and the internal-server flag carry over to
         // the clone.
         WBEMClient clone = (WBEMClient) super.clone();
         // cloneMembers runs on the clone, not on this client.
         clone.cloneMembers();
         return clone;
      } catch (CloneNotSupportedException ex) {
         // This cannot be thrown, because this class implements Cloneable. It is wrapped so clone
         // declares no checked exception.
         throw MiscUtil.newRuntimeException(ex); // should never happen
      }
   }

   /**
    * WBEM client implementations should implement this method in order to support
    * cloning.
    */
   protected abstract void cloneMembers();

   /**
    * Compares two clients for equality.
    */
   @Override
   public final boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }

      // Both sides are unwrapped, so a delegating client equals the client it wraps, and
      // equalsImpl never sees a delegating client. equalsImpl runs on the unwrapped client, which
      // may be a different object than this.
      if (obj instanceof WBEMClient) {
         WBEMClient thisInner = unpackIfDelegatingClient(this);
         WBEMClient otherInner = unpackIfDelegatingClient((WBEMClient)obj);
         return thisInner.equalsImpl(otherInner);
      } else {
         return false;
      }
   }

   /**
    * Recursively unpacks a delegating WBEM client until a non delegating client is found.
    */
   private WBEMClient unpackIfDelegatingClient(WBEMClient client) {
      // This follows nested wrappers until the first client that is not a WBEMDelegatingClient.
      while (client instanceof WBEMDelegatingClient) {
         WBEMDelegatingClient delegatingClient = (WBEMDelegatingClient)client;
         client = delegatingClient.getInnerClient();
      }
      return client;
   }

   /**
    * Compares two clients for equality. Called from {@link #equals} when it is certain that
    * the parameter is also no delegating WBEM client.
    */
   protected abstract boolean equalsImpl(WBEMClient other);

   /**
    * Returns a hash code value for the client.
    */
   @Override
   public final int hashCode() {
      // This is not unwrapped like equals. Under the equals/hashCode contract, a delegating
      // client's hashCodeImpl has to give the same value as its inner client's.
      return hashCodeImpl();
   }

   /**
    * Returns a hash code value for the client.
    */
   protected abstract int hashCodeImpl();

   /**
    * Returns the variant of the server type and server version if server
    * is a SAP CIM-JAVA or null otherwise.
    */
   protected ImplementationInfo getServerInfo() {
      // Clients that do not override this report no server information.
      return null;
   }

   /**
    * Returns the variant of the server version if server is a SAP CIM-JAVA or null otherwise.
    * <br>
    * CAUTION: This method is deprecated, do not use this method for version determination,
    * use {@link #getServerInfo()} instead.
    */
   @Deprecated
   protected Version getServerVersion() {
      ImplementationInfo info = getServerInfo();
      // Missing info, or any server type other than SAP_CIM_JAVA, yields null.
      return (info != null && info.getType().equals(ImplementationType.SAP_CIM_JAVA)) ? info.getVersion() : null;
   }

   /**
    * Disconnects the WBEMClient from the CIM object manager.
    */
   public abstract void disconnect();

   /**
    * Before each method invocation of the WBEMClient, the target namespace used for this
    * invocation can to be set. For example
    * <code>
    * <pre>
    * wbemclient.setTargetNamespace(new CIMNamespace("hostname", "root/cimv2"));
    * </pre>
    * </code>
    *
    * @param namespace of type NamespaceName. Namespace string identifying the
    *                   namespace of the target.
    */
   public final void setTargetNamespace(CIMNamespace namespace) {
      targetNamespace = namespace;
   }

   /**
    * Gets the target namespace for invocation.
    *
    * @return namespace Namespace string identifying the namespace.
    */
   public final CIMNamespace getTargetNamespace() {
      // This may contact the server on the first call if no namespace has been set.
      return getTargetNamespaceImpl(false);
   }

   /**
    * Internal method to get the target namespace
    */
   protected final CIMNamespace getTargetNamespaceImpl(boolean avoidCallToServer) {
      // A namespace set explicitly, or one learned from the server earlier, is kept.
      // setTargetNamespace(null) makes the next call ask the server again.
      if (targetNamespace != null) {
         return targetNamespace;
      }

      // Callers that must not reach the server get the default without it being stored, so a later
      // getTargetNamespace still asks the server.
      if (avoidCallToServer) {
         return CIM_Constants.DEFAULT_NAMESPACE;
      }

      // the default namespace is in place while the server is asked for it
      targetNamespace = CIM_Constants.DEFAULT_NAMESPACE;
      // The default was stored just before this call, so a getTargetNamespace call made while the
      // server is being asked returns the default instead of asking again. If getDefaultNamespace
      // throws, the default stays stored and the server is not asked later. If it returns null,
      // the next call asks again.
      targetNamespace = getDefaultNamespace();
      return targetNamespace;
   }

   /**
    * Returns the default namespace by intrinsics to invoke a method in the correct namespace.
    *
    * @return default namespace
    */
   protected abstract CIMNamespace getDefaultNamespace();

   /**
    * Returns whether the internal object server name should be used for normalization
    * of references in WBEM API method outgoing and returned parameters.
    *
    * @return flag specifying whether the internal object server is used (true) or the object server name
    *         used for connection creation (false)
    */
   boolean isUseInternalObjectServerName() {
      return useInternalObjectServerName;
   }

   /**
    * Sets whether the internal object server name should be used for normalization
    * of references in WBEM API method outgoing and returned parameters.
    *
    * This flag can only be set for remote WBEM clients. Attempt to change
    * this setting on any other WBEM client results in an UnsupportedOperationException.
    *
    * @param useInternalObjectServerName flag specifying whether the internal object server is used (true)
    *                                    or the object server name used for connection creation (false)
    */
   void setUseInternalObjectServerName(boolean useInternalObjectServerName) {
      // only remote clients may change this setting
      if (!(this instanceof WBEMRemoteClient)) {
         throw new UnsupportedOperationException("Changing the used object server is only supported for " +
            "remote clients");
      }

      this.useInternalObjectServerName = useInternalObjectServerName;
   }

   /**
    * Sets the setting for reference normalization.
    * References occurring in the input and output parameters of API calls will be normalized.
    * <p>
    * This normalization is triggered by implementations of this class at the following places:
    * <ol>
    * <li>For input parameters (n indicates references which should be normalized):
    *    <ul>
    *    <li>createInstance: Parameter {@code instance} ({@link CIMClient#createInstance})
    *    <li>createOrModifyInstance: Parameters {@code instance} and {@code selectObject} ({@link CIMClient#createOrModifyInstance})
    *    <li>mergeInstance: Parameter {@code modifiedInstance} ({@link CIMClient#mergeInstance})
    *    <li>modifyInstance: Parameter {@code modifiedInstance} ({@link CIMClient#modifyInstance})
    *    <li>referenceCount: Parameter {@code sourceObject} ({@link CIMClient#referenceCount})
    *    <li>referenceNames: Parameter {@code sourceObject} ({@link CIMClient#referenceNames})
    *    <li>references: Parameter {@code sourceObject} ({@link CIMClient#references})
    *    <li>referenceNamesFilteredByAssociators: Parameter {@code sourceObject} ({@link CIMClient#referenceNamesFilteredByAssociators})
    *    <li>referencesFilteredByAssociators: Parameter {@code sourceObject} ({@link CIMClient#referencesFilteredByAssociators})
    *    <li>copyInstance: Parameter {@code sourceObject} ({@link CIMClient#copyInstance})
    *    <li>renameInstance: Parameter {@code sourceObject} ({@link CIMClient#renameInstance})
    *    </ul>
    * <li>For output parameters:
    *    <ul>
    *    <li>All methods that return CIM elements or lists containing CIM elements
    *        (CIMClass, CIMInstance, CIMObjectWithReference, ...)
    *    </ul>
    * </ol>
    * Reference normalization can then be set e.g. as follows:
    * <pre>
    *   client.setReferenceNormalization(WBEMClient.ReferenceNormalization.FULLY_QUALIFIED);
    * </pre>
    * <p>
    * Each static instance of the class <code>ReferenceNormalization</code> represents a setting
    * for the normalization of references (WBEM reference normalization for example is represented
    * by the class constant {@link #WBEM}). The reference normalizations available are:<br>
    * <ul>
    * <li>{@link #WBEM} - equivalent to WBEM API behavior:
    *    A host and namespace component of the input references is ignored, i.e. it is later possibly replaced
    *    by the host and namespace name specified by the targetNamespace (<!--<br>-->see {@link #setTargetNamespace()}).
    *    The namespace will be only set if not  <code>null</code>. All other reference components are not changed.
    *    References in the returned parameters are changed in the following way:
    *    Always the host name of the server to which the client is connected is used,
    *    so it is identical with the argument of {@link #getObjectServer()}.
    *    An exception is the namespace component. If it is <code>null</code> the namespace of the target,
    *    which is returned by {@link #getTargetNamespace()}, is applied. Only if the namespace component
    *    within the said tree of objects isn't <code>null</code> it isn't changed.
    * <li>{@link #FULLY_QUALIFIED} - preferred setting: With fully qualified references always all references of an object
    *    or reference are normalized. In the input tree of objects all references where host and namespace are <code>null</code>
    *    get the host and namespace of the current target, which is returned by {@link #getTargetNamespace()}.
    *    The use and difference with the last one is shown by the following example: Sometimes the reference is
    *    built with a namespace. Nevertheless, the host is missing. In {@link #WBEM} this reference isn't changed at all,
    *    while with {@link #FULLY_QUALIFIED} the host is set by the host of the target namespace.
    *    In the returned tree of objects all references are completely normalized, too.
    *    Nevertheless, also with this setting the normalization cannot be recognized exactly, since in this tree
    *    all references components of the host and the namespace are normally not <code>null</code>.
    *    That's why using fully qualified references isn't strictly necessary.
    *    It is just recommended for reasons of symmetry, so the usage of references is independent of
    *    the usage of a targetNamespace.
    * <li>{@link #NAME_ONLY} - name only references:
    *    With name only references in short name only references are used.
    *    So the host and the namespace is <code>null</code> after the invocation of every method with every reference.
    *    The use should be consistent with the methods called before, so that all hosts and all namespaces
    *    <code>null</code> is fine.
    * <li>{@link #RELATIVE} - relative references:
    *    Relative references should have the same host of the current target. All namespaces in references should
    *    be <code>null</code>. The use should be consistent with the methods called before. So that always the
    *    host name of the current target is the same and all namespaces are <code>null</code> corresponds to
    *    the setting {@link #NAME_ONLY}.
    *   <br>For example: First the references' host is <code>null</code> and created with the namespace
    *    <code>"root/ap"</code>, after that the host is assigned, but the same normalization takes place. Now the
    *    host and the namespace is <code>null</code> for all references.
    * </ul>
    * <p>
    * The default initial setting for a new WBEM client is always <code>FULLY_QUALIFIED</code>.
    * <p>
    * Consider the following when using this functionality:
    * <ul>
    * <li>Reference normalization should be transparent for the programmer.</li>
    * <li>If a client API uses reference objects as parameter or result, only objects with
    *     objectPaths that are consistent with the current normalization setting should be returned.
    *     This applies as well to input parameters of referenced parts of objects.</li>
    * <li>Designers of APIs for reference normalization should aim to produce normalized references
    *     but must take notice, that at least for now objects (input) with partially normalized
    *     objectPaths do not produce errors.
    * <li>Returned objects will have a normalized objectPath.</li>
    * </ul>
    * NOTICE: Implementations of this interface will provide whether returned objects are
    * deep objects or if they return the properties only.
    *
    * @param referenceNormalization one of valid setting mentioned above
    */
   public final void setReferenceNormalization(ReferenceNormalization referenceNormalization) {
      // Settings are compared by identity. Setting the current value again does nothing and keeps
      // the normalizer already chosen. Null is rejected only when it differs from the current
      // value, and after construction the current value is never null.
      if (this.referenceNormalization != referenceNormalization) {
         if (referenceNormalization == null) {
            throw new NullPointerException("Reference normalization setting must not be null");
         }
         this.referenceNormalization = referenceNormalization;
         // An optimized normalizer, when a subclass offers one, takes the place of the setting's
         // default. UNCHANGED, for instance, makes every setting a no-op for that client.
         RefNormalizer optNormalizer = getOptimizedRefNormalizer(referenceNormalization);
         refNormalizer = (optNormalizer != null) ? optNormalizer : referenceNormalization.getDefaultNormalizer();
      }
   }

   /**
    * Returns the current setting for reference normalization.
    *
    * @return the current reference normalization
    */
   public final ReferenceNormalization getReferenceNormalization() {
      // This is never null after construction: the constructor sets it and the setter rejects
      // null.
      return referenceNormalization;
   }

   /**
    * Returns an optimized RefNormalizer for the passed ReferenceNormalization. If no optimized
    * RefNormalizer is available null is returned.
    */
   protected RefNormalizer getOptimizedRefNormalizer(ReferenceNormalization referenceNormalization) {
      // This is an exact class name comparison, so subclasses of that class do not match and get
      // the setting's default normalizer.
      if (getClass().getName().equals("com.sap.security.core.server.destinations.io.CIMXMLWBEMClient")) {
         // references of this client class are left unchanged
         return RefNormalizer.UNCHANGED;
      }

      return null;
   }

   /**
    * Normalizes references within the given CIMElement (class, instance, or reference, including those
    * contained in deep objects). If normalization is not needed the element is returned unchanged,
    * and no new CIMElement instances are created. Instances that might have been created temporarily for
    * normalization are discarded.
    * <br>
    * This is an internal method, it is not supposed to be used by application code.
    */
   final CIMElement normalizeReferences(CIMNamespace namespace, CIMElement element, boolean wbemDefaultIsFullyQualified)
      throws CIMException {
      // This goes through the normalizer chosen in setReferenceNormalization, which may be an
      // optimized one rather than the setting's default.
      return refNormalizer.normalizeReferences(this, namespace, element, wbemDefaultIsFullyQualified);
   }

   /**
    * Normalizes references within the elements of the given list (class, instance, or reference, including those
    * contained in deep objects). If normalization is not needed for an element that element is returned unchanged,
    * and no new CIMElement instances for this element are created. List instances that might have been created
    * temporarily for normalization are discarded.
    * <br>
    * This is an internal method, it is not supposed to be used by application code.
    */
   final <T> CIMElementList<T> normalizeList(CIMNamespace namespace, CIMElementList<T> list,
      boolean wbemDefaultIsFullyQualified) throws CIMException {
      return refNormalizer.normalizeList(this, namespace, list, wbemDefaultIsFullyQualified);
   }

   /**
    * Creates a new batch client for this client.
    *
    * @return a new batch client
    *
    * @note The batch client realization is provided by implementations of this class.
    *       Depending on the actual implementation a batch client will offer a performance
    *       optimized way to execute multiple operation on the CIM object manager by bundling
    *       these operations together.
    *       <p>
    *       Another advantage of using batch clients is that one can define transaction
    *       characteristics for the set of operations in the batch/transaction client.
    */
   protected abstract WBEMBatchClientImpl newBatchClientImplementation();

   /**
    * Checks the consistency of the host name in the given reference.
    *
    * @param reference reference to be checked
    *
    * @throws CIMException if the host name is not as expected.
    */
   protected abstract void checkHost(CIMReference reference) throws CIMException;

   /**
    * Checks the identity of namespace in source reference with namespace in target reference,
    * if both exist or both are null.
    *
    * @param sourceRef the old object name to renamed from
    * @param targetRef the object name to renamed to
    *
    * @throws CIMException if the namespace in target object name is neither null nor identical
    *                      to namespace in source object name.
    */
   protected final void checkRenameNamespaceIdentity(CIMReference sourceRef, CIMReference targetRef) throws
      CIMException {
      // A reference without a namespace falls back to the target namespace, so a null namespace on
      // one side matches an explicit target namespace on the other. Resolving it may contact the
      // server.
      CIMNamespace sourceNamespace = determineTargetNamespace(sourceRef);
      CIMNamespace targetNamespace = determineTargetNamespace(targetRef);
      if (!sourceNamespace.equals(targetNamespace)) {
         throw
            new CIMException("Can not rename between namespace, " + "source namespace is {0}, target namespace is {1}.",
                             new Object[] { sourceNamespace, targetNamespace });
      }
   }

   /**
    * Determines name space for given reference.
    *
    * @param reference which's namespace should be determined
    *
    * @return namespace to be checked, if it is null then getTargetNamespace() is checked
    */
   protected final CIMNamespace determineTargetNamespace(CIMReference reference) {
      // The reference's own namespace wins. Otherwise the target namespace is used, which may ask
      // the server on first use.
      CIMNamespace refNamespace = reference.getNamespace();
      if (refNamespace != null) {
         return refNamespace;
      }
      return getTargetNamespace();
   }

   /* Application methods */
   /**
    * Returns the CIMClass object with the specified classname. Depending
    * on arguments the object will include its properties and it superclass.
    * This method can be used to get the object tree or parts of it.
    * <p>
    * To get the full object tree with properties and super class and match
    * the CIM specification the parameter localOnly should be set to FALSE.
    *
    * <h3>Request part</h3>
    * <code>GetClass  (ClassName [string], LocalOnly [boolean], IncludeQualifiers [boolean],
    *                 IncludeClassOrigin [boolean], PropertyList [string]*);</code>
    *
    * <h3>Response part</h3>
    * <code>GetClass ' CLASS(CLASS)';</code>
    *
    * @param className Must not be null.
    * @param localOnly Should be false. IF not, even localy declarated elements will be left out
    *        if overridden in subclass for example
    * @param includeQualifiers Should be true. For quick access the include or exclude can save
    *        transport costs.
    * @param includeClassOrigin Should be true. For quick access the include or exclude can save
    *        transport costs.
    * @param properties List of properties to be included an the result object.
    *        NULL means all. Empty means none.
    *
    * @return CIMClass CIM object with the specified class name.
    *
    * @throws CIMException if an error occurs getting the class.
    */
   public abstract CIMClass getClass(ElementName className, boolean localOnly, boolean includeQualifiers,
                                     boolean includeClassOrigin, ElementName[] properties) throws CIMException;

   /**
    * * Returns the CIMInstance with the specified object pathes.
    *
    * <h3>Request part</h3>
    * <code>GetInstance   (InstanceName [OBJECTPATH],LocalOnly [boolean],
    *                      IncludeQualifiers [boolean],IncludeClassOrigin [boolean],
    *                      PropertyList [string]*);</code>
    *
    * <h3>Response part</h3>
    * <code>GetInstance ' INSTANCE(INSTANCE)';</code>
    *
    * @param instanceNames uniquely identifies an instance of a class.
    * @param localOnly should be true!!!
    *
    * @return CIMInstance the specified CIMInstance.
    *
    * @throws CIMException if an error occurs getting the instance.
    */
   public abstract CIMInstance getInstance(CIMReference instanceNames, boolean localOnly, boolean includeQualifiers,
                                           boolean includeClassOrigin, ElementName[] properties) throws CIMException;

   /**
    * Deletes the CIMClass object with the specified classname.
    *
    * <h3>Request part</h3>
    * <code>DeleteClass ( ClassName [string]);</code>
    *
    * <h3>Response part</h3>
    * <code>DeleteClass ' ';</code>
    *
    * @param className identifies the CIMClass to be deleted.
    *
    * @throws CIMException if an error occurs deleting the class.
    */
   public abstract void deleteClass(ElementName className) throws CIMException;

   /**
    * Deletes the CIMClass object with the specified classname.
    *
    * <h3>Request part</h3>
    * <code>DeleteClass ( ClassName [string]);</code>
    *
    * <h3>Response part</h3>
    * <code>DeleteClass ' ';</code>
    *
    * @param className identifies the CIMClass to be deleted.
    *
    * @return list of references of instances with an active association
    *         to the instances of the specified class.
    *
    * @throws CIMException if an error occurs deleting the class.
    */
   public abstract CIMElementList<CIMReference> deleteClassWithReferences(ElementName className) throws CIMException;

   /**
    * Deletes a class including first all subclasses and all related instances and instances from
    * the subclasses.
    * <br>
    * On CIMOMs that do not support that function, the method is emulated on the client side.
    *
    * @param className identifies the CIMClass to be deleted.
    *
    * @return list of names of classes that are dependent (super-/subclasses) of the class with
    *         the specified name
    *
    * @throws CIMException if some components of subcl. are active or some components of class
    *                      are active.
    */
   public abstract CIMElementList<CIMReference> deleteClassWithDependents(ElementName className) throws CIMException;

   /**
    * Deletes the CIMInstance object with the specified object pathes.
    *
    * @param instanceName uniquely identifies an instance of a class.
    *
    * @throws CIMException if an error occurs deleting the instance.
    */
   public abstract void deleteInstance(CIMReference instanceName) throws CIMException;

   /**
    * Creates a new CIMClass in in the FDBService. The class will be stored persistent under the
    * key <pnamespace>[classname]
    *
    * <h3>Request part</h3>
    * <code>CreateClass (NewClass [CLASS] );</code>
    *
    * <h3>Response part</h3>
    * <code>CreateClass ' OBJECTPATH';</code>;</code>
    *
    * @param newClass to be created in the FDBService.
    *
    * @throws CIMException if an error occurs creating the class.
    */
   public abstract void createClass(CIMClass newClass) throws CIMException;

   /**
    * Creates a new CIMInstance of in the FDBservice. The instance will be stored persistent
    * under the key <namespace>[<instance's name>]
    *
    * <h3>Request part</h3>
    * <code>CreateInstance (NewInstance[INSTANCE] );</code>
    *
    * <h3>Response part</h3>
    * <code>CreateInstance ' OBJECTPATH';</code>
    *
    * @param newInstance instance to be created in the FDBService.
    *
    * @return the reference of the created instance
    *
    * @throws CIMException if an error occurs creating the instance.
    */
   public abstract CIMReference createInstance(CIMInstance newInstance) throws CIMException;

   /**
    * Modifies a CIMClass in the FDBService. The class will be stored persistent
    * under the key <pnamespace>[classname]
    *
    * <h3>Request part</h3>
    * <code>ModifyClass (ModifiedClass [CLASS] );</code>
    *
    * <h3>Response part</h3>
    * <code>ModifyClass ' ';</code>
    *
    * @param modifiedClass to be modified in the FDBService.
    *
    * @throws CIMException if an error occurs modifying the class.
    */
   public abstract void modifyClass(CIMClass modifiedClass) throws CIMException;

   protected abstract boolean modifyClassBoolean(CIMClass modifiedClass) throws CIMException;

   /**
    * Modifies a CIMInstance of in the FDBService. The instance will be stored
    * persistent under the key <namespace>[<instance's name>].
    *
    * <h3>Request part</h3>
    * <code>ModifyInstance (ModifiedInstance[INSTANCE] );</code>
    *
    * <h3>Response part</h3>
    * <code>ModifyInstance ' ';</code>
    *
    * @param modifiedInstance instance to be modified in the FDBService.
    *
    * @throws CIMException if an error occurs modifying the instance.
    */
   public abstract void modifyInstance(CIMReference instanceName, CIMInstance modifiedInstance,
                                       boolean includeQualifiers, ElementName[] properties) throws CIMException;

   protected abstract boolean modifyInstanceBoolean(CIMReference instanceName, CIMInstance modifiedInstance,
                                                    boolean includeQualifiers, ElementName[] properties) throws
      CIMException;

   /**
    * Returns a list of the CIMClass objects according to the specified target namespace.<br>
    * depth = 2 ,
    * <code>extrinstic Method getSubClassesOfDepth(ClassName ,2,false);</code>
    *
    * <h3>Request part</h3>
    * <code>EnumerateClasses (ClassName [string],OfClass[string],DeepInheritance [boolean],
    *                         LocalOnly [boolean], IncludeQualifiers [boolean],
    *                         IncludeClassOrigin [boolean], PropertyList [string]*);</code>
    *
    * <h3>Response part</h3>
    * <code>EnumerateClasses ' CLASS(CLASS)*';</code>
    *
    * @param className defines the namespace path of the targeted CIMClass object.
    * @param deep defines whether to include subclasses in the response.
    * @param localOnly defines whether to include only local elements in each class in the response.
    * @param includeQualifiers defines whether the class qualifiers should be included in the response.
    * @param includeClassOrigins defines whether the CLASSORIGIN attribute should be present on all
    *        appropriate elements in each class in the response. Whenever an element initially
    *        appears in a class (PROPERTY, METHOD, etc.) the qualifier contains a string value indicating
    *        where the element appeared. Each subsequent subclass propagating the element passes along
    *        this initial string value.
    *
    * @return the list of all CIMClass objects.
    *
    * @throws CIMException if an error occurs getting classes
    */
   public abstract CIMElementList<CIMClass> enumerateClasses(ElementName className, boolean deep, boolean localOnly,
                                                             boolean includeQualifiers,
                                                             boolean includeClassOrigins) throws CIMException;

   /**
    * Returns the names of all CIMClass objects specified in a given
    * target namespace. It can be used to avoid the transportation of
    * the complete class objects, if only names are required.
    *
    * <h3>Request part</h3>
    * <code>EnumerateClassNames (ClassName [string], DeepInheritance [boolean]);</code>
    *
    * <h3>Response part</h3>
    * <code>EnumerateClassNames ' CLASSNAME* ';</code>
    *
    * @param className defines the namespace path of the targeted CIMClass object.
    * @param deep should be FALSE. TRUE not supported in DMTF. FALSE only direct subclasses
    *        To get deep classnames use enumerateClasses with parameters
    *        getClass(className, false, false, false, null)
    *
    * @return the list of all class names.
    *
    * @throws CIMException if an error occurs getting class names.
    */
   public abstract CIMElementList<ElementName> enumerateClassNames(ElementName className, boolean deep) throws
      CIMException;

   /**
    * Returns a list of the superclass CIMClass objects according to the specified target namespace.<br>
    * depth = 2 ,
    * <code>extrinstic Method getSubClassesOfDepth(ClassName ,2,false);</code>
    *
    * <h3>Request part</h3>
    * <code>GetSubClasses (ClassName [string],LocalOnly [boolean], IncludeQualifiers [boolean],
    *                      IncludeClassOrigin [boolean], PropertyList [string]*);</code>
    *
    * <h3>Response part</h3>
    * <code>GetSubClasses ' CLASS* ';</code>
    *
    * @param className defines the namespace path of the targeted CIMClass object.
    * @param includeQualifiers defines whether the class qualifiers should be included in the
    *        response. Set to false to reduce traffic.
    * @param includeClassOrigins defines whether the CLASSORIGIN attribute should be present on all
    *        appropriate elements in each class in the response. Whenever an element initially
    *        appears in a class (PROPERTY, METHOD, etc.) the qualifier contains a string value
    *        indicating where the element appeared. Each subsequent subclass propagating the element
    *        passes along this initial string value.
    *
    * @return the list of all CIMClass objects.
    *
    * @throws CIMException if an error occurs getting superclasses.
    */
   public abstract CIMElementList<CIMClass> getSuperclasses(ElementName className, boolean includeQualifiers,
                                                            boolean includeClassOrigins, ElementName[] properties) throws
      CIMException;

   /**
    * Returns the names of all superclass CIMClass objects specified in a given
    * target namespace. It can be used to avoid the transportation of
    * the complete class objects, if only names are required.
    *
    * <h3>Request part</h3>
    * <code>GetSuperclassNames (ClassName [string]);</code>
    *
    * <h3>Response part</h3>
    * <code>GetSuperclassNames ' CLASSNAME* ';</code>
    *
    * @param className defines the namespace path of the targeted CIMClass object.
    * @return the list of all superclass names names.
    *
    * @throws CIMException if an error occurs getting superclass names.
    */
   public abstract CIMElementList<ElementName> getSuperclassNames(ElementName className) throws CIMException;

   /**
    * Returns a list of all instances of a specified classname.
    *
    * <h3>Request part</h3>
    * <code>EnumerateInstances (ClassName [string],DeepInheritance [boolean],
    *                           LocalOnly [boolean], IncludeQualifiers [boolean],
    *                           IncludeClassOrigin [boolean], PropertyList [string]*);</code>
    *
    * <h3>Response part</h3>
    * <code>EnumerateInstances ' INSTANCE* ';</code>
    *
    * @param className uniquely identify a namespace.
    * @param deep should be TRUE. Regard subclasses (behavior same as DMTF)
    * @return list of the enumerated instances.
    *
    * @throws CIMException if an error occurs.
    */
   public abstract CIMElementList<CIMObjectWithReference> enumerateInstances(ElementName className, boolean localOnly,
                                                                             boolean deep,
                                                                             boolean includeQualifiers,
                                                                             boolean includeClassOrigins,
                                                                             ElementName[] properties) throws
      CIMException;

   /**
    * Returns a list of object pathes of all instances of a specified classname.
    *
    * <h3>Request part</h3>
    * <code>EnumerateInstanceNames (ClassName [string]);</code>
    *
    * <h3>Response part</h3>
    * <code>EnumerateInstanceNames ' OBJECTPATH* ';</code>
    *
    * @param className uniquely identify a namespace.
    * @return list of object pathes of the enumerated instances.
    *
    * @throws CIMException if an error occurs.
    */
   public abstract CIMElementList<CIMReference> enumerateInstanceNames(ElementName className) throws CIMException;

   /**
    * Associator is a special reference from a specified object to another object.
    * This function can be used to get all the associators from the given objectPath.
    *
    * <h3>Request part</h3>
    * <code>Associators   (ObjectName [OBJECTPATH],AssocClass [string],ResultClass [string],
    *                      Role [string],ResultRole [string],IncludeQualifiers [boolean],
    *                      IncludeClassOrigin [boolean],PropertyList [string]*);</code>
    *
    * <h3>Response part</h3>
    * <code>Associators (ObjectName [OBJECTPATH]) (AssocClass [string]) (ResultClass
    *                    [string]) (Role [string]) (ResultRole [string]) (IncludeQualifiers
    *                    [boolean]) (IncludeClassOrigin [boolean]) (PropertyList [string]*);</code>
    *
    * @param reference reference is used to identify the instance for which associators should be found.
    * @param assocClass parameter is optional and used to filter the associators by association class.
    * @param resultClass parameter is optional and used to filter the associators by class.
    * @param role parameter is optional. If it is given only associations in which the instance
    *        given by objectPathe plays role will be returned.
    * @param resultRole parameter is optional. If it is given only associations in which the
    *        associator instance plays resultRole will be returned.
    * @param includeQualifiers parameter defines whether the instance qualifiers should be
    *        included in the returned instances.
    * @param includeClassOrigins parameter defines whether the CLASSORIGIN attribute should be set
    *        in the returned instances. Whenever an instance initially appears in a class
    *        (PROPERTY, METHOD, etc.) the qualifier contains a string value indicating where the
    *        element appeared. Each subsequent subclass propagating the instance passes along
    *        this initial string value.
    * @param properties parameter is used to get only object for the properties named in the list
    *        to be included in the returned instance.
    *
    * @return list of instances related to the source instance.
    *
    * @throws CIMException if an error occurs getting associators.
    */
   public abstract CIMElementList<CIMObjectWithReference> associators(CIMReference reference, ElementName assocClass,
                                                                      ElementName resultClass, ElementName role,
                                                                      ElementName resultRole,
                                                                      boolean includeQualifiers,
                                                                      boolean includeClassOrigins,
                                                                      ElementName[] properties) throws CIMException;

   /**
    * Associator is a special reference from a specified object to another object.
    * This function can be used to get all the associators paths from the given objectPath.
    *
    * <h3>Request part</h3>
    * <code>AssociatorNames (ObjectName [OBJECTPATH],AssocClass [string],ResultClass [string],
    *                        Role [string],ResultRole [string]);</code>;</code>
    *
    * <h3>Response part</h3>
    * <code>Associators (ObjectName [OBJECTPATH]) (AssocClass [string]) (ResultClass
    *                    [string]) (Role [string]) (ResultRole [string]);</code>
    *
    * @param reference reference is used to identify the instance for which associators should be found.
    * @param assocClass parameter is optional and used to filter the associators by association class.
    * @param resultClass parameter is optional and used to filter the associators by class.
    * @param role parameter is optional. If it is given only associations in which the instance
    *        given by objectPathe plays role will be returned.
    * @param resultRole parameter is optional. If it is given only associations in which the
    *        associator instance plays resultRole will be returned.
    *
    * @return list of instance names related to the source instance.
    *
    * @throws CIMException if an error occurs getting associator names.
    */
   public abstract CIMElementList<CIMReference> associatorNames(CIMReference reference, ElementName assocClass,
                                                                ElementName resultClass, ElementName role,
                                                                ElementName resultRole) throws CIMException;

   /**
    * Reference is a relationship between to objects.
    * This function can be used to get all the references related to the given CIMReference
    * and may classes and role restricted.
    *
    * <h3>Request part</h3>
    * <code>References   (ObjectName [OBJECTPATH],ResultClass [string],Role [string],
    *                     IncludeQualifiers [boolean], IncludeClassOrigin [boolean],
    *                     PropertyList [string]*);</code>
    *
    * <h3>Response part</h3>
    * <code>References (ObjectName [OBJECTPATH]) (ResultClass [string]) (Role [string])
    *                   (IncludeQualifiers [boolean]) (IncludeClassOrigin [boolean]) (PropertyList [string]*);</code>
    *
    * @param reference reference is used to identify the instance for which
    *        references should be found.
    * @param resultClass parameter is optional and used to filter the references by class.
    * @param role parameter is optional. If it is given only associations in which the
    *        instance given by objectPathe plays role will be returned.
    * @param includeQualifiers parameter defines whether the instance qualifiers should be
    *        included in the returned instances.
    * @param includeClassOrigins parameter defines whether the CLASSORIGIN attribute should be
    *        set in the returned instances.
    * @param properties parameter is used to get only object for the properties named in the
    *        list to be included in the returned instance.
    *
    * @return list of references related to the source instance.
    *
    * @throws CIMException if an error occurs getting references
    */
   public abstract CIMElementList<CIMObjectWithReference> references(CIMReference reference, ElementName resultClass,
                                                                      ElementName role, boolean includeQualifiers,
                                                                      boolean includeClassOrigins,
                                                                      ElementName[] properties) throws CIMException;

   /**
    * Method references is an extension of the CIM methods. It is used to get
    * references with corresponding instances. To transfer the data efficiently without
    * reducing the transfer speed the objects will be packed and marshalled to a byte array.
    * Any method call will then deliver a reference and a byte array.
    *
    * <h3>Request part</h3>
    * <code>referencesFilteredByAssociators   (ObjectName [OBJECTPATH],ResultClass [string],Role
    *                                 [string],IncludeQualifiers [boolean],IncludeClassOrigin
    *                                 [boolean],PropertyList [string]*);</code>
    *
    * <h3>Response part</h3>
    * <code>output parameter: serializedObject[byte];</code>
    *
    * @param reference reference is used to identify the instance for which references
    *        should be found.
    * @param assocClass parameter is optional and used to filter the references by association class.
    * @param resultClass parameter is optional and used to filter the references by class.
    * @param role parameter is optional. If it is given only associations in which the
    *        instance given by objectPathe plays role will be returned.
    * @param resultRole parameter is optional. If it is given only associations in which
    *        the instance given by objectPathe plays resultrole will be returned.
    * @param includeQualifiers parameter defines whether the instance qualifiers should be
    *        included in the returned instances.
    * @param includeClassOrigins parameter defines whether the CLASSORIGIN attribute should be
    *        set in the returned instances. Whenever an instance initially appears in a class
    *        (PROPERTY, METHOD, etc.) the qualifier contains a string value indicating where
    *        the element appeared.
    * @param properties parameter is used to get only object for the properties named in the
    *        list to be included in the returned instance.
    *
    * @return list of references and related objects.
    *
    * @throws CIMException if an error occurs getting references filtered by associators.
    */
   public abstract CIMElementList<CIMObjectWithReference> referencesFilteredByAssociators(CIMReference reference,
                                                                                          ElementName assocClass,
                                                                                          ElementName resultClass,
                                                                                          ElementName role,
                                                                                          ElementName resultRole,
                                                                                          boolean includeQualifiers,
                                                                                          boolean includeClassOrigins,
                                                                                          ElementName[] properties) throws
      CIMException;

   /**
    * References are a relationship between to objects.
    * This function can be used to get all the references (right navigate) related to
    * given reference and may be class and role restricted.
    *
    * <h3>Request part</h3>
    * <code>ReferenceNames (ObjectName [OBJECTPATH],ResultClass [string],Role [string]);</code>;</code>
    *
    * <h3>Response part</h3>
    * <code>ReferenceNames (ObjectName [OBJECTPATH]) (ResultClass [string]) (Role [string]);</code>
    *
    * @param reference reference is used to identify the instance for which references
    *        should be found.
    * @param resultClass parameter is optional and used to filter the references by class.
    * @param role parameter is optional. If it is given only associations in which the
    *        instance given by objectPathe plays role will be returned.
    *
    * @return list of reference  names related to the source instance.
    *
    * @throws CIMException if an error occurs getting reference names.
    */
   public abstract CIMElementList<CIMReference> referenceNames(CIMReference reference, ElementName resultClass,
                                                               ElementName role) throws
      CIMException;

   /**
    * Method referenceNamesFilteredByAssociators is an extension of the CIM methods. It is used
    * to get references with corresponding instances. To transfer the data efficiently
    * without reducing the transfer speed the objects will be packed and marshalled to a
    * byte array. Any method call will then deliver a reference and a byte array.
    *
    * <h3>Request part</h3>
    * <code>referencesNamesFilteredByAssociators   (ObjectName[OBJECTPATH],ResultClass[string],Role
    *                           [string],IncludeQualifiers[boolean],IncludeClassOrigin[boolean],
    *                           PropertyList [string]*);</code>
    *
    * <h3>Response part</h3>
    * <code>output parameter: serializedObject[byte];</code>
    *
    * @param reference reference is used to identify the instance for which references
    *        should be found.
    * @param assocClass parameter is optional and used to filter the references by association class.
    * @param resultClass parameter is optional and used to filter the references by class.
    * @param role parameter is optional. If it is given only associations in which the
    *        instance given by objectPathe plays role will be returned.
    * @param resultRole parameter is optional. If it is given only associations in which
    *        the instance given by objectPathe plays resultrole will be returned.
    *
    * @return list of references names related to the source instance.
    *
    * @throws CIMException if an error occurs getting references filtered by associator names.
    */
   public abstract CIMElementList<CIMReference> referenceNamesFilteredByAssociators(CIMReference reference,
                                                                                    ElementName assocClass,
                                                                                    ElementName resultClass,
                                                                                    ElementName role,
                                                                                    ElementName resultRole) throws
      CIMException;

   /**
    * Gets the value of a property.
    *
    * <h3>Request part</h3>
    * <code>GetProperty   (InstanceName, PropertyName);</code>
    *
    * <h3>Response part</h3>
    * <code>getProperty ' VALUE* ';</code>
    *
    * @param reference uniquely identifies an instance in the CIMOM
    * @param propertyName identifies the property to be inspected.
    *
    * @return Object value of the property depends on the real type.
    *
    * @throws CIMException if an error occurs getting property.
    */
   public abstract Object getProperty(CIMReference reference, ElementName propertyName) throws CIMException;

   /**
    * Set the value of a scalar property.
    *
    * <h3>Request part</h3>
    * <code>SetProperty   (InstanceName, PropertyName, p_value);</code>
    *
    * <h3>Response part</h3>
    * <code>setProperty ' ';</code>
    *
    * @param reference uniquely identifies an instance in the CIMOM
    * @param propertyName identifies the property to be inspected.
    * @param value new property value.
    *
    * @throws CIMException if an error occurs setting property.
    */
   public abstract void setProperty(CIMReference reference, ElementName propertyName, String value) throws CIMException;

   /**
    * Set the value of an array property.
    *
    * @param reference uniquely identifies an instance in the CIMOM
    * @param propertyName identifies the property to be inspected.
    * @param value new property value (array of scalars).
    *
    * @throws CIMException if an error occurs setting property.
    */
   public abstract void setProperty(CIMReference reference, ElementName propertyName, CIMValueArray value) throws
      CIMException;

   /**
    * Returns the qualifier type by the name of the qualifier.
    *
    * <h3>Request part</h3>
    * <code>GetQualifier  (QualifierName);</code>
    *
    * <h3>Response part</h3>
    * <code>getQualifier ' Qualifier';</code>
    *
    * @param qualifierName qualifier name at which the qualifier type should be get
    *
    * @throws CIMException if an error occurs getting the qualifier objects.
    */
   public abstract CIMQualifierDeclaration getQualifierDeclaration(ElementName qualifierName) throws CIMException;

   /**
    * Used to set a qualifer type, defined by the given CIMQualifierDeclaration object.
    *
    * <h3>Request part</h3>
    * <code>SetQualifier  (Qualifier);</code>
    *
    * <h3>Response part</h3>
    * <code>setQualifier ' ';</code>
    *
    * @param newQualifier is a qualifier type to be set for this namespace.
    *
    * @throws CIMException if an error occurs setting the qualifier object.
    */
   public abstract void setQualifierDeclaration(CIMQualifierDeclaration newQualifier) throws CIMException;

   /**
    * Used to delete a qualifer type, specified through its name.
    *
    * <h3>Request part</h3>
    * <code>deleteQualifier .</code>
    *
    * @param qualifierName identifies the qualifer type to be deleted.
    * @throws CIMException if an error occurs deleting the qualifier
    */
   public abstract void deleteQualifierDeclaration(ElementName qualifierName) throws CIMException;

   /**
    * Returns a list of all qualifer types.
    *
    * <h3>Request part</h3>
    * <code>EnumerateQualifiers ;</code>
    *
    * <h3>Response part</h3>
    * <code>EnumerateQualifiers ' Qualifier* ';</code>
    *
    * @throws CIMException if an error occurs enumerating qualifiers.
    *
    */
   public abstract CIMElementList<CIMQualifierDeclaration> enumerateQualifierDeclarations() throws CIMException;

   /**
    * Tests whether the class with the given name exists.
    *
    * @param className identifies the namespace to be tested.
    * @return TRUE if the class with the given name exists, FALSE otherwise
    *
    * @throws CIMException if an error occurs checking class existence.
    */
   public abstract boolean exists(ElementName className) throws CIMException;

   /**
    * Tests whether the instance with the given reference exists.
    *
    * @param classPath uniquely identifies the namespace to be tested.
    * @return TRUE if the instance with the given reference exists, FALSE otherwise
    *
    * @throws CIMException if an error occurs checking instance existence.
    */
   public abstract boolean exists(CIMReference classPath) throws CIMException;

   /**
    * Deletes the CIMInstance object with the specified object pathes.
    *
    * <h3>Request part</h3>
    * <code>DeleteInstance    (InstanceName [OBJECTPATH]);</code>
    *
    * <h3>Response part</h3>
    * <code>DeleteInstance ' ';</code>
    *
    * @param instanceName uniquely identifies an instance of a class.
    *
    * @return list of references of instances with an active association
    *         to the deleted instance.
    *
    * @throws CIMException if an error occurs deleting the instance.
    */
   public abstract CIMElementList<CIMReference> deleteInstanceWithReferences(CIMReference instanceName) throws
      CIMException;

   /**
    * Deletes the CIMInstance object with the specified object path if
    * it is found in namespace, does not throw error, if instance is not found in namespace
    *
    * <h3>Request part</h3>
    * <code>DeleteInstance    (InstanceName [OBJECTPATH]);</code>
    *
    * <h3>Response part</h3>
    * <code>DeleteInstance ' ';</code>
    *
    * @param instanceName uniquely identifies an instance of a class.
    *
    * @throws CIMException if an error occurs deleting the instance, except if instance is not found.
    */
   public abstract void deleteInstanceIfFound(CIMReference instanceName) throws CIMException;

   /**
    * Deletes the CIMInstance object with the specified object path if
    * it is found in namespace, does not throw error, if instance is not found in namespace.
    *
    * <h3>Request part</h3>
    * <code>DeleteInstance    (InstanceName [OBJECTPATH]);</code>
    *
    * <h3>Response part</h3>
    * <code>DeleteInstance ' ';</code>
    *
    * @param instanceName uniquely identifies an instance of a class.
    *
    * @return list of references of instances with an active association
    *         to the deleted instance, or null if instance does not exist.
    *
    * @throws CIMException if an error occurs deleting the instance.
    */
   public abstract CIMElementList<CIMReference> deleteInstanceWithReferencesIfFound(CIMReference instanceName) throws
      CIMException;

   /**
    * Merge the CIMInstance with the specified object pathes.
    * If the instance does not exist yet it is created (like create).
    *
    * <h3>Request part</h3>
    * <code>ModifyInstance (ModifiedInstance[INSTANCE] );</code>
    *
    * <h3>Response part</h3>
    * <code>ModifyInstance ' ';</code>
    *
    * @param instanceName uniquely identifies an instance of a class.
    * @param modifiedInstance instance to be modified in the FDBService.
    * @param includeQualifiers
    * @param properties
    *
    * @throws CIMException if an error occurs modifying the instance.
    */
   public abstract void mergeInstance(CIMReference instanceName, CIMInstance modifiedInstance, boolean includeQualifiers,
                                      ElementName[] properties) throws CIMException;

   protected abstract boolean mergeInstanceBoolean(CIMReference instanceName, CIMInstance modifiedInstance,
                                                   boolean includeQualifiers, ElementName[] properties) throws
      CIMException;

   /**
    * Returns a list of all instances of a class.
    */
   public abstract CIMElementList<CIMObjectWithReference> enumerateInstancesNoSubclasses(ElementName className,
                                                                                         boolean localOnly,
                                                                                         boolean includeQualifiers,
                                                                                         boolean includeClassOrigins,
                                                                                         ElementName[] properties) throws
      CIMException;

   /**
    * Returns a list of the names of all instances of a class.
    */
   public abstract CIMElementList<CIMReference> enumerateInstanceNamesNoSubclasses(ElementName className) throws
      CIMException;

   /**
    * Returns the number of instances in a namespace with this class.
    *
    * @param className uniquely identifies the namespace to be inspected.
    * @return count of namespaces with the given class.
    *
    * @throws CIMException if an error occurs inspecting namespace.
    */
   public abstract int getInstanceCount(ElementName className) throws CIMException;

   /**
    * Returns the number of relations of this object.
    *
    * @param reference uniquely identifies an instance in the CIMOM.
    * @return count of references to the given instance.
    *
    * @throws CIMException if an error occurs inspecting class.
    */
   public abstract int referenceCount(CIMReference reference) throws CIMException;

   /**
    * Rename an instance with new identity. The target namespace must be the same as the
    * namespace of the source instance. The implementation of this method at least checks
    * that the host and namespace name of the objectpath is indetical and valid. To check
    * for the case that the object's contents, i.e. for example the object's properties are
    * valid for the targetClass, the parameters validate and strict should be both set to
    * true. This check might fail if "resource" properties should be created or renamed, which
    * indeed are not allowed to change namespace.
    *
    * To rename a class and classprovider implementations should be considered. On
    * namespace level such classes specify classprovider classname and instancename.
    *
    * <h3>Request part</h3>
    * <code>
    * RenameInstance (NewInstance [OBJECTPATH],IgnoreAssociations [boolean],
    * ForceRename [boolean],Validate [boolean],Strict [boolean]);</code>
    *
    * <h3>Response part</h3>
    * <code>RenameInstance ' OBJECTPATH(NewClass [CLASS], '  , OBJECTPATH';
    * </code>
    *
    * @param sourceObject defines the reference of the instance to be renamed. If the target
    *        namespace does not have a key with the new name, a new instance will be created
    *        and the original deleted.
    * @param targetObject new name for the instance
    * @param ignoreAssociations control the behaviour if associations belong to the instance
    *        to be renamed or not. The actual implementation should not allow FALSE.
    * @param forceRename true is no longer supported.
    * @param validate parameter is set to true if properties of the instance should be
    *        validated when the instance is stored in the Namespace layer.
    * @param strict specifies whether the instance validation is strict or not.
    *
    * @return CIMElementList<CIMReference> References to all participant objects that are
    *         involved in the renaming of the instance or null if the INSTANCE IS OLD.
    *
    * @throws CIMException if an error occurs.
    */
   public abstract CIMElementList<CIMReference> renameInstance(CIMReference sourceObject, CIMReference targetObject,
                                                               boolean ignoreAssociations, boolean forceRename,
                                                               boolean validate,
                                                               boolean strict) throws CIMException;

   /**
    * Rename an instance with new identity. The target namespace must be the same as the
    * namespace of the source instance. The implementation of this method at least checks
    * that the host and namespace name of the objectpath is indetical and valid. To check
    * for the case that the object's contents, i.e. for example the object's properties are
    * valid for the targetClass, the parameters validate and strict should be both set to
    * true. This check might fail if "resource" properties should be created or renamed, which
    * indeed are not allowed to change namespace.
    *
    * To rename a class and classprovider implementations should be considered. On
    * namespace level such classes specify classprovider classname and instancename.
    *
    * <h3>Request part</h3>
    * <code>
    * RenameInstance (NewInstance [OBJECTPATH],IgnoreAssociations [boolean],
    * ForceRename [boolean],Validate [boolean],Strict [boolean]);</code>
    *
    * <h3>Response part</h3>
    * <code>RenameInstance ' OBJECTPATH(NewClass [CLASS], '  , OBJECTPATH';
    * </code>
    *
    * @param sourceObject defines the reference of the instance to be renamed. If the target
    *        namespace does not have a key with the new name, a new instance will be created
    *        and the original deleted.
    * @param targetInstance new instance for the renamed instance
    * @param ignoreAssociations control the behaviour if associations belong to the instance
    *        to be renamed or not. The actual implementation should not allow FALSE.
    * @param forceRename true is no longer supported.
    * @param validate parameter is set to true if properties of the instance should be
    *        validated when the instance is stored in the Namespace layer.
    * @param strict specifies whether the instance validation is strict or not.
    *
    * @return CIMElementList<CIMReference> References to all participant objects that are
    *         involved in the renaming of the instance or null if the INSTANCE IS OLD.
    *
    * @throws CIMException if an error occurs.
    */
   public abstract CIMElementList<CIMReference> renameInstance(CIMReference sourceObject, CIMInstance targetInstance,
                                                               boolean ignoreAssociations, boolean forceRename,
                                                               boolean validate,
                                                               boolean strict) throws CIMException;

   /**
    *
    * Copy an instance with new identity. The target namespace can be any namespace.
    * The implementation of this method at least checks that the objectpath of the target instance
    * is indetical and valid. To check for the case that the object's contents, i.e. for
    * example the object's properties are valid for the targetClass, the parameters validate
    * and strict should be both set to true. This check might fail if "resource" properties
    * should be copied, which indeed are not allowed to change namespace.
    *
    * To copy a class and classprovider implementations should be considered. On
    * namespace level such classes specify classprovider classname and instancename.
    *
    * <h3>Request part</h3>
    * <code>
    * CopyInstance (NewInstance [OBJECTPATH],IgnoreAssociations [boolean],
    * ForceCopy [boolean],Validate [boolean],Strict [boolean]);</code>
    *
    * <h3>Response part</h3>
    * <code>CopyInstance ' OBJECTPATH(NewClass [CLASS], '  , OBJECTPATH';
    * </code>
    *
    * @param sourceObject defines the reference of the instance to be copied. If the target
    *        namespace does not have a key with the new name, a new instance will be created
    *        and the original deleted.
    * @param targetObject target instance name to be used in the CopyInstance
    * @param ignoreAssociations control the behaviour if associations belong to the instance
    *        to be copied or not. The actual implementation should not allow FALSE.
    * @param forceCopy If set to FALSE will fail if the instance does not exist. If set to TRUE
    *        and instance does exist, the instance will be updated if ignoreAssociations is TRUE.
    *        An exception will be thrown if associations do exist in the instance trying to be
    *        overwritten.
    * @param validate parameter is true if the instance to create should be validated
    * @param strict if validate is true, specifies if the instance validation is strict or not
    *
    * @return products refs and the new instance and all participant objects that are involved in the copying
    *
    * @throws CIMException if an error occurs.
    */
   public abstract CIMElementList<CIMReference> copyInstance(CIMReference sourceObject, CIMReference targetObject,
                                                             boolean ignoreAssociations, boolean forceCopy,
                                                             boolean validate,
                                                             boolean strict) throws CIMException;

   /**
    *
    * Copy an instance with new identity. The target namespace can be any namespace.
    * The implementation of this method at least checks that the objectpath of the target instance
    * is indetical and valid. To check for the case that the object's contents, i.e. for
    * example the object's properties are valid for the targetClass, the parameters validate
    * and strict should be both set to true. This check might fail if "resource" properties
    * should be copied, which indeed are not allowed to change namespace.
    *
    * To copy a class and classprovider implementations should be considered. On
    * namespace level such classes specify classprovider classname and instancename.
    *
    * <h3>Request part</h3>
    * <code>
    * CopyInstance (NewInstance [OBJECTPATH],IgnoreAssociations [boolean],
    * ForceCopy [boolean],Validate [boolean],Strict [boolean]);</code>
    *
    * <h3>Response part</h3>
    * <code>CopyInstance ' OBJECTPATH(NewClass [CLASS], '  , OBJECTPATH';
    * </code>
    *
    * @param sourceObject defines the reference of the instance to be copied. If the target
    *        namespace does not have a key with the new name, a new instance will be created
    *        and the original deleted.
    * @param targetInstance target instance to be used in the CopyInstance
    * @param ignoreAssociations control the behaviour if associations belong to the instance
    *        to be copied or not. The actual implementation should not allow FALSE.
    * @param forceCopy If set to FALSE error will be thrown if the instance does not exist.
    *        If set to TRUE and instance does exist, the instance will be updated if
    *        ignoreAssociations is TRUE. An exception will be thrown if associations do exist
    *        in the instance trying to be overwritten.
    * @param validate parameter is true if the instance to create should be validated
    * @param strict if validate is true, specifies if the instance validation is strict or not
    *
    * @return products refs and the new instance and all participant objects that are involved in the copying
    *
    * @throws CIMException if an error occurs.
    */
   public abstract CIMElementList<CIMReference> copyInstance(CIMReference sourceObject, CIMInstance targetInstance,
                                                             boolean ignoreAssociations, boolean forceCopy,
                                                             boolean validate,
                                                             boolean strict) throws CIMException;

   /**
    * Returns the CSName of the server defined in the client url.
    * The value may be hostname or hostname:port depending on the
    * url used.
    *
    * @throws CIMException if an error occurs getting the object server.
    */
   public final ElementName getObjectServer() throws CIMException {
      // This asks with useCache false and follows the client's internal or external setting.
      return getObjectServerImpl(isUseInternalObjectServerName(), false);
   }

   /**
    * Returns the CSName specified for the client (internal or external, depending on the argument
    * and the client configuration).
    * <br>
    * CAUTION: This method should be used only if really necessary. In most situations it makes sense
    * to use {@link #getObjectServer()} instead.
    *
    * @throws CIMException if an error occurs getting the object server.
    */
   public final ElementName getObjectServer(boolean internal) throws CIMException {
      // The given flag is used instead of the client's internal-server setting, and a cached name
      // is never returned.
      return getObjectServerImpl(internal, false);
   }

   /**
    * Returns the CSName specified for the client (internal or external, depending on the argument
    * and the client configuration).
    *
    * @param internal flag to specify if the internal or the external CSName should be returned
    * @param useCache flag to specify if a cached CSName may be returned
    *
    * @throws CIMException if an error occurs getting the object server.
    */
   protected ElementName getObjectServerImpl(boolean internal, boolean useCache) throws CIMException {
      // The base version always throws. getObjectServer and the client-taking normalizer methods
      // (all but UNCHANGED) depend on a subclass overriding this.
      throw new UnsupportedOperationException();
   }

   /**
    * Returns the CSName specified for the client (internal or external, depending
    * on the client configuration).
    *
    * @param useCache flag to specify if a cached CSName may be returned
    *
    * @throws CIMException if an error occurs getting the object server.
    *
    * @deprecated Use {@link #getObjectServerImpl(boolean, boolean)} instead. If an external
    *             CSName is needed, {@link #getObjectServer(boolean)} should be used instead.
    */
   @Deprecated
   protected ElementName getObjectServerImpl(boolean useCache) throws CIMException {
      throw new UnsupportedOperationException();
   }

   /**
    * Sets the synchronisation time of an instance: first call
    * third call [get|modifyInstance]syncPropInst(Reference, Org.omg.CORBA.Any(syncTime: long));
    * second call [get|modifyInstance]syncPropClass(ModifiedClass [CLASS], Org.omg.CORBA
    * .Any(syncTime: long));
    *
    * @param reference of instance which should be synchronized.
    * @param syncTime the sunchronisation time.
    *
    * @throws CIMException if an error occurs.
    */
   public abstract void setProviderSyncTime(CIMReference reference, Date syncTime) throws CIMException;

   /**
    * Creates a new namespace in DMTF scenarios, a new CIMOMNamespace.
    *
    * @param namespace to be created.
    *
    * @throws CIMException id an error occurs.
    */
   public abstract void createNamespace(CIMNamespace namespace) throws CIMException;

   /**
    * Removes an existing namespace.
    * <p>
    * After this call the given namespace and all of its contents will be removed from
    * the CIM object manager.
    *
    * @param namespace the namespace to be removed.
    * @param deleteChildren if set to true all children are deleted entirely during the deletion of
    *        this namespace
    *
    * @throws CIMException if an error occurs.
    */
   public abstract void deleteNamespace(CIMNamespace namespace, boolean deleteChildren) throws CIMException;

   /**
    * Lists all namespaces existing in the CIM object manager.
    */
   public abstract CIMElementList<CIMNamespace> enumerateNamespaces() throws CIMException;

   /**
    * Creates or updates an instance on the server/
    *
    * @return the instances qualified object path
    *
    * @throws CIMException if an error occurs.
    */
   public abstract CIMReference createOrModifyInstance(CIMInstance instance, boolean misuseSPass) throws CIMException;

   /**
    * Invokes a method on the specified target object with the given arguments.
    * <p>
    * The objectRef must specify both namespace and host and the host has to be the same as the
    * return value of {@link #getObjectServer()}.
    * <br>
    * This default implementation does not support extrinsic method invocation and always
    * throws a CIMException.
    *
    * @param objectRef specifies the target object of the invocation, must be non-null.
    * @param methodName specifies the name of the method to invoke, must be non-null.
    * @param paramValues list of method parameter values to (optionally) pass to the method.
    *
    * @return the response after the method completed.
    *
    * @throws CIMException in case of errors
    */
   public CIMMessage.CIMExtrinsicResponse invokeMethod(CIMReference objectRef, String methodName,
      CIMMessage.CIMExtrinsicParamValue... paramValues) throws CIMException {
      throw new CIMException(7, "Extrinsic method invocation is not supported", null);
   }

   /**
    * Displays all relevant information of this wbem client which can be used for debugging and logging purposes.
    * @return String the relevant information of this wbem client
    */
   @Override
   public abstract String toString();

   /**
    * Contains constants describing normalization of references.
    * @see #setReferenceNormalization
    */
   public static final class ReferenceNormalization {

      /** WBEM normalization ID */
      public static final int ID_WBEM = 0;

      /** @deprecated use ID_WBEM instead */
      @Deprecated
      public static final int ID_NONE = ID_WBEM;
 
      /** Name only normalization ID. */
      public static final int ID_NAME_ONLY = -1;

      /** Fully qualified normalization ID. */
      public static final int ID_FULLY_QUALIFIED = 1;

      /** Relative normalization ID. */
      public static final int ID_RELATIVE = 1905;

      /** WBEM normalization setting. */
      public static final ReferenceNormalization WBEM =
         new ReferenceNormalization(ID_WBEM, RefNormalizer.WBEM);

      /** @deprecated use WBEM instead */
      @Deprecated
      public static final ReferenceNormalization NONE =
         new ReferenceNormalization(ID_WBEM, RefNormalizer.WBEM);

      /** Name only normalization setting. */
      public static final ReferenceNormalization NAME_ONLY =
         new ReferenceNormalization(ID_NAME_ONLY, RefNormalizer.NAME_ONLY);

      /**
       * Fully qualified normalization setting, the default for the WBEMClient. It is a symmetric
       * way to use references, completely independent of the current namespace.
       */
      public static final ReferenceNormalization FULLY_QUALIFIED =
         new ReferenceNormalization(ID_FULLY_QUALIFIED, RefNormalizer.FULLY_QUALIFIED);

      /** Relative normalization setting. */
      public static final ReferenceNormalization RELATIVE =
         new ReferenceNormalization(ID_RELATIVE, RefNormalizer.RELATIVE);

      /** The ID of the reference normalization setting. */
      private final int id;

      /** Default RefNormalizer for this reference normalization setting */
      private final RefNormalizer defaultNormalizer;

      /**
       * Private constructor for reference normalization. The different normalizations are
       * available as static members.
       */
      private ReferenceNormalization(int id, RefNormalizer defaultNormalizer) {
         this.id = id;
         this.defaultNormalizer = defaultNormalizer;
      }

      /**
       * Returns the default normalizer for this ReferenceNormalization setting
       * @return the default normalizer
       */
      RefNormalizer getDefaultNormalizer() {
         return defaultNormalizer;
      }

      /**
       * Compares this reference normalization for equality with another object.
       *
       * @return true if the specified object is this reference normalization, false otherwise.
       */
      @Override
      public boolean equals(Object obj) {
         // Each setting is a singleton made by the private constructor, so identity is equality.
         // NONE and WBEM share ID 0 and the same normalizer, yet are not equal, so switching
         // between them replaces the setting in setReferenceNormalization.
         return (this == obj);
      }

      /**
       * Returns a hash code value for this object.
       *
       * @return the hash code value for this object.
       */
      @Override
      public int hashCode() {
         // NONE and WBEM give the same hash, which is allowed since they are never equal.
         return id;
      }

      /**
       * Returns the ID of this reference normalization setting.
       *
       * @return the reference normalization ID
       */
      public int getID() {
         return id;
      }

      /**
       * Returns a string describing this reference normalization setting.
       */
      @Override
      public String toString() {
         // IDs must stay distinct for this switch, since duplicate case labels do not compile.
         // NONE prints as "WBEM" because it uses ID_WBEM.
         switch (id) {
         case ID_NAME_ONLY:
            return "name only";

         case ID_WBEM:
            return "WBEM";

         case ID_FULLY_QUALIFIED:
            return "fully qualified";

         case ID_RELATIVE:
            return "relative";

         default:
            // This is not reached by the constants above, because the constructor is private and
            // each of them uses one of the listed IDs.
            throw new RuntimeException("Undefined reference normalization setting ID: " + id);
         }
      }
   }
   
   /**
    * Internal class; only for implementing normalization,
    * should not be used by application code.
    */
   protected static abstract class RefNormalizer {

      /**
       * These singletons must first be reached through RefNormalizer. If one of the RN_ subclasses
       * were initialized first, RefNormalizer's static initialization would run while that
       * subclass's SINGLETON is still null, and the matching constant here would stay null. Today
       * they are reached only through RefNormalizer and ReferenceNormalization.
       */
      final static RefNormalizer FULLY_QUALIFIED = RN_FullyQualified.SINGLETON;
      final static RefNormalizer RELATIVE = RN_Relative.SINGLETON_RELATIVE;
      final static RefNormalizer NAME_ONLY = RN_Relative.SINGLETON_NAME_ONLY;
      final static RefNormalizer WBEM = RN_WBEM.SINGLETON;
      /**
       * Only UNCHANGED is public, so it is the only shared normalizer a subclass outside this
       * package can hand back from getOptimizedRefNormalizer.
       */
      public final static RefNormalizer UNCHANGED = RN_Unchanged.SINGLETON;

      /**
       * Normalizes the elements in the given list (See WBEMClient #normalizeList for details)
       */
      <T> CIMElementList<T> normalizeList(ElementName objectServer, CIMNamespace namespace, CIMElementList<T> list,
         boolean wbemDefaultIsFullyQualified) throws CIMException {
         // This works on the shallow writable form so entries can be replaced by index. An empty
         // list comes back in that form too.
         list = list.getShallowWritable();
         for (int i = 0; i < list.size(); i++) {
            T nextObj = list.get(i);
            // Entries that are not CIMElements are left as they are.
            if (nextObj instanceof CIMElement) {
               CIMElement next = (CIMElement) nextObj;
               CIMElement normalized = normalizeReferences(objectServer, namespace, next, wbemDefaultIsFullyQualified);
               // An entry is written back only when the normalizer returned a different instance.
               if (next != normalized) {
                  Generics.set(list, i, normalized);
               }
            }
         }
         return list;
      }

      /**
       * Normalizes the elements in the given list (See WBEMClient #normalizeList for details)
       */
      <T> CIMElementList<T> normalizeList(WBEMClient client, CIMNamespace namespace, CIMElementList<T> list,
         boolean wbemDefaultIsFullyQualified) throws CIMException {
         // useCache is true here, unlike in getObjectServer, so each normalization may use a
         // cached server name. Whether the internal or the external name is used follows the
         // client's setting.
         return normalizeList(client.getObjectServerImpl(client.isUseInternalObjectServerName(), true),
            namespace, list, wbemDefaultIsFullyQualified);
      }

      /**
       * Normalizes the references of the given element (See WBEMClient #normalizeReferences for details)
       */
      abstract CIMElement normalizeReferences(ElementName objectServer, CIMNamespace namespace, CIMElement element,
         boolean wbemDefaultIsFullyQualified) throws CIMException;

      /**
       * Normalizes the references of the given element (See WBEMClient #normalizeReferences for details)
       */
      CIMElement normalizeReferences(WBEMClient client, CIMNamespace namespace, CIMElement element,
         boolean wbemDefaultIsFullyQualified) throws CIMException {
         return normalizeReferences(
            client.getObjectServerImpl(client.isUseInternalObjectServerName(), true), namespace, element,
            wbemDefaultIsFullyQualified);
      }
   }

   /**
    * Internal class; only for implementing normalization,
    * should not be used by application code.
    */
   private static final class RN_FullyQualified extends RefNormalizer {

      static final RN_FullyQualified SINGLETON = new RN_FullyQualified();

      @Override
      CIMElement normalizeReferences(ElementName objectServer, CIMNamespace namespace, CIMElement element,
         boolean wbemDefaultIsFullyQualified)
         {
         // The first matching type wins. Reordering the branches changes how an element of more
         // than one of these types is normalized. This normalizer passes true as the first flag
         // where RN_Relative and RN_WBEM pass false; the other two flags are the same in all
         // three.
         if (element instanceof CIMReference) {
            return ((CIMReference) element).getNormalized(objectServer, namespace, true, true, false);
         }
         else if (element instanceof CIMObjectWithReference) {
            return ((CIMObjectWithReference) element).normalizeReferences(
               objectServer, namespace, true, true, false);
         }
         else if (element instanceof CIMObject) {
            return ((CIMObject) element).normalizeReferences(objectServer, namespace, true, true, false);
         }
         else {
            return element;
         }
      }
   }

   /**
    * Internal class; only for implementing normalization,
    * should not be used by application code.
    */
   private static final class RN_Relative extends RefNormalizer {

      /**
       * These are two shared instances that differ only in nameOnly. RefNormalizer.NAME_ONLY and
       * RELATIVE point at them.
       */
      static final RN_Relative SINGLETON_NAME_ONLY = new RN_Relative(true);
      static final RN_Relative SINGLETON_RELATIVE = new RN_Relative(false);

      private final boolean nameOnly;

      private RN_Relative(boolean nameOnly) {
         this.nameOnly = nameOnly;
      }

      @Override
      CIMElement normalizeReferences(ElementName objectServer, CIMNamespace namespace, CIMElement element,
         boolean wbemDefaultIsFullyQualified) throws CIMException {
         CIMElement normalized;
         CIMReference nonNameOnlyRef = null;
         // RELATIVE and NAME_ONLY normalize the same way. NAME_ONLY additionally inspects the
         // result and fails if any reference reports false for hasNameOnly(true).
         if (element instanceof CIMReference) {
            CIMReference normalizedRef =
               ((CIMReference) element).getNormalized(objectServer, namespace, false, true, false);
            normalized = normalizedRef;
            if (nameOnly) {
               nonNameOnlyRef = findNonNameOnlyReference(normalizedRef);
            }
         }
         else if (element instanceof CIMObjectWithReference) {
            CIMObjectWithReference normalizedObjWRef =
               ((CIMObjectWithReference) element).normalizeReferences(
                  objectServer, namespace, false, true, false);
            normalized = normalizedObjWRef;
            if (nameOnly) {
               nonNameOnlyRef = findNonNameOnlyReference(normalizedObjWRef);
            }
         }
         else if (element instanceof CIMObject) {
            CIMObject normalizedObject =
               ((CIMObject) element).normalizeReferences(objectServer, namespace, false, true, false);
            normalized = normalizedObject;
            if (nameOnly) {
               nonNameOnlyRef = findNonNameOnlyReference(normalizedObject);
            }
         }
         else {
            return element;
         }

         // The check runs after normalization, so the whole element is rejected rather than
         // returned partly name-only. The message names the first such reference found.
         if (nonNameOnlyRef != null) {
            throw new CIMException("Can not convert to name-only reference for host {0} and namespace {1}, " +
               "there is another host or namespace involved: {2}",
               new Object[]{objectServer, namespace, nonNameOnlyRef});
         }

         return normalized;
      }

      private CIMReference findNonNameOnlyReference(CIMReference reference) {
         if (!reference.hasNameOnly(true)) {
            return reference;
         }
         return null;
      }

      private CIMReference findNonNameOnlyReference(CIMObject object) {
         // Only reference properties directly on the object are inspected. A property holding a
         // null reference is skipped.
         for (Iterator<?> iter = object.iterateProperties(CIMBaseProperty.Kind.REFERENCE); iter.hasNext();) {
            CIMPropertyReference propRef = (CIMPropertyReference) iter.next();
            CIMReference ref = propRef.getReference();
            if (ref != null) {
               CIMReference nonNameOnly = findNonNameOnlyReference(ref);
               if (nonNameOnly != null) {
                  return ref;
               }
            }
         }
         return null;
      }

      private CIMReference findNonNameOnlyReference(CIMObjectWithReference objWRef) {
         // The object's own reference is inspected before the references inside its object.
         CIMReference ref = objWRef.getReference();
         CIMReference nonNameOnly = findNonNameOnlyReference(ref);
         if (nonNameOnly != null) {
            return ref;
         }
         return findNonNameOnlyReference(objWRef.getObject());
      }
   }

   /**
    * Internal class; only for implementing normalization,
    * should not be used by application code.
    */
   private static final class RN_WBEM extends RefNormalizer {

      static final RN_WBEM SINGLETON = new RN_WBEM();

      @Override
      CIMElement normalizeReferences(ElementName objectServer, CIMNamespace namespace, CIMElement element,
         boolean wbemDefaultIsFullyQualified) throws CIMException {
         CIMElement normalized;
         if (element instanceof CIMReference) {
            CIMReference normalizedRef =
               ((CIMReference) element).getNormalized(objectServer, namespace, false, true, false);
            normalized = normalizedRef;
            if (wbemDefaultIsFullyQualified) {
               normalizedRef = (CIMReference) normalizedRef.getWritable();
               normalizedRef.setHost(objectServer);
               normalizedRef.setNamespace(namespace);
               normalized = normalizedRef;
            }
         }
         else if (element instanceof CIMObjectWithReference) {
            CIMObjectWithReference normalizedObjWRef =
               ((CIMObjectWithReference) element).normalizeReferences(
                  objectServer, namespace, false, true, false);
            normalized = normalizedObjWRef;
            if (wbemDefaultIsFullyQualified) {
               normalizedObjWRef = (CIMObjectWithReference) normalizedObjWRef.getWritable();
               CIMReference ref = normalizedObjWRef.getReference();
               ref.setHost(objectServer);
               ref.setNamespace(namespace);
               normalized = normalizedObjWRef;
            }
         }
         else if (element instanceof CIMObject) {
            // Plain objects get no host or namespace assignment, whatever
            // wbemDefaultIsFullyQualified says. Only the reference and object-with-reference
            // branches look at that flag.
            normalized = ((CIMObject) element).normalizeReferences(objectServer, namespace, false, true, false);
         }
         else {
            return element;
         }
         return normalized;
      }
   }

   /**
    * Internal class; only for implementing normalization,
    * should not be used by application code.
    */
   private static final class RN_Unchanged extends RefNormalizer {

      static final RN_Unchanged SINGLETON = new RN_Unchanged();

      @Override
      <T> CIMElementList<T> normalizeList(ElementName objectServer, CIMNamespace namespace, CIMElementList<T> list,
         boolean wbemDefaultIsFullyQualified) throws CIMException {
         return list;
      }

      @Override
      <T> CIMElementList<T> normalizeList(WBEMClient client, CIMNamespace namespace, CIMElementList<T> list,
         boolean wbemDefaultIsFullyQualified) throws CIMException {
         // Overriding the client-taking overloads keeps this normalizer from calling
         // getObjectServerImpl, whose base version throws UnsupportedOperationException. The list
         // is handed back as given, without getShallowWritable.
         return list;
      }

      @Override
      CIMElement normalizeReferences(ElementName objectServer, CIMNamespace namespace, CIMElement element,
         boolean wbemDefaultIsFullyQualified) throws CIMException {
         return element;
      }

      @Override
      CIMElement normalizeReferences(WBEMClient client, CIMNamespace namespace, CIMElement element,
         boolean wbemDefaultIsFullyQualified) throws CIMException {
         // Same instance back, so callers see that nothing changed, and no object server name is
         // looked up.
         return element;
      }

   }

}
