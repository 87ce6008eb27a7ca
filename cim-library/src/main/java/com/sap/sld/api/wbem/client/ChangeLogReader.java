package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A client object used to iterate entries of a change log on server side.
 * A ChangeLogReader is created by the ChangeLogClient and is connected to the remote
 * server using a ChangeLogClient (see e.g. DefaultChangeLogClient). ChangeLogReader.getNextEntry() retrieves
 * the next matching entry. ChangeLogReader.getPreviousEntry() retrieves the previous matching entry.
 * Filters may be specified to limit the entries retrieved to e.g. a certain time interval.
 */
public class ChangeLogReader {

	private final static int TYPE_Classes = 1;
	private final static int TYPE_Instances = 2;
	private final static int TYPE_Qualifiers = 3;

	private final ChangeLogClient client;

	//	Details on one log list.
	private int type;
	private CIMNamespace namespace;
	private ElementName[] classNames;
	private boolean subclasses;
	private ElementName[] qualifierNames;
	private ChangeLogFilter filter;

	//	Additional attributes needed for browsing a log.
	private final static int DefaultFetchSize = 10;
	private int fetchSize;
	/**
	 * lastEntry is the cursor for the next fetch. buffer holds the current page. bufferPosition is
	 * the index of the last returned entry, with -1 meaning none yet.
	 */
	private ChangeLogEntry lastEntry;
	private List buffer;
	private int bufferPosition;

	private ChangeLogReader(int type, ChangeLogClient client) {
		super();
		this.type = type;
		this.client = client;
		reset();
	}

	static ChangeLogReader createReaderForClasses(
		ChangeLogClient client,
		CIMNamespace namespace,
		ElementName[] classNames,
		boolean subclasses,
		ChangeLogFilter filter)
		throws CIMException
	{
		// These checks ensure that later client calls never receive a null namespace or filter.
		if (namespace == null)
			throw new CIMException("Cannot create ChangeLogReader: missing namespace", null);
		if (filter == null)
			throw new CIMException("Cannot create ChangeLogReader: missing filter", null);

		// type fixes which client methods getTotalCount and paging call for this reader's
		// lifetime.
		ChangeLogReader reader = new ChangeLogReader(TYPE_Classes, client);
		reader.namespace = namespace;
		reader.classNames = classNames;
		reader.subclasses = subclasses;
		reader.filter = filter;

		return reader;
	}

	static ChangeLogReader createReaderForInstances(
		ChangeLogClient client,
		CIMNamespace namespace,
		ElementName[] classNames,
		boolean subclasses,
		ChangeLogFilter filter)
		throws CIMException
	{
		if (namespace == null)
			throw new CIMException("Cannot create ChangeLogReader: missing namespace", null);
		if (filter == null)
			throw new CIMException("Cannot create ChangeLogReader: missing filter", null);

		ChangeLogReader reader = new ChangeLogReader(TYPE_Instances, client);
		reader.namespace = namespace;
		reader.classNames = classNames;
		reader.subclasses = subclasses;
		reader.filter = filter;

		return reader;
	}

	static ChangeLogReader createReaderForQualifiers(
		ChangeLogClient client,
		CIMNamespace namespace,
		ElementName[] qualifierNames,
		ChangeLogFilter filter)
		throws CIMException
	{
		if (namespace == null)
			throw new CIMException("Cannot create ChangeLogReader: missing namespace", null);
		if (filter == null)
			throw new CIMException("Cannot create ChangeLogReader: missing filter", null);

		ChangeLogReader reader = new ChangeLogReader(TYPE_Qualifiers, client);
		reader.namespace = namespace;
		reader.qualifierNames = qualifierNames;
		reader.filter = filter;

		return reader;
	}

	/**
	 * Resets this ChangeLogReader back to starting state.
	 * The first retrieved change is the first one after the possibly given start time.
	 */
	public void reset() {
		// Reset also restores the fetch size to 10, discarding any setFetchSize value.
		this.fetchSize = DefaultFetchSize;
		this.lastEntry = null;
		this.buffer = null;
		this.bufferPosition = -1;
	}

	/**
	 * If entry is not null, this method positions the reader on that entry: subsequent calls
	 * continue with the entries after or before it. If entry is null a CIMException is thrown.
	 */
	public void gotoEntry(ChangeLogEntry entry)
		throws CIMException
	{
		if (entry == null)
			throw new CIMException("Cannot go to entry: the entry is null", null);
		else {
			// A one-entry buffer at position 0 makes the next hasNextEntry or hasPreviousEntry
			// fetch a new page. That page starts after or before this entry's time and id.
			buffer = new ArrayList();
			buffer.add(entry);
			bufferPosition = 0;
			lastEntry = entry;
		}
	}

	/**
	 * The number of entries fetched from server per request.
	 */
	public int getFetchSize()
	{
		return fetchSize;
	}

	/**
	 * The number of entries fetched from server per request.
	 */
	public void setFetchSize(int fetchSize)
	{
		// Takes effect from the next fetch; the page already in the buffer is kept.
		this.fetchSize = fetchSize;
	}

	/**
	 * The total number of matching entries available in the server log.
	 * Can be a quite expensive call.
	 */
	public int getTotalCount()
		throws CIMException
	{
		// Each call is a new server request; the result is not cached and the cursor does not
		// move.
		int count;
		switch (type) {
			case TYPE_Classes :
				count = client.getEntryCountForClasses(namespace, classNames, subclasses, filter);
				break;
			case TYPE_Instances :
				count = client.getEntryCountForInstances(namespace, classNames, subclasses, filter);
				break;
			case TYPE_Qualifiers :
				count = client.getEntryCountForQualifiers(namespace, qualifierNames, filter);
				break;
			default :
				// type is set only by the private constructor, called with one of the three TYPE
				// constants, so this branch is reached only if a new type is added without a case
				// here.
				throw new CIMException("Method getTotalCount not implemented for ChangeLogReader.type {0}", new Object[] {String.valueOf(type)});
		}
		return count;
	}

	private List getPreviousPage(Date time, Long id)
		throws CIMException
	{
		List entries;
		switch (type) {
			case TYPE_Classes :
				entries = client.getEntriesForClasses(namespace, classNames, subclasses, filter, time, id, false, fetchSize);
				break;
			case TYPE_Instances :
				entries = client.getEntriesForInstances(namespace, classNames, subclasses, filter, time, id, false, fetchSize);
				break;
			case TYPE_Qualifiers :
				entries = client.getEntriesForQualifiers(namespace, qualifierNames, filter, time, id, false, fetchSize);
				break;
			default :
				throw new CIMException("Method getPreviousPage not implemented for ChangeLogReader.type {0}", new Object[] {String.valueOf(type)});
		}
		// A null list from the client becomes an empty list, so the callers can call size()
		// without a null check.
		return entries != null ? entries : Collections.EMPTY_LIST;
	}

	private List getNextPage(Date time, Long id)
		throws CIMException
	{
		List entries;
		switch (type) {
			case TYPE_Classes :
				entries = client.getEntriesForClasses(namespace, classNames, subclasses, filter, time, id, true, fetchSize);
				break;
			case TYPE_Instances :
				entries = client.getEntriesForInstances(namespace, classNames, subclasses, filter, time, id, true, fetchSize);
				break;
			case TYPE_Qualifiers :
				entries = client.getEntriesForQualifiers(namespace, qualifierNames, filter, time, id, true, fetchSize);
				break;
			default :
				throw new CIMException("Method getNextPage not implemented for ChangeLogReader.type {0}", new Object[] {String.valueOf(type)});
		}
		// Same null-to-empty rule as getPreviousPage.
		return entries != null ? entries : Collections.EMPTY_LIST;
	}
	/**
	 * Checks whether a previous entry exists in the log, fetching it from the server if needed.
	 * @return true if such an entry exists (is found), false if no more entries exist.
	 */
	public boolean hasPreviousEntry()
		throws CIMException
	{
		// Need to fetch?
		if (lastEntry == null)
			return false;
		else if (buffer == null || buffer.size() == 0 || bufferPosition <= 0) {
			Date lastTime = lastEntry != null ? lastEntry.time : null;
			Long lastID = lastEntry != null ? lastEntry.id : null;
			// Use the "time" of the last entry to select previous entries.
			buffer = getPreviousPage(lastTime, lastID);
			// Position is set past the end so that the decrement in getPreviousEntry reads the
			// page's last element first.
			bufferPosition = buffer.size();
		}

		// There are more entries if we still have entries not yet processed.
		return (buffer.size() > 0);
	}

	/**
	 * Checks whether a next entry exists in the log, fetching it from the server if needed.
	 * @return true if such an entry exists (is found), false if no more entries exist.
	 */
	public boolean hasNextEntry()
		throws CIMException
	{
		// Need to fetch?
		if (buffer == null || buffer.size() == 0 || bufferPosition >= buffer.size() - 1) {
			// Right after reset, lastEntry is null, so time and id are null. By the client
			// contract the first page then starts at the oldest entry.
			Date lastTime = lastEntry != null ? lastEntry.time : null;
			Long lastID = lastEntry != null ? lastEntry.id : null;
			// Use the "time" of the last entry to select next entries.
			buffer = getNextPage(lastTime, lastID);
			// Set to -1 so that the increment in getNextEntry reads index 0 of the new page.
			bufferPosition = -1;
		}

		// There are more entries if we still have entries not yet processed.
		return (buffer.size() > 0);
	}

	/**
	 * Returns the previous entry in the log.
	 * Each call returns the log entry before the one last returned.
	 * @return Previous log entry or null when the beginning has been reached.
	 */
	public ChangeLogEntry getPreviousEntry()
		throws CIMException
	{
		if (hasPreviousEntry()) {
			// Decrement comes before the read, so bufferPosition is always the index of the entry
			// just returned.
			bufferPosition--;
			lastEntry = (ChangeLogEntry) buffer.get(bufferPosition);
			return lastEntry;
		}
		else
			return null;
	}

	/**
	 * Returns the next entry in the log.
	 * The first call returns the oldest log entry with time-stamp equals or after startDate.
	 * Each next call returns the log entry that is more recent.
	 * @return Next log entry or null when end has been reached. Null may also be returned when more
	 * log entries are being added. To continue fetching log entries, call getNextEntry() again.
	 */
	public ChangeLogEntry getNextEntry()
		throws CIMException
	{
		// hasNextEntry may replace the buffer with a new page. It must run before the increment,
		// or the index would point into the old page.
		if (hasNextEntry()) {
			bufferPosition++;
			lastEntry = (ChangeLogEntry) buffer.get(bufferPosition);
			return lastEntry;
		}
		else
			return null;
	}
}
