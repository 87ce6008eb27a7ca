package com.sap.sld.api.changelog;

import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Base class for iterators returned by the {@code getEntryIterator} method in
 * {@link ChangeLogClient}.
 * 
 */
public abstract class CLIterator {
	
	
	/**
	 * Null when built with the no-argument constructor. close then never touches it, because that
	 * constructor also sets the disconnect flag to false.
	 */
	protected final ChangeLogClient client;
	
	
	private final boolean disconnectOnIteratorClose;
	
	
	/**
	 * For iterators that own no client; close only runs closeImpl.
	 */
	protected CLIterator() {
		this(null, false);
	}
	
	protected CLIterator(
		final ChangeLogClient client,
		final boolean disconnectOnIteratorClose
	) {
		this.client = client;
		this.disconnectOnIteratorClose = disconnectOnIteratorClose;
	}


	/**
	 * Frees the resources held by this iterator and, if so configured,
	 * disconnects its client.
	 */
	public final void close() {
		// The disconnect runs in the finally block, so a closeImpl that throws still releases the
		// client when the flag is set. The closeImpl exception still propagates unless disconnect
		// throws too.
		try	{ closeImpl(); }
		finally { if(this.disconnectOnIteratorClose) this.client.disconnect(); }
	}
	
	
	/**
	 * Closes this iterator.
	 */
	protected abstract void closeImpl();
	

	/**
	 * Moves the iterator's cursor (position) to the specified change ID. Only
	 *  iterators on which {@link #isForwardOnly} returns {@code false} support
	 *  this operation.
	 * 
	 * @param id the ID to move the cursor to
	 */
	public abstract void goToId(long id);

	
	/**
	 * Indicates whether this iterator has elements to retrieve when traversing
	 * the list in the reverse direction. Only iterators on which
	 * {@link #isForwardOnly} returns {@code false} support this operation.
	 * 
	 * @return {@code true} if the reverse iteration has more elements, or
	 * 	{@code false} if the start of the entry list has been reached
	 */
	public abstract boolean hasPrevious() throws CIMException;

	
	/**
	 * Indicates whether this iterator has elements to retrieve when traversing
	 * the list in the forward direction.
	 * 
	 * @return {@code true} if the iterator has more elements, or {@code false}
	 * 	if the end of the entry list has been reached
	 */
	public abstract boolean hasNext() throws CIMException;

	
	/**
	 * Retrieves the {@link CLEntry} preceding the current position of this
	 * iterator within its sequence.
	 *  
	 * @return the {@link CLEntry} containing the list element retrieved
	 * 
	 * @throws java.util.NoSuchElementException if this iterator's cursor is
	 * 	at the start of the list
	 * 
	 * @see #hasPrevious()
	 */
	public abstract CLEntry previous() throws CIMException;

	
	/**
	 * Retrieves the {@link CLEntry} following the current position of this
	 * iterator within its sequence.
	 * 
	 * @return the {@link CLEntry} containing the list element retrieved
	 * 
	 * @throws java.util.NoSuchElementException if this iterator's cursor is
	 * 	at the end of the list
	 * 
	 * @see #hasNext()
	 */
	public abstract CLEntry next() throws CIMException;
	
	
	/**
	 * Returns whether this iterator is forward-only (that is, it does not support
	 * the {@link #previous} and {@link #hasPrevious} methods).
	 * 
	 * @return {@code true} if this iterator is forward-only, or {@code false}
	 * 	if it also implements the {@code previous} methods
	 */
	public abstract boolean isForwardOnly();
	
}
