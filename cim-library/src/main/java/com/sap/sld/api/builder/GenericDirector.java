/*
 * Keeps a list of CIM clients and a list of builder factories, and maintains one builder for each
 * factory and client pair. Adding a factory creates a builder for every client already registered,
 * and adding a client creates a builder for every factory already recorded. Builders are tied to a
 * factory by comparing the builder's runtime class name with the factory's builder class name. Two
 * clients count as the same when both target namespace and object server are equal. The
 * list-changing methods lock on the director; the data queue accessors and getMyBuilders do not.
 */
package com.sap.sld.api.builder;

import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for implementing the basic functionality required for synchronous data distribution.
 *
 */
public abstract class GenericDirector implements IDirector {
	
	/**
	 * List containing the currently active builder objects (synchronizers).
	 */
	private final ArrayList<IBuilder> myBuilders = new ArrayList<IBuilder>();
	
	/**
	 * List containing the currently active builder factories, includes previously deleted builder objects.
	 */
	private final ArrayList<IBuilderFactory> myBuilderFactories = new ArrayList<IBuilderFactory>();
	
	/**
	 * The currently used data queue.
	 */
	private IDataQueue myDataQueue = null;
	
	/**
	 * List of the currently used CIM clients (connections).
	 */
	private final ArrayList<WBEMClient> myCIMClients = new ArrayList<WBEMClient>();

	
	public synchronized void addBuilders(IBuilderFactory aBuilderFactory) throws CIMException
	{
		// Both checks are needed: with no clients registered a recorded factory has no builders,
		// so only isFactoryRecorded catches the duplicate.
		if (getBuilders(aBuilderFactory).length == 0 && !isFactoryRecorded(aBuilderFactory))
		{
			for (int i=0; i<myCIMClients.size(); i++)
			{
				WBEMClient nextCIMClient = myCIMClients.get(i);
				// The builders are created before the factory is recorded; addCIMClient later uses
				// the recorded factories to build for new clients.
				addBuilderInstance(aBuilderFactory, nextCIMClient);
			}
			myBuilderFactories.add(aBuilderFactory);
		}
		else
		{
			throw new CIMException("Builders of class {0} already included.", new Object[] {aBuilderFactory.getBuilderClassName()});
		}
	}

	
	/**
	 * Internal utility method to create a new (associated) builder instance using the given factory and CIM client.
	 * @param aBuilderFactory factory object to create the builder instance
	 * @param aCIMClient CIM client (connection) object
	 * @throws CIMException 
	 */
	private void addBuilderInstance(IBuilderFactory aBuilderFactory, WBEMClient aCIMClient) throws CIMException {
		IBuilder newBuilder = aBuilderFactory.newBuilder(aCIMClient);
		myBuilders.add(newBuilder);
	}

	/**
	 * Matches by builder class name rather than identity, so two distinct factory objects for the
	 * same builder class count as duplicates.
	 */
	private boolean isFactoryRecorded(IBuilderFactory aBuilderFactory) {
		for (IBuilderFactory nextFactory : myBuilderFactories)
		{
			if (nextFactory.getBuilderClassName().equals(aBuilderFactory.getBuilderClassName()))
			{
				return true;
			}
		}
		return false;
	}

	
	public synchronized void removeBuilders(IBuilderFactory aBuilderFactory)
	{
		// Walks backwards so that removing by index does not shift the elements still to be
		// checked.
		for (int i=myBuilders.size()-1; i>=0; i--)
		{
			if (myBuilders.get(i).getClass().getName().equals(aBuilderFactory.getBuilderClassName()))
			{
				myBuilders.remove(i);
			}
		}
		for (int i=myBuilderFactories.size()-1; i>=0; i--)
		{
			if (myBuilderFactories.get(i).getBuilderClassName().equals(aBuilderFactory.getBuilderClassName()))
			{
				myBuilderFactories.remove(i);
			}
		}
	}
	
	
	/**
	 * Returns the live list, not a copy, and takes no lock; SynchronousDirector iterates it
	 * directly.
	 */
	public List<IBuilder> getMyBuilders() 
	{
		return myBuilders;
	}
	
	
	public synchronized IBuilder[] getBuilders(IBuilderFactory aBuilderFactory)
	{
		ArrayList<IBuilder> resultList = new ArrayList<IBuilder>();
		for (int i=0; i<myBuilders.size(); i++)
		{
			if (myBuilders.get(i).getClass().getName().equals(aBuilderFactory.getBuilderClassName()))
			{
				resultList.add(myBuilders.get(i));
			}
		}
		return resultList.toArray(new IBuilder[resultList.size()]);
	}

	
	public IDataQueue getDataQueue() 
	{
		return myDataQueue;
	}

	
	public void setDataQueue(IDataQueue aDataQueue) 
	{
		myDataQueue = aDataQueue;
	}

	
	/**
	 * A client equal in namespace and object server to a registered one is ignored without an
	 * exception, unlike a duplicate factory in addBuilders.
	 */
	public synchronized void addCIMClient(WBEMClient aCIMClient) throws CIMException {
		boolean found = false;
		ElementName anObjectServer = aCIMClient.getObjectServer();
		for (int i=0; i<myCIMClients.size(); i++)
		{
			WBEMClient nextCIMClient = myCIMClients.get(i);
			if (nextCIMClient.getTargetNamespace().equals(aCIMClient.getTargetNamespace()) && nextCIMClient.getObjectServer().equals(anObjectServer))
			{
				found = true;
				break;
			}
		}
		if (!found)
		{
			myCIMClients.add(aCIMClient);
			for (int i=0; i<myBuilderFactories.size(); i++)
			{
				IBuilderFactory nextBuilderFactory = myBuilderFactories.get(i);
				addBuilderInstance(nextBuilderFactory, aCIMClient);
			}
		}
	}

	
	public synchronized void removeCIMClient(WBEMClient aCIMClient) throws CIMException {
		ElementName anObjectServer = aCIMClient.getObjectServer();
		for (int i=myCIMClients.size()-1; i>=0; i--)
		{
			WBEMClient nextCIMClient = myCIMClients.get(i);
			if (nextCIMClient.getTargetNamespace().equals(aCIMClient.getTargetNamespace()) && nextCIMClient.getObjectServer().equals(anObjectServer))
			{
				myCIMClients.remove(i);
				// Builders are matched against the stored client, so the argument only has to
				// agree in namespace and object server, not be the same object.
				for (int j=myBuilders.size()-1; j>=0; j--)
				{
					IBuilder nextBuilder = myBuilders.get(j);
					if (nextBuilder.getCIMClient().equals(nextCIMClient))
					{
						myBuilders.remove(j);
					}
				}
			}
		}
	}

	
	/**
	 * Only builders of the factory's class are touched; a null key element closes their sync
	 * grouping, and any other value opens it.
	 */
	public synchronized void activateKeyElement(DeltaElement keyElement, IBuilderFactory aBuilderFactory) throws CIMException
	{
		for (int i=0; i<myBuilders.size(); i++)
		{
			IBuilder nextBuilder = myBuilders.get(i);
			if (nextBuilder.getClass().getName().equals(aBuilderFactory.getBuilderClassName()))
			{
				nextBuilder.setKeyElement(keyElement);
				if (keyElement == null)
				{
					nextBuilder.closeSyncGrouping();
				}
				else
				{
					try
					{
						nextBuilder.openSyncGrouping(true, true);
					}
					catch (InvalidDataException ivde)
					{
						// InvalidDataException is rethrown as a CIMException, which ends the loop
						// for the remaining builders.
						throw new CIMException("Grouping feature not activated due to invalid supplier attributes", null, ivde);
					}
				}
			}
		}
	}
	
	
}
