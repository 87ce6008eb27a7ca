/*
 * Builds an export of CIM instances, or of indications describing them, from a filter of deletes,
 * a change log and an inverse filter of creates. The change log is consumed first, then the
 * inverse filter. Each incoming indication is combined, newest delete last, against a shared list
 * of pending deletes; this can cancel both, absorb one, or rewrite names. Indications that survive
 * are written to a temporary zip writer. Afterwards the leftover deletes and creates go straight
 * to the target writer, and the remembered chunks are appended in reverse order. An instance
 * serves a single change-log export call, guarded by the exportWriter field, and the mutable
 * Status object carries the state of one combination step.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.core.WBEMLocalExtendedClient;
import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.cim.lib.util.DoublyLinkedList;
import com.sap.cim.lib.util.StopExecutionException;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Generics;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMElementVisitor;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ExportBuilder
{
  private static final Logger logger = Logger.getLogger(ExportBuilder.class.getName());

  /**
   * Positions of the two sets in the list returned by findAddedAndFullyFilteredClasses: classes
   * newly added to the export, and classes whose instances are wholly filtered out.
   */
  private static final int IDX_ADDED = 0;
  private static final int IDX_FULLY_FILTERED = 1;

  /**
   * Must use WBEM reference normalization; the constructor rejects any other mode.
   */
  private final WBEMLocalExtendedClient client;
  private final ElementName objectServer;
  private final ExportFilter postProcessor;
  private final boolean exportIndications;
  private final ExportProgress exportProgress;
  /**
   * Lets refersTo skip key scanning when an association class cannot refer to the other class at
   * all.
   */
  private final AssociationCache associationCache;

  /**
   * Rebuilt by every doExport run; postProcessAndExport drops any indication whose instance class
   * is in this set.
   */
  private Set<ElementName> fullyFilteredClasses;
  /**
   * Temp file and writer hold the objects remembered during propagation; both are recreated by
   * each doExport call and the file is deleted in its finally block.
   */
  private File tempFile;
  private ExportWriter tempWriter;

  /**
   * Target writer; once set it marks the builder as used, so a second change-log export call
   * throws.
   */
  private ExportWriter exportWriter;

  /**
   * Counters maintained only by incProgressInfo, split by whether an object was written or
   * dropped.
   */
  private int objectsWritten;
  private int objectsFiltered;

  /**
   * Create ExportBuilder instance.
   *
   * @param    client            a WBEM client
   * @param    postProcessor     an optional user implementation that is called before each instance gets written
   * @param    exportIndications whether indications shall be written instead of instances
   * @param    exportProgress    the interface to handle status and progress information
   *
   * @throws   CIMException if any error occurs
   */
  public ExportBuilder(final WBEMLocalExtendedClient client, final ExportFilter postProcessor, final boolean exportIndications,
      final ExportProgress exportProgress) throws CIMException
  {
    // Checked before any field is assigned, so a client in the wrong mode leaves no half-built
    // builder.
    final WBEMClient.ReferenceNormalization refNorm = client.getReferenceNormalization();

    if (!refNorm.equals(WBEMClient.ReferenceNormalization.WBEM))
    {
      throw new IllegalArgumentException("A WBEMClient with reference normalization mode WBEM is required");
    }

    this.client = client;
    this.objectServer = client.getObjectServer();
    this.postProcessor = postProcessor;
    this.exportIndications = exportIndications;
    this.exportProgress = exportProgress;
    // Shares the client, so association lookups see the same repository the export reads.
    this.associationCache = new AssociationCache(client);
  }

  /**
   * Test export.
   *
   * @param    exportWriter     the ExportWriter to store the export
   * @param    exportFilter     [a, d] indications
   * @param    changeLog        [a, d] indications
   * @param    inverseFilter    [c, a] indications
   *
   * @throws   IOException if an I/O error occurs
   * @throws   StopExecutionException if execution of a long-time operation has been stopped
   * @throws   CIMException if filter processing fails
   */
  public void exportTest(final ExportWriter exportWriter, final DoublyLinkedList<ExportIndication> exportFilter,
      final DoublyLinkedList<ExportIndication> changeLog, final DoublyLinkedList<ExportIndication> inverseFilter)
      throws IOException, StopExecutionException, CIMException
  {
    // The change log is walked forward, with no XML filter; the iterator's constructor already
    // expands a leading class indication.
    export(exportWriter, exportFilter, new DoublyLinkedListIterator(changeLog, false), inverseFilter, null);
  }

  /**
   * Export.
   *
   * @param    exportWriter     the ExportWriter to store the export
   * @param    exportFilter     [a, d] indications
   * @param    changeLog        [a, d] indications
   * @param    inverseFilter    [c, a] indications
   * @param    xmlFilter        a filter for the generated XML
   *
   * @throws   IOException if an I/O error occurs
   * @throws   StopExecutionException if execution of a long-time operation has been stopped
   * @throws   CIMException if filter processing fails
   */
  void export(final ExportWriter exportWriter, final DoublyLinkedList<ExportIndication> exportFilter,
      final IndicationIterator changeLog, final DoublyLinkedList<ExportIndication> inverseFilter,
      final CIMElementVisitor.Filter xmlFilter)
      throws IOException, StopExecutionException, CIMException
  {
    // Reuse is refused because the fields tempFile, tempWriter and fullyFilteredClasses hold
    // per-export state.
    if (this.exportWriter != null)
    {
      throw new IllegalStateException("An ExportBuilder instance can only be used for a single export operation");
    }

    this.exportWriter = exportWriter;
    // The same XML filter is later also given to each temp writer, so remembered and directly
    // written objects are filtered alike.
    exportWriter.getCIMWriter().setFilter(xmlFilter);

    if (exportProgress != null)
    {
      exportProgress.setStatus(8);
    }

    // The filter may only hold filtering deletes and class-level delete or ignore entries, and the
    // inverse filter only creates and class-level creates; anything else throws before any work
    // starts.
    checkFilter(exportFilter, false);
    checkFilter(inverseFilter, true);

    // With an empty change log no class can conflict with change-log indications, so one plain
    // pass suffices.
    if (!changeLog.hasNext())
    {
      //changelog empty
      doExport(exportFilter, changeLog, inverseFilter, 0, xmlFilter);
    }
    else
    {
      // Both flags false leave the two lists untouched; the call only finds out which classes the
      // inverse filter adds.
      final List<Set<ElementName>> classSets = findAddedAndFullyFilteredClasses(exportFilter, inverseFilter, false, false);

      final Set<ElementName> addedClasses = classSets.get(IDX_ADDED);
      // A single pass works when no class is added; otherwise doExport would throw in
      // processInstancesOfClassIndications, so the two-step path is taken.
      if (addedClasses.isEmpty())
      {
        doExport(exportFilter, changeLog, inverseFilter, 0, xmlFilter);
      }
      else
      {
        doExportWithAddedClasses(exportFilter, changeLog, inverseFilter, addedClasses, xmlFilter);
      }
    }
  }

  /**
   * Export given inclusion filter.
   *
   * @param    exportWriter     the ExportWriter to store the export
   * @param    filter           the inclusion filter
   *
   * @throws   IOException if an I/O error occurs
   * @throws   StopExecutionException if execution of a long-time operation has been stopped
   * @throws   CIMException if filter processing fails
   */
  void export(final ExportWriter exportWriter, final ExportInclusionFilter filter) throws IOException,
      StopExecutionException, CIMException
  {
    // A count of -1 from the filter means unknown, and the progress total is then left unset.
    if (exportProgress != null)
    {
      exportProgress.setStatus(8);
      final int total = filter.getExportCount(client);
      if (total != -1)
      {
        exportProgress.setTotal(total);
      }
    }

    // Classes come in prerequisite order, so instances of a class are written after those of the
    // classes it needs.
    final CIMElementList<CIMClass> sortedClasses = ExportUtil.getSortedClasses(client, filter.getClassPrerequisites());

    for (int c = 0; c < sortedClasses.size(); ++c)
    {
      final CIMClass cls = sortedClasses.get(c);
      StopExecutionException.testForStop();

      // Empty classes are skipped before the filter is asked, which saves a filter call per empty
      // class.
      if (client.getInstanceCount(cls.getElementName()) == 0)
      {
        continue;
      }

      final CIMElementList<CIMReference> exportNames = filter.getExportInstances(client, cls, null);
      final CIMElementList<CIMObjectWithReference> exportInstances;

      // A null name list means the whole class is exported, enumerated without subclasses so each
      // instance is written once, under its own class.
      if (exportNames == null)
      {
        exportInstances = WBEMClientUtil.enumerateInstancesNoSubclassesComplete(client, cls.getElementName());
      }
      else
      {
        exportInstances = new CIMElementList<CIMObjectWithReference>(exportNames.size());

        for (int i = 0; i < exportNames.size(); ++i)
        {
          final CIMReference instancename = exportNames.get(i);
          // Selected instances are fetched one by one and paired with their name so the writer
          // gets the reference too.
          final CIMInstance instance = WBEMClientUtil.getInstanceComplete(client, instancename);
          exportInstances.add(new CIMObjectWithReference(instancename, instance));
        }
      }

      for (int i = 0; i < exportInstances.size(); ++i)
      {
        final CIMObjectWithReference namedInstance = exportInstances.get(i);
        exportWriter.addToExport(namedInstance);
        // Every instance in this path counts as written; nothing here is dropped.
        incProgressInfo(false);
      }
    }
  }

  /**
   * Two passes are used because a class cannot be added while a change log is present. Pass one
   * uses an intermediate filter that deletes the added classes, so they pair with their class
   * creates and count as fully filtered. Pass two, with an empty change log, uses the original
   * filter and the intermediate filter read back as inverse filter.
   */
  private void doExportWithAddedClasses(final DoublyLinkedList<ExportIndication> exportFilter,
      final IndicationIterator changeLog, final DoublyLinkedList<ExportIndication> inverseFilter,
      final Set<ElementName> addedClasses, final CIMElementVisitor.Filter xmlFilter) throws IOException,
      StopExecutionException, CIMException
  {
    File filterFile = null;
    File intermediateInverseFilterFile = null;
    try
    {
      /* step 1: export with an intermediate filter */
      filterFile = ExportUtil.newSuggestedFileOrSimilarTempFile(null, "filter.zip");

      ExportUtil.storeFilter(exportFilter, false, false, ExportTarget.newFileTarget(filterFile), null, null).finishWithoutManifest();

      // Returns how many extra instance indications the intermediate filter brings, so the first
      // pass can size its progress total.
      final int intermediateAddCount = calculateIntermediateFilter(exportFilter, addedClasses);

      intermediateInverseFilterFile = ExportUtil.newSuggestedFileOrSimilarTempFile(null, "intermediateInverseFilter.zip");

      // The rewritten filter is stored with the inverse flag set and with the client; pass two
      // reads it back as its inverse filter.
      ExportUtil.storeFilter(exportFilter, true, false, ExportTarget.newFileTarget(intermediateInverseFilterFile), client, null).finishWithoutManifest();

      logger.debug("1st export step with intermediate filter", null);
      doExport(exportFilter, changeLog, inverseFilter, intermediateAddCount, xmlFilter);

      /* step 2: export with empty change log and intermediate inverse filter */
      logger.debug("2nd export step with empty change log and intermediate inverse filter", null);
      // Both lists are reread from the zip files, because pass one consumed and rewrote the
      // in-memory lists; passing -1 makes doExport rescale the remaining progress rather than
      // reset it.
      doExport(ExportUtil.readFromZip(filterFile),
          new DoublyLinkedListIterator(new DoublyLinkedList<ExportIndication>(), false),
          ExportUtil.readFromZip(intermediateInverseFilterFile), -1, xmlFilter);
    }
    finally
    {
      // The files are deleted even when a pass throws; the return value of delete is not checked.
      if (filterFile != null)
      {
        filterFile.delete();
      }
      if (intermediateInverseFilterFile != null)
      {
        intermediateInverseFilterFile.delete();
      }
    }
  }

  private void doExport(final DoublyLinkedList<ExportIndication> exportFilter,
      final IndicationIterator changeLog, final DoublyLinkedList<ExportIndication> inverseFilter,
      final int additionalCount, final CIMElementVisitor.Filter xmlFilter)
      throws IOException, StopExecutionException, CIMException
  {
    // Counts are taken up front because propagation removes nodes; they are used only in the
    // closing debug message.
    final int filterCount = exportFilter.size();
    final int inverseFilterCount = inverseFilter.size();
    final int changelogCount = changeLog.getCount();

    if (logger.isLogging(Level.FINE))
    {
      logger.fine(ExportUtil.createLogMessage(exportFilter, "exportFilter"), null);
      logger.fine(ExportUtil.createLogMessage(inverseFilter, "inverseFilter"), null);
      logger.fine("Pre-processing instances-of-class indications", null);
    }

    // The repository setting decides whether the temp writer produces a binary or an XML format.
    final boolean useBinary = client.getDomainContext().getSettings().getValueBoolean(
        SettingsConstants.EXPORT_BINARY);

    // In a two-step export each pass gets its own temp file and writer, replacing the previous
    // field values.
    this.tempFile = File.createTempFile("tmpExport", ".zip");
    this.tempFile.deleteOnExit();
    final FileOutputStream tempOut = new FileOutputStream(tempFile);
    this.tempWriter = ExportUtil.createExportWriterForInstances(tempOut, useBinary);
    // The temp writer runs in backward mode; its chunks are later copied into the target in
    // reverse entry order by exportRememberedObjects.
    this.tempWriter.setBackwards(true);
    this.tempWriter.getCIMWriter().setFilter(xmlFilter);

    try
    {
      // Must run before any indication is written, since postProcessAndExport reads
      // fullyFilteredClasses. It also removes paired class delete and create entries and expands
      // unpaired class deletes into per-instance deletes; it throws if a class would be added
      // while the change log has entries.
      this.fullyFilteredClasses = processInstancesOfClassIndications(exportFilter, inverseFilter, changeLog.hasNext());

      if (exportProgress != null)
      {
        final int filterSize = getFilterSize(exportFilter);
        final int inverseFilterSize = getFilterSize(inverseFilter);
        // Class indications are counted by instance count, so the total matches the number of
        // incDone calls the expanded indications cause.
        final int total = filterSize + changeLog.getCount() + inverseFilterSize;
        // -1 marks the second pass of a two-step export, whose work is spread over what remains of
        // the first pass's scale.
        if (additionalCount == -1)
        {
          exportProgress.rescaleRemainder(total);
        }
        else
        {
          exportProgress.setTotal(total + additionalCount);
        }
      }

      // Each change-log indication is removed from the log and combined with the pending deletes
      // in exportFilter; surviving deletes join that list at the front, and everything else is
      // remembered in the temp writer.
      propagate(exportFilter, null, changeLog, true);

      // Inverse-filter creates only need combining while deletes are pending; otherwise they are
      // written as they are further down.
      if (!exportFilter.isEmpty())
      {
        propagate(exportFilter, null, new DoublyLinkedListIterator(inverseFilter, false), false);
      }

      // Propagation consumes every inverse-filter node whenever deletes are pending, so both lists
      // non-empty here means the combination steps broke the list invariants.
      if (!exportFilter.isEmpty() && !inverseFilter.isEmpty())
      {
        throw new CIMException(
            "Internal error: {0} filter, {1} inverse filter indications after propagation",
            new Object[]
            {
                new Integer(exportFilter.size()), new Integer(inverseFilter.size())
            });
      }

      // Must precede writing: it drops deletes already implied by a later delete-with-references.
      condenseDeletes(exportFilter);

      // Leftover deletes go out in list order, then leftover inverse-filter creates walked
      // backward, both straight to the target writer; the remembered objects are appended only
      // after them.
      exportRemainingIndications(new DoublyLinkedListIterator(exportFilter, false));
      exportRemainingIndications(new DoublyLinkedListIterator(inverseFilter, true));
      exportRememberedObjects();

      if (logger.isLogging(Level.DEBUG))
      {
        logger.debug(
            "Processed {0} filter, {1} change log, {2} inverse filter indications, exported {3} indications",
            new Object[]
            {
                new Integer(filterCount),
                new Integer(changelogCount),
                new Integer(inverseFilterCount),
                new Integer(exportWriter.getInstanceCount())
            });
      }
    }
    finally
    {
      // Runs on failure too; on success exportRememberedObjects has already finished the temp
      // writer and read the file.
      tempOut.close();
      tempFile.delete();
    }
  }

  private void checkFilter(final DoublyLinkedList<ExportIndication> list, final boolean isInverseFilter)
      throws CIMException
  {
    for (DoublyLinkedList.Node<ExportIndication> node = list.getFirst(); node != null; node = node.getNext())
    {
      final ExportIndicationType type = node.getObject().getType();
      // For the inverse filter only CREATE and INSTANCES_OF_CLASS_CREATE pass; for the filter only
      // DELETE_BY_FILTERING, INSTANCES_OF_CLASS_DELETE and INSTANCES_OF_CLASS_IGNORE pass.
      if (isInverseFilter ? type != ExportIndicationType.CREATE
          && type != ExportIndicationType.INSTANCES_OF_CLASS_CREATE :
              type != ExportIndicationType.DELETE_BY_FILTERING
              && type != ExportIndicationType.INSTANCES_OF_CLASS_DELETE
              && type != ExportIndicationType.INSTANCES_OF_CLASS_IGNORE)
      {
        throw new CIMException(
            "Illegal type of indication found in {0}: {1}",
            new Object[]
            {
                isInverseFilter ? "inverse filter" : "filter", type
            });
      }
    }
  }

  private int getFilterSize(final DoublyLinkedList<ExportIndication> filter) throws CIMException
  {
    int result = filter.size();
    for (DoublyLinkedList.Node<ExportIndication> node = filter.getFirst(); node != null; node =
        node.getNext())
    {
      final ExportIndication indication = node.getObject();
      final ElementName className = indication.getClassName();
      if (className != null)
      {
        // A class indication stands for all instances of its class and is already counted once by
        // size(). Example: three entries, one of them a class with 10 instances, give 3 + 10 - 1 =
        // 12.
        result += client.getInstanceCount(className) - 1;
      }
    }

    return result;
  }

  private void propagate(final DoublyLinkedList<ExportIndication> deletes,
      final DoublyLinkedList.Node<ExportIndication> startNode,
      final IndicationIterator indications, final boolean areChangelogIndications)
          throws CIMException, IOException, StopExecutionException
  {
    final Status status = new Status();

    while (indications.hasNext())
    {
      // Clears names and flags left by the previous indication so one outcome cannot leak into the
      // next.
      status.reinit();
      status.successorIndication = indications.next();
      // The indication leaves its source list before combining, so nothing is visited twice and
      // the list is empty when the loop ends.
      indications.remove();

      if (areChangelogIndications && logger.isLogging(Level.FINE))
      {
        logger.fine("next change log indication: {0}",
            new Object[]
            {
              ExportUtil.getIndicationTypeAndName(status.successorIndication)
            });
      }

      // Walks the pending deletes from the back and may cancel the indication, drop or rewrite
      // deletes, or insert new ones.
      propagate(status, deletes, startNode);

      // A cancelled indication counts as filtered progress and writes nothing.
      if (status.isSuccessorCompensated)
      {
        incProgressInfo(true);
        continue;
      }

      final ExportIndicationType successorType = status.successorIndication.getType();
      switch (successorType)
      {
        case DELETE:
        case DELETE_BY_FILTERING:
        case DELETE_WITH_REFERENCES:
          // Only indications that are still plain deletes become pending deletes; they go to the
          // front, where later walks from the back reach them last.
          deletes.addFirst(status.successorIndication);
          break;

        default:
          // Creates, modifies and renames are remembered in the temp writer rather than written
          // now.
          postProcessAndExport(status.successorIndication, true);
          break;
      }
    }
  }

  private void propagate(final Status status, final DoublyLinkedList<ExportIndication> deletes,
      final DoublyLinkedList.Node<ExportIndication> startNode) throws CIMException, IOException, StopExecutionException
  {
    // Starts at startNode when given (the recursive calls from handleBlockedDelete) and otherwise
    // at the last pending delete, moving toward the front.
    DoublyLinkedList.Node<ExportIndication> deleteNode = startNode == null ? deletes.getLast() : startNode;

    // Stops as soon as the successor is cancelled, since nothing remains to combine with older
    // deletes.
    while (deleteNode != null && !status.isSuccessorCompensated)
    {
      status.setDeleteNode(deleteNode);
      // Flags are reset for each delete so each pairing is judged alone; the loop test has already
      // consumed the successor flag.
      status.reinitFlags();
      final ExportIndicationType deleteType = status.deleteIndication.getType();

      switch (deleteType)
      {
        case DELETE:
        case DELETE_BY_FILTERING:
        case DELETE_WITH_REFERENCES:
        case POTENTIAL_DELETE:
        case POTENTIAL_DELETE_BY_FILTERING:
        case POTENTIAL_DELETE_WITH_REFERENCES:
        case UNEXPORTED_DELETE:
          doCombination(status);

          if (status.isDeleteBlocked)
          {
            // A blocked delete is handled by recursive propagation, after which this walk ends by
            // nulling deleteNode.
            handleBlockedDelete(status, deletes);
            deleteNode = null;
            continue;
          }

          if (status.isDeleteCompensated)
          {
            // The previous node is taken before removal so the walk continues; deletes inserted
            // after the current node by addNewDelete lie behind the walk and are not revisited.
            final DoublyLinkedList.Node<ExportIndication> removeNode = deleteNode;
            deleteNode = deleteNode.getPrevious();
            removeNode.remove();
          }
          else
          {
            deleteNode = deleteNode.getPrevious();
          }
          break;

        default:
          // Only delete types may sit in the pending list; anything else means the list was
          // corrupted.
          throw new CIMException("Invalid indication for propagation: {0}", new Object[]
          {
              ExportUtil.getIndicationTypeAndName(status.deleteIndication)
          });
      }
    }
  }

  /**
   * Chooses one case by how the delete's name relates to the successor's name and old name: equal
   * names first, then association references in either direction. The case sets the compensation
   * and block flags, changes delete or rename types, or throws for combinations a consistent
   * change log cannot produce. When no case applies, nothing changes and the walk moves on.
   */
  private void doCombination(final Status status) throws CIMException
  {
    final ExportIndicationType successorType = status.successorIndication.getType();
    final ExportIndicationType deleteType = status.deleteIndication.getType();

    final CIMReference deleteInstanceName = status.deleteIndication.getInstancename();
    final CIMReference successorInstanceName = status.successorIndication.getInstancename();
    final CIMReference successorOldInstanceName = status.successorIndication.getOldInstancename();

    // Same instance: a later create cancels the delete, a modify is absorbed by it, and a rename
    // replaces it by a delete of the rename's old name.
    if (deleteInstanceName.equals(successorInstanceName))
    {
      switch (successorType)
      {
        case DELETE:
        case DELETE_BY_FILTERING:
        case DELETE_WITH_REFERENCES:
        case DELETED_RENAME:
        case DELETED_RENAME_WEAK:
        case DELETED_RENAME_WITH_OVERWRITE:
        case DELETED_RENAME_WEAK_WITH_OVERWRITE:
          // A second delete or a deleted rename of an already deleted instance is only legal
          // against a potential delete, which is then dropped.
          newCombinationErrorIfNotPotential(status);
          break;

        case CREATE:
          logCombination("X/D + C = empty", status);
          status.isSuccessorCompensated = true;
          status.isDeleteCompensated = true;
          break;

        case MODIFY:
          logCombination("X/D + M = X/D", status);
          // The surviving delete becomes definite, since the change log confirms the instance was
          // touched.
          this.setPotentialState(status.deleteIndication, false);
          status.isSuccessorCompensated = true;
          break;

        case RENAME:
        case RENAME_WITH_OVERWRITE:
        case RENAME_WEAK:
        case RENAME_WEAK_WITH_OVERWRITE:
          // Plain and weak renames fully replace the delete; the overwrite variants keep it, since
          // the target name was overwritten.
          final boolean deleteCompensated =
              successorType == ExportIndicationType.RENAME
              || successorType == ExportIndicationType.RENAME_WEAK;
          this.setPotentialState(status.deleteIndication, false);
          // The new delete targets the rename's old name and goes after the current node, and the
          // rename itself turns into its deleted variant, so it is never written.
          renameHandling("X/D + R/O (W/S): replacement", status, true, deleteCompensated, false,
              true, false, false);
          break;

        default:
          throw newCombinationError(status);
      }
    }
    else if (deleteInstanceName.equals(successorOldInstanceName))
    {
      // The deleted instance reappears as the old name of a rename, which a consistent log only
      // allows for a potential delete.
      newCombinationErrorIfNotPotential(status);
    }
    else if (refersTo(successorInstanceName, deleteInstanceName))
    {
      this.setPotentialState(status.deleteIndication, false);

      if (!isDeleteWithReferences(deleteType))
      {
        // nothing to do
      }
      else
      {
        switch (successorType)
        {
          case DELETE:
          case DELETE_BY_FILTERING:
          case DELETE_WITH_REFERENCES:
          case CREATE:
          case MODIFY:
            logCombination("X + I_A (no rename) = X", status);
            status.isSuccessorCompensated = true;
            break;

          case RENAME:
          case RENAME_WITH_OVERWRITE:
          case RENAME_WEAK:
          case RENAME_WEAK_WITH_OVERWRITE:
            // If the rename's old name also points at the deleted instance, the whole rename
            // concerns a deleted association and only becomes a deleted rename.
            if (refersTo(successorOldInstanceName, deleteInstanceName))
            {
              markSuccessorRenameAsDeleted(status);
            }
            else
            {
              // Otherwise a delete of the old name is added, and the current delete is re-added
              // next to itself and counted as compensated, so it moves instead of staying in
              // place.
              renameHandling("X_O + R_A(X,Y)A(X,O)", status, true, false, false, false, false,
                  false);
            }
            break;

          case DELETED_RENAME:
          case DELETED_RENAME_WEAK:
          case DELETED_RENAME_WITH_OVERWRITE:
          case DELETED_RENAME_WEAK_WITH_OVERWRITE:
            // nothing to do
            break;

          default:
            throw newCombinationError(status);
        }
      }
    }
    else if (refersTo(deleteInstanceName, successorInstanceName))
    {
      switch (successorType)
      {
        case DELETE:
        case DELETE_BY_FILTERING:
        case DELETE_WITH_REFERENCES:
        case CREATE:
          newCombinationErrorIfNotPotential(status);
          break;

        case MODIFY:
          // nothing to do
          break;

        case RENAME:
        case RENAME_WITH_OVERWRITE:
        case RENAME_WEAK:
        case RENAME_WEAK_WITH_OVERWRITE:
        case DELETED_RENAME:
        case DELETED_RENAME_WEAK:
        case DELETED_RENAME_WITH_OVERWRITE:
        case DELETED_RENAME_WEAK_WITH_OVERWRITE:
          final boolean deleteCompensated =
              successorType == ExportIndicationType.RENAME
              || successorType == ExportIndicationType.RENAME_WEAK
              || successorType == ExportIndicationType.DELETED_RENAME
              || successorType == ExportIndicationType.DELETED_RENAME_WEAK;
          // Overwriting renames require the renamed instance to occur exactly once in the
          // association, checked by countReferences inside renameHandling.
          final boolean enforceSingleReference =
              successorType == ExportIndicationType.RENAME_WITH_OVERWRITE
              || successorType == ExportIndicationType.RENAME_WEAK_WITH_OVERWRITE
              || successorType == ExportIndicationType.DELETED_RENAME_WITH_OVERWRITE
              || successorType == ExportIndicationType.DELETED_RENAME_WEAK_WITH_OVERWRITE;

          // Builds a delete for the association under its renamed name, and makes both deletes
          // potential, since either name may be the one that really existed.
          renameHandling("X/D_A + R/O (W/S) or deleted = R/O (W/S) or deleted + adapted X/D_As",
              status, false, deleteCompensated, true, true, true, enforceSingleReference);
          break;

        default:
          throw newCombinationError(status);
      }
    }
    else if (refersTo(deleteInstanceName, successorOldInstanceName))
    {
      newCombinationErrorIfNotPotential(status);
    }
    else if (refersTo(successorOldInstanceName, deleteInstanceName) && this.isDeleteWithReferences(deleteType))
    {
      switch (successorType)
      {
        case RENAME:
        case RENAME_WITH_OVERWRITE:
        case RENAME_WEAK:
        case RENAME_WEAK_WITH_OVERWRITE:
          status.isDeleteBlocked = true;
          break;

        case DELETED_RENAME:
        case DELETED_RENAME_WEAK:
        case DELETED_RENAME_WITH_OVERWRITE:
        case DELETED_RENAME_WEAK_WITH_OVERWRITE:
          this.setPotentialState(status.deleteIndication, false);
          break;

        default:
          throw newCombinationError(status);
      }
    }
  }

  /**
   * Applies a rename combination. It creates a new delete of the same type, either for the
   * association renamed along with the referenced instance or for the rename's old name. It then
   * inserts the new delete after the current node and may mark the rename as deleted. When the new
   * delete is not inserted after the current one, the current delete is re-added as well and
   * always reported as compensated.
   */
  private void renameHandling(final String logText, final Status status,
      final boolean markRenameAsDeleted, boolean deleteCompensated,
      final boolean newDeleteForAssociation, final boolean insertNewDeleteAfterCurrent,
      final boolean deletesBecomePotential, final boolean enforceSingleReference) throws CIMException
  {
    logCombination(logText, status);
    final ExportIndication successorIndication = status.successorIndication;
    final ExportIndication deleteIndication = status.deleteIndication;

    /* create new delete indication */
    final ExportIndication newDelete;

    if (newDeleteForAssociation)
    {
      if (enforceSingleReference)
      {
        // Counts how often the renamed instance occurs inside the association name, nested
        // references included; more than one occurrence leaves it unclear which key to rename.
        final int refCount = countReferences(deleteIndication.getInstancename(),
                                             successorIndication.getInstancename());
        if (refCount > 1)
        {
          logger.error(ExportUtil.createLogMessage(deleteIndication, successorIndication,
                         "Ambiguous combination of indications, rename handling not possible"), null);
          throw new CIMException(
              "Export failed due to an ambiguity in association {0}. See log for details.",
              new Object[]
              {
                  deleteIndication.getInstancename()
              });
        }
      }

      // The association name is rebuilt by OMUtil.buildNewAssocRef from the association name and
      // the rename's new and old names, then locked read-only like other indication names.
      final CIMReference newName =
          OMUtil.buildNewAssocRef(deleteIndication.getInstancename(),
              successorIndication.getInstancename(), successorIndication.getOldInstancename(),
              true);
      newName.setReadOnly();
      newDelete =
          new ExportIndication(deleteIndication.getType(), newName, null, null, null);
    }
    else
    {
      // The new delete names the rename's old instance and carries the old instance object.
      newDelete =
          new ExportIndication(deleteIndication.getType(), successorIndication
              .getOldInstancename(), null, successorIndication.getOldInstance(), null);
    }

    /* apply changes */
    if (deletesBecomePotential)
    {
      setPotentialState(deleteIndication, true);
      setPotentialState(newDelete, true);
    }

    if (insertNewDeleteAfterCurrent)
    {
      status.addNewDelete(newDelete);
    }
    else
    {
      // With this mode, addNewDelete first re-adds the current delete and then the new one after
      // the current node; the original node is then removed by propagate as compensated.
      deleteCompensated = true;
      status.addNewDelete(status.deleteIndication);
      status.addNewDelete(newDelete);
    }

    if (markRenameAsDeleted)
    {
      markSuccessorRenameAsDeleted(status);
    }

    if (logger.isLogging(Level.FINE))
    {
      logger.fine("New delete: {0}-{1}", new Object[]
      {
          newDelete.getType(), ExportUtil.getIndicationName(newDelete)
      });
    }

    // Assigned last so that the value forced by the non-insert mode takes effect.
    status.isDeleteCompensated = deleteCompensated;
  }

  private boolean isDeleteWithReferences(final ExportIndicationType type)
  {
    return type == ExportIndicationType.DELETE_WITH_REFERENCES
    || type == ExportIndicationType.POTENTIAL_DELETE_WITH_REFERENCES;
  }

  private boolean isPotential(final ExportIndicationType type)
  {
    switch (type)
    {
    case POTENTIAL_DELETE:
    case POTENTIAL_DELETE_BY_FILTERING:
    case POTENTIAL_DELETE_WITH_REFERENCES:
      return true;

    default:
      return false;
    }
  }

  /**
   * Moves a delete between its definite and potential form. Types already in the wanted form are
   * kept, and UNEXPORTED_DELETE never changes; any other type throws, because only deletes may
   * become potential.
   */
  private void setPotentialState(final ExportIndication indication, final boolean potential)
      throws CIMException
  {
    if (potential)
    {
      switch (indication.getType())
      {
        case DELETE:
          indication.setType(ExportIndicationType.POTENTIAL_DELETE);
          break;

        case DELETE_BY_FILTERING:
          indication.setType(ExportIndicationType.POTENTIAL_DELETE_BY_FILTERING);
          break;

        case DELETE_WITH_REFERENCES:
          indication.setType(ExportIndicationType.POTENTIAL_DELETE_WITH_REFERENCES);
          break;

        case POTENTIAL_DELETE:
        case POTENTIAL_DELETE_BY_FILTERING:
        case POTENTIAL_DELETE_WITH_REFERENCES:
          break;

        case UNEXPORTED_DELETE:
          break;

        default:
          throw new CIMException("Invalid indication type for marking as potential: {0}",
              new Object[]
              {
                indication.getType()
              });
      }
    }
    else
    {
      switch (indication.getType())
      {
        case POTENTIAL_DELETE:
          indication.setType(ExportIndicationType.DELETE);
          break;

        case POTENTIAL_DELETE_BY_FILTERING:
          indication.setType(ExportIndicationType.DELETE_BY_FILTERING);
          break;

        case POTENTIAL_DELETE_WITH_REFERENCES:
          indication.setType(ExportIndicationType.DELETE_WITH_REFERENCES);
          break;

        case DELETE:
        case DELETE_BY_FILTERING:
        case DELETE_WITH_REFERENCES:
          break;

        case UNEXPORTED_DELETE:
          break;

        default:
          throw new CIMException("Invalid indication type to remove potential mark: {0}",
              new Object[]
              {
                indication.getType()
              });
      }
    }
  }

  /**
   * Resolves a blocked delete by first combining the delete, then the blocking rename, with all
   * older pending deletes. Afterwards the delete is either put back into the list or remembered
   * for writing.
   */
  private void handleBlockedDelete(final Status blockedStatus, final DoublyLinkedList<ExportIndication> deletes)
      throws CIMException, IOException, StopExecutionException
  {
    Status deleteStatus = null;

    // Neighbours are captured before the blocked node is removed; anchorNode later marks where the
    // delete is reinserted.
    DoublyLinkedList.Node<ExportIndication> startNode = blockedStatus.deleteNode.getPrevious();
    final DoublyLinkedList.Node<ExportIndication> anchorNode = blockedStatus.deleteNode.getNext();

    if (startNode != null)
    {
      // step 1: handle X_O withs D_X
      deleteStatus = new Status();
      deleteStatus.successorIndication = blockedStatus.deleteIndication;
      // Step 1 treats the blocked delete as a successor of all older deletes, which may cancel it.
      propagate(deleteStatus, deletes, startNode);
    }

    // step 2: handle X_O with R_XOY
    startNode = blockedStatus.deleteNode.getPrevious();
    if (startNode != null)
    {
      final Status renameStatus = new Status();
      renameStatus.successorIndication = blockedStatus.successorIndication;
      // Step 2 can change the rename's type, so the unblock test below sees its final type.
      propagate(renameStatus, deletes, startNode);
    }

    blockedStatus.deleteNode.remove();

    // A delete cancelled in step 1 is dropped entirely; otherwise a rename that became a deleted
    // rename lets the delete return to the pending list as a delete with references, in front of
    // the old successor node or at the end.
    if (deleteStatus == null || !deleteStatus.isSuccessorCompensated)
    {
      final ExportIndicationType renameType = blockedStatus.successorIndication.getType();
      final boolean unblock =
          renameType == ExportIndicationType.DELETED_RENAME
          || renameType == ExportIndicationType.DELETED_RENAME_WEAK
          || renameType == ExportIndicationType.DELETED_RENAME_WITH_OVERWRITE
          || renameType == ExportIndicationType.DELETED_RENAME_WEAK_WITH_OVERWRITE;

      if (unblock)
      {
        //go on to be regarded at anchor position
        blockedStatus.deleteIndication.setType(ExportIndicationType.DELETE_WITH_REFERENCES);

        if (anchorNode == null)
        {
          deletes.addLast(blockedStatus.deleteIndication);
        }
        else
        {
          anchorNode.insert(blockedStatus.deleteIndication, false);
        }
      }
      else
      {
        // put to export set
        postProcessAndExport(blockedStatus.deleteIndication, true);
      }
    }
  }

  /**
   * Removes each pending delete whose instance name is an association pointing at an instance
   * deleted with references nearer the back of the list. Such a delete is implied there and would
   * be written twice. Plain deletes and unexported deletes absorb nothing.
   */
  private void condenseDeletes(final DoublyLinkedList<ExportIndication> deletes)
  {
    for (DoublyLinkedList.Node<ExportIndication> outerNode = deletes.getLast(); outerNode != null; outerNode =
        outerNode.getPrevious())
    {
      final ExportIndication outerIndication = outerNode.getObject();
      final ExportIndicationType outerType = outerIndication.getType();

      final boolean isWithRefs;

      switch (outerType)
      {
        case DELETE:
        case POTENTIAL_DELETE:
        case UNEXPORTED_DELETE:
          isWithRefs = false;
          break;

        case DELETE_BY_FILTERING:
        case DELETE_WITH_REFERENCES:
        case POTENTIAL_DELETE_BY_FILTERING:
        case POTENTIAL_DELETE_WITH_REFERENCES:
          isWithRefs = true;
          break;

        default:
          // Only delete types may be pending here; anything else throws.
          throw new CIMIllegalArgumentException("Not a valid delete indication: {0}",
              new Object[]{outerType});
      }

      if (isWithRefs)
      {
        final CIMReference outerRef = outerIndication.getInstancename();

        for (DoublyLinkedList.Node<ExportIndication> innerNode = outerNode.getPrevious(); innerNode != null;)
        {
          // The predecessor is saved before the node may be unlinked, so the inner walk can
          // continue.
          final DoublyLinkedList.Node<ExportIndication> innerPrevious = innerNode.getPrevious();

          final ExportIndication innerIndication = innerNode.getObject();
          final CIMReference innerRef = innerIndication.getInstancename();

          if (refersTo(innerRef, outerRef))
          {
            innerNode.remove();
          }

          innerNode = innerPrevious;
        }
      }
    }
  }

  /**
   * Counts the key references of an association name equal to refName, descending into nested
   * reference keys. Example: an association whose two keys both name X gives 2, which
   * renameHandling rejects as ambiguous.
   */
  private int countReferences(final CIMReference assocName, final CIMReference refName)
  {
    int count = 0;

    for (Iterator<CIMReference.CIMKey> keyIter = assocName.iterateKeys(); keyIter.hasNext();)
    {
      final CIMReference.CIMKey key = keyIter.next();
      final CIMReference keyRef = key.getReference();
      if (keyRef != null)
      {
        if (refName.equals(keyRef))
        {
          ++count;
        }
        else
        {
          count += countReferences(keyRef, refName);
        }
      }
    }

    return count;
  }

  /**
   * Maps each rename type to its deleted variant; postProcessAndExport drops deleted variants
   * without writing them.
   */
  private ExportIndicationType getDeletedRenameCounterpart(final ExportIndicationType renameType)
  {
    switch (renameType)
    {
      case RENAME:
        return ExportIndicationType.DELETED_RENAME;

      case RENAME_WEAK:
        return ExportIndicationType.DELETED_RENAME_WEAK;

      case RENAME_WITH_OVERWRITE:
        return ExportIndicationType.DELETED_RENAME_WITH_OVERWRITE;

      case RENAME_WEAK_WITH_OVERWRITE:
        return ExportIndicationType.DELETED_RENAME_WEAK_WITH_OVERWRITE;

      default:
        throw new IllegalArgumentException("No rename indication: " + renameType);
    }
  }

  private void markSuccessorRenameAsDeleted(final Status status)
  {
    status.successorIndication.setType(getDeletedRenameCounterpart(status.successorIndication.getType()));
  }

  /**
   * Writes one surviving indication. Filtered classes and unexported deletes are skipped;
   * otherwise instance data is loaded or cleared by type, and delete types are turned into their
   * definite, exportable form. The instance is post-processed and normalized, and the result goes
   * to the temp writer when remembered or to the target writer otherwise. Every path makes exactly
   * one progress step.
   */
  private void postProcessAndExport(final ExportIndication indication, final boolean rememberForLaterExport)
      throws IOException, CIMException, StopExecutionException
  {
    StopExecutionException.testForStop();
    final CIMReference instanceName = indication.getInstancename();

    // Instances of fully filtered classes are counted as filtered and not written.
    if (fullyFilteredClasses.contains(instanceName.getClassName()))
    {
      incProgressInfo(true);

      if (logger.isLogging(Level.FINE))
      {
        logger.fine("Not exported, class filtered: {0}", new Object[]
        {
          ExportUtil.getIndicationTypeAndName(indication)
        });
      }

      return;
    }

    // Unexported deletes exist only to drive the intermediate filter and are never written.
    if (indication.getType() == ExportIndicationType.UNEXPORTED_DELETE)
    {
      incProgressInfo(true);

      if (logger.isLogging(Level.FINE))
      {
        logger.fine("Not exported, intermediate delete only: {0}", new Object[]
        {
          ExportUtil.getIndicationTypeAndName(indication)
        });
      }

      return;
    }

    /* load instance if intended */
    switch (indication.getType())
    {
      case CREATE:
      case MODIFY:
      case RENAME:
      case RENAME_WITH_OVERWRITE:
      case RENAME_WEAK:
      case RENAME_WEAK_WITH_OVERWRITE:
        // Indications without instance data are completed from the repository before writing.
        if (indication.getInstance() == null)
        {
          // instance argument in event missing
          final CIMInstance instance = WBEMClientUtil.getInstanceComplete(client, instanceName);
          // put to export set
          indication.setInstance(new CIMObjectWithReference(instanceName, instance));
        }
        break;

      case DELETED_RENAME:
      case DELETED_RENAME_WEAK:
      case DELETED_RENAME_WITH_OVERWRITE:
      case DELETED_RENAME_WEAK_WITH_OVERWRITE:
        // A deleted rename leaves nothing to write.
        incProgressInfo(true);
        return;

      case DELETE:
        indication.setInstance(null);
        break;

      case DELETE_WITH_REFERENCES:
        indication.setInstance(null);
        break;

      // Filtering deletes are written as deletes with references, and potential deletes as their
      // definite type; every delete drops its instance data.
      case DELETE_BY_FILTERING:
      case POTENTIAL_DELETE_BY_FILTERING:
        indication.setType(ExportIndicationType.DELETE_WITH_REFERENCES);
        indication.setInstance(null);
        break;

      case POTENTIAL_DELETE:
        indication.setType(ExportIndicationType.DELETE);
        indication.setInstance(null);
        break;

      case POTENTIAL_DELETE_WITH_REFERENCES:
        indication.setType(ExportIndicationType.DELETE_WITH_REFERENCES);
        indication.setInstance(null);
        break;

      default:
        throw new CIMException("Unknown type {0} of indication to export: {1}", new Object[]
        {
            String.valueOf(indication.getType()), ExportUtil.getIndicationName(indication)
        });
    }

    /* normalize instance if any, run post processor if any */
    CIMObjectWithReference namedInstance = indication.getInstance();

    if (namedInstance != null)
    {
      if (postProcessor != null)
      {
        // The post processor sees the instance before reference normalization and may return a
        // different object.
        namedInstance = postProcessor.processBeforeExport(namedInstance);
      }
  
      // References are normalized to this object server and the client's target namespace before
      // storing.
      namedInstance = namedInstance.normalizeReferences(objectServer, client.getTargetNamespace(), false, true, false);
      indication.setInstance(namedInstance);
    }

    /* store as instance or indication */
    final CIMElement export;
    final boolean isObj;

    if (exportIndications)
    {
      export = ExportUtil.buildCIMIndication(indication, true);
      isObj = true;
    }
    else
    {
      // In instance mode a delete has no instance, so export is null and the delete counts as
      // filtered below.
      export = namedInstance;
      isObj = false;
    }

    if (export == null)
    {
      incProgressInfo(true);

      if (logger.isLogging(Level.FINE))
      {
        logger.fine("Nothing to do in full export for {0}", new Object[]
        {
          ExportUtil.getIndicationTypeAndName(indication)
        });
      }
    }
    else
    {
      if (logger.isLogging(Level.FINE))
      {
        final String pattern =
            rememberForLaterExport ? "Remembering for export: {0}" : "Exporting: {0}";

        logger.fine(pattern, new Object[]
        {
          exportIndications ? ExportUtil.getIndicationTypeAndName(indication) : instanceName.toString()
        });
      }

      // Remembered objects wait in the temp writer until exportRememberedObjects appends them
      // after the directly written ones.
      final ExportWriter writer = rememberForLaterExport ? tempWriter : exportWriter;

      if (isObj)
      {
        writer.addToExport((CIMObject) export);
      }
      else
      {
        writer.addToExport((CIMObjectWithReference) export);
      }

      incProgressInfo(false);
    }
  }

  /**
   * Consumes the iterator, removing each node before writing it, and writes straight to the target
   * writer.
   */
  private void exportRemainingIndications(final IndicationIterator indicationIter) throws CIMException, IOException,
      StopExecutionException
  {
    while (indicationIter.hasNext())
    {
      final ExportIndication indication = indicationIter.next();
      indicationIter.remove();
      postProcessAndExport(indication, false);
    }
  }

  /**
   * The temp writer must be finished before its zip can be read. Chunk entries are copied in reverse
   * entry order, and the temp writer's instance count is added explicitly.
   */
  private void exportRememberedObjects() throws CIMException, IOException
  {
    tempWriter.finish(null, null, null, "TempFile", null);

    final ZipFile zipFile = new ZipFile(tempFile);

    try
    {
      final ArrayList<ZipEntry> xmlEntries = new ArrayList<ZipEntry>();

      for (Enumeration<? extends ZipEntry> zipEntries = zipFile.entries(); zipEntries.hasMoreElements();)
      {
        final ZipEntry entry = zipEntries.nextElement();
        // Only entries ending in .xml or .bin, compared case-insensitively, carry data; other zip
        // entries are not copied.
        if (MiscUtil.toLowerCase(entry.getName()).endsWith(".xml") || MiscUtil.toLowerCase(entry.getName()).endsWith(".bin"))
        {
          xmlEntries.add(entry);
        }
      }

      for (int x = xmlEntries.size() - 1; x >= 0; --x)
      {
        final ZipEntry entry = xmlEntries.get(x);
        final InputStream in = zipFile.getInputStream(entry);
        // Each entry is passed to the target as a raw stream, so the target cannot count its
        // instances itself.
        exportWriter.addExportChunk(in);
      }

      exportWriter.incInstanceCount(tempWriter.getInstanceCount());
    }
    finally
    {
      zipFile.close();
    }
  }

  /**
   * Returns the classes to suppress while writing. It also strips paired class delete and create
   * entries from both lists and expands unpaired class deletes in the filter into instance
   * deletes.
   */
  private Set<ElementName> processInstancesOfClassIndications(final DoublyLinkedList<ExportIndication> exportFilter,
      final DoublyLinkedList<ExportIndication> inverseFilter, final boolean hasChangelog)
    throws CIMException
  {
    final List<Set<ElementName>> sets = findAddedAndFullyFilteredClasses(exportFilter, inverseFilter, true, true);

    final Set<ElementName> addedClasses = sets.get(IDX_ADDED);
    // With a change log, a class still added after pairing cannot be combined, so the export
    // stops, naming one such class as an example.
    if (hasChangelog && !addedClasses.isEmpty())
    {
      final ElementName exampleClassname = addedClasses.iterator().next(); 
      throw new CIMException(7,
                             "Can not add class {0} to export set.",
                             new Object[] { exampleClassname });
    }

    return sets.get(IDX_FULLY_FILTERED);
  }

  /**
   * Matches each class delete or ignore in the filter with a class create for the same class in
   * the inverse filter. Matched or ignored classes are fully filtered; unmatched creates of
   * classes that have instances are added classes. Example: filter deletes class A, inverse filter
   * creates A and B, B has 4 instances; the result is added {B} and fully filtered {A}.
   */
  private List<Set<ElementName>> findAddedAndFullyFilteredClasses(final DoublyLinkedList<ExportIndication> exportFilter,
      final DoublyLinkedList<ExportIndication> inverseFilter, final boolean removeDeleteCreatePairs,
      final boolean expandUnpairedDeletes)
      throws CIMException
  {
    final HashSet<ElementName> addedClasses = new HashSet<ElementName>();
    final HashSet<ElementName> fullyFilteredClasses = new HashSet<ElementName>();
    final HashMap<ElementName, DoublyLinkedList.Node<ExportIndication>> classCreates =
        new HashMap<ElementName, DoublyLinkedList.Node<ExportIndication>>();

    for (DoublyLinkedList.Node<ExportIndication> node = inverseFilter.getFirst(); node != null; node = node.getNext())
    {
      final ExportIndication indication = node.getObject();

      if (indication.getType() == ExportIndicationType.INSTANCES_OF_CLASS_CREATE)
      {
        final ElementName className = indication.getClassName();
        // Only the last class create per class is kept in the map.
        classCreates.put(className, node);
      }
    }

    for (DoublyLinkedList.Node<ExportIndication> next, node = exportFilter.getFirst(); node != null; node = next)
    {
      // The successor is taken first because the node may be removed or expanded below; nodes
      // inserted after it are therefore not revisited.
      next = node.getNext();
      final ExportIndication indication = node.getObject();

      final ExportIndicationType type = indication.getType();
      final boolean isIgnored = type == ExportIndicationType.INSTANCES_OF_CLASS_IGNORE;

      if (type == ExportIndicationType.INSTANCES_OF_CLASS_DELETE || isIgnored)
      {
        final ElementName className = indication.getClassName();

        final DoublyLinkedList.Node<ExportIndication> createNode = classCreates.remove(className);

        if (createNode == null && !isIgnored)
        {
          if (expandUnpairedDeletes)
          {
            // An unpaired class delete is replaced by one DELETE_BY_FILTERING per current instance
            // of the class.
            expandClassIndication(node, true, true, true);
          }
        }
        else
        {
          // A paired delete and an ignore entry both filter the class, even when an ignore has no
          // matching create.
          fullyFilteredClasses.add(className);

          if (removeDeleteCreatePairs)
          {
            if (createNode != null)
            {
              createNode.remove();
            }

            node.remove();
          }
        }
      }
    }

    for (Iterator<Map.Entry<ElementName, DoublyLinkedList.Node<ExportIndication>>> iter =
        classCreates.entrySet().iterator(); iter.hasNext();)
    {
      final Map.Entry<ElementName, DoublyLinkedList.Node<ExportIndication>> entry = iter.next();
      final ElementName className = entry.getKey();

      int instanceCount;

      try
      {
        instanceCount = client.getInstanceCount(className);
      }
      catch (CIMException ex)
      {
        // An error with code 5 while counting counts as zero instances; any other error
        // propagates.
        if (ex.getErrorCode() == 5)
        {
          instanceCount = 0;
        }
        else
        {
          throw ex;
        }
      }

      // Creating an empty class adds nothing, so such a class counts as fully filtered instead of
      // added.
      if (instanceCount == 0)
      {
        fullyFilteredClasses.add(className);

        if (removeDeleteCreatePairs)
        {
          final DoublyLinkedList.Node<ExportIndication> classCreateNode = entry.getValue();
          classCreateNode.remove();
        }

        iter.remove();
      }
    }

    addedClasses.addAll(classCreates.keySet());

    final ArrayList<Set<ElementName>> result = new ArrayList<Set<ElementName>>(2);
    result.add(addedClasses);
    result.add(fullyFilteredClasses);
    return result;
  }

  /**
   * Conflicting combinations are tolerated only against a potential delete, which is then dropped
   * as compensated; otherwise the export fails.
   */
  private void newCombinationErrorIfNotPotential(final Status status) throws CIMException
  {
    if (!isPotential(status.deleteIndication.getType()))
    {
      throw newCombinationError(status);
    }
    status.isDeleteCompensated = true;
  }

  /**
   * Logs both indications and returns the exception for the caller to throw.
   */
  private CIMException newCombinationError(final Status status)
  {
    final String message =
        "Export failed due to an illegal combination of change log indications. Your change log seems to be corrupt.";
    logger.error(ExportUtil.createLogMessage(status.deleteIndication,
        status.successorIndication, message), null);
    return new CIMException("{0} See log for details.",
      new Object[]
      { message });
  }

  private void logCombination(final String prefix, final Status status)
  {
    if (logger.isLogging(Level.FINE))
    {
      logger.fine(ExportUtil.createLogMessage(status.deleteIndication,
          status.successorIndication, prefix), null);
    }
  }

  /**
   * Replaces a class-level create or delete by one instance indication per instance, without
   * subclasses. Creates carry full instances and deletes carry only names. Every insert is made
   * next to the original node, so inserting after it reverses the order. With returnFirst the
   * method returns whichever inserted node comes first in list order, otherwise the last; with no
   * instances it returns null. Example: instances a, b, c inserted after node give node, c, b, a,
   * and c is returned.
   */
  private DoublyLinkedList.Node<ExportIndication> expandClassIndication(final DoublyLinkedList.Node<ExportIndication> node,
      final boolean deleteNode, final boolean insertAfter, final boolean returnFirst)
      throws CIMException
  {
    final ExportIndication ind = node.getObject();
    final ElementName className = ind.getClassName();

    if (logger.isLogging(Level.FINE))
    {
      logger.fine("Expanding {0}", new Object[]{className});
    }

    final ExportIndicationType instIndType;
    final CIMElementList<? extends CIMElement> instList;

    switch (ind.getType())
    {
      case INSTANCES_OF_CLASS_CREATE:
        instIndType = ExportIndicationType.CREATE;
        instList = WBEMClientUtil.enumerateInstancesNoSubclassesComplete(client, className);
        break;

      case INSTANCES_OF_CLASS_DELETE:
        instIndType = ExportIndicationType.DELETE_BY_FILTERING;
        instList = client.enumerateInstanceNamesNoSubclasses(className);
        break;

      default:
        throw new CIMException("Invalid class indication (type: {0}, name: {1})",
          new Object[]{ String.valueOf(ind.getType()), ExportUtil.getIndicationName(ind) });
    }

    DoublyLinkedList.Node<ExportIndication> firstInserted = null;
    DoublyLinkedList.Node<ExportIndication> lastInserted = null;

    for (int i = 0; i < instList.size(); ++i)
    {
      final Object instObj = instList.get(i);
      final CIMObjectWithReference namedInst;
      final CIMReference instName;

      if (instIndType == ExportIndicationType.CREATE)
      {
        namedInst = (CIMObjectWithReference) instObj;
        instName = namedInst.getReference();
      }
      else
      {
        instName = (CIMReference) instObj;
        namedInst = null;
      }

      instName.setReadOnly();

      final ExportIndication newIndication =
          new ExportIndication(instIndType, instName, null, namedInst, null);
      
      // Inserted relative to the original node, not to the previous insert.
      lastInserted = node.insert(newIndication, insertAfter);

      if (firstInserted == null)
      {
        firstInserted = lastInserted;
      }
    }

    if (deleteNode)
    {
      // The class node is removed after insertion, so the new nodes keep its position.
      node.remove();
    }

    if (logger.isLogging(Level.FINE))
    {
      logger.fine("Expansion of {0}: {1} instance indications", new Object[]
      {
          className, String.valueOf(instList.size())
      });
    }

    if (insertAfter)
    {
      return returnFirst ? lastInserted : firstInserted;
    }

    return returnFirst ? firstInserted : lastInserted;
  }

  /**
   * Rebuilds exportFilter so it also deletes every added class and, where such a class is still
   * referenced by unfiltered associations, holds an UNEXPORTED_DELETE for each association
   * instance pointing at its instances. It returns how many instance indications this adds.
   * Example: one added class with 5 instances, whose instances are referenced by 3 association
   * instances not yet in the map, gives 5 + 3 = 8.
   */
  private int calculateIntermediateFilter(final DoublyLinkedList<ExportIndication> exportFilter,
      final Set<ElementName> addedClasses)
      throws CIMException
  {
    int addedToFilter = 0;

    if (logger.isLogging(Level.DEBUG))
    {
      logger.debug("Calculating intermediate filter ({0} classes added to export)",
          new Object[] {new Integer(addedClasses.size())});
    }

    if (logger.isLogging(Level.FINE))
    {
      logger.fine(ExportUtil.createLogMessage(exportFilter, "exportFilter"), null);

      final StringBuffer buf = new StringBuffer();
      buf.append("Added classes:");
      int count = 0;

      for (Iterator<ElementName> iter = addedClasses.iterator(); iter.hasNext();)
      {
        final ElementName classname = iter.next();
        buf.append(MiscUtil.NEWLINE);
        ++count;
        buf.append(count);
        buf.append('-');
        buf.append(classname);
      }

      logger.fine(buf.toString(), null);
    }

    // Maps a class name either to one class-level indication or to a map of instance name to
    // instance indication; a later class entry replaces an instance map for the same class.
    final HashMap<ElementName, Object> filterMap = new HashMap<ElementName, Object>();

    for (DoublyLinkedList.Node<ExportIndication> node = exportFilter.getFirst(); node != null; node = node.getNext())
    {
      final ExportIndication indication = node.getObject();

      if (indication.getClassName() != null)
      {
        filterMap.put(indication.getClassName(), indication);
      }
      else
      {
        final CIMReference instancename = indication.getInstancename();
        HashMap<CIMReference, ExportIndication> instanceMap =
            Generics.cast(filterMap.get(instancename.getClassName()));

        if (instanceMap == null)
        {
          instanceMap = new HashMap<CIMReference, ExportIndication>();
          filterMap.put(instancename.getClassName(), instanceMap);
        }

        instanceMap.put(instancename, indication);
      }
    }

    // The filter is cleared and rebuilt from filterMap below, in class order.
    exportFilter.clear();

    for (Iterator<ElementName> iter = addedClasses.iterator(); iter.hasNext();)
    {
      final ElementName classname = iter.next();
      // A class delete for an added class overrides whatever the filter held for that class.
      filterMap.put(classname, new ExportIndication(ExportIndicationType.INSTANCES_OF_CLASS_DELETE,
          classname));
      addedToFilter += client.getInstanceCount(classname);

      // Association instances are walked only when some referencing class has instances and is not
      // covered by a class-level entry.
      if (hasUnfilteredReferences(classname, filterMap))
      {
        final CIMElementList<CIMReference> instanceNames = client.enumerateInstanceNamesNoSubclasses(classname);

        for (int i = 0; i < instanceNames.size(); ++i)
        {
          final CIMReference instancename = instanceNames.get(i);
          addedToFilter += addAllReferencesToFilterMap(instancename, filterMap);
        }
      }
    }

    // Entries for classes missing from the sorted class list are not written back into the filter.
    final CIMElementList<CIMClass> sortedClasses = ExportUtil.getSortedClasses(client, null);

    for (int c = 0; c < sortedClasses.size(); ++c)
    {
      final CIMClass cls = sortedClasses.get(c);
      final ElementName classname = cls.getElementName();
      final Object obj = filterMap.get(classname);

      if (obj != null)
      {
        if (obj instanceof HashMap)
        {
          final HashMap<CIMReference, ExportIndication> instanceMap = Generics.cast(obj);
          exportFilter.addAll(instanceMap.values(), false);
        }
        else
        {
          // Class entries go to the front, so they end up in reverse class order ahead of the
          // instance entries.
          exportFilter.addFirst((ExportIndication) obj);
        }
      }
    }

    return addedToFilter;
  }

  /**
   * Adds an UNEXPORTED_DELETE for every association instance that points at instancename,
   * following associations of associations recursively. It returns the number of entries added.
   * Names already present, and classes covered by a class-level entry, add nothing, but their own
   * references are still followed.
   */
  private int addAllReferencesToFilterMap(final CIMReference instancename,
      final HashMap<ElementName, Object> filterMap) throws CIMException
  {
    int added = 0;

    final CIMElementList<CIMReference> referenceNames = client.referenceNames(instancename, null, null);
    for (int r = 0; r < referenceNames.size(); ++r)
    {
      CIMReference refName = referenceNames.get(r);
      // Only the name part is kept, so map lookups do not depend on host or namespace.
      refName = refName.getNameOnly();

      final Object obj = filterMap.get(refName.getClassName());
      HashMap<CIMReference, ExportIndication> instanceMap = null;

      if (obj == null)
      {
        instanceMap = new HashMap<CIMReference, ExportIndication>();
        filterMap.put(refName.getClassName(), instanceMap);
      }
      else if (obj instanceof HashMap)
      {
        instanceMap = Generics.cast(obj);
        if (instanceMap.containsKey(refName))
        {
          instanceMap = null;
        }
      }

      if (instanceMap != null)
      {
        ++added;
        instanceMap.put(refName, new ExportIndication(ExportIndicationType.UNEXPORTED_DELETE,
            refName, null, null, null));
      }

      added += addAllReferencesToFilterMap(refName, filterMap);
    }

    return added;
  }

  /**
   * Returns true if some association class referring to className, directly or through further
   * associations, has instances and is not covered by a class-level filter entry.
   */
  private boolean hasUnfilteredReferences(final ElementName className, final HashMap<ElementName, Object> filterMap) throws CIMException
  {
    final CIMElementList<CIMReference> referenceNames = client.referenceNames(new CIMReference(null, null, className), null, null);

    for (int i = 0; i < referenceNames.size(); ++i)
    {
      final CIMReference nextRef = referenceNames.get(i);
      final ElementName nextName = nextRef.getClassName();
      final Object obj = filterMap.get(nextName);

      final boolean filtered = obj instanceof ExportIndication;
      if (!filtered && client.getInstanceCount(nextName) != 0)
      {
        return true;
      }

      if (hasUnfilteredReferences(nextName, filterMap))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * True when the association name holds a key referring to refInstName, directly or through
   * nested association keys. The class-level cache answers first so unrelated pairs skip the key
   * scan; either name null gives false.
   */
  private boolean refersTo(final CIMReference assocInstName, final CIMReference refInstName)
  {
    if (assocInstName != null && refInstName != null)
    {
      if (associationCache.refersTo(assocInstName.getClassName(), refInstName.getClassName()))
      {
        for (Iterator<CIMReference.CIMKey> keyIter = assocInstName.iterateKeys(); keyIter.hasNext();)
        {
          final CIMReference.CIMKey key = keyIter.next();
          final CIMReference keyRefInstName = key.getReference();

          if (keyRefInstName != null
              && (keyRefInstName.equals(refInstName) || refersTo(keyRefInstName, refInstName)))
          {
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Exactly one progress step per call, whether the object was written or dropped.
   */
  private void incProgressInfo(final boolean filtered)
  {
    if (exportProgress != null)
    {
      exportProgress.incDone();
    }

    if (filtered)
    {
      ++objectsFiltered;
    }
    else
    {
      ++objectsWritten;
    }
  }

  /**
   * Carries one combination step: the pending delete under review, its node, the successor
   * indication, and the three outcome flags read by the propagate methods.
   */
  private final static class Status
  {
    DoublyLinkedList.Node<ExportIndication> deleteNode;
    ExportIndication deleteIndication;
    ExportIndication successorIndication;
    boolean isSuccessorCompensated;
    boolean isDeleteCompensated;
    boolean isDeleteBlocked;

    void setDeleteNode(final DoublyLinkedList.Node<ExportIndication> node)
    {
      deleteNode = node;
      deleteIndication = deleteNode.getObject();
    }

    void reinit()
    {
      deleteNode = null;
      deleteIndication = null;
      successorIndication = null;

      reinitFlags();
    }

    void reinitFlags()
    {
      isDeleteBlocked = false;
      isDeleteCompensated = false;
      isSuccessorCompensated = false;
    }

    /**
     * New deletes go next to the current delete node, behind the backward walk of propagate.
     */
    void addNewDelete(final ExportIndication newDelete)
    {
      deleteNode.insert(newDelete, true);
    }
  }

  /**
   * Iterates a list of indications forward or backward, expanding a class indication into instance
   * indications just before it becomes the next element. Callers use next and remove in pairs to
   * consume the list.
   */
  private final class DoublyLinkedListIterator implements IndicationIterator
  {
    private final boolean backward;
    private final DoublyLinkedList<ExportIndication> list;
    private DoublyLinkedList.Node<ExportIndication> currentNode;
    private DoublyLinkedList.Node<ExportIndication> nextNode;

    DoublyLinkedListIterator(final DoublyLinkedList<ExportIndication> doublyLinkedList, final boolean backward)
        throws CIMException
    {
      this.backward = backward;
      this.list = doublyLinkedList;
      // Expanding here lets hasNext see the real first instance indication, or null for an empty
      // list.
      this.nextNode = backward ? doublyLinkedList.getLast() : doublyLinkedList.getFirst();
      expandNextNode();
    }

    /**
     * Reports the current list size, which shrinks as nodes are removed and grows as classes are
     * expanded.
     */
    public int getCount()
    {
      return list.size();
    }

    public boolean hasNext()
    {
      return nextNode != null;
    }

    public ExportIndication next() throws CIMException
    {
      currentNode = nextNode;
      // The successor is fixed before the caller may remove the current node, so removal does not
      // break the walk.
      nextNode = backward ? currentNode.getPrevious() : currentNode.getNext();
      expandNextNode();
      return currentNode.getObject();
    }

    /**
     * Must follow next; it unlinks the node just returned.
     */
    public void remove()
    {
      currentNode.remove();
      currentNode = null;
    }

    private void expandNextNode() throws CIMException
    {
      if (nextNode == null)
      {
        return;
      }

      final ExportIndication nextIndication = nextNode.getObject();
      if (nextIndication.getClassName() == null)
      {
        return;
      }

      // The expansion options are chosen so the returned node is the first one reached in the
      // iteration direction.
      nextNode = backward ? expandClassIndication(nextNode, true, false, false)
          : expandClassIndication(nextNode, true, true, true);

      if (nextNode == null)
      {
        // An empty class yields no node, so the walk continues from the current node.
        nextNode = backward ? currentNode.getPrevious() : currentNode.getNext();
      }
    }

    /**
     * Lists the nodes still ahead in iteration order, one per line.
     */
    public String toString()
    {
      final StringBuilder sb = new StringBuilder();
      sb.append('[');
      for (DoublyLinkedList.Node<?> node = nextNode; node != null; node = backward ? node.getPrevious() : node.getNext())
      {
        sb.append(node).append(MiscUtil.NEWLINE);
      }
      sb.append(']');
      return sb.toString();
    }
  }
}
