package com.sap.cim.lib.pers.common;

import com.sap.cim.lib.factories.resources.IUniqueNumbers;
import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Takes the change log entries that the object manager writes for each committed change.
 */
public interface IChangeLogWriter {

	/**
	 * Adds a new entry to the change log of the namespace; its id is drawn from uniqueNumbers.
	 */
	public void addNewChangeLogEntry ( CIMNamespace namespace, CLEntry entry, IUniqueNumbers uniqueNumbers ) throws CIMException;

}
