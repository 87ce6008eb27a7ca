package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.exception.CIMException;

import java.text.MessageFormat;

/**
 * Manages a list of IBuilder objects. Synchronous processing is implied by means of the fact that
 * each IData object in the data queue is immediately forwarded to the registered builder objects
 * that are able to process the data.
 */
public class SynchronousDirector extends GenericDirector {

  private static final Logger logger = Logger.getLogger(SynchronousDirector.class.getName());

  /**
   * Counted across all distributeData calls and never reset, so printStatus reports a running
   * total.
   */
  private int dataCount = 0;

  /**
   * Standard constructor. Creates a default data queue.
   */
  public SynchronousDirector() {
    // Assigning the queue here ensures getDataQueue is not null when distributeData runs.
    setDataQueue(new DataQueue());
  }

  /*
   * (non-Javadoc)
   *
   * @see com.sap.sld.api.builder.IDirector#distributeData()
   */
  public void distributeData() throws CIMException {
    final IDataQueue dataQueue = getDataQueue();
    if (logger.isLogging(Level.DEBUG)) {
      logger.debug("Starting synchronous data distribution of " + dataQueue.size() + " data elements.", null);
    }
    while (!dataQueue.isEmpty()) {
      // always regard the first element in the list
      IData nextData = dataQueue.get();

      // check if no underflow occurred
      if (nextData == null) {
        // Stops distribution instead of looping again on a queue that reports elements but yields
        // none.
        break;
      }
      if (logger.isLogging(Level.FINE)) {
        logger.fine("Processing {0}.", new Object[] { nextData.toString() });
      }
      // Each accepting builder syncs and executes its delta before the next builder runs, in
      // registration order. An exception stops distribution before dataCount is incremented.
      for (int i = 0; i < getMyBuilders().size(); i++) {
        IBuilder nextBuilder = (IBuilder) getMyBuilders().get(i);
        if (nextBuilder.accept(nextData)) {
          nextBuilder.syncData(nextData);
          nextBuilder.executeDelta();
        }
      }
      // Counts every item taken from the queue, even when no builder accepted it.
      dataCount++;
    }
    if (logger.isLogging(Level.DEBUG)) {
      logger.debug("Synchronous data distribution of " + dataCount + " data elements finished successfully.", null);
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.sap.sld.api.builder.IDirector#printStatus()
   */
  public String printStatus() {
    return MessageFormat.format("{0} data elements synchronized, {1} remaining elements in data queue", new Object[] {
        new Integer(dataCount), new Integer(getDataQueue().size()) });
  }

}
