package com.sap.sld.api.builder;

import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic director implementation.
 */
public abstract class GenericDirector implements IDirector {

  /**
   * Holds one builder per pair of registered factory and installed CIM client. Builders are
   * matched to their factory only by the builder's class name.
   */
  private final ArrayList<IBuilder> myBuilders = new ArrayList<IBuilder>();
  private final ArrayList<IBuilderFactory> myBuilderFactories = new ArrayList<IBuilderFactory>();
  private IDataQueue myDataQueue = null;
  private final ArrayList<WBEMClient> myCIMClients = new ArrayList<WBEMClient>();

  /**
   * Creates a new builder instance for each available CIM client.
   */
  public synchronized void addBuilders(IBuilderFactory aBuilderFactory) throws CIMException {
    // The duplicate check compares builder class names. Adding a factory whose builders already
    // exist or whose builder class is already registered throws instead of creating a second set.
    if (getBuilders(aBuilderFactory).length == 0 && !hasBuilderFactory(aBuilderFactory)) {
      for (int i = 0; i < myCIMClients.size(); i++) {
        WBEMClient nextCIMClient = myCIMClients.get(i);
        addBuilderInstance(aBuilderFactory, nextCIMClient);
      }
      // The factory is kept so that clients added later through addCIMClient also get a builder
      // from it.
      myBuilderFactories.add(aBuilderFactory);
    } else {
      throw new CIMException("Builders of class {0} already included.",
          new Object[] { aBuilderFactory.getBuilderClassName() });
    }
  }

  private void addBuilderInstance(IBuilderFactory aBuilderFactory, WBEMClient aCIMClient) throws CIMException {
    IBuilder newBuilder = aBuilderFactory.newBuilder(aCIMClient);
    myBuilders.add(newBuilder);
  }

  private boolean hasBuilderFactory(IBuilderFactory aBuilderFactory) {
    for (int i = 0; i < myBuilderFactories.size(); i++) {
      if (myBuilderFactories.get(i).getBuilderClassName().equals(aBuilderFactory.getBuilderClassName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Removes all registered builder instances of the specified builder class.
   */
  public synchronized void removeBuilders(IBuilderFactory aBuilderFactory) {
    // Iterating backwards lets remove(i) shift later elements without skipping the element that
    // follows a removed one.
    for (int i = myBuilders.size() - 1; i >= 0; i--) {
      if (myBuilders.get(i).getClass().getName().equals(aBuilderFactory.getBuilderClassName())) {
        myBuilders.remove(i);
      }
    }
    for (int i = myBuilderFactories.size() - 1; i >= 0; i--) {
      if (myBuilderFactories.get(i).getBuilderClassName().equals(aBuilderFactory.getBuilderClassName())) {
        myBuilderFactories.remove(i);
      }
    }
  }

  /**
   * Returns a list of all registered builders.
   */
  public List<IBuilder> getMyBuilders() {
    // Returns the internal list itself, not a copy, and without synchronization. Callers see later
    // additions and removals.
    return myBuilders;
  }

  /**
   * Get all builders of specified class.
   */
  public synchronized IBuilder[] getBuilders(IBuilderFactory aBuilderFactory) {
    ArrayList<IBuilder> resultList = new ArrayList<IBuilder>();
    for (int i = 0; i < myBuilders.size(); i++) {
      if (myBuilders.get(i).getClass().getName().equals(aBuilderFactory.getBuilderClassName())) {
        resultList.add(myBuilders.get(i));
      }
    }
    return resultList.toArray(new IBuilder[resultList.size()]);
  }

  /**
   * Get the data queue.
   */
  public IDataQueue getDataQueue() {
    return myDataQueue;
  }

  /**
   * Assign the data queue. Should be done right after object construction.
   */
  public void setDataQueue(IDataQueue aDataQueue) {
    myDataQueue = aDataQueue;
  }

  /**
   * Installs a CIMClient. This adds a set of builder instances, one for each builder class.
   *
   * @throws CIMException
   *           if the CIM client information could not be retrieved.
   */
  public synchronized void addCIMClient(WBEMClient aCIMClient) throws CIMException {
    // check for duplicates
    boolean found = false;
    // Two clients count as the same when both target namespace and object server are equal. A
    // duplicate is silently ignored and gets no builders.
    ElementName anObjectServer = aCIMClient.getObjectServer();
    for (int i = 0; i < myCIMClients.size(); i++) {
      WBEMClient nextCIMClient = myCIMClients.get(i);
      if (nextCIMClient.getTargetNamespace().equals(aCIMClient.getTargetNamespace())
          && nextCIMClient.getObjectServer().equals(anObjectServer)) {
        found = true;
        break;
      }
    }
    if (!found) {
      myCIMClients.add(aCIMClient);
      for (int i = 0; i < myBuilderFactories.size(); i++) {
        IBuilderFactory nextBuilderFactory = myBuilderFactories.get(i);
        addBuilderInstance(nextBuilderFactory, aCIMClient);
      }
    }
  }

  /**
   * Removes previously registered builder instances that are based on the specified CIMClient.
   *
   * @throws CIMException
   *           if the CIM client information could not be retrieved.
   */
  public synchronized void removeCIMClient(WBEMClient aCIMClient) throws CIMException {
    ElementName anObjectServer = aCIMClient.getObjectServer();
    for (int i = myCIMClients.size() - 1; i >= 0; i--) {
      WBEMClient nextCIMClient = myCIMClients.get(i);
      if (nextCIMClient.getTargetNamespace().equals(aCIMClient.getTargetNamespace())
          && nextCIMClient.getObjectServer().equals(anObjectServer)) {
        myCIMClients.remove(i);
        // Builders are matched against the stored client by equals. This is the client instance
        // they were created with in addBuilderInstance.
        for (int j = myBuilders.size() - 1; j >= 0; j--) {
          IBuilder nextBuilder = myBuilders.get(j);
          if (nextBuilder.getCIMClient().equals(nextCIMClient)) {
            myBuilders.remove(j);
          }
        }
      }
    }
  }

  /**
   * Executes grouping synchronization for specified supplier. The grouping behaviour is activated, if
   * <code>aKeyElement</code> is not null, and deactivated otherwise.
   */
  public synchronized void activateKeyElement(DeltaElement aKeyElement, IBuilderFactory aBuilderFactory) throws CIMException {
    // A null key element closes grouping. Otherwise grouping is opened, and a failure is wrapped
    // in CIMException. Builders handled before the failing one keep their new key element.
    for (int i = 0; i < myBuilders.size(); i++) {
      IBuilder nextBuilder = myBuilders.get(i);
      if (nextBuilder.getClass().getName().equals(aBuilderFactory.getBuilderClassName())) {
        nextBuilder.setKeyElement(aKeyElement);
        if (aKeyElement == null) {
          nextBuilder.closeSyncGrouping();
        } else {
          try {
            nextBuilder.openSyncGrouping(true, true);
          } catch (InvalidDataException ivde) {
            throw new CIMException("Grouping feature not activated due to invalid supplier attributes", null, ivde);
          }
        }
      }
    }
  }
}
