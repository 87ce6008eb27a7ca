package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.exception.CIMException;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * The AsynchronousDirector is used to control the distribution of data from 
 * the data source controlled by the data distributor to all builders registered 
 * at this director in an asynchronous mode.
 * Therefore it holds a reference to a dataDistributor running in its own thread.
 * Administration functions stopDataDistribution() and isAlive().
 * 
 * @see DataDistributor
 * 
 */
public class AsynchronousDirector extends GenericDirector {

	/** Re-use of component logger . */
	private final static Logger logger = Logger.getLogger(AsynchronousDirector.class.getName());

	/**
	 * This stays null until set or created by distributeData. A successful stop sets it back to
	 * null, so a later distributeData builds a new distributor, as it does once the thread of the
	 * last one has ended.
	 */
	private DataDistributor myDistributor;
	/** The "central" data source. */
	private final IDataSource myDataSource;

	public AsynchronousDirector(IDataSource aDataSource) {
		myDataSource = aDataSource;
		// The queue is created once here and passed to every distributor this director creates.
		this.setDataQueue(new DataQueue());
	}

	public IDataSource getMyDataSource() {
		return myDataSource;
	}

	public DataDistributor getMyDistributor() {
		return myDistributor;
	}

	public void setMyDistributor(DataDistributor distributor)
			throws CIMException {
		// Only one distributor may be set at a time. The slot is free again only after
		// stopDataDistribution succeeds.
		if (myDistributor != null) {
			throw new CIMException("Data distributor instance already defined",
					null);
		} else {
			myDistributor = distributor;
		}
	}

	/**
	 * Returns <tt>true</tt> if data distribution is alive in the distributor thread.
	 * 
	 * @return <tt>true</tt> if this distributor still alive; <tt>false</tt> otherwise.
	 */
	public boolean isAlive() {
		if ((myDistributor != null) && (myDistributor.isAlive())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Waits as long as the distribution process is alive.
	 * 
	 * @throws java.lang.InterruptedException if any thread has interrupted the current
	 *         thread.  The <i>interrupted status</i> of the current thread is
	 *         cleared when this exception is thrown.
	 */
	public void waitForTermination() throws InterruptedException {
		if (myDistributor != null) {
			myDistributor.join();
		}
	}

	/**
	 * Returns <tt>true</tt> if the data distribution is ended by inconsistent status
	 * (e.g. a RuntimeException).
	 * 
	 * @return <tt>true</tt> if this distributor is finished without calling the
	 *         stopDataDistribution() method; <tt>false</tt> otherwise.
	 */
	public boolean isStoppedOnError() {
		// While the thread is still running this reports false, even if an error is about to end
		// it.
		if ((myDistributor != null) && (!myDistributor.isAlive())) {
			return myDistributor.isStoppedOnError();
		} else {
			return false;
		}
	}

	/**
	 * Asynchronously runs a process that distributes the data of the data source
	 * to a copy of the registered builders. Any errors have to be handled
	 * using the builders error record or the thread's state.
	 */
	@Override
	public void distributeData() {
		if ((myDistributor != null) && (myDistributor.isAlive())) {
			return;
		}
		if ((myDistributor == null) || (myDistributor.getState() != Thread.State.NEW)) {
			// Create the distributor using a copy of the current builder list
			ArrayList<IBuilder> copyBuilders = new ArrayList<IBuilder>(this.getMyBuilders());
			myDistributor = new DataDistributor(this.getMyDataSource(),
					this.getDataQueue(), copyBuilders);
		}
		// The name is read before start so that the log line uses it.
		String threadName = myDistributor.getName();
		myDistributor.start();
		if (logger.isLogging(Level.DEBUG))
			logger.debug("Asynchronous data distribution started in thread "
					+ threadName, null);
	}

	/**
	 * Interrupts the distributor, then waits up to maxWaitTime for it to end. It returns true when
	 * no distributor exists or the thread has ended. If the wait times out, the reference is kept
	 * and false is returned, so the caller can retry.
	 */
	public boolean stopDataDistribution(long maxWaitTime) {
		boolean stopSuccessful = false;
		if (myDistributor == null) {
			stopSuccessful = true;
		} else {
			String threadName = myDistributor.getName();
			myDistributor.interrupt();
			try {
				myDistributor.join(maxWaitTime);
			} catch (InterruptedException ire) {
				// An interruption of the waiting thread is logged and the interrupt status is
				// restored. The outcome is still decided by isAlive below.
				if (logger.isLogging(Level.INFO))
					logger.info("Asynchronous data distribution in thread "
									+ threadName + " interupted.", null, ire);
				Thread.currentThread().interrupt();
			}
			if (!myDistributor.isAlive()) {
				// successfully interrupted
				stopSuccessful = true;
				if (logger.isLogging(Level.DEBUG))
					logger.debug("Asynchronous data distribution in thread "
									+ threadName + " stopped successfully.", null);
				myDistributor = null;
			}
		}
		return stopSuccessful;
	}

	/**
	 * Without a distributor, before distributeData or after a successful stop, no data element
	 * counts as synchronized.
	 */
	@Override
	public String printStatus() {
		// print count of synchronized data elements and size of the data queue
		DataDistributor distributor = this.getMyDistributor();
		return MessageFormat.format(
				"{0} data elements synchronized, "
						+ "{1} elements currently in data queue", new Integer(
						(distributor == null) ? 0 : distributor.getDataCount()), new Integer(
						this.getDataQueue().size()));
	}
}
