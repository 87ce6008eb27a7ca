/*
 * Drains the data queue on the calling thread, passing each element to every builder that accepts
 * it and executing that builder's delta right away. A running count of processed elements feeds
 * the log messages and the status text.
 */
package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.exception.CIMException;

import java.text.MessageFormat;

/**
 * Default director implementation.
 * <p>Performs data distribution synchronously and thus in the same thread as the data calculation.</p> 
 *
 */

public class SynchronousDirector extends GenericDirector {
	
	private static final Logger logger = Logger.getLogger(SynchronousDirector.class.getName());

	private int dataCount = 0;
	
	
	public SynchronousDirector()
	{
		super();
		// Installs a queue here so that distributeData can rely on getDataQueue returning one.
		setDataQueue(new DataQueue());
	}
	

	/**
	 * @see com.sap.sld.api.builder.IDirector#distributeData()
	 */
	
	public void distributeData() throws CIMException 
	{
		IDataQueue dataQueue = getDataQueue();
		if (logger.isLogging(Level.DEBUG))
		{
			logger.debug("Starting synchronous data distribution of "+dataQueue.size()+" data elements.", null);
		}
		while (!dataQueue.isEmpty())
		{
			IData nextData = dataQueue.get();
			// A null element ends the distribution even if the queue does not report itself empty.
			if (nextData == null) {
				break;
			}
			if (logger.isLogging(Level.FINE))
			{
				logger.fine("Processing {0}.", new Object[] {nextData.toString()});
			}	
			for (int i=0; i<getMyBuilders().size(); i++)
			{
				IBuilder nextBuilder = getMyBuilders().get(i);
				if (nextBuilder.accept(nextData))
				{
					nextBuilder.syncData(nextData);
					nextBuilder.executeDelta();
				}
			}
			// Counts every dequeued element, accepted by a builder or not. The count is never
			// reset, so it totals all calls since construction.
			dataCount++;
		}
		if (logger.isLogging(Level.DEBUG))
		{
			logger.debug("Synchronous data distribution of "+dataCount+" data elements finished successfully.", null);
		}
	}
	

	/**
	 * @see com.sap.sld.api.builder.IDirector#printStatus()
	 */
	public String printStatus() {
		// For example, after 5 elements with 2 still queued this yields "5 data elements
		// synchronized, 2 remaining elements in data queue".
		return MessageFormat.format("{0} data elements synchronized, {1} remaining elements in data queue", new Object[] {new Integer(dataCount), new Integer(getDataQueue().size())});
	}
	
	
}
