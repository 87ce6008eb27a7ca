/*
 * Serves WBEM client operations in-process by handing each one to a CIM object manager, along with
 * a single RequestEnv per client that carries the calling user and the transaction context. The
 * static factories decide two things: whether a fixed startup object manager is used or the domain
 * context's active one is looked up on every call, and whether namespace instance manipulation is
 * allowed. Transactions are bracketed by startTransaction, commitTransaction and
 * finishTransaction, which share the txManager and txTicket fields. Commit and finish depend on a
 * prior start, and finish clears both fields again. toExtendedClient unwraps delegating client
 * wrappers to reach an instance of this type.
 */
package com.sap.cim.lib.core;

import com.sap.cim.api.core.WBEMLocalTransactionClient;
import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.factories.resources.ITxManager;
import com.sap.cim.lib.objmgr.core.CIMObjectManager;
import com.sap.cim.lib.objmgr.core.RequestEnv;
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
import com.sap.sld.api.wbem.client.ImplementationInfo;
import com.sap.sld.api.wbem.client.ImplementationType;
import com.sap.sld.api.wbem.client.WBEMBatchClientImpl;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMDelegatingClient;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class WBEMLocalExtendedClient extends WBEMLocalTransactionClient {
   /**
    * Null for ordinary and remote-request clients. When set, getObjectManager returns it instead
    * of asking the domain context.
    */
   private final CIMObjectManager startupObjectManager;
   private final CIMDomainContext domainContext;
   private final RequestEnv requestEnv;
   /**
    * Set by startTransaction, used by commitTransaction and finishTransaction, and reset to null
    * by finishTransaction; it is not final because it changes with each transaction.
    */
   private ITxManager txManager;
   /**
    * Ticket for the transaction level entered by startTransaction; commitTransaction and
    * finishTransaction both pass it back to txManager.
    */
   private ITxManager.ITxTicket txTicket;

   /**
    * Ordinary client: no startup object manager, and namespace instance manipulation is
    * disallowed.
    */
   static WBEMLocalExtendedClient getClient(CIMDomainContext domainContext, ICIMUser user) {
      return new WBEMLocalExtendedClient(null, domainContext, user, false);
   }

   /**
    * Same as getClient, except the base class is told to allow namespace instance manipulation.
    */
   static WBEMLocalExtendedClient getClientForRemoteRequests(CIMDomainContext domainContext, ICIMUser user) {
      return new WBEMLocalExtendedClient(null, domainContext, user, true);
   }

   /**
    * Null is rejected here because a null startup manager would make getObjectManager quietly fall
    * back to the domain context's active manager.
    */
   static WBEMLocalExtendedClient getClientForStartup(CIMObjectManager startupObjectManager, CIMDomainContext domainContext, ICIMUser user) {
      if (startupObjectManager == null) {
         throw new NullPointerException("No startup object manager is specified");
      } else {
         return new WBEMLocalExtendedClient(startupObjectManager, domainContext, user, false);
      }
   }

   /**
    * One RequestEnv is built per client, so every operation and transaction on this client shares
    * the same user and transaction context; the target namespace starts at the domain default.
    */
   private WBEMLocalExtendedClient(CIMObjectManager startupObjectManager, CIMDomainContext domainContext, ICIMUser user, boolean allowNamespaceInstanceManipulation) {
      super(allowNamespaceInstanceManipulation);
      this.startupObjectManager = startupObjectManager;
      this.domainContext = domainContext;
      this.requestEnv = new RequestEnv(user);
      this.setTargetNamespace(domainContext.getDefaultNamespace());
   }

   /**
    * Clears only the ticket, so a copy holds no transaction level of its own; txManager keeps its
    * value.
    */
   protected void cloneMembers() {
      this.txTicket = null;
   }

   /**
    * Two local clients are equal when their target namespaces and user names match; the domain
    * context, startup manager and transaction state play no part.
    */
   protected boolean equalsImpl(WBEMClient client) {
      if (client instanceof WBEMLocalExtendedClient) {
         WBEMLocalExtendedClient other = (WBEMLocalExtendedClient)client;
         return this.getTargetNamespace().equals(other.getTargetNamespace()) && this.requestEnv.getUser().getName().equals(other.requestEnv.getUser().getName());
      } else {
         return false;
      }
   }

   /**
    * Kept consistent with equalsImpl by hashing the same two values: 31 times the namespace hash
    * plus the user name hash.
    */
   protected int hashCodeImpl() {
      return 31 * this.getTargetNamespace().hashCode() + this.requestEnv.getUser().getName().hashCode();
   }

   protected ImplementationInfo getServerInfo() {
      return new ImplementationInfo(ImplementationType.SAP_CIM_JAVA, CIMOMVersion.VERSION);
   }

   protected CIMNamespace getDefaultNamespace() {
      return this.domainContext.getDefaultNamespace();
   }

   /**
    * Only FULLY_QUALIFIED gets the UNCHANGED normalizer; every other mode yields null.
    */
   protected WBEMClient.RefNormalizer getOptimizedRefNormalizer(WBEMClient.ReferenceNormalization referenceNormalization) {
      return referenceNormalization.equals(WBEMClient.ReferenceNormalization.FULLY_QUALIFIED) ? WBEMClient.RefNormalizer.UNCHANGED : null;
   }

   /**
    * Batch operations get a local batch implementation bound to this client.
    */
   protected WBEMBatchClientImpl newBatchClientImplementation() {
      return new WBEMBatchLocalExtendedClientImpl(this);
   }

   public ICIMUser getUser() {
      return this.requestEnv.getUser();
   }

   public CIMDomainContext getDomainContext() {
      return this.domainContext;
   }

   /**
    * With requiresNew, an existing transaction context in the request env is an error, because a
    * second transaction would not be opened on top of it. Otherwise required() may join an active
    * transaction while requiresNew() asks for a new one. Either way, the request env is then
    * initialised with the domain context and the current object manager.
    */
   public void startTransaction(boolean requiresNew) throws CIMException {
      if(requiresNew && this.requestEnv.getTransactionContext() != null) {
          throw new CIMException("Can not start a new transaction, there already is an active transaction.", null);
       } else {
           this.txManager = this.domainContext.getTxManager();
           this.txTicket = requiresNew? this.txManager.requiresNew():this.txManager.required();
           // Runs after the ticket is obtained, so the request env sees the transaction level that
           // was just entered; the object manager comes from getObjectManager, and startup clients
           // therefore pass their fixed manager.
           this.requestEnv.initIfNewTransaction(this.domainContext, this.getObjectManager());
       }
   }

   /**
    * Only valid after startTransaction, since txManager and txTicket are assigned only there.
    */
   public void commitTransaction() throws CIMException {
      try {
          this.txManager.commitLevel(this.txTicket);
      } catch (CIMException ex) {
          // prefer the recorded transaction failure over the commit exception
          CIMException txFailure = this.requestEnv.getTransactionFailure();
          if(txFailure != null) {
              // A failure recorded in the request env during the transaction replaces the commit
              // exception; ex is rethrown only when no such failure exists.
              throw txFailure;
          }

          throw ex;
      }

   }

   /**
    * Leaves the level entered by startTransaction, and belongs after commitTransaction or in place
    * of it. The finally block clears the fields even when leaveLevel throws, so the client does
    * not keep a stale ticket.
    */
   public void finishTransaction() throws CIMException {
      boolean wasStarted;
      try {
          this.txManager.leaveLevel(this.txTicket);
      } finally {
          // Read before the ticket is nulled; the request env's transaction context is dropped
          // only when the ticket reports wasStarted, so joining an outer transaction through
          // required() leaves that outer context in place.
          wasStarted = this.txTicket.wasStarted();
          this.txTicket = null;
          this.txManager = null;
          if(wasStarted) {
              this.requestEnv.setTransactionContext(null);
          }

      }

   }

   public RequestEnv getRequestEnv() {
      return this.requestEnv;
   }

   /**
    * No-op: no field is released or reset.
    */
   public void disconnect() {
   }

   /**
    * Every operation Impl method below follows the same pattern: it resolves the object manager
    * through getObjectManager, turns any propertyNames array into a set with toSet, and passes
    * this client's RequestEnv, so each call runs as the client's user and in its current
    * transaction.
    */
   protected CIMClass getClassImpl(CIMNamespace namespace, ElementName className, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
      return this.getObjectManager().getClass(namespace, className, localOnly, includeQualifiers, includeClassOrigin, this.toSet(propertyNames), this.getRequestEnv());
   }

   protected CIMInstance getInstanceImpl(CIMNamespace namespace, CIMReference instanceName, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
      return this.getObjectManager().getInstance(namespace, instanceName, localOnly, includeQualifiers, includeClassOrigin, this.toSet(propertyNames), this.getRequestEnv());
   }

   protected CIMElementList<CIMReference> deleteClassImpl(CIMNamespace namespace, ElementName className, boolean withReferences, boolean withSubclasses) throws CIMException {
      return this.getObjectManager().deleteClass(namespace, className, withReferences, withSubclasses, this.getRequestEnv());
   }

   protected CIMElementList<CIMReference> deleteInstanceImpl(CIMNamespace namespace, CIMReference instanceName, boolean withReferences, boolean mustExist) throws CIMException {
      return this.getObjectManager().deleteInstance(namespace, instanceName, withReferences, mustExist, this.getRequestEnv());
   }

   protected void createClassImpl(CIMNamespace namespace, CIMClass newClass) throws CIMException {
      this.getObjectManager().createClass(namespace, newClass, this.getRequestEnv());
   }

   protected CIMReference createInstanceImpl(CIMNamespace namespace, CIMInstance newInstance) throws CIMException {
      return this.getObjectManager().createInstance(namespace, newInstance, this.getRequestEnv());
   }

   /**
    * voidResult is not forwarded; the boolean from modifyClass is returned whatever its value.
    */
   protected boolean modifyClassImpl(CIMNamespace namespace, CIMClass modifiedClass, boolean voidResult) throws CIMException {
      return this.getObjectManager().modifyClass(namespace, modifiedClass, this.getRequestEnv());
   }

   /**
    * One object manager call serves both modify and merge, selected by the merge flag; voidResult
    * is not forwarded.
    */
   protected boolean modifyMergeInstanceImpl(boolean merge, CIMNamespace namespace, CIMReference instanceName, CIMInstance modifiedInstance, boolean includeQualifiers, ElementName[] propertyNames, boolean voidResult) throws CIMException {
      return this.getObjectManager().modifyInstance(namespace, instanceName, modifiedInstance, includeQualifiers, this.toSet(propertyNames), merge, this.getRequestEnv());
   }

   protected CIMElementList<CIMClass> enumerateClassesImpl(CIMNamespace namespace, ElementName className, boolean deepInheritance, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin) throws CIMException {
      return this.getObjectManager().enumerateClasses(namespace, className, deepInheritance, localOnly, includeQualifiers, includeClassOrigin, this.getRequestEnv());
   }

   protected CIMElementList<ElementName> enumerateClassNamesImpl(CIMNamespace namespace, ElementName className, boolean deepInheritance) throws CIMException {
      return this.getObjectManager().enumerateClassNames(namespace, className, deepInheritance, this.getRequestEnv());
   }

   protected CIMElementList<CIMClass> getSuperclassesImpl(CIMNamespace namespace, ElementName className, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
      return this.getObjectManager().getSuperclasses(namespace, className, includeQualifiers, includeClassOrigin, this.toSet(propertyNames), this.getRequestEnv());
   }

   protected CIMElementList<ElementName> getSuperclassNamesImpl(CIMNamespace namespace, ElementName className) throws CIMException {
      return this.getObjectManager().getSuperclassNames(namespace, className, this.getRequestEnv());
   }

   /**
    * The leading true here, against false in enumerateInstancesNoSubclassesImpl, is the only
    * argument that separates the two enumerations apart from the fixed deepInheritance there.
    */
   protected CIMElementList<CIMObjectWithReference> enumerateInstancesImpl(CIMNamespace namespace, ElementName className, boolean localOnly, boolean deepInheritance, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
      return this.getObjectManager().enumerateInstances(true, namespace, className, localOnly, deepInheritance, includeQualifiers, includeClassOrigin, this.toSet(propertyNames), this.getRequestEnv());
   }

   /**
    * Passes true as the leading flag, where enumerateInstanceNamesNoSubclassesImpl passes false
    * for the same call.
    */
   protected CIMElementList<CIMReference> enumerateInstanceNamesImpl(CIMNamespace namespace, ElementName className) throws CIMException {
      return this.getObjectManager().enumerateInstanceNames(true, namespace, className, this.getRequestEnv());
   }

   protected CIMElementList<CIMObjectWithReference> associatorsImpl(CIMNamespace namespace, CIMReference objectName, ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
      return this.getObjectManager().associators(namespace, objectName, assocClass, resultClass, role, resultRole, includeQualifiers, includeClassOrigin, this.toSet(propertyNames), this.getRequestEnv());
   }

   protected CIMElementList<CIMReference> associatorNamesImpl(CIMNamespace namespace, CIMReference objectName, ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole) throws CIMException {
      return this.getObjectManager().associatorNames(namespace, objectName, assocClass, resultClass, role, resultRole, this.getRequestEnv());
   }

   protected CIMElementList<CIMObjectWithReference> referencesImpl(CIMNamespace namespace, CIMReference objectName, ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
      return this.getObjectManager().references(namespace, objectName, assocClass, associatorClass, role, associatorRole, includeQualifiers, includeClassOrigin, this.toSet(propertyNames), this.getRequestEnv());
   }

   protected CIMElementList<CIMReference> referenceNamesImpl(CIMNamespace namespace, CIMReference objectName, ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole) throws CIMException {
      return this.getObjectManager().referenceNames(namespace, objectName, assocClass, associatorClass, role, associatorRole, this.getRequestEnv());
   }

   protected Object getPropertyImpl(CIMNamespace namespace, CIMReference instanceName, ElementName propertyName) throws CIMException {
      return this.getObjectManager().getProperty(namespace, instanceName, propertyName, this.getRequestEnv());
   }

   protected void setPropertyImpl(CIMNamespace namespace, CIMReference instanceName, ElementName propertyName, String newValue) throws CIMException {
      this.getObjectManager().setProperty(namespace, instanceName, propertyName, newValue, this.getRequestEnv());
   }

   protected void setPropertyImpl(CIMNamespace namespace, CIMReference instanceName, ElementName propertyName, CIMValueArray newArray) throws CIMException {
      this.getObjectManager().setProperty(namespace, instanceName, propertyName, newArray, this.getRequestEnv());
   }

   protected CIMQualifierDeclaration getQualifierDeclarationImpl(CIMNamespace namespace, ElementName qualifierName) throws CIMException {
      return this.getObjectManager().getQualifier(namespace, qualifierName, this.getRequestEnv());
   }

   protected void setQualifierDeclarationImpl(CIMNamespace namespace, CIMQualifierDeclaration qualifierDeclaration) throws CIMException {
      this.getObjectManager().setQualifier(namespace, qualifierDeclaration, this.getRequestEnv());
   }

   protected void deleteQualifierDeclarationImpl(CIMNamespace namespace, ElementName qualifierName) throws CIMException {
      this.getObjectManager().deleteQualifier(namespace, qualifierName, this.getRequestEnv());
   }

   protected CIMElementList<CIMQualifierDeclaration> enumerateQualifierDeclarationsImpl(CIMNamespace namespace) throws CIMException {
      return this.getObjectManager().enumerateQualifiers(namespace, this.getRequestEnv());
   }

   /**
    * Leading flag false, and deepInheritance is fixed to true because this variant takes no
    * deepInheritance parameter.
    */
   protected CIMElementList<CIMObjectWithReference> enumerateInstancesNoSubclassesImpl(CIMNamespace namespace, ElementName className, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyNames) throws CIMException {
      return this.getObjectManager().enumerateInstances(false, namespace, className, localOnly, true, includeQualifiers, includeClassOrigin, this.toSet(propertyNames), this.getRequestEnv());
   }

   protected CIMElementList<CIMReference> enumerateInstanceNamesNoSubclassesImpl(CIMNamespace namespace, ElementName className) throws CIMException {
      return this.getObjectManager().enumerateInstanceNames(false, namespace, className, this.getRequestEnv());
   }

   protected int getInstanceCountImpl(CIMNamespace namespace, ElementName className) throws CIMException {
      return this.getObjectManager().getInstanceCount(namespace, className, this.getRequestEnv());
   }

   protected int referenceCountImpl(CIMNamespace namespace, CIMReference instancename) throws CIMException {
      return this.getObjectManager().referenceCount(namespace, instancename, this.getRequestEnv());
   }

   /**
    * Copy and rename share one object manager call, chosen by doCopy; all remaining flags pass
    * through unchanged.
    */
   protected CIMElementList<CIMReference> renameInstanceImpl(boolean doCopy, CIMNamespace namespace, CIMReference sourceName, CIMReference targetName, CIMInstance targetInstance, boolean allowExistingTargets, boolean additionalReferences, boolean weakReferences, boolean merge) throws CIMException {
      return this.getObjectManager().copyRenameInstance(doCopy, namespace, sourceName, targetName, targetInstance, allowExistingTargets, additionalReferences, weakReferences, merge, this.getRequestEnv());
   }

   /**
    * useCache is ignored; the name always comes from the domain context's object server, with
    * internal choosing which name.
    */
   protected ElementName getObjectServerImpl(boolean internal, boolean useCache) throws CIMException {
      return this.domainContext.getObjectServer().getName(internal);
   }

   protected void setProviderSyncTimeImpl(CIMNamespace namespace, CIMReference instanceName, Date date) throws CIMException {
      this.getObjectManager().setProviderSyncTime(namespace, instanceName, date, this.getRequestEnv());
   }

   protected CIMReference createOrModifyInstanceImpl(CIMNamespace namespace, CIMInstance instance, boolean merge) throws CIMException {
      return this.getObjectManager().createOrModifyInstance(namespace, instance, merge, this.getRequestEnv());
   }

   /**
    * Every call fails with a CIMException of code 7, whatever the reference or parameters.
    */
   protected CIMMessage.CIMExtrinsicResponse invokeMethodImpl(CIMReference objectRef, String methodName, CIMMessage.CIMExtrinsicParamValue... paramValues) throws CIMException {
      throw new CIMException(7, "Extrinsic method invocation is not supported", null);
   }

   /**
    * Produces, for example, "<local>, namespace " followed by the target namespace's string form.
    */
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("<local>, namespace ");
      sb.append(this.getTargetNamespace());
      return sb.toString();
   }

   /**
    * Resolved on every call, so clients without a startup manager use whichever manager the domain
    * context reports as active at that moment.
    */
   CIMObjectManager getObjectManager() throws CIMException {
      return this.startupObjectManager != null?this.startupObjectManager:this.domainContext.getActiveObjectManager();
   }

   /**
    * Null stays null, so it remains distinct from an empty array, which maps to the shared
    * immutable empty set. Duplicate names collapse into one entry.
    */
   Set<ElementName> toSet(ElementName[] propertyNames) {
      if(propertyNames == null) {
          return null;
      } else if(propertyNames.length == 0) {
          return Collections.emptySet();
      } else {
          // The capacity of 1 + 4n/3 keeps n entries under HashMap's default 0.75 load factor
          // without a resize: for n = 3 it is 1 + 12/3 = 5, which rounds up to 8 buckets, and 3
          // stays below 0.75 × 8 = 6.
          HashSet<ElementName> set = new HashSet<>(1 + 4 * propertyNames.length / 3);

          for(int i = 0; i < propertyNames.length; ++i) {
              set.add(propertyNames[i]);
          }

          return set;
      }
   }

   /**
    * Follows getInnerClient through any depth of delegating wrappers. The result is null when the
    * innermost client is of another type or when the argument itself is null.
    */
   public static WBEMLocalExtendedClient toExtendedClient(WBEMClient client) {
      // unwrap delegating clients down to the innermost one
      while(true) {
          if(client instanceof WBEMDelegatingClient) {
              client = ((WBEMDelegatingClient)client).getInnerClient();
          } else {
              if(client instanceof WBEMLocalExtendedClient) {
                  return (WBEMLocalExtendedClient)client;
              }

              return null;
          }
      }
   }
}
