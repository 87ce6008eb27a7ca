/*
 * Describes each WBEM operation the client knows: its wire name, the kind of CIM value it returns,
 * whether it returns zero, one or many results, and whether that result is an integer. The
 * operations are static constants of this class. On the first call to get or getAll, a
 * name-to-operation map is built by reflecting over this class's static fields, so declaring
 * another static WBEMOperation field here is enough to make it findable by name. Equality and
 * hashing use the name alone.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMReturnValueType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class WBEMOperation {
	/**
	 * Links each kind of result to its CIMReturnValueType. Callers must handle two null cases:
	 * getReturnValueType returns null for DYNAMIC, and operations that return nothing have a null
	 * ResultType altogether.
	 */
	public static enum ResultType {
		CLASS(CIMReturnValueType.CLASS),
		CLASSNAME(CIMReturnValueType.CLASSNAME),
		INSTANCE(CIMReturnValueType.INSTANCE),
		INSTANCENAME(CIMReturnValueType.INSTANCENAME),
		OBJECTPATH(CIMReturnValueType.OBJECTPATH),
		QUALIFIERDECLARATION(CIMReturnValueType.QUALIFIERDECLARATION),
		VALUE(CIMReturnValueType.VALUE),
		VALUEARRAY(CIMReturnValueType.VALUEARRAY),
		VALUENAMEDINSTANCE(CIMReturnValueType.VALUENAMEDINSTANCE),
		VALUEOBJECTWITHPATH(CIMReturnValueType.VALUEOBJECTWITHPATH),
		VALUEREFERENCE(CIMReturnValueType.VALUEREFERENCE),

		TABLE(CIMReturnValueType.TABLE),

		DYNAMIC(null)
		// Special ResultType for dynamic methods; it has no fixed return
		// value type
		;

		private final CIMReturnValueType returnValueType;

		private ResultType(CIMReturnValueType returnValueType) {
			this.returnValueType = returnValueType;
		}

		public CIMReturnValueType getReturnValueType() {
			return returnValueType;
		}
	}

	/**
	 * ZERO is set only by the name-only constructor. ONE must be passed explicitly. MANY is the
	 * default of the two-argument constructor.
	 */
	public static enum ResultCount {
		ZERO, ONE, MANY
	}

	/**
	 * The constructor used decides the defaults. For example, EnumerateClasses uses the
	 * two-argument form and ends up as CLASS, MANY, no integer result, while DeleteClass uses the
	 * name-only form and gets a null type and ZERO.
	 */
	public static final WBEMOperation GetClass = new WBEMOperation("GetClass",
			ResultType.CLASS, ResultCount.ONE);
	public static final WBEMOperation GetInstance = new WBEMOperation(
			"GetInstance", ResultType.INSTANCE, ResultCount.ONE);
	public static final WBEMOperation DeleteClass = new WBEMOperation(
			"DeleteClass");
	public static final WBEMOperation DeleteInstance = new WBEMOperation(
			"DeleteInstance");
	public static final WBEMOperation CreateClass = new WBEMOperation(
			"CreateClass");
	public static final WBEMOperation CreateInstance = new WBEMOperation(
			"CreateInstance", ResultType.INSTANCENAME, ResultCount.ONE);
	public static final WBEMOperation ModifyClass = new WBEMOperation(
			"ModifyClass");
	public static final WBEMOperation ModifyInstance = new WBEMOperation(
			"ModifyInstance");
	public static final WBEMOperation EnumerateClasses = new WBEMOperation(
			"EnumerateClasses", ResultType.CLASS);
	public static final WBEMOperation EnumerateClassNames = new WBEMOperation(
			"EnumerateClassNames", ResultType.CLASSNAME);
	public static final WBEMOperation EnumerateInstances = new WBEMOperation(
			"EnumerateInstances", ResultType.VALUENAMEDINSTANCE);
	public static final WBEMOperation EnumerateInstanceNames = new WBEMOperation(
			"EnumerateInstanceNames", ResultType.INSTANCENAME);
	public static final WBEMOperation Associators = new WBEMOperation(
			"Associators", ResultType.VALUEOBJECTWITHPATH);
	public static final WBEMOperation AssociatorNames = new WBEMOperation(
			"AssociatorNames", ResultType.OBJECTPATH);
	public static final WBEMOperation References = new WBEMOperation(
			"References", ResultType.VALUEOBJECTWITHPATH);
	public static final WBEMOperation ReferenceNames = new WBEMOperation(
			"ReferenceNames", ResultType.OBJECTPATH);
	/**
	 * Because GetProperty is DYNAMIC, its result type carries no CIMReturnValueType, and the
	 * actual value type has to be taken from the response itself.
	 */
	public static final WBEMOperation GetProperty = new WBEMOperation(
			"GetProperty", ResultType.DYNAMIC, ResultCount.ONE);
	public static final WBEMOperation SetProperty = new WBEMOperation(
			"SetProperty");
	public static final WBEMOperation GetQualifier = new WBEMOperation(
			"GetQualifier", ResultType.QUALIFIERDECLARATION, ResultCount.ONE);
	public static final WBEMOperation SetQualifier = new WBEMOperation(
			"SetQualifier");
	public static final WBEMOperation DeleteQualifier = new WBEMOperation(
			"DeleteQualifier");
	public static final WBEMOperation EnumerateQualifiers = new WBEMOperation(
			"EnumerateQualifiers", ResultType.QUALIFIERDECLARATION);
	/**
	 * The string passed here is the wire name and the lookup key, not the field name, so
	 * get("SAPExt_CopyInstance") finds this constant while get("CopyInstance") returns null.
	 */
	public static final WBEMOperation CopyInstance = new WBEMOperation(
			"SAPExt_CopyInstance", ResultType.OBJECTPATH);
	public static final WBEMOperation MergeInstance = new WBEMOperation(
			"SAPExt_MergeInstance");
	public static final WBEMOperation CreateOrModifyInstance = new WBEMOperation(
			"SAPExt_CreateOrModifyInstance", ResultType.INSTANCENAME,
			ResultCount.ONE);
	public static final WBEMOperation RenameInstance = new WBEMOperation(
			"SAPExt_RenameInstance", ResultType.OBJECTPATH);
	public static final WBEMOperation DeleteClassWithReferences = new WBEMOperation(
			"SAPExt_DeleteClassWithReferences", ResultType.OBJECTPATH);
	public static final WBEMOperation DeleteClassWithDependents = new WBEMOperation(
			"SAPExt_DeleteClassWithDependents", ResultType.OBJECTPATH);
	public static final WBEMOperation DeleteInstanceWithReferences = new WBEMOperation(
			"SAPExt_DeleteInstanceWithReferences", ResultType.OBJECTPATH);
	public static final WBEMOperation DeleteInstanceIfFound = new WBEMOperation(
			"SAPExt_DeleteInstanceIfFound");
	public static final WBEMOperation DeleteInstanceWithReferencesIfFound = new WBEMOperation(
			"SAPExt_DeleteInstanceWithReferencesIfFound", ResultType.OBJECTPATH);
	/**
	 * This and ReferenceCount are the only operations built with hasIntegerResult set to true.
	 */
	public static final WBEMOperation GetInstanceCount = new WBEMOperation(
			"SAPExt_GetInstanceCount", ResultType.VALUE, ResultCount.ONE, true);
	public static final WBEMOperation ReferenceCount = new WBEMOperation(
			"SAPExt_ReferenceCount", ResultType.VALUE, ResultCount.ONE, true);
	public static final WBEMOperation EnumerateInstancesNoSubclasses = new WBEMOperation(
			"SAPExt_EnumerateInstancesNoSubclasses",
			ResultType.VALUENAMEDINSTANCE);
	public static final WBEMOperation EnumerateInstanceNamesNoSubclasses = new WBEMOperation(
			"SAPExt_EnumerateInstanceNamesNoSubclasses",
			ResultType.INSTANCENAME);
	public static final WBEMOperation GetObjectServer = new WBEMOperation(
			"SAPExt_GetObjectServer", ResultType.VALUE, ResultCount.ONE);
	public static final WBEMOperation SetProviderSyncTime = new WBEMOperation(
			"SAPExt_SetProviderSyncTime");
	public static final WBEMOperation GetSuperclasses = new WBEMOperation(
			"SAPExt_GetSuperclasses", ResultType.CLASS);
	public static final WBEMOperation GetSuperclassNames = new WBEMOperation(
			"SAPExt_GetSuperclassNames", ResultType.CLASSNAME);
	/**
	 * The field name and the wire name differ here, so code that goes by the name, such as get,
	 * must use "SAPExt_References".
	 */
	public static final WBEMOperation ReferencesFilteredByAssociators = new WBEMOperation(
			"SAPExt_References", ResultType.VALUEOBJECTWITHPATH);
	public static final WBEMOperation ReferenceNamesFilteredByAssociators = new WBEMOperation(
			"SAPExt_ReferenceNames", ResultType.OBJECTPATH);

	private final String name;
	private final ResultType resultType;
	private final ResultCount resultCount;
	/**
	 * True only when the four-argument constructor is given true; all shorter constructors pass
	 * false.
	 */
	private final boolean hasIntegerResult;

	// Lazily filled by reflection over the static WBEMOperation fields
	private static HashMap<String, WBEMOperation> allOperations;

	/**
	 * Only static fields declared in WBEMOperation itself, with a declared type of exactly
	 * WBEMOperation, are registered by getAllOperations, so an instance created elsewhere,
	 * including one of a subclass, cannot be found through get.
	 */
	protected WBEMOperation(String name, ResultType resultType,
			ResultCount resultCount, boolean hasIntegerResult) {
		this.name = name;
		this.resultType = resultType;
		this.resultCount = resultCount;
		this.hasIntegerResult = hasIntegerResult;
	}

	protected WBEMOperation(String name, ResultType resultType) {
		this(name, resultType, ResultCount.MANY, false);
	}

	protected WBEMOperation(String name, ResultType resultType,
			ResultCount resultCount) {
		this(name, resultType, resultCount, false);
	}

	protected WBEMOperation(String name) {
		this(name, null, ResultCount.ZERO, false);
	}

	/**
	 * Two operations with the same name are equal even if their result type, count or integer flag
	 * differ; hashCode also uses only the name, which keeps the two consistent.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof WBEMOperation) {
			WBEMOperation other = (WBEMOperation) obj;
			return this.name.equals(other.name);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}

	public String getName() {
		return name;
	}

	public ResultType getResultType() {
		return resultType;
	}

	public ResultCount getResultCount() {
		return resultCount;
	}

	public boolean hasIntegerResult() {
		return hasIntegerResult;
	}

	/**
	 * The map is filled in a local variable and assigned to allOperations only after the loop
	 * ends, so if reflection throws, the field stays null and the next call tries again. If two
	 * fields carry the same name, the one reflected later replaces the earlier one. The
	 * allOperations field itself is skipped because its type is HashMap.
	 */
	private static Map<String, WBEMOperation> getAllOperations() {
		if (allOperations == null) {
			try {
				HashMap<String, WBEMOperation> newMap = new HashMap<String, WBEMOperation>();
				Field[] fields = WBEMOperation.class.getDeclaredFields();
				for (Field field : fields) {
					if (Modifier.isStatic(field.getModifiers())) {
						Class<?> type = field.getType();
						if (type.equals(WBEMOperation.class)) {
							WBEMOperation operation = (WBEMOperation) field
									.get(null);
							newMap.put(operation.name, operation);
						}
					}
				}
				allOperations = newMap;
			} catch (Exception ex) {
				// Checked reflection failures, such as IllegalAccessException from field.get,
				// reach the wrapping RuntimeException below.
				MiscUtil.rethrowIfRuntimeException(ex);
				throw new RuntimeException(
						"Failed to collect CIM service configuration parameters",
						ex);
			}
		}
		return allOperations;
	}

	/**
	 * Returns null for an unknown name. Matching is exact and case-sensitive, because the keys are
	 * plain strings in a HashMap.
	 */
	public static WBEMOperation get(String name) {
		return getAllOperations().get(name);
	}

	/**
	 * Builds a new array on each call. Its order follows HashMap iteration, not the order in which
	 * the fields are declared.
	 */
	public static WBEMOperation[] getAll() {
		Collection<WBEMOperation> c = getAllOperations().values();
		return c.toArray(new WBEMOperation[c.size()]);
	}

}
