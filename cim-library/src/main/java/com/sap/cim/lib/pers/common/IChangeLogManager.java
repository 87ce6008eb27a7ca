package com.sap.cim.lib.pers.common;

import com.sap.cim.lib.core.CLIDIterator;
import com.sap.cim.lib.factories.resources.IUniqueNumbers;
import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.changelog.CLFilter;
import com.sap.sld.api.changelog.CLIterator;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Reads and extends the change log kept by a persistence. A start or end id of null means no bound
 * beyond the filter's own.
 */
public interface IChangeLogManager {

	public int getEntryCount ( CLFilter filter, Long startId ) throws CIMException;

	public CLIterator getEntryIterator ( CLFilter filter, Long startId, Long endId, boolean forward, int count ) throws CIMException;

	public CLIDIterator getIDIterator ( CLFilter filter, Long startId, boolean forward, int fetchSize ) throws CIMException;

	/**
	 * Adds an entry. With assignNewId the entry gets a new id from uniqueNumbers, otherwise it keeps
	 * its own, as an imported change log does.
	 */
	public void addEntry ( CIMNamespace namespace, CLEntry entry, boolean assignNewId, IUniqueNumbers uniqueNumbers ) throws CIMException;

}
