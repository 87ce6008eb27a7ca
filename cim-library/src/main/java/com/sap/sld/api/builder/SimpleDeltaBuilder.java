package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.List;

/**
 * Base class for implementing builders that are based solely on information provided within the
 * IData input data object. This class can be used to build a delta set containing Create/Modify messages
 * by providing detailed information about which instances can be synchronized.
 */
public abstract class SimpleDeltaBuilder extends GenericDeltaBuilder {

  private static final Logger logger = Logger.getLogger(SimpleDeltaBuilder.class.getName());

  /**
   * Defaults to true. Passed to every evaluateSyncDelta and evaluateRenameDelta call made by this
   * builder.
   */
  private boolean mergeProperties = true;

  /**
   * Basic builder constructor.
   */
  protected SimpleDeltaBuilder(WBEMClient aCIMClient) throws CIMException {
    super(aCIMClient);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.sap.sld.api.builder.GenericDeltaBuilder#buildDelta()
   */
  @Override
  public void buildDelta() throws CIMException {
    // get current set of instances to be computed
    IData data = getCurrentData();
    // Any other IData type produces no delta at all. It is only logged at FINE.
    if (data instanceof GenericInputData) {
      // deletions are processed before modifications
      processDeletions(data);
      processModifications(data);
    } else {
      // unsupported data object
      if (logger.isLogging(Level.FINE)) {
        logger.fine("Invalid data supplied to buildDelta, class = " + data.getClass().getName(), null, null);
      }
    }
  }

  private void processModifications(IData data) throws CIMException {
    IDelta delta = getCurrentDelta();
    List<DeltaElement> newData = ((GenericInputData) data).getElements();
    // A null element list means there is nothing to modify. Deletions have already been processed
    // at this point.
    if (newData == null) {
      return;
    }
    for (int i = 0; i < newData.size(); i++) {
      final DeltaElement nextElement = newData.get(i);
      CIMInstance nextInstance = nextElement.getMyInstance();
      // Elements without an instance are skipped and processing continues. They are reported only
      // when FINE logging is on.
      if (nextInstance == null) {
        if (logger.isLogging(Level.FINE)) {
          logger.fine("Invalid object in data; no instance defined for " + nextElement.toDisplayString(), null, null);
        }
      } else {
        // The rename lookup runs first for every instance, associations included. An association
        // with a rename source never reaches evaluateSpecificAssociationDelta.
        final DeltaElement renameSource = findSpecificOriginalObject(nextElement);
        if (renameSource != null) {
          if (logger.isLogging(Level.FINE)) {
            logger.fine("Rename triggered for object " + nextElement.toDisplayString() + ", rename source = "
                + renameSource.toDisplayString(), null, null);
          }
          // found a rename source; check if a rename delta is created
          final boolean operationComplete = evaluateSpecificRenameDelta(renameSource, nextElement, delta);
          // False means the subclass hook did not finish the rename. The generic rename is then
          // applied with the mergeProperties setting.
          if (!operationComplete) {
            // perform modification logic that is based on difference delta
            if (logger.isLogging(Level.FINE)) {
              logger.fine("Simple builder: renaming instance " + renameSource.toDisplayString() + " to instance "
                  + nextElement.toDisplayString(), null, null);
            }
            evaluateRenameDelta(nextElement, renameSource, mergeProperties, delta);
          }
        } else if (nextInstance.isAssociation()) {
          // instance must be an association
          if (logger.isLogging(Level.FINE)) {
            logger.fine("Instance to be synchronized is an association: " + nextElement.toDisplayString(), null, null);
          }
          // The subclass gets the first chance with an association. Returning true skips the
          // default synchronization.
          final boolean operationComplete = evaluateSpecificAssociationDelta(nextElement, delta);
          if (!operationComplete) {
            // perform modification logic that is based on difference delta
            if (logger.isLogging(Level.FINE)) {
              logger.fine("Simple builder: synchronizing association instance " + nextElement.toDisplayString(), null,
                  null);
            }
            evaluateSyncDelta(nextElement, mergeProperties, delta);
          }
        } else {
          if (logger.isLogging(Level.FINE)) {
            logger.fine("Simple builder: synchronizing instance " + nextElement.toDisplayString(), null, null);
          }
          // Plain instances without a rename source go straight to the default synchronization,
          // with no subclass hook.
          evaluateSyncDelta(nextElement, mergeProperties, delta);
        }
      }
    }

  }

  private void processDeletions(IData data) throws CIMException {
    List<DeltaElement> delData = ((GenericInputData) data).getDeletions();
    // A null deletion list is a no-op. The current delta is fetched only after this check.
    if (delData == null) {
      return;
    }
    IDelta delta = getCurrentDelta();
    for (int i = 0; i < delData.size(); i++) {
      final DeltaElement nextElement = delData.get(i);
      final CIMReference nextInstanceName = nextElement.getMyInstanceName();
      // Deletions need only the instance name, not a full instance. Elements without a name are
      // skipped.
      if (nextInstanceName == null) {
        if (logger.isLogging(Level.FINE)) {
          logger.fine("Invalid object in deletion data; no instance name defined.", null, null);
        }
      } else {
        if (logger.isLogging(Level.FINE)) {
          logger.fine("Simple builder: removing instance " + nextElement.toDisplayString(), null, null);
        }
        evaluateDeleteDelta(nextElement, delta);
      }
    }
  }

  /**
   * Performs association-specific synchronization / cleanup.
   * <p>
   * The method is called immediately before processing the standard synchronization logic.
   * </p>
   *
   * @param aDeltaElement
   *          A DeltaElement instance to be evaluated.
   * @param aDelta
   *          an IDelta instance to which output can be routed.
   * @return true if the operation has been completed within this method. If false is returned, the default
   *         synchronization logic will be applied.
   * @throws CIMException
   *           in case of insertion/update problems.
   */
  protected abstract boolean evaluateSpecificAssociationDelta(DeltaElement aDeltaElement, IDelta aDelta)
      throws CIMException;

  /**
   * Checks if the specified source object may be an original when rewriting the object. This method is
   * called both for association instances and for other instances.
   *
   * @return an object that should be affected by the modification, or NULL if no original object can be identified.
   */
  protected abstract DeltaElement findSpecificOriginalObject(final DeltaElement aTargetObject) throws CIMException;

  /**
   * Performs rename-specific logic. The method is called immediately before the standard rename logic.
   *
   * @param aTarget
   *          the rename source;
   * @param aTemplate
   *          the new element;
   * @param aDelta
   *          an IDelta instance to which output can be routed.
   * @return true if the operation has been completed within this method. If false is returned, the default
   *         synchronization logic will be applied.
   * @throws CIMException
   *           in case of insertion/update problems.
   */
  protected abstract boolean evaluateSpecificRenameDelta(DeltaElement aTarget, DeltaElement aTemplate, IDelta aDelta)
      throws CIMException;

  /**
   * Indicates whether properties should be merged when synchronizing or renaming instances.
   */
  public boolean isMergeProperties() {
    return mergeProperties;
  }

  /**
   * @see #isMergeProperties()
   */
  public void setMergeProperties(boolean b) {
    mergeProperties = b;
  }

}
