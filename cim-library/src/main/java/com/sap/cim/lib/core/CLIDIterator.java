package com.sap.cim.lib.core;

import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Iterates over the ids of change log entries, in the order asked for. It has to be closed.
 */
public interface CLIDIterator {

	boolean hasNext() throws CIMException;

	/**
	 * @throws java.util.NoSuchElementException if there is no further id
	 */
	Long next() throws CIMException;

	void close();
}
