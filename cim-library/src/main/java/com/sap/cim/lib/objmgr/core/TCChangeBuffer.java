package com.sap.cim.lib.objmgr.core;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.cluster.CIMClusterMessageType;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.Settings;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.factories.resources.IUniqueNumbers;
import com.sap.cim.lib.objmgr.providers.common.NormalizingPersistence;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassWriter;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceWriter;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceWriter;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMQualifierWriter;
import com.sap.cim.lib.pers.common.IChangeLogWriter;
import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.changelog.CLEntryType;
import com.sap.sld.api.changelog.CLEventType;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The internal data structure of the class {@link TransactionContext}.
 * This class is a helper class of {@link TransactionContext}, all
 * methods are package-private.
 */
final class TCChangeBuffer {

  /**
   * Compare function for changes. For internal correctness, ascending
   * order based on the changeNumber is required. For performance reasons,
   * changes are not sorted on the fly and this function can be used for
   * the final sorting of changes.
   */
  private static final Comparator<TCChange> ChangeNumberComparator = new Comparator<TCChange>() {
    // Comparison uses < and == rather than subtraction, which could overflow for numbers of
    // opposite sign.
    public int compare(TCChange change1, TCChange change2) {
      if(change1.changeNumber < change2.changeNumber) {
        return -1;
      }
      if(change1.changeNumber == change2.changeNumber) {
        return 0;
      }
      return 1;
    }
  };

  /**
   * Lightweight filter of an iterator that takes only changes of one
   * specific {@link TCObjectType}, allowing for multiple concurrent instances.
   */
  private static final class ChangeIterator implements Iterator<TCChange>, Iterable<TCChange> {
    /**
     * Iterates the live values of the changes map. Adding or removing a change while iterating
     * makes the next step fail with ConcurrentModificationException.
     */
    private final TCObjectType objectType;
    private final Iterator<TCChange> wrappedIterator;
    private TCChange next;

    ChangeIterator(TCChangeBuffer changeBuffer, TCObjectType objectType) {
      this.objectType = objectType;
      wrappedIterator = changeBuffer.changes.values().iterator();
      // The first match is fetched ahead, so hasNext() only has to test for null.
      next = findNext();
    }

    private TCChange findNext() {
      while(wrappedIterator.hasNext()) {
        TCChange nextChange = wrappedIterator.next();
        if(nextChange.objectType.equals(objectType)) {
          return nextChange;
        }
      }
      return null;
    }

    public boolean hasNext() {
      return next != null;
    }

    public TCChange next() {
      if(next == null) {
        throw new NoSuchElementException("No more changes of type " + objectType);
      }
      TCChange result = next;
      next = findNext();
      return result;
    }

    public void remove() {
      throw new UnsupportedOperationException("remove() not supported");
    }

    /**
     * Returns itself, so each instance can be iterated only once.
     */
    public Iterator<TCChange> iterator() {
      return this;
    }
  }

  private static final Logger logger = Logger.getLogger(TCChangeBuffer.class.getName());

  private final CIMDomainContext domainContext;
  /**
   * Sends notifications about the stored changes.
   */
  private final TCCacheNotifier notifier;

  /**
   * Change set that maps to {@link TCChange} items.
   */
  private final HashMap<Object, TCChange> changes = new HashMap<Object, TCChange>();
  /**
   * Specialized change set that contains only change log entries.
   * Null, if no item has been added, so far.
   * Note that it does not contain all changes, just the CLEntries.
   */
  private List<TCChange> changeLogEntries;
  /**
   * Information about the sync message type.
   */
  private CSMessageInfo contentSyncInfo;
  /**
   * Change list that is sorted depending on the changeNumber.
   * It contains all changes (also changes of changes).
   */
  private List<TCChange> changeList;
  /**
   * Id-number for ordering changes.
   */
  private int changeNumberReservation;
  /**
   * The namespace all buffered changes belong to.
   */
  CIMNamespace changeNamespace;
  /**
   * Indicates, whether a namespace which was changed is the namespace of the storage activity.
   * In that case no content sync notification is sent.
   */
  private boolean namespaceChanged;

  /**
   * Marks that there are qualifier changes which contain a TOINSTANCE qualifier.
   */
  private boolean hasToInstanceQualifiers;
  /**
   * Unique number of the transaction.
   * Is used to distinguish multiple transactions of multiple transaction contexts.
   * Changes which belong to different transactions are not combined.
   */
  private int transactionID;

  /**
   * Sets the transactionID.
   *
   * @param newTransactionId The new transaction id
   */
  void setTransactionID(int newTransactionId) {
    // Only changes added afterwards carry the new id. Later changes to the same objects are then
    // chained to the existing ones instead of merged.
    transactionID = newTransactionId;
  }

  /**
   * Constructor of the class
   * @param domainContext the value for the domain context attribute.
   * @param notifier the change notifier
   * @param transactionID the id of the corresponding transaction
   */
  TCChangeBuffer(CIMDomainContext domainContext, TCCacheNotifier notifier, int transactionID) {
    this.domainContext = domainContext;
    this.notifier = notifier;
    this.transactionID = transactionID;
  }

  /**
   * Convenience method for internally generating an id-number for ordering changes.
   *
   * @return the next changeNumber.
   */
  private synchronized int getNextChangeNumber() {
    // Pre-increment, so numbers start at 1 and strictly increase within this buffer.
    return ++changeNumberReservation;
  }

  /**
   * Checks that all changes belong to the same namespace
   * @param namespace the value for the namespace attribute.
   * @param isNamespaceChange indicates whether the change is a namespace change.
   * @throws CIMException if not all changes belong to the same namespace
   */
  private void checkNamespace(CIMNamespace namespace, boolean isNamespaceChange) throws CIMException {
    // A null namespace is not checked and does not fix the buffer's namespace.
    if(namespace == null) {
      return;
    }
    // The first non-null namespace fixes the namespace for the whole buffer. Every later change
    // must use an equal one.
    if(changeNamespace == null) {
      changeNamespace = namespace;
      // The default sync info is taken from the rank cache only once, and only if nothing was set
      // before. Namespace changes skip the lookup.
      if(contentSyncInfo == null && !isNamespaceChange) {
        contentSyncInfo = domainContext.getRankCache().getDefaultMessageInfo(namespace);
      }
    }
    else if(!changeNamespace.equals(namespace)) {
      throw OMError.newException(
          domainContext,
          namespace,
          1,
          1143,
          "Transaction must not span multiple namespaces"
      );
    }
  }

  /**
   * @param namespace the namespace to return all the changes for.
   * @return An TCChange iteration with the qualifier changes that were in the buffer previously. The iteration is empty
   * if the buffered changes belong to a namespace different from namespace parameter.
   */
  Iterable<TCChange> getQualifierChanges(CIMNamespace namespace) {
    // The namespace must not be null. If the buffer has no namespace yet, the result is empty.
    if(namespace.equals(changeNamespace)) {
      return new ChangeIterator(this, TCObjectType.QUALIFIER);
    }
    else {
      // create an empty iterator
      return Collections.emptyList();
    }
  }

  /**
   * @param namespace the namespace to return all the changes for.
   * @return An TCChange iteration with the class changes that were in the buffer previously. The iteration is empty
   * if the buffered changes belong to a namespace different from namespace parameter.
   */
  Iterable<TCChange> getClassChanges(CIMNamespace namespace) {
    if(namespace.equals(changeNamespace)) {
      return new ChangeIterator(this, TCObjectType.CLASS);
    }
    else {
      // create an empty iterator
      return Collections.emptyList();
    }
  }

  /**
   * @param namespace the namespace to return all the changes for.
   * @return An TCChange iteration with the instances that were in the buffer previously. The iteration is empty
   * if the buffered changes belong to a namespace different from namespace parameter.
   */
  Iterable<TCChange> getInstanceChanges(CIMNamespace namespace) {
    if(namespace.equals(changeNamespace)) {
      return new ChangeIterator(this, TCObjectType.INSTANCE);
    }
    else {
      // create an empty iterator
      return Collections.emptyList();
    }
  }

  /**
   * @return <code>true</code> if changes are present.
   */
  boolean hasChanges() {
    return !changes.isEmpty();
  }

  /**
   * @return <code>true</code> if namespace changes are present.
   */
  boolean hasNamespaceChanges() {
    // Namespace changes are found regardless of the buffer's namespace.
    return new ChangeIterator(this, TCObjectType.NAMESPACE).hasNext();
  }

  /**
   * @param namespace the namespace to return all the changes for.
   * @return <code>true</code> if class changes are present in a certain namespace
   */
  boolean hasClassChanges(CIMNamespace namespace) {
    return getClassChanges(namespace).iterator().hasNext();
  }

  /**
   * @param namespace the namespace to return all the changes for.
   * @return <code>true</code> if instance changes are present in a certain namespace
   */
  boolean hasInstanceChanges(CIMNamespace namespace) {
    return getInstanceChanges(namespace).iterator().hasNext();
  }

  /**
   * Buffers changes of namespaces in the internal data structure.
   * @param namespace the namespace where the change has occurred.
   * @param changeType the change type: create, modify or delete.
   * @throws CIMException if not all changes belong to the same namespace
   */
  void addNamespaceChange(CIMNamespace namespace, TCChangeType changeType)
  throws CIMException {
    TCChange newChange = new TCChange(changeType, TCObjectType.NAMESPACE, namespace, null, null, false, transactionID);
    addChange(namespace, newChange);
  }

  /**
   * Buffers changes of qualifiers in the internal data structure.
   * @param namespace the namespace where the change has occurred.
   * @param qualifierName the name of the qualifier.
   * @param qualifierDeclaration the qualifier object that was changed.
   * @param orgQualifierDeclaration the original qualifier object.
   * @param changeType the change type: create, modify or delete.
   * @param lowLevel indicates a low-level change, which is not written to the change log.
   * @throws CIMException if not all changes belong to the same namespace
   */
  void addQualifierChange(
      CIMNamespace namespace,
      ElementName qualifierName,
      CIMQualifierDeclaration qualifierDeclaration,
      CIMQualifierDeclaration orgQualifierDeclaration,
      TCChangeType changeType,
      boolean lowLevel)
  throws CIMException {
    // The declaration must be non-null even for deletes. TOINSTANCE qualifiers and instance
    // changes exclude each other in one buffer.
    if(qualifierDeclaration.isToInstance()) {
      if(hasInstanceChanges(namespace)) {
        throw new UnsupportedOperationException("Mixing TOINSTANCE qualifier and instance changes is not supported");
      }
      // The flag is never reset, so no instance change can be added to this buffer afterwards.
      hasToInstanceQualifiers = true;
    }
    TCChange newChange = new TCChange(
        changeType,
        TCObjectType.QUALIFIER,
        new TCQName(qualifierName),
        qualifierDeclaration,
        orgQualifierDeclaration,
        lowLevel,
        transactionID
    );
    addChange(namespace, newChange);
  }

  /**
   * Buffers changes of classes in the internal data structure.
   * @param namespace the namespace where the change has occurred.
   * @param classname the name of the class.
   * @param cls the class that was changed.
   * @param orgCls the original class.
   * @param changeType the change type: create, modify or delete.
   * @param lowLevel indicates a low-level change, which is not written to the change log.
   * @throws CIMException if not all changes belong to the same namespace
   */
  void addClassChange(CIMNamespace namespace, ElementName classname, CIMClass cls, CIMClass orgCls, TCChangeType changeType, boolean lowLevel)
  throws CIMException {
    TCChange newChange = new TCChange(changeType, TCObjectType.CLASS, classname, cls, orgCls, lowLevel, transactionID);
    addChange(namespace, newChange);
  }

  /**
   * Buffers changes of instances in the internal data structure.
   * @param instanceRef the reference of the instance.
   * @param namedInstance the instance that was changed.
   * @param orgNamedInstance the original instance.
   * @param changeType the change type: create, modify or delete.
   * @param lowLevel indicates a low-level change, which is not written to the change log.
   * @throws CIMException if not all changes belong to the same namespace
   */
  void addInstanceChange(CIMReference instanceRef, CIMObjectWithReference namedInstance, CIMObjectWithReference orgNamedInstance,
      TCChangeType changeType, boolean lowLevel)
  throws CIMException {
    if(hasToInstanceQualifiers) {
      throw new UnsupportedOperationException("Mixing TOINSTANCE qualifier and instance changes is not supported");
    }
    TCChange newChange = new TCChange(changeType, TCObjectType.INSTANCE, instanceRef, namedInstance, orgNamedInstance, lowLevel, transactionID);
    // An instance change takes its namespace from its reference.
    addChange(instanceRef.getNamespace(), newChange);
  }

  /**
   * Buffers changelog entries which have to be written by the change log.
   * @param namespace the namespace the change log entry belongs to.
   * @param entry the change log entry.
   * @throws CIMException if not all changes belong to the same namespace
   */
  void addChangeLogEntry(CIMNamespace namespace, CLEntry entry)
  throws CIMException {
    // A change log entry has no object name, so it is not keyed in the changes map.
    TCChange changeForIndication = new TCChange(TCChangeType.CHANGELOG_ENTRY, TCObjectType.CL_ENTRY, null, entry, null,false, transactionID);
    addChange(namespace, changeForIndication);
  }

  /**
   * Sets the content sync message info, which indicates a sync message with a certain rank and type.
   * @param contentSyncInfo the info of the event
   */
  void setContentSyncInfo(CSMessageInfo contentSyncInfo) {
    this.contentSyncInfo = contentSyncInfo;
  }

  /**
   * Adds the change to the internal data structure, keyed by the
   * name of the changed object.
   *
   * If a change of the same object was already added then a
   * new combined change is added to replace the old one.
   *
   * If the combination of changes does not have a valid meaning
   * we get an exception and no change is added.
   *
   * @param namespace the namespace the change belongs to
   * @param newChange the change that should be added to the internal data structure.
   *
   * @throws CIMException if not all changes belong to the same namespace or
   *        if the combination of buffered and new changes does not make sense,
   *        for example the new change is a modification, but the buffered change is a deletion
   */
  private void addChange(CIMNamespace namespace, TCChange newChange)
  throws CIMException {
    // Namespace changes are recognised by their object name being the namespace. For them no
    // default sync info is looked up.
    checkNamespace(namespace, newChange.objectName instanceof CIMNamespace);
    // every new tcChange invalidates the change list
    changeList = null;

    // Buffered objects are marked read-only so that what was recorded cannot be altered afterwards
    // through a shared reference.
    if(newChange.objectName instanceof CIMElement) {
      ((CIMElement)newChange.objectName).setReadOnly();
    }
    if(newChange.object instanceof CIMElement) {
      ((CIMElement)newChange.object).setReadOnly();
    }
    else if(newChange.object instanceof CLEntry) {
      CLEntry entry = (CLEntry)newChange.object;
      entry.getElement().setReadOnly();
      CIMElement oldElement = entry.getOldElement();
      if(oldElement != null) {
        oldElement.setReadOnly();
      }
    }
    if(newChange.originalObject != null) {
      newChange.originalObject.setReadOnly();
    }

    // The number is assigned before combining, because combining may overwrite it with the number
    // of the previous change.
    newChange.changeNumber = getNextChangeNumber();
    // The sync info is captured per change when it is added. A later setContentSyncInfo only
    // affects changes added afterwards.
    newChange.setContentSyncInfo(contentSyncInfo);
    // Change log entries are not keyed by object, so they are never combined. They only keep their
    // change number for sorting.
    if(newChange.getCurrentChangeType() == TCChangeType.CHANGELOG_ENTRY) {
      if(changeLogEntries == null) {
        changeLogEntries = new ArrayList<TCChange>();
      }
      changeLogEntries.add(newChange);
    }
    else {
      // The key is the object name: the namespace itself, a TCQName for qualifiers, an ElementName
      // for classes, or a CIMReference for instances. Wrapping qualifier names keeps them apart
      // from class keys, which are bare ElementNames.
      Object key = newChange.objectName;
      TCChange previousChange = changes.get(key);
      //in case, there is already an older change object, try to combine the changes
      if(previousChange != null) {
        newChange = combineWithPreviousChange(newChange, previousChange);
      }
      // newChange comes back as <null> if the two changes cancelled each other out
      if(newChange != null) {
        changes.put(key, newChange);
      }
      else {
        // The two changes cancelled out, so the object no longer has any buffered change.
        changes.remove(key);
      }
    }
  }

  /**
   * @return a modified new change object which combines the new change with the
   * previous one. The method throws an exception, if the combination of old and
   * new change operation does not make sense (in which case the changes buffer was not modified).
   * The method might return a <code>null</code> value if old and new modification did
   * cancel each other out. This can be true if the old change was a create and the new change
   * was a delete.
   *
   * @throws CIMException
   * Particularly the following illegal combinations are caught:
   * create after create, modify or providerSyncTime,
   * modify or providerSyncTime after delete,
   * delete after delete, and create after delete of a namespace.
   */
  private TCChange combineWithPreviousChange(TCChange newChange, TCChange previousChange) throws CIMException {
      // Changes from different transactions are never merged. The new change is chained to the
      // older one, so the older state can still be reached through getPrevious() and is replayed
      // by getChangeList().
      if(previousChange.transactionID != newChange.transactionID) {
        // nested transactions are possible, make sure they don't get mixed up.
        // The new change will be linked to the older instead of replacing it.
        newChange.setPrevious(previousChange);
      }
      else {
        // we have an old change object that we now replace with the new modification (generally).
        // However, depending on the old and the new change type, the combination
        // of changes may also mean:
        // 1) that it makes no sense to add the new change: throw exception
        // 2) that we suppress the new change: return <null>
        // 3) that we want to combine the former old change (plus entries in
        //    addition linked to it) and the new change.
        TCChangeType previousChangeType = previousChange.getCurrentChangeType();
        switch(newChange.getCurrentChangeType()) {
          case CREATE:
            // look at the cases point 1) and await exception that the combination makes no sense...
            if(previousChangeType != TCChangeType.DELETE) {
              throw newChangeCombinationError(newChange, previousChange);
            }
            // In case we deal with a namespace change, we don't merge.
            // So we throw an exception in case the intended create would be a
            // replacement for the previous delete:
            if(TCObjectType.NAMESPACE.equals(newChange.objectType)) {
              // A namespace is never recreated inside one transaction after its deletion; that
              // combination is rejected.
              throw newChangeCombinationError(newChange, previousChange);
            }
            // 3) replacement of the old delete by a create is a modify:
            newChange.setChangeType(TCChangeType.MODIFY);
            // The replaced delete drops out of the chain, but any changes of other transactions
            // linked behind it are kept.
            newChange.setPrevious(previousChange.getPrevious());
            // A change of type modify needs the originalObject attribute,
            // so it is taken from the deleted object.
            newChange.originalObject = (CIMElement)previousChange.object;
            // Additional optimization: What if the modification re-establishes
            // the original state before the first modify/delete event?
            // Then we don't need the modification.
            if(objectsAreEquivalent(newChange)) {
              // A delete followed by a create that restores identical content is dropped entirely.
              // The result can be null, and addChange then removes the key from the map.
              newChange = newChange.getPrevious();
            }
            break;
          case MODIFY:
          case PROVIDERSYNCTIME:
            // The combined change takes over the change type of the previous change,
            // so the following chain of events:
            //  1) sync = 10 / change = create A
            //  2) sync = 20 / change = modify A
            // can be optimized to
            //  1') sync = 20 / change = create A
            if(previousChangeType == TCChangeType.DELETE) {
              throw newChangeCombinationError(newChange, previousChange);
            }
            // The combined change keeps the number of the first change so it sorts where that
            // change was. Example: create A gets number 3 and modify A gets number 7; the result
            // is a create with number 3, which still precedes changes 4 to 6 that may rely on A
            // existing.
            newChange.changeNumber = previousChange.changeNumber;
            // props from previous change:
            //   a) use the change type from the previous change, unless the
            //      previous change was ProviderSyncTime. In that case,
            //      keep the new change type
            //   b) overtake the previous change
            //   c) overtake the original object
            if(previousChangeType != TCChangeType.PROVIDERSYNCTIME) {
              // Create followed by modify stays a create, and modify followed by modify stays a
              // modify. Only a previous PROVIDERSYNCTIME gives way to the new change type.
              newChange.setChangeType(previousChangeType);
            }
            newChange.setPrevious(previousChange.getPrevious());
            // The original object comes from the first change in the run, so the change log shows
            // the state before all of this transaction's edits, not just before the last one.
            newChange.originalObject = previousChange.originalObject;
            break;
          case DELETE:
            // a DELETE after a DELETE is not possible:
            if(previousChange.getCurrentChangeType() == TCChangeType.DELETE) {
              throw newChangeCombinationError(newChange, previousChange);
            }
            // If we have a create followed by delete in the same transaction,
            // the combination cancels each other out.
            if(previousChangeType == TCChangeType.CREATE) {
              // Create then delete cancel each other out. What remains is the chain behind the
              // create, possibly null, so nothing of this transaction is stored for the object.
              newChange = previousChange.getPrevious();
              // (which can be null and unchanged. Fine, too.)
              break;
            }
            // a modify/providerSyncTime followed by delete is similar to a naked delete.
            // So in this case the delete replaces the previous change:
            newChange.setPrevious(previousChange.getPrevious());
            // and when overtaking the previous change, we have to pick the originalObject from there,
            // so the original state of the first modification is kept, not the state of the last modify
            newChange.originalObject = previousChange.originalObject;
            break;
          default:
            throw TCChangeType.newIllegalChangeTypeError(newChange);
        }
      }
    // end of else { .. block dealing with a pre-existing previousChange)
    return newChange;
  }

  /**
   * @return
   * <code>true</code> if a modification with parameter <code>change</code>
   * creates elements that are regarded equal to the previous state before
   * the change. Currently, we formally test the equality
   * only for CIMClass, CIMInstance, and QualifierDeclaration.
   * We compare the previous state of the objects with those of the
   * effective element after all modifications.
   * For CIMClass, we can use the regular .equals() method, whereas
   * with instances, we have to rule out the fact that instrumentation of
   * creationTime, lastModificationTime and
   * lastChangedBy results usually in only formally different elements.
   */
  private boolean objectsAreEquivalent(TCChange change) {
    // In the create-after-delete path the type was just set to MODIFY, so this test passes there.
    // Other callers get false for every other type.
    if(change.getCurrentChangeType() != TCChangeType.MODIFY) {
      return false;
    }
    switch(change.objectType.getID()) {
      case 'C': {
        CIMClass mod = (CIMClass)change.object;
        CIMClass org = (CIMClass)change.originalObject;
        return mod.equals(org);
      }
      // Buffered instances differ at least in their timestamps and last user, so the change
      // qualifiers are removed before comparing.
      case 'I': {
        // compare, ignoring change qualifiers:
        CIMObjectWithReference mod = (CIMObjectWithReference)change.object;
        CIMObjectWithReference org = (CIMObjectWithReference)change.originalObject;
        // remove the change qualifiers and compare the resulting objects:
        CIMInstance modInst = cloneAndRemoveChangeQualifiers(mod.getInstance());
        CIMInstance orgInst = cloneAndRemoveChangeQualifiers(org.getInstance());
        return modInst.equals(orgInst);
      }
      case 'Q': {
        return change.object.equals(change.originalObject);
      }
    }
    // Namespace changes, and any other object type, are never treated as equivalent.
    return false;
  }

  /**
   * Clones the parameter instance and removes the qualifiers CreationTime,
   * LastModificationTime and LastChangedBy from the clone.
   *
   * @param instance the instance to clone and remove change qualifiers from
   *
   * @return a cloned instance without the change qualifier
   */
  private CIMInstance cloneAndRemoveChangeQualifiers(CIMInstance instance) {
    // The clone is needed because buffered objects are read-only and still referenced by the
    // changes, and they must keep their qualifiers.
    instance = (CIMInstance)instance.clone();
    instance.removeQualifier(SLDElementNames.Q_SAP_CreationTime);
    instance.removeQualifier(SLDElementNames.Q_SAP_LastModificationTime);
    instance.removeQualifier(SLDElementNames.Q_SAP_LastChangedBy);
    return instance;
  }

  private CIMException newChangeCombinationError(TCChange newChange, TCChange previousChange) {
    return OMError.newException(
        domainContext,
        changeNamespace,
        1,
        1170,
        "Assertion failed: Change type {0} after {1} not possible (object type: {2}).",
        newChange.getCurrentChangeType(),
        previousChange.getCurrentChangeType(),
        newChange.objectType
    );
  }

  /**
   * @param namespace the namespace that is to be checked for changes.
   * @return A namespace change (TCChange) if the namespace is in the buffer, otherwise <code>null</code>.
   */
  TCChange getNamespaceChange(CIMNamespace namespace) {
    return changes.get(namespace);
  }

  /**
   * @param namespace the namespace that the qualifier belongs to.
   * @param qualifierName the name of the qualifier that is to be checked for changes.
   * @return A qualifier change (TCChange) if the qualifier is in the buffer, otherwise <code>null</code>.
   */
  TCChange getQualifierChange(CIMNamespace namespace, ElementName qualifierName) {
    return getChangeForClassOrQualifier(namespace, new TCQName(qualifierName));
  }

  /**
   * @param namespace the namespace that the class belongs to.
   * @param classname the name of the class that is to be checked for changes.
   * @return A class change (TCChange) if the class is in the buffer, otherwise <code>null</code>.
   */
  TCChange getClassChange(CIMNamespace namespace, ElementName classname) {
    return getChangeForClassOrQualifier(namespace, classname);
  }

  private TCChange getChangeForClassOrQualifier(CIMNamespace namespace, Object name) {
    // The namespace must not be null. Names from another namespace yield null because the buffer
    // holds only one namespace.
    return namespace.equals(changeNamespace) ? changes.get(name) : null;
  }

  /**
   * @param instanceRef the reference of the instance that is to be checked for changes.
   * @return An instance change (TCChange) if the instance is in the buffer, otherwise <code>null</code>.
   */
  TCChange getInstanceChange(CIMReference instanceRef) {
    // No namespace check is done, since the reference itself carries the namespace.
    return changes.get(instanceRef);
  }

  /**
   * Summarizes changes of namespaces, qualifiers, classes, instances in a sorted TCChange list.
   * Creates the list only in case it does not exist, already.
   * @return a TCChange list.
   */
  List<TCChange> getChangeList() {
    if(changeList != null) {
      return changeList;
    }
    // pre-size the list assuming 10% very late changes in the change list as compared to the changes map:
    int minSize = (changes.size() * 110) / 100;
    if(changeLogEntries != null) {
      minSize += changeLogEntries.size();
    }
    changeList = new ArrayList<TCChange>(minSize);
    Iterator<TCChange> iter = changes.values().iterator();
    while(iter.hasNext()) {
      TCChange change = iter.next();
      // Earlier changes of other transactions linked to this one are added too. Their order here
      // does not matter because of the sort below.
      for(
          TCChange previous = change.getPrevious();
          previous != null;
          previous = previous.getPrevious()
      ) {
        changeList.add(previous);
      }
      // append the current change as the last item to the list
      changeList.add(change);
    }
    // append the change log entries, the sorting below establishes the order
    if(changeLogEntries != null) {
      changeList.addAll(changeLogEntries);
    }
    // The sorted list is cached until the next addChange.
    Collections.sort(changeList, ChangeNumberComparator);
    return changeList;
  }

  /**
   * Stores the buffer content to the content of an encapsulating, non-let-through TX.
   *
   * @param surroundingChangeBuffer the change buffer of the encapsulating transaction
   *
   * @throws CIMException if the changes could not be stored to the encapsulation surrounding transaction object
   */
  void storeChangesToSurroundingTransaction(TCChangeBuffer surroundingChangeBuffer)
  throws CIMException {
    // trigger the correct sorting by changeNumber:
    List<TCChange> changeList = getChangeList();
    // Changes are re-added in change number order, so the surrounding buffer numbers them in the
    // same relative order. Each keeps its own transaction id and is combined or chained on that
    // basis.
    for(int i = 0; i < changeList.size(); i++) {
      TCChange change = changeList.get(i);
      surroundingChangeBuffer.addChange(changeNamespace, change);
    }
  }

  /**
   * Stores buffered changes of the change buffer in the cache or the persistence.
   *
   * @param transactionContext need for tx handling
   * @param cacheRegistry the caches to store to, if no persistence is given
   * @param persistence the persistence to store to, or <code>null</code> to store to the caches
   * @param user for associating the user to the change log entry
   *
   * @throws CIMException if storing the changes fails
   */
  void storeChanges(TransactionContext transactionContext, OMCacheRegistry cacheRegistry, NormalizingPersistence persistence, ICIMUser user)
  throws CIMException {
    String storageDestination = (persistence != null) ? "persistence" : "cache";
    long start = 0;
    // The change log is written only if both the transaction settings and the domain settings
    // enable it.
    boolean writeChangeLog = transactionContext.getSettings().isChangeLog()
        && domainContext.getSettings().getValueBoolean(SettingsConstants.OM_WRITE_CHANGELOG);
    // Without a persistence no change log is written, even if the settings enable it.
    IChangeLogWriter changeLogWriter = writeChangeLog ? persistence : null;
    List<TCChange> changeList = getChangeList();
    if(logger.isLogging(Level.DEBUG)) {
      logger.debug(
          "Storing {0} changes to {1}",
          new Object[] {new Integer(changeList.size()), storageDestination}
       );
      start = System.currentTimeMillis();
    }
    try {
      try {
        // All objects are stored first, in change number order, so a namespace, qualifier or class
        // created earlier exists before dependent objects are written. Change log entries are
        // skipped in this pass.
        for(int i = 0; i < changeList.size(); i++) {
          TCChange change = changeList.get(i);
          switch(change.getCurrentChangeType()) {
            case CREATE:
              storeCreation(change, transactionContext, cacheRegistry, persistence, user);
              break;
            case MODIFY:
            case PROVIDERSYNCTIME:
              storeModification(change, transactionContext, cacheRegistry, persistence, user);
              break;
            case DELETE:
              storeDeletion(change, transactionContext, cacheRegistry, persistence, user);
              break;
            case CHANGELOG_ENTRY:
              break;
            default:
              throw TCChangeType.newIllegalChangeTypeError(change);
          }
        }
        // Change log entries are written only after all objects have been stored.
        if(changeLogWriter != null) {
          IUniqueNumbers uniqueNumbers = this.domainContext.createUniqueNumbers();
          Settings settings = this.domainContext.getSettings();
          boolean useLock = settings.getValueBoolean(SettingsConstants.OM_LOCK_CHANGELOG_ON_WRITE);
          // The change log is locked only when the setting asks for it. The optimised unique
          // numbers are used only under that lock and with a central number source.
          if(useLock) {
            transactionContext.getLocking().lockChangeLog();
            boolean optimizeIds = settings.getValueBoolean(SettingsConstants.CL_OPTIMIZE_IDS);
            if(optimizeIds && uniqueNumbers.usesCentralSource()) {
              uniqueNumbers = new OptimizedUniqueNumbers(uniqueNumbers);
            }
          }

          for(int i = 0; i < changeList.size(); i++) {
            TCChange change = changeList.get(i);
            switch(change.getCurrentChangeType()) {
              case CREATE:
                addChangeLogEntry(changeLogWriter, uniqueNumbers, change, CLEventType.CREATE, user);
                break;
              case MODIFY:
                addChangeLogEntry(changeLogWriter, uniqueNumbers, change, CLEventType.MODIFY, user);
                break;
              // Provider sync time updates produce no change log entry.
              case PROVIDERSYNCTIME:
                break;
              case DELETE:
                addChangeLogEntry(changeLogWriter, uniqueNumbers, change, CLEventType.DELETE, user);
                break;
              case CHANGELOG_ENTRY:
                CLEntry entry = (CLEntry)change.object;
                addChangeLogEntry(changeLogWriter, uniqueNumbers, entry, change.getContentSyncInfo());
                break;
              default:
                throw TCChangeType.newIllegalChangeTypeError(change);
            }
          }
        }
        // Instance notifications collected by the store methods are sent once, after all writes.
        notifier.sendInstances();
        // The content sync notification is sent only for cache storage, only if the buffer's own
        // namespace was not created or deleted here, and only if its rank is not -1.
        if(persistence == null && changeNamespace != null && !namespaceChanged) {
          CSMessageInfo info = this.domainContext.getRankCache().getDefaultMessageInfo(changeNamespace);
          if(info.isContentSync() && info.getRank() != -1) {
            domainContext.getListenerRegistry().notifyContentSyncNotificationListeners(changeNamespace);
          }
        }
      }
      finally {
        if(logger.isLogging(Level.DEBUG)) {
          logger.debug(
              "{0} storage runtime [ms]: {1}",
              new Object[] { storageDestination, new Long(System.currentTimeMillis() - start) }
          );
        }
      }
    }
    finally {
      // The notifier is closed even if storing fails.
      notifier.close();
    }
  }

  /**
   * Stores namespace, class, qualifier and instance creations in the cache or the
   * persistence. Without a persistence, creations are sent to cluster instances, too.
   */
  private void storeCreation(
      TCChange change,
      TransactionContext transactionContext,
      OMCacheRegistry cacheRegistry,
      NormalizingPersistence persistence,
      ICIMUser user
  )
  throws CIMException {
    String storageDestination = (persistence != null) ? "Persistence" : "Cache";
    switch(change.objectType.getID()) {
      case 'C':
        CIMClass cls = (CIMClass)change.object;
        logger.fine("{0}.create: {1}", new Object[] {storageDestination, cls.getElementName()});
        ICIMClassWriter classWriter = getClassWriter(cacheRegistry, persistence);
        classWriter.createClass(changeNamespace, cls, transactionContext);
        if(persistence == null) {
          notifier.send(CIMClusterMessageType.CLASS_CREATE, changeNamespace, cls.getElementName());
        }
        break;
      case 'I':
        CIMObjectWithReference namedInstance = (CIMObjectWithReference)change.object;
        CIMReference instanceRef = namedInstance.getReference();
        logger.fine("{0}.create: {1}", new Object[] {storageDestination, namedInstance.getReference()});
        CIMClass clsOfInstance = transactionContext.getClassReader().getClass(changeNamespace, instanceRef.getClassName());
        ICIMInstanceWriter instanceWriter = getInstanceWriter(clsOfInstance, cacheRegistry, persistence);
        // Without a persistence the instance is still registered for notification, even when no
        // writer is available.
        if(instanceWriter != null) {
          instanceWriter.createInstance(instanceRef, (CIMInstance)namedInstance.getObject(), clsOfInstance, transactionContext);
        }
        if(persistence == null) {
          // Instances are only collected here; they are sent later by sendInstances().
          notifier.addInstance(instanceRef);
        }
        break;
      case 'N':
        CIMNamespace newNamespace = (CIMNamespace)change.objectName;
        ICIMNamespaceWriter namespaceWriter = getNamespaceWriter(cacheRegistry, persistence);
        namespaceWriter.createNamespace(newNamespace);
        if(persistence == null) {
          // The flag only ever turns on. It blocks the content sync notification at the end of
          // storeChanges.
          namespaceChanged |= newNamespace.equals(changeNamespace);
          notifier.send(CIMClusterMessageType.NAMESPACE_CREATE, newNamespace, null);
        }
        break;
      case 'Q':
        CIMQualifierDeclaration qualifierDeclaration = (CIMQualifierDeclaration)change.object;
        logger.fine("{0}.createQualifier: {1}", new Object[]{storageDestination, qualifierDeclaration.getElementName()});
        ICIMQualifierWriter qualifierWriter = getQualifierWriter(cacheRegistry, persistence);
        qualifierWriter.createQualifier(changeNamespace, qualifierDeclaration, transactionContext);
        if(persistence == null) {
          notifier.send(CIMClusterMessageType.QUALIFIER_CREATE, changeNamespace, qualifierDeclaration.getElementName());
        }
        break;
      default:
        throw newIllegalObjectTypeError(change);
    }
  }

  /**
   * Stores class, qualifier and instance modifications in the cache or the
   * persistence. Without a persistence, modifications are sent to cluster instances, too.
   */
  private void storeModification(
      TCChange change,
      TransactionContext transactionContext,
      OMCacheRegistry cacheRegistry,
      NormalizingPersistence persistence,
      ICIMUser user
  )
  throws CIMException {
    String storageDestination = (persistence != null) ? "Persistence" : "Cache";
    switch(change.objectType.getID()) {
      case 'C':
        CIMClass cls = (CIMClass)change.object;
        logger.fine("{0}.modify: {1}", new Object[]{storageDestination, cls.getElementName()});
        ICIMClassWriter classWriter = getClassWriter(cacheRegistry, persistence);
        classWriter.modifyClass(changeNamespace, cls, transactionContext);
        if(persistence == null) {
          notifier.send(CIMClusterMessageType.CLASS_MODIFY, changeNamespace, cls.getElementName());
        }
        break;
      case 'I':
        CIMObjectWithReference namedInstance = (CIMObjectWithReference)change.object;
        CIMReference instanceRef = namedInstance.getReference();
        logger.fine("{0}.modify: {1}", new Object[]{storageDestination, instanceRef});
        CIMClass clsOfInstance = transactionContext.getClassReader().getClass(changeNamespace, instanceRef.getClassName());
        ICIMInstanceWriter instanceWriter = getInstanceWriter(clsOfInstance, cacheRegistry, persistence);
        if(instanceWriter != null) {
          instanceWriter.modifyInstance(instanceRef, (CIMInstance)namedInstance.getObject(), clsOfInstance, transactionContext);
        }
        if(persistence == null) {
          notifier.addInstance(instanceRef);
        }
        break;
      case 'Q':
        CIMQualifierDeclaration qualifierDeclaration = (CIMQualifierDeclaration)change.object;
        logger.fine("{0}.modifyQualifier: {1}", new Object[]{storageDestination, qualifierDeclaration.getElementName()});
        ICIMQualifierWriter qualifierWriter = getQualifierWriter(cacheRegistry, persistence);
        qualifierWriter.modifyQualifier(changeNamespace, qualifierDeclaration, transactionContext);
        if(persistence == null) {
          notifier.send(CIMClusterMessageType.QUALIFIER_MODIFY, changeNamespace, qualifierDeclaration.getElementName());
        }
        break;
      default:
        throw newIllegalObjectTypeError(change);
    }
  }

  /**
   * Stores namespace, class, qualifier and instance deletions in the cache or the
   * persistence. Without a persistence, deletions are sent to cluster instances, too.
   */
  private void storeDeletion(
      TCChange change,
      TransactionContext transactionContext,
      OMCacheRegistry cacheRegistry,
      NormalizingPersistence persistence,
      ICIMUser user
  )
  throws CIMException {
    String storageDestination = (persistence != null) ? "Persistence" : "Cache";
    switch(change.objectType.getID()) {
      case 'C':
        ElementName classname = (ElementName)change.objectName;
        logger.fine("{0}.delete: {1}", new Object[]{storageDestination, classname});
        ICIMClassWriter classWriter = getClassWriter(cacheRegistry, persistence);
        classWriter.deleteClass(changeNamespace, classname, transactionContext);
        if(persistence == null) {
          notifier.send(CIMClusterMessageType.CLASS_DELETE, changeNamespace, classname);
        }
        break;
      case 'I':
        CIMReference instanceRef = (CIMReference)change.objectName;
        logger.fine("{0}.delete: {1}", new Object[]{storageDestination, instanceRef});
        CIMClass clsOfInstance = transactionContext.getClassReader().getClass(changeNamespace, instanceRef.getClassName());
        ICIMInstanceWriter instanceWriter = getInstanceWriter(clsOfInstance, cacheRegistry, persistence);
        if(instanceWriter != null) {
          instanceWriter.deleteInstance(instanceRef, clsOfInstance, transactionContext);
        }
        if(persistence == null) {
          notifier.addInstance(instanceRef);
        }
        break;
      case 'N':
        CIMNamespace deleteNamespace = (CIMNamespace)change.objectName;
        ICIMNamespaceWriter namespaceWriter = getNamespaceWriter(cacheRegistry, persistence);
        namespaceWriter.deleteNamespace(deleteNamespace);
        if(persistence == null) {
          namespaceChanged |= deleteNamespace.equals(changeNamespace);
          notifier.send(CIMClusterMessageType.NAMESPACE_DELETE, deleteNamespace, null);
        }
        break;
      case 'Q':
        ElementName qualifierName = ((TCQName)change.objectName).name;
        logger.fine("{0}.deleteQualifier: {1}", new Object[]{storageDestination, qualifierName});
        ICIMQualifierWriter qualifierWriter = getQualifierWriter(cacheRegistry, persistence);
        qualifierWriter.deleteQualifier(changeNamespace, qualifierName, transactionContext);
        if(persistence == null) {
          notifier.send(CIMClusterMessageType.QUALIFIER_DELETE, changeNamespace, qualifierName);
        }
        break;
      default:
        throw newIllegalObjectTypeError(change);
    }
  }

  private void addChangeLogEntry(
      IChangeLogWriter changelogWriter, IUniqueNumbers uniqueNumbers,
      TCChange change, CLEventType eventType, ICIMUser user)
  throws CIMException {
    // Low-level changes and namespace changes never produce change log entries. A non-null user is
    // needed otherwise.
    if(changelogWriter != null && !change.lowLevel && !TCObjectType.NAMESPACE.equals(change.objectType)) {
      CIMElement object = (CIMElement)change.object;
      CLEntry entry = new CLEntry(-1L, OMUtil.determineObjectType(object), eventType, object, change.originalObject);
      entry.setUserName(user.getName());
      addChangeLogEntry(changelogWriter, uniqueNumbers, entry, change.getContentSyncInfo());
    }
  }

  private void addChangeLogEntry(
      IChangeLogWriter changelogWriter, IUniqueNumbers uniqueNumbers,
      CLEntry entry, CSMessageInfo contentSyncInfo)
  throws CIMException {
    // An entry becomes a sync message only if the sync info captured with its change says so and
    // the entry is not already one. That sync info must then be non-null.
    if(!entry.isEntryType(CLEntryType.SYNC_MESSAGE) && contentSyncInfo.isContentSync()) {
      entry.setEntryType(CLEntryType.SYNC_MESSAGE, true);
      entry.setRank(contentSyncInfo.getRank());
      CIMReference foreignOrigin = contentSyncInfo.getForeignOrigin();
      if(foreignOrigin != null) {
        entry.setForeignOriginAndId(foreignOrigin, contentSyncInfo.getForeignId());
      }
    }
    changelogWriter.addNewChangeLogEntry(changeNamespace, entry, uniqueNumbers);
  }

  private ICIMNamespaceWriter getNamespaceWriter(OMCacheRegistry cacheRegistry, NormalizingPersistence persistence) {
    // The persistence serves as every writer type; without it each object type has its own cache.
    return (persistence != null) ? persistence : cacheRegistry.getNamespaceCache();
  }

  private ICIMQualifierWriter getQualifierWriter(OMCacheRegistry cacheRegistry, NormalizingPersistence persistence) {
    return (persistence != null) ? persistence : cacheRegistry.getQualifierCache();
  }

  private ICIMClassWriter getClassWriter(OMCacheRegistry cacheRegistry, NormalizingPersistence persistence) {
    return (persistence != null) ? persistence : cacheRegistry.getClassCache();
  }

  private ICIMInstanceWriter getInstanceWriter(CIMClass cls, OMCacheRegistry cacheRegistry, NormalizingPersistence persistence) {
    if(persistence != null) {
      return persistence;
    }
    return cacheRegistry.getInstanceCache();
  }

  private CIMException newIllegalObjectTypeError(TCChange change) {
    return OMError.newException(
        domainContext,
        changeNamespace,
        1,
        0,
        "Illegal object type: {0}",
        change.objectType
    );
  }
}
