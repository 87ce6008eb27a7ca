package com.sap.sld.api.builder;

import com.sap.sld.api.wbem.exception.CIMException;

import java.util.List;

/**
 * Administrates builder objects. A director is responsible for the distribution of input data to
 * all available builders.
 */
public interface IDirector {

  /**
   * Adds a set of builder of the specified class. Builder objects are instantiated for each CIM client installed.
   *
   * @throws CIMException
   *           if the builders could not be instantiated.
   */
  public void addBuilders(IBuilderFactory aBuilderFactory) throws CIMException;

  /**
   * Removes all registered builder instances of the specified builder class.
   */
  public void removeBuilders(IBuilderFactory aBuilderFactory);

  /**
   * Returns a list of all registered builders.
   */
  public List<IBuilder> getMyBuilders();

  /**
   * Get all builders of specified class.
   */
  public IBuilder[] getBuilders(IBuilderFactory aBuilderFactory);

  /**
   * Assign the data queue to this director. Should be done right after object construction.
   *
   * @see #getDataQueue()
   */
  public void setDataQueue(IDataQueue aDataQueue) throws CIMException;

  /**
   * Get the data queue managed by this director.
   *
   * @see #setDataQueue(IDataQueue)
   */
  public IDataQueue getDataQueue();

  /**
   * Executes grouping synchronization for specified builder class. The grouping behaviour is activated, if
   * <code>aKeyElement</code> is not null, and deactivated otherwise.
   *
   * @throws CIMException
   *           if the grouping cannot be activated.
   * @see IBuilder#setKeyElement(DeltaElement)
   */
  public void activateKeyElement(DeltaElement aKeyElement, IBuilderFactory aBuilderFactory) throws CIMException;

  /**
   * Distributes the data in the data queue to the registered builders.
   */
  public void distributeData() throws CIMException;

  /**
   * Returns a display string that gives detailed information about the director's current status.
   */
  public String printStatus();

}
