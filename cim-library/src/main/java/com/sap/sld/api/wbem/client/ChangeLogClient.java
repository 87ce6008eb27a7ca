package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.transform.CIMXmlParser;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;

import java.util.Date;
import java.util.List;

/**
 * The base class for all client side objects creating access to a change log on
 * server side.
 */
public abstract class ChangeLogClient {

	/**
	 * Disconnects from the server side ChangeLog.
	 */
	public abstract void disconnect();
	
	/**
	 * Creates a ChangeLogReader for reading entries regarding creation, modification and deletion of classes.
	 *
	 * @param namespace Namespace for which class changes should be returned; must not be null.
	 * @param classNames List of class names for which class changes should be returned; do not restrict list of class
	 *                   names if null.
	 * @param subclasses Do also include any subclasses of the classes named in classNames
	 *                   in search for class changes.
	 * @param filter The filter for selection of entries. Must not be null. See DefaultChangeLogFilter for details.
	 * @return ChangeLogReader for reading the entries.
	 * @throws CIMException Error from server side or connection error.
	 */
	public ChangeLogReader createReaderForClasses(
		CIMNamespace namespace,
		ElementName[] classNames,
		boolean subclasses,
		ChangeLogFilter filter)
		throws CIMException
	{
		// ChangeLogReader throws CIMException when namespace or filter is null, before any request
		// reaches the server.
		return ChangeLogReader.createReaderForClasses(this, namespace, classNames, subclasses, filter);
	}

	/**
	 * Creates a ChangeLogReader for reading entries regarding creation, modification and deletion of instances.
	 *
	 * @param namespace Namespace for which instance changes should be returned; must not be null.
	 * @param classNames List of class names for which instance changes should be returned; do not restrict list of
	 *                   class names if null.
	 * @param filter The filter for selection of entries. Must not be null. See DefaultChangeLogFilter for details.
	 * @return ChangeLogReader for reading the entries.
	 * @throws CIMException Error from server side or connection error.
	 */
	public ChangeLogReader createReaderForInstances(
		CIMNamespace namespace,
		ElementName[] classNames,
		ChangeLogFilter filter)
		throws CIMException
	{
		// Passes subclasses=false, so only instances of the named classes themselves are reported,
		// not of their subclasses.
		return createReaderForInstances(namespace, classNames, false, filter);
	}

	/**
	 * Creates a ChangeLogReader for reading entries regarding creation, modification and deletion of instances.
	 *
	 * @param namespace Namespace for which instance changes should be returned; must not be null.
	 * @param classNames List of class names for which instance changes should be returned; do not restrict list of
	 *                   class names if null.
	 * @param subclasses Do also include any subclasses of the classes named in classNames
	 *                   in search for instance changes.
	 * @param filter The filter for selection of entries. Must not be null. See DefaultChangeLogFilter for details.
	 * @return ChangeLogReader for reading the entries.
	 * @throws CIMException Error from server side or connection error.
	 */
	public ChangeLogReader createReaderForInstances(
		CIMNamespace namespace,
		ElementName[] classNames,
		boolean subclasses,
		ChangeLogFilter filter)
		throws CIMException
	{
		return ChangeLogReader.createReaderForInstances(this, namespace, classNames, subclasses, filter);
	}

	/**
	 * Creates a ChangeLogReader for reading entries regarding creation, modification and deletion of qualifiers.
	 *
	 * @param namespace Namespace for which qualifier changes should be returned; must not be null.
	 * @param qualifierNames List of qualifier names for which qualifier changes should be returned;
	 *                       do not restrict list of qualifier names if null.
	 * @param filter The filter for selection of entries. Must not be null. See DefaultChangeLogFilter for details.
	 * @return ChangeLogReader for reading the entries.
	 * @throws CIMException Error from server side or connection error.
	 */
	public ChangeLogReader createReaderForQualifiers(
		CIMNamespace namespace,
		ElementName[] qualifierNames,
		ChangeLogFilter filter)
		throws CIMException
	{
		return ChangeLogReader.createReaderForQualifiers(this, namespace, qualifierNames, filter);
	}

	/**
	 * Returns the date and time (GMT) of the server.
	 * Used to reset operations based on time.
	 *
	 * @return Date and time of the server.
	 * @throws CIMException Error from server side or connection error.
	 */
	public abstract Date getServerTime()
		throws CIMException;

	/**
	 * ChangeLogReader uses this method to obtain entries regarding creation, modification and deletion of instances.
	 * Entries are read according to the given filter.
	 *
	 * @param namespace Namespace for which instance changes should be returned; must not be null.
	 * @param classNames List of class names for which instance changes should be returned; do not restrict list of
	 *                   class names if null.
	 * @param subclasses Do also include any subclasses of the classes named in classNames
	 *                   in search for instance changes.
	 * @param filter The filter for selection of entries. Must not be null. See DefaultChangeLogFilter for details.
	 * @param time The entries are fetched starting at this time. If an entry with the same time is found, the next
	 *             entry will be returned. If this parameter is null, the entries are fetched starting with the oldest
	 *             or newest entry depending on the ascending parameter.
	 * @param id The entries are fetched starting with this id. The id must be for an entry with a matching time
	 *           stamp. If this parameter is null and entries with similar time stamps exist, the position of the
	 *           entries is undetermined - only entries with a timestamp later than the time parameter will be fetched.
	 * @param ascending Fetch entries with the oldest ones first (true) or with newest ones first (false).
	 * @param fetchSize The maximum number of entries to return.
	 * @return List of ChangeLogEntry; may be empty if no entries should be fetched.
	 * @throws CIMException Error from server side or connection error.
	 */
	protected abstract List getEntriesForInstances(
		CIMNamespace namespace,
		ElementName[] classNames,
		boolean subclasses,
		ChangeLogFilter filter,
		Date time,
		Long id,
		boolean ascending,
		int fetchSize)
		throws CIMException;

	/**
	 * ChangeLogReader uses this method to get the number of entries regarding changes of instances.
	 * Entries are counted according to the filter given.
	 *
	 * @param namespace Namespace for which instance changes should be returned; must not be null.
	 * @param classNames List of class names for which instance changes should be returned; do not restrict list of
	 *                   class names if null.
	 * @param subclasses Do also include any subclasses of the classes named in classNames
	 *                   in search for instance changes.
	 * @param filter The filter for selection of entries. Must not be null. See DefaultChangeLogFilter for details.
	 * @return Number of entries matching the requirements.
	 * @throws CIMException Error from server side or connection error.
	 */
	protected abstract int getEntryCountForInstances(
		CIMNamespace namespace,
		ElementName[] classNames,
		boolean subclasses,
		ChangeLogFilter filter)
		throws CIMException;

	/**
	 * ChangeLogReader uses this method to find entries regarding creation, modification and deletion of classes.
	 * Entries are read according to the given filter.
	 *
	 * @param namespace Namespace for which class changes should be returned; must not be null.
	 * @param classNames List of class names for which class changes should be returned; do not restrict list of class
	 *                   names if null.
	 * @param subclasses Do also include any subclasses of the classes named in classNames
	 *                   in search for class changes.
	 * @param filter The filter for selection of entries. See DefaultChangeLogFilter for details.
	 * @param time The entries are fetched starting at this time. If an entry with the same time is found, the next
	 *             entry will be returned. If this parameter is null, the entries are fetched starting with the oldest
	 *             or newest entry depending on the ascending parameter.
	 * @param id The entries are fetched starting with this id. The id must be for an entry with a matching time
	 *           stamp. If this parameter is null and entries with similar time stamps exist, the position of the
	 *           entries is undetermined - only entries with a timestamp later than the time parameter will be fetched.
	 * @param ascending Fetch entries with the oldest ones first (true) or with newest ones first (false).
	 * @param fetchSize The maximum number of entries to return.
	 * @return List of ChangeLogEntry; may be empty if no entries should be fetched.
	 * @throws CIMException Error from server side or connection error.
	 */
	protected abstract List getEntriesForClasses(
		CIMNamespace namespace,
		ElementName[] classNames,
		boolean subclasses,
		ChangeLogFilter filter,
		Date time,
		Long id,
		boolean ascending,
		int fetchSize)
		throws CIMException;

	/**
	 * ChangeLogReader uses this method to get the number of entries regarding changes of classes.
	 * Entries are counted according to the filter given.
	 *
	 * @param namespace Namespace for which class changes should be returned; must not be null.
	 * @param classNames List of class names for which class changes should be returned; do not restrict list of class
	 *                   names if null.
	 * @param subclasses Do also include any subclasses of the classes named in classNames in search for class changes.
	 * @param filter The filter for selection of entries. See DefaultChangeLogFilter for details.
	 * @return Number of entries matching the requirements.
	 * @throws CIMException Error from server side or connection error.
	 */
	protected abstract int getEntryCountForClasses(
		CIMNamespace namespace,
		ElementName[] classNames,
		boolean subclasses,
		ChangeLogFilter filter)
		throws CIMException;

	/**
	 * ChangeLogReader uses this method to obtain entries regarding creation, modification and deletion of qualifiers.
	 * Entries are read according to the given filter.
	 *
	 * @param namespace Namespace for which qualifier changes should be returned; must not be null.
	 * @param qualifierNames List of qualifier names for which qualifier changes should be returned; do not restrict
	 *                       list of qualifier names if null.
	 * @param filter The filter for selection of entries. Must not be null. See DefaultChangeLogFilter for details.
	 * @param time The entries are fetched starting at this time. If an entry with the same time is found, the next
	 *             entry will be returned. If this parameter is null, the entries are fetched starting with the oldest
	 *             or newest entry depending on the ascending parameter.
	 * @param id The entries are fetched starting with this id. The id must be for an entry with a matching time
	 *           stamp. If this parameter is null and entries with similar time stamps exist, the position of the
	 *           entries is undetermined - only entries with a timestamp later than the time parameter will be fetched.
	 * @param ascending Fetch entries with the oldest ones first (true) or with newest ones first (false).
	 * @param fetchSize The maximum number of entries to return.
	 * @return List of ChangeLogEntry; may be empty if no entries should be fetched.
	 * @throws CIMException Error from server side or connection error.
	 */
	protected abstract List getEntriesForQualifiers(
		CIMNamespace namespace,
		ElementName[] qualifierNames,
		ChangeLogFilter filter,
		Date time,
		Long id,
		boolean ascending,
		int fetchSize)
		throws CIMException;

	/**
	 * ChangeLogReader uses this method to get the number of entries regarding changes of qualifiers.
	 * Entries are counted according to the filter given.
	 *
	 * @param namespace Namespace for which qualifier changes should be returned; must not be null.
	 * @param qualifierNames List of qualifier names for which qualifier changes should be returned; do not restrict
	 *                       list of qualifier names if null.
	 * @param filter The filter for selection of entries. Must not be null. See DefaultChangeLogFilter for details.
	 * @return Number of entries matching the requirements.
	 * @throws CIMException Error from server side or connection error.
	 */
	protected abstract int getEntryCountForQualifiers(
		CIMNamespace namespace,
		ElementName[] qualifierNames,
		ChangeLogFilter filter)
		throws CIMException;

	/**
	 * These property names are shared by buildCIMInstance and buildChangeLogEntry. Changing one
	 * name on only one side breaks the round trip, and the field then reads back as null or
	 * default.
	 */
	private final static ElementName TRANSPORT_ClassName = new ElementName("CIM_TransportIndication");
	private final static ElementName TRANSPORT_ID = new ElementName("ID");
	private final static ElementName TRANSPORT_IndicationTime = new ElementName("IndicationTime");
	private final static ElementName TRANSPORT_OperationType = new ElementName("OperationType");
	private final static ElementName TRANSPORT_SourceInstance = new ElementName("SourceInstance");
	private final static ElementName TRANSPORT_PreviousInstance = new ElementName("PreviousInstance");
	private final static ElementName TRANSPORT_UserName = new ElementName("UserName");
	private final static ElementName TRANSPORT_LowLevel = new ElementName("LowLevel");

	/**
	 * Protected, so only subclasses can create a client.
	 */
	protected ChangeLogClient() {
		super();
	}

	/**
	 * Turns an entry into a CIM_TransportIndication instance so it can be sent as a plain CIM
	 * instance. The null fields id, time, element, oldElement and userName are left out, not
	 * written as empty values. OperationType and LowLevel are always present because they are
	 * primitives.
	 */
	public static CIMInstance buildCIMInstance(ChangeLogEntry entry)
		throws CIMException
	{
		CIMInstance instance = new CIMInstance(TRANSPORT_ClassName);
		if (entry.id != null)
			instance.setBaseProperty(new CIMProperty(TRANSPORT_ID, CIMType.SINT64, CIM_Util.toCIMLong(entry.id
				.longValue())));
		if (entry.time != null)
			instance.setBaseProperty(new CIMProperty(TRANSPORT_IndicationTime, CIMType.DATETIME, CIM_Util
				.toCIMDateTime(entry.time)));
		// Always written, even when operationType is char 0. String.valueOf(char) gives a
		// one-character string, which is what buildChangeLogEntry reads back with charAt(0).
		instance.setBaseProperty(new CIMProperty(TRANSPORT_OperationType, CIMType.CHAR16, String
			.valueOf(entry.operationType)));
		if (entry.element != null)
			instance.setBaseProperty(new CIMProperty(TRANSPORT_SourceInstance, CIMType.STRING, new CIMXmlWriter(false)
				.toString(entry.element)));
		if (entry.oldElement != null)
			instance.setBaseProperty(new CIMProperty(TRANSPORT_PreviousInstance, CIMType.STRING, new CIMXmlWriter(false)
				.toString(entry.oldElement)));
		if (entry.userName != null)
			instance.setBaseProperty(new CIMProperty(TRANSPORT_UserName, CIMType.STRING, entry.userName));
		// Always written because lowLevel is a primitive, so a round trip keeps its value.
		instance.setBaseProperty(new CIMProperty(TRANSPORT_LowLevel, CIMType.BOOLEAN, CIM_Util.toCIMBoolean(
			entry.lowLevel)));
		return instance;
	}

	/**
	 * Reverses buildCIMInstance. Each property may be missing: id, time, element, oldElement and
	 * userName then become null and lowLevel becomes false. The parser must read the XML that
	 * CIMXmlWriter produces, since both element properties hold serialized XML.
	 */
	public static ChangeLogEntry buildChangeLogEntry(CIMInstance instance, CIMXmlParser parser)
		throws CIMException
	{
		// Any other class is rejected before a property is read, so fields of an unrelated
		// instance are never taken as log data.
		if (!instance.getElementName().equals(TRANSPORT_ClassName))
			throw new CIMException("Unexpected CIM class: {0}", new Object[] {instance.getElementName()});

		String iID = instance.getValue(TRANSPORT_ID);
		// A missing ID gives a null id rather than 0, so an absent id stays distinct from id 0 for
		// ChangeLogReader, which passes it back as a paging position.
		Long id = iID != null ? new Long(CIM_Util.parseCIMLong(iID, 0L)) : null;
		String iTime = instance.getValue(TRANSPORT_IndicationTime);
		Date time = iTime != null ? CIM_Util.parseCIMDateTime(iTime) : null;
		String iOperationType = instance.getValue(TRANSPORT_OperationType);
		// Only the first character is used; buildCIMInstance writes OperationType as a
		// one-character string. If the property is missing, operationType becomes char 0, which
		// matches none of the OP_TYPE constants in ChangeLogEntry.
		char operationType = iOperationType != null ? iOperationType.charAt(0) : 0;

		String iElement = instance.getValue(TRANSPORT_SourceInstance);
		// element and oldElement go through the same parser, in this order.
		CIMElement element = iElement != null ? parser.parse(iElement) : null;

		String iOldElement = instance.getValue(TRANSPORT_PreviousInstance);
		CIMElement oldElement = iOldElement != null ? parser.parse(iOldElement) : null;

		String iUserName = instance.getValue(TRANSPORT_UserName);
		String userName = iUserName;

		String iLowLevel = instance.getValue(TRANSPORT_LowLevel);
		// A missing LowLevel property reads back as false, the same as an explicit false.
		boolean lowLevel = iLowLevel != null ? CIM_Util.parseCIMBoolean(iLowLevel, false) : false;

		ChangeLogEntry message = new ChangeLogEntry(id, time, operationType, element, oldElement, userName, lowLevel);
		return message;
	}
}
