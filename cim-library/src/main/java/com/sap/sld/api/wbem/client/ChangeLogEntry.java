package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMElement;

import java.util.Date;

/**
 * Container class for all possible information regarding one create, modify or delete from the change log.
 * Provides information e.g. for change logs regarding instances or classes. Depending on the type of log
 * not all attributes will contain any data.
 */
public class ChangeLogEntry {
	/**
	 * These letters are what ChangeLogFilter collects and what buildCIMInstance writes into
	 * OperationType. A parsed entry holds char 0 when OperationType was missing.
	 */
	public final static char OP_TYPE_CREATE = 'C';              // New element was created with given element value
	public final static char OP_TYPE_MODIFY = 'M';              // The given existing element was modified
	public final static char OP_TYPE_DELETE = 'D';              // The element with given name was deleted
	public final static char OP_TYPE_DELETE_WITH_REFERENCES = 'X';  // The element and all references to it were deleted
	public final static char OP_TYPE_RENAME = 'R';              // Rename from oldElement to element
	public final static char OP_TYPE_RENAME_WITH_OVERWRITE = 'O';  // Rename from oldElement to element with overwrite
	public final static char OP_TYPE_RENAME_WEAK = 'W';              // Rename with referrer update from oldElement to element
	public final static char OP_TYPE_RENAME_WEAK_WITH_OVERWRITE = 'S';  // Rename with referrer update and overwrite

	/**
	 * id and time may be null, for example in an entry parsed from an instance without them.
	 * ChangeLogReader uses the last entry's time and id as its paging cursor.
	 */
	public final Long id;
	public final Date time;
	public final char operationType;
	public final CIMElement element;
	public final CIMElement oldElement;
	public final String userName;
	public final boolean lowLevel;

	public ChangeLogEntry(
		Long id,
		Date time,
		char operationType,
		CIMElement element,
		CIMElement oldElement,
		String userName,
		boolean lowLevel)
	{
		this.id = id;
		this.time = time;
		this.operationType = operationType;
		this.element = element;
		this.oldElement = oldElement;
		this.userName = userName;
		this.lowLevel = lowLevel;
	}

}
