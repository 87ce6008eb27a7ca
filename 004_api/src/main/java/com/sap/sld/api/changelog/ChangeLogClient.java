package com.sap.sld.api.changelog;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.List;

/**
 * Client that provides access to a change log repository.
 * 
 */
public abstract class ChangeLogClient implements Cloneable {
	
	
	/**
	 * Never negative when set through setFetchSize; the constructor stores its argument unchanged.
	 */
	private int fetchSize;
	/**
	 * Defaults to true, so unless this is changed, iterators from getEntryIterator(CLFilter)
	 * disconnect this client when they are closed.
	 */
	private boolean disconnectOnIteratorClose = true;
	
	
	protected ChangeLogClient(final int fetchSize) {
		this.fetchSize = fetchSize;
	}
	

	@Override
	public final Object clone() {
		try {
			// Object.clone makes a shallow copy, and cloneMembers lets subclasses replace shared
			// references such as wrapped clients.
			final ChangeLogClient clone = (ChangeLogClient)super.clone();
			clone.cloneMembers();
			return clone;
		} catch(final CloneNotSupportedException ex) {
			// this can't happen since we implement {@code Cloneable}
			throw MiscUtil.newRuntimeException(ex);
		}
	}
	
	/**
	 * Called only on the new copy, after the shallow copy has been made.
	 */
	protected abstract void cloneMembers();
	
	
	/**
	 * Disconnects from the server and closes the connection between this client and
	 * the server.
	 */
	public abstract void disconnect() ;

	
	/**
	 * Retrieves a log entry iterator over all change log entries that satisfy the
	 * specified filter. Whether the client is disconnected when the iterator is
	 * closed is determined by {@link #isDisconnectOnIteratorClose}.
	 * <p/>
	 * The iterator's {@code close} method should be called after the iterator is
	 * no longer needed.
	 *   
	 * @param filter the filter to apply
	 * 
	 * @return a change log iterator containing all change log entries that
	 * 	satisfy the specified filter
	 */
	public final CLIterator getEntryIterator(final CLFilter filter) throws CIMException {
		// Passes the flag as it is now, so a later change does not affect iterators that were
		// already returned.
		return getEntryIterator(filter, this.disconnectOnIteratorClose);
	}

	protected abstract CLIterator getEntryIterator(
		final CLFilter filter, final boolean disconnectOnIteratorClose
	) throws CIMException;
	

	protected final CLIterator getPagedEntryIterator(
		final CLFilter filter, final boolean disconnectOnIteratorClose
	) throws CIMException {
		// The fetch size is read once here, so calling setFetchSize afterwards does not change
		// this iterator's page size.
		return new CLPagedIterator(this, disconnectOnIteratorClose, filter, getFetchSize());
	}
	

	/**
	 * Gets the number of entries that satisfy the specified {@link CLFilter}.
	 * 
	 * @param filter the filter to apply
	 * 
	 * @return the number of change log entries on the server that satisfy the specified filter
	 */
	public abstract int getEntryCount(final CLFilter filter) throws CIMException;
		

	/**
	 * Gets the current change log ID.
	 * 
	 * @return the current change log ID
	 */
	public abstract long getCurrentID() throws CIMException;
		
		
	/**
	 * Gets the rank value for the specified namespace.
	 * 
	 * @param namespace the namespace for which to obtain the rank value
	 * 
	 * @return the rank value of the namespace
	 */
	public abstract int getRank(final CIMNamespace namespace) throws CIMException;

	
	/**
	 * Sets the rank value for the specified namespace.
	 * 
	 * @param namespace the namespace for which to set the rank value
	 * @param rank the rank value to set
	 * 
	 * @see #getRank
	 */
	public abstract void setRank(final CIMNamespace namespace, final int rank) throws CIMException;
		

	/**
	 * previousId is null when paging starts with no anchor entry. goForward chooses whether the
	 * page follows or precedes previousId.
	 */
	protected abstract List<CLEntry> getPageOfEntries(
		final CLFilter filter,
		final Long previousId,
		final boolean goForward,
		final int count
	) throws CIMException;


	/**
	 * Gets the fetch size, that is, how many entries to retrieve at one time, when
	 * iterating through the change log.
	 * 
	 * @return the fetch size
	 */
	public final int getFetchSize() { return this.fetchSize; }
	
	/**
	 * Sets the fetch size, that is, how many entries to retrieve at one time, when
	 * iterating through the change log. Negative values are treated as {@code 0}.
	 * 
	 * @param fetchSize the fetch size
	 */
	public final void setFetchSize(int fetchSize) {
		// For example, -5 becomes 0.
		if(fetchSize < 0) fetchSize = 0;
		this.fetchSize = fetchSize;
	}
	
	
	/**
	 * Indicates whether, by default, the client is disconnected when an iterator
	 * obtained from it is closed with {@code iterator.close()}.
	 * 
	 * @return whether an iterator's parent client is to be automatically
	 * 	disconnected when the iterator is closed
	 */
	public final boolean isDisconnectOnIteratorClose() {
		return this.disconnectOnIteratorClose;
	}

	/**
	 * Sets whether, by default, the client is disconnected when an iterator
	 * obtained from it is closed with {@code iterator.close()}.
	 * 
	 * @param disconnectOnIteratorClose whether an iterator's parent client is to
	 * 	be automatically disconnected when the iterator is closed
	 */
	public final void setDisconnectOnIteratorClose(final boolean disconnectOnIteratorClose) {
		this.disconnectOnIteratorClose = disconnectOnIteratorClose;
	}
	
	
	/**
	 * Gets a string representation of this client.
	 * 
	 * @return a string representation of this client
	 */
	@Override
	public abstract String toString();
	
}
