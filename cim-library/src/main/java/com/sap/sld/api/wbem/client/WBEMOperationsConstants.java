/*
 * Holds string constants for WBEM message names and request parameter names, so callers can share
 * one spelling of each. Operation values equal the wire names used by WBEMOperation's constants,
 * but ExecuteQuery, ExecQuery, the SAPExt_WR_ variants and SAPBatchTransaction have no
 * WBEMOperation constant, so WBEMOperation.get returns null for them. The private constructor
 * keeps the class from being instantiated.
 */
package com.sap.sld.api.wbem.client;

public final class WBEMOperationsConstants {

	// Operations
	public static final String MSG_GetClass = "GetClass";
	/**
	 * Each value here is the exact name WBEMOperation.get looks up, so the two must match
	 * character for character.
	 */
	public static final String MSG_GetInstance = "GetInstance";
	public static final String MSG_DeleteClass = "DeleteClass";
	public static final String MSG_DeleteInstance = "DeleteInstance";
	public static final String MSG_CreateClass = "CreateClass";
	public static final String MSG_CreateInstance = "CreateInstance";
	public static final String MSG_ModifyClass = "ModifyClass";
	public static final String MSG_ModifyInstance = "ModifyInstance";
	public static final String MSG_EnumerateClasses = "EnumerateClasses";
	public static final String MSG_EnumerateClassNames = "EnumerateClassNames";
	public static final String MSG_EnumerateInstances = "EnumerateInstances";
	public static final String MSG_EnumerateInstanceNames = "EnumerateInstanceNames";
	/**
	 * ExecuteQuery and ExecQuery are two distinct strings, and a request has to use whichever one
	 * the receiving side expects.
	 */
	public static final String MSG_ExecuteQuery = "ExecuteQuery";
	public static final String MSG_Associators = "Associators";
	public static final String MSG_AssociatorNames = "AssociatorNames";
	public static final String MSG_References = "References";
	public static final String MSG_ReferenceNames = "ReferenceNames";
	public static final String MSG_GetProperty = "GetProperty";
	public static final String MSG_SetProperty = "SetProperty";
	public static final String MSG_GetQualifier = "GetQualifier";
	public static final String MSG_SetQualifier = "SetQualifier";
	public static final String MSG_DeleteQualifier = "DeleteQualifier";
	public static final String MSG_EnumerateQualifiers = "EnumerateQualifiers";
	public static final String MSG_ExecQuery = "ExecQuery";

	// SAP-extensions
	public static final String MSG_SAPExt_CopyInstance = "SAPExt_CopyInstance";
	/**
	 * Values in this group carry the SAPExt_ prefix, as do the names of the matching WBEMOperation
	 * constants, so the short field-style name alone will not be found.
	 */
	public static final String MSG_SAPExt_MergeInstance = "SAPExt_MergeInstance";
	public static final String MSG_SAPExt_CreateOrModifyInstance = "SAPExt_CreateOrModifyInstance";
	public static final String MSG_SAPExt_RenameInstance = "SAPExt_RenameInstance";
	public static final String MSG_SAPExt_DeleteClassWithReferences = "SAPExt_DeleteClassWithReferences";
	public static final String MSG_SAPExt_DeleteClassWithDependents = "SAPExt_DeleteClassWithDependents";
	public static final String MSG_SAPExt_DeleteInstanceWithReferences = "SAPExt_DeleteInstanceWithReferences";
	public static final String MSG_SAPExt_DeleteInstanceWithReferencesIfFound = "SAPExt_DeleteInstanceWithReferencesIfFound";
	public static final String MSG_SAPExt_DeleteInstanceIfFound = "SAPExt_DeleteInstanceIfFound";
	public static final String MSG_SAPExt_GetInstanceCount = "SAPExt_GetInstanceCount";
	public static final String MSG_SAPExt_ReferenceCount = "SAPExt_ReferenceCount";
	public static final String MSG_SAPExt_EnumerateInstancesNoSubclasses = "SAPExt_EnumerateInstancesNoSubclasses";
	public static final String MSG_SAPExt_EnumerateInstanceNamesNoSubclasses = "SAPExt_EnumerateInstanceNamesNoSubclasses";
	public static final String MSG_SAPExt_GetObjectServer = "SAPExt_GetObjectServer";
	public static final String MSG_SAPExt_SetProviderSyncTime = "SAPExt_SetProviderSyncTime";
	public static final String MSG_SAPExt_GetSuperclasses = "SAPExt_GetSuperclasses";
	public static final String MSG_SAPExt_GetSuperclassNames = "SAPExt_GetSuperclassNames";
	public static final String MSG_SAPExt_References = "SAPExt_References";
	public static final String MSG_SAPExt_ReferenceNames = "SAPExt_ReferenceNames";
	/**
	 * None of the three SAPExt_WR_ names has a WBEMOperation constant, so looking any of them up
	 * through WBEMOperation.get gives null.
	 */
	public static final String MSG_SAPExt_WR_ModifyClass = "SAPExt_WR_ModifyClass";
	public static final String MSG_SAPExt_WR_ModifyInstance = "SAPExt_WR_ModifyInstance";
	public static final String MSG_SAPExt_WR_MergeInstance = "SAPExt_WR_MergeInstance";
	/**
	 * Unlike its neighbours, the value starts with SAPBatchTransaction rather than SAPExt_, so the
	 * string cannot be built from the field name and this constant has to be used as it is.
	 */
	public static final String MSG_SAPExt_BatchTransaction = "SAPBatchTransaction";

	// parameter names
	public static final String PARAM_ClassName = "ClassName";
	/**
	 * These strings match parameter names of the standard CIM operations, for example ClassName,
	 * LocalOnly, IncludeQualifiers, IncludeClassOrigin and PropertyList for GetClass.
	 */
	public static final String PARAM_InstanceName = "InstanceName";
	public static final String PARAM_ObjectName = "ObjectName";
	public static final String PARAM_PropertyName = "PropertyName";
	public static final String PARAM_LocalOnly = "LocalOnly";
	public static final String PARAM_IncludeQualifiers = "IncludeQualifiers";
	public static final String PARAM_IncludeClassOrigin = "IncludeClassOrigin";
	public static final String PARAM_PropertyList = "PropertyList";
	public static final String PARAM_NewClass = "NewClass";
	public static final String PARAM_NewInstance = "NewInstance";
	public static final String PARAM_ModifiedClass = "ModifiedClass";
	public static final String PARAM_ModifiedInstance = "ModifiedInstance";
	public static final String PARAM_DeepInheritance = "DeepInheritance";
	/**
	 * AssocClass is kept separate from AssociatorClass and AssociatorRole further down, and a
	 * request must use the exact one its operation reads.
	 */
	public static final String PARAM_AssocClass = "AssocClass";
	public static final String PARAM_QualifierDeclaration = "QualifierDeclaration";
	public static final String PARAM_QualifierName = "QualifierName";
	public static final String PARAM_QueryLanguage = "QueryLanguage";
	public static final String PARAM_Query = "Query";
	public static final String PARAM_ResultClass = "ResultClass";
	public static final String PARAM_AssociatorClass = "AssociatorClass";
	public static final String PARAM_Role = "Role";
	public static final String PARAM_ResultRole = "ResultRole";
	public static final String PARAM_AssociatorRole = "AssociatorRole";
	public static final String PARAM_NewValue = "NewValue";

	// SAP-extensions param
	public static final String PARAM_SourceName = "SourceName";
	/**
	 * SourceName and TargetName are separate from InstanceName, so an operation that reads one
	 * will not see a value sent under another.
	 */
	public static final String PARAM_TargetName = "TargetName";
	public static final String PARAM_TargetInstance = "TargetInstance";
	public static final String PARAM_AllowExistingTargets = "AllowExistingTargets";
	public static final String PARAM_AdditionalReferences = "AdditionalReferences";
	public static final String PARAM_WeakReferences = "WeakReferences";
	public static final String PARAM_Merge = "Merge";
	public static final String PARAM_DateTime = "DateTime";

	/**
	 * The private constructor blocks instantiation; the class is used only through its static
	 * constants.
	 */
	private WBEMOperationsConstants() {
	}
}
