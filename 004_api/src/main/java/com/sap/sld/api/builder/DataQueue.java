package com.sap.sld.api.builder;

import java.util.Date;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * A FIFO (first-in first-out) updateable list of {@link IData} elements.
 * 
 * Used by a {@link DataDistributor} instance for data buffering
 * and asynchronously handing over the managed data elements to
 * the assigned {@link IBuilder} instances.
 * <p />
 * Data elements are internally wrapped together with a timestamp.
 */
public class DataQueue implements IDataQueue {
        
    /** List of elements that are not locked. */
    private final LinkedList<QueueElement> myFreeElements = new LinkedList<QueueElement>();
    /** List of elements handled by a data distributor instance.
     *  Those elements were removed from {@link #myFreeElements}. */
    private final LinkedList<QueueElement> myLockedElements = new LinkedList<QueueElement>();

    /**
     * Simple (collection) add.
     * @param anIData
     *        The data element added to the data queue.
     */
    public synchronized void add(IData anIData) {
        // New elements go to the front and are removed from the end, giving FIFO order.
        this.myFreeElements.addFirst(new QueueElement(anIData));
    }
    
    /**
     * Add a data element after removing all equal free and locked elements.
     * @param anIData
     *        The data element added to the data queue.
     */
    public synchronized void addUnique(IData anIData) {
        ListIterator<QueueElement> iter = this.myFreeElements.listIterator();
        QueueElement nextElem;
        while (iter.hasNext()) {
            nextElem = iter.next();
            // Stored data is compared with equals(). Every equal element is removed, including a
            // locked one currently being built; its later acknowledge() or free() then finds
            // nothing and does nothing.
            if (nextElem.data.equals(anIData)) {
                iter.remove();
            }
        }
        iter = this.myLockedElements.listIterator();
        while (iter.hasNext()) {
            nextElem = iter.next();
            if (nextElem.data.equals(anIData)) {
                iter.remove();
            }
        }
        // The replacement gets a new timestamp and joins the free list, never the locked one.
        this.myFreeElements.addFirst(new QueueElement(anIData));
    }
    
    /**
     * Simple get.
     * @return
     *        The oldest element. Should be processed prior to the younger
     *        elements for FIFO.
     * @see LinkedList#getLast()
     */
    public synchronized IData get() {
        if (this.myFreeElements.isEmpty()) {
            return null;
        }
        // get() removes the element outright without locking it, so no acknowledge() or free()
        // follows.
        IData result = this.myFreeElements.getLast().data;
        this.myFreeElements.removeLast();
        return result;
    }
    
    /**
     * Get the oldest data element for processing.
     * <p />
     * Picks a data element and moves it to the locked elements area.
     * <p />
     * Ensures that the caller may process the data prior to removing the 
     * data element from the data queue.
     *
     * @return the oldest data element (not yet locked)
     * @see LinkedList#getLast() 
     */
    public synchronized IData pick() {
        // getLast() throws NoSuchElementException on an empty free list, so callers check
        // isEmpty() first.
        QueueElement lastElement = this.myFreeElements.getLast();
        IData result = lastElement.data;
        this.myLockedElements.addFirst(lastElement);
        this.myFreeElements.removeLast();
        return result;
    }
    
    /**
     * Remove a {@link IData} element from the 'locked' list.
     * <p />
     * This method has to be called by the same thread that handles the
     * IData elements (in {@link DataDistributor}).
     * <p />
     * This Ensures that the caller finished processing the data element 
     * prior to removing it from the data queue.
     * @param anIData The data element to be removed from the 'locked' list.
     */
    public synchronized void acknowledge(IData anIData) {
        // The search starts at the end, where the earliest locked elements lie. Only the first
        // equal element is removed, so with duplicates one lock is released per call.
        ListIterator<QueueElement> iter = this.myLockedElements.listIterator(this.myLockedElements.size());
        QueueElement nextElem;
        while (iter.hasPrevious()) {
            nextElem = iter.previous();
            if (nextElem.data.equals(anIData)) {
                iter.remove();
                break;
            }
        }
    }
    
    /**
     * Release lock on element.
     * <p />
     * Moves the data element from the 'locked' list back to the end of the free
     * list, so it is picked again next.
     * @param anIData The data element to be unlocked.
     */
    public synchronized void free(IData anIData) {
        ListIterator<QueueElement> iter = this.myLockedElements.listIterator(this.myLockedElements.size());
        QueueElement targetElem = null;
        while (iter.hasPrevious()) {
            targetElem = iter.previous();
            if (targetElem.data.equals(anIData)) {
                // Adding at the end of the free list makes this element the next one that pick()
                // or get() returns.
                this.myFreeElements.addLast(targetElem);
                iter.remove();
                break;
            }
        }
    }
    
    /**
     * Return true if this collection contains the specified data element.
     * 
     * <p>More formally, returns <CODE>true</CODE> if and only if this 
     * collection contains at least one element <CODE>e</CODE> such 
     * that <CODE>(o==null ? e==null : o.equals(e))</CODE>.
     * 
     * @param anIData the given data element
     * @return <CODE>true</CODE> if this collection contains the specified data element.
     */
    public synchronized boolean contains(IData anIData) {
        return containsData(this.myFreeElements, anIData) || containsData(this.myLockedElements, anIData);
    }

    /**
     * Return true if and only if this DataQueue contains the specified data element and it
     * is <strong>not</strong> locked.
     * 
     * @param anIData 
     *          the given data element to check for being free 
     * @return <CODE>true</CODE> if this data queue contains the specified data
     *         element <strong>and</strong> it is free
     */
    public synchronized boolean isFree(IData anIData) {
        return containsData(this.myFreeElements, anIData);
    }

    /** Compare the wrapped data elements of the given list with the given data element. */
    private static boolean containsData(LinkedList<QueueElement> aList, IData anIData) {
        for (QueueElement elem : aList) {
            // Unlike the other methods, this comparison also handles a null argument or null
            // stored data.
            if (anIData == null ? elem.data == null : anIData.equals(elem.data)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Return the size of the collection.
     * 
     * Return the size of the collection containing free <strong>and</strong>
     * locked data elements.
     *
     * @return The size of the collection containing free <strong>and</strong>
     *         locked data elements.
     */
    public synchronized int size() {
        return this.myFreeElements.size() + this.myLockedElements.size();
    }
    
    /**
     * Return the size of the free data elements list.
     *
     * The size of the collection containing <strong>free</strong> data
     * elements.
     *
     * @return The size of the collection containing <strong>free</strong> data
     *         elements.
     */
    public synchronized int sizeFree() {
        return this.myFreeElements.size();
    }
    
    /**
     * Return the size of the <strong>locked</strong> data elements list.
     * 
     * @return The size of the collection containing <strong>locked</strong>
     *         data elements.
     */
    public synchronized int sizeLocked() {
        return this.myLockedElements.size();
    }
    
    /**
     * Return true if this collection has no free data elements
     * that may be retrieved by a subsequent call to {@link #pick()}.
     * 
     * <strong>Nota bene</strong>
     * <p>This method does not take into account locked elements.</p>
     * 
     * @return <CODE>true</CODE> if this collection has no free elements
     */
    public synchronized boolean isEmpty() {
        // Locked elements are ignored here. A queue can be empty while size() is still greater
        // than zero.
        return this.myFreeElements.isEmpty();
    }

    /**
     * Simple clear.
     */
    public synchronized void clear() {
        myFreeElements.clear();
        myLockedElements.clear();
    }
    
    /**
     * Remove inappropriate locks. All locked data elements older than the given age are removed.
     * 
     * @param aMinTimeDifference
     *          minimum time difference between the creation of the queue element
     *          and the current time (in seconds). 
     *          Any locked data element at least this old is removed.
     */
    public synchronized void cleanLocks(int aMinTimeDifference) {
        long nowTime = new Date().getTime();
        // Seconds are converted to milliseconds: 30 becomes 30000. A value of 0 or less removes
        // every locked element.
        long minTimeDiff = 1000L * aMinTimeDifference;
        ListIterator<QueueElement> iter = this.myLockedElements.listIterator();
        QueueElement nextElem;
        long nextTime;
        long timeDiff;
        while (iter.hasNext()) {
            nextElem = iter.next();
            // Age is measured from when the element was added to the queue, not from when it was
            // picked. An element that waited long in the free list can be dropped soon after it is
            // locked.
            nextTime = nextElem.creationDate.getTime();
            timeDiff = nowTime - nextTime;
            if (timeDiff >= minTimeDiff) {
                // Expired locks are dropped, not returned to the free list, so those elements are
                // never processed.
                iter.remove();
            }
        }
    }

    /** Internal wrapping class that adds a time stamp to a data element. */
    private static final class QueueElement {
        /** Wrapped data element. */
        IData data;
        /** Timestamp. */
        Date creationDate;
        
        /**
         * Constructor that adds a time stamp.
         * @param anIData
         *        The new data element.
         */
        QueueElement(IData anIData) {
            data = anIData;
            // The timestamp is set once and is used only by cleanLocks().
            creationDate = new Date();
        }
    }
}
