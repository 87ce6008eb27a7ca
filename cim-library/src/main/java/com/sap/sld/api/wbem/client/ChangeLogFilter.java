/*
 * Holds the selection criteria that a ChangeLogReader passes to the client's entry and count
 * queries: optional start and end times, a set of operation type codes and a sort direction.
 * Operation types are kept as characters in a buffer without duplicates. The default constructor
 * selects all eight ChangeLogEntry codes in ascending order.
 */
package com.sap.sld.api.wbem.client;

import java.util.Date;

public class ChangeLogFilter
{
	private Date startTime;
	private Date endTime;
	/**
	 * Each code appears at most once, in insertion order, and getOperationTypes returns a new
	 * array built from it.
	 */
	private StringBuffer operationTypes;
	private boolean ascending;
	
	public ChangeLogFilter()
	{
		this(null, null, null, true);
	}
	
	public ChangeLogFilter(Date startTime, Date endTime, char[] operationTypes, boolean ascending)
	{
		setStartTime(startTime);
		setEndTime(endTime);
		this.operationTypes = new StringBuffer();
		// A null array selects all operation types
		addOperationTypes(operationTypes);
		setAscending(ascending);
	}
	
	public Date getStartTime()
	{
		return startTime;
	}
	public void setStartTime(Date startTime)
	{
		this.startTime = startTime;
	}
	public Date getEndTime()
	{
		return endTime;
	}
	public void setEndTime(Date endTime)
	{
		this.endTime = endTime;
	}

	public char[] getOperationTypes() {
		return operationTypes.toString().toCharArray();
	}

	public void addOperationType(char operationType) {
		boolean contains = false;
		// A linear scan keeps duplicates out, so adding 'C' twice leaves a single 'C'.
		for (int i = 0; i < operationTypes.length(); i++)
			if (operationTypes.charAt(i) == operationType) {
				contains = true;
				break;
			}
		if (!contains)
			operationTypes.append(operationType);
	}

	public void addOperationTypes(char[] operationTypes) {
		if (operationTypes != null) {
			for (int i = 0; i < operationTypes.length; i++) {
				addOperationType(operationTypes[i]);
			}
		}
		else {
			addAllOperationTypes();
		}
	}

	/**
	 * Appends only the codes not yet present, so a filter already holding "M" becomes "MCDXROWS".
	 */
	public void addAllOperationTypes() {
		addOperationType(ChangeLogEntry.OP_TYPE_CREATE);
		addOperationType(ChangeLogEntry.OP_TYPE_MODIFY);
		addOperationType(ChangeLogEntry.OP_TYPE_DELETE);
		addOperationType(ChangeLogEntry.OP_TYPE_DELETE_WITH_REFERENCES);
		addOperationType(ChangeLogEntry.OP_TYPE_RENAME);
		addOperationType(ChangeLogEntry.OP_TYPE_RENAME_WITH_OVERWRITE);
		addOperationType(ChangeLogEntry.OP_TYPE_RENAME_WEAK);
		addOperationType(ChangeLogEntry.OP_TYPE_RENAME_WEAK_WITH_OVERWRITE);
	}

	public boolean getAscending()
	{
		return ascending;
	}
	
	public void setAscending(boolean ascending)
	{
		this.ascending = ascending;
	}
	
}
