// Part of the stand-in for the CIM server of the directory, which is not here (see CIMServer).
package standin;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.ChangeLogLocalExtendedClient;
import com.sap.cim.lib.core.WBEMLocalExtendedClient;
import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.changelog.CLEntryType;
import com.sap.sld.api.changelog.CLEventType;
import com.sap.sld.api.changelog.CLFilter;
import com.sap.sld.api.changelog.CLIterator;
import com.sap.sld.api.changelog.CLObjectType;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMExtrinsicParamValue;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMExtrinsicRequest;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMExtrinsicResponse;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMParamValue;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMRequest;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMResponse;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMReturnValueType;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMSimpleRequest;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.ChangeLogClient;
import com.sap.sld.api.wbem.client.ChangeLogEntry;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Part of the stand-in CIM server: runs the requests of one CIM message on a local client of the
 * object manager and builds the response message. Each intrinsic request maps to the WBEMClient
 * call of the same name; parameters that are absent take the defaults of the CIM operations.
 */
final class CIMRequestDispatcher {

	private final CIMDomainContext context;
	private final ICIMUser user;
	private final WBEMLocalExtendedClient client;
	private Map<String, Object> params;

	CIMRequestDispatcher(CIMDomainContext context, ICIMUser user) {
		this.context = context;
		this.user = user;
		this.client = context.createWBEMLocalClientForRemoteRequests(user);
	}

	/**
	 * A batch sent as a transaction is answered either with all responses or, at the first
	 * failure, with one error response whose description starts with "[index]".
	 */
	CIMMessage dispatch(CIMMessage request, boolean asTransaction) throws CIMException {
		CIMMessage response = new CIMMessage(request.getId(), request.getProtocolVersion());
		List<CIMSimpleRequest> requests = request.getSimpleRequests();
		if (asTransaction) {
			client.startTransaction(true);
		}
		try {
			for (int i = 0; i < requests.size(); i++) {
				CIMSimpleRequest simpleRequest = requests.get(i);
				try {
					if (simpleRequest instanceof CIMExtrinsicRequest) {
						CIMExtrinsicRequest extrinsic = (CIMExtrinsicRequest) simpleRequest;
						List<CIMExtrinsicParamValue> values = new ArrayList<CIMExtrinsicParamValue>();
						for (Iterator<CIMExtrinsicParamValue> it = extrinsic.iterateParamValues(); it.hasNext();) {
							values.add(it.next());
						}
						response.addSimpleResponse(client.invokeMethod(extrinsic.getObjectReference(), extrinsic.getName(),
								values.toArray(new CIMExtrinsicParamValue[values.size()])));
					} else {
						response.addResponse(run((CIMRequest) simpleRequest));
					}
				} catch (Exception ex) {
					CIMException cimEx = ex instanceof CIMException ? (CIMException) ex : new CIMException(ex);
					if (asTransaction) {
						CIMMessage failed = new CIMMessage(request.getId(), request.getProtocolVersion());
						failed.addResponse(new CIMResponse(simpleRequest.getName(), cimEx.getErrorCode(),
								"[" + i + "] " + cimEx.getWBEMMessage()));
						return failed;
					}
					if (simpleRequest instanceof CIMExtrinsicRequest) {
						response.addSimpleResponse(new CIMExtrinsicResponse(simpleRequest.getName(), cimEx.getErrorCode(), cimEx.getWBEMMessage()));
					} else {
						response.addResponse(new CIMResponse(simpleRequest.getName(), cimEx.getErrorCode(), cimEx.getWBEMMessage()));
					}
				}
			}
			if (asTransaction) {
				client.commitTransaction();
			}
			return response;
		} finally {
			if (asTransaction) {
				client.finishTransaction();
			}
		}
	}

	private CIMResponse run(CIMRequest request) throws CIMException {
		params = new HashMap<String, Object>();
		for (Iterator<CIMParamValue> it = request.iterateParamValues(); it.hasNext();) {
			CIMParamValue value = it.next();
			params.put(value.getName(), value.getValue());
		}
		client.setTargetNamespace(request.getNamespace());
		String name = request.getName();
		CIMResponse response;
		switch (name) {
		case "GetClass":
			response = result(name, CIMReturnValueType.CLASS, client.getClass(name("ClassName"), flag("LocalOnly", true),
					flag("IncludeQualifiers", true), flag("IncludeClassOrigin", false), properties()));
			break;
		case "GetInstance":
			response = result(name, CIMReturnValueType.INSTANCE, client.getInstance(reference("InstanceName"), flag("LocalOnly", true),
					flag("IncludeQualifiers", false), flag("IncludeClassOrigin", false), properties()));
			break;
		case "DeleteClass":
			client.deleteClass(name("ClassName"));
			response = result(name, null, null);
			break;
		case "SAPExt_DeleteClassWithReferences":
			response = result(name, CIMReturnValueType.OBJECTPATH, client.deleteClassWithReferences(name("ClassName")));
			break;
		case "SAPExt_DeleteClassWithDependents":
			response = result(name, CIMReturnValueType.OBJECTPATH, client.deleteClassWithDependents(name("ClassName")));
			break;
		case "DeleteInstance":
			client.deleteInstance(reference("InstanceName"));
			response = result(name, null, null);
			break;
		case "SAPExt_DeleteInstanceIfFound":
			client.deleteInstanceIfFound(reference("InstanceName"));
			response = result(name, null, null);
			break;
		case "SAPExt_DeleteInstanceWithReferences":
			response = result(name, CIMReturnValueType.OBJECTPATH, client.deleteInstanceWithReferences(reference("InstanceName")));
			break;
		case "SAPExt_DeleteInstanceWithReferencesIfFound":
			response = result(name, CIMReturnValueType.OBJECTPATH, client.deleteInstanceWithReferencesIfFound(reference("InstanceName")));
			break;
		case "CreateClass":
			client.createClass((CIMClass) params.get("NewClass"));
			response = result(name, null, null);
			break;
		case "CreateInstance":
			response = result(name, CIMReturnValueType.INSTANCENAME, client.createInstance((CIMInstance) params.get("NewInstance")));
			break;
		case "ModifyClass":
			client.modifyClass((CIMClass) params.get("ModifiedClass"));
			response = result(name, null, null);
			break;
		case "SAPExt_WR_ModifyClass":
			response = result(name, CIMReturnValueType.VALUE, String.valueOf(WBEMClientUtil.modifyClass(client, (CIMClass) params.get("ModifiedClass"))));
			break;
		case "ModifyInstance":
		case "SAPExt_MergeInstance":
		case "SAPExt_WR_ModifyInstance":
		case "SAPExt_WR_MergeInstance": {
			CIMObjectWithReference modified = (CIMObjectWithReference) params.get("ModifiedInstance");
			boolean merge = name.endsWith("MergeInstance");
			boolean changed = merge
					? WBEMClientUtil.mergeInstance(client, modified.getReference(), modified.getInstance(), flag("IncludeQualifiers", true), properties())
					: WBEMClientUtil.modifyInstance(client, modified.getReference(), modified.getInstance(), flag("IncludeQualifiers", true), properties());
			response = name.startsWith("SAPExt_WR_") ? result(name, CIMReturnValueType.VALUE, String.valueOf(changed)) : result(name, null, null);
			break;
		}
		case "EnumerateClasses":
			response = result(name, CIMReturnValueType.CLASS, client.enumerateClasses(name("ClassName"), flag("DeepInheritance", false),
					flag("LocalOnly", true), flag("IncludeQualifiers", true), flag("IncludeClassOrigin", false)));
			break;
		case "EnumerateClassNames":
			response = result(name, CIMReturnValueType.CLASSNAME, client.enumerateClassNames(name("ClassName"), flag("DeepInheritance", false)));
			break;
		case "SAPExt_GetSuperclasses":
			response = result(name, CIMReturnValueType.CLASS, client.getSuperclasses(name("ClassName"), flag("IncludeQualifiers", true),
					flag("IncludeClassOrigin", false), properties()));
			break;
		case "SAPExt_GetSuperclassNames":
			response = result(name, CIMReturnValueType.CLASSNAME, client.getSuperclassNames(name("ClassName")));
			break;
		case "EnumerateInstances":
			response = result(name, CIMReturnValueType.VALUENAMEDINSTANCE, client.enumerateInstances(name("ClassName"), flag("LocalOnly", true),
					flag("DeepInheritance", true), flag("IncludeQualifiers", false), flag("IncludeClassOrigin", false), properties()));
			break;
		case "SAPExt_EnumerateInstancesNoSubclasses":
			response = result(name, CIMReturnValueType.VALUENAMEDINSTANCE, client.enumerateInstancesNoSubclasses(name("ClassName"),
					flag("LocalOnly", true), flag("IncludeQualifiers", false), flag("IncludeClassOrigin", false), properties()));
			break;
		case "EnumerateInstanceNames":
			response = result(name, CIMReturnValueType.INSTANCENAME, client.enumerateInstanceNames(name("ClassName")));
			break;
		case "SAPExt_EnumerateInstanceNamesNoSubclasses":
			response = result(name, CIMReturnValueType.INSTANCENAME, client.enumerateInstanceNamesNoSubclasses(name("ClassName")));
			break;
		case "Associators":
			response = result(name, CIMReturnValueType.VALUEOBJECTWITHPATH, client.associators(reference("ObjectName"), name("AssocClass"),
					name("ResultClass"), name("Role"), name("ResultRole"), flag("IncludeQualifiers", false), flag("IncludeClassOrigin", false), properties()));
			break;
		case "AssociatorNames":
			response = result(name, CIMReturnValueType.OBJECTPATH, client.associatorNames(reference("ObjectName"), name("AssocClass"),
					name("ResultClass"), name("Role"), name("ResultRole")));
			break;
		case "References":
			response = result(name, CIMReturnValueType.VALUEOBJECTWITHPATH, client.references(reference("ObjectName"), name("ResultClass"),
					name("Role"), flag("IncludeQualifiers", false), flag("IncludeClassOrigin", false), properties()));
			break;
		case "SAPExt_References":
			response = result(name, CIMReturnValueType.VALUEOBJECTWITHPATH, client.referencesFilteredByAssociators(reference("ObjectName"),
					name("AssocClass"), name("AssociatorClass"), name("Role"), name("AssociatorRole"), flag("IncludeQualifiers", false),
					flag("IncludeClassOrigin", false), properties()));
			break;
		case "ReferenceNames":
			response = result(name, CIMReturnValueType.OBJECTPATH, client.referenceNames(reference("ObjectName"), name("ResultClass"), name("Role")));
			break;
		case "SAPExt_ReferenceNames":
			response = result(name, CIMReturnValueType.OBJECTPATH, client.referenceNamesFilteredByAssociators(reference("ObjectName"),
					name("AssocClass"), name("AssociatorClass"), name("Role"), name("AssociatorRole")));
			break;
		case "GetProperty": {
			Object value = client.getProperty(reference("InstanceName"), name("PropertyName"));
			response = result(name, value instanceof CIMValueArray ? CIMReturnValueType.VALUEARRAY
					: value instanceof CIMReference ? CIMReturnValueType.VALUEREFERENCE : CIMReturnValueType.VALUE, value);
			break;
		}
		case "SetProperty": {
			Object value = params.get("NewValue");
			if (value instanceof CIMValueArray) {
				client.setProperty(reference("InstanceName"), name("PropertyName"), (CIMValueArray) value);
			} else {
				client.setProperty(reference("InstanceName"), name("PropertyName"), (String) value);
			}
			response = result(name, null, null);
			break;
		}
		case "GetQualifier":
			response = result(name, CIMReturnValueType.QUALIFIERDECLARATION, client.getQualifierDeclaration(name("QualifierName")));
			break;
		case "SetQualifier":
			client.setQualifierDeclaration((CIMQualifierDeclaration) params.get("QualifierDeclaration"));
			response = result(name, null, null);
			break;
		case "DeleteQualifier":
			client.deleteQualifierDeclaration(name("QualifierName"));
			response = result(name, null, null);
			break;
		case "EnumerateQualifiers":
			response = result(name, CIMReturnValueType.QUALIFIERDECLARATION, client.enumerateQualifierDeclarations());
			break;
		case "SAPExt_GetInstanceCount":
			response = result(name, CIMReturnValueType.VALUE, CIM_Util.toCIMInteger(client.getInstanceCount(name("ClassName"))));
			break;
		case "SAPExt_ReferenceCount":
			response = result(name, CIMReturnValueType.VALUE, CIM_Util.toCIMInteger(client.referenceCount(reference("InstanceName"))));
			break;
		case "SAPExt_SetProviderSyncTime": {
			String dateTime = (String) params.get("DateTime");
			client.setProviderSyncTime(reference("InstanceName"), dateTime == null ? null : CIM_Util.parseCIMDateTime(dateTime));
			response = result(name, null, null);
			break;
		}
		case "SAPExt_CreateOrModifyInstance":
			response = result(name, CIMReturnValueType.INSTANCENAME, client.createOrModifyInstance((CIMInstance) params.get("NewInstance"), flag("Merge", false)));
			break;
		case "SAPExt_CopyInstance":
		case "SAPExt_RenameInstance": {
			boolean copy = name.equals("SAPExt_CopyInstance");
			CIMReference source = reference("SourceName");
			boolean allowExistingTargets = flag("AllowExistingTargets", true);
			boolean additionalReferences = flag("AdditionalReferences", true);
			boolean weakReferences = flag("WeakReferences", true);
			boolean merge = flag("Merge", true);
			CIMElementList<CIMReference> pairs;
			if (params.containsKey("TargetName")) {
				pairs = copy ? client.copyInstance(source, reference("TargetName"), allowExistingTargets, additionalReferences, weakReferences, merge)
						: client.renameInstance(source, reference("TargetName"), allowExistingTargets, additionalReferences, weakReferences, merge);
			} else {
				CIMInstance target = (CIMInstance) params.get("TargetInstance");
				pairs = copy ? client.copyInstance(source, target, allowExistingTargets, additionalReferences, weakReferences, merge)
						: client.renameInstance(source, target, allowExistingTargets, additionalReferences, weakReferences, merge);
			}
			response = result(name, CIMReturnValueType.OBJECTPATH, pairs);
			break;
		}
		case "SAPExt_GetObjectServer":
			response = result(name, CIMReturnValueType.VALUE, client.getObjectServer().toString());
			break;
		case "SAPExt_CL_GetEntries":
			response = result(name, CIMReturnValueType.INSTANCE, getEntries(filter(request.getNamespace()), false));
			break;
		case "SAPExt_CL_GetEntriesForInstances":
		case "SAPExt_CL_GetEntriesForClasses":
		case "SAPExt_CL_GetEntriesForQualifiers":
			response = result(name, CIMReturnValueType.INSTANCE, getEntries(olderFilter(request.getNamespace(), name), true));
			break;
		case "SAPExt_CL_GetEntryCountForInstances":
		case "SAPExt_CL_GetEntryCountForClasses":
		case "SAPExt_CL_GetEntryCountForQualifiers":
			response = result(name, CIMReturnValueType.VALUE,
					CIM_Util.toCIMInteger(context.createChangeLogLocalClient(user).getEntryCount(olderFilter(request.getNamespace(), name))));
			break;
		case "SAPExt_CL_GetEntryCount":
			response = result(name, CIMReturnValueType.VALUE,
					CIM_Util.toCIMInteger(context.createChangeLogLocalClient(user).getEntryCount(filter(request.getNamespace()))));
			break;
		case "SAPExt_GetUniqueID":
			response = result(name, CIMReturnValueType.VALUE, CIM_Util.toCIMLong(context.createChangeLogLocalClient(user).getCurrentID()));
			break;
		case "SAPExt_GetRank":
			response = result(name, CIMReturnValueType.VALUE,
					CIM_Util.toCIMInteger(context.createChangeLogLocalClient(user).getRank(new CIMNamespace((String) params.get("Namespace")))));
			break;
		case "SAPExt_SetRank":
			context.createChangeLogLocalClient(user).setRank(new CIMNamespace((String) params.get("Namespace")),
					CIM_Util.parseCIMInteger((String) params.get("Rank"), 0));
			response = result(name, null, null);
			break;
		default:
			throw new CIMException(7, "Operation {0} is not supported", new Object[] { name });
		}
		response.setNamespace(request.getNamespace());
		response.setObjectServer(client.getObjectServer());
		return response;
	}

	/**
	 * Returns one page of change log entries as SAP_CLEntry instances, or as the CIM_TransportIndication
	 * instances of the older protocol; PreviousID is the last entry of the page before, GoForward
	 * tells the direction.
	 */
	private List<CIMInstance> getEntries(CLFilter filter, boolean older) throws CIMException {
		int count = CIM_Util.parseCIMInteger((String) params.get("Count"), 100);
		boolean forward = flag("GoForward", true);
		String previousId = (String) params.get("PreviousID");
		ChangeLogLocalExtendedClient changeLog = context.createChangeLogLocalClient(user);
		changeLog.setFetchSize(count);
		CLIterator iterator = changeLog.getEntryIterator(filter);
		List<CLEntry> entries = new ArrayList<CLEntry>();
		try {
			if (previousId != null) {
				iterator.goToId(Long.parseLong(previousId));
			}
			while (entries.size() < count && (forward ? iterator.hasNext() : iterator.hasPrevious())) {
				entries.add(forward ? iterator.next() : iterator.previous());
			}
		} finally {
			iterator.close();
		}
		if (!forward) {
			// A backward page keeps the order in which the change log hands it out.
			Collections.reverse(entries);
		}
		CIMXmlWriter writer = new CIMXmlWriter(false);
		List<CIMInstance> result = new ArrayList<CIMInstance>(entries.size());
		for (CLEntry entry : entries) {
			result.add(older ? ChangeLogClient.buildCIMInstance(new ChangeLogEntry(entry.getId(), entry.getTime(),
					entry.getEventType().toChar(), entry.getElement(), entry.getOldElement(), entry.getUserName(), false))
					: entry.toIndication(writer));
		}
		return result;
	}

	private CLFilter filter(CIMNamespace namespace) throws CIMException {
		final CIMReference instanceName = reference("InstanceName");
		final boolean associators = flag("Associators", false);
		CLFilter filter = new CLFilter(namespace) {
			private static final long serialVersionUID = 1L;
			{
				setInstanceName(instanceName);
				setAssociators(associators);
			}
		};
		if (params.containsKey("EntryTypes")) {
			filter.setEntryTypes(types("EntryTypes", CLEntryType.class, CLEntryType::fromChar));
		}
		if (params.containsKey("ObjectTypes")) {
			filter.setObjectTypes(types("ObjectTypes", CLObjectType.class, CLObjectType::fromChar));
		}
		if (params.containsKey("EventTypes")) {
			filter.setEventTypes(types("EventTypes", CLEventType.class, CLEventType::fromChar));
		}
		if (params.containsKey("StartTime")) {
			filter.setStartTime(new Date(Long.parseLong((String) params.get("StartTime"))));
		}
		if (params.containsKey("EndTime")) {
			filter.setEndTime(new Date(Long.parseLong((String) params.get("EndTime"))));
		}
		if (params.containsKey("StartId")) {
			filter.setStartId(Long.valueOf((String) params.get("StartId")));
		}
		if (params.containsKey("EndId")) {
			filter.setEndId(Long.valueOf((String) params.get("EndId")));
		}
		filter.setAscending(flag("Ascending", true));
		CIMValueArray names = (CIMValueArray) params.get("Names");
		if (names != null) {
			filter.setNames(toNames(names));
		}
		filter.setSubclasses(flag("DeepInheritance", false));
		filter.setUser((String) params.get("User"));
		filter.setStartFilterCheck(flag("CheckStartFilter", false));
		return filter;
	}

	/**
	 * The filter of the older change log protocol: its parameters are those of the newer one under
	 * other names, and the operation tells the object types.
	 */
	private CLFilter olderFilter(CIMNamespace namespace, String operation) throws CIMException {
		String[][] names = { { "ClassNames", "Names" }, { "QualifierNames", "Names" }, { "Subclasses", "DeepInheritance" },
				{ "FilterStartTime", "StartTime" }, { "FilterEndTime", "EndTime" }, { "FilterOperationTypes", "EventTypes" },
				{ "FilterAscending", "Ascending" } };
		for (String[] pair : names) {
			if (params.containsKey(pair[0])) {
				params.put(pair[1], params.get(pair[0]));
			}
		}
		params.put("ObjectTypes", operation.endsWith("Instances") ? "IL" : operation.endsWith("Classes") ? "CA" : "Q");
		return filter(namespace);
	}

	private <T extends Enum<T>> EnumSet<T> types(String param, Class<T> type, Function<Character, T> fromChar) {
		EnumSet<T> set = EnumSet.noneOf(type);
		for (char c : ((String) params.get(param)).toCharArray()) {
			set.add(fromChar.apply(c));
		}
		return set;
	}

	private static CIMResponse result(String name, CIMReturnValueType type, Object value) {
		CIMElementList<Object> values = new CIMElementList<Object>();
		if (value instanceof List) {
			values.addAll((List<?>) value);
		} else if (value != null) {
			values.add(value);
		}
		return new CIMResponse(name, type, values);
	}

	private ElementName name(String param) {
		Object value = params.get(param);
		if (value instanceof CIMReference) {
			return ((CIMReference) value).getClassName();
		}
		return value == null ? null : new ElementName(value.toString());
	}

	private CIMReference reference(String param) {
		return (CIMReference) params.get(param);
	}

	private boolean flag(String param, boolean defaultValue) throws CIMException {
		return CIM_Util.parseCIMBoolean((String) params.get(param), defaultValue);
	}

	private ElementName[] properties() {
		CIMValueArray list = (CIMValueArray) params.get("PropertyList");
		return list == null ? null : toNames(list);
	}

	private static ElementName[] toNames(CIMValueArray array) {
		String[] values = array.toStringArray();
		ElementName[] names = new ElementName[values.length];
		for (int i = 0; i < values.length; i++) {
			names[i] = new ElementName(values[i]);
		}
		return names;
	}
}
