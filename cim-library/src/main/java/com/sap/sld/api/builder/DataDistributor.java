package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.List;

/**
 * A class that runs asynchronously and handles a SLD data distribution.
 * 
 * <p>
 * This class allows asynchronous processing of data provided by a data source
 * by the assigned builders.
 * </p> 
 * <p>
 * This is realized by extending the class {@link java.lang.Thread}.
 * 
 * After creating a {@link com.sap.sld.api.builder.DataDistributor}
 * instance and invoking its start method 
 * (<CODE><EM>DataDistributor instance</EM>.start()</CODE>) 
 * the process is run in its own thread.
 * </p>
*/
public class DataDistributor extends Thread {

    /** Logger for this class. */
    private static final Logger LOGGER = Logger.getLogger(DataDistributor.class.getName());

    /** List of builders that process the data elements. */
    private final List<IBuilder> myDataBuilders;

    /** Source for data that should be built by the assigned builders */
    private final IDataSource myDataSource;

    /** Queue for handing over data to the builders.
     *  @see com.sap.sld.api.builder.IDataQueue
     */
    private final IDataQueue myDataQueue;

    /** Flag for thread termination. */
    private boolean stopRun = false;
    
    /** Flag that is set to <CODE>true</CODE> if the run cycle is successful. */
    private boolean success = true;
    
    /** Flag that indicates an error due to a CIMException.
     * @see #isStoppedOnError() */
    private boolean stoppedOnError = false;
    
    /** Internal counter that keeps track of the number of data elements already
     * processed.
     * @see #getDataCount() */
    private int dataCount = 0;
    
    /** Internal counter that keeps track of the successive runs in which the data distribution
     * process stopped on an error.
     * @see #getNumberOfSuccessiveFailures() */
    private int numberOfSuccessiveFailures = 0;
    
    /**
     * Constructor.
     * 
     * @param aDataSource
     *              Interface for the data source generating the data for
     *              the builders.
     * @param aDataQueue
     *              Queue for handing over data to the builders.
     * @param aBuilderList
     *              List of (cooperating) builders that use this data source.
     */
    public DataDistributor(IDataSource aDataSource, IDataQueue aDataQueue, List<IBuilder> aBuilderList) {
        super();
        myDataSource = aDataSource;
        myDataQueue = aDataQueue;
        myDataBuilders = aBuilderList;
    }

    /**
     * Return the builders that are processing data.
     * 
     * @return the builders that are processing data
     */
    public List<IBuilder> getMyDataBuilders() {
        return myDataBuilders;
    }

    /**
     * Return the data queue that is used for data distribution.
     * 
     * @return the data queue used for the data distribution process
     */
    public IDataQueue getMyDataQueue() {
        return myDataQueue;
    }
    
    /**
     * Return the data source used for the data distribution.
     * 
     * @return the data source used for the data distribution
     */
    public IDataSource getMyDataSource() {
        return myDataSource;
    }

    /**
     * Collect and process data from the data source.
     * 
     * Algorithm:
     * <pre>
     * 1. IF Interrupted; GOTO #7
     * 2. Get data set from the data source. (Instance: myDataSource)
     * 3. Insert data into the data queue. (Instance: myDataQueue)
     * 4. FOR EACH data element IN the data queue DO
     *      * a. IF Interrupted; GOTO #7
     *      * b. Let the builders process the data.
     *        (Instances: myDataBuilders, and calls IBuilder#syncData(...)
     *      * c. Remove the data element from the data queue after synchronisation.
     * 5. IF the run was stopped during Step 4, GOTO #7
     * 6. Prepare the next run.
     *    6.1 IF #1 - #5 was a success THEN move the data source forward.
     *    6.2 Put the current thread to sleep for some time.  
     *    6.3 IF Interrupted; GOTO #7
     * 7. End.
     * </pre>
     * 
     * @see java.lang.Runnable#run
     */
    @Override
    public void run() {
        // The flags are reset at the start of each run, so isStoppedOnError() reflects only the
        // latest run.
        stopRun = false;
        stoppedOnError = false;
        
        Thread thisThread = Thread.currentThread();

        // When the data source has duplicates, the DataQueue must take care of it.
        boolean addCarefully = this.myDataSource.hasDuplicates();

        /*
         * Steps 1-6.
         * If the current thread is interrupted,
         * or if we detect a CIMException during execution
         * drop out of the loop.
         */
        do {
            if (thisThread.isInterrupted()) {
                if (LOGGER.isLogging(Level.DEBUG)) {
                    LOGGER.debug("Asynchronous SLD data distribution interupted, "
                        + "closing thread " + thisThread.getName(), null);
                }
                break;
            }
            
            // This is reset each cycle, so a failure affects only the cycle in which it happened.
            success = true;

            /*
             * Step 2:
             */
            IData[] newData = retrieveData();
            // A null result ends the loop. It comes from a CIMException, which also sets
            // stoppedOnError, or from the source returning null, which stops without an error.
            if (newData == null) {
                break;
            }

            /*
             * Step 3:
             * Insert data set into data queue.
             */
            for (int i = 0; i < newData.length; i++) {
                if (addCarefully) {
                    this.myDataQueue.addUnique(newData[i]);
                } else {
                    this.myDataQueue.add(newData[i]);
                }
            }

            /*
             * Step 4.
             */
            processData(thisThread);
            
            /*
             * Step 5.
             */
            if (stopRun) {
                break;
            }
            
            /*
             * Step 6.
             */           
            prepareNextRun();

        } while (! stopRun);
        
        // Increment the internal fail counter.
        if (isStoppedOnError()) {
            // This counter is cleared only in prepareNextRun() after moveForward() succeeds.
            this.numberOfSuccessiveFailures++;
        }
    }

    /**
     * Retrieve new data from the data source for processing.
     *
     * Gets data for the current run from the data source.
     * Intercepts CIMExceptions and sets the flags stopRun and success.
     *
     * @return the new data
     */
    private IData[] retrieveData() {
        IData[] result = null;
        try {
            result = this.myDataSource.getNewData();
        } catch (CIMException lce) {
            if (LOGGER.isLogging(Level.WARNING)) {
                LOGGER.warning("Exception in thread " + Thread.currentThread().getName() 
                    + " during the data retrieval phase" 
                    + " in an asynchronous SLD data distribution." 
                    + " If the whole data distribution process stops," 
                    + " a manual restart may be necessary.",
                    null, lce);
            }
            stoppedOnError = true;
            stopRun = true;
            success = false;
        }
        return result;
    }
    
    /**
     * Process a data element by the list of {@link IBuilder}s.
     * 
     * Gets data elements from the data queue and iterates through the list
     * of builder instances, checks whether that data element is relevant to 
     * the current {@link IBuilder} instance, and executes the 
     * {@link IBuilder#syncData(IData)} 
     * and {@link IBuilder#executeDelta()} methods. When the last data
     * element is processed, the method finishes.
     * 
     * @param thisThread the current thread
     */
    private void processData(Thread thisThread) {
        IData nextData;
        while (!this.myDataQueue.isEmpty()) {
            
            // Only this thread takes elements, so the isEmpty() check above guarantees that pick()
            // finds one.
            nextData = this.myDataQueue.pick();
            
            // The individual builders do their jobs.
            // If the method returns false we have to stop...
            if (!buildData(nextData, thisThread)) {
                // The element is not acknowledged. After a builder error or an interrupt inside
                // buildData() it was freed back to the queue.
                break;
            }
            this.myDataQueue.acknowledge(nextData);

            // dataCount counts only elements that every accepting builder finished, including
            // elements no builder accepted.
            this.dataCount++;
            
            // The current thread is intterrupted. We stop as well.
            if (thisThread.isInterrupted()) {
                if (LOGGER.isLogging(Level.DEBUG)) {
                    LOGGER.debug("Asynchronous SLD data distribution interupted, "
                        + "closing thread " + thisThread.getName(), null);
                }
                stopRun = true;
                success = false;
                break;
            }
        }
    }
    
    /**
     * Process the next element of the data queue.
     * 
     * <p>
     * Checks the thread for interrupts, then iterates over the builders, and
     * executes them on the current data element.
     * </p>

     * @param data the new data element to been handed over to the builders
     * @param thisThread the current thread that handles the asynchronous data distribution
     * @return <CODE>true</CODE> if all builders processed the data element, <CODE>false</CODE>
     *         if the thread was interrupted or a builder failed.
     */
    private boolean buildData(IData data, Thread thisThread) {
        for (int i = 0; i < this.myDataBuilders.size(); i++) {
            IBuilder nextBuilder = this.myDataBuilders.get(i);
            
            // Check for thread interrupt new.
            if (thisThread.isInterrupted()) {
                if (LOGGER.isLogging(Level.DEBUG)) {
                    LOGGER.debug("Asynchronous SLD data distribution interupted, "
                        + "closing thread " + thisThread.getName(), null);
                }
                // The element goes back to the queue so that it can be picked again.
                this.myDataQueue.free(data);
                stopRun = true;
                success = false;
                // The thread is interrupted!
                return false;
            }
            
            // Builders that do not accept the element are skipped. If none accept it, the method
            // still returns true and the element is acknowledged.
            if (nextBuilder.accept(data)) {

                /*
                 * Evaluate data:
                 */
                try {
                    nextBuilder.syncData(data);
                } catch (CIMException lce) {
                    if (LOGGER.isLogging(Level.WARNING)) {
                        LOGGER.warning("Exception in thread " + thisThread.getName()
                            + " during the evaluation phase" 
                            + " in an asynchronous SLD data distribution." 
                            + " If the whole data distribution process stops," 
                            + " a manual restart may be necessary.",
                            null, lce);
                    }
                    stoppedOnError = true;
                    // Freeing puts the element at the end of the free list, so it is the next one
                    // picked, by this queue's next distributor.
                    this.myDataQueue.free(data);
                    stopRun = true;
                    success = false;
                    return false;
                }
                
                /*
                 * Execute the current delta
                 */
                try {
                    nextBuilder.executeDelta();
                } catch (CIMException lce) {
                    if (LOGGER.isLogging(Level.WARNING)) {
                        LOGGER.warning("Exception in thread " + thisThread.getName()
                            + " during the delta execution phase" 
                            + " in an asynchronous SLD data distribution." 
                            + " If the whole data distribution process stops," 
                            + " a manual restart may be necessary.",
                            null, lce);
                    }
                    stoppedOnError = true;
                    // The same applies when executeDelta() fails. The element is retried from
                    // syncData() on every builder, including those that already handled it.
                    this.myDataQueue.free(data);
                    stopRun = true;
                    success = false;
                    return false;
                }

                logBuilderResult(nextBuilder);
            }
        }
        // Everything went fine
        return true;
    }

    /**
     * Prepare the next run.
     * 
     * <p>If the current run was successful, call {@link IDataSource#moveForward()}.</p>
     * <p>Then put the thread to sleep, for the time defined in 
     * {@link IDataSource#getWaitPeriod()} in milliseconds.</p>
     */
    private void prepareNextRun() {
        try {
            // We assume that when there was no crash,
            // we may move forward.
            if (success) {
                // The source advances only after a cycle without errors.
                this.myDataSource.moveForward();
                this.numberOfSuccessiveFailures = 0;
            }
            // We put ourselves to sleep
            Thread.sleep(this.myDataSource.getWaitPeriod());
        } catch (InterruptedException ire) {
            if (LOGGER.isLogging(Level.DEBUG)) {
                LOGGER.debug("Asynchronous SLD data distribution sleep of "
                    + "thread " + getName() + " was interupted.",
                    null, ire);
            }
            // Thread.sleep() clears the interrupt flag when it throws, so stopRun is what ends the
            // loop here.
            stopRun = true;
        } catch (CIMException lce) {
            if (LOGGER.isLogging(Level.INFO)) {
                LOGGER.info("Asynchronous SLD data distribution in thread "
                    + getName() + " stopped." 
                    + " Unable to increment the data source index.",
                    null, lce);
            }
            // A failed moveForward() stops the run without setting stoppedOnError, so it is not
            // counted as a failure.
            stopRun = true;
        }
    }

    /**
     * Return the number of times, the data distribution process stopped on an error
     * successively. The value is reset after a successfull run.
     * 
     * @return the number of times, the data distribution run stopped on an error successively
     */
    public int getNumberOfSuccessiveFailures() {
        return numberOfSuccessiveFailures;
    }
    
    /**
     * Return the number of data elements already processed by the data
     * distribution process.
     * 
     * @return the number of data elements already processed by the data
     *         distribution process.
     */
    public int getDataCount() {
        return dataCount;
    }
    
    /**
     * Return <CODE>true</CODE> if the {@link DataDistributor} instance was stopped, due to a detected
     * exception. Not if the thread was interrupted ({@link Thread#isInterrupted()}).
     * 
     * @return <CODE>true</CODE> if an error stopped the asynchronous data distribution process.
     */
    public boolean isStoppedOnError() {
        return stoppedOnError;
    }

    /**
     * Log the result of a builder that has processed a data element.
     * 
     * @param aBuilder the builder that has processed data
     */
    protected void logBuilderResult(IBuilder aBuilder) {
        // Default implementation of method leaves empty.
    }
}
