package com.sap.sld.api.builder;

import java.util.Date;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Represents a simple FIFO queue of data objects.
 */

public class DataQueue implements IDataQueue {

    /**
     * Internal list of elements in the queue which are available
     * for processing.
     */
    private final LinkedList<QueueElement> myFreeElements =
        new LinkedList<QueueElement>();

    /**
     * Internal list of "locked" queue elements that are currently picked
     * for processing
     * but have not yet been acknowledged as being processed completely.
     */
    private final LinkedList<QueueElement> myLockedElements =
        new LinkedList<QueueElement>();

    /**
     * @see com.sap.sld.api.builder.IDataQueue#add
     */
    public synchronized void add(final IData anElement) {
        // Elements enter at the head and get() and pick() take from the tail, which gives FIFO
        // order. Duplicates are allowed here.
        myFreeElements.addFirst(new QueueElement(anElement));
    }

    /**
     * @see com.sap.sld.api.builder.IDataQueue#addUnique
     */
    public synchronized void addUnique(final IData anElement) {
        // Every equal entry is removed from both lists, so a locked copy loses its lock, and a
        // later acknowledge() or free() for it finds nothing. The new entry goes to the back of
        // the line with a new creation date.
        ListIterator<QueueElement> iter = this.myFreeElements.listIterator();
        QueueElement nextElem;
        while (iter.hasNext()) {
            nextElem = iter.next();
            if (nextElem.data.equals(anElement)) {
                // element is already contained, remove the old entry
                iter.remove();
            }
        }
        ListIterator<QueueElement> lockedIter =
            this.myLockedElements.listIterator();
        while (lockedIter.hasNext()) {
            nextElem = lockedIter.next();
            if (nextElem.data.equals(anElement)) {
                // element is already contained, remove the old entry
                lockedIter.remove();
            }
        }
        myFreeElements.addFirst(new QueueElement(anElement));
    }

    /**
     * @see com.sap.sld.api.builder.IDataQueue#get
     */
    public synchronized IData get() {
        // Removes the element outright, without locking it; returns null on an empty free list.
        if (myFreeElements.isEmpty()) {
            return null;
        }
        IData result = myFreeElements.getLast().data;
        myFreeElements.removeLast();
        return result;
    }

    /**
     * @see com.sap.sld.api.builder.IDataQueue#pick
     */
    public synchronized IData pick() {
        // Unlike get(), this throws NoSuchElementException on an empty free list. Check isEmpty()
        // first.
        QueueElement lastElement = myFreeElements.getLast();
        IData result = lastElement.data;
        this.myLockedElements.addFirst(lastElement);
        myFreeElements.removeLast();
        return result;
    }

    /**
     * @see com.sap.sld.api.builder.IDataQueue#acknowledge
     */
    public synchronized void acknowledge(final IData anElement) {
        // Locked elements are added at the head, so a search from the tail finds the oldest equal
        // lock. Only that one lock is removed; an unknown element is ignored.
        ListIterator<QueueElement> iter =
            this.myLockedElements.listIterator(this.myLockedElements.size());
        QueueElement nextElem;
        while (iter.hasPrevious()) {
            nextElem = iter.previous();
            if (nextElem.data.equals(anElement)) {
                // element has been successfully handled
                // and should be removed from queue
                iter.remove();
                break;
            }
        }
    }

    /**
     * @see com.sap.sld.api.builder.IDataQueue#free
     */
    public synchronized void free(final IData anElement) {
        // The freed element goes to the tail, so it is the next one handed out by get() or pick().
        // Its original creation date is kept.
        QueueElement targetElem = null;
        ListIterator<QueueElement> iter =
            this.myLockedElements.listIterator(this.myLockedElements.size());
        while (iter.hasPrevious()) {
            targetElem = iter.previous();
            if (targetElem.data.equals(anElement)) {
                // element is freed and added to the end of the free queue
                this.myFreeElements.addLast(targetElem);
                iter.remove();
                break;
            }
        }
    }

    /**
     * @see com.sap.sld.api.builder.IDataQueue#contains
     */
    public synchronized boolean contains(final IData anElement) {
        return containsData(myFreeElements, anElement) ||
            containsData(this.myLockedElements, anElement);
    }

    /**
     * @see com.sap.sld.api.builder.IDataQueue#isFree
     */
    public synchronized boolean isFree(final IData anElement) {
        return containsData(myFreeElements, anElement);
    }

    /**
     * Checks whether one of the wrappers in the given list holds
     * the given data object.
     */
    private static boolean containsData(
            final LinkedList<QueueElement> aList, final IData anElement) {
        for (QueueElement nextElem : aList) {
            // Null data is skipped here, while addUnique, acknowledge and free call equals on the
            // stored data directly.
            if (nextElem.data != null && nextElem.data.equals(anElement)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @see com.sap.sld.api.builder.IDataQueue#size
     */
    public synchronized int size() {
        // Counts locked elements too, whereas isEmpty() looks only at free ones. isEmpty() can
        // therefore be true while size() is above 0.
        return myFreeElements.size() + this.myLockedElements.size();
    }

    /**
     * @see com.sap.sld.api.builder.IDataQueue#sizeFree
     */
    public synchronized int sizeFree() {
        return myFreeElements.size();
    }

    /**
     * @see com.sap.sld.api.builder.IDataQueue#sizeLocked
     */
    public synchronized int sizeLocked() {
        return this.myLockedElements.size();
    }

    /**
     * @see com.sap.sld.api.builder.IDataQueue#isEmpty
     */
    public synchronized boolean isEmpty() {
        return myFreeElements.isEmpty();
    }

    /**
     * Removes all free and locked elements from the queue.
     */
    public synchronized void clear() {
        myFreeElements.clear();
        this.myLockedElements.clear();
    }

    /**
     * Removes all locked elements that were created at least
     * <code>minAge</code> seconds ago.
     *
     * @param minAge The minimum age in seconds.
     */
    public synchronized void cleanLocks(final int minAge) {
        // Age is measured from when the element was added, not from when it was picked. With
        // minAge 60, locks older than 60000 ms are dropped, not returned to the free list. A
        // minAge of 0 drops every lock.
        long nowTime = new Date().getTime();
        long nextTime;
        long minTimeDiff = 1000L * minAge;
        long timeDiff;
        ListIterator<QueueElement> iter = this.myLockedElements.listIterator();
        QueueElement nextElem;
        while (iter.hasNext()) {
            nextElem = iter.next();
            nextTime = nextElem.creationDate.getTime();
            timeDiff = nowTime - nextTime;
            if (timeDiff >= minTimeDiff) {
                iter.remove();
            }
        }
    }

    /**
     * Helper class that wraps a data object with the
     * creation date.
     */
    private static final class QueueElement {

        /**
         * The data object held in this wrapper.
         */
        IData data;

        /** The creation date for this element. */
        Date creationDate;

        /**
         * Constructor that accepts the data object to hold.
         *
         * @param anIData The IData object kept in this wrapper,
         *            must not be <code>null</code>.
         */
        QueueElement(final IData anIData) {
            super();
            this.data = anIData;
            // Stamped when wrapped; moving the element between the two lists keeps this date.
            this.creationDate = new Date();
        }
    }
}
