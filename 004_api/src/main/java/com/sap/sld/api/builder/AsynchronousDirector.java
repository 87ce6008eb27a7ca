package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.exception.CIMException;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * A data director that runs asynchronously. 
 * 
 * This director can be started or stopped by calling {@link #distributeData()} or {@link #stopDataDistribution(long)}
 * respectively.
 * Status messages about the data distribution process can be obtained by calling {@link #printStatus()}.
 * <p />
 * Call {@link #setMyDistributor(DataDistributor)} to use a custom background thread.
 * <p />
 * Note: The {@link #distributeData()} method starts the data distribution process, i.e. reading data from the data source
 * and handing it over to the builders. Prior to calling {@link #distributeData()}, the director needs to be set up
 * with the other components of a data migration scenario, to name but a few:
 * <ul>
 * <li>at least one builder</li>
 * <li>a data source (see constructor {@link #AsynchronousDirector(IDataSource)})</li>
 * </ul>
 * <p />
 * 
 * <h3>Life cycle</h3>
 * <ul>
 * <li>Create the building block instances required for a particular data migration scenario.</li>
 * <li>Create one {@link AsynchronousDirector} instance with a data source instance as constructor parameter.</li>
 * <li>Call {@link #distributeData()} to start the data distribution.</li>
 * <li>To shutdown the data distribution process, call {@link #stopDataDistribution(long)}.
 * This method blocks until the data distribution thread has ended or until a specified maximum wait period
 * is exceeded.</li>
 * <li>You may query the status of a running data distribution process by calling {@link #isAlive()}.
 * An additional method {@link #isStoppedOnError()} allows to determine whether the data distribution
 * stopped due to an error.</li>
 * <li>You can block the current method execution and wait for a data distribution process
 * to finish its work by calling {@link #waitForTermination()}.</li>
 * <li>After {@link #stopDataDistribution(long)} has returned <CODE>true</CODE>, the distribution can be
 * started again by calling {@link #distributeData()}.</li>
 * </ul>
 */
public class AsynchronousDirector extends GenericDirector {

    /** Logger for this class. */
    private static final Logger LOGGER = Logger.getLogger(AsynchronousDirector.class.getName());
    
    /** The data distributor that handles the data distribution process in its own thread. */
    private DataDistributor myDistributor = null;
    
    /** Data source for the data distribution process. */ 
    private final IDataSource myDataSource;
    
    /**
     * Simple contructor.
     * 
     * @param aDataSource
     *          the data source that is used for the data distribution process
     * @see #setMyDistributor(DataDistributor)
     */
    public AsynchronousDirector(IDataSource aDataSource) {
        // The source is not checked for null here, but it must not be null: the distributor calls
        // hasDuplicates() on it as soon as its thread starts.
        myDataSource = aDataSource;
        // Create a default data queue.
        setDataQueue(new DataQueue());
    }
    
    /** 
     * Return the data source that is used for the data distribution process.
     * 
     * @return the data source used for the data distribution process
     */
    public IDataSource getMyDataSource() {
        return myDataSource;
    }
    
    /**
     * Return the data distributor used by this data distribution process.
     * 
     * @return the data distributor used by this data distribution process
     */
    public DataDistributor getMyDistributor() {
        return myDistributor;
    }
    
    /**
     * Set the data distributor that runs asynchronously.
     * <p />
     * This method is used to override the default behavior of the director. It has to be called before
     * {@link #distributeData()} is called. If a data distributor already exists, an exception is thrown.
     * 
     * @param aDistributor
     *          the new data distributor to be used for asynchronous data distributions
     * @throws CIMException 
     *          if a data distributor instance is already set
     */
    public void setMyDistributor(DataDistributor aDistributor) throws CIMException {
        // Only one distributor may be set at a time. After stopDataDistribution() returns true the
        // field is null again, so a new one can be set.
        if (myDistributor != null) {
            throw new CIMException("Data distributor instance already defined", null);
        }
        myDistributor = aDistributor;
    }
    
    /**
     * Return <CODE>true</CODE> if the data distribution process is running.
     * 
     * @return <CODE>true</CODE> if the data distribution process is currently running.
     */
    public boolean isAlive() {
        return ((myDistributor != null) && (myDistributor.isAlive()));
    }
    
    /**
     * Make the calling thread wait until the data distribution process terminates.
     * 
     * @throws InterruptedException
     *           if another thread has interrupted the current thread
     * @see java.lang.Thread#join
     */
    public void waitForTermination() throws InterruptedException {
        if (myDistributor != null) {
            myDistributor.join();
        }
    }
    
    /**
     * Return the DataDistributor.isStoppedOnError() status.
     * 
     * <p>Return <CODE>false</CODE> if there is no data distributor or if it is still running.</p>
     * 
     * @return <CODE>true</CODE> if the data distribution process stopped due to an error 
     */
    public boolean isStoppedOnError() {
        // The flags are only read once isAlive() is false. A terminated thread's writes are
        // visible to a thread that sees isAlive() return false, so the flags read here are the
        // ones left by the finished run.
        return ((myDistributor != null) && (! myDistributor.isAlive()) 
            && (myDistributor.isStoppedOnError()));
    }
    
    /** Start the asynchronous data distribution process. */
    public void distributeData() {
        // The distributor is created lazily on the first start, after a successful stop has
        // cleared it, or once its thread has ended. A Thread can be started only once, so each
        // restart needs a new instance; a running distribution is left as it is.
        if ((myDistributor != null) && myDistributor.isAlive()) {
            return;
        }
        if ((myDistributor == null) || (myDistributor.getState() != Thread.State.NEW)) { 
            // The builder list is copied, so builders added to or removed from this director
            // afterwards do not change the list the running thread iterates.
            ArrayList<IBuilder> currentBuilders = new ArrayList<IBuilder>(getMyBuilders());
            myDistributor = new DataDistributor(getMyDataSource(), getDataQueue(), currentBuilders);
        }
        // Setting a distributor through setMyDistributor() bypasses the creation above, so its own
        // source, queue and builders are used.
        String threadName = myDistributor.getName();
        // Note: DataDistributor extends Thread
        myDistributor.start();

        if (LOGGER.isLogging(Level.DEBUG)) {
            LOGGER.debug("Asynchronous data distribution started in thread " + threadName, null);
        }
    }
    
    /**
     * Stop the asynchronous data distribution process.
     *
     * <p>Tries to stop a running data distribution process by interrupting it.
     * Waits the specified time for the process to end.</p>
     *
     * @param maxWaitTime 
     *          the maximum time to wait in milliseconds.
     * @return <CODE>true</CODE> if the data distribution process (thread) stopped within the specified time.
     *         <CODE>false</CODE> if the working thread is still alive.
     *         <CODE>true</CODE> if there is no data distributor at all.
     */
    public boolean stopDataDistribution(long maxWaitTime) {
        boolean completedOk = false;
        if (myDistributor == null) {
            completedOk = true;
        } else {
            String threadName = myDistributor.getName();
            
            // Interrupting only asks the thread to stop. The distributor checks the flag between
            // elements, before each builder and while sleeping, so the builder call already in
            // progress finishes first.
            myDistributor.interrupt();
            try {
                // A maxWaitTime of 0 waits until the thread ends. A negative value makes join()
                // throw IllegalArgumentException.
                myDistributor.join(maxWaitTime);
            } catch (InterruptedException ire) {
                // If this wait is interrupted, the interrupt status is restored and the outcome is
                // still decided by the isAlive() check below.
                if (LOGGER.isLogging(Level.INFO)) {
                    LOGGER.info("Asynchronous data distribution in thread " + threadName + " interupted.",
                        null, ire);
                }
                Thread.currentThread().interrupt();
            }
            // A thread still alive is kept, so isAlive() and a later stop call can still reach it.
            if (myDistributor.isAlive()) {
                completedOk = false;    // "false" if the working thread is still alive
            } else {
                completedOk = true;
                if (LOGGER.isLogging(Level.DEBUG)) {
                    LOGGER.debug("Asynchronous data distribution in thread " + threadName + " stopped successfully.", 
                        null);
                }
                // Clearing the field lets the next distributeData() build a fresh thread.
                myDistributor = null;
            }
        }
        return completedOk;
    }
    
    /**
     * Get the current status of the data distribution thread.
     * 
     * @return the current status of the data distribution thread
     */
    public String printStatus() {
        // The queue size counts both free and locked elements.
        DataDistributor distributor = getMyDistributor();
        int dataCount = (distributor == null) ? 0 : distributor.getDataCount();
        return MessageFormat.format("{0} data elements synchronized, {1} elements currently in data queue",
            new Integer(dataCount), new Integer(getDataQueue().size()));
    }

}
