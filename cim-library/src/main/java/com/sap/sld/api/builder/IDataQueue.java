package com.sap.sld.api.builder;

/**
 * Interface definition for the queue of data objects ready to be processed by
 * the registered <code>IBuilders</code>. This queue is processed by the
 * <code>IDirector</code> implementation.
 */
public interface IDataQueue
{

    /**
     * Adds a data object to the end of the data queue.
     *
     * @param newData The data object to be added.
     */
    public void add(IData newData);

    /**
     * Adds a data object to the data queue, avoiding duplicates.
     *
     * @param newData The data object to be added.
     */
    public void addUnique(IData newData);

    /**
     * Returns the next data element to be processed.
     *
     * @return The data element, or null if none is available.
     */
    public IData get();

    /**
     * Returns the first data element in queue and locks it for processing.
     *
     * @return The first data element in queue,
     * or null if queue empty.
     */
    public IData pick();

    /**
     * Called after a successful processing of a data element.
     *
     * @param oldData The data element no longer in use.
     */
    public void acknowledge(IData oldData);

    /**
     * Frees a data element.
     *
     * @param oldData The data element no longer in use.
     */
    public void free(IData oldData);

    /**
     * Returns the number of data elements in queue (locked and free).
     *
     * @return elements count.
     */
    public int size();

    /**
     * Returns the number of locked elements in queue.
     *
     * @return locked elements count.
     */
    public int sizeLocked();

    /**
     * Returns the number of free elements in queue.
     *
     * @return free elements count.
     */
    public int sizeFree();

    /**
     * Returns whether the queue is empty.
     *
     * @return Whether no elements are available.
     */
    public boolean isEmpty();

    /**
     * Empties the data queue.
     */
    public void clear();

    /**
     * Returns whether the given data element is currently in the data queue.
     *
     * @param anObject The element to look for.
     * @return Whether the element is currently within the queue.
     */
    public boolean contains(IData anObject);

    /**
     * Returns whether the given data element is currently in the data
     * queue and is not locked.
     *
     * @param anObject The element to look for.
     * @return Whether the element is currently within the queue and free to be used.
     */
    public boolean isFree(IData anObject);

}
