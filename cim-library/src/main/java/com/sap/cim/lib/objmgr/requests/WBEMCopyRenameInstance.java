/*
 * Copies or renames a CIM instance as one write request, and carries its associations and, when
 * allowed, its weak association partners along with it. execute checks the target arguments and
 * locks the source and target names. It then either only modifies the instance, when both names
 * are equal, or runs the recursive copy or rename. copyRenameInstanceImpl writes each target
 * object, logs a rename change log entry and then rebuilds each association of the source so that
 * it points to the new names, recursing into it. The finishedInstances map is shared across the
 * recursion: it stops revisits and becomes the result list of source and target pairs. For a
 * rename, the associations are gathered by deleting the source together with its references before
 * any target is written; for a copy, they are read and locked first.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.core.AssociationTraversal;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.changelog.CLEventType;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMListUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.SAPDetailErrorCodes;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sld.api.wbem.transform.CIMXmlCharacterValidator;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class WBEMCopyRenameInstance extends WBEM_WriteRequest<CIMElementList<CIMReference>>
{
  /**
   * Writes the debug traces of the no-op and modify-only cases in performModification.
   */
  private static final Logger logger = Logger.getLogger(WBEMCopyRenameInstance.class.getName());

  /**
   * True copies the source and keeps it; false renames it. This selects the operation name,
   * whether the source is deleted and whether rename change log entries are written.
   */
  private final boolean doCopy;
  /**
   * Not final: execute replaces the caller's value with the normalized name returned by the
   * instance lock.
   */
  private CIMReference sourceRef;
  /**
   * Exactly one of targetRef and targetInstance may be set. When only the instance is given,
   * execute derives this name from it.
   */
  private CIMReference targetRef;
  private CIMInstance targetInstance;
  /**
   * When false, a target name that already holds an instance fails with error 11.
   */
  private final boolean allowExistingTargets;
  /**
   * When false, an existing target may have no associations that the source lacks; otherwise error
   * 1133 is raised.
   */
  private final boolean additionalReferences;
  /**
   * When false, an association with a weak reference to another object aborts the request with
   * detail code 1134 instead of moving that partner.
   */
  private final boolean weakReferences;
  /**
   * Passed to every modify of an existing target and decides whether existing values are merged
   * into the copied state.
   */
  private final boolean merge;

  /**
   * Created on first use by getWeakChecker, because it needs the execution context.
   */
  private WeakChecker weakChecker;
  /**
   * The change log entry of the top-level rename. It is kept so that performCopyRename can replace
   * its element with the final target state.
   */
  private CLEntry globalSourceEntry;

  public WBEMCopyRenameInstance(
    boolean doCopy,
    CIMNamespace namespace,
    CIMReference sourceRef,
    CIMReference targetRef,
    CIMInstance targetInstance,
    boolean allowExistingTargets,
    boolean additionalReferences,
    boolean weakReferences,
    boolean merge,
    ICIMUser user)
  {
    super(doCopy ? "copyInstance()" : "renameInstance()", namespace, user);

    this.doCopy = doCopy;
    this.sourceRef = sourceRef;
    this.targetRef = targetRef;
    this.targetInstance = targetInstance;
    this.allowExistingTargets = allowExistingTargets;
    this.additionalReferences = additionalReferences;
    this.weakReferences = weakReferences;
    this.merge = merge;
  }

  @Override
  public void validateCharacters(CIMDomainContext domainContext) throws CIMException
  {
    CIMXmlCharacterValidator.validate(sourceRef);
    CIMXmlCharacterValidator.validate(targetRef);
    CIMXmlCharacterValidator.validate(targetInstance);
  }

  @Override
  protected void appendParameterTrace(StringBuilder sb)
  {
    appendParamTrace(sb, "SourceName", sourceRef, true);
    appendParamTrace(sb, "TargetName", targetRef, true);
    appendParamTrace(sb, "TargetInstance", targetInstance, true);
    appendParamTrace(sb, "AllowExistingTargets", allowExistingTargets, true);
    appendParamTrace(sb, "AdditionalReferences", additionalReferences, true);
    appendParamTrace(sb, "WeakReferences", weakReferences, true);
    appendParamTrace(sb, "Merge", merge, false);
  }

  private WeakChecker getWeakChecker()
  {
    if(weakChecker == null)
    {
      weakChecker = new WeakChecker(context.getDomainContext(), namespace, context.getClassReader());
    }

    return weakChecker;
  }

  @Override
  public void checkPermission()
  {
    //do nothing
  }

  @Override
  public boolean requiresNestedTransaction()
  {
    return true;
  }

  @Override
  public boolean areNestedChangesLowLevel()
  {
    return !doCopy;
  }

  @Override
  @SuppressWarnings("boxing")
  protected CIMElementList<CIMReference> execute() throws CIMException
  {
    // Both null and both set are rejected with error code 4.
    if((targetRef == null && targetInstance == null) || (targetRef != null && targetInstance != null))
    {
      throw OMError.newException(this, 4, 0, "Either target name or target instance must be null");
    }

    // The target class comes from whichever target argument is present and must equal the source
    // class, so a copy or rename never changes the class.
    ElementName targetClsName = (targetRef == null) ? targetInstance.getElementName() : targetRef.getClassName();

    if(!sourceRef.getClassName().equals(targetClsName))
    {
      throw OMError.newException(this, 4, 0, "Classes for source and target instance are different");
    }

    // Locks the source. The lock result supplies the class and a normalized source name, which
    // replaces the caller's reference for all later comparisons.
    InstanceLockResult instanceLockResult = acquireInstanceLock(sourceRef);
    CIMClass cls = instanceLockResult.cls;
    sourceRef = instanceLockResult.instanceRef;

    // With only a target instance, the target name is built from that instance's keys plus the
    // host and namespace of the locked source.
    if(targetRef == null)
    {
      targetInstance = (CIMInstance)cloneWriterInput(targetInstance);
      trimValuesInInstance(targetInstance);
      targetRef = targetInstance.buildFullyQualifiedInstanceReference(
          sourceRef.getHost(), sourceRef.getNamespace(), cls);
    }
    else
    {
      targetRef = (CIMReference)targetRef.clone();
      // Trimming and normalizing against the class let the equality test below compare canonical
      // forms, so a name that differs only in spelling still counts as the same instance.
      trimValuesInReference(targetRef);
      targetRef = getUniqueNormalizedReference(targetRef, cls, true, true);
    }

    // Equal names need no second lock, because the source lock already covers the instance; the
    // request then becomes a plain modify.
    boolean identicalNames = targetRef.equals(sourceRef);
    if(!identicalNames)
    {
      transactionContext.getLocking().lockInstance(targetRef);
    }

    // Read only after both locks are held, so the state cannot change during the copy or rename.
    CIMInstance sourceInstance = getInstanceComplete(sourceRef, cls, true);

    if(identicalNames)
    {
      return performModification(sourceInstance, cls);
    }

    return performCopyRename(sourceInstance, cls);
  }

  private CIMElementList<CIMReference> performCopyRename(CIMInstance sourceInstance, CIMClass cls) throws CIMException
  {
    // One timestamp is shared by every modify inside this request.
    String copyRenameTime = OMUtil.currentCIMDateTimeOfVM();

    //copy or rename instance
    Map<CIMReference,CIMReference> finishedInstances = new HashMap<>();
    copyRenameInstanceImpl(sourceRef, sourceInstance, targetRef, cls, finishedInstances, copyRenameTime, true, false);

    //process target
    if(targetInstance != null)
    {
      // The caller's target instance is applied after the recursive copy, on top of the target
      // that has just been written.
      boolean modified = modifyMergeInstanceImpl(targetRef, targetInstance, merge, getInstanceComplete(targetRef, cls), cls, false, false, user, copyRenameTime);

      //update the rename changelog entry with the modified target instance
      if(modified && !doCopy)
      {
        // For a rename, the entry logged earlier still shows the target before this modify; it is
        // replaced so the log shows the final state.
        globalSourceEntry.setElement(new CIMObjectWithReference(targetRef, getInstanceComplete(targetRef, cls)));
      }
    }
    // HashMap order is unspecified, so pairs keep their order only internally. Example: renaming A
    // to B with association X becoming Y gives [A,B,X,Y] or [X,Y,A,B].
    CIMElementList<CIMReference> resultList = new CIMElementList<>(finishedInstances.size() * 2);
    for(Map.Entry<CIMReference, CIMReference> item : finishedInstances.entrySet())
    {
      CIMReference source = item.getKey();
      CIMReference target = item.getValue();
      resultList.add(source);
      resultList.add(target);
    }
    return resultList;
  }

  private CIMElementList<CIMReference> performModification(CIMInstance sourceInstance, CIMClass cls) throws CIMException
  {
    //no change to the state -> nothing to do
    if(targetInstance == null)
    {
      logger.fine("nothing to do: source and target names are equal", null);
      return CIMElementList.emptyList();
    }

    logger.fine("executing modifyInstance() only, source and target names are equal", null);
    // The source instance acts as the existing state, and no copy/rename timestamp is passed.
    boolean modified = modifyMergeInstanceImpl(targetRef, targetInstance, merge, sourceInstance, cls, false, false, user, null);

    if(modified)
    {
      // A MODIFY entry is logged only if the modify reported a change. It holds the newly read
      // state and the old source instance.
      CLEntry entry = buildCLEntry(CLEventType.MODIFY,
        new CIMObjectWithReference(targetRef, getInstanceComplete(targetRef, cls)),
        new CIMObjectWithReference(sourceRef, sourceInstance));
      transactionContainer.addChangeLogEntry(namespace, entry, user);
    }
    CIMElementList<CIMReference> resultList = new CIMElementList<>(2);
    // The result keeps the pair layout of performCopyRename: the source maps to itself.
    resultList.add(sourceRef);
    resultList.add(sourceRef);
    return resultList;
  }

  /**
   * Returns whether the target already existed; false also when this source was already handled.
   * Parameters shadow the fields so that recursive calls for associations and weak partners can
   * pass their own names.
   */
  private boolean copyRenameInstanceImpl(CIMReference sourceRef, CIMInstance sourceInstance,
    CIMReference targetRef, CIMClass cls, Map<CIMReference,CIMReference> finishedInstances, String copyRenameTime, boolean isGlobalSource, boolean isWeakPartner) throws CIMException
  {
    // Association graphs can lead back to an instance already handled; the map check stops
    // repeated writes and endless recursion.
    if(finishedInstances.containsKey(sourceRef))
    {
      return false;
    }

    //exit if source and target have the same reference name
    if(sourceRef.equals(targetRef))
    {
      // An identical name is recorded as an identity mapping without writing anything, so later
      // reference rewriting leaves it unchanged.
      finishedInstances.put(sourceRef, targetRef);
      return true;
    }

    //we need a writable provider to write the target instance
    if(!isGlobalSource)
    {
      // Only nested instances, meaning associations and weak partners, are checked for a writable
      // provider here.
      checkInstanceProviderWriteSupport(cls);
    }

    //check if target already exists
    CIMInstance existingTargetInstance = getInstanceComplete(targetRef, cls);
    boolean targetExists = (existingTargetInstance != null);

    if(targetExists && !allowExistingTargets)
    {
      throw newTargetAlreadyExistsError(targetRef, isWeakPartner);
    }

    //determine the assocs to process
    CIMElementList<CIMObjectWithReference> assocsToProcess = determineAssocsToProcess(sourceRef, cls);

    //check if target additionally references other objects than the source
    if(targetExists && !additionalReferences)
    {
      checkTargetAssocs(sourceRef, targetRef, assocsToProcess);
    }

    //process target object (modify or create)
    processTargetObject(sourceRef, sourceInstance, targetRef, existingTargetInstance, cls, finishedInstances, copyRenameTime);

    //add change log entry
    if(!doCopy)
    {
      addRenameChangeLogEntry(sourceRef, sourceInstance, targetRef, cls, targetExists, isGlobalSource, isWeakPartner);
    }

    //process target associations
    if(assocsToProcess != null)
    {
      processTargetAssocs(assocsToProcess, sourceRef, targetRef, cls, finishedInstances, copyRenameTime);
    }

    return targetExists;
  }

  private CIMException newTargetAlreadyExistsError(CIMReference targetRef, boolean isWeakPartner)
  {
    // The weak-partner message names the request's top-level source (the field), not the partner
    // being processed.
    return isWeakPartner
      ? OMError.newException(this, 11, 0, "Can not {0} {1}. The following weak association partner already exists: {2}", doCopy ? "copy" : "rename", sourceRef, targetRef)
      : OMError.newException(this, 11, 0, "Instance already exists: {0}", targetRef);
  }

  /**
   * Builds the target from a clone of the source. When the target exists and merge is set, the
   * existing target is combined into that clone. The keys are then adapted to targetRef. A new
   * target is created; an existing one is modified. The pair is recorded only after the write
   * succeeds.
   */
  private void processTargetObject(CIMReference sourceRef, CIMInstance sourceInstance, CIMReference targetRef, CIMInstance existingTargetInstance, CIMClass cls, Map<CIMReference,CIMReference> finishedInstances, String copyRenameTime) throws CIMException
  {
    CIMInstance targetInstance;
    if(existingTargetInstance != null && merge)
    {
      targetInstance = (CIMInstance)sourceInstance.clone();
      mergeWithoutChangeQualifiers(targetInstance, existingTargetInstance);
    }
    else
    {
      targetInstance = (CIMInstance)sourceInstance.clone();
    }
    CIM_Util.adaptInstanceToNewReference(targetInstance, targetRef);

    try
    {
      if(existingTargetInstance == null)
      {
        //keep the creation time of the source instance
        createInstanceImpl(targetRef, targetInstance, cls, user,
            sourceInstance.getQualifierValue(SLDElementNames.Q_SAP_CreationTime));
      }
      else
      {
        modifyMergeInstanceImpl(targetRef, targetInstance, merge, existingTargetInstance, cls, false, false, user, copyRenameTime);
      }

      finishedInstances.put(sourceRef, targetRef);
    }
    catch(CIMException ex)
    {
      // The message is extended with the top-level source name, while the error and detail codes
      // are kept.
      String message = ex.getMessageWithoutErrorCode() + " (during rename of " + this.sourceRef + ')';
      throw OMError.newException(this, ex.getErrorCode(), ex.getDetailErrorCode(), ex, message);
    }
  }

  private void processTargetAssocs(CIMElementList<CIMObjectWithReference> assocsToProcess, CIMReference sourceRef, CIMReference targetRef, CIMClass cls, Map<CIMReference,CIMReference> finishedInstances, String copyRenameTime) throws CIMException
  {
    // Two passes over the list: the first handles associations in which the source is the weak
    // side, the second handles the others. Iterating from the end visits a copy list in the order
    // sortInstancesByDependencies produced, because determineAssocsToProcess reversed it.
    for(int weakMode = 0; weakMode < 2; weakMode++)
    {
      boolean weakAssocs = (weakMode == 0);
      for(int assocIndex = assocsToProcess.size() - 1; assocIndex >= 0; assocIndex--)
      {
        CIMObjectWithReference assocWRef = assocsToProcess.get(assocIndex);
        CIMInstance assocInst = (CIMInstance)assocWRef.getObject();
        CIMReference assocRef = assocWRef.getReference();
        CIMClass assocCls = getClass(assocRef.getClassName());

        //first pass handles assocs where the source is weak, second pass the others
        boolean sourceIsWeak = sourceIsWeak(sourceRef, assocInst, assocCls);
        if(sourceIsWeak == weakAssocs)
        {
          CIMReference assocTargetRef = adaptReferences(sourceRef, targetRef, cls, assocRef, assocInst, assocCls, sourceIsWeak, finishedInstances, copyRenameTime);

          // The new association name is locked before it is written by the recursive call.
          transactionContext.getLocking().lockInstance(assocTargetRef);

          //recursive call
          copyRenameInstanceImpl(assocRef, assocInst, assocTargetRef, assocCls, finishedInstances, copyRenameTime, false, false);
        }
      }
    }
  }

  /**
   * Only the first reference property whose class property has the Weak qualifier set to true is
   * checked. Example: if that property points to sourceRef, the result is true; if it points
   * elsewhere, or there is no weak property, the result is false.
   */
  private boolean sourceIsWeak(CIMReference sourceRef, CIMInstance assocInst, CIMClass assocCls)
  {
    boolean sourceIsWeak = false;
    Iterator<?> iter = assocInst.iterateProperties(CIMBaseProperty.Kind.REFERENCE);
    while(iter.hasNext())
    {
      CIMPropertyReference propRef = (CIMPropertyReference)iter.next();
      ElementName propRefName = propRef.getElementName();
      CIMPropertyReference classPropRef = assocCls.getPropertyReference(propRefName);
      if(CIM_Util.isQualifierTrue(SLDElementNames.Q_Weak, classPropRef))
      {
        CIMReference refInstName = propRef.getReference();
        sourceIsWeak = refInstName.equals(sourceRef);
        break;
      }
    }
    return sourceIsWeak;
  }

  /**
   * Computes the new name of an association by rewriting each reference in turn. A reference to
   * the source becomes targetRef, a weak partner becomes its renamed name, and an instance already
   * moved becomes its target; any other reference stays unchanged.
   */
  private CIMReference adaptReferences(CIMReference sourceRef, CIMReference targetRef, CIMClass cls, CIMReference assocRef, CIMInstance assocInst, CIMClass assocCls, boolean sourceIsWeak, Map<CIMReference,CIMReference> finishedInstances, String copyRenameTime) throws CIMException
  {
    CIMReference assocTargetRef = assocRef;
    Iterator<?> iter = assocInst.iterateProperties(CIMBaseProperty.Kind.REFERENCE);
    while(iter.hasNext())
    {
      CIMPropertyReference propRef = (CIMPropertyReference)iter.next();
      ElementName propRefName = propRef.getElementName();
      CIMPropertyReference classPropRef = assocCls.getPropertyReference(propRefName);
      CIMReference refInstName = propRef.getReference();
      boolean isRefToSource = refInstName.equals(sourceRef);
      boolean isWeak = CIM_Util.isQualifierTrue(SLDElementNames.Q_Weak, classPropRef);

      // When the source is weak, keys propagated from a strong partner that is not being moved
      // must keep their values. Example: strong key Name="X" requires the target's matching weak
      // key to be "X"; "Y" or a missing key raises ERR_WEAK_RENAME.
      if(sourceIsWeak && !isRefToSource && !finishedInstances.containsKey(refInstName))
      {
        //keys of strong weak partner in old instance stay identical
        Iterator<CIMReference.CIMKey> iterator = refInstName.iterateKeys();
        while(iterator.hasNext())
        {
          CIMReference.CIMKey key = iterator.next();
          ElementName strongName = key.getElementName();
          String strongValue = key.getValue();

          //current value
          ElementName weakName = getWeakChecker().findWeakName(assocRef.getClassName(), getClass(refInstName.getClassName()), strongName, cls);
          CIMReference.CIMKey weakKey = targetRef.getKey(weakName);
          String weakValue = (weakKey == null) ? null : weakKey.getValue();

          //invariant during rename
          if(!strongValue.equals(weakValue))
          {
            throw OMError.newException(getDomainContext(), getTargetNamespace(), 1, SAPDetailErrorCodes.ERR_WEAK_RENAME, null, "Can not change propagated key property {0} for weak object {1}", new Object[]{weakName, sourceRef});
          }
        }
      }

      CIMReference weakTargetName = null;
      // A weak reference to another object means that object depends on the source's keys, so it
      // must be moved along with the source.
      if(isWeak && !isRefToSource)
      {
        if(!weakReferences)
        {
          throw OMError.newException(this, 1, 1134, "Can not {0} {1}. It is referenced by weak association {2}", doCopy ? "copy" : "rename", sourceRef, assocRef);
        }

        //process partner of weak association
        CIMReference weakSourceName = refInstName;
        CIMClass weakClass = getClass(weakSourceName.getClassName());

        // The partner's new name is derived from the source's target name, so the keys it
        // propagates follow the rename.
        weakTargetName = getWeakChecker().buildRenamedWeakRef(assocRef.getClassName(), weakSourceName, weakClass, targetRef, cls);

        // The old and new partner names are locked together, and the request fails if either is
        // locked elsewhere.
        transactionContext.getLocking().lockInstances(Arrays.asList(weakSourceName, weakTargetName), "One or more weak associators currently locked: {0}", sourceRef);

        CIMInstance weakSourceInstance = getInstanceComplete(weakSourceName, weakClass);
        // The isWeakPartner flag makes an existing partner report the weak-partner error and log
        // RENAME_WEAK entries.
        copyRenameInstanceImpl(weakSourceName, weakSourceInstance, weakTargetName, weakClass, finishedInstances, copyRenameTime, false, true);
      }

      CIMReference refTargetInstName = null;
      if(isRefToSource)
      {
        refTargetInstName = targetRef;
      }
      else
      {
        if(weakTargetName != null)
        {
          refTargetInstName = weakTargetName;
        }
        else
        {
          // A null lookup means the referenced instance is not moved, and the reference is kept as
          // is.
          refTargetInstName = finishedInstances.get(refInstName);
        }
      }
      if(refTargetInstName == null)
      {
        //referenced instance is not copied or renamed
        continue;
      }

      // The rewrites accumulate: each call starts from the association name produced by the
      // previous replacement.
      assocTargetRef = OMUtil.buildNewAssocRef(assocTargetRef, refInstName, refTargetInstName, false);
    }

    return assocTargetRef;
  }

  /**
   * Maps each association of the target back to the source name and requires a matching source
   * association. With a null list, any target association fails with 1133.
   */
  private void checkTargetAssocs(CIMReference sourceRef, CIMReference targetRef, CIMElementList<CIMObjectWithReference> assocsToProcess) throws CIMException
  {
    CIMElementList<CIMReference> targetAssocs = AssociationTraversal.collectReferenceNames(targetRef, null, null, null, null, context);
    int targetAssocSize = targetAssocs.size();
    for(int ta = 0; ta < targetAssocSize; ta++)
    {
      CIMReference targetAssocName = targetAssocs.get(ta);
      CIMReference sourceAssocName = OMUtil.buildNewAssocRef(targetAssocName, targetRef, sourceRef, false);
      if(assocsToProcess == null || WBEMListUtil.get(assocsToProcess, sourceAssocName) == null)
      {
        throw OMError.newException(this, 1, 1133, "Target instance {0} has additional references as compared to source instance {1} (e.g. {2})", targetRef, sourceRef, targetAssocName);
      }
    }
  }

  private CIMElementList<CIMObjectWithReference> determineAssocsToProcess(CIMReference sourceRef, CIMClass cls) throws CIMException
  {
    //collect assocs
    CIMElementList<CIMObjectWithReference> assocsToProcess = null;
    // Copy: collects the associations, locks them all at once, sorts them by dependencies and
    // reverses the order for processTargetAssocs.
    if(this.doCopy)
    {
      assocsToProcess = AssociationTraversal.collectReferences(sourceRef, null, null, null, null, true, true, null, context);

      CIMElementList<CIMReference> lockNames = new CIMElementList<>(assocsToProcess.size());
      for(int i = 0; i < assocsToProcess.size(); ++i)
      {
        CIMObjectWithReference objWRef = assocsToProcess.get(i);
        CIMReference reference = objWRef.getReference();
        lockNames.add(reference);
      }
      transactionContext.getLocking().lockInstances(lockNames, "One or more association instances currently locked: {0}", sourceRef);

      assocsToProcess = WBEMListUtil.sortInstancesByDependencies(assocsToProcess);
      Collections.reverse(assocsToProcess);
    }
    else
    {
      // Rename: the deletion returns what it removed, including the source itself, which is
      // dropped so that only associations remain. If the source is missing, null is returned.
      boolean instanceExists = instanceExists(sourceRef, cls);
      if(instanceExists)
      {
        //delete the source instance together with its references
        assocsToProcess = deleteInstanceWithReferencesImpl(sourceRef, cls, user);

        //remove the source instance itself from the list
        for(int i = assocsToProcess.size() - 1; i >= 0; --i)
        {
          CIMObjectWithReference objWRef = assocsToProcess.get(i);
          CIMReference assocRef = objWRef.getReference();
          if(assocRef.equals(sourceRef))
          {
            assocsToProcess.remove(i);
            break;
          }
        }
      }
    }
    return assocsToProcess;
  }

  /**
   * Chooses the event type: weak partners get RENAME_WEAK, the top-level source gets RENAME, and
   * each gets the _WITH_OVERWRITE form when the target existed. Associations fall into neither
   * case and get no entry.
   */
  private void addRenameChangeLogEntry(CIMReference sourceRef, CIMInstance sourceInstance, CIMReference targetRef, CIMClass cls, boolean targetExists, boolean isGlobalSource, boolean isWeakPartner) throws CIMException
  {
    CLEventType eventType = null;

    if(isWeakPartner)
    {
      eventType = targetExists ? CLEventType.RENAME_WEAK_WITH_OVERWRITE : CLEventType.RENAME_WEAK;
    }
    else if(isGlobalSource)
    {
      eventType = targetExists ? CLEventType.RENAME_WITH_OVERWRITE : CLEventType.RENAME;
    }

    if(eventType != null)
    {
      CLEntry entry = buildCLEntry(eventType,
        new CIMObjectWithReference(targetRef, getInstanceComplete(targetRef, cls)),
        new CIMObjectWithReference(sourceRef, sourceInstance));
      transactionContainer.addChangeLogEntry(namespace, entry, user);

      if(isGlobalSource)
      {
        globalSourceEntry = entry;
      }
    }
  }
}
