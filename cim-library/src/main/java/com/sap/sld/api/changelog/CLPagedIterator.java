package com.sap.sld.api.changelog;

import com.sap.sld.api.wbem.exception.CIMException;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * Fetches fetchSize entries at a time through getPageOfEntries, anchoring each page on the ID of
 * the entry last returned or targeted.
 */
final class CLPagedIterator extends CLIterator {

	
	private final CLFilter filter;
	private final int fetchSize;
	
	private List<CLEntry> buffer;
	/**
	 * Index within buffer of the entry last returned; -1 means before its first element.
	 */
	private int lastBufferPosition = -1;
	
	/**
	 * Long.MIN_VALUE marks that no entry has been returned or targeted yet, and getPage then
	 * passes a null ID.
	 */
	private long lastId = Long.MIN_VALUE;
	
	private boolean closed;	
	
	
	CLPagedIterator(
		final ChangeLogClient client,
		final boolean disconnectOnIteratorClose,
		final CLFilter filter,
		final int fetchSize
	) {
		super(client, disconnectOnIteratorClose);
		this.filter = filter; this.fetchSize = fetchSize;
	}

	
	@Override
	protected void closeImpl() { this.closed = true; }
	

	private List<CLEntry> getPage(final boolean next) throws CIMException {
		final Long id = (this.lastId == Long.MIN_VALUE) ? null : new Long(this.lastId);
		return client.getPageOfEntries(this.filter, id, next, this.fetchSize);
	}
	

	@Override
	public void goToId(final long id) {
		this.lastId = id;
		
		if(this.buffer != null) {
			// check if the buffer contains the specified entry
			for(int i = 0; i < this.buffer.size(); i++) {
				final CLEntry entry = this.buffer.get(i);
				
				// A match here means next resumes with the entry after id, and previous with the
				// one before it.
				if(entry.getId() == id) {
					// the buffer includes the specified entry, so continue iterating from there
					this.lastBufferPosition = i;
					return;
				}
			}
		}
		
		// the buffer doesn't contain the specified entry, so invalidate it
		this.buffer = null;
		this.lastBufferPosition = -1;
	}
	
	
	@Override
	public boolean hasPrevious() throws CIMException {
		if(this.closed) throw new CIMException("Change log reader has been closed.", null);
		
		// no entry has been reached yet, so there is nothing before the cursor
		if(this.lastId == Long.MIN_VALUE) return false;
		
		// fetch the preceding page if there is no buffer or its start has been reached
		if(this.buffer == null || this.buffer.isEmpty() || this.lastBufferPosition <= 0) {

			this.buffer = getPage(false);
			// Set to the size so that previous decrements to the last element of the new page.
			this.lastBufferPosition = this.buffer.size();
			
		}
		
		return this.buffer.size() > 0;
	}
	

	@Override
	public boolean hasNext() throws CIMException {
		if(this.closed) throw new CIMException("Change log reader has been closed.", null);
		
		// fetch the following page if there is no buffer or its end has been reached
		if(this.buffer == null || this.buffer.isEmpty() || this.lastBufferPosition >= this.buffer.size() - 1) {
			
			this.buffer = getPage(true);
			// next increments this to 0, the first entry of the new page.
			this.lastBufferPosition = -1;
			
		}
		
		return this.buffer.size() > 0;
	}

	
	@Override
	public CLEntry previous() throws CIMException {
		if(hasPrevious()) {
			
			this.lastBufferPosition--;

			final CLEntry entry = this.buffer.get(this.lastBufferPosition);
			this.lastId = entry.getId();
			return entry;

		} else throw new NoSuchElementException();
	}
	

	@Override
	public CLEntry next() throws CIMException {
		if(hasNext()) {
		
			this.lastBufferPosition++;

			final CLEntry entry = this.buffer.get(this.lastBufferPosition);
			this.lastId = entry.getId();
			return entry;
		
		} else throw new NoSuchElementException();
	}

	
	@Override
	public boolean isForwardOnly() { return false; }
	
}
