package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMParamValue;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMRequest;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Constants;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;

import java.util.Date;

/**
* Convenience methods to create a {@link CIMRequest}.
*
*/
public final class WBEMRequestAssembler
{
	private WBEMRequestAssembler()
	{
		// hide default constructor (we only provide static methods)
	}

	// class operations

	/**
	* Returns a class definition.
	*
	* @see #getSuperclasses(CIMNamespace, ElementName, boolean, boolean, ElementName[])
	* @see #getSuperclassNames(CIMNamespace, ElementName)
	*
	*/
	public static CIMRequest getClass(CIMNamespace context, ElementName className, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList)
	{
		CIMRequest req = new CIMRequest("GetClass", context);
		req.add(new CIMParamValue("ClassName", className, true));
		// For classes, LocalOnly and IncludeQualifiers default to true and IncludeClassOrigin
		// defaults to false. Only values that deviate from these appear in the request.
		addOptionalBoolean(req, "LocalOnly", localOnly, true);
		addOptionalBoolean(req, "IncludeQualifiers", includeQualifiers, true);
		addOptionalBoolean(req, "IncludeClassOrigin", includeClassOrigin, false);
		addOptionalPropertyList(req, propertyList);
		return req;
	}

	/**
	* Returns a single instance.
	*/
	public static CIMRequest getInstance(CIMNamespace context, CIMReference instanceName, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList)
	{
		CIMRequest req = new CIMRequest("GetInstance", context);
		req.add(new CIMParamValue("InstanceName", instanceName));
		addOptionalBoolean(req, "LocalOnly", localOnly, true);
		// Unlike getClass, IncludeQualifiers defaults to false for instances, so it is sent only
		// as true.
		addOptionalBoolean(req, "IncludeQualifiers", includeQualifiers, false);
		addOptionalBoolean(req, "IncludeClassOrigin", includeClassOrigin, false);
		addOptionalPropertyList(req, propertyList);
		return req;
	}

	/**
	* Deletes a class with its instances and subclasses.
	* @see #deleteClassWithReferences(CIMNamespace, ElementName)
	* @see #deleteClass(CIMNamespace, ElementName)
	*/
	public static CIMRequest deleteClassWithDependents(CIMNamespace context, ElementName className)
	{
		// Dependents deletion is selected by cascade true. The eraseAllDependents value passed
		// alongside it has no effect.
		return deleteClass(context, className, true, true);
	}

	/**
	* Deletes a class.
	* @see #deleteClassWithReferences(CIMNamespace, ElementName)
	* @see #deleteClassWithDependents(CIMNamespace, ElementName)
	*/
	public static CIMRequest deleteClass(CIMNamespace context, ElementName className)
	{
		return deleteClass(context, className, false, false);
	}

	/**
	* Deletes a class with its instances and references to these instances.
	* @see #deleteClass(CIMNamespace, ElementName)
	*/
	public static CIMRequest deleteClassWithReferences(CIMNamespace context, ElementName className)
	{
		// eraseAllDependents without cascade selects the references variant.
		return deleteClass(context, className, true, false);
	}

	static CIMRequest deleteClass(CIMNamespace context, ElementName className, boolean eraseAllDependents, boolean cascade)
	{
		// cascade takes precedence over eraseAllDependents. (false,false) gives DeleteClass and
		// (true,false) gives SAPExt_DeleteClassWithReferences. cascade true gives
		// SAPExt_DeleteClassWithDependents whatever the other flag is.
		String name = cascade ? "SAPExt_DeleteClassWithDependents" :
		              eraseAllDependents ? "SAPExt_DeleteClassWithReferences" : "DeleteClass";
		CIMRequest req = new CIMRequest(name, context);
		req.add(new CIMParamValue("ClassName", className, true));
		return req;
	}

	/**
	* Creates a new CIM request for deleting a single instance and, if
	* <code>eraseAllDependents</code> is set, all references to it.
	*
	* @see #deleteInstanceIfFound(CIMNamespace, CIMReference, boolean)
	*/
	public static CIMRequest deleteInstance(CIMNamespace context, CIMReference instanceName, boolean eraseAllDependents)
	{
		// mustExist true keeps the standard DeleteInstance unless eraseAllDependents is set.
		return deleteInstance(context, instanceName, eraseAllDependents, true);
	}

	/**
	* Creates a new CIM request for deleting a single instance (if it exists) and, if
	* <code>eraseAllDependents</code> is set, all references to it.
	*
	* @see #deleteInstance(CIMNamespace, CIMReference, boolean)
	*/
	public static CIMRequest deleteInstanceIfFound(CIMNamespace context, CIMReference instanceName, boolean eraseAllDependents)
	{
		// mustExist false always selects an IfFound extension call.
		return deleteInstance(context, instanceName, eraseAllDependents, false);
	}

	static CIMRequest deleteInstance(CIMNamespace context, CIMReference instanceName, boolean eraseAllDependents, boolean mustExist)
	{
		// Of the four combinations, only mustExist without eraseAllDependents uses the standard
		// DeleteInstance. A missing instance is accepted only by the two IfFound extension calls.
		String name =
				mustExist ? (eraseAllDependents ? "SAPExt_DeleteInstanceWithReferences" : "DeleteInstance") :
				(eraseAllDependents ? "SAPExt_DeleteInstanceWithReferencesIfFound" : "SAPExt_DeleteInstanceIfFound");
		CIMRequest req = new CIMRequest(name, context);
		req.add(new CIMParamValue("InstanceName", instanceName));
		return req;
	}

	/**
	* @param newClass the class to create
	*/
	public static CIMRequest createClass(CIMNamespace context, CIMClass newClass)
	{
		CIMRequest req = new CIMRequest("CreateClass", context);
		req.add(new CIMParamValue("NewClass", newClass));
		return req;
	}

	/**
	* Creates a new instance.
	* @param newInstance the instance to create
	*/
	public static CIMRequest createInstance(CIMNamespace context, CIMInstance newInstance)
	{
		CIMRequest req = new CIMRequest("CreateInstance", context);
		req.add(new CIMParamValue("NewInstance", newInstance));
		return req;
	}

	/**
	* Modifies an existing class.
	* ({@link #createClass(CIMNamespace, CIMClass)} may be used to create a new class).
	*
	* @param modifiedClass the modified class including its qualifiers and properties
	* @param useExtensionCall <code>false</code> for WBEM interoperable <code>ModifyClass</code> call,
	* <code>true</code> for SAPExt_WR_ModifyClass
	* @see #createClass(CIMNamespace, CIMClass)
	*/
	public static CIMRequest modifyClass(CIMNamespace context, CIMClass modifiedClass, boolean useExtensionCall)
	{
		// false keeps the standard ModifyClass call. true selects the extension variant.
		String name = useExtensionCall ? "SAPExt_WR_ModifyClass" : "ModifyClass";
		CIMRequest req = new CIMRequest(name, context);
		req.add(new CIMParamValue("ModifiedClass", modifiedClass));
		return req;
	}

	/**
	* Modifies or merges an existing instance ({@link #createInstance(CIMNamespace, CIMInstance)}
	* may be used to create a new instance).
	* @param instance is the modified instance
	* @param propertyList lists all properties that will be updated (<code>null</code> means no partial update)
	* @see #createInstance(CIMNamespace, CIMInstance)
	*/
	public static CIMRequest modifyMergeInstance(boolean merge, CIMNamespace context, CIMReference path, CIMInstance instance, boolean includeQualifiers, ElementName[] propertyList, boolean useExtensionCall)
	{
		String name;
		// Merging always uses an extension call. Only a plain modify without useExtensionCall maps
		// to the standard ModifyInstance.
		if (useExtensionCall) {
			name = merge ? "SAPExt_WR_MergeInstance" : "SAPExt_WR_ModifyInstance";
		} else {
			name = merge ? "SAPExt_MergeInstance" : "ModifyInstance";
		}
		CIMRequest req = new CIMRequest(name, context);
		// The path and the instance travel together, so the target name is sent alongside the new
		// property values.
		req.add(new CIMParamValue("ModifiedInstance", new CIMObjectWithReference(path, instance)));
		// IncludeQualifiers defaults to true here, so it is sent only as false.
		addOptionalBoolean(req, "IncludeQualifiers", includeQualifiers, true);
		addOptionalPropertyList(req, propertyList);
		return req;
	}

	/**
	* Enumerates all classes in a namespace.
	* The inheritance depth and the class name can optionally be specified.
	*/
	public static CIMRequest enumerateClasses(CIMNamespace context, ElementName className, boolean deepInheritance, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin)
	{
		CIMRequest req = new CIMRequest("EnumerateClasses", context);
		// A null className omits ClassName, so the enumeration starts from the top of the
		// namespace.
		addOptionalName(req, "ClassName", className, true);
		addOptionalBoolean(req, "DeepInheritance", deepInheritance, false);
		addOptionalBoolean(req, "LocalOnly", localOnly, true);
		addOptionalBoolean(req, "IncludeQualifiers", includeQualifiers, true);
		addOptionalBoolean(req, "IncludeClassOrigin", includeClassOrigin, false);
		return req;
	}

	/**
	* Enumerates all class names in a namespace.
	* The inheritance depth and the class name can optionally be specified.
	*/
	public static CIMRequest enumerateClassNames(CIMNamespace context, ElementName className, boolean deepInheritance)
	{
		CIMRequest req = new CIMRequest("EnumerateClassNames", context);
		// A null className omits ClassName, as in enumerateClasses.
		addOptionalName(req, "ClassName", className, true);
		addOptionalBoolean(req, "DeepInheritance", deepInheritance, false);
		return req;
	}

	public static CIMRequest getSuperclasses(CIMNamespace context, ElementName className, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList)
	{
		CIMRequest req = new CIMRequest("SAPExt_GetSuperclasses", context);
		req.add(new CIMParamValue("ClassName", className, true));
		addOptionalBoolean(req, "IncludeQualifiers", includeQualifiers, true);
		addOptionalBoolean(req, "IncludeClassOrigin", includeClassOrigin, false);
		addOptionalPropertyList(req, propertyList);
		return req;
	}

	public static CIMRequest getSuperclassNames(CIMNamespace context, ElementName className)
	{
		CIMRequest req = new CIMRequest("SAPExt_GetSuperclassNames", context);
		req.add(new CIMParamValue("ClassName", className, true));
		return req;
	}

	/**
	* Enumerates all instances of a class, optionally including instances of subclasses.
	*/
	public static CIMRequest enumerateInstances(boolean inculdeSubclasses, CIMNamespace context, ElementName className, boolean localOnly, boolean deepInheritance, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList)
	{
		// true selects the standard EnumerateInstances. false selects the extension call that
		// leaves out subclass instances.
		CIMRequest req = new CIMRequest(inculdeSubclasses ? "EnumerateInstances" : "SAPExt_EnumerateInstancesNoSubclasses", context);
		req.add(new CIMParamValue("ClassName", className, true));
		addOptionalBoolean(req, "LocalOnly", localOnly, true);
		addOptionalBoolean(req, "IncludeQualifiers", includeQualifiers, false);
		addOptionalBoolean(req, "IncludeClassOrigin", includeClassOrigin, false);
		if (inculdeSubclasses) { // DeepInheritance only applies when subclasses are included
			// DeepInheritance defaults to true here but to false in enumerateClasses, so this call
			// only ever sends false.
			addOptionalBoolean(req, "DeepInheritance", deepInheritance, true);
		}
		addOptionalPropertyList(req, propertyList);
		return req;
	}

	/**
	* Enumerates all instance names of a class, optionally including instances of subclasses.
	*/
	public static CIMRequest enumerateInstanceNames(boolean includeSubclasses, CIMNamespace context, ElementName className)
	{
		// true selects the standard EnumerateInstanceNames. false selects the extension call that
		// leaves out subclass instances.
		CIMRequest req = new CIMRequest(includeSubclasses ? "EnumerateInstanceNames" : "SAPExt_EnumerateInstanceNamesNoSubclasses", context);
		req.add(new CIMParamValue("ClassName", className, true));
		return req;
	}

	// association operations

	public static CIMRequest associators(CIMNamespace context, CIMReference objectName, ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList)
	{
		CIMRequest req = new CIMRequest("Associators", context);
		req.add(new CIMParamValue("ObjectName", objectName));
		addOptionalName(req, "AssocClass", assocClass, true);
		addOptionalName(req, "ResultClass", resultClass, true);
		addOptionalName(req, "Role", role, false);
		addOptionalName(req, "ResultRole", resultRole, false);
		addOptionalBoolean(req, "IncludeQualifiers", includeQualifiers, false);
		addOptionalBoolean(req, "IncludeClassOrigin", includeClassOrigin, false);
		addOptionalPropertyList(req, propertyList);
		return req;
	}

	public static CIMRequest associatorNames(CIMNamespace context, CIMReference objectName, ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole)
	{
		CIMRequest req = new CIMRequest("AssociatorNames", context);
		req.add(new CIMParamValue("ObjectName", objectName));
		addOptionalName(req, "AssocClass", assocClass, true);
		addOptionalName(req, "ResultClass", resultClass, true);
		addOptionalName(req, "Role", role, false);
		addOptionalName(req, "ResultRole", resultRole, false);
		return req;
	}

	public static CIMRequest references(CIMNamespace context, CIMReference objectName, ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole, boolean includeQualifiers, boolean includeClassOrigin, ElementName[] propertyList)
	{
		// An associator class or role switches to the extension call, since the standard
		// References operation has no such parameters.
		boolean sap = associatorClass != null || associatorRole != null;
		CIMRequest req = new CIMRequest(sap ? "SAPExt_References" : "References", context);
		req.add(new CIMParamValue("ObjectName", objectName));
		// The association class filter is named ResultClass in the standard call but AssocClass in
		// the extension call. When sap is false, associatorClass and associatorRole are both null,
		// so the two lines below add nothing.
		addOptionalName(req, sap ? "AssocClass" : "ResultClass", assocClass, true);
		addOptionalName(req, "AssociatorClass", associatorClass, true);
		addOptionalName(req, "Role", role, false);
		addOptionalName(req, "AssociatorRole", associatorRole, false);
		addOptionalBoolean(req, "IncludeQualifiers", includeQualifiers, false);
		addOptionalBoolean(req, "IncludeClassOrigin", includeClassOrigin, false);
		addOptionalPropertyList(req, propertyList);
		return req;
	}

	public static CIMRequest referenceNames(CIMNamespace context, CIMReference objectName, ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole)
	{
		// Same switch as in references: any associator filter forces the extension call and
		// renames the association class parameter.
		boolean sap = associatorClass != null || associatorRole != null;
		CIMRequest req = new CIMRequest(sap ? "SAPExt_ReferenceNames" : "ReferenceNames", context);
		req.add(new CIMParamValue("ObjectName", objectName));
		addOptionalName(req, sap ? "AssocClass" : "ResultClass", assocClass, true);
		addOptionalName(req, "AssociatorClass", associatorClass, true);
		addOptionalName(req, "Role", role, false);
		addOptionalName(req, "AssociatorRole", associatorRole, false);
		return req;
	}

	// property operations

	public static CIMRequest getProperty(CIMNamespace context, CIMReference instanceName, ElementName propertyName)
	{
		CIMRequest req = new CIMRequest("GetProperty", context);
		req.add(new CIMParamValue("InstanceName", instanceName));
		// The property name is sent with full set to false, like other non-class names.
		req.add(new CIMParamValue("PropertyName", propertyName, false));
		return req;
	}

	public static CIMRequest setProperty(CIMNamespace context, CIMReference instanceName, ElementName propertyName, String newValue)
	{
		return setProperty(context, instanceName, propertyName, newValue, null);
	}

	public static CIMRequest setProperty(CIMNamespace context, CIMReference instanceName, ElementName propertyName, CIMValueArray newValue)
	{
		return setProperty(context, instanceName, propertyName, null, newValue);
	}

	private static CIMRequest setProperty(CIMNamespace context, CIMReference instanceName, ElementName propertyName, String newValue, CIMValueArray newArrayValue)
	{
		CIMRequest req = new CIMRequest("SetProperty", context);
		req.add(new CIMParamValue("InstanceName", instanceName));
		req.add(new CIMParamValue("PropertyName", propertyName, false));
		// A string value takes precedence over an array value. If both are null, NewValue is
		// omitted. Each public overload passes null for one of the two.
		if (newValue != null) {
			req.add(new CIMParamValue("NewValue", newValue));
		} else if (newArrayValue != null) {
			req.add(new CIMParamValue("NewValue", newArrayValue));
		}
		return req;
	}

	// qualifier operations

	public static CIMRequest getQualifierDeclaration(CIMNamespace context, ElementName name)
	{
		CIMRequest req = new CIMRequest("GetQualifier", context);
		// Qualifier names are sent with full set to false.
		req.add(new CIMParamValue("QualifierName", name, false));
		return req;
	}

	public static CIMRequest setQualifierDeclaration(CIMNamespace context, CIMQualifierDeclaration decl)
	{
		CIMRequest req = new CIMRequest("SetQualifier", context);
		req.add(new CIMParamValue("QualifierDeclaration", decl));
		return req;
	}

	public static CIMRequest deleteQualifierDeclaration(CIMNamespace context, ElementName name)
	{
		CIMRequest req = new CIMRequest("DeleteQualifier", context);
		req.add(new CIMParamValue("QualifierName", name, false));
		return req;
	}

	public static CIMRequest enumerateQualifierDeclarations(CIMNamespace context)
	{
		// Enumerating qualifier declarations takes no parameters beyond the namespace.
		return new CIMRequest("EnumerateQualifiers", context);
	}

	// additional calls

	public static CIMRequest getInstanceCount(CIMNamespace context, ElementName className)
	{
		CIMRequest req = new CIMRequest("SAPExt_GetInstanceCount", context);
		req.add(new CIMParamValue("ClassName", className, true));
		return req;
	}

	public static CIMRequest referenceCount(CIMNamespace context, CIMReference instanceName)
	{
		CIMRequest req = new CIMRequest("SAPExt_ReferenceCount", context);
		req.add(new CIMParamValue("InstanceName", instanceName));
		return req;
	}

	/**
	* Sets the provider sync time of the given instance.
	* @param dateTime the sync time; <code>null</code> omits the <code>DateTime</code> parameter
	*/
	public static CIMRequest setProviderSyncTime(CIMNamespace context, CIMReference instancePath, Date dateTime)
	{
		CIMRequest req = new CIMRequest("SAPExt_SetProviderSyncTime", context);
		req.add(new CIMParamValue("InstanceName", instancePath));
		if (dateTime != null) {
			req.add(new CIMParamValue("DateTime", CIM_Util.toCIMDateTime(dateTime)));
		}
		return req;
	}

	/**
	* Creates or modifies an instance.
	* The instance name is retrieved from the instance.
	* @param instance the new or existing instance with the desired name (key property values) and desired property values
	* @param merge
	* <ul>
	* <li><code>true</code> desired property values in <code>instance</code> are merged into the existing instance</li>
	* <li><code>false</code> <code>instance</code> will completely replace the existing instance</li>
	* </ul>
	* @return the CIM request
	*/
	public static CIMRequest createOrModifyInstance(CIMNamespace context, CIMInstance instance, boolean merge)
	{
		CIMRequest req = new CIMRequest("SAPExt_CreateOrModifyInstance", context);
		req.add(new CIMParamValue("NewInstance", instance));
		// Merge is sent only when true. Leaving it out means full replacement, as described above.
		if (merge) {
			req.add(new CIMParamValue("Merge", merge));
		}
		return req;
	}

	public static CIMRequest copyOrRenameInstance(boolean isCopy, CIMNamespace context, CIMReference thisName, CIMInstance that, boolean allowTargetRewrite, boolean copyAssociations, boolean copyAssociationsToAssociations, boolean merge)
	{
		return copyOrRenameInstance(isCopy, context, thisName, null, that, allowTargetRewrite, copyAssociations, copyAssociationsToAssociations, merge);
	}

	public static CIMRequest copyOrRenameInstance(boolean isCopy, CIMNamespace context, CIMReference thisName, CIMReference thatName, boolean allowTargetRewrite, boolean copyAssociations, boolean copyAssociationsToAssociations, boolean merge)
	{
		return copyOrRenameInstance(isCopy, context, thisName, thatName, null, allowTargetRewrite, copyAssociations, copyAssociationsToAssociations, merge);
	}

	static CIMRequest copyOrRenameInstance(boolean isCopy, CIMNamespace context, CIMReference thisName, CIMReference thatName, CIMInstance that, boolean allowTargetRewrite, boolean copyAssociations, boolean copyAssociationsToAssociations, boolean merge)
	{
		CIMRequest req = new CIMRequest(isCopy ? "SAPExt_CopyInstance" : "SAPExt_RenameInstance", context);
		req.add(new CIMParamValue("SourceName", thisName));

		// Each public overload supplies only one of thatName and that, so the request carries
		// either TargetName or TargetInstance. If both are null, neither parameter is sent.
		if (thatName != null) {
			req.add(new CIMParamValue("TargetName", thatName));
		}
		if (that != null) {
			req.add(new CIMParamValue("TargetInstance", that));
		}

		// All four flags default to true and are sent only as false. Unlike
		// createOrModifyInstance, Merge is omitted here when it is true.
		addOptionalBoolean(req, "AllowExistingTargets", allowTargetRewrite, true);
		addOptionalBoolean(req, "AdditionalReferences", copyAssociations, true);
		addOptionalBoolean(req, "WeakReferences", copyAssociationsToAssociations, true);
		addOptionalBoolean(req, "Merge", merge, true);
		return req;
	}

	public static CIMRequest getObjectServer()
	{
		// This call takes no namespace argument, so it always targets
		// CIM_Constants.DEFAULT_NAMESPACE.
		return new CIMRequest("SAPExt_GetObjectServer", CIM_Constants.DEFAULT_NAMESPACE);
	}

	/**
	 * Class-valued parameters pass full as true and role names pass false. A null value leaves the
	 * parameter out, so no such filter is sent.
	 */
	private static void addOptionalName(CIMRequest req, String name, ElementName value, boolean full)
	{
		if (value != null) {
			req.add(new CIMParamValue(name, value, full));
		}
	}

	// adds the parameter only when the value differs from the given default
	private static void addOptionalBoolean(CIMRequest req, String name, boolean value, boolean hasDefaultFalse)
	{
		// The fourth argument acts as the default that applies when the parameter is absent, so a
		// value is sent only when it deviates. For example, LocalOnly with default true and value
		// false adds LocalOnly=false, while value true adds nothing. Changing a default at a call
		// site changes what every caller sends.
		if (value != hasDefaultFalse) {
			req.add(new CIMParamValue(name, value));
		}
	}

	private static void addOptionalPropertyList(CIMRequest req, ElementName[] names)
	{
		// Only null omits the list. An empty array is still sent, as an empty PropertyList.
		if (names != null) {
			req.add(new CIMParamValue("PropertyList", names));
		}
	}
}
